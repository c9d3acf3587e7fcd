/*
 * Registers a device token with the server. sendToken wraps the stored mobile number, SMS password
 * and the given token in an MRREQ XML request, doInBackground turns it into a SOAP envelope
 * through BasePage and posts it with Volley, and the response listener pulls the MRRESP object out
 * of the reply. When parsing succeeds, STCODE and STMSG are stored in ResponseString and the
 * callback receives STMSG. When the reply is empty, unparseable or the request fails, the progress
 * dialog is closed and an error toast is shown instead. onPreExecute must be the entry point,
 * because it sets the method name and the BasePage that doInBackground and the listeners read.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.R;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncSendToken {

    BasePage ba;
    Context context;
    callback callback;
    String resString = "";
    JSONObject jsonObject, object;
    /**
     * methodName is set only by onPreExecute, and getBody reads envelope when Volley sends the
     * request, not when the request object is built.
     */
    String envelope, methodName, resStr, token, stcode1;

    public AsyncSendToken(Context context, callback callback, String token) {
        this.context = context;
        this.callback = callback;
        this.token = token;
    }

    /**
     * Runs entirely on the calling thread: it may show the progress dialog, then builds and
     * enqueues the request, so it returns before any reply arrives.
     */
    public void onPreExecute(final String methodName, boolean showProgress) {

        this.methodName = methodName;
        ba = new BasePage();
        if (showProgress) {
            BasePage.showProgressDialog(context);
        }
        doInBackground();

    }

    protected void doInBackground() {

        // The token given to the constructor becomes the DEVID element of the request XML.
        resStr = sendToken(token);

        envelope = BasePage.soapRequestdata(resStr, methodName);

        try {
            String URL = CommonSettingGeSe.getURL() + "service.asmx";

            StringRequest jsObjRequest = new StringRequest(
                    Request.Method.POST, URL, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    Log.d("701", response);

                    // Once one reply is in, pending requests tagged Token_Req are cancelled, and
                    // Volley does not call the listeners of cancelled requests.
                    AppController.getInstance().getRequestQueue().cancelAll("Token_Req");
                    resString = response;

                    if (resString != null) {

                        if (!resString.isEmpty()) {

                            // If the reply contains no brace, indexOf gives -1 and lastIndexOf
                            // plus one gives 0, so substring(-1, 0) throws
                            // StringIndexOutOfBoundsException, which the second catch handles like
                            // a JSON error.
                            try {
                                // the JSON payload is embedded in the SOAP response
                                jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));

                                Log.d("jsonObject  group2", "" + jsonObject);

                                // A JSONException lands in the first catch, which closes the
                                // progress dialog and shows an error; the callback does not run.
                                object = jsonObject.getJSONObject("MRRESP");
                                stcode1 = object.getString("STCODE");

                                ResponseString.setStcode(stcode1);
                                ResponseString.setStmsg(object.getString("STMSG"));
                                // The callback receives the STMSG text, not STCODE, and the code
                                // stays available through ResponseString.
                                callback.run(ResponseString.getStmsg());

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(context, "701  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(context, "701  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                            }

                        } else {
                            // An empty body gets the same 701 error toast as a parse failure, and
                            // the callback is not run.
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context, "701  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }
                }


            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("701", "Error: " + error.getMessage());

                    BasePage.closeProgressDialog();
                    // ErrorChecking returns the toast text for this Volley error and the 701 tag;
                    // ba is created in onPreExecute, so this listener depends on that call having
                    // run first.
                    BasePage.toastValidationMessage(context, ba.ErrorChecking(context, "701", error), R.drawable.error);
                }
            }
            ) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    String httpPostBody = envelope;
                    // String.getBytes uses the platform default charset, which is UTF-8 on
                    // Android.
                    return httpPostBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }


            };

            // The first attempt may wait 60000 ms and one retry is allowed; Volley adds the
            // timeout times the multiplier of 1, so the retry waits up to 120000 ms.
            RetryPolicy policy = new DefaultRetryPolicy(60000, 1, 1f);
            jsObjRequest.setRetryPolicy(policy);

            AppController.getInstance().addToRequestQueue(jsObjRequest, "Token_Req");

        } catch (Exception e) {
            // A failure while building or enqueuing the request is only logged, and neither a
            // toast nor the callback follows.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Concatenates the values straight into the XML: the mobile number and SMS password come from
     * ResponseString and are trimmed, while the token is used as given, so for a token abc the
     * element reads <DEVID>abc</DEVID>.
     */
    public static String sendToken(String tokenNo) {
        return "<MRREQ>" +
                "<REQTYPE>MDI</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<DEVID>" + tokenNo + "</DEVID>" +
                "</MRREQ>";
    }

}
