/*
 * Collects a one-time password in a dialog and posts it to a validation web service through
 * Volley. On success it makes sure the local database has an OTP status row for the logged-in
 * user, then opens the home page. onCreateView binds the input and buttons, and onActivityCreated
 * wires listeners onto them, so it relies on that earlier call. callWebService shows a progress
 * dialog and queues a POST tagged "Send_Login"; each response and error callback closes that
 * dialog and reports through a toast.
 */
package com.solrotec;

import android.app.DialogFragment;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.sRequestClass;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginOTP extends DialogFragment {

    EditText editOTP;
    Button btnSubmit,
            btnCancel;
    String otp;
    BaseActivity baseActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.login_otp_layout, null, false);

        editOTP = view.findViewById(R.id.otp);
        btnCancel = view.findViewById(R.id.btnReject);
        btnSubmit = view.findViewById(R.id.btnAccept);

        baseActivity = new BaseActivity();

        return view;
    }

    @Override
    public void onActivityCreated(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text is read at click time and not trimmed, so only an empty field is rejected;
                // a value made of spaces is sent as it is.
                otp = editOTP.getText().toString();
                if(otp.length() <= 0){
                    BaseActivity.toastValidationMessage(getActivity(), "Enter OTP", R.drawable.error);
                    editOTP.requestFocus();
                } else {
                    callWebService(otp);
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the dialog without sending anything.
                getDialog().dismiss();
            }
        });
    }

    /**
     * Starts an asynchronous validation of the given OTP and returns once the request is queued;
     * all results arrive later in the Volley listeners below, on the main thread.
     */
    public void callWebService(final String otp) {

        BasePage.showProgressDialog(getActivity());
        String url = "https://www.service-host.example/mRechargeWSA/service.asmx/ValidateOTP";

        try {

            StringRequest signupRequest = new StringRequest(Request.Method.POST,
                    url,    new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Log.d("Response", response);
                    // Once a response arrives, other requests still queued under the same tag are
                    // dropped, so an earlier submit cannot report a second result.
                    AppController.getInstance().getRequestQueue().cancelAll("Send_Login");

                    // An empty or null body closes the progress dialog and shows the generic
                    // error in the else branch below.
                    if (response != null && !response.isEmpty()) {

                        try {
                            // Keeps only the text from the first '{' to the last '}' inclusive, so
                            // text wrapped around the JSON is ignored: a body like
                            // <string>{"MRRESP":{...}}</string> yields {"MRRESP":{...}}. With no
                            // brace, substring throws and the catch below shows the inconvenience
                            // message.
                            String jstr = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject jsonObject = new JSONObject(jstr);

                            Log.d("jsonObject", "" + jsonObject);

                            JSONObject json = jsonObject.getJSONObject("MRRESP");

                            ResponseString.setStmsg(json.getString("STMSG"));
                            ResponseString.setStcode(json.getString("STCODE"));

                            // Status code "0" means success; any other code shows the server's
                            // STMSG text.
                            if (ResponseString.getStcode().equals("0")) {
                                BasePage.closeProgressDialog();
                                DatabaseHelper dbh = new DatabaseHelper(getActivity());
                                Cursor cur = dbh.getParticularRecord(DatabaseHelper.sqtable_OTPStatus, "MobileNumber", ResponseString.getLoginId());

                                // A status of "0" is inserted only when no row exists yet for this
                                // login id, so repeated successful logins add no duplicates.
                                if(cur!=null && cur.getCount()<=0){
                                    dbh.saveOTPStatus(DatabaseHelper.sqtable_OTPStatus,ResponseString.getLoginId(),"0");
                                }
                                cur.close();
                                Intent intent = new Intent(getActivity(), HomePage.class);
                                intent.putExtra("backpage", "home");
                                getActivity().startActivity(intent);

                            } else {
                                BaseActivity.closeProgressDialog();
                                BaseActivity.toastValidationMessage(getActivity(), ResponseString.getStmsg(),R.drawable.error);
                            }

                        } catch (Exception ex) {
                            // Reached for unparsable JSON or a missing MRRESP, STMSG or STCODE
                            // key; the exception goes to Crashlytics and a generic message is
                            // shown.
                            ex.printStackTrace();
                            Crashlytics.logException(ex);
                            BaseActivity.closeProgressDialog();
                            BaseActivity.toastValidationMessage(getActivity(), getActivity().getResources().getString(R.string.inconvinience),R.drawable.error);
                        }
                    } else {
                        BaseActivity.closeProgressDialog();
                        BaseActivity.toastValidationMessage(getActivity(), getActivity().getResources().getString(R.string.error_occured),R.drawable.error);
                    }
                }
            },
                    new Response.ErrorListener() {

                        // Covers Volley failures such as timeouts after retries, connection errors
                        // and non-2xx responses.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Error, show the appropriate messages
                            Crashlytics.logException(error);
                            BaseActivity.closeProgressDialog();
                            BaseActivity.toastValidationMessage(getActivity(), getActivity().getResources().getString(R.string.error_occured),R.drawable.error);
                        }
                    }) {

                // Volley form-encodes these params as the POST body: one field named by
                // Constants.REQUESTATTR, holding the value built by sRequestClass.getValidateOTP.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(Constants.REQUESTATTR, sRequestClass.getValidateOTP(otp));
                    return params;
                }
            };

            // The timeout comes from Constants.connectTimeout, with Volley's default retry count
            // and backoff multiplier; the "Send_Login" tag used when queueing is the one cancelAll
            // in onResponse matches.
            signupRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding signupRequest to request queue
            AppController.getInstance().addToRequestQueue(signupRequest, "Send_Login");
        }
        catch (Exception ex){
            // Catches failures while building or queueing the request; network and parsing errors
            // are handled by the listeners instead.
            ex.printStackTrace();
        }
    }

}
