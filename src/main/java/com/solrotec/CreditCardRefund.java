/*
 * Loads the credit card refund report as soon as the screen opens. It sends a SOAP request that
 * carries the stored mobile number and SMS password, then pulls the JSON object out of the reply.
 * Each STMSG row becomes a CCRreportGese in the static list mData, which CCRefundAdapter shows in
 * the RecyclerView. A progress dialog opens before the request and is closed on every response and
 * error path. The back key closes the drawer if it is open, and otherwise returns to HomePage.
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardRefund extends BaseActivity {

    /**
     * Sent as the SERTYP element of every report request.
     */
    String sertype = "97";

    /**
     * Static, so the list is shared by every instance and outlives the activity. A new list
     * replaces it on each reply whose STCODE is 0.
     */
    public static ArrayList<CCRreportGese> mData;

    RecyclerView recyclerview;
    LinearLayout report_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creditcard_refund);

        getSupportActionBar();
        getResources().getString(R.string.lbl_creditcard);
        Updatetollfrg("Credit Card Refund");
        recyclerview = findViewById(R.id.recyclerview);

        // The request is sent only after recyclerview is found, because the response callback sets
        // its adapter.
        getReport();
    }

    /**
     * Builds the request XML, has soapRequestdata wrap it for the PSCC_TrnRefundReport method, and
     * posts it asynchronously, so the report is handled later in onResponse. An exception thrown
     * while the request is being built is only logged.
     */
    public void getReport() {
        String param, dataval;
        try {
            // When there is no connection, only a message is shown and no progress dialog is
            // opened.
            if (isInternetConnected(this)) {

                showProgressDialog(CreditCardRefund.this);
                // The mobile number and password are trimmed before they go into the XML, so stray
                // spaces in the stored values are not sent.
                param = "<MRREQ><REQTYPE>PSCTRP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SERTYP>" + sertype + "</SERTYP></MRREQ>";
                dataval = soapRequestdata(param, "PSCC_TrnRefundReport");

                // The wrapped request is sent as the raw body with the SOAP 1.2 content type. The
                // tag carries the method name.
                AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/Otherservice.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(dataval.getBytes())
                        .setPriority(Priority.HIGH)
                        .setTag("PSCC_TrnRefundReport")
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                JSONObject obj = null;

                                try {
                                    // Only the text from the first "{" to the last "}" is parsed,
                                    // which strips the SOAP envelope around the JSON; a response
                                    // with no braces makes substring throw, and that is caught
                                    // here and treated as no data.
                                    String result = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    obj = new JSONObject(result);
                                } catch (JSONException | StringIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }
                                // A null obj means no JSON could be parsed from the reply, and the
                                // "transaction not found" message is shown.
                                if (obj != null) {
                                    try {
                                        JSONObject mainObj = obj.getJSONObject("MRRESP");
                                        // A missing MRRESP or STCODE throws here and is handled by
                                        // the catch below, which closes the dialog and shows no
                                        // message.
                                        int statuscode = mainObj.getInt("STCODE");
                                        // STCODE 0 means success; any other code shows STMSG as
                                        // the error text.
                                        if (statuscode == 0) {
                                            mData = new ArrayList<CCRreportGese>();

                                            // STMSG is an array when there are several rows and a
                                            // single object when there is one; both cases map the
                                            // same keys. A missing key in any row stops parsing at
                                            // once, so no adapter is set.
                                            if (mainObj.get("STMSG") instanceof JSONArray)
                                            {
                                                JSONArray mjsonArray = mainObj.getJSONArray("STMSG");

                                                for (int i = 0; i < mjsonArray.length(); i++) {

                                                    JSONObject mObj = mjsonArray.getJSONObject(i);
                                                    CCRreportGese model = new CCRreportGese();
                                                    model.setTrnNo(mObj.getString("TRNNO"));
                                                    model.setTrnDate(mObj.getString("TRNDATE"));
                                                    model.setRRN(mObj.getString("RRN"));
                                                    model.setRemarks(mObj.getString("REM"));
                                                    model.setUDF2(mObj.getString("UDF2"));
                                                    model.setUDF1(mObj.getString("UDF1"));
                                                    model.setUDF3(mObj.getString("UDF3"));
                                                    model.setAmount(mObj.getString("AMT"));
                                                    model.setUDF4(mObj.getString("UDF4"));
                                                    model.setDiscount_P(mObj.getString("DP"));
                                                    model.setDiscount_R(mObj.getString("DR"));
                                                    model.setStatusText(mObj.getString("STATUSTEXT"));
                                                    model.setCharge(mObj.getString("CHARGE"));
                                                    mData.add(model);
                                                }
                                            } else {
                                                JSONObject mjsonObject = mainObj.getJSONObject("STMSG");
                                                CCRreportGese model = new CCRreportGese();
                                                model.setTrnNo(mjsonObject.getString("TRNNO"));
                                                model.setTrnDate(mjsonObject.getString("TRNDATE"));
                                                model.setRRN(mjsonObject.getString("RRN"));
                                                model.setRemarks(mjsonObject.getString("REM"));
                                                model.setUDF2(mjsonObject.getString("UDF2"));
                                                model.setUDF1(mjsonObject.getString("UDF1"));
                                                model.setUDF3(mjsonObject.getString("UDF3"));
                                                model.setAmount(mjsonObject.getString("AMT"));
                                                model.setUDF4(mjsonObject.getString("UDF4"));
                                                model.setDiscount_P(mjsonObject.getString("DP"));
                                                model.setDiscount_R(mjsonObject.getString("DR"));
                                                model.setStatusText(mjsonObject.getString("STATUSTEXT"));
                                                model.setCharge(mjsonObject.getString("CHARGE"));
                                                mData.add(model);
                                            }
                                            // An adapter is attached only when there is at least
                                            // one row, so an empty array leaves the list as it
                                            // was. The single-object case always yields one row.
                                            if (mData.size() > 0) {
                                                CCRefundAdapter adapter = new CCRefundAdapter(mData, CreditCardRefund.this);

                                                // A new layout manager and animator are set on every
                                                // successful load, together with the adapter.
                                                LinearLayoutManager layoutManager = new LinearLayoutManager(CreditCardRefund.this);
                                                recyclerview.setLayoutManager(layoutManager);
                                                recyclerview.setItemAnimator(new DefaultItemAnimator());
                                                recyclerview.setAdapter(adapter);
                                            }
                                        } else {
                                            BasePage.closeProgressDialog();
                                            BasePage.toastValidationMessage(CreditCardRefund.this, mainObj.getString("STMSG"), R.drawable.error);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.closeProgressDialog();
                                    }
                                } else {
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(CreditCardRefund.this, getResources().getString(R.string.trnnotfound), R.drawable.error);
                                }
                                // Closes the dialog on every path through onResponse, including
                                // success, which has no earlier close.
                                BasePage.closeProgressDialog();
                            }

                            // On a network error the progress dialog opened above is closed and a
                            // message is shown.
                            @Override
                            public void onError(ANError anError) {
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(CreditCardRefund.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                            }
                        });

            } else {
                BasePage.toastValidationMessage(CreditCardRefund.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // While the navigation drawer is open, the back key only closes it.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
            return;
        }
        // Finishes this screen and opens HomePage with CLEAR_TOP and backpage set to "report".
        finish();
        Intent i = new Intent(CreditCardRefund.this, HomePage.class);
        i.putExtra("backpage", "report");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

}
