/*
 * Stores the current money-transfer sender's details and service flags in a private
 * SharedPreferences file and reads them back by key. setSenderDetail writes all eight values in
 * one editor. The typed getters take any key, and callers use the public and package-visible key
 * constants. The file name and every key are prefixed with the app name from CommonSettingGeSe.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvalia.BeansLib.CommonSettingGeSe;

public class DMRCMNBSessionManager{

    /**
     * Static final, so the app-name prefix is read once when the class initializes. Later changes
     * to the app name do not change these names.
     */
    private static final String PREFS_NAME = CommonSettingGeSe.getAppName()+"_isSendToken" ;

    private static final String PREFS_Sender_No_KEY = CommonSettingGeSe.getAppName()+"_Sender_No_KEY";
    public static final String PREFS_Sender_Mob_No_KEY = CommonSettingGeSe.getAppName()+"_Sender_Mob_No_KEY";
    private static final String PREFS_Sender_Name_KEY = CommonSettingGeSe.getAppName()+"_Sender_Name_KEY";
    private static final String PREFS_Sender_Limit_KEY=CommonSettingGeSe.getAppName()+"_Sender_Limit_KEY";

    static final String PREFS_Verify_Charge_KEY = CommonSettingGeSe.getAppName()+"_Verify_Charge_KEY";
    static final String PREFS_IMPS_Status_KEY = CommonSettingGeSe.getAppName()+"_IMPS_Status_KEY";
    static final String PREFS_NEFT_Status_KEY = CommonSettingGeSe.getAppName()+"_NEFT_Status_KEY";
    static final String PREFS_LOCATION_Enable_KEY = CommonSettingGeSe.getAppName()+"_LOCATION_Enable_KEY";

    private SharedPreferences settings;
    private SharedPreferences.Editor editor;

    /**
     * With this constructor settings stays null, so setSenderDetail and the getters need the
     * Context constructor.
     */
    public DMRCMNBSessionManager(){

    }

    public DMRCMNBSessionManager(Context context) {
        // MODE_PRIVATE limits the file to this app.
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setSenderDetail(int senderNo, String senderMobNo, String senderName,
                         String senderLimit, String verifyCharge, int impsStatus,
                         int neftStatus, int locationEnable) {
        // A fresh editor for each call. The eight values become visible together on apply, which
        // updates memory at once and writes to disk in the background.
        editor = settings.edit();
        editor.putInt(PREFS_Sender_No_KEY, senderNo);
        editor.putString(PREFS_Sender_Mob_No_KEY, senderMobNo);
        editor.putString(PREFS_Sender_Name_KEY, senderName);
        editor.putString(PREFS_Sender_Limit_KEY,senderLimit);

        editor.putString(PREFS_Verify_Charge_KEY, verifyCharge);
        editor.putInt(PREFS_IMPS_Status_KEY, impsStatus);
        editor.putInt(PREFS_NEFT_Status_KEY, neftStatus);
        editor.putInt(PREFS_LOCATION_Enable_KEY,locationEnable);
        editor.apply();
    }

    /**
     * Returns defValue when the key is absent. SharedPreferences throws ClassCastException if the
     * key holds a value of another type.
     */
    public boolean getBoolean(String key, boolean defValue)
    {
        return settings.getBoolean(key,defValue);
    }

    public String getString(String key, String defValue)
    {
        return settings.getString(key,defValue);
    }

    /**
     * Package-visible, for the int keys such as the IMPS, NEFT and location flags. A key stored as
     * a String, such as the mobile number, would throw ClassCastException here.
     */
    int getInt(String key, int defValue) {
        return settings.getInt(key, defValue);
    }


}
