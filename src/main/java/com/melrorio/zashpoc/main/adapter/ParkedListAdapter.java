/*
 * Shows parked sales in a RecyclerView with a load-more footer: a null entry in the list is drawn
 * as a progress row and every other entry as a sale row. A scroll listener attached in the
 * constructor calls onLoadMore once the last visible row comes near the end of the list. It also
 * sets a loading flag that blocks further calls until setLoaded clears it. addItem and
 * removeLastItem change the list and post their notifications to the RecyclerView, while addItems
 * refreshes everything at once. Row and table clicks go to one shared click listener, with the
 * sale set as the view's tag.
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

/**
 * Adapter for listing parked sales
 */
public class ParkedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes: getItemViewType picks VIEW_TYPE_LOADING for a null list entry, and
     * onCreateViewHolder then inflates the progress row instead of a sale row.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * The caller's list itself is held, not a copy, so addItems, addItem and removeLastItem also
     * change the caller's list.
     */
    private List<SaleList> saleList;
    /**
     * Set by the scroll listener when load-more fires and cleared only by setLoaded; while it is
     * true, scrolling never calls onLoadMore again.
     */
    private boolean isLoading;
    private RecyclerView mRecyclerView;
    /**
     * Number of rows from the end at which loading starts; see the check in onScrolled for a
     * worked case.
     */
    private int visibleThreshold = 2;
    private View.OnClickListener onClickListener;

    public ParkedListAdapter(List<SaleList> saleList, RecyclerView mRecyclerView,
                             OnLoadMoreListener onLoadMoreListener, View.OnClickListener onClickListener) {
        this.saleList = saleList;
        this.onLoadMoreListener = onLoadMoreListener;
        this.mRecyclerView = mRecyclerView;
        this.onClickListener = onClickListener;

        // The scroll listener is attached only if a LinearLayoutManager is already set on the
        // RecyclerView before this adapter is built; otherwise load-more never fires.
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    int totalItemCount = linearLayoutManager.getItemCount();
                    int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Example: with 20 items and the last visible position at 18, 20 <= 18 + 2
                    // holds and loading starts; at position 17, 20 <= 19 fails. The flag is set
                    // before the callback and also when no listener was given.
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

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_progress, parent, false);
            return new LoadingViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_parked_list, parent, false);
            return new ParkedListViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class, not the position, decides the binding; a loading row only has its
        // progress bar set to indeterminate.
        if (holder instanceof ParkedListViewHolder) {

            // Only non-null entries get a ParkedListViewHolder, so sale is not null here.
            SaleList sale = saleList.get(position);
            ((ParkedListViewHolder) holder).bindItem(sale);

        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing here, but getItemViewType and the add and remove methods need
        // a non-null list.
        return saleList == null ? 0 : saleList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return saleList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    /**
     * Must be called once a load has finished, or no later scroll will trigger onLoadMore.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Appends all items and rebinds the whole list in one step, without a per-item insert
     * animation.
     */
    public void addItems(List<SaleList> items) {
        saleList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Accepts null to append a loading footer. The position is taken before posting, and the post
     * defers the notification so it is not made while the RecyclerView is inside a scroll callback
     * or layout pass, which RecyclerView rejects.
     */
    public void addItem(SaleList saleList) {
        this.saleList.add(saleList);
        final int position = this.saleList.size() - 1;
        mRecyclerView.post(() -> notifyItemInserted(position));
    }

    /**
     * After removal the new size equals the removed index: with 11 entries, index 10 is removed,
     * the size becomes 10, and removal at 10 is notified. An empty list throws
     * IndexOutOfBoundsException.
     */
    public void removeLastItem() {
        saleList.remove(saleList.size() - 1);
        final int position = saleList.size();
        mRecyclerView.post(() -> notifyItemRemoved(position));
    }

    /**
     * Both the whole row and the table cell forward clicks to the same listener, which can tell
     * them apart by view id and read the sale from the tag.
     */
    public class ParkedListViewHolder extends RecyclerView.ViewHolder {

        TextView idTV;
        TextView createdByTV;
        TextView amountTV;
        TextView tableTV;
        TextView timeTV;
        TextView labelTV;

        public ParkedListViewHolder(View view) {
            super(view);

            idTV = view.findViewById(R.id.idTV);
            createdByTV = view.findViewById(R.id.byTV);
            amountTV = view.findViewById(R.id.amountTV);
            tableTV = view.findViewById(R.id.tableTV);
            timeTV = view.findViewById(R.id.timeTV);
            labelTV = view.findViewById(R.id.labelTV);

            view.setOnClickListener(onClickListener);
            tableTV.setOnClickListener(onClickListener);
        }

        public void bindItem(SaleList saleList) {
            idTV.setText(saleList.invoiceNumber);
            createdByTV.setText(saleList.createdby);
            amountTV.setText(StringUtil.formatCurrency(saleList.grandTotal));
            timeTV.setText(saleList.invoiceDateStr);
            // An empty table name is shown as "--".
            tableTV.setText(StringUtil.isEmpty(saleList.tableName) ? "--" : saleList.tableName);
            // GONE rather than INVISIBLE, so a row without a label takes no space for it.
            if (StringUtil.isEmpty(saleList.label)) {
                labelTV.setVisibility(View.GONE);
            } else {
                labelTV.setVisibility(View.VISIBLE);
                labelTV.setText(saleList.label);
            }

            // Tags are reset on every bind because holders are reused for other sales.
            itemView.setTag(saleList);
            tableTV.setTag(saleList);
        }
    }
}
