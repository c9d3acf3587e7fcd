/*
 * Drives the fund settlement screen and the add-bank screen. The tests check the agent's balance,
 * the recorded transaction, the report list and the requests sent to the AEPS1Service endpoint.
 * NP.requests is called before any screen opens, and its list is read afterwards by
 * dataInBodyOnly, which picks out requests by their Method query value.
 */
package com.nornenix;

import static com.solrotec.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import portal.Portal;
import portal.Req;
import portal.State;

/** Fund settlement of the AEPS earnings to the agent's bank (quote, then transfer) and adding a bank (NPSelfBank). */
@RunWith(RobolectricTestRunner.class)
public class NPSettlementTest {

    @Test
    public void settlementQuotesTheChargeThenDebitsAmountAndCharge() throws Exception {
        Portal p = NP.portal();
        // Taken before the screen opens, so every settlement request lands in this list.
        List<Req> seen = NP.requests(p, "/NPWAPI/AEPS1Service.ashx");
        State.Member agent = NP.agent(p);
        double before = agent.balance;
        NPAepsFundsettlemnt a = NP.fromHome(agent, R.string.txt_npsettlemnet, NPAepsFundsettlemnt.class);
        Spinner banks = a.findViewById(R.id.sp_npbanklist);
        TestSupport.idleUntil(() -> banks.getAdapter() != null);
        // The bank is chosen by spinner position 1.
        NP.choose(banks, 1);
        // a second settlement on the same screen is quoted again
        for (String amount : new String[]{"1000", "500"}) {
            NP.select(a.findViewById(R.id.sp_nppaymentmode), "IMPS");
            type(a, R.id.edt_npsettamt, amount);
            type(a, R.id.edt_npaccountno, "30012345678");
            NP.click(a, R.id.btn_fundnpsettsumbit);
            // The confirmation dialog is found by the amount it shows and accepted with Yes.
            NP.press(NP.dialogWith("Amount : " + amount), a.getString(R.string.dialog_yes_button));
            // The cleared amount field marks the end of one settlement, so the next pass starts on
            // a reset form and gets its own quote.
            TestSupport.idleUntil(() -> NP.text(a.findViewById(R.id.edt_npsettamt)).trim().isEmpty());
        }
        // The two settlements come to 1000 + 500 = 1500, so a drop of 1520 means 20 in charges
        // were debited on top of the amounts.
        assertEquals(before - 1520, agent.balance, 0.001);
        // The newest transaction is the second settlement, so its report row must show 500.00.
        State.Txn t = p.state.txnsOf(agent).get(0);
        assertEquals("Settlement", t.service);
        assertEquals("IMPS", t.extra.get("TRNMODE"));
        // Each of Method 8 and Method 9 must have been sent at least once, with no CData in the
        // query.
        dataInBodyOnly(seen, "8");
        dataInBodyOnly(seen, "9");

        NPSettlementrptlist rows = NP.report(agent, R.string.np_settlemntrpt, NPSettlementReport.class, R.id.btn_walletreport,
                NPSettlementrptlist.class);
        String shown = NP.text(rows.findViewById(R.id.list_walletReport));
        assertTrue(shown, shown.contains(t.id) && shown.contains("500.00"));
    }

    @Test
    public void aSettlementAboveTheBalanceIsRefused() throws Exception {
        Portal p = NP.portal();
        State.Member agent = NP.agent(p);
        NPAepsFundsettlemnt a = NP.fromHome(agent, R.string.txt_npsettlemnet, NPAepsFundsettlemnt.class);
        Spinner banks = a.findViewById(R.id.sp_npbanklist);
        TestSupport.idleUntil(() -> banks.getAdapter() != null);
        NP.choose(banks, 1);
        NP.select(a.findViewById(R.id.sp_nppaymentmode), "NEFT");
        // The cast truncates the balance, so the typed amount alone never exceeds it. The alert
        // therefore comes from a check that counts more than the bare amount.
        type(a, R.id.edt_npsettamt, String.valueOf((int) agent.balance));
        type(a, R.id.edt_npaccountno, "30012345678");
        NP.click(a, R.id.btn_fundnpsettsumbit);
        assertEquals("Insufficient balance", NP.alert());
    }

    @Test
    public void selfBankAddsTheAccountToTheAgentsBanks() throws Exception {
        Portal p = NP.portal();
        List<Req> seen = NP.requests(p, "/NPWAPI/AEPS1Service.ashx");
        NPSelfBank a = NP.fromHome(NP.agent(p), R.string.txt_npmybank, NPSelfBank.class);
        AutoCompleteTextView bank = a.findViewById(R.id.np_edtbankList);
        RecyclerView list = a.findViewById(R.id.rv_bankList);
        // Both the bank suggestion adapter and the saved-account list must exist before typing,
        // because the filter and the later count use them.
        TestSupport.idleUntil(() -> a.getDadapter() != null && list.getAdapter() != null);
        bank.setText("Bank");
        TestSupport.idleUntil(() -> a.getDadapter().getCount() > 0);
        bank.getOnItemClickListener().onItemClick(null, bank, 0, 0);
        type(a, R.id.edt_npaccountno, "112233445566");
        type(a, R.id.edt_npifsc, "BARB0PUNEXX");
        NP.click(a, R.id.btn_npsumbit);
        assertEquals("Bank account added successfully", NP.alert());
        dataInBodyOnly(seen, "7");
        // The new account makes three entries. The list is laid out before its text is read,
        // because its row views exist only after layout.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        NP.layout(list);
        // The row shows the bank name with the last four digits of the account: 112233445566 ends
        // in 5566.
        assertTrue(NP.text(list).contains("Bank of Baroda - 5566"));
        // the next account needs its bank picked again
        type(a, R.id.edt_npaccountno, "998877665544");
        type(a, R.id.edt_npifsc, "HDFC0001234");
        NP.click(a, R.id.btn_npsumbit);
        assertEquals("Please Select Bank", NP.alert());
    }

    /** The requests of this method sent their data (session, access key, account) in the body, none in the URL. */
    private static void dataInBodyOnly(List<Req> seen, String method) {
        int n = 0;
        for (Req r : seen) {
            if (!method.equals(r.query.get("Method"))) continue;
            n++;
            assertFalse(r.query.toString(), r.query.containsKey("CData"));
        }
        assertTrue("no Method " + method + " request", n > 0);
    }
}
