/*
 * Stores the current sender's details in a private SharedPreferences file and reads them back by
 * key. setSenderDetail writes all eight values in one edit, and the getters take the key constants
 * defined here plus a default for missing entries. The file name and every key are built from
 * CommonSettingGeSe.getAppName() once, when the class initialises. The app name must therefore be
 * set before this class is first used; a later change is not picked up.
 */
package com.solritra.instantpayoutdmr;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvalia.BeansLib.CommonSettingGeSe;

public class IPPayoutSessionManager {
    private static final String PREFS_NAME = CommonSettingGeSe.getAppName() + "_isSendToken";
    private static final String PREFS_Sender_No_KEY =CommonSettingGeSe.getAppName()+ "_Sender_No_KEY";
    public static final String PREFS_Sender_Mob_No_KEY = CommonSettingGeSe.getAppName() + "_Sender_Mob_No_KEY";
    private static final String PREFS_Sender_Name_KEY = CommonSettingGeSe.getAppName() + "_Sender_Name_KEY";
    private static final String PREFS_Sender_Limit_KEY = CommonSettingGeSe.getAppName() + "_Sender_Limit_KEY";
    static final String PREFS_Verify_Charge_KEY = CommonSettingGeSe.getAppName() + "_Verify_Charge_KEY";
    static final String PREFS_IMPS_Status_KEY = CommonSettingGeSe.getAppName() + "_IMPS_Status_KEY";
    static final String PREFS_NEFT_Status_KEY = CommonSettingGeSe.getAppName() + "_NEFT_Status_KEY";
    static final String PREFS_LOCATION_Enable_KEY = CommonSettingGeSe.getAppName() + "_LOCATION_Enable_KEY";
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;

    /**
     * Leaves settings null; only the Context constructor makes an instance whose methods can be
     * called.
     */
    public IPPayoutSessionManager() {

    }

    public IPPayoutSessionManager(Context context) {
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setSenderDetail(int senderNo,String senderMobNo,String senderName,String senderLimit,
                                String verifyCharge,int impsStatus,
                                int neftStatus,
                                int locationEnable) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after this call already sees the new data.
        editor = settings.edit();
        editor.putInt(PREFS_Sender_No_KEY, senderNo);
        editor.putString(PREFS_Sender_Mob_No_KEY, senderMobNo);
        editor.putString(PREFS_Sender_Name_KEY, senderName);
        editor.putString(PREFS_Sender_Limit_KEY, senderLimit);
        editor.putString(PREFS_Verify_Charge_KEY, verifyCharge);
        editor.putInt(PREFS_IMPS_Status_KEY, impsStatus);
        editor.putInt(PREFS_NEFT_Status_KEY, neftStatus);
        editor.putInt(PREFS_LOCATION_Enable_KEY, locationEnable);
        editor.apply();
    }
    public boolean getBoolean(String key, boolean defaultValue) {
        return settings.getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return settings.getString(key, defaultValue);
    }

    /**
     * Package-private. Reading a key that was stored with another type, such as the string sender
     * limit, throws ClassCastException.
     */
    int getInt(String key, int defaultValue) {
        return settings.getInt(key, defaultValue);
    }
}
