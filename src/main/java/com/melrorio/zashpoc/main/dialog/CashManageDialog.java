/*
 * Shows a titled dialog with a notes field and a PIN entry. Submitting, either with the action
 * button or by completing the PIN, runs manageCashRequest. That method requires a non-empty PIN,
 * dismisses the dialog, then hands notes and PIN to the listener. Title and listener are static
 * and set only through getInstance, so they are shared by every instance and the most recent call
 * wins.
 */
package com.melrorio.zashpoc.main.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.main.listener.CashManageClickListener;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.StringUtil;

public class CashManageDialog extends BaseDialogFragment implements View.OnClickListener {

    MaterialDialog materialDialog;
    /**
     * Static, so a second getInstance call replaces the title and listener of any dialog already
     * created.
     */
    private static String mTitle = "";
    private static CashManageClickListener mListener;

    /**
     * Must be used instead of the constructor; a bare constructor would reuse whatever title and
     * listener the previous call left.
     */
    public static CashManageDialog getInstance(String title, CashManageClickListener listener) {
        mTitle = title;
        mListener = listener;
        return new CashManageDialog();
    }

    EditText notesET;
    PinEntryEditText pinET;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Create a new MaterialDialog instance.
        materialDialog = new MaterialDialog.Builder(getContext())
                .customView(R.layout.dialog_cash_manage, true)
                .cancelable(true)
                .autoDismiss(false)
                .build();

        CommonUtil.setDialogGravity(materialDialog);

        // Initialize view.
        ViewGroup root = (ViewGroup) materialDialog.getView();

        // Looked up from the dialog's whole view, so these ids resolve inside the custom layout.
        notesET = root.findViewById(R.id.notesET);
        pinET = root.findViewById(R.id.pinET);

        TextView titleView = root.findViewById(R.id.titleTV);
        Button actionBtn = root.findViewById(R.id.actionBtn);

        // The same caller-supplied text labels both the header and the action button.
        titleView.setText(mTitle);
        actionBtn.setText(mTitle);
        actionBtn.setOnClickListener(this);

        root.findViewById(R.id.closeBtn).setOnClickListener(this);

        return materialDialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered here because onCreateDialog has already assigned pinET by this point. Filling
        // the last PIN digit submits without a button tap.
        pinET.setOnPinEnteredListener(str -> manageCashRequest());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionBtn:
                manageCashRequest();

                break;

            case R.id.closeBtn:
                materialDialog.dismiss();

                break;
        }
    }

    private void manageCashRequest() {
        String notes = notesET.getText().toString();
        String pin = pinET.getText().toString();

        // Only the PIN is required; empty notes are passed through as an empty string.
        if (StringUtil.isEmpty(pin)) {
            CommonUtil.showToast(R.string.error_pin_required);
            return;
        }

        // Dismisses before notifying, so the listener runs after the dialog has started closing.
        materialDialog.dismiss();

        if (mListener != null) {
            mListener.onActionDone(notes, pin);
        }
    }

}
