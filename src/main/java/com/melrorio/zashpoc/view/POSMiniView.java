/*
 * Renders a small point-of-sale summary for the mini LCD: the total and the latest sale items in a
 * two-column grid. Item lists go to the adapter. A changed total is formatted into the label, and
 * this whole view is then handed to MiniLcdManager for display on a later pass of the UI thread.
 */
package com.melrorio.zashpoc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.SaleItem;
import com.melrorio.zashpoc.hardware.manager.MiniLcdManager;
import com.melrorio.zashpoc.main.adapter.MiniSaleItemListAdapter;
import com.melrorio.zashpoc.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class POSMiniView extends ConstraintLayout {
    TextView totalPriceTV;
    RecyclerView itemsRV;

    /**
     * Last total shown; an equal value skips both the label update and the push to the LCD.
     */
    float totalPrice = 0f;

    MiniSaleItemListAdapter adapter;

    public POSMiniView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_mini_pos, this);
        initComponents();
    }

    private void initComponents() {
        totalPriceTV = findViewById(R.id.totalTV);
        itemsRV = findViewById(R.id.itemsRV);

        List<SaleItem> items = new ArrayList<>();
        adapter = new MiniSaleItemListAdapter(items, MiniSaleItemListAdapter.VIEW_TYPE_MINI_LCD, false);
        itemsRV.setLayoutManager(new GridLayoutManager(getContext(), 2));
        itemsRV.setAdapter(adapter);
    }

    public void setItemsList(List<SaleItem> items) {
        // Copies the list so trimming leaves the caller's list alone. More than four items keeps
        // only the last four, e.g. seven items keep indexes 3 to 6. An empty list also resets the
        // total to 0, which only redraws if the total was non-zero.
        List<SaleItem> saleItems = new ArrayList<>(items);
        if(saleItems.size() == 0) {
            setTotalPrice(0f);
        } else if(saleItems.size() > 4) {
            saleItems = saleItems.subList(saleItems.size() - 4, saleItems.size());
        }

        adapter.setSaleItemList(saleItems);
        adapter.notifyDataSetChanged();
    }

    public void setTotalPrice(float totalPrice) {
        // Exact float comparison, so any change counts. Posting through the label queues the
        // display call after the text update on the UI thread.
        if(totalPrice != this.totalPrice) {
            this.totalPrice = totalPrice;
            totalPriceTV.setText(StringUtil.formatCurrency(totalPrice));
            totalPriceTV.post(() -> notifyChange());
        }
    }

    public void notifyChange() {
        MiniLcdManager.getInstance().displayView(this);
    }
}
