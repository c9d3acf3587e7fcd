package com.nornenix;

import static com.solrotec.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.TestSupport;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import portal.Portal;
import portal.Req;
import portal.State;
import rdservice.RdService;
import rdservice.RdServiceActivity;

/** What the NP tests share: the home Intent HomePage builds, screens opened by clicks, the RD device, dialogs. */
final class NP {

    static final String RETAILER = "9000000003";
    static final String CUSTOMER_AADHAAR = "987654321012";

    private NP() {
    }

    static Portal portal() {
        Portal p = TestSupport.portal();
        try {
            // Robolectric starts no content providers, so Picasso's own provider never hands it a context
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).build());
        } catch (IllegalStateException alreadySet) {
            // one instance per test JVM
        }
        RdService.reset();
        RdService.install(RuntimeEnvironment.getApplication());
        return p;
    }

    private static final Map<String, List<Req>> RECORDED = new HashMap<>();

    /**
     * The requests the portal gets from now on at a path ending with this one, recorded before its own
     * handler answers them (so the path must be longer than that handler's key).
     */
    static List<Req> requests(Portal p, String path) {
        List<Req> seen = RECORDED.computeIfAbsent(p.url + path, k -> {
            List<Req> list = Collections.synchronizedList(new ArrayList<>());
            p.rest(path, r -> {
                list.add(r);
                return null;
            });
            return list;
        });
        seen.clear();
        return seen;
    }

    static State.Member agent(Portal p) {
        return p.state.byMobile(RETAILER);
    }

    /**
     * Signs in and asks for the access key as HomePage.GetAccesKey does (NWLA_GetAccessKey on
     * OtherService.asmx), then builds the Intent it starts NPHomePage with.
     */
    static Intent homeIntent(State.Member m) throws Exception {
        TestSupport.signIn(m.mobile, m.password);
        String req = "<MRREQ><REQTYPE>NWGAK</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><DID>test-device</DID></MRREQ>";
        final String[] answer = {null};
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(BasePage.soapRequestdata(req, "NWLA_GetAccessKey").getBytes())
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        answer[0] = response;
                    }

                    @Override
                    public void onError(ANError error) {
                        answer[0] = "error " + error.getErrorDetail();
                    }
                });
        TestSupport.idleUntil(() -> answer[0] != null);
        JSONObject r = new JSONObject(answer[0].substring(answer[0].indexOf("{"), answer[0].lastIndexOf("}") + 1))
                .getJSONObject("MRRESP");
        assertEquals(r.toString(), 0, r.getInt("STCODE"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NPHomePage.class);
        intent.putExtra("sesionkey", r.getString("SESSIONID"));
        intent.putExtra("app_name", "Solrotec");
        intent.putExtra("accesskey", r.getString("ACCESSKEY"));
        intent.putExtra("Latitude", "18.5204");
        intent.putExtra("Longitude", "73.8567");
        intent.putExtra("Accuracy", "12.0");
        // HomePage names the NP host; the redirect setting sends it to the stand-in portal
        intent.putExtra("URL", "https://np-host.example/NPWAPI/");
        intent.putExtra("Colour", "#193574");
        return intent;
    }

    /** The NP home, opened with HomePage's Intent, once its menu is in place. */
    static NPHomePage home(State.Member m) throws Exception {
        NPHomePage home = Robolectric.buildActivity(NPHomePage.class, homeIntent(m)).setup().get();
        RecyclerView grid = home.findViewById(R.id.other_recycler_view);
        TestSupport.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1);
        return home;
    }

    /** Clicks the grid or list tile with this label. */
    static void tile(Activity a, int recycler, String label) {
        RecyclerView rv = a.findViewById(recycler);
        layout(a.getWindow().getDecorView());
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            TextView text = row.findViewById(R.id.item_text);
            if (text != null && label.contentEquals(text.getText())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no tile " + label);
    }

    /** The screen the caller started last, created as the system would. */
    static <T extends Activity> T next(Activity caller, Class<T> screen) {
        final Intent[] started = {null};
        // the started intents are the application's: implicit ones (RD device, chooser, print) are passed over
        TestSupport.idleUntil(() -> {
            Intent i;
            while ((i = shadowOf(caller).getNextStartedActivity()) != null) {
                if (i.getComponent() != null) {
                    started[0] = i;
                    return true;
                }
            }
            return false;
        });
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    /** The screen a home tile opens directly. */
    static <T extends Activity> T next(NPHomePage home, Class<T> screen, int label) {
        tile(home, R.id.other_recycler_view, home.getString(label));
        return next(home, screen);
    }

    /** The report list from the home's report tile, then the report behind this tile, submitted for today. */
    static <T extends Activity> T report(State.Member m, int label, Class<? extends Activity> input, int submit, Class<T> list)
            throws Exception {
        NPReportList reports = next(home(m), NPReportList.class, R.string.report);
        tile(reports, R.id.other_recycler_view, reports.getString(label));
        Activity form = next(reports, input);
        click(form, submit);
        T rows = next(form, list);
        layout(rows.getWindow().getDecorView());
        return rows;
    }

    /** Runs the RD device app for the capture the screen asked for last (through the chooser) and hands back its answer. */
    static void device(Activity caller) {
        ShadowActivity.IntentForResult req = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("no capture was started", req);
        Intent inner = Intent.ACTION_CHOOSER.equals(req.intent.getAction())
                ? req.intent.getParcelableExtra(Intent.EXTRA_INTENT) : req.intent;
        assertNotNull("the RD service does not answer " + inner,
                caller.getPackageManager().resolveActivity(inner, 0));
        Activity app = Robolectric.buildActivity(RdServiceActivity.class, new Intent(inner)).create().get();
        shadowOf(caller).receiveResult(req.intent, shadowOf(app).getResultCode(), shadowOf(app).getResultIntent());
    }

    /** Picks the spinner entry with this text. */
    static void select(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                choose(spinner, i);
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    /** Selects a spinner position once the screen is laid out, as a user's pick on a drawn screen. */
    static void choose(Spinner spinner, int position) {
        layout(spinner.getRootView());
        spinner.setSelection(position);
        TestSupport.idleUntil(() -> true);
    }

    /** Measures and lays out a window's views at a phone's size, as a frame would. */
    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        TestSupport.idleUntil(() -> true);
    }

    /** Waits for the newest alert (toastValidationMessagenew; not a progress dialog), closes it and returns its message. */
    static String alert() {
        final AlertDialog[] found = {null};
        TestSupport.idleUntil(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                Dialog d = shown.get(i);
                if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
                    found[0] = (AlertDialog) d;
                    return true;
                }
            }
            return false;
        });
        String msg = String.valueOf(shadowOf(found[0]).getMessage());
        found[0].dismiss();
        return msg;
    }

    /** Waits for a dialog whose view holds this text (AwesomeInfoDialog), and returns it. */
    static Dialog dialogWith(String part) {
        final Dialog[] found = {null};
        TestSupport.idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.getWindow() != null && text(d.getWindow().getDecorView()).contains(part)) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** All text shown under a view. */
    static String text(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), b);
        }
    }

    /** Clicks the button with this text in a shown dialog (AwesomeInfoDialog). */
    static void press(Dialog d, String button) {
        View b = find(d.getWindow().getDecorView(), button);
        if (b == null) throw new AssertionError("no button " + button);
        b.performClick();
        TestSupport.idleUntil(() -> true);
    }

    private static View find(View v, String text) {
        if (v instanceof android.widget.Button && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Opens the screen behind a home tile; the AEPS tiles first ask for the agent's 2FA status. */
    static <T extends Activity> T fromHome(State.Member m, int label, Class<T> screen) throws Exception {
        NPHomePage home = home(m);
        tile(home, R.id.other_recycler_view, home.getString(label));
        return next(home, screen);
    }

    static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    static void assertShown(View v) {
        assertTrue(shown(v));
    }
}
