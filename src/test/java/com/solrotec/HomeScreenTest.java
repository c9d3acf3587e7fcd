/*
 * Robolectric tests of the signed-in home screen. Each test builds a fresh AppDriver and signs in
 * as the portal member with mobile 9000000003. It then drives the screen through tiles, drawer
 * items, bottom-navigation tabs and push messages, changing that member's portal record directly.
 * Results are read from views, from the message AppDriver captures, from the intents the screen
 * starts and from the shadow NotificationManager. Replies arrive asynchronously, so each wait is a
 * TestSupport.idleUntil poll on a condition. The static helpers turn grids and lists into their
 * texts, and text is also used by KycAndRegistrationTest.
 */
package com.solrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.norvalia.TestSupport;
import com.solrotec.PushNotification.MessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import portal.State;

/** The home screen after sign-in: balance, the service menu, news, notifications, the report and profile tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private AppDriver app;
    /**
     * Both this member record and the home screen are rebuilt for every test, so a balance or
     * notification a test changes does not carry into the next one.
     */
    private State.Member m;
    private HomePage home;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        m = app.portal.state.byMobile("9000000003");
        home = app.signIn(app.launch(), m.mobile, m.password);
    }

    @Test
    public void balanceFromTheDrawerIsThePortalsCurrentOne() {
        // Only the portal's copy of the balance changes here, so a header that later reads 4321.50
        // proves the drawer item fetched it rather than reusing the sign-in value.
        m.balance = 4321.50;

        AppDriver.drawer(home, home.getString(R.string.balance));
        // The balance reply arrives asynchronously, so the assertions wait until some message has
        // been shown.
        TestSupport.idleUntil(() -> AppDriver.message() != null);

        assertEquals("Your Current Balance is 4321.50\nYour Discount is 12.50", AppDriver.message());
        // The same reply must update both the message and the header's bal view.
        assertEquals("4321.50", ((TextView) home.findViewById(R.id.bal)).getText().toString());
    }

    @Test
    public void syncWithoutInternetDoesNotLeaveTheWaitDialog() {
        // Every network the ConnectivityManager reports is marked disconnected through its
        // Robolectric shadow, so any connectivity check the app makes sees no internet.
        for (NetworkInfo ni : ((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(ni).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }

        AppDriver.drawer(home, home.getString(R.string.syncuser));

        assertEquals(home.getString(R.string.checkinternet), AppDriver.message());
        // The check must end without leaving a progress dialog running, because a stuck dialog
        // would block the screen.
        assertEquals(false, com.norvalia.BasePage.showProgressDialogrunng());
    }

    @Test
    public void menuTileOpensItsService() {
        RecyclerView menu = home.findViewById(R.id.home_recycler_view);
        // item scrolls the grid until a tile with this title is bound, and it throws if there is
        // none.
        View prepaid = item(menu, home.getString(R.string.lbl_prepaid));

        prepaid.performClick();

        // app.started() returns the intent that the click started, and its component must name the
        // Prepaid activity.
        assertEquals(Prepaid.class.getName(), app.started().getComponent().getClassName());
    }

    @Test
    public void fileShownIsOfferedToAViewerAsAContentUriItMayRead() {
        // The file is not required to hold a real PDF, because only the outgoing intent is
        // checked.
        home.showFile(new File(home.getCacheDir(), "receipt.pdf"), home);

        Intent view = app.started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // A file: URI handed to another app throws FileUriExposedException on Android 7 and later.
        // The viewer must therefore get a content URI, and with the read grant flag below it can
        // open that URI.
        assertEquals("content", view.getData().getScheme());
        assertEquals("application/pdf", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void newsTickerShowsThePortalsNewsAndOpensTheList() {
        // The ticker text is filled from the portal's news asynchronously, so the test waits until
        // it contains the first item.
        TestSupport.idleUntil(() -> ((TextView) home.findViewById(R.id.home_foter)).getText().toString()
                .contains("Welcome to the portal"));

        home.findViewById(R.id.home_foter).performClick();
        TestSupport.idleUntil(() -> app.started() != null);
        NewsTickerActivity news = app.next(NewsTickerActivity.class);
        // The news list loads after the activity opens, so the test waits for both rows before
        // reading the second one at index 1.
        TestSupport.idleUntil(() -> rows(news.findViewById(R.id.list_report)).size() == 2);

        assertEquals("Electricity bill payments are now instant", rows(news.findViewById(R.id.list_report)).get(1));
    }

    @Test
    public void bellOpensTheMembersNotifications() {
        // The new record belongs to this member, so it must appear in the list after the member's
        // existing notifications.
        app.portal.state.add("notification", "SMSID", "3", "MEMBERID", m.id, "TEXT", "Your complaint is resolved");

        home.findViewById(R.id.notification).performClick();
        Intent open = app.started();
        // The intent is resolved through the PackageManager, which checks the activity it would
        // open even if the intent names no component directly.
        ResolveInfo target = home.getPackageManager().resolveActivity(open, 0);
        assertEquals(NotificationList.class.getName(), target.activityInfo.name);
        // This start is removed from the application's shadow queue, because the test builds
        // NotificationList by hand from the same intent.
        shadowOf(app.app).getNextStartedActivity();
        NotificationList list = Robolectric.buildActivity(NotificationList.class, open).setup().get();
        // Three rows are expected: the member's two earlier notifications plus the one added
        // above, which is last, at index 2.
        TestSupport.idleUntil(() -> rows(list.findViewById(R.id.list_report)).size() == 3);

        assertEquals("Your complaint is resolved", rows(list.findViewById(R.id.list_report)).get(2));
    }

    @Test
    public void reportTabListsTheReports() {
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_report);
        // The condition is already true, so this call only gives the helper one pass before the
        // tab's grid is read.
        TestSupport.idleUntil(() -> true);

        RecyclerView reports = home.findViewById(R.id.report_recycler_view);
        // These calls return nothing that the test uses, but item throws when a title is missing,
        // so each call asserts that its report tile exists.
        item(reports, home.getString(R.string.qrreport));
        item(reports, home.getString(R.string.pgreport));
        item(reports, home.getString(R.string.trnreport)).performClick();

        assertEquals(TransactionReportInput.class.getName(), app.started().getComponent().getClassName());
    }

    @Test
    public void profileTabListsTheNotifications() {
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_notification);
        // The list view exists only once the notification fragment is attached, so it is
        // null-checked before rows reads it.
        TestSupport.idleUntil(() -> home.findViewById(R.id.list_report) != null
                && rows(home.findViewById(R.id.list_report)).size() == 2);

        assertEquals("Your KYC documents are verified", rows(home.findViewById(R.id.list_report)).get(0));
    }

    @Test
    public void profileTabLeftBeforeTheNotificationsArriveShowsNoError() {
        BottomNavigationView nav = home.findViewById(R.id.bottomNavigation);
        // executePendingTransactions makes each tab switch happen at once, so the notification
        // fragment is removed before its reply can arrive.
        nav.setSelectedItemId(R.id.nav_notification);
        home.getSupportFragmentManager().executePendingTransactions();
        nav.setSelectedItemId(R.id.nav_home);
        home.getSupportFragmentManager().executePendingTransactions();
        // The test waits until no progress dialog is running, so the late reply has been handled
        // before the test checks that it showed no message.
        TestSupport.idleUntil(() -> !com.norvalia.BasePage.showProgressDialogrunng());

        assertEquals(null, AppDriver.message());
    }

    @Test
    public void pushMessageWithABalanceUpdatesTheHeader() {
        // The data is built as a Bundle in the form RemoteMessage reads for its notification title
        // and body.
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "Recharge");
        // The body carries the balance inside a (BAL:...) marker; for example, 4801.00 here must
        // become the header's text.
        data.putString("gcm.n.body", "Airtel recharge of Rs 199 successful (BAL:4801.00)");
        MessagingService push = Robolectric.buildService(MessagingService.class).create().get();

        push.onMessageReceived(new RemoteMessage(data));
        TestSupport.idleUntil(() -> ((TextView) home.findViewById(R.id.bal)).getText().toString().equals("4801.00"));

        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow NotificationManager must hold exactly one posted notification.
        assertEquals(1, shadowOf(notifications).size());

        // the balance moves on; a later message without one leaves the header alone
        m.balance = 4321.50;
        // The header is first moved to a different known value, 4321.50, so that any change made
        // by the next message would be visible.
        AppDriver.drawer(home, home.getString(R.string.balance));
        TestSupport.idleUntil(() -> ((TextView) home.findViewById(R.id.bal)).getText().toString().equals("4321.50"));
        // The same bundle is reused with a body that has no BAL marker, so the header must keep
        // 4321.50.
        data.putString("gcm.n.body", "Your KYC is approved");
        push.onMessageReceived(new RemoteMessage(data));
        TestSupport.idleUntil(() -> true);
        assertEquals("4321.50", ((TextView) home.findViewById(R.id.bal)).getText().toString());
    }

    @Test
    public void pushMessageWithoutABodyIsStillNotified() {
        // No gcm.n.body is set, so the message has a title only.
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "Offer");
        MessagingService push = Robolectric.buildService(MessagingService.class).create().get();

        push.onMessageReceived(new RemoteMessage(data));

        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void qrTileSaysErrorOnAReplyWithoutJson() {
        // The portal's next GetQRCodestatus call is arranged once with GQS, which, going by the
        // test's name, makes the reply carry no JSON.
        TestSupport.downOnce(app.portal, "GetQRCodestatus", "GQS");

        Screens.menu(R.string.qrcode);
        TestSupport.idleUntil(() -> AppDriver.message() != null);

        assertEquals(home.getString(R.string.error_occured), AppDriver.message());
        // The error path must also close the progress dialog.
        assertEquals(false, com.norvalia.BasePage.showProgressDialogrunng());
    }

    /** The laid-out item of a menu grid whose title is this text. */
    static View item(RecyclerView grid, String title) {
        // RecyclerView binds only the rows in view, so each position is scrolled into view and
        // given a pass before its view holder is looked up; off-screen positions would return
        // null.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            grid.scrollToPosition(i);
            TestSupport.idleUntil(() -> true);
            RecyclerView.ViewHolder h = grid.findViewHolderForAdapterPosition(i);
            // A holder that is still null is skipped. The match is on the row's first non-empty
            // text, so a tile whose first text is a subtitle would not be found by its title.
            if (h != null && title.equals(text(h.itemView))) {
                return h.itemView;
            }
        }
        // A grid without the title throws here, which is why callers can use item as an assertion.
        throw new AssertionError("no item " + title);
    }

    /** The first text of a row. */
    static String text(View v) {
        // A TextView returns its text even when that text is empty, but at the ViewGroup level
        // below, empty and null child results are skipped.
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            // The search is depth-first in child order; for example, a row holding an icon and
            // then a label "Prepaid" gives null for the icon and returns "Prepaid".
            for (int i = 0; i < g.getChildCount(); i++) {
                String t = text(g.getChildAt(i));
                if (t != null && !t.isEmpty()) {
                    return t;
                }
            }
        }
        // The result is null when the view has no text at all, for example an ImageView alone.
        return null;
    }

    /** The texts of a list's rows. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // While the adapter is not yet set, the result is an empty list rather than an exception,
        // so an idleUntil that waits on size keeps polling.
        if (list.getAdapter() == null) {
            return out;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no view to reuse builds a fresh row for each item, so rows that are
            // off-screen are included too.
            out.add(text(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }
}
