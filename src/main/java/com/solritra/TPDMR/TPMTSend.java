/*
 * Looks up a money-transfer sender by mobile number, lists that sender's beneficiaries and sends
 * money to the one picked, with OTP-based sender registration when the lookup reports status code
 * 2. Each server call builds a request string, either through sRequestClass or inline, and wraps
 * it in a SOAP envelope with BasePage.soapRequestdata. It posts the envelope to DMRService.asmx,
 * cuts the JSON object out of the reply and branches on MRRESP.STCODE. A transfer runs in order:
 * CustomerLogin fills the sender and the list, selectRecepient opens the send sheet, its send
 * button validates and calls GetTransactionCharge, the confirmation dialog calls FinalNTDMTSend.
 * The callbacks share the lookup stage, the recipient list, the selected recipient and the
 * location strings. The location strings come from a one-shot fix taken once location permission
 * is held, and the final transfer sends them.
 */
package com.solritra.TPDMR;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.StateData;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.norbevel.locationutils.easylocationutility.EasyLocationUtility;
import com.norbevel.locationutils.easylocationutility.LocationRequestCallback;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.TPDMR.Beans.TPRecepientDetailGeSe;
import com.solritra.TPDMR.Interface.onSendListener;
import com.solritra.TPDMR.adapter.TPRecyclerViewAdapter;
import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the adapter's onSendListener, receiving taps, verifications and deletions, and as the
 * PermissionListener that PermissionHelper calls back after the location request.
 */
public class TPMTSend extends TPBasePage implements onSendListener, PermissionListener {

    /**
     * 0 means no sender is loaded, and the submit button starts a lookup only in this state.
     * CustomerLogin sets it to 1 on a successful lookup and back to 0 when the reply cannot be
     * parsed or the request fails.
     */
    private int stage = 0;
    private BasePage basePage;
    private TPSessionManager session;
    /**
     * bottomDialog is built again on each recipient tap in selectRecepient around the same
     * customView. bdRegistration is built in toasterrordialog around registrationCustomView. Both
     * are null until then, so their dismiss calls rely on that order.
     */
    private BottomDialog bottomDialog, bdRegistration;
    private LinearLayout senderDetailLayout;
    private LinearLayout senderInputLayout;
    private RadioButton rb_imps, rb_neft;
    private TextView txtSenderName, txtSenderMob, txtSenderLimit;
    private TextView summaryRecpName, summaryRecpAcNo;
    private LoadingButton btnSubmit;
    /**
     * Beneficiaries of the current sender, and the same list object handed to the adapter.
     * CustomerLogin appends to it. verifyRecepient and deleteRecepient replace its contents.
     * Positions from selectRecepient index into it.
     */
    private ArrayList<TPRecepientDetailGeSe> RecpArrayList;
    private TPBasePage nBasePage;
    /**
     * Send-money sheet, inflated once and reused by every bottomDialog, so its fields keep their
     * text until a cancel or a successful transfer clears them.
     */
    private View customView;
    private View registrationCustomView;
    private TextView txtNoRecp;
    private EditText editSenderMobile, bd_amount, bd_smspin, bd_otp, bd_sendFName,
            bd_sendLName, bd_sendMob, bd_sendPincode;
    private TextView bd_resendotp;
    private Spinner bd_sendState;
    private String TAG = TPMTSend.class.getSimpleName();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Replaced in onCreate by the rows that GetStateList reads from the state info table.
     */
    private ArrayList<StateData> stateArray;

    private TPRecyclerViewAdapter adapter;
    /**
     * Set by selectRecepient and cleared by the send sheet's cancel button. GetTransactionCharge
     * and FinalNTDMTSend read its recipient number, so a recipient must be picked before either
     * runs.
     */
    private TPRecepientDetailGeSe selectedRecp;

    private String deleteRecpNo;
    /**
     * Filled from CHRG and TAMT of a successful charge reply and shown in the confirmation text.
     * TrnCharge goes back to empty when the server refuses the charge lookup.
     */
    private String TrnCharge="";
    private String TotalAMT="";


    /**
     * Colour index given to the adapter on each pull-to-refresh; it cycles through 1 to 5.
     */
    private int color = 0;

    /**
     * While true, onCreateOptionsMenu hides every menu item. A successful lookup sets it to false.
     */
    private boolean isHideMenu = true;
    /**
     * The three location values stay empty until a location fix arrives in requestPermission. An
     * all-empty set is what FinalNTDMTSend and onResume test for.
     */
    private String longitude = "";
    private String latitude = "";
    private String accuracy = "";
    private EasyLocationUtility locationUtility;
    /**
     * Holds only the fine-location permission; it is used both to check and to request.
     */
    private String mStringArray[];
    private PermissionHelper permissionHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mm_mt_sendmoney);
        btnSubmit = (LoadingButton) findViewById(R.id.btnSubmit);
        editSenderMobile = (EditText) findViewById(R.id.senderMob);
        senderInputLayout = (LinearLayout) findViewById(R.id.senderInputLayout);
        senderDetailLayout = (LinearLayout) findViewById(R.id.senderDetailLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_recycler_view);
        txtSenderName = (TextView) findViewById(R.id.sender_name);
        txtSenderLimit = (TextView) findViewById(R.id.sender_limit);
        txtSenderMob = (TextView) findViewById(R.id.sender_mobile);
        txtNoRecp = (TextView) findViewById(R.id.nofound);
        basePage = new BasePage();
        session = new TPSessionManager(this);
        RecpArrayList = new ArrayList<>();
        nBasePage = new TPBasePage();
        stateArray = new ArrayList<StateData>();
        // The list created on the line above is discarded in favour of the database rows.
        stateArray = basePage.GetStateList(TPMTSend.this, DatabaseHelper.sqtable_StateInfo);
        locationUtility = new EasyLocationUtility(this);
        mStringArray = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        // Asks for location at start-up. When the permission is already held, onResume, which runs
        // after onCreate, starts the location fix instead.
        if(!BasePage.hasPermissions(this,mStringArray)) {
            requestPermission(mStringArray);
        }

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String strSenderMob = editSenderMobile.getText().toString();

                // Only an empty field is rejected here; a short or spaced number goes to the
                // server as typed.
                if (strSenderMob.isEmpty() || strSenderMob.equals("")) {
                    nBasePage.showErrorDialog(TPMTSend.this, "Kindly Provide Sender Mobile No.");
                } else {
                    // The loading animation started here is ended by CustomerLogin's callbacks
                    // with loadingSuccessful or loadingFailed.
                    btnSubmit.startLoading();

                    // Starts a lookup only in stage 0. After a successful lookup the input layout
                    // holding this button is hidden anyway.
                    if (stage == 0)
                        CustomerLogin(strSenderMob);
                }
            }
        });

        // Builds the send sheet up front so its views exist before any recipient is tapped. A
        // failure here shows the common error message.
        try {

            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            customView = inflater.inflate(R.layout.mm_send_detail_custom_view, null);
            Button bottomDialog_cancel = (Button) customView.findViewById(R.id.bottomDialog_cancel);
            Button bottomDialog_send = (Button) customView.findViewById(R.id.bottomDialog_send);
            bd_amount = customView.findViewById(R.id.send_amount);
            bd_smspin = customView.findViewById(R.id.smsPin);
            rb_neft = (RadioButton) customView.findViewById(R.id.radioNEFT);
            rb_imps = (RadioButton) customView.findViewById(R.id.radioIMPS);
            summaryRecpName = (TextView) customView.findViewById(R.id.summary_recepient_name);
            summaryRecpAcNo = (TextView) customView.findViewById(R.id.summary_recepient_acno);

            bottomDialog_send.setOnClickListener(v -> {
                // Both session service flags at 0 block sending before any input is read;
                // selectRecepient applies the same test before opening the sheet.
                if (session.getInt(TPSessionManager.PREFS_NEFT_Status_KEY, 0) == 0 && session.getInt(TPSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                    nBasePage.showErrorDialog(TPMTSend.this, "Temporary Services Not Available");

                } else {
                    String money = bd_amount.getText().toString();
                    String smspin = bd_smspin.getText().toString();

                    if (money.length() > 0) {
                        // The entered pin must equal the pin held in ResponseString; a mismatch
                        // stops here without any server call.
                        if (!smspin.equals(ResponseString.getSmspwd())) {
                            nBasePage.showErrorDialog(TPMTSend.this, "Kindly Check SMS Pin");
                        } else {
                            // Mode 1 is IMPS and mode 2 is NEFT. Any state in which the IMPS radio
                            // is not checked, even with NEFT hidden, yields 2.
                            int mode = 2;
                            if (rb_imps.isChecked())
                                mode = 1;

                            // Only the charge is asked for here. Its reply opens a confirmation
                            // dialog, and that dialog alone calls FinalNTDMTSend.
                            GetTransactionCharge(money, mode);
                        }

                    } else {
                        nBasePage.showErrorDialog(TPMTSend.this, "Kindly Enter Amount");
                    }
                }
            });

            // Clears the reused sheet so the next recipient opens it blank, with IMPS checked as
            // the default.
            bottomDialog_cancel.setOnClickListener(v -> {
                selectedRecp = null;
                bd_amount.setText("");
                bd_smspin.setText("");
                summaryRecpName.setText("");
                summaryRecpAcNo.setText("");
                rb_imps.setChecked(true);
                bottomDialog.dismiss();
            });
        } catch (Exception en) {
            en.printStackTrace();
            nBasePage.showErrorDialog(TPMTSend.this, getResources().getString(R.string.common_error));
        }

        // Builds the registration sheet the same way. Failures here are only logged.
        try {

            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            registrationCustomView = inflater.inflate(R.layout.mm_registration_custom_layout, null);
            Button bottomDialog_cancel1 = (Button) registrationCustomView.findViewById(R.id.bottomDialog_cancel);
            Button bottomDialog_register = (Button) registrationCustomView.findViewById(R.id.bottomDialog_register);
            bd_otp = registrationCustomView.findViewById(R.id.otp);
            bd_resendotp = registrationCustomView.findViewById(R.id.resendotp);
            bd_sendMob = registrationCustomView.findViewById(R.id.SenderMob);
            bd_sendFName = registrationCustomView.findViewById(R.id.SenderFName);
            bd_sendLName = registrationCustomView.findViewById(R.id.SenderLName);
            bd_sendPincode = registrationCustomView.findViewById(R.id.SenderPincode);
            // Prefills the pincode from ResponseString. The registration cancel button clears it,
            // so a sheet reopened after a cancel starts with an empty pincode.
            bd_sendPincode.setText(ResponseString.getPincode());


            bottomDialog_register.setOnClickListener(v -> {

                String strOTP = bd_otp.getText().toString();
                String strSenderMob = bd_sendMob.getText().toString();
                String strSenderFName = bd_sendFName.getText().toString();
                String strSenderLName = bd_sendLName.getText().toString();
                String strSenderPincode = bd_sendPincode.getText().toString();

                // Checks run in order: OTP, mobile present, mobile exactly 10 characters, first
                // name, last name, pincode. The first failure shows its message and moves focus to
                // that field. The length test counts characters, not digits.
                if (strOTP.isEmpty()) {
                    nBasePage.showErrorDialog(TPMTSend.this, "Kindly Provide OTP");
                    bd_otp.requestFocus();
                } else if (strSenderMob.isEmpty()) {
                    nBasePage.showErrorDialog(TPMTSend.this, "Kindly Provide Sender Mobile No.");
                    bd_sendMob.requestFocus();
                } else if (strSenderMob.length() != 10) {
                    nBasePage.showErrorDialog(TPMTSend.this, "Kindly Provide 10 Digit Sender Mobile No.");
                    bd_sendMob.requestFocus();
                } else if (strSenderFName.isEmpty()) {
                    nBasePage.showErrorDialog(TPMTSend.this, "Kindly Provide Sender Name");
                    bd_sendFName.requestFocus();
                } else if (strSenderLName.isEmpty()) {
                    nBasePage.showErrorDialog(TPMTSend.this, "Kindly Provide Sender Name");
                    bd_sendLName.requestFocus();
                } else if (strSenderPincode.isEmpty()) {
                    nBasePage.showErrorDialog(TPMTSend.this, "Kindly Provide Sender Pincode");
                    bd_sendPincode.requestFocus();
                } else {
                    // Request type TPCR carries mobile, names, pincode and OTP, and is wrapped as
                    // the TP_AddCustomer SOAP action.
                    String strCusRegReq = sRequestClass.getMMCustReg("TPCR",strSenderMob, strSenderFName, strSenderLName, strSenderPincode, strOTP);
                    String strReqXML = basePage.soapRequestdata(strCusRegReq, "TP_AddCustomer");
                    // Closed once the reply has been parsed or the request has failed.
                    BasePage.showProgressDialog(TPMTSend.this);
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(strReqXML.getBytes())
                            .setTag("TP_AddCustomer")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {

                                    Log.d(TAG, response);

                                    if (!response.isEmpty()) {
                                        JSONObject jsonObj = null;

                                        try {
                                            // Takes the text from the first '{' to the last '}'
                                            // inclusive to strip the SOAP envelope. For example,
                                            // "<r>{\"MRRESP\":{...}}</r>" yields the braces part.
                                            // With no brace at all, the indexes are -1 and 0,
                                            // substring throws, and the catch shows the common
                                            // error.
                                            String strResponse = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                            jsonObj = new JSONObject(strResponse);

                                            Log.d(TAG, jsonObj + "");
                                            JSONObject jsonMainNode = jsonObj.getJSONObject("MRRESP");

                                            // STCODE 0 means success. Any other value is treated
                                            // as refusal, with STMSG as the text to show.
                                            int iError_Code = jsonMainNode.getInt("STCODE");

                                            BasePage.closeProgressDialog();
                                            if (iError_Code == 0) {
                                                // The mobile field is cleared and the sheet closed.
                                                // The registered number still reaches toastdialog
                                                // through strSenderMob, whose confirm button logs
                                                // that sender in.
                                                bd_sendMob.setText("");
                                                bdRegistration.dismiss();
                                                toastdialog(TPMTSend.this, jsonMainNode.getString("STMSG"), R.drawable.success, strSenderMob);

                                            } else {
                                                nBasePage.showErrorDialog(TPMTSend.this, jsonMainNode.getString("STMSG"));
                                            }
                                            jsonObj = null;

                                        } catch (Exception ex) {
                                            BasePage.closeProgressDialog();
                                            nBasePage.showErrorDialog(TPMTSend.this, getResources().getString(R.string.common_error));
                                            ex.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {

                                    BasePage.closeProgressDialog();

                                    // A non-zero code means the server sent an HTTP response, so
                                    // its body is logged as well. With 0 only the detail is
                                    // available.
                                    if (anError.getErrorCode() != 0) {
                                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    nBasePage.showErrorDialog(TPMTSend.this, getResources().getString(R.string.common_error));
                                }
                            });
                }

            });

            // Needs the same valid 10-character mobile as registration before asking the server
            // for a new OTP.
            bd_resendotp.setOnClickListener(v -> {
                String strSenderMob = bd_sendMob.getText().toString();

                if (strSenderMob.isEmpty()) {
                    nBasePage.showErrorDialog(TPMTSend.this, "Kindly Provide Sender Mobile No.");
                    bd_sendMob.requestFocus();
                } else if (strSenderMob.length() != 10) {
                    nBasePage.showErrorDialog(TPMTSend.this, "Kindly Provide 10 Digit Sender Mobile No.");
                    bd_sendMob.requestFocus();
                } else {
                    Resendotp(strSenderMob);
                }

            });

            // Clears names, OTP and pincode but leaves the mobile. toasterrordialog overwrites the
            // mobile before the sheet is shown again.
            bottomDialog_cancel1.setOnClickListener(v -> {
                bd_sendFName.setText("");
                bd_sendLName.setText("");
                bd_otp.setText("");
                bd_sendPincode.setText("");
                bdRegistration.dismiss();
            });
        } catch (Exception en) {
            en.printStackTrace();
        }


    }

    /**
     * Asks the server to send a fresh registration OTP to the given sender mobile, and reports the
     * result as a toast or an error dialog.
     */
    private void Resendotp(String strSenderMob) {

        try {
            BasePage.showProgressDialog(this);

            // Built inline with request type TPROTP. The stored mobile and pin are trimmed, and
            // the sender mobile is HTML-encoded so characters such as < or & cannot break the XML.
            // If getMobno or getSmspwd returned null, trim would throw and the outer catch would
            // close the progress dialog.
            String strLoginRequest = "<MRREQ><REQTYPE>TPROTP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                    "<CM>" + TextUtils.htmlEncode(strSenderMob) + "</CM></MRREQ>";

            String strReqXML = basePage.soapRequestdata(strLoginRequest, "TP_ResendOTP");

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(strReqXML.getBytes())
                    .setTag("TP_ResendOTP")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            if (!response.isEmpty()) {
                                JSONObject jsonObj = null;

                                try {
                                    String strResponse = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    jsonObj = new JSONObject(strResponse);

                                    Log.d(TAG, jsonObj + "");
                                    JSONObject jsonMainNode = jsonObj.getJSONObject("MRRESP");

                                    int iError_Code = jsonMainNode.getInt("STCODE");

                                    BasePage.closeProgressDialog();

                                    if (iError_Code == 0) {

                                        Toast.makeText(TPMTSend.this, jsonMainNode.getString("STMSG"), Toast.LENGTH_LONG).show();

                                    } else {
                                        nBasePage.showErrorDialog(TPMTSend.this, jsonMainNode.getString("STMSG"));
                                    }
                                    jsonObj = null;

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    BasePage.closeProgressDialog();

                                    nBasePage.showErrorDialog(TPMTSend.this, getResources().getString(R.string.common_error));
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
                            nBasePage.showErrorDialog(TPMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception en) {
            BasePage.closeProgressDialog();
            en.printStackTrace();
        }


    }

    /**
     * Fetches the sender and beneficiaries for a mobile number and switches the screen from the
     * input layout to the sender details. Callers are the submit button, the confirm button of
     * toastdialog and onActivityResult. No progress dialog is shown; the submit button's loading
     * state serves instead. The current location strings go along even while they are still empty.
     */
    private void CustomerLogin(String strSenderMob) {

        String strCusLoginReq = sRequestClass.getMMCustLogin("TPGC",strSenderMob, longitude, latitude, accuracy);
        String strReqXML = basePage.soapRequestdata(strCusLoginReq, "TP_GetCustomer");
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(strReqXML.getBytes())
                .setTag("TP_GetCustomer")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {

                        if (!response.isEmpty()) {
                            JSONObject jsonObj = null;

                            try {
                                String strResponse = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                jsonObj = new JSONObject(strResponse);

                                Log.d(TAG, jsonObj + "");
                                JSONObject jsonMainNode = jsonObj.getJSONObject("MRRESP");

                                int iError_Code = jsonMainNode.getInt("STCODE");

                                if (iError_Code == 0) {
                                    btnSubmit.loadingSuccessful();
                                    // Returns the button from its success animation to normal
                                    // after 2000 ms.
                                    btnSubmit.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            btnSubmit.reset();
                                        }
                                    }, 2000);
                                    stage = 1;

                                    //hide the keyboard
                                    View view = TPMTSend.this.getCurrentFocus();
                                    if (view != null) {
                                        InputMethodManager imm = (InputMethodManager) TPMTSend.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }

                                    //get sender details
                                    JSONObject jsonSubNode = jsonMainNode.getJSONObject("STMSG");
                                    // The full name joins FNM and LNM with one space; for example
                                    // "First" and "Last" give "First Last". The same joined name
                                    // is shown on screen on the next line.
                                    session.setSenderDetail(jsonSubNode.getString("CNO"), jsonSubNode.getString("FNM") + " " + jsonSubNode.getString("LNM"), jsonSubNode.getInt("IMPS"), jsonSubNode.getInt("NEFT"), jsonSubNode.getString("ACVC"));

                                    txtSenderName.setText(jsonSubNode.getString("FNM") + " " + jsonSubNode.getString("LNM"));
                                    txtSenderMob.setText(jsonSubNode.getString("CNO"));
                                    txtSenderLimit.setText(jsonSubNode.getString("LIMIT"));

                                    //get recipient list
                                    if (jsonSubNode.has("RECP")) {

                                        JSONObject jsonObjRecipient = jsonSubNode.getJSONObject("RECP");
                                        // BLIST arrives either as an array or as a single object,
                                        // and both are mapped with the same nine fields. Any
                                        // missing key makes getString or getInt throw, which
                                        // resets the stage to 0 through the catch.
                                        Object json = jsonObjRecipient.get("BLIST");
                                        if (json instanceof JSONArray) {
                                            JSONArray jsonArrayBList = jsonObjRecipient.getJSONArray("BLIST");

                                            for (int i = 0; i < jsonArrayBList.length(); i++) {
                                                JSONObject subNode = jsonArrayBList.getJSONObject(i);
                                                TPRecepientDetailGeSe objRecepeintData = new TPRecepientDetailGeSe();

                                                objRecepeintData.setRecepientNo(subNode.getString("BID"));
                                                objRecepeintData.setBkid(subNode.getString("BKID"));
                                                objRecepeintData.setBknm(subNode.getString("BNKNM"));
                                                objRecepeintData.setRecepientName(subNode.getString("BNM"));
                                                objRecepeintData.setRecepientMob(subNode.getString("BMOB"));
                                                objRecepeintData.setRecepientIFSC(subNode.getString("IFSC"));
                                                objRecepeintData.setRecepientAcNo(subNode.getString("ACNO"));
                                                objRecepeintData.setAPIStatus(subNode.getInt("VER"));
                                                objRecepeintData.setAPIStatustext(subNode.getString("IVER"));

                                                // Entries are appended, not replaced, so a caller
                                                // that reloads the same sender must clear the list
                                                // first, as onActivityResult does.
                                                RecpArrayList.add(objRecepeintData);
                                            }
                                        } else if (json instanceof JSONObject) {
                                            JSONObject subNode = jsonObjRecipient.getJSONObject("BLIST");
                                            TPRecepientDetailGeSe objRecepeintData = new TPRecepientDetailGeSe();

                                            objRecepeintData.setRecepientNo(subNode.getString("BID"));
                                            objRecepeintData.setBkid(subNode.getString("BKID"));
                                            objRecepeintData.setBknm(subNode.getString("BNKNM"));
                                            objRecepeintData.setRecepientName(subNode.getString("BNM"));
                                            objRecepeintData.setRecepientMob(subNode.getString("BMOB"));
                                            objRecepeintData.setRecepientIFSC(subNode.getString("IFSC"));
                                            objRecepeintData.setRecepientAcNo(subNode.getString("ACNO"));
                                            objRecepeintData.setAPIStatus(subNode.getInt("VER"));
                                            objRecepeintData.setAPIStatustext(subNode.getString("IVER"));

                                            RecpArrayList.add(objRecepeintData);
                                        }

                                        // A non-empty list shows the recycler and builds the
                                        // adapter in initView. An empty one shows the no-recipient
                                        // text instead.
                                        if ((RecpArrayList != null) && RecpArrayList.size() > 0) {
                                            if (txtNoRecp.getVisibility() == View.VISIBLE) {
                                                txtNoRecp.setVisibility(View.GONE);
                                            }

                                            if (swipeRefreshLayout.getVisibility() == View.GONE) {
                                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                            }
                                            initView();
                                        } else {
                                            txtNoRecp.setVisibility(View.VISIBLE);
                                            swipeRefreshLayout.setVisibility(View.GONE);
                                        }
                                    }

                                    // Clearing the flag and invalidating the menu makes Android
                                    // call onCreateOptionsMenu again, which now shows the
                                    // add-beneficiary item.
                                    isHideMenu = false;
                                    invalidateOptionsMenu();
                                    senderInputLayout.setVisibility(View.GONE);
                                    senderDetailLayout.setVisibility(View.VISIBLE);

                                } else if (iError_Code == 2) {
                                    btnSubmit.loadingFailed();
                                    toasterrordialog(TPMTSend.this, jsonMainNode.getString("STMSG"), R.drawable.error, strSenderMob);
                                } else {
                                    btnSubmit.loadingFailed();
                                    nBasePage.showErrorDialog(TPMTSend.this, jsonMainNode.getString("STMSG"));
                                    senderInputLayout.setVisibility(View.VISIBLE);
                                    senderDetailLayout.setVisibility(View.GONE);
                                }
                                jsonObj = null;

                            } catch (Exception ex) {
                                btnSubmit.loadingFailed();
                                ex.printStackTrace();
                                nBasePage.showErrorDialog(TPMTSend.this, getResources().getString(R.string.common_error));
                                // Back to stage 0 so the submit button can start a fresh lookup.
                                stage = 0;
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
                        btnSubmit.loadingFailed();
                        nBasePage.showErrorDialog(TPMTSend.this, getResources().getString(R.string.common_error));
                        stage = 0;

                    }
                });


    }

    /**
     * Asks the server what a transfer of amount by mode will cost, then opens a confirmation
     * dialog that shows the recipient, amount, charge, total and mode. The sender number comes
     * from the session value saved at login, and the recipient from selectedRecp. The request type
     * is TPRNC, wrapped as TP_TransferGetDtl.
     */
    private void GetTransactionCharge(String amount, final int mode) {
        try {
            BasePage.showProgressDialog(this);

            String strSenderNo = session.getString(TPSessionManager.PREFS_Sender_Mob_No_KEY, "");

            String strRecepientCharge = sRequestClass.getMMTrnCharge("TPRNC",amount, mode, strSenderNo, selectedRecp.getRecepientNo(), ResponseString.getSmspwd());

            String strReqXML = basePage.soapRequestdata(strRecepientCharge, "TP_TransferGetDtl");

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(strReqXML.getBytes())
                    .setTag("TP_TransferGetDtl")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            if (!response.isEmpty()) {
                                JSONObject jsonObj = null;

                                try {
                                    String strResponse = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    jsonObj = new JSONObject(strResponse);

                                    Log.d(TAG, jsonObj + "");
                                    JSONObject jsonMainNode = jsonObj.getJSONObject("MRRESP");

                                    int iError_Code = jsonMainNode.getInt("STCODE");

                                    BasePage.closeProgressDialog();
                                    if (iError_Code == 0) {

                                        // Label for the confirmation text only: mode 1 shows IMPS,
                                        // any other value shows NEFT.
                                        String trnMode = "NEFT";
                                        if (mode == 1)
                                            trnMode = "IMPS";

                                        JSONObject jsonSubNode = jsonMainNode.getJSONObject("STMSG");
                                        TrnCharge = jsonSubNode.getString("CHRG");
                                        TotalAMT = jsonSubNode.getString("TAMT");

                                        // Built from the raw amount text and the server's figures.
                                        // For example, amount "500" with CHRG "10" and TAMT "510"
                                        // shows three lines with 500, 10 and 510 and ends with the
                                        // mode label.
                                        String msg= "Recpient Name : " + selectedRecp.getRecepientName() +
                                                "\nA/c no : " + selectedRecp.getRecepientAcNo() +
                                                "\nAmount : " + amount +
                                                "\nCharge : " + TrnCharge +
                                                "\nTotal Amt : " + TotalAMT +
                                                "\nTrnMode : " + trnMode;
                                        // Passes the same amount and mode on, so the transfer that
                                        // is confirmed uses the values this charge was quoted for.
                                        toastdialoginfo(TPMTSend.this, msg, R.drawable.confirmation, amount, mode);
                                    } else {
                                        nBasePage.showErrorDialog(TPMTSend.this, jsonMainNode.getString("STMSG"));
                                        TrnCharge = "";
                                    }
                                    jsonObj = null;

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    BasePage.closeProgressDialog();

                                    nBasePage.showErrorDialog(TPMTSend.this, getResources().getString(R.string.common_error));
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

                            nBasePage.showErrorDialog(TPMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });

        } catch (Exception en) {
            BasePage.closeProgressDialog();
            en.printStackTrace();
        }
    }

    /**
     * Attaches the recipient list to the recycler view, choosing the layout from screen width, and
     * sets up pull-to-refresh.
     */
    private void initView() {
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_recycler_view);

        // Width in dp picks the layout: 1200 or more gives 3 columns, 800 to 1199 gives 2, below
        // that a single list. For example, 1280 px at density 2.0 is 640 dp, so a linear list is
        // used.
        int dpWidth = getScreenWidthDp();
        if (dpWidth >= 1200) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
            mRecyclerView.setLayoutManager(gridLayoutManager);
        } else if (dpWidth >= 800) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            mRecyclerView.setLayoutManager(gridLayoutManager);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(layoutManager);
        }

        // A new adapter is made on each call and kept in the field that verifyRecepient and
        // deleteRecepient later update.
        adapter = new TPRecyclerViewAdapter(this);
        mRecyclerView.setAdapter(adapter);
        adapter.setItems(RecpArrayList);

        adapter.addFooter();
        adapter.removeFooter();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_recycler_view);
        swipeRefreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing reloads no data. After 2000 ms it only moves the adapter to the next
                // colour and stops the spinner.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The index is reset before the pre-increment, so values run 1, 2, 3, 4, 5
                        // and then back to 1: when color is 5, it becomes 0, and ++ gives 1.
                        if (color > 4)
                            color = 0;
                        adapter.setColor(++color);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }

    /**
     * Submits the confirmed transfer and, on success, closes the send sheet, clears its fields and
     * refreshes the home screen through updateHomeUI.
     */
    private void FinalNTDMTSend(final String amount, final int mode) {
        try {
            // When the session location flag is 1, the transfer is refused while all three
            // location strings are still empty. With the flag at any other value it goes ahead
            // without location.
            if (session.getInt(TPSessionManager.PREFS_LOCATION_Enable_KEY, 0) == 1 && (longitude.isEmpty() && latitude.isEmpty() && accuracy.isEmpty())) {
                nBasePage.showErrorDialog(TPMTSend.this, "Location detail not found");
            } else {
                BasePage.showProgressDialog(this);
                String strSenderNo = session.getString(TPSessionManager.PREFS_Sender_Mob_No_KEY, "");

                // Request type TPCST carries amount, mode, sender, recipient, location and pin,
                // wrapped as the TP_CnfSubmitTrns action.
                String strRecepientTrn = sRequestClass.getMMTrnRequest("TPCST",amount, mode, strSenderNo, selectedRecp.getRecepientNo(), longitude, latitude, accuracy, ResponseString.getSmspwd());

                String strReqXML = basePage.soapRequestdata(strRecepientTrn, "TP_CnfSubmitTrns");

                // This call gets its own client with 3-minute connect, read and write timeouts, so
                // a slow transfer reply is waited for longer than on the other calls.
                final OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                        .connectTimeout(3, TimeUnit.MINUTES)
                        .readTimeout(3, TimeUnit.MINUTES)
                        .writeTimeout(3, TimeUnit.MINUTES)
                        .build();

                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(strReqXML.getBytes())
                        .setTag("TP_CnfSubmitTrns")
                        .setPriority(Priority.HIGH)
                        .setOkHttpClient(okHttpClient)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {

                                if (!response.isEmpty()) {
                                    JSONObject jsonObj = null;

                                    try {
                                        String strResponse = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        jsonObj = new JSONObject(strResponse);

                                        Log.d(TAG, jsonObj + "");
                                        JSONObject jsonMainNode = jsonObj.getJSONObject("MRRESP");

                                        int iError_Code = jsonMainNode.getInt("STCODE");

                                        BasePage.closeProgressDialog();
                                        if (iError_Code == 0) {
                                            // On success the sheet is closed and its shared fields
                                            // cleared, ready for the next recipient. On refusal
                                            // the sheet stays open with the input intact.
                                            bottomDialog.dismiss();
                                            nBasePage.showSuccessDialog(TPMTSend.this, jsonMainNode.getString("STMSG"));

                                            summaryRecpName.setText("");
                                            summaryRecpAcNo.setText("");
                                            rb_imps.setChecked(true);
                                            bd_amount.setText("");
                                            bd_smspin.setText("");

                                            BasePage.updateHomeUI(TPMTSend.this);

                                        } else {
                                            nBasePage.showErrorDialog(TPMTSend.this, jsonMainNode.getString("STMSG"));
                                        }
                                        jsonObj = null;

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        BasePage.closeProgressDialog();

                                        nBasePage.showErrorDialog(TPMTSend.this, getResources().getString(R.string.common_error));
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

                                nBasePage.showErrorDialog(TPMTSend.this, getResources().getString(R.string.common_error));
                            }
                        });
            }
        } catch (Exception en) {
            en.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(TPMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_menu, menu);

        // While no sender is loaded, every inflated item is hidden. Returning true still lets the
        // menu be displayed once items are visible.
        if (isHideMenu) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                item.setVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Opens the add-recipient screen for a result; onActivityResult handles its return under
        // the same request code.
        if (id == R.id.action_add_beneficiary) {
            //Add Beneficiary
            Intent AddIntent = new Intent(this, TPAddRecipient.class);
            startActivityForResult(AddIntent, Constants.add_recepient_code);
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the add-recipient screen triggers a reload. The list is cleared
        // first because CustomerLogin appends, and the mobile is read from the input field that
        // the earlier lookup used.
        if ((requestCode == Constants.add_recepient_code) && (resultCode == Activity.RESULT_OK)) {
            RecpArrayList.clear();
            CustomerLogin(editSenderMobile.getText().toString());
        }
    }

    /**
     * Called by the adapter when a beneficiary at position is tapped. It prepares the shared send
     * sheet for that recipient and shows it in a new bottom dialog.
     */
    @Override
    public void selectRecepient(int position) {

        if (session.getInt(TPSessionManager.PREFS_NEFT_Status_KEY, 0) == 0 && session.getInt(TPSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
            rb_imps.setChecked(false);
            rb_neft.setChecked(false);
            nBasePage.showErrorDialog(TPMTSend.this, "Temporary Services Not Available");
        } else {
            // Each mode's radio button is shown only when its session flag is non-zero.
            if (session.getInt(TPSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                rb_imps.setVisibility(View.GONE);
            } else {
                rb_imps.setVisibility(View.VISIBLE);
            }

            if (session.getInt(TPSessionManager.PREFS_NEFT_Status_KEY, 0) == 0) {
                rb_neft.setVisibility(View.GONE);
            } else {
                rb_neft.setVisibility(View.VISIBLE);
            }

            // Picks the default mode: IMPS when NEFT is off, NEFT when IMPS is off, IMPS when both
            // are on. For example, NEFT 1 and IMPS 0 hides IMPS and checks NEFT.
            if (session.getInt(TPSessionManager.PREFS_NEFT_Status_KEY, 0) == 0) {
                rb_imps.setChecked(true);
            } else if (session.getInt(TPSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                rb_neft.setChecked(true);
            } else {
                rb_imps.setChecked(true);
            }

            selectedRecp = RecpArrayList.get(position);
            summaryRecpName.setText(selectedRecp.getRecepientName() + " - " + selectedRecp.getRecepientMob());
            summaryRecpAcNo.setText("Account No " + selectedRecp.getRecepientAcNo());

            // A new non-cancelable dialog is built around the same customView on each tap, so only
            // the sheet's own buttons close it.
            bottomDialog = new BottomDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.ip_send_money))
                    .setIcon(CommonSettingGeSe.getAppIcon())
                    .setCancelable(false)
                    .setCustomView(customView)
                    .build();
            bottomDialog.show();
        }
    }

    /**
     * Adapter callback after a beneficiary check. It shows the server message and replaces the
     * list contents with the given list. This relies on the adapter made by initView; an empty or
     * null list shows the no-recipient text instead.
     */
    @Override
    public void verifyRecepient(ArrayList<TPRecepientDetailGeSe> RecepientList, String msg) {
        nBasePage.showSuccessDialog(this, msg);
        if ((RecepientList != null) && RecepientList.size() > 0) {
            RecpArrayList.clear();
            RecpArrayList.addAll(RecepientList);
            adapter.removeItems();
            adapter.setItems(RecpArrayList);
        } else {
            txtNoRecp.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adapter callback after a deletion. It refreshes the list the same way as verifyRecepient,
     * and any exception is caught without a message.
     */
    @Override
    public void deleteRecepient(ArrayList<TPRecepientDetailGeSe> RecepientList) {

        try {
            nBasePage.showSuccessDialog(this, "Beneficiary Deleted Successfully");

            if ((RecepientList != null) && RecepientList.size() > 0) {
                RecpArrayList.clear();
                RecpArrayList.addAll(RecepientList);
                adapter.removeItems();
                adapter.setItems(RecpArrayList);
            } else {
                txtNoRecp.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
            }
        } catch (Exception en) {

        }
    }

    /**
     * Screen width in dp, truncated toward zero; for example, 1080 px at density 2.625 is 411.4,
     * which returns 411.
     */
    int getScreenWidthDp() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) (displayMetrics.widthPixels / displayMetrics.density);
    }

    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPermissionList) {
        // Acts only when every requested permission was granted, here the single location one.
        // requestPermission then finds the permission held and starts the location fix.
        if(mStringArray.length == acceptedPermissionList.size()){
            requestPermission(mStringArray);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the system result to the helper so it can call onPermissionsGranted or
        // onPermissionsDenied.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Either asks for location permission through PermissionHelper, or, when it is already held,
     * starts updates and keeps the first fix.
     */
    private void requestPermission(String strArray[]){
        if (!BasePage.hasPermissions(this, strArray)) {
            // Request code 5000 and the LOCATION group, with a rationale message for the user.
            this.permissionHelper = PermissionHelper.Builder().with(this)
                    .requestCode(5000)
                    .setPermissionResultCallback(this)
                    .askFor(Permission.LOCATION)
                    .rationalMessage("Permissions are required for app to work properly")
                    .build();
            this.permissionHelper.requestPermissions();
        }else{
            if (locationUtility.permissionIsGranted()) {
                locationUtility.checkDeviceSettings(1);
                locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {
                    @Override
                    public void onFailedRequest(String result) {
                    }

                    @Override
                    public void onLocationResult(Location lastLocation) {
                        // Stores the fix as strings for the lookup and transfer requests, then
                        // stops updates so only one fix is taken per request.
                        longitude = String.valueOf(lastLocation.getLongitude());
                        latitude = String.valueOf(lastLocation.getLatitude());
                        accuracy = String.valueOf(lastLocation.getAccuracy());

                        locationUtility.stopLocationUpdates();
                    }
                });
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> rejectedPermissionList) {

    }

    @Override
    protected void onResume() {
        // Starts a new fix on each resume while the permission is held and no location has arrived
        // yet. Calling super afterwards keeps the normal lifecycle.
        if(mStringArray != null) {
            if (BasePage.hasPermissions(this, mStringArray)) {
                if ((latitude.equals("")) && (longitude.equals("")) && (accuracy.equals(""))) {
                    requestPermission(mStringArray);
                }
            }
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Closes the screen with the reverse slide animation of the one used to open
        // add-recipient.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * Shows a modal message with confirm and cancel. Confirm copies the mobile into the input
     * field, starts the button's loading state and looks that sender up. Cancel only closes.
     */
    public void toastdialog(Context context, String msg, int drawable, String strSenderMob) {

        try {
            final Dialog toastDialog = new Dialog(context);
            toastDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            toastDialog.setContentView(com.norvalia.R.layout.toast_sucess_dialog);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            Objects.requireNonNull(toastDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView txtMsg = (TextView) toastDialog.findViewById(com.norvalia.R.id.txt_errormsg);
            Button btnConfirm = (Button) toastDialog.findViewById(com.norvalia.R.id.btn_ok);
            Button btnCancel = (Button) toastDialog.findViewById(com.norvalia.R.id.btn_cancel);

            ImageView errorIcon = (ImageView) toastDialog.findViewById(com.norvalia.R.id.error_icon);
            errorIcon.setBackgroundResource(drawable);
            txtMsg.setText(msg);

            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toastDialog.dismiss();
                    btnSubmit.startLoading();
                    editSenderMobile.setText(strSenderMob);
                    CustomerLogin(strSenderMob);

                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toastDialog.dismiss();
                }
            });
            // Non-cancelable, so back or an outside tap does not close it; only its two buttons
            // do.
            toastDialog.setCancelable(false);
            toastDialog.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.toastValidationMessage(context, context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }

    /**
     * Shows the server message when the lookup returns code 2. Confirm fills the registration
     * sheet's mobile and opens it in a new non-cancelable bottom dialog. Cancel only closes.
     */
    public void toasterrordialog(Context context, String msg, int drawable, String strSenderMob) {

        try {
            final Dialog toastDialog = new Dialog(context);
            toastDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            toastDialog.setContentView(com.norvalia.R.layout.toast_sucess_dialog);
            Objects.requireNonNull(toastDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView txtMsg = (TextView) toastDialog.findViewById(com.norvalia.R.id.txt_errormsg);
            Button btnConfirm = (Button) toastDialog.findViewById(com.norvalia.R.id.btn_ok);
            Button btnCancel = (Button) toastDialog.findViewById(com.norvalia.R.id.btn_cancel);

            ImageView errorIcon = (ImageView) toastDialog.findViewById(com.norvalia.R.id.error_icon);
            errorIcon.setBackgroundResource(drawable);
            txtMsg.setText(msg);

            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toastDialog.dismiss();

                    bd_sendMob.setText(strSenderMob);
                    bdRegistration = new BottomDialog.Builder(TPMTSend.this)
                            .setTitle(getResources().getString(R.string.ip_registration))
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
                    toastDialog.dismiss();
                }
            });
            toastDialog.setCancelable(false);
            toastDialog.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.toastValidationMessage(context, context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }

    /**
     * Shows the charge summary for approval. Confirm runs FinalNTDMTSend with the quoted amount
     * and mode. Cancel closes only this dialog and leaves the send sheet open for changes.
     */
    public void toastdialoginfo(Context context, String msg, int drawable, String strAmount, int mode) {

        try {
            final Dialog toastDialog = new Dialog(context);
            toastDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            toastDialog.setContentView(com.norvalia.R.layout.toast_sucessmsg_dialog);
            Objects.requireNonNull(toastDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView txtMsg = (TextView) toastDialog.findViewById(com.norvalia.R.id.txt_errormsg);
            Button btnConfirm = (Button) toastDialog.findViewById(com.norvalia.R.id.btn_ok);
            Button btnCancel = (Button) toastDialog.findViewById(com.norvalia.R.id.btn_cancel);

            ImageView errorIcon = (ImageView) toastDialog.findViewById(com.norvalia.R.id.error_icon);
            errorIcon.setBackgroundResource(drawable);
            txtMsg.setText(msg);

            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toastDialog.dismiss();
                    FinalNTDMTSend(strAmount, mode);
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toastDialog.dismiss();
                }
            });
            toastDialog.setCancelable(false);
            toastDialog.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.toastValidationMessage(context, context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }
}
