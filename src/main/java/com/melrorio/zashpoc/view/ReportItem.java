/*
 * Compound row that inflates a title and subtitle layout, takes its title from the HomeMenu
 * menuTitle XML attribute, and exposes setters for code to change either text.
 */
package com.melrorio.zashpoc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrorio.zashpoc.R;

public class ReportItem extends ConstraintLayout {

    TextView titleTV;
    TextView subtitleTV;

    public ReportItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_report_transactions, this);

        CharSequence title = "";
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.HomeMenu,
                0, 0
        );

        try {
            // Reads HomeMenu's menuTitle; if that attribute is absent, the title
            // comes back null. Recycling in finally returns the TypedArray even if the read
            // throws.
            title = a.getText(R.styleable.HomeMenu_menuTitle);
        } finally {
            a.recycle();
        }

        initComponents();
        // A null title from a missing attribute reaches TextView.setText, which shows it as empty
        // text.
        setTitle(title);
    }

    private void initComponents() {
        titleTV = findViewById(R.id.titleTV);
        subtitleTV = findViewById(R.id.subtitleTV);
    }

    public CharSequence getTitle() {
        return titleTV.getText();
    }

    public void setTitle(CharSequence title) {
        titleTV.setText(title);
    }

    /**
     * The subtitle comes only from code; until this is called it keeps whatever the layout
     * defines.
     */
    public void setSubTitle(CharSequence subTitle) {
        subtitleTV.setText(subTitle);
    }
}
