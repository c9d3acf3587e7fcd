/*
 * Signs in member 9000000003 before each test, then opens a settings screen from the drawer or the
 * Setting list and submits its form. After the app's message appears, the test checks the fields
 * of m, the portal's member record. The new values are also tried where they matter next: a second
 * sign-in, the next balance call, or the profile fields.
 */
package com.solrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.State;

/** Settings from the drawer (password, SMS pin, mobile number, profile), bank details and contact us. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Rebuilt in setUp for each test, so no change carries over between tests.
     */
    private AppDriver app;
    private State.Member m;
    private HomePage home;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        m = app.portal.state.byMobile("9000000003");
        home = app.signIn(app.launch(), m.mobile, m.password);
    }

    /** Opens Setting from the drawer and taps the row with this title. */
    private void setting(int title) {
        // Opens Setting afresh from home on every call, so it can be used once per test from the
        // same signed-in screen.
        AppDriver.drawer(home, home.getString(R.string.setting));
        settingList list = app.next(settingList.class);
        ListView rows = list.findViewById(R.id.list_report);
        // Builds each row from the adapter to read its title, then fires the list's item click
        // with position and id both set to i.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            android.view.View row = rows.getAdapter().getView(i, null, rows);
            if (list.getString(title).equals(((TextView) row.findViewById(R.id.txtTitle)).getText().toString())) {
                rows.performItemClick(row, i, i);
                return;
            }
        }
        // Reached when no row title matches the resource text.
        throw new AssertionError("no setting " + list.getString(title));
    }

    /**
     * Waits until any message shows, so it assumes none was showing before the click.
     */
    private void submitAndWait(Activity screen, int button) {
        Screens.click(screen, button);
        TestSupport.idleUntil(() -> AppDriver.message() != null);
    }

    @Test
    public void changedPasswordIsTheOneThatSignsInNext() throws Exception {
        setting(R.string.txt_changepwd);
        ChangePwd change = app.next(ChangePwd.class);
        // The old password must match m's password at sign-in.
        Screens.type(change, R.id.oldpwd, "retail@123");
        Screens.type(change, R.id.newpwd, "fresh@789");
        Screens.type(change, R.id.smspin, m.smsPin);

        submitAndWait(change, R.id.btn_pwd);

        assertEquals("Password changed successfully", AppDriver.message());
        assertEquals("fresh@789", m.password);
        // A successful sign-in with the new password, leaving m logged in, shows the portal now
        // checks against it.
        app.signIn(app.launch(), m.mobile, "fresh@789");
        assertTrue(m.loggedIn);
    }

    @Test
    public void changedSmsPinIsTheOneTheNextCallsCarry() {
        setting(R.string.txt_changesmspin);
        ChangeSmspin change = app.next(ChangeSmspin.class);
        // "3333" must equal m's pin before the change.
        Screens.type(change, R.id.oldsmspin, "3333");
        Screens.type(change, R.id.newsmspin, "8642");

        submitAndWait(change, R.id.btn_smspin);

        assertEquals("SMS pin changed successfully", AppDriver.message());
        assertEquals("8642", m.smsPin);
        // the portal accepts the next call only with the new pin
        m.balance = 77.00;
        AppDriver.drawer(change, change.getString(R.string.balance));
        // String.valueOf turns a missing message into "null", so the wait keeps polling instead of
        // throwing.
        TestSupport.idleUntil(() -> String.valueOf(AppDriver.message()).startsWith("Your Current Balance is 77.00"));
    }

    @Test
    public void changedMobileNumberIsTheLoginIdNext() throws Exception {
        setting(R.string.changemobileno);
        ChangeMobNo change = app.next(ChangeMobNo.class);
        Screens.type(change, R.id.oldmobno, "9000000003");
        Screens.type(change, R.id.newmobno, "9111111113");
        Screens.type(change, R.id.smspin, m.smsPin);

        submitAndWait(change, R.id.btn_changemobno);

        assertEquals("Mobile number changed successfully", AppDriver.message());
        assertEquals("9111111113", m.mobile);
        app.signIn(app.launch(), "9111111113", m.password);
    }

    @Test
    public void myProfileShowsTheMemberAndEditProfileSavesIt() {
        // the home screen stores the state list that EditProfile reads when it opens
        TestSupport.idleUntil(() -> !home.GetStateList(home, DatabaseHelper.sqtable_StateInfo).isEmpty());
        setting(R.string.mydetails);
        MyProfile profile = app.next(MyProfile.class);
        assertEquals("Ravi Mobile Shop", ((TextView) profile.findViewById(R.id.pro_firm)).getText().toString());
        assertEquals("9000000003", ((TextView) profile.findViewById(R.id.pro_mobile)).getText().toString());

        Screens.click(profile, R.id.btn_myprofile);
        EditProfile edit = app.next(EditProfile.class);
        Screens.type(edit, R.id.editpro_fname, "Ravindra");
        Screens.type(edit, R.id.editpro_lname, "Kale");
        Screens.type(edit, R.id.editpro_address1, "12 Station Road");
        Screens.type(edit, R.id.pancard, "ABCDE1234F");
        Screens.type(edit, R.id.aadharno, "123412341234");
        submitAndWait(edit, R.id.btn_editpro);

        assertEquals("Profile updated successfully", AppDriver.message());
        assertEquals("Ravindra", m.name);
        assertEquals("Kale", m.lastName);
        assertEquals("12 Station Road", m.address);
        assertEquals("ABCDE1234F", m.pan);
    }

    @Test
    public void bankDetailsListThePortalsAccounts() {
        AppDriver.drawer(home, home.getString(R.string.bankdetails));
        BankDetailsActivity banks = app.next(BankDetailsActivity.class);

        RecyclerView list = banks.findViewById(R.id.report_list);
        // The portal's two accounts must both reach the list.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("State Bank of India", HomeScreenTest.text(HomeScreenTest.item(list, "State Bank of India")));
    }

    @Test
    public void contactUsShowsThePortalsCareDetails() {
        AppDriver.drawer(home, home.getString(R.string.contactus));
        ContactUs contact = app.next(ContactUs.class);

        assertEquals("9000000090", ((TextView) contact.findViewById(R.id.cumobile)).getText().toString());
        assertEquals("care@portal.example", ((TextView) contact.findViewById(R.id.cuemail)).getText().toString());
    }
}
