/*
 * Tops up the member's wallet through the PayU checkout in three portal calls chained by
 * callbacks. The amount opens a transaction, and its fields fill paymentParams. A hash string
 * built from those fields goes back to the portal, and the portal's hash is added to the params
 * before the checkout starts. Every call goes through post, which wraps the XML in SOAP, unwraps
 * the JSON answer and runs the next step only when STCODE is 0, so a failure at any step ends the
 * chain with a toast. The checkout's result returns through onPaymentResponse to a last portal
 * call that refreshes the balance.
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.payu.base.BaseApiLayer;
import com.payu.base.listeners.PaymentResultListener;
import com.payu.base.models.CheckoutConfig;
import com.payu.base.models.PayUPaymentParams;
import com.payu.checkoutpro.factory.HashRequestFactory;
import com.payu.ui.SdkUiInitializer;
import com.payu.ui.view.activities.CheckoutActivity;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

/**
 * The PayU PG top-up: the portal opens the top-up for the amount, hashes it (the request built by
 * HashRequestFactory), the checkout takes the payment and its answer goes back to the portal,
 * which credits the wallet only when it was paid.
 */
public class PayUPGActivity extends BaseActivity implements PaymentResultListener {

    /**
     * Log tag for the network failures reported in post.
     */
    private static final String TAG = PayUPGActivity.class.getSimpleName();
    /**
     * Every request of this screen goes to this one endpoint; the SOAP method name passed to post
     * chooses the operation.
     */
    private static final String URL = "https://www.topupservice.example/mRechargeWSA/DMRService.asmx";

    EditText etamount;
    EditText etremarks;
    Button btnsubmit;

    /**
     * Set afresh by each successful PayUPG_Transaction answer, then read by getHash and
     * openCheckout; it is null before the first one.
     */
    PayUPaymentParams paymentParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payupg);
        Updatetollfrg("PayU PG");

        etamount = (EditText) findViewById(R.id.et_amount);
        etremarks = (EditText) findViewById(R.id.et_remarks);
        btnsubmit = (Button) findViewById(R.id.btnSubmit);

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                double amount;
                try {
                    // Empty text gives 0, and text that is not a number is caught below as 0, so
                    // both reach the amount check.
                    amount = Objects.requireNonNull(etamount.getText()).toString().length() != 0 ?
                            Double.parseDouble(etamount.getText().toString()) : 0;
                } catch (NumberFormatException e) {
                    amount = 0;
                }

                // Zero and negative amounts stop here with a toast; for example "0.00" parses to 0
                // and no request is sent.
                if (amount <= 0) {
                    toastValidationMessage(PayUPGActivity.this, "Enter Amount", R.drawable.error);
                    return;
                }
                getParameters(amount);
            }
        });
    }

    /** Opens the top-up at the portal; its answer names the merchant, the transaction and the payer. */
    private void getParameters(double topupamount) {
        // The amount is appended as a double, so an entry of 150 is sent as 150.0; remarks are
        // HTML-encoded so characters such as & or < cannot break the XML.
        String merchantdata = "<MRREQ>" +
                "<REQTYPE>PUPGTRN</REQTYPE>" +
                member() +
                "<TOPUPAMT>" + topupamount + "</TOPUPAMT>" +
                "<REM>" + TextUtils.htmlEncode(etremarks.getText().toString()) + "</REM>" +
                "</MRREQ>";

        post(merchantdata, "PayUPG_Transaction", new Answer() {
            @Override
            public void onSuccess(JSONObject result) throws Exception {
                // A missing key throws JSONException, which post catches and reports as a generic
                // error, so getHash is never reached.
                JSONObject stmsg = result.getJSONObject("STMSG");
                // A new object per top-up keeps the values of an earlier transaction, including
                // its hash entry, from carrying over.
                paymentParams = new PayUPaymentParams();
                paymentParams.setKey(stmsg.getString("KEY"));
                paymentParams.setTransactionId(stmsg.getString("TXNID"));
                paymentParams.setAmount(stmsg.getString("AMT"));
                paymentParams.setProductInfo(stmsg.getString("PINFO"));
                paymentParams.setFirstName(stmsg.getString("FNAME"));
                paymentParams.setEmail(stmsg.getString("EMAIL"));
                paymentParams.setPhone(stmsg.getString("PHONE"));
                paymentParams.setSurl(stmsg.getString("SURL"));
                paymentParams.setFurl(stmsg.getString("FURL"));
                paymentParams.setUserCredential(stmsg.getString("UDCRED"));
                // The hash step has to come after this point because it is built from the fields
                // just set.
                getHash();
            }
        });
    }

    /** Asks the portal for the payment hash of the top-up. */
    private void getHash() {
        HashRequestFactory hashRequestFactory = new HashRequestFactory(paymentParams);
        // Joins the key, transaction id, amount, product info, first name and email from the
        // portal's answer with "|" and ends with a run of empty fields.
        hashRequestFactory.setHash(paymentParams.getKey() + "|" + paymentParams.getTransactionId() + "|" +
                paymentParams.getAmount() + "|" + paymentParams.getProductInfo() + "|" +
                paymentParams.getFirstName() + "|" + paymentParams.getEmail() + "|||||||||||");
        // The returned map supplies the hashString, hashName and hashType entries that the next
        // request sends.
        HashMap<String, String> hashParams = hashRequestFactory.buildHashParams("payment_hash");

        // Only the hash string is HTML-encoded, because it carries text fields such as product
        // info and email; the name and type go in as the factory returned them.
        String merchantdata = "<MRREQ>" +
                "<REQTYPE>PUPGHASH</REQTYPE>" +
                member() +
                "<TXNID>" + paymentParams.getTransactionId() + "</TXNID>" +
                "<HASHSTRING>" + TextUtils.htmlEncode(hashParams.get("hashString")) + "</HASHSTRING>" +
                "<HASHNAME>" + hashParams.get("hashName") + "</HASHNAME>" +
                "<HASHTYPE>" + hashParams.get("hashType") + "</HASHTYPE>" +
                "</MRREQ>";

        post(merchantdata, "PayUPG_GenerateHash", new Answer() {
            @Override
            public void onSuccess(JSONObject result) throws Exception {
                JSONObject stmsg = result.getJSONObject("STMSG");
                // The portal's hash is stored in the additional params under the name the portal
                // returns, and only then is the checkout opened.
                paymentParams.getAdditionalParams().put(stmsg.getString("HASHNAME"), stmsg.getString("HASH"));
                openCheckout();
            }
        });
    }

    private void openCheckout() {
        // A default CheckoutConfig is used, and registering this activity as the listener routes
        // the payment result to onPaymentResponse.
        BaseApiLayer apiLayer = new BaseApiLayer(this, paymentParams, new CheckoutConfig());
        apiLayer.setPaymentResultListener(this);
        // The layer is handed over through this static field, so it has to be set before the
        // checkout screen is started.
        SdkUiInitializer.apiLayer = apiLayer;
        startActivity(new Intent(PayUPGActivity.this, CheckoutActivity.class));
    }

    @Override
    public void onPaymentResponse(boolean success, String response) {
        // The success flag is not used; the whole response text goes to the portal, whatever it
        // says.
        Setupdateresponse(response);
    }

    /** Hands the gateway's answer to the portal, which credits the wallet when it was paid. */
    private void Setupdateresponse(String sResponseParams) {
        // The gateway response is trimmed and HTML-encoded so that its text can sit inside
        // RESPARA.
        String merchantdata = "<MRREQ>" +
                "<REQTYPE>PUPGTSU</REQTYPE>" +
                member() +
                "<RESPARA>" + TextUtils.htmlEncode(sResponseParams.trim()) + "</RESPARA>" +
                "</MRREQ>";

        post(merchantdata, "PayUPG_TransactionStatusUpdate", new Answer() {
            @Override
            public void onSuccess(JSONObject result) throws Exception {
                // On STCODE 0 the shared balance and discount are replaced, the home screen is
                // refreshed and the inputs are cleared; on any other code the fields keep their
                // values.
                ResponseString.setBal(result.getString("BALANCE"));
                ResponseString.setCommision(result.getString("DISCOUNT"));
                updateHomeUI(PayUPGActivity.this);
                toastValidationMessage(PayUPGActivity.this, result.getString("STMSG"), R.drawable.success);
                etamount.setText("");
                etremarks.setText("");
            }
        });
    }

    /**
     * The credential block that all three requests carry, with both stored values trimmed.
     */
    private static String member() {
        return "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>";
    }

    /** What to do with an answer whose STCODE is 0. */
    private interface Answer {
        /**
         * Runs inside post's try block, so anything it throws ends as the generic error toast.
         */
        void onSuccess(JSONObject result) throws Exception;
    }

    /**
     * Shows the progress dialog before the call, and each callback closes it before handling the
     * answer.
     */
    private void post(String merchantdata, final String method, final Answer answer) {
        final String request_data = soapRequestdata(merchantdata, method);

        showProgressDialog(PayUPGActivity.this);
        AndroidNetworking.post(URL)
                .setContentType("application/soap+xml")
                .addByteBody(request_data.getBytes())
                .setTag(method)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        closeProgressDialog();
                        try {
                            // The JSON is cut from the first "{" to the last "}" of the SOAP text,
                            // so an envelope around {"MRRESP":{...}} yields just that object; with
                            // no brace at all, substring throws and the catch handles it.
                            String output = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject jsonObjectResult = new JSONObject(output).getJSONObject("MRRESP");
                            // STCODE 0 hands the MRRESP object to the step's answer; any other
                            // code shows the portal's STMSG as an error.
                            if (jsonObjectResult.getInt("STCODE") == 0) {
                                answer.onSuccess(jsonObjectResult);
                            } else {
                                toastValidationMessage(PayUPGActivity.this, jsonObjectResult.getString("STMSG"), R.drawable.error);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            toastValidationMessage(PayUPGActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Network failures are logged with their code and detail, then shown as a
                        // generic error.
                        Log.d(TAG, error.getErrorCode() + "-" + error.getErrorDetail());
                        closeProgressDialog();
                        toastValidationMessage(PayUPGActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back returns to HomePage on its home tab, clears the screens above it and then closes
        // this one.
        Intent intent = new Intent(PayUPGActivity.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }
}
