/*
 * Lets the user enter a percentage discount for an amount passed in as the AMOUNT extra, shows the
 * discounted amount live, and returns the entered percentage as the DISCOUNT extra with RESULT_OK.
 * An earlier discount can be passed in as DISCOUNT to prefill the field. setBalance() recomputes
 * the result from the text of the two views each time it is called, from onCreate() and from each
 * text change, and cancel finishes without a result.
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

public class DiscountActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.amountTV)
    TextView amountTV;
    @BindView(R.id.newAmountTV)
    TextView newAmountTV;
    /**
     * Holds the discount percentage.
     */
    @BindView(R.id.discountAmountTV)
    TextView discountAmountTV;
    @BindView(R.id.cancelBtn)
    View cancelBtn;
    @BindView(R.id.doneBtn)
    View saveBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount);
        ButterKnife.bind(this);

        initToolbar(R.string.label_add_discount);
        initSwipeToBack();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing AMOUNT extra reads as 0.
            float amount = bundle.getFloat("AMOUNT");
            float discount = bundle.getFloat("DISCOUNT", 0);

            amountTV.setText(StringUtil.formatCurrency(amount));
            // A zero or missing discount leaves the field empty rather than showing 0.
            if (discount > 0) {
                discountAmountTV.setText("" + discount);
            }
            // The text watcher is added only further down, so the prefill above triggers no update
            // and the first result has to be computed here.
            setBalance();
        }

        discountAmountTV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed on every change to the percentage field.
                setBalance();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        saveBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        discountAmountTV.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // The done button has id doneBtn even though its field is saveBtn.
        switch (v.getId()) {
            case R.id.cancelBtn:
                finish();
                break;
            case R.id.doneBtn:
                String strAmount = discountAmountTV.getText().toString();
                Intent intent = new Intent();
                // An empty or unparseable field (e.g. a lone ".") returns a discount of 0.
                intent.putExtra("DISCOUNT", StringUtil.parseFloat(strAmount));
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void setBalance() {
        // Both values start at 0 so that any text Float.parseFloat rejects, including an empty
        // field, counts as 0.
        float originalAmount = 0;
        float discount = 0;
        float newAmount;
        try {
            originalAmount = Float.parseFloat(amountTV.getText().toString());
        } catch (Exception ignored) {
        }
        try {
            discount = Float.parseFloat(discountAmountTV.getText().toString());
        } catch (Exception ignored) {
        }
        // Percentage off the original: 200 with 15 gives 200 - (15 * 200) / 100 = 170; a value
        // above 100 yields a negative result, since nothing limits it.
        newAmount = originalAmount - (discount * originalAmount) / 100;

        newAmountTV.setText(StringUtil.formatNumber(newAmount));
    }
}
