/*
 * Starts each test at the launcher screen and covers signing in and its side routes. These are
 * password sign-in, the OTP dialog, a wrong password, an empty user id, forgotten password,
 * membership enquiry and sign-out. Each test checks both sides: the app's message, started screens
 * and component state, and the portal's loggedIn flag, OTP queue and stored records.
 */
package com.solrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.widget.ListView;

import com.norvalia.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import portal.AppHandlers;
import portal.State;

/** Signing in and out, from the launcher: LoginActivity, LoginOTP, ForgetPwd, Enquiry, the drawer's sign-out. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    private AppDriver app;
    private Activity login;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        login = app.launch();
    }

    @Test
    public void signInOpensTheHomeScreenWithoutAnUpdatePrompt() {
        State.Member m = app.portal.state.byMobile("9000000003");

        HomePage home = app.signIn(login, m.mobile, m.password);

        assertTrue(m.loggedIn);
        assertFalse(home.isFinishing());
        // the stand-in reports the app's own version, so the forced-update rule does not fire
        assertNull(AppDriver.message());
    }

    @Test
    public void memberWithOtpOnPassesTheOtpDialog() {
        State.Member m = app.portal.state.byMobile("9000000005");

        app.signIn(login, m.mobile, m.password);

        // An empty OTP queue means the OTP the portal issued was consumed by the dialog.
        assertTrue("the OTP sent was used", app.portal.state.otps.isEmpty());
    }

    @Test
    public void wrongPasswordShowsThePortalsMessage() {
        State.Member m = app.portal.state.byMobile("9000000003");
        Screens.type(login, R.id.username, m.mobile);
        Screens.type(login, R.id.password, "wrong@123");

        Screens.click(login, R.id.btn);
        TestSupport.idleUntil(() -> AppDriver.message() != null);

        assertEquals("Invalid user id or password", AppDriver.message());
        assertFalse(m.loggedIn);
        // A failed sign-in must start no further screen.
        assertNull(app.started());
    }

    @Test
    public void emptyUserIdIsAskedForBeforeAnyCall() {
        Screens.type(login, R.id.password, "retail@123");

        Screens.click(login, R.id.btn);

        // No wait is needed because the empty user id is rejected before any portal call.
        assertEquals(login.getString(R.string.plsenteruseid), AppDriver.message());
        assertFalse(app.portal.state.byMobile("9000000003").loggedIn);
    }

    @Test
    public void forgotPasswordSendsThePasswordBySms() {
        Screens.click(login, R.id.forgot_password);
        ForgetPwd forget = app.next(ForgetPwd.class);
        Screens.type(forget, R.id.mobileno, "9000000004");

        Screens.click(forget, R.id.btn_forgot);
        TestSupport.idleUntil(() -> AppDriver.message() != null);

        assertEquals("Your password has been sent to your registered mobile number", AppDriver.message());
        Map<String, String> sms = AppHandlers.find(app.portal.state, "sms", "MOBILE", "9000000004");
        assertEquals("Your password is retail@456", sms.get("TEXT"));
    }

    @Test
    public void membershipEnquiryReachesThePortal() {
        Screens.click(login, R.id.btn_enquiry);
        Enquiry enquiry = app.next(Enquiry.class);
        Screens.click(enquiry, R.id.enquiry_mtype);
        // Runs pending main-thread work once so the type dialog is showing before it is looked up.
        TestSupport.idleUntil(() -> true);
        ListView types = AppDriver.dialogView(R.id.dialoglist);
        // Position 2 in the type list reaches the portal as MTYPE "3".
        types.performItemClick(null, 2, 2);
        Screens.type(enquiry, R.id.firm, "Kiran Traders");
        Screens.type(enquiry, R.id.fname, "Kiran");
        Screens.type(enquiry, R.id.lname, "Rao");
        Screens.type(enquiry, R.id.email, "kiran@example.com");
        Screens.type(enquiry, R.id.mobile, "9123456780");
        Screens.type(enquiry, R.id.city, "Nashik");

        Screens.click(enquiry, R.id.btnSubmit);
        TestSupport.idleUntil(() -> !app.portal.state.records("enquiry").isEmpty());

        Map<String, String> e = app.portal.state.records("enquiry").get(0);
        assertEquals("3", e.get("MTYPE"));
        assertEquals("Kiran Traders", e.get("FIRM"));
        assertEquals("9123456780", e.get("MOBILE"));
    }

    @Test
    public void signOutFromTheDrawerEndsTheSessionAndReturnsToSignIn() {
        State.Member m = app.portal.state.byMobile("9000000003");
        HomePage home = app.signIn(login, m.mobile, m.password);
        ComponentName network = new ComponentName(home, NetworkStateReceiver.class);
        // The network receiver is enabled while signed in; after sign-out it must be disabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, home.getPackageManager().getComponentEnabledSetting(network));

        AppDriver.drawer(home, home.getString(R.string.btn_logout));
        // Sign-out ends the portal session and starts the next screen, so both conditions are
        // awaited.
        TestSupport.idleUntil(() -> !m.loggedIn && app.started() != null);

        app.next(LoginActivity.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, home.getPackageManager().getComponentEnabledSetting(network));
    }
}
