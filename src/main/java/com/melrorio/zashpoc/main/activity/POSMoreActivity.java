/*
 * Offers extra actions for an open sale passed as "SALE_LIST". It renders the sale into a
 * PrinterView on creation and prints that view as a pre-check. It also starts the customer list,
 * split and credit check screens. Print results arrive through the PrinterCallback methods, which
 * switch to the UI thread before closing the progress dialog. A customer chosen in the list is
 * handed straight back to this activity's own caller, and this screen then closes.
 */
package com.melrorio.zashpoc.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.SaleList;
import com.melrorio.zashpoc.hardware.printer.PrinterManager;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.view.PrinterView;

public class POSMoreActivity extends BaseActivity implements View.OnClickListener, PrinterManager.PrinterCallback {
    @BindView(R.id.printView)
    PrinterView printerView;

    SaleList saleList;
    static final int REQUEST_CODE_DISCOUNT = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_more);
        ButterKnife.bind(this);
        initSwipeToBack();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The receipt view is filled here, so it is ready when the pre-check button is
            // pressed.
            saleList = bundle.getParcelable("SALE_LIST");
            printerView.setItemsList(saleList, true);
        }

        findViewById(R.id.closeBtn).setOnClickListener(this);
        findViewById(R.id.printPreCheckBtn).setOnClickListener(this);
        findViewById(R.id.addClientBtn).setOnClickListener(this);
        findViewById(R.id.splitCheckBtn).setOnClickListener(this);
        findViewById(R.id.creditCheckBtn).setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateAvatarMenu(menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.closeBtn:
                finish();
                break;
            case R.id.printPreCheckBtn:
                // Printing starts only when CommonUtil.hasPrinter reports a printer. The progress
                // dialog shown here is dismissed by either onPrintSuccess or onPrintFailed.
                if (CommonUtil.hasPrinter()) {
                    showProgressDialog();
                    PrinterManager.getInstance(this).printView(printerView, printerView.getWidthPx(),
                            printerView.getHeightPx(), this);
                } else {
                    CommonUtil.showToast(R.string.error_no_printer);
                }
                break;
            case R.id.addClientBtn:
                intent = new Intent(this, POSCustomerListActivity.class);
                // Request code 100 is the one onActivityResult checks for.
                startActivityForResult(intent, 100);
                break;
            case R.id.addDiscountBtn:
                intent = new Intent(this, DiscountActivity.class);
                intent.putExtra("AMOUNT", saleList.amount);
                startActivityForResult(intent, REQUEST_CODE_DISCOUNT);
                break;
            case R.id.splitCheckBtn:
                intent = new Intent(this, POSSplitActivity.class);
                intent.putExtra("SALE_LIST", saleList);
                startActivity(intent);
                break;
            case R.id.creditCheckBtn:
                // A credit check needs a customer account on the sale, so accountId must be above
                // zero; otherwise the user is asked to add a customer.
                if (saleList.accountId > 0) {
                    intent = new Intent(this, CreditCheckActivity.class);
                    intent.putExtra("SALE_LIST", saleList);
                    startActivity(intent);
                } else {
                    CommonUtil.showToast(R.string.label_customer_add);
                }
                break;
        }
    }

    @Override
    public void onPrintSuccess() {
        // runOnUiThread makes the dialog and toast calls run on the main thread, whatever thread
        // PrinterManager reports from.
        runOnUiThread(() -> {
            dismissProgressDialog();
        });
    }

    @Override
    public void onPrintFailed(final String status) {
        runOnUiThread(() -> {
            dismissProgressDialog();
            CommonUtil.showToast(status);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A customer was picked: hand the result back to the caller
        if (requestCode == 100) {
            // A cancelled pick leaves this screen open.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }
}
