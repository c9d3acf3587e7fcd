package com.solrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import portal.Portal;

/** Drives the app as a user does: the launcher, typing, tapping, the screens each one starts. */
public final class AppDriver {

    public final Portal portal;
    final Application app;
    /** The screens shown so far; a finished one is destroyed as the platform destroys it. */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    public AppDriver() {
        portal = TestSupport.portal();
        app = RuntimeEnvironment.getApplication();
        freshLocalBroadcasts();
        installProviders();
    }

    /**
     * A new process starts with no LocalBroadcastManager; the test JVM keeps the one of the previous
     * test, with the receivers of its screens still registered, so it is dropped.
     */
    private static void freshLocalBroadcasts() {
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Creates the content providers the manifest declares (FirebaseInitProvider sets up the default
     * FirebaseApp), as the platform does when it starts the app; Robolectric leaves that out.
     */
    public static void installProviders() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            ProviderInfo[] providers = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo p : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The launcher activity, started by the Intent the launcher builds. */
    public Activity launch() throws ClassNotFoundException {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", launch);
        Class<? extends Activity> c = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, launch).setup();
        screens.add(controller);
        TestSupport.idleUntil(() -> true);
        return controller.get();
    }

    /**
     * Types the user id and password on the sign-in screen and taps sign-in; when the portal asks
     * for an OTP, types the one it sent by SMS. Returns the home screen that sign-in starts.
     */
    public HomePage signIn(Activity login, String user, String password) {
        Screens.type(login, R.id.username, user);
        Screens.type(login, R.id.password, password);
        Screens.click(login, R.id.btn);
        TestSupport.idleUntil(() -> started() != null || otpDialog() != null);
        if (started() == null) {
            View otp = otpDialog();
            ((EditText) otp.findViewById(R.id.otp)).setText(portal.state.otps.get(portal.state.byLogin(user).mobile));
            otp.findViewById(R.id.btnAccept).performClick();
            TestSupport.idleUntil(() -> started() != null);
        }
        return next(HomePage.class);
    }

    /** The Intent of the next activity started and not yet taken (permission requests, which no one answers, are passed over). */
    Intent started() {
        Intent i = shadowOf(app).peekNextStartedActivity();
        while (i != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction())) {
            shadowOf(app).getNextStartedActivity();
            i = shadowOf(app).peekNextStartedActivity();
        }
        return i;
    }

    /** Builds and shows the activity that was started last; it must be of class c. */
    <T extends Activity> T next(Class<T> c) {
        return nextController(c).get();
    }

    <T extends Activity> ActivityController<T> nextController(Class<T> c) {
        Intent i = started();
        assertNotNull("no activity started", i);
        shadowOf(app).getNextStartedActivity();
        assertEquals("started " + i, c.getName(), i.getComponent() == null ? null : i.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(c, i).setup();
        for (ActivityController<? extends Activity> shown : screens) {
            if (shown.get().isFinishing() && !shown.get().isDestroyed()) {
                shown.pause().stop().destroy();
            }
        }
        screens.add(controller);
        TestSupport.idleUntil(() -> true);
        return controller;
    }

    /**
     * Lets the app that answers the Intent the caller started for a result (a device stand-in such
     * as the camera) run, and hands its answer back to the caller, as the platform does.
     */
    void answer(Activity caller) throws ClassNotFoundException {
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        while (asked != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.intent.getAction())) {
            asked = shadowOf(caller).getNextStartedActivityForResult();
        }
        assertNotNull("nothing started for a result", asked);
        if (started() != null) {
            shadowOf(app).getNextStartedActivity();
        }
        Intent request = asked.intent;
        ResolveInfo target = app.getPackageManager().resolveActivity(request, 0);
        assertNotNull("nothing answers " + request, target);
        Activity answering = Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Activity.class),
                request).setup().get();
        shadowOf(caller).callOnActivityResult(asked.requestCode, shadowOf(answering).getResultCode(), shadowOf(answering).getResultIntent());
        TestSupport.idleUntil(() -> true);
    }

    /** The OTP dialog's view while it shows. */
    View otpDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.otp) != null ? d.getWindow().getDecorView() : null;
    }

    /** The message of the app's message dialog (toastValidationMessage and its kin) showing now, or null. */
    public static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return null;
        }
        TextView t = d.findViewById(R.id.txt_errormsg);
        return t == null ? null : t.getText().toString();
    }

    /** A view of the dialog showing now. */
    @SuppressWarnings("unchecked")
    static <V extends View> V dialogView(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return (V) d.findViewById(id);
    }

    /** Taps the drawer item with this title. */
    static void drawer(Activity a, String title) {
        ListView list = a.findViewById(R.id.drawer_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (title.equals(((TextView) item.findViewById(R.id.title)).getText().toString())) {
                list.performItemClick(item, i, list.getAdapter().getItemId(i));
                TestSupport.idleUntil(() -> true);
                return;
            }
        }
        throw new AssertionError("no drawer item " + title);
    }

    /** A home menu tile with this title, in whichever grid shows it. */
    public static View tile(HomePage home, String title) {
        for (int grid : new int[]{R.id.home_recycler_view, R.id.other_recycler_view, R.id.banking_recycler_view,
                R.id.utility_recycler_view, R.id.creditcard_recycler_view}) {
            androidx.recyclerview.widget.RecyclerView list = home.findViewById(grid);
            if (list == null || list.getAdapter() == null) {
                continue;
            }
            try {
                return HomeScreenTest.item(list, title);
            } catch (AssertionError notHere) {
                // next grid
            }
        }
        throw new AssertionError("no tile " + title);
    }
}
