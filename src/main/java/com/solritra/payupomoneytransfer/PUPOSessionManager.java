/*
 * Stores the selected sender's details in a private SharedPreferences file and reads them back.
 * The file name and every key are prefixed with the app name from CommonSettingGeSe.
 * setSenderDetail writes all eight values together, and callers read them later with the typed
 * getters and the non-private key constants.
 */
package com.solritra.payupomoneytransfer;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvalia.BeansLib.CommonSettingGeSe;

public class PUPOSessionManager {

    /**
     * Used as the preferences file name, not as a key.
     */
    private static final String PREFS_NAME = CommonSettingGeSe.getAppName() + "_isSendToken";
    private static final String PREFS_Sender_No_KEY = CommonSettingGeSe.getAppName() + "_Sender_No_KEY";
    public static final String PREFS_Sender_Mob_No_KEY = CommonSettingGeSe.getAppName() + "_Sender_Mob_No_KEY";
    private static final String PREFS_Sender_Name_KEY = CommonSettingGeSe.getAppName() + "_Sender_Name_KEY";
    private static final String PREFS_Sender_Limit_KEY = CommonSettingGeSe.getAppName() + "_Sender_Limit_KEY";
    static final String PREFS_Verify_Charge_KEY = CommonSettingGeSe.getAppName() + "_Verify_Charge_KEY";
    static final String PREFS_IMPS_Status_KEY = CommonSettingGeSe.getAppName() + "_IMPS_Status_KEY";
    static final String PREFS_NEFT_Status_KEY = CommonSettingGeSe.getAppName() + "_NEFT_Status_KEY";
    static final String PREFS_LOCATION_Enable_KEY = CommonSettingGeSe.getAppName() + "_LOCATION_Enable_KEY";
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;

    public PUPOSessionManager() {
    }

    /**
     * The getters and setSenderDetail use the preferences opened here.
     */
    public PUPOSessionManager(Context context) {
        this.settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setSenderDetail(int Sender_no, String Sender_Mobno, String Sender_Name, String Sender_Limit, String Sender_Vcharge,
                                int IMPS_status, int NEFT_status, int LOCATION_Enable) {
        // All eight values go into one editor, so apply commits them together.
        editor = this.settings.edit();
        editor.putInt(PREFS_Sender_No_KEY, Sender_no);
        editor.putString(PREFS_Sender_Mob_No_KEY, Sender_Mobno);
        editor.putString(PREFS_Sender_Name_KEY, Sender_Name);
        editor.putString(PREFS_Sender_Limit_KEY, Sender_Limit);
        editor.putString(PREFS_Verify_Charge_KEY, Sender_Vcharge);
        editor.putInt(PREFS_IMPS_Status_KEY, IMPS_status);
        editor.putInt(PREFS_NEFT_Status_KEY, NEFT_status);
        editor.putInt(PREFS_LOCATION_Enable_KEY, LOCATION_Enable);
        // apply updates the in-memory values at once and writes to disk in the background, without
        // a result.
        editor.apply();
    }

    /**
     * Returns defValue when the key has never been stored.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return settings.getBoolean(key, defValue);
    }


    public String getString(String Key, String Default) {
        return settings.getString(Key, Default);
    }

    int getInt(String key, int defValue) {
        return settings.getInt(key, defValue);
    }
}
