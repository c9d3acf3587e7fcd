/*
 * Base activity that puts every screen inside a shared right-hand navigation drawer and header,
 * and gathers static helpers the app's screens reuse. A screen built on it calls setContentView,
 * which nests its layout in the drawer layout and then binds the header to session values held in
 * ResponseString. Drawer taps either run the balance or sync request chains here or are
 * rebroadcast locally as "drawer_menu" for the current screen to handle. Other helpers build SOAP
 * envelopes, turn Volley errors into messages, read cached operator, member, group and state rows
 * through DatabaseHelper, download logos and state lists, print HTML receipts, and return
 * index-aligned label, code and icon arrays for the home menus. Several fields are static (header
 * views, the progress dialog, the receipt WebView), so they reflect whichever screen set them
 * last.
 */
package com.norvalia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.norvalia.AdapterLib.DrawerListAdapter;
import com.norvalia.AsyncLib.AsyncSendToken;
import com.norvalia.AsyncLib.AsynctaskGroupList;
import com.norvalia.AsyncLib.AsynctaskLastRecharge;
import com.norvalia.AsyncLib.AsynctaskMemberList;
import com.norvalia.AsyncLib.AsynctaskNewsTicker;
import com.norvalia.AsyncLib.AsynctaskOperatorList;
import com.norvalia.AsyncLib.AsynctaskPatternList;
import com.norvalia.AsyncLib.AsynctaskPaymentMode;
import com.norvalia.AsyncLib.AsynctaskgetBalance;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.StateData;
import com.norvalia.BeansLib.drawer_listview_item;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.LastRechargeCallback;
import com.norvalia.InterfaceLib.ListCallback;
import com.norvalia.InterfaceLib.MTCallbackint;
import com.norvalia.InterfaceLib.MemberListCallback;
import com.norvalia.InterfaceLib.PGinterface;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.InterfaceLib.operatorListCallback;
import com.norvalia.location.LocationPermissionActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.navigation.NavigationView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends LocationPermissionActivity, so every screen built on it also inherits that activity's
 * behaviour; the deprecation suppression covers APIs used here such as ProgressDialog,
 * getAllNetworkInfo, getExternalStoragePublicDirectory and LocalBroadcastManager.
 */
@SuppressWarnings("deprecation")
public class BasePage extends LocationPermissionActivity {
    public static int count = 0;
    public static HashMap<String, Integer> PaymentModeList;
    public static boolean isUpperDeckAvailable;
    /**
     * One progress dialog shared by all screens: showProgressDialog replaces the reference and
     * closeProgressDialog cancels whichever instance was shown last.
     */
    static ProgressDialog progressDialog;
    /**
     * Header and balance views are static, so after each setContentView they point at the newest
     * screen's views, and static helpers such as setOnlyBalance write into those.
     */
    static TextView tvmembertype;
    static TextView tvtitle;
    static TextView bal;
    public static final int RESULT_CODE_ERROR = 1000;
    public static final int MG_Intent_Code = 1236;
    /**
     * Volley timeout in milliseconds for the state list requests: 60000 ms is 60 seconds.
     */
    public static int connectTimeout = 60000;
    static TextView userbal;
    static TextView userdisc;
    static TextView userOutstanding;
    static TextView name;
    public static String footer_url = "https://www.portal.example";
    /**
     * Holds the message from the last failed checkSMSPin so the caller can show why the PIN was
     * refused; a successful check leaves the earlier text unchanged.
     */
    public static String ErrorSMSPin = "";
    static TextView edit;
    static TextView tv_disc;
    static TextView tvtoolpaymentrequest;
    /**
     * Drawer titles loaded from string resources in onCreate; setmDrawerList reads them, so they
     * must be assigned before the drawer list is built.
     */
    String balance, collection, Complain, bankdetails, settings, contactus, syncUser, logout, share, rateus, ctc;
    /**
     * Reassigned by many helpers with the context they receive, so it refers to the most recently
     * created DatabaseHelper.
     */
    DatabaseHelper db;
    /**
     * Rebuilt by setmDrawerList and handed to the DrawerListAdapter; the order of items here is
     * the order shown in the drawer.
     */
    ArrayList<drawer_listview_item> drawerArray;
    drawer_listview_item drawerlist;
    public ListView mDrawerList;
    /**
     * Root drawer layout inflated in setContentView; opening and closing the drawer go through
     * this reference.
     */
    public DrawerLayout fullLayout;
    String news;
    RelativeLayout homefregment;
    LinearLayout lltitle;
    DrawerListAdapter adapter;
    Intent move;
    /**
     * Sync-chain tasks are fields, not locals, because each callback starts the next task by
     * reading its field at the moment the callback fires.
     */
    AsynctaskMemberList atw1;
    AsynctaskNewsTicker atw2;
    SessionManage session;
    /**
     * Keeps the receipt WebView from doWebViewPrint referenced until its page has finished loading
     * and the print job exists.
     */
    private WebView mWebView;

    ImageView notificationhome;
    ImageView draw;
    ImageView profile_pic;
    private NavigationView navigationView;
    /**
     * Pattern, group and payment-mode tasks of the sync chain; like atw1 and atw2 they must all be
     * assigned before the first task of the chain is started.
     */
    AsynctaskPatternList myTask;
    AsynctaskGroupList myTask2;
    AsynctaskPaymentMode payAsynctask;

    /**
     * Replaces the activity's layout call: inflates the shared drawer layout, inflates the
     * screen's own layout into its activity_content frame, installs the drawer as the content
     * view, then runs the no-argument onCreate to bind the header and drawer. Binding has to come
     * after super.setContentView, because findViewById only finds views once the layout is
     * attached to the window.
     */
    @SuppressLint("InflateParams")
    @Override
    public void setContentView(int lyt) {
        fullLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.basexml, null);
        FrameLayout fl = (FrameLayout) fullLayout.findViewById(R.id.activity_content);
        getLayoutInflater().inflate(lyt, fl, true);
        super.setContentView(fullLayout);
        onCreate();
    }

    /**
     * Binds the header and drawer to the session in ResponseString and wires the drawer's item
     * clicks. It is not the lifecycle onCreate(Bundle); it runs only from setContentView. The
     * complaint and KYC titles are stored in Constants here because setmDrawerList reads them from
     * there.
     */
    protected void onCreate() {
        balance = getResources().getString(R.string.balance);
        collection = getResources().getString(R.string.nav_collection);
        Constants.complaint = getResources().getString(R.string.txt_complaint);
        Constants.kyc_upload = getResources().getString(R.string.kyc_upload);
        bankdetails = getResources().getString(R.string.bankdetails);
        Constants.complaintreport = getResources().getString(R.string.txt_complaint_status);
        settings = getResources().getString(R.string.setting);
        contactus = getResources().getString(R.string.contactus);
        syncUser = getResources().getString(R.string.syncuser);
        logout = getResources().getString(R.string.btn_logout);
        share = getResources().getString(R.string.shareapp);
        rateus = getResources().getString(R.string.rateus);
        ctc = getResources().getString(R.string.ctc_tequest);
        db = new DatabaseHelper(this);
        notificationhome = (ImageView) findViewById(R.id.notification);
        lltitle = (LinearLayout) findViewById(R.id.lltitle);
        homefregment = (RelativeLayout) findViewById(R.id.hometool);
        draw = (ImageView) findViewById(R.id.draw);
        name = (TextView) findViewById(R.id.header_userName);
        profile_pic = (ImageView) findViewById(R.id.profile_pic);

        userbal = (TextView) findViewById(R.id.userBal);
        userdisc = (TextView) findViewById(R.id.userDisc);
        userOutstanding = (TextView) findViewById(R.id.userOutstanding);
        edit = (TextView) findViewById(R.id.header_edit);

        mDrawerList = (ListView) findViewById(R.id.drawer_list);

        bal = (TextView) findViewById(R.id.bal);
        tv_disc = (TextView) findViewById(R.id.tv_disc);
        tvmembertype = (TextView) findViewById(R.id.txt_mtype);
        tvtitle = (TextView) findViewById(R.id.title);


        // The member code is shown in parentheses, so a code AB12 is displayed as "(AB12)".
        tvmembertype.setText("(" + ResponseString.getMemberCode() + ")");
        // Member type and RT level are parsed only when non-empty, so an empty value keeps the
        // previous Constants value; a non-numeric value throws NumberFormatException here.
        if (!ResponseString.getMemberType().isEmpty()) {

            Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
        }
        if (!ResponseString.getRTLevel().isEmpty()) {

            Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
        }


        name.setText(ResponseString.getFirm());
        userbal.setText(ResponseString.getBal());
        userdisc.setText(ResponseString.getCommision());
        userOutstanding.setText(ResponseString.getOutstanding());

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile editor through an implicit action built from the package name,
                // so the target activity has to declare an intent filter for that exact action.
                Intent move = new Intent(getPackageName() + ".EditProfile");

                startActivity(move);

                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

            }
        });

        // The profile picture is looked up as <storage>/<app_name>/<member code>.jpg and shown
        // only if that file exists and decodes to a bitmap; otherwise the layout's default image
        // stays.
        String profile_pic_jpg = ResponseString.getMemberCode();
        File mediaStorageDir = null;

        // Uses the public DCIM folder when the storage check reports true and the device data
        // directory otherwise.
        if (new DownloadImages().checkExternalStorage()) {
            mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        } else {
            mediaStorageDir = Environment.getDataDirectory();
        }


        if (new File(mediaStorageDir.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "/" + profile_pic_jpg + ".jpg").exists()) {

            Bitmap myBitmap = BitmapFactory.decodeFile(mediaStorageDir.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "/" + profile_pic_jpg + ".jpg");
            if (myBitmap != null) {
                profile_pic.setImageBitmap(myBitmap);
            }

        }

        // The drawer slides in from the right edge.
        draw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullLayout.openDrawer(Gravity.RIGHT);
            }
        });

        // setmDrawerList must run before the adapter is created, since it fills drawerArray, which
        // the adapter receives.
        setmDrawerList();
        bal.setText(ResponseString.getBal());
        tv_disc.setText(ResponseString.getCommision());

        adapter = new DrawerListAdapter(this, R.layout.drawer_listview_item, drawerArray);

        mDrawerList.setAdapter(adapter);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped item is identified by the title text in its row rather than by
                // position; the optional CTC entry shifts positions, while titles stay the same
                // strings setmDrawerList used.
                LinearLayout linearLayoutParent = (LinearLayout) view;

                String drawerItemTitle = ((TextView) linearLayoutParent.findViewById(R.id.title)).getText().toString();

                // Balance refreshes from the server; its callback builds the message from the
                // balance and discount now in ResponseString, broadcasts a home update and shows
                // the dialog. When offline nothing happens beyond closing the drawer.
                if (drawerItemTitle.equals(getResources().getString(R.string.balance))) {
                    fullLayout.closeDrawer(Gravity.END);
                    try {
                        if (isInternetConnected(BasePage.this)) {
                            AsynctaskgetBalance balTask = new AsynctaskgetBalance(BasePage.this, new callback() {

                                @Override
                                public void run(String result) {

                                    String message = "Your Current Balance is " + ResponseString.getBal()
                                            + "\nYour Discount is " + ResponseString.getCommision();

                                    updateHomeUI(BasePage.this);

                                    toastValidationMessage(BasePage.this, message, R.drawable.icon);
                                }
                            }, "", 0.0, 0, "", "", "BALANCE", "DISCOUNT", "TRUE");

                            balTask.onPreExecute("GetBalance");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                } else if (drawerItemTitle.equals(getResources().getString(R.string.syncuser))) {
                    fullLayout.closeDrawer(Gravity.END);
                    // The dialog is shown only while the activity is not finishing, since
                    // attaching a window to a finishing activity can throw a bad-token error.
                    if (!isFinishing()) {
                        showProgressDialog(BasePage.this);
                    }
                    try {
                        if (isInternetConnected(BasePage.this)) {

                            session = new SessionManage(BasePage.this);

                            // Member types other than "1" and "2" refresh only the operator list
                            // and then the news; types "1" and "2" run pattern list, group list,
                            // member list, payment modes, then news.
                            if (!ResponseString.getMemberType().equals("1") && !ResponseString.getMemberType().equals("2")) {

                                // atw2 is assigned before the operator task starts, because the
                                // operator callback reads this field to launch the news task.
                                atw2 = new AsynctaskNewsTicker(BasePage.this, new callback() {

                                    @Override
                                    public void run(String result) {
                                        Intent newsIntent = new Intent("home_bal_update");
                                        newsIntent.putExtra("news", result);
                                        newsIntent.putExtra("isBal", false);
                                        newsIntent.putExtra("isNews", true);
                                        LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(newsIntent);

                                        Intent Connectsendintent = new Intent("token_send");
                                        Connectsendintent.putExtra("success_dialog", true);
                                        Connectsendintent.putExtra("progressNeed", false);
                                        LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(Connectsendintent);
                                    }
                                });

                                AsynctaskOperatorList PRASOperator = new AsynctaskOperatorList(BasePage.this, new operatorListCallback() {

                                    @Override
                                    public void run(ArrayList<OperatorListGeSe> picks) {
                                        atw2.onPreExecute("GetNewsList");

                                    }
                                }, "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE", "SERVICEMODE", "OPERATORID", false);

                                PRASOperator.onPreExecute("GetServiceList");

                            } else {

                                // All five tasks are created before myTask is started at the end
                                // of this branch, because each callback reaches the next task
                                // through its field; starting earlier could reach a field that is
                                // still null or from a previous sync.
                                myTask = new AsynctaskPatternList(BasePage.this, new PGinterface() {
                                    public void run(ArrayList<PatternGroupGeSe> myData) {

                                        myTask2.onPreExecute("GetGroupList");
                                    }
                                }, "PATTERNID", "PATTERNNAME");

                                myTask2 = new AsynctaskGroupList(BasePage.this, new PGinterface() {
                                    public void run(ArrayList<PatternGroupGeSe> myData) {

                                        atw1.onPreExecute("GetMemberList");
                                    }
                                }, "GROUPID", "GROUPNAME");

                                atw1 = new AsynctaskMemberList(BasePage.this, new MemberListCallback() {

                                    @Override
                                    public void run(ArrayList<MemebrListGeSe> picks) {

                                        payAsynctask.onPreExecute("GetPaymentMode");
                                    }
                                }, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL");

                                payAsynctask = new AsynctaskPaymentMode(BasePage.this, new ListCallback() {

                                    @Override
                                    public void run(ArrayList<String> payMode) {
                                        atw2.onPreExecute("GetNewsList");

                                    }
                                }, "ID", "NAME", false);

                                // Last link of the chain: the first broadcast carries the news for
                                // the home screen with isNews true, the second sets success_dialog
                                // true and progressNeed false for the "token_send" receiver.
                                atw2 = new AsynctaskNewsTicker(BasePage.this, new callback() {

                                    @Override
                                    public void run(String result) {
                                        Intent newsIntent = new Intent("home_bal_update");
                                        newsIntent.putExtra("news", result);
                                        newsIntent.putExtra("isBal", false);
                                        newsIntent.putExtra("isNews", true);
                                        LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(newsIntent);

                                        Intent Connectsendintent = new Intent("token_send");
                                        Connectsendintent.putExtra("success_dialog", true);
                                        Connectsendintent.putExtra("progressNeed", false);
                                        LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(Connectsendintent);
                                    }
                                });

                                myTask.onPreExecute("GetPatternList");
                            }

                        } else {
                            closeProgressDialog();
                            toastValidationMessage(BasePage.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                        // An exception while building or starting the chain also closes the dialog
                        // so the screen is not left blocked.
                        closeProgressDialog();
                    }
                } else {

                    // Every other drawer item is forwarded as a local "drawer_menu" broadcast with
                    // its title, so the receiver on the current screen decides what to open.
                    Intent ListMenuFrgIntent = new Intent("drawer_menu");
                    ListMenuFrgIntent.putExtra("menu_name", drawerItemTitle);
                    LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(ListMenuFrgIntent);
                }

            }
        });
    }

    /**
     * Broadcasts "home_bal_update" with isBal true and isNews false so a registered home receiver
     * refreshes its balance display; the intent itself carries no balance values.
     */
    public static void updateHomeUI(Context context) {
        Intent balUpdateIntent = new Intent("home_bal_update");
        balUpdateIntent.putExtra("isBal", true);
        balUpdateIntent.putExtra("isNews", false);
        LocalBroadcastManager.getInstance(context).sendBroadcast(balUpdateIntent);
    }

    /**
     * Copies balance, discount and outstanding from ResponseString into the static header views of
     * the last screen that ran setContentView; before any screen has bound them these views are
     * null and the call throws.
     */
    public static void setOnlyBalance() {

        userdisc.setText(ResponseString.getCommision());
        userOutstanding.setText(ResponseString.getOutstanding());
        userbal.setText(ResponseString.getBal());
        bal.setText(ResponseString.getBal());

    }

    /**
     * Shows a non-cancelable dialog without title, with the given icon and message; both buttons
     * just dismiss it. Despite the name it is a Dialog, not a Toast, so the context must be able
     * to host a window, such as an activity. A ClassCastException while building it is answered
     * with the generic error message.
     */
    public static void toastValidationMessage(final Context context, String errormsg, int customWarningIcon) {
        Dialog dialog_main_submenu;
        try {
            dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_error_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            final TextView tverrormsg = (TextView) dialog_main_submenu.findViewById(R.id.txt_errormsg);
            final Button btn_ok = ((Button) dialog_main_submenu.findViewById(R.id.btn_ok));
            final Button btn_cancel = ((Button) dialog_main_submenu.findViewById(R.id.btn_cancel));
            final ImageView error_icon = ((ImageView) dialog_main_submenu.findViewById(R.id.error_icon));
            error_icon.setBackgroundResource(customWarningIcon);
            tverrormsg.setText(errormsg);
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
        } catch (ClassCastException e) {
            e.printStackTrace();
            toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }

    }

    /**
     * Same dialog, but OK runs the callback first and then dismisses; Cancel only dismisses and
     * never runs the callback.
     */
    public static void toastValidationMessage(final Context context, String errormsg, int customWarningIcon, final OnOkClickListener callback) {
        Dialog dialog_main_submenu;
        try {
            dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_error_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            final TextView tverrormsg = (TextView) dialog_main_submenu.findViewById(R.id.txt_errormsg);
            final Button btn_ok = ((Button) dialog_main_submenu.findViewById(R.id.btn_ok));
            final Button btn_cancel = ((Button) dialog_main_submenu.findViewById(R.id.btn_cancel));
            final ImageView error_icon = ((ImageView) dialog_main_submenu.findViewById(R.id.error_icon));
            error_icon.setBackgroundResource(customWarningIcon);
            tverrormsg.setText(errormsg);
            btn_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    callback.onClick();
                    if (dialog_main_submenu != null)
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
        } catch (ClassCastException e) {
            e.printStackTrace();
            toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }

    }

    /**
     * Formats the calendar day of date as dd/MM/yyyy with two-digit day and month: day 7 of
     * Calendar month index 0 gives "07/01/" followed by the year, since Calendar months start at 0
     * and need the +1. Returns null if anything throws, such as a null date.
     */
    public static String convertDatetoString(Date date) {

        String dates = null;
        try {
            SimpleDateFormat SimDate = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            DecimalFormat decimalFormat = new DecimalFormat("00");
            decimalFormat.setRoundingMode(RoundingMode.DOWN);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            int day = calendar.get(Calendar.DATE);
            int month = calendar.get(Calendar.MONTH) + 1;
            int year = calendar.get(Calendar.YEAR);
            dates = decimalFormat.format(day) + "/" + decimalFormat.format(month) + "/" + year;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dates;

    }

    /**
     * Current local time as dd-MM-yyyy HH:mm:ss, the same pattern convertDateTime parses, so the
     * two round-trip to the second.
     */
    public static String getDateTime() {
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        Date curdate = new Date();
        return df.format(curdate);
    }

    /**
     * Returns null when the text does not match the pattern or is null, so callers have to check
     * the result before using it.
     */
    public static Date convertDateTime(String date) {

        Date newDate = null;
        try {
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            newDate = df.parse(date);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return newDate;

    }

    /**
     * True when date falls on today or a later day. Both values are formatted with
     * convertDatetoString and parsed back, which drops the time of day: an earlier hour today and
     * now both become today at midnight, equals returns true, and the result is true.
     */
    public static boolean checkDate(Date date) throws ParseException {

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();

        cal1.setTime(sdf.parse(convertDatetoString(date)));
        cal2.setTime(sdf.parse(convertDatetoString(new Date())));

        boolean dateCheck = false;

        if (cal1.after(cal2) || cal1.equals(cal2)) {
            dateCheck = true;
        }

        return dateCheck;
    }

    /**
     * When online, sends the session's stored token with the "MapDeviceID" request and records in
     * the session whether the server answered STCODE "0". isDisplay then shows the refresh-success
     * dialog, and progressNeed is passed on to the task. Offline calls do nothing, and exceptions
     * are logged here rather than propagated despite the throws clause.
     */
    public void sendTokenToServer(final Context context, final SessionManage sessionMng, final boolean isDisplay, final boolean progressNeed)
            throws Exception {

        db = new DatabaseHelper(context);

        try {

            if (isInternetConnected(context)) {

                AsyncSendToken obj = new AsyncSendToken(context, new callback() {

                    @Override
                    public void run(String result) {

                        if (ResponseString.getStcode().equalsIgnoreCase("0")) {

                            sessionMng.setTokenStatus(true);
                        } else {
                            sessionMng.setTokenStatus(false);
                        }

                        if (isDisplay) {
                            showRefereshSuccess(context);
                        }

                    }
                }, sessionMng.getToken());

                obj.onPreExecute("MapDeviceID", progressNeed);

            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    /**
     * Walks every network the ConnectivityManager reports and returns true at the first one in
     * CONNECTED state; this checks link state, not whether a server can be reached. A missing
     * service or network list gives false.
     */
    public static boolean isInternetConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo ni : info) {
                    Log.i("Class", ni.getState().toString());
                    if (ni.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;

    }

    /**
     * Creates a fresh indeterminate, non-cancelable dialog in the shared field. The custom layout
     * is set after show() because the dialog builds its own views when first shown, which would
     * replace a layout set earlier.
     */
    public static void showProgressDialog(Context context) {
        try {

            progressDialog = new ProgressDialog(context);
            progressDialog.show();
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.setContentView(R.layout.progress_dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        } catch (ClassCastException e) {
            e.printStackTrace();
            toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }

    }


    /**
     * Reports whether the shared dialog is on screen; false when none has been created yet.
     */
    public static boolean showProgressDialogrunng() {
        if (progressDialog != null) {
            return progressDialog.isShowing();
        }
        return false;
    }

    /**
     * Cancels the shared dialog only while it is showing, so calling this when nothing is shown
     * does nothing.
     */
    public static void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }

    }


    /**
     * Wraps an inner XML request in a SOAP 1.2 envelope for the operation named Keyname. The inner
     * XML is URL-encoded, so "<" becomes %3C and it travels as plain text inside sRequest, while
     * the login ID and password from ResponseString go into the header HTML-escaped. Returns null
     * if building the envelope throws.
     */
    public static String soapRequestdata(String xml, String Keyname) {
        String soapreq = null;
        try {
            String sRequestt = URLEncoder.encode(xml, "utf-8");
            soapreq = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                    "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">" +
                    "<soap:Header>" +
                    "<NRSoapHeader xmlns=\"http://tempuri.org/\">" +
                    "<UserID>" + TextUtils.htmlEncode(ResponseString.getLoginId()) + "</UserID>" +
                    "<Password>" + TextUtils.htmlEncode(ResponseString.getLoginPassword()) + "</Password>" +
                    "<Version>1.0</Version>" +
                    "</NRSoapHeader>" +
                    "</soap:Header>" +
                    "<soap:Body>" +
                    "<" + Keyname + " xmlns=\"http://tempuri.org/\">" +
                    "<sRequest>" + sRequestt + "</sRequest>" +
                    "</" + Keyname + ">" +
                    "</soap:Body>" +
                    "</soap:Envelope>";
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return soapreq;
    }

    /**
     * Turns a Volley error into a message that starts with Code and two spaces. NoConnectionError
     * is a subclass of NetworkError in Volley, so it is tested first, and it re-checks
     * connectivity to tell an unreachable server from being offline. Example: a TimeoutError with
     * code "561" yields "561  " followed by the timeout and try-again texts.
     */
    public static String ErrorChecking(Context context, String Code, VolleyError error) {
        if (error instanceof TimeoutError) {
            return Code + "  " + context.getResources().getString(R.string.timeout) + " " + context.getResources().getString(R.string.tryAgain);
        } else if (error instanceof NoConnectionError) {
            if (isInternetConnected(context)) {
                return Code + "  " + context.getResources().getString(R.string.connection_error) + " " + context.getResources().getString(R.string.tryAgain);
            } else {
                return Code + "  " + context.getString(R.string.checkinternet);
            }
        } else if (error instanceof AuthFailureError) {
            return Code + "  " + context.getResources().getString(R.string.networkAuth) + " " + context.getResources().getString(R.string.tryAgain);
        } else if (error instanceof ServerError) {
            return Code + "  " + context.getResources().getString(R.string.serverError) + " " + context.getResources().getString(R.string.tryAgain);
        } else if (error instanceof NetworkError) {
            return Code + "  " + context.getResources().getString(R.string.networkError) + " " + context.getResources().getString(R.string.tryAgain);
        } else {
            return Code + "  " + context.getResources().getString(R.string.error_occured) + " " + context.getResources().getString(R.string.tryAgain);
        }

    }

    /**
     * Loads every home-menu label into Constants as a side effect and returns the first SD row of
     * four labels. The returned array lines up index for index with SDMenuCode and
     * SDDTDrwableList, so the three arrays must change together.
     */
    public static String[] addedSDHomeList(Context context) {
        Constants.register = context.getResources().getString(R.string.txt_Registration);
        Constants.topup = context.getResources().getString(R.string.txt_topup);
        Constants.mdebit = context.getResources().getString(R.string.txt_mdebit);
        Constants.voucher = context.getResources().getString(R.string.txt_voucher);
        Constants.complaint = context.getResources().getString(R.string.txt_complaint);
        Constants.complaint_status = context.getResources().getString(R.string.txt_complaint_status);
        Constants.voucher_summary = context.getResources().getString(R.string.txt_vouchersummary);
        Constants.setting = context.getResources().getString(R.string.setting);
        Constants.topuprequest = context.getResources().getString(R.string.topuprequest);
        Constants.topuprequestlist = context.getResources().getString(R.string.topuprequestlist);
        Constants.redeem = context.getResources().getString(R.string.redeem);
        Constants.whatsapp = context.getResources().getString(R.string.whatsapp);
        Constants.dth_activation = context.getResources().getString(R.string.dth_activation);
        Constants.trnstatus = context.getResources().getString(R.string.trnstatus);
        Constants.addmoney = context.getResources().getString(R.string.addmoney);
        Constants.onlinewallet = context.getResources().getString(R.string.onlinewallet);
        Constants.qrcode = context.getResources().getString(R.string.qrcode);
        return new String[]{
                Constants.topup,
                Constants.mdebit,
                Constants.voucher,
                Constants.voucher_summary
        };

    }

    /**
     * Same labels and returned row as addedSDHomeList except that redeem is not assigned; pairs
     * with DTMenuCode and the shared SDDTDrwableList.
     */
    public static String[] addedDTHomeList(Context context) {
        Constants.register = context.getResources().getString(R.string.txt_Registration);
        Constants.topup = context.getResources().getString(R.string.txt_topup);
        Constants.mdebit = context.getResources().getString(R.string.txt_mdebit);
        Constants.voucher = context.getResources().getString(R.string.txt_voucher);
        Constants.complaint = context.getResources().getString(R.string.txt_complaint);
        Constants.complaint_status = context.getResources().getString(R.string.txt_complaint_status);
        Constants.voucher_summary = context.getResources().getString(R.string.txt_vouchersummary);
        Constants.setting = context.getResources().getString(R.string.setting);
        Constants.topuprequest = context.getResources().getString(R.string.topuprequest);
        Constants.topuprequestlist = context.getResources().getString(R.string.topuprequestlist);
        Constants.whatsapp = context.getResources().getString(R.string.whatsapp);
        Constants.dth_activation = context.getResources().getString(R.string.dth_activation);
        Constants.trnstatus = context.getResources().getString(R.string.trnstatus);
        Constants.addmoney = context.getResources().getString(R.string.addmoney);
        Constants.onlinewallet = context.getResources().getString(R.string.onlinewallet);
        Constants.qrcode = context.getResources().getString(R.string.qrcode);
        return new String[]{
                Constants.topup,
                Constants.mdebit,
                Constants.voucher,
                Constants.voucher_summary
        };

    }

    /**
     * Codes for the first SD row, aligned by index with addedSDHomeList; reordering one array
     * without the others pairs labels with the wrong codes and icons.
     */
    public static String[] SDMenuCode() {
        return new String[]{
                "202",
                "203",
                "204",
                "205"
        };

    }

    /**
     * DT codes for the same four positions as SDMenuCode.
     */
    public static String[] DTMenuCode() {
        return new String[]{
                "302",
                "303",
                "304",
                "305"
        };

    }

    /**
     * Icons shared by the SD and DT first rows, one per label position.
     */
    public static int[] SDDTDrwableList() {
        return new int[]{
                R.drawable.topup_transfer,
                R.drawable.addmoney,
                R.drawable.voucher_entry,
                R.drawable.ic_voucher,

        };

    }

    /**
     * Second row of four labels, aligned by index with SDMenuCodeSecond and SDDTDrwableListSecond.
     */
    public static String[] addedSDHomeListSecond(Context context) {
        Constants.topuprequest = context.getResources().getString(R.string.topuprequest);
        Constants.onlinewallet = context.getResources().getString(R.string.onlinewallet);
        Constants.qrcode = context.getResources().getString(R.string.qrcode);
        Constants.topuprequestlist = context.getResources().getString(R.string.topuprequestlist);
        return new String[]{
                Constants.topuprequest,
                Constants.onlinewallet,
                Constants.qrcode,
                Constants.topuprequestlist,
        };

    }

    /**
     * DT version of the second row; same labels, paired with DTMenuCodeSecond.
     */
    public static String[] addedDTHomeListSecond(Context context) {
        Constants.topuprequest = context.getResources().getString(R.string.topuprequest);
        Constants.onlinewallet = context.getResources().getString(R.string.onlinewallet);
        Constants.qrcode = context.getResources().getString(R.string.qrcode);
        Constants.topuprequestlist = context.getResources().getString(R.string.topuprequestlist);
        return new String[]{
                Constants.topuprequest,
                Constants.onlinewallet,
                Constants.qrcode,
                Constants.topuprequestlist,
        };

    }

    /**
     * Codes are listed in label order, not numeric order: the third label (QR code) carries "217"
     * and the fourth "211".
     */
    public static String[] SDMenuCodeSecond() {
        return new String[]{
                "210",
                "220",
                "217",
                "211",
        };

    }

    /**
     * DT codes for the second row, in the same label order as SDMenuCodeSecond.
     */
    public static String[] DTMenuCodeSecond() {
        return new String[]{
                "310",
                "320",
                "317",
                "311",
        };

    }

    /**
     * Second-row icons, one per label position.
     */
    public static int[] SDDTDrwableListSecond() {
        return new int[]{
                R.drawable.topuprequest,
                R.drawable.wallet_icon,
                R.drawable.qr_code,
                R.drawable.topup
        };

    }

    /**
     * Third row of two labels, registration then redeem, aligned with SDMenuCodeThird and
     * SDDTDrwableListThird.
     */
    public static String[] addedSDHomeListThird(Context context) {
        Constants.register = context.getResources().getString(R.string.txt_Registration);
        Constants.redeem = context.getResources().getString(R.string.redeem);
        return new String[]{
                Constants.register,
                Constants.redeem,
        };

    }

    /**
     * DT version of the third row, paired with DTMenuCodeThird.
     */
    public static String[] addedDTHomeListThird(Context context) {
        Constants.register = context.getResources().getString(R.string.txt_Registration);
        Constants.redeem = context.getResources().getString(R.string.redeem);
        return new String[]{
                Constants.register,
                Constants.redeem,
        };

    }

    /**
     * Codes for registration and redeem, in that order.
     */
    public static String[] SDMenuCodeThird() {
        return new String[]{
                "201",
                "212",
        };

    }

    /**
     * DT codes for registration and redeem, in that order.
     */
    public static String[] DTMenuCodeThird() {
        return new String[]{
                "301",
                "312"
        };

    }

    /**
     * Third-row icons for registration and redeem.
     */
    public static int[] SDDTDrwableListThird() {
        return new int[]{
                R.drawable.registration,
                R.drawable.wallet
        };

    }

    /**
     * Recharge row listing prepaid, postpaid, DTH in that order, aligned with RTMenuCode and
     * RTDrwableListThemeDefault; only the array order matters, not the order the Constants fields
     * are assigned.
     */
    public static String[] addedRTHomeList(Context context) {
        Constants.prepaid = context.getResources().getString(R.string.lbl_prepaid);
        Constants.dth = context.getResources().getString(R.string.lbl_dth);
        Constants.postpaid = context.getResources().getString(R.string.lbl_postpaid);
        return new String[]{
                Constants.prepaid,
                Constants.postpaid,
                Constants.dth,

        };

    }

    /**
     * Codes follow label order rather than numeric order: postpaid at index 1 carries "403" and
     * DTH at index 2 carries "402".
     */
    public static String[] RTMenuCode() {
        return new String[]{
                "401",
                "403",
                "402"
        };

    }


    /**
     * Icons for prepaid, postpaid and DTH, matching the label positions.
     */
    public static int[] RTDrwableListThemeDefault() {
        return new int[]{
                R.drawable.prepaid,
                R.drawable.postpaid,
                R.drawable.dth
        };

    }

    /**
     * Same three labels as addedRTHomeList, kept as their own set alongside RTMenuCodeRecharge and
     * RTDrwableListThemeDefaultRecharge.
     */
    public static String[] addedRTHomeListRecharge(Context context) {
        Constants.prepaid = context.getResources().getString(R.string.lbl_prepaid);
        Constants.dth = context.getResources().getString(R.string.lbl_dth);
        Constants.postpaid = context.getResources().getString(R.string.lbl_postpaid);
        return new String[]{
                Constants.prepaid,
                Constants.postpaid,
                Constants.dth,

        };

    }

    /**
     * Same codes and order as RTMenuCode.
     */
    public static String[] RTMenuCodeRecharge() {
        return new String[]{
                "401",
                "403",
                "402"
        };

    }


    /**
     * Same icons and order as RTDrwableListThemeDefault.
     */
    public static int[] RTDrwableListThemeDefaultRecharge() {
        return new int[]{
                R.drawable.prepaid,
                R.drawable.postpaid,
                R.drawable.dth
        };

    }


    /**
     * Three further RT entries (QR code, top-up request, redeem), aligned with RTMenuOtherCode and
     * RTDrwableListThemeOther.
     */
    public static String[] addedRTOtherHomeList(Context context) {
        Constants.qrcode = context.getResources().getString(R.string.qrcode);
        Constants.topuprequest = context.getResources().getString(R.string.topuprequest);
        Constants.redeem = context.getResources().getString(R.string.redeem);
        return new String[]{
                Constants.qrcode,
                Constants.topuprequest,
                Constants.redeem,
        };

    }

    /**
     * Codes for QR code, top-up request and redeem, in that order.
     */
    public static String[] RTMenuOtherCode() {
        return new String[]{
                "438",
                "409",
                "410"
        };

    }

    /**
     * Icons for the same three positions.
     */
    public static int[] RTDrwableListThemeOther() {
        return new int[]{
                R.drawable.qr_code,
                R.drawable.topup,
                R.drawable.wallet
        };

    }


    /**
     * Fifteen banking labels, matched index for index with the fifteen codes of RTBankinkCode and
     * the fifteen icons of RTDrwableListThemeBankink.
     */
    public static String[] addedRTBankingList(Context context) {
        Constants.aeps = context.getResources().getString(R.string.aeps);
        Constants.aepsIT = context.getResources().getString(R.string.aepsBIT);
        Constants.aepsI4T = context.getResources().getString(R.string.aeps_i4t);
        Constants.ppiDMR = context.getResources().getString(R.string.paypoint);
        Constants.moneytransfer2 = context.getResources().getString(R.string.mtransfer2);
        Constants.moneytransfer3 = context.getResources().getString(R.string.mtransfer3);
        Constants.moneytransfer4 = context.getResources().getString(R.string.mtransfer4);

        Constants.pay1 = context.getResources().getString(R.string.pay1);
        Constants.pay2 = context.getResources().getString(R.string.pay2);
        Constants.pay3 = context.getResources().getString(R.string.pay3);


        Constants.moneytransfer5 = context.getResources().getString(R.string.mtransfer5);
        Constants.moneytransfer6 = context.getResources().getString(R.string.mtransfer6);
        Constants.moneytransfer7 = context.getResources().getString(R.string.mtransfer7);

        Constants.moneytransfer8 = context.getResources().getString(R.string.mtransfer8);
        Constants.moneytransfer9 = context.getResources().getString(R.string.mtransfer9);

        return new String[]{
                Constants.aeps,
                Constants.aepsIT,
                Constants.aepsI4T,
                Constants.ppiDMR,
                Constants.moneytransfer2,
                Constants.moneytransfer3,
                Constants.moneytransfer4,
                Constants.pay1,
                Constants.pay2,
                Constants.pay3,
                Constants.moneytransfer5,
                Constants.moneytransfer6,
                Constants.moneytransfer7,
                Constants.moneytransfer8,
                Constants.moneytransfer9,
        };

    }


    /**
     * Fifteen codes in label order; inserting a label requires inserting its code and icon at the
     * same index.
     */
    public static String[] RTBankinkCode() {

        return new String[]{

                "424",
                "465",
                "490",
                "415",
                "431",
                "462",
                "463",
                "470",
                "471",
                "473",
                "492",
                "499",
                "600",
                "601",
                "605"

        };

    }

    /**
     * Several entries share one icon, so only position ties an icon to its label.
     */
    public static int[] RTDrwableListThemeBankink() {
        return new int[]{
                R.drawable.aeps,
                R.drawable.aeps,
                R.drawable.aeps,
                R.drawable.moneytransfer1,
                R.drawable.moneytransfer1,
                R.drawable.moneytransfer1,
                R.drawable.moneytransfer1,
                R.drawable.moneytransfer3,
                R.drawable.moneytransfer3,
                R.drawable.moneytransfer3,
                R.drawable.moneytransfer3,
                R.drawable.moneytransfer1,
                R.drawable.moneytransfer1,
                R.drawable.moneytransfer1,
                R.drawable.moneytransfer1

        };

    }


    /**
     * Four wallet and card labels, aligned with RTMenucreditcardCode and RTDrwableListThemeCredit.
     */
    public static String[] addedRTHomeCreditcardList(Context context) {
        Constants.onlinewallet = context.getResources().getString(R.string.onlinewallet);
        Constants.credicardbiill = context.getResources().getString(R.string.credicardbill);
        Constants.ccbillpay = context.getResources().getString(R.string.ccbillpay);
        Constants.ipcreditcard = context.getResources().getString(R.string.ccbillpay3);
        return new String[]{
                Constants.onlinewallet,
                Constants.credicardbiill,
                Constants.ccbillpay,
                Constants.ipcreditcard
        };

    }


    /**
     * Codes for the four card entries, in label order.
     */
    public static String[] RTMenucreditcardCode() {

        return new String[]{

                "435",
                "459",
                "472",
                "487"

        };

    }


    /**
     * The three card entries share one icon; the wallet entry comes first.
     */
    public static int[] RTDrwableListThemeCredit() {
        return new int[]{

                R.drawable.wallet_icon,
                R.drawable.card,
                R.drawable.card,
                R.drawable.card
        };

    }

    /**
     * Assigns twenty-six labels but returns twenty-four: OtherUtility and educationfee are set
     * without being listed, and educationfee reads the same string as education. The returned
     * array aligns with the twenty-four codes of RTMenuUtiltyCode and icons of
     * RTDrwableListUtilty.
     */
    public static String[] addedRTHomeUtiltyList(Context context) {
        Constants.liveservices = context.getResources().getString(R.string.liveervices);
        Constants.electricity = context.getResources().getString(R.string.lbl_electricity);
        Constants.lpggas = context.getResources().getString(R.string.lbl_lpggas);
        Constants.internet = context.getResources().getString(R.string.lbl_internet);
        Constants.landline = context.getResources().getString(R.string.lbl_landline);
        Constants.water = context.getResources().getString(R.string.lbl_water);
        Constants.OtherUtility = context.getResources().getString(R.string.lbl_otherutility);
        Constants.insurance = context.getResources().getString(R.string.lbl_insurance);
        Constants.Emi = context.getResources().getString(R.string.lbl_emicollection);
        Constants.fastag = context.getResources().getString(R.string.lbl_fastag);
        Constants.loanrepay = context.getResources().getString(R.string.lbl_loanrepay);
        Constants.education = context.getResources().getString(R.string.lbl_education);
        Constants.cabletv = context.getResources().getString(R.string.lbl_cabletv);
        Constants.municipal = context.getResources().getString(R.string.lbl_municipaltax);
        Constants.hospital = context.getResources().getString(R.string.lbl_hospital);
        Constants.subscription = context.getResources().getString(R.string.lbl_subscription);
        Constants.housingsociety = context.getResources().getString(R.string.lbl_housingsociety);
        Constants.educationfee = context.getResources().getString(R.string.lbl_education);
        Constants.gas = context.getResources().getString(R.string.lbl_gas);
        Constants.loaninstallment = context.getResources().getString(R.string.lbl_loaninstallment);
        Constants.broadbill = context.getResources().getString(R.string.lbl__broadbandbill);
        Constants.municipalser = context.getResources().getString(R.string.lbl_municiplesr);
        Constants.entertainment = context.getResources().getString(R.string.lbl_entertainment);
        Constants.creditcard = context.getResources().getString(R.string.lbl_creditcard);
        Constants.utiltypostpaid = context.getResources().getString(R.string.utiltypostpaid);
        Constants.gPlayCard = context.getResources().getString(R.string.gplay_card);

        return new String[]{
                Constants.liveservices,
                Constants.electricity,
                Constants.lpggas,
                Constants.internet,
                Constants.landline,
                Constants.water,


                Constants.fastag,
                Constants.insurance,
                Constants.Emi,
                Constants.loanrepay,
                Constants.education,
                Constants.cabletv,
                Constants.municipal,
                Constants.hospital,
                Constants.subscription,
                Constants.housingsociety,
                Constants.gas,
                Constants.loaninstallment,
                Constants.broadbill,
                Constants.municipalser,
                Constants.entertainment,
                Constants.creditcard,
                Constants.utiltypostpaid,
                Constants.gPlayCard,
        };

    }


    /**
     * Twenty-four codes in the same order as the utility labels, starting with live services and
     * ending with the Google Play card entry.
     */
    public static String[] RTMenuUtiltyCode() {

        return new String[]{

                "466",
                "440",
                "455",
                "445",
                "441",
                "444",
                "453",
                "443",
                "447",
                "457",
                "449",
                "450",
                "452",
                "454",
                "456",
                "451",
                "442",
                "464",
                "458",
                "460",
                "461",
                "488",
                "404",
                "622",
        };

    }

    /**
     * Some icons are reused (gas shares the LPG icon, loan instalment the loan icon, broadband
     * bill the broadband icon); position decides which label each belongs to.
     */
    public static int[] RTDrwableListUtilty() {
        return new int[]{
                R.drawable.services,
                R.drawable.electricity,
                R.drawable.lpggas,
                R.drawable.broadband,
                R.drawable.landline,
                R.drawable.waterbill,


                R.drawable.fastag,
                R.drawable.insurance,
                R.drawable.emicollection,
                R.drawable.loanrepayment,
                R.drawable.education,
                R.drawable.cabletv,
                R.drawable.mucipal,
                R.drawable.hospital,
                R.drawable.subscription,
                R.drawable.housingsociety,
                R.drawable.lpggas,
                R.drawable.loanrepayment,
                R.drawable.broadband,
                R.drawable.mucipal,
                R.drawable.entertaiment,
                R.drawable.creditcard,
                R.drawable.postpaid,
                R.drawable.ic_google,

        };

    }

    /**
     * Closes the shared progress dialog and shows a non-cancelable alert. OK restarts the home
     * screen through the implicit "<package>.HomePage" action with backpage=home and finishes the
     * calling screen, so context must be an Activity; if that action cannot be resolved, the
     * generic error dialog appears instead.
     */
    public void showRefereshSuccess(final Context context) {

        try {
            AlertDialog.Builder refreshalert = new AlertDialog.Builder(context);
            refreshalert.setMessage(context.getResources().getString(R.string.refreshdata)).setCancelable(false).
                    setTitle(CommonSettingGeSe.getAppName()).setIcon(R.drawable.success).setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();

                            try {

                                Intent in = new Intent(context.getPackageName() + ".HomePage");
                                in.putExtra("backpage", "home");
                                context.startActivity(in);
                                ((Activity) context).finish();

                            } catch (ActivityNotFoundException ex) {
                                ex.printStackTrace();
                                BasePage.closeProgressDialog();

                                try {
                                    BasePage.toastValidationMessage(context, context.getResources().getString(R.string.error_occured),
                                            R.drawable.error);
                                } catch (Exception exto) {
                                    exto.printStackTrace();
                                }

                            }

                        }
                    });


            AlertDialog alert = refreshalert.create();
            closeProgressDialog();
            alert.show();
        } catch (Exception ex) {
            ex.printStackTrace();
            BasePage.closeProgressDialog();
            BasePage.toastValidationMessage(context,
                    context.getResources().getString(R.string.error_occured), R.drawable.error);


        }

    }

    /**
     * Compares the running version with two server values from ResponseString; the mandatory check
     * wins. Example: AppVersion 2.0 with server version "2.1" and mandatory "1.5" gives mandatory
     * false and optional true, so only the "Please Update" dialog appears; with mandatory "2.5" a
     * non-cancelable alert opens the link from ResponseString.getPath() on OK.
     */
    public void checkUpdates(final Context context, double AppVersion) {
        boolean Version = checkVersion(AppVersion);
        boolean MVersion = checkMandatoryVersion(AppVersion);

        final String PackageName = this.getPackageName();

        if (MVersion) {
            try {
                AlertDialog alert = new AlertDialog.Builder(context).setMessage("Please Update Application. It's Mandatory").
                        setTitle(CommonSettingGeSe.getAppName()).setIcon(R.drawable.error).setCancelable(false).setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ResponseString.getPath())));
                            }
                        }).create();
                alert.show();
            } catch (Exception e) {
                e.printStackTrace();

            }
        } else if (Version) {
            toastValidationMessage(context, "Please Update Application", R.drawable.error);
        }
    }


    /**
     * True when AppVersion is below the server version; a non-numeric server string throws
     * NumberFormatException.
     */
    public boolean checkVersion(double AppVersion) {
        return !(AppVersion >= Double.parseDouble(ResponseString.getVersion()));
    }


    /**
     * True when AppVersion is below the server's mandatory version, parsed the same way.
     */
    public boolean checkMandatoryVersion(double AppVersion) {
        return !(AppVersion >= Double.parseDouble(ResponseString.getMVersion()));

    }


    /**
     * Builds the utility-bill service list from cached operator rows whose UBServices column
     * equals "1". With isAll an "All" entry with SMS code "0" comes first, but only when at least
     * one row exists; a null or empty cursor yields an empty list.
     */
    public ArrayList<OperatorListGeSe> getUtilityServices(Context context, boolean isAll) {
        db = new DatabaseHelper(context);
        ArrayList<OperatorListGeSe> utilServiceArry = new ArrayList<>();
        Cursor UtilServices = db.getParticularRecord(DatabaseHelper.sqtable_OperatorList, "UBServices", "1");

        if (UtilServices != null && UtilServices.getCount() > 0) {
            if (isAll) {
                OperatorListGeSe operator = new OperatorListGeSe();
                operator.setServiceName("All");
                operator.setSMSCode("0");
                utilServiceArry.add(operator);
            }
            // The do-while reads the first row without testing moveToFirst, which holds because
            // the count was checked above.
            UtilServices.moveToFirst();
            do {
                final String ServiceId = UtilServices.getString(UtilServices.getColumnIndex("ServiceID"));
                final String ServiceName = UtilServices.getString(UtilServices.getColumnIndex("ServiceName"));
                String Smscode = UtilServices.getString(UtilServices.getColumnIndex("SMSCode"));

                OperatorListGeSe ListOfUtility = new OperatorListGeSe();
                ListOfUtility.setServiceId(ServiceId);
                ListOfUtility.setServiceName(ServiceName);
                ListOfUtility.setSMSCode(Smscode);
                String smode = UtilServices.getString(UtilServices.getColumnIndex("ServiceMode"));
                ListOfUtility.setServicemode(smode);
                int UbService = UtilServices.getInt(UtilServices.getColumnIndex("UBServices"));
                ListOfUtility.setUBFlag(UbService);


                utilServiceArry.add(ListOfUtility);
            } while (UtilServices.moveToNext());

        }
        return utilServiceArry;

    }

    /**
     * Returns the cached operators selected with the "1,2,3" argument, led by an "All" entry with
     * empty IDs and image 0. The i == 0 test adds that entry once and only when the cursor has
     * rows; real rows get the not-available placeholder image.
     */
    public ArrayList<OperatorListGeSe> getAllOPeratorList(Context context) {
        db = new DatabaseHelper(context);
        ArrayList<OperatorListGeSe> data = new ArrayList<>();
        Cursor operatorCursor = db.getOperatorList(DatabaseHelper.sqtable_OperatorList, "1,2,3");

        if (operatorCursor != null && operatorCursor.getCount() > 0) {

            operatorCursor.moveToFirst();
            int i = 0;
            do {
                if (i == 0) {
                    OperatorListGeSe st = new OperatorListGeSe();
                    st.setOprImage(0);
                    st.setServiceName("All");
                    st.setSMSCode("");
                    st.setOprID("");
                    st.setServiceId("");

                    data.add(st);
                }


                String operatorID = operatorCursor.getString(operatorCursor.getColumnIndex("OperatorID"));
                String servicename = operatorCursor.getString(operatorCursor.getColumnIndex("ServiceName"));
                String smscode = operatorCursor.getString(operatorCursor.getColumnIndex("SMSCode"));
                String serviceID = operatorCursor.getString(operatorCursor.getColumnIndex("ServiceID"));

                OperatorListGeSe st = new OperatorListGeSe();
                st.setOprImage(R.drawable.imagenotavailable);
                st.setServiceName(servicename);
                st.setSMSCode(smscode);
                st.setOprID(operatorID);
                st.setServiceId(serviceID);

                data.add(st);

                i++;
            } while (operatorCursor.moveToNext());

        }
        return data;

    }

    /**
     * Requests a service logo with the GSLOGO request and, on STCODE 0, saves the base64 image
     * through saveToFileAndUri as <OID>.jpg, or as <ServiceID>.jpg when OID is "0". A non-zero
     * code only stores STMSG, and transport errors are logged under tag_str. The shared progress
     * dialog is closed after a parsed reply or an error, while an empty reply leaves it as it is.
     */
    public void requestForImageDownload(final Context context, final String ServiceID, final String OID, final String tag_str) {

        try {

            String RequestSoap = soapRequestdata("<MRREQ><REQTYPE>GSLOGO</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() +
                    "</SMSPWD><SID>" + ServiceID + "</SID></MRREQ>", "GetServiceLogo");

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(RequestSoap.getBytes())
                    .setTag("GetServiceLogo")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    // The JSON is cut from the first "{" to the last "}" of the
                                    // SOAP reply, discarding the XML around it; a reply without
                                    // braces throws and lands in the catch.
                                    JSONObject jsonObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    JSONObject jdata = jsonObj.getJSONObject("MRRESP");

                                    int Stcode = jdata.getInt("STCODE");

                                    if (Stcode == 0) {
                                        JSONObject jlogo = jdata.getJSONObject("STMSG");
                                        String content = jlogo.getString("LOGO");
                                        String name;
                                        if (OID.equals("0")) {
                                            name = ServiceID;
                                        } else {
                                            name = OID;
                                        }

                                        File saveImage = saveToFileAndUri(content, name + ".jpg", ".jpg");

                                    } else {

                                        ResponseString.setStmsg(jdata.getString("STMSG"));

                                    }

                                    BasePage.closeProgressDialog();

                                } catch (Exception e) {
                                    BasePage.closeProgressDialog();
                                    e.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                // received ANError from server
                                Log.d(tag_str, error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                            } else {
                                // connection, parse or cancellation error
                                Log.d(tag_str, error.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Returns cached operators for flag. Unless the list is for "OperatorGrid", it starts with one
     * placeholder labelled by lbl_operator with empty IDs, added on the first row. Plan links are
     * read only when serType is "pr" in any case; for other types every entry keeps an empty link.
     */
    public ArrayList<OperatorListGeSe> OperatorList(Context context, String flag, String serType, String fName) {
        db = new DatabaseHelper(context);
        ArrayList<OperatorListGeSe> data = new ArrayList<>();
        Cursor operatorCursor = db.getOperatorList(DatabaseHelper.sqtable_OperatorList, flag);
        if (operatorCursor != null && operatorCursor.getCount() > 0) {
            operatorCursor.moveToFirst();
            int i = 0;
            String PlanLink = "";
            do {
                if (!fName.equals("OperatorGrid") && i == 0) {
                    OperatorListGeSe st = new OperatorListGeSe();
                    st.setOprImage(0);
                    st.setServiceName(context.getResources().getString(R.string.lbl_operator));
                    st.setSMSCode("");
                    st.setOprID("");
                    st.setServiceId("");

                    data.add(st);
                }
                String operatorID = operatorCursor.getString(operatorCursor.getColumnIndex("OperatorID"));
                String servicename = operatorCursor.getString(operatorCursor.getColumnIndex("ServiceName"));
                String smscode = operatorCursor.getString(operatorCursor.getColumnIndex("SMSCode"));
                String serviceID = operatorCursor.getString(operatorCursor.getColumnIndex("ServiceID"));

                if (serType.equalsIgnoreCase("pr")) {
                    PlanLink = operatorCursor.getString(operatorCursor.getColumnIndex("PLANS_LINK"));
                }


                OperatorListGeSe st = new OperatorListGeSe();
                st.setServiceName(servicename);
                st.setSMSCode(smscode);
                st.setOprID(operatorID);
                st.setServiceId(serviceID);
                st.setPlansLink(PlanLink);

                data.add(st);

                i++;
            } while (operatorCursor.moveToNext());

        }
        return data;

    }


    /**
     * Reads every cached child user into member beans; a null cursor only logs and returns an
     * empty list. Memberid holds the MemberCode column and MemberID the MemberId column.
     */
    public ArrayList<MemebrListGeSe> GetList(Context context) {
        ArrayList<MemebrListGeSe> MemeberArry = new ArrayList<>();
        Cursor getUserlist = new DatabaseHelper(context).getRecordList(DatabaseHelper.sqtable_ChildUserInfo);
        if (getUserlist != null) {

            if (getUserlist.moveToFirst()) {
                do {

                    final String Name = getUserlist.getString(getUserlist.getColumnIndex("MemberName"));
                    final String Memberid = getUserlist.getString(getUserlist.getColumnIndex("MemberCode"));
                    final String MemberID = getUserlist.getString(getUserlist.getColumnIndex("MemberId"));
                    final String Firm = getUserlist.getString(getUserlist.getColumnIndex("FirmName"));
                    final String Mobile = getUserlist.getString(getUserlist.getColumnIndex("MobileNumber"));
                    final String Commision = getUserlist.getString(getUserlist.getColumnIndex("Commision"));
                    final String Balance = getUserlist.getString(getUserlist.getColumnIndex("Balance"));
                    final String DMRBal = getUserlist.getString(getUserlist.getColumnIndex("DMRBal"));

                    MemebrListGeSe st = new MemebrListGeSe();
                    st.setMemebrName(Name);
                    st.setMemberCode(Memberid);
                    st.setMemberId(MemberID);
                    st.setFirmName(Firm);
                    st.setMobileNo(Mobile);
                    st.setCommision(Commision);
                    st.setBalance(Balance);
                    st.setDMRBal(DMRBal);
                    MemeberArry.add(st);
                } while (getUserlist.moveToNext());
            }

        } else {
            Log.d("Cursor null", "Cursor null");
        }

        return MemeberArry;

    }


    /**
     * Returns autocomplete entries: all child users when whereClause is empty, otherwise the rows
     * getTimeRecordList gives for that clause. whereClause must not be null, since isEmpty is
     * called on it.
     */
    public ArrayList<AutocompletetextviewGeSe> GetList(Context context, String whereClause) {
        db = new DatabaseHelper(context);
        ArrayList<AutocompletetextviewGeSe> autoFilterValue = new ArrayList<>();
        Cursor TimeCursor;
        if (whereClause.isEmpty()) {
            TimeCursor = db.getRecordList(DatabaseHelper.sqtable_ChildUserInfo);
        } else {
            TimeCursor = db.getTimeRecordList(whereClause, DatabaseHelper.sqtable_ChildUserInfo);
        }

        if (TimeCursor != null) {
            if (TimeCursor.moveToFirst()) {
                do {

                    String firm = TimeCursor.getString(TimeCursor.getColumnIndex("FirmName"));
                    String mob = TimeCursor.getString(TimeCursor.getColumnIndex("MobileNumber"));
                    String mcode = TimeCursor.getString(TimeCursor.getColumnIndex("MemberCode"));
                    String bal = TimeCursor.getString(TimeCursor.getColumnIndex("Balance"));


                    AutocompletetextviewGeSe st = new AutocompletetextviewGeSe();
                    st.setAfirm(firm);
                    st.setAmob(mob);
                    st.setAmcode(mcode);
                    st.setBal(bal);


                    autoFilterValue.add(st);
                } while (TimeCursor.moveToNext());
            }


        }
        return autoFilterValue;

    }

    /**
     * Reads rows of tableRef whose MobileNumber equals the logged-in mobile number, taking IDs
     * from colRef and names from colName, so the caller chooses the table and columns.
     */
    public ArrayList<PatternGroupGeSe> GetGroupList(Context context, String tableRef, String colRef, String colName) {
        ArrayList<PatternGroupGeSe> GroupArry = new ArrayList<>();
        db = new DatabaseHelper(context);
        Cursor getGroup = db.getParticularRecord(tableRef, "MobileNumber", ResponseString.getMobno());
        if (getGroup != null) {

            if (getGroup.moveToFirst()) {
                do {

                    final String GId = getGroup.getString(getGroup.getColumnIndex(colRef));
                    final String GName = getGroup.getString(getGroup.getColumnIndex(colName));


                    PatternGroupGeSe st = new PatternGroupGeSe();
                    st.setGroupId(GId);
                    st.setGroupName(GName);

                    GroupArry.add(st);
                } while (getGroup.moveToNext());
            }

        }

        return GroupArry;

    }

    /**
     * Same lookup as GetGroupList, but fills the pattern fields of each bean instead of the group
     * fields.
     */
    public ArrayList<PatternGroupGeSe> GetPatternList(Context context, String tableRef, String colRef, String colName) {
        ArrayList<PatternGroupGeSe> PatternArry = new ArrayList<>();
        db = new DatabaseHelper(context);
        Cursor getPattern = db.getParticularRecord(tableRef, "MobileNumber", ResponseString.getMobno());
        if (getPattern != null) {

            if (getPattern.moveToFirst()) {
                do {

                    final String PID = getPattern.getString(getPattern.getColumnIndex(colRef));
                    final String PName = getPattern.getString(getPattern.getColumnIndex(colName));


                    PatternGroupGeSe st = new PatternGroupGeSe();
                    st.setPatternId(PID);
                    st.setPatternName(PName);

                    PatternArry.add(st);
                } while (getPattern.moveToNext());
            }

        }

        return PatternArry;

    }

    /**
     * Reads the phone number from a contact-picker result URI and returns only its digits, trimmed
     * to the last ten. Example: twelve digits "001234567890" become "1234567890", and "12-345"
     * becomes "12345". The URI must point at a phone row; a null cursor or a query with no rows
     * throws.
     */
    public String getContactData(Intent data) {
        Cursor cursor;
        Uri uri = data.getData();
        Pattern p = Pattern.compile("\\d+");


        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI
        };

        cursor = getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();

        int numberColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        int nameColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

        String name = cursor.getString(nameColumnIndex);
        String number = cursor.getString(numberColumnIndex);

        String allNumericData = "";
        if (number != null) {
            Matcher m = p.matcher(number);
            while (m.find()) {
                // Concatenates every run of digits, so spaces, dashes, plus signs and brackets are
                // dropped.
                allNumericData += m.group(0);
            }
        }

        // keep only the last 10 digits
        if (allNumericData.length() > 10) {
            allNumericData = allNumericData.substring(allNumericData.length() - 10, allNumericData.length());
        }


        cursor.close();
        return allNumericData;
    }

    /**
     * Checks a from/to date pair only when flag is "validatebothFromToDate"; any other flag
     * returns true without checking. Months are taken as 1-based because they are written into a
     * dd/MM/yyyy string. Returns false with a warning when from is after to or either date is
     * after now; an exception is logged and leaves the result true.
     */
    public boolean validateDate(Context context, int currentmonth, int currentyear, int currentday, int expectedMonth, int expectedYear, int expectedday, String flag) {
        boolean flag1 = true;
        try {
            // SimpleDateFormat is lenient by default, so day 32 of month 1 parses as day 1 of
            // month 2 instead of failing.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            DecimalFormat decimalFormat = new DecimalFormat("00");
            decimalFormat.setRoundingMode(RoundingMode.DOWN);

            Calendar cal1 = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();

            Calendar calendar = Calendar.getInstance();

            if ("validatebothFromToDate".equals(flag)) {
                // The month passes through format, parse and format again, which gives the same
                // two-digit text as one format call: 3 becomes "03", then 3, then "03".
                cal1.setTime(sdf.parse(decimalFormat.format(currentday) + "/" + decimalFormat.format(Integer.parseInt(decimalFormat.format(currentmonth)))
                        + "/" + currentyear));
                cal2.setTime(sdf.parse(decimalFormat.format(expectedday) + "/" + decimalFormat.format(Integer.parseInt(decimalFormat.format(expectedMonth)))
                        + "/" + expectedYear));
            }

            if ("validatebothFromToDate".equals(flag)) {
                if (cal1.after(cal2) || cal2.before(cal1)) {
                    //The calFrom date (current_date) occurs after the calTo date(expected date)
                    toastValidationMessage(context, "Please enter proper date", R.drawable.error);
                    flag1 = false;
                } else if (cal1.after(calendar) || cal2.after(calendar)) {
                    //The calTo date(expected date) is greater than today
                    toastValidationMessage(context, "Please enter proper date", R.drawable.error);
                    flag1 = false;
                } else {
                    //the entered date is correctly
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
        return flag1;
    }

    /**
     * Checks the PIN against the session's SMS password in three steps, stopping at the first
     * failure and leaving its message in ErrorSMSPin: empty, length other than 4, then mismatch.
     * Example: "123" fails the length test before any comparison.
     */
    public boolean checkSMSPin(Context context, String mSMSPin) {
        String smspwd = ResponseString.getSmspwd();

        if (mSMSPin.isEmpty()) {
            ErrorSMSPin = context.getResources().getString(R.string.plsentersmspin);
            return false;
        }
        if (mSMSPin.length() != 4) {
            ErrorSMSPin = context.getResources().getString(R.string.plsdigitsmspin);
            return false;
        }

        if (!mSMSPin.equals(smspwd)) {
            ErrorSMSPin = context.getResources().getString(R.string.pinentercorrect);
            return false;
        }
        return true;
    }

    /**
     * Thin wrapper over LocalBroadcastManager; a receiver registered with registerBroadCast has to
     * be removed here with the same context's manager.
     */
    public static void unregisterBroadCast(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * Registers receiver for one action name, such as "drawer_menu" or "home_bal_update" sent
     * elsewhere in this class.
     */
    public static void registerBroadCast(Context context, BroadcastReceiver receiver, String message) {

        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(message));

    }

    /**
     * When online, fetches the last recharge records and, on STCODE "0", opens
     * CustomDialogLastRecharge through the framework FragmentManager, so context must be an
     * Activity; otherwise the server message is shown. Offline shows the internet warning. Any
     * exception is logged and rethrown as a RuntimeException without a message.
     */
    public void lastRechargeStatus(Context context) {
        final Context cxt = context;
        try {
            if (isInternetConnected(context)) {

                AsynctaskLastRecharge lastRech = new AsynctaskLastRecharge(cxt, new LastRechargeCallback() {

                    @Override
                    public void run(ArrayList<LastRechargeGeSe> picks) {
                        if (ResponseString.getStcode().equals("0")) {
                            FragmentManager fm = ((Activity) context).getFragmentManager();
                            CustomDialogLastRecharge custom = new CustomDialogLastRecharge();
                            custom.setCancelable(false);
                            custom.show(fm, "dialog");
                        } else {
                            toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.error);

                        }

                    }
                }, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE");

                lastRech.onPreExecute("GetLastRecharge");
            } else {
                toastValidationMessage(context, getResources().getString(R.string.checkinternet), R.drawable.error);
            }

            return;
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
            throw new RuntimeException();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Compresses into memory and returns Base64 with DEFAULT flags, which wrap the text into lines
     * of 76 characters; lossless formats such as PNG ignore quality.
     */
    public static String bitmapToBase64(Bitmap bitmap, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        bitmap.compress(compressFormat, quality, byteArrayOS);

        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Returns null when the decoded bytes are not an image; malformed Base64 makes Base64.decode
     * throw IllegalArgumentException.
     */
    public static Bitmap decodeBase64(String input) {
        byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }


    /**
     * Reads the whole file at path into memory in 8192-byte chunks and returns it Base64-encoded;
     * any file type works. Returns an empty string when the file cannot be opened or read.
     */
    public String convertPDFtoBase64(String path) {
        InputStream inputStream;
        try {
            inputStream = new FileInputStream(path);
            byte[] bytes;
            byte[] buffer = new byte[8192];
            int bytesRead;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
            bytes = output.toByteArray();
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (IOException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        } catch (SecurityException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        return "";
    }

    /**
     * For content URIs, asks the provider for the MediaStore DATA column; if the scheme is not
     * content, the row is missing or the column cannot be read, it falls back to uri.getPath(). A
     * failed column read also shows the generic error dialog before falling back.
     */
    public String getPath(Uri uri, Context context) {
        String result = null;
        String scheme = uri.getScheme();
        if (scheme != null && scheme.equals("content")) {
            // Query for the full filePath if the Uri is content type
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // Column index for the full file path
                        result = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    }
                } catch (Exception e) {
                    toastValidationMessage(context, getResources().getString(R.string.error_occured), R.drawable.error);
                    Crashlytics.logException(e);
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
        }
        return result;
    }

    /**
     * Uses the provider's DISPLAY_NAME for content URIs; otherwise keeps the last path segment, so
     * "/docs/receipt.pdf" gives "receipt.pdf" and a path without "/" is returned whole.
     */
    public String getFileName(Uri uri, Context context) {
        String result = null;
        String scheme = uri.getScheme();
        if (scheme != null && scheme.equals("content")) {
            // Query for the display name if the Uri is content type
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            // keep only the last path segment
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    /**
     * Decodes base64Str and writes it as <storage>/<app name>/imageName, replacing any existing
     * file, then returns that File. ext picks JPEG for ".jpg" or ".jpeg" and PNG for ".png",
     * case-insensitive, at quality 90; any other ext leaves the created file empty. The base
     * folder comes from getExternalStorage.
     */
    public File saveToFileAndUri(String base64Str, String imageName, String ext) throws Exception {
        Bitmap bmp = decodeBase64(base64Str);
        File folder = getExternalStorage();
        File mediaStorageDir = new File(folder.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName());


        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // A failed mkdirs is tried once more; if the directory still does not exist, opening
            // the FileOutputStream throws FileNotFoundException.
            if (!mediaStorageDir.mkdirs()) {
                mediaStorageDir.mkdirs();
            }
        }
        File myFile = new File(folder.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + imageName);

        if (myFile.exists())
            myFile.delete();

        String Url = mediaStorageDir.getAbsolutePath() + "/" + imageName;

        FileOutputStream out = new FileOutputStream(Url);
        if (ext.equalsIgnoreCase(".jpeg") || ext.equalsIgnoreCase(".jpg"))
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        else if (ext.equalsIgnoreCase(".png"))
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);

        out.flush();
        out.close();

        return myFile;
    }

    /**
     * Writes the image exactly as saveToFileAndUri does but returns the base storage folder (DCIM
     * or the data directory) rather than the written file.
     */
    public File saveToFileAndUriforrecip(String base64Str, String imageName, String ext) throws Exception {
        Bitmap bmp = decodeBase64(base64Str);

        File folder = getExternalStorage();
        File mediaStorageDir = new File(folder.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName());


        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                mediaStorageDir.mkdirs();
            }
        }
        File myFile = new File(folder.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + imageName);

        if (myFile.exists())
            myFile.delete();

        String Url = mediaStorageDir.getAbsolutePath() + "/" + imageName;

        FileOutputStream out = new FileOutputStream(Url);
        if (ext.equalsIgnoreCase(".jpeg") || ext.equalsIgnoreCase(".jpg"))
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        else if (ext.equalsIgnoreCase(".png"))
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);

        out.flush();
        out.close();

        return folder;
    }

    /**
     * True only for MEDIA_MOUNTED; media mounted read-only reports MEDIA_MOUNTED_READ_ONLY and
     * counts as unavailable.
     */
    public boolean checkExternalStorage() {
        String state = Environment.getExternalStorageState();

        if (state.equals(Environment.MEDIA_MOUNTED))
            return true;
        else
            return false;
    }

    /**
     * Null is invalid; otherwise the whole text must match the platform's EMAIL_ADDRESS pattern.
     */
    public static boolean isValidEmail(CharSequence target) {
        return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Shows a single-choice list with nothing preselected (-1); tapping an item closes it and
     * passes the item index to the context's MTCallbackint.callMethod, so context must implement
     * MTCallbackint or the cast throws.
     */
    public static void sourceSelection(final Context context, CharSequence[] items) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();
                ((MTCallbackint) context).callMethod(item);
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returns false at the first permission that is not granted. Below Lollipop, with a null
     * context or a null array, it returns true without checking, as it does for an empty array.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    
    /**
     * Downloads the state list only when the local state table is empty; with rows present or a
     * null cursor nothing is sent. On STCODE "0" the table is cleared and refilled from STMSG and
     * a toast confirms; otherwise STMSG is shown. The request goes through the app's Volley queue.
     */
    public void GetStateList(final Context context) {
        try {

            db = new DatabaseHelper(context);

            Cursor st = db.getRecordList(DatabaseHelper.sqtable_StateInfo);
            if (st != null) {
                if (st.getCount() <= 0) {

                    String xml = sRequestClass.getProof("GSTL");
                    String KeyRequest = "GetStateList";
                    String RequestSoap = soapRequestdata(xml, KeyRequest);

                    String url = CommonSettingGeSe.getURL() + "service.asmx";


                    StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            if (response != null && !response.isEmpty()) {
                                try {
                                    // The JSON body is cut out of the SOAP reply between the first
                                    // "{" and the last "}", as in requestForImageDownload.
                                    JSONObject jsonObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d("jsonObject  group2", "" + jsonObj);
                                    JSONObject jdata = jsonObj.getJSONObject("MRRESP");

                                    String scode = jdata.getString("STCODE");
                                    ResponseString.setStcode(scode);
                                    Object obj = jdata.get("STMSG");

                                    if (scode.equals("0")) {

                                        ArrayList<StateData> StateArry = new ArrayList<>();

                                        // The table is cleared before parsing, so a parse error
                                        // after this point leaves it empty until the next call
                                        // downloads again.
                                        db.deleteData(DatabaseHelper.sqtable_StateInfo);
                                        // STMSG arrives as an array when there are several states
                                        // and as a single object when there is one, so both shapes
                                        // are handled.
                                        if (obj instanceof JSONArray) {

                                            JSONArray jdataArry = jdata.getJSONArray("STMSG");

                                            for (int i = 0; i < jdataArry.length(); i++) {

                                                JSONObject jresp = jdataArry.getJSONObject(i);
                                                StateData state = new StateData();
                                                int stId = jresp.getInt("STID");
                                                state.setStateID(stId);

                                                String stName = jresp.getString("STNM");
                                                state.setStateName(stName);
                                                StateArry.add(state);

                                            }

                                        } else if (obj instanceof JSONObject) {

                                            JSONObject jsbjresp = jdata.getJSONObject("STMSG");
                                            StateData state = new StateData();
                                            int stId = jsbjresp.getInt("STID");
                                            state.setStateID(stId);

                                            String stName = jsbjresp.getString("STNM");
                                            state.setStateName(stName);

                                            StateArry.add(state);
                                        }

                                        db.saveState(DatabaseHelper.sqtable_StateInfo, StateArry);

                                        Toast.makeText(context, "561" + "State Updated Successfully", Toast.LENGTH_LONG).show();

                                    } else {

                                        ResponseString.setStmsg(jdata.getString("STMSG"));
                                        Toast.makeText(context, "561 " + ResponseString.getStmsg(), Toast.LENGTH_LONG).show();

                                    }


                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }


                            }
                        }

                        }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d("561", "Error: " + error.getMessage());
                            Crashlytics.logException(error);
                            Toast.makeText(context, "561 " + ErrorChecking(context, "561", error), Toast.LENGTH_LONG).show();

                        }
                    }) {

                        @Override
                        public byte[] getBody() throws AuthFailureError {

                            // Volley sends the SOAP envelope as the raw body; without overriding
                            // getBodyContentType the request would be labelled as form data.
                            return RequestSoap.getBytes();

                        }

                        @Override
                        public String getBodyContentType() {
                            return "application/soap+xml";
                        }

                    };

                    // DefaultRetryPolicy takes the timeout, the retry count and a backoff
                    // multiplier: 60000 ms, one retry, multiplier 1.0, so the retry's timeout
                    // grows by timeout times multiplier to 120000 ms.
                    strReq.setRetryPolicy(new DefaultRetryPolicy(connectTimeout,
                            1, 1.0f));

                    // Adding request to request queue
                    AppController.getInstance().addToRequestQueue(strReq, "StateList_Req");


                }
            }

        } catch (Exception ec) {
            ec.printStackTrace();
        }


    }
    /**
     * Same download as the one-argument version but reports through callback: true after saving,
     * false after a server error code or a Volley error. The listener is not called when the table
     * already has rows, when the cursor is null, or when parsing throws, so callers waiting on it
     * must allow for those cases.
     */
    public void GetStateList(final Context context, final OnFetchListener callback) {
        try {

            db = new DatabaseHelper(context);

            Cursor st = db.getRecordList(DatabaseHelper.sqtable_StateInfo);
            if (st != null) {
                if (st.getCount() <= 0) {

                    String xml = sRequestClass.getProof("GSTL");
                    String KeyRequest = "GetStateList";
                    String RequestSoap = soapRequestdata(xml, KeyRequest);

                    String url = CommonSettingGeSe.getURL() + "service.asmx";


                    StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            if (response != null && !response.isEmpty()) {
                                try {
                                    JSONObject jsonObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d("jsonObject  group2", "" + jsonObj);
                                    JSONObject jdata = jsonObj.getJSONObject("MRRESP");

                                    String scode = jdata.getString("STCODE");
                                    ResponseString.setStcode(scode);
                                    Object obj = jdata.get("STMSG");

                                    if (scode.equals("0")) {

                                        ArrayList<StateData> StateArry = new ArrayList<>();

                                        // Cleared before parsing here too, so a failure during
                                        // parsing leaves the table empty and the listener
                                        // uncalled.
                                        db.deleteData(DatabaseHelper.sqtable_StateInfo);
                                        if (obj instanceof JSONArray) {

                                            JSONArray jdataArry = jdata.getJSONArray("STMSG");

                                            for (int i = 0; i < jdataArry.length(); i++) {

                                                JSONObject jresp = jdataArry.getJSONObject(i);
                                                StateData state = new StateData();
                                                int stId = jresp.getInt("STID");
                                                state.setStateID(stId);

                                                String stName = jresp.getString("STNM");
                                                state.setStateName(stName);
                                                StateArry.add(state);

                                            }

                                        } else if (obj instanceof JSONObject) {

                                            JSONObject jsbjresp = jdata.getJSONObject("STMSG");
                                            StateData state = new StateData();
                                            int stId = jsbjresp.getInt("STID");
                                            state.setStateID(stId);

                                            String stName = jsbjresp.getString("STNM");
                                            state.setStateName(stName);

                                            StateArry.add(state);
                                        }

                                        db.saveState(DatabaseHelper.sqtable_StateInfo, StateArry);
                                        callback.onFetched(true);

                                    } else {

                                        ResponseString.setStmsg(jdata.getString("STMSG"));
                                        Toast.makeText(context, "561 " + ResponseString.getStmsg(), Toast.LENGTH_LONG).show();
                                        callback.onFetched(false);
                                    }


                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }


                            }
                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d("561", "Error: " + error.getMessage());
                            Crashlytics.logException(error);
                            Toast.makeText(context, "561 " + ErrorChecking(context, "561", error), Toast.LENGTH_LONG).show();

                            callback.onFetched(false);
                        }
                    }) {

                        @Override
                        public byte[] getBody() throws AuthFailureError {

                            return RequestSoap.getBytes();

                        }

                        @Override
                        public String getBodyContentType() {
                            return "application/soap+xml";
                        }

                    };

                    strReq.setRetryPolicy(new DefaultRetryPolicy(connectTimeout,
                            1, 1.0f));

                    // Adding request to request queue
                    AppController.getInstance().addToRequestQueue(strReq, "StateList_Req");


                }
            }

        } catch (Exception ec) {
            ec.printStackTrace();
        }


    }
    /**
     * Reads states from the table named by DB_operation, taking the ID from its "MemberId" column
     * and the name from "STATE_NAME".
     */
    public ArrayList<StateData> GetStateList(Context context, String DB_operation) {
        ArrayList<StateData> StateArry = new ArrayList<>();
        db = new DatabaseHelper(context);
        Cursor stateCursor = db.getRecordList(DB_operation);
        if (stateCursor != null) {

            if (stateCursor.moveToFirst()) {
                do {

                    final int Id = stateCursor.getInt(stateCursor.getColumnIndex("MemberId"));
                    final String Name = stateCursor.getString(stateCursor.getColumnIndex("STATE_NAME"));


                    StateData st = new StateData();
                    st.setStateID(Id);
                    st.setStateName(Name);

                    StateArry.add(st);
                } while (stateCursor.moveToNext());
            }

        }

        return StateArry;

    }


    /**
     * Opens the URI through the content resolver and decodes it; returns null when the URI cannot
     * be opened or the data is not an image.
     */
    public static Bitmap URItoBitmap(Context context, Uri uri) {

        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return bitmap;
    }


    /**
     * Switches the header to the home toolbar, showing the home row and hiding the title row, and
     * makes the notification icon open the "<package>.NotificationList" action.
     */
    public void Updatetool() {
        homefregment.setVisibility(View.VISIBLE);
        lltitle.setVisibility(View.GONE);

        notificationhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                move = new Intent(getPackageName() + ".NotificationList");
                startActivity(move);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

    }

    /**
     * Shows the title row with str; the home toolbar's visibility is left unchanged.
     */
    public void Updatetollfrg(String str) {
        lltitle.setVisibility(View.VISIBLE);
        tvtitle.setText(str);

    }


   /**
    * Returns true here; being protected and non-final, it can be overridden by a subclass.
    */
   protected boolean useToolbar() {
        return true;
    }


    /**
     * Cuts the text from the first "{" to the last "}" and parses it, so "<r>{"a":1}</r>" gives
     * {"a":1}. Returns null when there is no brace pair, the cut text is not valid JSON, or
     * response is null.
     */
    public static JSONObject GetJSON(String response){
        try {
            JSONObject jsonObj = new JSONObject(response.substring(response.indexOf("{"),response.lastIndexOf("}") + 1));
            return jsonObj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a payment receipt page with the six values HTML-escaped, loads it into an off-screen
     * WebView and prints it once loading finishes. The shared progress dialog stays up until
     * onPageFinished sends the print job. String.valueOf turns a null argument into the text
     * "null".
     */
    public void doWebViewPrint(final Context context, String tid, String tdate, String sn
            , String mobno, String strstatus, String amt) {
    	showProgressDialog(context);
		WebView wb = new WebView(context);
		// Create a WebViewClient that will be notified when the WebView has finished
		// loading the document, at which point we can run our print job
		WebViewClient client = new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Print first, then close the dialog and release the WebView reference, since the
				// print adapter is created from this view.
				createWebPrintJob(context, view);
				closeProgressDialog();
				mWebView = null;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView handle any navigation itself instead of passing
				// it to another app.
				return false;
			}
		};

		wb.setWebViewClient(client);
		wb.loadDataWithBaseURL(null, "<!DOCTYPE html>" +
				"<html xmlns=\"http://www.w3.org/1999/xhtml\">" +
				"<head>" +
				"<title></title>" +
				"<style type=\"text/css\" media=\"print\">\n" +
				"        @page {\n" +
				"            size: auto; /* auto is the initial value */\n" +
				"            margin: 0mm; /* this affects the margin in the printer settings */\n" +
				"        }\n" +
				"\n" +
				"        html {\n" +
				"            background-color: #FFFFFF;\n" +
				"            margin: 0px; /* this affects the margin on the html before sending to printer */\n" +
				"        }\n" +
				"    </style>\n" +
				"    <style type=\"text/css\">\n" +
				"        .auto-style2 {\n" +
				"            text-align: justify;\n" +
				"        }\n" +
				"\n" +
				"        .auto-style4 {\n" +
				"            text-align: right;\n" +
				"            height: 2px;\n" +
				"            margin-top: 0px;\n" +
				"        }\n" +
				"\n" +
				"        tr {\n" +
				"            border-bottom: 1px solid black;\n" +
				"            border-collapse: collapse;\n" +
				"        }\n" +
				"\n" +
				"        \u200b.newStyle1 {\n" +
				"            font-family: Georgia, \"Times New Roman\", Times, serif;\n" +
				"        }\n" +
				"\n" +
				"        .newStyle2 {\n" +
				"            border-collapse: collapse;\n" +
				"        }\n" +
				"    </style>\n" +
				"</head>\n" +
				"<body onload=\"gotoHtml()\">\n" +
				"    <table style=\"width: auto; margin: 0px auto auto auto; border: none; height: 100%;\">\n" +
				"        <tr style=\"border: none;\">\n" +
				"            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
				"                <img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/icon.png\" style=\"width:100px; height:34px;\" />\n" +
				"            </td>\n" +
				"        </tr>\n" +
				"        <tr style=\"border: none;\">\n" +
				"            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
				"                <h5 class=\"auto-style4\" style=\"text-align:center;\"></h5>\n" +
				"                <div style=\"height: 15px; width:100%;\">\n" +
				"                    <h4 class=\"auto-style4\" style=\"text-align:center;\">\n" +
				"                        <b><font color=\"blue\"><i>PAYMENT RECEIPT</i> </font></b>\n" +
				"                    </h4>\n" +
				"                </div>\n" +
				"            </td>\n" +
				"        </tr>\n" +
				"        <tr>\n" +
				"            <td>\n" +
				"                <table style=\"width: 250px; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; border-radius: 10px 10px; align:center;\">\n" +
				"                    <tr style=\"border: none;padding:0px;\">\n" +
				"                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Txn No.</td>\n" +
				"                        <td class=\"auto-style2\">:</td>\n" +
				"                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 12px;\">" + TextUtils.htmlEncode(String.valueOf(tid)) + "</td>\n" +
				"                    </tr>\n" +
				"                    <tr style=\"border: 0px;\">\n" +
				"                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Txn Date</td>\n" +
				"                        <td class=\"auto-style2\">:</td>\n" +
				"                        <td id=\"txtTxDate\" style=\"font-size: 12px;\">" + TextUtils.htmlEncode(String.valueOf(tdate)) + "</td>\n" +
				"                    </tr>\n" +
				"                    <tr style=\"border: none;padding:0px;\">\n" +
				"                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Service</td>\n" +
				"                        <td class=\"auto-style2\">:</td>\n" +
				"                        <td id=\"txtSN\" style=\"font-size: 12px;\">" + TextUtils.htmlEncode(String.valueOf(sn)) + "</td>\n" +
				"                    </tr>\n" +
				"                    <tr style=\"border: 0px;\">\n" +
				"                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Cust ID/No </td>\n" +
				"                        <td class=\"auto-style2\">:</td>\n" +
				"                        <td id=\"txtCustMob\" style=\"font-size: 12px;\">" + TextUtils.htmlEncode(String.valueOf(mobno)) + "</td>\n" +
				"                    </tr>\n" +
				"                    <tr style=\"border: 0px;\">\n" +
				"                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Status</td>\n" +
				"                        <td class=\"auto-style2\">:</td>\n" +
				"                        <td id=\"txtStatus\" style=\"font-size: 12px;\">" + TextUtils.htmlEncode(String.valueOf(strstatus)) + "</td>\n" +
				"                    </tr>\n" +
				"                    <tr style=\"border: 0px;\">\n" +
				"                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Amount</td>\n" +
				"                        <td class=\"auto-style2\">:</td>\n" +
				"                        <td id=\"txtAmt\" style=\"font-size: 12px;\">" + TextUtils.htmlEncode(String.valueOf(amt)) + "</td>\n" +
				"                    </tr>\n" +
				"                </table>\n" +
				"            </td>\n" +
				"        </tr>\n" +
				"        <tr>\n" +
				"            <td style=\"text-align: center\" id=\"txtFooter\">\n" +
				"                <font name=\"Times new Roman\"> <span class=\"newStyle1\"></span> </font>\n" +
				"            </td>\n" +
				"        </tr>\n" +
				"    </table>\n" +
				"</body>\n" +
				"</html>", "text/HTML", "UTF-8", null);

		// Keep a reference to WebView object until you pass the PrintDocumentAdapter
		// to the PrintManager
		mWebView = wb;
    }

	/**
	 * Sends the loaded WebView to the system print dialog as a job named "Document". The print
	 * framework needs API 19 (KitKat) and the one-argument createPrintDocumentAdapter needs API 21
	 * (Lollipop), hence the separate version checks.
	 */
	private void createWebPrintJob(Context ctx, WebView webView) {

		// Get a PrintManager instance
		PrintManager printManager = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			printManager = (PrintManager) ctx.getSystemService(Context.PRINT_SERVICE);
		}

		// Get a print adapter instance
		PrintDocumentAdapter printAdapter = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			printAdapter = webView.createPrintDocumentAdapter("Document");
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			printManager.print("Document", printAdapter, new PrintAttributes.Builder().build());
		}
	}

    
    /**
     * Rebuilds drawerArray in a fixed order: balance, complaint, KYC upload, complaint status,
     * bank details, settings, the CTC item only when ResponseString.getCTCStatus() is true, sync,
     * contact us, logout. The balance and sync titles must stay equal to the strings the click
     * handler compares; the others are forwarded by title.
     */
    protected void setmDrawerList(){
        for (int i = 0; i < ResponseString.getRights().length; i++) {
            if (!ResponseString.getRights()[i].equalsIgnoreCase("209")
                    && !ResponseString.getRights()[i].equalsIgnoreCase("309")) {
                ResponseString.getRights()[i].equalsIgnoreCase("408");
            }
        }

        drawerArray = new ArrayList<>();

        drawerlist = new drawer_listview_item();

        drawerlist.setDrawerMenuTitle(balance);
        drawerlist.setDrawerMenuIcon(R.drawable.ic_wallet_black);
        drawerArray.add(drawerlist);


        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(Constants.complaint);
        drawerlist.setDrawerMenuIcon(R.drawable.ic_complainreg);
        drawerArray.add(drawerlist);

        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(Constants.kyc_upload);
        drawerlist.setDrawerMenuIcon(R.drawable.kyc_upload);
        drawerArray.add(drawerlist);


        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(Constants.complaintreport);
        drawerlist.setDrawerMenuIcon(R.drawable.ic_complainsts);
        drawerArray.add(drawerlist);

        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(bankdetails);
        drawerlist.setDrawerMenuIcon(R.drawable.bankdetails);
        drawerArray.add(drawerlist);

        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(settings);
        drawerlist.setDrawerMenuIcon(R.drawable.ic_settings);
        drawerArray.add(drawerlist);

        if (ResponseString.getCTCStatus()) {

            drawerlist = new drawer_listview_item();
            drawerlist.setDrawerMenuTitle(ctc);
            drawerlist.setDrawerMenuIcon(R.drawable.ic_call);
            drawerArray.add(drawerlist);

        }

        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(syncUser);
        drawerlist.setDrawerMenuIcon(R.drawable.ic_refersh);
        drawerArray.add(drawerlist);


        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(contactus);
        drawerlist.setDrawerMenuIcon(R.drawable.ic_support);
        drawerArray.add(drawerlist);

        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(logout);
        drawerlist.setDrawerMenuIcon(R.drawable.ic_logout);
        drawerArray.add(drawerlist);

    }

    /**
     * Public DCIM when external storage is mounted, otherwise the device data directory;
     * saveToFileAndUri and saveToFileAndUriforrecip build their paths from this.
     */
    public File getExternalStorage() {
        File mediaStorageDir;

        if (checkExternalStorage()) {
            mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        } else {
            mediaStorageDir = Environment.getDataDirectory();
        }

        return mediaStorageDir;
    }

    /**
     * Callback for the OK button of the toastValidationMessage overload; it runs before the dialog
     * is dismissed.
     */
    public interface OnOkClickListener {
        void onClick();
    }

    // The money-transfer modules' message dialogs and receipt (each module's base page prints its own rows).
    /** The receipt being printed by printReceipt, kept until its page has loaded. */
    private static WebView receiptView;

    /**
     * Cancelable error dialog from the AwesomeDialog library, titled with the app name, with one
     * OK button in the error colour.
     */
    public static void showErrorDialog(Context context, String message) {
        new AwesomeErrorDialog(context)
                .setTitle(CommonSettingGeSe.getAppName())
                .setMessage(message)
                .setColoredCircle(R.color.dialogErrorBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                .setCancelable(true)
                .setButtonText(context.getString(R.string.dialog_ok_button))
                .setButtonBackgroundColor(R.color.dialogErrorBackgroundColor)
                .show();
    }

    /**
     * Cancelable success dialog from the same library, titled with the app name, with one positive
     * OK button in the success colour.
     */
    public static void showSuccessDialog(Context context, String message) {
        new AwesomeSuccessDialog(context)
                .setTitle(CommonSettingGeSe.getAppName())
                .setMessage(message)
                .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                .setCancelable(true)
                .setPositiveButtonText(context.getString(R.string.dialog_ok_button))
                .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                .setPositiveButtonTextColor(R.color.white)
                .show();
    }

    /** Prints a receipt of label/value rows (HTML-escaped) through the print service. */
    protected static void printReceipt(final Context context, String... rows) {
        // rows alternates labels and values; the loop stops once fewer than two remain, so with
        // five rows only two pairs are printed and the fifth is dropped. Labels are appended as
        // given while values are HTML-escaped, and String.valueOf prints a null value as "null".
        StringBuilder html = new StringBuilder("<html><body><h4 style=\"text-align:center\">MONEY TRANSFER RECEIPT</h4>"
                + "<table style=\"font-size:12px;border:1px solid black\">");
        for (int i = 0; i + 1 < rows.length; i += 2) {
            html.append("<tr><td>").append(rows[i]).append("</td><td>:</td><td>")
                    .append(TextUtils.htmlEncode(String.valueOf(rows[i + 1]))).append("</td></tr>");
        }
        html.append("</table></body></html>");
        // The shared progress dialog stays open until the page has loaded and the print job has
        // been sent.
        showProgressDialog(context);
        WebView wb = new WebView(context);
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The job is named "Receipt"; closing the dialog and clearing receiptView come
                // after the print call.
                PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
                printManager.print("Receipt", view.createPrintDocumentAdapter("Receipt"), new PrintAttributes.Builder().build());
                closeProgressDialog();
                receiptView = null;
            }
        });
        wb.loadDataWithBaseURL(null, html.toString(), "text/HTML", "UTF-8", null);
        receiptView = wb;
    }

    /**
     * Result of the callback form of GetStateList: true after states were saved, false after a
     * server error code or a Volley error.
     */
    public interface OnFetchListener{
        void onFetched(boolean isSuccess);
    }
}
