/*
 * Drives the online wallet top-up through the Razorpay checkout under Robolectric and reads the
 * results straight from the portal's state. open() clears the checkout's integration prompt and
 * walks the home menu to the top-up screen. checkout() types the amount, confirms, and returns the
 * request the screen started. Each test then hands a checkout result back to the screen itself. A
 * paid result must raise the retailer's balance and appear in the payment gateway report, and a
 * cancelled one must leave the balance unchanged. open() must run before checkout(), because
 * checkout() works on the screen that open() returns.
 */
package com.solrotec.wallet;

import static com.solrotec.Screens.click;
import static com.solrotec.Screens.dialogWith;
import static com.solrotec.Screens.row;
import static com.solrotec.Screens.text;
import static com.solrotec.Screens.type;
import static com.solrotec.wallet.Wallet.dialogSaying;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.solrotec.OnlineTopup;
import com.solrotec.R;
import com.solrotec.RazrPayReportInput;
import com.solrotec.RazrpayStatusReport;
import com.solrotec.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import portal.Portal;
import portal.State;
import portal.WalletHandlers;

/** The Razorpay top-up (home menu's online wallet, second entry) and its report. */
@RunWith(RobolectricTestRunner.class)
public class RazorpayTest {

    /** Opens the top-up screen from the menu, asks for amount and confirms; returns the checkout's request. */
    private static ShadowActivity.IntentForResult checkout(OnlineTopup screen, String amount) {
        row(screen, R.id.chargelist, 0);
        type(screen, R.id.et_amount, amount);
        click(screen, R.id.btnSubmit);
        // The confirmation dialog is found by its text view, and tapping its OK is what starts the
        // checkout that forResult then waits for.
        click(dialogWith(R.id.text), R.id.btn_ok);
        ShadowActivity.IntentForResult started = Wallet.forResult(screen);
        // Matching the checkout activity by class name makes the test fail here if the screen
        // starts any other activity.
        assertEquals("com.razorpay.CheckoutActivity", started.intent.getComponent().getClassName());
        return started;
    }

    private static OnlineTopup open() {
        // the checkout's integration check for apps that carry a BuildConfig is a developer aid: its loader waits
        // for the checkout screen to close it, which never runs here, so it counts as done
        com.razorpay.OpinionatedSoln.INSTANCE.setAlertShownForStatus(true);
        Activity home = Screens.menu(R.string.onlinewallet);
        // Index 1 is the second entry of the online wallet picker, which leads to OnlineTopup.
        Wallet.pick(home, 1);
        return Screens.next(home, OnlineTopup.class);
    }

    @Test
    public void paidOrderTopsUpTheWalletAndIsReported() throws Exception {
        Portal p = Wallet.signedIn(Wallet.RETAILER);
        OnlineTopup screen = open();
        ShadowActivity.IntentForResult started = checkout(screen, "1000");
        // The checkout left a Pending order as the member's latest transaction, and its ORDID
        // extra is what the paid reply below refers to.
        State.Txn order = p.state.txnsOf(p.state.byCode("RT0003")).get(0);
        assertEquals("Pending", order.status);

        // The portal's paid reply for that order is passed as text under RESULT with result code
        // 1, unlike the cancelled case, which sends RESULT_CANCELED.
        Intent answer = new Intent().putExtra("RESULT", WalletHandlers.of(p).razorpayPaid(order.extra.get("ORDID")).toString());
        shadowOf(screen).receiveResult(started.intent, 1, answer);

        dialogSaying("Wallet topped up with Rs 1000.00");
        // The seeded 5000.00 plus the 1000 paid gives 6000.00.
        assertEquals(6000.00, p.state.byCode("RT0003").balance, 0.001);

        Activity tab = Screens.report(R.string.pgreport);
        Wallet.pick(tab, 1);
        RazrPayReportInput input = Screens.next(tab, RazrPayReportInput.class);
        click(input, R.id.btn_trnreport);
        View r = row(Screens.next(input, RazrpayStatusReport.class), R.id.listTrnReport, 0);
        assertEquals(order.id, text(r, R.id.tv_trnid));
        assertEquals("Success", text(r, R.id.tv_status));
        // The report row for the 1000 top-up carries a charge of Rs 10.00.
        assertEquals("Rs : 10.00", text(r, R.id.tv_trncharge_r));
    }

    @Test
    public void unpaidOrderLeavesTheWalletAsItWas() {
        Portal p = Wallet.signedIn(Wallet.RETAILER);
        OnlineTopup screen = open();
        ShadowActivity.IntentForResult started = checkout(screen, "1000");

        // The cancel arrives with an empty intent, so the screen has no RESULT extra to read.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent());

        dialogSaying("Payment not completed");
        // The balance stays at the seeded 5000.00, so nothing was credited.
        assertEquals(5000.00, p.state.byCode("RT0003").balance, 0.001);
    }
}
