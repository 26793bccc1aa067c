package com.fenvevo.android.logging;

/**
 * Stand-in for the card-reader SDK's logger (the SDK is not served here): writes the message to
 * the Android log as an error.
 */
public final class Log {

    private static final String TAG = "CardReader";

    private Log() {
    }

    public static void e(String message) {
        android.util.Log.e(TAG, String.valueOf(message));
    }
}
