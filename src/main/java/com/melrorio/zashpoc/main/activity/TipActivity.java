/*
 * Shows a base amount and a tip percentage typed by the user, and shows the base raised by that
 * percentage. The incoming "AMOUNT" extra fills the tip field, not the base. setBalance
 * recalculates the total when the screen opens and on every change to the tip field. Done returns
 * the tip field's text as the "AMOUNT" extra, and Cancel closes the screen without a result.
 */
package com.melrorio.zashpoc.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.util.StringUtil;

public class TipActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.newAmountTV)
    TextView newAmountTV;
    @BindView(R.id.tipAmountTV)
    TextView tipAmountTV;
    @BindView(R.id.amountTV)
    TextView amountTV;
    @BindView(R.id.doneBtn)
    View saveBtn;
    @BindView(R.id.cancelBtn)
    View cancelBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip);
        ButterKnife.bind(this);
        initToolbar(R.string.label_add_tip);
        initSwipeToBack();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing extra gives a tip of 0.
            float amount = extras.getFloat("AMOUNT", 0);
            // The base is set to 100, formatted as currency. The passed float goes into the tip
            // field on the next line.
            amountTV.setText(StringUtil.formatCurrency(100f));
            tipAmountTV.setText(amount + "");
            // The tip text is set before the watcher is attached, so the first total has to be
            // calculated here.
            setBalance();
        }


        tipAmountTV.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                setBalance();
            }

        });

        saveBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.doneBtn:

                // The tip is returned as a String extra, even though it arrived as a float extra.
                String tipAmount = tipAmountTV.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("AMOUNT", tipAmount);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.cancelBtn:
                // Finishing without setResult gives the caller RESULT_CANCELED.
                finish();
                break;
        }

    }

    /**
     * Reads the base and the tip from their fields, and counts either one as 0 when it fails to
     * parse. For a base of "100" and a tip of "15", the total is 100 + (15 × 100) / 100 = 115.
     */
    private void setBalance() {
        float amount = 0;
        try {
            amount = Float.parseFloat(amountTV.getText().toString());
        } catch (Exception ignored) {
        }

        float tip = 0;
        try {
            tip = Float.parseFloat(tipAmountTV.getText().toString());
        } catch (Exception ignored) {
        }

        amount = amount + ((tip * amount) / 100);
        newAmountTV.setText(StringUtil.formatNumber(amount));
    }
}
