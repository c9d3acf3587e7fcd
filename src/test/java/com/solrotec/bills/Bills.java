package com.solrotec.bills;

import static com.solrotec.Screens.dialogWith;
import static com.solrotec.Screens.texts;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskOperatorList;
import com.norvalia.TestSupport;
import com.solrotec.AppDriver;
import com.solrotec.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import portal.Portal;
import portal.State;

/** What the bills tests share beyond com.solrotec.Screens: the retailer signed in, spinners and the app's message dialogs. */
final class Bills {

    static final String RETAILER = "9000000003";

    private Bills() {
    }

    /** The portal with the retailer signed in and the operator list in the app's table, as HomePage loads it. */
    static Portal signedIn() {
        Portal p = TestSupport.portal();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // the device knows where it is
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Every provider gets the same fix, so the app finds a location whichever provider it
        // asks.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            Location here = new Location(provider);
            here.setLatitude(18.5204);
            here.setLongitude(73.8567);
            here.setAccuracy(12f);
            shadowOf(lm).simulateLocation(here);
        }
        AppDriver.installProviders();
        Activity a = TestSupport.signIn(RETAILER, p.state.byMobile(RETAILER).password);
        // A one-element array, because the callback lambda cannot assign a local.
        boolean[] done = {false};
        // Loads the service list the way HomePage does, so the operator spinners in the bills
        // screens have entries.
        new AsynctaskOperatorList(a, list -> done[0] = true, "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE", "SERVICEMODE",
                "OPERATORID", true).onPreExecute("GetServiceList");
        TestSupport.idleUntil(() -> done[0]);
        return p;
    }

    static State.Member retailer() {
        return Portal.current().state.byMobile(RETAILER);
    }

    /** Selects the entry of a spinner (or other adapter view) whose text is label, waiting for it to be offered. */
    static void choose(AdapterView<?> list, String label) {
        // Held in an array so the wait's lambda can write it; -1 means nothing matched yet.
        int[] at = {-1};
        TestSupport.idleUntil(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                // Matches either the item's own text or the drawn row's trimmed text; the last
                // matching entry wins.
                if (String.valueOf(list.getAdapter().getItem(i)).contains(label) || label.equals(texts(list.getAdapter().getView(i, null, list)).trim())) at[0] = i;
            }
            return at[0] >= 0;
        });
        // as the drop-down does it (Robolectric's plain setSelection would report the choice twice)
        if (list instanceof AbsSpinner) ((AbsSpinner) list).setSelection(at[0], false);
        else list.setSelection(at[0]);
        // Lets the selection's listeners run before the caller goes on.
        TestSupport.idleUntil(() -> true);
    }

    // ---- dialogs ----

    /** Waits for the app's message dialog (txt_errormsg) to show text containing part; returns its whole text. */
    static String message(String part) {
        // Holds the last text seen, so a timeout can report what was showing instead.
        String[] seen = {null};
        try {
            TestSupport.idleUntil(() -> {
                seen[0] = message();
                return seen[0] != null && seen[0].contains(part);
            });
        } catch (AssertionError e) {
            fail("no message with \"" + part + "\"; showing: " + seen[0]);
        }
        return seen[0];
    }

    /** Waits for any showing dialog (AlertDialog, info dialog, …) whose texts contain part; returns its texts. */
    static String shown(String part) {
        String[] seen = {null};
        try {
            TestSupport.idleUntil(() -> {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    // The shown-dialogs list also keeps dismissed dialogs, so only those still
                    // showing are read.
                    String t = d.isShowing() ? texts(d.getWindow().getDecorView()) : "";
                    if (t.contains(part)) seen[0] = t;
                }
                return seen[0] != null;
            });
        } catch (AssertionError e) {
            fail("no dialog with \"" + part + "\"; message: " + message());
        }
        return seen[0];
    }

    /** The text of the message dialog showing last, or null. */
    static String message() {
        String text = null;
        // Of several showing message dialogs, the last in the list wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.isShowing() ? d.findViewById(R.id.txt_errormsg) : null;
            if (t != null) text = t.getText().toString();
        }
        return text;
    }

    /** Taps the button id of the showing message dialog that holds it. */
    static void answer(int button) {
        dialogWith(button).findViewById(button).performClick();
        TestSupport.idleUntil(() -> true);
    }
}
