/*
 * Shows a money-transfer menu with three tiles: send and report open their screens directly, while
 * refund first runs a two-step eKYC exchange with the DMRService SOAP endpoint. At creation the
 * activity gathers a location fix into the static ResponseString store, and the initiate request
 * reads latitude and longitude from that store. The initiate call returns a HASH and OTPREF, which
 * the OTP dialog holds until getEkycVerify sends them back with the typed OTP. Only a verify reply
 * with STCODE 0 dismisses the dialog and opens the refund screen. Location comes from the last
 * known fix, or else from live updates after a permission request.
 */
package com.solrotec;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.norbevel.locationutils.easylocationutility.EasyLocationUtility;
import com.norbevel.locationutils.easylocationutility.LocationRequestCallback;
import com.solritra.ipmoneytransfer.IPBasePage;
import com.solritra.ipmoneytransfer.IPMTReport;
import com.solritra.ipmoneytransfer.IPMTSend;
import com.solritra.ipmoneytransfer.IPMTrefund;
import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * Implements PermissionListener so the PermissionHelper built in requestPermission can report its
 * results back here.
 */
public class IPMTHomePage extends BaseActivity implements PermissionListener {
    LinearLayout layout_sendmoney, layout_reort, layout_refund;
    BasePage basePage = new BasePage();
    IPBasePage ipBasePage = new IPBasePage();
    /**
     * Holds the permissions most recently asked for: both location permissions from onCreate, or
     * only fine location after getlocation finds no cached fix. onPermissionsGranted compares
     * against its length.
     */
    String[] PERMISSIONS;
    /**
     * Kept as a field because getEkycVerify, which runs after the dialog is built, must dismiss it
     * once verification succeeds.
     */
    Dialog dialog_main_submenu;
    private EasyLocationUtility locationUtility;
    private PermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.ip_mt_homepage);

        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.pay2));

        // The layout must contain these three ids as LinearLayouts, or the cast or the later
        // setOnClickListener fails during creation.
        layout_sendmoney = (LinearLayout) findViewById(R.id.layout_sendmoney);
        layout_reort = (LinearLayout) findViewById(R.id.layout_reort);
        layout_refund = (LinearLayout) findViewById(R.id.layout_refund);

        layout_sendmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(IPMTHomePage.this, IPMTSend.class);
                startActivity(in);

            }
        });

        layout_reort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent in = new Intent(IPMTHomePage.this, IPMTReport.class);
                // The report screen receives the extra activity_name set to Homepage, so it knows
                // which screen opened it.
                in.putExtra("activity_name", "Homepage");
                startActivity(in);

            }
        });
        layout_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refund does not open its screen directly; it starts the eKYC initiate request,
                // and the screen opens only after OTP verification succeeds.
                getEkyc();

            }
        });

        locationUtility = new EasyLocationUtility(IPMTHomePage.this);
        // With both permissions already granted, a fix is read at once. Otherwise the system is
        // asked with request code 1.
        PERMISSIONS = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION};
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        } else {
            getlocation();
        }

    }

    /**
     * Sends the eKYC initiate request and, on STCODE 0, opens the OTP dialog with the returned
     * HASH and OTPREF. If the stored coordinates fail the check, it calls getlocation to refresh
     * them instead, and nothing is sent, so the user must tap again.
     */
    private void getEkyc() {
        try {
            String latitude = ResponseString.getLatitude();
            String longitude = ResponseString.getLatitude();
            if (!latitude.isEmpty() || !longitude.isEmpty()) {
                // With no connection, the refund screen's error dialog is reused to show the
                // check-internet message, and no progress dialog is opened.
                if (!BasePage.isInternetConnected(this)) {
                    IPMTrefund ipmTrefund = new IPMTrefund();
                    ipmTrefund.showErrorDialog(this, getResources().getString(R.string.checkinternet));
                } else {
                    // Every path through the response handlers closes this progress dialog,
                    // including an empty body.
                    showProgressDialog(this);
                    // The MRREQ XML carries request type IPEKYC plus the mobile number, SMS
                    // password and stored coordinates. It is passed with the operation name
                    // IP_EKYCInitiate.
                    String requestData = BasePage.soapRequestdata("<MRREQ><REQTYPE>IPEKYC</REQTYPE><MOBILENO>"
                            + ResponseString.getMobno()
                            + "</MOBILENO><SMSPWD>"
                            + ResponseString.getSmspwd()
                            + "</SMSPWD><LAT>"
                            + ResponseString.getLatitude()
                            + "</LAT><LNG>"
                            + ResponseString.getLongitude()
                            + "</LNG></MRREQ>", "IP_EKYCInitiate");

                    // Posts the request bytes to the configured base URL plus DMRService.asmx as
                    // application/soap+xml. It uses the library's default client, unlike the
                    // verify call, which sets 3-minute timeouts.
                    AndroidNetworking.post(CommonSettingGeSe.getURL()+"DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(requestData.getBytes())
                            .setTag("IP_EKYCInitiate")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    // An empty body closes the progress dialog and shows the
                                    // generic error.
                                    if (!response.isEmpty()) {
                                        BasePage.closeProgressDialog();
                                        try {
                                            // The JSON payload is embedded in the SOAP envelope
                                            String newWSresult = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                            JSONObject xmlJSONObj = new JSONObject(newWSresult);
                                            JSONObject jsonObject = xmlJSONObj.getJSONObject("MRRESP");
                                            int stcode = jsonObject.getInt("STCODE");
                                            BasePage.closeProgressDialog();
                                            // STCODE 0 means STMSG is an object holding HASH and
                                            // OTPREF. Any other code means STMSG is a plain text
                                            // message, which is shown as an error.
                                            if (stcode == 0) {
                                                JSONObject STMSGObj = jsonObject.getJSONObject("STMSG");
                                                String hash = STMSGObj.getString("HASH");
                                                String optref = STMSGObj.getString("OTPREF");
                                                // If HASH or OTPREF is missing, getString throws
                                                // before the dialog opens, and the generic error is
                                                // shown.
                                                ekycOtpdialog(hash, optref);
                                            } else {
                                                String message = jsonObject.getString("STMSG");
                                                ipBasePage.showErrorDialog(IPMTHomePage.this, message);

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ipBasePage.showErrorDialog(IPMTHomePage.this, getResources().getString(R.string.error_occured));
                                            BasePage.closeProgressDialog();
                                        }
                                    } else {
                                        BasePage.closeProgressDialog();
                                        ipBasePage.showErrorDialog(IPMTHomePage.this, getResources().getString(R.string.error_occured));
                                    }
                                }

                                @Override
                                public void onError(ANError error) {
                                    BasePage.closeProgressDialog();
                                    // ANError may carry a null message; the generic error text is
                                    // shown in that case.
                                    ipBasePage.showErrorDialog(IPMTHomePage.this, error.getMessage() != null ? error.getMessage() : getResources().getString(R.string.error_occured));
                                }
                            });
                }
            } else {
                getlocation();
            }
        } catch (Exception e) {
            BasePage.closeProgressDialog();
            e.printStackTrace();
        }

    }

    /**
     * If permission is missing, asks for the LOCATION group through PermissionHelper with request
     * code 5000. The answer comes back through onPermissionsGranted, which calls this again. Once
     * granted, it checks device location settings and subscribes to live updates.
     */
    private void requestPermission(String[] permission) {

        if (!BasePage.hasPermissions(IPMTHomePage.this, permission)) {
            permissionHelper = PermissionHelper.Builder().with(IPMTHomePage.this)
                    .requestCode(5000)
                    .setPermissionResultCallback(IPMTHomePage.this)
                    .askFor(Permission.LOCATION)
                    .rationalMessage("Permissions are required for app to work properly")
                    .build();
            permissionHelper.requestPermissions();
        } else {
            if (locationUtility.permissionIsGranted()) {
                locationUtility.checkDeviceSettings(1);
                locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {
                    @Override
                    public void onLocationResult(Location location) {
                        String longitude = String.valueOf(location.getLongitude());
                        String latitude = String.valueOf(location.getLatitude());
                        String accuracy = String.valueOf(location.getAccuracy());
                        // Updates stop after the first result, so only one fix is stored in
                        // ResponseString per subscription.
                        locationUtility.stopLocationUpdates();
                        ResponseString.setLatitude(latitude);
                        ResponseString.setLongitude(longitude);
                        ResponseString.setAccuracy(accuracy);
                    }

                    @Override
                    public void onFailedRequest(String result) {

                    }
                });
            }
        }
    }

    /**
     * Does nothing unless both fine and coarse location are granted. It picks the provider that
     * best matches coarse accuracy with no cost, considering disabled providers too, and stores
     * its last known fix.
     */
    private void getlocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            String bestProvider = locationManager.getBestProvider(criteria, false);
            Location location = locationManager.getLastKnownLocation(bestProvider);
            if (location != null) {
                // The values are stored as text. For example, a latitude of 12.97 is stored as
                // "12.97", the form later inserted into the LAT and LNG tags.
                String latitude = location.getLatitude() + "";
                String longitude = location.getLongitude() + "";
                String accuracy = location.getAccuracy() + "";
                ResponseString.setLatitude(latitude);
                ResponseString.setLongitude(longitude);
                ResponseString.setAccuracy(accuracy);
            } else {

                // No cached location; request live updates instead
                locationUtility = new EasyLocationUtility(IPMTHomePage.this);
                // Narrows PERMISSIONS to fine location only, so onPermissionsGranted expects a
                // single accepted permission before retrying.
                PERMISSIONS = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION};
                requestPermission(PERMISSIONS);

            }
        }
    }

    /**
     * Builds a titleless, non-cancelable OTP dialog, so only the cancel button or a successful
     * verify closes it. The hash and optref arguments are captured by the submit listener and
     * passed unchanged to getEkycVerify.
     */
    private void ekycOtpdialog(String hash, String optref) {
        try {
            dialog_main_submenu = new Dialog(IPMTHomePage.this);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.ekyc_otp_dialog);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The transparent window background lets the layout's own background show instead
                // of the default dialog frame.
                Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            Button btn_submit = (Button) dialog_main_submenu.findViewById(R.id.btn_submit);
            Button btn_cancel = (Button) dialog_main_submenu.findViewById(R.id.btn_cancel);
            EditText et_otp = (EditText) dialog_main_submenu.findViewById(R.id.et_otp);
            btn_cancel.setVisibility(View.VISIBLE);
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String otp = et_otp.getText().toString();
                    // An empty OTP shows a prompt instead of sending, and the dialog stays open.
                    if (!otp.isEmpty() && !otp.equals("")) {
                        getEkycVerify(hash, optref, otp);
                    } else {
                        ipBasePage.showErrorDialog(IPMTHomePage.this, "Kindly Enter OTP");
                    }

                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_main_submenu.dismiss();
                }
            });

            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            ipBasePage.showErrorDialog(IPMTHomePage.this, getResources().getString(R.string.error_occured));
        }
    }

    /**
     * Sends the typed OTP with the HASH and OTPREF from the initiate reply, using request type
     * IPEKYCVF and operation IP_EKYCVerify. It relies on dialog_main_submenu having been set by
     * ekycOtpdialog.
     */
    private void getEkycVerify(String hash, String optref, String otp) {
        try {
            if (!BasePage.isInternetConnected(this)) {
                IPMTrefund ipmTrefund = new IPMTrefund();
                ipmTrefund.showErrorDialog(this, getResources().getString(R.string.checkinternet));
            } else {
                BasePage.showProgressDialog(this);
                String requestData = BasePage.soapRequestdata("<MRREQ><REQTYPE>IPEKYCVF</REQTYPE><MOBILENO>"
                        + ResponseString.getMobno()
                        + "</MOBILENO><SMSPWD>"
                        + ResponseString.getSmspwd()
                        + "</SMSPWD><OTP>"
                        + otp
                        + "</OTP><HASH>"
                        + hash
                        + "</HASH><OTPREF>"
                        + optref
                        + "</OTPREF></MRREQ>", "IP_EKYCVerify");
                // A dedicated client gives this call 3-minute connect, read and write timeouts, so
                // a slow verification is not cut off by the default limits.
                OkHttpClient timeoutClient = new OkHttpClient()
                        .newBuilder()
                        .connectTimeout(3, TimeUnit.MINUTES)
                        .readTimeout(3, TimeUnit.MINUTES)
                        .writeTimeout(3, TimeUnit.MINUTES)
                        .build();
                AndroidNetworking.post(CommonSettingGeSe.getURL()+"DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(requestData.getBytes())
                        .setTag("IP_EKYCVerify")
                        .setOkHttpClient(timeoutClient)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // An empty body closes the progress dialog and shows the generic error.
                                if (!response.isEmpty()) {
                                    basePage.closeProgressDialog();
                                    try {
                                        String newWSresult = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject xmlJSONObj = new JSONObject(newWSresult);
                                        JSONObject jsonObject = xmlJSONObj.getJSONObject("MRRESP");
                                        int stcode = jsonObject.getInt("STCODE");
                                        basePage.closeProgressDialog();
                                        if (stcode == 0) {
                                            // Only success dismisses the OTP dialog. On a nonzero
                                            // STCODE, the message appears as a toast and the
                                            // dialog stays open, so the OTP can be entered again.
                                            dialog_main_submenu.dismiss();
                                            String message = jsonObject.getString("STMSG");
                                            ipBasePage.showSuccessDialog(IPMTHomePage.this, message);
                                            // the agent's eKYC done, the refund screen this tile stands for opens
                                            startActivity(new Intent(IPMTHomePage.this, IPMTrefund.class));
                                        } else {
                                            String message = jsonObject.getString("STMSG");
                                            Toast.makeText(IPMTHomePage.this, message, Toast.LENGTH_LONG).show();


                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ipBasePage.showErrorDialog(IPMTHomePage.this, getResources().getString(R.string.error_occured));
                                        basePage.closeProgressDialog();
                                    }
                                } else {
                                    basePage.closeProgressDialog();
                                    ipBasePage.showErrorDialog(IPMTHomePage.this, getResources().getString(R.string.error_occured));
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                basePage.closeProgressDialog();
                                ipBasePage.showErrorDialog(IPMTHomePage.this, error.getMessage() != null ? error.getMessage() : getResources().getString(R.string.error_occured));
                            }
                        });
            }
        } catch (Exception e) {
            basePage.closeProgressDialog();
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        finish();
        Intent in = new Intent(IPMTHomePage.this, HomePage.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.putExtra("backpage", "home");
        startActivity(in);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPermissionList) {
        // Retries only when every requested permission was accepted. For example, after
        // getlocation narrows PERMISSIONS to one entry, one accepted permission matches, and
        // requestPermission now takes its granted branch to start live updates.
        if (PERMISSIONS.length == acceptedPermissionList.size()) {
            requestPermission(PERMISSIONS);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> deniedPermissionList) {

    }
}
