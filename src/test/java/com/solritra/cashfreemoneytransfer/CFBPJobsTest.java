/*
 * Robolectric tests that drive the CFBP send, report and refund screens against an in-process
 * Portal, then check what the screens show and what the portal recorded. Each test gets a freshly
 * signed-in Portal from setUp and seeds customers, recipients or transfers into portal.state
 * through MtA. It then opens a screen by tapping its tile on CHBPMoneyTransferHome and works it
 * with the Screens helpers. Results are read back from portal.state records and transactions and
 * from the retailer's balance, which the asserts treat as 5000 before any charge.
 */
package com.solritra.cashfreemoneytransfer;

import static com.solrotec.Screens.click;
import static com.solrotec.Screens.row;
import static com.solrotec.Screens.text;
import static com.solrotec.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solritra.cashfreemoneytransfer.adapter.CHBPRecyclerViewAdapter;
import com.solritra.ksdmoneytransfer.MtA;
import com.solritra.cfbpmoneytransfer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import portal.MtAHandlers;
import portal.Portal;
import portal.State;

/** The CFBP money-transfer jobs, each started from the tiles of CHBPMoneyTransferHome. */
@RunWith(RobolectricTestRunner.class)
public class CFBPJobsTest {

    private Portal portal;

    @Before
    public void setUp() {
        // Replaced before every test, so no records, OTPs or balance changes carry from one test
        // to the next.
        portal = MtA.signedIn();
    }

    /** The send, report and refund screens as the tiles of CHBPMoneyTransferHome open them. */
    private static CHBPMTSend send() {
        // MtA.fromHome gets the home activity, the tile id, the expected screen class and the
        // intent that tile should fire, so the test goes through the same tile a user would tap.
        return MtA.fromHome("CHBPMoneyTransferHome", R.id.layout_sendmoney, CHBPMTSend.class,
                new Intent(RuntimeEnvironment.getApplication(), CHBPMTSend.class));
    }

    private static CHBPMTReport report() {
        return MtA.fromHome("CHBPMoneyTransferHome", R.id.layout_reort, CHBPMTReport.class,
                new Intent(RuntimeEnvironment.getApplication(), CHBPMTReport.class).putExtra("activity_name", "Homepage"));
    }

    private static CHBPMTRefund refund() {
        return MtA.fromHome("CHBPMoneyTransferHome", R.id.layout_refund, CHBPMTRefund.class,
                new Intent(RuntimeEnvironment.getApplication(), CHBPMTRefund.class));
    }

    @Test
    public void newCustomerIsEnrolledWithTheOtpAndSignedIn() {
        CHBPMTSend send = send();
        MtA.enrol(send, portal, MtA::ok);

        assertEquals(MtA.CUSTOMER, text(send, R.id.sender_mobile));
        // A newly enrolled customer starts with a limit of 25000.00, and each amount sent comes
        // off it, as the send test shows with 24000.00 after one transfer.
        assertEquals("25000.00", text(send, R.id.sender_limit));
        assertEquals("1", portal.state.records(MtAHandlers.CUSTOMERS).get(0).get("VERIFIED"));
    }

    @Test
    public void verifiedRecipientIsAddedWithTheOtpAfterAWrongOne() {
        MtA.customer(portal, "CFBP", MtA.CUSTOMER, true);
        CHBPAddRecipient add = MtA.addRecipient(MtA.customerIn(send()), CHBPAddRecipient.class, portal, true, MtA::ok);

        assertTrue(add.isFinishing());
        Map<String, String> r = portal.state.records(MtAHandlers.RECIPIENTS).get(0);
        assertEquals("Anita Sharma", r.get("RNM"));
        assertEquals(MtA.ACCOUNT, r.get("RACNO"));
        assertEquals("1", r.get("ASTATUS"));
        // the bank's answer to the verification is charged
        assertEquals(5000 - 3, MtA.retailer(portal).balance, 0.001);
    }

    @Test
    public void anAccountChangedAfterItsVerificationIsAddedAsNotVerified() {
        // A one-slot array, so the lambda below can pass back the ISVE field that the
        // add-beneficiary request carried.
        String[] sent = new String[1];
        portal.soap("CFBP_AddBeneficiary", "CFBPAB", r -> {
            sent[0] = r.get("ISVE");
            return null;
        });
        MtA.customer(portal, "CFBP", MtA.CUSTOMER, true);
        CHBPMTSend send = MtA.customerIn(send());
        // The form is opened as for a verified account, and then the account number is changed to
        // NO_ACCOUNT before submit, so the account sent is not the one that was verified.
        CHBPAddRecipient add = MtA.recipientForm(send, CHBPAddRecipient.class, true);
        type(add, R.id.acno, MtA.NO_ACCOUNT);
        click(add, R.id.btnSubmit);
        // The test waits for the OTP dialog, which has the resend link, so the add request has
        // gone out before sent[0] is read.
        MtA.dialogWith(R.id.resendOTPTxt);

        assertEquals("0", sent[0]);
    }

    @Test
    public void moneyIsSentToARecipientAndDebitsTheRetailer() {
        Map<String, String> rc = MtA.recipient(portal, "CFBP", MtA.ACCOUNT);
        CHBPMTSend send = MtA.customerIn(send());
        MtA.sendMoney(send, MtA::ok);

        // The newest transaction, taken from the end of portal.state.txns, is the one this send
        // made.
        State.Txn t = portal.state.txns.get(portal.state.txns.size() - 1);
        assertEquals("Success", t.status);
        assertEquals(rc.get("RNO"), t.extra.get("RNO"));
        // The balance falls by 1010 but the limit falls by 1000 (25000.00 to 24000.00), so the
        // extra 10 is the charge on a 1000 transfer.
        assertEquals(5000 - 1010, MtA.retailer(portal).balance, 0.001);
        assertEquals("24000.00", text(send, R.id.sender_limit));
    }

    /** After a drag swaps two rows (the adapter is told the move, the rows are not rebound), delete asks about the row tapped. */
    @Test
    public void deleteAfterADragNamesTheRecipientOfTheTappedRow() {
        MtA.recipient(portal, "CFBP", MtA.ACCOUNT);
        // One id is used both as RNO and inside RID, so the second recipient's two fields agree.
        String no = portal.state.nextId();
        portal.state.add(MtAHandlers.RECIPIENTS, "MT", "CFBP", "CM", MtA.CUSTOMER, "RNO", no, "RID", "CFBP" + no, "RNM", "Ravi Kumar",
                "RMNO", "9123456781", "RBNM", "State Bank of India", "RIFSC", "SBIN0000001", "RACNO", "50100087654321", "ASTATUS", "1");
        CHBPMTSend send = MtA.customerIn(send());
        // Row 1 is looked up first so both rows have views. onItemMove then swaps the data at 0
        // and 1 without rebinding, and row 0 must already show Ravi Kumar.
        row(send, R.id.recycler_view_recycler_view, 1);
        ((CHBPRecyclerViewAdapter) ((RecyclerView) send.findViewById(R.id.recycler_view_recycler_view)).getAdapter()).onItemMove(0, 1);

        View first = row(send, R.id.recycler_view_recycler_view, 0);
        assertTrue(text(first, R.id.recepient_name).startsWith("Ravi Kumar"));
        click(first, R.id.deleteButton);
        // The confirmation has to name the recipient now on the tapped row, not the one first
        // bound there.
        MtA.dialogSaying("delete Ravi Kumar?");
    }

    @Test
    public void reportListsTheTransferAndItsStatusIsAsked() throws Exception {
        // Seeds a 500 transfer directly through the CFBP_TransactionRequest call. The status
        // inquiry from the report must then answer with that transfer's UTR.
        State.Txn t = MtA.transfer(portal, "CFBP_TransactionRequest", "CFBPTR", MtA.recipient(portal, "CFBP", MtA.ACCOUNT), 500);
        CHBPMTReport report = report();

        assertTrue(MtA.inquire(MtA.search(report, CHBPMTReportStatus.class), t).contains(t.extra.get("UTR")));
    }

    @Test
    public void failedTransferIsRefundedWithTheCustomersOtp() throws Exception {
        // A transfer to NO_ACCOUNT is expected to fail, and the next line checks that before the
        // refund starts.
        State.Txn t = MtA.transfer(portal, "CFBP_TransactionRequest", "CFBPTR", MtA.recipient(portal, "CFBP", MtA.NO_ACCOUNT), 500);
        assertEquals("Failed", t.status);
        CHBPMTRefund refund = refund();
        type(refund, R.id.senderMob, MtA.CUSTOMER);
        MtA.refund(MtA.search(refund, null), t, portal);

        assertEquals("Refunded", t.status);
        // After the refund the balance is back at the starting 5000, so the failed transfer's
        // debit is returned in full.
        assertEquals(5000, MtA.retailer(portal).balance, 0.001);
    }

    // ---- sign-in of a customer who never gave the OTP ----

    @Test
    public void customerWhoSkippedTheOtpIsAskedForItAtSignIn() {
        // false seeds the customer as not verified, which sends sign-in down the OTP path.
        MtA.customer(portal, "CFBP", MtA.CUSTOMER, false);
        CHBPMTSend send = send();
        type(send, R.id.senderMob, MtA.CUSTOMER);
        click(send, R.id.btnSubmit);
        MtA.dialogSaying("not verified");
        // An OTP for the customer in portal.state.otps shows that sign-in asked the portal for
        // one. The OTP field is checked only after that.
        com.norvalia.TestSupport.idleUntil(() -> portal.state.otps.containsKey(MtA.CUSTOMER));
        assertEquals(android.view.View.VISIBLE, send.findViewById(R.id.senderOTP).getVisibility());

        type(send, R.id.senderOTP, portal.state.otps.get(MtA.CUSTOMER));
        click(send, R.id.btnSubmit);
        // The wait loops until the stored name shows. Only then must the customer record read
        // VERIFIED 1.
        com.norvalia.TestSupport.idleUntil(() -> "Meena Joshi".equals(text(send, R.id.sender_name)));
        assertEquals("1", portal.state.records(MtAHandlers.CUSTOMERS).get(0).get("VERIFIED"));
    }
}
