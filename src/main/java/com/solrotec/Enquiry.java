/*
 * Collects a membership enquiry (member type, firm, first and last name, mobile, optional email
 * and reference mobile, city), checks it field by field and posts it to a web service with Volley.
 * The member type lives in the public static txtMtype label and mtypeNo code, so it is shared
 * across instances and reachable from outside the class, and submit reads both. On submit, the
 * first failing check shows a toast and focuses its field. Otherwise the fields become one
 * sRequest string posted as a form parameter. An STCODE of "0" in the reply shows a thank-you
 * dialog that clears the form, and any other code shows the server's STMSG.
 */
package com.solrotec;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Enquiry extends LocationPermissionActivity {

    /**
     * Copies of the form values, refreshed from the views on every submit click, so the request is
     * built from the same text that was checked.
     */
    String fname = "", lname = "", mobile = "", email = "", firm = "", mtype = "", city = "", refmob = "";
    EditText editMobile, editEmail, editFname, editLname, editFirm, editCity, editRefmob;
    /**
     * Code of the chosen member type, and empty means none is chosen. Being static, it outlives
     * this activity and keeps its value until the success dialog clears it.
     */
    public static String mtypeNo = "";
    /**
     * Label showing the chosen member type. It is static so it can be reached as Enquiry.txtMtype,
     * and it is reassigned to the new view in every onCreate.
     */
    public static TextView txtMtype;
    Button btnSubmit;
    /**
     * A plain instance made with new rather than a launched activity; here it only shows and
     * closes the progress dialog.
     */
    BaseActivity baseActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.enquiry);

        txtMtype = findViewById(R.id.enquiry_mtype);
        editFname = findViewById(R.id.fname);
        editLname = findViewById(R.id.lname);
        editFirm = findViewById(R.id.firm);
        editEmail = findViewById(R.id.email);
        editMobile = findViewById(R.id.mobile);
        editRefmob = findViewById(R.id.ref_mobile);
        editCity = findViewById(R.id.city);
        btnSubmit = findViewById(R.id.btnSubmit);
        baseActivity = new BaseActivity();

        txtMtype.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the member-type picker as a dialog fragment tagged "dialog". Nothing is
                // returned to this listener; the submit check later reads txtMtype and mtypeNo
                // instead.
                FragmentManager fragmanager = getFragmentManager();
                CustomDialogEnquiryActivity cdd = new CustomDialogEnquiryActivity();
                cdd.show(fragmanager, "dialog");
            }
        });


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All values are snapshotted before any check runs, so even a rejected submit
                // updates these fields.
                fname = editFname.getText().toString();
                lname = editLname.getText().toString();
                firm = editFirm.getText().toString();
                email = editEmail.getText().toString();
                mobile = editMobile.getText().toString();
                refmob = editRefmob.getText().toString();
                city = editCity.getText().toString();
                mtype = txtMtype.getText().toString();

                // The chain stops at the first failure, so its order sets which message appears:
                // type, firm, first name, last name, mobile missing, mobile length, city,
                // reference mobile, then email. For example, an empty firm and a 5-digit mobile
                // only report the firm.
                if (txtMtype.getText().toString().length() == 0 || mtypeNo.length() == 0)
                {

                    BasePage.toastValidationMessage(Enquiry.this, getResources().getString(R.string.plsselectmtype), R.drawable.error);
                    txtMtype.requestFocus();

                }
                else if (editFirm.getText().toString().length() == 0) {

                    BasePage.toastValidationMessage(Enquiry.this, getResources().getString(R.string.plsenterfirm), R.drawable.error);
                    editFirm.requestFocus();

                }
                else if (editFname.getText().toString().length() == 0) {

                    BasePage.toastValidationMessage(Enquiry.this, getResources().getString(R.string.plsenterfname), R.drawable.error);
                    editFname.requestFocus();

                }
                else if (editLname.getText().toString().length() == 0) {

                    BasePage.toastValidationMessage(Enquiry.this, getResources().getString(R.string.plsenterlname), R.drawable.error);
                    editLname.requestFocus();

                }

                else if (editMobile.getText().toString().length() == 0) {

                    BasePage.toastValidationMessage(Enquiry.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    editMobile.requestFocus();

                }
                else if (editMobile.getText().toString().length() != 10) {


                    // Only the character count is tested, so "98765" (5 characters) is rejected
                    // and any 10-character text passes this check.
                    BasePage.toastValidationMessage(Enquiry.this, getResources().getString(R.string.mobilelength), R.drawable.error);
                    editMobile.requestFocus();

                }

                else if (editCity.getText().toString().length() == 0) {

                    BasePage.toastValidationMessage(Enquiry.this, getResources().getString(R.string.plsentergroup), R.drawable.error);
                    editCity.requestFocus();

                }
                // The reference mobile is optional, but must have 10 digits when given
                else if (editRefmob.getText().toString().length() > 0 && editRefmob.getText().toString().length() != 10) {


                    BasePage.toastValidationMessage(Enquiry.this, getResources().getString(R.string.mobilelength), R.drawable.error);
                    editRefmob.requestFocus();

                }
                else {

                    // Email is optional and is only checked when something is typed; a bad format
                    // returns before the progress dialog or request is created.
                    if (editEmail.getText().toString().length() > 0) {


                        Boolean reesult = BaseActivity.isValidEmail(email);
                        Log.d("reesult", reesult.toString());
                        if (!reesult) {
                            BasePage.toastValidationMessage(Enquiry.this, getResources().getString(R.string.plsenteremailformat), R.drawable.error);
                            editEmail.requestFocus();
                            return;
                        }
                    }

                    try {
                        // The progress dialog opens before the request is queued; the success,
                        // failure, parse-error and network-error paths below each close it.
                        baseActivity.showProgressDialog(Enquiry.this);

                        // Endpoint is the configured base URL from CommonSettingGeSe with the
                        // MembershipEnquiry service method appended.
                        final String URL = CommonSettingGeSe.getURL() +"service.asmx/MembershipEnquiry";

                        // The member type is sent as its code from mtypeNo, not the label text in
                        // mtype, so the check above also requires a non-empty mtypeNo.
                        final String sRequest = sRequestClass.getEnquiry(fname, firm, lname, mobile, email, refmob, city, mtypeNo);
                        // Volley delivers both listeners on the main thread, so they can touch the
                        // views and show dialogs directly.
                        StringRequest strReq = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                Log.d("Enquiry", response);
                                // Cancels any other request still queued under the "Enquiry_Req"
                                // tag, so a second submit still in flight does not deliver another
                                // reply.
                                AppController.getInstance().getRequestQueue().cancelAll("Enquiry_Req");
                                try {
                                    // The reply wraps the JSON object; keep only the part between the outer braces
                                    JSONObject mainObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    // If the reply has no "{" or "}", indexOf or lastIndexOf
                                    // returns -1, substring throws, and the catch below shows the
                                    // generic message.
                                    Log.d("jsonObject", "" + mainObject);
                                    // Expected shape is {"MRRESP":{"STMSG":...,"STCODE":...}}; a
                                    // missing key throws a JSONException handled by the same
                                    // catch.
                                    JSONObject jsonChildObject = mainObject.getJSONObject("MRRESP");

                                    // The result goes through the static ResponseString holder and
                                    // is read back from it, so the last reply of any screen using
                                    // that holder is what is kept.
                                    ResponseString.setStmsg(jsonChildObject.getString("STMSG"));
                                    ResponseString.setStcode(jsonChildObject.getString("STCODE"));

                                    // The status code is compared as text: "0" means success, and
                                    // any other value counts as a rejection.
                                    if (ResponseString.getStcode().equals("0")) {
                                        baseActivity.closeProgressDialog();

                                        AlertDialog.Builder builder = new AlertDialog.Builder(Enquiry.this);
                                        builder.setTitle(R.string.app_name);
                                        builder.setMessage("Thank you. \n We will get back to you soon");
                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                // The form is cleared only when OK is pressed, so
                                                // the entered values stay until the thank-you dialog
                                                // is acknowledged.
                                                editEmail.setText("");
                                                editFirm.setText("");
                                                editFname.setText("");
                                                editLname.setText("");
                                                editMobile.setText("");
                                                editRefmob.setText("");
                                                // Resets the label to its placeholder resource
                                                // rather than empty text, and clears mtypeNo so a
                                                // new type must be chosen before the next submit.
                                                txtMtype.setText(R.string.mtype);
                                                mtypeNo = "";
                                                editCity.setText("");
                                                editFirm.requestFocus();
                                                dialog.dismiss();

                                            }
                                        });
                                        builder.show();
                                    }
                                    else
                                    {
                                        // On a rejection the form is left as entered so the user
                                        // can correct it, and the server's own STMSG text is
                                        // shown.
                                        baseActivity.closeProgressDialog();
                                        BasePage.toastValidationMessage(Enquiry.this, ResponseString.getStmsg(), R.drawable.error);
                                    }

                                }  catch (Exception e) {
                                    // Reached on a malformed reply or missing JSON keys; the
                                    // exception is logged to Crashlytics before the generic
                                    // message.
                                    baseActivity.closeProgressDialog();
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.toastValidationMessage(Enquiry.this, "Enquiry  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);


                                }

                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Every network failure is logged and closes the progress dialog
                                // before the type check picks a message.
                                VolleyLog.d("Enquiry", "Error: " + error.getMessage());
                                Crashlytics.logException(error);
                                baseActivity.closeProgressDialog();

                                // NoConnectionError is a subclass of NetworkError in Volley, so it
                                // must be tested before NetworkError or its "check internet"
                                // message would never appear.
                                if (error instanceof TimeoutError) {

                                    BasePage.toastValidationMessage(Enquiry.this, "Enquiry  "+getResources().getString(R.string.timeout)+" "+getResources().getString(R.string.tryAgain), R.drawable.error);

                                }

                                else if (error instanceof NoConnectionError)
                                {

                                    BasePage.toastValidationMessage(Enquiry.this, "Enquiry  "+getResources().getString(R.string.checkinternet), R.drawable.error);

                                }
                                else if (error instanceof AuthFailureError)
                                {

                                    BasePage.toastValidationMessage(Enquiry.this, "Enquiry  "+getResources().getString(R.string.networkAuth)+" "+getResources().getString(R.string.tryAgain), R.drawable.error);

                                }
                                else if (error instanceof ServerError)
                                {

                                    BasePage.toastValidationMessage(Enquiry.this, "Enquiry  "+getResources().getString(R.string.serverError)+" "+getResources().getString(R.string.tryAgain), R.drawable.error);

                                }
                                else if (error instanceof NetworkError)
                                {
                                    BasePage.toastValidationMessage(Enquiry.this, "Enquiry  "+getResources().getString(R.string.networkError)+" "+getResources().getString(R.string.tryAgain), R.drawable.error);

                                }
                                else
                                {
                                    BasePage.toastValidationMessage(Enquiry.this, "Enquiry  "+getResources().getString(R.string.error_occured)+" "+getResources().getString(R.string.tryAgain), R.drawable.error);

                                }

                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> params = new HashMap<>();
                                params.put("sRequest", sRequest);
                                return params;
                            }
                        };

                        int socketTimeout = BaseActivity.connectTimeout;
                        // Arguments are initial timeout in ms, one retry and a backoff multiplier
                        // of 1, so the retry waits twice as long; with a connectTimeout of 30000
                        // the retry would allow 60000 ms.
                        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1);
                        strReq.setRetryPolicy(policy);
                        // Adding request to request queue
                        AppController.getInstance().addToRequestQueue(strReq, "Enquiry_Req");
                    } catch (Exception e) {
                        // Failures while building or queuing the request are only logged; no toast
                        // is shown here.
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }

                }

            }
        });
    }

    @Override
    public void onBackPressed() {

        // Back always finishes this screen and opens LoginActivity, whatever screen came before,
        // sliding the new screen in from the left.
        finish();
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }







}
