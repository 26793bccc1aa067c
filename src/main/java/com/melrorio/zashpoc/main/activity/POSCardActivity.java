/*
 * Takes a card payment or card refund for a sale passed in the launching intent. When the stored
 * payment option is SUM_UP and this is not a refund, payment goes through SumUp: login first if
 * there is no session, then checkout. Both results come back through onActivityResult, where a
 * successful checkout becomes the sale's payment. Otherwise the pay button puts a plain card
 * payment on the sale directly. A completed sale is posted and the thanks screen opened for
 * result, whose return closes this screen with the split-sale payload; a successful refund clears
 * the user's saved basket and returns to the home screen.
 */
package com.melrorio.zashpoc.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;
import com.fenvevo.merchant.reader.api.SumUpAPI;
import com.fenvevo.merchant.reader.api.SumUpLogin;
import com.fenvevo.merchant.reader.api.SumUpPayment;
import com.fenvevo.merchant.reader.models.TransactionInfo;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.SaleList;
import com.melrorio.zashpoc.dao.model.SalePayment;
import com.melrorio.zashpoc.dao.model.SaleResponse;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.dao.storage.SharedPreference;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.JsonUtil;
import com.melrorio.zashpoc.util.StringUtil;

import java.math.BigDecimal;
import java.util.UUID;

public class POSCardActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.amountTV)
    TextView amountTV;
    @BindView(R.id.processTV)
    TextView processTV;
    @BindView(R.id.payBtn)
    View payBtn;
    @BindView(R.id.cancelBtn)
    View cancelBtn;
    @BindView(R.id.toolbarTitleTV)
    TextView toolbarTitleTV;

    /**
     * Sale being paid, read from the SALE_LIST extra; its payment is replaced before each submit,
     * and after a completed sale its invoice fields are filled from the server reply.
     */
    SaleList mSaleList;
    /**
     * Server reply to the completed sale; set only in sendCardRequest's success handler and read
     * when the thanks screen returns under REQUEST_CODE_SPLIT.
     */
    SaleResponse saleResponse;
    boolean isRefund = false;
    /**
     * Passed through unchanged to the thanks screen as EXTRA_SHOULD_RETURN.
     */
    boolean shouldReturn;
    /**
     * Request codes told apart in onActivityResult: 100 for SumUp checkout, 101 for SumUp login.
     */
    private static final int REQUEST_SUMUP_PAYMENT = 100;
    private static final int REQUEST_SUMUP_LOGIN = 101;

    /**
     * Payment identifier made once per opening of the screen, so a second pay tap or a repeated
     * SumUp attempt in the same screen builds its payment with the same value.
     */
    String guid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_card);
        ButterKnife.bind(this);
        initToolbar(R.string.label_card_payment);

        // Every pay path reads mSaleList.grandTotal, so the screen relies on the SALE_LIST extra
        // being present.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mSaleList = bundle.getParcelable("SALE_LIST");
            shouldReturn = bundle.getBoolean("EXTRA_SHOULD_RETURN", false);
            isRefund = bundle.getBoolean("EXTRA_IS_REFUND", false);
            // The card screen shows the total with the currency symbol; nothing here parses this
            // text back.
            amountTV.setText(StringUtil.formatCurrency(UserData.getCurrencySymbol(), mSaleList.grandTotal));
        }
        guid = UUID.randomUUID().toString();

        // With SUM_UP selected, checkout starts as soon as the screen opens, without waiting for
        // the pay button. With no SumUp session it logs in first, and the login result resumes
        // into payWithCard. A refund charges no card: it is recorded directly, as without SUM_UP.
        if (!isRefund && SharedPreference.getStringPreferences("PAYMENT_OPTION").equals("SUM_UP")) {

            if (SumUpAPI.isLoggedIn())
                payWithCard();
            else
                loginSumUp();

        }
        payBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        // Refund mode recolours the title and replaces the toolbar title set near the top of
        // onCreate.
        if (isRefund) {
            toolbarTitleTV.setTextColor(getResources().getColor(R.color.buttonRed));
            initToolbar(R.string.label_refund_card_payment);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflateAvatarMenu(menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelBtn: {

                finish();

                break;
            }
            case R.id.payBtn: {
                // Same routing as onCreate, so the button can start SumUp login or checkout again.
                if (!isRefund && SharedPreference.getStringPreferences("PAYMENT_OPTION").equals("SUM_UP")) {

                    if (SumUpAPI.isLoggedIn())
                        payWithCard();
                    else
                        loginSumUp();

                } else {
                    // Direct path: -1 sits in the slot the SumUp path fills with CARD_TYPE_SUMUP,
                    // and the transaction code and info strings are empty because no reader result
                    // exists.
                    SalePayment payment = new SalePayment(guid, SalePayment.PAYMENT_CARD, -1, mSaleList.grandTotal, "", "");
                    mSaleList.setPayment(payment);

                    if (isRefund)
                        sendRefundRequest();
                    else
                        sendCardRequest();


                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 is taken as success for both SumUp requests; any other code shows the
        // smp-message extra, when there is one, and closes the screen.
        if (requestCode == REQUEST_SUMUP_LOGIN) {
            if (resultCode == 1)
                payWithCard();
            else {
                if (data != null && data.getExtras() != null)
                    CommonUtil.showToast(data.getExtras().getString("smp-message"));

                finish();
            }
        } else if (requestCode == REQUEST_SUMUP_PAYMENT) {
            if (resultCode == 1) {
                TransactionInfo info = (TransactionInfo) data.getExtras().get("tx-info");
                // The SumUp transaction code and the full TransactionInfo text are stored on the
                // payment, under the same guid the direct path uses.
                SalePayment payment = new SalePayment(guid, SalePayment.PAYMENT_CARD, SalePayment.CARD_TYPE_SUMUP, mSaleList.grandTotal, info.getTransactionCode(), info.toString());
                mSaleList.setPayment(payment);

                if (isRefund)
                    sendRefundRequest();
                else
                    sendCardRequest();


            } else {
                if (data != null && data.getExtras() != null)
                    CommonUtil.showToast(data.getExtras().getString("smp-message"));

                finish();
            }
        } else if (requestCode == POSSplitActivity.REQUEST_CODE_SPLIT) {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_OBJECT", saleResponse.parkSplitSalePayload);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Starts SumUp checkout for the sale's grandTotal in the currency named by UserData; enum
     * valueOf throws IllegalArgumentException if that code names no constant. The outcome returns
     * under REQUEST_SUMUP_PAYMENT.
     */
    private void payWithCard() {
        final SumUpPayment payment = SumUpPayment.builder()
                .total(new BigDecimal(mSaleList.grandTotal))
                .currency(SumUpPayment.Currency.valueOf(UserData.getCurrencyCode()))
                .skipSuccessScreen()
                .build();

        SumUpAPI.checkout(this, payment, REQUEST_SUMUP_PAYMENT);
    }

    /**
     * Opens SumUp's login screen; the outcome returns under REQUEST_SUMUP_LOGIN, and success there
     * continues into payWithCard.
     */
    private void loginSumUp() {
        SumUpLogin sumupLogin = SumUpLogin.builder("YOUR_SUMUP_AFFILIATE_KEY").build();
        SumUpAPI.openLoginActivity(this, sumupLogin, REQUEST_SUMUP_LOGIN);
    }

    /**
     * Posts the sale as completed. The amount and pay button are hidden and the process text shown
     * before the call. On success the reply's invoice number, id and created date are copied onto
     * the sale before it is handed to the thanks screen.
     */
    private void sendCardRequest() {

        if (CommonUtil.isConnectedToNetwork()) {

            // Display Process
            processTV.setVisibility(View.VISIBLE);
            amountTV.setVisibility(View.INVISIBLE);
            payBtn.setVisibility(View.INVISIBLE);

            showProgressDialog();
            ApiClient.getInstance().addCompletedSale(this, mSaleList, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject jsonObject, String message) {
                    dismissProgressDialog();
                    saleResponse = JsonUtil.getObject(jsonObject, SaleResponse.class);

                    mSaleList.invoiceNumber = saleResponse.invoiceNumber;
                    mSaleList.invoiceId = saleResponse.invoiceId;
                    mSaleList.createdDate = saleResponse.createdDate;
                    Intent intent = new Intent(POSCardActivity.this, POSThanksActivity.class);
                    intent.putExtra("PAYMENT_TYPE", getString(R.string.payment_type_card));
                    intent.putExtra("SALE_LIST", mSaleList);
                    intent.putExtra("EXTRA_SHOULD_RETURN", shouldReturn);
                    // Started for result so that its return reaches onActivityResult, which passes
                    // the payload back and finishes.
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

        } else
            showInternetAccessDialog(false);

    }

    /**
     * Posts the sale as a refund with whatever payment it holds. Success only logs the reply and
     * shows a confirmation dialog; the sale's invoice fields are not updated here.
     */
    private void sendRefundRequest() {

        if (CommonUtil.isConnectedToNetwork()) {

            showProgressDialog();
            ApiClient.getInstance().refundSale(this, mSaleList, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject jsonObject, String message) {
                    dismissProgressDialog();
                    Gson gson = new Gson();
                    Log.d("refundSale: ", gson.toJson(jsonObject));
                    CommonUtil.showDialogAtTop(CommonUtil.createAlertDialog(POSCardActivity.this,
                            R.string.label_refund, R.string.success_refund,
                            (dialog, which) -> {
                                //Hawk hash map for saving basket
                                Hawk.put(UserData.getLoggedInUser().userid + "", null);
                                //Launching the home screen
                                Intent intent = new Intent(POSCardActivity.this, POSActivity.class);
                                // CLEAR_TOP brings an existing POSActivity in the task forward and
                                // closes the screens above it, this one included.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);

                            }));
                }

                @Override
                public void onError(int errorCode, String message) {
                    dismissProgressDialog();
                    // Refund errors show as a snackbar and keep this screen open.
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, message, Snackbar.LENGTH_LONG);
                }
            });

        } else
            showInternetAccessDialog(false);

    }


}
