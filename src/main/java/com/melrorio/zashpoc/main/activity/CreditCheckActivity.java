/*
 * Settles a sale on credit. It reads a SaleList from the SALE_LIST extra and shows its grand
 * total. The pay button attaches a credit SalePayment for that full total and posts the sale
 * through ApiClient.addCompletedSale. While the request runs, the amount and the pay button are
 * hidden and a processing label is shown. On success the server's invoice number and id are copied
 * into the sale, which goes to POSThanksActivity with the payment label before this screen
 * finishes; on error the screen finishes and toasts the message.
 */
package com.melrorio.zashpoc.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.SaleList;
import com.melrorio.zashpoc.dao.model.SalePayment;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.StringUtil;

public class CreditCheckActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.amountTV)
    TextView amountTV;

    @BindView(R.id.processTV)
    TextView processTV;

    @BindView(R.id.payBtn)
    View payBtn;

    SaleList mSaleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_credit_check);
        ButterKnife.bind(this);
        initToolbar(R.string.label_check_credit);
        initSwipeToBack();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {


            // mSaleList is set only here, and the pay handler dereferences it, so the screen needs
            // this extra.
            mSaleList = (SaleList) extras.get("SALE_LIST");
            amountTV.setText(StringUtil.formatCurrency(mSaleList.grandTotal));
        }
        payBtn.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        inflateAvatarMenu(menu);

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeBtn:
                finish();
                break;
            case R.id.payBtn:

                // The payment is always for the whole grand total; no partial amount is entered on
                // this screen.
                SalePayment payment = new SalePayment(SalePayment.PAYMENT_CREDIT, mSaleList.grandTotal);
                mSaleList.setPayment(payment);

                sendCreditSaleRequest();

                break;


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned result closes this screen, whatever the request or result code.
        finish();
    }

    private void sendCreditSaleRequest() {
        if (CommonUtil.isConnectedToNetwork()) {

            processTV.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the hidden views' layout space, so other views do not move when the
            // processing label appears.
            amountTV.setVisibility(View.INVISIBLE);
            payBtn.setVisibility(View.INVISIBLE);


            showProgressDialog();

            ApiClient.getInstance().addCompletedSale(this, mSaleList, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject responseObject, String message) {
                    dismissProgressDialog();

                    // The success response must carry invoiceNumber and invoiceId; if either key
                    // is absent, get returns null and the chained call throws.
                    String invoiceNumber = responseObject.get("invoiceNumber").getAsString();
                    int invoiceId = responseObject.get("invoiceId").getAsInt();

                    mSaleList.invoiceNumber = invoiceNumber;
                    mSaleList.invoiceId = invoiceId;

                    Intent intent = new Intent(CreditCheckActivity.this, POSThanksActivity.class);

                    intent.putExtra("PAYMENT_TYPE", getString(R.string.label_credit));
                    intent.putExtra("SALE_LIST", mSaleList);

                    startActivity(intent);
                    // Finishing after starting the thanks screen keeps this screen out of the back
                    // stack.
                    CreditCheckActivity.this.finish();

                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    dismissProgressDialog();
                    // On error the screen closes and the message appears as a toast, which leaves
                    // the user on the previous screen.
                    finish();
                    CommonUtil.showToast(errorMessage);
                }
            });

        } else {
            showInternetAccessDialog(false);

        }


    }

}
