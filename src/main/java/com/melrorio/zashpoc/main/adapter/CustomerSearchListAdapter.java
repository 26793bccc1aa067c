/*
 * Shows customer search results, each with avatar, name, email and phone, and passes the tapped
 * Customer to a shared click listener through the row's tag. There is one view type and no paging.
 * setCustomerList replaces the whole list and redraws it at once, so each new search result set
 * appears as soon as it is set.
 */
package com.melrorio.zashpoc.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.AppController;
import com.melrorio.zashpoc.dao.model.Customer;
import com.melrorio.zashpoc.util.CommonUtil;

import java.util.List;

public class CustomerSearchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Customer> customerList;
    private View.OnClickListener onClickListener;
    /**
     * Read once in the constructor and reused for every avatar load.
     */
    private DisplayImageOptions displayImageOptions;

    public CustomerSearchListAdapter(List<Customer> customerList, View.OnClickListener onClickListener) {
        this.customerList = customerList;
        this.onClickListener = onClickListener;
        displayImageOptions = AppController.getProfileImageOptions();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the item_customer_head layout, because no other view types exist.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_head, parent, false);
        return new CustomerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CustomerViewHolder) {
            Customer customer = customerList.get(position);
            ((CustomerViewHolder) holder).bindItem(customer);
        }
    }

    public void setCustomerList(List<Customer> customerList) {
        this.customerList = customerList;
        // A full redraw is used because the new results may share nothing with the old ones.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return customerList.size();
    }

    public class CustomerViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarIV;
        TextView nameTV, emailTV, phoneNumberTV;

        public CustomerViewHolder(View itemView) {
            super(itemView);

            avatarIV = itemView.findViewById(R.id.avatarIV);
            nameTV = itemView.findViewById(R.id.nameTV);
            emailTV = itemView.findViewById(R.id.emailTV);
            phoneNumberTV = itemView.findViewById(R.id.phoneNumberTV);

            itemView.setOnClickListener(onClickListener);
        }

        public void bindItem(Customer customer) {
            // The avatar loads asynchronously into the recycled ImageView.
            ImageLoader.getInstance().displayImage(CommonUtil.getImageUrl(customer.imageurl), avatarIV, displayImageOptions);
            nameTV.setText(customer.name);
            emailTV.setText(customer.email);
            phoneNumberTV.setText(customer.phone);
            // The click listener reads the Customer from this tag, so the tag must be reset on
            // every bind.
            itemView.setTag(customer);
        }
    }
}
