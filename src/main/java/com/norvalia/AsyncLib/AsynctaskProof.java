/*
 * Fetches an identity-proof list from the SOAP service and stores it in the proof-details table.
 * It passes the list to a proofInterface callback as ProofDetailsGeSe objects, headed by a
 * "Select" entry with id 0. onPreExecute resets the static proofArray, shows a non-cancelable
 * ProgressDialog owned by this instance and calls doInBackground. doInBackground picks a payload
 * code by method name and enqueues a Volley POST. The response listener parses the reply,
 * dismisses the dialog and calls back; failure paths dismiss it and show a toast coded "631".
 */
package com.norvalia.AsyncLib;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ProofDetailsGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.proofInterface;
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

public class AsynctaskProof {

    /**
     * Scratch values for the entry being read; after the loop they still hold the last entry's
     * values.
     */
    String proofIdFetch, proofNameFetch, resStr, methodName;
    Context context;
    /**
     * Holds the most recently built entry; a new object is made for "Select" and for every item.
     */
    public ProofDetailsGeSe proofgese;
    /**
     * Static and replaced on every onPreExecute, so each run swaps out the list earlier callers
     * may still hold.
     */
    public static ArrayList<ProofDetailsGeSe> proofArray;
    ProgressDialog pDialog;
    BasePage ba;
    proofInterface call;
    /**
     * JSON key names used to read the id and name of each STMSG entry.
     */
    String proofIdTag, proofNameTag;
    DatabaseHelper db;
    JSONObject object, jsonObject;
    String resString = "", envelope, stcode;
    Object objectType;

    public AsynctaskProof(Context mContext, proofInterface callback, String proofId, String proofName) {

        context = mContext;
        proofIdTag = proofId;
        proofNameTag = proofName;
        call = callback;
    }

    /**
     * Must be called first: doInBackground and the listener use methodName, db, proofArray and
     * pDialog set here. The request is enqueued before this returns.
     */
    public void onPreExecute(String tag) {

        methodName = tag;

        ba = new BasePage();
        db = new DatabaseHelper(context);
        proofgese = new ProofDetailsGeSe();
        proofArray = new ArrayList<ProofDetailsGeSe>();

        // This dialog belongs to this instance; the error paths close it together with
        // BasePage's shared dialog.
        pDialog = new ProgressDialog(context);
        pDialog.setMessage(context.getResources().getString(R.string.waitMsg));
        pDialog.setTitle(CommonSettingGeSe.getAppName());
        pDialog.setIcon(CommonSettingGeSe.getAppIcon());
        pDialog.setCancelable(false);
        pDialog.show();

        //Call Request

        doInBackground();
    }

    protected void doInBackground() {

        // Two tags map to payload codes. Any other tag leaves resStr unchanged (null on a fresh
        // instance), and it is still wrapped and sent.
        switch (methodName) {
            case "HRTC_GetIDProofList":
                resStr = sRequestClass.getProof("HGIPL");
                break;

            case "EKO_GetIDTypeList":
                resStr = sRequestClass.getProof("EGITL");
                break;

            default:
                break;

        }

        // The tag also names the SOAP method inside the envelope.
        envelope = BasePage.soapRequestdata(resStr, methodName);
        final String requestBody = envelope;

        try {

            String url = CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest strReq = new StringRequest(Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    Log.d("631", response);
                    // Once a reply arrives, any request still queued under the same tag is
                    // cancelled.
                    AppController.getInstance().getRequestQueue().cancelAll("PD_Req");
                    resString = response;

                    // An empty body closes the dialog and shows the error; the callback is not
                    // called.
                    if (resString != null && !resString.isEmpty()) {
                        try {

                            // The JSON is sliced from the first '{' to the last '}' of the SOAP
                            // reply. With no '{' the start is -1, substring throws, and the
                            // general handler below catches it.
                            int startIndex = resString.indexOf("{");
                            int lastIndex = resString.lastIndexOf("}");
                            jsonObject = new JSONObject(resString.substring(startIndex,
                                    lastIndex + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);
                            object = jsonObject.getJSONObject("MRRESP");

                            String res = object.getString("STCODE");
                            ResponseString.setStcode(res);

                            // Only STCODE "0" clears and rebuilds the table.
                            if(res.equals("0")) {

                                db.deleteData(DatabaseHelper.sqtable_ProofDetails);

                                // The "Select" entry with id 0 is added even when STMSG is empty,
                                // so a successful reply always gives at least one item.
                                proofgese = new ProofDetailsGeSe();
                                proofgese.setProofId(0);
                                proofgese.setProofName("Select");
                                db.saveProof(DatabaseHelper.sqtable_ProofDetails, 0, "Select");
                                proofArray.add(proofgese);

                                // STMSG must be an array here; a single object makes getJSONArray
                                // throw JSONException, which the first handler below catches.
                                JSONArray arr = object.getJSONArray("STMSG");
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject mJsonObject = arr.getJSONObject(i);
                                    proofIdFetch = mJsonObject.getString(proofIdTag);
                                    proofNameFetch = mJsonObject.getString(proofNameTag);

                                    proofgese = new ProofDetailsGeSe();
                                    // Entries {"1","Passport"} yield [Select(0), Passport(1)]. A
                                    // non-numeric id throws NumberFormatException, which the
                                    // general handler catches.
                                    proofgese.setProofId(Integer.parseInt(proofIdFetch));
                                    proofgese.setProofName(proofNameFetch);

                                    db.saveProof(DatabaseHelper.sqtable_ProofDetails, Integer.parseInt(proofIdFetch), proofNameFetch);

                                    proofArray.add(proofgese);
                                }
                            }
                            else
                            {
                                // For failure codes the callback receives an empty list, since
                                // "Select" is added only on success.
                                ResponseString.setStmsg(object.getString("STMSG"));
                            }
                            // The dialog is dismissed before the callback runs.
                            if (pDialog.isShowing())
                                pDialog.dismiss();

                            call.run(proofArray);

                        } catch (JSONException e1) {
                            // Both handlers act the same: they skip the callback, close BasePage's
                            // shared dialog and this instance's dialog, and show error 631.
                            e1.printStackTrace();
                            Crashlytics.logException(e1);
                            BasePage.closeProgressDialog();
                            if (pDialog.isShowing())
                                pDialog.dismiss();
                            BasePage.toastValidationMessage(context,
                                    "631  "+context.getResources().getString(R.string.error_occured), R.drawable.error);

                        } catch (Exception ex) {
                            Crashlytics.logException(ex);
                            ex.printStackTrace();
                            BasePage.closeProgressDialog();
                            if (pDialog.isShowing())
                                pDialog.dismiss();
                            BasePage.toastValidationMessage(context,
                                    "631  "+context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        // Only this instance's dialog is closed here, not BasePage's shared one.
                        if (pDialog.isShowing())
                            pDialog.dismiss();
                        BasePage.toastValidationMessage(context,
                                "631  "+context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("631", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    if (pDialog.isShowing())
                        pDialog.dismiss();
                    // ErrorChecking builds the toast text from the Volley error and the code
                    // "631".
                    String ErrorMsg = BasePage.ErrorChecking(context,"631", error);
                    BasePage.toastValidationMessage(context, ErrorMsg, R.drawable.error);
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
            AppController.getInstance().addToRequestQueue(strReq, "PD_Req");

        } catch (Exception ex) {
            // Errors while building or enqueuing the request are only logged; neither listener
            // runs, so no callback or toast follows.
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

}
