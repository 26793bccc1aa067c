package com.fenvevo.merchant.reader.api;

import android.app.Activity;
import android.content.Intent;

import java.math.BigDecimal;

/**
 * Stand-in for the card-reader SDK's entry point (the SDK is not served here). Login and checkout
 * start ReaderStandInActivity for a result, which answers at once like a payment device would:
 * resultCode 1 on success, another code with an "smp-message" extra otherwise. What it answers is
 * set by the public switches below, which only test code changes; by default the login fails and
 * every payment is declined.
 */
public final class SumUpAPI {

    public static final int RESULT_SUCCESSFUL = 1;
    public static final int RESULT_FAILED = 2;
    public static final int RESULT_ALREADY_LOGGED_IN = 11;

    /** Whether the stand-in login succeeds. */
    public static boolean standInLoginSucceeds = false;
    /** Whether the stand-in reader approves a payment. */
    public static boolean standInApprove = false;
    /** Total of the last checkout started (null before any). */
    public static BigDecimal lastCheckoutTotal;

    private static boolean loggedIn = false;

    private SumUpAPI() {
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    static void setLoggedIn(boolean value) {
        loggedIn = value;
    }

    public static void logout() {
        loggedIn = false;
    }

    public static void openLoginActivity(Activity activity, SumUpLogin login, int requestCode) {
        Intent intent = new Intent(activity, ReaderStandInActivity.class);
        intent.putExtra(ReaderStandInActivity.EXTRA_ACTION, ReaderStandInActivity.ACTION_LOGIN);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void checkout(Activity activity, SumUpPayment payment, int requestCode) {
        lastCheckoutTotal = payment.getTotal();
        Intent intent = new Intent(activity, ReaderStandInActivity.class);
        intent.putExtra(ReaderStandInActivity.EXTRA_ACTION, ReaderStandInActivity.ACTION_CHECKOUT);
        intent.putExtra(ReaderStandInActivity.EXTRA_TOTAL, payment.getTotal());
        intent.putExtra(ReaderStandInActivity.EXTRA_CURRENCY,
                payment.getCurrency() == null ? null : payment.getCurrency().name());
        activity.startActivityForResult(intent, requestCode);
    }
}
