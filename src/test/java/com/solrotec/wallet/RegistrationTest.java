package com.solrotec.wallet;

import static com.solrotec.wallet.Wallet.click;
import static com.solrotec.wallet.Wallet.dialogSaying;
import static com.solrotec.wallet.Wallet.row;
import static com.solrotec.wallet.Wallet.text;
import static com.solrotec.wallet.Wallet.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import com.norvalia.BasePage;
import com.norvalia.TestSupport;
import com.solrotec.MemberList;
import com.solrotec.R;
import com.solrotec.Registration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.Portal;
import portal.State;

/** A distributor registers a member (home menu); the member registered is the one its member list shows. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Before
    public void setUp() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Picks position of a spinner once it offers more than one entry (its list fetched). */
    private static void pick(Activity a, int id, int position) {
        Spinner sp = a.findViewById(id);
        TestSupport.idleUntil(() -> sp.getAdapter() != null && sp.getAdapter().getCount() > position);
        Wallet.select(a, id, position);
    }

    @Test
    public void memberRegisteredIsListed() {
        Portal p = Wallet.signedIn(Wallet.DIST);
        Activity home = Wallet.menu(R.string.txt_Registration);
        boolean[] states = {false};
        new BasePage().GetStateList(home, ok -> states[0] = true);
        TestSupport.idleUntil(() -> states[0]);
        Registration form = Wallet.next(home, Registration.class);
        TestSupport.idleUntil(() -> form.findViewById(R.id.sScheme).getVisibility() == View.VISIBLE);
        type(form, R.id.firm, "Meera Traders");
        type(form, R.id.fname, "Meera");
        type(form, R.id.lname, "Patil");
        type(form, R.id.mobile, "9000000077");
        type(form, R.id.pancard, "AAAPP1234C");
        type(form, R.id.aadharno, "112233445566");
        type(form, R.id.et_address, "4 Station Road");
        type(form, R.id.et_address_firm, "5 Market Yard");
        type(form, R.id.tvDateOfBirth, "1/1/1990");
        type(form, R.id.et_age, "34");
        pick(form, R.id.sState, 0);
        pick(form, R.id.sp_disctrict, 1);
        pick(form, R.id.sp_taluka, 1);
        pick(form, R.id.sp_city, 2);
        click(form, R.id.btnRegister);

        dialogSaying("Member registered successfully");
        State.Member meera = p.state.byMobile("9000000077");
        assertEquals("Meera Traders", meera.firmName);
        assertEquals("2", meera.parentId);
        assertEquals("AAAPP1234C", meera.pan);

        Wallet.members(form);
        MemberList list = Wallet.next(Wallet.report(R.string.lbl_memberlst), MemberList.class);
        View row = row(list, R.id.listTrnReport, 3);
        assertEquals("Meera Traders", text(row, R.id.firmname));
        assertEquals(meera.code, text(row, R.id.membercode));
    }
}
