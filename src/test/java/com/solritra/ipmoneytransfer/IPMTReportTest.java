package com.solritra.ipmoneytransfer;

import static com.solrotec.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.MtBHandlers;
import portal.Portal;
import portal.State;

/**
 * InstantPay report (the home's report tile) and refund (the home's refund tile, after eKYC): the
 * search opens the transaction cards, whose button asks the transaction's status; a failed
 * transfer is refunded then.
 */
@RunWith(RobolectricTestRunner.class)
public class IPMTReportTest {

    /**
     * Rebuilt for each test by setUp; the refund test changes txn's status in the portal's state,
     * so no test depends on another.
     */
    private Portal portal;
    private State.Member m;
    private State.Txn txn;

    @Before
    public void setUp() {
        portal = Mt.signedIn();
        m = Mt.retailer(portal);
        MtBHandlers.Customer c = Mt.part(portal).customer(MtBHandlers.IP, MtBHandlers.SENDER);
        // The transfer the report and refund searches are expected to find, sent to the customer's
        // first recipient.
        txn = Mt.part(portal).transfer(m, c, c.recipients.get(0), 2000, true);
    }

    /**
     * ViewPager creates its pages only during layout, so each wait round lays the screen out until
     * a page exists; only page 0 is read, so the searched transfer must come first.
     */
    private static View card(android.app.Activity status, int id) {
        ViewPager pager = status.findViewById(R.id.viewPager);
        com.norvalia.TestSupport.idleUntil(() -> {
            Mt.layout(status);
            return pager.getChildCount() > 0;
        });
        return pager.getChildAt(0).findViewById(id);
    }

    /** The refund search as the home's refund tile opens it: after the agent's eKYC with the OTP sent. */
    private IPMTrefund refundScreen() {
        Class<? extends android.app.Activity> home = Mt.home("IPMTHomePage");
        // Without the app's home in the build, the refund screen is started directly and the eKYC
        // step is skipped.
        if (home == null) {
            return start(IPMTrefund.class);
        }
        android.app.Activity h = Mt.start(home, new Intent(RuntimeEnvironment.getApplication(), home));
        Dialog otp = Mt.clickForDialog(h.findViewById(R.id.layout_refund));
        ((EditText) otp.findViewById(R.id.et_otp)).setText(portal.state.otps.get(m.mobile));
        Dialog done = Mt.clickForDialog(otp.findViewById(R.id.btn_submit));
        // The dialog's text is the assertion message, so a failure shows what the app said.
        assertTrue(Mt.text(done), Mt.text(done).contains("eKYC completed successfully"));
        return Mt.next(h, IPMTrefund.class);
    }

    @Test
    public void reportListsTheTransferAndItsStatusIsAsked() {
        IPMTReport report = Mt.fromHome("IPMTHomePage", R.id.layout_reort, IPMTReport.class, "activity_name", "Homepage");
        report.findViewById(R.id.btn_trnreport).performClick();
        IPMTReportStatus status = Mt.next(report, IPMTReportStatus.class);

        assertEquals(txn.id, ((TextView) card(status, R.id.mt_trnid)).getText().toString());
        assertEquals("Success", ((TextView) card(status, R.id.mt_status)).getText().toString());
        Dialog answer = Mt.clickForDialog(card(status, R.id.loading_btn));
        assertTrue(Mt.text(answer), Mt.text(answer).contains("is successful"));
    }

    @Test
    public void senderMobileMustHaveTenDigits() {
        IPMTReport report = Mt.fromHome("IPMTHomePage", R.id.layout_reort, IPMTReport.class, "activity_name", "Homepage");
        ((EditText) report.findViewById(R.id.senderMob)).setText("98111");
        Dialog refused = Mt.clickForDialog(report.findViewById(R.id.btn_trnreport));
        assertTrue(Mt.text(refused), Mt.text(refused).contains("Please Enter 10 Digit Sender Mobile No"));
    }

    @Test
    public void refundSearchFindsTheFailedTransferAndItsStatusCheckRefundsIt() {
        // Set before the search, so the portal reports the transfer as failed and a refund is
        // possible.
        txn.status = "Failed";
        double before = m.balance;
        IPMTrefund refund = refundScreen();
        ((EditText) refund.findViewById(R.id.mtTrnId)).setText(txn.id);
        refund.findViewById(R.id.btn_trnreport).performClick();
        IPMTrefundStatus status = Mt.next(refund, IPMTrefundStatus.class);
        assertEquals("Failed", ((TextView) card(status, R.id.mt_status)).getText().toString());

        Dialog answer = Mt.clickForDialog(card(status, R.id.loading_btn));

        assertTrue(Mt.text(answer), Mt.text(answer).contains("refunded to your wallet"));
        assertEquals("Refunded", txn.status);
        // Expected credit is 2020: the 2000 transferred plus 20.
        assertEquals(before + 2020, m.balance, 0.001);
    }

    @Test
    public void refundSearchNeedsSenderOrTransactionId() {
        IPMTrefund refund = refundScreen();
        // Both search fields are left empty, which triggers the refusal.
        Dialog refused = Mt.clickForDialog(refund.findViewById(R.id.btn_trnreport));
        assertTrue(Mt.text(refused), Mt.text(refused).contains("Please Enter Sender Mobile No OR Trn ID"));
    }
}
