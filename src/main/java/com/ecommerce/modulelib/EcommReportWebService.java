/*
 * Fetches the report for one order (id and date) and turns the reply into ProductGeSe entries. A
 * caller builds the object with a context, callback, order id and date, then calls onPreExecute
 * with the service method name. That resets the shared list and runs doInBackground on the same
 * thread, which builds an envelope and queues a Volley POST tagged "MList_Req". When the reply
 * arrives, the listener pulls the JSON out of it and fills the static mlistArray. It stores STCODE
 * (and STMSG on failure) in ResponseString before invoking the callback. Most state is static, so
 * the values come from the most recent constructor and onPreExecute call.
 */
package com.ecommerce.modulelib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.ecommerce.modulelib.EcommBeans.ProductGeSe;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EcommReportWebService {
    /**
     * Static, so these are shared by every instance; envelope is read again in getBody when Volley
     * actually sends the request.
     */
    public static String envelope, methodName, resStr, stcode;
    private Context context;
    callback callback;
    public static String resString = "",order_id,order_date;
    JSONObject object;
    /**
     * Static result list that other screens read after the callback fires; it is replaced, not
     * cleared, on each onPreExecute.
     */
    public static ArrayList<ProductGeSe> mlistArray;
    public ProductGeSe mlistSetterGetter;
    JSONObject jsonObject;
    Object objectType;
    DatabaseHelper db;
    BasePage ba;

    /**
     * order_id and order_date are static, so assigning them here through this changes them for all
     * instances.
     */
    public EcommReportWebService(Context con, callback resultCallback, String orderid, String date) {
        this.context = con;
        this.callback = resultCallback;
        this.order_id=orderid;
        this.order_date=date;
    }

    /**
     * Must be called once after construction to start the request; it allocates the helper objects
     * and a fresh result list before delegating to doInBackground.
     */
    public void onPreExecute(String getMethod) {
        methodName = getMethod;
        db = new DatabaseHelper(context);
        ba = new BasePage();
        // A new list is created on every call, so entries from an earlier report never mix with
        // this one.
        mlistArray = new ArrayList<>();
        doInBackground();

    }

    /**
     * Runs synchronously on the caller's thread despite its name; only the network call itself is
     * asynchronous through the Volley queue.
     */
    protected void doInBackground() {
        resStr = sRequestClass.getOrderReport(order_id,order_date);
        // The order payload from sRequestClass is wrapped with the method name, and the result is
        // what getBody sends.
        envelope = BasePage.soapRequestdata(resStr, methodName);
        try {
            String URL = CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("472", response);
                    // Cancels any other queued request with the same tag so that only this reply
                    // is processed.
                    AppController.getInstance().getRequestQueue().cancelAll("MList_Req");
                    resString = response;
                    if (resString != null && !resString.isEmpty()) {
                        try {
                            // Keeps the text from the first "{" to the last "}" so that any
                            // wrapper around the JSON is dropped; for example,
                            // "<r>{\"MRRESP\":{...}}</r>" becomes "{\"MRRESP\":{...}}". If there
                            // is no brace, substring throws and the catch below handles it.
                            jsonObject = new JSONObject(resString.substring(resString.indexOf("{"),
                                    resString.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);
                            object = jsonObject.getJSONObject("MRRESP");
                            String stcode = object.getString("STCODE");
                            ResponseString.setStcode(stcode);
                            // STMSG holds either a list of orders or a single order
                            objectType = object.get("STMSG");
                            // Order rows are parsed only when the status is "0"; any other code
                            // leaves the list empty and keeps STMSG as a message.
                            if (stcode.equals("0")) {
                                if (objectType instanceof JSONArray) {
                                    JSONArray jsonArray = object.getJSONArray("STMSG");
                                    // An empty array adds nothing, but the callback below still
                                    // runs with "0".
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject orderJson = jsonArray.getJSONObject(j);
                                        mlistSetterGetter = new ProductGeSe();
                                        mlistSetterGetter.setOrderId(orderJson.getString("ORDID"));
                                        mlistSetterGetter.setOrderDate(orderJson.getString("ORDDATE"));
                                        mlistSetterGetter.setProduct_name(orderJson.getString("PRONM"));
                                        mlistSetterGetter.setProduct_mrp(orderJson.getString("MRP"));
                                        mlistSetterGetter.setProduct_dealer_price(orderJson.getString("DLRPRC"));
                                        mlistSetterGetter.setProduct_shipping_charge(orderJson.getString("SHPCHG"));
                                        mlistSetterGetter.setQuantity(orderJson.getString("QTY"));
                                        mlistSetterGetter.setTotalAmount(orderJson.getString("TAMT"));
                                        mlistSetterGetter.setProduct_discount(orderJson.getString("DISC"));
                                        mlistSetterGetter.setStatus(orderJson.getString("STATUS"));
                                        // A getString call on a missing key throws before this
                                        // add, so rows already added stay in the list while the
                                        // callback is skipped.
                                        mlistArray.add(mlistSetterGetter);
                                    }
                                }else if (objectType instanceof JSONObject) {
                                    JSONObject orderJson = object.getJSONObject("STMSG");

                                        mlistSetterGetter = new ProductGeSe();
                                        mlistSetterGetter.setOrderId(orderJson.getString("ORDID"));
                                        mlistSetterGetter.setOrderDate(orderJson.getString("ORDDATE"));
                                        mlistSetterGetter.setProduct_name(orderJson.getString("PRONM"));
                                        mlistSetterGetter.setProduct_mrp(orderJson.getString("MRP"));
                                        mlistSetterGetter.setProduct_dealer_price(orderJson.getString("DLRPRC"));
                                        mlistSetterGetter.setProduct_shipping_charge(orderJson.getString("SHPCHG"));
                                        mlistSetterGetter.setQuantity(orderJson.getString("QTY"));
                                        mlistSetterGetter.setTotalAmount(orderJson.getString("TAMT"));
                                        mlistSetterGetter.setProduct_discount(orderJson.getString("DISC"));
                                        mlistSetterGetter.setStatus(orderJson.getString("STATUS"));
                                        mlistArray.add(mlistSetterGetter);

                                }
                            } else {
                                // On failure STMSG is a text message, which callers show to the
                                // user.
                                ResponseString.setStmsg(object.getString("STMSG"));
                            }
                            // Runs for every status code once parsing succeeds, after mlistArray
                            // and ResponseString have been filled, so the callback can read both.
                            callback.run(object.getString("STCODE"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context, "472  " +
                                    context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);

                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or server errors never reach the callback; the progress dialog is
                    // closed and ErrorChecking turns the error into a message.
                    VolleyLog.d("472", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    BasePage.toastValidationMessage(context, BasePage.ErrorChecking(context, "472", error), com.norvalia.R.drawable.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Sends the shared envelope as the raw request body, encoded with the platform
                    // default charset.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // Marks the body as a SOAP 1.2 envelope rather than form data.
                    return "application/soap+xml";
                }
            };
            // Uses the configured timeout with one retry and a backoff multiplier of 1.0, so the
            // retry gets the same timeout.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout,
                    1, 1.0f));
            // Uses the same tag as the cancelAll call in onResponse.
            AppController.getInstance().addToRequestQueue(stringRequest, "MList_Req");


        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }
}
