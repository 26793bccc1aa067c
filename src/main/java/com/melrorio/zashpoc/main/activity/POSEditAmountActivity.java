/*
 * Lets the user change the price of one item, or of an item with a chosen variation, and returns
 * an adjusted copy to the activity that started it. onCreate fills the name, tax, net and amount
 * views from the "ITEM" parcelable. A TextWatcher then reformats each edit of the amount and
 * recomputes the net figure through calculateNetAmount. The add button checks the typed amount
 * before addItem builds the result Intent, while the close button finishes with no result set.
 */
package com.melrorio.zashpoc.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.Item;
import com.melrorio.zashpoc.dao.model.Variation;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.StringUtil;

public class POSEditAmountActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.amountTV)
    EditText amountTV;
    @BindView(R.id.nameET)
    TextView nameET;
    @BindView(R.id.taxTV)
    TextView taxTV;
    @BindView(R.id.netAmountTV)
    TextView netAmountTV;

    private Item mItem;

    /**
     * Last formatted amount the watcher wrote into amountTV; onTextChanged ignores text that
     * already equals it.
     */
    private String current = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_edit_amount);
        ButterKnife.bind(this);

        findViewById(R.id.closeBtn).setOnClickListener(this);
        findViewById(R.id.addBtn).setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mItem = bundle.getParcelable("ITEM");
            // Without a variation the item's own prices are shown. With one, the variation prices
            // are added to the item's, e.g. a salesprice of 10.00 plus a variation salesprice of
            // 2.50 shows 12.50. Tax always comes from the item.
            if (mItem.variation == null) {
                taxTV.setText(String.format("%.2f", mItem.tax));
                netAmountTV.setText(getString(R.string.net_amount_str) + " " +
                        String.format("%.2f", mItem.retailprice));
                amountTV.setText(String.format("%.2f", mItem.salesprice));
                nameET.setText(mItem.name);
            } else {
                taxTV.setText(String.format("%.2f", mItem.tax));
                netAmountTV.setText(getString(R.string.net_amount_str) + " " +
                        String.format("%.2f", mItem.variation.retailprice + mItem.retailprice));
                amountTV.setText(String.format("%.2f", mItem.variation.salesprice + mItem.salesprice));
                nameET.setText(mItem.name + " - " +
                        mItem.variation.name);
            }
        }

        // The watcher is attached only after the prefilled amount is set, so that value keeps its
        // "%.2f" format and is not passed through cleanAndAdjustAmount.
        amountTV.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals(current)) {
                    // Detaching the watcher around setText keeps the rewrite from calling
                    // onTextChanged again. setText also moves the caret, so the caret is put back
                    // at the end.
                    amountTV.removeTextChangedListener(this);

                    current = StringUtil.cleanAndAdjustAmount(s.toString());
                    amountTV.setText(current);
                    amountTV.setSelection(amountTV.getText().length());
                    amountTV.addTextChangedListener(this);

                    calculateNetAmount();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Backs tax out of the gross amount as net = amount / (1 + tax / 100), e.g. 11.50 with tax 15
     * gives 11.50 / 1.15 = 10.00. The tax is parsed from taxTV's text rather than from mItem, so
     * it depends on what onCreate wrote there.
     */
    private void calculateNetAmount() {
        String amount = amountTV.getText().toString().trim();
        String tax = taxTV.getText().toString().trim();
        float netAmount = StringUtil.parseFloat(amount) / (1 + StringUtil.parseFloat(tax) / 100);

        netAmountTV.setText(getString(R.string.net_amount_str) + " " + String.format("%.2f", netAmount));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateAvatarMenu(menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        String price = amountTV.getText().toString();
        switch (v.getId()) {
            case R.id.closeBtn:
                finish();
                break;
            case R.id.addBtn:
                // Empty input asks for a value. Text that isFloatingNumbers rejects, or a value of
                // zero or below, gets the invalid-amount toast. Only a positive number reaches
                // addItem.
                if (StringUtil.isEmpty(price)) {
                    CommonUtil.showToast(R.string.error_value_required);
                } else {
                    if (StringUtil.isFloatingNumbers(price)) {
                        float amount = Float.parseFloat(price);
                        if (amount > 0) {
                            addItem(amount);
                        } else {
                            CommonUtil.showToast(R.string.invalid_amount);
                        }
                    } else {
                        CommonUtil.showToast(R.string.invalid_amount);
                    }
                }
                break;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Moves this activity's window to the top of the screen once it is attached; any
            // failure is only printed, and the window keeps its default position.
            View vw = this.getWindow().getDecorView();
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) vw.getLayoutParams();
            layoutParams.gravity = Gravity.TOP;
            getWindowManager().updateViewLayout(vw, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new Item field by field from mItem, so the caller gets a separate object, although
     * the variations list is shared by reference. The typed amount then replaces salesprice.
     */
    private void addItem(float amount) {
        Item item = new Item();
        item.itemid = mItem.itemid;
        item.categoryid = mItem.categoryid;
        item.unit = mItem.unit;
        item.unitamount = mItem.unitamount;
        item.displayorder = mItem.displayorder;
        item.name = mItem.name;
        item.description = mItem.description;
        item.detailDescription = mItem.detailDescription;
        item.detailImageUrl = mItem.detailImageUrl;
        item.retailprice = mItem.retailprice;
        item.profit = mItem.profit;
        item.salesprice = mItem.salesprice;
        item.costprice = mItem.costprice;
        item.margin = mItem.margin;
        item.barcode = mItem.barcode;
        item.tax = mItem.tax;
        item.imageurl = mItem.imageurl;
        item.hasvariations = mItem.hasvariations;
        item.addvariableprice = mItem.addvariableprice;
        item.variations = mItem.variations;
        item.variation = mItem.variation;
        item.categoryName = mItem.categoryName;
        item.note = mItem.note;

        item.salesprice = amount;

        // With a variation, the copy gets a new Variation that holds only its id and name, with
        // salesprice 0. The whole typed amount, which on screen covered item plus variation,
        // therefore sits on the item's salesprice.
        if (mItem.variation != null) {
            Variation variation = new Variation();
            variation.itemvariationid = mItem.variation.itemvariationid;
            variation.name = mItem.variation.name;
            variation.salesprice = 0;
            item.variation = variation;
        }

        Intent intent = new Intent();
        intent.putExtra("ITEM", item);
        setResult(RESULT_OK, intent);
        finish();
    }
}
