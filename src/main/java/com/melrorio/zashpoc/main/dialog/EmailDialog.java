/*
 * Collects an email address and asks the API to email the invoice whose id arrives in the
 * arguments bundle. onAttach picks up the host as EmailCallbackListener when it implements it. The
 * host is told only when the close button is pressed; a successful send dismisses without
 * notifying it. onCreateDialog reads the invoice id and binds the views with ButterKnife, and the
 * click handling depends on both having happened.
 */
package com.melrorio.zashpoc.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.ViewUtil;

public class EmailDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Implemented by the hosting context to learn that the user closed the dialog.
     */
    public interface EmailCallbackListener {
        void onEmailDialogClose();
    }

    MaterialDialog materialDialog;

    /**
     * Stays 0 when no arguments are set.
     */
    int invoiceId;
    EmailCallbackListener callbackListener;


    @BindView(R.id.emailET)
    EditText emailET;

    @BindView(R.id.closeBtn)
    View closeBtn;

    @BindView(R.id.sendBtn)
    View sendBtn;


    /**
     * The id travels in the arguments bundle, which the fragment framework keeps when it recreates
     * the fragment.
     */
    public static EmailDialog getInstance(int invoiceId) {
        Bundle args = new Bundle();
        args.putInt("INVOICE_ID", invoiceId);

        EmailDialog fragment = new EmailDialog();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Hosts that do not implement the interface leave callbackListener null, so closing only
        // dismisses.
        if (context instanceof EmailDialog.EmailCallbackListener) {
            callbackListener = (EmailDialog.EmailCallbackListener) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();

        if (args != null) {
            invoiceId = args.getInt("INVOICE_ID");
        }

        // Create a new MaterialDialog instance.
        materialDialog = new MaterialDialog.Builder(getContext())
                .customView(R.layout.dialog_email, true)
                .cancelable(true)
                .autoDismiss(false)
                .build();

        CommonUtil.setDialogGravity(materialDialog);

        // Initialize view.
        ViewGroup root = (ViewGroup) materialDialog.getCustomView();
        // Fills emailET, closeBtn and sendBtn through EmailDialog_ViewBinding; it must run before
        // the listeners below are attached.
        ButterKnife.bind(this, root);

        closeBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);

        return materialDialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeBtn:
                handleClose();

                break;

            case R.id.sendBtn:
                sendEmailRequest();

                break;
        }
    }

    private void sendEmailRequest() {
        final String email = ViewUtil.getText(emailET);

        // A true result from the validator aborts the send before any network check.
        if (ViewUtil.validateEmptyEditText(emailET, false)) {
            return;
        }

        if (CommonUtil.isConnectedToNetwork()) {
            // The progress dialog is anchored on this dialog's custom view rather than the
            // fragment view.
            showProgressDialog(materialDialog.getCustomView());

            // Apart from the invoice id and email, the remaining arguments are passed as fixed
            // values: 0, three empty strings and false.
            ApiClient.getInstance().emailInvoice(invoiceId, 0, email, "", "", "", false, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject result, String message) {
                    dismissProgressDialog();
                    CommonUtil.showToast(message);

                    // Dismissed only on success; on error the dialog stays open so the user can
                    // correct the address and resend.
                    materialDialog.dismiss();
                }

                @Override
                public void onError(int code, String message) {
                    dismissProgressDialog();
                    CommonUtil.showToast(message);
                }
            });
        } else {
            // Offline: the host BaseActivity, if any, shows its internet dialog, passing isRetry
            // as false.
            showInternetAccessDialog(false);
        }
    }

    private void handleClose() {
        materialDialog.dismiss();

        if (callbackListener != null) {
            callbackListener.onEmailDialogClose();
        }
    }

}
