/*
 * Robolectric tests for the InstantPay payout send screen: a new sender's enrolment with address
 * details and an OTP, a paid transfer with its charge, a refusal above the sender's limit, and
 * delete after a drag. Each test starts from a freshly signed-in Portal, opens IPPayoutMTSend from
 * the IPPayoutMTHomePage tile and signs a sender in by mobile. Later steps work through the bottom
 * sheets and dialogs the screen raises. Outcomes are checked on the portal's IPBP customer
 * records, the retailer's balance and its recorded transactions.
 */
package com.solritra.instantpayoutdmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.TestSupport;
import com.solritra.instantpayoutdmr.adapter.IPPayoutRecyclerViewAdapter;
import com.solritra.ipmoneytransfer.Mt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.MtBHandlers;
import portal.Portal;
import portal.State;

/** InstantPay payout send money (IPPayoutMTHomePage's send tile starts IPPayoutMTSend). */
@RunWith(RobolectricTestRunner.class)
public class IPPayoutMTSendTest {

    private Portal portal;

    @Before
    public void setUp() {
        portal = Mt.signedIn();
    }

    private IPPayoutMTSend signInSender(String mobile) {
        // Types the mobile and taps submit, then returns without waiting for the portal's answer.
        IPPayoutMTSend send = Mt.fromHome("IPPayoutMTHomePage", R.id.layout_sendmoney, IPPayoutMTSend.class);
        ((EditText) send.findViewById(R.id.senderMob)).setText(mobile);
        send.findViewById(R.id.btnSubmit).performClick();
        return send;
    }

    @Test
    public void newSenderEnrolsVerifiesTheOtpAndIsSignedIn() {
        IPPayoutMTSend send = signInSender("9876543210");
        // The first dialog is dismissed with OK, and the registration form then opens as the
        // latest dialog.
        Mt.press(Mt.awaitDialog(null), com.norvalia.R.id.btn_ok);
        Dialog form = Mt.latest();
        ((EditText) form.findViewById(R.id.SenderFName)).setText("Meena");
        ((EditText) form.findViewById(R.id.SenderLName)).setText("Patil");
        ((EditText) form.findViewById(R.id.SenderAddr1)).setText("1 Main Road");
        ((EditText) form.findViewById(R.id.SenderAddr2)).setText("Shivaji Nagar");
        ((EditText) form.findViewById(R.id.SenderAddr3)).setText("Maharashtra");
        ((EditText) form.findViewById(R.id.SenderPincode)).setText("411001");
        ((EditText) form.findViewById(R.id.SenderCity)).setText("Pune");
        form.findViewById(R.id.bottomDialog_register).performClick();
        // The test waits for a dialog after the form, then takes the latest one, which is the OTP
        // entry.
        Mt.awaitDialog(form);
        Dialog otp = Mt.latest();
        ((EditText) otp.findViewById(R.id.benOTP)).setText(portal.state.otps.get("9876543210"));

        Dialog verified = Mt.clickForDialog(otp.findViewById(R.id.bottomDialog_submit));

        assertTrue(Mt.text(verified), Mt.text(verified).contains("verified"));
        // The portal's IPBP customer record for the number must be verified, not just the dialog
        // text.
        assertTrue(Mt.part(portal).customer(MtBHandlers.IPBP, "9876543210").verified);
        TextView name = send.findViewById(R.id.sender_name);
        // contentEquals compares against the CharSequence from getText, and the wait loops until
        // the name appears.
        TestSupport.idleUntil(() -> "Meena Patil".contentEquals(name.getText()));
    }

    @Test
    public void sendingDebitsAmountAndChargeAndRecordsTheTransfer() {
        State.Member m = Mt.retailer(portal);
        IPPayoutMTSend send = signInSender(MtBHandlers.SENDER);
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        Mt.row(send, list, 0, R.id.sendButton).performClick();
        Dialog sheet = Mt.latest();
        ((EditText) sheet.findViewById(R.id.send_amount)).setText("3000");
        ((EditText) sheet.findViewById(R.id.smsPin)).setText(m.smsPin);
        // The sheet uses the member's own smsPin, so the PIN check passes and the charge
        // confirmation follows.
        Dialog confirm = Mt.clickForDialog(sheet.findViewById(R.id.bottomDialog_send));
        // The charge is 1 percent of 3000, which is 30.00, so the debit below is 3000 + 30 = 3030.
        assertTrue(Mt.text(confirm), Mt.text(confirm).contains("Charge : 30.00"));

        Dialog done = Mt.clickForDialog(confirm.findViewById(com.norvalia.R.id.btn_ok));

        assertTrue(Mt.text(done), Mt.text(done).contains("Transaction successful"));
        assertEquals(5000 - 3030, m.balance, 0.001);
        assertEquals(MtBHandlers.IPBP, portal.state.txnsOf(m).get(0).service);
    }

    @Test
    public void amountAboveTheSendersLimitIsRefused() {
        // used is set so only 1000 of LIMIT is left. A 1500 send is more than that, and the
        // refusal names the 1000.00 still available.
        Mt.part(portal).customer(MtBHandlers.IPBP, MtBHandlers.SENDER).used = MtBHandlers.LIMIT - 1000;
        State.Member m = Mt.retailer(portal);
        IPPayoutMTSend send = signInSender(MtBHandlers.SENDER);
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        Mt.row(send, list, 0, R.id.sendButton).performClick();
        Dialog sheet = Mt.latest();
        ((EditText) sheet.findViewById(R.id.send_amount)).setText("1500");
        ((EditText) sheet.findViewById(R.id.smsPin)).setText(m.smsPin);

        Dialog refused = Mt.clickForDialog(sheet.findViewById(R.id.bottomDialog_send));

        assertTrue(Mt.text(refused), Mt.text(refused).contains("available limit of Rs. 1000.00"));
        // The refusal comes before any payment, so the balance stays at 5000.
        assertEquals(5000, m.balance, 0.001);
    }

    /** After a drag swaps two rows (the adapter is told the move, the rows are not rebound), delete asks about the row tapped. */
    @Test
    public void deleteAfterADragNamesTheRecipientOfTheTappedRow() {
        Mt.part(portal).addRecipient(Mt.part(portal).customer(MtBHandlers.IPBP, MtBHandlers.SENDER),
                "SITA DEVI", "9833333333", 1, "987654321098", "SBIN0000001").accountVerified = true;
        IPPayoutMTSend send = signInSender(MtBHandlers.SENDER);
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        // Row 1 is looked up before the adapter is told of the swap, and the rows are not rebound.
        Mt.row(send, list, 1, R.id.deleteButton);
        ((IPPayoutRecyclerViewAdapter) list.getAdapter()).onItemMove(0, 1);

        assertTrue(((TextView) Mt.row(send, list, 0, R.id.recepient_name)).getText().toString().startsWith("SITA DEVI"));
        Dialog confirm = Mt.clickForDialog(Mt.row(send, list, 0, R.id.deleteButton));
        // Delete on row 0 must ask about SITA DEVI, the recipient that row now shows.
        assertTrue(Mt.text(confirm), Mt.text(confirm).contains("SITA DEVI?"));
    }
}
