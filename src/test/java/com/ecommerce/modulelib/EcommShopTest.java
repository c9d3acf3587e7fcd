/*
 * Robolectric tests of the shop. setUp signs a retailer in, lets startHomeActivity fire its
 * intent, and builds EcommHomePage from that intent. openShop waits for the two category tabs and
 * the first tab's products. products waits until a tab's list has laid out a given number of rows,
 * and openBuy taps a row and builds the ProductBuy screen it starts. The tests check the tabs and
 * rows, a shop with no categories, a purchase that debits the balance and records an order, and
 * two refused purchases.
 */
package com.ecommerce.modulelib;

import static com.solrotec.Screens.text;
import static com.solrotec.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.ecommerce.modulelib.EcommBeans.ProductGeSe;
import com.google.android.material.tabs.TabLayout;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import portal.EcommHandlers;
import portal.Portal;
import portal.State;

/** The shop as EcommBasePage.startHomeActivity opens it: categories, products, and buying one. */
@RunWith(RobolectricTestRunner.class)
public class EcommShopTest {

    private Portal portal;
    private State.Member retailer;
    private EcommHomePage home;

    @Before
    public void setUp() {
        // The portal comes first, because the retailer and the order records are read from its
        // state.
        portal = TestSupport.portal();
        // the app's merged manifest starts Picasso's provider, which gives Picasso.get() its context
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        retailer = portal.state.byMobile("9000000003");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity start = TestSupport.signIn(retailer.mobile, retailer.password);
        // startHomeActivity only starts an intent; the test takes that intent and builds the
        // activity itself, and setup runs it through to resumed.
        EcommBasePage.startHomeActivity(start);
        Intent intent = shadowOf(start).getNextStartedActivity();
        home = Robolectric.buildActivity(EcommHomePage.class, intent).setup().get();
    }

    /** The product list of the tab on screen, once it shows {@code rows} rows. */
    private ListView products(int rows) {
        ViewPager pager = home.findViewById(R.id.viewPager);
        // Polls until the condition holds; each poll first moves the main looper on by 20 ms.
        TestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // lets the list lay out its rows
            ProductFragment f = home.getFragment(pager.getCurrentItem());
            ListView list = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.product_listview);
            // Returns false while the fragment, its view, the list or its adapter is missing, or
            // while the row count differs, so the wait goes on.
            if (list == null || list.getAdapter() == null || list.getAdapter().getCount() != rows) return false;
            // room for every row, whatever the screen that an earlier test left
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            // The adapter can hold the rows before layout has built them as children, so both
            // counts must match.
            return list.getChildCount() == rows;
        });
        // Fetched again after the wait, from the fragment now on screen.
        return home.getFragment(pager.getCurrentItem()).getView().findViewById(R.id.product_listview);
    }

    /** The categories as tabs; after the home's delayed first load, the products of the tab on screen. */
    private ListView openShop() {
        TabLayout tabs = home.findViewById(R.id.viewpagertab);
        // The shop has two categories, so two tabs mean the category answer has arrived.
        TestSupport.idleUntil(() -> tabs.getTabCount() == 2);
        // Moves the clock past the home's delayed first product load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The first tab, Mobiles, lists two products.
        return products(2);
    }

    private ProductBuy openBuy(ListView list, int position) {
        // Clicks with the row's view, position and id, as a tap on the row would.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Checks that the started intent targets ProductBuy before building that screen from it.
        assertEquals(ProductBuy.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ProductBuy.class, intent).setup().get();
    }

    /**
     * Fills every field of the order form; a test can then blank a single field to reach one
     * specific refusal.
     */
    private static void fillCustomer(ProductBuy buy, String quantity) {
        type(buy, R.id.cust_name, "Asha Patil");
        type(buy, R.id.cust_mob_no, "9812345678");
        type(buy, R.id.cust_address, "12 Station Road, Pune");
        type(buy, R.id.shipping_address, "12 Station Road, Pune 411001");
        type(buy, R.id.quantity, quantity);
    }

    /** The message of the app's error dialog (BasePage.toastValidationMessage). */
    private static String errorShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView msg = d == null ? null : d.findViewById(com.norvalia.R.id.txt_errormsg);
        // "" covers both no dialog at all and a dialog without the error text view.
        return msg == null ? "" : msg.getText().toString();
    }

    @Test
    public void categoriesAreTabsAndEachTabListsItsProducts() {
        TabLayout tabs = home.findViewById(R.id.viewpagertab);
        ListView list = openShop();

        assertEquals("Mobiles", tabs.getTabAt(0).getText().toString());
        assertEquals("Accessories", tabs.getTabAt(1).getText().toString());
        // Row 1 of the Mobiles tab is the second product.
        View row = list.getChildAt(1);
        assertEquals("Smart Phone S5", text(row, R.id.product_name));
        assertEquals("6999.00", text(row, R.id.product_price));
        assertEquals("5.5 inch screen, 32 GB", text(row, R.id.description));
        // each row fetches its thumbnail and keeps it as a file
        ProductGeSe phone = (ProductGeSe) list.getAdapter().getItem(1);
        // The thumbnail is fetched in the background, so the test polls until the file reference
        // is set and then checks that the file exists.
        TestSupport.idleUntil(() -> phone.getThumbImageFile() != null);
        assertTrue(phone.getThumbImageFile().isFile());

        // the other tab asks for its own category (a single product comes back as one object)
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1);
        ListView accessories = products(1);
        assertEquals("Travel Charger", text(accessories.getChildAt(0), R.id.product_name));
    }

    @Test
    public void aShopWithNoCategoriesLeavesNoProgressShowing() {
        // The first home loads fully before the portal is told to answer this retailer with no
        // categories.
        openShop();
        retailer.extra.put("ecomm.categories", "none");
        AtomicBoolean answered = new AtomicBoolean();
        // With no categories no tab ever appears, so the test listens for the finished request
        // tagged CategoryList_Req to know the answer came back.
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && "CategoryList_Req".equals(request.getTag())) answered.set(true);
        });
        // A second home built from the same intent sends the category request again and receives
        // the empty answer.
        Robolectric.buildActivity(EcommHomePage.class, home.getIntent()).setup();
        TestSupport.idleUntil(answered::get);
        // Moves the clock past the delayed steps that follow the answer, before the progress
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The progress dialog must be down even though no category arrived.
        assertFalse(BasePage.showProgressDialogrunng());
    }

    @Test
    public void buyingAProductDebitsTheBalanceAndPlacesTheOrder() {
        // Row 0 of the first tab is Feature Phone F1.
        ProductBuy buy = openBuy(openShop(), 0);
        assertEquals("Feature Phone F1", ((TextView) buy.findViewById(R.id.sel_prod_name)).getText().toString());
        fillCustomer(buy, "2");

        buy.findViewById(R.id.btn_buy).performClick();
        // Waits until the newest dialog is an AlertDialog, which shows the outcome of the
        // purchase.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);

        List<Map<String, String>> orders = portal.state.records(EcommHandlers.ORDERS);
        // Exactly one order record is written for one purchase.
        assertEquals(1, orders.size());
        Map<String, String> order = orders.get(0);
        assertEquals("11", order.get("PROID"));
        assertEquals("2", order.get("QTY"));
        assertEquals("1", order.get("OFOR"));
        assertEquals("Asha Patil", order.get("CNAME"));
        // two phones at the dealer price of 950 plus 50 shipping each
        assertEquals(3000.00, retailer.balance, 0.001);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The dialog text is passed as the assertion message, so a failure shows what the dialog
        // actually said.
        assertTrue(message.getText().toString(), message.getText().toString().contains("Order ID " + order.get("ORDID")));
    }

    @Test
    public void anEmptyFieldOrAShortBalanceBuysNothing() {
        // Row 1 is Smart Phone S5.
        ProductBuy buy = openBuy(openShop(), 1);
        fillCustomer(buy, "1");
        // The form is complete except for the shipping address.
        type(buy, R.id.shipping_address, "");

        buy.findViewById(R.id.btn_buy).performClick();
        TestSupport.idleUntil(() -> true);
        assertEquals("Please Enter Shipping Address", errorShown());
        // The refused field also takes the focus.
        assertTrue(buy.findViewById(R.id.shipping_address).hasFocus());

        // a complete form the balance can't pay for: the portal's refusal is shown
        fillCustomer(buy, "1");
        buy.findViewById(R.id.btn_buy).performClick();
        // The balance refusal comes back from the portal, so the test polls until the dialog shows
        // it.
        TestSupport.idleUntil(() -> "Insufficient balance".equals(errorShown()));

        // Neither refusal wrote an order or took any money from the 5000 balance.
        assertTrue(portal.state.records(EcommHandlers.ORDERS).isEmpty());
        assertEquals(5000.00, retailer.balance, 0.001);
    }
}
