package com.solrotec.wallet;

import static com.solrotec.Screens.layout;
import static com.solrotec.Screens.shownText;
import static com.solrotec.Screens.texts;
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

import com.norvalia.AsyncLib.AsynctaskMemberList;
import com.norvalia.TestSupport;
import com.solrotec.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import portal.Portal;

/** What the wallet tests share beyond com.solrotec.Screens: signing in, pickers, the device and onboarding stand-ins, dialogs. */
public final class Wallet {

    /**
     * The sign-in mobiles of the distributor and the retailer in the portal's data.
     */
    static final String DIST = "9000000002", RETAILER = "9000000003";

    private Wallet() {
    }

    /** The portal with the member signed in and its down-line fetched into the app's table, as HomePage does. */
    static Portal signedIn(String mobile) {
        Portal p = TestSupport.portal();
        // The password is read from the portal's own state for that mobile.
        members(TestSupport.signIn(mobile, p.state.byMobile(mobile).password));
        return p;
    }

    /** Fetches the down-line into the app's table (as HomePage does each time it opens). */
    static void members(Activity a) {
        // a member-list reply cancels the member-list calls still waiting (the home screen's, or one an earlier
        // test left running), so the call is made again until its own reply comes
        for (int attempt = 1; ; attempt++) {
            // The flag is only set by this call's own reply; a cancelled call never sets it.
            boolean[] done = {false};
            new AsynctaskMemberList(a, list -> done[0] = true, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE",
                    "MEMBERID", "MEMBERCODE", "DMRBAL").onPreExecute("GetMemberList");
            // Each attempt waits at most 3 seconds; after the third failed attempt the test fails.
            long end = System.currentTimeMillis() + 3000;
            TestSupport.idleUntil(() -> done[0] || System.currentTimeMillis() > end);
            if (done[0]) {
                return;
            }
            if (attempt == 3) {
                fail("no member list");
            }
        }
    }

    /** Picks entry position of the list dialog (CustomDialog…) the screen shows. */
    public static void pick(Activity host, int position) {
        // The list dialog is shown as a fragment tagged "dialog" some time after the screen opens.
        TestSupport.idleUntil(() -> host.getFragmentManager().findFragmentByTag("dialog") != null);
        Dialog d = ((DialogFragment) host.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        ListView list = d.findViewById(R.id.dialoglist);
        // The list has no child views until laid out, so getChildAt would return null.
        layout(list);
        // The position doubles as the item id.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /** Picks the member whose firm is firm in a member box (typing three letters, then its suggestion). */
    static void pickMember(Activity a, int id, String firm) {
        AutoCompleteTextView box = a.findViewById(id);
        // Typing the first three letters triggers the suggestions, so firm needs at least three
        // characters.
        box.setText(firm.substring(0, 3));
        TestSupport.idleUntil(() -> box.getAdapter().getCount() > 0);
        for (int i = 0; i < box.getAdapter().getCount(); i++) {
            if (String.valueOf(box.getAdapter().getItem(i)).contains(firm)) {
                // The item listener is called directly with the box as the view, as a tap on the
                // suggestion would.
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
        // The layout pass lets the spinner deliver the selection to its listener.
        layout(root);
        TestSupport.idleUntil(() -> sp.getSelectedItemPosition() == position);
    }

    /**
     * The RD-service device app (stand-in) answers the INFO or CAPTURE intent the screen started,
     * inside its chooser, and the answer is handed back to the screen.
     */
    static void device(Activity screen) {
        org.robolectric.shadows.ShadowActivity.IntentForResult req = forResult(screen);
        // When the screen starts a chooser, the device app answers the intent inside it.
        Intent inner = req.intent.hasExtra(Intent.EXTRA_INTENT) ? req.intent.getParcelableExtra(Intent.EXTRA_INTENT) : req.intent;
        // Fails when no installed activity resolves the intent, so the device app must be
        // registered for it.
        assertNotNull("no device app answers " + inner, screen.getPackageManager().resolveActivity(inner, 0));
        Activity app = Robolectric.buildActivity(rdservice.RdServiceActivity.class, new Intent(inner)).create().get();
        // The result is handed back for the intent the screen started, so its request matches.
        shadowOf(screen).receiveResult(req.intent, shadowOf(app).getResultCode(), shadowOf(app).getResultIntent());
    }

    /** The next screen started for a result (waiting for it), past permission requests and plain starts. */
    static org.robolectric.shadows.ShadowActivity.IntentForResult forResult(Activity screen) {
        org.robolectric.shadows.ShadowActivity.IntentForResult[] found = {null};
        try {
            TestSupport.idleUntil(() -> {
                for (org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(screen).getNextStartedActivityForResult(); r != null && found[0] == null;
                     r = shadowOf(screen).getNextStartedActivityForResult()) {
                    // Negative request codes and permission requests are skipped; every entry read
                    // is used up, matched or not.
                    if (r.requestCode >= 0 && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(r.intent.getAction())) found[0] = r;
                }
                return found[0] != null;
            });
        } catch (AssertionError e) {
            // A timeout is replaced by the text of the showing dialogs, which usually says why
            // nothing started.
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
                // The first matching button across all showing dialogs wins.
                for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && b[0] == null) b[0] = find(d.getWindow().getDecorView(), label);
                return b[0] != null;
            });
        } catch (AssertionError e) {
            throw new AssertionError("no " + label + " button; the dialogs say: " + shownText());
        }
        b[0].performClick();
    }

    private static View find(View v, String label) {
        // Only visible, clickable text views whose text equals label exactly can match.
        if (v instanceof TextView && v.isClickable() && v.getVisibility() == View.VISIBLE && label.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Waits until a showing dialog says part; returns all the showing dialogs' text. */
    public static String dialogSaying(String part) {
        String[] all = {""};
        try {
            TestSupport.idleUntil(() -> {
                all[0] = shownText();
                // Any showing dialog containing part is enough; the match is on a substring.
                return all[0].contains(part);
            });
        } catch (AssertionError e) {
            // all[0] holds the last text seen before the wait gave up.
            throw new AssertionError("no dialog saying " + part + "; the dialogs say: " + all[0]);
        }
        return all[0];
    }

    /** Taps OK on the showing message dialog that says part. */
    static void ok(String part) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A dialog only matches when it both says part and has an OK button.
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(part) && d.findViewById(R.id.btn_ok) != null) {
                d.findViewById(R.id.btn_ok).performClick();
                return;
            }
        }
        fail("no dialog with OK saying " + part + "; the dialogs say: " + shownText());
    }

    static void closeDialogs() {
        // Every showing dialog is dismissed, not just the latest.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) d.dismiss();
    }
}
