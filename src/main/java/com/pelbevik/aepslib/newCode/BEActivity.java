/*
 * Runs one balance-enquiry screen inside a host app: the caller passes agent and credential
 * extras, and the screen returns a result through setResult and finish. onCreate starts two Volley
 * requests at the same time. One loads the bank list, the dynamic API path and the PID option
 * strings. The other checks whether the agent still needs a 2FA/registration capture, and if so it
 * opens a KYC dialog. The customer form is filled, then capture launches an external RD service
 * app with startActivityForResult, and onActivityResult stores the returned PID XML in pidData.
 * Submit then posts pidData, BankIIN and the form values through Retrofit. Request codes 100, 7,
 * 121 and 1098 keep the capture, KYC, sibling-tab and QR-scan results apart in onActivityResult.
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
 * Handles clicks for submit, capture and the two consent-clause links in onClick, matched by view
 * id. Every other view gets its own inline listener.
 */
public class BEActivity extends Activity implements View.OnClickListener {

    /**
     * Filled from the launching intent in onCreate, passed on unchanged to sibling screens, and
     * used to build the Basic auth header. clientTransactionId is the only one that changes:
     * balanceEnquiry replaces it when the server answers with closeScreen.
     */
    String agentId = "", password = "", developer_id = "", clientTransactionId = "", bankVendorType="";
    /**
     * Tab buttons for the five services. Only balanceEnquiryBtn stays on this screen; the others
     * open sibling activities through openActivity.
     */
    Button cashWithdrawBtn,balanceEnquiryBtn,miniStatementBtn,aadhaarPayBtn,cashDepositBtn;

    private TextInputEditText mobileNo, adhaarNo;
    private TextView mobileNumberCount, adharNumberCount;
    private Spinner bankNameSpinner;
    private MaterialSpinner biometricDeviceSpinner;

    private TextView termConditionAgent, submit, captureFinger;
    private AppCompatCheckBox checkBoxAgent, checkBoxCustomer;
    private TextView termConditionCustomer;
    private RetrofitApiInterface apiInterface;
    LinearLayout llProgress;
    private TextView deviceInfo;
    private List<String> deviceList;
    /**
     * Replaced wholesale on each bank-list response or error. After a load, index 0 is the "Select
     * Bank Name" placeholder with IIN "0", and real banks follow in server order.
     */
    private List<BankData> bankDataList = new ArrayList<>(0);
    private boolean status = false;
    /**
     * Path suffix taken from the bank-list response and appended to the base URL in
     * balanceEnquiry. It stays empty until that response has been parsed.
     */
    private String dynamicUrl = "";

    private BroadcastReceiver onComplete;
    private ConnectivityCheckUtility networkCheck;

    private Boolean isCaptured = false;
    /**
     * Holds the same value, 100, as devicekRequestCode and the literal that onActivityResult
     * matches for main-form captures.
     */
    private int startekRequestCode = 100;
    private GetLocation getLocation = null;
    private String location = "";
    /**
     * Request code for every main-form capture launch; results come back in the requestCode == 100
     * branch of onActivityResult.
     */
    private int devicekRequestCode = 100;
    /**
     * Request code for ScanCodeActivity; onActivityResult reads the "AdharNumber" or "message"
     * extra under it.
     */
    private final int ScanRequestCode = 1098;
    private ImageView imgQrScan;
    /**
     * PID option XML for main-form captures. It is built in setBankSpinner with the server's
     * pidoption as the format attribute, and stays empty until the bank-list response arrives.
     */
    private String pidMorpho = "";
    private String pidMantra = "";
    private String pidStartek = "";
    /**
     * Shared by both flows: setBankSpinner and kycDialogView each assign it. The value left is
     * whichever of the two asynchronous responses was handled last.
     */
    private String evolute = "";
    private String pidprecision = "";
    /**
     * PID option strings for the KYC dialog only. kycDialogView assigns them with a fixed format
     * of "0" each time the dialog is built.
     */
    private String morpho = "";
    private String mantra = "";
    private String mantraIris = "";
    private String startek = "";
    /**
     * Like evolute and secugen, assigned by both setBankSpinner and kycDialogView. The
     * fingerResonse and KYC launches read whichever value was set last.
     */
    private String tatvik = "";
    private String precision = "";

    /**
     * Vendor and type taken from the bioAuthData object in checkStatusOfKYC. kycDialogView reads
     * them to choose its layout and header, and checkStatusOfKYC_Submit sends them back to the
     * server.
     */
    String kycVendor ="";
    String serviceType ="";
    private String nextBiometric = "";
    private String secugen = "";
    private String aratek = "";


    Dialog dialogKyc;
    /**
     * Set by the KYC capture button from the dialog's own fields, so they are independent of the
     * main form. checkStatusOfKYC_Submit reads them after the capture result arrives under request
     * code 7.
     */
    String kyc_MobileNo_Str, kyc_AadhaarNo_Str, kycDeviceName = "";
    /**
     * Raw PID XML from the last KYC capture (request code 7), posted as pidData by
     * checkStatusOfKYC_Submit.
     */
    private String pidDataKyc = "";
    TextView nameShowTT;

    private static final int PERMISSION_REQUEST_CODE = 200;
    private boolean isViewShown = false;

    /**
     * pidData holds the last successful main capture's XML, BankIIN the selected bank's IIN, and
     * device the device label at capture time. balanceEnquiry reads all three.
     */
    private String pidData = "", deviceName = "", BankIIN = "", fileName = "", device = "";

    /**
     * Fixed coordinates sent as lat/lng by checkStatusOfKYC_Submit. No code in this class
     * reassigns them; the main enquiry uses GetLocation instead.
     */
    Double latitude = 28.589697;
    Double longitude = 77.232555;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Everything below relies on the content view being set first, because initView and the
        // findViewById calls resolve views from this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beactivity);

        // initView must run before the listeners below are attached, because it assigns
        // bankNameSpinner, biometricDeviceSpinner, mobileNo, adhaarNo and imgQrScan.
        initView();
        nameShowTT=findViewById(R.id.nameShowTT);
        nameShowTT.setText("Balance Enquiry");
        cashWithdrawBtn=findViewById(R.id.cashWithdrawBtn);
        balanceEnquiryBtn=findViewById(R.id.balanceEnquiryBtn);
        miniStatementBtn=findViewById(R.id.miniStatementBtn);
        aadhaarPayBtn=findViewById(R.id.aadhaarPayBtn);
        cashDepositBtn=findViewById(R.id.cashDepositBtn);
        llProgress=findViewById(R.id.llProgress);

        // The extras are read before setBankSpinner and checkStatusOfKYC because both build their
        // URL and auth headers from these fields.
        Intent i = getIntent();
        agentId = i.getStringExtra("agent_id");
        developer_id = i.getStringExtra("developer_id");
        password = i.getStringExtra("password");
        clientTransactionId = i.getStringExtra("clientTransactionId");
        bankVendorType = i.getStringExtra("bankVendorType");

        // Wires the tab buttons and then paints balanceEnquiryBtn as the selected tab.
        upperHandler();
        setTabButtonSelected();

        networkCheck = new ConnectivityCheckUtility(this);
        // Created here for first use. submitData and balanceEnquiry build a fresh GetLocation each
        // time, so this instance is only a starting value.
        if (getLocation == null) {
            getLocation = new GetLocation(this);
        }
        // Starts the asynchronous bank-list request. The spinner has no adapter until
        // setBankListAdaptor runs from its callback.
        setBankSpinner();

        bankNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Nothing is looked up while the list is still empty, so BankIIN keeps its
                // previous value. This also covers selection events fired before the first
                // response.
                if (bankDataList.size() != 0) {

                    String seletedBankName = parent.getSelectedItem().toString();
                    // Takes the IIN of the first entry whose name matches, ignoring case.
                    // Selecting the placeholder matches index 0 and sets BankIIN to "0". If no
                    // name matches, BankIIN keeps its old value.
                    for (int i = 0; i < bankDataList.size(); i++) {
                        if (bankDataList.get(i).getBankName().equalsIgnoreCase(seletedBankName)) {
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

                // Any device change re-enables the inputs and resets deviceName to the chosen
                // label. fingerResonse reads the spinner directly, not deviceName.
                enableAllInouts();
                int pos = biometricDeviceSpinner.getSelectedItemPosition();
                deviceName = biometricDeviceSpinner.getItemAtPosition(pos).toString();
                Utils.hideKeyboard(BEActivity.this);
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
                // Shows the live length of the field, e.g. "Digit-10" after ten characters.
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
                // Same live counter for the ID-number field, e.g. "Digit-12" when the field is
                // full.
                adharNumberCount.setText("Digit-" + adhaarNo.getText().toString().length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Opens the QR scanner; on RESULT_OK, onActivityResult copies the scanned number into
        // adhaarNo.
        imgQrScan.setOnClickListener(v -> {
            Intent intent = new Intent(this, ScanCodeActivity.class);
            startActivityForResult(intent, ScanRequestCode);
        });

        // Runs last so the 2FA check can open its KYC dialog over the fully built form.
        checkStatusOfKYC();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Gives balanceEnquiryBtn the highlighted background and the other four the plain one. The
     * balanceEnquiryBtn click only repeats this, because this screen already is that tab.
     */
    private void setTabButtonSelected(){
        cashWithdrawBtn.setBackground(getDrawable(R.drawable.button_bg_add_money2));
        balanceEnquiryBtn.setBackground(getDrawable(R.drawable.button_bg_add_money));
        miniStatementBtn.setBackground(getDrawable(R.drawable.button_bg_add_money2));
        aadhaarPayBtn.setBackground(getDrawable(R.drawable.button_bg_add_money2));
        cashDepositBtn.setBackground(getDrawable(R.drawable.button_bg_add_money2));
    }
    private void upperHandler(){
        // Each sibling tab is opened with openActivity, so its result returns under request code
        // 121.
        cashWithdrawBtn.setOnClickListener(v->  openActivity(AepsActivity.class));
        balanceEnquiryBtn.setOnClickListener(v -> setTabButtonSelected());
        miniStatementBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(MSActivity.class);
            }
        });
        aadhaarPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(APActivity.class);
            }
        });
        cashDepositBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(CDActivity.class);
            }
        });
    }

    /**
     * Copies the five launch extras unchanged so the sibling screen can authenticate the same way.
     * Request code 121 makes onActivityResult relay any message from the sibling and finish this
     * screen too.
     */
    private void openActivity(Class<? extends Activity> activityClass) {
        Intent i = new Intent(BEActivity.this, activityClass);
        i.putExtra("agent_id", agentId);
        i.putExtra("developer_id", developer_id);
        i.putExtra("password", password);
        i.putExtra("clientTransactionId", clientTransactionId);
        i.putExtra("bankVendorType", bankVendorType);
        startActivityForResult(i,121);
    }

    /**
     * Resolves the form views, routes four clickable views to onClick, fills the device spinner
     * and applies the colour styling. It must run after setContentView.
     */
    private void initView() {

        mobileNumberCount = (TextView) findViewById(R.id.txt_mobile_count);
        adharNumberCount = (TextView) findViewById(R.id.txt_adhar_count);

        termConditionAgent = (TextView) findViewById(R.id.term_condition_agent);
        termConditionCustomer = (TextView) findViewById(R.id.term_condition_customer);
        captureFinger = (TextView) findViewById(R.id.capture_finger_txt);
        deviceInfo = (TextView) findViewById(R.id.txt_device_info);
        submit = (TextView) findViewById(R.id.submit);

        adhaarNo = (TextInputEditText) findViewById(R.id.edittextAdharNo);
        mobileNo = (TextInputEditText) findViewById(R.id.edittextMobileNo);

        bankNameSpinner = (Spinner) findViewById(R.id.bank_name_spinner);
        biometricDeviceSpinner = (MaterialSpinner) findViewById(R.id.biometric_spinner_device);
        checkBoxAgent = (AppCompatCheckBox) findViewById(R.id.check_agent);
        checkBoxCustomer = (AppCompatCheckBox) findViewById(R.id.check_customer);
        imgQrScan = (ImageView) findViewById(R.id.imgQrScan);

        submit.setOnClickListener(this);
        captureFinger.setOnClickListener(this);
        termConditionAgent.setOnClickListener(this);
        termConditionCustomer.setOnClickListener(this);

        // The device spinner is populated here. kycDialogView gives its own spinner a separate
        // list.
        setDeviceListAdaptor();

        // setColor casts the backgrounds of captureFinger and submit to GradientDrawable, so those
        // views need a shape background in the layout.
        setColor();
    }


    /**
     * Rebuilds deviceList and the main device spinner's adapter. Index 0 is the placeholder that
     * validateData rejects, and fingerResonse matches the remaining entries by label text against
     * the same string resources.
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

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, deviceList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        biometricDeviceSpinner.setAdapter(dataAdapter);
        dataAdapter.notifyDataSetChanged();
        // Starts on the placeholder so no device is chosen until the user picks one.
        biometricDeviceSpinner.setSelection(0, false);
    }

    /**
     * Copies only the names into the spinner; the IIN lookup by name happens in the bank spinner's
     * listener.
     */
    private void setBankListAdaptor() {

        ArrayList<String> bankedList = new ArrayList<>();

        for (int i = 0; i < bankDataList.size(); i++) {
            bankedList.add(bankDataList.get(i).getBankName());
        }
        ArrayAdapter<String> dataAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, bankedList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        bankNameSpinner.setAdapter(dataAdapter);
        dataAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {

        // Matches the clicked view by id. Views not listed here are ignored.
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
     * Returns "success" or the first failing message, checked in the order shown. The length check
     * rejects anything under 12 characters even when Validator.aadhaarValidate accepts it. Only on
     * success are the inputs disabled, so a failed check leaves the form editable.
     */
    private String validateData() {
        if (!Validator.mobileValidate(mobileNo.getText().toString())) {
            return "Invalid Mobile No.";
        } else if (bankNameSpinner.getSelectedItem() == null || bankNameSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.select_bank_name))) {
            return "Please select bank name.";
        } else if (adhaarNo.getText().toString().length() == 0) {
            return "Please Enter Aadhar No.";
        } else if (!Validator.aadhaarValidate(adhaarNo.getText().toString())) {
            return "Invalid Account No.";
        } else if (adhaarNo.getText().toString().length() < 12) {
            return "Invalid Account No.";
        } else if (!checkBoxAgent.isChecked()) {
            return "Please check agent consent clause.";
        } else if (!checkBoxCustomer.isChecked()) {
            return "Please customer agent consent clause.";
        } else if (biometricDeviceSpinner.getSelectedItem() == null || biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.choose_biometric_device))) {
            return "Please select any biometric device.";
        }

        // The side effect happens inside validation, so every caller that gets "success" ends up
        // with the form locked. A later enableAllInouts call must unlock it.
        disableAllInputs();

        return "success";
    }

    /**
     * Gates the enquiry in order: network, GPS enabled, then non-zero coordinates, then form
     * validation. Only when all pass does balanceEnquiry run.
     */
    private void submitData() {

        // A new GetLocation is built so the checks below see the current GPS state, not the one
        // from onCreate.
        getLocation = new GetLocation(this);

        if (!networkCheck.isInternetAvailable()) {
            Toast.makeText(BEActivity.this, "Please check, Network is not available", Toast.LENGTH_SHORT).show();
        } else if (!getLocation.isGPSEnabled) {
            getLocation.showSettingsAlert();
        } else if (getLocation.getLatitude() <= 0.0 || getLocation.getLongitude() <= 0.0) {
            Toast.makeText(BEActivity.this, "Please check Network, Internet seems to be weak! ", Toast.LENGTH_SHORT).show();

        } else {

            // On failure validateData runs a second time to get the message for the toast. It
            // returns the same text because it has no side effects before "success".
            if (!validateData().equalsIgnoreCase("success")) {
                Toast.makeText(this, validateData(), Toast.LENGTH_SHORT).show();
                enableAllInouts();
            } else {

                balanceEnquiry();
            }
        }


    }

    /**
     * Validates the same form before capture. On success the inputs stay disabled until
     * onActivityResult or a failed launch re-enables them.
     */
    private void captureFingerData() {

        if (!validateData().equalsIgnoreCase("success")) {
            Toast.makeText(this, validateData(), Toast.LENGTH_SHORT).show();
        } else {
            fingerResonse();
        }
    }

    /**
     * Tests whether a package is installed by asking PackageManager for its info.
     * NameNotFoundException means it is not installed.
     */
    private boolean appInstalledOrNot(String url) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {

            pm.getPackageInfo(url, PackageManager.GET_ACTIVITIES);

            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }


    /**
     * Shows the agent or customer consent text in a custom AlertDialog view. Both the Ok button
     * and the close icon only dismiss it; neither one ticks the consent check boxes.
     */
    private void showTermAndConditionDialog(String fromWhere) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        View view = getLayoutInflater().inflate(R.layout.clause_layout, null);

        builder.setView(view);

        AlertDialog alertDialog = builder.create();

        TextView heading = (TextView) view.findViewById(R.id.heading);
        TextView message = (TextView) view.findViewById(R.id.message);
        ImageView closeBtn = (ImageView) view.findViewById(R.id.close);
        View dialogView = view.findViewById(R.id.view_dialog);

        heading.setTextColor(getResources().getColor(Utils.ACCENT_COLOR));

        dialogView.setBackgroundColor(getResources().getColor(Utils.PRIMARY_COLOR));

        if (fromWhere.equalsIgnoreCase("customer")) {
            heading.setText(getString(R.string.customer_clause));
            message.setText(getString(R.string.customer_clause_message));
        } else if (fromWhere.equalsIgnoreCase("agent")) {
            heading.setText(getString(R.string.agent_clause));
            // The agent clause resource takes bankVendorType as a format argument, so the text
            // names the vendor type passed to this screen.
            message.setText(getString(R.string.agent_clause_message_yes, bankVendorType));
        }

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();

    }

    /**
     * Loads the bank list for bankVendorType. The same response also supplies dynamicUrl and the
     * pidoption format value for every main-form PID options string. Until it succeeds,
     * fingerResonse sends empty PID_OPTIONS and balanceEnquiry has no path suffix.
     */
    private void setBankSpinner() {
        String url = "https://services.payments.example:8443/CMS/customer/v1/banklist?bankVendorType="+ bankVendorType;
        llProgress.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Hides the spinner overlay before parsing, so it is hidden even when
                        // parsing throws.
                        llProgress.setVisibility(View.GONE);
                        // A non-JSON or empty body is caught below, which leaves the list empty.
                        if (response != null) {
                            bankDataList = new ArrayList<>();
                            try {

                                Gson gson = new Gson();
                                // The body is parsed into DataResponse for url, pidoption and
                                // bankList. A body that maps to null makes the getters throw, and
                                // the RuntimeException catch below handles that.
                                DataResponse obj = gson.fromJson(response, DataResponse.class);
                                dynamicUrl = obj.getUrl();

                                // The only PID string here with no server-supplied format
                                // attribute. kycDialogView later replaces this field with its own
                                // text.
                                evolute = "<PidOptions ver =\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"2\" iCount=\"1\" iType=\"0\" pCount=\"1\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/> <Demo></Demo> <CustOpts> <Param name=\"Param1\" value=\"\"/>  </CustOpts></PidOptions>";
                                // Each string below injects obj.getPidoption() as the format
                                // attribute. For example, a pidoption of "0" produces format="0"
                                // in every one.
                                pidMorpho = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"\" pCount=\"0\" pType=\"\" format=\"" + obj.getPidoption() + "\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\"  posh=\"UNKNOWN\" env=\"P\"/></PidOptions>";
                                pidMantra = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + obj.getPidoption() + "\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
                                pidStartek = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + obj.getPidoption() + "\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\"  /><Demo></Demo> <CustOpts><Param name=\"Param1\" value=\"\" /></CustOpts> </PidOptions>";
                                pidprecision = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + obj.getPidoption() + "\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
                                tatvik = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + obj.getPidoption() + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
                                secugen = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + obj.getPidoption() + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";

                                bankDataList = new ArrayList<>();

                                // The placeholder goes first so index 0 of both bankDataList and
                                // the spinner is "Select Bank Name", which validateData rejects.
                                BankData initialData = new BankData();
                                initialData.setBankIIN("0");
                                initialData.setBankName("Select Bank Name");
                                bankDataList.add(initialData);
                                // bankList arrives as a JSON string and is parsed a second time. A
                                // missing bankIIN becomes "" through optString. A missing bankName
                                // throws, which skips setBankListAdaptor and leaves the spinner
                                // unchanged although bankDataList holds the entries read so far.
                                JSONArray jsonArray = new JSONArray(obj.getBankList());
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jObject = jsonArray.getJSONObject(i);
                                    BankData bankData = new BankData();
                                    bankData.setBankIIN(jObject.optString("bankIIN"));
                                    bankData.setBankName(jObject.getString("bankName"));
                                    bankDataList.add(bankData);
                                }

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
                // parseVolleyError ends in finish(), which only schedules the close, so the
                // placeholder list is still built and bound below.
                parseVolleyError(error);

                bankDataList = new ArrayList<>();
                BankData initialData = new BankData();
                initialData.setBankIIN("0");
                initialData.setBankName("Select Bank Name");
                bankDataList.add(initialData);
                if (bankDataList.size() > 0) {
                    setBankListAdaptor();
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                String userPassword = developer_id + ":" + password;
                String encodedAuthorization = "Basic " +
                        Base64.encodeToString(userPassword.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", encodedAuthorization);
                headers.put("agent_id", agentId);
                return headers;
            }
        };
        // Volley's constructor order is timeout in ms, retry count, backoff. So the request waits
        // up to 8,000,000 ms and is never retried.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                8000000,
                0,
                2.0F));
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK with extras is parsed here. pidData is stored before the XML is checked,
        // so it holds the raw response even when errCode is not "0".
        if (resultCode == RESULT_OK && requestCode == 100) {
            Bundle extras = data.getExtras();
            if (null != extras) {
                String PID_DATA = extras.getString("PID_DATA");

                try {
                    pidData = PID_DATA;
                    // org.json's XML.toJSONObject turns the PID XML into nested objects. The
                    // attributes of the Resp element become keys such as errCode and errInfo under
                    // PidData.
                    JSONObject xmlJSONObj = XML.toJSONObject(PID_DATA);
                    JSONObject jObjDeviceList = xmlJSONObj.getJSONObject("PidData");
                    String errMsg = "";

                    JSONObject response = jObjDeviceList.getJSONObject("Resp");
                    deviceInfo.setVisibility(View.VISIBLE);
                    // errCode "0" swaps the capture button for the submit button and records the
                    // device label. Inputs stay disabled from validateData, so the submitted
                    // values match the ones used for the capture.
                    if (response.getString("errCode").equals("0")) {
                        deviceInfo.setText(getString(R.string.capturing_successful));
                        deviceInfo.setTextColor(getResources().getColor(R.color.libcolorGreen));
                        submit.setVisibility(View.VISIBLE);
                        captureFinger.setVisibility(View.GONE);
                        submit.requestFocus();
                        device = biometricDeviceSpinner.getSelectedItem().toString();
                        isCaptured = true;
                        // Passing false means closing this message dialog only dismisses it and
                        // keeps the screen open.
                        showingMessageDialog(false, getString(R.string.capturing_successful));
                    } else {

                        // On a non-zero errCode only the "Ok" button re-enables the inputs. The
                        // device-info line shows errInfo, or the shorter replacement text for the
                        // one exact message matched below.
                        errMsg = response.getString("errInfo");
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("Device not ready.")
                                .setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        enableAllInouts();
                                        dialog.dismiss();
                                    }
                                }).show();

                        if (errMsg.equalsIgnoreCase("SafetyNet Integrity not passed so please refresh RD Service manually.")) {
                            errMsg = "Device not ready.";
                        }

                        deviceInfo.setText(errMsg);
                        deviceInfo.setTextColor(getResources().getColor(R.color.libcolorRed));
                    }

                } catch (JSONException e) {
                    Log.e("JSON exception", e.getMessage());
                    e.printStackTrace();
                }
            }

        } else if (requestCode == 100) {
            enableAllInouts();
        }

        // KYC capture result. Only errCode "0" leads to checkStatusOfKYC_Submit, and only while a
        // network is connected. Codes "700" and "720" show fixed string resources, and any other
        // code shows errInfo as a toast.
        if (resultCode == RESULT_OK && requestCode == 7) {

            Bundle extras = data.getExtras();
            if (null != extras) {
                String PID_DETA = extras.getString("PID_DATA");
                // Stored before parsing so checkStatusOfKYC_Submit posts exactly what the RD
                // service returned.
                pidDataKyc = PID_DETA;
                try {
                    JSONObject xmlJSONObj = XML.toJSONObject(PID_DETA);
                    JSONObject jObjDeviceList = xmlJSONObj.optJSONObject("PidData");
                    JSONObject response = jObjDeviceList.optJSONObject("Resp");

                    if (response.optString("errCode").equals("0")) {

                        // Checks connectivity through ConnectivityManager directly instead of the
                        // networkCheck helper. Without a network the user gets a Snackbar, and no
                        // KYC request is sent.
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

                        if (isConnected) {
                            checkStatusOfKYC_Submit();
                        } else {
                            Snackbar.make(submit, "Please check internet connection", Snackbar.LENGTH_LONG).setAction("Please check internet connection", null).show();
                        }

                    } else if (response.optString("errCode").equals("700")) {
                        Toast.makeText(this, R.string.biomeric_data, Toast.LENGTH_SHORT).show();
                    } else if (response.optString("errCode").equals("720")) {
                        Toast.makeText(this, R.string.biometric_plugin, Toast.LENGTH_SHORT).show();
                    } else {
                        String errInfo = response.optString("errInfo");
                        if (errInfo.equalsIgnoreCase("SafetyNet Integrity not passed so please refresh RD Servicelist manually.")) {
                            errInfo = "Plugin Biometric Device And Retry.";
                        }
                        Toast.makeText(this, errInfo, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Log.e("JSON exception", e.getMessage());
                }
            }
        } else if (requestCode == 121) {
            // Any result from a sibling tab that carries data is passed straight to this screen's
            // caller as RESULT_CANCELED with the same "message", and this screen finishes too.
            if (data != null) {
                String message = data.getStringExtra("message");
                Intent intent = new Intent();
                intent.putExtra("message", message);
                setResult(RESULT_CANCELED, intent);
                finish();
            }

        }else if (requestCode == ScanRequestCode && data != null) {
            Bundle extras = data.getExtras();
            if (resultCode == Activity.RESULT_OK) {
                adhaarNo.setText(extras.getString("AdharNumber"));
            } else {
                Toast.makeText(getApplicationContext(), extras.getString("message"),
                        Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * Leaves submit untouched. balanceEnquiry disables submit separately, and enableAllInouts
     * turns both back on.
     */
    private void disableAllInputs() {

        mobileNo.setEnabled(false);
        adhaarNo.setEnabled(false);
        bankNameSpinner.setEnabled(false);
        biometricDeviceSpinner.setEnabled(false);

    }

    /**
     * Undoes disableAllInputs and also re-enables submit, so it is the single way back to an
     * editable form after validation, a failed capture or a retry prompt.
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
     * Sends the enquiry with the captured pidData. The endpoint is the base URL plus dynamicUrl,
     * so the bank-list response must have arrived first. Every ending finishes the screen through
     * showSuccess or showAuthFailedError, except closeScreen, which keeps it open for a new
     * capture.
     */
    private void balanceEnquiry() {

        // Submit is disabled first so a second tap cannot send a duplicate request while this one
        // is running.
        submit.setEnabled(false);

        llProgress.setVisibility(View.VISIBLE);
        String Url = "https://services.payments.example:8443/CMS/customer/" + dynamicUrl;
        // A new Retrofit service is built for each call because the base URL depends on
        // dynamicUrl.
        apiInterface = APIClient.getClient(Url).create(RetrofitApiInterface.class);

        getLocation = new GetLocation(this);
        HashMap hashMap = new HashMap(0);
        String adharCard = adhaarNo.getText().toString();
        try {
            hashMap.put("pidData", pidData);
            // The ID number is sent Base64-encoded with DEFAULT flags, which end the output with a
            // newline, unlike the NO_WRAP auth header.
            hashMap.put("uidNumber", Base64.encodeToString(adharCard.getBytes(), Base64.DEFAULT));
            hashMap.put("bankIIN", BankIIN);
            hashMap.put("modality", "bio");
            hashMap.put("isIris", "2");
            hashMap.put("consent", "Y");
            hashMap.put("customerconsent", "Y");
            hashMap.put("txnAmount", "0");
            hashMap.put("deviceId", "NA");
            hashMap.put("agent_id", agentId);
            hashMap.put("device", device);
            hashMap.put("mobile", mobileNo.getText().toString());


            // Reverse-geocodes the current coordinates through GetLocation and prefixes "Address
            // :" to the result.
            String location = "Address :" + getLocation.getAddress(getLocation.getLatitude(), getLocation.getLongitude());

            if (location.length() != 0) {

                // transLocName is capped at 40 characters. With the 9-character prefix, at most 31
                // characters of the address are kept, e.g. a 60-character address is sent as
                // prefix plus its first 31 characters.
                if (location.length() > 40) {
                    String latlng = location.substring(0, 40);
                    hashMap.put("transLocName", latlng);
                } else {
                    hashMap.put("transLocName", location);
                }
            } else {
                showAuthFailedError("Unable To fetch Location");
                return;
            }

            // Coordinates are sent as their default Double string form, e.g. "28.589697".
            hashMap.put("lat", getLocation.getLatitude() + "");
            hashMap.put("lng", getLocation.getLongitude() + "");
            hashMap.put("clientTransactionId", clientTransactionId);
            hashMap.put("bankVendorType", bankVendorType);
            hashMap.put("channel", "SDK");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The Basic auth header and agentId go to Retrofit as call parameters, not through an
        // interceptor.
        final String userPassword = developer_id + ":" + password;
        final String encodedAuthorization = "Basic " +
                Base64.encodeToString(userPassword.getBytes(), Base64.NO_WRAP);

        apiInterface.balanceenquiry(hashMap, encodedAuthorization, agentId).enqueue(new Callback<BalanceEnquiryModel>() {
            @Override
            public void onResponse(Call<BalanceEnquiryModel> call, retrofit2.Response<BalanceEnquiryModel> response) {

                llProgress.setVisibility(View.GONE);
                if (response.isSuccessful()) {

                    try {

                        // Status "0" counts as success only when data is present; with no data the
                        // server message is returned as a failure.
                        if (response.body().getStatus().equalsIgnoreCase("0")) {
                            if (response.body().getData() == null) {
                                showAuthFailedError(response.body().getMessage());
                            } else {
                                showSuccess(response.body().getStatus(), response.body().getMessage(), response.body().getData());
                            }

                        } else {
                            // closeScreen keeps the screen open and issues a fresh
                            // clientTransactionId, so the retry after the dialog does not reuse
                            // the rejected one.
                            if (response.body().getCloseScreen()) {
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
                    BalanceEnquiryModel mError = new BalanceEnquiryModel();
                    try {
                        // 404 gets a fixed message. Any other error body is parsed as
                        // BalanceEnquiryModel for its message. A parse failure ends with a
                        // generic message.
                        if (response.code() == 404) {
                            showAuthFailedError("Server is currently not available,Please try later!");
                        } else {
                            // The error body is a one-shot stream, so it is read exactly once here
                            // and parsed with Gson.
                            mError = gson.fromJson(response.errorBody().string(), BalanceEnquiryModel.class);
                            showAuthFailedError(mError.getMessage());

                        }
                    } catch (Exception e) {
                        showAuthFailedError("Something went wrong!");
                    }

                }
            }

            @Override
            public void onFailure(Call<BalanceEnquiryModel> call, Throwable t) {
                llProgress.setVisibility(View.GONE);
                // Only a message exactly equal to "timeout" or "SSL handshake timed out", ignoring
                // case, gets the history hint. Any other failure text is passed to the caller as
                // is.
                if ("timeout".equalsIgnoreCase(t.getMessage()) || "SSL handshake timed out".equalsIgnoreCase(t.getMessage())) {
                    showAuthFailedError("Transaction is timeout, Please check your transaction history!");
                } else {
                    showAuthFailedError(t.getMessage());
                }
            }
        });
    }

    /**
     * Turns a Volley error into a message and finishes the screen. No network response counts as a
     * timeout. 404 gets a fixed text. Otherwise the body's "message" field is used. A body that is
     * not JSON gets a generic text.
     */
    public void parseVolleyError(VolleyError error) {
        try {
            if (error.networkResponse == null) {

                showAuthFailedError("Timeout recieved , Please check your transaction history!");
            } else if (error.networkResponse.statusCode == 404) {
                showAuthFailedError("Server is currently not available,Please try later!");
            } else if (error.networkResponse.data != null) {
                // The error body bytes are decoded as UTF-8 before JSON parsing; only "message" is
                // passed on.
                String responseBody = new String(error.networkResponse.data, "utf-8");

                JSONObject data = new JSONObject(responseBody);
                String message = data.optString("message");
                String status = data.optString("status");
                showAuthFailedError(message);
            } else {
                showAuthFailedError("Something went wrong!");
            }
        } catch (JSONException e) {
            showAuthFailedError("Something went wrong!");
        } catch (UnsupportedEncodingException errorr) {
        }
    }


    /**
     * Styles the bank spinner's underline and the capture/submit buttons with the library's
     * PRIMARY_COLOR.
     */
    private void setColor() {
        findViewById(R.id.bank_spinner_bottom_view).setBackgroundColor(getResources().getColor(R.color.libcolorBlack));
        captureFinger.setTextColor(getResources().getColor(Utils.PRIMARY_COLOR));
        setStrokeColor(captureFinger);
        setStrokeColor(submit);
    }

    /**
     * Precondition: the view's background must be a GradientDrawable, or the cast throws
     * ClassCastException. The stroke is 2 px wide, and the text takes the same colour.
     */
    private void setStrokeColor(TextView textView) {

        GradientDrawable drawable = (GradientDrawable) textView.getBackground();
        drawable.setStroke(2, getResources().getColor(Utils.PRIMARY_COLOR));
        textView.setTextColor(getResources().getColor(Utils.PRIMARY_COLOR));
    }

    /**
     * Success result for the host. data is serialised with Gson into the "data" extra, so the
     * caller must parse the JSON back into Data.
     */
    private void showSuccess(String statusCode, String message, Data data) {

        Intent intent = new Intent();
        intent.putExtra("statusCode", statusCode);
        intent.putExtra("message", message);
        intent.putExtra("data", new Gson().toJson(data));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Every failure path ends here. The caller receives RESULT_CANCELED and the message, and this
     * screen finishes.
     */
    private void showAuthFailedError(String errorMsg) {

        Intent intent = new Intent();
        intent.putExtra("message", errorMsg);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Retry prompt for closeScreen responses. "OK" puts the form back into pre-capture state,
     * hiding submit and showing capture again, so a new fingerprint must be taken with the new
     * transaction id.
     */
    private void showAlertDialog(String errorMsg) {
        new AlertDialog.Builder(this)
                .setMessage(errorMsg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        submit.setVisibility(View.GONE);
                        deviceInfo.setVisibility(View.GONE);
                        captureFinger.setVisibility(View.VISIBLE);
                        enableAllInouts();

                    }
                }).create().show();
    }

    /**
     * Launches the RD service capture for the selected main-form device by matching its label
     * against string resources. There are two styles. Some branches check appInstalledOrNot first;
     * others start the intent and show the install prompt when starting it throws. Unmatched
     * labels do nothing.
     */
    private void fingerResonse() {

        // Package-checked branch: capture goes to the named package with the precision PID
        // options; if the package is absent, the form is unlocked and a store prompt is shown.
        if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.precision_pb510))) {
            if (appInstalledOrNot("com.precision.pb510.rdservice")) {
                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage("com.precision.pb510.rdservice");
                intent.putExtra("PID_OPTIONS", pidprecision);
                startActivityForResult(intent, devicekRequestCode);
            } else {
                enableAllInouts();
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.install_app_precision))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    // Tries the market: scheme first and falls back to the Play
                                    // Store web page when no app handles it.
                                    intent.setData(Uri.parse("market://details?id=com.precision.pb510.rdservice"));
                                    startActivity(intent);
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                            "https://play.google.com/store/apps/details?id="
                                                    + "com.precision.pb510.rdservice")));
                                }
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();

            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.morpho_device))) {

            // Package-checked launch with pidMorpho; the result returns under code 100.
            if (appInstalledOrNot("com.scl.rdservice")) {

                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage("com.scl.rdservice");
                intent.putExtra("PID_OPTIONS", pidMorpho);
                startActivityForResult(intent, devicekRequestCode);
            } else {
                enableAllInouts();

                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.install_app_morpho))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    // fileName is assigned here but not read by any code in this
                                    // class.
                                    fileName = "Morpho";
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.scl.rdservice&hl=en_IN"));
                                    startActivity(i);

                                } catch (android.content.ActivityNotFoundException anfe) {

                                }

                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();


            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.morpho_device_l1))) {

            // No package check here. If no activity handles the intent, startActivityForResult
            // throws ActivityNotFoundException, and the catch shows the install prompt.
            try {
                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage("com.idemia.l1rdservice");
                intent.putExtra("PID_OPTIONS", pidMorpho);
                startActivityForResult(intent, devicekRequestCode);

            } catch (Exception e) {
                enableAllInouts();

                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.install_app_morpho))
                        .setCancelable(false)
                        .setPositiveButton("Ok", (dialog, id) -> {
                            try {
                                fileName = "Morpho";
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.idemia.l1rdservice&hl=en_IN"));
                                startActivity(i);
                            } catch (ActivityNotFoundException anfe) {
                                anfe.printStackTrace();
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();

            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.mantra_device))) {

            if (appInstalledOrNot("com.mantra.rdservice")) {

                Intent intent = new Intent();
                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage("com.mantra.rdservice");
                intent.putExtra("PID_OPTIONS", pidMantra);
                startActivityForResult(intent, devicekRequestCode);
            } else {
                enableAllInouts();
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.install_app_mantra))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    fileName = "Mantra";
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.rdservice&hl=en_IN"));
                                    startActivity(i);

                                } catch (android.content.ActivityNotFoundException anfe) {

                                }

                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();


            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.mantra_device_l1))) {

            // Launch-and-catch style, like the L1 branch above, using pidMantra.
            try {
                Intent intent = new Intent();
                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage("com.mantra.mfs110.rdservice");
                intent.putExtra("PID_OPTIONS", pidMantra);
                startActivityForResult(intent, devicekRequestCode);

            } catch (Exception e) {
                enableAllInouts();

                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.install_app_mantra))
                        .setCancelable(false)
                        .setPositiveButton("Ok", (dialog, id) -> {
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.mfs110.rdservice"));
                                startActivity(i);
                            } catch (ActivityNotFoundException anfe) {
                            }
                        }).setNegativeButton("Cancel", (dialog, which) -> {
                }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.startek_device))) {

            // Package-checked launch with pidStartek, result under code 100.
            if (appInstalledOrNot("com.acpl.registersdk")) {

                Intent startekintent = new Intent();
                startekintent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                startekintent.setPackage("com.acpl.registersdk");
                startekintent.putExtra("PID_OPTIONS", pidStartek);
                startActivityForResult(startekintent, devicekRequestCode);
            } else {
                enableAllInouts();
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.install_app_startek))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk&hl=en_IN"));
                                    startActivity(i);
                                } catch (android.content.ActivityNotFoundException anfe) {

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
                Intent startekintent = new Intent();
                // setAction replaces the action, so only the CAPTURE action set on the next line
                // is sent.
                startekintent.setAction("in.gov.uidai.rdservice.fp.INFO");
                startekintent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                startekintent.setPackage("com.acpl.registersdk_l1");
                startekintent.putExtra("PID_OPTIONS", pidStartek);
                startActivityForResult(startekintent, devicekRequestCode);
            } else {
                enableAllInouts();
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.install_app_startek))
                        .setCancelable(false)
                        .setPositiveButton("Ok", (dialog, id) -> {
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk_l1"));
                                startActivity(i);
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                        "https://play.google.com/store/apps/details?id="
                                                + "com.acpl.registersdk_l1")));
                            }
                        }).setNegativeButton("Cancel", (dialog, which) -> {
                }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.bluprint_device))) {

            // Uses the same package and pidStartek as the L1 branch above; only the install-prompt
            // text differs.
            try {
                Intent startekintent = new Intent();
                startekintent.setAction("in.gov.uidai.rdservice.fp.INFO");
                startekintent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                startekintent.setPackage("com.acpl.registersdk_l1");
                startekintent.putExtra("PID_OPTIONS", pidStartek);
                startActivityForResult(startekintent, devicekRequestCode);
            } catch (Exception e) {
                enableAllInouts();

                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.install_app_bluprints))
                        .setCancelable(false)
                        .setPositiveButton("Ok", (dialog, id) -> {
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk_l1"));
                                startActivity(i);
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                        "https://play.google.com/store/apps/details?id="
                                                + "com.acpl.registersdk_l1")));
                            }
                        }).setNegativeButton("Cancel", (dialog, which) -> {
                }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.evolute_device))) {
            if (appInstalledOrNot("com.evolute.rdservice")) {
                Intent evoluteIntent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                evoluteIntent.setPackage("com.evolute.rdservice");
                evoluteIntent.putExtra("PID_OPTIONS", evolute);
                // The literal 100 equals devicekRequestCode, so this result takes the same path as
                // the other main captures.
                startActivityForResult(evoluteIntent, 100);
            } else {
                enableAllInouts();
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.install_app_evolute))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    fileName = "Morpho";
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.evolute.rdservice&hl=en_IN"));
                                    startActivity(i);
                                } catch (android.content.ActivityNotFoundException anfe) {

                                }
                            }
                        }).setNegativeButton("Cancel", (dialog, which) -> {
                }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.tatvik))) {

            if (appInstalledOrNot("com.tatvik.bio.tmf20")) {
                try {
                    Intent startekintent = new Intent();
                    startekintent.setAction("in.gov.uidai.rdservice.fp.INFO");
                    startekintent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                    startekintent.setPackage("com.tatvik.bio.tmf20");
                    startekintent.putExtra("PID_OPTIONS", tatvik);
                    // This launch uses request code 7, so its result is handled by the KYC branch
                    // of onActivityResult, not the main-capture branch.
                    startActivityForResult(startekintent, 7);
                } catch (android.content.ActivityNotFoundException exception) {
                }
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.tatvik.bio.tmf20"));
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "https://play.google.com/store/apps/details?id="
                                    + "com.tatvik.bio.tmf20")));
                }
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.secugen))) {

            if (appInstalledOrNot("com.secugen.rdservice")) {
                try {
                    Intent startekintent = new Intent();
                    startekintent.setAction("in.gov.uidai.rdservice.fp.INFO");
                    startekintent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                    startekintent.setPackage("com.secugen.rdservice");
                    startekintent.putExtra("PID_OPTIONS", secugen);
                    // Also uses request code 7, so the result goes through the KYC branch, and
                    // pidData is not set by it.
                    startActivityForResult(startekintent, 7);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.secugen.rdservice"));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "https://play.google.com/store/apps/details?id="
                                    + "com.secugen.rdservice")));
                }
            }
        }
    }

    /**
     * Asks the server whether the agent still needs biometric 2FA or registration for operator
     * "BE". A status of "0" inside bioAuthData opens the KYC dialog. Errors and parse failures
     * only hide the progress overlay, leaving the form usable.
     */
    private void checkStatusOfKYC() {
        llProgress.setVisibility(View.VISIBLE);
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("agent_id", agentId);
            jsonObject.put("operator", "BE");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://services.payments.example:8443/CMS/customer/apiCheck2FA", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject obj) {
                try {
                    Log.e("FINAL-Response-BE", "" + obj);
                    if (obj != null) {
                        String dataStatus = obj.optString("data");
                        // "data" and then "bioAuthData" are JSON strings nested inside the
                        // response, each parsed again. A missing one gives "", which new
                        // JSONObject rejects, and the catch below handles it.
                        JSONObject object = new JSONObject(dataStatus);
                        final String bioAuthData = object.optString("bioAuthData");
                        JSONObject authDataObject = new JSONObject(bioAuthData);
                        // Only status "0" stores vendor and type and opens the dialog; any other
                        // status leaves the screen as is.
                        if (authDataObject.optString("status").equals("0")) {
                            kycVendor = authDataObject.optString("vendor");
                            serviceType = authDataObject.optString("type");
                            Log.e("TT", "" + kycVendor);
                            kycDialogView();
                        }
                        llProgress.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    llProgress.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("FINAL-ResponseF-1", "" + error);
                llProgress.setVisibility(View.GONE);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Same Basic auth scheme as the bank-list request, built with String.format, and
                // without the agent_id header.
                final String creds = String.format("%s:%s", developer_id, password);
                final String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);

                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Authorization", auth);

                return params;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                8000000,
                0,
                2.0F));
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Builds a non-cancelable dialog that collects mobile, ID number and device for the agent's
     * 2FA capture. Its close icon finishes the whole activity, so the main form cannot be reached
     * until the capture succeeds. A capture launches with request code 7, and onActivityResult
     * continues to checkStatusOfKYC_Submit.
     */
    private void kycDialogView() {
        dialogKyc = new Dialog(this);
        dialogKyc.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogKyc.setContentView(R.layout.kyc_for_all);
        EditText mobileNoKyc = dialogKyc.findViewById(R.id.mobileKycET);
        EditText adharNoKyc = dialogKyc.findViewById(R.id.aadhaarKycET);
        TextView captureKycBtn = dialogKyc.findViewById(R.id.captureKycBtn);
        ImageView closeBtn = dialogKyc.findViewById(R.id.close);
        LinearLayout linearLayout = dialogKyc.findViewById(R.id.kycLayout);
        LinearLayout errorLayout = dialogKyc.findViewById(R.id.errorLayout);
        // When the check reports "Insufficient Balance" as the vendor, the capture form is hidden
        // and the error layout is shown instead.
        if (kycVendor.equalsIgnoreCase("Insufficient Balance")) {
            linearLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }
        MaterialSpinner espinnerBiometricKyc = dialogKyc.findViewById(R.id.spinnerBiometricKyc);
        // Closing the dialog finishes the activity instead of dismissing the dialog.
        closeBtn.setOnClickListener(v -> finish());

        // The KYC spinner gets a list of its own; the deviceList field stays the list the main
        // device spinner's adapter holds.
        List<String> deviceList = new ArrayList<>();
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

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, deviceList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        espinnerBiometricKyc.setAdapter(dataAdapter);
        dataAdapter.notifyDataSetChanged();
        espinnerBiometricKyc.setSelection(0, false);
        TextView headerTT = (TextView) dialogKyc.findViewById(R.id.headerTT);
        // The header text depends on serviceType: "Registration" gets the registration title, and
        // any other value gets the daily 2FA title.
        if (serviceType.equalsIgnoreCase("Registration")) {
            headerTT.setText("Complete your Agent Registration");
        } else {
            headerTT.setText("Balance Enquiry-Agent 2FA for the day");
        }
        // All KYC PID strings use a fixed format of "0" and a 20000 timeout. They overwrite
        // tatvik, evolute and secugen, which setBankSpinner also assigns.
        morpho = "<PidOptions ver=\"1.0\"><Opts env='P' fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"\" pCount=\"0\" pType=\"\" format=\"" + "0" + "\" pidVer=\"2.0\" timeout=\"20000\"  otp=\"\"  posh=\"UNKNOWN\"/></PidOptions>";
        mantra = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + "0" + "\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
        precision = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + "0" + "\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
        // The iris variant sets fCount to 0 and iCount to 1, and it is sent with the iris CAPTURE
        // action, not the fingerprint one.
        mantraIris = "<PidOptions ver=\"1.0\"> <Opts fCount=\"0\" fType=\"2\" iCount=\"1\" pCount=\"0\" format=\"" + "0" + "\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
        startek = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + "0" + "\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <Demo></Demo> <CustOpts><Param name=\"Param1\" value=\"\" /></CustOpts> </PidOptions>";
        tatvik = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + "0" + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
        evolute = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + "0" + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
        secugen = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + "0" + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
        nextBiometric = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + "0" + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
        aratek = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + "0" + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
        // Validation happens on tap: an empty mobile gets a required error, then the mobile needs
        // 10 characters and Utils.validatePhoneNumber, then a 12-character ID number, then a real
        // device. The first failure shows an error and nothing is launched.
        captureKycBtn.setOnClickListener(v -> {
            kyc_MobileNo_Str = mobileNoKyc.getText().toString();
            kyc_AadhaarNo_Str = adharNoKyc.getText().toString();

            if (kyc_MobileNo_Str.equalsIgnoreCase("")) {
                mobileNoKyc.setError("Please enter mobile number");
            } else if (kyc_MobileNo_Str.length() == 10 && Utils.validatePhoneNumber(kyc_MobileNo_Str)) {
                if (kyc_AadhaarNo_Str.equalsIgnoreCase("")) {
                    adharNoKyc.setError("Please enter Aadhaar card number");
                } else if (kyc_AadhaarNo_Str.length() != 12) {
                    adharNoKyc.setError("Please enter valid Aadhaar card number");
                } else if (espinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Choose Biometric Device")) {
                    Toast.makeText(BEActivity.this, "Please select device", Toast.LENGTH_SHORT).show();
                } else {
                    // The label is stored before launching because checkStatusOfKYC_Submit sends
                    // it as "device" after the result returns.
                    kycDeviceName = espinnerBiometricKyc.getSelectedItem().toString();
                    // Labels are matched by literal text against the list built above, so renaming
                    // an entry there needs the same change here.
                    if (espinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Morpho MSO 1300")) {
                        if (appInstalledOrNot("com.scl.rdservice")) {
                            try {
                                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                intent.setPackage("com.scl.rdservice");
                                intent.putExtra("PID_OPTIONS", morpho);
                                startActivityForResult(intent, 7);
                            } catch (ActivityNotFoundException e) {
                            }
                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=com.scl.rdservice"));
                                startActivity(intent);
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                        "https://play.google.com/store/apps/details?id="
                                                + "com.scl.rdservice")));
                            }
                        }
                    } else if (espinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Morpho MSO 1300 L1")) {
                        // Launch-and-catch style. When no activity handles the intent, the store
                        // is opened instead, first through the market: scheme and then the web
                        // page.
                        try {
                            Intent i = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                            i.setPackage("com.idemia.l1rdservice");
                            i.putExtra("PID_OPTIONS", morpho);
                            startActivityForResult(i, 7);
                        } catch (ActivityNotFoundException e1) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=com.idemia.l1rdservice"));
                                startActivity(intent);
                            } catch (android.content.ActivityNotFoundException anfe2) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.idemia.l1rdservice&hl=en_IN")));
                            }
                        }
                    } else if (espinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Mantra MFS 100")) {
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
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                        "https://play.google.com/store/apps/details?id="
                                                + "com.mantra.rdservice")));
                            }
                        }
                    } else if (espinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Mantra MFS 110")) {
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
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                        "https://play.google.com/store/apps/details?id="
                                                + "com.mantra.mfs110.rdservice")));
                            }
                        }
                    } else if (espinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Precision PB510")) {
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
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                        "https://play.google.com/store/apps/details?id="
                                                + "com.precision.pb510.rdservice")));
                            }
                        }
                    } else if (espinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Mantra IRIS")) {
                        if (appInstalledOrNot("com.mantra.mis100v2.rdservice")) {
                            try {
                                Intent intent = new Intent();
                                // The iris device uses the iris CAPTURE action with the mantraIris
                                // options.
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
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                        "https://play.google.com/store/apps/details?id="
                                                + "com.mantra.mis100v2.rdservice")));
                            }
                        }
                    } else if (espinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Startek FM220U")) {
                        if (appInstalledOrNot("com.acpl.registersdk")) {
                            try {
                                Intent startekintent = new Intent();
                                startekintent.setAction("in.gov.uidai.rdservice.fp.INFO");
                                startekintent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                startekintent.setPackage("com.acpl.registersdk");
                                startekintent.putExtra("PID_OPTIONS", startek);
                                startActivityForResult(startekintent, 7);
                            } catch (ActivityNotFoundException e) {
                            }
                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=com.acpl.registersdk"));
                                startActivity(intent);
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                        "https://play.google.com/store/apps/details?id="
                                                + "com.acpl.registersdk")));
                            }
                        }
                    } else if (espinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Startek FM220U L1") ||
                            espinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Bluprints")) {
                        try {
                            Intent startekintent = new Intent();
                            startekintent.setAction("in.gov.uidai.rdservice.fp.INFO");
                            startekintent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                            startekintent.setPackage("com.acpl.registersdk_l1");
                            startekintent.putExtra("PID_OPTIONS", startek);
                            startActivityForResult(startekintent, 7);
                        } catch (ActivityNotFoundException e1) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                        "https://play.google.com/store/apps/details?id="
                                                + "com.acpl.registersdk_l1")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (espinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Tatvik TMF20")) {
                        if (appInstalledOrNot("com.tatvik.bio.tmf20")) {
                            try {
                                Intent startekintent = new Intent();
                                startekintent.setAction("in.gov.uidai.rdservice.fp.INFO");
                                startekintent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                startekintent.setPackage("com.tatvik.bio.tmf20");
                                startekintent.putExtra("PID_OPTIONS", tatvik);
                                startActivityForResult(startekintent, 7);
                            } catch (ActivityNotFoundException e) {
                            }
                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=com.tatvik.bio.tmf20"));
                                startActivity(intent);
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                        "https://play.google.com/store/apps/details?id="
                                                + "com.tatvik.bio.tmf20")));
                            }
                        }
                    } else if (espinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Evolute i5")) {
                        if (appInstalledOrNot("com.evolute.rdservice")) {
                            try {
                                Intent startekintent = new Intent();
                                startekintent.setAction("in.gov.uidai.rdservice.fp.INFO");
                                startekintent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                startekintent.setPackage("com.evolute.rdservice");
                                startekintent.putExtra("PID_OPTIONS", evolute);
                                startActivityForResult(startekintent, 7);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.evolute.rdservice"));
                                startActivity(intent);
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                        "https://play.google.com/store/apps/details?id="
                                                + "com.evolute.rdservice")));
                            }
                        }
                    } else if (espinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("SecuGen")) {
                        if (appInstalledOrNot("com.secugen.rdservice")) {
                            try {
                                Intent startekintent = new Intent();
                                startekintent.setAction("in.gov.uidai.rdservice.fp.INFO");
                                startekintent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                startekintent.setPackage("com.secugen.rdservice");
                                startekintent.putExtra("PID_OPTIONS", secugen);
                                startActivityForResult(startekintent, 7);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.secugen.rdservice"));
                                startActivity(intent);
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                        "https://play.google.com/store/apps/details?id="
                                                + "com.secugen.rdservice")));
                            }
                        }
                    }
                        else if (espinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Next Biometric")) {
                            if (appInstalledOrNot("com.nextbiometrics.onetouchrdservice")) {
                                try {
                                    Intent startekintent = new Intent();
                                    startekintent.setAction("in.gov.uidai.rdservice.fp.INFO");
                                    startekintent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                    startekintent.setPackage("com.nextbiometrics.onetouchrdservice");
                                    startekintent.putExtra("PID_OPTIONS", nextBiometric);
                                    startActivityForResult(startekintent, 7);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.nextbiometrics.onetouchrdservice"));
                                    startActivity(intent);
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                            "https://play.google.com/store/apps/details?id="
                                                    + "com.nextbiometrics.onetouchrdservice")));
                                }
                            }
                        }
                            else if (espinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Aratek A600 RD Service")) {
                                if (appInstalledOrNot("co.aratek.asix_gms.rdservice")) {
                                    try {
                                        Intent startekintent = new Intent();
                                        startekintent.setAction("in.gov.uidai.rdservice.fp.INFO");
                                        startekintent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                        startekintent.setPackage("co.aratek.asix_gms.rdservice");
                                        startekintent.putExtra("PID_OPTIONS", aratek);
                                        startActivityForResult(startekintent, 7);
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=co.aratek.asix_gms.rdservice"));
                                        startActivity(intent);
                                    } catch (android.content.ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                                "https://play.google.com/store/apps/details?id="
                                                        + "co.aratek.asix_gms.rdservice")));
                                    }
                                }
                            }
                            else {
                                // Shown for a selected label that no branch above matches.
                                Toast.makeText(this, getString(R.string.select_device_aeps), Toast.LENGTH_SHORT).show();
                            }
                    }
            } else {
                // Reached when the mobile is non-empty but not 10 characters or fails
                // validatePhoneNumber.
                mobileNoKyc.setError("Please enter valid mobile number");
            }
        });
        // Stretches the dialog to full width and wraps its height.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialogKyc.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogKyc.getWindow().setAttributes(lp);
        dialogKyc.setCancelable(false);
        dialogKyc.show();
    }

    /**
     * Posts the KYC capture with the agent id, the dialog's mobile and ID number, the fixed
     * coordinates and the vendor and type from the 2FA check. Both server statuses show the
     * message in a dialog that finishes the activity when closed. A network error only dismisses
     * the progress dialog, leaving the KYC dialog open for another try.
     */
    private void checkStatusOfKYC_Submit() {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_id", "");
            jsonObject.put("agent_id", agentId);
            jsonObject.put("channel", "APP");
            jsonObject.put("ip", "0:0:0:0:0:0:0:1");
            jsonObject.put("pidData", pidDataKyc);
            jsonObject.put("mobile", kyc_MobileNo_Str);
            // Base64 DEFAULT here as well, so the encoded ID number ends with a newline, as in
            // balanceEnquiry.
            jsonObject.put("uidNumber", Base64.encodeToString(kyc_AadhaarNo_Str.getBytes(), Base64.DEFAULT));
            jsonObject.put("consent", "");
            jsonObject.put("customerconsent", "");
            jsonObject.put("amount", "");
            // The fixed latitude/longitude fields, not GetLocation, supply these values.
            jsonObject.put("lat", latitude + "");
            jsonObject.put("lng", longitude + "");
            jsonObject.put("device", kycDeviceName);
            jsonObject.put("serviceType", serviceType);
            jsonObject.put("operator", "BE");
            jsonObject.put("clientTransactionId", "");
            jsonObject.put("vendor", kycVendor);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://services.payments.example:8443/CMS/customer/twoFactorAuthentication", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject obj) {
                try {
                    Log.e("FINAL-Request-2", "" + obj);
                    if (obj != null) {
                        // Both branches pass true, so closing the message finishes the activity
                        // whatever status came back.
                        if (obj.optString("status").equals("0")) {
                            showingMessageDialog(true, obj.optString("message"));
                        } else {
                            showingMessageDialog(true, obj.optString("message"));
                        }
                        // The KYC dialog is dismissed only when a response object arrived.
                        dialogKyc.dismiss();
                    }
                    progressDialog.dismiss();
                } catch (Exception e) {
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                final String creds = String.format("%s:%s", developer_id, password);
                final String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);

                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Authorization", auth);

                return params;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                8000000,
                0,
                2.0F));
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Shows strmsg in a non-cancelable custom dialog. When isTrue is set, its close button
     * finishes the activity; otherwise it just dismisses the dialog.
     */
    private void showingMessageDialog(boolean isTrue, String strmsg) {

        try {
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.showing_dialog_ok);
            TextView textView = (TextView) dialog.findViewById(R.id.textMsgTT);
            TextView close_Btn = (TextView) dialog.findViewById(R.id.closeBtn);
            String messaging = strmsg;
            textView.setText(messaging);

            // The close button's action depends on isTrue, captured when the dialog is built: true
            // finishes the activity, false only dismisses the dialog.
            close_Btn.setOnClickListener(v -> {
                try {
                    if (isTrue) {
                        finish();
                    } else {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(strmsg);
            builder.setCancelable(false);
            builder.setPositiveButton("Ok", (dialog, which) -> {
                try {
                    if (isTrue) {
                        finish();
                    } else {
                        dialog.dismiss();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            });
        }
    }
}
