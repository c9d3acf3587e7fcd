/*
 * Requests the member list from the SOAP service and turns the reply into MemebrListGeSe rows,
 * which are saved to the local child-user table and passed to the callback. Calling onPreExecute
 * with a SOAP method name creates the helpers and the list, then calls doInBackground.
 * doInBackground clears the table and queues a Volley POST, and parsing happens later in the
 * response listener. The constructor's tag arguments name the JSON key of each column. Those tags,
 * the fetched values and the method name are static, so all instances share them and the most
 * recent one sets them.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.MemberListCallback;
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

public class AsynctaskMemberList {


    /**
     * These fields are static, so a second instance replaces the keys that a first instance's
     * pending reply will use. The *Fetch fields only hold the current row while it is copied into
     * a bean.
     */
    public static String commisionFetch, commisionTag, firmFetch, firmTag, stcode, resString = "", memberFetch, memberTag,
            custMobFetch, custMobTag, balanceFetch, balanceTag,
            resStr, methodName, envelope, midFetch, midTag, mcodeFetch, mcodeTag, dmrTag, dmrFetch;
    BasePage ba;
    public MemebrListGeSe mlistSetterGetter;
    /**
     * Each onPreExecute creates a new list. After a reply it holds the rows passed to the
     * callback, and it stays empty when STCODE is not '0'.
     */
    public ArrayList<MemebrListGeSe> mlistArray = null;
    JSONObject jsonObject, object;

    Object objectType;
    DatabaseHelper db;
    private Context context;
    MemberListCallback callback;

    /**
     * Each tag is a JSON key looked up in every STMSG row. If a row lacks one of these keys,
     * getString throws and the whole reply is handled as an error.
     */
    public AsynctaskMemberList(final Context context, MemberListCallback callback, final String firmTag,
                               final String memberTag, final String custMobTag, final String commisionTag,
                               final String balanceTag, final String midTag, final String mcodeTag, final String dmrTag) {
        this.context = context;
        this.firmTag = firmTag;
        this.memberTag = memberTag;
        this.custMobTag = custMobTag;
        this.commisionTag = commisionTag;
        this.balanceTag = balanceTag;
        this.midTag = midTag;
        this.mcodeTag = mcodeTag;
        this.dmrTag = dmrTag;
        this.callback = callback;
    }


    /**
     * Must be called first, because db, ba and the list are created here. The method argument is
     * the SOAP method name. Nothing here runs on a background thread; only the Volley request
     * itself is asynchronous.
     */
    public void onPreExecute(String method) {
        this.methodName = method;
        db = new DatabaseHelper(this.context);
        ba = new BasePage();
        mlistArray = new ArrayList<MemebrListGeSe>();
        mlistSetterGetter = new MemebrListGeSe();
        doInBackground();
    }

    protected void doInBackground() {
        // The table is cleared before the request is sent, so after a network or parse failure it
        // stays empty until a later call succeeds.
        db.deleteData(DatabaseHelper.sqtable_ChildUserInfo);
        resStr = sRequestClass.getMemberList();
        // requestBody keeps a final copy of the envelope for getBody, because the static envelope
        // field can be overwritten by another request.
        envelope = BasePage.soapRequestdata(resStr, methodName);
        final String requestBody = envelope;
        try {
            String upiurl = CommonSettingGeSe.getURL() + "service.asmx";
            // Tag used to cancel the request
            String tag_string_req = "MList_Req";
            StringRequest strReq = new StringRequest(Request.Method.POST,
                    upiurl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Once a reply arrives, any other queued member-list requests that share this
                    // tag are dropped.
                    AppController.getInstance().getRequestQueue().cancelAll(tag_string_req);
                    resString = response;
                    // An empty or null body closes the dialog and shows error 221 without a
                    // callback.
                    if (resString != null && !resString.isEmpty()) {
                        try {
                                // The JSON sits inside the SOAP reply, so the text from the first
                                // '{' to the last '}' inclusive is parsed. For example,
                                // '<r>{"MRRESP":{}}</r>' yields '{"MRRESP":{}}'. With no brace in
                                // the reply, substring(-1, 0) throws and the catch below handles
                                // it.
                                jsonObject = new JSONObject(resString.substring(resString.indexOf("{"),
                                        resString.lastIndexOf("}") + 1));
                                object = jsonObject.getJSONObject("MRRESP");
                                String stcode = object.getString("STCODE");
                                ResponseString.setStcode(stcode);

                                objectType = object.get("STMSG");
                            // Only STCODE '0' yields rows. An STMSG array adds one bean per
                            // element, a single object adds exactly one, and any other STMSG type
                            // adds none.
                            if (stcode.equals("0")) {
                                if (objectType instanceof JSONArray) {
                                    JSONArray jsonArr = object.getJSONArray("STMSG");

                                    for (int i = 0; i < jsonArr.length(); i++) {
                                        JSONObject childJSONObject = jsonArr.getJSONObject(i);
                                        firmFetch = childJSONObject.getString(firmTag);
                                        memberFetch = childJSONObject.getString(memberTag);
                                        custMobFetch = childJSONObject.getString(custMobTag);
                                        commisionFetch = childJSONObject.getString(commisionTag);
                                        balanceFetch = childJSONObject.getString(balanceTag);
                                        midFetch = childJSONObject.getString(midTag);
                                        mcodeFetch = childJSONObject.getString(mcodeTag);
                                        dmrFetch = childJSONObject.getString(dmrTag);
                                        mlistSetterGetter = new MemebrListGeSe();

                                        mlistSetterGetter.setMemberId(midFetch);
                                        mlistSetterGetter.setMemberCode(mcodeFetch);
                                        mlistSetterGetter.setFirmName(firmFetch);
                                        mlistSetterGetter.setMemebrName(memberFetch);
                                        mlistSetterGetter.setMobileNo(custMobFetch);
                                        mlistSetterGetter.setCommision(commisionFetch);
                                        mlistSetterGetter.setBalance(balanceFetch);
                                        mlistSetterGetter.setDMRBal(dmrFetch);
                                        mlistArray.add(mlistSetterGetter);
                                    }
                                } else if (objectType instanceof JSONObject) {
                                    JSONObject childJSONObject = object.getJSONObject("STMSG");
                                    firmFetch = childJSONObject.getString(firmTag);
                                    memberFetch = childJSONObject.getString(memberTag);
                                    custMobFetch = childJSONObject.getString(custMobTag);
                                    commisionFetch = childJSONObject.getString(commisionTag);
                                    balanceFetch = childJSONObject.getString(balanceTag);
                                    midFetch = childJSONObject.getString(midTag);
                                    mcodeFetch = childJSONObject.getString(mcodeTag);
                                    dmrFetch = childJSONObject.getString(dmrTag);
                                    mlistSetterGetter = new MemebrListGeSe();

                                    mlistSetterGetter.setMemberId(midFetch);
                                    mlistSetterGetter.setMemberCode(mcodeFetch);
                                    mlistSetterGetter.setFirmName(firmFetch);
                                    mlistSetterGetter.setMemebrName(memberFetch);
                                    mlistSetterGetter.setMobileNo(custMobFetch);
                                    mlistSetterGetter.setCommision(commisionFetch);
                                    mlistSetterGetter.setBalance(balanceFetch);
                                    mlistSetterGetter.setDMRBal(dmrFetch);
                                    mlistArray.add(mlistSetterGetter);
                                }
                            } else {
                                // On a failure code the message is stored for the caller and the
                                // list stays empty, but the save and the callback below still run.
                                ResponseString.setStmsg(object.getString("STMSG"));
                            }
                            // Reached for both success and failure codes. If a row fails part-way,
                            // the catch skips both the save and the callback, but rows added
                            // before the failure remain in mlistArray.
                            db.saveCategoryRecord(DatabaseHelper.sqtable_ChildUserInfo, mlistArray);
                            callback.run(mlistArray);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context, "221  " +
                                    context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(context, "221  " +
                                context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport failures, including a timeout after the retry, are logged under
                    // 221. The toast shows the text that ErrorChecking returns for the
                    // VolleyError.
                    VolleyLog.d("221", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    BasePage.toastValidationMessage(context,
                            ba.ErrorChecking(context, "221", error), R.drawable.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The envelope is encoded with the platform default charset.
                    return requestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // The timeout is Constants.connectTimeout in milliseconds, with one retry. That allows
            // at most two attempts, and the second uses a timeout grown by the default backoff
            // multiplier.
            int socketTimeout = Constants.connectTimeout;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            strReq.setRetryPolicy(policy);
            AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
        } catch (Exception ex) {
            // Failures while building or queuing the request are only logged. No message is shown
            // and the callback is not run.
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

}
