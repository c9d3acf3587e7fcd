/*
 * Drives the PayUPO money-transfer screens under Robolectric against the portal from MtA.signedIn,
 * and checks what they show and what the portal records. Each screen opens as its PayUPOMTHomePage
 * tile opens it, through the three private openers. A test seeds portal.state, drives a screen,
 * then asserts on the screen, the stored records and the retailer's balance, measured from 5000.
 * Beyond the send, report and refund cases it covers a failing report reply, deleting a recipient
 * with the OTP, a moved row's delete prompt and a send made with a location.
 */
package com.solritra.payupomoneytransfer;

import static com.solrotec.Screens.click;
import static com.solrotec.Screens.row;
import static com.solrotec.Screens.text;
import static com.solrotec.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.TestSupport;
import com.solritra.ksdmoneytransfer.MtA;
import com.solritra.payupomoneytransfer.adapter.PUPORecyclerViewAdapter;
import pupomoneytransfer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import portal.MtAHandlers;
import portal.Portal;
import portal.State;

/** The PUPO money-transfer jobs, each started from the tiles of PayUPOMTHomePage. */
@RunWith(RobolectricTestRunner.class)
public class PUPOJobsTest {

    /**
     * Set anew by setUp before each test; tests seed and read state through it.
     */
    private Portal portal;

    @Before
    public void setUp() {
        portal = MtA.signedIn();
    }

    /** The send, report and refund screens as the tiles of PayUPOMTHomePage open them. */
    private static PUPOMTSend send() {
        // Each opener names the home screen, the tile to tap, the class that tap must open and the
        // Intent it should start.
        return MtA.fromHome("PayUPOMTHomePage", R.id.layout_sendmoney, PUPOMTSend.class,
                new Intent(RuntimeEnvironment.getApplication(), PUPOMTSend.class));
    }

    private static PUPOMTReport report() {
        // The report tile's Intent also carries activity_name set to Homepage.
        return MtA.fromHome("PayUPOMTHomePage", R.id.layout_reort, PUPOMTReport.class,
                new Intent(RuntimeEnvironment.getApplication(), PUPOMTReport.class).putExtra("activity_name", "Homepage"));
    }

    private static PUPOMTRefund refund() {
        return MtA.fromHome("PayUPOMTHomePage", R.id.layout_refund, PUPOMTRefund.class,
                new Intent(RuntimeEnvironment.getApplication(), PUPOMTRefund.class));
    }

    @Test
    public void newCustomerIsEnrolledWithTheOtpAndSignedIn() {
        PUPOMTSend send = send();
        // With no customer seeded, the send screen must take the new mobile through enrolment.
        MtA.enrol(send, portal, MtA::ok);

        assertEquals(MtA.CUSTOMER, text(send, R.id.sender_mobile));
        assertEquals("25000.00", text(send, R.id.sender_limit));
        // The customer record created by enrolment must be marked VERIFIED 1 in the portal itself.
        assertEquals("1", portal.state.records(MtAHandlers.CUSTOMERS).get(0).get("VERIFIED"));
    }

    @Test
    public void verifiedRecipientIsAddedWithTheOtpAfterAWrongOne() {
        // Seeding the customer leaves only the recipient to add, through the add screen reached
        // from the send screen that customerIn signs in.
        MtA.customer(portal, "PUPO", MtA.CUSTOMER, true);
        PUPOAddRecipient add = MtA.addRecipient(MtA.customerIn(send()), PUPOAddRecipient.class, portal, true, MtA::ok);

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
        Map<String, String> rc = MtA.recipient(portal, "PUPO", MtA.ACCOUNT);
        // The recipient is stored before the screen opens, so the list the send screen loads has
        // it.
        PUPOMTSend send = MtA.customerIn(send());
        MtA.sendMoney(send, MtA::ok);

        // The last recorded transaction is the one this send made.
        State.Txn t = portal.state.txns.get(portal.state.txns.size() - 1);
        assertEquals("Success", t.status);
        assertEquals(rc.get("RNO"), t.extra.get("RNO"));
        // The balance falls by 1010 while the limit falls by 1000, from 25000.00 to 24000.00, so
        // the retailer is debited 10 beyond what the limit loses.
        assertEquals(5000 - 1010, MtA.retailer(portal).balance, 0.001);
        assertEquals("24000.00", text(send, R.id.sender_limit));
    }

    @Test
    public void reportListsTheTransferAndItsStatusIsAsked() throws Exception {
        // Records a 500 transfer straight through PayUPO_TransactionRequest so the report has one
        // to list.
        State.Txn t = MtA.transfer(portal, "PayUPO_TransactionRequest", "PUPOTR", MtA.recipient(portal, "PUPO", MtA.ACCOUNT), 500);
        PUPOMTReport report = report();

        // inquire asks for t's status on the PUPOMTReportStatus cards the search opened, and its
        // text must carry the UTR stored on t.
        assertTrue(MtA.inquire(MtA.search(report, PUPOMTReportStatus.class), t).contains(t.extra.get("UTR")));
    }

    @Test
    public void failedTransferIsRefundedWithTheCustomersOtp() throws Exception {
        // A NO_ACCOUNT recipient makes the transfer fail.
        State.Txn t = MtA.transfer(portal, "PayUPO_TransactionRequest", "PUPOTR", MtA.recipient(portal, "PUPO", MtA.NO_ACCOUNT), 500);
        assertEquals("Failed", t.status);
        PUPOMTRefund refund = refund();
        type(refund, R.id.senderMob, MtA.CUSTOMER);
        MtA.refund(MtA.search(refund, PUPOMTRefundStatus.class), t, portal);

        assertEquals("Refunded", t.status);
        // The balance is back at 5000 once the refund returns the 510 the failed 500 transfer
        // took.
        assertEquals(5000, MtA.retailer(portal).balance, 0.001);
    }

    @Test
    public void refundListReplyWithoutDataDoesNotLeaveTheSpinnerUp() {
        // downOnce targets the PayUPO_TransactionReport call that the refund search makes, so the
        // search below meets that reply.
        TestSupport.downOnce(portal, "PayUPO_TransactionReport", "PUPOTRP");
        PUPOMTRefund refund = refund();
        type(refund, R.id.senderMob, MtA.CUSTOMER);
        // No status screen class is given, because the search is expected to stop on the error.
        MtA.search(refund, null);

        MtA.dialogSaying("Common Error");
        // The progress dialog must have stopped once the error shows, not be left running behind
        // it.
        assertFalse(com.norvalia.BasePage.showProgressDialogrunng());
    }

    // ---- deleting a recipient ----

    @Test
    public void recipientIsDeletedWithTheOtp() {
        // There is a single recipient, so its row is position 0 and deleting it empties the list.
        MtA.recipient(portal, "PUPO", MtA.ACCOUNT);
        PUPOMTSend send = MtA.customerIn(send());
        row(send, R.id.recycler_view_recycler_view, 0).findViewById(R.id.deleteButton).performClick();
        // Confirms the delete prompt; the OTP dialog must follow it.
        MtA.ok();
        android.view.View otp = MtA.dialogWith(R.id.benOTP);
        // Waits until the portal has sent an OTP to the customer's mobile, since reading otps any
        // earlier would find no code to type.
        com.norvalia.TestSupport.idleUntil(() -> portal.state.otps.containsKey(MtA.CUSTOMER));
        type(otp, R.id.benOTP, portal.state.otps.get(MtA.CUSTOMER));
        click(otp, R.id.bottomDialog_submit);

        MtA.dialogSaying("Beneficiary Deleted Successfully");
        // The record is gone from the portal, and the screen shows its nofound view for the now
        // empty list.
        assertTrue(portal.state.records(MtAHandlers.RECIPIENTS).isEmpty());
        assertEquals(android.view.View.VISIBLE, send.findViewById(R.id.nofound).getVisibility());
    }

    @Test
    public void deleteOnARowMovedUpAsksAboutTheRecipientItShows() {
        MtA.recipient(portal, "PUPO", MtA.ACCOUNT);
        // The second recipient's stored record is renamed Ravi Kumar after it is created, and the
        // list must show that name.
        MtA.recipient(portal, "PUPO", MtA.NO_ACCOUNT).put("RNM", "Ravi Kumar");
        PUPOMTSend send = MtA.customerIn(send());
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        // Row 1 is read before the move, so the list has shown both rows.
        row(send, R.id.recycler_view_recycler_view, 1);
        ((PUPORecyclerViewAdapter) list.getAdapter()).onItemMove(0, 1); // as a drag of the first row down does
        // After onItemMove(0, 1) the top row holds the second recipient, and its delete button
        // must ask about that recipient.
        View top = row(send, R.id.recycler_view_recycler_view, 0);

        assertEquals("Ravi Kumar - 9123456780", text(top, R.id.recepient_name));
        top.findViewById(R.id.deleteButton).performClick();
        MtA.dialogSaying("Are you sure you want to delete Ravi Kumar?");
    }

    // ---- a sender whose transfers need a location ----

    @Test
    public void senderThatNeedsALocationSendsWithTheAppsLocation() {
        MtA.recipient(portal, "PUPO", MtA.ACCOUNT);
        PUPOMTSend send = MtA.customerIn(send());
        // the sign-in screen's location, and the sender's flag as the screen keeps it
        ResponseString.setLatitude("18.5204");
        ResponseString.setLongitude("73.8567");
        ResponseString.setAccuracy("12.0");
        // A session manager on the send screen overwrites the stored sender detail. It sets the
        // CNO parsed from the seeded customer record (parseInt throws if it is not numeric), the
        // customer's mobile, a name and a 25000.00 limit. The stored verify charge is read back so
        // it stays as it was, and the three trailing flags are set to 1.
        PUPOSessionManager session = new PUPOSessionManager(send);
        session.setSenderDetail(Integer.parseInt(portal.state.records(MtAHandlers.CUSTOMERS).get(0).get("CNO")), MtA.CUSTOMER,
                "Meena Joshi", "25000.00", session.getString(PUPOSessionManager.PREFS_Verify_Charge_KEY, ""), 1, 1, 1);
        // With the location and the flags in place, the send must succeed and debit the usual
        // 1010.
        MtA.sendMoney(send, MtA::ok);

        assertEquals("Success", portal.state.txns.get(portal.state.txns.size() - 1).status);
        assertEquals(5000 - 1010, MtA.retailer(portal).balance, 0.001);
    }
}
