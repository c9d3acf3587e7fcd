/*
 * Runs a money-transfer screen. The user enters a sender mobile number, the screen logs that
 * sender in and lists the sender's saved recipients, and it sends money to one of them by IMPS or
 * NEFT. Every server call builds a SOAP body with sRequestClass and BasePage.soapRequestdata and
 * posts it to DMRService.asmx through AndroidNetworking; the handler then cuts the JSON out of the
 * reply and branches on MRRESP.STCODE, where 0 is success. Mutable fields carry the flow between
 * callbacks: stage decides what the submit button does, OTPType decides what the shared OTP form
 * does, and selectedRecp holds the recipient. A transfer runs in a fixed order: selectRecepient
 * opens the send form, its button fetches the charge, and only the confirmation dialog's OK sends
 * the transfer.
 */
package com.solritra.payupomoneytransfer;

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
import com.solritra.payupomoneytransfer.Beans.PUPORecepientDetailGeSe;
import com.solritra.payupomoneytransfer.Interface.onSendListener;
import com.solritra.payupomoneytransfer.adapter.PUPORecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import pupomoneytransfer.R;

/**
 * Hosts the whole flow in one activity and implements onSendListener, so the recipient list can
 * report a chosen, added or deleted recipient back here. The location values sent with a transfer
 * are read from ResponseString, not from this class.
 */
public class PUPOMTSend extends LocationPermissionActivity implements onSendListener {

    /**
     * Animated submit button. The handlers below end its animation either with loadingSuccessful
     * followed by a reset two seconds later, or with loadingFailed.
     */
    private LoadingButton btnSubmit;
    /**
     * editSenderMobile and editSenderOTP sit on the main screen. Every bd_send field belongs to
     * registrationCustomView and is prefilled in onCreate, read by the register button and cleared
     * by its cancel button.
     */
    private EditText editSenderMobile, editSenderOTP, bd_sendMob, bd_sendFName, bd_sendLName, bd_sendAddress1, bd_sendAddress2, bd_sendAddress3, bd_sendPincode, bd_sendCity;
    private LinearLayout senderInputLayout, senderDetailLayout;
    private PUPOSessionManager session;
    /**
     * Starts true, which hides the menu and its add-recipient item until a login succeeds.
     * CustomerLogin then clears it and calls invalidateOptionsMenu, so onCreateOptionsMenu runs
     * again with the items visible.
     */
    private boolean isHideMenu = true;
    private Spinner bd_sendState;
    /**
     * Each of these is built anew with BottomDialog.Builder every time it is shown, around the
     * matching view that onCreate inflated once.
     */
    private BottomDialog bottomDialog, bdRegistration, btmOTPDialog;
    private TextView txtSenderResendOTP, txtSenderLimit, bd_db_txtResendOTP;
    /**
     * Submit-button state. 0 sends a login, 2 sends the OTP typed into editSenderOTP for
     * verification, and CustomerLogin sets 1 after a successful login. A failed or unparsable
     * login puts it back to 0.
     */
    private int stage = 0;
    private static int birthYear, birthMonth, birthDay;
    /**
     * Decides what the shared OTP form does. 1 verifies a newly enrolled sender. Any other value
     * (deleteRecepient sets 2, cancel and no-OTP paths set 0) submits or resends the OTP for
     * deleting the recipient in deleteRecpNo.
     */
    private int OTPType = 0;
    private Calendar cal;
    private View customView, registrationCustomView, otpCustomView;
    /**
     * deleteRecpNo holds the recipient number last passed to deleteRecepient. The OTP form's
     * submit and resend handlers send it whenever OTPType is not 1.
     */
    private String TAG = PUPOMTSend.class.getSimpleName(), deleteRecpNo;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Assigned only in initView, so it stays null until a login returns at least one recipient.
     */
    private PUPORecyclerViewAdapter adapter;
    private TextView txtSenderName, txtSenderMob, txtNoRecp, summaryRecpName, summaryRecpAcNo;
    private EditText bd_amount, bd_smspin;
    /**
     * Builds the SOAP request bodies and reads the local state table; the progress dialog is
     * handled through the static BasePage methods instead.
     */
    private BasePage basePage;
    private RadioButton rb_neft, rb_imps;
    /**
     * Set by selectRecepient and set to null by the send form's cancel button. The charge lookup,
     * the confirmation summary and the transfer request all read it.
     */
    private PUPORecepientDetailGeSe selectedRecp;
    /**
     * Spinner positions index straight into this list, so the selected position in the
     * registration form maps to one StateData.
     */
    private ArrayList<StateData> stateArray;
    /**
     * Charge text from the last successful charge lookup, shown in the confirmation summary. It is
     * set to empty when the lookup returns a non-zero status.
     */
    private String TrnCharge = "";
    /**
     * Counter that the pull-to-refresh handler passes to adapter.setColor; it cycles through the
     * values 1 to 5.
     */
    private int color = 0;
    /**
     * Recipients of the logged-in sender, handed to the adapter through setItems. CustomerLogin
     * appends to it rather than replacing it, so onActivityResult clears it before reloading,
     * while the delete and listener paths clear and refill it themselves.
     */
    private ArrayList<PUPORecepientDetailGeSe> RecpArrayList;
    /**
     * Shows every success and error dialog on this screen.
     */
    private PUPOBasePage nBasePage;
    /**
     * OTP field inside otpCustomView. deleteRecepient prefills it with the code it is given, and
     * the submit handler clears it after a successful deletion.
     */
    private EditText bd_db_sendOTP;

    /**
     * Filled from ResponseString just before a transfer and sent with it. Empty strings stand for
     * a value that is not known.
     */
    private String longitude = "", latitude = "", accuracy = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pupo_mt_sendmoney);
        btnSubmit = (LoadingButton) findViewById(R.id.btnSubmit);
        editSenderMobile = (EditText) findViewById(R.id.senderMob);
        senderInputLayout = (LinearLayout) findViewById(R.id.senderInputLayout);
        senderDetailLayout = (LinearLayout) findViewById(R.id.senderDetailLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_refresh_layout_recycler_view);
        txtSenderName = (TextView) this.findViewById(R.id.sender_name);
        txtSenderMob = (TextView) this.findViewById(R.id.sender_mobile);
        txtSenderLimit = (TextView) this.findViewById(R.id.sender_limit);
        txtNoRecp = (TextView) this.findViewById(R.id.nofound);
        editSenderOTP = (EditText) this.findViewById(R.id.senderOTP);
        txtSenderResendOTP = (TextView) this.findViewById(R.id.resendOTPTxt);
        // The limit row stays visible; CustomerLogin and a successful transfer overwrite its text.
        txtSenderLimit.setVisibility(View.VISIBLE);
        basePage = new BasePage();
        session = new PUPOSessionManager(PUPOMTSend.this);
        RecpArrayList = new ArrayList<>();
        nBasePage = new PUPOBasePage();
        stateArray = new ArrayList<>();
        // Replaces the empty list created on the line before with the rows of the local state
        // table. The spinner adapter and the prefill loop further down both depend on this list.
        stateArray = basePage.GetStateList(this, DatabaseHelper.sqtable_StateInfo);
        // One button serves two stages. At stage 0 it logs the sender in. At stage 2 it verifies
        // the OTP that a status-3 login asked for, and after a successful verification it runs the
        // login again.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String strSenderMob = editSenderMobile.getText().toString();
                // An empty mobile number only shows an error; the button animation is not started
                // and nothing is sent.
                if (!strSenderMob.isEmpty() && !strSenderMob.equals("")) {
                    btnSubmit.startLoading();
                    if (stage == 0) {
                        CustomerLogin(strSenderMob);
                    } else if (stage == 2) {
                        // An empty OTP fails the button animation and sends nothing.
                        if (editSenderOTP.getText().toString().length() == 0) {
                            nBasePage.showErrorDialog(PUPOMTSend.this, "Kindly Provide OTP");
                            btnSubmit.loadingFailed();
                        } else {
                            // The OTP is verified against whatever is currently in the mobile
                            // field. If that field is edited between login and verification, the
                            // new text is the one sent.
                            String strRequest = sRequestClass.getCRegOTP("PUPOVC", editSenderMobile.getText().toString(), editSenderOTP.getText().toString());
                            String strRequest_data = basePage.soapRequestdata(strRequest, "PayUPO_VerifyCustomer");
                            // Same request shape as every call here: SOAP content type, the body
                            // as raw bytes, high priority, and a tag equal to the action name,
                            // which AndroidNetworking can also use to cancel the call by tag.
                            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(strRequest_data.getBytes())
                                    .setTag("PayUPO_VerifyCustomer")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.d(TAG, response);
                                            // An empty body leaves the screen unchanged; only a
                                            // non-empty reply is parsed.
                                            if (!response.isEmpty()) {
                                                try {
                                                    BasePage.closeProgressDialog();
                                                    btnSubmit.loadingSuccessful();
                                                    // Returns the button to its idle look two seconds
                                                    // later so it can be pressed again.
                                                    btnSubmit.postDelayed(new Runnable() {
                                                        public void run() {
                                                            btnSubmit.reset();
                                                        }
                                                    }, 2000);
                                                    // The JSON sits inside the SOAP envelope, so the
                                                    // text from the first '{' to the last '}' is cut
                                                    // out. For example, <r>{"MRRESP":{"STCODE":0}}</r>
                                                    // becomes {"MRRESP":{"STCODE":0}}. A reply with no
                                                    // '{' gives substring(-1, 0), which throws, and the
                                                    // catch below shows the common error.
                                                    JSONObject jsonXML = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                    JSONObject jobjMRRESP = jsonXML.getJSONObject("MRRESP");
                                                    final int StatusCode = jobjMRRESP.getInt("STCODE");
                                                    // On success the OTP row is hidden and CustomerLogin
                                                    // runs again for the same number to load the sender
                                                    // and recipients. Any other status only shows the
                                                    // server's message.
                                                    if (StatusCode == 0) {
                                                        nBasePage.showSuccessDialog(PUPOMTSend.this, jobjMRRESP.getString("STMSG"));
                                                        editSenderOTP.setVisibility(View.GONE);
                                                        txtSenderResendOTP.setVisibility(View.GONE);
                                                        CustomerLogin(editSenderMobile.getText().toString());
                                                    } else {
                                                        nBasePage.showErrorDialog(PUPOMTSend.this, jobjMRRESP.getString("STMSG"));
                                                    }
                                                } catch (Exception e) {
                                                    // Parse failures and missing keys end here with the
                                                    // shared error message.
                                                    e.printStackTrace();
                                                    nBasePage.showErrorDialog(PUPOMTSend.this, getResources().getString(R.string.common_error));
                                                    BasePage.closeProgressDialog();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(ANError anError) {
                                            // Following the library's convention, a non-zero code
                                            // means the server answered, so its body is logged as
                                            // well; with code 0 only the detail is logged. The
                                            // button animation fails and the common error is shown
                                            // either way.
                                            if (anError.getErrorCode() != 0) {
                                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                            } else {
                                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                            }
                                            BasePage.closeProgressDialog();
                                            btnSubmit.loadingFailed();
                                            nBasePage.showErrorDialog(PUPOMTSend.this, getResources().getString(R.string.common_error));
                                        }
                                    });
                        }
                    }
                } else {
                    nBasePage.showErrorDialog(PUPOMTSend.this, "Kindly Provide Sender Mobile No.");
                }
            }
        });

        // Asks the server to send the sender-verification OTP again. ResendOTP puts the OTP into
        // editSenderOTP when the reply carries one.
        txtSenderResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strRequest = sRequestClass.getNTDCustLogin("PUPORCOTP", editSenderMobile.getText().toString());
                String strRequest_data = basePage.soapRequestdata(strRequest, "PayUPO_ResendCOTP");
                ResendOTP(strRequest_data, "PayUPO_ResendCOTP");
            }
        });

        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated once with no parent. Every send dialog that selectRecepient builds reuses
            // this view, so its fields keep their values between dialogs until a handler clears
            // them.
            customView = inflater.inflate(R.layout.pupo_send_detail_custom_view, null);
            final Button bottomDialog_cancel = (Button) customView.findViewById(R.id.bottomDialog_cancel);
            final Button bottomDialog_send = (Button) customView.findViewById(R.id.bottomDialog_send);
            bd_amount = (EditText) customView.findViewById(R.id.send_amount);
            bd_smspin = (EditText) customView.findViewById(R.id.smsPin);
            rb_neft = (RadioButton) customView.findViewById(R.id.radioNEFT);
            rb_imps = (RadioButton) customView.findViewById(R.id.radioIMPS);
            summaryRecpName = (TextView) customView.findViewById(R.id.summary_recepient_name);
            summaryRecpAcNo = (TextView) customView.findViewById(R.id.summary_recepient_acno);
            // Checks run in this order before any request: at least one of NEFT and IMPS is
            // enabled in the session, the amount is not empty, and the SMS PIN equals the one held
            // in ResponseString.
            bottomDialog_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (session.getInt(PUPOSessionManager.PREFS_NEFT_Status_KEY, 0) == 0 && session.getInt(PUPOSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                        nBasePage.showErrorDialog(PUPOMTSend.this, "Temporary Services Not Available");
                    } else {
                        final String strAmount = bd_amount.getText().toString();
                        final String strSMSPin = bd_smspin.getText().toString();
                        // Only emptiness is checked here; the amount goes to the server as typed.
                        if (strAmount.length() <= 0) {
                            nBasePage.showErrorDialog(PUPOMTSend.this, "Kindly Enter Amount");
                        } else if (!strSMSPin.equals(ResponseString.getSmspwd())) {
                            nBasePage.showErrorDialog(PUPOMTSend.this, "Kindly Check SMS Pin");
                        } else {
                            // trnMode 1 means IMPS and 2 means NEFT. The summary in
                            // GetTransactionCharge labels 1 as IMPS and any other value as NEFT.
                            int trnMode = 0;
                            if (rb_imps.isChecked()) {
                                trnMode = 1;
                            } else {
                                trnMode = 2;
                            }

                            // This only fetches the charge. The transfer waits for OK in the
                            // confirmation dialog that GetTransactionCharge opens.
                            GetTransactionCharge(strAmount, trnMode);
                        }
                    }
                }
            });
            bottomDialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the chosen recipient and the form, and checks IMPS again, so the next
                    // selectRecepient starts from an empty form.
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
            nBasePage.showErrorDialog(PUPOMTSend.this, getResources().getString(R.string.common_error));
        }

        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Built once and prefilled from the firm's details held in ResponseString. The cancel
            // button clears these values, and nothing here fills them in again.
            registrationCustomView = inflater.inflate(R.layout.pupo_registration_custom_layout, null);
            final Button dialog_cancel = (Button) registrationCustomView.findViewById(R.id.bottomDialog_cancel);
            final Button btn_register = (Button) registrationCustomView.findViewById(R.id.bottomDialog_register);

            bd_sendMob = (EditText) registrationCustomView.findViewById(R.id.SenderMob);
            bd_sendFName = (EditText) registrationCustomView.findViewById(R.id.SenderFName);
            bd_sendLName = (EditText) registrationCustomView.findViewById(R.id.SenderLName);
            bd_sendAddress1 = (EditText) registrationCustomView.findViewById(R.id.SenderAddr1);
            bd_sendAddress2 = (EditText) registrationCustomView.findViewById(R.id.SenderAddr2);
            bd_sendAddress3 = (EditText) registrationCustomView.findViewById(R.id.SenderAddr3);
            bd_sendPincode = (EditText) registrationCustomView.findViewById(R.id.SenderPincode);
            bd_sendCity = (EditText) registrationCustomView.findViewById(R.id.SenderCity);
            bd_sendState = (Spinner) registrationCustomView.findViewById(R.id.senderState);

            SPStateAdapter adapter = new SPStateAdapter(PUPOMTSend.this, R.layout.listview_raw, stateArray);
            adapter.notifyDataSetChanged();
            bd_sendState.setAdapter(adapter);
            // Selects the first state whose ID matches ResponseString.getStateID() and copies its
            // name into the third address line. The flag stops the loop after that match. With no
            // match, the spinner keeps its default position and the third line stays empty.
            boolean flag = false;
            for (int i = 0; i < stateArray.size(); i++) {
                if (stateArray.get(i).getStateID() == ResponseString.getStateID()) {
                    bd_sendAddress3.setText(stateArray.get(i).getStateName());
                    bd_sendState.setSelection(i);
                    flag = true;
                }
                if (flag == true) {
                    break;
                }
            }

            // The first two address lines and the city all start as the firm's city; the user can
            // edit them before registering.
            bd_sendAddress1.setText(ResponseString.getFirmCity());
            bd_sendAddress2.setText(ResponseString.getFirmCity());
            bd_sendCity.setText(ResponseString.getFirmCity());
            bd_sendPincode.setText(ResponseString.getPincode());
            btn_register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strSenderMob = bd_sendMob.getText().toString();
                    String strSenderFName = bd_sendFName.getText().toString();
                    String strSenderLName = bd_sendLName.getText().toString();
                    String strAddress1 = bd_sendAddress1.getText().toString();
                    String strAddress2 = bd_sendAddress2.getText().toString();
                    String strAddress3 = bd_sendAddress3.getText().toString();
                    String strPincode = bd_sendPincode.getText().toString();
                    String strCity = bd_sendCity.getText().toString();
                    // Validation stops at the first failing field, shows its message and focuses
                    // that field. The order is mobile, first name, last name, the three address
                    // lines, pincode, city and state.
                    if (strSenderMob.isEmpty()) {
                        nBasePage.showErrorDialog(PUPOMTSend.this, "Kindly Provide Sender Mobile No.");
                        bd_sendMob.requestFocus();
                        return;
                    }

                    // Only the character count is checked. An entry of nine or eleven characters
                    // is refused, and exactly ten passes.
                    if (strSenderMob.length() != 10) {
                        nBasePage.showErrorDialog(PUPOMTSend.this, "Kindly Provide 10 Digit Sender Mobile No.");
                        bd_sendMob.requestFocus();
                        return;
                    }

                    if (strSenderFName.isEmpty()) {
                        nBasePage.showErrorDialog(PUPOMTSend.this, "Kindly Provide Sender Name");
                        bd_sendFName.requestFocus();
                        return;
                    }

                    if (strSenderLName.isEmpty()) {
                        nBasePage.showErrorDialog(PUPOMTSend.this, "Kindly Provide Sender Name");
                        bd_sendLName.requestFocus();
                        return;
                    }

                    if (strAddress1.isEmpty()) {
                        nBasePage.showErrorDialog(PUPOMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress1.requestFocus();
                        return;
                    }

                    if (strAddress2.isEmpty()) {
                        nBasePage.showErrorDialog(PUPOMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress2.requestFocus();
                        return;
                    }

                    if (strAddress3.isEmpty()) {
                        nBasePage.showErrorDialog(PUPOMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress3.requestFocus();
                        return;
                    }

                    if (strPincode.isEmpty()) {
                        nBasePage.showErrorDialog(PUPOMTSend.this, "Kindly Provide Sender Pincode");
                        bd_sendPincode.requestFocus();
                        return;
                    }

                    if (strCity.isEmpty()) {
                        nBasePage.showErrorDialog(PUPOMTSend.this, "Kindly Provide Sender City");
                        bd_sendCity.requestFocus();
                        return;
                    }

                    // getSelectedItemPosition returns -1 (AdapterView.INVALID_POSITION) when
                    // nothing is selected, for instance when the state list is empty.
                    if (bd_sendState.getSelectedItemPosition() < 0) {
                        nBasePage.showErrorDialog(PUPOMTSend.this, "Kindly Select Sender State");
                        bd_sendState.requestFocus();
                        return;
                    }

                    // The state is sent by name, taken from stateArray at the spinner's position.
                    final String strRequest = sRequestClass.getNTDRegDetail("PUPOCENR", strSenderMob, strSenderFName, strSenderLName, strAddress1, strAddress2, strAddress3, strPincode, strCity, stateArray.get(bd_sendState.getSelectedItemPosition()).getStateName());
                    String strRequest_data = basePage.soapRequestdata(strRequest, "PayUPO_CustomerEnroll");

                    BasePage.showProgressDialog(PUPOMTSend.this);
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(strRequest_data.getBytes())
                            .setTag("PayUPO_CustomerEnroll")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d(TAG, response);
                                    if (!response.isEmpty()) {
                                        try {
                                            JSONObject jsonXML = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                            Log.d(TAG, "" + jsonXML);
                                            JSONObject jobjMRRESP = jsonXML.getJSONObject("MRRESP");
                                            final int StatusCode = jobjMRRESP.getInt("STCODE");
                                            // The progress dialog closes only after the status has
                                            // been parsed; a parse failure closes it in the catch
                                            // instead.
                                            BasePage.closeProgressDialog();
                                            if (StatusCode == 0) {
                                                // If OTPREQ equals 1, the shared OTP form opens with
                                                // OTPType 1. Any other value resets OTPType to 0 and
                                                // shows the server message in toastdialog, whose OK
                                                // logs the new sender in.
                                                int OTPFlag = jobjMRRESP.getInt("OTPREQ");
                                                OTPType = 1;
                                                // strSenderMob was read before this field is
                                                // cleared, so the login offered below still gets the
                                                // registered number.
                                                bd_sendMob.setText("");
                                                bdRegistration.dismiss();
                                                if (OTPFlag == 1) {
                                                    OTPType = 1;
                                                    // With OTPType 1, the OTP submit verifies the number
                                                    // in the main mobile field, not the one typed into
                                                    // this registration form.
                                                    btmOTPDialog = new BottomDialog.Builder(PUPOMTSend.this)
                                                            .setTitle("Add Customer OTP")
                                                            .setIcon(CommonSettingGeSe.getAppIcon())
                                                            .setCancelable(false)
                                                            .setCustomView(otpCustomView)
                                                            .build();
                                                    btmOTPDialog.show();
                                                } else {
                                                    OTPType = 0;
                                                    toastdialog(PUPOMTSend.this, jobjMRRESP.getString("STMSG"), R.drawable.success, strSenderMob);
                                                }
                                            } else {
                                                nBasePage.showErrorDialog(PUPOMTSend.this, jobjMRRESP.getString("STMSG"));
                                            }

                                        } catch (Exception e) {
                                            BasePage.closeProgressDialog();
                                            nBasePage.showErrorDialog(PUPOMTSend.this, getResources().getString(R.string.common_error));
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
                                    nBasePage.showErrorDialog(PUPOMTSend.this, getResources().getString(R.string.common_error));
                                }
                            });


                }
            });
            dialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears every field, including the prefilled firm values, and puts the
                    // spinner back at position 0. OTPType returns to 0 so the OTP form falls back
                    // to its deletion path.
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

        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // One OTP form serves both sender verification and recipient deletion. OTPType, set
            // just before the form is shown, decides which request its buttons send.
            otpCustomView = inflater.inflate(R.layout.pupo_otp_custom_layout, null);
            final Button bottomDialog_cancel = (Button) otpCustomView.findViewById(R.id.bottomDialog_cancel);
            final Button bottomDialog_submit = (Button) otpCustomView.findViewById(R.id.bottomDialog_submit);
            bd_db_sendOTP = (EditText) otpCustomView.findViewById(R.id.benOTP);
            bd_db_txtResendOTP = (TextView) otpCustomView.findViewById(R.id.resendOTPTxt);
            bottomDialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-enables the resend text, which a successful resend disables.
                    bd_db_sendOTP.setText("");
                    bd_db_txtResendOTP.setEnabled(true);
                    btmOTPDialog.dismiss();
                }
            });
            bottomDialog_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strOTP = bd_db_sendOTP.getText().toString();
                    // An empty OTP only shows an error; no progress dialog opens and nothing is
                    // sent.
                    if (!strOTP.isEmpty() && !strOTP.equals("")) {
                        BasePage.showProgressDialog(PUPOMTSend.this);
                        String strRequest, strAction;
                        // With OTPType 1, the sender mobile comes from the main field. Otherwise
                        // it comes from the session and is sent together with deleteRecpNo and the
                        // OTP.
                        if (OTPType == 1) {
                            strRequest = sRequestClass.getCRegOTP("PUPOVC", editSenderMobile.getText().toString(), strOTP);
                            strAction = "PayUPO_VerifyCustomer";
                        } else {
                            strRequest = sRequestClass.getNTDDetail("PUPODBOTP", session.getString(PUPOSessionManager.PREFS_Sender_Mob_No_KEY, ""), deleteRecpNo, strOTP);
                            strAction = "PayUPO_SubmitDBOTP";
                        }
                        String strRequest_data = basePage.soapRequestdata(strRequest, strAction);
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(strRequest_data.getBytes())
                                .setTag(strAction)
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        if (!response.isEmpty()) {
                                            try {
                                                BasePage.closeProgressDialog();
                                                JSONObject jsonXML = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                Log.d(TAG, "" + jsonXML);
                                                JSONObject jobjMRRESP = jsonXML.getJSONObject("MRRESP");
                                                final int StatusCode = jobjMRRESP.getInt("STCODE");
                                                if (StatusCode == 0) {
                                                    // The form closes only on status 0; on any other
                                                    // status it stays open with the OTP still filled in.
                                                    btmOTPDialog.dismiss();
                                                    if (OTPType == 1) {
                                                        nBasePage.showSuccessDialog(PUPOMTSend.this, jobjMRRESP.getString("STMSG"));
                                                        CustomerLogin(editSenderMobile.getText().toString());
                                                    } else {
                                                        // The reply to a deletion carries the remaining
                                                        // recipients, and the list is rebuilt from scratch.
                                                        // STMSG is an array for several recipients, or a
                                                        // single object for one. An object without RNO, or
                                                        // any other type such as plain text, leaves the list
                                                        // empty.
                                                        RecpArrayList.clear();
                                                        if (jobjMRRESP.get("STMSG") instanceof JSONArray) {
                                                            JSONArray jarrSTMSG = jobjMRRESP.getJSONArray("STMSG");
                                                            for (int i = 0; i < jarrSTMSG.length(); i++) {
                                                                JSONObject jobjSTMSG = jarrSTMSG.getJSONObject(i);
                                                                PUPORecepientDetailGeSe recepientDetailGeSe = new PUPORecepientDetailGeSe();
                                                                recepientDetailGeSe.setRecepientNo(jobjSTMSG.getString("RNO"));
                                                                recepientDetailGeSe.setRecepientId(jobjSTMSG.getString("RID"));
                                                                recepientDetailGeSe.setRecepientName(jobjSTMSG.getString("RNM"));
                                                                recepientDetailGeSe.setRecepientMob(jobjSTMSG.getString("RMNO"));
                                                                recepientDetailGeSe.setRecepientBank(jobjSTMSG.getString("RBNM"));
                                                                recepientDetailGeSe.setRecepientIFSC(jobjSTMSG.getString("RIFSC"));
                                                                recepientDetailGeSe.setRecepientAcNo(jobjSTMSG.getString("RACNO"));
                                                                recepientDetailGeSe.setAPIStatus(jobjSTMSG.getInt("ASTATUS"));
                                                                RecpArrayList.add(recepientDetailGeSe);
                                                            }
                                                        } else if (jobjMRRESP.get("STMSG") instanceof JSONObject) {
                                                            JSONObject jobjSTMSG = jobjMRRESP.getJSONObject("STMSG");
                                                            if (jobjSTMSG.has("RNO")) {
                                                                PUPORecepientDetailGeSe recepientDetailGeSe = new PUPORecepientDetailGeSe();
                                                                recepientDetailGeSe.setRecepientNo(jobjSTMSG.getString("RNO"));
                                                                recepientDetailGeSe.setRecepientId(jobjSTMSG.getString("RID"));
                                                                recepientDetailGeSe.setRecepientName(jobjSTMSG.getString("RNM"));
                                                                recepientDetailGeSe.setRecepientMob(jobjSTMSG.getString("RMNO"));
                                                                recepientDetailGeSe.setRecepientBank(jobjSTMSG.getString("RBNM"));
                                                                recepientDetailGeSe.setRecepientIFSC(jobjSTMSG.getString("RIFSC"));
                                                                recepientDetailGeSe.setRecepientAcNo(jobjSTMSG.getString("RACNO"));
                                                                recepientDetailGeSe.setAPIStatus(jobjSTMSG.getInt("ASTATUS"));
                                                                RecpArrayList.add(recepientDetailGeSe);
                                                            }
                                                        }
                                                        bd_db_sendOTP.setText("");
                                                        nBasePage.showSuccessDialog(PUPOMTSend.this, "Beneficiary Deleted Successfully");
                                                        // With recipients left, the adapter gets the rebuilt
                                                        // list. With none, the list area is hidden and the
                                                        // no-recipients text is shown.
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
                                                    nBasePage.showErrorDialog(PUPOMTSend.this, jobjMRRESP.getString("STMSG"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                nBasePage.showErrorDialog(PUPOMTSend.this, getResources().getString(R.string.common_error));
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
                                        nBasePage.showErrorDialog(PUPOMTSend.this, getResources().getString(R.string.common_error));
                                    }
                                });
                    } else {
                        nBasePage.showErrorDialog(PUPOMTSend.this, "Kindly Enter OTP");
                    }
                }
            });

            bd_db_txtResendOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strRequest, strAction;
                    BasePage.showProgressDialog(PUPOMTSend.this);
                    // Same split as submit: OTPType 1 resends the sender OTP for the main mobile
                    // field, and any other value resends the deletion OTP for deleteRecpNo.
                    if (OTPType == 1) {
                        strRequest = sRequestClass.getNTDCustLogin("PUPORCOTP", editSenderMobile.getText().toString());
                        strAction = "PayUPO_ResendCOTP";
                    } else {
                        strRequest = sRequestClass.getNTDBenDelete("PUPODBOTP", session.getString(PUPOSessionManager.PREFS_Sender_Mob_No_KEY, ""), deleteRecpNo);
                        strAction = "PayUPO_ResendDBOTP";
                    }

                    String strRequest_data = basePage.soapRequestdata(strRequest, strAction);
                    ResendOTP(strRequest_data, strAction);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(PUPOMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Posts a prepared resend body under the given action. Its UI effects are shared by the main
     * screen's resend, the OTP form's resend and the automatic request after a status-3 login.
     */
    private void ResendOTP(String strRequest_data, final String strAction) {
        try {
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(strRequest_data.getBytes())
                    .setTag(strAction)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();
                                    JSONObject jsonXML = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    JSONObject jobjMRRESP = jsonXML.getJSONObject("MRRESP");
                                    final int StatusCode = jobjMRRESP.getInt("STCODE");
                                    // On status 0, the OTP form's resend text is disabled (it is
                                    // null only if the OTP block in onCreate failed) and the main
                                    // one is enabled.
                                    if (StatusCode == 0) {
                                        if (bd_db_txtResendOTP != null) {
                                            bd_db_txtResendOTP.setEnabled(false);
                                        }
                                        txtSenderResendOTP.setEnabled(true);
                                    }
                                    // This runs for every status. A reply without an OTP key
                                    // empties the main OTP field; a reply with one fills it, even
                                    // when the resend came from the OTP form.
                                    String strOTP = jobjMRRESP.has("OTP") ? jobjMRRESP.getString("OTP") : "";
                                    editSenderOTP.setText(strOTP);
                                    Toast.makeText(PUPOMTSend.this, jobjMRRESP.getString("STMSG"), Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(PUPOMTSend.this, getResources().getString(R.string.common_error));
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
                            nBasePage.showErrorDialog(PUPOMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(PUPOMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Logs the sender in and branches on STCODE. 0 loads the sender and recipients and switches to
     * the detail layout. 2 offers registration, 3 asks for OTP verification, and any other value
     * shows the message and returns to the input layout.
     */
    private void CustomerLogin(final String strSenderMob) {
        String strRequest = sRequestClass.getNTDCustLogin("PUPOCSL", strSenderMob);
        String strRequest_data = basePage.soapRequestdata(strRequest, "PayUPO_CustomerLogin");
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(strRequest_data.getBytes())
                .setTag("PayUPO_CustomerLogin")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                JSONObject jsonXML = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                Log.d(TAG, "" + jsonXML);
                                JSONObject jobjMRRESP = jsonXML.getJSONObject("MRRESP");
                                final int StatusCode = jobjMRRESP.getInt("STCODE");
                                if (StatusCode == 0) {
                                    btnSubmit.loadingSuccessful();
                                    btnSubmit.postDelayed(new Runnable() {
                                        public void run() {
                                            btnSubmit.reset();
                                        }
                                    }, 2000);
                                    // stage 1 marks a logged-in sender. The submit button has
                                    // nothing further to do until a reload resets the flow.
                                    stage = 1;
                                    // Hides the soft keyboard if a view still holds focus, since
                                    // the input layout is about to be hidden.
                                    final View view = getCurrentFocus();
                                    if (view != null) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }
                                    JSONObject jobjRECP = jobjMRRESP.getJSONObject("STMSG");
                                    // Stores the sender values from the reply in the session. The
                                    // send, charge and transfer handlers later read session keys
                                    // rather than these JSON fields, so this call must run before
                                    // any of them.
                                    session.setSenderDetail(jobjRECP.getInt("CNO"), jobjRECP.getString("CMNO"), jobjRECP.getString("CNM"), jobjRECP.getString("LIMIT"), jobjRECP.getString("RVC"), jobjRECP.getInt("IMPS"), jobjRECP.getInt("NEFT"), jobjRECP.getInt("LOCATION"));
                                    txtSenderName.setText(jobjRECP.getString("CNM"));
                                    txtSenderMob.setText(jobjRECP.getString("CMNO"));
                                    txtSenderLimit.setText(jobjRECP.getString("LIMIT"));

                                    // RECP arrives as an array for several recipients or as a
                                    // single object for one. Without RECP, the list and the
                                    // visibility of the list area are left as they were.
                                    if (jobjRECP.has("RECP")) {
                                        if (jobjRECP.get("RECP") instanceof JSONArray) {
                                            JSONArray jarrRECP = jobjRECP.getJSONArray("RECP");
                                            for (int i = 0; i < jarrRECP.length(); i++) {
                                                JSONObject jobjSTMSG = jarrRECP.getJSONObject(i);
                                                PUPORecepientDetailGeSe recepientDetailGeSe = new PUPORecepientDetailGeSe();
                                                recepientDetailGeSe.setRecepientNo(jobjSTMSG.getString("RNO"));
                                                recepientDetailGeSe.setRecepientId(jobjSTMSG.getString("RID"));
                                                recepientDetailGeSe.setRecepientName(jobjSTMSG.getString("RNM"));
                                                recepientDetailGeSe.setRecepientMob(jobjSTMSG.getString("RMNO"));
                                                recepientDetailGeSe.setRecepientBank(jobjSTMSG.getString("RBNM"));
                                                recepientDetailGeSe.setRecepientIFSC(jobjSTMSG.getString("RIFSC"));
                                                recepientDetailGeSe.setRecepientAcNo(jobjSTMSG.getString("RACNO"));
                                                recepientDetailGeSe.setAPIStatus(jobjSTMSG.getInt("ASTATUS"));
                                                RecpArrayList.add(recepientDetailGeSe);
                                            }
                                        } else if (jobjRECP.get("RECP") instanceof JSONObject) {
                                            JSONObject jobjSTMSG = jobjRECP.getJSONObject("RECP");
                                            PUPORecepientDetailGeSe recepientDetailGeSe = new PUPORecepientDetailGeSe();
                                            recepientDetailGeSe.setRecepientNo(jobjSTMSG.getString("RNO"));
                                            recepientDetailGeSe.setRecepientId(jobjSTMSG.getString("RID"));
                                            recepientDetailGeSe.setRecepientName(jobjSTMSG.getString("RNM"));
                                            recepientDetailGeSe.setRecepientMob(jobjSTMSG.getString("RMNO"));
                                            recepientDetailGeSe.setRecepientBank(jobjSTMSG.getString("RBNM"));
                                            recepientDetailGeSe.setRecepientIFSC(jobjSTMSG.getString("RIFSC"));
                                            recepientDetailGeSe.setRecepientAcNo(jobjSTMSG.getString("RACNO"));
                                            recepientDetailGeSe.setAPIStatus(jobjSTMSG.getInt("ASTATUS"));
                                            RecpArrayList.add(recepientDetailGeSe);
                                        }

                                        // Each successful login with recipients calls initView,
                                        // which builds a new adapter over RecpArrayList and sets
                                        // the layout manager again.
                                        if (RecpArrayList != null && RecpArrayList.size() > 0) {
                                            if (swipeRefreshLayout.getVisibility() == View.GONE) {
                                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                            }
                                            if (txtNoRecp.getVisibility() == View.VISIBLE) {
                                                txtNoRecp.setVisibility(View.GONE);
                                            }
                                            initView();
                                        } else {
                                            txtNoRecp.setVisibility(View.VISIBLE);
                                            swipeRefreshLayout.setVisibility(View.GONE);
                                        }
                                    }
                                    // Shows the menu items, such as add recipient, now that a
                                    // sender is loaded.
                                    isHideMenu = false;
                                    invalidateOptionsMenu();
                                    senderInputLayout.setVisibility(View.GONE);
                                    senderDetailLayout.setVisibility(View.VISIBLE);

                                } else if (StatusCode == 2) {
                                    // Code 2 leads to toasterrordialog, whose OK opens the
                                    // registration form prefilled with this mobile number.
                                    btnSubmit.loadingFailed();
                                    toasterrordialog(PUPOMTSend.this, jobjMRRESP.getString("STMSG"), R.drawable.error, strSenderMob);
                                } else if (StatusCode == 3) {
                                    // Code 3 shows the OTP row, moves to stage 2 and requests an
                                    // OTP at once, so the next press of the button sends that OTP
                                    // for verification.
                                    editSenderOTP.setVisibility(View.VISIBLE);
                                    txtSenderResendOTP.setVisibility(View.VISIBLE);
                                    stage = 2;
                                    nBasePage.showErrorDialog(PUPOMTSend.this, jobjMRRESP.getString("STMSG"));
                                    String strRequest = sRequestClass.getNTDCustLogin("PUPORCOTP", editSenderMobile.getText().toString());
                                    String strRequest_data = basePage.soapRequestdata(strRequest, "PayUPO_ResendCOTP");
                                    ResendOTP(strRequest_data, "PayUPO_ResendCOTP");
                                    btnSubmit.loadingFailed();
                                } else {
                                    // Any other code keeps the input layout on screen so the user
                                    // can try another number.
                                    btnSubmit.loadingFailed();
                                    nBasePage.showErrorDialog(PUPOMTSend.this, jobjMRRESP.getString("STMSG"));

                                    senderInputLayout.setVisibility(View.VISIBLE);
                                    senderDetailLayout.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                btnSubmit.loadingFailed();
                                e.printStackTrace();
                                nBasePage.showErrorDialog(PUPOMTSend.this, getResources().getString(R.string.common_error));
                                // Back to stage 0, so the next press sends a fresh login.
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
                        nBasePage.showErrorDialog(PUPOMTSend.this, getResources().getString(R.string.common_error));
                        stage = 0;
                    }
                });
    }

    /**
     * Asks the server for the charge on strAmount in the chosen mode, then shows a summary for
     * confirmation. It needs selectedRecp to be set. The summary dialog's OK sends the transfer
     * with the same amount and mode.
     */
    private void GetTransactionCharge(final String strAmount, final int trnMode) {
        try {
            BasePage.showProgressDialog(PUPOMTSend.this);
            String strRequest = sRequestClass.getNTDTrnCharge("PUPOGTC", strAmount, trnMode, session.getString(PUPOSessionManager.PREFS_Sender_Mob_No_KEY, ""), selectedRecp.getRecepientNo(), "", "", "");
            String strRequest_data = basePage.soapRequestdata(strRequest, "PayUPO_GetTransactionCharge");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(strRequest_data.getBytes())
                    .setTag("PayUPO_GetTransactionCharge")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    JSONObject jsonXML = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d(TAG, "" + jsonXML);
                                    JSONObject jobjMRRESP = jsonXML.getJSONObject("MRRESP");
                                    final int StatusCode = jobjMRRESP.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    if (StatusCode == 0) {
                                        // For trnMode 1 the summary reads TrnMode : IMPS, and for
                                        // any other value NEFT. With amount 500 and a returned
                                        // STMSG of 5.00, the last two lines read Amount : 500 and
                                        // Charge : 5.00.
                                        String strTrnModeName = trnMode == 1 ? "IMPS" : "NEFT";
                                        TrnCharge = jobjMRRESP.getString("STMSG");
                                        String strSummary = "Recpient Name : " + selectedRecp.getRecepientName() + "" +
                                                "\nBank Name : " + selectedRecp.getRecepientBank() +
                                                "\nA/c no : " + selectedRecp.getRecepientAcNo() +
                                                "\nMobile No : " + selectedRecp.getRecepientMob() +
                                                "\nAmount : " + strAmount +
                                                "\nTrnMode : " + strTrnModeName +
                                                "\nCharge : " + TrnCharge;

                                        toastinfodialog(PUPOMTSend.this, strSummary, R.drawable.confirmation, strAmount, trnMode);
                                    } else {
                                        nBasePage.showErrorDialog(PUPOMTSend.this, jobjMRRESP.getString("STMSG"));
                                        TrnCharge = "";
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(PUPOMTSend.this, getResources().getString(R.string.common_error));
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
                            nBasePage.showErrorDialog(PUPOMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            // An exception while building the request, for instance a null selectedRecp, closes
            // the progress dialog without showing a message.
            BasePage.closeProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Chooses a layout from the screen width in dp and attaches a fresh adapter over
     * RecpArrayList. For example, 1080 px at density 3.0 is 360 dp and gives one column, and 1600
     * px at density 2.0 is 800 dp and gives two columns.
     */
    private void initView() {

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view_recycler_view);
        // 1200 dp or more gives three columns; the width is computed again for each check.
        if (getScreenWidthDp() >= 1200) {
            recyclerView.setLayoutManager(new GridLayoutManager(PUPOMTSend.this, 3));
        } else if (getScreenWidthDp() >= 800) {
            recyclerView.setLayoutManager(new GridLayoutManager(PUPOMTSend.this, 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(PUPOMTSend.this));
        }
        adapter = new PUPORecyclerViewAdapter(PUPOMTSend.this);
        recyclerView.setAdapter(adapter);
        adapter.setItems(RecpArrayList);
        adapter.addFooter();
        adapter.removeFooter();
        recyclerView.setVisibility(View.VISIBLE);
        // Looks up the same view that onCreate already found.
        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_refresh_layout_recycler_view);
        swipeRefreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
        // Pull-to-refresh does not contact the server. After two seconds it advances the colour
        // counter, passes it to the adapter and stops the refresh spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Starting from 0, the counter runs 1, 2, 3, 4, 5. At 5 this check sets it
                        // to 0, and the increment makes it 1 again.
                        if (color > 4) {
                            color = 0;
                        }
                        color++;
                        adapter.setColor(color);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);

            }
        });
    }

    /**
     * Sends the transfer itself. It is reached only from OK in the charge confirmation dialog,
     * with the amount and mode used for the charge lookup.
     */
    private void FinalPayTMBPMTSend(final String strAmount, final int trnMode) {
        try {
            // The location the app keeps; accuracy stays null until a location has been found.
            longitude = ResponseString.getLongitude();
            latitude = ResponseString.getLatitude();
            accuracy = Objects.toString(ResponseString.getAccuracy(), "");

            // Blocks the transfer only when the session's location flag is 1 and all three values
            // are empty. If longitude and latitude are empty but accuracy holds a value, the
            // request is still sent.
            if (session.getInt(PUPOSessionManager.PREFS_LOCATION_Enable_KEY, 0) == 1 && longitude.isEmpty() && latitude.isEmpty()
                    && accuracy.isEmpty()) {
                nBasePage.showErrorDialog(PUPOMTSend.this, "Location detail not found");
            } else {
                BasePage.showProgressDialog(PUPOMTSend.this);
                String strRequest = sRequestClass.getTMBPTrnCharge("PUPOTR", strAmount, trnMode, session.getString(PUPOSessionManager.PREFS_Sender_Mob_No_KEY, ""), selectedRecp.getRecepientNo(), longitude, latitude, accuracy);
                String strRequest_data = basePage.soapRequestdata(strRequest, "PayUPO_TransactionRequest");

                // This client, with three-minute connect, read and write timeouts, is used for
                // this request only; every other call here keeps AndroidNetworking's default
                // client.
                OkHttpClient okHttpClient = new okhttp3.OkHttpClient().newBuilder()
                        .connectTimeout(3, TimeUnit.MINUTES)
                        .readTimeout(3, TimeUnit.MINUTES)
                        .writeTimeout(3, TimeUnit.MINUTES)
                        .build();
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(strRequest_data.getBytes())
                        .setTag("PayUPO_TransactionRequest")
                        .setPriority(Priority.HIGH)
                        .setOkHttpClient(okHttpClient)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                if (!response.isEmpty()) {
                                    try {
                                        JSONObject jsonXML = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        Log.d(TAG, "" + jsonXML);
                                        JSONObject jobjMRRESP = jsonXML.getJSONObject("MRRESP");
                                        final int StatusCode = jobjMRRESP.getInt("STCODE");
                                        BasePage.closeProgressDialog();
                                        // On success the send dialog closes and the form is reset.
                                        // A failure keeps the dialog open with its values.
                                        if (StatusCode == 0) {
                                            bottomDialog.dismiss();
                                            nBasePage.showSuccessDialog(PUPOMTSend.this, jobjMRRESP.getString("STMSG"));
                                            // BALANCE, DISCOUNT and OS are read together. A reply
                                            // with BALANCE must carry the other two, or the parse
                                            // lands in the catch and shows the common error.
                                            if (jobjMRRESP.has("BALANCE")) {
                                                ResponseString.setBal(jobjMRRESP.getString("BALANCE"));
                                                ResponseString.setCommision(jobjMRRESP.getString("DISCOUNT"));
                                                ResponseString.setOutstanding(jobjMRRESP.getString("OS"));
                                            }
                                            // The server can return the sender's new limit, which
                                            // replaces the text on the detail layout.
                                            if (jobjMRRESP.has("LIMIT")) {
                                                txtSenderLimit.setText(jobjMRRESP.getString("LIMIT"));
                                            }
                                            summaryRecpName.setText("");
                                            summaryRecpAcNo.setText("");
                                            rb_imps.setChecked(true);
                                            bd_amount.setText("");
                                            bd_smspin.setText("");
                                            // Pushes the updated balance values to the home screen
                                            // UI through BasePage.
                                            BasePage.updateHomeUI(PUPOMTSend.this);
                                        } else {
                                            nBasePage.showErrorDialog(PUPOMTSend.this, jobjMRRESP.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.closeProgressDialog();
                                        nBasePage.showErrorDialog(PUPOMTSend.this, getResources().getString(R.string.common_error));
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
                                nBasePage.showErrorDialog(PUPOMTSend.this, getResources().getString(R.string.common_error));
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(PUPOMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Inflates the add menu and hides every item while isHideMenu is true. Returning true still
     * creates the menu; only its items are hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_menu, menu);
        if (isHideMenu) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The add screen is started for a result, and onActivityResult reloads the sender when it
        // returns RESULT_OK.
        if (id == R.id.action_add_beneficiary) {
            Intent intent = new Intent(PUPOMTSend.this, PUPOAddRecipient.class);
            startActivityForResult(intent, Constants.add_recepient_code);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.add_recepient_code) {
            if (resultCode == RESULT_OK) {
                // The list is cleared first because CustomerLogin appends to it; the login reads
                // the number still in the main field.
                RecpArrayList.clear();
                CustomerLogin(editSenderMobile.getText().toString());
            }
        }
    }

    @Override
    public void selectRecepient(int pos) {
        if (session.getInt(PUPOSessionManager.PREFS_NEFT_Status_KEY, 0) == 0 && session.getInt(PUPOSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
            rb_imps.setChecked(false);
            rb_neft.setChecked(false);
            nBasePage.showErrorDialog(PUPOMTSend.this, "Temporary Services Not Available");
        } else {

            // Each radio button is shown only when its mode's session flag is non-zero.
            if (session.getInt(PUPOSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                rb_imps.setVisibility(View.GONE);
            } else {
                rb_imps.setVisibility(View.VISIBLE);
            }
            if (session.getInt(PUPOSessionManager.PREFS_NEFT_Status_KEY, 0) == 0) {
                rb_neft.setVisibility(View.GONE);
            } else {
                rb_neft.setVisibility(View.VISIBLE);
            }

            // Default choice: IMPS when NEFT is off, NEFT when IMPS is off, and IMPS when both are
            // on. For example, IMPS 0 and NEFT 1 hides IMPS and checks NEFT.
            if (session.getInt(PUPOSessionManager.PREFS_NEFT_Status_KEY, 0) == 0) {
                rb_imps.setChecked(true);
            } else if (session.getInt(PUPOSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                rb_neft.setChecked(true);
            } else {
                rb_imps.setChecked(true);
            }
            selectedRecp = RecpArrayList.get(pos);
            // The summary lines read name - mobile and bank - account number of the chosen
            // recipient.
            summaryRecpName.setText(selectedRecp.getRecepientName() + " - " + selectedRecp.getRecepientMob());
            summaryRecpAcNo.setText(selectedRecp.getRecepientBank() + " - " + selectedRecp.getRecepientAcNo());
            // A new dialog is built around the same customView each time, so it shows whatever
            // amount and PIN the form still holds.
            bottomDialog = new BottomDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.ntd_send_money))
                    .setIcon(CommonSettingGeSe.getAppIcon())
                    .setCancelable(false)
                    .setCustomView(customView)
                    .build();
            bottomDialog.show();
        }
    }

    @Override
    public void verifyRecepient(ArrayList<PUPORecepientDetailGeSe> recepientDetailGeSeArrayList) {
        nBasePage.showSuccessDialog(PUPOMTSend.this, "Beneficiary Added Successfully");
        if (recepientDetailGeSeArrayList != null && recepientDetailGeSeArrayList.size() > 0) {
            RecpArrayList.clear();
            RecpArrayList.addAll(recepientDetailGeSeArrayList);
            adapter.removeItems();
            adapter.setItems(RecpArrayList);
        } else {
            txtNoRecp.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void deleteRecepient(String recepientNo, int OTPFlag, String OTPCode, ArrayList<PUPORecepientDetailGeSe> recepientDetailGeSeArrayList) {
        try {
            deleteRecpNo = recepientNo;
            // If OTPFlag is 1, the deletion is finished through the OTP form with OTPType 2,
            // prefilled with OTPCode, and its submit rebuilds the list from the reply. Any other
            // value treats the deletion as done and uses the list passed in.
            if (OTPFlag == 1) {
                OTPType = 2;
                bd_db_sendOTP.setText(OTPCode);
                btmOTPDialog = new BottomDialog.Builder(PUPOMTSend.this)
                        .setTitle("Delete Beneficiary OTP")
                        .setIcon(CommonSettingGeSe.getAppIcon())
                        .setCancelable(false)
                        .setCustomView(otpCustomView)
                        .build();
                btmOTPDialog.show();
            } else {
                OTPType = 0;
                nBasePage.showSuccessDialog(PUPOMTSend.this, "Beneficiary Deleted Successfully");
                if (recepientDetailGeSeArrayList != null && recepientDetailGeSeArrayList.size() > 0) {
                    RecpArrayList.clear();
                    RecpArrayList.addAll(recepientDetailGeSeArrayList);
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

    int getScreenWidthDp() {
        // widthPixels divided by density gives the width in dp, and the int cast drops the
        // fraction; for example, 1079 / 3.0 = 359.67 becomes 359.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) (displayMetrics.widthPixels / displayMetrics.density);
    }

    /**
     * Shows a non-cancellable message dialog with the given image. OK puts strSenderMob into the
     * main mobile field, starts the button animation and logs that sender in; Cancel only closes
     * the dialog.
     */
    public void toastdialog(final Context thisAct, String strMsg, int img, final String strSenderMob) {
        try {
            final Dialog dialog_main_submenu = new Dialog(thisAct);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_sucess_dialog);
            // requireNonNull throws if the dialog has no window; the transparent background leaves
            // only the layout's own shape visible.
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final TextView txtMsg = (TextView) dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
            final Button button_ok = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            final Button button_cancel = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);
            ImageView image = (ImageView) dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);
            image.setBackgroundResource(img);
            txtMsg.setText(strMsg);
            button_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();

                        btnSubmit.startLoading();
                        editSenderMobile.setText(strSenderMob);
                        CustomerLogin(strSenderMob);

                }
            });
            button_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                }
            });
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.toastValidationMessage(thisAct, thisAct.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }

    /**
     * Same dialog as toastdialog, but OK puts the mobile number into the registration form and
     * opens it in a new bottom dialog around registrationCustomView.
     */
    public void toasterrordialog(final Context thisAct, String strMsg, int img, final String strSenderMob) {
        try {
            final Dialog dialog_main_submenu = new Dialog(thisAct);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_sucess_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final TextView txtMsg = (TextView) dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
            final Button button_ok = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            final Button button_cancel = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);
            ImageView image = (ImageView) dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);
            image.setBackgroundResource(img);
            txtMsg.setText(strMsg);
            button_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                    bd_sendMob.setText(strSenderMob);
                    bdRegistration = new BottomDialog.Builder(PUPOMTSend.this)
                            .setTitle(getResources().getString(R.string.ntd_registration))
                            .setIcon(CommonSettingGeSe.getAppIcon())
                            .setCancelable(false)
                            .setCustomView(registrationCustomView)
                            .build();
                    bdRegistration.show();
                }
            });
            button_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                }
            });
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.toastValidationMessage(thisAct, thisAct.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }

    /**
     * Confirmation dialog for a transfer, using the layout for longer messages. OK sends the
     * transfer with the given amount and mode; Cancel closes the dialog and leaves the send form
     * open.
     */
    public void toastinfodialog(final Context thisAct, String strMsg, int img, final String strAmount, final int trnMode) {
        try {
            final Dialog dialog_main_submenu = new Dialog(thisAct);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_sucessmsg_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final TextView txtMsg = (TextView) dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
            final Button button_ok = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            final Button button_cancel = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);
            ImageView image = (ImageView) dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);
            image.setBackgroundResource(img);
            txtMsg.setText(strMsg);
            button_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                    // The dialog closes before the request starts; the transfer request opens its
                    // own progress dialog.
                    FinalPayTMBPMTSend(strAmount, trnMode);
                }
            });
            button_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                }
            });
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.toastValidationMessage(thisAct, thisAct.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }
}
