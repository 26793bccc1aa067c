package com.melrorio.zashpoc.main.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melrorio.zashpoc.R;

/**
 * Welcome screen for a device with no logged-in user (SplashActivity routes here). It offers
 * logging in to an existing account or creating a new one.
 */
public class LandingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);

        findViewById(R.id.loginBtn).setOnClickListener(v ->
                startActivity(new Intent(LandingActivity.this, LoginActivity.class)));
        findViewById(R.id.signUpBtn).setOnClickListener(v ->
                startActivity(new Intent(LandingActivity.this, SignUpActivity.class)));
    }
}
