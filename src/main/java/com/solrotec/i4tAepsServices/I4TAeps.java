/*
 * Runs a biometric banking screen. An agent enters a customer UID and mobile number, picks a bank
 * and a transaction type (mini statement, cash withdrawal or balance inquiry), captures the
 * customer's fingerprint or face through an external RD service app, and submits the request to a
 * SOAP web service. onCreate wires every view. The capture click starts an activity whose result
 * comes back through onActivityResult, which routes it by request code to a handler that stores
 * the captured PID XML in IPCURDCI and enables Confirm. Confirm validates the form, asks for
 * confirmation, Base64-encodes a JSON request and posts it through submit2FaResponse, whose reply
 * leads to a result dialog or a receipt printed from an off-screen WebView. IPCURDCI, BankId,
 * bankname and amnt are shared by these steps and are reset when the transaction type, KYC mode or
 * capture changes, so a stale capture is not reused after those changes.
 */
package com.solrotec.i4tAepsServices;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solrotec.AepsReport;
import com.solrotec.AepsreportGese;
import com.solrotec.BaseActivity;
import com.solrotec.Beans.AepsBank;
import com.solrotec.R;
import com.solrotec.adapter.AepsBankAdapter;
import com.solrotec.adapter.SpinnerAdapter;
import com.solritra.dmrcmnmoneytransfer.utils.XmlUtils;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class I4TAeps extends BaseActivity {
    /**
     * Request code for the face capture activity; onActivityResult sends its result to
     * onRDServicefaceInfoResponse.
     */
    private static final int CAPTURE_REQ_CODE = 100;
    /**
     * Request code for the fingerprint CAPTURE step. It is started only from
     * onRDServiceInfoResponse, after the device info step has returned.
     */
    private static final int I4TRD_CUSERVICE_CAPTURE = 7002;
    /**
     * Request code for the fingerprint INFO step, which the capture click starts first.
     */
    private static final int I4TRD_CUSERVICE_INFO = 7003;
    /**
     * Location permissions. They are assigned in onCreate only when no latitude or longitude is
     * stored yet, and are later read by the capture handlers and onRequestPermissionsResult.
     */
    String[] PERMISSIONS;
    /**
     * Ids sent as CTYP, read at the KYC type spinner position, so this array must line up entry
     * for entry with the KYCType labels.
     */
    String[] kycTypeIdArray;
    /**
     * Gates both the KYC type listener and the capture click; when false, face mode only shows an
     * error message.
     */
    boolean isFaceService = true;
    LinearLayout llCapture;
    /**
     * Parsed from the "data" extra and handed back as a string to the onboarding screen when the
     * update link is tapped.
     */
    JSONObject data = null;

    ImageView ivDone,backarrow;
    Button ip_tbuttonReset, ip_buttonConfirm;
    private EditText etamt;
    private TextView tv_ip_fiveHundred, tv_ip_onethousand, tv_ip_twothousand, tv_ip_threethousand, ip_txnaction;
    private TextView ip_txnbank;
    private EditText ipet_mobile;
    TextView tvUpdate, tvKycDevice, tvCaptureType, tvLblTrnType;
    private Spinner ipserviceOption;

    private EditText ipet_uid;

    private SpinnerAdapter adapter;
    private AepsBankAdapter dadapter;

    private AutoCompleteTextView ip_lbankList;
    private LinearLayout ip_llbank, ip_layout_statebank, ip_layout_bankofindia, ip_layout_bankofbaroda, ip_layout_punjabbank, ip_layout_centalbank, llamount, ip_trbankdetails,llTrnType;
    private WebView mWebView_new;
    private String provider;
    private Spinner ip_sp_trntype, spKycType;
    OnBackPressedCallback onBackPressedCallback;


    /**
     * I4TRD_SERVICE_PACKAGE is the package of the chosen fingerprint RD app and targets the INFO
     * and CAPTURE intents. IPCURDCI holds the escaped PID XML from the last accepted capture; an
     * empty value makes Confirm refuse the request.
     */
    private String I4TRD_SERVICE_PACKAGE = "",IPCURDCI = "";
    /**
     * Zero means no bank is chosen; Confirm will not proceed while this is 0 or bankname is empty.
     */
    private long BankId = 0;
    private String bankname = "";
    /**
     * Spinner positions of the transaction types. methodsArray is read at these same positions, so
     * the option list and the method array must stay aligned. amnt holds the withdrawal amount
     * parsed on Confirm.
     */
    private int amnt = 0, cashwithdrawpos = 1, balanceinqpos = 2, Ministatementpos = 0;

    /**
     * Device type names for the service spinner. Position 0 acts as a placeholder that the capture
     * click refuses.
     */
    private ArrayList<String> statusOption = new ArrayList<>();
    /**
     * Method codes sent with each request, read at the transaction spinner's selected position.
     */
    private ArrayList<String> methodsArray = new ArrayList<>();
    /**
     * Banks from the last successful bank list reply; each reply replaces the list instead of
     * appending to it.
     */
    private ArrayList<AepsBank> bankArray = new ArrayList<>();


    private int Spinner_position = 0;
    private String requestpera = "";
    private String Refno = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_i4t_aeps);
        // Back navigation just closes the screen; nothing is saved first.
        onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        Updatetollfrg(getResources().getString(R.string.aeps_i4t));

        // A missing extra leaves an empty object, while a malformed one is only logged and leaves
        // data null.
        try {
            if (getIntent().hasExtra("data"))
                data = new JSONObject(getIntent().getStringExtra("data"));
            else data = new JSONObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        etamt = (EditText) findViewById(R.id.ipet_walletamount);

        llamount = (LinearLayout) findViewById(R.id.ip_layout_amount);
        ip_sp_trntype = (Spinner) findViewById(R.id.ip_sp_trntype);

        ip_lbankList = (AutoCompleteTextView) findViewById(R.id.ip_lbankList);

        ip_txnbank = (TextView) findViewById(R.id.ip_txnbank);

        ip_tbuttonReset = (Button) findViewById(R.id.ip_tbuttonReset);
        ip_buttonConfirm = (Button) findViewById(R.id.ip_buttonConfirm);

        ipet_uid = (EditText) findViewById(R.id.ipet_uid);

        llCapture = findViewById(R.id.layout_capture);

        ip_txnaction = (TextView) findViewById(R.id.ip_txnaction);
        ipet_mobile = (EditText) findViewById(R.id.ipet_mobile);

        ip_trbankdetails = (LinearLayout) findViewById(R.id.ip_trbankdetails);


        ipserviceOption = findViewById(R.id.ipserviceOption);


        ip_llbank = (LinearLayout) findViewById(R.id.ip_llbank);

        ivDone = findViewById(R.id.iv_done);


        tvKycDevice = findViewById(R.id.tv_kyc_device);
        spKycType = findViewById(R.id.sp_kyc_type);
        tvCaptureType = findViewById(R.id.iptv_custcapture);
        tvLblTrnType = findViewById(R.id.tv_labl_trn_type);
        llTrnType = findViewById(R.id.ll_trn_type);

        tvUpdate = findViewById(R.id.tv_update);
        // Opens the onboarding screen in update mode with the same data this screen received.
        tvUpdate.setOnClickListener(view -> {
            Intent intent = new Intent(this, I4TOnboardingActivity.class);
            intent.putExtra("data", data.toString());
            intent.putExtra("isUpdate", true);
            startActivity(intent);
        });

        tvLblTrnType.setVisibility(View.VISIBLE);
        ip_sp_trntype.setVisibility(View.VISIBLE);
        llTrnType.setVisibility(View.VISIBLE);
        String[] kycType = getResources().getStringArray(R.array.KYCType);
        kycTypeIdArray = getResources().getStringArray(R.array.KYCTypeID);
        ArrayList<String> kycArray = new ArrayList<>(Arrays.asList(kycType));
        String[] RDserviceTypeData = this.getResources().getStringArray(R.array.RDserviceTypeApp);
        final String[] RDservicePackageData = this.getResources().getStringArray(R.array.RDservicePackageApp);

        statusOption = new ArrayList<>(Arrays.asList(RDserviceTypeData));

        methodsArray = new ArrayList<>(Arrays.asList(this.getResources().getStringArray(R.array.AepsTrnMethods)));

            // Removing "All Type" shifts the later options down by one. The fixed position fields
            // and methodsArray are read against the list as it stands after the removal.
            ArrayList<String> selectionList = new ArrayList<>(Arrays.asList(this.getResources().getStringArray(R.array.AepsTrnOptionFnp)));
            selectionList.remove("All Type");
        // Maps each device type name to its RD app package by index. The package array must be at
        // least as long as the type array, and a repeated type name keeps the last package.
        Map<String, String> detailservice = new HashMap<>();
        for (int i = 0; i < RDserviceTypeData.length; i++)
            detailservice.put(RDserviceTypeData[i], RDservicePackageData[i]);

        SpinnerAdapter adapterservice = new SpinnerAdapter(I4TAeps.this, R.layout.listview_raw, R.id.desc, statusOption);
        ipserviceOption = (Spinner) findViewById(R.id.ipserviceOption);
        ipserviceOption.setAdapter(adapterservice);

        SpinnerAdapter kycAdapter = new SpinnerAdapter(I4TAeps.this, R.layout.listview_raw, R.id.desc, kycArray);
        spKycType.setAdapter(kycAdapter);


        adapter = new SpinnerAdapter(I4TAeps.this, R.layout.listview_raw, R.id.desc, selectionList);
        ip_sp_trntype.setAdapter(adapter);


        ip_layout_statebank = (LinearLayout) findViewById(R.id.ip_layout_statebank);
        ip_layout_bankofindia = (LinearLayout) findViewById(R.id.ip_layout_bankofindia);
        ip_layout_bankofbaroda = (LinearLayout) findViewById(R.id.ip_layout_bankofbaroda);
        ip_layout_punjabbank = (LinearLayout) findViewById(R.id.ip_layout_punjabbank);
        ip_layout_centalbank = (LinearLayout) findViewById(R.id.ip_layout_centalbank);
        tv_ip_fiveHundred = (TextView) findViewById(R.id.tv_ip_fiveHundred);
        tv_ip_onethousand = (TextView) findViewById(R.id.tv_ip_onethousand);
        tv_ip_twothousand = (TextView) findViewById(R.id.tv_ip_twothousand);
        tv_ip_threethousand = (TextView) findViewById(R.id.tv_ip_threethousand);

        // The quick amount chips only fill the text field; the value is parsed and checked on
        // Confirm.
        tv_ip_fiveHundred.setOnClickListener((View v) -> {
            etamt.setText("500");
        });

        tv_ip_onethousand.setOnClickListener((View v) -> {
            etamt.setText("1000");
        });
        tv_ip_twothousand.setOnClickListener((View v) -> {
            etamt.setText("2000");
        });
        tv_ip_threethousand.setOnClickListener((View v) -> {
            etamt.setText("3000");
        });


        // Each bank shortcut selects the first loaded bank whose name contains this text; see
        // banknamegetBankList.
        ip_layout_statebank.setOnClickListener((View v) -> {
            banknamegetBankList("State Bank of India");
        });
        ip_layout_bankofindia.setOnClickListener((View v) -> {
            banknamegetBankList("Bank of India");
        });
        ip_layout_bankofbaroda.setOnClickListener((View v) -> {
            banknamegetBankList("Bank Of Baroda");
        });
        ip_layout_punjabbank.setOnClickListener((View v) -> {
            banknamegetBankList("Punjab National Bank");
        });
        ip_layout_centalbank.setOnClickListener((View v) -> {
            banknamegetBankList("Central Bank of India");
        });


        // Seeds the package from the spinner's current item, normally the placeholder at position
        // 0, before any saved choice is restored below.
        I4TRD_SERVICE_PACKAGE = detailservice.get(ipserviceOption.getSelectedItem().toString());
        // Location is requested only when none is stored. If permission is already held it is read
        // at once; otherwise onRequestPermissionsResult reads it after the user answers.
        if (ResponseString.getLatitude().isEmpty() || ResponseString.getLongitude().isEmpty()) {
            PERMISSIONS = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
            };
            if (!hasPermissions(this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
            } else {
                getlocation();
            }
        }
        // restore the device service package saved on the last selection
        String selectedSrvies = this.getString(R.string.selectedservies);
        // The index into the package array is used as the spinner position, which relies on the
        // two arrays being parallel. If several packages match, the last one wins; nothing is
        // selected when nothing was saved.
        for (int i = 0; i < RDservicePackageData.length; i++) {
            SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
            if (sp.getString(selectedSrvies, "").equals(RDservicePackageData[i])) {
                ipserviceOption.setSelection(i);
            }
        }

        // Applies the initial transaction type to the layout, which also clears any capture.
        onRadioButtonClicked(ip_sp_trntype.getSelectedItemPosition());

        // Picking from the dropdown sets both the id and the name that Confirm checks. The bank id
        // must parse as a long for Long.valueOf to succeed.
        ip_lbankList.setOnItemClickListener((parent, arg1, position, arg3) -> {
            if (dadapter != null && dadapter.getCount() > 0) {
                AepsBank data = dadapter.getItem(position);
                BankId = Long.valueOf(data.getBankId());
                bankname = data.getBankName();
                ip_lbankList.setText(bankname);
                ip_txnbank.setText(bankname);
            } else {
                ip_lbankList.setText("");
                ip_txnbank.setText("");
            }
        });
        ipserviceOption.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder. Only real choices update the package and save it
                // to this activity's preferences, where onCreate restores it on the next launch.
                // Choosing the placeholder only clears the shown bank text.
                if (position > 0) {
                    String selectedservice = ipserviceOption.getSelectedItem().toString();
                    I4TRD_SERVICE_PACKAGE = detailservice.get(selectedservice);
                    SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString(getString(R.string.selectedservies), I4TRD_SERVICE_PACKAGE);
                    editor.apply();

                } else {
                    ip_txnbank.setText("");
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Every transaction type change reconfigures the form through onRadioButtonClicked.
        ip_sp_trntype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                onRadioButtonClicked(pos);
            }

            public void onNothingSelected(AdapterView<?> arg0) { }
        });

        // Reset clears all inputs and the capture, then disables Confirm until a new capture is
        // accepted.
        ip_tbuttonReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etamt.setText("");
                // Moving the spinner back to mini statement lets its listener hide the amount
                // fields again whenever the selection changes.
                ip_sp_trntype.setSelection(Ministatementpos);
                ipet_uid.setText("");
                ip_lbankList.setText("");
                bankname = "";
                BankId = 0;
                amnt = 0;
                IPCURDCI = "";
                ipet_mobile.setText("");
                ipserviceOption.setSelection(0);
                // Makes Confirm visible again, undoing the hide done for position 3, but leaves it
                // disabled.
                ip_buttonConfirm.setVisibility(View.VISIBLE);
                ipet_uid.requestFocus();
                I4TRD_SERVICE_PACKAGE = "";
                IPCURDCI = "";
                ivDone.setVisibility(View.GONE);
                ip_buttonConfirm.setEnabled(false);
            }
        });
        // Switching KYC mode discards the previous capture and disables Confirm. Position 0 is
        // fingerprint mode, which needs the device type spinner. Any other position is face mode,
        // which uses a fixed face app and so hides the device choice.
        spKycType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                IPCURDCI = "";
                ivDone.setVisibility(View.GONE);
                ip_buttonConfirm.setEnabled(false);
                if (pos == 0) {
                    ipserviceOption.setVisibility(View.VISIBLE);
                    tvKycDevice.setVisibility(View.VISIBLE);
                    tvCaptureType.setText(getString(R.string.customer_fingerprint_capture));
                } else {
                    if (isFaceService) {
                        ipserviceOption.setVisibility(View.GONE);
                        tvKycDevice.setVisibility(View.GONE);
                        tvCaptureType.setText(getString(R.string.customer_face_capture));
                    } else
                        toastValidationMessage(I4TAeps.this, "Face service is currently unavailable.", R.drawable.error);
                }

            }

            public void onNothingSelected(AdapterView<?> arg0) { }
        });
        // Each capture attempt first clears the old result, so a failed or cancelled capture
        // leaves Confirm disabled.
        llCapture.setOnClickListener(view -> {
            IPCURDCI = "";
            ivDone.setVisibility(View.GONE);
            ip_buttonConfirm.setEnabled(false);
            // Face mode launches the face RD app directly with a PID options request and a fresh
            // 8-digit transaction number. Its result returns under CAPTURE_REQ_CODE.
            if (spKycType.getSelectedItemPosition() != 0) {
                if (isFaceService) {
                    Intent intent = new Intent(I4TNPD_SERVICE_CAPTURE_INTENT);
                    intent.setPackage(I4TNPD_SERVICE_PACKAGE);
                    intent.putExtra("request", createPidOptionForAuth(getRandomNumber(), "P"));
                    Intent chooser = Intent.createChooser(intent, "Select app for fingerprint capture");
                    startActivityForResult(chooser, CAPTURE_REQ_CODE);
                } else
                    toastValidationMessage(I4TAeps.this, "Face service is currently unavailable.", R.drawable.error);
            } else {
                // Fingerprint mode first needs a real device type, then asks that RD app for
                // device info. The capture itself starts from onRDServiceInfoResponse once the
                // info result arrives.
                int i4trdpos = ipserviceOption.getSelectedItemPosition();
                if (i4trdpos == 0) {
                    toastValidationMessage(this, "Please Select Device Type", R.drawable.error);
                    ipserviceOption.requestFocus();
                } else {
                    try {
                        Intent intent = new Intent("in.gov.uidai.rdservice.fp.INFO");
                        intent.setPackage(I4TRD_SERVICE_PACKAGE);
                        Intent chooser = Intent.createChooser(intent, "Select app for fingerprint capture");
                        startActivityForResult(chooser, I4TRD_CUSERVICE_INFO);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });



        // Validates in a fixed order (UID, 10-digit mobile, transaction type, amount for a
        // withdrawal, capture, bank) and stops at the first failure. It then asks the user to
        // confirm before anything is sent.
        ip_buttonConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ipet_uid.getText().toString().isEmpty()) {
                    toastValidationMessage(I4TAeps.this,getString(R.string.plsenteraadharno),R.drawable.error);
                    ipet_uid.requestFocus();
                } else if (ipet_mobile.getText().toString().isEmpty() || (ipet_mobile.getText().toString().length() != 10)) {
                    toastValidationMessage(I4TAeps.this,getString(R.string.plsentermobileno),R.drawable.error);
                    ipet_uid.requestFocus();
                } else {
                    if (ip_sp_trntype.getSelectedItemPosition() < 0) {
                        toastValidationMessage(I4TAeps.this, "Please Select Action", R.drawable.error);
                    } else {
                        int pos = ip_sp_trntype.getSelectedItemPosition();
                        // Other types use no parsed amount; amnt is refreshed only for cash
                        // withdrawal.
                        String amout = "" + amnt;
                        if (pos == cashwithdrawpos) {
                            amout = etamt.getText().toString();
                            if (etamt.getText().toString().isEmpty()) {
                                toastValidationMessage(I4TAeps.this, getString(R.string.plsenteramnt), R.drawable.error);
                                etamt.requestFocus();
                                return;
                            } else {
                                // Text that is not a plain integer, including values beyond the
                                // int range, is taken as zero and refused below.
                                try {
                                    amnt = Integer.parseInt(etamt.getText().toString());
                                } catch (NumberFormatException e) {
                                    amnt = 0;
                                }
                                // Any value of 2 or less is refused here, so negative amounts
                                // never reach validAmount.
                                if (amnt <= 2) {
                                    toastValidationMessage(I4TAeps.this, getString(R.string.plsentercrectamnt), R.drawable.error);
                                    etamt.requestFocus();
                                    return;
                                } else {
                                    // Rejects any amount whose last two digits are not 00, so only
                                    // multiples of 100 pass.
                                    if (validAmount(amout) >= 1 && validAmount(amout) <= 99) {
                                        // This check uses a plain toast, not the error dialog used
                                        // by the other checks.
                                        Toast.makeText(I4TAeps.this, "Please enter last digit only 0", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                            }
                        }


                        // An empty IPCURDCI means there has been no accepted capture since the
                        // last reset or change, so nothing is sent.
                        if (IPCURDCI.equals("")) {
                            toastValidationMessage(I4TAeps.this, "Please Provide Customer Fingerprint", R.drawable.error);
                            return;
                        }


                        // Both the id and the name must be set, which only the dropdown or a bank
                        // shortcut does.
                        if (bankname.isEmpty() || BankId == 0) {
                            toastValidationMessage(I4TAeps.this, "Please Select Bank", R.drawable.error);
                            return;
                        }
                        // The amount line is added only for a cash withdrawal. Withdrawing 1500
                        // gives the header, Type and Bank lines followed by "Amount : 1500".
                        String msg;
                        try {
                            msg = String.format("Please Confirm Transaction\nType : %s\nBank : %s", ip_txnaction.getText().toString(), bankname);
                            if (ip_sp_trntype.getSelectedItemPosition() == cashwithdrawpos)
                                msg += "\nAmount : " + amnt;
                        } catch (NullPointerException e) {
                            msg = "";
                            e.printStackTrace();
                            toastValidationMessage(I4TAeps.this, getString(R.string.error_occured), R.drawable.error);
                        }
                        // The request is built and sent only from the dialog's OK callback.
                        toastValidationMessage(I4TAeps.this, msg, R.drawable.ic_complainsts, new BasePage.OnOkClickListener() {
                            @Override
                            public void onClick() {
                                JSONObject json = new JSONObject();
                                try {
                                    // The JSON uses the server's short keys. The method code comes
                                    // from methodsArray at the current spinner position, and RDCI
                                    // is the escaped PID XML.
                                    json.put("Method", I4TAeps.this.methodsArray.get(ip_sp_trntype.getSelectedItemPosition()));
                                    json.put("UID", ipet_uid.getText());
                                    json.put("MOBNO", ipet_mobile.getText());
                                    json.put("BIN", BankId);
                                    // AMT is taken from the text field, not from amnt.
                                    json.put("AMT", etamt.getText());
                                    json.put("LAT", ResponseString.getLatitude());
                                    json.put("LOT", ResponseString.getLongitude());
                                    json.put("RDCI", IPCURDCI.trim());
                                    json.put("MID", ResponseString.getMemberId());
                                    json.put("STYP", "AEPS");
                                    json.put("TMD", 31);
                                    json.put("CTYP", kycTypeIdArray[spKycType.getSelectedItemPosition()]);

                                    // The whole JSON is Base64-encoded and becomes the REQ element
                                    // in submit2FaResponse.
                                    String data = encodeBase64(json.toString());
                                    submit2FaResponse(data);
                                } catch (Exception e) {
                                    toastValidationMessage(I4TAeps.this, "Failed to parse data, please try again", R.drawable.error);
                                    e.printStackTrace();
                                }
                            }
                        });




                    }
                }
            }
        });

        // The bank list load starts last, after the dropdown listener is in place.
        getBankList();

    }

    /**
     * Shows or hides the amount and bank sections for the chosen type. Each handled position
     * clears IPCURDCI, so changing the type forces a new capture.
     */
    private void onRadioButtonClicked(int pos) {
        if (pos == cashwithdrawpos) {
            ip_txnaction.setText("Cash Withdraw");
            etamt.setVisibility(View.VISIBLE);
            llamount.setVisibility(View.VISIBLE);

            ip_trbankdetails.setVisibility(View.VISIBLE);
            ip_lbankList.setVisibility(View.VISIBLE);

            // Selecting the same position keeps the spinner in step when this method is called
            // directly, as it is from onCreate.
            ip_sp_trntype.setSelection(cashwithdrawpos);
            IPCURDCI = "";
            ip_lbankList.requestFocus();

        } else if (pos == balanceinqpos) {
            ip_txnaction.setText("Balance Inquiry");
            etamt.setVisibility(View.GONE);
            llamount.setVisibility(View.GONE);

            ip_trbankdetails.setVisibility(View.VISIBLE);
            ip_lbankList.setVisibility(View.VISIBLE);
            IPCURDCI = "";
            ip_sp_trntype.setSelection(balanceinqpos);
            etamt.setText("");
            ip_lbankList.requestFocus();

        } else if (pos == Ministatementpos) {
            ip_txnaction.setText("Mini Statement");
            etamt.setVisibility(View.GONE);
            llamount.setVisibility(View.GONE);

            ip_trbankdetails.setVisibility(View.VISIBLE);
            ip_lbankList.setVisibility(View.VISIBLE);
            IPCURDCI = "";
            ip_sp_trntype.setSelection(Ministatementpos);
            etamt.setText("");

        } else if (pos == 3) {
            etamt.setText("");
            ip_sp_trntype.setSelection(cashwithdrawpos);
            ip_buttonConfirm.setVisibility(View.GONE);
            ipet_uid.setText("");
            ipet_mobile.setText("");
            ip_lbankList.setText("");
            bankname = "";
            BankId = 0;
            amnt = 0;
            IPCURDCI = "";

            // The toast names the rejected position.
            Toast.makeText(this, "Wrong method type " + pos, Toast.LENGTH_LONG).show();
            ipet_mobile.setText("");
            ipserviceOption.setSelection(0);
            ip_llbank.setVisibility(View.GONE);
            ipet_uid.requestFocus();
        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAPTURE_REQ_CODE:
                    if (data != null) {
                        onRDServicefaceInfoResponse(data);
                    }
                    break;

                case I4TRD_CUSERVICE_CAPTURE:
                    if (data != null) {
                        onRDCUServiceCaptureResponse(data);
                    }
                    break;

                case I4TRD_CUSERVICE_INFO:
                    if (data != null) {
                        onRDServiceInfoResponse(data, I4TRD_CUSERVICE_CAPTURE);
                    }
                    break;
            }
        } else {
            switch (requestCode) {
                case CAPTURE_REQ_CODE:
                    toastValidationMessage(this, "Failed to capture face , please try again", R.drawable.error);
                    break;
                case I4TRD_CUSERVICE_CAPTURE:
                    toastValidationMessage(this, "CU Fingerprint capture failed! , please try again", R.drawable.error);
                    break;
                case I4TRD_CUSERVICE_INFO:
                    toastValidationMessage(this, "CU Service Discovery Failed! , please try again", R.drawable.error);
                    break;
                default:
                    toastValidationMessage(this, "Something went wrong! , please try again", R.drawable.error);
            }
        }
    }


    /**
     * Accepts the PID XML from the fingerprint capture and keeps it only when the RD service
     * reports error code "0". A missing, empty, unreadable or non-zero result clears IPCURDCI, so
     * Confirm stays disabled.
     */
    private void onRDCUServiceCaptureResponse(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            // The PID XML arrives in the PID_DATA extra; a missing key yields an empty string.
            IPCURDCI = bundle.getString("PID_DATA", "");
            if (IPCURDCI == null || IPCURDCI.isEmpty()) {
                toastValidationMessage(this, "Empty data capture , please try again", R.drawable.error);
                IPCURDCI = "";
                return;
            }
            // XmlUtils.getErrorDetails yields the error code and text, or null when the XML cannot
            // be read.
            Pair<String, String> error = XmlUtils.getErrorDetails(IPCURDCI);
            if (error != null) {
                String errCode = error.first;
                String errInfo = error.second;
                // Any code other than "0" is shown with the service's own error text.
                if (!"0".equals(errCode)) {
                    IPCURDCI = "";
                    toastValidationMessage(this, errInfo, R.drawable.error);
                    return;
                }
            } else {
                IPCURDCI = "";
                toastValidationMessage(this, "Failed to parse XML Data", R.drawable.error);
                return;
            }

            // When location is still missing but permission is held, location is fetched and the
            // method returns before Confirm is enabled, so the fingerprint must be captured again.
            if ((ResponseString.getLatitude().isEmpty() || ResponseString.getLongitude().isEmpty()) && hasPermissions(I4TAeps.this, PERMISSIONS)) {
                getlocation();
                return;
            }
            // This check runs on the raw XML text, before escaping.
            if (IPCURDCI.contains("device not ready")) {
                toastValidationMessage(this, "Device not Ready,Please Click On Customer Finger Print Capture", R.drawable.error);
                IPCURDCI = "";
                return;
            }
            // Markup characters in the XML become HTML entities, and this escaped form is what
            // Confirm sends as RDCI.
            IPCURDCI = Html.escapeHtml(IPCURDCI);
            if (!IPCURDCI.isEmpty()) {
                ip_buttonConfirm.setEnabled(true);
                ivDone.setVisibility(View.VISIBLE);
                toastValidationMessage(I4TAeps.this, "Fingerprint Data Captured SuccessFully", R.drawable.success);
            }
        }
    }

    /**
     * Handles an agent fingerprint result by only fetching a missing location or reporting
     * success; the captured data is not stored.
     */
    private void onRDAGTServiceCaptureResponse(Intent data) {
        if (data.getExtras() != null) {
            if ((ResponseString.getLatitude().isEmpty() || ResponseString.getLongitude().isEmpty()) && hasPermissions(I4TAeps.this, PERMISSIONS)) {
                getlocation();
                return;
            }
            toastValidationMessage(this, "Agent Finger Print Data Access Successfully.", R.drawable.success);
        }
    }

    /**
     * Second step of the fingerprint path: it checks the INFO result, then launches the RD app's
     * CAPTURE action with PID options. It forwards requestCode, so the result returns as
     * I4TRD_CUSERVICE_CAPTURE.
     */
    private void onRDServiceInfoResponse(@NonNull Intent data, int requestCode) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            // Logged for diagnosis only.
            Log.i("", "onRDServiceInfoResponse: Device Info: \nDevice = " + bundle.getString("DEVICE_INFO", "") + "\nRDService = " + bundle.getString("RD_SERVICE_INFO", ""));
            String rdServiceInfo = bundle.getString("RD_SERVICE_INFO", "");
            // A service info containing NOTREADY stops here with a status message; a missing or
            // empty value also stops.
            if (rdServiceInfo != null && rdServiceInfo.contains("NOTREADY")) {
                toastValidationMessage(this, getString(R.string.rdservicestatus), R.drawable.error);
                return;
            }
            String rdServiceCapture = bundle.getString("RD_SERVICE_INFO", "");
            if (rdServiceCapture == null || rdServiceCapture.isEmpty()) {
                toastValidationMessage(this, getString(R.string.rdservicestatusother), R.drawable.error);
                return;
            }
        } else {
            Toast.makeText(this, "b null ", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // Unlike the capture handler, a missing location here is fetched and the capture still
            // goes ahead.
            if ((ResponseString.getLatitude().isEmpty() || ResponseString.getLongitude().isEmpty()) && hasPermissions(I4TAeps.this, PERMISSIONS)) {
                getlocation();
            }
            // Targets the same RD app that answered the INFO request.
            Intent rdServiceIntent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
            rdServiceIntent.setPackage(I4TRD_SERVICE_PACKAGE);

            PackageManager packageManager = getPackageManager();
            packageManager.queryIntentActivities(rdServiceIntent, PackageManager.MATCH_DEFAULT_ONLY);

            String devinfo = "";
            String additionalInfo = "";
            // the device's <additional_info> block is passed on as CustOpts
            try {
                // For a device info of "<x><additional_info><Param/></additional_info></x>",
                // skipping the 17 characters of the opening tag and cutting at the closing tag
                // leaves "<Param/>". If the closing tag is missing, the second substring throws
                // and additionalInfo keeps everything after the opening tag.
                devinfo = bundle.getString("DEVICE_INFO", "");
                if (devinfo.contains("<additional_info>")) {
                    additionalInfo = devinfo.substring(devinfo.indexOf("<additional_info>") + 17);
                    additionalInfo = additionalInfo.substring(0, additionalInfo.indexOf("</additional_info>"));
                }


            } catch (Exception e) {
                e.printStackTrace();
            }



            // Only CustOpts varies between calls; the rest of the PID options are fixed. A failure
            // while building or launching the intent is logged without any message to the user.
            rdServiceIntent.putExtra("PID_OPTIONS", "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" wadh=\"\" posh=\"UNKNOWN\" env=\"P\" /><CustOpts>" + additionalInfo + "</CustOpts></PidOptions>");
            startActivityForResult(Intent.createChooser(rdServiceIntent, "Select app for fingerprint capture"), requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a loaded WebView to the system print service as a job named "Document" with default
     * attributes.
     */
    private void createWebPrintJob(WebView webView) {
        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter("Document");

        String jobName = "Document";

        printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
    }


    /**
     * Encodes with the platform default charset. Base64.DEFAULT inserts line breaks into longer
     * output, unlike the NO_WRAP form used for the WADH value.
     */
    public String encodeBase64(String input) {
        return Base64.encodeToString(input.getBytes(), Base64.DEFAULT);
    }

    /**
     * Prints a receipt only when STCODE is 0 and STMSG is an object; a text STMSG is shown as an
     * error instead. The total is AMT plus CCF as doubles, so 1000 and 10 give "1010.0".
     */
    private void setReceiptResponse(JSONObject response) {
        try {
            if (response.getInt("STCODE") == 0) {
                Object object = response.get("STMSG");
                if (object instanceof JSONObject) {
                    JSONObject msg = response.getJSONObject("STMSG");
                    double tAmt = msg.getDouble("AMT") + msg.getDouble("CCF");

                    npdoWebViewPrin(msg.getString("FRNM").trim(),
                            msg.getString("TRNID").trim(),
                            msg.getString("TRNTYP").trim(),
                            msg.getString("TRNDATE").trim(),
                            msg.getString("BKNM").trim(),
                            msg.getString("CMOBNO").trim(),
                            msg.getString("UIDVID").trim(),
                            msg.getString("BRNO").trim(),
                            msg.getString("STATUS").trim(),
                            msg.getString("AMT").trim(),
                            msg.getString("CCF").trim(),
                            String.valueOf(tAmt),
                            msg.getString("ABL").trim());
                } else
                    toastValidationMessage(this, response.getString("STMSG"), R.drawable.error);
            } else
                toastValidationMessage(this, response.getString("STMSG"), R.drawable.error);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads a receipt page into an off-screen WebView and prints it once the page finishes
     * loading.
     */
    private void npdoWebViewPrin(String member, String trnid, String trnTyp, String trnDate, String bName, String custMob, String aadhar, String brNo, String status, String amount, String cAF, String tAmt, String abl) {
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                createWebPrintJob(view);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        String htmlDocument = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\">" +
                "<head><title>AEPS</title><style type=\"text/css\">body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif;}.auto-style2 {text-align: justify;}.auto-style4 {text-align: right;height: 2px;margin-top: 0px;}tr {border-bottom: 1px solid black;border-collapse: collapse;}.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif;}.newStyle2 {border-collapse: collapse;}</style>" +
                "</head>" +
                "<body >" +
                "<table style=\"width: 500px; margin: 0px auto auto auto; border: none; height: 100px;\">" +
                "<tr><td style=\"border-bottom: none\"><table ><tr><td class=\"auto-style2\">&nbsp;</td><td class=\"auto-style2\" id=\"baLogo\" style=\"text-align:center;\"><img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/AEPS_Logo.png\" style=\"height:70px;width:auto;\" /></td></tr></table></td></tr>" +
                "<tr><td><table style=\"width: 100%; padding: 3px 3px 3px 3px; border-top: none;margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\"><tr><td colspan=\"4\"><hr style=\"height:-12px\"/></td></tr>" +
                "<tr>" + "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Member</td>" +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtMember\" colspan=\"1\">" + member + "</td></tr>" +
                "</table></td></tr>" +
                "<tr>" +
                "<td style=\"text-align: center\" id=\"txtFooter\"><font name=\"Times new Roman\"> <span class=\"newStyle1\">Thanks for your Business !</span> </font></td>" +
                "</tr>" +
                "</table>" +
                "</body></html>";
        // Loading the page fires onPageFinished above, which starts the print job.
        webView.loadDataWithBaseURL(null, htmlDocument, "text/HTML", "UTF-8", null);

    }

    /**
     * Fetches the bank list behind a progress dialog. The reply is SOAP text wrapping JSON whose
     * MRRESP.STMSG is a list, a single bank or an error text.
     */
    private void getBankList() {
        BasePage.showProgressDialog(I4TAeps.this);

        final String tag_json_obj = "I4TAEPS_GetBankList";

        // The request XML carries the session mobile number and password from ResponseString,
        // trimmed.
        String data = soapRequestdata("<MRREQ><REQTYPE>I4TGBL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>", tag_json_obj);

        AndroidNetworking.post("https://www.service.example/mRechargeWSA/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(data.getBytes())
                .setTag(tag_json_obj)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.closeProgressDialog();
                        try {
                            // Takes the text from the first "{" to the last "}" inclusive. For a
                            // body like "<r>{"MRRESP":{...}}</r>" that yields the JSON object. A
                            // reply with no braces makes substring throw, which ends in "Error
                            // parsing response."
                            JSONObject msg = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                            int stCode = msg.getInt("STCODE");
                            // bankArray is reset before the status check, so a failed reply also
                            // leaves it empty and the bank shortcuts will refetch.
                            bankArray = new ArrayList<>();
                            if (stCode == 0) {
                                Object object = msg.get("STMSG");
                                if (object instanceof JSONArray) {
                                    JSONArray bankList = msg.getJSONArray("STMSG");
                                    for (int i = 0; i < bankList.length(); i++) {
                                        JSONObject obj = bankList.getJSONObject(i);
                                        AepsBank bankData = new AepsBank();
                                        // Entries whose IIN is the text "NULL", in any case, are
                                        // skipped.
                                        if (!obj.getString("IIN").equalsIgnoreCase("NULL")) {
                                            bankData.setBankId(obj.getString("IIN"));
                                            bankData.setBankName(obj.getString("BKNM"));
                                            bankArray.add(bankData);
                                        }
                                    }
                                } else if (object instanceof JSONObject) {
                                    JSONObject obj = msg.getJSONObject("STMSG");
                                    AepsBank bankData = new AepsBank();
                                    if (!obj.getString("IIN").equalsIgnoreCase("NULL")) {
                                        bankData.setBankId(obj.getString("IIN"));
                                        bankData.setBankName(obj.getString("BKNM"));
                                        bankArray.add(bankData);
                                    }
                                } else
                                    toastValidationMessage(I4TAeps.this, msg.getString("STMSG"), R.drawable.error);
                                // The adapter is replaced only when at least one bank was read, so
                                // an empty reply keeps the old dropdown contents while bankArray
                                // is empty.
                                if (!bankArray.isEmpty()) {
                                    dadapter = new AepsBankAdapter(I4TAeps.this, R.layout.listview_raw,
                                            bankArray);
                                    ip_lbankList.setAdapter(dadapter);
                                }
                            } else
                                toastValidationMessage(I4TAeps.this, msg.getString("STMSG"), R.drawable.error);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            toastValidationMessage(I4TAeps.this, "Error parsing response.", R.drawable.error);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        BasePage.closeProgressDialog();
                        toastValidationMessage(I4TAeps.this, "An error: " + anError.getErrorDetail(), R.drawable.error);
                    }
                });

    }

    /**
     * Selects the first loaded bank whose name contains the given text, ignoring case. "Bank of
     * India" also matches "Central Bank of India", so whichever comes first in bankArray is
     * chosen. With no list loaded, it starts a new fetch and reports failure, so the tap must be
     * repeated. If nothing matches, the selection is left unchanged.
     */
    private void banknamegetBankList(final String bankname) {

        if (bankArray == null || bankArray.isEmpty()) {
            getBankList();
            Toast.makeText(I4TAeps.this, "Failed to add Bank", Toast.LENGTH_SHORT).show();
            return;
        }
        AepsBank data = new AepsBank();
        for (int i = 0; i < bankArray.size(); i++) {
            data = bankArray.get(i);
            String name = data.getBankName();
            if (name.toUpperCase().contains(bankname.toUpperCase()) || name.equalsIgnoreCase(bankname)) {
                ip_lbankList.setText(name);
                ip_txnbank.setText(name);
                BankId = Long.parseLong(String.valueOf(data.getBankId()));
                // bankname keeps the shortcut text, not the matched full name, while the text
                // fields show the full name.
                this.bankname = bankname;
                ip_txnbank.setText(name);
                return;
            }
        }
    }

    /**
     * Posts the Base64 request with the method code of the current transaction type. finalMethod
     * is fixed at send time, so the reply is parsed for the type that was sent.
     */
    private void submit2FaResponse(String data) {
        BasePage.showProgressDialog(I4TAeps.this);
        final String tag_json_obj = "I4TAEPS_MemberAuthentication";
        final String finalMethod = methodsArray.get(ip_sp_trntype.getSelectedItemPosition());
        String request = "<MRREQ>"
                + "<REQTYPE>I4TAMA</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<REQ>" + data + "</REQ>"
                + "<MT>" + finalMethod + "</MT>"
                + "</MRREQ>";
        String request_data = BasePage.soapRequestdata(request, tag_json_obj);
        AndroidNetworking.post("https://www.service.example/mRechargeWSA/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(request_data.getBytes())
                .setTag(tag_json_obj)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.closeProgressDialog();
                        try {
                            // Uses the same brace extraction as getBankList.
                            JSONObject msg = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                            int stCode = msg.getInt("STCODE");
                            if (stCode == 0) {
                                // Method "7" replies carry STMSG as Base64 JSON, decoded as UTF-8,
                                // and their success path offers to print the MiniStatement HTML.
                                // Other methods carry STMSG as plain JSON text.
                                if (finalMethod.equals("7")) {
                                    byte[] dataArray = Base64.decode(msg.optString("STMSG"), Base64.DEFAULT);
                                    String outputStringMsg = new String(dataArray, "UTF-8");
                                    final JSONObject jsonObject = new JSONObject(outputStringMsg);

                                    if (jsonObject.has("Success")) {
                                        String success = jsonObject.getString("Success").trim();
                                        // A Success value of the text "null" falls back to the
                                        // Error field.
                                        if (!success.equals("null")) {
                                            // Confirm is disabled once a Success reply arrives, so
                                            // the same capture cannot be submitted again without a
                                            // new one.
                                            ip_buttonConfirm.setEnabled(false);
                                            // optLong gives 0 when TrnID is missing or not
                                            // numeric, which routes to the plain message. The
                                            // other branch uses getLong, which throws in that case
                                            // and ends in the parsing error message.
                                            if (jsonObject.optLong("TrnID") > 0) {
                                                String message = "Message : " + ip_txnaction.getText().toString() + " " + jsonObject.getString("Success").replace("<br/>", "\n") + "\n" + "Trn ID :" + jsonObject.getLong("TrnID") + "\n";
                                                BasePage.toastValidationMessage(I4TAeps.this, message, R.drawable.success, new BasePage.OnOkClickListener() {
                                                    @Override
                                                    public void onClick() {
                                                        doministementWebViewPrint(I4TAeps.this, jsonObject.optString("MiniStatement"), jsonObject.optString("CCNO"));
                                                    }
                                                });
                                            } else
                                                BasePage.toastValidationMessage(I4TAeps.this, success, R.drawable.error);
                                        } else {
                                            success = jsonObject.optString("Error", null);
                                            BasePage.toastValidationMessage(I4TAeps.this, success, R.drawable.error);
                                        }
                                    } else if (jsonObject.has("Error")) {
                                        if (!jsonObject.getString("Error").equals("null")) {
                                            BasePage.toastValidationMessage(I4TAeps.this, jsonObject.getString("Error"),
                                                    R.drawable.error);
                                        } else {
                                            BasePage.toastValidationMessage(I4TAeps.this, "Invalid Error Response",
                                                    R.drawable.error);
                                        }
                                    } else {
                                        BasePage.toastValidationMessage(I4TAeps.this, "Invalid Response Received",
                                                R.drawable.error);
                                    }
                                } else {
                                    // STMSG here is JSON text that is parsed a second time.
                                    final JSONObject jsonObject = new JSONObject(msg.getString("STMSG"));
                                    if (jsonObject.has("Success")) {
                                        String success = jsonObject.getString("Success").trim();
                                        if (!success.equals("null")) {
                                            ip_buttonConfirm.setEnabled(false);
                                            if (jsonObject.getLong("TrnID") > 0) {
                                                String message = "Message : " + ip_txnaction.getText().toString() + " " + jsonObject.getString("Success").replace("<br/>", "\n") + "\n" + "Trn ID :" + jsonObject.getLong("TrnID") + "\n";
                                                // Shows the outcome dialog; both of its buttons
                                                // close this screen.
                                                cwandbedialog(message, jsonObject.getLong("TrnID"));

                                            } else
                                                BasePage.toastValidationMessage(I4TAeps.this, success, R.drawable.error, new BasePage.OnOkClickListener() {
                                                    @Override
                                                    public void onClick() {
                                                        finish();
                                                    }
                                                });
                                        } else if (jsonObject.has("Error")) {
                                            if (!jsonObject.getString("Error").equals("null")) {
                                                BasePage.toastValidationMessage(I4TAeps.this, jsonObject.getString("Error"),
                                                        R.drawable.error);
                                            } else {
                                                BasePage.toastValidationMessage(I4TAeps.this, "Invalid Error Response",
                                                        R.drawable.error);
                                            }
                                        }
                                    } else if (jsonObject.has("Error")) {
                                        if (!jsonObject.getString("Error").equals("null")) {
                                            BasePage.toastValidationMessage(I4TAeps.this, jsonObject.getString("Error"),
                                                    R.drawable.error);
                                        } else {
                                            BasePage.toastValidationMessage(I4TAeps.this, "Invalid Error Response",
                                                    R.drawable.error);
                                        }
                                    } else {
                                        BasePage.toastValidationMessage(I4TAeps.this, "Invalid Response Received",
                                                R.drawable.error);
                                    }
                                }
                            } else
                                BasePage.toastValidationMessage(I4TAeps.this, msg.getString("STMSG"), R.drawable.error);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            BasePage.toastValidationMessage(I4TAeps.this, "Error parsing response.", R.drawable.error);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(I4TAeps.this, "An error occurred: " + anError.getErrorDetail(), R.drawable.error);
                    }
                });
    }

    /**
     * Shows the result text in a dialog; the list view is hidden because only the message is
     * shown. Close clears the form and finishes, and Download opens the transaction report with
     * fixed extras and finishes.
     */
    private void cwandbedialog(final String printmsg, final long TrnID) {
        final Dialog epsreport = new Dialog(this, R.style.DialogSlideAnim);

        epsreport.requestWindowFeature(Window.FEATURE_NO_TITLE);
        epsreport.setContentView(R.layout.ministm_fragment_layout);
        // The dialog is not cancelable, so only its two buttons can dismiss it.
        epsreport.setCancelable(false);
        RecyclerView recyclerView = epsreport.findViewById(R.id.product_listview);
        final ImageView btnclose = (ImageView) epsreport.findViewById(R.id.image_close);
        final TextView tvmsg = (TextView) epsreport.findViewById(R.id.tv_msg);
        final TextView tvTitle = (TextView) epsreport.findViewById(R.id.tv_title);
        final Button btnDownload = (Button) epsreport.findViewById(R.id.downlaodr_btn);

        recyclerView.setVisibility(View.GONE);

        tvTitle.setText(ip_txnaction.getText());
        tvmsg.setText(printmsg);

        btnclose.setOnClickListener(v -> {
            ipet_uid.setText("");
            etamt.setText("");
            ipet_mobile.setText("");
            amnt = 0;
            ip_sp_trntype.setSelection(Ministatementpos);
            ip_lbankList.setText("");
            IPCURDCI = "";
            ip_buttonConfirm.setVisibility(View.VISIBLE);
            ipet_uid.requestFocus();
            epsreport.dismiss();
            finish();
        });

        // Dismisses the dialog first, then opens the report and closes this screen.
        btnDownload.setOnClickListener(v -> {
            epsreport.dismiss();
            Intent intent = new Intent(this, AepsReport.class);
            intent.putExtra("sertype", "25");
            intent.putExtra("spID", "I4T");
            intent.putExtra("pagenm", getResources().getString(R.string.i4t_all_rpt));
            startActivity(intent);
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            finish();
        });



        epsreport.show();

    }

    /**
     * Requests the details of one transaction by id and hands the MRRESP object to
     * getTransactionDetails. The progress dialog is closed after the reply is handled or on error.
     */
    private void GetTransactionDetails(final long TrnID) {


        String data = soapRequestdata("<MRREQ><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><REQTYPE>IPATR</REQTYPE><TID>" + TrnID + "</TID></MRREQ>", "InstantPayAeps_TrnReport");

        AndroidNetworking.post("https://www.service.example/mRechargeWSA/" + "Otherservice.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(data.getBytes())
                .setTag("InstantPayAeps_TrnReport")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null && !response.isEmpty()) {
                            try {
                                // Uses the same brace extraction as the other requests; a reply
                                // without MRRESP is shown as-is in an error message.
                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                if (jsonObject.has("MRRESP")) {
                                    JSONObject objMRRESP = jsonObject.getJSONObject("MRRESP");
                                    getTransactionDetails(objMRRESP);
                                } else
                                    BasePage.toastValidationMessage(I4TAeps.this, response, R.drawable.error);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Also reached when the body is empty, so the progress dialog does not
                        // stay open.
                        BasePage.closeProgressDialog();
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError != null) {
                            // Without a nonzero error code, only the detail text is logged.
                            if (anError.getErrorCode() != 0) {
                                Log.d("PayUMoneySDK Sample", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                            } else {
                                Log.d("PayUMoneySDK Sample", anError.getErrorDetail());
                            }
                        }
                        BasePage.closeProgressDialog();
                        toastValidationMessage(I4TAeps.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        BasePage.closeProgressDialog();
                    }
                });
    }

    /**
     * Copies the STMSG fields into an AepsreportGese and prints the receipt. The mobile and UID
     * come from the form fields, and the amount comes from amnt, which is 0 unless a withdrawal
     * amount was parsed on Confirm. The status is printed as the fixed text "SUCCESS".
     */
    private void getTransactionDetails(JSONObject jOb) {
        closeProgressDialog();
        try {
            if (jOb.getInt("STCODE") == 0) {
                    Object object = jOb.get("STMSG");
                if (object instanceof JSONObject) {
                    JSONObject msg = jOb.getJSONObject("STMSG");
                    AepsreportGese msgi = new AepsreportGese();
                    msgi.setTrnID(msg.getString("TRNNO"));
                    msgi.setTrnDate(msg.getString("TRNDATE"));
                    msgi.setCustMobile(msg.getString("CMN"));
                    msgi.setRrn(msg.getString("RRN"));
                    msgi.setBankname(msg.getString("BKNM"));
                    msgi.setAadharNo(msg.getString("UDF2"));
                    msgi.setAmount(msg.getString("AMT"));
                    msgi.setAcBal(msg.getString("UDF4"));
                    msgi.setDiscount_P(msg.getString("DP"));
                    msgi.setDiscount_R(msg.getString("DR"));
                    msgi.setStatusText(msg.getString("STATUSTEXT"));
                    docwandbeWebViewPrint(I4TAeps.this, msgi.getTrnID(), msgi.getTrnDate(),
                            msgi.getBankname(), ipet_mobile.getText().toString(),
                            msgi.getRrn(), ipet_uid.getText().toString(), msgi.getAcBal(), "SUCCESS", String.valueOf(amnt));
                } else
                    toastValidationMessage(this, jOb.getString("STMSG"), R.drawable.error);
            } else
                toastValidationMessage(this, jOb.getString("STMSG"), R.drawable.error);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Prints the mini statement: printmsg is inserted into the page as raw HTML, and
     * contactDetails goes into the header line. A progress dialog covers the load and is closed
     * once printing starts.
     */
    void doministementWebViewPrint(final Context context, final String printmsg, final String contactDetails) {
        BasePage.showProgressDialog(context);
        WebView webView = new WebView(context);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Printing starts only after the page has finished loading, so the whole receipt
                // is rendered.
                createWebPrintJob(context, view);
                BasePage.closeProgressDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        String mystring = "<!DOCTYPE html><html xmlns=http://www.w3.org/1999/xhtml><head><title></title><style type=text/css media=print>@page { size: auto; margin: 0mm; }html { background-color: #FFFFFF; margin: 0px; }tr { border-bottom: 1px solid black; border-collapse: collapse; }table { font-family: arial, sans-serif; border-collapse: collapse; width: 100%; }td, th { border: 1px solid #dddddd; text-align: left; padding: 8px; }tr:nth-child(even) { background-color: #dddddd; }</style></head><body onload=gotoHtml()><table style=width: 500px; margin: 0px  auto auto auto; border: none; height: 100px;><tr><td class=auto-style2 style=text-align:center;><img alt=logo longdesc=logo comp src=file:///android_asset/images/icon.png style=width:100px; height:100px; /></td></tr><tr><td class=auto-style2 style=text-align:center;><h5 class=auto-style4 style=text-align:center;>Customer Care : " + contactDetails + "</h5><div style=height: 15px; width:100%;><h4 class=auto-style4 style=text-align:center;><b><font color=blue><i>PAYMENT RECEIPT</i></font></b></h4></div></td></tr><tr><td>" + printmsg + "</td></tr></table></body></html>";

        webView.loadDataWithBaseURL(null, mystring, "text/HTML", "UTF-8", null);
    }

    /**
     * Builds a receipt table from the given values and prints it when the page finishes loading.
     * The values are concatenated into the HTML as given, so they are rendered as markup.
     */
    public void docwandbeWebViewPrint(final Context context, String Trnno, String trndate, String bankname, String mn, String rrn, String aadharno, String custbal, String statustext, String amt) {
        BasePage.showProgressDialog(context);
        WebView webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                createWebPrintJob(context, view);
                BasePage.closeProgressDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        String mystring = "<!DOCTYPE html>" +
                "<html xmlns=http://www.w3.org/1999/xhtml>" +
                "<head>" +
                "<title></title>" +
                "<style type=text/css media=print>@page { size: auto; margin: 0mm; }" +
                "html { background-color: #FFFFFF; margin: 0px; }</style>" +
                "<style type=text/css>" +
                ".auto-style2 { text-align: justify; }" +
                ".auto-style4 { text-align: right; height: 2px; margin-top: 0px; }" +
                "tr { border-bottom: 1px solid black; border-collapse: collapse; }" +
                ".newStyle1 { font-family: Georgia, Times New Roman, Times, serif; }" +
                ".newStyle2 { border-collapse: collapse; }" +
                "</style>" +
                "</head>" +
                "<body onload=gotoHtml()>" +
                "<table style=width: auto; margin: 0px auto auto auto; border: none; height: 100%;>" +
                "<tr style=border: none;>" +
                "<td class=auto-style2 style=text-align:center;><img alt=logo longdesc=logo comp src=file:///android_asset/images/icon.png style=width:44px; height:44px; /></td>" +
                "</tr>" +
                "<tr style=border: none;>" +
                "<td class=auto-style2 style=text-align:center;>" +
                "<h5 class=auto-style4 style=text-align:center;></h5><div style=height: 15px; width:100%;>" +
                "<h4 class=auto-style4 style=text-align:center;><b><font color=blue><i>PAYMENT RECEIPT</i> </font></b></h4></div></td>" +
                "</tr>" +
                "<tr><td><table style=width: 250px; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; border-radius: 10px 10px; align:center;>" +
                "<tr style=border: none;padding:0px;>" +
                "<td class=newStyle2 style=font-size: 12px;>Txn No.</td>" +
                "<td class=auto-style2>:</td>" +
                "<td id=txtTID colspan=2 style=font-size: 12px;>" + Trnno + "</td>" +
                "</tr>" +
                "<tr style=border: 0px;>" +
                "<td class=newStyle2 style=font-size: 12px;>Txn Date</td>" +
                "<td class=auto-style2>:</td>" +
                "<td id=txtTxDate style=font-size: 12px;>" + trndate + "</td>" +
                "</tr>" +
                "<tr style=border: none;padding:0px;>" +
                "<td class=newStyle2 style=font-size: 12px;>Cust ID/No</td>" +
                "<td class=auto-style2>:</td>" +
                "<td id=txtSN style=font-size: 12px;>" + mn + "</td>" +
                "</tr>" +
                "<tr style=border: 0px;>" +
                "<td class=newStyle2 style=font-size: 12px;>Bank Name</td>" +
                "<td class=auto-style2>:</td>" +
                "<td id=txtCustMob style=font-size: 12px;>" + bankname + "</td>" +
                "</tr>" +
                "<tr style=border: 0px;>" +
                "<td class=newStyle2 style=font-size: 12px;>Bank Ref No</td>" +
                "<td class=auto-style2>:</td>" +
                "<td id=txtCustMob style=font-size: 12px;>" + rrn + "</td>" +
                "</tr>" +
                "<tr style=border: 0px;>" +
                "<td class=newStyle2 style=font-size: 12px;>Aadhaar No</td>" +
                "<td class=auto-style2>:</td>" +
                "<td id=txtCustMob style=font-size: 12px;>" + aadharno + "</td>" +
                "</tr>" +
                "<tr style=border: 0px;>" +
                "<td class=newStyle2 style=font-size: 12px;>Account Bal</td>" +
                "<td class=auto-style2>:</td>" +
                "<td id=txtCustMob style=font-size: 12px;>" + custbal + "</td>" +
                "</tr>" +
                "<tr style=border: 0px;>" +
                "<td class=newStyle2 style=font-size: 12px;>Amount</td>" +
                "<td class=auto-style2>:</td>" +
                "<td id=txtAmt style=font-size: 12px;>" + amt + "</td>" +
                "</tr>" +
                "<tr style=border: 0px;>" +
                "<td class=newStyle2 style=font-size: 12px;>Status</td>" +
                "<td class=auto-style2>:</td>" +
                "<td id=txtStatus style=font-size: 12px;>" + statustext + "</td>" +
                "</tr>" +
                "</table>" +
                "</td></tr>" +
                "<tr><td style=text-align: center id=txtFooter>" +
                "<font name=Times new Roman> <span class=newStyle1></span> </font></td></tr>" +
                "</table>" +
                "</body>" +
                "</html>";


        webView.loadDataWithBaseURL(null, mystring, "text/HTML", "UTF-8", null);

    }

    /**
     * PrintManager needs API 19, and createPrintDocumentAdapter with a job name needs API 21; on
     * older devices these references stay null.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void createWebPrintJob(Context context, WebView webView) {
        PrintManager printManager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        }
        PrintDocumentAdapter printAdapter = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = webView.createPrintDocumentAdapter("Document");
        }
        String jobName = "Document";
        printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
    }


    /**
     * Returns the last two digits of the amount, from 0 to 99: "1250" gives 50 and is refused by
     * Confirm, while "1200" gives 0 and passes. Negative remainders are shifted up by 100, so
     * "-30" gives 70.
     */
    private int validAmount(String amountData) {
        int amount = Integer.parseInt(amountData) % 100;
        if (amount < 0)
            return amount + 100;
        else
            return amount;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (hasPermissions(this, PERMISSIONS)) {
            getlocation();
        }
    }

    /**
     * Reads only the last known location from the best provider for coarse accuracy without cost,
     * and passing false lets disabled providers be considered too. No fresh fix is requested. The
     * values are stored as strings in ResponseString for later requests.
     */
    private void getlocation() {
        // Both fine and coarse permission must be granted; otherwise it returns without any
        // message.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setCostAllowed(false);

        String provider = locationManager.getBestProvider(criteria, false);

        // A null location, such as when the provider has no cached fix, only shows a message.
        Location location = locationManager.getLastKnownLocation(provider);
        if (location != null) {
            ResponseString.setLatitude(location.getLatitude() + "");
            ResponseString.setLongitude(location.getLongitude() + "");
            ResponseString.setAccuracy(location.getAccuracy() + "");

        } else {
            toastValidationMessage(this, "Location not fetched, try again", R.drawable.error);
        }
    }

    /**
     * Builds the face capture request through createPidOptions with the "auth" purpose and the
     * WADH value.
     */
    public String createPidOptionForAuth(String txnId, String env) {
        return createPidOptions(txnId, "auth", getWADH(), env);
    }


    /**
     * Opens the store app's page for a package, and falls back to the store's web page when
     * starting the market link throws.
     */
    public void redirectToPlayStore(Context context, String pName) {
        try {

            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pName)));
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pName)));
        }
    }




    /**
     * nextInt(90000000) gives 0 to 89999999, so adding 10000000 always yields an 8-digit number
     * from "10000000" to "99999999". Each call seeds a new Random from System.nanoTime.
     */
    public static String getRandomNumber() {
        Random rand = new Random(System.nanoTime());
        int txnId = rand.nextInt(90000000) + 10000000;
        return Integer.toString(txnId);
    }

    /**
     * Package and action of the face RD app; the capture click targets this pair only in face
     * mode.
     */
    private static final String I4TNPD_SERVICE_PACKAGE = "in.gov.uidai.facerd";
    private static final String I4TNPD_SERVICE_CAPTURE_INTENT = "in.gov.uidai.rdservice.face.CAPTURE";

    /**
     * Accepts the face capture result from the "response" extra, with the same error-code check as
     * the fingerprint path. A missing location is fetched, but unlike the fingerprint path the
     * capture is still accepted afterwards.
     */
    private void onRDServicefaceInfoResponse(@NonNull Intent data) {

        if (data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // Any previous capture is dropped first, so every early return leaves Confirm
                // unable to send.
                IPCURDCI = "";

                if (bundle.getString("response", "").isEmpty()) {
                    toastValidationMessage(this, "Empty data capture , please try again", R.drawable.error);
                    return;
                }
                IPCURDCI = bundle.getString("response", "");
                Pair<String, String> error = XmlUtils.getErrorDetails(IPCURDCI);
                if (error != null) {
                    String errCode = error.first;
                    String errInfo = error.second;
                    if (!"0".equals(errCode)) {
                        IPCURDCI = "";
                        toastValidationMessage(this, errInfo, R.drawable.error);
                        return;
                    }
                } else {
                    IPCURDCI = "";
                    toastValidationMessage(this, "Failed to parse XML Data", R.drawable.error);
                    return;
                }

                // getlocation checks permission itself, so no check is made here.
                if ((ResponseString.getLatitude().isEmpty() ||
                        ResponseString.getLongitude().isEmpty()) ) {
                    getlocation();
                }
                // Escaped the same way as the fingerprint result before Confirm sends it.
                IPCURDCI = Html.escapeHtml(IPCURDCI);
                if (!IPCURDCI.isEmpty()) {
                    ip_buttonConfirm.setEnabled(true);
                    ivDone.setVisibility(View.VISIBLE);
                    toastValidationMessage(I4TAeps.this, "Face Data Captured SuccessFully", R.drawable.success);
                }
            }
        }
    }

    /**
     * Returns the PidOptions XML sent as the face capture request, with purpose auth and language
     * en in CustOpts.
     */
    private String createPidOptions(String txnId, String purpose, String wadh, String env) {
        return
                "<PidOptions ver=\"1.0\" env=\"P\">" +
                        "<Opts fCount=\"\" fType=\"\" iCount=\"\" iType=\"\" pCount=\"\" pType=\"\"\n" +
                        "format=\"\" pidVer=\"2.0\" timeout=\"\" otp=\"\"\n" +
                        "wadh=\"\" posh=\"\" />" +
                        "<CustOpts><Param\n" +
                        "name=\"txnId\" value=\"76435891\"/><Param name=\"purpose\" value=\"auth\"/><Param name=\"language\"\n" +
                        "value=\"en\"/></CustOpts>" +
                        "</PidOptions>";

    }

    /**
     * Derives the WADH as the Base64 SHA-256 digest of Constants.VERSION followed by a fixed
     * suffix. A missing digest algorithm is rethrown as an unchecked exception.
     */
    public String getWADH() {
        try {
            return getWADHValue(com.norvalia.Constants.VERSION + "PYNNN");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    private String getWADHValue(String data) throws NoSuchAlgorithmException {
        java.security.MessageDigest md = java.security.MessageDigest.getInstance("SHA256");
        byte[] dataBytes = data.getBytes();
        md.update(dataBytes);
        byte[] digestBytes = md.digest();
        // Base64.NO_WRAP makes the digest come out as one line with no newline.
        return android.util.Base64.encodeToString(digestBytes, Base64.NO_WRAP);
    }
}
