/*
 * Tests the DMRCMN add-recipient screen for route SPTP "2". setUp looks up the fixed sender, waits
 * for the sender details to show, and opens the add screen with the "Add Recipient" button. It
 * then picks HDFC Bank and enters an account. The main test verifies the account, submits, enters
 * the OTP the portal holds for the sender, and feeds the add screen's OK result back to the send
 * screen. It then checks that the send screen's list now has two recipients.
 */
package com.solritra.dmrcmnmoneytransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.Constants;
import com.norvalia.TestSupport;
import com.solritra.ipmoneytransfer.Mt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.MtBHandlers;
import portal.Portal;

/** DMRCMN add recipient: DMRCMNBMTSend's "Add Recipient" button opens DMRCMNAddRecipient for its sender. */
@RunWith(RobolectricTestRunner.class)
public class DMRCMNAddRecipientTest {

    private Portal portal;
    private DMRCMNBMTSend send;
    private DMRCMNAddRecipient add;

    @Before
    public void setUp() {
        portal = Mt.signedIn();
        // The static route is set before the home opens, so every screen in the flow runs with
        // route "2".
        Constants.SPTP = "2";
        send = Mt.fromHome("DMRCMMoneyTransferHome", R.id.layout_sendmoney, DMRCMNBMTSend.class);
        ((EditText) send.findViewById(R.id.senderMob)).setText(MtBHandlers.SENDER);
        send.findViewById(R.id.btnSubmit).performClick();
        TestSupport.idleUntil(() -> send.findViewById(R.id.senderDetailLayout).getVisibility() == android.view.View.VISIBLE);
        send.findViewById(R.id.btnAddRecipient).performClick();
        add = Mt.next(send, DMRCMNAddRecipient.class);
        Mt.pick(add.findViewById(R.id.autoCompleteBank), "HDFC Bank");
        ((EditText) add.findViewById(R.id.acno)).setText("987654321098");
    }

    @Test
    public void verifiedRecipientConfirmedWithTheOtpIsListedOnTheSendScreen() {
        Dialog verified = Mt.clickForDialog(add.findViewById(R.id.btnVerify));
        assertTrue(Mt.text(verified), Mt.text(verified).contains("SITA DEVI"));
        add.findViewById(R.id.btnSubmit).performClick();
        // The verify dialog is passed so that the wait returns the OTP dialog raised by submit,
        // not the one already showing.
        Dialog otp = Mt.awaitDialog(verified);
        ((EditText) otp.findViewById(R.id.benOTP)).setText(portal.state.otps.get(MtBHandlers.SENDER));
        Dialog added = Mt.clickForDialog(otp.findViewById(R.id.bottomDialog_submit));
        assertTrue(Mt.text(added), Mt.text(added).contains("Beneficiary added successfully"));
        Mt.press(added, (String) null);

        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Robolectric does not hand the add screen's result back to the send screen by itself. It
        // is delivered here so the send screen reloads its recipients: the existing one and the
        // new one make 2.
        shadowOf(send).receiveResult(new Intent(send, DMRCMNAddRecipient.class), Activity.RESULT_OK, null);
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(Mt.part(portal).customer(MtBHandlers.DMRCMN, MtBHandlers.SENDER).recipients.get(1).active);
    }

    @Test
    public void recipientMobileMustHaveTenDigits() {
        ((EditText) add.findViewById(R.id.rec_name)).setText("Sita Devi");
        ((EditText) add.findViewById(R.id.rec_mobno)).setText("98333");
        // "98333" has only five digits, so submit must be refused with the mobile prompt.
        Dialog refused = Mt.clickForDialog(add.findViewById(R.id.btnSubmit));
        assertTrue(Mt.text(refused), Mt.text(refused).contains("Please Enter Recepient Mobile No"));
    }
}
