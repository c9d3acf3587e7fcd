/*
 * Wraps one private SharedPreferences file that stores the current sender's details and reads them
 * back by key. The file name and every key are prefixed with the app name from CommonSettingGeSe,
 * so each app built on this code keeps its own values. setSenderDetail writes five values in a
 * single edit, and the getters take any key plus a default.
 */
package com.solritra.TPDMR;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvalia.BeansLib.CommonSettingGeSe;

public class TPSessionManager {
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;
    private static final String PREFS_NAME = CommonSettingGeSe.getAppName() + "_isSendToken";
    private static final String PREFS_Sender_No_KEY = CommonSettingGeSe.getAppName() + "_Sender_No_KEY";
    private static final String PREFS_Sender_Name_KEY = CommonSettingGeSe.getAppName() + "_Sender_Name_KEY";
    public static final String PREFS_Sender_Mob_No_KEY = CommonSettingGeSe.getAppName() + "_Sender_Mob_No_KEY";
    private static final String PREFS_Sender_Limit_KEY = CommonSettingGeSe.getAppName() + "_Sender_Limit_KEY";
    static final String PREFS_Verify_Charge_KEY = CommonSettingGeSe.getAppName() + "_Verify_Charge_KEY";
    static final String PREFS_IMPS_Status_KEY = CommonSettingGeSe.getAppName() + "_IMPS_Status_KEY";
    static final String PREFS_NEFT_Status_KEY = CommonSettingGeSe.getAppName() + "_NEFT_Status_KEY";
   static final String PREFS_LOCATION_Enable_KEY = CommonSettingGeSe.getAppName() + "_LOCATION_Enable_KEY";

    public TPSessionManager() {
    }

    public TPSessionManager(Context context) {
        // settings is assigned only here. An instance made with the no-argument constructor has no
        // preferences behind it.
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setSenderDetail(String strSenderNo, String strSenderName, int impsStatus, int neftStatus,  String verifyCharge) {
        editor = settings.edit();
        // The sender number is stored under the mobile-number key, which is public so other
        // classes can read it through getString.
        editor.putString(PREFS_Sender_Mob_No_KEY, strSenderNo);
        editor.putString(PREFS_Sender_Name_KEY, strSenderName);
        editor.putInt(PREFS_IMPS_Status_KEY, impsStatus);
        editor.putInt(PREFS_NEFT_Status_KEY, neftStatus);
        editor.putString(PREFS_Verify_Charge_KEY, verifyCharge);
        // apply updates the in-memory values at once and writes them to disk in the background, so
        // reads that follow see the new values immediately.
        editor.apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return settings.getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return settings.getString(key, defValue);
    }

    /**
     * This getter is package-private, as are the IMPS and NEFT status keys it would read.
     */
    int getInt(String key, int defValue) {
        return settings.getInt(key, defValue);
    }
}
