/*
 * Collects a merchant's onboarding details in a form, validates them and posts them as
 * Base64-encoded JSON inside an XML/SOAP envelope to a remote member-authentication service.
 * submitOnBoardingData is the shared network path, and the TYPE passed to it decides the
 * follow-up. A successful first submit opens a biometric dialog, which drives two RD service
 * activity results (INFO, then CAPTURE). The captured PID data is posted with mode "3", after
 * which requestCMRMDetails fetches status and setCMSVerification finishes, reports or locks the
 * form. Location is cached through ResponseString setters and copied into every request. With
 * isUpdate or isEKYC the form is prefilled from the "data" extra and disabled.
 */
package com.solrotec.i4tAepsServices;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.norvalia.AdapterLib.SPStateAdapter;
import com.norvalia.BeansLib.EKOBankGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.StateData;
import com.norvalia.HelperLib.DatabaseHelper;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solrotec.BaseActivity;
import com.solrotec.CrashingReport.ExceptionHandler;
import com.solrotec.R;
import com.solrotec.adapter.SpinnerAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class I4TOnboardingActivity extends BaseActivity {
    /**
     * initViews binds these form fields; the submit handler reads them in a fixed validation
     * order. etMemId is bound and disabled in locked modes, but its text is not put into any
     * request built here.
     */
    EditText etFirmName, etName, etLastName, etMerMobNo, etAddress, etCity, etPinCode
            , etPanName, etMemId, etPanCard, etAadhaarNo;
    TextView tvDob;
    Spinner spState;
    Button btnSubmit;
    /**
     * Created by showOTPDialog; its close icon is the only way to dismiss it, because the sheet is
     * set non-cancellable.
     */
    BottomSheetDialog otpDialog;
    /**
     * Created by showBiometricDialog and dismissed by the submit response handler once a
     * FINGER_SUBMIT request succeeds, so the reference must outlive the dialog's creation method.
     */
    Dialog biometricDialog;
    /**
     * Request codes that let onActivityResult tell the RD service INFO reply (1010) apart from the
     * fingerprint CAPTURE reply (1011).
     */
    int CAPTURE_INFO = 1010;
    int CAPTURE_DATA = 1011;
    /**
     * Assigned in onCreate only when a cached coordinate or accuracy is empty;
     * onRDServiceCaptureResponse reuses it for its own permission check.
     */
    private String[] PERMISSIONS;
    /**
     * Package of the RD service app picked in the device spinner; it pins both the INFO and
     * CAPTURE intents to that single app.
     */
    private String DEVICE_PACKAGE;
    private ArrayList<EKOBankGeSe> bankArray = new ArrayList<>();
    Map<String, String> companyType = new HashMap<>();
    Map<String, String> statesList = new HashMap<>();
    /**
     * Parsed from the "data" intent extra in initViews; it prefills the form, and getStates reads
     * its MSTATE key to preselect the state.
     */
    JSONObject data = null;
    /**
     * Kept current by the state spinner listener and recomputed from the spinner position again
     * just before submit.
     */
    String stateId = "";
    /**
     * Holds the raw PID XML from the capture app at first, then is overwritten with its
     * single-line Base64 form before it is sent as RDCI.
     */
    private String PIDFINGER = "";
    /**
     * isUpdate switches submit to mode "10" with TYPE.UPDATE; isEKYC makes initViews auto-press
     * submit after an info dialog. Either flag locks the form.
     */
    boolean isUpdate = false, isEKYC = false;
    /**
     * Spinner positions map one-to-one onto this list because the state adapter is built from it,
     * so getSelectedItemPosition indexes it directly.
     */
    private ArrayList<StateData> stateArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_i4t_onboarding);
        // The handler is installed only when it is not already the default one, so recreating the
        // activity does not stack a new ExceptionHandler each time.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        // Back simply finishes without calling setResult, so the caller receives the platform
        // default RESULT_CANCELED.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) // true = enabled by default
        {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);


        // Location is gathered only if any of the three cached values is empty. Without
        // permission, request code 1 is used and onRequestPermissionsResult later calls
        // getlocation.
        if (ResponseString.getLatitude().isEmpty() || ResponseString.getLongitude().isEmpty()
                || ResponseString.getAccuracy().isEmpty()) {
            PERMISSIONS = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
            if (!hasPermissions(this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
            } else
                getlocation();
        }

        // Must run before the listeners below are attached, because btnSubmit and spState stay
        // null until initViews finds them.
        initViews();
        // Validation stops at the first failing check and shows only that message. PAN must be
        // exactly 10 characters after trimming and Aadhaar exactly 12; for example, "ABCDE1234F"
        // passes the PAN check because only length is tested. Pin code and city only need to be
        // non-empty.
        btnSubmit.setOnClickListener(view -> {
            if (isEmpty(etFirmName)) {
                toastValidationMessage(this, "Please Enter Company Firm Name", R.drawable.error);
            } else if (isEmpty(etName)) {
                toastValidationMessage(this, "Please Enter First Name", R.drawable.error);
            } else if (isEmpty(etLastName)) {
                toastValidationMessage(this, "Please Enter Last Name", R.drawable.error);
            } else if (isEmpty(etMerMobNo)) {
                toastValidationMessage(this, "Please Enter Mobile Number", R.drawable.error);
            } else if (isEmpty(tvDob)) {
                toastValidationMessage(this, "Please Select Date Of Birth", R.drawable.error);
            } else if (isEmpty(etPanName)) {
                toastValidationMessage(this, "Please Enter PAN Name", R.drawable.error);
            } else if (isEmpty(etPanCard)) {
                toastValidationMessage(this, "Please Enter PAN Number", R.drawable.error);
            } else if (etPanCard.getText().toString().trim().length() != 10) {
                toastValidationMessage(this, "Please Enter Valid PAN Number", R.drawable.error);
            } else if (isEmpty(etAadhaarNo)) {
                toastValidationMessage(this, "Please Enter Aadhaar Number", R.drawable.error);
            } else if (etAadhaarNo.getText().toString().trim().length() != 12) {
                toastValidationMessage(this, "Please Enter Valid Aadhaar Number", R.drawable.error);
            } else if (isEmpty(etAddress)) {
                toastValidationMessage(this, "Please Enter Address", R.drawable.error);
            } else if (isEmpty(etCity)) {
                toastValidationMessage(this, "Please Enter City", R.drawable.error);
            } else if (isEmpty(etPinCode)) {
                toastValidationMessage(this, "Please Enter Pin Code", R.drawable.error);
            } else {
                JSONObject jsnobjectSubmit = new JSONObject();
                try {
                    // Reading stateArray here throws IndexOutOfBoundsException when the list is
                    // empty. The catch below turns that into the "JSON Parse Failed" message.
                    stateId = String.valueOf(stateArray.get(spState.getSelectedItemPosition()).getStateID());
                    jsnobjectSubmit.put("MFIRMNAME", getDataFromET(etFirmName));
                    jsnobjectSubmit.put("MFNAME", getDataFromET(etName));
                    jsnobjectSubmit.put("MLNAME", getDataFromET(etLastName));
                    jsnobjectSubmit.put("MOBNO", getDataFromET(etMerMobNo));
                    jsnobjectSubmit.put("ADDRESS", getDataFromET(etAddress));
                    jsnobjectSubmit.put("UPAN", getDataFromET(etPanCard));
                    jsnobjectSubmit.put("UADHARNO", getDataFromET(etAadhaarNo));
                    jsnobjectSubmit.put("STATEID", stateId);
                    jsnobjectSubmit.put("CITY", getDataFromET(etCity));
                    jsnobjectSubmit.put("DOB", getDataFromET(tvDob));
                    jsnobjectSubmit.put("PIN", getDataFromET(etPinCode));
                    jsnobjectSubmit.put("CPANNAME", getDataFromET(etPanName));
                    // Coordinates come from the ResponseString cache and may still be empty
                    // strings if getlocation has not stored a fix yet.
                    jsnobjectSubmit.put("LAT", ResponseString.getLatitude());
                    jsnobjectSubmit.put("LOG", ResponseString.getLongitude());
                    jsnobjectSubmit.put("MID", ResponseString.getMemberId());
                    jsnobjectSubmit.put("MCODE", ResponseString.getMemberCode());
                    // Every request payload built in this activity carries TMD 31 alongside MID
                    // and MCODE.
                    jsnobjectSubmit.put("TMD", 31);
                    // encodeBase64 uses Base64.DEFAULT, which wraps the output into 76-character
                    // lines ending in newlines; the PID value inside uses NO_WRAP instead.
                    String encodedData = encodeBase64(jsnobjectSubmit.toString());

                    // Mode "10" with TYPE.UPDATE edits an existing record and closes on success.
                    // Mode "2" with TYPE.SUBMIT_DATA starts a new onboarding and opens the
                    // biometric dialog on success.
                    submitOnBoardingData(isUpdate ? "10" : "2", encodedData,isUpdate ? TYPE.UPDATE : TYPE.SUBMIT_DATA);
                } catch (Exception e) {
                    e.printStackTrace();
                    toastValidationMessage(this, "JSON Parse Failed\n" + e.getMessage(), R.drawable.error);
                }

            }
        });

        // setAdapter and setSelection in getStates also fire this listener, so stateId follows
        // programmatic preselection as well as user picks.
        spState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                stateId = String.valueOf(stateArray.get(pos).getStateID());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    /**
     * Blank means empty after trimming, so a field holding only spaces fails validation.
     */
    public boolean isEmpty(EditText editText) {
        return editText.getText().toString().trim().isEmpty();
    }

    public boolean isEmpty(TextView editText) {
        return editText.getText().toString().trim().isEmpty();
    }

    /**
     * Treats position 0 as an unselected placeholder, unlike the state spinner, whose position 0
     * is a real state from stateArray.
     */
    public boolean isEmpty(Spinner spinner) {
        return spinner.getSelectedItemPosition() == 0;
    }

    public String getDataFromET(EditText editText) {
        return editText.getText().toString().trim();
    }

    public String getDataFromET(TextView textView) {
        return textView.getText().toString().trim();
    }

    /**
     * The string is turned into bytes with the platform default charset before encoding with
     * DEFAULT flags.
     */
    public String encodeBase64(String data) {
        return Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
    }
/**
 * Tags the request in flight so the shared response handler in submitOnBoardingData knows which
 * follow-up step to take on success.
 */
enum TYPE{
        SUBMIT_DATA,OTP,VERIFY_OTP,RESEND_OTP,FINGER_SUBMIT,UPDATE
}
    /**
     * mt is the operation mode ("2" submit, "3" fingerprint, "7" resend OTP, "8" verify OTP, "10"
     * update) and req is the Base64 JSON payload. Both are wrapped in an MRREQ element with the
     * cached mobile number and SMS password, then enveloped by soapRequestdata.
     */
    private void submitOnBoardingData(String mt, String req,TYPE type) {

        showProgressDialog(this);

        // Construct the request XML
        String requestData = "<MRREQ><REQTYPE>I4TAMA</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim()
                + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim()
                + "</SMSPWD><MT>" + mt + "</MT><REQ>" + req + "</REQ></MRREQ>";

        // soapRequestdata comes from BaseActivity and wraps the XML for the named SOAP operation.
        String soapReq = soapRequestdata(requestData, "I4TAEPS_MemberAuthentication");

        // Make the POST request
        AndroidNetworking.post("https://api.onboarding-gateway.example/mRechargeWSA/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soapReq.getBytes())
                .setTag("I4TAEPS_MemberAuthentication")
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // The progress dialog is closed before parsing, so every success, failure
                        // or parse error below ends without a lingering spinner.
                        closeProgressDialog();
                        try {
                            // Parse the response
                            String cleanedJson = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject jsonMainNode = new JSONObject(cleanedJson).getJSONObject("MRRESP");
                            // STCODE 0 means STMSG carries a nested JSON string; any other code
                            // shows STMSG itself as the error text.
                            if (jsonMainNode.getInt("STCODE") == 0) {
                                JSONObject jsonmainData = new JSONObject(jsonMainNode.optString("STMSG"));
                                if (jsonmainData.has("Success")) {
                                    String msg = jsonmainData.optString("Success").toString().trim();
                                    // org.json's optString returns the text "null" for a JSON null
                                    // value, so this comparison detects a Success key whose value
                                    // is null.
                                    if (!msg.equals("null")) {
                                        JSONObject resRequest = new JSONObject();
                                        try {
                                            // Success handling depends on TYPE: SUBMIT_DATA opens
                                            // the biometric step, RESEND_OTP toasts, FINGER_SUBMIT
                                            // closes the dialog and fetches status, and UPDATE
                                            // confirms and closes.
                                            if (type == TYPE.SUBMIT_DATA) {
                                                showBiometricDialog();
                                            } else if (type == TYPE.RESEND_OTP) {
                                                Toast.makeText(I4TOnboardingActivity.this, "Resend OTP Successfully", Toast.LENGTH_SHORT).show();
                                            } else if (type == TYPE.FINGER_SUBMIT) {
                                                if (biometricDialog != null) {
                                                    biometricDialog.dismiss();
                                                }
                                                // The fingerprint was accepted, so the onboarding
                                                // status is fetched next; its TFAS value decides
                                                // whether the activity finishes.
                                                requestCMRMDetails();
                                            }else if (type == TYPE.UPDATE){
                                                // The server's Success text is shown, and pressing
                                                // OK finishes the activity without setting a result.
                                                toastValidationMessage(I4TOnboardingActivity.this, msg, R.drawable.success, new OnOkClickListener() {
                                                    @Override
                                                    public void onClick() {

                                                        finish();
                                                    }
                                                });
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            toastValidationMessage(I4TOnboardingActivity.this, "Something Goes Wrong ", R.drawable.error);
                                        }
                                    } else {
                                        // A null Success falls back to the Error key, with a
                                        // generic message when Error is absent or empty.
                                        String error = jsonmainData.optString("Error", "");
                                        if (error.isEmpty()) {
                                            toastValidationMessage(I4TOnboardingActivity.this, "No Error Response Found", R.drawable.error);
                                        } else {
                                            toastValidationMessage(I4TOnboardingActivity.this, error, R.drawable.error);
                                        }
                                    }

                                } else if (jsonmainData.has("Error")) {
                                    // An Error whose value is JSON null is dropped without any
                                    // message.
                                    if (!jsonmainData.optString("Error").equals("null"))
                                        toastValidationMessage(I4TOnboardingActivity.this, jsonmainData.optString("Error"), R.drawable.error);
                                } else {
                                    // With neither Success nor Error present, the whole raw
                                    // response is shown so the reply is still visible.
                                    toastValidationMessage(I4TOnboardingActivity.this, response, R.drawable.error);
                                }
                            } else {
                                toastValidationMessage(I4TOnboardingActivity.this, jsonMainNode.optString("STMSG"), R.drawable.error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            toastValidationMessage(I4TOnboardingActivity.this, "Error parsing response.", R.drawable.error);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        closeProgressDialog();
                        // Transport or HTTP failures land here; the library's error detail is
                        // appended to the message.
                        toastValidationMessage(I4TOnboardingActivity.this, "An error occurred: " + anError.getErrorDetail(), R.drawable.error);
                    }
                });
    }

    /**
     * Builds a non-cancellable bottom sheet with six one-digit OTP boxes. "Resend" posts mode "7"
     * and submit posts the joined digits with mode "8", both through submitOnBoardingData.
     */
    private void showOTPDialog() {
        otpDialog = new BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme);
        otpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otpDialog.setContentView(R.layout.activity_bottomotpdialog);
        otpDialog.setCancelable(false);
        otpDialog.setCanceledOnTouchOutside(false);

        EditText etotp1, etotp2, etotp3, etotp4, etotp5, etotp6;
        TextView titleTxt, resendOTP;
        ImageView imgClose;
        Button btn_comsumbit;
        etotp1 = otpDialog.findViewById(R.id.otp1);
        etotp2 = otpDialog.findViewById(R.id.otp2);
        etotp3 = otpDialog.findViewById(R.id.otp3);
        etotp4 = otpDialog.findViewById(R.id.otp4);
        etotp5 = otpDialog.findViewById(R.id.otp5);
        etotp6 = otpDialog.findViewById(R.id.otp6);
        titleTxt = otpDialog.findViewById(R.id.OTPTxt);
        resendOTP = otpDialog.findViewById(R.id.resendOTPTxt);
        imgClose = otpDialog.findViewById(R.id.iv_close);
        btn_comsumbit = otpDialog.findViewById(R.id.btn_comsumbit);

        // Each box moves focus forward once it holds one character. Boxes 2 to 6 move focus back
        // when cleared, so backspace walks left; box 1 has no earlier box.
        etotp1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (etotp1.getText().toString().length() == 1) {
                    etotp2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        etotp2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (etotp2.getText().toString().length() == 1) {
                    etotp3.requestFocus();
                } else if (etotp2.getText().toString().isEmpty()) {
                    etotp1.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        etotp3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (etotp3.getText().toString().length() == 1) {
                    etotp4.requestFocus();
                } else if (etotp3.getText().toString().isEmpty()) {
                    etotp2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        etotp4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (etotp4.getText().toString().length() == 1) {
                    etotp5.requestFocus();
                } else if (etotp4.getText().toString().isEmpty()) {
                    etotp3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        etotp5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (etotp5.getText().toString().length() == 1) {
                    etotp6.requestFocus();
                } else if (etotp5.getText().toString().isEmpty()) {
                    etotp4.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        etotp6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (etotp6.getText().toString().length() == 1) {
                    // The last box hides the soft keyboard instead of moving focus, since there is
                    // no seventh box.
                    otpDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                } else if (etotp6.getText().toString().isEmpty()) {
                    etotp5.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        titleTxt.setText("OTP Verification!");
        imgClose.setOnClickListener(v -> otpDialog.dismiss());
        // Resend carries only location and member identifiers; the server is expected to resend
        // the code for the member already known to it.
        resendOTP.setOnClickListener(v -> {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("LAT", ResponseString.getLatitude());
                jsonObject.put("LOG", ResponseString.getLongitude());
                jsonObject.put("MID", ResponseString.getMemberId());
                jsonObject.put("MCODE", ResponseString.getMemberCode());
                jsonObject.put("TMD", 31);
                submitOnBoardingData("7", encodeBase64(jsonObject.toString())
                        , TYPE.RESEND_OTP
                );
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        btn_comsumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The six boxes are joined in order, so "1","2","3","4","5","6" becomes "123456".
                // Only a completely empty result is rejected here.
                String otp = etotp1.getText().toString() + etotp2.getText().toString() +
                        etotp3.getText().toString() + etotp4.getText().toString() +
                        etotp5.getText().toString() + etotp6.getText().toString();
                if (otp.isEmpty()) {
                    toastValidationMessage(I4TOnboardingActivity.this,
                            getResources().getString(R.string.enter_otp), R.drawable.error);
                    etotp1.requestFocus();
                } else {
                    JSONObject jsObj = new JSONObject();
                    try {
                        jsObj.put("LAT", ResponseString.getLatitude());
                        jsObj.put("LOG", ResponseString.getLongitude());
                        jsObj.put("OTP", otp);
                        jsObj.put("MID", ResponseString.getMemberId());
                        jsObj.put("MCODE", ResponseString.getMemberCode());
                        jsObj.put("TMD", 31);

                        String encodedReq = encodeBase64(jsObj.toString());
                        // Mode "8" posts the OTP under TYPE.VERIFY_OTP through the shared submit
                        // path.
                        submitOnBoardingData("8", encodedReq,TYPE.VERIFY_OTP);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        otpDialog.show();
    }

    /**
     * Here STMSG is read as a JSON object holding TFAS, unlike the submit replies, where it is a
     * JSON string. The first switch maps TFAS "1" to "4" onto flag; any other value leaves flag at
     * -1, so nothing further happens.
     */
    private void setCMSVerification(JSONObject jsnobject) {
        try {
            if (jsnobject.getInt("STCODE") == 0) {
                String tfas = "";
                JSONObject jsonObject = jsnobject.getJSONObject("STMSG");
                tfas = jsonObject.optString("TFAS");
                int flag = -1;
                switch (tfas) {
                    case "1":
                        flag = 1;
                        break;
                    case "2":
                        flag = 2;
                        break;
                    case "3":
                        flag = 3;
                        break;
                    case "4":
                        flag = 4;
                        // TFAS "4" locks every field and shows an info dialog whose OK re-runs the
                        // submit handler, so validation and submission restart with the prefilled
                        // values.
                        etName.setEnabled(false);
                        etLastName.setEnabled(false);
                        etFirmName.setEnabled(false);
                        etPanName.setEnabled(false);
                        tvDob.setEnabled(false);
                        etMemId.setEnabled(false);
                        etMerMobNo.setEnabled(false);
                        etAddress.setEnabled(false);
                        etCity.setEnabled(false);
                        etPinCode.setEnabled(false);
                        etPanCard.setEnabled(false);
                        etAadhaarNo.setEnabled(false);
                        spState.setEnabled(false);
                        toastValidationMessage(this, "EKYC Process Is Pending, Please Complete It", R.drawable.information, () -> btnSubmit.performClick());
                        break;
                }

                switch (flag) {
                    case 1:
                    case 2:
                        // TFAS "1" or "2" counts as finished onboarding: RESULT_OK with an empty
                        // intent tells the caller, then the activity closes.
                        setResult(RESULT_OK, new Intent());
                        finish();
                        break;
                    case 3:
                        // optString on the STMSG object returns its JSON text, so the raw object
                        // is what the user sees.
                        toastValidationMessage(this, jsnobject.optString("STMSG"), R.drawable.error);
                        break;
                }

            } else {
                toastValidationMessage(this, jsnobject.optString("STMSG"), R.drawable.error);
            }
        } catch (JSONException e) {
            // JSON errors are only logged; no message is shown and the progress dialog is already
            // closed by the caller.
            e.printStackTrace();
        }

    }

    /**
     * Shows the device-selection dialog for fingerprint capture. The RDserviceType and
     * RDservicePackage arrays are paired by index, so the package array must be at least as long
     * as the type array or the loop below throws.
     */
    void showBiometricDialog() {
        biometricDialog = new Dialog(this);
        biometricDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        biometricDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        biometricDialog.setContentView(R.layout.dialog_cms_biometric_verification);
        biometricDialog.setCancelable(false);
        TextView btnCaptureFinger, cancel;
        Spinner spDevice;
        EditText etAadhaar;

        btnCaptureFinger = biometricDialog.findViewById(R.id.btn_capture_finger);
        etAadhaar = biometricDialog.findViewById(R.id.et_aadhaar_inp_no);
        spDevice = biometricDialog.findViewById(R.id.sp_device);
        cancel = biometricDialog.findViewById(R.id.btn_cancel);
        // The Aadhaar number from the form is copied in so the user can check it before capture.
        etAadhaar.setText(getDataFromET(etAadhaarNo));
        final Map<String, String> detailService = new HashMap<>();
        String[] serviceType = getResources().getStringArray(R.array.RDserviceType);
        String[] servicePackage = getResources().getStringArray(R.array.RDservicePackage);
        ArrayList<String> serviceArray = new ArrayList<String>(Arrays.asList(serviceType));


        for (int i = 0; i < serviceType.length; i++) {
            detailService.put(serviceType[i], servicePackage[i]);
        }
        SpinnerAdapter spinnerArrayAdapter = new SpinnerAdapter(this, R.layout.listview_raw, R.id.desc, serviceArray);
        spDevice.setAdapter(spinnerArrayAdapter);
        spDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is a placeholder and is ignored. A real choice sets DEVICE_PACKAGE
                // and saves it in this activity's private preferences under the selectedservies
                // key.
                if (i > 0) {
                    String append = spDevice.getSelectedItem().toString();

                    DEVICE_PACKAGE = detailService.get(append);

                    //Save Device Type(Package) to preferences
                    SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString(getString(R.string.selectedservies), DEVICE_PACKAGE);
                    editor.apply();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        cancel.setOnClickListener(v -> biometricDialog.dismiss());
        btnCaptureFinger.setOnClickListener(view -> {
            // Capture needs a real device choice, because DEVICE_PACKAGE is only set once a
            // position above 0 is picked.
            if (spDevice.getSelectedItemPosition() == 0) {
                toastValidationMessage(this, "Please select a device type", R.drawable.error);
            } else {
                try {
                    // Asks the chosen RD service app for its device status first; the reply comes
                    // back through onActivityResult under CAPTURE_INFO.
                    Intent rdServiceInfoIntent = new Intent("in.gov.uidai.rdservice.fp.INFO");
                    rdServiceInfoIntent.setPackage(DEVICE_PACKAGE);
                    startActivityForResult(
                            Intent.createChooser(rdServiceInfoIntent, "Select app for fingerprint capture"), CAPTURE_INFO
                    );

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        biometricDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result without data is ignored. Non-OK results get a message that depends
        // on which request code they belong to.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAPTURE_DATA && data != null) {
                onRDServiceCaptureResponse(data);
            } else if (requestCode == CAPTURE_INFO && data != null)
                onRDServiceInfoResponse(data);
        } else {
            if (requestCode == CAPTURE_DATA)
                toastValidationMessage(this, "Fingerprint capture failed! , please try again", R.drawable.error);
            else if (requestCode == CAPTURE_INFO){
                toastValidationMessage(this, "Service Discovery Failed! , please try again", R.drawable.error);}

            else
                toastValidationMessage(this, "Something went wrong! , please try again", R.drawable.error);

        }
    }

    /**
     * Reads DEVICE_INFO and RD_SERVICE_INFO from the INFO reply. Status text containing "NOTREADY"
     * or an empty status stops with an error; otherwise the CAPTURE intent is launched against the
     * same package.
     */
    private void onRDServiceInfoResponse(Intent data) {
        Bundle resp = data.getExtras();
        if (resp != null) {
            String deviceInfo = resp.getString("DEVICE_INFO", "");
            String rdInfo = resp.getString("RD_SERVICE_INFO", "");
            Log.i("", "onRDServiceInfoResponse: Device Info: \n" +
                    "Device = " + deviceInfo + "\n"
                    + "RDService = " + rdInfo);
            String rdStatus = resp.getString("RD_SERVICE_INFO", "");
            // A substring test is enough here: any status text containing NOTREADY, whatever
            // surrounds it, is treated as not ready.
            if (rdStatus != null && rdStatus.contains("NOTREADY")) {

                toastValidationMessage(this, getString(R.string.rdservicestatus), R.drawable.error);
            } else if (resp.getString("RD_SERVICE_INFO", "") == null ||
                    resp.getString("RD_SERVICE_INFO", "").isEmpty()) {

                toastValidationMessage(this, getString(R.string.rdservicestatusother), R.drawable.error);
            } else {
                try {
                    Intent rdCaptureIntent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                    rdCaptureIntent.setPackage(DEVICE_PACKAGE);
                    PackageManager pm = getPackageManager();
                    pm.queryIntentActivities(rdCaptureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    try {
                        String str = resp.getString("DEVICE_INFO", "");
                        if (str.contains("<additional_info>")) {
                            String fidAddInfo = str.substring(str.indexOf("<additional_info>") + 17);
                            fidAddInfo.substring(0, fidAddInfo.indexOf("</additional_info>"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The PidOptions attributes ask for one finger (fCount 1), no iris, a 15000 ms
                    // timeout and pidVer 2.0, in the production environment env "P".
                    rdCaptureIntent.putExtra("PID_OPTIONS", "<PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"2\" iCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"15000\" wadh=\"18f4CEiXeXcfGXvgWA/blxD+w2pw7hfQPY45JMytkPw=\" posh=\"UNKNOWN\" /></PidOptions>");
                    // The captured PID XML returns through onActivityResult under CAPTURE_DATA and
                    // is handled by onRDServiceCaptureResponse.
                    startActivityForResult(Intent.createChooser(rdCaptureIntent, "Select app for fingerprint capture"), CAPTURE_DATA);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(this, "Extras bundle is null.", Toast.LENGTH_LONG).show();
        }
    }

    /*FOR FINGER PRINT*/
    private void onRDServiceCaptureResponse(Intent data) {
        // Takes the PID_DATA XML from the capture app and rejects empty data or a "device not
        // ready" reply, compared case-insensitively. It then asks the user to confirm, and on OK
        // posts the Base64 PID as RDCI with mode "3".
        Bundle resp = data.getExtras();
        if (resp != null) {
            PIDFINGER = resp.getString("PID_DATA", "");
            if (PIDFINGER != null && !PIDFINGER.isEmpty()) {
                if (PIDFINGER.toLowerCase().contains("device not ready")) {
                    toastValidationMessage(this, "Device not Ready", R.drawable.error);
                    return;
                }

                // Location is fetched again here if still missing, but only when permission is
                // already held; no new permission prompt is raised at this point.
                if (ResponseString.getLatitude().isEmpty() || ResponseString.getLongitude().isEmpty()
                        || ResponseString.getAccuracy().isEmpty()) {
                    if (hasPermissions(this, PERMISSIONS))
                        getlocation();
                }
                String strMsg;
                try {
                    strMsg = "Please Confirm Authentication" + "\nAadhaar No : " + getDataFromET(etAadhaarNo) + "\nMobile No : " + ResponseString.getMobno();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    toastValidationMessage(this, getResources().getString(R.string.error_occured), R.drawable.error);
                    return;
                }

                byte[] bytesEncoded = null;
                try {
                    bytesEncoded = PIDFINGER.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // NO_WRAP keeps the PID on one line inside the JSON value. The whole JSON is then
                // Base64-encoded again by encodeBase64, so the PID is encoded twice in the final
                // request.
                PIDFINGER = Base64.encodeToString(bytesEncoded, Base64.NO_WRAP);
                new AwesomeInfoDialog(this).
                        setTitle(getString(R.string.app_name)).
                        setMessage(strMsg).
                        setDialogIconAndColor(R.drawable.ic_complainsts, R.color.white).
                        setCancelable(true).
                        setPositiveButtonText(getString(R.string.dialog_ok_button)).
                        setPositiveButtonbackgroundColor(R.color.colorPrimary).
                        setPositiveButtonTextColor(R.color.white).
                        setPositiveButtonClick(() -> {
                            JSONObject jsnobjectSubmit = new JSONObject();
                            try {
                                jsnobjectSubmit.put("LAT", ResponseString.getLatitude());
                                jsnobjectSubmit.put("LOG", ResponseString.getLongitude());
                                jsnobjectSubmit.put("RDCI", PIDFINGER.trim());
                                jsnobjectSubmit.put("MID", ResponseString.getMemberId());
                                jsnobjectSubmit.put("MCODE", ResponseString.getMemberCode());
                                jsnobjectSubmit.put("TMD", 31);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Mode "3" under TYPE.FINGER_SUBMIT; success dismisses biometricDialog
                            // and calls requestCMRMDetails.
                            submitOnBoardingData("3", encodeBase64(jsnobjectSubmit.toString()),TYPE.FINGER_SUBMIT
                            );
                        }).
                        show();
            } else {

                toastValidationMessage(this, "Empty data capture , please try again", R.drawable.error);

            }
        }

    }


    /**
     * Binds the form views, wires the date-of-birth picker, prefills the form from the "data"
     * extra and locks it in update or EKYC mode. It then loads the state list, which needs data to
     * be set already.
     */
    void initViews() {
        etFirmName = findViewById(R.id.et_firm_name);
        etName = findViewById(R.id.et_name);
        etLastName = findViewById(R.id.et_last_name);
        etMerMobNo = findViewById(R.id.et_mer_mob_no);
        etAddress = findViewById(R.id.et_address);
        tvDob = findViewById(R.id.tv_dob);
        etCity = findViewById(R.id.et_city);
        etPinCode = findViewById(R.id.et_pin_code);
        etPanName = findViewById(R.id.et_pan_name);
        btnSubmit = findViewById(R.id.btn_submit);
        etMemId = findViewById(R.id.et_mem_id);
        etPanCard = findViewById(R.id.et_pan_card);
        etAadhaarNo = findViewById(R.id.et_aadhaar_no);
        spState = findViewById(R.id.sp_state);
        // Get the current date
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // month is shifted to 1-based for the DOB listener, then shifted back because
        // DatePickerDialog expects a 0-based month. For March, MONTH 2 becomes 3 for the listener
        // and 2 for the dialog.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Set click listener to show the DatePickerDialog
        tvDob.setOnClickListener(view -> {
            // Create a DatePickerDialog
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    this,
                    new I4TOnboardingDobSetListener(this, day, month, year),
                    year, month - 1, day);

            // Show the DatePickerDialog
            datePickerDialog.show();
        });

        try {
            // Both flags default to false when the launching intent omits them.
            isUpdate = getIntent().getBooleanExtra("isUpdate", false);
            isEKYC = getIntent().getBooleanExtra("isEKYC", false);
            data = new JSONObject(getIntent().getStringExtra("data"));

            // A field is filled only when its key exists with a non-empty value. Some keys differ
            // from those submitted: the mobile number is read from MPHNO but sent as MOBNO, and
            // the PAN name is read from NAMEPAN but sent as CPANNAME.
            etName.setText(data.has("MFNAME") && !data.optString("MFNAME").isEmpty() ? data.optString("MFNAME") : "");
            etLastName.setText(data.has("MLNAME") && !data.optString("MLNAME").isEmpty() ? data.optString("MLNAME") : "");
            etFirmName.setText(data.has("MFIRMNAME") && !data.optString("MFIRMNAME").isEmpty() ? data.optString("MFIRMNAME") : "");
            etPanName.setText(data.has("NAMEPAN") && !data.optString("NAMEPAN").isEmpty() ? data.optString("NAMEPAN") : "");
            etMerMobNo.setText(data.has("MPHNO") && !data.optString("MPHNO").isEmpty() ? data.optString("MPHNO") : "");
            etAddress.setText(data.has("ADDRESS") && !data.optString("ADDRESS").isEmpty() ? data.optString("ADDRESS") : "");
            etCity.setText(data.has("CITY") && !data.optString("CITY").isEmpty() ? data.optString("CITY") : "");
            etPinCode.setText(data.has("PIN") && !data.optString("PIN").isEmpty() ? data.optString("PIN") : "");
            etPanCard.setText(data.has("UPAN") && !data.optString("UPAN").isEmpty() ? data.optString("UPAN") : "");
            etAadhaarNo.setText(data.has("UADHARNO") && !data.optString("UADHARNO").isEmpty() ? data.optString("UADHARNO") : "");
            tvDob.setText(data.has("DOB") && !data.optString("DOB").isEmpty() ? data.optString("DOB") : "");
            // Update and EKYC modes disable every input so the prefilled values are submitted
            // unchanged.
            if (isUpdate || isEKYC) {
                etName.setEnabled(false);
                etLastName.setEnabled(false);
                etFirmName.setEnabled(false);
                etPanName.setEnabled(false);
                tvDob.setEnabled(false);
                etMemId.setEnabled(false);
                etMerMobNo.setEnabled(false);
                etAddress.setEnabled(false);
                etCity.setEnabled(false);
                etPinCode.setEnabled(false);
                etPanCard.setEnabled(false);
                etAadhaarNo.setEnabled(false);
                spState.setEnabled(false);

                if (isEKYC) {
                    // In EKYC mode, pressing OK fires the submit button, which validates the
                    // prefilled form and, if the server accepts it, opens the biometric dialog.
                    toastValidationMessage(this, "EKYC Process Is Pending, Please Complete It", R.drawable.information, () -> btnSubmit.performClick());

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Called after data is parsed because getStates reads data's MSTATE key to choose the
        // preselected state.
        getStates();
    }

    /**
     * Loads states from the local DatabaseHelper table. If the table is empty, GetStateList with a
     * listener fetches them, and the callback reloads from the table and builds the adapter. A
     * state is preselected when its ID text equals MSTATE ignoring case; for example, MSTATE "7"
     * selects the state whose getStateID is 7.
     */
    void getStates() {
        stateArray = GetStateList(this, DatabaseHelper.sqtable_StateInfo);

        if (stateArray != null && !stateArray.isEmpty()) {
            SPStateAdapter spStateAdapter = new SPStateAdapter(this, R.layout.listview_raw, stateArray);
            spState.setAdapter(spStateAdapter);
            if (data.has("MSTATE")) {
                for (int i = 0; i < stateArray.size(); i++) {
                    if (String.valueOf(stateArray.get(i).getStateID()).equalsIgnoreCase(data.optString("MSTATE"))) {
                        spState.setSelection(i);
                        break;
                    }
                }
            } else {
                spState.setSelection(0);
            }
        } else {
            try {
                // This overload runs asynchronously, so the spinner stays without an adapter until
                // onFetched fires.
                GetStateList(this, new OnFetchListener() {
                    @Override
                    public void onFetched(boolean isFetched) {

                        stateArray = GetStateList(I4TOnboardingActivity.this, DatabaseHelper.sqtable_StateInfo);
                        SPStateAdapter spStateAdapter = new SPStateAdapter(I4TOnboardingActivity.this, R.layout.listview_raw, stateArray);
                        spState.setAdapter(spStateAdapter);
                        if (data.has("MSTATE")) {
                            for (int i = 0; i < stateArray.size(); i++) {
                                if (String.valueOf(stateArray.get(i).getStateID()).equalsIgnoreCase(data.optString("MSTATE"))) {
                                    spState.setSelection(i);
                                    break;
                                }
                            }
                        } else {
                            spState.setSelection(0);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Requests the member's onboarding status as an I4TAMD request that carries only the cached
     * mobile number and SMS password, with no REQ payload. The MRRESP node is handed to
     * setCMSVerification.
     */
    void requestCMRMDetails() {


        showProgressDialog(this);

        String reqXML = "<MRREQ><REQTYPE>I4TAMD</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";

        String soapReq = soapRequestdata(reqXML, "I4TAEPS_MDetails");


        AndroidNetworking.post("https://api.onboarding-gateway.example/mRechargeWSA/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soapReq.getBytes())
                .setTag("I4TAEPS_MDetails")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {

                        if (!response.isEmpty()) {
                            try {
                                {
                                    // The same first-brace to last-brace extraction as in
                                    // submitOnBoardingData strips the surrounding envelope.
                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObject = new JSONObject(response);
                                    JSONObject jsonMainNode = jsonObject.getJSONObject("MRRESP");
                                    setCMSVerification(jsonMainNode);
                                }

                                // The dialog is closed only after setCMSVerification returns, so
                                // any TFAS message or finish happens while the progress dialog is
                                // still up.
                                closeProgressDialog();

                            } catch (Exception e) {

                                closeProgressDialog();
                                e.printStackTrace();

                                toastValidationMessage(I4TOnboardingActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            // received ANError from server
                            // anError.getErrorCode() - the ANError code from server
                            // anError.getErrorBody() - the ANError body from server
                            // anError.getErrorDetail() - just a ANError detail

                            Log.d("PayUMoneySDK Sample", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                        } else {
                            // ANError.getErrorDetail() : connectionError, parseError, requestCancelledError
                            Log.d("PayUMoneySDK Sample", anError.getErrorDetail());
                        }

                        // Whatever the error kind, the user sees the same generic error text; the
                        // details are only logged.
                        closeProgressDialog();
                        toastValidationMessage(I4TOnboardingActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                });


    }

    /**
     * requestCode is not checked, so any permission result can trigger a location read. If
     * grantResults is empty, as when the request is interrupted, the loop never runs and
     * getlocation is still called, but it re-checks both permissions itself.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean allPermissionsGranted = true;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allPermissionsGranted = false;
                break;
            }
        }
        if (allPermissionsGranted) {
            getlocation();
        }
    }

    /**
     * Needs both fine and coarse permission. It asks for the best provider for coarse, no-cost
     * criteria, including disabled providers, and reads only that provider's last known fix; no
     * live update is requested. Values are stored as strings through ResponseString setters, which
     * every request builder reads back.
     */
    private void getlocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
            Criteria mCriteria = new Criteria();
            mCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
            mCriteria.setCostAllowed(false);

            // getLastKnownLocation can return null when the provider has no cached fix, which
            // leads to the "Location not fetched" toast below.
            Location mLocation = lm.getLastKnownLocation(lm.getBestProvider(mCriteria, false));
            if (mLocation != null) {
                ResponseString.setLatitude("" + mLocation.getLatitude());
                ResponseString.setLongitude("" + mLocation.getLongitude());
                ResponseString.setAccuracy("" + mLocation.getAccuracy());
            } else {
                Toast.makeText(this, "Location not fetched, try again", Toast.LENGTH_SHORT).show();
            }
        }

    }


}
