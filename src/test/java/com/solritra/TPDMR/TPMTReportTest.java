/*
 * Checks the TP transfer report. setUp records one 900 transfer for the fixed sender to the
 * sender's first recipient, and report() opens the report screen from the home tile with the extra
 * that marks the home as its caller. One test submits with no filter and waits for the details
 * pager to show a card. The card must name the transfer id, "Success" and "10.00". The other test
 * filters on a mobile with no transfers and expects the "No Record Found" dialog.
 */
package com.solritra.TPDMR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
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

/** TP transfer report (TPMTHomePage's report tile): TPMTReport opens TPMTReportDetails with one card per transfer. */
@RunWith(RobolectricTestRunner.class)
public class TPMTReportTest {

    private Portal portal;
    private State.Txn txn;

    @Before
    public void setUp() {
        portal = Mt.signedIn();
        MtBHandlers.Customer c = Mt.part(portal).customer(MtBHandlers.TP, MtBHandlers.SENDER);
        // txn is kept so the card can be matched by the id the portal gave this transfer.
        txn = Mt.part(portal).transfer(Mt.retailer(portal), c, c.recipients.get(0), 900, false);
    }

    private TPMTReport report() {
        return Mt.fromHome("TPMTHomePage", R.id.layout_reort, TPMTReport.class, "activity_name", "Homepage");
    }

    @Test
    public void reportShowsTheTransferWithItsStatusAndCharge() {
        TPMTReport report = report();
        report.findViewById(R.id.btnSubmit).performClick();
        TPMTReportDetails details = Mt.next(report, TPMTReportDetails.class);
        ViewPager pager = details.findViewById(R.id.viewPager);
        // The pager gets its pages only after a layout pass, so the wait keeps laying out the
        // screen until a first page exists. Child 0 is then this transfer's card.
        TestSupport.idleUntil(() -> {
            Mt.layout(details);
            return pager.getChildCount() > 0;
        });

        String card = Mt.text(pager.getChildAt(0));
        assertTrue(card, card.contains(txn.id));
        assertTrue(card, card.contains("Success"));
        assertTrue(card, card.contains("10.00"));
    }

    @Test
    public void filterOnAnotherSenderFindsNothing() {
        TPMTReport report = report();
        ((EditText) report.findViewById(R.id.senderMob)).setText("9899999999");
        Dialog none = Mt.clickForDialog(report.findViewById(R.id.btnSubmit));
        assertTrue(Mt.text(none), Mt.text(none).contains("No Record Found"));
    }
}
