/*
 * Tests the agent's InstantPay eKYC on IPMTEKYC. Starting the screen leads to an OTP dialog, and
 * the OTP the portal holds for the agent's mobile completes the eKYC. Completion sets IP_EKYC to
 * "1" in the agent's extra map. A wrong OTP leaves that flag unset. After the static latitude and
 * longitude are blanked, starting the screen again must be refused with "Location is required".
 */
package com.solritra.ipmoneytransfer;

import static com.solrotec.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.norvalia.BeansLib.ResponseString;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.Portal;
import portal.State;

/** The agent's InstantPay eKYC on IPMTEKYC: initiate, then the OTP sent to the agent's mobile. */
@RunWith(RobolectricTestRunner.class)
public class IPMTEKYCTest {

    private Portal portal;
    private State.Member agent;

    @Before
    public void setUp() {
        portal = Mt.signedIn();
        agent = Mt.retailer(portal);
    }

    @Test
    public void otpSentToTheAgentCompletesTheEkyc() {
        start(IPMTEKYC.class);
        // The OTP dialog follows from starting the screen alone; no dialog was showing before,
        // hence null.
        Dialog otp = Mt.awaitDialog(null);
        ((EditText) otp.findViewById(R.id.et_otp)).setText(portal.state.otps.get(agent.mobile));

        Dialog done = Mt.clickForDialog(otp.findViewById(R.id.btn_submit));

        assertTrue(Mt.text(done), Mt.text(done).contains("eKYC completed successfully"));
        assertEquals("1", agent.extra.get("IP_EKYC"));
    }

    @Test
    public void wrongOtpOrNoLocationIsRefused() {
        start(IPMTEKYC.class);
        Dialog otp = Mt.awaitDialog(null);
        ((EditText) otp.findViewById(R.id.et_otp)).setText("000000".equals(portal.state.otps.get(agent.mobile)) ? "111111" : "000000");
        assertTrue(Mt.text(Mt.clickForDialog(otp.findViewById(R.id.btn_submit))).contains("Invalid OTP"));
        assertNull(agent.extra.get("IP_EKYC"));

        // The location is static state, so blanking it affects the next screen started here.
        ResponseString.setLatitude("");
        ResponseString.setLongitude("");
        // The dialog still showing is remembered, so the wait returns the refusal raised by the
        // new screen.
        Dialog before = Mt.latest();
        start(IPMTEKYC.class);
        Dialog refused = Mt.awaitDialog(before);
        assertTrue(Mt.text(refused), Mt.text(refused).contains("Location is required"));
    }
}
