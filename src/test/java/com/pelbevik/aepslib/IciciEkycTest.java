/*
 * Walks a new ICICI agent from HomePage's AEPS item through onboarding and e-KYC. The agent gets a
 * PAN and an Aadhaar but no onboarded or e-KYC flags, so the menu's answer opens
 * ICICIEKYCActivity, which is then built with that Intent. Onboarding runs in a dialog the
 * activity shows, and its result is checked in the member's extra map. e-KYC first meets a refused
 * PAN, then uses the OTP the portal stored and a fingerprint capture.
 */
package com.pelbevik.aepslib;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import portal.Portal;
import portal.State;

/** ICICI onboarding and agent e-KYC, opened from HomePage's AEPS item for a new ICICI agent. */
@RunWith(RobolectricTestRunner.class)
public class IciciEkycTest {

    /**
     * Sets the text directly, without key events.
     */
    private static void type(TextView field, String text) {
        field.setText(text);
    }

    @Test
    public void onboardingThenEkycWithAFingerprint() {
        Portal p = Aeps.portal();
        State.Member agent = Aeps.agent(p);
        agent.pan = "ABCDE1234F";
        agent.aadhaar = "456789012348";
        // HomePage's AEPS item, ICICI picked: the portal's parameters send the agent to onboarding and e-KYC
        Intent intent = Aeps.fromMenu(agent, "ICICI");
        assertEquals(ICICIEKYCActivity.class.getName(), intent.getComponent().getClassName());
        ICICIEKYCActivity a = Robolectric.buildActivity(ICICIEKYCActivity.class, intent).setup().get();

        // Onboarding: the agent's settlement account, sent AES-encoded to the switch.
        Dialog popup = null;
        // Keeps the last shown dialog that holds the bank spinner. If none is shown, popup stays
        // null and the next line throws.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.spinnerBankList) != null) popup = d;
        Spinner banks = popup.findViewById(R.id.spinnerBankList);
        // Waits until the spinner has more than one entry, meaning the bank list has been filled.
        TestSupport.idleUntil(() -> banks.getCount() > 1);
        type(popup.findViewById(R.id.edMobileNo), agent.mobile);
        type(popup.findViewById(R.id.edAadhaarNo), agent.aadhaar);
        type(popup.findViewById(R.id.edBankAcNo), "50100123456789");
        // The account number is typed twice because the form has a confirmation field.
        type(popup.findViewById(R.id.edConfirmBankAcNo), "50100123456789");
        Aeps.select(banks, "HDFC Bank");
        type(popup.findViewById(R.id.edIfscCode), "HDFC0001234");
        popup.findViewById(R.id.btnSubmit).performClick();
        // Onboarding is over once the activity's mobile field shows the agent's number.
        TestSupport.idleUntil(() -> agent.mobile.equals(((TextView) a.findViewById(R.id.mobile_no)).getText().toString()));
        assertEquals("1", agent.extra.get("aeps.onboarded"));
        assertEquals("50100123456789", agent.extra.get("aeps.onboard.account"));

        // e-KYC: OTP to the agent, then a fingerprint capture carrying the login's WADH.
        type(a.findViewById(R.id.adhar_no), agent.aadhaar);
        // A PAN the portal refuses is corrected on the same screen.
        type(a.findViewById(R.id.etPanCard), "ABCDE9999F");
        // ABCDE9999F differs from the ABCDE1234F set on the member, so this OTP request must end
        // in the PAN mismatch alert.
        a.findViewById(R.id.btn_generateOTP).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && "PAN does not match the agent's".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The PAN field is still editable after the refusal, which the correction needs.
        assertEquals(true, a.findViewById(R.id.etPanCard).isEnabled());
        type(a.findViewById(R.id.etPanCard), agent.pan);
        a.findViewById(R.id.btn_generateOTP).performClick();
        TestSupport.idleUntil(() -> Aeps.shown(a.findViewById(R.id.txtinputOTP)));
        // The OTP is read from portal state for the agent's mobile.
        type(a.findViewById(R.id.et_otp), p.state.otps.get(agent.mobile));
        a.findViewById(R.id.btn_verifyOTP).performClick();
        TestSupport.idleUntil(() -> Aeps.shown(a.findViewById(R.id.capture_frag)));
        Aeps.select(a.findViewById(R.id.biometric_spinner_device), a.getString(R.string.mantra_device));
        a.findViewById(R.id.capture_frag).performClick();
        RdDevice.answer(a);
        a.findViewById(R.id.submit).performClick();
        // Waits first for the portal to record the e-KYC flag, then for the success alert.
        TestSupport.idleUntil(() -> "1".equals(agent.extra.get("aeps.ekyc")));
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && "e-KYC completed successfully".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
    }
}
