/*
 * Runs a money-send screen in an Android activity. The user enters a sender mobile number and the
 * screen logs that sender in against a SOAP web service. Depending on the returned status code, it
 * then shows the sender's details and recipient list, offers registration, or asks for an OTP.
 * Three bottom-sheet views are inflated once in onCreate and reused: a send form, a sender
 * registration form, and one shared OTP form whose meaning is chosen by OTPType. Picking a
 * recipient from the list calls selectRecepient, which opens the send form; submitting it fetches
 * a charge and shows a confirmation dialog, and only that dialog's OK button calls FinalNTDMTSend.
 * Fields such as stage, OTPType, selectedRecp, deleteRecpNo and RecpArrayList carry state between
 * these asynchronous callbacks, so their current values decide what each button does.
 */
package com.solritra.nppmoneytransfer;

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
import android.view.MenuInflater;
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
import com.solritra.nppmoneytransfer.Beans.NPPRecepientDetailGeSe;
import com.solritra.nppmoneytransfer.Interface.onSendListener;
import com.solritra.nppmoneytransfer.adapter.NPPRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives recipient selection, verification and deletion events through the onSendListener
 * overrides. The recipient adapter is built with this activity as its constructor argument. It
 * extends LocationPermissionActivity, and its transaction request carries the longitude, latitude
 * and accuracy strings held here.
 */
public class NPPMTSend extends LocationPermissionActivity implements onSendListener {
    /*Find View by Id variable*/
    private LoadingButton btnSubmit;
    /**
     * Registration inputs live in registrationCustomView, while bd_amount and bd_smspin live in
     * the send-form view. All are bound inside onCreate's try blocks, so a failed inflation leaves
     * that group null.
     */
    private EditText bd_sendMob, bd_sendFName, bd_sendLName, bd_sendAddress1, bd_sendAddress2, bd_sendAddress3,
            bd_sendPincode, bd_sendCity, bd_smspin, bd_amount;
    private Spinner bd_sendState;
    /**
     * summaryRecpName and summaryRecpAcNo belong to the send-form view. The other text views are
     * in the activity's own layout.
     */
    private TextView txtSenderName, txtSenderMob, txtSenderLimit, txtNoRecp, summaryRecpName, summaryRecpAcNo, txtSenderResendOTP;
    private LinearLayout senderInputLayout, senderDetailLayout;
    /**
     * States read from the local state table. Spinner positions map one-to-one onto these indexes,
     * and the registration submit relies on that mapping to turn the selected position into a
     * state name.
     */
    private ArrayList<StateData> stateArray;
    /**
     * Main sender-mobile input. Later callbacks (OTP verify, resend, activity result) read its
     * text again instead of keeping a copy, so editing it after login changes what those requests
     * send.
     */
    private EditText editSenderMobile,editSenderOTP;

    /*Bottom Dialog variable*/
    private BottomDialog bottomDialog,bdRegistration,btmOTPDialog;
    /**
     * Inflated once in onCreate with no parent, then handed to each new BottomDialog as its custom
     * view. Their inputs therefore keep their text between showings unless a handler clears them.
     */
    private View customView, registrationCustomView,otpCustomView;
    /**
     * OTP input inside the shared OTP view. deleteRecepient can prefill it with a server-supplied
     * value.
     */
    private EditText bd_db_sendOTP;
    /**
     * Resend link inside the OTP view. A successful resend disables it, and only the OTP dialog's
     * cancel button enables it again.
     */
    private TextView bd_db_txtResendOTP;

    /*Recyclerview variable*/
    private NPPRecyclerViewAdapter adapter;
    /**
     * Bound in onCreate and bound again in initView. The no-recipient branches toggle its
     * visibility against txtNoRecp.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /*Other variable*/
    private BasePage basePage;
    private NPPBasePage nBasePage;
    /**
     * Submit-button state: 0 means no sender is logged in, so submit starts a login. A successful
     * login sets 1. Login status 3 sets 2, where submit verifies the OTP typed under the mobile
     * field. A login error or parse failure resets it to 0.
     */
    private int stage = 0;
    private String TAG = NPPMTSend.class.getSimpleName();
    /**
     * Session store for the sender's details. The send checks later read the IMPS, NEFT, location
     * and sender-mobile values from it.
     */
    private NPPSessionManager session;
    /**
     * Backing list shared with the adapter through setItems. Handlers clear and refill it in place
     * rather than replacing the reference.
     */
    private ArrayList<NPPRecepientDetailGeSe> RecpArrayList;
    /**
     * Set by selectRecepient and read by GetTransactionCharge and FinalNTDMTSend. The send form's
     * cancel sets it back to null.
     */
    private NPPRecepientDetailGeSe selectedRecp;
    /**
     * Charge text from the last successful charge request, shown in the confirmation message. A
     * charge error clears it.
     */
    private String TrnCharge = "";
    /**
     * Colour counter for the swipe-refresh handler, which keeps the value passed to the adapter
     * between 1 and 5.
     */
    private int color = 0;
    /**
     * While true, onCreateOptionsMenu hides every menu item. A successful login sets it false and
     * calls invalidateOptionsMenu so the menu is rebuilt visible.
     */
    private boolean isHideMenu = true;
    /**
     * A checked rb_imps gives transaction type 1 (shown as IMPS). Otherwise the type is 2 (shown
     * as NEFT).
     */
    private RadioButton rb_neft, rb_imps;
    /**
     * Recipient number from the last deleteRecepient call. The OTP submit and resend requests for
     * a deletion send it.
     */
    private String deleteRecpNo;
    /**
     * Selects what the shared OTP sheet does: 1 verifies a newly enrolled customer, 2 confirms a
     * recipient deletion, 0 means none. Submit and resend test only for 1, so 0 and 2 both take
     * the deletion path.
     */
    private int OTPType = 0;
    int CAPTURE_REQ_CODE=100;
    /**
     * Location strings start empty and are sent with the transaction request. When the session's
     * location flag is 1, FinalNTDMTSend refuses to send while all three are still empty.
     */
    private String longitude = "";
    private String latitude = "";
    private String accuracy = "";

    private static int birthDay, birthMonth, birthYear;
    private Calendar cal;

    /**
     * Binds the main layout, loads states from the database and wires the submit and main resend
     * controls. It then inflates the send, registration and OTP sheets with their button handlers.
     * No request goes out until the user acts. Each sheet sits in its own try block, so one
     * failure leaves the other sheets wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npp_mt_sendmoney);

        btnSubmit = (LoadingButton) findViewById(R.id.btnSubmit);
        editSenderMobile = (EditText) findViewById(R.id.senderMob);
        senderInputLayout = (LinearLayout) findViewById(R.id.senderInputLayout);
        senderDetailLayout = (LinearLayout) findViewById(R.id.senderDetailLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_recycler_view);
        txtSenderName = (TextView) findViewById(R.id.sender_name);
        txtSenderMob = (TextView) findViewById(R.id.sender_mobile);
        txtSenderLimit = (TextView) findViewById(R.id.sender_limit);
        txtNoRecp = (TextView) findViewById(R.id.nofound);
        editSenderOTP = (EditText) findViewById(R.id.senderOTP);
        txtSenderResendOTP = (TextView) findViewById(R.id.resendOTPTxt);

        // basePage supplies the state list and the static SOAP, progress-dialog and home-update
        // helpers. nBasePage shows the success and error dialogs.
        basePage = new BasePage();
        session = new NPPSessionManager(NPPMTSend.this);
        RecpArrayList = new ArrayList<>();
        nBasePage = new NPPBasePage();
        stateArray = new ArrayList<StateData>();
        // Replaces the empty list from the line above with the rows read from
        // DatabaseHelper.sqtable_StateInfo. The registration spinner built later uses this list.
        stateArray = basePage.GetStateList(NPPMTSend.this, DatabaseHelper.sqtable_StateInfo);

        // What the main submit does depends on stage: at 0 it logs the sender in, and at 2 it
        // verifies the customer OTP.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String senderMobileNo = editSenderMobile.getText().toString();
                // An empty mobile shows an error and never starts the loading animation, so the
                // button stays usable.
                if (!senderMobileNo.isEmpty() && !senderMobileNo.equals("")) {
                    // Loading starts before any request. The response handlers end it with
                    // loadingSuccessful or loadingFailed.
                    btnSubmit.startLoading();
                    if (stage == 0) {
                        CustomerLogin(senderMobileNo);
                    } else if (stage == 2) {
                        String senderOTP = editSenderOTP.getText().toString();
                        // An empty OTP shows an error and marks the button failed. It returns
                        // without sending a request, so stage stays 2.
                        if (senderOTP.length() == 0) {
                            nBasePage.showErrorDialog(NPPMTSend.this, "Kindly Provide OTP");
                            btnSubmit.loadingFailed();
                            return;
                        } else {
                            // Builds the verify payload from the mobile and OTP as typed at this
                            // moment. The code string is passed through as given.
                            String soapreqVerifyCustomer = sRequestClass.getCRegOTP("NVC", editSenderMobile.getText().toString(), editSenderOTP.getText().toString());
                            // Wraps the payload with the method name into the request body string.
                            // The same method name is used as the request tag.
                            String finalReqVerifyCustomer = BasePage.soapRequestdata(soapreqVerifyCustomer, "NPP_VerifyCustomer");
                            // Every call in this class posts to the service URL from
                            // CommonSettingGeSe plus DMRService.asmx, with a SOAP content type and
                            // the body encoded by String.getBytes.
                            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(finalReqVerifyCustomer.getBytes())
                                    .setTag("NPP_VerifyCustomer")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.d(TAG, response);
                                            // An empty body is ignored, so nothing is parsed and
                                            // no dialog is shown.
                                            if (!response.isEmpty()) {
                                                try {
                                                    BasePage.closeProgressDialog();
                                                    btnSubmit.loadingSuccessful();
                                                    // Returns the button from its success animation to
                                                    // its normal state after 2000 ms.
                                                    btnSubmit.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            btnSubmit.reset();
                                                        }
                                                    }, 2000);
                                                    // Keeps only the text from the first '{' to the last
                                                    // '}' inclusive, so any wrapper around the JSON is
                                                    // dropped. For example,
                                                    // "<r>{"MRRESP":{"STCODE":0}}</r>" becomes
                                                    // {"MRRESP":{"STCODE":0}}. If the reply has no
                                                    // braces, substring gets a negative start and
                                                    // throws, which lands in the catch below.
                                                    JSONObject xmlJSONObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                    JSONObject jObject = xmlJSONObj.getJSONObject("MRRESP");
                                                    int STCode = jObject.getInt("STCODE");
                                                    // STCODE 0 means the OTP was accepted. Any other
                                                    // code shows STMSG and leaves stage at 2, so the
                                                    // user can retry.
                                                    if (STCode == 0) {
                                                        nBasePage.showSuccessDialog(NPPMTSend.this, jObject.getString("STMSG"));
                                                        // The OTP input and its resend link are hidden
                                                        // before logging in again, so the screen no longer
                                                        // asks for an OTP.
                                                        editSenderOTP.setVisibility(View.GONE);
                                                        txtSenderResendOTP.setVisibility(View.GONE);
                                                        // Runs the login again with stage still 2. The login
                                                        // response then sets stage to 1 on success or 0 on
                                                        // failure.
                                                        CustomerLogin(editSenderMobile.getText().toString());
                                                    } else {
                                                        nBasePage.showErrorDialog(NPPMTSend.this, jObject.getString("STMSG"));
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    // Reached on a malformed reply or a missing MRRESP,
                                                    // STCODE or STMSG key.
                                                    nBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                                                    BasePage.closeProgressDialog();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(ANError anError) {
                                            // In this networking library a non-zero error code is
                                            // the HTTP status of a server reply, so the body is
                                            // logged too. Zero means the request failed before any
                                            // response.
                                            if (anError.getErrorCode() != 0) {
                                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                            } else {
                                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                            }
                                            BasePage.closeProgressDialog();
                                            // Marks the button failed so the user can press submit
                                            // again.
                                            btnSubmit.loadingFailed();
                                            nBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                                        }
                                    });
                        }
                    }

                } else {
                    // Shown when the mobile field is empty.
                    nBasePage.showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Mobile No.");
                }
            }
        });

        // Asks the service to resend the customer OTP for the mobile now typed in the main field.
        // ResendOTP writes any OTP the reply carries into editSenderOTP.
        txtSenderResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String soapReqOTP = BasePage.soapRequestdata(sRequestClass.getNTDCustLogin("NRCOTP", editSenderMobile.getText().toString()), "NPP_ResendCOTP");
                ResendOTP(soapReqOTP, "NPP_ResendCOTP");
            }
        });

        try {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent because BottomDialog attaches it later in
            // selectRecepient.
            customView = inflater.inflate(R.layout.npp_send_detail_custom_view, null);
            Button bd_cancel = (Button) customView.findViewById(R.id.bottomDialog_cancel);
            Button bd_send = (Button) customView.findViewById(R.id.bottomDialog_send);
            bd_amount = (EditText) customView.findViewById(R.id.send_amount);
            bd_smspin = (EditText) customView.findViewById(R.id.smsPin);
            rb_neft = (RadioButton) customView.findViewById(R.id.radioNEFT);
            rb_imps = (RadioButton) customView.findViewById(R.id.radioIMPS);
            summaryRecpName = (TextView) customView.findViewById(R.id.summary_recepient_name);
            summaryRecpAcNo = (TextView) customView.findViewById(R.id.summary_recepient_acno);
            // The send button does nothing over the network until its three checks pass. It then
            // only asks for the charge; the money is sent later from the confirmation dialog.
            bd_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both mode flags read 0 when their session keys are missing. With both at 0
                    // the send is refused.
                    if (session.getInt(NPPSessionManager.PREFS_NEFT_Status_KEY, 0) == 0 &&
                            session.getInt(NPPSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                        nBasePage.showErrorDialog(NPPMTSend.this, "Temporary Services Not Available");
                        return;
                    }

                    String strAmount = bd_amount.getText().toString();
                    String strSMSPin = bd_smspin.getText().toString();
                    // Only emptiness is checked here. The amount string goes unchanged into the
                    // charge request and later into the transaction request.
                    if (strAmount.length() > 0) {
                        // The typed PIN must equal ResponseString.getSmspwd() exactly. A mismatch
                        // shows an error and sends nothing.
                        if (strSMSPin.equals(ResponseString.getSmspwd())) {
                            // With IMPS checked the type is 1, otherwise 2. The same value flows
                            // through the charge request, the confirmation and the final send.
                            int trnType = rb_imps.isChecked() ? 1 : 2;
                            GetTransactionCharge(strAmount, trnType);
                        } else {
                            nBasePage.showErrorDialog(NPPMTSend.this, "Kindly Check SMS Pin");
                        }
                    } else {
                        nBasePage.showErrorDialog(NPPMTSend.this, "Kindly Enter Amount");
                    }
                }
            });
            // Cancel clears the selection and the form, reselects IMPS as the default mode and
            // closes the sheet. A later selectRecepient may change that choice again.
            bd_cancel.setOnClickListener(new View.OnClickListener() {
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
        } catch (Exception ex) {
            ex.printStackTrace();
            // Reports a failure while building the send sheet. Later code that touches these views
            // would still find them null.
            nBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
        }
        try {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The registration sheet is shown by toastdialogreg when login returns STCODE 2.
            registrationCustomView = inflater.inflate(R.layout.npp_registration_custom_layout, null);
            Button bd_cancel = (Button) registrationCustomView.findViewById(R.id.bottomDialog_cancel);
            Button bd_register = (Button) registrationCustomView.findViewById(R.id.bottomDialog_register);
            bd_sendMob = (EditText) registrationCustomView.findViewById(R.id.SenderMob);
            bd_sendFName = (EditText) registrationCustomView.findViewById(R.id.SenderFName);
            bd_sendLName = (EditText) registrationCustomView.findViewById(R.id.SenderLName);
            bd_sendAddress1 = (EditText) registrationCustomView.findViewById(R.id.SenderAddr1);
            bd_sendAddress2 = (EditText) registrationCustomView.findViewById(R.id.SenderAddr2);
            bd_sendAddress3 = (EditText) registrationCustomView.findViewById(R.id.SenderAddr3);
            bd_sendPincode = (EditText) registrationCustomView.findViewById(R.id.SenderPincode);
            bd_sendCity = (EditText) registrationCustomView.findViewById(R.id.SenderCity);
            bd_sendState = (Spinner) registrationCustomView.findViewById(R.id.senderState);

            // The spinner uses the same stateArray instance, so spinner positions equal list
            // indexes.
            SPStateAdapter stateAdapter = new SPStateAdapter(NPPMTSend.this, R.layout.listview_raw, stateArray);
            stateAdapter.notifyDataSetChanged();
            bd_sendState.setAdapter(stateAdapter);

            boolean STATESELECT = false;
            int pos = 0;
            int splen = stateArray.size();
            while (pos < splen) {
                if (stateArray.get(pos).getStateID() == ResponseString.getStateID()) {
                    bd_sendAddress3.setText(stateArray.get(pos).getStateName());
                    bd_sendState.setSelection(pos);
                    STATESELECT = true;
                }
                if (STATESELECT) {
                    break;
                }
                pos++;
            }

            bd_sendAddress1.setText(ResponseString.getFirmCity());
            bd_sendAddress2.setText(ResponseString.getFirmCity());
            bd_sendCity.setText(ResponseString.getFirmCity());
            bd_sendPincode.setText(ResponseString.getPincode());

            // The checks run in order. The first one that fails shows its message, focuses that
            // field and sends nothing.
            bd_register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strSenderMob = bd_sendMob.getText().toString();
                    String strSenderFName = bd_sendFName.getText().toString();
                    String strSenderLName = bd_sendLName.getText().toString();
                    String strSenderAddr1 = bd_sendAddress1.getText().toString();
                    String strSenderAddr2 = bd_sendAddress2.getText().toString();
                    String strSenderAddr3 = bd_sendAddress3.getText().toString();
                    String strSenderPincode = bd_sendPincode.getText().toString();
                    String strSenderCity = bd_sendCity.getText().toString();
                    if (strSenderMob.isEmpty()) {
                        nBasePage.showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Mobile No.");
                        bd_sendMob.requestFocus();
                    } else if (strSenderMob.length() != 10) {
                        nBasePage.showErrorDialog(NPPMTSend.this, "Kindly Provide 10 Digit Sender Mobile No.");
                        bd_sendMob.requestFocus();
                    } else if (strSenderFName.isEmpty()) {
                        nBasePage.showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Name");
                        bd_sendFName.requestFocus();
                    } else if (strSenderLName.isEmpty()) {
                        nBasePage.showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Name");
                        bd_sendLName.requestFocus();
                    } else if (strSenderAddr1.isEmpty()) {
                        nBasePage.showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress1.requestFocus();
                    } else if (strSenderAddr2.isEmpty()) {
                        nBasePage.showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress2.requestFocus();
                    } else if (strSenderAddr3.isEmpty()) {
                        nBasePage.showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress3.requestFocus();
                    } else if (strSenderPincode.isEmpty()) {
                        nBasePage.showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Pincode");
                        bd_sendPincode.requestFocus();
                    } else if (strSenderCity.isEmpty()) {
                        nBasePage.showErrorDialog(NPPMTSend.this, "Kindly Provide Sender City");
                        bd_sendCity.requestFocus();
                    } else if (bd_sendState.getSelectedItemPosition() < 0) {
                        nBasePage.showErrorDialog(NPPMTSend.this, "Kindly Select Sender State");
                        bd_sendState.requestFocus();
                    } else {
                        // Sends the state as the name at the selected index of stateArray, which
                        // matches the spinner's adapter order.
                        String soapreqCustReg = sRequestClass.getNTDRegDetail("NCENR", strSenderMob, strSenderFName, strSenderLName, strSenderAddr1, strSenderAddr2, strSenderAddr3, strSenderPincode, strSenderCity, stateArray.get(bd_sendState.getSelectedItemPosition()).getStateName());
                        String finalReqCustReg = BasePage.soapRequestdata(soapreqCustReg, "NPP_CustomerEnroll");
                        // The progress dialog opened here is closed in every callback path below
                        // except an empty body.
                        BasePage.showProgressDialog(NPPMTSend.this);
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(finalReqCustReg.getBytes())
                                .setTag("NPP_CustomerEnroll")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        if (!response.isEmpty()) {
                                            try {
                                                JSONObject xmlJSONObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                Log.d(TAG, "" + xmlJSONObj);
                                                JSONObject jObject = xmlJSONObj.getJSONObject("MRRESP");
                                                int STCode = jObject.getInt("STCODE");
                                                // Closed only after parsing succeeds. The catch
                                                // closes it for malformed replies.
                                                BasePage.closeProgressDialog();
                                                if (STCode == 0) {
                                                    // OTPREQ decides whether the new customer must
                                                    // confirm an OTP before logging in.
                                                    int OTPReq = jObject.getInt("OTPREQ");
                                                    // OTPType becomes 1 before the branch and drops back
                                                    // to 0 when no OTP is needed.
                                                    OTPType = 1;
                                                    // Only the registration mobile is cleared. The other
                                                    // fields keep their text for the next registration.
                                                    bd_sendMob.setText("");
                                                    bdRegistration.dismiss();
                                                    if (OTPReq == 1) {
                                                        OTPType = 1;
                                                        // Opens the shared OTP sheet for customer
                                                        // verification. Its submit sends editSenderMobile,
                                                        // which toastdialogreg's path leaves holding the
                                                        // mobile that was logged in.
                                                        btmOTPDialog = new BottomDialog.Builder(NPPMTSend.this)
                                                                .setTitle("Add Customer OTP")
                                                                .setIcon(CommonSettingGeSe.getAppIcon())
                                                                .setCancelable(false)
                                                                .setCustomView(otpCustomView)
                                                                .build();
                                                        btmOTPDialog.show();
                                                    } else {
                                                        OTPType = 0;
                                                        // With no OTP needed, the dialog's OK button logs in
                                                        // straight away with the mobile that was just
                                                        // registered.
                                                        toastdialog(NPPMTSend.this, jObject.getString("STMSG"), R.drawable.success, strSenderMob);
                                                    }
                                                } else {
                                                    nBasePage.showErrorDialog(NPPMTSend.this, jObject.getString("STMSG"));
                                                }
                                            } catch (Exception e) {
                                                BasePage.closeProgressDialog();
                                                nBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                                                e.printStackTrace();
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
                                        nBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                                    }
                                });
                    }
                }
            });
            // Cancel empties every field, including the prefilled ones, and puts the spinner at
            // position 0, which may differ from the preselected state.
            bd_cancel.setOnClickListener(new View.OnClickListener() {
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // This one OTP sheet serves both customer verification and recipient deletion,
            // depending on OTPType.
            otpCustomView = inflater.inflate(R.layout.npp_db_otp_custom_layout, null);
            Button bd_cancel = (Button) otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button bd_submit = (Button) otpCustomView.findViewById(R.id.bottomDialog_submit);
            bd_db_sendOTP = (EditText) otpCustomView.findViewById(R.id.benOTP);
            bd_db_txtResendOTP = (TextView) otpCustomView.findViewById(R.id.resendDBOTPTxt);
            // Cancel clears the OTP and re-enables the resend link. It leaves OTPType unchanged,
            // so the next submit still uses the last mode.
            bd_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bd_db_sendOTP.setText("");
                    bd_db_txtResendOTP.setEnabled(true);
                    btmOTPDialog.dismiss();
                }
            });
            bd_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strOTP = bd_db_sendOTP.getText().toString();
                    // Both conditions are true only for empty text. An empty OTP shows an error
                    // without a request.
                    if (strOTP.isEmpty() || strOTP.equals("")) {
                        nBasePage.showErrorDialog(NPPMTSend.this, "Kindly Enter OTP");
                    } else {
                        BasePage.showProgressDialog(NPPMTSend.this);
                        String method = "";
                        String mType = "";
                        // OTPType 1 verifies the customer using the main mobile field. Any other
                        // value submits the deletion OTP using the session's sender mobile and
                        // deleteRecpNo.
                        if (OTPType == 1) {
                            method = sRequestClass.getCRegOTP("NVC", editSenderMobile.getText().toString(), strOTP);
                            mType = "NPP_VerifyCustomer";
                        } else {
                            method = sRequestClass.getNTDDetail("NSDBOTP", session.getString(session.PREFS_Sender_Mob_No_KEY, ""), deleteRecpNo, strOTP);
                            mType = "NPP_SubmitDBOTP";
                        }
                        String soapreqDBOTP = BasePage.soapRequestdata(method, mType);
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(soapreqDBOTP.getBytes())
                                .setTag(mType)
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        if (!response.isEmpty()) {
                                            try {
                                                // Closed before parsing, so the dialog goes away
                                                // even if the reply is malformed.
                                                BasePage.closeProgressDialog();
                                                JSONObject xmlJSONObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                Log.d(TAG, "" + xmlJSONObj);
                                                JSONObject jObject = xmlJSONObj.getJSONObject("MRRESP");
                                                int STCode = jObject.getInt("STCODE");
                                                if (STCode == 0) {
                                                    btmOTPDialog.dismiss();
                                                    // A verified customer is told of success and logged
                                                    // in again, which loads the sender details and
                                                    // recipients.
                                                    if (OTPType == 1) {
                                                        nBasePage.showSuccessDialog(NPPMTSend.this, jObject.getString("STMSG"));
                                                        CustomerLogin(editSenderMobile.getText().toString());
                                                    } else {
                                                        // After a confirmed deletion, the recipient list is
                                                        // rebuilt from STMSG, which holds the recipients
                                                        // that remain.
                                                        RecpArrayList.clear();
                                                        JSONArray jsonArray;
                                                        JSONObject jsonObject;
                                                        NPPRecepientDetailGeSe brd;
                                                        // STMSG may be an array (several recipients) or one
                                                        // object (a single recipient). Any other type, such
                                                        // as a plain string, leaves the list empty and shows
                                                        // the no-recipient view.
                                                        Object chk = jObject.get("STMSG");
                                                        if (chk instanceof JSONArray) {
                                                            jsonArray = jObject.getJSONArray("STMSG");
                                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                                jsonObject = jsonArray.getJSONObject(i);
                                                                brd = new NPPRecepientDetailGeSe();
                                                                brd.setRecepientNo(jsonObject.getString("RNO"));
                                                                brd.setRecepientId(jsonObject.getString("RID"));
                                                                brd.setRecepientName(jsonObject.getString("RNM"));
                                                                brd.setRecepientMob(jsonObject.getString("RMNO"));
                                                                brd.setRecepientBank(jsonObject.getString("RBNM"));
                                                                brd.setRecepientIFSC(jsonObject.getString("RIFSC"));
                                                                brd.setRecepientAcNo(jsonObject.getString("RACNO"));
                                                                brd.setAPIStatus(jsonObject.getInt("ASTATUS"));
                                                                RecpArrayList.add(brd);
                                                            }
                                                        } else if (chk instanceof JSONObject) {
                                                            jsonObject = jObject.getJSONObject("STMSG");
                                                            // An object without RNO is treated as no recipients.
                                                            if (jsonObject.has("RNO")) {
                                                                brd = new NPPRecepientDetailGeSe();
                                                                brd.setRecepientNo(jsonObject.getString("RNO"));
                                                                brd.setRecepientId(jsonObject.getString("RID"));
                                                                brd.setRecepientName(jsonObject.getString("RNM"));
                                                                brd.setRecepientMob(jsonObject.getString("RMNO"));
                                                                brd.setRecepientBank(jsonObject.getString("RBNM"));
                                                                brd.setRecepientIFSC(jsonObject.getString("RIFSC"));
                                                                brd.setRecepientAcNo(jsonObject.getString("RACNO"));
                                                                brd.setAPIStatus(jsonObject.getInt("ASTATUS"));
                                                                RecpArrayList.add(brd);
                                                            }
                                                        }
                                                        // Clears the OTP so the next deletion starts from an
                                                        // empty field or from the value deleteRecepient
                                                        // prefills.
                                                        bd_db_sendOTP.setText("");
                                                        nBasePage.showSuccessDialog(NPPMTSend.this, "Beneficiary Deleted Successfully");
                                                        // A non-empty list is handed back to the adapter and
                                                        // redrawn. An empty list hides the recycler area and
                                                        // shows the no-recipient text.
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
                                                    // A failed OTP leaves the sheet open so the user can
                                                    // correct it or resend.
                                                    nBasePage.showErrorDialog(NPPMTSend.this, jObject.getString("STMSG"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                nBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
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
                                        nBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                                    }
                                });
                    }
                }
            });
            // The resend request is chosen by OTPType the same way submit chooses its request. It
            // is then sent through ResendOTP with the matching method name.
            bd_db_txtResendOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePage.showProgressDialog(NPPMTSend.this);
                    String reqType = "";
                    String resendOTPMType = "";
                    if (OTPType == 1) {
                        reqType = sRequestClass.getNTDCustLogin("NRCOTP", editSenderMobile.getText().toString());
                        resendOTPMType = "NPP_ResendCOTP";
                    } else {
                        reqType = sRequestClass.getNTDBenDelete("NRDBOTP", session.getString(session.PREFS_Sender_Mob_No_KEY, ""), deleteRecpNo);
                        resendOTPMType = "NPP_ResendDBOTP";
                    }
                    String soapReqOTP = BasePage.soapRequestdata(reqType, resendOTPMType);
                    ResendOTP(soapReqOTP, resendOTPMType);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Posts a prepared resend-OTP body. Three places call it: the main resend link, the OTP
     * sheet's link, and a login that returns STCODE 3. On any parsed reply it toasts STMSG and
     * copies the reply's OTP, if present, into the main OTP field.
     */
    private void ResendOTP(String soapReq, String mType) {
        try {
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapReq.getBytes())
                    .setTag(mType)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, response);
                            if (!response.isEmpty()) {
                                try {
                                    // Closes any progress dialog the caller opened. The main
                                    // resend link opens none, in which case this has nothing to
                                    // close.
                                    BasePage.closeProgressDialog();
                                    JSONObject xmlJSONObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d(TAG, "" + xmlJSONObj);
                                    JSONObject jObject = xmlJSONObj.getJSONObject("MRRESP");
                                    int STCode = jObject.getInt("STCODE");
                                    // On success the sheet's resend link is disabled until that
                                    // sheet is cancelled, and the main resend link stays enabled.
                                    // The null check covers a failed OTP-sheet inflation.
                                    if (STCode == 0) {
                                        if (bd_db_txtResendOTP != null) {
                                            bd_db_txtResendOTP.setEnabled(false);
                                        }
                                        txtSenderResendOTP.setEnabled(true);
                                    }
                                    // Runs whatever the STCODE. A reply without an OTP field
                                    // writes an empty string, clearing any OTP already typed in
                                    // the main field.
                                    String strOTP = "";
                                    if (jObject.has("OTP")) {
                                        strOTP = jObject.getString("OTP");
                                    }
                                    editSenderOTP.setText(strOTP);
                                    Toast.makeText(NPPMTSend.this, jObject.getString("STMSG"), Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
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
                            nBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Logs the sender in and handles the reply by STCODE. 0 shows the sender and recipients, 2
     * offers registration, 3 asks for an OTP, and any other code shows STMSG. It shows no progress
     * dialog: callers start btnSubmit's loading state and these callbacks end it.
     */
    private void CustomerLogin(String strSenderMob) {
        String soapreqLogin = BasePage.soapRequestdata(sRequestClass.getNTDCustLogin("NCSL", strSenderMob), "NPP_CustomerLogin");
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soapreqLogin.getBytes())
                .setTag("NPP_CustomerLogin")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {

                            try {
                                // Same brace-to-brace extraction as the other replies. A reply
                                // without braces throws into the catch, which resets stage to 0.
                                JSONObject xmlJSONObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                Log.d(TAG, "" + xmlJSONObj);
                                JSONObject jObject = xmlJSONObj.getJSONObject("MRRESP");
                                int STCode = jObject.getInt("STCODE");
                                if (STCode == 0) {
                                    btnSubmit.loadingSuccessful();
                                    btnSubmit.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            btnSubmit.reset();
                                        }
                                    }, 2000);

                                    // From here the main submit button no longer starts a login,
                                    // because stage is no longer 0.
                                    stage = 1;
                                    // Hides the soft keyboard only when a view has focus, since
                                    // getCurrentFocus can return null.
                                    View currentFocusView = getCurrentFocus();
                                    if (currentFocusView != null) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
                                    }
                                    JSONObject jsonObject = jObject.getJSONObject("STMSG");
                                    // Passes the sender number, mobile, name, limit, the RVC
                                    // value, and the IMPS, NEFT and LOCATION flags to the session.
                                    // Later checks in this class read the mode, location and
                                    // sender-mobile values back from it.
                                    session.setSenderDetail(jsonObject.getInt("CNO"), jsonObject.getString("CMNO"), jsonObject.getString("CNM"),
                                            jsonObject.getString("LIMIT"), jsonObject.getString("RVC"), jsonObject.getInt("IMPS"), jsonObject.getInt("NEFT"), jsonObject.getInt("LOCATION"));
                                    txtSenderName.setText(jsonObject.getString("CNM"));
                                    txtSenderMob.setText(jsonObject.getString("CMNO"));
                                    txtSenderLimit.setText(jsonObject.getString("LIMIT"));
                                    // RECP is optional. Without it the recipient views keep
                                    // whatever visibility they already had.
                                    if (jsonObject.has("RECP")) {
                                        JSONArray jsonArray;
                                        JSONObject jsonObject1;
                                        NPPRecepientDetailGeSe brd;
                                        // RECP may be a list or a single object, and both shapes
                                        // fill the same list.
                                        Object chk = jsonObject.get("RECP");
                                        if (chk instanceof JSONArray) {
                                            jsonArray = jsonObject.getJSONArray("RECP");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                jsonObject1 = jsonArray.getJSONObject(i);
                                                brd = new NPPRecepientDetailGeSe();
                                                brd.setRecepientNo(jsonObject1.getString("RNO"));
                                                brd.setRecepientId(jsonObject1.getString("RID"));
                                                brd.setRecepientName(jsonObject1.getString("RNM"));
                                                brd.setRecepientMob(jsonObject1.getString("RMNO"));
                                                brd.setRecepientBank(jsonObject1.getString("RBNM"));
                                                brd.setRecepientIFSC(jsonObject1.getString("RIFSC"));
                                                brd.setRecepientAcNo(jsonObject1.getString("RACNO"));
                                                brd.setAPIStatus(jsonObject1.getInt("ASTATUS"));
                                                // Entries are appended, not replaced.
                                                // onActivityResult therefore clears the list before
                                                // logging in again.
                                                RecpArrayList.add(brd);
                                            }
                                        } else if (chk instanceof JSONObject) {
                                            jsonObject1 = jsonObject.getJSONObject("RECP");
                                            brd = new NPPRecepientDetailGeSe();
                                            brd.setRecepientNo(jsonObject1.getString("RNO"));
                                            brd.setRecepientId(jsonObject1.getString("RID"));
                                            brd.setRecepientName(jsonObject1.getString("RNM"));
                                            brd.setRecepientMob(jsonObject1.getString("RMNO"));
                                            brd.setRecepientBank(jsonObject1.getString("RBNM"));
                                            brd.setRecepientIFSC(jsonObject1.getString("RIFSC"));
                                            brd.setRecepientAcNo(jsonObject1.getString("RACNO"));
                                            brd.setAPIStatus(jsonObject1.getInt("ASTATUS"));
                                            RecpArrayList.add(brd);
                                        }
                                        if (RecpArrayList != null && RecpArrayList.size() > 0) {
                                            // initView creates the adapter and recycler layout
                                            // only when at least one recipient exists.
                                            initView();
                                            txtNoRecp.setVisibility(View.GONE);
                                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            txtNoRecp.setVisibility(View.VISIBLE);
                                            swipeRefreshLayout.setVisibility(View.GONE);
                                        }
                                    }
                                    // Shows the add-beneficiary menu item by letting
                                    // onCreateOptionsMenu run again with hiding off.
                                    isHideMenu = false;
                                    invalidateOptionsMenu();
                                    // Swaps the mobile-entry area for the sender-detail area.
                                    senderInputLayout.setVisibility(View.GONE);
                                    senderDetailLayout.setVisibility(View.VISIBLE);
                                } else if (STCode == 2) {
                                    btnSubmit.loadingFailed();
                                    // STCODE 2 shows STMSG in a dialog whose OK button opens the
                                    // registration sheet prefilled with this mobile.
                                    toastdialogreg(NPPMTSend.this, jObject.getString("STMSG"), R.drawable.error, strSenderMob);
                                } else if (STCode == 3) {
                                    // STCODE 3 reveals the OTP input and moves stage to 2. It
                                    // immediately requests an OTP through ResendOTP, so the user
                                    // does not need to press resend first.
                                    editSenderOTP.setVisibility(View.VISIBLE);
                                    txtSenderResendOTP.setVisibility(View.VISIBLE);
                                    stage = 2;
                                    nBasePage.showErrorDialog(NPPMTSend.this, jObject.getString("STMSG"));
                                    String soapreqOTP = BasePage.soapRequestdata(sRequestClass.getNTDCustLogin("NRCOTP", editSenderMobile.getText().toString()), "NPP_ResendCOTP");
                                    ResendOTP(soapreqOTP, "NPP_ResendCOTP");
                                    btnSubmit.loadingFailed();
                                } else {
                                    btnSubmit.loadingFailed();
                                    nBasePage.showErrorDialog(NPPMTSend.this, jObject.getString("STMSG"));
                                    // Any other code keeps the mobile-entry area visible. stage
                                    // stays where it was.
                                    senderInputLayout.setVisibility(View.VISIBLE);
                                    senderDetailLayout.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                btnSubmit.loadingFailed();
                                e.printStackTrace();
                                nBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                                // A parse failure returns to stage 0, so the next submit tries a
                                // fresh login.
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
                        nBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                        // A network failure also resets stage to 0.
                        stage = 0;
                    }
                });
    }

    /**
     * Asks the service for the charge on the amount and mode for selectedRecp. On success it shows
     * a confirmation whose OK button sends the money. The location arguments are sent as empty
     * strings at this step.
     */
    private void GetTransactionCharge(String strAmount, final int trnType) {
        try {
            BasePage.showProgressDialog(NPPMTSend.this);
            // selectedRecp must be set by selectRecepient first. If it is null, this line throws
            // before any request, and the outer catch only closes the dialog.
            String soapreqTrnCharge = BasePage.soapRequestdata(sRequestClass.getNTDTrnCharge("NGTC", strAmount, trnType, session.getString(session.PREFS_Sender_Mob_No_KEY, ""), selectedRecp.getRecepientNo(), "", "", ""), "NPP_GetTransactionCharge");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapreqTrnCharge.getBytes())
                    .setTag("NPP_GetTransactionCharge")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    JSONObject xmlJSONObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d(TAG, "" + xmlJSONObj);
                                    JSONObject jObject = xmlJSONObj.getJSONObject("MRRESP");
                                    int STCode = jObject.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    if (STCode == 0) {
                                        // Maps the type for display: 1 shows IMPS, any other value
                                        // shows NEFT.
                                        String strTrnType = trnType == 1 ? "IMPS" : "NEFT";
                                        // On success STMSG carries the charge itself. It is kept
                                        // in TrnCharge and shown in the confirmation text.
                                        TrnCharge = jObject.getString("STMSG");
                                        // The confirmation lists recipient name, bank, account,
                                        // mobile, amount, mode and charge on separate lines. For
                                        // example, amount "500" with type 1 shows "Amount : 500"
                                        // and "TrnMode : IMPS".
                                        String strMsg = "Recpient Name : " + selectedRecp.getRecepientName() + "\n" +
                                                "Bank Name : " + selectedRecp.getRecepientBank() + "\n" +
                                                "A/c no : " + selectedRecp.getRecepientAcNo() + "\n" +
                                                "Mobile No : " + selectedRecp.getRecepientMob() + "\n" +
                                                "Amount : " + strAmount + "\n" +
                                                "TrnMode : " + strTrnType + "\n" +
                                                "Charge : " + TrnCharge;
                                        // The money is sent only if the user presses OK in this
                                        // dialog. Cancel just closes it, and the send sheet stays
                                        // open.
                                        toastdialoginfo(NPPMTSend.this, strMsg, R.drawable.confirmation, strAmount, trnType);
                                    } else {
                                        nBasePage.showErrorDialog(NPPMTSend.this, jObject.getString("STMSG"));
                                        TrnCharge = "";
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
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
                            nBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            BasePage.closeProgressDialog();
            e.printStackTrace();
        }
    }


    /**
     * Sets up the recipient list. It chooses the recycler layout from the screen width in dp: 1200
     * or more gives a 3-column grid, 800 to 1199 a 2-column grid, and anything narrower a single
     * list. It also attaches a new adapter over RecpArrayList.
     */
    private void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view_recycler_view);
        // For example, a 2560 px wide screen at density 2.0 is 1280 dp and gets 3 columns. A 1080
        // px screen at density 2.625 is 411 dp and gets a plain list.
        if (getScreenWidthDp() >= 1200) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
            // set LayoutManager to RecyclerView
            recyclerView.setLayoutManager(gridLayoutManager);
        } else if (getScreenWidthDp() >= 800) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            // set LayoutManager to RecyclerView
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            // set LayoutManager to RecyclerView
            recyclerView.setLayoutManager(linearLayoutManager);
        }
        // The adapter receives this activity as its listener, which routes its events to the
        // onSendListener methods here. Each call replaces the previous adapter.
        adapter = new NPPRecyclerViewAdapter(this);
        recyclerView.setAdapter(adapter);
        // The adapter gets the shared list, so later in-place changes to RecpArrayList are what it
        // shows.
        adapter.setItems(RecpArrayList);
        adapter.addFooter();
        adapter.removeFooter();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_recycler_view);
        // scheme colors for animation
        swipeRefreshLayout.setColorSchemeResources(
                R.color.google_blue,
                R.color.google_green,
                R.color.google_red,
                R.color.google_yellow
        );
        // Pull-to-refresh does not reload recipients. After 2000 ms it only changes the adapter
        // colour and stops the spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The reset happens before the pre-increment, so the adapter always gets 1
                        // to 5. From 4 the next value is 5; from 5 the counter resets to 0 and
                        // sends 1.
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
     * Sends the confirmed transfer for selectedRecp with the current location strings. On success
     * it updates the balance figures, the sender limit and the home screen. The network timeouts
     * are widened for this request only.
     */
    private void FinalNTDMTSend(String strAmount, final int trnType) {
        try {
            // With the session location flag at 1, the send is refused only when all three
            // location strings are empty. If any one of them is set, this check passes.
            if (session.getInt(NPPSessionManager.PREFS_LOCATION_Enable_KEY, 0) == 1) {
                if (longitude.isEmpty() && latitude.isEmpty() && accuracy.isEmpty()) {
                    nBasePage.showErrorDialog(NPPMTSend.this, "Location detail not found");
                    return;
                }
            }

            BasePage.showProgressDialog(NPPMTSend.this);
            // Builds the transaction request from the same builder as the charge request, this
            // time with the location strings.
            String soapreqTrnSend = BasePage.soapRequestdata(sRequestClass.getNTDTrnCharge("NTR", strAmount, trnType, session.getString(session.PREFS_Sender_Mob_No_KEY, ""), selectedRecp.getRecepientNo(), longitude, latitude, accuracy), "NPP_TransactionRequest");
            // Connect, read and write timeouts of three minutes apply only to this request,
            // through setOkHttpClient below.
            OkHttpClient okHttpClient = new OkHttpClient().newBuilder().connectTimeout(3, TimeUnit.MINUTES)
                    .readTimeout(3, TimeUnit.MINUTES)
                    .writeTimeout(3, TimeUnit.MINUTES)
                    .build();

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapreqTrnSend.getBytes())
                    .setTag("NPP_TransactionRequest")
                    .setPriority(Priority.HIGH)
                    .setOkHttpClient(okHttpClient)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    JSONObject xmlJSONObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d(TAG, "" + xmlJSONObj);
                                    JSONObject jObject = xmlJSONObj.getJSONObject("MRRESP");
                                    int success = jObject.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    // On success the send sheet closes and the shared balance,
                                    // commission and outstanding values are updated from the
                                    // reply.
                                    if (success == 0) {
                                        bottomDialog.dismiss();
                                        nBasePage.showSuccessDialog(NPPMTSend.this, jObject.getString("STMSG"));
                                        ResponseString.setBal(jObject.getString("BALANCE"));
                                        ResponseString.setCommision(jObject.getString("DISCOUNT"));
                                        ResponseString.setOutstanding(jObject.getString("OS"));
                                        // The sender's remaining limit on screen is refreshed from
                                        // the reply's LIMIT.
                                        txtSenderLimit.setText(jObject.getString("LIMIT"));
                                        // Resets the send form for the next transfer. selectedRecp
                                        // keeps its value until another recipient is chosen or the
                                        // form is cancelled.
                                        summaryRecpName.setText("");
                                        summaryRecpAcNo.setText("");
                                        rb_imps.setChecked(true);
                                        bd_amount.setText("");
                                        bd_smspin.setText("");
                                        // Tells the home screen to refresh with the balance values
                                        // just stored.
                                        BasePage.updateHomeUI(NPPMTSend.this);
                                    } else {
                                        // A refused transaction leaves the send sheet open with
                                        // its entered values.
                                        nBasePage.showErrorDialog(NPPMTSend.this, jObject.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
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
                            nBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Inflates the beneficiary menu and hides every item while no sender is logged in. The method
     * always returns true so the menu is created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.npp_add_menu, menu);
        if (isHideMenu) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
        }
        return true;
    }

    /**
     * Opens the add-recipient screen for a result under Constants.add_recepient_code. It returns
     * true for every item, so no selection is passed on.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_add_beneficiary) {
            startActivityForResult(new Intent(this, NPPAddRecipient.class), Constants.add_recepient_code);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the add-recipient screen triggers a reload. The list is cleared
        // first because CustomerLogin appends recipients.
        if (requestCode == Constants.add_recepient_code) {
            if (resultCode == RESULT_OK) {
                RecpArrayList.clear();
                CustomerLogin(editSenderMobile.getText().toString());
            }
        }
    }

    /**
     * Called with an index into RecpArrayList when a recipient is picked in the adapter. It
     * configures the mode buttons from the session flags and opens the send sheet.
     */
    @Override
    public void selectRecepient(int pos) {
        // With both modes off, the radio buttons are unchecked and no sheet opens.
        if (session.getInt(NPPSessionManager.PREFS_NEFT_Status_KEY, 0) == 0 &&
                session.getInt(NPPSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
            rb_imps.setChecked(false);
            rb_neft.setChecked(false);
            nBasePage.showErrorDialog(NPPMTSend.this, "Temporary Services Not Available");
            return;
        }

        // Each mode's radio button is shown only when its session flag is non-zero.
        if (session.getInt(NPPSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
            rb_imps.setVisibility(View.GONE);
        } else {
            rb_imps.setVisibility(View.VISIBLE);
        }

        if (session.getInt(NPPSessionManager.PREFS_NEFT_Status_KEY, 0) == 0) {
            rb_neft.setVisibility(View.GONE);
        } else {
            rb_neft.setVisibility(View.VISIBLE);
        }

        // Chooses the default mode. With NEFT off IMPS is checked; with only IMPS off NEFT is
        // checked; with both on IMPS is checked. For example, IMPS=1 and NEFT=0 checks IMPS and
        // hides NEFT.
        if (session.getInt(NPPSessionManager.PREFS_NEFT_Status_KEY, 0) == 0) {
            rb_imps.setChecked(true);
        } else if (session.getInt(NPPSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
            rb_neft.setChecked(true);
        } else {
            rb_imps.setChecked(true);
        }

        // Throws if pos is outside the list. The selection must stay set until the charge and send
        // requests read it.
        selectedRecp = RecpArrayList.get(pos);
        summaryRecpName.setText(selectedRecp.getRecepientName() + " - " + selectedRecp.getRecepientMob());
        summaryRecpAcNo.setText(selectedRecp.getRecepientBank() + " - " + selectedRecp.getRecepientAcNo());
        // A new dialog is built over the same send view each time. Amount and PIN keep their text
        // unless cancel or a successful send cleared them.
        bottomDialog = new BottomDialog.Builder(this)
                .setTitle(getResources().getString(R.string.ntd_send_money))
                .setIcon(CommonSettingGeSe.getAppIcon())
                .setCancelable(false)
                .setCustomView(customView)
                .build();
        bottomDialog.show();
    }

    /**
     * Called with the updated recipient list after a recipient is verified. A non-empty list
     * replaces the contents of the shared list in place and is handed back to the adapter. An
     * empty or null list shows the no-recipient view.
     */
    @Override
    public void verifyRecepient(ArrayList<NPPRecepientDetailGeSe> RecpArrayList) {
        nBasePage.showSuccessDialog(NPPMTSend.this, "Beneficiary Added Successfully");
        if (RecpArrayList != null && RecpArrayList.size() > 0) {
            // The parameter shadows the field, so this. refers to the activity's list that the
            // adapter already holds.
            this.RecpArrayList.clear();
            this.RecpArrayList.addAll(RecpArrayList);
            adapter.removeItems();
            adapter.setItems(this.RecpArrayList);
        } else {
            txtNoRecp.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles a delete from the adapter. With otpRequired 1 it opens the OTP sheet in deletion
     * mode, prefilled with the given OTP. Otherwise the deletion is final and the list is
     * refreshed from the given recipients.
     */
    @Override
    public void deleteRecepient(String recepientNo, int otpRequired, String otp, ArrayList<NPPRecepientDetailGeSe> RecpArrayList) {
        try {
            // Stored before the branch because the OTP sheet's submit and resend send this number
            // later.
            deleteRecpNo = recepientNo;
            if (otpRequired == 1) {
                // OTPType 2 makes the shared OTP sheet submit and resend the deletion requests.
                OTPType = 2;
                bd_db_sendOTP.setText(otp);
                btmOTPDialog = new BottomDialog.Builder(this)
                        .setTitle("Delete Beneficiary OTP")
                        .setIcon(CommonSettingGeSe.getAppIcon())
                        .setCancelable(false)
                        .setCustomView(otpCustomView)
                        .build();
                btmOTPDialog.show();
            } else {
                // No OTP is needed, so OTPType is cleared and the supplied list becomes the new
                // contents.
                OTPType = 0;
                nBasePage.showSuccessDialog(NPPMTSend.this, "Beneficiary Deleted Successfully");
                if (RecpArrayList != null && RecpArrayList.size() > 0) {
                    this.RecpArrayList.clear();
                    this.RecpArrayList.addAll(RecpArrayList);
                    adapter.removeItems();
                    adapter.setItems(this.RecpArrayList);
                } else {
                    txtNoRecp.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Converts the screen width from pixels to dp by dividing by the display density, truncating
     * the result. For example, 1440 px at density 3.5 gives 411.
     */
    int getScreenWidthDp() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) (displayMetrics.widthPixels / displayMetrics.density);
    }

    /**
     * Shows a non-cancelable message dialog after login returns STCODE 2. OK opens the
     * registration sheet with strSenderMob already in its mobile field; cancel just closes the
     * dialog.
     */
    public void toastdialogreg(Context context, String message, int iconet, String strSenderMob) {
        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_sucess_dialog);
            // A transparent window background lets the dialog layout's own shape show instead of
            // the default frame.
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView txterrorMsg = (TextView) dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
            final Button dialogOkBtn = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            final Button dialogCancelBtn = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);
            ImageView error_icon = (ImageView) dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);
            // The caller chooses the icon drawable, such as an error or success image.
            error_icon.setBackgroundResource(iconet);

            txterrorMsg.setText(message);
            dialogOkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                    // The mobile is set before the sheet is shown, so the user registers the
                    // number that failed to log in.
                    bd_sendMob.setText(strSenderMob);
                    bdRegistration = new BottomDialog.Builder(NPPMTSend.this)
                            .setTitle(getResources().getString(R.string.ntd_registration))
                            .setIcon(CommonSettingGeSe.getAppIcon())
                            .setCancelable(false)
                            .setCustomView(registrationCustomView)
                            .build();
                    bdRegistration.show();
                }
            });

            dialogCancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                }
            });
            // Not cancelable, so the user must press OK or cancel to leave the dialog.
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.toastValidationMessage(context, context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }

    /**
     * Shows a non-cancelable message dialog after a registration that needs no OTP. OK logs in
     * with sendMobile; cancel closes the dialog and leaves the screen at mobile entry.
     */
    public void toastdialog(Context context, String message, int iconet, String sendMobile) {
        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_sucess_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView txterrorMsg = (TextView) dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
            final Button dialogOkBtn = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            final Button dialogCancelBtn = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);
            ImageView error_icon = (ImageView) dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);
            error_icon.setBackgroundResource(iconet);

            txterrorMsg.setText(message);
            dialogOkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                    // The loading state is started here because CustomerLogin's callbacks end it
                    // with success or failure.
                    btnSubmit.startLoading();
                    // Writes the mobile into the main field, so later steps that reread it (OTP
                    // verify, resend, reload) use this number.
                    editSenderMobile.setText(sendMobile);
                    CustomerLogin(sendMobile);
                }
            });

            dialogCancelBtn.setOnClickListener(new View.OnClickListener() {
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
     * Shows the charge confirmation using the message layout. OK closes it and sends the transfer
     * with the same amount and type that were priced. Cancel only closes it, so nothing is sent.
     */
    public void toastdialoginfo(Context context, String message, int iconet, String strAmount, int trnType) {
        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_sucessmsg_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView txterrorMsg = (TextView) dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
            final Button dialogOkBtn = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            final Button dialogCancelBtn = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);
            ImageView error_icon = (ImageView) dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);
            error_icon.setBackgroundResource(iconet);

            txterrorMsg.setText(message);
            dialogOkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                    // The amount and type come from the charge step, so the send uses the values
                    // that were priced.
                    FinalNTDMTSend(strAmount, trnType);
                }
            });

            dialogCancelBtn.setOnClickListener(new View.OnClickListener() {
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
