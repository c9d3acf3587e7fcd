/*
 * Tests the InstantPay payout report and refund. setUp records a 1000 transfer for the fixed
 * sender and keeps the member and the transaction. card() waits until a screen's pager shows a
 * page and returns a view from the first card. The report test filters by sender, opens
 * IPPayoutMTReportStatus and checks the card's id and status answer. The refund screen shows its
 * cards itself: one test refunds a failed transfer from there, and another searches an unknown
 * sender.
 */
package com.solritra.instantpayoutdmr;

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

/** InstantPay payout report (→ IPPayoutMTReportStatus) and refund (IPPayoutMTRefund's own cards); the card's check refunds a failed transfer. */
@RunWith(RobolectricTestRunner.class)
public class IPPayoutMTReportTest {

    private Portal portal;
    private State.Member m;
    private State.Txn txn;

    @Before
    public void setUp() {
        portal = Mt.signedIn();
        m = Mt.retailer(portal);
        MtBHandlers.Customer c = Mt.part(portal).customer(MtBHandlers.IPBP, MtBHandlers.SENDER);
        txn = Mt.part(portal).transfer(m, c, c.recipients.get(0), 1000, true);
    }

    /**
     * Lays out screen until its pager has a page, then looks id up in the first card. Both the
     * status screen and the refund screen use it.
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
    public void reportShowsTheTransferWithItsStatus() {
        IPPayoutMTReport report = Mt.fromHome("IPPayoutMTHomePage", R.id.layout_reort, IPPayoutMTReport.class, "activity_name", "Homepage");
        ((EditText) report.findViewById(R.id.senderMob)).setText(MtBHandlers.SENDER);
        report.findViewById(R.id.btn_trnreport).performClick();
        // The report screen hands off to a separate status screen; the refund screen below does
        // not.
        IPPayoutMTReportStatus status = Mt.next(report, IPPayoutMTReportStatus.class);

        assertEquals(txn.id, ((TextView) card(status, R.id.mt_trnid)).getText().toString());
        Dialog answer = Mt.clickForDialog(card(status, R.id.loading_btn));
        assertTrue(Mt.text(answer), Mt.text(answer).contains("is successful"));
    }

    @Test
    public void refundOfAFailedTransferCreditsTheMember() {
        // Marked failed before the screen opens, so the card's check answers with a refund instead
        // of success.
        txn.status = "Failed";
        double before = m.balance;
        IPPayoutMTRefund refund = Mt.fromHome("IPPayoutMTHomePage", R.id.layout_refund, IPPayoutMTRefund.class);
        ((EditText) refund.findViewById(R.id.senderMob)).setText(MtBHandlers.SENDER);
        refund.findViewById(R.id.btn_trnreport).performClick();

        Dialog answer = Mt.clickForDialog(card(refund, R.id.loading_btn));

        assertTrue(Mt.text(answer), Mt.text(answer).contains("refunded to your wallet"));
        assertEquals("Refunded", txn.status);
        // The expected credit is 1000 + 10 = 1010, ten more than the transfer amount.
        assertEquals(before + 1010, m.balance, 0.001);
    }

    @Test
    public void noTransferOfThatSenderIsReported() {
        IPPayoutMTRefund refund = Mt.fromHome("IPPayoutMTHomePage", R.id.layout_refund, IPPayoutMTRefund.class);
        ((EditText) refund.findViewById(R.id.senderMob)).setText("9899999999");
        Dialog none = Mt.clickForDialog(refund.findViewById(R.id.btn_trnreport));
        assertTrue(Mt.text(none), Mt.text(none).contains("No Record Found"));
    }
}
