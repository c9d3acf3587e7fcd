/*
 * Runs the login screen. It checks the user ID and password, can remember them in the local
 * database, and sends a login request that carries device details and the current coordinates.
 * Setup in onCreate fills the shared settings, reads any saved credentials and theme, and starts
 * getting a location. The location comes either from the last known fix or, when there is none,
 * from live updates behind a permission helper. Both paths write latitude and longitude into
 * fields that the login click reads, so a login sent before a fix arrives carries empty strings.
 * The server result decides what happens next: an OTP dialog, the home page, the store listing, or
 * an error toast.
 */
package com.solrotec;

import android.Manifest;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.LoginLib;
import com.norvalia.location.LocationPermissionActivity;
import com.norvalia.sRequestClass;
import com.crashlytics.android.Crashlytics;
import com.norbevel.locationutils.easylocationutility.EasyLocationUtility;
import com.norbevel.locationutils.easylocationutility.LocationRequestCallback;
import com.google.firebase.iid.FirebaseInstanceId;
import com.solrotec.CrashingReport.ExceptionHandler;
import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import java.io.File;
import java.util.ArrayList;

public class LoginActivity extends LocationPermissionActivity implements PermissionListener {

    EditText txtUserId, txtPassword;
    TextView care_number;
    Button txtsignup, loginButton;
    TextView forgot_pwd, tvenquiry, footer, tvCustCare;
    CheckBox chkRem;
    DatabaseHelper db = null;
    File extBaseDir, tempFile;
    SessionManage session;
    BaseActivity baseActivity;
    /**
     * Forbidden password characters: single quote, double quote and space. A password holding any
     * of them draws a warning while typing and is refused on the login click.
     */
    char[] chars = {'\'', '\"', ' '};
    private static final String TAG = "121";
    /**
     * Static cursors opened in onCreate. Each is read for its first row only and then closed
     * there.
     */
    public static Cursor c;
    public static Cursor c2;
    /**
     * Time of the last back press in milliseconds. It starts at zero, so the first press can only
     * warn.
     */
    private long backpresstime;
    String user, pwd, stcode;
    private EasyLocationUtility locationUtility;
    /**
     * Coordinates are kept as strings and stay empty until a fix arrives; the login request sends
     * them as they are.
     */
    private String longitude = "";
    private String latitude = "";
    private String accuracy = "";
    /**
     * Starts as fine plus coarse location. The fallback in getlocation replaces it with fine only,
     * and onPermissionsGranted compares against whichever array is current.
     */
    String[] PERMISSIONS;
    private PermissionHelper permissionHelper;

    String PhoneModel, AndroidVersion;
    int AppVersionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        // Installs the crash handler only when one is not already in place, so recreating the
        // activity does not wrap it again.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(
                    new ExceptionHandler(LoginActivity.this, "LoginActivity"));
        }

        // App-wide settings go through static setters; the footer later reads the version back
        // through getVersion.
        CommonSettingGeSe.setDatabaseVersion(34);
        CommonSettingGeSe.setDatabaseName(BaseActivity.DBNAME);
        CommonSettingGeSe.setDatabasePath(BaseActivity.DB_PATH);
        CommonSettingGeSe.setApplicationID("com.solrotec");
        CommonSettingGeSe.setAppName(getResources().getString(R.string.app_name));
        CommonSettingGeSe.setURL("https://www.portal.example/mRechargeWSA/");
        CommonSettingGeSe.setAppIcon(R.drawable.icon);
        CommonSettingGeSe.setVersion("4.34(144)");

        db = new DatabaseHelper(this);
        db.deleteChatRecords(DatabaseHelper.sqtable_OldChat, -24);

        c = db.getRecordList(DatabaseHelper.sqtable_UserInfo);
        c2 = db.getRecordList(DatabaseHelper.sqtable_ThemeInfo);

        baseActivity = new BaseActivity();

        // Device model, OS release and the fixed version code 144 travel with every login request.
        PhoneModel = android.os.Build.MODEL;
        AndroidVersion = android.os.Build.VERSION.RELEASE;
        AppVersionCode = 144;

        //Reference to ui elements
        loginButton = (Button) findViewById(R.id.btn);
        tvenquiry = (TextView) findViewById(R.id.btn_enquiry);
        tvCustCare = (TextView) findViewById(R.id.tv_cust_care);
        txtUserId = (EditText) findViewById(R.id.username);
        txtPassword = (EditText) findViewById(R.id.password);
        forgot_pwd = (TextView) findViewById(R.id.forgot_password);
        txtsignup = (Button) findViewById(R.id.btn_Signup);
        chkRem = (CheckBox) findViewById(R.id.chkRem);
        footer = (TextView) findViewById(R.id.footer_login);

        tvCustCare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The number to dial is taken from the view's tag, not its text. ACTION_DIAL only
                // opens the dialer with the number filled in.
                intent.setData(Uri.parse("tel:" + tvCustCare.getTag().toString()));
                startActivity(intent);

            }
        });


        footer.setText("Version: " + CommonSettingGeSe.getVersion());
        // Reference to animation resource
        Animation scalAnimation = AnimationUtils.loadAnimation(this, R.anim.scal);

        // Resets the animation to the initial state
        scalAnimation.reset();

        // Reference to image view
        ImageView imageView = (ImageView) findViewById(R.id.item_image);

        // Clears the animation (if set) from imageview
        imageView.clearAnimation();

        // Associate the animation in scalAnimation to
        // The image in the imageview
        imageView.startAnimation(scalAnimation);

        locationUtility = new EasyLocationUtility(this);
        PERMISSIONS = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        // If either location permission is missing, both are requested with code 1. Otherwise the
        // location is read at once.
        if (!BasePage.hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        } else {
            getlocation();
        }

        BaseActivity.required1 = true;
        BaseActivity.required = true;

        session = new SessionManage(this);

        txtPassword.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Runs on every change, so the toast repeats while a forbidden character stays in
                // the field. For example, typing "ab c" warns at the space and again at "c".
                Boolean foundchar = false;

                String line = s.toString();

                for (char t : chars) {
                    if (line.contains(Character.toString(t))) {
                        foundchar = true;
                    }
                }

                if (foundchar) {

                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.pwd_errormsg), R.drawable.error);
                }
            }
        });

        extBaseDir = baseActivity.getExternalStorage();

        // The app folder lives under external storage and is named after the app name.
        File file = new File(extBaseDir.getAbsoluteFile()
                + "/" + CommonSettingGeSe.getAppName());

        if (!file.exists()) {
            final boolean mkdirs = file.mkdirs();
            if (!mkdirs) {
                file.mkdirs();
            }
        }

        // Saved credentials fill both fields and tick the remember box. Only the first stored row
        // is used.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            user = c.getString(c
                    .getColumnIndex("UserID"));
            pwd = c.getString(c
                    .getColumnIndex("Password"));

            txtUserId.setText(user);
            txtPassword.setText(pwd);
            chkRem.setChecked(true);
        }

        c.close();

        // The theme name from the first theme row is kept in Constants.themeDetail for later
        // screens.
        if (c2 != null && c2.moveToFirst()) {

            Constants.themeDetail = c2.getString(c2
                    .getColumnIndex("Themename"));
        }
        c2.close();

        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Checks run in this order: empty user ID, empty password, forbidden password
                // characters, then user ID characters. The first failure shows a toast and stops
                // the login.
                if (txtUserId.getText().toString().isEmpty()) {

                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.plsenteruseid), R.drawable.error);
                    txtUserId.requestFocus();
                    return;

                } else if (txtPassword.getText().toString().isEmpty()) {

                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.plsenterpassword), R.drawable.error);
                    txtPassword.requestFocus();
                    return;

                } else if (!txtPassword.getText().toString().isEmpty()) {

                    for (char t : chars) {
                        if (txtPassword.getText().toString().contains(Character.toString(t))) {
                            BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.pwd_errormsg), R.drawable.error);
                            return;
                        }
                    }
                }

                if (!txtUserId.getText().toString().isEmpty()) {

                    Boolean errorFound = false;

                    // Every character must be a letter or digit. For example, "ab_12" sets the
                    // flag at '_'. The loop keeps scanning, but the flag never resets.
                    for (int i = 0; i < txtUserId.getText().toString().length(); i++) {

                        if (!Character.isLetterOrDigit(txtUserId.getText().toString().charAt(i))) {

                            errorFound = true;
                        }
                    }

                    if (errorFound == true) {

                        BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.uid_error), R.drawable.error);
                        txtUserId.requestFocus();

                    } else {

                        // When ticked, the stored row is replaced by the current credentials. When
                        // unticked, it is only deleted, so the next launch shows empty fields.
                        if (chkRem.isChecked()) {
                            db.deleteData(DatabaseHelper.sqtable_UserInfo);
                            db.insertLoginDetail(txtUserId.getText().toString(),
                                    txtPassword.getText().toString());
                        } else
                            db.deleteData(DatabaseHelper.sqtable_UserInfo);

                        // These fields are set here, then passed by LoginRequest to the login
                        // library together with the request.
                        user = txtUserId.getText().toString();
                        pwd = txtPassword.getText().toString();

                        if (BaseActivity.isInternetConnected(LoginActivity.this)) {

                            String req = "";
                            Cursor otpipaddCursor = db
                                    .getParticularRecord(
                                            DatabaseHelper.sqtable_OTPStatus,
                                            "MobileNumber", user);

                            // The request flag is 0 when an OTP status row exists whose
                            // MobileNumber column equals the user ID, and 1 otherwise.
                            if (otpipaddCursor != null
                                    && otpipaddCursor.getCount() > 0) {
                                req = sRequestClass.getLoginRequest(user, pwd, PhoneModel, AndroidVersion, AppVersionCode, 0, latitude, longitude);
                                otpipaddCursor.close();

                            } else {
                                req = sRequestClass.getLoginRequest(user, pwd, PhoneModel, AndroidVersion, AppVersionCode, 1, latitude, longitude);
                                otpipaddCursor.close();
                            }

                            LoginRequest(LoginActivity.this, req, "DoLogin");

                        } else {

                            BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    }
                }
            }

        });
        forgot_pwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
                Intent i = new Intent(LoginActivity.this, ForgetPwd.class);

                startActivityForResult(i, 1);
                overridePendingTransition(R.anim.pull_in_right,
                        R.anim.push_out_left);

            }
        });

        footer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The footer opens BaseActivity.footer_url in a browser.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(BaseActivity.footer_url));
                startActivity(browserIntent);
                overridePendingTransition(R.anim.pull_in_right,
                        R.anim.push_out_left);
            }
        });

        tvenquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, Enquiry.class);
                startActivity(i);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });


        txtsignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(LoginActivity.this, "Coming soon", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Hands the request and the stored credentials to LoginLib.callData under the service name.
     * The string code it returns is handled in the callback.
     */
    public void LoginRequest(final Context context, String request, String servicename) {

        LoginLib sc = new LoginLib(this);
        sc.callData("121", servicename, user, pwd, request, new callback() {
            public void run(final String result) {
                try {
                    // Code "0" is success. The push token is refreshed first, then the screen
                    // changes.
                    if (result.equalsIgnoreCase("0")) {


                        // When no token status is saved, the current Firebase token is stored and
                        // sent if it is non-empty. When one is saved, the token is refreshed and
                        // resent only if it differs from ResponseString.getNotifyKey().
                        if (!session.getTokenStatus()) {
                            session.setToken(FirebaseInstanceId.getInstance().getToken());
                            if (!session.getToken().isEmpty()) {
                                try {
                                    BasePage base = new BasePage();
                                    base.sendTokenToServer(LoginActivity.this, session, false, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }
                        } else {
                            if (!session.getToken().equals(ResponseString.getNotifyKey())) {
                                session.setToken(FirebaseInstanceId.getInstance().getToken());
                                if (!session.getToken().isEmpty()) {
                                    try {
                                        BasePage base = new BasePage();
                                        base.sendTokenToServer(LoginActivity.this, session, false, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Crashlytics.logException(e);
                                        BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                }
                            }
                        }

                        BasePage.closeProgressDialog();

                        // An OTP status of 1 opens a non-cancelable LoginOTP dialog. Any other
                        // value opens HomePage with the extra backpage set to "home".
                        if (ResponseString.getOTPStatus() == 1) {

                            FragmentManager fragmentManager = getFragmentManager();
                            LoginOTP loginOTP = new LoginOTP();
                            loginOTP.setCancelable(false);
                            loginOTP.show(fragmentManager, "dialog");

                        } else {

                            Intent i = new Intent(LoginActivity.this, HomePage.class);
                            i.putExtra("backpage", "home");
                            startActivity(i);
                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

                        }
                    }
                    else if (result.equalsIgnoreCase("2")){
                        // Code "2" opens the store listing for this app's package through a market
                        // URI.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getPackageName())));

                    } else {
                        // Every other code shows the message the server response left in
                        // ResponseString.
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(LoginActivity.this, ResponseString.getStmsg(), R.drawable.error);
                    }
                } catch (NullPointerException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                } catch (ArithmeticException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the progress dialog whenever the screen is paused, so it does not stay up behind
        // another screen.
        BaseActivity.closeProgressDialog();
    }

    @Override
    public void onBackPressed() {
        // Pressing back twice within 2000 ms exits. A press at 10000 stores that time; a second
        // press at 11500 exits, since 12000 > 11500. A press at 12500 instead warns again and
        // resets the time.
        if (backpresstime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Toast.makeText(getBaseContext(), "Please Press Back Again To Exit",
                    Toast.LENGTH_SHORT).show();
            backpresstime = System.currentTimeMillis();
        }
    }

    /**
     * Unlike the enquiry listener set in onCreate, this closes the login screen before opening
     * Enquiry.
     */
    public void openEnquiry(View view) {
        finish();
        startActivity(new Intent(this, Enquiry.class));
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Rechecks both permissions instead of reading requestCode or grantResults. Location is
        // read only when both are granted.
        boolean allgranted = BasePage.hasPermissions(this, PERMISSIONS);
        if (allgranted) {
            getlocation();
        }
    }

    private void getlocation() {
        // Reads the location only when both fine and coarse permission are held.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationManager locManager = (LocationManager) (LoginActivity.this).getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            // Asks for a coarse, no-cost provider. Passing false to getBestProvider allows a
            // provider that is currently disabled, whose last known location can be null.
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            String bestprovider = locManager.getBestProvider(criteria, false);
            Location location = locManager.getLastKnownLocation(bestprovider);
            if (location != null) {
                // The fix is kept both in this activity's fields and in ResponseString as strings.
                latitude = "" + location.getLatitude();
                longitude = "" + location.getLongitude();
                accuracy = "" + location.getAccuracy();
                ResponseString.setLatitude(latitude);
                ResponseString.setLongitude(longitude);
                ResponseString.setAccuracy(accuracy);
            } else {
                // No cached location: fall back to live location updates
                locationUtility = new EasyLocationUtility(LoginActivity.this);
                // The fallback narrows the permission list to fine location only. Since the
                // permissions were already checked above, requestPermission goes straight to live
                // updates.
                PERMISSIONS = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION
                };
                requestPermission(PERMISSIONS);
            }
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPermissionList) {
        // The permission helper calls back here with request code 5000. Only when every permission
        // in the current list was accepted is requestPermission run again, and it then takes the
        // granted branch.
        if (PERMISSIONS.length == acceptedPermissionList.size()) {
            requestPermission(PERMISSIONS);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> rejectedPermissionList) {

    }

    /**
     * Asks for location through the permission helper when any listed permission is missing.
     * Otherwise it checks device settings and starts live location updates.
     */
    private void requestPermission(String[] permissions) {
        if (!BasePage.hasPermissions(this, permissions)) {
            permissionHelper = PermissionHelper.Builder()
                    .with(LoginActivity.this)
                    .requestCode(5000)
                    .setPermissionResultCallback(this)
                    .askFor(Permission.LOCATION)
                    .rationalMessage("Permissions are required for app to work properly")
                    .build();
            permissionHelper.requestPermissions();
        } else {
            if (locationUtility.permissionIsGranted()) {
                // Check the device and location settings
                int devicePriority = 1;
                locationUtility.checkDeviceSettings(devicePriority);

                // Start the location updates
                locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {
                    @Override
                    public void onLocationResult(Location location) {
                        // The first update is stored and updates are stopped right after, so a
                        // single fix is kept.
                        longitude = String.valueOf(location.getLongitude());
                        latitude = String.valueOf(location.getLatitude());
                        accuracy = String.valueOf(location.getAccuracy());
                        locationUtility.stopLocationUpdates();
                        ResponseString.setLatitude(latitude);
                        ResponseString.setLongitude(longitude);
                        ResponseString.setAccuracy(accuracy);
                    }

                    // Failures are ignored, and the coordinates keep their previous values, which
                    // are empty if no fix ever arrived.
                    @Override
                    public void onFailedRequest(String result) {
                        //Something went wrong
                    }
                });
            }
        }
    }
}
