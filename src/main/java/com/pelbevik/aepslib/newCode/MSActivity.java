/*
 * Runs a mini-statement screen. The user enters a mobile number and UID number, picks a bank and a
 * biometric device, and captures a fingerprint PID block through an external registered-device
 * app; the backend then returns a receipt with a list of statement entries that can be printed. On
 * creation two requests start together: the bank list, whose reply also supplies the URL path and
 * PID format used later, and a two-factor status check that may open a KYC dialog in which the
 * agent captures their own biometrics for a separate submission. Capture results come back through
 * onActivityResult by request code and are kept in fields (pidData, pidDataKyc) that the submit
 * methods read, so a submit needs the bank-list reply and a successful capture first. Terminal
 * errors close the screen with RESULT_CANCELED and a message, and the tab buttons hand the session
 * extras to sibling screens and finish this one.
 */
package com.pelbevik.aepslib.newCode;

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
import android.graphics.Bitmap;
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
import androidx.print.PrintHelper;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbevik.aepslib.R;
import com.pelbevik.aepslib.ScanCodeActivity;
import com.pelbevik.aepslib.Volley.MySingleton;
import com.pelbevik.aepslib.adaptors.MiniStatementAdapter;
import com.pelbevik.aepslib.adaptors.SpinnerAdapter;
import com.pelbevik.aepslib.interfaces.APIClient;
import com.pelbevik.aepslib.interfaces.RetrofitApiInterface;
import com.pelbevik.aepslib.model.BankData;
import com.pelbevik.aepslib.model.DataResponse;
import com.pelbevik.aepslib.model.ministatement.MiniStatementModel;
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
 * The lint suppression covers the Context.getDrawable calls in setTabButtonSelected, which load
 * the tab backgrounds by resource ID.
 */
@SuppressLint("UseCompatLoadingForDrawables")
public class MSActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Session values read from the launching intent in onCreate and copied unchanged into every
     * tab switch by openActivity. developer_id and password are joined into the Basic
     * Authorization header of each backend request, and agentId goes out as a header or body field
     * with each of them.
     */
    String agentId = "";
    String password = "";
    String developer_id = "";
    /**
     * Sent as clientTransactionId with the statement request. The reset link and a closeScreen
     * reply both replace it with Utils.createMultipleTransactionID(), so the next attempt carries
     * a new ID.
     */
    String clientTransactionId = "";
    /**
     * Used as the bank-list query parameter and sent in the statement body. It is also matched
     * case-insensitively to pick the receipt logo and formatted into the agent consent text.
     */
    String bankVendorType = "";
    private EditText mobileNo, adhaarNo;
    private MaterialSpinner biometricDeviceSpinner;
    private TextView termConditionAgent, submit, termConditionCustomer, tvReset, tv_print;
    private TextView mobileNumberCount, adharNumberCount, deviceInfo, captureFinger;
    private Spinner bankNameSpinner;
    private AppCompatCheckBox checkBoxAgent, checkBoxCustomer;
    private List<String> deviceList;
    /**
     * Runs parallel to the bank spinner's items: setBankSpinner rebuilds it with a placeholder at
     * index 0 (IIN "0") followed by one entry per bank, and setBankListAdaptor copies the names in
     * the same order. It is empty until the first bank-list reply, so the bank listener does
     * nothing before then.
     */
    private List<BankData> bankDataList = new ArrayList<>(0);
    private String fileName = "";
    /**
     * Rebuilt in balanceEnquiry on every submit, because its base URL includes dynamicUrl, which
     * is only known after the bank-list reply.
     */
    private RetrofitApiInterface apiInterface;
    /**
     * BankIIN is written by the bank spinner listener and reset to "0". pidData holds the raw PID
     * XML from the last capture. device is the label recorded on a successful capture and sent as
     * the "device" field, while deviceName follows the current spinner label.
     */
    private String BankIIN = "", deviceName = "", device = "", pidData = "";
    private BroadcastReceiver onComplete;
    /**
     * Checked in submitData before the location and form checks.
     */
    private ConnectivityCheckUtility networkCheck;
    private boolean status = false;
    /**
     * Path segment taken from the bank-list reply and appended to the service base URL in
     * balanceEnquiry; it stays "" if that reply never parsed.
     */
    private String dynamicUrl = "";
    /**
     * Set true after a capture result with errCode "0".
     */
    private Boolean isCaptured = false;
    /**
     * Both request codes are 100. fingerResonse launches with devicekRequestCode while
     * onActivityResult matches startekRequestCode, so the capture result reaches its branch only
     * while the two values stay equal.
     */
    private int startekRequestCode = 100;
    /**
     * Created in onCreate, then replaced in submitData and balanceEnquiry so each submit reads a
     * new GetLocation instance.
     */
    private GetLocation getLocation = null;
    private TextView tvAgentId, tvMobileNo, tvBankName, tvTransactionID, tvRrn, tvDateTime, tvAvailableAmount, tvAadhar;
    private String location = "";
    private int devicekRequestCode = 100;

    /**
     * PID option XML for the main capture, one string per device family, built in the bank-list
     * reply with the server's pidoption inserted as the format attribute. All are empty strings
     * until that reply arrives.
     */
    private String pidMorpho = "", pidMantra = "", pidStartek = "", evolute = "", pidprecision = "";
    /**
     * PID option XML for the KYC dialog, all built in kycDialogView with format "0". The bank-list
     * reply also assigns tatvik, secugen and evolute, so whichever of the two ran last decides the
     * value both capture paths send.
     */
    private String morpho = "", mantra = "", mantraIris = "", startek = "", tatvik = "", precision = "";
    /**
     * Vendor text from the two-factor status reply. "Insufficient Balance" switches the KYC dialog
     * to its error layout, and the value is posted back as "vendor" in checkStatusOfKYC_Submit.
     */
    String kycVendor = "";
    private String nextBiometric = "", secugen = "", aratek = "";
    /**
     * Label chosen in the KYC dialog's device spinner, sent as "device" with the KYC submit.
     */
    String kycDeviceName = "";
    /**
     * Raw PID XML returned for request code 7; checkStatusOfKYC_Submit reads it after
     * onActivityResult sees errCode "0".
     */
    private String pidDataKyc = "";
    private boolean isViewShown = false;
    /**
     * Fixed coordinates sent as lat and lng with the KYC submit; the statement request uses live
     * values from GetLocation instead.
     */
    Double latitude = 28.589697;
    Double longitude = 77.232555;

    private RecyclerView rvMiniStatement;
    /**
     * ivLogo is shown on the receipt for known vendor types and made visible before printing;
     * imgQrScan opens the UID scanner.
     */
    private ImageView ivLogo, imgQrScan;
    /**
     * lrmain is the input form and lrDebitCredit the receipt. The two swap visibility on a
     * successful reply and again on reset. llProgress is the inline progress panel shared by the
     * network calls.
     */
    private LinearLayout lrmain, lrDebitCredit,llProgress;


    Button cashWithdrawBtn,balanceEnquiryBtn,miniStatementBtn,aadhaarPayBtn,cashDepositBtn;
    /**
     * Request code for ScanCodeActivity; its result fills the UID field from the "AdharNumber"
     * extra.
     */
    private final int ScanRequestCode = 1098;

    public MSActivity() {
    }

    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * Screen title view, set to fixed text in onCreate.
     */
    TextView nameShowTT;

    /**
     * Order matters here. initView binds the form views that the listeners below need, and the tab
     * buttons are bound before upperHandler and setTabButtonSelected use them. The extras are read
     * before setBankSpinner builds its URL from bankVendorType, and the bank-list and two-factor
     * status requests then run at the same time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msactivity);

        initView();
        nameShowTT = findViewById(R.id.nameShowTT);
        nameShowTT.setText("Mini Statement");



        cashWithdrawBtn = (Button) findViewById(R.id.cashWithdrawBtn);
        balanceEnquiryBtn = (Button) findViewById(R.id.balanceEnquiryBtn);
        miniStatementBtn = (Button) findViewById(R.id.miniStatementBtn);
        aadhaarPayBtn = (Button) findViewById(R.id.aadhaarPayBtn);
        cashDepositBtn = (Button) findViewById(R.id.cashDepositBtn);
        llProgress = (LinearLayout) findViewById(R.id.llProgress);
        // getStringExtra returns null for a missing extra, so these fields can end up null rather
        // than the "" they start with.
        Intent intent = getIntent();
        agentId = intent.getStringExtra("agent_id");
        developer_id = intent.getStringExtra("developer_id");
        password = intent.getStringExtra("password");
        clientTransactionId = intent.getStringExtra("clientTransactionId");
        bankVendorType = intent.getStringExtra("bankVendorType");

        upperHandler();
        setTabButtonSelected();

        networkCheck = new ConnectivityCheckUtility(MSActivity.this);
        if (getLocation == null) {
            getLocation = new GetLocation(MSActivity.this);
        }
        setBankSpinner();
        // Maps the chosen display name back to an IIN with a case-insensitive linear scan of
        // bankDataList; the first match wins and the scan stops. Choosing the placeholder at
        // position 0 sets BankIIN to "0", and while the list is still empty the selection is
        // ignored.
        bankNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (bankDataList.size() != 0) {
                    String selectedBankName = parent.getSelectedItem().toString();
                    for (int i = 0; i < bankDataList.size(); i++) {
                        if (bankDataList.get(i).getBankName().equalsIgnoreCase(selectedBankName)) {
                            BankIIN = bankDataList.get(i).getBankIIN();
                            return;
                        }
                    }
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Every selection re-enables the form inputs, records the label in deviceName and hides
        // the keyboard.
        biometricDeviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                enableAllInouts();
                int device_position = biometricDeviceSpinner.getSelectedItemPosition();
                deviceName = biometricDeviceSpinner.getItemAtPosition(device_position).toString();
                Utils.hideKeyboard(MSActivity.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Shows the running length of the field: typing the tenth digit changes the counter to
        // "Digit-10". The counter updates on every change, including pastes and programmatic
        // setText calls.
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

        // Same running count for the UID field; a scanned value set in onActivityResult updates it
        // as well.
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
        // The scan returns through onActivityResult under ScanRequestCode.
        imgQrScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent2 = new Intent(MSActivity.this, ScanCodeActivity.class);
                startActivityForResult(intent2, ScanRequestCode);
            }
        });



        // Starts the two-factor status request. It shares llProgress with the bank-list request,
        // and each reply hides the panel on its own, so the first reply to arrive hides it.
        checkStatusOfKYC();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Marks the mini-statement tab with the selected background and the other tabs with the
     * unselected one. It is also this tab's click handler, so tapping the tab only redraws.
     */
    private void setTabButtonSelected() {

        cashWithdrawBtn.setBackground(MSActivity.this.getDrawable(R.drawable.button_bg_add_money2));
        balanceEnquiryBtn.setBackground(MSActivity.this.getDrawable(R.drawable.button_bg_add_money2));
        miniStatementBtn.setBackground(MSActivity.this.getDrawable(R.drawable.button_bg_add_money));
        aadhaarPayBtn.setBackground(MSActivity.this.getDrawable(R.drawable.button_bg_add_money2));
        cashDepositBtn.setBackground(MSActivity.this.getDrawable(R.drawable.button_bg_add_money2));
    }
    /**
     * Each other tab goes through openActivity, which finishes this screen.
     */
    private void upperHandler() {
        cashWithdrawBtn.setOnClickListener(view -> openActivity(AepsActivity.class));

        balanceEnquiryBtn.setOnClickListener(view -> openActivity(BEActivity.class));

        miniStatementBtn.setOnClickListener(view -> setTabButtonSelected());

        aadhaarPayBtn.setOnClickListener(view -> openActivity(APActivity.class));

        cashDepositBtn.setOnClickListener(view -> openActivity(CDActivity.class));

    }
    /**
     * The session extras are passed on so the next tab can call the same services. The next tab's
     * result is forwarded to the caller of this activity, which finishes here.
     */
    private void openActivity(Class<? extends Activity> target) {
        Intent intent = new Intent(MSActivity.this, target);
        intent.putExtra("agent_id",agentId);
        intent.putExtra("developer_id", developer_id);
        intent.putExtra("password", password);
        intent.putExtra("clientTransactionId", clientTransactionId);
        intent.putExtra("bankVendorType", bankVendorType);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }




    /**
     * Binds the views by ID, routes the submit, capture and two consent links to onClick, fills
     * the device spinner and applies colours. setColor runs after submit and captureFinger are
     * bound, because setStrokeColor reads their backgrounds.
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
        mobileNo = findViewById(R.id.edittextMobileNo);
        rvMiniStatement = findViewById(R.id.rvMiniStatement);
        ivLogo = findViewById(R.id.ivLogo);
        imgQrScan = findViewById(R.id.imgQrScan);

        tvAgentId = findViewById(R.id.tvAgentId);
        tvMobileNo = findViewById(R.id.tvMobileNo);
        tvBankName = findViewById(R.id.tvBankName);
        tvTransactionID = findViewById(R.id.tvTransactionID);
        tvRrn = findViewById(R.id.tvRrn);
        tvDateTime = findViewById(R.id.tvDateTime);
        tvAvailableAmount = findViewById(R.id.tvAvailableAmount);
        tvAadhar = findViewById(R.id.tvAadhar);

        tv_print = findViewById(R.id.tv_print);
        tvReset = findViewById(R.id.tvReset);
        lrmain = findViewById(R.id.lr_main);
        lrDebitCredit = findViewById(R.id.lrDebitCredit);


        bankNameSpinner = findViewById(R.id.bank_name_spinner);
        biometricDeviceSpinner = findViewById(R.id.biometric_spinner_device);
        checkBoxAgent = findViewById(R.id.check_agent);
        checkBoxCustomer = findViewById(R.id.check_customer);

        submit.setOnClickListener(this);
        captureFinger.setOnClickListener(this);
        termConditionAgent.setOnClickListener(this);
        termConditionCustomer.setOnClickListener(this);

        setDeviceListAdaptor();
        setColor();


        // Returns from the receipt to an empty form. Inputs are re-enabled, fields are cleared, a
        // new transaction ID is generated so the next request does not reuse the previous one, and
        // the form is shown in place of the receipt.
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enableAllInouts();
                resetData();
                clientTransactionId = Utils.createMultipleTransactionID();
                lrmain.setVisibility(View.VISIBLE);
                lrDebitCredit.setVisibility(View.GONE);
            }
        });
        // Printing renders lrDebitCredit into a bitmap, so the print and reset links are hidden
        // and the logo is shown first to control what ends up in the image.
        tv_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    tv_print.setVisibility(View.GONE);
                    tvReset.setVisibility(View.GONE);
                    ivLogo.setVisibility(View.VISIBLE);
                    // The 100 ms delay gives a layout pass the chance to apply the visibility
                    // changes before the view is drawn into the bitmap.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                PrintHelper printHelper = new PrintHelper(MSActivity.this);
                                //setSCaleMode can accept either SCALE_MODE_FILL or SMALL_MODE_FIT
                                printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                                // Takes the receipt container as currently drawn, including the
                                // statement list.
                                final Bitmap bitmap = Utils.getBitmapFromView(lrDebitCredit);
                                printHelper.printBitmap("Photo!",bitmap);
                        }
                    }, 100);
                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * Index 0 is the prompt that validateData rejects. The labels come from string resources, and
     * fingerResonse compares the selected item against the same resources, so a label change only
     * needs the resource edited.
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
        // Starts on the prompt, without animation.
        biometricDeviceSpinner.setSelection(0, false);
    }

    /**
     * Builds the spinner items from bankDataList in order, so spinner position i is bankDataList
     * entry i.
     */
    private void setBankListAdaptor() {
        List<String> banksList = new ArrayList<>();
        for (int i = 0; i < bankDataList.size(); i++) {
            banksList.add(bankDataList.get(i).getBankName());
        }
        SpinnerAdapter dataAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, banksList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bankNameSpinner.setAdapter(dataAdapter);
        dataAdapter.notifyDataSetChanged();
    }

    /**
     * Dispatches by view ID; only the four views registered in initView reach this handler.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.submit) {
            submitData();
        } else if (viewId == R.id.capture_finger_txt) {
            captureFingerData();
        } else if (viewId == R.id.term_condition_agent) {
            showTermAndConditionDialog("agent");
        } else if (viewId == R.id.term_condition_customer) {
            showTermAndConditionDialog("customer");
        }
    }

    /**
     * Clears the form back to the pre-capture state. The captured PID is dropped, submit is hidden
     * and capture shown, consents are unchecked, BankIIN is set to the placeholder's "0" and both
     * spinners move to position 0. The mobile focus request is posted 100 ms later so it runs
     * after these changes.
     */
    private void resetData() {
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
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mobileNo.requestFocus();

            }
        }, 100);

    }

    /**
     * The checks run in this order and the first failure's message is returned. For example, a
     * valid mobile with no bank chosen returns "Please select bank name." even if the UID is
     * empty. On success the method also disables the text fields and spinners, so a caller that
     * fails later must re-enable them.
     */
    private String validateData() {
        if (!Validator.mobileValidate(mobileNo.getText().toString())) {
            return "Invalid Mobile No.";
        } else if ((bankNameSpinner.getSelectedItem() == null) || (bankNameSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.select_bank_name)))) {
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
        } else if ((biometricDeviceSpinner.getSelectedItem() == null) || (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.choose_biometric_device)))) {
            return "Please select any biometric device.";
        }
        // Reached only on success; the failure branches above return without touching the inputs.
        disableAllInputs();
        return "success";
    }

    /**
     * Gates the request in order: network, GPS setting, a usable fix, then the form. A latitude or
     * longitude of 0 or below counts as no fix yet, so 0.0 before the first location update gives
     * the weak-network toast.
     */
    private void submitData() {
        getLocation = new GetLocation(MSActivity.this);
        if (!networkCheck.isInternetAvailable()) {
            Toast.makeText(MSActivity.this, "Please check, Network is not available", Toast.LENGTH_SHORT).show();
        } else if (!getLocation.isGPSEnabled) {
            getLocation.showSettingsAlert();
        } else if ((getLocation.getLatitude() <= 0) || (getLocation.getLongitude() <= 0)) {
            Toast.makeText(MSActivity.this, "Please check Network, Internet seems to be weak! ", Toast.LENGTH_SHORT).show();
        } else if (!validateData().equalsIgnoreCase("success")) {
            Toast.makeText(MSActivity.this, validateData(), Toast.LENGTH_SHORT).show();
            enableAllInouts();
        } else {
            // balanceEnquiry sends the mini-statement request.
            balanceEnquiry();
        }
    }

    /**
     * Uses the same form validation as submit, without the network and location gates. On success
     * the inputs stay disabled until the capture result or an install prompt re-enables them.
     */
    private void captureFingerData() {
        if (!validateData().equalsIgnoreCase("success")) {
            Toast.makeText(MSActivity.this, validateData(), Toast.LENGTH_SHORT).show();
        } else {
            fingerResonse();
        }
    }

    /**
     * Probes the package manager, and a NameNotFoundException means not installed. On recent
     * platform versions, packages not visible to this app are also reported as not found.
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
     * The positive button only closes the dialog, as does the close icon. A clause type other than
     * "customer" or "agent" leaves the layout's own text in place.
     */
    private void showTermAndConditionDialog(String clauseType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        LayoutInflater layoutInflater = getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.clause_layout, null);
        builder.setView(dialogView);
        AlertDialog b = builder.create();
        TextView heading = (TextView) dialogView.findViewById(R.id.heading);
        TextView message = (TextView) dialogView.findViewById(R.id.message);
        ImageView close = (ImageView) dialogView.findViewById(R.id.close);
        View dialog_view = dialogView.findViewById(R.id.view_dialog);

        heading.setTextColor(getResources().getColor(Utils.ACCENT_COLOR));
        dialog_view.setBackgroundColor(getResources().getColor(Utils.PRIMARY_COLOR));

        if (clauseType.equalsIgnoreCase("customer")) {
            heading.setText(getString(R.string.customer_clause));
            message.setText(getString(R.string.customer_clause_message));
        } else if (clauseType.equalsIgnoreCase("agent")) {
            heading.setText(getString(R.string.agent_clause));
            // The agent text is a format string that receives bankVendorType.
            message.setText(getString(R.string.agent_clause_message_yes, bankVendorType));
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                b.dismiss();
            }
        });
        b.show();
    }

    /**
     * Loads the bank list with a GET. The same reply supplies the dynamic URL path and the PID
     * format used to build the main capture options. A parse failure leaves the spinner unfilled,
     * and a network error ends the screen through parseVolleyError.
     */
    private void setBankSpinner() {
        String banklist_url = "https://services.aeps-provider.example:8443/CMS/customer/v1/banklist?bankVendorType=" + bankVendorType;
        llProgress.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, banklist_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        llProgress.setVisibility(View.GONE);
                        if (response != null) {
                            bankDataList = new ArrayList<>();
                            try {
                                Gson gson = new Gson();
                                // DataResponse carries url, pidoption and bankList; bankList is
                                // itself JSON text, parsed below with JSONArray.
                                DataResponse dataResponse = gson.fromJson(response, DataResponse.class);
                                dynamicUrl = dataResponse.getUrl();
                                evolute = "<PidOptions ver =\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"2\" iCount=\"1\" iType=\"0\" pCount=\"1\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/> <Demo></Demo> <CustOpts> <Param name=\"Param1\" value=\"\"/>  </CustOpts></PidOptions>";

                                // The server's pidoption is inserted verbatim as the format
                                // attribute, so a pidoption of "0" yields format="0".
                                pidMorpho = "<PidOptions ver=\"1.0\">" +
                                        "<Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"\" pCount=\"0\" pType=\"\" format=\"" + dataResponse.getPidoption() + "\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\"  posh=\"UNKNOWN\" env=\"P\"/>" +
                                        "</PidOptions>";

                                pidMantra = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + dataResponse.getPidoption() + "\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
                                pidStartek = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + dataResponse.getPidoption() + "\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\"  /><Demo></Demo> <CustOpts><Param name=\"Param1\" value=\"\" /></CustOpts> </PidOptions>";
                                pidprecision = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + dataResponse.getPidoption() + "\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
                                tatvik = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + dataResponse.getPidoption() + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
                                secugen = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + dataResponse.getPidoption() + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";

                                // Rebuilt from scratch so a second reply does not append to the
                                // first. The placeholder keeps spinner position 0 mapped to IIN
                                // "0".
                                bankDataList = new ArrayList<>();
                                BankData bankData = new BankData();
                                bankData.setBankIIN("0");
                                bankData.setBankName("Select Bank Name");
                                bankDataList.add(bankData);
                                // A bank without bankIIN gets "" from optString. A missing
                                // bankName makes getString throw, which ends the loop in the catch
                                // below.
                                JSONArray jsonArray = new JSONArray(dataResponse.getBankList());
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject childJSONObject = jsonArray.getJSONObject(i);
                                    BankData data = new BankData();
                                    data.setBankIIN(childJSONObject.optString("bankIIN"));
                                    data.setBankName(childJSONObject.getString("bankName"));
                                    bankDataList.add(data);
                                }
                                if (bankDataList.size() > 0) {
                                    setBankListAdaptor();
                                }
                            } catch (JSONException | RuntimeException e) {
                                e.printStackTrace();

                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // parseVolleyError finishes the screen in each of its branches; the
                        // placeholder adapter is still set before the finish takes effect.
                        llProgress.setVisibility(View.GONE);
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
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                final String creds = String.format("%s:%s", developer_id, password);
                final String basic_token = String.format("Basic %s", Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP));
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", basic_token);
                headers.put("agent_id", agentId);
                return headers;
            }
        };
        // The timeout is 8 * 1000 * 1000 = 8,000,000 ms, about 133 minutes, with 0 retries, so the
        // request is sent once. The backoff multiplier of 2 applies only between retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(8 * 1000 * 1000, 0, 2f));
        MySingleton.getInstance(MSActivity.this).addToRequestQueue(stringRequest);
    }

    //Receipt from external intent
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are told apart by request code: 100 for the main capture, 7 for the KYC capture,
        // 121 as described below, and ScanRequestCode for the UID scanner. Codes 100 and 7 are
        // processed only with RESULT_OK, and any other result for 100 re-enables the inputs.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == startekRequestCode) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // The device app returns its PID block as XML in the "PID_DATA" extra. It is
                // stored before parsing so the submit can send it unchanged.
                pidData = bundle.getString("PID_DATA");

                try {
                    // XML.toJSONObject turns the PidData root element and its Resp child into
                    // nested objects, with attributes such as errCode and errInfo as keys.
                    JSONObject jsonObject = XML.toJSONObject(pidData);
                    JSONObject dataObject = jsonObject.getJSONObject("PidData");
                    JSONObject respObject = dataObject.getJSONObject("Resp");
                    deviceInfo.setVisibility(View.VISIBLE);
                    // errCode "0" means the capture worked: the status text turns green, capture
                    // is swapped for submit, and the device label is recorded for the request.
                    if (respObject.getString("errCode").equals("0")) {
                        deviceInfo.setText(getString(R.string.capturing_successful));
                        deviceInfo.setTextColor(getResources().getColor(R.color.libcolorGreen));
                        submit.setVisibility(View.VISIBLE);
                        captureFinger.setVisibility(View.GONE);
                        submit.requestFocus();
                        device = biometricDeviceSpinner.getSelectedItem().toString();
                        isCaptured = true;
                        // Passing false makes the dialog's close button only dismiss, leaving the
                        // user on the form.
                        showingMessageDialog(false, getString(R.string.capturing_successful));
                    } else {
                        // The dialog always says "Device not ready.", while the status line shows
                        // the device's errInfo, with one specific device message replaced by that
                        // same short text. The OK button re-enables the inputs that validateData
                        // disabled.
                        String err = respObject.getString("errInfo");
                        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                                .setMessage("Device not ready.")
                                .setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        enableAllInouts();
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                        if (err.equalsIgnoreCase("SafetyNet Integrity not passed so please refresh RD Service manually.")) {
                            err = "Device not ready.";
                        }
                        deviceInfo.setText(err);
                        deviceInfo.setTextColor(getResources().getColor(R.color.libcolorRed));
                    }
                } catch (JSONException e) {
                    Log.e("JSON exception", e.getMessage());
                    e.printStackTrace();
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 7) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                pidDataKyc = bundle.getString("PID_DATA");
                try {
                    JSONObject jsonObject = XML.toJSONObject(pidDataKyc);
                    JSONObject dataObject = jsonObject.optJSONObject("PidData");
                    JSONObject respObject = dataObject.optJSONObject("Resp");
                    if (respObject.optString("errCode").equals("0")) {
                        // Checks the active network directly rather than through networkCheck.
                        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                        if (networkInfo != null && networkInfo.isConnected()) {
                            checkStatusOfKYC_Submit();
                        } else {
                            Snackbar.make(submit, "Please check internet connection", Snackbar.LENGTH_LONG)
                                    .setAction("Please check internet connection", null).show();
                        }
                    } else if (respObject.optString("errCode").equals("700")) {
                        Toast.makeText(this, R.string.biomeric_data, Toast.LENGTH_SHORT).show();
                    } else if (respObject.optString("errCode").equals("720")) {
                        Toast.makeText(this, R.string.biometric_plugin, Toast.LENGTH_SHORT).show();
                    } else {
                        String err = respObject.optString("errInfo");
                        if (err.equalsIgnoreCase("SafetyNet Integrity not passed so please refresh RD Servicelist manually.")) {
                            err = "Plugin Biometric Device And Retry.";
                        }
                        Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Log.e("JSON exception", e.getMessage());
                }
            }
        } else if (requestCode == startekRequestCode) {
            enableAllInouts();
        } else if (requestCode == 121) {
            // openActivity forwards the next tab's result to this activity's caller, so 121 does
            // not arrive from it. The result is forwarded to the caller only when it has data.
            if (data != null) {
                String message = data.getStringExtra("message");
                Intent intent = new Intent();
                intent.putExtra("message", message);
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        } else if (requestCode == ScanRequestCode && data != null) {
            Bundle bundle = data.getExtras();
            if (resultCode == RESULT_OK) {
                String result = bundle.getString("AdharNumber");
                adhaarNo.setText(result);
            } else {
                Toast.makeText(getApplicationContext(), bundle.getString("message"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Leaves submit alone; balanceEnquiry disables that separately.
     */
    private void disableAllInputs() {
        mobileNo.setEnabled(false);
        adhaarNo.setEnabled(false);
        bankNameSpinner.setEnabled(false);
        biometricDeviceSpinner.setEnabled(false);
    }

    /**
     * Also re-enables submit, which balanceEnquiry disables while its request is in flight.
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
     * Sends the mini-statement request through the Retrofit ministatement call and renders the
     * reply. It uses pidData, BankIIN and device from the capture step and a base URL built from
     * dynamicUrl, so it depends on both the bank-list reply and a successful capture.
     */
    private void balanceEnquiry() {
        submit.setEnabled(false);
        llProgress.setVisibility(View.VISIBLE);
        // The base URL is the service root plus the path from the bank-list reply.
        apiInterface = APIClient.getClient("https://services.aeps-provider.example:8443/CMS/customer/" + dynamicUrl).create(RetrofitApiInterface.class);
        getLocation = new GetLocation(MSActivity.this);
        HashMap<String, String> stringStringMap = new HashMap<>(0);
        String tempUID = adhaarNo.getText().toString();
        String encodedTempUID;
        try {
            stringStringMap.put("pidData", pidData);

            // Base64.DEFAULT appends a line break, unlike the NO_WRAP header token, so a 12-digit
            // number encodes to 16 characters plus a trailing newline.
            String Base64UID = Base64.encodeToString(tempUID.getBytes(), Base64.DEFAULT);
            encodedTempUID = Base64UID;
            stringStringMap.put("uidNumber", encodedTempUID);
            stringStringMap.put("bankIIN", BankIIN);
            // Fixed request fields: biometric modality, consents given, zero amount and no device
            // ID.
            stringStringMap.put("modality", "bio");
            stringStringMap.put("consent", "Y");
            stringStringMap.put("isIris", "2");
            stringStringMap.put("customerconsent", "Y");
            stringStringMap.put("txnAmount", "0");
            stringStringMap.put("deviceId", "NA");
            stringStringMap.put("agent_id", agentId);
            stringStringMap.put("device", device);
            stringStringMap.put("mobile", mobileNo.getText().toString());
            // The reverse-geocoded address gets the 9-character prefix "Address :" and is cut to
            // 40 characters, which leaves room for 31 address characters. A 50-character address
            // therefore keeps only its first 31.
            String state = getLocation.getAddress(getLocation.getLatitude(), getLocation.getLongitude());
            state = "Address :" + state;
            if (state.length() == 0) {
                showAuthFailedError("Unable To fetch Location");
                return;
            } else if (state.length() > 40) {
                state = state.substring(0, 40);
                stringStringMap.put("transLocName", state);
            } else {
                stringStringMap.put("transLocName", state);
            }
            stringStringMap.put("lat", getLocation.getLatitude() + "");
            stringStringMap.put("lng", getLocation.getLongitude() + "");
            stringStringMap.put("clientTransactionId", clientTransactionId);
            stringStringMap.put("bankVendorType", bankVendorType);
            stringStringMap.put("channel", "SDK");
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String creds = String.format("%s:%s", developer_id, password);
        // Same Basic token as the Volley requests; it is passed with agentId to the ministatement
        // call.
        final String basic_token = String.format("Basic %s", Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP));
        retrofit2.Call<MiniStatementModel> call = apiInterface.ministatement(stringStringMap, basic_token, agentId);
        call.enqueue(new Callback<MiniStatementModel>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(retrofit2.Call<MiniStatementModel> call, retrofit2.Response<MiniStatementModel> response) {

                llProgress.setVisibility(View.GONE);
                try {
                    if (response.isSuccessful()) {
                        Log.e("responseBody", "" + response.body().getMessage());
                        Log.e("responseBody2", "" + String.valueOf(response.body()));

                        if (response.body().getStatus().equalsIgnoreCase("0")) {
                            ivLogo.setVisibility(View.VISIBLE);
                            // The vendor type picks the logo, case-insensitively; an unknown type
                            // hides it.
                            if (bankVendorType.equalsIgnoreCase("ICICI")) {

                                ivLogo.setBackgroundResource(R.drawable.icici);
                            } else if (bankVendorType.equalsIgnoreCase("FINO")) {
                                ivLogo.setBackgroundResource(R.drawable.fino);
                            } else if (bankVendorType.equalsIgnoreCase("YES")) {
                                ivLogo.setBackgroundResource(R.drawable.yes_bank);
                            } else {
                                ivLogo.setVisibility(View.GONE);
                            }
                            // Swaps the form for the receipt; the reset link swaps them back.
                            lrmain.setVisibility(View.GONE);
                            lrDebitCredit.setVisibility(View.VISIBLE);
                            tvTransactionID.setText("" + response.body().getData().getTransactionId());
                            tvRrn.setText("" + response.body().getData().getBankrefrenceNo());
                            tvDateTime.setText("" + response.body().getData().getDateOfTransaction());
                            tvAadhar.setText("" + response.body().getData().getUidNo());
                            tvAgentId.setText(agentId);
                            tvMobileNo.setText(mobileNo.getText().toString());
                            tvBankName.setText("" + response.body().getData().getBankName());
                            tvAvailableAmount.setText("₹ " + response.body().getData().getBalance());

                            // The statement entries from the reply fill the RecyclerView on the
                            // receipt.
                            MiniStatementAdapter rvAdapter = new MiniStatementAdapter(
                                    MSActivity.this,
                                    response.body().getData().getMinistatement()
                            );

                            LinearLayoutManager layoutManager = new LinearLayoutManager(MSActivity.this);
                            rvMiniStatement.setLayoutManager(layoutManager);
                            rvMiniStatement.setItemAnimator(new DefaultItemAnimator());
                            rvMiniStatement.setAdapter(rvAdapter);
                        } else {
                            if (response.body().getCloseScreen()) {
                                // A new transaction ID is made before the dialog, so the retry
                                // after OK does not reuse the rejected ID.
                                clientTransactionId = Utils.createMultipleTransactionID();
                                showAlertDialog(response.body().getMessage());
                            } else {
                                showAuthFailedError(response.body().getMessage());
                            }
                        }
                    } else {

                        // A 404 gets a fixed text. Other error bodies are parsed as
                        // MiniStatementModel for their message, and a body that cannot be read or
                        // parsed gives a generic message.
                        Gson gson = new GsonBuilder().create();
                        MiniStatementModel pojo = new MiniStatementModel();
                        try {
                            if (response.code() == 404) {
                                showAuthFailedError("Server is currently not available,Please try later!");
                            } else {
                                pojo = gson.fromJson(response.errorBody().string(), MiniStatementModel.class);
                                showAuthFailedError(pojo.getMessage());
                            }
                        } catch (Exception e) {
                            Log.d("Msg", e.getMessage());
                            showAuthFailedError("Something went wrong!");
                        }
                    }
                } catch (Exception e) {
                    resetData();
                    showAuthFailedError("Something went wrong");
                }

            }

            @Override
            public void onFailure(Call<MiniStatementModel> call, Throwable t) {
                llProgress.setVisibility(View.GONE);
                // Timeouts are recognised by exact, case-insensitive message text; any other
                // failure passes its message straight into the result.
                if ("timeout".equalsIgnoreCase(t.getMessage()) || "SSL handshake timed out".equalsIgnoreCase(t.getMessage())) {
                    showAuthFailedError("Transaction is timeout, Please check your transaction history!");
                } else {
                    showAuthFailedError(t.getMessage());
                }


            }
        });
    }

    //Parse Error Response from Server
    public void parseVolleyError(VolleyError error) {
        String message = null;
        String status = null;
        try {
            if (error.networkResponse == null) {
                showAuthFailedError("Timeout recieved , Please check your transaction history!");
            } else if (error.networkResponse.statusCode == 404) {
                showAuthFailedError("Server is currently not available,Please try later!");
            } else if (error.networkResponse.data != null) {
                // The body is decoded as UTF-8 and must be a JSON object; a missing message field
                // gives "" from optString.
                String data = new String(error.networkResponse.data, "utf-8");
                JSONObject errorResponse = new JSONObject(data);
                message = errorResponse.optString("message");
                status = errorResponse.optString("status");
                showAuthFailedError(message);
            } else {
                showAuthFailedError("Something went wrong!");
            }
        } catch (JSONException | UnsupportedEncodingException je) {
            showAuthFailedError("Something went wrong!");
        }
    }

    /**
     * Applies the library's primary colour to the action links and their outlines.
     */
    private void setColor() {
        findViewById(R.id.bank_spinner_bottom_view).setBackgroundColor(getResources().getColor(R.color.libcolorBlack));
        captureFinger.setTextColor(getResources().getColor(Utils.PRIMARY_COLOR));
        tvReset.setTextColor(getResources().getColor(Utils.PRIMARY_COLOR));
        tv_print.setTextColor(getResources().getColor(Utils.PRIMARY_COLOR));
        setStrokeColor(captureFinger);
        setStrokeColor(submit);
    }

    /**
     * The view's background must be a GradientDrawable or the cast throws; the stroke is 2 pixels
     * wide.
     */
    private void setStrokeColor(TextView textView) {
        GradientDrawable drawable = (GradientDrawable) textView.getBackground();
        drawable.setStroke(2, getResources().getColor(Utils.PRIMARY_COLOR));
        textView.setTextColor(getResources().getColor(Utils.PRIMARY_COLOR));
    }

    /**
     * Used for any terminal error, not only authentication: it returns RESULT_CANCELED with the
     * text in the "message" extra and closes the screen.
     */
    private void showAuthFailedError(String msg) {
        Intent intent = new Intent();
        intent.putExtra("message", msg);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * The dialog cannot be cancelled. OK returns to the capture step with the entered values kept
     * and the inputs re-enabled, so the user can capture again and resubmit.
     */
    private void showAlertDialog(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(MSActivity.this).setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        submit.setVisibility(View.GONE);
                        deviceInfo.setVisibility(View.GONE);
                        captureFinger.setVisibility(View.VISIBLE);
                        enableAllInouts();

                    }
                })
                .create();
        alertDialog.show();
    }

    /**
     * Asks the backend whether the agent still needs two-factor authentication for operator "MS".
     * The reply's data field is JSON text whose bioAuthData field is again JSON text, so each
     * level is parsed with new JSONObject. Status "0" there stores vendor and type and opens the
     * KYC dialog; any other status leaves the screen as it is.
     */
    private void checkStatusOfKYC() {
        llProgress.setVisibility(View.VISIBLE);


        JSONObject json = new JSONObject();
        try {
            json.put("agent_id", agentId);
            json.put("operator", "MS");



        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body is the JSON object built above; the header override adds Basic auth but not
        // agent_id.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, "https://services.aeps-provider.example:8443/CMS/customer/apiCheck2FA", json, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {

                    Log.e("FINAL-Response-BE", "" + String.valueOf(response));

                    if (response != null) {

                        String data = response.optString("data");
                        JSONObject jsonObject = new JSONObject(data);
                        String bioAuthData = jsonObject.optString("bioAuthData");

                        JSONObject jsonObject1 = new JSONObject(bioAuthData);
                        if (jsonObject1.optString("status").equals("0")) {
                            kycVendor = jsonObject1.optString("vendor");
                            serviceType = jsonObject1.optString("type");
                            Log.e("TT", "" + kycVendor);
                            kycDialogView();
                        }

                        // The panel is hidden here for a non-null reply, and in the catch when
                        // parsing fails.
                        llProgress.setVisibility(View.GONE);

                    }

                } catch (Exception e) {

                    llProgress.setVisibility(View.GONE);

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("FINAL-ResponseF-1", "" + String.valueOf(error));
                llProgress.setVisibility(View.GONE);
            }
        }) {
            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> HEADERS_MAP = new HashMap<String, String>();
                final String creds = String.format("%s:%s", developer_id, password);
                final String basic_token = String.format("Basic %s", android.util.Base64.encodeToString(creds.getBytes(), android.util.Base64.NO_WRAP));
                HEADERS_MAP.put("Content-Type", "application/json; charset=utf-8");
                HEADERS_MAP.put("Authorization", basic_token);
                return HEADERS_MAP;
            }
        };

        // Same single-attempt, 8,000,000 ms policy as the bank-list request.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(8 * 1000 * 1000, 0, 2f));
        MySingleton.getInstance(MSActivity.this).addToRequestQueue(jsObjRequest);

    }

    /**
     * Kept as a field so checkStatusOfKYC_Submit can dismiss it once the server replies.
     */
    Dialog dialogKyc;
    /**
     * Captured from the dialog's fields on the capture click and read later by
     * checkStatusOfKYC_Submit.
     */
    String kyc_MobileNo_Str, kyc_AadhaarNo_Str;

    /**
     * Shows a dialog that cannot be cancelled and collects the agent's mobile and UID and a
     * device, then launches that device's capture app with request code 7. The result goes to
     * onActivityResult and from there to checkStatusOfKYC_Submit. Closing the dialog finishes the
     * whole screen.
     */
    @SuppressLint("SetTextI18n")
    private void kycDialogView() {

        dialogKyc = new Dialog(MSActivity.this);
        dialogKyc.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogKyc.setContentView(R.layout.kyc_for_all);

        final EditText mobileKycET = (EditText) dialogKyc.findViewById(R.id.mobileKycET);
        final EditText aadhaarKycET = (EditText) dialogKyc.findViewById(R.id.aadhaarKycET);
        final TextView captureKycBtn = dialogKyc.findViewById(R.id.captureKycBtn);
        ImageView closeKycBtn = (ImageView) dialogKyc.findViewById(R.id.close);
        final LinearLayout kycLayout = (LinearLayout) dialogKyc.findViewById(R.id.kycLayout);
        final LinearLayout errorLayout = (LinearLayout) dialogKyc.findViewById(R.id.errorLayout);

        // Shows the error layout instead of the form when the vendor field carries this text.
        if (kycVendor.equalsIgnoreCase("Insufficient Balance")) {

            kycLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        } else {

            kycLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }

        final MaterialSpinner spinnerBiometricKyc = (MaterialSpinner) dialogKyc.findViewById(R.id.spinnerBiometricKyc);

        closeKycBtn.setOnClickListener(v -> {

            finish();

        });

        // The KYC spinner gets a list of its own; the deviceList field stays the list that backs
        // the main biometric spinner's adapter.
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
        spinnerBiometricKyc.setAdapter(dataAdapter);
        dataAdapter.notifyDataSetChanged();
        spinnerBiometricKyc.setSelection(0, false);

        TextView headerTT = (TextView) dialogKyc.findViewById(R.id.headerTT);
        // serviceType comes from the status reply; "Registration" picks the registration header,
        // and anything else gets the daily 2FA header.
        if (serviceType.equalsIgnoreCase("Registration")) {
            headerTT.setText("Complete your Agent Registration");
        } else {
            headerTT.setText("Mini Statement-Agent 2FA for the day");
        }

        // The KYC captures use this fixed format value rather than the server's pidoption used by
        // the main capture.
        String defaultFormat = "0";

        morpho = "<PidOptions ver=\"1.0\">" +
                "<Opts env='P' fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"\" pCount=\"0\" pType=\"\" format=\"" + defaultFormat + "\" pidVer=\"2.0\" timeout=\"20000\"  otp=\"\"  posh=\"UNKNOWN\"/>" +
                "</PidOptions>";

        mantra = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + defaultFormat + "\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
        precision = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + defaultFormat + "\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";

        // The iris variant asks for one iris (iCount 1) and no finger (fCount 0), and is launched
        // with the iris capture action.
        mantraIris = "<PidOptions ver=\"1.0\"> <Opts fCount=\"0\" fType=\"2\" iCount=\"1\" pCount=\"0\" format=\"" + defaultFormat + "\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
        startek = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + defaultFormat + "\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <Demo></Demo> <CustOpts><Param name=\"Param1\" value=\"\" /></CustOpts> </PidOptions>";
        tatvik = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + defaultFormat + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
        evolute = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + defaultFormat + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
        secugen = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + defaultFormat + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
        nextBiometric = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + defaultFormat + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";
        aratek = "<PidOptions ver='1.0'><Opts env='P' fCount='1' fType='2' format=\"" + defaultFormat + "\" pType='0' pCount='0' pgCount='0' pTimeout='20000' pidVer='2.0'></Opts><Demo></Demo><CustOpts></CustOpts><Bios></Bios></PidOptions>";

        // Validates in order: mobile present, exactly 10 characters and accepted by
        // Utils.validatePhoneNumber; then UID present and exactly 12 characters; then a device
        // other than the prompt. An 11-character UID falls through to the final else and shows the
        // invalid-number error.
        captureKycBtn.setOnClickListener(v -> {

            kyc_MobileNo_Str = mobileKycET.getText().toString();
            kyc_AadhaarNo_Str = aadhaarKycET.getText().toString();

            if (kyc_MobileNo_Str.equalsIgnoreCase("")) {

                mobileKycET.setError("Please enter mobile number");
            } else if (!(kyc_MobileNo_Str.length() == 10 && Utils.validatePhoneNumber(kyc_MobileNo_Str))) {

                mobileKycET.setError("Please enter valid mobile number");
            } else if (kyc_AadhaarNo_Str.equalsIgnoreCase("")) {

                aadhaarKycET.setError("Please enter Aadhaar card number");
            } else if (kyc_AadhaarNo_Str.length() == 12) {

                // The prompt check compares against the literal first label added above.
                if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Choose Biometric Device")) {

                    Toast.makeText(this, "Please select device", Toast.LENGTH_SHORT).show();
                } else {

                    kycDeviceName = spinnerBiometricKyc.getSelectedItem().toString();


                    // Labels are matched as literal text, case-insensitively. Some branches check
                    // installation first and open the store page if the app is missing, while
                    // others launch directly and fall back to the store on
                    // ActivityNotFoundException. Store links try the market scheme first and, if
                    // nothing handles it, the https page.
                    if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Morpho MSO 1300")) {

                        if ((appInstalledOrNot("com.scl.rdservice"))) {

                            try {
                                // Request code 7 routes the reply to the KYC branch of
                                // onActivityResult, which stores pidDataKyc.
                                Intent act_fp_capture = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                act_fp_capture.setPackage("com.scl.rdservice");
                                act_fp_capture.putExtra("PID_OPTIONS", morpho);
                                startActivityForResult(act_fp_capture, 7);
                            } catch (ActivityNotFoundException e) {
                            }
                        } else {

                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("market://details?id=com.scl.rdservice"));
                                startActivity(i);
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.scl.rdservice")));
                            }
                        }
                    } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Morpho MSO 1300 L1")) {

                        try {
                            Intent act_fp_capture = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                            act_fp_capture.setPackage("com.idemia.l1rdservice");
                            act_fp_capture.putExtra("PID_OPTIONS", morpho);
                            startActivityForResult(act_fp_capture, 7);
                        } catch (ActivityNotFoundException e) {
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("market://details?id=com.idemia.l1rdservice"));
                                startActivity(i);
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.idemia.l1rdservice")));
                            }
                        }
                    } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Mantra MFS 100")) {

                        if ((appInstalledOrNot("com.mantra.rdservice"))) {

                            try {
                                Intent act_fp_capture = new Intent();
                                act_fp_capture.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                act_fp_capture.setPackage("com.mantra.rdservice");
                                act_fp_capture.putExtra("PID_OPTIONS", mantra);
                                startActivityForResult(act_fp_capture, 7);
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
                    } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Mantra MFS 110")) {

                        try {
                            Intent act_fp_capture = new Intent();
                            act_fp_capture.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                            act_fp_capture.setPackage("com.mantra.mfs110.rdservice");
                            act_fp_capture.putExtra("PID_OPTIONS", mantra);
                            startActivityForResult(act_fp_capture, 7);
                        } catch (ActivityNotFoundException e) {
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("market://details?id=com.mantra.mfs110.rdservice"));
                                startActivity(i);
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.mfs110.rdservice")));
                            }
                        }
                    } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Precision PB510")) {

                        if ((appInstalledOrNot("com.precision.pb510.rdservice"))) {

                            try {
                                Intent act_fp_capture = new Intent();
                                act_fp_capture.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                act_fp_capture.setPackage("com.precision.pb510.rdservice");
                                act_fp_capture.putExtra("PID_OPTIONS", precision);
                                startActivityForResult(act_fp_capture, 7);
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

                        if ((appInstalledOrNot("com.mantra.mis100v2.rdservice"))) {

                            try {
                                Intent act_fp_capture = new Intent();
                                act_fp_capture.setAction("in.gov.uidai.rdservice.iris.CAPTURE");
                                act_fp_capture.setPackage("com.mantra.mis100v2.rdservice");
                                act_fp_capture.putExtra("PID_OPTIONS", mantraIris);
                                startActivityForResult(act_fp_capture, 7);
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

                        if ((appInstalledOrNot("com.acpl.registersdk"))) {
                            try {
                                Intent act_fp_capture = new Intent();
                                act_fp_capture.setAction("in.gov.uidai.rdservice.fp.INFO");
                                // The second setAction replaces the first, so the intent carries
                                // only the capture action.
                                act_fp_capture.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                act_fp_capture.setPackage("com.acpl.registersdk");
                                act_fp_capture.putExtra("PID_OPTIONS", startek);
                                startActivityForResult(act_fp_capture, 7);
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
                    } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Startek FM220U L1") || spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Bluprints")) {
                        try {
                            Intent act_fp_capture = new Intent();
                            act_fp_capture.setAction("in.gov.uidai.rdservice.fp.INFO");
                            act_fp_capture.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                            act_fp_capture.setPackage("com.acpl.registersdk_l1");
                            act_fp_capture.putExtra("PID_OPTIONS", startek);
                            startActivityForResult(act_fp_capture, 7);
                        } catch (ActivityNotFoundException e) {

                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk_l1")));
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Tatvik TMF20")) {

                        if ((appInstalledOrNot("com.tatvik.bio.tmf20"))) {

                            try {
                                Intent act_fp_capture = new Intent();
                                act_fp_capture.setAction("in.gov.uidai.rdservice.fp.INFO");
                                act_fp_capture.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                act_fp_capture.setPackage("com.tatvik.bio.tmf20");
                                act_fp_capture.putExtra("PID_OPTIONS", tatvik);
                                startActivityForResult(act_fp_capture, 7);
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

                        if ((appInstalledOrNot("com.evolute.rdservice"))) {
                            try {
                                Intent act_fp_capture = new Intent();
                                act_fp_capture.setAction("in.gov.uidai.rdservice.fp.INFO");
                                act_fp_capture.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                act_fp_capture.setPackage("com.evolute.rdservice");
                                act_fp_capture.putExtra("PID_OPTIONS", evolute);
                                startActivityForResult(act_fp_capture, 7);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {

                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.evolute.rdservice"));
                                startActivity(i);
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.evolute.rdservice")));
                            }
                        }
                    } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("SecuGen")) {

                        if ((appInstalledOrNot("com.secugen.rdservice"))) {
                            try {
                                Intent act_fp_capture = new Intent();
                                act_fp_capture.setAction("in.gov.uidai.rdservice.fp.INFO");
                                act_fp_capture.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                act_fp_capture.setPackage("com.secugen.rdservice");
                                act_fp_capture.putExtra("PID_OPTIONS", secugen);
                                startActivityForResult(act_fp_capture, 7);
                            } catch (ActivityNotFoundException e) {

                                e.printStackTrace();

                            }
                        } else {

                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.secugen.rdservice"));
                                startActivity(i);
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.secugen.rdservice")));
                            }
                        }
                    } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Next Biometric")) {

                        if ((appInstalledOrNot("com.nextbiometrics.onetouchrdservice"))) {
                            try {
                                Intent act_fp_capture = new Intent();
                                act_fp_capture.setAction("in.gov.uidai.rdservice.fp.INFO");
                                act_fp_capture.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                act_fp_capture.setPackage("com.nextbiometrics.onetouchrdservice");
                                act_fp_capture.putExtra("PID_OPTIONS", nextBiometric);
                                startActivityForResult(act_fp_capture, 7);
                            } catch (ActivityNotFoundException e) {

                                e.printStackTrace();

                            }
                        } else {

                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.nextbiometrics.onetouchrdservice"));
                                startActivity(i);
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.nextbiometrics.onetouchrdservice")));
                            }
                        }
                    } else if (spinnerBiometricKyc.getSelectedItem().toString().equalsIgnoreCase("Aratek A600 RD Service")) {

                        if ((appInstalledOrNot("co.aratek.asix_gms.rdservice"))) {
                            try {
                                Intent act_fp_capture = new Intent();
                                act_fp_capture.setAction("in.gov.uidai.rdservice.fp.INFO");
                                act_fp_capture.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                act_fp_capture.setPackage("co.aratek.asix_gms.rdservice");
                                act_fp_capture.putExtra("PID_OPTIONS", aratek);
                                startActivityForResult(act_fp_capture, 7);
                            } catch (ActivityNotFoundException e) {

                                e.printStackTrace();

                            }
                        } else {

                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=co.aratek.asix_gms.rdservice"));
                                startActivity(i);
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=co.aratek.asix_gms.rdservice")));
                            }
                        }
                    } else {

                        Toast.makeText(this, getString(R.string.select_device_aeps), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {

                aadhaarKycET.setError("Please enter valid Aadhaar card number");
            }
        });

        // The window is widened to full width after the content is set and before show.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialogKyc.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialogKyc.getWindow().setAttributes(lp);
        dialogKyc.setCancelable(false);
        dialogKyc.show();
    }


    /**
     * Set from the status reply's "type"; it drives the KYC header and is sent back as
     * serviceType.
     */
    String serviceType = "";

    /**
     * Posts the KYC capture to the two-factor endpoint behind a blocking progress dialog. On a
     * reply, success and failure both show the server message with stopIt set, so closing that
     * message finishes the screen, and the KYC dialog is dismissed. A Volley error only removes
     * the progress dialog, leaving the KYC dialog open for another try.
     */
    private void checkStatusOfKYC_Submit() {

        final ProgressDialog pdLoading = new ProgressDialog(MSActivity.this);
        pdLoading.setMessage("Please wait...");
        pdLoading.setCancelable(false);
        pdLoading.show();

        JSONObject json = new JSONObject();
        try {

            json.put("api_id", "");
            json.put("agent_id", agentId);
            json.put("channel", "APP");
            // The ip field is the IPv6 loopback literal rather than the device's address.
            json.put("ip", "0:0:0:0:0:0:0:1");
            json.put("pidData", pidDataKyc);
            json.put("mobile", kyc_MobileNo_Str);
            // Encoded with Base64.DEFAULT, like uidNumber in the statement request, so the value
            // ends with a newline.
            json.put("uidNumber", Base64.encodeToString(kyc_AadhaarNo_Str.getBytes(), Base64.DEFAULT));
            json.put("consent", "");
            json.put("customerconsent", "");
            json.put("amount", "");
            // Fixed coordinates from the fields, not live location.
            json.put("lat", "" + latitude);
            json.put("lng", "" + longitude);
            json.put("device", kycDeviceName);
            json.put("serviceType", serviceType);
            json.put("operator", "MS");
            json.put("clientTransactionId", "");
            json.put("vendor", kycVendor);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("FINAL-Request-1", "" + kycDeviceName);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                Request.Method.POST,
                "https://services.aeps-provider.example:8443/CMS/customer/twoFactorAuthentication",
                json,
                new Response.Listener<JSONObject>() {

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.e("FINAL-Request-2", "" + String.valueOf(response));
                            if (response != null) {
                                if (response.optString("status").equals("0")) {
                                    showingMessageDialog(true, response.optString("message"));
                                } else {

                                    showingMessageDialog(true, response.optString("message"));
                                }
                                // Reached only for a non-null reply; the progress dialog is
                                // dismissed in every path.
                                dialogKyc.dismiss();
                            }
                            pdLoading.dismiss();
                        } catch (Exception e) {
                            pdLoading.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pdLoading.dismiss();
                    }
                }) {
            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> HEADERS_MAP = new HashMap<String, String>();
                final String creds = String.format("%s:%s", developer_id, password);
                final String basic_token = String.format("Basic %s", android.util.Base64.encodeToString(creds.getBytes(), android.util.Base64.NO_WRAP));
                HEADERS_MAP.put("Content-Type", "application/json; charset=utf-8");
                HEADERS_MAP.put("Authorization", basic_token);
                return HEADERS_MAP;
            }
        };
        // Same single-attempt policy as the other Volley requests.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(8 * 1000 * 1000, 0, 2f));
        MySingleton.getInstance(MSActivity.this).addToRequestQueue(jsObjRequest);
    }

    /**
     * Shows a message in the custom OK layout. With stopIt true the close button finishes the
     * screen; otherwise it only dismisses. If building the custom dialog throws, the catch sets up
     * an AlertDialog builder with the same text and button behaviour.
     */
    @SuppressLint("SetTextI18n")
    private void showingMessageDialog(boolean stopIt, String messageText) {

        try {
            final Dialog showing_dialog = new Dialog(MSActivity.this);
            showing_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            showing_dialog.setContentView(R.layout.showing_dialog_ok);

            TextView textMsgTT = (TextView) showing_dialog.findViewById(R.id.textMsgTT);
            TextView closeBtn = (TextView) showing_dialog.findViewById(R.id.closeBtn);

            textMsgTT.setText(messageText);
            closeBtn.setOnClickListener(v -> {
                try {
                    if (stopIt) {

                        finish();
                    } else {

                        showing_dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // Same full-width sizing as the KYC dialog.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(showing_dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            showing_dialog.getWindow().setAttributes(lp);
            showing_dialog.setCancelable(false);
            showing_dialog.show();
        } catch (Exception e) {
            e.printStackTrace();

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MSActivity.this);
            alertDialog.setMessage(messageText);
            alertDialog.setCancelable(false);

            alertDialog.setPositiveButton("Ok", (dialog, which) -> {
                try {
                    if (stopIt) {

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

    /**
     * Launches the registered-device capture app that matches the main spinner's label, passing
     * that device's PID options, and compares labels against the string resources used in
     * setDeviceListAdaptor. Most branches use request code 100, so onActivityResult handles the
     * reply in its first branch. In most branches a missing app re-enables the inputs and opens a
     * dialog that offers its store page; a few branches skip the install check and prompt only
     * when the launch throws.
     */
    private void fingerResonse() {
        if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.precision_pb510))) {
            if ((appInstalledOrNot("com.precision.pb510.rdservice"))) {
                Intent precision = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                precision.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                precision.setPackage("com.precision.pb510.rdservice");
                // These options use a 20000 ms timeout, against 10000 ms in pidMorpho, pidMantra,
                // pidStartek and evolute.
                precision.putExtra("PID_OPTIONS", pidprecision);
                startActivityForResult(precision, devicekRequestCode);
            } else {
                enableAllInouts();

                // OK opens the store page through the market scheme, with the https page as
                // fallback; Cancel only closes the dialog.
                AlertDialog alertDialog = new AlertDialog.Builder(MSActivity.this)
                        .setMessage(getString(R.string.install_app_precision))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse("market://details?id=com.precision.pb510.rdservice"));
                                    startActivity(i);
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.precision.pb510.rdservice")));
                                }
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();

            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.morpho_device))) {
            if ((appInstalledOrNot("com.scl.rdservice"))) {

                Intent act_fp_capture = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                act_fp_capture.setPackage("com.scl.rdservice");
                act_fp_capture.putExtra("PID_OPTIONS", pidMorpho);
                startActivityForResult(act_fp_capture, devicekRequestCode);
            } else {
                enableAllInouts();

                AlertDialog alertDialog = new AlertDialog.Builder(MSActivity.this)
                        .setMessage(getString(R.string.install_app_morpho))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    fileName = "Morpho";

                                    Intent go_to_play_store = new Intent(Intent.ACTION_VIEW);
                                    go_to_play_store.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.scl.rdservice&hl=en_IN"));
                                    startActivity(go_to_play_store);
                                } catch (ActivityNotFoundException anfe) {
                                }
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();

            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.morpho_device_l1))) {
            // Launched without an install check: if no activity matches, startActivityForResult
            // throws, and the catch turns that into the install prompt.
            try {
                Intent act_fp_capture = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                act_fp_capture.setPackage("com.idemia.l1rdservice");
                act_fp_capture.putExtra("PID_OPTIONS", pidMorpho);
                startActivityForResult(act_fp_capture, devicekRequestCode);
            } catch (Exception e) {
                enableAllInouts();
                AlertDialog alertDialog = new AlertDialog.Builder(MSActivity.this)
                        .setMessage(getString(R.string.install_app_morpho))
                        .setCancelable(false)
                        .setPositiveButton("Ok", (dialog, which) -> {
                            try {
                                fileName = "Morpho";

                                Intent go_to_play_store = new Intent(Intent.ACTION_VIEW);
                                go_to_play_store.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.idemia.l1rdservice&hl=en_IN"));
                                startActivity(go_to_play_store);
                            } catch (ActivityNotFoundException anfe) {
                            }
                        })
                        .setNegativeButton("Cancel", (dialog, which) -> {

                        })
                        .show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.mantra_device))) {
            if ((appInstalledOrNot("com.mantra.rdservice"))) {
                Intent act_fp_capture = new Intent();
                act_fp_capture.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                act_fp_capture.setPackage("com.mantra.rdservice");
                act_fp_capture.putExtra("PID_OPTIONS", pidMantra);
                startActivityForResult(act_fp_capture, devicekRequestCode);
            } else {
                enableAllInouts();

                AlertDialog alertDialog = new AlertDialog.Builder(MSActivity.this)
                        .setMessage(getString(R.string.install_app_mantra))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    fileName = "Mantra";
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.rdservice&hl=en_IN"));
                                    startActivity(i);
                                } catch (ActivityNotFoundException anfe) {
                                }
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();

            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.mantra_device_l1))) {
            try {
                Intent act_fp_capture = new Intent();
                act_fp_capture.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                act_fp_capture.setPackage("com.mantra.mfs110.rdservice");
                act_fp_capture.putExtra("PID_OPTIONS", pidMantra);
                startActivityForResult(act_fp_capture, devicekRequestCode);
            } catch (Exception e) {
                enableAllInouts();
                AlertDialog alertDialog = new AlertDialog.Builder(MSActivity.this)
                        .setMessage(getString(R.string.install_app_mantra))
                        .setCancelable(false)
                        .setPositiveButton("Ok", (dialog, which) -> {
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.mfs110.rdservice"));
                                startActivity(i);
                            } catch (ActivityNotFoundException anfe) {
                            }
                        })
                        .setNegativeButton("Cancel", (dialog, which) -> {

                        })
                        .show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.startek_device))) {
            if ((appInstalledOrNot("com.acpl.registersdk"))) {
                Intent act_fp_capture = new Intent();
                act_fp_capture.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                act_fp_capture.setPackage("com.acpl.registersdk");
                act_fp_capture.putExtra("PID_OPTIONS", pidStartek);
                startActivityForResult(act_fp_capture, devicekRequestCode);
            } else {
                enableAllInouts();

                AlertDialog alertDialog = new AlertDialog.Builder(MSActivity.this)
                        .setMessage(getString(R.string.install_app_startek))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk&hl=en_IN"));
                                    startActivity(i);
                                } catch (ActivityNotFoundException anfe) {
                                }
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();

            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.startek_device_l1))) {
            if ((appInstalledOrNot("com.acpl.registersdk_l1"))) {
                Intent act_fp_capture = new Intent();
                act_fp_capture.setAction("in.gov.uidai.rdservice.fp.INFO");
                act_fp_capture.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                act_fp_capture.setPackage("com.acpl.registersdk_l1");
                act_fp_capture.putExtra("PID_OPTIONS", pidStartek);
                startActivityForResult(act_fp_capture, devicekRequestCode);
            } else {
                enableAllInouts();

                AlertDialog alertDialog = new AlertDialog.Builder(MSActivity.this)
                        .setMessage(getString(R.string.install_app_startek))
                        .setCancelable(false)
                        .setPositiveButton("Ok", (dialog, which) -> {
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk_l1"));
                                startActivity(i);
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk_l1")));
                            }
                        })
                        .setNegativeButton("Cancel", (dialog, which) -> {

                        })
                        .show();

            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.bluprint_device))) {
            try {
                Intent act_fp_capture = new Intent();
                act_fp_capture.setAction("in.gov.uidai.rdservice.fp.INFO");
                act_fp_capture.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                act_fp_capture.setPackage("com.acpl.registersdk_l1");
                act_fp_capture.putExtra("PID_OPTIONS", pidStartek);
                startActivityForResult(act_fp_capture, devicekRequestCode);
            } catch (Exception e) {
                enableAllInouts();
                AlertDialog alertDialog = new AlertDialog.Builder(MSActivity.this)
                        .setMessage(getString(R.string.install_app_bluprints))
                        .setCancelable(false)
                        .setPositiveButton("Ok", (dialog, which) -> {
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk_l1"));
                                startActivity(i);
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk_l1")));
                            }
                        })
                        .setNegativeButton("Cancel", (dialog, which) -> {

                        })
                        .show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.evolute_device))) {
            if ((appInstalledOrNot("com.evolute.rdservice"))) {
                Intent act_fp_capture = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                act_fp_capture.setPackage("com.evolute.rdservice");
                act_fp_capture.putExtra("PID_OPTIONS", evolute);
                // The literal 100 equals devicekRequestCode, so the result takes the same path as
                // the other main captures.
                startActivityForResult(act_fp_capture, 100);
            } else {
                enableAllInouts();

                AlertDialog alertDialog = new AlertDialog.Builder(MSActivity.this)
                        .setMessage(getString(R.string.install_app_evolute))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    fileName = "Morpho";

                                    Intent go_to_play_store = new Intent(Intent.ACTION_VIEW);
                                    go_to_play_store.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.evolute.rdservice&hl=en_IN"));
                                    startActivity(go_to_play_store);
                                } catch (ActivityNotFoundException anfe) {
                                }
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();

            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.tatvik))) {

            if ((appInstalledOrNot("com.tatvik.bio.tmf20"))) {

                try {
                    Intent act_fp_capture = new Intent();
                    act_fp_capture.setAction("in.gov.uidai.rdservice.fp.INFO");
                    act_fp_capture.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                    act_fp_capture.setPackage("com.tatvik.bio.tmf20");
                    act_fp_capture.putExtra("PID_OPTIONS", tatvik);
                    startActivityForResult(act_fp_capture, 7);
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
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.secugen))) {

            if ((appInstalledOrNot("com.secugen.rdservice"))) {
                try {
                    Intent act_fp_capture = new Intent();
                    act_fp_capture.setAction("in.gov.uidai.rdservice.fp.INFO");
                    act_fp_capture.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                    act_fp_capture.setPackage("com.secugen.rdservice");
                    act_fp_capture.putExtra("PID_OPTIONS", secugen);
                    startActivityForResult(act_fp_capture, 7);
                } catch (ActivityNotFoundException e) {

                    e.printStackTrace();

                }
            } else {

                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.secugen.rdservice"));
                    startActivity(i);
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.secugen.rdservice")));
                }
            }
        }
    }
}
