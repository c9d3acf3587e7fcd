package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.TestSupport;
import com.solrotec.AppDriver;
import com.solrotec.HomePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.State;

/** HomePage's "live services" item opens NPHomePage with the access key: the menu of granted services; without a location fix it ends the session. */
@RunWith(RobolectricTestRunner.class)
public class NPHomeTest {

    @Test
    public void homeShowsTheGrantedServices() throws Exception {
        AppDriver app = new AppDriver();
        State.Member m = NP.agent(NP.portal());
        // the phone's location fix, which HomePage hands on to the NP home
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The coordinates and the 12 m accuracy only need to form a valid fix; the test does not
        // check their values.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5204);
        fix.setLongitude(73.8567);
        fix.setAccuracy(12f);
        shadowOf(lm).simulateLocation(fix);
        HomePage main = app.signIn(app.launch(), m.mobile, m.password);
        AppDriver.tile(main, main.getString(com.solrotec.R.string.liveervices)).performClick();
        NPHomePage home = NP.next(main, NPHomePage.class);
        RecyclerView grid = home.findViewById(R.id.other_recycler_view);
        // The wait is for more than one item, not just for an adapter, so the count is read only
        // after the granted list has arrived.
        TestSupport.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1);
        String labels = NP.text(grid);
        assertTrue(labels, labels.contains(home.getString(R.string.aeps)));
        assertTrue(labels, labels.contains(home.getString(R.string.wallet)));
        // The seeded agent is granted exactly 14 services; changing its grants changes this count.
        assertEquals(14, grid.getAdapter().getItemCount());
    }

    @Test
    public void withoutALocationFixTheHomeEndsTheSession() throws Exception {
        AppDriver app = new AppDriver();
        State.Member m = NP.agent(NP.portal());
        // a new user: no location permission yet, so no fix (accuracy starts as null)
        ResponseString.setLatitude("");
        ResponseString.setLongitude("");
        ResponseString.setAccuracy(null);
        HomePage main = app.signIn(app.launch(), m.mobile, m.password);
        AppDriver.tile(main, main.getString(com.solrotec.R.string.liveervices)).performClick();
        NPHomePage home = NP.next(main, NPHomePage.class);
        // its own check ("Please provide latitude") closes the session and answers HomePage
        TestSupport.idleUntil(home::isFinishing);
        // This check ends the session with RESULT_OK, the same result as the normal exit in
        // NPSessionTest.
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
    }
}
