/*
 * Shows kitchen print categories. Each one is a name header with a nested list of its sale details
 * drawn by KitchenItemsAdapter. Rows are inflated through data binding, and the holder binds the
 * root view again to get the generated binding class, which gives it the name view and the nested
 * list. Each bind gives the nested list a new adapter for that category's details.
 */
package com.melrorio.zashpoc.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.KitchenPrintCategoryModel;
import com.melrorio.zashpoc.databinding.ItemKitchenCategoryBinding;

import java.util.List;

public class KitchenCategoryAdapter extends RecyclerView.Adapter<KitchenCategoryAdapter.ViewHolder> {
    
    private List<KitchenPrintCategoryModel> kitchenPrintModelList;
    
    public KitchenCategoryAdapter(List<KitchenPrintCategoryModel> kitchenPrintModelList) {
        this.kitchenPrintModelList = kitchenPrintModelList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemKitchenCategoryBinding mBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.item_kitchen_category, parent, false);
        return new ViewHolder(mBinding.getRoot());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Explicitly marks the holder as recyclable, so the nested list is rebuilt on later binds.
        holder.setIsRecyclable(true);

        final KitchenPrintCategoryModel model = kitchenPrintModelList.get(position);
        holder.mBinding.categoryNameTV.setText(model.categoryName);

        // A new nested adapter is created on every bind, so a recycled row shows only the current
        // category's details.
        KitchenItemsAdapter itemsAdapter = new KitchenItemsAdapter(model.getSaleDetails());
        holder.mBinding.itemsCategories.setAdapter(itemsAdapter);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of an exception.
        return kitchenPrintModelList == null ? 0 : kitchenPrintModelList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ItemKitchenCategoryBinding mBinding;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binds the inflated root so onBindViewHolder can reach categoryNameTV and
            // itemsCategories through mBinding.
            mBinding = DataBindingUtil.bind(itemView);
        }
    }
}
