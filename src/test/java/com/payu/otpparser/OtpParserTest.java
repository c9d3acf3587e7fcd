/*
 * Feeds SMS Retriever broadcasts to OtpParser and checks which codes reach the callback given to
 * startListening. It also tests the static parseOtp rule on its own. Each sms() call grants the
 * sender permission, broadcasts the status and message, and idles the main looper so the receiver
 * has run before the next assertion. After lifeCycleOnDestroy, the static
 * OtpCallbackHolder.callback is null and later broadcasts add nothing.
 */
package com.payu.otpparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The OTP parser: reads the OTP from the bank's SMS as the SMS Retriever broadcasts it. */
@RunWith(RobolectricTestRunner.class)
public class OtpParserTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void otpFromTheBanksSmsReachesTheCallbackUntilTheHostIsGone() {
        List<String> otps = new ArrayList<>();
        OtpParser parser = new OtpParser(app);
        parser.startListening(otps::add);

        sms(CommonStatusCodes.SUCCESS, "<#> 482913 is the OTP for your payment of Rs 250 at Gateway. FA+9qCX9VSu");
        // A TIMEOUT status yields nothing even though its text holds a code. A SUCCESS text
        // without a code yields nothing too.
        sms(CommonStatusCodes.TIMEOUT, "771234 is your OTP");
        sms(CommonStatusCodes.SUCCESS, "Your payment of Rs 250 is pending");
        assertEquals(Arrays.asList("482913"), otps);

        parser.lifeCycleOnDestroy();
        sms(CommonStatusCodes.SUCCESS, "OTP 556677 for your payment");
        assertEquals(Arrays.asList("482913"), otps);
        assertNull(OtpCallbackHolder.callback);
    }

    @Test
    public void theOtpIsTheFirstRunOfFourToEightDigits() {
        // Three-digit amounts such as 120 are too short to count, so 4829 is the only match.
        assertEquals("4829", OtpParser.parseOtp("Use 4829 to pay Rs 120"));
        assertEquals("12345678", OtpParser.parseOtp("OTP:12345678."));
        // The card digits form one 13-digit run, and a run longer than eight is not cut down to an
        // OTP. The 99 is too short, so the result is null.
        assertNull(OtpParser.parseOtp("Card XX1234567890123 charged Rs 99"));
        assertNull(OtpParser.parseOtp(null));
    }

    /** Play services sends the retrieved SMS, holding the permission the parser asks of the sender. */
    private void sms(int status, String message) {
        shadowOf(app).grantPermissions(SmsRetriever.SEND_PERMISSION);
        app.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(status))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
