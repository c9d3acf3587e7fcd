/*
 * Tests a distributor's transfers with its down-line, and a member's AEPS settlement, against the
 * portal state. topup() waits for the member's balance section, types the amount and the SMS PIN
 * cached at sign-in, and confirms; the member-list, refusal and low-balance tests all use it. The
 * DMR tests put the app into two-wallet mode with setDMR(2), pick the second wallet in the
 * chooser, and hook the portal's SOAP handler to capture the WT field sent. The AEPS test writes
 * the app's cached balance string by hand before starting its screen.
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
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.TestSupport;
import com.solrotec.LowBalanceMemList;
import com.solrotec.R;
import com.solrotec.Screens;
import com.solrotec.TopupTransfer;
import com.solrotec.WalletTransfer;
import com.solrotec.adapter.TopupTransferFirst;
import com.solrotec.memberdebit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import portal.Portal;
import portal.State;
import portal.WalletHandlers;

/** A distributor moves money to and from its down-line: top-up, debit, the low-balance list; a member settles its AEPS wallet. */
@RunWith(RobolectricTestRunner.class)
public class TopupTest {

    /** Fills the amount and SMS pin on the top-up screen once the member's balance shows, and confirms. */
    private static void topup(TopupTransfer screen, String amount) {
        // Typing waits until topup_layout2 is visible, so the screen has finished showing the
        // chosen member.
        TestSupport.idleUntil(() -> screen.findViewById(R.id.topup_layout2).getVisibility() == View.VISIBLE);
        type(screen, R.id.topup_amnt, amount);
        // The PIN comes from ResponseString, where sign-in left the member's own value.
        type(screen, R.id.smspin, ResponseString.getSmspwd());
        click(screen, R.id.button);
        // The confirmation dialog's OK is what sends the top-up.
        click(dialogWith(R.id.text), R.id.btn_ok);
    }

    @Test
    public void topupFromTheMemberListMovesTheMoney() {
        Portal p = Wallet.signedIn(Wallet.DIST);
        TopupTransferFirst first = Screens.next(Screens.menu(R.string.txt_topup), TopupTransferFirst.class);
        View ravi = row(first, R.id.listMemberlist, 0);
        assertEquals("RT0003", text(ravi, R.id.membercode));
        // Row 0 is RT0003, whose balance of 5000 is listed without decimals.
        assertEquals("5000", text(ravi, R.id.balance));
        ravi.performClick();
        TopupTransfer screen = Screens.next(first, TopupTransfer.class);
        assertEquals("Ravi Mobile Shop", text(screen, R.id.membername));

        topup(screen, "1000");

        dialogSaying("Topup of Rs 1000.00 to Ravi Mobile Shop is successful");
        // The distributor goes from 25000.00 to 24000.00 and the member from 5000 to 6000.00. The
        // cached balance string follows the distributor's new balance.
        assertEquals(24000.00, p.state.byCode("DT0002").balance, 0.001);
        assertEquals(6000.00, p.state.byCode("RT0003").balance, 0.001);
        assertEquals("24000.00", ResponseString.getBal());
    }

    @Test
    public void topupBeyondTheBalanceIsRefused() {
        Portal p = Wallet.signedIn(Wallet.DIST);
        TopupTransferFirst first = Screens.next(Screens.menu(R.string.txt_topup), TopupTransferFirst.class);
        row(first, R.id.listMemberlist, 0).performClick();

        // 30000 is more than the distributor's 25000.00, so the portal must refuse and the member
        // keeps 5000.00.
        topup(Screens.next(first, TopupTransfer.class), "30000");

        dialogSaying("Insufficient balance");
        assertEquals(5000.00, p.state.byCode("RT0003").balance, 0.001);
    }

    @Test
    public void debitTakesMoneyBackFromAMember() {
        Portal p = Wallet.signedIn(Wallet.DIST);
        memberdebit screen = Screens.next(Screens.menu(R.string.txt_mdebit), memberdebit.class);
        Wallet.pickMember(screen, R.id.autoCompleteTextView1, "Sunita Stores");
        TestSupport.idleUntil(() -> screen.findViewById(R.id.topup_layout2).getVisibility() == View.VISIBLE);
        assertEquals("1200.50", text(screen, R.id.topup_bal1));
        type(screen, R.id.topup_amnt, "200");
        type(screen, R.id.reason, "Wrong top-up");
        type(screen, R.id.smspin, ResponseString.getSmspwd());
        click(screen, R.id.button);
        // The debit is confirmed through a plain AlertDialog's positive button, not the custom OK
        // dialog that top-up uses.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        dialogSaying("Rs 200.00 debited from Sunita Stores");
        // 1200.50 less 200 leaves 1000.50 for the member, and the distributor gains 200 to reach
        // 25200.00.
        assertEquals(1000.50, p.state.byCode("RT0004").balance, 0.001);
        assertEquals(25200.00, p.state.byCode("DT0002").balance, 0.001);
        State.Txn t = p.state.txnsOf(p.state.byCode("RT0004")).get(0);
        // The typed reason is stored on the member's latest transaction under REASON.
        assertEquals("Wrong top-up", t.extra.get("REASON"));
    }

    /** Picks the DMR wallet in the wallet choice that a two-wallet login is shown. */
    private static void pickDmrWallet() {
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(1);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void dmrTopupConfirmedAfterACancelIsSentFromTheDmrWallet() {
        Portal p = Wallet.signedIn(Wallet.DIST);
        // The single-element array lets the lambda record the WT field of the TOPUP request
        // despite capturing only effectively final variables.
        String[] wallet = {null};
        p.soap("TopupTransfer", "TOPUP", r -> {
            wallet[0] = r.get("WT");
            return null;
        });
        // Two-wallet mode makes the top-up screen open with the wallet chooser that pickDmrWallet
        // answers.
        ResponseString.setDMR(2);
        TopupTransferFirst first = Screens.next(Screens.menu(R.string.txt_topup), TopupTransferFirst.class);
        row(first, R.id.listMemberlist, 0).performClick();
        TopupTransfer screen = Screens.next(first, TopupTransfer.class);
        pickDmrWallet();
        TestSupport.idleUntil(() -> screen.findViewById(R.id.topup_layout2).getVisibility() == View.VISIBLE);
        // A lone dot is not a valid amount, so the screen must refuse it before any confirmation.
        type(screen, R.id.topup_amnt, ".");
        click(screen, R.id.button);
        dialogSaying("Please enter correct amount");
        Wallet.closeDialogs();

        type(screen, R.id.topup_amnt, "1000");
        type(screen, R.id.smspin, ResponseString.getSmspwd());
        click(screen, R.id.button);
        // Cancelling the confirmation must send nothing; the second tap on the button has to bring
        // the dialog back, and OK then sends the top-up.
        click(dialogWith(R.id.text), R.id.btn_cancel);
        click(screen, R.id.button);
        click(dialogWith(R.id.text), R.id.btn_ok);

        dialogSaying("Topup of Rs 1000.00 to Ravi Mobile Shop is successful");
        // After the DMR wallet is picked, the balance label shows the dmr_bal wording.
        assertEquals(Screens.s(R.string.dmr_bal), text(screen, R.id.txt_bal));
        // A WT of 2 shows the top-up was sent from the DMR wallet.
        assertEquals("2", wallet[0]);
    }

    @Test
    public void dmrDebitRefusedOnceIsRetriedFromTheDmrWallet() {
        Portal p = Wallet.signedIn(Wallet.DIST);
        String[] wallet = {null};
        p.soap("MemberDebit", "DEB", r -> {
            wallet[0] = r.get("WT");
            return null;
        });
        ResponseString.setDMR(2);
        memberdebit screen = Screens.next(Screens.menu(R.string.txt_mdebit), memberdebit.class);
        Wallet.pickMember(screen, R.id.autoCompleteTextView1, "Sunita Stores");
        pickDmrWallet();
        TestSupport.idleUntil(() -> screen.findViewById(R.id.topup_layout2).getVisibility() == View.VISIBLE);
        type(screen, R.id.topup_amnt, ".");
        type(screen, R.id.reason, "Wrong top-up");
        type(screen, R.id.smspin, ResponseString.getSmspwd());
        click(screen, R.id.button);
        dialogSaying("Please enter correct amount");
        Wallet.closeDialogs();

        // 5000 is refused with Insufficient balance, and the same screen must then accept a retry
        // of 200 without being reopened.
        type(screen, R.id.topup_amnt, "5000");
        click(screen, R.id.button);
        // The debit's confirmation is found and tapped by its CONFIRM label.
        Wallet.press("CONFIRM");
        dialogSaying("Insufficient balance");
        Wallet.closeDialogs();
        type(screen, R.id.topup_amnt, "200");
        click(screen, R.id.button);
        Wallet.press("CONFIRM");

        dialogSaying("Rs 200.00 debited from Sunita Stores");
        // The retried debit also carries WT 2, so the chosen wallet survives the refusal.
        assertEquals("2", wallet[0]);
    }

    @Test
    public void lowBalanceListPutsThePoorestFirstAndTopsItUp() {
        Portal p = Wallet.signedIn(Wallet.DIST);
        LowBalanceMemList list = Screens.next(Screens.menu(R.string.txt_lowbalmemlist), LowBalanceMemList.class);
        // The list is ordered poorest first, so RT0005 is at index 0.
        View poorest = row(list, R.id.listTrnReport, 0);
        assertEquals("RT0005", text(poorest, R.id.membercode));
        click(poorest, R.id.topuptrans);

        topup(Screens.next(list, TopupTransfer.class), "500");

        dialogSaying("Topup of Rs 500.00 to Omkar Telecom is successful");
        // Ending at 1300.00 after a 500 top-up means RT0005 started at 800.00.
        assertEquals(1300.00, p.state.byCode("RT0005").balance, 0.001);
    }

    @Test
    public void aepsWalletIsSettledIntoTheMainWallet() {
        Portal p = Wallet.signedIn(Wallet.RETAILER);
        State.Member ravi = p.state.byCode("RT0003");
        WalletHandlers.of(p).setAepsWallet(ravi, 750);
        // a two-wallet member's login: WT 2, BAL "aeps|main"
        ResponseString.setDMR(2);
        // The AEPS balance comes before the bar and the main balance after it, matching the 750
        // set in the portal and the 5000.00 main wallet.
        ResponseString.setBal("750.00|5000.00");
        WalletTransfer screen = Screens.start(WalletTransfer.class);
        // The screen takes the available AEPS amount from the first part of that string.
        assertEquals("750.00", text(screen, R.id.avamount));
        type(screen, R.id.samount, "500");
        click(screen, R.id.buttonSubmit);
        // The confirmation shows the amount parsed as a number, hence 500.0 rather than 500.
        dialogSaying("Transfer Amount : 500.0");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        dialogSaying("Rs 500.00 moved to the main wallet");
        // 500 moves across, so the main wallet goes from 5000 to 5500.00 and the AEPS wallet from
        // 750 to 250.00. The screen refreshes its available amount to match.
        assertEquals(5500.00, ravi.balance, 0.001);
        assertEquals(250.00, WalletHandlers.of(p).aepsWallet(ravi), 0.001);
        assertEquals("250.00", text(screen, R.id.avamount));
    }
}
