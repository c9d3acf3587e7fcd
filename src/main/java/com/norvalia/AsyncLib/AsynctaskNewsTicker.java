/*
 * Fetches news ticker items from a SOAP endpoint with Volley and passes them to the callback as
 * one string. onPreExecute must run first: it stores the method name, creates the BasePage helper,
 * resets the builder and list, and then calls doInBackground directly. doInBackground only queues
 * the request, so parsing happens later in the response listener. The listener pulls the embedded
 * JSON out of the reply, records STCODE in ResponseString, and collects each NEWS value into both
 * sb and the static newsArray. Parse failures close the progress dialog and show a toast prefixed
 * with 321.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.callback;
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
import org.json.JSONObject;

public class AsynctaskNewsTicker {
    Context context;
    callback callback;
    static String resString = "";
    static String stmsg, stcode;

    static String resStr;
    static String envelope;
    Object objectType;
    static String newsId;
    static String news;
    /**
     * Shared by every instance and replaced with a new list on each onPreExecute call, so the
     * field only ever holds the latest run's items.
     */
    public static ArrayList<String> newsArray;
    StringBuilder sb;

    BasePage ba;

    static String methodName;

    public AsynctaskNewsTicker(Context context, callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void onPreExecute(String methodnm) {
        methodName = methodnm;
        ba = new BasePage();

        sb = new StringBuilder();
        newsArray = new ArrayList<String>();
        doInBackground();

    }

    protected void doInBackground() {
        resStr = sRequestClass.getNews();

        // The envelope is built outside the try below, so an exception here goes to the caller of
        // onPreExecute instead of being logged.
        envelope = ba.soapRequestdata(resStr, methodName);
        final String requestBody = envelope;

        String resFinal;

        try {
            resFinal = CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest strReq = new StringRequest(Request.Method.POST,
                    resFinal, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    // Drops any other request still queued under the News_Req tag, so repeated
                    // calls do not deliver a second response after this one.
                    AppController.getInstance().getRequestQueue().cancelAll("News_Req");

                    resString = response;

                    if (resString != null && !resString.isEmpty()) {

                        JSONObject jsonObject;
                        JSONObject object;

                        try {
                            // Keeps the text from the first "{" through the last "}", discarding
                            // the SOAP wrapper. If the reply has no "{", indexOf gives -1 and
                            // substring throws, which the catch below turns into the error toast.
                            jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));

                            object = jsonObject.getJSONObject("MRRESP");

                            stcode = object.getString("STCODE");
                            ResponseString.setStcode(stcode);

                            objectType = object.get("STMSG");

                            // An array yields one item per entry. An object yields one item only
                            // when STCODE is "0"; otherwise it is stored as the status message.
                            // Any other STMSG type leaves sb empty.
                            if (objectType instanceof JSONArray) {

                                JSONArray ChatArray = object.getJSONArray("STMSG");

                                for (int i = 0; i < ChatArray.length(); i++) {
                                    JSONObject explrObject = ChatArray.getJSONObject(i);

                                    newsId = explrObject.getString("NEWSID");
                                    news = explrObject.getString("NEWS");

                                    // A ".." follows every item, so NEWS values "A" and "B" reach
                                    // the callback as "A..B..".
                                    sb.append(news);
                                    sb.append("..");

                                    newsArray.add(news);

                                }
                            } else if (objectType instanceof JSONObject) {
                                if (stcode.equals("0")) {
                                    JSONObject explrObject = object.getJSONObject("STMSG");

                                    newsId = explrObject.getString("NEWSID");
                                    news = explrObject.getString("NEWS");

                                    sb.append(news);
                                    sb.append("..");
                                    newsArray.add(news);
                                } else {
                                    ResponseString.setStmsg(object.getString("STMSG"));
                                }
                            }
                            // Runs for every response that parses, including one with no items, in
                            // which case the callback receives an empty string.
                            callback.run(sb.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            ba.closeProgressDialog();
                            BasePage.toastValidationMessage(context, "321  " + context.getResources().getString(R.string.error_occured), R.drawable.error);

                        }

                    } else {
                        ba.closeProgressDialog();
                        BasePage.toastValidationMessage(context, "321  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("321", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    ba.closeProgressDialog();
                    BasePage.toastValidationMessage(context, ba.ErrorChecking(context, "321", error), R.drawable.error);

                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The envelope is encoded with the platform's default charset.
                    return requestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

            };

            // Serves as Volley's initial timeout in milliseconds, with the default retry count and
            // backoff multiplier.
            int socketTimeout = Constants.connectTimeout;

            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            strReq.setRetryPolicy(policy);

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq, "News_Req");

        } catch (Exception e) {
            // Only failures while building or queuing the request end up here. They are logged,
            // but no toast is shown and the callback never runs.
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

}
