/*
 * Drives the TP add-recipient screen under Robolectric against a signed-in portal. setUp looks up
 * the fixed sender on the send screen, waits until the lookup shows that sender's mobile, and then
 * opens the add screen from the menu. Each test waits for the progress indicator to clear and
 * picks a bank from the list dialog. It then checks either the recipient stored in the portal's
 * customer record or the refusal text.
 */
package com.solritra.TPDMR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

/** TP add recipient, from TPMTSend's "Add Beneficiary" menu; the bank is picked from the bank list dialog. */
@RunWith(RobolectricTestRunner.class)
public class TPAddRecipientTest {

    private Portal portal;
    private TPAddRecipient add;

    @Before
    public void setUp() {
        portal = Mt.signedIn();
        TPMTSend send = Mt.fromHome("TPMTHomePage", R.id.layout_sendmoney, TPMTSend.class);
        ((EditText) send.findViewById(R.id.senderMob)).setText(MtBHandlers.SENDER);
        send.findViewById(R.id.btnSubmit).performClick();
        // The menu is used only after the sender mobile field holds the sender, so the add screen
        // opens once the lookup has finished.
        TestSupport.idleUntil(() -> MtBHandlers.SENDER.contentEquals(((TextView) send.findViewById(R.id.sender_mobile)).getText()));
        shadowOf(send).clickMenuItem(R.id.action_add_beneficiary);
        add = Mt.next(send, TPAddRecipient.class);
    }

    /**
     * Reads the bank rows from index 0 and clicks the first whose description equals name. The
     * loop has no upper bound and ends only on a match, so name must be one of the listed banks.
     */
    private void pickBank(String name) {
        Dialog list = Mt.clickForDialog(add.findViewById(R.id.selectbank));
        RecyclerView banks = list.findViewById(R.id.dialog_banklist);
        for (int i = 0; ; i++) {
            TextView row = (TextView) Mt.row(list.getWindow().getDecorView(), banks, i, R.id.desc);
            if (name.contentEquals(row.getText())) {
                banks.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
    }

    @Test
    public void verifiedRecipientIsAdded() {
        // The bank dialog is opened only once the screen has stopped showing progress, so the bank
        // list has loaded.
        TestSupport.idleUntil(() -> !com.norvalia.BasePage.showProgressDialogrunng());
        pickBank("HDFC Bank");
        // Picking the bank alone is expected to fill the IFSC field.
        assertEquals("HDFC0000001", ((EditText) add.findViewById(R.id.ifsc)).getText().toString());
        ((EditText) add.findViewById(R.id.acno)).setText("555566667777");
        Dialog verified = Mt.clickForDialog(add.findViewById(R.id.btnVerify));
        assertTrue(Mt.text(verified), Mt.text(verified).contains("ANIL SHARMA"));

        Dialog added = Mt.clickForDialog(add.findViewById(R.id.btnSubmit));
        assertTrue(Mt.text(added), Mt.text(added).contains("Beneficiary added successfully"));
        Mt.press(added, com.norvalia.R.id.btn_ok);

        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The new recipient sits at index 1, after the one the customer already held at index 0.
        MtBHandlers.Recipient r = Mt.part(portal).customer(MtBHandlers.TP, MtBHandlers.SENDER).recipients.get(1);
        assertEquals("555566667777", r.accountNo);
        assertEquals(2, r.bankId);
    }

    @Test
    public void verifyWithoutAccountNumberIsRefused() {
        TestSupport.idleUntil(() -> !com.norvalia.BasePage.showProgressDialogrunng());
        pickBank("HDFC Bank");
        // The account field is still empty, so verification must be refused before any account
        // check.
        Dialog refused = Mt.clickForDialog(add.findViewById(R.id.btnVerify));
        assertTrue(Mt.text(refused), Mt.text(refused).contains("Please Enter Account No"));
    }
}
