/*
 * Tests the DMRCMN report and refund for route SPTP "2". setUp sets the static route, records a
 * 1200 transfer for the fixed sender and tags it with SPTP "2" in its extra map. The report tests
 * go from DMRCMNMTReport to a list screen whose first row must carry the transfer. A transfer
 * tagged with route "5" must not be found. The refund test marks the transfer failed, searches by
 * sender on the refund screen and checks the credit.
 */
package com.solritra.dmrcmnmoneytransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norvalia.Constants;
import com.norvalia.TestSupport;
import com.solritra.ipmoneytransfer.Mt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.MtBHandlers;
import portal.Portal;
import portal.State;

/** DMRCMN report (DMRCMNMTReport → DMRCMNReportList) and refund (DMRCMNBMTRefund), for the home's route SPTP 2. */
@RunWith(RobolectricTestRunner.class)
public class DMRCMNReportTest {

    private Portal portal;
    private State.Member m;
    private State.Txn txn;

    @Before
    public void setUp() {
        portal = Mt.signedIn();
        // Must match the transfer's SPTP tag set below; the report only finds transfers whose tag
        // equals the route the screens use.
        Constants.SPTP = "2";
        m = Mt.retailer(portal);
        MtBHandlers.Customer c = Mt.part(portal).customer(MtBHandlers.DMRCMN, MtBHandlers.SENDER);
        txn = Mt.part(portal).transfer(m, c, c.recipients.get(0), 1200, true);
        // Without this tag the transfer would not belong to route "2" and the report test would
        // find nothing.
        txn.extra.put("SPTP", "2");
    }

    @Test
    public void reportListsTheRoutesTransferAndItsStatus() {
        DMRCMNMTReport report = Mt.fromHome("DMRCMMoneyTransferHome", R.id.layout_reort, DMRCMNMTReport.class, "activity_name", "Homepage");
        report.findViewById(R.id.btn_trnreport).performClick();
        DMRCMNReportList list = Mt.next(report, DMRCMNReportList.class);
        RecyclerView rows = list.findViewById(R.id.rv_reports);

        // Row 0 must be this transfer, the only one the sender has on this route.
        assertEquals(txn.id, ((TextView) Mt.row(list, rows, 0, R.id.mt_trnid)).getText().toString());
        Dialog answer = Mt.clickForDialog(Mt.row(list, rows, 0, R.id.loading_btn));
        assertTrue(Mt.text(answer), Mt.text(answer).contains("is successful"));
    }

    @Test
    public void otherRoutesTransfersAreNotReported() {
        // Retagging the transfer to route "5" leaves route "2" with no transfers, so the search
        // must report "No Record Found".
        txn.extra.put("SPTP", "5");
        DMRCMNMTReport report = Mt.fromHome("DMRCMMoneyTransferHome", R.id.layout_reort, DMRCMNMTReport.class, "activity_name", "Homepage");
        Dialog none = Mt.clickForDialog(report.findViewById(R.id.btn_trnreport));
        assertTrue(Mt.text(none), Mt.text(none).contains("No Record Found"));
    }

    @Test
    public void refundOfAFailedTransferCreditsTheMember() {
        txn.status = "Failed";
        double before = m.balance;
        DMRCMNBMTRefund refund = Mt.fromHome("DMRCMMoneyTransferHome", R.id.layout_refund, DMRCMNBMTRefund.class);
        ((EditText) refund.findViewById(R.id.senderMob)).setText(MtBHandlers.SENDER);
        refund.findViewById(R.id.btn_trnreport).performClick();
        ViewPager pager = refund.findViewById(R.id.viewPager);
        // Unlike the report, the refund screen shows its cards in its own pager. The wait lays it
        // out until a first page exists.
        TestSupport.idleUntil(() -> {
            Mt.layout(refund);
            return pager.getChildCount() > 0;
        });
        View card = pager.getChildAt(0);

        Dialog answer = Mt.clickForDialog(card.findViewById(R.id.loading_btn));

        assertTrue(Mt.text(answer), Mt.text(answer).contains("refunded to your wallet"));
        assertEquals("Refunded", txn.status);
        // The expected credit is 1200 + 12 = 1212, twelve more than the transfer amount.
        assertEquals(before + 1212, m.balance, 0.001);
    }
}
