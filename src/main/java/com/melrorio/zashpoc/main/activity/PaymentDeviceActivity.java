/*
 * Lets the user turn the card-reader payment option on or off. The "PAYMENT_OPTION" preference
 * holds "SUM_UP" when the option is active, and updatePaymentButton labels the menu Activated or
 * Add from it. Activation takes two steps: SumupTokenActivity returns RESULT_OK under
 * REQUEST_SUMUP_CODE, then the stored access token goes to SumUpAPI.openLoginActivity under
 * REQUEST_SUMUP_LOGIN. When that login screen returns, the option is saved. Deactivating logs out
 * and deletes the preference.
 */
package com.melrorio.zashpoc.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvevo.merchant.reader.api.SumUpAPI;
import com.fenvevo.merchant.reader.api.SumUpLogin;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.storage.SharedPreference;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.StringUtil;
import com.melrorio.zashpoc.view.HardwareMenu;

public class PaymentDeviceActivity extends BaseActivity {

    /**
     * The two request codes tell onActivityResult which of the two activation steps has returned.
     */
    private static final int REQUEST_SUMUP_CODE = 0;
    private static final int REQUEST_SUMUP_LOGIN = 1;

    @BindView(R.id.sumupMenu)
    HardwareMenu sumupMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_device);
        ButterKnife.bind(this);

        initToolbar(R.string.home_menu_application);
        sumupMenu.setOnClickListener(v -> {
            handleSumUpClick();
        });

        updatePaymentButton();
    }

    private void updatePaymentButton() {
        String paymentOption = SharedPreference.getStringPreferences("PAYMENT_OPTION");
        if(!StringUtil.isEmpty(paymentOption) && paymentOption.equals("SUM_UP")) {
            sumupMenu.setBtnTitle(getString(R.string.nav_activated));
        } else {
            sumupMenu.setBtnTitle(getString(R.string.nav_add));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateAvatarMenu(menu);
        return true;
    }

    private void handleSumUpClick() {
        String paymentOption = SharedPreference.getStringPreferences("PAYMENT_OPTION");
        String accessToken = SharedPreference.getStringPreferences("SUMUP_ACCESS_TOKEN");

        // The option is turned off only when it is set and a token is stored; if it is set but the
        // token is empty, the token flow runs again.
        if(paymentOption.equals("SUM_UP") && !StringUtil.isEmpty(accessToken)) {
            SumUpAPI.logout();
            SharedPreference.deletePreference("PAYMENT_OPTION");
            updatePaymentButton();
        } else {
            Intent intent = new Intent(this, SumupTokenActivity.class);
            startActivityForResult(intent, REQUEST_SUMUP_CODE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_SUMUP_CODE && resultCode == Activity.RESULT_OK) {
            String token = SharedPreference.getStringPreferences("SUMUP_ACCESS_TOKEN");
            // Reads the token that the token step stored under SUMUP_ACCESS_TOKEN.
            SumUpLogin sumUpLogin = SumUpLogin.builder("YOUR_SUMUP_AFFILIATE_KEY").accessToken(token).build();
            SumUpAPI.openLoginActivity(PaymentDeviceActivity.this, sumUpLogin, REQUEST_SUMUP_LOGIN);
        } else if(requestCode == REQUEST_SUMUP_LOGIN) {
            if(resultCode == SumUpAPI.RESULT_SUCCESSFUL) {
                CommonUtil.showToast(R.string.message_sumup_login);
            } else if(resultCode == SumUpAPI.RESULT_ALREADY_LOGGED_IN) {
                CommonUtil.showToast(R.string.message_sumup_already_loggedin);
            }
            SharedPreference.updatePreferences("PAYMENT_OPTION", "SUM_UP");
            updatePaymentButton();
        }
    }

}
