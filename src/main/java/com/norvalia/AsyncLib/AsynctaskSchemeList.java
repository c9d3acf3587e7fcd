/*
 * Fetches the scheme list from the SOAP service and hands it to a PGinterface callback as
 * PatternGroupGeSe objects holding id and name strings. onPreExecute records the method name,
 * makes a fresh list and calls doInBackground. doInBackground always builds the scheme payload and
 * enqueues a Volley POST; the tag only names the SOAP method. The response listener closes
 * BasePage's shared dialog, parses the reply and calls back. No "Select" entry is added and
 * nothing is written to a database. Failures show a toast coded "731".
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.PGinterface;
import com.norvalia.R;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsynctaskSchemeList {

    private Context context;
    PGinterface callback;
    /**
     * All of these are static, so concurrent instances overwrite each other's tags, envelope and
     * response; the response listener uses its own instance's key names and envelope.
     */
    public static String id1, name1, methodName,
            envelope, stcode, resStr,data3,data4,resString;
    /**
     * Holds the most recently built entry; a new object is made for every item.
     */
    PatternGroupGeSe pggs;
    BasePage ba;
    JSONObject object;
    /**
     * Per instance, unlike the static fields; a new list is made on each onPreExecute.
     */
    ArrayList<PatternGroupGeSe> nameArray1;
    Object objectType;
    /**
     * Final per-instance copies of the key names, so each listener reads with the keys given to
     * its own instance.
     */
    private final String idKey, nameKey;

    public AsynctaskSchemeList(Context mContext, PGinterface call, String id, String name) {

        context = mContext;
        callback = call;
        // Also copied into static fields, which a later instance overwrites.
        data3 = id;
        data4 = name;
        idKey = id;
        nameKey = name;

    }


    /**
     * Must run first, since doInBackground and the listener need methodName and nameArray1. The
     * request is only enqueued here; results arrive later.
     */
    public void onPreExecute(String tag) {

        //Initializing all variables

        methodName = tag;
        ba = new BasePage();

        nameArray1 = new ArrayList<PatternGroupGeSe>();
        nameArray1.clear();

        //Call Request to fetch data from Server

        doInBackground();
    }

    protected void doInBackground() {

        // The payload is the same whatever tag was passed.
        resStr = sRequestClass.getScheme();
        envelope = BasePage.soapRequestdata(resStr, methodName);
        final String body = envelope;
        try {

            String url = CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest strReq = new StringRequest(Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response)
                {

                    Log.d("731", response);
                    // BasePage's shared dialog is closed at the start of every reply, including
                    // empty ones.
                    BasePage.closeProgressDialog();
                    AppController.getInstance().getRequestQueue().cancelAll("Scheme_Req");
                    resString = response;

                    // An empty or null reply stops here with no toast and no callback.
                    if (resString != null && !resString.isEmpty())
                    {
                        try {
                            // The JSON is sliced from the first '{' to the last '}' of the SOAP
                            // reply. With no '{' the start is -1, substring throws, and the
                            // general handler catches it.
                            int startIndex = resString.indexOf("{");
                            int lastIndex = resString.lastIndexOf("}");

                            JSONObject jsonObject = new JSONObject(resString.substring(startIndex,
                                    lastIndex + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);
                            object = jsonObject.getJSONObject("MRRESP");

                            String res = object.getString("STCODE");
                            ResponseString.setStcode(res);

                            objectType = object.get("STMSG");

                            // Only STCODE "0" fills the list.
                            if (res.equals("0")) {

                                // STMSG may be an array or a single object; any other type sends
                                // an empty list to the callback.
                                if ((objectType instanceof JSONArray) == true)
                                {

                                    JSONArray arr = object.getJSONArray("STMSG");
                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject mJsonObject = arr.getJSONObject(i);
                                        // idKey and nameKey are the JSON key names passed to the
                                        // constructor; a missing key throws JSONException.
                                        id1 = mJsonObject.getString(idKey);
                                        name1 = mJsonObject.getString(nameKey);

                                        pggs = new PatternGroupGeSe();
                                        // Ids stay strings with no numeric parsing, so non-numeric
                                        // ids pass through. Two array entries give a two-item list
                                        // in reply order.
                                        pggs.setSchemeId(id1);
                                        pggs.setSchemeName(name1);


                                        nameArray1.add(pggs);
                                    }
                                }
                                else if((objectType instanceof JSONObject) == true)
                                {
                                    JSONObject mJsonObj = object.getJSONObject("STMSG");

                                    id1 = mJsonObj.getString(idKey);
                                    name1 = mJsonObj.getString(nameKey);

                                    pggs = new PatternGroupGeSe();
                                    pggs.setSchemeId(id1);
                                    pggs.setSchemeName(name1);

                                    nameArray1.add(pggs);
                                }
                            } else {
                                // For failure codes the message is kept in ResponseString and the
                                // callback receives an empty list.
                                ResponseString.setStmsg(object.getString("STMSG"));
                            }

                            callback.run(nameArray1);

                        } catch (JSONException e) {
                            // Both handlers act the same: they skip the callback, close the shared
                            // dialog and show error 731.
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context,
                                    "731  "+context.getResources().getString(R.string.error_occured), R.drawable.error);

                        } catch (Exception ex) {
                            Crashlytics.logException(ex);
                            ex.printStackTrace();
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context,
                                    "731  "+context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }

                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("731", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    // ErrorChecking builds the toast text from the Volley error and the code
                    // "731".
                    String ErrorMsg = BasePage.ErrorChecking(context, "731", error);
                    BasePage.toastValidationMessage(context, ErrorMsg, R.drawable.error);
                }
            }) {

                /**
                 * Sends the SOAP envelope as the request body
                 * */
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // getBytes() encodes with the platform default charset.
                    return body.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // Timeout comes from Constants.connectTimeout with one retry. A backoff multiplier of
            // 1.0 keeps the same timeout for the retry.
            strReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout,
                    1, 1.0f));
            AppController.getInstance().addToRequestQueue(strReq, "Scheme_Req");

        } catch (Exception ex) {
            // Errors while building or enqueuing the request are only logged; no callback or toast
            // follows.
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }

    }

}
