/*
 * Tests the top-up request round trip between a member and its distributor. The member files a
 * request, which the test reads back from the portal's topupRequest records. The test then signs
 * in as the distributor, opens that request through openRequest(), and accepts or rejects it,
 * checking the record and both balances. Finally the member sees the outcome in its received
 * report. Dialogs are closed before each switch of user, so a message still showing cannot satisfy
 * the next dialogSaying check, which matches any showing dialog's text.
 */
package com.solrotec.wallet;

import static com.solrotec.Screens.click;
import static com.solrotec.Screens.dialogWith;
import static com.solrotec.Screens.row;
import static com.solrotec.Screens.text;
import static com.solrotec.Screens.type;
import static com.solrotec.wallet.Wallet.dialogSaying;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ExpandableListView;

import com.norvalia.TestSupport;
import com.solrotec.R;
import com.solrotec.Screens;
import com.solrotec.TopupList;
import com.solrotec.TopupReceiveList;
import com.solrotec.TopupReceiveListReport;
import com.solrotec.TopupRequest;
import com.solrotec.TopupRequestList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import portal.Portal;

/** Top-up requests: a member asks its distributor, the distributor accepts or rejects, both see the outcome. */
@RunWith(RobolectricTestRunner.class)
public class TopupRequestTest {

    /** The distributor's request list (home menu), with the request of orderId opened. */
    private static View openRequest(String orderId) {
        TopupRequestList list = Screens.next(Screens.menu(R.string.topuprequestlist), TopupRequestList.class);
        ExpandableListView groups = list.findViewById(R.id.exp_list);
        // Every group is expanded so that all requests become child rows, and the layout call then
        // creates their views for the scan below.
        for (int g = 0; g < groups.getExpandableListAdapter().getGroupCount(); g++) groups.expandGroup(g);
        Screens.layout(groups);
        for (int i = 0; i < groups.getChildCount(); i++) {
            View v = groups.getChildAt(i);
            // A row matches only when its text starts with the order id followed by a space, so an
            // id that is a prefix of a longer one does not match.
            if (Screens.texts(v).startsWith(orderId + " ")) {
                v.performClick();
                // Tapping the row opens the action dialog, which is found by its Accept button.
                return dialogWith(R.id.btnAccept);
            }
        }
        throw new AssertionError("request " + orderId + " not listed: " + Screens.texts(groups));
    }

    @Test
    public void requestSentIsAcceptedByTheDistributorAndReceived() {
        Portal p = Wallet.signedIn("9000000004");
        TopupRequest ask = Screens.next(Screens.menu(R.string.topuprequest), TopupRequest.class);
        type(ask, R.id.tr_amount, "2000");
        type(ask, R.id.tr_paymode, "IMPS");
        type(ask, R.id.tr_bank, "State Bank");
        type(ask, R.id.tr_refno, "IMPS778899");
        click(ask, R.id.tr_submit);
        dialogSaying("Topup request sent successfully");
        // Index 0 is the request already seeded, which the other tests use, so the new request is
        // at index 1.
        Map<String, String> q = p.state.records("topupRequest").get(1);
        // The 2000 typed is stored formatted as 2000.00.
        assertEquals("2000.00", q.get("ORDERAMT"));
        assertEquals("IMPS778899", q.get("REFNO"));

        Wallet.closeDialogs();
        TestSupport.signIn(Wallet.DIST, "dist@123");
        View action = openRequest(q.get("ORDERID"));
        assertEquals("2000.00", text(action, R.id.try_amnt));
        click(action, R.id.btnAccept);
        dialogSaying("Topup of Rs 2000.00 to Sunita Stores is successful");
        // STATUS is read from the record map fetched before the accept, so the check depends on
        // that map showing the change.
        assertEquals("Accepted", q.get("STATUS"));
        // The member had 1200.50 and receives 2000, giving 3200.50; the distributor drops from
        // 25000.00 to 23000.00.
        assertEquals(3200.50, p.state.byCode("RT0004").balance, 0.001);
        assertEquals(23000.00, p.state.byCode("DT0002").balance, 0.001);

        Wallet.closeDialogs();
        // Signs back in as the member to read its side of the exchange.
        TestSupport.signIn("9000000004", "retail@456");
        TopupReceiveList received = Screens.next(Screens.report(R.string.topuprcv), TopupReceiveList.class);
        // Submits the received report with the screen's default dates, which must include today's
        // top-up.
        click(received, R.id.btn_ledgerSubmit);
        View topup = row(Screens.next(received, TopupReceiveListReport.class), R.id.listTopupReceiveReport, 0);
        assertEquals("2000.00", text(topup, R.id.tamount));
        assertEquals("Accepted", text(topup, R.id.tstatus));
        assertEquals("Dinesh Distributors", text(topup, R.id.tby));
    }

    @Test
    public void rejectedRequestMovesNoMoney() {
        Portal p = Wallet.signedIn(Wallet.DIST);
        Map<String, String> seeded = p.state.records("topupRequest").get(0);
        View action = openRequest(seeded.get("ORDERID"));
        type(action, R.id.remarks, "Payment not received");
        click(action, R.id.btnReject);

        dialogSaying("Topup request of Sunita Stores rejected");
        assertEquals("Rejected", seeded.get("STATUS"));
        assertEquals("Payment not received", seeded.get("REMARKS"));
        // The distributor's balance stays at 25000.00, so the reject moved no money.
        assertEquals(25000.00, p.state.byCode("DT0002").balance, 0.001);
    }

    @Test
    public void topupListShowsWhatTheDistributorGaveToday() throws Exception {
        Portal p = Wallet.signedIn(Wallet.DIST);
        View action = openRequest(p.state.records("topupRequest").get(0).get("ORDERID"));
        click(action, R.id.btnAccept);
        // Only the success phrase is checked here; the test cares about the list that follows.
        dialogSaying("is successful");
        Wallet.closeDialogs();

        TopupList list = Screens.next(Screens.report(R.string.topuplist), TopupList.class);
        View given = row(list, R.id.topup_list, 0);
        assertEquals("Sunita Stores", text(given, R.id.fname));
        assertEquals("\u20B9500.00", text(given, R.id.tamount));
        assertEquals("NEFT", text(given, R.id.pmode));
        assertEquals("500.00", text(list, R.id.topup_total));
    }
}
