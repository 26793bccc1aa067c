/*
 * Shows sales as a paged list that asks for more rows as the user nears the end. A scroll listener
 * installed in the constructor calls onLoadMore once and sets isLoading, which blocks further
 * calls until setLoaded runs. A null entry in saleList marks a loading row, which getItemViewType
 * maps to the progress layout. The progress row is shown by adding null with addItem and hidden
 * with removeLastItem, and addItems then appends the fetched page.
 */
package com.melrorio.zashpoc.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.SaleList;
import com.melrorio.zashpoc.main.adapter.viewholder.LoadingViewHolder;
import com.melrorio.zashpoc.main.listener.OnLoadMoreListener;
import com.melrorio.zashpoc.util.StringUtil;

import java.util.List;

public class TransactionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private List<SaleList> saleList;
    /**
     * Stops repeated onLoadMore calls; the scroll listener sets it and only setLoaded clears it.
     */
    private boolean isLoading;
    private RecyclerView mRecyclerView;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * How many rows from the end the last visible row may be before loading starts.
     */
    private int visibleThreshold  = 2;

    public TransactionListAdapter(List<SaleList> saleList, RecyclerView recyclerView, OnLoadMoreListener onLoadMoreListener) {
        this.saleList = saleList;
        this.onLoadMoreListener = onLoadMoreListener;
        this.mRecyclerView = recyclerView;

        // Only LinearLayoutManager and its subclasses get the load-more listener; with any other
        // layout manager onLoadMore is never called from here.
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // With 20 rows and last visible position 18, the test 20 <= 18 + 2 holds and
                    // loading starts; at position 17 it does not. The check runs on every scroll
                    // event, so isLoading is what keeps a request from being sent more than once.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // Set even when no listener is present, so no further triggers happen
                        // until setLoaded is called.
                        isLoading = true;
                        if(onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // A loading row uses the progress layout; any other view type uses the sale row layout.
        if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            return new LoadingViewHolder(view);
        }
        else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sale_list, parent, false);
            return new TransactionListViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TransactionListViewHolder) {
            SaleList sale = saleList.get( position) ;
            ((TransactionListViewHolder) holder ).bindItem(sale);
        }
        else if(holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder)holder).progressBar.setIndeterminate(true);
        }

    }

    @Override
    public int getItemCount() {
        return saleList == null ? 0 : saleList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading row. saleList must be non-null here, although
        // getItemCount accepts null.
        return saleList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    /**
     * The caller must call this once a page request ends; otherwise onLoadMore is never called
     * again.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void addItems(List<SaleList> list) {
        saleList.addAll(list);
        // Redraws every row because the appended range is not reported on its own.
        notifyDataSetChanged();

    }

    public void addItem(SaleList sale) {
        saleList.add(sale);
        final int position = saleList.size() - 1;
        // The notify is posted rather than called directly. This method is likely called from
        // onLoadMore inside onScrolled, and RecyclerView rejects change notifications while it is
        // scrolling or computing layout. The index is the one taken when the row was added.
        mRecyclerView.post(() -> notifyItemInserted(position));
    }

    /**
     * Requires a non-empty list. After removal the size equals the removed index: 21 rows become
     * 20, and position 20 is reported removed. The notify is posted for the same reason as in
     * addItem.
     */
    public void removeLastItem() {
        saleList.remove(saleList.size() - 1);
        final int position = saleList.size();
        mRecyclerView.post(() -> notifyItemRemoved(position));
    }

    public class TransactionListViewHolder extends RecyclerView.ViewHolder {

         TextView idTV ,amountTV,timeTV,taxTV,createdByTV,netTV  ;

        public TransactionListViewHolder(@NonNull View view) {
            super(view);

            idTV = view.findViewById(R.id.idTV);
            amountTV = view.findViewById(R.id.amountTV);
            timeTV = view.findViewById(R.id.timeTV);

        }

        public void bindItem(SaleList sale) {

            idTV.setText( sale.invoiceNumber);
            amountTV.setText(StringUtil.formatCurrency(sale.grandTotal));
            timeTV.setText(sale.invoiceDateStr);
            // The row view carries its sale, so code holding the view can read it back with
            // getTag.
            itemView.setTag(sale);



        }
    }
}
