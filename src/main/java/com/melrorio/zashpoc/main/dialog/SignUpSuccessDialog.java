package com.melrorio.zashpoc.main.dialog;

import android.content.Intent;
import android.os.Bundle;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.main.activity.BaseActivity;
import com.melrorio.zashpoc.main.activity.LoginActivity;

/**
 * Confirmation shown as an activity after a successful sign-up. Its button, and Back, go to
 * LoginActivity as a fresh task, so the sign-up form is not returned to.
 */
public class SignUpSuccessDialog extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sign_up_success);
        setFinishOnTouchOutside(false);

        findViewById(R.id.loginBtn).setOnClickListener(v -> openLogin());
    }

    @Override
    public void onBackPressed() {
        openLogin();
    }

    private void openLogin() {
        Intent intent = new Intent(SignUpSuccessDialog.this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
