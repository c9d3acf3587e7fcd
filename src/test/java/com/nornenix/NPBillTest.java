/*
 * Drives bill payment screen by screen, from the home tile through the category list and the
 * biller list to the biller's form, then checks the outcome in alerts, the agent's balance and the
 * portal's records. biller builds the portal and the agent and stores them in fields that the
 * tests read afterwards, so each test calls it first. Fields on the form are found by tag, so a
 * test must wait for the form to be built before it fills it in.
 */
package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import portal.Portal;
import portal.State;

/** Bill payment: category, biller, fetch the bill, pay; the other-utility billers pay directly; a complaint on a paid bill. */
@RunWith(RobolectricTestRunner.class)
public class NPBillTest {

    /**
     * Set by biller and read by the tests afterwards, so a test that skips biller finds it null.
     */
    private Portal portal;
    private State.Member agent;

    /** From the home tile through the category and biller lists to the biller's form. */
    private NPUtilityDetails biller(int tileLabel, String category, String biller) throws Exception {
        portal = NP.portal();
        agent = NP.agent(portal);
        // The utility and other-utility tiles both open the category list first; only the next
        // screen differs.
        Activity cat = NP.fromHome(agent, tileLabel, NPUtilityCategory.class);
        RecyclerView types = cat.findViewById(R.id.categorylistrv);
        // tile scans the list's drawn children, so it waits until the adapter exists before
        // clicking.
        TestSupport.idleUntil(() -> types.getAdapter() != null);
        NP.tile(cat, R.id.categorylistrv, category);
        // Only the utility tile leads to NPUtilityService; any other label, such as the
        // other-utility tile, leads to NPOtherUtilityService.
        Class<? extends Activity> screen = tileLabel == R.string.utility ? NPUtilityService.class : NPOtherUtilityService.class;
        Activity services = NP.next(cat, screen);
        RecyclerView list = services.findViewById(R.id.categorylistrv);
        TestSupport.idleUntil(() -> list.getAdapter() != null);
        NP.tile(services, R.id.categorylistrv, biller);
        NPUtilityDetails d = NP.next(services, NPUtilityDetails.class);
        // The form's fields are built after the screen starts, so waiting for field 101 ensures
        // the form is there before the caller fills it in.
        TestSupport.idleUntil(() -> field(d, "101") != null);
        return d;
    }

    /**
     * Each form field carries the tag "FIELD" plus its id, for example "FIELD101" for the consumer
     * number; this returns null until that field exists.
     */
    private static EditText field(Activity d, String id) {
        LinearLayout c = d.findViewById(R.id.detail_container);
        return c.findViewWithTag("FIELD" + id);
    }

    /** Fetches and pays the bill of this consumer number; returns the bill amount. */
    private double payElectricity(NPUtilityDetails d, String consumer) {
        field(d, "101").setText(consumer);
        NP.click(d, R.id.npverify_btn);
        // Fetching opens a dialog naming the biller, and the bill amount is read only after its OK
        // button is pressed.
        NP.press(NP.dialogWith("Biller Name : Maharashtra State Electricity"), d.getString(R.string.dialog_ok_button));
        // The fetch fills field 102 with the amount due, and that amount is the one the payment
        // and the balance check expect.
        double amount = Double.parseDouble(field(d, "102").getText().toString());
        NP.assertShown(d.findViewById(R.id.nprecharge_btn));
        NP.click(d, R.id.nprecharge_btn);
        String msg = NP.alert();
        // Formatting with Locale.US gives two decimals and a dot, so an amount of 1234.5 is
        // matched as "1234.50" whatever the default locale is.
        assertTrue(msg, msg.contains("bill of Rs " + String.format(java.util.Locale.US, "%.2f", amount) + " for " + consumer + " paid"));
        return amount;
    }

    @Test
    public void electricityBillIsFetchedThenPaid() throws Exception {
        NPUtilityDetails d = biller(R.string.utility, "Electricity", "Maharashtra State Electricity");
        double before = agent.balance;
        double amount = payElectricity(d, "170012345678");
        // Comparing doubles needs a tolerance; 0.001 allows for rounding in the balance.
        assertEquals(before - amount, agent.balance, 0.001);
        // the form is cleared for the next bill
        assertEquals("", field(d, "101").getText().toString());
    }

    @Test
    public void aPaidBillIsNotDueAgain() throws Exception {
        NPUtilityDetails d = biller(R.string.utility, "Electricity", "Maharashtra State Electricity");
        payElectricity(d, "170012345678");
        field(d, "101").setText("170012345678");
        // Fetching the same consumer number again after it has been paid must say that no bill is
        // due, rather than show the biller dialog.
        NP.click(d, R.id.npverify_btn);
        assertEquals("No bill due for this consumer number", NP.alert());
    }

    @Test
    public void otherUtilityBillIsPaidWithoutFetching() throws Exception {
        NPUtilityDetails d = biller(R.string.npotherutility, "Cable TV", "City Cable Network");
        double before = agent.balance;
        // Other-utility billers show the pay button straight away, with no fetch step.
        NP.assertShown(d.findViewById(R.id.nprecharge_btn));
        field(d, "101").setText("55501234");
        field(d, "102").setText("350");
        NP.click(d, R.id.nprecharge_btn);
        String msg = NP.alert();
        // The 350 typed into field 102 is shown formatted as 350.00 in the success message.
        assertTrue(msg, msg.contains("City Cable Network bill of Rs 350.00 for 55501234 paid"));
        assertEquals(before - 350, agent.balance, 0.001);

        // Opens the home again, then the report list and the other-utility report, submitting it
        // so that the day's rows are listed.
        NPOtherSerreport rows = NP.report(agent, R.string.npotherutilityreport, NPOtherUtilitytransactionReport.class,
                R.id.btn_walletreport, NPOtherSerreport.class);
        String shown = NP.text(rows.findViewById(R.id.list_serReport));
        assertTrue(shown, shown.contains("55501234") && shown.contains("City Cable Network"));
    }

    @Test
    public void complaintOnAPaidBillFromTheUtilityReport() throws Exception {
        NPUtilityDetails d = biller(R.string.utility, "Electricity", "Maharashtra State Electricity");
        payElectricity(d, "170099887766");
        // The bill just paid is taken as the agent's first transaction at the portal.
        State.Txn paid = portal.state.txnsOf(agent).get(0);

        NPReportList reports = NP.next(NP.home(agent), NPReportList.class, R.string.report);
        NP.tile(reports, R.id.other_recycler_view, reports.getString(R.string.utilityreport));
        NPUtilitytransactionReport input = NP.next(reports, NPUtilitytransactionReport.class);
        NP.click(input, R.id.btn_walletreport);
        NPSerreport list = NP.next(input, NPSerreport.class);
        RecyclerView rows = list.findViewById(R.id.list_serReport);
        NP.layout(list.getWindow().getDecorView());
        assertTrue(NP.text(rows).contains(paid.id));
        // a receipt charge that is not a number is refused
        rows.getChildAt(0).findViewById(R.id.nps_btn_show).performClick();
        Dialog charge = ShadowDialog.getLatestDialog();
        ((EditText) charge.findViewById(R.id.et_amt)).setText(".");
        charge.findViewById(R.id.downlaod_btn).performClick();
        assertEquals("Enter a valid charge", NP.alert());
        charge.dismiss();

        // The confirm icon on the same row opens the complaint form.
        rows.getChildAt(0).findViewById(R.id.npsimg_confirm).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        Spinner reason = form.findViewById(R.id.spiiner_desc);
        // The reasons list is loaded after the form opens, so it waits for all three entries
        // before choosing one.
        TestSupport.idleUntil(() -> reason.getAdapter() != null && reason.getAdapter().getCount() == 3);
        ((EditText) form.findViewById(R.id.et_tranrefid)).setText(paid.extra.get("PROID"));
        ((EditText) form.findViewById(R.id.et_details)).setText("Bill still shows as due");
        // Position 1 must be the reason "Payment not updated by biller", which the REASON assert
        // below checks against the record the portal keeps.
        NP.choose(reason, 1);
        form.findViewById(R.id.btn_register).performClick();
        String msg = NP.alert();
        // The portal stores the complaint as the first npcomplaint record, and its CMPID must
        // match the id shown in the alert.
        Map<String, String> complaint = portal.state.records("npcomplaint").get(0);
        assertTrue(msg, msg.contains("Complaint Id : " + complaint.get("CMPID")));
        assertEquals(paid.id, complaint.get("TNO"));
        assertEquals("Payment not updated by biller", complaint.get("REASON"));
    }
}
