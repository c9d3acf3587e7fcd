/*
 * Drives a domestic money-transfer screen: the user enters a sender mobile number, the activity
 * fetches that sender and their recipients from a SOAP service, and then lets the user register
 * the sender, verify by OTP, pick a recipient, get a charge quote, confirm, and send. Each server
 * call posts a SOAP envelope to DMRService.asmx through AndroidNetworking and pulls the JSON out
 * of the reply, branching on MRRESP.STCODE and showing MRRESP.STMSG. The stage field records how
 * far the sender lookup has got and decides what the main submit button does. OTPType decides
 * whether the shared OTP sheet verifies a new sender or confirms a recipient deletion. Three
 * bottom-sheet views are inflated once in onCreate and wrapped in a fresh BottomDialog each time
 * they are shown, and recipient list events come back through the BankITonSendListener callbacks.
 */
package com.solritra.bankitdmr;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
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
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.bankitdmr.Beans.BankITRecepientDetailGeSe;
import com.solritra.bankitdmr.Interface.BankITonSendListener;
import com.solritra.bankitdmr.adapter.BankITRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives date picks from the range date picker and recipient select, add and delete events
 * through BankITonSendListener. When the session's location flag is 1, the final send step
 * requires longitude, latitude and accuracy from ResponseString.
 */
public class BankITSend extends LocationPermissionActivity implements DatePickerDialog.OnDateSetListener, BankITonSendListener {
    private LoadingButton btnSubmit;
    /**
     * Values used: 0 means no sender is loaded and submit runs CustomerLogin; 1 is set once a
     * sender loads; 2 means the OTP field is shown and submit verifies the OTP. A failed lookup or
     * a network error resets it to 0.
     */
    private int stage = 0;
    private EditText editSenderMobile;
    private LinearLayout senderInputLayout, senderDetailLayout;
    private TextView txtSenderName, txtSenderMob, txtSenderLimit, txtNoRecp, txtSenderResendOTP;
    private EditText editSenderOTP;
    /**
     * Recipients of the current sender, in the order they are passed to the adapter.
     * selectRecepient indexes into it by adapter position. CustomerLogin appends to it without
     * clearing it, so callers that reload clear it first.
     */
    private ArrayList<BankITRecepientDetailGeSe> RecpArrayList;
    /**
     * Written only by onDateSet. Because these fields are static, their values are shared by every
     * instance of the activity.
     */
    private static int birthDay, birthMonth, birthYear;
    private Calendar cal;
    private BankITRecyclerViewAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private BasePage basePage;
    private BankITBasePage nBasePage;
    private BankITSessionManager session;
    private String TAG = BankITSend.class.getSimpleName();
    /**
     * Each of these is built anew whenever its sheet is shown: bottomDialog in selectRecepient,
     * bdRegistration in toastdialogreg, and btmOTPDialog in deleteRecepient. Each wraps one of the
     * views inflated in onCreate. The cancel and success handlers call dismiss on whichever
     * instance was built last.
     */
    private BottomDialog bottomDialog, bdRegistration, btmOTPDialog;
    /**
     * Set by selectRecepient and cleared by the send sheet's cancel button. GetTransactionCharge
     * and FinalNTDMTSend dereference it, so a quote requires a recipient to have been chosen
     * first.
     */
    private BankITRecepientDetailGeSe selectedRecp;
    /**
     * Inflated once in onCreate with no parent. The listeners and field references set up there
     * stay valid across every dialog that later hosts these views.
     */
    private View customView, registrationCustomView, otpCustomView;
    private EditText bd_amount, bd_smspin, bd_sendMob, bd_sendFName, bd_sendLName, bd_sendAddress1, bd_sendAddress2, bd_sendAddress3, bd_sendPincode, bd_sendCity, bd_otp, bd_db_sendOTP;
    private Spinner bd_sendState;
    private ArrayList<StateData> stateArray;
    private TextView tvdob, summaryRecpName, summaryRecpAcNo, bd_db_txtResendOTP;
    private RadioButton rb_neft, rb_imps;
    /**
     * Holds the charge text from the last successful quote, which is shown in the confirmation
     * message. It is reset to "" when a quote is refused.
     */
    private String TrnCharge = "";
    /**
     * Counter passed to adapter.setColor on each swipe refresh. It cycles through 1 to 5.
     */
    private int color = 0;
    /**
     * Date of birth sent with the registration. onDateSet fills it as day/month/year, and the
     * register handler overwrites it with whatever text the date field shows.
     */
    String date="";
    /**
     * Stays true until a sender loads. While it is true, onCreateOptionsMenu hides every menu
     * item, so the add-recipient action cannot be used before a sender exists.
     */
    private boolean isHideMenu = true;
    /**
     * Number of the recipient whose deletion is waiting for an OTP. The OTP sheet's submit and
     * resend requests read it.
     */
    private String deleteRecpNo;
    /**
     * Set to 1 after a successful registration, so the OTP sheet verifies the sender.
     * deleteRecepient sets 2 for a deletion that needs an OTP, and cancel and direct deletions set
     * 0. The OTP submit and resend handlers treat any value other than 1 as a deletion.
     */
    private int OTPType=0;

    /**
     * Binds the main screen and wires the submit and resend controls. It then builds the three
     * reusable sheet views in order: send detail, sender registration, and OTP entry. Each block
     * has its own try, so a failure in one block does not stop the blocks after it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bankit_mt_sendmoney);

        btnSubmit = findViewById(R.id.btnSubmit);
        editSenderMobile = (EditText) findViewById(R.id.senderMob);
        senderInputLayout = (LinearLayout) findViewById(R.id.senderInputLayout);
        senderDetailLayout = (LinearLayout) findViewById(R.id.senderDetailLayout);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_recycler_view);
        txtSenderName = (TextView) findViewById(R.id.sender_name);
        txtSenderMob = (TextView) findViewById(R.id.sender_mobile);
        txtSenderLimit = (TextView) findViewById(R.id.sender_limit);
        txtNoRecp = (TextView) findViewById(R.id.nofound);
        editSenderOTP = (EditText) findViewById(R.id.senderOTP);
        txtSenderResendOTP = (TextView) findViewById(R.id.resendOTPTxt);
        // BasePage supplies soapRequestdata, which wraps each JSON request in a SOAP envelope for
        // the named method, and the static progress and home helpers. BankITBasePage supplies the
        // success and error dialogs.
        basePage = new BasePage();
        session = new BankITSessionManager(this);
        RecpArrayList = new ArrayList<BankITRecepientDetailGeSe>();
        nBasePage = new BankITBasePage();
        stateArray = new ArrayList<StateData>();
        // Replaces the empty list with the states read from the local DatabaseHelper state table.
        // These states feed the registration spinner and the preselection below.
        stateArray = basePage.GetStateList(this, DatabaseHelper.sqtable_StateInfo);

        // The action depends on stage. At 0 it looks up the sender. At 2 it verifies the typed OTP
        // and, on success, looks the sender up again so the loaded state is reached through
        // CustomerLogin.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strSenderMob = editSenderMobile.getText().toString();
                // Both tests check for an empty string. Only emptiness is checked here; the length
                // and digits of the mobile number are not.
                if (strSenderMob.isEmpty() || strSenderMob.equals("")) {
                    nBasePage.showErrorDialog(BankITSend.this, "Kindly Provide Sender Mobile No.");
                    return;
                }
                // Loading starts before the stage branch. The network callbacks end it with
                // loadingSuccessful or loadingFailed, and the empty-OTP check ends it at once.
                btnSubmit.startLoading();

                if (stage == 0) {
                    CustomerLogin(strSenderMob);
                } else if (stage == 2) {
                    if (editSenderOTP.getText().toString().length() == 0) {
                        nBasePage.showErrorDialog(BankITSend.this, "Kindly Provide OTP");
                        btnSubmit.loadingFailed();
                        return;
                    }
                    // Builds the verification request from the main mobile field and the OTP
                    // field, then posts it under the same SOAP method name that the OTP sheet uses
                    // when OTPType is 1.
                    String strOTPJson = sRequestClass.getCRegOTP("BIDVC", editSenderMobile.getText().toString(), editSenderOTP.getText().toString());
                    String strOTPSOAPData = basePage.soapRequestdata(strOTPJson, "BankIT_VerifyCustomer");
                    String strUrl = CommonSettingGeSe.getURL() + "DMRService.asmx";
                    // Same request shape as every call in this class: the SOAP envelope as raw
                    // bytes with a SOAP content type, HIGH priority, and a tag equal to the SOAP
                    // method name. getAsString delivers the callbacks on the main thread, so they
                    // can touch views directly.
                    AndroidNetworking.post(strUrl)
                            .setContentType("application/soap+xml")
                            .addByteBody(strOTPSOAPData.getBytes())
                            .setTag("BankIT_VerifyCustomer")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String strOTPResponse) {
                                    Log.d(TAG, strOTPResponse);
                                    // An empty reply body is ignored entirely, so no dialog is
                                    // shown and the button state is not changed.
                                    if (!strOTPResponse.isEmpty()) {
                                        try {
                                            BasePage.closeProgressDialog();
                                            btnSubmit.loadingSuccessful();
                                            // Resets the button two seconds after the success
                                            // animation, so it is idle again for the next press.
                                            btnSubmit.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    btnSubmit.reset();
                                                }
                                            }, 2000);
                                            // Keeps the text from the first '{' through the last
                                            // '}'. For example, a reply of
                                            // <r>{"MRRESP":{"STCODE":0}}</r> yields
                                            // {"MRRESP":{"STCODE":0}}. A reply with no braces
                                            // gives substring(-1, 0), which throws and lands in
                                            // the catch below.
                                            JSONObject obj = new JSONObject(strOTPResponse.substring(strOTPResponse.indexOf("{"), strOTPResponse.lastIndexOf("}") + 1));
                                            JSONObject mainData = obj.getJSONObject("MRRESP");
                                            int stcode = mainData.getInt("STCODE");
                                            // On success the OTP controls are hidden, and
                                            // CustomerLogin runs again with the same number, so
                                            // stage moves on from 2 according to the server's new
                                            // answer.
                                            if (stcode == 0) {
                                                nBasePage.showSuccessDialog(BankITSend.this, mainData.getString("STMSG"));
                                                editSenderOTP.setVisibility(View.GONE);
                                                txtSenderResendOTP.setVisibility(View.GONE);
                                                CustomerLogin(editSenderMobile.getText().toString());
                                            } else {
                                                nBasePage.showErrorDialog(BankITSend.this, mainData.getString("STMSG"));
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            nBasePage.showErrorDialog(BankITSend.this, getResources().getString(R.string.common_error));
                                            BasePage.closeProgressDialog();
                                        }
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    // A non-zero error code means the server sent an HTTP
                                    // response, so its code and body are logged as well. Otherwise
                                    // only the error detail is available and logged.
                                    if (anError.getErrorCode() != 0) {
                                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    BasePage.closeProgressDialog();
                                    btnSubmit.loadingFailed();
                                    nBasePage.showErrorDialog(BankITSend.this, getResources().getString(R.string.common_error));
                                }
                            });
                }
            }
        });

        // Asks the server to send the sender OTP again for the number currently in the main mobile
        // field. ResendOTP handles the reply.
        txtSenderResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strResendOTPJson = sRequestClass.getNTDCustLogin("BIDRCOTP", editSenderMobile.getText().toString());
                String strResendSOAPData = basePage.soapRequestdata(strResendOTPJson, "BankIT_ResendCOTP");
                ResendOTP(strResendSOAPData,"BankIT_ResendCOTP");
            }
        });
        // Dialog 1 start

        try {
            // Send-detail sheet: amount, SMS PIN, NEFT or IMPS choice, and a summary of the chosen
            // recipient. selectRecepient fills the summary and shows the sheet.
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            customView = inflater.inflate(R.layout.bankit_send_detail_custom_view, null);

            Button btnCancel = (Button) customView.findViewById(R.id.bottomDialog_cancel);
            Button btnSend = (Button) customView.findViewById(R.id.bottomDialog_send);
            bd_amount = (EditText) customView.findViewById(R.id.send_amount);
            bd_smspin = (EditText) customView.findViewById(R.id.smsPin);
            rb_neft = (RadioButton) customView.findViewById(R.id.radioNEFT);
            rb_imps = (RadioButton) customView.findViewById(R.id.radioIMPS);
            summaryRecpName = (TextView) customView.findViewById(R.id.summary_recepient_name);
            summaryRecpAcNo = (TextView) customView.findViewById(R.id.summary_recepient_acno);

            // Checks in this order: that at least one transfer mode is enabled in the session,
            // that an amount is present, and that the PIN matches ResponseString.getSmspwd(). Only
            // when all pass does it request a charge quote. The send itself happens later, from
            // the confirmation dialog.
            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A value of 0 for both the NEFT and IMPS status keys means no mode is
                    // available. A missing key also reads as 0.
                    if (session.getInt(BankITSessionManager.PREFS_NEFT_Status_KEY, 0) == 0 && session.getInt(BankITSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                        nBasePage.showErrorDialog(BankITSend.this, "Temporary Services Not Available");
                        return;
                    }
                    String strAmount = bd_amount.getText().toString();
                    String strSmspin = bd_smspin.getText().toString();

                    // Only emptiness is checked here; the amount text is sent as typed.
                    if (strAmount.length() <= 0) {
                        nBasePage.showErrorDialog(BankITSend.this, "Kindly Enter Amount");
                        return;
                    } else if (!strSmspin.equals(ResponseString.getSmspwd())) {
                        nBasePage.showErrorDialog(BankITSend.this, "Kindly Check SMS Pin");
                        return;
                    }

                    // Mode 1 is NEFT and 2 is IMPS. NEFT is used unless the IMPS radio is checked,
                    // and GetTransactionCharge labels the confirmation text with the same mapping.
                    int intTrnMode = 1;
                    if (rb_imps.isChecked())
                        intTrnMode = 2;
                    GetTransactionCharge(strAmount, intTrnMode);
                }
            });

            // Clears the sheet and the chosen recipient, and puts IMPS back as the checked
            // default, before closing the current sheet.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
            nBasePage.showErrorDialog(BankITSend.this, getResources().getString(R.string.common_error));
        }
        // Dialog 1 end

        try {
            LayoutInflater inflaterRegistration = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Registration sheet for a sender the lookup did not find. toastdialogreg opens it
            // with the mobile number filled in.
            registrationCustomView = inflaterRegistration.inflate(R.layout.bankit_registration_custom_layout, null);

            Button btnCancel = (Button) registrationCustomView.findViewById(R.id.bottomDialog_cancel);
            Button btnRegister = (Button) registrationCustomView.findViewById(R.id.bottomDialog_register);
            bd_sendMob = (EditText) registrationCustomView.findViewById(R.id.SenderMob);
            bd_sendFName = (EditText) registrationCustomView.findViewById(R.id.SenderFName);
            bd_sendLName = (EditText) registrationCustomView.findViewById(R.id.SenderLName);
            bd_sendAddress1 = (EditText) registrationCustomView.findViewById(R.id.SenderAddr1);
            bd_sendAddress2 = (EditText) registrationCustomView.findViewById(R.id.SenderAddr2);
            bd_sendAddress3 = (EditText) registrationCustomView.findViewById(R.id.SenderAddr3);
            bd_sendPincode = (EditText) registrationCustomView.findViewById(R.id.SenderPincode);
            bd_sendCity = (EditText) registrationCustomView.findViewById(R.id.SenderCity);
            bd_sendState = (Spinner) registrationCustomView.findViewById(R.id.senderState);
            tvdob = (TextView) registrationCustomView.findViewById(R.id.dob);
            bd_otp = (EditText) registrationCustomView.findViewById(R.id.editotp);

            // The spinner lists the states read from the database in onCreate.
            SPStateAdapter stateAdapter = new SPStateAdapter(BankITSend.this, R.layout.listview_raw, stateArray);
            stateAdapter.notifyDataSetChanged();
            bd_sendState.setAdapter(stateAdapter);

            // Preselects the state whose id matches ResponseString.getStateID() and copies its
            // name into the third address field. The loop stops at the first match. If nothing
            // matches, the spinner stays on its first item and the field is left unchanged.
            int intState = ResponseString.getStateID();
            boolean blnSelected = false;
            for (int i = 0; i < stateArray.size(); i++) {
                if (stateArray.get(i).getStateID() == intState) {
                    bd_sendAddress3.setText(stateArray.get(i).getStateName());
                    bd_sendState.setSelection(i);
                    blnSelected = true;
                }
                if (blnSelected) {
                    break;
                }
            }

            // Captured once, so the date picker always opens on the day the activity was created.
            cal = Calendar.getInstance();

            tvdob.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DatePickerDialog dpd = DatePickerDialog.newInstance(BankITSend.this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                    dpd.setAutoHighlight(true);
                    // The transition-overlap setters on the fragment-based picker exist only from
                    // Lollipop onward, so they are skipped on older devices.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        dpd.setAllowEnterTransitionOverlap(true);
                        dpd.setAllowReturnTransitionOverlap(true);
                    }
                    dpd.show(getFragmentManager(), "Datepickerdialog");
                }
            });
            // Default Value Start
            bd_sendAddress1.setText(ResponseString.getFirmCity());
            // Prefill: both the first and second address lines, and the city, start as the firm
            // city from ResponseString, and the pincode starts as the firm pincode.
            bd_sendAddress2.setText(ResponseString.getFirmCity());
            bd_sendCity.setText(ResponseString.getFirmCity());
            bd_sendPincode.setText(ResponseString.getPincode());
            // The date field starts with the stored birth date. A later pick in the date picker
            // replaces this text.
            tvdob.setText(ResponseString.getBirthDate());
            //             Default Value End

            btnRegister.setOnClickListener(new View.OnClickListener() {
                // Validates the fields in order and focuses the first one that fails. The mobile
                // number must be exactly 10 characters, and the name, the three address lines,
                // pincode and city must be non-empty. Date of birth and OTP are sent without
                // checks. The spinner selection is not read; the state goes out as the text of the
                // third address field.
                @Override
                public void onClick(View view) {
                    String strSenderMob = bd_sendMob.getText().toString();
                    String strSenderFName = bd_sendFName.getText().toString();
                    String strSenderLName = bd_sendLName.getText().toString();
                    String strSenderAdd1 = bd_sendAddress1.getText().toString();
                    String strSenderAdd2 = bd_sendAddress2.getText().toString();
                    String strSenderAdd3 = bd_sendAddress3.getText().toString();
                    String strSenderPincode = bd_sendPincode.getText().toString();
                    String strSenderCity = bd_sendCity.getText().toString();
                    // The date is read from the text view, so the prefilled birth date counts even
                    // when the picker was never opened.
                    date = tvdob.getText().toString();
                    String strOTP = bd_otp.getText().toString();
                    if (strSenderMob.isEmpty()) {
                        nBasePage.showErrorDialog(BankITSend.this, "Kindly Provide Sender Mobile No.");
                        bd_sendMob.requestFocus();
                        return;
                    } else if (strSenderMob.length() != 10) {
                        nBasePage.showErrorDialog(BankITSend.this, "Kindly Provide 10 Digit Sender Mobile No.");
                        bd_sendMob.requestFocus();
                        return;
                    } else if (strSenderFName.isEmpty()) {
                        nBasePage.showErrorDialog(BankITSend.this, "Kindly Provide Sender Name");
                        bd_sendFName.requestFocus();
                        return;
                    } else if (strSenderLName.isEmpty()) {
                        nBasePage.showErrorDialog(BankITSend.this, "Kindly Provide Sender Name");
                        bd_sendLName.requestFocus();
                        return;
                    } else if (strSenderAdd1.isEmpty()) {
                        nBasePage.showErrorDialog(BankITSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress1.requestFocus();
                        return;
                    }
                    else if (strSenderAdd2.isEmpty()) {
                        nBasePage.showErrorDialog(BankITSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress2.requestFocus();
                        return;
                    }
                    else if (strSenderAdd3.isEmpty()) {
                        nBasePage.showErrorDialog(BankITSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress3.requestFocus();
                        return;
                    } else if (strSenderPincode.isEmpty()) {
                        nBasePage.showErrorDialog(BankITSend.this, "Kindly Provide Sender Pincode");
                        bd_sendPincode.requestFocus();
                        return;
                    } else if (strSenderCity.isEmpty()) {
                        nBasePage.showErrorDialog(BankITSend.this, "Kindly Provide Sender City");
                        bd_sendCity.requestFocus();
                        return;
                    }

                    // The request carries every field as text. It is wrapped for the add-customer
                    // SOAP method and posted with the progress dialog shown.
                    String strRegistrationData = sRequestClass.getBankitRegDetail("ADDC", strSenderMob, strSenderFName, strSenderLName, strSenderAdd1, strSenderAdd2, strSenderAdd3, strSenderPincode, strSenderCity, date, strOTP);
                    String strRegistrationSOAPData = basePage.soapRequestdata(strRegistrationData, "BankIT_AddCustomer");
                    String strUrl = CommonSettingGeSe.getURL() + "DMRService.asmx";
                    BasePage.showProgressDialog(BankITSend.this);
                    AndroidNetworking.post(strUrl)
                            .setContentType("application/soap+xml")
                            .addByteBody(strRegistrationSOAPData.getBytes())
                            .setTag("BankIT_AddCustomer")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String strOTPResponse) {
                                    Log.d(TAG, strOTPResponse);
                                    if (!strOTPResponse.isEmpty()) {
                                        try {
                                            JSONObject obj = new JSONObject(strOTPResponse.substring(strOTPResponse.indexOf("{"), strOTPResponse.lastIndexOf("}") + 1));
                                            Log.d(TAG, obj + "");
                                            JSONObject mainData = obj.getJSONObject("MRRESP");
                                            int stcode = mainData.getInt("STCODE");
                                            BasePage.closeProgressDialog();
                                            // On success OTPType becomes 1, so the next OTP
                                            // submission verifies this sender. The sheet closes,
                                            // and the follow-up dialog's OK looks the same number
                                            // up again.
                                            if (stcode == 0) {
                                                OTPType=1;
                                                bd_sendMob.setText("");
                                                bdRegistration.dismiss();

                                                // strSenderMob is the value read at click time and
                                                // captured by this callback. It is used because the
                                                // sheet's mobile field was just cleared.
                                                toastdialog(BankITSend.this, mainData.getString("STMSG"), R.drawable.success, strSenderMob);

                                            } else {
                                                // A non-zero code keeps the registration sheet open
                                                // with its inputs, so the user can correct a field
                                                // and try again.
                                                nBasePage.showErrorDialog(BankITSend.this, mainData.getString("STMSG"));
                                            }
                                        } catch (Exception ex) {
                                            BasePage.closeProgressDialog();
                                            nBasePage.showErrorDialog(BankITSend.this, getResources().getString(R.string.common_error));
                                            ex.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    BasePage.closeProgressDialog();
                                    if (anError.getErrorCode() != 0) {
                                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    nBasePage.showErrorDialog(BankITSend.this, getResources().getString(R.string.common_error));
                                }
                            });
                }
            });

            // Clears the text fields, resets the spinner to its first item, and sets OTPType back
            // to 0. The date and OTP fields keep their text.
            btnCancel.setOnClickListener(new View.OnClickListener() {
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
                    OTPType=0;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        // OTP dialog start
        try {
            LayoutInflater inflaterRegistration = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // OTP sheet shared by two flows: sender verification after registration (OTPType 1)
            // and confirmation of a recipient deletion (any other value).
            otpCustomView = inflaterRegistration.inflate(R.layout.bankit_db_otp_custom_layout, null);

            Button btnCancel = (Button) otpCustomView.findViewById(R.id.bottomDialog_cancel);
            // This local btnSubmit shadows the activity's LoadingButton field inside this block,
            // so the field is not changed here.
            Button btnSubmit = (Button) otpCustomView.findViewById(R.id.bottomDialog_submit);
            bd_db_sendOTP = (EditText) otpCustomView.findViewById(R.id.benOTP);
            bd_db_txtResendOTP = (TextView) otpCustomView.findViewById(R.id.resendDBOTPTxt);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bd_db_sendOTP.setText("");
                    bd_db_txtResendOTP.setEnabled(true);
                    btmOTPDialog.dismiss();
                }
            });

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String strOTP = bd_db_sendOTP.getText().toString();
                    if (strOTP.isEmpty() || strOTP.equals("")) {
                        nBasePage.showErrorDialog(BankITSend.this, "Kindly Enter OTP");
                        return;
                    }
                    BasePage.showProgressDialog(BankITSend.this);
                    String strMT5DBJson="";
                    String apiMethodName = "";
                    // For sender verification the number comes from the main mobile field. For
                    // deletion the sender number comes from the session and the recipient from
                    // deleteRecpNo.
                    if(OTPType==1) {
                        strMT5DBJson = sRequestClass.getCRegOTP("BIDVC", editSenderMobile.getText().toString(), strOTP);
                        apiMethodName="BankIT_VerifyCustomer";
                    }else {
                        strMT5DBJson = sRequestClass.getNTDDetail("BIDSDBOTP", session.getString(BankITSessionManager.PREFS_Sender_Mob_No_KEY, ""),deleteRecpNo, strOTP);
                        apiMethodName = "BankIT_SubmitDBOTP";
                    }
                    String strMT5DBSOAPData = basePage.soapRequestdata(strMT5DBJson, apiMethodName);
                    String strUrl = CommonSettingGeSe.getURL() + "DMRService.asmx";
                    AndroidNetworking.post(strUrl)
                            .setContentType("application/soap+xml")
                            .addByteBody(strMT5DBSOAPData.getBytes())
                            .setTag(apiMethodName)
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String Response) {
                                    Log.d(TAG, Response);
                                    if (!Response.isEmpty()) {
                                        try {
                                            BasePage.closeProgressDialog();
                                            JSONObject obj = new JSONObject(Response.substring(Response.indexOf("{"), Response.lastIndexOf("}") + 1));
                                            Log.d(TAG, obj + "");
                                            JSONObject mainData = obj.getJSONObject("MRRESP");
                                            int stcode = mainData.getInt("STCODE");
                                            if (stcode == 0) {
                                                // Success closes the sheet for both flows. On
                                                // failure the sheet stays open with the typed OTP.
                                                btmOTPDialog.dismiss();

                                                if(OTPType==1) {
                                                    nBasePage.showSuccessDialog(BankITSend.this, mainData.getString("STMSG"));
                                                    CustomerLogin(editSenderMobile.getText().toString());
                                                }else {
                                                    // For a deletion, STMSG carries the recipients that
                                                    // remain. It may be an array, which adds every
                                                    // entry, or a single object, which adds one entry
                                                    // only if it has RNO. Any other type leaves the list
                                                    // empty.
                                                    RecpArrayList.clear();
                                                    Object stmsg = mainData.get("STMSG");
                                                    if (stmsg instanceof JSONArray) {
                                                        JSONArray recpArray = mainData.getJSONArray("STMSG");
                                                        for (int i = 0; i < recpArray.length(); i++) {
                                                            JSONObject insideObject = recpArray.getJSONObject(i);
                                                            BankITRecepientDetailGeSe recepientDetail = new BankITRecepientDetailGeSe();
                                                            recepientDetail.setRecepientNo(insideObject.getString("RNO"));
                                                            recepientDetail.setRecepientId(insideObject.getString("RID"));
                                                            recepientDetail.setRecepientName(insideObject.getString("RNM"));
                                                            recepientDetail.setRecepientMob(insideObject.getString("RMNO"));
                                                            recepientDetail.setRecepientBank(insideObject.getString("RBNM"));
                                                            recepientDetail.setRecepientIFSC(insideObject.getString("RIFSC"));
                                                            recepientDetail.setRecepientAcNo(insideObject.getString("RACNO"));
                                                            recepientDetail.setAPIStatus(insideObject.getInt("ASTATUS"));
                                                            RecpArrayList.add(recepientDetail);
                                                        }
                                                    } else if (stmsg instanceof JSONObject) {
                                                        JSONObject insideObject = mainData.getJSONObject("STMSG");

                                                        if(insideObject.has("RNO")) {
                                                            BankITRecepientDetailGeSe recepientDetail = new BankITRecepientDetailGeSe();
                                                            recepientDetail.setRecepientNo(insideObject.getString("RNO"));
                                                            recepientDetail.setRecepientId(insideObject.getString("RID"));
                                                            recepientDetail.setRecepientName(insideObject.getString("RNM"));
                                                            recepientDetail.setRecepientMob(insideObject.getString("RMNO"));
                                                            recepientDetail.setRecepientBank(insideObject.getString("RBNM"));
                                                            recepientDetail.setRecepientIFSC(insideObject.getString("RIFSC"));
                                                            recepientDetail.setRecepientAcNo(insideObject.getString("RACNO"));
                                                            recepientDetail.setAPIStatus(insideObject.getInt("ASTATUS"));
                                                            RecpArrayList.add(recepientDetail);
                                                        }
                                                    }
                                                    bd_db_sendOTP.setText("");
                                                    nBasePage.showSuccessDialog(BankITSend.this, "Beneficiary Deleted Successfully");
                                                    // An empty result shows the "no recipients" text and
                                                    // hides the list. Otherwise the adapter's items are
                                                    // swapped for the rebuilt list and redrawn.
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
                                                nBasePage.showErrorDialog(BankITSend.this, mainData.getString("STMSG"));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            nBasePage.showErrorDialog(BankITSend.this, getResources().getString(R.string.common_error));
                                            BasePage.closeProgressDialog();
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
                                    nBasePage.showErrorDialog(BankITSend.this, getResources().getString(R.string.common_error));
                                }
                            });
                }
            });

            // Resends the OTP for whichever flow OTPType selects, using the same sender and
            // recipient sources as the submit handler above.
            bd_db_txtResendOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BasePage.showProgressDialog(BankITSend.this);
                    String strOTPRequest = "";
                    String strResendSOAPData = "";
                    String apiMethodName="";
                    if(OTPType==1) {
                        strOTPRequest = sRequestClass.getNTDCustLogin("BIDRCOTP", editSenderMobile.getText().toString());
                        apiMethodName = "BankIT_ResendCOTP";
                    }else{
                        strOTPRequest = sRequestClass.getNTDBenDelete("BIDRDBOTP", session.getString(BankITSessionManager.PREFS_Sender_Mob_No_KEY,""), deleteRecpNo);
                        apiMethodName = "BankIT_ResendDBOTP";
                    }
                    strResendSOAPData = basePage.soapRequestdata(strOTPRequest,apiMethodName);
                    ResendOTP(strResendSOAPData,apiMethodName);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(BankITSend.this, getResources().getString(R.string.common_error));
        }

        // OTP dialog end
    }

    /**
     * Posts an already-built resend envelope under the given SOAP method name. It is shared by the
     * main-screen resend link, the OTP sheet's resend link, and the automatic resend in
     * CustomerLogin. After every parsed reply, whatever STCODE says, it sets the main OTP field
     * and toasts STMSG.
     */
    private void ResendOTP(String strResendSOAPData, String apiName) {

        try {
            String strUrl = CommonSettingGeSe.getURL() + "DMRService.asmx";
            AndroidNetworking.post(strUrl)
                    .setContentType("application/soap+xml")
                    .addByteBody(strResendSOAPData.getBytes())
                    .setTag(apiName)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String strOTPResponse) {
                            Log.d(TAG, strOTPResponse);
                            if (!strOTPResponse.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();
                                    JSONObject obj = new JSONObject(strOTPResponse.substring(strOTPResponse.indexOf("{"), strOTPResponse.lastIndexOf("}") + 1));
                                    Log.d(TAG, obj + "");
                                    JSONObject mainData = obj.getJSONObject("MRRESP");
                                    int stcode = mainData.getInt("STCODE");
                                    if (stcode == 0) {
                                        // The OTP sheet's resend link stays null when that sheet
                                        // failed to inflate, so it is checked before use. A
                                        // success disables it until the sheet's cancel button
                                        // enables it again.
                                        if (bd_db_txtResendOTP != null) {
                                            bd_db_txtResendOTP.setEnabled(false);
                                        }
                                        txtSenderResendOTP.setEnabled(true);
                                    }
                                    // If the reply has an OTP value it is written into the main
                                    // OTP field. If not, that field is cleared.
                                    editSenderOTP.setText(mainData.has("OTP") ? mainData.getString("OTP") : "");
                                    Toast.makeText(BankITSend.this, mainData.getString("STMSG"), Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(BankITSend.this, getResources().getString(R.string.common_error));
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
                            nBasePage.showErrorDialog(BankITSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(BankITSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Looks the sender up and branches on STCODE. 0 loads the sender and recipients and switches
     * to the detail layout. 2 offers registration. 3 shows the OTP field and requests an OTP. Any
     * other code returns to the input layout. Recipients are appended to RecpArrayList; the list
     * is not cleared here.
     */
    private void CustomerLogin(final String strSenderMob) {
        String strJson = sRequestClass.getNTDCustLogin("BIDFC", strSenderMob);
        String strSOAPData = basePage.soapRequestdata(strJson, "BankIT_FetchCustomer");
        String strUrl = CommonSettingGeSe.getURL() + "DMRService.asmx";
        AndroidNetworking.post(strUrl)
                .setContentType("application/soap+xml")
                .addByteBody(strSOAPData.getBytes())
                .setTag("BankIT_FetchCustomer")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String strResponse) {
                        if (!strResponse.isEmpty()) {
                            try {
                                JSONObject obj = new JSONObject(strResponse.substring(strResponse.indexOf("{"), strResponse.lastIndexOf("}") + 1));
                                Log.d(TAG, obj + "");
                                JSONObject mainData = obj.getJSONObject("MRRESP");
                                int stcode = mainData.getInt("STCODE");
                                if (stcode == 0) {
                                    btnSubmit.loadingSuccessful();
                                    btnSubmit.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            btnSubmit.reset();
                                        }
                                    }, 2000);
                                    // Stage 1 means a sender is loaded.
                                    stage = 1;
                                    // Hides the soft keyboard from whichever view has focus,
                                    // because the input layout is about to be hidden. If no view
                                    // has focus there is nothing to hide.
                                    View view = BankITSend.this.getCurrentFocus();
                                    if (view != null) {
                                        InputMethodManager imm = (InputMethodManager) BankITSend.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }
                                    JSONObject insideObject = mainData.getJSONObject("STMSG");

                                    // Stores the sender's details in the session. The IMPS and
                                    // NEFT integers stored here are what the send button and
                                    // selectRecepient later read back as availability flags.
                                    session.setSenderDetail(insideObject.getInt("CNO"),
                                            insideObject.getString("CMNO"),
                                            insideObject.getString("CNM"),
                                            insideObject.getString("LIMIT"),
                                            insideObject.getString("RVC"),
                                            insideObject.getInt("IMPS"),
                                            insideObject.getInt("NEFT"),
                                            0);

                                    txtSenderName.setText(insideObject.getString("CNM"));
                                    txtSenderMob.setText(insideObject.getString("CMNO"));
                                    txtSenderLimit.setText(insideObject.getString("LIMIT"));

                                    // RECP may be an array with one entry per recipient or a
                                    // single object. When RECP is absent, the list and its
                                    // visibility are left as they were.
                                    if (insideObject.has("RECP")) {
                                        Object recp = insideObject.get("RECP");
                                        if (recp instanceof JSONArray) {
                                            JSONArray recpArray = insideObject.getJSONArray("RECP");
                                            for (int i = 0; i < recpArray.length(); i++) {
                                                JSONObject insideObject2 = recpArray.getJSONObject(i);
                                                BankITRecepientDetailGeSe recepientDetail = new BankITRecepientDetailGeSe();
                                                recepientDetail.setRecepientNo(insideObject2.getString("RNO"));
                                                recepientDetail.setRecepientId(insideObject2.getString("RID"));
                                                recepientDetail.setRecepientName(insideObject2.getString("RNM"));
                                                recepientDetail.setRecepientBank(insideObject2.getString("RBNM"));
                                                recepientDetail.setRecepientIFSC(insideObject2.getString("RIFSC"));
                                                recepientDetail.setRecepientAcNo(insideObject2.getString("RACNO"));
                                                recepientDetail.setAPIStatus(insideObject2.getInt("ASTATUS"));
                                                RecpArrayList.add(recepientDetail);
                                            }
                                        } else if (recp instanceof JSONObject) {
                                            JSONObject insideObject2 = insideObject.getJSONObject("RECP");
                                            BankITRecepientDetailGeSe recepientDetail = new BankITRecepientDetailGeSe();
                                            recepientDetail.setRecepientNo(insideObject2.getString("RNO"));
                                            recepientDetail.setRecepientId(insideObject2.getString("RID"));
                                            recepientDetail.setRecepientName(insideObject2.getString("RNM"));
                                            recepientDetail.setRecepientBank(insideObject2.getString("RBNM"));
                                            recepientDetail.setRecepientIFSC(insideObject2.getString("RIFSC"));
                                            recepientDetail.setRecepientAcNo(insideObject2.getString("RACNO"));
                                            recepientDetail.setAPIStatus(insideObject2.getInt("ASTATUS"));
                                            RecpArrayList.add(recepientDetail);
                                        }

                                        // initView builds a new adapter over the list each time a
                                        // non-empty list arrives, so the RecyclerView shows the
                                        // current contents.
                                        if (RecpArrayList != null && RecpArrayList.size() > 0) {
                                            txtNoRecp.setVisibility(View.GONE);
                                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                                            initView();
                                        } else {
                                            txtNoRecp.setVisibility(View.VISIBLE);
                                            swipeRefreshLayout.setVisibility(View.GONE);
                                        }
                                    }
                                    // Lets the add-recipient action appear. invalidateOptionsMenu
                                    // makes the framework call onCreateOptionsMenu again with the
                                    // flag now false.
                                    isHideMenu = false;
                                    BankITSend.this.invalidateOptionsMenu();
                                    senderInputLayout.setVisibility(View.GONE);
                                    senderDetailLayout.setVisibility(View.VISIBLE);
                                } else if (stcode == 2) {
                                    btnSubmit.loadingFailed();
                                    toastdialogreg(BankITSend.this, mainData.getString("STMSG"), R.drawable.error, strSenderMob);
                                } else if (stcode == 3) {
                                    editSenderOTP.setVisibility(View.VISIBLE);
                                    txtSenderResendOTP.setVisibility(View.VISIBLE);
                                    stage = 2;
                                    nBasePage.showErrorDialog(BankITSend.this, mainData.getString("STMSG"));
                                    String jsonString = sRequestClass.getNTDCustLogin("BIDRCOTP", editSenderMobile.getText().toString());
                                    String strResendSOAPData = basePage.soapRequestdata(jsonString, "BankIT_ResendCOTP");
                                    ResendOTP(strResendSOAPData,"BankIT_ResendCOTP");
                                    btnSubmit.loadingFailed();
                                } else {
                                    btnSubmit.loadingFailed();
                                    nBasePage.showErrorDialog(BankITSend.this, mainData.getString("STMSG"));
                                    senderInputLayout.setVisibility(View.VISIBLE);
                                    senderDetailLayout.setVisibility(View.GONE);
                                }
                            } catch (Exception ex) {
                                btnSubmit.loadingFailed();
                                ex.printStackTrace();
                                nBasePage.showErrorDialog(BankITSend.this, getResources().getString(R.string.common_error));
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
                        nBasePage.showErrorDialog(BankITSend.this, getResources().getString(R.string.common_error));
                        stage = 0;
                    }
                });
    }

    /**
     * Asks the server for the charge on the amount and mode for the selected recipient. On success
     * it shows a confirmation whose OK runs FinalNTDMTSend with the same amount and mode. If
     * selectedRecp is null, the dereference throws and the outer catch only closes the progress
     * dialog.
     */
    private void GetTransactionCharge(String strAmount, int intTrnMode) {

        try {
            BasePage.showProgressDialog(BankITSend.this);
            // The three trailing location arguments are empty for a quote. The final transaction
            // fills them from ResponseString.
            String strJson = sRequestClass.getNTDTrnCharge("BIDTC", strAmount, intTrnMode, session.getString(BankITSessionManager.PREFS_Sender_Mob_No_KEY, ""), selectedRecp.getRecepientNo(), "", "", "");
            String strSOAPData = basePage.soapRequestdata(strJson, "BankIT_GetTransactionCharge");
            String strUrl = CommonSettingGeSe.getURL() + "DMRService.asmx";
            AndroidNetworking.post(strUrl)
                    .setContentType("application/soap+xml")
                    .addByteBody(strSOAPData.getBytes())
                    .setTag("BankIT_GetTransactionCharge")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String strChargeResponse) {
                            if (!strChargeResponse.isEmpty()) {
                                try {
                                    JSONObject obj = new JSONObject(strChargeResponse.substring(strChargeResponse.indexOf("{"), strChargeResponse.lastIndexOf("}") + 1));
                                    Log.d(TAG, obj + "");
                                    JSONObject mainData = obj.getJSONObject("MRRESP");
                                    int stcode = mainData.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    if (stcode == 0) {
                                        // Maps mode 2 to "IMPS" and any other value to "NEFT",
                                        // matching the choice made from the radio buttons.
                                        String mode = "NEFT";
                                        if (intTrnMode == 2) {
                                            mode = "IMPS";
                                        }
                                        // Keeps the quoted charge for display. The send sheet
                                        // stays open under the confirmation dialog, so a cancel
                                        // returns the user to their entries.
                                        TrnCharge = mainData.getString("STMSG");
                                        String strConformationMessage = "Recpient Name : " + selectedRecp.getRecepientName() + "\nBank Name : " + selectedRecp.getRecepientBank() + "\nA/c no : " + selectedRecp.getRecepientAcNo() + "\nAmount : " + strAmount + "\nTrnMode : " + mode + "\nCharge : " + TrnCharge;
                                        toastdialoginfo(BankITSend.this, strConformationMessage, R.drawable.confirmation, strAmount, intTrnMode);
                                    } else {
                                        nBasePage.showErrorDialog(BankITSend.this, mainData.getString("STMSG"));
                                        TrnCharge = "";
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(BankITSend.this, getResources().getString(R.string.common_error));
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
                            nBasePage.showErrorDialog(BankITSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception ex) {
            BasePage.closeProgressDialog();
            ex.printStackTrace();
        }
    }

    /**
     * Sets up the recipient list: picks a layout manager from the screen width, attaches a new
     * adapter with RecpArrayList, and sets a refresh listener. The listener only changes the
     * adapter's colour; it does not reload data.
     */
    private void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view_recycler_view);

        // column count depends on screen width
        if (getScreenWidthDp() >= 1200) {
            // Widths are in dp from getScreenWidthDp. For example, 1280 dp gives 3 columns, 900 dp
            // gives 2, and a 411 dp phone gets a single-column linear list.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        } else if (getScreenWidthDp() >= 800) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }

        adapter = new BankITRecyclerViewAdapter(this);

        recyclerView.setAdapter(adapter);

        adapter.setItems(RecpArrayList);

        //Adding footer
        adapter.addFooter();

        //Removing footer
        adapter.removeFooter();

        // Looks up the same view that onCreate stored in this field.
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_recycler_view);

        swipeRefreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a two-second delay, the colour counter advances and the spinner stops.
                // Because values above 4 reset to 0 before the pre-increment, the colours run 1,
                // 2, 3, 4, 5, 1.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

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
     * Sends the confirmed transfer. When the session's location flag is 1, it refuses to send if
     * any of longitude, latitude or accuracy is empty. On success it updates the cached balance,
     * commission and outstanding values, shows the new sender limit, resets the send sheet and
     * refreshes the home UI.
     */
    private void FinalNTDMTSend(String strAmount, int intTrnMode) {

        try {
            // Only a value of exactly 1 enables the location check. Any other value, including a
            // missing key read as 0, skips it.
            if(session.getInt(BankITSessionManager.PREFS_LOCATION_Enable_KEY, 0)==1)
            {
                if(ResponseString.getLongitude().isEmpty() || ResponseString.getLatitude().isEmpty() || ResponseString.getAccuracy().isEmpty()) {
                    nBasePage.showErrorDialog(BankITSend.this,"Location detail not found");
                    return;
                }
            }
            BasePage.showProgressDialog(BankITSend.this);
            String strNTDJson = sRequestClass.getNTDTrnCharge("BIDTR", strAmount, intTrnMode, session.getString(BankITSessionManager.PREFS_Sender_Mob_No_KEY, ""), selectedRecp.getRecepientNo(), ResponseString.getLongitude(), ResponseString.getLatitude(), ResponseString.getAccuracy());
            String strNTDSOAPData = basePage.soapRequestdata(strNTDJson, "BankIT_TransactionRequest");
            String strUrl = CommonSettingGeSe.getURL() + "DMRService.asmx";

            // This request gets its own OkHttpClient with three-minute connect, read and write
            // timeouts instead of the library's shared client. The other calls in this class keep
            // the default.
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(3, TimeUnit.MINUTES)
                    .readTimeout(3, TimeUnit.MINUTES)
                    .writeTimeout(3, TimeUnit.MINUTES)
                    .build();

            AndroidNetworking.post(strUrl)
                    .setContentType("application/soap+xml")
                    .addByteBody(strNTDSOAPData.getBytes())
                    .setTag("BankIT_TransactionRequest")
                    .setPriority(Priority.HIGH)
                    .setOkHttpClient(client)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String strNTDResponse) {
                            if (!strNTDResponse.isEmpty()) {
                                try {
                                    JSONObject obj = new JSONObject(strNTDResponse.substring(strNTDResponse.indexOf("{"), strNTDResponse.lastIndexOf("}") + 1));
                                    Log.d(TAG, obj + "");
                                    JSONObject mainData = obj.getJSONObject("MRRESP");
                                    int stcode = mainData.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    // Only a code of 0 closes the send sheet. Any other code
                                    // leaves it open with the amount and PIN, and shows the server
                                    // message.
                                    if (stcode == 0) {
                                        bottomDialog.dismiss();
                                        nBasePage.showSuccessDialog(BankITSend.this, mainData.getString("STMSG"));
                                        // Update Balance
                                        ResponseString.setBal(mainData.getString("BALANCE"));
                                        ResponseString.setCommision(mainData.getString("DISCOUNT"));
                                        ResponseString.setOutstanding(mainData.getString("OS"));
                                        txtSenderLimit.setText(mainData.getString("LIMIT"));

                                        // Clear Data
                                        summaryRecpName.setText("");
                                        summaryRecpAcNo.setText("");
                                        rb_imps.setChecked(true);
                                        bd_amount.setText("");
                                        bd_smspin.setText("");
                                        // Lets the home screen show the balance values that were
                                        // just written to ResponseString.
                                        BasePage.updateHomeUI(BankITSend.this);
                                    } else {
                                        nBasePage.showErrorDialog(BankITSend.this, mainData.getString("STMSG"));
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(BankITSend.this, getResources().getString(R.string.common_error));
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
                            nBasePage.showErrorDialog(BankITSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(BankITSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Inflates the recipient menu. While no sender is loaded, every item is hidden, but true is
     * still returned so the menu exists for later invalidation.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bankit_add_menu, menu);

        if (isHideMenu) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
        }
        return true;
    }

    /**
     * Only the add-beneficiary item starts an activity, which is opened for a result under
     * Constants.add_recepient_code. The method returns true for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_add_beneficiary) {
            startActivityForResult(new Intent(BankITSend.this, BankITAddRecipient.class), Constants.add_recepient_code);
        }

        return true;
    }

    /**
     * When adding a recipient succeeded, the list is cleared and the sender is fetched again with
     * the current mobile number. CustomerLogin appends, so clearing first prevents duplicate
     * entries.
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
     * The picker reports a range, but only the start date is used. monthOfYear is zero-based, so
     * year 1990, month 0, day 5 becomes "5/1/1990", with no zero padding.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        birthDay = dayOfMonth;
        birthMonth = monthOfYear + 1;
        birthYear = year;
        date=birthDay+"/"+birthMonth+"/"+birthYear;

        tvdob.setText(date);
    }

    /**
     * Prepares the send sheet for the recipient at position. If the session marks both modes as
     * off, it unchecks both radios, shows an error and returns without changing selectedRecp.
     * Otherwise it hides the disabled mode, checks IMPS when both are on or only IMPS is on,
     * checks NEFT when only NEFT is on, and shows a new non-cancelable sheet around the shared
     * view.
     */
    @Override
    public void selectRecepient(int position) {
        if (session.getInt(BankITSessionManager.PREFS_NEFT_Status_KEY, 0) == 0 && session.getInt(BankITSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
            rb_imps.setChecked(false);
            rb_neft.setChecked(false);
            nBasePage.showErrorDialog(BankITSend.this, "Temporary Services Not Available");
            return;
        } else {
            if (session.getInt(BankITSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                rb_imps.setVisibility(View.GONE);
            } else {
                rb_imps.setVisibility(View.VISIBLE);
            }

            if (session.getInt(BankITSessionManager.PREFS_NEFT_Status_KEY, 0) == 0) {
                rb_neft.setVisibility(View.GONE);
            } else {
                rb_neft.setVisibility(View.VISIBLE);
            }

            if (session.getInt(BankITSessionManager.PREFS_NEFT_Status_KEY, 0) == 0) {
                rb_imps.setChecked(true);
            } else if (session.getInt(BankITSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                rb_neft.setChecked(true);

            } else {
                rb_imps.setChecked(true);
            }
        }

        // position must index RecpArrayList in the same order the adapter shows it, because the
        // recipient is taken from this list rather than from the adapter.
        selectedRecp = RecpArrayList.get(position);
        summaryRecpName.setText(selectedRecp.getRecepientName() + " - " + selectedRecp.getRecepientMob());
        summaryRecpAcNo.setText(selectedRecp.getRecepientBank() + " - " + selectedRecp.getRecepientAcNo());

        bottomDialog = new BottomDialog.Builder(BankITSend.this)
                .setTitle(getResources().getString(R.string.ntd_send_money))
                .setIcon(CommonSettingGeSe.getAppIcon())
                .setCancelable(false)
                .setCustomView(customView)
                .build();

        bottomDialog.show();
    }

    /**
     * Called with the recipient list after a recipient is added. It replaces the list's contents
     * and the adapter's items, or shows the empty state when the given list is null or empty. The
     * success message is shown in both cases.
     */
    @Override
    public void verifyRecepient(ArrayList<BankITRecepientDetailGeSe> recpDetailArray) {
        nBasePage.showSuccessDialog(BankITSend.this, "Beneficiary Added Successfully");

        if (recpDetailArray != null && recpDetailArray.size() > 0) {
            RecpArrayList.clear();
            RecpArrayList.addAll(recpDetailArray);
            adapter.removeItems();
            adapter.setItems(RecpArrayList);
        } else {
            txtNoRecp.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A deletion either needs an OTP or is already done. With otpRequired equal to 1, it records
     * the recipient, sets OTPType to 2, prefills any OTP supplied, and opens the OTP sheet.
     * Otherwise the given list replaces the current one at once. Any exception is caught and
     * produces no message.
     */
    @Override
    public void deleteRecepient(String strRecepientNo, int otpRequired, String otp, ArrayList<BankITRecepientDetailGeSe> recpDetailArray) {
        try {
            deleteRecpNo = strRecepientNo;
            if (otpRequired == 1) {
                OTPType=2;
                bd_db_sendOTP.setText(otp);
                btmOTPDialog = new BottomDialog.Builder(BankITSend.this)
                        .setTitle("Delete Beneficiary OTP")
                        .setIcon(CommonSettingGeSe.getAppIcon())
                        .setCancelable(false)
                        .setCustomView(otpCustomView)
                        .build();

                btmOTPDialog.show();
            } else {
                OTPType=0;
                nBasePage.showSuccessDialog(BankITSend.this, "Beneficiary Deleted Successfully");
                if (recpDetailArray != null && recpDetailArray.size() > 0) {
                    RecpArrayList.clear();
                    RecpArrayList.addAll(recpDetailArray);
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
     * Converts pixel width to dp and truncates. For example, 1080 px at density 2.625 gives 411.4,
     * which becomes 411.
     */
    int getScreenWidthDp() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return (int) (dm.widthPixels / dm.density);
    }

    /**
     * Non-cancelable prompt shown when the lookup says the sender is not registered. OK fills the
     * registration sheet's mobile field and opens that sheet in a new BottomDialog. Cancel only
     * closes the prompt.
     */
    public void toastdialogreg(Context context, String errmsg, int icon, String strSenderMob) {

        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_sucess_dialog);
            // The transparent window background lets the layout draw its own shape without the
            // default dialog frame.
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView txtmsg = (TextView) dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
            Button btnok = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            Button btncancel = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);

            ImageView img_errpr = (ImageView) dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);
            img_errpr.setBackgroundResource(icon);
            txtmsg.setText(errmsg);

            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_main_submenu.dismiss();
                    bd_sendMob.setText(strSenderMob);
                    bdRegistration = new BottomDialog.Builder(BankITSend.this)
                            .setTitle(getResources().getString(R.string.ntd_registration))
                            .setIcon(CommonSettingGeSe.getAppIcon())
                            .setCancelable(false)
                            .setCustomView(registrationCustomView)
                            .build();

                    bdRegistration.show();
                }
            });

            btncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
     * Shown after a successful registration. OK puts the number in the main mobile field, restarts
     * the submit button's loading animation, and runs CustomerLogin, which ends the animation
     * itself.
     */
    public void toastdialog(Context context, String errmsg, int icon, String sendMobile) {

        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_sucess_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView txtmsg = (TextView) dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
            Button btnok = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            Button btncancel = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);

            ImageView img_errpr = (ImageView) dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);
            img_errpr.setBackgroundResource(icon);
            txtmsg.setText(errmsg);

            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_main_submenu.dismiss();
                    btnSubmit.startLoading();

                    editSenderMobile.setText(sendMobile);
                    CustomerLogin(sendMobile);

                }
            });

            btncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
     * Confirmation dialog built from the quote text. OK runs FinalNTDMTSend with the quoted amount
     * and mode. Cancel sends nothing and leaves the send sheet and its inputs as they were.
     */
    public void toastdialoginfo(Context context, String errmsg, int icon, String strAmount, int intTrnMode) {

        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_sucessmsg_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView txtmsg = (TextView) dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
            Button btnok = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            Button btncancel = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);

            ImageView img_errpr = (ImageView) dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);
            img_errpr.setBackgroundResource(icon);
            txtmsg.setText(errmsg);

            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_main_submenu.dismiss();
                    FinalNTDMTSend(strAmount, intTrnMode);

                }
            });

            btncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
