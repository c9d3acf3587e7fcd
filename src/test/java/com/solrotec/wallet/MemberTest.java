/*
 * Drives the distributor's down-line screens under Robolectric, using the Portal that
 * Wallet.signedIn returns. Each test signs in through Wallet and seeds records, either through the
 * screens or by posting SOAP bodies with Screens.soap. It then opens a screen with Screens.menu or
 * Screens.report and Screens.next, and reads rows and totals back with row and text. Some tests
 * also check Portal state directly through p.state.records and byCode. Others replace a service's
 * handler with p.soap so that chosen calls fail, and then check how the screen recovers.
 */
package com.solrotec.wallet;

import static com.solrotec.Screens.click;
import static com.solrotec.Screens.dialogWith;
import static com.solrotec.Screens.row;
import static com.solrotec.Screens.text;
import static com.solrotec.Screens.type;
import static com.solrotec.wallet.Wallet.dialogSaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.norvalia.BasePage;
import com.norvalia.TestSupport;
import com.solrotec.MemberDiscLedgerReport;
import com.solrotec.MemberDiscLedgerReportInput;
import com.solrotec.MemberLedger;
import com.solrotec.MemberLedgerReport;
import com.solrotec.MemberList;
import com.solrotec.MemberOutstanding;
import com.solrotec.R;
import com.solrotec.Screens;
import com.solrotec.VoucherEntry;
import com.solrotec.VoucherReportsInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.Portal;

/** The distributor's down-line: vouchers, the member list, outstanding, ledgers; a member's discount ledger. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {

    @Test
    public void voucherEnteredIsListedAndDeleted() {
        // The returned Portal is kept so the test can later read the stored voucher number and
        // check that the voucher records have been emptied.
        Portal p = Wallet.signedIn(Wallet.DIST);
        VoucherEntry entry = Screens.next(Screens.menu(R.string.txt_voucher), VoucherEntry.class);
        Wallet.pickMember(entry, R.id.autoCompleteTextView1, "Ravi Mobile Shop");
        // The test waits for topup_layout2 to show after the member is picked, so the amount and
        // remarks are typed only after the screen has reacted to the pick.
        TestSupport.idleUntil(() -> entry.findViewById(R.id.topup_layout2).getVisibility() == View.VISIBLE);
        type(entry, R.id.voucher_amount, "300");
        type(entry, R.id.voucher_remarks, "Cash received");
        click(entry, R.id.voucher_button);
        dialogSaying("Voucher saved successfully");
        // The voucher number is assigned by the portal, so it is read from the first stored
        // voucher record and compared later with the report row.
        String no = p.state.records("voucher").get(0).get("VOUCHERNO");
        Wallet.closeDialogs();

        // removeVoucher leads from the entry screen to VoucherReportsInput, where the saved
        // voucher is found and cancelled.
        click(entry, R.id.removeVoucher);
        VoucherReportsInput report = Screens.next(entry, VoucherReportsInput.class);
        click(report, R.id.btn_ledgerSubmit);
        View voucher = row(report, R.id.listTrnReport, 0);
        assertEquals(no, text(voucher, R.id.voucherNo));
        assertEquals("Ravi Mobile Shop", text(voucher, R.id.firmname));
        assertEquals("Cash received", text(voucher, R.id.remarks));
        // With the one 300 voucher listed, the total reads 300.00; after the delete it is parsed
        // as a number instead of compared as text, so any formatting of zero passes.
        assertEquals("300.00", text(report, R.id.tv_total));

        click(voucher, R.id.cancel_voucher);
        // Cancelling needs a confirmation: the delete message appears only after btn_ok in the
        // confirmation dialog is clicked.
        click(dialogWith(R.id.btn_ok), R.id.btn_ok);
        dialogSaying("Voucher deleted successfully");
        assertTrue(p.state.records("voucher").isEmpty());
        assertEquals(0.0, Double.parseDouble(text(report, R.id.tv_total)), 0.001);
    }

    @Test
    public void voucherReportWithTheMemberClearedListsEveryMember() throws Exception {
        Wallet.signedIn(Wallet.DIST);
        // Two vouchers are posted straight to MemberVoucherEntry, 300 for RT0003 and 200 for
        // RT0004, so the report has two members to list.
        Screens.soap("MemberVoucherEntry", "<REQTYPE>MVE</REQTYPE><MEMBERCODE>RT0003</MEMBERCODE><REFNO></REFNO><AMOUNT>300</AMOUNT>"
                + "<VDATE></VDATE><REMARKS>Cash</REMARKS><WT>1</WT>");
        Screens.soap("MemberVoucherEntry", "<REQTYPE>MVE</REQTYPE><MEMBERCODE>RT0004</MEMBERCODE><REFNO></REFNO><AMOUNT>200</AMOUNT>"
                + "<VDATE></VDATE><REMARKS>Cash</REMARKS><WT>1</WT>");
        VoucherReportsInput report = Screens.next(Screens.report(R.string.txt_vouchersummary), VoucherReportsInput.class);
        Wallet.pickMember(report, R.id.autoCompleteTextView1, "Ravi Mobile Shop");
        // Picking a member and then clearing the field leaves no member filter, so the report must
        // list both vouchers and total 300 + 200 = 500.00.
        type(report, R.id.autoCompleteTextView1, "");
        click(report, R.id.btn_ledgerSubmit);
        // Asking for row 1 makes the test depend on a second row being shown.
        row(report, R.id.listTrnReport, 1);
        assertEquals("500.00", text(report, R.id.tv_total));
    }

    @Test
    public void voucherReportAndDeleteThatFailCloseTheWaitDialog() throws Exception {
        Portal p = Wallet.signedIn(Wallet.DIST);
        Screens.soap("MemberVoucherEntry", "<REQTYPE>MVE</REQTYPE><MEMBERCODE>RT0003</MEMBERCODE><REFNO></REFNO><AMOUNT>300</AMOUNT>"
                + "<VDATE></VDATE><REMARKS>Cash</REMARKS><WT>1</WT>");
        // down is a one-element array so the lambda can change it.
        boolean[] down = {true};
        p.soap("GetVoucherReport", "VREP", r -> {
            // On the first call, down is true; the same expression sets it to false and throws.
            // Every later call sees false and returns null, so only the first report request
            // fails.
            if (down[0] && !(down[0] = false)) throw new IllegalStateException("down");
            return null;
        });
        VoucherReportsInput report = Screens.next(Screens.report(R.string.txt_vouchersummary), VoucherReportsInput.class);
        click(report, R.id.btn_ledgerSubmit);
        dialogSaying("Unable to fetch voucher report");
        // After the failure the wait dialog must be gone; showProgressDialogrunng tells whether it
        // is still up.
        assertFalse(BasePage.showProgressDialogrunng());
        Wallet.closeDialogs();

        // The second submit reaches the handler that no longer throws, so row 0 exists and its
        // cancel button can be used.
        click(report, R.id.btn_ledgerSubmit);
        View voucher = row(report, R.id.listTrnReport, 0);
        int[] deletes = {0};
        // a reply that holds no JSON, then no reply at all
        p.soap("DeleteVoucherEntry", "DVE", r -> {
            // deletes counts calls: call 1 returns non-JSON text, call 2 throws, and any later
            // call returns null.
            if (++deletes[0] == 1) return "Service unavailable";
            if (deletes[0] == 2) throw new IllegalStateException("down");
            return null;
        });
        click(voucher, R.id.cancel_voucher);
        click(dialogWith(R.id.btn_ok), R.id.btn_ok);
        // The non-JSON reply shows as Data Parsing Error, while the thrown one shows the
        // checkinternet string.
        dialogSaying("Data Parsing Error");
        Wallet.closeDialogs();
        click(voucher, R.id.cancel_voucher);
        click(dialogWith(R.id.btn_ok), R.id.btn_ok);
        dialogSaying(Screens.s(R.string.checkinternet));
        assertFalse(BasePage.showProgressDialogrunng());
        // Neither failed delete removed the stored voucher, so one record is left.
        assertEquals(1, p.state.records("voucher").size());
    }

    @Test
    public void memberListShowsTheDownLine() {
        Wallet.signedIn(Wallet.DIST);
        // The member list loads on opening; no submit is clicked.
        MemberList list = Screens.next(Screens.report(R.string.lbl_memberlst), MemberList.class);
        // Rows are checked in order: the member code of row 0, the firm name of row 1 and the
        // mobile number of row 2.
        assertEquals("RT0003", text(row(list, R.id.listTrnReport, 0), R.id.membercode));
        assertEquals("Sunita Stores", text(row(list, R.id.listTrnReport, 1), R.id.firmname));
        assertEquals("9000000005", text(row(list, R.id.listTrnReport, 2), R.id.mobNo));
    }

    @Test
    public void outstandingIsTopupsLessVouchers() throws Exception {
        Wallet.signedIn(Wallet.DIST);
        // A 1000 top-up and a 400 voucher for RT0003 give a refill of 1000.00, received 400.00 and
        // outstanding 1000 - 400 = 600.00.
        Screens.soap("TopupTransfer", "<REQTYPE>TOPUP</REQTYPE><MEMBERCODE>RT0003</MEMBERCODE><AMOUNT>1000</AMOUNT><WT>1</WT><GV>0</GV>");
        Screens.soap("MemberVoucherEntry", "<REQTYPE>MVE</REQTYPE><MEMBERCODE>RT0003</MEMBERCODE><REFNO></REFNO><AMOUNT>400</AMOUNT>"
                + "<VDATE></VDATE><REMARKS>Cash</REMARKS><WT>1</WT>");

        MemberOutstanding screen = Screens.next(Screens.report(R.string.moutstanding), MemberOutstanding.class);
        ListView list = screen.findViewById(R.id.listMoutstanding);
        // ListView creates its row views only during layout, so the list is laid out before
        // getChildAt(0) is used.
        Screens.layout(list);
        View ravi = list.getChildAt(0);
        assertEquals("RT0003", text(ravi, R.id.mcode));
        assertEquals("1000.00", text(ravi, R.id.refillValue));
        assertEquals("400.00", text(ravi, R.id.receivedValue));
        assertEquals("600.00", text(ravi, R.id.outstandingValue));
        // The screen's total also reads 600.00, matching the one row checked.
        assertEquals("600.00", text(screen, R.id.txt_ttloutstanding));
    }

    @Test
    public void memberLedgerShowsTheTopupBothWays() throws Exception {
        Portal p = Wallet.signedIn(Wallet.DIST);
        // A 750 top-up from the signed-in distributor to RT0004 should appear as a credit in
        // RT0004's ledger and as a debit in the distributor's own.
        Screens.soap("TopupTransfer", "<REQTYPE>TOPUP</REQTYPE><MEMBERCODE>RT0004</MEMBERCODE><AMOUNT>750</AMOUNT><WT>1</WT><GV>0</GV>");

        MemberLedger ledger = Screens.next(Screens.report(R.string.lbl_memberledger), MemberLedger.class);
        Wallet.pickMember(ledger, R.id.autoCompleteTextView1, "Sunita Stores");
        // a name typed over the picked one is not the picked member
        type(ledger, R.id.autoCompleteTextView1, "Ravi Mobile Shop");
        // Submitting with the retyped name must be refused with Firm name is not Valid; picking
        // the member again lets the next submit through.
        click(ledger, R.id.btn_ledgerSubmit);
        Wallet.dialogSaying("Firm name is not Valid");
        Wallet.closeDialogs();
        Wallet.pickMember(ledger, R.id.autoCompleteTextView1, "Sunita Stores");
        click(ledger, R.id.btn_ledgerSubmit);
        MemberLedgerReport report = Screens.next(ledger, MemberLedgerReport.class);
        View topup = row(report, R.id.listmLedger, 0);
        assertTrue(text(topup, R.id.particulars).startsWith("Topup DT0002"));
        assertEquals("750.00", text(topup, R.id.credit));
        // A 1950.50 balance after a 750.00 credit means RT0004 held 1200.50 before the top-up.
        assertEquals("1950.50", text(topup, R.id.bal));
        // the distributor's own ledger has the same top-up as a debit
        String own = Screens.soap("GetMemberLedger", "<REQTYPE>LEDGER</REQTYPE><MEMBERCODE></MEMBERCODE><FDT></FDT><TDT></TDT><WT>1</WT>");
        // The JSON reply is searched as text for particulars starting Topup RT0004 and a debit of
        // 750.00; the reply is the assertion message, so a failure prints it.
        assertTrue(own, own.contains("\"PARTICULARS\":\"Topup RT0004") && own.contains("\"DRAMT\":\"750.00\""));
        // DT0002 ends at 24250.00, so it held 25000.00 before paying out the 750.
        assertEquals(24250.00, p.state.byCode("DT0002").balance, 0.001);
    }

    @Test
    public void discountLedgerShowsTheDiscountEarned() throws Exception {
        Wallet.signedIn(Wallet.RETAILER);
        // A 500 recharge by the retailer earns a 5.00 discount, 1% of the amount; the ledger
        // balance of 17.50 puts the earlier discount balance at 12.50.
        Screens.soap("MobileRecharge", "<REQTYPE>MRCH</REQTYPE><OPCODE>AT</OPCODE><CMOBNO>9812345670</CMOBNO><AMT>500</AMT><STV>0</STV>");

        MemberDiscLedgerReportInput input = Screens.next(Screens.report(R.string.lbl_memberdiscledger), MemberDiscLedgerReportInput.class);
        // The report is submitted without choosing dates, and its first row is the discount just
        // earned.
        click(input, R.id.btn_ledgerSubmit);
        View earned = row(Screens.next(input, MemberDiscLedgerReport.class), R.id.listmLedger, 0);
        assertTrue(text(earned, R.id.particulars).startsWith("Discount on Airtel 9812345670"));
        assertEquals("5.00", text(earned, R.id.credit));
        assertEquals("17.50", text(earned, R.id.bal));
    }
}
