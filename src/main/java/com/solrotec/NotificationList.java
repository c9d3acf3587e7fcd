/*
 * Lists notifications. If a connection is available, it runs AsyncNotification under the operation
 * name "GetNotificationsList". Its callback receives a list of strings and binds it to the
 * ListView through the same adapter and row layout that the news screen uses. No progress dialog
 * or status code is involved here. Back navigation returns to HomePage with the "home" extra.
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.norvalia.AsyncLib.AsyncNotification;
import com.norvalia.InterfaceLib.NotificationCallback;
import com.crashlytics.android.Crashlytics;
import com.solrotec.CrashingReport.ExceptionHandler;
import com.solrotec.adapter.NewsTickerAdapter;

import java.util.ArrayList;

public class NotificationList extends BaseActivity {
    ListView lv1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_fregment);
        lv1 = (ListView) findViewById(R.id.list_report);

        // This is the same guard as on the other screens, so an ExceptionHandler that is already
        // installed is kept.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        try {
            if (isInternetConnected(this)) {
                AsyncNotification nws_name = new AsyncNotification(NotificationList.this,
                        new NotificationCallback() {

                            @Override
                            public void run(ArrayList<String> notificationArray) {
                                // A new adapter is built on every callback, which replaces
                                // whatever list was shown before.
                                NewsTickerAdapter adapter = new NewsTickerAdapter(NotificationList.this,
                                        R.layout.newsticker_list_item, notificationArray);
                                lv1.setAdapter(adapter);
                            }

                        });
                nws_name.onPreExecute("GetNotificationsList");
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            // Setup failures are printed and also reported to Crashlytics. No adapter is set in
            // that case.
            Crashlytics.logException(ex);
        }
    }

    @Override
    public void onBackPressed() {

        finish();
        Intent in = new Intent(NotificationList.this, HomePage.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.putExtra("backpage", "home");
        startActivity(in);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
