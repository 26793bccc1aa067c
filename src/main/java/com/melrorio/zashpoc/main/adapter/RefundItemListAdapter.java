/*
 * Shows a sale's items for a refund. Each row shows the unit price times the quantity originally
 * sold, any count already refunded, and a stepper for how many units to refund now, kept in
 * SaleItem.quantity. The minus and plus buttons change that count through SaleItem.updateQuantity,
 * redraw the count and saleItem.total, and notify the QuantityChangeListener. The adapter edits
 * the SaleItem objects in the list it was given, so the caller reads the chosen counts from that
 * list.
 */
package com.melrorio.zashpoc.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.SaleItem;
import com.melrorio.zashpoc.main.listener.QuantityChangeListener;
import com.melrorio.zashpoc.util.StringUtil;

import java.util.List;

/**
 * Adapter for saleItem listing.
 */
public class RefundItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must not be null; getItemCount reads its size without a check.
     */
    private List<SaleItem> saleItemList;
    /**
     * May be null; every call site checks it before use.
     */
    private QuantityChangeListener quantityChangeListener;

    public RefundItemListAdapter(List<SaleItem> saleItemList, QuantityChangeListener quantityChangeListener) {
        this.saleItemList = saleItemList;
        this.quantityChangeListener = quantityChangeListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_refund_sale, parent, false);
        return new SaleItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SaleItemViewHolder) {
            SaleItem saleItem = saleItemList.get(position);
            ((SaleItemViewHolder) holder).bindItem(saleItem);
        }
    }

    @Override
    public int getItemCount() {
        return saleItemList.size();
    }

    /**
     * View holder of SaleItem item
     */
    public class SaleItemViewHolder extends RecyclerView.ViewHolder {

        TextView nameTV;
        TextView priceTV;
        TextView totalPriceTV;
        TextView refundedTV;
        TextView newTotalTV;
        TextView valueTV;
        ImageView minusIV;
        ImageView plusIV;
        LinearLayout llQuantity;

        public SaleItemViewHolder(View view) {
            super(view);
            nameTV = view.findViewById(R.id.nameTV);
            priceTV = view.findViewById(R.id.priceTV);
            totalPriceTV = view.findViewById(R.id.totalPriceTV);
            refundedTV = view.findViewById(R.id.refundedTV);
            newTotalTV = view.findViewById(R.id.newTotalTV);
            valueTV = view.findViewById(R.id.valueTV);
            minusIV = view.findViewById(R.id.minusIV);
            plusIV = view.findViewById(R.id.plusIV);
            llQuantity = view.findViewById(R.id.llQuantity);
        }

        /**
         * Shows the sold quantity (originalQuantity) and the chosen refund count (quantity), which
         * RefundActivity starts at 1, or at 0 when the item is fully refunded. It then notifies
         * the listener so totals are recomputed.
         */
        public void bindItem(final SaleItem saleItem) {
            nameTV.setText(saleItem.itemName);

            priceTV.setText(saleItem.sellingPrice + " x " + saleItem.originalQuantity);
            // The line total uses the quantity originally sold, not what remains after refunds: a
            // price of 2.50 with 4 sold shows 10.00.
            totalPriceTV.setText(StringUtil.formatCurrency(saleItem.sellingPrice * saleItem.originalQuantity));
            // The refunded note appears only when some units were refunded before; GONE keeps the
            // row compact otherwise.
            if (saleItem.refundQuantity > 0) {
                refundedTV.setVisibility(View.VISIBLE);
                refundedTV.setText("(Refunded: " + saleItem.refundQuantity + ")");
            } else {
                refundedTV.setVisibility(View.GONE);
            }
            // When every unit is already refunded, the controls are dimmed and disabled.
            if (saleItem.originalQuantity == saleItem.refundQuantity) {
                llQuantity.setAlpha(0.6f);
                minusIV.setEnabled(false);
                plusIV.setEnabled(false);
            } else {
                llQuantity.setAlpha(1f);
                minusIV.setEnabled(true);
                plusIV.setEnabled(true);
            }
            valueTV.setText(saleItem.quantity + "");
            // total follows the chosen refund count. %.2f uses the default locale.
            newTotalTV.setText("(New Total: " + String.format("%.2f", saleItem.total) + ")");

            // Fires on every bind, including rebinds while scrolling, so the listener must cope
            // with repeated calls that bring no change.
            if (quantityChangeListener != null) {
                quantityChangeListener.onQuantityChange();
            }


            // Listeners are attached again on each bind so their closures refer to this row's
            // current SaleItem rather than to an item the holder showed before.
            minusIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The count is read from the model, not from valueTV, so the stepper and the
                    // model cannot drift apart.
                    int count = saleItem.quantity;
                    // The refund count stops at 0; at 0 the click does nothing and no listener
                    // call is made.
                    if (count > 0) {
                        count--;
                        saleItem.updateQuantity(count);
                        newTotalTV.setText("(New Total: " + String.format("%.2f", saleItem.total) + ")");
                        valueTV.setText(count + "");
                        if (quantityChangeListener != null) {
                            quantityChangeListener.onQuantityChange();
                        }
                    }
                }
            });

            plusIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int count = saleItem.quantity;
                    int originalQuantity = saleItem.originalQuantity;
                    int refundQuantity = saleItem.refundQuantity;
                    // The upper bound is the number of units not yet refunded: with 5 sold and 2
                    // already refunded, plus stops at 3.
                    if (count < originalQuantity - refundQuantity) {
                        count++;
                        saleItem.updateQuantity(count);
                        newTotalTV.setText("(New Total: " + String.format("%.2f", saleItem.total) + ")");
                        valueTV.setText(count + "");
                        if (quantityChangeListener != null) {
                            quantityChangeListener.onQuantityChange();
                        }
                    }
                }
            });
        }
    }
}
