/*
 * Tests the BankIT report and refund path. setUp records a 700 transfer for the fixed sender and
 * keeps the member and the transaction. search() presses the report button on a BankITRefund
 * screen and expects BankITRefundStatus to open. card() waits until that screen's pager shows a
 * page and returns a view from the first card. Because BankITReport is assigned to a BankITRefund,
 * both tests share search(). One test filters by sender mobile, the other by transaction id.
 */
package com.solritra.bankitdmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norvalia.TestSupport;
import com.solritra.ipmoneytransfer.Mt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.MtBHandlers;
import portal.Portal;
import portal.State;

/**
 * BankIT report and refund: the home's report tile starts BankITReport (BankITRefund's search), which
 * opens BankITRefundStatus, whose card asks the transfer's status and refunds a failed one.
 */
@RunWith(RobolectricTestRunner.class)
public class BankITReportTest {

    private Portal portal;
    private State.Member m;
    private State.Txn txn;

    @Before
    public void setUp() {
        portal = Mt.signedIn();
        m = Mt.retailer(portal);
        MtBHandlers.Customer c = Mt.part(portal).customer(MtBHandlers.BANKIT, MtBHandlers.SENDER);
        txn = Mt.part(portal).transfer(m, c, c.recipients.get(0), 700, true);
    }

    private BankITRefundStatus search(BankITRefund screen) {
        screen.findViewById(R.id.btn_trnreport).performClick();
        return Mt.next(screen, BankITRefundStatus.class);
    }

    /**
     * Each call waits again, laying out the screen until the pager has a page, then looks id up
     * inside the first card.
     */
    private static View card(Activity screen, int id) {
        ViewPager pager = screen.findViewById(R.id.viewPager);
        TestSupport.idleUntil(() -> {
            Mt.layout(screen);
            return pager.getChildCount() > 0;
        });
        return pager.getChildAt(0).findViewById(id);
    }

    @Test
    public void reportFromTheHomeListsTheTransferAndItsStatus() {
        BankITReport report = Mt.fromHome("BankITMoneyTransferHome", R.id.layout_reort, BankITReport.class, "activity_name", "Homepage");
        ((EditText) report.findViewById(R.id.senderMob)).setText(MtBHandlers.SENDER);
        BankITRefundStatus status = search(report);

        assertEquals(txn.id, ((TextView) card(status, R.id.mt_trnid)).getText().toString());
        Dialog answer = Mt.clickForDialog(card(status, R.id.loading_btn));
        assertTrue(Mt.text(answer), Mt.text(answer).contains("is successful"));
    }

    @Test
    public void refundOfAFailedTransferCreditsTheMember() {
        // The status is set before the screen opens, so the portal reports this transfer as failed
        // when asked.
        txn.status = "Failed";
        double before = m.balance;
        BankITRefund refund = Mt.fromHome("BankITMoneyTransferHome", R.id.layout_reort, BankITReport.class, "activity_name", "Homepage");
        ((EditText) refund.findViewById(R.id.mtTrnId)).setText(txn.id);
        BankITRefundStatus status = search(refund);

        Dialog answer = Mt.clickForDialog(card(status, R.id.loading_btn));

        assertTrue(Mt.text(answer), Mt.text(answer).contains("refunded to your wallet"));
        assertEquals("Refunded", txn.status);
        // The expected credit is 700 + 10 = 710, ten more than the transfer amount.
        assertEquals(before + 710, m.balance, 0.001);
        // A second check on the same card must not credit again; the portal answers that the
        // transfer was already refunded.
        Dialog again = Mt.clickForDialog(card(status, R.id.loading_btn));
        assertTrue(Mt.text(again), Mt.text(again).contains("already refunded"));
    }
}
