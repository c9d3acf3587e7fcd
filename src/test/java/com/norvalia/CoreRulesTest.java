/*
 * Checks com.norvalia's core helpers against a portal set up before each test, with a member found
 * by mobile number and signed in. Async tasks are started by calling onPreExecute with a method
 * name, and the test waits on a value that their callback sets. Results are read back from static
 * ResponseString fields, so each assertion reflects the last call made. Setting the SMS password
 * to a wrong value is how the tests make the portal refuse a request.
 */
package com.norvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norvalia.AsyncLib.AsynctaskOperatorList;
import com.norvalia.AsyncLib.AsynctaskgetBalance;
import com.norvalia.BeansLib.HomepageGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.StateData;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import portal.Json;
import portal.Portal;
import portal.State;

/** The rules of com.norvalia that the jobs rest on, each through a real call to the stand-in portal. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    private Portal portal;
    private State.Member m;
    private Activity activity;

    @Before
    public void setUp() {
        portal = TestSupport.portal();
        m = portal.state.byMobile("9000000003");
        activity = TestSupport.signIn(m.mobile, m.password);
    }

    /**
     * Runs the balance request and returns the status code it left in ResponseString. The
     * one-element array lets the lambda record that the callback ran.
     */
    private String balance() {
        final String[] done = {null};
        new AsynctaskgetBalance(activity, r -> done[0] = r, "", 0.0, 0, "", "", "BALANCE", "DISCOUNT", "FALSE")
                .onPreExecute("GetBalance");
        TestSupport.idleUntil(() -> done[0] != null);
        return ResponseString.getStcode();
    }

    @Test
    public void soapEnvelopeCarriesTheRequestAndTheAnswerIsReadFromTheResult() {
        // The debit of 250 moves the balance away from its starting value, so the value read back
        // must come from the portal's current state.
        portal.state.debit(m, 250, "Mobile", "9812345678");

        assertEquals("0", balance());
        assertEquals(m.balance, Double.parseDouble(ResponseString.getBal()), 0.001);

        // a request the portal refuses leaves the balance and carries the portal's message
        String before = ResponseString.getBal();
        // A wrong SMS password makes the portal answer with status 1.
        ResponseString.setSmspwd("0000");
        assertEquals("1", balance());
        assertEquals("Invalid credentials", ResponseString.getStmsg());
        assertEquals(before, ResponseString.getBal());
    }

    @Test
    public void jsonIsCutFromTheFirstToTheLastBrace() throws Exception {
        // The text from the first { to the last } is parsed, here the JSON inside the XML tags.
        // Text with no braces gives null.
        assertEquals("0", BasePage.GetJSON("<a><b>{\"MRRESP\":{\"STCODE\":\"0\"}}</b></a>").getJSONObject("MRRESP").getString("STCODE"));
        assertNull(BasePage.GetJSON("<string>no json</string>"));
    }

    @Test
    public void homeGridsFollowTheRightsOfTheLogin() {
        LoginLib.setHashMap();
        LoginLib.setFunctions();
        assertEquals(List.of(Constants.prepaid, Constants.postpaid, Constants.dth), names(Constants.RechargeArray));

        // setFunctions rebuilds the grids from the current rights, so it is called again after the
        // rights are narrowed to one.
        ResponseString.setRights(new String[]{"402"});
        LoginLib.setFunctions();
        assertEquals(List.of(Constants.dth), names(Constants.RechargeArray));
    }

    @Test
    public void deviceTokenIsMarkedSentOnlyWhenThePortalTakesIt() throws Exception {
        SessionManage session = new SessionManage(activity);
        session.setToken("token-1");
        // The portal records the token as the member's device id, and the session's token status
        // turns true.
        new BasePage().sendTokenToServer(activity, session, false, false);
        TestSupport.idleUntil(session::getTokenStatus);
        assertEquals("token-1", m.deviceId);

        ResponseString.setSmspwd("0000");
        new BasePage().sendTokenToServer(activity, session, false, false);
        // A new SessionManage reads the stored status, so false here shows the rejected send
        // overwrote the true left by the first call.
        TestSupport.idleUntil(() -> !new SessionManage(activity).getTokenStatus());
    }

    @Test
    public void serviceListFillsTheOperatorTable() {
        final boolean[] done = {false};
        // Loads the service list into the local table, which OperatorList and getUtilityServices
        // then read.
        new AsynctaskOperatorList(activity, r -> done[0] = true, "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE",
                "SERVICEMODE", "OPERATORID", false).onPreExecute("GetServiceList");
        TestSupport.idleUntil(() -> done[0]);

        BasePage page = new BasePage();
        ArrayList<OperatorListGeSe> prepaid = page.OperatorList(activity, "1", "pr", "");
        // Five prepaid rows come back, with an empty-code entry at index 0 ahead of the coded
        // operators.
        assertEquals(5, prepaid.size());
        assertEquals("", prepaid.get(0).getSMSCode());
        assertEquals("AT", prepaid.get(1).getSMSCode());

        ArrayList<OperatorListGeSe> utility = page.getUtilityServices(activity, true);
        // "All" first, then the utility operators of the portal's list, and none of the recharge operators
        List<String> names = serviceNames(utility);
        assertEquals(List.of("All", "MSEDCL", "Mahanagar Gas", "Municipal Water Board"), names.subList(0, 4));
        // Every prepaid entry with an SMS code must be absent from the utility names; only the
        // empty-code entry may share a name.
        for (OperatorListGeSe o : prepaid) assertTrue(o.getSMSCode().isEmpty() || !names.contains(o.getServiceName()));
    }

    @Test
    public void pdfReceiptIsSavedAndHandedBack() throws Exception {
        // Replaces the portal's receipt answer with a file name, a type and a base64 body holding
        // a PDF header.
        portal.soap("GetTopupRequestReceipt", "GTRR", r -> Json.mr("0", Json.obj("FN", "receipt.pdf",
                "FT", ".pdf", "FI", android.util.Base64.encodeToString("%PDF-1.4".getBytes(), android.util.Base64.DEFAULT))));
        final java.io.File[] got = {null};
        new com.norvalia.AsyncLib.ImageDownload(activity, f -> got[0] = f, "7").onPreExecute("GetTopupRequestReceipt");
        // Completion is detected by the progress dialog closing, not by the callback.
        TestSupport.idleUntil(() -> !BasePage.showProgressDialogrunng());

        // The saved file must contain the decoded bytes exactly.
        assertEquals("%PDF-1.4", new String(java.nio.file.Files.readAllBytes(got[0].toPath())));
    }

    @Test
    public void stateListIsFetchedOnceAndKeptInItsTable() {
        BasePage page = new BasePage();
        final Boolean[] ok = {null};
        // The state table starts empty, so this call fetches the list and reports success to the
        // callback.
        page.GetStateList(activity, success -> ok[0] = success);
        TestSupport.idleUntil(() -> ok[0] != null);
        assertTrue(ok[0]);

        // This overload reads the stored table and returns its rows directly.
        ArrayList<StateData> states = page.GetStateList(activity, DatabaseHelper.sqtable_StateInfo);
        assertEquals(4, states.size());
        assertEquals("Maharashtra", states.get(0).getStateName());
        assertEquals(1, states.get(0).getStateID());

        // with rows present nothing is fetched again
        ok[0] = null;
        page.GetStateList(activity, success -> ok[0] = success);
        TestSupport.idleUntil(() -> true);
        // ok still being null shows the callback was not invoked once rows were present.
        assertNull(ok[0]);
    }

    private static List<String> names(ArrayList<HomepageGeSe> list) {
        List<String> out = new ArrayList<>();
        for (HomepageGeSe h : list) out.add(h.getName());
        return out;
    }

    private static List<String> serviceNames(ArrayList<OperatorListGeSe> list) {
        List<String> out = new ArrayList<>();
        for (OperatorListGeSe o : list) out.add(o.getServiceName());
        return out;
    }
}
