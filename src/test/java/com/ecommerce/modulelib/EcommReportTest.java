/*
 * Robolectric tests of the order report. setUp places one order for a retailer, signs that
 * retailer in, and opens the report input from the report menu. Each test fills and submits the
 * input, then either opens the report and checks its list, or reads the app's error dialog. The
 * helpers submit, errorShown and openReport hold the shared steps; openReport is called only after
 * a submit the input accepts.
 */
package com.ecommerce.modulelib;

import static com.solrotec.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalia.TestSupport;
import com.solrotec.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import portal.EcommHandlers;
import portal.Portal;
import portal.State;

/** The order report as the report tab's product-order-status row opens it: the input, then the orders. */
@RunWith(RobolectricTestRunner.class)
public class EcommReportTest {

    /**
     * The placed order's fields; the tests compare rows against its ORDID.
     */
    private Map<String, String> order;
    private EcommReportInput input;

    @Before
    public void setUp() {
        Portal portal = TestSupport.portal();
        State.Member retailer = portal.state.byMobile("9000000003");
        order = EcommHandlers.order(portal.state, retailer, "21", "2", "1", "Asha Patil", "9812345678", "",
                "12 Station Road, Pune", "12 Station Road, Pune 411001");
        // Signs in as the same retailer who placed the order, so the report has exactly that order
        // to list.
        TestSupport.signIn(retailer.mobile, retailer.password);
        input = Screens.next(Screens.report(com.solrotec.R.string.prod_ord_status), EcommReportInput.class);
    }

    private void submit(String orderId, String date) {
        ((TextView) input.findViewById(R.id.order_id)).setText(orderId);
        ((TextView) input.findViewById(R.id.order_date)).setText(date);
        // Both fields are set before the click, so passing "" clears a field, including the
        // prefilled date.
        input.findViewById(R.id.btnSubmit).performClick();
    }

    /** The message of the app's error dialog (BasePage.toastValidationMessage), "" while none. */
    private static String errorShown() {
        // Reads the newest dialog, so a check made after a later submit sees that submit's message
        // only if the submit opened a new dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        TextView msg = d == null ? null : d.findViewById(com.norvalia.R.id.txt_errormsg);
        // "" covers both no dialog at all and a dialog without the error text view.
        return msg == null ? "" : msg.getText().toString();
    }

    private EcommReport openReport() {
        return Screens.next(input, EcommReport.class);
    }

    @Test
    public void todaysOrdersAreListed() {
        // the input opens with today's date filled in
        input.findViewById(R.id.btnSubmit).performClick();

        ListView list = openReport().findViewById(R.id.ecomm_report_list);
        // One order was placed in setUp, so a report for today has exactly one row.
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(order.get("ORDID"), text(row, R.id.orderID));
        assertEquals("Travel Charger", text(row, R.id.productName));
        assertEquals("2", text(row, R.id.productQuantity));
        // Amounts are compared as text, with two decimals.
        assertEquals("420.00", text(row, R.id.totalAmount));
        assertEquals("Pending", text(row, R.id.prodStatus));
    }

    /**
     * An order ID typed next to the date the input prefills is accepted, while the next test shows
     * that a typed date plus an ID is refused.
     */
    @Test
    public void anOrderIdAloneFindsTheOrderBesideThePrefilledDate() {
        ((TextView) input.findViewById(R.id.order_id)).setText(order.get("ORDID"));
        input.findViewById(R.id.btnSubmit).performClick();

        ListView list = openReport().findViewById(R.id.ecomm_report_list);
        assertEquals(1, list.getCount());
    }

    @Test
    public void theInputTakesAnOrderIdOrADateButNotBoth() {
        submit(order.get("ORDID"), "1/1/2024");
        assertEquals("Please Enter Only One from OrderId or Order Date", errorShown());

        // With both fields empty the input refuses, and no report screen starts.
        submit("", "");
        assertEquals("Please Enter Any One from OrderId or Order Date", errorShown());
        assertNull(shadowOf(input).peekNextStartedActivity());

        submit("999999", "");
        // An unknown ID is refused only after a round trip, so the test polls until the dialog
        // shows that message and then checks that no screen was started.
        TestSupport.idleUntil(() -> "No order found".equals(errorShown()));
        assertNull(shadowOf(input).peekNextStartedActivity());

        // After the three refusals, the real ID alone still opens a report with its one order.
        submit(order.get("ORDID"), "");
        ListView list = openReport().findViewById(R.id.ecomm_report_list);
        assertEquals(1, list.getCount());
    }
}
