/*
 * Fetches a member's top-up receive records for a date range from a SOAP web service through the
 * Volley request queue and hands them to a TopupReceiveCallback. A caller builds the object with
 * the member code, the dates and the JSON key name for each record field, then calls onPreExecute
 * with the SOAP method name. That shows a progress dialog, starts a fresh result list and calls
 * doInBackground, which queues a POST request. When the reply arrives, the response listener
 * parses the JSON inside it into a status code and message, stored in ResponseString, and zero or
 * more records collected into a static list that goes to the callback. Most inputs, key names and
 * results live in static fields, so every instance shares them.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TopupReceiveListGeSe;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.TopupReceiveCallback;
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

public class AsynctaskTopupList {
	private Context context;
	/**
	 * Receives listArray once a reply has been parsed without an exception, whatever its status
	 * code.
	 */
	TopupReceiveCallback call;
	public static String memberCode="";
	/**
	 * Holds the raw STMSG value so the listener can tell an array of records from a single record
	 * object or a plain message.
	 */
	Object objectType;
	/**
	 * These are class-wide: fromdate and todate are set by the constructor and read by
	 * doInBackground, resStr keeps the request payload built from them, and resString keeps the
	 * last raw reply; the local stcode inside onResponse shadows the static one.
	 */
	public static String fromdate,stcode,resStr,todate,resString="";
	BasePage ba;
	/**
	 * Key names used to read each record's fields. All but wNameTag are set by the constructor;
	 * wNameTag keeps its fixed value "WTN", so every record must carry that key or parsing throws
	 * and the error toast is shown.
	 */
	public static String mcodeTag,odateTag,oamountTag,paymethodTag,tdateTag,tamountTag,firmTag,wNameTag="WTN";
	public TopupReceiveListGeSe listGeSe;
	public static String methodName;
	JSONObject jsonObject,object;
	public static String envelope;
	/**
	 * Replaced with a new empty list by every onPreExecute, then filled by the response listener
	 * and passed to the callback.
	 */
	public static ArrayList<TopupReceiveListGeSe> listArray;
	public static String id;
	/**
	 * Values of the most recently parsed record; totaloutstanding holds the reply's TOTALAMT
	 * whenever the status code is "0".
	 */
	public static String  firmFetch,mcodeFetch,odateFetch,oamountFetch,paymethodFetch,tdateFetch,tamountFetch,totaloutstanding,wNameFetch;
    /**
     * Every argument except context and call goes into a static field, so constructing another
     * instance changes the key names a reply still in flight will be read with.
     */
    public AsynctaskTopupList(Context context, TopupReceiveCallback call,String memberCode, String fromdate,String todate,String fTag,String mTag,String oTag,String oaTag,String pTag,String tdTag,String taTag )
    {
    	this.context=context;
    	AsynctaskTopupList.fromdate=fromdate;
    	AsynctaskTopupList.todate=todate;
    	AsynctaskTopupList.memberCode=memberCode;
    	firmTag=fTag;mcodeTag=mTag;
    	odateTag=oTag;oamountTag=oaTag;
    	paymethodTag=pTag;
    	tdateTag=tdTag;tamountTag=taTag;
    	this.call=call;
    }
    /**
     * Entry point, which must run first because it sets methodName and ba, used by the request
     * body and the error listener; it also opens the progress dialog that the listeners close.
     */
    public void onPreExecute(String method)
    {
    	methodName=method;
        ba = new BasePage();
        listArray = new ArrayList<TopupReceiveListGeSe>();
        listArray.clear();
        BasePage.showProgressDialog(context);
        
        // Runs directly on the caller's thread; the network work happens in the Volley queue, so
        // this returns as soon as the request is queued.
        doInBackground();
    }
	
	protected void doInBackground() {
		// Builds the request payload from the static member code and date range.
		resStr=sRequestClass.gettopupList(memberCode,fromdate,todate);
		// The SOAP envelope is stored statically; getBody sends the copy taken here, so a later
		// call does not replace this request's body.
		envelope = BasePage.soapRequestdata(resStr, methodName);
		final String requestBody = envelope;
		
			try {
				String URL = CommonSettingGeSe.getURL() + "service.asmx";
				// The anonymous subclass supplies the SOAP body and content type; the two
				// listeners run when Volley completes or fails the request.
				final StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                            	Log.d("341",response);
                                // Cancel any other pending requests with this tag.
                                AppController.getInstance().getRequestQueue().cancelAll("TopupList_Req");
                                resString=response;
                                // A null reply returns without closing the progress dialog; an
                                // empty reply closes it and shows the error message.
                                if (resString != null) {
                                    if (!resString.isEmpty()) {
                                         try {
                	                		        // The reply wraps JSON in SOAP text, so everything
                	                		        // from the first "{" through the last "}" is parsed;
                	                		        // e.g. <Result>{"MRRESP":{...}}</Result> yields
                	                		        // {"MRRESP":{...}}. A reply with no "{" makes
                	                		        // substring throw, and the generic catch turns that
                	                		        // into the error toast.
                	                		        jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                	                		        Log.d("jsonObject  group2",""+jsonObject);
                	                		        object = jsonObject.getJSONObject("MRRESP");
                	                		   
                	                		        String stcode=object.getString("STCODE");
                	                		        // Stored for every reply that gets this far,
                	                		        // including non-zero codes.
                	                		        ResponseString.setStcode(stcode);
                	                		        // STMSG is an array of records, a single record
                	                		        // object, or anything else treated as a message;
                	                		        // records are read only when STCODE is "0", and any
                	                		        // other code stores STMSG as the message instead.
                	                		        objectType = object.get("STMSG");
                		                			if(objectType instanceof JSONArray)
                		                			{
                		                				if (stcode.equals("0")) {
                		                					totaloutstanding=object.getString("TOTALAMT");
                		                					JSONArray array = object.getJSONArray("STMSG");
                			                		
                			                		            // Each element must contain every key name; a
                			                		            // missing key throws JSONException, which skips the
                			                		            // callback although earlier records stay in
                			                		            // listArray.
                			                		            for (int i = 0; i < array.length(); i++) {
                			                		                JSONObject list = array.getJSONObject(i);
                			                		              	 odateFetch = list.getString(odateTag);
                			                		              	oamountFetch = list.getString(oamountTag);
                			                		             
                			                		              	paymethodFetch = list.getString(paymethodTag);
                			                		              	tdateFetch = list.getString(tdateTag);
                			                		              	tamountFetch = list.getString(tamountTag);
                			                		              	firmFetch = list.getString(firmTag);
                			                		              	mcodeFetch = list.getString(mcodeTag);
                			                		              	wNameFetch = list.getString(wNameTag);
                			                		              
                			                		                listGeSe = new TopupReceiveListGeSe();
                			                		                listGeSe.setOrderDate(odateFetch);
                			                		                listGeSe.setOrderAmount(oamountFetch);
                			                		                listGeSe.setPayMethod(paymethodFetch);
                			                		                listGeSe.setTopupDate(tdateFetch);
                			                		                listGeSe.setTopupAmount(tamountFetch);
                			                		                listGeSe.setFirmName(firmFetch);
                			                		                listGeSe.setMemberCode(mcodeFetch);
                			                		                listGeSe.setWalletName(wNameFetch);
                			                		              
                			                		               
                			                		                listArray.add(listGeSe);
                			                		            
                			                		            }
                			                		           
                			                		        } else {
                			                		        	ResponseString.setStmsg(object.getString("STMSG"));
                			                		        }
                		                			}
                		                			else  if(objectType instanceof JSONObject)
                		                			{
                		                				if (stcode.equals("0")) {
                		                					totaloutstanding=object.getString("TOTALAMT");
                			                	            // The single-record form uses the same field mapping
                			                	            // as the array loop and yields a one-element list.
                			                	            JSONObject list = object.getJSONObject("STMSG");
                			                	            odateFetch = list.getString(odateTag);
            		                	              	oamountFetch = list.getString(oamountTag);
            		                	             
            		                	              	paymethodFetch = list.getString(paymethodTag);
            		                	              	tdateFetch = list.getString(tdateTag);
            		                	              	tamountFetch = list.getString(tamountTag);
            		                	              	firmFetch = list.getString(firmTag);
            		                	              	mcodeFetch = list.getString(mcodeTag);
            		                	              	wNameFetch = list.getString(wNameTag);
                			                            listGeSe = new TopupReceiveListGeSe();
               		                	                listGeSe.setOrderDate(odateFetch);
               		                	                listGeSe.setOrderAmount(oamountFetch);
               		                	                listGeSe.setPayMethod(paymethodFetch);
               		                	                listGeSe.setTopupDate(tdateFetch);
               		                	                listGeSe.setTopupAmount(tamountFetch);
               		                	                listGeSe.setFirmName(firmFetch);
               		                	                listGeSe.setMemberCode(mcodeFetch);
               		                	                listGeSe.setWalletName(wNameFetch);
               		                	               
               		                	                listArray.add(listGeSe);
                		                					
                			                	        } else {
                			                	        	ResponseString.setStmsg(object.getString("STMSG"));
                			                	        }
                		                			}
                		                			else
                		            		        {
                		            		            // A STMSG that is neither array nor object is taken
                		            		            // as the message whatever the status code, and no
                		            		            // record is added.
                		            		            ResponseString.setStmsg(object.getString("STMSG"));
                		            		        }
                		                			// Reached for all three STMSG forms, so the callback
                		                			// runs even for a non-zero status code; the code and
                		                			// message are left in ResponseString.
                		                			BasePage.closeProgressDialog();
                			                		call.run(listArray);
                			        } 
                                       catch (JSONException e)
                                       {
                                    	   e.printStackTrace();
                                           Crashlytics.logException(e);
  		                	            BasePage.closeProgressDialog();
  		                        		 // Any parse failure ends with the dialog closed and an
  		                        		 // error toast prefixed with "341", and the callback is
  		                        		 // not run.
  		                        		 BasePage.toastValidationMessage(context,"341  "+context.getResources().getString(R.string.error_occured),R.drawable.error);
  		               				
                                       }
                                    catch (Exception e) {
                                        Crashlytics.logException(e);
                                        e.printStackTrace();
                                        BasePage.closeProgressDialog();
                                        BasePage.toastValidationMessage(context,"341  "+context.getResources().getString(R.string.error_occured),R.drawable.error);
                                    }
                                    } else {
                                        BasePage.closeProgressDialog();
                                        BasePage.toastValidationMessage(context,"341  "+context.getResources().getString(R.string.error_occured),R.drawable.error);
                                    }
                                    }
                                
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // For network or HTTP failures, the text shown comes from
                                // ErrorChecking on the ba created in onPreExecute; the callback is
                                // not run.
                                VolleyLog.d("341", "Error: " + error.getMessage());
                                Crashlytics.logException(error);
                                 BasePage.closeProgressDialog();
                                String errmsg=ba.ErrorChecking(context,"341",error);
                                BasePage.toastValidationMessage(context,errmsg,R.drawable.error);
                            }
                        }) {
                    @Override
                    public byte[] getBody() throws AuthFailureError
                    {
                        // Encodes the captured envelope with the platform default charset, which
                        // is UTF-8 on Android.
                        return requestBody.getBytes();
                    }
                             
                    @Override
                    public String getBodyContentType()
                    {
                        // Declares the body as SOAP 1.2 XML.
                        return "application/soap+xml";
                    }
                };
                // Adding request to request queue
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // This tag is the one that cancelAll uses in the response listener.
                AppController.getInstance().addToRequestQueue(stringRequest, "TopupList_Req");
            } catch (Exception e) {
            	e.printStackTrace();
            	Crashlytics.logException(e);
            }
            }

}
