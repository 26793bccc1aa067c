/*
 * Shows the closing total on the mini LCD thanks screen. setTotalPrice only rewrites the label
 * when the amount differs from the last one. notifyChange must be called separately to send this
 * view to MiniLcdManager.
 */
package com.melrorio.zashpoc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.hardware.manager.MiniLcdManager;
import com.melrorio.zashpoc.util.StringUtil;

public class POSThanksMiniView extends ConstraintLayout {

    TextView totalPriceTV;

    float totalPrice = 0;

    public POSThanksMiniView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_mini_pos_thanks, this);
        initComponents();
    }

    private void initComponents() {
        totalPriceTV = findViewById(R.id.totalPriceTV);
    }

    /**
     * Because the field starts at 0, a first total of 0 is skipped and the label keeps its layout
     * text.
     */
    public void setTotalPrice(float totalPrice) {
        if (totalPrice != this.totalPrice) {
            this.totalPrice = totalPrice;
            totalPriceTV.setText(StringUtil.formatCurrency(totalPrice));
        }
    }

    /**
     * The display call is posted via the label, so it runs on the UI thread once earlier queued
     * work is done.
     */
    public void notifyChange() {
        totalPriceTV.post(() -> {
            MiniLcdManager.getInstance().displayView(this);
        });
    }
}
