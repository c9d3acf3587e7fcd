/*
 * Drives the AEPS and Aadhaar Pay screens under Robolectric against a portal built for each test,
 * then checks the agent's balance, the newest transaction's extra fields and the report list. The
 * AEPS tests call open(), which stores the portal and agent in fields that last() later reads. The
 * Aadhaar Pay tests assign those two fields themselves before last() is used. customer() fills the
 * shared AEPS form in a fixed order (identity, action, device, bank, both consents, then
 * fingerprint capture) and ends on the capture alert. Each test then confirms and steps through
 * the dialogs that follow.
 */
package com.nornenix;

import static com.solrotec.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.norvalia.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import portal.Portal;
import portal.State;

/** AEPS from the home tile: balance enquiry, cash withdrawal and mini statement with a fingerprint capture. */
@RunWith(RobolectricTestRunner.class)
public class NPAepsTest {

    /**
     * Set by open() or directly by a test, and read by last() to find the agent's transactions.
     */
    private Portal portal;
    private State.Member agent;

    /**
     * Waits until the bank list has loaded, because customer() picks its bank from suggestions
     * built on that list.
     */
    private NPAeps open() throws Exception {
        portal = NP.portal();
        agent = NP.agent(portal);
        NPAeps a = NP.fromHome(agent, R.string.aeps, NPAeps.class);
        TestSupport.idleUntil(() -> a.getBankArray().size() > 0);
        return a;
    }

    /** Fills the customer, picks the action, device and bank, and captures the customer's finger. */
    private static void customer(NPAeps a, int action) {
        type(a, R.id.npet_uid, NP.CUSTOMER_AADHAAR);
        type(a, R.id.npet_mobile, "9812345678");
        NP.click(a, R.id.npaepsaddmoney_btn);
        // The action is a spinner position taken from the activity's own getters, so the tests do
        // not hard-code positions for withdrawal, enquiry or statement.
        NP.choose(a.findViewById(R.id.sp_trntype), action);
        NP.select(a.findViewById(R.id.npserviceOption), "Mantra");
        AutoCompleteTextView bank = a.findViewById(R.id.bankList);
        // A partial name makes the autocomplete filter the loaded banks, and the wait lets the
        // filter publish results before a suggestion is chosen.
        bank.setText("Stat");
        TestSupport.idleUntil(() -> a.getDadapter().getCount() > 0);
        // Calling the listener with position 0 picks the first filtered suggestion as if it had
        // been tapped; no AdapterView is passed.
        bank.getOnItemClickListener().onItemClick(null, bank, 0, 0);
        ((CheckBox) a.findViewById(R.id.chkAgentConsent)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.chkCustomerConsent)).setChecked(true);
        NP.click(a, R.id.buttoncustcap);
        NP.device(a);
        NP.device(a);
        // The capture is complete only once this alert appears, which is why both device steps
        // come before it.
        assertEquals("Customer Finger Print Data Access Successfully.", NP.alert());
    }

    /**
     * Index 0 is taken as the newest transaction. An agent with no transactions makes get(0) throw
     * IndexOutOfBoundsException.
     */
    private State.Txn last() {
        List<State.Txn> t = portal.state.txnsOf(agent);
        return t.get(0);
    }

    @Test
    public void cashWithdrawalCreditsTheAgent() throws Exception {
        NPAeps a = open();
        // Read before the form is filled, so the assertion covers only this withdrawal; the delta
        // 0.001 allows for double arithmetic.
        double before = agent.balance;
        customer(a, a.getCashwithdrawpos());
        type(a, R.id.npet_walletamount, "500");
        NP.click(a, R.id.buttonConfirm);
        // The confirm dialog is accepted with OK, and the success dialog that follows is closed
        // with the no button.
        NP.press(NP.dialogWith("Please Confirm Transaction"), a.getString(R.string.dialog_ok_button));
        NP.press(NP.dialogWith("Cash withdrawal of Rs 500.00 successful"), a.getString(R.string.dialog_no_button));
        assertEquals(before + 500, agent.balance, 0.001);
        // TT records the action code, and BKNM must be the full bank name behind the suggestion
        // picked from "Stat".
        assertEquals("CW", last().extra.get("TT"));
        assertEquals("State Bank of India", last().extra.get("BKNM"));

        // The report is reached through its own home tile, form and report button. Its row must
        // show the transaction id and the amount with two decimals.
        NPAepsrptlist rows = NP.report(agent, R.string.aepsreport, NPAEPSReport.class, R.id.btn_walletreport, NPAepsrptlist.class);
        String shown = NP.text(rows.findViewById(R.id.list_walletReport));
        assertTrue(shown, shown.contains(last().id) && shown.contains("500.00"));
    }

    @Test
    public void balanceEnquiryShowsTheCustomersBalance() throws Exception {
        NPAeps a = open();
        double before = agent.balance;
        customer(a, a.getBalanceinqpos());
        NP.click(a, R.id.buttonConfirm);
        NP.press(NP.dialogWith("Balance Enquiry"), a.getString(R.string.dialog_ok_button));
        // Only waits for the dialog showing the customer's balance; an enquiry moves no money, so
        // the agent's balance must be unchanged.
        NP.dialogWith("Available balance Rs 25000.00");
        assertEquals(before, agent.balance, 0.001);
        assertEquals("BE", last().extra.get("TT"));
    }

    @Test
    public void miniStatementIsPrintedAndTheFormReset() throws Exception {
        NPAeps a = open();
        customer(a, a.getMinistatementpos());
        NP.click(a, R.id.buttonConfirm);
        NP.press(NP.dialogWith("Mini Statement"), a.getString(R.string.dialog_ok_button));
        // After the statement the bank section is hidden, so the wait ends once llbank is no
        // longer shown.
        TestSupport.idleUntil(() -> !NP.shown(a.findViewById(R.id.llbank)));
        assertEquals("MS", last().extra.get("TT"));
        // An empty getNPCURDCI shows that the captured data was cleared along with the form.
        assertEquals("", a.getNPCURDCI());
    }

    @Test
    public void aTransactionWithoutTodays2faIsRefused() throws Exception {
        NPAeps a = open();
        customer(a, a.getBalanceinqpos());
        // Cleared after the capture has succeeded, so every form check passes and the refusal can
        // only arise when the transaction is confirmed.
        agent.extra.put("np.2fa.day", "");
        NP.click(a, R.id.buttonConfirm);
        NP.press(NP.dialogWith("Balance Enquiry"), a.getString(R.string.dialog_ok_button));
        NP.dialogWith("Agent 2FA authentication is pending");
        // The newest transaction is not an AEPS one, so the refused request recorded nothing. This
        // relies on the agent already having some transaction.
        assertFalse(last().service.equals("AEPS"));
    }

    @Test
    public void aadhaarPayCreditsTheAgentAndChargesTheCustomerOnePercent() throws Exception {
        // Aadhaar Pay has its own screen, so the setup from open() is repeated here with
        // NPAdharpay. The form has no action spinner, and the amount is typed before confirming.
        portal = NP.portal();
        agent = NP.agent(portal);
        NPAdharpay a = NP.fromHome(agent, R.string.aadharpay, NPAdharpay.class);
        TestSupport.idleUntil(() -> a.getBankArray().size() > 0);
        double before = agent.balance;
        type(a, R.id.npet_uid, NP.CUSTOMER_AADHAAR);
        type(a, R.id.npet_mobile, "9812345678");
        NP.click(a, R.id.npaepsaddmoney_btn);
        NP.select(a.findViewById(R.id.npserviceOption), "Mantra");
        AutoCompleteTextView bank = a.findViewById(R.id.bankList);
        bank.setText("HDF");
        TestSupport.idleUntil(() -> a.getDadapter().getCount() > 0);
        bank.getOnItemClickListener().onItemClick(null, bank, 0, 0);
        type(a, R.id.npet_walletamount, "1200");
        ((CheckBox) a.findViewById(R.id.chkAgentConsent)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.chkCustomerConsent)).setChecked(true);
        // Here the fingerprint capture runs after Confirm, whereas in customer() it runs before.
        NP.click(a, R.id.buttonConfirm);
        NP.device(a);
        NP.device(a);
        // A bank summary dialog is accepted first, and then the success dialog is closed.
        NP.press(NP.dialogWith("Bank : HDFC Bank"), a.getString(R.string.dialog_ok_button));
        NP.press(NP.dialogWith("Aadhaar Pay of Rs 1200.00 successful"), a.getString(R.string.dialog_no_button));
        assertEquals(before + 1200, agent.balance, 0.001);
        // CCF is the customer charge: 1% of 1200 is 12.00, stored as a two-decimal string, while
        // the agent is credited the full 1200.
        assertEquals("12.00", last().extra.get("CCF"));

        NPAadharpayrptlist rows = NP.report(agent, R.string.np_aadharpayrpt, NPAdharPayReport.class, R.id.btn_walletreport,
                NPAadharpayrptlist.class);
        String shown = NP.text(rows.findViewById(R.id.list_walletReport));
        assertTrue(shown, shown.contains(last().id) && shown.contains("1200.00"));
    }

    @Test
    public void aadhaarPayWithoutAPickedBankAsksForOne() throws Exception {
        // No bank suggestion is clicked, so only the bank is missing and the alert at confirm must
        // name it.
        portal = NP.portal();
        agent = NP.agent(portal);
        NPAdharpay a = NP.fromHome(agent, R.string.aadharpay, NPAdharpay.class);
        TestSupport.idleUntil(() -> a.getBankArray().size() > 0);
        type(a, R.id.npet_uid, NP.CUSTOMER_AADHAAR);
        type(a, R.id.npet_mobile, "9812345678");
        NP.click(a, R.id.npaepsaddmoney_btn);
        NP.select(a.findViewById(R.id.npserviceOption), "Mantra");
        type(a, R.id.npet_walletamount, "1200");
        ((CheckBox) a.findViewById(R.id.chkAgentConsent)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.chkCustomerConsent)).setChecked(true);
        NP.click(a, R.id.buttonConfirm);
        assertEquals("Please Select Bank", NP.alert());
    }
}
