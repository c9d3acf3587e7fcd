package com.solrotec.bills;

import static com.solrotec.Screens.click;
import static com.solrotec.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.TestSupport;
import com.solrotec.Prepaid;
import com.solrotec.R;
import com.solrotec.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import portal.Portal;

/** Prepaid recharge from the home menu: last recharges, circle plans, R-offers, the recharge; an unrestricted operator's top-up; an empty number. */
@RunWith(RobolectricTestRunner.class)
public class PrepaidTest {

    @Test
    public void rOfferPickedAndRechargedFromTheMenu() {
        Bills.signedIn();
        Prepaid prepaid = Screens.next(Screens.menu(R.string.lbl_prepaid), Prepaid.class);
        // the last recharges of the member under the form
        RecyclerView last = prepaid.findViewById(R.id.lasttrn);
        TestSupport.idleUntil(() -> last.getAdapter() != null);
        // The member starts with four past recharges, all listed under the form.
        assertEquals(4, last.getAdapter().getItemCount());

        Bills.choose(prepaid.findViewById(R.id.oprList), "Airtel");
        Bills.choose(prepaid.findViewById(R.id.circleList), "Maharashtra");
        click(prepaid, R.id.viewPlans);
        WebView plans = Screens.dialogWith(R.id.webview).findViewById(R.id.webview);
        // The plans page is loaded as base64 data; whitespace is stripped before decoding.
        String html = new String(Base64.getDecoder().decode(shadowOf(plans).getLastLoadData().data.replaceAll("\\s", "")), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("Airtel plans, Maharashtra") && html.contains("Rs 199"));

        type(prepaid, R.id.pCustomermobile, "9812345678");
        click(prepaid, R.id.btnRoffer);
        ListView offers = Screens.dialogWith(R.id.product_listview).findViewById(R.id.product_listview);
        // Lays the list out so its first child row exists.
        Screens.layout(offers);
        assertTrue(Screens.texts(offers.getChildAt(0)).contains("Repeat your last recharge of Rs 199.00"));
        offers.performItemClick(offers.getChildAt(0), 0, 0);
        // Picking an offer copies its amount into the amount field.
        assertEquals("199", Screens.text(prepaid, R.id.pAmount));

        type(prepaid, R.id.pPin, "3333");
        click(prepaid, R.id.button4);
        assertTrue(Bills.message("Mobile No : 9812345678").contains("Amount : 199"));
        Bills.answer(R.id.btn_ok);
        assertTrue(Bills.message("Txn No").startsWith("Airtel recharge of Rs 199.00 for 9812345678 is successful"));
        // 5000.00 - 199.00 = 4801.00.
        assertEquals(4801.00, Bills.retailer().balance, 0.001);
    }

    @Test
    public void anOperatorOutsideTheRestrictedListIsRechargedAsATopup() {
        Bills.signedIn();
        Prepaid prepaid = Screens.next(Screens.menu(R.string.lbl_prepaid), Prepaid.class);
        // with ATS on, Jio (not in restrictedOprId) takes the recharge type from the hidden radios
        Bills.choose(prepaid.findViewById(R.id.oprList), "Jio");
        type(prepaid, R.id.pCustomermobile, "9876500000");
        type(prepaid, R.id.pAmount, "239");
        type(prepaid, R.id.pPin, "3333");
        click(prepaid, R.id.button4);
        assertTrue(Bills.message("Mobile No : 9876500000").contains("Type : " + Screens.s(R.string.lbl_topup)));
        Bills.answer(R.id.btn_ok);
        assertTrue(Bills.message("Txn No").startsWith("Jio recharge of Rs 239.00 for 9876500000 is successful"));
    }

    @Test
    public void anEmptyMobileNumberIsStoppedOnScreen() {
        Portal p = Bills.signedIn();
        Prepaid prepaid = Screens.next(Screens.menu(R.string.lbl_prepaid), Prepaid.class);
        Bills.choose((Spinner) prepaid.findViewById(R.id.oprList), "Jio");
        type(prepaid, R.id.pAmount, "239");
        // The transaction count before the tap shows that no call was made.
        int before = p.state.txns.size();
        click(prepaid, R.id.button4);
        assertEquals(Screens.s(R.string.plsentermobileno), Bills.message(Screens.s(R.string.plsentermobileno)));
        // The empty number is caught on screen, so no transaction is added.
        assertEquals(before, p.state.txns.size());
    }
}
