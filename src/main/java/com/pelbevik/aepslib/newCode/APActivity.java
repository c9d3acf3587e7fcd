/*
 * Runs the Aadhaar Pay screen. It reads agent credentials from the launching intent, loads the
 * bank list and PID capture options from the server, and asks whether the agent must first pass a
 * biometric 2FA or registration. When that check returns status "0", a non-cancelable dialog
 * captures the agent's biometrics through an RD service app with request code 7 and posts them for
 * two-factor authentication. The customer form is validated, and a capture with request code 100
 * reveals submit, which sends the payment through a Retrofit client whose path comes from the
 * bank-list response. The outcome returns to the caller as RESULT_OK with JSON data or
 * RESULT_CANCELED with a message, and the activity finishes.
 */
package com.pelbevik.aepslib.newCode;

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
import com.google.android.material.textfield.TextInputEditText;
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
 * Implements View.OnClickListener so the submit, capture and two consent-clause views share one
 * onClick dispatcher, wired in initView(); every other listener is a lambda or anonymous class set
 * up in onCreate() or in the dialog builders.
 */
public class APActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for the QR scan screen; its result fills the Aadhaar field in
     * onActivityResult(), but only when the returned Intent is non-null.
     */
    private final int ScanRequestCode = 1098;
    private static final int PERMISSION_REQUEST_CODE = 200;
    private Spinner bankNameSpinner;
    private MaterialSpinner biometricDeviceSpinner;
    /**
     * Bank entries in spinner order. Once a bank-list response or error has been handled, index 0
     * is the "Select Bank Name" placeholder with IIN "0", so spinner position i and list entry i
     * describe the same bank.
     */
    private List<BankData> bankDataList = new ArrayList<>(0);
    /**
     * IIN of the bank picked in the spinner, sent as bankIIN in the payment; it stays "" until a
     * selection event and becomes "0" when the placeholder is selected.
     */
    private String BankIIN = "";
    private TextView termConditionAgent, termConditionCustomer, captureFinger, deviceInfo, submit, mobileNumberCount, adharNumberCount;
    private ImageView imgQrScan;
    private String deviceName = "";
    /**
     * Device label sent as "device" in the payment. It is set only when a main capture succeeds,
     * so it names the device that produced pidData rather than whatever the spinner shows later.
     */
    private String device = "";
    /**
     * PID option XML strings handed to RD service apps as PID_OPTIONS. The pid-prefixed ones feed
     * the main capture and take their format attribute from the bank-list response; the plain ones
     * feed the KYC capture and are rebuilt with format "0" whenever the KYC dialog opens. evolute,
     * tatvik and secugen are written by both paths, so whichever of the two async responses
     * arrives later decides what the main capture sends. pidData holds the raw PID XML of the last
     * successful main capture.
     */
    private String pidData = "", pidMorpho = "", pidMantra = "", pidStartek = "", evolute = "", pidprecision = "", morpho = "", mantra = "", mantraIris = "", startek = "", tatvik = "", precision = "";
    private RetrofitApiInterface apiInterface;
    /**
     * Values read from the launching intent. They are forwarded unchanged to sibling screens and
     * joined into every Basic Authorization header; clientTransactionId is replaced by a new id
     * when the server asks to close the screen.
     */
    private String agentId = "", password = "", developer_id = "", clientTransactionId = "", bankVendorType = "";
    private boolean status = false;
    /**
     * Path segment from the bank-list response, appended to the fixed gateway path when
     * balanceEnquiry() builds its Retrofit client; it stays "" until that response has been
     * parsed.
     */
    private String dynamicUrl = "";
    private TextInputEditText adhaarNo, editAmount, mobileNo;
    private ConnectivityCheckUtility networkCheck;
    private AppCompatCheckBox checkBoxAgent, checkBoxCustomer;
    /**
     * Set to true when a main capture succeeds.
     */
    private Boolean isCaptured = false;
    /**
     * Both capture request codes equal 100, so a main capture started with either one is handled
     * by the same PID branch of onActivityResult().
     */
    private int startekRequestCode = 100;
    private BroadcastReceiver onComplete;
    private GetLocation getLocation = null;
    private String location = "";
    /**
     * Request code used by most branches of fingerResonse().
     */
    private int devicekRequestCode = 100;
    /**
     * Kept as a field so checkStatusOfKYC_Submit() can dismiss the KYC dialog once the server has
     * answered.
     */
    Dialog dialogKyc;
    private List<String> deviceList;
    /**
     * Mobile and Aadhaar numbers typed in the KYC dialog, plus the vendor and service type from
     * the 2FA check; all four are sent by checkStatusOfKYC_Submit().
     */
    String kyc_AadhaarNo_Str, kyc_MobileNo_Str, kycVendor = "", serviceType = "";
    LinearLayout llProgress;
    Button cashWithdrawBtn, balanceEnquiryBtn, miniStatementBtn, aadhaarPayBtn, cashDepositBtn;
    TextView nameShowTT;
    private String nextBiometric = "";
    private String secugen = "";
    private String aratek = "";
    String kycDeviceName = "";
    /**
     * Raw PID XML from the KYC capture, held apart from pidData so the agent's 2FA capture does
     * not overwrite the customer's capture.
     */
    private String pidDataKyc = "";
    private boolean isViewShown = false;
    /**
     * Fixed coordinates sent as lat and lng by the KYC submit; the payment request uses
     * GetLocation readings instead.
     */
    Double latitude = 28.589697;
    Double longitude = 77.232555;

    /**
     * Order matters here: the layout must be set before initView() looks up views, and the intent
     * extras must be read before upperHandler(), setBankSpinner() and checkStatusOfKYC(), which
     * forward them or put them into request headers. The two network calls started here run
     * concurrently and neither waits for the other.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apactivity);
        initView();
        networkCheck = new ConnectivityCheckUtility(this);
        // Only creates a locator if none exists; submitData() and balanceEnquiry() replace it with
        // fresh instances before reading coordinates.
        if (getLocation == null) {
            getLocation = new GetLocation(this);
        }
        nameShowTT = (TextView) findViewById(R.id.nameShowTT);
        nameShowTT.setText("Aadhaar Pay");
        cashWithdrawBtn = findViewById(R.id.cashWithdrawBtn);
        balanceEnquiryBtn = findViewById(R.id.balanceEnquiryBtn);
        miniStatementBtn = findViewById(R.id.miniStatementBtn);
        aadhaarPayBtn = findViewById(R.id.aadhaarPayBtn);
        cashDepositBtn = findViewById(R.id.cashDepositBtn);
        llProgress = findViewById(R.id.llProgress);
        // getStringExtra returns null for an absent extra, and a null is then forwarded as is to
        // sibling screens and turned into the text "null" wherever it is concatenated into a
        // header or URL.
        Intent intent = getIntent();
        agentId = intent.getStringExtra("agent_id");
        developer_id = intent.getStringExtra("developer_id");
        password = intent.getStringExtra("password");
        clientTransactionId = intent.getStringExtra("clientTransactionId");
        bankVendorType = intent.getStringExtra("bankVendorType");
        // Wires the tab buttons, then paints this screen's tab as the selected one.
        upperHandler();
        setTabButtonSelected();
        // Starts the bank-list request; the selection listener attached next handles every later
        // pick, including the one made after the adapter is bound.
        setBankSpinner();
        bankNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Skips selection events that arrive before any bank list has been built.
                if (bankDataList.size() != 0) {
                    String selectedSimId = parent.getSelectedItem().toString();
                    // Linear search by name, ignoring case; the first match wins, so two banks
                    // with the same name both resolve to the first one's IIN, and picking the
                    // placeholder yields "0".
                    for (int i = 0; i < bankDataList.size(); i++) {
                        if (bankDataList.get(i).getBankName().equalsIgnoreCase(selectedSimId)) {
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
        biometricDeviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                enableAllInouts();
                // Reads the label through the spinner's current position; deviceName is only
                // written here.
                int selectedpositon = biometricDeviceSpinner.getSelectedItemPosition();
                deviceName = biometricDeviceSpinner.getItemAtPosition(selectedpositon).toString();
                // Hides the soft keyboard so it does not cover the form after a device is chosen.
                Utils.hideKeyboard(APActivity.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Live digit counters: typing 98765 shows "Digit-5". They only report length and never
        // block or trim input.
        mobileNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
                // Rejects a lone zero: typing "0" into an empty field clears it at once, and
                // deleting "5" from "50" also clears the remaining "0". Longer text such as "05",
                // made by inserting a zero in front, is left alone.
                if (s.toString().length() == 1 && s.toString().startsWith("0")) {
                    s.clear();
                }
            }
        });

        // Opens the QR scanner with ScanRequestCode; onActivityResult() copies the returned
        // AdharNumber extra into the Aadhaar field.
        imgQrScan.setOnClickListener(v -> {
            startActivityForResult(new Intent(APActivity.this, ScanCodeActivity.class), ScanRequestCode);
        });

        // Runs last, so if the KYC dialog is needed it opens over a screen whose views and
        // listeners are already set up.
        checkStatusOfKYC();
    }

    /**
     * Shows a non-cancelable message with a single close button: msgShow true makes the button
     * finish the activity, false only dismisses the message. The custom dialog is built on the
     * application context; if building or showing it throws, the catch shows an AlertDialog on the
     * activity instead with the same text and the same finish-or-dismiss behaviour.
     */
    private void showingMessageDialog(boolean msgShow, String message) {
        try {
            Dialog dialog1 = new Dialog(getApplicationContext());
            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog1.setContentView(R.layout.showing_dialog_ok);
            TextView textMsgTT = (TextView) dialog1.findViewById(R.id.textMsgTT);
            TextView closeBtn = (TextView) dialog1.findViewById(R.id.closeBtn);
            textMsgTT.setText(message);
            closeBtn.setOnClickListener(view -> {
                try {
                    if (msgShow) {
                        finish();
                    } else {
                        dialog1.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // Copies the window's current attributes before overriding width and height, so only
            // the size changes: full width, height fitted to the content.
            WindowManager.LayoutParams layoutParams1 = new WindowManager.LayoutParams();
            layoutParams1.copyFrom(dialog1.getWindow().getAttributes());
            layoutParams1.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams1.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog1.getWindow().setAttributes(layoutParams1);
            // Non-cancelable, so back or an outside tap cannot skip the close button's
            // finish-or-dismiss choice.
            dialog1.setCancelable(false);
            dialog1.show();
        } catch (Exception e) {
            e.printStackTrace();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton("Ok", (dialog, which) -> {
                try {
                    if (msgShow) {
                        finish();
                    } else {
                        dialog.dismiss();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            });
            alertDialogBuilder.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Gives the Aadhaar Pay tab the selected background and the other four tabs the unselected
     * one; it only repaints and never switches screens.
     */
    private void setTabButtonSelected() {
        cashWithdrawBtn.setBackground(getDrawable(R.drawable.button_bg_add_money2));
        balanceEnquiryBtn.setBackground(getDrawable(R.drawable.button_bg_add_money2));
        miniStatementBtn.setBackground(getDrawable(R.drawable.button_bg_add_money2));
        aadhaarPayBtn.setBackground(getDrawable(R.drawable.button_bg_add_money));
        cashDepositBtn.setBackground(getDrawable(R.drawable.button_bg_add_money2));
    }

    /**
     * Four tabs replace this screen with a sibling activity through openActivity(); the Aadhaar
     * Pay tab keeps this screen and only repaints the tab strip.
     */
    private void upperHandler() {
        cashWithdrawBtn.setOnClickListener(view -> {
            openActivity(AepsActivity.class);
        });
        balanceEnquiryBtn.setOnClickListener(view -> {
            openActivity(BEActivity.class);
        });
        miniStatementBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(MSActivity.class);
            }
        });
        aadhaarPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTabButtonSelected();
            }
        });
        cashDepositBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(CDActivity.class);
            }
        });
    }

    /**
     * Starts a sibling transaction screen with the same five extras this activity received, then
     * finishes this one so only one transaction screen is on the stack.
     */
    private void openActivity(Class<? extends Activity> claz) {
        Intent intent2 = new Intent(APActivity.this, claz);
        intent2.putExtra("agent_id", agentId);
        intent2.putExtra("developer_id", developer_id);
        intent2.putExtra("password", password);
        intent2.putExtra("clientTransactionId", clientTransactionId);
        intent2.putExtra("bankVendorType", bankVendorType);
        // FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result duty to the new one, so
        // whatever the sibling screen sets as its result reaches the original caller after this
        // screen finishes.
        intent2.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent2);
        finish();
    }

    /**
     * Asks the server whether the agent must pass biometric 2FA or registration before using this
     * screen. The progress bar stays up until the response or error arrives. A status of "0"
     * inside the nested bioAuthData object opens the KYC dialog; any other status leaves the
     * screen usable, and a network error is only logged.
     */
    private void checkStatusOfKYC() { //2fa kyc
        llProgress.setVisibility(View.VISIBLE);
        JSONObject request = new JSONObject();
        try {
            request.put("agent_id", agentId);
            // operator "AP" tags both this check and the later KYC submit with this screen's
            // service.
            request.put("operator", "AP");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://services.aeps-gateway.example:8443/CMS/customer/apiCheck2FA", request,
                response -> {
                    try {
                        Log.e("FINAL-Response-AP", "" + response);
                        if (response != null) {
                            // The response nests JSON inside strings: "data" is a JSON string
                            // holding "bioAuthData", which is itself a JSON string. If either is
                            // absent, optString gives "" and new JSONObject("") throws, which the
                            // catch turns into just hiding the progress bar.
                            String data = response.optString("data");

                            JSONObject jsonObject = new JSONObject(data);
                            String bioAuthData = jsonObject.optString("bioAuthData");

                            JSONObject jsonObject1 = new JSONObject(bioAuthData);
                            if (jsonObject1.optString("status").equals("0")) {
                                // vendor and type are kept for the dialog and for the KYC submit;
                                // a vendor of "Insufficient Balance" makes kycDialogView() show
                                // its error panel instead of the form.
                                kycVendor = jsonObject1.optString("vendor");
                                serviceType = jsonObject1.optString("type");
                                Log.e("TT", "" + kycVendor);
                                kycDialogView();
                            }
                            llProgress.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        llProgress.setVisibility(View.GONE);
                    }
                }, error -> {
            Log.e("FINAL-ResponseF-1", "" + error);
            llProgress.setVisibility(View.GONE);
        }) {
            // Basic auth from developer_id and password joined by a colon; for example "a:b"
            // encodes to "YTpi". NO_WRAP keeps the encoded value on one line with no trailing
            // break, which a header value needs.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                String auth = "Basic " + Base64.encodeToString((developer_id + ":" + password).getBytes(), Base64.NO_WRAP);
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Authorization", auth);
                return params;
            }
        };
        // 8,000,000 ms is about 133 minutes per attempt; with 0 retries the 2.0 backoff multiplier
        // never comes into play.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(8000000, 0, 2.0F));
        // Queued on the shared Volley queue from MySingleton; Volley delivers the callbacks on the
        // main thread, so they can touch views directly.
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Builds the agent 2FA dialog with mobile and Aadhaar fields, its own device spinner and a
     * capture button. Capture validates the fields, then launches the chosen device's RD service
     * app with request code 7, or sends the agent to the app store when the service is absent. The
     * dialog cannot be cancelled and its close icon finishes the whole activity, so the agent
     * either completes the capture or leaves the screen.
     */
    private void kycDialogView() {
        dialogKyc = new Dialog(this);
        dialogKyc.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogKyc.setContentView(R.layout.kyc_for_all);
        EditText mobileKycET = (EditText) dialogKyc.findViewById(R.id.mobileKycET);
        EditText aadhaarKycET = (EditText) dialogKyc.findViewById(R.id.aadhaarKycET);
        TextView captureKycBtn = (TextView) dialogKyc.findViewById(R.id.captureKycBtn);
        ImageView close = (ImageView) dialogKyc.findViewById(R.id.close);
        LinearLayout kycLayout = (LinearLayout) dialogKyc.findViewById(R.id.kycLayout);
        LinearLayout kycErrorLayout = (LinearLayout) dialogKyc.findViewById(R.id.errorLayout);
        // Compared, ignoring case, with the vendor from the status check; a match hides the form,
        // so no capture can start from this dialog.
        if (kycVendor.equalsIgnoreCase("Insufficient Balance")) {
            kycLayout.setVisibility(View.GONE);
            kycErrorLayout.setVisibility(View.VISIBLE);
        } else {
            kycLayout.setVisibility(View.VISIBLE);
            kycErrorLayout.setVisibility(View.GONE);
        }
        MaterialSpinner spinnerBiometricKyc = (MaterialSpinner) dialogKyc.findViewById(R.id.spinnerBiometricKyc);
        // finish() rather than dismiss(): closing the dialog leaves the Aadhaar Pay screen
        // entirely.
        close.setOnClickListener(view -> {
            finish();
        });
        // The KYC spinner gets a list of its own; the deviceList field stays the list that
        // setDeviceListAdaptor() gave to the main screen's spinner adapter.
        List<String> deviceList = new ArrayList<>();
        // The first label is a placeholder the capture button refuses. The other labels must equal
        // the branch strings in the capture handler, ignoring case, or a pick falls through to the
        // final toast.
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

        ArrayAdapter<String> spinnerCountShoppingArrayAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, deviceList);
        spinnerCountShoppingArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBiometricKyc.setAdapter(spinnerCountShoppingArrayAdapter);
        spinnerCountShoppingArrayAdapter.notifyDataSetChanged();
        // setSelection(0, false) shows the placeholder without animating the jump.
        spinnerBiometricKyc.setSelection(0, false);
        TextView headerTT = (TextView) dialogKyc.findViewById(R.id.headerTT);
        // Header text follows the type from the status check: "Registration" gets the registration
        // prompt, any other value the daily 2FA prompt.
        if (serviceType.equalsIgnoreCase("Registration")) {
            headerTT.setText("Complete your Agent Registration");
        } else {
            headerTT.setText("Aadhaar Pay-Agent 2FA for the day");
        }

        // KYC capture options: one finger (fCount 1), format "0", pidVer 2.0 and a 20000 ms
        // timeout, that is 20 seconds. These assignments overwrite the shared fields every time
        // the dialog is built.
        morpho = "<PidOptions ver=\"1.0\"><Opts env='P' fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"\" pCount=\"0\" pType=\"\" format=\""+"0"+"\" pidVer=\"2.0\" timeout=\"20000\"  otp=\"\"  posh=\"UNKNOWN\"/></PidOptions>";
        mantra = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\""+"0"+"\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
        precision = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\""+"0"+"\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
        // The iris variant swaps the counts, fCount 0 and iCount 1, so the RD service captures one
        // iris instead of a finger.
        mantraIris = "<PidOptions ver=\"1.0\"> <Opts fCount=\"0\" fType=\"2\" iCount=\"1\" pCount=\"0\" format=\""+"0"+"\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
        startek = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\""+"0"+"\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <Demo></Demo> <CustOpts><Param name=\"Param1\" value=\"\" /></CustOpts> </PidOptions>";
        // tatvik, evolute and secugen are also read by fingerResonse(); after this dialog is built
        // they carry the KYC options with format "0" until a later bank-list response rewrites all
        // three.
        tatvik = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\""+"0"+"\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
        evolute = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\""+"0"+"\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
        secugen = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\""+"0"+"\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
        nextBiometric = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\""+"0"+"\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
        aratek = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\""+"0"+"\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";

        // Checks run top to bottom and stop at the first failure, marking that field or showing a
        // toast. Worked cases: mobile "98765" fails the 10-digit rule; a valid mobile with Aadhaar
        // "1234" fails the 12-digit rule; both valid with the placeholder device still selected
        // gives "Please select device".
        captureKycBtn.setOnClickListener(view -> {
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
            } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Choose Biometric Device")) {
                Toast.makeText(APActivity.this, "Please select device", Toast.LENGTH_SHORT).show();
            } else {
                // Stored before dispatch and sent as "device" by checkStatusOfKYC_Submit().
                kycDeviceName = spinnerBiometricKyc.getSelectedItem().toString();
                // Branches match the selected label. Some check appInstalledOrNot() first and open
                // the store when the RD service package is absent; others launch directly and fall
                // back to the store when ActivityNotFoundException shows no activity answered.
                // Every launch here uses request code 7, so its result lands in the KYC branch of
                // onActivityResult().
                if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Morpho MSO 1300")) {
                    // When the package is present, setPackage() pins the fingerprint capture
                    // action to that RD service app, carrying the KYC options.
                    if (appInstalledOrNot("com.scl.rdservice")) {
                        try {
                            Intent iris = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                            iris.setPackage("com.scl.rdservice");
                            iris.putExtra("PID_OPTIONS", morpho);
                            startActivityForResult(iris, 7);
                        } catch (ActivityNotFoundException e) {
                        }
                    } else {
                        try {
                            // Store fallback: the market: scheme is tried first for a store app,
                            // and if no app handles it the same listing opens over https in a
                            // browser.
                            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + "com.scl.rdservice"));
                            startActivity(viewIntent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + "com.scl.rdservice")));
                        }
                    }
                } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Morpho MSO 1300 L1")) {
                    // No install check here: startActivityForResult throws
                    // ActivityNotFoundException when the named package has no matching activity,
                    // and the catch opens the store instead.
                    try {
                        Intent iris = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                        iris.setPackage("com.idemia.l1rdservice");
                        iris.putExtra("PID_OPTIONS", morpho);
                        startActivityForResult(iris, 7);
                    } catch (ActivityNotFoundException e) {
                        try {
                            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + "com.idemia.l1rdservice"));
                            startActivity(viewIntent);
                        } catch (ActivityNotFoundException e1) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + "com.idemia.l1rdservice&hl=en_IN")));
                        }
                    }

                } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Mantra MFS 100")) {
                    // Same check-then-launch pattern as the first branch, with this device's
                    // package and the mantra option string.
                    if (appInstalledOrNot("com.mantra.rdservice")) {
                        try {
                            Intent iris = new Intent();
                            iris.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                            iris.setPackage("com.mantra.rdservice");
                            iris.putExtra("PID_OPTIONS", mantra);
                            startActivityForResult(iris, 7);
                        } catch (ActivityNotFoundException e) {
                        }
                    } else {
                        try {
                            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + "com.mantra.rdservice"));
                            startActivity(viewIntent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + "com.mantra.rdservice")));
                        }
                    }
                } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Mantra MFS 110")) {
                    try {
                        Intent iris = new Intent();
                        iris.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                        iris.setPackage("com.mantra.mfs110.rdservice");
                        iris.putExtra("PID_OPTIONS", mantra);
                        startActivityForResult(iris, 7);
                    } catch (ActivityNotFoundException e) {
                        try {
                            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + "com.mantra.mfs110.rdservice"));
                            startActivity(viewIntent);
                        } catch (ActivityNotFoundException e1) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + "com.mantra.mfs110.rdservice")));
                        }
                    }
                } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Precision PB510")) {
                    // The KYC precision options match the mantra ones, including the same CustOpts
                    // parameter.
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
                            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + "com.precision.pb510.rdservice"));
                            startActivity(viewIntent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + "com.precision.pb510.rdservice")));
                        }
                    }
                } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Mantra IRIS")) {
                    if (appInstalledOrNot("com.mantra.mis100v2.rdservice")) {
                        try {
                            Intent iris = new Intent();
                            // Iris capture uses the iris capture action rather than the
                            // fingerprint one.
                            iris.setAction("in.gov.uidai.rdservice.iris.CAPTURE");
                            iris.setPackage("com.mantra.mis100v2.rdservice");
                            iris.putExtra("PID_OPTIONS", mantraIris);
                            startActivityForResult(iris, 7);
                        } catch (ActivityNotFoundException e) {
                        }
                    } else {
                        try {
                            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + "com.mantra.mis100v2.rdservice"));
                            startActivity(viewIntent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + "com.mantra.mis100v2.rdservice")));
                        }
                    }
                } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Startek FM220U")) {
                    if (appInstalledOrNot("com.acpl.registersdk")) {
                        try {
                            Intent intent = new Intent();
                            // setAction replaces the earlier action, so the intent reaches the RD
                            // service app with the capture action only.
                            intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                            intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                            intent.setPackage("com.acpl.registersdk");
                            intent.putExtra("PID_OPTIONS", startek);
                            startActivityForResult(intent, 7);
                        } catch (ActivityNotFoundException e) {
                        }
                    } else {
                        try {
                            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + "com.acpl.registersdk"));
                            startActivity(viewIntent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + "com.acpl.registersdk")));
                        }
                    }
                } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Startek FM220U L1") ||
                        spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Bluprints")) {
                    // Two list labels share this branch and launch the same package with the same
                    // options.
                    try {
                        Intent intent = new Intent();
                        intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                        intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                        intent.setPackage("com.acpl.registersdk_l1");
                        intent.putExtra("PID_OPTIONS", startek);
                        startActivityForResult(intent, 7);
                    } catch (ActivityNotFoundException e) {
                        // Only the https listing is tried here, and a failure to open it is just
                        // logged.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + "com.acpl.registersdk_l1")));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Tatvik TMF20")) {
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
                            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + "com.tatvik.bio.tmf20"));
                            startActivity(viewIntent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + "com.tatvik.bio.tmf20")));
                        }
                    }
                } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Evolute i5")) {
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
                            // This branch and the ones after it open the store listing over https
                            // rather than the market: scheme.
                            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.evolute.rdservice"));
                            startActivity(viewIntent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.evolute.rdservice")));
                        }
                    }
                } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("SecuGen")) {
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
                            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.secugen.rdservice"));
                            startActivity(viewIntent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.secugen.rdservice")));
                        }
                    }
                } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Next Biometric")) {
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
                            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.nextbiometrics.onetouchrdservice"));
                            startActivity(viewIntent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.nextbiometrics.onetouchrdservice")));
                        }
                    }
                } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Aratek A600 RD Service")) {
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
                            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=co.aratek.asix_gms.rdservice"));
                            startActivity(viewIntent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=co.aratek.asix_gms.rdservice")));
                        }
                    }
                } else {
                    // Reached only by a label that matches none of the branches above.
                    Toast.makeText(this, getString(R.string.select_device_aeps), Toast.LENGTH_SHORT).show();
                }
            }
        });
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialogKyc.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogKyc.getWindow().setAttributes(layoutParams);
        // Non-cancelable: back cannot dismiss it, leaving the close icon, which finishes the
        // activity, or a completed submit as the exits.
        dialogKyc.setCancelable(false);
        dialogKyc.show();
    }

    /**
     * Posts the agent's KYC capture to the two-factor authentication endpoint behind a blocking
     * progress dialog. Any parsed reply shows its message through showingMessageDialog(true, ...),
     * so pressing OK finishes the activity whatever the status, and the KYC dialog is dismissed. A
     * network error only removes the progress dialog, leaving the KYC dialog open for another
     * capture.
     */
    private void checkStatusOfKYC_Submit() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // api_id, consent, customerconsent, amount and clientTransactionId go as empty strings,
        // channel is "APP" and ip is the fixed IPv6 loopback literal.
        JSONObject request = new JSONObject();
        try {
            request.put("api_id", "");
            request.put("agent_id", agentId);
            request.put("channel", "APP");
            request.put("ip", "0:0:0:0:0:0:0:1");
            request.put("pidData", pidDataKyc);
            request.put("mobile", kyc_MobileNo_Str);
            // Base64.DEFAULT, unlike the NO_WRAP used for headers, ends the encoding with a line
            // break, so the server receives the Aadhaar number as Base64 text followed by a
            // newline.
            request.put("uidNumber", Base64.encodeToString(kyc_AadhaarNo_Str.getBytes(), Base64.DEFAULT));
            request.put("consent", "");
            request.put("customerconsent", "");
            // Coordinates come from the fixed latitude and longitude fields, turned into text by
            // concatenation.
            request.put("lat", "" + latitude);
            request.put("lng", "" + longitude);
            request.put("amount", "");
            request.put("device", kycDeviceName);
            request.put("serviceType", serviceType);
            request.put("operator", "AP");
            request.put("clientTransactionId", "");
            request.put("vendor", kycVendor);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("FINAL-Request-1", "" + kycDeviceName);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://services.aeps-gateway.example:8443/CMS/customer/twoFactorAuthentication", request,
                response -> {
                    try {
                        Log.e("FINAL-Request-2", "" + response);
                        if (response != null) {
                            // Both statuses are handled alike; only the server's message text
                            // differs.
                            if (response.optString("status").equals("0")) {
                                showingMessageDialog(true, response.optString("message"));
                            } else {
                                showingMessageDialog(true, response.optString("message"));
                            }
                            // Dismissed after the message dialog is shown, so the message appears
                            // over the main screen.
                            dialogKyc.dismiss();
                        }

                        progressDialog.dismiss();
                    } catch (Exception e) {
                        progressDialog.dismiss();
                    }
                }, error -> {
            progressDialog.dismiss();
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                String auth = "Basic " + Base64.encodeToString((developer_id + ":" + password).getBytes(), Base64.NO_WRAP);
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Authorization", auth);
                return params;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(8000000, 0, 2.0F));
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Looks up the form views, routes four clickable views to onClick(), fills the device spinner
     * and applies theme colours. Must run after setContentView() and before the listener setup in
     * onCreate(), which reads these fields.
     */
    private void initView() {
        mobileNumberCount = (TextView) findViewById(R.id.txt_mobile_count);
        adharNumberCount = (TextView) findViewById(R.id.txt_adhar_count);
        termConditionAgent = (TextView) findViewById(R.id.term_condition_agent);
        termConditionCustomer = (TextView) findViewById(R.id.term_condition_customer);
        captureFinger = (TextView) findViewById(R.id.capture_finger_txt);
        deviceInfo = (TextView) findViewById(R.id.txt_device_info);
        submit = (TextView) findViewById(R.id.submit);
        imgQrScan = findViewById(R.id.imgQrScan);
        adhaarNo = (TextInputEditText) findViewById(R.id.edittextAdharNo);
        editAmount = (TextInputEditText) findViewById(R.id.etAmount);
        mobileNo = (TextInputEditText) findViewById(R.id.edittextMobileNo);
        bankNameSpinner = (Spinner) findViewById(R.id.bank_name_spinner);
        biometricDeviceSpinner = (MaterialSpinner) findViewById(R.id.biometric_spinner_device);
        checkBoxAgent = (AppCompatCheckBox) findViewById(R.id.check_agent);
        checkBoxCustomer = (AppCompatCheckBox) findViewById(R.id.check_customer);
        submit.setOnClickListener(this::onClick);
        captureFinger.setOnClickListener(this::onClick);
        termConditionAgent.setOnClickListener(this::onClick);
        termConditionCustomer.setOnClickListener(this::onClick);
        setDeviceListAdaptor();
        // setColor() casts the capture and submit backgrounds to GradientDrawable, so those views'
        // backgrounds in the layout must be shape drawables.
        setColor();
    }

    /**
     * Fills the main device spinner with ten labels from string resources, the first a
     * placeholder. fingerResonse() compares the selection with the same resources, so a label
     * added here needs a matching branch there to launch anything.
     */
    private void setDeviceListAdaptor() {
        deviceList = new ArrayList<>();
        deviceList.add(getString(R.string.choose_biometric_device));
        deviceList.add(getString(R.string.morpho_device));
        deviceList.add(getString(R.string.morpho_device_l1));
        deviceList.add(getString(R.string.mantra_device));
        deviceList.add(getString(R.string.mantra_device_l1));
        deviceList.add(getString(R.string.startek_device));
        deviceList.add(getString(R.string.startek_device_l1));
        deviceList.add(getString(R.string.evolute_device));
        deviceList.add(getString(R.string.precision_pb510));
        deviceList.add(getString(R.string.bluprint_device));
        ArrayAdapter<String> spinnerCountShoppingArrayAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, deviceList);
        spinnerCountShoppingArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        biometricDeviceSpinner.setAdapter(spinnerCountShoppingArrayAdapter);
        spinnerCountShoppingArrayAdapter.notifyDataSetChanged();
        biometricDeviceSpinner.setSelection(0, false);
    }

    /**
     * Rebuilds the bank spinner from bankDataList in the same order, so spinner row i shows
     * bankDataList entry i.
     */
    private void setBankListAdaptor() {
        ArrayList<String> bankList = new ArrayList<>();
        for (int i = 0; i < bankDataList.size(); i++) {
            bankList.add(bankDataList.get(i).getBankName());
        }
        // The project's SpinnerAdapter, assignable to ArrayAdapter<String> as this line shows,
        // takes the context, row layout and name list.
        ArrayAdapter<String> spinnerCountShoppingArrayAdapter = new SpinnerAdapter(
                this, android.R.layout.simple_spinner_item, bankList);
        spinnerCountShoppingArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bankNameSpinner.setAdapter(spinnerCountShoppingArrayAdapter);
        spinnerCountShoppingArrayAdapter.notifyDataSetChanged();
    }

    /**
     * Single dispatcher for the four views wired in initView(); any other id is ignored.
     */
    @Override
    public void onClick(View v) {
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

    /**
     * Returns "success" or the message of the first failed check, in this order: mobile, bank,
     * Aadhaar present, Aadhaar format, Aadhaar length of at least 12, amount format, amount range,
     * agent consent, customer consent, device. Failing paths change nothing, so a caller may call
     * it again and get the same message.
     */
    private String validateData() {
        String message = "";
        String msg = "success";
        // Validator decides the exact mobile, Aadhaar and amount rules; this method only orders
        // the checks and picks the message texts.
        if (!(Validator.mobileValidate(mobileNo.getText().toString()))) {
            message = "Invalid Mobile No.";
            msg = message;
        } else if (bankNameSpinner.getSelectedItem() == null || bankNameSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.select_bank_name))) {
            message = "Please select bank name.";
            msg = message;
        } else if (adhaarNo.getText().toString().length() == 0) {
            message = "Please Enter Aadhar No.";
            msg = message;
        } else if (!(Validator.aadhaarValidate(adhaarNo.getText().toString()))) {
            message = "Invalid Account No.";
            msg = message;
        } else if (!(adhaarNo.getText().toString().length() >= 12)) {
            message = "Invalid Account No.";
            msg = message;
        } else if (!(Validator.commonValidate(editAmount.getText().toString()))) {
            message = "Invalid amount.";
            msg = message;
        } else if (!(Validator.amountValidate(editAmount.getText().toString()))) {
            message = "Amount must be 100 to 10000 Rs.";
            msg = message;
        } else if (!checkBoxAgent.isChecked()) {
            message = "Please check agent consent clause.";
            msg = message;
        } else if (!checkBoxCustomer.isChecked()) {
            message = "Please customer agent consent clause.";
            msg = message;
        } else if (biometricDeviceSpinner.getSelectedItem() == null
                || biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.choose_biometric_device))) {
            message = "Please select any biometric device.";
            msg = message;
        } else {
            // Inputs are locked only when every check passes. They stay locked until
            // enableAllInouts() runs: after a device-spinner selection, a cancelled capture, a
            // device whose RD service is not installed, a failed-capture dialog, a failed submit
            // validation, or a close-screen alert.
            disableAllInputs();
        }
        // On failure message and msg hold the same text; only msg is returned.
        return msg;
    }

    /**
     * Gate before the payment: network first, then GPS enabled, then both coordinates strictly
     * above 0.0, then form validation. A reading of exactly 0.0 counts as no fix and is blocked
     * with the weak-network toast. Only when all pass does balanceEnquiry() run, sending the
     * pidData from the earlier capture.
     */
    private void submitData() {
        // A fresh locator on each tap, so GPS state and coordinates are read now rather than taken
        // from onCreate().
        getLocation = new GetLocation(this);
        if (!networkCheck.isInternetAvailable()) {
            Toast.makeText(this, "Please check, Network is not available", Toast.LENGTH_SHORT).show();
        } else if (!getLocation.isGPSEnabled) {
            getLocation.showSettingsAlert();
        } else if (getLocation.getLatitude() <= 0.0 || getLocation.getLongitude() <= 0.0) {
            Toast.makeText(APActivity.this, "Please check Network, Internet seems to be weak! ", Toast.LENGTH_SHORT).show();
        } else if (!validateData().equalsIgnoreCase("success")) {
            // validateData() runs a second time to fetch the text; with nothing changed it returns
            // the same message.
            Toast.makeText(this, validateData(), Toast.LENGTH_SHORT).show();
            // The inputs may still be locked from the validation that preceded the capture, so
            // this path unlocks them to let the user fix the field named in the toast.
            enableAllInouts();
        } else {
            // Reached with the inputs locked again by the passing validateData() call above.
            balanceEnquiry();
        }
    }

    /**
     * Validates the form before any capture, so a passing check locks the inputs while the RD
     * service app runs; a failed check here only shows the toast.
     */
    private void captureFingerData() {
        if (!validateData().equalsIgnoreCase("success")) {
            Toast.makeText(this, validateData(), Toast.LENGTH_SHORT).show();
        } else {
            fingerResonse();
        }
    }

    /**
     * Reports whether a package is installed by asking PackageManager for it;
     * NameNotFoundException means it is absent. The argument is a package name.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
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
     * Shows the agent or customer consent text in a custom view with themed heading and divider
     * colours. The "Ok" handler is empty and relies on AlertDialog's default dismiss, while the
     * close icon dismisses explicitly. The agent text is a format string filled with
     * bankVendorType; any type other than the two leaves the layout's own text.
     */
    private void showTermAndConditionDialog(String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        View view = getLayoutInflater().inflate(R.layout.clause_layout, null);
        builder.setView(view);
        final AlertDialog alertDialog;
        alertDialog = builder.create();
        TextView termConditionHeading = (TextView) view.findViewById(R.id.heading);
        TextView termConditionMessage = (TextView) view.findViewById(R.id.message);
        ImageView closeClause = (ImageView) view.findViewById(R.id.close);
        View viewLine = view.findViewById(R.id.view_dialog);
        termConditionHeading.setTextColor(getResources().getColor(Utils.ACCENT_COLOR));
        viewLine.setBackgroundColor(getResources().getColor(Utils.PRIMARY_COLOR));
        if (type.equalsIgnoreCase("customer")) {
            termConditionHeading.setText(getString(R.string.customer_clause));
            termConditionMessage.setText(getString(R.string.customer_clause_message));
        } else if (type.equalsIgnoreCase("agent")) {
            termConditionHeading.setText(getString(R.string.agent_clause));
            termConditionMessage.setText(getString(R.string.agent_clause_message_yes, bankVendorType));
        }

        closeClause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Loads the bank list for bankVendorType and, from the same response, the payment path and the
     * main capture's PID options, with the progress bar up meanwhile. Success rebuilds
     * bankDataList behind a leading placeholder and rebinds the spinner; an error goes through
     * parseVolleyError(), which finishes the activity, and the spinner is still bound to a
     * placeholder-only list.
     */
    private void setBankSpinner() {
        String url = "https://services.aeps-gateway.example:8443/CMS/customer/v1/banklist?bankVendorType=" + bankVendorType;
        llProgress.setVisibility(View.VISIBLE);
        StringRequest jsonObjectRequest = new StringRequest
                (Request.Method.GET, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                llProgress.setVisibility(View.GONE);
                                if (response != null) {
                                    bankDataList = new ArrayList<>();
                                    try {
                                        DataResponse dataResponse = new Gson().fromJson(response, DataResponse.class);
                                        // dynamicUrl must be set before balanceEnquiry() builds
                                        // its Retrofit client, so a payment depends on this
                                        // response having arrived.
                                        dynamicUrl = dataResponse.getUrl();
                                        // evolute gets a fixed option string with a 10000 ms
                                        // timeout; the strings after it embed the server's
                                        // pidoption value as the format attribute, so a pidoption
                                        // of "0" produces format="0".
                                        evolute = "<PidOptions ver =\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"2\" iCount=\"1\" iType=\"0\" pCount=\"1\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/> <Demo></Demo> <CustOpts> <Param name=\"Param1\" value=\"\"/>  </CustOpts></PidOptions>";
                                        pidMorpho = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"\" pCount=\"0\" pType=\"\" format=\"" + dataResponse.getPidoption() + "\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\"  posh=\"UNKNOWN\" env=\"P\"/></PidOptions>";
                                        pidMantra = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + dataResponse.getPidoption() + "\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
                                        pidStartek = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + dataResponse.getPidoption() + "\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\"  /><Demo></Demo> <CustOpts><Param name=\"Param1\" value=\"\" /></CustOpts> </PidOptions>";
                                        pidprecision = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + dataResponse.getPidoption() + "\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
                                        tatvik = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + dataResponse.getPidoption() + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
                                        secugen = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + dataResponse.getPidoption() + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
                                        // Rebuilt again so only this response's banks plus the
                                        // placeholder remain.
                                        bankDataList = new ArrayList<>();
                                        // The placeholder carries IIN "0"; validateData() blocks
                                        // it only if its label equals the select_bank_name string
                                        // resource, compared ignoring case.
                                        BankData bankData = new BankData();
                                        bankData.setBankIIN("0");
                                        bankData.setBankName("Select Bank Name");
                                        bankDataList.add(bankData);
                                        // getBankList() holds the banks as a JSON array string,
                                        // which is parsed here with org.json rather than Gson.
                                        JSONArray bankListArray = new JSONArray(dataResponse.getBankList());
                                        for (int i = 0; i < bankListArray.length(); i++) {
                                            JSONObject bankObj = bankListArray.getJSONObject(i);
                                            BankData bankData1 = new BankData();
                                            // A missing bankIIN becomes "", while a missing
                                            // bankName makes getString throw, which ends the loop
                                            // and skips setBankListAdaptor(), leaving the spinner
                                            // on its previous adapter.
                                            bankData1.setBankIIN(bankObj.optString("bankIIN"));
                                            bankData1.setBankName(bankObj.getString("bankName"));
                                            bankDataList.add(bankData1);
                                        }
                                        if (bankDataList.size() > 0) {
                                            setBankListAdaptor();
                                        }
                                    } catch (JSONException | RuntimeException e) {
                                        // JSON and runtime failures, such as a malformed body, are
                                        // only logged; the progress bar has already been hidden.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        llProgress.setVisibility(View.GONE);
                        // parseVolleyError() ends every path in showAuthFailedError(), so a failed
                        // bank load returns RESULT_CANCELED and finishes this activity; the
                        // placeholder list below is bound while it closes.
                        parseVolleyError(error);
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
                String auth = "Basic " + Base64.encodeToString((developer_id + ":" + password).getBytes(), Base64.NO_WRAP);
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Authorization", auth);
                // Unlike the other requests, this GET also sends agent_id as a header.
                params.put("agent_id", agentId);
                return params;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(8000000, 0, 2.0F));
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Routes results by request code: 100 is the main capture, 7 the KYC capture, 121 a forwarded
     * failure and ScanRequestCode the QR scan. Capture results are PID XML turned into JSON by
     * org.json's XML helper and judged by PidData.Resp.errCode, where "0" means success.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK main capture. A non-OK result for code 100 skips this branch and the KYC one
        // and lands in the requestCode 100 branch further down.
        if (resultCode == RESULT_OK && requestCode == 100) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // Kept for balanceEnquiry(), which sends it unchanged as pidData.
                pidData = extras.getString("PID_DATA");
                JSONObject xmlJSONObj;
                try {
                    // XML.toJSONObject maps elements to nested objects and attributes to fields,
                    // which is why errCode and errInfo are read as keys of Resp.
                    xmlJSONObj = XML.toJSONObject(pidData);
                    JSONObject Resp = xmlJSONObj.getJSONObject("PidData").getJSONObject("Resp");
                    deviceInfo.setVisibility(View.VISIBLE);
                    // Success switches the form to submit mode: the status line turns green,
                    // capture hides and submit appears. The inputs stay locked from validation, so
                    // the values submitted are the ones validated before this capture.
                    if (Resp.getString("errCode").equals("0")) {
                        deviceInfo.setText(getString(R.string.capturing_successful));
                        deviceInfo.setTextColor(getResources().getColor(R.color.libcolorGreen));
                        submit.setVisibility(View.VISIBLE);
                        captureFinger.setVisibility(View.GONE);
                        submit.requestFocus();
                        // Snapshots the device label now, so the payment names the device that
                        // produced this PID block.
                        device = biometricDeviceSpinner.getSelectedItem().toString();
                        isCaptured = true;
                        showingMessageDialog(false, getString(R.string.capturing_successful));
                    } else {
                        String error = Resp.getString("errInfo");
                        // Any non-zero errCode shows a fixed "Device not ready." alert, while the
                        // status line below shows the device's own errInfo in red.
                        AlertDialog alertDialog = new AlertDialog.Builder(APActivity.this)
                                .setMessage("Device not ready.")
                                .setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        enableAllInouts();
                                        dialog.dismiss();
                                    }
                                }).show();
                        // One specific errInfo text is swapped for the same "Device not ready."
                        // wording; any other errInfo is shown as the device sent it.
                        error = error.equalsIgnoreCase("SafetyNet Integrity not passed so please refresh RD Service manually.") ? "Device not ready." : error;
                        deviceInfo.setText(error);
                        deviceInfo.setTextColor(getResources().getColor(R.color.libcolorRed));
                    }
                } catch (JSONException e) {
                    // A parse failure only logs; the form and status line keep whatever state they
                    // had.
                    Log.e("JSON exception", e.getMessage());
                    e.printStackTrace();
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 7) {
            // RESULT_OK capture with request code 7. A cancelled request-7 capture matches no
            // branch of this method and is ignored, leaving the KYC dialog open.
            Bundle extras = data.getExtras();
            if (extras != null) {
                JSONObject xmlJSONObj;
                pidDataKyc = extras.getString("PID_DATA");
                try {
                    xmlJSONObj = XML.toJSONObject(pidDataKyc);
                    // optJSONObject returns null rather than throwing when a key is absent.
                    JSONObject Resp = xmlJSONObj.optJSONObject("PidData").optJSONObject("Resp");
                    // errCode "0" submits only if a network is connected at this moment; otherwise
                    // a snackbar asks for a connection and nothing is sent, so the agent must
                    // capture again.
                    if (Resp.optString("errCode").equals("0")) {
                        ConnectivityManager cm =
                                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        // A null active network means no network at all; isConnected() covers one
                        // that exists but is not connected.
                        boolean isConnected = activeNetwork != null &&
                                activeNetwork.isConnected();
                        if (isConnected) {
                            checkStatusOfKYC_Submit();
                        } else {
                            // The snackbar is anchored to the submit view only so it can find the
                            // screen's layout to show in.
                            Snackbar.make(submit, "Please check internet connection", Snackbar.LENGTH_LONG)
                                    .setAction("Please check internet connection", null).show();
                        }
                    } else if (Resp.optString("errCode").equals("700")) {
                        // Codes 700 and 720 map to fixed string resources; any other code shows
                        // errInfo, with one specific text replaced by a plug-in-and-retry hint.
                        Toast.makeText(this, R.string.biomeric_data, Toast.LENGTH_SHORT).show();
                    } else if (Resp.optString("errCode").equals("720")) {
                        Toast.makeText(this, R.string.biometric_plugin, Toast.LENGTH_SHORT).show();
                    } else {
                        String errInfo = Resp.optString("errInfo");
                        errInfo = errInfo.equalsIgnoreCase("SafetyNet Integrity not passed so please refresh RD Servicelist manually.") ? "Plugin Biometric Device And Retry." : errInfo;
                        Toast.makeText(this, errInfo, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Log.e("JSON exception", e.getMessage());
                }
            }
        } else if (requestCode == 100) {
            // Reached by every non-OK result for request code 100, since the first branch requires
            // RESULT_OK; this includes backing out of the RD service app.
            enableAllInouts();
        } else if (requestCode == 121) {
            // Passes the returned message on as this activity's RESULT_CANCELED result and
            // finishes; with null data nothing happens.
            if (data != null) {
                String message = data.getStringExtra("message");
                Intent intent = new Intent();
                intent.putExtra("message", message);
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        } else if (requestCode == ScanRequestCode && data != null) {
            // Entered only when the scanner returned an Intent: RESULT_OK fills the Aadhaar field,
            // any other result toasts the returned message.
            Bundle extras = data.getExtras();
            if (resultCode == RESULT_OK) {
                adhaarNo.setText(extras.getString("AdharNumber"));
            } else {
                Toast.makeText(getApplicationContext(), extras.getString("message"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Locks the five inputs so the values validated before capture cannot change before submit;
     * submit and the consent checkboxes are left as they are.
     */
    private void disableAllInputs() {
        mobileNo.setEnabled(false);
        adhaarNo.setEnabled(false);
        editAmount.setEnabled(false);
        bankNameSpinner.setEnabled(false);
        biometricDeviceSpinner.setEnabled(false);
    }

    /**
     * Reverses disableAllInputs() and also re-enables submit, which balanceEnquiry() disables
     * while its request is in flight.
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
     * Sends the payment through RetrofitApiInterface.aadharpay() and maps the reply to this
     * activity's result. Submit is disabled and the progress bar shown first. Every outcome ends
     * in showSuccess() or showAuthFailedError(), both of which finish the activity, except a reply
     * with closeScreen set, which keeps the screen open for a new capture under a new
     * clientTransactionId.
     */
    private void balanceEnquiry() {
        submit.setEnabled(false);
        llProgress.setVisibility(View.VISIBLE);
        // Base URL is the fixed gateway path plus dynamicUrl from the bank-list response.
        apiInterface = APIClient.getClient("https://services.aeps-gateway.example:8443/CMS/customer/" + dynamicUrl).create(RetrofitApiInterface.class);
        // A fresh locator supplies the address and coordinates sent with this request.
        getLocation = new GetLocation(this);
        HashMap<String, String> params = new HashMap<>(0);
        String adhar = adhaarNo.getText().toString();
        try {
            // pidData is the raw PID XML from the last successful main capture.
            params.put("pidData", pidData);
            // Encoded with the same DEFAULT flags, and so the same trailing line break, as the KYC
            // uidNumber.
            params.put("uidNumber", android.util.Base64.encodeToString(adhar.getBytes(), Base64.DEFAULT));
            params.put("bankIIN", BankIIN);
            // Fixed fields: modality "bio", isIris "2", both consents "Y", txnAmount "0" and
            // deviceId "NA"; the typed amount goes separately as amount.
            params.put("modality", "bio");
            params.put("isIris", "2");
            params.put("consent", "Y");
            params.put("customerconsent", "Y");
            params.put("txnAmount", "0");
            params.put("amount", editAmount.getText().toString());
            params.put("deviceId", "NA");
            params.put("agent_id", agentId);
            params.put("device", device);
            params.put("mobile", mobileNo.getText().toString());
            // The "Address :" prefix is 9 characters, so the 40-character cap on transLocName
            // leaves 31 for the address itself; a 50-character address is cut after its 31st
            // character.
            String address = "Address :" + getLocation.getAddress(getLocation.getLatitude(), getLocation.getLongitude());
            if (address.length() == 0) {
                showAuthFailedError("Unable To fetch Location");
                return;
            }
            // location name is limited to 40 characters
            params.put("transLocName", address.length() > 40 ? address.substring(0, 40) : address);
            // Coordinates are read again here rather than reusing the calls made for the address.
            params.put("lat", "" + getLocation.getLatitude());
            params.put("lng", "" + getLocation.getLongitude());
            // Either the id from the launching intent or one generated after an earlier
            // closeScreen reply.
            params.put("clientTransactionId", clientTransactionId);
            params.put("bankVendorType", bankVendorType);
            params.put("channel", "SDK");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String auth = "Basic " + Base64.encodeToString((developer_id + ":" + password).getBytes(), Base64.NO_WRAP);

        apiInterface.aadharpay(params, auth, agentId)
                .enqueue(new Callback<BalanceEnquiryModel>() {

                    @Override
                    public void onResponse(Call<BalanceEnquiryModel> call, retrofit2.Response<BalanceEnquiryModel> response) {
                        // Retrofit delivers these callbacks on the Android main thread, so views
                        // are updated directly.
                        llProgress.setVisibility(View.GONE);
                        if (response.isSuccessful()) {
                            try {
                                // Status "0" with data is the only path to RESULT_OK; status "0"
                                // with null data is reported as a failure carrying the server's
                                // message.
                                if (response.body().getStatus().equalsIgnoreCase("0")) {
                                    if (response.body().getData() == null) {
                                        showAuthFailedError(response.body().getMessage());
                                    } else {
                                        showSuccess(response.body().getStatus(), response.body().getMessage(), response.body().getData());
                                    }
                                } else if (response.body().getCloseScreen()) {
                                    // closeScreen asks for a fresh attempt: a new transaction id
                                    // is generated first, so the retry is not sent under the old
                                    // id.
                                    clientTransactionId = Utils.createMultipleTransactionID();
                                    showAlertDialog(response.body().getMessage());
                                } else {
                                    showAuthFailedError(response.body().getMessage());
                                }
                            } catch (Throwable throwable) {
                                // Any exception while reading the body, such as a null status, is
                                // reported with the body's message.
                                showAuthFailedError(response.body().getMessage());
                            }
                        } else {
                            Gson gson = new GsonBuilder().create();
                            BalanceEnquiryModel mError = new BalanceEnquiryModel();
                            try {
                                // A 404 gets a fixed text. Otherwise the error body is parsed as
                                // the same model to extract its message, and if that parse throws,
                                // a generic message is reported.
                                if (response.code() == 404) {
                                    showAuthFailedError("Server is currently not available,Please try later!");
                                } else {
                                    mError = gson.fromJson(response.errorBody().string(), BalanceEnquiryModel.class);
                                    showAuthFailedError(mError.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showAuthFailedError("Something went wrong!");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BalanceEnquiryModel> call, Throwable t) {
                        llProgress.setVisibility(View.GONE);
                        // Only the exact texts "timeout" and "SSL handshake timed out", ignoring
                        // case, get the check-history message; any other failure passes its
                        // exception message through.
                        if ("timeout".equalsIgnoreCase(t.getMessage())
                                || "SSL handshake timed out".equalsIgnoreCase(t.getMessage())) {
                            showAuthFailedError("Transaction is timeout, Please check your transaction history!");
                        } else {
                            showAuthFailedError(t.getMessage());
                        }
                    }
                });
    }

    /**
     * Turns a Volley error into a failure result. Every path, the catch included, ends in
     * showAuthFailedError(), so a call here always finishes the activity with RESULT_CANCELED. No
     * network response gets a timeout message and a 404 a fixed unavailable message.
     */
    public void parseVolleyError(VolleyError error) {
        try {
            if (error.networkResponse == null) {
                showAuthFailedError("Timeout recieved , Please check your transaction history!");
            } else if (error.networkResponse.statusCode == 404) {
                showAuthFailedError("Server is currently not available,Please try later!");
            } else if (error.networkResponse.data != null) {
                // The error body is decoded as UTF-8 and only "message" is used. A non-JSON body
                // throws JSONException, which ends with a generic message.
                String responseBody = new String(error.networkResponse.data, "utf-8");
                final JSONObject data = new JSONObject(responseBody);
                // A body without "message" yields "", which becomes the result message.
                String message = data.optString("message");
                String status = data.optString("status");
                showAuthFailedError(message);
            } else {
                showAuthFailedError("Something went wrong!");
            }
        } catch (JSONException | UnsupportedEncodingException eu) {
            showAuthFailedError("Something went wrong!");
        }
    }

    /**
     * Applies theme colours: a black underline under the bank spinner, primary-colour text on
     * capture, and a primary-colour stroke on capture and submit.
     */
    private void setColor() {
        findViewById(R.id.bank_spinner_bottom_view).setBackgroundColor(getResources().getColor(R.color.libcolorBlack));
        captureFinger.setTextColor(getResources().getColor(Utils.PRIMARY_COLOR));
        setStrokeColor(captureFinger);
        setStrokeColor(submit);
    }

    /**
     * Changes the view's existing background drawable; the cast throws ClassCastException if that
     * background is not a GradientDrawable. The stroke width of 2 is in pixels.
     */
    private void setStrokeColor(TextView view) {
        GradientDrawable drawable = (GradientDrawable) view.getBackground();
        drawable.setStroke(2, getResources().getColor(Utils.PRIMARY_COLOR)); // set stroke width and stroke color
        view.setTextColor(getResources().getColor(Utils.PRIMARY_COLOR));

    }

    /**
     * Returns RESULT_OK with statusCode, message, and the Data object serialized by Gson into a
     * JSON string under "data", then finishes.
     */
    private void showSuccess(String status, String message, Data data) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("statusCode", status);
        returnIntent.putExtra("message", message);
        returnIntent.putExtra("data", new Gson().toJson(data));
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Returns RESULT_CANCELED with only a message extra and finishes; every failure path of the
     * payment and bank-list calls ends here.
     */
    private void showAuthFailedError(String message) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("message", message);
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    /**
     * Shown after a closeScreen reply and not cancelable, so OK is the only way out. OK puts the
     * form back into capture mode: submit and the status line hide and capture reappears, so
     * although pidData is kept, a new capture is needed before submit shows again.
     */
    private void showAlertDialog(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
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
                }
                ).create();
        alertDialog.show();
    }

    /**
     * Launches the main-screen capture for the selected device label, compared against the same
     * string resources that filled the spinner. Each branch targets one RD service package with
     * the capture action and a pid-prefixed or shared option string. Where the package is absent
     * or the launch throws, the inputs are unlocked and an alert offers the store listing; Cancel
     * just closes the alert. A label matching no branch starts nothing.
     */
    private void fingerResonse() {
        // The first branch whose resource text equals the selection, ignoring case, wins.
        if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.precision_pb510))) {
            //Precision Bio
            if (appInstalledOrNot("com.precision.pb510.rdservice")) {
                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage("com.precision.pb510.rdservice");
                intent.putExtra("PID_OPTIONS", pidprecision);
                // devicekRequestCode is 100, so the PID returns to the main-capture branch of
                // onActivityResult().
                startActivityForResult(intent, this.devicekRequestCode);
            } else {
                // Runs before the alert so the form is usable whether the user goes to the store
                // or cancels.
                enableAllInouts();
                AlertDialog alertDialog = new AlertDialog.Builder(APActivity.this)
                        .setMessage(getString(R.string.install_app_precision))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    Intent viewIntent =
                                            new Intent("android.intent.action.VIEW",
                                                    Uri.parse("market://details?id=" + "com.precision.pb510.rdservice"));
                                    // Store fallback: market: scheme first, then the https listing
                                    // if no store app handles it.
                                    startActivity(viewIntent);
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id=com.precision.pb510.rdservice")));
                                }
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.morpho_device))) {
            //Morpho
            if (appInstalledOrNot("com.scl.rdservice")) {
                Intent iris = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                iris.setPackage("com.scl.rdservice");
                iris.putExtra("PID_OPTIONS", pidMorpho);
                // Uses pidMorpho, the variant carrying the server's format value and a 10000 ms
                // timeout.
                startActivityForResult(iris, this.devicekRequestCode);
            } else {
                enableAllInouts();
                AlertDialog alertDialog = new AlertDialog.Builder(APActivity.this)
                        .setMessage(getString(R.string.install_app_morpho))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    Intent iris = new Intent("android.intent.action.VIEW",
                                            Uri.parse("https://play.google.com/store/apps/details?id=com.scl.rdservice&hl=en_IN"));
                                    startActivity(iris);
                                } catch (ActivityNotFoundException e) {
                                }
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.morpho_device_l1))) {
            //Morpho L1
            try {
                // No install check: an absent package makes startActivityForResult throw, and the
                // catch below unlocks the inputs and offers the store listing.
                Intent iris = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                iris.setPackage("com.idemia.l1rdservice");
                iris.putExtra("PID_OPTIONS", pidMorpho);
                startActivityForResult(iris, this.devicekRequestCode);

            } catch (Exception e) {
                enableAllInouts();
                AlertDialog alertDialog = new AlertDialog.Builder(APActivity.this)
                        .setMessage(getString(R.string.install_app_morpho))
                        .setCancelable(false)
                        .setPositiveButton("Ok", (dialog, id) -> {
                            try {
                                Intent iris = new Intent("android.intent.action.VIEW",
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.idemia.l1rdservice&hl=en_IN"));
                                startActivity(iris);
                            } catch (ActivityNotFoundException e1) {
                                e1.printStackTrace();
                            }
                        }).setNegativeButton("Cancel", (dialog, id) -> {
                        }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.mantra_device))) {
            //Mantra
            if (appInstalledOrNot("com.mantra.rdservice")) {
                // The two branches for this vendor share pidMantra and differ only in package.
                Intent intent = new Intent();
                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage("com.mantra.rdservice");
                intent.putExtra("PID_OPTIONS", pidMantra);
                startActivityForResult(intent, this.devicekRequestCode);
            } else {
                enableAllInouts();
                AlertDialog alertDialog = new AlertDialog.Builder(APActivity.this)
                        .setMessage(getString(R.string.install_app_mantra))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    Intent iris = new Intent("android.intent.action.VIEW",
                                            Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.rdservice&hl=en_IN"));
                                    startActivity(iris);
                                } catch (ActivityNotFoundException e) {
                                }
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.mantra_device_l1))) {
            //Mantra L1
            try {
                Intent intent = new Intent();
                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage("com.mantra.mfs110.rdservice");
                intent.putExtra("PID_OPTIONS", pidMantra);
                startActivityForResult(intent, this.devicekRequestCode);
            } catch (Exception e) {
                enableAllInouts();
                AlertDialog alertDialog = new AlertDialog.Builder(APActivity.this)
                        .setMessage(getString(R.string.install_app_mantra))
                        .setCancelable(false)
                        .setPositiveButton("Ok", (dialog, id) -> {
                            try {
                                Intent iris = new Intent("android.intent.action.VIEW",
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.mfs110.rdservice"));
                                startActivity(iris);
                            } catch (ActivityNotFoundException e1) {
                            }
                        }).setNegativeButton("Cancel", (dialog, id) -> {

                }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.startek_device))) {
            if (appInstalledOrNot("com.acpl.registersdk")) {
                Intent intent = new Intent();
                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage("com.acpl.registersdk");
                intent.putExtra("PID_OPTIONS", pidStartek);
                startActivityForResult(intent, this.devicekRequestCode);
            } else {
                enableAllInouts();
                AlertDialog alertDialog = new AlertDialog.Builder(APActivity.this)
                        .setMessage(getString(R.string.install_app_startek))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    Intent iris = new Intent("android.intent.action.VIEW",
                                            Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk&hl=en_IN"));
                                    startActivity(iris);
                                } catch (ActivityNotFoundException e) {
                                }
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.startek_device_l1))) {
            if (appInstalledOrNot("com.acpl.registersdk_l1")) {
                Intent intent = new Intent();
                // setAction replaces the earlier action, so only the capture action is sent.
                intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage("com.acpl.registersdk_l1");
                intent.putExtra("PID_OPTIONS", pidStartek);
                startActivityForResult(intent, this.devicekRequestCode);
            } else {
                enableAllInouts();
                AlertDialog alertDialog = new AlertDialog.Builder(APActivity.this)
                        .setMessage(getString(R.string.install_app_startek))
                        .setCancelable(false)
                        .setPositiveButton("Ok", (dialog, id) -> {
                            try {
                                Intent iris = new Intent("android.intent.action.VIEW",
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk_l1"));
                                startActivity(iris);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk_l1")));
                            }
                        }).setNegativeButton("Cancel", (dialog, id) -> {
                }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.bluprint_device))) {
            // This label launches the same package and options as the branch above, with
            // startekRequestCode.
            try {
                Intent intent = new Intent();
                intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage("com.acpl.registersdk_l1");
                intent.putExtra("PID_OPTIONS", pidStartek);
                startActivityForResult(intent, startekRequestCode);
            } catch (Exception e) {
                enableAllInouts();
                AlertDialog alertDialog = new AlertDialog.Builder(APActivity.this)
                        .setMessage(getString(R.string.install_app_bluprints))
                        .setCancelable(false)
                        .setPositiveButton("Ok", (dialog, id) -> {
                            try {
                                Intent iris = new Intent("android.intent.action.VIEW",
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk_l1"));
                                startActivity(iris);
                            } catch (ActivityNotFoundException e1) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk_l1")));
                            }
                        }).setNegativeButton("Cancel", (dialog, id) -> {
                }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.evolute_device))) {
            if (appInstalledOrNot("com.evolute.rdservice")) {
                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage("com.evolute.rdservice");
                intent.putExtra("PID_OPTIONS", evolute);
                // startekRequestCode equals devicekRequestCode, 100, so this result is handled
                // like the other main captures.
                startActivityForResult(intent, startekRequestCode);
            } else {
                enableAllInouts();
                AlertDialog alertDialog = new AlertDialog.Builder(APActivity.this)
                        .setMessage(getString(R.string.install_app_evolute))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    Intent iris = new Intent("android.intent.action.VIEW",
                                            Uri.parse("https://play.google.com/store/apps/details?id=com.evolute.rdservice&hl=en_IN"));
                                    startActivity(iris);
                                } catch (ActivityNotFoundException e) {
                                }
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.tatvik))) {
            // These last two branches launch with request code 7, so their PID results go to the
            // KYC branch of onActivityResult(); when the package is absent they open the store
            // directly, without an alert or unlocking the inputs.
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
                // Store fallback with the market: scheme first and the https listing second.
                try {
                    Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + "com.tatvik.bio.tmf20"));
                    startActivity(viewIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + "com.tatvik.bio.tmf20")));
                }
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.secugen))) {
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
                // Both attempts use the https listing.
                try {
                    Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.secugen.rdservice"));
                    startActivity(viewIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.secugen.rdservice")));
                }
            }
        }
    }
}
