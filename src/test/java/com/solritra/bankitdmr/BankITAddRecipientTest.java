/*
 * Tests the BankIT add-recipient screen. setUp looks up the fixed sender, opens the add screen
 * from the send screen's menu, picks State Bank of India and enters an account number. The first
 * test verifies the account, submits with a recipient mobile and checks the stored recipient and
 * the member's balance. The second submits a five-digit mobile and expects the refusal text.
 */
package com.solritra.bankitdmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

/** BankIT add recipient, from BankITSend's "Add Beneficiary" menu. */
@RunWith(RobolectricTestRunner.class)
public class BankITAddRecipientTest {

    private Portal portal;
    private BankITAddRecipient add;

    @Before
    public void setUp() {
        portal = Mt.signedIn();
        BankITSend send = Mt.fromHome("BankITMoneyTransferHome", R.id.layout_sendmoney, BankITSend.class);
        ((EditText) send.findViewById(R.id.senderMob)).setText(MtBHandlers.SENDER);
        send.findViewById(R.id.btnSubmit).performClick();
        // The menu is clicked only after the sender lookup has put the sender's mobile on screen.
        TestSupport.idleUntil(() -> MtBHandlers.SENDER.contentEquals(((TextView) send.findViewById(R.id.sender_mobile)).getText()));
        shadowOf(send).clickMenuItem(R.id.action_add_beneficiary);
        add = Mt.next(send, BankITAddRecipient.class);
        Mt.pick(add.findViewById(R.id.autoCompleteBank), "State Bank of India");
        ((EditText) add.findViewById(R.id.acno)).setText("987654321098");
    }

    @Test
    public void verifiedRecipientIsAddedUnderTheBanksName() {
        Dialog verified = Mt.clickForDialog(add.findViewById(R.id.btnVerify));
        // Verifying must return the account holder's name the portal keeps for this bank and
        // account.
        assertTrue(Mt.text(verified), Mt.text(verified).contains("SITA DEVI"));
        ((EditText) add.findViewById(R.id.rec_mobno)).setText("9833333333");

        Dialog added = Mt.clickForDialog(add.findViewById(R.id.btnSubmit));
        assertTrue(Mt.text(added), Mt.text(added).contains("Beneficiary added successfully"));
        Mt.press(added, com.norvalia.R.id.btn_ok);

        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Index 1 is the recipient just added; the customer already had one at index 0.
        MtBHandlers.Recipient r = Mt.part(portal).customer(MtBHandlers.BANKIT, MtBHandlers.SENDER).recipients.get(1);
        assertEquals("SITA DEVI", r.name);
        // The balance must drop by one verification charge from 5000. With a charge of c the
        // expected balance is 5000 - c, so adding the recipient costs nothing more.
        assertEquals(5000 - MtBHandlers.VERIFY_CHARGE, Mt.retailer(portal).balance, 0.001);
    }

    @Test
    public void shortRecipientMobileIsRefused() {
        ((EditText) add.findViewById(R.id.rec_name)).setText("Sita Devi");
        ((EditText) add.findViewById(R.id.rec_mobno)).setText("98333");
        // "98333" has five digits, so submitting with it must be refused without verifying first.
        Dialog refused = Mt.clickForDialog(add.findViewById(R.id.btnSubmit));
        assertTrue(Mt.text(refused), Mt.text(refused).contains("Please Enter Recepient Mobile No"));
    }
}
