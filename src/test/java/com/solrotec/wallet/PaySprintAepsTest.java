/*
 * Runs the app's PaySprint AEPS screens under Robolectric, with the RdService fingerprint device
 * and the Portal that Wallet.signedIn returns for the retailer RT0003. setUp resets and installs
 * RdService and gives the agent a known Aadhaar number before any screen opens; tearDown resets
 * RdService again and clears the spinner property. Without the agent's wallet.ps flags, the AEPS
 * menu opens PS_Aeps2FA, where onboarding and the day's authentication happen before
 * PSAeps_Activity follows. Tests that start on the transaction screen set those flags first
 * through authenticatedToday.
 */
package com.solrotec.wallet;

import static com.solrotec.Screens.click;
import static com.solrotec.Screens.row;
import static com.solrotec.Screens.s;
import static com.solrotec.Screens.text;
import static com.solrotec.Screens.type;
import static com.solrotec.wallet.Wallet.device;
import static com.solrotec.wallet.Wallet.dialogSaying;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.TestSupport;
import com.paysprint.onboardinglib.activities.HostActivity;
import com.solrotec.AepsReport;
import com.solrotec.AepsReportList;
import com.solrotec.PSAeps_Activity;
import com.solrotec.PS_Aeps2FA;
import com.solrotec.R;
import com.solrotec.Screens;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import portal.AepslibHandlers;
import portal.Portal;
import portal.State;
import rdservice.RdService;

/** The app's PaySprint AEPS: onboarding, the agent's fingerprint registration and daily authentication, a cash withdrawal, the report. */
@RunWith(RobolectricTestRunner.class)
public class PaySprintAepsTest {

    /**
     * setUp stores this number on RT0003, and the 2FA screen shows it in psetuid.
     */
    static final String AGENT_AADHAAR = "987654321098";
    /** A customer of the AEPS banks (Asha Verma at ICICI Bank). */
    static final String CUSTOMER = "234567890124";

    /**
     * p and agent are set afresh for each test; the entries in agent.extra decide which AEPS
     * screen the menu opens.
     */
    private Portal p;
    private State.Member agent;

    @Before
    public void setUp() {
        // spinners tell their listener of a choice when laid out, as on a phone
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // RdService is reset before install, so a failure set by an earlier test, such as
        // failWith, is not carried over.
        RdService.reset();
        RdService.install(RuntimeEnvironment.getApplication());
        p = Wallet.signedIn(Wallet.RETAILER);
        agent = p.state.byCode("RT0003");
        agent.aadhaar = AGENT_AADHAAR;
    }

    @After
    public void tearDown() {
        // A system property is process-wide, so it is cleared to keep it out of later tests.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        RdService.reset();
    }

    /** The day's two-factor authentication, by fingerprint, as far as its OK. */
    private static void authenticate(PS_Aeps2FA twofa) {
        // Option 1 of ps_serviceOption is chosen before the first click, and the device answers
        // below serve that path.
        Wallet.select(twofa, R.id.ps_serviceOption, 1);
        click(twofa, R.id.aepsaddmoneybtn);
        device(twofa);
        // the first device check only wakes the device; the second goes on to the capture
        click(twofa, R.id.aepsaddmoneybtn);
        // After the second click, two device answers follow: the device check and then the
        // capture.
        device(twofa);
        device(twofa);
        Wallet.press(s(R.string.dialog_ok_button));
    }

    private void authenticatedToday() {
        agent.extra.put("wallet.ps.onboarded", "1");
        agent.extra.put("wallet.ps.registered", "1");
        // The auth flag holds the first ten characters of State.now(), the same part
        // newAgentIsOnboardedRegisteredAndLetIn compares after authenticating.
        agent.extra.put("wallet.ps.auth", State.now().substring(0, 10));
    }

    @Test
    public void newAgentIsOnboardedRegisteredAndLetIn() {
        PS_Aeps2FA twofa = Screens.next(Screens.menu(R.string.aeps), PS_Aeps2FA.class);
        assertEquals(AGENT_AADHAAR, text(twofa, R.id.psetuid));
        // A new agent has no onboarded flag, so the onboarding link tv_memberonboard is shown.
        assertEquals(View.VISIBLE, twofa.findViewById(R.id.tv_memberonboard).getVisibility());

        click(twofa, R.id.tv_memberonboard);
        // The library's answer is queued before Wallet.onboarding drives it, so the host activity
        // returns RESULT_OK with that message.
        HostActivity.answerNextWith(Activity.RESULT_OK, true, 0, "Merchant onboarded at the bank");
        Wallet.onboarding(twofa);
        // The success toast comes later, so the test idles until it has been shown.
        TestSupport.idleUntil(() -> ShadowToast.showedToast("Merchant onboarded successfully"));

        authenticate(twofa);

        Screens.next(twofa, PSAeps_Activity.class);
        // Once authenticate has gone through, agent.extra holds the registered flag and today's
        // date.
        assertEquals("1", agent.extra.get("wallet.ps.registered"));
        assertEquals(State.now().substring(0, 10), agent.extra.get("wallet.ps.auth"));
    }

    @Test
    public void theDaysAuthenticationSendsALiveLocationFix() {
        agent.extra.put("wallet.ps.onboarded", "1");
        agent.extra.put("wallet.ps.registered", "1");
        // no fix known yet: the screen asks for a live one
        ResponseString.setLatitude("");
        ResponseString.setLongitude("");
        // The location permissions and the enabled GPS provider let the screen register for
        // updates, and the wait below needs that listener to exist.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        String[] sent = {null};
        p.soap("PSAadharpay_Checkout", "PSACO", r -> {
            // Only the first checkout request is recorded, with LAT and LNG trimmed and joined as
            // lat,lng.
            if (sent[0] == null) sent[0] = r.get("LAT").trim() + "," + r.get("LNG").trim();
            return null;
        });
        PS_Aeps2FA twofa = Screens.next(Screens.menu(R.string.aeps), PS_Aeps2FA.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5204);
        fix.setLongitude(73.8567);
        // the live update comes in; there is still no last known location
        TestSupport.idleUntil(() -> !shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        // The listener list is copied before the loop, so a listener that unregisters itself in
        // onLocationChanged does not disturb it; each listener gets the fix 18.5204, 73.8567.
        for (LocationListener l : new ArrayList<>(shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER))) l.onLocationChanged(fix);

        authenticate(twofa);

        Screens.next(twofa, PSAeps_Activity.class);
        // The checkout request carried the fix exactly as it was delivered.
        assertEquals("18.5204,73.8567", sent[0]);
    }

    @Test
    public void onboardingTheLibraryRefusesLeavesTheAgentOut() {
        PS_Aeps2FA twofa = Screens.next(Screens.menu(R.string.aeps), PS_Aeps2FA.class);
        click(twofa, R.id.tv_memberonboard);
        // Unlike the first test, no answer is queued with HostActivity.answerNextWith before
        // onboarding, and the screen reports a failure.
        Wallet.onboarding(twofa);

        dialogSaying("Something went wrong! , please try again");
        // The onboarded flag stays unset.
        assertEquals(null, agent.extra.get("wallet.ps.onboarded"));
    }

    @Test
    public void cashIsWithdrawnFromTheCustomersAccount() {
        authenticatedToday();
        PSAeps_Activity aeps = Screens.next(Screens.menu(R.string.aeps), PSAeps_Activity.class);
        Wallet.select(aeps, R.id.psserviceOption, 1);
        type(aeps, R.id.pset_uid, CUSTOMER);
        type(aeps, R.id.pset_mobile, "9812345678");
        AutoCompleteTextView banks = aeps.findViewById(R.id.bankList);
        // The bank list arrives after the screen opens; without it, add money only shows the
        // bank-list message, as addMoneyWithoutTheBankListSaysSo checks.
        TestSupport.idleUntil(() -> banks.getAdapter() != null);
        click(aeps, R.id.aepsaddmoney_btn);
        // One device answer follows this click, and then the bank section llbank becomes visible.
        device(aeps);
        TestSupport.idleUntil(() -> aeps.findViewById(R.id.llbank).getVisibility() == View.VISIBLE);
        // Typing ICI filters the autocomplete; position 0 of the filtered list is clicked directly
        // through its listener, which fills txnbank.
        banks.setText("ICI");
        TestSupport.idleUntil(() -> banks.getAdapter().getCount() > 0);
        banks.getOnItemClickListener().onItemClick(null, banks, 0, 0);
        assertEquals("ICICI Bank", text(aeps, R.id.txnbank));
        type(aeps, R.id.pset_walletamount, "1000");
        click(aeps, R.id.buttonConfirm);
        // Confirming takes two device answers before the OK press.
        device(aeps);
        device(aeps);
        Wallet.press(s(R.string.dialog_ok_button));

        dialogSaying("Cash Withdrawal successful of Rs 1000.00");
        // The agent's wallet ends at 6000.00 and the first account in AepslibHandlers.ACCOUNTS at
        // 14250.00; if the full 1000 moved, they held 5000.00 and 15250.00 before.
        assertEquals(6000.00, agent.balance, 0.001);
        assertEquals(14250.00, AepslibHandlers.balance(p.state, AepslibHandlers.ACCOUNTS.get(0)), 0.001);
    }

    @Test
    public void aSecondBalanceEnquiryIsSentAsABalanceEnquiry() {
        authenticatedToday();
        PSAeps_Activity aeps = Screens.next(Screens.menu(R.string.aeps), PSAeps_Activity.class);
        Wallet.select(aeps, R.id.psserviceOption, 1);
        AutoCompleteTextView banks = aeps.findViewById(R.id.bankList);
        TestSupport.idleUntil(() -> banks.getAdapter() != null);
        // Two enquiries run in a row on the same screen, so the second starts with whatever the
        // first left behind.
        for (int i = 0; i < 2; i++) {
            type(aeps, R.id.pset_uid, CUSTOMER);
            type(aeps, R.id.pset_mobile, "9812345678");
            click(aeps, R.id.aepsaddmoney_btn);
            device(aeps);
            TestSupport.idleUntil(() -> aeps.findViewById(R.id.llbank).getVisibility() == View.VISIBLE);
            // the action is picked once; the second enquiry keeps it
            if (i == 0) Wallet.select(aeps, R.id.sp_trntype, 1);
            banks.setText("ICI");
            TestSupport.idleUntil(() -> banks.getAdapter().getCount() > 0);
            banks.getOnItemClickListener().onItemClick(null, banks, 0, 0);
            click(aeps, R.id.buttonConfirm);
            device(aeps);
            device(aeps);
            Wallet.press(s(R.string.dialog_ok_button));
            // Both rounds must report a successful balance enquiry.
            dialogSaying("Balance Enquiry successful");
            Wallet.closeDialogs();
        }
    }

    @Test
    public void addMoneyWithoutTheBankListSaysSo() {
        authenticatedToday();
        // downOnce makes the first bank-list request fail; the error dialog shows as soon as the
        // screen opens.
        TestSupport.downOnce(p, "PSAadharpay_GetBankList", "PSAGBL");
        PSAeps_Activity aeps = Screens.next(Screens.menu(R.string.aeps), PSAeps_Activity.class);
        dialogSaying(s(R.string.error_occured));
        Wallet.select(aeps, R.id.psserviceOption, 1);
        type(aeps, R.id.pset_uid, CUSTOMER);
        type(aeps, R.id.pset_mobile, "9812345678");
        // With no bank list loaded, add money answers with a message, and the test makes no device
        // call.
        click(aeps, R.id.aepsaddmoney_btn);

        dialogSaying("Bank List is Not Found Please Try After Some time");
    }

    @Test
    public void deviceNotReadyIsShownAndNothingIsSent() {
        authenticatedToday();
        // The device is set to fail with this code and message before the screen opens.
        RdService.failWith("720", "Device not ready");
        PSAeps_Activity aeps = Screens.next(Screens.menu(R.string.aeps), PSAeps_Activity.class);
        Wallet.select(aeps, R.id.psserviceOption, 1);
        type(aeps, R.id.pset_uid, CUSTOMER);
        type(aeps, R.id.pset_mobile, "9812345678");
        AutoCompleteTextView banks = aeps.findViewById(R.id.bankList);
        TestSupport.idleUntil(() -> banks.getAdapter() != null);
        click(aeps, R.id.aepsaddmoney_btn);
        device(aeps);

        dialogSaying(s(R.string.rdservicestatus));
        // The bank section stays GONE, so no transaction can follow the failed capture.
        assertEquals(View.GONE, aeps.findViewById(R.id.llbank).getVisibility());
    }

    @Test
    public void aepsReportListsTheTransactions() throws Exception {
        authenticatedToday();
        // A PID block is taken straight from RdService with one-finger capture options, without
        // going through a screen.
        String pid = RdService.answer(new Intent(RdService.CAPTURE).setPackage("com.mantra.rdservice").putExtra("PID_OPTIONS",
                "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" format=\"0\" pidVer=\"2.0\"/></PidOptions>")).getStringExtra("PID_DATA");
        // The PID XML is HTML-encoded because it sits inside the RDCI element of the SOAP body;
        // this records one transaction for CUSTOMER at amount 0.
        Screens.soap("PSAadharpay_Checkout", "<REQTYPE>PSACO</REQTYPE><MT>10</MT><UID>" + CUSTOMER + "</UID><BIIN>508534</BIIN><BNM>ICICI Bank</BNM>"
                + "<AMT>0</AMT><RDCI>" + TextUtils.htmlEncode(pid) + "</RDCI><LAT></LAT><LNG></LNG><CUMOBILENO>9812345678</CUMOBILENO>");

        AepsReport report = Screens.next(Screens.report(R.string.lbl_aepsreport), AepsReport.class);
        click(report, R.id.btn_trnreport);
        View r = row(Screens.next(report, AepsReportList.class), R.id.aepsrecyclerview, 0);
        assertEquals("Balance Enquiry", text(r, R.id.cardtype));
        // The masked Aadhaar keeps only the last four digits of CUSTOMER, 0124.
        assertEquals("XXXXXXXX0124", text(r, R.id.aadharno));
        assertEquals("ICICI Bank", text(r, R.id.bankname));
        assertEquals("Success", text(r, R.id.trnstatus));
    }
}
