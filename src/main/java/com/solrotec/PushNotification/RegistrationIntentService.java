/*
 * Runs on an IntentService worker thread after MessagingService sees a new token, and sends an
 * in-app "token_send" broadcast whose success_dialog and progressNeed extras are both false. Any
 * exception is printed and logged to Crashlytics.
 */
package com.solrotec.PushNotification;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.HelperLib.SessionManage;
import com.crashlytics.android.Crashlytics;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    SessionManage session;
    public RegistrationIntentService() {
        // The name is given to the worker thread that runs onHandleIntent.
        super(TAG);

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {

            Intent broadcastIntent = new Intent("token_send");
            // Data you need to pass to activity
            broadcastIntent.putExtra("success_dialog", false);
            broadcastIntent.putExtra("progressNeed", false);
            // LocalBroadcastManager delivers only to receivers registered in this app process.
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastIntent);

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            session.setTokenStatus(false);
        }
    }
}
