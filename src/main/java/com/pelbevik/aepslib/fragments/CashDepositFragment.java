/*
 * Runs a two-step cash deposit screen: fetch a bank list, send an initiate request that triggers
 * an OTP, then send the final deposit request with that OTP. On creation the fragment reads
 * credentials from its arguments and loads the bank list with Volley. The capture button runs the
 * OTP-free validation and POSTs the initiate call; a "0" status reveals the OTP field and submit
 * button and stores the returned transactionId. Submit checks the network, permissions, GPS and
 * coordinates, validates everything including the OTP, and sends the final request through
 * Retrofit. Every outcome except a closeScreen reply ends the host activity, with RESULT_OK and
 * the JSON data or RESULT_CANCELED and a message.
 */
package com.pelbevik.aepslib.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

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
import com.pelbevik.aepslib.utils.Utils;
import com.pelbevik.aepslib.utils.Validator;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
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

import retrofit2.Call;
import retrofit2.Callback;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;

/**
 * One onClick method serves all five clickable views wired in initView, so a new button needs both
 * a listener in initView and a branch in onClick.
 */
public class CashDepositFragment extends Fragment implements View.OnClickListener  {
    private ConnectivityCheckUtility networkCheck;
    private RetrofitApiInterface apiInterface;
    private EditText adhaarNo, mobileNo,etOtp,edittextAmount;
    private TextInputLayout itlOtp;
    private AppCompatCheckBox checkBoxAgent, checkBoxCustomer;
    private TextView tv_resend_otp, mobileNumberCount, adharNumberCount, captureFinger, submit, deviceInfo, termConditionAgent, termConditionCustomer;
    private View view;
    private Spinner bankNameSpinner;
    /**
     * Replaced whole by each bank list response; index 0 is always the "Select Bank Name"
     * placeholder with IIN "0". Spinner position i maps to bankDataList.get(i) because the adapter
     * is built from this list in order.
     */
    private List<BankData> bankDataList = new ArrayList<>(0);
    /**
     * BankIIN follows the spinner selection and is sent in both requests; agentId, password,
     * developer_id, clientTransactionId and bankVendorType come from the fragment arguments;
     * dynamicUrl is stored from the bank list response.
     */
    private String BankIIN = "", deviceName = "", device = "", pidData = "", agentId = "", password = "", developer_id = "", clientTransactionId = "",bankVendorType="",dynamicUrl="";
    private List<String> deviceList;
    /**
     * Read only in setUserVisibleHint: while false, a visible, resumed fragment with a loaded bank
     * list has its form cleared.
     */
    private Boolean isCaptured = false;
    /**
     * Matched in onRequestPermissionsResult to pick out this fragment's own permission request.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * Each network step creates a fresh GetLocation, so coordinates and the GPS flag are read
     * again at that moment.
     */
    private GetLocation getLocation = null;
    /**
     * Empty until an initiate call succeeds; then it holds data.transactionId, which the final
     * request sends as clientTransactionId.
     */
    private String transactionId = "";

    /**
     * Inflates the layout, wires the views and listeners, and starts the bank list request when
     * arguments exist. The layout must be inflated into view first, because initView and setColor
     * look up children through that field.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.cash_deposit_fragments, container, false);
        initView();
        networkCheck = new ConnectivityCheckUtility(getLifecycleActivity());
        if (getLocation == null) {
            getLocation = new GetLocation(getLifecycleActivity());
        }

        // The bank list is fetched only when arguments are present, since its query uses
        // bankVendorType and its headers use the credentials.
        Bundle bundle = getArguments();
        if (bundle != null) {
            agentId = bundle.getString("agent_id");
            password = bundle.getString("password");
            developer_id = bundle.getString("developer_id");
            clientTransactionId = bundle.getString("clientTransactionId");
            bankVendorType = bundle.getString("bankVendorType");
            setBankSpinner();
        }
        // Maps the chosen name back to an IIN by a case-insensitive name match; with duplicate
        // names the first entry wins. Choosing position 0 matches the placeholder and sets BankIIN
        // to "0".
        bankNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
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
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Shows a live digit count under the field, e.g. ten typed characters display "Digit-10".
        mobileNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mobileNumberCount.setText("Digit-" + mobileNo.getText().toString().length());
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });
        adhaarNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adharNumberCount.setText("Digit-" + adhaarNo.getText().toString().length());
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });
        return view;
    }

    /**
     * Looks up every view before wiring listeners; setDeviceListAdaptor and setColor run last
     * because they need the found views and the activity context.
     */
    private void initView() {
        mobileNumberCount = view.findViewById(R.id.txt_mobile_count);
        adharNumberCount = view.findViewById(R.id.txt_adhar_count);
        termConditionAgent = view.findViewById(R.id.term_condition_agent);
        termConditionCustomer = view.findViewById(R.id.term_condition_customer);
        captureFinger = view.findViewById(R.id.capture_finger_txt);
        deviceInfo = view.findViewById(R.id.txt_device_info);
        submit = view.findViewById(R.id.submit);
        adhaarNo = view.findViewById(R.id.edittextAdharNo);
        edittextAmount = view.findViewById(R.id.edittextAmount);
        etOtp = view.findViewById(R.id.etOtp);
        itlOtp = view.findViewById(R.id.itlOtp);
        tv_resend_otp = view.findViewById(R.id.tv_resend_otp);
        mobileNo = view.findViewById(R.id.edittextMobileNo);
        bankNameSpinner =  view.findViewById(R.id.bank_name_spinner);
        checkBoxAgent = view.findViewById(R.id.check_agent);
        checkBoxCustomer = view.findViewById(R.id.check_customer);
        submit.setOnClickListener(this);
        captureFinger.setOnClickListener(this);
        tv_resend_otp.setOnClickListener(this);
        termConditionAgent.setOnClickListener(this);
        termConditionCustomer.setOnClickListener(this);

        setDeviceListAdaptor();
        setColor();
    }

    /**
     * Builds four labels from string resources, a prompt first and then three device names; no
     * adapter is attached in this method.
     */
    private void setDeviceListAdaptor() {
        deviceList = new ArrayList<>();
        deviceList.add(getLifecycleActivity().getString(R.string.choose_biometric_device));
        deviceList.add(getLifecycleActivity().getString(R.string.morpho_device));
        deviceList.add(getLifecycleActivity().getString(R.string.mantra_device));
        deviceList.add(getLifecycleActivity().getString(R.string.startek_device));
    }

    /**
     * Copies bank names in list order, so the spinner position and the bankDataList index stay
     * aligned, and the placeholder sits at position 0.
     */
    private void setBankListAdaptor() {
        ArrayList<String> listBank = new ArrayList<>();
        for (int i = 0; i < bankDataList.size(); i++) {
            listBank.add(bankDataList.get(i).getBankName());
        }
        ArrayAdapter<String> adapter = new SpinnerAdapter(getLifecycleActivity(), android.R.layout.simple_spinner_item, listBank);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bankNameSpinner.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The resend link calls the same method as the capture button, so a resend runs the
        // validation again and sends a new initiate request, replacing transactionId on success.
        int id = v.getId();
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
     * When the fragment becomes visible while resumed, the bank list is requested again. Because
     * that request is asynchronous, the size check just below still sees the previous list.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Make sure that we are currently visible
            if (this.isResumed()) {
                setBankSpinner();
                if (bankDataList != null && bankDataList.size() > 0) {
                    if (!isCaptured)
                        resetData();
                }
            }
        }
    }

    /**
     * Returns the form to its first step: OTP field, resend link, submit and device info hidden,
     * capture button shown, checkboxes cleared, fields emptied and editable again.
     */
    private void resetData() {
        adhaarNo.setText("");
        edittextAmount.setText("");
        deviceInfo.setVisibility(View.GONE);
        etOtp.getText().clear();
        itlOtp.setVisibility(View.GONE);
        tv_resend_otp.setVisibility(View.GONE);
        submit.setVisibility(View.GONE);
        captureFinger.setVisibility(View.VISIBLE);
        checkBoxCustomer.setChecked(false);
        checkBoxAgent.setChecked(false);
        // "0" is the same IIN the placeholder carries, so BankIIN stays consistent with the
        // spinner reset on the next line.
        BankIIN = "0";
        bankNameSpinner.setSelection(0);
        mobileNo.setText("");
        edittextAmount.setEnabled(true);
        edittextAmount.setFocusable(true);
        edittextAmount.setFocusableInTouchMode(true);
        edittextAmount.setCursorVisible(true);
        adhaarNo.setEnabled(true);
        mobileNo.setEnabled(true);

        enableAllInouts();
        // Focus moves to the mobile field 100 ms later through a Handler on the current thread's
        // looper, not at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mobileNo.requestFocus();
            }
        }, 100);
    }

    /**
     * Runs the checks in order and returns the first failing message, or "success". Compared with
     * validateData1, it also requires the OTP to be exactly six characters; the characters are not
     * checked to be digits here. A pass also disables the mobile, account and bank inputs.
     */
    private String validateData() {
        if (!Validator.mobileValidate(mobileNo.getText().toString())) {
            return "Invalid Mobile No.";
        } else if (bankNameSpinner.getSelectedItem() == null || bankNameSpinner.getSelectedItem().toString().equalsIgnoreCase(getLifecycleActivity().getString(R.string.select_bank_name))) {
            return "Please select bank name.";
        } else if (adhaarNo.getText().toString().length() == 0) {
            return "Please Enter Account No.";

        } else if (!Validator.commonValidate(adhaarNo.getText().toString())) {
            return "Invalid acount.";
        } else if (!Validator.commonValidate(edittextAmount.getText().toString())) {
            return "Invalid amount.";
        } else if (!Validator.amountValidate(edittextAmount.getText().toString())) {
            return "Amount must be 100 to 10000 Rs.";
        } else if (etOtp.getText().toString().equalsIgnoreCase("") || etOtp.getText().toString().length() != 6) {
            return "Invalid OTP.";
        } else if (!checkBoxAgent.isChecked()) {
            return "Please check agent consent clause.";
        } else if (!checkBoxCustomer.isChecked()) {
            return "Please customer agent consent clause.";
        } else {
            disableAllInputs();
            return "success";
        }
    }

    /**
     * Used before the initiate request: the same checks as validateData without the OTP, because
     * no OTP exists yet. A pass also disables the mobile, account and bank inputs.
     */
    private String validateData1() {
        if (!Validator.mobileValidate(mobileNo.getText().toString())) {
            return "Invalid Mobile No.";
        } else if (bankNameSpinner.getSelectedItem() == null || bankNameSpinner.getSelectedItem().toString().equalsIgnoreCase(getLifecycleActivity().getString(R.string.select_bank_name))) {
            return "Please select bank name.";
        } else if (adhaarNo.getText().toString().length() == 0) {
            return "Please Enter Account No.";

        } else if (!Validator.commonValidate(adhaarNo.getText().toString())) {
            return "Invalid acount.";
        } else if (!Validator.commonValidate(edittextAmount.getText().toString())) {
            return "Invalid amount.";
        } else if (!Validator.amountValidate(edittextAmount.getText().toString())) {
            return "Amount must be 100 to 10000 Rs.";
        } else if (!checkBoxAgent.isChecked()) {
            return "Please check agent consent clause.";
        } else if (!checkBoxCustomer.isChecked()) {
            return "Please customer agent consent clause.";
        } else {
            disableAllInputs();
            return "success";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Guards run in a fixed order: network, permissions, GPS, usable coordinates, then form
     * validation, and only the first failing guard acts. Both coordinates must be above zero, so a
     * location that still reads 0.0 (for example latitude 0.0, longitude 77.5) falls through to
     * the weak-network toast.
     */
    private void submitData() {
        getLocation = new GetLocation(getLifecycleActivity());
        if (!networkCheck.isInternetAvailable()) {
            Toast.makeText(getLifecycleActivity(), "Please check, Network is not available", Toast.LENGTH_SHORT).show();
        } else if (!checkPermission()) {
            requestPermission();
        } else if (!getLocation.isGPSEnabled) {
            getLocation.showSettingsAlert();
        } else if ((getLocation.getLatitude() > 0) && (getLocation.getLongitude() > 0)) {
            // Validation runs again to get the toast text; the inputs are unchanged, so it returns
            // the same failure message.
            if (!validateData().equalsIgnoreCase("success")) {
                Toast.makeText(getLifecycleActivity(), validateData(), Toast.LENGTH_SHORT).show();
                // Puts submit and the three inputs back into an enabled state after a failed
                // check.
                enableAllInouts();
            } else {
                balanceEnquiry();
            }
        } else {
            Toast.makeText(getLifecycleActivity(), "Please check Network, Internet seems to be weak! ", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Sends the initiate request only after the OTP-free validation passes; otherwise it shows
     * that validation message as a toast.
     */
    private void captureFingerData() {
        if (!validateData1().equalsIgnoreCase("success")) {
            Toast.makeText(getLifecycleActivity(), validateData1(), Toast.LENGTH_SHORT).show();
        } else {
            initiateTransaction();

        }
    }

    /**
     * Sends a JSON POST that starts the deposit and triggers an OTP. The progress dialog opened
     * here is closed in both Volley callbacks.
     */
    private void initiateTransaction() {

        Utils.showProgressDialog(getLifecycleActivity(), "Please wait",false);
        String url = "https://services.aeps-gateway.example:8443/CMS/customer/initiate/cashdeposit";

        JSONObject params = new JSONObject();
        try {
            getLocation = new GetLocation(getLifecycleActivity());
            params.put("agent_id", agentId);
            // Base64.DEFAULT appends a trailing newline, so the encoded account number in the body
            // ends with one.
            params.put("uidNumber", Base64.encodeToString(adhaarNo.getText().toString().getBytes(), Base64.DEFAULT));
            params.put("bankIIN", BankIIN);
            params.put("consent", "Y");
            params.put("customerconsent", "Y");
            params.put("amount", edittextAmount.getText().toString());
            params.put("device", device);
            params.put("deviceId", "NA");
            params.put("mobile", mobileNo.getText().toString());
            // The address gets a fixed prefix, and transLocName keeps at most 40 characters of it,
            // e.g. a 55-character string sends only its first 40.
            String address = "Address :" + getLocation.getAddress(getLocation.getLatitude(),
                    getLocation.getLongitude());

            if (address.length() == 0) {
                showAuthFailedError("Unable To fetch Location");
                return;
            }
            params.put("transLocName", address.length() > 40 ? address.substring(0, 40) : address);

            params.put("lat", getLocation.getLatitude());
            params.put("lng", getLocation.getLongitude());
            params.put("clientTransactionId", clientTransactionId);
            params.put("channel", "SDK");
            params.put("txnType", "CD");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    // Status "0" moves the screen to the OTP step: OTP field, submit and resend
                    // link shown, the capture button hidden and the amount made unfocusable (it
                    // stays enabled). Any other status ends the activity through
                    // showAuthFailedError.
                    @Override
                    public void onResponse(String response) {
                        Utils.hideProgressDialog();
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.optString("status").equals("0")) {
                                    itlOtp.setVisibility(View.VISIBLE);
                                    submit.setVisibility(View.VISIBLE);
                                    edittextAmount.setFocusable(false);
                                    edittextAmount.setFocusableInTouchMode(false);
                                    edittextAmount.setCursorVisible(false);
                                    captureFinger.setVisibility(View.GONE);

                                    tv_resend_otp.setVisibility(View.VISIBLE);
                                    tv_resend_otp.setPaintFlags(tv_resend_otp.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                    submit.setEnabled(true);
                                    // The data field is read as a string and parsed again as a
                                    // JSON object; if it is missing, optString returns an empty
                                    // string, the parse throws, and the catch below leaves the OTP
                                    // step already shown.
                                    JSONObject object = new JSONObject(jsonObject.optString("data"));
                                    transactionId = object.optString("transactionId");
                                } else {
                                    showAuthFailedError(jsonObject.optString("message"));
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
                // parseVolleyError finishes the activity in every branch except an encoding
                // failure.
                parseVolleyError(error);
            }
        }) {
            // Sends Basic auth built from developer_id and password with NO_WRAP, so the header
            // value has no line break, plus the agent_id header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String auth = "Basic "
                        + Base64.encodeToString((developer_id + ":" + password).getBytes(),
                        Base64.NO_WRAP);
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Authorization", auth);
                params.put("agent_id", agentId);
                return params;
            }

            // Replaces StringRequest's form-encoded body with the JSON object built above; params
            // here is the outer JSONObject, not the header map of the same name.
            @Override
            public byte[] getBody() throws AuthFailureError {
                return params.toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=UTF-8";
            }
        };
        // The timeout is in milliseconds; with zero retries the request is sent once, so the 2.0
        // backoff multiplier never applies.
        int socketTimeout = 8000000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 2.0F);
        jsonObjReq.setRetryPolicy(policy);
        // Queued on the shared request queue returned by MySingleton for the activity.
        MySingleton.getInstance(getLifecycleActivity()).addToRequestQueue(jsonObjReq);

    }

    /**
     * Shows the agent or customer clause in a custom layout; any other type leaves the layout's
     * default texts. The agent message formats bankVendorType into its string resource. The Ok
     * button has an empty listener, so the dialog's default dismissal is all it does; the close
     * image dismisses it as well.
     */
    private void showTermAndConditionDialog(String type) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        final View infoView = getLayoutInflater().inflate(R.layout.clause_layout, null);
        builder.setView(infoView);
        final AlertDialog alertDialog = builder.create();
        TextView heading = infoView.findViewById(R.id.heading);
        TextView message_txt = infoView.findViewById(R.id.message);
        ImageView close = infoView.findViewById(R.id.close);
        // This local view shadows the fragment's view field inside this method.
        View view = infoView.findViewById(R.id.view_dialog);
        heading.setTextColor(getResources().getColor(Utils.ACCENT_COLOR));
        view.setBackgroundColor(getResources().getColor(Utils.PRIMARY_COLOR));
        if (type.equalsIgnoreCase("customer")) {
            heading.setText(getLifecycleActivity().getString(R.string.customer_clause));
            message_txt.setText(getLifecycleActivity().getString(R.string.customer_clause_message));
        } else if (type.equalsIgnoreCase("agent")) {

            heading.setText(getLifecycleActivity().getString(R.string.agent_clause));
            message_txt.setText(getLifecycleActivity().getString(R.string.agent_clause_message_yes, bankVendorType));
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * GETs the bank list for bankVendorType and rebuilds bankDataList as the placeholder followed
     * by only the entries whose bankName equals one fixed name, ignoring case. The bank list value
     * is parsed as a JSON array string with org.json after Gson has read the outer response.
     */
    private void setBankSpinner() {
        String url = "https://services.aeps-gateway.example:8443/CMS/customer/v1/banklist?bankVendorType=" + bankVendorType;
        Utils.showProgressDialog(getLifecycleActivity(), "Please wait..",false);

        StringRequest jsonObjReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Utils.hideProgressDialog();
                        if (response != null) {
                            bankDataList = new ArrayList<>();
                            try {
                                Gson gson = new Gson();
                                DataResponse dataResponse = gson.fromJson(response, DataResponse.class);
                                dynamicUrl = dataResponse.getUrl();
                                bankDataList = new ArrayList<>();
                                BankData bankData1 = new BankData();
                                bankData1.setBankIIN("0");
                                bankData1.setBankName("Select Bank Name");
                                bankDataList.add(bankData1);
                                JSONArray jsonArray = new JSONArray(dataResponse.getBankList());
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // getString throws if an entry has no bankName, which ends the
                                    // loop and skips the adapter update; a missing bankIIN becomes
                                    // an empty string through optString.
                                    if(jsonObject.getString("bankName").equalsIgnoreCase("ICICI Bank")){
                                        BankData bankData = new BankData();
                                        bankData.setBankIIN(jsonObject.optString("bankIIN"));
                                        bankData.setBankName(jsonObject.getString("bankName"));
                                        bankDataList.add(bankData);
                                    }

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
            // The placeholder-only list is set on the spinner, but parseVolleyError on the line
            // above has already asked the activity to finish in most cases.
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.hideProgressDialog();
                parseVolleyError(error);
                bankDataList = new ArrayList<>();
                BankData bankData1 = new BankData();
                bankData1.setBankIIN("0");
                bankData1.setBankName("Select Bank Name");
                bankDataList.add(bankData1);
                if (bankDataList.size() > 0) {
                    setBankListAdaptor();

                }
            }
        }) {
            // Same Basic auth and agent_id headers as the initiate request; a GET sends no body.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String auth = "Basic "
                        + Base64.encodeToString((developer_id + ":" + password).getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Authorization", auth);
                params.put("agent_id", agentId);
                return params;
            }
        };
        int socketTimeout = 8000000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 2.0F);
        jsonObjReq.setRetryPolicy(policy);
        MySingleton.getInstance(getLifecycleActivity()).addToRequestQueue(jsonObjReq);
    }

    /**
     * Locks the identity fields after validation passes; the amount field and submit button are
     * not touched here.
     */
    private void disableAllInputs() {
        mobileNo.setEnabled(false);
        adhaarNo.setEnabled(false);
        bankNameSpinner.setEnabled(false);

    }

    /**
     * Also re-enables submit, which balanceEnquiry disables when the final request starts.
     */
    private void enableAllInouts() {
        submit.setEnabled(true);
        submit.setClickable(true);
        mobileNo.setEnabled(true);
        adhaarNo.setEnabled(true);
        bankNameSpinner.setEnabled(true);

    }

    /**
     * Sends the final deposit request with the OTP through Retrofit. Submit is disabled first, so
     * repeat taps are ignored while the request is in flight.
     */
    private void balanceEnquiry() {
        submit.setEnabled(false);

        //showProgress
        Utils.showProgressDialog(getLifecycleActivity(), "Please wait..",false);
        // A new Retrofit client is built on every submit from a fixed base URL.
        apiInterface = APIClient.getClient("https://services.aeps-gateway.example:8443/CMS/customer/").create(RetrofitApiInterface.class);
        getLocation = new GetLocation(getLifecycleActivity());
        Map<String, String> params = new HashMap<>(0);
        String adhaar = adhaarNo.getText().toString();
        try {

            // Every value goes into a String map, so the coordinates are turned into text below.
            params.put("pidData", pidData);
            params.put("uidNumber", Base64.encodeToString(adhaar.getBytes(), Base64.DEFAULT));
            params.put("bankIIN", BankIIN);
            params.put("modality", "bio");
            params.put("consent", "Y");
            params.put("customerconsent", "Y");
            params.put("amount", edittextAmount.getText().toString());
            params.put("deviceId", "NA");
            params.put("agent_id", agentId);
            params.put("device", device);
            params.put("mobile", mobileNo.getText().toString());
            params.put("otp", etOtp.getText().toString());
            params.put("txnType",  "CD");
            String address = "Address :" + getLocation.getAddress(getLocation.getLatitude(), getLocation.getLongitude());
            if (address.length() == 0) {
                showAuthFailedError("Unable To fetch Location");
                return;
            }
            params.put("transLocName", address.length() > 40 ? address.substring(0, 40) : address);
            // Concatenation turns the doubles into text, e.g. 12.9716 becomes "12.9716".
            params.put("lat", getLocation.getLatitude() + "");
            params.put("lng", getLocation.getLongitude() + "");
            // This sends the id returned by the initiate call, not the clientTransactionId
            // received in the arguments.
            params.put("clientTransactionId", transactionId);
            params.put("bankVendorType",bankVendorType);
            params.put("channel", "SDK");
        } catch (Exception e) {
            e.printStackTrace();
        }



        //creating the basic auth for api call
        String auth = "Basic " + Base64.encodeToString((developer_id + ":" +
                password).getBytes(), Base64.NO_WRAP);
        // Credentials go in the auth header and agentId as a separate argument, alongside the
        // field map.
        Call<CashDepositModel> balanceEnquiryModelCall = apiInterface.cashdeposit(params,
                auth, agentId);

        balanceEnquiryModelCall.enqueue(new Callback<CashDepositModel>() {
            @Override
            public void onResponse(Call<CashDepositModel> call,
                                   retrofit2.Response<CashDepositModel> response) {
                Utils.hideProgressDialog();
                // A 2xx reply with status "0" and data ends with RESULT_OK; status "0" without
                // data ends with RESULT_CANCELED. Any other status shows a dialog that keeps the
                // screen open when getCloseScreen is true, and otherwise ends the activity. Any
                // Throwable while reading the body, such as a null status, also ends the activity
                // with the body's message.
                if (response.isSuccessful()) {
                    try {
                        if (response.body().getStatus().equalsIgnoreCase("0")) {
                            if (response.body().getData() == null) {
                                showAuthFailedError(response.body().getMessage());
                            } else {
                                showSuccess(response.body().getStatus(), response.body().getMessage(),response.body().getData());
                            }
                        } else {
                            if (response.body().getCloseScreen()) {
                                showAlertDialog(response.body().getMessage());
                            } else {
                                showAuthFailedError(response.body().getMessage());
                            }
                        }
                    }catch (Throwable t){
                        showAuthFailedError(response.body().getMessage());
                    }
                } else {
                    // Non-2xx replies: a 404 gets a fixed text, otherwise the error body is parsed
                    // as BalanceEnquiryModel for its message. A read or parse failure gives a
                    // generic text.
                    Gson gson = new GsonBuilder().create();
                    BalanceEnquiryModel balanceEnquiryModel = new BalanceEnquiryModel();
                    try {
                        if (response.code() == 404) {
                            showAuthFailedError("Server is currently not available,Please try later!");
                        } else {
                            balanceEnquiryModel = gson.fromJson(response.errorBody().string(),
                                    BalanceEnquiryModel.class);
                            showAuthFailedError(balanceEnquiryModel.getMessage());
                        }

                    } catch (Exception kj) {
                        showAuthFailedError("Something went wrong!");
                    }
                }
            }

            @Override
            public void onFailure(Call<CashDepositModel> call, Throwable t) {
                Utils.hideProgressDialog();
                // Only these two exact failure messages, compared ignoring case, get the timeout
                // text; any other failure passes its own message on.
                if ("timeout".equalsIgnoreCase(t.getMessage()) ||
                        "SSL handshake timed out".equalsIgnoreCase(t.getMessage())) {
                    showAuthFailedError("Transaction is timeout, Please check your transaction history!");
                } else {
                    showAuthFailedError(t.getMessage());
                }
            }
        });
    }

    /**
     * Turns a Volley error into a RESULT_CANCELED finish. No network response is treated as a
     * timeout. A 404 gets a fixed text. Otherwise the "message" field of the JSON body is used,
     * and a body that is not JSON gets a generic text.
     */
    public void parseVolleyError(VolleyError volleyError) {
        // Only the message field of the JSON error body is used. "utf-8" is a charset every Java
        // platform must support, so the empty encoding catch is not expected to run.
        try {
            if (volleyError.networkResponse == null) {
                showAuthFailedError("Timeout recieved , Please check your transaction history!");
            } else if (volleyError.networkResponse.statusCode == 404) {
                showAuthFailedError("Server is currently not available,Please try later!");
            } else if (volleyError.networkResponse.data != null) {
                String res = new String(volleyError.networkResponse.data,
                        "utf-8");
                JSONObject jsonObject = new JSONObject(res);
                String msg = jsonObject.optString("message");
                jsonObject.optString("status");
                showAuthFailedError(msg);
            } else {
                showAuthFailedError("Something went wrong!");
            }
        } catch (JSONException e1) {
            showAuthFailedError("Something went wrong!");
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * True only when all four permissions are granted; one missing grant sends submitData into
     * requestPermission.
     */
    private boolean checkPermission() {
        int result1 = ContextCompat.checkSelfPermission(getLifecycleActivity(), ACCESS_FINE_LOCATION);
        int result2 = ContextCompat.checkSelfPermission(getLifecycleActivity(), WRITE_EXTERNAL_STORAGE);
        int result3 = ContextCompat.checkSelfPermission(getLifecycleActivity(), READ_EXTERNAL_STORAGE);
        int result4 = ContextCompat.checkSelfPermission(getLifecycleActivity(), ACCESS_COARSE_LOCATION);
        return result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED
                && result3 == PackageManager.PERMISSION_GRANTED && result4 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The order of this array fixes which grantResults index belongs to which permission in the
     * callback.
     */
    private void requestPermission() {
        requestPermissions(new String[]{ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Reads grant results by the order used in requestPermission. An empty result array, as when
     * the request is interrupted, does nothing. On any denial a snackbar appears; if the platform
     * says a rationale is due for fine location, a dialog offers to request all four permissions
     * again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    boolean locationAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean writeStorageAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean readStorageAccepted = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    boolean locationAccepted1 = grantResults[3] == PackageManager.PERMISSION_GRANTED;
                    if (locationAccepted && writeStorageAccepted && readStorageAccepted && locationAccepted1) {
                        Snackbar.make(view, "Permission Granted, Now you can access location data and Write data.", Snackbar.LENGTH_SHORT).show();
                    } else {
                        Snackbar.make(view, "Permission Denied, You cannot access location data and Write data.", Snackbar.LENGTH_SHORT).show();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION)) {
                                showMessageOKCancel("You need to allow access to all the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                                    requestPermissions(new String[]{ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, ACCESS_COARSE_LOCATION},
                                                            PERMISSION_REQUEST_CODE);
                                            }
                                        });
                                return;
                            }
                        }

                    }
                }
                break;
        }
    }


    /**
     * Cancel has no listener, so it only dismisses the dialog.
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
     * Tints the bank spinner's underline black and gives the capture and submit buttons the
     * primary color for text and stroke.
     */
    private void setColor() {
        view.findViewById(R.id.bank_spinner_bottom_view).setBackgroundColor(getLifecycleActivity().getResources().getColor(R.color.libcolorBlack));
        captureFinger.setTextColor(getLifecycleActivity().getResources().getColor(Utils.PRIMARY_COLOR));
        setStrokeColor(captureFinger);
        setStrokeColor(submit);
    }

    /**
     * The cast requires each button's background to be a GradientDrawable, such as a shape
     * drawable; any other drawable throws ClassCastException. The stroke width is 2 pixels.
     */
    private void setStrokeColor(TextView textView) {
        ((GradientDrawable) textView.getBackground()).setStroke(2, getResources()
                .getColor(Utils.PRIMARY_COLOR));
        textView.setTextColor(getResources().getColor(Utils.PRIMARY_COLOR));
    }

    /**
     * The data object is serialized to a JSON string extra with Gson, and the host activity
     * finishes with RESULT_OK, returning the statusCode, message and data extras to its caller.
     */
    private void showSuccess(String statusCode, String message, Data data) {
        Intent intent = new Intent();
        intent.putExtra("statusCode", statusCode);
        intent.putExtra("message", message);
        intent.putExtra("data",  new Gson().toJson(data));
        getLifecycleActivity().setResult(RESULT_OK, intent);
        getLifecycleActivity().finish();
    }

    /**
     * Ends the host activity with RESULT_CANCELED and the message extra; most failure paths in
     * this fragment end here.
     */
    private void showAuthFailedError(String message) {
        Intent intent = new Intent();
        intent.putExtra("message", message);
        getLifecycleActivity().setResult(RESULT_CANCELED, intent);
        getLifecycleActivity().finish();
    }

    /**
     * The only failure path that keeps the screen: the dialog cannot be cancelled, and OK hides
     * submit and device info, shows the capture button and re-enables the inputs. The OTP field
     * and resend link keep their visibility.
     */
    private void showAlertDialog(String message) {
        new AlertDialog.Builder(getLifecycleActivity())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        submit.setVisibility(View.GONE);
                        deviceInfo.setVisibility(View.GONE);
                        captureFinger.setVisibility(View.VISIBLE);
                        enableAllInouts();
                    }
                })
                .create()
                .show();
    }

    /** The activity holding this fragment. */
    private androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        // getActivity returns null once the fragment is detached, so callbacks that arrive after
        // that would pass null on to their callers.
        return getActivity();
    }
}
