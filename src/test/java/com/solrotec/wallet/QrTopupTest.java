/*
 * Checks the wallet's UPI QR top-up screens and their transaction reports under Robolectric. A QR
 * test waits for the QR image and enters an amount. It then takes the UPI link out of the chooser
 * intent the screen starts and passes it to WalletHandlers.upiPaid to record the payment; the
 * member's balance and the report rows are read back afterwards. The PG and credit card tests post
 * SOAP bodies directly with Screens.soap and use only the report screens. Every test signs in as
 * Wallet.RETAILER, and the balances checked put RT0003 at 5000.00 before each top-up (5500 - 500,
 * 5250 - 250, 6000 - 300 - 700, 6500 - 1500).
 */
package com.solrotec.wallet;

import static com.solrotec.Screens.click;
import static com.solrotec.Screens.row;
import static com.solrotec.Screens.text;
import static com.solrotec.Screens.type;
import static com.solrotec.wallet.Wallet.dialogSaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.solrotec.AepsReport;
import com.solrotec.AepsReportList;
import com.solrotec.CashfreeQRScan;
import com.solrotec.HDFCQRCode;
import com.solrotec.HDFCReportInput;
import com.solrotec.HdfcStatusReport;
import com.solrotec.IcIcIUPI;
import com.solrotec.PayUPGStatusReport;
import com.solrotec.PayUQRcode;
import com.solrotec.PayuPGReportInput;
import com.solrotec.PayuQRReportInput;
import com.solrotec.PayuQRStatusReport;
import com.solrotec.R;
import com.solrotec.Screens;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PayuHandlers;
import portal.Portal;
import portal.State;
import portal.WalletHandlers;

/** Wallet top-ups by UPI QR (HDFC, PayU, ICICI, Cashfree) and their reports, and the PayU PG report. */
@RunWith(RobolectricTestRunner.class)
public class QrTopupTest {

    /** The UPI link the screen handed to the payer's app (inside the chooser it started). */
    private static String upiLink(Activity screen) {
        // Other activities may be started first, so started intents are taken in order until the
        // chooser is found; null means none was started.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction())) chooser = shadowOf(screen).getNextStartedActivity();
        assertNotNull("no UPI app was asked to pay", chooser);
        // The chooser wraps the real ACTION_VIEW intent in EXTRA_INTENT, and its data is the upi
        // link.
        Intent pay = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        return pay.getDataString();
    }

    private static void qrShown(Activity screen) {
        ImageView qr = screen.findViewById(R.id.iv_qrcode);
        // The QR image is drawn asynchronously; the wait ends once the ImageView holds a
        // BitmapDrawable.
        com.norvalia.TestSupport.idleUntil(() -> qr.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void hdfcQrPaymentTopsUpAndIsReported() throws Exception {
        Portal p = Wallet.signedIn(Wallet.RETAILER);
        HDFCQRCode qr = Screens.next(Screens.menu(R.string.qrcode), HDFCQRCode.class);
        qrShown(qr);
        // 5 is below the screen's lower bound of 10, so the screen answers with the range message.
        type(qr, R.id.et_amount, "5");
        click(qr, R.id.btnupipayment);
        dialogSaying("Amount should be between 10 and 100000");
        type(qr, R.id.et_amount, "500");
        click(qr, R.id.btnupipayment);
        String link = upiLink(qr);
        // Both the payee address and the typed amount appear in the link, the amount as the am
        // parameter.
        assertTrue(link, link.startsWith("upi://pay?pa=portal.rt0003@hdfcbank&") && link.contains("&am=500&"));

        // upiPaid settles the payment the link describes and returns its transaction, whose id and
        // BRRN the report must show.
        State.Txn paid = WalletHandlers.of(p).upiPaid(link);
        assertEquals(5500.00, p.state.byCode("RT0003").balance, 0.001);

        Activity tab = Screens.report(R.string.qrreport);
        // Tab 0 of the QR report screen leads to HDFCReportInput; tab 1 leads to
        // PayuQRReportInput.
        Wallet.pick(tab, 0);
        HDFCReportInput input = Screens.next(tab, HDFCReportInput.class);
        click(input, R.id.btn_trnreport);
        View r = row(Screens.next(input, HdfcStatusReport.class), R.id.listTrnReport, 0);
        assertEquals(paid.id, text(r, R.id.tv_trnid));
        assertEquals("Rs : 500.00", text(r, R.id.tv_amount));
        assertEquals(paid.extra.get("BRRN"), text(r, R.id.tv_bankref));
        assertEquals("Success", text(r, R.id.tv_status));
    }

    @Test
    public void payuQrIsOpenedForItsMembersAndReported() throws Exception {
        Portal p = Wallet.signedIn(Wallet.RETAILER);
        // With this flag on RT0003, the same QR menu item opens PayUQRcode instead of HDFCQRCode.
        p.state.byCode("RT0003").extra.put("wallet.qr.payu", "1");
        PayUQRcode qr = Screens.next(Screens.menu(R.string.qrcode), PayUQRcode.class);
        qrShown(qr);
        assertEquals("PORTAL00000003 (YESB0CMSNOC)", text(qr, R.id.txt_accountno));
        click(qr, R.id.btnupipayment);
        // No amount was typed on this screen, so the test adds am=250 to the link itself before
        // paying.
        WalletHandlers.of(p).upiPaid(upiLink(qr) + "&am=250");

        Activity tab = Screens.report(R.string.qrreport);
        Wallet.pick(tab, 1);
        PayuQRReportInput input = Screens.next(tab, PayuQRReportInput.class);
        click(input, R.id.btn_trnreport);
        View r = row(Screens.next(input, PayuQRStatusReport.class), R.id.listTrnReport, 0);
        assertEquals("Rs : 250.00", text(r, R.id.tv_amount));
        assertEquals(5250.00, p.state.byCode("RT0003").balance, 0.001);
    }

    @Test
    public void payuReportsWhoseReplyHoldsNoJsonSayDataParsingError() {
        Portal p = Wallet.signedIn(Wallet.RETAILER);
        // downOnce is applied to both report services, and each report screen answers its failed
        // request with Data Parsing Error.
        com.norvalia.TestSupport.downOnce(p, "PYU_TransactionReport", "PYUTR");
        com.norvalia.TestSupport.downOnce(p, "PG_TransactionReport", "PGTR");
        Activity tab = Screens.report(R.string.qrreport);
        Wallet.pick(tab, 1);
        click(Screens.next(tab, PayuQRReportInput.class), R.id.btn_trnreport);
        dialogSaying("Data Parsing Error");
        Wallet.closeDialogs();

        Activity pgTab = Screens.report(R.string.pgreport);
        Wallet.pick(pgTab, 0);
        click(Screens.next(pgTab, PayuPGReportInput.class), R.id.btn_trnreport);
        dialogSaying("Data Parsing Error");
    }

    @Test
    public void iciciAndCashfreeQrsCollectForTheMember() throws Exception {
        Portal p = Wallet.signedIn(Wallet.RETAILER);
        // These two screens are started directly, not through the menu.
        IcIcIUPI icici = Screens.start(IcIcIUPI.class);
        qrShown(icici);
        type(icici, R.id.amount, "300");
        click(icici, R.id.btnupipayment);
        // The service on the returned transaction shows which handler took the payment.
        assertEquals(WalletHandlers.ICICI_QR, WalletHandlers.of(p).upiPaid(upiLink(icici)).service);

        CashfreeQRScan cashfree = Screens.start(CashfreeQRScan.class);
        qrShown(cashfree);
        type(cashfree, R.id.et_amount, "200000");
        click(cashfree, R.id.btnupi);
        // 200000 is above the limit; only the part of the message naming the bounds, written as
        // doubles, is checked.
        dialogSaying("10.0 and 100000.0");
        type(cashfree, R.id.et_amount, "700");
        click(cashfree, R.id.btnupi);
        assertEquals(WalletHandlers.CASHFREE_QR, WalletHandlers.of(p).upiPaid(upiLink(cashfree)).service);
        assertEquals(6000.00, p.state.byCode("RT0003").balance, 0.001);
    }

    @Test
    public void payuPgTopupIsReported() throws Exception {
        Portal p = Wallet.signedIn(Wallet.RETAILER);
        // The order's TXNID sits under MRRESP.STMSG in the JSON reply.
        JSONObject order = new JSONObject(Screens.soap("PayUPG_Transaction", "<REQTYPE>PUPGTRN</REQTYPE><TOPUPAMT>1500</TOPUPAMT><REM>Stock</REM>"))
                .getJSONObject("MRRESP").getJSONObject("STMSG");
        // The status update carries a JSON reply for that TXNID, with the handler's MERCHANT_KEY
        // and a success status for 1500.00.
        JSONObject paid = new JSONObject().put("txnid", order.getString("TXNID")).put("status", "success").put("key", PayuHandlers.MERCHANT_KEY)
                .put("amount", "1500.00").put("bank_ref_num", "BRN4455").put("mihpayid", "PU998877").put("mode", "UPI");
        // The JSON is HTML-encoded because it goes inside the RESPARA element of the SOAP body.
        Screens.soap("PayUPG_TransactionStatusUpdate", "<REQTYPE>PUPGTSU</REQTYPE><RESPARA>" + android.text.TextUtils.htmlEncode(paid.toString()) + "</RESPARA>");

        Activity tab = Screens.report(R.string.pgreport);
        Wallet.pick(tab, 0);
        PayuPGReportInput input = Screens.next(tab, PayuPGReportInput.class);
        click(input, R.id.btn_trnreport);
        View r = row(Screens.next(input, PayUPGStatusReport.class), R.id.listTrnReport, 0);
        assertEquals(order.getString("TXNID"), text(r, R.id.tv_trnid));
        assertEquals("BRN4455", text(r, R.id.tv_bankref));
        assertEquals("Rs : 1500.00", text(r, R.id.tv_amount));
        assertEquals(6500.00, p.state.byCode("RT0003").balance, 0.001);
    }

    @Test
    public void creditCardReportListsTheCardPayments() throws Exception {
        Portal p = Wallet.signedIn(Wallet.RETAILER);
        String req = new JSONObject(Screens.soap("PSCC_Transaction", "<REQTYPE>PSCCT</REQTYPE><CCN>4111111111111111</CCN><CHN>Asha Verma</CHN>"
                + "<CUMOB>9812345678</CUMOB><PN>IMPS</PN><AMT>1000</AMT><REMARKS>Bill</REMARKS>")).getJSONObject("MRRESP").getString("REQID");
        // The card payment is completed with the OTP the portal stored for the customer's mobile.
        Screens.soap("PSCC_TransactionUpdate", "<REQTYPE>PSCCTU</REQTYPE><REQID>" + req + "</REQID><OTP>" + p.state.otps.get("9812345678") + "</OTP>");

        Activity tab = Screens.report(R.string.creditcardreport);
        Wallet.pick(tab, 0);
        AepsReport input = Screens.next(tab, AepsReport.class);
        // The card report reuses the AepsReport screen, with its title set to the credit card
        // report string.
        assertEquals(Screens.s(R.string.creditcardreport), text(input, R.id.title));
        // a reply that holds no JSON is reported, and the report can be asked for again
        boolean[] down = {true};
        p.soap("CommonTrnReport", "CTR", q -> down[0] ? "Service unavailable" : null);
        click(input, R.id.btn_trnreport);
        // While down is true the screen shows the trnnotfound string; setting down to false lets
        // the next submit open the list.
        dialogSaying(Screens.s(R.string.trnnotfound));
        Wallet.closeDialogs();
        down[0] = false;
        click(input, R.id.btn_trnreport);
        View r = row(Screens.next(input, AepsReportList.class), R.id.aepsrecyclerview, 0);
        assertEquals("Credit Card No :", text(r, R.id.txtaadharno));
        // The masked card number keeps only the first and last four digits, in groups of four.
        assertEquals("4111 XXXX XXXX 1111", text(r, R.id.aadharno));
        assertEquals("9812345678", text(r, R.id.CustMobile));
    }
}
