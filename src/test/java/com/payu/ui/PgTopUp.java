package com.payu.ui;

import android.app.Application;
import android.text.TextUtils;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.TestSupport;
import com.payu.base.BaseApiLayer;
import com.payu.base.models.CheckoutConfig;
import com.payu.base.models.PayUPaymentParams;
import com.payu.checkoutpro.factory.HashRequestFactory;
import com.payu.ui.view.activities.CheckoutActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Starts the PG top-up as PayUPGActivity does (the portal opens the top-up, hashes it through
 * HashRequestFactory's request, the checkout opens; the gateway's answer goes back to the portal),
 * while com.solrotec is not in the build.
 */
final class PgTopUp {
    static final String DMR = "https://www.topupservice.example/mRechargeWSA/DMRService.asmx";

    private PgTopUp() {
    }

    static CheckoutActivity open(String mobile, String password, String amount) throws Exception {
        TestSupport.signIn(mobile, password);
        JSONObject trn = soap("PayUPG_Transaction", "<MRREQ><REQTYPE>PUPGTRN</REQTYPE>" + member()
                + "<TOPUPAMT>" + amount + "</TOPUPAMT><REM></REM></MRREQ>").getJSONObject("STMSG");

        PayUPaymentParams params = new PayUPaymentParams();
        params.setKey(trn.getString("KEY"));
        params.setTransactionId(trn.getString("TXNID"));
        params.setAmount(trn.getString("AMT"));
        params.setProductInfo(trn.getString("PINFO"));
        params.setFirstName(trn.getString("FNAME"));
        params.setEmail(trn.getString("EMAIL"));
        params.setPhone(trn.getString("PHONE"));
        params.setSurl(trn.getString("SURL"));
        params.setFurl(trn.getString("FURL"));
        params.setUserCredential(trn.getString("UDCRED"));

        HashRequestFactory factory = new HashRequestFactory(params);
        factory.setHash(params.getKey() + "|" + params.getTransactionId() + "|" + params.getAmount() + "|"
                + params.getProductInfo() + "|" + params.getFirstName() + "|" + params.getEmail() + "|||||||||||");
        HashMap<String, String> hashParams = factory.buildHashParams("payment_hash");
        JSONObject hash = soap("PayUPG_GenerateHash", "<MRREQ><REQTYPE>PUPGHASH</REQTYPE>" + member()
                + "<TXNID>" + params.getTransactionId() + "</TXNID><HASHSTRING>" + TextUtils.htmlEncode(hashParams.get("hashString"))
                + "</HASHSTRING><HASHNAME>" + hashParams.get("hashName") + "</HASHNAME><HASHTYPE>"
                + hashParams.get("hashType") + "</HASHTYPE></MRREQ>").getJSONObject("STMSG");
        params.getAdditionalParams().put(hash.getString("HASHNAME"), hash.getString("HASH"));

        Application app = RuntimeEnvironment.getApplication();
        BaseApiLayer layer = new BaseApiLayer(app, params, new CheckoutConfig());
        layer.setPaymentResultListener((success, response) -> {
            try {
                soap("PayUPG_TransactionStatusUpdate", "<MRREQ><REQTYPE>PUPGTSU</REQTYPE>" + member()
                        + "<RESPARA>" + TextUtils.htmlEncode(response.trim()) + "</RESPARA></MRREQ>");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        SdkUiInitializer.apiLayer = layer;
        return Robolectric.buildActivity(CheckoutActivity.class).setup().get();
    }

    private static String member() {
        return "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>";
    }

    /** Posts the request as the app's screens do and returns the MRRESP object. */
    private static JSONObject soap(String method, String xml) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(DMR).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/soap+xml");
        try (OutputStream out = c.getOutputStream()) {
            out.write(BasePage.soapRequestdata(xml, method).getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(b);
        }
        String response = b.toString("UTF-8");
        return new JSONObject(response.substring(response.indexOf('{'), response.lastIndexOf('}') + 1)).getJSONObject("MRRESP");
    }
}
