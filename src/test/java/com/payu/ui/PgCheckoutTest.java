/*
 * Drives a wallet top-up end to end under Robolectric. open() walks from the home menu's
 * online-wallet entry through the amount screen into the checkout, and each test then picks one
 * way to pay. settled() checks the answer the amount screen shows and fetches the member's top-up
 * from the portal state. BaseApiLayer's static paid flag decides whether the payer completes the
 * payment, and its static card store holds saved cards; setUp and tearDown reset both so no test
 * sees another's choice. Balances are compared with the snapshot taken before the checkout opens,
 * so only an amount actually paid may be added.
 */
package com.payu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.TestSupport;
import com.payu.base.BaseApiLayer;
import com.payu.base.models.CardBinInfo;
import com.payu.base.models.CardScheme;
import com.payu.base.models.PaymentModel;
import com.payu.base.models.SavedCardOption;
import com.payu.ui.view.activities.CheckoutActivity;
import com.solrotec.PayUPGActivity;
import com.solrotec.Screens;
import com.solrotec.wallet.Wallet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;

import portal.Portal;
import portal.PayuHandlers;
import portal.State;

/**
 * The PG top-up from the home menu's online wallet (first entry, PayUPGActivity) through the checkout: a card typed
 * in, net banking, a wallet, a saved card; the portal credits only what was paid and the screen shows its answer.
 */
@RunWith(RobolectricTestRunner.class)
public class PgCheckoutTest {

    private Portal portal;
    private State.Member member;
    /**
     * Member's balance when the test starts: an unpaid run must end at this value, and a paid run
     * at this plus the amount.
     */
    private double before;

    @Before
    public void setUp() {
        portal = TestSupport.portal();
        // A fixed member looked up by mobile number; signIn below uses that member's own stored
        // credentials.
        member = portal.state.byMobile("9000000003");
        before = member.balance;
        // The paid flag and the kept cards are static, so they are forced back to their defaults
        // here; tests that need a completed payment set the flag to true before open().
        BaseApiLayer.setPaid(false);
        BaseApiLayer.clearCards();
        TestSupport.signIn(member.mobile, member.password);
    }

    @After
    public void tearDown() {
        // Reset again after each test, so nothing set here carries over into whatever runs next.
        BaseApiLayer.setPaid(false);
        BaseApiLayer.clearCards();
    }

    @Test
    public void cardNumberFailingTheCheckShowsTheErrorAndKeepsPayOff() throws Exception {
        CheckoutActivity checkout = open("250");

        // Differs from the number payByCard accepts only in its last digit, so the number check
        // fails while the expiry and CVV are valid.
        type(checkout, R.id.et_add_card, "4111111111111112");
        type(checkout, R.id.etExpiry, expiry());
        type(checkout, R.id.etCvv, "123");

        // The error is shown in the view with id tvOfferText; the test pins that placement as well
        // as the string.
        TextView error = checkout.findViewById(R.id.tvOfferText);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(checkout.getString(R.string.payu_invalid_card_number), error.getText().toString());
        assertFalse(checkout.<Button>findViewById(R.id.btnPay).isEnabled());
    }

    @Test
    public void cardTopUpIsUnpaidByDefaultAndNotCredited() throws Exception {
        // setUp left the paid flag false, so the gateway reports the payment as declined by the
        // payer.
        CheckoutActivity checkout = open("250");

        payByCard(checkout);

        // The checkout closes even on failure, handing the result back to the amount screen.
        assertTrue(checkout.isFinishing());
        State.Txn t = settled("Payment not completed: Transaction declined by the payer");
        assertEquals("Failure", t.status);
        // A failed top-up must leave the balance exactly at the snapshot.
        assertEquals(before, member.balance, 0.001);
    }

    @Test
    public void cardTopUpPaidByThePayerIsCredited() throws Exception {
        // Set before the checkout opens, so the payment made below completes.
        BaseApiLayer.setPaid(true);
        CheckoutActivity checkout = open("250");

        // The 250 typed on the amount screen reaches the checkout and is shown with two decimals.
        assertEquals("\u20B9 250.00", checkout.<TextView>findViewById(R.id.payuCheckoutAmount).getText().toString());
        payByCard(checkout);

        State.Txn t = settled("Wallet topped up with Rs 250.00");
        assertEquals("Success", t.status);
        // MODE records the way of paying: CC here, NB for net banking and CASH for the wallet in
        // the tests below.
        assertEquals("CC", t.extra.get("MODE"));
        // BRRN must carry some reference from the gateway; only that it is non-empty is checked.
        assertFalse(t.extra.get("BRRN").isEmpty());
        assertEquals(before + 250, member.balance, 0.001);
    }

    @Test
    public void cardPaymentShowsProgressUntilTheGatewayAnswers() throws Exception {
        BaseApiLayer.setPaid(true);
        CheckoutActivity checkout = open("250");
        // the gateway answers later, once the payer is done on its page
        BaseApiLayer gateway = SdkUiInitializer.apiLayer;
        // A one-element array, because the anonymous class below can only capture effectively
        // final locals but may still write into an array element.
        Runnable[] answer = {null};
        // Wraps the real layer: makePayment only records the call instead of paying, which keeps
        // the checkout waiting until answer[0] runs.
        SdkUiInitializer.apiLayer = new BaseApiLayer(checkout, gateway.getPayUPaymentParams(), gateway.getConfig()) {
            @Override
            public void makePayment(PaymentModel model, HashMap<String, Object> params) {
                // Points the real layer at whatever listener the wrapper holds at pay time, so the
                // deferred result still reaches the checkout.
                gateway.setPaymentResultListener(getPaymentResultListener());
                answer[0] = () -> gateway.makePayment(model, params);
            }
        };
        // Copies the listener already registered on the real layer onto the wrapper before any
        // payment starts.
        SdkUiInitializer.apiLayer.setPaymentResultListener(gateway.getPaymentResultListener());

        payByCard(checkout);
        Dialog progress = ShadowDialog.getLatestDialog();
        // While the payment is held back, the newest dialog must be a ProgressDialog that is
        // showing.
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // Releasing the deferred call delivers the result, and that must dismiss the progress
        // dialog.
        answer[0].run();
        assertFalse(progress.isShowing());
        settled("Wallet topped up with Rs 250.00");
    }

    @Test
    public void netBankingTopUpPaysAtTheChosenBank() throws Exception {
        BaseApiLayer.setPaid(true);
        CheckoutActivity checkout = open("100");

        checkout.findViewById(R.id.payuNetBanking).performClick();
        // Lets the bank list's rows be bound before row() searches it.
        idle();
        // Tapping a bank row pays straight away; no pay button is pressed here.
        row(checkout, R.id.rvAllBanks, "HDFC Bank").performClick();

        State.Txn t = settled("Wallet topped up with Rs 100.00");
        assertEquals("Success", t.status);
        assertEquals("NB", t.extra.get("MODE"));
        assertEquals(before + 100, member.balance, 0.001);
    }

    @Test
    public void walletTopUpPaysFromTheWalletLinkedToTheNumber() throws Exception {
        BaseApiLayer.setPaid(true);
        CheckoutActivity checkout = open("75");

        checkout.findViewById(R.id.payuWallets).performClick();
        idle();
        // The wallet list reuses the same list id as the bank list.
        row(checkout, R.id.rvAllBanks, "PhonePe").performClick();
        idle();

        assertEquals("PhonePe", checkout.<TextView>findViewById(R.id.tvWalletName).getText().toString());
        EditText phone = checkout.findViewById(R.id.etPhone);
        // Choosing the wallet opens its form with the phone field already filled from the
        // signed-in member's mobile.
        assertEquals(member.mobile, phone.getText().toString());
        Button pay = checkout.findViewById(R.id.btnPay);
        // A five-digit number disables pay; restoring the member's mobile enables it again.
        phone.setText("12345");
        assertFalse(pay.isEnabled());
        phone.setText(member.mobile);
        assertTrue(pay.isEnabled());
        // the pay button drops taps within a second of the last one (the clock starts at 0 here)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pay.performClick();

        State.Txn t = settled("Wallet topped up with Rs 75.00");
        assertEquals("Success", t.status);
        assertEquals("CASH", t.extra.get("MODE"));
        assertEquals(before + 75, member.balance, 0.001);
    }

    @Test
    public void savedCardTopUpPaysWithTheKeptCard() throws Exception {
        BaseApiLayer.setPaid(true);
        SavedCardOption card = new SavedCardOption();
        // The masked number is also the text row() matches on below.
        card.setCardNumber("411111XXXXXX1111");
        card.setBankName("HDFC Bank");
        card.setCardToken("TOK-1");
        CardBinInfo bin = new CardBinInfo();
        bin.setCardScheme(CardScheme.VISA);
        card.setCardBinInfo(bin);
        // Stored under the merchant key and the member's mobile joined by a colon, so the card
        // belongs to the member signed in by setUp.
        BaseApiLayer.keepCard(PayuHandlers.MERCHANT_KEY + ":" + member.mobile, card);
        CheckoutActivity checkout = open("120");

        checkout.findViewById(R.id.payuSavedCards).performClick();
        idle();
        // No CVV is typed; tapping the saved-card row is enough to pay.
        row(checkout, R.id.rcvSavedCards, "411111XXXXXX1111").performClick();

        State.Txn t = settled("Wallet topped up with Rs 120.00");
        assertEquals("Success", t.status);
        assertEquals(before + 120, member.balance, 0.001);
    }

    // ---- helpers ----

    /** Home menu's online wallet, first entry: PayUPGActivity takes the amount, the portal opens the top-up, the checkout opens. */
    private static CheckoutActivity open(String amount) {
        Activity home = Screens.menu(com.solrotec.R.string.onlinewallet);
        Wallet.pick(home, 0);
        PayUPGActivity pg = Screens.next(home, PayUPGActivity.class);
        Screens.type(pg, com.solrotec.R.id.et_amount, amount);
        Screens.click(pg, com.solrotec.R.id.btnSubmit);
        return Screens.next(pg, CheckoutActivity.class);
    }

    /** The top-up once PayUPGActivity shows the portal's answer to the gateway's result. */
    private State.Txn settled(String shown) {
        Wallet.dialogSaying(shown);
        for (State.Txn t : portal.state.txnsOf(member)) {
            // The member's transactions are scanned in the order txnsOf gives them, and the first
            // one whose service is the top-up service is returned.
            if (PayuHandlers.SERVICE.equals(t.service)) return t;
        }
        throw new AssertionError("no top-up at the portal");
    }

    private void payByCard(CheckoutActivity checkout) {
        type(checkout, R.id.et_add_card, "4111111111111111");
        // The field regroups the digits in fours as they are typed; this confirms the formatter
        // ran.
        assertEquals("4111 1111 1111 1111", checkout.<EditText>findViewById(R.id.et_add_card).getText().toString());
        type(checkout, R.id.etExpiry, expiry());
        type(checkout, R.id.etCvv, "123");
        Button pay = checkout.findViewById(R.id.btnPay);
        // Pay must be enabled once the number, expiry and CVV are all valid, or the click would do
        // nothing.
        assertTrue(pay.isEnabled());
        pay.performClick();
        // Lets the callbacks the payment posted run before the caller checks the outcome.
        idle();
    }

    /** Two years ahead, as typed: "MMYY". */
    private static String expiry() {
        Calendar c = Calendar.getInstance();
        // MONTH is zero-based, hence the +1; the year modulo 100 keeps two digits, so 99 + 2 gives
        // 01. Two years ahead keeps the card unexpired whenever the test runs.
        return String.format("%02d%02d", c.get(Calendar.MONTH) + 1, (c.get(Calendar.YEAR) + 2) % 100);
    }

    private static void type(CheckoutActivity checkout, int id, String text) {
        EditText field = checkout.findViewById(id);
        // Focuses first, as typing would, then sets the text and drains the looper so the screen's
        // reaction to the input has run.
        field.requestFocus();
        field.setText(text);
        idle();
    }

    private static View row(CheckoutActivity checkout, int listId, String text) {
        RecyclerView list = checkout.findViewById(listId);
        // Lays the list out at 1080 wide and up to 1920 tall; a RecyclerView has child views only
        // after measure and layout, so without this the search below would find nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // Only laid-out rows are searched, and only rows that are TextViews themselves; matching
        // is by substring, so the first row containing the text wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().contains(text)) return child;
        }
        throw new AssertionError("no row " + text);
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
