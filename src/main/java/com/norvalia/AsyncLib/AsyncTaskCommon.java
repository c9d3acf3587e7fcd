/*
 * Sends one of many SOAP service requests, chosen by method name, and reports the returned status
 * code. A constructor stores the request values in static fields, and onPreExecute records the
 * method name, shows the progress dialog and calls doInBackground, whose switch picks the
 * sRequestClass builder for that name. The resulting XML is wrapped into a SOAP envelope by
 * BasePage and posted with Volley, and the reply's MRRESP STCODE and STMSG go into static fields
 * and ResponseString before the callback receives STCODE. Every data field is static, so all
 * instances share them and each new instance overwrites the values it sets.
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
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

public class AsyncTaskCommon {

    /**
     * Created in onPreExecute and used only by the error listener to build the toast text.
     */
    BasePage ba;
    callback call;
    private Context context;
    /**
     * Static and shared by every instance: a constructor fills only its own subset, and the fields
     * it does not touch keep whatever an earlier instance stored, so a builder that reads such a
     * field gets that older value.
     */
    public static String methodName, resStr, envelope, data, data1, resString,
            stcode, stmsg, mobileno, smspwd, emailId, firm, fname, lname, service_id, box_id, contype,
            offerId, languangeId, totalconnection, pincode, city, stateid, mobile,
            email, groupId, patternId, schemeId, DOB, gstNo, age, mName, firmAdd;

    public AsyncTaskCommon(Context _context, callback _call, String _mobileno, String _smspwd, String _emailId) {
        this.context = _context;
        mobileno = _mobileno;
        smspwd = _smspwd;
        emailId = _emailId;
        this.call = _call;
    }

    /**
     * Fills data and data1, the two values read by the short cases such as ChangePassword,
     * ComplaintRegister, the HRTC and TY ticket cases and the EKO cases; the cases that take one
     * value use only data.
     */
    public AsyncTaskCommon(Context _context, callback _call, String _data1, String _data2) {
        this.context = _context;
        data = _data1;
        data1 = _data2;
        this.call = _call;
    }

    public AsyncTaskCommon(Context _context, callback _call, String _firm, String _fname, String _lname, String _emailId) {
        this.context = _context;
        firm = _firm;
        fname = _fname;
        lname = _lname;
        emailId = _emailId;
        this.call = _call;
    }

    /**
     * Sets the eight values passed by EditMyProfile and ECOM_ProductBuy. MemberVoucherEntry,
     * OfflineBillPay, TopupRequestAction and UB_BillPayment read a leading subset of them in the
     * same order. The order here is fname, firm, lname, while the longer constructors take fname,
     * lname, firm.
     */
    public AsyncTaskCommon(Context _context, callback _call, String _fname, String _firm, String _lname, String _mobile, String _email, String _groupId, String _patternId, String _schemeId) {
        this.context = _context;
        this.call = _call;
        this.fname = _fname;
        this.firm = _firm;
        this.lname = _lname;
        this.mobile = _mobile;
        this.email = _email;
        this.groupId = _groupId;
        this.patternId = _patternId;
        this.schemeId = _schemeId;
    }//EditMyProfile

    /**
     * Sets the fourteen values that DA_TransactionRequest passes in this same order; TopupRequest
     * reads only the first eleven, up to city.
     */
    public AsyncTaskCommon(Context _context, callback _call, String _service_id, String _box_id, String _contype, String _offerId, String _languangeId,
                           String _totalconnection, String _fname, String _lname, String _firm, String _pincode, String
                                   _city, String _stateid, String _mobile, String _email) {
        this.context = _context;
        this.call = _call;
        this.service_id = _service_id;
        this.box_id = _box_id;
        this.contype = _contype;
        this.offerId = _offerId;
        this.languangeId = _languangeId;
        this.totalconnection = _totalconnection;
        this.fname = _fname;
        this.lname = _lname;
        this.firm = _firm;
        this.pincode = _pincode;
        this.city = _city;
        this.stateid = _stateid;
        this.mobile = _mobile;
        this.email = _email;
    }

    /**
     * Adds GSTNO, AGE, DOB, MNAME and FIRMADD to the fourteen values above for MemberRegistration,
     * whose builder receives DOB before gstNo and age, unlike the parameter order here.
     */
    public AsyncTaskCommon(Context _context, callback _call, String _service_id, String _box_id, String _contype, String _offerId, String _languangeId,
                           String _totalconnection, String _fname, String _lname, String _firm, String _pincode, String _city, String _stateid,
                           String _mobile, String _email, String GSTNO, String AGE,
                           String DOB, String MNAME, String FIRMADD) {
        this.context = _context;
        this.call = _call;
        this.service_id = _service_id;
        this.box_id = _box_id;
        this.contype = _contype;
        this.offerId = _offerId;
        this.languangeId = _languangeId;
        this.totalconnection = _totalconnection;
        this.fname = _fname;
        this.lname = _lname;
        this.firm = _firm;
        this.pincode = _pincode;
        this.city = _city;
        this.stateid = _stateid;
        this.mobile = _mobile;
        this.email = _email;
        this.gstNo = GSTNO;
        this.age = AGE;
        this.DOB = DOB;
        this.mName = MNAME;
        this.firmAdd = FIRMADD;
    }//Member Registration

    /**
     * Sets the static methodName through the instance, so every other instance sees the new name
     * as well. The dialog is always shown, and the request is built and enqueued on the calling
     * thread before this returns.
     */
    public void onPreExecute(final String methodName) {

        this.methodName = methodName;

        ba = new BasePage();
        BasePage.showProgressDialog(context);
        doInBackground();

    }

    protected void doInBackground() {
        // A String switch compares with equals, so methodName must match a label exactly, case
        // included. A null name throws NullPointerException here, outside the try, and a name with
        // no case leaves resStr holding whatever the previous request built.
        switch (methodName) {
            case "ChangePassword":
                resStr = sRequestClass.getPasswordRequest(data, data1);

                break;
            case "ChangeSMSPin":
                resStr = sRequestClass.ChangesimRequest(data, data1);
                break;
            case "MemberRegistration":
                resStr = sRequestClass.getRegisterRequest(service_id, box_id, contype, offerId, languangeId, totalconnection,
                        fname, lname, firm, pincode, city, stateid, mobile, email, DOB, gstNo, age, mName, firmAdd);
                break;
            case "ComplaintRegister":
                resStr = sRequestClass.getComplaint(data, data1);
                break;
            case "ChangeMobileNo":
                resStr = sRequestClass.getChangeMob(data, data1);
                break;
            case "EditMyProfile":
                resStr = sRequestClass.getEditProfile(fname, firm, lname, mobile, email, groupId,
                        patternId, schemeId);
                break;
            case "MemberVoucherEntry":
                resStr = sRequestClass.getVoucherEntry(fname, firm, lname, mobile, email, groupId);
                break;//Voucher entry
            case "DeleteVoucherEntry":
                resStr = sRequestClass.deleteVoucherEntry(data);
                break;//Delete Voucher entry
            case "OfflineBillPay":
                resStr = sRequestClass.offlinebillpay(fname, firm, lname, mobile, email, groupId, patternId);
                break;
            case "TopupRequest":
                resStr = sRequestClass.getTopupRequest(service_id, box_id, contype, offerId, languangeId, totalconnection

                        , fname, lname, firm, pincode, city);
                break;
            case "PGTransactionFail":

                resStr = sRequestClass.getTrnCancel(data, data1);
                break;
            case "HRTC_ConfirmBook":
                // The HRTC and TY cases share builders and differ only in the literal code passed
                // first: HCBK or HTCL for HRTC, and TYCBK or TYTCL for TY.
                resStr = sRequestClass.getTrnConfirm("HCBK", data);
                break;
            case "HRTC_SeatBlockTimeOut":
                resStr = sRequestClass.getTrnCancel2(data, data1);
                break;

            case "HRTC_TicketStatus":
                resStr = sRequestClass.getticketDetail("HCBK", data);
                break;
            case "TY_TicketStatus":
                resStr = sRequestClass.getticketDetail("TYCBK", data);
                break;
            case "HRTC_TicketCancel":

                resStr = sRequestClass.getConfirmCancel("HTCL", data, data1);
                break;
            case "TY_TicketCancel":

                resStr = sRequestClass.getConfirmCancel("TYTCL", data, data1);
                break;
            case "TopupRequestAction":
                resStr = sRequestClass.getTopupRequestAction(fname, firm, lname, mobile, email);
                break;
            case "DA_TransactionRequest":

                resStr = sRequestClass.getDTHActivation(service_id, box_id, contype, offerId, languangeId, totalconnection,
                        fname, lname, firm, pincode, city, stateid, mobile, email);

                break;

            case "EKO_TransactionRefund":
                resStr = sRequestClass.getRefund("ETREF", data, data1);

                break;
            case "EKO_TransactionInquiry":
                resStr = sRequestClass.getInquiry("ETINQ", data);
                break;
            case "EKO_RecipientHVTEnroll":
                resStr = sRequestClass.getRecipientHVTEnroll("ERHVTE", data, data1);
                break;
            case "ECOM_ProductBuy":
                resStr = sRequestClass.getProductDetail(fname, firm, lname, mobile, email, groupId,
                        patternId, schemeId);
                break;
            // Both click-to-call cases call getBalance and differ only in the literal code they
            // pass.
            case "GetClickToCallCounter":
                resStr = sRequestClass.getBalance("GCTCC");
                break;
            case "ClickToCallRequest":
                resStr = sRequestClass.getBalance("CTCR");
                break;
            case "UB_BillPayment":
                resStr = sRequestClass.getUtilityBillPay("UBBP", fname, firm, lname, mobile, email);
                break;
            case "TY_ConfirmBook":
                resStr = sRequestClass.getTrnConfirm("TYCBK", data);
                break;
        }
        envelope = BasePage.soapRequestdata(resStr, methodName);
        // Final local snapshot of the static envelope: getBody runs later, when Volley sends the
        // request, and without this copy another instance could replace envelope before then.
        final String requestBody = envelope;

        try {
            String URL = CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest jsObjRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d("821", response);
                    // Closing the dialog on arrival, before any check, means an empty body, which
                    // skips all the parsing below, still clears it.
                    BasePage.closeProgressDialog();

                    // Cancels other pending requests tagged TaskCmn_Req, including requests
                    // started by other instances, since they all share the tag.
                    AppController.getInstance().getRequestQueue().cancelAll("TaskCmn_Req");
                    resString = response;
                    if (resString != null) {

                        if (!resString.isEmpty()) {

                            // The substring runs from the first { to the last }, so the text
                            // around the JSON is dropped; with no brace at all, substring(-1, 0)
                            // throws and the catch below takes over.
                            try {
                                // the JSON payload is embedded in the SOAP response
                                JSONObject jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                                Log.d("jsonObject asynctask2", "" + jsonObject);
                                JSONObject object = jsonObject.getJSONObject("MRRESP");
                                stcode = object.getString("STCODE");
                                stmsg = object.getString("STMSG");
                                ResponseString.setStmsg(stmsg);
                                ResponseString.setStcode(stcode);
                                BasePage.closeProgressDialog();
                                // The callback gets STCODE, while the message stays in stmsg and
                                // ResponseString.
                                call.run(stcode);
                            } catch (Exception e) {
                                // A parse failure or an exception thrown by the callback is logged
                                // and the dialog is closed, but no toast is shown.
                                e.printStackTrace();
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                BasePage.closeProgressDialog();
                            }
                        }
                    }
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("821", "Error: " + error.getMessage());
                    // The Volley error goes to Crashlytics before ErrorChecking builds the 821
                    // toast text.
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    BasePage.toastValidationMessage(context, ba.ErrorChecking(context, "821", error), R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    String httpPostBody = requestBody;
                    // The envelope is encoded with the platform default charset, which is UTF-8 on
                    // Android.
                    return httpPostBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // No retry on timeout; a retry could send a non-idempotent request such as a bill
            // payment twice if the first one reached the server.
            RetryPolicy policy = new DefaultRetryPolicy(Constants.connectTimeout, 0, 1f);
            // Constants.connectTimeout is the timeout of the single attempt, and with zero retries
            // the backoff multiplier never takes effect.
            jsObjRequest.setRetryPolicy(policy);

            AppController.getInstance().addToRequestQueue(jsObjRequest, "TaskCmn_Req");
        } catch (Exception e) {
            // A failure while building or enqueuing the request closes the dialog and is logged,
            // with neither a callback nor a toast.
            BasePage.closeProgressDialog();
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
