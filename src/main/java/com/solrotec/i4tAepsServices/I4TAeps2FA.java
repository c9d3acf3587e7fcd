/*
 * Runs a two-factor check that captures a fingerprint or face sample through an external biometric
 * capture app and submits it to a web service. onCreate fills the ID and mobile fields, loads the
 * KYC-type and device spinners, and may start a location lookup. The button starts one of two
 * chains: a device-info request, then a capture request, ending in onRDServiceCaptureResponse; or
 * a single face-capture request ending in onRDServicefaceInfoResponse. Both handlers put the
 * captured data into a JSON request, Base64-encode it and post it through submit2FaResponse.
 * Location comes from the shared ResponseString values, which getlocation fills.
 */
package com.solrotec.i4tAepsServices;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.core.app.ActivityCompat;
import androidx.core.util.Pair;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solrotec.BaseActivity;
import com.solrotec.R;
import com.solrotec.adapter.SpinnerAdapter;
import com.solritra.dmrcmnmoneytransfer.utils.XmlUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that collects the biometric capture and sends the authentication request; the request
 * codes, the selected device package and the last captured data are kept in fields so that the
 * later onActivityResult callbacks can use them.
 */
public class I4TAeps2FA extends BaseActivity{

    private TextView ipetmobile, ipetuid;
    int providerType;

    private Spinner ip_serviceOption;
    
    private Button aepsaddmoneybtn;

    /**
     * Package of the device app chosen in the device spinner; it stays empty until an entry other
     * than the first is picked, and the info and capture intents are both limited to it.
     */
    private String I4TRD_SERVICE_PACKAGE = "";
    /**
     * The three request codes must stay distinct, because onActivityResult tells the capture steps
     * apart only by these values.
     */
    private final int I4TRD_SERVICE_INFO = 7006;
    private final int I4TRD_SERVICE_CAPTURE = 7000;
    private static final int CAPTURE_REQ_CODE = 100;
    /**
     * I4TRDCI holds the latest captured data returned by the capture app; it is cleared whenever
     * that data reports an error or cannot be parsed.
     */
    private String I4TRDCI = "", adharno = "";
    private ArrayList<String> statusOption = new ArrayList<>();

    TextView tvLblDevice;
    Spinner spKycType;
    /**
     * kycTypeIdArray runs parallel to the KYC-type spinner: the selected position indexes it
     * directly to get the CTYP value sent to the server.
     */
    String[] kycTypeIdArray, PERMISSIONS;
    OnBackPressedCallback onBackPressedCallback;
    /**
     * Flags from the launching intent pick the STYP value in getServiceType; isFaceService decides
     * whether face capture may be used.
     */
    boolean isAeps = false, isCashDepo = false, isFaceService = true;
    /**
     * Extra data from the launching intent, passed on unchanged when the update link opens the
     * onboarding screen.
     */
    JSONObject data = null;
    TextView tvUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_i4t_aeps2fa);

        onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        // Sets the toolbar title through the BaseActivity helper before the views are wired.
        Updatetollfrg("2FA");
        ipetuid = findViewById(R.id.ipetuid);
        ipetmobile = findViewById(R.id.ipetmobile);
        ip_serviceOption = findViewById(R.id.ip_serviceOption);
        aepsaddmoneybtn = findViewById(R.id.aepsaddmoneybtn);
        tvLblDevice = findViewById(R.id.txt_kyc_device);
        spKycType = findViewById(R.id.sp_kyc_type);
        tvUpdate = findViewById(R.id.tv_update);

        Intent intent = getIntent();
        adharno = intent.getStringExtra("AANO");
        isAeps = intent.getBooleanExtra("isAEPS", false);
        isCashDepo = intent.getBooleanExtra("isCashDepo", false);

        providerType = getIntent().getIntExtra("type", 0);

        // A missing "data" extra gives an empty object; if the extra cannot be parsed, the
        // exception is only logged.
        try {
            if (getIntent().hasExtra("data")) {
                data = new JSONObject(getIntent().getStringExtra("data"));
            } else {
                data = new JSONObject();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The update link reopens onboarding in update mode with the same data and provider type.
        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(I4TAeps2FA.this, I4TOnboardingActivity.class);
                i.putExtra("data", data.toString());
                i.putExtra("type", providerType);
                i.putExtra("isUpdate", true);
                startActivity(i);
            }
        });

        ipetuid.setText("" + adharno);
        ipetmobile.setText("" + ResponseString.getMobno());

        // KYCType and KYCTypeID must have the same length and order, since a spinner position is
        // reused as an index into the ID array.
        String[] kycTypeArray = getResources().getStringArray(R.array.KYCType);
        kycTypeIdArray = getResources().getStringArray(R.array.KYCTypeID);

        ArrayList<String> kycTypeList = new ArrayList<>(Arrays.asList(kycTypeArray));

        // Maps each device label to its app package; the loop runs over RDserviceType's length, so
        // RDservicePackage needs at least that many entries or the lookup throws.
        HashMap<String, String> detailService = new HashMap<String, String>();
        String[] RDserviceType = getResources().getStringArray(R.array.RDserviceType);
        String[] RDservicePackage = getResources().getStringArray(R.array.RDservicePackage);
        statusOption = new ArrayList<>(Arrays.asList(RDserviceType));

        for (int i = 0; i < RDserviceType.length; i++) {
            detailService.put(RDserviceType[i], RDservicePackage[i]);
        }

        SpinnerAdapter adapter = new SpinnerAdapter(this, R.layout.listview_raw, R.id.desc, kycTypeList);
        spKycType.setAdapter(adapter);

        SpinnerAdapter adapter1 = new SpinnerAdapter(this, R.layout.listview_raw, R.id.desc, statusOption);
        ip_serviceOption.setAdapter(adapter1);

         // The location is fetched only when any of latitude, longitude or accuracy is still
         // empty; PERMISSIONS is assigned only on this branch, so it stays null when a stored
         // location already exists.
         if (ResponseString.getLatitude().isEmpty() || ResponseString.getLongitude().isEmpty()
                 || ResponseString.getAccuracy().isEmpty())
         {
             PERMISSIONS = new String[]{
                     Manifest.permission.ACCESS_FINE_LOCATION,
                     Manifest.permission.ACCESS_COARSE_LOCATION
             };
             // If permission is missing, the location is fetched later in
             // onRequestPermissionsResult; otherwise it is read at once.
             if (!hasPermissions(this, PERMISSIONS))
                 ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
             else
                 getlocation();
         }

        ip_serviceOption.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is treated as a placeholder, so picking it leaves the stored package
                // unchanged.
                if (position > 0) {
                    String keyPackage = ip_serviceOption.getSelectedItem().toString();
                    I4TRD_SERVICE_PACKAGE = detailService.get(keyPackage);
                    // Saves the chosen package in this activity's private preferences under the
                    // key from the selectedservies string resource.
                    SharedPreferences.Editor sp = getPreferences(Context.MODE_PRIVATE).edit();
                    sp.putString(getString(R.string.selectedservies), I4TRD_SERVICE_PACKAGE);
                    sp.apply();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spKycType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is fingerprint capture, which needs the device label and device
                // spinner; other positions hide them when face service is on.
                if (position == 0) {
                    tvLblDevice.setVisibility(View.VISIBLE);
                    ip_serviceOption.setVisibility(View.VISIBLE);
                } else {
                    if (isFaceService) {
                        tvLblDevice.setVisibility(View.GONE);
                        ip_serviceOption.setVisibility(View.GONE);
                    } else {
                        BasePage.toastValidationMessage(I4TAeps2FA.this, "Face service is currently unavailable.", R.drawable.error);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A KYC position other than 0 starts face capture in one step with CAPTURE_REQ_CODE;
        // position 0 first asks the chosen device app for its info, and the capture is started
        // later from onRDServiceInfoResponse.
        aepsaddmoneybtn.setOnClickListener(v -> {

            if (spKycType.getSelectedItemPosition() != 0) {
                if (isFaceService) {
                    Intent faceCaptureIntent = new Intent("in.gov.uidai.rdservice.face.CAPTURE");
                    faceCaptureIntent.setPackage("in.gov.uidai.facerd");
                    // The request extra is built from a fresh 8-digit transaction number and
                    // purpose "P" via createPidOptionForAuth.
                    faceCaptureIntent.putExtra("request", createPidOptionForAuth(getRandomNumber(), "P"));
                    Intent sender = Intent.createChooser(faceCaptureIntent, "Select app for fingerprint capture");
                    startActivityForResult(sender, CAPTURE_REQ_CODE);
                } else {
                    toastValidationMessage(I4TAeps2FA.this, "Face service is currently unavailable.", R.drawable.error);
                }
            } else {
                // Fingerprint capture needs a real device entry, because I4TRD_SERVICE_PACKAGE is
                // set only for positions above 0.
                if (ip_serviceOption.getSelectedItemPosition() == 0) {
                    toastValidationMessage(I4TAeps2FA.this, "Please Select Device Type", R.drawable.error);
                    ip_serviceOption.requestFocus();
                } else {
                    try {
                        // Wrapped in try so a failure to start the device app is only logged and
                        // does not close the screen.
                        Intent rdServiceInfoIntent = new Intent("in.gov.uidai.rdservice.fp.INFO");
                        rdServiceInfoIntent.setPackage(I4TRD_SERVICE_PACKAGE);
                        Intent sender = Intent.createChooser(rdServiceInfoIntent, "Select app for fingerprint capture");
                        startActivityForResult(sender, I4TRD_SERVICE_INFO);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On success each request code goes to its own handler; a successful result with null data
        // does nothing. Any other result code shows a failure message chosen by the request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == I4TRD_SERVICE_CAPTURE && data != null)
                onRDServiceCaptureResponse(data);
            else if (requestCode == I4TRD_SERVICE_INFO && data != null)
                onRDServiceInfoResponse(data);
            else if (requestCode == CAPTURE_REQ_CODE && data != null)
                onRDServicefaceInfoResponse(data);
        } else {
            if (requestCode == CAPTURE_REQ_CODE)
                toastValidationMessage(this, "Face Captured Failed , please try again", R.drawable.error);
            else if (requestCode == I4TRD_SERVICE_CAPTURE)
                toastValidationMessage(this, "Fingerprint capture failed! , please try again", R.drawable.error);
            else if (requestCode == I4TRD_SERVICE_INFO)
                toastValidationMessage(this, "Service Discovery Failed! , please try again", R.drawable.error);
            else
                toastValidationMessage(this, "Something went wrong! , please try again", R.drawable.error);
        }
    }

    /**
     * Handles the fingerprint capture result: it checks for empty data, a "device not ready" reply
     * (in any letter case) and the error code in the returned XML, and only when the code is "0"
     * does it build the request with Method "5" and submit it.
     */
    private void onRDServiceCaptureResponse(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            // Retrieve captured PID data
            I4TRDCI = extras.getString("PID_DATA", "");
            if (I4TRDCI == null || I4TRDCI.isEmpty()) {
                //Empty Data
                toastValidationMessage(this, "Empty data capture , please try again", R.drawable.error);
            } else {
                if (I4TRDCI.toLowerCase().contains("device not ready")) {
                    toastValidationMessage(this, "Device not Ready", R.drawable.error);
                } else {
                    //Retrieve xml parameters
                    Pair<String, String> errorDetails = XmlUtils.getErrorDetails(I4TRDCI);
                    if (errorDetails != null) {
                        String errorCode = errorDetails.first;
                        String errorValue = errorDetails.second;

                        if (!"0".equals(errorCode)) {
                            //Error Occurred , show toast message with errValue
                            I4TRDCI = "";
                            toastValidationMessage(this, errorValue, R.drawable.error);
                        } else {
                            // Refreshes the shared location before building the request if any
                            // part of it is still empty and permission is already granted.
                            if (ResponseString.getLatitude().isEmpty() || ResponseString.getLongitude().isEmpty()
                                    || ResponseString.getAccuracy().isEmpty())
                                if (hasPermissions(this, PERMISSIONS))
                                    getlocation();
                            // The result is unused; the call only checks that the mobile number
                            // can be read, and if it throws a NullPointerException a generic error
                            // is shown and nothing is sent.
                            try {
                                ResponseString.getMobno();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                                toastValidationMessage(this, getResources().getString(R.string.error_occured), R.drawable.error);
                                return;
                            }

                            // Escapes the markup characters (<, >, &, quotes) of the captured XML
                            // before it is put into the request.
                            I4TRDCI = TextUtils.htmlEncode(I4TRDCI);

                            JSONObject reqData = new JSONObject();
                            try {
                                reqData.put("Method", "5");
                                reqData.put("UID", ipetuid.getText().toString());
                                reqData.put("MOBNO", ipetmobile.getText().toString());
                                reqData.put("BIN", 0);
                                reqData.put("AMT", "");
                                reqData.put("LAT", ResponseString.getLatitude());
                                reqData.put("LOT", ResponseString.getLongitude());
                                reqData.put("MID", ResponseString.getMemberId());
                                reqData.put("RDCI", I4TRDCI.trim());
                                reqData.put("TMD", 31);
                                reqData.put("STYP", getServiceType());
                                // CTYP comes from the parallel ID array at the current KYC spinner
                                // position, for example position 0 sends the first entry of
                                // KYCTypeID.
                                reqData.put("CTYP", kycTypeIdArray[spKycType.getSelectedItemPosition()]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The JSON text is Base64-encoded and placed inside the XML envelope
                            // that submit2FaResponse sends.
                            String base64Data = encodeBase64(reqData.toString());
                            submit2FaResponse(base64Data);
                        }
                    } else {
                        //Failed to parse the xml , no error value is derived
                        I4TRDCI = "";
                        toastValidationMessage(this, "Failed to parse XML Data", R.drawable.error);
                    }
                }
            }
        }
    }

    /**
     * Encodes the string's bytes in the platform default charset; Base64.DEFAULT wraps lines at 76
     * characters and adds a trailing newline, unlike the NO_WRAP form used for the WADH hash.
     */
    public String encodeBase64(String data) {
        byte[] dataBytes = data.getBytes();
        return Base64.encodeToString(dataBytes, Base64.DEFAULT);
    }

    /**
     * Wraps the encoded request in an XML envelope with the stored mobile number and SMS password,
     * adds the SOAP body through BasePage.soapRequestdata, and posts it; the progress dialog shown
     * first is closed in both callbacks.
     */
    private void submit2FaResponse(String base64Data) {
        showProgressDialog(this);
        String REQ = "<MRREQ>" +
                "<REQTYPE>I4TAMA</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<REQ>" + base64Data + "</REQ>" +
                "<MT>5</MT>" +
                "</MRREQ>";

        String xmlRequest = BasePage.soapRequestdata(REQ, "I4TAEPS_MemberAuthentication");
        String METHOD_NAME = "I4TAEPS_MemberAuthentication";
        AndroidNetworking.post("https://www.ticket-service.example/mRechargeWSA/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(xmlRequest.getBytes())
                .setTag(METHOD_NAME)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.closeProgressDialog();
                        try {
                            // Takes the text from the first "{" to the last "}", so for a SOAP
                            // reply such as <x>{"MRRESP":{...}}</x> only the JSON is parsed; if no
                            // brace is found the substring throws and the catch shows the parsing
                            // error.
                            JSONObject jsonobject = (new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1))).getJSONObject("MRRESP");
                            int statusCode = jsonobject.getInt("STCODE");
                            // STCODE 0 means the STMSG field is itself a JSON string with a
                            // Success or Error key; any other code shows STMSG as plain text.
                            if (statusCode == 0) {
                                JSONObject statusMsgObj = new JSONObject(jsonobject.getString("STMSG"));
                                // Check if responseData contains "Success"
                                if (statusMsgObj.has("Success")) {
                                    String successMsg = statusMsgObj.getString("Success").toString().trim();
                                    // org.json returns the text "null" for a JSON null value, so
                                    // this check tells a real message apart from an empty Success.
                                    if(!successMsg.equals("null")) {
                                        // After the success message is confirmed, the main service
                                        // screen opens with the same flags and this screen closes.
                                        BasePage.toastValidationMessage(I4TAeps2FA.this, successMsg, R.drawable.error, new BasePage.OnOkClickListener() {
                                            @Override
                                            public void onClick() {
                                                Intent intent = new Intent(I4TAeps2FA.this, I4TAeps.class);
                                                intent.putExtra("isAEPS", isAeps);
                                                intent.putExtra("type", providerType);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                                    }
                                    else
                                    {
                                        String errorMsg = statusMsgObj.optString("Error", null);
                                        BasePage.toastValidationMessage(I4TAeps2FA.this, errorMsg, R.drawable.error);
                                    }
                                }
                                // Check if responseData contains "Error"
                                else if (statusMsgObj.has("Error")) {
                                    // An Error value that is JSON null shows nothing.
                                    if(!statusMsgObj.getString("Error").equals("null"))
                                        BasePage.toastValidationMessage(I4TAeps2FA.this, statusMsgObj.getString("Error"), R.drawable.error);                                }
                                // Handle unexpected response
                                else {
                                    BasePage.toastValidationMessage(I4TAeps2FA.this,"Invalid Response Received", R.drawable.error);
                                }
                            }
                            else {
                             BasePage.toastValidationMessage(I4TAeps2FA.this, jsonobject.getString("STMSG"), R.drawable.error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.toastValidationMessage(I4TAeps2FA.this, "Error parsing response.", R.drawable.error);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(I4TAeps2FA.this, "An error occurred: " + anError.getErrorDetail(), R.drawable.error);
                    }
                });
    }

    /**
     * Handles the device-info result: a reply containing NOTREADY or an empty service info stops
     * with a message; otherwise it builds the capture options and starts the capture request for
     * the same device package.
     */
    private void onRDServiceInfoResponse(Intent data) {
        Bundle extras = data.getExtras();

        if (extras != null) {
            // Retrieve Device Info
            Log.i("", "onRDServiceInfoResponse: Device Info: \nDevice = "
                    + extras.getString("DEVICE_INFO", "") + "\nRDService = "
                    + extras.getString("RD_SERVICE_INFO", ""));

            // Retrieve RD Service Info
            String rdInfo = extras.getString("RD_SERVICE_INFO", "");
            if (rdInfo != null && rdInfo.contains("NOTREADY")) {
                toastValidationMessage(I4TAeps2FA.this, getString(R.string.rdservicestatus), R.drawable.error);
            } else {
                rdInfo = extras.getString("RD_SERVICE_INFO", "");
                if (rdInfo == null || rdInfo.isEmpty()) {
                    toastValidationMessage(I4TAeps2FA.this, getString(R.string.rdservicestatusother), R.drawable.error);
                } else {
                    try {

                        Intent rdCaptureIntent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                        rdCaptureIntent.setPackage(I4TRD_SERVICE_PACKAGE);

                        PackageManager packageManager = getPackageManager();
                        packageManager.queryIntentActivities(rdCaptureIntent, PackageManager.MATCH_DEFAULT_ONLY);

                        String Additional_Info = "";
                        try {
                            String DEVICE_INFO = extras.getString("DEVICE_INFO", "");
                            // The 17 skipped characters are the length of the opening
                            // additional_info tag, so the text between the tags is copied into
                            // CustOpts; an exception here is only logged and the request is built
                            // with whatever Additional_Info then holds.
                            if (DEVICE_INFO.contains("<additional_info>")) {
                                Additional_Info = DEVICE_INFO.substring(DEVICE_INFO.indexOf("<additional_info>") + 17);
                                Additional_Info = Additional_Info.substring(0, Additional_Info.indexOf("</additional_info>"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String pOption;

                        // Asks for one finger capture with a 10000 ms timeout; the device's
                        // additional info goes inside CustOpts.
                        pOption = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" " +
                                "format=\"0\" pidVer=\"2.0\" timeout=\"10000\" wadh=\"\" posh=\"UNKNOWN\" env=\"P\" />" +
                                "<CustOpts>" + Additional_Info +
                                "</CustOpts></PidOptions>";
                        rdCaptureIntent.putExtra("PID_OPTIONS", pOption);
                        Intent sender = Intent.createChooser(rdCaptureIntent, "Select app for fingerprint capture");
                        startActivityForResult(sender, I4TRD_SERVICE_CAPTURE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Toast.makeText(this, "Extras bundle is null.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Ignores the request code and fetches the location once all entries in PERMISSIONS are
     * granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (hasPermissions(this, PERMISSIONS)) {
            getlocation();
        }
    }

    

    /**
     * Requires both fine and coarse location permission; it reads only the last known fix from the
     * best matching provider (disabled providers included) and does not wait for a new one.
     */
    @SuppressLint("MissingPermission")
    private void getlocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria cri = new Criteria();
            cri.setAccuracy(Criteria.ACCURACY_COARSE);
            cri.setCostAllowed(false);

            Location loc = manager.getLastKnownLocation(manager.getBestProvider(cri, false));
            if (loc != null) {
                // Stores the fix as strings in the shared ResponseString values that the capture
                // handlers put into LAT and LOT.
                ResponseString.setLatitude("" + loc.getLatitude());
                ResponseString.setLongitude("" + loc.getLongitude());
                ResponseString.setAccuracy("" + loc.getAccuracy());
            } else {
                toastValidationMessage(I4TAeps2FA.this, "Location not fetched, try again", R.drawable.error);
            }
        }
    }

    /**
     * Builds the capture options for the face request, passing the transaction number, the "auth"
     * tag, the WADH hash and the purpose to createPidOptions.
     */
    public String createPidOptionForAuth(String txnId, String purpose) {
        return createPidOptions(txnId, "auth", getWADH(), purpose);
    }

    /**
     * Hashes Constants.VERSION joined to a fixed suffix; if the digest is not available the
     * checked exception becomes a RuntimeException, which reaches the caller.
     */
    public String getWADH() {
        try {
            return getWADHValue(Constants.VERSION + "PYNNN");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Hashes with the digest named "SHA256" and returns the result in Base64 without line breaks.
     */
    private String getWADHValue(String data) throws NoSuchAlgorithmException {
        MessageDigest sh = MessageDigest.getInstance("SHA256");
        byte[] digest = sh.digest(data.getBytes());
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }

    /**
     * Opens the app's store page through the market URI; if starting that intent throws, it opens
     * the store's web page instead.
     */
    public void redirectToPlayStore(Context context, String packageName) {
        try {
            // Try to open Play Store app
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            context.startActivity(intent);
        } catch (Exception e) {
            // If Play Store app is not installed, open in browser
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(intent);
        }
    }

    /**
     * Always returns 8 digits: nextInt(90000000) gives 0 to 89999999, so the sum runs from
     * 10000000 to 99999999.
     */
    public static String getRandomNumber() {
        Random random = new Random(System.nanoTime());
        String randomNumber = Integer.toString(10000000 + random.nextInt(90000000));
        return randomNumber;
    }

    /**
     * Handles the face capture result the same way as the fingerprint handler, but reads the
     * "response" extra and sends Method "15"; it does not check for "device not ready".
     */
    private void onRDServicefaceInfoResponse(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            // Retrieve face capture response
            I4TRDCI = extras.getString("response", "");
            if (I4TRDCI == null || I4TRDCI.isEmpty()) {
                //Empty Data
                toastValidationMessage(this, "Empty data capture , please try again", R.drawable.error);
            } else {
                //Retrieve xml parameters
                Pair<String, String> errorDetails = XmlUtils.getErrorDetails(I4TRDCI);
                if (errorDetails != null) {
                    String errorCode = errorDetails.first;
                    String errorValue = errorDetails.second;

                    if (!"0".equals(errorCode)) {
                        //Error Occurred , show toast message with errValue
                        I4TRDCI = "";
                        toastValidationMessage(this, errorValue, R.drawable.error);
                    } else {
                        // Only latitude and longitude are checked here; getlocation checks its own
                        // permissions.
                        if (ResponseString.getLatitude().isEmpty() || ResponseString.getLongitude().isEmpty())
                            getlocation();

                        I4TRDCI = TextUtils.htmlEncode(I4TRDCI);

                        JSONObject reqData = new JSONObject();
                        try {
                            reqData.put("Method", "15");
                            reqData.put("UID", ipetuid.getText().toString());
                            reqData.put("MOBNO", ipetmobile.getText().toString());
                            reqData.put("BIN", 0);
                            reqData.put("AMT", "");
                            reqData.put("LAT", ResponseString.getLatitude());
                            reqData.put("LOT", ResponseString.getLongitude());
                            reqData.put("RDCI", I4TRDCI.trim());
                            reqData.put("MID", ResponseString.getMemberId());
                            reqData.put("STYP", getServiceType());
                            reqData.put("TMD", 31);
                            reqData.put("CTYP", kycTypeIdArray[spKycType.getSelectedItemPosition()]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String base64Data = encodeBase64(reqData.toString());
                        submit2FaResponse(base64Data);
                    }
                } else {
                    //Failed to parse the xml , no error value is derived
                    I4TRDCI = "";
                    toastValidationMessage(this, "Failed to parse XML Data", R.drawable.error);
                }
            }
        }
    }

    /**
     * isAeps takes precedence over isCashDepo: both true gives "AEPS", only isCashDepo gives "CD",
     * and neither gives "AP".
     */
    public String getServiceType() {
        if (isAeps) {
            return "AEPS";
        } else if (isCashDepo) {
            return "CD";
        } else {
            return "AP";
        }
    }

    private String createPidOptions(String ts, String ac, String wadh, String otp) {
        return  "<PidOptions ver=\"1.0\" env=\"P\"><Opts fCount=\"\" fType=\"\" iCount=\"\" iType=\"\" pCount=\"\" pType=\"\"\n" +
                "format=\"\" pidVer=\"2.0\" timeout=\"\" otp=\"\"\n" +
                "wadh=\"\" posh=\"\" /><CustOpts><Param\n" +
                "name=\"txnId\" value=\"76435891\"/><Param name=\"purpose\" value=\"auth\"/><Param name=\"language\"\n" +
                "value=\"en\"/></CustOpts></PidOptions>";
    }

}
