/*
 * Shows a parked sale through SaleItemActivity and adds two actions: delete it on the server after
 * confirmation, or reopen it in POSActivity to continue the sale. Both paths set RESULT_OK and
 * finish; a failed delete keeps the screen open and shows the server's message.
 */
package com.melrorio.zashpoc.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.SaleList;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.util.CommonUtil;

public class ParkDetailActivity extends SaleItemActivity {


    /**
     * Packs the sale as a parcelable under SALE_LIST and its type under SALE_TYPE.
     */
    public static Intent getInstance(Context context, SaleList saleList, int saleType) {
        Intent intent = new Intent(context, ParkDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("SALE_LIST", saleList);
        bundle.putInt("SALE_TYPE", saleType);
        intent.putExtras(bundle);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View view) {
        // super.onClick runs for every click before the two action ids are checked.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.actionBtnLeft:
                showDeleteDialog(saleList.invoiceId);
                break;
            case R.id.actionBtnRight:
                // The same sale goes to POSActivity, and this screen then finishes with RESULT_OK.
                Intent startIntent = new Intent(ParkDetailActivity.this, POSActivity.class);
                startIntent.putExtra("SALE_LIST", saleList);
                startActivity(startIntent);
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * The delete request is sent only on the positive button; gravity is adjusted after the dialog
     * is shown.
     */
    private void showDeleteDialog(int invoiceId) {
        MaterialDialog parkItemDialog = new MaterialDialog.Builder(this)
                .title(R.string.dialog_title_delete)
                .content(R.string.dialog_desc_delete)
                .positiveText(R.string.action_yes)
                .negativeText(R.string.action_no)
                .onPositive((dialog, which) -> sendDeleteParkedItemRequest(invoiceId))
                .show();
        CommonUtil.setDialogGravity(parkItemDialog);

    }

    private void sendDeleteParkedItemRequest(int invoiceId) {
        // Offline, no request is made and the internet dialog is shown; online, the progress
        // dialog stays up until either callback dismisses it.
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            ApiClient.getInstance().cancelParkItem(invoiceId, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject responseObject, String message) {
                    dismissProgressDialog();
                    setResult(RESULT_OK);
                    finish();

                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    dismissProgressDialog();
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, errorMessage, 0);
                }
            });
        } else {
            showInternetAccessDialog(false);
        }
    }
}
