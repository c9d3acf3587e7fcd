/*
 * Collects a new member's sign-up details on one screen, checks them locally, and posts them to
 * the server's MemberSignup service with a Volley string request. The state list comes from a
 * local database table when it has rows; otherwise a pair of string-array resources is used, with
 * detailState mapping each state name to its ID. On submit, the form is read, checked in a fixed
 * order, turned into a state number and passed as a single sRequest form parameter. The response
 * listener parses the returned JSON. On success it clears the form and sends the user to
 * LoginActivity; any other outcome closes the progress dialog and shows a toast.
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norvalia.AdapterLib.SPStateAdapter;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.StateData;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.location.LocationPermissionActivity;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.solrotec.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Leaving this screen, by the back key or after a successful sign-up, always finishes it and opens
 * LoginActivity with the same slide transition.
 */
public class MemberRegistration extends LocationPermissionActivity {

    EditText   editFname,editLname,editFirm,editEmail,editMobile,editCity,editRefmob;
    /**
     * Static, so this view outlives any single instance of the activity and can be reached from
     * outside it.
     */
    public static TextView txtMtype;
    Spinner spinnerState;
    Button  btnSubmit;
    BaseActivity ba;
    /**
     * Filled only in the fallback branch of onCreate, when the database gives no states; submit
     * reads it only in that same case.
     */
    HashMap<String, String> detailState;
    /**
     * Whether this list is empty decides which state source both onCreate and the submit handler
     * use, so the two must stay in step.
     */
    ArrayList<StateData> stateArray;
    SPStateAdapter stateAdapter;
    /**
     * Hold the values read from the form on the latest submit tap; the request payload is built
     * from these, not from the views.
     */
    String fname="", lname="",mobile="",
            email="", firm="",mtype = "", city="",refmob="";

    public static String mtypeNo="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberregistration);

        txtMtype=(TextView) findViewById(R.id.enquiry_mtype);
        editFname=(EditText)findViewById(R.id.fname);
        editLname=(EditText)findViewById(R.id.lname);
        editFirm=(EditText)findViewById(R.id.firm);
        editEmail=(EditText)findViewById(R.id.email);
        editMobile=(EditText)findViewById(R.id.mobile);
        editRefmob=(EditText)findViewById(R.id.ref_mobile);
        editCity=(EditText)findViewById(R.id.city);

        spinnerState = (Spinner)findViewById(R.id.sState);

        btnSubmit = (Button)findViewById(R.id.btnSubmit);

        // A BaseActivity instance is made here only to call GetStateList, which loads rows from
        // DatabaseHelper.sqtable_StateInfo.
        ba=new BaseActivity();

        stateArray = new ArrayList<StateData>();
        stateArray = ba.GetStateList(MemberRegistration.this, DatabaseHelper.sqtable_StateInfo);

        if (stateArray.size() > 0) {
            refreshStateSpinner();
        } else {
            detailState = new HashMap<String, String>();

            String[] arSpinOption = getResources().getStringArray(R.array.stateOption);
            String[] arSpinID = getResources().getStringArray(R.array.stateID);

            // Only the display names go into the adapter, so the spinner position matches the
            // index in arSpinOption, not in arSpinID.
            ArrayList<String> arDataList = new ArrayList<String>(Arrays.asList(arSpinOption));

            SpinnerAdapter adapterstate = new SpinnerAdapter (MemberRegistration.this, R.layout.listview_raw, R.id.desc, arDataList);
            spinnerState.setAdapter(adapterstate);
            // Fallback selection starts at the third entry, so stateOption needs at least three
            // items.
            spinnerState.setSelection(2);

            // Pairs names and IDs by index, so stateID must have at least as many entries as
            // stateOption. A repeated name keeps the ID of its last occurrence.
            for(int i=0;i < arSpinOption.length; i++) {
                detailState.put(arSpinOption[i], arSpinID[i]);
            }
        }

        // Tapping the member-type text opens CustomDialogEnquiryActivity as a dialog fragment
        // through the platform FragmentManager.
        txtMtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FragmentManager fm = getFragmentManager();
                CustomDialogEnquiryActivity alertDialog = new CustomDialogEnquiryActivity();
                alertDialog.show(fm, "dialog");

            }
        });


        // Validation stops at the first failing field: it shows a toast, moves focus to that field
        // and returns before any request is built.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                fname = editFname.getText().toString();
                lname = editLname.getText().toString();
                firm = editFirm.getText().toString();
                email = editEmail.getText().toString();
                mobile = editMobile.getText().toString();
                refmob = editRefmob.getText().toString();
                city = editCity.getText().toString();



                // Required fields are checked in this order: firm, first name, last name, mobile
                // (must be exactly 10 characters), then city.
                if (editFirm.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(MemberRegistration.this, getResources().getString(R.string.plsenterfirm), R.drawable.error);
                    editFirm.requestFocus();
                    return;
                }

                else if (editFname.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(MemberRegistration.this, getResources().getString(R.string.plsenterfname), R.drawable.error);
                    editFname.requestFocus();
                    return;
                }

                else if (editLname.getText().toString().length() == 0){
                    BasePage.toastValidationMessage(MemberRegistration.this, getResources().getString(R.string.plsenterlname), R.drawable.error);
                    editLname.requestFocus();
                    return;
                }

                else if (editMobile.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(MemberRegistration.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    editMobile.requestFocus();
                    return;
                }
                else if (editMobile.getText().toString().length() != 10) {
                    BasePage.toastValidationMessage(MemberRegistration.this, getResources().getString(R.string.mobilelength), R.drawable.error);
                    editMobile.requestFocus();
                    return;
                }

                else if (editCity.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(MemberRegistration.this, getResources().getString(R.string.plsentergroup), R.drawable.error);
                    editCity.requestFocus();
                    return;
                }


                else if (editRefmob.getText().toString().length() > 0) {
                    if(editRefmob.getText().toString().length() != 10){
                        BasePage.toastValidationMessage(MemberRegistration.this,  getResources().getString(R.string.mobilelength), R.drawable.error);
                        editRefmob.requestFocus();
                        return;
                    }
                }

                // Email is optional too, but a non-empty value must pass
                // BaseActivity.isValidEmail.
                if (editEmail.getText().toString().length() > 0) {
                    Boolean result = BaseActivity.isValidEmail(email);
                    Log.d("reesult", result.toString());
                    if (!result) {
                        BasePage.toastValidationMessage(MemberRegistration.this, getResources().getString(R.string.plsenteremailformat), R.drawable.error);
                        editEmail.requestFocus();
                        return;
                    }
                }

                // A negative position means the spinner has no selection, which the lookups below
                // could not resolve.
                if (spinnerState.getSelectedItemPosition() < 0) {
                    spinnerState.requestFocus();
                    BasePage.toastValidationMessage(MemberRegistration.this, "Please Select State", R.drawable.error);
                    return;
                }

                int iStateNo = 0;

                // In the fallback case the selected name is looked up in detailState. An unknown
                // name or an empty ID becomes "0", so a name mapped to "12" yields 12 and an
                // unmapped one yields 0.
                if (stateArray.size() == 0) {
                    String strState = spinnerState.getSelectedItem().toString();
                    String strStateNo = detailState.get(strState);

                    if (strStateNo == null || strStateNo.equals("")) {
                        strStateNo = "0";
                    }
                    iStateNo = Integer.parseInt(strStateNo);
                } else {
                    // Relies on SPStateAdapter listing stateArray in its own order, so the spinner
                    // position indexes stateArray directly.
                    iStateNo = stateArray.get(spinnerState.getSelectedItemPosition()).getStateID();
                }

                try {

                    // The progress dialog opened here is closed by the success, failure,
                    // parse-error and network-error paths of the listeners below.
                    BaseActivity.showProgressDialog(MemberRegistration.this);

                    final String url = CommonSettingGeSe.getURL() + "service.asmx/MemberSignup";

                    // The whole form, the literal codes "MSUP" and "3", and the numeric state ID
                    // are packed into one request string by sRequestClass.getEnquiry.
                    final String resStr = sRequestClass.getEnquiry("MSUP", fname, firm,lname, mobile,email,refmob,city,"3", iStateNo);

                    // The POST body carries only the sRequest form field, supplied by the
                    // getParams override below.
                    StringRequest EnquiryReq = new StringRequest(Request.Method.POST,
                            url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d("MemberRegistration", response);
                                    // Cancels every other request still queued under the
                                    // "Enquiry_Req" tag, such as ones from repeated submit taps,
                                    // once one response has arrived.
                                    AppController.getInstance().getRequestQueue().cancelAll("Enquiry_Req");
                                    try {
                                        // Keeps only the text from the first '{' to the last '}'
                                        // and re-wraps it in braces, so a reply like
                                        // <string>{"MRRESP":{...}}</string> becomes
                                        // {"MRRESP":{...}}. A reply with no braces makes substring
                                        // throw, which lands in the catch below.
                                        String new_res = "{" + response.substring(response.indexOf("{") + 1, response.lastIndexOf("}")) + "}";

                                        JSONObject responseObject = new JSONObject(new_res);

                                        Log.d("jsonObject", "" + responseObject);

                                        // The result fields are read from the nested MRRESP
                                        // object; a missing key throws a JSONException, also
                                        // handled by the catch.
                                        JSONObject jsonObject = responseObject.getJSONObject("MRRESP");

                                        // The message and code are stored in ResponseString's
                                        // static state, so other code reading ResponseString sees
                                        // this last sign-up result.
                                        ResponseString.setStmsg(jsonObject.getString("STMSG"));
                                        ResponseString.setStcode(jsonObject.getString("STCODE"));

                                        // Only a status code of exactly "0" counts as success; any
                                        // other code shows the server's STMSG as an error toast.
                                        if (ResponseString.getStcode().equals("0")) {
                                            BasePage.closeProgressDialog();

                                            AlertDialog.Builder alert = new AlertDialog.Builder(MemberRegistration.this);
                                            alert.setTitle(R.string.app_name);
                                            alert.setMessage(jsonObject.getString("STMSG"));

                                            // The form is cleared only after the user acknowledges
                                            // the server message. After that the activity finishes
                                            // and LoginActivity starts.
                                            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                    editEmail.setText("");
                                                    editFirm.setText("");
                                                    editFname.setText("");
                                                    editLname.setText("");
                                                    editMobile.setText("");
                                                    editRefmob.setText("");
                                                    editCity.setText("");
                                                    editFirm.requestFocus();
                                                    spinnerState.setSelection(0);
                                                    finish();

                                                    Intent ia = new Intent(MemberRegistration.this, LoginActivity.class);
                                                    startActivity(ia);
                                                    overridePendingTransition(R.anim.pull_in_left,
                                                            R.anim.push_out_right);

                                                    dialog.dismiss();
                                                }
                                            });
                                            alert.show();
                                        }
                                        else {
                                            BasePage.closeProgressDialog();
                                            BasePage.toastValidationMessage(MemberRegistration.this, ResponseString.getStmsg(), R.drawable.error);
                                        }
                                    }
                                    catch (Exception ex) {
                                        BasePage.closeProgressDialog();
                                        ex.printStackTrace();
                                        Crashlytics.logException(ex);

                                        BasePage.toastValidationMessage(MemberRegistration.this,
                                                "MemberRegistration  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                                    }

                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Every failure is logged to Crashlytics before the dialog is
                                    // closed and a type-specific toast is shown.
                                    VolleyLog.d("MemberRegistration", "Error: " + error.getMessage());
                                    Crashlytics.logException(error);
                                    BasePage.closeProgressDialog();

                                    // The order of checks matters: in Volley, NoConnectionError is
                                    // a subclass of NetworkError, so it must be tested first or it
                                    // would get the generic network message.
                                    if (error instanceof TimeoutError) {
                                        BasePage.toastValidationMessage(MemberRegistration.this, "MemberRegistration  " +
                                                getResources().getString(R.string.timeout) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);

                                    }
                                    else if (error instanceof NoConnectionError) {
                                        BasePage.toastValidationMessage(MemberRegistration.this, "MemberRegistration  " +
                                                getResources().getString(R.string.checkinternet), R.drawable.error);
                                    }
                                    else if (error instanceof AuthFailureError) {
                                        BasePage.toastValidationMessage(MemberRegistration.this, "MemberRegistration  " +
                                                getResources().getString(R.string.networkAuth) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                    }
                                    else if (error instanceof ServerError) {
                                        BasePage.toastValidationMessage(MemberRegistration.this, "MemberRegistration  " +
                                                getResources().getString(R.string.serverError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                    }
                                    else if (error instanceof NetworkError) {
                                        BasePage.toastValidationMessage(MemberRegistration.this, "MemberRegistration  " +
                                                getResources().getString(R.string.networkError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                    }
                                    else {
                                        BasePage.toastValidationMessage(MemberRegistration.this, "MemberRegistration  " +
                                                getResources().getString(R.string.error_occured) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                    }

                                }
                            }) {

                        // Volley calls this when it builds the POST body. The payload is final and
                        // captured from the submit handler, so retries send the same string.
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("sRequest", resStr);
                            return params;
                        }

                    };

                    // Uses the app-wide BaseActivity.connectTimeout as the initial timeout, with
                    // Volley's default retry count and backoff multiplier.
                    EnquiryReq.setRetryPolicy(new DefaultRetryPolicy(BaseActivity.connectTimeout,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    // The tag given here is the one cancelAll uses in onResponse.
                    AppController.getInstance().addToRequestQueue(EnquiryReq, "Enquiry_Req");

                }catch (Exception ex){
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }
            }
        });
    }

    /**
     * Replaces the default back behaviour so that back always returns to LoginActivity rather than
     * to whatever screen is below in the stack.
     */
    @Override
    public void onBackPressed() {

        finish();

        Intent ia = new Intent(MemberRegistration.this, LoginActivity.class);
        startActivity(ia);
        overridePendingTransition(R.anim.pull_in_left,
                R.anim.push_out_right);
    }

    /**
     * Binds stateArray to the spinner through SPStateAdapter and skips the work when the list is
     * null. Any exception is logged and the spinner keeps its previous adapter.
     */
    public void refreshStateSpinner() {
        try {
            if (stateArray != null) {

                stateAdapter = new SPStateAdapter(MemberRegistration.this, R.layout.listview_raw, stateArray);
                stateAdapter.notifyDataSetChanged();
                spinnerState.setAdapter(stateAdapter);
                // Database-backed lists start at the second entry, so they need at least two rows.
                spinnerState.setSelection(1);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
