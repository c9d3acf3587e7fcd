/*
 * Stores the signed-in BankIT sender and reads values back by key. setSenderDetail writes all
 * eight values through one editor, replacing the previous sender's values under the same keys.
 * getString and getInt return the stored value, or the given default when the key is absent.
 */
package com.solritra.bankitdmr;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvalia.BeansLib.CommonSettingGeSe;

/**
 * The signed-in BankIT sender, kept in one private SharedPreferences file whose keys are prefixed
 * with the app name.
 */
public class BankITSessionManager {
    private final SharedPreferences settings;
    /**
     * Both the file name and every key start with CommonSettingGeSe's app name; for example, app
     * name X gives the file X_BankIT_Sender and the key X_Sender_Mob_No_KEY.
     */
    private static final String PREFS_NAME = CommonSettingGeSe.getAppName() + "_BankIT_Sender";
    static final String PREFS_Verify_Charge_KEY = CommonSettingGeSe.getAppName() + "_Verify_Charge_KEY";
    static final String PREFS_IMPS_Status_KEY = CommonSettingGeSe.getAppName() + "_IMPS_Status_KEY";
    static final String PREFS_NEFT_Status_KEY = CommonSettingGeSe.getAppName() + "_NEFT_Status_KEY";
    static final String PREFS_LOCATION_Enable_KEY = CommonSettingGeSe.getAppName() + "_LOCATION_Enable_KEY";
    private static final String PREFS_Sender_Name_KEY = CommonSettingGeSe.getAppName() + "_Sender_Name_KEY";
    private static final String PREFS_Sender_Limit_KEY = CommonSettingGeSe.getAppName() + "_Sender_Limit_KEY";
    /**
     * Public, unlike the other keys, so classes outside this package can read the sender's mobile
     * through getString.
     */
    public static final String PREFS_Sender_Mob_No_KEY = CommonSettingGeSe.getAppName() + "_Sender_Mob_No_KEY";
    private static final String PREFS_Sender_No_KEY = CommonSettingGeSe.getAppName() + "_Sender_No_KEY";

    public BankITSessionManager(Context context) {
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setSenderDetail(int SenderNo, String SenderMobNo, String SenderName, String SenderLimit, String ChargeVerify, int impsStatus, int neftStatus, int locationEnable) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read straight afterwards already sees the new sender.
        settings.edit()
                .putInt(PREFS_Sender_No_KEY, SenderNo)
                .putString(PREFS_Sender_Mob_No_KEY, SenderMobNo)
                .putString(PREFS_Sender_Name_KEY, SenderName)
                .putString(PREFS_Sender_Limit_KEY, SenderLimit)
                .putString(PREFS_Verify_Charge_KEY, ChargeVerify)
                .putInt(PREFS_IMPS_Status_KEY, impsStatus)
                .putInt(PREFS_NEFT_Status_KEY, neftStatus)
                .putInt(PREFS_LOCATION_Enable_KEY, locationEnable)
                .apply();
    }

    public String getString(String key, String value) {
        return settings.getString(key, value);
    }

    int getInt(String key, int value) {
        return settings.getInt(key, value);
    }
}
