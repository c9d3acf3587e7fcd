/*
 * Fetches the group list from the SOAP service and replaces the local group table with it. The
 * constructor takes the JSON key names for id and name; onPreExecute then sets the method name,
 * creates a fresh list and database helper, and runs doInBackground, which builds the envelope and
 * enqueues a Volley POST through webServiceCalling. On status "0" the listener clears the table,
 * turns STMSG into PatternGroupGeSe entries, saves them and passes the list to the callback. Any
 * other status stores the message and passes the still-empty list. Errors close the progress
 * dialog and show a toast tagged 201.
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asynctask class that fetches the group list and stores it in the local database.
 */
public class AsynctaskGroupList  {
    private Context context;
    PGinterface callback;
    /**
     * These are static and shared across instances; this stcode is not written by the listener,
     * which declares a local of the same name.
     */
    public static String resStr, stcode, methodName, envelope;
    public static String resString = "";
    /**
     * Also static: the constructor's this.idTag and this.nameTag assignments write these shared
     * fields, so a later instance changes the keys every instance reads. id and name hold the last
     * entry parsed.
     */
    public static String id, name, idTag, nameTag;
    PatternGroupGeSe pggs;
    /**
     * Created anew in each onPreExecute, so every call starts with an empty list; it stays empty
     * when the status is not "0".
     */
    ArrayList<PatternGroupGeSe> nameArray = null;
    DatabaseHelper db;
    BasePage ba;
    Object objectType;
    JSONObject jsonObject, object;

    public AsynctaskGroupList(Context cntx, PGinterface callback, String idTag, String nameTag) {
        this.context = cntx;
        this.callback = callback;
        this.idTag = idTag;
        this.nameTag = nameTag;
    }

    public void onPreExecute(String str) {
        methodName = str;
        ba = new BasePage();

        db = new DatabaseHelper(context);
        nameArray = new ArrayList<PatternGroupGeSe>();
        nameArray.clear();
        doInBackground();
    }

    protected void doInBackground() {
        // The payload is always the group request; methodName only goes into the envelope.
        resStr = sRequestClass.getGroup();
        envelope = BasePage.soapRequestdata(resStr, methodName);
        try {
            webServiceCalling();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void webServiceCalling() throws Exception {
        // Captured in a final local so getBody sends this envelope even if a later call replaces
        // the static field.
        final String requestBody = envelope;
        {
            try {
                String fullurl = CommonSettingGeSe.getURL() + "service.asmx";

                StringRequest strReq = null;
                strReq = new StringRequest(Request.Method.POST, fullurl, new Response.Listener<String>() {
                    public void onResponse(String response) {
                        AppController.getInstance().getRequestQueue().cancelAll("GroupList_Req");
                        resString = response;
                        if (resString != null && !resString.isEmpty()) {
                            try {
                                // Pulls the JSON out of the SOAP reply, from the first { to the
                                // last }. A reply without braces makes substring throw, which ends
                                // in the catch-all toast.
                                jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                                Log.d("jsonObject  group2", "" + jsonObject);

                                object = jsonObject.getJSONObject("MRRESP");
                                String stcode = object.getString("STCODE");
                                ResponseString.setStcode(stcode);

                                // STMSG is read untyped so the branches below can handle it either
                                // as an array of groups or as a single group object.
                                objectType = object.get("STMSG");

                                if (stcode.equals("0")) {
                                    // The old rows are removed before any entry is parsed, so if
                                    // an entry lacks idTag or nameTag, the JSONException is caught
                                    // with the table already empty. If STMSG is neither an array
                                    // nor an object, an empty list is saved.
                                    db.deleteData(DatabaseHelper.sqtable_GroupListInfo);

                                    if (objectType instanceof JSONArray) {
                                            JSONArray jsonArray = object.getJSONArray("STMSG");
                                            // Each entry maps through the two tag keys: with idTag
                                            // "id" and nameTag "name", {"id":"7","name":"Sales"}
                                            // becomes a group with id 7 and name Sales.
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                                name = jsonObject1.getString(nameTag);
                                                id = jsonObject1.getString(idTag);

                                                pggs = new PatternGroupGeSe();
                                                pggs.setGroupId(id);
                                                pggs.setGroupName(name);
                                                nameArray.add(pggs);
                                            }
                                    }
                                    else if (objectType instanceof JSONObject) {
                                        JSONObject jsonObject1 = object.getJSONObject("STMSG");
                                        name = jsonObject1.getString(nameTag);
                                        id = jsonObject1.getString(idTag);

                                        pggs = new PatternGroupGeSe();
                                        pggs.setGroupId(id);
                                        pggs.setGroupName(name);
                                        nameArray.add(pggs);
                                    }

                                    db.saveGroupListInfo(DatabaseHelper.sqtable_GroupListInfo, ResponseString.getMobno(), nameArray);
                                } else {
                                    // For a non-zero status, STMSG is kept as the message, read as
                                    // a string.
                                    ResponseString.setStmsg(object.getString("STMSG"));
                                }

                                // Runs for every status that parses, so a caller can tell a
                                // failure from an empty group list only through the status code in
                                // ResponseString.
                                callback.run(nameArray);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(context,"201  "+ context.getResources().getString(R.string.error_occured), R.drawable.error);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(context,"201  "+ context.getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        } else {
                            // A null or empty body counts as an error here, unlike in the chat
                            // request.
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context,"201  "+ context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }
                }
                        , new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("201", "Error: " + error.getMessage());
                        Crashlytics.logException(error);
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(context,ba.ErrorChecking(context,"201",error), R.drawable.error);

                    }
                }) {

                    @Override
                    public String getBodyContentType() {
                        return "application/soap+xml";
                    }

                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        return requestBody.getBytes();
                    }
                };


                int socketTimeout = Constants.connectTimeout;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                strReq.setRetryPolicy(policy);
                AppController.getInstance().addToRequestQueue(strReq, "GroupList_Req");
            } catch (Exception e) {
                // Failures while building or enqueuing are only logged, and the callback never
                // runs for that call.
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }


    /**
     * Has an empty body; results reach the caller through callback.run in the response listener.
     */
    protected void onPostExecute(ArrayList<PatternGroupGeSe> connresult) {

    }
}
