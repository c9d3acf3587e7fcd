/*
 * Opens report screens after signing in and checks their rows against what the portal's seed
 * holds, such as today's 1120.00 bill for consumer 170012345678. Input screens are submitted with
 * their defaults or a changed filter. The list screen that Screens.next returns is then read
 * through Screens.row and Screens.text. Error paths are set up on the portal's service handlers
 * before the screen asks. The earning, commission and discount screens are read from their
 * adapters once those are set.
 */
package com.solrotec.bills;

import static com.solrotec.Screens.click;
import static com.solrotec.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.TestSupport;
import com.solrotec.CommisionActivity;
import com.solrotec.DiscountMatrix;
import com.solrotec.EarningReport;
import com.solrotec.LastRecharge;
import com.solrotec.MyLedger;
import com.solrotec.MyLedgerReport;
import com.solrotec.OSerReport;
import com.solrotec.OSerRptInput;
import com.solrotec.R;
import com.solrotec.Screens;
import com.solrotec.TransactionReport;
import com.solrotec.TransactionReportInput;
import com.solrotec.TransactionStatus;
import com.solrotec.TransactionStatusReport;
import com.solrotec.UtilityReport;
import com.solrotec.UtilityReportStatus;
import com.solrotec.customdialogdiscountmatrixoption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.Portal;

/**
 * The report tab's reports of what the portal recorded (the seed has today's MSEDCL bill of Rs 1120,
 * pending, and older recharges), and the earning, commission and discount matrix screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    @Test
    public void transactionReportListsTodaysTransactionsOfTheOperatorAsked() {
        Bills.signedIn();
        TransactionReportInput input = Screens.next(Screens.report(R.string.trnreport), TransactionReportInput.class);
        // The input is submitted with its default filters, which bring up today's transactions.
        click(input, R.id.btn_trnreport);
        View row = Screens.row(Screens.next(input, TransactionReport.class), R.id.listTrnReport, 0);
        assertEquals("170012345678", Screens.text(row, R.id.mobNo));
        RecyclerView list = ((Activity) row.getContext()).findViewById(R.id.listTrnReport);
        // Only the seeded bill matches, so the list holds exactly one row.
        assertEquals(1, list.getAdapter().getItemCount());

        // An operator with nothing recorded today gives the no-record message instead of a list.
        Bills.choose(input.findViewById(R.id.trn_operator), "Airtel");
        click(input, R.id.btn_trnreport);
        Bills.message("No record found");
    }

    @Test
    public void reportsWhoseReplyHoldsNoJsonSayDataParsingError() {
        Portal p = Bills.signedIn();
        // TestSupport.downOnce is set for both report services before either screen asks, so each
        // screen's request reaches the parsing-error message.
        TestSupport.downOnce(p, "GetTransactionReport", "TRNREP");
        TestSupport.downOnce(p, "GetOfflineTransactionReport", "OFFTRNREP");
        TransactionReportInput input = Screens.next(Screens.report(R.string.trnreport), TransactionReportInput.class);
        click(input, R.id.btn_trnreport);
        Bills.message("Data Parsing Error");
        Bills.answer(R.id.btn_ok);

        // This input screen loads its list when it starts, so the error shows without any button
        // click.
        Screens.start(OSerRptInput.class);
        Bills.message("Data Parsing Error");
    }

    @Test
    public void transactionStatusFindsTheCustomersTransaction() {
        Bills.signedIn();
        TransactionStatus status = Screens.next(Screens.report(R.string.transactionstatus), TransactionStatus.class);
        type(status, R.id.trn_custMob, "9876500000");
        click(status, R.id.btn_trnstatus);
        // The search by customer mobile opens the status list, whose first row is the seeded
        // failed transaction for that number.
        View row = Screens.row(Screens.next(status, TransactionStatusReport.class), R.id.listTrnReport, 0);
        assertEquals("9876500000", Screens.text(row, R.id.mobNo));
        assertEquals("Failure", Screens.text(row, R.id.trnstatus));
    }

    @Test
    public void utilityAndOtherServiceReportsListTodaysBill() {
        Bills.signedIn();
        UtilityReport input = Screens.next(Screens.report(R.string.offlineservices), UtilityReport.class);
        click(input, R.id.btn_trnreport);
        View row = Screens.row(Screens.next(input, UtilityReportStatus.class), R.id.listTrnReport, 0);
        assertEquals("170012345678", Screens.text(row, R.id.cust_mobileno));
        assertEquals("Pending", Screens.text(row, R.id.status));

        // The other-services input lists rows as soon as it starts, and its first row is the same
        // 1120.00 bill. OSerReport is checked only for its title.
        OSerRptInput other = Screens.start(OSerRptInput.class);
        assertEquals("1120.00", Screens.text(Screens.row(other, R.id.listTrnReport, 0), R.id.amount));
        assertEquals(Screens.s(R.string.utility_service_report), Screens.text(Screens.start(OSerReport.class), R.id.title));
    }

    @Test
    public void lastRechargesAndTheLedgerShowTheRecordedTransactions() {
        Bills.signedIn();
        LastRecharge last = Screens.next(Screens.report(R.string.ministatement), LastRecharge.class);
        ListView recharges = last.findViewById(R.id.listLastRecharge);
        // Four recharges are seeded, and the texts of the first row include the seeded consumer
        // number.
        assertEquals(4, recharges.getAdapter().getCount());
        assertTrue(Screens.texts(recharges.getAdapter().getView(0, null, recharges)).contains("170012345678"));

        MyLedger ledger = Screens.next(Screens.report(R.string.lbl_myledger), MyLedger.class);
        click(ledger, R.id.btn_ledgerSubmit);
        View row = Screens.row(Screens.next(ledger, MyLedgerReport.class), R.id.listLedger, 0);
        // The ledger's first row is that bill, debited 1120.00, with 5000.00 shown as the balance.
        assertTrue(Screens.text(row, R.id.particulars).startsWith("MSEDCL 170012345678"));
        assertEquals("1120.00", Screens.text(row, R.id.debit));
        assertEquals("5000.00", Screens.text(row, R.id.bal));
    }

    @Test
    public void earningReportSumsTodaysRechargesAndDiscount() throws Exception {
        Bills.signedIn();
        // Two raw recharge requests of 300 and 200 go through the service before the screen opens,
        // which gives the 500.00 total.
        Screens.soap("MobileRecharge", "<REQTYPE>MRCH</REQTYPE><OPCODE>VF</OPCODE><CMOBNO>9898989898</CMOBNO><AMT>300</AMT><STV>0</STV>");
        Screens.soap("MobileRecharge", "<REQTYPE>MRCH</REQTYPE><OPCODE>VF</OPCODE><CMOBNO>9898989899</CMOBNO><AMT>200</AMT><STV>0</STV>");
        EarningReport earning = Screens.start(EarningReport.class);
        // The totals fill in only after the screen's request completes, so the test polls for the
        // amount before reading the discount. That discount, 5.00, is one per cent of 500.00.
        TestSupport.idleUntil(() -> Screens.text(earning, R.id.total_amount).equals("₹500.00"));
        assertEquals("₹5.00", Screens.text(earning, R.id.total_discount));
        assertEquals("₹0.00", Screens.text(earning, R.id.total_charge));
    }

    @Test
    public void commissionAndDiscountMatrixShowTheDiscountPerOperator() {
        Bills.signedIn();
        // the discount matrix option dialog's first entry, as it starts the commission screen
        Activity host = Screens.start(Activity.class);
        // The fragment is shown under the tag dialog, which is the tag the wait below looks up.
        new customdialogdiscountmatrixoption().show(host.getFragmentManager(), "dialog");
        TestSupport.idleUntil(() -> host.getFragmentManager().findFragmentByTag("dialog") != null);
        ListView options = ((android.app.DialogFragment) host.getFragmentManager().findFragmentByTag("dialog")).getDialog().findViewById(R.id.dialoglist);
        // Laying out the option list creates its child views so that position 0 can be clicked.
        Screens.layout(options);
        options.performItemClick(options.getChildAt(0), 0, 0);
        CommisionActivity commission = Screens.next(host, CommisionActivity.class);
        ExpandableListView groups = commission.findViewById(R.id.lvExp);
        // The expandable adapter is set after the commission data loads; group 0 then holds four
        // entries, the first at 1.00 %.
        TestSupport.idleUntil(() -> groups.getExpandableListAdapter() != null);
        assertEquals(4, groups.getExpandableListAdapter().getChildrenCount(0));
        View airtel = groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups);
        assertEquals("Airtel", Screens.text(airtel, R.id.service_name));
        assertEquals("1.00 %", Screens.text(airtel, R.id.discount));

        DiscountMatrix matrix = Screens.next(Screens.report(R.string.discount_matrix), DiscountMatrix.class);
        ListView rows = matrix.findViewById(R.id.discount_list);
        TestSupport.idleUntil(() -> rows.getAdapter() != null);
        // getView builds row 9 directly, so the check does not depend on which rows the list has
        // laid out.
        View msedcl = rows.getAdapter().getView(9, null, rows);
        assertEquals("MSEDCL", Screens.text(msedcl, R.id.service_name));
        assertEquals("0.50 %", Screens.text(msedcl, R.id.discount));
    }
}
