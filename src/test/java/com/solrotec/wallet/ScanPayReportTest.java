/*
 * Checks that the scan-and-pay report keeps only one member's scan payments within a chosen date
 * range, newest first. paid() writes debits straight into the portal state with a payee name and a
 * fixed timestamp. date() sets the from and to fields through their date pickers. The test then
 * requests the report and reads its rows. A second query over days with no payments checks that
 * the portal's message is shown and the earlier rows disappear.
 */
package com.solrotec.wallet;

import static com.solrotec.Screens.click;
import static com.solrotec.Screens.row;
import static com.solrotec.Screens.text;
import static com.solrotec.wallet.Wallet.dialogSaying;
import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.TestSupport;
import com.solrotec.R;
import com.solrotec.ScanQRPayReportInput;
import com.solrotec.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import portal.Portal;
import portal.ScanPayHandlers;
import portal.State;

/** The report tab's scan-and-pay report. */
@RunWith(RobolectricTestRunner.class)
public class ScanPayReportTest {

    private static void paid(Portal p, String mobile, String service, double amount, String vpa, String payee, String date) {
        // The debit goes through the state. The payee name is then stored under PNM, and the date
        // is overwritten so the range filter works on known days.
        State.Txn t = p.state.debit(p.state.byMobile(mobile), amount, service, vpa);
        t.extra.put("PNM", payee);
        t.date = date;
    }

    /** Taps the date field and picks the day in its date picker. */
    private static void date(ScanQRPayReportInput screen, int field, int year, int month, int day) {
        click(screen, field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run from 0, so the 1-based month given here is lowered by one, and 3
        // selects March.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the picker has closed before the caller taps the next field or button.
        TestSupport.idleUntil(() -> !picker.isShowing());
    }

    @Test
    public void listsTheMembersScanPaymentsOfTheChosenDays() {
        Portal p = Wallet.signedIn(Wallet.RETAILER);
        // Only the first two payments match: the 20 March one is past 15 March, the Airtel one is
        // another service, and the last belongs to the distributor.
        paid(p, Wallet.RETAILER, ScanPayHandlers.SERVICE, 120, "asha@okbank", "Asha Stores", "12/03/2024 10:15:00");
        paid(p, Wallet.RETAILER, ScanPayHandlers.SERVICE, 80, "ravi.tea@upi", "Ravi Tea", "14/03/2024 18:40:00");
        paid(p, Wallet.RETAILER, ScanPayHandlers.SERVICE, 50, "late@upi", "Too Late", "20/03/2024 09:00:00");
        paid(p, Wallet.RETAILER, "Airtel", 99, "9876543210", "", "13/03/2024 11:00:00");
        paid(p, Wallet.DIST, ScanPayHandlers.SERVICE, 70, "other@upi", "Other Member", "13/03/2024 12:00:00");

        ScanQRPayReportInput report = Screens.next(Screens.report(R.string.scanpayreport), ScanQRPayReportInput.class);
        date(report, R.id.setTrnFromdate, 2024, 3, 10);
        date(report, R.id.setTrnTodate, 2024, 3, 15);
        click(report, R.id.btn_trnreport);
        // Rows come newest first, so 14 March is at index 0 and 12 March at index 1.
        View older = row(report, R.id.listTrnReport, 1), newest = row(report, R.id.listTrnReport, 0);
        RecyclerView list = report.findViewById(R.id.listTrnReport);
        // A count of 2 confirms that all three excluded payments were left out.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Ravi Tea", text(newest, R.id.tv_payee));
        assertEquals("ravi.tea@upi", text(newest, R.id.tv_vpa));
        assertEquals("Rs : 80.00", text(newest, R.id.tv_amount));
        assertEquals("Asha Stores", text(older, R.id.tv_payee));
        assertEquals("Rs : 120.00", text(older, R.id.tv_amount));

        // Days without payments: the portal's answer is shown and the earlier rows go.
        date(report, R.id.setTrnFromdate, 2024, 1, 1);
        date(report, R.id.setTrnTodate, 2024, 1, 31);
        click(report, R.id.btn_trnreport);
        dialogSaying("No record found");
        // The list empties after the dialog appears, so the test waits for the count to reach 0
        // instead of reading it once.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 0);
    }
}
