package com.solritra.ksdmoneytransfer;

import static com.solrotec.Screens.click;
import static com.solrotec.Screens.row;
import static com.solrotec.Screens.text;
import static com.solrotec.Screens.texts;
import static com.solrotec.Screens.type;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import portal.MtAHandlers;
import portal.Portal;
import portal.State;

/**
 * What the money-transfer tests of part A (KSD, NPP, PayU payout, Razorpay payout, Cashfree payout)
 * share: the signed-in retailer, the portal's customers and recipients, screens and dialogs.
 */
public final class MtA {

    /**
     * The mobile the portal keeps this customer's OTPs under.
     */
    public static final String CUSTOMER = "9876543210";
    /** An account the portal's banks hold (Anita Sharma at SBI) and one they don't. */
    public static final String ACCOUNT = "50100012345678";
    public static final String NO_ACCOUNT = "11112222333344";

    private MtA() {
    }

    /** The portal, with the seeded retailer signed in and the state list in place (as HomePage fetches it). */
    public static Portal signedIn() {
        Portal p = TestSupport.portal();
        Activity a = TestSupport.signIn("9000000003", "retail@123");
        boolean[] fetched = {false};
        // The state list is fetched as HomePage does before any screen needs it.
        new BasePage().GetStateList(a, ok -> fetched[0] = ok);
        // A callback reporting false keeps the flag false, so the wait runs out and fails.
        TestSupport.idleUntil(() -> fetched[0]);
        return p;
    }

    public static State.Member retailer(Portal p) {
        // The retailer is the member whose mobile the app signed in with.
        return p.state.byMobile(ResponseString.getMobno());
    }

    /** A customer of module mod, verified or not. */
    public static Map<String, String> customer(Portal p, String mod, String mobile, boolean verified) {
        // Verified customers get CPIN 4321, unverified "0"; both get LIMIT 25000.00, the figure an
        // enrolled customer shows.
        return p.state.add(MtAHandlers.CUSTOMERS, "MT", mod, "CM", mobile, "CNO", p.state.nextId(), "VERIFIED", verified ? "1" : "0",
                "CPIN", verified ? "4321" : "0", "LIMIT", "25000.00", "FNAME", "Meena", "LNAME", "Joshi");
    }

    /** A verified customer with one verified recipient holding account; returns the recipient. */
    public static Map<String, String> recipient(Portal p, String mod, String account) {
        customer(p, mod, CUSTOMER, true);
        // One id serves as RNO and as the suffix of RID: module "CFBP" with id "7" gives RID
        // "CFBP7".
        String no = p.state.nextId();
        return p.state.add(MtAHandlers.RECIPIENTS, "MT", mod, "CM", CUSTOMER, "RNO", no, "RID", mod + no, "RNM", "Anita Sharma",
                "RMNO", "9123456780", "RBNM", "State Bank of India", "RIFSC", "SBIN0000001", "RACNO", account, "ASTATUS", "1");
    }

    /** Sends one SOAP call to the portal as BasePage.soapRequestdata builds it; returns the answer's JSON text. */
    public static String soap(String method, String mrreq) throws Exception {
        String env = BasePage.soapRequestdata(mrreq, method);
        // The configured URL's scheme and host are swapped for the portal's, keeping its path;
        // DMRService.asmx is appended.
        Request req = new Request.Builder().url(CommonSettingGeSe.getURL().replaceFirst("^https?://[^/]+", Portal.current().url) + "DMRService.asmx")
                .post(RequestBody.create(env.getBytes(), MediaType.parse("application/soap+xml"))).build();
        try (okhttp3.Response res = new OkHttpClient().newCall(req).execute()) {
            String body = res.body().string();
            // The JSON is cut from the first '{' to the last '}' in the SOAP reply; a reply
            // without braces throws StringIndexOutOfBoundsException.
            return body.substring(body.indexOf('{'), body.lastIndexOf('}') + 1);
        }
    }

    /** A transfer of amount to the recipient made through the module's TransactionRequest method; returns its txn. */
    public static State.Txn transfer(Portal p, String method, String reqType, Map<String, String> recipient, int amount) throws Exception {
        // The new transaction is read at the old size, so the call must append exactly one;
        // appending none throws IndexOutOfBoundsException.
        int before = p.state.txns.size();
        // The retailer's mobile and SMS password come from the signed-in session.
        soap(method, "<MRREQ><REQTYPE>" + reqType + "</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd() + "</SMSPWD><CM>" + recipient.get("CM") + "</CM><RNO>" + recipient.get("RNO")
                + "</RNO><AMT>" + amount + "</AMT><MODE>1</MODE><LG></LG><LT></LT><GAC></GAC></MRREQ>");
        return p.state.txns.get(before);
    }

    // ---- screens ----

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The screen a tap on tile of the module's home screen (com.solrotec.home) opens. While the app's
     * own package is not in the build, the screen is started by asBuilt, the Intent that tap builds.
     */
    public static <T extends Activity> T fromHome(String home, int tile, Class<T> screen, Intent asBuilt) {
        Class<? extends Activity> h;
        try {
            // The home screen is loaded by name; when it is absent, asBuilt starts the screen
            // directly.
            h = Class.forName("com.solrotec." + home).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return start(screen, asBuilt);
        }
        Activity a = start(h, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), h));
        click(a, tile);
        // The started Intent is consumed; a null or another screen fails the test with the home's
        // name.
        Intent opened = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        assertNotNull(home + " opened nothing", opened);
        if (!screen.getName().equals(opened.getComponent().getClassName())) fail(home + " opened " + opened.getComponent());
        return start(screen, opened);
    }

    /** Picks bank from the bank box as a tap on its suggestion does. */
    public static void pickBank(Activity a, int id, String bank) {
        android.widget.AutoCompleteTextView box = a.findViewById(id);
        // The suggestions arrive asynchronously, so the box is filled only once its adapter has
        // entries.
        TestSupport.idleUntil(() -> box.getAdapter().getCount() > 0);
        box.setText(bank);
        for (int i = 0; i < box.getAdapter().getCount(); i++) {
            if (bank.equals(String.valueOf(box.getAdapter().getItem(i)))) {
                // Setting the text alone selects nothing, so the item listener is called as a tap
                // would call it, with the position as id.
                box.getOnItemClickListener().onItemClick(null, box, i, i);
                return;
            }
        }
        // Only an exact match of the item's string counts.
        fail("bank not offered: " + bank);
    }

    /** Waits for the card of the pager id whose view textId says text (cards of a report or refund search). */
    public static View card(Activity a, int id, int textId, String text) {
        androidx.viewpager.widget.ViewPager pager = a.findViewById(id);
        View[] found = {null};
        StringBuilder seen = new StringBuilder();
        try {
            TestSupport.idleUntil(() -> {
            // Cleared each round, so the failure message lists only the last pass.
            seen.setLength(0);
            // The pager is measured and laid out at 1080x1920 each round, so it creates the card
            // views it has loaded.
            pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            pager.layout(0, 0, 1080, 1920);
            for (int i = 0; i < pager.getChildCount(); i++) {
                TextView t = pager.getChildAt(i).findViewById(textId);
                // When several cards match, the last one wins.
                if (t != null && text.contentEquals(t.getText())) found[0] = pager.getChildAt(i);
                if (t != null) seen.append(t.getText()).append(' ');
            }
            return found[0] != null;
            });
        } catch (AssertionError e) {
            Dialog d = dialog();
            throw new AssertionError("no card with " + text + "; cards: " + seen + "; dialog: " + (d == null ? "" : texts(d.getWindow().getDecorView())));
        }
        return found[0];
    }

    // ---- the shapes every module's screens share ----

    /** Taps OK on the app's own message dialog (toast_sucess_dialog and its kin). */
    public static void ok() {
        // Waits for a dialog holding btn_ok, then clicks it there.
        click(dialogWith(R.id.btn_ok), R.id.btn_ok);
    }

    /** Signs the registered customer in on a send screen. */
    public static <T extends Activity> T customerIn(T send) {
        type(send, R.id.senderMob, CUSTOMER);
        click(send, R.id.btnSubmit);
        // Sign-in is done when the seeded name (FNAME and LNAME) shows.
        TestSupport.idleUntil(() -> "Meena Joshi".equals(text(send, R.id.sender_name)));
        return send;
    }

    /**
     * Enrolment on a send screen: the unknown customer is refused, ack (the tap on the refusal) opens
     * the registration sheet, and the OTP the portal sent the customer signs the customer in.
     */
    public static void enrol(Activity send, Portal p, Runnable ack) {
        type(send, R.id.senderMob, CUSTOMER);
        click(send, R.id.btnSubmit);
        // The refusal must show before ack opens the registration sheet.
        dialogSaying("Customer not registered");
        ack.run();
        View reg = dialogWith(R.id.bottomDialog_register);
        type(reg, R.id.SenderFName, "Meena");
        type(reg, R.id.SenderLName, "Joshi");
        type(reg, R.id.SenderAddr3, "Maharashtra");
        click(reg, R.id.bottomDialog_register);
        View otp = dialogWith(R.id.benOTP);
        type(otp, R.id.benOTP, p.state.otps.get(CUSTOMER));
        click(otp, R.id.bottomDialog_submit);
        TestSupport.idleUntil(() -> "Meena Joshi".equals(text(send, R.id.sender_name)));
    }

    /**
     * From the send screen's menu: adds ACCOUNT as a recipient (with verify, the bank's holder name
     * fills the name first); a wrong OTP is refused, the right one adds it; ack taps the success.
     */
    public static <T extends Activity> T addRecipient(Activity send, Class<T> screen, Portal p, boolean verify, Runnable ack) {
        T add = recipientForm(send, screen, verify);
        click(add, R.id.btnSubmit);
        View otp = dialogWith(R.id.resendOTPTxt);
        String right = p.state.otps.get(CUSTOMER);
        // The wrong OTP always differs from the right one: "000000", or "111111" when "000000" is
        // right.
        type(otp, R.id.benOTP, "000000".equals(right) ? "111111" : "000000");
        click(otp, R.id.bottomDialog_submit);
        dialogSaying("Invalid OTP");
        // Dismisses the error dialogs but keeps the OTP sheet open for the second try.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.benOTP) == null) d.dismiss();
        type(otp, R.id.benOTP, right);
        click(otp, R.id.bottomDialog_submit);
        dialogSaying("Beneficiary added successfully");
        ack.run();
        return add;
    }

    /** From the send screen's menu: fills in ACCOUNT's form; with verify, the bank's holder name fills the name. */
    public static <T extends Activity> T recipientForm(Activity send, Class<T> screen, boolean verify) {
        org.robolectric.Shadows.shadowOf(send).clickMenuItem(R.id.action_add_beneficiary);
        // The add screen is started from the Intent the send screen started for a result.
        T add = start(screen, org.robolectric.Shadows.shadowOf(send).getNextStartedActivityForResult().intent);
        pickBank(add, R.id.autoCompleteBank, "State Bank of India");
        type(add, R.id.acno, ACCOUNT);
        type(add, R.id.rec_mobno, "9123456780");
        if (verify) {
            click(add, R.id.btnVerify);
            TestSupport.idleUntil(() -> "Anita Sharma".equals(text(add, R.id.rec_name)));
            // Closes the verify message, so later dialog waits don't match it.
            closeDialogs();
        } else {
            type(add, R.id.rec_name, "Anita Sharma");
        }
        return add;
    }

    /** Sends 1000 by IMPS to the first recipient listed on the send screen; confirm accepts the charge shown. */
    public static void sendMoney(Activity send, Runnable confirm) {
        row(send, R.id.recycler_view_recycler_view, 0).findViewById(R.id.sendButton).performClick();
        View sheet = dialogWith(R.id.bottomDialog_send);
        type(sheet, R.id.send_amount, "1000");
        type(sheet, R.id.smsPin, ResponseString.getSmspwd());
        click(sheet, R.id.bottomDialog_send);
        // The charge must show before confirm runs.
        dialogSaying("10.00");
        confirm.run();
        dialogSaying("Transaction successful");
    }

    /** Runs a report or refund search and returns the screen showing its cards: the screen itself, or the one it starts. */
    public static Activity search(Activity screen, Class<? extends Activity> cards) {
        click(screen, R.id.btn_trnreport);
        // With null, the cards are on the screen itself, as the refund search shows them.
        if (cards == null) return screen;
        // Peeking waits without consuming; the Intent is taken only once it is there.
        TestSupport.idleUntil(() -> org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        return start(cards, org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity());
    }

    /** Asks for the status of the transfer on its card; returns what the answer says. */
    public static String inquire(Activity cards, State.Txn t) {
        card(cards, R.id.viewPager, R.id.mt_trnid, t.id).findViewById(R.id.loading_btn).performClick();
        // Returns the text of all showing dialogs, not just the matched part.
        return dialogSaying("Txn No. " + t.id + " is " + t.status);
    }

    /** Refunds the failed transfer from its card with the OTP the portal sent the customer. */
    public static void refund(Activity cards, State.Txn t, Portal p) {
        card(cards, R.id.viewPager, R.id.mt_trnid, t.id).findViewById(R.id.loading_btn).performClick();
        View otp = dialogWith(R.id.resendOTPTxt);
        type(otp, R.id.benOTP, p.state.otps.get(CUSTOMER));
        click(otp, R.id.bottomDialog_submit);
        dialogSaying("refunded");
    }

    // ---- dialogs ----

    /** The latest dialog while it shows, else null. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed latest dialog counts as none.
        return d != null && d.isShowing() ? d : null;
    }

    /** The root view of the latest showing dialog, waiting (with the looper running) until one holds view id. */
    public static View dialogWith(int id) {
        View[] found = {null};
        TestSupport.idleUntil(() -> {
            Dialog d = dialog();
            // The decor view is searched so views anywhere in the dialog's window are found.
            found[0] = d == null ? null : d.getWindow().getDecorView();
            return found[0] != null && found[0].findViewById(id) != null;
        });
        return found[0];
    }

    /** Waits until a showing dialog says something containing part; returns the text of all showing dialogs. */
    public static String dialogSaying(String part) {
        String[] all = {""};
        try {
            TestSupport.idleUntil(() -> {
                // Rebuilt each round from all showing dialogs, so text from closed ones drops out.
                all[0] = "";
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d.isShowing()) all[0] += texts(d.getWindow().getDecorView());
                }
                return all[0].contains(part);
            });
        } catch (AssertionError e) {
            throw new AssertionError("no dialog saying " + part + "; the dialogs say: " + all[0]);
        }
        return all[0];
    }

    /** Clicks the button of the latest dialog whose text is label. */
    public static void press(String label) {
        Dialog d = dialog();
        if (d == null) fail("no dialog to press " + label + " in");
        // Matches only clickable TextViews whose text equals label (a Button is a TextView).
        View b = find(d.getWindow().getDecorView(), label);
        if (b == null) fail("no " + label + " in: " + texts(d.getWindow().getDecorView()));
        b.performClick();
    }

    /** Dismisses every showing dialog (as a user taps them away). */
    public static void closeDialogs() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) d.dismiss();
    }

    private static View find(View v, String label) {
        // Depth-first, so the first match in child order is returned.
        if (v instanceof TextView && v.isClickable() && label.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        }
        return null;
    }
}
