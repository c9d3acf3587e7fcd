/*
 * Runs the cash deposit screen of a tabbed banking flow. The user enters mobile, account and
 * amount, picks a bank and ticks both consent boxes; the screen then starts the transaction, and
 * once the typed OTP is in, posts the deposit through Retrofit and hands the outcome back with
 * setResult and finish. On start it also loads the bank list and asks the server whether the agent
 * must pass a biometric 2FA step. If so, a non-cancelable dialog collects mobile, Aadhaar number
 * and a device, launches that device's capture app by intent, and forwards the returned PID XML to
 * the two-factor endpoint. State moves between steps through fields: BankIIN from the spinner,
 * transactionId from the initiate reply, kycVendor and serviceType from the 2FA check, and
 * pidDataKyc from the capture result. Every server call carries Basic auth built from developer_id
 * and password.
 */
package com.pelbevik.aepslib.newCode;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.pelbevik.aepslib.R;
import com.pelbevik.aepslib.Volley.MySingleton;
import com.pelbevik.aepslib.adaptors.SpinnerAdapter;
import com.pelbevik.aepslib.interfaces.APIClient;
import com.pelbevik.aepslib.interfaces.RetrofitApiInterface;
import com.pelbevik.aepslib.model.BalanceEnquiryResp.BalanceEnquiryModel;
import com.pelbevik.aepslib.model.BankData;
import com.pelbevik.aepslib.model.Data;
import com.pelbevik.aepslib.model.DataResponse;
import com.pelbevik.aepslib.model.cashdeposit.CashDepositModel;
import com.pelbevik.aepslib.utils.ConnectivityCheckUtility;
import com.pelbevik.aepslib.utils.GetLocation;
import com.pelbevik.aepslib.utils.MaterialSpinner;
import com.pelbevik.aepslib.utils.Utils;
import com.pelbevik.aepslib.utils.Validator;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Implements View.OnClickListener so initView can register the activity itself on the submit,
 * capture, resend and both consent-clause views; onClick then dispatches on the view id.
 */
public class CDActivity extends AppCompatActivity implements View.OnClickListener  {

    /**
     * Built again in balanceEnquiry for each deposit submission, and used only for the deposit
     * call; every other request in this class goes through Volley.
     */
    private RetrofitApiInterface apiInterface;
    /**
     * These five values are read from the launching intent in onCreate and copied unchanged into
     * the intent for a sibling tab by openActivity; developer_id and password become the Basic
     * auth header on every request.
     */
    String agentId = "";
    String password = "";
    String developer_id = "";
    String clientTransactionId = "";
    /**
     * Sent as the bank list query value and as a field of the deposit request, and formatted into
     * the agent consent clause text.
     */
    String bankVendorType = "";
    /**
     * Replaced wholesale by setBankSpinner. Index 0 holds a placeholder entry with IIN "0", and
     * the spinner listener searches this list by bank name to fill BankIIN.
     */
    private List<BankData> bankDataList = new ArrayList<>(0);

    /**
     * BankIIN holds the IIN of the bank picked in the spinner and is sent by both the initiate and
     * the deposit request; dynamicUrl is stored from the bank list reply.
     */
    private String BankIIN = "", deviceName = "", device = "", pidData = "",  dynamicUrl = "";
    private Boolean isCaptured = false;
    private GetLocation getLocation = null;
    /**
     * Set from the data of a successful initiate reply and sent back as clientTransactionId in the
     * deposit request, which ties the deposit to the OTP step; each resend overwrites it.
     */
    private String transactionId = "";
    //morpho,mantra, startek  evolute device integration
    private String pidMorpho = "", pidMantra = "", pidStartek = "", evolute = "",
            pidprecision="", morpho = "", mantra = "", mantraIris = "", startek = "",
            tatvik ="", precision = "";
    /**
     * Filled from bioAuthData in the 2FA status check. kycVendor chooses between the dialog's form
     * and its error panel and is sent back as vendor; serviceType chooses the dialog heading and
     * is sent as serviceType.
     */
    String kycVendor ="", serviceType ="";
    /**
     * Like the option strings above, these are assigned in kycDialogView before any capture button
     * press can read them.
     */
    private String nextBiometric = "", secugen = "", aratek = "";

    /**
     * captureFinger starts the initiate step, submit sends the deposit and tv_resend_otp repeats
     * the initiate step; deviceInfo is hidden by showAlertDialog.
     */
    private TextView tv_resend_otp, captureFinger,  deviceInfo, submit, mobileNumberCount, adharNumberCount;
    private TextInputEditText adhaarNo, mobileNo,edittextAmount;
    private Spinner bankNameSpinner;
    /**
     * The OTP input layout, which a successful initiate reply makes visible.
     */
    private TextInputLayout itlOtp;
    /**
     * Filled from string resources by setDeviceListAdaptor, then cleared and refilled with fixed
     * labels in kycDialogView; the capture branches compare the selected item against those fixed
     * labels.
     */
    private List<String> deviceList;
    private TextView termConditionAgent, termConditionCustomer;
    private TextInputEditText etOtp;
    /**
     * validateData and validateData1 both require these two boxes to be ticked before any request
     * is sent.
     */
    private AppCompatCheckBox checkBoxAgent, checkBoxCustomer;

    private static final int PERMISSION_REQUEST_CODE = 200;
    private ConnectivityCheckUtility networkCheck;
    TextView nameShowTT;
    /**
     * Tab buttons that switch to sibling transaction screens; llProgress is the inline loader
     * shown by the bank list, 2FA check and deposit requests.
     */
    Button cashDepositBtn,aadhaarPayBtn,balanceEnquiryBtn, miniStatementBtn, cashWithdrawBtn ;
    LinearLayout llProgress;

    /**
     * Kept as a field so the 2FA submit response can dismiss it after showing the server message.
     */
    Dialog dialogKyc;
    /**
     * Read from the dialog when its capture button passes validation, then sent by
     * checkStatusOfKYC_Submit after the capture app returns.
     */
    String kyc_MobileNo_Str;
    String kyc_AadhaarNo_Str;
    /**
     * The device label selected in the dialog, sent as device in the 2FA request.
     */
    String kycDeviceName = "";
    /**
     * PID XML returned by the capture app in onActivityResult and sent as pidData in the 2FA
     * request.
     */
    private String pidDataKyc = "";
    private  boolean isViewShown = false;

    /**
     * Fixed coordinates sent as lat and lng only by checkStatusOfKYC_Submit; the deposit flow
     * reads coordinates from GetLocation instead.
     */
    Double  latitude = 28.589697,longitude = 77.232555;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cdactivity);
        // initView binds the form views before the listeners below attach to mobileNo, adhaarNo
        // and bankNameSpinner; those fields are null until it runs.
        initView();
        networkCheck = new ConnectivityCheckUtility(this);
        // A GetLocation is made here, and submitData, initiateTransaction and balanceEnquiry each
        // make a new one, so every request reads a fresh instance.
        if (getLocation == null) {
            getLocation = new GetLocation(CDActivity.this);
        }
        nameShowTT = findViewById(R.id.nameShowTT);
        nameShowTT.setText("Cash Deposit");
        cashWithdrawBtn = findViewById(R.id.cashWithdrawBtn);
        balanceEnquiryBtn = findViewById(R.id.balanceEnquiryBtn);
        miniStatementBtn = findViewById(R.id.miniStatementBtn);
        aadhaarPayBtn = findViewById(R.id.aadhaarPayBtn);
        cashDepositBtn = findViewById(R.id.cashDepositBtn);
        llProgress = findViewById(R.id.llProgress);

        // Reads the five extras that the request headers and bodies use and that openActivity
        // forwards to the next tab.
        Intent intent = getIntent();
        agentId = intent.getStringExtra("agent_id");
        developer_id = intent.getStringExtra("developer_id");
        password = intent.getStringExtra("password");
        clientTransactionId = intent.getStringExtra("clientTransactionId");
        bankVendorType = intent.getStringExtra("bankVendorType");
        // Wires the tab buttons, then gives this screen's tab the highlighted background.
        upperHandler();
        setTabButtonSelected();
        bankNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // An empty list means the bank list has not loaded yet, so no IIN is mapped.
                if (bankDataList.size() == 0) {
                } else {
                    // Maps the shown name back to its IIN with a case-insensitive match. The first
                    // match wins, so duplicate names resolve to the earliest entry; picking the
                    // placeholder sets BankIIN to "0".
                    String name = adapterView.getSelectedItem().toString();
                    for (int k = 0; k < bankDataList.size(); k++) {
                        if (bankDataList.get(k).getBankName().equalsIgnoreCase(name)) {
                            BankIIN = bankDataList.get(k).getBankIIN();
                            break;
                        }
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Live digit counter: each change rewrites the label as Digit-N, so typing the tenth digit
        // shows Digit-10.
        mobileNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mobileNumberCount.setText("Digit-" + mobileNo.getText().toString().length());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // The same counter for the account field, whose text is sent Base64-encoded as uidNumber.
        adhaarNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                adharNumberCount.setText("Digit-" + adhaarNo.getText().toString().length());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // The bank list and the 2FA status requests run at the same time. Both show llProgress,
        // and each reply hides it, so the loader goes away when the first of them answers.
        setBankSpinner();



        checkStatusOfKYC();
    }

    /**
     * Shows msg in a custom non-cancelable dialog. With bool true its close button finishes the
     * activity; with false it only dismisses the dialog. The one caller, the 2FA submit, passes
     * true on both of its paths.
     */
    private void showingMessageDialog(boolean bool, String msg) {

        try {
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.showing_dialog_ok);
            TextView textMsgTT = (TextView) dialog.findViewById(R.id.textMsgTT);
            TextView closeBtn = (TextView) dialog.findViewById(R.id.closeBtn);

            textMsgTT.setText(msg);

            closeBtn.setOnClickListener(view -> {
                try {

                    if (bool) {
                        finish();
                    }else {
                        dialog.dismiss();
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            });

            // Copies the window's current attributes before widening to full width, so its other
            // window settings are kept.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
            dialog.setCancelable(false);
            dialog.show();

        } catch (Exception e) {

            // If building the custom dialog throws, an AlertDialog builder with the same
            // finish-or-dismiss choice on its Ok button is set up.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(msg);
            builder.setCancelable(false);

            builder.setPositiveButton(
                    "Ok",
                    (dialog, id) -> {
                        try {
                           if (bool) {

                               finish();
                            }
                            else {
                               dialog.dismiss();
                           }
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    });

        }

    }


    /**
     * Gives this screen's tab the add_money background and the other four tabs add_money2, marking
     * cash deposit as the current tab.
     */
    private void setTabButtonSelected() {
        cashWithdrawBtn.setBackground(getDrawable(R.drawable.button_bg_add_money2));
        balanceEnquiryBtn.setBackground(getDrawable(R.drawable.button_bg_add_money2));
        miniStatementBtn.setBackground(getDrawable(R.drawable.button_bg_add_money2));
        aadhaarPayBtn.setBackground(getDrawable(R.drawable.button_bg_add_money2));
        cashDepositBtn.setBackground(getDrawable(R.drawable.button_bg_add_money));
    }


    private void upperHandler() {
        // Each other tab opens its activity through openActivity, which also closes this one;
        // tapping the current tab only reapplies the highlight.
        cashWithdrawBtn.setOnClickListener(view -> openActivity(AepsActivity.class));
        balanceEnquiryBtn.setOnClickListener(view -> openActivity(BEActivity.class));
        miniStatementBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(MSActivity.class);
            }
        });
        aadhaarPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(APActivity.class);
            }
        });
        cashDepositBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTabButtonSelected();
            }
        });
    }

    private void openActivity(Class<? extends Activity> cashDepositActivity) {
        // Starts the target tab with the same five extras this activity received, then finishes so
        // this screen does not stay beneath it.
        Intent cashWithdrawIntent = new Intent(CDActivity.this,cashDepositActivity);
        cashWithdrawIntent.putExtra("agent_id",agentId);
        cashWithdrawIntent.putExtra("developer_id",developer_id);
        cashWithdrawIntent.putExtra("password",password);
        cashWithdrawIntent.putExtra("clientTransactionId",clientTransactionId);
        cashWithdrawIntent.putExtra("bankVendorType", bankVendorType);
        // FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result target to the new one, so the
        // app that opened the first tab still receives the eventual setResult.
        cashWithdrawIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(cashWithdrawIntent);
        finish();
    }


    /**
     * Binds the form views and registers this activity as their click listener. setColor runs last
     * because it restyles captureFinger and submit, which must already be bound.
     */
    private void initView() {
        mobileNumberCount = findViewById(R.id.txt_mobile_count);
        adharNumberCount = findViewById(R.id.txt_adhar_count);
        termConditionAgent = findViewById(R.id.term_condition_agent);
        termConditionCustomer = findViewById(R.id.term_condition_customer);
        captureFinger = findViewById(R.id.capture_finger_txt);
        deviceInfo = findViewById(R.id.txt_device_info);
        submit = findViewById(R.id.submit);
        adhaarNo = findViewById(R.id.edittextAdharNo);
        edittextAmount = findViewById(R.id.edittextAmount);
        etOtp = findViewById(R.id.etOtp);
        itlOtp = findViewById(R.id.itlOtp);
        tv_resend_otp = findViewById(R.id.tv_resend_otp);
        mobileNo = findViewById(R.id.edittextMobileNo);
        bankNameSpinner = findViewById(R.id.bank_name_spinner);
        checkBoxAgent = findViewById(R.id.check_agent);
        checkBoxCustomer = findViewById(R.id.check_customer);
        // click listner
        submit.setOnClickListener(this);
        captureFinger.setOnClickListener(this);
        tv_resend_otp.setOnClickListener(this);
        termConditionAgent.setOnClickListener(this);
        termConditionCustomer.setOnClickListener(this);
        // Only fills deviceList; the list is shown later by the spinner in kycDialogView.
        setDeviceListAdaptor();
        setColor();
    }


    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * Fills deviceList with labels from string resources; kycDialogView clears these and replaces
     * them with fixed labels before any spinner shows the list.
     */
    private void setDeviceListAdaptor() {
        deviceList = new ArrayList<>();
        deviceList.add(getString(R.string.choose_biometric_device));
        deviceList.add(getString(R.string.morpho_device));
        deviceList.add(getString(R.string.mantra_device));
        deviceList.add(getString(R.string.mantra_device_l1));
        deviceList.add(getString(R.string.startek_device));
        deviceList.add(getString(R.string.startek_device_l1));
        deviceList.add(getString(R.string.bluprint_device));
    }

    /**
     * Builds the spinner from bankDataList names in order, so spinner position i shows entry i;
     * the placeholder at index 0 is the initial selection.
     */
    private void setBankListAdaptor() {
        ArrayList<String> bankAdaptor = new ArrayList<>();
        for (int i = 0; i < bankDataList.size(); i++) {
            bankAdaptor.add(bankDataList.get(i).getBankName());
        }
        ArrayAdapter<String> spinnerArrayAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, bankAdaptor);

        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bankNameSpinner.setAdapter(spinnerArrayAdapter);
        spinnerArrayAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // The capture button and the resend link both call captureFingerData, so a resend repeats
        // the whole initiate request and replaces transactionId.
        int id = view.getId();
        if (id == R.id.submit) {
            submitData();
        } else if (id == R.id.capture_finger_txt) {
            captureFingerData();
        } else if (id == R.id.term_condition_agent) {
            showTermAndConditionDialog("agent");
        } else if (id == R.id.term_condition_customer) {
            showTermAndConditionDialog("customer");
        } else if (id == R.id.tv_resend_otp) {
            captureFingerData();
        }
    }

    /**
     * Runs its checks in order and returns the first failure's message. For example, an invalid
     * mobile with every other field blank yields Invalid Mobile No. and nothing else. On success
     * it disables the mobile, account and bank fields before returning success.
     */
    private String validateData() {
        if (!Validator.mobileValidate(mobileNo.getText().toString())) {
            return "Invalid Mobile No.";
        } else if (bankNameSpinner.getSelectedItem() == null || bankNameSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.select_bank_name))) {
            return "Please select bank name.";
        } else if (adhaarNo.getText().toString().length() == 0) {
            return "Please Enter Account No.";
        } else if (!Validator.commonValidate(adhaarNo.getText().toString())) {
            return "Invalid acount.";
        } else if (!Validator.commonValidate(edittextAmount.getText().toString())) {
            return "Invalid amount.";
        } else if (!Validator.amountValidate(edittextAmount.getText().toString())) {
            // The message states a range, but the bound itself is enforced by
            // Validator.amountValidate.
            return "Amount must be 100 to 10000 Rs.";
        } else if (etOtp.getText().toString().equalsIgnoreCase("") || etOtp.getText().toString().length() != 6) {
            return "Invalid OTP.";
        } else if (!checkBoxAgent.isChecked()) {
            return "Please check agent consent clause.";
        } else if (!checkBoxCustomer.isChecked()) {
            return "Please customer agent consent clause.";
        }
        disableAllInputs();
        return "success";
    }

    /**
     * The same checks as validateData without the OTP. It runs before the initiate request and, on
     * success, also disables the mobile, account and bank fields.
     */
    private String validateData1() {
        if (!Validator.mobileValidate(mobileNo.getText().toString())) {
            return "Invalid Mobile No.";
        } else if (bankNameSpinner.getSelectedItem() == null || bankNameSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.select_bank_name))) {
            return "Please select bank name.";
        } else if (adhaarNo.getText().toString().length() == 0) {
            return "Please Enter Account No.";
        } else if (!Validator.commonValidate(adhaarNo.getText().toString())) {
            return "Invalid acount.";
        } else if (!Validator.commonValidate(edittextAmount.getText().toString())) {
            return "Invalid amount.";
        } else if (!Validator.amountValidate(edittextAmount.getText().toString())) {
            return "Amount must be 100 to 10000 Rs.";
        }
         else if (!checkBoxAgent.isChecked()) {
            return "Please check agent consent clause.";
        } else if (!checkBoxCustomer.isChecked()) {
            return "Please customer agent consent clause.";
        }
        disableAllInputs();
        return "success";
    }

    /**
     * Gates the deposit on network, then GPS, then a positive location fix, in that order, before
     * validating the form. A failed gate only shows a message or the settings alert and leaves the
     * form as it is.
     */
    private void submitData() {
        getLocation = new GetLocation(CDActivity.this);
        if (!networkCheck.isInternetAvailable()) {
            Toast.makeText(CDActivity.this, "Please check, Network is not available", Toast.LENGTH_SHORT).show();

        } else if (!getLocation.isGPSEnabled) {

            getLocation.showSettingsAlert();
        }

        else if (getLocation.getLatitude() <= 0.0 || (getLocation.getLongitude() <= 0.0)) {
            Toast.makeText(CDActivity.this, "Please check Network, Internet seems to be weak! ", Toast.LENGTH_SHORT).show();
        }
        else {
            // On failure validateData runs again only to get the message for the toast. Since it
            // failed, neither run disabled the inputs, and enableAllInouts also re-enables submit.
            if (!validateData().equalsIgnoreCase("success")) {
                Toast.makeText(CDActivity.this, validateData(), Toast.LENGTH_SHORT).show();
                enableAllInouts();
            } else {
                // On success the fields stay disabled while the deposit request runs.
                balanceEnquiry();
            }

        }
    }

    /**
     * No biometric capture happens here. A valid form leads to initiateTransaction, whose
     * successful reply reveals the OTP field.
     */
    private void captureFingerData() {
        if (!validateData1().equalsIgnoreCase("success")) {
            Toast.makeText(CDActivity.this, validateData1(), Toast.LENGTH_SHORT).show();
        }
        else {
            initiateTransaction();
        }
    }


    /**
     * Posts the form as JSON to the initiate endpoint while Utils shows a progress dialog. A
     * status "0" reply moves the screen to the OTP step and stores transactionId. Any other
     * status, or an HTTP error, ends the activity through showAuthFailedError or parseVolleyError.
     */
    private void initiateTransaction() {
        Utils.showProgressDialog(this, "Please wait", false);
        final JSONObject params = new JSONObject();
        try {
            getLocation = new GetLocation(CDActivity.this);
            params.put("agent_id", agentId);
            // The account number is sent Base64-encoded with DEFAULT flags under uidNumber.
            params.put("uidNumber", Base64.encodeToString(adhaarNo.getText().toString().getBytes(), Base64.DEFAULT));
            params.put("bankIIN", BankIIN);
            params.put("consent", "Y");
            params.put("customerconsent", "Y");
            params.put("amount", edittextAmount.getText().toString());
            params.put("device", device);
            params.put("deviceId", "NA");
            params.put("mobile", mobileNo.getText().toString());
            // transLocName is capped at 40 characters, and the 9-character Address : prefix counts
            // toward it. So at most 31 characters of the geocoded address are kept; a 50-character
            // address is cut after its 31st character.
            String address = "Address :" + getLocation.getAddress(getLocation.getLatitude(), getLocation.getLongitude());
            if (address.length() == 0) {
                showAuthFailedError("Unable To fetch Location");
                return;
            } else {
                params.put("transLocName", address.length() > 40 ? address.substring(0, 40) : address);
                params.put("lat", getLocation.getLatitude());
                params.put("lng", getLocation.getLongitude());
                params.put("clientTransactionId", clientTransactionId);
                params.put("channel", "SDK");
                params.put("txnType", "CD");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://services.aepsgateway.example:8443/CMS/customer/initiate/cashdeposit", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utils.hideProgressDialog();
                if (response != null) {
                    try {
                        JSONObject getObject = new JSONObject(response);
                        // Status "0" switches to the OTP step. The OTP field, submit and an
                        // underlined resend link appear, the capture button hides, and the amount
                        // field stops taking focus or showing a cursor, which locks the amount
                        // that was initiated.
                        if (getObject.optString("status").equals("0")) {
                            itlOtp.setVisibility(View.VISIBLE);
                            submit.setVisibility(View.VISIBLE);
                            edittextAmount.setFocusable(false);
                            edittextAmount.setFocusableInTouchMode(false);
                            edittextAmount.setCursorVisible(false);
                            captureFinger.setVisibility(View.GONE);
                            tv_resend_otp.setVisibility(View.VISIBLE);
                            tv_resend_otp.setPaintFlags(tv_resend_otp.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                            submit.setEnabled(true);
                            // data arrives as a JSON string, so it is parsed a second time to read
                            // transactionId.
                            JSONObject jsonObject1 = new JSONObject(getObject.optString("data"));
                            transactionId = jsonObject1.optString("transactionId");
                        } else {
                            // Any status other than "0" finishes the activity with RESULT_CANCELED
                            // and the server message.
                            showAuthFailedError(getObject.optString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.hideProgressDialog();
                parseVolleyError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                String auth = "Basic "
                        + Base64.encodeToString((developer_id + ":" + password).getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", auth);
                headers.put("agent_id", agentId);
                return headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return params.toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=UTF-8";
            }
        };
        // An 8,000,000 ms socket timeout, about 2.2 hours, with zero retries, so the 2.0 backoff
        // multiplier never comes into play; a slow server reaches the timeout branch of
        // parseVolleyError only after that wait.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(8000000, 0, 2.0f));
        MySingleton.getInstance(CDActivity.this).addToRequestQueue(stringRequest);

    }

    /**
     * One clause layout serves both consents: type "customer" or "agent" picks the heading and
     * message, and any other value leaves the layout's own text. The Ok button and the close icon
     * both dismiss the dialog, and neither one ticks the checkbox.
     */
    private void showTermAndConditionDialog(String type) {

        AlertDialog.Builder builder = new AlertDialog.Builder(CDActivity.this);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        View v = getLayoutInflater().inflate(R.layout.clause_layout, null);
        builder.setView(v);
        final AlertDialog alertDialog = builder.create();
        TextView heading = v.findViewById(R.id.heading);
        TextView message = v.findViewById(R.id.message);
        ImageView close = v.findViewById(R.id.close);
        View dialog_view = v.findViewById(R.id.view_dialog);
        heading.setTextColor(getResources().getColor(Utils.ACCENT_COLOR));
        dialog_view.setBackgroundColor(getResources().getColor(Utils.PRIMARY_COLOR));
        if (type.equalsIgnoreCase("customer")) {
            heading.setText(getString(R.string.customer_clause));
            message.setText(getString(R.string.customer_clause_message));
        } else if (type.equalsIgnoreCase("agent")) {
            heading.setText(getString(R.string.agent_clause));
            // The agent clause message takes bankVendorType as its format argument.
            message.setText(getString(R.string.agent_clause_message_yes, bankVendorType));
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Loads banks for bankVendorType and rebuilds the spinner with the placeholder first. On an
     * HTTP error, parseVolleyError ends the activity, and a placeholder-only list is bound as
     * well.
     */
    private void setBankSpinner() {


        String BANK_LIST_URL = "https://services.aepsgateway.example:8443/CMS/customer/v1/banklist?bankVendorType=" + bankVendorType;
        llProgress.setVisibility(View.VISIBLE);
        StringRequest getBankList = new StringRequest(Request.Method.GET, BANK_LIST_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                llProgress.setVisibility(View.GONE);
                if (response != null) {
                    bankDataList = new ArrayList<>();
                    try {
                        // The reply is mapped with Gson to DataResponse, and its bank list is then
                        // re-read as a JSON array string; a list that isn't a JSON array throws
                        // and is caught below before any adapter is set.
                        DataResponse dataResponse = new Gson().fromJson(response, DataResponse.class);
                        dynamicUrl = dataResponse.getUrl();
                        bankDataList = new ArrayList<>();
                        // The placeholder has IIN "0", which onItemSelected copies into BankIIN
                        // when it is selected.
                        BankData bankData = new BankData();
                        bankData.setBankIIN("0");
                        bankData.setBankName("Select Bank Name");
                        bankDataList.add(bankData);

                        JSONArray jsonArray = new JSONArray(dataResponse.getBankList());

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Only entries whose bankName equals one fixed name, ignoring case,
                            // are kept. Every other bank in the reply is dropped, so the spinner
                            // shows the placeholder plus those matches.
                            if (jsonObject.getString("bankName").equalsIgnoreCase("ICICI Bank")) {
                                BankData data = new BankData();
                                data.setBankIIN(jsonObject.optString("bankIIN"));
                                data.setBankName(jsonObject.getString("bankName"));
                                bankDataList.add(data);
                            }
                        }
                        // The placeholder makes the size at least 1, so the adapter is set
                        // whenever parsing gets this far.
                        if (bankDataList.size() > 0) {
                            setBankListAdaptor();
                        }
                    } catch (JSONException | RuntimeException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                llProgress.setVisibility(View.GONE);
                parseVolleyError(error);

                // After the error is reported, the spinner still gets a placeholder-only list, so
                // bankNameSpinner has an adapter while the activity finishes.
                bankDataList = new ArrayList<>();
                BankData bankData = new BankData();
                bankData.setBankIIN("0");
                bankData.setBankName("Select Bank Name");
                bankDataList.add(bankData);

                if (bankDataList.size() > 0) {
                    setBankListAdaptor();
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap<String, String> headers = new HashMap<String, String>();
                String auth = "Basic "
                        + Base64.encodeToString((developer_id + ":" + password).getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", auth);
                headers.put("agent_id", agentId);
                return headers;
            }
        };
        getBankList.setRetryPolicy(new DefaultRetryPolicy(8000000, 0, 2.0f));
        MySingleton.getInstance(CDActivity.this).addToRequestQueue(getBankList);


    }

    /**
     * Locks the identity fields. Amount, OTP and the checkboxes stay as they are, and submit is
     * handled on its own by balanceEnquiry.
     */
    private void disableAllInputs() {

        mobileNo.setEnabled(false);
        adhaarNo.setEnabled(false);
        bankNameSpinner.setEnabled(false);

    }

    /**
     * Reverses disableAllInputs and also re-enables submit, which balanceEnquiry disables before
     * it sends.
     */
    private void enableAllInouts(){
        submit.setEnabled(true);
        submit.setClickable(true);
        mobileNo.setEnabled(true);
        adhaarNo.setEnabled(true);
        bankNameSpinner.setEnabled(true);
    }

    /**
     * This posts the cash deposit: the form, the OTP and the server's transactionId go through
     * RetrofitApiInterface.cashdeposit. The reply is routed to showSuccess or showAuthFailedError,
     * or to showAlertDialog when closeScreen is true.
     */
    private void balanceEnquiry() {
        // Submit is disabled first so a second tap cannot send another deposit while this one is
        // pending. Only enableAllInouts or a new initiate reply turns it back on.
        submit.setEnabled(false);
        llProgress.setVisibility(View.VISIBLE);
        // A Retrofit client is built on the customer API base path for this single call.
        apiInterface = APIClient.getClient("https://services.aepsgateway.example:8443/CMS/customer/").create(RetrofitApiInterface.class);
        getLocation = new GetLocation(CDActivity.this);
        final HashMap param = new HashMap<>(0);
        String uidNumber = adhaarNo.getText().toString();
        try {
            param.put("pidData", pidData);
            // Encoded the same way as in the initiate request, so both requests carry the same
            // uidNumber value.
            param.put("uidNumber", Base64.encodeToString(uidNumber.getBytes(), Base64.DEFAULT));
            param.put("bankIIN", BankIIN);
            param.put("modality", "bio");
            param.put("consent", "Y");
            param.put("customerconsent", "Y");
            param.put("amount", edittextAmount.getText().toString());
            param.put("deviceId", "NA");
            param.put("agent_id", agentId);
            param.put("device", device);
            param.put("mobile", mobileNo.getText().toString());
            // The typed OTP, which validateData has already checked is six characters long.
            param.put("otp", etOtp.getText().toString());
            param.put("txnType", "CD");

            String address = "Address :" + getLocation.getAddress(getLocation.getLatitude(), getLocation.getLongitude());
            if (address.length() == 0) {
                showAuthFailedError("Unable To fetch Location");
                return;
            } else {
                // The same 40-character cap as in the initiate request. Here lat and lng are sent
                // as strings, not as the numbers used in the initiate body.
                param.put("transLocName", address.length() > 40 ? address.substring(0, 40) : address);
                param.put("lat", "" + getLocation.getLatitude());
                param.put("lng", "" + getLocation.getLongitude());
                // The server's transactionId from the initiate reply goes under
                // clientTransactionId. Within this screen, the caller's clientTransactionId is
                // sent only in the initiate body.
                param.put("clientTransactionId", transactionId);
                param.put("bankVendorType", bankVendorType);
                param.put("channel", "SDK");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Built the same way as the Volley headers, and passed with agentId as separate arguments
        // to the Retrofit call.
        final String auth = "Basic "
                + Base64.encodeToString((developer_id + ":" + password).getBytes(), Base64.NO_WRAP);
        apiInterface.cashdeposit(param, auth, agentId).enqueue(new Callback<CashDepositModel>() {
            @Override
            public void onResponse(Call<CashDepositModel> call, retrofit2.Response<CashDepositModel> response) {
                llProgress.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    try {
                        // Status "0" with data finishes with RESULT_OK through showSuccess. Status
                        // "0" with null data counts as a failure and finishes with
                        // RESULT_CANCELED.
                        if (response.body().getStatus().equalsIgnoreCase("0")) {
                            if (response.body().getData() == null) {
                                showAuthFailedError(response.body().getMessage());
                            } else {
                                showSuccess(response.body().getStatus(), response.body().getMessage(), response.body().getData());
                            }
                        } else {
                            // A non-"0" status with closeScreen true keeps the activity open and
                            // resets it to the capture step; otherwise the activity finishes with
                            // the message.
                            if (response.body().getCloseScreen()) {
                                showAlertDialog(response.body().getMessage());
                            } else {
                                showAuthFailedError(response.body().getMessage());
                            }
                        }
                    } catch (Throwable e) {
                        showAuthFailedError(response.body().getMessage());
                    }
                }
                else {
                    Gson gson = new GsonBuilder().create();
                    BalanceEnquiryModel mError = new BalanceEnquiryModel();
                    try {
                        // A 404 gets a fixed message. Other error bodies are parsed as
                        // BalanceEnquiryModel. If that parsing fails, a generic message is shown
                        // instead.
                        if (response.code() == 404) {
                            showAuthFailedError("Server is currently not available,Please try later!");
                        } else {
                            BalanceEnquiryModel mErrors = gson.fromJson(response.errorBody().string(), BalanceEnquiryModel.class);
                            showAuthFailedError(mErrors.getMessage());
                        }
                    } catch (Exception e) {
                        showAuthFailedError("Something went wrong!");
                    }
                }
            }

            @Override
            public void onFailure(Call<CashDepositModel> call, Throwable t) {
                // Two exact failure messages count as timeouts and get a fixed text that points to
                // transaction history; any other failure finishes with the throwable's own
                // message.
                llProgress.setVisibility(View.GONE);
                if ("timeout".equalsIgnoreCase(t.getMessage()) || "SSL handshake timed out".equalsIgnoreCase(t.getMessage())) {
                    showAuthFailedError("Transaction is timeout, Please check your transaction history!");
                } else {
                    showAuthFailedError(t.getMessage());
                }


            }
        });

    }

    /**
     * Turns a Volley error into a finishing showAuthFailedError. No network response counts as a
     * timeout, and 404 gets a fixed unavailable message. An UnsupportedEncodingException is
     * swallowed, so nothing is shown and the activity stays open.
     */
    public void parseVolleyError(VolleyError error) {
        try {

            // Volley leaves networkResponse null for timeouts and for connection failures alike,
            // so both get the timeout text.
            if (error.networkResponse == null) {
                showAuthFailedError("Timeout recieved , Please check your transaction history!");
            } else if (error.networkResponse.statusCode == 404) {
                showAuthFailedError("Server is currently not available,Please try later!");
            } else {
                // The error body is read as UTF-8 JSON and its "message" is shown. A body that
                // isn't JSON shows a generic message.
                if (error.networkResponse.data != null) {
                    String responseBody = new String(error.networkResponse.data, "utf-8");
                    JSONObject data = new JSONObject(responseBody);

                    String message = data.optString("message");
                    String status = data.optString("status");
                    showAuthFailedError(message);

                } else {
                    showAuthFailedError("Something went wrong!");
                }
            }

        } catch (JSONException e) {
            showAuthFailedError("Something went wrong!");
        } catch (UnsupportedEncodingException errorr) {
        }
    }


    /**
     * Paints the bank spinner's underline black and tints the capture and submit buttons with
     * Utils.PRIMARY_COLOR.
     */
    private void setColor() {
        findViewById(R.id.bank_spinner_bottom_view).setBackgroundColor(getResources().getColor(R.color.libcolorBlack));
        captureFinger.setTextColor(getResources().getColor(Utils.PRIMARY_COLOR));
        setStrokeColor(captureFinger);
        setStrokeColor(submit);
    }

    private void setStrokeColor(TextView textView) {
        // Casts the background to GradientDrawable, so both views passed in need a shape drawable
        // background or this throws ClassCastException during onCreate; setStroke takes its width
        // of 2 in pixels.
        GradientDrawable shape = (GradientDrawable) textView.getBackground();
        shape.setStroke(2, getResources().getColor(Utils.PRIMARY_COLOR));
        textView.setTextColor(getResources().getColor(Utils.PRIMARY_COLOR));
    }

    private void showSuccess(String statusCode, String message, Data data) {
        // Returns RESULT_OK with statusCode, message and the Data object serialized to JSON by
        // Gson, then finishes. When a sibling tab opened this screen, the forwarded result target
        // delivers this to the original caller.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("statusCode", statusCode);
        returnIntent.putExtra("message", message);
        returnIntent.putExtra("data", new Gson().toJson(data));
        setResult(RESULT_OK, returnIntent);
        finish();
    }
    private void showAuthFailedError(String mErrorMessage) {
        // The failure counterpart: RESULT_CANCELED with only a message extra. Initiate, bank-list
        // and deposit errors all come through here, so each of them ends the screen.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("message", mErrorMessage);
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    private void showAlertDialog(String message) {
        // OK returns the screen to the capture step, re-enabling inputs and submit. The OTP field
        // and the resend link stay visible, and the amount stays locked from the earlier initiate
        // reply.
        AlertDialog.Builder builder = new AlertDialog.Builder(CDActivity.this);
        builder.setMessage(message).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                submit.setVisibility(View.GONE);
                deviceInfo.setVisibility(View.GONE);
                captureFinger.setVisibility(View.VISIBLE);
                enableAllInouts();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    // for checking app is installed on device or not
    private boolean appInstalledOrNot(String packageName) {
        // getPackageInfo throws NameNotFoundException when the package is not installed, and that
        // exception is the not-installed signal.
        PackageManager pm = getPackageManager();
        boolean app_installed;

        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }


    // Check Status  Of KYC
    private void checkStatusOfKYC() {
        // Asks the 2FA check endpoint about this agent for operator CD. Only when the nested
        // bioAuthData status is "0" are vendor and type stored and the dialog shown; otherwise the
        // deposit form stays usable as it is.
        llProgress.setVisibility(View.VISIBLE);
        final JSONObject params = new JSONObject();

        try {
            params.put("agent_id", agentId);
            params.put("operator", "CD");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://services.aepsgateway.example:8443/CMS/customer/apiCheck2FA";
        JsonObjectRequest jsonObjectRequest2 = new JsonObjectRequest(Request.Method.POST, url, params,
                response -> {
                    try {
                        Log.e("FINAL-Response-BE", ""+response);
                        if (response != null) {

                            // The reply nests JSON inside strings twice: data is a JSON string,
                            // and its bioAuthData is another one, so each level is parsed
                            // separately. A missing level throws, and the catch hides the loader.
                            String data = response.optString("data");
                            JSONObject jsonObjectData = new JSONObject(data);
                            String jsonBioAuthData = jsonObjectData.optString("bioAuthData");
                            JSONObject jsonObject = new JSONObject(jsonBioAuthData);

                            if (jsonObject.optString("status").equals("0")) {
                                kycVendor = jsonObject.optString("vendor");
                                serviceType = jsonObject.optString("type");
                                Log.e("TT", ""+kycVendor);
                                kycDialogView();
                            }
                            // The loader is hidden after the dialog is already on screen.
                            llProgress.setVisibility(View.GONE);
                        }
                    }catch (Exception e) {
                        llProgress.setVisibility(View.GONE);
                    }
                },
                error -> {
                    // A request error only hides the loader; no dialog appears and the deposit
                    // form stays usable.
                    Log.e("FINAL-ResponseF-1", ""+error);
                    llProgress.setVisibility(View.GONE);
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Unlike the initiate and bank-list headers, this set has no agent_id, so the
                // agent travels only in the body.
                HashMap<String, String> headers = new HashMap<String, String>();
                String auth = "Basic " + Base64.encodeToString((developer_id + ":" + password).getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", auth);
                return headers;
            }
        };
        jsonObjectRequest2.setRetryPolicy(new DefaultRetryPolicy(8000000, 0, 2.0f));
        MySingleton.getInstance(CDActivity.this).addToRequestQueue(jsonObjectRequest2);


    }


    /**
     * Builds the non-cancelable 2FA dialog, showing either a form for mobile, Aadhaar number and
     * device, or an error panel. Its close icon finishes the whole activity, so the user either
     * completes this step or leaves the screen.
     */
    private void kycDialogView() {

        dialogKyc = new Dialog(this);
        dialogKyc.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogKyc.setContentView(R.layout.kyc_for_all);

        EditText mobileKycET = dialogKyc.findViewById(R.id.mobileKycET);
        EditText aadhaarKycET = dialogKyc.findViewById(R.id.aadhaarKycET);
        TextView captureKycBtn = dialogKyc.findViewById(R.id.captureKycBtn);
        ImageView close = dialogKyc.findViewById(R.id.close);
        LinearLayout kycLayout = dialogKyc.findViewById(R.id.kycLayout);
        LinearLayout errorLayout = dialogKyc.findViewById(R.id.errorLayout);

        // kycVendor doubles as a status here: this exact text, ignoring case, swaps the form for
        // the error layout.
        if(kycVendor.equalsIgnoreCase("Insufficient Balance")){
            kycLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            kycLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }

        MaterialSpinner bioMaterialSpinner = dialogKyc.findViewById(R.id.spinnerBiometricKyc);

        close.setOnClickListener(view -> finish());


        // Replaces the resource labels with fixed ones. The click handler below compares against
        // these exact strings, so a label changed here must also change in its branch.
        deviceList.clear();
        deviceList.add("Choose Biometric Device");
        deviceList.add("Morpho MSO 1300");
        deviceList.add("Morpho MSO 1300 L1");
        deviceList.add("Mantra IRIS");
        deviceList.add("Mantra MFS 100");
        deviceList.add("Mantra MFS 110");
        deviceList.add("Precision PB510");
        deviceList.add("Startek FM220U");
        deviceList.add("Startek FM220U L1");
        deviceList.add("Tatvik TMF20");
        deviceList.add("Evolute i5");
        deviceList.add("SecuGen");
        deviceList.add("Aratek A600 RD Service");
        deviceList.add("Bluprints");


        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, deviceList);


        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bioMaterialSpinner.setAdapter(spinnerArrayAdapter);
        spinnerArrayAdapter.notifyDataSetChanged();
        // Selects the placeholder entry without animating the change.
        bioMaterialSpinner.setSelection(0, false);

        TextView headerTT = dialogKyc.findViewById(R.id.headerTT);
        // A serviceType of Registration, ignoring case, gets the registration heading; any other
        // value gets the daily 2FA heading.
        if(serviceType.equalsIgnoreCase("Registration")){
            headerTT.setText("Complete your Agent Registration");
        }else {
            headerTT.setText("Cash Deposit-Agent 2FA for the day");
        }


        // PID option XML strings handed to the capture apps as the PID_OPTIONS extra; they are
        // rebuilt each time the dialog opens.
        morpho = "<PidOptions ver=\"1.0\"><Opts env='P' fCount=\"1\" fType=\"2\" iCount=\"0\"" +
                " iType=\"\" pCount=\"0\" pType=\"\" format=\"" + "0" + "\" pidVer=\"2.0\" timeout=\"20000\"  otp=\"\"  posh=\"UNKNOWN\"/></PidOptions>";

        mantra = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\""
                + "0"
                + "\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";

        precision = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\""
                + "0"
                + "\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";

        // Differs from the fingerprint strings by setting iCount to 1 and fCount to 0, and is
        // paired with the iris capture action below.
        mantraIris = "<PidOptions ver=\"1.0\"> <Opts fCount=\"0\" fType=\"2\" iCount=\"1\" pCount=\"0\" format=\""
                + "0"
                + "\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
        startek = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\""
                + "0"
                + "\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <Demo></Demo> <CustOpts><Param name=\"Param1\" value=\"\" /></CustOpts> </PidOptions>";

        tatvik = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\""+0+"\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";

        evolute = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\""+0+"\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";

        secugen = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\""+0+"\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";

        nextBiometric = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\""+0+"\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";

        aratek = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\""+0+"\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";


        // Checks run in order and stop at the first problem: empty mobile; mobile not 10 digits or
        // failing Utils.validatePhoneNumber; empty Aadhaar number; Aadhaar number not 12
        // characters; then the placeholder device. For example, a valid 10-digit mobile with an
        // 11-character Aadhaar number marks only the Aadhaar field.
        captureKycBtn.setOnClickListener(view -> {

            // Stored in fields because the submit happens later, after the capture app returns its
            // result.
            kyc_MobileNo_Str = mobileKycET.getText().toString();
            kyc_AadhaarNo_Str = aadhaarKycET.getText().toString();

            if (kyc_MobileNo_Str.equalsIgnoreCase("")) {
                mobileKycET.setError("Please enter mobile number");
            } else if (kyc_MobileNo_Str.length() != 10 || !Utils.validatePhoneNumber(kyc_MobileNo_Str)) {
                mobileKycET.setError("Please enter valid mobile number");
            } else if (kyc_AadhaarNo_Str.equalsIgnoreCase("")) {
                aadhaarKycET.setError("Please enter Aadhaar card number");
            } else if (kyc_AadhaarNo_Str.length() != 12) {
                aadhaarKycET.setError("Please enter valid Aadhaar card number");
            } else if (bioMaterialSpinner.getSelectedItem().toString().equalsIgnoreCase("Choose Biometric Device")) {
                Toast.makeText(this, "Please select device", Toast.LENGTH_SHORT).show();
            } else {
                // The chosen label is kept and later sent as device in the 2FA request.
                kycDeviceName = bioMaterialSpinner.getSelectedItem().toString();

                // for  Morpho
                if (bioMaterialSpinner.getSelectedItem().toString().equalsIgnoreCase("Morpho MSO 1300")) {

                    // A check-first branch. If the capture package is installed, a CAPTURE intent
                    // aimed at it starts with request code 7 so that onActivityResult gets the PID
                    // reply, and a launch failure is ignored. If not, its store page opens through
                    // a market: URI, or the web store URL when nothing handles market: links.
                    if (appInstalledOrNot("com.scl.rdservice")) {
                        try {
                            Intent intent1 = new Intent();
                            intent1.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                            intent1.setPackage("com.scl.rdservice");
                            intent1.putExtra("PID_OPTIONS", morpho);
                            startActivityForResult(intent1, 7);
                        } catch (ActivityNotFoundException ex) {
                        }
                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=com.scl.rdservice"));
                            startActivity(intent);
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("https://play.google.com/store/apps/details?id=com.scl.rdservice")));
                        }
                    }

                } else if (bioMaterialSpinner.getSelectedItem().toString().equalsIgnoreCase("Morpho MSO 1300 L1")) {

                    // No install check here. startActivityForResult throws
                    // ActivityNotFoundException when nothing handles the intent, and that
                    // exception triggers the store-page fallback.
                    try {
                        Intent intent1 = new Intent();
                        intent1.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                        intent1.setPackage("com.idemia.l1rdservice");
                        intent1.putExtra("PID_OPTIONS", morpho);
                        startActivityForResult(intent1, 7);
                    } catch (ActivityNotFoundException ex) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=com.idemia.l1rdservice"));
                            startActivity(intent);
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("https://play.google.com/store/apps/details?id=com.idemia.l1rdservice&hl=en_IN")));

                        }
                    }

                } // Mantra MFS 100
                else if (bioMaterialSpinner.getSelectedItem().toString().equalsIgnoreCase("Mantra MFS 100")) {

                    // The same check-first pattern as the first entry, sending the mantra options
                    // string.
                    if (appInstalledOrNot("com.mantra.rdservice")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                            intent.setPackage("com.mantra.rdservice");
                            intent.putExtra("PID_OPTIONS", mantra);
                            startActivityForResult(intent, 7);
                        } catch (ActivityNotFoundException e) {
                        }
                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=com.mantra.rdservice"));
                            startActivity(intent);
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("https://play.google.com/store/apps/details?id=com.mantra.rdservice")));
                        }
                    }
                }

                // Mantra MFS 110
                else if (bioMaterialSpinner.getSelectedItem().toString().equalsIgnoreCase("Mantra MFS 110")) {

                    // A launch-first branch like the previous L1 one; it reuses the mantra options
                    // string.
                    try {
                        Intent intent = new Intent();
                        intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                        intent.setPackage("com.mantra.mfs110.rdservice");
                        intent.putExtra("PID_OPTIONS", mantra);
                        startActivityForResult(intent, 7);
                    } catch (ActivityNotFoundException e) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=com.mantra.mfs110.rdservice"));
                            startActivity(intent);
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("https://play.google.com/store/apps/details?id=com.mantra.mfs110.rdservice")));

                        }
                    }
                } else if (bioMaterialSpinner.getSelectedItem().toString().equalsIgnoreCase("Precision PB510")) {

                    // The check-first pattern again, with the precision options string.
                    if (appInstalledOrNot("com.precision.pb510.rdservice")) {

                        try {

                            Intent intent = new Intent();

                            intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");

                            intent.setPackage("com.precision.pb510.rdservice");

                            intent.putExtra("PID_OPTIONS", precision);

                            startActivityForResult(intent, 7);

                        } catch (ActivityNotFoundException e) {
                        }
                    } else {
                        try {

                            Intent intent = new Intent(Intent.ACTION_VIEW);

                            intent.setData(Uri.parse("market://details?id=com.precision.pb510.rdservice"));

                            startActivity(intent);

                        } catch (android.content.ActivityNotFoundException anfe) {

                            startActivity(new Intent(Intent.ACTION_VIEW, Uri

                                    .parse("https://play.google.com/store/apps/details?id=com.precision.pb510.rdservice")));

                        }

                    }

                } else if (bioMaterialSpinner.getSelectedItem().toString().equalsIgnoreCase("Mantra IRIS")) {

                    // Uses the iris CAPTURE action rather than the fingerprint one, together with
                    // mantraIris.
                    if (appInstalledOrNot("com.mantra.mis100v2.rdservice")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("in.gov.uidai.rdservice.iris.CAPTURE");
                            intent.setPackage("com.mantra.mis100v2.rdservice");
                            intent.putExtra("PID_OPTIONS", mantraIris);
                            startActivityForResult(intent, 7);
                        } catch (ActivityNotFoundException e) {
                        }

                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=com.mantra.mis100v2.rdservice"));
                            startActivity(intent);
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("https://play.google.com/store/apps/details?id=com.mantra.mis100v2.rdservice")));
                        }
                    }
                } else if (bioMaterialSpinner.getSelectedItem().toString().equalsIgnoreCase("Startek FM220U")) {

                    if (appInstalledOrNot("com.acpl.registersdk")) {
                        try {
                            Intent intent = new Intent();
                            // setAction is called twice, so only the second action, CAPTURE, is on
                            // the intent when it is sent.
                            intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                            intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                            intent.setPackage("com.acpl.registersdk");
                            intent.putExtra("PID_OPTIONS", startek);
                            startActivityForResult(intent, 7);
                        } catch (ActivityNotFoundException e) {
                        }

                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=com.acpl.registersdk"));
                            startActivity(intent);
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk")));
                        }


                    }

                } else if (bioMaterialSpinner.getSelectedItem().toString().equalsIgnoreCase("Startek FM220U L1") || bioMaterialSpinner.getSelectedItem().toString().equalsIgnoreCase("Bluprints")) {
                    // Two list labels share this branch and start the same package with the
                    // startek options. When nothing handles the intent, the web store URL opens
                    // directly, and a failure there is only logged.
                    try {
                        Intent intent = new Intent();
                        intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                        intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                        intent.setPackage("com.acpl.registersdk_l1");
                        intent.putExtra("PID_OPTIONS", startek);
                        startActivityForResult(intent, 7);
                    } catch (ActivityNotFoundException e) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk_l1"));
                            startActivity(intent);

                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }

                } else if (bioMaterialSpinner.getSelectedItem().toString().equalsIgnoreCase("Tatvik TMF20")) {

                    // The check-first pattern with the tatvik options string and the market: URI
                    // fallback.
                    if (appInstalledOrNot("com.tatvik.bio.tmf20")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                            intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                            intent.setPackage("com.tatvik.bio.tmf20");
                            intent.putExtra("PID_OPTIONS", tatvik);
                            startActivityForResult(intent, 7);
                        } catch (ActivityNotFoundException e) {
                        }

                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=com.tatvik.bio.tmf20"));
                            startActivity(intent);
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("https://play.google.com/store/apps/details?id=com.tatvik.bio.tmf20")));
                        }


                    }

                } else if (bioMaterialSpinner.getSelectedItem().toString().equalsIgnoreCase("Evolute i5")) {

                    // This branch and the ones after it open the web store URL on the first try
                    // and in the fallback alike.
                    if (appInstalledOrNot("com.evolute.rdservice")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                            intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                            intent.setPackage("com.evolute.rdservice");
                            intent.putExtra("PID_OPTIONS", evolute);
                            startActivityForResult(intent, 7);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.evolute.rdservice"));
                            startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("https://play.google.com/store/apps/details?id=com.evolute.rdservice")));
                        }


                    }

                }else if (bioMaterialSpinner.getSelectedItem().toString().equalsIgnoreCase("SecuGen")) {


                    if (appInstalledOrNot("com.secugen.rdservice")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                            intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                            intent.setPackage("com.secugen.rdservice");
                            intent.putExtra("PID_OPTIONS", secugen);
                            startActivityForResult(intent, 7);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.secugen.rdservice"));
                            startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("https://play.google.com/store/apps/details?id=com.secugen.rdservice")));
                        }


                    }

                }else if (bioMaterialSpinner.getSelectedItem().toString().equalsIgnoreCase("Next Biometric")) {

                    if (appInstalledOrNot("com.nextbiometrics.onetouchrdservice")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                            intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                            intent.setPackage("com.nextbiometrics.onetouchrdservice");
                            intent.putExtra("PID_OPTIONS", nextBiometric);
                            startActivityForResult(intent, 7);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.nextbiometrics.onetouchrdservice"));
                            startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("https://play.google.com/store/apps/details?id=com.nextbiometrics.onetouchrdservice")));
                        }


                    }

                }else if (bioMaterialSpinner.getSelectedItem().toString().equalsIgnoreCase("Aratek A600 RD Service")) {

                    if (appInstalledOrNot("co.aratek.asix_gms.rdservice")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                            intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                            intent.setPackage("co.aratek.asix_gms.rdservice");
                            intent.putExtra("PID_OPTIONS", aratek);
                            startActivityForResult(intent, 7);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=co.aratek.asix_gms.rdservice"));
                            startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("https://play.google.com/store/apps/details?id=co.aratek.asix_gms.rdservice")));
                        }


                    }

                }
                else {
                    // Reached when the selected label matches none of the branches above.
                    Toast.makeText(this, getString(R.string.select_device_aeps), Toast.LENGTH_SHORT).show();
                }
            }

        });


        // Widens the dialog to full width while keeping the window's other attributes.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialogKyc.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogKyc.getWindow().setAttributes(lp);

        // The dialog cannot be dismissed by back or an outside tap; only the close icon, which
        // finishes the activity, or a finished submit removes it.
        dialogKyc.setCancelable(false);
        dialogKyc.show();

    }

    // For  2FA Submit
    private void checkStatusOfKYC_Submit() {

        // A ProgressDialog blocks the screen during the submit, and it is dismissed on every path,
        // errors included.
        final ProgressDialog progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Several fields go out as empty strings, and lat and lng come from the fixed latitude and
        // longitude fields rather than GetLocation.
        final JSONObject requestObject = new JSONObject();

        try {
            requestObject.put("api_id", "");
            requestObject.put("agent_id", agentId);
            requestObject.put("channel", "APP");
            requestObject.put("ip", "0:0:0:0:0:0:0:1");
            requestObject.put("pidData", pidDataKyc);
            requestObject.put("mobile", kyc_MobileNo_Str);
            // The Aadhaar number is Base64-encoded with DEFAULT flags, the same way the deposit
            // requests encode uidNumber.
            requestObject.put("uidNumber", Base64.encodeToString(kyc_AadhaarNo_Str.getBytes(), Base64.DEFAULT));
            requestObject.put("consent", "");
            requestObject.put("customerconsent", "");
            requestObject.put("amount",  "");
            requestObject.put("lat",  ""+latitude);
            requestObject.put("lng",  ""+longitude);
            requestObject.put("device",  kycDeviceName);
            requestObject.put("serviceType", serviceType);
            requestObject.put("operator", "CD");
            requestObject.put("clientTransactionId", "");
            requestObject.put("vendor", kycVendor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://services.aepsgateway.example:8443/CMS/customer/twoFactorAuthentication";
        JsonObjectRequest jsonObjectRequest2 = new JsonObjectRequest(Request.Method.POST, url, requestObject,
                response -> {
                    try {
                        Log.e("FINAL-Request-2",""+response);
                        if (response != null) {
                            // Both statuses show the server message with bool true, so closing
                            // that message finishes the activity whether 2FA succeeded or not.
                            if (response.optString("status").equals("0")) {

                                showingMessageDialog(true, response.optString("message") );

                            } else {
                                showingMessageDialog(true, response.optString("message"));
                            }
                            // The 2FA dialog is dismissed beneath the message dialog, which stays
                            // on screen.
                            dialogKyc.dismiss();
                        }
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        progressDialog.dismiss();
                    }
                },
                error -> {
                    // On a request error only the progress dialog closes; the 2FA dialog stays
                    // open for another capture.
                    progressDialog.dismiss();
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                String auth = "Basic " + Base64.encodeToString((developer_id + ":" + password).getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", auth);
                return headers;
            }
        };
        jsonObjectRequest2.setRetryPolicy(new DefaultRetryPolicy(8000000, 0, 2.0f));
        MySingleton.getInstance(CDActivity.this).addToRequestQueue(jsonObjectRequest2);


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for request code 7, the code every capture launch in
        // kycDialogView uses, are handled; a cancelled capture leaves the dialog as it was.
        if (resultCode == RESULT_OK && requestCode == 7) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {

                // The capture app returns XML under PID_DATA, and org.json's XML.toJSONObject
                // turns it into nested objects so that Resp.errCode can be read.
                pidDataKyc = bundle.getString("PID_DATA");
                try {
                    JSONObject root = XML.toJSONObject(pidDataKyc);
                    JSONObject pidData = root.optJSONObject("PidData");
                    JSONObject resp = pidData.optJSONObject("Resp");
                    // errCode "0" counts as a good capture, which is submitted only when there is
                    // a connected network; otherwise a Snackbar anchored to submit asks for
                    // internet and the dialog stays.
                    if (resp.optString("errCode").equals("0")) {

                        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                        if (networkInfo != null && networkInfo.isConnected()) {

                            checkStatusOfKYC_Submit();
                        } else {
                            Snackbar.make(submit, "Please check internet connection",
                                    Snackbar.LENGTH_LONG).setAction("Please check internet connection", null).show();

                        }


                    } else if (resp.optString("errCode").equals("700")) {
                        // Codes "700" and "720" map to their own string resources; any other code
                        // shows the capture app's errInfo text.
                        Toast.makeText(this, R.string.biomeric_data, Toast.LENGTH_SHORT).show();
                    } else if (resp.optString("errCode").equals("720")) {
                        Toast.makeText(this, R.string.biometric_plugin, Toast.LENGTH_SHORT).show();
                    } else {
                        String errInfo = resp.optString("errInfo");
                        // One exact errInfo text is replaced by a plug-in-and-retry hint; any
                        // other text is shown as returned.
                        if (errInfo.equalsIgnoreCase("SafetyNet Integrity not passed so please refresh RD Servicelist manually.")) {
                            Toast.makeText(this, "Plugin Biometric Device And Retry.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, errInfo, Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    // A PID reply that isn't valid XML is only logged, and the dialog stays open
                    // for another try.
                    Log.e("JSON exception", e.getMessage());
                }
            }
        }
    }


}
