/*
 * Signs in through the app's login job with the portal's seeded members. It checks everything the
 * job leaves behind: the STCODE passed to the callback, the static ResponseString fields, the
 * session preference and the member's loggedIn flag in portal state. setUp resets the portal
 * before each test and builds a plain Activity to host the call.
 */
package com.norvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.SessionManage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.Portal;
import portal.State;

/** The sign-in job: LoginLib posts to service.asmx/DoLogin as LoginActivity calls it. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private Portal portal;
    private Activity activity;

    @Before
    public void setUp() {
        portal = TestSupport.portal();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void rightPasswordFillsResponseStringWithThePortalsMember() throws Exception {
        State.Member m = portal.state.byMobile("9000000003");

        // An STCODE of "0" means the sign-in was accepted.
        assertEquals("0", TestSupport.signIn(activity, m.mobile, m.password));

        assertTrue(m.loggedIn);
        assertEquals(m.code, ResponseString.getMemberCode());
        assertEquals(m.id, ResponseString.getMemberId());
        assertEquals(m.firmName, ResponseString.getFirm());
        assertEquals(m.mobile, ResponseString.getMobno());
        assertEquals(m.smsPin, ResponseString.getSmspwd());
        // The balance comes back as a string and is compared as a double.
        assertEquals(m.balance, Double.parseDouble(ResponseString.getBal()), 0.001);
        assertEquals(m.mobile, ResponseString.getLoginId());
        // The member type string from the portal ends up as the int in Constants.membertype.
        assertEquals(Integer.parseInt(m.memberType), Constants.membertype);
        // the whole answer is kept in the session for later screens (bank details)
        JSONObject saved = new JSONObject(new SessionManage(activity).getBankStrValue("PREF_KEY_CURRENT_LOG"));
        assertEquals(m.code, saved.getJSONObject("MRRESP").getString("MEMBERCODE"));
    }

    @Test
    public void wrongPasswordReturnsThePortalsMessage() {
        State.Member m = portal.state.byMobile("9000000004");

        // Appending x guarantees a wrong password, and STCODE "1" is the refusal.
        assertEquals("1", TestSupport.signIn(activity, m.mobile, m.password + "x"));

        assertEquals("Invalid user id or password", ResponseString.getStmsg());
        // A refused sign-in leaves the member logged out in portal state.
        assertFalse(m.loggedIn);
    }
}
