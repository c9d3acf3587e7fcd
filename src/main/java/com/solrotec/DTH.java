/*
 * Drives a DTH recharge screen: the user enters a customer ID, picks an operator from a spinner,
 * enters an amount and, when required, a PIN, and on a valid submit a confirmation dialog sends
 * the recharge. The spinner's selection listener stores the operator's SMS code, name and service
 * id in shared fields. The recharge click handler sets msgtype, and the dialog's OK handler reads
 * it together with the SMS code. On creation the screen also requests the user's recent recharges
 * and lists them in a RecyclerView. A customer-info button posts a SOAP request built from the
 * stored service id and shows the returned details in a dialog. Back and clear-control both return
 * to HomePage.
 */
package com.solrotec;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AdapterLib.AdapterLastThreeRecharge;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.LastThreeRechargeGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.solrotec.CrashingReport.ExceptionHandler;
import com.solrotec.Interfaces.clearControl;
import com.solrotec.adapter.SPAdapterRecharge;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class DTH extends BaseActivity implements clearControl {

    String CustNo = "";
    String OperrName = "";
    EditText txtCustomerMob,txtAmount,pin;
    RadioButton topupRadio, schemeRadio;
    RadioGroup rtypeLayout;
    Button rechargeButton,btnCustomerInfo;
    /**
     * Filled by getLastFiveRecharge: jsonObject holds the whole parsed reply and object holds its
     * MRRESP part.
     */
    JSONObject jsonObject, object;
    String tempmob = "";
    /**
     * Recharge type code sent with the recharge: "0" for Topup, "1" for Scheme. It is set in the
     * recharge click handler and read later in the confirmation dialog's OK handler.
     */
    String msgtype;
    /**
     * The raw STMSG value of the last-recharge reply. Its runtime type (array, object or other)
     * decides how the reply is read.
     */
    Object objectType;
    /**
     * Service id of the selected operator, set by the spinner listener and sent in the
     * customer-info request.
     */
    String serviceID ="";
    TextView operatorName;
    AlertDialog.Builder builder;
    String oprName;
    ImageView oprImage;
    SPAdapterRecharge spinnerAdapter;
    /**
     * The DTH service id read from resources, passed to OperatorList to load this screen's
     * operators.
     */
    String dthServiceType;
    ArrayList<OperatorListGeSe> DTHList;
    Spinner oprlist;
    int length = 0;
    /**
     * Last parsed amount. It is kept as a field, so it survives between clicks of the recharge
     * button.
     */
    int amount;
    DatabaseHelper db;
    RecyclerView rvlastrecharge;


    /**
     * Static, so the most recent list of recharges is shared across instances and replaced on each
     * successful fetch.
     */
    public static ArrayList<LastThreeRechargeGeSe> lastrechargeArray;
    /**
     * Used as the log tag for network errors, passed to OperatorList, and put in front of the
     * error toast after a permission result.
     */
    String TAG = "656";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dth);
        // The crash handler is installed only when the current default is not already an
        // ExceptionHandler, so reopening the screen does not wrap it again.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        getSupportActionBar();
        db = new DatabaseHelper(this);
        dthServiceType = getResources().getString(R.string.dthserviceid);

        topupRadio = (RadioButton) findViewById(R.id.radio0);
        schemeRadio = (RadioButton) findViewById(R.id.radio1);
        txtCustomerMob = (EditText) findViewById(R.id.pCustomermobile);
        txtAmount = (EditText) findViewById(R.id.pAmount);
        pin = (EditText) findViewById(R.id.pPin);
        oprlist = (Spinner) findViewById(R.id.oprList);
        builder = new AlertDialog.Builder(this);
        rtypeLayout = (RadioGroup) findViewById(R.id.radioGroup1);
        btnCustomerInfo = (Button) findViewById(R.id.info_btn);
        oprImage = (ImageView) findViewById(R.id.oprImage);
        rvlastrecharge = (RecyclerView) findViewById(R.id.lasttrn);
        operatorName = (TextView) findViewById(R.id.oprName);

        // Operators for the DTH service are loaded before the adapter is built at the line further
        // down, which depends on this list.
        DTHList = OperatorList(this, dthServiceType, "d", TAG);
        Updatetollfrg(getResources().getString(R.string.lbl_dth));
        btnCustomerInfo.setOnClickListener(new CustomerInfoClickListener());
        // The recent-recharge request starts here, during creation, so its progress dialog shows
        // while the screen first appears.
        getLastFiveRecharge();

        if (("https://www.rechargeportal.example/mRechargeWSA/".toLowerCase().contains("www.cashportal.example"))) {
            oprlist.setVisibility(View.INVISIBLE);
        }

        // The "d" argument is passed to the adapter together with the DTH operator list, matching
        // the OperatorList call above.
        spinnerAdapter = new SPAdapterRecharge(this, R.layout.spinner_item_row, DTHList, "d");
        oprlist.setAdapter(spinnerAdapter);

        try {
            // Member type and RT level are parsed only when both strings are non-empty. If either
            // is not a number, the exception is logged and the Constants fields keep their earlier
            // values. toastdialog compares these values to pick the payment path.
            if (!ResponseString.getMemberType().equalsIgnoreCase("") && !ResponseString.getRTLevel().equalsIgnoreCase("")) {
                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        // The PIN field is shown only when the session requires an SMS PIN, and the submit handler
        // checks it under the same condition.
        if (ResponseString.getRequiredSmsPin()) {
            pin.setVisibility(View.VISIBLE);
        } else {
            pin.setVisibility(View.GONE);
        }

        // The Topup/Scheme radio group is shown only when isDTHDisplayrtype is set. When it is
        // hidden, the submit handler always sends type "0".
        if (isDTHDisplayrtype) {
            rtypeLayout.setVisibility(View.VISIBLE);
        } else {
            rtypeLayout.setVisibility(View.GONE);
        }

        rechargeButton = (Button) findViewById(R.id.button4);
        // Touching the spinner moves focus to the amount field. Returning false lets the spinner
        // still handle the touch and open its list.
        oprlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                txtAmount.requestFocus();
                return false;
            }
        });

        // Submit checks run in a fixed order: customer ID, operator, amount presence, amount
        // value, then PIN. Only the first failing check shows its message. Example: with an empty
        // customer ID and amount "0", only the customer-ID message appears.
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The amount is parsed before the checks below so the "amount <= 0" branch can use
                // it. An empty field leaves the value from the last click, but the empty check is
                // reached first. A value that is not a whole number, or is beyond the int range,
                // is taken as zero and rejected by that branch.
                if (txtAmount.getText().toString().length() != 0) {
                    try {
                        amount = Integer.parseInt(txtAmount.getText().toString());
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                }

                if (txtCustomerMob.getText().toString().length() == 0) {

                    toastValidationMessage(DTH.this, getResources().getString(R.string.plsentercustid), R.drawable.error);
                    txtCustomerMob.requestFocus();

                } else if (oprlist.getSelectedItemPosition() == 0) {
                    BasePage.toastValidationMessage(DTH.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);

                } else if (txtAmount.getText().toString().length() == 0) {
                    toastValidationMessage(DTH.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    txtAmount.requestFocus();

                } else if (amount <= 0) {
                    toastValidationMessage(DTH.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    txtAmount.requestFocus();

                } else {

                    // A wrong PIN returns early, so no confirmation dialog is built.
                    if (ResponseString.getRequiredSmsPin()) {
                        String strPin = pin.getText().toString();
                        if (!checkSMSPin(DTH.this, strPin)) {
                            BasePage.toastValidationMessage(DTH.this, BasePage.ErrorSMSPin, R.drawable.error);
                            pin.requestFocus();
                            return;
                        }     // end of check sms pin

                    }

                    // With the radio group shown, msgtype and typeTxt come from whichever radio is
                    // checked. With it hidden, both are fixed to Topup ("0").
                    String typeTxt = null;
                    if (isDTHDisplayrtype) {

                        if (topupRadio.isChecked()) {
                            msgtype = "0";
                            typeTxt = "Topup";
                        }

                        if (schemeRadio.isChecked()) {
                            msgtype = "1";
                            typeTxt = "Scheme";
                        }
                    } else {
                        msgtype = "0";
                        typeTxt = "Topup";
                    }

                    try {
                        // The summary uses oprName from the spinner listener and the raw field
                        // texts. It goes into the inherited msg field before being shown in the
                        // confirmation dialog.
                        msg = "Operator : " + oprName
                                + "\nType : " + typeTxt
                                + "\nCustomer ID : " + txtCustomerMob.getText().toString()
                                + "\nAmount : " + txtAmount.getText().toString();
                        toastdialog(DTH.this, msg, R.drawable.confirmation);

                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        toastValidationMessage(DTH.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                }
            }
        });

        // onItemSelected also fires for position 0, so the stored code, name and id always match
        // the current spinner row.
        oprlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                OperatorListGeSe itemInfo = spinnerAdapter.getItem(position);
                mOpcode = itemInfo.getSMSCode();
                oprName = itemInfo.getServiceName();
                serviceID = itemInfo.getServiceId();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }



    /**
     * Builds an XML request of type GDID from the logged-in mobile number and SMS password (both
     * trimmed), the selected service id and the customer number. It wraps this as a
     * GetDTHInfo_Dynamic SOAP call and posts it asynchronously. The reply is shown in a dialog or
     * as an error toast.
     */
    private void browseROffer() {
        try {


            // The empty-number check is repeated here even though the calling listener already
            // checks it, so this method rejects an empty number on its own.
            if (txtCustomerMob.getText().toString().length() == 0) {
                txtCustomerMob.requestFocus();
                BasePage.toastValidationMessage(DTH.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                return;
            } else {

                boolean isConnected = BasePage.isInternetConnected(DTH.this);
                if (!isConnected) {
                    BasePage.toastValidationMessage(DTH.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    return;
                }
                // A new progress dialog is opened only if none is already running, so this request
                // does not stack a second one.
                if (!showProgressDialogrunng()) {
                    showProgressDialog(this);
                }
                String mob = ResponseString.getMobno();
                String loginPin = ResponseString.getSmspwd();
                String mobile = txtCustomerMob.getText().toString();

                String opt = "<MRREQ><REQTYPE>GDID</REQTYPE><MOBILENO>" + mob.trim() + "</MOBILENO><SMSPWD>" + loginPin.trim() + "</SMSPWD><SERID>" + serviceID + "</SERID><MOBILE>" + mobile + "</MOBILE></MRREQ>";

                String soapStr = BasePage.soapRequestdata(opt, "GetDTHInfo_Dynamic");

                AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapStr.getBytes())
                        .setTag("GetDTHInfo_Dynamic")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // An empty reply closes the progress dialog and shows the
                                // generic error.
                                if(!response.isEmpty())
                                {
                                    try
                                    {
                                        // The JSON is cut out of the SOAP text from the first '{'
                                        // to the last '}'. Example: for
                                        // "<r>{"MRRESP":{"STCODE":0}}</r>" it keeps
                                        // {"MRRESP":{"STCODE":0}}. If the reply has no brace,
                                        // substring throws, and the catch below shows the generic
                                        // error.
                                        String jsonString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject mainObject = new JSONObject(jsonString);
                                        JSONObject jsonObject = mainObject.getJSONObject("MRRESP");
                                        // STCODE 0 means STMSG is an object whose fields F1 to F6
                                        // are joined with newlines. Any other code means STMSG is
                                        // a message string, shown as an error.
                                        if(jsonObject.getInt("STCODE")==0)
                                        {
                                            JSONObject msgObject = jsonObject.getJSONObject("STMSG");
                                            String data=
                                                    msgObject.getString("F1")+"\n"+
                                                            msgObject.getString("F2")+"\n"+
                                                            msgObject.getString("F3")+"\n"+
                                                            msgObject.getString("F4")+"\n"+
                                                            msgObject.getString("F5")+"\n"+
                                                            msgObject.getString("F6");

                                            toastCustominfodialog(DTH.this, data, R.drawable.confirmation);
                                        }
                                        else
                                            toastValidationMessage(DTH.this, jsonObject.getString("STMSG"), R.drawable.error);
                                        BasePage.closeProgressDialog();
                                    }

                                    catch (Exception e)
                                    {
                                        closeProgressDialog();
                                        e.printStackTrace();
                                        toastValidationMessage(DTH.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                }
                                else
                                {
                                    closeProgressDialog();
                                    toastValidationMessage(DTH.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }

                            }
                            @Override
                            public void onError(ANError anError)
                            {
                                // A non-zero error code means the server answered, so its body is
                                // logged as well. Otherwise only the error detail is logged.
                                if (anError.getErrorCode() != 0) {
                                    Log.d(TAG, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                                } else
                                {
                                    Log.d(TAG, anError.getErrorDetail());
                                }
                                closeProgressDialog();
                                toastValidationMessage(DTH.this, getResources().getString(R.string.error_occured), R.drawable.error);

                            }
                        });

            }

        } catch (Exception e) {
            // The outer catch covers failures while building the request, for example a null login
            // value before trim(). These are only printed, with no message to the user.
            e.printStackTrace();
        }
    }


    //On Back Pressed
    @Override
    public void onBackPressed() {
        // Back always goes to HomePage instead of the previous screen. CLEAR_TOP removes the
        // screens above it, "backpage" tells it where the user came from, and finish closes this
        // screen.
        Intent intent = new Intent(DTH.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the progress dialog on pause keeps it from staying open over another screen
        // while a request is still running.
        BasePage.closeProgressDialog();
    }
    /**
     * Posts a LASTRECH request, built from the trimmed login mobile number and SMS password, as a
     * GetLastRecharge SOAP call. The reply becomes a list of recent recharges in the RecyclerView.
     * The progress dialog is opened without checking for one already showing, and every outcome
     * path closes it.
     */
    public void getLastFiveRecharge() {
        try {
            showProgressDialog(this);
            String mob = ResponseString.getMobno();
            String loginPin = ResponseString.getSmspwd();
            String opt = "<MRREQ><REQTYPE>LASTRECH</REQTYPE><MOBILENO>" + mob.trim() + "</MOBILENO><SMSPWD>" + loginPin.trim() + "</SMSPWD></MRREQ>";
            String soapStr = BasePage.soapRequestdata(opt, "GetLastRecharge");
            AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapStr.getBytes())
                    .setTag("GetLastRecharge")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // As with the customer info request, an empty reply closes the
                            // progress dialog and shows the generic error.
                            if (!response.isEmpty()) {
                                try {
                                    String jsonString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    jsonObject = new JSONObject(jsonString);
                                    Log.d("jsonObject  group2", "" + jsonObject);
                                    object = jsonObject.getJSONObject("MRRESP");
                                    String success = object.getString("STCODE");
                                    // STCODE is compared as the string "0" here, while the
                                    // customer-info request reads it as an int.
                                    if (success.equals("0")) {
                                        ResponseString.setStcode(success);
                                        objectType = object.get("STMSG");
                                        // STMSG arrives as an array when there are several
                                        // recharges, as an object when there is one, and as a
                                        // plain value otherwise.
                                        if (objectType instanceof JSONArray) {
                                            JSONArray array = object.getJSONArray("STMSG");
                                            // Arrays of 2, 3 or 4 entries are copied in full. From
                                            // 5 entries up, only the first five are kept. Example:
                                            // an array of 7 fills entries 0 to 4. Each branch
                                            // starts a new list, so the old one is replaced, not
                                            // appended to.
                                            if (array.length() == 2) {
                                                lastrechargeArray = new ArrayList<LastThreeRechargeGeSe>();
                                                for (int i = 0; i < 2; i++) {
                                                    JSONObject json = array.getJSONObject(i);
                                                    LastThreeRechargeGeSe bean = new LastThreeRechargeGeSe();
                                                    bean.setServiceName(json.getString("SERNAME"));
                                                    bean.setCustomerno(json.getString("CUSTNO"));
                                                    bean.setAmount(json.getString("AMT"));
                                                    bean.setStatus(json.getString("STATUS"));
                                                    bean.setServiceType(json.getString("SERTYPE"));
                                                    bean.setTrnNo(json.getString("TRNNO"));
                                                    lastrechargeArray.add(bean);
                                                }

                                            } else if (array.length() == 3) {
                                                lastrechargeArray = new ArrayList<LastThreeRechargeGeSe>();
                                                for (int i = 0; i < 3; i++) {
                                                    JSONObject json = array.getJSONObject(i);
                                                    LastThreeRechargeGeSe bean = new LastThreeRechargeGeSe();
                                                    bean.setServiceName(json.getString("SERNAME"));
                                                    bean.setCustomerno(json.getString("CUSTNO"));
                                                    bean.setAmount(json.getString("AMT"));
                                                    bean.setStatus(json.getString("STATUS"));
                                                    bean.setServiceType(json.getString("SERTYPE"));
                                                    bean.setTrnNo(json.getString("TRNNO"));
                                                    lastrechargeArray.add(bean);
                                                }
                                            } else if (array.length() == 4) {
                                                lastrechargeArray = new ArrayList<LastThreeRechargeGeSe>();
                                                for (int i = 0; i < 4; i++) {
                                                    JSONObject json = array.getJSONObject(i);
                                                    LastThreeRechargeGeSe bean = new LastThreeRechargeGeSe();
                                                    bean.setServiceName(json.getString("SERNAME"));
                                                    bean.setCustomerno(json.getString("CUSTNO"));
                                                    bean.setAmount(json.getString("AMT"));
                                                    bean.setStatus(json.getString("STATUS"));
                                                    bean.setServiceType(json.getString("SERTYPE"));
                                                    bean.setTrnNo(json.getString("TRNNO"));
                                                    lastrechargeArray.add(bean);
                                                }
                                            } else if (array.length() >= 5) {
                                                lastrechargeArray = new ArrayList<LastThreeRechargeGeSe>();
                                                for (int i = 0; i < 5; i++) {
                                                    JSONObject json = array.getJSONObject(i);
                                                    LastThreeRechargeGeSe bean = new LastThreeRechargeGeSe();
                                                    bean.setServiceName(json.getString("SERNAME"));
                                                    bean.setCustomerno(json.getString("CUSTNO"));
                                                    bean.setAmount(json.getString("AMT"));
                                                    bean.setStatus(json.getString("STATUS"));
                                                    bean.setServiceType(json.getString("SERTYPE"));
                                                    bean.setTrnNo(json.getString("TRNNO"));
                                                    lastrechargeArray.add(bean);
                                                }
                                            }

                                        } else if (objectType instanceof JSONObject) {

                                            JSONObject json = object.getJSONObject("STMSG");
                                            LastThreeRechargeGeSe bean = new LastThreeRechargeGeSe();
                                            bean.setServiceName(json.getString("SERNAME"));
                                            bean.setCustomerno(json.getString("CUSTNO"));
                                            bean.setAmount(json.getString("AMT"));
                                            bean.setStatus(json.getString("STATUS"));
                                            bean.setServiceType(json.getString("SERTYPE"));
                                            bean.setTrnNo(json.getString("TRNNO"));
                                            // a single recharge comes as an object; start a fresh list for it
                                            lastrechargeArray = new ArrayList<LastThreeRechargeGeSe>();
                                            lastrechargeArray.add(bean);

                                        } else {
                                            // A plain STMSG value, such as a message instead of
                                            // recharge data, is stored in ResponseString rather
                                            // than shown.
                                            ResponseString.setStmsg(object.getString("STMSG"));
                                        }

                                        // A new adapter and vertical LinearLayoutManager are
                                        // attached on each successful fetch, so the list shows
                                        // only the latest data.
                                        if (lastrechargeArray.size() > 0) {

                                            //adapter set
                                            AdapterLastThreeRecharge adapter = new AdapterLastThreeRecharge(DTH.this, lastrechargeArray, R.layout.lastthreerecharge_custom);
                                            // Attach the adapter to the recyclerview to populate items
                                            rvlastrecharge.setLayoutManager(new LinearLayoutManager(DTH.this, LinearLayoutManager.VERTICAL, false));

                                            rvlastrecharge.setAdapter(adapter);
                                        }

                                        BasePage.closeProgressDialog();

                                    } else {
                                        // A non-zero STCODE shows the server's STMSG text as a
                                        // long toast.
                                        Toast.makeText(DTH.this, object.getString("STMSG"), Toast.LENGTH_LONG).show();
                                    }
                                    BasePage.closeProgressDialog();
                                } catch (Exception e) {
                                    BasePage.closeProgressDialog();
                                    e.printStackTrace();
                                    Toast.makeText(DTH.this, getResources().getString(R.string.error_occured), Toast.LENGTH_LONG).show();
                                }

                            } else {
                                BasePage.closeProgressDialog();
                                Toast.makeText(DTH.this, getResources().getString(R.string.error_occured), Toast.LENGTH_LONG).show();
                            }
                        }
                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(TAG, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, anError.getErrorDetail());

                            }
                            BasePage.closeProgressDialog();
                            Toast.makeText(DTH.this, getResources().getString(R.string.error_occured), Toast.LENGTH_LONG).show();

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void selectCall(int pos) {

    }

    @Override
    public void onClearControl() {
        // Refreshes the home UI state first, then opens HomePage with CLEAR_TOP and "backpage"
        // set. Unlike onBackPressed, it does not finish this screen itself or play a transition.
        updateHomeUI(DTH.this);
        Intent intent = new Intent(this, HomePage.class);
        intent.putExtra("backpage", "home");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // No request codes are handled on this screen; the result is only passed on to the
        // superclass.
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
    }


    /**
     * For request code 1, a granted first permission rebuilds the operator adapter from DTHList
     * and resets the spinner. A denial shows a message. Other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Check which request it is that we're responding to
        if (requestCode == 1) {
            // Make sure the request was successful
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    spinnerAdapter = new SPAdapterRecharge(this, R.layout.spinner_item_row, DTHList, "d");
                    oprlist.setAdapter(spinnerAdapter);
                } catch (Exception e) {
                    toastValidationMessage(DTH.this, TAG + " - " + getResources().getString(R.string.error_occured), R.drawable.error);
                    e.printStackTrace();
                }
            } else {
                // Permission denied
                toastValidationMessage(DTH.this, "Permission Compulsary for Image Save", R.drawable.error);
            }
        }
    }

    /**
     * Shows the non-cancelable confirmation dialog for a recharge. OK dismisses it and sends the
     * recharge built from the current customer ID, amount, msgtype and operator SMS code. Cancel
     * only dismisses it.
     */
    public void toastdialog(Context context, String textmessage, int icon) {
        try {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.toast_sucessmsg_dialog);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView txtMsg = (TextView) dialog.findViewById(R.id.txt_errormsg);
            Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
            Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
            ImageView bmpIcon = (ImageView) dialog.findViewById(R.id.error_icon);
            bmpIcon.setBackgroundResource(icon);
            txtMsg.setText(textmessage);


            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    // The payment path is chosen by member level. Only when membertype is above
                    // rtlevel and the payment gateway flag is "1" does paymentOption run. Every
                    // other case calls RechargesWebServiceCall directly. Example: membertype 3,
                    // rtlevel 2 and flag "0" send the recharge straight to the web service.
                    if (Constants.membertype > Constants.rtlevel)
                    {
                        if (ResponseString.getPGAvailable().equals("1"))
                        {
                            // The amount is read again from the field text as a double. The submit
                            // checks already accepted it as a positive whole number before this
                            // dialog was shown.
                            paymentOption(DTH.this, txtCustomerMob.getText().toString(), Double.parseDouble(txtAmount.getText().toString()), msgtype, "DTHRecharge", mOpcode);
                        } else
                            RechargesWebServiceCall(DTH.this, txtCustomerMob.getText().toString(), Double.parseDouble(txtAmount.getText().toString()), msgtype, "DTHRecharge", mOpcode);
                    } else
                        RechargesWebServiceCall(DTH.this, txtCustomerMob.getText().toString(), Double.parseDouble(txtAmount.getText().toString()), msgtype, "DTHRecharge", mOpcode);

                    final long period = 15000;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                        }
                    }, period);
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }

    }

    /**
     * Shows customer-info text in a non-cancelable dialog using a different layout from the
     * confirmation dialog. Both buttons only dismiss it, so nothing else happens from here.
     */
    public void toastCustominfodialog(Context context, String textmessage, int icon) {

        try {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.toast_sucess_dialog);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView txtMsg = (TextView) dialog.findViewById(R.id.txt_errormsg);
            Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
            Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
            ImageView bmpIcon = (ImageView) dialog.findViewById(R.id.error_icon);
            bmpIcon.setBackgroundResource(icon);
            txtMsg.setText(textmessage);


            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }

    }

    /**
     * Handles the customer-info button. It requires a customer number and a selected operator, and
     * only when the device is online does it call browseROffer. If offline, this listener shows no
     * message and does nothing.
     */
    class CustomerInfoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view)
        {
            // Focus moves to the amount field first. The empty-number branch then moves it back to
            // the customer field.
            txtAmount.requestFocus();
            if (txtCustomerMob.getText().toString().length() == 0)
            {
                BasePage.toastValidationMessage(DTH.this, "Please Enter Customer Number", R.drawable.error);
                txtCustomerMob.requestFocus();
            }

            else if (oprlist.getSelectedItemPosition() == 0)
                BasePage.toastValidationMessage(DTH.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);

           else if (BasePage.isInternetConnected(DTH.this))

               browseROffer();
        }
    }

}
