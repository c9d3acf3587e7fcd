/*
 * Runs the main signed-in screen. It hosts the home, profile and report fragments behind a bottom
 * navigation bar and shows a scrolling news ticker. On creation it requests location and storage
 * permissions, loads the operator or member list depending on the member level, and checks for
 * updates. Location fixes from the system location manager are stored as strings in the shared
 * ResponseString store, and later requests read them back from there. Several flows post XML
 * requests wrapped as SOAP and parse the JSON found between the first and last brace of each
 * reply: an access-key fetch that opens NPHomePage, an AEPS member-details fetch that routes to
 * one of four AEPS screens, and a KYC parameter fetch that starts the KYC workflow SDK session,
 * whose outcome is then reported back to the server.
 */
package com.solrotec;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.norvalia.AsyncLib.AsynctaskMemberList;
import com.norvalia.AsyncLib.AsynctaskNewsTicker;
import com.norvalia.AsyncLib.AsynctaskOperatorList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.DialogClickListener;
import com.norvalia.InterfaceLib.MemberListCallback;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.InterfaceLib.operatorListCallback;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solrotec.CrashingReport.ExceptionHandler;
import com.solrotec.Fragment.ComplaintFragment;
import com.solrotec.Fragment.HomeFragment;
import com.solrotec.Fragment.ProfileFragment;
import com.solrotec.Fragment.ReportFragment;
import com.solrotec.Interfaces.clearControl;
import com.solrotec.i4tAepsServices.I4TAeps;
import com.solrotec.i4tAepsServices.I4TAeps2FA;
import com.solrotec.i4tAepsServices.I4TOnboardingActivity;
import com.nornenix.NPHomePage;

import in.torvenor.sdk.gateway.enums.TorvenorEnvironment;
import in.torvenor.sdk.gateway.model.TorvenorConfig;
import in.torvenor.sdk.gateway.model.TorvenorTheme;
import in.torvenor.sdk.kyc.TorvenorWorkflowSession;
import in.torvenor.sdk.kyc.workflow.WorkflowResponseListener;
import in.torvenor.sdk.kyc.workflow.model.WorkflowResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is passed as the LocationListener in getLocation and receives the KYC workflow
 * success and failure callbacks. It also supplies selectCall and onFinishEditDialog for dialogs,
 * and the empty onClearControl hook.
 */
public class HomePage extends BaseActivity implements WorkflowResponseListener, DialogClickListener, LocationListener, clearControl {

    /**
     * Assigned in onCreate after the KYC check, so it is still null while config and TORVENOR_Kyc
     * run.
     */
    SessionManage session;
    public static ArrayList<String> newsArray;
    DatabaseHelper db;
    RelativeLayout rootlayout;
    /**
     * Static, so every onCreate reassigns it to the newest instance's footer view; the ticker
     * click listener is attached to that view.
     */
    static TextView textViewMarqToLeft;
    /**
     * Set to a fixed 144.0 in onCreate and handed to checkUpdates, which compares it with whatever
     * version the update check reports.
     */
    static double versionCode;
    static String bal;
    StringBuilder sb;
    File extBaseDir;
    String news, stmsg, mobileno;
    private BottomNavigationView bottomNavigationView;
    /**
     * Filled only by selectCall just before GetAccesKey. The null check in GetAccesKey therefore
     * passes only when the access-key flow was started through selectCall.
     */
    Integer colorcode;
    /**
     * Set from a successful NWLA_GetAccessKey reply and forwarded as extras to NPHomePage.
     */
    String sessionid, accesskey, accesstimeout, logourl;
    ImageView backarrow;

    Object objectType;

    /**
     * Holds the KYC entry dialog built by TORVENOR_Kyc; it is kept in a field so it outlives that
     * method while the user types.
     */
    Dialog dialog_operator;
    /**
     * requestId, tokenId and Userno are filled from the GDKP reply in GetKycdigioparameter.
     * startWorkFlow reads all three, and both workflow callbacks send requestId back in
     * GetKycResponse, so those calls depend on a successful parameter fetch first.
     */
    String requestId, Userno, tokenId, newsId;
    /**
     * Reassigned in onCreate and selectCall: first the full set of notification, location and
     * storage permissions, later only the two location permissions.
     */
    String[] PERMISSIONS;

    // flag for GPS status
    boolean isGPSEnabled = false;

    // flag for network status
    boolean isNetworkEnabled = false;

    /**
     * Set to true by getLocation once the GPS provider is found enabled, and read by
     * canGetLocation.
     */
    boolean canGetLocation = false;

    /**
     * Last known fix from getLocation. Because the GPS branch runs only while this is null, a fix
     * obtained on an earlier call also skips the GPS lookup on later calls.
     */
    Location location; // location

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute

    // Declaring a Location Manager
    protected LocationManager locationManager;

    /**
     * Request code passed to every requestPermissions call here; onRequestPermissionsResult does
     * not branch on it.
     */
    int PERMISSION_ALL = 1;

    private FusedLocationProviderClient fusedLocationClient;

    /**
     * Created with the activity but usable only after config has called init on it; start is then
     * called from GetKycdigioparameter or startWorkFlow.
     */
    TorvenorWorkflowSession torvenorWorkflowSession = new TorvenorWorkflowSession();


    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity reaches the started state. A grant starts the KYC workflow with the stored IDs; a
     * refusal opens the app's settings page.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> {
                // startWorkFlow relies on requestId, Userno and tokenId having been filled by
                // GetKycdigioparameter.
                if (isGranted) startWorkFlow();
                else openSettings();
            }
    );


    /**
     * Receives control when the user comes back from the app settings page opened by openSettings.
     * The returned result is ignored and the camera permission is checked directly instead.
     */
    private final ActivityResultLauncher<Intent> systemSettingCallback = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // If the camera permission is still missing, openSettings launches this same
                // callback again, so the user is sent back to settings until it is granted.
                if (ContextCompat.checkSelfPermission(HomePage.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                    startWorkFlow();
                else
                    openSettings();
            }
    );

    /**
     * Builds the screen in a fixed order: crash handler, permissions and location, optional KYC,
     * session and database helpers, the balance broadcast, the list loads and update check, the
     * ticker, bottom navigation, the state list, and finally the initial tab from the "backpage"
     * extra.
     */
    @SuppressLint({"ResourceAsColor", "RtlHardcoded"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage);

        // The instanceof check installs the crash handler only once per process, so recreating the
        // activity does not wrap or replace a handler that is already installed.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        PERMISSIONS = new String[]{Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // With every permission granted, the location is read at once. Otherwise the system dialog
        // is shown, and since onRequestPermissionsResult only forwards to super, a grant made
        // there does not trigger getLocation.
        if (!hasPermissions(HomePage.this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(HomePage.this, PERMISSIONS, PERMISSION_ALL);
        } else {
            getLocation();
        }
        // Runs only when latitude, longitude and accuracy are all empty; any one stored value
        // skips the retry. It asks again for just the two location permissions, or reads the
        // location if they are already held.
        if (ResponseString.getLatitude().isEmpty() && ResponseString.getLongitude().isEmpty() && android.text.TextUtils.isEmpty(ResponseString.getAccuracy())) {
            PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            if (!hasPermissions(HomePage.this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(HomePage.this, PERMISSIONS, PERMISSION_ALL);
            } else {
                getLocation();
            }
        }
        // KYC runs only when the stored KYC status is "0" and the mobile number is not the one
        // listed here. config must run before TORVENOR_Kyc so that the workflow session is
        // initialised before it can be started.
        if (ResponseString.getKycstatus().equals("0") && !ResponseString.getMobno().equals("9000000000")){
            // config must run first so that the session passed to start in GetKycdigioparameter is
            // initialised.
            config();
            TORVENOR_Kyc();
        }

        session = new SessionManage(HomePage.this);
        extBaseDir = getExternalStorage();
        // enabledReceiver is inherited from BaseActivity; it is called after the session and
        // storage helpers are set up.
        enabledReceiver(HomePage.this);

        db = new DatabaseHelper(HomePage.this);
        // Routes "home_bal_update" broadcasts to update_broadcast, which refreshes only the
        // balance.
        registerBroadCast(HomePage.this, update_broadcast, "home_bal_update");

        versionCode = 144.0;
        textViewMarqToLeft = (TextView) findViewById(R.id.home_foter);
        rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottomNavigation);

        try {
            // Both values are parsed only when both strings are non-empty. For example, "3" and
            // "2" set membertype 3 and rtlevel 2. A non-numeric value throws
            // NumberFormatException, which is logged and shown as a toast; values already assigned
            // before the throw stay as they are.
            if (!ResponseString.getMemberType().equalsIgnoreCase("") && !ResponseString.getRTLevel().equalsIgnoreCase("")) {
                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            Crashlytics.logException(nfe);
            Toast.makeText(HomePage.this, getResources().getString(R.string.numberformaterror), Toast.LENGTH_LONG).show();
        }

        try {
            // The member level picks the branch. For example, membertype 3 with rtlevel 2, or 2
            // with 2, fetches news and the operator list; membertype 1 with rtlevel 2 fetches news
            // and the member list instead.
            if (Constants.membertype >= Constants.rtlevel) {
                // required1 gates only the news and operator-list loads; checkUpdates below runs
                // on every pass through this branch. Clearing required1 afterwards makes later
                // passes skip the loads unless something sets it again.
                if (required1) {
                    NewsWebServiceCall(HomePage.this);
                    // The callback body is empty, so nothing in this activity uses the returned
                    // list. onPreExecute is called directly with the service method name
                    // "GetServiceList", after the column names the task reads.
                    new AsynctaskOperatorList(HomePage.this, new operatorListCallback() {
                        @Override
                        public void run(ArrayList<OperatorListGeSe> operatorListGeSes) {

                        }
                    }, "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE", "SERVICEMODE", "OPERATORID", true).onPreExecute("GetServiceList");
                }
                checkUpdates(HomePage.this, versionCode);
                required1 = false;

            } else if (required) {
                NewsWebServiceCall(HomePage.this);
                try {
                    new AsynctaskMemberList(HomePage.this, new MemberListCallback() {
                        @Override
                        public void run(ArrayList<MemebrListGeSe> memebrListGeSe) {

                        }
                    }, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL").onPreExecute("GetMemberList");

                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
                checkUpdates(HomePage.this, versionCode);
                required = false;

            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        // An empty newsInfo hides the ticker. Otherwise the view is marked selected, because a
        // single-line TextView marquee scrolls only while it is selected.
        if (newsInfo.equals("")) {
            textViewMarqToLeft.setVisibility(View.GONE);
        } else {
            textViewMarqToLeft.setSelected(true);
            textViewMarqToLeft.setSingleLine(true);
            textViewMarqToLeft.setText(newsInfo);
        }
        setupBottomNavigation();
        // A failure in GetStateList is only printed, so the rest of onCreate still runs.
        try {
            GetStateList(HomePage.this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tapping the ticker fetches the news list again. The progress dialog is shown before the
        // request and closed first thing in the callback, whatever the status.
        textViewMarqToLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isInternetConnected(HomePage.this)) {
                        AsynctaskNewsTicker asynctask = new AsynctaskNewsTicker(HomePage.this, new callback() {
                            @Override
                            public void run(String newsTickerInfo) {
                                closeProgressDialog();
                                // Status "0" stores the fresh ticker text in newsInfo, opens
                                // NewsTickerActivity with a slide animation and finishes this
                                // activity. Any other status shows the stored status message as an
                                // error.
                                if (ResponseString.getStcode().equals("0")) {
                                    newsInfo = newsTickerInfo;
                                    Intent i = new Intent(HomePage.this, NewsTickerActivity.class);
                                    startActivity(i);
                                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                    finish();
                                } else {
                                    try {
                                        toastValidationMessage(HomePage.this, ResponseString.getStmsg(), R.drawable.error);
                                    } catch (NullPointerException en) {
                                        en.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });

                        showProgressDialog(HomePage.this);
                        asynctask.onPreExecute("GetNewsList");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });

        // The "backpage" extra picks the starting tab. setSelectedItemId runs the navigation
        // listener, which loads the matching fragment; other values select no tab and leave the
        // container as the layout defines it.
        String s=getIntent().getStringExtra("backpage");
        switch (s) {
            case "home":
                bottomNavigationView.setSelectedItemId(R.id.nav_home);
                break;
            // The key is matched exactly as spelled here, so callers must send "notifiacation" to
            // open this tab.
            case "notifiacation":
                bottomNavigationView.setSelectedItemId(R.id.nav_notification);
                break;
            case "report":
                bottomNavigationView.setSelectedItemId(R.id.nav_report);
                break;
        }

    }

    /**
     * Only forwards to the superclass. Location is read again when selectCall or the next onCreate
     * finds the stored coordinates empty.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Reads a fix from the network provider first and tries GPS only if that gave nothing. Each
     * fix is written into ResponseString as strings, and the field value is returned, which is
     * null when no provider had a last known location.
     */
    public Location getLocation() {
        try {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

            // getting GPS status
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // The GPS provider must be on even to use the network provider. When it is off, only
            // the settings alert is shown and no updates are requested.
            if (!isGPSEnabled) {
                // GPS provider is not enabled
                showSettingsAlert();
            } else {
                this.canGetLocation = true;
                // First get location from Network Provider
                if (isNetworkEnabled) {
                    // Asks for updates at most every 60000 ms (1000 * 60 * 1) and only after a 10
                    // m move; they arrive in onLocationChanged. getLastKnownLocation gives an
                    // immediate value, which may be null.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            // Values are stored as text. For example, a latitude of 12.5 is stored
                            // as "12.5", and accuracy is the reported radius in metres.
                            ResponseString.setLongitude(String.valueOf(location.getLongitude()));
                            ResponseString.setLatitude(String.valueOf(location.getLatitude()));
                            ResponseString.setAccuracy(String.valueOf(location.getAccuracy()));
                        }
                    }
                }
                // if GPS Enabled get lat/long using GPS Services
                if (isGPSEnabled) {
                    // GPS updates are requested only when the network step produced no fix, so a
                    // network fix means the GPS provider is never registered on that call.
                    if (location == null) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        Log.d("GPS Enabled", "GPS Enabled");
                        if (locationManager != null) {
                            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                ResponseString.setLongitude(String.valueOf(location.getLongitude()));
                                ResponseString.setLatitude(String.valueOf(location.getLatitude()));
                                ResponseString.setAccuracy(String.valueOf(location.getAccuracy()));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions, including SecurityException when location permission is missing, are
            // only printed, and the method still returns whatever location holds.
            e.printStackTrace();
        }

        return location;
    }

    public boolean canGetLocation() {
        return this.canGetLocation;
    }

    /**
     * Opens the system location-source settings on request. Turning GPS on there does not call
     * back into this activity; the location is read again the next time getLocation runs.
     */
    public void showSettingsAlert() {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialog.setTitle("GPS settings");

        // Setting Dialog Message
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");

        // On pressing Settings button
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Each update overwrites all three stored strings, so readers such as GetAccesKey always see
     * the latest fix.
     */
    @Override
    public void onLocationChanged(Location location) {
        ResponseString.setLongitude(String.valueOf(location.getLongitude()));
        ResponseString.setLatitude(String.valueOf(location.getLatitude()));
        ResponseString.setAccuracy(String.valueOf(location.getAccuracy()));
    }

    /**
     * The interface default passes each location of a batch to the single-location overload in
     * order, so the last one in the list ends up stored.
     */
    @Override
    public void onLocationChanged(@NonNull List<Location> locations) {
        LocationListener.super.onLocationChanged(locations);
    }

    @Override
    public void onFlushComplete(int requestCode) {
        LocationListener.super.onFlushComplete(requestCode);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        LocationListener.super.onStatusChanged(provider, status, extras);
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
        LocationListener.super.onProviderEnabled(provider);
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
        LocationListener.super.onProviderDisabled(provider);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    /**
     * Sets up the tab listener, then clears the checked look of every item view so no tab appears
     * selected until the "backpage" switch in onCreate or the user picks one.
     */
    private void setupBottomNavigation() {

        BottomNavigationViewHelper.removeShiftMode(bottomNavigationView);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Each known item calls Updatetool before swapping the fragment, and returning
                // true marks the tapped item as selected. An unknown id returns false and the
                // selection does not change.
                switch (item.getItemId()) {
                    case R.id.nav_home:
                        Updatetool();
                        loadHomeFragment();
                        return true;
                    // The nav_notification item loads ProfileFragment.
                    case R.id.nav_notification:
                        Updatetool();
                        loadProfileFragment();
                        return true;
                    case R.id.nav_report:
                        Updatetool();
                        loadReportFragment();
                        return true;
                }
                return false;
            }
        });

        // The menu view is assumed to be the first child of the navigation view; each of its
        // children is cast to an item view.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        for (int i = 0; i < menuView.getChildCount(); i++) {
            BottomNavigationItemView iconView = (BottomNavigationItemView) menuView.getChildAt(i);
            iconView.setChecked(false);
        }
    }

    /**
     * Each load builds a new fragment and replaces whatever is in R.id.container, so fragment
     * state is not kept across tab switches. commit schedules the change rather than applying it
     * at once.
     */
    private void loadProfileFragment() {
        ProfileFragment profileFragment = new ProfileFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, profileFragment);
        transaction.commit();
    }

    private void loadHomeFragment() {
        HomeFragment homeFragment = new HomeFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, homeFragment);
        transaction.commit();
    }

    private void loadReportFragment() {
        ReportFragment repotFragment = new ReportFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, repotFragment);
        transaction.commit();
    }

    /**
     * Same replace pattern as the other loaders, with ComplaintFragment.
     */
    private void loadComplaintFragment() {
        ComplaintFragment complaintFragment = new ComplaintFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, complaintFragment);
        transaction.commit();
    }

    /**
     * Back does not finish the activity directly; it asks for confirmation, and only OK in that
     * dialog calls logout.
     */
    @Override
    public void onBackPressed() {
        Logouttoastdialog(HomePage.this, "Do you want to exit?");
    }

    /**
     * Receiver for the "home_bal_update" action registered in onCreate.
     */
    private BroadcastReceiver update_broadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //extract our message from intent
            boolean news = intent.getBooleanExtra("isNews", false);
            boolean balance = intent.getBooleanExtra("isBal", false);
            // Only a balance-only broadcast, with isBal true and isNews false, refreshes the
            // balance. Missing extras default to false, so a bare broadcast does nothing.
            if (!news && balance) {
                BasePage.setOnlyBalance();
            }
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregisters this activity as the location listener before teardown, so the location
        // manager stops delivering updates to a destroyed activity.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Closes any open progress dialog before the activity leaves the screen, so no dialog
        // stays attached to a window that is going away.
        closeProgressDialog();
        super.onPause();
    }

    /**
     * Runs when an edit dialog finishes and reads the status it left in ResponseString: "0"
     * refreshes the home UI and shows the message in the success dialog; anything else shows it as
     * an error.
     */
    @SuppressLint("ShowToast")
    @Override
    public void onFinishEditDialog() {
        if (ResponseString.getStcode().equals("0")) {
            updateHomeUI(HomePage.this);
            toastcustomdialog(HomePage.this, ResponseString.getStmsg(), R.drawable.success);

        } else {
            toastValidationMessage(HomePage.this, ResponseString.getStmsg(), R.drawable.error);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for MG_Intent_Code show the returned status code and message joined by " - ",
        // and only when data came back.
        if (requestCode == MG_Intent_Code) {
            if (data != null) {
                String statusCode = data.getStringExtra("StatusCode");
                String message = data.getStringExtra("Message");
                toastValidationMessage(HomePage.this, statusCode + " - " + message, R.drawable.error);
            }
        } else {
            // Both default to empty strings so the checks below still work when no data intent is
            // returned.
            String message = "";
            String statusCode = "";
            if (data != null) {
                message = data.getStringExtra("message");
                statusCode = data.getStringExtra("statusCode");
            }
            // Code 300 with RESULT_OK carries a JSON string in the "data" extra. optString gives
            // "" for any missing key. Bad JSON is only printed and nothing is shown.
            if (requestCode == 300 && resultCode == RESULT_OK) {
                try {
                    JSONObject jsonObject = new JSONObject(data.getStringExtra("data"));
                    String bankName = jsonObject.optString("bankName");//BankName
                    String bankrefrenceNo = jsonObject.optString("bankrefrenceNo");//Bank Rrn No
                    String service = jsonObject.optString("service");//Services
                    String stanNo = jsonObject.optString("stanNo");//Bank STAN No
                    String transactionAmount = jsonObject.optString("transactionAmount");//Amount
                    String transactionId = jsonObject.optString("transactionId");//Transaction Id
                    String transactionNO = jsonObject.optString("transactionNO");//User Ref No
                    String uidNo = jsonObject.optString("uidNo");//User UID
                    // The message text is followed directly by the bank name with no separator;
                    // the other fields are separated by single spaces.
                    toastValidationMessage(HomePage.this, message + bankName + " " + bankrefrenceNo + " " + service + " " + stanNo + " " + transactionAmount + " " + transactionId + " " + transactionNO + " " + uidNo, R.drawable.success);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (requestCode == 400 && resultCode == RESULT_OK) {
                // Code 400 with RESULT_OK shows the message and the status code as an information
                // toast.
                toastValidationMessage(HomePage.this, message + message + " " + statusCode, R.drawable.information);
            } else {
                // For any other code, only a cancelled result with a non-empty message is shown.
                // Successful results with other codes, including Constants.nps_result_code from
                // NPHomePage, show nothing.
                if (resultCode == RESULT_CANCELED && !message.equalsIgnoreCase("")) {
                    try {
                        toastValidationMessage(HomePage.this, message, R.drawable.error);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

        }
    }

    /**
     * The value 490 routes to the AEPS member-details check. Every other value refreshes the
     * location if none is stored and then requests the access key that opens NPHomePage.
     */
    @Override
    public void selectCall(int val) {
        if (val==490){
            checkI4tAepsDetails();
        }else {
            if (ResponseString.getLatitude().isEmpty() && ResponseString.getLongitude().isEmpty() && android.text.TextUtils.isEmpty(ResponseString.getAccuracy())) {
                PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                if (!hasPermissions(HomePage.this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(HomePage.this, PERMISSIONS, PERMISSION_ALL);
                } else {
                    getLocation();
                }
            }
            // colorcode must be set before GetAccesKey, whose success path requires it to be
            // non-null before launching NPHomePage.
            colorcode = getResources().getColor(R.color.statusBarColorn);
            GetAccesKey();
        }
    }

    /**
     * Runs only when isInternetConnected reports a connection. It builds an NWGAK request from the
     * stored mobile number, SMS password and device id, wraps it as a SOAP call to
     * NWLA_GetAccessKey, and posts it to the configured base URL followed by OtherService.asmx.
     */
    private void GetAccesKey() {
        try {
            if (isInternetConnected(HomePage.this)) {
                // The location is read before the request so that NPHomePage receives the
                // coordinates as they were when the key was requested.
                final String saccuracy = ResponseString.getAccuracy();
                final String slatitude = ResponseString.getLatitude();
                final String slongitude = ResponseString.getLongitude();

                showProgressDialog(HomePage.this);
                // Every "--" in the notify key becomes a single "-", matched left to right without
                // overlap. For example, "ab--cd" becomes "ab-cd" and "a---b" becomes "a--b".
                String DID = ResponseString.getNotifyKey().replace("--", "-");
                String reqData = "<MRREQ><REQTYPE>NWGAK</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>"
                        + "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><DID>" + DID + "</DID></MRREQ>";

                String sOAPRequest = soapRequestdata(reqData, "NWLA_GetAccessKey");

                // The request tag names the SOAP method, which lets AndroidNetworking cancel
                // requests by tag.
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(sOAPRequest.getBytes())
                        .setTag("NWLA_GetAccessKey")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("PayUMoneySDK Sample", response);

                                if (!response.isEmpty()) {
                                    try {

                                        closeProgressDialog();
                                        // The progress dialog is closed before parsing so that it
                                        // also goes away when parsing throws. An empty response
                                        // closes it in the else branch below.
                                        int startSplice = response.indexOf("{");
                                        int endSplice = response.lastIndexOf("}");
                                        String finalResponseJson = response.substring(startSplice, endSplice + 1);
                                        JSONObject jsonObject = new JSONObject(finalResponseJson);
                                        Log.d("PayUMoneySDK Sample", jsonObject + "");
                                        JSONObject finalObject = jsonObject.getJSONObject("MRRESP");
                                        int stCode = finalObject.getInt("STCODE");
                                        // STCODE 0 means success. Any other code shows the
                                        // server's STMSG as the error.
                                        if (stCode == 0) {
                                            finalObject.getString("STMSG");
                                            sessionid = finalObject.getString("SESSIONID");
                                            accesskey = finalObject.getString("ACCESSKEY");
                                            accesstimeout = finalObject.getString("ACCESSTO");
                                            if (sessionid != null && accesskey != null && accesstimeout != null && colorcode != null) {
                                                Intent intent = new Intent(HomePage.this, NPHomePage.class);
                                                intent.putExtra("sesionkey", sessionid);
                                                intent.putExtra("app_name", getResources().getString(R.string.app_name));
                                                intent.putExtra("accesskey", accesskey);
                                                intent.putExtra("Latitude", slatitude);
                                                intent.putExtra("Longitude", slongitude);
                                                intent.putExtra("Accuracy", saccuracy);
                                                intent.putExtra("URL", "https://api.novitypay.com/NPWAPI/");
                                                intent.putExtra("Colour", "#193574");
                                                // NPHomePage is opened for a result with
                                                // Constants.nps_result_code, so its outcome comes
                                                // back through onActivityResult.
                                                startActivityForResult(intent, Constants.nps_result_code);
                                            } else {
                                                toastValidationMessage(HomePage.this, "Empty Response", R.drawable.error);
                                            }

                                        } else {
                                            toastValidationMessage(HomePage.this, finalObject.getString("STMSG"), R.drawable.error);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        toastValidationMessage(HomePage.this, getResources().getString(R.string.common_error), R.drawable.error);
                                    }

                                } else {
                                    closeProgressDialog();
                                    toastValidationMessage(HomePage.this, getResources().getString(R.string.common_error), R.drawable.error);
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                // A non-zero code means the server replied with an HTTP error and
                                // its body is logged. Zero covers the connection, parse and
                                // cancellation cases noted below.
                                if (error.getErrorCode() != 0) {
                                    // received error from server
                                    Log.d("PayUMoneySDK Sample", "onError errorCode : " + error.getErrorCode());
                                    Log.d("PayUMoneySDK Sample", "onError errorBody : " + error.getErrorBody());
                                    Log.d("PayUMoneySDK Sample", "onError errorDetail : " + error.getErrorDetail());
                                } else {
                                    // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                    Log.d("PayUMoneySDK Sample", "onError errorDetail : " + error.getErrorDetail());
                                }
                                // Every failure path closes the progress dialog shown before the
                                // request.
                                closeProgressDialog();
                                toastValidationMessage(HomePage.this, getResources().getString(R.string.common_error), R.drawable.error);
                            }
                        });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows a message with an icon in a custom dialog that cannot be dismissed by back or outside
     * taps. Both buttons only dismiss it. A ClassCastException while building it falls back to the
     * inherited validation toast.
     */
    @SuppressLint("ResourceType")
    public void toastcustomdialog(Context context, String msg, @SuppressLint("SupportAnnotationUsage") @DrawableRes int icon) {
        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_sucess_dialog);
            // The window background is made transparent so the layout's own shape shows instead of
            // the default dialog frame.
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView txt_errormsg = (TextView) dialog_main_submenu.findViewById(R.id.txt_errormsg);
            Button btn_ok = (Button) dialog_main_submenu.findViewById(R.id.btn_ok);
            Button btn_cancel = (Button) dialog_main_submenu.findViewById(R.id.btn_cancel);
            ImageView img_error_icon = (ImageView) dialog_main_submenu.findViewById(R.id.error_icon);

            img_error_icon.setBackgroundResource(icon);
            txt_errormsg.setText(msg);

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();

                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();

                }
            });

            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();
        } catch (ClassCastException ex) {
            ex.printStackTrace();
            toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    /*This Method used for Logout with Confirmation Alert*/
    public void Logouttoastdialog(Context context, String msg) {
        // Same dialog pattern as toastcustomdialog, with the logout layout. OK dismisses the
        // dialog and then calls logout; Cancel only dismisses it.
        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_logout_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView txt_errormsg = (TextView) dialog_main_submenu.findViewById(R.id.txtmsg);
            Button btn_ok = (Button) dialog_main_submenu.findViewById(R.id.btn_ok);
            Button btn_cancel = (Button) dialog_main_submenu.findViewById(R.id.btn_cancel);

            txt_errormsg.setText(msg);

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                    logout(HomePage.this);

                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();

                }
            });

            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();
        } catch (ClassCastException ex) {
            ex.printStackTrace();
            toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    /**
     * The workflow failure is reported with status 2. A null response sends an empty message
     * rather than failing.
     */
    @Override
    public void onWorkflowFailure(@Nullable WorkflowResponse workflowResponse) {
        GetKycResponse(requestId, workflowResponse != null ? workflowResponse.getMessage() : "",2);
    }

    /**
     * The workflow success is reported with status 1 and the SDK's message.
     */
    @Override
    public void onWorkflowSuccess(@NonNull WorkflowResponse workflowResponse) {
        GetKycResponse(requestId, workflowResponse.getMessage(),1);
    }

    /**
     * Reports the KYC outcome as a DKRU request containing the request id from
     * GetKycdigioparameter, the status (1 success, 2 failure) and the message. Nothing is sent
     * when there is no connection.
     */
    private void GetKycResponse(String reqId,String message,int status) {
        try {
            if (isInternetConnected(HomePage.this)) {
                showProgressDialog(HomePage.this);
                String reqData = "<MRREQ><REQTYPE>DKRU</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                        "<REQID>" + reqId + "</REQID>" +
                        "<STATUS>" +status+ "</STATUS>" +
                        "<MSG>" +message+ "</MSG>" +
                        "</MRREQ>";

                String sOAPRequest = soapRequestdata(reqData, "GetDKYC_ResponseUpdate");

                AndroidNetworking.post(CommonSettingGeSe.getURL() + "OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(sOAPRequest.getBytes())
                        .setTag("GetDKYC_ResponseUpdate")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("PayUMoneySDK Sample", response);

                                if (!response.isEmpty()) {
                                    try {

                                        closeProgressDialog();
                                        // Same brace extraction as in GetAccesKey: JSON from the
                                        // first "{" to the last "}".
                                        int startSplice = response.indexOf("{");
                                        int endSplice = response.lastIndexOf("}");
                                        String finalResponseJson = response.substring(startSplice, endSplice + 1);
                                        JSONObject jsonObject = new JSONObject(finalResponseJson);
                                        Log.d("PayUMoneySDK Sample", jsonObject + "");
                                        JSONObject finalObject = jsonObject.getJSONObject("MRRESP");
                                        int stCode = finalObject.getInt("STCODE");
                                        String msg = finalObject.getString("STMSG");
                                        // The server's STMSG is shown either way; only the icon
                                        // depends on STCODE being 0.
                                        if (stCode == 0) {
                                            toastValidationMessage(HomePage.this, msg, R.drawable.success);
                                        } else {
                                            toastValidationMessage(HomePage.this, msg, R.drawable.error);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        toastValidationMessage(HomePage.this, getResources().getString(R.string.common_error), R.drawable.error);
                                    }

                                } else {
                                    closeProgressDialog();
                                    toastValidationMessage(HomePage.this, getResources().getString(R.string.common_error), R.drawable.error);
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                if (error.getErrorCode() != 0) {
                                    // received error from server
                                    Log.d("PayUMoneySDK Sample", "onError errorCode : " + error.getErrorCode());
                                    Log.d("PayUMoneySDK Sample", "onError errorBody : " + error.getErrorBody());
                                    Log.d("PayUMoneySDK Sample", "onError errorDetail : " + error.getErrorDetail());
                                } else {
                                    // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                    Log.d("PayUMoneySDK Sample", "onError errorDetail : " + error.getErrorDetail());
                                }
                                closeProgressDialog();
                                toastValidationMessage(HomePage.this, getResources().getString(R.string.common_error), R.drawable.error);
                            }
                        });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Must run before any start call on the session. It selects the production environment and
     * uses the accent colour for both theme colours. An init failure is only printed, and later
     * start calls then fail inside their own try blocks.
     */
    private void config() {
        TorvenorConfig torvenorConfig = new TorvenorConfig();
        torvenorConfig.setEnvironment(TorvenorEnvironment.PRODUCTION);
        TorvenorTheme torvenorTheme = new TorvenorTheme();
        torvenorTheme.setPrimaryColor(getResources().getColor(R.color.colorAccent));
        torvenorTheme.setSecondaryColor(getResources().getColor(R.color.colorAccent));
        torvenorConfig.setTheme(torvenorTheme);
        try {
            torvenorWorkflowSession.init(HomePage.this, torvenorConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the KYC entry dialog. Member name, email and mobile number are prefilled from
     * ResponseString, and only the WhatsApp number field is checked. The dialog can be dismissed
     * with back.
     */
    @SuppressLint("SetTextI18n")
    private void TORVENOR_Kyc() {
        dialog_operator = new Dialog(HomePage.this, R.style.DialogSlideAnim);
        dialog_operator.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The decor view is made transparent and the dim amount is zero, so the screen behind is
        // not darkened.
        dialog_operator.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        dialog_operator.getWindow().setDimAmount(0.0f);
        dialog_operator.setContentView(R.layout.activity_kyc_torvenor);
        dialog_operator.setCancelable(true);

        EditText edtcusmob = (EditText) dialog_operator.findViewById(R.id.edt_whatsappno);
        EditText edtMemberName = (EditText) dialog_operator.findViewById(R.id.edt_membername);
        EditText edtMobileNo = (EditText) dialog_operator.findViewById(R.id.edt_mobileno);
        EditText edtEmailId = (EditText) dialog_operator.findViewById(R.id.edt_emailid);

        Button btnSubmit = (Button) dialog_operator.findViewById(R.id.btn_kycsubmint);

        edtMemberName.setText(ResponseString.getFirm());
        edtEmailId.setText(ResponseString.getFirmEmail());
        edtMobileNo.setText(ResponseString.getMobno());

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed number is stored in mobileno before the empty check, because
                // GetKycdigioparameter reads the field rather than taking a parameter.
                mobileno = edtcusmob.getText().toString();
                if (edtcusmob.getText().toString().isEmpty()) {
                    toastValidationMessage(HomePage.this, getResources().getString(R.string.plsenterwspmobileno), R.drawable.icon);
                } else {
                    GetKycdigioparameter();
                }
            }
        });
        dialog_operator.show();
    }

    /**
     * Sends a GDKP request with the stored mobile number, SMS password and the WhatsApp number in
     * mobileno, posted to a fixed endpoint address instead of the configured base URL. Unlike
     * GetAccesKey, it does not check for a connection first.
     */
    private void GetKycdigioparameter() {
        showProgressDialog(HomePage.this);

        String reqData = "<MRREQ><REQTYPE>GDKP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<WAMN>" + mobileno + "</WAMN></MRREQ>";

        String sOAPRequest = soapRequestdata(reqData, "GetDigoKYCParameters");

        AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(sOAPRequest.getBytes())
                .setTag("GetDigoKYCParameters")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                int startSplice = response.indexOf("{");
                                int endSplice = response.lastIndexOf("}");
                                String finalResponseJson = response.substring(startSplice, endSplice + 1);
                                JSONObject jsonObject = new JSONObject(finalResponseJson);

                                JSONObject finalObject = jsonObject.getJSONObject("MRRESP");
                                int stCode = finalObject.getInt("STCODE");
                                // STMSG is read as text first so that a failure can show it. On
                                // success the same key is read again as an object holding REQID,
                                // TOKENID, IDENTIFIER and LOGOURL.
                                String message = finalObject.getString("STMSG");
                                if (stCode == 0) {
                                    JSONObject kycParameters = finalObject.getJSONObject("STMSG");
                                    // The ids are stored in fields before start is called, so
                                    // startWorkFlow and the workflow callbacks can reuse the same
                                    // values later.
                                    requestId = kycParameters.getString("REQID");
                                    tokenId = kycParameters.getString("TOKENID");
                                    Userno = kycParameters.getString("IDENTIFIER");
                                    logourl = kycParameters.getString("LOGOURL");
                                    try {
                                        // A start failure is only printed; the progress dialog is
                                        // still closed below.
                                        torvenorWorkflowSession.start(requestId, Userno,tokenId);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    toastValidationMessage(HomePage.this, message, R.drawable.error);
                                }
                                // Closed after either the start call or the error toast. The catch
                                // below closes it too, for parse failures such as a reply without
                                // braces.
                                closeProgressDialog();
                            } catch (Exception e) {
                                closeProgressDialog();
                                e.printStackTrace();
                                toastValidationMessage(HomePage.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        } else {
                            closeProgressDialog();
                            toastValidationMessage(HomePage.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        if (error.getErrorCode() != 0) {
                            Log.d("PayUMoneySDK Sample", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                        } else {
                            Log.d("PayUMoneySDK Sample", error.getErrorDetail());
                        }
                        closeProgressDialog();
                        toastValidationMessage(HomePage.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                });
    }

    /**
     * Restarts the KYC session with the ids saved by the last successful GetKycdigioparameter; the
     * permission and settings callbacks use it.
     */
    void startWorkFlow() {
        try {
            torvenorWorkflowSession.start(requestId, Userno, tokenId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens this app's system details page and sends the return to systemSettingCallback, which
     * checks the camera permission again.
     */
    public void openSettings() {
        Intent intent = new Intent();
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(uri);
        systemSettingCallback.launch(intent);
    }

    /**
     * After onboarding returns RESULT_OK with data, the member details are fetched again so
     * checkVerification can route to the next step. OK without data shows a connectivity message;
     * any other result code does nothing.
     */
    ActivityResultLauncher<Intent> startOnboardLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK) {
            if (result.getData() != null) {
                checkI4tAepsDetails();
            } else {
                toastValidationMessage(this, "Some connectivity issue occurs, please try again ", R.drawable.error);
            }
        }
    });

    /**
     * This requests the AEPS member details. Only a non-empty reply is parsed; an empty one
     * closes the progress dialog and shows the generic error.
     */
    void checkI4tAepsDetails() {
        showProgressDialog(HomePage.this);
        // The I4TAMD request carries only the stored mobile number and SMS password, trimmed.
        String reqData = "<MRREQ><REQTYPE>I4TAMD</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";

        String sOAPRequest = soapRequestdata(reqData, "I4TAEPS_MDetails");

        AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(sOAPRequest.getBytes())
                .setTag("I4TAEPS_MDetails")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            // The dialog is closed before parsing, so a parse failure in the catch
                            // needs no second close.
                            closeProgressDialog();
                            try {
                                int startSplice = response.indexOf("{");
                                int endSplice = response.lastIndexOf("}");
                                String finalResponseJson = response.substring(startSplice, endSplice + 1);
                                JSONObject jsonObject = new JSONObject(finalResponseJson);
                                JSONObject finalObject = jsonObject.getJSONObject("MRRESP");
                                // checkI4tAepsDetails passes type 1, which checkVerification
                                // forwards as the "type" extra for the 2FA and onboarding screens.
                                checkVerification(finalObject,1);
                            } catch (Exception e) {
                                e.printStackTrace();
                                toastValidationMessage(HomePage.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        } else {
                            closeProgressDialog();
                            toastValidationMessage(HomePage.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        if (error.getErrorCode() != 0) {
                            Log.d("PayUMoneySDK Sample", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                        } else {
                            Log.d("PayUMoneySDK Sample", error.getErrorDetail());
                        }
                        closeProgressDialog();
                        toastValidationMessage(HomePage.this, getString(R.string.error_occured), R.drawable.error);
                    }
                });
    }

    /**
     * With STCODE 0, the TFAS value inside the STMSG object picks the next screen. "1" opens
     * I4TAeps, "2" opens I4TAeps2FA with the AANO value, "3" opens onboarding with isEKYC false,
     * and "4" opens onboarding with isEKYC true. Any other value shows an error toast. A non-zero
     * STCODE shows STMSG. JSON errors are only printed.
     */
    private void checkVerification(JSONObject obj, int type) {
        try {
            if (obj.getInt("STCODE") == 0) {
                JSONObject jsonObject = obj.getJSONObject("STMSG");
                String tfavalue = jsonObject.getString("TFAS");
                switch (tfavalue) {
                    case "1":
                        // Every route passes the whole STMSG object as the "data" extra in JSON
                        // text form.
                        Intent intent = new Intent(HomePage.this, I4TAeps.class);
                        intent.putExtra("isAEPS", true);
                        intent.putExtra("data", jsonObject.toString());
                        startActivity(intent);
                        break;
                    case "2":
                        // optString gives "" when AANO is missing, so the 2FA screen still opens.
                        String aadhar = jsonObject.optString("AANO");
                        Intent i = new Intent(HomePage.this, I4TAeps2FA.class);
                        i.putExtra("isAEPS", true);
                        i.putExtra("isCashDepo", false);
                        i.putExtra("AANO", aadhar);
                        i.putExtra("type", type);
                        i.putExtra("data", jsonObject.toString());
                        startActivity(i);
                        break;
                    case "3":
                        Intent onboardingIntent = new Intent(HomePage.this, I4TOnboardingActivity.class);
                        onboardingIntent.putExtra("data", jsonObject.toString());
                        onboardingIntent.putExtra("type", type);
                        onboardingIntent.putExtra("isEKYC", false);
                        // Both onboarding routes go through startOnboardLauncher, so a successful
                        // onboarding loops back into checkI4tAepsDetails and is routed again.
                        startOnboardLauncher.launch(onboardingIntent);
                        break;
                    case "4":
                        Intent ekycOnboardingIntent = new Intent(HomePage.this, I4TOnboardingActivity.class);
                        ekycOnboardingIntent.putExtra("data", jsonObject.toString());
                        ekycOnboardingIntent.putExtra("type", type);
                        ekycOnboardingIntent.putExtra("isEKYC", true);
                        startOnboardLauncher.launch(ekycOnboardingIntent);
                        break;
                    default:
                        toastValidationMessage(HomePage.this, "Invalid Response Received, Please Contact Developer", R.drawable.error);
                        break;
                }
            } else {
                toastValidationMessage(HomePage.this, obj.getString("STMSG"), R.drawable.error);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty: this screen has nothing to reset when asked to clear controls.
     */
    @Override
    public void onClearControl() {
    }


}
