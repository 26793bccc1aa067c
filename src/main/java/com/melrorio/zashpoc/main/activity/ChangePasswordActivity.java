/*
 * Form that sends the current and new passwords to the API's change-password call. Before sending
 * it requires all three fields to be non-empty, the new password to match its confirmation, and a
 * network connection. On success the server's message is shown, and its dialog button closes the
 * screen. On error the current-password field is cleared and the message is shown. A link opens
 * the forgot-password screen.
 */
package com.melrorio.zashpoc.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.ViewUtil;

public class ChangePasswordActivity extends BaseActivity {

    @BindView(R.id.currentPassET)EditText currentPassET;
    @BindView(R.id.passwordET)EditText passwordET;
    @BindView(R.id.confirmPasswordET)EditText confirmPasswordET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_password);
        ButterKnife.bind(this);

        initToolbar(R.string.label_change_password);
        initSwipeToBack();

        findViewById(R.id.updateBtn).setOnClickListener(view -> sendChangePasswordRequest());
        findViewById(R.id.forgotPasswordTV).setOnClickListener(view -> startActivity(new Intent(this, ForgotPasswordActivity.class)));
    }

    private void sendChangePasswordRequest() {
        String oldPassword = currentPassET.getText().toString();
        String password = passwordET.getText().toString();
        String confirmPassword = confirmPasswordET.getText().toString();

        // each check returns true once any field so far is empty
        boolean cancel = ViewUtil.validateEmptyEditText(currentPassET, false);
        cancel = ViewUtil.validateEmptyEditText(passwordET, cancel);
        if(ViewUtil.validateEmptyEditText(confirmPasswordET, cancel)){
            return;
        }
        // The comparison is exact and case-sensitive, so "abc1" and "abc1 " count as a mismatch.
        if(!password.equals(confirmPassword)){
            CommonUtil.showToast(R.string.error_password_unmatch);
            return;
        }

        if(!CommonUtil.isConnectedToNetwork()) {
            showInternetAccessDialog(false);
            return;
        }

        showProgressDialog();
        ApiClient.getInstance().changePassword(oldPassword, password, new APICallbackListener() {
            @Override
            public void onSuccess(JsonObject result, String message) {
                dismissProgressDialog();
                CommonUtil.createAlertDialog(ChangePasswordActivity.this, getString(R.string.label_change_password), message, (dialog, which) -> finish()).show();
            }

            @Override
            public void onError(int statusCode, String message) {
                dismissProgressDialog();
                // Only the current password is cleared after a failure; the new and confirm fields
                // keep their text for another attempt.
                currentPassET.setText("");
                CommonUtil.createAlertDialog(ChangePasswordActivity.this, getString(R.string.label_error), message, null).show();
            }
        });
    }
}
