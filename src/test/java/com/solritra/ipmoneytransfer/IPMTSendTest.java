/*
 * Robolectric tests for the InstantPay send screen: a new sender's enrolment, a wrong enrolment
 * OTP, a paid transfer, a wrong SMS PIN, and delete after a drag. Each test gets a freshly
 * signed-in Portal, opens IPMTSend from the IPMTHomePage tile and signs a sender in by mobile. It
 * then answers each dialog through the Mt helpers, pressing OK or a submit button and awaiting the
 * next dialog. The checks cover dialog text, the IP customer record in the portal, and the
 * retailer's balance and recorded transactions.
 */
package com.solritra.ipmoneytransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solritra.ipmoneytransfer.adapter.IPRecyclerViewAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.MtBHandlers;
import portal.Portal;
import portal.State;

/** InstantPay send money (IPMTHomePage's send tile starts IPMTSend): sender sign-in, enrolment and a transfer. */
@RunWith(RobolectricTestRunner.class)
public class IPMTSendTest {

    private Portal portal;

    @Before
    public void setUp() {
        portal = Mt.signedIn();
    }

    private IPMTSend signInSender(String mobile) {
        // Types the mobile and taps submit, then returns without waiting; each caller awaits the
        // dialog that follows.
        IPMTSend send = Mt.fromHome("IPMTHomePage", R.id.layout_sendmoney, IPMTSend.class);
        ((EditText) send.findViewById(R.id.senderMob)).setText(mobile);
        send.findViewById(R.id.btnSubmit).performClick();
        return send;
    }

    @Test
    public void newSenderEnrolsWithTheOtpAndIsSignedIn() {
        IPMTSend send = signInSender("9876543210");
        Dialog notRegistered = Mt.awaitDialog(null);
        // An unknown number must first be reported as not registered before the registration form
        // is offered.
        assertTrue(Mt.text(notRegistered), Mt.text(notRegistered).contains("not registered"));
        Mt.press(notRegistered, com.norvalia.R.id.btn_ok);

        Dialog form = Mt.latest();
        ((EditText) form.findViewById(R.id.SenderFName)).setText("Meena");
        ((EditText) form.findViewById(R.id.SenderLName)).setText("Patil");
        ((EditText) form.findViewById(R.id.SenderPincode)).setText("411001");
        // This form is given only names and a pincode, unlike the payout form with its full
        // address.
        form.findViewById(R.id.bottomDialog_register).performClick();
        // The test waits for a dialog after the form, then takes the latest one, which is the OTP
        // entry.
        Mt.awaitDialog(form);
        Dialog otp = Mt.latest();
        ((EditText) otp.findViewById(R.id.benOTP)).setText(portal.state.otps.get("9876543210"));
        Dialog verified = Mt.clickForDialog(otp.findViewById(R.id.bottomDialog_submit));

        assertTrue(Mt.text(verified), Mt.text(verified).contains("verified"));
        MtBHandlers.Customer c = Mt.part(portal).customer(MtBHandlers.IP, "9876543210");
        assertTrue(c.verified);
        TextView name = send.findViewById(R.id.sender_name);
        com.norvalia.TestSupport.idleUntil(() -> "Meena Patil".contentEquals(name.getText()));
    }

    @Test
    public void wrongEnrolmentOtpIsRefusedAndTheSenderStaysUnverified() {
        signInSender("9876543210");
        Mt.press(Mt.awaitDialog(null), com.norvalia.R.id.btn_ok);
        Dialog form = Mt.latest();
        ((EditText) form.findViewById(R.id.SenderFName)).setText("Meena");
        ((EditText) form.findViewById(R.id.SenderLName)).setText("Patil");
        form.findViewById(R.id.bottomDialog_register).performClick();
        Mt.awaitDialog(form);
        // Chooses a value sure to differ from the issued OTP: 111111 if that OTP is 000000,
        // otherwise 000000.
        Dialog otp = Mt.latest();
        ((EditText) otp.findViewById(R.id.benOTP)).setText("000000".equals(portal.state.otps.get("9876543210")) ? "111111" : "000000");

        Dialog refused = Mt.clickForDialog(otp.findViewById(R.id.bottomDialog_submit));

        assertTrue(Mt.text(refused), Mt.text(refused).contains("Invalid OTP"));
        // After the refusal the portal's customer record must still be unverified.
        assertTrue(!Mt.part(portal).customer(MtBHandlers.IP, "9876543210").verified);
    }

    @Test
    public void sendingToARecipientDebitsAmountAndChargeAndRecordsTheTransfer() {
        State.Member m = Mt.retailer(portal);
        // The starting balance is captured so the expected debit does not depend on the seeded
        // value.
        double before = m.balance;
        IPMTSend send = signInSender(MtBHandlers.SENDER);
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        Mt.row(send, list, 0, R.id.sendButton).performClick();

        Dialog sheet = Mt.latest();
        ((EditText) sheet.findViewById(R.id.send_amount)).setText("1500");
        ((EditText) sheet.findViewById(R.id.smsPin)).setText(m.smsPin);
        Dialog confirm = Mt.clickForDialog(sheet.findViewById(R.id.bottomDialog_send));
        // The charge is 1 percent of 1500, which is 15.00, so the debit checked below is 1500 + 15
        // = 1515.
        assertTrue(Mt.text(confirm), Mt.text(confirm).contains("Charge : 15.00"));
        Dialog done = Mt.clickForDialog(confirm.findViewById(com.norvalia.R.id.btn_ok));

        assertTrue(Mt.text(done), Mt.text(done).contains("Transaction successful"));
        assertEquals(before - 1515, m.balance, 0.001);
        // This is the member's first transaction, since nothing was sent before this test.
        State.Txn t = portal.state.txnsOf(m).get(0);
        assertEquals(MtBHandlers.IP, t.service);
        assertEquals("123456789012", t.number);
        assertEquals("Success", t.status);
    }

    @Test
    public void wrongSmsPinIsCaughtBeforeAnyCharge() {
        IPMTSend send = signInSender(MtBHandlers.SENDER);
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        Mt.row(send, list, 0, R.id.sendButton).performClick();
        Dialog sheet = Mt.latest();
        ((EditText) sheet.findViewById(R.id.send_amount)).setText("1500");
        ((EditText) sheet.findViewById(R.id.smsPin)).setText("0000");

        // 0000 is refused as the SMS PIN before any payment, so the balance stays at 5000.
        Dialog refused = Mt.clickForDialog(sheet.findViewById(R.id.bottomDialog_send));

        // Only the last line of the dialog text is compared, so any lines above the message do not
        // affect the check.
        assertEquals("Kindly Check SMS Pin", lastLine(refused));
        assertEquals(5000, Mt.retailer(portal).balance, 0.001);
    }

    private static String lastLine(Dialog d) {
        // The dialog text is split on newlines and the last piece is returned. Text with no
        // newline comes back whole, and empty text gives an empty string.
        String[] lines = Mt.text(d).split("\n");
        return lines[lines.length - 1];
    }

    /** After a drag swaps two rows (the adapter is told the move, the rows are not rebound), delete asks about the row tapped. */
    @Test
    public void deleteAfterADragNamesTheRecipientOfTheTappedRow() {
        Mt.part(portal).addRecipient(Mt.part(portal).customer(MtBHandlers.IP, MtBHandlers.SENDER),
                "SITA DEVI", "9833333333", 1, "987654321098", "SBIN0000001").accountVerified = true;
        IPMTSend send = signInSender(MtBHandlers.SENDER);
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        // Row 1 is looked up before the adapter is told of the swap, and the rows are not rebound.
        Mt.row(send, list, 1, R.id.deleteButton);
        ((IPRecyclerViewAdapter) list.getAdapter()).onItemMove(0, 1);

        assertTrue(((TextView) Mt.row(send, list, 0, R.id.recepient_name)).getText().toString().startsWith("SITA DEVI"));
        Dialog confirm = Mt.clickForDialog(Mt.row(send, list, 0, R.id.deleteButton));
        assertTrue(Mt.text(confirm), Mt.text(confirm).contains("SITA DEVI?"));
    }
}
