package com.solritra.ipmoneytransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.Constants;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import portal.MtBHandlers;
import portal.Portal;
import portal.State;

/** What the money-transfer tests of the five modules share: sign-in, screens, dialogs, lists. */
public final class Mt {

    /**
     * This retailer's mobile must exist in the portal's seeded state. byMobile looks it up.
     */
    public static final String RETAILER = "9000000003";

    private Mt() {
    }

    /** A fresh portal with the retailer signed in (and located, as the sign-in screen leaves it). */
    public static Portal signedIn() {
        Portal p = TestSupport.portal();
        State.Member m = p.state.byMobile(RETAILER);
        Activity home = TestSupport.signIn(m.mobile, m.password);
        // as HomePage does after sign-in: the state list for the senders' address
        new BasePage().GetStateList(home);
        TestSupport.idleUntil(() -> {
            try (android.database.Cursor states = new DatabaseHelper(home).getRecordList(DatabaseHelper.sqtable_StateInfo)) {
                return states.getCount() > 0;
            }
        });
        // These are a fixed location as the sign-in screen leaves it. IPMTEKYC refuses when they
        // are empty.
        ResponseString.setLatitude("18.5204");
        ResponseString.setLongitude("73.8567");
        ResponseString.setAccuracy("12.0");
        return p;
    }

    public static State.Member retailer(Portal p) {
        return p.state.byMobile(RETAILER);
    }

    public static MtBHandlers part(Portal p) {
        return MtBHandlers.of(p);
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The module's home of the app (com.solrotec), when the app is in the build. */
    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> home(String name) {
        try {
            // The home is looked up by name because com.solrotec may not be in the build. Null
            // tells callers to fall back.
            return (Class<? extends Activity>) Class.forName("com.solrotec." + name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * The screen a tile of the module's home opens: the home (opened with the Intent the menu
     * builds: the route SPTP for DMRCMMoneyTransferHome) is started and the tile tapped. Without
     * the app in the build, the screen is started with the Intent the home builds for it
     * (extras: key, value, …).
     */
    public static <T extends Activity> T fromHome(String home, int tile, Class<T> screen, String... extras) {
        Class<? extends Activity> homeClass = home(home);
        if (homeClass == null) {
            Intent direct = new Intent(RuntimeEnvironment.getApplication(), screen);
            // Extras come in key/value pairs. A trailing key without a value is ignored.
            for (int i = 0; i + 1 < extras.length; i += 2) {
                direct.putExtra(extras[i], extras[i + 1]);
            }
            return start(screen, direct);
        }
        Intent menu = new Intent(RuntimeEnvironment.getApplication(), homeClass);
        // Only DMRCMMoneyTransferHome is opened with the SPTP route.
        if (home.equals("DMRCMMoneyTransferHome")) {
            menu.putExtra("SPTP", Constants.SPTP);
        }
        Activity h = start(homeClass, menu);
        h.findViewById(tile).performClick();
        return next(h, screen);
    }

    /** The screen the caller starts next (waiting for it), created as the system would. */
    public static <T extends Activity> T next(Activity caller, Class<T> screen) {
        Intent[] started = {null};
        TestSupport.idleUntil(() -> {
            // Every started Intent is drained. Only the first one with a component counts.
            for (Intent i = shadowOf(caller).getNextStartedActivity(); i != null; i = shadowOf(caller).getNextStartedActivity()) {
                // the system's permission request (no component) is not a screen of the app
                if (i.getComponent() != null) {
                    started[0] = i;
                    return true;
                }
            }
            return false;
        });
        // A different screen fails here at once, instead of later at a missing view.
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        // Robolectric only records the Intent, so the screen is built from it here.
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    /** Waits for the portal's answer: until a dialog other than {@code before} shows. */
    public static Dialog awaitDialog(Dialog before) {
        TestSupport.idleUntil(() -> {
            Dialog d = latest();
            // Dialogs are compared by identity, and a dismissed dialog does not count as the
            // answer.
            return d != null && d != before && d.isShowing();
        });
        return latest();
    }

    /** The dialog shown last, leaving out the progress dialogs of the calls. */
    public static Dialog latest() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // Progress dialogs are skipped, so that waits end at the message and not at the
            // spinner of a call.
            if (!(shown.get(i) instanceof ProgressDialog)) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Clicks, then waits for the next dialog (the portal's answer or a rule's message). */
    public static Dialog clickForDialog(View v) {
        // The current dialog is read before the click, so a dialog already showing is never taken
        // as the answer.
        Dialog before = latest();
        v.performClick();
        return awaitDialog(before);
    }

    /** All texts shown in a dialog, joined by new lines. */
    public static String text(Dialog d) {
        return String.join("\n", texts(d));
    }

    /** All texts shown in a view tree (a card, a row), joined by new lines. */
    public static String text(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return String.join("\n", out);
    }

    private static List<String> texts(Dialog d) {
        List<String> out = new ArrayList<>();
        collect(d.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not visible is skipped together with all of its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // A Button is a TextView. Buttons are left out so that their labels never mix with the
        // message, and empty texts are skipped.
        if (v instanceof TextView && !(v instanceof Button) && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Clicks the dialog's button with this label (or the first button when the label is null). */
    public static void press(Dialog d, String label) {
        Button b = find(d.getWindow().getDecorView(), label);
        // On failure the message includes the dialog's texts.
        assertNotNull("no button " + label + " in " + text(d), b);
        b.performClick();
    }

    /** Clicks a dialog button by id. */
    public static void press(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    private static Button find(View v, String label) {
        if (v instanceof Button && v.getVisibility() == View.VISIBLE
                && (label == null || label.contentEquals(((Button) v).getText()))) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = find(((ViewGroup) v).getChildAt(i), label);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** Lays the screen out so lists make their rows. */
    public static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        // An exact 1080x4000 size is used so that lists and pagers create their children without a
        // real screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    /** The view with this id in the list's row at this position. */
    public static View row(Activity a, RecyclerView list, int position, int id) {
        return row(a.getWindow().getDecorView(), list, position, id);
    }

    /** The same for a list inside a dialog or any other view tree. */
    public static View row(View root, RecyclerView list, int position, int id) {
        TestSupport.idleUntil(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 4000);
            // The adapter may be set late, when the portal's answer arrives, so its absence is
            // waited out too.
            return list.getAdapter() != null && list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Picks an entry of a bank field (KMPAutoComplTextView) as a tap in its popup does. */
    public static void pick(AutoCompleteTextView field, String entry) {
        field.setText(entry);
        TestSupport.idleUntil(() -> field.getAdapter() != null && field.getAdapter().getCount() > 0);
        // Entries are compared with equals on getItem, so the adapter's items must be strings
        // equal to the entry.
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            if (entry.equals(field.getAdapter().getItem(i))) {
                // The parent and the view are passed as null, and both the position and the id are
                // the index.
                field.getOnItemClickListener().onItemClick(null, null, i, i);
                return;
            }
        }
        // This fails when the bank list never offers the entry.
        throw new AssertionError("no entry " + entry);
    }
}
