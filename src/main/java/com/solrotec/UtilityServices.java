/*
 * Runs a bill payment screen: it loads operators for the "src" intent extra into a spinner, then
 * fetches the chosen operator's field list over SOAP and builds edit texts and spinners in
 * llcontainer, each found again later by its tag. Verify sends the typed values as a UBVB request
 * and shows either a bill dialog, whose ticked amounts feed run(), or a key-value summary; submit
 * validates, confirms and sends a UBBP payment. fieldArray, serviceid and fieldData are shared by
 * these steps, so GetFieldList must finish first and fieldData must be rebuilt before each
 * request. Location strings come from the last known fix or one live fix and go with every
 * request.
 */
package com.solrotec;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppController;
import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.BillAvenueGeSe;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.UBSerFieldGeSe;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.InterfaceLib.checkedlist;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.norbevel.locationutils.easylocationutility.EasyLocationUtility;
import com.norbevel.locationutils.easylocationutility.LocationRequestCallback;
import com.solrotec.adapter.BillavenueCheckAdapter;
import com.solrotec.adapter.SPAdapterRecharge;
import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UtilityServices extends BaseActivity implements PermissionListener, checkedlist {
    /**
     * Reads live location in requestPermission; getlocation replaces it with a fresh instance when
     * the device has no last known fix.
     */
    private EasyLocationUtility locationUtility;
    private PermissionHelper permissionHelper;
    /**
     * Coordinates and accuracy kept as text, set by getlocation or by the live location callback,
     * and sent with every verify and payment request; they stay null until one of those has run.
     */
    String Latitude, Longitude, accuracy;
    private int[] source;
    SPAdapterRecharge spinnerAdapter;
    /**
     * The bill dialog built by billavenuedilog; a successful payment from the confirm dialogs
     * dismisses it, so those paths need it to exist.
     */
    Dialog billavenuedilog;
    /**
     * Amount options parsed from AMTOPT for the checkbox list in the bill dialog.
     */
    ArrayList<BillAvenueGeSe> billAvenuearray;
    /**
     * Permissions checked in onResume and onRequestPermissionsResult; only fine location is
     * listed, while getlocation also requires coarse location.
     */
    private String[] mStringArray;
    /**
     * Extra charge typed in the bill dialog; its value is added to the total to give the net
     * amount, both by run() and by the dialog's text watcher.
     */
    private EditText etamtrcff;
    /**
     * Views of the current bill dialog; tvtotalamt holds the bill total with ticked options and
     * tvamtafterccf that total plus the charge, and all of them are replaced each time a new
     * dialog is built.
     */
    TextView tvbillername, tvcustomername, tvbilldate, tvbillperiod, tvbillnumber, tvduedate, tvtotalamt, tvamtafterccf;
    Spinner oprlist;
    RecyclerView rvoperator;
    /**
     * Service type from the "src" extra, used to pick the operator list.
     */
    String utilityServiceType;
    private ArrayList<OperatorListGeSe> utitiltyoperator_list = new ArrayList<>();
    /**
     * Service id of the chosen operator, sent with the field list, verify and payment requests; an
     * empty id skips loading fields.
     */
    private String serviceid;
    /**
     * Holds every generated field view; all lookups by "FIELD", "spinner" and "FIELDPIN" tags
     * search this layout, so removing its children also drops the old field inputs.
     */
    LinearLayout llcontainer;
    /**
     * Name-value summary shown before paying on the submit path, and emptied after a successful
     * payment.
     */
    String payconfirmdata;
    /**
     * Field descriptions in the order the server sent them; building, validating and serializing
     * the inputs all walk this list and rely on its ids matching the tagged views.
     */
    private ArrayList<UBSerFieldGeSe> fieldArray;
    ArrayList<MasterDataGeSe> masterArray;
    /**
     * Field values joined for a request, such as "11|123$12|500" from GetFieldData or
     * "11|123|Consumer No$12|1|Amount" from GetFieldDatavery, with no trailing "$".
     */
    private String fieldData;
    AlertDialog.Builder builder;
    TextView tvnodata;
    Button btnverify, btnsubmit;
    /**
     * Tag of the amount field, "FIELD" plus its FLDID; when several fields carry ISAF 1, the last
     * one read wins.
     */
    String amtField;
    /**
     * The amount EditText found through amtField; null when the list has no amount field or that
     * field is a spinner, so every use checks for null.
     */
    EditText etamtfield;
    /**
     * Tag of the field named exactly "Customer Name", set only when the field list arrives as an
     * array.
     */
    String crname = "";
    /**
     * Bill amount string from BAMT, the base that run() adds ticked options to.
     */
    String totalamount = "";
    /**
     * Confirmation text built by utilityconfirm and shown before a payment from the bill dialog.
     */
    String confirmData = "";
    /**
     * Amounts ticked in the bill dialog, as last passed to run(); the confirm dialogs join them
     * with commas, and a successful payment clears it.
     */
    ArrayList<String> selectedchecked = new ArrayList<>();
    /**
     * Value of the "TAG" extra; matching the gplay_card string switches the screen to a single
     * fixed operator with no picker.
     */
    String title = "";

    /**
     * Builds the screen from the intent extras, loads the operator list and wires the picker and
     * both buttons; for the gplay_card title it picks the operator itself and loads its fields at
     * once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.utility_services);

        // Either extra may be missing, which is why title is null-checked before every comparison.
        title = getIntent().getStringExtra("TAG");
        utilityServiceType = getIntent().getStringExtra("src");
        Updatetollfrg(title);
        tvnodata = (TextView) findViewById(R.id.nodata);
        oprlist = (Spinner) findViewById(R.id.oprList);
        btnverify = (Button) findViewById(R.id.ele_verify_btn);
        btnsubmit = (Button) findViewById(R.id.ele_recharge_btn);

        llcontainer = (LinearLayout) findViewById(R.id.detail_container);
        locationUtility = new EasyLocationUtility(UtilityServices.this);
        mStringArray = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        utitiltyoperator_list = new ArrayList<>();
        // OperatorList is inherited and takes the service type; its result replaces the empty list
        // made just above.
        utitiltyoperator_list = OperatorList(UtilityServices.this, this.utilityServiceType, "", "");

        if (!utitiltyoperator_list.isEmpty()) {
            tvnodata.setVisibility(View.GONE);
            oprlist.setVisibility(View.VISIBLE);
            // onItemSelected reads the operator back by the same index through getItem, so the
            // adapter must keep the list order.
            spinnerAdapter = new SPAdapterRecharge(UtilityServices.this, R.layout.spinner_item_row, utitiltyoperator_list, "");
            oprlist.setAdapter(spinnerAdapter);

            // For the gplay_card title the operator with a fixed service id is taken from the
            // list, the picker is hidden and its fields are requested straight away; if no
            // operator has that id the picker stays visible and the loop ends without a choice.
            if (title != null && title.equalsIgnoreCase(getResources().getString(R.string.gplay_card))) {
                tvnodata.setVisibility(View.GONE);
                oprlist.setVisibility(View.VISIBLE);

                for (int i = 0; i < utitiltyoperator_list.size(); i++) {
                    if (utitiltyoperator_list.get(i).getServiceId().equalsIgnoreCase("1000277")) {
                        // mOpcode is an inherited field; it takes the operator's SMS code, as the
                        // picker listener does.
                        mOpcode = utitiltyoperator_list.get(i).getSMSCode();
                        serviceid = utitiltyoperator_list.get(i).getServiceId();

                        tvnodata.setVisibility(View.GONE);
                        oprlist.setVisibility(View.GONE);

                        // Old inputs are removed first, or GetFieldList would append a second set
                        // below them and tag lookups could find stale views.
                        if (llcontainer.getChildCount() > 0) {
                            llcontainer.removeAllViews();
                        }
                        if (!serviceid.isEmpty()) {
                            GetFieldList();
                        }
                        break;
                    }
                }

            }
        } else {
            tvnodata.setVisibility(View.VISIBLE);
            oprlist.setVisibility(View.GONE);
        }

        // Choosing an operator records its SMS code and service id, then reloads the field list
        // for it, so every selection change rebuilds all inputs and drops anything typed.
        oprlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                OperatorListGeSe objGetONLST = spinnerAdapter.getItem(i);
                mOpcode = objGetONLST.getSMSCode();
                serviceid = objGetONLST.getServiceId();
                if (llcontainer.getChildCount() > 0) {
                    llcontainer.removeAllViews();
                }
                if (!serviceid.isEmpty()) {
                    GetFieldList();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Verify sends the typed values to fetch bill details without paying.
        btnverify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // GetFieldDatavery shows its own message when it returns false, so nothing
                    // more is shown here.
                    if (!GetFieldDatavery())
                        return;

                    if (fieldData.isEmpty()) {
                        toastValidationMessage(UtilityServices.this, getResources().getString(R.string.allfild), R.drawable.error);
                        return;
                    }

                    // Connectivity is checked only after validation, so input errors are reported
                    // first even when offline.
                    if (!isInternetConnected(UtilityServices.this)) {
                        toastValidationMessage(UtilityServices.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        return;
                    }
                    showProgressDialog(UtilityServices.this);
                    // The request carries the operator's service id, fieldData and the location
                    // strings, and names the UB_VerifyBill action.
                    String strreq = soapRequestdata(sRequestClass.getUtilityBillPay("UBVB", serviceid, fieldData, Longitude, Latitude, accuracy
                    ), "UB_VerifyBill");

                    // The SOAP text is posted as bytes with a SOAP content type; getBytes() uses
                    // the platform default charset, which on Android is UTF-8.
                    AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/Service.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(strreq.getBytes())
                            .setTag("UB_VerifyBill")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    // Submit and the amount field are shown on any reply,
                                    // including failures, so a service with ISVBE 2 can pay after
                                    // its first verify reply.
                                    btnsubmit.setVisibility(View.VISIBLE);
                                    if (etamtfield != null) {
                                        etamtfield.setVisibility(View.VISIBLE);
                                    }
                                    JSONObject jsonObj = null;
                                    try {
                                        // The reply is a SOAP envelope with JSON inside; taking
                                        // the text from the first "{" to the last "}" extracts it.
                                        // A reply with no braces makes substring throw
                                        // StringIndexOutOfBoundsException, jsonObj stays null and
                                        // a parsing error is shown.
                                        jsonObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    } catch (JSONException | StringIndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    }

                                    if (jsonObj != null) {
                                        try {
                                            JSONObject obj = jsonObj.getJSONObject("MRRESP");
                                            // STCODE 0 means success and STMSG holds the result;
                                            // any other code carries an error message in STMSG.
                                            if (obj.getInt("STCODE") == 0) {

                                                JSONObject billresObject = obj.getJSONObject("STMSG");

                                                // A BILLRESP object opens the bill dialog; AMTOPT is
                                                // optional and defaults to an empty array, while a
                                                // missing REQID throws and ends in the parsing error
                                                // message below.
                                                if (billresObject.has("BILLRESP")) {
                                                    JSONObject objbill = billresObject.getJSONObject("BILLRESP");
                                                    JSONArray objamt = new JSONArray();
                                                    if (billresObject.has("AMTOPT")) {
                                                        objamt = billresObject.getJSONArray("AMTOPT");
                                                    }
                                                    String reqid = billresObject.getString("REQID");
                                                    billavenuedilog(objbill, objamt, reqid, billresObject);

                                                } else {
                                                    // Without BILLRESP every key of STMSG becomes one
                                                    // line with dashes turned into spaces, so
                                                    // {"Due-Amount":"450"} reads "Due Amount : 450".
                                                    StringBuilder valueMessage = new StringBuilder();
                                                    @SuppressWarnings("unchecked")
                                                    Iterator<String> nameItr = billresObject.keys();

                                                    while (nameItr.hasNext()) {

                                                        String key = nameItr.next();
                                                        String value = billresObject.getString(key);

                                                        valueMessage.append(key.replace("-", " ")).append(" : ").append(value).append("\n");
                                                    }

                                                    ViewGroup group = llcontainer;

                                                    // BAMT or Due-Amount is read from MRRESP itself, and
                                                    // Net-amount from STMSG is applied last, so when
                                                    // both exist the net amount fills the field.
                                                    if (etamtfield != null) {
                                                        if (obj.has("BAMT")) {
                                                            etamtfield.setText(obj.getString("BAMT"));
                                                        } else if (obj.has("Due-Amount")) {
                                                            etamtfield.setText(obj.getString("Due-Amount"));
                                                        }

                                                        if (billresObject.has("Net-amount")) {
                                                            etamtfield.setText(billresObject.getString("Net-amount"));

                                                        }

                                                    }

                                                    btnsubmit.setVisibility(View.VISIBLE);
                                                    if (etamtfield != null) {
                                                        etamtfield.setVisibility(View.VISIBLE);
                                                    }

                                                    toastdialogconfirmdata(UtilityServices.this, valueMessage.toString(), R.drawable.confirmation);
                                                }
                                            } else {
                                                toastValidationMessage(UtilityServices.this, obj.getString("STMSG"), R.drawable.error);
                                                closeProgressDialog();
                                            }
                                            // The progress dialog is closed on each branch and
                                            // again after it, so it goes away whichever branch
                                            // ran.
                                            closeProgressDialog();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            toastValidationMessage(UtilityServices.this, "Data Parsing Error", R.drawable.error);
                                            closeProgressDialog();
                                        }
                                    } else {
                                        toastValidationMessage(UtilityServices.this, "Data Parsing Error", R.drawable.error);
                                    }
                                    closeProgressDialog();
                                }

                                // Network or HTTP errors only close the progress dialog and show a
                                // generic error.
                                @Override
                                public void onError(ANError anError) {
                                    closeProgressDialog();
                                    toastValidationMessage(UtilityServices.this, UtilityServices.this.getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            });
                } catch (Exception e) {
                    // Any exception while building the request closes the progress dialog, which
                    // may already be open.
                    e.printStackTrace();
                    closeProgressDialog();
                }
            }
        });

        // Submit validates the inputs, checks the SMS pin when required and asks for confirmation;
        // the payment itself is sent from rechargeconfirmtoastdialog.
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // GetFieldData rejects empty mandatory fields and spinners left on the
                    // placeholder, and on success rebuilds fieldData for the payment.
                    if (!GetFieldData())
                        return;

                    if (fieldData.isEmpty()) {
                        toastValidationMessage(UtilityServices.this, getResources().getString(R.string.allfild), R.drawable.error);
                        return;
                    }

                    // The pin field is added by GetFieldList under the fixed tag "FIELDPIN";
                    // checkSMSPin is inherited and decides whether the typed pin is accepted.
                    if (ResponseString.getRequiredSmsPin()) {
                        EditText edtTextSmsPin = llcontainer.findViewWithTag("FIELDPIN");
                        String strpwd = edtTextSmsPin.getText().toString();
                        if (!checkSMSPin(UtilityServices.this, strpwd)) {
                            toastValidationMessage(UtilityServices.this, ErrorSMSPin, R.drawable.error);
                            return;
                        }
                    }

                    try {
                        StringBuilder valueMessage = new StringBuilder();
                        // Each line is "name:value"; spinners contribute their value field rather
                        // than the text shown, so the placeholder gives an empty value.
                        ViewGroup group = (ViewGroup) findViewById(R.id.detail_container);
                        for (int i = 0; i < fieldArray.size(); i++) {
                            UBSerFieldGeSe objSV = fieldArray.get(i);
                            if (objSV.getFieldType().equalsIgnoreCase("master") || objSV.getFieldType().equalsIgnoreCase("choice")) {
                                Spinner spnr_vw = (Spinner) group.findViewWithTag("spinner" + objSV.getFieldId());
                                valueMessage.append(objSV.getFieldName()).append(":").append(((MasterDataGeSe) spnr_vw.getSelectedItem()).getValue_field()).append("\n");

                            } else {
                                EditText etilMsgField = (EditText) group.findViewWithTag("FIELD" + objSV.getFieldId());
                                valueMessage.append(objSV.getFieldName()).append(":").append(etilMsgField.getText().toString()).append("\n");
                            }
                        }
                        // The last "\n" is dropped so the dialog shows no trailing blank line.
                        payconfirmdata = valueMessage.toString().substring(0, valueMessage.length() - 1);
                        rechargeconfirmtoastdialog(UtilityServices.this, payconfirmdata, R.drawable.confirmation);

                    } catch (NullPointerException e) {
                        // A missing tagged view gives a NullPointerException and a generic error
                        // message instead of the confirmation dialog.
                        e.printStackTrace();
                        toastValidationMessage(UtilityServices.this, UtilityServices.this.getString(R.string.error_occured), R.drawable.error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    closeProgressDialog();
                }
            }
        });
    }

    /**
     * Shows a non-cancellable message dialog after a successful payment; OK goes back to HomePage
     * with a "backpage" extra of "home", while cancel only closes the dialog and stays here.
     */
    public void toastValidationMessagesuess(Context context, final String msg, int icon) {

        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_error_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView txt_errormsg = (TextView) dialog_main_submenu.findViewById(R.id.txt_errormsg);
            Button btn_ok = (Button) dialog_main_submenu.findViewById(R.id.btn_ok);
            Button btn_cancel = (Button) dialog_main_submenu.findViewById(R.id.btn_cancel);
            ImageView error_icon = (ImageView) dialog_main_submenu.findViewById(R.id.error_icon);

            error_icon.setBackgroundResource(icon);

            txt_errormsg.setText(msg);

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();

                    Intent home = new Intent(UtilityServices.this, HomePage.class);
                    // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing HomePage in
                    // the task, so returning does not stack another home screen on top of this
                    // one.
                    home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    home.putExtra("backpage", "home");
                    startActivity(home);
                    overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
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
     * Asks the server for the chosen operator's input fields (UBGFL with serviceid), fills
     * fieldArray, adds one input per field plus an optional SMS pin field, and sets which buttons
     * show from ISVBE. The caller must clear llcontainer first, since views are only appended
     * here.
     */
    private void GetFieldList() {
        try {
            if (!isInternetConnected(UtilityServices.this)) {
                toastValidationMessage(UtilityServices.this, this.getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }
            showProgressDialog(UtilityServices.this);
            String strreq = soapRequestdata(sRequestClass.getServiceField("UBGFL", serviceid), "UB_GetFieldList");

            AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(strreq.getBytes())
                    .setTag("UB_GetFieldList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            JSONObject jsonObj = null;
                            try {
                                jsonObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            } catch (JSONException | StringIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                            if (jsonObj != null) {
                                try {
                                    JSONObject obj = jsonObj.getJSONObject("MRRESP");
                                    if (obj.getInt("STCODE") == 0) {
                                        // fieldArray is replaced, not appended to, so it matches
                                        // only the views built from this reply.
                                        fieldArray = new ArrayList<>();
                                        // STMSG is an array when the service has several fields
                                        // and a single object when it has one; both branches read
                                        // the same keys, and a missing key throws and leaves the
                                        // list half built.
                                        if (obj.get("STMSG") instanceof JSONArray) {
                                            JSONArray jsonarray = obj.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonarray.length(); i++) {
                                                JSONObject jsonobject = jsonarray.getJSONObject(i);
                                                UBSerFieldGeSe objSF = new UBSerFieldGeSe();
                                                objSF.setFieldId(jsonobject.getString("FLDID"));
                                                objSF.setFieldName(jsonobject.getString("FLDNAME"));
                                                objSF.setFieldType(jsonobject.getString("FLDTYPE"));
                                                objSF.setMaxlength(jsonobject.getInt("MAXLEN"));
                                                objSF.setPrimaryField(jsonobject.getInt("ISPF"));
                                                objSF.setAmountField(jsonobject.getInt("ISAF"));
                                                // ISMND 1 marks the field as mandatory for
                                                // GetFieldData; any other value makes it optional.
                                                if (jsonobject.getInt("ISMND") == 1) {
                                                    objSF.setMandatory(true);
                                                } else {
                                                    objSF.setMandatory(false);
                                                }
                                                fieldArray.add(objSF);

                                                if (jsonobject.getString("FLDNAME").equals("Customer Name")) {
                                                    crname = "FIELD" + jsonobject.getString("FLDID");
                                                }

                                                if (jsonobject.getInt("ISAF") == 1) {
                                                    amtField = "FIELD" + jsonobject.getString("FLDID");
                                                }

                                                // Master and choice fields get a spinner tagged
                                                // "spinner" plus the id and load their options
                                                // separately; every other type gets an EditText
                                                // tagged "FIELD" plus the id, with a number keyboard
                                                // only for the type "Numeric" in any case, and input
                                                // capped at MAXLEN characters.
                                                if (jsonobject.getString("FLDTYPE").equalsIgnoreCase("master") || jsonobject.getString("FLDTYPE").equalsIgnoreCase("choice")) {
                                                    AddSingleSelectionView(jsonobject.getString("FLDNAME"), jsonobject.getString("FLDID"));
                                                } else {
                                                    AddEditText(jsonobject.getString("FLDNAME"), jsonobject.getString("FLDID"), jsonobject.getString("FLDTYPE").equalsIgnoreCase("Numeric") ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT, jsonobject.getInt("MAXLEN"));
                                                }
                                            }
                                        } else {
                                            JSONObject jsonobject = obj.getJSONObject("STMSG");
                                            UBSerFieldGeSe objSF = new UBSerFieldGeSe();
                                            objSF.setFieldId(jsonobject.getString("FLDID"));
                                            objSF.setFieldName(jsonobject.getString("FLDNAME"));
                                            objSF.setFieldType(jsonobject.getString("FLDTYPE"));
                                            objSF.setMaxlength(jsonobject.getInt("MAXLEN"));
                                            objSF.setPrimaryField(jsonobject.getInt("ISPF"));
                                            objSF.setAmountField(jsonobject.getInt("ISAF"));
                                            if (jsonobject.getInt("ISMND") == 1) {
                                                objSF.setMandatory(true);
                                            } else {
                                                objSF.setMandatory(false);
                                            }
                                            fieldArray.add(objSF);
                                            if (jsonobject.getInt("ISAF") == 1) {
                                                amtField = "FIELD" + jsonobject.getString("FLDID");
                                            }
                                            if (jsonobject.getString("FLDTYPE").equalsIgnoreCase("master") || jsonobject.getString("FLDTYPE").equalsIgnoreCase("choice")) {
                                                AddSingleSelectionView(jsonobject.getString("FLDNAME"), jsonobject.getString("FLDID"));
                                            } else {
                                                AddEditText(jsonobject.getString("FLDNAME"), jsonobject.getString("FLDID"), jsonobject.getString("FLDTYPE").equalsIgnoreCase("Numeric") ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT, jsonobject.getInt("MAXLEN"));
                                            }
                                        }

                                        // The pin field comes after all server fields, and its
                                        // length comes from the smspin_length resource.
                                        if (ResponseString.getRequiredSmsPin()) {
                                            AddEditText("SMS Pin", "FIELDPIN", InputType.TYPE_CLASS_NUMBER, getResources().getInteger(R.integer.smspin_length));
                                        }

                                        ViewGroup group = llcontainer;

                                        // Looked up only after all views exist, since the amount
                                        // field may be any of them.
                                        etamtfield = (EditText) group.findViewWithTag(amtField);
                                        // ISVBE 1 shows verify and submit, ISVBE 2 shows only
                                        // verify and hides the amount until a verify reply, and
                                        // any other value shows only submit. A reply without ISVBE
                                        // throws here, leaving the inputs built but the buttons as
                                        // they were.
                                        if (obj.getInt("ISVBE") == 1) {
                                            btnverify.setVisibility(View.VISIBLE);
                                            btnsubmit.setVisibility(View.VISIBLE);

                                            if (etamtfield != null) {
                                                etamtfield.setVisibility(View.VISIBLE);
                                            }

                                        } else if (obj.getInt("ISVBE") == 2) {
                                            btnverify.setVisibility(View.VISIBLE);

                                            btnsubmit.setVisibility(View.GONE);

                                            if (etamtfield != null) {
                                                etamtfield.setVisibility(View.GONE);
                                            }
                                        } else {
                                            btnverify.setVisibility(View.GONE);
                                            btnsubmit.setVisibility(View.VISIBLE);

                                            if (etamtfield != null) {
                                                etamtfield.setVisibility(View.VISIBLE);
                                            }
                                        }

                                        // For the gplay_card title verify is hidden whatever ISVBE
                                        // says, and the picker stays hidden.
                                        if (title != null && title.equalsIgnoreCase(getResources().getString(R.string.gplay_card))) {
                                            btnverify.setVisibility(View.GONE);
                                            oprlist.setVisibility(View.GONE);

                                        }
                                    } else {
                                        // On a failure code the partly shown form is removed and
                                        // both buttons are hidden, so nothing can be sent for this
                                        // operator.
                                        if (llcontainer.getChildCount() > 0) {
                                            llcontainer.removeAllViews();
                                        }

                                        toastValidationMessage(UtilityServices.this, obj.getString("STMSG"), R.drawable.error);
                                        btnverify.setVisibility(View.GONE);
                                        btnsubmit.setVisibility(View.GONE);
                                        if (etamtfield != null) {
                                            etamtfield.setVisibility(View.GONE);
                                        }
                                    }
                                    closeProgressDialog();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    closeProgressDialog();
                                }
                            }
                            closeProgressDialog();
                        }

                        @Override
                        public void onError(ANError anError) {
                            closeProgressDialog();
                            toastValidationMessage(UtilityServices.this, UtilityServices.this.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            closeProgressDialog();
        }
    }

    /**
     * Adds a label and a selection spinner for one master or choice field, then loads its options.
     * A new tempClass is created on every call, and the reply for this spinner fills that same
     * tempClass. Selected values are read back from the spinner's own items.
     */
    private void AddSingleSelectionView(String hint, String TagName) {
        try {
            // A fresh holder per call keeps each spinner's options apart when several selection
            // fields load at the same time.
            final tempClass tempclass = new tempClass();
            TextView tvtile = new TextView(UtilityServices.this);
            tvtile.setText(hint);
            // setLayoutParam(0) gives a full-width, wrap-content row.
            LinearLayout.LayoutParams layoutParams = setLayoutParam(0);
            tvtile.setLayoutParams(layoutParams);
            llcontainer.addView(tvtile, layoutParams);

            Spinner spnrText = new Spinner(UtilityServices.this);
            // The tag is "spinner" plus the raw field id, the same key GetFieldData and the other
            // readers build.
            spnrText.setTag("spinner" + TagName);

            // The adapter starts with no items, because its superclass gets no list; it shows rows
            // only after addAll copies the holder's options in.
            final AdapterOfflineMaster adapter = new AdapterOfflineMaster(UtilityServices.this, R.layout.listview_raw, tempclass.getMasterArray());
            spnrText.setAdapter(adapter);

            // The two-argument getDrawable with a theme exists from Lollipop on; older versions
            // use the one-argument form.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                spnrText.setBackground(getResources().getDrawable(R.drawable.white_background_border, null));
            } else {
                spnrText.setBackground(getResources().getDrawable(R.drawable.white_background_border));
            }

            // A fixed 55dp height, for example 110 pixels on a density 2.0 screen.
            int spinnerHeight = convertDpToPixels(55, UtilityServices.this);
            LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spinnerHeight);
            spnrText.setLayoutParams(spinnerParams);

            llcontainer.addView(spnrText);

            try {
                // Without a connection the spinner stays empty and only a message is shown.
                if (!isInternetConnected(UtilityServices.this)) {
                    toastValidationMessage(UtilityServices.this, UtilityServices.this.getResources().getString(R.string.checkinternet), R.drawable.error);
                    return;
                }

                // TagName is the raw field id here, sent as the key of the master list to load.
                String data = sRequestClass.UB_GetMasterList(TagName);
                String strreq = soapRequestdata(data, "UB_GetMasterList");

                AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/Service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(strreq.getBytes())
                        .setTag("UB_GetMasterList")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                JSONObject jsonObj = null;
                                try {
                                    jsonObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                } catch (JSONException | StringIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }

                                if (jsonObj != null) {
                                    try {
                                        JSONObject obj = jsonObj.getJSONObject("MRRESP");
                                        if (obj.getInt("STCODE") == 0) {
                                            MasterDataGeSe objmaster;
                                            Object temp = obj.get("STMSG");
                                            masterArray = new ArrayList<>();
                                            masterArray = new ArrayList<>();

                                            // The do-while puts a "--- Select ---" placeholder
                                            // with an empty value at index 0 on its first pass and
                                            // then each entry at j+1, so entries A and B become
                                            // [Select, A, B]. An empty array still runs once,
                                            // getJSONObject(0) throws and an error text is added
                                            // instead.
                                            if (temp instanceof JSONArray) {
                                                JSONArray dataarray = obj.getJSONArray("STMSG");
                                                int datalen = dataarray.length();
                                                int j = 0;
                                                do {
                                                    if (j == 0) {
                                                        objmaster = new MasterDataGeSe();
                                                        objmaster.setDisplay_field("--- Select ---");
                                                        objmaster.setValue_field("");
                                                        tempclass.addMasterArray(0, objmaster);
                                                    }
                                                    objmaster = new MasterDataGeSe();
                                                    JSONObject master = dataarray.getJSONObject(j);
                                                    objmaster.setDisplay_field(master.getString("DF"));
                                                    objmaster.setValue_field(master.getString("VF"));
                                                    j++;
                                                    tempclass.addMasterArray(j, objmaster);
                                                } while (j < datalen);
                                            } else if (temp instanceof JSONObject) {
                                                // A single object gives [Select, item].
                                                JSONObject master = obj.getJSONObject("STMSG");
                                                objmaster = new MasterDataGeSe();
                                                objmaster.setDisplay_field("--- Select ---");
                                                objmaster.setValue_field("");
                                                tempclass.addMasterArray(0, objmaster);
                                                objmaster = new MasterDataGeSe();
                                                objmaster.setDisplay_field(master.getString("DF"));
                                                objmaster.setValue_field(master.getString("VF"));
                                                tempclass.addMasterArray(1, objmaster);
                                            }
                                            adapter.addAll(tempclass.getMasterArray());
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            // On a failure code the placeholder goes only into the
                                            // holder, not the adapter, so the spinner has no
                                            // items, and a text with the server message and the
                                            // field label joined by "_" is added below it.
                                            MasterDataGeSe objinit = new MasterDataGeSe();
                                            objinit.setDisplay_field("--- Select ---");
                                            objinit.setValue_field("");
                                            tempclass.addMasterArray(0, objinit);
                                            AddErrorText(obj.getString("STMSG") + "_" + hint);
                                        }
                                    } catch (Exception e) {

                                        e.printStackTrace();
                                        // Missing DF or VF keys end here, adding "Exception
                                        // Generate_" and the label as text.
                                        AddErrorText("Exception Generate_" + hint);
                                    }
                                }
                            }

                            // Network errors add nothing to the form; the spinner stays empty.
                            @Override
                            public void onError(ANError anError) {
                                toastValidationMessage(UtilityServices.this, UtilityServices.this.getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one single-line EditText, wrapped in its own padded LinearLayout, to llcontainer.
     * The tag is "FIELD" plus the id, except for the literal "FIELDPIN", which is used as given so
     * the pin lookups find it.
     */
    private void AddEditText(String hint, String TagName, int InputType, int Maxlength) {
        try {
            int padding = this.getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
            // setTextSize reads its argument as sp, so this pixel value is scaled again: at
            // density 2.0 it is 16, shown as 16sp.
            int textSize = convertDpToPixels(8, UtilityServices.this);

            LinearLayout llInnerLayout = new LinearLayout(UtilityServices.this);
            LinearLayout.LayoutParams layoutParams = setLayoutParam(0);

            EditText etFieldEditText = new EditText(UtilityServices.this);

            if (TagName.equals("FIELDPIN"))
                etFieldEditText.setTag(TagName);
            else
                etFieldEditText.setTag("FIELD" + TagName);

            etFieldEditText.setInputType(InputType);
            // The length filter stops typing past MAXLEN; a MAXLEN of 0 would block all input.
            etFieldEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Maxlength)});
            etFieldEditText.setHint(hint);
            etFieldEditText.setMaxLines(1);
            etFieldEditText.setPadding(20, 25, 20, 25);

            etFieldEditText.setTextSize(textSize);

            etFieldEditText.setBackground(UtilityServices.this.getResources().getDrawable(R.drawable.edittext_background, null));
            etFieldEditText.setLayoutParams(layoutParams);

            llInnerLayout.setPadding(0, padding, 0, 0);
            llInnerLayout.addView(etFieldEditText);
            // findViewWithTag searches all descendants, so the EditText is still found although it
            // sits inside the inner layout.
            llcontainer.addView(llInnerLayout);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the bill option checkbox list with the amounts currently ticked. The total is the
     * bill amount plus every ticked amount, and the net amount is the total plus the charge typed
     * into etamtrcff. For example, a bill of 500 with 20 and 30 ticked and a charge of 10 shows
     * 550 and 560. All values are read as BigDecimal, so an input like "500.50" is added exactly.
     */
    @Override
    public void run(ArrayList<String> arraylistselected) {
        // A bill amount that is not a number makes BigDecimal throw NumberFormatException here.
        BigDecimal totalamount = new BigDecimal(this.totalamount);
        tvtotalamt.setText(String.valueOf(totalamount));
        if (arraylistselected.size() > 0) {
            // The total is rebuilt from the bill amount on every call, so unticking an option just
            // leaves it out of the next sum; the net amount is recomputed from the shown total
            // after each addition.
            for (int i = 0; i < arraylistselected.size(); i++) {

                totalamount = totalamount.add(new BigDecimal(arraylistselected.get(i)));
                tvtotalamt.setText(String.valueOf(totalamount));
                // The charge field holds either some text or none, so this pair of checks covers
                // every case; a charge that is not a number throws NumberFormatException.
                if (etamtrcff.getText().toString().length() >= 1) {
                    BigDecimal netamount = new BigDecimal(etamtrcff.getText().toString()).add(new BigDecimal(tvtotalamt.getText().toString()));
                    tvamtafterccf.setText(String.valueOf(netamount));
                } else if (etamtrcff.getText().toString().length() == 0) {
                    BigDecimal netamount = BigDecimal.ZERO.add(new BigDecimal(tvtotalamt.getText().toString()));
                    tvamtafterccf.setText(String.valueOf(netamount));
                }

            }
        } else if (etamtrcff.getText().toString().length() == 0) {
            // With nothing ticked the total is the bill amount alone, and the net amount is that
            // total plus any typed charge.
            BigDecimal netamount = BigDecimal.ZERO.add(new BigDecimal(tvtotalamt.getText().toString()));
            tvamtafterccf.setText(String.valueOf(netamount));
        } else {
            BigDecimal netamount = new BigDecimal(etamtrcff.getText().toString()).add(new BigDecimal(tvtotalamt.getText().toString()));
            tvamtafterccf.setText(String.valueOf(netamount));

        }

        // The list object passed in is kept as is, for the confirm dialogs to join later.
        selectedchecked = arraylistselected;
    }

    /**
     * Returns full-width layout params: wrap-content height for 0, otherwise a height of
     * innerPadding pixels as given.
     */
    public LinearLayout.LayoutParams setLayoutParam(int innerPadding) {
        LinearLayout.LayoutParams layoutParams = null;
        if (innerPadding != 0) {
            int padding = convertDpToPixels(innerPadding, UtilityServices.this);
            layoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, innerPadding);
        } else {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return layoutParams;
    }

    /**
     * applyDimension multiplies dp by the display density and the cast drops the fraction, so 55dp
     * at density 2.75 is 151.25 and returns 151.
     */
    public static int convertDpToPixels(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return (int) px;
    }

    /**
     * Adds a plain text line to llcontainer to report a field whose options failed to load; it is
     * removed with the other views when the operator changes.
     */
    private void AddErrorText(String hint) {
        try {
            TextView tvtile = new TextView(UtilityServices.this);
            tvtile.setText(hint);
            llcontainer.addView(tvtile);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the inputs for a verify request and builds fieldData as "id|value|name" entries
     * joined by "$". Text fields marked primary (ISPF 1) must be filled, and the amount field is
     * sent with the value "1", so verify does not depend on the amount typed: Consumer No 11 =
     * "123" and amount field 12 give "11|123|Consumer No$12|1|Amount".
     */
    private boolean GetFieldDatavery() {

        StringBuilder requestFieldData = new StringBuilder();

        try {
            ViewGroup group = llcontainer;

            for (int i = 0; i < fieldArray.size(); i++) {

                UBSerFieldGeSe objSV = fieldArray.get(i);
                // Looked up for every field; for spinner fields it is null, but only the text
                // branch uses it.
                EditText edtfield = group.findViewWithTag("FIELD" + objSV.getFieldId());

                if (objSV.getFieldType().equalsIgnoreCase("master") || objSV.getFieldType().equalsIgnoreCase("choice")) {
                    Spinner spnr_vw = group.findViewWithTag("spinner" + objSV.getFieldId());
                    objSV.getPrimaryField();
                    // A mandatory spinner fails only when nothing is selected at all (position
                    // below 0), which happens when its list never loaded; the placeholder at
                    // position 0 passes.
                    if (objSV.isMandatory() && spnr_vw.getSelectedItemPosition() < 0) {
                        toastValidationMessage(UtilityServices.this, "Please Select " + objSV.getFieldName(), R.drawable.error);
                        spnr_vw.requestFocus();
                        return false;
                    }
                } else {
                    // This check uses the primary flag, not the mandatory flag, so an empty
                    // primary field is rejected and an empty mandatory non-primary field passes.
                    if (fieldArray.get(i).getPrimaryField() == 1 && edtfield.getText().toString().length() <= 0) {
                        edtfield.requestFocus();
                        toastValidationMessage(UtilityServices.this, "Enter " + objSV.getFieldName(), R.drawable.error);
                        return false;
                    }
                }
                if (objSV.getFieldType().equalsIgnoreCase("master") || objSV.getFieldType().equalsIgnoreCase("choice")) {
                    Spinner spnr_vw = (Spinner) group.findViewWithTag("spinner" + objSV.getFieldId());
                    // A spinner with no selected item makes getSelectedItem return null and the
                    // cast call throw, which ends in the error message below and a false result.
                    requestFieldData.append(objSV.getFieldId()).append("|").append(((MasterDataGeSe) spnr_vw.getSelectedItem()).getValue_field()).append("|").append(objSV.getFieldName()).append("$");
                } else {

                    if (objSV.getAmountField() == 1) {
                        requestFieldData.append(fieldArray.get(i).getFieldId()).append("|").append("1").append("|").append(objSV.getFieldName()).append("$");
                    } else {
                        requestFieldData.append(fieldArray.get(i).getFieldId()).append("|").append(edtfield.getText().toString()).append("|").append(fieldArray.get(i).getFieldName()).append("$");
                    }
                }
            }
            // The trailing "$" is cut off; with no fields the builder is empty, substring(0, -1)
            // throws and the method returns false.
            fieldData = requestFieldData.toString().substring(0, requestFieldData.length() - 1);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            toastValidationMessage(UtilityServices.this, "Error Occured - Get Field Data", R.drawable.error);
            return false;
        }
    }

    /**
     * Resets the form after a successful payment: mandatory spinners go back to the placeholder at
     * position 0 and mandatory text fields are emptied, while optional fields keep their values.
     * fieldData is then rebuilt from what remains as "id|value" entries joined by "$".
     */
    private void GetFieldDataClear() {

        StringBuilder requestFieldData = new StringBuilder();

        try {
            ViewGroup group = llcontainer;

            for (int i = 0; i < fieldArray.size(); i++) {
                UBSerFieldGeSe objSV = fieldArray.get(i);

                if (objSV.getFieldType().equalsIgnoreCase("master") || objSV.getFieldType().equalsIgnoreCase("choice")) {
                    Spinner spnr_vw = (Spinner) group.findViewWithTag("spinner" + objSV.getFieldId());
                    if (objSV.isMandatory() && spnr_vw.getSelectedItemPosition() > 0) {
                        spnr_vw.setSelection(0);
                    }
                    requestFieldData.append(objSV.getFieldId()).append("|").append(((MasterDataGeSe) spnr_vw.getSelectedItem()).getValue_field()).append("$");
                } else {
                    EditText edtfield = (EditText) group.findViewWithTag("FIELD" + objSV.getFieldId());

                    if (fieldArray.get(i).isMandatory() && edtfield.getText().toString().length() > 0) {
                        edtfield.setText("");
                    }

                    requestFieldData.append(fieldArray.get(i).getFieldId()).append("|").append(edtfield.getText().toString()).append("$");
                }
            }
            fieldData = requestFieldData.toString().substring(0, requestFieldData.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
            toastValidationMessage(UtilityServices.this, "Error Occured - Get Field Data", R.drawable.error);
        }
    }

    /**
     * Validates the inputs for payment and builds fieldData as "id|value" entries joined by "$",
     * with no field names. A mandatory spinner on the placeholder or an empty mandatory text field
     * stops it with a message and focus on that input; Consumer No 11 = "123" and Amount 12 =
     * "500" give "11|123$12|500".
     */
    private boolean GetFieldData() {

        StringBuilder requestFieldData = new StringBuilder();

        try {
            ViewGroup group = llcontainer;

            for (int i = 0; i < fieldArray.size(); i++) {

                UBSerFieldGeSe objSV = fieldArray.get(i);

                if (objSV.getFieldType().equalsIgnoreCase("master") || objSV.getFieldType().equalsIgnoreCase("choice")) {
                    Spinner spnr_vw = (Spinner) group.findViewWithTag("spinner" + fieldArray.get(i).getFieldId());

                    // Position 0 is the "--- Select ---" placeholder added to every loaded list,
                    // so staying there counts as not chosen.
                    if (objSV.isMandatory() && spnr_vw.getSelectedItemPosition() == 0) {
                        toastValidationMessage(UtilityServices.this, "Please Select " + fieldArray.get(i).getFieldName(), R.drawable.error);
                        spnr_vw.requestFocus();
                        return false;
                    }
                    requestFieldData.append(objSV.getFieldId()).append("|").append(((MasterDataGeSe) spnr_vw.getSelectedItem()).getValue_field()).append("$");
                } else {
                    EditText edtfield = (EditText) group.findViewWithTag("FIELD" + objSV.getFieldId());

                    if (fieldArray.get(i).isMandatory() && edtfield.getText().toString().length() <= 0) {
                        toastValidationMessage(UtilityServices.this, "Enter " + objSV.getFieldName(), R.drawable.error);
                        edtfield.requestFocus();
                        return false;
                    }
                    requestFieldData.append(fieldArray.get(i).getFieldId()).append("|").append(edtfield.getText().toString()).append("$");
                }
            }
            fieldData = requestFieldData.toString().substring(0, requestFieldData.length() - 1);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            toastValidationMessage(UtilityServices.this, "Error Occured - Get Field Data", R.drawable.error);
            return false;
        }

    }

    /**
     * Holds the options of one selection spinner; addMasterArray inserts at an index, shifting
     * later entries, and the list it returns is the same object the spinner's adapter reads its
     * rows from.
     */
    public class tempClass {

        private ArrayList<MasterDataGeSe> masterArray = new ArrayList<>();

        public void addMasterArray(int index, MasterDataGeSe data) {
            this.masterArray.add(index, data);

        }

        public ArrayList<MasterDataGeSe> getMasterArray() {

            return this.masterArray;
        }

        public MasterDataGeSe getMasterArray(int index) {

            return this.masterArray.get(index);
        }
    }

    /**
     * One spinner option: display_field is the text shown and value_field the value sent in
     * requests.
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
     * Spinner adapter whose item count comes from ArrayAdapter's own list while each row's text is
     * read from masterData at the same position; the two line up because addAll copies the
     * holder's list, which masterData points to, into the adapter.
     */
    public class AdapterOfflineMaster extends ArrayAdapter<MasterDataGeSe> {

        Context con;
        int resourceId;
        ArrayList<MasterDataGeSe> masterData;

        public AdapterOfflineMaster(Context context, int resource,
                                    ArrayList<MasterDataGeSe> masterArray) {
            super(context, resource);
            this.masterData = masterArray;
            this.con = context;
            this.resourceId = resource;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        /**
         * Inflates a new row on every call and ignores convertView, so rows are never reused; the
         * holder is not kept on the view.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(this.resourceId, parent, false);

            listHolder lh = new listHolder();
            lh.txtTitle = (TextView) rowView.findViewById(R.id.desc);

            MasterDataGeSe rowItem;
            rowItem = masterData.get(position);
            lh.txtTitle.setText(rowItem.getDisplay_field());

            return rowView;
        }

        class listHolder {

            TextView txtTitle;
        }
    }

    /**
     * Back returns to HomePage with FLAG_ACTIVITY_CLEAR_TOP and "backpage" set to "home", plays
     * the slide animation and finishes this screen, in place of the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        Intent  home = new Intent(UtilityServices.this, HomePage.class);
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        home.putExtra("backpage","home");
        startActivity(home);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    /**
     * Called by PermissionHelper; once every listed permission is granted, requestPermission runs
     * again and, finding them granted, starts the live location request.
     */
    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPermissionList) {
        if (mStringArray.length == acceptedPermissionList.size()) {
            requestPermission(mStringArray);
        }

    }

    /**
     * Denials do nothing here; onRequestPermissionsResult shows the settings dialog.
     */
    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> rejectedPermissionList) {
    }

    /**
     * When the permissions are still missing after the system prompt, the user is sent toward the
     * app settings screen; otherwise the location is read.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (hasPermissions(UtilityServices.this, mStringArray)) {
            getlocation();
        } else {
            displayNeverAskAgainDialog();
        }
    }

    /**
     * Reads the last known location when both fine and coarse location are granted, and otherwise
     * does nothing. getBestProvider asks for coarse accuracy with no cost, and passing false for
     * enabledOnly lets it choose a provider that is switched off.
     */
    private void getlocation() {
        if (ActivityCompat.checkSelfPermission(UtilityServices.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(UtilityServices.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            LocationManager mgr = (LocationManager) UtilityServices.this.getSystemService(Context.LOCATION_SERVICE);
            Criteria crit = new Criteria();
            crit.setAccuracy(Criteria.ACCURACY_COARSE);
            crit.setCostAllowed(false);
            String lstrprvder = mgr.getBestProvider(crit, false);
            Location loc = mgr.getLastKnownLocation(lstrprvder);

            if (loc != null) {
                // Kept as text, for example "12.5" from a latitude of 12.5.
                Latitude = "" + loc.getLatitude();
                Longitude = "" + loc.getLongitude();
                accuracy = "" + loc.getAccuracy();

                if (title != null && title.equalsIgnoreCase(getResources().getString(R.string.gplay_card))) {
                    // the Play card's operator is chosen, and its picker hidden, in onCreate
                } else if (!utitiltyoperator_list.isEmpty()) {
                    tvnodata.setVisibility(View.GONE);
                    oprlist.setVisibility(View.VISIBLE);
                    if (oprlist.getAdapter() == null) {
                        spinnerAdapter = new SPAdapterRecharge(UtilityServices.this, R.layout.spinner_item_row, utitiltyoperator_list, "");
                        oprlist.setAdapter(spinnerAdapter);
                    }
                } else {
                    tvnodata.setVisibility(View.VISIBLE);
                    oprlist.setVisibility(View.GONE);
                }

            } else {
                // With no last fix a live fix is requested through requestPermission; its callback
                // fills the same fields.
                locationUtility = new EasyLocationUtility(UtilityServices.this);
                mStringArray = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                requestPermission(mStringArray);
            }

        }
    }

    /**
     * Refreshes location on every return to the screen, including after the settings screen, but
     * only when fine location is already held.
     */
    @Override
    protected void onResume() {
        if (hasPermissions(UtilityServices.this, mStringArray)) {
            getlocation();
        }
        super.onResume();
    }

    /**
     * Shows a dialog that can't be cancelled and whose only button opens this app's details in
     * system settings, with request code 100; permission is checked again in onResume on return.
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

    /**
     * Without the permissions it asks for the location group through PermissionHelper, with
     * request code 5000 and results going to onPermissionsGranted or onPermissionsDenied. With
     * them, it checks device location settings and subscribes to live updates, keeping the first
     * fix and then stopping.
     */
    private void requestPermission(String[] mStringArray) {
        if (!BasePage.hasPermissions(UtilityServices.this, mStringArray)) {
            permissionHelper = PermissionHelper.Builder()
                    .with(UtilityServices.this)
                    .requestCode(5000)
                    .setPermissionResultCallback(UtilityServices.this)
                    .askFor(Permission.LOCATION)
                    .rationalMessage("Permissions are required for app to work properly")
                    .build();
            permissionHelper.requestPermissions();
        } else if (locationUtility.permissionIsGranted()) {
            locationUtility.checkDeviceSettings(1);
            locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {
                @Override
                public void onFailedRequest(String result) {

                }
                @Override
                public void onLocationResult(Location location) {
                    // The first fix overwrites the fields and is copied into ResponseString, where
                    // GetBillavenue reads it.
                    Longitude = String.valueOf(location.getLongitude());
                    Latitude = String.valueOf(location.getLatitude());
                    accuracy = String.valueOf(location.getAccuracy());

                    ResponseString.setLongitude(Longitude);
                    ResponseString.setLatitude(Latitude);
                    ResponseString.setAccuracy(accuracy);

                    // Updates stop after one result, so later movement is not tracked until
                    // getlocation or this method runs again.
                    locationUtility.stopLocationUpdates();

                    // The adapter is set only when the spinner has none, as a new adapter would
                    // reset the chosen operator and reload its fields.
                    if (title != null && title.equalsIgnoreCase(getResources().getString(R.string.gplay_card))) {
                        // the Play card's operator is chosen, and its picker hidden, in onCreate
                    } else if (utitiltyoperator_list.size() > 0) {
                        tvnodata.setVisibility(View.GONE);
                        oprlist.setVisibility(View.VISIBLE);
                        if (oprlist.getAdapter() == null) {
                            spinnerAdapter = new SPAdapterRecharge(UtilityServices.this, R.layout.spinner_item_row, utitiltyoperator_list, "");
                            oprlist.setAdapter(spinnerAdapter);
                        }
                    } else {
                        tvnodata.setVisibility(View.VISIBLE);
                        oprlist.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Builds and shows the bill dialog from a verify reply: bill details from BILLRESP, one
     * checkbox per AMTOPT entry, a charge field and the totals. A missing bill key throws, the
     * rest of the setup is skipped and the dialog is still shown partly filled. Its OK button
     * writes the total into the amount field, rebuilds fieldData and opens the payment
     * confirmation.
     */
    private void billavenuedilog(JSONObject objbill, Object amtopt, String reqid, JSONObject billresObject) {
        billavenuedilog = new Dialog(UtilityServices.this, R.style.DialogSlideAnim);
        billavenuedilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        billavenuedilog.setContentView(R.layout.billavnue_layout);
        billavenuedilog.setCancelable(true);
        tvbillername = (TextView) billavenuedilog.findViewById(R.id.billername);
        tvcustomername = (TextView) billavenuedilog.findViewById(R.id.customername);
        tvbilldate = (TextView) billavenuedilog.findViewById(R.id.billdate);
        tvbillperiod = (TextView) billavenuedilog.findViewById(R.id.billperiod);
        tvbillnumber = (TextView) billavenuedilog.findViewById(R.id.billnumber);
        tvduedate = (TextView) billavenuedilog.findViewById(R.id.duedate);
        tvtotalamt = (TextView) billavenuedilog.findViewById(R.id.tvtotalamount);
        RecyclerView rvrecycler = (RecyclerView) billavenuedilog.findViewById(R.id.rvchekbox);
        tvamtafterccf = (TextView) billavenuedilog.findViewById(R.id.tvamountafterccf);
        etamtrcff = (EditText) billavenuedilog.findViewById(R.id.etamountccf);

        Button btn_ok = (Button) billavenuedilog.findViewById(R.id.button4);

        try {
            tvbillername.setText(objbill.getString("Biller-Name"));
            // BAMT is shown as the first total and also kept in totalamount below; both later sums
            // parse it as a number.
            tvtotalamt.setText(objbill.getString("BAMT"));
            tvcustomername.setText(objbill.getString("Customer-Name"));
            tvbilldate.setText(objbill.getString("Bill-Date"));
            tvbillperiod.setText(objbill.getString("Bill-Period"));
            tvbillnumber.setText(objbill.getString("Bill-Number"));
            tvduedate.setText(objbill.getString("DueDate"));

            // This is the base amount that run() adds the ticked options to. It must be a
            // number string, because run() parses it as a BigDecimal.
            totalamount = objbill.getString("BAMT");

            billAvenuearray = new ArrayList<>();
            if (billresObject.has("AMTOPT")) {

                // amtopt only decides the shape, and the data is read again from billresObject;
                // both callers pass a JSONArray, possibly empty.
                if (amtopt instanceof JSONArray) {
                    JSONArray dataarray = billresObject.getJSONArray("AMTOPT");

                    // An empty array leaves the list without an adapter, so no options are
                    // offered.
                    if (dataarray.length() > 0) {
                        for (int i = 0; i < dataarray.length(); i++) {
                            JSONObject obj = dataarray.getJSONObject(i);
                            BillAvenueGeSe objbillavenue = new BillAvenueGeSe();
                            objbillavenue.setAmtname(obj.getString("AMTNM"));
                            objbillavenue.setAmtvalue(obj.getString("AMTVAL"));
                            billAvenuearray.add(objbillavenue);
                        }
                        // The adapter receives this activity, the checkedlist whose run() gets the
                        // ticked amounts.
                        BillavenueCheckAdapter adapter = new BillavenueCheckAdapter(UtilityServices.this, billAvenuearray, R.layout.billavenue_row);
                        rvrecycler.setLayoutManager(new LinearLayoutManager(this));
                        rvrecycler.setItemAnimator(new DefaultItemAnimator());
                        rvrecycler.setAdapter(adapter);
                    }

                } else if (amtopt instanceof JSONObject) {
                    JSONObject dataarray = billresObject.getJSONObject("AMTOPT");
                    BillAvenueGeSe objbillavenue = new BillAvenueGeSe();
                    objbillavenue.setAmtname(dataarray.getString("AMTNM"));
                    objbillavenue.setAmtvalue(dataarray.getString("AMTVAL"));
                    billAvenuearray.add(objbillavenue);
                    BillavenueCheckAdapter adapter = new BillavenueCheckAdapter(UtilityServices.this, billAvenuearray, R.layout.billavenue_row);
                    rvrecycler.setLayoutManager(new LinearLayoutManager(this));
                    rvrecycler.setItemAnimator(new DefaultItemAnimator());
                    rvrecycler.setAdapter(adapter);
                }
            }

            // Each change of the charge sets net = charge + total as doubles, so "10" with a total
            // of "550" shows "560.0", while run() shows "560"; the total used is whatever
            // tvtotalamt shows, ticked options included.
            etamtrcff.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!etamtrcff.getText().toString().isEmpty()) {
                        Double amtrcff = Double.valueOf(etamtrcff.getText().toString());
                        Double amtafterccff = Double.valueOf(tvtotalamt.getText().toString());

                        Double netamount = amtrcff + amtafterccff;
                        tvamtafterccf.setText(String.valueOf(netamount));
                    } else {
                        Double amtrcff = 0.0;
                        Double amtafterccff = Double.valueOf(tvtotalamt.getText().toString());
                        Double netamount = amtrcff + amtafterccff;
                        tvamtafterccf.setText(String.valueOf(netamount));
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Before any typing the net amount equals the total, shown in double form, so "500"
            // becomes "500.0".
            Double amtrcff = Double.valueOf(tvtotalamt.getText().toString());

            tvamtafterccf.setText(String.valueOf(amtrcff));

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // utilityconfirm must run before GetFieldData: it writes the total into the
                    // amount field, GetFieldData then reads that value into fieldData, and the pay
                    // request sends that fieldData.
                    utilityconfirm();
                    if (!GetFieldData()) return;
                    if (ResponseString.getRequiredSmsPin() && !checkSMSPin(UtilityServices.this, ((EditText) llcontainer.findViewWithTag("FIELDPIN")).getText().toString())) {
                        toastValidationMessage(UtilityServices.this, ErrorSMSPin, R.drawable.error);
                        return;
                    }

                    // The payment itself is sent only when the user accepts this confirmation.
                    rechargeconfirmtoastdialog(UtilityServices.this, confirmData, R.drawable.confirmation);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        billavenuedilog.show();
    }

    /**
     * Sends the verify request through the app's Volley queue to the CommonSettingGeSe URL, using
     * the coordinates stored in ResponseString, and on success opens the bill dialog or shows a
     * key-value summary. The body and content type come from the overridden getBody and
     * getBodyContentType.
     */
    public void GetBillavenue() {
        String _url = CommonSettingGeSe.getURL() + "service.asmx" + "";
        try {
            showProgressDialog(UtilityServices.this);
            if (isInternetConnected(UtilityServices.this)) {
                String latitude = ResponseString.getLatitude();
                String longitude = ResponseString.getLongitude();

                String strreq = soapRequestdata(sRequestClass.getBillavenue("UBVB", serviceid, fieldData, latitude, longitude, accuracy), "UB_VerifyBill");
                StringRequest _objSTRMRP = new StringRequest(Request.Method.POST, _url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Cancels any pending request tagged "ServiceField_Req" in the shared
                            // queue once this reply arrives.
                            AppController.getInstance().getRequestQueue().cancelAll("ServiceField_Req");

                            JSONObject jsonObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            JSONObject obj = jsonObj.getJSONObject("MRRESP");

                            // STCODE is stored in ResponseString as text and compared with "0".
                            ResponseString.setStcode(obj.getString("STCODE"));

                            if (ResponseString.getStcode().equals("0")) {
                                JSONObject billresObject = obj.getJSONObject("STMSG");
                                if (billresObject.has("BILLRESP")) {
                                    JSONObject objbill = billresObject.getJSONObject("BILLRESP");

                                    // A BILLRESP without AMTOPT opens no dialog; only the submit
                                    // button is shown.
                                    if (billresObject.has("AMTOPT")) {
                                        Object amtopt = billresObject.get("AMTOPT");
                                        String reqid = billresObject.getString("REQID");

                                        billavenuedilog(objbill, (JSONArray) amtopt, reqid, billresObject);
                                    }

                                } else {
                                    // Same key-value summary as the verify button, but shown with
                                    // toastValidationMessage.
                                    StringBuilder valueMessage = new StringBuilder();
                                    @SuppressWarnings("unchecked")
                                    Iterator<String> nameItr = billresObject.keys();

                                    while (nameItr.hasNext()) {

                                        String key = nameItr.next();
                                        String value = billresObject.getString(key);

                                        valueMessage.append(key.replace("-", " ")).append(" : ").append(value).append("\n");
                                    }

                                    ViewGroup group = (ViewGroup) findViewById(R.id.detail_container);
                                    // Without an amount field this lookup returns null, setText
                                    // throws and the catch shows "Data Parsing Error".
                                    EditText etilMsgField = (EditText) group.findViewWithTag(amtField);
                                    if (obj.has("BAMT")) {
                                        etilMsgField.setText(obj.getString("BAMT"));
                                    } else if (obj.has("Due-Amount")) {
                                        etilMsgField.setText(obj.getString("Due-Amount"));
                                    }
                                    if (billresObject.has("Net-amount")) {
                                        etilMsgField.setText(billresObject.getString("Net-amount"));
                                    }

                                    toastValidationMessage(UtilityServices.this, valueMessage.toString(), R.drawable.confirmation);

                                }
                                // Submit is shown after any success code, with or without
                                // BILLRESP.
                                btnsubmit.setVisibility(View.VISIBLE);

                            } else {
                                toastValidationMessage(UtilityServices.this, obj.getString("STMSG"), R.drawable.error);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            toastValidationMessage(UtilityServices.this, "Data Parsing Error", R.drawable.error);
                        }

                        closeProgressDialog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String err;
                        VolleyLog.d("582", "Error: " + error.getMessage());
                        closeProgressDialog();

                        // ErrorChecking builds the message shown from the Volley error.
                        err = BasePage.ErrorChecking(UtilityServices.this, "582", error);
                        toastValidationMessage(UtilityServices.this, err, R.drawable.error);
                    }
                }) {
                    @Override
                    public byte[] getBody() throws AuthFailureError {

                        return strreq.getBytes();
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/soap+xml";
                    }

                };
                // connectTimeout is the socket timeout, with one retry and the default backoff
                // multiplier, so a timed-out request is sent at most twice.
                RetryPolicy policy = new DefaultRetryPolicy(connectTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                _objSTRMRP.setRetryPolicy(policy);
                // Adding request to request queue
                AppController.getInstance().addToRequestQueue(_objSTRMRP, "UB_VerifyBill");
            } else {
                toastValidationMessage(UtilityServices.this, this.getResources().getString(R.string.checkinternet), R.drawable.error);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Copies the dialog's total into every amount field, then builds confirmData as a header line
     * followed by "name:value" per field. The total excludes the typed charge, so with a total of
     * 550 and a charge of 10 the amount field gets 550. confirmData is reset inside the loop with
     * its trailing newline cut, so after the loop it holds all lines; with no fields it keeps its
     * old value.
     */
    private void utilityconfirm() {
        StringBuilder valueMessage = new StringBuilder();

        try {
            ViewGroup group = llcontainer;
            for (int i = 0; i < fieldArray.size(); i++) {
                // Spinner fields have no "FIELD" tag, so edt is null for them; it is only written
                // for amount fields.
                EditText edt = (EditText) group.findViewWithTag("FIELD" + fieldArray.get(i).getFieldId());
                if (fieldArray.get(i).getAmountField() == 1) {
                    edt.setText(tvtotalamt.getText().toString());
                }
            }
            valueMessage.append("Please conform bill payment details").append("\n");

            for (int i = 0; i < fieldArray.size(); i++) {
                UBSerFieldGeSe objSF = fieldArray.get(i);

                if (objSF.getFieldType().equalsIgnoreCase("master") || objSF.getFieldType().equalsIgnoreCase("choice")) {
                    Spinner spnr_vw = (Spinner) group.findViewWithTag("spinner" + objSF.getFieldId());
                    valueMessage.append(objSF.getFieldName()).append(":").append(((MasterDataGeSe) spnr_vw.getSelectedItem()).getValue_field()).append("\n");
                } else {
                    EditText edt = (EditText) group.findViewWithTag("FIELD" + objSF.getFieldId());
                    valueMessage.append(objSF.getFieldName()).append(":").append(edt.getText().toString()).append("\n");

                }
                confirmData = valueMessage.toString().substring(0, valueMessage.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            toastValidationMessage(UtilityServices.this, "Error Occured - Get Field Data", R.drawable.error);
        }
    }

    /**
     * First saves the ticked option amounts and request id through AsyncTaskCommon with the
     * "SaveBAOptionAmount" action; only when that returns "0" does it validate the form and post
     * the UBBP payment, otherwise it shows ResponseString's message. A successful payment resets
     * the form, clears the ticks and closes the bill dialog.
     */
    private void sendckeckedamt(String amounttosend, String reqid) {
        try {
            if (isInternetConnected(UtilityServices.this)) {
                new AsyncTaskCommon(UtilityServices.this, new callback() {
                    @Override
                    public void run(String result) {

                        // Only the result "0" continues to the payment.
                        if (result.equals("0")) {
                            try {

                                if (!GetFieldData())
                                    return;

                                // The request stops here only when all three location strings are
                                // empty; any one set lets it go ahead.
                                if (Longitude.isEmpty() && Latitude.isEmpty() && accuracy.isEmpty()) {
                                    toastValidationMessage(UtilityServices.this, "Location detail not found", R.drawable.error);
                                    return;
                                }

                                if (fieldData.isEmpty()) {
                                    toastValidationMessage(UtilityServices.this, "Fill all require field", R.drawable.error);
                                    return;
                                }

                                if (ResponseString.getRequiredSmsPin()) {
                                    EditText edtTextSmsPin = llcontainer.findViewWithTag("FIELDPIN");
                                    String strpwd = edtTextSmsPin.getText().toString();
                                    boolean smspin = checkSMSPin(UtilityServices.this, strpwd);

                                    if (!smspin) {
                                        toastValidationMessage(UtilityServices.this, ErrorSMSPin, R.drawable.error);
                                        return;
                                    }
                                }

                                if (!isInternetConnected(UtilityServices.this)) {
                                    toastValidationMessage(UtilityServices.this, UtilityServices.this.getResources().getString(R.string.checkinternet), R.drawable.error);
                                    return;
                                }

                                // Closes any progress dialog before posting; this path opens none
                                // of its own.
                                closeProgressDialog();

                                // Values are put into the XML as they are, with no escaping, and
                                // only the mobile number, pin and DATA are trimmed; fieldData
                                // "11|123$12|550" becomes "<DATA>11|123$12|550</DATA>".
                                String _strREQ = "<MRREQ>" +
                                        "<REQTYPE>" + "UBBP" + "</REQTYPE>" +
                                        "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                                        "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                                        "<SID>" + serviceid + "</SID>" +
                                        "<DATA>" + fieldData.trim() + "</DATA>" +
                                        "<LO>" + Longitude + "</LO>" +
                                        "<LA>" + Latitude + "</LA>" +
                                        "<GA>" + accuracy + "</GA>" + "</MRREQ>";

                                String _strruest = soapRequestdata(_strREQ, "UB_BillPayment");

                                AndroidNetworking.post(CommonSettingGeSe.getURL() + "service.asmx")
                                        .setContentType("application/soap+xml")
                                        .addByteBody(_strruest.getBytes())
                                        .setTag("GetNewsList")
                                        .setPriority(Priority.HIGH)
                                        .build()
                                        .getAsString(new StringRequestListener() {
                                            @Override
                                            public void onResponse(String response) {
                                                JSONObject jsonobj = null;
                                                try {
                                                    jsonobj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                } catch (JSONException | StringIndexOutOfBoundsException e) {
                                                    e.printStackTrace();
                                                }

                                                if (jsonobj != null) {
                                                    try {
                                                        JSONObject obj = jsonobj.getJSONObject("MRRESP");
                                                        if (obj.getInt("STCODE") == 0) {
                                                            toastValidationMessage(UtilityServices.this, obj.getString("STMSG"), R.drawable.success);

                                                            // Clearing the fields rebuilds fieldData from the
                                                            // reset form, and emptying selectedchecked stops the
                                                            // next confirm from resending these amounts.
                                                            GetFieldDataClear();
                                                            selectedchecked.clear();
                                                            billavenuedilog.dismiss();
                                                        } else {
                                                            toastValidationMessage(UtilityServices.this, obj.getString("STMSG"), R.drawable.error);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        toastValidationMessage(UtilityServices.this, "Data Parsing Error", R.drawable.error);
                                                    }
                                                }else {
                                                    toastValidationMessage(UtilityServices.this, "Data Parsing Error", R.drawable.error);
                                                }
                                                closeProgressDialog();
                                            }

                                            @Override
                                            public void onError(ANError anError) {

                                            }
                                        });
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            toastValidationMessage(UtilityServices.this, ResponseString.getStmsg(), R.drawable.error);
                        }
                    }
                }, amounttosend, reqid).onPreExecute("SaveBAOptionAmount");
            } else {
                toastValidationMessage(UtilityServices.this, UtilityServices.this.getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Confirmation dialog for a bill with options: on OK, ticked amounts go through sendckeckedamt
     * with the request id, while with nothing ticked the form is validated and the UBBP payment
     * posted straight away. Both paths reset the form and close the bill dialog on success.
     */
    public void toastConfirmdialog(Context context, final String msg, int icon, final String reqid) {

        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_sucessmsg_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView txt_errormsg = (TextView) dialog_main_submenu.findViewById(R.id.txt_errormsg);
            Button btn_ok = (Button) dialog_main_submenu.findViewById(R.id.btn_ok);
            Button btn_cancel = (Button) dialog_main_submenu.findViewById(R.id.btn_cancel);
            ImageView error_icon = (ImageView) dialog_main_submenu.findViewById(R.id.error_icon);

            error_icon.setBackgroundResource(icon);

            txt_errormsg.setText(msg);

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                    if (selectedchecked.size() > 0) {
                        StringBuilder amountstring = new StringBuilder();
                        for (int i = 0; i < selectedchecked.size(); i++) {
                            // Joins with commas and no trailing comma, so ["20", "30"] becomes
                            // "20,30".
                            if (i != selectedchecked.size() - 1) {
                                amountstring.append(selectedchecked.get(i)).append(",");
                            } else {
                                amountstring.append(selectedchecked.get(i));
                            }
                        }
                        sendckeckedamt(amountstring.toString(), reqid);
                    } else {

                        try {
                            if (!GetFieldData())
                                return;

                            if (Longitude.isEmpty() && Latitude.isEmpty() && accuracy.isEmpty()) {
                                toastValidationMessage(UtilityServices.this, "Location detail not found", R.drawable.error);
                                return;
                            }

                            if (fieldData.isEmpty()) {
                                toastValidationMessage(UtilityServices.this, "Fill all require field", R.drawable.error);
                                return;
                            }

                            if (ResponseString.getRequiredSmsPin()) {
                                EditText edtTextSmsPin = llcontainer.findViewWithTag("FIELDPIN");
                                String strpwd = edtTextSmsPin.getText().toString();
                                boolean smspin = checkSMSPin(UtilityServices.this, strpwd);

                                if (!smspin) {
                                    toastValidationMessage(UtilityServices.this, ErrorSMSPin, R.drawable.error);
                                    return;
                                }
                            }

                            if (!isInternetConnected(UtilityServices.this)) {
                                toastValidationMessage(UtilityServices.this, UtilityServices.this.getResources().getString(R.string.checkinternet), R.drawable.error);
                                return;
                            }
                            closeProgressDialog();
                            // The same request as in sendckeckedamt, sent under the UB_BillPayment
                            // tag.
                            String _strREQ = "<MRREQ>" +
                                    "<REQTYPE>" + "UBBP" + "</REQTYPE>" +
                                    "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                                    "<SID>" + serviceid + "</SID>" +
                                    "<DATA>" + fieldData.trim() + "</DATA>" +
                                    "<LO>" + Longitude + "</LO>" +
                                    "<LA>" + Latitude + "</LA>" +
                                    "<GA>" + accuracy + "</GA>" + "</MRREQ>";

                            String _strruest = soapRequestdata(_strREQ, "UB_BillPayment");

                            AndroidNetworking.post(CommonSettingGeSe.getURL() + "service.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(_strruest.getBytes())
                                    .setTag("UB_BillPayment")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {
                                        @Override
                                        public void onResponse(String response) {
                                            JSONObject jsonobj = null;
                                            try {
                                                jsonobj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                            } catch (JSONException | StringIndexOutOfBoundsException e) {
                                                e.printStackTrace();
                                            }

                                            if (jsonobj != null) {
                                                try {
                                                    JSONObject obj = jsonobj.getJSONObject("MRRESP");
                                                    if (obj.getInt("STCODE") == 0) {
                                                        toastValidationMessage(UtilityServices.this, obj.getString("STMSG"), R.drawable.success);

                                                        GetFieldDataClear();
                                                        selectedchecked.clear();
                                                        billavenuedilog.dismiss();
                                                    } else {
                                                        toastValidationMessage(UtilityServices.this, obj.getString("STMSG"), R.drawable.error);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    toastValidationMessage(UtilityServices.this, "Data Parsing Error", R.drawable.error);
                                                }
                                            }else {
                                                toastValidationMessage(UtilityServices.this, "Data Parsing Error", R.drawable.error);
                                            }
                                            closeProgressDialog();
                                        }

                                        @Override
                                        public void onError(ANError anError) {

                                        }
                                    });
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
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
     * Shows a non-cancellable message, such as the verify summary; both buttons only dismiss it,
     * so the user goes on from the form.
     */
    public void toastdialogconfirmdata(Context context, final String msg, int icon) {

        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_sucess_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView txt_errormsg = (TextView) dialog_main_submenu.findViewById(R.id.txt_errormsg);
            Button btn_ok = (Button) dialog_main_submenu.findViewById(R.id.btn_ok);
            Button btn_cancel = (Button) dialog_main_submenu.findViewById(R.id.btn_cancel);
            ImageView error_icon = (ImageView) dialog_main_submenu.findViewById(R.id.error_icon);

            error_icon.setBackgroundResource(icon);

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
        } catch (ClassCastException e) {
            e.printStackTrace();
            toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);

        }
    }

    /**
     * Same dialog as toastConfirmdialog, but with nothing ticked it validates the form and runs
     * GetBillavenue, which verifies the bill again rather than paying.
     */
    public void toastbillavenuedialog(Context context, final String msg, int icon, final String reqid) {

        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_sucessmsg_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView txt_errormsg = (TextView) dialog_main_submenu.findViewById(R.id.txt_errormsg);
            Button btn_ok = (Button) dialog_main_submenu.findViewById(R.id.btn_ok);
            Button btn_cancel = (Button) dialog_main_submenu.findViewById(R.id.btn_cancel);
            ImageView error_icon = (ImageView) dialog_main_submenu.findViewById(R.id.error_icon);

            error_icon.setBackgroundResource(icon);

            txt_errormsg.setText(msg);

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                    if (selectedchecked.size() > 0) {
                        StringBuilder amountstring = new StringBuilder();
                        // Joined the same way as in toastConfirmdialog, so ["20", "30"] becomes
                        // "20,30".
                        for (int i = 0; i < selectedchecked.size(); i++) {
                            if (i != selectedchecked.size() - 1) {
                                amountstring.append(selectedchecked.get(i)).append(",");
                            } else {
                                amountstring.append(selectedchecked.get(i));
                            }
                        }
                        sendckeckedamt(amountstring.toString(), reqid);
                    } else {

                        try {
                            if (!GetFieldData())
                                return;

                            if (fieldData.isEmpty()) {
                                toastValidationMessage(UtilityServices.this, getResources().getString(R.string.allfild), R.drawable.error);
                                return;
                            }

                            GetBillavenue();

                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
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
     * Shows the summary and, on OK, posts the UBBP payment with the current fieldData, which it
     * does not rebuild, so callers must have run GetFieldData just before. Success leads to
     * toastValidationMessagesuess, whose OK returns home, and clears payconfirmdata; failure shows
     * the server message.
     */
    public void rechargeconfirmtoastdialog(Context context, final String msg, int icon) {

        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_sucessmsg_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView txt_errormsg = (TextView) dialog_main_submenu.findViewById(R.id.txt_errormsg);
            Button btn_ok = (Button) dialog_main_submenu.findViewById(R.id.btn_ok);
            Button btn_cancel = (Button) dialog_main_submenu.findViewById(R.id.btn_cancel);
            // Cancel is made visible here so the user can decline the payment.
            btn_cancel.setVisibility(View.VISIBLE);

            ImageView error_icon = (ImageView) dialog_main_submenu.findViewById(R.id.error_icon);

            error_icon.setBackgroundResource(icon);

            txt_errormsg.setText(msg);

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog_main_submenu.dismiss();

                    // The dialog is dismissed before the connectivity check, so when offline the
                    // user must start again from submit.
                    if (!isInternetConnected(UtilityServices.this)) {
                        toastValidationMessage(UtilityServices.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        return;
                    }
                    showProgressDialog(UtilityServices.this);
                    String strReq = soapRequestdata(sRequestClass.getUtilityBillPay("UBBP", serviceid, fieldData.trim(), Longitude, Latitude, accuracy), "UB_BillPayment");
                    AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/Service.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(strReq.getBytes())
                            .setTag("UB_BillPayment")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {

                                    // The progress dialog closes as soon as a reply arrives,
                                    // before parsing.
                                    closeProgressDialog();

                                    JSONObject jsonobj = null;
                                    try {
                                        jsonobj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    } catch (JSONException | StringIndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    }

                                    if (jsonobj != null) {
                                        try {
                                            JSONObject obj = jsonobj.getJSONObject("MRRESP");
                                            if (obj.getInt("STCODE") == 0) {
                                                // payconfirmdata is cleared only on success, so a
                                                // failed payment keeps the summary.
                                                toastValidationMessagesuess(UtilityServices.this, obj.getString("STMSG"), R.drawable.success);
                                                payconfirmdata = "";
                                            } else {
                                                toastValidationMessage(UtilityServices.this, obj.getString("STMSG"), R.drawable.error);
                                            }
                                            closeProgressDialog();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            closeProgressDialog();
                                            toastValidationMessage(UtilityServices.this, "Data Parsing Error", R.drawable.error);
                                        }
                                    } else {
                                        toastValidationMessage(UtilityServices.this, "Data Parsing Error", R.drawable.error);
                                    }
                                    closeProgressDialog();
                                }

                                @Override
                                public void onError(ANError anError) {
                                    closeProgressDialog();
                                    toastValidationMessage(UtilityServices.this, UtilityServices.this.getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            });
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


}
