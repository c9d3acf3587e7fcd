/*
 * Runs an Aadhaar-based payment screen inside a host activity and ends that activity with the
 * outcome. When created, it loads the bank list and capture settings from the server. It also asks
 * whether the agent needs two-factor verification; if the server answers status "0", it opens a
 * KYC dialog that captures a biometric and posts it for checking. For the payment, the user fills
 * the form, picks a device and captures through an external RD service app. The PID XML comes back
 * in onActivityResult and reveals the submit button, which checks network, permissions and
 * location before posting the form with Retrofit. Most outcomes finish the host with RESULT_OK and
 * the data, or RESULT_CANCELED and a message, while fields such as pidData, BankIIN, dynamicUrl
 * and the PidOptions strings carry state between these steps.
 */
package com.pelbevik.aepslib.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.pelbevik.aepslib.R;
import com.pelbevik.aepslib.ScanCodeActivity;
import com.pelbevik.aepslib.Volley.MySingleton;
import com.pelbevik.aepslib.adaptors.SpinnerAdapter;
import com.pelbevik.aepslib.interfaces.APIClient;
import com.pelbevik.aepslib.interfaces.RetrofitApiInterface;
import com.pelbevik.aepslib.model.BalanceEnquiryResp.BalanceEnquiryModel;
import com.pelbevik.aepslib.model.BankData;
import com.pelbevik.aepslib.model.Data;
import com.pelbevik.aepslib.model.DataResponse;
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
 * Acts as its own View.OnClickListener, so a single onClick serves the submit view, the capture
 * view and the two consent-link views that initView registers.
 */
public class AadharPayFragment extends Fragment implements View.OnClickListener {

    private EditText mobileNo, adhaarNo, editAmount;
    private TextView mobileNumberCount, adharNumberCount, termConditionAgent, termConditionCustomer, captureFinger, deviceInfo, submit;
    private ImageView imgQrScan;
    private View view;
    private AppCompatCheckBox checkBoxAgent, checkBoxCustomer;
    private Spinner bankNameSpinner;
    private MaterialSpinner biometricDeviceSpinner;
    /**
     * Bank entries behind bankNameSpinner, in the same order as the spinner rows. After a load,
     * the first entry is a placeholder with IIN "0". The list starts empty, and the bank spinner
     * listener checks for that before it searches.
     */
    private List<BankData> bankDataList = new ArrayList<>(0);
    /**
     * IIN of the chosen bank, sent as bankIIN in the payment. The bank spinner listener sets it by
     * name lookup, and resetData sets it back to "0". If a selected name matches no entry, it
     * keeps its previous value.
     */
    private String BankIIN = "";
    private String deviceName = "", device = "";
    /**
     * PID XML from the last payment capture. It is stored before it is parsed, so a capture that
     * reports an error still leaves its XML here until resetData clears it.
     */
    private String pidData = "";
    private String agentId = "";
    private boolean status = false;
    /**
     * Path suffix taken from the bank-list response. balanceEnquiry appends it to the customer
     * base URL to build the Retrofit client, so it stays empty if the list never loaded.
     */
    private String dynamicUrl = "";
    /**
     * Set to true after a successful payment capture. While it is true, setUserVisibleHint skips
     * resetData, so a captured form is not cleared when the page becomes visible again.
     */
    private Boolean isCaptured = false;
    /**
     * Values read from the fragment arguments. developer_id and password make up the Basic
     * authorization header of every request, and clientTransactionId and bankVendorType go into
     * the payment body.
     */
    private String password = "", developer_id = "", clientTransactionId = "", bankVendorType = "";
    private List<String> deviceList;
    private RetrofitApiInterface apiInterface;
    private ConnectivityCheckUtility networkCheck;
    /**
     * Request code for payment captures started in fingerResonse. It equals startekRequestCode, so
     * every one of those results is handled by the startekRequestCode branch of onActivityResult.
     */
    private int devicekRequestCode = 100;
    private GetLocation getLocation = null;
    private String location = "";
    /**
     * The request code that onActivityResult tests for payment capture results. It and
     * devicekRequestCode are both 100, and fingerResonse's fifth device branch passes a literal
     * 100, so all three reach the same handling.
     */
    private int startekRequestCode = 100;
    private BroadcastReceiver onComplete;
    /**
     * Request code for the four-permission request; onRequestPermissionsResult acts only on this
     * code.
     */
    private final static int PERMISSION_REQUEST_CODE = 200;

    /**
     * PidOptions XML strings passed to the RD service apps as the PID_OPTIONS extra.
     * setBankSpinner builds the pid* strings for payment capture, and kycDialogView assigns most
     * of the others for KYC capture. evolute is assigned in both places, so a payment capture
     * sends whichever value was assigned last.
     */
    private String pidMorpho = "", pidMantra = "", pidStartek = "", evolute = "", pidprecision = "",
            morpho = "", mantra = "", mantraIris = "", startek = "", tatvik = "",
            precision = "", nextBiometric = "",
            secugen = "", aratek = "";
    /**
     * Vendor and type from the two-factor status response; checkStatusOfKYC_Submit sends them back
     * as vendor and serviceType.
     */
    String kycVendor = "", serviceType = "";
    /**
     * Device label and inputs from the KYC dialog. They are stored when its capture button passes
     * validation and read later by checkStatusOfKYC_Submit, once the capture result has arrived.
     */
    String kycDeviceName = "", kyc_MobileNo_Str, kyc_AadhaarNo_Str;

    /**
     * Request code of the QR scan activity; its successful result fills the Aadhaar field.
     */
    private final int ScanRequestCode = 1098;
    /**
     * The KYC dialog is kept as a field so the two-factor submit callback can dismiss it after the
     * server accepts the verification.
     */
    Dialog dialogKyc;

    /**
     * Set in setUserVisibleHint to whether the view exists and is visible to the user.
     */
    private boolean isViewShown = false;
    /**
     * PID XML from the KYC capture, which returns under request code 7. checkStatusOfKYC_Submit
     * posts it as pidData.
     */
    private String pidDataKyc = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept in a field because initView looks up every widget in it and the
        // permission Snackbars anchor to it; inflation must come before initView.
        view = inflater.inflate(R.layout.aadhaar_pay_fragments, container, false);
        initView();
        networkCheck = new ConnectivityCheckUtility(getLifecycleActivity());

        // A GetLocation is created here only when none exists, but submitData and balanceEnquiry
        // create a new one on every call, so this instance is replaced before the location is
        // read.
        if (getLocation == null) {
            getLocation = new GetLocation(getLifecycleActivity());
        }

        // The arguments supply identity and vendor settings. They are read before setBankSpinner
        // because its URL uses bankVendorType and its headers use agent_id, developer_id and
        // password. Without arguments no bank list is requested here, though setUserVisibleHint
        // can request it later.
        Bundle bundle = getArguments();
        if (bundle != null) {
            agentId = bundle.getString("agent_id");
            password = bundle.getString("password");
            developer_id = bundle.getString("developer_id");
            clientTransactionId = bundle.getString("clientTransactionId");
            bankVendorType = bundle.getString("bankVendorType");
            setBankSpinner();
        }

        // Bank selection only updates BankIIN. The spinner rows and bankDataList are built in the
        // same order, but the listener maps by name, not by position.
        bankNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Finds the IIN with a case-insensitive linear search over the names, and the
                // first match wins. For example, choosing the placeholder row sets BankIIN to "0".
                // The size check skips the search while no list has loaded.
                if (bankDataList.size() != 0) {
                    String bankName = parent.getSelectedItem().toString();
                    for (int i = 0; i < bankDataList.size(); i++) {
                        if (bankDataList.get(i).getBankName().equalsIgnoreCase(bankName)) {
                            BankIIN = bankDataList.get(i).getBankIIN();
                            break;
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Runs whenever a biometric device is chosen, including a change after a failed capture.
        biometricDeviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every device choice re-enables the inputs that a successful validateData
                // disabled, so the user can edit the form again after picking another device.
                enableAllInouts();
                int deviceId = biometricDeviceSpinner.getSelectedItemPosition();
                deviceName = biometricDeviceSpinner.getItemAtPosition(deviceId).toString();

                Utils.hideKeyboard(getLifecycleActivity());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mobileNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows a live length counter, for example "Digit-7" after seven characters. It
                // counts every character, not only digits.
                mobileNumberCount.setText("Digit-" + mobileNo.getText().toString().length());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        adhaarNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The same live counter for the Aadhaar field; a full twelve-digit number shows
                // "Digit-12".
                adharNumberCount.setText("Digit-" + adhaarNo.getText().toString().length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears the field when its whole content is a single "0", so an amount cannot
                // start with a typed zero. "0" is removed, while "10" or a pasted "05" stays
                // because its length is 2.
                if (s.toString().length() == 1 && s.toString().startsWith("0")) {
                    s.clear();
                }

            }
        });

        imgQrScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the scanner. The result comes back to onActivityResult under
                // ScanRequestCode, which copies the AdharNumber extra into the Aadhaar field.
                Intent intentQrcodeScan = new Intent(getLifecycleActivity(), ScanCodeActivity.class);
                startActivityForResult(intentQrcodeScan, ScanRequestCode);
            }
        });




        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The status check runs after onCreateView, so agentId has already been read from the
        // arguments when the request body is built.
        checkStatusOfKYC();

        Log.e("OnCreatedView", "AadhaarPay");

    }

    /**
     * Asks the server whether the agent needs two-factor biometric verification for operator "AP".
     * A non-cancelable progress dialog blocks the screen until the response or an error arrives.
     */
    private void checkStatusOfKYC() {

        ProgressDialog progressDialog = new ProgressDialog(getLifecycleActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The body holds only agent_id and the operator code; checkStatusOfKYC_Submit later sends
        // the same operator code.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("agent_id", agentId);
            jsonObject.put("operator", "AP");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A JsonObjectRequest posts the JSON body and delivers the parsed response object to the
        // lambda on the main thread.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://kyc-gateway.example/CMS_2FA/customer/apiCheck2FA", jsonObject, response -> {
            try {
                Log.e("FINAL-Response-AP", "" + response);
                if (response != null) {
                    // The payload is nested as JSON text: "data" holds a JSON string whose
                    // "bioAuthData" field is another JSON string, so each layer is parsed with new
                    // JSONObject. A missing layer gives an empty string, the parse throws, and the
                    // catch only closes the progress dialog.
                    String data = response.optString("data");
                    JSONObject jsonObject1 = new JSONObject(data);
                    String message2 = jsonObject1.optString("bioAuthData");

                    JSONObject m1 = new JSONObject(message2);
                    // Status "0" means verification is still needed. Vendor and type are kept for
                    // the submit call and the KYC dialog opens. Any other status leaves the
                    // payment screen as it is.
                    if (m1.optString("status").equals("0")) {

                        kycVendor = m1.optString("vendor");
                        serviceType = m1.optString("type");

                        Log.e("TT", "" + kycVendor);

                        kycDialogView();
                    }

                    progressDialog.dismiss();
                }

            } catch (Exception e) {
                progressDialog.dismiss();
            }


        }, error -> {
            // A network or server error is only logged; the KYC dialog is not shown, and the
            // payment form stays usable.
            Log.e("FINAL-ResponseF-1", "" + error);
            progressDialog.dismiss();
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                String auth = developer_id + ":" + password;

                String base64EncodedCredentials = "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
                String header = "Content-Type";
                String mime = "application/json; charset=utf-8";
                String auths = "Authorization";

                headers.put(header, mime);
                headers.put(auths, base64EncodedCredentials);
                return headers;
            }
        };

        // Timeout of 8,000,000 ms, about 133 minutes, with zero retries. Because there are no
        // retries, the 2.0 backoff multiplier never applies and a slow server is waited on rather
        // than called a second time.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(8000000,
                0,
                2.0f));

        // Requests go through the shared MySingleton queue. Volley calls getHeaders when the
        // request is sent, so the header reads the credential fields at that moment.
        MySingleton.getInstance(getLifecycleActivity()).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Builds and shows the KYC dialog: mobile and Aadhaar fields, a device spinner and a capture
     * button that launches the matching RD service app with request code 7. The KYC PidOptions
     * strings are reassigned every time the dialog opens, and onActivityResult handles the capture
     * result.
     */
    private void kycDialogView() {
        dialogKyc = new Dialog(getLifecycleActivity());
        dialogKyc.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogKyc.setContentView(R.layout.kyc_for_all);

        EditText mobileNoET = dialogKyc.findViewById(R.id.mobileKycET);
        EditText aadhaarET = dialogKyc.findViewById(R.id.aadhaarKycET);
        TextView captureBtnET = dialogKyc.findViewById(R.id.captureKycBtn);
        ImageView close = dialogKyc.findViewById(R.id.close);
        MaterialSpinner biometricDeviceSpinnerKyc = dialogKyc.findViewById(R.id.spinnerBiometricKyc);

        // The close icon is the only way to leave without verifying, because the dialog is made
        // non-cancelable further down.
        close.setOnClickListener(v -> dialogKyc.dismiss());

        // The KYC spinner gets a list of its own; the deviceList field stays the main biometric
        // spinner's list, with the devices its capture handles.
        List<String> deviceList = new ArrayList<>();
        // The first entry is the prompt label that the capture handler rejects. The device labels
        // after it must match the string comparisons in the capture handler exactly, ignoring
        // case.
        deviceList.add("Choose Biometric Device");
        deviceList.add("Morpho MSO 1300");
        deviceList.add("Mantra IRIS");
        deviceList.add("Mantra MFS 100");
        deviceList.add("Precision PB510");
        deviceList.add("Startek FM220U");
        deviceList.add("Tatvik TMF20");
        deviceList.add("Evolute i5");
        deviceList.add("SecuGen");
        deviceList.add("Aratek A600 RD Service");

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getLifecycleActivity(), android.R.layout.simple_spinner_item, deviceList);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        biometricDeviceSpinnerKyc.setAdapter(spinnerArrayAdapter);
        spinnerArrayAdapter.notifyDataSetChanged();
        // Starts on the prompt entry; the false argument only turns off the selection animation.
        biometricDeviceSpinnerKyc.setSelection(0, false);

        // Fixed PidOptions for KYC capture. Unlike the payment strings built in setBankSpinner,
        // these use the constant 0 as the format value instead of the server's pidoption.
        morpho = "" + "<PidOptions ver=\"1.0\">" + "<Opts env='P' fCount=\"" + 1
                + "\" fType=\"" + 2
                + "\" iCount=\"" + 0 + "\"" + " iType=\"" + "" + "\" pCount=\"" + 0
                + "\"" + " pType=\"" + "" + "\"" + " format=\"" + 0 + "\" pidVer=\"" + 2.0
                + "\" timeout=\"" + "20000" + "\"  otp=\"" + "" + "\"  posh=\"" + "UNKNOWN" + "\"/>"
                + "</PidOptions>";


        mantra = "" + "<PidOptions ver=\"1.0\">"
                + " <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" "
                + "format=\"" + 0
                + "\" " + "pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  />"
                + " <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> "
                + "</PidOptions>";

        precision = "" + "<PidOptions ver=\"1.0\">"
                + " <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" "
                + "format=\"" + 0 + "\" "
                + "pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  />"
                + " <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> "
                + "</PidOptions>";


        // The iris string swaps the counts to no finger and one iris capture, and it is sent with
        // the iris capture action instead of the fingerprint one.
        mantraIris = "" + "<PidOptions ver=\"1.0\">"
                + " <Opts fCount=\"0\" fType=\"2\" iCount=\"1\" pCount=\"0\" "
                + "format=\"" + 0
                + "\" " + "pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  />"
                + " <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> "
                + "</PidOptions>";

        startek = "" + "<PidOptions ver=\"1.0\">"
                + " <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + 0
                + "\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  />"
                + " <Demo></Demo> <CustOpts><Param name=\"Param1\" value=\"\" /></CustOpts> "
                + "</PidOptions>";

        // The last five strings here are identical. The evolute assignment overwrites the payment
        // value that setBankSpinner may have set.
        tatvik = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + 0 + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
        evolute = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + 0 + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
        secugen = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + 0 + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
        nextBiometric = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + 0 + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
        aratek = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + 0 + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";

        // Validation runs in order and stops at the first failure: empty mobile; mobile not 10
        // characters or rejected by Utils.validatePhoneNumber; empty Aadhaar; Aadhaar not 12
        // characters; then the prompt still selected. For example, a nine-digit mobile shows
        // "Please enter valid mobile number" and nothing is launched.
        captureBtnET.setOnClickListener(v -> {
            kyc_MobileNo_Str = mobileNoET.getText().toString();
            kyc_AadhaarNo_Str = aadhaarET.getText().toString();

            if (kyc_MobileNo_Str.equalsIgnoreCase("")) {
                mobileNoET.setError("Please enter mobile number");
            } else if (kyc_MobileNo_Str.length() != 10 || Utils.validatePhoneNumber(kyc_MobileNo_Str) == false) {
                mobileNoET.setError("Please enter valid mobile number");
            } else if (kyc_AadhaarNo_Str.equalsIgnoreCase("")) {
                aadhaarET.setError("Please enter Aadhaar card number");
            } else if (kyc_AadhaarNo_Str.length() != 12) {
                aadhaarET.setError("Please enter valid Aadhaar card number");
            } else if (biometricDeviceSpinnerKyc.getSelectedItem().toString().equalsIgnoreCase("Choose Biometric Device")) {
                Toast.makeText(getLifecycleActivity(), "Please select device", Toast.LENGTH_SHORT).show();
            } else {
                // The label is recorded before launching so checkStatusOfKYC_Submit can send it as
                // device once the result returns.
                kycDeviceName = biometricDeviceSpinnerKyc.getSelectedItem().toString();

                // Each device branch follows one pattern. If that vendor's RD service package is
                // installed, the capture intent goes to that package with its PidOptions and
                // request code 7. Otherwise its store page opens, either through the market URI
                // with the web page as a fallback, or through the web page directly.
                if (biometricDeviceSpinnerKyc.getSelectedItem().toString().equalsIgnoreCase("Morpho MSO 1300")) {
                    if (appInstalledOrNot("com.scl.rdservice")) {
                        try {
                            Intent morpho = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                            morpho.setPackage("com.scl.rdservice");
                            morpho.putExtra("PID_OPTIONS", this.morpho);
                            startActivityForResult(morpho, 7);
                        } catch (ActivityNotFoundException e) {
                        }
                    } else {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse("market://details?id=com.scl.rdservice"));
                            this.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.scl.rdservice")));
                        }
                    }
                } else if (biometricDeviceSpinnerKyc.getSelectedItem().toString().equalsIgnoreCase("Mantra MFS 100")) {
                    if (appInstalledOrNot("com.mantra.rdservice")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                            intent.setPackage("com.mantra.rdservice");
                            intent.putExtra("PID_OPTIONS", this.mantra);
                            this.startActivityForResult(intent, 7);
                        } catch (ActivityNotFoundException e) {
                        }
                    } else {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse("market://details?id=com.mantra.rdservice"));
                            this.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.rdservice")));
                        }
                    }
                } else if (biometricDeviceSpinnerKyc.getSelectedItem().toString().equalsIgnoreCase("Precision PB510")) {
                    if (appInstalledOrNot("com.precision.pb510.rdservice")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                            intent.setPackage("com.precision.pb510.rdservice");
                            intent.putExtra("PID_OPTIONS", this.precision);
                            this.startActivityForResult(intent, 7);
                        } catch (ActivityNotFoundException e) {
                        }
                    } else {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse("market://details?id=com.precision.pb510.rdservice"));
                            this.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.precision.pb510.rdservice")));
                        }
                    }
                } else if (biometricDeviceSpinnerKyc.getSelectedItem().toString().equalsIgnoreCase("Mantra IRIS")) {
                    // The iris device uses the iris capture action with the iris PidOptions; every
                    // other branch uses the fingerprint capture action.
                    if (appInstalledOrNot("com.mantra.mis100v2.rdservice")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("in.gov.uidai.rdservice.iris.CAPTURE");
                            intent.setPackage("com.mantra.mis100v2.rdservice");
                            intent.putExtra("PID_OPTIONS", this.mantraIris);
                            this.startActivityForResult(intent, 7);
                        } catch (ActivityNotFoundException e) {
                        }
                    } else {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse("market://details?id=com.mantra.mis100v2.rdservice"));
                            this.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.mis100v2.rdservice")));
                        }
                    }
                } else if (biometricDeviceSpinnerKyc.getSelectedItem().toString().equalsIgnoreCase("Startek FM220U")) {
                    if (this.appInstalledOrNot("com.acpl.registersdk")) {
                        try {
                            Intent intent = new Intent();
                            // Each setAction call replaces the previous action, so the intent
                            // carries only the capture action; the same pair appears in the
                            // branches below.
                            intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                            intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                            intent.setPackage("com.acpl.registersdk");
                            intent.putExtra("PID_OPTIONS", this.startek);
                            this.startActivityForResult(intent, 7);
                        } catch (ActivityNotFoundException e) {
                        }
                    } else {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse("market://details?id=com.acpl.registersdk"));
                            this.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk")));
                        }
                    }
                } else if (biometricDeviceSpinnerKyc.getSelectedItem().toString().equalsIgnoreCase("Tatvik TMF20")) {
                    if (this.appInstalledOrNot("com.tatvik.bio.tmf20")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                            intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                            intent.setPackage("com.tatvik.bio.tmf20");
                            intent.putExtra("PID_OPTIONS", this.tatvik);
                            this.startActivityForResult(intent, 7);
                        } catch (ActivityNotFoundException e) {
                        }
                    } else {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse("market://details?id=com.tatvik.bio.tmf20"));
                            this.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.tatvik.bio.tmf20")));
                        }
                    }
                } else if (biometricDeviceSpinnerKyc.getSelectedItem().toString().equalsIgnoreCase("Evolute i5")) {
                    if (this.appInstalledOrNot("com.evolute.rdservice")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                            intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                            intent.setPackage("com.evolute.rdservice");
                            intent.putExtra("PID_OPTIONS", this.evolute);
                            this.startActivityForResult(intent, 7);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            // From this branch on, the store link is the web page from the start,
                            // so the catch opens that same page again.
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.evolute.rdservice"));
                            this.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.evolute.rdservice")));
                        }
                    }
                } else if (biometricDeviceSpinnerKyc.getSelectedItem().toString().equalsIgnoreCase("SecuGen")) {
                    if (this.appInstalledOrNot("com.secugen.rdservice")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                            intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                            intent.setPackage("com.secugen.rdservice");
                            intent.putExtra("PID_OPTIONS", this.secugen);
                            this.startActivityForResult(intent, 7);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.secugen.rdservice"));
                            this.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.secugen.rdservice")));
                        }
                    }
                } else if (biometricDeviceSpinnerKyc.getSelectedItem().toString().equalsIgnoreCase("Next Biometric")) {
                    if (this.appInstalledOrNot("com.nextbiometrics.onetouchrdservice")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                            intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                            intent.setPackage("com.nextbiometrics.onetouchrdservice");
                            intent.putExtra("PID_OPTIONS", this.nextBiometric);
                            this.startActivityForResult(intent, 7);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.nextbiometrics.onetouchrdservice"));
                            this.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.nextbiometrics.onetouchrdservice")));
                        }
                    }
                } else if (biometricDeviceSpinnerKyc.getSelectedItem().toString().equalsIgnoreCase("Aratek A600 RD Service")) {
                    if (this.appInstalledOrNot("co.aratek.asix_gms.rdservice")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                            intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                            intent.setPackage("co.aratek.asix_gms.rdservice");
                            intent.putExtra("PID_OPTIONS", this.aratek);
                            this.startActivityForResult(intent, 7);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=co.aratek.asix_gms.rdservice"));
                            this.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=co.aratek.asix_gms.rdservice")));
                        }
                    }
                } else {
                    Toast.makeText(getLifecycleActivity(), getLifecycleActivity().getString(R.string.select_device_aeps), Toast.LENGTH_SHORT).show();
                }


            }

        });

        // Copies the window's current attributes so that only the width and height fields change
        // when they are applied back.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialogKyc.getWindow();
        lp.copyFrom(window.getAttributes());

        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);

        // With cancelable off, back presses and outside taps do nothing; only the close icon or a
        // successful two-factor response dismisses the dialog.
        dialogKyc.setCancelable(false);
        dialogKyc.show();
    }

    /**
     * Posts the KYC capture for two-factor verification. It needs values set earlier by other
     * steps: pidDataKyc from the capture result, the mobile, Aadhaar and device values from the
     * dialog, and kycVendor and serviceType from the status check.
     */
    private void checkStatusOfKYC_Submit() {

        ProgressDialog progressDialog = new ProgressDialog(getLifecycleActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        JSONObject jsonObject = new JSONObject();
        try {
            // api_id, consent, customerconsent, amount and clientTransactionId are sent as empty
            // strings, and ip is the IPv6 loopback literal.
            jsonObject.put("api_id", "");
            jsonObject.put("agent_id", agentId);
            jsonObject.put("channel", "APP");
            jsonObject.put("ip", "0:0:0:0:0:0:0:1");
            jsonObject.put("pidData", pidDataKyc);
            jsonObject.put("mobile", kyc_MobileNo_Str);
            // The Aadhaar number is Base64-encoded with DEFAULT flags, which end the output with a
            // newline. A 12-digit number is 12 bytes and becomes 16 characters plus that newline.
            jsonObject.put("uidNumber", Base64.encodeToString(kyc_AadhaarNo_Str.getBytes(), Base64.DEFAULT));
            jsonObject.put("consent", "");
            jsonObject.put("customerconsent", "");
            jsonObject.put("amount", "");
            jsonObject.put("device", kycDeviceName);
            jsonObject.put("serviceType", serviceType);
            jsonObject.put("operator", "AP");
            jsonObject.put("clientTransactionId", "");
            jsonObject.put("vendor", kycVendor);


        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://kyc-gateway.example/CMS_2FA/customer/twoFactorAuthentication", jsonObject, response -> {
            try {
                Log.e("FINAL-Request-2", "" + response);

                if (response != null) {

                    String status = response.optString("status");

                    // Status "0" shows the server message and closes the KYC dialog. Any other
                    // status shows the message but keeps the dialog open, so the user can capture
                    // again.
                    if (status.equals("0")) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getLifecycleActivity());
                        alertDialog.setMessage(response.optString("message"));
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("Ok", (dialog, which) -> {
                        });
                        alertDialog.show();
                        dialogKyc.dismiss();


                    } else {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getLifecycleActivity());
                        alertDialog.setMessage(response.optString("message"));
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("Ok", (dialog, which) -> {
                            progressDialog.dismiss();
                        });
                        alertDialog.show();
                    }
                }


                progressDialog.dismiss();

            } catch (Exception e) {
                progressDialog.dismiss();

            }


        }, error -> {
            // Errors only close the progress dialog; the KYC dialog stays open and no message is
            // shown.
            progressDialog.dismiss();
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                String auth = developer_id + ":" + password;

                String base64EncodedCredentials = "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
                String header = "Content-Type";
                String mime = "application/json; charset=utf-8";
                String auths = "Authorization";

                headers.put(header, mime);
                headers.put(auths, base64EncodedCredentials);
                return headers;
            }
        };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(8000000,
                0,
                2.0f));

        MySingleton.getInstance(getLifecycleActivity()).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Looks up every widget in the inflated layout, routes the four clickable views to onClick,
     * fills the device spinner and applies colors. It relies on view already being inflated.
     */
    private void initView() {

        mobileNumberCount = view.findViewById(R.id.txt_mobile_count);
        adharNumberCount = view.findViewById(R.id.txt_adhar_count);
        termConditionAgent = view.findViewById(R.id.term_condition_agent);
        termConditionCustomer = view.findViewById(R.id.term_condition_customer);
        captureFinger = view.findViewById(R.id.capture_finger_txt);
        deviceInfo = view.findViewById(R.id.txt_device_info);
        submit = view.findViewById(R.id.submit);
        imgQrScan = view.findViewById(R.id.imgQrScan);
        adhaarNo = view.findViewById(R.id.edittextAdharNo);
        editAmount = view.findViewById(R.id.etAmount);
        mobileNo = view.findViewById(R.id.edittextMobileNo);
        bankNameSpinner = view.findViewById(R.id.bank_name_spinner);
        biometricDeviceSpinner = view.findViewById(R.id.biometric_spinner_device);
        checkBoxAgent = view.findViewById(R.id.check_agent);
        checkBoxCustomer = view.findViewById(R.id.check_customer);


        submit.setOnClickListener(this);
        captureFinger.setOnClickListener(this);
        termConditionAgent.setOnClickListener(this);
        termConditionCustomer.setOnClickListener(this);
        setDeviceListAdaptor();
        setColor();

    }

    /**
     * Fills the main device spinner with a prompt and five devices: exactly the ones fingerResonse
     * can launch. Both read the labels from the same string resources, so a new device needs an
     * entry here and a branch there.
     */
    private void setDeviceListAdaptor() {
        deviceList = new ArrayList<>();
        deviceList.add(getLifecycleActivity().getString(R.string.choose_biometric_device));
        deviceList.add(getLifecycleActivity().getString(R.string.morpho_device));
        deviceList.add(getLifecycleActivity().getString(R.string.mantra_device));
        deviceList.add(getLifecycleActivity().getString(R.string.startek_device));
        deviceList.add(getLifecycleActivity().getString(R.string.evolute_device));
        deviceList.add(getLifecycleActivity().getString(R.string.precision_pb510));

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getLifecycleActivity(), android.R.layout.simple_spinner_item, deviceList);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        biometricDeviceSpinner.setAdapter(spinnerArrayAdapter);
        spinnerArrayAdapter.notifyDataSetChanged();
        biometricDeviceSpinner.setSelection(0, false);
    }

    /**
     * Copies the bank names in list order so each spinner row lines up with its bankDataList
     * entry. It is called only after bankDataList has been rebuilt.
     */
    private void setBankListAdaptor() {
        ArrayList<String> spinnerData = new ArrayList<>();
        for (int i = 0; i < bankDataList.size(); i++) {
            spinnerData.add(bankDataList.get(i).getBankName());
        }
        ArrayAdapter<String> spinnerArrayAdapter = new SpinnerAdapter(getLifecycleActivity(),
                android.R.layout.simple_spinner_item, spinnerData);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bankNameSpinner.setAdapter(spinnerArrayAdapter);
        spinnerArrayAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Capture must succeed before the submit view becomes visible, so
        // the usual order of taps is capture first and submit second.
        int id = v.getId();
        if (id == R.id.submit) {
            submitData();
        } else if (id == R.id.capture_finger_txt) {
            captureFingerData();
        } else if (id == R.id.term_condition_agent) {
            showTermAndConditionDialog("agent");
        } else if (id == R.id.term_condition_customer) {
            showTermAndConditionDialog("customer");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page becomes visible while resumed, the bank list is requested again and,
        // unless a capture has already succeeded, the form is cleared. The size check sees the
        // previous load, because setBankSpinner answers asynchronously.
        if (isVisibleToUser && isResumed()) {
            setBankSpinner();
            if (bankDataList != null && bankDataList.size() > 0 && !isCaptured) {
                resetData();
            }
        }


        // getView is non-null only between view creation and destruction, so isViewShown is true
        // only when a view exists and the page is visible.
        if (getView() != null && isVisibleToUser) {
            isViewShown = true;
            Log.e("OnCreatedView", "Aadhaar Pay");
        } else {
            isViewShown = false;
            Log.e("OnCreatedView", "False Aadhaar Pay");
        }


    }

    /**
     * Returns the form to its first state: empty fields, capture shown, submit and device info
     * hidden, consents cleared, first bank and device rows selected, and BankIIN set to "0" to
     * match the placeholder bank.
     */
    private void resetData() {
        editAmount.setText("");
        adhaarNo.setText("");
        pidData = "";
        deviceInfo.setVisibility(View.GONE);
        submit.setVisibility(View.GONE);
        captureFinger.setVisibility(View.VISIBLE);
        checkBoxCustomer.setChecked(false);
        checkBoxAgent.setChecked(false);
        BankIIN = "0";
        bankNameSpinner.setSelection(0);
        biometricDeviceSpinner.setSelection(0);
        mobileNo.setText("");
        // A new Handler bound to the calling thread's looper requests focus on the mobile field
        // 100 ms later, not at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mobileNo.requestFocus();
            }
        }, 100);
    }

    /**
     * Returns "success" or the first failing message. The checks run in this order: mobile, bank,
     * Aadhaar empty, Aadhaar format, Aadhaar shorter than 12, amount format, amount range, agent
     * consent, customer consent, device. Callers that show the message call the method again to
     * get the text.
     */
    private String validateData() {

        if (!Validator.mobileValidate(mobileNo.getText().toString())) {
            return "Invalid Mobile No.";
        } else if (bankNameSpinner.getSelectedItem() == null || bankNameSpinner.getSelectedItem().toString().equalsIgnoreCase(this.getLifecycleActivity().getString(R.string.select_bank_name))) {
            return "Please select bank name.";
        } else if (adhaarNo.getText().toString().length() == 0) {
            return "Please Enter Aadhar No.";
        } else if (!Validator.aadhaarValidate(adhaarNo.getText().toString())) {
            return "Invalid Account No.";
        } else if (adhaarNo.getText().toString().length() < 12) {
            return "Invalid Account No.";
        } else if (!Validator.commonValidate(editAmount.getText().toString())) {
            return "Invalid amount.";
        } else if (!Validator.amountValidate(editAmount.getText().toString())) {
            return "Amount must be 100 to 10000 Rs.";
        } else if (!checkBoxAgent.isChecked()) {
            return "Please check agent consent clause.";
        } else if (!checkBoxCustomer.isChecked()) {
            return "Please customer agent consent clause.";
        } else if (biometricDeviceSpinner.getSelectedItem() == null || biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(this.getLifecycleActivity().getString(R.string.choose_biometric_device))) {
            return "Please select any biometric device.";
        }
        // Only a passing check locks the inputs; captureFingerData relies on this, and the failure
        // paths never lock anything.
        disableAllInputs();
        return "success";
    }

    /**
     * Gates the payment in order: network, then all four permissions, then GPS enabled, then
     * positive coordinates, then form validation. balanceEnquiry runs only when all pass. A
     * missing permission starts the request, and the user must tap submit again after granting.
     */
    private void submitData() {
        getLocation = new GetLocation(getLifecycleActivity());
        if (!networkCheck.isInternetAvailable()) {
            Toast.makeText(getLifecycleActivity(), "Please check, Network is not available", Toast.LENGTH_SHORT).show();
        } else if (!checkPermission()) {
            requestPermission();
        } else if (!getLocation.isGPSEnabled) {
            getLocation.showSettingsAlert();
        } else if (getLocation.getLatitude() <= 0 || getLocation.getLongitude() <= 0) {
            Toast.makeText(getLifecycleActivity(), "Please check Network, Internet seems to be weak! ", Toast.LENGTH_SHORT).show();
        } else if (!validateData().equalsIgnoreCase("success")) {
            Toast.makeText(getLifecycleActivity(), validateData(), Toast.LENGTH_SHORT).show();
            // Re-enables inputs that an earlier successful validation, such as the one before
            // capture, had locked, so the user can correct the failing field.
            enableAllInouts();
        } else {
            balanceEnquiry();
        }

    }

    /**
     * Validates the form before any capture. Success leaves the inputs locked until a capture
     * error, a cancelled capture, a device change or a missing RD app unlocks them.
     */
    private void captureFingerData() {

        if (!validateData().equalsIgnoreCase("success")) {
            Toast.makeText(getLifecycleActivity(), validateData(), Toast.LENGTH_SHORT).show();
        } else {
            fingerResonse();
        }
    }

    /**
     * Checks whether a package is installed by asking PackageManager for its info; a
     * NameNotFoundException means the package is not installed.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getLifecycleActivity().getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Shows the agent or customer consent text in a custom layout. The agent text is formatted
     * with bankVendorType, and any other type keeps the layout's default texts. Both the OK button
     * and the close icon dismiss it.
     */
    private void showTermAndConditionDialog(String type) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getLifecycleActivity());
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        LayoutInflater inflater = getLayoutInflater();
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.clause_layout, null);
        alertDialog.setView(dialogView);
        final AlertDialog alertDialog1 = alertDialog.create();
        TextView heading_tv = dialogView.findViewById(R.id.heading);
        TextView message_tv = dialogView.findViewById(R.id.message);
        ImageView close = dialogView.findViewById(R.id.close);
        View view_dialog = dialogView.findViewById(R.id.view_dialog);
        heading_tv.setTextColor(getResources().getColor(Utils.ACCENT_COLOR));
        view_dialog.setBackgroundColor(getResources().getColor(Utils.PRIMARY_COLOR));
        if (type.equalsIgnoreCase("customer")) {
            heading_tv.setText(getLifecycleActivity().getString(R.string.customer_clause));
            message_tv.setText(getLifecycleActivity().getString(R.string.customer_clause_message));
        } else if (type.equalsIgnoreCase("agent")) {
            heading_tv.setText(getLifecycleActivity().getString(R.string.agent_clause));
            message_tv.setText(getLifecycleActivity().getString(R.string.agent_clause_message_yes, bankVendorType));
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.dismiss();
            }
        });
        alertDialog1.show();
    }

    private void setBankSpinner() {

        // Loads the bank list and capture settings for bankVendorType. A good response sets
        // dynamicUrl and builds the payment PidOptions strings with the server's pidoption as
        // their format value. It then rebuilds bankDataList with the placeholder first. An error
        // is passed to parseVolleyError.
        final String url = "https://services.aeps-host.example:8443/CMS/customer/v1/banklist?bankVendorType=" + bankVendorType;
        Utils.showProgressDialog(getLifecycleActivity(), "Please wait..", false);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(String response) {
                Utils.hideProgressDialog();
                if (response != null) {
                    // bankDataList is replaced several times in this handler. The final list is
                    // the placeholder plus every server entry, so two banks from the server give
                    // three spinner rows.
                    bankDataList = new ArrayList<>();
                    try {
                        DataResponse dataResponse = (new Gson()).fromJson(response, DataResponse.class);
                        dynamicUrl = dataResponse.getUrl();
                        bankDataList = new ArrayList<>();

                        // Unlike the other payment strings, evolute is a fixed value that does not
                        // use pidoption; kycDialogView may later assign its own evolute string.
                        evolute = "<PidOptions ver =\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"2\" iCount=\"1\" iType=\"0\" pCount=\"1\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/> <Demo></Demo> <CustOpts> <Param name=\"Param1\" value=\"\"/>  </CustOpts></PidOptions>";
                        pidMorpho = "" + "<PidOptions ver=\"1.0\">" + "<Opts " + "fCount=\"1\" fType=\"2\" " + "iCount=\"0\" " + "iType=\"" + "" + "\" " + "pCount=\"0\" " + "pType=\"" + "" + "\" " + "format=\"" + dataResponse.getPidoption() + "\" " + "pidVer=\"2.0\" " + "timeout=\"10000\" " + "otp=\"" + "" + "\" " + " posh=\"" + "UNKNOWN" + "\" " + "env=\"P\"" + "/>" + "</PidOptions>";
                        pidMantra = "" + "<PidOptions ver=\"1.0\">" + " <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" " + "format=\"" + dataResponse.getPidoption() + "\" " + "pidVer=\"2.0\" timeout=\"10000\" " + " env=\"P\"  />" + " <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> " + "</PidOptions>";
                        pidStartek = "" + "<PidOptions ver=\"1.0\">" + " <Opts " + "fCount=\"1\" fType=\"2\" " + "iCount=\"0\" " + "pCount=\"0\" " + "format=\"" + dataResponse.getPidoption() + "\" " + "pidVer=\"2.0\" " + "timeout=\"10000\" " + " env=\"P\" " + " /><Demo></Demo> <CustOpts><Param name=\"Param1\" value=\"\" /></CustOpts> </PidOptions>";
                        pidprecision = "" + "<PidOptions ver=\"1.0\">" + " <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" " + "format=\"" + dataResponse.getPidoption() + "\" " + "pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  />" + " <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> " + "</PidOptions>";

                        bankDataList = new ArrayList<>();
                        BankData defaultBankData = new BankData();
                        defaultBankData.setBankIIN("0");
                        defaultBankData.setBankName("Select Bank Name");
                        bankDataList.add(defaultBankData);
                        // The bank list comes as JSON text inside the Gson model and is parsed
                        // again with JSONArray. A missing bankIIN becomes an empty string, but a
                        // missing bankName throws before the adapter is set, so the spinner keeps
                        // its previous rows.
                        JSONArray jsonArray = new JSONArray(dataResponse.getBankList());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            BankData bankData = new BankData();
                            bankData.setBankIIN(jsonObj.optString("bankIIN"));
                            bankData.setBankName(jsonObj.getString("bankName"));
                            bankDataList.add(bankData);
                        }
                        // The placeholder added above makes the size always at least 1, so the
                        // adapter is always set once the loop completes.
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
                Utils.hideProgressDialog();
                // parseVolleyError ends in showAuthFailedError, which sets RESULT_CANCELED and
                // finishes the host; the placeholder-only list is then set on that finishing
                // screen.
                parseVolleyError(error);
                bankDataList = new ArrayList<>();
                BankData defaultBankData = new BankData();
                defaultBankData.setBankIIN("0");
                defaultBankData.setBankName("Select Bank Name");
                bankDataList.add(defaultBankData);
                if (bankDataList.size() > 0) {
                    setBankListAdaptor();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                String auth = developer_id + ":" + password;
                String base64EncodedCredentials = "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", base64EncodedCredentials);
                // This request also carries agent_id as a header, which the two KYC requests do
                // not.
                headers.put("agent_id", agentId);
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(8000000,
                0,
                2.0f));
        MySingleton.getInstance(getLifecycleActivity()).addToRequestQueue(stringRequest);

    }

    /**
     * Routes three kinds of result by request code: 100 for payment capture, 7 for KYC capture,
     * and ScanRequestCode for the QR scan.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful payment capture stores its PID XML, converts it with XML.toJSONObject and
        // reads PidData.Resp; errCode "0" means the capture worked. getJSONObject throws on a
        // missing element, which is logged and leaves the screen unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == startekRequestCode) {
            final Bundle extras = data.getExtras();
            if (extras != null) {
                String PID_DATA = extras.getString("PID_DATA");
                pidData = PID_DATA;
                try {
                    JSONObject PID_DATA_JSON = XML.toJSONObject(PID_DATA);
                    JSONObject Response = PID_DATA_JSON.getJSONObject("PidData").getJSONObject("Resp");
                    deviceInfo.setVisibility(View.VISIBLE);
                    if (Response.getString("errCode").equals("0")) {
                        deviceInfo.setText(this.getLifecycleActivity().getString(R.string.capturing_successful));
                        deviceInfo.setTextColor(getResources().getColor(R.color.libcolorGreen));
                        // Swaps capture for submit, records the device label that is sent with the
                        // payment, and sets isCaptured so a visibility change does not clear the
                        // form.
                        submit.setVisibility(View.VISIBLE);
                        captureFinger.setVisibility(View.GONE);
                        submit.requestFocus();
                        device = biometricDeviceSpinner.getSelectedItem().toString();
                        isCaptured = true;
                        new AlertDialog.Builder(getLifecycleActivity()).setMessage(this.getLifecycleActivity().getString(R.string.capturing_successful)).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                // The device spinner is locked only when the user confirms this
                                // dialog, which keeps the device from changing between capture and
                                // submit.
                                biometricDeviceSpinner.setEnabled(false);
                            }
                        }).show();
                    } else {
                        String errInfo = Response.getString("errInfo");
                        new AlertDialog.Builder(getLifecycleActivity()).setMessage("Device not ready.").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                enableAllInouts();
                                dialog.dismiss();
                            }
                        }).show();
                        // Only this exact service message, ignoring case, is replaced with "Device
                        // not ready."; any other errInfo is shown under the capture button as
                        // received.
                        if (errInfo.equalsIgnoreCase("SafetyNet Integrity not passed so please refresh RD Service manually.")) {
                            errInfo = "Device not ready.";
                        }
                        deviceInfo.setText(errInfo);
                        deviceInfo.setTextColor(getResources().getColor(R.color.libcolorRed));
                    }
                } catch (JSONException e) {
                    Log.e("JSON exception", e.getMessage());
                    e.printStackTrace();
                }
            }
        } else if (requestCode == startekRequestCode) {
            enableAllInouts();
        }


        // Result of the biometric capture started from the KYC dialog
        if (resultCode == Activity.RESULT_OK && requestCode == 7) {
            // Both the raw XML and pidDataKyc are read from the same PID_DATA extra; only
            // pidDataKyc survives for the submit call.
            final Bundle extras = data.getExtras();
            if (extras != null) {
                String PID_DATA = extras.getString("PID_DATA");
                pidDataKyc = extras.getString("PID_DATA");

                try {

                    JSONObject PID_DATA_JSON = XML.toJSONObject(PID_DATA);
                    JSONObject Response = PID_DATA_JSON.optJSONObject("PidData").optJSONObject("Resp");
                    String errCode = Response.optString("errCode");

                    // errCode "0" submits the capture for verification if a network is connected.
                    // 700 and 720 show fixed resource messages, and any other code shows errInfo
                    // as a toast.
                    if (errCode.equals("0")) {

                        ConnectivityManager connMgr = (ConnectivityManager) getLifecycleActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                        // The connection is checked with ConnectivityManager directly. Without
                        // one, the capture stays in pidDataKyc but is not sent, and the user must
                        // capture again to retry.
                        if (networkInfo != null && networkInfo.isConnected()) {
                            checkStatusOfKYC_Submit();
                        } else {
                            Snackbar.make(submit, "Please check internet connection", Snackbar.LENGTH_LONG).setAction("Please check internet connection", null).show();
                        }
                    } else if (Response.optString("errCode").equals("700")) {
                        Toast.makeText(getLifecycleActivity(), R.string.biomeric_data, Toast.LENGTH_SHORT).show();
                    } else if (Response.optString("errCode").equals("720")) {

                        Toast.makeText(getLifecycleActivity(), R.string.biometric_plugin, Toast.LENGTH_SHORT).show();

                    } else {
                        String errInfo = Response.optString("errInfo");

                        // Only this exact errInfo text, ignoring case, is replaced before the
                        // toast.
                        if(errInfo.equalsIgnoreCase("SafetyNet Integrity not passed so please refresh RD Servicelist manually."))
                        {
                            errInfo = "Plugin Biometric Device And Retry.";
                        }
                        Toast.makeText(getLifecycleActivity(), errInfo, Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    Log.e("JSON exception", e.getMessage());
                }
            }
        } else if (requestCode == ScanRequestCode && data != null) {
            // The scan result's extras are read for both outcomes: AdharNumber on success, message
            // otherwise.
            final Bundle extras = data.getExtras();
            if (resultCode == Activity.RESULT_OK) {
                String AdharNumber = extras.getString("AdharNumber");
                adhaarNo.setText(AdharNumber);
            } else {
                String message = extras.getString("message");
                Toast.makeText(getLifecycleActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();

            }
        }

    }

    /**
     * Locks the five form inputs after a successful validation; the consent boxes and both action
     * views stay active.
     */
    private void disableAllInputs() {
        mobileNo.setEnabled(false);
        adhaarNo.setEnabled(false);
        editAmount.setEnabled(false);
        bankNameSpinner.setEnabled(false);
        biometricDeviceSpinner.setEnabled(false);
    }

    /**
     * Unlocks the same five inputs and also re-enables submit, which balanceEnquiry disables while
     * a payment is in progress.
     */
    private void enableAllInouts() {
        submit.setEnabled(true);
        submit.setClickable(true);
        mobileNo.setEnabled(true);
        adhaarNo.setEnabled(true);
        editAmount.setEnabled(true);
        bankNameSpinner.setEnabled(true);
        biometricDeviceSpinner.setEnabled(true);

    }

    /**
     * Posts the captured PID and the form through Retrofit and ends the flow according to the
     * response. The client's base URL is the customer path plus dynamicUrl, so it depends on the
     * bank-list load having succeeded first.
     */
    private void balanceEnquiry() {
        submit.setEnabled(false);
        Utils.showProgressDialog(getLifecycleActivity(), "Please wait..", false);
        apiInterface = APIClient.getClient("https://services.aeps-host.example:8443/CMS/customer/" + dynamicUrl).create(RetrofitApiInterface.class);
        getLocation = new GetLocation(getLifecycleActivity());

        Map<String, String> parameter = new HashMap<>(0);
        String aadar = adhaarNo.getText().toString();
        try {
            parameter.put("pidData", pidData);
            // Uses the same DEFAULT Base64 encoding as the KYC submit, so the value ends with a
            // newline.
            parameter.put("uidNumber", Base64.encodeToString(aadar.getBytes(), Base64.DEFAULT));
            parameter.put("bankIIN", BankIIN);
            parameter.put("modality", "bio");
            parameter.put("isIris", "2");
            parameter.put("consent", "Y");
            parameter.put("customerconsent", "Y");
            // txnAmount is always "0", while amount carries the value typed into the amount field.
            parameter.put("txnAmount", "0");
            parameter.put("amount", editAmount.getText().toString());
            parameter.put("deviceId", "NA");
            parameter.put("agent_id", agentId);
            parameter.put("device", device);
            parameter.put("mobile", mobileNo.getText().toString());
            String loc = "Address :"
                    + getLocation.getAddress(getLocation.getLatitude(),
                    getLocation.getLongitude());
            if (loc.length() == 0) {
                showAuthFailedError("Unable To fetch Location");
                return;
            }
            // The location text is cut to its first 40 characters; for example, a 55-character
            // string keeps characters 0 to 39.
            parameter.put("transLocName", loc.length() > 40 ? loc.substring(0, 40) : loc);
            parameter.put("lat", getLocation.getLatitude() + "");
            parameter.put("lng", getLocation.getLongitude() + "");
            parameter.put("clientTransactionId", clientTransactionId);
            parameter.put("bankVendorType", bankVendorType);
            parameter.put("channel", "SDK");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Authorization is built the same way as for the Volley requests and passed to the
        // Retrofit call along with agentId.
        String auth = developer_id + ":" + password;
        String base64EncodedCredentials = "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);

        apiInterface.aadharpay(parameter, base64EncodedCredentials, agentId).enqueue(new Callback<BalanceEnquiryModel>() {
            @Override
            public void onResponse(Call<BalanceEnquiryModel> call, retrofit2.Response<BalanceEnquiryModel> response) {
                Utils.hideProgressDialog();
                if (response.isSuccessful()) {
                    try {
                        // Status "0" with data finishes with RESULT_OK. Status "0" without data,
                        // or any other status without closeScreen, finishes with RESULT_CANCELED.
                        // With closeScreen set, a new clientTransactionId is created and the
                        // screen stays open for a fresh capture.
                        if (response.body().getStatus().equalsIgnoreCase("0")) {
                            if (response.body().getData() == null) {
                                showAuthFailedError(response.body().getMessage());
                            } else {
                                showSuccess(response.body().getStatus(), response.body().getMessage(), response.body().getData());

                            }
                        } else {
                            if (response.body().getCloseScreen()) {
                                clientTransactionId = Utils.createMultipleTransactionID();
                                showAlertDialog(response.body().getMessage());
                            } else {
                                showAuthFailedError(response.body().getMessage());
                            }
                        }
                    } catch (Throwable cause) {
                        // Any exception while reading the body, such as a null status, also ends
                        // with RESULT_CANCELED and the body's message.
                        showAuthFailedError(response.body().getMessage());
                    }
                } else {
                    Gson gson = new GsonBuilder().create();
                    BalanceEnquiryModel balanceEnquiryModel = new BalanceEnquiryModel();
                    try {
                        // A 404 gets a fixed message. Other error bodies are parsed as
                        // BalanceEnquiryModel for their message. A parse failure ends with a
                        // generic message.
                        if (response.code() == 404) {
                            showAuthFailedError("Server is currently not available,Please try later!");
                        } else {
                            balanceEnquiryModel = gson.fromJson(response.errorBody().string(), BalanceEnquiryModel.class);
                            showAuthFailedError(balanceEnquiryModel.getMessage());
                        }
                    } catch (Exception e) {
                        showAuthFailedError("Something went wrong!");
                    }
                }
            }

            @Override
            public void onFailure(Call<BalanceEnquiryModel> call, Throwable t) {
                Utils.hideProgressDialog();
                // Only failures whose message is exactly "timeout" or "SSL handshake timed out",
                // ignoring case, get the check-your-history text; other failures pass on their own
                // message.
                if ("timeout".equalsIgnoreCase(t.getMessage()) || "SSL handshake timed out".equalsIgnoreCase(t.getMessage())) {
                    showAuthFailedError("Transaction is timeout, Please check your transaction history!");
                } else {
                    showAuthFailedError(t.getMessage());
                }

            }
        });
    }

    /**
     * Turns a Volley error into a finishing failure result. With no network response, it assumes a
     * timeout. With a 404, it shows a fixed message. Otherwise it shows the body's "message"
     * field, and the status field is read but not used. A body that is not JSON shows a generic
     * message.
     */
    public void parseVolleyError(VolleyError error) {
        try {

            if (error.networkResponse == null) {

                showAuthFailedError("Timeout recieved , Please check your transaction history!");
            } else {
                if (error.networkResponse.statusCode == 404) {
                    showAuthFailedError("Server is currently not available,Please try later!");
                } else {
                    if (error.networkResponse.data != null) {
                        String jsonError = new String(error.networkResponse.data, "utf-8");
                        JSONObject errorData = new JSONObject(jsonError);
                        String message = errorData.optString("message");
                        String status = errorData.optString("status");
                        showAuthFailedError(message);
                    } else {
                        showAuthFailedError("Something went wrong!");
                    }
                }
            }
        } catch (JSONException e) {
            showAuthFailedError("Something went wrong!");
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * Returns true only when all four permissions are granted: fine location, coarse location,
     * external storage write and external storage read.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getLifecycleActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        int result1 = ContextCompat.checkSelfPermission(getLifecycleActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(getLifecycleActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int result3 = ContextCompat.checkSelfPermission(getLifecycleActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED && result3 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // The array order here fixes the grantResults order that onRequestPermissionsResult reads
        // by index.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // grantResults is read by position in the order requested: fine location, write,
                // read, coarse location. If any is denied and the system would show a rationale
                // for fine location, a dialog offers to request all four again.
                if (grantResults.length > 0) {
                    boolean locationAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean writeAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean readAccepted = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    boolean coarseLocationAccepted = grantResults[3] == PackageManager.PERMISSION_GRANTED;
                    if (locationAccepted && writeAccepted && readAccepted && coarseLocationAccepted) {
                        Snackbar.make(view, "Permission Granted, Now you can access location data and Write data.", Snackbar.LENGTH_LONG).show();
                    } else {
                        Snackbar.make(view, "Permission Denied, You cannot access location data and Write data.", Snackbar.LENGTH_LONG).show();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                showMessageOKCancel("You need to allow access to all the permissions", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);
                                        }
                                    }
                                });
                            }

                        }
                    }
                }
                break;
        }
    }

    /**
     * OK runs the given listener; Cancel has no listener and only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getLifecycleActivity()).setMessage(message).setPositiveButton("OK", okListener).setNegativeButton("Cancel", null).create().show();
    }

    /**
     * Applies colors to the bank divider and both action views. The action views use
     * Utils.PRIMARY_COLOR.
     */
    private void setColor() {
        View bottomView = view.findViewById(R.id.bank_spinner_bottom_view);
        bottomView.setBackgroundColor(getLifecycleActivity().getResources().getColor(R.color.libcolorBlack));
        captureFinger.setTextColor(getLifecycleActivity().getResources().getColor(Utils.PRIMARY_COLOR));
        setStrokeColor(captureFinger);
        setStrokeColor(submit);
    }

    /**
     * Needs the view's background to be a GradientDrawable, such as a shape drawable; any other
     * background fails the cast. It sets a 2-pixel border and text in the primary color.
     */
    private void setStrokeColor(TextView textView) {
        GradientDrawable drawable = (GradientDrawable) textView.getBackground();
        drawable.setStroke(2, getResources().getColor(Utils.PRIMARY_COLOR));
        textView.setTextColor(getResources().getColor(Utils.PRIMARY_COLOR));
    }

    /**
     * Returns RESULT_OK with statusCode, message and the data object serialized to JSON text, then
     * finishes the host activity.
     */
    private void showSuccess(String statusCode, String message, Data data) {
        Intent intent = new Intent();
        intent.putExtra("statusCode", statusCode);
        intent.putExtra("message", message);
        intent.putExtra("data", new Gson().toJson(data));
        getLifecycleActivity().setResult(Activity.RESULT_OK, intent);
        getLifecycleActivity().finish();
    }

    /**
     * The failure counterpart of showSuccess: RESULT_CANCELED with only a message, then finish.
     * Most error paths in this class end here, including bank-list and Volley errors.
     */
    private void showAuthFailedError(String message) {
        Intent intent = new Intent();
        intent.putExtra("message", message);
        getLifecycleActivity().setResult(Activity.RESULT_CANCELED, intent);
        getLifecycleActivity().finish();
    }

    /**
     * Keeps the screen open. After OK, submit and device info are hidden and capture is shown
     * again with the inputs unlocked, so a new capture is needed before the next submit.
     */
    private void showAlertDialog(String message) {
        new AlertDialog.Builder(getLifecycleActivity()).setMessage(message).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                submit.setVisibility(View.GONE);
                deviceInfo.setVisibility(View.GONE);
                captureFinger.setVisibility(View.VISIBLE);
                enableAllInouts();
            }
        }).create().show();
    }

    /**
     * Launches the RD service app for the selected label with the payment PidOptions built in
     * setBankSpinner, using request code 100. If the app is missing, the inputs are unlocked and a
     * dialog offers the store page. A label with no branch, such as the prompt, launches nothing.
     */
    private void fingerResonse() {

        if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.precision_pb510))) {
            boolean isInstalled = appInstalledOrNot("com.precision.pb510.rdservice");
            if (isInstalled) {
                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                // The constructor has already set this action, so setting it again changes
                // nothing.
                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage("com.precision.pb510.rdservice");
                intent.putExtra("PID_OPTIONS", pidprecision);
                startActivityForResult(intent, devicekRequestCode);
            } else {
                enableAllInouts();
                // Cancel does nothing more than close the dialog; the inputs are already unlocked,
                // so the user can pick another device.
                new AlertDialog.Builder(getLifecycleActivity()).setMessage(getString(R.string.install_app_precision)).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse("market://details?id=com.precision.pb510.rdservice"));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.precision.pb510.rdservice")));
                        }
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }


        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.morpho_device))) {
            boolean isInstalled = appInstalledOrNot("com.scl.rdservice");
            if (isInstalled) {
                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage("com.scl.rdservice");
                intent.putExtra("PID_OPTIONS", pidMorpho);
                startActivityForResult(intent, devicekRequestCode);
            } else {
                enableAllInouts();
                new AlertDialog.Builder(getLifecycleActivity()).setMessage(this.getString(R.string.install_app_morpho)).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.scl.rdservice&hl=en_IN"));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.mantra_device))) {
            boolean isInstalled = appInstalledOrNot("com.mantra.rdservice");
            if (isInstalled) {
                Intent intent = new Intent();
                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage("com.mantra.rdservice");
                intent.putExtra("PID_OPTIONS", pidMantra);
                startActivityForResult(intent, devicekRequestCode);
            } else {
                enableAllInouts();
                new AlertDialog.Builder(getLifecycleActivity()).setMessage(this.getString(R.string.install_app_mantra)).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.rdservice&hl=en_IN"));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.startek_device))) {
            boolean isInstalled = appInstalledOrNot("com.acpl.registersdk");
            if (isInstalled) {
                Intent intent = new Intent();
                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage("com.acpl.registersdk");
                intent.putExtra("PID_OPTIONS", pidStartek);
                startActivityForResult(intent, devicekRequestCode);
            } else {
                enableAllInouts();
                new AlertDialog.Builder(getLifecycleActivity()).setMessage(this.getString(R.string.install_app_startek)).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk&hl=en_IN"));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.evolute_device))) {
            boolean isInstalled = appInstalledOrNot("com.evolute.rdservice");
            if (isInstalled) {
                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage("com.evolute.rdservice");
                // This branch sends the shared evolute field, whose value depends on whether
                // setBankSpinner or kycDialogView assigned it last, with the literal code 100.
                intent.putExtra("PID_OPTIONS", evolute);
                startActivityForResult(intent, 100);
            } else {
                enableAllInouts();
                new AlertDialog.Builder(getLifecycleActivity()).setMessage(this.getString(R.string.install_app_evolute)).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.evolute.rdservice&hl=en_IN"));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }
        }

    }

    /** The activity holding this fragment. */
    private androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
