/*
 * Collects a recipient address and asks the server to mail the transaction report for a fixed
 * period. getInstance stores the period and an optional address in arguments, and onCreateDialog
 * restores them, fills in missing dates, prefills the field and shows the period. The send button
 * runs sendEmailRequest, which validates the address and the network before calling
 * emailTransactionsData with the two dates, the sender and the recipient.
 */
package com.melrorio.zashpoc.main.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.User;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.DateUtil;
import com.melrorio.zashpoc.util.StringUtil;
import com.melrorio.zashpoc.util.ViewUtil;

import java.util.Date;

/**
 * Sends the transaction report of a period to an e-mail address.
 */
public class ReportEmailDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Kept so the success callback can dismiss it and the progress overlay can use its custom
     * view.
     */
    MaterialDialog materialDialog;

    /**
     * Set from arguments in onCreateDialog; a missing start becomes the current time.
     */
    Date startDate;
    Date endDate;
    String email;

    EditText emailET;

    /**
     * The period and an optional address to prefill go into arguments so they survive fragment
     * recreation.
     */
    public static ReportEmailDialog getInstance(Date startDate, Date endDate, String email) {
        Bundle args = new Bundle();
        args.putSerializable("START_DATE", startDate);
        args.putSerializable("END_DATE", endDate);
        args.putString("EMAIL", email);

        ReportEmailDialog fragment = new ReportEmailDialog();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            startDate = (Date) args.getSerializable("START_DATE");
            endDate = (Date) args.getSerializable("END_DATE");
            email = args.getString("EMAIL");
        }
        // Without a period the report covers today.
        if (startDate == null) startDate = new Date();
        // A missing end date takes the start date, so passing only a start covers that single day.
        if (endDate == null) endDate = startDate;

        // Create a new MaterialDialog instance.
        materialDialog = new MaterialDialog.Builder(getContext())
                .customView(R.layout.dialog_report_email, true)
                .cancelable(true)
                .autoDismiss(false)
                .build();

        CommonUtil.setDialogGravity(materialDialog);

        // Initialize view.
        ViewGroup root = (ViewGroup) materialDialog.getCustomView();

        emailET = root.findViewById(R.id.emailET);
        // Prefills only a non-empty address; otherwise the field keeps its layout default.
        if (!StringUtil.isEmpty(email)) {
            emailET.setText(email);
        }

        TextView periodTV = root.findViewById(R.id.periodTV);
        // Both ends use the same pattern, so when the end equals the start the same day appears on
        // both sides.
        periodTV.setText(DateUtil.formatDate(startDate, "dd MMM, yyyy") + " - " + DateUtil.formatDate(endDate, "dd MMM, yyyy"));

        root.findViewById(R.id.closeBtn).setOnClickListener(this);
        root.findViewById(R.id.sendBtn).setOnClickListener(this);

        return materialDialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeBtn:
                // Closes without sending.
                dismiss();

                break;

            case R.id.sendBtn:
                sendEmailRequest();

                break;
        }
    }

    private void sendEmailRequest() {
        // Trimmed so leading or trailing spaces don't fail the address pattern check.
        final String to = ViewUtil.getText(emailET).trim();

        // An empty field gets the required-field error, a malformed address its own.
        if (ViewUtil.validateEmptyEditText(emailET, false)) {
            return;
        }
        // The address is checked against Android's built-in e-mail pattern. On a mismatch the
        // error shows on the field and nothing is sent.
        if (!Patterns.EMAIL_ADDRESS.matcher(to).matches()) {
            emailET.setError(getString(R.string.error_invalid_email));
            return;
        }

        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog(materialDialog.getCustomView());

            // The period goes as eight-digit dates, as the report request sends it; the report is
            // sent from the logged-in user's address.
            User user = UserData.getLoggedInUser();
            // An empty sender is sent when no user is logged in or the user has no address.
            String from = user != null && user.email != null ? user.email : "";

            ApiClient.getInstance().emailTransactionsData(DateUtil.formatDate(startDate, "yyyyMMdd"),
                    DateUtil.formatDate(endDate, "yyyyMMdd"), from, to, new APICallbackListener() {
                        @Override
                        public void onSuccess(JsonObject result, String message) {
                            dismissProgressDialog();
                            CommonUtil.showToast(message);

                            // Only success closes the dialog, so the address stays for a retry.
                            materialDialog.dismiss();
                        }

                        @Override
                        public void onError(int code, String message) {
                            // The dialog stays open with the typed address after the message is
                            // shown.
                            dismissProgressDialog();
                            CommonUtil.showToast(message);
                        }
                    });
        } else {
            // Offline, nothing is sent and the dialog stays open.
            showInternetAccessDialog(false);
        }
    }

}
