package com.melrorio.zashpoc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrorio.zashpoc.R;

/**
 * Print version of ReportItem, used on the printed report (PrinterViewReport): the same title and
 * subtitle row, from its own print layout. The title comes from the XML attributes like ReportItem's.
 */
public class ReportItemPrint extends ConstraintLayout {

    TextView titleTV;
    TextView subtitleTV;

    public ReportItemPrint(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_report_item_print, this);

        CharSequence title = "";
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.HomeMenu,
                0, 0
        );

        try {
            // Same attribute as ReportItem: HomeMenu's menuTitle.
            title = a.getText(R.styleable.HomeMenu_menuTitle);
        } finally {
            a.recycle();
        }

        initComponents();
        setTitle(title);
    }

    private void initComponents() {
        titleTV = findViewById(R.id.titleTV);
        subtitleTV = findViewById(R.id.subtitleTV);
    }

    public void setTitle(CharSequence title) {
        titleTV.setText(title);
    }

    public void setSubTitle(CharSequence subTitle) {
        subtitleTV.setText(subTitle);
    }
}
