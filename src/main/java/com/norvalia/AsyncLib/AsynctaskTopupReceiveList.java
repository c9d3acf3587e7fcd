/*
 * Fetches a list of top-up receive records for a date range and status code from a SOAP service,
 * using Volley, and passes them to a TopupReceiveCallback. The constructor stores the date range
 * and the JSON key names in static fields. onPreExecute then resets the shared list, shows a
 * progress dialog and calls doInBackground, which builds the envelope and queues a POST. The
 * response listener cuts the JSON out of the reply and reads MRRESP. STMSG may be an array of
 * records, a single record or a message, and records are built into TopupReceiveListGeSe items
 * before the dialog closes and the callback runs. Because most state is static, a newer instance
 * overwrites the keys and the list that an earlier pending request will read.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TopupReceiveListGeSe;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.TopupReceiveCallback;
import com.norvalia.R;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Call onPreExecute after the constructor and never doInBackground alone, because onPreExecute
 * sets methodName, ba and listArray, which the request and its handlers rely on.
 */
public class AsynctaskTopupReceiveList {
    /**
     * Scratch values for the record being built. They are overwritten on each loop pass and shared
     * by every instance.
     */
    private static String fromdate, todate, odateFetch, oamountFetch, paymethodFetch, tdateFetch, tamountFetch, tbyFetch;
    private int status_code;
    public static ArrayList<TopupReceiveListGeSe> listArray;
    /**
     * JSON key names used to read each record. All come from the constructor except walletNameTag,
     * which is fixed to "WTN".
     */
    private static String odateTag, oamountTag, paymethodTag, tdateTag, tamountTag, tbyTag, walletNameTag = "WTN", statusTag;
    public static String totaloutstanding;
    /**
     * methodName is set by onPreExecute and used to wrap the SOAP envelope. resString holds the
     * last raw response.
     */
    private static String methodName, resString = "", envelope;
    private Context context;
    TopupReceiveCallback call;
    private TopupReceiveListGeSe listGeSe;
    BasePage ba;
    private static String stcode;
    private static String id, walletNameFetch;
    JSONObject object, jsonObject;
    Object objectType;

    /**
     * The date strings and status_code go into the request. The tag parameters are the keys under
     * which each record's fields appear in the response.
     */
    public AsynctaskTopupReceiveList(Context context, TopupReceiveCallback call, String fdate, String tdate, int status_code, String odateTAG, String orderAmount, String initPaymentby, String topupDate, String topupAmount, String topupBy, String tag_status) {
        this.context = context;
        AsynctaskTopupReceiveList.fromdate = fdate;
        AsynctaskTopupReceiveList.todate = tdate;
        AsynctaskTopupReceiveList.odateTag = odateTAG;
        AsynctaskTopupReceiveList.oamountTag = orderAmount;
        AsynctaskTopupReceiveList.paymethodTag = initPaymentby;
        AsynctaskTopupReceiveList.tdateTag = topupDate;
        AsynctaskTopupReceiveList.tamountTag = topupAmount;
        AsynctaskTopupReceiveList.statusTag = tag_status;
        AsynctaskTopupReceiveList.tbyTag = topupBy;
        this.call = call;
        this.status_code = status_code;
    }

    /**
     * methodname names the SOAP method for the envelope. A new list replaces the static one on
     * each call, and the response handler adds to whichever list is current when the reply
     * arrives.
     */
    public void onPreExecute(String methodname) {
        AsynctaskTopupReceiveList.methodName = methodname;
        ba = new BasePage();
        listArray = new ArrayList<>();
        listArray.clear();
        // Every path through the response and error listeners closes this dialog.
        BasePage.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {

        // The request body depends on fromdate, todate and status_code from the constructor, and
        // on methodName from onPreExecute.
        envelope = BasePage.soapRequestdata(sRequestClass.gettreceiveList(fromdate, todate, status_code), methodName);
        final String requestBody = envelope;

        try {
            // The endpoint is the configured base URL with "service.asmx" appended.
            String url = CommonSettingGeSe.getURL() + "service.asmx";

            StringRequest postReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("441", response);
                            // Drops any other queued requests under the same tag once one reply
                            // has arrived.
                            AppController.getInstance().getRequestQueue().cancelAll("TRecv_Req");
                            resString = response;

                            // A null or empty reply shows the error toast, and the callback is
                            // never run.
                            if (resString != null && !resString.isEmpty()) {
                                try {

                                    // extract the JSON payload embedded in the SOAP response
                                    jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                                    Log.d("jsonObject  group2", "" + jsonObject);
                                    // For a reply like "<soap:Body>{"MRRESP":{...}}</soap:Body>",
                                    // the substring runs from the first "{" to the last "}"
                                    // inclusive. With no "{" at all, substring throws and the
                                    // generic catch handles it. A missing MRRESP key throws
                                    // JSONException.
                                    object = jsonObject.getJSONObject("MRRESP");
                                    String stcode = object.getString("STCODE");
                                    // Stores the status code where callers can read it after the
                                    // callback, since the callback receives only the list.
                                    ResponseString.setStcode(stcode);
                                    // The type of STMSG decides the branch: a JSONArray holds
                                    // several records, a JSONObject holds one, and anything else
                                    // is treated as a message.
                                    objectType = object.get("STMSG");

                                    if (objectType instanceof JSONArray) {
                                        // Only STCODE "0" means success. Otherwise STMSG is saved
                                        // as the message, and getString returns the array's JSON
                                        // text.
                                        if (stcode.equals("0")) {
                                            JSONArray array = object.getJSONArray("STMSG");

                                            for (int i = 0; i < array.length(); i++) {
                                                // This local hides the jsonObject field and holds
                                                // the current record.
                                                JSONObject jsonObject = array.getJSONObject(i);
                                                odateFetch = jsonObject.getString(odateTag);
                                                oamountFetch = jsonObject.getString(oamountTag);
                                                paymethodFetch = jsonObject.getString(paymethodTag);
                                                tdateFetch = jsonObject.getString(tdateTag);
                                                tamountFetch = jsonObject.getString(tamountTag);
                                                tbyFetch = jsonObject.getString(tbyTag);
                                                // Every key must be present in every record. One
                                                // missing key throws, and the catch below shows a
                                                // toast without calling the callback, so none of the
                                                // list is delivered.
                                                walletNameFetch = jsonObject.getString(walletNameTag);
                                                listGeSe = new TopupReceiveListGeSe();
                                                listGeSe.setOrderDate(odateFetch);
                                                listGeSe.setOrderAmount(oamountFetch);
                                                listGeSe.setPayMethod(paymethodFetch);
                                                listGeSe.setTopupDate(tdateFetch);
                                                listGeSe.setTopupAmount(tamountFetch);
                                                listGeSe.setTopupBy(tbyFetch);
                                                listGeSe.setWalletName(walletNameFetch);
                                                listGeSe.setStatus(jsonObject.getString(statusTag));
                                                // REMARKS is read from MRRESP, not from the record,
                                                // so each record gets the same remarks, or "" when
                                                // the key is absent.
                                                if (object.has("REMARKS")) {
                                                    listGeSe.setRemarks(object.getString("REMARKS"));
                                                } else {
                                                    listGeSe.setRemarks("");
                                                }
                                                listArray.add(listGeSe);
                                            }

                                        } else {
                                            ResponseString.setStmsg(object.getString("STMSG"));
                                        }
                                    } else if (objectType instanceof JSONObject) {
                                        if (stcode.equals("0")) {
                                            JSONObject jsonObject = object.getJSONObject("STMSG");
                                            odateFetch = jsonObject.getString(odateTag);
                                            oamountFetch = jsonObject.getString(oamountTag);
                                            paymethodFetch = jsonObject.getString(paymethodTag);
                                            tdateFetch = jsonObject.getString(tdateTag);
                                            tamountFetch = jsonObject.getString(tamountTag);
                                            tbyFetch = jsonObject.getString(tbyTag);
                                            walletNameFetch = jsonObject.getString(walletNameTag);
                                            listGeSe = new TopupReceiveListGeSe();
                                            listGeSe.setOrderDate(odateFetch);
                                            listGeSe.setOrderAmount(oamountFetch);
                                            listGeSe.setPayMethod(paymethodFetch);
                                            listGeSe.setTopupDate(tdateFetch);
                                            listGeSe.setTopupAmount(tamountFetch);
                                            listGeSe.setTopupBy(tbyFetch);
                                            listGeSe.setWalletName(walletNameFetch);
                                            listGeSe.setStatus(jsonObject.getString(statusTag));
                                            if (object.has("REMARKS")) {
                                                listGeSe.setRemarks(object.getString("REMARKS"));
                                            } else {
                                                listGeSe.setRemarks("");
                                            }
                                            listArray.add(listGeSe);
                                        } else {
                                            ResponseString.setStmsg(object.getString("STMSG"));
                                        }
                                    } else {
                                        // For example, STCODE "1" with STMSG "No record" lands in
                                        // one of these message branches, so the message is saved
                                        // and the list stays empty.
                                        ResponseString.setStmsg(object.getString("STMSG"));
                                    }
                                    BasePage.closeProgressDialog();
                                    // The callback runs on every parsed reply, including failures,
                                    // where the list is empty. Callers tell success apart from an
                                    // empty result through ResponseString.
                                    call.run(listArray);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(context, "441  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                } catch (Exception e) {
                                    Crashlytics.logException(e);
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(context, "441  " + context.getResources().getString(R.string.error_occured), R.drawable.error);

                                }
                            } else {
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(context, "441  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("441", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    String errorMessage = ba.ErrorChecking(context, "441", error);
                    BasePage.toastValidationMessage(context, errorMessage, R.drawable.error);

                }
            })

            {

                @Override
                public byte[] getBody() throws AuthFailureError {

                    // The envelope is encoded with the platform default charset.
                    return requestBody.getBytes();

                }

                @Override

                public String getBodyContentType() {

                    // Marks the body as SOAP 1.2 XML.
                    return "application/soap+xml";

                }
            };


            // Adding request to request queue
            postReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The request uses the timeout from Constants.connectTimeout and Volley's default
            // retry count and backoff. The "TRecv_Req" tag lets the response listener cancel
            // duplicates.
            AppController.getInstance().addToRequestQueue(postReq, "TRecv_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }
}
