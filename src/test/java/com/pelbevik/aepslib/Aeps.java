/*
 * Builds the state the AEPS tests start from. portal() resets the portal, installs RdDevice and
 * grants location, storage and camera permissions. It also gives the location manager an enabled
 * GPS provider with a fix stamped with the current time. The other helpers set member fields and
 * extra flags that choose the screen the AEPS menu leads to, sign in and tap the menu tile, and
 * pick spinner entries. Each of them waits on the main looper through TestSupport.idleUntil.
 */
package com.pelbevik.aepslib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.HomepageGeSe;
import com.norvalia.TestSupport;
import com.solrotec.adapter.AdapterHomeIcon;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import portal.Portal;
import portal.State;

/** Shared set-up of the AEPS tests: the retailer RT0003, the portal, the device and a location fix. */
final class Aeps {

    /**
     * The mobile of the seeded member these tests act as; agent() looks it up in portal state.
     */
    static final String AGENT_MOBILE = "9000000003";
    /** A customer account the portal holds (ICICI Bank). */
    static final String CUSTOMER_AADHAAR = "234567890124";
    static final String CUSTOMER_ACCOUNT = "001201234567";

    private Aeps() {
    }

    static Portal portal() {
        Portal p = TestSupport.portal();
        RdDevice.install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5204);
        fix.setLongitude(73.8567);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        return p;
    }

    static State.Member agent(Portal p) {
        return p.state.byMobile(AGENT_MOBILE);
    }

    /** The agent's daily 2FA as already done. */
    static void twoFactorDone(State.Member m) {
        m.extra.put("aeps.2fa.registered", "1");
        m.extra.put("aeps.2fa.date", State.now().substring(0, 10));
    }

    /** The Intent HomePage's menu opens the AEPS hub with, for an agent whose ICICI onboarding and e-KYC are done. */
    static Intent hubIntent(State.Member m, String bankVendorType) {
        m.pan = "ABCDE1234F";
        m.aadhaar = "456789012348";
        // With both flags set, the menu leads to AepsActivity. Without them, as in IciciEkycTest,
        // it leads to ICICIEKYCActivity.
        m.extra.put("aeps.onboarded", "1");
        m.extra.put("aeps.ekyc", "1");
        Intent intent = fromMenu(m, bankVendorType);
        assertEquals(com.pelbevik.aepslib.newCode.AepsActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Signs m in, taps HomePage's AEPS item (AdapterHomeIcon, as the home grid lays it out), picks bank
     * in its bank dialog and returns the Intent that the BANKIT_GetParameter answer makes it start.
     */
    static Intent fromMenu(State.Member m, String bank) {
        // Signing in from a fresh activity gives a home screen with a logged-in session; a refused
        // sign-in fails the test at this point.
        Activity home = TestSupport.signIn(m.mobile, m.password);
        HomepageGeSe tile = new HomepageGeSe();
        tile.setName(home.getString(com.solrotec.R.string.aepsBIT));
        tile.setDrawableId(com.solrotec.R.drawable.topup);
        ArrayList<HomepageGeSe> tiles = new ArrayList<>();
        tiles.add(tile);
        RecyclerView list = new RecyclerView(home);
        list.setLayoutManager(new LinearLayoutManager(home));
        list.setAdapter(new AdapterHomeIcon(home, tiles, com.solrotec.R.layout.gridview_row));
        home.setContentView(list);
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView bind its first row.
        // Without the layout, findViewHolderForAdapterPosition(0) returns null and the click
        // fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AlertDialog banks = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = banks.getListView().getAdapter();
        // Clicks every item whose text equals bank. If none matches, nothing is chosen, but the
        // positive button is still pressed.
        for (int i = 0; i < items.getCount(); i++) {
            if (bank.equals(String.valueOf(items.getItem(i)))) shadowOf(banks).clickOnItem(i);
        }
        banks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting with peek leaves the started Intent in place, so the get on the next line can
        // take it.
        TestSupport.idleUntil(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        return shadowOf(home).getNextStartedActivityForResult().intent;
    }

    /** Picks the spinner entry with this text. */
    static void select(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                // The condition is already true, but idleUntil still idles the main looper once,
                // so the spinner's selection listener runs before this returns.
                TestSupport.idleUntil(() -> true);
                return;
            }
        }
        // Reached only when every position has been checked and no entry's text matches.
        throw new AssertionError("no entry " + text);
    }

    static boolean shown(View v) {
        // INVISIBLE and GONE both count as not shown.
        return v.getVisibility() == View.VISIBLE;
    }
}
