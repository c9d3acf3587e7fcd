/*
 * Covers sender sign-in, registration, sending and recipient deletion on the TP send-money screen,
 * which is started from its home page through the Mt helpers against the in-memory portal. Each
 * test signs a sender in by mobile with signInSender. It then steps through the dialogs the screen
 * opens, reaching and reading them with Mt.clickForDialog and Mt.text, and finally checks the
 * portal's records of customers, balances and transactions.
 */
package com.solritra.TPDMR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.TestSupport;
import com.solritra.ipmoneytransfer.Mt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.MtBHandlers;
import portal.Portal;
import portal.State;

/** TP send money (TPMTHomePage's send tile starts TPMTSend). */
@RunWith(RobolectricTestRunner.class)
public class TPMTSendTest {

    private Portal portal;

    @Before
    public void setUp() {
        // The portal from Mt.signedIn; its state is read for OTPs, customers and transactions.
        portal = Mt.signedIn();
    }

    private TPMTSend signInSender(String mobile) {
        TPMTSend send = Mt.fromHome("TPMTHomePage", R.id.layout_sendmoney, TPMTSend.class);
        ((EditText) send.findViewById(R.id.senderMob)).setText(mobile);
        // Submitting the mobile looks the sender up, and what follows depends on whether the
        // portal already knows it.
        send.findViewById(R.id.btnSubmit).performClick();
        return send;
    }

    @Test
    public void newSenderAsksForTheOtpRegistersAndIsSignedIn() {
        TPMTSend send = signInSender("9876543210");
        // An unknown number first brings a dialog whose OK leads to the registration form.
        Mt.press(Mt.awaitDialog(null), com.norvalia.R.id.btn_ok);
        Dialog form = Mt.latest();
        // The form arrives with the mobile already filled in.
        assertEquals("9876543210", ((EditText) form.findViewById(R.id.SenderMob)).getText().toString());
        form.findViewById(R.id.resendotp).performClick();
        // Waits until the portal has stored an OTP for the number, then types that value.
        TestSupport.idleUntil(() -> portal.state.otps.containsKey("9876543210"));
        ((EditText) form.findViewById(R.id.otp)).setText(portal.state.otps.get("9876543210"));
        ((EditText) form.findViewById(R.id.SenderFName)).setText("Meena");
        ((EditText) form.findViewById(R.id.SenderLName)).setText("Patil");
        ((EditText) form.findViewById(R.id.SenderPincode)).setText("411001");

        Dialog registered = Mt.clickForDialog(form.findViewById(R.id.bottomDialog_register));
        assertTrue(Mt.text(registered), Mt.text(registered).contains("registered successfully"));
        Mt.press(registered, com.norvalia.R.id.btn_ok);

        TextView name = send.findViewById(R.id.sender_name);
        // Once signed in, the screen shows the sender's first and last names joined by a space.
        TestSupport.idleUntil(() -> "Meena Patil".contentEquals(name.getText()));
        // Registration leaves the portal's customer record marked verified.
        assertTrue(Mt.part(portal).customer(MtBHandlers.TP, "9876543210").verified);
    }

    @Test
    public void sendingShowsTheChargeAndDebitsTheTotal() {
        State.Member m = Mt.retailer(portal);
        TPMTSend send = signInSender(MtBHandlers.SENDER);
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        // Opens the send sheet for the first recipient.
        Mt.row(send, list, 0, R.id.sendButton).performClick();
        Dialog sheet = Mt.latest();
        ((EditText) sheet.findViewById(R.id.send_amount)).setText("2500");
        ((EditText) sheet.findViewById(R.id.smsPin)).setText(m.smsPin);
        Dialog confirm = Mt.clickForDialog(sheet.findViewById(R.id.bottomDialog_send));
        // The confirmation shows the charge: 25.00 on 2500.
        assertTrue(Mt.text(confirm), Mt.text(confirm).contains("25.00"));

        Dialog done = Mt.clickForDialog(confirm.findViewById(com.norvalia.R.id.btn_ok));

        assertTrue(Mt.text(done), Mt.text(done).contains("Transaction successful"));
        // The retailer pays the amount plus the charge: 5000 - (2500 + 25).
        assertEquals(5000 - 2525, m.balance, 0.001);
        assertEquals(MtBHandlers.TP, portal.state.txnsOf(m).get(0).service);
    }

    @Test
    public void emptyAmountIsAskedFor() {
        TPMTSend send = signInSender(MtBHandlers.SENDER);
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        Mt.row(send, list, 0, R.id.sendButton).performClick();
        // With no amount typed, submitting brings a refusal dialog instead of the confirmation.
        Dialog refused = Mt.clickForDialog(Mt.latest().findViewById(R.id.bottomDialog_send));
        assertTrue(Mt.text(refused), Mt.text(refused).contains("Kindly Enter Amount"));
    }

    @Test
    public void recipientsShowTheirBanksAtSignInAndAfterADelete() {
        MtBHandlers.Customer c = Mt.part(portal).customer(MtBHandlers.TP, MtBHandlers.SENDER);
        // Two recipients with different bank ids and IFSC codes are added after the sender's
        // existing one.
        Mt.part(portal).addRecipient(c, "SURESH PATIL", "9833333333", 2, "223456789012", "HDFC0000001");
        Mt.part(portal).addRecipient(c, "GITA RAO", "9844444444", 3, "323456789012", "ICIC0000001");
        TPMTSend send = signInSender(MtBHandlers.SENDER);
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        // The second row shows the bank resolved for the first added recipient.
        assertEquals("HDFC Bank", ((TextView) Mt.row(send, list, 1, R.id.recepient_banknm)).getText().toString());
        // Row 0 is deleted, and the rows after it move up.
        Dialog done = Mt.clickForDialog(Mt.row(send, list, 0, R.id.deleteButton));
        assertTrue(Mt.text(done), Mt.text(done).contains("Beneficiary Deleted Successfully"));

        // Three rows before and two after: the list reloads without the deleted recipient.
        assertEquals(2, list.getAdapter().getItemCount());
        // Both remaining rows keep their own bank names after the reload.
        assertEquals("HDFC Bank", ((TextView) Mt.row(send, list, 0, R.id.recepient_banknm)).getText().toString());
        assertEquals("ICICI Bank", ((TextView) Mt.row(send, list, 1, R.id.recepient_banknm)).getText().toString());
    }
}
