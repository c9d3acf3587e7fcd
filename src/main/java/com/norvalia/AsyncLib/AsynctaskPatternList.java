/*
 * Requests a list of pattern entries, each an id and a name, from the same SOAP service, stores
 * them and passes them to a callback. onPreExecute resets the list and calls doInBackground, which
 * builds the request from sRequestClass.getPattern and has webServiceCalling queue a Volley POST.
 * On a reply with STCODE "0", each STMSG entry is read with the two key names given to the
 * constructor. The pattern table is then cleared and refilled together with
 * ResponseString.getMobno(), and the callback receives the list. Parse failures and transport
 * errors close the progress dialog and show a toast tagged 301 instead of calling back.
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
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.PGinterface;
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

public class AsynctaskPatternList {
    PatternGroupGeSe pggs;
    ArrayList<PatternGroupGeSe> nameArray = null;
    private Context context;
    PGinterface callback;
    /**
     * Request text, last reply and status code are static and shared by all instances; resString
     * starts empty and is overwritten by each reply.
     */
    public static String resStr, resString = "", envelope, stcode;
    JSONObject jsonObject;
    JSONObject object;
    DatabaseHelper db;
    /**
     * idTag and nameTag are the JSON keys read per entry; being static, they hold the values from
     * the latest constructor. name and id are scratch values for one entry.
     */
    public static String idTag, nameTag, name, id, particulars, trndate;
    public static String fromdate, todate;
    public static String credit, debit, debt, crdt, character, balance;
    BasePage ba;
    Object objectType;
    public static String methodName;
    /**
     * Starts at 0 and is passed to sRequestClass.getPattern when doInBackground builds the
     * request.
     */
    int sddp_pattern = 0;



    /**
     * Stores the callback and the two key names only; no request is made until onPreExecute.
     */
    public AsynctaskPatternList(Context context, PGinterface callback1, String idTag1, String nameTag1) {
        this.context = context;
        this.callback = callback1;
        this.idTag = idTag1;
        this.nameTag = nameTag1;


    }

    /**
     * Each call starts from a fresh empty list, sets the static SOAP method name and runs
     * doInBackground on the calling thread, so the request is queued before this returns.
     */
    public void onPreExecute(String getMethodName) {
        methodName = getMethodName;
        db = new DatabaseHelper(context);
        ba = new BasePage();
        nameArray = new ArrayList<>();
        nameArray.clear();
        doInBackground();
    }

    protected void doInBackground() {


        // methodName must already be set here; onPreExecute sets it just before this runs.
        resStr = sRequestClass.getPattern(sddp_pattern);
        envelope = BasePage.soapRequestdata(resStr, methodName);
        try {

            webServiceCalling();
        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    private void webServiceCalling() throws Exception {
        final String requestBody = envelope;
        try {
            String link = CommonSettingGeSe.getURL() + "service.asmx";

            StringRequest sr = new StringRequest(Request.Method.POST, link, new
                    Response.Listener<String>() {


                        @Override
                        public void onResponse(String response) {
                            Log.d("301", response);
                            // Cancels other queued requests with the same tag, so only the first
                            // reply delivered among pending pattern requests is processed.
                            AppController.getInstance().getRequestQueue().cancelAll("Pattern_Req");
                            resString = response;
                            if (resString == null || resString.isEmpty()) {
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(context, "301"+"  "+
                                                context.getResources().getString(R.string.error_occured)
                                        , R.drawable.error);
                                return;
                            } else {
                                try {

                                    // The text from the first '{' to the last '}' inclusive is
                                    // parsed; a reply with no brace makes substring throw into the
                                    // generic catch.
                                    jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                                    Log.d("jsonObject  group2", "" + jsonObject);
                                    object = jsonObject.getJSONObject("MRRESP");
                                    stcode = object.getString("STCODE");
                                    ResponseString.setStcode(stcode);
                                    objectType = object.get("STMSG");
                                    if (stcode.equals("0")) {
                                        // The table is cleared before parsing, so a reply whose
                                        // entries fail to parse leaves it empty rather than
                                        // keeping old rows.
                                        db.deleteData(DatabaseHelper.sqtable_PatternListInfo);
                                        if (objectType instanceof JSONArray) {
                                            JSONArray jsonarray = object.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonarray.length(); i++) {
                                                JSONObject jsonobject = jsonarray.getJSONObject(i);

                                                // Both keys must exist in every entry; a missing key
                                                // throws JSONException and drops the whole reply.
                                                name = jsonobject.getString(nameTag);
                                                id = jsonobject.getString(idTag);

                                                // A new bean per entry keeps each list element
                                                // distinct.
                                                pggs = new PatternGroupGeSe();
                                                pggs.setPatternId(id);
                                                pggs.setPatternName(name);
                                                nameArray.add(pggs);
                                            }
                                        } else if (objectType instanceof JSONObject) {
                                            // A lone entry comes as an object rather than a
                                            // one-element array and is parsed the same way.
                                            JSONObject jsonobject = object.getJSONObject("STMSG");
                                            name = jsonobject.getString(nameTag);
                                            id = jsonobject.getString(idTag);

                                            pggs = new PatternGroupGeSe();
                                            pggs.setPatternId(id);
                                            pggs.setPatternName(name);

                                            nameArray.add(pggs);

                                        }
                                        // Saved even when the list is empty, for example when
                                        // STMSG was neither an array nor an object, so the table
                                        // ends up with no pattern rows.
                                        db.savePatternListInfo(DatabaseHelper.sqtable_PatternListInfo,ResponseString.getMobno(),nameArray);
                                    } else {
                                        // On a non-zero code, STMSG is kept as the message and the
                                        // callback still gets an empty list.
                                        ResponseString.setStmsg(object.getString("STMSG"));
                                    }

                                    // Runs for success and non-zero codes alike, without closing
                                    // the progress dialog; only the failure paths close it here.
                                    callback.run(nameArray);


                                } catch (JSONException e) {

                                    // A malformed reply or a missing key is logged to Crashlytics
                                    // and shown as the 301 error, skipping the callback.
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(context, "301"+"  "+
                                                    context.getResources().getString(R.string.error_occured)
                                            , R.drawable.error);
                                    return;

                                } catch (Exception e) {
                                    // Catches other runtime failures, such as the substring error,
                                    // with the same 301 handling.
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(context, "301"+"  "+
                                                    context.getResources().getString(R.string.error_occured)
                                            , R.drawable.error);
                                    return;
                                }

                            }


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport failures arrive here once the retry is spent; ErrorChecking builds
                    // the toast text, and no callback runs.
                    VolleyLog.d("301", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    BasePage.toastValidationMessage(context,
                            ba.ErrorChecking(context,"301",error)
                            , R.drawable.error);


                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Encoded with the platform default charset, which is UTF-8 on Android.
                    return requestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

            };

            // One retry with multiplier 1.0, so the second attempt waits twice
            // Constants.connectTimeout.
            sr.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, 1.0f));

            // This tag matches the one cancelled in onResponse.
            AppController.getInstance().addToRequestQueue(sr, "Pattern_Req");
        } catch (Exception e) {
            // Errors while building or queueing the request are only logged; no toast or callback
            // follows.
            e.printStackTrace();
            Crashlytics.logException(e);

        }

    }
}
