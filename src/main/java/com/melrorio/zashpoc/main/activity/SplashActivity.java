/*
 * Shows the splash layout for one second, then picks the next screen and finishes itself. When no
 * plan is stored, the logged-in user is cleared first, which sends the flow to the landing screen.
 * For a logged-in user it tags crash reports with the user's name and e-mail, adds the built-in
 * printer, starts the online-order service, and then opens the first-settings screen on a first
 * login or the main screen otherwise.
 */
package com.melrorio.zashpoc.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.User;
import com.melrorio.zashpoc.main.service.OnlineOrderIntentService;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // A Handler created without a looper uses the current thread's looper, which here is the
        // main thread, so the block runs there after 1000 ms.
        new Handler().postDelayed(() -> {
            if(UserData.getPlan() == null) UserData.setLoggedInUser(null);
            Intent intent = new Intent(SplashActivity.this, LandingActivity.class);
            if (UserData.isUserLoggedIn()) {
                // A failure while tagging crash reports is printed and ignored, so navigation
                // still goes ahead.
                try {
                    User u = UserData.getLoggedInUser();
                    if (u != null) {
                        FirebaseCrashlytics.getInstance().setUserId(String.format("%s, %s", u.name, u.email));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                UserData.addBuiltinPrinter();
                if (UserData.getLoggedInUser().isfirstlogin) {
                    try {
                        startService(new Intent(SplashActivity.this, OnlineOrderIntentService.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    intent = new Intent(SplashActivity.this, FirstSettingsActivity.class);
                } else {
                    // The last logged-in user is saved only on the later-login path, and only when
                    // the device is not locked.
                    if(!UserData.isLockDevice()) UserData.setLastLoggedInUser(UserData.getLoggedInUser());
                    try {
                        startService(new Intent(SplashActivity.this, OnlineOrderIntentService.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    intent = new Intent(SplashActivity.this, MainActivity.class);
                }
            }

            startActivity(intent);
            // Finishing removes the splash screen, so going back from the next screen does not
            // return here.
            finish();
        }, 1000);
    }
}
