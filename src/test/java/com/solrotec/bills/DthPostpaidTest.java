/*
 * Robolectric tests of DTH recharge, a new DTH connection, postpaid bill payment and operator
 * lookup. Each test starts from Bills.signedIn and works through screen ids with the Screens and
 * Bills helpers. Each message is awaited by text it contains and closed with its OK button before
 * the next step. Amounts are checked against the retailer's balance in the portal state, which the
 * postpaid test's arithmetic shows starts at 5000.00.
 */
package com.solrotec.bills;

import static com.solrotec.Screens.click;
import static com.solrotec.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrotec.CheckOperator;
import com.solrotec.DTH;
import com.solrotec.DTHActivation_connection;
import com.solrotec.Postpaid;
import com.solrotec.R;
import com.solrotec.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.Portal;
import portal.State;

/** DTH recharge and new connection, the postpaid bill, and the operator check of a mobile number. */
@RunWith(RobolectricTestRunner.class)
public class DthPostpaidTest {

    @Test
    public void dthRechargeRaisesTheSubscribersBalance() {
        Bills.signedIn();
        DTH dth = Screens.next(Screens.menu(R.string.lbl_dth), DTH.class);
        Bills.choose(dth.findViewById(R.id.oprList), "Tata Play");
        type(dth, R.id.pCustomermobile, "1234567890");
        // The info button shows the subscriber's details, and that text is kept in before so that
        // the balance can be compared after the recharge.
        click(dth, R.id.info_btn);
        String before = Bills.message("Balance : Rs");
        Bills.answer(R.id.btn_ok);

        // No PIN has been typed yet, so the amount message for 99.5 shows that the amount is
        // checked before the PIN.
        type(dth, R.id.pAmount, "99.5");
        click(dth, R.id.button4);
        Bills.message(Screens.s(R.string.plsentercrectamnt));
        Bills.answer(R.id.btn_ok);
        type(dth, R.id.pAmount, "350");
        type(dth, R.id.pPin, "3333");
        click(dth, R.id.button4);
        // The confirmation names the customer ID, and it must be answered with OK before the
        // recharge is sent.
        Bills.message("Customer ID : 1234567890");
        Bills.answer(R.id.btn_ok);
        assertTrue(Bills.message("Txn No").startsWith("Tata Play recharge of Rs 350.00 for 1234567890 is successful"));
        // 4650.00 is the retailer's 5000.00 less the 350 paid.
        assertEquals(4650.00, Bills.retailer().balance, 0.001);

        click(dth, R.id.info_btn);
        // (?s) lets .* cross line breaks, so the number after "Balance : Rs " is pulled from the
        // multi-line text; for example, a "Balance : Rs 120.00" line gives 120.0, and the new info
        // message must show "Rs 470.00".
        double was = Double.parseDouble(before.replaceAll("(?s).*Balance : Rs ([0-9.]+).*", "$1"));
        Bills.message("Rs " + String.format(java.util.Locale.US, "%.2f", was + 350));
    }

    @Test
    public void dthNewConnectionIsBookedWithItsOffer() {
        Bills.signedIn();
        DTHActivation_connection a = Screens.start(DTHActivation_connection.class);
        Bills.choose(a.findViewById(R.id.oprList), "Dish TV");
        Bills.choose(a.findViewById(R.id.boxType), "HD Box");
        Bills.choose(a.findViewById(R.id.connectionType), "New Connection");
        Bills.choose(a.findViewById(R.id.languange), "Marathi");
        Bills.choose(a.findViewById(R.id.offerPack), "HD Value Pack (1 month)");
        // Picking the offer must fill in its amount, 1999, before any customer details are typed.
        assertEquals("1999", Screens.text(a, R.id.oamount));
        type(a, R.id.fname, "Asha");
        type(a, R.id.lname, "Patil");
        type(a, R.id.mobile, "9822001122");
        type(a, R.id.pincode, "411002");
        type(a, R.id.address, "12 Lake Road");
        type(a, R.id.city, "Pune");
        Bills.choose(a.findViewById(R.id.state), "Maharashtra");
        // going back to the offer placeholder leaves no offer to book
        Bills.choose(a.findViewById(R.id.offerPack), "Select");
        click(a, R.id.btn_submit);
        // The form refuses to book without an offer and reports that details are missing.
        Bills.message("Please Select All Details");
        Bills.answer(R.id.btn_ok);
        Bills.choose(a.findViewById(R.id.offerPack), "HD Value Pack (1 month)");
        click(a, R.id.btn_submit);
        assertTrue(Bills.message("Txn No").contains("Dish TV new connection (HD Value Pack (1 month)) booked for Asha Patil"));
        // The first transaction stored for the retailer must carry the customer's mobile as its
        // number.
        State.Txn t = Portal.current().state.txnsOf(Bills.retailer()).get(0);
        assertEquals("9822001122", t.number);
        // 3001.00 is 5000.00 less the offer's 1999.
        assertEquals(3001.00, Bills.retailer().balance, 0.001);
    }

    @Test
    public void postpaidBillIsFetchedAndPaid() {
        Bills.signedIn();
        Postpaid postpaid = Screens.next(Screens.menu(R.string.lbl_postpaid), Postpaid.class);
        Bills.choose(postpaid.findViewById(R.id.oprList), "Jio Postpaid");
        type(postpaid, R.id.pCustomermobile, "9876543210");
        click(postpaid, R.id.btnRoffer);
        String bill = Bills.shown("Bill Amount : ");
        // The digits after "Bill Amount : " are the bill due; for example, "Bill Amount : 640"
        // gives "640", a message of "Rs 640.00" and a balance of 4360.00.
        String due = bill.replaceAll("(?s).*Bill Amount : (\\d+).*", "$1");

        type(postpaid, R.id.pAmount, due);
        type(postpaid, R.id.pPin, "3333");
        click(postpaid, R.id.button2);
        Bills.message("Mobile No : 9876543210");
        Bills.answer(R.id.btn_ok);
        assertTrue(Bills.message("Txn No").startsWith("Jio Postpaid recharge of Rs " + due + ".00 for 9876543210 is successful"));
        assertEquals(5000.00 - Integer.parseInt(due), Bills.retailer().balance, 0.001);
        // Fetching the bill again after payment must show an amount of 0.
        click(postpaid, R.id.btnRoffer);
        Bills.shown("Bill Amount : 0");
    }

    @Test
    public void checkOperatorNamesTheOperatorOfTheNumber() {
        Bills.signedIn();
        CheckOperator check = Screens.start(CheckOperator.class);
        type(check, R.id.pCustomermobile, "9000011111");
        click(check, R.id.button4);
        // A number the portal has no operator for gives a message naming that number.
        Bills.message("Operator not found for 9000011111");
        Bills.answer(R.id.btn_ok);

        // choosing Mobile and then DTH leaves the check working
        ((android.widget.RadioButton) check.findViewById(R.id.radio1)).setChecked(true);
        ((android.widget.RadioButton) check.findViewById(R.id.radio0)).setChecked(true);
        type(check, R.id.pCustomermobile, "9812345678");
        click(check, R.id.button4);
        // The operator name fills in asynchronously, so the test waits for it before checking that
        // the operator view is shown.
        com.norvalia.TestSupport.idleUntil(() -> Screens.text(check, R.id.oprName).equals("AIRTEL/DOCOMO"));
        assertEquals(android.view.View.VISIBLE, check.findViewById(R.id.operator_view).getVisibility());
    }
}
