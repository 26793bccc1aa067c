package com.melrorio.zashpoc.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.SaleItem;
import com.melrorio.zashpoc.util.StringUtil;

import java.util.List;

/**
 * Lines of a sale: the POS basket, the split checks, the online orders and the sale details.
 * The row root (R.id.saleItem) and the delete icon (R.id.saleDeleteItemIV) carry the row position
 * as an Integer tag, so the click listener can find the line in its own list.
 */
public class SaleItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SaleItem> saleItemList;
    private View.OnClickListener onClickListener;
    /**
     * true: small tile (POS basket and online orders, often in a grid); false: full detail row.
     */
    private boolean isCompact;
    /**
     * true: lines can be removed, so the delete icon is shown.
     */
    private boolean isEditable;

    public SaleItemListAdapter(List<SaleItem> saleItemList, View.OnClickListener onClickListener,
                               boolean isCompact, boolean isEditable) {
        this.saleItemList = saleItemList;
        this.onClickListener = onClickListener;
        this.isCompact = isCompact;
        this.isEditable = isEditable;
    }

    /**
     * Does not notify; callers call notifyDataSetChanged after replacing the list.
     */
    public void setSaleItemList(List<SaleItem> saleItemList) {
        this.saleItemList = saleItemList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = isCompact ? R.layout.item_sale_item_tile : R.layout.item_sale_item;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new SaleItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((SaleItemViewHolder) holder).bindItem(saleItemList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return saleItemList == null ? 0 : saleItemList.size();
    }

    public class SaleItemViewHolder extends RecyclerView.ViewHolder {

        TextView nameTV;
        TextView quantityTV;
        TextView priceTV;
        TextView totalPriceTV;
        TextView notesTV;
        View deleteIV;

        public SaleItemViewHolder(View view) {
            super(view);

            nameTV = view.findViewById(R.id.nameTV);
            quantityTV = view.findViewById(R.id.quantityTV);
            priceTV = view.findViewById(R.id.priceTV);
            totalPriceTV = view.findViewById(R.id.totalPriceTV);
            notesTV = view.findViewById(R.id.notesTV);
            deleteIV = view.findViewById(R.id.saleDeleteItemIV);

            // Listeners are attached only when there is a listener, so read-only lists stay
            // unclickable.
            if (onClickListener != null) {
                view.setOnClickListener(onClickListener);
            }

            if (isEditable && onClickListener != null) {
                deleteIV.setVisibility(View.VISIBLE);
                deleteIV.setOnClickListener(onClickListener);
            } else {
                deleteIV.setVisibility(View.GONE);
            }
        }

        public void bindItem(SaleItem saleItem, int position) {
            nameTV.setText(saleItem.itemName);
            // Both layouts read "2 x 3.50" from quantityTV and priceTV, as on the printed receipt.
            quantityTV.setText(saleItem.quantity + " x");
            priceTV.setText(StringUtil.formatNumber(saleItem.sellingPrice));
            totalPriceTV.setText(StringUtil.formatCurrency(saleItem.total));

            // Visibility is set in both branches because holders are recycled.
            if (StringUtil.isEmpty(saleItem.note)) {
                notesTV.setVisibility(View.GONE);
            } else {
                notesTV.setVisibility(View.VISIBLE);
                notesTV.setText(saleItem.note);
            }

            // Tags are refreshed on every bind, so they follow the list after a removal.
            itemView.setTag(position);
            deleteIV.setTag(position);
        }
    }
}
