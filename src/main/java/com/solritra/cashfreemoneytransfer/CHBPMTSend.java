/*
 * Runs a money-transfer screen. The user types a sender mobile number, the activity logs that
 * sender in against a SOAP service, shows the sender's name, limit and recipients, and then lets
 * the user pick a recipient, get a charge quote, confirm and send. Every server call wraps a
 * request from sRequestClass with BasePage.soapRequestdata, posts it to DMRService.asmx under the
 * common base URL, cuts out the JSON between the first '{' and the last '}', and reads
 * MRRESP.STCODE, where 0 means success. The fields stage and OTPType decide what the shared submit
 * button and the shared OTP sheet do. The send, registration and OTP bottom-sheet views are
 * inflated once in onCreate and wrapped in a new BottomDialog each time one is shown, and location
 * is gathered before sending when the session's location flag is 1.
 */
package com.solritra.cashfreemoneytransfer;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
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

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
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
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.norbevel.locationutils.easylocationutility.EasyLocationUtility;
import com.norbevel.locationutils.easylocationutility.LocationRequestCallback;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.cashfreemoneytransfer.Beans.CHBPRecepientDetailGeSe;
import com.solritra.cashfreemoneytransfer.Interface.onSendListener;
import com.solritra.cashfreemoneytransfer.adapter.CHBPRecyclerViewAdapter;
import com.solritra.cfbpmoneytransfer.R;
import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes recipient actions through selectRecepient, verifyRecepient and deleteRecepient from
 * onSendListener. PermissionHelper results arrive through onPermissionsGranted and
 * onPermissionsDenied from PermissionListener; system permission prompts come back through
 * onRequestPermissionsResult.
 */
public class CHBPMTSend extends CHBPBasePage implements onSendListener, PermissionListener {

    /**
     * stage drives the main submit button. 0 sends a customer login, 2 verifies the customer OTP
     * typed in editSenderOTP, and CustomerLogin sets 1 after a successful login. OTPType picks the
     * service for the OTP sheet: 1 verifies a newly enrolled customer, 2 is set for a beneficiary
     * delete, and 0 is set when no OTP is pending. The sheet's submit and resend handlers treat
     * every value other than 1 as a delete OTP.
     */
    private int stage = 0,OTPType = 0;
    /**
     * TAG labels every Log call in this class. TrnCharge holds the charge text from the last
     * successful charge query and is reset to empty when the query returns a non-zero STCODE.
     */
    private String TAG = CHBPMTSend.class.getSimpleName(),TrnCharge = "";
    /**
     * bottomDialog hosts customView (the send sheet), bdRegistration hosts registrationCustomView,
     * and btmOTPDialog hosts otpCustomView. Each one is rebuilt from its reused view whenever it
     * is opened, so its field always points at the sheet that was opened most recently.
     */
    private BottomDialog bottomDialog,bdRegistration,btmOTPDialog;
    /**
     * Colour index passed to adapter.setColor on each pull-to-refresh. It cycles through 1 to 5.
     */
    private int color = 0;
    /**
     * editSenderMobile and editSenderOTP sit on the main layout. The bd_ fields belong to the
     * send, registration and OTP sheet views, so they exist only after onCreate has inflated those
     * views.
     */
    private EditText editSenderMobile,editSenderOTP,bd_smspin,bd_amount,bd_sendMob,bd_sendFName,bd_sendLName,bd_db_sendOTP,
            bd_sendAddress1,bd_sendAddress2,bd_sendAddress3,bd_sendPincode,bd_sendCity;
    private Spinner bd_sendState;
    private TextView txtSenderName,txtSenderMob,txtSenderLimit,txtSenderResendOTP,summaryRecpName,summaryRecpAcNo,
    txtNoRecp,bd_db_txtResendOTP;
    private RadioButton rb_neft,rb_imps;
    private View customView,registrationCustomView,otpCustomView;
    private LoadingButton btnSubmit;
    /**
     * Recipient list handed to the adapter. selectRecepient reads it by the position it is given,
     * so its order and contents must match what the adapter shows.
     */
    private ArrayList<CHBPRecepientDetailGeSe> RecpArrayList;
    private CHBPRecyclerViewAdapter adapter;
    private CHBPSessionManager session;
    /**
     * Recipient number from the last deleteRecepient call. It is sent with both the delete OTP
     * submit and the delete OTP resend requests.
     */
    private String deleteRecpNo;
    /**
     * senderInputLayout holds the mobile entry and stays visible until a login returns STCODE 0.
     * senderDetailLayout shows the logged-in sender and the recipients.
     */
    private LinearLayout senderInputLayout,senderDetailLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * basePage loads the state list and nBasePage shows the success and error dialogs. Progress
     * dialogs, SOAP wrapping and permission checks go through static BasePage methods.
     */
    private BasePage basePage;
    private CHBPBasePage nBasePage;
    /**
     * State list from the local state table. A spinner position in the registration sheet is used
     * directly as an index into this list.
     */
    private ArrayList<StateData> stateArray;
    /**
     * While true, onCreateOptionsMenu hides every menu item. A successful login sets it false and
     * calls invalidateOptionsMenu so the add-beneficiary action appears.
     */
    private boolean isHideMenu = true;
    private static int birthDay,birthMonth,birthYear;
    private Calendar cal;

    private LocationManager locationManager;
    private String provider;
    private Location location;
    private Criteria criteria;
    private EasyLocationUtility locationUtility;
    /**
     * PERMISSIONS stays null until a send click or a successful login, with the location flag at
     * 1, sets it to fine and coarse location. onResume and onRequestPermissionsResult test this
     * array. mStringArray holds the single fine-location permission that getlocation passes to
     * requestPermission.
     */
    String[] PERMISSIONS, mStringArray;
    private PermissionHelper permissionHelper;
    /**
     * Coordinates stay empty until a fix is read, either from the last known location or from the
     * EasyLocationUtility callback. FinalNTDMTSend sends them with the transaction as text.
     */
    private String longitude = "",latitude = "",accuracy = "";
    /**
     * Set by selectRecepient and cleared by the send sheet's cancel button. GetTransactionCharge
     * and FinalNTDMTSend both read its recipient number.
     */
    private CHBPRecepientDetailGeSe selectedRecp;

    /**
     * Binds the main views and loads the state list, then wires the submit and resend actions and
     * inflates the three bottom-sheet views. Each sheet sits in its own try block, so a failure
     * while building one still leaves the others set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chbp_mt_sendmoney);

        btnSubmit = (LoadingButton) findViewById(R.id.btnSubmit);
        editSenderMobile = (EditText) findViewById(R.id.senderMob);
        senderInputLayout = (LinearLayout) findViewById(R.id.senderInputLayout);
        senderDetailLayout = (LinearLayout) findViewById(R.id.senderDetailLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_recycler_view);
        txtSenderName = (TextView) findViewById(R.id.sender_name);
        txtSenderMob = (TextView) findViewById(R.id.sender_mobile);
        txtSenderLimit = (TextView) findViewById(R.id.sender_limit);
        txtNoRecp = findViewById(R.id.nofound);

        editSenderOTP = (EditText) findViewById(R.id.senderOTP);
        txtSenderResendOTP = findViewById(R.id.resendOTPTxt);

        // These helpers and lists must exist before any click handler runs, because every handler
        // below uses session, nBasePage or RecpArrayList.
        basePage = new BasePage();
        session = new CHBPSessionManager(CHBPMTSend.this);
        RecpArrayList = new ArrayList<>();
        nBasePage = new CHBPBasePage();
        stateArray = new ArrayList<>();

        // Read before the registration view is built, so the spinner adapter and the default-state
        // lookup have data. The empty list created just above is replaced by this result.
        stateArray = basePage.GetStateList(CHBPMTSend.this, DatabaseHelper.sqtable_StateInfo);

        // A single button serves both steps. stage decides whether a click logs the sender in or
        // verifies the customer OTP.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strSenderMob = editSenderMobile.getText().toString();
                // An empty mobile number shows an error without starting the loading animation.
                // Otherwise the loading animation starts before the code branches on stage.
                if(!strSenderMob.isEmpty() && !strSenderMob.equals("")) {
                    btnSubmit.startLoading();
                    // Stage 0 logs in. Stage 2 is reached only after a login returned STCODE 3 and
                    // the OTP field was made visible.
                    if (stage == 0) {
                        CustomerLogin(strSenderMob);
                    } else if (stage == 2) {
                        // An empty OTP marks the button failed at once, so no request is sent.
                        if (editSenderOTP.getText().toString().length() == 0) {
                            nBasePage.showErrorDialog(CHBPMTSend.this, "Kindly Provide OTP");
                            btnSubmit.loadingFailed();
                        } else {
                            // Carries the sender mobile and the typed OTP. The OTP sheet builds
                            // the same request and service name when OTPType is 1.
                            String sReqXml = sRequestClass.getCRegOTP("CFBPVC", editSenderMobile.getText().toString(), editSenderOTP.getText().toString());
                            final String finalRequest = BasePage.soapRequestdata(sReqXml, "CFBP_VerifyCustomer");

                            // AndroidNetworking posts the SOAP envelope as raw bytes. The service
                            // name is used as the request tag, so requests could be cancelled by
                            // tag.
                            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                    .setContentType("application/soap+xml").addByteBody(finalRequest.getBytes())
                                    .setTag("CFBP_VerifyCustomer")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {
                                        @Override
                                        public void onResponse(String responseString) {
                                            Log.d(TAG, responseString);
                                            // An empty body skips all handling, so neither the
                                            // button state nor any dialog changes.
                                            if (!responseString.isEmpty()) {
                                                try {
                                                    BasePage.closeProgressDialog();
                                                    // The JSON sits inside the SOAP envelope. start is
                                                    // the first '{' and end is one past the last '}', so
                                                    // a body such as <x>{"MRRESP":{"STCODE":0}}</x>
                                                    // yields exactly the JSON object. With no brace,
                                                    // start is -1 and end is 0, substring throws, and
                                                    // the catch shows the common error.
                                                    int start = responseString.indexOf("{");
                                                    int end = responseString.lastIndexOf("}") + 1;

                                                    // Runs as soon as a non-empty body arrives, before
                                                    // STCODE is read. The button returns to its idle
                                                    // state 2000 ms later.
                                                    btnSubmit.loadingSuccessful();
                                                    btnSubmit.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            btnSubmit.reset();
                                                        }
                                                    }, 2000);
                                                    responseString = responseString.substring(start, end);

                                                    JSONObject jsonObject = new JSONObject(responseString);
                                                    // Every response nests its status under MRRESP.
                                                    // STCODE is an int and STMSG carries either a
                                                    // message or data, depending on the service.
                                                    jsonObject = jsonObject.getJSONObject("MRRESP");
                                                    int stcode = jsonObject.getInt("STCODE");
                                                    // A successful verification hides the OTP inputs and
                                                    // repeats the login. CustomerLogin then loads the
                                                    // sender detail and sets stage to 1.
                                                    if (stcode == 0) {

                                                        nBasePage.showSuccessDialog(CHBPMTSend.this, jsonObject.getString("STMSG"));
                                                        editSenderOTP.setVisibility(View.GONE);
                                                        txtSenderResendOTP.setVisibility(View.GONE);

                                                        // The mobile is read again from the field, so
                                                        // editing it after the OTP was sent changes which
                                                        // sender is logged in.
                                                        CustomerLogin(editSenderMobile.getText().toString());
                                                    } else {
                                                        nBasePage.showErrorDialog(CHBPMTSend.this, jsonObject.getString("STMSG"));
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    nBasePage.showErrorDialog(CHBPMTSend.this, getResources().getString(R.string.common_error));
                                                    BasePage.closeProgressDialog();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(ANError anError) {
                                            // Both branches only log. The user-facing handling
                                            // after them is the same for every kind of failure.
                                            if (anError.getErrorCode() != 0) {
                                                // received error from server
                                                // error.getErrorCode() - the error code from server
                                                // error.getErrorBody() - the error body from server
                                                // error.getErrorDetail() - just an error detail

                                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                            } else {
                                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                            }
                                            // The button is marked failed and stage stays 2, so
                                            // the user can correct the OTP and tap again.
                                            BasePage.closeProgressDialog();
                                            btnSubmit.loadingFailed();
                                            nBasePage.showErrorDialog(CHBPMTSend.this, getResources().getString(R.string.common_error));
                                        }
                                    });
                        }
                    }
                }else{
                    nBasePage.showErrorDialog(CHBPMTSend.this, "Kindly Provide Sender Mobile No.");
                }
            }
        });

        // Asks for a fresh customer OTP for the typed mobile. ResendOTP then writes any OTP the
        // response returns into editSenderOTP.
        txtSenderResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sReqXml = sRequestClass.getNTDCustLogin("CFBPRCOTP", editSenderMobile.getText().toString());
                final String finalRequest = BasePage.soapRequestdata(sReqXml, "CFBP_ResendCOTP");
                ResendOTP(finalRequest, "CFBP_ResendCOTP");
            }
        });

        try {
            // The send sheet is inflated without a parent and kept in customView. selectRecepient
            // wraps this same view in a new BottomDialog every time a recipient is picked.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            customView = inflater.inflate(R.layout.chbp_send_detail_custom_view,null);

            // set values for custom view components
            Button btn_bottomDialog_cancel = (Button)customView.findViewById(R.id.bottomDialog_cancel);
            Button btn_bottomDialog_send = (Button)customView.findViewById(R.id.bottomDialog_send);
            bd_amount = (EditText) customView.findViewById(R.id.send_amount);
            bd_smspin = (EditText) customView.findViewById(R.id.smsPin);
            rb_neft = (RadioButton) customView.findViewById(R.id.radioNEFT);
            rb_imps = (RadioButton) customView.findViewById(R.id.radioIMPS);
            summaryRecpName = (TextView) customView.findViewById(R.id.summary_recepient_name);
            summaryRecpAcNo = (TextView) customView.findViewById(R.id.summary_recepient_acno);

            // Attach onClickListener to ButtonOk.
            btn_bottomDialog_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Both transfer modes switched off in the session blocks sending before any
                    // input is read.
                    if(session.getInt(CHBPSessionManager.PREFS_NEFT_Status_KEY,0) == 0 && session.getInt(CHBPSessionManager.PREFS_IMPS_Status_KEY,0) == 0){
                        nBasePage.showErrorDialog(CHBPMTSend.this, "Temporary Services Not Available");
                        return;
                    }

                    // Both values are read as entered. The amount is never parsed here, so its
                    // format is left to the server call.
                    final String strAmount = bd_amount.getText().toString(),
                    strSMSPIn = bd_smspin.getText().toString();

                    // Only emptiness of the amount is checked before it is sent. The SMS pin is
                    // compared on the device with the value held in ResponseString, so a wrong pin
                    // never reaches the server.
                    if(strAmount.length() <= 0){
                        nBasePage.showErrorDialog(CHBPMTSend.this, "Kindly Enter Amount");
                        return;
                    }else if(!strSMSPIn.equals(ResponseString.getSmspwd())){
                        nBasePage.showErrorDialog(CHBPMTSend.this, "Kindly Check SMS Pin");
                        return;
                    }
                    // IMPS maps to 1 and anything else to 2. GetTransactionCharge turns 1 back
                    // into "IMPS" and 2 into "NEFT" for the confirmation text.
                    int TrnMode = 1;
                    if(rb_imps.isChecked()){
                        TrnMode = 1;
                    }else
                        TrnMode = 2;

                    // With the location flag at 1, a missing permission opens the system prompt
                    // with request code 1, whose answer lands in onRequestPermissionsResult. With
                    // permission held, a fix is fetched only if longitude or latitude is still
                    // empty. The charge query below runs either way, and FinalNTDMTSend checks the
                    // coordinates later.
                    if(session.getInt(CHBPSessionManager.PREFS_LOCATION_Enable_KEY,0) == 1){
                        PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION};

                        if (!BasePage.hasPermissions(CHBPMTSend.this, PERMISSIONS)) {
                            ActivityCompat.requestPermissions(CHBPMTSend.this, PERMISSIONS, 1);
                        }else{
                            if(longitude.equals("") || latitude.equals("")){
                                getlocation();
                            }
                        }
                    }

                    // Needs selectedRecp, which selectRecepient sets before this sheet can be
                    // shown.
                    GetTransactionCharge(strAmount, TrnMode);
                }
            });

            // Attach onClickListener to ButtonCancel
            btn_bottomDialog_cancel.setOnClickListener(new View.OnClickListener() {
                // Resets the sheet so the next recipient starts with a blank amount and pin and
                // with IMPS chosen. It also drops the selected recipient.
                @Override
                public void onClick(View v) {
                    selectedRecp = null;
                    bd_amount.setText("");
                    bd_smspin.setText("");
                    summaryRecpName.setText("");
                    summaryRecpAcNo.setText("");
                    rb_imps.setChecked(true);
                    bottomDialog.dismiss();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            nBasePage.showErrorDialog(CHBPMTSend.this, getResources().getString(R.string.common_error));
        }

        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The registration sheet is inflated once. toasterrordialog shows it when a login
            // returns STCODE 2.
            registrationCustomView = inflater.inflate(R.layout.chbp_registration_custom_layout,null);

            // set values for custom view components
            Button btn_bottomDialog_cancel = (Button)registrationCustomView.findViewById(R.id.bottomDialog_cancel);
            Button btn_bottomDialog_send = (Button)registrationCustomView.findViewById(R.id.bottomDialog_register);
            bd_sendMob = (EditText) registrationCustomView.findViewById(R.id.SenderMob);
            bd_sendFName = (EditText) registrationCustomView.findViewById(R.id.SenderFName);
            bd_sendLName = (EditText) registrationCustomView.findViewById(R.id.SenderLName);
            bd_sendAddress1 = (EditText) registrationCustomView.findViewById(R.id.SenderAddr1);
            bd_sendAddress2 = (EditText) registrationCustomView.findViewById(R.id.SenderAddr2);
            bd_sendAddress3 = (EditText) registrationCustomView.findViewById(R.id.SenderAddr3);
            bd_sendPincode = (EditText) registrationCustomView.findViewById(R.id.SenderPincode);
            bd_sendCity = (EditText) registrationCustomView.findViewById(R.id.SenderCity);
            bd_sendState = (Spinner) registrationCustomView.findViewById(R.id.senderState);

            // The local variable adapter here is the spinner's state adapter and shadows the
            // recipient adapter field.
            SPStateAdapter adapter = new SPStateAdapter(
                    CHBPMTSend.this,
                    R.layout.listview_raw,
                    stateArray
            );

            adapter.notifyDataSetChanged();
            bd_sendState.setAdapter(adapter);

            // Picks the first state whose ID equals ResponseString.getStateID(), selects it in the
            // spinner and copies its name into the third address field. For example, with a
            // matching state at index 4, the loop stops after that index. With no match, the
            // spinner keeps its default position and the third address field stays empty.
            boolean isFound = false;

            for(int i=0;i<stateArray.size();i++){
                if(stateArray.get(i).getStateID() == ResponseString.getStateID()){
                    bd_sendAddress3.setText(stateArray.get(i).getStateName());
                    bd_sendState.setSelection(i);
                    isFound = true;
                }
                if(isFound){
                    break;
                }
            }

            // Prefills the first two address lines and the city with the firm city, and the
            // pincode with the stored pincode. The user can still edit them before registering.
            bd_sendAddress1.setText(ResponseString.getFirmCity());
            bd_sendAddress2.setText(ResponseString.getFirmCity());
            bd_sendCity.setText(ResponseString.getFirmCity());
            bd_sendPincode.setText(ResponseString.getPincode());

            // Attach onClickListener to ButtonOk.
            btn_bottomDialog_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The mobile field is named as a beneficiary mobile, but it is checked and
                    // sent as the sender's mobile.
                    final String strBenMob = bd_sendMob.getText().toString();
                    final String strFName = bd_sendFName.getText().toString();
                    final String strLName = bd_sendLName.getText().toString();
                    final String strAddress1 = bd_sendAddress1.getText().toString();
                    final String strAddress2 = bd_sendAddress2.getText().toString();
                    final String strAddress3 = bd_sendAddress3.getText().toString();
                    final String strPincode = bd_sendPincode.getText().toString();
                    final String strCity = bd_sendCity.getText().toString();

                    if(strBenMob.isEmpty()){
                        nBasePage.showErrorDialog(CHBPMTSend.this, "Kindly Provide Sender Mobile No.");
                        bd_sendMob.requestFocus();
                        return;
                    }else if(strBenMob.length() != 10){
                        nBasePage.showErrorDialog(CHBPMTSend.this, "Kindly Provide 10 Digit Sender Mobile No.");
                        bd_sendMob.requestFocus();
                        return;
                    }else if(strFName.isEmpty()){
                        nBasePage.showErrorDialog(CHBPMTSend.this, "Kindly Provide Sender Name");
                        bd_sendFName.requestFocus();
                        return;
                    }else if(strLName.isEmpty()){
                        nBasePage.showErrorDialog(CHBPMTSend.this, "Kindly Provide Sender Name");
                        bd_sendLName.requestFocus();
                        return;
                    }else if(strAddress1.isEmpty()){
                        nBasePage.showErrorDialog(CHBPMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress1.requestFocus();
                        return;
                    }else if(strAddress2.isEmpty()){
                        nBasePage.showErrorDialog(CHBPMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress2.requestFocus();
                        return;
                    }else if(strAddress3.isEmpty()){
                        nBasePage.showErrorDialog(CHBPMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress3.requestFocus();
                        return;
                    }else if(strPincode.isEmpty()){
                        nBasePage.showErrorDialog(CHBPMTSend.this, "Kindly Provide Sender Pincode");
                        bd_sendPincode.requestFocus();
                        return;
                    }else if(strCity.isEmpty()){
                        nBasePage.showErrorDialog(CHBPMTSend.this, "Kindly Provide Sender City");
                        bd_sendCity.requestFocus();
                        return;
                    }else if(bd_sendState.getSelectedItemPosition()< 0){
                        nBasePage.showErrorDialog(CHBPMTSend.this, "Kindly Select Sender State");
                        bd_sendState.requestFocus();
                        return;
                    }

                    // The state sent is the name at the spinner position in stateArray, not the
                    // text typed in the third address field.
                    String sReqXml = sRequestClass.getNTDRegDetail("CFBPCENR",strBenMob, strFName, strLName, strAddress1, strAddress2,
                            strAddress3, strPincode,
                            strCity, stateArray.get(bd_sendState.getSelectedItemPosition()).getStateName());

                    final String finalRequest = BasePage.soapRequestdata(sReqXml, "CFBP_CustomerEnroll");

                    {
                        // The progress dialog opened here is closed on every path: after parsing,
                        // in the catch block and in onError.
                        BasePage.showProgressDialog(CHBPMTSend.this);

                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml").addByteBody(finalRequest.getBytes())
                                .setTag("CFBP_CustomerEnroll")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String responseString) {
                                        Log.d(TAG, responseString);
                                        if (!responseString.isEmpty()) {

                                            try {
                                                int start = responseString.indexOf("{");
                                                int end = responseString.lastIndexOf("}") + 1;
                                                JSONObject jsonObject;
                                                responseString = responseString.substring(start, end);
                                                jsonObject = new JSONObject(responseString);
                                                Log.d(TAG, "" + jsonObject);

                                                jsonObject = jsonObject.getJSONObject("MRRESP");

                                                final int stcode = jsonObject.getInt("STCODE");

                                                // Closed after STCODE is read, so a parse failure
                                                // before this point relies on the catch block to
                                                // close it.
                                                BasePage.closeProgressDialog();

                                                // Success dismisses the registration sheet. OTPREQ 1
                                                // opens the OTP sheet with OTPType 1, so its submit
                                                // verifies the new customer. Otherwise toastdialog
                                                // offers to log the new sender in straight away.
                                                if (stcode == 0) {
                                                    int OTPReq = jsonObject.getInt("OTPREQ");
                                                    OTPType = 1;

                                                    bd_sendMob.setText("");
                                                    bdRegistration.dismiss();

                                                    // A missing OTPREQ key throws before this point, and
                                                    // the catch shows the common error even though the
                                                    // enrolment succeeded.
                                                    if(OTPReq == 1){
                                                        OTPType = 1;
                                                        btmOTPDialog = new BottomDialog.Builder(CHBPMTSend.this)
                                                                .setTitle("Add Customer OTP")
                                                                .setIcon(CommonSettingGeSe.getAppIcon())
                                                                .setCancelable(false)
                                                                .setCustomView(otpCustomView)
                                                                .build();
                                                        btmOTPDialog.show();
                                                    }else{
                                                        OTPType = 0;
                                                        // The new mobile is passed on, so the dialog's OK
                                                        // button can fill the main field and log in with it.
                                                        toastdialog(CHBPMTSend.this, jsonObject.getString("STMSG"), R.drawable.success, strBenMob);
                                                    }
                                                } else {
                                                    nBasePage.showErrorDialog(CHBPMTSend.this, jsonObject.getString("STMSG"));
                                                }
                                            } catch (Exception e) {
                                                BasePage.closeProgressDialog();
                                                nBasePage.showErrorDialog(CHBPMTSend.this, getResources().getString(R.string.common_error));
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        // Closes the progress dialog first, then logs the failure
                                        // and shows the common error. The sheet stays open for a
                                        // retry.
                                        BasePage.closeProgressDialog();
                                        if (anError.getErrorCode() != 0) {
                                            // received error from server
                                            // error.getErrorCode() - the error code from server
                                            // error.getErrorBody() - the error body from server
                                            // error.getErrorDetail() - just an error detail

                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                        } else {
                                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                        }
                                        nBasePage.showErrorDialog(CHBPMTSend.this, getResources().getString(R.string.common_error));

                                    }
                                });
                    }
                }
            });

            // Attach onClickListener to ButtonCancel
            btn_bottomDialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears every field and resets the spinner to its first entry. It does not
                    // restore the prefilled firm values, so they stay blank until the activity is
                    // created again.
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
                    // Back to 0 so a later OTP sheet submit does not treat a pending registration
                    // as active.
                    OTPType = 0;
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The OTP sheet view is shared by customer verification and beneficiary deletion.
            // OTPType decides which service its buttons call.
            otpCustomView = inflater.inflate(R.layout.chbp_db_otp_custom_layout,null);

            // set values for custom view components
            Button btn_bottomDialog_cancel = (Button)otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button btn_bottomDialog_submit = (Button)otpCustomView.findViewById(R.id.bottomDialog_submit);
            bd_db_sendOTP = (EditText) otpCustomView.findViewById(R.id.benOTP);
            bd_db_txtResendOTP = (TextView) otpCustomView.findViewById(R.id.resendDBOTPTxt);

            // Attach onClickListener to ButtonCancel
            btn_bottomDialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the OTP and enables the resend link again, which ResendOTP disables
                    // after a successful resend.
                    bd_db_sendOTP.setText("");
                    bd_db_txtResendOTP.setEnabled(true);
                    btmOTPDialog.dismiss();
                }
            });

            // Attach onClickListener to Bottom Dialog Submit button
            btn_bottomDialog_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strOTP = bd_db_sendOTP.getText().toString();

                    // An empty OTP shows an error and sends nothing.
                    if(!strOTP.isEmpty() && !strOTP.equals("")){
                        String finalRequest;

                        // This progress dialog is closed in onResponse, in the catch block and in
                        // onError.
                        BasePage.showProgressDialog(CHBPMTSend.this);

                        String sReqXml,mServiceName;

                        // OTPType 1 verifies the customer with the mobile from the main field. Any
                        // other value submits a delete OTP with the session's sender mobile and
                        // deleteRecpNo.
                        if(OTPType == 1){
                            mServiceName = "CFBP_VerifyCustomer";
                            sReqXml = sRequestClass.getCRegOTP("CFBPVC", editSenderMobile.getText().toString(), strOTP);
                        }else{
                            mServiceName = "NPP_SubmitDBOTP";
                            sReqXml = sRequestClass.getNTDDetail("NSDBOTP",session.getString(CHBPSessionManager.PREFS_Sender_Mob_No_KEY,""),deleteRecpNo,strOTP);
                        }

                        // The SOAP action name and the tag below both follow the branch chosen
                        // above.
                        finalRequest = BasePage.soapRequestdata(sReqXml, mServiceName);

                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml").addByteBody(finalRequest.getBytes())
                                .setTag(mServiceName)
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String responseString) {
                                        Log.d(TAG, responseString);
                                        if (!responseString.isEmpty()) {
                                            try {
                                                BasePage.closeProgressDialog();
                                                int start = responseString.indexOf("{");
                                                int end = responseString.lastIndexOf("}") + 1;
                                                JSONObject jsonObject;
                                                responseString = responseString.substring(start, end);
                                                jsonObject = new JSONObject(responseString);
                                                Log.d(TAG, "" + jsonObject);

                                                jsonObject = jsonObject.getJSONObject("MRRESP");
                                                final int stcode = jsonObject.getInt("STCODE");

                                                // Success dismisses the sheet before branching, so
                                                // both outcomes close it.
                                                if (stcode == 0) {
                                                    btmOTPDialog.dismiss();
                                                    // After a customer verification, the login is
                                                    // repeated to load the sender detail and recipients.
                                                    if (OTPType == 1) {
                                                        nBasePage.showSuccessDialog(CHBPMTSend.this, jsonObject.getString("STMSG"));
                                                        CustomerLogin(editSenderMobile.getText().toString());
                                                    } else {
                                                        // After a delete, STMSG carries the remaining
                                                        // recipients. The list is cleared first so it
                                                        // mirrors the server's reply.
                                                        CHBPRecepientDetailGeSe recepientDetail;
                                                        RecpArrayList.clear();

                                                        // STMSG holds either a list of recipients or a single one
                                                        Object stmsg = jsonObject.get("STMSG");
                                                        // A list becomes one entry per element. A single
                                                        // object becomes one entry only when it has RNO, so
                                                        // an object without recipient keys leaves the list
                                                        // empty.
                                                        if (stmsg instanceof JSONArray) {
                                                            JSONArray recpArray = jsonObject.getJSONArray("STMSG");
                                                            for (int i = 0; i < recpArray.length(); i++) {
                                                                JSONObject recepientObject = recpArray.getJSONObject(i);

                                                                recepientDetail = new CHBPRecepientDetailGeSe();
                                                                recepientDetail.setRecepientNo(recepientObject.getString("RNO"));
                                                                recepientDetail.setRecepientId(recepientObject.getString("RID"));
                                                                recepientDetail.setRecepientName(recepientObject.getString("RNM"));
                                                                recepientDetail.setRecepientMob(recepientObject.getString("RMNO"));
                                                                recepientDetail.setRecepientBank(recepientObject.getString("RBNM"));
                                                                recepientDetail.setRecepientIFSC(recepientObject.getString("RIFSC"));
                                                                recepientDetail.setRecepientAcNo(recepientObject.getString("RACNO"));
                                                                recepientDetail.setAPIStatus(recepientObject.getInt("ASTATUS"));

                                                                RecpArrayList.add(recepientDetail);
                                                            }
                                                        } else if (stmsg instanceof JSONObject) {
                                                            JSONObject recepientObject = jsonObject.getJSONObject("STMSG");

                                                            if (recepientObject.has("RNO")) {
                                                                recepientDetail = new CHBPRecepientDetailGeSe();
                                                                recepientDetail.setRecepientNo(recepientObject.getString("RNO"));
                                                                recepientDetail.setRecepientId(recepientObject.getString("RID"));
                                                                recepientDetail.setRecepientName(recepientObject.getString("RNM"));
                                                                recepientDetail.setRecepientMob(recepientObject.getString("RMNO"));
                                                                recepientDetail.setRecepientBank(recepientObject.getString("RBNM"));
                                                                recepientDetail.setRecepientIFSC(recepientObject.getString("RIFSC"));
                                                                recepientDetail.setRecepientAcNo(recepientObject.getString("RACNO"));
                                                                recepientDetail.setAPIStatus(recepientObject.getInt("ASTATUS"));

                                                                RecpArrayList.add(recepientDetail);
                                                            }
                                                        }

                                                        // The OTP field is cleared so the next delete does
                                                        // not reuse this code.
                                                        bd_db_sendOTP.setText("");
                                                        nBasePage.showSuccessDialog(CHBPMTSend.this, "Beneficiary Deleted Successfully");

                                                        // A non-empty list refreshes the existing adapter.
                                                        // An empty one shows the no-recipient text and hides
                                                        // the list, so the adapter keeps its old rows.
                                                        if (RecpArrayList != null && RecpArrayList.size() > 0) {
                                                            adapter.removeItems();
                                                            adapter.setItems(RecpArrayList);
                                                            adapter.notifyDataSetChanged();
                                                        } else {
                                                            txtNoRecp.setVisibility(View.VISIBLE);
                                                            swipeRefreshLayout.setVisibility(View.GONE);
                                                        }
                                                    }
                                                } else {
                                                    nBasePage.showErrorDialog(CHBPMTSend.this, jsonObject.getString("STMSG"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                nBasePage.showErrorDialog(CHBPMTSend.this, getResources().getString(R.string.common_error));
                                                BasePage.closeProgressDialog();

                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        if (anError.getErrorCode() != 0) {
                                            // received error from server
                                            // error.getErrorCode() - the error code from server
                                            // error.getErrorBody() - the error body from server
                                            // error.getErrorDetail() - just an error detail

                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                        } else {
                                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                        }
                                        BasePage.closeProgressDialog();
                                        nBasePage.showErrorDialog(CHBPMTSend.this, getResources().getString(R.string.common_error));

                                    }
                                });
                    }else{
                        nBasePage.showErrorDialog(CHBPMTSend.this, "Kindly Enter OTP");
                    }
                }
            });

            // Resends the OTP that matches OTPType, using the same request builders as the submit
            // handler.
            bd_db_txtResendOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String finalRequest;

                    // Opens the progress dialog that ResendOTP closes on every outcome.
                    BasePage.showProgressDialog(CHBPMTSend.this);
                    String sReqXml,mServiceName;

                    // Type 1 resends the customer OTP for the main-field mobile. Any other type
                    // resends the delete OTP for the session's sender and deleteRecpNo.
                    if(OTPType == 1){
                        mServiceName = "CFBP_ResendCOTP";
                        sReqXml = sRequestClass.getNTDCustLogin("CFBPRCOTP", editSenderMobile.getText().toString());
                    }else {
                        mServiceName = "NPP_ResendDBOTP";
                        sReqXml = sRequestClass.getNTDBenDelete("NRDBOTP", session.getString(CHBPSessionManager.PREFS_Sender_Mob_No_KEY,""), deleteRecpNo);
                    }
                    finalRequest = BasePage.soapRequestdata(sReqXml, mServiceName);

                    ResendOTP(finalRequest, mServiceName);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(CHBPMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Posts a prepared resend request and reports the server message as a toast. The main resend
     * link and CustomerLogin's STCODE 3 path call it without opening a progress dialog, while the
     * sheet's link opens one first. This method closes it in every outcome.
     */
    private void ResendOTP(String finalRequest, String serviceName) {

        try{
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml").addByteBody(finalRequest.getBytes())
                    .setTag(serviceName)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String responseString) {
                            // An empty body is ignored, so the progress dialog opened by the
                            // sheet's resend link stays open.
                            if (!responseString.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();
                                    int start = responseString.indexOf("{");
                                    int end = responseString.lastIndexOf("}") + 1;
                                    JSONObject jsonObject;
                                    responseString = responseString.substring(start, end);
                                    jsonObject = new JSONObject(responseString);

                                    jsonObject = jsonObject.getJSONObject("MRRESP");
                                    final int stcode = jsonObject.getInt("STCODE");

                                    // On success the sheet's resend link is disabled, so it cannot
                                    // be tapped again until the sheet's cancel enables it. The
                                    // main resend link is kept enabled.
                                    if(stcode == 0){
                                        if(bd_db_txtResendOTP != null){
                                            bd_db_txtResendOTP.setEnabled(false);
                                        }
                                        txtSenderResendOTP.setEnabled(true);
                                    }
                                    // Runs for every STCODE. The main OTP field gets the OTP value
                                    // when the response has one and is cleared otherwise, even
                                    // when the resend came from the delete sheet.
                                    editSenderOTP.setText(jsonObject.has("OTP")?jsonObject.getString("OTP"):"");
                                    // STMSG is shown as a toast for both success and failure, so
                                    // the user sees the server's wording either way.
                                    Toast.makeText(CHBPMTSend.this, jsonObject.getString("STMSG"), Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(CHBPMTSend.this, getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                // received error from server
                                // error.getErrorCode() - the error code from server
                                // error.getErrorBody() - the error body from server
                                // error.getErrorDetail() - just an error detail

                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                            } else {
                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                            }

                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(CHBPMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(CHBPMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Logs the sender in and routes on STCODE. 0 loads the sender detail and recipients, 2 offers
     * registration, 3 switches to customer-OTP mode and resends the OTP, and any other code shows
     * the message and returns to the input layout. Parsed recipients are appended to
     * RecpArrayList, and onActivityResult clears that list before calling here.
     */
    private void CustomerLogin(String strSenderMob) {
        String sReqXml = sRequestClass.getNTDCustLogin("CFBPCSL",strSenderMob);

        final String finalRequest = BasePage.soapRequestdata(sReqXml, "CFBP_CustomerLogin");

        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                .setContentType("application/soap+xml").addByteBody(finalRequest.getBytes())
                .setTag("CFBP_CustomerLogin")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String responseString) {
                        // An empty body leaves the button loading and stage unchanged.
                        if (!responseString.isEmpty()) {
                            try {
                                int start = responseString.indexOf("{");
                                int end = responseString.lastIndexOf("}") + 1;
                                JSONObject jsonObject;
                                responseString = responseString.substring(start, end);
                                jsonObject = new JSONObject(responseString);
                                Log.d(TAG, "" + jsonObject);

                                jsonObject = jsonObject.getJSONObject("MRRESP");
                                final int stcode = jsonObject.getInt("STCODE");

                                // Success marks the button, resets it 2000 ms later, and sets
                                // stage to 1.
                                if (stcode == 0) {
                                    btnSubmit.loadingSuccessful();
                                    btnSubmit.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            btnSubmit.reset();
                                        }
                                    }, 2000);
                                    stage = 1;
                                    // close the keyboard
                                    View view = CHBPMTSend.this.getCurrentFocus();
                                    // getCurrentFocus can be null when no view has focus, and then
                                    // the keyboard step is skipped.
                                    if (view != null) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }
                                    // On success STMSG is an object with the sender detail, not a
                                    // message string.
                                    JSONObject senderDetail = jsonObject.getJSONObject("STMSG");

                                    // The sender's number, mobile, name, limit, RVC value and the
                                    // IMPS, NEFT and location flags go to the session. The send
                                    // flow later reads the NEFT status, IMPS status, location flag
                                    // and sender mobile back from the session by key.
                                    session.setSenderDetail(
                                            senderDetail.getInt("CNO"),
                                            senderDetail.getString("CMNO"),
                                            senderDetail.getString("CNM"),
                                            senderDetail.getString("LIMIT"),
                                            senderDetail.getString("RVC"),
                                            senderDetail.getInt("IMPS"),
                                            senderDetail.getInt("NEFT"),
                                            senderDetail.getInt("LOCATION")
                                    );

                                    // Shows the name, mobile and remaining limit. FinalNTDMTSend
                                    // overwrites the limit after each successful transfer.
                                    txtSenderName.setText(senderDetail.getString("CNM"));
                                    txtSenderMob.setText(senderDetail.getString("CMNO"));
                                    txtSenderLimit.setText(senderDetail.getString("LIMIT"));

                                    CHBPRecepientDetailGeSe recepientDetail;

                                    // RECP holds either a list of recipients or a single one
                                    if (senderDetail.has("RECP")) {

                                        // RECP is a list when there are several recipients and a
                                        // single object when there is one. Without RECP, the
                                        // recipient views keep their previous state.
                                        Object RECP = senderDetail.get("RECP");
                                        if (RECP instanceof JSONArray) {
                                            JSONArray RECPs = senderDetail.getJSONArray("RECP");

                                            for (int i = 0; i < RECPs.length(); i++) {
                                                JSONObject recepientObject = RECPs.getJSONObject(i);

                                                recepientDetail = new CHBPRecepientDetailGeSe();
                                                recepientDetail.setRecepientNo(recepientObject.getString("RNO"));
                                                recepientDetail.setRecepientId(recepientObject.getString("RID"));
                                                recepientDetail.setRecepientName(recepientObject.getString("RNM"));
                                                recepientDetail.setRecepientMob(recepientObject.getString("RMNO"));
                                                recepientDetail.setRecepientBank(recepientObject.getString("RBNM"));
                                                recepientDetail.setRecepientIFSC(recepientObject.getString("RIFSC"));
                                                recepientDetail.setRecepientAcNo(recepientObject.getString("RACNO"));
                                                recepientDetail.setAPIStatus(recepientObject.getInt("ASTATUS"));

                                                RecpArrayList.add(recepientDetail);
                                            }
                                        }else if(RECP instanceof JSONObject){
                                            JSONObject recepientObject = senderDetail.getJSONObject("RECP");
                                            recepientDetail = new CHBPRecepientDetailGeSe();
                                            recepientDetail.setRecepientNo(recepientObject.getString("RNO"));
                                            recepientDetail.setRecepientId(recepientObject.getString("RID"));
                                            recepientDetail.setRecepientName(recepientObject.getString("RNM"));
                                            recepientDetail.setRecepientMob(recepientObject.getString("RMNO"));
                                            recepientDetail.setRecepientBank(recepientObject.getString("RBNM"));
                                            recepientDetail.setRecepientIFSC(recepientObject.getString("RIFSC"));
                                            recepientDetail.setRecepientAcNo(recepientObject.getString("RACNO"));
                                            recepientDetail.setAPIStatus(recepientObject.getInt("ASTATUS"));

                                            RecpArrayList.add(recepientDetail);
                                        }

                                        // A non-empty list shows the recycler and builds a new
                                        // adapter through initView. An empty one shows the
                                        // no-recipient text.
                                        if (RecpArrayList != null && RecpArrayList.size() > 0){
                                            txtNoRecp.setVisibility(View.GONE);
                                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                                            initView();
                                        } else {
                                            txtNoRecp.setVisibility(View.VISIBLE);
                                            swipeRefreshLayout.setVisibility(View.GONE);
                                        }
                                    }
                                    // The add-beneficiary menu action becomes visible only after a
                                    // successful login.
                                    isHideMenu = false;
                                    invalidateOptionsMenu();

                                    // Switches from the mobile entry to the sender detail panel.
                                    senderInputLayout.setVisibility(View.GONE);
                                    senderDetailLayout.setVisibility(View.VISIBLE);

                                    // With the location flag at 1, a fix is requested as soon as
                                    // the sender is loaded, so coordinates are likely ready by the
                                    // time the user sends.
                                    if(session.getInt(CHBPSessionManager.PREFS_LOCATION_Enable_KEY,0) == 1){
                                        PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                                Manifest.permission.ACCESS_COARSE_LOCATION};

                                        if (!BasePage.hasPermissions(CHBPMTSend.this, PERMISSIONS)) {
                                            ActivityCompat.requestPermissions(CHBPMTSend.this, PERMISSIONS, 1);
                                        }else{
                                            getlocation();
                                        }
                                    }
                                } else if (stcode == 2) {
                                    // STCODE 2 marks the button failed and opens a dialog whose OK
                                    // button shows the registration sheet prefilled with this
                                    // mobile.
                                    btnSubmit.loadingFailed();
                                    toasterrordialog(CHBPMTSend.this, jsonObject.getString("STMSG"), R.drawable.error, strSenderMob);
                                } else if (stcode == 3) {
                                    // STCODE 3 shows the OTP field and resend link and sets stage
                                    // 2, so the next submit verifies the OTP instead of logging
                                    // in.
                                    editSenderOTP.setVisibility(View.VISIBLE);
                                    txtSenderResendOTP.setVisibility(View.VISIBLE);
                                    stage = 2;
                                    nBasePage.showErrorDialog(CHBPMTSend.this, jsonObject.getString("STMSG"));

                                    // An OTP is requested at once, so the user does not have to
                                    // tap resend before the first code arrives.
                                    String sReqXml = sRequestClass.getNTDCustLogin("CFBPRCOTP", editSenderMobile.getText().toString());
                                    final String finalRequest = BasePage.soapRequestdata(sReqXml, "CFBP_ResendCOTP");
                                    ResendOTP(finalRequest, "CFBP_ResendCOTP");
                                    btnSubmit.loadingFailed();
                                }else {
                                    // Any other code keeps or returns the screen to the mobile
                                    // entry layout.
                                    btnSubmit.loadingFailed();
                                    nBasePage.showErrorDialog(CHBPMTSend.this, jsonObject.getString("STMSG"));
                                    senderInputLayout.setVisibility(View.VISIBLE);
                                    senderDetailLayout.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                // A parse failure, such as a missing key in the sender detail,
                                // resets stage to 0 so the next tap starts a fresh login.
                                btnSubmit.loadingFailed();
                                e.printStackTrace();
                                nBasePage.showErrorDialog(CHBPMTSend.this, getResources().getString(R.string.common_error));
                                // Setting stage to 0 here also drops out of OTP mode if the
                                // failure came from a stage-2 call.
                                stage = 0;
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            // error.getErrorCode() - the error code from server
                            // error.getErrorBody() - the error body from server
                            // error.getErrorDetail() - just an error detail

                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                        }

                        // Network failures also reset stage to 0.
                        btnSubmit.loadingFailed();
                        nBasePage.showErrorDialog(CHBPMTSend.this, getResources().getString(R.string.common_error));
                        stage = 0;
                    }
                });
    }

    /**
     * Asks the server for the fee on an amount and mode for the selected recipient. On STCODE 0 it
     * shows a confirmation dialog whose OK button calls FinalNTDMTSend.
     */
    private void GetTransactionCharge(final String strAmount, final int TrnMode) {

        try{
            // The progress dialog is opened before the request is built, so an exception while
            // building it reaches the catch block, which closes the dialog without showing a
            // message.
            BasePage.showProgressDialog(CHBPMTSend.this);
            // A null selectedRecp throws here and lands in the outer catch.
            String sReqXml = sRequestClass.getCHBPTrnCharge("CFBPGTC", strAmount, TrnMode, session.getString(CHBPSessionManager.PREFS_Sender_Mob_No_KEY, ""), selectedRecp.getRecepientNo());
            final String finalRequest = BasePage.soapRequestdata(sReqXml, "CFBP_GetTransactionCharge");

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml").addByteBody(finalRequest.getBytes())
                    .setTag("CFBP_GetTransactionCharge")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String responseString) {
                            if (!responseString.isEmpty()) {
                                try {
                                    int start = responseString.indexOf("{");
                                    int end = responseString.lastIndexOf("}") + 1;
                                    JSONObject jsonObject;
                                    responseString = responseString.substring(start, end);
                                    jsonObject = new JSONObject(responseString);
                                    Log.d(TAG, "" + jsonObject);

                                    jsonObject = jsonObject.getJSONObject("MRRESP");
                                    final int stcode = jsonObject.getInt("STCODE");

                                    // Closed before branching, so both outcomes end the progress
                                    // dialog.
                                    BasePage.closeProgressDialog();
                                    if (stcode == 0) {
                                        // TrnMode 1 is shown as IMPS and every other value as
                                        // NEFT. For example, a 500 transfer with NEFT selected
                                        // reads "Amount : 500" and "TrnMode : NEFT".
                                        String mTrnMode = TrnMode == 1? "IMPS" : "NEFT";
                                        // On success STMSG holds the charge itself, which is kept
                                        // in TrnCharge and shown in the confirmation text.
                                        TrnCharge = jsonObject.getString("STMSG");

                                        // Lists name, bank, account, mobile, amount, mode and
                                        // charge on separate lines so the user can check them
                                        // before confirming.
                                        String strInfoDetail = "Recpient Name : "+selectedRecp.getRecepientName()+"\nBank Name : "+selectedRecp.getRecepientBank()+"\nA/c no : "+selectedRecp.getRecepientAcNo()+"\nMobile No : "+selectedRecp.getRecepientMob()+"\nAmount : "+strAmount+"\nTrnMode : "+mTrnMode+"\nCharge : "+TrnCharge;
                                        toastinfodialog(CHBPMTSend.this, strInfoDetail, R.drawable.confirmation, strAmount, TrnMode);
                                    } else {
                                        // A refused quote shows the server message and clears the
                                        // stored charge.
                                        nBasePage.showErrorDialog(CHBPMTSend.this, jsonObject.getString("STMSG"));
                                        TrnCharge = "";
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(CHBPMTSend.this, getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                // received error from server
                                // error.getErrorCode() - the error code from server
                                // error.getErrorBody() - the error body from server
                                // error.getErrorDetail() - just an error detail

                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                            } else {
                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                            }
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(CHBPMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        }catch (Exception e){
            BasePage.closeProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Builds the recipient list view with a column count chosen from the screen width. It creates
     * a new adapter each time it is called and attaches the pull-to-refresh behaviour.
     */
    private void initView() {

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view_recycler_view);

        // Widths of 1200 dp or more get three columns and widths from 800 dp get two. For example,
        // 2560 px at density 2.0 is 1280 dp, which gives three columns, while 1080 px at density
        // 2.625 is about 411 dp, which gives a single list.
        if (getScreenWidthDp() >= 1200) {
            recyclerView.setLayoutManager(new GridLayoutManager(CHBPMTSend.this, 3));
        } else if (getScreenWidthDp() >= 800) {
            recyclerView.setLayoutManager(new GridLayoutManager(CHBPMTSend.this, 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(CHBPMTSend.this));
        }

        // The adapter gets this activity as its context. selectRecepient reads the same
        // RecpArrayList that the adapter is given below.
        adapter = new CHBPRecyclerViewAdapter(CHBPMTSend.this);

        recyclerView.setAdapter(adapter);

        adapter.setItems(RecpArrayList);

        adapter.addFooter();

        adapter.removeFooter();

        // Looked up again by the same id it was bound with in onCreate, then given the four
        // refresh colours.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_recycler_view);
        swipeRefreshLayout.setColorSchemeResources(R.color.google_blue,
                R.color.google_green,
                R.color.google_red,
                R.color.google_yellow);

        // Pull-to-refresh does not reload recipients. After 2000 ms it changes the adapter colour
        // and stops the spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resets after 5, so successive refreshes set 1, 2, 3, 4, 5 and then 1
                        // again, because 5 is reset to 0 and then incremented.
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
     * Sends the confirmed transfer with the amount, mode, sender mobile, recipient number and
     * location text. It uses a dedicated client with longer timeouts and updates balances and the
     * limit on success.
     */
    private void FinalNTDMTSend(String strAmount, final int TrnMode) {
        try{
            if(session.getInt(CHBPSessionManager.PREFS_LOCATION_Enable_KEY,0) == 1){
                // With the location flag at 1, the request goes ahead when any of longitude,
                // latitude or accuracy is non-empty. When all three are empty it stops with an
                // error and no request is sent.
                if(!longitude.isEmpty() || !latitude.isEmpty() || !accuracy.isEmpty()){

                }else{
                    nBasePage.showErrorDialog(CHBPMTSend.this, "Location detail not found");
                    return;
                }
            }

            // The progress dialog opens only after the location gate passes, so the early return
            // above needs no cleanup.
            BasePage.showProgressDialog(CHBPMTSend.this);
            String sReqXml = sRequestClass.getNTDTrnCharge("CFBPTR", strAmount, TrnMode, session.getString(CHBPSessionManager.PREFS_Sender_Mob_No_KEY, ""), selectedRecp.getRecepientNo(),longitude,latitude,accuracy);
            final String finalRequest = BasePage.soapRequestdata(sReqXml, "CFBP_TransactionRequest");

            // A client with three-minute connect, read and write timeouts is used for this request
            // only, so a slow transfer is not cut off by the library's default client.
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder().connectTimeout(3, TimeUnit.MINUTES)
                    .readTimeout(3, TimeUnit.MINUTES)
                    .writeTimeout(3, TimeUnit.MINUTES);

            OkHttpClient okHttpClient = builder.build();

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml").addByteBody(finalRequest.getBytes())
                    .setTag("CFBP_TransactionRequest")
                    .setPriority(Priority.HIGH)
                    .setOkHttpClient(okHttpClient)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String responseString) {
                            if (!responseString.isEmpty()) {
                                try {
                                    int start = responseString.indexOf("{");
                                    int end = responseString.lastIndexOf("}") + 1;
                                    JSONObject jsonObject;
                                    responseString = responseString.substring(start, end);
                                    jsonObject = new JSONObject(responseString);
                                    Log.d(TAG, "" + jsonObject);

                                    jsonObject = jsonObject.getJSONObject("MRRESP");
                                    final int stcode = jsonObject.getInt("STCODE");

                                    // Closed before branching, so success and refusal both end the
                                    // progress dialog.
                                    BasePage.closeProgressDialog();
                                    // Success dismisses the send sheet and shows the server
                                    // message before the account fields are updated.
                                    if (stcode == 0) {
                                        bottomDialog.dismiss();
                                        nBasePage.showSuccessDialog(CHBPMTSend.this, jsonObject.getString("STMSG"));

                                        // BALANCE is optional. DISCOUNT, OS and LIMIT are read
                                        // with getString, so a missing key throws into the catch
                                        // after the success dialog is already showing.
                                        if(jsonObject.has("BALANCE")){
                                            ResponseString.setBal(jsonObject.getString("BALANCE"));
                                        }
                                        ResponseString.setCommision(jsonObject.getString("DISCOUNT"));
                                        ResponseString.setOutstanding(jsonObject.getString("OS"));
                                        txtSenderLimit.setText(jsonObject.getString("LIMIT"));

                                        // Clears the send sheet for the next transfer.
                                        // selectedRecp is left as it is and replaced when a
                                        // recipient is next picked.
                                        summaryRecpName.setText("");
                                        summaryRecpAcNo.setText("");
                                        rb_imps.setChecked(true);
                                        bd_amount.setText("");
                                        bd_smspin.setText("");

                                        // Pushes the updated balance values to the home screen
                                        // through BasePage.
                                        BasePage.updateHomeUI(CHBPMTSend.this);
                                    } else {
                                        nBasePage.showErrorDialog(CHBPMTSend.this, jsonObject.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(CHBPMTSend.this, getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                // received error from server
                                // error.getErrorCode() - the error code from server
                                // error.getErrorBody() - the error body from server
                                // error.getErrorDetail() - just an error detail

                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                            } else {
                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                            }
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(CHBPMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(CHBPMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Every item in the menu is hidden until a login succeeds and invalidateOptionsMenu rebuilds
     * the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cfbp_add_menu, menu);
        if(isHideMenu){
            for(int i=0;i<menu.size();i++){
                menu.getItem(i).setVisible(false);
            }
        }
        return true;
    }

    /**
     * Only the add-beneficiary item starts an activity, with Constants.add_recepient_code as the
     * request code. Every item selection returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.action_add_beneficiary){
            startActivityForResult(new Intent(CHBPMTSend.this, CHBPAddRecipient.class), Constants.add_recepient_code);
        }
        return true;
    }

    /**
     * A successful add clears the list and repeats the login, so the recipients come back from the
     * server with the new one included. Other request codes, including the settings screen's 100,
     * change nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.add_recepient_code && resultCode == RESULT_OK){
            RecpArrayList.clear();
            CustomerLogin(editSenderMobile.getText().toString());
        }
    }

    /**
     * Sets which transfer modes are shown and selected, stores the chosen recipient, fills the
     * summary, and opens the send sheet.
     */
    @Override
    public void selectRecepient(int position) {

        // Both modes off unchecks both radios and stops before any recipient is stored.
        if(session.getInt(CHBPSessionManager.PREFS_NEFT_Status_KEY,0) == 0 && session.getInt(CHBPSessionManager.PREFS_IMPS_Status_KEY,0) == 0){
            rb_imps.setChecked(false);
            rb_neft.setChecked(false);
            nBasePage.showErrorDialog(CHBPMTSend.this, "Temporary Services Not Available");
            return;
        }

        // A disabled mode's radio button is hidden so it cannot be chosen.
        if(session.getInt(CHBPSessionManager.PREFS_IMPS_Status_KEY,0) == 0){
            rb_imps.setVisibility(View.GONE);
        }else{
            rb_imps.setVisibility(View.VISIBLE);
        }

        if(session.getInt(CHBPSessionManager.PREFS_NEFT_Status_KEY,0) == 0){
            rb_neft.setVisibility(View.GONE);
        }else{
            rb_neft.setVisibility(View.VISIBLE);
        }
        // NEFT off selects IMPS, IMPS off selects NEFT, and with both on IMPS is the default.
        if(session.getInt(CHBPSessionManager.PREFS_NEFT_Status_KEY,0) == 0){
            rb_imps.setChecked(true);
        }else if(session.getInt(CHBPSessionManager.PREFS_IMPS_Status_KEY,0) == 0){
            rb_neft.setChecked(true);
        }else{
            rb_imps.setChecked(true);
        }

        // position must be a valid index into RecpArrayList, otherwise get throws before the sheet
        // opens.
        selectedRecp = RecpArrayList.get(position);

        // The summary shows name with mobile and bank with account number, so the user can check
        // the recipient inside the sheet.
        summaryRecpName.setText(selectedRecp.getRecepientName()+" - "+selectedRecp.getRecepientMob());
        summaryRecpAcNo.setText(selectedRecp.getRecepientBank()+" - "+selectedRecp.getRecepientAcNo());

        // A new non-cancelable BottomDialog wraps the shared send view each time, and only its
        // buttons can close it.
        bottomDialog = new BottomDialog.Builder(CHBPMTSend.this)
                .setTitle(getResources().getString(R.string.ntd_send_money))
                .setIcon(CommonSettingGeSe.getAppIcon())
                .setCancelable(false)
                .setCustomView(customView)
                .build();
        bottomDialog.show();
    }

    /**
     * Replaces the list with the server's recipient list after a beneficiary is added. With an
     * empty or null list it shows the no-recipient text instead.
     */
    @Override
    public void verifyRecepient(ArrayList<CHBPRecepientDetailGeSe> recepientList) {
        nBasePage.showSuccessDialog(CHBPMTSend.this, "Beneficiary Added Successfully");

        if (recepientList != null && recepientList.size() > 0) {
            RecpArrayList.clear();
            RecpArrayList.addAll(recepientList);
            adapter.removeItems();
            adapter.setItems(RecpArrayList);
        } else {
            txtNoRecp.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles a delete. With otpReq 1 it opens the OTP sheet in delete mode, with the OTP field
     * prefilled from otpGen. Otherwise it shows success and replaces the list with the recipients
     * passed in.
     */
    @Override
    public void deleteRecepient(String recpNo, int otpReq, String otpGen, ArrayList<CHBPRecepientDetailGeSe> recepientList) {
        try{
            // Stored first so the OTP sheet's submit and resend send the right recipient.
            deleteRecpNo = recpNo;
            if(otpReq == 1){
                OTPType = 2;
                // otpGen is written into the field as given, so the user can submit it without
                // typing.
                bd_db_sendOTP.setText(otpGen);
                btmOTPDialog = new BottomDialog.Builder(CHBPMTSend.this)
                        .setTitle("Delete Beneficiary OTP")
                        .setIcon(CommonSettingGeSe.getAppIcon())
                        .setCancelable(false)
                        .setCustomView(otpCustomView)
                        .build();
                btmOTPDialog.show();
            }else{
                // No OTP is needed, so OTPType returns to 0 and the list is refreshed at once.
                OTPType = 0;
                nBasePage.showSuccessDialog(CHBPMTSend.this, "Beneficiary Deleted Successfully");

                // Same list handling as verifyRecepient. An empty or null list shows the
                // no-recipient text and hides the recycler.
                if (recepientList != null && recepientList.size() > 0) {
                    RecpArrayList.clear();
                    RecpArrayList.addAll(recepientList);
                    adapter.removeItems();
                    adapter.setItems(RecpArrayList);
                } else {
                    txtNoRecp.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
        }
    }

    /**
     * Returns the width in density-independent pixels, truncated. For example, 1440 px at density
     * 3.5 is 411.4, which returns 411.
     */
    int getScreenWidthDp() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) (displayMetrics.widthPixels / displayMetrics.density);
    }

    /**
     * Handles the prompt opened with request code 1 from the send click and from login. Whatever
     * requestCode arrives, it rechecks PERMISSIONS: when they are held it fetches a location,
     * otherwise it sends the user to the settings screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (BasePage.hasPermissions(CHBPMTSend.this, PERMISSIONS)) {
            getlocation();
        }else{
            displayNeverAskAgainDialog();
        }
    }

    /**
     * Reads a location only when both fine and coarse permission are held. The last known fix is
     * used when there is one. Otherwise it falls back to EasyLocationUtility, which fills the
     * coordinates asynchronously.
     */
    private void getlocation() {
        if (ActivityCompat.checkSelfPermission(CHBPMTSend.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(CHBPMTSend.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // use the last known location if any, otherwise request fresh updates
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Coarse accuracy with no cost allowed. getBestProvider is passed false, so the chosen
            // provider may be one that is currently disabled.
            criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            provider = locationManager.getBestProvider(criteria, false);

            // getLastKnownLocation returns null when that provider has no cached fix, which leads
            // to the fallback below.
            location = locationManager.getLastKnownLocation(provider);

            // The values are stored as text. For example, a fix at 19.07, 72.87 with 15.0 m
            // accuracy gives "19.07", "72.87" and "15.0".
            if (location != null) {
                latitude = ""+location.getLatitude();
                longitude = ""+location.getLongitude();
                accuracy = ""+ location.getAccuracy();
            } else {
                // The utility is created before requestPermission, which calls it once fine
                // location is granted.
                locationUtility = new EasyLocationUtility(CHBPMTSend.this);
                mStringArray = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                requestPermission(mStringArray);
            }
        }
    }

    /**
     * Without fine location, PermissionHelper asks with request code 5000 and reports through
     * onPermissionsGranted, which calls back here. With the permission held, it checks the device
     * location settings and starts one round of location updates.
     */
    private void requestPermission(String[] stringArray) {
        if (!BasePage.hasPermissions(CHBPMTSend.this, stringArray)) {
            // The result comes back to this activity as the PermissionListener.
            permissionHelper = PermissionHelper.Builder()
                    .with(CHBPMTSend.this)
                    .requestCode(5000)
                    .setPermissionResultCallback(this)
                    .askFor(Permission.LOCATION)
                    .rationalMessage("Permissions are required for app to work properly")
                    .build();
            permissionHelper.requestPermissions();
        } else {
            // The utility's own permission check must also pass before any updates start.
            if (locationUtility.permissionIsGranted()) {
                locationUtility.checkDeviceSettings(1);
                // Takes the first fix and stops updates, so this is a one-shot read.
                // onFailedRequest does nothing, so the coordinates stay as they were.
                locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {
                    @Override
                    public void onLocationResult(Location location) {
                        longitude = String.valueOf(location.getLongitude());
                        latitude = String.valueOf(location.getLatitude());
                        accuracy = String.valueOf(location.getAccuracy());
                        locationUtility.stopLocationUpdates();
                    }

                    @Override
                    public void onFailedRequest(String result) {
                    }
                });
            }
        }
    }

    /**
     * Shown when the location permissions are still missing after the system prompt. Its only
     * button opens this app's detail page in system settings.
     */
    private void displayNeverAskAgainDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CHBPMTSend.this);
        builder.setMessage("All Permissions are required for app to work properly. Please permit the permission through "
                + "Settings screen.\n\nSelect Permissions -> Enable permission");
        builder.setCancelable(false);
        builder.setPositiveButton("Permit Manually", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                // ACTION_APPLICATION_DETAILS_SETTINGS with a package URI opens the settings page
                // for this app.
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                // Request code 100 has no branch in onActivityResult. When the user comes back,
                // onResume rechecks the permissions instead.
                startActivityForResult(intent, 100);
            }
        });
        builder.show();
    }

    /**
     * Fetches a location on every resume once PERMISSIONS is held, including on return from the
     * settings page.
     */
    @Override
    protected void onResume() {
        if (BasePage.hasPermissions(CHBPMTSend.this, PERMISSIONS)) {
            getlocation();
        }
        super.onResume();
    }

    //getting the permission result in below method.
    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> grantedPermissions) {
        // Continues only when every requested permission was granted. mStringArray has one entry,
        // so one granted permission re-enters requestPermission, which now starts location
        // updates.
        if (mStringArray.length == grantedPermissions.size()) {
            requestPermission(mStringArray);
        }
    }

    /**
     * A denial does nothing, so the coordinates stay empty unless a last known fix was read
     * earlier.
     */
    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> deniedPermissions) {

    }

    /**
     * Success dialog shown after an enrolment that needs no OTP. OK logs in straight away with the
     * new mobile, and cancel only closes the dialog.
     */
    public void toastdialog(Context context,String message,int icon,String strSenderMob) {
        try{
            final Dialog dialog_main_submenu;
            dialog_main_submenu = new Dialog(context);
            // FEATURE_NO_TITLE must be requested before setContentView, otherwise the window
            // feature request throws.
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_sucess_dialog);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            TextView txtMsg = dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
            Button btn_ok =  dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            Button btn_cancel =  dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);
            ImageView imgicon = dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);

            // The caller passes the icon, so the same layout serves success and error messages.
            imgicon.setBackgroundResource(icon);
            txtMsg.setText(message);

            // Puts the mobile back in the main field and starts the login, so stage and the
            // displayed sender match the new account.
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                    btnSubmit.startLoading();
                    editSenderMobile.setText(strSenderMob);
                    CustomerLogin(strSenderMob);
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                }
            });
            // Non-cancelable, so the back key or an outside tap cannot dismiss it and one of its
            // two buttons must be used.
            dialog_main_submenu.setCancelable(false);

            dialog_main_submenu.show();
        }catch(ClassCastException e)
        {
            // Only a ClassCastException is caught here. Any other exception while building the
            // dialog reaches the caller.
            e.printStackTrace();
            BasePage.toastValidationMessage(context, context.getResources().getString(com.norvalia.R.string.error_occured),com.norvalia.R.drawable.error);
        }
    }

    /**
     * Shown when a login returns STCODE 2. It uses the same dialog layout as toastdialog, but OK
     * opens the registration sheet instead of logging in.
     */
    public void toasterrordialog(Context context,String message,int icon,String strSenderMob) {
        try{
            final Dialog dialog_main_submenu;
            dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_sucess_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            TextView txtMsg = dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
            Button btn_ok =  dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            Button btn_cancel =  dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);
            ImageView imgicon = dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);

            imgicon.setBackgroundResource(icon);
            txtMsg.setText(message);

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();

                    // The typed mobile is copied into the registration sheet, and a new
                    // non-cancelable BottomDialog wraps the shared registration view.
                    bd_sendMob.setText(strSenderMob);
                    bdRegistration = new BottomDialog.Builder(CHBPMTSend.this)
                            .setTitle(getResources().getString(R.string.ntd_registration))
                            .setIcon(CommonSettingGeSe.getAppIcon())
                            .setCancelable(false)
                            .setCustomView(registrationCustomView)
                            .build();
                    bdRegistration.show();
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                }
            });
            dialog_main_submenu.setCancelable(false);

            dialog_main_submenu.show();
        }catch(ClassCastException e)
        {
            e.printStackTrace();
            BasePage.toastValidationMessage(context, context.getResources().getString(com.norvalia.R.string.error_occured),com.norvalia.R.drawable.error);
        }
    }

    /**
     * Confirmation dialog for a charge quote. OK sends the transfer with the amount and mode
     * captured when the dialog was built, and cancel drops the quote without changing the send
     * sheet.
     */
    public void toastinfodialog(Context context,String message,int icon,String strAmount,int TrnMode) {
        try{
            final Dialog dialog_main_submenu;
            dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Uses a different layout from the other two dialogs, fed with the multi-line transfer
            // summary.
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_sucessmsg_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            TextView txtMsg = dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
            Button btn_ok =  dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            Button btn_cancel =  dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);
            ImageView imgicon = dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);

            imgicon.setBackgroundResource(icon);
            txtMsg.setText(message);

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                    // Closes the dialog before sending, so FinalNTDMTSend's progress dialog and
                    // its result dialogs are not hidden behind it.
                    FinalNTDMTSend(strAmount, TrnMode);
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                }
            });
            dialog_main_submenu.setCancelable(false);

            dialog_main_submenu.show();
        }catch(ClassCastException e)
        {
            e.printStackTrace();
            BasePage.toastValidationMessage(context, context.getResources().getString(com.norvalia.R.string.error_occured),com.norvalia.R.drawable.error);
        }
    }
}
