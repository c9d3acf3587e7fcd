/*
 * Receives Firebase Cloud Messaging pushes, shows them as system notifications and pulls a balance
 * out of the notification body. onMessageReceived picks a regex by ResponseString.getDMR(), stores
 * the match in the static update_bal, then posts to the main looper so the balance is saved and
 * the home screen refreshed on the UI thread. onNewToken starts RegistrationIntentService.
 */
package com.solrotec.PushNotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import com.norvalia.BeansLib.ResponseString;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solrotec.BaseActivity;
import com.solrotec.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    Pattern p;
    /**
     * Static and written before the main-thread handler runs, so the handler reads whatever value
     * is current at that moment.
     */
    static String update_bal="";
    /**
     * Used when DMR is 2; allows a second number after a pipe, e.g. "(BAL: 100.50|200)".
     */
    static String pattern="\\(BAL:\\s?(([0-9]+)(\\.\\d+)?)\\|?([0-9]+)(\\.\\d+)?\\)";
    /**
     * Single-value form, e.g. "(BAL: 250.75)", used for every other DMR value.
     */
    static String pattern1="\\(BAL:\\s?(([0-9]+)(\\.\\d+)?)\\)";

    @Override
    public void onNewToken(String token) {
        // Starts the registration service with no extras; the token string is not put on the
        // intent.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage.getData().size() > 0 && remoteMessage.getNotification() != null) {
            sendNotification(remoteMessage.getNotification().getBody(),remoteMessage.getNotification().getTitle());
        }

        try {
            if(remoteMessage.getNotification()!=null) {
                if (ResponseString.getDMR() == 2) {
                    p = Pattern.compile(pattern);
                } else {
                    p = Pattern.compile(pattern1);
                }
                // A null body is matched as an empty string, so find() fails and no balance is
                // set.
                Matcher matcher = p.matcher(remoteMessage.getNotification().getBody() != null ? remoteMessage.getNotification().getBody() : "");
                // Cleared first so a message without a balance cannot reuse the previous message's
                // value.
                update_bal = "";
                if (matcher.find()) {
                    // Only the first match is used; stripping the prefix and ")" turns "(BAL:
                    // 100.50|200)" into " 100.50|200", trimmed later to "100.50|200".
                    update_bal = matcher.group().replace("(BAL:", "").replace(")", "");
                }
                if(update_bal!=null && !update_bal.isEmpty()) {
                    // onMessageReceived runs off the main thread, so the balance update and UI
                    // refresh are posted to a Handler on the main looper.
                    final Handler handler = new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message inputMessage) {
                            if (ResponseString.getDMR() == 2) {
                                ResponseString.setBal(update_bal.trim());
                            } else {
                                ResponseString.setBal(update_bal.trim());
                            }
                            ResponseString.setBal(update_bal.trim());
                            BaseActivity.updateHomeUI(MessagingService.this.getBaseContext());
                        }
                    };
                    handler.sendEmptyMessage(1);
                }
                sendNotification(remoteMessage.getNotification().getBody(),remoteMessage.getNotification().getTitle());
            }
        }
        catch (IndexOutOfBoundsException e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private void sendNotification(String message, String title) {

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // If on Oreo then notification required a notification channel.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Runs on every notification on API 26 and up; recreating an existing channel keeps
            // the user's settings for it.
            NotificationChannel notificationChannel = new NotificationChannel("i4t_channel_id",
                    "India4Ticket Channel", NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setDescription("sending notification for updates");
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "i4t_channel_id")
                        .setSmallIcon(R.drawable.icon)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon))
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setSound(alarmSound)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        // The fixed ID 1 makes each new notification replace the one still showing.
        mNotificationManager.notify(1 /* ID of notification */, mBuilder.build());



    }
}
