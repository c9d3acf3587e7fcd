/*
 * Fetches earlier chat messages from a SOAP endpoint with Volley, saves each one to the local chat
 * database, and returns them to the caller as TrnChatGeSe objects. The constructor supplies the
 * JSON key names for the message id, text and date. These are kept in static fields, so a later
 * instance overwrites them for any response still pending. onPreExecute must be called next: it
 * stores the method name, opens the DatabaseHelper, resets the list and queues the request through
 * doInBackground. The response listener strips the JSON from the reply, records STCODE, saves and
 * collects each message, and then runs the callback; parse failures show a toast prefixed with
 * 431.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TrnChatGeSe;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.TrnChatCallback;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsynctaskOldChat {
    private Context context;
    TrnChatCallback call;
    public static String resString = "";
    public static String stmsg, stcode, msgidFetch, msgFetch, msgdateFetch;
    public static String msgTag, msgidTag, msgdateTag;

    public static String resStr;
    public static String envelope;
    BasePage ba;
    Object objectType;
    JSONObject jsonObject;
    JSONObject object;
    DatabaseHelper ChatDb;

    public static String methodName;
    public static ArrayList<TrnChatGeSe> chatArray;
    TrnChatGeSe tc;

    /**
     * The three strings are key names, not values. Each STMSG entry is read with them, so an entry
     * missing any of these keys throws JSONException and ends in the error toast.
     */
    public AsynctaskOldChat(Context context, TrnChatCallback call, String msgid, String msg, String msgdate) {
        this.context = context;
        this.call = call;
        msgidTag = msgid;
        msgTag = msg;
        msgdateTag = msgdate;


    }

    public void onPreExecute(String methodnm) {
        methodName = methodnm;
        ba = new BasePage();
        ChatDb = new DatabaseHelper(context);

        // Replaced on each call, so a list handed to an earlier callback keeps its contents while
        // the static field points to the new one.
        chatArray = new ArrayList();
        doInBackground();

    }

    protected void doInBackground() {
        resStr = sRequestClass.getOldChatRequest();

        envelope = ba.soapRequestdata(resStr, methodName);
        final String requestBody = envelope;

        String resFinal;

        try {
            resFinal = CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest strReq = new StringRequest(Request.Method.POST,
                    resFinal, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d("431", response);

                    // Drops any other request still queued under the oldChat_Req tag, so repeated
                    // calls do not deliver again after this response.
                    AppController.getInstance().getRequestQueue().cancelAll("oldChat_Req");

                    resString = response;

                    // A null or empty response falls through with no toast, no change to the
                    // progress dialog and no callback.
                    if (resString != null && !resString.isEmpty()) {

                        try {
                            // Keeps the text from the first "{" through the last "}", discarding
                            // the SOAP wrapper around the JSON.
                            jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));

                            Log.d("jsonObject  group2", "" + jsonObject);

                            object = jsonObject.getJSONObject("MRRESP");

                            stcode = object.getString("STCODE");
                            ResponseString.setStcode(stcode);

                            objectType = object.get("STMSG");

                            if (objectType instanceof JSONArray) {
                                JSONArray ChatArray = object.getJSONArray("STMSG");

                                for (int i = 0; i < ChatArray.length(); i++) {
                                    JSONObject explrObject = ChatArray.getJSONObject(i);

                                    msgidFetch = explrObject.getString(msgidTag);
                                    msgFetch = explrObject.getString(msgTag);
                                    msgdateFetch = explrObject.getString(msgdateTag);

                                    // Each message is written to the old-chat table under the
                                    // current mobile number, tagged SELF, before it is added to
                                    // the list. If entry 3 of 5 fails to parse, entries 1 and 2
                                    // remain saved but the callback never runs.
                                    ChatDb.saveChat(DatabaseHelper.sqtable_OldChat, ResponseString.getMobno(), UserType.SELF.toString(), msgFetch, msgdateFetch);

                                    tc = new TrnChatGeSe();
                                    tc.setMsg(msgFetch);
                                    tc.setMsgDate(msgdateFetch);
                                    chatArray.add(tc);
                                }
                            } else if (objectType instanceof JSONObject) {
                                // A single object is kept only when STCODE is "0"; otherwise
                                // nothing is saved and the callback receives an empty list.
                                if (stcode.equals("0")) {
                                    JSONObject explrObject = object.getJSONObject("STMSG");

                                    msgidFetch = explrObject.getString(msgidTag);
                                    msgFetch = explrObject.getString(msgTag);
                                    msgdateFetch = explrObject.getString(msgdateTag);

                                    ChatDb.saveChat(DatabaseHelper.sqtable_OldChat, ResponseString.getMobno(), UserType.SELF.toString(), msgFetch, msgdateFetch);

                                    tc = new TrnChatGeSe();
                                    tc.setMsg(msgFetch);
                                    tc.setMsgDate(msgdateFetch);
                                    chatArray.add(tc);
                                }
                            } else {
                                ResponseString.setStmsg(object.getString("STMSG"));
                            }
                            // Runs for every response that parses, with however many messages were
                            // collected, possibly none.
                            call.run(chatArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            ba.closeProgressDialog();
                            BasePage.toastValidationMessage(context, "431  " + context.getResources().getString(R.string.error_occured), R.drawable.error);


                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                            ba.closeProgressDialog();
                            BasePage.toastValidationMessage(context, "431  " + context.getResources().getString(R.string.error_occured), R.drawable.error);


                        }


                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("431", "Error: " + error.getMessage());

                    Crashlytics.logException(error);

                    ba.closeProgressDialog();

                    BasePage.toastValidationMessage(context, ba.ErrorChecking(context, "431", error), R.drawable.error);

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
            AppController.getInstance().addToRequestQueue(strReq, "oldChat_Req");

        } catch (Exception e) {
            // Only failures while building or queuing the request end up here. They are logged,
            // but no toast is shown and the callback never runs.
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

}
