package com.payu.gpay.utils;

import android.util.Log;

/**
 * Debug log of the GPay flow.
 */
public final class AppLogger {
    private AppLogger() {
    }

    public static void log(String message) {
        // String.valueOf turns a null message into the text "null".
        Log.d("PayUGPay", String.valueOf(message));
    }
}
