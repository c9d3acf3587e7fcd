/*
 * Builds a bill-payment form at runtime from a server field list, then submits it. onCreate posts
 * a SOAP envelope through Volley and parses the JSON inside the reply into fieldArray. For each
 * field it adds a tagged EditText, or a label and Spinner for master and choice fields; each
 * spinner is filled by its own request. Click handlers walk fieldArray in the same order, find the
 * views by tag and join them as id|value pairs separated by $. The verify button posts that string
 * and fills amount fields; submit checks input, SMS PIN and stored location, asks for
 * confirmation, then pays through AsyncTaskCommon.
 */
package com.norvalia;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.UBSerFieldGeSe;
import com.norvalia.InterfaceLib.callback;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.crashlytics.android.Crashlytics;
import com.norbevel.locationutils.easylocationutility.EasyLocationUtility;
import com.norbevel.locationutils.easylocationutility.LocationRequestCallback;
import com.google.android.material.textfield.TextInputLayout;
import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PermissionHelper reports location-permission results through the PermissionListener methods near
 * the end of the class. Platform permission requests made with ActivityCompat report back through
 * onRequestPermissionsResult instead.
 */
public class OSerDynamicDetail extends BasePage implements PermissionListener {
    /**
     * Holds the latest SOAP body. A request's getBody reads this field when the queue sends the
     * request, not when the request is built. That is why the master-list requests copy it into
     * masterEnvelope before the next loop pass overwrites it.
     */
    String envelope;
    tempClass tempclass;
    /**
     * serviceId, title and prefix come from the launching intent. serviceId goes into the
     * field-list, verify and payment requests, and prefix is handed back to OperatorGrid on back
     * press. resStr is scratch space for the request string before it is wrapped into an envelope.
     */
    String serviceId, resStr, title, prefix;
    /**
     * Filled only in the field-list response, in server order. That order fixes where each view
     * sits on screen and where each id|value pair sits in the request string. It stays null until
     * that response arrives.
     */
    ArrayList<UBSerFieldGeSe> fieldArray;
    /**
     * Shared by the field-list response and every master-list response. Each one stores its STMSG
     * value here and tests it straight away to choose between the array branch and the
     * single-object branch.
     */
    public Object objectType;
    /**
     * Receives the whole generated LinearLayout once the field list has been parsed. The click
     * handlers look it up again by R.id.detail_container to find fields by tag.
     */
    FrameLayout container;

    /**
     * Confirmation text written by utilityconfirm and read straight after by the submit dialog.
     * Its content is one FieldName:value line per field.
     */
    String fieldData;
    AlertDialog.Builder builder;
    /**
     * Separate BasePage instance used for soapRequestdata in the master and verify requests, for
     * checkSMSPin and for lastRechargeStatus.
     */
    BasePage base;

    /**
     * Set from ISVBE in the field-list reply; only the value 1 adds the verify button.
     */
    private boolean IsVerifyButtonEnable = false;
    /**
     * Empty strings mean no fix has been read yet. Submit refuses to continue while all three are
     * still empty. Because they are static, a fix read by one instance stays visible to later
     * instances in the same process.
     */
    static String latitude = "", longitude = "", accuracy = "";

    /**
     * Fine and coarse location together. getlocation needs both granted; requests for them use
     * request code 1.
     */
    String[] PERMISSIONS;
    private PermissionHelper permissionHelper;
    /**
     * Set to the fine-location permission only when no last known location exists.
     * onPermissionsGranted compares its length with the granted list.
     */
    String[] mStringArray;
    /**
     * Created only in getlocation's fallback branch. requestPermission's granted branch calls it,
     * so it is set before that branch runs from the fallback path.
     */
    private EasyLocationUtility locationUtility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oser_detail_layout);
        final Button btnSubmit = new Button(this);
        getSupportActionBar();
        final Intent intent = getIntent();
        // serid, sernm and pre are the extras this screen reads; a missing extra leaves the field
        // null.
        serviceId = intent.getStringExtra("serid");
        title = intent.getStringExtra("sernm");
        prefix = intent.getStringExtra("pre");
        Updatetollfrg(title);

        PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
        };

        // Asks for location before building the form, but does not wait for it. The form request
        // below is sent either way, and the permission result is handled in
        // onRequestPermissionsResult.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        } else {
            getlocation();
        }
        container = (FrameLayout) findViewById(R.id.detail_container);
        tempclass = new tempClass();
        base = new BasePage();

        // The progress dialog stays open until the field-list response builds the form, reports an
        // error, or the network error listener closes it.
        showProgressDialog(OSerDynamicDetail.this);
        try {

            String ServiceUrl = CommonSettingGeSe.getURL() + "service.asmx";
            // The field-list request string is built from the service id, then wrapped as a
            // UB_GetFieldList SOAP envelope held in the envelope field.
            resStr = sRequestClass.getServiceField("UBGFL", serviceId);
            envelope = soapRequestdata(resStr, "UB_GetFieldList");
            StringRequest ServiceField_Req = new StringRequest(Request.Method.POST, ServiceUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("581", response);
                            // Clears anything else still queued under this tag once a reply has
                            // arrived.
                            AppController.getInstance().getRequestQueue().cancelAll("ServiceField_Req");

                            try {
                                // The JSON sits inside the SOAP reply, so it is cut from the first
                                // { to the last }. For <r>{"MRRESP":{...}}</r> this yields
                                // {"MRRESP":{...}}. A reply with no braces makes substring throw,
                                // which is caught by the general catch below.
                                JSONObject jsonObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                JSONObject jsonRefObj = jsonObj.getJSONObject("MRRESP");

                                // STCODE is stored in the shared ResponseString. Only "0" counts
                                // as success; any other code shows STMSG as an error and builds no
                                // form.
                                ResponseString.setStcode(jsonRefObj.getString("STCODE"));
                                if (ResponseString.getStcode().equals("0")) {
                                    fieldArray = new ArrayList<UBSerFieldGeSe>();

                                    objectType = jsonRefObj.get("STMSG");
                                    // STMSG is an array when the service has several fields and a
                                    // single object when it has one. Both branches read the same
                                    // keys into one UBSerFieldGeSe per field.
                                    if (objectType instanceof JSONArray) {

                                        JSONArray jsonArray = jsonRefObj.getJSONArray("STMSG");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                                            UBSerFieldGeSe ubSerFieldGeSe = new UBSerFieldGeSe();

                                            ubSerFieldGeSe.setFieldId(jsonObject.getString("FLDID"));
                                            ubSerFieldGeSe.setFieldName(jsonObject.getString("FLDNAME"));
                                            ubSerFieldGeSe.setFieldType(jsonObject.getString("FLDTYPE"));
                                            // getInt and getString throw JSONException when a key
                                            // is missing. That aborts the whole form and shows the
                                            // generic error from the JSONException catch.
                                            ubSerFieldGeSe.setMaxlength(jsonObject.getInt("MAXLEN"));
                                            ubSerFieldGeSe.setPrimaryField(jsonObject.getInt("ISPF"));
                                            ubSerFieldGeSe.setAmountField(jsonObject.getInt("ISAF"));

                                            // Only ISMND equal to 1 makes the field mandatory;
                                            // every other value leaves it optional.
                                            if (jsonObject.getInt("ISMND") == 1)
                                                ubSerFieldGeSe.setMandatory(true);
                                            else
                                                ubSerFieldGeSe.setMandatory(false);

                                            fieldArray.add(ubSerFieldGeSe);
                                        }
                                    } else {
                                        // Single-field reply: the same parsing as the array
                                        // branch, giving a one-element fieldArray.
                                        JSONObject jsonObject = jsonRefObj.getJSONObject("STMSG");

                                        UBSerFieldGeSe ubSerFieldGeSe = new UBSerFieldGeSe();

                                        ubSerFieldGeSe.setFieldId(jsonObject.getString("FLDID"));
                                        ubSerFieldGeSe.setFieldName(jsonObject.getString("FLDNAME"));
                                        ubSerFieldGeSe.setFieldType(jsonObject.getString("FLDTYPE"));
                                        ubSerFieldGeSe.setMaxlength(jsonObject.getInt("MAXLEN"));
                                        ubSerFieldGeSe.setPrimaryField(jsonObject.getInt("ISPF"));
                                        ubSerFieldGeSe.setAmountField(jsonObject.getInt("ISAF"));


                                        if (jsonObject.getInt("ISMND") == 1)
                                            ubSerFieldGeSe.setMandatory(true);
                                        else
                                            ubSerFieldGeSe.setMandatory(false);
                                        fieldArray.add(ubSerFieldGeSe);
                                    }
                                    IsVerifyButtonEnable = (jsonRefObj.getInt("ISVBE") == 1) ? true : false;

                                    // Horizontal activity margin in pixels, used as padding on
                                    // every side of the form layout.
                                    int px = getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);

                                    final LinearLayout layout = new LinearLayout(OSerDynamicDetail.this);
                                    layout.setOrientation(LinearLayout.VERTICAL);

                                    // Reused for each view added below. setLayoutParam(0) gives
                                    // full width and wrap-content height.
                                    LinearLayout.LayoutParams params = null;
                                    for (int i = 0; i < fieldArray.size(); i++) {

                                        // Type decides the widget. Any type other than master or
                                        // choice, compared case-insensitively, gets a text box;
                                        // master and choice get a label and a spinner.
                                        if (!fieldArray.get(i).getFieldType().equalsIgnoreCase("master") && !fieldArray.get(i).getFieldType().equalsIgnoreCase("choice")) {
                                            final EditText editText = new EditText(OSerDynamicDetail.this);
                                            // The tag ties this box to its field id. Both click
                                            // handlers and utilityconfirm find it again with
                                            // findViewWithTag.
                                            editText.setTag("txtField" + fieldArray.get(i).getFieldId());
                                            editText.setTypeface(null, Typeface.BOLD);

                                            InputFilter[] FilterArray = new InputFilter[1];
                                            // MAXLEN becomes a hard input limit; a value of 0 lets
                                            // nothing be typed.
                                            FilterArray[0] = new InputFilter.LengthFilter(fieldArray.get(i).getMaxlength());
                                            editText.setFilters(FilterArray);
                                            // The EditText sits inside a TextInputLayout, so the
                                            // field name shows as a floating hint.
                                            TextInputLayout textInputLayout = new TextInputLayout(OSerDynamicDetail.this);
                                            editText.setHint(fieldArray.get(i).getFieldName());
                                            textInputLayout.setHintAnimationEnabled(true);
                                            params = setLayoutParam(0);
                                            layout.setPadding(px, px, px, px);

                                            // Only the type Numeric, compared case-insensitively,
                                            // gets a number keyboard; every other plain type gets
                                            // text input.
                                            if (fieldArray.get(i).getFieldType().equalsIgnoreCase("Numeric")) {
                                                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                                            } else {
                                                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                                            }
                                            editText.setLayoutParams(params);
                                            textInputLayout.setLayoutParams(params);
                                            textInputLayout.addView(editText, params);
                                            layout.addView(textInputLayout, params);
                                        } else {

                                            // Plain label holding the field name, placed above the
                                            // spinner because a spinner has no hint.
                                            final TextView textView = new TextView(OSerDynamicDetail.this);
                                            textView.setText(fieldArray.get(i).getFieldName());
                                            params = setLayoutParam(0);
                                            textView.setLayoutParams(params);
                                            layout.setPadding(px, px, px, px);
                                            layout.addView(textView, params);

                                            final Spinner spinner = new Spinner(OSerDynamicDetail.this);
                                            // The tag ties the spinner to its field id, the same
                                            // way as txtField for text boxes.
                                            spinner.setTag("spinner" + fieldArray.get(i).getFieldId());
                                            MasterDataGeSe temp = new MasterDataGeSe();
                                            temp.setDisplay_field("--- Select ---");
                                            temp.setValue_field("");
                                            // The "--- Select ---" row goes at index 0 of this
                                            // spinner's own list. Index 0 is what the mandatory
                                            // check rejects. Its value is "", so an optional
                                            // spinner left on it sends an empty value.
                                            final tempClass fieldTemp = new tempClass();
                                            fieldTemp.addMasterArray(0, temp);

                                            // Every spinner gets a new adapter, backed by its own
                                            // list. The adapter's
                                            // count comes from what is passed to addAll, while
                                            // rows are drawn from masterData by position.
                                            final AdapterOfflineMaster adapter = new AdapterOfflineMaster(OSerDynamicDetail.this, R.layout.listview_raw, fieldTemp.getMasterArray());
                                            spinner.setAdapter(adapter);


                                            // The two-argument getDrawable exists from Lollipop
                                            // on, so older devices use the one-argument form.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                                spinner.setBackground(getResources().getDrawable(R.drawable.white_background_border, null));
                                            else
                                                spinner.setBackground(getResources().getDrawable(R.drawable.white_background_border));

                                            // Fixed 35dp spinner height converted to pixels; at
                                            // density 2.0 this is 70 px.
                                            int dp = convertDpToPixels(35, OSerDynamicDetail.this);
                                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp);
                                            spinner.setLayoutParams(layoutParams);
                                            layout.setPadding(px, px, px, px);
                                            layout.addView(spinner, layoutParams);

                                            try {
                                                // Each master or choice field sends its own
                                                // UB_GetMasterList request, keyed by its field id.
                                                resStr = sRequestClass.UB_GetMasterList(fieldArray.get(i).getFieldId());
                                                envelope = base.soapRequestdata(resStr, "UB_GetMasterList");
                                                // Copied into final locals for the anonymous request
                                                // below. The envelope field is replaced on the next
                                                // loop pass, and each request needs its own tag.
                                                final String masterEnvelope = envelope;
                                                final String masterTag = "master_Req" + fieldArray.get(i).getFieldId();
                                                String MasterUrl = CommonSettingGeSe.getURL() + "service.asmx";

                                                StringRequest Master_Req = new StringRequest(Request.Method.POST, MasterUrl,
                                                        new Response.Listener<String>() {
                                                            @Override
                                                            public void onResponse(String response) {
                                                                Log.d("581", response);
                                                                // Cancels only requests queued under this field's
                                                                // tag.
                                                                AppController.getInstance().getRequestQueue().cancelAll(masterTag);

                                                                // A null or empty reply is skipped with no message,
                                                                // and the spinner keeps only what the adapter
                                                                // already had.
                                                                if (response != null && !response.isEmpty()) {
                                                                    try {
                                                                        JSONObject jsonObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                                        Log.d("jsonObject", "" + jsonObj);
                                                                        JSONObject jsonRefObj = jsonObj.getJSONObject("MRRESP");
                                                                        // This overwrites the shared STCODE set by the
                                                                        // field-list response; the check below reads it at
                                                                        // once.
                                                                        ResponseString.setStcode(jsonRefObj.getString("STCODE"));

                                                                        if (ResponseString.getStcode().equals("0")) {
                                                                            // Reuses the shared objectType field to tell an
                                                                            // array of entries from a single entry.
                                                                            objectType = jsonRefObj.get("STMSG");

                                                                            if (objectType instanceof JSONArray) {
                                                                                JSONArray jsonArray = jsonRefObj.getJSONArray("STMSG");
                                                                                // The loop runs from 1 so the entries land after the
                                                                                // placeholder at index 0. Spinner position p then
                                                                                // matches list index p. For a 3-item reply the
                                                                                // items go to indices 1, 2 and 3, reading jsonArray
                                                                                // at 0, 1 and 2.
                                                                                for (int i = 1; i <= jsonArray.length(); i++) {

                                                                                    JSONObject jsonObject = jsonArray.getJSONObject(i - 1);
                                                                                    MasterDataGeSe tempMaster = new MasterDataGeSe();
                                                                                    tempMaster.setDisplay_field(jsonObject.getString("DF"));
                                                                                    tempMaster.setValue_field(jsonObject.getString("VF"));
                                                                                    // Inserting at index i appends, because the list
                                                                                    // holds exactly i items at that point: the
                                                                                    // placeholder plus i - 1 entries.
                                                                                    fieldTemp.addMasterArray(i, tempMaster);
                                                                                }
                                                                            } else if (objectType instanceof JSONObject) {
                                                                                JSONObject jsonObject = jsonRefObj.getJSONObject("STMSG");

                                                                                MasterDataGeSe tempMaster = new MasterDataGeSe();
                                                                                tempMaster.setDisplay_field(jsonObject.getString("DF"));
                                                                                tempMaster.setValue_field(jsonObject.getString("VF"));
                                                                                // A single entry goes straight after the
                                                                                // placeholder, so the list becomes placeholder then
                                                                                // that entry.
                                                                                fieldTemp.addMasterArray(1, tempMaster);
                                                                            }
                                                                            // addAll passes this spinner's whole list, placeholder
                                                                            // included, to the adapter. That is what makes the
                                                                            // spinner count match the positions used by
                                                                            // getCustomView.
                                                                            adapter.addAll(fieldTemp.getMasterArray());
                                                                            adapter.notifyDataSetChanged();
                                                                        } else {
                                                                            // A non-zero STCODE leaves this spinner with the
                                                                            // placeholder only and shows the server message.
                                                                            ResponseString.setStmsg(jsonRefObj.getString("STMSG"));
                                                                            toastValidationMessage(OSerDynamicDetail.this, ResponseString.getStmsg(), R.drawable.error);
                                                                        }

                                                                    } catch (Exception ex) {
                                                                        ex.printStackTrace();
                                                                        Crashlytics.logException(ex);
                                                                        // Master replies can arrive after the form is shown,
                                                                        // so closing the progress dialog here may find it
                                                                        // already closed.
                                                                        closeProgressDialog();
                                                                        toastValidationMessage(OSerDynamicDetail.this, "581  " + getResources().getString(R.string.error_occured), R.drawable.error);
                                                                    }
                                                                }
                                                            }
                                                        }, new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        // Network or server failure for one master list; the
                                                        // other spinners and the form are not affected.
                                                        VolleyLog.d("581", "Error: " + error.getMessage());
                                                        Crashlytics.logException(error);
                                                        closeProgressDialog();
                                                        toastValidationMessage(OSerDynamicDetail.this, ErrorChecking(OSerDynamicDetail.this, "581", error), R.drawable.error);
                                                    }
                                                }) {

                                                    @Override
                                                    public byte[] getBody() throws AuthFailureError {
                                                        return masterEnvelope.getBytes();
                                                    }

                                                    @Override
                                                    public String getBodyContentType() {
                                                        // The body is a SOAP 1.2 envelope, so it is sent
                                                        // with the application/soap+xml content type.
                                                        return "application/soap+xml";
                                                    }

                                                };

                                                // Timeout connectTimeout ms, one retry, backoff
                                                // multiplier 1.0, so the retry uses the same
                                                // timeout.
                                                Master_Req.setRetryPolicy(new DefaultRetryPolicy(connectTimeout, 1, 1.0f));
                                                // Adding request to request queue
                                                AppController.getInstance().addToRequestQueue(Master_Req, masterTag);

                                            } catch (Exception e2) {
                                                // If building a master request throws, the error is
                                                // logged and shown, and break stops creating views
                                                // for the remaining fields. The SMS PIN field and
                                                // buttons below are still added.
                                                e2.printStackTrace();
                                                Crashlytics.logException(e2);
                                                toastValidationMessage(OSerDynamicDetail.this, "581  " + getResources().getString(R.string.error_occured), R.drawable.error);
                                                break;
                                            }
                                        }
                                    }

                                    // The SMS PIN box is added after all service fields. Submit
                                    // reads it back through the txtFieldSMSPin tag.
                                    if (ResponseString.getRequiredSmsPin()) {
                                        final EditText editText = new EditText(OSerDynamicDetail.this);
                                        editText.setTag("txtFieldSMSPin");
                                        editText.setTypeface(null, Typeface.BOLD);

                                        InputFilter[] FilterArray = new InputFilter[1];
                                        // PIN length cap comes from the smspin_length integer
                                        // resource.
                                        FilterArray[0] = new InputFilter.LengthFilter(getResources().getInteger(R.integer.smspin_length));
                                        editText.setFilters(FilterArray);
                                        TextInputLayout textInputLayout = new TextInputLayout(OSerDynamicDetail.this);
                                        editText.setHint(getResources().getString(R.string.smspin));
                                        textInputLayout.setHintAnimationEnabled(true);
                                        params = setLayoutParam(0);
                                        layout.setPadding(px, px, px, px);
                                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                                        editText.setLayoutParams(params);
                                        textInputLayout.setLayoutParams(params);
                                        textInputLayout.addView(editText, params);
                                        layout.addView(textInputLayout, params);
                                    }

                                    // 40dp in pixels. It is the verify button's top margin, and it
                                    // is also handed to setLayoutParam for the submit button
                                    // below.
                                    int dpheight = convertDpToPixels(40, OSerDynamicDetail.this);
                                    // The verify button exists only when the reply set ISVBE to 1.
                                    if (IsVerifyButtonEnable) {
                                        final Button btnVerifyBill = new Button(OSerDynamicDetail.this);
                                        params = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.MATCH_PARENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT);
                                        btnVerifyBill.setId(R.id.btnVerify);
                                        btnVerifyBill.setBackgroundResource(R.drawable.buttonshape);
                                        btnVerifyBill.setText(R.string.btn_verify);
                                        btnVerifyBill.setTextSize(15);

                                        dpheight = convertDpToPixels(40, OSerDynamicDetail.this);

                                        params.setMargins(0, dpheight, 0, 0);
                                        params.gravity = Gravity.CENTER;
                                        btnVerifyBill.setGravity(Gravity.CENTER);

                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                            btnVerifyBill.setTextColor(getResources().getColor(R.color.btn_text, null));
                                        else
                                            btnVerifyBill.setTextColor(getResources().getColor(R.color.btn_text));

                                        btnVerifyBill.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Same walk over fieldArray as submit. It builds
                                                // id|value$ for every field and stops at the first
                                                // mandatory field left empty.
                                                StringBuilder sbField = new StringBuilder();

                                                ViewGroup viewGroup = (ViewGroup) findViewById(R.id.detail_container);
                                                for (int i = 0; i < fieldArray.size(); i++) {
                                                    if (!fieldArray.get(i).getFieldType().equalsIgnoreCase("master") && !fieldArray.get(i).getFieldType().equalsIgnoreCase("choice")) {
                                                        final EditText editText = (EditText) viewGroup.findViewWithTag("txtField" + fieldArray.get(i).getFieldId());
                                                        if (fieldArray.get(i).isMandatory()) {
                                                            if (!(editText.getText().toString().length() > 0)) {
                                                                toastValidationMessage(OSerDynamicDetail.this, "Enter " + fieldArray.get(i).getFieldName(), R.drawable.error);
                                                                return;
                                                            }
                                                        }
                                                        sbField.append(fieldArray.get(i).getFieldId()).append(("|")).append(editText.getText().toString()).append(("$"));
                                                    } else {
                                                        final Spinner spinner = (Spinner) viewGroup.findViewWithTag("spinner" + fieldArray.get(i).getFieldId());
                                                        if (fieldArray.get(i).isMandatory()) {
                                                            // Position 0 is the placeholder, so a mandatory
                                                            // spinner still on it is rejected with a Select
                                                            // message.
                                                            if (spinner.getSelectedItemPosition() == 0) {
                                                                toastValidationMessage(OSerDynamicDetail.this, "Select " + fieldArray.get(i).getFieldName(), R.drawable.error);
                                                                return;
                                                            } else {
                                                                // The value comes from the selected item of this
                                                                // spinner's own list, relying on the placeholder-at-0
                                                                // layout.
                                                                sbField.append(fieldArray.get(i).getFieldId()).append(("|")).append(((MasterDataGeSe) spinner.getSelectedItem()).getValue_field()).append(("$"));
                                                            }
                                                        } else {
                                                            // An optional spinner sends the value of whatever is
                                                            // selected, which for the placeholder is the empty
                                                            // string.
                                                            sbField.append(fieldArray.get(i).getFieldId()).append(("|")).append(((MasterDataGeSe) spinner.getSelectedItem()).getValue_field()).append(("$"));
                                                        }
                                                    }
                                                }

                                                // Empty only when fieldArray has no entries; then
                                                // nothing is sent.
                                                if (sbField.toString().length() > 0) {
                                                    try {
                                                        showProgressDialog(OSerDynamicDetail.this);
                                                        // Drops the trailing $. Text field 11 holding abc
                                                        // and spinner 12 on value 7 give 11|abc$12|7$, which
                                                        // is sent as 11|abc$12|7.
                                                        String param = sbField.toString().substring(0, sbField.length() - 1);

                                                        if (BasePage.isInternetConnected(OSerDynamicDetail.this)) {
                                                            // Verify sends the stored location strings as they
                                                            // are; they can still be empty here, because only
                                                            // submit checks them.
                                                            resStr = sRequestClass.getUtilityBillPay("UBVB",serviceId , param, longitude,latitude,accuracy);
                                                            envelope = base.soapRequestdata(resStr, "UB_VerifyBill");
                                                            StringRequest BillVerify_req = new StringRequest(Request.Method.POST, ServiceUrl,
                                                                    new Response.Listener<String>() {
                                                                        @Override
                                                                        public void onResponse(String response) {

                                                                            try {
                                                                                // Same brace-to-brace extraction as the field-list
                                                                                // reply.
                                                                                JSONObject jsonObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                                                JSONObject jsonRefObj = jsonObj.getJSONObject("MRRESP");

                                                                                ResponseString.setStcode(jsonRefObj.getString("STCODE"));
                                                                                if (ResponseString.getStcode().equals("0")) {
                                                                                    // STMSG must be an object here. Each key becomes a
                                                                                    // line with dashes turned into spaces, so Due-Amount
                                                                                    // : 120 is shown as Due Amount : 120.
                                                                                    JSONObject jsonObject = jsonRefObj.getJSONObject("STMSG");
                                                                                    StringBuilder response_str = new StringBuilder();

                                                                                    Iterator iter = jsonObject.keys();

                                                                                    while (iter.hasNext()) {
                                                                                        String key = (String) iter.next();
                                                                                        String value = jsonObject.getString(key);
                                                                                        response_str.append(key.replace("-", " ")).append(" : ").append(value).append("\n");
                                                                                    }

                                                                                    // Fills each field with ISAF equal to 1. A non-empty
                                                                                    // BAMT wins, then the Due-Amount key of STMSG,
                                                                                    // otherwise the box is cleared.
                                                                                    for (int j = 0; j < fieldArray.size(); j++) {
                                                                                        final EditText editText = (EditText) viewGroup.findViewWithTag("txtField" + fieldArray.get(j).getFieldId());

                                                                                        if (fieldArray.get(j).getAmountField() == 1) {
                                                                                            // getString throws if BAMT is missing. The catch
                                                                                            // below only prints it, and the progress dialog is
                                                                                            // still closed after the catch.
                                                                                            if (!jsonRefObj.getString("BAMT").equals(""))
                                                                                                editText.setText(jsonRefObj.getString("BAMT"));
                                                                                            else if (jsonObject.has("Due-Amount"))
                                                                                                editText.setText(jsonObject.getString("Due-Amount"));
                                                                                            else
                                                                                                editText.setText("");
                                                                                        }
                                                                                    }

                                                                                    // Shows the key/value lines built above in an info
                                                                                    // dialog. The positive-button closure has an empty
                                                                                    // body.
                                                                                    AwesomeInfoDialog awesomeInfoDialog = new AwesomeInfoDialog(OSerDynamicDetail.this);
                                                                                    awesomeInfoDialog.setTitle(R.string.app_name)
                                                                                            .setMessage(response_str.toString())
                                                                                            .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                                                                            .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                                                                            .setCancelable(true)
                                                                                            .setPositiveButtonText(OSerDynamicDetail.this.getString(R.string.dialog_ok_button))
                                                                                            .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                                                                            .setPositiveButtonTextColor(R.color.white)
                                                                                            .setPositiveButtonClick(new Closure() {
                                                                                                                        @Override
                                                                                                                        public void exec() {

                                                                                                                        }
                                                                                                                    }
                                                                                            )
                                                                                            .show();

                                                                                } else {
                                                                                    // A non-zero STCODE shows STMSG as an error toast;
                                                                                    // fields are not touched.
                                                                                    toastValidationMessage(OSerDynamicDetail.this, jsonRefObj.getString("STMSG"), R.drawable.error);
                                                                                }
                                                                            } catch (Exception ex) {
                                                                                ex.printStackTrace();
                                                                            }
                                                                            // Runs after the try and catch, so the progress
                                                                            // dialog closes on success, on a server error and on
                                                                            // a parsing exception.
                                                                            closeProgressDialog();
                                                                        }
                                                                    }, new Response.ErrorListener() {
                                                                @Override
                                                                public void onErrorResponse(VolleyError error) {
                                                                    // Failures of the verify request are logged and
                                                                    // shown under the 582 tag rather than 581.
                                                                    VolleyLog.d("582", "Error: " + error.getMessage());
                                                                    Crashlytics.logException(error);
                                                                    closeProgressDialog();
                                                                    toastValidationMessage(OSerDynamicDetail.this, ErrorChecking(OSerDynamicDetail.this, "582", error), R.drawable.error);
                                                                }
                                                            }) {

                                                                @Override
                                                                public byte[] getBody() throws AuthFailureError {
                                                                    // Reads the envelope field at send time; it was set
                                                                    // to the UB_VerifyBill envelope just before this
                                                                    // request was queued.
                                                                    return envelope.getBytes();
                                                                }

                                                                @Override
                                                                public String getBodyContentType() {
                                                                    return "application/soap+xml";
                                                                }
                                                            };

                                                            BillVerify_req.setRetryPolicy(new DefaultRetryPolicy(connectTimeout, 1, 1.0f));
                                                            // Adding request to request queue
                                                            AppController.getInstance().addToRequestQueue(BillVerify_req, "billVerify_req");

                                                        } else {
                                                            // No connection: the progress dialog opened above is
                                                            // closed and nothing is sent.
                                                            closeProgressDialog();
                                                            toastValidationMessage(OSerDynamicDetail.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        Crashlytics.logException(e);
                                                    }
                                                }
                                            }
                                        });
                                        btnVerifyBill.setLayoutParams(params);
                                        layout.addView(btnVerifyBill, params);
                                    }


                                    // The pixel value is passed straight through as the button
                                    // height. At density 2.0 the submit button is 80 px tall.
                                    params = setLayoutParam(dpheight);

                                    btnSubmit.setId(R.id.btnSubmit);
                                    btnSubmit.setBackgroundResource(R.drawable.buttonshape);
                                    btnSubmit.setText(R.string.paybill);
                                    btnSubmit.setTextSize(15);

                                    // Same 40dp value again, used as the submit button's top
                                    // margin.
                                    dpheight = convertDpToPixels(40, OSerDynamicDetail.this);

                                    params.setMargins(0, dpheight, 0, 0);
                                    params.gravity = Gravity.CENTER;
                                    btnSubmit.setGravity(Gravity.CENTER);

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                        btnSubmit.setTextColor(getResources().getColor(R.color.btn_text, null));
                                    else
                                        btnSubmit.setTextColor(getResources().getColor(R.color.btn_text));

                                    btnSubmit.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The field walk matches the verify handler. The same
                                            // StringBuilder is later read by the confirm callback,
                                            // so it must stay in scope.
                                            StringBuilder sbField = new StringBuilder();

                                            ViewGroup viewGroup = (ViewGroup) findViewById(R.id.detail_container);
                                            for (int i = 0; i < fieldArray.size(); i++) {
                                                if (!fieldArray.get(i).getFieldType().equalsIgnoreCase("master") && !fieldArray.get(i).getFieldType().equalsIgnoreCase("choice")) {
                                                    final EditText editText = (EditText) viewGroup.findViewWithTag("txtField" + fieldArray.get(i).getFieldId());
                                                    if (fieldArray.get(i).isMandatory()) {
                                                        if (!(editText.getText().toString().length() > 0)) {
                                                            toastValidationMessage(OSerDynamicDetail.this, "Enter " + fieldArray.get(i).getFieldName(), R.drawable.error);
                                                            return;
                                                        }
                                                    }

                                                    sbField.append(fieldArray.get(i).getFieldId()).append(("|")).append(editText.getText().toString()).append(("$"));
                                                } else {
                                                    final Spinner spinner = (Spinner) viewGroup.findViewWithTag("spinner" + fieldArray.get(i).getFieldId());
                                                    if (fieldArray.get(i).isMandatory()) {
                                                        if (spinner.getSelectedItemPosition() == 0) {
                                                            toastValidationMessage(OSerDynamicDetail.this, "Select " + fieldArray.get(i).getFieldName(), R.drawable.error);
                                                            return;
                                                        } else {
                                                            sbField.append(fieldArray.get(i).getFieldId()).append(("|")).append(((MasterDataGeSe) spinner.getSelectedItem()).getValue_field()).append(("$"));
                                                        }
                                                    } else {
                                                        sbField.append(fieldArray.get(i).getFieldId()).append(("|")).append(((MasterDataGeSe) spinner.getSelectedItem()).getValue_field()).append(("$"));
                                                    }
                                                }
                                            }

                                            // Checked only after every field has passed. A PIN
                                            // that base.checkSMSPin rejects shows ErrorSMSPin and
                                            // moves focus to the PIN box.
                                            if (ResponseString.getRequiredSmsPin()) {
                                                final EditText editText = (EditText) viewGroup.findViewWithTag("txtFieldSMSPin");
                                                String txt_smspin = editText.getText().toString();
                                                if (!(base.checkSMSPin(OSerDynamicDetail.this, txt_smspin))) {
                                                    toastValidationMessage(OSerDynamicDetail.this, ErrorSMSPin, R.drawable.error);
                                                    editText.requestFocus();
                                                    return;
                                                }
                                            }

                                            // Payment needs a location. If all three strings are
                                            // still empty, the handler asks for permission or
                                            // reads the location again and returns, so the user
                                            // has to tap again.
                                            if (longitude.isEmpty() && latitude.isEmpty() && accuracy.isEmpty()) {

                                                if (!hasPermissions(OSerDynamicDetail.this, PERMISSIONS)) {
                                                    ActivityCompat.requestPermissions(OSerDynamicDetail.this, PERMISSIONS, 1);
                                                } else {
                                                    getlocation();
                                                }

                                                return;
                                            }

                                            // Must run before the builder reads fieldData, because
                                            // it is what fills the confirmation text.
                                            utilityconfirm();
                                            builder = new AlertDialog.Builder(OSerDynamicDetail.this);
                                            builder.setTitle(R.string.app_name);
                                            builder.setIcon(R.drawable.confirmation);
                                            builder.setMessage(fieldData);
                                            builder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Reuses the id|value$ string built when submit was
                                                    // tapped; it is not rebuilt from the views at
                                                    // confirm time.
                                                    if (sbField.toString().length() > 0) {
                                                        try {
                                                            // Strips the trailing $ as in the verify handler.
                                                            String param = sbField.toString().substring(0, sbField.length() - 1);

                                                            if (BasePage.isInternetConnected(OSerDynamicDetail.this)) {
                                                                // Payment goes through AsyncTaskCommon with the
                                                                // service id, the field string, the location and
                                                                // three empty strings. onPreExecute is called
                                                                // directly with the method name UB_BillPayment.
                                                                new AsyncTaskCommon(OSerDynamicDetail.this, new callback() {
                                                                    @Override
                                                                    public void run(String callbackStr) {

                                                                        // The callback string "0" means success. The server
                                                                        // message is toasted and HomePage opens with
                                                                        // CLEAR_TOP; any other value toasts the message as
                                                                        // an error.
                                                                        if (callbackStr.equals("0")) {
                                                                            Toast.makeText(OSerDynamicDetail.this, ResponseString.getStmsg(), Toast.LENGTH_SHORT).show();
                                                                            Intent intent = new Intent(getPackageName() + ".HomePage");
                                                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                            intent.putExtra("backpage", "home");
                                                                            startActivity(intent);
                                                                            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                                                                        } else {
                                                                            toastValidationMessage(OSerDynamicDetail.this, ResponseString.getStmsg(), R.drawable.error);
                                                                        }
                                                                    }
                                                                }, serviceId, param, longitude, latitude, accuracy,"","","").onPreExecute("UB_BillPayment");

                                                            } else {
                                                                toastValidationMessage(OSerDynamicDetail.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            Crashlytics.logException(e);
                                                        }
                                                    }
                                                    // The dialog is dismissed whether or not the payment
                                                    // was started.
                                                    dialog.dismiss();
                                                }
                                            });
                                            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            builder.show();

                                        }
                                    });
                                    // Only after every view is added does the layout go into the
                                    // container, so the form appears all at once.
                                    btnSubmit.setLayoutParams(params);
                                    layout.addView(btnSubmit, params);
                                    container.addView(layout);
                                    closeProgressDialog();

                                } else {
                                    // Server error on the field list: the message is stored and
                                    // shown, and no form is built.
                                    ResponseString.setStmsg(jsonRefObj.getString("STMSG"));
                                    closeProgressDialog();
                                    toastValidationMessage(OSerDynamicDetail.this, ResponseString.getStmsg(), R.drawable.error);
                                }
                            } catch (JSONException je) {

                                // JSON parsing failures and other exceptions both end here or
                                // below with the same generic message. The progress dialog is
                                // closed before the toast.
                                closeProgressDialog();
                                je.printStackTrace();
                                toastValidationMessage(OSerDynamicDetail.this, "581  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                                Crashlytics.logException(je);
                            } catch (Exception ex) {
                                closeProgressDialog();
                                ex.printStackTrace();
                                Crashlytics.logException(ex);
                                toastValidationMessage(OSerDynamicDetail.this, "581  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failure for the field list closes the progress dialog; the screen
                    // stays empty.
                    VolleyLog.d("581", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    closeProgressDialog();
                    toastValidationMessage(OSerDynamicDetail.this, ErrorChecking(OSerDynamicDetail.this, "581", error), R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Sends the UB_GetFieldList envelope set above, unless another assignment has
                    // replaced the field before the queue sends it.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // Same retry settings as the other requests: connectTimeout ms and one retry.
            ServiceField_Req.setRetryPolicy(new DefaultRetryPolicy(connectTimeout, 1, 1.0f));
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(ServiceField_Req, "ServiceField_Req");


        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }

    }

    /**
     * Holds the list that backs one master spinner. Index 0 is the placeholder, and later
     * indices follow server order.
     */
    public class tempClass {
        /**
         * ArrayList.add(position, item) shifts later items right. position must be between 0 and
         * the current size or add throws IndexOutOfBoundsException.
         */
        private ArrayList<MasterDataGeSe> masterArray = new ArrayList<MasterDataGeSe>();

        public void addMasterArray(int position, MasterDataGeSe master) {
            this.masterArray.add(position, master);

        }

        public ArrayList<MasterDataGeSe> getMasterArray() {
            return this.masterArray;
        }

        public MasterDataGeSe getMasterArray(int position) {
            return this.masterArray.get(position);
        }
    }

    /**
     * One spinner row. display_field is what the row shows, and value_field is what goes into the
     * request string and the confirmation text.
     */
    class MasterDataGeSe {
        String display_field, value_field;

        String getValue_field() {
            return value_field;
        }

        void setValue_field(String value_field) {
            this.value_field = value_field;
        }

        String getDisplay_field() {
            return display_field;
        }

        void setDisplay_field(String display_field) {
            this.display_field = display_field;
        }
    }


    /**
     * Scales by display density and truncates. 35dp at density 3.0 gives 105 px, and at density
     * 1.5 the 52.5 becomes 52.
     */
    public static int convertDpToPixels(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return (int) px;
    }

    /**
     * Same as convertDpToPixels but for sp units, which also follow the user's font scale; the
     * result is truncated to an int.
     */
    public static int convertSpToPixels(float sp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float px = TypedValue.applyDimension
                (TypedValue.COMPLEX_UNIT_SP, sp, metrics);
        return (int) px;
    }

    /**
     * Keeps two views of one data set. The ArrayAdapter base holds what addAll passes and supplies
     * the count, while masterData supplies the rows by position.
     */
    public class AdapterOfflineMaster extends ArrayAdapter<MasterDataGeSe> {

        ArrayList<MasterDataGeSe> masterData;
        Context con;
        int resid;

        public AdapterOfflineMaster(final Context context, final int resource, final ArrayList<MasterDataGeSe> objects) {
            // No list is passed to super, so the adapter count is 0 until addAll runs. After a
            // two-entry reply addAll passes three items, giving positions 0 to 2 over masterData.
            super(context, resource);
            this.masterData = objects;
            this.con = context;
            this.resid = resource;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable final View convertView, @NonNull final ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(final int position, @Nullable final View convertView, @NonNull final ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        /**
         * Inflates a new row on every call and puts the display text of masterData at that
         * position into R.id.desc. Both the closed spinner and its drop-down use this.
         */
        public View getCustomView(final int position, final View convertView, final ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View listviewraw = inflater.inflate(resid, parent, false);
            listHolder holder = new listHolder();
            holder.txtTitle = (TextView) listviewraw.findViewById(R.id.desc);
            final MasterDataGeSe rowItem = masterData.get(position);
            holder.txtTitle.setText(rowItem.getDisplay_field());
            return listviewraw;
        }

        class listHolder {
            TextView txtTitle;
        }
    }

    /**
     * A height of 0 means wrap content. Any other value is used directly as a pixel height with
     * full width.
     */
    public LinearLayout.LayoutParams setLayoutParam(int dpheight) {
        LinearLayout.LayoutParams params;
        if (dpheight != 0) {
            convertDpToPixels(dpheight, OSerDynamicDetail.this);
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    dpheight);
        } else {
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        return params;
    }


    /**
     * Builds one FieldName:value line per field, in fieldArray order. For spinners it writes
     * value_field, not the displayed text.
     */
    public void utilityconfirm() {
        StringBuilder sbField = new StringBuilder();

        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.detail_container);

        for (int i = 0; i < fieldArray.size(); i++) {
            if (!fieldArray.get(i).getFieldType().equalsIgnoreCase("master") && !fieldArray.get(i).getFieldType().equalsIgnoreCase("choice")) {
                final EditText editText = (EditText) viewGroup.findViewWithTag("txtField" + fieldArray.get(i).getFieldId());
                sbField.append(fieldArray.get(i).getFieldName()).append(":").append(editText.getText().toString()).append(("\n"));

            } else {
                final Spinner spinner = (Spinner) viewGroup.findViewWithTag("spinner" + fieldArray.get(i).getFieldId());
                sbField.append(fieldArray.get(i).getFieldName()).append(":").append(((MasterDataGeSe) spinner.getSelectedItem()).getValue_field()).append(("\n"));
            }
            // Reassigned after each field, so after the loop fieldData holds every line without
            // the final newline. With no fields it keeps its previous value.
            fieldData = sbField.toString().substring(0, sbField.length() - 1);
        }
    }

    /**
     * Sign-out is sent as a local drawer_menu broadcast carrying the logout label; recharge status
     * goes to base. Every item returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_signout) {

            Intent signoutintent = new Intent("drawer_menu");
            signoutintent.putExtra("menu_name", getResources().getString(R.string.btn_logout));
            LocalBroadcastManager.getInstance(OSerDynamicDetail.this).sendBroadcast(signoutintent);

        } else if (id == R.id.action_recharge_status) {
            base.lastRechargeStatus(OSerDynamicDetail.this);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // After the normal back handling, OperatorGrid is opened with CLEAR_TOP and the prefix
        // this screen was started with.
        super.onBackPressed();
        Intent inNext = new Intent(getPackageName() + ".OperatorGrid");
        inNext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        inNext.putExtra("TAG", prefix);
        startActivity(inNext);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * requestCode is not checked. Any result re-checks both location permissions, reads the
     * location if granted, and otherwise shows the settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (hasPermissions(this, PERMISSIONS)) {
            //Granted
            getlocation();
        } else {
            //Denied
            displayNeverAskAgainDialog();
        }
    }

    /**
     * Does nothing unless fine and coarse location are both granted. It first tries the last known
     * fix from the best coarse, no-cost provider.
     */
    private void getlocation() {

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);

            // With enabledOnly false, getBestProvider can return a provider that is switched off,
            // and getLastKnownLocation then often returns null.
            Location location = locationManager.getLastKnownLocation(locationManager.getBestProvider(criteria, false));
            if (location != null) {
                latitude = String.valueOf(location.getLatitude());
                longitude = String.valueOf(location.getLongitude());
                accuracy = String.valueOf(location.getAccuracy());
            } else {
                // With no cached fix, the EasyLocationUtility path asks for fine location and,
                // once granted, starts live updates.
                locationUtility = new EasyLocationUtility(this);
                mStringArray = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                requestPermission(mStringArray);
            }
        }
    }

    @Override
    protected void onResume() {

        // Re-reads the location on each resume when permission is held, including the return from
        // the app settings screen.
        if (hasPermissions(this, PERMISSIONS)) {
            //Granted
            getlocation();
        }
        super.onResume();
    }


    /**
     * Cannot be dismissed by tapping outside. Its only button opens this app's system settings
     * page with request code 100.
     */
    private void displayNeverAskAgainDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);

        builder.setMessage("All Permissions are required for app to work properly. Please permit the permission through Settings screen.\n\nSelect Permissions -> Enable permission");
        builder.setCancelable(false);
        builder.setPositiveButton("Permit Manually", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 100);
            }
        });
        builder.show();
    }

    @Override
    public void onPermissionsGranted(int i, ArrayList<String> arrayList) {
        // Only when every permission in mStringArray was granted does requestPermission run again;
        // it then takes the granted branch and starts updates.
        if (mStringArray.length == arrayList.size()) {
            requestPermission(mStringArray);
        }
    }

    /**
     * A denial from PermissionHelper is ignored, so the stored location stays as it was.
     */
    @Override
    public void onPermissionsDenied(int i, ArrayList<String> arrayList) {
    }


    /**
     * If fine location is missing, PermissionHelper asks for the LOCATION group with request code
     * 5000 and reports back to this class. Otherwise live updates begin.
     */
    private void requestPermission(String[] mStringArray) {
        if (!BasePage.hasPermissions(OSerDynamicDetail.this, mStringArray)) {

            permissionHelper = PermissionHelper.Builder()
                    .with(this)
                    .requestCode(5000)
                    .setPermissionResultCallback(this)
                    .askFor(Permission.LOCATION)
                    .rationalMessage("Permissions are required for app to work properly")
                    .build();
            permissionHelper.requestPermissions();

        } else {
            //Get location if permission granted from phone settings.
            if (!locationUtility.permissionIsGranted())
                return;
            // Passes 1 to the utility's device-settings check before asking for location updates.
            locationUtility.checkDeviceSettings(1);
            locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {
                @Override
                public void onLocationResult(Location location) {
                    // The first fix overwrites the stored strings, and updates stop straight
                    // after, so only one fix is taken.
                    longitude = String.valueOf(location.getLongitude());
                    latitude = String.valueOf(location.getLatitude());
                    accuracy = String.valueOf(location.getAccuracy());
                    locationUtility.stopLocationUpdates();
                }

                @Override
                public void onFailedRequest(String result) {

                }
            });
        }
    }
}
