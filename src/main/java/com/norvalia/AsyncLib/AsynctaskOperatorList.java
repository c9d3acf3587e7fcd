/*
 * Requests a list of service entries from a SOAP web service, caches it in a local table and hands
 * it to a callback. The caller builds the object with the JSON key names to read and a callback,
 * then calls onPreExecute. That method prepares an empty list, may show a progress dialog, and
 * runs doInBackground on the same thread, which builds a SOAP envelope and has webServiceCalling
 * queue a Volley POST. When the reply arrives, the JSON inside it is parsed into OperatorListGeSe
 * records, the table is replaced if any were found, and the callback receives the list. Parse and
 * transport failures close the dialog and show a toast tagged 501 without calling back.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.operatorListCallback;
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

public class AsynctaskOperatorList {
    private DatabaseHelper db;
    private Context context;
    private ArrayList<OperatorListGeSe> operatorArray;
    private OperatorListGeSe olistSetterGetter;
    operatorListCallback callback;
    /**
     * resStr and envelope hold the request text built in doInBackground, and resString holds the
     * last reply; being static, all three are shared by every instance of this class.
     */
    private static String resStr, resString, envelope;
    JSONObject jsonObject;
    JSONObject object;
    /**
     * The *Tag fields name the JSON keys read from each STMSG entry, and the *Fetch fields are
     * scratch values for one entry. Both are static, so the key names in use are the ones stored
     * by the most recently constructed instance.
     */
    private static String stcode, serviceIdFetch, serviceNameFetch, SMSCodeFetch;
    private static String servicetypeFetch, oprIDFetch, serviceIdTag, serviceNameTag;
    private static String servicetypeTag, SMSCodeTag, oprIDTag, serviceModeTag;
    /**
     * Unlike the keys passed to the constructor, the service-mode, link and UB keys are fixed.
     */
    private static String serModeFetch, serModeTag = "SERVICEMODE";
    private static String linkFetch, linkTag = "LINK";
    BasePage ba;
    private static int ubFetch;
    private static String ubTag = "UB";
    Object objectType;
    private static String methodName;
    /**
     * Decides only whether onPreExecute opens the progress dialog; every response path closes the
     * dialog whatever this holds.
     */
    private Boolean isDisplay;

    /**
     * Stores the key names, callback and dialog flag only; nothing is requested until
     * onPreExecute. Assigning the tags through this writes static fields, so the values apply to
     * every instance.
     */
    public AsynctaskOperatorList(Context context, operatorListCallback callback1, String serviceIdTag1, String serviceNameTag1,
                                 String SMSCodeTag1, String servicetypeTag1, String seriveModeTag1, String oprIDTag1, Boolean isDisplayDialog) {
        this.context = context;
        this.serviceIdTag = serviceIdTag1;
        this.serviceNameTag = serviceNameTag1;
        this.SMSCodeTag = SMSCodeTag1;
        this.servicetypeTag = servicetypeTag1;
        this.serviceModeTag = seriveModeTag1;
        this.callback = callback1;
        this.isDisplay = isDisplayDialog;
        this.oprIDTag = oprIDTag1;
    }

    /**
     * Call once per request. It sets the SOAP method name and creates the BasePage used by the
     * error listener and the list the callback receives. isDisplay must not be null, because
     * unboxing a null Boolean throws.
     */
    public void onPreExecute(String getMethodName) {
        methodName = getMethodName;
        ba = new BasePage();
        db = new DatabaseHelper(context);
        operatorArray = new ArrayList<>();
        olistSetterGetter = new OperatorListGeSe();

        if (isDisplay) {
            BasePage.showProgressDialog(context );
        }

        // Runs on the calling thread, so the request is already queued when onPreExecute returns;
        // only the network exchange runs later, through Volley.
        doInBackground();

    }


    /**
     * The payload comes from sRequestClass.getServiceList() and is wrapped for methodName. An
     * exception reaching the catch below is only printed: no toast is shown and no callback
     * follows.
     */
    protected void doInBackground() {


        resStr = sRequestClass.getServiceList();
        // The envelope is kept in a static field; webServiceCalling copies it for getBody, so a
        // later call does not replace this request's body.
        envelope = BasePage.soapRequestdata(resStr, methodName);
        try {

            webServiceCalling();
        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    /**
     * Posts to CommonSettingGeSe.getURL() plus service.asmx. The listeners defined below run
     * later, when Volley delivers the outcome.
     */
    private void webServiceCalling() throws Exception {
        final String requestBody = envelope;
        try {
            String link = CommonSettingGeSe.getURL()  +"service.asmx";

            StringRequest sr = new StringRequest(Request.Method.POST, link, new
                    Response.Listener <String>() {


                        @Override
                        public void onResponse(String response) {
                            // Cancels any other queued request with the same tag, so when several
                            // operator-list requests are pending, only the first reply delivered
                            // is processed.
                            AppController.getInstance().getRequestQueue().cancelAll("OperatorList_Req");
                            resString = response;
                            // A null or empty body closes the dialog and shows the 501 toast
                            // without calling the callback.
                            if (resString == null || resString.isEmpty()) {
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(context,"501"+"  "+ context.getResources()
                                                .getString(R.string.error_occured)
                                        , R.drawable.error);
                                return;
                            } else {
                                try {

                                    // The JSON sits inside a wrapper, so the text from the first
                                    // '{' to the last '}' inclusive is parsed; for example
                                    // '<r>{"MRRESP":{...}}</r>' yields '{"MRRESP":{...}}'. With no
                                    // brace, indexOf gives -1, substring throws, and the generic
                                    // catch shows the 501 toast.
                                    jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                                    object = jsonObject.getJSONObject("MRRESP");
                                    // STCODE is stored in ResponseString before the branch, so it
                                    // is set for success and failure codes alike.
                                    stcode = object.getString("STCODE");
                                    ResponseString.setStcode(stcode);
                                    // STMSG is read as a generic value because a success reply may
                                    // carry either an array of entries or a single entry object.
                                    objectType = object.get("STMSG");
                                    // Only STCODE "0" counts as success; any other code leaves the
                                    // list empty and stores STMSG as the message.
                                    if(stcode.equals("0")){
                                        if (objectType instanceof JSONArray) {
                                        JSONArray jsonarray= object.getJSONArray("STMSG");
                                        for (int i = 0; i < jsonarray.length(); i++) {
                                            JSONObject jsonobject = jsonarray.getJSONObject(i);

                                            // Every key must be present, and UB must be numeric.
                                            // Otherwise getString or getInt throws JSONException
                                            // before the table is written, so one bad entry
                                            // discards the whole reply.
                                            serviceIdFetch=jsonobject.getString(serviceIdTag);
                                            serviceNameFetch=jsonobject.getString(serviceNameTag);
                                            SMSCodeFetch=jsonobject.getString(SMSCodeTag);
                                            servicetypeFetch=jsonobject.getString(servicetypeTag);
                                            oprIDFetch=jsonobject.getString(oprIDTag);
                                            serModeFetch=jsonobject.getString(serModeTag);
                                            linkFetch=jsonobject.getString(linkTag);
                                            ubFetch=jsonobject.getInt(ubTag);
                                            // A new bean per entry keeps the list elements
                                            // distinct; reusing one object would make every
                                            // element hold the last entry's values.
                                            olistSetterGetter = new OperatorListGeSe();
                                            olistSetterGetter.setServiceId(serviceIdFetch);
                                            olistSetterGetter.setServiceName(serviceNameFetch);
                                            olistSetterGetter.setSMSCode(SMSCodeFetch);
                                            olistSetterGetter.setServicetype(servicetypeFetch);
                                            olistSetterGetter.setOprID(oprIDFetch);
                                            olistSetterGetter.setServicemode(serModeFetch);
                                            olistSetterGetter.setPlansLink(linkFetch);
                                            olistSetterGetter.setUBFlag(ubFetch);

                                            operatorArray.add(olistSetterGetter);
                                        }
                                        }
                                        else
                                        if (objectType instanceof JSONObject) {
                                            // A lone entry arrives as an object rather than a
                                            // one-element array and is parsed with the same keys
                                            // into one bean.
                                            JSONObject jsonobject = object.getJSONObject("STMSG");
                                            serviceIdFetch=jsonobject.getString(serviceIdTag);
                                            serviceNameFetch=jsonobject.getString(serviceNameTag);
                                            SMSCodeFetch=jsonobject.getString(SMSCodeTag);
                                            servicetypeFetch=jsonobject.getString(servicetypeTag);
                                            oprIDFetch=jsonobject.getString(oprIDTag);
                                            serModeFetch=jsonobject.getString(serModeTag);
                                            linkFetch=jsonobject.getString(linkTag);
                                            ubFetch=jsonobject.getInt(ubTag);
                                            olistSetterGetter = new OperatorListGeSe();
                                            olistSetterGetter.setServiceId(serviceIdFetch);
                                            olistSetterGetter.setServiceName(serviceNameFetch);
                                            olistSetterGetter.setSMSCode(SMSCodeFetch);
                                            olistSetterGetter.setServicetype(servicetypeFetch);
                                            olistSetterGetter.setOprID(oprIDFetch);
                                            olistSetterGetter.setServicemode(serModeFetch);
                                            olistSetterGetter.setPlansLink(linkFetch);
                                            olistSetterGetter.setUBFlag(ubFetch);

                                            operatorArray.add(olistSetterGetter);
                                        }

                                        // The table is replaced only when at least one entry was
                                        // parsed. If STMSG was neither an array nor an object, the
                                        // old rows stay and the callback gets an empty list.
                                        if(!operatorArray.isEmpty()) {
                                            // Deleting first leaves the table holding exactly this
                                            // reply's entries instead of appending to earlier
                                            // ones.
                                            db.deleteData(DatabaseHelper.sqtable_OperatorList);
                                            db.saveRecord(DatabaseHelper.sqtable_OperatorList,operatorArray);
                                        }
                                    }
                                    else{
                                        // With a non-zero code the callback still runs with an
                                        // empty list, so it must read ResponseString to tell
                                        // failure from an empty result.
                                        ResponseString.setStmsg(object.getString("STMSG"));
                                    }

                                    // Success and non-zero codes both reach here; only the catches
                                    // below and the error listener skip the callback.
                                    BasePage.closeProgressDialog();
                                    callback.run(operatorArray);

                                } catch (JSONException e) {

                                    // A malformed reply, or one missing a required key, is logged
                                    // to Crashlytics and shown as the 501 error.
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(context,"501"+"  "+ context.getResources()
                                                    .getString(R.string.error_occured)
                                            , R.drawable.error);

                                    return;

                                } catch (Exception e) {
                                    // Catches other runtime failures, such as the substring error
                                    // for a reply without braces, with the same 501 handling.
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(context,"501"+"  "+ context.getResources()
                                                    .getString(R.string.error_occured)
                                            , R.drawable.error);

                                    return;




                                }

                            }



                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Timeouts, HTTP errors and lost connections arrive here once the retry is
                    // spent. The toast text comes from BasePage.ErrorChecking, and the callback is
                    // not called.
                    VolleyLog.d("501", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    BasePage.toastValidationMessage(context,
                            ba.ErrorChecking(context,"501",error)
                            , R.drawable.error);


                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // getBytes() uses the platform default charset, which is UTF-8 on Android.
                    return requestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // This is the SOAP 1.2 media type; the envelope from soapRequestdata is sent
                    // unchanged.
                    return "application/soap+xml";
                }

            };

            // One retry with multiplier 1.0: Volley adds the current timeout times the multiplier,
            // so the second attempt waits twice Constants.connectTimeout.
            sr.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, 1.0f));

            // This tag is the one cancelled in onResponse.
            AppController.getInstance().addToRequestQueue(sr, "OperatorList_Req");
        } catch (Exception e) {
            // Failures while building or queueing the request are only logged; no dialog is closed
            // and no callback runs.
            e.printStackTrace();
            Crashlytics.logException(e);

        }

    }
}
