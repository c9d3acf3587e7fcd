/*
 * Asks the SOAP service for the outstanding figures of one member code and wallet type, and turns
 * the reply into MOutstandingGeSe rows plus a total. onPreExecute records the method name,
 * installs an empty static list, shows the progress dialog and calls doInBackground.
 * doInBackground builds the envelope and queues a Volley POST. The response listener parses the
 * reply, closes the dialog, points the static list at this request's rows and hands them to the
 * callback. Parse and network failures instead close the dialog and show a toast coded 331.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.MOutstandingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.MOutstandingCallback;
import com.norvalia.R;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches member outstanding figures over a SOAP POST and passes the parsed rows to the callback.
 * Some of its state is static and shared between instances; each request keeps its own tags,
 * member code, request body and result list.
 */
public class AsynctaskMemberOutstanding {


    private Context context;

    MOutstandingCallback call;

    /**
     * The wallet type is passed with the member code to sRequestClass.getOutstanding, which
     * interprets its values.
     */
    private int wallet;

    private static String stcode;
    private String selectedMcode;
    /**
     * The balance and total keys are fixed, unlike the column keys that come from the constructor.
     * If any row lacks BAL, or a success reply lacks TOTALOS, the whole reply fails.
     */
    private static String balTag = "BAL";
    private String mcodetag;
    private String TotalOSTag = "TOTALOS";
    private String outstandingTag, debitTag, receivedTag, refillTag, fnameTag,
            midTag;
    /**
     * Between onPreExecute and the matching reply this holds a fresh empty list, not the previous
     * rows.
     */
    public static ArrayList<MOutstandingGeSe> outstandingArray;
    private MOutstandingGeSe outstandingGeSe;

    private static String balFetch;

    /**
     * Static scratch values. Each row's fields pass through them before being copied into a new
     * bean, so they only hold the last row parsed.
     */
    private static String resString = "", outstandingFetch, debitFetch, receivedFetch, refillFetch, fnameFetch,
            resStr, methodName, envelope, mcodeFetch, midFetch, id;

    /**
     * Set only when STCODE is '0', from the TOTALOS key; a failure code leaves the previous total
     * in place.
     */
    public static String totalOutStanding;
    BasePage ba;
    JSONObject jsonObject, object;
    Object objectType;

    /**
     * mcode and walletType select whose outstanding figures are requested. Each tag argument names
     * the JSON key of one column in an STMSG row, and a key missing from any row makes the whole
     * reply fail.
     */
    public AsynctaskMemberOutstanding(final Context context, MOutstandingCallback callback, String mcode, int walletType,
                                      final String midTag, final String mcodeTag, final String fnameTag,
                                      final String refillTag, final String receivedTag, final String debitTag,
                                      final String outstandingTag) {
        this.context = context;

        this.midTag = midTag;
        this.mcodetag = mcodeTag;
        this.fnameTag = fnameTag;
        this.refillTag = refillTag;
        this.receivedTag = receivedTag;
        this.debitTag = debitTag;
        this.outstandingTag = outstandingTag;
        this.call = callback;
        this.selectedMcode = mcode;
        this.wallet = walletType;

    }

    /**
     * Must be called before doInBackground, because it creates ba, which the error listener uses,
     * and the list that doInBackground captures. The method argument is the SOAP method name.
     */
    public void onPreExecute(String method) {
        this.methodName = method;
        ba = new BasePage();
        outstandingArray = new ArrayList<MOutstandingGeSe>();
        outstandingArray.clear();
        // The progress dialog opens here. Every exit path in the response and error listeners
        // closes it, including a null or empty response.
        ba.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {

        // The member code and wallet type go into the request string, which is then wrapped in a
        // SOAP envelope for methodName. requestBody keeps a final copy because envelope is static.
        resStr = sRequestClass.getOutstanding(selectedMcode, wallet);
        envelope = BasePage.soapRequestdata(resStr, methodName);
        final String requestBody = envelope;
        // Captured so this request's rows stay in its own list, even if another onPreExecute
        // replaces the static outstandingArray before the reply arrives.
        final ArrayList<MOutstandingGeSe> requestRows = outstandingArray;
        try {
            String upiurl = CommonSettingGeSe.getURL() + "service.asmx";
            // Tag used to cancel the request
            String tag_string_req = "MO_Req";
            StringRequest strReq = new StringRequest(Request.Method.POST,
                    upiurl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("331", response);
                    // Once a reply arrives, other queued outstanding requests that share this tag
                    // are cancelled.
                    AppController.getInstance().getRequestQueue().cancelAll(tag_string_req);
                    resString = response;
                    if (resString != null && !resString.isEmpty()) {
                        try {
                                // The JSON is cut out of the SOAP reply from the first '{' to the
                                // last '}' inclusive. With no brace in the reply, substring(-1, 0)
                                // throws and the generic catch shows the 331 error.
                                jsonObject = new JSONObject(resString.substring(resString.indexOf("{"),
                                        resString.lastIndexOf("}") + 1));
                                Log.d("jsonObject  group2", "" + jsonObject);
                                object = jsonObject.getJSONObject("MRRESP");
                                stcode = object.getString("STCODE");
                                ResponseString.setStcode(stcode);
                            // For STCODE '0', compared ignoring case, the total is read first and
                            // then the rows. An STMSG array gives one bean per element, a single
                            // object gives exactly one, and any other STMSG type gives none.
                            if (stcode.equalsIgnoreCase("0")) {
                                totalOutStanding = object.getString(TotalOSTag);
                                objectType = object.get("STMSG");
                                if (objectType instanceof JSONArray) {
                                    JSONArray jsonArr = object.getJSONArray("STMSG");

                                    for (int i = 0; i < jsonArr.length(); i++) {
                                        JSONObject childJSONObject = jsonArr.getJSONObject(i);

                                        midFetch = childJSONObject.getString(midTag);
                                        mcodeFetch = childJSONObject.getString(mcodetag);
                                        fnameFetch = childJSONObject.getString(fnameTag);
                                        refillFetch = childJSONObject.getString(refillTag);
                                        receivedFetch = childJSONObject.getString(receivedTag);
                                        debitFetch = childJSONObject.getString(debitTag);
                                        outstandingFetch = childJSONObject.getString(outstandingTag);
                                        balFetch = childJSONObject.getString(balTag);

                                        outstandingGeSe = new MOutstandingGeSe();
                                        outstandingGeSe.setMemberId(midFetch);
                                        outstandingGeSe.setMemberCode(mcodeFetch);
                                        outstandingGeSe.setFirmName(fnameFetch);
                                        outstandingGeSe.setRefill(refillFetch);
                                        outstandingGeSe.setReceived(receivedFetch);
                                        outstandingGeSe.setDebit(debitFetch);
                                        outstandingGeSe.setOutstanding(outstandingFetch);
                                        outstandingGeSe.setBalance(balFetch);
                                        requestRows.add(outstandingGeSe);
                                    }
                                } else if (objectType instanceof JSONObject) {
                                    JSONObject childJSONObject = object.getJSONObject("STMSG");
                                    midFetch = childJSONObject.getString(midTag);
                                    mcodeFetch = childJSONObject.getString(mcodetag);
                                    fnameFetch = childJSONObject.getString(fnameTag);
                                    refillFetch = childJSONObject.getString(refillTag);
                                    receivedFetch = childJSONObject.getString(receivedTag);
                                    debitFetch = childJSONObject.getString(debitTag);
                                    outstandingFetch = childJSONObject.getString(outstandingTag);
                                    balFetch = childJSONObject.getString(balTag);

                                    outstandingGeSe = new MOutstandingGeSe();
                                    outstandingGeSe.setMemberId(midFetch);
                                    outstandingGeSe.setMemberCode(mcodeFetch);
                                    outstandingGeSe.setFirmName(fnameFetch);
                                    outstandingGeSe.setRefill(refillFetch);
                                    outstandingGeSe.setReceived(receivedFetch);
                                    outstandingGeSe.setDebit(debitFetch);
                                    outstandingGeSe.setOutstanding(outstandingFetch);
                                    outstandingGeSe.setBalance(balFetch);
                                    requestRows.add(outstandingGeSe);
                                }

                            } else {
                                // A failure code stores the message for the caller. The dialog is
                                // still closed and the callback still runs, with an empty list.
                                ResponseString.setStmsg(object.getString("STMSG"));
                            }
                            ba.closeProgressDialog();
                            // MemberOutstanding reads the static list, so it is pointed at this
                            // request's rows.
                            outstandingArray = requestRows;
                            call.run(requestRows);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context, "331  " +
                                    context.getResources().getString(R.string.error_occured), R.drawable.error);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context, "331  " +
                                    context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(context, "331  " +
                                context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors and timeouts close the dialog and show the text that
                    // ErrorChecking builds from the VolleyError, coded 331.
                    VolleyLog.d("331", "Error: " + error.getMessage());

                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    BasePage.toastValidationMessage(context, ba.ErrorChecking(context, "331", error), R.drawable.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The body is sent in the platform default charset, under the SOAP 1.2 content
                    // type given below.
                    return requestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // One retry after Constants.connectTimeout milliseconds allows at most two attempts,
            // and the second uses a timeout grown by the default backoff multiplier.
            int socketTimeout = Constants.connectTimeout;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            strReq.setRetryPolicy(policy);
            AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
        } catch (Exception ex) {
            // Errors while building or queuing the request are only logged; neither listener runs
            // in that case.
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }
}
