/*
 * Tests three money screens against the portal. Each test opens its screen from the home menu for
 * the seeded agent, fills the form, answers the confirm dialog and then reads the matching report
 * list as text. Balance checks compare the agent's portal balance before and after, with a 0.001
 * tolerance because it is a double. The OTP and UPI tests read the values the portal generated
 * from its state, so those are not hard-coded.
 */
package com.nornenix;

import static com.solrotec.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import portal.Portal;
import portal.State;

/** Wallet transfer with its OTP, the credit-card bill and the Paytm UPI request, each read back in its report. */
@RunWith(RobolectricTestRunner.class)
public class NPWalletCardUpiTest {

    /**
     * Set by open(). Each test calls open() first, so portal and agent refer to the freshly reset
     * portal before any other line uses them.
     */
    private Portal portal;
    private State.Member agent;

    private <T extends android.app.Activity> T open(int label, Class<T> screen) throws Exception {
        portal = NP.portal();
        agent = NP.agent(portal);
        return NP.next(NP.home(agent), screen, label);
    }

    /**
     * The confirm and alert dialogs also become the latest dialog at other moments, so this waits
     * until the latest dialog is both showing and holds the OTP field, then returns that same
     * dialog.
     */
    private Dialog otpDialog() {
        TestSupport.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.npet_wallotp) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void walletTransferWithTheSmsOtpAppearsInTheWalletReport() throws Exception {
        NPWallet w = open(R.string.wallet, NPWallet.class);
        double before = agent.balance;
        type(w, R.id.npet_walletmobile, "9811122233");
        type(w, R.id.npet_walletamount, "750");
        NP.click(w, R.id.npaddmoney_btn);
        Dialog otp = otpDialog();
        ((EditText) otp.findViewById(R.id.npet_wallotp)).setText(portal.state.otps.get("9811122233"));
        otp.findViewById(R.id.npbtn_submit).performClick();
        // After the OTP is submitted, a confirm dialog names the mobile, and the transfer only
        // happens once Yes is pressed.
        NP.press(NP.dialogWith("Mobile No. : 9811122233"), w.getString(R.string.dialog_yes_button));
        assertTrue(NP.alert().startsWith("Rs 750.00 transferred to wallet 9811122233"));
        // The balance drops by exactly the transfer: for example, 10000 before gives 9250 after.
        assertEquals(before - 750, agent.balance, 0.001);

        NPWalletrptlist rows = NP.report(agent, R.string.walletreport, NPWalletReport.class, R.id.btn_walletreport, NPWalletrptlist.class);
        String shown = NP.text(rows.findViewById(R.id.list_walletReport));
        assertTrue(shown, shown.contains("9811122233") && shown.contains("750.00"));
    }

    @Test
    public void aWrongOtpMovesNoMoney() throws Exception {
        NPWallet w = open(R.string.wallet, NPWallet.class);
        double before = agent.balance;
        type(w, R.id.npet_walletmobile, "9811122233");
        type(w, R.id.npet_walletamount, "750");
        NP.click(w, R.id.npaddmoney_btn);
        Dialog otp = otpDialog();
        String right = portal.state.otps.get("9811122233");
        ((EditText) otp.findViewById(R.id.npet_wallotp)).setText(right.equals("111111") ? "222222" : "111111");
        otp.findViewById(R.id.npbtn_submit).performClick();
        NP.press(NP.dialogWith("Mobile No. : 9811122233"), w.getString(R.string.dialog_yes_button));
        assertEquals("Invalid OTP", NP.alert());
        assertEquals(before, agent.balance, 0.001);
        // The OTP dialog stays open after the refusal, so the agent can type the code again.
        assertTrue(otp.isShowing());
    }

    @Test
    public void creditCardBillIsConfirmedPaidAndReported() throws Exception {
        NPIPCreditCardActivity c = open(R.string.txt_npipcreditcard, NPIPCreditCardActivity.class);
        double before = agent.balance;
        type(c, R.id.np_etcreditcardno, "4111111111111111");
        type(c, R.id.np_etcredithname, "Ravi Kumar");
        type(c, R.id.np_etmobno, "9822334455");
        type(c, R.id.np_etamount, "2500");
        NP.click(c, R.id.npcreditsubmit_btn);
        // The confirm dialog names the card type; a leading 4 marks a Visa number.
        NP.press(NP.dialogWith("Card Info : Visa credit card"), c.getString(R.string.dialog_yes_button));
        assertTrue(NP.alert().startsWith("Credit card bill of Rs 2500.00 paid"));
        assertEquals(before - 2500, agent.balance, 0.001);

        NPCreditReportList rows = NP.report(agent, R.string.np_creditippayrpt, NP_IPCreditcardReport.class, R.id.btn_npcreditreport,
                NPCreditReportList.class);
        String shown = NP.text(rows.findViewById(R.id.list_creditReport));
        // The report masks the card number and shows only its last four digits.
        assertTrue(shown, shown.contains("XXXX XXXX XXXX 1111") && shown.contains("2500.00"));
    }

    @Test
    public void aCardNumberFailingTheCheckDigitIsRefused() throws Exception {
        NPIPCreditCardActivity c = open(R.string.txt_npipcreditcard, NPIPCreditCardActivity.class);
        // Under the Luhn check digit, 4111111111111111 sums to 30: the doubled leading 4 gives 8,
        // the seven other doubled ones give 14, and the eight undoubled ones give 8. Ending the
        // number in 2 makes the sum 31, which is not a multiple of ten.
        type(c, R.id.np_etcreditcardno, "4111111111111112");
        type(c, R.id.np_etcredithname, "Ravi Kumar");
        type(c, R.id.np_etmobno, "9822334455");
        type(c, R.id.np_etamount, "2500");
        NP.click(c, R.id.npcreditsubmit_btn);
        assertEquals("Invalid credit card number", NP.alert());
    }

    @Test
    public void paytmUpiRequestGivesALinkAndIsReported() throws Exception {
        NP_PaytmUPIActivity u = open(R.string.paytmupi, NP_PaytmUPIActivity.class);
        type(u, R.id.np_etcustname, "Meena Shah");
        type(u, R.id.np_etcustmobno, "9876501234");
        NP.click(u, R.id.nppaytmupi_btn);
        String msg = NP.alert();
        // open() reset the portal state, so the first npupi record is the request just made. Its
        // TRNID ties the link's tr= parameter in the alert to the report row.
        Map<String, String> req = portal.state.records("npupi").get(0);
        assertTrue(msg, msg.contains("upi://pay?") && msg.contains("tr=" + req.get("TRNID")));
        // A successful request empties the customer name field.
        assertEquals("", NP.text(u.findViewById(R.id.np_etcustname)).trim());

        // The search button on this report screen has the id btn_walletreport.
        NPUPIPaytm_rptlist rows = NP.report(agent, R.string.np_paytmupirpt, NPPaytmUPIReport.class, R.id.btn_walletreport,
                NPUPIPaytm_rptlist.class);
        RecyclerView list = rows.findViewById(R.id.list_upipaytmReport);
        String shown = NP.text(list);
        assertTrue(shown, shown.contains(req.get("TRNID")) && shown.contains("Meena Shah") && shown.contains("Pending"));
    }
}
