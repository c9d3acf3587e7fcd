/*
 * Runs a balance enquiry inside a host activity. The user enters a mobile number and an Aadhaar
 * number, picks a bank and a biometric device, and ticks two consents. An external capture app
 * returns PID XML, which is posted with the form to the enquiry service, and the host activity
 * then finishes with the outcome as its result. The bank list request must finish first, because
 * it supplies the IIN for each bank name, the path suffix for the enquiry URL and the option
 * strings each capture sends. A separate KYC dialog runs its own capture under request code 7 and
 * its own submission. The credentials from the arguments bundle form the Basic auth header on
 * every request.
 */
package com.pelbevik.aepslib.fragments;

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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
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
 * Handles clicks for the submit button, the capture button and both clause links; onClick routes
 * them by view id. Most fields live across callbacks: spinner listeners write them, the capture
 * result and server responses fill them, and balanceEnquiry or the KYC submit read them.
 */
public class BalanceEnquiry extends Fragment implements View.OnClickListener {
    /**
     * Starts empty and is replaced, not changed in place, by each bank-list response or error.
     * Index 0 of every replacement is a placeholder with IIN "0". The bank spinner's listener
     * reads this list to turn a selected name back into an IIN.
     */
    private List<BankData> bankDataList = new ArrayList<>(0);
    private ConnectivityCheckUtility networkCheck;
    private RetrofitApiInterface apiInterface;
    private MaterialSpinner biometricDeviceSpinner;
    private TextView captureFinger, term_condition_customer, term_condition_agent, deviceInfo, submit, adharNumberCount, mobileNumberCount;
    private EditText adhaarNo, mobileNo;
    private Spinner bankNameSpinner;
    private AppCompatCheckBox checkBoxAgent, checkBoxCustomer;
    private View view;
    private String fileName = "";
    /**
     * IIN of the selected bank, found by name in bankDataList. It stays empty until a selection
     * matches, resetData sets it to "0" (the placeholder's IIN), and balanceEnquiry sends it as
     * bankIIN.
     */
    private String BankIIN = "";
    private String deviceName = "";
    /**
     * Spinner text recorded at the moment a main-flow capture succeeds. balanceEnquiry sends this
     * value, not deviceName, as the device entry.
     */
    private String device = "";
    /**
     * PID XML returned by the capture app in the main flow. It is stored before its error code is
     * checked, cleared by resetData, and sent unchanged as pidData.
     */
    private String pidData = "";
    /**
     * agent_id, password and developer_id come from the arguments bundle. developer_id and
     * password form the Basic auth header, and agent_id goes into the request bodies and some
     * headers.
     */
    private String agentId = "";
    private String password = "";
    private String developer_id = "";
    /**
     * Taken from the arguments. A non-zero reply that asks to close the screen replaces it with a
     * fresh Utils id, so the next submit carries a new transaction id.
     */
    private String clientTransactionId = "";
    private String bankVendorType = "";
    private boolean status = false;
    /**
     * Path suffix from the bank-list response, appended to the enquiry base URL in balanceEnquiry.
     * It stays empty until that response arrives.
     */
    private String dynamicUrl = "";
    /**
     * Set after a successful main-flow capture. setUserVisibleHint does not reset the form while
     * it is true, and resetData does not clear it.
     */
    private Boolean isCaptured = false;
    /**
     * Request code for main-flow captures. It has the same value as devicekRequestCode (both 100),
     * so every capture launched by fingerResonse lands in the same onActivityResult branch.
     */
    private int startekRequestCode = 100;
    /**
     * Created once in onCreateView and replaced on each submitData and balanceEnquiry call.
     * checkStatusOfKYC_Submit reads whichever instance is current at that moment.
     */
    private GetLocation getLocation = null;
    private String location = "";
    private int devicekRequestCode = 100;
    private List<String> deviceList;
    private ImageView imgQrScan;
    /**
     * Passed to startActivityForResult in the QR click listener; onActivityResult compares
     * against this field.
     */
    private final int ScanRequestCode = 1098;
    private BroadcastReceiver onComplete;
    /**
     * Main-flow option strings for each device. setBankSpinner's response fills them, using the
     * server's pidoption as the format attribute, and they stay empty strings until then. evolute
     * is also assigned by kycDialogView, so fingerResonse sends whichever value was written last.
     */
    private String pidMorpho = "", pidMantra = "", pidStartek = "", evolute = "";
    /**
     * pidprecision belongs to the main flow. The other fields on this line are the KYC dialog's
     * option strings, written again each time kycDialogView runs.
     */
    private String pidprecision = "", morpho = "", mantra = "", mantraIris = "", startek = "", tatvik = "", precision = "";

    /**
     * kycVendor and serviceType come from the status check in checkStatusOfKYC. The two KYC number
     * strings are read when the dialog's capture button is clicked, and checkStatusOfKYC_Submit
     * sends all four.
     */
    String kycVendor = "", serviceType = "", kyc_MobileNo_Str;
    String kyc_AadhaarNo_Str;
    private String nextBiometric = "", secugen = "", aratek = "";
    /**
     * The dialog is kept in a field so the KYC submit response can dismiss it. pidDataKyc holds
     * the PID XML from the request code 7 result.
     */
    Dialog dialogKyc;String kycDeviceName = "",pidDataKyc = "";
    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * True only when setUserVisibleHint last saw a created view and a visible fragment; every
     * other call sets it false.
     */
    private boolean isViewShown = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.balance_enquiry_fragments, container, false);
        initView();
        networkCheck = new ConnectivityCheckUtility(getLifecycleActivity());

        // Keeps an existing GetLocation when the view is recreated, since the field outlives the
        // view while the fragment instance lives.
        if (getLocation == null) {
            getLocation = new GetLocation(getLifecycleActivity());
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            agentId = bundle.getString("agent_id");
            password = bundle.getString("password");
            developer_id = bundle.getString("developer_id");
            clientTransactionId = bundle.getString("clientTransactionId");
            bankVendorType = bundle.getString("bankVendorType");
            // The bank list is requested only after bankVendorType and the credentials are read,
            // because they go into its query string and headers.
            setBankSpinner();
        }

        bankNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Matches by display name, ignoring case, and stops at the first hit. If nothing
                // matches, BankIIN keeps its previous value. For example, choosing "Select Bank
                // Name" matches the placeholder and sets BankIIN to "0".
                if (bankDataList.size() != 0) {
                    String name = adapterView.getSelectedItem().toString();
                    for (int j = 0; j < bankDataList.size(); j++) {
                        if (bankDataList.get(j).getBankName().equalsIgnoreCase("" + name)) {
                            BankIIN = bankDataList.get(j).getBankIIN();
                            break;
                        }
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        biometricDeviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Every selection, including the placeholder, re-enables all inputs and the submit
                // button, undoing what disableAllInputs and validateData locked.
                enableAllInouts();
                int index = biometricDeviceSpinner.getSelectedItemPosition();
                // Stores the chosen text in deviceName. The request itself uses the device field,
                // which is set when a capture succeeds.
                deviceName = biometricDeviceSpinner.getItemAtPosition(index).toString();
                Utils.hideKeyboard(getLifecycleActivity());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mobileNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Display only; for example, ten typed digits show "Digit-10". The real checks
                // happen in validateData.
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
                // Twelve digits show "Digit-12", the minimum length validateData accepts.
                adharNumberCount.setText("Digit-" + adhaarNo.getText().toString().length());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        imgQrScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result under ScanRequestCode copies the scanned Aadhaar number into the field.
                startActivityForResult(new Intent(getLifecycleActivity(), ScanCodeActivity.class), ScanRequestCode);
            }
        });

        return view;
    }

    //KYC
    private void checkStatusOfKYC() {
        // Asks the check endpoint whether this agent must do a biometric KYC. A status of "0" in
        // the nested reply stores the vendor and type and opens kycDialogView. Every other outcome
        // only closes the progress dialog, which is not cancelable, so each path must dismiss it.
        ProgressDialog pd = new ProgressDialog(getLifecycleActivity());
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        pd.show();
        String url = "https://kyc-auth.example/CMS_2FA/customer/apiCheck2FA";
        JSONObject jsonRequest = new JSONObject();
        try {
            // This check sends operator "BE", while checkStatusOfKYC_Submit sends "CW". A put
            // failure is only logged, and the request goes out with whatever keys were added.
            jsonRequest.put("agent_id",agentId);
            jsonRequest.put("operator","BE");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, jsonRequest,
                response -> {
                    try {
                        Log.e("FINAL-Response-BE", "" + response);
                        if (response != null) {
                            // data, and then bioAuthData, are read with optString and parsed
                            // again. This handles both nested objects (optString returns their
                            // JSON text) and JSON-encoded strings. A missing or non-object value
                            // makes the parse throw, and the catch only dismisses the progress
                            // dialog.
                            String statusCode = response.optString("data");
                            JSONObject statusCodeObj = new JSONObject(statusCode);
                            String statusCodeObj1 = statusCodeObj.optString("bioAuthData");
                            JSONObject jsonObject2 = new JSONObject(statusCodeObj1);
                            // Only status "0" opens the KYC dialog. The dialog is shown before the
                            // progress dialog is dismissed, so both are briefly on screen.
                            if (jsonObject2.optString("status").equals("0")){
                                kycVendor = jsonObject2.optString("vendor");
                                serviceType = jsonObject2.optString("type");
                                Log.e("TT",""+kycVendor);
                                kycDialogView();
                            }
                            pd.dismiss();
                        }
                    } catch (Exception e) {
                        pd.dismiss();
                    }
                },
                error -> {
                    Log.e("FINAL-ResponseF-1", "" + error);
                    pd.dismiss();
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Builds the Basic credential. For example, developer_id "d" and password "p" give
                // Base64 of "d:p", so the header is "Basic ZDpw". NO_WRAP keeps any newline out of
                // the header value.
                String auth = "Basic "
                        + Base64.encodeToString((developer_id + ":" + password).getBytes(),
                        Base64.NO_WRAP);
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", auth);
                return headers;
            }

        };
        // 8,000,000 ms is 8000 seconds, about 2.2 hours, per attempt. With 0 retries, the 2.0
        // backoff multiplier never applies.
        req.setRetryPolicy(new DefaultRetryPolicy(
                8000000,
                0,
                2.0f));
        MySingleton.getInstance(getLifecycleActivity()).addToRequestQueue(req);
    }

    /**
     * Builds and shows the KYC dialog for mobile, Aadhaar and device entry. Its capture button
     * launches the chosen capture app under request code 7, and onActivityResult turns that result
     * into checkStatusOfKYC_Submit. Each call makes a new Dialog and stores it in dialogKyc,
     * replacing the earlier reference.
     */
    private void kycDialogView() {
        dialogKyc = new Dialog(getLifecycleActivity());
        dialogKyc.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogKyc.setContentView(R.layout.kyc_for_all);
        EditText mobileKycET = (EditText) dialogKyc.findViewById(R.id.mobileKycET);
        EditText aadhaarKycET = (EditText) dialogKyc.findViewById(R.id.aadhaarKycET);
        TextView captureKycBtn = (TextView) dialogKyc.findViewById(R.id.captureKycBtn);
        ImageView close = (ImageView) dialogKyc.findViewById(R.id.close);
        MaterialSpinner spinnerBiometricKyc = (MaterialSpinner) dialogKyc.findViewById(R.id.spinnerBiometricKyc);
        close.setOnClickListener(view -> {dialogKyc.dismiss();});

        // The KYC spinner gets a list of its own; the deviceList field stays the list given to the
        // main device spinner's adapter in setDeviceListAdaptor.
        List<String> deviceList = new ArrayList<>();
        // These texts are compared literally in the capture handler below, so renaming an entry
        // means changing its matching branch as well.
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

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(
                getLifecycleActivity(),     android.R.layout.simple_spinner_item, deviceList);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBiometricKyc.setAdapter(spinnerArrayAdapter);
        spinnerArrayAdapter.notifyDataSetChanged();
        // Starting on index 0, without animation, shows the placeholder, which the capture handler
        // rejects with a toast.
        spinnerBiometricKyc.setSelection(0, false);

        // Fixed option strings for the KYC captures. Their format attribute is hard-coded to "0"
        // and their timeout is 20000, unlike the main-flow strings, which take the format from the
        // server's pidoption. Reassigning evolute here also changes what fingerResonse sends
        // later.
        morpho = "<PidOptions ver=\"1.0\"><Opts env='P' fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"\" pCount=\"0\" pType=\"\" format=\"" + "0" + "\" pidVer=\"2.0\" timeout=\"20000\"  otp=\"\"  posh=\"UNKNOWN\"/></PidOptions>";
        mantra = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + "0" + "\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
        precision = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + "0" + "\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
        mantraIris = "<PidOptions ver=\"1.0\"> <Opts fCount=\"0\" fType=\"2\" iCount=\"1\" pCount=\"0\" format=\"" + "0" + "\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
        startek = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + "0" + "\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <Demo></Demo> <CustOpts><Param name=\"Param1\" value=\"\" /></CustOpts> </PidOptions>";
        tatvik = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + "0" + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
        evolute = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + "0" + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
        secugen = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + "0" + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
        nextBiometric = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + "0" + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
        aratek = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + "0" + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";

        // The checks run in order and stop at the first failure: mobile not empty; mobile exactly
        // 10 characters and accepted by Utils.validatePhoneNumber; Aadhaar not empty and exactly
        // 12 characters; a real device chosen. For example, "98765" passes the empty check but
        // fails the length check, which shows the invalid-mobile error.
        captureKycBtn.setOnClickListener(view -> {
            kyc_MobileNo_Str = mobileKycET.getText().toString();
            kyc_AadhaarNo_Str = aadhaarKycET.getText().toString();
            if (kyc_MobileNo_Str.equalsIgnoreCase("")) {
                mobileKycET.setError("Please enter mobile number");
            }else if (kyc_MobileNo_Str.length() == 10 && Utils.validatePhoneNumber(kyc_MobileNo_Str)) {
                if (kyc_AadhaarNo_Str.equalsIgnoreCase("")) {
                    aadhaarKycET.setError("Please enter Aadhaar card number");
                }else if (!(kyc_AadhaarNo_Str.length() == 12)) {
                    aadhaarKycET.setError("Please enter valid Aadhaar card number");
                } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Choose Biometric Device")) {
                    Toast.makeText(getLifecycleActivity(), "Please select device", Toast.LENGTH_SHORT).show();
                }else {
                    // Recorded before dispatch. checkStatusOfKYC_Submit sends it as the device
                    // field.
                    kycDeviceName = spinnerBiometricKyc.getSelectedItem().toString();
                    // Every branch follows one pattern. If the device's package is installed, it
                    // sends an explicit intent with that device's KYC option string under request
                    // code 7. If not, it opens the package's store listing.
                    if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Morpho MSO 1300")) {
                        if (appInstalledOrNot("com.scl.rdservice")) {
                            try {
                                Intent i = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                String PID_OPTIONS = morpho;
                                i.setPackage("com.scl.rdservice");
                                i.putExtra("PID_OPTIONS", PID_OPTIONS);
                                // An ActivityNotFoundException is swallowed, so nothing visible
                                // happens if the package has no activity for this action.
                                startActivityForResult(i, 7);
                            } catch (ActivityNotFoundException e) {
                            }
                        } else {
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                // The market: scheme needs a store app. Without one,
                                // ActivityNotFoundException moves control to the https page in the
                                // catch.
                                i.setData(Uri.parse("market://details?id=com.scl.rdservice"));
                                startActivity(i);
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.scl.rdservice")));
                            }
                        }

                    } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Mantra MFS 100")) {

                        if (appInstalledOrNot("com.mantra.rdservice")) {

                            try {
                                Intent intent = new Intent();
                                String PID_OPTIONS = mantra;
                                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                intent.setPackage("com.mantra.rdservice");
                                intent.putExtra("PID_OPTIONS", PID_OPTIONS);
                                startActivityForResult(intent, 7);
                            } catch (ActivityNotFoundException e) {
                            }
                        } else {
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("market://details?id=com.mantra.rdservice"));
                                startActivity(i);
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.rdservice")));
                            }
                        }

                    } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Precision PB510")) {
                        if (appInstalledOrNot("com.precision.pb510.rdservice")) {
                            try {
                                Intent intent = new Intent();
                                String PID_OPTIONS = precision;
                                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                intent.setPackage("com.precision.pb510.rdservice");
                                intent.putExtra("PID_OPTIONS", PID_OPTIONS);
                                startActivityForResult(intent, 7);
                            } catch (ActivityNotFoundException e) {
                            }
                        } else {
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("market://details?id=com.precision.pb510.rdservice"));
                                startActivity(i);
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.precision.pb510.rdservice")));
                            }
                        }

                    } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Mantra IRIS")) {

                        if (appInstalledOrNot("com.mantra.mis100v2.rdservice")) {

                            try {
                                Intent intent = new Intent();
                                String PID_OPTIONS = mantraIris;
                                // This branch alone uses the iris capture action instead of the
                                // fingerprint one, together with the mantraIris options.
                                intent.setAction("in.gov.uidai.rdservice.iris.CAPTURE");
                                intent.setPackage("com.mantra.mis100v2.rdservice");
                                intent.putExtra("PID_OPTIONS", PID_OPTIONS);
                                startActivityForResult(intent, 7);
                            } catch (ActivityNotFoundException e) {
                            }
                        } else {
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("market://details?id=com.mantra.mis100v2.rdservice"));
                                startActivity(i);
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.mis100v2.rdservice")));
                            }
                        }

                    } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Startek FM220U")) {
                        if (appInstalledOrNot("com.acpl.registersdk")) {
                            try {
                                Intent intent = new Intent();
                                String PID_OPTIONS = startek;
                                // setAction replaces the action, so only the second call counts
                                // and the intent carries just the capture action.
                                intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                intent.setPackage("com.acpl.registersdk");
                                intent.putExtra("PID_OPTIONS", PID_OPTIONS);
                                startActivityForResult(intent, 7);
                            } catch (ActivityNotFoundException e) {
                            }
                        } else {
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("market://details?id=com.acpl.registersdk"));
                                startActivity(i);
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk")));
                            }
                        }

                    } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Tatvik TMF20")) {
                        if (appInstalledOrNot("com.tatvik.bio.tmf20")) {

                            try {
                                Intent intent = new Intent();
                                String PID_OPTIONS = tatvik;
                                intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                intent.setPackage("com.tatvik.bio.tmf20");
                                intent.putExtra("PID_OPTIONS", PID_OPTIONS);
                                startActivityForResult(intent, 7);
                            } catch (ActivityNotFoundException e) {
                            }
                        } else {
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("market://details?id=com.tatvik.bio.tmf20"));
                                startActivity(i);
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.tatvik.bio.tmf20")));
                            }
                        }

                    } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Evolute i5")) {
                        if (appInstalledOrNot("com.evolute.rdservice")) {
                            try {
                                Intent intent = new Intent();
                                String PID_OPTIONS = evolute;
                                intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                intent.setPackage("com.evolute.rdservice");
                                intent.putExtra("PID_OPTIONS", PID_OPTIONS);
                                startActivityForResult(intent, 7);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }else {
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                // Unlike the branches above, the first attempt here already uses
                                // the https page rather than the market: scheme.
                                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.evolute.rdservice"));
                                startActivity(i);
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.evolute.rdservice")));
                            }
                        }

                    } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("SecuGen")) {
                         if (appInstalledOrNot("com.secugen.rdservice")) {
                            try {
                                Intent i = new Intent();
                                String PID_OPTIONS = secugen;
                                i.setAction("in.gov.uidai.rdservice.fp.INFO");
                                i.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                i.setPackage("com.secugen.rdservice");
                                i.putExtra("PID_OPTIONS", PID_OPTIONS);
                                startActivityForResult(i, 7);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                Intent ii = new Intent(Intent.ACTION_VIEW);
                                ii.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.secugen.rdservice"));
                                startActivity(ii);
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.secugen.rdservice")));
                            }
                        }

                } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Next Biometric")) {
                        if (appInstalledOrNot("com.nextbiometrics.onetouchrdservice")) {
                            try {
                                Intent i = new Intent();
                                String PID_OPTIONS = nextBiometric;
                                i.setAction("in.gov.uidai.rdservice.fp.INFO");
                                i.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                i.setPackage("com.nextbiometrics.onetouchrdservice");
                                i.putExtra("PID_OPTIONS", PID_OPTIONS);
                                startActivityForResult(i, 7);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                Intent ii = new Intent(Intent.ACTION_VIEW);
                                ii.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.nextbiometrics.onetouchrdservice"));
                                startActivity(ii);
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.nextbiometrics.onetouchrdservice")));
                            }
                        }

                    } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Aratek A600 RD Service")) {
                        if (appInstalledOrNot("co.aratek.asix_gms.rdservice")) {
                            try {
                                Intent i = new Intent();
                                String PID_OPTIONS = aratek;
                                i.setAction("in.gov.uidai.rdservice.fp.INFO");
                                i.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                i.setPackage("co.aratek.asix_gms.rdservice");
                                i.putExtra("PID_OPTIONS", PID_OPTIONS);
                                startActivityForResult(i, 7);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                Intent ii = new Intent(Intent.ACTION_VIEW);
                                ii.setData(Uri.parse("https://play.google.com/store/apps/details?id=co.aratek.asix_gms.rdservice"));
                                startActivity(ii);
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=co.aratek.asix_gms.rdservice")));
                            }
                        }

                } else {
                    // Reached for any selected text that matches none of the branches above.
                    Toast.makeText(getLifecycleActivity(), getLifecycleActivity().getString(R.string.select_device_aeps), Toast.LENGTH_SHORT).show();
                }
                }
            }else {
                // Reached when the mobile field is not empty but is not 10 characters long or is
                // rejected by Utils.validatePhoneNumber.
                mobileKycET.setError("Please enter valid mobile number");
            }
        });

        // Copies the window's current attributes, then makes the dialog full width with height
        // fitted to its content. Because it is not cancelable, only the close icon or a status "0"
        // submit response dismisses it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialogKyc.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogKyc.getWindow().setAttributes(lp);
        dialogKyc.setCancelable(false);
        dialogKyc.show();

    }

    /**
     * Posts the KYC capture with the agent, mobile, Base64 Aadhaar, location, and the vendor and
     * type stored by checkStatusOfKYC. The call depends on pidDataKyc, the two KYC strings and
     * getLocation already being set, which the dialog and the request code 7 result take care of
     * beforehand.
     */
    private void checkStatusOfKYC_Submit() {
        ProgressDialog pd = new ProgressDialog(getLifecycleActivity());
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        pd.show();
        String url = "https://kyc-auth.example/CMS_2FA/customer/twoFactorAuthentication";
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("api_id", "");
            jsonRequest.put("agent_id", agentId);
            jsonRequest.put("channel", "APP");
            jsonRequest.put("ip", "0:0:0:0:0:0:0:1");
            jsonRequest.put("pidData", pidDataKyc);
            jsonRequest.put("mobile", kyc_MobileNo_Str);
            // DEFAULT flags wrap long output and end it with a newline, unlike the NO_WRAP header.
            // A 12-digit number is 12 bytes, which encodes to 16 characters plus that newline.
            jsonRequest.put("uidNumber", Base64.encodeToString(kyc_AadhaarNo_Str.getBytes(), Base64.DEFAULT));
            jsonRequest.put("consent", "");
            jsonRequest.put("customerconsent", "");
            jsonRequest.put("amount", "");
            // Reads the current getLocation instance. Unlike submitData, no new GetLocation is
            // created here.
            jsonRequest.put("lat", ""+getLocation.getLatitude());
            jsonRequest.put("lng", ""+getLocation.getLongitude());
            jsonRequest.put("device", kycDeviceName);
            jsonRequest.put("serviceType", serviceType);
            jsonRequest.put("operator", "CW");
            jsonRequest.put("clientTransactionId", "");
            jsonRequest.put("vendor", kycVendor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("FINAL-Request-1",""+kycDeviceName);
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, jsonRequest,
                response -> {
                    try {
                        Log.e("FINAL-Request-2",""+response);
                        if (response != null){
                            // Status "0" shows the message and closes the KYC dialog. Any other
                            // status shows the message and keeps the dialog open for another
                            // capture. In both cases the progress dialog is dismissed right after
                            // this if, so the Ok handler's dismiss repeats it.
                            if (response.optString("status").equals("0")){
                                AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
                                builder.setMessage(response.optString("message"));
                                builder.setCancelable(false);
                                builder.setPositiveButton("Ok", (di, i) -> {
                                });
                                builder.show();
                                dialogKyc.dismiss();
                            }else{
                                AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
                                builder.setMessage(response.optString("message"));
                                builder.setCancelable(false);
                                builder.setPositiveButton("Ok", (di, i) -> {
                                    pd.dismiss();
                                });
                                builder.show();
                            }
                        }pd.dismiss();
                    } catch (Exception e) {
                        pd.dismiss();
                    }
                },
                error -> {
                    // A network error only closes the progress dialog and leaves the KYC dialog
                    // open with no message.
                    pd.dismiss();
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                String auth = "Basic "
                        + Base64.encodeToString((developer_id + ":" + password).getBytes(),
                        Base64.NO_WRAP);
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", auth);
                return headers;
            }
        };
        req.setRetryPolicy(new DefaultRetryPolicy(
                8000000,
                0,
                2.0f));
        MySingleton.getInstance(getLifecycleActivity()).addToRequestQueue(req);
    }

    /**
     * Binds the widgets, makes this fragment the click listener of the four action views, and then
     * fills the device spinner and applies colours. setColor depends on captureFinger and submit
     * being bound first.
     */
    private void initView() {
        mobileNumberCount = (TextView) view.findViewById(R.id.txt_mobile_count);
        adharNumberCount = (TextView) view.findViewById(R.id.txt_adhar_count);
        term_condition_agent = view.findViewById(R.id.term_condition_agent);
        term_condition_customer = view.findViewById(R.id.term_condition_customer);
        captureFinger = view.findViewById(R.id.capture_finger_txt);
        deviceInfo = view.findViewById(R.id.txt_device_info);
        submit = view.findViewById(R.id.submit);
        adhaarNo = view.findViewById(R.id.edittextAdharNo);
        mobileNo = view.findViewById(R.id.edittextMobileNo);
        bankNameSpinner = view.findViewById(R.id.bank_name_spinner);
        biometricDeviceSpinner = view.findViewById(R.id.biometric_spinner_device);
        checkBoxAgent = view.findViewById(R.id.check_agent);
        checkBoxCustomer = view.findViewById(R.id.check_customer);
        imgQrScan = view.findViewById(R.id.imgQrScan);

        submit.setOnClickListener(this);
        captureFinger.setOnClickListener(this);
        term_condition_agent.setOnClickListener(this);
        term_condition_customer.setOnClickListener(this);
        setDeviceListAdaptor();
        setColor();
    }

    /**
     * Entries come from string resources. validateData and fingerResonse compare the spinner's
     * text with these same resources, so adding a device means adding a resource here and a branch
     * there.
     */
    private void setDeviceListAdaptor() {

        // A new list object replaces the field. kycDialogView builds a separate list for its own
        // spinner.
        deviceList = new ArrayList<>();
        deviceList.add(getLifecycleActivity().getString(R.string.choose_biometric_device));
        deviceList.add(getLifecycleActivity().getString(R.string.morpho_device));
        deviceList.add(getLifecycleActivity().getString(R.string.mantra_device));
        deviceList.add(getLifecycleActivity().getString(R.string.startek_device));
        deviceList.add(getLifecycleActivity().getString(R.string.evolute_device));
        deviceList.add(getLifecycleActivity().getString(R.string.precision_pb510));

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(
                getLifecycleActivity(), android.R.layout.simple_spinner_item, deviceList);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        biometricDeviceSpinner.setAdapter(spinnerArrayAdapter);
        spinnerArrayAdapter.notifyDataSetChanged();
        // Starts on the placeholder, which validateData rejects.
        biometricDeviceSpinner.setSelection(0, false);
    }

    /**
     * Copies the names in list order, so spinner position i matches bankDataList index i, even
     * though the selection listener matches by name rather than by position.
     */
    private void setBankListAdaptor() {
        ArrayList<String> bankNames = new ArrayList<>();
        for (int i = 0; i < bankDataList.size(); i++) {
            bankNames.add(bankDataList.get(i).getBankName());
        }
        ArrayAdapter<String> spinnerArrayAdapter = new SpinnerAdapter(
                getLifecycleActivity(), android.R.layout.simple_spinner_item, bankNames);

        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bankNameSpinner.setAdapter(spinnerArrayAdapter);
        spinnerArrayAdapter.notifyDataSetChanged();
    }

    /**
     * Routes by view id. Clicks from any other view do nothing.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.submit) {
            submitData();

        } else if (i == R.id.capture_finger_txt) {
            captureFingerData();

        } else if (i == R.id.term_condition_agent) {
            showTermAndConditionDialog("agent");

        } else if (i == R.id.term_condition_customer) {
            showTermAndConditionDialog("customer");
        }
    }

    /**
     * Runs each time the fragment's visibility to the user changes. When the fragment becomes
     * visible while resumed, the bank list is fetched again and the form is cleared unless a
     * capture is held. The size check sees the list from before this fetch, because setBankSpinner
     * replaces it only when its response arrives.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            setBankSpinner();
            if(bankDataList != null && bankDataList.size() >0 && !isCaptured) {
                resetData();
            }
        }

        // getView is null before onCreateView, so a visibility change that comes earlier leaves
        // isViewShown false.
        if (getView() != null && isVisibleToUser) {
            isViewShown = true;
            Log.e("OnCreatedView","Balance Enquiry");

        }else {
            isViewShown = false;
            Log.e("OnCreatedView","False Balance Enquiry");
        }
    }

    /**
     * Clears the inputs and the held PID, hides the result text and submit, shows the capture
     * button, unticks both consents and returns both spinners to their placeholders.
     */
    private void resetData() {
        adhaarNo.setText("");
        pidData = "";
        deviceInfo.setVisibility(View.GONE);
        submit.setVisibility(View.GONE);
        captureFinger.setVisibility(View.VISIBLE);
        checkBoxCustomer.setChecked(false);
        checkBoxAgent.setChecked(false);
        // "0" is the IIN given to the placeholder entry, so this matches
        // bankNameSpinner.setSelection(0).
        BankIIN = "0";
        bankNameSpinner.setSelection(0);
        biometricDeviceSpinner.setSelection(0);

        mobileNo.setText("");
        // new Handler() binds to the calling thread's looper, here the main thread. The focus
        // request runs 100 ms later, after the text and visibility changes above have been
        // handled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mobileNo.requestFocus();
            }
        }, 100);
    }

    /**
     * Returns the message of the first failing rule, or "success". On success it also disables the
     * inputs, so any caller that goes on must re-enable them later. The cancelled-capture branch,
     * the failure dialogs and a device reselection do this. Rules in order: mobile, bank, Aadhaar
     * present, Aadhaar format, Aadhaar length, agent consent, customer consent, device.
     */
    private String validateData() {
        if (!Validator.mobileValidate(mobileNo.getText().toString())) {
            return "Invalid Mobile No.";

        } else if ((bankNameSpinner.getSelectedItem() == null) || bankNameSpinner.getSelectedItem().toString().equalsIgnoreCase(getLifecycleActivity().getString(R.string.select_bank_name))) {
            // A null selection covers an empty adapter. The placeholder is recognised only if the
            // select_bank_name resource matches its "Select Bank Name" text, ignoring case.
            return "Please select bank name.";

        } else if (adhaarNo.getText().toString().length() == 0) {
            return "Please Enter Aadhar No.";

        } else if (!Validator.aadhaarValidate(adhaarNo.getText().toString())) {
            return "Invalid Account No.";

        } else if (adhaarNo.getText().toString().length() < 12) {
            // Reached when the value passes Validator.aadhaarValidate but has fewer than 12
            // characters. For example, an 11-digit value that the validator accepts still stops
            // here.
            return "Invalid Account No.";

        } else if (!checkBoxAgent.isChecked()) {
            return "Please check agent consent clause.";

        } else if (!checkBoxCustomer.isChecked()) {
            return "Please customer agent consent clause.";

        } else if ((biometricDeviceSpinner.getSelectedItem() == null) || biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getLifecycleActivity().getString(R.string.choose_biometric_device))) {
            return "Please select any biometric device.";

        } else {
            // The inputs are locked as a side effect of passing validation.
            disableAllInputs();
            return "success";
        }
    }

    /**
     * Checks in order: connectivity, GPS enabled (otherwise the settings prompt), coordinates
     * above zero, and then the form. balanceEnquiry runs only when all of them pass. A fresh
     * GetLocation is created on each click.
     */
    private void submitData() {
        getLocation = new GetLocation(getLifecycleActivity());
        if (!networkCheck.isInternetAvailable()) {
            Toast.makeText(getLifecycleActivity(), "Please check, Network is not available", Toast.LENGTH_SHORT).show();

        } else if (!getLocation.isGPSEnabled) {
            getLocation.showSettingsAlert();

        } else if (getLocation.getLatitude() <= 0.0 || getLocation.getLongitude() <= 0.0) {
            // A latitude or longitude at or below 0.0 stops the submission here with a
            // weak-network message.
            Toast.makeText(getLifecycleActivity(), "Please check Network, Internet seems to be weak! ", Toast.LENGTH_SHORT).show();

        } else {
            // validateData runs a second time to build the toast text, and nothing changes between
            // the two calls, so the message is the same. The failure path re-enables the inputs.
            if (!validateData().equalsIgnoreCase("success")) {
                Toast.makeText(getLifecycleActivity(), validateData(), Toast.LENGTH_SHORT).show();
                enableAllInouts();

            } else {
                balanceEnquiry();
            }
        }
    }

    /**
     * Validates before launching the capture app, so the inputs stay locked while the capture
     * runs. On failure, validateData returns before locking anything, so nothing needs to be
     * re-enabled.
     */
    private void captureFingerData() {
        if (!validateData().equalsIgnoreCase("success")) {
            Toast.makeText(getLifecycleActivity(), validateData(), Toast.LENGTH_SHORT).show();

        } else {
            fingerResonse();
        }
    }

    /**
     * Takes a package name, not a URI. getPackageInfo throws NameNotFoundException for a package
     * that is not installed, and that maps to false.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getLifecycleActivity().getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * The type "customer" or "agent" picks the heading and the message. Any other value keeps the
     * layout's default text. The Ok listener is empty, because AlertDialog dismisses itself on a
     * button click, while the close icon dismisses it explicitly.
     */
    private void showTermAndConditionDialog(String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        View view = getLayoutInflater().inflate(R.layout.clause_layout, null);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();

        TextView heading = view.findViewById(R.id.heading);
        TextView message = view.findViewById(R.id.message);
        ImageView close = view.findViewById(R.id.close);
        View viewDialog = view.findViewById(R.id.view_dialog);
        heading.setTextColor(getResources().getColor(Utils.ACCENT_COLOR));
        viewDialog.setBackgroundColor(getResources().getColor(Utils.PRIMARY_COLOR));
        // The agent message is formatted with bankVendorType, so an empty vendor type gives a
        // message with an empty slot.
        if (type.equalsIgnoreCase("customer")) {
            heading.setText(getLifecycleActivity().getString(R.string.customer_clause));
            message.setText(getLifecycleActivity().getString(R.string.customer_clause_message));
        } else if (type.equalsIgnoreCase("agent")) {
            heading.setText(getLifecycleActivity().getString(R.string.agent_clause));
            message.setText(getLifecycleActivity().getString(R.string.agent_clause_message_yes, bankVendorType));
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
     * GETs the bank list for bankVendorType. On success it stores dynamicUrl, builds the main-flow
     * option strings from the server's pidoption, and rebuilds bankDataList with the placeholder
     * first. On error it hands the error to parseVolleyError, which finishes the host activity,
     * and still installs a list holding only the placeholder.
     */
    private void setBankSpinner() {
        String URL = "https://aeps-api.example:8443/CMS/customer/v1/banklist";
        URL += "?bankVendorType=" + bankVendorType;
        // Both callbacks below call Utils.hideProgressDialog first, so the dialog closes on every
        // outcome.
        Utils.showProgressDialog(getLifecycleActivity(), "Please wait..", false);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Utils.hideProgressDialog();
                        if (response != null) {
                            bankDataList = new ArrayList<>();
                            try {
                                Gson gson = new Gson();
                                DataResponse dataResponse = gson.fromJson(response, DataResponse.class);
                                // Stored for balanceEnquiry, where it becomes the path suffix of
                                // the Retrofit base URL.
                                dynamicUrl = dataResponse.getUrl();
                                evolute = "<PidOptions ver =\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"2\" iCount=\"1\" iType=\"0\" pCount=\"1\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/> <Demo></Demo> <CustOpts> <Param name=\"Param1\" value=\"\"/>  </CustOpts></PidOptions>";
                                // Each main-flow string takes its format attribute from
                                // dataResponse.getPidoption(). pidprecision uses a timeout of
                                // 20000, and the others use 10000.
                                pidMorpho = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"\" pCount=\"0\" pType=\"\" format=\"" + dataResponse.getPidoption() + "\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\"  posh=\"UNKNOWN\" env=\"P\"/></PidOptions>";
                                pidMantra = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + dataResponse.getPidoption() + "\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
                                pidStartek = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + dataResponse.getPidoption() + "\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\"  /><Demo></Demo> <CustOpts><Param name=\"Param1\" value=\"\" /></CustOpts> </PidOptions>";
                                pidprecision = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + dataResponse.getPidoption() + "\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
                                bankDataList = new ArrayList<>();
                                // Must match the select_bank_name resource, ignoring case, for
                                // validateData to reject it.
                                BankData bankData0 = new BankData();
                                bankData0.setBankIIN("0");
                                bankData0.setBankName("Select Bank Name");
                                bankDataList.add(bankData0);
                                // optString gives an empty IIN for a missing bankIIN. A missing
                                // bankName makes getString throw, which ends the loop and skips
                                // the adapter update, while bankDataList keeps the entries added
                                // so far.
                                JSONArray jsonArray = new JSONArray(dataResponse.getBankList());
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    BankData bankData = new BankData();

                                    bankData.setBankIIN(jsonObject.optString("bankIIN"));
                                    bankData.setBankName(jsonObject.getString("bankName"));
                                    bankDataList.add(bankData);
                                }

                                // The placeholder makes the size at least 1, so the adapter is set
                                // whenever the loop finishes.
                                if (bankDataList.size() > 0) {
                                    setBankListAdaptor();
                                }
                            } catch (JSONException | RuntimeException e) {
                                // The RuntimeException catch also covers Gson parse errors and a
                                // null dataResponse, which Gson returns for an empty body.
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Utils.hideProgressDialog();
                        // This finishes the host activity, but the lines below still run and
                        // replace the spinner's list with the placeholder alone.
                        parseVolleyError(error);
                        bankDataList = new ArrayList<>();
                        BankData bankData0 = new BankData();
                        bankData0.setBankIIN("0");
                        bankData0.setBankName("Select Bank Name");
                        bankDataList.add(bankData0);

                        if (bankDataList.size() > 0) {
                            setBankListAdaptor();
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Unlike the POSTs, this request also sends agent_id as a header, next to the
                // Basic credential.
                Map<String, String> headers = new HashMap<>();
                String auth = "Basic "
                        + Base64.encodeToString((developer_id + ":" + password).getBytes(),
                        Base64.NO_WRAP);
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", auth);
                headers.put("agent_id", agentId);
                return headers;
            }
        };
        // Same policy as the POSTs: about 2.2 hours per attempt and no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(8000000, 0, 2.0f));
        MySingleton.getInstance(getLifecycleActivity()).addToRequestQueue(stringRequest);
    }

    /**
     * Handles three request codes: 100 for main-flow captures, 7 for KYC captures, and
     * ScanRequestCode for the QR scan. They are separate if blocks rather than an else chain, but
     * the codes differ, so only one block acts on any result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String decodedString;
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the PID XML is converted with org.json's XML class and read at PidData,
        // then Resp. An errCode of "0" counts as success.
        if (resultCode == Activity.RESULT_OK && requestCode == startekRequestCode) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // Kept even if the capture reports an error. resetData is what clears it.
                pidData = extras.getString("PID_DATA");
                try {
                    JSONObject jsonObject = XML.toJSONObject(pidData);
                    jsonObject = jsonObject.getJSONObject("PidData");
                    jsonObject = jsonObject.getJSONObject("Resp");
                    deviceInfo.setVisibility(View.VISIBLE);
                    // Success shows the green status, swaps the capture button for submit, records
                    // the device and sets isCaptured. The dialog's Ok also locks the device
                    // spinner, so the captured device cannot change before submit.
                    if (jsonObject.getString("errCode").equals("0")) {
                        decodedString = getLifecycleActivity().getString(R.string.capturing_successful);
                        deviceInfo.setText(decodedString);
                        deviceInfo.setTextColor(getResources().getColor(R.color.libcolorGreen));
                        submit.setVisibility(View.VISIBLE);
                        captureFinger.setVisibility(View.GONE);
                        submit.requestFocus();
                        device = biometricDeviceSpinner.getSelectedItem().toString();
                        isCaptured = true;
                        new AlertDialog.Builder(getLifecycleActivity()).setMessage(getLifecycleActivity().getString(R.string.capturing_successful)).
                                setCancelable(false).
                                setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        biometricDeviceSpinner.setEnabled(false);
                                    }
                                }).show();
                    } else {
                        // Failure shows "Device not ready." in a dialog whose Ok re-enables the
                        // inputs. errInfo is shown in red, with one known SafetyNet message
                        // replaced by the same short text.
                        String errorText = jsonObject.getString("errInfo");
                        new AlertDialog.Builder(getLifecycleActivity()).setMessage("Device not ready.").
                                setCancelable(false).
                                setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        enableAllInouts();
                                        dialog.dismiss();
                                    }
                                }).show();
                        if (errorText.equalsIgnoreCase("SafetyNet Integrity not passed so please refresh RD Service manually.")) {
                            errorText = "Device not ready.";
                        }
                        deviceInfo.setText(errorText);
                        deviceInfo.setTextColor(getResources().getColor(R.color.libcolorRed));
                    }
                } catch (JSONException e) {
                    // A reply without PidData, Resp or errCode is only logged. The inputs stay
                    // locked and the status line stays hidden.
                    Log.e("JSON exception", e.getMessage());
                    e.printStackTrace();
                }
            }
        } else if (requestCode == startekRequestCode) {
            // A non-OK result under code 100, such as the user backing out of the capture app,
            // unlocks the inputs that validateData locked.
            enableAllInouts();
        }

        //KYC FOR ALL
        if (resultCode == Activity.RESULT_OK && requestCode == 7) {
            // KYC captures are read the same way, with optJSONObject and optString in place of the
            // throwing getters.
            Bundle extras = data.getExtras();
            if (extras != null) {
                pidDataKyc = extras.getString("PID_DATA");
                try {
                    JSONObject jsonObject = XML.toJSONObject(pidDataKyc);
                    JSONObject jsonObject2 = jsonObject.optJSONObject("PidData");
                    JSONObject jsonObject3 = jsonObject2.optJSONObject("Resp");
                    // errCode "0" goes on to submit, but only with an active connection. Codes 700
                    // and 720 get their own resource messages, and any other code shows errInfo,
                    // with one known SafetyNet text replaced.
                    if (jsonObject3.optString("errCode").equals("0")){
                        ConnectivityManager connectivityManager = (ConnectivityManager) getLifecycleActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                            checkStatusOfKYC_Submit();
                        } else {
                            // A duration of 0 is Snackbar.LENGTH_LONG. The submit view serves only
                            // as the anchor for finding a parent.
                            Snackbar.make(submit, "Please check internet connection", 0).setAction("Please check internet connection", null).show();
                        }
                    }else if (jsonObject3.optString("errCode").equals("700")) {
                        Toast.makeText(getLifecycleActivity(), R.string.biomeric_data, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject3.optString("errCode").equals("720")) {
                        Toast.makeText(getLifecycleActivity(), R.string.biometric_plugin, Toast.LENGTH_SHORT).show();
                    }else {
                        String errorText = jsonObject3.optString("errInfo");
                        if (errorText.equalsIgnoreCase("SafetyNet Integrity not passed so please refresh RD Servicelist manually.")) {
                            errorText = "Plugin Biometric Device And Retry.";
                        }
                        Toast.makeText(getLifecycleActivity(), errorText, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Log.e("JSON exception", e.getMessage());
                }
            }
        }

        // Needs non-null data. RESULT_OK copies the AdharNumber extra into the field, and any
        // other result shows the message extra as a toast.
        if(requestCode == ScanRequestCode && data != null) {
            Bundle extras = data.getExtras();
            if (resultCode == Activity.RESULT_OK) {
                adhaarNo.setText(extras.getString("AdharNumber"));
            } else {
                Toast.makeText(getLifecycleActivity().getApplicationContext(), extras.getString("message"), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Locks the mobile field, the Aadhaar field and both spinners, but leaves the consent boxes
     * and the submit button alone. enableAllInouts reverses this and also re-enables submit.
     */
    private void disableAllInputs() {
        mobileNo.setEnabled(false);
        adhaarNo.setEnabled(false);
        bankNameSpinner.setEnabled(false);
        biometricDeviceSpinner.setEnabled(false);
    }

    /**
     * Also restores the submit button's enabled and clickable state, which balanceEnquiry turns
     * off.
     */
    private void enableAllInouts() {
        submit.setEnabled(true);
        submit.setClickable(true);
        mobileNo.setEnabled(true);
        adhaarNo.setEnabled(true);
        bankNameSpinner.setEnabled(true);
        biometricDeviceSpinner.setEnabled(true);
    }

    /**
     * Disables submit to block repeat taps, builds a Retrofit client at the base URL plus
     * dynamicUrl, and posts the form map with the Basic credential and the agent id. Every outcome
     * ends in showSuccess or showAuthFailedError, both of which finish the host activity, except a
     * closeScreen reply, which shows a dialog so the user can capture again.
     */
    private void balanceEnquiry() {
        submit.setEnabled(false);
        Utils.showProgressDialog(getLifecycleActivity(), "Please wait..", false);
        // A new client is built on each call, so the dynamicUrl from the latest bank-list response
        // takes effect on the next submit.
        apiInterface = APIClient.getClient("https://aeps-api.example:8443/CMS/customer/" + dynamicUrl).create(RetrofitApiInterface.class);
        getLocation = new GetLocation(getLifecycleActivity());
        HashMap<String, String> map = new HashMap<>(0);
        String data = adhaarNo.getText().toString();
        try {
            map.put("pidData", pidData);
            // Encoded with DEFAULT flags, as in the KYC submit, so the value ends in a newline.
            map.put("uidNumber", Base64.encodeToString(data.getBytes(), Base64.DEFAULT));
            map.put("bankIIN", BankIIN);
            map.put("modality", "bio");
            map.put("isIris", "2");
            map.put("consent", "Y");
            map.put("customerconsent", "Y");
            map.put("txnAmount", "0");
            map.put("deviceId", "NA");
            map.put("agent_id", agentId);
            map.put("device", device);
            map.put("mobile", mobileNo.getText().toString());
            // The 9-character "Address :" prefix counts toward the 40-character cap, so at most 31
            // characters of the address are kept.
            String tranLocName = "Address :" + getLocation.getAddress(getLocation.getLatitude(), getLocation.getLongitude());
            if (tranLocName.length() != 0) {
                if (tranLocName.length() > 40) {
                    tranLocName = tranLocName.substring(0, 40);
                }
                map.put("transLocName", tranLocName);
            } else {
                showAuthFailedError("Unable To fetch Location");
                return;
            }
            map.put("lat", getLocation.getLatitude() + "");
            map.put("lng", getLocation.getLongitude() + "");
            map.put("clientTransactionId", clientTransactionId);
            map.put("bankVendorType", bankVendorType);
            map.put("channel", "SDK");

        } catch (Exception e) {
            // An exception while filling the map is only logged, and the request is still sent
            // with the entries added before it.
            e.printStackTrace();
        }
        String auth = "Basic "
                + Base64.encodeToString((developer_id + ":" + password).getBytes(),
                Base64.NO_WRAP);
        apiInterface.balanceenquiry(map, auth, agentId).enqueue(new Callback<BalanceEnquiryModel>() {
            @Override
            public void onResponse(Call<BalanceEnquiryModel> call, retrofit2.Response<BalanceEnquiryModel> response) {
                Utils.hideProgressDialog();
                // isSuccessful covers HTTP 2xx. Other codes go to the error-body branch below.
                if (response.isSuccessful()) {
                    try {
                        // Status "0" with data reports success to the caller, and status "0"
                        // without data reports the message as a failure. Any other status is
                        // handled by the closeScreen check.
                        if (response.body().getStatus().equalsIgnoreCase("0")) {
                            if (response.body().getData() == null) {
                                showAuthFailedError(response.body().getMessage());

                            } else {
                                showSuccess(response.body().getStatus(), response.body().getMessage(), response.body().getData());
                            }
                        } else {
                            if (response.body().getCloseScreen()) {
                                // A fresh transaction id is made before the dialog, so the retry
                                // that follows does not reuse the previous one.
                                clientTransactionId = Utils.createMultipleTransactionID();
                                showAlertDialog(response.body().getMessage());

                            } else {
                                showAuthFailedError(response.body().getMessage());
                            }
                        }
                    } catch (Throwable t) {
                        showAuthFailedError(response.body().getMessage());
                    }

                } else {
                    Gson gson = new GsonBuilder().create();
                    BalanceEnquiryModel error = new BalanceEnquiryModel();
                    try {
                        // 404 gets a fixed message. Other error codes show the message parsed from
                        // the error body. If parsing fails, a generic message is shown
                        // instead.
                        if (response.code() == 404) {
                            showAuthFailedError("Server is currently not available,Please try later!");
                        } else {
                            error = gson.fromJson(response.errorBody().string(), BalanceEnquiryModel.class);
                            showAuthFailedError(error.getMessage());
                        }
                    } catch (Exception e) {
                        showAuthFailedError("Something went wrong!");
                    }
                }
            }

            @Override
            public void onFailure(Call<BalanceEnquiryModel> call, Throwable t) {
                Utils.hideProgressDialog();
                // Compares the whole failure message, ignoring case, with the two timeout texts
                // and swaps in a check-history message. Any other failure passes its own message
                // through.
                if ("timeout".equalsIgnoreCase(t.getMessage()) || "SSL handshake timed out".equalsIgnoreCase(t.getMessage())) {
                    String error = "Transaction is timeout, Please check your transaction history!";
                    showAuthFailedError(error);

                } else {
                    showAuthFailedError(t.getMessage());
                }
            }
        });
    }

    /**
     * Turns a Volley error into a message and ends the host activity through showAuthFailedError.
     * No response means a timeout message, and 404 a fixed message. Otherwise the body's "message"
     * field is used. A parse failure shows a generic message.
     */
    public void parseVolleyError(VolleyError error) {
        try {
            if (error.networkResponse == null) {
                String message = "Timeout recieved , Please check your transaction history!";
                showAuthFailedError(message);
                return;
            } else if (error.networkResponse.statusCode == 404) {
                String message = "Server is currently not available,Please try later!";
                showAuthFailedError(message);
                return;
            }
            if (error.networkResponse.data != null) {
                // The body is decoded as UTF-8 and parsed as JSON. A body that is not JSON throws
                // a JSONException, which the catch below turns into a generic message.
                String responseBody = new String(error.networkResponse.data, "utf-8");
                JSONObject data = new JSONObject(responseBody);
                String message = data.optString("message");
                String status = data.optString("status");
                showAuthFailedError(message);


            } else {
                String message = "Something went wrong!";
                showAuthFailedError(message);
            }
        } catch (JSONException | UnsupportedEncodingException errorr) {
            showAuthFailedError("Something went wrong!");
        }
    }

    /**
     * OK runs okListener. Cancel has no listener, so it only dismisses the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getLifecycleActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Paints the bank spinner's underline and gives the capture and submit buttons the primary
     * colour, both for the stroke and the text.
     */
    private void setColor() {
        view.findViewById(R.id.bank_spinner_bottom_view).setBackgroundColor(getLifecycleActivity().getResources().getColor(R.color.libcolorBlack));
        captureFinger.setTextColor(getLifecycleActivity().getResources().getColor(Utils.PRIMARY_COLOR));
        setStrokeColor(captureFinger);
        setStrokeColor(submit);
    }

    /**
     * Requires the view's background to be a GradientDrawable, such as a shape drawable, or the
     * cast throws ClassCastException. The stroke width of 2 is in pixels.
     */
    private void setStrokeColor(TextView textView) {
        GradientDrawable gradientDrawable = (GradientDrawable) textView.getBackground();
        gradientDrawable.setStroke(2, getResources().getColor(Utils.PRIMARY_COLOR));
        textView.setTextColor(getResources().getColor(Utils.PRIMARY_COLOR));
    }

    /**
     * Ends the host activity with RESULT_OK and the extras statusCode, message and data, with data
     * serialised to JSON text by Gson.
     */
    private void showSuccess(String status, String message, Data data) {
        Intent intent = new Intent();
        intent.putExtra("statusCode", status);
        intent.putExtra("message", message);
        intent.putExtra("data", new Gson().toJson(data));
        getLifecycleActivity().setResult(Activity.RESULT_OK, intent);
        getLifecycleActivity().finish();
    }

    /**
     * Every failure path reports through here: RESULT_CANCELED with a message extra, then finish.
     * Code that runs after this call in the same callback still runs while the activity is
     * finishing.
     */
    private void showAuthFailedError(String message) {
        Intent intent = new Intent();
        intent.putExtra("message", message);
        getLifecycleActivity().setResult(Activity.RESULT_CANCELED, intent);
        getLifecycleActivity().finish();
    }

    /**
     * The Ok button returns the screen to its pre-capture state and unlocks the inputs. pidData is
     * left as it is, and because submit is hidden, a new capture is needed before the next submit.
     */
    private void showAlertDialog(String message) {
        new AlertDialog.Builder(getLifecycleActivity())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submit.setVisibility(View.GONE);
                        deviceInfo.setVisibility(View.GONE);
                        captureFinger.setVisibility(View.VISIBLE);
                        enableAllInouts();
                    }
                })
                .create()
                .show();
    }

    /**
     * Shows the e-KYC message. OK opens the e-KYC activity with the same five values this fragment
     * got from its arguments.
     */
    private void showAlertDialogKyc() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        builder.setMessage(getString(R.string.ekyc_msg));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                Intent intent = new Intent(getLifecycleActivity(), com.pelbevik.aepslib.ICICIEKYCActivity.class);
                intent.putExtra("agent_id", agentId);
                intent.putExtra("password", password);
                intent.putExtra("developer_id", developer_id);
                intent.putExtra("clientTransactionId", clientTransactionId);
                intent.putExtra("bankVendorType",bankVendorType);
                startActivity(intent);
            }
        });
        AlertDialog alert = builder.create();
        if (alert.isShowing())
            alert.dismiss();
        alert.show();
    }

    /**
     * Chooses the capture app by comparing the spinner text with the same string resources used in
     * setDeviceListAdaptor. If the app is installed, it launches a capture intent with that
     * device's main-flow option string, and the result returns under code 100. If not, it unlocks
     * the inputs that validateData locked and offers the store page, where Cancel does nothing
     * more.
     */
    private void fingerResonse() {
        // A selection matching none of the four branches launches nothing and leaves the inputs
        // locked, until a new device selection unlocks them.
        if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.precision_pb510))) {
            if (appInstalledOrNot("com.precision.pb510.rdservice")) {
                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");

                String PID_OPTIONS = pidprecision;
                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage("com.precision.pb510.rdservice");
                intent.putExtra("PID_OPTIONS", PID_OPTIONS);
                // devicekRequestCode and startekRequestCode are both 100, so this result is
                // handled in the first branch of onActivityResult.
                startActivityForResult(intent, devicekRequestCode);

            } else {
                // Unlocks the inputs before the install prompt, since no capture result will come
                // back to do it.
                enableAllInouts();
                new AlertDialog.Builder(getLifecycleActivity()).setMessage(getString(R.string.install_app_precision)).
                        setCancelable(false).
                        setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse("market://details?id=com.precision.pb510.rdservice"));
                                    startActivity(i);
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.precision.pb510.rdservice")));
                                }
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }

        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.morpho_device))) {
            if (appInstalledOrNot("com.scl.rdservice")) {

                //Calling Morpho App
                Intent i = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                String PID_OPTIONS = pidMorpho;
                i.setPackage("com.scl.rdservice");
                i.putExtra("PID_OPTIONS", PID_OPTIONS);
                startActivityForResult(i, devicekRequestCode);

            } else {
                enableAllInouts();
                new AlertDialog.Builder(getLifecycleActivity()).setMessage(getString(R.string.install_app_morpho)).
                        setCancelable(false).
                        setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    fileName = "Morpho";
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.scl.rdservice&hl=en_IN"));
                                    startActivity(intent);
                                } catch (android.content.ActivityNotFoundException anfe) {
                                }
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();

            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.mantra_device))) {
            if (appInstalledOrNot("com.mantra.rdservice")) {
                Intent intent = new Intent();
                String PID_OPTIONS = pidMantra;
                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage("com.mantra.rdservice");
                intent.putExtra("PID_OPTIONS", PID_OPTIONS);
                startActivityForResult(intent, devicekRequestCode);

            } else {
                enableAllInouts();
                new AlertDialog.Builder(getLifecycleActivity()).setMessage(getString(R.string.install_app_mantra)).
                        setCancelable(false).
                        setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    fileName = "Mantra";
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.rdservice&hl=en_IN"));
                                    startActivity(intent);
                                } catch (android.content.ActivityNotFoundException anfe) {
                                }
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }

        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.startek_device))) {
            if (appInstalledOrNot("com.acpl.registersdk")) {
                Intent intent = new Intent();
                String PID_OPTIONS = pidStartek;
                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage("com.acpl.registersdk");
                intent.putExtra("PID_OPTIONS", PID_OPTIONS);
                startActivityForResult(intent, devicekRequestCode);

            } else {
                enableAllInouts();
                new AlertDialog.Builder(getLifecycleActivity()).setMessage(getString(R.string.install_app_startek)).
                        setCancelable(false).
                        setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk&hl=en_IN"));
                                    startActivity(intent);
                                } catch (android.content.ActivityNotFoundException anfe) {
                                }

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.evolute_device))) {
            if (appInstalledOrNot("com.evolute.rdservice")) {
                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                String PID_OPTIONS = evolute;
                intent.setPackage("com.evolute.rdservice");
                intent.putExtra("PID_OPTIONS", PID_OPTIONS);
                // Uses startekRequestCode instead of devicekRequestCode, but the values are equal,
                // so the result takes the same path.
                startActivityForResult(intent, startekRequestCode);

            } else {
                enableAllInouts();
                new AlertDialog.Builder(getLifecycleActivity()).setMessage(getString(R.string.install_app_evolute)).
                        setCancelable(false).
                        setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    fileName = "Morpho";
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.evolute.rdservice&hl=en_IN"));
                                    startActivity(intent);
                                } catch (android.content.ActivityNotFoundException anfe) {
                                }
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }

        }
    }

    /** The activity holding this fragment. */
    private androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        // getActivity returns null while the fragment is not attached, and every context lookup in
        // this class goes through this method.
        return getActivity();
    }
}
