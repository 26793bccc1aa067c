/*
 * Builds kitchen print tickets, one row per KitchenPrintModel, each showing receipt number, table
 * name, print date and kitchen name. Each row holds a nested KitchenCategoryAdapter listing that
 * model's categories. Models come either from the values of a map, without table or date, or from
 * a list together with a shared table name and print date. The table name and date are the same
 * for every row.
 */
package com.melrorio.zashpoc.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.KitchenPrintModel;
import com.melrorio.zashpoc.databinding.ItemKitchenBinding;
import com.melrorio.zashpoc.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KitchenPrintAdapter extends RecyclerView.Adapter<KitchenPrintAdapter.ViewHolder> {

    private List<KitchenPrintModel> kitchenPrintModelList;
    private String tableName;
    public String mPrintDateStr;

    public KitchenPrintAdapter(HashMap<Integer, KitchenPrintModel> kitchenPrintModelList) {
        // Copies the map's values into a new list, so row order follows HashMap iteration rather
        // than key order; tableName and mPrintDateStr stay null with this constructor.
        this.kitchenPrintModelList = new ArrayList<>(kitchenPrintModelList.values());
    }

    public KitchenPrintAdapter(List<KitchenPrintModel> kitchenPrintModelList, String tableName, String mPrintDateStr) {
        this.kitchenPrintModelList = kitchenPrintModelList;
        this.tableName = tableName;
        this.mPrintDateStr = mPrintDateStr;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemKitchenBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_kitchen, parent, false);
        return new ViewHolder(binding.getRoot());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setIsRecyclable(true);

        KitchenPrintModel kitchenPrintModel = kitchenPrintModelList.get(position);
        // A null or empty invoice number becomes "", giving "Receipt Nr." with nothing after it.
        final String receiptNumber = (StringUtil.isNullOrEmptyString(kitchenPrintModel.invoiceNumber)) ? "" : kitchenPrintModel.invoiceNumber;
        // The normalised value is written back to the field, so after the first bind tableName is
        // never null; a missing table shows as "Table: ".
        tableName = (!StringUtil.isNullOrEmptyString(tableName)) ? tableName : "";

        holder.mBinding.receiptTV.setText("Receipt Nr." + receiptNumber);
        holder.mBinding.tableTV.setText("Table: " + tableName);
        holder.mBinding.dateTV.setText(mPrintDateStr);
        holder.mBinding.kitchenTV.setText(kitchenPrintModel.kitchenName);

        // A fresh nested adapter is created on every bind so a recycled row cannot keep the
        // previous model's categories.
        KitchenCategoryAdapter kitchenCategoryAdapter = new KitchenCategoryAdapter(kitchenPrintModel.getCategories());
        holder.mBinding.itemsCategories.setAdapter(kitchenCategoryAdapter);
    }

    @Override
    public int getItemCount() {
        return kitchenPrintModelList == null ? 0 : kitchenPrintModelList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ItemKitchenBinding mBinding;

        public ViewHolder(View convertView) {
            super(convertView);
            mBinding = DataBindingUtil.bind(convertView);
        }
    }

}
