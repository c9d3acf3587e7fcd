/*
 * Gives the app's screens shared behaviour on top of BasePage: an app-wide uncaught-exception
 * handler, two broadcast receivers, reusable message and choice dialogs, and helpers that call the
 * server. One receiver reads the current Firebase token and sends it to the server. The other
 * turns a navigation-drawer menu name into a screen launch, a click-to-call request or a logout.
 * Server helpers run through AsyncTaskCommon or AsynctaskgetBalance and then read the outcome from
 * ResponseString's static getters, where STCODE "0" means success. Dialog references, news text
 * and the wallet choice are static, so every subclass instance shares them. Several helpers cast
 * the passed context to clearControl or Activity, so callers must pass a context that implements
 * it.
 */
package com.solrotec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.lifecycle.MutableLiveData;

import com.norvalia.AppController;
import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.AsyncLib.AsynctaskgetBalance;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.sRequestClass;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.solrotec.CrashingReport.ExceptionHandler;
import com.solrotec.Interfaces.clearControl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

// BaseActivity
public class BaseActivity extends BasePage {

    /**
     * Name of the single POST field that carries the serialized request in the logout call's
     * getParams.
     */
    public final static String REQUESTATTR = "sRequest";
    public final static int level = 3;
    /**
     * Shared reference to the payment-option dialog; the list's click handler dismisses the dialog
     * through this field, so paymentOption assigns it before showing the dialog.
     */
    static AlertDialog levelDialog;
    /**
     * Read by callAlertBox, which shows its message only when this holds a dialog that is not
     * currently visible; while it is null, callAlertBox shows nothing.
     */
    static AlertDialog toastDialog;
    /**
     * Status code of the latest news response, set by NewsWebServiceCall and also copied into
     * ResponseString.
     */
    public static String stcode;
    public static String ServideID;
    public static String mOpcode;
    public static String base_tag = "B";
    public static final int getContact_requestcode = 3;
    public static final String TAG = "PayUMoneySDK Sample";
    /**
     * One entry per news item from the latest news response; NewsWebServiceCall replaces the list
     * at the start of every call.
     */
    public static ArrayList<String> newsArray;
    public static Boolean required = true;
    public static Boolean required1 = true;
    public static Boolean isDTHDisplayrtype = false;
    public static Boolean image = true;
    public static String CUST_CARE_NO = "";

    /**
     * Observers receive the joined news text; setValue is called directly from the news response
     * callback, and LiveData requires that call on the main thread.
     */
    public static MutableLiveData<String> newsInfoUpdate = new MutableLiveData<>();

    /**
     * Joined news text with ".." after each item; set to empty when the server answers with a
     * non-zero status.
     */
    public static String newsInfo = "";

    public static final String MAINURL = "https://www.recharge-host.example/mRechargeWSA/";
    public static String mSMSTo = "9999999999";
    public static final String wallet = "wallet";
    public static final String pattern = "pattern";
    public static final String date = "date";
    public static final String txtstatus = "status";
    public static final String service = "service";
    static String footer_url= "https://www.recharge-host.example";
    static String tcLink = "";
    String balance;
    /**
     * Buffer for the joined news text, recreated on each NewsWebServiceCall so items from earlier
     * calls are not repeated.
     */
    StringBuilder sb;
    /**
     * news and newsId are overwritten for each parsed item, so after a parse they hold only the
     * last item.
     */
    String news, msg, logout, newsId;

    DatabaseHelper db;

    public static String DBNAME = "Indi4Ticket";
    public static String DB_PATH = "/data/data/com.solrotec/databases/";

    CountDownTimer countDown = null;

    /**
     * Holds the raw STMSG value so the news parser can branch on whether the server sent an array
     * or a single object.
     */
    Object objectType;
    SessionManage session;
    TextView name;
    /**
     * One-based wallet choice, shared by all instances and kept between dialogs; walletSelection
     * converts it to and from the dialog's zero-based row index, and Cancel resets it to 1.
     */
    static int selectedWallet =1;

    /**
     * The instanceof check installs ExceptionHandler only when the current default handler is not
     * already one, so later screens keep the first installed handler instead of stacking new ones.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handle errors
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this, "BaseActivity"));
        // The token receiver is also registered in onResume and unregistered in onPause, so after
        // the first pause it only listens while the activity is in the foreground. The drawer
        // receiver is registered here only and is unregistered in onDestroy.
        registerBroadCast(BaseActivity.this, token_send, "token_send");
        registerBroadCast(BaseActivity.this, drawer_broadcast, "drawer_menu");
    }

    /**
     * On each "token_send" broadcast, stores the current Firebase token in a new session and
     * passes it to sendTokenToServer, along with the success_dialog and progressNeed extras, which
     * default to false when absent. A failure is printed, logged to Crashlytics and shown to the
     * user as a generic error.
     */
    BroadcastReceiver token_send = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The session is rebuilt from the receiving context each time, replacing any session
            // the field held before.
            session = new SessionManage(context);
            String token = FirebaseInstanceId.getInstance().getToken();
            session.setToken(token);
            try {
                boolean isSuccess = intent.getBooleanExtra("success_dialog",false), progressBar = intent.getBooleanExtra("progressNeed",false);
                sendTokenToServer(BaseActivity.this, session,isSuccess,progressBar);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                toastValidationMessage(BaseActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
            }
        }
    };

    /**
     * Static error-style dialog. OK dismisses it and then casts the context to clearControl to
     * call onClearControl, so the context must implement that interface. The cast happens when the
     * button is clicked, after the dialog is already shown. Cancel only dismisses.
     */
    public static void toastbalancediaog(final Context context, String msg, int d) {
        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_error_dialog);
            // requireNonNull throws if the dialog has no window. The transparent background lets
            // the layout draw its own shape instead of the default dialog frame.
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            {
                final TextView txt_message;
                Button btn_ok, btn_cancel;
                txt_message = (TextView) dialog_main_submenu.findViewById(R.id.txt_errormsg);
                btn_ok = (Button) dialog_main_submenu.findViewById(R.id.btn_ok);
                btn_cancel = (Button) dialog_main_submenu.findViewById(R.id.btn_cancel);

                final ImageView iconError = (ImageView) dialog_main_submenu.findViewById(R.id.error_icon);


                iconError.setBackgroundResource(d);
                txt_message.setText(msg);


                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_main_submenu.dismiss();
                        clearControl clear = (clearControl) context;
                        clear.onClearControl();
                    }
                });

                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        dialog_main_submenu.dismiss();

                    }
                });

                // Not cancelable, so the back key and taps outside do nothing; only the two
                // buttons can close the dialog.
                dialog_main_submenu.setCancelable(false);
                dialog_main_submenu.show();
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
            toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    //ok button click
    public void toastwalletselection(final Context context, String msg, int d) {
        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_sucessmsg_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            {
                final TextView txt_message,txt_title;
                Button btn_ok, btn_cancel;
                txt_message = (TextView) dialog_main_submenu.findViewById(R.id.txt_errormsg);
                txt_title = (TextView) dialog_main_submenu.findViewById(R.id.text);
                btn_ok = (Button) dialog_main_submenu.findViewById(R.id.btn_ok);
                btn_cancel = (Button) dialog_main_submenu.findViewById(R.id.btn_cancel);

                final ImageView iconError = (ImageView) dialog_main_submenu.findViewById(R.id.error_icon);


                iconError.setBackgroundResource(d);
                btn_ok.setText("Ok");
                iconError.setVisibility(View.GONE);
                txt_title.setVisibility(View.VISIBLE);
                txt_title.setText("Wallet Selection");
                txt_message.setTextColor(Color.parseColor("#193574"));
                txt_message.setText(msg);


                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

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
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
            toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }


    /**
     * Click-to-call runs in two steps. GetClickToCallCounter is sent first; on status 0 its
     * message is shown in a Yes/No confirmation. Yes sends ClickToCallRequest and shows that
     * reply's message with a success or error icon. A non-zero first reply closes the progress
     * dialog and shows the server message as an error.
     */
    public void getctc() {

        try {
            if (BasePage.isInternetConnected(BaseActivity.this)) {
                new AsyncTaskCommon(BaseActivity.this, new callback() {
                    @Override
                    public void run(String result) {
                        // AsyncTaskCommon leaves its parsed reply in ResponseString, so the
                        // callback reads the status there rather than from the result argument.
                        if (ResponseString.getStcode().equals("0")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
                            builder.setMessage(ResponseString.getStmsg())
                                    .setCancelable(false)
                                    .setTitle(CommonSettingGeSe.getAppName())
                                    .setIcon(R.drawable.confirmation)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            // Connectivity is checked again because any amount of
                                            // time may pass while the confirmation dialog is open.
                                            if (BasePage.isInternetConnected(BaseActivity.this)) {
                                                new AsyncTaskCommon(BaseActivity.this, new callback() {
                                                    @Override
                                                    public void run(String result) {
                                                        if (ResponseString.getStcode().equals("0")) {
                                                            BasePage.toastValidationMessage(BaseActivity.this, ResponseString.getStmsg(), R.drawable.success);
                                                        } else {
                                                            BasePage.toastValidationMessage(BaseActivity.this, ResponseString.getStmsg(), R.drawable.error);
                                                        }
                                                    }
                                                }, "", "").onPreExecute("ClickToCallRequest");
                                            } else {
                                                toastValidationMessage(BaseActivity.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                                            }
                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        } else {
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(BaseActivity.this, ResponseString.getStmsg(), R.drawable.error);
                        }
                    }
                }, "", "").onPreExecute("GetClickToCallCounter");
            } else {
                toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Clears the cached menu lists in Constants before the request, so they are empty even if the
     * call fails. The success and error callbacks both clear finalArray, disable the network
     * receiver, cancel the remaining "Logout" requests and open LoginActivity. NEW_TASK is needed
     * because the context passed in may not be an Activity.
     */
    public void logout(final Context context) {
        Constants.RechargeArray = new ArrayList<>();
        Constants.bankingArray = new ArrayList<>();
        Constants.CreditcardArray = new ArrayList<>();
        Constants.utilityArray = new ArrayList<>();
        Constants.OtherArray = new ArrayList<>();
        Constants.firstfinalArray = new ArrayList<>();
        Constants.secondfinalArray = new ArrayList<>();
        Constants.thirdfinalArray = new ArrayList<>();
        // The request string is built once here, and getParams reads it whenever Volley builds the
        // body.
        final String resStr = sRequestClass.getLogout();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://www.recharge-host.example/mRechargeWSA/service.asmx/DoLogout", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Toast.makeText(context, "Logging Out ... ", Toast.LENGTH_SHORT).show();
                // The BasePage permission counter is reset only on this success path.
                BasePage.permissionNessasory = 0;
                Log.d(TAG, response);
                Constants.finalArray = null;
                disabledReceiver(context);
                // Cancels any other queued requests that carry the same "Logout" tag that this
                // request was added under.
                AppController.getInstance().getRequestQueue().cancelAll("Logout");
                final Intent intent = new Intent(context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Constants.finalArray = null;
                disabledReceiver(context);
                AppController.getInstance().getRequestQueue().cancelAll("Logout");
                final Intent intent = new Intent(context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }) {

            // Volley form-encodes this map as the POST body, so the server receives a single
            // sRequest field.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(REQUESTATTR, resStr);
                return params;
            }
        };
        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(connectTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The "Logout" tag here is what the cancelAll calls in both callbacks match. The retry
        // policy above uses BasePage's connectTimeout with Volley's default retry count and
        // backoff.
        AppController.getInstance().addToRequestQueue(strReq, "Logout");
    }

    /**
     * Matches the menu_name extra against localized string resources, so the sender must pass
     * exactly the resource text. The extra must be present, because equals is called on it. Most
     * branches close the drawer, open a screen with a slide animation and finish this activity, so
     * Back does not return here. Rate-us and share keep this activity open, click-to-call leaves
     * the drawer open, and unknown names do nothing.
     */
    BroadcastReceiver drawer_broadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
           String menuName = intent.getStringExtra("menu_name");
           if (menuName.equals(getResources().getString(R.string.news))) {
               fullLayout.closeDrawer(GravityCompat.END);
               final Intent screenIntent = new Intent(BaseActivity.this, NewsTickerActivity.class);
               startActivity(screenIntent);
               overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
               finish();
            } else if (menuName.equals(getResources().getString(R.string.txt_complaint))) {
               fullLayout.closeDrawer(GravityCompat.END);
               final Intent screenIntent = new Intent(BaseActivity.this, ComplaintRegister.class);
               startActivity(screenIntent);
               overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
               finish();
            } else if (menuName.equals(getResources().getString(R.string.txt_complaint_status))) {
               fullLayout.closeDrawer(GravityCompat.END);
               final Intent screenIntent = new Intent(BaseActivity.this, ComplaintStatus.class);
               startActivity(screenIntent);
               overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
               finish();
            } else if (menuName.equals(getResources().getString(R.string.contactus))) {
               fullLayout.closeDrawer(GravityCompat.END);
               final Intent screenIntent = new Intent(BaseActivity.this, ContactUs.class);
               startActivity(screenIntent);
               overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
               finish();
            } else if (menuName.equals(context.getResources().getString(R.string.bankdetails))) {
               fullLayout.closeDrawer(GravityCompat.END);
               final Intent screenIntent = new Intent(BaseActivity.this, BankDetailsActivity.class);
               startActivity(screenIntent);
               overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
               finish();
            } else if (menuName.equals(getResources().getString(R.string.setting))) {
               fullLayout.closeDrawer(GravityCompat.END);
               final Intent screenIntent = new Intent(BaseActivity.this, settingList.class);
               startActivity(screenIntent);
               overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
               finish();
            } else if (menuName.equals(getResources().getString(R.string.nav_collection))) {
               fullLayout.closeDrawer(GravityCompat.END);
               final Intent screenIntent = new Intent(BaseActivity.this, NotificationList.class);
               startActivity(screenIntent);
               overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
               finish();
            } else if (menuName.equals(context.getResources().getString(R.string.rateus))) {
               fullLayout.closeDrawer(GravityCompat.END);
               // The market: scheme needs a store app to be installed. If none can handle it,
               // startActivity throws ActivityNotFoundException, which is caught below and shown
               // as an error message.
               final Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
               final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
               try {
                   startActivity(goToMarket);
                   overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
               } catch (ActivityNotFoundException e) {
                   e.printStackTrace();
                   toastValidationMessage(BaseActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
               }
            } else if (menuName.equals(context.getResources().getString(R.string.kyc_upload))) {
               fullLayout.closeDrawer(GravityCompat.END);

               final Intent screenIntent = new Intent(BaseActivity.this, New_KYCUpload.class);
               startActivity(screenIntent);
               overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
               finish();

            } else if (menuName.equals(context.getResources().getString(R.string.ctc_tequest))) {
               // Starts the two-step click-to-call flow without closing the drawer or leaving this
               // screen.
               getctc();
            } else if (menuName.equals(context.getResources().getString(R.string.shareapp))) {
               fullLayout.closeDrawer(GravityCompat.END);
               final Intent sendIntent = new Intent();
               sendIntent.setAction(Intent.ACTION_SEND);
               // Shares a store-listing link built from this app's package name as plain text.
               sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
               sendIntent.setType("text/plain");
               // A null title leaves the chooser with the system's default heading.
               Intent shareIntent = Intent.createChooser(sendIntent, null);
               startActivity(shareIntent);
               overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            } else if (menuName.equals(getResources().getString(R.string.btn_logout))) {
               fullLayout.closeDrawer(GravityCompat.END);
               // This activity is not finished here; the LoginActivity launch in logout's
               // callbacks uses CLEAR_TOP to remove activities above it in the task.
               logout(BaseActivity.this);
            }
        }
    };



    /**
     * Delegates every menu item to BasePage.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Turns on the NetworkStateReceiver component declared in the manifest. PackageManager keeps
     * this setting across restarts, and DONT_KILL_APP stops the change from killing the running
     * process.
     */
    public static void enabledReceiver(Context ctx) {
        ComponentName receiver = new ComponentName(ctx, NetworkStateReceiver.class);
        PackageManager pm = ctx.getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * The opposite of enabledReceiver; logout calls it on both its success and error paths, so
     * network-state broadcasts stop reaching the app after logout.
     */
    public static void disabledReceiver(Context ctx) {
        ComponentName receiver = new ComponentName(ctx, NetworkStateReceiver.class);
        PackageManager pm = ctx.getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Posts to the UI thread, so it can be called from a background callback; the toast is shown
     * only when toastDialog exists and is not already showing.
     */
    public void callAlertBox(final Context context, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toastDialog != null && !toastDialog.isShowing()) {
                    BasePage.toastValidationMessage(context, msg, R.drawable.error);
                }
            }
        });
    }





    @Override
    protected void onPause() {
        unregisterBroadCast(BaseActivity.this, token_send);
        super.onPause();
    }

    /**
     * The drawer receiver is removed only here, so drawer events still reach a paused activity
     * that has not been destroyed.
     */
    @Override
    protected void onDestroy() {
        unregisterBroadCast(BaseActivity.this, drawer_broadcast);
        super.onDestroy();
    }

    /**
     * Registers the token receiver again on every resume, so after onPause has removed it, it is
     * back whenever the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        registerBroadCast(BaseActivity.this, token_send, "token_send");
        super.onResume();
    }


    /**
     * Two-option list with nothing preselected (index -1). Choosing row 0 pays from the wallet
     * through RechargesWebServiceCall with the caller's method name. Choosing row 1 goes to
     * OnlinePaymentWebServiceCall with the fixed method "PGPaymentProcess". Either choice then
     * dismisses the dialog through the static levelDialog.
     */
    public void paymentOption(final Context activity, final String custMobno, final double txtAmount, final String msgtype, final String methodname, final String oprcode) {
        AlertDialog.Builder builder = null;
        // The wallet label includes the cached balance: if getBal returns "250.00", the first row
        // reads "Wallet Rs 250.00".
        CharSequence[] items = new CharSequence[]{"Wallet" + " Rs " + ResponseString.getBal(), "Online Payment"};
        builder = new AlertDialog.Builder(activity);
        builder.setTitle("Select Payment Option");
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        RechargesWebServiceCall(activity, custMobno, txtAmount, msgtype, methodname, oprcode);
                        break;
                    case 1:
                        OnlinePaymentWebServiceCall(activity, custMobno, txtAmount, msgtype, "PGPaymentProcess", oprcode);
                        break;
                }
                levelDialog.dismiss();

            }
        });
        levelDialog = builder.create();
        levelDialog.show();
    }

    /**
     * Sends the recharge through AsynctaskgetBalance with the fixed BALANCE, DISCOUNT and TRUE
     * arguments, under the given method name. On status 0 it refreshes the home UI and shows a
     * success dialog whose OK returns to HomePage. Otherwise it calls selectCall(0) on the
     * context, which must implement clearControl, and shows the server message. When offline it
     * shows a short Toast instead of the error dialog.
     */
    public void RechargesWebServiceCall(final Context context, final String custMobno, final double txtAmount, final String msgtype, final String methodname, final String oprcode) {
        AlertDialog.Builder builder = null;
        builder = new AlertDialog.Builder(context);
        try {
            if (isInternetConnected(context)) {
                new AsynctaskgetBalance(context, new callback() {
                    @Override
                    public void run(String result) {
                        if (ResponseString.getStcode().equals("0")) {
                            updateHomeUI(context);
                            // The success dialog is shown on this activity rather than on the
                            // passed context, because its OK button navigates from this activity.
                            toastfinalsucees(BaseActivity.this,ResponseString.getStmsg(), R.drawable.success);
                        } else {
                            clearControl clear = (clearControl) context;
                            clear.selectCall(0);
                            toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.error);
                        }
                    }
                }, custMobno, txtAmount, 0, msgtype, oprcode, "BALANCE", "DISCOUNT", "TRUE").onPreExecute(methodname);
            } else {
                Toast.makeText(context, getResources().getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    public void OnlinePaymentWebServiceCall(final Context context, final String custMobno, final double txtAmount, String msgtype, String methodname, String oprcode) {
        try {
            if (!isInternetConnected(context)) {
                Toast.makeText(context, getResources().getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Sends methodName with para and statusMsg as arguments. The callback ignores the reply and
     * always shows the caller's statusMsg with the error icon.
     */
    public void cancelWebserviceCall(final Context context, final String methodName, String para, final String statusMsg) {
        try {
            if (isInternetConnected(context)) {
                new AsyncTaskCommon(context, new callback() {
                    @Override
                    public void run(String result) {
                        toastValidationMessage(context, statusMsg, R.drawable.error);
                    }
                }, para, statusMsg).onPreExecute(methodName);
            } else {
                toastValidationMessage(context, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Uses the focused view's window token; when nothing in c has focus, the keyboard is left as
     * it is. The input service comes from this activity, not from c.
     */
    public void closeKeyboard(Activity c) {
        View view = c.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The list row index is zero-based and selectedWallet is one-based, hence item+1 on tap and
     * selectedWallet-1 for the preselection. Tapping the third row stores 3, and reopening the
     * dialog preselects row 2. A tap stores the choice at once, so OK with no new tap passes the
     * earlier value to selectCall. The context must implement clearControl.
     */
    public void walletSelection(final Context context, CharSequence[] walletValueArray) {
        AlertDialog.Builder builder = null;
        builder = new AlertDialog.Builder(context);
        builder.setTitle("Wallet Selection");
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                clearControl clear = (clearControl) context;
                clear.selectCall(selectedWallet);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedWallet = 1;
                dialog.dismiss();
            }
        });
        builder.setSingleChoiceItems(walletValueArray, selectedWallet - 1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                selectedWallet = item+1;
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Wraps the file in a content URI from the "com.solrotec.fileprovider" authority, which must
     * match a provider declared in the manifest whose paths cover the file. The read-grant flag
     * lets the viewer open it. The MIME type comes from substring checks on the whole path, images
     * first: "/x/report.pdf" gets application/pdf, and a path with no known extension gets no
     * type. The context must be an Activity, since the viewer is started for result with request
     * code 1.
     */
    public void showFile(File filetoshow, Context context) {
        try {
            Uri path = FileProvider.getUriForFile(context, "com.solrotec.fileprovider", filetoshow);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (filetoshow.toString().contains(".jpeg") || filetoshow.toString().contains(".jpg") || filetoshow.toString().contains(".png")) {
                intent.setDataAndType(path, "image/*");
            } else if (filetoshow.toString().contains(".pdf")) {
                intent.setDataAndType(path, "application/pdf");
            } else {
                intent.setData(path);
            }
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, 1);
        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
            toastValidationMessage(context, "File supported application is not installed in your device", R.drawable.error);
            Crashlytics.logException(e);
        } catch (NullPointerException e) {
            e.printStackTrace();
            toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
            Crashlytics.logException(e);
        }
    }

    /**
     * Decodes the whole file into a bitmap and recompresses it at quality 100 in the given format;
     * PNG ignores the quality value. Base64.DEFAULT inserts line breaks into the output. Returns
     * an empty string, with an "Invalid Image" toast, when the file cannot be decoded, and an
     * empty string without a toast on any exception.
     */
    public String ConvertImagetoBase64(String filePath, Bitmap.CompressFormat fileextensionType, int filesize) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Bitmap bm = BitmapFactory.decodeFile(filePath);
            if (bm != null) {
                bm.compress(fileextensionType, 100, baos); //bm is the bitmap object
                byte[] b = baos.toByteArray();
                String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
                return encodedImage;
            } else {
                Toast.makeText(BaseActivity.this, "Invalid Image", Toast.LENGTH_LONG).show();
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Builds a GNL request from the cached mobile number and SMS password, wraps it with
     * soapRequestdata and posts it as SOAP. The reply is JSON embedded in the SOAP text.
     * MRRESP.STCODE decides the outcome, and STMSG may be an array or a single object. Each NEWS
     * value is added to newsArray and appended to the buffer with "..", so items "A" and "B" give
     * "A..B..". The result goes to newsInfo, the LiveData and the HomePage marquee. When offline,
     * nothing is sent.
     */
    public void NewsWebServiceCall(final Context context) {
        // Both are reset before the connectivity check, so after an offline call or a failed
        // request readers see an empty list and buffer.
        sb = new StringBuilder();
        newsArray = new ArrayList<>();
        try {
            if (isInternetConnected(context)) {
                final String NEWSRequest = "<MRREQ><REQTYPE>GNL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";
                String mTag = "GetNewsList";
                String request = soapRequestdata(NEWSRequest, mTag);
                AndroidNetworking.post("https://www.recharge-host.example/mRechargeWSA/service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(request.getBytes())
                        .setTag(mTag)
                        .setPriority(Priority.HIGH)
                        .build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String Response) {
                        if (!Response.isEmpty()) {
                            try {
                                // Takes the text from the first "{" to the last "}". If the reply
                                // has no braces, indexOf returns -1, substring throws, and the
                                // catch below shows the error toast.
                                String input = Response.substring(Response.indexOf("{"), Response.lastIndexOf("}") + 1);
                                JSONObject jsonObject = new JSONObject(input);
                                JSONObject jsnformation = jsonObject.getJSONObject("MRRESP");
                                stcode = jsnformation.getString("STCODE");
                                // Copies the status into ResponseString as well, where other
                                // screens read the latest status code.
                                ResponseString.setStcode(stcode);
                                if (stcode.equals("0")) {
                                    objectType = jsnformation.get("STMSG");
                                    if (objectType instanceof JSONArray) {
                                        JSONArray jsonArray = jsnformation.getJSONArray("STMSG");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jobj = jsonArray.getJSONObject(i);
                                            newsId = jobj.getString("NEWSID");
                                            news = jobj.getString("NEWS");
                                            sb.append(news);
                                            sb.append("..");
                                            newsArray.add(news);
                                        }
                                    } else if (objectType instanceof JSONObject) {
                                        if (stcode.equals("0")) {
                                            JSONObject jobj = jsnformation.getJSONObject("STMSG");
                                            newsId = jobj.getString("NEWSID");
                                            news = jobj.getString("NEWS");
                                            sb.append(news);
                                            sb.append("..");
                                            newsArray.add(news);
                                        } else {
                                            ResponseString.setStmsg(jsnformation.getString("STMSG"));
                                        }
                                    }
                                    newsInfo = sb.toString();
                                    newsInfoUpdate.setValue(newsInfo);
                                    // Writes straight to HomePage's static marquee view, so that
                                    // view must already exist; if it is null, the exception is
                                    // caught below and an error toast is shown.
                                    HomePage.textViewMarqToLeft.setText(newsInfo);
                                } else {
                                    // On a non-zero status the marquee is hidden and newsInfo is
                                    // cleared, but the LiveData keeps its previous value.
                                    HomePage.textViewMarqToLeft.setVisibility(View.GONE);
                                    newsInfo="";
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                toastValidationMessage(BaseActivity.this, TAG + "  " + getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        // When the error carries a code the reply body is logged as well;
                        // otherwise only the detail is logged. The user sees the same common error
                        // message in both cases.
                        if (error.getErrorCode() != 0) {
                            Log.d("NewsLog", "onError errorCode : " + error.getErrorCode());
                            Log.d("NewsLog", "onError errorBody : " + error.getErrorBody());
                            Log.d("NewsLog", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d("NewsLog", "onError errorDetail : " + error.getErrorDetail());
                        }
                        toastValidationMessage(BaseActivity.this, getResources().getString(R.string.common_error), R.drawable.error);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success dialog built on the error layout. OK dismisses it, opens HomePage with CLEAR_TOP and
     * the extra backpage=home, then finishes this activity with a slide-back animation. Cancel
     * only dismisses. The dialog uses the passed context, while navigation always starts from this
     * activity.
     */
    public void toastfinalsucees(final Context context, String msg, int d) {
        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_error_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            {
                final TextView txt_message;
                Button btn_ok, btn_cancel;
                txt_message = (TextView) dialog_main_submenu.findViewById(R.id.txt_errormsg);
                btn_ok = (Button) dialog_main_submenu.findViewById(R.id.btn_ok);
                btn_cancel = (Button) dialog_main_submenu.findViewById(R.id.btn_cancel);

                final ImageView iconError = (ImageView) dialog_main_submenu.findViewById(R.id.error_icon);


                iconError.setBackgroundResource(d);

                txt_message.setText(msg);

                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_main_submenu.dismiss();
                        Intent intent = new Intent(BaseActivity.this, HomePage.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("backpage", "home");
                        startActivity(intent);
                        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                        finish();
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
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
            toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    /**
     * Static dialog whose OK opens New_KYCUpload, applies the slide animation and finishes the
     * caller, so the context must be an Activity; the casts happen when the button is clicked.
     * Cancel only dismisses.
     */
    public static void toastkycMessage(final Context context, String msg, int d) {
        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_sucessmsg_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            {
                final TextView txt_message;
                Button btn_ok, btn_cancel;
                txt_message = (TextView) dialog_main_submenu.findViewById(R.id.txt_errormsg);
                btn_ok = (Button) dialog_main_submenu.findViewById(R.id.btn_ok);
                btn_cancel = (Button) dialog_main_submenu.findViewById(R.id.btn_cancel);

                final ImageView iconError = (ImageView) dialog_main_submenu.findViewById(R.id.error_icon);


                iconError.setBackgroundResource(d);

                txt_message.setText(msg);


                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog_main_submenu.dismiss();
                        Intent intent = new Intent(context, New_KYCUpload.class);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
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
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
            toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }
}
