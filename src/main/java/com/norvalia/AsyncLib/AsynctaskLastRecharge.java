/*
 * Fetches a list of recent recharge records from a SOAP service and hands them to a
 * LastRechargeCallback as LastRechargeGeSe objects. The caller builds an instance with the JSON
 * key for each record field, then calls onPreExecute with the SOAP method name. That shows a
 * progress dialog and, through doInBackground, queues a Volley POST whose reply is parsed into
 * lastrechargeArray. The status code and any plain message are stored in ResponseString before the
 * callback gets the list. Failures show a toast tagged 941 instead. Key names, method name, parsed
 * values and the list are static fields, so every instance shares them.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.LastRechargeCallback;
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

/**
 * Because the key fields are static, building a new instance changes the keys that a still-pending
 * response from an earlier instance will read.
 */
public class AsynctaskLastRecharge {

    private Context context;
    /**
     * onPreExecute replaces this with a new empty list on each call, and the response handler
     * fills it before passing it to the callback.
     */
    public static ArrayList<LastRechargeGeSe> lastrechargeArray;
    public LastRechargeGeSe lastrechargeSetterGetter;
    BasePage ba;
    /**
     * Holds the raw text of the latest reply, which is parsed in place.
     */
    public static String resString = "";
    public static String resStr;
    public static String envelope, id, methodName, stcode;
    LastRechargeCallback call;
    JSONObject jsonObject, object;
    Object objectType;
    /**
     * JSON key names read from each STMSG record, set by the constructor. OprImageTag is the
     * exception: it is fixed at OPRI.
     */
    public static String trnnoTag, serviceTag, custMobTag, amountTag, statusTag, trndateTag, opratorIdTag, statusTextTag, serviceIdTag, serviceTypeTag, OprImageTag="OPRI";

    /**
     * Scratch values for the record being parsed; each is overwritten per record and then copied
     * into a new LastRechargeGeSe.
     */
    public static String trnnoFetch, serviceFetch, custMobFetch, amountFetch, statusFetch, trndateFetch, opratorIdFetch, StatusTextTag, serviceIdFetch, serviceTypeFetch, edited_serviceid, OprImageFetch;

    /**
     * Only stores its arguments, and nothing is sent until onPreExecute. The tag strings name the
     * JSON keys of each record; RTDP, RTDR and OPRI are fixed in the parser instead.
     */
    public AsynctaskLastRecharge(Context s, LastRechargeCallback cb, String trnnoFetchTag, String serviceFetchTag, String custMobFetchTag, String amountFetchTag, String statusFetchTag, String trndateFetchTag, String opratorIdFetchTag, String statusTextFetchTag,String sIdFetchTag,String sServiceTypeTag)
    {
        context = s;
        trnnoTag = trnnoFetchTag;
        serviceTag = serviceFetchTag;
        custMobTag = custMobFetchTag;
        amountTag = amountFetchTag;
        statusTag = statusFetchTag;
        trndateTag = trndateFetchTag;
        opratorIdTag = opratorIdFetchTag;
        statusTextTag = statusTextFetchTag;
        serviceIdTag = sIdFetchTag;
        serviceTypeTag = sServiceTypeTag;
        call = cb;
    }

    /**
     * Entry point. The argument is the SOAP method name put into the envelope. It resets the
     * result list and shows the progress dialog before queuing the request; the response or error
     * listener closes the dialog.
     */
    public void onPreExecute(String string) {

        methodName = string;

        ba=new BasePage();

        lastrechargeArray = new ArrayList<LastRechargeGeSe>();
        lastrechargeArray.clear();

        BasePage.showProgressDialog(context);

        doInBackground();
    }

    /**
     * Despite its name, this runs on the caller's thread. It only builds the request and adds it
     * to the shared queue, returning before any reply arrives.
     */
    protected void doInBackground() {

        // The request payload comes from sRequestClass and is wrapped by BasePage into the
        // envelope for methodName; requestBody keeps it for getBody.
        resStr=sRequestClass.getLastRecharge();
        envelope=BasePage.soapRequestdata(resStr,methodName);
        final String requestBody = envelope;

        try {
            String reqUrl = CommonSettingGeSe.getURL() + "service.asmx";

            StringRequest sr = new StringRequest(Request.Method.POST, reqUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("941", response);
                    // Cancels any other request still queued under the same tag, so an older
                    // pending duplicate does not deliver a second result.
                    AppController.getInstance().getRequestQueue().cancelAll("OnlineDetail_Req");
                    resString =response;
                    if (resString != null && !resString.isEmpty()) {
                        try {
                            // The JSON sits inside the SOAP reply, so the text from the first
                            // brace through the last is cut out. For example,
                            // <r>{"MRRESP":{...}}</r> yields {"MRRESP":{...}}. With no brace,
                            // indexOf gives -1 and substring throws, which the catch below turns
                            // into error 941.
                            jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2","" +jsonObject);
                            object = jsonObject.getJSONObject("MRRESP");

                            // This local shadows the static stcode field, which is left unchanged
                            // here.
                            String stcode = object.getString("STCODE");
                            ResponseString.setStcode(stcode);

                            objectType = object.get("STMSG");

                            // STMSG is an array for several records, an object for one, or a plain message
                            if (objectType instanceof JSONArray) {
                                JSONArray jsonarray = object.getJSONArray("STMSG");
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject jsonobject = jsonarray.getJSONObject(i);

                                    // If any key is missing, getString throws and the whole parse
                                    // is abandoned with error 941 and no callback, although
                                    // records added before it stay in the list.
                                    trnnoFetch = jsonobject.getString(trnnoTag);
                                    trndateFetch = jsonobject.getString(trndateTag);
                                    serviceFetch = jsonobject.getString(serviceTag);
                                    custMobFetch = jsonobject.getString(custMobTag);
                                    amountFetch = jsonobject.getString(amountTag);
                                    statusFetch = jsonobject.getString(statusTag);
                                    serviceIdFetch = jsonobject.getString(serviceIdTag);
                                    serviceTypeFetch = jsonobject.getString(serviceTypeTag);
                                    opratorIdFetch = jsonobject.getString(opratorIdTag);
                                    OprImageFetch = jsonobject.getString(OprImageTag);

                                    lastrechargeSetterGetter = new LastRechargeGeSe();

                                    lastrechargeSetterGetter.setTrnNo(trnnoFetch);
                                    lastrechargeSetterGetter.setLTrnDate(trndateFetch);
                                    lastrechargeSetterGetter.setServiceName(serviceFetch);
                                    lastrechargeSetterGetter.setCustomerno(custMobFetch);
                                    lastrechargeSetterGetter.setAmount(amountFetch);
                                    lastrechargeSetterGetter.setStatus(statusFetch);
                                    lastrechargeSetterGetter.setImageOpr(OprImageFetch);
                                    lastrechargeSetterGetter.setServiceType(serviceTypeFetch);

                                    lastrechargeSetterGetter.setOperatorId(opratorIdFetch);
                                    lastrechargeSetterGetter.setServiceId(serviceIdFetch);

                                    // Retailer discount fields use fixed keys rather than
                                    // caller-supplied tags.
                                    lastrechargeSetterGetter.setRTDiscountP(jsonobject.getString("RTDP"));
                                    lastrechargeSetterGetter.setRTDiscountR(jsonobject.getString("RTDR"));

                                    lastrechargeArray.add(lastrechargeSetterGetter);

                                }
                            } else {
                                if (objectType instanceof JSONObject) {
                                    // A single record is only taken when STCODE is "0". With any
                                    // other code the list stays empty and STMSG is not stored.
                                    if (stcode.equals("0")) {
                                        org.json.JSONObject jsonobject = object.getJSONObject("STMSG");

                                        trnnoFetch = jsonobject.getString(trnnoTag);
                                        trndateFetch = jsonobject.getString(trndateTag);
                                        serviceFetch = jsonobject.getString(serviceTag);
                                        custMobFetch = jsonobject.getString(custMobTag);
                                        amountFetch = jsonobject.getString(amountTag);
                                        statusFetch = jsonobject.getString(statusTag);
                                        serviceIdFetch= jsonobject.getString(serviceIdTag);
                                        serviceTypeFetch= jsonobject.getString(serviceTypeTag);
                                        opratorIdFetch= jsonobject.getString(opratorIdTag);
                                        OprImageFetch= jsonobject.getString(OprImageTag);

                                        lastrechargeSetterGetter = new LastRechargeGeSe();

                                        lastrechargeSetterGetter.setTrnNo(trnnoFetch);
                                        lastrechargeSetterGetter.setLTrnDate(trndateFetch);
                                        lastrechargeSetterGetter.setServiceName(serviceFetch);
                                        lastrechargeSetterGetter.setCustomerno(custMobFetch);
                                        lastrechargeSetterGetter.setAmount(amountFetch);
                                        lastrechargeSetterGetter.setStatus(statusFetch);
                                        lastrechargeSetterGetter.setServiceId(serviceIdFetch);
                                        lastrechargeSetterGetter.setServiceType(serviceTypeFetch);
                                        lastrechargeSetterGetter.setImageOpr(OprImageFetch);
                                        lastrechargeSetterGetter.setOperatorId(opratorIdFetch);

                                        lastrechargeSetterGetter.setRTDiscountP(jsonobject.getString("RTDP"));
                                        lastrechargeSetterGetter.setRTDiscountR(jsonobject.getString("RTDR"));

                                        lastrechargeArray.add(lastrechargeSetterGetter);

                                    }
                                } else {
                                    // A plain-string STMSG is kept for the caller. The callback
                                    // then gets an empty list and can read the code and message
                                    // from ResponseString.
                                    ResponseString.setStmsg(object.getString("STMSG"));
                                }
                            }

                            BasePage.closeProgressDialog();
                            // Reached after every successful parse, including the empty-list cases
                            // above.
                            call.run(lastrechargeArray);
                        } catch (Exception je) {
                            je.printStackTrace();
                            je.printStackTrace();
                            Crashlytics.logException(je);
                            BasePage.closeProgressDialog();
                            // Any parse or lookup failure ends here, and the callback is not run.
                            BasePage.toastValidationMessage(context, "941" + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        // An empty reply closes the dialog and shows error 941 without a callback.
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(context, "941" + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP failures skip the callback; ErrorChecking turns the Volley
                    // error into the message shown, tagged 941.
                    VolleyLog.d("941", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    String error_msg=BasePage.ErrorChecking(context,"941",error);
                    BasePage.toastValidationMessage(context, error_msg, R.drawable.error);

                }
            }) {

                @Override
                public String getBodyContentType() {
                    // The service expects a SOAP 1.2 content type rather than Volley's default
                    // form encoding.
                    return "application/soap+xml";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The body is the envelope built for this request. It is encoded with the
                    // platform default charset.
                    return requestBody.getBytes();
                }

            };

            // Each attempt waits Constants.connectTimeout, and Volley's default retry count and
            // backoff multiplier apply.
            sr.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // This tag is the one cancelled at the start of onResponse.
            AppController.getInstance().addToRequestQueue(sr, "OnlineDetail_Req");

        }catch (Exception e)
        {
            // Failures while building or queuing the request are only logged; no toast or callback
            // follows.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

}
