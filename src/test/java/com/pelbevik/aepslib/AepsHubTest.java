/*
 * Exercises the AEPS hub activity and the screens it starts, under Robolectric against an
 * in-memory portal. Each test opens the hub with an agent's intent. It then either works in the
 * hub's own tab fragments or opens a screen through open(), which records the started Intent so
 * resultThroughHub can hand the screen's result back to the hub. Forms are filled by fillCustomer
 * and fingerprints come from RdDevice.answer; balances and transactions are then read from the
 * portal state. Whether the agent's daily 2FA is recorded before openHub decides whether a screen
 * first shows the KYC dialog.
 */
package com.pelbevik.aepslib;

import static com.solrotec.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.norvalia.TestSupport;
import com.pelbevik.aepslib.newCode.AepsActivity;
import com.pelbevik.aepslib.newCode.APActivity;
import com.pelbevik.aepslib.newCode.BEActivity;
import com.pelbevik.aepslib.newCode.CDActivity;
import com.pelbevik.aepslib.newCode.MSActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import portal.AepslibHandlers;
import portal.Portal;
import portal.State;
import rdservice.RdService;

/** The AEPS hub as HomePage's menu opens it, and the four screens reached from its tab buttons. */
@RunWith(RobolectricTestRunner.class)
public class AepsHubTest {

    private Portal p;
    private State.Member agent;
    /**
     * The hub under test, set by openHub, so tests call openHub only after any 2FA setup.
     */
    private Activity hub;
    /**
     * Intent of the last screen open() started; resultThroughHub replays that screen's result
     * against it.
     */
    private Intent started;

    @Before
    public void setUp() {
        p = Aeps.portal();
        // The agent whose balance and extra map are read after each transaction.
        agent = Aeps.agent(p);
    }

    private void openHub() {
        // setup() takes the hub through create, start and resume; the intent carries the agent and
        // a bank code.
        hub = Robolectric.buildActivity(AepsActivity.class, Aeps.hubIntent(agent, "ICICI")).setup().get();
    }

    /** Opens a screen from the hub's tab button, with the Intent the hub starts it with. */
    private <T extends Activity> T open(int button, Class<T> screen) {
        hub.findViewById(button).performClick();
        // The click must start a screen for result; getNextStartedActivityForResult consumes that
        // request, so it can be read only once.
        ShadowActivity.IntentForResult next = shadowOf(hub).getNextStartedActivityForResult();
        // Fails if the button started a different screen.
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        started = next.intent;
        // The screen is built from the very Intent the hub sent, so it sees the same extras.
        return Robolectric.buildActivity(screen, next.intent).setup().get();
    }

    /** Customer mobile, Aadhaar (or account), bank, both consents and a Mantra device. */
    private static void fillCustomer(Activity a, String number) {
        Spinner banks = a.findViewById(R.id.bank_name_spinner);
        // Waits until the bank list holds more than one entry, since the bank is then picked by
        // name from the loaded entries.
        TestSupport.idleUntil(() -> banks.getCount() > 1);
        type(a, R.id.edittextMobileNo, "9812345678");
        type(a, R.id.edittextAdharNo, number);
        Aeps.select(banks, "ICICI Bank");
        ((CheckBox) a.findViewById(R.id.check_agent)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.check_customer)).setChecked(true);
        Spinner device = a.findViewById(R.id.biometric_spinner_device);
        // Not every layout has a device spinner; where it is absent the device choice is skipped.
        if (device != null) Aeps.select(device, a.getString(R.string.mantra_device));
    }

    /** Captures a fingerprint from the stand-in device and sends the transaction. */
    private static void captureAndSubmit(Activity a) {
        a.findViewById(R.id.capture_finger_txt).performClick();
        // Supplies the device's reply to the capture request the click started.
        RdDevice.answer(a);
        // Submit is pressed only after the capture status reads as successful.
        assertEquals(a.getString(R.string.capturing_successful), ((TextView) a.findViewById(R.id.txt_device_info)).getText().toString());
        a.findViewById(R.id.submit).performClick();
    }

    /** The screen's result, handed back to the hub, which returns it to HomePage as it is. */
    private JSONObject resultThroughHub(Activity screen) throws Exception {
        // Waits until the screen finishes, which is when its result has been set.
        TestSupport.idleUntil(screen::isFinishing);
        Intent result = shadowOf(screen).getResultIntent();
        // The screen's message is the assertion text, so a failed transaction reports why it
        // failed.
        assertEquals(result.getStringExtra("message"), Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Replays the result to the hub as the answer to the request open() recorded.
        shadowOf(hub).receiveResult(started, shadowOf(screen).getResultCode(), result);
        // The hub must finish at once with RESULT_OK and pass the data on.
        assertTrue(hub.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(hub).getResultCode());
        JSONObject data = new JSONObject(shadowOf(hub).getResultIntent().getStringExtra("data"));
        // Adds the screen's message to the hub's data, so a test can check both in one object.
        data.put("message", result.getStringExtra("message"));
        return data;
    }

    private static AepslibHandlers.Account customer() {
        // The first account in the fixture: the customer whose balance the tests check.
        return AepslibHandlers.ACCOUNTS.get(0);
    }

    @Test
    public void balanceEnquiry() throws Exception {
        // 2FA is recorded before the hub opens, so no KYC dialog interrupts the screen.
        Aeps.twoFactorDone(agent);
        openHub();
        BEActivity be = open(R.id.balanceEnquiryBtn, BEActivity.class);
        fillCustomer(be, Aeps.CUSTOMER_AADHAAR);
        captureAndSubmit(be);
        JSONObject data = resultThroughHub(be);
        // The balance must appear in the message, and the message also serves as the failure text.
        assertTrue(data.getString("message"), data.getString("message").contains("15250.00"));
        assertEquals("ICICI Bank", data.getString("bankName"));
        // The customer number comes back masked to its last four digits.
        assertEquals("XXXXXXXX0124", data.getString("uidNo"));
    }

    @Test
    public void balanceEnquiryInTheHubsOwnTab() throws Exception {
        Aeps.twoFactorDone(agent);
        openHub();
        // The hub opens on its first tab: the balance-enquiry fragment.
        fillCustomer(hub, Aeps.CUSTOMER_AADHAAR);
        captureAndSubmit(hub);
        // With no separate screen involved, the hub itself finishes with the result.
        TestSupport.idleUntil(hub::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(hub).getResultCode());
        JSONObject data = new JSONObject(shadowOf(hub).getResultIntent().getStringExtra("data"));
        assertEquals("Balance Enquiry", data.getString("service"));
        assertEquals("15250.00", data.getString("balance"));
    }

    @Test
    public void miniStatementShowsTheAccountsEntries() {
        Aeps.twoFactorDone(agent);
        openHub();
        MSActivity ms = open(R.id.miniStatementBtn, MSActivity.class);
        fillCustomer(ms, Aeps.CUSTOMER_AADHAAR);
        captureAndSubmit(ms);
        // Waits for the debit/credit block to appear before reading the statement.
        TestSupport.idleUntil(() -> Aeps.shown(ms.findViewById(R.id.lrDebitCredit)));
        assertEquals("₹ 15250.00", ((TextView) ms.findViewById(R.id.tvAvailableAmount)).getText().toString());
        androidx.recyclerview.widget.RecyclerView rows = ms.findViewById(R.id.rvMiniStatement);
        // One row for each entry in the customer's history in the fixture.
        assertEquals(customer().history.length, rows.getAdapter().getItemCount());
    }

    @Test
    public void aadhaarPayMovesMoneyFromCustomerToAgent() throws Exception {
        Aeps.twoFactorDone(agent);
        openHub();
        APActivity ap = open(R.id.aadhaarPayBtn, APActivity.class);
        fillCustomer(ap, Aeps.CUSTOMER_AADHAAR);
        type(ap, R.id.etAmount, "1000");
        captureAndSubmit(ap);
        JSONObject data = resultThroughHub(ap);
        assertEquals("1000.00", data.getString("transactionAmount"));
        // Aadhaar Pay credits the agent and debits the customer by the same 1000, so the customer
        // goes from 15250 to 14250.
        assertEquals(6000.00, agent.balance, 0.001);
        assertEquals(14250.00, AepslibHandlers.balance(p.state, customer()), 0.001);
        // The agent's first listed transaction carries the service name.
        assertEquals("Aadhaar Pay", p.state.txnsOf(agent).get(0).service);
    }

    @Test
    public void anErrorPageThatIsNotJsonClosesTheAadhaarPayScreenWithAMessage() {
        Aeps.twoFactorDone(agent);
        openHub();
        APActivity ap = open(R.id.aadhaarPayBtn, APActivity.class);
        // A gateway's 502 page, as Volley hands it to the error listener.
        ap.parseVolleyError(new ServerError(new NetworkResponse(502, "<html>Bad Gateway</html>".getBytes(), false, 0, new ArrayList<>())));
        // A body that is not JSON closes the screen instead of leaving it open.
        assertTrue(ap.isFinishing());
        // The screen reports a generic message instead of the page text.
        assertEquals("Something went wrong!", shadowOf(ap).getResultIntent().getStringExtra("message"));
    }

    @Test
    public void cashDepositAfterTheDaily2fa() throws Exception {
        // twoFactorDone is not called, so the deposit screen opens with the KYC dialog.
        openHub();
        // The first visit of the day asks for the agent's 2FA: a fingerprint from the device.
        CDActivity cd = open(R.id.cashDepositBtn, CDActivity.class);
        // Waits for a dialog that has the KYC mobile field, passing over any other dialog shown
        // first.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.mobileKycET) != null);
        Dialog kyc = ShadowDialog.getLatestDialog();
        ((TextView) kyc.findViewById(R.id.mobileKycET)).setText(agent.mobile);
        ((TextView) kyc.findViewById(R.id.aadhaarKycET)).setText("456789012348");
        Aeps.select(kyc.findViewById(R.id.spinnerBiometricKyc), "Mantra MFS 100");
        kyc.findViewById(R.id.captureKycBtn).performClick();
        RdDevice.answer(cd);
        // The reply must arrive in a new dialog, distinct from the KYC one, that holds a message
        // view.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != kyc
                && ShadowDialog.getLatestDialog().findViewById(R.id.textMsgTT) != null);
        assertEquals("Agent registration completed successfully",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textMsgTT)).getText().toString());
        // The 2FA date is stored as the first ten characters of State.now(), and that is what gets
        // compared.
        assertEquals(State.now().substring(0, 10), agent.extra.get("aeps.2fa.date"));

        // The deposit itself: an OTP to the customer, then the deposit.
        cd = open(R.id.cashDepositBtn, CDActivity.class);
        // The deposit goes to an account number rather than an Aadhaar number.
        fillCustomer(cd, Aeps.CUSTOMER_ACCOUNT);
        type(cd, R.id.edittextAmount, "500");
        // For a deposit, the capture button leads to the OTP step rather than to a fingerprint
        // reply.
        cd.findViewById(R.id.capture_finger_txt).performClick();
        // An effectively final copy for the lambda below, because cd is reassigned above.
        CDActivity screen = cd;
        TestSupport.idleUntil(() -> Aeps.shown(screen.findViewById(R.id.itlOtp)));
        // The OTP the portal recorded for the customer's mobile is typed back.
        type(cd, R.id.etOtp, p.state.otps.get("9812345678"));
        cd.findViewById(R.id.submit).performClick();
        JSONObject data = resultThroughHub(cd);
        assertEquals("Cash Deposit", data.getString("service"));
        // The deposit moves 500 from the agent to the customer, so 15250 becomes 15750.
        assertEquals(4500.00, agent.balance, 0.001);
        assertEquals(15750.00, AepslibHandlers.balance(p.state, customer()), 0.001);
    }

    @Test
    public void aCaptureErrorIsShownAndNothingIsSent() {
        Aeps.twoFactorDone(agent);
        openHub();
        BEActivity be = open(R.id.balanceEnquiryBtn, BEActivity.class);
        fillCustomer(be, Aeps.CUSTOMER_AADHAAR);
        // The next capture reply carries this error code and message.
        RdService.failWith("700", "Capture timed out");
        be.findViewById(R.id.capture_finger_txt).performClick();
        RdDevice.answer(be);
        assertEquals("Capture timed out", ((TextView) be.findViewById(R.id.txt_device_info)).getText().toString());
        // Submit stays hidden and the screen stays open, so no transaction is sent.
        assertFalse(Aeps.shown(be.findViewById(R.id.submit)));
        assertFalse(be.isFinishing());
    }

    @Test
    public void closingTheQrScannerWithoutAScanKeepsTheHubOpen() {
        Aeps.twoFactorDone(agent);
        openHub();
        hub.findViewById(R.id.imgQrScan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(hub).getNextStartedActivityForResult();
        // A cancelled scan with no data must not close the hub.
        shadowOf(hub).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertFalse(hub.isFinishing());
    }

    @Test
    public void aCancelledCaptureUnlocksTheMiniStatementForm() {
        Aeps.twoFactorDone(agent);
        openHub();
        ((com.google.android.material.tabs.TabLayout) hub.findViewById(R.id.aepsTabs)).getTabAt(1).select();
        // Waits until the second tab's fragment sits in the container before filling its form.
        TestSupport.idleUntil(() -> ((androidx.fragment.app.FragmentActivity) hub).getSupportFragmentManager()
                .findFragmentById(R.id.aepsFragmentContainer) instanceof com.pelbevik.aepslib.fragments.MiniStatementFragment);
        fillCustomer(hub, Aeps.CUSTOMER_AADHAAR);
        hub.findViewById(R.id.capture_finger_txt).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(hub).getNextStartedActivityForResult();
        // The capture request comes back cancelled with no data.
        shadowOf(hub).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        // Both the device spinner and the Aadhaar field must be editable again.
        assertTrue(hub.findViewById(R.id.biometric_spinner_device).isEnabled());
        assertTrue(hub.findViewById(R.id.edittextAdharNo).isEnabled());
    }

    @Test
    public void aCancelledCaptureOrAMissingDeviceAppUnlocksTheAadhaarPayForm() {
        Aeps.twoFactorDone(agent);
        openHub();
        APActivity ap = open(R.id.aadhaarPayBtn, APActivity.class);
        fillCustomer(ap, Aeps.CUSTOMER_AADHAAR);
        type(ap, R.id.etAmount, "1000");
        ap.findViewById(R.id.capture_finger_txt).performClick();
        // First case: the capture request itself is cancelled.
        shadowOf(ap).receiveResult(shadowOf(ap).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(ap.findViewById(R.id.biometric_spinner_device).isEnabled());
        assertTrue(ap.findViewById(R.id.edittextAdharNo).isEnabled());
        // The chosen device's app is not installed: Cancel on the install prompt.
        shadowOf(ap.getPackageManager()).removePackage("com.mantra.rdservice");
        ap.findViewById(R.id.capture_finger_txt).performClick();
        // Declining the install prompt must also leave the form editable.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(ap.findViewById(R.id.biometric_spinner_device).isEnabled());
        assertTrue(ap.findViewById(R.id.edittextAdharNo).isEnabled());
    }

    @Test
    public void theKycDialogLeavesTheMainDeviceListAsItWas() {
        // No 2FA today: each AEPS screen opens the KYC dialog, with its own device list.
        openHub();
        ((com.google.android.material.tabs.TabLayout) hub.findViewById(R.id.aepsTabs)).getTabAt(3).select();
        // The hub's fourth tab gives the first KYC dialog, and each screen opened after it adds
        // one more.
        mainDevicesAfterKycDialog(hub, 1);
        mainDevicesAfterKycDialog(open(R.id.aadhaarPayBtn, APActivity.class), 2);
        mainDevicesAfterKycDialog(open(R.id.balanceEnquiryBtn, BEActivity.class), 3);
        mainDevicesAfterKycDialog(open(R.id.miniStatementBtn, MSActivity.class), 4);
    }

    /** Waits for the n-th KYC dialog, then checks the screen's own device spinner lists no KYC-only device. */
    private static void mainDevicesAfterKycDialog(Activity a, int n) {
        // Shown dialogs accumulate over the test, so the n-th screen waits until n dialogs hold
        // the KYC device spinner.
        TestSupport.idleUntil(() -> ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.spinnerBiometricKyc) != null).count() == n);
        Spinner device = a.findViewById(R.id.biometric_spinner_device);
        for (int i = 0; i < device.getCount(); i++) {
            // The KYC-only device entry must not appear in the screen's own list; the screen's
            // class name labels any failure.
            assertFalse(a.getClass().getSimpleName(), "Mantra IRIS".equals(device.getItemAtPosition(i)));
        }
    }

    @Test
    public void anEmptyAadhaarNumberIsRefusedBeforeCapture() {
        Aeps.twoFactorDone(agent);
        openHub();
        BEActivity be = open(R.id.balanceEnquiryBtn, BEActivity.class);
        // Every field except the Aadhaar number is filled, so only that one is missing.
        fillCustomer(be, "");
        be.findViewById(R.id.capture_finger_txt).performClick();
        assertEquals("Please Enter Aadhar No.", ShadowToast.getTextOfLatestToast());
        // No capture request was started for result.
        assertNull(shadowOf(be).getNextStartedActivityForResult());
    }
}
