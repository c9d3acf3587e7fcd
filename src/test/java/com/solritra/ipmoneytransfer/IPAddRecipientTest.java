/*
 * Tests the InstantPay add-recipient screen. setUp signs in, opens the send screen and waits until
 * the lookup of the fixed sender shows its mobile. open() then opens the add screen from the menu,
 * picks HDFC Bank and enters an account that verifies as SITA DEVI. The tests cover adding with
 * the sender's OTP, a verification that fills the name and charges the member, an account changed
 * after verifying, and the refusals for an empty or unknown account. Each stored recipient is read
 * at index 1, after the one the customer already held.
 */
package com.solritra.ipmoneytransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.norvalia.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.MtBHandlers;
import portal.Portal;

/** InstantPay add recipient: IPMTSend's "Add Beneficiary" menu opens IPAddRecipient for the signed-in sender. */
@RunWith(RobolectricTestRunner.class)
public class IPAddRecipientTest {

    private Portal portal;
    private IPMTSend send;

    @Before
    public void setUp() {
        portal = Mt.signedIn();
        // send is kept in a field because open() raises the menu on it after setUp.
        send = Mt.fromHome("IPMTHomePage", R.id.layout_sendmoney, IPMTSend.class);
        ((EditText) send.findViewById(R.id.senderMob)).setText(MtBHandlers.SENDER);
        send.findViewById(R.id.btnSubmit).performClick();
        TestSupport.idleUntil(() -> MtBHandlers.SENDER.contentEquals(((android.widget.TextView) send.findViewById(R.id.sender_mobile)).getText()));
    }

    /**
     * Each call opens a fresh add screen with HDFC Bank and account 987654321098 already entered.
     * Tests change the fields afterwards as needed.
     */
    private IPAddRecipient open() {
        shadowOf(send).clickMenuItem(R.id.action_add_beneficiary);
        IPAddRecipient add = Mt.next(send, IPAddRecipient.class);
        AutoCompleteTextView bank = add.findViewById(R.id.autoCompleteBank);
        Mt.pick(bank, "HDFC Bank");
        ((EditText) add.findViewById(R.id.acno)).setText("987654321098");
        return add;
    }

    @Test
    public void recipientConfirmedWithTheSendersOtpIsAddedAndListed() {
        IPAddRecipient add = open();
        // The IFSC must be filled by picking the bank alone.
        assertEquals("HDFC0000001", ((EditText) add.findViewById(R.id.ifsc)).getText().toString());
        ((EditText) add.findViewById(R.id.rec_name)).setText("Sita Devi");
        ((EditText) add.findViewById(R.id.rec_mobno)).setText("9833333333");
        add.findViewById(R.id.btnSubmit).performClick();
        // No dialog precedes the OTP dialog here, so null is passed to the wait.
        Dialog otp = Mt.awaitDialog(null);
        ((EditText) otp.findViewById(R.id.benOTP)).setText(portal.state.otps.get(MtBHandlers.SENDER));

        Dialog added = Mt.clickForDialog(otp.findViewById(R.id.bottomDialog_submit));
        assertTrue(Mt.text(added), Mt.text(added).contains("Beneficiary added successfully"));
        Mt.press(added, com.norvalia.R.id.btn_ok);

        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        MtBHandlers.Recipient r = Mt.part(portal).customer(MtBHandlers.IP, MtBHandlers.SENDER).recipients.get(1);
        assertEquals("987654321098", r.accountNo);
        assertTrue(r.active);
    }

    @Test
    public void verifyingTheAccountFillsTheHoldersNameAndChargesTheMember() {
        IPAddRecipient add = open();

        Dialog verified = Mt.clickForDialog(add.findViewById(R.id.btnVerify));

        assertTrue(Mt.text(verified), Mt.text(verified).contains("SITA DEVI"));
        // Verification must also copy the holder's name into the name field, not only show it in
        // the dialog.
        assertEquals("SITA DEVI", ((EditText) add.findViewById(R.id.rec_name)).getText().toString());
        // 5000 less one verification charge: a single verify debits the member once.
        assertEquals(5000 - MtBHandlers.VERIFY_CHARGE, Mt.retailer(portal).balance, 0.001);
    }

    @Test
    public void accountChangedAfterVerifyingIsNotAddedAsVerified() {
        IPAddRecipient add = open();
        // Verifies 987654321098 first; the account is then replaced before submitting.
        assertTrue(Mt.text(Mt.clickForDialog(add.findViewById(R.id.btnVerify))).contains("SITA DEVI"));
        ((EditText) add.findViewById(R.id.acno)).setText("555566667777");
        ((EditText) add.findViewById(R.id.rec_mobno)).setText("9833333333");
        Mt.clickForDialog(add.findViewById(R.id.btnSubmit));

        MtBHandlers.Recipient r = Mt.part(portal).customer(MtBHandlers.IP, MtBHandlers.SENDER).recipients.get(1);
        assertEquals("555566667777", r.accountNo);
        // The stored account is the new one. It must not carry the verified mark earned by the old
        // account.
        assertFalse(r.accountVerified);
    }

    @Test
    public void emptyAccountNumberAndUnknownAccountAreRefused() {
        IPAddRecipient add = open();
        ((EditText) add.findViewById(R.id.acno)).setText("");
        assertTrue(Mt.text(Mt.clickForDialog(add.findViewById(R.id.btnVerify))).contains("Please Enter Account No"));

        ((EditText) add.findViewById(R.id.acno)).setText("000011112222");
        Dialog unknown = Mt.clickForDialog(add.findViewById(R.id.btnVerify));
        assertTrue(Mt.text(unknown), Mt.text(unknown).contains("Invalid account number"));
        // The balance stays at 5000: neither the empty nor the unknown account was charged.
        assertEquals(5000, Mt.retailer(portal).balance, 0.001);
    }
}
