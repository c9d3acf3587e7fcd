/*
 * Handles connectivity broadcasts. When the active network is connected and a non-empty token is
 * stored whose status flag is false, it sends a local broadcast with action "token_send", with
 * success_dialog and progressNeed both false. When a broadcast reports no connectivity, that is
 * only logged.
 */
package com.solrotec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.HelperLib.SessionManage;
import com.crashlytics.android.Crashlytics;

public class NetworkStateReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkStateReceiver";
    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static NetworkStateReceiver mInstance = null;
    SessionManage sessionMng;

    public static NetworkStateReceiver getInstance(){
        if(mInstance == null) {
            mInstance = new NetworkStateReceiver();
        }
        return mInstance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without extras are ignored before any network lookup.
        if (intent.getExtras() == null)
            return;

        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = manager.getActiveNetworkInfo();

            // ni is null when there is no active network; that case, like any state other than
            // connected, falls through to the EXTRA_NO_CONNECTIVITY check.
            if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                sessionMng = new SessionManage(context);
                // Once getTokenStatus returns true, later connect events send nothing; an empty
                // token never triggers the broadcast.
                if (!sessionMng.getToken().isEmpty() && !sessionMng.getTokenStatus()) {
                    Intent intent1 = new Intent("token_send");
                    intent1.putExtra("success_dialog", false);
                    intent1.putExtra("progressNeed", false);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
                }
            } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                Log.d(TAG, "There's no network connectivity");
            }
        }catch (NullPointerException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }
}
