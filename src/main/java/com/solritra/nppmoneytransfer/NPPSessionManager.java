/*
 * Stores the current sender's details in a private SharedPreferences file and reads them back by
 * key. setSenderDetail writes all eight values in one edit, and the generic getters take one of
 * the key constants, some of which are visible outside the class. The file name and every key are
 * prefixed with CommonSettingGeSe.getAppName(), evaluated once when the class is loaded.
 */
package com.solritra.nppmoneytransfer;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvalia.BeansLib.CommonSettingGeSe;

public class NPPSessionManager  {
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

    /**
     * Leaves settings null, so the getters and setSenderDetail need an instance made with a
     * Context.
     */
    public NPPSessionManager() {
    }

    public NPPSessionManager(Context context) {
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Overwrites all eight values together. apply saves in the background, so reads through these
     * preferences see the new values at once while the disk write finishes later.
     */
    public void setSenderDetail(int Sender_No, String Sender_Mob_No, String Sender_Name, String Sender_Limit,String Verify_Charge,int IMPS_Status,int NEFT_Status,int LOCATION_Enable) {
        editor = settings.edit();
        editor.putInt(PREFS_Sender_No_KEY, Sender_No);
        editor.putString(PREFS_Sender_Mob_No_KEY, Sender_Mob_No);
        editor.putString(PREFS_Sender_Name_KEY, Sender_Name);
        editor.putString(PREFS_Sender_Limit_KEY, Sender_Limit);
        editor.putString(PREFS_Verify_Charge_KEY, Verify_Charge);
        editor.putInt(PREFS_IMPS_Status_KEY, IMPS_Status);
        editor.putInt(PREFS_NEFT_Status_KEY, NEFT_Status);
        editor.putInt(PREFS_LOCATION_Enable_KEY, LOCATION_Enable);

        editor.apply();
    }

    public boolean getBoolean(String key, boolean defaultBoolean) {
        return settings.getBoolean(key, defaultBoolean);
    }

    public String getString(String key, String defaultString) {
        return settings.getString(key, defaultString);
    }

    /**
     * Package-private, unlike the other getters. Returns defaultNum when the key was never
     * written.
     */
    int getInt(String key, int defaultNum) {
        return settings.getInt(key, defaultNum);
    }


}
