/*
 * Sends one of seven SOAP requests chosen by method name (balance query, topup transfer, DTH,
 * postpaid and prepaid recharge, member debit or discount redemption) and stores the returned
 * balance, discount and outstanding figures in ResponseString. After construction the caller
 * invokes onPreExecute with the method name; it shows a progress dialog when asked and calls
 * doInBackground. doInBackground builds the request text for that method, wraps it in an envelope
 * and has webServiceCalling queue a Volley POST tagged "Balance_Req". The listener parses the JSON
 * inside the reply, records the status and figures, then passes the raw reply to the callback.
 * Nearly all fields are static and shared by every instance.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.R;
import com.norvalia.sRequestClass;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONException;
import org.json.JSONObject;

public class AsynctaskgetBalance {
    private Context context;

    /*For Get Balance*/
    public static String balanceFetch = "", discountFetch,
                  resStr, resString = "", envelope,outstandingFetch,
                  mcode,mcode1,amount1,msgtype,oprcodeFetch,methodName,needdialog;
    /**
     * Called with the raw response string; parsed values are read from ResponseString, which is
     * filled before the call.
     */
    callback call;
    /*For Get Balance*/

    /*For Get Balance*/
    public static String balanceTag,discountTag,outstandingTag = "OS";
    /**
     * Amount and wallet are passed to the request builders of the method cases that use them.
     */
    double amount;
    int wallet;
    /*For Get Balance*/


    BasePage ba;
    JSONObject jsonObject;

    /*For Get Balance*/
    public AsynctaskgetBalance(Context cntx, callback cal,
                               String mcode, double amt, int walet, String mgstype, String oprcode, String balanceTag, String discountTag, String needdialog)
    {
        this.context = cntx;
        this.mcode = mcode;
        this.amount = amt;
        this.wallet = walet;
        this.msgtype = mgstype;
        // The operator code is stored in oprcodeFetch and used only by the DTH, postpaid and
        // prepaid builders.
        this.oprcodeFetch = oprcode;
        this.balanceTag = balanceTag;
        this.discountTag = discountTag;
        this.call = cal;
        this.needdialog = needdialog;
    }
    /*For Get Balance*/

    public void onPreExecute(String methname)
    {
        methodName = methname;
        ba = new BasePage();
        // needdialog must not be null, because equals runs here outside the try block; only the
        // exact string "TRUE" shows the dialog.
        if(needdialog.equals("TRUE"))
        {
            BasePage.showProgressDialog(context);
        }
        // The try catches exceptions from doInBackground, such as the NullPointerException a null
        // method name causes in the switch; they are only printed.
        try
        {
            doInBackground();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    protected void doInBackground() throws Exception
    {
        // A name matching no case leaves resStr holding the text of the previous request of this
        // class, since resStr is static.
        switch (methodName)
        {

            case "GetBalance":
                /*FOR BALANCE*/
                resStr = sRequestClass.getBalance("BAL");
                break;
            case "TopupTransfer":
                resStr = sRequestClass.getTopupTransfer(mcode,amount,wallet,msgtype);
                break;

            case "DTHRecharge":
                resStr = sRequestClass.getDTH(mcode,amount,msgtype, oprcodeFetch);
                break;
            case "PostPaidBillPay":
                resStr  = sRequestClass.getPostpaid(mcode,amount,oprcodeFetch);
                break;
            case "MobileRecharge":
                resStr = sRequestClass.getPrepaid(mcode,amount,msgtype,oprcodeFetch);
                break;
            case "MemberDebit":
                resStr =sRequestClass.getmemberDebit(mcode,amount,msgtype,wallet);
                break;
            case "RedeemDiscount":
                // Discount redemption sends only the amount.
                resStr = sRequestClass.getRedeemDiscount(amount);
                break;
        }


        envelope = BasePage.soapRequestdata(resStr, methodName);
        webServiceCalling(); //Calling Webservices..
    }

    private void webServiceCalling() throws Exception
    {
        try
        {
            String url = CommonSettingGeSe.getURL() + "service.asmx";
            // The method and envelope are copied into finals so this request keeps its own values;
            // the listener tests reqMethod, so a later onPreExecute that changes the static
            // methodName cannot change how this reply is parsed.
            final String reqMethod = methodName;
            final String reqEnvelope = envelope;
            StringRequest jsonObjReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {


                                String TAG = "101";
                                Log.d(TAG, response);
                                // The dialog is closed at once, so an empty reply, which is
                                // otherwise ignored with no toast or callback, does not leave it
                                // showing.
                                BasePage.closeProgressDialog();
                                // Any other queued request with the "Balance_Req" tag is cancelled
                                // once a reply arrives.
                                AppController.getInstance().getRequestQueue().cancelAll("Balance_Req");

                            resString = response;
                            if (resString != null && !resString.isEmpty()) {
                                try {

                                    // The JSON is cut from the first "{" to the last "}" of the
                                    // SOAP reply; a reply with no "{" makes substring throw, which
                                    // ends in the general catch.
                                    jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}")+1));
                                    Log.d("jsonObject  group2", "" + jsonObject);



                                    JSONObject object = jsonObject.getJSONObject("MRRESP");

                                    String stcode = object.getString("STCODE");


                                    ResponseString.setStcode(stcode);

                                    // STCODE "0" means success; for any other code only the
                                    // message is stored, and the callback still runs.
                                    if (stcode.equals("0"))
                                    {
                                       if (reqMethod.equals("GetBalance"))
                                        {
                                            // For GetBalance the figures are nested inside an
                                            // STMSG object under the caller's key names.
                                            JSONObject arraychild = object.getJSONObject("STMSG");
                                            balanceFetch = arraychild.getString(balanceTag);
                                            discountFetch = arraychild.getString(discountTag);
                                            outstandingFetch = arraychild.getString(outstandingTag);
                                        }
                                        else
                                        {
                                            // For other methods STMSG is message text and the
                                            // figures sit next to it in MRRESP; a missing key
                                            // throws JSONException and the callback is skipped.
                                            ResponseString.setStmsg(object.getString("STMSG"));
                                            balanceFetch = object.getString(balanceTag);
                                            discountFetch = object.getString(discountTag);
                                            outstandingFetch = object.getString(outstandingTag);

                                        }

                                        ResponseString.setBal(balanceFetch);
                                        ResponseString.setCommision(discountFetch);
                                        ResponseString.setOutstanding(outstandingFetch);

                                    }
                                    else
                                    {
                                        ResponseString.setStmsg(object.getString("STMSG"));
                                    }
                                    // ResponseString is fully updated before the callback runs, so
                                    // the callback can read the new balance from it.
                                    BasePage.closeProgressDialog();
                                    call.run(resString);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.closeProgressDialog();
                                    // "101" prefixes the toast so the error can be traced to this
                                    // request; the callback is not called.
                                    BasePage.toastValidationMessage(context,TAG + "  " + context.getResources().getString(R.string.error_occured),R.drawable.error);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(context,TAG + "  " + context.getResources().getString(R.string.error_occured),R.drawable.error);

                                }
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    String TAG = "101";
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();

                    // ba is created in onPreExecute, so this listener depends on that method
                    // having run first.
                    String errorMessage = ba.ErrorChecking(context, TAG, error);
                    BasePage.toastValidationMessage(context,errorMessage ,R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws com.android.volley.AuthFailureError {
                    // The envelope captured at queue time is sent, encoded with the platform
                    // default charset.
                    return reqEnvelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // The same retry policy as the voucher report applies to balance checks; a transfer or
            // recharge that times out is not posted again by Volley's automatic retry.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, reqMethod.equals("GetBalance") ? DefaultRetryPolicy.DEFAULT_MAX_RETRIES : 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq, "Balance_Req");
        }
        catch (Exception e)
        {
            // Failures while building or queueing the request are only logged and reported; no
            // listener runs.
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }
    /*FOR BALANCE*/
}
