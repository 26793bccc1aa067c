/*
 * A sale-detail screen built on SaleItemActivity that adds email, print and refund actions to
 * three action buttons. getInstance packs the sale and its type into the launching intent. The
 * refund screen is started for a result, and a RESULT_OK from it closes this screen and passes
 * RESULT_OK on to the caller.
 */
package com.melrorio.zashpoc.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.SaleList;
import com.melrorio.zashpoc.hardware.printer.PrinterManager;
import com.melrorio.zashpoc.main.dialog.EmailDialog;
import com.melrorio.zashpoc.util.CommonUtil;

/**
 * Activity to show sale details
 */

public class SaleDetailActivity extends SaleItemActivity implements PrinterManager.PrinterCallback {

    /**
     * Builds the launch intent, storing the sale as a Parcelable under SALE_LIST and the type as
     * an int under SALE_TYPE.
     */
    public static Intent getInstance(Context context, SaleList saleList, int type) {
        Intent intent = new Intent(context, SaleDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("SALE_LIST", saleList);
        bundle.putInt("SALE_TYPE", type);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View view) {
        // The parent handles the click first, then the three action buttons below are handled
        // here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.actionBtnLeft:
                // Emails using the sale's invoiceId, with "email" as the fragment tag.
                EmailDialog.getInstance(saleList.invoiceId).show(getSupportFragmentManager(), "email");
                break;
            case R.id.actionBtnMiddle:
                if (CommonUtil.hasPrinter()) {
                    showProgressDialog();
                    // Prints printerView at its own pixel width and height, and reports back
                    // through this activity's PrinterCallback methods.
                    PrinterManager.getInstance(this).printView(printerView, printerView.getWidthPx(), printerView.getHeightPx(), this);
                } else {
                    CommonUtil.showToast(R.string.error_no_printer);
                }
                break;
            case R.id.actionBtnRight:
                Intent intent = new Intent(this, RefundActivity.class);
                intent.putExtra("SALE_LIST", saleList);
                // Passes the same sale to RefundActivity and starts it with request code 100.
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request that returns RESULT_OK closes this screen; only the refund screen is started
        // for a result here.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onPrintSuccess() {
        // The print result is handled on the UI thread because the dialog and toast need it.
        runOnUiThread(()->dismissProgressDialog());
    }

    @Override
    public void onPrintFailed(String error) {
        runOnUiThread(() -> {
            dismissProgressDialog();
            CommonUtil.showToast(error);
        });
    }
}
