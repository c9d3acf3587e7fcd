/*
 * Runs a money transfer screen for one sender, identified by mobile number, by posting SOAP
 * requests to DMRService.asmx and reading the JSON inside each reply. A login request loads the
 * sender's details and recipient list. Depending on the reply, the screen may first offer
 * registration or ask for a customer OTP. Once a recipient is picked, the screen fetches the
 * transaction charge, shows a confirmation, and then submits the transfer, with an optional device
 * location. The fields stage and OTPType record where the user is in this flow. Three
 * bottom-dialog views are inflated once in onCreate and reused for sending, registration and OTP
 * entry. The session holds the sender mobile and the IMPS, NEFT and location flags that gate the
 * later steps.
 */
package com.solritra.rzbpmoneytransfer;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
import com.solritra.rzbpmoneytransfer.Beans.RZPBPRecepientDetailGeSe;
import com.solritra.rzbpmoneytransfer.Interface.onSendListener;
import com.solritra.rzbpmoneytransfer.adapter.RZPBPRecyclerViewAdapter;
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
 * Acts as the onSendListener that supplies selectRecepient, verifyRecepient and deleteRecepient,
 * and as the PermissionListener for the runtime location request made in requestPermission. Every
 * network reply is cut down to the text between its first "{" and last "}", parsed, and read from
 * MRRESP, where an STCODE of 0 takes the success branch.
 */
public class RZPBPMTSend extends RZPBPBasePage implements onSendListener, PermissionListener {

    private static int birthYear, birthMonth, birthDay;

    private EditText editSenderMobile, editSenderOTP;
    private TextView txtSenderName, txtSenderMob, txtSenderLimit, txtSenderResendOTP, txtNoRecp;

    private RZPBPSessionManager session;
    private BasePage basePage;

    private LinearLayout senderInputLayout, senderDetailLayout;
    private SwipeRefreshLayout swipeRefreshLayout;

    private RZPBPRecyclerViewAdapter adapter;
    private ArrayList<RZPBPRecepientDetailGeSe> RecpArrayList;

    /**
     * stage is 0 before login, 1 after a successful CustomerLogin, and 2 while the main screen
     * waits for a customer OTP; the submit button only acts in stages 0 and 2. color is the
     * swipe-refresh colour index passed to the adapter.
     */
    private int color, stage = 0;
    /**
     * Each dialog is rebuilt with BottomDialog.Builder every time it is shown, around the matching
     * reusable custom view inflated in onCreate, so the typed values in those views survive
     * between showings unless a cancel handler clears them.
     */
    private BottomDialog bottomDialog, bdRegistration, btmOTPDialog;
    private View customView, otpCustomView, registrationCustomView;

    private EditText bd_db_sendOTP, bd_smspin, bd_sendMob, bd_sendFName, bd_sendLName, bd_sendAddress1, bd_sendAddress2, bd_sendAddress3, bd_sendPincode,
            bd_sendCity;
    private TextView summaryRecpName, summaryRecpAcNo, bd_db_txtResendOTP;
    private EditText bd_amount;
    private RadioButton rb_imps, rb_neft;
    private ArrayList<StateData> stateArray;
    private Spinner bd_sendState;
    private RZPBPBasePage nBasePage;
    /**
     * deleteRecpNo carries the recipient number from deleteRecepient to the later OTP submit or
     * resend request; TrnCharge keeps the last charge text returned by GetTransactionCharge and is
     * reset to empty when that request reports failure.
     */
    private String deleteRecpNo, TAG = RZPBPMTSend.class.getSimpleName(), TrnCharge = "";
    private RZPBPRecepientDetailGeSe selectedRecp;
    private boolean isHideMenu = true;
    /**
     * These stay empty strings until getlocation or the live location callback fills them;
     * FinalNTDMTSend sends them with the transfer and refuses to proceed only when all three are
     * still empty and the location flag is on.
     */
    private String longitude = "", latitude = "", accuracy = "";
    /**
     * OTPType selects what the shared OTP dialog does: 1 means customer registration OTP, 2 is set
     * for beneficiary deletion, and 0 when no OTP dialog is pending; the submit and resend
     * handlers test only for 1 and treat every other value as the deletion path.
     */
    private int OTPType = 0;
    /*
     * Location Part
     * */
    String[] mStringArray;
    private LocationManager locationManager;
    private Criteria criteria;
    private String provider;
    private Location location;
    /**
     * PERMISSIONS is assigned the fine and coarse location pair when location is enabled for the
     * sender, and is then reused by onRequestPermissionsResult and onResume to check whether to
     * fetch a location.
     */
    String[] PERMISSIONS;
    private EasyLocationUtility locationUtility;
    private PermissionHelper permissionHelper;

    private LoadingButton btnSubmit;
    private Calendar cal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rzpbp_mt_sendmoney);

        // All of these views come from the main layout; the dialog fields further down come from
        // the separately inflated custom views instead.
        btnSubmit = findViewById(R.id.btnSubmit);
        editSenderMobile = (EditText) findViewById(R.id.senderMob);
        senderInputLayout = findViewById(R.id.senderInputLayout);
        senderDetailLayout = findViewById(R.id.senderDetailLayout);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_recycler_view);
        txtSenderName = (TextView) findViewById(R.id.sender_name);
        txtSenderMob = (TextView) findViewById(R.id.sender_mobile);
        txtSenderLimit = findViewById(R.id.sender_limit);
        txtNoRecp = (TextView) findViewById(R.id.nofound);
        editSenderOTP = (EditText) findViewById(R.id.senderOTP);
        txtSenderResendOTP = (TextView) findViewById(R.id.resendOTPTxt);

        basePage = new BasePage();

        session = new RZPBPSessionManager(RZPBPMTSend.this);
        RecpArrayList = new ArrayList<>();
        nBasePage = new RZPBPBasePage();

        stateArray = new ArrayList<>();
        // The state list is read from the local database table and feeds both the registration
        // spinner and the state name sent in the enrollment request, so spinner positions and
        // stateArray indexes must stay aligned.
        stateArray = basePage.GetStateList(RZPBPMTSend.this, DatabaseHelper.sqtable_StateInfo);


        // Handles the main submit button. Stage 0 starts a login for the typed mobile. Stage 2
        // verifies the typed customer OTP and, on success, logs in again so that stage moves to 1.
        // The button's loading animation is started before this branch and is finished by the
        // request callbacks.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String strSenderMob = editSenderMobile.getText().toString();
                // An empty mobile is rejected before the loading animation starts, so the button
                // never gets stuck spinning on that path.
                if (strSenderMob.isEmpty() || strSenderMob.equals("")) {
                    nBasePage.showErrorDialog(RZPBPMTSend.this, "Kindly Provide Sender Mobile No.");
                } else {

                    btnSubmit.startLoading();
                    if (stage == 0) {
                        CustomerLogin(strSenderMob);
                    } else if (stage == 2) {
                        // In stage 2 an empty OTP is rejected locally and the loading state is
                        // marked failed straight away, because no request will be made to finish
                        // it.
                        if (editSenderOTP.getText().toString().length() == 0) {
                            nBasePage.showErrorDialog(RZPBPMTSend.this, "Kindly Provide OTP");
                            btnSubmit.loadingFailed();
                        } else {
                            // The verification request pairs the mobile from the main field with
                            // the typed OTP, under the SOAP action RZPBP_VerifyCustomer.
                            String strXML = sRequestClass.getCRegOTP("RZPBPVC", editSenderMobile.getText().toString(), editSenderOTP.getText().toString());
                            String soapRequest = BasePage.soapRequestdata(strXML, "RZPBP_VerifyCustomer");
                            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(soapRequest.getBytes())
                                    .setTag("RZPBP_VerifyCustomer")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {

                                        @Override
                                        public void onResponse(String response) {
                                            Log.d(TAG, response);
                                            if (!response.isEmpty()) {
                                                try {
                                                    basePage.closeProgressDialog();
                                                    btnSubmit.loadingSuccessful();
                                                    // The success animation is held for 2000 ms before
                                                    // reset, so the button returns to its normal state
                                                    // for the next press.
                                                    btnSubmit.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            btnSubmit.reset();

                                                        }
                                                    }, 2000);

                                                    // The SOAP wrapper around the JSON is discarded by
                                                    // taking the text from the first "{" to the last "}"
                                                    // inclusive. For example,
                                                    // "<r>{"MRRESP":{"STCODE":0}}</r>" becomes
                                                    // "{"MRRESP":{"STCODE":0}}". A reply with no brace
                                                    // makes substring throw, and the catch below then
                                                    // shows the common error dialog.
                                                    String resDetail = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                    JSONObject jsonObject = new JSONObject(resDetail);
                                                    JSONObject jsonObject1 = jsonObject.getJSONObject("MRRESP");

                                                    int stCode = jsonObject1.getInt("STCODE");
                                                    // On success the OTP input and resend link are
                                                    // hidden and the login is repeated, which loads the
                                                    // sender, sets stage to 1 and swaps to the detail
                                                    // layout.
                                                    if (stCode == 0) {
                                                        nBasePage.showSuccessDialog(RZPBPMTSend.this, (jsonObject1.getString("STMSG")));
                                                        editSenderOTP.setVisibility(View.GONE);
                                                        txtSenderResendOTP.setVisibility(View.GONE);
                                                        CustomerLogin(editSenderMobile.getText().toString());
                                                    } else {
                                                        nBasePage.showErrorDialog(RZPBPMTSend.this, (jsonObject1.getString("STMSG")));
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    nBasePage.showErrorDialog(RZPBPMTSend.this, getResources().getString(R.string.common_error));
                                                    basePage.closeProgressDialog();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(ANError anError) {
                                            // A non-zero error code means the server replied, so
                                            // its body is logged too; with code 0 only the detail
                                            // message is available. The same logging pattern is
                                            // repeated in every request below.
                                            if (anError.getErrorCode() != 0) {
                                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                            } else {
                                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                            }
                                            basePage.closeProgressDialog();
                                            btnSubmit.loadingFailed();
                                            nBasePage.showErrorDialog(RZPBPMTSend.this, getResources().getString(R.string.common_error));
                                        }
                                    });
                        }
                    }
                }
            }
        });


        // The main screen's resend link always asks for a customer OTP; ResendOTP then writes any
        // OTP value the server returns into editSenderOTP.
        txtSenderResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String strXML = sRequestClass.getNTDCustLogin("RZPBPRCOTP", editSenderMobile.getText().toString());
                String soapRequest = basePage.soapRequestdata(strXML, "RZPBP_ResendCOTP");
                ResendOTP(soapRequest, "RZPBP_ResendCOTP");

            }
        });

        // Builds the send-money dialog view once; selectRecepient fills its summary fields and
        // wraps it in a new BottomDialog each time a recipient is chosen.
        try {

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            customView = inflater.inflate(R.layout.rzpbp_send_detail_custom_view, null);

            Button dialog_cancel, dialog_submit;
            dialog_cancel = (Button) customView.findViewById(R.id.bottomDialog_cancel);
            dialog_submit = (Button) customView.findViewById(R.id.bottomDialog_send);

            bd_amount = (EditText) customView.findViewById(R.id.send_amount);
            bd_smspin = (EditText) customView.findViewById(R.id.smsPin);
            rb_neft = (RadioButton) customView.findViewById(R.id.radioNEFT);
            rb_imps = (RadioButton) customView.findViewById(R.id.radioIMPS);

            summaryRecpName = (TextView) customView.findViewById(R.id.summary_recepient_name);
            summaryRecpAcNo = (TextView) customView.findViewById(R.id.summary_recepient_acno);


            dialog_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The session flags come from the sender record saved at login; if neither
                    // IMPS nor NEFT is enabled, no transfer can be priced, so the request is
                    // refused here.
                    if (session.getInt(RZPBPSessionManager.PREFS_NEFT_Status_KEY, 0) == 0 && session.getInt(RZPBPSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                        nBasePage.showErrorDialog(RZPBPMTSend.this, "Temporary Services Not Available");
                    } else {

                        String strAmount, strPin;


                        // trnMode 1 means IMPS and 2 means NEFT; GetTransactionCharge maps the
                        // value back to these labels for the confirmation text, and the same
                        // number is sent to the server.
                        int trnMode = 2;
                        strAmount = bd_amount.getText().toString();
                        strPin = bd_smspin.getText().toString();

                        if (strAmount.length() <= 0) {
                            nBasePage.showErrorDialog(RZPBPMTSend.this, "Kindly Enter Amount");
                        } else if (!strPin.equals(ResponseString.getSmspwd())) {
                            nBasePage.showErrorDialog(RZPBPMTSend.this, "Kindly Check SMS Pin");
                        } else {
                            if (rb_imps.isChecked()) {
                                trnMode = 1;
                            } else {
                                trnMode = 2;
                            }
                            // When location is enabled for this sender, this either asks for
                            // location permission or fetches a location if none is known yet. Both
                            // happen asynchronously, so the charge request below still goes out at
                            // once; FinalNTDMTSend checks the location values later, at
                            // confirmation time.
                            if (session.getInt(RZPBPSessionManager.PREFS_LOCATION_Enable_KEY, 0) == 1) {
                                PERMISSIONS = new String[]{
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION};
                                if (!BasePage.hasPermissions(RZPBPMTSend.this, PERMISSIONS)) {
                                    ActivityCompat.requestPermissions(RZPBPMTSend.this, PERMISSIONS, 1);
                                } else {
                                    if (longitude.equals("") || latitude.equals("")) {
                                        getlocation();
                                    }
                                }
                            }
                            // Pricing uses selectedRecp, which selectRecepient sets before this
                            // dialog can be shown.
                            GetTransactionCharge(strAmount, trnMode);
                        }
                    }
                }
            });

            dialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Cancelling drops the chosen recipient and resets the form, with IMPS
                    // restored as the default mode for the next opening.
                    selectedRecp = null;
                    bd_amount.setText("");
                    bd_smspin.setText("");
                    summaryRecpName.setText("");
                    summaryRecpAcNo.setText("");
                    rb_imps.setChecked(true);
                    bottomDialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            nBasePage.showErrorDialog(RZPBPMTSend.this, getResources().getString(R.string.common_error));
        }

        // Builds the registration dialog view once; toastdialogerror shows it when login reports
        // an unregistered sender.
        try {

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            registrationCustomView = inflater.inflate(R.layout.rzpbp_registration_custom_layout, null);

            Button dialog_cancel, dialog_register;
            dialog_cancel = (Button) registrationCustomView.findViewById(R.id.bottomDialog_cancel);
            dialog_register = (Button) registrationCustomView.findViewById(R.id.bottomDialog_register);

            bd_sendMob = (EditText) registrationCustomView.findViewById(R.id.SenderMob);
            bd_sendFName = (EditText) registrationCustomView.findViewById(R.id.SenderFName);

            bd_sendLName = (EditText) registrationCustomView.findViewById(R.id.SenderLName);
            bd_sendAddress1 = (EditText) registrationCustomView.findViewById(R.id.SenderAddr1);
            bd_sendAddress2 = (EditText) registrationCustomView.findViewById(R.id.SenderAddr2);
            bd_sendAddress3 = (EditText) registrationCustomView.findViewById(R.id.SenderAddr3);
            bd_sendPincode = (EditText) registrationCustomView.findViewById(R.id.SenderPincode);
            bd_sendCity = (EditText) registrationCustomView.findViewById(R.id.SenderCity);
            bd_sendState = (Spinner) registrationCustomView.findViewById(R.id.senderState);
            SPStateAdapter adapter = new SPStateAdapter(RZPBPMTSend.this, R.layout.listview_raw, stateArray);
            adapter.notifyDataSetChanged();
            bd_sendState.setAdapter(adapter);

            boolean stateFound = false;
            for (int i = 0; i < stateArray.size(); i++) {
                if (stateArray.get(i).getStateID() == ResponseString.getStateID()) {
                    bd_sendAddress3.setText(stateArray.get(i).getStateName());
                    bd_sendState.setSelection(i);
                    stateFound = true;
                }
                if (stateFound)
                    break;
            }

            bd_sendAddress1.setText(ResponseString.getFirmCity());
            bd_sendAddress2.setText(ResponseString.getFirmCity());
            bd_sendCity.setText(ResponseString.getFirmCity());
            bd_sendPincode.setText(ResponseString.getPincode());

            dialog_register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String strMobileNo = bd_sendMob.getText().toString();
                    String strFirstName = bd_sendFName.getText().toString();
                    String strLastName = bd_sendLName.getText().toString();
                    String strSenderAddr1 = bd_sendAddress1.getText().toString();
                    String strSenderAddr2 = bd_sendAddress2.getText().toString();
                    String strSenderAddr3 = bd_sendAddress3.getText().toString();
                    String strSenderPincode = bd_sendPincode.getText().toString();
                    String strSenderCity = bd_sendCity.getText().toString();

                    // The checks run in order and stop at the first failure, which shows a message
                    // and moves focus to that field. The mobile must be exactly 10 characters
                    // long; its content is not checked beyond length.
                    if (strMobileNo.isEmpty()) {
                        nBasePage.showErrorDialog(RZPBPMTSend.this, "Kindly Provide Sender Mobile No.");
                        bd_sendMob.requestFocus();
                    } else if (strMobileNo.length() != 10) {
                        nBasePage.showErrorDialog(RZPBPMTSend.this, "Kindly Provide 10 Digit Sender Mobile No.");
                        bd_sendMob.requestFocus();
                    } else if (strFirstName.isEmpty()) {
                        nBasePage.showErrorDialog(RZPBPMTSend.this, "Kindly Provide Sender Name");
                        bd_sendFName.requestFocus();
                    } else if (strLastName.isEmpty()) {
                        nBasePage.showErrorDialog(RZPBPMTSend.this, "Kindly Provide Sender Name");
                        bd_sendLName.requestFocus();
                    } else if (strSenderAddr1.isEmpty()) {
                        nBasePage.showErrorDialog(RZPBPMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress1.requestFocus();
                    } else if (strSenderAddr2.isEmpty()) {
                        nBasePage.showErrorDialog(RZPBPMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress2.requestFocus();
                    } else if (strSenderAddr3.isEmpty()) {
                        nBasePage.showErrorDialog(RZPBPMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress3.requestFocus();
                    } else if (strSenderPincode.isEmpty()) {
                        nBasePage.showErrorDialog(RZPBPMTSend.this, "Kindly Provide Sender Pincode");
                        bd_sendPincode.requestFocus();
                    } else if (strSenderCity.isEmpty()) {
                        nBasePage.showErrorDialog(RZPBPMTSend.this, "Kindly Provide Sender City");
                        bd_sendCity.requestFocus();
                    } else if (bd_sendState.getSelectedItemPosition() < 0) {
                        nBasePage.showErrorDialog(RZPBPMTSend.this, "Kindly Select Sender State");
                        bd_sendState.requestFocus();
                    } else {

                        // The state is sent by its name, taken from stateArray at the spinner's
                        // selected index, rather than by its ID.
                        String strXML = sRequestClass.getNTDRegDetail("RZPBPCENR", strMobileNo, strFirstName, strLastName, strSenderAddr1, strSenderAddr2, strSenderAddr3,
                                strSenderPincode, strSenderCity, stateArray.get(bd_sendState.getSelectedItemPosition()).getStateName());
                        String soapRequest = basePage.soapRequestdata(strXML, "RZPBP_CustomerEnroll");

                        basePage.showProgressDialog(RZPBPMTSend.this);

                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(soapRequest.getBytes())
                                .setTag("RZPBP_CustomerEnroll")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {

                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        if (!response.isEmpty()) {
                                            try {
                                                String resDetail = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                JSONObject jsonObject = new JSONObject(resDetail);
                                                Log.d(TAG, jsonObject + "");
                                                JSONObject jsonObject1 = jsonObject.getJSONObject("MRRESP");

                                                int stCode = jsonObject1.getInt("STCODE");
                                                basePage.closeProgressDialog();
                                                if (stCode == 0) {

                                                    // OTPREQ set to 1 opens the OTP dialog in customer
                                                    // mode. Note that the OTP submit reads the mobile
                                                    // from the main screen's field, not from this form.
                                                    // Any other value skips the OTP and offers to log
                                                    // straight in with the registered mobile through
                                                    // toastdialog.
                                                    int OTPReq = jsonObject1.getInt("OTPREQ");
                                                    OTPType = 1;
                                                    // The registration mobile is cleared and the dialog
                                                    // dismissed before either follow-up dialog opens;
                                                    // the other fields keep their values.
                                                    bd_sendMob.setText("");
                                                    bdRegistration.dismiss();
                                                    if (OTPReq==1) {
                                                        OTPType = 1;
                                                        btmOTPDialog = new BottomDialog.Builder(RZPBPMTSend.this)
                                                                .setTitle("Add Customer OTP")
                                                                .setIcon(CommonSettingGeSe.getAppIcon())
                                                                .setCancelable(false)
                                                                .setCustomView(otpCustomView)
                                                                .build();
                                                        btmOTPDialog.show();
                                                    } else {
                                                        OTPType = 0;
                                                        // OTPType returns to 0 here because no OTP dialog is
                                                        // pending; the OK button of toastdialog logs in with
                                                        // strMobileNo.
                                                        toastdialog(RZPBPMTSend.this, (jsonObject1.getString("STMSG")), R.drawable.success, strMobileNo);
                                                    }


                                                } else {
                                                    nBasePage.showErrorDialog(RZPBPMTSend.this, (jsonObject1.getString("STMSG")));
                                                }
                                            } catch (Exception e) {
                                                basePage.closeProgressDialog();
                                                nBasePage.showErrorDialog(RZPBPMTSend.this, getResources().getString(R.string.common_error));
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        basePage.closeProgressDialog();
                                        if (anError.getErrorCode() != 0) {
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        }
                                        nBasePage.showErrorDialog(RZPBPMTSend.this, getResources().getString(R.string.common_error));
                                    }
                                });

                    }
                }
            });

            dialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Cancelling wipes every field, including the prefilled address, city and
                    // pincode, resets the spinner to its first item, and clears OTPType so a later
                    // OTP dialog is not treated as a registration.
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

        // The OTP view is shared by the customer-registration and beneficiary-delete flows; the
        // OTPType value current at the moment of a click decides which request its buttons send.
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            otpCustomView = inflater.inflate(R.layout.rzpbp_db_otp_custom_layout, null);

            Button dialog_cancel, dialog_submit;
            dialog_cancel = (Button) otpCustomView.findViewById(R.id.bottomDialog_cancel);
            dialog_submit = (Button) otpCustomView.findViewById(R.id.bottomDialog_submit);

            bd_db_sendOTP = otpCustomView.findViewById(R.id.benOTP);
            bd_db_txtResendOTP = otpCustomView.findViewById(R.id.resendDBOTPTxt);

            dialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling re-enables the dialog's resend link, which ResendOTP disables
                    // after a successful resend.
                    bd_db_sendOTP.setText("");
                    bd_db_txtResendOTP.setEnabled(true);
                    btmOTPDialog.dismiss();
                }
            });

            dialog_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strOTP = bd_db_sendOTP.getText().toString();
                    if (strOTP.isEmpty() || strOTP.equals("")) {
                        nBasePage.showErrorDialog(RZPBPMTSend.this, "Kindly Enter OTP");
                    } else {
                        String strXML = "";
                        String soapAction = "";
                        basePage.showProgressDialog(RZPBPMTSend.this);
                        // OTPType 1 verifies the customer using the main screen's mobile. Any
                        // other value submits the beneficiary-delete OTP for deleteRecpNo, using
                        // the sender mobile stored in the session.
                        if (OTPType == 1) {
                            strXML = sRequestClass.getCRegOTP("RZPBPVC", editSenderMobile.getText().toString(), strOTP);
                            soapAction = "RZPBP_VerifyCustomer";
                        } else {
                            strXML = sRequestClass.getNTDDetail("RZPBPSDBOTP", session.getString(RZPBPSessionManager.PREFS_Sender_Mob_No_KEY, ""), deleteRecpNo, strOTP);
                            soapAction = "RZPBP_SubmitDBOTP";
                        }
                        String soapRequest = basePage.soapRequestdata(strXML, soapAction);
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(soapRequest.getBytes())
                                .setTag(soapAction)
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {

                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        if (!response.isEmpty()) {
                                            try {
                                                basePage.closeProgressDialog();
                                                String resDetail = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                JSONObject jsonObject = new JSONObject(resDetail);
                                                Log.d(TAG, jsonObject + "");
                                                JSONObject jsonObject1 = jsonObject.getJSONObject("MRRESP");

                                                int stCode = jsonObject1.getInt("STCODE");
                                                if (stCode == 0) {
                                                    // After a delete OTP succeeds, STMSG holds the
                                                    // remaining recipients. It can be a JSON array, a
                                                    // single object (kept only if it has an RNO key), or
                                                    // neither, in which case the rebuilt list stays
                                                    // empty.
                                                    btmOTPDialog.dismiss();
                                                    if (OTPType == 1) {
                                                        nBasePage.showSuccessDialog(RZPBPMTSend.this, (jsonObject1.getString("STMSG")));
                                                        CustomerLogin(editSenderMobile.getText().toString());
                                                    } else {
                                                        RecpArrayList.clear();
                                                        Object recpObject = jsonObject1.get("STMSG");
                                                        if (recpObject instanceof JSONArray) {
                                                            final JSONArray jsonArray1 = jsonObject1.getJSONArray("STMSG");
                                                            for (int k = 0; k < jsonArray1.length(); k++) {
                                                                JSONObject jsonObject3 = jsonArray1.getJSONObject(k);
                                                                RZPBPRecepientDetailGeSe recepientDetail = new RZPBPRecepientDetailGeSe();
                                                                recepientDetail.setRecepientNo(jsonObject3.getString("RNO"));
                                                                recepientDetail.setRecepientName(jsonObject3.getString("RNM"));
                                                                recepientDetail.setRecepientMob(jsonObject3.getString("RMNO"));
                                                                recepientDetail.setRecepientBank(jsonObject3.getString("RBNM"));
                                                                recepientDetail.setRecepientIFSC(jsonObject3.getString("RIFSC"));
                                                                recepientDetail.setRecepientAcNo(jsonObject3.getString("RACNO"));
                                                                recepientDetail.setAPIStatus(jsonObject3.getInt("ASTATUS"));
                                                                RecpArrayList.add(recepientDetail);
                                                            }
                                                        }
                                                        else if (recpObject instanceof JSONObject) {
                                                            JSONObject jsonObject3 = jsonObject1.getJSONObject("STMSG");
                                                            if (jsonObject3.has("RNO")) {
                                                                RZPBPRecepientDetailGeSe recepientDetail = new RZPBPRecepientDetailGeSe();
                                                                recepientDetail.setRecepientNo(jsonObject3.getString("RNO"));
                                                                recepientDetail.setRecepientName(jsonObject3.getString("RNM"));
                                                                recepientDetail.setRecepientMob(jsonObject3.getString("RMNO"));
                                                                recepientDetail.setRecepientBank(jsonObject3.getString("RBNM"));
                                                                recepientDetail.setRecepientIFSC(jsonObject3.getString("RIFSC"));
                                                                recepientDetail.setRecepientAcNo(jsonObject3.getString("RACNO"));
                                                                recepientDetail.setAPIStatus(jsonObject3.getInt("ASTATUS"));
                                                                RecpArrayList.add(recepientDetail);
                                                            }
                                                        }

                                                        bd_db_sendOTP.setText("");
                                                        nBasePage.showSuccessDialog(RZPBPMTSend.this, "Beneficiary Deleted Successfully");
                                                        // A non-empty list replaces the adapter's items. An
                                                        // empty list hides the recycler area and shows the
                                                        // no-recipients text, which covers deleting the last
                                                        // recipient.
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
                                                    nBasePage.showErrorDialog(RZPBPMTSend.this, (jsonObject1.getString("STMSG")));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                nBasePage.showErrorDialog(RZPBPMTSend.this, getResources().getString(R.string.common_error));
                                                basePage.closeProgressDialog();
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
                                        basePage.closeProgressDialog();
                                        nBasePage.showErrorDialog(RZPBPMTSend.this, getResources().getString(R.string.common_error));
                                    }
                                });
                    }
                }
            });

            // The progress dialog opened here is closed by ResendOTP's callbacks. The request type
            // follows OTPType in the same way as the submit button above.
            bd_db_txtResendOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    basePage.showProgressDialog(RZPBPMTSend.this);
                    String strXML = "";
                    String soapAction = "";
                    if (OTPType == 1) {
                        strXML = sRequestClass.getNTDCustLogin("RZPBPRCOTP", editSenderMobile.getText().toString());
                        soapAction = "RZPBP_ResendCOTP";
                    } else {
                        strXML = sRequestClass.getNTDBenDelete("RZPBPRDBOTP", session.getString(RZPBPSessionManager.PREFS_Sender_Mob_No_KEY, ""), deleteRecpNo);
                        soapAction = "RZPBP_ResendDBOTP";
                    }
                    String soapRequest = basePage.soapRequestdata(strXML, soapAction);
                    ResendOTP(soapRequest, soapAction);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            basePage.closeProgressDialog();
            nBasePage.showErrorDialog(RZPBPMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Sends a prepared OTP resend request; the caller supplies both the SOAP body and the action
     * used as the request tag. The caller is responsible for any progress dialog, which is closed
     * here on every outcome.
     */
    private void ResendOTP(String soapRequest, String soapAction) {
        try {
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequest.getBytes())
                    .setTag(soapAction)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {

                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    basePage.closeProgressDialog();
                                    String resDetail = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObject = new JSONObject(resDetail);
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("MRRESP");

                                    int stCode = jsonObject1.getInt("STCODE");
                                    // On success the dialog's resend link is disabled, so one
                                    // resend is allowed per dialog opening until cancel re-enables
                                    // it, while the main screen's link stays enabled.
                                    if (stCode == 0) {
                                        if (bd_db_txtResendOTP != null) {
                                            bd_db_txtResendOTP.setEnabled(false);
                                        }
                                        txtSenderResendOTP.setEnabled(true);
                                    }
                                    // On every parsed reply, success or not, the OTP field from
                                    // the reply (or an empty string if absent) is written into the
                                    // main screen's OTP input, and STMSG is shown as a toast.
                                    String strOTP = "";
                                    if (jsonObject1.has("OTP")) {
                                        strOTP = jsonObject1.getString("OTP");
                                    }
                                    editSenderOTP.setText(strOTP);
                                    Toast.makeText(RZPBPMTSend.this, (jsonObject1.getString("STMSG")), Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    basePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(RZPBPMTSend.this, getResources().getString(R.string.common_error));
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
                            basePage.closeProgressDialog();
                            nBasePage.showErrorDialog(RZPBPMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            basePage.closeProgressDialog();
            nBasePage.showErrorDialog(RZPBPMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Logs in the sender and routes on STCODE. 0 loads the sender and recipients and moves to
     * stage 1. 2 offers registration. 3 moves to stage 2 and requests an OTP automatically. Any
     * other code shows the message and keeps the input layout. A parse failure or network error
     * resets stage to 0 so the next submit retries the login.
     */
    private void CustomerLogin(String strSenderMob) {
        String strXML = sRequestClass.getNTDCustLogin("RZPBPCSL", strSenderMob);
        String soapRequest = basePage.soapRequestdata(strXML, "RZPBP_CustomerLogin");
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soapRequest.getBytes())
                .setTag("RZPBP_CustomerLogin")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {

                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                String resDetail = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsonObject = new JSONObject(resDetail);
                                Log.d(TAG, jsonObject + "");
                                JSONObject jsonObject1 = jsonObject.getJSONObject("MRRESP");
                                int stCode = jsonObject1.getInt("STCODE");
                                if (stCode == 0) {
                                    btnSubmit.loadingSuccessful();
                                    btnSubmit.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            btnSubmit.reset();
                                        }
                                    }, 2000);
                                    // Setting stage to 1 stops the submit button from starting
                                    // another login or OTP check.
                                    stage = 1;
                                    // The keyboard is hidden because the input layout is about to
                                    // be replaced by the detail layout.
                                    View view = RZPBPMTSend.this.getCurrentFocus();
                                    if (view != null) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }
                                    JSONObject jsonObject2 = jsonObject1.getJSONObject("STMSG");
                                    // The sender record is saved to the session. Later code reads
                                    // the sender mobile and the IMPS, NEFT and location flags from
                                    // the session, not from this JSON.
                                    session.setSenderDetail(jsonObject2.getInt("CNO"), jsonObject2.getString("CMNO"), jsonObject2.getString("CNM"), jsonObject2.getString("LIMIT"),
                                            jsonObject2.getString("RVC"),jsonObject2.getInt("IMPS"),jsonObject2.getInt("NEFT"),jsonObject2.getInt("LOCATION"));
                                    txtSenderName.setText(jsonObject2.getString("CNM"));
                                    txtSenderMob.setText(jsonObject2.getString("CMNO"));
                                    txtSenderLimit.setText(jsonObject2.getString("LIMIT"));

                                    // RECP may be an array of recipients or a single object, and
                                    // each is appended to RecpArrayList without clearing it first;
                                    // onActivityResult clears the list before calling this again.
                                    // When RECP is absent, the visibility of the list area is left
                                    // as it was.
                                    if (jsonObject2.has("RECP")) {
                                        Object recpObject = jsonObject2.get("RECP");
                                        if (recpObject instanceof JSONArray) {
                                            final JSONArray jsonArray1 = jsonObject2.getJSONArray("RECP");
                                            for (int k = 0; k < jsonArray1.length(); k++) {
                                                JSONObject jsonObject3 = jsonArray1.getJSONObject(k);
                                                RZPBPRecepientDetailGeSe recepientDetail = new RZPBPRecepientDetailGeSe();
                                                recepientDetail.setRecepientNo(jsonObject3.getString("RNO"));
                                                recepientDetail.setRecepientName(jsonObject3.getString("RNM"));
                                                recepientDetail.setRecepientMob(jsonObject3.getString("RMNO"));
                                                recepientDetail.setRecepientBank(jsonObject3.getString("RBNM"));
                                                recepientDetail.setRecepientIFSC(jsonObject3.getString("RIFSC"));
                                                recepientDetail.setRecepientAcNo(jsonObject3.getString("RACNO"));
                                                recepientDetail.setAPIStatus(jsonObject3.getInt("ASTATUS"));
                                                RecpArrayList.add(recepientDetail);
                                            }
                                        } else if (recpObject instanceof JSONObject) {
                                            JSONObject jsonObject3 = jsonObject2.getJSONObject("RECP");
                                            RZPBPRecepientDetailGeSe recepientDetail = new RZPBPRecepientDetailGeSe();
                                            recepientDetail.setRecepientNo(jsonObject3.getString("RNO"));
                                            recepientDetail.setRecepientName(jsonObject3.getString("RNM"));
                                            recepientDetail.setRecepientMob(jsonObject3.getString("RMNO"));
                                            recepientDetail.setRecepientBank(jsonObject3.getString("RBNM"));
                                            recepientDetail.setRecepientIFSC(jsonObject3.getString("RIFSC"));
                                            recepientDetail.setRecepientAcNo(jsonObject3.getString("RACNO"));
                                            recepientDetail.setAPIStatus(jsonObject3.getInt("ASTATUS"));
                                            RecpArrayList.add(recepientDetail);
                                        }
                                        // initView, which creates the adapter, runs only when at
                                        // least one recipient was loaded.
                                        if (RecpArrayList != null && RecpArrayList.size() > 0) {
                                            txtNoRecp.setVisibility(View.GONE);
                                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                                            initView();
                                        } else {
                                            txtNoRecp.setVisibility(View.VISIBLE);
                                            swipeRefreshLayout.setVisibility(View.GONE);
                                        }
                                    }
                                    // Clearing isHideMenu and invalidating the menu makes
                                    // onCreateOptionsMenu run again, so the add-beneficiary action
                                    // shows up only after a successful login.
                                    isHideMenu = false;
                                    invalidateOptionsMenu();
                                    senderInputLayout.setVisibility(View.GONE);
                                    senderDetailLayout.setVisibility(View.VISIBLE);
                                    // With location enabled, the first fix is requested right
                                    // after login, so a location is usually ready before the
                                    // transfer is confirmed.
                                    if (session.getInt(RZPBPSessionManager.PREFS_LOCATION_Enable_KEY, 0) == 1) {
                                        PERMISSIONS = new String[]{
                                                Manifest.permission.ACCESS_FINE_LOCATION,
                                                Manifest.permission.ACCESS_COARSE_LOCATION};
                                        if (!BasePage.hasPermissions(RZPBPMTSend.this, PERMISSIONS)) {
                                            ActivityCompat.requestPermissions(RZPBPMTSend.this, PERMISSIONS, 1);
                                        } else {
                                            getlocation();
                                        }
                                    }
                                } else if (stCode == 2) {
                                    // STCODE 2 opens a dialog whose OK button shows the
                                    // registration form with this mobile filled in.
                                    btnSubmit.loadingFailed();
                                    toastdialogerror(RZPBPMTSend.this, (jsonObject1.getString("STMSG")), R.drawable.error, strSenderMob);

                                } else if (stCode == 3) {
                                    // STCODE 3 shows the OTP input and resend link, switches to
                                    // stage 2 so the next submit verifies the OTP, and sends a
                                    // resend request straight away.
                                    editSenderOTP.setVisibility(View.VISIBLE);
                                    txtSenderResendOTP.setVisibility(View.VISIBLE);
                                    stage = 2;
                                    nBasePage.showErrorDialog(RZPBPMTSend.this, (jsonObject1.getString("STMSG")));
                                    String strXML1 = sRequestClass.getNTDCustLogin("RZPBPRCOTP", editSenderMobile.getText().toString());
                                    String soapRequest1 = basePage.soapRequestdata(strXML1, "RZPBP_ResendCOTP");
                                    ResendOTP(soapRequest1, "RZPBP_ResendCOTP");
                                    btnSubmit.loadingFailed();

                                } else {
                                    btnSubmit.loadingFailed();
                                    nBasePage.showErrorDialog(RZPBPMTSend.this, (jsonObject1.getString("STMSG")));
                                    senderInputLayout.setVisibility(View.VISIBLE);
                                    senderDetailLayout.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                btnSubmit.loadingFailed();
                                e.printStackTrace();
                                nBasePage.showErrorDialog(RZPBPMTSend.this, getResources().getString(R.string.common_error));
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
                        nBasePage.showErrorDialog(RZPBPMTSend.this, getResources().getString(R.string.common_error));
                        stage = 0;
                    }
                });
    }

    /**
     * Asks the server for the charge on strAmount in the given mode for selectedRecp, with the
     * three location arguments left empty. On success STMSG is read as the charge and shown in a
     * confirmation dialog whose OK button calls FinalNTDMTSend with the same amount and mode.
     */
    private void GetTransactionCharge(String strAmount, int trnMode) {
        try {
            basePage.showProgressDialog(RZPBPMTSend.this);
            String strXML = sRequestClass.getNTDTrnCharge("RZPBPGTC", strAmount, trnMode, session.getString(RZPBPSessionManager.PREFS_Sender_Mob_No_KEY, ""),
                    selectedRecp.getRecepientNo(), "", "", "");
            String soapRequest = basePage.soapRequestdata(strXML, "RZPBP_GetTransactionCharge");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequest.getBytes())
                    .setTag("RZPBP_GetTransactionCharge")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {

                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    String resDetail = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObject = new JSONObject(resDetail);
                                    Log.d(TAG, jsonObject + "");
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("MRRESP");
                                    int stCode = jsonObject1.getInt("STCODE");
                                    basePage.closeProgressDialog();
                                    if (stCode == 0) {
                                        String strTrnMode = "NEFT";
                                        if (trnMode == 1) {
                                            strTrnMode = "IMPS";
                                        } else {
                                            strTrnMode = "NEFT";
                                        }
                                        TrnCharge = jsonObject1.getString("STMSG");

                                        // For example, amount "500", trnMode 1 and STMSG "5.00"
                                        // give text ending in "Amount : 500", "TrnMode : IMPS" and
                                        // "Charge : 5.00", one item per line.
                                        String strDetail = "Recpient Name : " + selectedRecp.getRecepientName()
                                                + "\nBank Name : " + selectedRecp.getRecepientBank()
                                                + "\nA/c no : " + selectedRecp.getRecepientAcNo()
                                                + "\nMobile No : " + selectedRecp.getRecepientMob()
                                                + "\nAmount : " + strAmount
                                                + "\nTrnMode : " + strTrnMode
                                                + "\nCharge : " + TrnCharge;
                                        toastdialoginfo(RZPBPMTSend.this, (strDetail), R.drawable.confirmation, strAmount, trnMode);
                                    } else {
                                        nBasePage.showErrorDialog(RZPBPMTSend.this, (jsonObject1.getString("STMSG")));
                                        TrnCharge = "";
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    basePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(RZPBPMTSend.this, getResources().getString(R.string.common_error));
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
                            basePage.closeProgressDialog();
                            nBasePage.showErrorDialog(RZPBPMTSend.this, getResources().getString(R.string.common_error));

                        }
                    });

        } catch (Exception e) {
            // This catch only closes the progress dialog, so a failure while building the request
            // (for example, with no recipient selected) shows no message.
            basePage.closeProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Sets up the recipient list. The column count follows the screen width: at least 1200 dp
     * gives 3 grid columns, at least 800 dp gives 2, and anything narrower gives a single list; a
     * 900 dp screen, for example, gets 2 columns. A new adapter is created on each call and given
     * the current RecpArrayList.
     */
    private void initView() {

        RecyclerView recyclerView = findViewById(R.id.recycler_view_recycler_view);
        if (getScreenWidthDp() >= 1200) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        } else if (getScreenWidthDp() >= 800) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
        adapter = new RZPBPRecyclerViewAdapter(this);
        recyclerView.setAdapter(adapter);

        adapter.setItems(RecpArrayList);
        adapter.addFooter();
        adapter.removeFooter();

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_recycler_view);
        swipeRefreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
        // Pull-to-refresh does not reload recipients. After 2000 ms it advances the adapter colour
        // and stops the spinner. The colour index cycles 1 to 5: after 5 it resets to 0 and is
        // then incremented back to 1.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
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
                }
        );
    }

    /**
     * Sends the confirmed transfer. It stops early only when location is enabled and all three
     * location strings are still empty. On success it updates the shared balance, commission and
     * outstanding values, the sender limit and the home screen, then resets the send dialog.
     */
    private void FinalNTDMTSend(String strAmount, int trnMode) {
        try {
            if (session.getInt(RZPBPSessionManager.PREFS_LOCATION_Enable_KEY, 0) == 1) {
                if (longitude.isEmpty() && latitude.isEmpty() && accuracy.isEmpty()) {
                    nBasePage.showErrorDialog(RZPBPMTSend.this, "Location detail not found");
                    return;
                }
            }

            basePage.showProgressDialog(RZPBPMTSend.this);
            String strXML = sRequestClass.getNTDTrnCharge("RZPBPTR", strAmount, trnMode, session.getString(RZPBPSessionManager.PREFS_Sender_Mob_No_KEY, ""),
                    selectedRecp.getRecepientNo(), longitude, latitude, accuracy);
            String soapRequest = basePage.soapRequestdata(strXML, "RZPBP_TransactionRequest");

            // This client, with 3-minute connect, read and write timeouts, is used only for the
            // transfer request; all other requests use the networking library's default client.
            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(3, TimeUnit.MINUTES)
                    .readTimeout(3, TimeUnit.MINUTES)
                    .writeTimeout(3, TimeUnit.MINUTES)
                    .build();

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequest.getBytes())
                    .setTag("RZPBP_TransactionRequest")
                    .setPriority(Priority.HIGH).setOkHttpClient(okHttpClient)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            if (!response.isEmpty()) {
                                try {
                                    String resDetail = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObject = new JSONObject(resDetail);
                                    Log.d(TAG, jsonObject + "");
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("MRRESP");
                                    int stCode = jsonObject1.getInt("STCODE");
                                    basePage.closeProgressDialog();
                                    if (stCode == 0) {
                                        // The send dialog is dismissed only on success, so a
                                        // failed transfer leaves the entered amount and PIN in
                                        // place for another try.
                                        bottomDialog.dismiss();
                                        nBasePage.showSuccessDialog(RZPBPMTSend.this, (jsonObject1.getString("STMSG")));
                                        ResponseString.setBal(jsonObject1.getString("BALANCE"));
                                        ResponseString.setCommision(jsonObject1.getString("DISCOUNT"));
                                        ResponseString.setOutstanding(jsonObject1.getString("OS"));
                                        txtSenderLimit.setText(jsonObject1.getString("LIMIT"));

                                        summaryRecpName.setText("");
                                        summaryRecpAcNo.setText("");
                                        rb_imps.setChecked(true);
                                        bd_amount.setText("");
                                        bd_smspin.setText("");
                                        BasePage.updateHomeUI(RZPBPMTSend.this);

                                    } else {
                                        nBasePage.showErrorDialog(RZPBPMTSend.this, (jsonObject1.getString("STMSG")));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    basePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(RZPBPMTSend.this, getResources().getString(R.string.common_error));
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
                            basePage.closeProgressDialog();
                            nBasePage.showErrorDialog(RZPBPMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            basePage.closeProgressDialog();
            nBasePage.showErrorDialog(RZPBPMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Until login succeeds, every inflated item is hidden; CustomerLogin clears isHideMenu and
     * invalidates the menu so the items appear.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rzbp_add_menu, menu);
        if (isHideMenu) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        // Opens the add-recipient screen and waits for its result under
        // Constants.add_recepient_code.
        if (id == R.id.action_add_beneficiary) {
            Intent intentAddRegRecp = new Intent(this, RZPBPAddRecipient.class);
            startActivityForResult(intentAddRegRecp, Constants.add_recepient_code);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful add reloads everything by clearing the list and logging in again with the
        // mobile from the main field, because CustomerLogin only appends recipients.
        if (requestCode == Constants.add_recepient_code) {
            if (resultCode == RESULT_OK) {
                RecpArrayList.clear();
                CustomerLogin(editSenderMobile.getText().toString());
            }
        }
    }

    /**
     * Prepares and shows the send dialog for the recipient at position, which must be a valid
     * index into RecpArrayList. A mode whose session flag is 0 is hidden. The default checked mode
     * is IMPS, unless NEFT is the only enabled mode. If both flags are 0, an error is shown and no
     * dialog opens.
     */
    @Override
    public void selectRecepient(int position) {

        if (session.getInt(RZPBPSessionManager.PREFS_NEFT_Status_KEY, 0) == 0 && session.getInt(RZPBPSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
            rb_imps.setChecked(false);
            rb_neft.setChecked(false);
            nBasePage.showErrorDialog(RZPBPMTSend.this, "Temporary Services Not Available");
        } else {

            if (session.getInt(RZPBPSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                rb_imps.setVisibility(View.GONE);
            } else {
                rb_imps.setVisibility(View.VISIBLE);
            }

            if (session.getInt(RZPBPSessionManager.PREFS_NEFT_Status_KEY, 0) == 0) {
                rb_neft.setVisibility(View.GONE);
            } else {
                rb_neft.setVisibility(View.VISIBLE);
            }

            if (session.getInt(RZPBPSessionManager.PREFS_NEFT_Status_KEY, 0) == 0) {
                rb_imps.setChecked(true);
            } else if (session.getInt(RZPBPSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                rb_neft.setChecked(true);
            } else {
                rb_imps.setChecked(true);
            }

            // The chosen recipient is kept in selectedRecp for GetTransactionCharge and
            // FinalNTDMTSend; the summary lines show name with mobile, and bank with account
            // number.
            selectedRecp = RecpArrayList.get(position);
            summaryRecpName.setText(selectedRecp.getRecepientName() + " - " + selectedRecp.getRecepientMob());
            summaryRecpAcNo.setText(selectedRecp.getRecepientBank() + " - " + selectedRecp.getRecepientAcNo());

            bottomDialog = new BottomDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.ntd_send_money))
                    .setIcon(CommonSettingGeSe.getAppIcon())
                    .setCancelable(false)
                    .setCustomView(customView)
                    .build();
            bottomDialog.show();
        }
    }

    /**
     * Replaces the shown recipients with arrRecp after an add. An empty or null list shows the
     * no-recipients text instead, and the adapter keeps its previous items.
     */
    @Override
    public void verifyRecepient(ArrayList<RZPBPRecepientDetailGeSe> arrRecp) {
        nBasePage.showSuccessDialog(RZPBPMTSend.this, "Beneficiary Added Successfully");
        if (arrRecp != null && arrRecp.size() > 0) {
            RecpArrayList.clear();
            RecpArrayList.addAll(arrRecp);
            adapter.removeItems();
            adapter.setItems(RecpArrayList);
        } else {
            txtNoRecp.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Remembers the recipient number for the delete-OTP requests. When an OTP is required, it
     * opens the shared OTP dialog in delete mode with OTPVAL already filled in. Otherwise the
     * deletion is already done and the list is replaced with arrRecp, as in verifyRecepient.
     * Exceptions thrown here are discarded.
     */
    @Override
    public void deleteRecepient(String strRecpNo, int OTPReq, String OTPVAL, ArrayList<RZPBPRecepientDetailGeSe> arrRecp) {
        try {
            deleteRecpNo = strRecpNo;
            if (OTPReq == 1) {
                OTPType = 2;
                bd_db_sendOTP.setText(OTPVAL);
                btmOTPDialog = new BottomDialog.Builder(RZPBPMTSend.this)
                        .setTitle("Delete Beneficiary OTP")
                        .setIcon(CommonSettingGeSe.getAppIcon())
                        .setCancelable(false)
                        .setCustomView(otpCustomView)
                        .build();
                btmOTPDialog.show();
            } else {
                OTPType = 0;
                nBasePage.showSuccessDialog(RZPBPMTSend.this, "Beneficiary Deleted Successfully");
                if (arrRecp != null && arrRecp.size() > 0) {
                    RecpArrayList.clear();
                    RecpArrayList.addAll(arrRecp);
                    adapter.removeItems();
                    adapter.setItems(RecpArrayList);
                } else {
                    txtNoRecp.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Converts the screen width from pixels to dp by dividing by the display density and
     * truncating; for example, 1080 px at density 3.0 gives 360 dp.
     */
    int getScreenWidthDp() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) (displayMetrics.widthPixels / displayMetrics.density);
    }

    /**
     * Any permission result, whatever its request code, leads either to a location fetch (when the
     * location pair in PERMISSIONS is now granted) or to the dialog that sends the user to the app
     * settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (BasePage.hasPermissions(this, PERMISSIONS)) {
            getlocation();
        } else {
            displayNeverAskAgainDialog();
        }
    }

    /**
     * Works only when both fine and coarse location are granted. It first tries the last known fix
     * from the best provider found with coarse accuracy and no cost allowed; passing false lets
     * disabled providers be chosen. With no cached fix, it falls back to live updates through
     * requestPermission, asking for fine location.
     */
    private void getlocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            // Get the name of the best available provider
            provider = locationManager.getBestProvider(criteria, false);
            if ((location = locationManager.getLastKnownLocation(provider)) != null) {
                latitude = "" + location.getLatitude();
                longitude = "" + location.getLongitude();
                accuracy = "" + location.getAccuracy();
            } else {
                locationUtility = new EasyLocationUtility(RZPBPMTSend.this);
                mStringArray = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                requestPermission(mStringArray);
            }
        }
    }

    /**
     * If the permission in mStringArray is missing, it is requested through PermissionHelper with
     * request code 5000, and onPermissionsGranted calls back here. Otherwise the utility checks
     * device settings and requests live updates. The first result is stored as strings, then
     * updates stop. A failed request leaves the previous values unchanged.
     */
    private void requestPermission(String[] mStringArray) {
        if (!BasePage.hasPermissions(this, mStringArray)) {
            permissionHelper = PermissionHelper.Builder()
                    .with(this)
                    .requestCode(5000)
                    .setPermissionResultCallback(this)
                    .askFor(Permission.LOCATION)
                    .rationalMessage("Permissions are required for app to work properly")
                    .build();

            permissionHelper.requestPermissions();
        } else {
            if (locationUtility.permissionIsGranted()) {
                locationUtility.checkDeviceSettings(1);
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
     * Points the user to this app's details page in the system settings. onActivityResult only
     * handles the add-recipient code, so a new location attempt after returning depends on
     * onResume.
     */
    private void displayNeverAskAgainDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(RZPBPMTSend.this);
        builder.setMessage("All Permissions are required for app to work properly. Please permit the permission through Settings screen.\n\nSelect Permissions -> Enable permission");
        builder.setCancelable(false);
        builder.setPositiveButton("Permit Manually", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.fromParts("package", getPackageName(), null));
                startActivityForResult(i, 100);
            }
        });
        builder.show();
    }

    /**
     * Each resume retries the location fetch once the location permissions are granted, which
     * covers the user returning from the settings screen.
     */
    @Override
    protected void onResume() {
        if (BasePage.hasPermissions(this, PERMISSIONS)) {
            getlocation();
        }
        super.onResume();
    }

    /**
     * Re-enters requestPermission only when every permission asked for was accepted; mStringArray
     * holds just fine location, so one accepted permission is enough.
     */
    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPermissionList) {
        if (mStringArray.length == acceptedPermissionList.size())
            requestPermission(mStringArray);
    }

    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> rejectedPermissionList) {

    }

    /**
     * Shows a one-off message dialog that cannot be dismissed by tapping outside. Its OK button
     * puts sendermob into the main mobile field, starts the button animation and logs in; Cancel
     * only closes the dialog.
     */
    public void toastdialog(final Context mContext, final String mMessage,
                            int icon, String sendermob) {
        try {
            final Dialog dialog_main_submenu = new Dialog(mContext);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_sucess_dialog);
            // The transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView txt_errormsg;
            Button btn_ok, btn_cancel;
            ImageView error_icon;

            txt_errormsg = dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
            btn_ok = dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            btn_cancel = dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);
            error_icon = dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);

            error_icon.setBackgroundResource(icon);

            txt_errormsg.setText(mMessage);

            btn_ok.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                    btnSubmit.startLoading();
                    editSenderMobile.setText(sendermob);
                    CustomerLogin(sendermob);
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {

                // if decline button is clicked, close the custom dialog
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();

                }
            });
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();


        } catch (ClassCastException e) {
            e.printStackTrace();
            // Only a ClassCastException is caught here; it is reported with a generic validation
            // toast instead of the dialog.
            BasePage.toastValidationMessage(mContext, mContext.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }

    /**
     * Same message dialog as toastdialog, but its OK button fills the registration form's mobile
     * and opens the registration bottom dialog, so an unregistered sender can enroll without
     * retyping the number.
     */
    public void toastdialogerror(final Context mContext, final String mMessage,
                                 int icon, String sendermob) {
        try {
            final Dialog dialog_main_submenu = new Dialog(mContext);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_sucess_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView txt_errormsg;
            Button btn_ok, btn_cancel;
            ImageView error_icon;

            txt_errormsg = dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
            btn_ok = dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            btn_cancel = dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);
            error_icon = dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);

            error_icon.setBackgroundResource(icon);

            txt_errormsg.setText(mMessage);

            btn_ok.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                    bd_sendMob.setText(sendermob);
                    bdRegistration = new BottomDialog.Builder(RZPBPMTSend.this)
                            .setTitle(getResources().getString(R.string.ntd_registration))
                            .setIcon(CommonSettingGeSe.getAppIcon())
                            .setCancelable(false)
                            .setCustomView(registrationCustomView)
                            .build();
                    bdRegistration.show();


                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {

                // if decline button is clicked, close the custom dialog
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();

                }
            });
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();


        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.toastValidationMessage(mContext, mContext.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }

    /**
     * Confirmation dialog for a priced transfer, built on a different layout from the two dialogs
     * above. OK passes the same amount and mode on to FinalNTDMTSend; Cancel drops the transfer
     * but leaves the send dialog open.
     */
    public void toastdialoginfo(final Context mContext, final String mMessage,
                                int icon, String amount, int trnmode) {
        try {
            final Dialog dialog_main_submenu = new Dialog(mContext);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_sucessmsg_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView txt_errormsg;
            Button btn_ok, btn_cancel;
            ImageView error_icon;

            txt_errormsg = dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
            btn_ok = dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            btn_cancel = dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);
            error_icon = dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);

            error_icon.setBackgroundResource(icon);

            txt_errormsg.setText(mMessage);

            btn_ok.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                    FinalNTDMTSend(amount, trnmode);
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {

                // if decline button is clicked, close the custom dialog
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();

                }
            });
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();


        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.toastValidationMessage(mContext, mContext.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }
}
