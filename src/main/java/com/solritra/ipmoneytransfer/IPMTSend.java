/*
 * Runs a money-transfer screen. It looks up a sender by mobile number, registers or OTP-verifies
 * the sender when the server asks, lists the sender's recipients, and sends an amount to a chosen
 * recipient after a fee confirmation. Each server call posts a SOAP envelope built by
 * basePage.soapRequestdata, reads the JSON object embedded in the reply, and branches on
 * MRRESP.STCODE, where 0 is success. The fields stage and OTPType carry the flow across button
 * clicks and async callbacks. Three bottom-sheet views inflated once in onCreate are reused
 * whenever a BottomDialog is built, and recipient actions come back in through the onSendListener
 * methods.
 */
package com.solritra.ipmoneytransfer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.ipmoneytransfer.Beans.IPRecepientDetailGeSe;
import com.solritra.ipmoneytransfer.Interface.onSendListener;
import com.solritra.ipmoneytransfer.adapter.IPRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The three onSendListener methods near the end of the class are the entry points for recipient
 * actions: selecting a recipient to pay, reporting a newly verified recipient list, and starting
 * or finishing a deletion. IPRecyclerViewAdapter is created with this activity as its argument in
 * initView.
 */
public class IPMTSend extends LocationPermissionActivity implements onSendListener {
    private IPBasePage nBasePage;
    private LoadingButton btnSubmit;
    private LinearLayout senderInputLayout, senderDetailLayout;
    private EditText editSenderMobile;
    private TextView txtSenderName, txtSenderMob, txtSenderLimit,txtNoRecp;
    /**
     * Step of the sender flow. It is 0 before a successful lookup, 1 after CustomerLogin succeeds,
     * and 2 while the server waits for the sender's OTP. The main button reads it to choose
     * between a lookup and an OTP verification. A parse or network failure in CustomerLogin puts
     * it back to 0.
     */
    private int stage = 0;
    private String TAG = IPMTSend.class.getSimpleName();
    private BasePage basePage;
    private IPSessionManager session;
    private IPRecyclerViewAdapter Adapter;
    /**
     * Recipients of the current sender, filled from the RECP key of login and delete replies and
     * handed to the adapter. CustomerLogin appends to it without clearing, so onActivityResult
     * clears it before calling that method.
     */
    private ArrayList<IPRecepientDetailGeSe> RecpArrayList;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Fee text from the last successful charge query, shown in the confirmation message; it is set
     * to empty when the server rejects the query.
     */
    private String TrnCharge = "";
    /**
     * Bottom sheets for sending, registering and OTP entry. Each is rebuilt around its shared
     * custom view every time it is shown, and the handlers dismiss whichever instance was built
     * last.
     */
    private BottomDialog bottomDialog, bdRegistration, btmOTPDialog;
    /**
     * Inflated once in onCreate with a null parent. The EditText fields inside keep their typed
     * text between showings unless a handler clears them.
     */
    private View customView, registrationCustomView, otpCustomView;
    private static int birthDay;
    private static int birthMonth;
    private static int birthYear;
    private Calendar cal;
    private EditText bd_sendMob, bd_sendFName, bd_sendLName, bd_sendAddress1, bd_sendAddress2, bd_sendAddress3, bd_sendPincode, bd_sendCity;
    private EditText bd_amount, bd_smspin,bd_db_sendOTP;
    private RadioButton rb_neft, rb_imps;
    /**
     * Recipient number from the last deleteRecepient call; the delete-OTP submit and the delete
     * resend link both read it.
     */
    private String deleteRecpNo;
    /**
     * Recipient picked in selectRecepient. The charge query and the transfer both read its number,
     * and cancelling the send sheet sets it back to null.
     */
    private IPRecepientDetailGeSe selectedRecp;
    private TextView summaryRecpName, summaryRecpAcNo, txtSenderResendOTP;
    /**
     * Index passed to Adapter.setColor on each pull-to-refresh. It runs 1, 2, 3, 4, 5 and then
     * starts again at 1.
     */
    private int color = 0;
    private EditText editSenderOTP;
    /**
     * Keeps every menu item hidden until a sender lookup succeeds; CustomerLogin clears it and
     * rebuilds the menu.
     */
    private boolean isHideMenu = true;
    /**
     * Selects what the shared OTP sheet submits: 1 for verifying a newly enrolled customer, 2 for
     * deleting a recipient (set in deleteRecepient), and 0 when enrolment or deletion needed no
     * OTP. Every value other than 1 takes the delete path on submit.
     */
    private int OTPType = 0;
    /**
     * Reference from the enrolment reply, sent back with the customer OTP. The login and delete
     * OTPs use the reference kept in IPRecepientDetailGeSe instead.
     */
    private String OTPREF = "";
    private Spinner bd_sendState;
    /**
     * States for the registration spinner, loaded from the local database in onCreate.
     */
    private ArrayList<StateData> stateArray;
    private TextView bd_db_txtResendOTP;

    /**
     * Builds the screen and wires every handler; no request goes out until the user submits a
     * mobile number. The three custom views must be inflated here before selectRecepient,
     * toastdialog2 or deleteRecepient can show their sheets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ip_mt_sendmoney);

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


        // basePage builds SOAP envelopes and reads local state data, and nBasePage shows the
        // success and error dialogs. Progress dialogs go through static BasePage methods, so one
        // show and one close pair up across the request callbacks.
        basePage = new BasePage();
        session = new IPSessionManager(this);
        RecpArrayList = new ArrayList<>();
        nBasePage = new IPBasePage();

        stateArray = new ArrayList<>();
        // Replaces the empty list with the rows read from the local state table; the registration
        // spinner and the default-state lookup below both use the result.
        stateArray = basePage.GetStateList(this, DatabaseHelper.sqtable_StateInfo);

        // Handles the main button for two steps: with stage 0 it looks the sender up, and with
        // stage 2 it verifies the OTP the server asked for. The empty-mobile check runs first for
        // both.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String senderMob = editSenderMobile.getText().toString();
                if (senderMob.isEmpty() || senderMob.equals("")) {
                    nBasePage.showErrorDialog(IPMTSend.this, "Kindly Provide Sender Mobile No.");
                } else {
                    // Loading starts before the stage is checked; CustomerLogin and the verify
                    // reply end it with loadingSuccessful or loadingFailed.
                    btnSubmit.startLoading();
                    if (stage == 0) {
                        CustomerLogin(senderMob);
                    } else if (stage == 2) {
                        // An empty OTP stops here and puts the button into its failed state
                        // without sending anything.
                        if (editSenderOTP.getText().toString().length() == 0) {
                            nBasePage.showErrorDialog(IPMTSend.this, "Kindly Provide OTP");
                            btnSubmit.loadingFailed();
                            return;
                        }

                        // The reference comes from the static field that CustomerLogin fills on
                        // status 3, or that a resend replaces. The request carries the typed
                        // mobile, the typed OTP and that reference.
                        String otpRef = IPRecepientDetailGeSe.getOTPRef();
                        String strOTP = sRequestClass.getCIPRegOTP("IPVC", editSenderMobile.getText().toString(), editSenderOTP.getText().toString(), otpRef);
                        String soapRequest = basePage.soapRequestdata(strOTP, "IP_VerifyCustomer");
                        // Posts the envelope as the raw body with the SOAP 1.2 content type. The
                        // tag names the request for the networking library and matches the method
                        // name given to soapRequestdata.
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(soapRequest.getBytes())
                                .setTag("IP_VerifyCustomer")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        // An empty body is ignored: no dialog appears and the
                                        // button keeps whatever state it has.
                                        if (!response.isEmpty()) {

                                            try {
                                                BasePage.closeProgressDialog();
                                                btnSubmit.loadingSuccessful();
                                                // After showing success, the button goes back to its
                                                // idle look two seconds later.
                                                btnSubmit.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        btnSubmit.reset();
                                                    }
                                                }, 2000);

                                                // The JSON sits inside the SOAP envelope, so the
                                                // text from the first '{' through the last '}' is
                                                // parsed. For example,
                                                // <r>{"MRRESP":{"STCODE":0}}</r> yields the inner
                                                // object. A body with no brace makes substring
                                                // throw, which reaches the catch and shows the
                                                // common error.
                                                JSONObject jsonObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                JSONObject massageObj = jsonObj.getJSONObject("MRRESP");
                                                int statuscode = massageObj.getInt("STCODE");

                                                // Status 0 means the sender is verified. The OTP
                                                // controls are hidden and the lookup runs again, so
                                                // that the success path of CustomerLogin can fill in
                                                // the sender details and move stage to 1.
                                                if (statuscode == 0) {
                                                    nBasePage.showSuccessDialog(IPMTSend.this, massageObj.getString("STMSG"));
                                                    editSenderOTP.setVisibility(View.GONE);
                                                    txtSenderResendOTP.setVisibility(View.GONE);
                                                    CustomerLogin(editSenderMobile.getText().toString());
                                                } else {
                                                    nBasePage.showErrorDialog(IPMTSend.this, massageObj.getString("STMSG"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                nBasePage.showErrorDialog(IPMTSend.this, getResources().getString(R.string.common_error));
                                                BasePage.closeProgressDialog();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        // A non-zero code means the server answered with an HTTP
                                        // status and body. Zero means the request failed before
                                        // any response arrived, so only the detail is logged.
                                        if (anError.getErrorCode() != 0) {
                                            // received error from server
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        }
                                        BasePage.closeProgressDialog();
                                        btnSubmit.loadingFailed();
                                        nBasePage.showErrorDialog(IPMTSend.this, getResources().getString(R.string.common_error));
                                    }
                                });
                    }
                }
            }
        });

        // Resend builds the same customer-login request as a first lookup, tags it differently,
        // and lets ResendOTP store any new reference from the reply.
        txtSenderResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strResendOTP = sRequestClass.getIPCustLogin("IPCSL",editSenderMobile.getText().toString());
                String soapRequest = basePage.soapRequestdata(strResendOTP, "IP_CustomerLogin");
                ResendOTP(soapRequest,"IP_ResendCOTP");
            }
        });

        // The three sheets below are inflated once. Each sheet has its own try block, so an
        // exception while building one leaves the others usable.
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        try {
            customView = layoutInflater.inflate(R.layout.ip_send_detail_custom_view, null);
            Button bottomDialog_cancel = customView.findViewById(R.id.bottomDialog_cancel);
            Button bottomDialog_send = customView.findViewById(R.id.bottomDialog_send);
            // These fields belong to the send sheet and are read by the send handler, cleared by
            // cancel and cleared again after a successful transfer.
            bd_amount = customView.findViewById(R.id.send_amount);
            bd_smspin = customView.findViewById(R.id.smsPin);
            rb_neft = customView.findViewById(R.id.radioNEFT);
            rb_imps = customView.findViewById(R.id.radioIMPS);
            summaryRecpName = customView.findViewById(R.id.summary_recepient_name);
            summaryRecpAcNo = customView.findViewById(R.id.summary_recepient_acno);


            // Checks run in this order: at least one of IMPS and NEFT enabled in the session, a
            // non-empty amount, and an SMS pin equal to the stored one. Only then is the fee
            // requested. The amount is passed on as typed, with no numeric check here.
            bottomDialog_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (session.getInt(IPSessionManager.PREFS_NEFT_Status_KEY, 0) == 0 && session.getInt(IPSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                        nBasePage.showErrorDialog(IPMTSend.this, "Temporary Services Not Available");
                        return;
                    }
                    String Amount = bd_amount.getText().toString();
                    String strSMSPIN = bd_smspin.getText().toString();
                    if (Amount.length() <= 0) {
                        nBasePage.showErrorDialog(IPMTSend.this, "Kindly Enter Amount");
                        return;
                    }

                    // The typed pin is compared on the device with ResponseString.getSmspwd(); a
                    // mismatch stops before any request.
                    if (!strSMSPIN.equals(ResponseString.getSmspwd())) {
                        nBasePage.showErrorDialog(IPMTSend.this, "Kindly Check SMS Pin");
                        return;
                    }

                    // Mode 1 is IMPS and 2 is NEFT. GetTransactionCharge uses the same coding to
                    // label the confirmation text.
                    int MODE = rb_imps.isChecked() ? 1 : 2;
                    GetTransactionCharge(Amount, MODE);


                }
            });

            // Clears the pick and the form so the next selectRecepient starts empty, and sets IMPS
            // back as the checked mode.
            bottomDialog_cancel.setOnClickListener(new View.OnClickListener() {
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
            nBasePage.showErrorDialog(this, getResources().getString(R.string.common_error));
        }

        // Registration sheet: its fields are prefilled from the logged-in firm's details and its
        // register button enrols a new sender.
        try {
            registrationCustomView = layoutInflater.inflate(R.layout.ip_registration_custom_layout, null);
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

            // This local Adapter shadows the recipient-list field of the same name; it only feeds
            // the state spinner.
            SPStateAdapter Adapter = new SPStateAdapter(this, R.layout.listview_raw, stateArray);
            Adapter.notifyDataSetChanged();
            bd_sendState.setAdapter(Adapter);
            boolean flag =false;
            // Finds the state whose ID equals ResponseString.getStateID(), writes its name into
            // the third address field, and stops after the first match. The spinner moves to that
            // row only when the matched ID is 29; otherwise it keeps its default row. With no
            // match, the third address field keeps its layout text.
            for (int i = 0; i < stateArray.size(); i++) {
                if (stateArray.get(i).getStateID() == ResponseString.getStateID()) {
                    bd_sendAddress3.setText(stateArray.get(i).getStateName());
                    flag = true;
                    if (stateArray.get(i).getStateID() == 29) {
                        bd_sendState.setSelection(i);
                    }
                }
                if(flag)
                    break;
            }
            // The first two address lines and the city are all prefilled with the firm city, and
            // the pincode with the firm pincode.
            bd_sendAddress1.setText(ResponseString.getFirmCity());
            bd_sendAddress2.setText(ResponseString.getFirmCity());
            bd_sendCity.setText(ResponseString.getFirmCity());
            bd_sendPincode.setText(ResponseString.getPincode());


            // Validation stops at the first failure and focuses that field. The checks are: mobile
            // present, mobile exactly 10 characters, first name, last name, pincode.
            bottomDialog_register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String Mob = bd_sendMob.getText().toString();
                    String FName = bd_sendFName.getText().toString();
                    String LName = bd_sendLName.getText().toString();
                    String Address1 = bd_sendAddress1.getText().toString();
                    String Address2 = bd_sendAddress2.getText().toString();
                    String Address3 = bd_sendAddress3.getText().toString();
                    String Pincode = bd_sendPincode.getText().toString();
                    String City = bd_sendCity.getText().toString();
                    // The mobile check counts characters only. For example, "98765 4321" has 10
                    // characters and passes.
                    if (Mob.isEmpty()) {
                        nBasePage.showErrorDialog(IPMTSend.this, "Kindly Provide Sender Mobile No.");
                        bd_sendMob.requestFocus();
                    } else if (Mob.length() != 10) {
                        nBasePage.showErrorDialog(IPMTSend.this, "Kindly Provide 10 Digit Sender Mobile No.");
                        bd_sendMob.requestFocus();
                    } else if (FName.isEmpty()) {
                        nBasePage.showErrorDialog(IPMTSend.this, "Kindly Provide Sender Name");
                        bd_sendFName.requestFocus();
                    } else if (LName.isEmpty()) {
                        nBasePage.showErrorDialog(IPMTSend.this, "Kindly Provide Sender Name");
                        bd_sendLName.requestFocus();
                    } else if (Pincode.isEmpty()) {
                        nBasePage.showErrorDialog(IPMTSend.this, "Kindly Provide Sender Pincode");
                        bd_sendPincode.requestFocus();
                    } else {
                        // Only first name, last name, pincode and mobile go into the enrolment
                        // request. The address, city and state fields are read or shown but not
                        // sent.
                        String strRegistration = sRequestClass.getIPCustReg("IPCENR", FName, LName, Pincode, Mob);
                        String soapRequest = basePage.soapRequestdata(strRegistration, "IP_CustomerEnroll");
                        // The progress dialog opened here is closed by the non-empty reply path
                        // and by the error callback.
                        BasePage.showProgressDialog(IPMTSend.this);
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(soapRequest.getBytes())
                                .setTag("IP_CustomerEnroll")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        if (!response.isEmpty()) {


                                            try {
                                                JSONObject jsonObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                Log.d(TAG, "" + jsonObj);
                                                JSONObject massageObj = jsonObj.getJSONObject("MRRESP");
                                                int statuscode = massageObj.getInt("STCODE");
                                                // Closed before branching, so the OTP sheet or the
                                                // result dialog is not covered by the spinner.
                                                BasePage.closeProgressDialog();
                                                if (statuscode == 0) {
                                                    // OTPREQ is read with getInt, so a success reply
                                                    // without it throws here, before the sheet is
                                                    // dismissed, and ends in the common error.
                                                    int OTP = massageObj.getInt("OTPREQ");
                                                    OTPType = 1;
                                                    // The mobile field is cleared and the registration
                                                    // sheet closed before any OTP sheet opens.
                                                    bd_sendMob.setText("");
                                                    bdRegistration.dismiss();
                                                    // With OTPREQ 1, the returned reference is kept in
                                                    // OTPREF and the OTP sheet opens with OTPType 1, so
                                                    // its submit sends a customer verification.
                                                    // Otherwise OTPType goes back to 0, and toastdialog
                                                    // offers an immediate lookup of the new mobile, with
                                                    // the app name as its message.
                                                    if (OTP == 1) {
                                                        OTPType = 1;
                                                        OTPREF = massageObj.getString("OTPREF");
                                                        btmOTPDialog = new BottomDialog.Builder(IPMTSend.this)
                                                                .setTitle("Add Customer OTP")
                                                                .setIcon(CommonSettingGeSe.getAppIcon())
                                                                .setCancelable(false)
                                                                .setCustomView(otpCustomView)
                                                                .build();
                                                        btmOTPDialog.show();
                                                    } else {
                                                        OTPType = 0;
                                                        toastdialog(IPMTSend.this, CommonSettingGeSe.getAppName(), R.drawable.success, Mob);
                                                    }

                                                } else {
                                                    nBasePage.showErrorDialog(IPMTSend.this, massageObj.getString("STMSG"));
                                                }
                                            } catch (Exception e) {
                                                BasePage.closeProgressDialog();
                                                nBasePage.showErrorDialog(IPMTSend.this, getResources().getString(R.string.common_error));
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        BasePage.closeProgressDialog();
                                        if (anError.getErrorCode() != 0) {
                                            // received error from server
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        }
                                        nBasePage.showErrorDialog(IPMTSend.this, getResources().getString(R.string.common_error));
                                    }
                                });

                    }
                }
            });

            // Cancel clears the names and pincode and resets OTPType. The prefilled address, city
            // and pincode defaults are not restored, and the mobile is overwritten the next time
            // toastdialog2 opens the sheet.
            bottomDialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bd_sendFName.setText("");
                    bd_sendLName.setText("");
                    bd_sendPincode.setText("");
                    bdRegistration.dismiss();
                    OTPType = 0;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // OTP sheet shared by new-customer verification and recipient deletion; OTPType decides
        // which request its submit sends.
        try{
            otpCustomView = layoutInflater.inflate(R.layout.ip_db_otp_custom_layout, null);

            Button bottomDialog_cancel = otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button  bottomDialog_submit = otpCustomView.findViewById(R.id.bottomDialog_submit);
            bd_db_sendOTP = otpCustomView.findViewById(R.id.benOTP);
            bd_db_txtResendOTP = otpCustomView.findViewById(R.id.resendDBOTPTxt);

            // Cancel re-enables the resend link, which a successful resend disables.
            bottomDialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bd_db_sendOTP.setText("");
                    bd_db_txtResendOTP.setEnabled(true);
                    btmOTPDialog.dismiss();
                }
            });

            // An empty OTP only shows an error. Otherwise the progress dialog opens, and the
            // request is chosen by OTPType at the moment of the click.
            bottomDialog_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String OTP = bd_db_sendOTP.getText().toString();
                    if (OTP.isEmpty() || OTP.equals("")) {
                        nBasePage.showErrorDialog(IPMTSend.this, "Kindly Enter OTP");
                    } else {

                        String strOTP = "";
                        String SECURESTATE="IP_VerifyCustomer";

                        BasePage.showProgressDialog(IPMTSend.this);
                        // Type 1 verifies a newly enrolled customer with the mobile from the main
                        // input and OTPREF. Any other value submits a delete-recipient OTP with
                        // the session's sender mobile, deleteRecpNo, the typed OTP and the static
                        // reference.
                        if (OTPType == 1) {
                            strOTP = sRequestClass.getIPVerifyCustomer("IPVC", editSenderMobile.getText().toString(), OTPREF, OTP);
                            SECURESTATE="IP_VerifyCustomer";
                        } else {
                            String strRECPOTPRef=IPRecepientDetailGeSe.getOTPRef();
                            strOTP = sRequestClass.getIPSendBendOTP("IPSDBOTP",session.getString(IPSessionManager.PREFS_Sender_Mob_No_KEY, ""),deleteRecpNo, OTP,strRECPOTPRef);
                            SECURESTATE="IP_SubmitDBOTP";
                        }

                        String soapRequest = basePage.soapRequestdata(strOTP, SECURESTATE);
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(soapRequest.getBytes())
                                .setTag(SECURESTATE)
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        if (!response.isEmpty()) {
                                            try {
                                                BasePage.closeProgressDialog();
                                                JSONObject jsonObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                Log.d(TAG, "" + jsonObj);
                                                JSONObject massageObj = jsonObj.getJSONObject("MRRESP");
                                                int statuscode = massageObj.getInt("STCODE");

                                                // On success the sheet closes. For type 1 the lookup
                                                // reruns. For a deletion the list is cleared and
                                                // rebuilt from STMSG.RECP, which may be an array or
                                                // a single object.
                                                if (statuscode == 0) {
                                                    btmOTPDialog.dismiss();
                                                    if (OTPType == 1) {
                                                        nBasePage.showSuccessDialog(IPMTSend.this, massageObj.getString("STMSG"));
                                                        CustomerLogin(editSenderMobile.getText().toString());
                                                    } else {
                                                        RecpArrayList.clear();
                                                        // STMSG is either an object listing the remaining
                                                        // recipients or a plain message. In the message
                                                        // case, the cleared list goes to the adapter and the
                                                        // text is shown as success.
                                                        if (massageObj.get("STMSG") instanceof JSONObject) {
                                                            JSONObject jsonObjSTMSG = massageObj.getJSONObject("STMSG");
                                                            // If the object has no RECP key, no message and no
                                                            // adapter update follow.
                                                            if (jsonObjSTMSG.has("RECP")) {

                                                                Object checkRCP = jsonObjSTMSG.get("RECP");
                                                                if (checkRCP instanceof JSONArray) {

                                                                    JSONArray jsonArray = jsonObjSTMSG.getJSONArray("RECP");
                                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                                        JSONObject recpOBJ = jsonArray.getJSONObject(i);
                                                                        IPRecepientDetailGeSe recepient = new IPRecepientDetailGeSe();
                                                                        recepient.setRecepientNo(recpOBJ.getString("RNO"));
                                                                        recepient.setRecepientId(recpOBJ.getString("RID"));
                                                                        recepient.setRecepientName(recpOBJ.getString("RNM"));
                                                                        recepient.setRecepientMob(recpOBJ.getString("RMNO"));
                                                                        recepient.setRecepientBank(recpOBJ.getString("RBNM"));
                                                                        recepient.setRecepientIFSC(recpOBJ.getString("RIFSC"));
                                                                        recepient.setRecepientAcNo(recpOBJ.getString("RACNO"));
                                                                        RecpArrayList.add(recepient);
                                                                    }

                                                                } else if (checkRCP instanceof JSONObject) {
                                                                    JSONObject recpOBJ = jsonObjSTMSG.getJSONObject("RECP");
                                                                    // A single RECP object without an RNO key adds
                                                                    // nothing. The list stays empty and the
                                                                    // no-recipients text is shown.
                                                                    if (recpOBJ.has("RNO")) {
                                                                        IPRecepientDetailGeSe recepient = new IPRecepientDetailGeSe();
                                                                        recepient.setRecepientNo(recpOBJ.getString("RNO"));
                                                                        recepient.setRecepientId(recpOBJ.getString("RID"));
                                                                        recepient.setRecepientName(recpOBJ.getString("RNM"));
                                                                        recepient.setRecepientMob(recpOBJ.getString("RMNO"));
                                                                        recepient.setRecepientBank(recpOBJ.getString("RBNM"));
                                                                        recepient.setRecepientIFSC(recpOBJ.getString("RIFSC"));
                                                                        recepient.setRecepientAcNo(recpOBJ.getString("RACNO"));
                                                                        RecpArrayList.add(recepient);
                                                                    }
                                                                }
                                                                bd_db_sendOTP.setText("");
                                                                nBasePage.showSuccessDialog(IPMTSend.this, "Beneficiary Deleted Successfully");

                                                                // A non-empty list replaces the adapter rows. An
                                                                // empty one hides the list area and shows the
                                                                // no-recipients text.
                                                                if (RecpArrayList != null && RecpArrayList.size() > 0) {
                                                                    Adapter.removeItems();
                                                                    Adapter.setItems(RecpArrayList);
                                                                    Adapter.notifyDataSetChanged();
                                                                } else {
                                                                    txtNoRecp.setVisibility(View.VISIBLE);
                                                                    swipeRefreshLayout.setVisibility(View.GONE);
                                                                }
                                                            }
                                                        } else {
                                                            // The adapter receives the list cleared above, so
                                                            // the rows it shows empty out.
                                                            Adapter.removeItems();
                                                            Adapter.setItems(RecpArrayList);
                                                            Adapter.notifyDataSetChanged();
                                                            nBasePage.showSuccessDialog(IPMTSend.this, massageObj.getString("STMSG"));
                                                        }
                                                    }
                                                } else {
                                                    nBasePage.showErrorDialog(IPMTSend.this, massageObj.getString("STMSG"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                nBasePage.showErrorDialog(IPMTSend.this, getResources().getString(R.string.common_error));
                                                BasePage.closeProgressDialog();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        if (anError.getErrorCode() != 0) {
                                            // received error from server
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        }
                                        BasePage.closeProgressDialog();
                                        nBasePage.showErrorDialog(IPMTSend.this, getResources().getString(R.string.common_error));
                                    }
                                });
                    }
                }
            });

            // The delete resend builds its request body inline and hands the wrapped envelope to
            // ResendOTPDelet. The progress dialog is shown first, and ResendOTPDelet's callbacks
            // close it.
            bd_db_txtResendOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BasePage.showProgressDialog(IPMTSend.this);
                    // The body carries the agent mobile and SMS password from ResponseString, the
                    // session's sender mobile, and deleteRecpNo. trim is called on deleteRecpNo,
                    // so it must be non-null, which means deleteRecepient must have run first.
                    String soapRequest = "<MRREQ><REQTYPE>IPDB</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + session.getString(IPSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CM><RNO>" + deleteRecpNo.trim() + "</RNO></MRREQ>";
                    soapRequest = basePage.soapRequestdata(soapRequest, "IP_DeleteBeneficiary");
                    ResendOTPDelet(soapRequest,"IP_DeleteBeneficiary");
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Sends a prepared delete-recipient envelope and handles the reply with the same steps as
     * ResendOTP. On status 0, a returned reference replaces the static OTP reference and both
     * resend links are disabled. The caller opens the progress dialog, and the non-empty reply and
     * error paths close it.
     */
    private void ResendOTPDelet(String soapRequest, String tag) {
        try {
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequest.getBytes())
                    .setTag(tag)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {

                                try {
                                    BasePage.closeProgressDialog();


                                    JSONObject jsonObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    JSONObject massageObj = jsonObj.getJSONObject("MRRESP");
                                    int statuscode = massageObj.getInt("STCODE");
                                    if (statuscode == 0) {
                                        // OTPREQ is optional here and counts as 0 when missing, so
                                        // a success reply without it keeps the old reference.
                                        int OTP = massageObj.has("OTPREQ")?massageObj.getInt("OTPREQ"):0;
                                        if (OTP == 1) {
                                            IPRecepientDetailGeSe.setOTPRef(massageObj.getString("OTPREF"));
                                        }
                                        // The OTP sheet's link is null if that sheet's inflation
                                        // threw, hence the check. The main screen's link is
                                        // disabled in every success case.
                                        if(bd_db_txtResendOTP!=null)
                                            bd_db_txtResendOTP.setEnabled(false);
                                        txtSenderResendOTP.setEnabled(false);
                                    }
                                    // Runs for any status. An OTP key in the reply fills the main
                                    // screen's OTP field, and without one the field is cleared;
                                    // the server message is toasted either way.
                                    editSenderOTP.setText(massageObj.has("OTP")?massageObj.getString("OTP"):"");
                                    Toast.makeText(IPMTSend.this, massageObj.getString("STMSG"), Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(IPMTSend.this, getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                // received error from server
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(IPMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Used by the main screen's resend link. The reply handling matches ResendOTPDelet step for
     * step: the reference is stored, the links are disabled on success, and the main OTP field
     * gets the reply's OTP or is cleared.
     */
    private void ResendOTP(String soapRequest, String tag) {
        try {
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequest.getBytes())
                    .setTag(tag)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {

                                try {
                                    BasePage.closeProgressDialog();


                                    JSONObject jsonObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    JSONObject massageObj = jsonObj.getJSONObject("MRRESP");
                                    int statuscode = massageObj.getInt("STCODE");
                                    if (statuscode == 0) {
                                        int OTP = massageObj.has("OTPREQ")?massageObj.getInt("OTPREQ"):0;
                                        if (OTP == 1) {
                                            IPRecepientDetailGeSe.setOTPRef(massageObj.getString("OTPREF"));
                                        }
                                        if(bd_db_txtResendOTP!=null)
                                            bd_db_txtResendOTP.setEnabled(false);
                                        txtSenderResendOTP.setEnabled(false);
                                    }
                                    editSenderOTP.setText(massageObj.has("OTP")?massageObj.getString("OTP"):"");
                                    Toast.makeText(IPMTSend.this, massageObj.getString("STMSG"), Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(IPMTSend.this, getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                // received error from server
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(IPMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Looks the sender up and applies the result by STCODE. Status 0 shows sender details and
     * recipients, 2 offers registration, 3 asks for an OTP, and anything else shows the message
     * and returns to the input layout. The RecyclerView is set up here only when recipients came
     * back.
     */
    private void CustomerLogin(String strSenderMob) {
        String strListRecipient = sRequestClass.getIPCustLogin("IPCSL", strSenderMob);
        String soapRequest = basePage.soapRequestdata(strListRecipient, "IP_CustomerLogin");
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soapRequest.getBytes())
                .setTag("IP_CustomerLogin")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {

                                // Same extraction as the other replies: the JSON between the first
                                // '{' and the last '}' of the envelope, with a missing brace
                                // ending in the catch.
                                JSONObject jsonObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                Log.d(TAG, "" + jsonObj);
                                JSONObject massageObj = jsonObj.getJSONObject("MRRESP");
                                int statuscode = massageObj.getInt("STCODE");
                                if (statuscode == 0) {
                                    btnSubmit.loadingSuccessful();
                                    btnSubmit.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            btnSubmit.reset();
                                        }
                                    }, 2000);
                                    // stage is set before the details are parsed, so a missing key
                                    // below still reaches the catch, which puts it back to 0.
                                    stage = 1;
                                    // Hides the soft keyboard if a view has focus, since the input
                                    // layout is about to be replaced by the details layout.
                                    View viewv = IPMTSend.this.getCurrentFocus();
                                    if (viewv != null) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(viewv.getWindowToken(), 0);
                                    }

                                    // STMSG must be an object with CNO, CMNO, CNM, LIMIT, RVC,
                                    // IMPS, NEFT and LOCATION, and a missing key throws. Later
                                    // steps read the sender mobile and the service flags from the
                                    // session.
                                    JSONObject jsonObjSTMSG = massageObj.getJSONObject("STMSG");
                                    session.setSenderDetail(jsonObjSTMSG.getInt("CNO"), jsonObjSTMSG.getString("CMNO"), jsonObjSTMSG.getString("CNM"), jsonObjSTMSG.getString("LIMIT"), jsonObjSTMSG.getString("RVC"), jsonObjSTMSG.getInt("IMPS"), jsonObjSTMSG.getInt("NEFT"),jsonObjSTMSG.getInt("LOCATION"));
                                    txtSenderName.setText(jsonObjSTMSG.getString("CNM"));
                                    txtSenderMob.setText(jsonObjSTMSG.getString("CMNO"));
                                    txtSenderLimit.setText(jsonObjSTMSG.getString("LIMIT"));

                                    // RECP may be an array or, for one recipient, a bare object;
                                    // both become IPRecepientDetailGeSe entries. Without RECP, the
                                    // list area keeps whatever visibility it had.
                                    if (jsonObjSTMSG.has("RECP")) {
                                        Object checkRCP = jsonObjSTMSG.get("RECP");
                                        if (checkRCP instanceof JSONArray) {
                                            JSONArray jsonArray = jsonObjSTMSG.getJSONArray("RECP");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject recpOBJ = jsonArray.getJSONObject(i);
                                                IPRecepientDetailGeSe recepient = new IPRecepientDetailGeSe();
                                                recepient.setRecepientNo(recpOBJ.getString("RNO"));
                                                recepient.setRecepientId(recpOBJ.getString("RID"));
                                                recepient.setRecepientName(recpOBJ.getString("RNM"));
                                                recepient.setRecepientMob(recpOBJ.getString("RMNO"));
                                                recepient.setRecepientBank(recpOBJ.getString("RBNM"));
                                                recepient.setRecepientIFSC(recpOBJ.getString("RIFSC"));
                                                recepient.setRecepientAcNo(recpOBJ.getString("RACNO"));
                                                RecpArrayList.add(recepient);
                                            }

                                        } else if (checkRCP instanceof JSONObject) {
                                            JSONObject recpOBJ = jsonObjSTMSG.getJSONObject("RECP");
                                            IPRecepientDetailGeSe recepient = new IPRecepientDetailGeSe();
                                            recepient.setRecepientNo(recpOBJ.getString("RNO"));
                                            recepient.setRecepientId(recpOBJ.getString("RID"));
                                            recepient.setRecepientName(recpOBJ.getString("RNM"));
                                            recepient.setRecepientMob(recpOBJ.getString("RMNO"));
                                            recepient.setRecepientBank(recpOBJ.getString("RBNM"));
                                            recepient.setRecepientIFSC(recpOBJ.getString("RIFSC"));
                                            recepient.setRecepientAcNo(recpOBJ.getString("RACNO"));
                                            RecpArrayList.add(recepient);
                                        }

                                        // initView, which creates the adapter, runs only when at
                                        // least one recipient is in the list.
                                        if (RecpArrayList != null && RecpArrayList.size() > 0) {
                                            txtNoRecp.setVisibility(View.GONE);
                                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                                            initView();
                                        } else {
                                            txtNoRecp.setVisibility(View.VISIBLE);
                                            swipeRefreshLayout.setVisibility(View.GONE);
                                        }
                                    }
                                    // The menu is shown again only through invalidateOptionsMenu,
                                    // which makes the system call onCreateOptionsMenu again with
                                    // isHideMenu now false.
                                    isHideMenu = false;
                                    invalidateOptionsMenu();
                                    senderInputLayout.setVisibility(View.GONE);
                                    senderDetailLayout.setVisibility(View.VISIBLE);
                                } else if (statuscode == 2) {
                                    btnSubmit.loadingFailed();
                                    toastdialog2(IPMTSend.this, massageObj.getString("STMSG"), R.drawable.error, strSenderMob);
                                } else if (statuscode == 3) {
                                    editSenderOTP.setVisibility(View.VISIBLE);
                                    txtSenderResendOTP.setVisibility(View.GONE);
                                    stage = 2;
                                    nBasePage.showErrorDialog(IPMTSend.this, massageObj.getString("STMSG"));
                                    IPRecepientDetailGeSe.setOTPRef(massageObj.getString("OTPREF"));
                                    btnSubmit.loadingFailed();
                                } else {
                                    btnSubmit.loadingFailed();
                                    nBasePage.showErrorDialog(IPMTSend.this, massageObj.getString("STMSG"));
                                    senderInputLayout.setVisibility(View.VISIBLE);
                                    senderDetailLayout.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                btnSubmit.loadingFailed();
                                e.printStackTrace();
                                nBasePage.showErrorDialog(IPMTSend.this, getResources().getString(R.string.common_error));
                                stage = 0;
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A failed lookup also resets stage to 0, so the next press starts a fresh
                        // lookup.
                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        }
                        btnSubmit.loadingFailed();
                        nBasePage.showErrorDialog(IPMTSend.this, getResources().getString(R.string.common_error));
                        stage = 0;
                    }
                });
    }

    /**
     * Asks the server for the fee on strAmount in mode trnMode for selectedRecp. On status 0 it
     * shows the recipient, amount, mode and fee for confirmation. selectedRecp must be set; a null
     * value throws inside the try, which closes the progress dialog without a message.
     */
    private void GetTransactionCharge(String strAmount, int trnMode) {
        try {
            BasePage.showProgressDialog(IPMTSend.this);
            // The request carries the sender mobile stored by CustomerLogin in the session and the
            // recipient number, followed by three empty strings.
            String strGetTransactionCharge = sRequestClass.getNTDTrnCharge("IPGTC", strAmount, trnMode, session.getString(IPSessionManager.PREFS_Sender_Mob_No_KEY, ""), selectedRecp.getRecepientNo(), "", "", "");
            String soapRequest = basePage.soapRequestdata(strGetTransactionCharge, "IP_GetTransactionCharge");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequest.getBytes())
                    .setTag("IP_GetTransactionCharge")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    JSONObject jsonObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d(TAG, "" + jsonObj);
                                    JSONObject massageObj = jsonObj.getJSONObject("MRRESP");
                                    int statuscode = massageObj.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    if (statuscode == 0) {

                                        // trnMode 1 prints IMPS, and any other value prints NEFT.
                                        // With amount 500, mode 1 and a fee reply of 5, the
                                        // summary ends with Amount : 500, TrnMode : IMPS and
                                        // Charge : 5.
                                        String strMode = (trnMode==1)?"IMPS":"NEFT";
                                        TrnCharge = massageObj.getString("STMSG");
                                        String message = "Recpient Name : " + selectedRecp.getRecepientName() + "\nBank Name : " + selectedRecp.getRecepientBank() + "\nA/c no : " + selectedRecp.getRecepientAcNo() + "\nMobile No : " + selectedRecp.getRecepientMob() + "\nAmount : " + strAmount + "\nTrnMode : " + strMode + "\nCharge : " + TrnCharge;
                                        // The amount and mode travel with the confirm dialog, so
                                        // the transfer uses the values the fee was quoted for, not
                                        // whatever is in the form when OK is pressed.
                                        toastconfirmdialog(IPMTSend.this, message, R.drawable.confirmation, strAmount, trnMode);
                                    } else {
                                        nBasePage.showErrorDialog(IPMTSend.this, massageObj.getString("STMSG"));
                                        // An empty TrnCharge after a rejected quote keeps an old
                                        // fee from being shown later.
                                        TrnCharge = "";
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(IPMTSend.this, getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                // received error from server
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(IPMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            BasePage.closeProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Sets up the recipient RecyclerView. The column count comes from the screen width in dp: 3 at
     * 1200 or more, 2 at 800 or more, and a single list otherwise.
     */
    private void initView() {

        RecyclerView recyclerView = findViewById(R.id.recycler_view_recycler_view);
        // For example, a width of 1000 dp fails the first test and passes the second, giving a
        // two-column grid.
        if (getScreenWidthDp() >= 1200) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        } else if (getScreenWidthDp() >= 800) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
        // A new adapter replaces any earlier one on every call, so each successful lookup with
        // recipients rebinds the list.
        Adapter = new IPRecyclerViewAdapter(this);
        recyclerView.setAdapter(Adapter);
        Adapter.setItems(RecpArrayList);
        Adapter.addFooter();
        Adapter.removeFooter();

        // Pull-to-refresh does not reload recipients. After two seconds it moves the adapter to
        // the next color index and stops the spinner.
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_recycler_view);
        swipeRefreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The reset runs before the increment, so after 5 the next value is 1.
                        // Starting from 0, the sequence is 1, 2, 3, 4, 5, 1.
                        if (color > 4)
                            color = 0;
                        Adapter.setColor(++color);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000); // Delay in millis
            }
        });
    }

    /**
     * Sends the transfer for the confirmed amount and mode to selectedRecp, with the location
     * values from ResponseString. On success it closes the send sheet, stores the new balance,
     * commission and outstanding in ResponseString, shows the new limit, clears the form, and
     * refreshes the home screen through BasePage.
     */
    private void FinalNTDMTSend(String strAmount, int trnMode) {

        try {
            String longitude = ResponseString.getLongitude();
            String latitude = ResponseString.getLatitude();
            String Accuracy = ResponseString.getAccuracy();

            // The transfer is blocked only when location is required by the session flag and all
            // three values are empty. For example, an empty longitude with latitude 12.3 still
            // proceeds.
            if (session.getInt(IPSessionManager.PREFS_LOCATION_Enable_KEY,0)==1 && longitude.isEmpty()&& latitude.isEmpty()&&Accuracy.isEmpty()) {
                nBasePage.showErrorDialog(IPMTSend.this, "Location detail not found");
                return;
            }
            BasePage.showProgressDialog(IPMTSend.this);
            String strtrnRequest = sRequestClass.getIPTrnRequest("IPTR", strAmount, trnMode,session.getString(IPSessionManager.PREFS_Sender_Mob_No_KEY, ""), selectedRecp.getRecepientNo(),longitude,latitude,Accuracy);
            String soapRequest = basePage.soapRequestdata(strtrnRequest, "IP_TransactionRequest");

            // A separate client with three-minute connect, read and write timeouts is attached to
            // this request only, so the transfer reply is waited for up to three minutes.
            OkHttpClient okClient = new OkHttpClient().newBuilder()
                            .connectTimeout(3, TimeUnit.MINUTES)
                                    .readTimeout(3, TimeUnit.MINUTES)
                                            .writeTimeout(3, TimeUnit.MINUTES)
                                                    .build();

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequest.getBytes())
                    .setTag("IP_TransactionRequest")
                    .setPriority(Priority.HIGH)
                    .setOkHttpClient(okClient)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    JSONObject jsonObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d(TAG, "" + jsonObj);
                                    JSONObject massageObj = jsonObj.getJSONObject("MRRESP");
                                    int statuscode = massageObj.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    if (statuscode == 0) {

                                        // The send sheet closes only on success; on a rejected
                                        // transfer it stays open with the entered values.
                                        bottomDialog.dismiss();
                                        nBasePage.showSuccessDialog(IPMTSend.this, massageObj.getString("STMSG"));
                                        // BALANCE, DISCOUNT, OS and LIMIT must all be present. A
                                        // missing key throws after the success dialog and leaves
                                        // the form as it was.
                                        ResponseString.setBal(massageObj.getString("BALANCE"));
                                        ResponseString.setCommision(massageObj.getString("DISCOUNT"));
                                        ResponseString.setOutstanding(massageObj.getString("OS"));
                                        txtSenderLimit.setText(massageObj.getString("LIMIT"));
                                        summaryRecpName.setText("");
                                        summaryRecpAcNo.setText("");
                                        rb_imps.setChecked(true);
                                        bd_amount.setText("");
                                        bd_smspin.setText("");
                                        // Pushes the updated balance figures to the home screen
                                        // shared through BasePage.
                                        BasePage.updateHomeUI(IPMTSend.this);
                                    } else {
                                        nBasePage.showErrorDialog(IPMTSend.this, massageObj.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(IPMTSend.this, getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                // received error from server
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(IPMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Inflates the add menu on each call, including the one that invalidateOptionsMenu triggers
     * after a successful lookup.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_menu, menu);
        // While isHideMenu is true, every inflated item is hidden, which keeps adding a recipient
        // out of reach before a sender is known.
        if (isHideMenu) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem menuItem = menu.getItem(i);
                menuItem.setVisible(false);
            }
        }
        return true;
    }

    /**
     * Every item returns true. Only the add-beneficiary item starts IPAddRecipient, and its OK
     * result reloads the list in onActivityResult.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_beneficiary) {
            startActivityForResult(new Intent(this, IPAddRecipient.class), Constants.add_recepient_code);
        }
        return true;
    }

    /**
     * A successful add clears the list and reruns the lookup with the mobile still in the input
     * field, which rebuilds the recipients from the server.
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
     * Opens the send sheet for the recipient at Position. If both modes are off, the radios are
     * cleared and nothing opens. Otherwise each radio is visible only when its mode is on.
     */
    @Override

    public void selectRecepient(int Position) {
        // This repeats the check in the send handler, so the sheet cannot open at all while both
        // IMPS and NEFT are off.
        if (session.getInt(IPSessionManager.PREFS_NEFT_Status_KEY, 0) == 0 && session.getInt(IPSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
            rb_imps.setChecked(false);
            rb_neft.setChecked(false);
            nBasePage.showErrorDialog(IPMTSend.this, "Temporary Services Not Available");
            return;
        }
        if (session.getInt(IPSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
            rb_imps.setVisibility(View.GONE);
        } else {
            rb_imps.setVisibility(View.VISIBLE);
        }
        if (session.getInt(IPSessionManager.PREFS_NEFT_Status_KEY, 0) == 0) {
            rb_neft.setVisibility(View.GONE);
        } else {
            rb_neft.setVisibility(View.VISIBLE);
        }
        // The default check goes to the available mode, and to IMPS when both are on. For example,
        // IMPS 0 and NEFT 1 fails the first test and checks NEFT in the second.
        if (session.getInt(IPSessionManager.PREFS_NEFT_Status_KEY, 0) == 0) {
            rb_imps.setChecked(true);
        } else if (session.getInt(IPSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
            rb_neft.setChecked(true);
        } else {
            rb_imps.setChecked(true);
        }
        // Position must be a valid index into RecpArrayList, the same list the adapter was given.
        selectedRecp = RecpArrayList.get(Position);
        summaryRecpName.setText(selectedRecp.getRecepientName() + " - " + selectedRecp.getRecepientMob());
        summaryRecpAcNo.setText(selectedRecp.getRecepientBank() + " - " + selectedRecp.getRecepientAcNo());

        // A new sheet wraps the shared send view each time, so the cancel and success handlers
        // dismiss the latest one.
        bottomDialog = new BottomDialog.Builder(this)
                .setTitle(getResources().getString(R.string.ip_send_money))
                .setIcon(CommonSettingGeSe.getAppIcon())
                .setCancelable(false)
                .setCustomView(customView)
                .build();
        bottomDialog.show();
    }

    /**
     * Called after a recipient is added through the adapter. It shows success and replaces the
     * list with arrayList. A null or empty list shows the no-recipients text instead and leaves
     * RecpArrayList unchanged.
     */
    @Override
    public void verifyRecepient(ArrayList<IPRecepientDetailGeSe> arrayList) {

        nBasePage.showSuccessDialog(IPMTSend.this, "Beneficiary Added Successfully");

        if (arrayList != null && arrayList.size() > 0) {
            RecpArrayList.clear();
            RecpArrayList.addAll(arrayList);
            Adapter.removeItems();
            Adapter.setItems(RecpArrayList);
        } else {
            txtNoRecp.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Records the recipient number for the OTP submit and the resend. With OTP 1, it sets OTPType
     * 2 and opens the shared OTP sheet with OTPMsg written into the OTP field. Otherwise the
     * deletion is complete: the list is replaced with arrayList, or the no-recipients text is
     * shown when it is empty. Exceptions are caught and ignored.
     */
    @Override
    public void deleteRecepient(String strRecpNo, int OTP, String OTPMsg, ArrayList<IPRecepientDetailGeSe> arrayList) {
        try {
            deleteRecpNo = strRecpNo;
            if (OTP == 1) {
                OTPType = 2;
                bd_db_sendOTP.setText(OTPMsg);
                btmOTPDialog = new BottomDialog.Builder(this)
                        .setTitle("Delete Beneficiary OTP")
                        .setIcon(CommonSettingGeSe.getAppIcon())
                        .setCancelable(false)
                        .setCustomView(otpCustomView)
                        .build();
                btmOTPDialog.show();
            } else {
                OTPType = 0;
                nBasePage.showSuccessDialog(IPMTSend.this, "Beneficiary Deleted Successfully");

                if (arrayList != null && arrayList.size() > 0) {
                    RecpArrayList.clear();
                    RecpArrayList.addAll(arrayList);
                    Adapter.removeItems();
                    Adapter.setItems(RecpArrayList);
                } else {
                    txtNoRecp.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Converts the pixel width to dp by dividing by density and truncating. For example, 1080 px
     * at density 2.625 gives 411 dp, which initView treats as a single-column list.
     */
    int getScreenWidthDp() {

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        return (int) (displaymetrics.widthPixels / displaymetrics.density);
    }
    /**
     * Dialog shown after an enrolment that needed no OTP. OK looks up the given mobile at once,
     * and cancel just closes it.
     */
    public void toastdialog(Context context, String message, int iconId, String mobno) {

        try {

            final Dialog dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(com.norvalia.R.layout.toast_sucess_dialog);

            // The window background is made transparent so only the layout's own background shows;
            // requireNonNull throws if the dialog has no window.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView msg = dialog.findViewById(com.norvalia.R.id.txt_errormsg);


            Button btnsubmit = dialog.findViewById(com.norvalia.R.id.btn_ok);
            Button btncancel = dialog.findViewById(com.norvalia.R.id.btn_cancel);

            ImageView imegevw = dialog.findViewById(com.norvalia.R.id.error_icon);

            imegevw.setBackgroundResource(iconId);

            msg.setText(message);

            // The mobile is copied into the main input before the lookup, because later steps such
            // as onActivityResult and the OTP submit read it from there.
            btnsubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    btnSubmit.startLoading();
                    editSenderMobile.setText(mobno);
                    CustomerLogin(mobno);
                }

            });
            btncancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Not cancelable, so the dialog closes only through its two buttons.
            dialog.setCancelable(false);
            dialog.show();
        } catch (ClassCastException e) {

            e.printStackTrace();

            BasePage.toastValidationMessage(context, context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }

    /**
     * Confirmation dialog for a quoted transfer. OK closes it and calls FinalNTDMTSend with the
     * amount and mode the fee was quoted for, and cancel just closes it.
     */
    public void toastconfirmdialog(Context context, String message, int iconId, String amount, int trnMode) {

        try {

            final Dialog dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(com.norvalia.R.layout.toast_sucessmsg_dialog);

            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView msg = dialog.findViewById(com.norvalia.R.id.txt_errormsg);


            Button btnsubmit = dialog.findViewById(com.norvalia.R.id.btn_ok);
            Button btncancel = dialog.findViewById(com.norvalia.R.id.btn_cancel);

            ImageView imegevw = dialog.findViewById(com.norvalia.R.id.error_icon);

            imegevw.setBackgroundResource(iconId);

            msg.setText(message);

            // The dialog is dismissed before the transfer starts, so the transfer's progress
            // dialog is not stacked under it.
            btnsubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    FinalNTDMTSend(amount, trnMode);
                }

            });
            btncancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        } catch (ClassCastException e) {

            e.printStackTrace();

            BasePage.toastValidationMessage(context, context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }

    /**
     * Dialog for an unknown sender. OK opens the registration sheet with the mobile prefilled, and
     * cancel just closes it.
     */
    public void toastdialog2(Context context, String message, int iconId, String mobno) {

        try {

            final Dialog dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(com.norvalia.R.layout.toast_sucess_dialog);

            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView msg = dialog.findViewById(com.norvalia.R.id.txt_errormsg);


            Button btnsubmit = dialog.findViewById(com.norvalia.R.id.btn_ok);
            Button btncancel = dialog.findViewById(com.norvalia.R.id.btn_cancel);

            ImageView imegevw = dialog.findViewById(com.norvalia.R.id.error_icon);

            imegevw.setBackgroundResource(iconId);

            msg.setText(message);

            // A new registration sheet is built around the shared view each time. bdRegistration
            // must be set here before the register and cancel handlers can dismiss it.
            btnsubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bd_sendMob.setText(mobno);
                    bdRegistration = new BottomDialog.Builder(IPMTSend.this)
                            .setTitle(getResources().getString(R.string.ip_registration))
                            .setIcon(CommonSettingGeSe.getAppIcon())
                            .setCancelable(false)
                            .setCustomView(registrationCustomView)
                            .build();
                    bdRegistration.show();
                    dialog.dismiss();
                }
            });
            btncancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        } catch (ClassCastException e) {

            e.printStackTrace();

            BasePage.toastValidationMessage(context, context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }


}
