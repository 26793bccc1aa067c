package com.melrorio.zashpoc.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.User;
import com.melrorio.zashpoc.dao.model.wrapper.Login;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.main.service.OnlineOrderIntentService;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.JsonUtil;
import com.melrorio.zashpoc.util.ViewUtil;

/**
 * Email and password login. A successful login stores the whole Login payload in UserData and then
 * routes like SplashActivity: FirstSettings on the first login, Main otherwise. It is also the
 * screen a 401, a logout or the PIN screen's logout return to, started with a cleared task.
 */
public class LoginActivity extends BaseActivity {

    EditText emailET;
    EditText passwordET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        emailET = findViewById(R.id.emailET);
        passwordET = findViewById(R.id.passwordET);

        findViewById(R.id.loginBtn).setOnClickListener(v -> validateInput());
        findViewById(R.id.forgotPasswordTV).setOnClickListener(v ->
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class)));
        findViewById(R.id.signUpTV).setOnClickListener(v ->
                startActivity(new Intent(LoginActivity.this, SignUpActivity.class)));

        passwordET.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                validateInput();
                return true;
            }
            return false;
        });
    }

    /**
     * Both fields are required; every empty field shows its error before anything is sent.
     */
    private void validateInput() {
        String email = emailET.getText().toString().trim();
        String password = passwordET.getText().toString();

        boolean error = ViewUtil.validateEmptyEditText(emailET, false);
        error = ViewUtil.validateEmptyEditText(passwordET, error);
        if (error) {
            CommonUtil.showToast(R.string.login_error_fields);
            return;
        }

        hideKeyboard(passwordET);
        sendLoginRequest(email, password);
    }

    private void sendLoginRequest(String email, String password) {
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            ApiClient.getInstance().loginWithEmail(email, password, CommonUtil.getUniqueId(), new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject jsonObject, String message) {
                    dismissProgressDialog();
                    Login login = JsonUtil.getObject(jsonObject, Login.class);
                    // UserData.setUserData needs both the user and the register detail.
                    if (login == null || login.user == null || login.registerDetail == null) {
                        CommonUtil.showSnackbar(findViewById(android.R.id.content), false, getString(R.string.login_error_response), Snackbar.LENGTH_LONG);
                        return;
                    }
                    UserData.setUserData(login);
                    // Same rule as SplashActivity: a user without a plan counts as logged out.
                    if (UserData.getPlan() == null) {
                        UserData.setLoggedInUser(null);
                        CommonUtil.showSnackbar(findViewById(android.R.id.content), false, getString(R.string.login_error_no_plan), Snackbar.LENGTH_LONG);
                        return;
                    }
                    openHome();
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    dismissProgressDialog();
                    // The server's message, e.g. a wrong password.
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, errorMsg, Snackbar.LENGTH_LONG);
                }
            });
        } else {
            showInternetAccessDialog(false);
        }
    }

    /**
     * The logged-in branch of SplashActivity: Crashlytics user id, built-in printers, the online
     * order service (a failure to start it is only logged), then FirstSettings or Main as the new
     * task root.
     */
    private void openHome() {
        User user = UserData.getLoggedInUser();
        try {
            FirebaseCrashlytics.getInstance().setUserId(String.format("%s, %s", user.name, user.email));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        UserData.addBuiltinPrinter();
        try {
            startService(new Intent(LoginActivity.this, OnlineOrderIntentService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent;
        if (user.isfirstlogin) {
            intent = new Intent(LoginActivity.this, FirstSettingsActivity.class);
        } else {
            intent = new Intent(LoginActivity.this, MainActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
