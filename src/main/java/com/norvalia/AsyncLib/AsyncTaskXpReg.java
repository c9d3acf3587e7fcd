/*
 * Sends an XPC request carrying personal details, document values, address, bank details and a
 * loan amount to the OtherService SOAP endpoint, then passes the returned status code to a
 * callback. The constructor copies every input into fields, most of them static. onPreExecute
 * shows a progress dialog and runs doInBackground, which escapes values into an MRREQ XML string,
 * wraps it in a SOAP envelope and queues a Volley POST. The response listener stores MRRESP.STCODE
 * and STMSG in ResponseString, closes the dialog and calls back with the code. Because inputs and
 * the envelope are static, a second instance overwrites the first one's values.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.callbackxp;
import com.norvalia.R;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

public class AsyncTaskXpReg {

    BasePage basePage;
    private Context context;
    /**
     * state and loanamt are the only instance fields among the request values; both are appended
     * as numbers with no escaping.
     */
    public int state;
    public double loanamt;
    public static String resStr, resString, envelope, methodName, stcode, stmsg, mobileno, smspwd, totalconnection,
            fname, lname, midname1, groupId, pincode, service_id, box_id, patternId, schemeId, offerId, data1, data,
            languangeId, emailId, contype, cityname, stateid;

    callbackxp call;

    public static String mobile, dob, email, panno, aadharno, rdSelectedReq1, addres1, addres2, land, city, pinno,
            resinc, bkname, bkhoname, accno, ifsc, branch, pdc1, pdc2;
    public static String upselectedFT, upselectedF, panselectedFT, panselectedF, aafrselectedFT, aafrselectedF,
            aabrselectedFT, aabrselectedF, rbSelectedReq1;

    /**
     * Only stores values; the mobile number and SMS password sent with the request are read from
     * ResponseString when the XML is built.
     */
    public AsyncTaskXpReg(Context ctx, callbackxp call1,
                          String fname2, String lname2, String midname12, String panno2,
                          String aadharno2, String email2, String mobile2, String rdSelectedReq2,
                          String dob1, String upselectedFT2, String upselectedF2, String panselectedFT2,
                          String panselectedF2, String aafrselectedFT2, String aafrselectedF2, String aabrselectedFT2,
                          String aabrselectedF2, String rbSelectedReq12, String addres12, String addres22, String land2,
                          String city2, String pinno2, int state2, String resinc2, String bkname2, String bkhoname2,
                          String accno2, String ifsc2, String branch2, String pdc12, String pdc22, double loanamt1) {
        context = ctx;
        fname =fname2;
        lname =lname2;
        midname1 =midname12;
        panno =panno2;
        aadharno =aadharno2;
        email =email2;
        mobile =mobile2;
        rdSelectedReq1 =rdSelectedReq2;
        dob =dob1;

        call = call1;

        upselectedFT =upselectedFT2 ;
        upselectedF =upselectedF2 ;
        panselectedFT =panselectedFT2 ;
        panselectedF =panselectedF2 ;
        aafrselectedFT =aafrselectedFT2 ;
        aafrselectedF =aafrselectedF2 ;
        aabrselectedFT =aabrselectedFT2 ;
        aabrselectedF =aabrselectedF2 ;
        rbSelectedReq1 =rbSelectedReq12 ;

        addres1 =addres12;
        addres2 =addres22 ;
        land =land2 ;
        city =city2 ;
        pinno =pinno2 ;
        state =state2 ;
        resinc =resinc2 ;

        bkname =bkname2 ;
        bkhoname =bkhoname2 ;
        accno =accno2 ;
        ifsc =ifsc2 ;
        branch =branch2 ;
        pdc1 =pdc12 ;
        pdc2 =pdc22 ;

        loanamt = loanamt1;

    }

    /**
     * Starts the request; it returns once the request is queued, before any reply arrives.
     */
    public void onPreExecute(String webMethName) {
        methodName = webMethName;
        basePage = new BasePage();
        BasePage.showProgressDialog(context);
        doInBackground();
    }

    /**
     * htmlEncode replaces &, <, >, double quotes and apostrophes with entities, so user text
     * cannot break the XML: "A&B" becomes "A&amp;B". A null stays null and is later concatenated
     * as the text "null".
     */
    private static String xmlEscape(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    protected void doInBackground() {

        // Each value that is trimmed must be non-null: trim on null throws NullPointerException
        // here, before the try block, so it leaves onPreExecute with the progress dialog still
        // showing. Values from rbSelectedReq1 on are not trimmed, and loanamt is written in
        // Double.toString form, so 25000 becomes 25000.0.
        resStr = "<MRREQ><REQTYPE>XPC</REQTYPE><MOBILENO>" + xmlEscape(ResponseString.getMobno().trim()) + "</MOBILENO><SMSPWD>" + xmlEscape(ResponseString.getSmspwd().trim()) +
                "</SMSPWD><FNAME>" + xmlEscape(fname.trim()) +
                "</FNAME><MNAME>" + xmlEscape(midname1.trim()) + "</MNAME><LNAME>" + xmlEscape(lname.trim()) + "</LNAME><DOB>" + xmlEscape(dob.trim()) + "</DOB><GNDR>" +xmlEscape(rdSelectedReq1.trim()) +
                "</GNDR> <PANNO>"+ xmlEscape(panno.trim()) +"</PANNO><ADHRNO>"+xmlEscape(aadharno.trim())+"</ADHRNO>"+
                "<EMAIL>"+ xmlEscape(email.trim())+"</EMAIL><CONO>"+xmlEscape(mobile.trim())+"</CONO>"+
                "<CUP>"+xmlEscape(upselectedF.trim())+"</CUP>"+"<CUT>"+xmlEscape(upselectedFT.trim())+"</CUT>"+"<PI>"+xmlEscape(panselectedF.trim())+"</PI>"+
                "<PT>"+xmlEscape(panselectedFT.trim())+"</PT>"+
                "<AFI>"+xmlEscape(aafrselectedF.trim())+"</AFI>"+"<AFT>"+xmlEscape(aafrselectedFT.trim())+"</AFT>"+"<ABT>"+xmlEscape(aabrselectedFT.trim())+"</ABT>"+
                "<ABI>"+xmlEscape(aabrselectedF.trim())+"</ABI>"+
                "<RESTATUS>"+xmlEscape(rbSelectedReq1)+"</RESTATUS>" +
                "<ADDR1>"+xmlEscape(addres1)+"</ADDR1>" +
                "<ADDR2>"+xmlEscape(addres2)+"</ADDR2>" +
                "<LANDMARK>"+xmlEscape(land)+"</LANDMARK>" +
                "<CITY>"+xmlEscape(city)+"</CITY>" +"<PINCODE>"+xmlEscape(pinno)+"</PINCODE>" +
                "<STATE>"+state+"</STATE>"+
                "<RESINCE>"+xmlEscape(resinc)+"</RESINCE>"+
                "<BANKNAME>"+xmlEscape(bkname)+"</BANKNAME>"+
                "<ACCNAME>"+xmlEscape(bkhoname)+"</ACCNAME>"+"<ACCNO>"+xmlEscape(accno)+"</ACCNO>"+"<IFSC>"+xmlEscape(ifsc)+"</IFSC>"+
                "<BRANCH>"+xmlEscape(branch)+"</BRANCH>"+
                "<PDC1>"+xmlEscape(pdc1)+"</PDC1>"+
                "<PDC2>"+xmlEscape(pdc2)+"</PDC2>"+"<LOANAMT>"+loanamt+"</LOANAMT></MRREQ>";

        // Wraps the XML in a SOAP envelope for the operation named in onPreExecute.
        envelope = BasePage.soapRequestdata(resStr,methodName);

        try {
            String URL1 = CommonSettingGeSe.getURL();
            // The path is appended directly, so the base URL from CommonSettingGeSe needs a
            // trailing slash.
            String URL = URL1+"OtherService.asmx";

            StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                    URL,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.d("821", response);
                            // Cancels other queued requests under the shared "TaskCmn_Req" tag
                            // once this reply arrives.
                            AppController.getInstance().getRequestQueue().cancelAll("TaskCmn_Req");
                            resString = response;
                            // A null or empty body matches neither check, so there is no callback
                            // and no toast, and the progress dialog stays open.
                            if (resString != null) {
                                if(!resString.isEmpty()){
                                    try {
                                        // Parses only the text from the first "{" to the last "}",
                                        // which extracts JSON wrapped in other text. A body
                                        // without "{" makes substring throw, and the catch handles
                                        // it.
                                        JSONObject jsonObject = new JSONObject(resString.substring(resString
                                                .indexOf("{"), resString.lastIndexOf("}") + 1));
                                        Log.d("jsonObject asynctask2", jsonObject + "");
                                        JSONObject object = jsonObject.getJSONObject("MRRESP");

                                        // STCODE and STMSG are both required; a missing key throws
                                        // JSONException and the callback is skipped.
                                        stcode = object.getString("STCODE");
                                        stmsg = object.getString("STMSG");

                                        ResponseString.setStmsg(stmsg);
                                        ResponseString.setStcode(stcode);

                                        BasePage.closeProgressDialog();
                                        // The callback gets the code whatever its value; the
                                        // message is left in ResponseString for the caller.
                                        call.run(stcode);
                                    } catch (Exception e) {
                                        // Any parse failure closes the dialog and shows the 821
                                        // error toast instead of calling back.
                                        e.printStackTrace();
                                        e.printStackTrace();
                                        Crashlytics.logException(e);
                                        BasePage.closeProgressDialog();
                                        BasePage.toastValidationMessage(context,"821  " +
                                                context.getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                }
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP failure: the error is logged, the dialog closed and the
                    // ErrorChecking message shown; no callback is made.
                    VolleyLog.d("821", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    BasePage.toastValidationMessage(context, BasePage.ErrorChecking(context, "821", error), R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Reads the static envelope when Volley asks for the body, so it sends
                    // whatever envelope holds at that moment.
                    return envelope.getBytes();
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

            AppController.getInstance().addToRequestQueue(jsonObjReq, "TaskCmn_Req");

        } catch (Exception e) {
            // Only errors from building or queueing the request reach here, and the progress
            // dialog stays open on this path.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
