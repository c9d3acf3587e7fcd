/*
 * Looks up the status of a transaction through a SOAP service and passes the resulting records to
 * a TrnStatusCallback. The constructor stores the request values and the JSON keys for reading
 * each record, mostly into static fields, so all instances share them. The caller must call
 * onPreExecute, which resets the shared result list, shows the progress dialog and runs
 * doInBackground. doInBackground queues a Volley POST tagged "TrnStatus_Req". Its response
 * listener takes the JSON embedded in the reply, reads MRRESP and, when STCODE is "0", turns STMSG
 * into TrnReportStatusGeSe entries before invoking the callback.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.TrnStatusCallback;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public 	class AsynctaskTrnStatus
{
	BasePage ba;
	public static String methodName;
	/**
	 * Holds the raw text of the last response; the listener overwrites it on each reply.
	 */
	public static String resString="";
	private Context context;
	public static String trnno;
	public static String custMob;
	/**
	 * The *Tag fields are caller-supplied key names used to read each STMSG record, so the same
	 * parser serves different response layouts.
	 */
	public static String trnnoTag;
	public static String trndateTag;
	public static String custMobTag;
	public static String amountTag;
	public static String statusTextTag;
	public static String serviceTag;
	public static String resStr;
	public static String serviceIdTag;
	public static String serviceTypeTag;
	public static String oprIdTag;
	TrnStatusCallback call;


	/**
	 * Overwritten for every record parsed, so after the loop they hold the values of the last
	 * record only.
	 */
	public static String trnnoFetch;
	public static String trndateFetch;
	public static String custMobFetch;
	public static String amountFetch;
	public static String statusTextFetch;
	public static String serviceIdFetch;
	public static String serviceTypeFetch;
	public static String oprIdFetch;


	/**
	 * Unlike the other keys, the operator image key is fixed rather than passed in.
	 */
	public static String OprImageTag="OPRI";
	public static String OprImageFetch;

	/**
	 * Drawable name built from a service-type prefix plus the OPRI value, or the fallback
	 * "imagenotavailable".
	 */
	public static String edited_serviceid;
	public static String id;

	public static String envelope;

	public TrnReportStatusGeSe reportSetterGetter;
	/**
	 * Shared list handed to the callback; onPreExecute replaces it with a new empty list before
	 * each lookup.
	 */
	public static ArrayList<TrnReportStatusGeSe> trnreportArray;
	public static String stcode;
	JSONObject jsonObject;
	JSONObject object;
	Object objectType;


	/**
	 * Most targets here are static, so assigning through this sets values shared by every
	 * instance, and the most recent construction wins.
	 */
	public AsynctaskTrnStatus(Context contxt, TrnStatusCallback callback, String trnno1, String custMob1, String trnnoTag1,
							  String trndateTag1, String custMobTag1, String amountTag1, String statusTextTag1,
							  String serviceTag1, String serviceIdTag1, String serviceTypeTag1, String oprIdTag1) {
		this.context=contxt;
		this.trnno=trnno1;
		this.custMob=custMob1;
		this.trnnoTag=trnnoTag1;
		this.trndateTag=trndateTag1;
		this.custMobTag=custMobTag1;
		this.amountTag=amountTag1;
		this.statusTextTag=statusTextTag1;
		this.serviceTag=serviceTag1;
		this.call=callback;
		this.serviceIdTag=serviceIdTag1;
		this.serviceTypeTag=serviceTypeTag1;
		this.oprIdTag=oprIdTag1;
	}



	public void onPreExecute(String method) {

		// Stored for doInBackground, which passes it to BasePage.soapRequestdata to name the SOAP
		// method in the envelope.
		methodName=method;
		ba = new BasePage();

		trnreportArray = new ArrayList<TrnReportStatusGeSe>();
		trnreportArray.clear();
		// Every path after this (success, empty response, parse failure, network error) closes
		// the dialog.
		BasePage.showProgressDialog(context);

		// Runs on the calling thread; only the network round trip is asynchronous, through the
		// Volley queue.
		doInBackground();
	}

	protected void doInBackground()
	{
		// The request payload comes from the stored transaction number and mobile number, then
		// gets wrapped into a SOAP envelope.
		resStr = sRequestClass.getTransactionStatus(trnno,custMob);

		envelope = BasePage.soapRequestdata(resStr, methodName);
		final String requestBody = envelope;



        try {
        	String host=CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest newReq = new StringRequest(Request.Method.POST,host,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("741", response);
                            // Drops any other requests still queued under the same tag, since this
                            // one has already answered.
                            AppController.getInstance().getRequestQueue().cancelAll("TrnStatus_Req");
                            resString = response;

                            // An empty or null reply shows the error toast and returns without
                            // calling the callback.
                            if (resString == null || resString.isEmpty()) {
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(context, "741" + "  "+ context.getResources().getString(R.string.error_occured),R.drawable.error);
                                return;
                            }


                            try {
                                // The JSON payload is embedded inside the SOAP response
                                int x = resString.indexOf("{");
                                int y = resString.lastIndexOf("}");
                                // From the first "{" to the last "}": for
                                // "<s>{"MRRESP":{...}}</s>" this yields {"MRRESP":{...}}. With no
                                // "{" x is -1, substring throws, and the generic catch below
                                // handles it.
                                String data = resString.substring(x, y + 1);
                                jsonObject = new JSONObject(data);
                                Log.d("jsonObject  group2", "" + jsonObject);
                                object = jsonObject.getJSONObject("MRRESP");
                                String code = object.getString("STCODE");
                                // Only STCODE "0" builds records; any other code stores the STMSG
                                // text in ResponseString, and the callback still runs with an
                                // empty list.
                                if (code.equals("0")) {

                                    ResponseString.setStcode(code);

                                    objectType = object.get("STMSG");

									// STMSG may come as an array of records or as a single record
									// object; both branches build identical entries, and any other
									// type leaves the list empty.
									if (objectType instanceof JSONArray) {
										JSONArray jsonArray = object.getJSONArray("STMSG");
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject ibj = jsonArray.getJSONObject(i);
											// getString throws JSONException when a key is absent,
											// which aborts parsing before the callback; records
											// added earlier stay in the shared list.
											trnnoFetch = ibj.getString(trnnoTag);
											trndateFetch = ibj.getString(trndateTag);
											custMobFetch = ibj.getString(custMobTag);
											amountFetch = ibj.getString(amountTag);
											statusTextFetch = ibj.getString(statusTextTag);
											serviceIdFetch = ibj.getString(serviceIdTag);
											serviceTypeFetch = ibj.getString(serviceTypeTag);
											oprIdFetch = ibj.getString(oprIdTag);
											OprImageFetch = ibj.getString(OprImageTag);

											// Service type "1" maps to prefix "pr", "2" to "d" and
											// "3" to "po". For example, OPRI "12" with type "2"
											// gives "d12"; other types or an empty OPRI use the
											// fallback name.
											if (OprImageFetch.length() >= 1) {
												switch (serviceTypeFetch) {
													case "1":
														edited_serviceid = "pr" + OprImageFetch;

														break;
													case "2":
														edited_serviceid = "d" + OprImageFetch;

														break;
													case "3":

														edited_serviceid = "po" + OprImageFetch;

														break;
													default:
														edited_serviceid = "imagenotavailable";

														break;
												}
											} else {

												edited_serviceid = "imagenotavailable";
											}

											// getIdentifier returns 0 when no drawable has that
											// name, so the icon can be 0.
											int resourceId = context.getResources().getIdentifier(
													edited_serviceid, "drawable", context.getPackageName());
											reportSetterGetter = new TrnReportStatusGeSe();
											reportSetterGetter.setTrnNo(trnnoFetch);
											reportSetterGetter.setTrnDate(trndateFetch);
											reportSetterGetter.setCustomerMob(custMobFetch);
											reportSetterGetter.setAmount(amountFetch);
											reportSetterGetter.setStatusText(statusTextFetch);
											reportSetterGetter.setIcon(resourceId);
											reportSetterGetter.setOPRID(oprIdFetch);
											// These four values use fixed key names, independent
											// of the caller-supplied tags.
											reportSetterGetter.setServiceType(ibj.getString("SERVICETYPE"));
											reportSetterGetter.setServiceId(ibj.getString("SERVICEID"));
											reportSetterGetter.setRTDiscountP(ibj.getString("RTDP"));
											reportSetterGetter.setRTDiscountR(ibj.getString("RTDR"));
											reportSetterGetter.setImageOpr(OprImageFetch);

											trnreportArray.add(reportSetterGetter);

										}

									}else if (objectType instanceof JSONObject) {
										JSONObject ibj = object.getJSONObject("STMSG");
										trnnoFetch = ibj.getString(trnnoTag);
										trndateFetch = ibj.getString(trndateTag);
										custMobFetch = ibj.getString(custMobTag);
										amountFetch = ibj.getString(amountTag);
										statusTextFetch = ibj.getString(statusTextTag);
										serviceIdFetch = ibj.getString(serviceIdTag);
										serviceTypeFetch = ibj.getString(serviceTypeTag);
										oprIdFetch = ibj.getString(oprIdTag);
										OprImageFetch = ibj.getString(OprImageTag);

										if (OprImageFetch.length() >= 1) {
											switch (serviceTypeFetch) {
												case "1":
													edited_serviceid = "pr" + OprImageFetch;

													break;
												case "2":
													edited_serviceid = "d" + OprImageFetch;

													break;
												case "3":

													edited_serviceid = "po" + OprImageFetch;

													break;
												default:
													edited_serviceid = "imagenotavailable";

													break;
											}
										} else {

											edited_serviceid = "imagenotavailable";
										}

										int resourceId = context.getResources().getIdentifier(
												edited_serviceid, "drawable", context.getPackageName());
										reportSetterGetter = new TrnReportStatusGeSe();
										reportSetterGetter.setTrnNo(trnnoFetch);
										reportSetterGetter.setTrnDate(trndateFetch);
										reportSetterGetter.setCustomerMob(custMobFetch);
										reportSetterGetter.setAmount(amountFetch);
										reportSetterGetter.setStatusText(statusTextFetch);
										reportSetterGetter.setIcon(resourceId);
										reportSetterGetter.setOPRID(oprIdFetch);
										reportSetterGetter.setServiceType(ibj.getString("SERVICETYPE"));
										reportSetterGetter.setServiceId(ibj.getString("SERVICEID"));
										reportSetterGetter.setRTDiscountP(ibj.getString("RTDP"));
										reportSetterGetter.setRTDiscountR(ibj.getString("RTDR"));
										reportSetterGetter.setImageOpr(OprImageFetch);

										trnreportArray.add(reportSetterGetter);

									}
									
								} 
								
								else 
								{
									// Non-success codes carry a message string in STMSG instead of
									// records.
									ResponseString.setStmsg(object.getString("STMSG"));
									
								}
								// The dialog is closed before the callback so the receiving screen
								// is not covered by it.
								BasePage.closeProgressDialog();	
								call.run(trnreportArray);
							} catch (JSONException e) {
								// Parse failures are logged and reported with a toast; the
								// callback is not invoked.
								e.printStackTrace();
								Crashlytics.logException(e);
								BasePage.closeProgressDialog();

								BasePage.toastValidationMessage(context, "741" + "  "+ context.getResources().getString(R.string.error_occured),R.drawable.error);

							}
							catch (Exception c)
							{
								// Catches non-JSON failures such as the substring error when the
								// reply holds no braces.
								Crashlytics.logException(c);
								c.printStackTrace();
								BasePage.closeProgressDialog();
								BasePage.toastValidationMessage(context, "741" + "  "+ context.getResources().getString(R.string.error_occured),R.drawable.error);
							}
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("741", "Error: " + error.getMessage());
					// Network or server errors close the dialog and show a message built by
					// BasePage.ErrorChecking; no callback is made.
					Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    String errormsg = BasePage.ErrorChecking(context, "741", error);
                    BasePage.toastValidationMessage(context, errormsg, R.drawable.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Encoded with the platform default charset; the envelope is the one this
                    // request built.
                    return requestBody.getBytes();
                }
                @Override
                public String getBodyContentType() {
                    // Declares the body as SOAP 1.2 XML to match the envelope sent.
                    return "application/soap+xml";
                }
            };
			// Uses the app-wide connect timeout as the per-attempt socket timeout, with Volley's
			// default retry count and backoff multiplier.
			int socketTimeout = Constants.connectTimeout;
			RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
			newReq.setRetryPolicy(policy);
            // The tag is what cancelAll in the response listener matches against.
            AppController.getInstance().addToRequestQueue(newReq,"TrnStatus_Req");
        }
		catch(Exception e)
		{
			// Exceptions thrown while building or queuing the request are only printed and sent to
			// Crashlytics.
			e.printStackTrace();
			Crashlytics.logException(e);
		}
		
	}

}
