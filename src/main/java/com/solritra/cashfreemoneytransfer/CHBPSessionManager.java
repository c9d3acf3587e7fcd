/*
 * Stores the current sender's details in a private SharedPreferences file and reads single values
 * back by key. setSenderDetail writes all eight values in one edit, and each typed getter returns
 * the stored value or the default it is given. The file name and every key begin with the app name
 * from CommonSettingGeSe, so each app build keeps its own separate set.
 */
package com.solritra.cashfreemoneytransfer;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvalia.BeansLib.CommonSettingGeSe;

public class CHBPSessionManager {
    // Shared Preferences
    private SharedPreferences settings;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    // Shared pref file name
    private static final String PREFS_NAME = CommonSettingGeSe.getAppName() + "_isSendToken";

    private static final String PREFS_Sender_No_KEY = CommonSettingGeSe.getAppName() + "_Sender_No_KEY";
    /**
     * The only public key, so code outside this package can read the sender mobile number through
     * getString.
     */
    public static final String PREFS_Sender_Mob_No_KEY = CommonSettingGeSe.getAppName() + "_Sender_Mob_No_KEY";
    private static final String PREFS_Sender_Name_KEY = CommonSettingGeSe.getAppName() + "_Sender_Name_KEY";
    private static final String PREFS_Sender_Limit_KEY = CommonSettingGeSe.getAppName() + "_Sender_Limit_KEY";
    static final String PREFS_Verify_Charge_KEY = CommonSettingGeSe.getAppName() + "_Verify_Charge_KEY";
    static final String PREFS_IMPS_Status_KEY = CommonSettingGeSe.getAppName() + "_IMPS_Status_KEY";
    static final String PREFS_NEFT_Status_KEY = CommonSettingGeSe.getAppName() + "_NEFT_Status_KEY";
    static final String PREFS_LOCATION_Enable_KEY = CommonSettingGeSe.getAppName() + "_LOCATION_Enable_KEY";

    /**
     * Leaves settings unset. Every method here uses settings, so only instances made with the
     * Context constructor can store or read values.
     */
    public CHBPSessionManager(){

    }

    public CHBPSessionManager(Context context) {
        this.settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * All values go through one editor and one apply call. apply updates the in-memory preferences
     * at once and writes to disk in the background. A later call overwrites each key.
     */
    public void setSenderDetail(int senderNo, String senderMobNo, String senderName, String senderLimit, String verifyCharge, int ImpsStatus, int NeftStatus, int isLocationEnable){
        editor = settings.edit();

        editor.putInt(PREFS_Sender_No_KEY, senderNo);
        editor.putString(PREFS_Sender_Mob_No_KEY, senderMobNo);
        editor.putString(PREFS_Sender_Name_KEY, senderName);
        editor.putString(PREFS_Sender_Limit_KEY, senderLimit);
        editor.putString(PREFS_Verify_Charge_KEY, verifyCharge);
        editor.putInt(PREFS_IMPS_Status_KEY, ImpsStatus);
        editor.putInt(PREFS_NEFT_Status_KEY, NeftStatus);
        editor.putInt(PREFS_LOCATION_Enable_KEY, isLocationEnable);

        editor.apply();
    }


    // get value form shardPrefrence By Name
    public boolean getBoolean(String key, boolean value) {

        // return shared preference
        return settings.getBoolean(key, value);
    }

    // get value form shardPrefrence By Name
    public String getString(String key, String value) {

        // return shared preference
        return settings.getString(key, value);
    }

    // get value form shardPrefrence By Name
    int getInt(String key, int value) {

        // return shared preference
        return settings.getInt(key, value);
    }
}
