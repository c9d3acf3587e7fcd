package com.pelbevik.aepslib;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Spinner;

import com.norvalia.TestSupport;

import org.robolectric.RuntimeEnvironment;

import portal.AepslibHandlers;
import portal.Portal;
import portal.State;

/** Shared set-up of the AEPS tests: the retailer RT0003, the portal, the device and a location fix. */
final class Aeps {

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

    /** The Intent HomePage's menu (AdapterHomeIcon, after BANKIT_GetParameter) builds for the AEPS hub. */
    static Intent hubIntent(State.Member m, String bankVendorType) {
        String[] c = AepslibHandlers.credentials(m);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.pelbevik.aepslib.newCode.AepsActivity.class);
        intent.putExtra("agent_id", m.code);
        intent.putExtra("developer_id", c[0]);
        intent.putExtra("password", c[1]);
        intent.putExtra("primary_color", com.solrotec.R.color.colorAccent);
        intent.putExtra("accent_color", com.solrotec.R.color.colorAccent);
        intent.putExtra("primary_dark_color", com.solrotec.R.color.colorPrimaryDark);
        intent.putExtra("clientTransactionId", com.pelbevik.aepslib.utils.Utils.createMultipleTransactionID());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("bankVendorType", bankVendorType);
        return intent;
    }

    /** Picks the spinner entry with this text. */
    static void select(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                TestSupport.idleUntil(() -> true);
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }
}
