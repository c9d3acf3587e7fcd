/*
 * Wraps one private SharedPreferences file that stores the current sender's details.
 * setSenderDetail writes eight values in one batch, and the typed getters read any key back with a
 * default from the caller. The file name and every key are prefixed with
 * CommonSettingGeSe.getAppName().
 */
package com.solritra.ipmoneytransfer;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvalia.BeansLib.CommonSettingGeSe;

public class IPSessionManager {
    // Shared Preferences
    private SharedPreferences settings;
    /**
     * These names are computed once, when the class is first initialized. The app name must
     * therefore be set before then, and a later change does not rename them.
     */
    private static final String PREFS_NAME = CommonSettingGeSe.getAppName() + "_isSendToken";
    static final String PREFS_Verify_Charge_KEY = CommonSettingGeSe.getAppName() + "_Verify_Charge_KEY";
    static final String PREFS_IMPS_Status_KEY = CommonSettingGeSe.getAppName() + "_IMPS_Status_KEY";
    static final String PREFS_NEFT_Status_KEY = CommonSettingGeSe.getAppName() + "_NEFT_Status_KEY";
    static final String PREFS_LOCATION_Enable_KEY = CommonSettingGeSe.getAppName() + "_LOCATION_Enable_KEY";
    private static final String PREFS_Sender_Name_KEY = CommonSettingGeSe.getAppName() + "_Sender_Name_KEY";
    private static final String PREFS_Sender_Limit_KEY = CommonSettingGeSe.getAppName() + "_Sender_Limit_KEY";
    public static final String PREFS_Sender_Mob_No_KEY = CommonSettingGeSe.getAppName() + "_Sender_Mob_No_KEY";
    private static final String PREFS_Sender_No_KEY = CommonSettingGeSe.getAppName() + "_Sender_No_KEY";
    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    /**
     * Only the Context constructor sets settings, so on an instance built here every other method
     * dereferences null.
     */
    public IPSessionManager (){
    }

    public IPSessionManager(Context context) {
        // MODE_PRIVATE limits the file to this app.
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setSenderDetail(int SenderNo, String SenderMobNo, String SenderName, String SenderLimit, String ChargeVerify, int impsStatus, int neftStatus, int locationEnable) {
        editor = settings.edit();

        // The sender number and the IMPS, NEFT and location flags are stored as ints; the other
        // values are stored as strings. Reading an int key with getString throws
        // ClassCastException.
        editor.putInt(PREFS_Sender_No_KEY, SenderNo);
        editor.putString(PREFS_Sender_Mob_No_KEY, SenderMobNo);
        editor.putString(PREFS_Sender_Name_KEY, SenderName);
        editor.putString(PREFS_Sender_Limit_KEY, SenderLimit);
        editor.putString(PREFS_Verify_Charge_KEY, ChargeVerify);
        editor.putInt(PREFS_IMPS_Status_KEY, impsStatus);
        editor.putInt(PREFS_NEFT_Status_KEY, neftStatus);
        editor.putInt(PREFS_LOCATION_Enable_KEY, locationEnable);

        // commit changes
        editor.apply();
    }

    /**
     * Returns the caller's default when the key is absent. setSenderDetail writes no boolean, so
     * this reads only keys written elsewhere.
     */
    public boolean getBoolean(String key, boolean value) {
        return settings.getBoolean(key, value);
    }

    public String getString(String key, String value) {
        return settings.getString(key, value);
    }

    /**
     * Package-private, like most key constants. For example, getInt(PREFS_IMPS_Status_KEY, 0)
     * gives 0 until setSenderDetail has run.
     */
    int getInt(String key, int value) {
        return settings.getInt(key, value);
    }
}
