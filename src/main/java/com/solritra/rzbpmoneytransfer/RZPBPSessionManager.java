/*
 * Saves the current sender's details into a private SharedPreferences file whose name comes from
 * the app name, and reads them back by key. Only instances built with a Context have a settings
 * object. The no-argument constructor leaves it null, so such instances can neither save nor read.
 * setSenderDetail writes all eight values in one batch.
 */
package com.solritra.rzbpmoneytransfer;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvalia.BeansLib.CommonSettingGeSe;

public class RZPBPSessionManager {

    // Shared Preferences
    private SharedPreferences settings;
    // Editor for Shared preferences
    private SharedPreferences.Editor editor;
    // Shared preferences file name
    private static final String PREFS_NAME = CommonSettingGeSe.getAppName()+"_isSendToken";

    private static final String PREFS_Sender_No_KEY = CommonSettingGeSe.getAppName()+"_Sender_No_KEY";
    /**
     * Public, unlike the other sender keys, so code outside this package can read the mobile
     * number through getString. The keys below are package-private.
     */
    public static final String PREFS_Sender_Mob_No_KEY = CommonSettingGeSe.getAppName()+"_Sender_Mob_No_KEY";
    private static final String PREFS_Sender_Name_KEY = CommonSettingGeSe.getAppName()+"_Sender_Name_KEY";
    private static final String PREFS_Sender_Limit_KEY = CommonSettingGeSe.getAppName()+"_Sender_Limit_KEY";
    static final String PREFS_Verify_Charge_KEY = CommonSettingGeSe.getAppName()+"_Verify_Charge_KEY";
    static final String PREFS_IMPS_Status_KEY = CommonSettingGeSe.getAppName()+"_IMPS_Status_KEY";
    static final String PREFS_NEFT_Status_KEY = CommonSettingGeSe.getAppName()+"_NEFT_Status_KEY";
    static final String PREFS_LOCATION_Enable_KEY = CommonSettingGeSe.getAppName()+"_LOCATION_Enable_KEY";

    public RZPBPSessionManager(){

    }

    public RZPBPSessionManager(Context context){
        this.settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each value must be read with the getter matching how it is stored here. Mobile, name, limit
     * and verify charge are strings; sender number and the IMPS, NEFT and location flags are ints.
     */
    public void setSenderDetail(int senderNo, String senderMob, String senderName, String senderLimit, String veriftCharge, int impsStatus, int neftStatus, int locationEnable) {
        // save to shared preferences
        editor = settings.edit();
        // This key holds senderNo as an int, so it must be read back with getInt.
        editor.putInt(PREFS_Sender_No_KEY, senderNo);
        editor.putString(PREFS_Sender_Mob_No_KEY, senderMob);
        editor.putString(PREFS_Sender_Name_KEY, senderName);
        editor.putString(PREFS_Sender_Limit_KEY, senderLimit);
        editor.putString(PREFS_Verify_Charge_KEY, veriftCharge);
        editor.putInt(PREFS_IMPS_Status_KEY, impsStatus);
        editor.putInt(PREFS_NEFT_Status_KEY, neftStatus);
        editor.putInt(PREFS_LOCATION_Enable_KEY,locationEnable);
        // apply updates the in-memory values at once and writes to disk in the background, so
        // reads right after this see the new values.
        editor.apply();

    }

    /**
     * No key written by setSenderDetail holds a boolean. SharedPreferences throws
     * ClassCastException when the stored type differs from the getter's type.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return settings.getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return settings.getString(key, defaultValue);
    }

    int getInt(String key, int defaultValue) {
        return settings.getInt(key, defaultValue);
    }

}
