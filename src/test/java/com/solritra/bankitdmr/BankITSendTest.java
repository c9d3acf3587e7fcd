/*
 * Covers the BankIT send-money screen: sender sign-in, registration with the portal's OTP, an IMPS
 * send, and deletion after a row drag. Tests start from the home page through the Mt helpers, step
 * through the dialogs the screen opens, and check the in-memory portal's customers, transactions
 * and balances. registrationForm fills every registration field; the OTP it types is the one each
 * test passes in, and a test may replace it before registering.
 */
package com.solritra.bankitdmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.TestSupport;
import com.solritra.bankitdmr.adapter.BankITRecyclerViewAdapter;
import com.solritra.ipmoneytransfer.Mt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.MtBHandlers;
import portal.Portal;
import portal.State;

/** BankIT send money (BankITMoneyTransferHome's send tile starts BankITSend). */
@RunWith(RobolectricTestRunner.class)
public class BankITSendTest {

    private Portal portal;

    @Before
    public void setUp() {
        portal = Mt.signedIn();
    }

    private BankITSend signInSender(String mobile) {
        BankITSend send = Mt.fromHome("BankITMoneyTransferHome", R.id.layout_sendmoney, BankITSend.class);
        ((EditText) send.findViewById(R.id.senderMob)).setText(mobile);
        // Submitting the mobile looks the sender up, and what follows depends on whether the
        // portal knows it.
        send.findViewById(R.id.btnSubmit).performClick();
        return send;
    }

    /** A new sender: the portal sends the sign-up OTP, the form is filled with it. */
    private Dialog registrationForm(String otp) {
        signInSender("9876543210");
        // An unknown mobile first brings a dialog whose OK opens the registration form.
        Mt.press(Mt.awaitDialog(null), com.norvalia.R.id.btn_ok);
        Dialog form = Mt.latest();
        ((EditText) form.findViewById(R.id.SenderFName)).setText("Meena");
        ((EditText) form.findViewById(R.id.SenderLName)).setText("Patil");
        ((EditText) form.findViewById(R.id.SenderAddr1)).setText("1 Main Road");
        ((EditText) form.findViewById(R.id.SenderAddr2)).setText("Shivaji Nagar");
        ((EditText) form.findViewById(R.id.SenderAddr3)).setText("Maharashtra");
        ((EditText) form.findViewById(R.id.SenderPincode)).setText("411001");
        ((EditText) form.findViewById(R.id.SenderCity)).setText("Pune");
        ((TextView) form.findViewById(R.id.dob)).setText("01/01/1990");
        ((EditText) form.findViewById(R.id.editotp)).setText(otp);
        return form;
    }

    @Test
    public void newSenderRegistersWithTheOtpAndIsSignedIn() {
        // The portal's OTP is only known after registrationForm has signed the sender in, so null
        // is typed first and replaced below.
        Dialog form = registrationForm(null);
        ((EditText) form.findViewById(R.id.editotp)).setText(portal.state.otps.get("9876543210"));
        Dialog registered = Mt.clickForDialog(form.findViewById(R.id.bottomDialog_register));
        assertTrue(Mt.text(registered), Mt.text(registered).contains("registered successfully"));
        Mt.press(registered, com.norvalia.R.id.btn_ok);

        // The new customer is recorded as verified.
        assertTrue(Mt.part(portal).customer(MtBHandlers.BANKIT, "9876543210").verified);
    }

    @Test
    public void registrationWithAWrongOtpIsRefused() {
        Dialog form = registrationForm("000000");
        // Guards against the portal having issued 000000 itself, so the typed OTP is always wrong.
        if ("000000".equals(portal.state.otps.get("9876543210"))) {
            ((EditText) form.findViewById(R.id.editotp)).setText("111111");
        }
        Dialog refused = Mt.clickForDialog(form.findViewById(R.id.bottomDialog_register));
        assertTrue(Mt.text(refused), Mt.text(refused).contains("Invalid OTP"));
        // A refused registration creates no customer record at all.
        assertNull(Mt.part(portal).customer(MtBHandlers.BANKIT, "9876543210"));
    }

    @Test
    public void sendingInImpsDebitsAmountAndCharge() {
        State.Member m = Mt.retailer(portal);
        BankITSend send = signInSender(MtBHandlers.SENDER);
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        Mt.row(send, list, 0, R.id.sendButton).performClick();
        Dialog sheet = Mt.latest();
        ((EditText) sheet.findViewById(R.id.send_amount)).setText("500");
        ((EditText) sheet.findViewById(R.id.smsPin)).setText(m.smsPin);
        Dialog confirm = Mt.clickForDialog(sheet.findViewById(R.id.bottomDialog_send));
        // The confirmation names IMPS as the transfer mode.
        assertTrue(Mt.text(confirm), Mt.text(confirm).contains("TrnMode : IMPS"));

        Dialog done = Mt.clickForDialog(confirm.findViewById(com.norvalia.R.id.btn_ok));

        assertTrue(Mt.text(done), Mt.text(done).contains("Transaction successful"));
        State.Txn t = portal.state.txnsOf(m).get(0);
        assertEquals(MtBHandlers.BANKIT, t.service);
        assertEquals("IMPS", t.extra.get("CH"));
        // Sending 500 costs 510: the amount plus a charge of 10.
        assertEquals(5000 - 510, m.balance, 0.001);
        // The transaction is recorded as a debit.
        assertFalse(t.credit);
    }

    /** After a drag swaps two rows (the adapter is told the move, the rows are not rebound), delete asks about the row tapped. */
    @Test
    public void deleteAfterADragNamesTheRecipientOfTheTappedRow() {
        // Adds a second, account-verified recipient to the sender, so the list holds two rows.
        Mt.part(portal).addRecipient(Mt.part(portal).customer(MtBHandlers.BANKIT, MtBHandlers.SENDER),
                "SITA DEVI", "9833333333", 1, "987654321098", "SBIN0000001").accountVerified = true;
        BankITSend send = signInSender(MtBHandlers.SENDER);
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        Mt.row(send, list, 1, R.id.deleteButton);
        ((BankITRecyclerViewAdapter) list.getAdapter()).onItemMove(0, 1);

        // After onItemMove(0, 1), the recipient added here appears in row 0.
        assertTrue(((TextView) Mt.row(send, list, 0, R.id.recepient_name)).getText().toString().startsWith("SITA DEVI"));
        Dialog confirm = Mt.clickForDialog(Mt.row(send, list, 0, R.id.deleteButton));
        // The name is checked together with its trailing question mark, as the prompt phrases it.
        assertTrue(Mt.text(confirm), Mt.text(confirm).contains("SITA DEVI?"));
    }
}
