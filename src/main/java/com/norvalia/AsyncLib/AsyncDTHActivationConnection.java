/*
 * Fetches the box types, connection types and languages for one service from a SOAP endpoint and
 * turns them into three lists, each starting with a Select entry. Callers start with onPreExecute
 * and the SOAP method name. It resets the three static lists, shows a progress dialog and runs
 * doInBackground, which builds the envelope and queues a Volley POST. The response listener cuts
 * the JSON out of the SOAP text, checks MRRESP.STCODE, fills the lists, closes the dialog and
 * passes the language list to the callback. Parse errors, empty bodies and network errors close
 * the dialog and show an error toast without calling back.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ActivationDetails;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.DTHConnectionCallback;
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

public class AsyncDTHActivationConnection {

    /**
     * resStr holds the request payload from sRequestClass and resString the raw response text.
     * envelope, below, holds the SOAP text sent as the body.
     */
    String resString = "", resStr, stcode, methodName;
    JSONObject jsonObject, object;
    Context context;

    BasePage ba;
    DTHConnectionCallback call;
    /**
     * These hold the raw values of the BTL, CTL and LGL keys. They are typed Object because each
     * key may arrive as a JSONArray or as a single JSONObject.
     */
    Object objectBTL, objectCTL, objectLGL;
    ActivationDetails activationDetail;
    String service_id;

    /**
     * These are static, so all instances share them. Each onPreExecute replaces all three with new
     * empty lists, so a later request discards what an earlier one filled.
     */
    public static ArrayList<ActivationDetails> bglArray;

    public static ArrayList<ActivationDetails> ctlArray;

    public static ArrayList<ActivationDetails> lglArray;

    String envelope;

    /**
     * Only stores the arguments; nothing is sent until onPreExecute is called.
     */
    public AsyncDTHActivationConnection(Context context, DTHConnectionCallback call, String serviceId) {

        this.context = context;
        this.call = call;
        this.service_id = serviceId;
    }

    /**
     * This must be the first call: it sets methodName, which doInBackground needs to build the
     * envelope, and creates the lists before the listener adds to them. Despite the names, both
     * steps run on the calling thread, and only the network call runs asynchronously through
     * Volley.
     */
    public void onPreExecute(String methodName) {
        this.methodName = methodName;
        ba = new BasePage();

        bglArray = new ArrayList<ActivationDetails>();
        ctlArray = new ArrayList<ActivationDetails>();
        lglArray = new ArrayList<ActivationDetails>();
        // The dialog stays up until a listener closes it; every path through both listeners below
        // calls closeProgressDialog.
        BasePage.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {
        resStr = sRequestClass.getActivationDetail(service_id);
        // soapRequestdata wraps the payload for methodName. The result is kept in a field so
        // getBody can send it unchanged when Volley asks for the body.
        envelope = BasePage.soapRequestdata(resStr, methodName);

        try {
            webServiceCalling();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void webServiceCalling() throws Exception {
        try {
            // The base URL is joined to service.asmx with no separator, so it has to end in a
            // slash; a base ending in /api/ gives /api/service.asmx.
            String URL = CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest strReq = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.d("401", response);
                            // Cancels any other queued request carrying the same tag, so an
                            // earlier or repeated call does not deliver a second response after
                            // this one.
                            AppController.getInstance().getRequestQueue().cancelAll("DTHActivation_Req");
                            resString = response;
                            if (resString != null && !resString.isEmpty()) {
                                // The JSON runs from the first { to the last }, so a body like
                                // <Result>{"MRRESP":{...}}</Result> yields {"MRRESP":{...}}. With
                                // no { present, substring gets -1 and throws, and the generic
                                // catch below shows the error toast.
                                try {
                                    // Extract the JSON part from the SOAP response
                                    jsonObject = new JSONObject(resString.substring(resString.indexOf("{"),
                                            resString.lastIndexOf("}") + 1));
                                    Log.d("jsonObject  group2", "" + jsonObject);

                                    object = jsonObject.getJSONObject("MRRESP");

                                    String stcode = object.getString("STCODE");
                                    // Stored before the branch, so it holds this response's code
                                    // on both the success and the failure path.
                                    ResponseString.setStcode(stcode);

                                    // Only "0" counts as success. Any other code stores STMSG as
                                    // the message and leaves all three lists empty.
                                    if (stcode.equals("0")) {
                                        JSONObject objectTemp = object.getJSONObject("STMSG");

                                        // The server may send BTL as an array for several box
                                        // types or as a single object for one; the instanceof
                                        // check picks the matching reader.
                                        objectBTL = objectTemp.get("BTL");

                                        // ADD Default Data At First Position
                                        activationDetail = new ActivationDetails();
                                        // The empty id marks the placeholder, so index 0 carries
                                        // no real id. With a BTL array of two entries, bglArray
                                        // ends with three items.
                                        activationDetail.setBoxTypeId("");
                                        activationDetail.setBoxTypeName("Select");
                                        bglArray.add(activationDetail);

                                        if (objectBTL instanceof JSONArray) {
                                            JSONArray jsonBTL = objectTemp.getJSONArray("BTL");

                                            for (int i = 0; i < jsonBTL.length(); i++) {
                                                JSONObject jsonBTLChildObject = jsonBTL.getJSONObject(i);

                                                activationDetail = new ActivationDetails();

                                                activationDetail.setBoxTypeId(jsonBTLChildObject.getString("BTID"));
                                                activationDetail.setBoxTypeName(jsonBTLChildObject.getString("BTNM"));
                                                bglArray.add(activationDetail);
                                            }
                                        } else {

                                            // If BTL is neither an array nor an object,
                                            // getJSONObject throws JSONException and control goes
                                            // to the JSON catch below.
                                            JSONObject jsonBTLChildObject = objectTemp.getJSONObject("BTL");

                                            activationDetail = new ActivationDetails();

                                            activationDetail.setBoxTypeId(jsonBTLChildObject.getString("BTID"));
                                            activationDetail.setBoxTypeName(jsonBTLChildObject.getString("BTNM"));
                                            bglArray.add(activationDetail);
                                        }

                                        // CTL and then LGL follow the same pattern as BTL: first a
                                        // Select entry with an empty id, then one entry per array
                                        // element, or one for a single object.
                                        objectCTL = objectTemp.get("CTL");
                                        activationDetail = new ActivationDetails();
                                        activationDetail.setConnectionId("");
                                        activationDetail.setConnectionName("Select");
                                        ctlArray.add(activationDetail);

                                        if (objectCTL instanceof JSONArray) {
                                            JSONArray jsonCTL = objectTemp.getJSONArray("CTL");

                                            for (int i = 0; i < jsonCTL.length(); i++) {
                                                JSONObject jsonCTLChildObject = jsonCTL.getJSONObject(i);

                                                activationDetail = new ActivationDetails();
                                                activationDetail.setConnectionId(jsonCTLChildObject.getString("CTID"));
                                                activationDetail.setConnectionName(jsonCTLChildObject.getString("CTNM"));
                                                ctlArray.add(activationDetail);
                                            }
                                        } else {
                                            JSONObject jsonCTLChildObject = objectTemp.getJSONObject("CTL");

                                            activationDetail = new ActivationDetails();
                                            activationDetail.setConnectionId(jsonCTLChildObject.getString("CTID"));
                                            activationDetail.setConnectionName(jsonCTLChildObject.getString("CTNM"));
                                            ctlArray.add(activationDetail);
                                        }

                                        objectLGL = objectTemp.get("LGL");
                                        activationDetail = new ActivationDetails();
                                        activationDetail.setLanguangeId("");
                                        activationDetail.setLanguangeName("Select");
                                        lglArray.add(activationDetail);

                                        if (objectLGL instanceof JSONArray) {
                                            JSONArray jsonLGL = objectTemp.getJSONArray("LGL");

                                            for (int i = 0; i < jsonLGL.length(); i++) {
                                                JSONObject jsonLGLChildObject = jsonLGL.getJSONObject(i);

                                                activationDetail = new ActivationDetails();
                                                activationDetail.setLanguangeId(jsonLGLChildObject.getString("LID"));
                                                activationDetail.setLanguangeName(jsonLGLChildObject.getString("LNM"));
                                                lglArray.add(activationDetail);
                                            }
                                        } else {
                                            JSONObject jsonLGLChildObject = objectTemp.getJSONObject("LGL");

                                            activationDetail = new ActivationDetails();
                                            activationDetail.setLanguangeId(jsonLGLChildObject.getString("LID"));
                                            activationDetail.setLanguangeName(jsonLGLChildObject.getString("LNM"));
                                            lglArray.add(activationDetail);
                                        }
                                    } else {
                                        ResponseString.setStmsg(object.getString("STMSG"));
                                    }
                                    // This runs after both status branches, so the callback also
                                    // fires for a non-zero code and receives an empty language
                                    // list. The code stored in ResponseString tells the two cases
                                    // apart.
                                    BasePage.closeProgressDialog();
                                    call.run(lglArray);

                                } catch (JSONException e) {
                                    // Any missing MRRESP, STCODE, STMSG or list key, or a missing
                                    // field in a list entry, ends here, and the callback is not
                                    // run.
                                    e.printStackTrace();
                                    Crashlytics.logException(e);

                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(context, "401  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                } catch (Exception e) {
                                    Crashlytics.logException(e);
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(context, "401  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            } else {
                                // A null or empty body counts as an error and never reaches the
                                // callback.
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(context, "401  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("401", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();

                    // ErrorChecking builds the toast text from the Volley error, using the same
                    // 401 tag as the other messages; the callback is not run on a network failure.
                    String strError = BasePage.ErrorChecking(context, "401", error);
                    BasePage.toastValidationMessage(context, strError, R.drawable.error);
                }
            }
            ) {

                @Override
                public String getBodyContentType() {
                    // The body is sent under the SOAP 1.2 media type and is the prepared envelope,
                    // not form parameters.
                    return "application/soap+xml";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    String envelopestr = envelope;
                    // getBytes without a charset encodes the envelope in the platform's default
                    // charset.
                    return envelopestr.getBytes();
                }
            };

            // Adding request to request queue
            strReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The timeout comes from Constants, with Volley's default retry count and backoff
            // multiplier. The tag lets the response listener cancel duplicates.
            AppController.getInstance().addToRequestQueue(strReq, "DTHActivation_Req");

        } catch (Exception ex) {
            // Only failures while building or queueing the request reach this catch. They are
            // logged, and the dialog and callback are left as they are.
            ex.printStackTrace();
            Crashlytics.logException(ex);

        }
    }
}
