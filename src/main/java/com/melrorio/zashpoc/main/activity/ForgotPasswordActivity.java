/*
 * Collects an email address, prefilled from the logged-in user when there is one, and sends a
 * reset request through ApiClient.forgotPassword along with the device's unique id. The send
 * button runs three steps in order: the empty-field check, then the connectivity check, then the
 * request. Success shows the server's message in an alert whose button closes the screen. Failure
 * leaves the screen open and shows the error in a snackbar.
 */
package com.melrorio.zashpoc.main.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.User;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.StringUtil;
import com.melrorio.zashpoc.util.ViewUtil;

/**
 * Asks the server to send password reset instructions to an email address. Reached from
 * LoginActivity (logged out) and ChangePasswordActivity (logged in; the email is prefilled).
 */
public class ForgotPasswordActivity extends BaseActivity {

    EditText emailET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        initToolbar(R.string.forgot_title);
        initSwipeToBack();

        emailET = findViewById(R.id.emailET);
        User user = UserData.getLoggedInUser();
        // Both null checks matter, so a visitor who is not logged in, or a user with no stored
        // email, starts with an empty field.
        if (user != null && user.email != null) {
            emailET.setText(user.email);
        }

        findViewById(R.id.sendBtn).setOnClickListener(v -> sendForgotPasswordRequest());
    }

    private void sendForgotPasswordRequest() {
        // A true result means the field is empty and already shows its error, so no request is
        // sent.
        if (ViewUtil.validateEmptyEditText(emailET, false)) {
            return;
        }
        String email = emailET.getText().toString().trim();

        // This check runs before the progress dialog opens, so an offline tap leaves no spinner to
        // dismiss.
        if (!CommonUtil.isConnectedToNetwork()) {
            showInternetAccessDialog(false);
            return;
        }

        hideKeyboard(emailET);
        showProgressDialog();
        ApiClient.getInstance().forgotPassword(email, CommonUtil.getUniqueId(), new APICallbackListener() {
            @Override
            public void onSuccess(JsonObject jsonObject, String message) {
                dismissProgressDialog();
                // The screen closes once the user has read the server's message.
                String text = StringUtil.isEmpty(message) ? getString(R.string.forgot_sent) : message;
                CommonUtil.createAlertDialog(ForgotPasswordActivity.this, getString(R.string.forgot_title), text,
                        (dialog, which) -> finish()).show();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // The screen stays open so the user can correct the address and tap send again.
                dismissProgressDialog();
                CommonUtil.showSnackbar(findViewById(android.R.id.content), false, errorMsg, Snackbar.LENGTH_LONG);
            }
        });
    }
}
