/*
 * Shows a kitchen ticket's sale items in a RecyclerView, one row per item with its quantity, name
 * and an optional note. onCreateViewHolder inflates the row through data binding. The holder binds
 * the same root view again to reach the generated fields. onBindViewHolder then fills those fields
 * from the list given to the constructor.
 */
package com.melrorio.zashpoc.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.SaleItem;
import com.melrorio.zashpoc.databinding.ItemKitchenItemsBinding;
import com.melrorio.zashpoc.util.StringUtil;

import java.util.List;

public class KitchenItemsAdapter extends RecyclerView.Adapter<KitchenItemsAdapter.ViewHolder> {

    /**
     * Held by reference as passed in; a null list is allowed and yields zero rows in getItemCount.
     */
    private List<SaleItem> saleItemList;

    public KitchenItemsAdapter(List<SaleItem> saleItemList) {
        this.saleItemList = saleItemList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemKitchenItemsBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_kitchen_items, parent, false);
        return new ViewHolder(binding.getRoot());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SaleItem saleItem = saleItemList.get(position);
        holder.mBinding.nameTV.setText(saleItem.itemName);
        // The quantity gets " x " appended so it reads before the name, e.g. quantity 2 shows "2 x
        // ".
        holder.mBinding.qtyTV.setText(saleItem.quantity + " x ");
        String note = saleItem.note;
        // A null or empty note is turned into "" so the view never shows stale text.
        note = StringUtil.isNullOrEmptyString(note) ? "" : note;
        holder.mBinding.notesTV.setText(note);
        // Visibility is set in both branches because a recycled holder keeps whatever visibility
        // the previous item left; GONE also removes the note's space from the row.
        if (StringUtil.isNullOrEmptyString(saleItem.note)) {
            holder.mBinding.notesTV.setVisibility(View.GONE);
        } else {
            holder.mBinding.notesTV.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return saleItemList == null ? 0 : saleItemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ItemKitchenItemsBinding mBinding;

        public ViewHolder(View convertView) {
            super(convertView);
            mBinding = DataBindingUtil.bind(convertView);
        }
    }

}
