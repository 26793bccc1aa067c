/*
 * A non-cancelable alert saying the register is closed, with texts fixed in onCreateDialog. The
 * action button opens RegisterActivity and leaves the alert showing. The close button posts a
 * MessageEvent with registerClose set on the default EventBus, then dismisses. The back key
 * forwards a back press to the host activity and dismisses the alert.
 */
package com.melrorio.zashpoc.main.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.MessageEvent;
import com.melrorio.zashpoc.main.activity.RegisterActivity;
import com.melrorio.zashpoc.util.CommonUtil;

import org.greenrobot.eventbus.EventBus;

public class RegisterAlertDialog extends BaseDialogFragment implements View.OnClickListener {

    MaterialDialog materialDialog;
    private Button actionBtn;

    public static RegisterAlertDialog getInstance() {
        return new RegisterAlertDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Create a new MaterialDialog instance.
        materialDialog = new MaterialDialog.Builder(getContext())
                .customView(R.layout.dialog_alert, true)
                .cancelable(false)
                .autoDismiss(false)
                .build();

        // Applied after build so that it acts on the finished dialog.
        CommonUtil.setDialogGravity(materialDialog);

        // Initialize view.
        ViewGroup root = (ViewGroup) materialDialog.getView();

        TextView titleView = root.findViewById(R.id.titleTV);
        titleView.setText(R.string.label_register_closed);

        TextView messageView = root.findViewById(R.id.messageTV);
        messageView.setText(R.string.message_register_close);

        actionBtn = root.findViewById(R.id.actionBtn);
        actionBtn.setText(R.string.label_open_register);
        actionBtn.setOnClickListener(this);

        root.findViewById(R.id.closeBtn).setOnClickListener(this);

        // Returns true for every key, so no key event reaches the dialog's default handling. Only
        // back triggers the activity's onBackPressed and dismissal.
        materialDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().onBackPressed();

                    materialDialog.dismiss();
                }

                return true;
            }
        });

        return materialDialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionBtn:
                // The button is disabled, then re-enabled after 300 ms when RegisterActivity
                // starts, so a quick double tap launches it only once.
                actionBtn.setEnabled(false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        actionBtn.setEnabled(true);

                        startActivity(new Intent(getActivity(), RegisterActivity.class));
                    }
                }, 300);

                break;

            case R.id.closeBtn:
                // Posted before dismissing, so subscribers learn the user declined to open the
                // register.
                MessageEvent message = new MessageEvent();
                message.setRegisterClose(true);

                EventBus.getDefault().post(message);
                materialDialog.dismiss();

                break;
        }
    }

}
