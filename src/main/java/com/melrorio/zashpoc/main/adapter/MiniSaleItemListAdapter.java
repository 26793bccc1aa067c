/*
 * Lists sale items in one of three modes: a mini LCD screen, a printed receipt, or a printed tax
 * breakdown. The mode is fixed for the whole adapter by the constructor's viewType rather than
 * chosen per row, so every row uses the same layout. onCreateViewHolder picks TaxItemViewHolder
 * for the tax mode and SaleItemViewHolder otherwise, and onBindViewHolder dispatches on the
 * holder's class. showNotes only affects the print mode.
 */
package com.melrorio.zashpoc.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.SaleItem;
import com.melrorio.zashpoc.util.StringUtil;

import java.util.List;

public class MiniSaleItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_MINI_LCD = 0;
    public static final int VIEW_TYPE_PRINT = 1;
    public static final int VIEW_TYPE_PRINT_TAX = 2;
    private String currency = UserData.getCurrencySymbol();
    private int viewType;
    private boolean showNotes;

    private List<SaleItem> saleItemList;

    public MiniSaleItemListAdapter(List<SaleItem> saleItemList, int viewType, boolean showNotes) {
        this.saleItemList = saleItemList;
        this.viewType = viewType;
        this.showNotes = showNotes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemViewType) {
        View view;
        if (viewType == VIEW_TYPE_PRINT_TAX) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sale_printer_tax, parent, false);
            return new TaxItemViewHolder(view);
        } else {
            // Any value other than VIEW_TYPE_PRINT_TAX and VIEW_TYPE_MINI_LCD, including
            // VIEW_TYPE_PRINT, gets the printer layout.
            int layout = (viewType == VIEW_TYPE_MINI_LCD) ?
                    R.layout.item_sale_mini_pos : R.layout.item_sale_printer;
            view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            return new SaleItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof SaleItemViewHolder) {
            SaleItem saleItem = saleItemList.get(position);
            ((SaleItemViewHolder) holder).bindItem(saleItem);
        } else if (holder instanceof TaxItemViewHolder) {
            SaleItem saleItem = saleItemList.get(position);
            ((TaxItemViewHolder) holder).bindItem(saleItem);
        }

    }

    @Override
    public int getItemCount() {
        return saleItemList == null ? 0 : saleItemList.size();
    }

    /**
     * Replaces the list without notifying; the caller must refresh the adapter.
     */
    public void setSaleItemList(List<SaleItem> saleItemList) {
        this.saleItemList = saleItemList;
    }

    public class SaleItemViewHolder extends RecyclerView.ViewHolder {

        TextView nameTV;
        TextView priceTV;
        TextView totalPriceTV;
        TextView notesTV;

        public SaleItemViewHolder(View itemView) {
            super(itemView);
            nameTV = itemView.findViewById(R.id.nameTV);
            priceTV = itemView.findViewById(R.id.priceTV);
            totalPriceTV = itemView.findViewById(R.id.totalPriceTV);
            notesTV = itemView.findViewById(R.id.notesTV);
        }

        public void bindItem(SaleItem saleItem) {

            // Print mode puts the quantity in the price view, e.g. 3 gives "3 x " beside the name,
            // so no unit price is printed.
            if (viewType == VIEW_TYPE_PRINT) {
                priceTV.setText(saleItem.quantity + " x ");
                nameTV.setText(saleItem.itemName);

                // Notes appear only when enabled for this adapter and the item has a non-empty
                // note; otherwise GONE, set explicitly because holders are recycled.
                if (showNotes && !StringUtil.isEmpty(saleItem.note)) {
                    notesTV.setVisibility(View.VISIBLE);
                    notesTV.setText(saleItem.note);
                } else {
                    notesTV.setVisibility(View.GONE);
                }
            } else {
                nameTV.setText(saleItem.itemName);
                // Mini LCD mode shows unit price then quantity, e.g. price 2.5 and quantity 4
                // gives the formatted price followed by " x 4".
                priceTV.setText(StringUtil.formatNumber(saleItem.sellingPrice) + " x " + saleItem.quantity);
            }

            // In both modes the total is taken from saleItem.total as stored, not recomputed from
            // price and quantity.
            totalPriceTV.setText(StringUtil.formatNumber(saleItem.total));
        }
    }


    public class TaxItemViewHolder extends RecyclerView.ViewHolder {

        TextView taxTV;
        TextView totalTV;
        TextView retailTV;
        TextView taxAmountTV;

        public TaxItemViewHolder(View itemView) {
            super(itemView);

            taxTV = itemView.findViewById(R.id.taxTV);
            totalTV = itemView.findViewById(R.id.totalTV);
            retailTV = itemView.findViewById(R.id.retailPriceTV);
            taxAmountTV = itemView.findViewById(R.id.taxAmountTV);

        }

        public void bindItem(SaleItem saleItem) {
            // The tax value is formatted as a plain number, unlike the three currency amounts
            // below.
            taxTV.setText(StringUtil.formatNumber(saleItem.tax));

            double total = saleItem.discountTotal;
            totalTV.setText(StringUtil.formatCurrency(total));

            // The retail amount is the discounted total minus its tax, so the total includes tax;
            // e.g. discountTotal 11.90 and discountTotalTax 1.90 give retail 10.00 and tax 1.90.
            double retailValue = total - saleItem.discountTotalTax;
            retailTV.setText(StringUtil.formatCurrency(retailValue));

            double taxValue = saleItem.discountTotalTax;
            taxAmountTV.setText(StringUtil.formatCurrency(taxValue));
        }

    }

}
