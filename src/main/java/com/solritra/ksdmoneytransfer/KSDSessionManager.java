/*
 * Keeps the current sender's details in a private SharedPreferences file, and both the file name
 * and every key are prefixed with the app name from CommonSettingGeSe. setSenderDetail writes all
 * eight values in one edit, and callers read them back one at a time through the typed getters,
 * passing the key constants. Every call needs an instance made with the Context constructor,
 * because the no-argument constructor leaves settings unset.
 */
package com.solritra.ksdmoneytransfer;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvalia.BeansLib.CommonSettingGeSe;

public class KSDSessionManager {

    /**
     * These names are computed once, when the class is first initialized, so the app name must
     * already be set in CommonSettingGeSe by then, or every key keeps the earlier value.
     */
    private static final String PREFS_NAME = CommonSettingGeSe.getAppName()+"_isSendToken";
    private static final String PREFS_Sender_No_KEY = CommonSettingGeSe.getAppName()+"_Sender_No_KEY";
    /**
     * Only the sender mobile key is public; the charge, status and location keys are
     * package-visible, and the other keys are private.
     */
    public static final String PREFS_Sender_Mob_No_KEY = CommonSettingGeSe.getAppName()+"_Sender_Mob_No_KEY";
    private static final String PREFS_Sender_Name_KEY = CommonSettingGeSe.getAppName()+"_Sender_Name_KEY";
    private static final String PREFS_Sender_Limit_KEY = CommonSettingGeSe.getAppName()+"_Sender_Limit_KEY";
    static final String PREFS_Verify_Charge_KEY = CommonSettingGeSe.getAppName()+"_Verify_Charge_KEY";
    static final String PREFS_IMPS_Status_KEY = CommonSettingGeSe.getAppName()+"_IMPS_Status_KEY";
    static final String PREFS_NEFT_Status_KEY = CommonSettingGeSe.getAppName()+"_NEFT_Status_KEY";
    static final String PREFS_LOCATION_Enable_KEY = CommonSettingGeSe.getAppName()+"_LOCATION_Enable_KEY";

    private SharedPreferences settings;
    private SharedPreferences.Editor editor;

    public KSDSessionManager(){
    }

    public KSDSessionManager(Context context){
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setSenderDetail(int senderNo,String senderMobile, String senderName,  String senderLimit, String verifyCharge, int impsStatus, int neftStatus, int locationEnable){
        // All eight values go into one editor; apply makes them readable from this preferences
        // object at once and writes them to disk in the background.
        editor = settings.edit();
        editor.putInt(PREFS_Sender_No_KEY, senderNo);
        editor.putString(PREFS_Sender_Mob_No_KEY, senderMobile);
        editor.putString(PREFS_Sender_Name_KEY, senderName);
        editor.putString(PREFS_Sender_Limit_KEY, senderLimit);
        editor.putString(PREFS_Verify_Charge_KEY, verifyCharge);
        editor.putInt(PREFS_IMPS_Status_KEY, impsStatus);
        editor.putInt(PREFS_NEFT_Status_KEY, neftStatus);
        editor.putInt(PREFS_LOCATION_Enable_KEY, locationEnable);
        editor.apply();
    }

    /**
     * Each getter returns defaultValue when the key is absent; reading a key with the wrong type,
     * such as getBoolean on a key stored with putInt, throws ClassCastException.
     */
    public boolean getBoolean(String key, boolean defaultValue){
        return settings.getBoolean(key, defaultValue);
    }
    public String getString(String key, String defaultValue){
        return settings.getString(key, defaultValue);
    }
    int getInt(String key, int defaultValue){
        return settings.getInt(key, defaultValue);
    }

}
