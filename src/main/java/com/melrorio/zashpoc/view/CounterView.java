/*
 * A compound view that shows an integer between minus and plus buttons inflated from its layout.
 * Each click changes the stored value and rewrites the label. Minus stops at 1; plus has no upper
 * bound.
 */
package com.melrorio.zashpoc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrorio.zashpoc.R;

public class CounterView extends LinearLayout implements View.OnClickListener {

    private TextView valueTV;

    /**
     * Starts at 0, but the label is only written by setValue or a click.
     */
    private int value = 0;

    public CounterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_counter, this);
        initComponents();
    }

    private void initComponents() {
        valueTV = findViewById(R.id.valueTV);
        findViewById(R.id.minusIV).setOnClickListener(this);
        findViewById(R.id.plusIV).setOnClickListener(this);
    }

    /**
     * Accepts any int, including 0 or negatives; minus will not lower such a value further.
     */
    public void setValue(int value) {
        this.value = value;
        valueTV.setText("" + value);
    }

    public int getValue() {
        return value;
    }

    @Override
    public void onClick(View v) {
        // Minus only decrements while the value is above 1, so 2 becomes 1 and 1 stays 1; the
        // label is rewritten either way.
        if(v.getId() == R.id.minusIV && value > 1) {
            value--;
        } else if(v.getId() == R.id.plusIV) {
            value++;
        }
        valueTV.setText("" + value);
    }
}
