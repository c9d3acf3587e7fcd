package com.norvalia.HelperLib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the push token, whether the server has it, the last login response and a few member
 * values in the app's private preferences.
 */
public class SessionManage {

    /**
     * Every value of this class, the free keys of setbankstrinf and setString included, shares
     * this one preferences file.
     */
    private static final String PREFS_NAME = "isSendToken";
    private static final String PREFS_Token = "Token";
    private static final String PREFS_TokenStatus = "TokenStatus";
    public static final String PREFS_CustomerNumber = "CustomerNumber";

    private SharedPreferences settings;

    public SessionManage(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setToken(String token) {
        // apply() writes to disk in the background, but a read right after it in the same process
        // already sees the new value.
        settings.edit().putString(PREFS_Token, token).apply();
    }

    /** The stored push token, "" when none. */
    public String getToken() {
        return settings.getString(PREFS_Token, "");
    }

    /** Whether the server has accepted the stored token. */
    public void setTokenStatus(boolean sent) {
        settings.edit().putBoolean(PREFS_TokenStatus, sent).apply();
    }

    public boolean getTokenStatus() {
        return settings.getBoolean(PREFS_TokenStatus, false);
    }

    public void setbankstrinf(String key, String value) {
        // Any key is accepted, so a key of "Token" or "TokenStatus" overwrites the push token or
        // its status.
        settings.edit().putString(key, value).apply();
    }

    /** The text stored under key by setbankstrinf, "" when none. */
    public String getBankStrValue(String key) {
        return settings.getString(key, "");
    }

    public void setString(String key, String value) {
        settings.edit().putString(key, value).apply();
    }
}
