/*
 * Runs a money-transfer screen in stages: the user enters a sender mobile number, the activity
 * logs that sender in, lists the sender's recipients, and takes a chosen recipient through a
 * charge quote and then a transfer request. Each server call builds an XML body with
 * sRequestClass, wraps it with basePage.soapRequestdata, posts it to DMRService.asmx through
 * AndroidNetworking, keeps the text from the first '{' to the last '}', and branches on
 * MRRESP.STCODE, where 0 is the success case. The fields stage and OTPType decide what the shared
 * submit button and the shared OTP bottom sheet do. The send, registration and OTP sheet views are
 * inflated once in onCreate and reused by every dialog built later. Location is stored in
 * ResponseString, and CustomerLogin and FinalNTDMTSend send it with their requests.
 */
package com.solritra.ksdmoneytransfer;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.norbevel.locationutils.easylocationutility.EasyLocationUtility;
import com.norbevel.locationutils.easylocationutility.LocationRequestCallback;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.ksdmoneytransfer.Beans.KSDRecepientDetailGeSe;
import com.solritra.ksdmoneytransfer.Interface.onSendListener;
import com.solritra.ksdmoneytransfer.adapter.KSDRecyclerViewAdapter;
import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class KSDMTSend extends KSDBasePage implements onSendListener ,PermissionListener{

    /**
     * Shared by the sender-login and sender-OTP submits, so its loading, success or failed look
     * shows only the latest of those requests.
     */
    private LoadingButton btnSubmit;
    /**
     * Toggled as a pair: CustomerLogin hides the input layout and shows the detail layout on
     * STCODE 0, and reverses that for unhandled codes.
     */
    private LinearLayout senderInputLayout, senderDetailLayout;
    private EditText editSenderMobile, editSenderOTP;
    private TextView txtSenderName, txtSenderLimit, txtSenderMob, txtcpin, txtSenderResendOTP, txtNoRecp;
    /**
     * Send-money sheet, rebuilt by each selectRecepient call around the single customView;
     * FinalNTDMTSend dismisses it after a successful transfer and the cancel button dismisses it
     * otherwise.
     */
    private BottomDialog bottomDialog;
    /**
     * Built only in the button handler of the STCODE 2 login dialog; the register success path and
     * the cancel button dismiss it.
     */
    private BottomDialog bdRegistration;
    private View customView;
    private View registrationCustomView;
    /**
     * At send time a checked IMPS button maps to transfer mode 1 and anything else to mode 2, so
     * the IMPS state alone picks the mode.
     */
    private RadioButton rb_imps, rb_neft;
    /**
     * Rebuilt each time an OTP is needed, for a new customer, a login with CPIN "0", or a
     * recipient delete, always around the same otpCustomView, so the OTP text and resend link keep
     * their state between openings unless cleared.
     */
    private BottomDialog btmOTPDialog;
    private View otpCustomView;
    private EditText bd_amount, bd_smspin;
    private EditText bd_sendMob, bd_sendFName, bd_sendLName, bd_sendAddress1, bd_sendAddress2, bd_sendAddress3, bd_sendPincode, bd_sendCity;
    private Spinner bd_sendState;
    private EditText bd_db_sendOTP;
    private TextView summaryRecpName, summaryRecpAcNo;
    private TextView bd_db_txtResendOTP;
    /**
     * 0 before login, 1 after a login with STCODE 0, and 2 after a login with STCODE 3 that asks
     * for a sender OTP; the submit click reads it, and login failures or exceptions put it back to
     * 0.
     */
    private int stage = 0;
    private String TAG = KSDMTSend.class.getSimpleName();
    private BasePage basePage;
    private KSDSessionManager session;
    /**
     * Recipients for the logged-in sender; it is cleared and refilled in place from login replies,
     * delete-OTP replies and the adapter callbacks, then handed to the adapter again.
     */
    private ArrayList<KSDRecepientDetailGeSe> RecpArrayList;
    /**
     * Holds STMSG from the last STCODE 0 charge quote and is shown in the confirmation text; a
     * quote with any other code clears it.
     */
    private String TrnCharge = "";
    /**
     * Separate KSDBasePage instance that this activity uses for its success and error dialogs,
     * each call passing KSDMTSend.this as the context.
     */
    private KSDBasePage nBasePage;
    private KSDRecyclerViewAdapter adapter;
    /**
     * Swipe-refresh counter that the refresh handler cycles through 1 to 5 and passes to the
     * adapter.
     */
    private int color = 0;
    private ArrayList<StateData> stateArray;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set by selectRecepient from the tapped index and cleared by the send sheet's cancel button;
     * the charge quote reads its number and the transfer reads its ID, so a send needs a selection
     * first.
     */
    private KSDRecepientDetailGeSe selectedRecp;
    /**
     * Stays true until the first successful login; while it is true, onCreateOptionsMenu hides
     * every menu item, and the login success path clears it and calls invalidateOptionsMenu.
     */
    private boolean isHideMenu = true;
    /**
     * CPIN value from the last successful login; "0" makes the login path open the customer OTP
     * sheet and request an OTP at once.
     */
    private String Cuspin = "";
    private LocationManager locationManager;
    private Criteria criteria;
    private Location location;
    private String provider;
    /**
     * Recipient number passed to deleteRecepient; the OTP sheet's submit and resend use it
     * whenever OTPType is not 1.
     */
    private String deleteRecpNo;
    /**
     * Picks the OTP sheet's request pair: 1 means customer OTP (KSD_SubmitCustOTP /
     * KSD_ResendCOTP), and any other value (2 from deleteRecepient, or 0) means the
     * recipient-delete pair (KSD_SubmitDBOTP / KSD_ResendDBOTP).
     */
    private int OTPType = 0;
    private Calendar cal;
    private static int birthYear;
    private static int birthDay;
    private static int birthMonth;
     /**
      * Fine and coarse location permissions; onCreate assigns them before onResume first runs, so
      * the checks in onResume and onRequestPermissionsResult always see a non-null array.
      */
     String[] PERMISSIONS;
    /**
     * Fine-location-only array that getlocation sets just before calling requestPermission;
     * onPermissionsGranted compares its length with the granted list.
     */
    String[] mStringArray;
    /**
     * Created only in getlocation's fallback when no last known location exists, and
     * requestPermission's granted branch uses it to request live updates.
     */
    private EasyLocationUtility locationUtility;
    private PermissionHelper permissionHelper;
    /**
     * Binds the views, asks for location if needed, loads the state list, and inflates the three
     * reusable bottom-sheet views with their listeners; each inflation block has its own try so a
     * failure in one still lets the others run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksd_mt_sendmoney);
        btnSubmit = findViewById(R.id.btnSubmit);
        editSenderMobile = findViewById(R.id.senderMob);
        senderInputLayout = findViewById(R.id.senderInputLayout);
        senderDetailLayout = findViewById(R.id.senderDetailLayout);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_recycler_view);
        txtSenderName = findViewById(R.id.sender_name);
        txtSenderMob = findViewById(R.id.sender_mobile);
        txtSenderLimit = findViewById(R.id.sender_limit);
        txtcpin = findViewById(R.id.Cut_Pin);
        txtNoRecp = findViewById(R.id.nofound);
        editSenderOTP = findViewById(R.id.senderOTP);
        txtSenderResendOTP = findViewById(R.id.resendOTPTxt);
        // Request code 1 is not checked anywhere: onRequestPermissionsResult rechecks this same
        // array whatever code comes back.
        PERMISSIONS = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        if (!BasePage.hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        } else {
            // A lookup runs only when ResponseString is missing either coordinate; if both are
            // already set, the stored values are kept.
            if(ResponseString.getLongitude().equals("") || ResponseString.getLatitude().equals("")) {
                getlocation();
            }
        }

        basePage = new BasePage();
        session = new KSDSessionManager(KSDMTSend.this);
        RecpArrayList = new ArrayList<>();
        nBasePage = new KSDBasePage();

        stateArray = new ArrayList<>();
        // Loaded from the local StateInfo table; the registration spinner's adapter and the enrol
        // request both index into this same list, so spinner positions match list indices.
        stateArray = basePage.GetStateList(this, DatabaseHelper.sqtable_StateInfo);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty mobile number stops here, before the button starts loading, so no
                // request is sent and the button does not need a reset.
                final String strSenderMob = editSenderMobile.getText().toString();
                if (strSenderMob.isEmpty() || strSenderMob.equals("")) {
                    nBasePage.showErrorDialog(KSDMTSend.this, "Kindly Provide Sender Mobile No.");
                    return;
                }
                btnSubmit.startLoading();
                // Stage 0 sends the login, and stage 2 submits the sender OTP typed into
                // editSenderOTP for the mobile still shown in editSenderMobile.
                if (stage == 0) {
                    CustomerLogin(strSenderMob);
                } else if (stage == 2) {

                    // A blank OTP stops this path, so the button is put into its failed state to
                    // undo the startLoading above.
                    if (editSenderOTP.getText().toString().length() == 0) {
                        nBasePage.showErrorDialog(KSDMTSend.this, "Kindly Provide OTP");
                        btnSubmit.loadingFailed();
                        return;
                    }
                    // Wraps the mobile and the typed OTP as the KSD_SubmitCustOTP SOAP call; the
                    // OTP sheet's submit uses the same builder when OTPType is 1.
                    String strOTP_XML = sRequestClass.getCRegOTP(
                            "KVC",
                            editSenderMobile.getText().toString(),
                            editSenderOTP.getText().toString());
                    final String reqBody_CRegOTP = basePage.soapRequestdata(strOTP_XML, "KSD_SubmitCustOTP");
                    // No progress dialog is opened on this path, and the loading button is the
                    // only busy sign; the closeProgressDialog calls below do no harm if none is
                    // showing.
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(reqBody_CRegOTP.getBytes())
                            .setTag("KSD_SubmitCustOTP")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d(TAG, response);
                                    // An empty reply body skips all handling, so neither the
                                    // button nor any dialog changes.
                                    if (!response.isEmpty()) {
                                        try {
                                            //for Close the ProgressDialog
                                            BasePage.closeProgressDialog();
                                            // Marked successful as soon as a non-empty reply
                                            // arrives, before STCODE is read, and reset to normal
                                            // 2000 ms later by the posted runnable.
                                            btnSubmit.loadingSuccessful();
                                            btnSubmit.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    btnSubmit.reset();
                                                }
                                            }, 2000);
                                            // The reply is SOAP text around a JSON payload, so
                                            // everything from the first '{' to the last '}' is
                                            // kept; for "<r>{"MRRESP":{...}}</r>" that leaves the
                                            // JSON object. A reply with no braces makes
                                            // substring(-1, 0) throw, which lands in the catch and
                                            // shows the common error.
                                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                            JSONObject jsonObject = new JSONObject(response);

                                            JSONObject jsonObjectRespOne = jsonObject.getJSONObject("MRRESP");
                                            int iStatusCode = jsonObjectRespOne.getInt("STCODE");
                                            // Code 0 hides the OTP input and resend link and logs
                                            // in again with the same mobile, so the stage moves on
                                            // to 1 through CustomerLogin; any other code shows
                                            // STMSG and leaves stage at 2 for another try.
                                            switch (iStatusCode) {
                                                case 0:
                                                    nBasePage.showSuccessDialog(KSDMTSend.this, jsonObjectRespOne.getString("STMSG"));
                                                    editSenderOTP.setVisibility(View.GONE);
                                                    txtSenderResendOTP.setVisibility(View.GONE);
                                                    CustomerLogin(editSenderMobile.getText().toString());

                                                    break;
                                                default:
                                                    nBasePage.showErrorDialog(KSDMTSend.this, jsonObjectRespOne.getString("STMSG"));
                                            }

                                        } catch (Exception e) {
                                            //for Close the ProgressDialog
                                            e.printStackTrace();
                                            // Also reached when MRRESP, STCODE or STMSG is
                                            // missing, because getJSONObject, getInt and getString
                                            // throw instead of returning defaults.
                                            nBasePage.showErrorDialog(KSDMTSend.this, getResources().getString(R.string.common_error));
                                            BasePage.closeProgressDialog();
                                        }

                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    if (anError.getErrorCode() != 0) {
                                        // received ANError from server
                                        // error.getErrorCode() - the ANError code from server
                                        // error.getErrorBody() - the ANError body from server
                                        // error.getErrorDetail() - just an ANError detail
                                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    // A transport or HTTP failure sets the button to failed and
                                    // keeps stage at 2, so the user can submit the OTP again.
                                    BasePage.closeProgressDialog();
                                    btnSubmit.loadingFailed();
                                    nBasePage.showErrorDialog(KSDMTSend.this, getResources().getString(R.string.common_error));
                                }
                            });
                }
            }
        });

        // Asks the server to send the sender OTP again, with the same request the login path sends
        // automatically on STCODE 3.
        txtSenderResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strOTP_XML = sRequestClass.getNTDCustLogin(
                        "KRCO",
                        editSenderMobile.getText().toString());

                String reqBody_CRegOTP = basePage.soapRequestdata(strOTP_XML, "KSD_ResendCOTP");
                // ResendOTP closes the progress dialog but this click never opens one; the reply
                // also overwrites editSenderOTP with any OTP field returned.
                ResendOTP(reqBody_CRegOTP, "KSD_ResendCOTP");

            }
        });

        // The send-money sheet view is inflated once and its listeners bound once; each
        // selectRecepient call only builds a new BottomDialog around this same view, so amount,
        // pin and mode persist until cleared.
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            customView = inflater.inflate(R.layout.ksd_send_detail_custom_view, null);

            Button btnCancel = customView.findViewById(R.id.bottomDialog_cancel);

            final Button btnSendMoney = customView.findViewById(R.id.bottomDialog_send);

            bd_amount = customView.findViewById(R.id.send_amount);
            bd_smspin = customView.findViewById(R.id.smsPin);
            rb_neft = customView.findViewById(R.id.radioNEFT);
            rb_imps = customView.findViewById(R.id.radioIMPS);
            summaryRecpName = customView.findViewById(R.id.summary_recepient_name);
            summaryRecpAcNo = customView.findViewById(R.id.summary_recepient_acno);

            // Checks the service flags, the amount and the SMS pin in that order, works out the
            // transfer mode, refreshes location if the session asks for it, and then requests the
            // charge quote.
            btnSendMoney.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Both session flags at 0 means neither NEFT nor IMPS is open, so nothing is
                    // sent; a missing key reads as 0 through the default.
                    if (session.getInt(KSDSessionManager.PREFS_NEFT_Status_KEY, 0) == 0 && session.getInt(KSDSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                        nBasePage.showErrorDialog(KSDMTSend.this, "Temporary Services Not Available");
                        return;
                    }
                    String strAmount = bd_amount.getText().toString();
                    String strSMSPin = bd_smspin.getText().toString();
                    // Only emptiness is checked here: the amount goes to the server as typed, so
                    // any format or range check happens on the server side.
                    if (strAmount.length() <= 0) {
                        nBasePage.showErrorDialog(KSDMTSend.this, "Kindly Enter Amount");
                        return;
                    }
                    // The pin is compared with ResponseString.getSmspwd() on the device, and a
                    // mismatch stops before any request; an empty field against an empty stored
                    // value would pass.
                    if (!strSMSPin.equals(ResponseString.getSmspwd())) {
                        nBasePage.showErrorDialog(KSDMTSend.this, "Kindly Check SMS Pin");
                        return;
                    }
                    // For example, with IMPS checked the mode is 1 and the confirmation shows
                    // "IMPS"; with only NEFT checked, or neither, it is 2 and shows "NEFT".
                    int iTrnMode = 0;
                    if (rb_imps.isChecked()) {
                        iTrnMode = 1;
                    } else {
                        iTrnMode = 2;
                    }

                    // When the session's location flag is 1, permissions are asked for again or a
                    // fix is fetched. Both happen in the background, so the charge request below
                    // goes out at once, and only the later transfer request reads the coordinates.
                    if(session.getInt(KSDSessionManager.PREFS_LOCATION_Enable_KEY, 0)==1) {

                        PERMISSIONS = new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        };
                        if (!BasePage.hasPermissions(KSDMTSend.this, PERMISSIONS)) {
                            ActivityCompat.requestPermissions(KSDMTSend.this, PERMISSIONS, 1);
                        } else {
                            if (ResponseString.getLongitude().equals("") || ResponseString.getLatitude().equals("")) {
                                getlocation();
                            }
                        }
                    }

                    // Only a quote is requested here; the transfer itself waits until the user
                    // confirms the quote dialog.
                    GetTransactionCharge(strAmount, iTrnMode);
                }
            });

            // Clears the selection and form, and restores IMPS as the checked mode so the next
            // sheet starts from the same default the transfer success path leaves.
            btnCancel.setOnClickListener(new View.OnClickListener() {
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
        } catch (Exception e) {
            e.printStackTrace();
            nBasePage.showErrorDialog(KSDMTSend.this, getResources().getString(R.string.common_error));
        }

        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            registrationCustomView = inflater.inflate(R.layout.ksd_registration_custom_layout, null);

            Button btnCancel = registrationCustomView.findViewById(R.id.bottomDialog_cancel);

            Button btnRegister = registrationCustomView.findViewById(R.id.bottomDialog_register);

            bd_sendMob = registrationCustomView.findViewById(R.id.SenderMob);
            bd_sendFName = registrationCustomView.findViewById(R.id.SenderFName);
            bd_sendLName = registrationCustomView.findViewById(R.id.SenderLName);
            bd_sendAddress1 = registrationCustomView.findViewById(R.id.SenderAddr1);
            bd_sendAddress2 = registrationCustomView.findViewById(R.id.SenderAddr2);
            bd_sendAddress3 = registrationCustomView.findViewById(R.id.SenderAddr3);
            bd_sendPincode = registrationCustomView.findViewById(R.id.SenderPincode);
            bd_sendCity = registrationCustomView.findViewById(R.id.SenderCity);
            bd_sendState = registrationCustomView.findViewById(R.id.senderState);

            // The spinner shows stateArray directly, so the selected position also indexes
            // stateArray when the enrol request is built.
            SPStateAdapter adapter = new SPStateAdapter(KSDMTSend.this, R.layout.listview_raw, stateArray);
            adapter.notifyDataSetChanged();
            bd_sendState.setAdapter(adapter);

            boolean iStateFound = false;
            for (int i = 0; i < stateArray.size(); i++) {
                if ((stateArray.get(i).getStateID()) == ResponseString.getStateID()) {
                    bd_sendAddress3.setText(stateArray.get(i).getStateName());
                    bd_sendState.setSelection(i);
                    iStateFound = true;
                }
                if (iStateFound) {
                    break;
                }
            }

            bd_sendAddress1.setText(ResponseString.getFirmCity());
            bd_sendAddress2.setText(ResponseString.getFirmCity());
            bd_sendCity.setText(ResponseString.getFirmCity());
            bd_sendPincode.setText(ResponseString.getPincode());

            // Validates the fields in a fixed order and stops at the first empty or wrong one,
            // focusing it, then posts the enrol request and handles whether the reply asks for an
            // OTP.
            btnRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final String strSenderMob = bd_sendMob.getText().toString();
                    final String strSender_FName = bd_sendFName.getText().toString();
                    final String strSender_LName = bd_sendLName.getText().toString();
                    final String strSender_Address_Line1 = bd_sendAddress1.getText().toString();
                    final String strSender_Address_Line2 = bd_sendAddress2.getText().toString();
                    final String strSender_Address_Line3 = bd_sendAddress3.getText().toString();
                    final String strSender_Pincode = bd_sendPincode.getText().toString();
                    final String strSender_City = bd_sendCity.getText().toString();

                    if (strSenderMob.isEmpty()) {
                        nBasePage.showErrorDialog(KSDMTSend.this, "Kindly Provide Sender Mobile No.");
                        bd_sendMob.requestFocus();
                        return;
                    }

                    // Only the length is checked, so exactly ten characters pass here; "98765"
                    // fails and "9876543210" passes.
                    if (strSenderMob.length() != 10) {
                        nBasePage.showErrorDialog(KSDMTSend.this, "Kindly Provide 10 Digit Sender Mobile No.");
                        bd_sendMob.requestFocus();
                        return;
                    }

                    if (strSender_FName.isEmpty()) {
                        nBasePage.showErrorDialog(KSDMTSend.this, "Kindly Provide Sender Name");
                        bd_sendFName.requestFocus();
                        return;
                    }

                    if (strSender_LName.isEmpty()) {
                        nBasePage.showErrorDialog(KSDMTSend.this, "Kindly Provide Sender Name");
                        bd_sendLName.requestFocus();
                        return;
                    }

                    if (strSender_Address_Line1.isEmpty()) {
                        nBasePage.showErrorDialog(KSDMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress1.requestFocus();
                        return;
                    }

                    if (strSender_Address_Line2.isEmpty()) {
                        nBasePage.showErrorDialog(KSDMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress2.requestFocus();
                        return;
                    }

                    if (strSender_Address_Line3.isEmpty()) {
                        nBasePage.showErrorDialog(KSDMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress3.requestFocus();
                        return;
                    }

                    if (strSender_Pincode.isEmpty()) {
                        nBasePage.showErrorDialog(KSDMTSend.this, "Kindly Provide Sender Pincode");
                        bd_sendPincode.requestFocus();
                        return;
                    }

                    if (strSender_City.isEmpty()) {
                        nBasePage.showErrorDialog(KSDMTSend.this, "Kindly Provide Sender City");
                        bd_sendCity.requestFocus();
                        return;
                    }

                    // A position below zero means nothing is selected, as with an empty state
                    // list, which would otherwise make the stateArray.get below throw.
                    if (bd_sendState.getSelectedItemPosition() < 0) {
                        nBasePage.showErrorDialog(KSDMTSend.this, "Kindly Select Sender State");
                        bd_sendState.requestFocus();
                        return;
                    }

                    // The state is sent by name from stateArray at the spinner position, not by
                    // the ID used for the prefill.
                    final String strSenderReg = sRequestClass.getNTDRegDetail(
                            "KCENR",
                            strSenderMob,
                            strSender_FName,
                            strSender_LName,
                            strSender_Address_Line1,
                            strSender_Address_Line2,
                            strSender_Address_Line3,
                            strSender_Pincode,
                            strSender_City,
                            stateArray.get(bd_sendState.getSelectedItemPosition()).getStateName());
                    final String reqBody_CRegOTP = basePage.soapRequestdata(strSenderReg, "KSD_CustomerEnroll");

                    // Opened here and closed once STCODE is parsed, or in the catch or onError, so
                    // each exit from this request closes it.
                    BasePage.showProgressDialog(KSDMTSend.this);
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(reqBody_CRegOTP.getBytes())
                            .setTag("KSD_CustomerEnroll")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d(TAG, response);
                                    if (!response.isEmpty()) {
                                        try {
                                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                            JSONObject jsonObject = new JSONObject(response);

                                            Log.d(TAG, "" + jsonObject);
                                            JSONObject jsonObjectRespOne = jsonObject.getJSONObject("MRRESP");
                                            int iStatusCode = jsonObjectRespOne.getInt("STCODE");
                                            //for Close the ProgressDialog
                                            BasePage.closeProgressDialog();
                                            // Code 0 closes the registration sheet and then, if
                                            // OTPREQ is 1, opens the customer OTP sheet; otherwise
                                            // it shows a success dialog whose OK logs in with the
                                            // enrolled mobile. Other codes show STMSG and leave
                                            // the sheet open for corrections.
                                            switch (iStatusCode) {
                                                case 0:
                                                    // A missing OTPREQ throws and goes to the catch,
                                                    // which shows the common error even though the
                                                    // enrolment reply had STCODE 0.
                                                    final int OTPReq = jsonObjectRespOne.getInt("OTPREQ");
                                                    OTPType = 1;
                                                    bd_sendMob.setText("");
                                                    bdRegistration.dismiss();
                                                    // The OTP sheet submits with editSenderMobile's
                                                    // text, not the enrolled number, because the form's
                                                    // mobile field was just cleared.
                                                    if (OTPReq == 1) {
                                                        OTPType = 1;
                                                        btmOTPDialog = new BottomDialog.Builder(KSDMTSend.this)
                                                                .setTitle("Add Customer OTP")
                                                                .setIcon(CommonSettingGeSe.getAppIcon())
                                                                .setCancelable(false)
                                                                .setCustomView(otpCustomView)
                                                                .build();

                                                        btmOTPDialog.show();
                                                    } else {
                                                        // 0 makes a later OTP sheet opening treat the OTP as
                                                        // a recipient delete unless another path sets
                                                        // OTPType again.
                                                        OTPType = 0;
                                                        new AwesomeSuccessDialog(KSDMTSend.this)
                                                                .setTitle(CommonSettingGeSe.getAppName())
                                                                .setMessage(jsonObjectRespOne.getString("STMSG"))
                                                                .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                                                .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                                                                .setCancelable(false)
                                                                .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                                .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                                                .setPositiveButtonTextColor(R.color.white)
                                                                .setPositiveButtonClick(new Closure() {
                                                                    @Override
                                                                    public void exec() {
                                                                        // strSenderMob is the final local captured at click
                                                                        // time, so the login uses the enrolled number even
                                                                        // though bd_sendMob was cleared; copying it into
                                                                        // editSenderMobile keeps later OTP and resend calls
                                                                        // on the same number.
                                                                        btnSubmit.startLoading();
                                                                        editSenderMobile.setText(strSenderMob);
                                                                        CustomerLogin(strSenderMob);
                                                                    }
                                                                })
                                                                .show();
                                                    }
                                                    break;
                                                default:
                                                    nBasePage.showErrorDialog(KSDMTSend.this, jsonObjectRespOne.getString("STMSG"));
                                            }

                                        } catch (final Exception e) {
                                            //for Close the ProgressDialog
                                            BasePage.closeProgressDialog();
                                            nBasePage.showErrorDialog(KSDMTSend.this, getResources().getString(R.string.common_error));
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    BasePage.closeProgressDialog();
                                    if (anError.getErrorCode() != 0) {
                                        // received ANError from server
                                        // error.getErrorCode() - the ANError code from server
                                        // error.getErrorBody() - the ANError body from server
                                        // error.getErrorDetail() - just an ANError detail
                                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    nBasePage.showErrorDialog(KSDMTSend.this, getResources().getString(R.string.common_error));
                                }
                            });
                }
            });

            // Clears every registration field, including the prefilled address and pincode, resets
            // the spinner to its first item, and sets OTPType to 0.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

        // One OTP view serves both the customer OTP and the recipient-delete OTP; OTPType, read
        // when a button is pressed, picks which request is sent.
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            otpCustomView = inflater.inflate(R.layout.ksd_db_otp_custom_layout, null);

            Button btnCancel = otpCustomView.findViewById(R.id.bottomDialog_cancel);

            final Button btnSubmitOTP = otpCustomView.findViewById(R.id.bottomDialog_submit);

            bd_db_sendOTP = otpCustomView.findViewById(R.id.benOTP);
            bd_db_txtResendOTP = otpCustomView.findViewById(R.id.resendDBOTPTxt);

            // Cancelling re-enables the resend link, which a successful resend disables, so each
            // time the sheet is reopened one more resend is allowed.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bd_db_sendOTP.setText("");
                    bd_db_txtResendOTP.setEnabled(true);
                    btmOTPDialog.dismiss();
                }
            });

            // Sends the typed OTP either as a customer OTP for editSenderMobile or as a delete OTP
            // for the session's sender mobile and deleteRecpNo; on success it re-logs the customer
            // in or rebuilds the list from the reply.
            btnSubmitOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strOTP = bd_db_sendOTP.getText().toString();
                    if (strOTP.isEmpty() || strOTP.equals("")) {
                        nBasePage.showErrorDialog(KSDMTSend.this, "Kindly Enter OTP");
                        return;
                    }

                    String strXML = "";
                    String strMethodName = "";
                    // The dialog opens after the blank-OTP check, so that early return needs no
                    // close.
                    BasePage.showProgressDialog(KSDMTSend.this);
                    // OTPType 1 submits a customer OTP; 2 (set by deleteRecepient) and 0 both go
                    // to the delete branch.
                    if (OTPType == 1) {
                        strXML = sRequestClass.getCRegOTP(
                                "KVC",
                                editSenderMobile.getText().toString(),
                                strOTP);
                        strMethodName = "KSD_SubmitCustOTP";
                    } else {
                        strXML = sRequestClass.getNTDDetail(
                                "KSDBOTP",
                                session.getString(KSDSessionManager.PREFS_Sender_Mob_No_KEY, ""),
                                deleteRecpNo,
                                strOTP);
                        strMethodName = "KSD_SubmitDBOTP";
                    }

                    // The SOAP method name is also used as the request tag, so the customer and
                    // delete submits carry different tags.
                    final String reqBody_CRegOTP = basePage.soapRequestdata(strXML, strMethodName);

                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(reqBody_CRegOTP.getBytes())
                            .setTag(strMethodName)
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d(TAG, response);
                                    if (!response.isEmpty()) {
                                        try {
                                            //for Close the ProgressDialog
                                            BasePage.closeProgressDialog();

                                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                            JSONObject jsonObject = new JSONObject(response);

                                            Log.d(TAG, "" + jsonObject);
                                            JSONObject jsonObjectRespOne = jsonObject.getJSONObject("MRRESP");
                                            int iStatusCode = jsonObjectRespOne.getInt("STCODE");
                                            switch (iStatusCode) {
                                                case 0:
                                                    // The sheet is dismissed on code 0 only; on other
                                                    // codes it stays open with the typed OTP so the user
                                                    // can fix it or resend.
                                                    btmOTPDialog.dismiss();

                                                    // After a customer OTP, a fresh login reloads sender
                                                    // details and recipients instead of parsing this
                                                    // reply.
                                                    if (OTPType == 1) {
                                                        nBasePage.showSuccessDialog(KSDMTSend.this, jsonObjectRespOne.getString("STMSG"));
                                                        CustomerLogin(editSenderMobile.getText().toString());
                                                    } else {

                                                        // On a delete, STMSG holds the recipients that
                                                        // remain: a JSON array gives one entry per element,
                                                        // and a single object is used only if it has RNO.
                                                        // Anything else, such as a plain text STMSG, leaves
                                                        // the list empty.
                                                        RecpArrayList.clear();
                                                        if (jsonObjectRespOne.get("STMSG") instanceof JSONArray) {
                                                            JSONArray jsonArrayBeneficiary = jsonObjectRespOne.getJSONArray("STMSG");

                                                            for (int i = 0; i < jsonArrayBeneficiary.length(); i++) {
                                                                JSONObject jsonObjectRecep = jsonArrayBeneficiary.getJSONObject(i);
                                                                final KSDRecepientDetailGeSe ben = new KSDRecepientDetailGeSe();
                                                                ben.setRecepientNo(jsonObjectRecep.getString("RNO"));
                                                                ben.setRecepientId(jsonObjectRecep.getString("RID"));
                                                                ben.setRecepientName(jsonObjectRecep.getString("RNM"));
                                                                ben.setRecepientMob(jsonObjectRecep.getString("RMNO"));
                                                                ben.setRecepientBank(jsonObjectRecep.getString("RBNM"));
                                                                ben.setRecepientIFSC(jsonObjectRecep.getString("RIFSC"));
                                                                ben.setRecepientAcNo(jsonObjectRecep.getString("RACNO"));
                                                                ben.setAPIStatus(jsonObjectRecep.getInt("ASTATUS"));
                                                                RecpArrayList.add(ben);
                                                            }
                                                        } else if (jsonObjectRespOne.get("STMSG") instanceof JSONObject) {
                                                            JSONObject jsonObjectRecep = jsonObjectRespOne.getJSONObject("STMSG");
                                                            // A lone object without RNO adds nothing, so the
                                                            // list ends up empty and the "no recipients" branch
                                                            // below runs.
                                                            if (jsonObjectRecep.has("RNO")) {
                                                                final KSDRecepientDetailGeSe ben = new KSDRecepientDetailGeSe();

                                                                ben.setRecepientNo(jsonObjectRecep.getString("RNO"));
                                                                ben.setRecepientId(jsonObjectRecep.getString("RID"));
                                                                ben.setRecepientName(jsonObjectRecep.getString("RNM"));
                                                                ben.setRecepientMob(jsonObjectRecep.getString("RMNO"));
                                                                ben.setRecepientBank(jsonObjectRecep.getString("RBNM"));
                                                                ben.setRecepientIFSC(jsonObjectRecep.getString("RIFSC"));
                                                                ben.setRecepientAcNo(jsonObjectRecep.getString("RACNO"));
                                                                ben.setAPIStatus(jsonObjectRecep.getInt("ASTATUS"));
                                                                RecpArrayList.add(ben);
                                                            }
                                                        }
                                                        bd_db_sendOTP.setText("");
                                                        nBasePage.showSuccessDialog(KSDMTSend.this, "Beneficiary Deleted Successfully");
                                                        // A non-empty list replaces the adapter's items and
                                                        // redraws; an empty one shows the no-recipient text
                                                        // and hides the list, leaving the adapter as it was.
                                                        if (RecpArrayList != null && RecpArrayList.size() > 0) {
                                                            adapter.removeItems();
                                                            adapter.setItems(RecpArrayList);
                                                            adapter.notifyDataSetChanged();

                                                        } else {
                                                            txtNoRecp.setVisibility(View.VISIBLE);
                                                            swipeRefreshLayout.setVisibility(View.GONE);
                                                        }
                                                    }

                                                    break;
                                                default:
                                                    nBasePage.showErrorDialog(KSDMTSend.this, jsonObjectRespOne.getString("STMSG"));
                                            }

                                        } catch (Exception e) {
                                            //for Close the ProgressDialog
                                            e.printStackTrace();
                                            nBasePage.showErrorDialog(KSDMTSend.this, getResources().getString(R.string.common_error));
                                            BasePage.closeProgressDialog();
                                        }

                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    if (anError.getErrorCode() != 0) {
                                        // received ANError from server
                                        // error.getErrorCode() - the ANError code from server
                                        // error.getErrorBody() - the ANError body from server
                                        // error.getErrorDetail() - just an ANError detail
                                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(KSDMTSend.this, getResources().getString(R.string.common_error));
                                }
                            });

                }

            });

            // Requests a fresh OTP for whichever flow the sheet is in, with the same OTPType split
            // as submit; the progress dialog opened here is closed inside ResendOTP.
            bd_db_txtResendOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strOTP_XML = "";
                    String strMethodName = "";

                    BasePage.showProgressDialog(KSDMTSend.this);
                    if (OTPType == 1) {
                        strOTP_XML = sRequestClass.getNTDCustLogin(
                                "KRCO",
                                editSenderMobile.getText().toString());
                        strMethodName = "KSD_ResendCOTP";
                    } else {
                        // The delete resend uses the session's sender mobile and deleteRecpNo, the
                        // same pair the delete submit sends.
                        strOTP_XML = sRequestClass.getNTDBenDelete(
                                "KRDBO",
                                session.getString(KSDSessionManager.PREFS_Sender_Mob_No_KEY, ""),
                                deleteRecpNo);
                        strMethodName = "KSD_ResendDBOTP";
                    }

                    String reqBody_CRegOTP = basePage.soapRequestdata(strOTP_XML, strMethodName);
                    ResendOTP(reqBody_CRegOTP, strMethodName);

                }
            });
        } catch (Exception e) {

            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(KSDMTSend.this, getResources().getString(R.string.common_error));
        }

    }

    /**
     * Shared by every resend path. It posts an already wrapped SOAP body under the given tag, and
     * on a parsed reply it updates the resend controls, copies any returned OTP into the sender
     * OTP field, and toasts STMSG.
     */
    private void ResendOTP(final String reqBody_XML, final String _strMethodName) {
        try {
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(reqBody_XML.getBytes())
                    .setTag(_strMethodName)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // An empty reply skips everything, including closeProgressDialog, so a
                            // dialog opened by the caller stays open.
                            if (!response.isEmpty()) {
                                try {
                                    //for Close the ProgressDialog
                                    BasePage.closeProgressDialog();
                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObject = new JSONObject(response);

                                    JSONObject jsonObjectRespOne = jsonObject.getJSONObject("MRRESP");
                                    // Only code 0 disables the sheet's resend link (until the
                                    // sheet's cancel re-enables it) and enables the main resend
                                    // text; other codes leave both as they were.
                                    if (jsonObjectRespOne.getInt("STCODE") == 0) {
                                        // The null check allows for the OTP view's lookup having
                                        // failed in onCreate, when this field was never set.
                                        if (bd_db_txtResendOTP != null) {
                                            bd_db_txtResendOTP.setEnabled(false);
                                        }
                                        txtSenderResendOTP.setEnabled(true);
                                    }
                                    // Runs for every parsed reply, whatever STCODE is: an OTP
                                    // field fills the sender OTP input, and a reply without one
                                    // clears it.
                                    editSenderOTP.setText(jsonObjectRespOne.has("OTP") ? jsonObjectRespOne.getString("OTP") : "");
                                    // STMSG is required; if it is missing, getString throws and
                                    // the catch replaces the toast with the common error dialog.
                                    Toast.makeText(KSDMTSend.this, jsonObjectRespOne.getString("STMSG"), Toast.LENGTH_LONG).show();

                                } catch (Exception e) {
                                    //for Close the ProgressDialog
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(KSDMTSend.this, getResources().getString(R.string.common_error));
                                }

                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                // received ANError from server
                                // error.getErrorCode() - the ANError code from server
                                // error.getErrorBody() - the ANError body from server
                                // error.getErrorDetail() - just an ANError detail
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(KSDMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });

        } catch (final Exception e) {
            //for Close the ProgressDialog
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(KSDMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Logs the sender in with the current coordinates (empty strings if none are known yet). Code
     * 0 loads sender details and recipients and swaps to the detail layout; 2 offers registration;
     * 3 moves to stage 2 and requests an OTP. Any other code, exception or transport error shows
     * an error and sets the button to failed.
     */
    private void CustomerLogin(final String strSenderMob) {

        String strbnkreq = sRequestClass.getKSDCustLoginone("KGC", strSenderMob, ResponseString.getLongitude(), ResponseString.getLatitude());
        final String reqBody = basePage.soapRequestdata(strbnkreq, "KSD_CustomerLogin");
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(reqBody.getBytes())
                .setTag("KSD_CustomerLogin")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {

                        if (!response.isEmpty()) {
                            try {
                                // Same brace trimming as the other calls: the SOAP wrapper is
                                // dropped and the JSON object between the first '{' and last '}'
                                // is parsed.
                                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsonObject = new JSONObject(response);

                                Log.d(TAG, "" + jsonObject);
                                JSONObject jsonObjectRespOne = jsonObject.getJSONObject("MRRESP");

                                final int iStatusCode = jsonObjectRespOne.getInt("STCODE");

                                // STCODE picks the branch: 0 logged in, 2 registration dialog, 3
                                // sender OTP required, anything else a plain error that shows the
                                // input layout again.
                                switch (iStatusCode) {
                                    case 0:
                                        btnSubmit.loadingSuccessful();
                                        btnSubmit.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                btnSubmit.reset();
                                            }
                                        }, 2000);

                                        // Stage 1 is set before the sender fields are read, so a
                                        // missing field in the lines below throws and the catch
                                        // puts stage back to 0.
                                        stage = 1;
                                        // The keyboard is hidden only when a view has focus, since
                                        // getCurrentFocus can return null and
                                        // hideSoftInputFromWindow needs that view's token.
                                        View view = getCurrentFocus();
                                        if (view != null) {
                                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                        }
                                        JSONObject jsonObjectCust = jsonObjectRespOne.getJSONObject("STMSG");
                                        // setSenderDetail runs before the
                                        // PREFS_LOCATION_Enable_KEY check at the end of this
                                        // branch, which reads the session value this call stores
                                        // from the reply's LOCATION field.
                                        session.setSenderDetail(jsonObjectCust.getInt("CNO"),
                                                jsonObjectCust.getString("CMNO"),
                                                jsonObjectCust.getString("CNM"),
                                                jsonObjectCust.getString("LIMIT"),
                                                jsonObjectCust.getString("RVC"),
                                                jsonObjectCust.getInt("IMPS"),
                                                jsonObjectCust.getInt("NEFT"),
                                                jsonObjectCust.getInt("LOCATION"));
                                        txtSenderName.setText(jsonObjectCust.getString("CNM"));
                                        txtSenderMob.setText(jsonObjectCust.getString("CMNO"));
                                        txtSenderLimit.setText(jsonObjectCust.getString("LIMIT"));
                                        txtcpin.setText(jsonObjectCust.getString("CPIN"));

                                        Cuspin = jsonObjectCust.getString("CPIN");
                                        // A CPIN of "0" opens the customer OTP sheet and requests
                                        // an OTP at once, while the rest of the login result is
                                        // still applied behind the sheet.
                                        if (Cuspin.equals("0")) {
                                            OTPType = 1;
                                            btmOTPDialog = new BottomDialog.Builder(KSDMTSend.this)
                                                    .setTitle("Add Customer OTP")
                                                    .setIcon(CommonSettingGeSe.getAppIcon())
                                                    .setCancelable(false)
                                                    .setCustomView(otpCustomView)
                                                    .build();

                                            btmOTPDialog.show();

                                            String strOTP_XML = sRequestClass.getNTDCustLogin(
                                                    "KRCO",
                                                    editSenderMobile.getText().toString());

                                            String reqBody_CRegOTP = basePage.soapRequestdata(strOTP_XML, "KSD_ResendCOTP");
                                            ResendOTP(reqBody_CRegOTP, "KSD_ResendCOTP");
                                        }

                                        // RECP may be an array, a single object, or missing. A
                                        // missing RECP leaves RecpArrayList and the list views
                                        // unchanged, so recipients from an earlier login stay on
                                        // screen.
                                        if (jsonObjectCust.has("RECP")) {
                                            RecpArrayList.clear();

                                            // An array gives one entry per element. A single
                                            // object is read without the RNO check used on the
                                            // delete path, so a missing key throws and the catch
                                            // handles it.
                                            if (jsonObjectCust.get("RECP") instanceof JSONArray) {
                                                JSONArray jsonArrayBeneficiary = jsonObjectCust.getJSONArray("RECP");

                                                for (int i = 0; i < jsonArrayBeneficiary.length(); i++) {
                                                    JSONObject jsonObjectRecep = jsonArrayBeneficiary.getJSONObject(i);
                                                    final KSDRecepientDetailGeSe ben = new KSDRecepientDetailGeSe();
                                                    ben.setRecepientNo(jsonObjectRecep.getString("RNO"));
                                                    ben.setRecepientId(jsonObjectRecep.getString("RID"));
                                                    ben.setRecepientName(jsonObjectRecep.getString("RNM"));
                                                    ben.setRecepientMob(jsonObjectRecep.getString("RMNO"));
                                                    ben.setRecepientBank(jsonObjectRecep.getString("RBNM"));
                                                    ben.setRecepientIFSC(jsonObjectRecep.getString("RIFSC"));
                                                    ben.setRecepientAcNo(jsonObjectRecep.getString("RACNO"));
                                                    ben.setAPIStatus(jsonObjectRecep.getInt("ASTATUS"));
                                                    RecpArrayList.add(ben);
                                                }
                                            } else if (jsonObjectCust.get("RECP") instanceof JSONObject) {
                                                final JSONObject jsonObjectRecep = jsonObjectCust.getJSONObject("RECP");

                                                final KSDRecepientDetailGeSe ben = new KSDRecepientDetailGeSe();
                                                ben.setRecepientNo(jsonObjectRecep.getString("RNO"));
                                                ben.setRecepientId(jsonObjectRecep.getString("RID"));
                                                ben.setRecepientName(jsonObjectRecep.getString("RNM"));
                                                ben.setRecepientMob(jsonObjectRecep.getString("RMNO"));
                                                ben.setRecepientBank(jsonObjectRecep.getString("RBNM"));
                                                ben.setRecepientIFSC(jsonObjectRecep.getString("RIFSC"));
                                                ben.setRecepientAcNo(jsonObjectRecep.getString("RACNO"));
                                                ben.setAPIStatus(jsonObjectRecep.getInt("ASTATUS"));
                                                RecpArrayList.add(ben);
                                            }

                                            // initView, which builds the adapter, runs only when
                                            // at least one recipient came back; with none, adapter
                                            // stays unset and the "no recipients" text is shown.
                                            if (RecpArrayList != null && RecpArrayList.size() > 0) {
                                                txtNoRecp.setVisibility(View.GONE);
                                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                                initView();
                                            } else {
                                                txtNoRecp.setVisibility(View.VISIBLE);
                                                swipeRefreshLayout.setVisibility(View.GONE);
                                            }
                                        }

                                        // Clearing the flag and invalidating the menu lets
                                        // onCreateOptionsMenu run again and show the add-recipient
                                        // action.
                                        isHideMenu = false;
                                        invalidateOptionsMenu();
                                        senderInputLayout.setVisibility(View.GONE);
                                        senderDetailLayout.setVisibility(View.VISIBLE);
                                        // Read right after setSenderDetail, so the LOCATION value
                                        // from this reply decides whether a fix is taken; unlike
                                        // onCreate, a fix is fetched even when coordinates are
                                        // already stored.
                                        if(session.getInt(KSDSessionManager.PREFS_LOCATION_Enable_KEY, 0)==1) {
                                            PERMISSIONS = new String[]{
                                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                                    Manifest.permission.ACCESS_COARSE_LOCATION
                                            };
                                            if (!BasePage.hasPermissions(KSDMTSend.this, PERMISSIONS)) {
                                                ActivityCompat.requestPermissions(KSDMTSend.this, PERMISSIONS, 1);
                                            } else {
                                                getlocation();
                                            }
                                        }
                                        break;
                                    // Code 2 shows STMSG in an error dialog whose button opens the
                                    // registration sheet with the entered mobile already filled
                                    // in.
                                    case 2:
                                        btnSubmit.loadingFailed();
                                        new AwesomeErrorDialog(KSDMTSend.this)
                                                .setTitle(CommonSettingGeSe.getAppName())
                                                .setMessage(jsonObjectRespOne.getString("STMSG"))
                                                .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                                .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                                                .setCancelable(true)
                                                .setButtonText(getString(R.string.dialog_ok_button))
                                                .setButtonBackgroundColor(R.color.dialogErrorBackgroundColor)
                                                .setButtonText(getString(R.string.dialog_ok_button))
                                                .setErrorButtonClick(new Closure() {
                                                    @Override
                                                    public void exec() {
                                                        // Only the mobile is carried over; the other
                                                        // registration fields keep whatever they held, which
                                                        // is the prefill unless cancel cleared it.
                                                        bd_sendMob.setText(strSenderMob);

                                                        bdRegistration = new BottomDialog.Builder(KSDMTSend.this)
                                                                .setTitle(getResources().getString(R.string.ntd_registration))
                                                                .setIcon(CommonSettingGeSe.getAppIcon())
                                                                .setCancelable(false)
                                                                .setCustomView(registrationCustomView)
                                                                .build();

                                                        bdRegistration.show();
                                                    }
                                                })
                                                .show();

                                        break;
                                    // Code 3 shows the OTP input and resend link, sets stage 2 so
                                    // the next submit sends the OTP, and requests one at once.
                                    case 3:
                                        editSenderOTP.setVisibility(View.VISIBLE);
                                        txtSenderResendOTP.setVisibility(View.VISIBLE);
                                        stage = 2;
                                        nBasePage.showErrorDialog(KSDMTSend.this, jsonObjectRespOne.getString("STMSG"));

                                        String strOTP_XML = sRequestClass.getNTDCustLogin(
                                                "KRCO",
                                                editSenderMobile.getText().toString());

                                        String reqBody_CRegOTP = basePage.soapRequestdata(strOTP_XML, "KSD_ResendCOTP");
                                        ResendOTP(reqBody_CRegOTP, "KSD_ResendCOTP");
                                        // Failed is the button's resting state here because the
                                        // login itself did not complete; the OTP submit starts it
                                        // loading again.
                                        btnSubmit.loadingFailed();
                                        break;
                                    default:
                                        btnSubmit.loadingFailed();
                                        nBasePage.showErrorDialog(KSDMTSend.this, jsonObjectRespOne.getString("STMSG"));
                                        // Unhandled codes show the input layout again so another
                                        // mobile can be tried; stage is not changed here.
                                        senderInputLayout.setVisibility(View.VISIBLE);
                                        senderDetailLayout.setVisibility(View.GONE);
                                }

                            } catch (Exception e) {
                                btnSubmit.loadingFailed();
                                e.printStackTrace();
                                nBasePage.showErrorDialog(KSDMTSend.this, getResources().getString(R.string.common_error));
                                // Resetting to 0 makes the next submit send a fresh login,
                                // whatever stage was reached before the exception.
                                stage = 0;
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            // received ANError from server
                            // error.getErrorCode() - the ANError code from server
                            // error.getErrorBody() - the ANError body from server
                            // error.getErrorDetail() - just an ANError detail
                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        }
                        btnSubmit.loadingFailed();
                        nBasePage.showErrorDialog(KSDMTSend.this, getResources().getString(R.string.common_error));
                        // Transport failures also put stage back to 0, so a sender in stage 2 must
                        // log in again before an OTP can be submitted.
                        stage = 0;
                    }
                });
    }

    /**
     * Asks for the charge on an amount and mode, shows the recipient, amount, mode and charge for
     * confirmation, and on Yes calls FinalNTDMTSend with the same amount and mode; No closes only
     * the confirmation and keeps the send sheet open.
     */
    private void GetTransactionCharge(final String strAmount, final int iTRNType) {
        try {
            BasePage.showProgressDialog(KSDMTSend.this);
            // The quote names the recipient by getRecepientNo() and sends the three trailing
            // fields empty, while the transfer request uses getRecepientId() and fills them with
            // location. If selectedRecp is null, the outer catch closes the dialog without a
            // message.
            String strbnkreq = sRequestClass.getNTDTrnCharge(
                    "KGTC",
                    strAmount,
                    iTRNType,
                    session.getString(KSDSessionManager.PREFS_Sender_Mob_No_KEY, ""),
                    selectedRecp.getRecepientNo(),
                    "",
                    "",
                    "");
            final String reqBody = basePage.soapRequestdata(strbnkreq, "KSD_GetTransactionCharge");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(reqBody.getBytes())
                    .setTag("KSD_GetTransactionCharge")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            if (!response.isEmpty()) {
                                try {
                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObject = new JSONObject(response);

                                    Log.d(TAG, "" + jsonObject);
                                    JSONObject jsonObjectRespOne = jsonObject.getJSONObject("MRRESP");

                                    final int iStatusCode = jsonObjectRespOne.getInt("STCODE");
                                    // Closed after STCODE is read, so a reply missing MRRESP or
                                    // STCODE reaches the catch with the dialog still open, and the
                                    // catch closes it there.
                                    BasePage.closeProgressDialog();
                                    switch (iStatusCode) {
                                        case 0:
                                            // Mode 1 prints IMPS and every other value NEFT,
                                            // matching the 1/2 choice made by the send button.
                                            String strTRNMode = "NEFT";
                                            if (iTRNType == 1) {
                                                strTRNMode = "IMPS";
                                            }
                                            // STMSG carries the charge text itself on success, and
                                            // it is copied into the message with no parsing; for
                                            // example, amount "1000", IMPS and charge "10" give
                                            // lines "Amount : 1000", "TrnMode : IMPS", "Charge :
                                            // 10".
                                            TrnCharge = jsonObjectRespOne.getString("STMSG");
                                            String strMessage = "Recpient Name : " + selectedRecp.getRecepientName() +
                                                    "\nBank Name : " + selectedRecp.getRecepientBank() +
                                                    "\nA/c no : " + selectedRecp.getRecepientAcNo() +
                                                    "\nMobile No : " + selectedRecp.getRecepientMob() +
                                                    "\nAmount : " + strAmount +
                                                    "\nTrnMode : " + strTRNMode +
                                                    "\nCharge : " + TrnCharge;
                                            new AwesomeInfoDialog(KSDMTSend.this)
                                                    .setTitle(CommonSettingGeSe.getAppName())
                                                    .setMessage(strMessage)
                                                    .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                                    .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                                    .setCancelable(true)
                                                    .setPositiveButtonText(getString(R.string.dialog_yes_button))
                                                    .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                                    .setPositiveButtonTextColor(R.color.white)
                                                    .setNegativeButtonText(getString(R.string.dialog_no_button))
                                                    .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                                    .setNegativeButtonTextColor(R.color.white)
                                                    .setPositiveButtonClick(new Closure() {
                                                        // amount and iTRNType are the final parameters
                                                        // captured by this closure, so edits to the sheet
                                                        // while the dialog is open do not change what is
                                                        // sent.
                                                        @Override
                                                        public void exec() {
                                                            FinalNTDMTSend(strAmount, iTRNType);
                                                        }
                                                    })
                                                    .setNegativeButtonClick(new Closure() {
                                                        // No does nothing; the send sheet and its values
                                                        // stay as they were for another try.
                                                        @Override
                                                        public void exec() {
                                                        }
                                                    })
                                                    .show();
                                            break;
                                        default:
                                            nBasePage.showErrorDialog(KSDMTSend.this, jsonObjectRespOne.getString("STMSG"));
                                            // A refused quote clears the stored charge so an old
                                            // value is not left in TrnCharge.
                                            TrnCharge = "";
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(KSDMTSend.this, getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                // received ANError from server
                                // error.getErrorCode() - the ANError code from server
                                // error.getErrorBody() - the ANError body from server
                                // error.getErrorDetail() - just an ANError detail
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(KSDMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            // Only the dialog is closed here, with no error shown; this catch handles failures
            // while building or sending the request, such as a null selectedRecp.
            BasePage.closeProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Picks a layout manager from the screen width, attaches a new adapter to the recipient list,
     * and sets swipe-to-refresh to cycle the adapter's colour instead of reloading data.
     */
    private void initView() {

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view_recycler_view);

        // Width in dp chooses the columns: 1200 or more gives 3, 800 to 1199 gives 2, anything
        // narrower a single list; a 1080-pixel screen at density 2.75 is 392 dp and gets the list.
        if (getScreenWidthDp() >= 1200) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        } else if (getScreenWidthDp() >= 800) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }


        // A new adapter is built on each call, so it loses any state set on the previous adapter,
        // such as its colour.
        adapter = new KSDRecyclerViewAdapter(this);
        recyclerView.setAdapter(adapter);

        adapter.setItems(RecpArrayList);
        adapter.addFooter();
        adapter.removeFooter();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_recycler_view);
        swipeRefreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
        // Refresh reloads nothing from the server: after 2000 ms it moves the colour to the next
        // step and stops the spinner.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The check comes before the increment, so the values cycle 1, 2,
                                // 3, 4, 5, then back to 1: at 5 the counter resets to 0 and the
                                // increment gives 1.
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
     * Sends the confirmed transfer with the recipient ID and the current location, and on success
     * closes the send sheet, stores the returned balance, discount and outstanding values, shows
     * the new limit, clears the form and refreshes the home UI.
     */
    private void FinalNTDMTSend(final String strAmount, final int iTRNType) {


        try {
            BasePage.showProgressDialog(KSDMTSend.this);
            // The location fields come from ResponseString as stored; if no fix has been taken yet
            // they go out as whatever those fields hold, which may be empty.
            String strbnkreq = sRequestClass.getNTDTrnCharge(
                    "KTR",
                    strAmount,
                    iTRNType,
                    session.getString(KSDSessionManager.PREFS_Sender_Mob_No_KEY, ""),
                    selectedRecp.getRecepientId(),
                    ResponseString.getLongitude(),
                    ResponseString.getLatitude(),
                    ResponseString.getAccuracy());
            final String reqBody = basePage.soapRequestdata(strbnkreq, "KSD_TransactionRequest");
            // This request uses its own OkHttp client with 3-minute connect, read and write
            // timeouts; the other calls in this class use AndroidNetworking's default client.
            final OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(3, TimeUnit.MINUTES)
                    .readTimeout(3, TimeUnit.MINUTES)
                    .writeTimeout(3, TimeUnit.MINUTES)
                    .build();

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(reqBody.getBytes())
                    .setTag("KSD_TransactionRequest")
                    .setPriority(Priority.HIGH)
                    .setOkHttpClient(okHttpClient)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            if (!response.isEmpty()) {
                                try {
                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObject = new JSONObject(response);

                                    Log.d(TAG, "" + jsonObject);
                                    JSONObject jsonObjectRespOne = jsonObject.getJSONObject("MRRESP");

                                    final int iStatusCode = jsonObjectRespOne.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    switch (iStatusCode) {
                                        case 0:
                                            // The send sheet is closed only on code 0; on other
                                            // codes it stays open with the entered values.
                                            bottomDialog.dismiss();
                                            nBasePage.showSuccessDialog(KSDMTSend.this, jsonObjectRespOne.getString("STMSG"));
                                            // BALANCE, DISCOUNT, OS and LIMIT are all required; if
                                            // any is missing, getString throws after the sheet has
                                            // closed and the success dialog has been shown, and
                                            // the catch then adds the common error dialog.
                                            ResponseString.setBal(jsonObjectRespOne.getString("BALANCE"));
                                            ResponseString.setCommision(jsonObjectRespOne.getString("DISCOUNT"));
                                            ResponseString.setOutstanding(jsonObjectRespOne.getString("OS"));
                                            txtSenderLimit.setText(jsonObjectRespOne.getString("LIMIT"));
                                            // selectedRecp is not cleared, but the next send goes
                                            // through selectRecepient, which sets it again before
                                            // the sheet opens.
                                            summaryRecpName.setText("");
                                            summaryRecpAcNo.setText("");
                                            rb_imps.setChecked(true);
                                            bd_amount.setText("");
                                            bd_smspin.setText("");
                                            BasePage.updateHomeUI(KSDMTSend.this);
                                            break;
                                        default:
                                            nBasePage.showErrorDialog(KSDMTSend.this, jsonObjectRespOne.getString("STMSG"));

                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(KSDMTSend.this, getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                // received ANError from server
                                // error.getErrorCode() - the ANError code from server
                                // error.getErrorBody() - the ANError body from server
                                // error.getErrorDetail() - just an ANError detail
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                            } else {
                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                            }
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(KSDMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(KSDMTSend.this, getResources().getString(R.string.common_error));
        }

    }

    /**
     * The menu is inflated every time but all of its items stay hidden until a login succeeds, so
     * the add-recipient action cannot be used without a sender.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.npp_add_menu, menu);

        if (isHideMenu) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
        }


        return true;
    }

    /**
     * A successful return from the add-recipient screen clears the list and logs in again, so the
     * new recipient comes from the login reply's RECP.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Constants.add_recepient_code && resultCode == RESULT_OK) {
            RecpArrayList.clear();
            CustomerLogin(editSenderMobile.getText().toString());
        }
    }

    /**
     * Adapter callback with an index into RecpArrayList. It refuses when both NEFT and IMPS are
     * off, otherwise hides the modes that are off, picks a default mode, fills the summary and
     * opens the send sheet.
     */
    @Override
    public void selectRecepient(int index) {

        // With both flags off, both radio buttons are unchecked and no sheet opens, so
        // selectedRecp keeps its previous value.
        if (session.getInt(KSDSessionManager.PREFS_NEFT_Status_KEY, 0) == 0 && session.getInt(KSDSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
            rb_imps.setChecked(false);
            rb_neft.setChecked(false);
            nBasePage.showErrorDialog(KSDMTSend.this, "Temporary Services Not Available");

            return;

        } else {

            // A mode whose session flag is 0 is hidden so it cannot be picked; the flags come from
            // the last login.
            if (session.getInt(KSDSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                rb_imps.setVisibility(View.GONE);
            } else {
                rb_imps.setVisibility(View.VISIBLE);
            }

            if (session.getInt(KSDSessionManager.PREFS_NEFT_Status_KEY, 0) == 0) {
                rb_neft.setVisibility(View.GONE);
            } else {
                rb_neft.setVisibility(View.VISIBLE);
            }

            // Default choice: NEFT off gives IMPS, IMPS off gives NEFT, and both on gives IMPS.
            if (session.getInt(KSDSessionManager.PREFS_NEFT_Status_KEY, 0) == 0) {
                rb_imps.setChecked(true);
            } else if (session.getInt(KSDSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                rb_neft.setChecked(true);
            } else {
                rb_imps.setChecked(true);
            }

            // The index is used as given; it must lie inside RecpArrayList, or get throws before
            // the sheet opens.
            selectedRecp = RecpArrayList.get(index);
            summaryRecpName.setText(selectedRecp.getRecepientName() + " - " + selectedRecp.getRecepientMob());
            summaryRecpAcNo.setText(selectedRecp.getRecepientBank() + " - " + selectedRecp.getRecepientAcNo());
            // A new dialog wraps the same customView each time, so values left in the amount and
            // pin fields from a cancelled or failed send stay unless cleared.
            bottomDialog = new BottomDialog.Builder(KSDMTSend.this)
                    .setTitle(getResources().getString(R.string.ntd_send_money))
                    .setIcon(CommonSettingGeSe.getAppIcon())
                    .setCancelable(false)
                    .setCustomView(customView)
                    .build();

            bottomDialog.show();
        }

    }

    /**
     * Called by the adapter after a recipient is added, with the updated list: a non-empty list
     * replaces both RecpArrayList and the adapter's items, an empty one shows the no-recipient
     * view.
     */
    @Override
    public void verifyRecepient(ArrayList<KSDRecepientDetailGeSe> arrRecep) {
        nBasePage.showSuccessDialog(KSDMTSend.this, "Beneficiary Added Successfully");
        if (arrRecep != null && arrRecep.size() > 0) {
            RecpArrayList.clear();
            RecpArrayList.addAll(arrRecep);
            adapter.removeItems();
            adapter.setItems(RecpArrayList);
        } else {
            txtNoRecp.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adapter callback for deletes. Option 1 means an OTP is needed, so the OTP sheet opens in
     * delete mode with any supplied OTP filled in. Any other option means the delete is already
     * done and the given list replaces the current one.
     */
    @Override
    public void deleteRecepient(String _deleteRecpNo, int option, String strOTP, ArrayList<KSDRecepientDetailGeSe> arrayList) {

        try {
            // Stored before the branch so the OTP sheet's submit and resend both use this
            // recipient number.
            deleteRecpNo = _deleteRecpNo;
            if (option == 1) {
                OTPType = 2;
                bd_db_sendOTP.setText(strOTP);
                btmOTPDialog = new BottomDialog.Builder(KSDMTSend.this)
                        .setTitle("Delete Beneficiary OTP")
                        .setIcon(CommonSettingGeSe.getAppIcon())
                        .setCancelable(false)
                        .setCustomView(otpCustomView)
                        .build();

                btmOTPDialog.show();
            } else {
                OTPType = 0;
                nBasePage.showSuccessDialog(KSDMTSend.this, "Beneficiary Deleted Successfully");
                // Any exception in this method, such as a null adapter or OTP view, is caught and
                // ignored, with no dialog.
                if (arrayList != null && arrayList.size() > 0) {
                    RecpArrayList.clear();
                    RecpArrayList.addAll(arrayList);
                    adapter.removeItems();
                    adapter.setItems(RecpArrayList);
                } else {
                    txtNoRecp.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Adapter callback after a recipient is verified; like verifyRecepient, it shows a success
     * dialog and either replaces the list or, when the list is empty, shows the no-recipient view.
     */
    @Override
    public void verifybenRecepient(ArrayList<KSDRecepientDetailGeSe> arrRecep){
        nBasePage.showSuccessDialog(KSDMTSend.this, "Verify Beneficiary Successfully");
        if (arrRecep != null && arrRecep.size() > 0) {
            RecpArrayList.clear();
            RecpArrayList.addAll(arrRecep);
            adapter.removeItems();
            adapter.setItems(RecpArrayList);
        } else {
            txtNoRecp.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Converts the pixel width to dp and drops the fraction, as initView's column thresholds
     * expect.
     */
    int getScreenWidthDp() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) (displayMetrics.widthPixels / displayMetrics.density);
    }

    /**
     * The request code and result arrays are not used; both location permissions are checked
     * again. If either is still missing, the settings dialog is shown, even when only one
     * permission was refused.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (BasePage.hasPermissions(this, PERMISSIONS)) {
            getlocation();
        } else {
            displayNeverAskAgainDialog();
        }
    }

    /**
     * Reads the last known location from the best provider (medium accuracy, no cost, disabled
     * providers allowed) and stores longitude, latitude and accuracy as strings in ResponseString.
     * If none is cached, it asks EasyLocationUtility for a live fix through requestPermission.
     */
    private void getlocation() {
        // Both permissions must be granted; otherwise the method does nothing, and the callers
        // request them first.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_MEDIUM);
            criteria.setCostAllowed(false);
            // Passing false lets a disabled provider be chosen, so the last known location may
            // come from a provider that is currently off; if none is cached, the fallback below
            // runs.
            provider = locationManager.getBestProvider(criteria, false);
            location = locationManager.getLastKnownLocation(provider);

            // The doubles become strings by concatenation, for example 77.5946 becomes "77.5946",
            // and later SOAP requests send them as read back.
            if(location!=null) {
                ResponseString.setLongitude(location.getLongitude() + "");
                ResponseString.setLatitude(location.getLatitude() + "");
                ResponseString.setAccuracy(location.getAccuracy() + "");
            }else{
                // The fallback asks only for fine location; mStringArray is set here so
                // onPermissionsGranted can compare against it once PermissionHelper reports back.
                locationUtility = new EasyLocationUtility(KSDMTSend.this);
                mStringArray = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                requestPermission(mStringArray);
            }

        }
    }
    /**
     * Without the given permissions it starts a PermissionHelper request (code 5000), whose result
     * comes back through onPermissionsGranted. With them, it checks device location settings and
     * requests live updates, keeping the first fix and then stopping.
     */
    private void requestPermission(String[] mStringArray) {

        // Check if app has permissions
        if (!BasePage.hasPermissions(this, mStringArray)) {

            // Request permission through helper class.
            permissionHelper = PermissionHelper.Builder()
                    .with(KSDMTSend.this)
                    .requestCode(5000)
                    .setPermissionResultCallback(KSDMTSend.this)
                    .askFor(Permission.LOCATION)
                    .rationalMessage("Permissions are required for app to work properly")
                    .build();

            //Call below method after setting callback and required permissions.
            permissionHelper.requestPermissions();

        } else {
            //If permissions are already granted handle updates
            // Ensure Settings for Location are given
            if(locationUtility.permissionIsGranted()) {
                // Interval value passed to checkDeviceSettings before updates start, so location
                // settings are checked first.
                int interval = 1;
                locationUtility.checkDeviceSettings(interval);
                // The first result overwrites the ResponseString coordinates and accuracy, then
                // updates stop, so each call yields one fix.
                locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {

                    @Override
                    public void onLocationResult(Location location) {
                        // callback when location is changed
                        ResponseString.setLongitude(String.valueOf(location.getLongitude()));
                        ResponseString.setLatitude(String.valueOf(location.getLatitude()));
                        ResponseString.setAccuracy(String.valueOf(location.getAccuracy()));
                        locationUtility.stopLocationUpdates();
                         }

                    // Failures are ignored, leaving the coordinates as they were, which may be
                    // empty.
                    @Override
                    public void onFailedRequest(String result) {
                    }
                });
            }
        }
    }
    /**
     * Shown when a location permission is still missing after a request result; it cannot be
     * cancelled and only offers the app's settings page.
     */
    private void displayNeverAskAgainDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(KSDMTSend.this);
        builder.setMessage("All Permissions are required for app to work properly. Please permit the permission through Settings screen.\n\nSelect Permissions -> Enable permission");
        builder.setCancelable(false);
        builder.setPositiveButton("Permit Manually", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Opens this app's details page in system settings. The result code 100 is not
                // handled in onActivityResult, but onResume checks the permissions again when the
                // user returns.
                Intent intent = new Intent();
                intent.setAction(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 100);
            }
        });
        builder.show();
    }
    /**
     * Each resume fetches location again if both permissions are granted, so coming back from
     * settings or another screen updates the stored coordinates.
     */
    @Override
    protected void onResume() {

        if (BasePage.hasPermissions(KSDMTSend.this, PERMISSIONS)) {
            getlocation();
        }
        super.onResume();
    }

    /**
     * PermissionHelper callback: when the number of granted permissions equals mStringArray's
     * length (1 for the fine-only array), requestPermission runs again and now takes its granted
     * branch to start live updates.
     */
    @Override
    public void onPermissionsGranted(int i, ArrayList<String> perms) {
        if (mStringArray.length == perms.size()) {
            // All requested permissions granted, start getting locations
            requestPermission(mStringArray);
        }
    }

    /**
     * A refusal through PermissionHelper does nothing here, so no fix is taken and the stored
     * coordinates stay as they were.
     */
    @Override
    public void onPermissionsDenied(int i, ArrayList<String> rejectedPerms) {
    }

    /**
     * The add-beneficiary item opens KSDAddRecipient for a result handled in onActivityResult;
     * every item returns true, so none is passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_add_beneficiary) {
            Intent intent = new Intent(KSDMTSend.this, KSDAddRecipient.class);
            startActivityForResult(intent, Constants.add_recepient_code);
        }

        return true;
    }
}
