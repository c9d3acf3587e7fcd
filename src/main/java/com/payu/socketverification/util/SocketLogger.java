/*
 * Writes the verification's debug lines to logcat under one tag, turning a null message into
 * "null".
 */
package com.payu.socketverification.util;

import android.util.Log;

/**
 * Debug log of the verification.
 */
public final class SocketLogger {
    private SocketLogger() {
    }

    public static void log(String message) {
        Log.d("PayUSocket", String.valueOf(message));
    }
}
