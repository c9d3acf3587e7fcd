/*
 * Fetches the payment-mode list from the SOAP service. The reply becomes three things: a
 * "Select"-headed list of names, a name-to-id map in BasePage.PaymentModeList, and rows in the
 * payment-mode table. A caller constructs it with the JSON key names for id and name, then calls
 * onPreExecute with the SOAP method name. That resets the static list, optionally shows BasePage's
 * shared dialog and calls doInBackground, which only builds and enqueues a Volley POST. Parsing
 * happens later in the response listener, which hands the list to the ListCallback.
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
import com.norvalia.InterfaceLib.ListCallback;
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
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsynctaskPaymentMode {

    /**
     * Scratch values for the entry being read; after the loop they still hold the last entry's
     * values.
     */
    String bankIdFetch, bankNameFetch, acNoFetch;
    Context context;
    ListCallback callback;
    /**
     * Static and replaced on every onPreExecute, so a new run swaps out the list an earlier caller
     * may still hold.
     */
    public static ArrayList<String> listArray;
    String resStr, methodName;
    BasePage ba;
    /**
     * These hold JSON key names, not values; every STMSG entry is read with these two keys.
     */
    String bankIdTag, bankNameTag, acNoTag;
    JSONObject object, jsonObject;
    String resString = "",envelope;
    DatabaseHelper db;
    Object objectType;
    /**
     * When false no dialog is shown, though the response paths still call closeProgressDialog.
     */
    Boolean isDisplay;

    public AsynctaskPaymentMode(Context mContext, ListCallback call, String bankId, String bankName, Boolean display) {

        context = mContext;
        callback = call;
        bankIdTag = bankId;
        bankNameTag = bankName;
        isDisplay = display;

    }

    /**
     * Must be called before doInBackground, which relies on methodName, db and listArray set here.
     * The request is only enqueued before this returns; results arrive later through the listener.
     */
    public void onPreExecute(String tag) {

        methodName = tag;

        ba = new BasePage();
        db = new DatabaseHelper(context);
        listArray = new ArrayList<String>();

        if (isDisplay)
            BasePage.showProgressDialog(context);

        //Call Request

        doInBackground();
    }

    protected void doInBackground() {

        // Only "GetPaymentMode" builds a payload; for any other tag resStr keeps what it held
        // before (null on a fresh instance) and is still wrapped and sent.
        switch (methodName) {
            case "GetPaymentMode":
                resStr = sRequestClass.getPaymentModelist("GPM");
                break;

            default:
                break;

        }

        // The same tag names the SOAP method inside the envelope.
        envelope = BasePage.soapRequestdata(resStr, methodName);
        final String requestBody = envelope;
        try {

            String url = CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest strReq = new StringRequest(Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    Log.d("421", response);
                    // Once a reply arrives, any request still queued under the same tag is
                    // cancelled.
                    AppController.getInstance().getRequestQueue().cancelAll("PMode_Req");
                    resString = response;

                    // An empty or null body closes the dialog and shows the 421 toast without
                    // calling the callback.
                    if (resString != null && !resString.isEmpty()) {
                        try {

                            BasePage.PaymentModeList = new HashMap<String, Integer>();

                            // The JSON is cut out of the SOAP reply from the first '{' to the last
                            // '}', so "<r>{"MRRESP":{...}}</r>" keeps only the braced part. With
                            // no '{' the start index is -1, substring throws, and the catch below
                            // shows the error toast.
                            int startIndex = resString.indexOf("{");
                            int lastIndex = resString.lastIndexOf("}");
                            jsonObject = new JSONObject(resString.substring(startIndex,
                                    lastIndex + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);
                            object = jsonObject.getJSONObject("MRRESP");

                            String res = object.getString("STCODE");
                            ResponseString.setStcode(res);

                            objectType = object.get("STMSG");
                            // Only STCODE "0" is treated as success; only then is the table
                            // cleared and rebuilt.
                            if (res.equals("0")) {

                                db.deleteData(DatabaseHelper.sqtable_PaymentMode);

                                // STMSG may be an array or a single object. Any other type leaves
                                // the list empty after the table has been cleared, and the
                                // callback still runs.
                                if ((objectType instanceof JSONArray) == true) {

                                    JSONArray arr = object.getJSONArray("STMSG");
                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject mJsonObject = arr.getJSONObject(i);
                                        bankIdFetch = mJsonObject.getString(bankIdTag);
                                        bankNameFetch = mJsonObject.getString(bankNameTag);

                                        // "Select" is added only together with the first entry, so
                                        // an empty array yields an empty list. For entries
                                        // {"3","Cash"} and {"7","Cheque"} the list becomes
                                        // ["Select","Cash","Cheque"] and the map Cash→3, Cheque→7.
                                        if (i == 0) {
                                            listArray.add(0, "Select");
                                            db.savePaymentMode(DatabaseHelper.sqtable_PaymentMode, 56, "Select");
                                        }
                                        // Index i + 1 equals the list's current size here, so this
                                        // appends.
                                        listArray.add(i + 1, bankNameFetch);
                                        // A repeated name overwrites its earlier id in the map
                                        // while the list keeps both names. A non-numeric id throws
                                        // NumberFormatException, which is handled by the catch
                                        // below.
                                        BasePage.PaymentModeList.put(bankNameFetch, Integer.parseInt(bankIdFetch));

                                        db.savePaymentMode(DatabaseHelper.sqtable_PaymentMode, Integer.parseInt(bankIdFetch), bankNameFetch);
                                    }


                                } else if ((objectType instanceof JSONObject) == true) {

                                    // A single object is handled like a one-entry array: "Select"
                                    // first, then the entry in the list, the map and the table.
                                    JSONObject mJsonObj = object.getJSONObject("STMSG");
                                    bankIdFetch = mJsonObj.getString(bankIdTag);
                                    bankNameFetch = mJsonObj.getString(bankNameTag);

                                    listArray.add(0, "Select");
                                    db.savePaymentMode(DatabaseHelper.sqtable_PaymentMode, 56, "Select");
                                    listArray.add(bankNameFetch);
                                    BasePage.PaymentModeList.put(bankNameFetch, Integer.parseInt(bankIdFetch));
                                    db.savePaymentMode(DatabaseHelper.sqtable_PaymentMode, Integer.parseInt(bankIdFetch), bankNameFetch);
                                }
                            } else {
                                // For failure codes the message is kept in ResponseString, and the
                                // callback then receives the list empty.
                                ResponseString.setStmsg(object.getString("STMSG"));
                            }

                            // The callback runs before the dialog is closed.
                            callback.run(listArray);

                            BasePage.closeProgressDialog();

                        } catch (Exception ex) {
                            // Any parse or lookup error ends here, including a missing key or a
                            // missing "MRRESP". The callback is skipped and error 421 is shown.
                            ex.printStackTrace();
                            Crashlytics.logException(ex);
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context,
                                    "421  "+context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(context,
                                "421  "+context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport failures, timeouts included after the retry, land here;
                    // ErrorChecking builds the toast text from the error and the code "421".
                    VolleyLog.d("421", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();

                    BasePage.toastValidationMessage(context,
                            BasePage.ErrorChecking(context,"421",error), R.drawable.error);
                }
            }) {

                /**
                 * Sends the SOAP envelope as the request body
                 * */
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // getBytes() encodes with the platform default charset.
                    return requestBody.getBytes();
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
            AppController.getInstance().addToRequestQueue(strReq, "PMode_Req");

        } catch (Exception ex) {
            // Errors while building or enqueuing the request are only logged; neither listener
            // runs, so no callback and no toast follow.
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }

    }


    public void onPostExecute(ArrayList<String> nameArray) {

    }

}
