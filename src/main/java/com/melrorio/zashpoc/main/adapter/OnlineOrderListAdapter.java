/*
 * Shows a paged list of online orders. Each order row shows header fields, a nested grid of its
 * sale items, its grand total and an action button. A null entry in the list marks a loading row
 * with a progress bar, and addItem and removeLastItem can add and remove such a row at the end. A
 * scroll listener installed by the constructor calls onLoadMore once the last visible row comes
 * near the end. It then sets isLoading, so no further call happens until setLoaded is invoked.
 * orderType decides whether the button accepts the order or just shows its due date.
 */
package com.melrorio.zashpoc.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.AppController;
import com.melrorio.zashpoc.dao.model.SaleList;
import com.melrorio.zashpoc.main.adapter.viewholder.LoadingViewHolder;
import com.melrorio.zashpoc.main.fragment.OnlineOrderFragment;
import com.melrorio.zashpoc.main.listener.OnLoadMoreListener;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class OnlineOrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private boolean isLoading;
    /**
     * Load-more fires when the end is within this many rows, e.g. with 20 items it fires once
     * position 18 becomes the last visible row, since 20 <= 18 + 2.
     */
    private int visibleThreshold = 2;
    private View.OnClickListener onClickListener;
    private OnLoadMoreListener onLoadMoreListener;

    private int orderType;
    private List<SaleList> saleList;
    private RecyclerView mRecyclerView;

    public OnlineOrderListAdapter(List<SaleList> saleList, int orderType, RecyclerView recyclerView
            , OnLoadMoreListener onLoadMoreListener, View.OnClickListener onClickListener) {
        this.orderType = orderType;
        this.saleList = saleList;
        this.onLoadMoreListener = onLoadMoreListener;
        this.mRecyclerView = recyclerView;
        this.onClickListener = onClickListener;

        //to load more
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    int totalItemCount = linearLayoutManager.getItemCount();
                    int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();

                    // isLoading is set even when no listener is registered, so later scrolls stay
                    // silent until setLoaded resets it.
                    if (!isLoading && totalItemCount <= (lastVisibleItemPosition + visibleThreshold)) {
                        isLoading = true;
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }

    }

    public class SaleListViewHolder extends RecyclerView.ViewHolder {

        TextView idTV;
        TextView orderAtTV;
        TextView timePassedTV;
        TextView orderTypeTV;
        TextView totalPriceTV;
        Button actionBtn;
        RecyclerView saleItemRV;
        SaleItemListAdapter saleItemListAdapter;

        public SaleListViewHolder(View itemView) {
            super(itemView);
            idTV = itemView.findViewById(R.id.orderIdTV);
            orderAtTV = itemView.findViewById(R.id.orderAtTV);
            timePassedTV = itemView.findViewById(R.id.timePassedTV);
            orderTypeTV = itemView.findViewById(R.id.orderTypeTV);
            totalPriceTV = itemView.findViewById(R.id.totalPriceTV);
            actionBtn = itemView.findViewById(R.id.actionBtn);
            // One listener is shared by all rows; it tells orders apart by the invoice id stored
            // in the button's tag.
            actionBtn.setOnClickListener(onClickListener);
            saleItemRV = itemView.findViewById(R.id.saleItemRV);

            // The nested adapter, layout manager and divider are created once per holder; adding
            // the decoration in bindItem would stack dividers on every rebind.
            saleItemListAdapter = new SaleItemListAdapter(new ArrayList<>(), null, true, false);
            // The item grid uses three columns on tablets and two elsewhere.
            int columnCount = CommonUtil.isTablet() ? 3 : 2;
            saleItemRV.setLayoutManager(new GridLayoutManager(AppController.context, columnCount));
            saleItemRV.addItemDecoration(new DividerItemDecoration(AppController.context, DividerItemDecoration.HORIZONTAL));
            saleItemRV.setAdapter(saleItemListAdapter);

        }

        public void bindItem(SaleList saleList) {

            idTV.setText(appendText(R.string.label_online_order_id, saleList.invoiceNumber, " #"));
            orderAtTV.setText(appendText(R.string.label_order_at, saleList.invoiceDateStr, ": "));
            // timePassedTV is filled with the table name label, not an elapsed time.
            timePassedTV.setText(appendText(R.string.label_table_name, saleList.tableName, ": "));
            String orderTypeStr = saleList.onlineOrderTypeStr;
            orderTypeTV.setText(appendText(R.string.label_order_type, orderTypeStr, ": "));
            saleItemListAdapter.setSaleItemList(saleList.saleDetails);
            // The nested list is refreshed explicitly after its data is swapped so the grid
            // redraws for the new order.
            saleItemListAdapter.notifyDataSetChanged();
            totalPriceTV.setText(StringUtil.formatCurrency(saleList.grandTotal));

            // Orders waiting now can still be accepted.
            if (orderType == OnlineOrderFragment.ORDER_TYPE_NOW) {
                // Only orders of ORDER_TYPE_NOW get a tag and an enabled accept button.
                actionBtn.setTag(saleList.invoiceId);
                actionBtn.setText(R.string.label_accept_order);
                actionBtn.setEnabled(true);
            } else {
                // Other order types show the due date on a disabled button, so the shared click
                // listener is not reached for them.
                actionBtn.setText(appendText(R.string.due_date, saleList.invoiceDateStr, ": "));
                actionBtn.setEnabled(false);
            }

        }

        private String appendText(int stringId, String text, String separator) {
            // Joins the resource text, the separator and the value, e.g. a label "Table" with ": "
            // and "T4" gives "Table: T4"; a null value is appended as "null".
            return AppController.context.getText(stringId) + separator + text;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_TYPE_LOADING) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            return new LoadingViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_online_order, parent, false);
            return new SaleListViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SaleListViewHolder) {
            SaleList saleList = this.saleList.get(position);
            ((SaleListViewHolder) holder).bindItem(saleList);
        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }

    }

    @Override
    public int getItemCount() {
        return saleList == null ? 0 : saleList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null element is what marks a loading row, so a placeholder must be added as null.
        return saleList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    /**
     * Re-enables the scroll listener after the caller has finished handling onLoadMore.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Appends a whole page and redraws every row.
     */
    public void addItems(List<SaleList> saleList) {
        this.saleList.addAll(saleList);
        notifyDataSetChanged();
    }

    public void addItem(SaleList saleList) {
        this.saleList.add(saleList);
        // The list changes at once, but the insert notification is posted to the RecyclerView's
        // queue so it does not run during a scroll or layout pass such as onScrolled; the position
        // is computed when the post runs.
        mRecyclerView.post(() -> notifyItemInserted(this.saleList.size() - 1));
    }

    public void removeLastItem() {
        // The index is captured before removal so the posted notification names the removed row;
        // on an empty list the index is -1 and remove throws IndexOutOfBoundsException.
        int lastItemIndex = saleList.size() - 1;
        saleList.remove(lastItemIndex);
        mRecyclerView.post(() -> notifyItemRemoved(lastItemIndex));
    }

}
