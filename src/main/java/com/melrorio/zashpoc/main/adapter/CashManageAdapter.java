/*
 * Lists cash records in a RecyclerView and asks for the next page as the user scrolls near the
 * end. A null element in the list stands for a loading row drawn with the progress layout. Adding
 * null through addItem shows such a row, and removeLastItem takes it off again. The scroll
 * listener sets isLoading and calls onLoadMore, and no further load is requested until setLoaded
 * clears the flag.
 */
package com.melrorio.zashpoc.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.CashManage;
import com.melrorio.zashpoc.main.adapter.viewholder.LoadingViewHolder;
import com.melrorio.zashpoc.main.listener.OnLoadMoreListener;
import com.melrorio.zashpoc.util.StringUtil;

import java.util.List;

public class CashManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CashManage> cashManageList;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * View type 1 is used for null elements and 0 for real records.
     */
    private final int VIEW_TYPE_ITEM = 0, VIEW_TYPE_LOADING = 1;
    private boolean isLoading;
    /**
     * How close the last visible row may come to the end of the list, in rows, before the next
     * page is requested.
     */
    private int visibleThreshold = 2;
    private RecyclerView mRecyclerView;

    public CashManageAdapter(List<CashManage> list, RecyclerView recyclerView, OnLoadMoreListener onLoadMoreListener) {
        this.cashManageList = list;
        this.onLoadMoreListener = onLoadMoreListener;
        this.mRecyclerView = recyclerView;
        // Paging depends on a LinearLayoutManager. With any other layout manager no scroll
        // listener is added, and onLoadMore is never called from here.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    // Example: with 20 rows and row 18 the last visible, 20 <= 18 + 2, so a load
                    // starts. isLoading then blocks further calls until setLoaded.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        isLoading = true;

                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                    }
                }
            });

        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == VIEW_TYPE_LOADING){
            View progressItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress,
                    parent, false);
            return new LoadingViewHolder(progressItem);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cash_manage, parent, false);
        return new CashManageHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only record rows read the list. A loading row needs nothing beyond turning on its
        // indeterminate progress bar.
        if(holder instanceof CashManageHolder){
            CashManage cashManage = cashManageList.get(position);
            ((CashManageHolder) holder).bindItem(cashManage);
        }else if(holder instanceof LoadingViewHolder){
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return cashManageList == null ? 0 : cashManageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null element is what marks a loading row, so the list may hold nulls only at positions
        // meant to show progress.
        return cashManageList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public void setLoaded() {
        isLoading = false;
    }

    public void addItems(List<CashManage> items) {
        // notifyDataSetChanged redraws every row, not just the appended ones.
        cashManageList.addAll(items);
        notifyDataSetChanged();
    }

    public void addItem(CashManage cashManage){
        cashManageList.add(cashManage);
        // The position is captured before posting. The notify call is posted to the RecyclerView
        // so it runs after the current scroll or layout pass, where RecyclerView does not accept
        // adapter change notifications.
        final int position = cashManageList.size() - 1;
        mRecyclerView.post(() -> {
            notifyItemInserted(position);
        });
    }

    public void removeLastItem(){
        // This throws on an empty list. For 11 rows, the element at index 10 is removed and the
        // size drops to 10, which is the removed position passed to notifyItemRemoved.
        cashManageList.remove(cashManageList.size() - 1);
        final int position = cashManageList.size();
        mRecyclerView.post(() -> {
            notifyItemRemoved(position);
        });
    }
    public class CashManageHolder extends RecyclerView.ViewHolder {

        TextView noTV, dateTV, amountTV, typeTV;
        public CashManageHolder(View root) {
            super(root);
            noTV = root.findViewById(R.id.noTV);
            dateTV = root.findViewById(R.id.dateTV);
            amountTV = root.findViewById(R.id.amountTV);
            typeTV = root.findViewById(R.id.typeTV);
        }
        public void bindItem(CashManage cashManage){
            // Concatenating with an empty string turns the numeric invoice number into text.
            noTV.setText(cashManage.invoiceNumber + "");
            dateTV.setText(cashManage.createdDateStr);
            amountTV.setText(StringUtil.formatCurrency(cashManage.amount));
            typeTV.setText(cashManage.typeName);
        }
    }
}
