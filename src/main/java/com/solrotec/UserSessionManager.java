/*
 * Stores and reads one string setting, under the key "offer", in the app's default
 * SharedPreferences.
 */
package com.solrotec;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class UserSessionManager {

    private SharedPreferences prefs;

    public UserSessionManager(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setAutoCheCkOffer(String isAutoCheckoffers) {
        // commit() writes to storage synchronously before returning.
        prefs.edit().putString("offer", isAutoCheckoffers).commit();
    }

    public String getAutoCheCkOffer() {
        // Returns an empty string when the value has never been set.
        String isAutoCheckoffers = prefs.getString("offer", "");
        return isAutoCheckoffers;
    }



}
