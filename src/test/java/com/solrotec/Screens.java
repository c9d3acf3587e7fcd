package com.solrotec;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.HomepageGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.TestSupport;
import com.solrotec.Beans.listview_data;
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

/** What the app's screen tests share: the home menu and report tab rows, screens, lists, typing, tapping, dialogs. */
public final class Screens {

    private Screens() {
    }

    /** One SOAP call of the signed-in member to the portal (fields inside its MRREQ), as the app sends it; returns the JSON. */
    public static String soap(String method, String fields) throws Exception {
        // The mobile number and SMS password come from ResponseString, so a sign-in must have
        // stored them first.
        String env = BasePage.soapRequestdata("<MRREQ><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd() + "</SMSPWD>" + fields + "</MRREQ>", method);
        // Posted to whichever portal is current at the time of the call.
        Request req = new Request.Builder().url(Portal.current().url + "/mRechargeWSA/service.asmx")
                .post(RequestBody.create(env.getBytes(), MediaType.parse("application/soap+xml"))).build();
        try (okhttp3.Response res = new OkHttpClient().newCall(req).execute()) {
            String body = res.body().string();
            // Keeps the text from the first '{' to the last '}', dropping the SOAP envelope. For
            // example, "<r>{"A":1}</r>" gives {"A":1}. A body with no '{' makes substring throw.
            return body.substring(body.indexOf('{'), body.lastIndexOf('}') + 1);
        }
    }

    public static String s(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    /** Taps the home menu's tile with this label (AdapterHomeIcon, as HomeFragment lays it out); returns the screen it sits on. */
    public static Activity menu(int label) {
        return menu(s(label));
    }

    public static Activity menu(String label) {
        HomepageGeSe tile = new HomepageGeSe();
        tile.setName(label);
        // The icon is fixed and only the label varies between calls.
        tile.setDrawableId(R.drawable.topup);
        ArrayList<HomepageGeSe> tiles = new ArrayList<>();
        tiles.add(tile);
        // A bare Activity hosts the tile, so the start the tap causes is queued on it for
        // next(home, ...).
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        tap(home, new AdapterHomeIcon(home, tiles, R.layout.gridview_row));
        return home;
    }

    /** Taps the report tab's row with this label (AdapterReportList); returns the screen it sits on. */
    public static Activity report(int label) {
        ArrayList<listview_data> rows = new ArrayList<>();
        rows.add(new listview_data(R.drawable.ic_report, s(label)));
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
        // The list holds a single row, and its holder exists only after the layout call above.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    /** The screen the activity starts next (waiting for it), started with that Intent. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent[] found = {null};
        StringBuilder others = new StringBuilder();
        try {
            TestSupport.idleUntil(() -> {
                // Each started Intent is consumed as it is checked. Intents for other screens are
                // dropped and kept only as text for the error.
                for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(from).getNextStartedActivity()) {
                    if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) found[0] = i;
                    else others.append(i).append(" ");
                }
                return found[0] != null;
            });
        } catch (AssertionError e) {
            // A timed-out wait becomes a message listing what did start and the text of any
            // showing dialog.
            throw new AssertionError(screen.getSimpleName() + " not started; started: " + others + "; dialogs: " + shownText());
        }
        return Robolectric.buildActivity(screen, found[0]).setup().get();
    }

    /** A screen that nothing starts, by the Intent its screen would build. */
    public static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    public static void layout(View v) {
        // A fixed 1080x1920 pixel size lets RecyclerView lay out and bind rows without a real
        // window.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** Row row of the recycler list id once it has that many rows. */
    public static View row(Activity a, int id, int row) {
        RecyclerView rv = a.findViewById(id);
        // Needs row + 1 items, so row 2 waits for at least three.
        TestSupport.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > row);
        // Layout after the wait binds the rows. Without it, the holder below is null.
        layout(rv);
        return rv.findViewHolderForAdapterPosition(row).itemView;
    }

    public static void type(View root, int id, String text) {
        TextView t = root.findViewById(id);
        assertNotNull("no field " + id, t);
        t.setText(text);
    }

    public static void type(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    public static void click(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull("no view " + id, v);
        v.performClick();
    }

    public static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The texts of the visible text views under v, one a line. */
    public static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    // ---- dialogs ----

    /** The root of the latest showing dialog holding view id (waiting for it). */
    public static View dialogWith(int id) {
        View[] found = {null};
        TestSupport.idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Later matches overwrite earlier ones, so the last matching dialog in
                // getShownDialogs order wins.
                if (d.isShowing() && d.findViewById(id) != null) found[0] = d.getWindow().getDecorView();
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The texts of all showing dialogs. */
    public static String shownText() {
        StringBuilder b = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) b.append(texts(d.getWindow().getDecorView()));
        return b.toString();
    }
}
