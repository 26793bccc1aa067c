package com.fenvevo.merchant.reader.api;

import android.content.Context;

/**
 * Stand-in for the card-reader SDK's initialiser (the SDK is not served here): keeps the
 * application context; the stand-in reader needs nothing else set up.
 */
public final class SumUpState {

    private static Context appContext;

    private SumUpState() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
