package com.solrotec.bills;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.AsynctaskOperatorList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.HomepageGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.TestSupport;
import com.solrotec.Beans.listview_data;
import com.solrotec.R;
import com.solrotec.adapter.AdapterHomeIcon;
import com.solrotec.adapter.AdapterReportList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import portal.Portal;
import portal.State;

/** What the bills tests share: the retailer signed in, the home menu and report tab, screens, lists and dialogs. */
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
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            Location here = new Location(provider);
            here.setLatitude(18.5204);
            here.setLongitude(73.8567);
            here.setAccuracy(12f);
            shadowOf(lm).simulateLocation(here);
        }
        installProviders();
        Activity a = TestSupport.signIn(RETAILER, p.state.byMobile(RETAILER).password);
        boolean[] done = {false};
        new AsynctaskOperatorList(a, list -> done[0] = true, "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE", "SERVICEMODE",
                "OPERATORID", true).onPreExecute("GetServiceList");
        TestSupport.idleUntil(() -> done[0]);
        return p;
    }

    /** Creates the manifest's content providers (Firebase, Picasso), as the platform does at the app's start; Robolectric leaves that out. */
    private static void installProviders() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo pi : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.setupContentProvider(Class.forName(pi.name).asSubclass(ContentProvider.class), pi.authority);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** One SOAP call of the signed-in member to the portal (fields inside its MRREQ), as the app sends it; returns the JSON. */
    static String soap(String method, String fields) throws Exception {
        String env = BasePage.soapRequestdata("<MRREQ><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd() + "</SMSPWD>" + fields + "</MRREQ>", method);
        Request req = new Request.Builder().url(Portal.current().url + "/mRechargeWSA/service.asmx")
                .post(RequestBody.create(env.getBytes(), MediaType.parse("application/soap+xml"))).build();
        try (okhttp3.Response res = new OkHttpClient().newCall(req).execute()) {
            String body = res.body().string();
            return body.substring(body.indexOf('{'), body.lastIndexOf('}') + 1);
        }
    }

    static State.Member retailer() {
        return Portal.current().state.byMobile(RETAILER);
    }

    static String s(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    /** Taps the home menu's tile with this label (AdapterHomeIcon, as HomeFragment lays it out); returns the screen it sits on. */
    static Activity menu(int label) {
        return menu(s(label));
    }

    static Activity menu(String label) {
        HomepageGeSe tile = new HomepageGeSe();
        tile.setName(label);
        tile.setDrawableId(R.drawable.prepaid);
        ArrayList<HomepageGeSe> tiles = new ArrayList<>();
        tiles.add(tile);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        tap(home, new AdapterHomeIcon(home, tiles, R.layout.gridview_row));
        return home;
    }

    /** Taps the report tab's row with this label (AdapterReportList); returns the screen it sits on. */
    static Activity report(int label) {
        ArrayList<listview_data> rows = new ArrayList<>();
        rows.add(new listview_data(R.drawable.recharge_report, s(label)));
        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        tap(tab, new AdapterReportList(tab, rows));
        return tab;
    }

    private static void tap(Activity host, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        host.setContentView(list);
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    /** The screen the activity starts next (waiting for it), started with that Intent. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent[] found = {null};
        StringBuilder others = new StringBuilder();
        try {
            TestSupport.idleUntil(() -> {
                for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(from).getNextStartedActivity()) {
                    if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) found[0] = i;
                    else others.append(i).append(' ');
                }
                return found[0] != null;
            });
        } catch (AssertionError e) {
            throw new AssertionError(screen.getSimpleName() + " not started; started: " + others + "; message: " + message());
        }
        return Robolectric.buildActivity(screen, found[0]).setup().get();
    }

    /** A screen that nothing starts, by the Intent its screen would build. */
    static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** Row row of the recycler list id once it has that many rows. */
    static View row(Activity a, int id, int row) {
        RecyclerView rv = a.findViewById(id);
        TestSupport.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > row);
        layout(rv);
        return rv.findViewHolderForAdapterPosition(row).itemView;
    }

    /** Selects the entry of a spinner (or other adapter view) whose text is label, waiting for it to be offered. */
    static void choose(AdapterView<?> list, String label) {
        int[] at = {-1};
        TestSupport.idleUntil(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (String.valueOf(list.getAdapter().getItem(i)).contains(label) || label.equals(text(list.getAdapter().getView(i, null, list)))) at[0] = i;
            }
            return at[0] >= 0;
        });
        // as the drop-down does it (Robolectric's plain setSelection would report the choice twice)
        if (list instanceof AbsSpinner) ((AbsSpinner) list).setSelection(at[0], false);
        else list.setSelection(at[0]);
        TestSupport.idleUntil(() -> true);
    }

    static void type(View root, int id, String text) {
        TextView t = root.findViewById(id);
        assertNotNull("no field " + id, t);
        t.setText(text);
    }

    static void type(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    static void click(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull("no view " + id, v);
        v.performClick();
    }

    static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** All texts under a view, one per line. */
    static String text(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString().trim();
    }

    // ---- dialogs ----

    /** The root of the latest showing dialog holding view id (waiting for it). */
    static View dialogWith(int id) {
        View[] found = {null};
        TestSupport.idleUntil(() -> {
            found[0] = null;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(id) != null) found[0] = d.getWindow().getDecorView();
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for the app's message dialog (txt_errormsg) to show text containing part; returns its whole text. */
    static String message(String part) {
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
                    String t = d.isShowing() ? text(d.getWindow().getDecorView()) : "";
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
