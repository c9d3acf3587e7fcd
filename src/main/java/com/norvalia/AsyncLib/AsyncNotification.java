/*
 * Loads notification texts from the SOAP endpoint and passes them to a NotificationCallback.
 * onPreExecute stores the method name, resets the static notificationArray, shows the progress
 * dialog and calls doInBackground. doInBackground builds the fixed GNOTL request, wraps it in an
 * envelope and queues a Volley POST. The response listener extracts the embedded JSON, collects
 * each TEXT value into the list and calls the callback. Parse failures and network errors close
 * the dialog and show a 611 toast instead.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.NotificationCallback;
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

public class AsyncNotification {

    /**
     * These are static, so concurrent instances overwrite one another's method name and response;
     * each request sends the envelope it built.
     */
    static String methodName, stcode, SMSID, TEXT;
    static String resStr;
    static String resString;
    static String envelope;
    static String stmsg;
    /**
     * Replaced by onPreExecute on each call; the callback receives this list itself, not a copy.
     */
    public static ArrayList<String> notificationArray;
    Context context;
    BasePage ba;
    Object objectType;
    NotificationCallback callback;

    public AsyncNotification(Context context, NotificationCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Entry point; sets the static methodName that doInBackground reads to build the envelope, so
     * it must run first.
     */
    public void onPreExecute(String methodName) {
        AsyncNotification.methodName = methodName;
        ba = new BasePage();
        notificationArray = new ArrayList<String>();
        BasePage.showProgressDialog(context);
        doInBackground();

    }

    /**
     * Runs on the caller's thread; it only builds and queues the request, and the listeners run
     * when the reply arrives.
     */
    protected void doInBackground() {
        resStr = sRequestClass.getcitylist("GNOTL");
        envelope = BasePage.soapRequestdata(resStr, methodName);
        final String requestBody = envelope;
        try {

            String URL = CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest postReq = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {
                            Log.d("611", response);

                            // Drops any other request still queued under OTP_Req, the tag this
                            // request is queued with below.
                            AppController.getInstance().getRequestQueue().cancelAll("OTP_Req");

                            resString = response;
                            // An empty response passes the empty list to the callback and closes
                            // the progress dialog.
                            if (resString == null || resString.isEmpty()) {
                                callback.run(notificationArray);
                                BasePage.closeProgressDialog();
                                return;
                            }
                            try {
                                // The JSON sits inside SOAP text, so the substring spans the first
                                // '{' through the last '}'; a reply with no brace throws here and
                                // falls to the catch blocks.
                                JSONObject jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                                Log.d("jsonObject asynctask2", "" + jsonObject);
                                JSONObject object = jsonObject.getJSONObject("MRRESP");

                                stcode = object.getString("STCODE");
                                // Stored before any branching, so the status code reaches
                                // ResponseString even when nothing is added.
                                ResponseString.setStcode(stcode);

                                objectType = object.get("STMSG");


                                // An array is read without checking STCODE; each TEXT is appended
                                // in order, and SMSID only lands in the static field, so after
                                // three entries it holds the third one's id.
                                if (objectType instanceof JSONArray) {
                                    JSONArray jsonArray = object.getJSONArray("STMSG");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject notificationObj = jsonArray.getJSONObject(i);


                                        SMSID = notificationObj.getString("SMSID");
                                        TEXT = notificationObj.getString("TEXT");

                                        notificationArray.add(TEXT);

                                    }
                                } else if (objectType instanceof JSONObject) {
                                    // A single object counts as one notification only with code 0;
                                    // otherwise its string form is stored as the message. A STMSG
                                    // of another type, such as a plain string, matches neither
                                    // branch: the list stays empty and no message is stored.
                                    if (stcode.equals("0")) {
                                        JSONObject notificationObj = object.getJSONObject("STMSG");


                                        SMSID = notificationObj.getString("SMSID");
                                        TEXT = notificationObj.getString("TEXT");

                                        notificationArray.add(TEXT);
                                    } else {
                                        ResponseString.setStmsg(object.getString("STMSG"));
                                    }
                                }

                                // The callback runs before the dialog closes.
                                callback.run(notificationArray);
                                BasePage.closeProgressDialog();


                            } catch (JSONException e1) {
                                // Both catch blocks act alike: log, close the dialog and show the
                                // 611 toast; the callback is skipped unless it was what threw.
                                e1.printStackTrace();
                                Crashlytics.logException(e1);
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(context,"611  "+context.getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(context,"611  "+context.getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d("611", "Error: " + error.getMessage());
                            Crashlytics.logException(error);
                            BasePage.closeProgressDialog();
                            String s = BasePage.ErrorChecking(context,"611",error);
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

            // Timeout of Constants.connectTimeout milliseconds and one retry; multiplier 1 doubles
            // the timeout for that retry, so the POST may be sent twice.
            postReq.setRetryPolicy(new DefaultRetryPolicy(
                    Constants.connectTimeout,
                    1,
                    1));

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(postReq, "OTP_Req");


        } catch (Exception e) {
            // Only logs; if queuing fails the dialog opened in onPreExecute stays up and the
            // callback never runs.
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }
}
