/*
 * Runs a biometric mini-statement request inside a host activity: the user enters a mobile number
 * and an Aadhaar number, picks a bank and a fingerprint device, captures a fingerprint through an
 * installed RD service app, then submits, and the result is shown as a printable receipt.
 * setBankSpinner fills the bank list and also sets dynamicUrl and the PID option strings, so
 * capture and submit depend on it having finished first. captureFingerData validates the form and
 * sends the capture intent. onActivityResult stores the returned PID XML and shows the submit
 * button, and submitData checks network and location before calling balanceEnquiry. Most server
 * and network failures end the host activity through showAuthFailedError, which sets
 * RESULT_CANCELED with a message extra.
 */
package com.pelbevik.aepslib.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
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
import com.pelbevik.aepslib.model.Data;
import com.pelbevik.aepslib.model.DataResponse;
import com.pelbevik.aepslib.model.ministatement.MiniStatementModel;
import com.pelbevik.aepslib.utils.ConnectivityCheckUtility;
import com.pelbevik.aepslib.utils.GetLocation;
import com.pelbevik.aepslib.utils.MaterialSpinner;
import com.pelbevik.aepslib.utils.Utils;
import com.pelbevik.aepslib.utils.Validator;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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
 * One onClick method handles the submit button, the capture button and the two consent links; the
 * other views get their own anonymous listeners.
 */
public class MiniStatementFragment extends Fragment implements View.OnClickListener {
    private View view;
    private Spinner bankNameSpinner;
    /**
     * Bank entries in the same order as the bank spinner, so spinner position i is
     * bankDataList.get(i). After any load, index 0 is a placeholder entry whose IIN is "0".
     */
    private List<BankData> bankDataList = new ArrayList<>(0);
    private String fileName = "";
    /**
     * IIN sent as bankIIN on submit. It is set by the bank spinner's selection listener and set
     * back to "0", the placeholder's IIN, by resetData.
     */
    private String BankIIN = "";
    /**
     * Label of the device spinner's current item. It is updated on every selection, unlike device
     * below.
     */
    private String deviceName = "";
    /**
     * Device label recorded only when a capture succeeds, and sent as the device field on submit.
     */
    private String device = "";
    /**
     * Raw PID XML returned by the capture app. It is sent unchanged as pidData and cleared by
     * resetData.
     */
    private String pidData = "";
    private String agentId = "";
    private String password = "";
    private String developer_id = "";
    /**
     * Starts from the fragment arguments. It is replaced through Utils.createMultipleTransactionID
     * on Reset and when the server answers with closeScreen, so a retry does not reuse the old id.
     */
    private String clientTransactionId = "";
    private String bankVendorType = "";
    private boolean status = false;
    /**
     * Path suffix taken from the bank list response and appended to the service base in
     * balanceEnquiry. Until a bank list response has been parsed it stays "", and only the base is
     * used.
     */
    private String dynamicUrl = "";
    /**
     * Set once a capture succeeds. setUserVisibleHint skips resetData while it is true, so a
     * captured fingerprint survives a tab switch.
     */
    private Boolean isCaptured = false;
    /**
     * This field and devicekRequestCode are both 100. Every capture result therefore reaches the
     * requestCode == startekRequestCode branches of onActivityResult, whichever device launched
     * it.
     */
    private int startekRequestCode = 100;
    private TextView captureFinger, deviceInfo;
    private AppCompatCheckBox checkBoxAgent, checkBoxCustomer;
    private TextView termConditionAgent, termConditionCustomer;
    private EditText adhaarNo;
    private TextView mobileNumberCount, adharNumberCount;
    private EditText mobileNo;
    private ImageView imgQrScan;
    private TextView submit;
    private GetLocation getLocation = null;
    private String location = "";
    private int devicekRequestCode = 100;
    private BroadcastReceiver onComplete;
    /**
     * Kept apart from the capture code 100, so a scanner result is told apart from a capture
     * result in onActivityResult.
     */
    private final int ScanRequestCode = 1098;
    private RetrofitApiInterface apiInterface;
    //pidOptions
    private String pidMorpho = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"\" pCount=\"0\" pType=\"\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\"  posh=\"UNKNOWN\" env=\"P\"/></PidOptions>";
    private String pidMantra = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
    private String pidStartek = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\"  /><Demo></Demo> <CustOpts><Param name=\"Param1\" value=\"\" /></CustOpts> </PidOptions>";
    private String evolute = "<PidOptions ver =\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"2\" iCount=\"1\" iType=\"0\" pCount=\"1\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/> <Demo></Demo> <CustOpts> <Param name=\"Param1\" value=\"\"/>  </CustOpts></PidOptions>";
    private String pidprecision = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
    private RecyclerView rvMiniStatement;
    private LinearLayout lrmain, lrDebitCredit;
    private ImageView ivLogo;
    private TextView tvAgentId, tvMobileNo, tvBankName, tvTransactionID, tvRrn, tvDateTime,
            tvAvailableAmount, tvAadhar, tv_print, tvReset;
    /**
     * The list is filled by setDeviceListAdaptor. Index 0 is a placeholder that validateData
     * rejects.
     */
    private MaterialSpinner biometricDeviceSpinner;
    private List<String> deviceList;
    private ConnectivityCheckUtility networkCheck;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before anything else here, because every listener wired below uses
        // view fields that it fills.
        view = inflater.inflate(R.layout.ministatement_fragments, container, false);
        initView();
        // These are created once here. submitData and balanceEnquiry still build a fresh
        // GetLocation on each call, so the location is read at the time of submission.
        networkCheck = new ConnectivityCheckUtility(getLifecycleActivity());
        if (getLocation == null) {
            getLocation = new GetLocation(getLifecycleActivity());
        }
        // Arguments supply the credentials and vendor type used in the request headers and URLs.
        // The bank list is loaded here only when arguments exist; otherwise only
        // setUserVisibleHint loads it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            agentId = bundle.getString("agent_id");
            password = bundle.getString("password");
            developer_id = bundle.getString("developer_id");
            clientTransactionId = bundle.getString("clientTransactionId");
            bankVendorType = bundle.getString("bankVendorType");
            setBankSpinner();
        }
        bankNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view1, int i, long l) {
                // Maps the chosen name back to its IIN by a case-insensitive name match, and the
                // first match wins. Choosing the placeholder sets BankIIN to "0". With an empty
                // list, BankIIN keeps its previous value.
                if (bankDataList.size() != 0) {
                    String selectedItem = adapterView.getSelectedItem().toString();
                    for (int x = 0; x < bankDataList.size(); x++) {
                        if (bankDataList.get(x).getBankName().equalsIgnoreCase(selectedItem)) {
                            BankIIN = bankDataList.get(x).getBankIIN();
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
                // Each device selection re-enables the form inputs, stores the label in deviceName
                // and hides the soft keyboard.
                enableAllInouts();
                int getPosition = biometricDeviceSpinner.getSelectedItemPosition();
                deviceName = biometricDeviceSpinner.getItemAtPosition(getPosition).toString();
                Utils.hideKeyboard(getLifecycleActivity());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        mobileNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows the live length of the field. For example, ten characters typed show
                // "Digit-10". It counts characters, whatever they are.
                mobileNumberCount.setText("Digit-" + mobileNo.getText().toString().length());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        adhaarNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same live length counter as the mobile field, here for the Aadhaar field.
                adharNumberCount.setText("Digit-" + adhaarNo.getText().toString().length());

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        imgQrScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner's result comes back through onActivityResult under ScanRequestCode,
                // which writes the scanned number into adhaarNo.
                Intent i = new Intent(getLifecycleActivity(), ScanCodeActivity.class);
                startActivityForResult(i, ScanRequestCode);
            }
        });
        return view;
    }

    /**
     * Binds every view field and wires the listeners. setColor, called at the end, casts the
     * backgrounds of capture_finger_txt and submit to GradientDrawable, so the layout must give
     * those two views such a background.
     */
    private void initView() {
        mobileNumberCount = (TextView) view.findViewById(R.id.txt_mobile_count);
        adharNumberCount = (TextView) view.findViewById(R.id.txt_adhar_count);
        termConditionAgent = (TextView) view.findViewById(R.id.term_condition_agent);
        termConditionCustomer = (TextView) view.findViewById(R.id.term_condition_customer);
        captureFinger = (TextView) view.findViewById(R.id.capture_finger_txt);
        deviceInfo = (TextView) view.findViewById(R.id.txt_device_info);
        submit = (TextView) view.findViewById(R.id.submit);
        adhaarNo = (EditText) view.findViewById(R.id.edittextAdharNo);
        mobileNo = (EditText) view.findViewById(R.id.edittextMobileNo);
        rvMiniStatement = (RecyclerView) view.findViewById(R.id.rvMiniStatement);
        ivLogo = (ImageView) view.findViewById(R.id.ivLogo);
        imgQrScan = (ImageView) view.findViewById(R.id.imgQrScan);
        tvAgentId = (TextView) view.findViewById(R.id.tvAgentId);
        tvMobileNo = (TextView) view.findViewById(R.id.tvMobileNo);
        tvBankName = (TextView) view.findViewById(R.id.tvBankName);
        tvTransactionID = (TextView) view.findViewById(R.id.tvTransactionID);
        tvRrn = (TextView) view.findViewById(R.id.tvRrn);
        tvDateTime = (TextView) view.findViewById(R.id.tvDateTime);
        tvAvailableAmount = (TextView) view.findViewById(R.id.tvAvailableAmount);
        tvAadhar = (TextView) view.findViewById(R.id.tvAadhar);
        tv_print = (TextView) view.findViewById(R.id.tv_print);
        tvReset = (TextView) view.findViewById(R.id.tvReset);
        lrmain = (LinearLayout) view.findViewById(R.id.lr_main);
        lrDebitCredit = (LinearLayout) view.findViewById(R.id.lrDebitCredit);
        bankNameSpinner = view.findViewById(R.id.bank_name_spinner);
        biometricDeviceSpinner = view.findViewById(R.id.biometric_spinner_device);
        checkBoxAgent = (AppCompatCheckBox) view.findViewById(R.id.check_agent);
        checkBoxCustomer = (AppCompatCheckBox) view.findViewById(R.id.check_customer);
        submit.setOnClickListener(this);
        captureFinger.setOnClickListener(this);
        termConditionAgent.setOnClickListener(this);
        termConditionCustomer.setOnClickListener(this);
        setDeviceListAdaptor();

        setColor();

        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns from the receipt to an empty form. A new transaction id is made so the
                // next submission does not reuse the one just completed.
                enableAllInouts();
                resetData();
                clientTransactionId = Utils.createMultipleTransactionID();
                lrmain.setVisibility(View.VISIBLE);
                lrDebitCredit.setVisibility(View.GONE);
            }
        });
        tv_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the print and reset controls and shows the logo before the receipt is
                // turned into a bitmap. The 100 ms delay gives the view time to apply those
                // visibility changes before Utils.getBitmapFromView draws lrDebitCredit. onResume
                // shows the controls again later. This try only covers the posting of the
                // runnable, not the work done inside run.
                try {
                    tv_print.setVisibility(View.GONE);
                    tvReset.setVisibility(View.GONE);
                    ivLogo.setVisibility(View.VISIBLE);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PrintHelper photoPrinter = new PrintHelper(getLifecycleActivity());
                            photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                            Bitmap bitmap = Utils.getBitmapFromView(lrDebitCredit);
                            photoPrinter.printBitmap("Photo!", bitmap);
                        }
                    }, 100);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * The order here is the spinner order: index 0 is the placeholder, then one label per
     * supported device. fingerResonse chooses its branch by comparing the selected label with
     * these same string resources.
     */
    private void setDeviceListAdaptor() {
        deviceList = new ArrayList<>();
        deviceList.add(getLifecycleActivity().getString(R.string.choose_biometric_device));
        deviceList.add(getLifecycleActivity().getString(R.string.morpho_device));
        deviceList.add(getLifecycleActivity().getString(R.string.mantra_device));
        deviceList.add(getLifecycleActivity().getString(R.string.startek_device));
        deviceList.add(getLifecycleActivity().getString(R.string.evolute_device));
        deviceList.add(getLifecycleActivity().getString(R.string.precision_pb510));

        ArrayAdapter<String> adapter = new ArrayAdapter(getLifecycleActivity(), android.R.layout.simple_spinner_item, deviceList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        biometricDeviceSpinner.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Passing false selects the placeholder without an animation.
        biometricDeviceSpinner.setSelection(0, false);
    }

    /*Set Bank list adapter*/
    private void setBankListAdaptor() {
        // Builds the names in bankDataList order, so a spinner position and the list index always
        // refer to the same bank.
        List<String> stateItemList = new ArrayList<>();
        for (int i = 0; i < bankDataList.size(); i++) {
            String value = (bankDataList.get(i).getBankName());
            stateItemList.add(value);
        }
        ArrayAdapter<String> adapter = new SpinnerAdapter(getLifecycleActivity(),
                android.R.layout.simple_spinner_item, stateItemList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bankNameSpinner.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. Any id other than these four is ignored.
        int id = view.getId();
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
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            if (isResumed()) {
                setBankSpinner();
                if (bankDataList != null && bankDataList.size() > 0) {
                    if (!isCaptured) {
                        resetData();
                    }
                }
            }
        }
    }

    /**
     * Clears the form back to the capture step. It does not re-enable inputs or make a new
     * transaction id; the Reset handler and the error path do those where needed.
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
        // Focus is requested 100 ms later instead of at once, after the spinners have been reset
        // to position 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mobileNo.requestFocus();
            }
        }, 100);

    }

    /**
     * Returns "success" or the message of the first failing check, in the order written here. On
     * success it also disables the inputs as a side effect, so every passing call locks the form
     * until enableAllInouts runs. The Aadhaar value must be non-empty, pass
     * Validator.aadhaarValidate and be at least 12 characters long.
     */
    private String validateData() {
        String response = "success";
        if (!Validator.mobileValidate(mobileNo.getText().toString())) {
            response = "Invalid Mobile No.";
        } else if (bankNameSpinner.getSelectedItem() == null || bankNameSpinner.getSelectedItem()
                .toString().equalsIgnoreCase(getLifecycleActivity().getString(R.string.select_bank_name))) {
            response = "Please select bank name.";
        } else if (adhaarNo.getText().toString().length() == 0) {
            response = "Please Enter Aadhar No.";
        } else if (!Validator.aadhaarValidate(adhaarNo.getText().toString())) {
            response = "Invalid Account No.";
        } else if (adhaarNo.getText().toString().length() < 12) {
            response = "Invalid Account No.";
        } else if (!checkBoxAgent.isChecked()) {
            response = "Please check agent consent clause.";
        } else if (!checkBoxCustomer.isChecked()) {
            response = "Please customer agent consent clause.";
        } else if (biometricDeviceSpinner.getSelectedItem() == null || biometricDeviceSpinner.getSelectedItem().toString()
                .equalsIgnoreCase(getLifecycleActivity().getString(R.string.choose_biometric_device))) {
            response = "Please select any biometric device.";
        } else {
            disableAllInputs();
        }
        return response;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After returning from the print dialog, this puts back the print and reset controls and
        // hides the logo that the print handler showed, but only while the receipt is visible.
        if (lrDebitCredit.getVisibility() == View.VISIBLE) {
            tv_print.setVisibility(View.VISIBLE);
            tvReset.setVisibility(View.VISIBLE);
            ivLogo.setVisibility(View.GONE);
        }
    }

    /**
     * Checks are made in this order: internet, GPS switched on, a positive latitude and longitude,
     * then the form. Only when all pass does balanceEnquiry run. A coordinate of 0 or below, for
     * example 0.0 before a fix, is reported as a weak network.
     */
    private void submitData() {
        getLocation = new GetLocation(getLifecycleActivity());
        if (!networkCheck.isInternetAvailable()) {
            Toast.makeText(getLifecycleActivity(), "Please check, Network is not available", Toast.LENGTH_SHORT).show();

        } else if (!getLocation.isGPSEnabled) {
            getLocation.showSettingsAlert();
        } else if (getLocation.getLatitude() <= 0 || getLocation.getLongitude() <= 0) {
            Toast.makeText(getLifecycleActivity(), "Please check Network, Internet seems to be weak! ", Toast.LENGTH_SHORT).show();
        } else if (validateData().equalsIgnoreCase("success")) {
            balanceEnquiry();
        } else {
            // validateData runs a second time to get the message text. A failing call has no side
            // effect, so it returns the same message. Inputs are then re-enabled.
            Toast.makeText(getLifecycleActivity(), validateData(), Toast.LENGTH_SHORT).show();
            enableAllInouts();
        }
    }

    private void captureFingerData() {
        // A passing validation has already disabled the inputs, and they stay locked until the
        // capture result, or the missing-app branch in fingerResonse, re-enables them.
        if (validateData().equalsIgnoreCase("success")) {
            fingerResonse();
        } else {
            Toast.makeText(getLifecycleActivity(), validateData(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true when the package manager knows the package name, and false when the lookup
     * throws NameNotFoundException.
     */
    private boolean appInstalledOrNot(String url) {
        PackageManager packageManager = getLifecycleActivity().getPackageManager();
        boolean app_installed;
        try {
            packageManager.getPackageInfo(url, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /*Show term and condition*/
    private void showTermAndConditionDialog(String type) {
        // The Ok button has an empty handler, so it only closes the dialog the way any dialog
        // button does.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getLifecycleActivity());
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.clause_layout, null);
        alertDialog.setView(dialogView);

        // The dialog is created before its views are looked up, so the close icon's listener can
        // capture the final alert and dismiss it.
        final AlertDialog alert = alertDialog.create();
        TextView tv_heading = (TextView) dialogView.findViewById(R.id.heading);
        TextView tv_msg = (TextView) dialogView.findViewById(R.id.message);
        ImageView iv_cancel = (ImageView) dialogView.findViewById(R.id.close);
        View view = dialogView.findViewById(R.id.view_dialog);
        tv_heading.setTextColor(getResources().getColor(Utils.ACCENT_COLOR));
        view.setBackgroundColor(getResources().getColor(Utils.PRIMARY_COLOR));
        // The agent text is formatted with bankVendorType. Any type other than "customer" or
        // "agent" leaves the heading and message as the layout defines them.
        if (type.equalsIgnoreCase("customer")) {
            tv_heading.setText(getLifecycleActivity().getString(R.string.customer_clause));
            tv_msg.setText(getLifecycleActivity().getString(R.string.customer_clause_message));
        } else if (type.equalsIgnoreCase("agent")) {
            tv_heading.setText(getLifecycleActivity().getString(R.string.agent_clause));
            tv_msg.setText(getLifecycleActivity().getString(R.string.agent_clause_message_yes, bankVendorType));
        }
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        alert.show();
    }

    private void setBankSpinner() {
        String url =  "https://services.aeps-gateway.example:8443/CMS/customer/v1/banklist?bankVendorType=" + bankVendorType;
        // The progress dialog blocks the screen until the response or the error listener hides it.
        Utils.showProgressDialog(getLifecycleActivity(), "Please wait..", false);
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utils.hideProgressDialog();
                if (response != null) {
                    bankDataList = new ArrayList<>();
                    try {
                        Gson gson = new Gson();
                        DataResponse dataResponse = gson.fromJson(response, DataResponse.class);
                        // dynamicUrl is stored before the bank list is parsed, so it stays set
                        // even if parsing the list fails further down.
                        dynamicUrl = dataResponse.getUrl();

                        evolute = "<PidOptions ver =\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"2\" iCount=\"1\" iType=\"0\" pCount=\"1\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/> <Demo></Demo> <CustOpts> <Param name=\"Param1\" value=\"\"/>  </CustOpts></PidOptions>";
                        // Each rebuilt option string copies the server's pidoption into the format
                        // attribute. A null pidoption would be written as the text "null".
                        pidMorpho = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"\" pCount=\"0\" pType=\"\" format=\"" + dataResponse.getPidoption() + "\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\"  posh=\"UNKNOWN\" env=\"P\"/></PidOptions>";
                        pidMantra = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + dataResponse.getPidoption() + "\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
                        pidStartek = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + dataResponse.getPidoption() + "\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\"  /><Demo></Demo> <CustOpts><Param name=\"Param1\" value=\"\" /></CustOpts> </PidOptions>";
                        pidprecision = "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"" + dataResponse.getPidoption() + "\" pidVer=\"2.0\" timeout=\"20000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";

                        // The placeholder goes in first, so the real banks start at index 1 and
                        // resetData's setSelection(0) always lands on the placeholder.
                        bankDataList = new ArrayList<>();
                        BankData bankData = new BankData();
                        bankData.setBankIIN("0");
                        bankData.setBankName("Select Bank Name");
                        bankDataList.add(bankData);
                        // The bank list arrives as JSON array text. A missing bankIIN becomes ""
                        // through optString, while a missing bankName makes getString throw. The
                        // throw skips setBankListAdaptor, so the spinner keeps its old adapter.
                        JSONArray jsonArray = new JSONArray(dataResponse.getBankList());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            BankData data = new BankData();
                            data.setBankIIN(jsonObject.optString("bankIIN"));
                            data.setBankName(jsonObject.getString("bankName"));
                            bankDataList.add(data);
                        }

                        // The placeholder makes the size at least 1 at this point, so the adapter
                        // is always replaced when parsing completes.
                        if (bankDataList.size() > 0)
                            setBankListAdaptor();
                    } catch (JSONException | RuntimeException e) {
                        // JSON errors and runtime errors, such as a null dataResponse, are only
                        // printed, and the spinner is left as it was.
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.hideProgressDialog();
                // parseVolleyError ends the host activity through showAuthFailedError. The
                // placeholder-only list is still installed afterwards.
                parseVolleyError(error);
                bankDataList = new ArrayList<>();
                BankData bankData = new BankData();
                bankData.setBankIIN("0");
                bankData.setBankName("Select Bank Name");
                bankDataList.add(bankData);
                if (bankDataList.size() > 0)
                    setBankListAdaptor();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Basic auth over developer_id and password, Base64 encoded with NO_WRAP so no
                // line break ends up inside the header. For example, "dev:pw" gives "Basic
                // ZGV2OnB3". agent_id goes as its own header.
                Map<String, String> params = new HashMap<>();
                String credentials = developer_id + ":" + password;
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(),
                        Base64.NO_WRAP);
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Authorization", auth);
                params.put("agent_id", agentId);
                return params;
            }
        };
        // A timeout of 8,000,000 ms, about 133 minutes, with 0 retries, so there is only one
        // attempt. With no retries, the 2.0 backoff multiplier is never applied.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                8000000,
                0,
                2.0F));

        // Sent through the app-wide Volley queue that MySingleton holds.
        MySingleton.getInstance(getLifecycleActivity()).addToRequestQueue(stringRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Text shown in place of any failed capture's error, and also shown in deviceInfo for one
        // specific error text below.
        String notFound = "Device not ready.";
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result with code 100 is a capture result. When the extras are missing,
        // nothing changes on screen.
        if (resultCode == Activity.RESULT_OK && requestCode == startekRequestCode) {
            String xml;
            Bundle extras = data.getExtras();
            if (extras != null) {
                xml = extras.getString("PID_DATA");
                pidData = xml;
                try {
                    // org.json converts the PID XML into nested objects, so PidData.Resp.errCode
                    // can be read. A missing element throws JSONException, which is logged while
                    // the screen stays as it was.
                    JSONObject xmlToJson = XML.toJSONObject(xml);
                    JSONObject jsonObject = xmlToJson.getJSONObject("PidData");
                    JSONObject resp = jsonObject.getJSONObject("Resp");
                    deviceInfo.setVisibility(View.VISIBLE);
                    // An errCode of "0" counts as a good capture. Submit replaces the capture
                    // button, and the selected device label is recorded for the request.
                    if (resp.getString("errCode").equals("0")) {
                        deviceInfo.setText(getLifecycleActivity().getString(R.string.capturing_successful));
                        deviceInfo.setTextColor(getResources().getColor(R.color.libcolorGreen));
                        submit.setVisibility(View.VISIBLE);
                        captureFinger.setVisibility(View.GONE);
                        submit.requestFocus();
                        device = biometricDeviceSpinner.getSelectedItem().toString();
                        isCaptured = true;
                        new AlertDialog.Builder(getLifecycleActivity())
                                .setMessage(getLifecycleActivity().getString(R.string.capturing_successful))
                                .setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        // After the user acknowledges, the device spinner is
                                        // locked so the device cannot change after a capture.
                                        biometricDeviceSpinner.setEnabled(false);
                                    }
                                }).show();
                    } else {
                        // On a failed capture the dialog shows the fixed notFound text. The inputs
                        // are re-enabled only when the user presses Ok.
                        String errorInformation = resp.getString("errInfo");
                        new AlertDialog.Builder(getLifecycleActivity())
                                .setMessage(notFound)
                                .setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        enableAllInouts();
                                        dialog.dismiss();
                                    }
                                }).show();
                        // This one error text is replaced with notFound. Any other errInfo is
                        // shown as the device returned it.
                        if (errorInformation.equalsIgnoreCase("SafetyNet Integrity not passed so please refresh RD Service manually.")) {
                            errorInformation = notFound;
                        }
                        deviceInfo.setText(errorInformation);
                        deviceInfo.setTextColor(getResources().getColor(R.color.libcolorRed));
                    }
                } catch (JSONException e) {
                    Log.e("JSON exception", e.getMessage());
                    e.printStackTrace();
                }

            }
        } else if (requestCode == startekRequestCode) {
            // A capture that did not return RESULT_OK ends here. The inputs that validateData
            // disabled are re-enabled.
            enableAllInouts();
        } else if (requestCode == ScanRequestCode && data != null) {
            // Scanner result: on success the AdharNumber extra fills the field; otherwise the
            // scanner's message extra is shown as a toast. A null data intent is ignored.
            Bundle extras = data.getExtras();
            if (resultCode == Activity.RESULT_OK) {
                String Adharno = extras.getString("AdharNumber");
                adhaarNo.setText(Adharno);
            } else {
                Toast.makeText(getLifecycleActivity().getApplicationContext(), extras.getString("message"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Locks the text fields and both spinners. The submit button and the consent checkboxes are
     * not touched here.
     */
    private void disableAllInputs() {
        mobileNo.setEnabled(false);
        adhaarNo.setEnabled(false);
        bankNameSpinner.setEnabled(false);
        biometricDeviceSpinner.setEnabled(false);
    }

    private void enableAllInouts() {
        // The submit button is re-enabled too, because balanceEnquiry disables it while a request
        // is running.
        submit.setEnabled(true);
        submit.setClickable(true);
        mobileNo.setEnabled(true);
        adhaarNo.setEnabled(true);
        bankNameSpinner.setEnabled(true);
        biometricDeviceSpinner.setEnabled(true);
    }

    /*Call mini statement api*/
    private void balanceEnquiry() {
        // Submit stays disabled until enableAllInouts runs, for example from the closeScreen
        // dialog.
        submit.setEnabled(false);
        Utils.showProgressDialog(getLifecycleActivity(), "Please wait..", false);
        // The Retrofit client is built for the base path plus dynamicUrl, so it depends on the
        // bank list response that set dynamicUrl.
        apiInterface = APIClient.getClient("https://services.aeps-gateway.example:8443/CMS/customer/" + dynamicUrl).create(RetrofitApiInterface.class);
        getLocation = new GetLocation(getLifecycleActivity());
        HashMap<String, String> dataModels = new HashMap<>();
        String aadharNo = adhaarNo.getText().toString();
        try {
            dataModels.put("pidData", pidData);
            // The Aadhaar number is not sent in plain text but Base64 encoded.
            dataModels.put("uidNumber", Base64.encodeToString(aadharNo.getBytes(), Base64.DEFAULT));
            dataModels.put("bankIIN", BankIIN);
            dataModels.put("modality", "bio");
            dataModels.put("consent", "Y");
            dataModels.put("isIris", "2");
            dataModels.put("customerconsent", "Y");
            dataModels.put("txnAmount", "0");
            dataModels.put("deviceId", "NA");
            dataModels.put("agent_id", agentId);
            dataModels.put("device", device);
            dataModels.put("mobile", mobileNo.getText().toString());
            // "Address :" is 9 characters. A result longer than 40 characters is cut to 40, so a
            // 50-character address gives 59 characters, of which the prefix and the first 31
            // address characters are sent.
            String address = "Address :" + getLocation.getAddress(getLocation.getLatitude(), getLocation.getLongitude());
            if (address.length() == 0) {
                showAuthFailedError("Unable To fetch Location");
                return;
            }
            if (address.length() > 40) {
                dataModels.put("transLocName", address.substring(0, 40));
            } else {
                dataModels.put("transLocName", address);
            }
            // Coordinates are sent as their default Java string form, for example "28.61".
            dataModels.put("lat", getLocation.getLatitude() + "");
            dataModels.put("lng", getLocation.getLongitude() + "");
            dataModels.put("clientTransactionId", clientTransactionId);
            dataModels.put("bankVendorType", bankVendorType);
            dataModels.put("channel", "SDK");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same Basic auth value as in the bank list headers, passed to the API method together
        // with agentId.
        String credentials = developer_id + ":" + password;
        String auth = "Basic "
                + Base64.encodeToString(credentials.getBytes(),
                Base64.NO_WRAP);

        Call<MiniStatementModel> call = apiInterface.ministatement(dataModels, auth, agentId);
        call.enqueue(new Callback<MiniStatementModel>() {
            @Override
            public void onResponse(Call<MiniStatementModel> call, retrofit2.Response<MiniStatementModel> response) {
                Utils.hideProgressDialog();
                try {
                    if (response.isSuccessful()) {
                        // A status of "0" is the only success case; it swaps the form for the
                        // receipt. The logo is chosen by vendor type, and it is hidden for any
                        // other type.
                        if (response.body().getStatus().equalsIgnoreCase("0")){
                            ivLogo.setVisibility(View.VISIBLE);
                            if (bankVendorType.equalsIgnoreCase("ICICI")) {
                                ivLogo.setBackgroundResource(R.drawable.icici);
                            } else if (bankVendorType.equalsIgnoreCase("FINO")) {
                                ivLogo.setBackgroundResource(R.drawable.fino);
                            } else if (bankVendorType.equalsIgnoreCase("YES")) {
                                ivLogo.setBackgroundResource(R.drawable.yes_bank);
                            } else {
                                ivLogo.setVisibility(View.GONE);
                            }

                            lrmain.setVisibility(View.GONE);
                            lrDebitCredit.setVisibility(View.VISIBLE);
                            // The "" + prefix turns each value into a string, so a null field
                            // shows as the text "null".
                            tvTransactionID.setText("" + response.body().getData().getTransactionId());
                            tvRrn.setText("" + response.body().getData().getBankrefrenceNo());
                            tvDateTime.setText("" + response.body().getData().getDateOfTransaction());
                            tvAadhar.setText("" + response.body().getData().getUidNo());
                            tvAgentId.setText(agentId);
                            tvMobileNo.setText(mobileNo.getText().toString());
                            tvBankName.setText("" + response.body().getData().getBankName());
                            // The balance is shown after a rupee sign.
                            tvAvailableAmount.setText("\u20B9 " + response.body().getData().getBalance());
                            // The statement rows go to a vertical list; the adapter receives the
                            // rows exactly as the server returned them.
                            MiniStatementAdapter adaptor = new MiniStatementAdapter(getLifecycleActivity(), response.body().getData().getMinistatement());
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getLifecycleActivity());
                            rvMiniStatement.setLayoutManager(mLayoutManager);
                            rvMiniStatement.setItemAnimator(new DefaultItemAnimator());
                            rvMiniStatement.setAdapter(adaptor);
                        } else if (response.body().getCloseScreen()){
                            clientTransactionId = Utils.createMultipleTransactionID();
                            showAlertDialog(response.body().getMessage());
                        } else {
                            // Any other status ends the host activity with the server's message.
                            showAuthFailedError(response.body().getMessage());
                        }

                    } else {
                        // Non-2xx response: there is no parsed body, so the error body is handled
                        // below.
                        Gson gson = new GsonBuilder().create();
                        MiniStatementModel mError = new MiniStatementModel();

                        try {
                            // 404 gets a fixed message. Other error bodies are parsed as
                            // MiniStatementModel to read message. A parse failure is logged and
                            // ends with a generic message.
                            if (response.code() == 404) {
                                showAuthFailedError("Server is currently not available,Please try later!");
                            } else {
                                mError = gson.fromJson(response.errorBody().string(), MiniStatementModel.class);

                                showAuthFailedError(mError.getMessage());
                            }
                        } catch (Exception e0) {
                            Log.d("Msg", e0.getMessage());
                            showAuthFailedError("Something went wrong!");
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the success handling, such as a null body or null data,
                    // clears the form and ends the host activity.
                    resetData();
                    showAuthFailedError("Something went wrong");
                }
            }

            @Override
            public void onFailure(Call<MiniStatementModel> call, Throwable t) {
                Utils.hideProgressDialog();
                // Only these two exact messages, compared ignoring case, are treated as a timeout;
                // any other failure passes on its own message.
                if ("timeout".equalsIgnoreCase(t.getMessage()) || "SSL handshake timed out".equalsIgnoreCase(t.getMessage())) {
                    showAuthFailedError("Transaction is timeout, Please check your transaction history!");
                } else {
                    showAuthFailedError(t.getMessage());
                }
            }
        });
    }

    /**
     * Turns a Volley error into a message and closes the screen. A missing networkResponse is
     * treated as a timeout. A body that is not JSON closes it with a generic message.
     */
    public void parseVolleyError(VolleyError error) {
        try {
            if (error.networkResponse == null) {
                showAuthFailedError("Timeout recieved , Please check your transaction history!");
            } else if (error.networkResponse.statusCode == 404) {
                showAuthFailedError("Server is currently not available,Please try later!");
            } else if (error.networkResponse.data != null) {
                // The body is decoded as UTF-8 and must be a JSON object. A missing message
                // becomes "" through optString, so the host then receives an empty message.
                String responseBody = new String(
                        error.networkResponse.data, "utf-8");
                JSONObject jsonObjResponse = new JSONObject(responseBody);
                String message = jsonObjResponse.optString("message");
                String status = jsonObjResponse.optString("status");
                showAuthFailedError(message);
            } else {
                showAuthFailedError("Something went wrong!");
            }
        } catch (JSONException je) {
            showAuthFailedError("Something went wrong!");
        } catch (UnsupportedEncodingException e1) {
        }
    }

    /**
     * Explains eKYC and opens ICICIEKYCActivity with the same credentials and transaction data this
     * fragment received.
     */
    private void showAlertDialogKyc() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        builder.setMessage(getString(R.string.ekyc_msg));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                Intent i = new Intent(getLifecycleActivity(), com.pelbevik.aepslib.ICICIEKYCActivity.class);
                i.putExtra("agent_id", agentId);
                i.putExtra("password", password);
                i.putExtra("developer_id", developer_id);
                i.putExtra("clientTransactionId", clientTransactionId);
                i.putExtra("bankVendorType", bankVendorType);
                startActivity(i);

            }
        });
        AlertDialog alert11 = builder.create();
        if (alert11.isShowing()) {
            alert11.dismiss();
        }
        alert11.show();
    }

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getLifecycleActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        int result1 = ContextCompat.checkSelfPermission(getLifecycleActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(getLifecycleActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int result3 = ContextCompat.checkSelfPermission(getLifecycleActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED &&
                result2 == PackageManager.PERMISSION_GRANTED &&
                result3 == PackageManager.PERMISSION_GRANTED;
    }

    private static final int PERMISSION_REQUEST_CODE = 200;

    private void requestPermission() {
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION},
                PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The entries of grantResults follow the order of the requested array: fine location,
        // write storage, read storage, coarse location. All four must be granted for the success
        // snackbar.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {

                    boolean locationAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean cameraAccepted1 = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean cameraAccepted2 = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    boolean cameraAccepted3 = grantResults[3] == PackageManager.PERMISSION_GRANTED;


                    if (locationAccepted && cameraAccepted1 && cameraAccepted2 && cameraAccepted3)
                        Snackbar.make(view, "Permission Granted, Now you can access location data and Write data.", Snackbar.LENGTH_LONG).show();
                    else {

                        Snackbar.make(view, "Permission Denied, You cannot access location data and Write data.", Snackbar.LENGTH_LONG).show();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The explanation dialog is offered only when the system says a
                            // rationale should be shown for fine location. Its OK button asks for
                            // all four permissions again.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                showMessageOKCancel("You need to allow access to all the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                                                    Manifest.permission.ACCESS_COARSE_LOCATION},
                                                            PERMISSION_REQUEST_CODE);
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
     * Cancel has no listener, so it only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getLifecycleActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    private void setColor() {
        // Colours come from Utils.PRIMARY_COLOR, apart from the fixed black line under the bank
        // spinner.
        view.findViewById(R.id.bank_spinner_bottom_view).
                setBackgroundColor(getLifecycleActivity().getResources().getColor(R.color.libcolorBlack));
        captureFinger.setTextColor(getLifecycleActivity().getResources().getColor(Utils.PRIMARY_COLOR));
        tvReset.setTextColor(getLifecycleActivity().getResources().getColor(Utils.PRIMARY_COLOR));
        tv_print.setTextColor(getLifecycleActivity().getResources().getColor(Utils.PRIMARY_COLOR));
        setStrokeColor(captureFinger);
        setStrokeColor(submit);
    }

    private void setStrokeColor(TextView textView) {
        // This needs the view's background to be a GradientDrawable, or the cast throws. The
        // stroke is 2 pixels wide in the primary colour.
        GradientDrawable gradientDrawable = (GradientDrawable) textView.getBackground();
        gradientDrawable.setStroke(2, getResources().getColor(Utils.PRIMARY_COLOR));
        textView.setTextColor(getResources().getColor(Utils.PRIMARY_COLOR));
    }

    private void showSuccess(String statusCode, String message, Data data) {
        Intent intent = new Intent();
        intent.putExtra("statusCode", statusCode);
        intent.putExtra("message", message);
        intent.putExtra("data", new Gson().toJson(data));
        getLifecycleActivity().setResult(Activity.RESULT_OK, intent);
        getLifecycleActivity().finish();
    }

    /**
     * Ends the host activity with RESULT_CANCELED and the message extra. The network error paths
     * and the failing server responses all end here.
     */
    private void showAuthFailedError(String message) {
        Intent intent = new Intent();
        intent.putExtra("message", message);
        getLifecycleActivity().setResult(Activity.RESULT_CANCELED, intent);
        getLifecycleActivity().finish();
    }

    /**
     * Cannot be cancelled by tapping outside it. OK returns to the capture step and re-enables the
     * inputs, while pidData and the form fields keep their values.
     */
    private void showAlertDialog(String message) {
        new AlertDialog.Builder(getLifecycleActivity())
                .setMessage(message)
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
     * Chooses the capture app by the selected device label. Each branch checks that the app is
     * installed. If it is, the branch sends the standard RD fingerprint capture action with that
     * device's PID options; if not, it re-enables the inputs and offers the store listing. A label
     * that matches no branch does nothing.
     */
    private void fingerResonse() {
        if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.precision_pb510))) {
            String packagename = "com.precision.pb510.rdservice";
            if (appInstalledOrNot(packagename)) {
                // setPackage limits the capture intent to this one app, so no other RD service can
                // answer it.
                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage(packagename);
                intent.putExtra("PID_OPTIONS", pidprecision);
                startActivityForResult(intent, devicekRequestCode);
            } else {
                enableAllInouts();

                AlertDialog.Builder adb = new AlertDialog
                        .Builder(getLifecycleActivity())
                        .setMessage(getString(R.string.install_app_precision))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    // This branch tries the market: scheme first. If no app
                                    // handles that scheme, it falls back to the web listing.
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("market://details?id=" + packagename));
                                    startActivity(intent);
                                } catch (ActivityNotFoundException anfe) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packagename));
                                    startActivity(intent);
                                }

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                adb.show();

            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.morpho_device))) {
            // The capture action is passed to the constructor instead of setAction; the result is
            // the same intent action.
            String packagename = "com.scl.rdservice";
            if (appInstalledOrNot(packagename)) {
                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage(packagename);
                intent.putExtra("PID_OPTIONS", pidMorpho);
                startActivityForResult(intent, devicekRequestCode);
            } else {
                enableAllInouts();

                AlertDialog.Builder adb = new AlertDialog
                        .Builder(getLifecycleActivity())
                        .setMessage(getString(R.string.install_app_morpho))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    // The other branches open the web listing directly, and a
                                    // missing browser is ignored silently.
                                    fileName = "Morpho";
                                    Intent apkIntent = new Intent(Intent.ACTION_VIEW);
                                    apkIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packagename + "&hl=en_IN"));
                                    startActivity(apkIntent);
                                } catch (ActivityNotFoundException anfe) {

                                }

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                adb.show();

            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.mantra_device))) {

            // Result code 100 routes this result to the same branch as every other capture.
            String packagename = "com.mantra.rdservice";
            if (appInstalledOrNot(packagename)) {
                Intent intent = new Intent();
                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage(packagename);
                intent.putExtra("PID_OPTIONS", pidMantra);
                startActivityForResult(intent, devicekRequestCode);
            } else {
                enableAllInouts();

                AlertDialog.Builder adb = new AlertDialog
                        .Builder(getLifecycleActivity())
                        .setMessage(getString(R.string.install_app_mantra))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    fileName = "Mantra";
                                    Intent apkIntent = new Intent(Intent.ACTION_VIEW);
                                    apkIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packagename + "&hl=en_IN"));
                                    startActivity(apkIntent);
                                } catch (ActivityNotFoundException anfe) {

                                }

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                adb.show();

            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.startek_device))) {

            // The capture intent follows the same pattern, with this device's own option string.
            String packagename = "com.acpl.registersdk";
            if (appInstalledOrNot(packagename)) {
                Intent intent = new Intent();
                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage(packagename);
                intent.putExtra("PID_OPTIONS", pidStartek);
                startActivityForResult(intent, devicekRequestCode);
            } else {
                enableAllInouts();

                AlertDialog.Builder adb = new AlertDialog
                        .Builder(getLifecycleActivity())
                        .setMessage(getString(R.string.install_app_startek))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    Intent apkIntent = new Intent(Intent.ACTION_VIEW);
                                    apkIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packagename + "&hl=en_IN"));
                                    startActivity(apkIntent);
                                } catch (ActivityNotFoundException anfe) {

                                }

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                adb.show();

            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.evolute_device))) {
            String packagename = "com.evolute.rdservice";
            if (appInstalledOrNot(packagename)) {
                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.setPackage(packagename);
                intent.putExtra("PID_OPTIONS", evolute);
                // Sent with startekRequestCode, which has the same value as devicekRequestCode, so
                // the result handling does not change.
                startActivityForResult(intent, startekRequestCode);
            } else {
                enableAllInouts();

                AlertDialog.Builder adb = new AlertDialog
                        .Builder(getLifecycleActivity())
                        .setMessage(getString(R.string.install_app_evolute))
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    fileName = "Morpho";
                                    Intent apkIntent = new Intent(Intent.ACTION_VIEW);
                                    apkIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packagename + "&hl=en_IN"));
                                    startActivity(apkIntent);
                                } catch (ActivityNotFoundException anfe) {

                                }

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                adb.show();

            }
        }
    }

    /** The activity holding this fragment. */
    private androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        // getActivity returns null while the fragment is detached, so callers reached after detach
        // would receive null.
        return getActivity();
    }
}
