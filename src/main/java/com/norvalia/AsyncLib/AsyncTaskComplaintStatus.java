/*
 * Fetches complaint status records from the SOAP service and hands them to a callback as a list of
 * ComplaintStatusGeSe. The constructor records the complaint id, date and the JSON key names to
 * read. onPreExecute shows a progress dialog, resets the shared result list and runs
 * doInBackground, which builds the SOAP envelope and queues a Volley POST. The response listener
 * extracts the JSON in the reply, maps MRRESP.STMSG into the list, closes the dialog and invokes
 * the callback. Inputs, key names and the result list are static, so every instance shares them
 * and a newer instance overwrites an older one's values.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ComplaintStatusGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.CStatusCallback;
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
import org.json.JSONObject;

public class AsyncTaskComplaintStatus {

    private Context context;
    JSONObject jsonObject, object;
    public ComplaintStatusGeSe cStatusSetterGetter;
    /**
     * methodName is set by onPreExecute and read when doInBackground builds the envelope;
     * resString holds the latest raw response body.
     */
    public static String resStr, envelope, methodName, resString = "";
    /**
     * Created fresh in onPreExecute and filled by the response listener; the callback receives
     * this same static list object.
     */
    public static ArrayList<ComplaintStatusGeSe> mlistArray;
    CStatusCallback call;
    BasePage basePage;
    Object objectType;
    /**
     * cid and cdate are the request parameters; the *Fetch fields below only hold the record
     * currently being parsed.
     */
    public static String cid = "";
    public static String cidFetch;
    public static String cdate = "";
    public static String cdateFetch;
    public static String ctypeFetch;
    public static String descriptionFetch;
    public static String statusFetch;
    public static String replyFetch;
    /**
     * Key names for each STMSG record come from the constructor, except replyTag, which is fixed
     * at "REPLY", so every record must carry that key.
     */
    public static String cidTag;
    public static String cdateTag;
    public static String ctypeTag;
    public static String descriptionTag;
    public static String statusTag;
    public static String replyTag = "REPLY";


    public AsyncTaskComplaintStatus(Context ctx, String cid1, String cdate1, CStatusCallback call1,
                                    String cidTagS, String cdateTagS, String ctypeTagS, String descriptionTagS, String statusTagS) {
        context = ctx;
        cid = cid1;
        cdate = cdate1;
        cidTag = cidTagS;
        cdateTag = cdateTagS;
        ctypeTag = ctypeTagS;
        descriptionTag = descriptionTagS;
        statusTag = statusTagS;

        call = call1;
    }

    /**
     * Must run before doInBackground, since it creates mlistArray, which the listener adds to; it
     * returns once the request is queued, before any reply.
     */
    public void onPreExecute(String webMethName) {
        methodName = webMethName;
        basePage = new BasePage();
        BasePage.showProgressDialog(context);
        mlistArray = new ArrayList<>();
        doInBackground();
    }

    protected void doInBackground() {
        cStatusSetterGetter = new ComplaintStatusGeSe();
        resStr = sRequestClass.getCStatus(cid,cdate);
        envelope = BasePage.soapRequestdata(resStr,methodName);
        // A final local copy, so the request body stays this envelope even if another instance
        // later overwrites the static field.
        final String requestBody = envelope;

        try {
            String URL1 = CommonSettingGeSe.getURL();
            // The path is appended directly, so the base URL must end with a slash.
            String URL = URL1+"service.asmx";

            StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                    URL,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.d("921", response);
                            AppController.getInstance().getRequestQueue().cancelAll("CmpStatus_Req");
                            resString = response;
                            // A null or empty body closes the progress dialog and shows the 921
                            // error toast; the callback is not invoked.
                            if (resString == null || resString.isEmpty()) {
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(context,"921  " +
                                        context.getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                            if (resString != null) {
                                if(!resString.isEmpty()){
                                    try {

                                        // Only the span from the first "{" to the last "}" is
                                        // parsed: for ab{"x":1}c that is substring(2, 9), giving
                                        // {"x":1}. A body with no "{" makes indexOf return -1, so
                                        // substring throws and the catch below handles it.
                                        jsonObject = new JSONObject(resString.substring(resString
                                                .indexOf("{"), resString.lastIndexOf("}") + 1));
                                        Log.d("jsonObject  group2", jsonObject + "");

                                        object = jsonObject.getJSONObject("MRRESP");

                                        String stcode = object.getString("STCODE");
                                        // The status code is published before STMSG is examined,
                                        // so it is set even if the records then fail to parse.
                                        ResponseString.setStcode(stcode);
                                        // STMSG's type picks the branch: an array yields several
                                        // records, an object yields one, and anything else is
                                        // stored as message text.
                                        objectType = object.get("STMSG");

                                        if(objectType instanceof JSONArray) {
                                            JSONArray jsonArray = object.getJSONArray("STMSG");

                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                // getString throws on any missing key, which
                                                // abandons the whole response and skips the
                                                // callback.
                                                JSONObject complaint = jsonArray.getJSONObject(i);

                                                cidFetch = complaint.getString(cidTag);
                                                cdateFetch = complaint.getString(cdateTag);
                                                ctypeFetch = complaint.getString(ctypeTag);
                                                descriptionFetch = complaint.getString(descriptionTag);
                                                statusFetch = complaint.getString(statusTag);
                                                replyFetch = complaint.getString(replyTag);

                                                // A new bean per record, because the list keeps
                                                // references; reusing one object would make every
                                                // entry identical.
                                                cStatusSetterGetter = new ComplaintStatusGeSe();
                                                cStatusSetterGetter.setCid(cidFetch);
                                                cStatusSetterGetter.setCdate(cdateFetch);
                                                cStatusSetterGetter.setCtype(ctypeFetch);
                                                cStatusSetterGetter.setCdescription(descriptionFetch);
                                                cStatusSetterGetter.setCstatus(statusFetch);
                                                cStatusSetterGetter.setReply(replyFetch);

                                                mlistArray.add(cStatusSetterGetter);
                                            }
                                        }else if(objectType instanceof JSONObject){
                                            // A single object counts as a record only when STCODE
                                            // is "0"; otherwise the list stays empty and STMSG is
                                            // not stored.
                                            if(stcode.equals("0")) {
                                                JSONObject complaint = object.getJSONObject("STMSG");

                                                cidFetch = complaint.getString(cidTag);
                                                cdateFetch = complaint.getString(cdateTag);
                                                ctypeFetch = complaint.getString(ctypeTag);
                                                descriptionFetch = complaint.getString(descriptionTag);
                                                statusFetch = complaint.getString(statusTag);
                                                replyFetch = complaint.getString(replyTag);

                                                cStatusSetterGetter = new ComplaintStatusGeSe();
                                                cStatusSetterGetter.setCid(cidFetch);
                                                cStatusSetterGetter.setCdate(cdateFetch);
                                                cStatusSetterGetter.setCtype(ctypeFetch);
                                                cStatusSetterGetter.setCdescription(descriptionFetch);
                                                cStatusSetterGetter.setCstatus(statusFetch);
                                                cStatusSetterGetter.setReply(replyFetch);

                                                mlistArray.add(cStatusSetterGetter);
                                            }
                                        }else{
                                            ResponseString.setStmsg(object.getString("STMSG"));
                                        }
                                        // Reached for all three STMSG shapes, so the callback can
                                        // get an empty list; the code in ResponseString tells
                                        // these cases apart.
                                        BasePage.closeProgressDialog();
                                        call.run(mlistArray);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        e.printStackTrace();
                                        Crashlytics.logException(e);
                                        BasePage.closeProgressDialog();
                                        BasePage.toastValidationMessage(context,"921  " +
                                                context.getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                }
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("921", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    BasePage.toastValidationMessage(context, BasePage.ErrorChecking(context, "921", error), R.drawable.error);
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

            // Timeout from Constants.connectTimeout, with Volley's default retry count and backoff
            // multiplier.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            AppController.getInstance().addToRequestQueue(jsonObjReq, "CmpStatus_Req");

        } catch (Exception e) {
            // Only failures while building or queueing the request reach here; the progress dialog
            // opened in onPreExecute stays open on this path.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
