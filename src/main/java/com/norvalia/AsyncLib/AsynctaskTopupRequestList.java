/*
 * Builds a SOAP envelope from sRequestClass.gettopupRequestlist(), posts it with Volley, and turns
 * the JSON inside the reply into a list of TRLDefaultGeSe groups, each holding one TRl_ChildGeSe
 * item, which it passes to a trlCallback. The caller constructs it with the JSON key names to read
 * and then calls onPreExecute with the SOAP method name. onPreExecute shows a progress dialog and
 * calls doInBackground, which only queues the request; the listeners do the parsing and close the
 * dialog. Tags, fetched values, method name, envelope and result list are static, so every
 * instance shares them and each new construction or call overwrites them.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TRLDefaultGeSe;
import com.norvalia.BeansLib.TRl_ChildGeSe;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.trlCallback;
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

public class AsynctaskTopupRequestList {

    /**
     * Key names used to read each record; since they are static, the most recently constructed
     * instance decides the keys used by any response parsed afterwards.
     */
    public static String firmTag, amountTag, oidTag, mcodeTag, topupTag, bankTag, dateTag, modeTag, discpersTag, discrsTag, wTypeTag, wNameTag;

    /**
     * Scratch slots for the current record's values, overwritten on every pass of the parse loop.
     */
    public static String firmFetch, oidFetch, amountFetch, mcodeFetch, topupFetch, bankFetch, modefetch, discpersFetch, discrsFetch, dateFetch, wTypeFetch, wNameFetch;
    /**
     * Result list given to the callback; doInBackground replaces it with a new list before each
     * request, and the listener appends to whatever list the field holds when the response
     * arrives.
     */
    public static ArrayList<TRLDefaultGeSe> groupArray;

    TRLDefaultGeSe trlDefaultGeSe;
    TRl_ChildGeSe tRl_childGeSe;
    /**
     * Recreated for every record, so each group's item list holds exactly one child.
     */
    ArrayList<TRl_ChildGeSe> childArray;

    /**
     * Only resString starts as ""; resStr holds the request data from sRequestClass and resString
     * the raw response text.
     */
    public static String stcode, resStr, resString = "";
    public static String methodName;
    JSONObject jsonObject, object;
    Object objectType;

    /**
     * Receives groupArray only when parsing finishes without an exception.
     */
    public trlCallback call;
    public Context context;
    public static String envelope;
    BasePage ba;

    /**
     * Stores the context, the callback and the twelve key names; nothing is sent until
     * onPreExecute is called.
     */
    public AsynctaskTopupRequestList(Context ctx, trlCallback callBack, String firmtag, String oidtag, String amountag, String mcodetag, String topuptag, String banktag, String modetag, String discpertag, String discrstag, String datetag, String wTypetag, String wNamettag) {
        this.context = ctx;
        call = callBack;
        firmTag = firmtag;
        oidTag = oidtag;
        amountTag = amountag;
        mcodeTag = mcodetag;
        topupTag = topuptag;
        bankTag = banktag;
        modeTag = modetag;
        discpersTag = discpertag;
        discrsTag = discrstag;
        dateTag = datetag;
        wTypeTag = wTypetag;
        wNameTag = wNamettag;

    }

    /**
     * Entry point after construction: the method name must be set here before doInBackground
     * builds the envelope from it.
     */
    public void onPreExecute(String methodname) {

        methodName = methodname;
        ba = new BasePage();
        BasePage.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {
        // A fresh list per request, so results from an earlier request are not carried into this
        // one's callback.
        groupArray = new ArrayList<TRLDefaultGeSe>();
        resStr = sRequestClass.gettopupRequestlist();
        // The envelope wraps the request data with the SOAP method name stored by onPreExecute.
        envelope = BasePage.soapRequestdata(resStr, methodName);
        // Copied into a final local because the anonymous request class can only capture final or
        // effectively final locals.
        final String requestBody = envelope;

        try {
            // Endpoint is the configured base URL with "service.asmx" appended.
            String url = CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest strreq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d("541", response);
                    // Cancels any other queued requests carrying the same tag once this response
                    // has arrived.
                    AppController.getInstance().getRequestQueue().cancelAll("TopupRequest_Req");
                    resString = response;

                    // A null or empty body skips parsing entirely; the progress dialog is closed
                    // and the error toast is shown instead of calling the callback.
                    if (resString != null && !resString.isEmpty()) {
                        try {
                            // Keeps the text from the first '{' through the last '}', so any
                            // wrapper text around the JSON is dropped; with no '{' at all, indexOf
                            // and lastIndexOf return -1, substring throws, and the generic
                            // Exception handler shows the error toast.
                            jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);
                            object = jsonObject.getJSONObject("MRRESP");

                            // This local shadows the static stcode field; the value is published
                            // through ResponseString so callers can read it after the callback.
                            String stcode = object.getString("STCODE");

                            ResponseString.setStcode(stcode);

                            // The runtime type of STMSG chooses the branch: array, single object,
                            // or anything else treated as a message.
                            objectType = object.get("STMSG");

                            // An array is parsed into groups whatever STCODE says.
                            if (objectType instanceof JSONArray) { //Condition for checking array

                                JSONArray jsonArray = object.getJSONArray("STMSG");

                                // One group per element, so three elements give groupArray three
                                // groups, each with a one-item list.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                    childArray = new ArrayList<TRl_ChildGeSe>();

                                    // getString throws JSONException for a missing key, which
                                    // stops the parse; groups already added stay in groupArray,
                                    // but the callback is not run and the error toast is shown.
                                    firmFetch = jsonObject1.getString(firmTag);
                                    oidFetch = jsonObject1.getString(oidTag);
                                    amountFetch = jsonObject1.getString(amountTag);
                                    mcodeFetch = jsonObject1.getString(mcodeTag);
                                    topupFetch = jsonObject1.getString(topupTag);
                                    bankFetch = jsonObject1.getString(bankTag);
                                    modefetch = jsonObject1.getString(modeTag);
                                    discpersFetch = jsonObject1.getString(discpersTag);
                                    discrsFetch = jsonObject1.getString(discrsTag);
                                    dateFetch = jsonObject1.getString(dateTag);
                                    wNameFetch = jsonObject1.getString(wNameTag);
                                    wTypeFetch = jsonObject1.getString(wTypeTag);

                                    trlDefaultGeSe = new TRLDefaultGeSe();
                                    tRl_childGeSe = new TRl_ChildGeSe();

                                    tRl_childGeSe.setId(oidFetch);
                                    tRl_childGeSe.setAmount(amountFetch);
                                    tRl_childGeSe.setMcode(mcodeFetch);
                                    tRl_childGeSe.setTopup(topupFetch);
                                    tRl_childGeSe.setBank(bankFetch);
                                    tRl_childGeSe.setPmode(modefetch);
                                    tRl_childGeSe.setDiscPer(discpersFetch);
                                    tRl_childGeSe.setDiscRs(discrsFetch);
                                    tRl_childGeSe.setDate(dateFetch);
                                    tRl_childGeSe.setDate(dateFetch);
                                    tRl_childGeSe.setDate(dateFetch);
                                    tRl_childGeSe.setWalletName(wNameFetch);
                                    tRl_childGeSe.setWalletType(wTypeFetch);
                                    // FILE and REFNO are read with fixed key names rather than the
                                    // configurable tags; getInt also accepts a numeric string such
                                    // as "1".
                                    tRl_childGeSe.setReceiptStatus(jsonObject1.getInt("FILE"));
                                    tRl_childGeSe.setRefno(jsonObject1.getString("REFNO"));
                                    childArray.add(tRl_childGeSe);

                                    trlDefaultGeSe.setFirmName(firmFetch);
                                    trlDefaultGeSe.setAmount(amountFetch);
                                    trlDefaultGeSe.setItems(childArray);
                                    groupArray.add(trlDefaultGeSe);

                                }
                            } else if (objectType instanceof JSONObject) {

                                // A single object is parsed only when STCODE is "0"; any other
                                // code leaves groupArray empty, yet the callback still runs with
                                // that empty list.
                                if (stcode.equals("0")) {
                                    JSONObject jsonObject1 = object.getJSONObject("STMSG");

                                    childArray = new ArrayList<TRl_ChildGeSe>();

                                    firmFetch = jsonObject1.getString(firmTag);
                                    oidFetch = jsonObject1.getString(oidTag);
                                    amountFetch = jsonObject1.getString(amountTag);
                                    mcodeFetch = jsonObject1.getString(mcodeTag);
                                    topupFetch = jsonObject1.getString(topupTag);
                                    bankFetch = jsonObject1.getString(bankTag);
                                    modefetch = jsonObject1.getString(modeTag);
                                    discpersFetch = jsonObject1.getString(discpersTag);
                                    discrsFetch = jsonObject1.getString(discrsTag);
                                    dateFetch = jsonObject1.getString(dateTag);
                                    wNameFetch = jsonObject1.getString(wNameTag);
                                    wTypeFetch = jsonObject1.getString(wTypeTag);

                                    trlDefaultGeSe = new TRLDefaultGeSe();
                                    tRl_childGeSe = new TRl_ChildGeSe();

                                    tRl_childGeSe.setId(oidFetch);
                                    tRl_childGeSe.setAmount(amountFetch);
                                    tRl_childGeSe.setMcode(mcodeFetch);
                                    tRl_childGeSe.setTopup(topupFetch);
                                    tRl_childGeSe.setBank(bankFetch);
                                    tRl_childGeSe.setPmode(modefetch);
                                    tRl_childGeSe.setDiscPer(discpersFetch);
                                    tRl_childGeSe.setDiscRs(discrsFetch);
                                    tRl_childGeSe.setDate(dateFetch);
                                    tRl_childGeSe.setDate(dateFetch);
                                    tRl_childGeSe.setDate(dateFetch);
                                    tRl_childGeSe.setWalletName(wNameFetch);
                                    tRl_childGeSe.setWalletType(wTypeFetch);
                                    tRl_childGeSe.setReceiptStatus(jsonObject1.getInt("FILE"));
                                    tRl_childGeSe.setRefno(jsonObject1.getString("REFNO"));
                                    childArray.add(tRl_childGeSe);

                                    trlDefaultGeSe.setFirmName(firmFetch);
                                    trlDefaultGeSe.setAmount(amountFetch);
                                    trlDefaultGeSe.setItems(childArray);
                                    groupArray.add(trlDefaultGeSe);
                                }

                            } else {
                                // Any other STMSG value is stored as the message for callers, and
                                // the callback receives an empty list.
                                ResponseString.setStmsg(object.getString("STMSG"));
                            }

                            // The dialog is closed before the callback in every path that parses
                            // successfully.
                            BasePage.closeProgressDialog();
                            call.run(groupArray);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context, "541  " + context.getResources().getString(R.string.error_occured), R.drawable.error);

                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context, "541  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(context, "541  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP failure never reaches the callback; the user sees the
                    // message that BasePage.ErrorChecking builds from the error.
                    VolleyLog.d("541", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    String errorMessage = BasePage.ErrorChecking(context, "541", error);
                    BasePage.toastValidationMessage(context, errorMessage, R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The body is the envelope this request built, even if a later call has
                    // replaced the static field. getBytes uses the platform default charset.
                    return requestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // Declares the body as SOAP 1.2 XML to match the envelope.
                    return "application/soap+xml";
                }
            };
            // Volley adds timeout times multiplier to the timeout on each retry, so with one retry
            // and a multiplier of 1.0 a 10000 ms connectTimeout gives the retry 20000 ms.
            strreq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, 1.0f));
            // The same tag is the one cancelAll clears in the response listener.
            AppController.getInstance().addToRequestQueue(strreq, "TopupRequest_Req");
        } catch (Exception e) {
            // Only logs; no toast or callback happens if building or queuing the request throws.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
