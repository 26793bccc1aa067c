package com.fenvevo.merchant.reader.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvevo.merchant.reader.models.TransactionInfo;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for the card-reader SDK's login and payment screens (the SDK is not served here): sets
 * its result from the SumUpAPI switches and finishes in onCreate, without showing anything.
 * Login: 11 if a session exists, 1 (and a session) if standInLoginSucceeds, else 2 with
 * "smp-message" "Not logged in". Checkout: 1 with a "tx-info" TransactionInfo carrying a new
 * transaction code if standInApprove, else 2 with "smp-message" "Declined".
 */
public class ReaderStandInActivity extends Activity {

    static final String EXTRA_ACTION = "stand-in-action";
    static final String EXTRA_TOTAL = "stand-in-total";
    static final String EXTRA_CURRENCY = "stand-in-currency";
    static final String ACTION_LOGIN = "login";
    static final String ACTION_CHECKOUT = "checkout";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Intent result = new Intent();
        if (ACTION_CHECKOUT.equals(request.getStringExtra(EXTRA_ACTION))) {
            if (SumUpAPI.standInApprove) {
                String code = "TX" + UUID.randomUUID().toString().replace("-", "")
                        .substring(0, 10).toUpperCase(Locale.ROOT);
                BigDecimal total = (BigDecimal) request.getSerializableExtra(EXTRA_TOTAL);
                result.putExtra("tx-info",
                        new TransactionInfo(code, total, request.getStringExtra(EXTRA_CURRENCY)));
                setResult(SumUpAPI.RESULT_SUCCESSFUL, result);
            } else {
                result.putExtra("smp-message", "Declined");
                setResult(SumUpAPI.RESULT_FAILED, result);
            }
        } else if (SumUpAPI.isLoggedIn()) {
            result.putExtra("smp-message", "Already logged in");
            setResult(SumUpAPI.RESULT_ALREADY_LOGGED_IN, result);
        } else if (SumUpAPI.standInLoginSucceeds) {
            SumUpAPI.setLoggedIn(true);
            setResult(SumUpAPI.RESULT_SUCCESSFUL, result);
        } else {
            result.putExtra("smp-message", "Not logged in");
            setResult(SumUpAPI.RESULT_FAILED, result);
        }
        finish();
    }
}
