/*
 * Fetches the DTH offer list for a service id, box type and connection type from the SOAP endpoint
 * and hands it to a DTHofferCallback. onPreExecute stores the method name, resets the shared
 * static list, shows the progress dialog and calls doInBackground. doInBackground builds the
 * request string and envelope, then webServiceCalling queues a Volley POST. The response listener
 * extracts the JSON from the reply, fills activationArray and calls the callback; on a parse
 * failure or network error the listeners close the dialog and show a 601 toast instead.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.DTHOffer;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.DTHofferCallback;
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

public class AsyncDTHOfferList {
    Context context;
    BasePage ba;
    String envelope, methodName, stcode;
    String resStr, service_id = "", boxType = "", con_type = "";
    String resString = "";

    DTHofferCallback call;
    JSONObject jsonObject, object;
    Object objectType;

    /**
     * Scratch reference only; every offer gets its own new DTHOffer before it is added.
     */
    DTHOffer activationDetail;
    /**
     * Static, so all instances share it; onPreExecute replaces it on each call and the callback
     * receives this list object itself.
     */
    public static ArrayList<DTHOffer> activationArray;

    public AsyncDTHOfferList(Context context, DTHofferCallback call, String service_id, String boxType, String con_type) {
        this.context = context;
        this.call = call;
        this.service_id = service_id;
        this.boxType = boxType;
        this.con_type = con_type;
    }

    /**
     * Entry point: it sets methodName, which doInBackground needs for the envelope, and creates
     * the list the response listener appends to, so it must run before doInBackground.
     */
    public void onPreExecute(String methodName) {
        this.methodName = methodName;
        ba = new BasePage();
        activationArray = new ArrayList<>();
        BasePage.showProgressDialog(context);
        doInBackground();
    }

    /**
     * Runs synchronously on the caller's thread; only the network exchange happens later, through
     * the Volley queue.
     */
    protected void doInBackground() {
        resStr = sRequestClass.getDTHOffer(service_id, boxType, con_type);
        envelope = BasePage.soapRequestdata(resStr, methodName);
        try {
            webServiceCalling();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void webServiceCalling() throws Exception {
        try {

            String URL = CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest postReq = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {

                            Log.d("601", response);

                        // Cancels any other request still queued under the DTHOffer_Req tag, so an
                        // older queued offer request can't deliver a second result.
                        AppController.getInstance().getRequestQueue().cancelAll("DTHOffer_Req");

                        resString = response;
                        // An empty response closes the progress dialog and shows the 601 error
                        // toast without calling the callback.
                        if (resString == null || resString.isEmpty()) {
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context,"601  "+context.getResources().getString(R.string.error_occured), R.drawable.error);
                            return;
                        }
                        try {
                            // The reply is SOAP text with JSON inside; the substring runs from the
                            // first '{' to the last '}' inclusive, so <r>{"MRRESP":{...}}</r>
                            // yields {"MRRESP":{...}}. With no brace, indexOf gives -1, substring
                            // throws and the catch below shows the toast.
                            jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);
                            object = jsonObject.getJSONObject("MRRESP");

                            String stcode = object.getString("STCODE");
                            // Published before branching, so callers can read the status code from
                            // ResponseString whatever its value.
                            ResponseString.setStcode(stcode);
                            // Only code 0 fills the list; any other code leaves it empty and
                            // stores STMSG as the message for the caller.
                            if (stcode.equals("0")) {

                                objectType = object.get("STMSG");

                                activationDetail = new DTHOffer();

                                activationDetail.setOfferId("");
                                activationDetail.setOfferName("Select");
                                activationDetail.setOfferAmount("");
                                activationDetail.setOfferDisc("");

                                // In the success case a "Select" placeholder with empty id, amount
                                // and description goes first, so a reply with 3 offers gives 4
                                // entries.
                                activationArray.add(activationDetail);


                                // STMSG may be an array or a single object; both branches map OID,
                                // ONM, AMT and RTD the same way, and a missing key makes getString
                                // throw into the catch.
                                if (objectType instanceof JSONArray) {
                                    JSONArray jsonArray = object.getJSONArray("STMSG");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        final JSONObject activationObj = jsonArray.getJSONObject(i);


                                        activationDetail = new DTHOffer();

                                        activationDetail.setOfferId(activationObj.getString("OID"));
                                        activationDetail.setOfferName(activationObj.getString("ONM"));
                                        activationDetail.setOfferAmount(activationObj.getString("AMT"));
                                        activationDetail.setOfferDisc(activationObj.getString("RTD"));

                                        activationArray.add(activationDetail);

                                    }
                                } else {

                                    JSONObject activationObj = object.getJSONObject("STMSG");

                                    activationDetail = new DTHOffer();

                                    activationDetail.setOfferId(activationObj.getString("OID"));
                                    activationDetail.setOfferName(activationObj.getString("ONM"));
                                    activationDetail.setOfferAmount(activationObj.getString("AMT"));
                                    activationDetail.setOfferDisc(activationObj.getString("RTD"));

                                    activationArray.add(activationDetail);

                                }
                            } else {
                                ResponseString.setStmsg(object.getString("STMSG"));
                            }


                            // The callback runs before the dialog closes.
                            call.run(activationArray);
                            BasePage.closeProgressDialog();
                        }catch (Exception e) {
                            // Parse and mapping failures end here, as does an exception thrown by
                            // the callback; the dialog is then closed here instead.
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context,"601  "+context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d("601", "Error: " + error.getMessage());
                            Crashlytics.logException(error);
                            BasePage.closeProgressDialog();
                            // ErrorChecking turns the Volley error into the toast text, given 601
                            // as the code.
                            String s = BasePage.ErrorChecking(context,"601",error);
                            BasePage.toastValidationMessage(context, s, R.drawable.error);
                        }
                    }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Reads the envelope field when Volley builds the body, not a copy taken
                    // earlier; String.getBytes uses the platform default charset, UTF-8 on
                    // Android.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

    };


            // Volley reads the timeout in milliseconds; one retry with backoff multiplier 1
            // doubles the timeout for the retry, e.g. 30000 ms becomes 60000 ms, and the POST may
            // reach the server twice.
            postReq.setRetryPolicy(new DefaultRetryPolicy(
                    Constants.connectTimeout,
                    1,
                    1));

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(postReq, "DTHOffer_Req");
        } catch (Exception e) {
            // Only logs: if building or queuing the request throws, the progress dialog stays open
            // and the callback never runs.
            e.printStackTrace();
            Crashlytics.logException(e);

        }
    }


}
