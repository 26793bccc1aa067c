/*
 * Takes a cash payment or cash refund for a sale passed in the launching intent. The total is
 * shown in amountTV as a plain number and read back from that text whenever change is worked out
 * or payment is checked, so that text must stay parseable. Tendered cash is typed into an
 * EditText, whose watcher normalises each edit, or built up with quick-amount and exact buttons;
 * every change updates the change due. Pay checks that tendered covers the total, then posts a
 * sale or refund and opens the thanks screen for result, whose OK return closes this screen with
 * the split-sale payload. A tip screen can change the total.
 */
package com.melrorio.zashpoc.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.SaleList;
import com.melrorio.zashpoc.dao.model.SalePayment;
import com.melrorio.zashpoc.dao.model.SaleResponse;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.hardware.printer.PrinterManager;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.JsonUtil;
import com.melrorio.zashpoc.util.StringUtil;
import com.melrorio.zashpoc.view.POSPurchaseMiniView;

public class POSCashActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.amountTV)
    TextView amountTV;
    @BindView(R.id.changeTV)
    EditText changeTV;
    @BindView(R.id.exactTV)
    TextView exactTV;
    @BindView(R.id.giveChangeTV)
    TextView giveChangeTV;
    @BindView(R.id.purchaseMiniView)
    POSPurchaseMiniView purchaseMiniView;
    @BindView(R.id.toolbarTitleTV)
    TextView toolbarTitleTV;

    SaleList mSaleList;
    /**
     * Server reply, set in the success handlers and read when the thanks screen returns under
     * REQUEST_CODE_SPLIT.
     */
    SaleResponse saleResponse;
    boolean isRefund = false;
    boolean shouldReturn;
    /**
     * Set by the CASH extra; only then are the tip extras read in onCreate.
     */
    boolean isCash = false;
    /**
     * Last text the watcher wrote into the tendered field; an edit whose text already equals it is
     * left alone, which stops the watcher reacting to its own setText.
     */
    private String current = "";
    /**
     * Tip values from the intent or the tip screen; onActivityResult passes tip and
     * tipInPercentage on to the sale.
     */
    private float tip = 0;
    private String tipText = "";
    private int tipInPercentage = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_cash);
        ButterKnife.bind(this);
        initToolbar(R.string.label_cash_payment);
        initSwipeToBack();

        findViewById(R.id.fiveTV).setOnClickListener(this);
        findViewById(R.id.tenTV).setOnClickListener(this);
        findViewById(R.id.twentyTV).setOnClickListener(this);
        findViewById(R.id.fiftyTV).setOnClickListener(this);
        findViewById(R.id.exactTV).setOnClickListener(this);
        findViewById(R.id.cashboxTV).setOnClickListener(this);
        findViewById(R.id.payTV).setOnClickListener(this);
        findViewById(R.id.btnAddTip).setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mSaleList = bundle.getParcelable("SALE_LIST");
            shouldReturn = bundle.getBoolean("EXTRA_SHOULD_RETURN", false);
            isRefund = bundle.getBoolean("EXTRA_IS_REFUND", false);
            isCash = bundle.getBoolean("CASH", false);
            if (isCash) {
                tip = bundle.getFloat("TIP", 0);
                tipText = bundle.getString("TIP_TEXT");
                tipInPercentage = bundle.getInt("TIPP", 1);
            }

            // The same formatted total goes to three views; amountTV's copy is the one parsed back
            // as the total.
            amountTV.setText(StringUtil.formatNumber(mSaleList.grandTotal));
            purchaseMiniView.setTotalPrice(mSaleList.grandTotal);
            exactTV.setText(StringUtil.formatNumber(mSaleList.grandTotal));
            // The sale carries a cash payment for the full total from the start; the tip result
            // replaces it whenever the total changes.
            SalePayment payment = new SalePayment(SalePayment.PAYMENT_CASH, mSaleList.grandTotal);
            mSaleList.setPayment(payment);
        }

        changeTV.addTextChangedListener(tenderedTextWatcher);

        if (isRefund) {
            toolbarTitleTV.setTextColor(getResources().getColor(R.color.buttonRed));
            initToolbar(R.string.label_refund_cash_payment);
        }

        showKeyboard(getWindow().getDecorView());
    }

    /**
     * Rewrites each edit into StringUtil.cleanAndAdjustAmount's form, keeps the cursor at the end
     * and refreshes the change due.
     */
    protected TextWatcher tenderedTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            Log.d("onTextChanged", "onTextChanged");

            if (!s.toString().equals(current)) {
                // The listener is detached around setText because setText would call onTextChanged
                // again and recurse.
                changeTV.removeTextChangedListener(this);

                current = StringUtil.cleanAndAdjustAmount(s.toString());
                changeTV.setText(current);
                changeTV.setSelection(changeTV.getText().length());

                changeTV.addTextChangedListener(this);

                setGiveChangeValue();
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflateAvatarMenu(menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the mini purchase view each time the screen comes to the front.
        purchaseMiniView.notifyChange();

    }

    @Override
    public void onClick(View v) {
        // Read before the switch, so the quick-amount buttons add to the text as it stood at the
        // tap.
        String tendered = changeTV.getText().toString();

        switch (v.getId()) {
            case R.id.btnAddTip: {

                // The tip screen gets the sale's recalculated amount and its current tip settings;
                // its answer comes back under REQUEST_CODE_TIP.
                Intent intent = new Intent(POSCashActivity.this, POSTipActivity.class);
                intent.putExtra("AMOUNT", mSaleList.CalculateReturnAndSetDiscountTotal());
                intent.putExtra("TIP", mSaleList.tip);
                intent.putExtra("TIPP", mSaleList.tipInPercentage);
                startActivityForResult(intent, POSSplitActivity.REQUEST_CODE_TIP);
                break;
            }
            case R.id.cashboxTV: {
                // Asks PrinterManager to open the cashbox; the tendered amount is left as it is.
                PrinterManager.getInstance(this).openCashbox();
                break;
            }
            case R.id.exactTV: {
                // Watcher detached so the formatted total is written as is, without
                // cleanAndAdjustAmount.
                changeTV.removeTextChangedListener(tenderedTextWatcher);
                float amount = Float.parseFloat(amountTV.getText().toString());
                changeTV.setText(StringUtil.formatNumber(amount));
                setGiveChangeValue();
                changeTV.addTextChangedListener(tenderedTextWatcher);
                break;
            }

            case R.id.fiveTV:
            case R.id.tenTV:
            case R.id.twentyTV:
            // Quick-amount buttons add their own label value to what is already tendered, an empty
            // field counting as 0; e.g. a button reading 20 with 12.5 tendered sets
            // formatNumber(32.5).
            case R.id.fiftyTV: {
                changeTV.removeTextChangedListener(tenderedTextWatcher);
                TextView textView = (TextView) v;
                float amount = Float.parseFloat(textView.getText().toString());
                float tenderedAmount = StringUtil.isEmpty(tendered) ? 0 : Float.parseFloat(tendered);

                changeTV.setText(StringUtil.formatNumber(amount + tenderedAmount));

                setGiveChangeValue();
                changeTV.addTextChangedListener(tenderedTextWatcher);

                break;
            }
            case R.id.payTV: {
                if (isRefund)
                    sendRefundRequest();
                else
                    sendCashRequest();
                break;
            }
            // Any other view on this listener acts as a key whose text is typed in: a tendered
            // value of exactly "0" is replaced, and once two digits follow the point further keys
            // are ignored, so "3.4" then "5" gives "3.45" and a following "6" is dropped. The
            // watcher stays attached, so appended text is normalised too.
            default: {
                TextView textView = (TextView) v;

                if (tendered.equals("0")) {
                    changeTV.setText(textView.getText());
                } else {
                    if (tendered.contains(".")) {
                        String[] pieces = tendered.split("\\.");
                        if (pieces.length == 2 && pieces[1].length() >= 2) {
                            // already has two decimal places
                        } else {
                            changeTV.append(textView.getText());
                        }
                    } else {
                        changeTV.append(textView.getText());
                    }
                }

                setGiveChangeValue();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK answers are handled; any other return from the tip screen leaves the
        // total unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == POSSplitActivity.REQUEST_CODE_SPLIT) {
                Intent intent = new Intent();
                intent.putExtra("EXTRA_OBJECT", saleResponse.parkSplitSalePayload);
                setResult(RESULT_OK, intent);
                finish();
            } else if (requestCode == POSSplitActivity.REQUEST_CODE_TIP) {
                // Missing extras fall back to tip 0 and tipInPercentage 1.
                tip = data.getFloatExtra("TIP", 0);
                tipText = data.getStringExtra("TIP_TEXT");
                tipInPercentage = data.getIntExtra("TIPP", 1);
                // The tip goes on the sale, and CalculateReturnAndSetDiscountTotal runs before
                // grandTotal is read back for the three views and the new cash payment.
                mSaleList.setTip(tip, tipInPercentage);
                mSaleList.CalculateReturnAndSetDiscountTotal();


                amountTV.setText(StringUtil.formatNumber(mSaleList.grandTotal));
                purchaseMiniView.setTotalPrice(mSaleList.grandTotal);
                exactTV.setText(StringUtil.formatNumber(mSaleList.grandTotal));
                SalePayment payment = new SalePayment(SalePayment.PAYMENT_CASH, mSaleList.grandTotal);
                mSaleList.setPayment(payment);
                // Change due is refreshed against the new total without touching the tendered
                // text.
                setGiveChangeValue();
            }
        }

    }

    /**
     * Change due is tendered minus total, floored at zero, with empty or unparseable tendered text
     * counted as 0. E.g. total 18.75 and tendered 20 gives 1.25, while tendered 10 gives 0.
     */
    private void setGiveChangeValue() {
        float amount = Float.parseFloat(amountTV.getText().toString());
        float tendered;
        try {
            tendered = Float.parseFloat(changeTV.getText().toString());
        } catch (Exception e) {
            tendered = 0;
        }


        float difference = tendered - amount;
        if (difference < 0) {
            difference = 0;
        }

        giveChangeTV.setText(StringUtil.formatNumber(difference));
    }

    /**
     * Refuses to post unless tendered covers the total shown in amountTV, an empty field counting
     * as 0. On success the invoice fields from the reply go onto the sale, and the tendered amount
     * is passed to the thanks screen as TENDERED.
     */
    private void sendCashRequest() {
        float amount = Float.parseFloat(amountTV.getText().toString());
        String tendered = changeTV.getText().toString();
        float tenderedAmount = StringUtil.isEmpty(tendered) ? 0 : Float.parseFloat(tendered);

        if (tenderedAmount < amount) {
            CommonUtil.showToast(R.string.error_payment_incomplete);
            return;
        }

        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            ApiClient.getInstance().addCompletedSale(this, mSaleList, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject jsonObject, String message) {
                    dismissProgressDialog();

                    saleResponse = JsonUtil.getObject(jsonObject, SaleResponse.class);

                    mSaleList.invoiceNumber = saleResponse.invoiceNumber;
                    mSaleList.invoiceId = saleResponse.invoiceId;
                    mSaleList.createdDate = saleResponse.createdDate;

                    Intent intent = new Intent(POSCashActivity.this, POSThanksActivity.class);
                    intent.putExtra("PAYMENT_TYPE", getString(R.string.payment_type_cash));
                    intent.putExtra("SALE_LIST", mSaleList);
                    intent.putExtra("EXTRA_SHOULD_RETURN", shouldReturn);
                    intent.putExtra("TENDERED", tenderedAmount);
                    startActivityForResult(intent, POSSplitActivity.REQUEST_CODE_SPLIT);
                }

                @Override
                public void onError(int errorCode, String message) {
                    dismissProgressDialog();
                    // Error code 409 closes the screen; the toast still appears because it is
                    // raised after finish().
                    if (errorCode == 409)
                        finish();

                    CommonUtil.showToast(message);
                }
            });
        } else {
            showInternetAccessDialog(false);
        }

    }

    /**
     * Applies the same tendered check as a sale, then posts the refund. Success copies the reply's
     * invoice fields onto the sale and shows a confirmation dialog, whose listener clears the
     * saved basket and opens the thanks screen in refund mode under REQUEST_CODE_SPLIT.
     */
    private void sendRefundRequest() {
        float amount = Float.parseFloat(amountTV.getText().toString());
        String tendered = changeTV.getText().toString();
        float tenderedAmount = StringUtil.isEmpty(tendered) ? 0 : Float.parseFloat(tendered);

        if (tenderedAmount < amount) {
            CommonUtil.showToast(R.string.error_payment_incomplete);
            return;
        }

        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            ApiClient.getInstance().refundSale(this, mSaleList, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject jsonObject, String message) {
                    dismissProgressDialog();
                    saleResponse = JsonUtil.getObject(jsonObject, SaleResponse.class);

                    mSaleList.invoiceNumber = saleResponse.invoiceNumber;
                    mSaleList.invoiceId = saleResponse.invoiceId;
                    mSaleList.createdDate = saleResponse.createdDate;

                    Gson gson = new Gson();
                    Log.d("refundSale: ", gson.toJson(jsonObject));
                    CommonUtil.showDialogAtTop(CommonUtil.createAlertDialog(POSCashActivity.this,
                            R.string.label_refund, R.string.success_refund,
                            (dialog, which) -> {
                                //Hawk hash map for saving basket
                                Hawk.put(UserData.getLoggedInUser().userid + "", null);

                                //Launching the refund success screen

                                Intent intent = new Intent(POSCashActivity.this, POSThanksActivity.class);
                                intent.putExtra("PAYMENT_TYPE", getString(R.string.payment_type_cash));
                                intent.putExtra("SALE_LIST", mSaleList);
                                intent.putExtra("EXTRA_SHOULD_RETURN", shouldReturn);
                                intent.putExtra("EXTRA_IS_REFUND", true);
                                startActivityForResult(intent, POSSplitActivity.REQUEST_CODE_SPLIT);

                            }));

                }

                @Override
                public void onError(int errorCode, String message) {
                    dismissProgressDialog();
                    // Refund errors show as a snackbar and keep the screen open.
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, message, Snackbar.LENGTH_LONG);
                }
            });

        } else
            showInternetAccessDialog(false);

    }

}
