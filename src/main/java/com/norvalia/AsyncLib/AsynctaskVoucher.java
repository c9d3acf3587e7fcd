/*
 * Requests a voucher report for a date range, member code and wallet from the SOAP service and
 * passes the parsed vouchers to a VoucherReportCallback. The caller builds the object with the
 * JSON key names of each voucher field, then calls onPreExecute with the SOAP method name.
 * onPreExecute stores the name, resets the shared voucher list, shows a progress dialog and runs
 * doInBackground, which builds the envelope and queues a Volley POST tagged "Voucher_Req". The
 * response listener cuts the JSON out of the reply, fills the list and calls the callback with the
 * list and a total. Parse errors, empty replies and Volley errors close the dialog and show an
 * error toast. Most state sits in static fields, so every instance reads and overwrites the same
 * values.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.VoucherGeSe;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.VoucherReportCallback;
import com.norvalia.R;
import com.norvalia.sRequestClass;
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

public class AsynctaskVoucher {
    /**
     * Used for the progress dialog, the error toasts and string resources, so it must stay valid
     * until the response or error arrives.
     */
    private Context context;

    /*For Voucher Report*/
    public static String resStr, resString = "", envelope, methodName,
            vnoFetch, mcodeFetch, firmFetch, vdateFetch, refnoFetch, amountFetch, remarksFetch,vnoTag,mcodeTag,firmTag,vdateTag,refnoTag,amountTag,remarksTag;
    /**
     * Receives the filled voucher list and the total amount once a response has been parsed
     * without error.
     */
    VoucherReportCallback call;
    /*For Voucher Report*/

    public static String id,stcode,mcode,date1,date2;
    int wallet;
    /**
     * Static, so it is shared by all instances; onPreExecute replaces it with a new list on each
     * run, so a list already given to a callback is not cleared by the next request.
     */
    public static ArrayList<VoucherGeSe> voucherArray = new ArrayList<>();
    /**
     * A new VoucherGeSe is created for every row, so the list entries never share one object even
     * though this field is reused.
     */
    public VoucherGeSe voucherSetterGetter;

    BasePage ba;
    /**
     * object keeps the MRRESP node after parsing, because TOTALAMT is read from it after the
     * vouchers are built.
     */
    JSONObject jsonObject,object;
    /**
     * Holds the raw STMSG value so that its JSON type (array, object or other) picks how the
     * response is read.
     */
    Object objectType;

    /*For Voucher Report*/
    public AsynctaskVoucher(Context cntx,String date_1,String date_2, VoucherReportCallback call,
                            String id, int wallet, String vnoTag, String mcodeTag, String firmTag, String vdateTag, String refnoTag, String amountTag, String remarksTag)
    {
        this.context = cntx;
        this.date1 = date_1;
        this.date2 = date_2;
        // The id argument is stored as mcode, the member code sent in the report request; the
        // static id field is not set by this constructor.
        this.mcode = id;
        this.wallet = wallet;
        // Each tag is the key name looked up in every STMSG entry; since these fields are static,
        // a later instance's tags replace them for any response still pending.
        this.vnoTag = vnoTag;
        this.mcodeTag = mcodeTag;
        this.firmTag = firmTag;
        this.vdateTag = vdateTag;
        this.refnoTag = refnoTag;
        this.amountTag = amountTag;
        this.remarksTag = remarksTag;
        this.call = call;
    }
    /*For Voucher Report*/

    public void onPreExecute(String methname)
    {
        methodName = methname;
        // ba must exist before a response arrives, because the error listener calls
        // ba.ErrorChecking.
        ba = new BasePage();
        voucherArray = new ArrayList<>();
        // Each path in the response listener and in the error listener closes this dialog again.
        BasePage.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground()
    {

            /*FOR VOUCHER REPORT*/
            resStr = sRequestClass.getVoucherReport(date1,date2,mcode,wallet);
            envelope = BasePage.soapRequestdata(resStr, methodName);
            // The envelope is copied into a final local so getBody sends the value built for this
            // request, even if another instance later overwrites the static envelope.
            final String requestBody = envelope;
            try
            {
                // Every request goes to the same service.asmx endpoint; the SOAP method is chosen
                // by the envelope, not by the URL.
                String url = CommonSettingGeSe.getURL() + "service.asmx";
                StringRequest jsonObjReq = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response)
                            {
                                // "841" serves as the log tag and as the prefix of error toasts,
                                // so a shown error can be traced to this request.
                                String TAG = "841";
                                Log.d(TAG, response);
                                // Once a reply arrives, any other queued request carrying the
                                // "Voucher_Req" tag is cancelled.
                                AppController.getInstance().getRequestQueue().cancelAll("Voucher_Req");
                                resString = response;
                                if (resString != null && !resString.isEmpty()) {
                                    try
                                    {
                                        // The reply wraps JSON in SOAP XML, so the text from the
                                        // first "{" to the last "}" is parsed; with no "{" in the
                                        // reply, substring throws and the general catch shows the
                                        // error toast.
                                        jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}")+1));
                                        Log.d("jsonObject  group2", "" + jsonObject);
                                        object = jsonObject.getJSONObject("MRRESP");
                                        String  stcode = object.getString("STCODE");
                                        ResponseString.setStcode(stcode);
                                        // STMSG can hold a list of vouchers, a single voucher, or
                                        // a plain message, and each case is handled by its own
                                        // branch below.
                                        objectType = object.get("STMSG");
                                        if (objectType instanceof JSONArray)
                                        {
                                            JSONArray new_jsonarray = object.getJSONArray("STMSG");
                                            // Rows are added in array order; getString throws
                                            // JSONException when any tag is missing, which stops
                                            // the loop, skips the callback and shows the error
                                            // toast.
                                            for (int i = 0; i < new_jsonarray.length(); i++)
                                            {
                                                JSONObject arraychild = new_jsonarray.getJSONObject(i);
                                                vnoFetch = arraychild.getString(vnoTag);
                                                mcodeFetch = arraychild.getString(mcodeTag);
                                                firmFetch = arraychild.getString(firmTag);
                                                vdateFetch = arraychild.getString(vdateTag);
                                                refnoFetch = arraychild.getString(refnoTag);
                                                amountFetch = arraychild.getString(amountTag);
                                                remarksFetch = arraychild.getString(remarksTag);

                                                /*New Voucher*/
                                                voucherSetterGetter = new VoucherGeSe();
                                                voucherSetterGetter.setVoucheNo(vnoFetch);
                                                voucherSetterGetter.setmcode(mcodeFetch);
                                                voucherSetterGetter.setFirmName(firmFetch);
                                                voucherSetterGetter.setVoucherDate(vdateFetch);
                                                voucherSetterGetter.setRefno(refnoFetch);
                                                voucherSetterGetter.setAmount(amountFetch);
                                                voucherSetterGetter.setRemarks(remarksFetch);
                                                voucherArray.add(voucherSetterGetter);

                                            }
                                        }
                                        else if(objectType instanceof JSONObject)
                                        {
                                            // A single-object STMSG is read only when STCODE is
                                            // "0"; any other code adds nothing, so the callback
                                            // gets an empty list and "0.00".
                                            if(stcode.equals("0"))
                                            {
                                                JSONObject arraychild = object.getJSONObject("STMSG");
                                                vnoFetch = arraychild.getString(vnoTag);
                                                mcodeFetch = arraychild.getString(mcodeTag);
                                                firmFetch = arraychild.getString(firmTag);
                                                vdateFetch = arraychild.getString(vdateTag);
                                                refnoFetch = arraychild.getString(refnoTag);
                                                amountFetch = arraychild.getString(amountTag);
                                                remarksFetch = arraychild.getString(remarksTag);

                                                /*New Voucher*/
                                                voucherSetterGetter = new VoucherGeSe();
                                                voucherSetterGetter.setVoucheNo(vnoFetch);
                                                voucherSetterGetter.setmcode(mcodeFetch);
                                                voucherSetterGetter.setFirmName(firmFetch);
                                                voucherSetterGetter.setVoucherDate(vdateFetch);
                                                voucherSetterGetter.setRefno(refnoFetch);
                                                voucherSetterGetter.setAmount(amountFetch);
                                                voucherSetterGetter.setRemarks(remarksFetch);
                                                voucherArray.add(voucherSetterGetter);

                                            }

                                        }
                                        else
                                        {
                                            // A text STMSG carries the server message for
                                            // ResponseString; no vouchers are added, so the
                                            // callback receives an empty list and "0.00".
                                            ResponseString.setStmsg(object.getString("STMSG"));
                                        }

                                        BasePage.closeProgressDialog();
                                        // Example: two array rows with TOTALAMT "1500.00" give
                                        // run(list of 2, "1500.00"); an empty list always gives
                                        // "0.00". optString returns an empty string when TOTALAMT
                                        // is absent.
                                        if (voucherArray == null || voucherArray.isEmpty()) {
                                            call.run(voucherArray,"0.00");
                                        } else {
                                            call.run(voucherArray,object.optString("TOTALAMT"));
                                        }
                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                        Crashlytics.logException(e);
                                        BasePage.closeProgressDialog();
                                        // The dialog is closed before the toast, and the callback
                                        // is not called on a parse failure.
                                        BasePage.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured),R.drawable.error);
                                    }
                                    catch (Exception e)
                                    {
                                        Crashlytics.logException(e);
                                        e.printStackTrace();
                                        BasePage.closeProgressDialog();
                                        BasePage.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured),R.drawable.error);
                                    }
                                } else {
                                    // A null or empty reply ends the same way as a parse failure:
                                    // dialog closed, toast shown, no callback.
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured),R.drawable.error);
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String TAG = "841";
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        Crashlytics.logException(error);
                        BasePage.closeProgressDialog();
                        // ErrorChecking turns the Volley error into the text shown in the toast,
                        // using the same "841" tag.
                        String errorMessage = ba.ErrorChecking(context,TAG,error);
                        BasePage.toastValidationMessage(context, errorMessage,R.drawable.error);
                    }
                }) {

                    @Override
                    public byte[] getBody() throws com.android.volley.AuthFailureError {
                        // The envelope string is encoded with the platform default charset.
                        return requestBody.getBytes();
                    }

                    @Override
                    public String getBodyContentType() {
                        // application/soap+xml is the SOAP 1.2 content type the service expects
                        // for this envelope.
                        return "application/soap+xml";
                    }
                };
                // Constants.connectTimeout is the initial timeout, paired with Volley's default
                // retry count and backoff multiplier.
                jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // Adding request to request queue
                AppController.getInstance().addToRequestQueue(jsonObjReq, "Voucher_Req");
            }
            catch (Exception e)
            {
                // Exceptions thrown while building or queueing the request are only logged and
                // reported, so no response listener runs.
                e.printStackTrace();
                Crashlytics.logException(e);
            }

            /*FOR VOUCHER REPORT*/
    }


}
