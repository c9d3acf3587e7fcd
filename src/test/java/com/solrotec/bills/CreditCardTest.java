/*
 * Drives the credit-card bill screens under Robolectric against the in-process portal that
 * Bills.signedIn returns, then reads that portal's state (OTPs, transactions, the retailer's
 * balance) to check what each screen did. Each test signs in afresh and opens a screen through
 * Screens.menu or Screens.report. It fills the form by view id and answers the message dialogs
 * that Bills finds. Balances are checked against a starting wallet of 5000.00, so a route's charge
 * shows as the gap between the amount typed and the amount debited.
 */
package com.solrotec.bills;

import static com.solrotec.Screens.click;
import static com.solrotec.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.norvalia.BasePage;
import com.norvalia.TestSupport;
import com.solrotec.CashfreeCreditCardActivity;
import com.solrotec.CreditCardRefund;
import com.solrotec.CreditcardPayment;
import com.solrotec.IPCreditCardActivity;
import com.solrotec.IPCreditCardReport;
import com.solrotec.IPCreditReportStatus;
import com.solrotec.R;
import com.solrotec.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import portal.Portal;
import portal.State;

/** Credit-card bill payments of the three routes, the refund of a failed one, and the InstantPay report. */
@RunWith(RobolectricTestRunner.class)
public class CreditCardTest {

    @Test
    public void cardBillIsPaidWithTheCustomersOtp() {
        Portal p = Bills.signedIn();
        CreditcardPayment pay = Screens.next(Screens.menu(R.string.credicardbill), CreditcardPayment.class);
        type(pay, R.id.edt_ccnumber, "4111111111111111");
        Bills.choose(pay.findViewById(R.id.sp_paymentOption), "IMPS");
        type(pay, R.id.edt_chn, "Meena Shah");
        type(pay, R.id.edt_mobno, "9000000077");
        type(pay, R.id.edt_amt, "2000");
        type(pay, R.id.edt_remarks, "March bill");
        click(pay, R.id.btn_payment);

        // The payment opens a dialog holding the OTP verify button. The OTP typed is the one the
        // portal recorded for the mobile number entered above, so the two numbers must match.
        View otp = Screens.dialogWith(R.id.btnVerify);
        type(otp, R.id.otp, p.state.otps.get("9000000077"));
        click(otp, R.id.btnVerify);
        // The success message masks the card to its first and last four digits and shows the
        // amount with two decimals.
        assertTrue(Bills.message("Txn No").startsWith("Credit card bill of Rs 2000.00 paid to card 4111 XXXX XXXX 1111 by IMPS"));
        // 2020.00 is debited for a 2000 bill, so this route's charge is the 20.00 above the bill
        // amount.
        assertEquals(5000.00 - 2020.00, Bills.retailer().balance, 0.001);
    }

    @Test
    public void failedCardPaymentIsRefundedWithTheOtp() {
        Portal p = Bills.signedIn();
        Activity tab = Screens.report(R.string.creditcardreport);
        // The report tab first shows a choice dialog as a fragment tagged dialog. Waiting for it
        // avoids reading a fragment the looper has not yet added.
        TestSupport.idleUntil(() -> tab.getFragmentManager().findFragmentByTag("dialog") != null);
        Dialog choice = ((DialogFragment) tab.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        ListView list = choice.findViewById(R.id.dialoglist);
        // A ListView has no child views until it is laid out, so without this step getChildAt
        // would return null.
        Screens.layout(list);
        // Position 1 of the choice list is the entry that leads to the refund screen.
        list.performItemClick(list.getChildAt(1), 1, 1);
        CreditCardRefund refund = Screens.next(tab, CreditCardRefund.class);

        View row = Screens.row(refund, R.id.recyclerview, 0);
        assertEquals("Failed", Screens.text(row, R.id.trnstatus));
        String trn = Screens.text(row, R.id.trnid);
        // a reply that holds no JSON is reported, and the OTP can be asked for again
        boolean[] down = {true};
        // An array holds the flag because a lambda can only capture effectively final locals.
        // Flipping its element changes the handler's reply between the two taps.
        p.soap("PSCC_RefundGenOTP", "PSCRGO", r -> down[0] ? "Service unavailable" : null);
        click(row, R.id.txt_genrateotp);
        Bills.message(Screens.s(R.string.trnnotfound));
        Bills.answer(R.id.btn_ok);
        // With the flag cleared the handler returns null, and the second request gets the
        // OTP-generated message; that reply also makes the OTP submit button visible.
        down[0] = false;
        click(row, R.id.txt_genrateotp);
        Bills.message(Screens.s(R.string.otpgenerate));
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_otp).getVisibility());
        type(row, R.id.edit_otp, p.state.otps.get("9000000077"));
        click(row, R.id.btn_otp);
        // The seeded failed transaction is refunded in full, 1510.00, which takes the 5000.00
        // start to the 6510.00 checked below.
        assertEquals("Refund of Rs 1510.00 for Txn No " + trn + " credited to your wallet", Bills.message("Refund of"));
        assertEquals("Refunded", p.state.txn(trn).status);
        assertEquals(6510.00, Bills.retailer().balance, 0.001);
    }

    @Test
    public void refundListThatFailsToLoadSaysSo() {
        Portal p = Bills.signedIn();
        // Every refund-report request throws, so the refund screen must fall back to the
        // check-internet message.
        p.soap("PSCC_TrnRefundReport", "PSCTRP", r -> {
            throw new IllegalStateException("down");
        });
        Activity tab = Screens.report(R.string.creditcardreport);
        TestSupport.idleUntil(() -> tab.getFragmentManager().findFragmentByTag("dialog") != null);
        ListView list = ((DialogFragment) tab.getFragmentManager().findFragmentByTag("dialog")).getDialog().findViewById(R.id.dialoglist);
        Screens.layout(list);
        list.performItemClick(list.getChildAt(1), 1, 1);
        Screens.next(tab, CreditCardRefund.class);
        Bills.message(Screens.s(R.string.checkinternet));
        // The failure path must also dismiss the wait dialog, which showProgressDialogrunng would
        // otherwise report as still running.
        assertFalse(BasePage.showProgressDialogrunng());
    }

    @Test
    public void cashfreeCardBillIsPaidToTheChosenBank() {
        Bills.signedIn();
        CashfreeCreditCardActivity pay = Screens.next(Screens.menu(R.string.ccbillpay), CashfreeCreditCardActivity.class);
        AutoCompleteTextView bank = pay.findViewById(R.id.sp_selectbank);
        // The bank field's adapter is set only after the screen loads its banks, so the test waits
        // before typing a filter into it.
        TestSupport.idleUntil(() -> bank.getAdapter() != null);
        bank.setText("SBI");
        // Typing filters the suggestions, and waiting for a single match makes position 0 the
        // typed bank.
        TestSupport.idleUntil(() -> bank.getAdapter().getCount() == 1);
        // The item listener is called directly, as a tap on the lone suggestion would call it, so
        // the bank counts as picked from the list.
        bank.getOnItemClickListener().onItemClick(null, bank, 0, 0);
        type(pay, R.id.et_cardno, "5555555555554444");
        type(pay, R.id.et_cardhname, "Ravi Kulkarni");
        type(pay, R.id.et_mobno, "9000000088");
        type(pay, R.id.et_amount, "1500");
        click(pay, R.id.btnSubmit);
        // The confirmation echoes the full card number, and answering OK sends the payment.
        Bills.message("Card Number :5555555555554444");
        Bills.answer(R.id.btn_ok);
        Bills.shown("Credit card bill of Rs 1500.00 paid to SBI Card card 5555 XXXX XXXX 4444. Charge Rs 15.00");
        // 3485.00 is 5000.00 less the 1500.00 bill and its 15.00 charge.
        assertEquals(3485.00, Bills.retailer().balance, 0.001);

        // after OK a bank typed but not picked from the list is refused, not paid to the last bank
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The form is reset after OK, and the cleared bank field is the sign the test waits for.
        TestSupport.idleUntil(() -> bank.getText().length() == 0);
        bank.setText("HDFC");
        type(pay, R.id.et_cardno, "5555555555554444");
        type(pay, R.id.et_cardhname, "Ravi Kulkarni");
        type(pay, R.id.et_mobno, "9000000088");
        type(pay, R.id.et_amount, "1500");
        click(pay, R.id.btnSubmit);
        Bills.message(Screens.s(R.string.plsselectbank));
    }

    @Test
    public void instantPayCardBillShowsInItsReport() {
        Portal p = Bills.signedIn();
        IPCreditCardActivity pay = Screens.next(Screens.menu(R.string.ccbillpay3), IPCreditCardActivity.class);
        type(pay, R.id.edt_ccnumber, "4111111111111111");
        type(pay, R.id.edt_chn, "Meena Shah");
        type(pay, R.id.edt_mobno, "9000000077");
        type(pay, R.id.edt_amt, "3000");
        type(pay, R.id.edt_remarks, "April bill");
        click(pay, R.id.btn_payment);
        // The confirmation shows a 30.00 charge on 3000, one per cent, and a total of 3030.00.
        assertTrue(Bills.message("Charge : Rs 30.00").contains("Total : Rs 3030.00"));
        Bills.answer(R.id.btn_ok);
        Bills.message("Txn No");
        // The first transaction listed for the retailer is taken as this payment, and its amount
        // includes the charge.
        State.Txn t = p.state.txnsOf(Bills.retailer()).get(0);
        assertEquals(3030.00, t.amount, 0.001);

        IPCreditCardReport report = Screens.next(Screens.report(R.string.ipcredicardreport), IPCreditCardReport.class);
        click(report, R.id.btn_trnreport);
        // The report button leads to the status list, whose first row must be this same
        // transaction, with the masked card and a success status.
        View row = Screens.row(Screens.next(report, IPCreditReportStatus.class), R.id.recyclerview, 0);
        assertEquals(t.id, Screens.text(row, R.id.trnid));
        assertEquals("4111 XXXX XXXX 1111", Screens.text(row, R.id.cardno));
        assertEquals("Success", Screens.text(row, R.id.status));
    }
}
