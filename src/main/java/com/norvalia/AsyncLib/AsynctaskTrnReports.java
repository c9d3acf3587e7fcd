/*
 * Fetches a transaction report from a SOAP web service and turns it into a list of report rows for
 * a callback. The constructor stores the date range, the operator and status filters, and the JSON
 * key names used to read each row. onPreExecute resets the shared result list, shows a progress
 * dialog, and calls doInBackground. doInBackground builds the SOAP envelope and posts it through
 * the app's Volley queue. The response listener pulls the embedded JSON out of the response,
 * builds one TrnReportStatusGeSe per row with an icon resolved from drawable resources, closes the
 * dialog, and passes the list to TrnReportCallback, or shows an error toast on failure.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.TrnReportCallback;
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

public class AsynctaskTrnReports {

    /**
     * Most state below is static, so every instance reads whatever the latest constructor call or
     * response parse stored; only context, call, ba, methodName and the JSON holders are per
     * instance.
     */
    private static String oprIdFetch, OprImageFetch;
    private static String id,envelope;
    String resString = "";
    JSONObject jsonObject;
    JSONObject object;
    Object objectType;
    private TrnReportStatusGeSe reportSetterGetter;
    private String methodName;
    private Context context;
    private static String trnnoFetch;
    private static String opratorId, fdate, tdate, statusId;
    private static String resStr, stcode;
    /**
     * JSON key names supplied by the caller and looked up in every row; OPRI, RTDP and RTDR are
     * the only row keys fixed in this class.
     */
    private static String trnnoTag, trndateTag, custMobTag, amountTag, statusTextTag, serviceTag, serviceIdTag, serviceTypeTag, oprIdTag,statusmsgTag;
    private static String trndateFetch, custMobFetch, amountFetch, statusTextFetch,serviceIdFetch,serviceTypeFetch,statusmsgFetch;
    private static final String OprImageTag = "OPRI";
    private static String edited_serviceid;
    TrnReportCallback call;
    /**
     * Replaced with a fresh list on each onPreExecute and handed to the callback, so a caller that
     * keeps the reference sees only that run's rows.
     */
    public static ArrayList<TrnReportStatusGeSe> trnreportArray;
    BasePage ba;



    /**
     * The date, operator and status arguments become request filters; the remaining string
     * arguments are JSON keys, so they must match the service's field names or each row lookup
     * throws JSONException.
     */
    public AsynctaskTrnReports(Context context, TrnReportCallback call, String fdate, String tdate, String opratorId, String statusId,String trnnoTag, String trndateTag, String custMobTag, String amountTag, String statusTextTag, String serviceTag,String serviceIdtag,String serviceTypetag,String oprIdtag,String statusmsgtag) {
        this.context = context;
        this.fdate = fdate;
        this.tdate = tdate;
        this.opratorId = opratorId;
        this.statusId = statusId;
        this.trnnoTag = trnnoTag;
        this.trndateTag = trndateTag;
        this.custMobTag = custMobTag;
        this.amountTag = amountTag;
        this.statusTextTag = statusTextTag;
        this.serviceTag = serviceTag;
        this.call=call;
        this.serviceIdTag = serviceIdtag;
        this.serviceTypeTag = serviceTypetag;
        this.oprIdTag = oprIdtag;
        this.statusmsgTag = statusmsgtag;

    }



    /**
     * Entry point: it must run before doInBackground because it sets methodName, ba and the result
     * list that the switch and listeners rely on. Despite the names, everything here runs on the
     * caller's thread; only the network call is asynchronous, through Volley.
     */
    public void onPreExecute(String methodName) {
        this.methodName = methodName;
        ba = new BasePage();
        reportSetterGetter = new TrnReportStatusGeSe();
        trnreportArray = new ArrayList<>();
        BasePage.showProgressDialog(context);
        doInBackground();
    }


    /**
     * Returns as soon as the request is queued; results arrive later in the listeners below, which
     * Volley delivers on the main thread.
     */
    protected void doInBackground() {

        // Only these two method names pick a request code; for any other name resStr keeps
        // whatever an earlier call left, which is null before any call has set it.
        switch (methodName) {
            case "GetTransactionReport":
                resStr = sRequestClass.getTransactionReport("TRNREP", fdate, tdate, opratorId, statusId);
                break;
            case "UB_TransactionReport":
                resStr = sRequestClass.getTransactionReport("UBTRNREP", fdate, tdate, opratorId, statusId);
                break;

        }

        // The request string is wrapped in a SOAP envelope whose operation is methodName itself,
        // so the name must also be a valid service operation.
        envelope = BasePage.soapRequestdata(resStr, methodName);
        // Copied into a final local because the anonymous request reads it later in getBody, and
        // the static envelope may be overwritten by another instance before then.
        final String requestBody = envelope;

        try {
            String wsURL = CommonSettingGeSe.getURL() + "service.asmx";

            StringRequest RequestTrnRep = new StringRequest(Request.Method.POST, wsURL,

                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("641", response);
                            // Cancels any other queued requests with the same tag, so only the
                            // first report response to arrive is processed.
                            AppController.getInstance().getRequestQueue().cancelAll("TrnReport_Req");
                            resString = response;
                            // On a null or empty response the dialog is closed and the error toast
                            // is shown. The callback is not called.
                            if(resString != null && !resString.isEmpty()){
                                try {

                                    // Keeps the text from the first "{" through the last "}",
                                    // dropping the SOAP wrapper; for example
                                    // "<r>{"MRRESP":{...}}</r>" becomes "{"MRRESP":{...}}". With
                                    // no "{" the index is -1 and substring throws, which the
                                    // generic catch below turns into the error toast.
                                    resString = resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1);

                                    jsonObject = new JSONObject(resString);
                                    Log.d("jsonObject  group2", "" + jsonObject);

                                    // MRRESP and its STCODE are required; if either is missing a
                                    // JSONException goes to the catch, and the callback is not
                                    // called.
                                    object = jsonObject.getJSONObject("MRRESP");
                                    stcode = object.getString("STCODE");
                                    ResponseString.setStcode(stcode);

                                    objectType = object.get("STMSG");

                                    // STMSG has three shapes: an array gives one row per element,
                                    // a single object gives one row only when STCODE is "0", and
                                    // any other value is stored as a message with no rows.
                                    if (objectType instanceof JSONArray) {
                                        JSONArray array = object.getJSONArray("STMSG");

                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject row = array.getJSONObject(i);
                                            trnnoFetch = row.getString(trnnoTag);
                                            trndateFetch = row.getString(trndateTag);
                                            custMobFetch = row.getString(custMobTag);
                                            amountFetch = row.getString(amountTag);
                                            statusTextFetch = row.getString(statusTextTag);
                                            serviceIdFetch = row.getString(serviceIdTag);
                                            serviceTypeFetch = row.getString(serviceTypeTag);
                                            oprIdFetch = row.getString(oprIdTag);
                                            OprImageFetch = row.getString(OprImageTag);
                                            statusmsgFetch = row.getString(statusmsgTag);

                                            // drawable name prefix depends on the service type
                                            if (OprImageFetch.length() >= 1) {

                                                switch (serviceTypeFetch) {
                                                    case "1":
                                                        edited_serviceid = "pr" + OprImageFetch;
                                                        break;
                                                    case "2":
                                                        edited_serviceid = "d" + OprImageFetch;
                                                        break;
                                                    case "3":
                                                        edited_serviceid = "po" + OprImageFetch;
                                                        break;
                                                    default:
                                                        edited_serviceid = "imagenotavailable";
                                                        break;
                                                }
                                            } else {
                                                edited_serviceid = "imagenotavailable";
                                            }

                                            // getIdentifier returns 0 when no drawable of that
                                            // name exists, so a row can carry icon 0. This local
                                            // id shadows the static id field.
                                            int id = context.getResources().getIdentifier(edited_serviceid, "drawable", context.getPackageName());

                                            // A new bean for each element keeps the list entries
                                            // separate; reusing one bean would make every entry
                                            // the last row.
                                            reportSetterGetter = new TrnReportStatusGeSe();
                                            reportSetterGetter.setTrnNo(trnnoFetch);
                                            reportSetterGetter.setTrnDate(trndateFetch);
                                            reportSetterGetter.setCustomerMob(custMobFetch);
                                            reportSetterGetter.setAmount(amountFetch);
                                            reportSetterGetter.setStatusText(statusTextFetch);
                                            reportSetterGetter.setOPRID(oprIdFetch);
                                            reportSetterGetter.setIcon(id);
                                            // RTDP and RTDR are read with fixed keys; a row
                                            // without them throws, and the whole response is then
                                            // reported as an error.
                                            reportSetterGetter.setRTDiscountP(row.getString("RTDP"));
                                            reportSetterGetter.setRTDiscountR(row.getString("RTDR"));
                                            reportSetterGetter.setStatusMsg(statusmsgFetch);
                                            trnreportArray.add(reportSetterGetter);
                                        }
                                    } else if (objectType instanceof JSONObject) {
                                        // A single-object STMSG with a non-zero STCODE adds
                                        // nothing, so the callback gets an empty list and the code
                                        // only via ResponseString.
                                        if (stcode.equals("0")) {
                                            JSONObject row = object.getJSONObject("STMSG");
                                            trnnoFetch = row.getString(trnnoTag);
                                            trndateFetch = row.getString(trndateTag);
                                            custMobFetch = row.getString(custMobTag);
                                            amountFetch = row.getString(amountTag);
                                            statusTextFetch = row.getString(statusTextTag);
                                            serviceIdFetch = row.getString(serviceIdTag);
                                            serviceTypeFetch = row.getString(serviceTypeTag);
                                            oprIdFetch = row.getString(oprIdTag);
                                            OprImageFetch = row.getString(OprImageTag);
                                            statusmsgFetch = row.getString(statusmsgTag);

                                            if (OprImageFetch.length() >= 1) {

                                                switch (serviceTypeFetch) {
                                                    case "1":
                                                        edited_serviceid = "pr" + OprImageFetch;
                                                        break;
                                                    case "2":
                                                        edited_serviceid = "d" + OprImageFetch;
                                                        break;
                                                    case "3":
                                                        edited_serviceid = "po" + OprImageFetch;
                                                        break;
                                                    default:
                                                        edited_serviceid = "imagenotavailable";
                                                        break;
                                                }
                                            } else {
                                                edited_serviceid = "imagenotavailable";
                                            }

                                            int id = context.getResources().getIdentifier(edited_serviceid, "drawable", context.getPackageName());

                                            // This reuses the bean created in onPreExecute, which
                                            // holds only one row.
                                            reportSetterGetter.setTrnNo(trnnoFetch);
                                            reportSetterGetter.setTrnDate(trndateFetch);
                                            reportSetterGetter.setCustomerMob(custMobFetch);
                                            reportSetterGetter.setAmount(amountFetch);
                                            reportSetterGetter.setStatusText(statusTextFetch);
                                            reportSetterGetter.setOPRID(oprIdFetch);
                                            reportSetterGetter.setIcon(id);
                                            reportSetterGetter.setRTDiscountP(row.getString("RTDP"));
                                            reportSetterGetter.setRTDiscountR(row.getString("RTDR"));
                                            reportSetterGetter.setStatusMsg(statusmsgFetch);
                                            trnreportArray.add(reportSetterGetter);
                                        }
                                    } else {
                                        // The non-row STMSG value is kept for callers to read from
                                        // ResponseString; the list stays empty.
                                        ResponseString.setStmsg(object.getString("STMSG"));
                                    }

                                    BasePage.closeProgressDialog();
                                    // Called after every parse that succeeds, including ones that
                                    // add no rows, so the callback should check ResponseString's
                                    // code when the list is empty.
                                    call.run(trnreportArray);

                                } catch (JSONException e) {
                                    // JSON failures and any other exception are handled alike:
                                    // logged to Crashlytics, the dialog closed, an error toast
                                    // shown, and no callback.
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(context, "641  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                } catch (Exception ex) {
                                    Crashlytics.logException(ex);
                                    ex.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(context, "641  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                }

                            } else {
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(context, "641  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On network or HTTP errors the dialog is closed and
                            // BasePage.ErrorChecking turns the VolleyError into the toast text;
                            // the callback is not called.
                            VolleyLog.d("641", "Error: " + error.getMessage());
                            Crashlytics.logException(error);
                            BasePage.closeProgressDialog();
                            String ErrorMsg = ba.ErrorChecking(context,"641",error);
                            BasePage.toastValidationMessage(context,ErrorMsg, R.drawable.error);
                        }

                    }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Uses the platform default charset, which on Android is UTF-8.
                    return requestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // The SOAP 1.2 media type, matching the envelope from soapRequestdata.
                    return "application/soap+xml";
                }
            };
            // Adding request to request queue
            RequestTrnRep.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The retry policy above uses Constants.connectTimeout as the timeout and allows one
            // retry. The tag is the one onResponse cancels by.
            AppController.getInstance().addToRequestQueue(RequestTrnRep, "TrnReport_Req");
        } catch (Exception e) {
            // Failures while building or queuing the request are only logged, so the progress
            // dialog shown in onPreExecute stays open and the callback is not called.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

}
