package com.norvalia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.norvalia.BeansLib.CommonSettingGeSe;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import portal.Portal;

/**
 * Shared by every part's tests: one stand-in portal per test JVM (state reset for each test),
 * waiting for background HTTP, and signing in as the app does.
 */
public final class TestSupport {

    /**
     * Started once per JVM, with only its state reset between tests.
     */
    private static Portal portal;
    /** The Volley queue of the previous test's Application, stopped so its threads end. */
    private static RequestQueue lastQueue;

    private TestSupport() {
    }

    /** The running portal with its state back at the seed data; portal.url points at it. */
    public static synchronized Portal portal() {
        if (portal == null) {
            portal = Portal.start();
        }
        // Set on every call so the code under test finds this portal.
        System.setProperty("portal.url", portal.url);
        portal.state.reset();
        // Each test gets a new Application and queue, so the old queue is stopped, but never the
        // current one.
        if (lastQueue != null && lastQueue != AppController.getInstance().getRequestQueue()) {
            lastQueue.stop();
        }
        lastQueue = AppController.getInstance().getRequestQueue();
        return portal;
    }

    /**
     * Runs the main looper and waits (at most 10 s) for background work such as HTTP calls until
     * cond holds; fails the test on time-out.
     */
    public static void idleUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idle before each check so replies already posted to the main looper are handled.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the condition");
            }
            try {
                // A short pause lets background threads progress without a busy spin.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The portal answers the next request of this SOAP method and REQTYPE with an error page that
     * holds no JSON, then answers as before (its handlers outlive the test).
     */
    public static void downOnce(Portal p, String method, String reqType) {
        boolean[] down = {true};
        // The first call clears the flag and returns the error page, and later calls return null
        // for the normal answer.
        p.soap(method, reqType, r -> down[0] && !(down[0] = false) ? "Service unavailable" : null);
    }

    /** The settings LoginActivity puts in place before anything else runs. */
    public static void appSettings() {
        CommonSettingGeSe.setDatabaseVersion(34);
        CommonSettingGeSe.setDatabaseName("app.db");
        CommonSettingGeSe.setApplicationID("com.solrotec");
        CommonSettingGeSe.setAppName(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.app_name));
        CommonSettingGeSe.setURL("https://www.portal.example/mRechargeWSA/");
        CommonSettingGeSe.setVersion("4.34(144)");
    }

    /**
     * Signs in through LoginLib as LoginActivity does (form post to service.asmx/DoLogin) from the
     * given activity and returns the STCODE handed to the callback.
     */
    public static String signIn(Activity activity, String user, String password) {
        appSettings();
        final String[] result = {null};
        // 144 matches the number in the version string set above.
        String req = sRequestClass.getLoginRequest(user, password, Build.MODEL, Build.VERSION.RELEASE, 144, 1, "", "");
        new LoginLib(activity).callData("121", "DoLogin", user, password, req, r -> result[0] = r);
        // The callback runs only after the HTTP reply, hence the wait.
        idleUntil(() -> result[0] != null);
        return result[0];
    }

    /** Signs in from a fresh activity; fails unless the portal accepts. */
    public static Activity signIn(String user, String password) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String code = signIn(activity, user, password);
        // "0" means accepted, and anything else fails with the portal's message.
        if (!"0".equals(code)) {
            fail("sign-in refused: " + com.norvalia.BeansLib.ResponseString.getStmsg());
        }
        return activity;
    }
}
