/*
 * Loads a member's ledger or discount ledger for a date range from a SOAP service and hands the
 * entries to a LedgerCallback as LedgerGeSe objects. The constructor stores dates, member code,
 * wallet choice and the JSON key for each field. onPreExecute then takes the SOAP method name,
 * shows a progress dialog and, through doInBackground, queues a Volley POST. The reply is parsed
 * into a list captured at request time, with the status code and any plain message stored in
 * ResponseString. Failures show a toast tagged 231 instead of calling back.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.LedgerGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.LedgerCallback;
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

/**
 * Most fields are static, so a newer instance overwrites the dates, member code and keys shared
 * with older ones; doInBackground copies what its response needs.
 */
public class AsynctaskLedger {

    private Context context;
    /**
     * Replaced with a new empty list by each onPreExecute; the response handler fills the list
     * captured for its own request.
     */
    public static ArrayList<LedgerGeSe> ledgerArray;
    public LedgerGeSe ledgerSetterGetter = null;
    BasePage ba;
    public static String resString = "";
    public static String resStr;
    /**
     * The dates and member code are set by the constructor and read when the request payload is
     * built.
     */
    public static String envelope, id, methodName, stcode,fromdate,todate,mcode;
    LedgerCallback call;
    JSONObject jsonObject, object;
    Object objectType;
    /**
     * JSON keys for the ledger fields; amountTag is not set by the constructor.
     */
    public static String trndateTag, particularsTag, creditTag, debitTag, balanceTag, amountTag;

    public static String trndateFetch, particularsFetch, creditFetch, debitFetch, balanceFetch;

    /**
     * Wallet selector passed only to the GetMemberLedger payload.
     */
    int wallet=0;

    /**
     * Only stores its arguments; nothing is sent until onPreExecute.
     */
    public AsynctaskLedger(Context s, String fdate,String tdate,LedgerCallback cb,String memcode,
                           int walletSelect, String trndateFetchTag, String particularsFetchTag, String creditFetchTag, String debitFetchTag, String balanceFetchTag)
    {
        context = s;
        fromdate=fdate;
        todate=tdate;
        mcode=memcode;
        trndateTag = trndateFetchTag;
        particularsTag = particularsFetchTag;
        creditTag = creditFetchTag;
        debitTag = debitFetchTag;
        balanceTag = balanceFetchTag;
        wallet=walletSelect;

        call = cb;
    }

    /**
     * Entry point. The argument picks both the payload builder and the SOAP method in the
     * envelope; the dialog shown here is closed by the response or error listener.
     */
    public void onPreExecute(String string) {

        methodName = string;
        ba=new BasePage();

        ledgerArray = new ArrayList<LedgerGeSe>();
        ledgerArray.clear();
        BasePage.showProgressDialog(context);

        doInBackground();
    }

    /**
     * Runs on the caller's thread; it builds and queues the request and returns before any reply.
     */
    protected void doInBackground() {

        // Only these two method names are recognised. For any other, resStr keeps whatever value
        // it held from an earlier call.
        switch (methodName) {
            case "GetMemberLedger":
                resStr=sRequestClass.getmledger(fromdate,todate,mcode,wallet);
                break;
            case "GetMemberDiscLedger":
                resStr=sRequestClass.getmdiscledger(fromdate,todate);
                break;
        }

        envelope=BasePage.soapRequestdata(resStr,methodName);
        final String reqEnvelope = envelope;
        // The keys are copied into locals now, so the reply is parsed with this request's keys
        // even if a later constructor changes the static ones.
        final String trnTag = trndateTag, partTag = particularsTag, crTag = creditTag, drTag = debitTag, balTag = balanceTag;
        // The list created by this request's onPreExecute is captured so that a later call
        // replacing ledgerArray does not redirect these entries.
        final ArrayList<LedgerGeSe> entries = ledgerArray;

        try {
            String reqUrl = CommonSettingGeSe.getURL() + "service.asmx";

            StringRequest sr = new StringRequest(Request.Method.POST, reqUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("231", response);
                    // Drops any other request still queued under the ledger tag before this reply
                    // is handled.
                    AppController.getInstance().getRequestQueue().cancelAll("ledger_Req");
                    resString =response;
                    if (resString != null && !resString.isEmpty()) {
                        try {

                            // The JSON is cut from the SOAP text, from the first brace through the
                            // last. With no brace, substring throws and the generic catch shows
                            // error 231.
                            jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2","" +jsonObject);
                            object = jsonObject.getJSONObject("MRRESP");

                            String stcode = object.getString("STCODE");
                            ResponseString.setStcode(stcode);

                            objectType = object.get("STMSG");

                            // STMSG is an array for several entries, an object for one, or a plain message
                            if (objectType instanceof JSONArray) {

                                JSONArray jsonarray = object.getJSONArray("STMSG");
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject jsonobject = jsonarray.getJSONObject(i);

                                    // A record missing any key makes getString throw, so the parse
                                    // stops with error 231 and no callback.
                                    trndateFetch = jsonobject.getString(trnTag);
                                    particularsFetch = jsonobject.getString(partTag);
                                    creditFetch = jsonobject.getString(crTag);
                                    debitFetch = jsonobject.getString(drTag);
                                    balanceFetch = jsonobject.getString(balTag);

                                    ledgerSetterGetter = new LedgerGeSe();

                                    ledgerSetterGetter.setTrnDate(trndateFetch);
                                    ledgerSetterGetter.setParticulars(particularsFetch);
                                    ledgerSetterGetter.setCredit(creditFetch);
                                    ledgerSetterGetter.setDebit(debitFetch);
                                    ledgerSetterGetter.setBalance(balanceFetch);

                                    entries.add(ledgerSetterGetter);
                                }
                            } else {
                                if (objectType instanceof JSONObject) {

                                    // A single entry is only read when STCODE is "0"; otherwise
                                    // the callback gets an empty list.
                                    if (stcode.equals("0")) {
                                        org.json.JSONObject jsonobject = object.getJSONObject("STMSG");

                                        trndateFetch = jsonobject.getString(trnTag);
                                        particularsFetch = jsonobject.getString(partTag);
                                        creditFetch = jsonobject.getString(crTag);
                                        debitFetch = jsonobject.getString(drTag);
                                        balanceFetch = jsonobject.getString(balTag);

                                        ledgerSetterGetter = new LedgerGeSe();

                                        ledgerSetterGetter.setTrnDate(trndateFetch);
                                        ledgerSetterGetter.setParticulars(particularsFetch);
                                        ledgerSetterGetter.setCredit(creditFetch);
                                        ledgerSetterGetter.setDebit(debitFetch);
                                        ledgerSetterGetter.setBalance(balanceFetch);

                                        entries.add(ledgerSetterGetter);
                                    }
                                } else {
                                    // A plain-string STMSG, such as a status message, is stored
                                    // for the caller, who receives an empty list.
                                    ResponseString.setStmsg(object.getString("STMSG"));
                                }
                            }

                            BasePage.closeProgressDialog();
                            // The report screens read the static list, so it is pointed at this
                            // request's entries. An empty body shows error 231 below instead.
                            ledgerArray = entries;
                            // Runs after every successful parse, including the empty-list cases.
                            call.run(entries);
                        } catch (JSONException je) {
                            je.printStackTrace();
                            Crashlytics.logException(je);
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context, "231" + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }catch (Exception je)
                        {
                            Crashlytics.logException(je);
                            je.printStackTrace();
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context, "231" + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(context, "231" + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("231", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    // ErrorChecking builds the message for network and HTTP failures, tagged 231;
                    // the callback is not run.
                    String error_msg=BasePage.ErrorChecking(context,"231",error);
                    BasePage.toastValidationMessage(context, error_msg, R.drawable.error);

                }
            }) {

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Sends the envelope captured when the request was built, encoded with the
                    // platform default charset.
                    return reqEnvelope.getBytes();
                }

            };

            // Each attempt waits Constants.connectTimeout, with Volley's default retry count and
            // backoff.
            sr.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // This tag is the one cancelled when a reply arrives.
            AppController.getInstance().addToRequestQueue(sr, "ledger_Req");

        }catch (Exception e){
            // Failures while building or queuing are only logged, with no toast or callback.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

}
