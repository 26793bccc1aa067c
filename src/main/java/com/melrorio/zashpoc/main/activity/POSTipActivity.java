/*
 * Lets the user add a tip to a sale amount passed in the launching intent, as a percentage or a
 * fixed amount, and returns the tip as the activity result. The tip field and the new-total field
 * are kept in step by two text watchers. Editing the tip recomputes the total through setBalance.
 * Editing the total switches to fixed-amount mode and recomputes the tip through setTip. Watchers
 * are detached around programmatic text writes so one field's update does not feed back into the
 * other's.
 */
package com.melrorio.zashpoc.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.StringUtil;

public class POSTipActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.newAmountTV)
    TextView newAmountTV;
    @BindView(R.id.tipAmountTV)
    EditText tipAmountTV;
    @BindView(R.id.amountTV)
    TextView amountTV;
    @BindView(R.id.cancelBtn)
    View cancelBtn;
    @BindView(R.id.doneBtn)
    View saveBtn;
    @BindView(R.id.radioGroups)
    RadioGroup radioGroups;
    @BindView(R.id.amountLabelTV)
    TextView amountLabelTV;
    @BindView(R.id.Btn_tip10)
    Button Btn_tip10;
    @BindView(R.id.Btn_tip15)
    Button Btn_tip15;
    @BindView(R.id.Btn_tip20)
    Button Btn_tip20;
    /**
     * Mode flag: 1 means the tip field holds a percentage of the sale amount and 0 means a fixed
     * amount; it also picks radio child 1 or 0 by index.
     */
    int tipInPercentage = 1;
    /**
     * Last cleaned tip and total texts; a watcher compares against them to tell its own rewrite
     * from new input.
     */
    private String currentTip = "";
    private String currentNewAmount = "";
    private String currencySymbol = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tip);
        ButterKnife.bind(this);
        initToolbar(R.string.label_add_tip);
        initSwipeToBack();

        // AMOUNT is the sale total, TIP the previous tip, TIPP the previous mode (defaulting to
        // percentage) and HIDE_AMOUNT hides the mode selector; with no extras no total is
        // computed.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            float amount = bundle.getFloat("AMOUNT");
            float tip = bundle.getFloat("TIP", 0);
            tipInPercentage = bundle.getInt("TIPP",1);
            amountTV.setText(StringUtil.formatCurrency(amount));
            if (tip > 0) {
                // The tip is shown rounded to a whole number, so 12.6 appears as 13.
                tipAmountTV.setText(String.format("%.0f", tip));
            } else {
                tipAmountTV.setText(String.format("%.0f", 0.0f));
            }
            if(bundle.getBoolean("HIDE_AMOUNT", false)){
                radioGroups.setVisibility(View.GONE);
            }else {
                try {

                    if (tipInPercentage == 0) {
                        amountLabelTV.setText(getString(R.string.label_add_tip_amount));
                    } else {
                        amountLabelTV.setText(getString(R.string.label_add_tip_percentage));
                    }
                    ((RadioButton) radioGroups.getChildAt(tipInPercentage)).setChecked(true);
                    setBalance();
                } catch (Exception e) { e.printStackTrace(); }

                radioGroups.setVisibility(View.VISIBLE);
            }
            setBalance();

        }

        // Attached only after the initial texts are set, so those writes do not trigger
        // recalculation.
        tipAmountTV.addTextChangedListener(tipTextWatcher);
        newAmountTV.addTextChangedListener(newAmountTextWatcher);
        saveBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);


        tipAmountTV.requestFocus();

    radioGroups.setOnCheckedChangeListener((group, checkedId) -> {

            // radioButton1 selects fixed-amount mode with up to 8 characters and derives the tip
            // from the current total.
            if (checkedId == R.id.radioButton1) {
            tipInPercentage=0;
            tipAmountTV.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});

                amountLabelTV.setText(getString(R.string.label_add_tip_amount));
                setTip();
            } else {
                // Any other selection means percentage mode, capped at two digits; non-digits are
                // stripped and the rest reparsed so "05" becomes "5", then the total is
                // recomputed.
                tipInPercentage=1;
                tipAmountTV.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
                tipAmountTV.removeTextChangedListener(tipTextWatcher);
                String tip = tipAmountTV.getText().toString().replaceAll("[^0-9]", "");
                tipAmountTV.setText(String.valueOf(Integer.parseInt(tip)));
                tipAmountTV.setSelection(tipAmountTV.getText().length());
                tipAmountTV.addTextChangedListener(tipTextWatcher);
                newAmountTV.removeTextChangedListener(newAmountTextWatcher);
                amountLabelTV.setText(getString(R.string.label_add_tip_percentage));
                setBalance();
                newAmountTV.addTextChangedListener(newAmountTextWatcher);
            }
        });
        Btn_tip10.setOnClickListener(this);
        Btn_tip15.setOnClickListener(this);
        Btn_tip20.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Btn_tip10:
            case R.id.Btn_tip15:
            case R.id.Btn_tip20:
                // Each quick-tip button carries its percentage as its view tag; pressing one
                // forces percentage mode and writes it as a whole number.
                String tip = v.getTag().toString();
                if (tip != null && !tip.isEmpty()) {
                    if (tipInPercentage != 1) { tipInPercentage = 1; ((RadioButton) radioGroups.getChildAt(1)).setChecked(true); }
                       newAmountTV.removeTextChangedListener(newAmountTextWatcher);
                      tipAmountTV.removeTextChangedListener(tipTextWatcher);
                      float tipPer = Float.parseFloat(tip);
                      tipAmountTV.setText(String.format("%.0f", tipPer));
                       tipAmountTV.setSelection(tipAmountTV.getText().length());
                      setBalance();
                      newAmountTV.addTextChangedListener(newAmountTextWatcher);
                      tipAmountTV.addTextChangedListener(tipTextWatcher);

                }

                break;
            case R.id.doneBtn:
                // Checks run in order: total below sale amount, negative tip, then the mode's cap;
                // a failure shows a toast and keeps the screen open, as does a parse error caught
                // below.
                try {
                    String tipText = tipAmountTV.getText().toString();
                    String amountText = amountTV.getText().toString();
                    String newAmountText = newAmountTV.getText().toString();
                    float tipAmt = StringUtil.isEmpty(tipText) ? 0 : Float.parseFloat(tipText);
                    float amt = StringUtil.isEmpty(amountText) ? 0 : Float.parseFloat(amountText);
                    float newAmt = StringUtil.isEmpty(newAmountText) ? 0 : Float.parseFloat(newAmountText);
                    if (amt > newAmt) {
                        CommonUtil.showToast(R.string.error_new_amount_less_than_sale_amount);
                        break;
                    }

                    if (tipAmt < 0) {
                        CommonUtil.showToast(R.string.error_tip_amount_minus);
                        break;
                    }
                    // Percentage mode caps the tip at 50 percent; amount mode allows at most half
                    // the sale, so on a sale of 40 a tip of 25 is rejected and 20 accepted.
                    if(tipInPercentage==1){
                        if(tipAmt>50){
                            CommonUtil.showToast(R.string.error_tip_amount);
                            break;
                        }
                    }
                    else {
                        if(tipAmt>amt/2){
                            CommonUtil.showToast(R.string.error_tip_amount);
                            break;
                        }
                    }

                    // The TIP and TIPP keys match those read in onCreate, so the screen can be
                    // reopened in the same state.
                    Intent intent = new Intent();
                    intent.putExtra("TIP", tipAmt);
                    intent.putExtra("TIP_TEXT", StringUtil.formatNumberInt(tipAmt));
                    intent.putExtra("TIPP",tipInPercentage);
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) { e.printStackTrace(); }
                break;
            case R.id.cancelBtn:
                finish();
                break;

            default:
                break;
        }
    }

    // Watchers detach themselves while rewriting text to avoid re-entrant callbacks.
    protected TextWatcher tipTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Amount mode cleans the text and records it in currentTip; percentage mode keeps
            // digits and reparses them, so "007" becomes "7", or clears the field if none remain.
            if (!s.toString().equals(currentTip)) {
                newAmountTV.removeTextChangedListener(newAmountTextWatcher);
                tipAmountTV.removeTextChangedListener(tipTextWatcher);
                if (tipInPercentage == 0) {
                    currentTip = StringUtil.cleanAndAdjustAmount(s.toString());
                    tipAmountTV.setText(currentTip);
                    tipAmountTV.setSelection(tipAmountTV.getText().length());
                }else{
                    String tip = s.toString().replaceAll("[^0-9]", "");

                    if(!StringUtil.isNullOrEmptyString(tip)) {

                        tipAmountTV.setText(String.valueOf(Integer.parseInt(tip)));
                        tipAmountTV.setSelection(tipAmountTV.getText().length());
                    }
                    else{

                        tipAmountTV.setText("");
                    }
                }
                // Recomputed while both watchers are detached so the write to the total cannot
                // bounce back into setTip.
                setBalance();


                tipAmountTV.addTextChangedListener(tipTextWatcher);
                newAmountTV.addTextChangedListener(newAmountTextWatcher);
            } else if (tipInPercentage == 1 && StringUtil.isNullOrEmptyString(s.toString())) {
                newAmountTV.removeTextChangedListener(newAmountTextWatcher);
                tipAmountTV.removeTextChangedListener(tipTextWatcher);
                tipAmountTV.setText("");
                setBalance();
                tipAmountTV.addTextChangedListener(tipTextWatcher);
                newAmountTV.addTextChangedListener(newAmountTextWatcher);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    protected TextWatcher newAmountTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Typing a total implies a fixed tip, so the mode switches to amount and radio child 0
            // is checked.
            newAmountTV.removeTextChangedListener(newAmountTextWatcher);

            if (tipInPercentage != 0) {
                tipInPercentage = 0;
                ((RadioButton) radioGroups.getChildAt(tipInPercentage)).setChecked(true);
            }

            if (!newAmountTV.getText().toString().equals(currentNewAmount)) {
                currentNewAmount = StringUtil.cleanAndAdjustAmount(s.toString());
                newAmountTV.setText(currentNewAmount);
            }
            setTip();
            newAmountTV.addTextChangedListener(newAmountTextWatcher);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * An unparsable amount or tip counts as 0 and a negative tip as 0. For a sale of 40, a 15
     * percent tip gives 40 + 15 * 40 / 100 = 46; a fixed tip of 15 gives 55.
     */
    private void setBalance() {
        float amt = 0;
        float tip = 0;
        float newAmt = 0;
        try {
            amt = Float.parseFloat(amountTV.getText().toString());
        } catch (Exception e) {
        }

        try {
            tip = Float.parseFloat(tipAmountTV.getText().toString());
            if(tip<0){
                tip=0;
            }
        } catch (Exception e) {
        }

        if (tipInPercentage == 1) {
            newAmt = amt + (tip * amt / 100);
        } else {
            newAmt = amt + tip;
        }
        // The total's watcher is detached so this write does not flip the mode to amount.
        newAmountTV.removeTextChangedListener(newAmountTextWatcher);
        newAmountTV.setText(StringUtil.formatNumber(newAmt));
        if (!newAmountTV.getText().toString().equals(currentNewAmount)) {
            currentNewAmount = StringUtil.cleanAndAdjustAmount(newAmountTV.getText().toString());
            newAmountTV.setText(currentNewAmount);
        }
        newAmountTV.addTextChangedListener(newAmountTextWatcher);
    }

    /**
     * Tip is total minus sale, clamped at 0: a total of 50 on a sale of 40 gives 10, a total of 35
     * gives 0. Parse errors here are not caught.
     */
    private void setTip() {
        float amt = Float.parseFloat(amountTV.getText().toString());
        float newAmt = Float.parseFloat(newAmountTV.getText().toString());
        float tip = newAmt - amt;
        if (tip < 0)
            tip = 0;
        tipAmountTV.removeTextChangedListener(tipTextWatcher);
        tipAmountTV.setText(StringUtil.formatNumber(tip));
        if (!tipAmountTV.getText().toString().equals(currentTip)) {
            currentTip = StringUtil.cleanAndAdjustAmount(tipAmountTV.getText().toString());
            tipAmountTV.setText(currentTip);
            tipAmountTV.setSelection(tipAmountTV.getText().length());
        }
        tipAmountTV.addTextChangedListener(tipTextWatcher);
    }

}
