/*
 * Runs an Android screen that can onboard an agent's bank details and then performs an Aadhaar
 * fingerprint eKYC against a remote gateway. On start it reads credentials, colours and flags from
 * the launching intent. With rnfi_onboarding_flag "0" it shows a bank-details dialog and loads the
 * bank list, then posts encrypted details through Volley; on success, or at once when icici_flag
 * is "0", it calls getKYCLogin. Login prefills mobile, PAN and email and builds PID options XML
 * per device from the returned wadh. The user then requests and verifies an OTP, captures a
 * fingerprint through an external RD service app, and submits, with each step revealing the views
 * for the next. Retrofit calls send form maps with a Basic header built from developer_id and
 * password.
 */
package com.pelbevik.aepslib;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pelbevik.aepslib.Volley.MySingleton;
import com.pelbevik.aepslib.adaptors.SpinnerAdapter;
import com.pelbevik.aepslib.interfaces.APIClient;
import com.pelbevik.aepslib.interfaces.RetrofitApiInterface;
import com.pelbevik.aepslib.model.BalanceEnquiryResp.BalanceEnquiryModel;
import com.pelbevik.aepslib.model.BankData;
import com.pelbevik.aepslib.model.BankIFSCDesc;
import com.pelbevik.aepslib.model.DataResponse;
import com.pelbevik.aepslib.model.OTPResponse;
import com.pelbevik.aepslib.model.ekyclgin.EKYCLogin;
import com.pelbevik.aepslib.utils.AesBase64Wrapper;
import com.pelbevik.aepslib.utils.ConnectivityCheckUtility;
import com.pelbevik.aepslib.utils.GetLocation;
import com.pelbevik.aepslib.utils.MaterialSpinner;
import com.pelbevik.aepslib.utils.Utils;
import com.pelbevik.aepslib.utils.Validator;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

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
import retrofit2.Response;

/**
 * Implements View.OnClickListener so submit and capture share one onClick that dispatches by view
 * id. The OTP buttons, back icon and spinner use their own listeners set in initView.
 */
public class ICICIEKYCActivity extends AppCompatActivity implements View.OnClickListener {
    private AppCompatCheckBox checkBoxCustomer, checkBoxAgent;
    private TextView captureFinger, deviceInfo, submit;
    /**
     * pidData holds the raw PID XML returned by the capture app, and postEKyc sends it
     * Base64-encoded. device records the spinner text at the moment of a successful capture.
     * agentId, password and developer_id come from intent extras and go into every request.
     */
    private String fileName = "", deviceName = "", device = "", pidData = "", agentId = "", password = "", developer_id = "";
    private ConnectivityCheckUtility networkCheck;
    private MaterialSpinner biometricDeviceSpinner;
    private List<String> deviceList;
    private Boolean isCaptured = false;
    /**
     * Request code sent with every capture intent; onActivityResult ignores results that carry any
     * other code.
     */
    private int devicekRequestCode = 100;
    private static final int PERMISSION_REQUEST_CODE = 200;
    private EditText mobileNo, adhaarNo;
    private EditText etEmailAddress;
    private EditText etPanCard;
    private EditText et_otp;
    private TextView btn_generateOTP;
    private TextView btn_resendTP;
    private TextView btn_verifyOTP;
    private TextInputLayout txtinputOTP;
    private LinearLayout lvResend;
    private RetrofitApiInterface apiInterface;
    /**
     * sessionid and wadh are filled from the login response. wadh is concatenated into every PID
     * options string, and pidBlockXml holds the string chosen for the current capture.
     */
    private String sessionid = "", wadh = "", pidBlockXml = "";
    private View view;
    /**
     * Maps spinner text to PID options XML and stays empty until getKYCLogin succeeds, so a
     * capture before login passes null options. Keys must equal the spinner entries' text exactly
     * for the lookup in fingerResonse to find them.
     */
    private HashMap<String, String> devicePidBlockHashMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icici_ekyc_fragments);
        Intent intent = getIntent();
        // Permissions are requested before any view or location work. The request is asynchronous,
        // so the GPS read below can run before the user has answered.
        checkPermissionForApp();

        if(intent != null){
            agentId = intent.getStringExtra("agent_id");
            password = intent.getStringExtra("password");
            developer_id = intent.getStringExtra("developer_id");
            // Colours are written into Utils' static fields, so they affect every later getColor
            // call, including initView's background. Each extra falls back to the current static
            // value when absent.
            Utils.PRIMARY_COLOR = intent.getIntExtra("primary_color",Utils.PRIMARY_COLOR);
            Utils.ACCENT_COLOR = intent.getIntExtra("accent_color",Utils.ACCENT_COLOR);
            Utils.PRIMARY_DARK_COLOR = intent.getIntExtra("primary_dark_color",Utils.PRIMARY_DARK_COLOR);
            // getString with a default keeps the field initializer's "0" when the key is missing,
            // so an intent without these flags takes the onboarding path.
            rnfi_onboarding_flag = intent.getExtras().getString("rnfi_onboarding_flag", rnfi_onboarding_flag);
            icici_flag = intent.getExtras().getString("icici_flag", icici_flag);
            bankVendorType = intent.getStringExtra("bankVendorType");
        }

        // initView must run before the location and network calls, because their callbacks write
        // into the views it looks up.
        initView();
        GetLocation gps = new GetLocation(this);
        boolean checkLocation = gps.isGPSEnabled();
        // When GPS is on, the resolved address is stored in location and later cut to length for
        // transLocName. When it is off, a settings prompt appears and location stays empty.
        if (checkLocation) {
            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();
            location = gps.getAddress(latitude, longitude);
        } else {
            Utils.hideProgressDialog();
            gps.showSettingsAlert();

        }

        // With rnfi_onboarding_flag "0" the bank-details dialog comes first, and login is started
        // later from submitKycDetails. getAgentDetails runs before the bank list request so that
        // spinnerBankList is assigned before the list callback sets its adapter.
        if(rnfi_onboarding_flag.equalsIgnoreCase("0")){
            getAgentDetails(ICICIEKYCActivity.this);
            fnGetBankListFromServerApiCall();

        }else if(icici_flag.equalsIgnoreCase("0")){
            getKYCLogin();
        }
    }

    /**
     * Requests storage, location and camera permissions under request code 1050 when any of them
     * is missing. Each check returns 0 for granted and -1 for denied, so the sum equals
     * PERMISSION_GRANTED only when all five are granted. With two denials the sum is -2 and the
     * request is made. The rationale test does not change the outcome, because both of its
     * branches request the same five permissions.
     */
    private void checkPermissionForApp() {
        // The path for S and above and the path for M up to S run the same checks. Below M nothing
        // is requested, because those platform versions grant permissions at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    + ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    + ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    + ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    + ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        || ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        || ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        || ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CAMERA)) {
                    requestPermissions(
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.CAMERA},
                            1050);

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.CAMERA},
                                1050);
                    }

                }
            }

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        + ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        + ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        + ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        + ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            || ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            || ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            || ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            || ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.CAMERA)) {
                        requestPermissions(
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.CAMERA},
                                1050);

                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.ACCESS_COARSE_LOCATION,
                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.CAMERA},
                                    1050);
                        }

                    }
                }
            }
        }
    }

    /**
     * Binds views, wires listeners and applies the theme colours. The OTP buttons and the capture
     * button drive the steps of the flow in order.
     */
    private void initView() {
        captureFinger = findViewById(R.id.capture_frag);
        RelativeLayout relLayout = findViewById(R.id.rel);
        // Utils.PRIMARY_COLOR is passed to getColor as a colour resource id, not as a colour
        // value, so the intent extra must carry a resource id.
        relLayout.setBackgroundColor(getResources().getColor(Utils.PRIMARY_COLOR));
        deviceInfo = findViewById(R.id.txt_device_info);
        submit = findViewById(R.id.submit);
        adhaarNo = findViewById(R.id.adhar_no);
        mobileNo = findViewById(R.id.mobile_no);
        etEmailAddress = findViewById(R.id.etEmailAddress);
        etPanCard = findViewById(R.id.etPanCard);
        biometricDeviceSpinner = findViewById(R.id.biometric_spinner_device);
        checkBoxAgent = findViewById(R.id.check_agent);
        checkBoxCustomer = findViewById(R.id.check_customer);
        ImageView back = findViewById(R.id.image_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submit.setOnClickListener(this);
        captureFinger.setOnClickListener(this);
        btn_generateOTP = findViewById(R.id.btn_generateOTP);
        et_otp = findViewById(R.id.et_otp);
        txtinputOTP = findViewById(R.id.txtinputOTP);
        lvResend = findViewById(R.id.lvResend);
        btn_resendTP = findViewById(R.id.btn_resendTP);
        btn_verifyOTP = findViewById(R.id.btn_verifyOTP);
        networkCheck = new ConnectivityCheckUtility(this);
        // Any selection, the placeholder included, re-enables submit and the spinner and records
        // its text in deviceName. Rejecting the placeholder is left to the capture handler in
        // onClick.
        biometricDeviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> spinner, View view, int position, long l) {
                enableAllInouts();
                int positision = biometricDeviceSpinner.getSelectedItemPosition();
                deviceName = biometricDeviceSpinner.getItemAtPosition(positision).toString();
                Utils.hideKeyboard(ICICIEKYCActivity.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        setDeviceListAdaptor();
        // On failure validateData is called a second time only to get the toast text; that call
        // repeats the same checks and returns the same message with no side effect. On success it
        // has already disabled the four text fields before getOTP reads them.
        btn_generateOTP.setOnClickListener(view -> {
            if (!validateData().equalsIgnoreCase("success")) {
                Toast.makeText(this, validateData(), Toast.LENGTH_SHORT).show();
                enableAllInouts();
            } else {
                getOTP(false);
            }
        });

        // Resend repeats the same validation and request body. Only the endpoint differs, and
        // getOTP chooses it from the flag.
        btn_resendTP.setOnClickListener(view -> {
            if (!validateData().equalsIgnoreCase("success")) {
                Toast.makeText(this, validateData(), Toast.LENGTH_SHORT).show();
                enableAllInouts();
            } else {
                getOTP(true);
            }
        });

        // Only emptiness is checked here; whether the code is correct is decided by the server in
        // verifyOTP.
        btn_verifyOTP.setOnClickListener(view -> {
            if (et_otp.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(this, "Enter Valid OTP", Toast.LENGTH_LONG).show();
            } else {
                verifyOTP();
            }
        });
        setColor();
    }

    /**
     * Position 0 is the placeholder that onClick compares against to block capture. The other
     * entries must match the branches in fingerResonse and the keys in devicePidBlockHashMap.
     */
    private void setDeviceListAdaptor() {
        deviceList = new ArrayList<>();
        deviceList.add(getString(R.string.choose_biometric_device));
        deviceList.add(getString(R.string.morpho_device));
        deviceList.add(getString(R.string.mantra_device));
        deviceList.add(getString(R.string.mantra_device_l1));
        deviceList.add(getString(R.string.startek_device));
        deviceList.add(getString(R.string.evolute_device));
        deviceList.add(getString(R.string.precision_pb510));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, deviceList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        biometricDeviceSpinner.setAdapter(dataAdapter);
        dataAdapter.notifyDataSetChanged();
        // animate false makes the spinner start on the placeholder without an animated change.
        biometricDeviceSpinner.setSelection(0, false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submit) {
            submitData();
        } else if (id == R.id.capture_frag) {
            // A null selection or the placeholder text stops capture before validateData runs, so
            // the text fields are not locked in that case.
            if (biometricDeviceSpinner.getSelectedItem() == null || biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.choose_biometric_device))) {
                Toast.makeText(getApplicationContext(), "Please select any biometric device.", Toast.LENGTH_LONG).show();
            } else {
                captureFingerData();
            }
        }
    }

    /**
     * Returns the form to its state before capture: it clears Aadhaar, mobile and the captured
     * PID, hides submit and the status text, and shows the capture button again. Focus is
     * requested in a post delayed by 100 ms on the current thread's handler, so it runs after the
     * current view updates have been handled.
     */
    private void resetData() {
        adhaarNo.setText("");
        pidData = "";
        deviceInfo.setVisibility(View.GONE);
        submit.setVisibility(View.GONE);
        captureFinger.setVisibility(View.VISIBLE);
        checkBoxCustomer.setChecked(false);
        checkBoxAgent.setChecked(false);
        biometricDeviceSpinner.setSelection(0);
        mobileNo.setText("");
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mobileNo.requestFocus();
            }
        }, 100);
    }

    /**
     * Returns "success" or the first failing message, checking mobile, Aadhaar, email and PAN in
     * that order. On success it also disables those four fields, so they stay locked until
     * showAlertDialog enables them again. Aadhaar must be non-empty, pass
     * Validator.aadhaarValidate and be at least 12 characters. PAN must be exactly 10 characters
     * and pass Utils.checkPanCard; a 9-character PAN fails on length before checkPanCard is
     * called.
     */
    private String validateData() {
        if (!Validator.mobileValidate(mobileNo.getText().toString())) {
            return "Invalid Mobile No.";
        } else if (adhaarNo.getText().toString().length() == 0) {
            return "Please Enter Aadhar No.";
        } else if (!Validator.aadhaarValidate(adhaarNo.getText().toString())) {
            return "Invalid Account No.";
        } else if (adhaarNo.getText().toString().length() < 12) {
            return "Invalid Account No.";
        } else if (etEmailAddress.getText().toString().length() == 0 || Utils.checkEmail(etEmailAddress.getText().toString()) == false) {
            return "Please enter valid email address";
        } else if (etPanCard.getText().toString().length() != 10 || Utils.checkPanCard(etPanCard.getText().toString()) == false) {
            return "Please enter valid Pancard number";
        } else {
            disableAllInputs();
            return "success";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void submitData() {
        // Connectivity is checked first, so an offline tap shows the network toast without
        // disabling any input. Validation comes next and disables the inputs on success, before
        // postEKyc reads them.
        if (!networkCheck.isInternetAvailable()) {
            Toast.makeText(this, "Please check, Network is not available", Toast.LENGTH_SHORT).show();
        } else if (!validateData().equalsIgnoreCase("success")) {
            Toast.makeText(this, validateData(), Toast.LENGTH_SHORT).show();
            enableAllInouts();

        } else {
            postEKyc();
        }
    }

    private void captureFingerData() {
        // Validation runs again just before the capture app is launched. It locks the text fields
        // again, so the values postEKyc later sends cannot be edited while the capture is in
        // progress.
        if (!validateData().equalsIgnoreCase("success")) {
            Toast.makeText(this, validateData(), Toast.LENGTH_SHORT).show();
        } else {
            fingerResonse();
        }
    }

    /**
     * Uses getPackageInfo as an existence test: NameNotFoundException means the package is not
     * installed and gives false.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Builds the clause dialog for the type "customer" or "agent", matched ignoring case; any
     * other type keeps the layout's own heading and message text. The close icon dismisses the
     * dialog. The Ok button has an empty listener and relies on AlertDialog dismissing itself when
     * a button is pressed.
     */
    private void showTermAndConditionDialog(String type) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        AlertDialog alertDialog;

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.clause_layout, null);
        builder.setView(dialogView);
        alertDialog = builder.create();
        TextView heading = dialogView.findViewById(R.id.heading);
        TextView message = dialogView.findViewById(R.id.message);
        ImageView closeButton = dialogView.findViewById(R.id.close);
        View viewDialog = dialogView.findViewById(R.id.view_dialog);
        heading.setTextColor(getResources().getColor(Utils.ACCENT_COLOR));
        viewDialog.setBackgroundColor(getResources().getColor(Utils.PRIMARY_COLOR));
        if (type.equalsIgnoreCase("customer")) {
            heading.setText(getString(R.string.customer_clause));
            message.setText(getString(R.string.customer_clause_message));
        } else if (type.equalsIgnoreCase("agent")) {
            heading.setText(getString(R.string.agent_clause));
            // The agent message is a format string, and its one argument is a fixed string.
            message.setText(getString(R.string.agent_clause_message_yes, "ICICI"));
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Handles the capture app's reply. Only a RESULT_OK result with devicekRequestCode goes on, so
     * a cancelled capture changes nothing. The PID XML is converted to JSON with org.json's XML
     * class so that PidData.Resp can be read. errCode "0" counts as success: submit replaces the
     * capture button and the device is recorded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || requestCode != devicekRequestCode)
            return;
        Bundle bundle = data.getExtras();
        if (bundle == null)
            return;
        // pidData is overwritten before the error code is known, so a failed capture also replaces
        // the earlier value. Submit is made visible only on success.
        pidData = bundle.getString("PID_DATA");
        String errorText = "Device not ready.";
        try {
            String errInfo;

            JSONObject jsonObj = XML.toJSONObject(pidData);
            jsonObj = jsonObj.getJSONObject("PidData");
            JSONObject resp = jsonObj.getJSONObject("Resp");
            deviceInfo.setVisibility(View.VISIBLE);
            // For a reply shaped like <PidData><Resp errCode=... errInfo=.../></PidData>,
            // XML.toJSONObject turns the attributes into keys under PidData.Resp, which is the
            // path read above.
            if (resp.getString("errCode").equals("0")) {
                deviceInfo.setText(getString(R.string.capturing_successful));
                deviceInfo.setTextColor(getResources().getColor(R.color.libcolorGreen));
                submit.setVisibility(View.VISIBLE);
                captureFinger.setVisibility(View.GONE);
                submit.requestFocus();
                // device is read from the spinner here and not at submit, so it names the device
                // that produced pidData.
                device = biometricDeviceSpinner.getSelectedItem().toString();
                isCaptured = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.capturing_successful))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            // Email and PAN are disabled again after the user acknowledges the
                            // dialog, so they stay locked for the submit step.
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                etEmailAddress.setEnabled(false);
                                etPanCard.setEnabled(false);
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                // errInfo is read only on failure. If it is missing, getString throws
                // JSONException, and neither the dialog nor the status text is shown.
                errInfo = resp.getString("errInfo");

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Device not ready.")
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            // Acknowledging a failure re-enables the spinner and submit, so
                            // another device or another capture can be tried.
                            public void onClick(DialogInterface dialog, int id) {
                                enableAllInouts();
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                // One exact errInfo text, compared ignoring case, is replaced by the generic
                // message. Any other errInfo is shown as received, in red.
                if (errInfo.equalsIgnoreCase("SafetyNet Integrity not passed so please refresh RD Service manually.")) {
                    errorText = "Device not ready.";
                } else {
                    errorText = errInfo;
                }
                deviceInfo.setText(errorText);
                deviceInfo.setTextColor(getResources().getColor(R.color.libcolorRed));
            }
        } catch (JSONException e) {
            // Malformed XML, or a reply without PidData or Resp, ends here with only a log entry.
            Log.e("JSON exception", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Fetches the agent's stored contact details and the wadh value, then builds one PID options
     * string per supported device. It must succeed before capture, because fingerResonse reads its
     * options from devicePidBlockHashMap. The agent id goes both into the form map and as the
     * third argument of ekyc_ICICI.
     */
    private void getKYCLogin() {
        Utils.showProgressDialog(ICICIEKYCActivity.this, "Please wait", false);
        apiInterface = APIClient.getClient("https://services.aeps-gateway.example:8443/CMS/customer/v1/").create(RetrofitApiInterface.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("agent_id", agentId);
        String base = developer_id + ":" + password;
        // HTTP Basic credentials: Base64 of developer_id:password, encoded with NO_WRAP so no line
        // break enters the header. For example "dev:pw" becomes "Basic ZGV2OnB3".
        String authHeader = "Basic " + android.util.Base64.encodeToString(base.getBytes(), android.util.Base64.NO_WRAP);
        // Retrofit starts the request only at enqueue and delivers its callbacks on the Android
        // main thread, so the callbacks change views directly.
        Call<EKYCLogin> call_ekyc_login = apiInterface.ekyc_ICICI(map, authHeader, agentId);
        call_ekyc_login.enqueue(new Callback<EKYCLogin>() {
            @Override
            public void onResponse(@NonNull Call<EKYCLogin> call, @NonNull Response<EKYCLogin> response) {
                Utils.hideProgressDialog();
                if (response.isSuccessful()) {
                    try {
                        // Status "0" means success. Any other status shows the server message and
                        // leaves the form empty and devicePidBlockHashMap unfilled.
                        if (response.body().getStatus().equalsIgnoreCase("0")) {
                            EKYCLogin ekycLogin = response.body();
                            // The prefilled values still go through validateData, so a stored
                            // value that fails its check blocks the OTP step until it is edited.
                            mobileNo.setText(ekycLogin.getMobile());
                            etPanCard.setText(ekycLogin.getPancard());
                            etEmailAddress.setText(ekycLogin.getEmailId());
                            sessionid = ekycLogin.getSessionid();
                            wadh = ekycLogin.getWadh();
                            // Each options string embeds wadh by concatenation. The strings differ
                            // in their attribute sets, their timeout and their custom parameter
                            // blocks.
                            String PIDOPTIONMorpho = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"\" pCount=\"0\" pType=\"\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\"  otp=\"\" wadh=\""+wadh+"\" posh=\"UNKNOWN\"/></PidOptions>";
                            String PIDOPTIONMantra = "<PidOptions ver=\"1.0\"> " +
                                    "<Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" " +
                                    " env=\"P\"  wadh=\""+wadh+"\" /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
                            String PIDOPTIONStar = "";
                            PIDOPTIONStar = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" " +
                                    " env=\"P\" " +
                                    "  wadh=\""+wadh+"\"/><Demo></Demo> " +
                                    "<CustOpts><Param name=\"Param1\" value=\"\" /></CustOpts> </PidOptions>";
                            String PIDOPTIONEvolute = "<PidOptions ver =\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"2\" iCount=\"1\" iType=\"0\" pCount=\"1\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\""+wadh+"\" posh=\"UNKNOWN\"/> " +
                                    "<Demo></Demo> <CustOpts> <Param name=\"Param1\" value=\"\"/>  </CustOpts></PidOptions>";
                            String PIDOPTIONPrecision = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\" wadh=\""+wadh+"\"/> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";

                            // Keys are compared with the selected spinner text. Two entries share
                            // PIDOPTIONMantra. The last key is read from the string resource
                            // itself, so it always equals its spinner entry.
                            devicePidBlockHashMap.put("Morpho MSO 1300", PIDOPTIONMorpho);
                            devicePidBlockHashMap.put("Mantra MFS 100", PIDOPTIONMantra);
                            devicePidBlockHashMap.put("Mantra MFS 110", PIDOPTIONMantra);
                            devicePidBlockHashMap.put("Startek FM220U", PIDOPTIONStar);
                            devicePidBlockHashMap.put("Evolute Identi5", PIDOPTIONEvolute);
                            devicePidBlockHashMap.put(getResources().getString(R.string.precision_pb510), PIDOPTIONPrecision);
                        }
                        else{
                            showAlertDialog(response.body().getMessage());
                        }
                    } catch (Throwable e) {
                        // Any exception while reading a successful body falls back to showing that
                        // body's message.
                        showAlertDialog(response.body().getMessage());
                    }

                } else {
                    Gson gson = new GsonBuilder().create();
                    EKYCLogin yy = new EKYCLogin();
                    try {
                        // A 404 gets a fixed message, and its body is not parsed.
                        if (response.code() == 404) {
                            showAlertDialog("Server is currently not available,Please try later!");
                        } else {
                            // For non-404 errors, the error body is parsed only to read its
                            // message. If parsing throws, a generic message is shown.
                            yy = gson.fromJson(response.errorBody().string(), EKYCLogin.class);
                            showAlertDialog(yy.getMessage());
                        }


                    } catch (Exception e) {
                        showAlertDialog("Server is currently not available,Please try later!");
                    }
                }

            }

            @Override
            public void onFailure(@NonNull Call<EKYCLogin> call, @NonNull Throwable t) {
                Utils.hideProgressDialog();
                // Only these two exact failure messages, compared ignoring case, map to the
                // timeout text. Any other failure shows the throwable's own message.
                if ("timeout".equalsIgnoreCase(t.getMessage()) || "SSL handshake timed out".equalsIgnoreCase(t.getMessage())) {
                    showAlertDialog("Transaction is timeout, Please check your transaction history!");
                } else {
                    showAlertDialog(t.getMessage());
                }

            }
        });
    }

    /**
     * Sends or resends the Aadhaar OTP with the same form map. For a resend the call object is
     * replaced before enqueue. A Retrofit Call does nothing until it is enqueued, so only one
     * request is made.
     */
    private void getOTP(boolean isResend) {
        Utils.showProgressDialog(ICICIEKYCActivity.this, "Please wait", false);
        apiInterface = APIClient.getClient("https://services.aeps-gateway.example:8443/CMS/customer/v1/").create(RetrofitApiInterface.class);
        HashMap<String, String> map = new HashMap<>();
        // Aadhaar is sent Base64-encoded with the DEFAULT flag, which adds a line break at the
        // end, unlike the NO_WRAP auth header. Twelve digits are 12 bytes, which encode to 16
        // characters before that break.
        map.put("uidNumber", android.util.Base64.encodeToString(adhaarNo.getText().toString().getBytes(), android.util.Base64.DEFAULT));
        map.put("agent_id", agentId);
        map.put("mobile", mobileNo.getText().toString());
        map.put("pancard", etPanCard.getText().toString());
        map.put("emailId", etEmailAddress.getText().toString());
        map.put("channel", "SDK");
        String base = developer_id + ":" + password;
        String authHeader = "Basic " + android.util.Base64.encodeToString(base.getBytes(), android.util.Base64.NO_WRAP);
        Call<OTPResponse> call_sendotp = apiInterface.sendotp_ICICI(map, authHeader, agentId);
        if (isResend) {
            call_sendotp = apiInterface.resendotp_ICICI(map, authHeader, agentId);
        }
        call_sendotp.enqueue(new Callback<OTPResponse>() {
            @Override
            public void onResponse(@NonNull Call<OTPResponse> call, @NonNull Response<OTPResponse> response) {
                Utils.hideProgressDialog();
                if (response.isSuccessful()) {
                    try {
                        // Success shows the OTP input and the resend/verify row and hides the
                        // generate button, so it cannot be pressed again.
                        if (response.body().getStatus().equalsIgnoreCase("0")) {
                            txtinputOTP.setVisibility(View.VISIBLE);
                            lvResend.setVisibility(View.VISIBLE);
                            btn_generateOTP.setVisibility(View.GONE);
                        } else {
                            showAlertDialog(response.body().getMessage());
                        }
                    } catch (Throwable e) {
                        showAlertDialog(response.body().getMessage());
                    }

                } else {
                    // The error body is parsed as EKYCLogin only to read its message, with the
                    // same 404 and fallback rules as getKYCLogin.
                    Gson gson = new GsonBuilder().create();
                    EKYCLogin yy = new EKYCLogin();
                    try {
                        if (response.code() == 404) {
                            showAlertDialog("Server is currently not available,Please try later!");
                        } else {
                            yy = gson.fromJson(response.errorBody().string(), EKYCLogin.class);
                            showAlertDialog(yy.getMessage());
                        }
                    } catch (Exception e) {
                        showAlertDialog("Server is currently not available,Please try later!");
                    }
                }

            }

            @Override
            public void onFailure(@NonNull Call<OTPResponse> call, @NonNull Throwable t) {
                Utils.hideProgressDialog();
                if ("timeout".equalsIgnoreCase(t.getMessage()) || "SSL handshake timed out".equalsIgnoreCase(t.getMessage())) {
                    showAlertDialog("Transaction is timeout, Please check your transaction history!");
                } else {
                    showAlertDialog(t.getMessage());
                }

            }
        });
    }

    /**
     * Submits the entered OTP together with the same identity fields that getOTP sent. On success
     * it shows and enables the device spinner and the capture button, which leads to the capture
     * step.
     */
    private void verifyOTP() {
        Utils.showProgressDialog(ICICIEKYCActivity.this, "Please wait", false);
        apiInterface = APIClient.getClient("https://services.aeps-gateway.example:8443/CMS/customer/v1/").create(RetrofitApiInterface.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("uidNumber", android.util.Base64.encodeToString(adhaarNo.getText().toString().getBytes(), android.util.Base64.DEFAULT));
        map.put("agent_id", agentId);
        map.put("mobile", mobileNo.getText().toString());
        map.put("pancard", etPanCard.getText().toString());
        map.put("emailId", etEmailAddress.getText().toString());
        map.put("channel", "SDK");
        map.put("otp", et_otp.getText().toString());
        String base = developer_id + ":" + password;
        String authHeader = "Basic " + android.util.Base64.encodeToString(base.getBytes(), android.util.Base64.NO_WRAP);
        Call<OTPResponse> call_verifyotp = apiInterface.verifyotp_ICICI(map, authHeader, agentId);
        call_verifyotp.enqueue(new Callback<OTPResponse>() {
            @Override
            public void onResponse(@NonNull Call<OTPResponse> call, @NonNull Response<OTPResponse> response) {
                Utils.hideProgressDialog();
                if (response.isSuccessful()) {
                    try {
                        if (response.body().getStatus().equalsIgnoreCase("0")) {
                            Utils.hideProgressDialog();
                            // The OTP field is locked and the resend row hidden, so the verified
                            // code cannot be changed or sent again.
                            et_otp.setEnabled(false);
                            captureFinger.setVisibility(View.VISIBLE);
                            biometricDeviceSpinner.setVisibility(View.VISIBLE);
                            biometricDeviceSpinner.setEnabled(true);
                            captureFinger.setEnabled(true);
                            lvResend.setVisibility(View.GONE);
                        } else {
                            showAlertDialog(response.body().getMessage());
                        }
                    } catch (Throwable e) {
                        showAlertDialog(response.body().getMessage());
                    }

                } else {
                    Gson gson = new GsonBuilder().create();
                    EKYCLogin yy = new EKYCLogin();
                    try {
                        if (response.code() == 404) {
                            showAlertDialog("Server is currently not available,Please try later!");
                        } else {
                            yy = gson.fromJson(response.errorBody().string(), EKYCLogin.class);
                            showAlertDialog(yy.getMessage());
                        }
                    } catch (Exception e) {
                        showAlertDialog("Server is currently not available,Please try later!");
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<OTPResponse> call, @NonNull Throwable t) {
                Utils.hideProgressDialog();
                if ("timeout".equalsIgnoreCase(t.getMessage()) || "SSL handshake timed out".equalsIgnoreCase(t.getMessage())) {
                    showAlertDialog("Transaction is timeout, Please check your transaction history!");
                } else {
                    showAlertDialog(t.getMessage());
                }
            }
        });
    }

    /**
     * Locks the four identity fields so the values sent by the OTP, verify and submit requests
     * stay the same. showAlertDialog is where they are unlocked again.
     */
    private void disableAllInputs() {
        mobileNo.setEnabled(false);
        adhaarNo.setEnabled(false);
        etPanCard.setEnabled(false);
        etEmailAddress.setEnabled(false);
    }

    /**
     * Re-enables only submit and the device spinner; the text fields are re-enabled separately in
     * showAlertDialog.
     */
    private void enableAllInouts() {
        submit.setEnabled(true);
        submit.setClickable(true);
        biometricDeviceSpinner.setEnabled(true);
    }

    /**
     * Sends the captured PID XML and the identity fields to complete the eKYC. Every outcome,
     * whether success, server error or network failure, ends in showSuccess, whose OK closes the
     * activity, so the screen cannot be used again after submit.
     */
    private void postEKyc() {
        Utils.showProgressDialog(ICICIEKYCActivity.this, "Please wait..", false);
        apiInterface = APIClient.getClient("https://services.aeps-gateway.example:8443/CMS/customer/v1/").create(RetrofitApiInterface.class);
        HashMap<String, String> map = new HashMap<>();
        String aadhaarNo = adhaarNo.getText().toString();
        String pid = this.pidData;
        try {
            // pidData and Aadhaar are both Base64-encoded with DEFAULT. device is the spinner text
            // recorded at capture time, not the current selection.
            map.put("pidData", Base64.encodeToString(pid.getBytes(), Base64.DEFAULT));
            map.put("uidNumber", Base64.encodeToString(aadhaarNo.getBytes(), Base64.DEFAULT));
            map.put("agent_id", agentId);
            map.put("device", device);
            map.put("mobile", mobileNo.getText().toString());
            map.put("pancard", etPanCard.getText().toString());
            map.put("emailId", etEmailAddress.getText().toString());
            map.put("channel", "SDK");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String base = developer_id + ":" + password;
        String authHeader = "Basic " + android.util.Base64.encodeToString(base.getBytes(), android.util.Base64.NO_WRAP);
        Call<BalanceEnquiryModel> call = apiInterface.postkyc_ICICI(map, authHeader, agentId);
        call.enqueue(new Callback<BalanceEnquiryModel>() {
            @Override
            public void onResponse(@NonNull Call<BalanceEnquiryModel> call, @NonNull Response<BalanceEnquiryModel> response) {
                Utils.hideProgressDialog();
                if (response.isSuccessful()) {
                    try {
                        // Status "0" and any other status both show the server message. The result
                        // is not branched any further before the activity closes.
                        if (response.body().getStatus().equalsIgnoreCase("0")) {
                            showSuccess(response.body().getMessage());
                        } else {
                            showSuccess(response.body().getMessage());
                        }

                    } catch (Throwable e) {
                        showSuccess(response.body().getMessage());
                    }
                } else {
                    Gson gson = new GsonBuilder().create();
                    BalanceEnquiryModel yy = new BalanceEnquiryModel();
                    try {
                        // The error paths mirror the other calls, but they go through showSuccess,
                        // so they also close the activity.
                        if (response.code() == 404) {
                            showSuccess("Server is currently not available,Please try later!");
                        } else {
                            yy = gson.fromJson(response.errorBody().string(), BalanceEnquiryModel.class);
                            showSuccess(yy.getMessage());
                        }
                    } catch (Exception e) {
                        showSuccess("Server is currently not available,Please try later!");
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<BalanceEnquiryModel> call, @NonNull Throwable t) {
                Utils.hideProgressDialog();
                if ("timeout".equalsIgnoreCase(t.getMessage()) || "SSL handshake timed out".equalsIgnoreCase(t.getMessage())) {
                    // This timeout text differs from the one used by the other calls and points to
                    // the internet connection.
                    showSuccess("Timeout Recieved Please Check your Internet Connection");
                } else {
                    showSuccess(t.getMessage());
                }
            }
        });
    }

    /**
     * A message dialog that cannot be cancelled; its OK finishes the activity, so it is used only
     * where the flow ends.
     */
    private void showSuccess(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                .create()
                .show();
    }

    /**
     * A null negative listener only dismisses the dialog; the caller's OK listener runs on
     * confirm.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * The view's background must be a GradientDrawable, or the cast throws ClassCastException. The
     * stroke is 2 pixels wide, and its colour comes from the Utils.PRIMARY_COLOR resource id,
     * which is also used for the text.
     */
    private void setStrokeColor(TextView textView) {
        GradientDrawable objGradientDrawable = (GradientDrawable) textView.getBackground();
        objGradientDrawable.setStroke(2, getResources().getColor(Utils.PRIMARY_COLOR));
        textView.setTextColor(getResources().getColor(Utils.PRIMARY_COLOR));
    }

    /**
     * On OK, submit and the device status are hidden. Showing submit again needs a new successful
     * capture. The text fields that validateData disabled are enabled again so they can be
     * corrected.
     */
    private void showAlertDialog(String message) {
        // Because the dialog cannot be cancelled, the OK handler and its re-enabling always run.
        // It is the error dialog for the login, OTP and verify calls.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                submit.setVisibility(View.GONE);
                                deviceInfo.setVisibility(View.GONE);
                                mobileNo.setEnabled(true);
                                adhaarNo.setEnabled(true);
                                etPanCard.setEnabled(true);
                                etEmailAddress.setEnabled(true);
                                enableAllInouts();
                            }
                        })
                .create()
                .show();
    }

    /**
     * Picks the capture app for the selected device and starts its RD service capture intent with
     * the PID options from login. It uses devicekRequestCode so that onActivityResult accepts the
     * reply. When the expected package is missing, a dialog offers its store listing instead. A
     * selection that matches no branch does nothing.
     */
    private void fingerResonse() {
        // A lookup miss returns null, and null is then sent as PID_OPTIONS.
        pidBlockXml = devicePidBlockHashMap.get(biometricDeviceSpinner.getSelectedItem().toString());
        if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.precision_pb510))) {
            if (appInstalledOrNot("com.precision.pb510.rdservice")) {
                // Every branch uses the same capture action; setPackage makes the intent explicit,
                // so only the chosen app handles it.
                Intent discoveryIntent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                discoveryIntent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                discoveryIntent.setPackage("com.precision.pb510.rdservice");
                discoveryIntent.putExtra("PID_OPTIONS", pidBlockXml);
                startActivityForResult(discoveryIntent, devicekRequestCode);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.install_app_precision))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    // The market scheme opens the store app. If no activity
                                    // handles it, ActivityNotFoundException falls through to the
                                    // web listing.
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("market://details?id=com.precision.pb510.rdservice"));
                                    startActivity(intent);
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.precision.pb510.rdservice")));
                                }
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.morpho_device))) {
            if (appInstalledOrNot("com.scl.rdservice")) {
                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage("com.scl.rdservice");
                intent.putExtra("PID_OPTIONS", pidBlockXml);
                startActivityForResult(intent, devicekRequestCode);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.install_app_morpho))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Here a failure to open the listing is caught and ignored, so
                                // pressing OK can do nothing visible.
                                try {
                                    fileName = "Morpho";
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.scl.rdservice"));
                                    startActivity(intent);
                                } catch (ActivityNotFoundException anfe) {

                                }
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.mantra_device))) {
            if (appInstalledOrNot("com.mantra.rdservice")) {
                Intent discoveryIntent = new Intent();
                discoveryIntent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                discoveryIntent.setPackage("com.mantra.rdservice");
                discoveryIntent.putExtra("PID_OPTIONS", pidBlockXml);
                startActivityForResult(discoveryIntent, devicekRequestCode);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.install_app_mantra))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    fileName = "Mantra";
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.rdservice&hl=en_IN"));
                                    startActivity(intent);
                                } catch (ActivityNotFoundException anfe) {

                                }
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.mantra_device_l1))) {
            // This branch has no check for the installed package. When the app is absent,
            // startActivityForResult throws ActivityNotFoundException, and the catch turns that
            // into the install dialog.
            try {
                Intent discoveryIntent = new Intent();
                discoveryIntent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                discoveryIntent.setPackage("com.mantra.mfs110.rdservice");
                discoveryIntent.putExtra("PID_OPTIONS", pidBlockXml);
                startActivityForResult(discoveryIntent, devicekRequestCode);
            } catch (Exception e) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.install_app_mantra))
                        .setCancelable(false)
                        .setPositiveButton("Ok", (dialog, id) -> {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.mfs110.rdservice"));
                                startActivity(intent);
                            } catch (ActivityNotFoundException anfe) {

                            }
                        }).setNegativeButton("Cancel", (dialog, which) -> {
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.startek_device))) {
            if (appInstalledOrNot("com.acpl.registersdk")) {
                Intent discoveryIntent = new Intent();
                discoveryIntent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                discoveryIntent.setPackage("com.acpl.registersdk");
                discoveryIntent.putExtra("PID_OPTIONS", pidBlockXml);
                startActivityForResult(discoveryIntent, devicekRequestCode);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.install_app_startek))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk&hl=en_IN"));
                                    startActivity(intent);
                                } catch (ActivityNotFoundException anfe) {

                                }
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.evolute_device))) {
            if (appInstalledOrNot("com.evolute.rdservice")) {
                Intent discoveryIntent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                discoveryIntent.setPackage("com.evolute.rdservice");
                discoveryIntent.putExtra("PID_OPTIONS", pidBlockXml);
                startActivityForResult(discoveryIntent, devicekRequestCode);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.install_app_evolute))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    fileName = "Morpho";
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.evolute.rdservice&hl=en_IN"));
                                    startActivity(intent);
                                } catch (ActivityNotFoundException anfe) {

                                }
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }


    }

    /**
     * Applies the primary colour to the capture text and to the borders of five button views. Each
     * of these views needs a GradientDrawable background for setStrokeColor.
     */
    private void setColor() {
        captureFinger.setTextColor(getResources().getColor(Utils.PRIMARY_COLOR));
        setStrokeColor(captureFinger);
        setStrokeColor(submit);
        setStrokeColor(btn_resendTP);
        setStrokeColor(btn_verifyOTP);
        setStrokeColor(btn_generateOTP);
    }

    /**
     * location is filled in onCreate from GPS and read by getAgentDetails. strOperatorName holds
     * the chosen bank name and stays empty until a bank other than the placeholder is picked.
     */
    String location = "", strOperatorName = "";
    String bankVendorType = "";
    Spinner spinnerBankList;
    ArrayList<BankIFSCDesc> operatorList = new ArrayList<>();
    /**
     * These defaults apply when the intent lacks the extras. submitKycDetails reads icici_flag
     * again to choose between finishing the activity and logging in.
     */
    String rnfi_onboarding_flag="0",icici_flag="0";


    /**
     * Shows the bank-details dialog for agent onboarding. It validates the Aadhaar number, the
     * account numbers and the bank choice, encrypts the collected fields with AesBase64Wrapper,
     * and passes the result to submitKycDetails only while GPS is on. The dialog cannot be closed
     * by an outside touch or by back; Go Back finishes the whole activity.
     */
    public void getAgentDetails(Activity context) {
        LayoutInflater l = LayoutInflater.from(context);
        final View view = l.inflate(R.layout.ekyc_icici_aeps_retail_details_popup, null, false);
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setView(view);
        // The screen width in pixels is kept to size the dialog window further down.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        EditText edMobileNo = view.findViewById(R.id.edMobileNo);
        TextView txtMobileCount = view.findViewById(R.id.text_mobile_count);
        EditText edAadhaarNo = view.findViewById(R.id.edAadhaarNo);
        TextView textDigitCount = view.findViewById(R.id.textDigitCount);
        EditText edBankAcNo = view.findViewById(R.id.edBankAcNo);
        TextView txtAccountDigitCount = view.findViewById(R.id.txtAccountDigitCount);
        EditText edConfirmBankAcNo = view.findViewById(R.id.edConfirmBankAcNo);
        TextView txtConfirmAccountDigitCount = view.findViewById(R.id.txtConfirmAccountDigitCount);
        spinnerBankList = view.findViewById(R.id.spinnerBankList);
        EditText edIfscCode = view.findViewById(R.id.edIfscCode);
        AppCompatButton btnSubmit = view.findViewById(R.id.btnSubmit);
        AppCompatButton btnGoBack = view.findViewById(R.id.btnGoBack);

        // Starts on bankDataList as it is at this moment, which is empty unless the list has
        // already loaded. setBankListAdaptor later puts an adapter of bank names on the same
        // spinner.
        ArrayAdapter<BankData> dataAdapter = new ArrayAdapter<>(ICICIEKYCActivity.this,
                android.R.layout.simple_spinner_item, bankDataList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBankList.setAdapter(dataAdapter);

        spinnerBankList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "Select Bank Name" placeholder and does not overwrite
                // strOperatorName.
                if (position > 0) {
                    strOperatorName = parent.getSelectedItem().toString();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Each watcher shows the live length as "Digit-N", for example "Digit-10" after ten
        // characters. The labels are for display only, and submit does its own checks.
        edMobileNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                txtMobileCount.setText("Digit-" + edMobileNo.getText().toString().length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edAadhaarNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textDigitCount.setText("Digit-" + edAadhaarNo.getText().toString().length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edBankAcNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                txtAccountDigitCount.setText("Digit-" + edBankAcNo.getText().toString().length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edConfirmBankAcNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                txtConfirmAccountDigitCount.setText("Digit-" + edConfirmBankAcNo.getText().toString().length());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The dialog cannot be cancelled by an outside touch or by back. The key listener returns
        // false, so keys still get normal handling. The window spans the full screen width and has
        // a transparent decor background.
        AlertDialog dialog = alert.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnKeyListener((dialog1, keyCode, event) -> false);
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialog.getWindow().setLayout(width, ActionBar.LayoutParams.WRAP_CONTENT);
        // latitude and longitude are read from this instance when submit is pressed, not when the
        // screen starts.
        final GetLocation gps = new GetLocation(this);

        btnSubmit.setOnClickListener(view1 -> {
            String aadhaarNo = edAadhaarNo.getText().toString().trim();

            String strBankAcNo = edBankAcNo.getText().toString().trim();
            String strConfirmBankAcNo = edConfirmBankAcNo.getText().toString().trim();
            String strIfscCode = edIfscCode.getText().toString().trim();

            // Checks stop at the first failure: an Aadhaar of at least 12 characters after
            // trimming, a non-empty account, a confirmation equal ignoring case, and a bank other
            // than the placeholder. Example: "12345678901", 11 digits, sets an error on the
            // Aadhaar field, and nothing else is checked.
            if (aadhaarNo.isEmpty() || aadhaarNo.length() < 12) {
                edAadhaarNo.setError("Enter valid aadhaar no");
            } else if (strBankAcNo.isEmpty()) {
                edBankAcNo.setError("Enter valid account no");
            } else if (!strConfirmBankAcNo.equalsIgnoreCase(strBankAcNo)) {
                edConfirmBankAcNo.setError("Enter valid confirm account no");
            }
            else if (spinnerBankList.getSelectedItem().toString().equalsIgnoreCase("Select Bank Name")) {
                Toast.makeText(context, "Select Bank Name", Toast.LENGTH_SHORT).show();
            } else {
                JSONObject object = new JSONObject();
                JSONObject objectEnc = new JSONObject();
                try {
                    // Key carries developer_id, which is also the key argument of the encryption
                    // below and the txnKey header.
                    object.put("Key", developer_id);
                    object.put("agent_id", agentId);
                    object.put("uidNumber", Base64.encodeToString(aadhaarNo.getBytes(), Base64.DEFAULT));
                    object.put("mobile", edMobileNo.getText().toString());
                    // Location names longer than 40 characters are cut to their first 40. For
                    // example, a 55-character address sends characters 0 to 39.
                    object.put("transLocName", this.location.length() > 40 ? this.location.substring(0, 40) : this.location);
                    object.put("lat", gps.getLatitude());
                    object.put("lng", gps.getLongitude());
                    object.put("channel", "SDK");
                    object.put("bankIfscCode", strIfscCode);
                    object.put("companyBankAccountNumber", strBankAcNo);
                    object.put("bankName", strOperatorName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The plain JSON is encrypted and encoded with developer_id, then wrapped as
                // {"data": ...}, the only field of the request body.
                String strEncData = AesBase64Wrapper.encryptAndEncode(object.toString(), developer_id);
                try {
                    objectEnc.put("data", strEncData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // GPS is checked at submit. When it is off, nothing is sent and the settings
                // prompt appears, leaving the dialog open for another try.
                if (gps.isGPSEnabled()) {
                    submitKycDetails(objectEnc, dialog, aadhaarNo);
                } else {
                    gps.showSettingsAlert();
                }
            }
        });

        // Go Back closes the activity itself, not only the dialog.
        btnGoBack.setOnClickListener(view1 -> finish());
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Posts the encrypted onboarding body with Volley. On status "0" the dialog closes, and either
     * the activity finishes or login starts, depending on icici_flag. Any other status shows the
     * server message and keeps the dialog open; network errors show a toast.
     */
    private void submitKycDetails(JSONObject objectEnc, AlertDialog dialog, String aadhaarNo) {

        try {
            Utils.showProgressDialog(this, "Please wait..", false);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://services.aeps-gateway.example:8443/CMS/switch/v1/iciciOnboard",
                    objectEnc,
                    response -> {
                        // Volley delivers this listener on the main thread, so the dialog and the
                        // views can be changed directly.
                        Utils.hideProgressDialog();
                        try {
                            if (response.optString("status").equalsIgnoreCase("0")) {
                                Utils.hideProgressDialog();
                                dialog.dismiss();
                                // icici_flag "1" ends the activity after onboarding; any other
                                // value continues into the eKYC login on the same screen.
                                if(icici_flag.equalsIgnoreCase("1")){
                                    finish();
                                }else {
                                    getKYCLogin();
                                }

                            } else {
                                Utils.showAlert(response.optString("message"),this);
                            }
                        } catch (Throwable t) {
                            Utils.hideProgressDialog();
                        }
                    },
                    volleyError -> {
                        Utils.hideProgressDialog();
                        Toast.makeText(this, Utils.checkConnectionError(volleyError), Toast.LENGTH_SHORT).show();
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> params = new HashMap<>();
                    // This request authenticates with agentId and txnKey headers instead of the
                    // Basic header used by the other calls.
                    params.put("Content-Type", "application/json; charset=utf-8");
                    params.put("agentId", agentId);
                    params.put("txnKey", developer_id);
                    return params;
                }
            };
            // Timeout of 80,000 ms with zero retries, so Volley sends the onboarding request once.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(80000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The tag lets the request queue cancel this request by name.
            jsonObjectRequest.setTag("RetailsDetails");
            MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Loads the bank names for bankVendorType into bankDataList and the onboarding spinner. Both
     * success and network failure produce a list that starts with the placeholder entry. After a
     * failed load the spinner holds only that entry, which submit validation rejects.
     */
    private void fnGetBankListFromServerApiCall() {
        Utils.showProgressDialog(this, "Please wait", false);
        String url = "https://services.aeps-gateway.example:8443/CMS/customer/v1/banklist?bankVendorType=" + bankVendorType;
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, (com.android.volley.Response.Listener<String>) response -> {
                Utils.hideProgressDialog();
                if (response != null) {
                    bankDataList = new ArrayList<>();
                    try {
                        // The response is decoded twice: Gson reads it into DataResponse, then its
                        // bank list is parsed as a JSON array. Example: a list of
                        // [{"bankIIN":"111","bankName":"A"}] gives [placeholder, A].
                        DataResponse dataResponse = new Gson().fromJson(response, DataResponse.class);
                        bankDataList = new ArrayList<>();
                        BankData nodeData = new BankData();
                        nodeData.setBankIIN("0");
                        nodeData.setBankName("Select Bank Name");
                        bankDataList.add(nodeData);
                        JSONArray jsonArray = new JSONArray(dataResponse.getBankList());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            BankData bankData = new BankData();
                            bankData.setBankIIN(jsonObject.optString("bankIIN"));
                            // bankName is required through getString, while bankIIN is optional. A
                            // missing name throws, which ends the loop before the adapter is set.
                            bankData.setBankName(jsonObject.getString("bankName"));
                            bankDataList.add(bankData);
                        }
                        if (bankDataList.size() > 0) {
                            setBankListAdaptor();
                        }
                    } catch (JSONException | RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }, error -> {
                // On a network error the spinner still gets an adapter, holding only the
                // placeholder.
                Utils.hideProgressDialog();
                bankDataList = new ArrayList<>();
                BankData nodeData = new BankData();
                nodeData.setBankIIN("0");
                nodeData.setBankName("Select Bank Name");
                bankDataList.add(nodeData);
                bankDataList.size();
                setBankListAdaptor();
            }) {
                // These headers carry the Basic credentials and agent_id, the same identity the
                // Retrofit calls send.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    String base = developer_id + ":" + password;
                    String authHeader = "Basic " + android.util.Base64.encodeToString(base.getBytes(), android.util.Base64.NO_WRAP);
                    params.put("Content-Type", "application/json; charset=utf-8");
                    params.put("Authorization", authHeader);
                    params.put("agent_id", agentId);
                    return params;
                }
            };
            // Timeout of 8,000,000 ms with no retries; the backoff multiplier of 2 only applies to
            // retries, so it has no effect here.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(8000000,
                    0, 2));
            MySingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Initialised with the instance; each load replaces it with a new list whose index 0 is the
     * placeholder.
     */
    private List<BankData> bankDataList = new ArrayList<>(0);

    /**
     * Copies the bank names into a String list in the same order, so spinner position i matches
     * bankDataList index i. It must run after getAgentDetails has assigned spinnerBankList.
     */
    private void setBankListAdaptor() {
        ArrayList<String> bankList = new ArrayList<>();
        for (int i = 0; i < bankDataList.size(); i++) {
            bankList.add(bankDataList.get(i).getBankName());
        }

        ArrayAdapter<String> dataAdapter = new SpinnerAdapter(this,
                android.R.layout.simple_spinner_item, bankList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBankList.setAdapter(dataAdapter);
        dataAdapter.notifyDataSetChanged();

    }
}
