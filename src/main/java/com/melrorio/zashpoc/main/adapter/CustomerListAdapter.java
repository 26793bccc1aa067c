/*
 * Shows customers in a paged list that has a progress row at the end while more are fetched. A
 * null entry in customerList stands for that progress row, and getItemViewType maps it to the
 * loading layout. The constructor adds a scroll listener, only for a LinearLayoutManager, that
 * calls onLoadMore once the last visible row is within visibleThreshold of the end. setLoaded must
 * be called afterwards to allow the next trigger. addItem(null) shows the progress row,
 * removeLastItem takes it away, and addItems appends the next page. Each row hands its Customer to
 * the click listener through the view tag.
 */
package com.melrorio.zashpoc.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.AppController;
import com.melrorio.zashpoc.dao.model.Customer;
import com.melrorio.zashpoc.main.adapter.viewholder.LoadingViewHolder;
import com.melrorio.zashpoc.main.listener.OnLoadMoreListener;
import com.melrorio.zashpoc.util.CommonUtil;

import java.util.List;

public class CustomerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private List<Customer> customerList;
    private View.OnClickListener onClickListener;
    private DisplayImageOptions displayImageOptions;
    /**
     * Set by the scroll listener when it triggers and cleared only by setLoaded, so only one
     * onLoadMore call fires per load.
     */
    private boolean isLoading;
    /**
     * Example: with 20 rows and the last visible index at 18, 20 <= 18 + 2 holds and a load fires.
     */
    private int visibleThreshold = 2;
    private OnLoadMoreListener onLoadMoreListener;
    private RecyclerView mRecyclerView;

    public CustomerListAdapter(List<Customer> customerList, View.OnClickListener onClickListener,
                               RecyclerView recyclerView,
                               OnLoadMoreListener onLoadMoreListener) {
        this.customerList = customerList;
        this.onClickListener = onClickListener;
        displayImageOptions = AppController.getProfileImageOptions();
        this.onLoadMoreListener = onLoadMoreListener;
        this.mRecyclerView = recyclerView;

        // With any other layout manager no scroll listener is added, so onLoadMore never fires.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // The flag is set before the callback, so scroll events raised while the
                        // callback adds rows cannot trigger a second load.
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

        if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            return new LoadingViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer, parent, false);
            return new CustomerViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CustomerViewHolder) {
            // Only non-null entries reach this branch, because null entries get the loading view
            // type.
            Customer customer = customerList.get(position);
            ((CustomerViewHolder) holder).bindItem(customer);
        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the progress placeholder. Every other entry is drawn as a customer row.
        return customerList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public void setLoaded() {
        isLoading = false;
    }

    public void addItems(List<Customer> customerList) {
        // Appends into the list object the adapter already holds, so the caller's list also
        // changes. The full redraw also replaces a progress row if one is still present.
        this.customerList.addAll(customerList);
        notifyDataSetChanged();
    }

    public void setCustomerList(List<Customer> customerList) {
        // Only swaps the reference. A notify call is still needed for the new list to show.
        this.customerList = customerList;
    }

    public void addItem(Customer customer) {
        customerList.add(customer);
        // The index is taken now because the list may grow again before the posted notification
        // runs.
        final int position = customerList.size() - 1;
        // Posting defers the notification out of the current scroll callback, where onLoadMore may
        // run and where RecyclerView does not accept adapter changes.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // The index is the one taken when the entry was added.
                notifyItemInserted(position);
            }
        });
    }

    public void removeLastItem() {
        // On an empty list this removes index -1 and throws.
        customerList.remove(customerList.size() - 1);
        // After the removal the size equals the index the removed entry had. Example: from 11
        // rows, index 10 is removed and position is 10.
        final int position = customerList.size();
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                notifyItemRemoved(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return customerList.size();
    }

    public class CustomerViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarIV;
        TextView nameTV, phoneTV, emailTV;

        public CustomerViewHolder(View itemView) {
            super(itemView);

            avatarIV = itemView.findViewById(R.id.avatarIV);
            nameTV = itemView.findViewById(R.id.nameTV);
            phoneTV = itemView.findViewById(R.id.phoneTV);
            emailTV = itemView.findViewById(R.id.emailTV);

            itemView.setOnClickListener(onClickListener);
        }

        public void bindItem(Customer customer) {
            // Starts an asynchronous avatar load into the recycled ImageView, using the options
            // read once in the constructor.
            ImageLoader.getInstance().displayImage(CommonUtil.getImageUrl(customer.imageurl), avatarIV, displayImageOptions);
            nameTV.setText(customer.name);
            emailTV.setText(customer.email);
            phoneTV.setText(customer.phone);
            // The tag lets the shared click listener get the Customer of the tapped row.
            itemView.setTag(customer);
        }
    }
}
