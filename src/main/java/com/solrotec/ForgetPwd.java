/*
 * Asks for a 10-character mobile number and posts a forgot-password request with Volley to a fixed
 * service address. The reply uses the same MRRESP envelope of STMSG and STCODE, stored in the
 * static ResponseString holder. An STCODE of "0" opens a confirm dialog whose OK ends the activity
 * with RESULT_OK, while other codes, parse failures and network errors show toasts and keep the
 * screen open. onCreate also installs an ExceptionHandler as the process-wide default uncaught
 * exception handler when one is not already set.
 */
package com.solrotec;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.location.LocationPermissionActivity;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.solrotec.CrashingReport.ExceptionHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class ForgetPwd extends LocationPermissionActivity {
    BaseActivity baseActivity;
    Button forgotButton;
    EditText mobileno;
    public String resString = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgotpwd);
        // The instanceof test installs the handler only once per process, so recreating this
        // activity keeps the first handler instead of installing a new one.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        baseActivity = new BaseActivity();
        forgotButton = findViewById(R.id.btn_forgot);
        mobileno = findViewById(R.id.mobileno);

        forgotButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Two checks in order: empty first, then exact length, so "12345" gets the
                // 10-digit message and an empty field gets the enter-number message.
                if (mobileno.getText().toString().length() == 0) {

                    BasePage.toastValidationMessage(ForgetPwd.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    mobileno.requestFocus();

                } else if (mobileno.getText().toString().length() != 10) {


                    BasePage.toastValidationMessage(ForgetPwd.this, getResources().getString(R.string.plsenterdigitmobno), R.drawable.error);
                    mobileno.requestFocus();

                } else {

                    try {
                        // The progress dialog is shown before the request is built and queued.
                        BasePage.showProgressDialog(ForgetPwd.this);

                        // A fixed full address is used here, unlike screens that build their
                        // endpoint from the configured base URL.
                        String URL = "https://www.ticketservice.example/mRechargeWSA/service.asmx/ForgotPassword";

                        // The number is read from the field again at click time, so the request
                        // carries exactly the text that passed both checks.
                        final String sRequest = sRequestClass.getPasswordRequest(mobileno.getText().toString());

                        StringRequest strReq = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                Log.d("ForgetPwd", response);
                                // Closed as soon as any reply arrives, before parsing, so the
                                // later close calls on the success and exception paths repeat it.
                                baseActivity.closeProgressDialog();
                                // Cancels other requests still queued under "ForgetPwd_Req", so
                                // repeated taps do not produce repeated replies.
                                AppController.getInstance().getRequestQueue().cancelAll("ForgetPwd_Req");
                                try {
                                    // The reply wraps the JSON object; keep only the part between the outer braces
                                    JSONObject mainObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d("jsonObject", "" + mainObject);
                                    // Expected shape is {"MRRESP":{"STMSG":...,"STCODE":...}}; a
                                    // missing brace or key throws into the catch below.
                                    JSONObject jsonChildObject = mainObject.getJSONObject("MRRESP");

                                    ResponseString.setStmsg(jsonChildObject.getString("STMSG"));
                                    ResponseString.setStcode(jsonChildObject.getString("STCODE"));

                                    // "0" opens the confirm dialog with the server's message; any
                                    // other code shows that message as an error and leaves the
                                    // field for another try.
                                    if (ResponseString.getStcode().equals("0")) {
                                        baseActivity.closeProgressDialog();
                                        toastConfirmdialog(ForgetPwd.this, ResponseString.getStmsg(), R.drawable.success);

                                    } else {

                                        BasePage.toastValidationMessage(ForgetPwd.this, ResponseString.getStmsg(), R.drawable.error);
                                    }
                                } catch (Exception e) {

                                    // Covers replies without braces and JSON missing MRRESP, STMSG
                                    // or STCODE, which are logged to Crashlytics before a generic
                                    // message.
                                    baseActivity.closeProgressDialog();
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.toastValidationMessage(ForgetPwd.this, "ForgetPwd " + getResources().getString(R.string.inconvinience), R.drawable.error);
                                }

                            }

                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                VolleyLog.d("ForgetPwd", "Error: " + error.getMessage());
                                Crashlytics.logException(error);
                                baseActivity.closeProgressDialog();

                                // NoConnectionError extends NetworkError in Volley, so this order
                                // is what lets the "check internet" message appear.
                                if (error instanceof TimeoutError) {

                                    BasePage.toastValidationMessage(ForgetPwd.this, "ForgetPwd  " + getResources().getString(R.string.timeout) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);

                                } else if (error instanceof NoConnectionError) {

                                    BasePage.toastValidationMessage(ForgetPwd.this, "ForgetPwd  " + getResources().getString(R.string.checkinternet), R.drawable.error);

                                } else if (error instanceof AuthFailureError) {

                                    BasePage.toastValidationMessage(ForgetPwd.this, "ForgetPwd  " + getResources().getString(R.string.networkAuth) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);

                                } else if (error instanceof ServerError) {

                                    BasePage.toastValidationMessage(ForgetPwd.this, "ForgetPwd  " + getResources().getString(R.string.serverError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);

                                } else if (error instanceof NetworkError) {
                                    BasePage.toastValidationMessage(ForgetPwd.this, "ForgetPwd  " + getResources().getString(R.string.networkError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);

                                } else {
                                    BasePage.toastValidationMessage(ForgetPwd.this, "ForgetPwd  " + getResources().getString(R.string.error_occured) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);

                                }

                            }
                        }) {
                            // Volley calls this to build the POST body, which holds the single
                            // form field sRequest.
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> params = new HashMap<>();
                                params.put("sRequest", sRequest);
                                return params;
                            }
                        };

                        int socketTimeout = BaseActivity.connectTimeout;
                        // Arguments are timeout in ms, one retry and a backoff multiplier of 1, so
                        // the single retry waits twice the initial timeout.
                        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1);
                        strReq.setRetryPolicy(policy);
                        // Adding request to request queue
                        AppController.getInstance().addToRequestQueue(strReq, "ForgetPwd_Req");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }


                }

            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open progress dialog when the screen leaves the foreground; a reply arriving
        // later still calls close again.
        baseActivity.closeProgressDialog();
    }

    @Override
    public void onBackPressed() {

        // Back always finishes and returns to LoginActivity, whatever screen came before.
        finish();
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }


    /**
     * Shows a custom dialog with the message and icon. OK dismisses it, sets RESULT_OK and
     * finishes the activity, while Cancel only dismisses it and leaves the user here. Because the
     * dialog is not cancelable, back and outside taps do nothing, so one of the two buttons must
     * be pressed.
     */
    public void toastConfirmdialog(final Context paramContext, String msg, int iconId) {
        try {
            final Dialog dialog = new Dialog(paramContext);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.toast_sucessmsg_dialog);
            // The transparent window background lets the layout's own shape show; requireNonNull
            // turns a missing window into an immediate NullPointerException.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView txt_msg = dialog.findViewById(R.id.txt_errormsg);
            Button btn_confirm = dialog.findViewById(R.id.btn_ok);
            Button cancel = dialog.findViewById(R.id.btn_cancel);
            ImageView error_icon = dialog.findViewById(R.id.error_icon);
            // The icon is applied as the view's background, so the caller passes a drawable id
            // such as R.drawable.success.
            error_icon.setBackgroundResource(iconId);
            txt_msg.setText(msg);
            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Set before finish(), which hands the result set so far to the caller.
                    setResult(RESULT_OK);
                    ForgetPwd.this.finish();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        } catch (ClassCastException e) {
            // Only ClassCastException is caught; it is printed and a generic error toast is shown
            // using the passed context.
            e.printStackTrace();

            BasePage.toastValidationMessage(paramContext, paramContext.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

}
