/*
 * Asks ConnectivityManager on every call, so the answer is for that moment.
 */
package com.pelbevik.aepslib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class ConnectivityCheckUtility {

    /**
     * Any Context works; it is only used to reach the system service.
     */
    private final Context context;

    public ConnectivityCheckUtility(Context context) {
        this.context = context;
    }

    public boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No service, no active network, or one still connecting all give false.
        return info != null && info.isConnected();
    }
}
