/*
 * Exercises bill-payment forms built from fields the portal sends, finding each field by the tag
 * the screen gives it. One test verifies a bill, checks that the due amount lands in the amount
 * field, and pays it once the SMS PIN is filled. Another opens every bill tile of the home menu,
 * and another walks the operator-grid screens to the dynamic detail form. The last checks that
 * verifying with no network leaves no wait dialog. tapGrid picks a grid entry by its displayed
 * text.
 */
package com.solrotec.bills;

import static com.solrotec.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.OSerDynamicDetail;
import com.norvalia.TestSupport;
import com.solrotec.OperatorGrid;
import com.solrotec.R;
import com.solrotec.Screens;
import com.solrotec.UtilityServices;
import com.solrotec.Utility_operator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import portal.Portal;
import portal.State;

import static org.robolectric.Shadows.shadowOf;

/** Utility (BBPS) bills: every bill tile of the home menu, a bill verified and paid, and the operator-grid chain. */
@RunWith(RobolectricTestRunner.class)
public class UtilityBillTest {

    @Test
    public void electricityBillIsVerifiedAndPaid() {
        Bills.signedIn();
        UtilityServices bill = Screens.next(Screens.menu(R.string.lbl_electricity), UtilityServices.class);
        Bills.choose(bill.findViewById(R.id.oprList), "MSEDCL");
        LinearLayout fields = bill.findViewById(R.id.detail_container);
        // The form's fields are added only after the operator's field list arrives, so the test
        // waits for the amount field, FIELD11019, before filling FIELD11011 with the consumer
        // number.
        TestSupport.idleUntil(() -> fields.findViewWithTag("FIELD11019") != null);
        ((EditText) fields.findViewWithTag("FIELD11011")).setText("170099887766");
        Bills.choose(fields.findViewWithTag("spinner11012"), "South Division");
        click(bill, R.id.ele_verify_btn);
        String verified = Bills.message("Due Amount : ");
        // (?s) lets . span line breaks, so the whole message collapses to the digits after the
        // label. For a message holding Due Amount : 842 it yields 842. If the label is absent,
        // replaceAll returns the message unchanged and the field check below fails.
        String due = verified.replaceAll("(?s).*Due Amount : (\\d+).*", "$1");
        assertTrue(verified.contains("Bill Number : MSE"));
        Bills.answer(R.id.btn_ok);
        // Verification must have written the due amount into the amount field.
        assertEquals(due, ((EditText) fields.findViewWithTag("FIELD11019")).getText().toString());

        // the member's SMS pin is asked for before the payment
        click(bill, R.id.ele_recharge_btn);
        // Paying while the PIN field is empty is stopped with this message before any
        // confirmation.
        Bills.message("Please enter SMS PIN");
        Bills.answer(R.id.btn_ok);
        ((EditText) fields.findViewWithTag("FIELDPIN")).setText("3333");
        click(bill, R.id.ele_recharge_btn);
        // The confirmation repeats the consumer number and amount before anything is debited.
        assertTrue(Bills.message("Consumer Number:170099887766").contains("Amount:" + due));
        Bills.answer(R.id.btn_ok);
        assertTrue(Bills.message("Txn No").startsWith("MSEDCL bill of Rs " + due + ".00 for 170099887766 is paid"));
        // This route adds no charge, so the debit equals the due amount.
        assertEquals(5000.00 - Integer.parseInt(due), Bills.retailer().balance, 0.001);

        // paid: nothing is due any more
        click(bill, R.id.ele_verify_btn);
        Bills.message("No bill is due for 170099887766");
    }

    @Test
    public void everyBillTileOfTheMenuOpensItsBillers() {
        Bills.signedIn();
        // Every tile that the home list builds for the application is tried, except the one titled
        // with the liveervices string.
        for (String tile : BasePage.addedRTHomeUtiltyList(RuntimeEnvironment.getApplication())) {
            if (tile.equals(Screens.s(R.string.liveervices))) continue;
            UtilityServices bill = Screens.next(Screens.menu(tile), UtilityServices.class);
            Spinner operators = bill.findViewById(R.id.oprList);
            // Some tiles hide the operator spinner. When it is shown, it must have at least two
            // entries so that setSelection(1, false) picks the second operator without animation.
            if (operators.getVisibility() == View.VISIBLE) {
                assertTrue(tile, operators.getAdapter().getCount() > 1);
                operators.setSelection(1, false);
            }
            LinearLayout fields = bill.findViewById(R.id.detail_container);
            // A timeout is rethrown with the tile's title and the message on screen, so the
            // failure names the tile that showed no fields.
            try {
                TestSupport.idleUntil(() -> fields.getChildCount() >= 2);
            } catch (AssertionError e) {
                throw new AssertionError(tile + ": no bill fields; " + Bills.message());
            }
            // Each tile's form must end up with its pay button visible.
            assertEquals(tile, View.VISIBLE, bill.findViewById(R.id.ele_recharge_btn).getVisibility());
        }
    }

    @Test
    public void operatorGridChainPaysAGasBill() {
        Portal p = Bills.signedIn();
        // The operator menu is started with the offline-services title as its TAG extra.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Utility_operator.class).putExtra("TAG", Screens.s(R.string.offlineservices));
        Utility_operator menu = Robolectric.buildActivity(Utility_operator.class, open).setup().get();
        tapGrid(menu, Screens.s(R.string.lbl_gas));
        OperatorGrid grid = Screens.next(menu, OperatorGrid.class);
        tapGrid(grid, "Mahanagar Gas");
        OSerDynamicDetail detail = Screens.next(grid, OSerDynamicDetail.class);
        View form = detail.findViewById(R.id.detail_container);
        // The test waits for btnSubmit as the sign that the detail form is built, then types the
        // customer ID into txtField15011.
        TestSupport.idleUntil(() -> form.findViewById(R.id.btnSubmit) != null);
        ((EditText) form.findViewWithTag("txtField15011")).setText("5100223344");
        click(form, R.id.btnVerify);
        String bill = Bills.shown("Due Amount : ");
        String due = bill.replaceAll("(?s).*Due Amount : (\\d+).*", "$1");
        // As in the electricity form, verification copies the due amount into the amount field,
        // tagged txtField15019 here; the SMS PIN goes into txtFieldSMSPin.
        assertEquals(due, ((EditText) form.findViewWithTag("txtField15019")).getText().toString());
        ((EditText) form.findViewWithTag("txtFieldSMSPin")).setText("3333");

        click(form, R.id.btnSubmit);
        // Submitting shows a platform AlertDialog whose message names the customer ID, and its
        // positive button sends the payment.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().contains("Customer ID:5100223344"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After payment the screen starts an activity whose action is the package name followed by
        // .HomePage. The test waits until that start is queued.
        TestSupport.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".HomePage", shadowOf(detail).getNextStartedActivity().getAction());
        // The retailer's first listed transaction must be this payment, for the due amount.
        State.Txn t = p.state.txnsOf(Bills.retailer()).get(0);
        assertEquals("Mahanagar Gas", t.service);
        assertEquals(Double.parseDouble(due), t.amount, 0.001);
    }

    @Test
    public void verifyWithoutInternetDoesNotLeaveTheWaitDialog() {
        Bills.signedIn();
        // The detail screen is started directly, with its pre, serid and sernm extras set.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OSerDynamicDetail.class).putExtra("pre", "Gas Bill")
                .putExtra("serid", "1501").putExtra("sernm", "Mahanagar Gas");
        OSerDynamicDetail detail = Robolectric.buildActivity(OSerDynamicDetail.class, open).setup().get();
        View form = detail.findViewById(R.id.detail_container);
        TestSupport.idleUntil(() -> form.findViewById(R.id.btnVerify) != null);
        ((EditText) form.findViewWithTag("txtField15011")).setText("5100223344");
        // Every network the ConnectivityManager reports is marked disconnected through its shadow,
        // so the screen sees no connection.
        for (NetworkInfo ni : ((ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(ni).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }

        click(form, R.id.btnVerify);

        // Verify must not leave the wait dialog running when it cannot reach the network.
        assertEquals(false, BasePage.showProgressDialogrunng());
    }

    /** Taps the grid entry whose title is label. */
    private static void tapGrid(Activity a, String label) {
        // Only cells the layout has created are searched, so the label must be among those laid
        // out. Otherwise the AssertionError lists the texts the grid does show.
        RecyclerView grid = a.findViewById(R.id.recycler_view);
        Screens.layout(grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (Screens.text(cell, R.id.item_text).equals(label)) {
                cell.findViewById(R.id.rootLayout).performClick();
                return;
            }
        }
        throw new AssertionError("no " + label + " in the grid: " + Screens.texts(grid));
    }
}
