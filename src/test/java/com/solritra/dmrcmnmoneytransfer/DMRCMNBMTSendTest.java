/*
 * Robolectric tests for the DMRCMN send screen on route SPTP 2: a new sender's enrolment with an
 * OTP, a large transfer paid in parts that each need their own OTP, a part refused for a wrong
 * OTP, and delete after a drag. Each test signs the retailer into a fresh Portal, opens
 * DMRCMNBMTSend from its home tile and signs a sender in by mobile. It then answers the dialogs
 * the screen raises through the Mt helpers. Checks read the retailer's State.Member balance and
 * the transactions the portal recorded for that member.
 */
package com.solritra.dmrcmnmoneytransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.Constants;
import com.norvalia.TestSupport;
import com.solritra.dmrcmnmoneytransfer.adapter.DMRCMNRecyclerViewAdapter;
import com.solritra.ipmoneytransfer.Mt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.MtBHandlers;
import portal.Portal;
import portal.State;

/** DMRCMN send money: DMRCMMoneyTransferHome (route SPTP 2, Paytm) starts DMRCMNBMTSend. */
@RunWith(RobolectricTestRunner.class)
public class DMRCMNBMTSendTest {

    private Portal portal;

    @Before
    public void setUp() {
        portal = Mt.signedIn();
        // Constants.SPTP is static and lives beyond a single test, so setUp sets it before each
        // one. The parts test confirms route 2 from the transaction it records.
        Constants.SPTP = "2";
    }

    /**
     * Types the mobile and taps submit, then returns without waiting; each caller waits for the
     * dialog or view that follows.
     */
    private DMRCMNBMTSend signInSender(String mobile) {
        DMRCMNBMTSend send = Mt.fromHome("DMRCMMoneyTransferHome", R.id.layout_sendmoney, DMRCMNBMTSend.class);
        ((EditText) send.findViewById(R.id.senderMob)).setText(mobile);
        send.findViewById(R.id.btnSubmit).performClick();
        return send;
    }

    @Test
    public void newSenderEnrolsVerifiesTheOtpAndGetsTheGateways() {
        DMRCMNBMTSend send = signInSender("9876543210");
        Dialog form = Mt.awaitDialog(null);
        ((EditText) form.findViewById(R.id.SenderFName)).setText("Meena");
        ((EditText) form.findViewById(R.id.SenderLName)).setText("Patil");
        Dialog otpSent = Mt.clickForDialog(form.findViewById(R.id.bottomDialog_register));
        // The OTP that the portal issued for the number is read from portal.state.otps and typed
        // into the screen's own OTP field, not into a dialog.
        assertTrue(Mt.text(otpSent), Mt.text(otpSent).contains("OTP sent to 9876543210"));
        ((EditText) send.findViewById(R.id.senderOTP)).setText(portal.state.otps.get("9876543210"));

        Dialog verified = Mt.clickForDialog(send.findViewById(R.id.btnSubmit));

        assertTrue(Mt.text(verified), Mt.text(verified).contains("verified"));
        TestSupport.idleUntil(() -> send.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        assertEquals("Meena Patil", ((TextView) send.findViewById(R.id.sender_name)).getText().toString());
        // Once the sender is verified, the gateway spinner holds two entries, and the static
        // sAPIbankname must read PAYTM.
        assertEquals(2, ((Spinner) send.findViewById(R.id.spn_gateway)).getCount());
        assertEquals("PAYTM", DMRCMNBMTSend.sAPIbankname);
    }

    /** Sends 7000 in the two parts the portal splits it into, each with its own OTP. */
    @Test
    public void largeAmountGoesInPartsEachConfirmedWithAnOtp() {
        State.Member m = Mt.retailer(portal);
        // Set to 20000 so the balance covers both parts and their charges.
        m.balance = 20000;
        DMRCMNBMTSend send = signInSender(MtBHandlers.SENDER);
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        Mt.row(send, list, 0, R.id.sendButton).performClick();
        Dialog sheet = Mt.latest();
        ((EditText) sheet.findViewById(R.id.send_amount)).setText("7000");
        sheet.findViewById(R.id.bottomDialog_send).performClick();
        Dialog parts = Mt.awaitDialog(sheet);
        // The parts list is the first child of the dialog's content view, so it is reached through
        // android.R.id.content rather than by its own id.
        RecyclerView rows = (RecyclerView) ((android.view.ViewGroup) parts.findViewById(android.R.id.content)).getChildAt(0);

        for (int i = 0; i < 2; i++) {
            // Copied to a final local so the lambdas below can capture it.
            final int part = i;
            // Rows are looked up from the dialog's decor view because they sit in the dialog's
            // window, not the activity's.
            View root = parts.getWindow().getDecorView();
            Mt.row(root, rows, part, R.id.btn_sendotp).performClick();
            // The OTP field and the transfer button show only after the OTP is requested, so this
            // wait keeps the next lookups from missing them.
            TestSupport.idleUntil(() -> Mt.row(root, rows, part, R.id.transfer_layout).getVisibility() == View.VISIBLE);
            ((EditText) Mt.row(root, rows, part, R.id.edt_otp)).setText(portal.state.otps.get(MtBHandlers.SENDER));
            Mt.row(root, rows, part, R.id.btn_transfer).performClick();
            // Waiting until there are part+1 DMRCMN transfers ensures part i is recorded before
            // part i+1 asks for a new OTP, which replaces the one stored for the sender.
            TestSupport.idleUntil(() -> transfers(m) == part + 1);
        }

        Dialog done = Mt.awaitDialog(parts);
        assertTrue(Mt.text(done), Mt.text(done).contains("Transaction successful"));
        // The 7000 is paid as 5000 and 2000, each charged 1 percent: 20000 - 5050 - 2020 = 12930.
        assertEquals(20000 - 5050 - 2020, m.balance, 0.001);
        assertEquals("2", portal.state.txnsOf(m).get(0).extra.get("SPTP"));
    }

    private long transfers(State.Member m) {
        // Counts only this member's transactions whose service is DMRCMN, so no other recorded
        // entry changes the count.
        return portal.state.txnsOf(m).stream().filter(t -> MtBHandlers.DMRCMN.equals(t.service)).count();
    }

    @Test
    public void partWithAWrongOtpIsNotSent() {
        State.Member m = Mt.retailer(portal);
        DMRCMNBMTSend send = signInSender(MtBHandlers.SENDER);
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        Mt.row(send, list, 0, R.id.sendButton).performClick();
        Dialog sheet = Mt.latest();
        ((EditText) sheet.findViewById(R.id.send_amount)).setText("1000");
        sheet.findViewById(R.id.bottomDialog_send).performClick();
        Dialog parts = Mt.awaitDialog(sheet);
        RecyclerView rows = (RecyclerView) ((android.view.ViewGroup) parts.findViewById(android.R.id.content)).getChildAt(0);
        View root = parts.getWindow().getDecorView();
        Mt.row(root, rows, 0, R.id.btn_sendotp).performClick();
        TestSupport.idleUntil(() -> Mt.row(root, rows, 0, R.id.transfer_layout).getVisibility() == View.VISIBLE);
        // Chooses a value sure to differ from the issued OTP: 111111 if the OTP happens to be
        // 000000, otherwise 000000.
        String otp = portal.state.otps.get(MtBHandlers.SENDER);
        ((EditText) Mt.row(root, rows, 0, R.id.edt_otp)).setText("000000".equals(otp) ? "111111" : "000000");

        Dialog refused = Mt.clickForDialog(Mt.row(root, rows, 0, R.id.btn_transfer));

        assertTrue(Mt.text(refused), Mt.text(refused).contains("Invalid OTP"));
        // The balance stays at the starting 5000, so a refused part costs nothing.
        assertEquals(5000, m.balance, 0.001);
    }

    /** After a drag swaps two rows (the adapter is told the move, the rows are not rebound), delete asks about the row tapped. */
    @Test
    public void deleteAfterADragNamesTheRecipientOfTheTappedRow() {
        Mt.part(portal).addRecipient(Mt.part(portal).customer(MtBHandlers.DMRCMN, MtBHandlers.SENDER),
                "SITA DEVI", "9833333333", 1, "987654321098", "SBIN0000001").accountVerified = true;
        DMRCMNBMTSend send = signInSender(MtBHandlers.SENDER);
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        // Row 1 is looked up before the move so it has a view. The adapter is then told of the
        // swap without any rebind.
        Mt.row(send, list, 1, R.id.deleteButton);
        ((DMRCMNRecyclerViewAdapter) list.getAdapter()).onItemMove(0, 1);

        assertTrue(((TextView) Mt.row(send, list, 0, R.id.recepient_name)).getText().toString().startsWith("SITA DEVI"));
        Dialog confirm = Mt.clickForDialog(Mt.row(send, list, 0, R.id.deleteButton));
        // The confirmation must name SITA DEVI, the recipient row 0 now shows.
        assertTrue(Mt.text(confirm), Mt.text(confirm).contains("SITA DEVI?"));
    }
}
