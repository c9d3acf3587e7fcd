package com.solrotec.wallet;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.AsynctaskMemberList;
import com.norvalia.BeansLib.HomepageGeSe;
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

/** What the wallet tests share: signing in, the home menu and report tab rows, screens, dialogs. */
public final class Wallet {

    static final String DIST = "9000000002", RETAILER = "9000000003";

    private Wallet() {
    }

    /** The portal with the member signed in and its down-line fetched into the app's table, as HomePage does. */
    static Portal signedIn(String mobile) {
        Portal p = TestSupport.portal();
        members(TestSupport.signIn(mobile, p.state.byMobile(mobile).password));
        return p;
    }

    /** Fetches the down-line into the app's table (as HomePage does each time it opens). */
    static void members(Activity a) {
        boolean[] done = {false};
        new AsynctaskMemberList(a, list -> done[0] = true, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID",
                "MEMBERCODE", "DMRBAL").onPreExecute("GetMemberList");
        TestSupport.idleUntil(() -> done[0]);
    }

    /** One SOAP call of the signed-in member to the portal (fields inside its MRREQ), as the app sends it; returns the JSON. */
    static String soap(String method, String fields) throws Exception {
        String env = com.norvalia.BasePage.soapRequestdata("<MRREQ><MOBILENO>" + com.norvalia.BeansLib.ResponseString.getMobno() + "</MOBILENO><SMSPWD>"
                + com.norvalia.BeansLib.ResponseString.getSmspwd() + "</SMSPWD>" + fields + "</MRREQ>", method);
        Request req = new Request.Builder().url(Portal.current().url + "/mRechargeWSA/service.asmx")
                .post(RequestBody.create(env.getBytes(), MediaType.parse("application/soap+xml"))).build();
        try (okhttp3.Response res = new OkHttpClient().newCall(req).execute()) {
            String body = res.body().string();
            return body.substring(body.indexOf('{'), body.lastIndexOf('}') + 1);
        }
    }

    static String s(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    /** Taps the home menu's tile with this label (AdapterHomeIcon, as HomeFragment lays it out); returns the screen it sits on. */
    public static Activity menu(int label) {
        HomepageGeSe tile = new HomepageGeSe();
        tile.setName(s(label));
        tile.setDrawableId(R.drawable.topup);
        ArrayList<HomepageGeSe> tiles = new ArrayList<>();
        tiles.add(tile);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        tap(home, new AdapterHomeIcon(home, tiles, R.layout.gridview_row));
        return home;
    }

    /** Taps the report tab's row with this label (AdapterReportList); returns the screen it sits on. */
    static Activity report(int label) {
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
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    /** Picks entry position of the list dialog (CustomDialog…) the screen shows. */
    public static void pick(Activity host, int position) {
        TestSupport.idleUntil(() -> host.getFragmentManager().findFragmentByTag("dialog") != null);
        Dialog d = ((DialogFragment) host.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        ListView list = d.findViewById(R.id.dialoglist);
        layout(list);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /** The screen the activity starts next (waiting for it), started with that Intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent[] found = {null};
        StringBuilder others = new StringBuilder();
        try {
            TestSupport.idleUntil(() -> {
                for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(from).getNextStartedActivity()) {
                    if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) found[0] = i;
                    else others.append(i).append(" ");
                }
                return found[0] != null;
            });
        } catch (AssertionError e) {
            throw new AssertionError(screen.getSimpleName() + " not started; started: " + others + "; dialogs: " + shownText());
        }
        return Robolectric.buildActivity(screen, found[0]).setup().get();
    }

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

    static void type(View root, int id, String text) {
        TextView t = root.findViewById(id);
        assertNotNull("no field " + id, t);
        t.setText(text);
    }

    public static void type(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    static void click(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull("no view " + id, v);
        v.performClick();
    }

    public static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Picks the member whose firm is firm in a member box (typing three letters, then its suggestion). */
    static void pickMember(Activity a, int id, String firm) {
        AutoCompleteTextView box = a.findViewById(id);
        box.setText(firm.substring(0, 3));
        TestSupport.idleUntil(() -> box.getAdapter().getCount() > 0);
        for (int i = 0; i < box.getAdapter().getCount(); i++) {
            if (String.valueOf(box.getAdapter().getItem(i)).contains(firm)) {
                box.getOnItemClickListener().onItemClick(null, box, i, i);
                return;
            }
        }
        fail("member not offered: " + firm);
    }

    /** Picks entry position of a spinner as a tap does (the screen laid out, its listener run). */
    static void select(Activity a, int id, int position) {
        select(a.getWindow().getDecorView(), id, position);
    }

    static void select(View root, int id, int position) {
        android.widget.Spinner sp = root.findViewById(id);
        sp.setSelection(position);
        layout(root);
        TestSupport.idleUntil(() -> sp.getSelectedItemPosition() == position);
    }

    /**
     * The RD-service device app (stand-in) answers the INFO or CAPTURE intent the screen started,
     * inside its chooser, and the answer is handed back to the screen.
     */
    static void device(Activity screen) {
        org.robolectric.shadows.ShadowActivity.IntentForResult req = forResult(screen);
        Intent inner = req.intent.hasExtra(Intent.EXTRA_INTENT) ? req.intent.getParcelableExtra(Intent.EXTRA_INTENT) : req.intent;
        assertNotNull("no device app answers " + inner, screen.getPackageManager().resolveActivity(inner, 0));
        Activity app = Robolectric.buildActivity(rdservice.RdServiceActivity.class, new Intent(inner)).create().get();
        shadowOf(screen).receiveResult(req.intent, shadowOf(app).getResultCode(), shadowOf(app).getResultIntent());
    }

    /** The next screen started for a result (waiting for it), past permission requests and plain starts. */
    static org.robolectric.shadows.ShadowActivity.IntentForResult forResult(Activity screen) {
        org.robolectric.shadows.ShadowActivity.IntentForResult[] found = {null};
        try {
            TestSupport.idleUntil(() -> {
                for (org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(screen).getNextStartedActivityForResult(); r != null && found[0] == null;
                     r = shadowOf(screen).getNextStartedActivityForResult()) {
                    if (r.requestCode >= 0 && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(r.intent.getAction())) found[0] = r;
                }
                return found[0] != null;
            });
        } catch (AssertionError e) {
            throw new AssertionError(screen.getClass().getSimpleName() + " started nothing; the dialogs say: " + shownText());
        }
        return found[0];
    }

    /** The onboarding library's screen (stand-in) runs for the intent the screen started and its answer is handed back. */
    static void onboarding(Activity screen) {
        org.robolectric.shadows.ShadowActivity.IntentForResult req = forResult(screen);
        Activity lib = Robolectric.buildActivity(com.paysprint.onboardinglib.activities.HostActivity.class, new Intent(req.intent)).create().get();
        shadowOf(screen).receiveResult(req.intent, shadowOf(lib).getResultCode(), shadowOf(lib).getResultIntent());
    }

    // ---- dialogs ----

    /** Taps the button labelled label in a showing dialog (waiting for it). */
    static void press(String label) {
        View[] b = {null};
        try {
            TestSupport.idleUntil(() -> {
                for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && b[0] == null) b[0] = find(d.getWindow().getDecorView(), label);
                return b[0] != null;
            });
        } catch (AssertionError e) {
            throw new AssertionError("no " + label + " button; the dialogs say: " + shownText());
        }
        b[0].performClick();
    }

    private static View find(View v, String label) {
        if (v instanceof TextView && v.isClickable() && v.getVisibility() == View.VISIBLE && label.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The root of the latest showing dialog holding view id (waiting for it). */
    static View dialogWith(int id) {
        View[] found = {null};
        TestSupport.idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(id) != null) found[0] = d.getWindow().getDecorView();
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits until a showing dialog says part; returns all the showing dialogs' text. */
    public static String dialogSaying(String part) {
        String[] all = {""};
        try {
            TestSupport.idleUntil(() -> {
                all[0] = shownText();
                return all[0].contains(part);
            });
        } catch (AssertionError e) {
            throw new AssertionError("no dialog saying " + part + "; the dialogs say: " + all[0]);
        }
        return all[0];
    }

    static String shownText() {
        StringBuilder b = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) b.append(texts(d.getWindow().getDecorView()));
        return b.toString();
    }

    /** Taps OK on the showing message dialog that says part. */
    static void ok(String part) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(part) && d.findViewById(R.id.btn_ok) != null) {
                d.findViewById(R.id.btn_ok).performClick();
                return;
            }
        }
        fail("no dialog with OK saying " + part + "; the dialogs say: " + shownText());
    }

    static void closeDialogs() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) d.dismiss();
    }

    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }
}
