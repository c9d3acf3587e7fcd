/*
 * Static helpers for a payment screen: they build alert dialogs, show and hide one shared progress
 * dialog, read status fields from JSON replies, check whether a fixed package is installed, set
 * service URLs from manifest meta-data, and build analytics and event JSON. The instance methods
 * rewrite form-encoded post data and open HTTPS POST connections that carry the WebView cookie
 * header. parseQueryString and mapToQuery form a round trip used by addSdkPlatform: the query is
 * split into a map, one entry is changed, and the map is joined back. showProgress and
 * dismissProgress share the static progressDialog field.
 */
package com.payu.gpay.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;

import com.payu.gpay.GPay;
import com.payu.gpay.GPayValidator;
import com.payu.gpay.R;
import com.payu.payuanalytics.analytics.factory.AnalyticsFactory;
import com.payu.payuanalytics.analytics.model.AnalyticsType;
import com.payu.payuanalytics.analytics.model.PayUDeviceAnalytics;
import com.payu.socketverification.widgets.PayUProgressDialog;

import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GPayUtils {

    /**
     * Shared by showProgress and dismissProgress: the first showProgress creates it, later calls
     * reuse it, and dismissProgress sets it back to null.
     */
    public static PayUProgressDialog progressDialog;

    /**
     * With a null listener the builder comes back with only the dialog style set, and title,
     * message and buttons are ignored. Both buttons share one listener, which tells them apart by
     * its which argument (BUTTON_POSITIVE or BUTTON_NEGATIVE). A null text skips that part, so
     * passing only buttonPositive gives a one-button dialog.
     */
    public static AlertDialog.Builder buildAlertDialog(Activity activity, DialogInterface.OnClickListener dialogButtonClickListener, String buttonPositive, String buttonNegative, String title, String message) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.payu_network_dialog);

        if (dialogButtonClickListener != null) {

            if (title != null) {
                alertDialogBuilder.setTitle(title);
            }

            if (message != null) {
                alertDialogBuilder.setMessage(message);
            }

            if (buttonPositive != null) {
                alertDialogBuilder.setPositiveButton(buttonPositive, dialogButtonClickListener);
            }

            if (buttonNegative != null) {
                alertDialogBuilder.setNegativeButton(buttonNegative, dialogButtonClickListener);
            }
        }

        return alertDialogBuilder;
    }

    /**
     * getPackageInfo throws NameNotFoundException when the fixed package id is not installed, so
     * returning without that exception means true; flags 0 asks for no extra package details.
     */
    public static boolean isPaisaAppInstalled(Context context) {
        boolean isUpiSupported = true;

        try {
            context.getPackageManager().getPackageInfo("com.google.android.apps.nbu.paisa.user", 0);
        } catch (PackageManager.NameNotFoundException ex) {
            isUpiSupported = false;
        }
        return isUpiSupported;
    }

    public static String decodeBase64(String inputStr) {
        byte[] data;
        String text = null;


        try {
            // Malformed input gives null instead of an exception; bytes are turned into text with
            // the platform default charset.
            data = Base64.decode(inputStr,Base64.DEFAULT);
            text = new String(data);
        } catch (IllegalArgumentException illegalArgumentException) {
            return null;
        }
        return text;

    }

    /**
     * Splits on '&' and then at the first '=', so "a=b=c" maps a to "b=c". A token with no '='
     * maps to "". A repeated key keeps its last value, and null input gives an empty map. Values
     * are not URL-decoded.
     */
    public static HashMap<String, String> parseQueryString(String queryString) {
        HashMap<String, String> queryMap = new HashMap<>();

        if (queryString != null) {
            StringTokenizer stringTokenizer = new StringTokenizer(queryString, "&");
            AppLogger.log("Tokens count " + stringTokenizer.countTokens());

            while (stringTokenizer.hasMoreTokens()) {
                // The limit of 2 splits only at the first '=', keeping any later '=' inside the
                // value.
                String[] tokens = stringTokenizer.nextToken().split("=", 2);

                if (tokens != null && tokens.length > 0 && tokens[0] != null) {

                    String key = tokens[0];
                    String value = tokens.length > 1 ? tokens[1] : "";

                    queryMap.put(key, value);
                }
            }
        }

        return queryMap;
    }

    /**
     * Returns the string at result.status, so {"result":{"status":"success"}} gives "success".
     * Null, empty or malformed input, a missing result or status key, or a result that is not an
     * object all leave the default "failure".
     */
    public static String parseResultStatus(String response) {

        String status = "failure";
        String Results = "result";
        String status_lower = "Status".toLowerCase();
        JSONObject json;

        try {

            if (response != null && !response.isEmpty()) {
                json = new JSONObject(response);
                if (json.has(Results)) {
                    JSONObject result = json.getJSONObject(Results);
                    if (result.has(status_lower)) {
                        status = result.getString(status_lower);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return status;
    }

    /**
     * True only when the JSON has ibiboCodes and then upi as nested objects and that upi object
     * has a key named TEZ; the value under the key is not checked. Malformed JSON or a non-object
     * at either level gives false.
     */
    public static boolean isTezUpiSupported(String response) {
        JSONObject json;

        boolean isTezSupported = false;

        String ibiboCodes = "ibiboCodes";
        String upis = "upi";
        String remitterKey = "TEZ";


        try {
            AppLogger.log("Json response "+response);
            json = new JSONObject(response);

            if (json.has(ibiboCodes)) {

                JSONObject ibiboCodesObj = json.getJSONObject(ibiboCodes);

                if (ibiboCodesObj.has(upis)) {
                    JSONObject upiRemitters = ibiboCodesObj.getJSONObject(upis);
                    remitterKey = remitterKey.toUpperCase();

                    if (upiRemitters.has(remitterKey)) {
                        isTezSupported = true;
                    }
                }
            }
        } catch (JSONException e) {
        }
        return isTezSupported;
    }

    /**
     * The dialog is dismissed only while the activity is neither finishing nor destroyed. The
     * field is cleared in every case, so the next showProgress builds a new dialog.
     */
    public static void dismissProgress(Activity activity) {

        WeakReference<Activity> weakReference = new WeakReference<>(activity);

        if (weakReference.get() != null && !weakReference.get().isFinishing() && !weakReference.get().isDestroyed()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        progressDialog = null;
    }

    /**
     * Each meta-data key replaces only the base address and the fixed path is always appended, so
     * a meta-data value V gives V + "/_payment" as the post URL. Both results are written into the
     * shared GPayConfig singleton; if the package lookup fails, neither URL is set and the earlier
     * values stay.
     */
    public static void configureServiceUrls(Activity activity) {
        ApplicationInfo applicationInfo;
        try {
            // If the manifest has no meta-data, metaData is null and the default URLs are used.
            applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData != null ? applicationInfo.metaData : new Bundle();
            String webServiceUrl = bundle.getString("payu_web_service_url", "https://info.gateway.example") + "/merchant/postservice.php?form=2";
            String postUrl = bundle.getString("payu_post_url", "https://secure.gateway.example") + "/_payment";
            GPayConfig gPayConfig = GPayConfig.SINGLETON;
            gPayConfig.setWebServiceUrl(webServiceUrl);
            gPayConfig.setPostUrl(postUrl);
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.log("Exception metadata " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Adds one SDK descriptor to the sdk_platform field of form post data. An existing value must
     * be JSON array text, which is kept and extended, so "sdk_platform=[]" ends with a one-element
     * array holding platform android, name gpay and version 1.4.0. If the existing value is not
     * valid array text, the data is rebuilt without the descriptor. The rebuilt string follows
     * HashMap order, so field order may change, and the new value is not URL-encoded.
     */
    public String addSdkPlatform(String postData) {

        JSONArray jSdkJsonArray;
        String sdkPlatForm = null;

        HashMap<String, String> postDataMap = parseQueryString(postData);

        if (postDataMap.containsKey("sdk_platform")) {
            sdkPlatForm = postDataMap.get("sdk_platform");
        }

        try {

            if (!TextUtils.isEmpty(sdkPlatForm)) {
                jSdkJsonArray = new JSONArray(sdkPlatForm);
            } else {
                jSdkJsonArray = new JSONArray();
            }

            JSONObject sdkObj = new JSONObject();
            sdkObj.put("platform", "android");
            sdkObj.put("name", "gpay");
            sdkObj.put("version", "1.4.0");
            jSdkJsonArray.put(sdkObj);

        } catch (JSONException jsonex) {
            return mapToQuery(postDataMap);
        }

        postDataMap.put("sdk_platform", jSdkJsonArray.toString());
        return mapToQuery(postDataMap);
    }

    /**
     * Any exception makes the method return "{}". event_value is URL-encoded as UTF-8 while the
     * other fields are stored as given, and cb_version_name and upi_sdk_version are added only
     * when the static GPay values are non-empty.
     */
    public static String buildEventPayload(Context context, String eventKey, String eventValue, String mKey, String transactionId) {
        String outputJson = "{}";

        try {
            JSONObject json = new JSONObject();
            json.put("txnid", transactionId);
            json.put("merchant_key", mKey);
            json.put("event_key", eventKey);
            json.put("event_value", URLEncoder.encode(eventValue, "UTF-8"));
            json.put("package_name", context.getPackageName());
            json.put("ts", currentTimestamp());
            json.put("gpay_sdk_version", "1.4.0");

            if (!TextUtils.isEmpty(GPay.cb_version_name)) {
                json.put("cb_version_name", GPay.cb_version_name);
            }

            if (!TextUtils.isEmpty(GPay.upi_sdk_version)) {
                json.put("upi_sdk_version", GPay.upi_sdk_version + "");
            }

            json.put("application_version", getAppVersionName(context));

            outputJson = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputJson;
    }

    /**
     * Formats the current time as yyyy-MM-dd HH:mm:ss on a 24-hour clock in the device's default
     * time zone, with a new formatter per call; returns an empty string if formatting throws.
     */
    public static String currentTimestamp() {
        String result = "";

        try {
            Date date = new Date(System.currentTimeMillis());
            result = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads versionName from the app's own package info and gives an empty string if the lookup
     * fails.
     */
    private static String getAppVersionName(Context c) {
        String result = "";
        try {
            PackageInfo pinfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            result = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the display density in dots per inch as text, such as "480", not a pixel size;
     * logDeviceAnalytics stores it under resolution.
     */
    private static String getScreenDensity(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        return metrics.densityDpi + "";
    }

    /**
     * Does nothing when the activity is null, finishing or destroyed. The banner only matters when
     * the shared dialog is first created, since later calls reuse that dialog; a null banner makes
     * it take its settings from the activity. setCancelable(false) keeps back presses and outside
     * touches from closing it.
     */
    public static void showProgress(Activity activity, View banner) {

        WeakReference<Activity> weakReference = new WeakReference<>(activity);

        if (weakReference.get() != null && !weakReference.get().isFinishing() && !weakReference.get().isDestroyed()) {

            if (progressDialog == null) {
                progressDialog = new PayUProgressDialog(weakReference.get(), banner);
            }

            if (banner == null) {
                progressDialog.setPayUDialogSettings(weakReference.get());
            }


            progressDialog.setCancelable(false);
            try {
                progressDialog.show();
            } catch (WindowManager.BadTokenException exception) {
                if (exception.getMessage() != null) {
                    AppLogger.log("Catched Exception " + exception.getMessage());
                }
            }
        }
    }

    /**
     * Runs only while the activity is alive, because it reads the display and the package name
     * from it. The device fields go into one JSON object handed to the device analytics logger
     * obtained from the factory with the application context; any exception is printed and nothing
     * is logged.
     */
    public static void logDeviceAnalytics(String merchantKey, Activity context, String txnId) {

        WeakReference<Activity> weakReference = new WeakReference<>(context);

        if (weakReference.get() != null && !weakReference.get().isDestroyed() && !weakReference.get().isFinishing()) {

            JSONObject json = new JSONObject();

            try {
                json.put("txnid", txnId);
                json.put("merchant_key", merchantKey);
                json.put("os_version", Build.VERSION.SDK_INT + "");
                json.put("resolution", getScreenDensity(weakReference.get()));
                json.put("device_manufacturer", Build.MANUFACTURER);
                json.put("device_model", Build.MODEL);
                if (!TextUtils.isEmpty(GPay.upi_sdk_version)) {
                    json.put("upi_sdk_version", GPay.upi_sdk_version);
                }
                json.put("gpay_sdk_version", "1.4.0");

                if (!TextUtils.isEmpty(GPay.cb_version_name)) {
                    json.put("cb_version_name", GPay.cb_version_name);
                }

                json.put("package_name", weakReference.get().getPackageName());

                PayUDeviceAnalytics payUDeviceAnalytics = (PayUDeviceAnalytics) new AnalyticsFactory(weakReference.get().getApplicationContext()).getAnalyticsClass(AnalyticsType.PAYU_DEVICE_ANALYTICS);
                payUDeviceAnalytics.log(json.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Null or empty input gives null, not an empty list. String.split drops trailing empty parts,
     * so "a,,b," gives [a, , b]; values are not trimmed.
     */
    public static ArrayList splitToList(String inputData) {
        ArrayList arrayList = null;

        if (inputData != null && inputData.length() > 0) {
            String[] valuesArray = inputData.split(",");
            arrayList = new ArrayList<>(Arrays.asList(valuesArray));

            for (int i = 0; i < arrayList.size(); i++) {
                AppLogger.log("Value " + arrayList.get(i));
            }

        }
        return arrayList;
    }

    /**
     * A null validator counts as disabled.
     */
    public static boolean isValidatorEnabled(GPayValidator gPayValidator) {
        boolean result = false;
        if (gPayValidator != null) {
            if (gPayValidator.isEnabled()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Joins entries as key=value pairs with '&' in HashMap iteration order, without URL-encoding,
     * then cuts the last '&', so {a=1, b=2} gives a=1&b=2 or b=2&a=1.
     */
    private String mapToQuery(HashMap<String, String> stringHashMap) {

        StringBuilder stringBuilder = new StringBuilder();
        for (String key : stringHashMap.keySet()) {
            stringBuilder.append(key);
            stringBuilder.append("=");
            stringBuilder.append(stringHashMap.get(key));
            stringBuilder.append("&");
        }

        return stringBuilder.toString().substring(0, stringBuilder.lastIndexOf("&"));
    }

    /**
     * Returns a connection whose body is already written but not yet sent or read. The caller
     * reads the response and disconnects. Content-Length counts the bytes of the body, in the
     * default charset. A timeout of -1 keeps the platform default, and only the connect timeout
     * is set. The output stream is not closed here.
     */
    public HttpsURLConnection openPostConnection(String uri, String postData, int timeout, String cookie) {
        HttpsURLConnection postConnection = null;
        try {
            postConnection = (HttpsURLConnection) new URL(uri).openConnection();
            postConnection.setRequestMethod("POST");
            if (timeout != -1) {
                postConnection.setConnectTimeout(timeout);
            }
            postConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (postData != null) {
                postConnection.setRequestProperty("Content-Length", String.valueOf(postData.getBytes().length));
            }
            if (cookie != null) {
                postConnection.setRequestProperty("Cookie", cookie);
            }
            // getOutputStream below needs doOutput set to true, or it refuses to open the request
            // body.
            postConnection.setDoOutput(true);

            if (postData != null) {
                byte[] outData = postData.getBytes();

                OutputStream postOps = postConnection.getOutputStream();
                postOps.write(outData);

            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a malformed URI, a non-HTTPS URL failing the cast, or an I/O
            // error, returns null, so callers must check for it.
            return null;
        }

        return postConnection;
    }

    /**
     * Rebuilds the WebView cookie header with pairs joined by ';' and no space, dropping the
     * trailing ';'. A value is kept whole, and a cookie with no '=' is kept as its name alone.
     */
    public String getCookies(Context context, String url) {
        String cookieString = "";
        StringBuilder buffer = new StringBuilder();
        String cookies;

        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookies = cookieManager.getCookie(url);

            if (cookies != null) {
                // The space after each ';' stays at the start of the next name, so "a=1; b" comes
                // back as "a=1; b".
                String[] cookiesArray = cookies.split(";");

                for (String cookie : cookiesArray) {
                    String[] keyValuePair = cookie.split("=", 2);

                    String key = keyValuePair[0];
                    String value = keyValuePair.length > 1 ? keyValuePair[1] : null;
                    buffer.append(key).append(value != null ? "=" + value : "").append(";");
                }
            }

            if (buffer.length() > 0) {
                // Cuts the trailing ';' left by the loop; with no cookies, or if CookieManager
                // throws, the buffer stays empty and "" is returned.
                buffer = new StringBuilder(buffer.substring(0, buffer.length() - 1));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        cookieString = buffer.toString();
        return cookieString;
    }
}
