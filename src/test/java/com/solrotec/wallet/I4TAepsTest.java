/*
 * Starts each I4T AEPS screen directly with Intent extras built from the member-details reply. It
 * checks the step that reply reports in TFAS: 3 before onboarding, 2 once onboarded, and 1 once
 * the day's authentication is done. setUp installs a fresh RdService and gives member RT0003 an
 * Aadhaar and PAN, and tests call Wallet.device after each capture. onboarded writes the member's
 * stored I4T data and e-KYC flag straight into the portal state, so the later tests begin past
 * onboarding.
 */
package com.solrotec.wallet;

import static com.solrotec.Screens.click;
import static com.solrotec.Screens.dialogWith;
import static com.solrotec.Screens.row;
import static com.solrotec.Screens.s;
import static com.solrotec.Screens.text;
import static com.solrotec.Screens.type;
import static com.solrotec.wallet.Wallet.device;
import static com.solrotec.wallet.Wallet.dialogSaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.norvalia.TestSupport;
import com.solrotec.AepsReport;
import com.solrotec.AepsReportList;
import com.solrotec.R;
import com.solrotec.Screens;
import com.solrotec.i4tAepsServices.I4TAeps;
import com.solrotec.i4tAepsServices.I4TAeps2FA;
import com.solrotec.i4tAepsServices.I4TOnboardingActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.AepslibHandlers;
import portal.Portal;
import portal.State;
import rdservice.RdService;

/**
 * The app's I4T AEPS, each screen started by the Intent HomePage builds from the member's details
 * (I4TAEPS_MDetails): onboarding with e-KYC, the day's two factor authentication, a cash withdrawal.
 */
@RunWith(RobolectricTestRunner.class)
public class I4TAepsTest {

    private Portal p;
    private State.Member agent;

    @Before
    public void setUp() {
        // The property is set before any screen starts and cleared in tearDown, so it does not
        // carry over to other tests in the run.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // RdService is reset and installed for each test and reset again after it.
        RdService.reset();
        RdService.install(RuntimeEnvironment.getApplication());
        p = Wallet.signedIn(Wallet.RETAILER);
        agent = p.state.byCode("RT0003");
        agent.aadhaar = PaySprintAepsTest.AGENT_AADHAAR;
        agent.pan = "ABCDE1234F";
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        RdService.reset();
    }

    /** The member's details as HomePage fetches them, checking the step they lead to. */
    private static JSONObject details(String tfas) throws Exception {
        // Unwraps MRRESP.STMSG from the reply, and the assertion fails the test when TFAS is not
        // the expected step.
        JSONObject d = new JSONObject(Screens.soap("I4TAEPS_MDetails", "<REQTYPE>I4TAMD</REQTYPE>")).getJSONObject("MRRESP").getJSONObject("STMSG");
        assertEquals(tfas, d.getString("TFAS"));
        return d;
    }

    private void onboarded() throws Exception {
        // Stores UADHARNO, UPAN and MOBNO as the member's I4T data and marks e-KYC as 1, which the
        // details service then reports as step 2.
        agent.extra.put("wallet.i4t.data", new JSONObject().put("UADHARNO", agent.aadhaar).put("UPAN", agent.pan).put("MOBNO", agent.mobile).toString());
        agent.extra.put("wallet.i4t.ekyc", "1");
    }

    private static <T extends Activity> T start(Class<T> screen, Intent i) {
        // setClass points the caller's Intent at the screen, so callers supply only extras.
        return Robolectric.buildActivity(screen, i.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    @Test
    public void newMemberIsOnboardedWithEkyc() throws Exception {
        I4TOnboardingActivity form = start(I4TOnboardingActivity.class, new Intent().putExtra("data", details("3").toString())
                .putExtra("type", 1).putExtra("isEKYC", false));
        assertEquals("Ravi Mobile Shop", text(form, R.id.et_firm_name));
        assertEquals(agent.aadhaar, text(form, R.id.et_aadhaar_no));
        type(form, R.id.et_last_name, "Kumar");
        type(form, R.id.tv_dob, "01/01/1990");
        type(form, R.id.et_pan_name, "RAVI KUMAR");
        // The test waits for the state spinner to have entries before submitting.
        TestSupport.idleUntil(() -> ((android.widget.Spinner) form.findViewById(R.id.sp_state)).getCount() > 0);
        click(form, R.id.btn_submit);

        View biometric = dialogWith(R.id.btn_capture_finger);
        Wallet.select(biometric, R.id.sp_device, 1);
        click(biometric, R.id.btn_capture_finger);
        // Two device round trips are answered before the OK of the result dialog is pressed.
        device(form);
        device(form);
        Wallet.press(s(R.string.dialog_ok_button));

        TestSupport.idleUntil(form::isFinishing);
        // No message is left on screen, and the form finishes with RESULT_OK.
        assertEquals("", Screens.shownText());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("1", agent.extra.get("wallet.i4t.ekyc"));
        // The PAN name typed is saved into the member's I4T data as CPANNAME, and the details now
        // report step 2.
        assertEquals("RAVI KUMAR", new JSONObject(agent.extra.get("wallet.i4t.data")).getString("CPANNAME"));
        details("2");
    }

    @Test
    public void theBirthDatePickedIsTheOneShown() throws Exception {
        I4TOnboardingActivity form = start(I4TOnboardingActivity.class, new Intent().putExtra("data", details("3").toString())
                .putExtra("type", 1).putExtra("isEKYC", false));
        click(form, R.id.tv_dob);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 0 is January, and the field then shows 15/1/1990, with
        // day and month not zero-padded.
        picker.updateDate(1990, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        TestSupport.idleUntil(() -> !text(form, R.id.tv_dob).isEmpty());
        assertEquals("15/1/1990", text(form, R.id.tv_dob).trim());
    }

    @Test
    public void dailyAuthenticationLeadsToTheAepsScreen() throws Exception {
        onboarded();
        JSONObject d = details("2");
        I4TAeps2FA twofa = start(I4TAeps2FA.class, new Intent().putExtra("isAEPS", true).putExtra("isCashDepo", false)
                .putExtra("AANO", d.optString("AANO")).putExtra("type", 1).putExtra("data", d.toString()));
        // The Aadhaar field is filled from the AANO extra taken from the step-2 details.
        assertEquals(agent.aadhaar, text(twofa, R.id.ipetuid));
        // Service option 1 is selected before the capture button starts the device requests.
        Wallet.select(twofa, R.id.ip_serviceOption, 1);
        click(twofa, R.id.aepsaddmoneybtn);
        device(twofa);
        device(twofa);

        dialogSaying("Two factor authentication completed for the day");
        Wallet.ok("Two factor authentication completed");
        // After OK the authentication screen starts I4TAeps, and the details step becomes 1.
        Screens.next(twofa, I4TAeps.class);
        details("1");
    }

    @Test
    public void deviceNotReadyIsShownOnTheAuthentication() throws Exception {
        onboarded();
        // Device error 720 makes the authentication show the RD service status text, and the step
        // stays at 2.
        RdService.failWith("720", "Device not ready");
        JSONObject d = details("2");
        I4TAeps2FA twofa = start(I4TAeps2FA.class, new Intent().putExtra("isAEPS", true).putExtra("AANO", d.optString("AANO"))
                .putExtra("type", 1).putExtra("data", d.toString()));
        Wallet.select(twofa, R.id.ip_serviceOption, 1);
        click(twofa, R.id.aepsaddmoneybtn);
        device(twofa);

        dialogSaying(s(R.string.rdservicestatus));
        details("2");
    }

    @Test
    public void cashIsWithdrawnFromTheCustomersAccount() throws Exception {
        onboarded();
        // The auth extra is set to the first ten characters of State.now(), which makes the
        // details report step 1 for today.
        agent.extra.put("wallet.i4t.auth", State.now().substring(0, 10));
        I4TAeps aeps = start(I4TAeps.class, new Intent().putExtra("isAEPS", true).putExtra("data", details("1").toString()));
        // The bank list adapter is set once the banks load, and the bank shortcut is clicked only
        // after that.
        TestSupport.idleUntil(() -> ((android.widget.AutoCompleteTextView) aeps.findViewById(R.id.ip_lbankList)).getAdapter() != null);
        click(aeps, R.id.ip_layout_statebank);
        assertEquals("State Bank of India", text(aeps, R.id.ip_txnbank));
        type(aeps, R.id.ipet_uid, "345678901236");
        type(aeps, R.id.ipet_mobile, "9812345678");
        // Position 1 is chosen in both the transaction-type and service-option spinners before the
        // capture.
        Wallet.select(aeps, R.id.ip_sp_trntype, 1);
        type(aeps, R.id.ipet_walletamount, "650");
        Wallet.select(aeps, R.id.ipserviceOption, 1);
        click(aeps, R.id.layout_capture);
        device(aeps);
        device(aeps);
        dialogSaying("Fingerprint Data Captured SuccessFully");
        Wallet.closeDialogs();
        // an amount not in hundreds is refused, and the next one typed is checked afresh
        click(aeps, R.id.ip_buttonConfirm);
        // The refusal comes as a toast only, and no dialog is shown.
        assertEquals("Please enter last digit only 0", ShadowToast.getTextOfLatestToast());
        assertEquals("", Screens.shownText());
        type(aeps, R.id.ipet_walletamount, "500");
        click(aeps, R.id.ip_buttonConfirm);
        // Confirming this dialog sends the withdrawal.
        Wallet.ok("Please Confirm Transaction");

        String said = dialogSaying("Cash Withdrawal successful");
        assertTrue(said, said.contains("Amount : Rs 500.00"));
        // The agent's wallet stands at 5500.00 once the 500.00 withdrawn is credited. The customer
        // account at index 1 of AepslibHandlers.ACCOUNTS then holds 3700.00.
        assertEquals(5500.00, agent.balance, 0.001);
        assertEquals(3700.00, AepslibHandlers.balance(p.state, AepslibHandlers.ACCOUNTS.get(1)), 0.001);

        // The download button of the result dialog opens the AEPS report, whose first row carries
        // the bank picked.
        click(dialogWith(R.id.downlaodr_btn), R.id.downlaodr_btn);
        AepsReport report = Screens.next(aeps, AepsReport.class);
        click(report, R.id.btn_trnreport);
        View r = row(Screens.next(report, AepsReportList.class), R.id.aepsrecyclerview, 0);
        assertEquals("State Bank of India", text(r, R.id.bankname));
    }
}
