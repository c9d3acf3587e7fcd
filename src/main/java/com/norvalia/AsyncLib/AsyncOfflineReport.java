/*
 * Requests an offline transaction report for a date range, operator and status from the SOAP
 * endpoint and passes the rows to an offlinerptCallback. The constructor writes the filters into
 * static fields. onPreExecute stores the method name, resets the static trnreportArray, shows the
 * progress dialog and calls doInBackground. doInBackground builds the OFFTRNREP request, wraps it
 * in an envelope and queues a Volley POST. The response listener maps each returned row to an
 * OfflineReportGeSe, closes the dialog and calls the callback; empty replies, parse failures and
 * network errors show a 151 toast instead.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.OfflineReportGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.offlinerptCallback;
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

public class AsyncOfflineReport {
    /**
     * Shared by all instances; reset on each onPreExecute and handed to the callback as is.
     */
    public static ArrayList<OfflineReportGeSe> trnreportArray;
    public static String resString = "";
    /**
     * Static, so the most recent constructor call wins; doInBackground reads them when it builds
     * the request, so a second instance created before the first one sends replaces the first
     * one's filters.
     */
    public static String fromdate, todate, opratorId, methodName, statusId;
    public static String resStr, stcode, id;
    public static String envelope;
    BasePage ba;
    public OfflineReportGeSe reportSetterGetter;
    offlinerptCallback call;
    JSONObject jsonObject, object;
    Object objectType;

    private Context context;


    /**
     * Only the context and callback are per instance; the filters go into the static fields.
     */
    public AsyncOfflineReport(Context context, offlinerptCallback call, String fromdate, String todate, String opratorId, String statusId) {
        this.context = context;
        AsyncOfflineReport.fromdate = fromdate;
        AsyncOfflineReport.todate = todate;
        AsyncOfflineReport.opratorId = opratorId;
        AsyncOfflineReport.statusId = statusId;
        this.call = call;
    }

    /**
     * Entry point; sets the static methodName that doInBackground needs, so it must run before it.
     */
    public void onPreExecute(String methodName) {
        AsyncOfflineReport.methodName = methodName;
        ba = new BasePage();
        trnreportArray = new ArrayList<OfflineReportGeSe>();
        BasePage.showProgressDialog(context);
        doInBackground();

    }

    protected void doInBackground() {
        resStr = sRequestClass.getTransactionReport("OFFTRNREP", fromdate, todate, opratorId, statusId);

        envelope = BasePage.soapRequestdata(resStr, methodName);
        // Final local copy, so getBody sends this envelope even if another instance overwrites the
        // static field before Volley sends.
        final String requestBody = envelope;

        try {


            String URL = CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest postReq = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {

                        // Cancels any other request still queued under the same tag, so an older
                        // report request can't deliver a second result.
                        AppController.getInstance().getRequestQueue().cancelAll("oofflineReport_Req");

                        resString = response;
                        // An empty response closes the progress dialog and shows the 151 error
                        // toast without calling the callback.
                        if (resString == null || resString.isEmpty()) {
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context,"151  "+context.getResources().getString(R.string.error_occured), R.drawable.error);
                            return;
                        }
                        try {
                            // Keeps the first '{' through the last '}' of the SOAP text, e.g.
                            // <r>{"MRRESP":{...}}</r> gives {"MRRESP":{...}}; with no brace,
                            // substring throws and the catch shows the 151 toast.
                            jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));

                            object = jsonObject.getJSONObject("MRRESP");
                            String stcode = object.getString("STCODE");
                            // Stored before branching, so callers can read the status code from
                            // ResponseString whatever happens next.
                            ResponseString.setStcode(stcode);

                            objectType = object.get("STMSG");

                            // An array is mapped row by row without checking STCODE. A missing key
                            // throws into the JSONException handler; rows added so far stay in
                            // trnreportArray, but the callback isn't called.
                            if (objectType instanceof JSONArray) {
                                JSONArray jsonArray = object.getJSONArray("STMSG");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject offlineReportObj = jsonArray.getJSONObject(i);

                                    reportSetterGetter = new OfflineReportGeSe();

                                    reportSetterGetter.setTrnNo(offlineReportObj.getString("TRNID"));
                                    reportSetterGetter.setTrnDate(offlineReportObj.getString("TRNDATE"));
                                    reportSetterGetter.setCustomerMob(offlineReportObj.getString("CSTMOB"));
                                    reportSetterGetter.setAmount(offlineReportObj.getString("AMT"));
                                    reportSetterGetter.setStatusText(offlineReportObj.getString("STTEXT"));
                                    reportSetterGetter.setService(offlineReportObj.getString("SERNAME"));

                                    trnreportArray.add(reportSetterGetter);

                                }
                            } else if (objectType instanceof JSONObject) {

                                // A single object becomes one row only with code 0; with another
                                // code nothing is added and no message is stored, so the callback
                                // gets an empty list.
                                if (stcode.equals("0")) {
                                    JSONObject offlineReportObj = object.getJSONObject("STMSG");

                                    reportSetterGetter = new OfflineReportGeSe();

                                    reportSetterGetter.setTrnNo(offlineReportObj.getString("TRNID"));
                                    reportSetterGetter.setTrnDate(offlineReportObj.getString("TRNDATE"));
                                    reportSetterGetter.setCustomerMob(offlineReportObj.getString("CSTMOB"));
                                    reportSetterGetter.setAmount(offlineReportObj.getString("AMT"));
                                    reportSetterGetter.setStatusText(offlineReportObj.getString("STTEXT"));
                                    reportSetterGetter.setService(offlineReportObj.getString("SERNAME"));

                                    trnreportArray.add(reportSetterGetter);


                                }
                            } else {
                                // Any other STMSG type, such as a plain string, is stored as the
                                // server's message and the list stays empty.
                                ResponseString.setStmsg(object.getString("STMSG"));

                            }
                            // Here the dialog closes before the callback runs.
                            BasePage.closeProgressDialog();
                            call.run(trnreportArray);


                        } catch (JSONException e) {
                            // JSONException and any other exception are handled identically: log,
                            // close the dialog, show the 151 toast, with no callback.
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context,"151  "+context.getResources().getString(R.string.error_occured), R.drawable.error);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context,"151  "+context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // ErrorChecking builds the toast text from the Volley error, given 151
                            // as the code.
                            VolleyLog.d("151", "Error: " + error.getMessage());
                            Crashlytics.logException(error);
                            BasePage.closeProgressDialog();
                            String s = BasePage.ErrorChecking(context,"151",error);
                            BasePage.toastValidationMessage(context, s, R.drawable.error);
                        }
                    }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return requestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

            };


            // Volley reads the timeout in milliseconds; one retry with multiplier 1 doubles it for
            // the retry, so the report request may be sent twice.
            postReq.setRetryPolicy(new DefaultRetryPolicy(
                    Constants.connectTimeout,
                    1,
                    1));

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(postReq, "oofflineReport_Req");

        } catch (Exception e) {
            // Unlike the matching handlers in the other requests, this also closes the progress
            // dialog if building or queuing the request throws; the callback never runs then.
            e.printStackTrace();
            Crashlytics.logException(e);
            BasePage.closeProgressDialog();
        }

    }


}
