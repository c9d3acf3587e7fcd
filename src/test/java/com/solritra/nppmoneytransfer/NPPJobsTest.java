/*
 * Drives the NPP money-transfer screens under Robolectric against the portal that MtA.signedIn
 * returns, and checks both what the screens show and what the portal records. Each screen is
 * opened the way its NPPMoneyTransferHome tile opens it, through the three private openers. A test
 * first seeds customers, recipients or transactions into portal.state, then drives a screen, then
 * asserts on the screen, the stored records and the retailer's balance, which every money assert
 * measures from 5000.
 */
package com.solritra.nppmoneytransfer;

import static com.solrotec.Screens.click;
import static com.solrotec.Screens.row;
import static com.solrotec.Screens.text;
import static com.solrotec.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solritra.ksdmoneytransfer.MtA;
import com.solritra.nppmoneytransfer.adapter.NPPRecyclerViewAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import portal.MtAHandlers;
import portal.Portal;
import portal.State;

/** The NPP money-transfer jobs, each started from the tiles of NPPMoneyTransferHome. */
@RunWith(RobolectricTestRunner.class)
public class NPPJobsTest {

    /**
     * Reassigned by setUp before each test; every test seeds and reads portal state through it.
     */
    private Portal portal;

    @Before
    public void setUp() {
        portal = MtA.signedIn();
    }

    /** The send, report and refund screens as the tiles of NPPMoneyTransferHome open them. */
    private static NPPMTSend send() {
        // Each opener passes the home screen's name, the tile to tap, the screen class that tap
        // must open and the Intent it is expected to start.
        return MtA.fromHome("NPPMoneyTransferHome", R.id.layout_sendmoney, NPPMTSend.class,
                new Intent(RuntimeEnvironment.getApplication(), NPPMTSend.class));
    }

    private static NPPMTReport report() {
        // Only the report's Intent carries the activity_name extra, set to Homepage, to match what
        // its tile adds.
        return MtA.fromHome("NPPMoneyTransferHome", R.id.layout_reort, NPPMTReport.class,
                new Intent(RuntimeEnvironment.getApplication(), NPPMTReport.class).putExtra("activity_name", "Homepage"));
    }

    private static NPPMTRefund refund() {
        return MtA.fromHome("NPPMoneyTransferHome", R.id.layout_refund, NPPMTRefund.class,
                new Intent(RuntimeEnvironment.getApplication(), NPPMTRefund.class));
    }

    @Test
    public void newCustomerIsEnrolledWithTheOtpAndSignedIn() {
        NPPMTSend send = send();
        // No customer is seeded, so the send screen must take the new mobile through enrolment
        // before the sender fields can be read.
        MtA.enrol(send, portal, MtA::ok);

        assertEquals(MtA.CUSTOMER, text(send, R.id.sender_mobile));
        // A new customer shows a 25000.00 limit; the send test below sees it drop to 24000.00.
        assertEquals("25000.00", text(send, R.id.sender_limit));
        // The first customer record is the enrolled one, since none was seeded; enrolment must
        // mark it VERIFIED 1 in the portal, not only on screen.
        assertEquals("1", portal.state.records(MtAHandlers.CUSTOMERS).get(0).get("VERIFIED"));
    }

    @Test
    public void verifiedRecipientIsAddedWithTheOtpAfterAWrongOne() {
        // The customer is seeded so only the recipient is new; customerIn signs that customer in
        // on the send screen, and addRecipient opens the add screen from there.
        MtA.customer(portal, "NPP", MtA.CUSTOMER, true);
        NPPAddRecipient add = MtA.addRecipient(MtA.customerIn(send()), NPPAddRecipient.class, portal, true, MtA::ok);

        assertTrue(add.isFinishing());
        Map<String, String> r = portal.state.records(MtAHandlers.RECIPIENTS).get(0);
        assertEquals("Anita Sharma", r.get("RNM"));
        assertEquals(MtA.ACCOUNT, r.get("RACNO"));
        assertEquals("1", r.get("ASTATUS"));
        // the bank's answer to the verification is charged
        assertEquals(5000 - 3, MtA.retailer(portal).balance, 0.001);
    }

    @Test
    public void moneyIsSentToARecipientAndDebitsTheRetailer() {
        // The recipient exists before the screen opens, so the list the send screen loads holds
        // it.
        Map<String, String> rc = MtA.recipient(portal, "NPP", MtA.ACCOUNT);
        NPPMTSend send = MtA.customerIn(send());
        MtA.sendMoney(send, MtA::ok);

        // The last recorded transaction is the one sendMoney has just made.
        State.Txn t = portal.state.txns.get(portal.state.txns.size() - 1);
        assertEquals("Success", t.status);
        assertEquals(rc.get("RNO"), t.extra.get("RNO"));
        // Worked numbers: the balance falls by 1010 while the sender limit falls by 1000, from
        // 25000.00 to 24000.00, so the retailer is debited 10 more than the limit drops.
        assertEquals(5000 - 1010, MtA.retailer(portal).balance, 0.001);
        assertEquals("24000.00", text(send, R.id.sender_limit));
    }

    @Test
    public void reportListsTheTransferAndItsStatusIsAsked() throws Exception {
        // Records a 500 transfer straight through the NPP_TransactionRequest call, without the
        // send screen, so the report has one to list.
        State.Txn t = MtA.transfer(portal, "NPP_TransactionRequest", "NTR", MtA.recipient(portal, "NPP", MtA.ACCOUNT), 500);
        NPPMTReport report = report();

        // search runs the report and opens the NPPMTReportStatus cards; inquire asks for t's
        // status there, and its text must carry the UTR stored on t.
        assertTrue(MtA.inquire(MtA.search(report, NPPMTReportStatus.class), t).contains(t.extra.get("UTR")));
    }

    @Test
    public void failedTransferIsRefundedWithTheCustomersOtp() throws Exception {
        // A recipient with MtA.NO_ACCOUNT makes the transfer fail, which is checked before the
        // refund is tried.
        State.Txn t = MtA.transfer(portal, "NPP_TransactionRequest", "NTR", MtA.recipient(portal, "NPP", MtA.NO_ACCOUNT), 500);
        assertEquals("Failed", t.status);
        NPPMTRefund refund = refund();
        // The sender mobile is the search key here; the rules test below searches by transaction
        // id instead.
        type(refund, R.id.senderMob, MtA.CUSTOMER);
        MtA.refund(MtA.search(refund, NPPMTRefundStatus.class), t, portal);

        assertEquals("Refunded", t.status);
        // The balance is back at 5000 because the refund returns the 510 that the failed 500
        // transfer took.
        assertEquals(5000, MtA.retailer(portal).balance, 0.001);
    }

    // ---- the refund's rules ----

    @Test
    public void refundSearchNeedsASenderOrTxnAndAWrongOtpRefundsNothing() throws Exception {
        State.Txn t = MtA.transfer(portal, "NPP_TransactionRequest", "NTR", MtA.recipient(portal, "NPP", MtA.NO_ACCOUNT), 500);
        NPPMTRefund refund = refund();
        // A search with both the sender mobile and the transaction id empty must be refused with a
        // message.
        click(refund, R.id.btn_trnreport);
        MtA.dialogSaying("Please Enter Sender Mobile No OR Trn ID");

        // The transaction id alone is enough to search.
        type(refund, R.id.mtTrnId, t.id);
        NPPMTRefundStatus cards = (NPPMTRefundStatus) MtA.search(refund, NPPMTRefundStatus.class);
        // Finds the pager card whose mt_trnid shows t's id and taps its loading button, which must
        // open the OTP dialog.
        MtA.card(cards, R.id.viewPager, R.id.mt_trnid, t.id).findViewById(R.id.loading_btn).performClick();
        android.view.View otp = MtA.dialogWith(R.id.resendOTPTxt);
        // 12345 is typed as the wrong code, and the portal must answer Invalid OTP.
        type(otp, R.id.benOTP, "12345");
        click(otp, R.id.bottomDialog_submit);
        MtA.dialogSaying("Invalid OTP");

        assertEquals("Failed", t.status);
        // Nothing was refunded, so the 510 taken for the failed 500 transfer is still out.
        assertEquals(5000 - 510, MtA.retailer(portal).balance, 0.001);
    }

    // ---- the recipient list ----

    @Test
    public void aRowMovedUpAsksToDeleteTheRecipientItShows() {
        MtA.recipient(portal, "NPP", MtA.ACCOUNT);
        // The second recipient goes straight into the portal's RECIPIENTS for the same customer,
        // with the next id as RNO and NPP plus that id as RID.
        String no = portal.state.nextId();
        portal.state.add(MtAHandlers.RECIPIENTS, "MT", "NPP", "CM", MtA.CUSTOMER, "RNO", no, "RID", "NPP" + no, "RNM", "Ravi Verma",
                "RMNO", "9123456781", "RBNM", "HDFC Bank", "RIFSC", "HDFC0000001", "RACNO", "50100087654321", "ASTATUS", "1");
        NPPMTSend send = MtA.customerIn(send());
        // Row 1 is read before the move, so the list has shown both rows.
        row(send, R.id.recycler_view_recycler_view, 1);
        // The adapter's onItemMove(0, 1) is called directly, moving the first row down one place.
        // The row now at position 0 must show the other recipient and act on it.
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        ((NPPRecyclerViewAdapter) list.getAdapter()).onItemMove(0, 1);

        View moved = row(send, R.id.recycler_view_recycler_view, 0);
        // The row's name text joins RNM and RMNO with a dash.
        assertEquals("Ravi Verma - 9123456781", text(moved, R.id.recepient_name));
        click(moved, R.id.deleteButton);
        // The delete prompt must name Ravi Verma, the recipient the moved row shows, and not the
        // recipient that first sat at that position.
        MtA.dialogSaying("Ravi Verma?");
    }
}
