package com.payu.otpparser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listens for the bank's SMS (SMS Retriever broadcast) while a payment waits for its OTP, and
 * hands the OTP read from it to the callback held in OtpCallbackHolder.
 */
public class OtpParser implements OtpLifecycleListener {

    /** A run of 4 to 8 digits standing on its own. */
    private static final Pattern OTP = Pattern.compile("(?<![0-9])([0-9]{4,8})(?![0-9])");

    private final Context context;
    private BroadcastReceiver receiver;

    public OtpParser(Context context) {
        // Holding the application context means the receiver keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    public void startListening(OtpCallback callback) {
        // A later call replaces the callback, and only the newest one is told.
        OtpCallbackHolder.callback = callback;
        // Registers only once, so repeated calls don't add receivers.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onSms(intent);
                }
            };
            // Exported so that the SMS Retriever broadcast can arrive. Only broadcasts sent with
            // SEND_PERMISSION are delivered.
            ContextCompat.registerReceiver(context, receiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                    SmsRetriever.SEND_PERMISSION, null, ContextCompat.RECEIVER_EXPORTED);
        }
        // Each call starts a new wait for the next matching SMS.
        SmsRetriever.getClient(context).startSmsRetriever();
    }

    private void onSms(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) return;
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        // A timeout or any other non-success status is dropped without calling back.
        if (status == null || status.getStatusCode() != CommonStatusCodes.SUCCESS) return;
        String otp = parseOtp(extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE));
        if (otp != null && OtpCallbackHolder.callback != null) {
            OtpCallbackHolder.callback.onOtpReceived(otp);
        }
    }

    /** The first run of 4 to 8 digits in the message, e.g. "123456 is your OTP" gives "123456"; null when there is none. */
    public static String parseOtp(String message) {
        if (message == null) return null;
        Matcher m = OTP.matcher(message);
        // Only the first match counts, and runs of 9 or more digits match nowhere. For example,
        // "Rs 5000, OTP 123456" gives "5000".
        return m.find() ? m.group(1) : null;
    }

    /** The host went away: stop listening and drop the callback. */
    @Override
    public void lifeCycleOnDestroy() {
        if (receiver != null) {
            // unregisterReceiver throws for a receiver that isn't registered. Setting it to null
            // makes repeat calls do nothing.
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        // Cleared so that a late SMS can't reach a host that has gone.
        OtpCallbackHolder.callback = null;
    }
}
