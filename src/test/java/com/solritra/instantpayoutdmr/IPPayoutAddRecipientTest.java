/*
 * Tests the InstantPay payout add-recipient screen. setUp looks up the fixed sender, opens the add
 * screen from the send screen's menu, and picks ICICI Bank. The main test fills the account, name
 * and mobile, submits, and enters the OTP the portal holds for the sender in the dialog that
 * follows. It then checks the stored recipient's account, IFSC and active flag. The other test
 * submits without a name and expects nothing to be stored.
 */
package com.solritra.instantpayoutdmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.TestSupport;
import com.solritra.ipmoneytransfer.Mt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.MtBHandlers;
import portal.Portal;

/** InstantPay payout add recipient, from IPPayoutMTSend's "Add Beneficiary" menu; its OTP goes through NPP_SubmitABOTP. */
@RunWith(RobolectricTestRunner.class)
public class IPPayoutAddRecipientTest {

    private Portal portal;
    private IPPayoutAddRecipient add;

    @Before
    public void setUp() {
        portal = Mt.signedIn();
        IPPayoutMTSend send = Mt.fromHome("IPPayoutMTHomePage", R.id.layout_sendmoney, IPPayoutMTSend.class);
        ((EditText) send.findViewById(R.id.senderMob)).setText(MtBHandlers.SENDER);
        send.findViewById(R.id.btnSubmit).performClick();
        // The menu is clicked only after the lookup has shown the sender's mobile.
        TestSupport.idleUntil(() -> MtBHandlers.SENDER.contentEquals(((TextView) send.findViewById(R.id.sender_mobile)).getText()));
        shadowOf(send).clickMenuItem(R.id.action_add_beneficiary);
        add = Mt.next(send, IPPayoutAddRecipient.class);
        Mt.pick(add.findViewById(R.id.autoCompleteBank), "ICICI Bank");
    }

    @Test
    public void recipientConfirmedWithTheOtpIsAdded() {
        ((EditText) add.findViewById(R.id.acno)).setText("555566667777");
        ((EditText) add.findViewById(R.id.rec_name)).setText("Anil Sharma");
        ((EditText) add.findViewById(R.id.rec_mobno)).setText("9844444444");
        add.findViewById(R.id.btnSubmit).performClick();
        // No earlier dialog is showing here, so null is passed and the wait returns the OTP dialog
        // raised by submit.
        Dialog otp = Mt.awaitDialog(null);
        ((EditText) otp.findViewById(R.id.benOTP)).setText(portal.state.otps.get(MtBHandlers.SENDER));

        Dialog added = Mt.clickForDialog(otp.findViewById(R.id.bottomDialog_submit));

        // The text is lowercased, so "added" is matched whatever its case in the answer.
        assertTrue(Mt.text(added), Mt.text(added).toLowerCase().contains("added"));
        MtBHandlers.Recipient r = Mt.part(portal).customer(MtBHandlers.IPBP, MtBHandlers.SENDER).recipients.get(1);
        assertEquals("555566667777", r.accountNo);
        // The IFSC comes from the bank picked in setUp, not from any field this test fills.
        assertEquals("ICIC0000001", r.ifsc);
        assertTrue(r.active);
    }

    @Test
    public void missingRecipientNameIsAskedFor() {
        ((EditText) add.findViewById(R.id.acno)).setText("555566667777");
        Dialog refused = Mt.clickForDialog(add.findViewById(R.id.btnSubmit));
        assertTrue(Mt.text(refused), Mt.text(refused).contains("Please Enter Recepient Name"));
        // The count stays at 1, the recipient the customer already had, so the refused submit
        // stored nothing.
        assertEquals(1, Mt.part(portal).customer(MtBHandlers.IPBP, MtBHandlers.SENDER).recipients.size());
    }
}
