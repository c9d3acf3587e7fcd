/*
 * Drives the RZPBP money-transfer screens under Robolectric against the portal from MtA.signedIn,
 * each opened as its RZBPHomePage tile opens it. A test seeds portal.state, drives a screen, then
 * checks the screen, the stored records and the retailer's balance, measured from 5000. Beyond the
 * send, report and refund cases it checks several things. A new recipient reaches the send
 * screen's list through the activity result, and a failing report call leaves no spinner up. A
 * status screen with no report array opens empty, an account the bank lacks stays unverified, and
 * a moved row asks about the recipient it shows. The delete reply stays out of the log.
 */
package com.solritra.rzbpmoneytransfer;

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

import com.solritra.ksdmoneytransfer.MtA;
import com.solritra.rzbpmoneytransfer.adapter.RZPBPRecyclerViewAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import portal.MtAHandlers;
import portal.Portal;
import portal.State;

/** The RZPBP money-transfer jobs, each started from the tiles of RZBPHomePage. */
@RunWith(RobolectricTestRunner.class)
public class RZPBPJobsTest {

    /**
     * Reassigned by setUp before each test; every test works on portal state through it.
     */
    private Portal portal;

    @Before
    public void setUp() {
        portal = MtA.signedIn();
    }

    /** The send, report and refund screens as the tiles of RZBPHomePage open them. */
    private static RZPBPMTSend send() {
        // Each opener names the home screen, the tile to tap, the class it must open and the
        // Intent that tap should start.
        return MtA.fromHome("RZBPHomePage", R.id.layout_sendmoney, RZPBPMTSend.class,
                new Intent(RuntimeEnvironment.getApplication(), RZPBPMTSend.class));
    }

    private static RZPBPMTReport report() {
        // Only the report's Intent adds activity_name set to Homepage.
        return MtA.fromHome("RZBPHomePage", R.id.layout_reort, RZPBPMTReport.class,
                new Intent(RuntimeEnvironment.getApplication(), RZPBPMTReport.class).putExtra("activity_name", "Homepage"));
    }

    private static RZPBPMTRefund refund() {
        return MtA.fromHome("RZBPHomePage", R.id.layout_refund, RZPBPMTRefund.class,
                new Intent(RuntimeEnvironment.getApplication(), RZPBPMTRefund.class));
    }

    @Test
    public void newCustomerIsEnrolledWithTheOtpAndSignedIn() {
        RZPBPMTSend send = send();
        // No customer is seeded, so the send screen must enrol the new mobile.
        MtA.enrol(send, portal, MtA::ok);

        assertEquals(MtA.CUSTOMER, text(send, R.id.sender_mobile));
        assertEquals("25000.00", text(send, R.id.sender_limit));
        // The enrolled customer, the only record, must be stored as VERIFIED 1.
        assertEquals("1", portal.state.records(MtAHandlers.CUSTOMERS).get(0).get("VERIFIED"));
    }

    @Test
    public void verifiedRecipientIsAddedWithTheOtpAfterAWrongOne() {
        MtA.customer(portal, "RZPBP", MtA.CUSTOMER, true);
        // The send screen is kept in a variable because the add screen's result is handed back to
        // it at the end.
        RZPBPMTSend send = MtA.customerIn(send());
        RZPBPAddRecipient add = MtA.addRecipient(send, RZPBPAddRecipient.class, portal, true, MtA::ok);

        assertTrue(add.isFinishing());
        Map<String, String> r = portal.state.records(MtAHandlers.RECIPIENTS).get(0);
        assertEquals("Anita Sharma", r.get("RNM"));
        assertEquals(MtA.ACCOUNT, r.get("RACNO"));
        assertEquals("1", r.get("ASTATUS"));
        // the bank's answer to the verification is charged
        assertEquals(5000 - 3, MtA.retailer(portal).balance, 0.001);
        // back on the send screen, which had no recipients, the new one is listed
        org.robolectric.Shadows.shadowOf(send).receiveResult(add.getIntent(), android.app.Activity.RESULT_OK, null);
        // After the add screen's own Intent is handed back with RESULT_OK, as the platform would
        // on its finish, this waits for the list's swipe-refresh layout to become visible.
        com.norvalia.TestSupport.idleUntil(() -> send.findViewById(R.id.swipe_refresh_layout_recycler_view).getVisibility() == android.view.View.VISIBLE);
    }

    @Test
    public void moneyIsSentToARecipientAndDebitsTheRetailer() {
        // The recipient is stored before the send screen opens, so its list holds it.
        Map<String, String> rc = MtA.recipient(portal, "RZPBP", MtA.ACCOUNT);
        RZPBPMTSend send = MtA.customerIn(send());
        MtA.sendMoney(send, MtA::ok);

        // The last recorded transaction is the one this send made.
        State.Txn t = portal.state.txns.get(portal.state.txns.size() - 1);
        assertEquals("Success", t.status);
        assertEquals(rc.get("RNO"), t.extra.get("RNO"));
        // The balance falls by 1010 and the limit by 1000, from 25000.00 to 24000.00, so the
        // retailer is debited 10 beyond the limit's drop.
        assertEquals(5000 - 1010, MtA.retailer(portal).balance, 0.001);
        assertEquals("24000.00", text(send, R.id.sender_limit));
    }

    @Test
    public void reportListsTheTransferAndItsStatusIsAsked() throws Exception {
        // Records a 500 transfer through RZPBP_TransactionRequest so the report has one to list.
        State.Txn t = MtA.transfer(portal, "RZPBP_TransactionRequest", "RZPBPTR", MtA.recipient(portal, "RZPBP", MtA.ACCOUNT), 500);
        RZPBPMTReport report = report();

        // inquire asks for t's status on the RZPBPMTReportStatus cards, and the text must carry
        // t's UTR.
        assertTrue(MtA.inquire(MtA.search(report, RZPBPMTReportStatus.class), t).contains(t.extra.get("UTR")));
    }

    @Test
    public void failedTransferIsRefundedWithTheCustomersOtp() throws Exception {
        // A NO_ACCOUNT recipient makes the 500 transfer fail, taking 510 from the balance.
        State.Txn t = MtA.transfer(portal, "RZPBP_TransactionRequest", "RZPBPTR", MtA.recipient(portal, "RZPBP", MtA.NO_ACCOUNT), 500);
        assertEquals("Failed", t.status);
        RZPBPMTRefund refund = refund();
        type(refund, R.id.senderMob, MtA.CUSTOMER);
        // Here the search is given null for the status class, and the refund runs on what it
        // returns.
        MtA.refund(MtA.search(refund, null), t, portal);

        assertEquals("Refunded", t.status);
        // The refund returns the 510, bringing the balance back to 5000.
        assertEquals(5000, MtA.retailer(portal).balance, 0.001);
    }

    @Test
    public void refundListThatFailsToLoadDoesNotLeaveTheSpinnerUp() {
        // A one-element array, because the lambda can only capture an effectively final variable;
        // the first call clears it and throws, and later calls return null from the handler.
        boolean[] down = {true};
        // Installs a handler for RZPBP_TransactionReport, the call the refund search makes, that
        // fails only the first time.
        portal.soap("RZPBP_TransactionReport", "RZPBPTRP", r -> {
            if (!down[0]) return null;
            down[0] = false;
            throw new IllegalStateException("down");
        });
        RZPBPMTRefund refund = refund();
        type(refund, R.id.senderMob, MtA.CUSTOMER);
        MtA.search(refund, null);

        MtA.dialogSaying("Common Error");
        // The progress dialog must be gone once the error shows.
        assertFalse(com.norvalia.BasePage.showProgressDialogrunng());
    }

    @Test
    public void reportCardsRecreatedWithoutTheirReportOpenEmpty() {
        // Clears the report's static list, as a status screen recreated without its report would
        // find it, and then starts that status screen directly.
        RZPBPMTReport.reportArray = null;
        RZPBPMTReportStatus cards = MtA.start(RZPBPMTReportStatus.class, new Intent(RuntimeEnvironment.getApplication(), RZPBPMTReportStatus.class));

        // The pager must open with no cards.
        assertEquals(0, ((androidx.viewpager.widget.ViewPager) cards.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    // ---- account verification ----

    @Test
    public void anAccountTheBankDoesNotHoldIsNotVerified() {
        MtA.customer(portal, "RZPBP", MtA.CUSTOMER, true);
        RZPBPMTSend send = MtA.customerIn(send());
        // The add screen is reached through the send screen's menu item rather than
        // MtA.addRecipient.
        org.robolectric.Shadows.shadowOf(send).clickMenuItem(R.id.action_add_beneficiary);
        // The menu item starts the add screen for a result, and that Intent is taken to build the
        // screen.
        RZPBPAddRecipient add = MtA.start(RZPBPAddRecipient.class, org.robolectric.Shadows.shadowOf(send).getNextStartedActivityForResult().intent);
        MtA.pickBank(add, R.id.autoCompleteBank, "HDFC Bank");
        type(add, R.id.acno, MtA.NO_ACCOUNT);
        // Verifies an account number the bank does not hold.
        click(add, R.id.btnVerify);

        MtA.dialogSaying("Account not found at the bank");
        // No recipient name is filled in when the verification fails.
        assertEquals("", text(add, R.id.rec_name));
    }

    // ---- the recipient list ----

    @Test
    public void aRowMovedUpAsksToDeleteTheRecipientItShows() {
        MtA.recipient(portal, "RZPBP", MtA.ACCOUNT);
        // The second recipient is stored directly, with the next id as RNO and RZPBP plus that id
        // as RID.
        String no = portal.state.nextId();
        portal.state.add(MtAHandlers.RECIPIENTS, "MT", "RZPBP", "CM", MtA.CUSTOMER, "RNO", no, "RID", "RZPBP" + no, "RNM", "Ravi Verma",
                "RMNO", "9123456781", "RBNM", "HDFC Bank", "RIFSC", "HDFC0000001", "RACNO", "50100087654321", "ASTATUS", "1");
        RZPBPMTSend send = MtA.customerIn(send());
        // Row 1 is read before the move, so the list has shown both rows.
        row(send, R.id.recycler_view_recycler_view, 1);
        // onItemMove(0, 1) is called on the adapter directly, moving the first row down one place.
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        ((RZPBPRecyclerViewAdapter) list.getAdapter()).onItemMove(0, 1);

        View moved = row(send, R.id.recycler_view_recycler_view, 0);
        // The top row now shows Ravi Verma, joining RNM and RMNO with a dash.
        assertEquals("Ravi Verma - 9123456781", text(moved, R.id.recepient_name));
        click(moved, R.id.deleteButton);
        // The delete prompt must name the recipient the moved row shows.
        MtA.dialogSaying("Ravi Verma?");
    }

    @Test
    public void theDeleteReplyIsNotWrittenToTheLog() {
        // There is a single recipient, Anita Sharma, whose delete is confirmed so the flow goes on
        // to the OTP dialog.
        MtA.recipient(portal, "RZPBP", MtA.ACCOUNT);
        RZPBPMTSend send = MtA.customerIn(send());
        click(row(send, R.id.recycler_view_recycler_view, 0), R.id.deleteButton);
        MtA.dialogSaying("Anita Sharma?");
        MtA.ok();
        // The log is read only after the OTP dialog shows, which is as far as the delete is taken
        // here.
        MtA.dialogWith(R.id.benOTP);

        // Every log line tagged with the adapter's simple class name must leave out MRRESP, and
        // the line itself becomes the failure message.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag(RZPBPRecyclerViewAdapter.class.getSimpleName())) {
            assertFalse(l.msg, l.msg.contains("MRRESP"));
        }
    }
}
