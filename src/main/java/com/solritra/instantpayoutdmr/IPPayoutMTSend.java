/*
 * Runs a money-transfer screen: a sender mobile is logged in (or registered, or verified by OTP),
 * the sender's recipients are listed, and a transfer to a chosen recipient is priced, confirmed
 * and submitted. Each server call builds an MRREQ XML string, wraps it with
 * BasePage.soapRequestdata, posts it to DMRService.asmx through AndroidNetworking, cuts the JSON
 * out of the reply and branches on MRRESP.STCODE. The fields stage, OTPType, deleteRecpNo,
 * selectedRecp and RecpArrayList carry state between these asynchronous callbacks. Three custom
 * views inflated once in onCreate are reused by the bottom dialogs, and selectRecepient must run
 * before a transfer can be priced.
 */
package com.solritra.instantpayoutdmr;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvalia.AdapterLib.SPStateAdapter;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.StateData;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.location.LocationPermissionActivity;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.instantpayoutdmr.Beans.IPPayoutRecepientDetailGeSe;
import com.solritra.instantpayoutdmr.Interface.onSendListener;
import com.solritra.instantpayoutdmr.adapter.IPPayoutRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that owns the whole sender/recipient flow. It implements onSendListener, and the
 * recipient adapter is constructed with this activity, so selectRecepient, verifyRecepient and
 * deleteRecepient are the adapter's way back into this screen's state.
 */
public class IPPayoutMTSend extends LocationPermissionActivity implements onSendListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadingButton btnSubmit;
    private BasePage basePage;
    private IPPayoutBasePage nBasePage;
    private ArrayList<StateData> stateArray;
    private IPPayoutSessionManager session;
    private TextView txtSenderResendOTP;
    private View customView, registrationCustomView, otpCustomView;
    private EditText bd_sendMob, bd_sendFName, bd_sendLName, bd_sendAddress1, bd_sendAddress2, bd_sendAddress3, bd_sendPincode, bd_sendCity,
            bd_amount, bd_smspin, bd_db_sendOTP;
    private Spinner bd_sendState;
    /**
     * Step of the main submit button: 0 means the next tap logs the sender in, 2 means the next
     * tap verifies the OTP typed on the main screen. CustomerLogin sets 1 on success and 2 when
     * the server asks for OTP; a network or parse failure there resets it to 0. The button's click
     * handler has no branch for 1.
     */
    private int stage = 0;
    private LinearLayout senderInputLayout, senderDetailLayout;
    private IPPayoutRecyclerViewAdapter adapter;
    private RadioButton rb_neft, rb_imps;
    private String TAG = IPPayoutMTSend.class.getSimpleName();
    private BottomDialog bdRegistration, bottomDialog, btmOTPDialog;
    private TextView bd_db_txtResendOTP, txtNoRecp, summaryRecpName, summaryRecpAcNo;
    /**
     * deleteRecpNo is set by deleteRecepient and read later by the OTP dialog's submit and resend
     * handlers, so it must be set before either is tapped. TrnCharge holds the charge text from
     * the last successful GetTransactionCharge reply and is reset to "" when the server rejects
     * the request.
     */
    private String deleteRecpNo, TrnCharge = "";
    /**
     * Recipient picked in selectRecepient; GetTransactionCharge and FinalrpaMTSend read its number
     * and details, and the send dialog's cancel button sets it back to null.
     */
    private IPPayoutRecepientDetailGeSe selectedRecp;
    /**
     * Colour index passed to the adapter on each swipe refresh; initView keeps it in the range 1
     * to 5.
     */
    private int color = 0;
    /**
     * While true, onCreateOptionsMenu hides every menu item, so adding a beneficiary is impossible
     * before a successful login flips it to false.
     */
    private boolean isHideMenu = true;
    private ArrayList<IPPayoutRecepientDetailGeSe> RecpArrayList;
    /**
     * The OTP dialog's submit handler only tests for 1; any other value, including 0, sends the
     * beneficiary-delete OTP request that uses deleteRecpNo.
     */
    private int OTPType = 0; //1: Add 2: Delete 0: Initialize
    private static int     birthDay;
    private static int     birthMonth;
    private static int     birthYear;
    private Calendar       cal;

    private TextView txtSenderName, txtSenderMob, txtSenderLimit;
    private EditText editSenderMobile, editSenderOTP;

    /**
     * Binds the main screen, loads states from the local database, wires the login/OTP button and
     * the resend link, then inflates the send, registration and OTP views once. Each inflation
     * sits in its own try block, so a failure in one leaves the others usable but leaves that
     * view's fields null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ippayout_mt_sendmoney);
        btnSubmit = findViewById(R.id.btnSubmit);
        editSenderMobile = findViewById(R.id.senderMob);
        senderInputLayout = findViewById(R.id.senderInputLayout);
        senderDetailLayout = findViewById(R.id.senderDetailLayout);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_recycler_view);
        txtSenderName = findViewById(R.id.sender_name);
        txtSenderMob = findViewById(R.id.sender_mobile);
        txtSenderLimit = findViewById(R.id.sender_limit);
        txtNoRecp = findViewById(R.id.nofound);
        editSenderOTP = findViewById(R.id.senderOTP);
        txtSenderResendOTP = findViewById(R.id.resendOTPTxt);

        basePage = new BasePage();
        session = new IPPayoutSessionManager(this);
        RecpArrayList = new ArrayList<>();
        nBasePage = new IPPayoutBasePage();

        stateArray = new ArrayList<>();
        // Replaces the empty list just created with the rows read from the state table; the
        // registration spinner and its default selection are built from this list.
        stateArray = basePage.GetStateList(this, DatabaseHelper.sqtable_StateInfo);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String senderMob = editSenderMobile.getText().toString();
                // Both tests are true only for an empty string; nothing checks length or digits
                // here, unlike the 10-character check in the registration form.
                if (senderMob.isEmpty() || senderMob.equals("")) {
                    nBasePage.showErrorDialog(IPPayoutMTSend.this, "Kindly Provide Sender Mobile No.");
                } else {
                    // Loading starts before the stage branch, so each branch is expected to finish
                    // with loadingSuccessful, loadingFailed or a reset for the button to become
                    // usable again.
                    btnSubmit.startLoading();
                    if (stage == 0) {
                        CustomerLogin(senderMob);
                    } else if (stage == 2) {
                        // In stage 2 the OTP field on the main screen must be filled; an empty
                        // field stops here and marks the button failed without any request.
                        if (editSenderOTP.getText().toString().length() == 0) {
                            nBasePage.showErrorDialog(IPPayoutMTSend.this, "Kindly Provide OTP");
                            btnSubmit.loadingFailed();
                            return;
                        }
                        //Verify Customer OTP
                        String strRequestData = "<MRREQ><REQTYPE>IPBPVC</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" +
                                ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + TextUtils.htmlEncode(editSenderMobile.getText().toString()) + "</CM><OTP>" + TextUtils.htmlEncode(editSenderOTP.getText().toString()) + "</OTP></MRREQ>";
                        // Verifies the sender's OTP. The retailer's mobile and SMS password come
                        // from ResponseString, and the user-typed mobile and OTP are passed
                        // through htmlEncode so characters such as '<' or '&' cannot break the
                        // XML.
                        String UrlMethodName = "IPBP_VerifyCustomer";
                        // soapRequestdata wraps the MRREQ string into the SOAP body for the named
                        // service method; the same method name is also used as the request tag.
                        String soapRequest = BasePage.soapRequestdata(strRequestData, UrlMethodName);
                        // Posted as raw bytes with a SOAP content type; the reply arrives as a
                        // string in onResponse or as an ANError in onError.
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(soapRequest.getBytes())
                                .setTag(UrlMethodName)
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        // An empty reply body is ignored: no dialog is shown and
                                        // the button keeps its loading state.
                                        if (!response.isEmpty()) {
                                            try {
                                                BasePage.closeProgressDialog();
                                                btnSubmit.loadingSuccessful();
                                                // The button returns to its idle state 2 seconds
                                                // after the success animation, so it can be tapped
                                                // again.
                                                btnSubmit.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        btnSubmit.reset();
                                                    }
                                                }, 2000);
                                                // The JSON object is taken from the first '{' to the
                                                // last '}' inclusive, so any SOAP wrapper around it
                                                // is discarded. For a reply like
                                                // <r>{"MRRESP":{"STCODE":0}}</r> this yields
                                                // {"MRRESP":{"STCODE":0}}. With no '{' the indexes
                                                // are invalid, substring throws, and the catch block
                                                // shows the common error.
                                                String strJson = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                JSONObject mainObject = new JSONObject(strJson);
                                                JSONObject responseObj = mainObject.getJSONObject("MRRESP");
                                                int StatusCode = responseObj.getInt("STCODE");
                                                // On success the OTP controls are hidden and the
                                                // login is repeated, which is what moves the screen
                                                // to the sender details and sets stage 1.
                                                if (StatusCode == 0) {
                                                    nBasePage.showSuccessDialog(IPPayoutMTSend.this, responseObj.getString("STMSG"));
                                                    editSenderOTP.setVisibility(View.GONE);
                                                    txtSenderResendOTP.setVisibility(View.GONE);
                                                    CustomerLogin(editSenderMobile.getText().toString());
                                                } else {
                                                    nBasePage.showErrorDialog(IPPayoutMTSend.this, responseObj.getString("STMSG"));
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                                                BasePage.closeProgressDialog();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        // Both branches only log; after them the progress dialog
                                        // is closed, the button is marked failed and the generic
                                        // error is shown, whatever the cause.
                                        if (anError.getErrorCode() != 0) {
                                            // received ANError from server
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        } else {
                                            // ANError.getErrorDetail() : connectionError, parseError, requestCancelledError
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        }
                                        BasePage.closeProgressDialog();
                                        btnSubmit.loadingFailed();
                                        nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                                    }

                                });
                    }
                }
            }
        });

        // Resends the customer OTP for the mobile currently in the main field; ResendOTP disables
        // this link once the server reports success.
        txtSenderResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Resend Customer OTP
                String strRequestData = "<MRREQ><REQTYPE>NRCOTP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" +
                        ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + TextUtils.htmlEncode(editSenderMobile.getText().toString().trim()) + "</CM></MRREQ>";
                String UrlMethodName = "IPBP_ResendCOTP";
                String soapRequest = BasePage.soapRequestdata(strRequestData, UrlMethodName);
                ResendOTP(soapRequest, UrlMethodName);
            }
        });

        // Send-money view, shown later by selectRecepient inside a new bottom dialog each time a
        // recipient is picked.
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            customView = inflater.inflate(R.layout.ippayout_send_detail_custom_view, null);
            Button bottomDialog_cancel = customView.findViewById(R.id.bottomDialog_cancel);
            Button bottomDialog_send = customView.findViewById(R.id.bottomDialog_send);
            bd_amount = customView.findViewById(R.id.send_amount);
            bd_smspin = customView.findViewById(R.id.smsPin);
            rb_neft = customView.findViewById(R.id.radioNEFT);
            rb_imps = customView.findViewById(R.id.radioIMPS);
            summaryRecpName = customView.findViewById(R.id.summary_recepient_name);
            summaryRecpAcNo = customView.findViewById(R.id.summary_recepient_acno);
            bottomDialog_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If both the NEFT and IMPS flags in the session are 0, no mode is offered, so
                    // the send is refused before any input is read.
                    if(session.getInt(IPPayoutSessionManager.PREFS_NEFT_Status_KEY, 0) == 0 && session.getInt(IPPayoutSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                        nBasePage.showErrorDialog(IPPayoutMTSend.this, "Temporary Services Not Available");
                        return;
                    }
                    String strAmount = bd_amount.getText().toString();
                    String strSmsPin = bd_smspin.getText().toString();
                    if (strAmount.length() <= 0) {
                        nBasePage.showErrorDialog(IPPayoutMTSend.this, "Kindly Enter Amount");
                    }else if (!strSmsPin.equals(ResponseString.getSmspwd())) {
                        nBasePage.showErrorDialog(IPPayoutMTSend.this, "Kindly Check SMS Pin");
                    }
                    else {
                        // Mode codes sent to the server: 1 when IMPS is checked, otherwise 2.
                        // GetTransactionCharge maps them back to the labels IMPS and NEFT for the
                        // summary.
                        int TrnMode = 1;
                        if (rb_imps.isChecked()) TrnMode = 1;
                        else TrnMode = 2;
                        // Pricing comes first; the actual transfer is only sent after the user
                        // confirms the charge in toastconfirmdialog.
                        GetTransactionCharge(strAmount, TrnMode);
                    }
                }
            });
            bottomDialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel clears the chosen recipient and the form and re-selects IMPS, so the
                    // next recipient starts from a clean dialog.
                    selectedRecp = null;
                    bd_amount.setText("");
                    bd_smspin.setText("");
                    summaryRecpName.setText("");
                    summaryRecpAcNo.setText("");
                    rb_imps.setChecked(true);
                    bottomDialog.dismiss();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
        }

        // Registration view for a new sender, shown by toasterrordialog when login reports that
        // the sender is unknown.
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            registrationCustomView = inflater.inflate(R.layout.ippayout_registration_custom_layout, null);
            Button bottomDialog_cancel = registrationCustomView.findViewById(R.id.bottomDialog_cancel);
            Button bottomDialog_register = registrationCustomView.findViewById(R.id.bottomDialog_register);
            bd_sendMob = registrationCustomView.findViewById(R.id.SenderMob);
            bd_sendFName = registrationCustomView.findViewById(R.id.SenderFName);
            bd_sendLName = registrationCustomView.findViewById(R.id.SenderLName);
            bd_sendAddress1 = registrationCustomView.findViewById(R.id.SenderAddr1);
            bd_sendAddress2 = registrationCustomView.findViewById(R.id.SenderAddr2);
            bd_sendAddress3 = registrationCustomView.findViewById(R.id.SenderAddr3);
            bd_sendPincode = registrationCustomView.findViewById(R.id.SenderPincode);
            bd_sendCity = registrationCustomView.findViewById(R.id.SenderCity);
            bd_sendState = registrationCustomView.findViewById(R.id.senderState);
            // This local adapter shadows the recipient adapter field; the field is only assigned
            // in initView.
            SPStateAdapter adapter = new SPStateAdapter(IPPayoutMTSend.this, R.layout.listview_raw, stateArray);
            adapter.notifyDataSetChanged();
            bd_sendState.setAdapter(adapter);
            boolean bCheck = false;
            for (int i = 0; i < stateArray.size(); i++) {

                if (stateArray.get(i).getStateID() == ResponseString.getStateID()) {

                    bd_sendAddress3.setText(stateArray.get(i).getStateName());
                    bd_sendState.setSelection(i);
                    bCheck = true;
                }
                if (bCheck)
                    break;
            }
            bd_sendAddress1.setText(ResponseString.getFirmCity());
            bd_sendAddress2.setText(ResponseString.getFirmCity());
            bd_sendCity.setText(ResponseString.getFirmCity());
            bd_sendPincode.setText(ResponseString.getPincode());

            bottomDialog_register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String strSendMob = bd_sendMob.getText().toString();
                    String strSendFName = bd_sendFName.getText().toString();
                    String strSendLName = bd_sendLName.getText().toString();
                    String strSendAddress1 = bd_sendAddress1.getText().toString();
                    String strSendAddress2 = bd_sendAddress2.getText().toString();
                    String strSendAddress3 = bd_sendAddress3.getText().toString();
                    String strSendPincode = bd_sendPincode.getText().toString();
                    String strSendCity = bd_sendCity.getText().toString();
                    // Fields are checked in order and only the first failure is reported, with
                    // focus moved to that field. The mobile must be exactly 10 characters; its
                    // content is not checked for digits.
                    if (strSendMob.isEmpty()) {
                        nBasePage.showErrorDialog(IPPayoutMTSend.this, "Kindly Provide Sender Mobile No.");
                        bd_sendMob.requestFocus();
                    } else if (strSendMob.length() != 10) {
                        nBasePage.showErrorDialog(IPPayoutMTSend.this, "Kindly Provide 10 Digit Sender Mobile No.");
                        bd_sendMob.requestFocus();
                    } else if (strSendFName.isEmpty()) {
                        nBasePage.showErrorDialog(IPPayoutMTSend.this, "Kindly Provide Sender Name");
                        bd_sendFName.requestFocus();
                    } else if (strSendLName.isEmpty()) {
                        nBasePage.showErrorDialog(IPPayoutMTSend.this, "Kindly Provide Sender Name");
                        bd_sendLName.requestFocus();
                    } else if (strSendAddress1.isEmpty()) {
                        nBasePage.showErrorDialog(IPPayoutMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress1.requestFocus();
                    } else if (strSendAddress2.isEmpty()) {
                        nBasePage.showErrorDialog(IPPayoutMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress2.requestFocus();
                    } else if (strSendAddress3.isEmpty()) {
                        nBasePage.showErrorDialog(IPPayoutMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress3.requestFocus();
                    } else if (strSendPincode.isEmpty()) {
                        nBasePage.showErrorDialog(IPPayoutMTSend.this, "Kindly Provide Sender Pincode");
                        bd_sendPincode.requestFocus();
                    } else if (strSendCity.isEmpty()) {
                        nBasePage.showErrorDialog(IPPayoutMTSend.this, "Kindly Provide Sender City");
                        bd_sendCity.requestFocus();
                    } else if (bd_sendState.getSelectedItemPosition() < 0) {
                        nBasePage.showErrorDialog(IPPayoutMTSend.this, "Kindly Select Sender State");
                        bd_sendState.requestFocus();
                    } else {
                        // The state is sent by name, taken from stateArray at the spinner's
                        // position, so the spinner order must match stateArray.
                        String strSenderState = stateArray.get(bd_sendState.getSelectedItemPosition()).getStateName();
                        String strRequestData = "<MRREQ><REQTYPE>IPBPCENR</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" +
                                ResponseString.getSmspwd().trim() + "</SMSPWD><CUSTOMERNO>" + TextUtils.htmlEncode(strSendMob) +
                                "</CUSTOMERNO><FNAME>" + TextUtils.htmlEncode(strSendFName.trim()) + "</FNAME><LNAME>" + TextUtils.htmlEncode(strSendLName.trim()) + "</LNAME>" +
                                "<AD1>" + TextUtils.htmlEncode(strSendAddress1) + "</AD1><AD2>" + TextUtils.htmlEncode(strSendAddress2) + "</AD2><AD3>" + TextUtils.htmlEncode(strSendAddress3) + "</AD3>" +
                                "<PC>" + TextUtils.htmlEncode(strSendPincode) + "</PC><CITY>" + TextUtils.htmlEncode(strSendCity) + "</CITY>" +
                                "<STATE>" + TextUtils.htmlEncode(strSenderState) + "</STATE></MRREQ>";

                        String UrlMethodName = "IPBP_CustomerEnroll";
                        String soapRequest = BasePage.soapRequestdata(strRequestData, UrlMethodName);
                        // The progress dialog opened here is closed in every response path,
                        // including parse failures and network errors.
                        BasePage.showProgressDialog(IPPayoutMTSend.this);
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(soapRequest.getBytes())
                                .setTag(UrlMethodName)
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        if (!response.isEmpty()) {
                                            try {
                                                String strJson = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                JSONObject mainObject = new JSONObject(strJson);
                                                Log.d(TAG, "" + mainObject);
                                                JSONObject responseObj = mainObject.getJSONObject("MRRESP");
                                                int StatusCode = responseObj.getInt("STCODE");

                                                BasePage.closeProgressDialog();
                                                if (StatusCode == 0) {
                                                    // OTPREQ decides the next step. With 1, the shared
                                                    // OTP dialog opens with OTPType 1 so its submit
                                                    // sends IPBP_VerifyCustomer; otherwise OTPType goes
                                                    // back to 0 and toastdialog offers to log the new
                                                    // sender in.
                                                    int OTPReq = responseObj.getInt("OTPREQ");
                                                    OTPType = 1;
                                                    // The OTP verification that follows reads the mobile
                                                    // from the main screen field, not from this
                                                    // registration field, so clearing it here does not
                                                    // affect that request.
                                                    bd_sendMob.setText("");
                                                    bdRegistration.dismiss();
                                                    if (OTPReq == 1) {
                                                        OTPType = 1;
                                                        btmOTPDialog = new BottomDialog.Builder(IPPayoutMTSend.this).setTitle("Add Customer OTP")
                                                                .setIcon(CommonSettingGeSe.getAppIcon())
                                                                .setCancelable(false)
                                                                .setCustomView(otpCustomView)
                                                                .build();
                                                        btmOTPDialog.show();
                                                    } else {
                                                        OTPType = 0;
                                                        toastdialog(IPPayoutMTSend.this, responseObj.getString("STMSG"), R.drawable.success, strSendMob);
                                                    }
                                                } else {
                                                    nBasePage.showErrorDialog(IPPayoutMTSend.this, responseObj.getString("STMSG"));
                                                }

                                            } catch (Exception e) {
                                                BasePage.closeProgressDialog();
                                                nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        BasePage.closeProgressDialog();
                                        if (anError.getErrorCode() != 0) {
                                            // received ANError from server
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        } else {
                                            // ANError.getErrorDetail() : connectionError, parseError, requestCancelledError
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        }
                                        nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                                    }

                                });
                    }

                }
            });

            // Cancel empties every registration field, resets the state spinner to its first entry
            // and clears OTPType.
            bottomDialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bd_sendMob.setText("");
                    bd_sendFName.setText("");
                    bd_sendLName.setText("");
                    bd_sendAddress1.setText("");
                    bd_sendAddress2.setText("");
                    bd_sendAddress3.setText("");
                    bd_sendPincode.setText("");
                    bd_sendCity.setText("");
                    bd_sendState.setSelection(0);
                    bdRegistration.dismiss();
                    OTPType = 0;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // OTP view shared by two flows: verifying a newly added sender (OTPType 1) and confirming
        // a beneficiary delete (other values). The submit and resend handlers choose their request
        // from OTPType at tap time.
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            otpCustomView = inflater.inflate(R.layout.ippayout_db_otp_custom_layout, null);
            Button bottomDialog_cancel = otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button bottomDialog_submit = otpCustomView.findViewById(R.id.bottomDialog_submit);
            bd_db_sendOTP = otpCustomView.findViewById(R.id.benOTP);
            bd_db_txtResendOTP = otpCustomView.findViewById(R.id.resendDBOTPTxt);

            // Re-enables the resend link, which ResendOTP disables after a successful resend, so
            // the next use of this dialog can resend again.
            bottomDialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bd_db_sendOTP.setText("");
                    bd_db_txtResendOTP.setEnabled(true);
                    btmOTPDialog.dismiss();
                }
            });

            bottomDialog_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String strBenOTP = bd_db_sendOTP.getText().toString();
                    if (strBenOTP.isEmpty() || strBenOTP.equals("")) {
                        nBasePage.showErrorDialog(IPPayoutMTSend.this, "Kindly Enter OTP");
                    } else {
                        BasePage.showProgressDialog(IPPayoutMTSend.this);
                        String strRequestData="";
                        String UrlMethodName="";
                        // For sender verification the mobile comes from the main screen field; for
                        // a delete it comes from the sender mobile stored in the session at login,
                        // together with deleteRecpNo, which is inserted without encoding.
                        if(OTPType == 1) {
                            strRequestData = "<MRREQ><REQTYPE>IPBPVC</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" +
                                    ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + TextUtils.htmlEncode(editSenderMobile.getText().toString()) + "</CM><OTP>" + TextUtils.htmlEncode(strBenOTP.trim()) + "</OTP></MRREQ>";
                            UrlMethodName = "IPBP_VerifyCustomer";
                        }else {
                            strRequestData = "<MRREQ><REQTYPE>NSDBOTP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" +
                                    ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + session.getString(IPPayoutSessionManager.PREFS_Sender_Mob_No_KEY, "")
                                    + "</CM><RNO>" + deleteRecpNo + "</RNO>" + "<OTP>" + TextUtils.htmlEncode(strBenOTP.trim()) + "</OTP></MRREQ>";
                            UrlMethodName = "IPBP_SubmitDBOTP";
                        }
                        String soapRequest = BasePage.soapRequestdata(strRequestData, UrlMethodName);
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(soapRequest.getBytes())
                                .setTag(UrlMethodName)
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        if (!response.isEmpty()) {
                                            try {
                                                BasePage.closeProgressDialog();
                                                String strJson = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                JSONObject mainObject = new JSONObject(strJson);
                                                Log.d(TAG, "" + mainObject);
                                                JSONObject responseObj = mainObject.getJSONObject("MRRESP");
                                                int StatusCode = responseObj.getInt("STCODE");
                                                if (StatusCode == 0) {
                                                    btmOTPDialog.dismiss();
                                                    // After a sender is verified the login is repeated
                                                    // to load the sender details.
                                                    if(OTPType == 1) {
                                                        nBasePage.showSuccessDialog(IPPayoutMTSend.this, responseObj.getString("STMSG"));
                                                        CustomerLogin(editSenderMobile.getText().toString());
                                                    }else {
                                                        // After a delete the server returns the remaining
                                                        // recipients in STMSG, either as an array or as a
                                                        // single object. The list is rebuilt from scratch; a
                                                        // single object without RNO adds nothing, so it is
                                                        // treated as no recipients left.
                                                        RecpArrayList.clear();
                                                        Object objRecp = responseObj.get("STMSG");
                                                        if (objRecp instanceof JSONArray) {
                                                            JSONArray arrayRecep = responseObj.getJSONArray("STMSG");
                                                            for (int i = 0; i < arrayRecep.length(); i++) {
                                                                JSONObject recepObj = arrayRecep.getJSONObject(i);
                                                                //Adding data in Recepient Detail Model Class
                                                                IPPayoutRecepientDetailGeSe model = new IPPayoutRecepientDetailGeSe();
                                                                model.setRecepientNo(recepObj.getString("RNO"));
                                                                model.setRecepientId(recepObj.getString("RID"));
                                                                model.setRecepientName(recepObj.getString("RNM"));
                                                                model.setRecepientMob(recepObj.getString("RMNO"));
                                                                model.setRecepientBank(recepObj.getString("RBNM"));
                                                                model.setRecepientIFSC(recepObj.getString("RIFSC"));
                                                                model.setRecepientAcNo(recepObj.getString("RACNO"));
                                                                model.setAPIStatus(recepObj.getInt("ASTATUS"));
                                                                RecpArrayList.add(model);
                                                            }
                                                        } else if (objRecp instanceof JSONObject) {
                                                            JSONObject recepObj = responseObj.getJSONObject("STMSG");
                                                            if (recepObj.has("RNO")) {
                                                                //Adding data in Recepient Detail Model Class
                                                                IPPayoutRecepientDetailGeSe model = new IPPayoutRecepientDetailGeSe();
                                                                model.setRecepientNo(recepObj.getString("RNO"));
                                                                model.setRecepientId(recepObj.getString("RID"));
                                                                model.setRecepientName(recepObj.getString("RNM"));
                                                                model.setRecepientMob(recepObj.getString("RMNO"));
                                                                model.setRecepientBank(recepObj.getString("RBNM"));
                                                                model.setRecepientIFSC(recepObj.getString("RIFSC"));
                                                                model.setRecepientAcNo(recepObj.getString("RACNO"));
                                                                model.setAPIStatus(recepObj.getInt("ASTATUS"));
                                                                RecpArrayList.add(model);
                                                            }
                                                        }
                                                        bd_db_sendOTP.setText("");
                                                        nBasePage.showSuccessDialog(IPPayoutMTSend.this, "Beneficiary Deleted Successfully");

                                                        // Remaining recipients replace the adapter's items;
                                                        // an empty result hides the list and shows the
                                                        // no-recipient text instead.
                                                        if (RecpArrayList != null && RecpArrayList.size() > 0) {
                                                            adapter.removeItems();
                                                            adapter.setItems(RecpArrayList);
                                                            adapter.notifyDataSetChanged();
                                                        }else {
                                                            txtNoRecp.setVisibility(View.VISIBLE);
                                                            swipeRefreshLayout.setVisibility(View.GONE);
                                                        }
                                                    }
                                                } else {
                                                    nBasePage.showErrorDialog(IPPayoutMTSend.this, responseObj.getString("STMSG"));
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                                                BasePage.closeProgressDialog();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        if (anError.getErrorCode() != 0) {
                                            // received ANError from server
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        } else {
                                            // ANError.getErrorDetail() : connectionError, parseError, requestCancelledError
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        }
                                        BasePage.closeProgressDialog();
                                        nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                                    }

                                });
                    }
                }
            });

            // Resend inside the OTP dialog. OTPType 1 resends the customer OTP for the main-screen
            // mobile; any other value resends the beneficiary-delete OTP using the session sender
            // mobile and deleteRecpNo.
            bd_db_txtResendOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BasePage.showProgressDialog(IPPayoutMTSend.this);
                    String strRequestData="";
                    String UrlMethodName="";
                    if(OTPType ==1) {
                        strRequestData = "<MRREQ><REQTYPE>NRCOTP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" +
                                ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + TextUtils.htmlEncode(editSenderMobile.getText().toString().trim()) + "</CM></MRREQ>";
                        UrlMethodName = "IPBP_ResendCOTP";
                    }else {
                        strRequestData = "<MRREQ><REQTYPE>NRDBOTP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" +
                                ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + session.getString(IPPayoutSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CM><RNO>" + deleteRecpNo.trim() + "</RNO></MRREQ>";
                        UrlMethodName = "NPP_ResendDBOTP";
                    }
                    String soapRequest = BasePage.soapRequestdata(strRequestData, UrlMethodName);
                    ResendOTP(soapRequest, UrlMethodName);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
        }

    }

    /**
     * Posts an already built SOAP resend request. On STCODE 0 both resend links are disabled;
     * whatever the status, the main-screen OTP field is overwritten with the reply's OTP value (or
     * emptied) and STMSG is shown in a toast.
     */
    private void ResendOTP(String soapRequest, String UrlMethodName) {
        try {
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequest.getBytes())
                    .setTag(UrlMethodName)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, response);
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();
                                    String strJson = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject mainObject = new JSONObject(strJson);
                                    Log.d(TAG, "" + mainObject);
                                    JSONObject responseObj = mainObject.getJSONObject("MRRESP");
                                    int StatusCode = responseObj.getInt("STCODE");
                                    if (StatusCode == 0) {
                                        // This dialog link is null when inflating the OTP view
                                        // failed in onCreate, so it is checked before use.
                                        if(bd_db_txtResendOTP != null)
                                            bd_db_txtResendOTP.setEnabled(false);
                                        txtSenderResendOTP.setEnabled(false);
                                    }
                                    // Even when the resend came from the OTP dialog, it is the
                                    // main screen's OTP field that receives the value.
                                    editSenderOTP.setText(responseObj.has("OTP") ? responseObj.getString("OTP") : "");
                                    Toast.makeText(IPPayoutMTSend.this, responseObj.getString("STMSG"), Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                // received ANError from server
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                // ANError.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Logs the sender in and drives the screen by STCODE: 0 shows sender details and recipients, 2
     * offers registration, 3 asks for OTP and requests one, anything else shows the message and
     * returns to mobile entry. A parse or network failure resets stage to 0.
     */
    private void CustomerLogin(String strSenderMob) {
        //Check Customer Login
        String strRequestData = "<MRREQ><REQTYPE>IPBPCSL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" +
                ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + TextUtils.htmlEncode(strSenderMob.trim()) + "</CM></MRREQ>";
        String UrlMethodName = "IPBP_CustomerLogin";
        String soapRequest = BasePage.soapRequestdata(strRequestData, UrlMethodName);
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soapRequest.getBytes())
                .setTag(UrlMethodName)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                String strJson = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject mainObject = new JSONObject(strJson);
                                Log.d(TAG, "" + mainObject);
                                JSONObject responseObj = mainObject.getJSONObject("MRRESP");
                                int StatusCode = responseObj.getInt("STCODE");
                                if (StatusCode == 0) {
                                    btnSubmit.loadingSuccessful();
                                    btnSubmit.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            btnSubmit.reset();
                                        }
                                    }, 2000);
                                    // From here the submit button no longer sends login or OTP
                                    // requests, because it only acts on stages 0 and 2.
                                    stage = 1;
                                    // Hides the keyboard if any view has focus, so the sender
                                    // details and recipient list are not covered.
                                    View view = IPPayoutMTSend.this.getCurrentFocus();
                                    if (view != null) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }

                                    JSONObject recemsg = responseObj.getJSONObject("STMSG");
                                    // Stores the sender profile in the session; the charge,
                                    // transfer and delete requests later read the sender mobile,
                                    // and the send flow reads the IMPS, NEFT and location flags,
                                    // through session keys.
                                    session.setSenderDetail(recemsg.getInt("CNO"), recemsg.getString("CMNO"),
                                            recemsg.getString("CNM"),
                                            recemsg.getString("LIMIT"),
                                            recemsg.getString("RVC"),
                                            recemsg.getInt("IMPS"),
                                            recemsg.getInt("NEFT"),
                                            recemsg.getInt("LOCATION"));
                                    txtSenderName.setText(recemsg.getString("CNM"));
                                    txtSenderMob.setText(recemsg.getString("CMNO"));
                                    txtSenderLimit.setText(recemsg.getString("LIMIT"));
                                    // RECP may be an array, a single object or absent; when
                                    // absent, the list and its visibility are left as they were.
                                    // Recipients are appended without clearing the list first, so
                                    // callers that reload clear it beforehand, as onActivityResult
                                    // does.
                                    if (recemsg.has("RECP")) {
                                        Object objRecp = recemsg.get("RECP");
                                        if (objRecp instanceof JSONArray) {
                                            JSONArray arrayRecep = recemsg.getJSONArray("RECP");
                                            for (int i = 0; i < arrayRecep.length(); i++) {
                                                JSONObject recepObj = arrayRecep.getJSONObject(i);
                                                //Adding data in Recipient Detail Model Class
                                                IPPayoutRecepientDetailGeSe model = new IPPayoutRecepientDetailGeSe();
                                                model.setRecepientNo(recepObj.getString("RNO"));
                                                model.setRecepientId(recepObj.getString("RID"));
                                                model.setRecepientName(recepObj.getString("RNM"));
                                                model.setRecepientMob(recepObj.getString("RMNO"));
                                                model.setRecepientBank(recepObj.getString("RBNM"));
                                                model.setRecepientIFSC(recepObj.getString("RIFSC"));
                                                model.setRecepientAcNo(recepObj.getString("RACNO"));
                                                model.setAPIStatus(recepObj.getInt("ASTATUS"));
                                                RecpArrayList.add(model);
                                            }
                                        } else if (objRecp instanceof JSONObject) {
                                            JSONObject recepObj = recemsg.getJSONObject("RECP");
                                            //Adding data in Recipient Detail Model Class
                                            IPPayoutRecepientDetailGeSe model = new IPPayoutRecepientDetailGeSe();
                                            model.setRecepientNo(recepObj.getString("RNO"));
                                            model.setRecepientId(recepObj.getString("RID"));
                                            model.setRecepientName(recepObj.getString("RNM"));
                                            model.setRecepientMob(recepObj.getString("RMNO"));
                                            model.setRecepientBank(recepObj.getString("RBNM"));
                                            model.setRecepientIFSC(recepObj.getString("RIFSC"));
                                            model.setRecepientAcNo(recepObj.getString("RACNO"));
                                            model.setAPIStatus(recepObj.getInt("ASTATUS"));
                                            RecpArrayList.add(model);
                                        }

                                        // initView, which creates the adapter field, only runs
                                        // when at least one recipient was loaded; until then the
                                        // adapter field stays null.
                                        if (RecpArrayList != null && RecpArrayList.size() > 0) {
                                            txtNoRecp.setVisibility(View.GONE);
                                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                                            initView();
                                        } else {
                                            txtNoRecp.setVisibility(View.VISIBLE);
                                            swipeRefreshLayout.setVisibility(View.GONE);
                                        }
                                    }
                                    // Reveals the add-beneficiary menu item now that a sender is
                                    // active.
                                    isHideMenu = false;
                                    invalidateOptionsMenu();
                                    senderInputLayout.setVisibility(View.GONE);
                                    senderDetailLayout.setVisibility(View.VISIBLE);
                                } else if (StatusCode == 2) {
                                    btnSubmit.loadingFailed();
                                    toasterrordialog(IPPayoutMTSend.this, responseObj.getString("STMSG"), R.drawable.error, strSenderMob);
                                } else if (StatusCode == 3) {
                                    editSenderOTP.setVisibility(View.VISIBLE);
                                    txtSenderResendOTP.setVisibility(View.VISIBLE);
                                    stage = 2;
                                    nBasePage.showErrorDialog(IPPayoutMTSend.this, responseObj.getString("STMSG"));
                                    String strReqData = "<MRREQ><REQTYPE>NRCOTP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" +
                                            ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + TextUtils.htmlEncode(editSenderMobile.getText().toString().trim()) + "</CM></MRREQ>";
                                    String methodName = "IPBP_ResendCOTP";
                                    ResendOTP(BasePage.soapRequestdata(strReqData, methodName), methodName);
                                    btnSubmit.loadingFailed();
                                } else {
                                    btnSubmit.loadingFailed();
                                    nBasePage.showErrorDialog(IPPayoutMTSend.this, responseObj.getString("STMSG"));
                                    senderInputLayout.setVisibility(View.VISIBLE);
                                    senderDetailLayout.setVisibility(View.GONE);
                                }

                            } catch (Exception e) {
                                btnSubmit.loadingFailed();
                                e.printStackTrace();
                                nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                                stage = 0;
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            // received ANError from server
                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            // ANError.getErrorDetail() : connectionError, parseError, requestCancelledError
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        }
                        btnSubmit.loadingFailed();
                        nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                        stage = 0;
                    }
                });
    }

    /**
     * Asks the server for the charge on the given amount and mode for selectedRecp, then shows a
     * summary in toastconfirmdialog, whose OK calls FinalrpaMTSend. selectedRecp must be set by
     * selectRecepient first; a null there throws inside the outer try, which only closes the
     * progress dialog.
     */
    private void GetTransactionCharge(String strAmount, int TrnMode) {
        try {
            BasePage.showProgressDialog(IPPayoutMTSend.this);
            String strRequestData = "<MRREQ><REQTYPE>IPBPGTC</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" +
                    ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + session.getString(IPPayoutSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CM><RNO>" + selectedRecp.getRecepientNo().trim() +
                    "</RNO><AMT>" + TextUtils.htmlEncode(strAmount.trim()) + "</AMT><MODE>" + TrnMode + "</MODE></MRREQ>";

            String UrlMethodName = "IPBP_GetTransactionCharge";
            String soapRequest = BasePage.soapRequestdata(strRequestData, UrlMethodName);
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequest.getBytes())
                    .setTag(UrlMethodName)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    String strJson = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject mainObject = new JSONObject(strJson);
                                    Log.d(TAG, "" + mainObject);
                                    JSONObject responseObj = mainObject.getJSONObject("MRRESP");
                                    int StatusCode = responseObj.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    if (StatusCode == 0) {
                                        // Example: TrnMode 1 gives "IMPS" and any other value
                                        // gives "NEFT" in the confirmation text; the charge string
                                        // from STMSG is shown as sent by the server.
                                        String strMode = TrnMode == 1 ? "IMPS" : "NEFT";
                                        TrnCharge = responseObj.getString("STMSG");
                                        String strDetail = "Recpient Name : " + selectedRecp.getRecepientName() + "\n" +
                                                "Bank Name : " + selectedRecp.getRecepientBank() + "\n" +
                                                "A/c no : " + selectedRecp.getRecepientAcNo() + "\n" +
                                                "Mobile No : " + selectedRecp.getRecepientMob() + "\n" +
                                                "Amount : " + strAmount + "\n" +
                                                "TrnMode : " + strMode + "\n" +
                                                "Charge : " + TrnCharge;
                                        toastconfirmdialog(IPPayoutMTSend.this, strDetail, R.drawable.confirmation, strAmount, TrnMode);
                                    } else {
                                        nBasePage.showErrorDialog(IPPayoutMTSend.this, responseObj.getString("STMSG"));
                                        TrnCharge = "";
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        }catch (Exception e) {
            BasePage.closeProgressDialog();
            e.printStackTrace();
        }
    }


    /**
     * Builds the recipient list and its adapter. The layout depends on screen width in dp: at
     * least 1200 gives a three-column grid, at least 800 a two-column grid, otherwise a single
     * list. For 1440 px at density 3.0, width is 480 dp, so a single list is used.
     */
    private void initView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view_recycler_view);
        int width = getScreenWidthDp();
        if (width >= 1200) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        } else if (width >= 800) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
        adapter = new IPPayoutRecyclerViewAdapter(IPPayoutMTSend.this);
        recyclerView.setAdapter(adapter);
        adapter.setItems(RecpArrayList);
        adapter.addFooter();
        adapter.removeFooter();

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_recycler_view);
        swipeRefreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh does not reload data; after 2 seconds it only advances the
                // adapter colour and stops the spinner. color goes 1, 2, 3, 4, 5, and when it is 5
                // the test resets it to 0 so the next value is 1 again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (color > 4) {
                            color = 0;
                        }
                        adapter.setColor(++color);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }


    /**
     * Sends the transfer for selectedRecp. When the session location flag is 1, longitude,
     * latitude and accuracy must all be non-empty or the request is not sent. On success the send
     * dialog closes, balance, discount and outstanding are stored, the limit is updated and the
     * form is reset.
     */
    private void FinalrpaMTSend(String strAmount, int trnMode) {
        try {
            if (session.getInt(IPPayoutSessionManager.PREFS_LOCATION_Enable_KEY, 0) == 1) {
                if (ResponseString.getLongitude().isEmpty() || ResponseString.getLatitude().isEmpty() || ResponseString.getAccuracy().isEmpty()) {
                    nBasePage.showErrorDialog(IPPayoutMTSend.this, "Location detail not found");
                    return;
                }
            }


            BasePage.showProgressDialog(IPPayoutMTSend.this);
            String strRequestData = "<MRREQ><REQTYPE>IPBPTR</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" +
                    ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + session.getString(IPPayoutSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CM><RNO>" + selectedRecp.getRecepientNo().trim() +
                    "</RNO><AMT>" + TextUtils.htmlEncode(strAmount.trim()) + "</AMT><MODE>" + trnMode + "</MODE>" +
                    "<LG>" + ResponseString.getLongitude() + "</LG><LT>" + ResponseString.getLatitude() + "</LT>" +
                    "<GAC>" + ResponseString.getAccuracy() + "</GAC></MRREQ>";

            String UrlMethodName = "IPBP_TransactionRequest";
            String soapRequest = BasePage.soapRequestdata(strRequestData, UrlMethodName);

            // A client with 3-minute connect, read and write timeouts is built for this call only,
            // since only the transfer request is given it.
            OkHttpClient okHttpClient = new OkHttpClient();
            okHttpClient = okHttpClient.newBuilder()
                    .connectTimeout(3, TimeUnit.MINUTES).readTimeout(3, TimeUnit.MINUTES).writeTimeout(3, TimeUnit.MINUTES).build();

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequest.getBytes())
                    .setTag(UrlMethodName)
                    .setPriority(Priority.HIGH)
                    .setOkHttpClient(okHttpClient)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    String strJson = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject mainObject = new JSONObject(strJson);
                                    Log.d(TAG, "" + mainObject);
                                    JSONObject responseObj = mainObject.getJSONObject("MRRESP");
                                    int StatusCode = responseObj.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    if (StatusCode == 0) {
                                        bottomDialog.dismiss();
                                        nBasePage.showSuccessDialog(IPPayoutMTSend.this, responseObj.getString("STMSG"));
                                        // Balance, discount and outstanding are stored in
                                        // ResponseString before updateHomeUI is called, so the
                                        // home screen shows the new values.
                                        ResponseString.setBal(responseObj.getString("BALANCE"));
                                        ResponseString.setCommision(responseObj.getString("DISCOUNT"));
                                        ResponseString.setOutstanding(responseObj.getString("OS"));
                                        txtSenderLimit.setText(responseObj.getString("LIMIT"));
                                        summaryRecpName.setText("");
                                        summaryRecpAcNo.setText("");
                                        rb_imps.setChecked(true);
                                        bd_amount.setText("");
                                        // selectedRecp is not cleared here; it is replaced the
                                        // next time a recipient is selected.
                                        bd_smspin.setText("");
                                        //Update Home Page UI
                                        BasePage.updateHomeUI(IPPayoutMTSend.this);
                                    } else {
                                        nBasePage.showErrorDialog(IPPayoutMTSend.this, responseObj.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
        }
    }


    /**
     * Every item is hidden while isHideMenu is true; CustomerLogin clears it and calls
     * invalidateOptionsMenu so this runs again with the items visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_menu, menu);
        if (isHideMenu) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                item.setVisible(false);
            }
        }
        return true;
    }

    /**
     * Opens the add-recipient screen for a result; onActivityResult reloads the recipients when it
     * reports success.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.action_add_beneficiary) {
            startActivityForResult(new Intent(IPPayoutMTSend.this, IPPayoutAddRecipient.class), Constants.add_recepient_code);
        }
        return true;
    }

    /**
     * On RESULT_OK the list is cleared and the login repeated, because CustomerLogin appends
     * recipients to the existing list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.add_recepient_code) {
            if (resultCode == RESULT_OK) {
                RecpArrayList.clear();
                CustomerLogin(editSenderMobile.getText().toString());
            }
        }
    }

    /**
     * Called by the adapter with the tapped position. With both modes off, both radio buttons are
     * unchecked and the send is refused. Otherwise an unavailable mode is hidden and the default
     * is chosen: IMPS if NEFT is off, NEFT if IMPS is off, IMPS when both are on. The recipient is
     * stored and a new bottom dialog shows the reused send view.
     */
    @Override
    public void selectRecepient(int position) {
        if(session.getInt(IPPayoutSessionManager.PREFS_NEFT_Status_KEY, 0) == 0 && session.getInt(IPPayoutSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
            rb_imps.setChecked(false);
            rb_neft.setChecked(false);
            nBasePage.showErrorDialog(IPPayoutMTSend.this, "Temporary Services Not Available");
            return;
        }
        if (session.getInt(IPPayoutSessionManager.PREFS_IMPS_Status_KEY, 0) == 0)
            rb_imps.setVisibility(View.GONE);
        else rb_imps.setVisibility(View.VISIBLE);
        if (session.getInt(IPPayoutSessionManager.PREFS_NEFT_Status_KEY, 0) == 0)
            rb_neft.setVisibility(View.GONE);
        else rb_neft.setVisibility(View.VISIBLE);

        if (session.getInt(IPPayoutSessionManager.PREFS_NEFT_Status_KEY, 0) == 0)
            rb_imps.setChecked(true);
        else if (session.getInt(IPPayoutSessionManager.PREFS_IMPS_Status_KEY, 0) == 0)
            rb_neft.setChecked(true);
        else rb_imps.setChecked(true);

        // position indexes RecpArrayList directly, so the adapter's items must be in the same
        // order as this list.
        selectedRecp = RecpArrayList.get(position);
        summaryRecpName.setText(selectedRecp.getRecepientName() + " - " + selectedRecp.getRecepientMob());
        summaryRecpAcNo.setText(selectedRecp.getRecepientBank() + " - " + selectedRecp.getRecepientAcNo());
        bottomDialog = new BottomDialog.Builder(IPPayoutMTSend.this).setTitle(getResources().getString(R.string.rpa_send_money))
                .setIcon(CommonSettingGeSe.getAppIcon())
                .setCancelable(false)
                .setCustomView(customView)
                .build();
        bottomDialog.show();
    }

    /**
     * Called with the updated recipient list after a beneficiary is added; a non-empty list
     * replaces the current one, an empty or null list shows the no-recipient text.
     */
    @Override
    public void verifyRecepient(ArrayList<IPPayoutRecepientDetailGeSe> RecipentArraylist) {
        nBasePage.showSuccessDialog(IPPayoutMTSend.this, "Beneficiary Added Successfully");
        if (RecipentArraylist != null && RecipentArraylist.size() > 0) {
            RecpArrayList.clear();
            RecpArrayList.addAll(RecipentArraylist);
            adapter.removeItems();
            adapter.setItems(RecpArrayList);
        } else {
            txtNoRecp.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Called by the adapter after a delete request. The recipient number is stored first because
     * the OTP submit and resend handlers read deleteRecpNo. With IsOTPREQ 1 the OTP dialog opens
     * in delete mode with OTPNo prefilled; otherwise the returned list is applied at once. Any
     * exception is caught without a message to the user.
     */
    @Override
    public void deleteRecepient(String recpNo, int IsOTPREQ, String OTPNo, ArrayList<IPPayoutRecepientDetailGeSe> RecipentArraylist) {
        try {
            deleteRecpNo = recpNo;
            if (IsOTPREQ == 1) {
                OTPType = 2;
                bd_db_sendOTP.setText(OTPNo);
                btmOTPDialog = new BottomDialog.Builder(IPPayoutMTSend.this).setTitle("Delete Beneficiary OTP")
                        .setIcon(CommonSettingGeSe.getAppIcon())
                        .setCancelable(false)
                        .setCustomView(otpCustomView)
                        .build();
                btmOTPDialog.show();
            } else {
                OTPType = 0;
                nBasePage.showSuccessDialog(IPPayoutMTSend.this, "Beneficiary Deleted Successfully");
                if (RecipentArraylist != null && RecipentArraylist.size() > 0) {
                    RecpArrayList.clear();
                    RecpArrayList.addAll(RecipentArraylist);
                    adapter.removeItems();
                    adapter.setItems(RecpArrayList);
                }else {
                    txtNoRecp.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Width in dp is pixels divided by density, truncated. Example: 1080 px at density 2.625 gives
     * 411 dp.
     */
    int getScreenWidthDp() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) (metrics.widthPixels / metrics.density);

    }

    /**
     * Shown after a registration that needs no OTP. OK puts the registered mobile into the main
     * field, starts the button's loading state and logs that sender in; cancel only closes the
     * dialog. Only ClassCastException is caught here.
     */
    public void toastdialog(Context context, String txtmessage, int iconid, String strSendMob) {
        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_sucess_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new
                    ColorDrawable(android.graphics.Color.TRANSPARENT));

            TextView txterrmsg = (TextView) dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
            Button btnOK = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            Button btnCancel = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);
            ImageView img = dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);
            img.setBackgroundResource(iconid);
            txterrmsg.setText(txtmessage);

            btnOK.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                    btnSubmit.startLoading();
                    editSenderMobile.setText(strSendMob);
                    CustomerLogin(strSendMob);
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                }
            });

            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.toastValidationMessage(context, context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }

    /**
     * Shown when login returns STCODE 2. OK prefills the registration form with the mobile and
     * opens it in a new bottom dialog built around the reused registration view; cancel only
     * closes the dialog.
     */
    public void toasterrordialog(Context context, String txtmessage, int iconid, String strSendMob) {
        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_sucess_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new
                    ColorDrawable(android.graphics.Color.TRANSPARENT));

            TextView txterrmsg = (TextView) dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
            Button btnOK = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            Button btnCancel = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);
            ImageView img = dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);
            img.setBackgroundResource(iconid);
            txterrmsg.setText(txtmessage);

            btnOK.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                    bd_sendMob.setText(strSendMob);

                    bdRegistration = new BottomDialog.Builder(IPPayoutMTSend.this).setTitle(getResources().getString(R.string.rpa_registration))
                            .setIcon(CommonSettingGeSe.getAppIcon())
                            .setCancelable(false)
                            .setCustomView(registrationCustomView)
                            .build();
                    bdRegistration.show();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                }
            });

            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.toastValidationMessage(context, context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }


    /**
     * Shows the charge summary. OK sends the transfer with the same amount and mode that were
     * priced; cancel only closes this dialog and leaves the send dialog and its inputs as they
     * were.
     */
    public void toastconfirmdialog(Context context, String txtmessage, int iconid, String amount, int trnMode) {
        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_sucessmsg_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new
                    ColorDrawable(android.graphics.Color.TRANSPARENT));

            TextView txterrmsg = (TextView) dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
            Button btnOK = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            Button btnCancel = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);
            ImageView img = dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);
            img.setBackgroundResource(iconid);
            txterrmsg.setText(txtmessage);

            btnOK.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                    FinalrpaMTSend(amount, trnMode);
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                }
            });

            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.toastValidationMessage(context, context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }
}
