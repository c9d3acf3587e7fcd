/*
 * Robolectric tests that drive the KSD send, report and refund screens against an in-process
 * Portal, plus one check on the local KSD bank table. Each test gets a freshly signed-in Portal,
 * seeds customers, recipients or transfers through MtA, and opens a screen by tapping its tile on
 * KSDMoneyTransferHome. KSD's own dialogs are answered by button text through press. Results are
 * read from portal.state records and transactions, the retailer's balance (5000 before any charge)
 * and the sender's limit shown on screen.
 */
package com.solritra.ksdmoneytransfer;

import static com.solrotec.Screens.click;
import static com.solrotec.Screens.row;
import static com.solrotec.Screens.text;
import static com.solrotec.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.HelperLib.DatabaseHelper;
import com.solritra.ksdmoneytransfer.DBHelper.KSDDatabaseHelper;
import com.solritra.ksdmoneytransfer.adapter.KSDRecyclerViewAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import portal.MtAHandlers;
import portal.Portal;
import portal.State;

/** The KSD money-transfer jobs, each started from the tiles of KSDMoneyTransferHome. */
@RunWith(RobolectricTestRunner.class)
public class KSDJobsTest {

    private Portal portal;

    @Before
    public void setUp() {
        // Replaced before every test, so nothing seeded or charged leaks between tests.
        portal = MtA.signedIn();
    }

    /** The send, report and refund screens as the tiles of KSDMoneyTransferHome open them. */
    private static KSDMTSend send() {
        return MtA.fromHome("KSDMoneyTransferHome", R.id.layout_sendmoney, KSDMTSend.class,
                new Intent(RuntimeEnvironment.getApplication(), KSDMTSend.class));
    }

    private static KSDMTReport report() {
        return MtA.fromHome("KSDMoneyTransferHome", R.id.layout_reort, KSDMTReport.class,
                new Intent(RuntimeEnvironment.getApplication(), KSDMTReport.class).putExtra("activity_name", "Homepage"));
    }

    private static KSDMTRefund refund() {
        return MtA.fromHome("KSDMoneyTransferHome", R.id.layout_refund, KSDMTRefund.class,
                new Intent(RuntimeEnvironment.getApplication(), KSDMTRefund.class));
    }

    /** KSD's own dialogs: a tap on the AwesomeDialog button with this text. */
    private Runnable press(int label) {
        // Returns a Runnable, so the string resource is looked up and the button pressed only when
        // the helper runs it, once the dialog is showing.
        return () -> MtA.press(RuntimeEnvironment.getApplication().getString(label));
    }

    @Test
    public void newCustomerIsEnrolledWithTheOtpAndSignedIn() {
        KSDMTSend send = send();
        MtA.enrol(send, portal, press(R.string.dialog_ok_button));

        assertEquals(MtA.CUSTOMER, text(send, R.id.sender_mobile));
        assertEquals("25000.00", text(send, R.id.sender_limit));
        assertEquals("1", portal.state.records(MtAHandlers.CUSTOMERS).get(0).get("VERIFIED"));
    }

    @Test
    public void recipientIsAddedWithTheOtpAfterAWrongOne() {
        MtA.customer(portal, "KSD", MtA.CUSTOMER, true);
        KSDAddRecipient add = MtA.addRecipient(MtA.customerIn(send()), KSDAddRecipient.class, portal, false,
                press(R.string.dialog_ok_button));

        assertTrue(add.isFinishing());
        Map<String, String> r = portal.state.records(MtAHandlers.RECIPIENTS).get(0);
        assertEquals(MtA.ACCOUNT, r.get("RACNO"));
        assertEquals("SBIN0000001", r.get("RIFSC"));
        assertEquals("1", r.get("ASTATUS"));
    }

    @Test
    public void savedRecipientsAccountIsVerifiedForTheHoldersName() {
        // The stored name is cut to Anita, so the verification's answer, Anita Sharma, can be seen
        // replacing it on row 0.
        MtA.recipient(portal, "KSD", MtA.ACCOUNT).put("RNM", "Anita");
        KSDMTSend send = MtA.customerIn(send());
        row(send, R.id.recycler_view_recycler_view, 0).findViewById(R.id.verifyButton).performClick();
        MtA.dialogSaying("Account holder: Anita Sharma");

        assertEquals("Anita Sharma - 9123456780", text(row(send, R.id.recycler_view_recycler_view, 0), R.id.recepient_name));
        // The verification costs 3, which is taken from the starting 5000.
        assertEquals(5000 - 3, MtA.retailer(portal).balance, 0.001);
    }

    @Test
    public void moneyIsSentToARecipientAndDebitsTheRetailer() {
        Map<String, String> rc = MtA.recipient(portal, "KSD", MtA.ACCOUNT);
        KSDMTSend send = MtA.customerIn(send());
        // KSD asks for confirmation with its Yes button, so the helper is given that label instead
        // of OK.
        MtA.sendMoney(send, press(R.string.dialog_yes_button));

        State.Txn t = portal.state.txns.get(portal.state.txns.size() - 1);
        assertEquals("Success", t.status);
        assertEquals(rc.get("RNO"), t.extra.get("RNO"));
        // The balance falls by 1010 but the limit falls by 1000 (to 24000.00), so the extra 10 is
        // the charge.
        assertEquals(5000 - 1010, MtA.retailer(portal).balance, 0.001);
        assertEquals("24000.00", text(send, R.id.sender_limit));
    }

    @Test
    public void reportListsTheTransferAndItsStatusIsAsked() throws Exception {
        State.Txn t = MtA.transfer(portal, "KSD_TransactionRequest", "KTR", MtA.recipient(portal, "KSD", MtA.ACCOUNT), 500);
        KSDMTReport report = report();

        assertTrue(MtA.inquire(MtA.search(report, null), t).contains(t.extra.get("UTR")));
    }

    @Test
    public void failedTransferIsRefundedWithTheCustomersOtp() throws Exception {
        State.Txn t = MtA.transfer(portal, "KSD_TransactionRequest", "KTR", MtA.recipient(portal, "KSD", MtA.NO_ACCOUNT), 500);
        // A transfer to NO_ACCOUNT must fail first, since only a failed transfer is refunded.
        assertEquals("Failed", t.status);
        KSDMTRefund refund = refund();
        type(refund, R.id.senderMob, MtA.CUSTOMER);
        MtA.refund(MtA.search(refund, null), t, portal);

        assertEquals("Refunded", t.status);
        // The refund returns the whole debit, bringing the balance back to the starting 5000.
        assertEquals(5000, MtA.retailer(portal).balance, 0.001);
        // the search runs again and the card now tells the refund
        assertEquals(t.id, text(MtA.card(refund, R.id.viewPager, R.id.mt_status, "Refunded"), R.id.mt_trnid));
    }

    // ---- rules the transfer rests on ----

    @Test
    public void wrongSmsPinOrAnAmountAboveTheBalanceSendsNothing() {
        MtA.recipient(portal, "KSD", MtA.ACCOUNT);
        KSDMTSend send = MtA.customerIn(send());
        row(send, R.id.recycler_view_recycler_view, 0).findViewById(R.id.sendButton).performClick();
        android.view.View sheet = MtA.dialogWith(R.id.bottomDialog_send);
        type(sheet, R.id.send_amount, "1000");
        // The PIN 9999 is refused at the sheet itself, before any charge is shown.
        type(sheet, R.id.smsPin, "9999");
        click(sheet, R.id.bottomDialog_send);
        MtA.dialogSaying("Kindly Check SMS Pin");

        type(sheet, R.id.send_amount, "6000");
        // The same sheet is reused. PIN 3333 passes, as the next dialog is the charge confirmation
        // (60.00, 1 percent of 6000), but 6000 + 60 is more than the 5000 balance.
        type(sheet, R.id.smsPin, "3333");
        click(sheet, R.id.bottomDialog_send);
        MtA.dialogSaying("Charge : 60.00");
        MtA.press(send.getString(R.string.dialog_yes_button));
        MtA.dialogSaying("Insufficient balance");

        assertEquals(5000, MtA.retailer(portal).balance, 0.001);
        // Nothing is debited and the limit stays at 25000.00, so a refused send leaves both
        // untouched.
        assertEquals("25000.00", text(send, R.id.sender_limit));
    }

    // ---- the recipient list and the bank table ----

    @Test
    public void deleteOnARowMovedUpAsksAboutTheRecipientItShows() {
        MtA.recipient(portal, "KSD", MtA.ACCOUNT);
        // The second recipient is renamed so the two rows can be told apart after the move.
        MtA.recipient(portal, "KSD", MtA.NO_ACCOUNT).put("RNM", "Ravi Kumar");
        KSDMTSend send = MtA.customerIn(send());
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        // Row 1 is looked up before the move so it has a view; the swap is then told to the
        // adapter without a rebind.
        row(send, R.id.recycler_view_recycler_view, 1);
        ((KSDRecyclerViewAdapter) list.getAdapter()).onItemMove(0, 1); // as a drag of the first row down does
        View top = row(send, R.id.recycler_view_recycler_view, 0);

        assertEquals("Ravi Kumar - 9123456780", text(top, R.id.recepient_name));
        top.findViewById(R.id.deleteButton).performClick();
        // The confirmation must name Ravi Kumar, the recipient on the tapped row, not the one
        // first bound there.
        MtA.dialogSaying("Are you sure you want to delete Ravi Kumar?");
    }

    @Test
    public void checkingTheBankTableLeavesAnOpenBankListReadable() {
        KSDDatabaseHelper db = new KSDDatabaseHelper(RuntimeEnvironment.getApplication());
        // The bank cursor is opened first, and try-with-resources closes it only after the
        // asserts. So isTableExists runs while the list is open, and the count is read after it; a
        // fresh database has no banks, so the count is 0.
        try (Cursor banks = db.GetDetail(DatabaseHelper.sqtable_KSDBank, new String[]{"BankName"}, null, null, "BankID ASC")) {
            assertTrue(db.isTableExists(DatabaseHelper.sqtable_KSDBank));
            assertEquals(0, banks.getCount());
        }
    }
}
