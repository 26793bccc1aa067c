package com.melrorio.zashpoc.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.SaleList;
import com.melrorio.zashpoc.hardware.printer.PrinterManager;
import com.melrorio.zashpoc.main.dialog.EmailDialog;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.StringUtil;
import com.melrorio.zashpoc.view.POSThanksMiniView;
import com.melrorio.zashpoc.view.PrinterView;

/**
 * End of a payment: shows the total, the amount paid and the change, prints the receipt, offers
 * it by e-mail and starts the next sale. When a split check leaves a parked remainder
 * (EXTRA_SHOULD_RETURN), it returns RESULT_OK at once so the split screen can pay the next check.
 */
public class POSThanksActivity extends BaseActivity implements View.OnClickListener, PrinterManager.PrinterCallback {

    TextView totalTV;
    TextView paymentTypeTV;
    TextView paidTV;
    TextView changeTV;
    TextView invoiceTV;
    PrinterView printerView;
    POSThanksMiniView thanksMiniView;

    SaleList saleList;
    String paymentType;
    boolean isRefund;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // The payment screen waits for RESULT_OK on request 991 and passes the parked remainder on
        // to the split screen, so nothing is shown here.
        if (bundle != null && bundle.getBoolean("EXTRA_SHOULD_RETURN", false)) {
            setResult(RESULT_OK);
            finish();
            return;
        }

        setContentView(R.layout.activity_pos_thanks);

        if (bundle != null) {
            saleList = bundle.getParcelable("SALE_LIST");
            paymentType = bundle.getString("PAYMENT_TYPE");
            isRefund = bundle.getBoolean("EXTRA_IS_REFUND", false);
        }
        if (saleList == null) {
            saleList = new SaleList();
        }

        initToolbar(isRefund ? R.string.title_pos_thanks_refund : R.string.title_pos_thanks);

        totalTV = findViewById(R.id.totalTV);
        paymentTypeTV = findViewById(R.id.paymentTypeTV);
        paidTV = findViewById(R.id.paidTV);
        changeTV = findViewById(R.id.changeTV);
        invoiceTV = findViewById(R.id.invoiceTV);
        ((TextView) findViewById(R.id.messageTV)).setText(isRefund ? R.string.thanks_message_refund : R.string.thanks_message);
        printerView = findViewById(R.id.printView);
        thanksMiniView = findViewById(R.id.thanksMiniView);

        findViewById(R.id.printBtn).setOnClickListener(this);
        findViewById(R.id.emailBtn).setOnClickListener(this);
        findViewById(R.id.newSaleBtn).setOnClickListener(this);

        showSale();
        initPrinterView();
        thanksMiniView.setTotalPrice(saleList.grandTotal);

        // The receipt is printed once, when the screen first opens, if a printer is set up. The
        // print button prints it again.
        if (savedInstanceState == null && CommonUtil.hasPrinter()) {
            printReceipt();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateAvatarMenu(menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (thanksMiniView != null) {
            thanksMiniView.notifyChange();
        }
    }

    /**
     * Total, paid and change. Paid is the cash handed over (TENDERED, from the cash screen); the
     * other payment screens take the grand total. Change is what exceeds the total, never below
     * zero.
     */
    private void showSale() {
        float paid = getIntent().getFloatExtra("TENDERED", saleList.grandTotal);
        float change = paid - saleList.grandTotal;
        if (change < 0) {
            change = 0;
        }

        totalTV.setText(StringUtil.formatCurrency(saleList.grandTotal));
        paidTV.setText(StringUtil.formatCurrency(paid));
        changeTV.setText(StringUtil.formatCurrency(change));
        paymentTypeTV.setText(paymentType);
        invoiceTV.setText(getString(R.string.label_receipt) + ": " + (saleList.invoiceNumber != null ? saleList.invoiceNumber : ""));
    }

    private void initPrinterView() {
        printerView.setReceiptNo(saleList.invoiceNumber);
        if (saleList.saleDetails != null) {
            printerView.setItemsList(saleList, false);
        }
        if (!StringUtil.isEmpty(saleList.tableName)) {
            printerView.setTableName(saleList.tableName);
        }
        printerView.setIsRefund(isRefund);
        // After setItemsList, so the second total line copies the sale total.
        printerView.setPaymentType(paymentType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.printBtn:
                if (CommonUtil.hasPrinter()) {
                    printReceipt();
                } else {
                    CommonUtil.showToast(R.string.error_no_printer);
                }
                break;
            case R.id.emailBtn:
                EmailDialog.getInstance(saleList.invoiceId).show(getSupportFragmentManager(), "email");
                break;
            case R.id.newSaleBtn:
                startNewSale();
                break;
        }
    }

    /**
     * The sale is finished, so back does not return to the payment screen; it starts a new sale.
     */
    @Override
    public void onBackPressed() {
        startNewSale();
    }

    private void printReceipt() {
        showProgressDialog();
        // Posted so the receipt has been laid out before its size is read.
        printerView.post(() -> PrinterManager.getInstance(POSThanksActivity.this)
                .printView(printerView, printerView.getWidthPx(), printerView.getHeightPx(), POSThanksActivity.this));
    }

    /**
     * Clears the saved basket of the logged-in user and opens a fresh POS screen on top of the
     * existing one (CLEAR_TOP closes the payment screens in between).
     */
    private void startNewSale() {
        if (UserData.getLoggedInUser() != null) {
            Hawk.put(String.valueOf(UserData.getLoggedInUser().userid), null);
        }

        Intent intent = new Intent(POSThanksActivity.this, POSActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPrintSuccess() {
        runOnUiThread(() -> dismissProgressDialog());
    }

    @Override
    public void onPrintFailed(String error) {
        runOnUiThread(() -> {
            dismissProgressDialog();
            CommonUtil.showToast(error);
        });
    }
}
