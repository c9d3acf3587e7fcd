/*
 * Sends one chat payload to the SOAP service and records the reply locally. The caller constructs
 * the class with the payload, then calls onPreExecute with the method name, which runs
 * doInBackground on the same thread to build the envelope and enqueue a Volley POST. On reply, the
 * listener pulls out the JSON, stores status and message in ResponseString, saves the message to
 * the old-chat table, closes the progress dialog and passes the status code to the callback.
 * Failures close the dialog and show an error toast tagged 621.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.R;
import com.norvalia.model.UserType;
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

import org.json.JSONObject;

/**
 * Builds a SOAP request for one chat method, posts it through the shared Volley queue and stores
 * the reply in the local chat table. State lives in static fields, so two instances running at
 * once overwrite each other's method name and result; each request sends the envelope it built.
 */
public class AsynctaskChat {
    DatabaseHelper ChatDb;
    BasePage ba;
    private Context context;
    /**
     * The payload, method name, envelope and parsed results are shared by every instance and hold
     * the values of the most recent call.
     */
    public static String resStr, stmsg, data, methodName, envelope;
    public static String stcode = "";
    public static String resString = "";
    callback call;


    public AsynctaskChat(Context cntx,callback callback,String str) {
        this.context = cntx;
        this.call = callback;
        data = str;
    }

    public void onPreExecute(String str) {
        methodName = str;
        ba = new BasePage();
        ChatDb = new DatabaseHelper(context);

        doInBackground();

    }

    protected void doInBackground() {
        // Only "WhatsAppRequest" builds a new payload; any other name leaves resStr holding the
        // value it already had when the envelope is built.
        switch (methodName) {
            case "WhatsAppRequest":
                resStr = sRequestClass.sentWhatsappdRequest(data);
                break;
            default:
                break;
        }
        envelope = BasePage.soapRequestdata(resStr, methodName);
        final String reqEnvelope = envelope;
        try {
            String fullurl = CommonSettingGeSe.getURL() + "service.asmx";

            StringRequest strReq = null;
            strReq = new StringRequest(Request.Method.POST, fullurl, new Response.Listener<String>() {
                public void onResponse(String response) {
                    Log.d("621", response);
                    // Cancels any other queued request tagged Chat_Req, the tag this request is
                    // added under, so their replies are not delivered.
                    AppController.getInstance().getRequestQueue().cancelAll("Chat_Req");
                    resString = response;
                    // An empty or null body is ignored without a word, and the callback is never
                    // run.
                    if(resString != null && ! resString.isEmpty()) {
                        try {
                            // The reply is SOAP text with JSON inside. The substring runs from the
                            // first { to the last }, so <r>{"MRRESP":{...}}</r> yields
                            // {"MRRESP":{...}}. With no { the start index is -1 and substring
                            // throws, which the catch below turns into the error toast.
                            JSONObject jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                            Log.d("jsonObject asynctask2",""+jsonObject);

                            JSONObject object = jsonObject.getJSONObject("MRRESP");
                            stcode = object.getString("STCODE");
                            stmsg = object.getString("STMSG");
                            // Turns each two-character sequence of backslash and n into a real
                            // newline before the message is stored.
                            stmsg = stmsg.replaceAll("\\\\n","\\\n");
                            ResponseString.setStmsg(stmsg);
                            ResponseString.setStcode(stcode);
                            // The reply is saved under the stored mobile number as a SELF entry
                            // with the current date and time, before the callback runs.
                            ChatDb.saveChat(DatabaseHelper.sqtable_OldChat,ResponseString.getMobno(), UserType.SELF.toString(),ResponseString.getStmsg(),BasePage.getDateTime());

                            BasePage.closeProgressDialog();
                            // Runs for any status code, not only success; the callback decides
                            // what the code means.
                            call.run(stcode);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context,"621  "+ context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }
                }
            }
                    , new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("621", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    // ba is created in onPreExecute, so the error text depends on that call having
                    // run first.
                    BasePage.toastValidationMessage(context,ba.ErrorChecking(context,"621",error), R.drawable.error);

                }
            }) {

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Uses the platform default charset. The envelope is the one captured when
                    // the request was built.
                    return reqEnvelope.getBytes();
                }
            };


            int socketTimeout = Constants.connectTimeout;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            strReq.setRetryPolicy(policy);
            AppController.getInstance().addToRequestQueue(strReq,"Chat_Req");
        } catch (Exception e) {
            // A failure while building or enqueuing the request is only logged; nothing closes the
            // progress dialog or runs the callback.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

}
