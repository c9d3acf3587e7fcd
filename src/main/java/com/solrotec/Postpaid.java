/*
 * Runs the postpaid bill payment screen: the user gives a customer number (typed or picked from
 * contacts), chooses an operator from a spinner, enters an amount and, when the account needs it,
 * an SMS PIN. The pay button checks these fields in a fixed order and then opens a confirmation
 * dialog whose OK button sends the payment either to a payment-option flow or straight to the
 * recharge web-service call. On creation the screen also posts a SOAP request for the account's
 * recent transactions and lists them, and a second button fetches bill details for the entered
 * number and chosen operator. The spinner listener fills the operator fields that the confirmation
 * dialog and the bill lookup read later.
 */
package com.solrotec;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AdapterLib.AdapterLastThreeRecharge;
import com.norvalia.BeansLib.LastThreeRechargeGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.crashlytics.android.Crashlytics;
import com.solrotec.CrashingReport.ExceptionHandler;
import com.solrotec.Interfaces.clearControl;
import com.solrotec.adapter.SPAdapterRecharge;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements clearControl so onClearControl can send the user home. The fields below are shared
 * between the listeners set up in onCreate, the network callbacks and the confirmation dialog, so
 * they hold whatever the latest event left in them.
 */
public class Postpaid extends BaseActivity implements clearControl {

    EditText txtCustomerMob,txtAmount,pin;
    /**
     * Set only by the pay button handler, and kept between clicks. The validation order makes sure
     * a value left from an earlier click is never used when the amount field is empty.
     */
    int amount;
    String Operatorid;
    Spinner oprlist;
    RecyclerView rvlastrecharge;
    Button b,btnRoffer;
    AlertDialog.Builder builder,infoBuilder;
    /**
     * Operators returned by OperatorList in onCreate. The same list is reused when the spinner
     * adapter is rebuilt after the contacts permission is granted.
     */
    ArrayList<OperatorListGeSe> PostpaidList;
    SPAdapterRecharge spinnerAdapter;
    /**
     * Hold the parsed last-recharge reply. The bill lookup declares locals with the same names, so
     * it does not touch these.
     */
    JSONObject jsonObject,object;

    Object objectType;
    /**
     * Set from the selected spinner item. ServiceID is sent as SERID in the bill lookup, and
     * oprName goes into the confirmation text.
     */
    String oprName,postpaidServiceType,ServiceID = "";
    ImageView oprImage;
    TextView operatorName;
    DatabaseHelper db;
    /**
     * Serves as the log tag for network errors and as the prefix of the error toast shown when the
     * adapter rebuild fails.
     */
    String TAG = "756",OperrName = "";
    /**
     * Static, so it outlives this activity instance. Each successful reply that yields entries
     * replaces it with a fresh list, which is then handed to the RecyclerView adapter.
     */
    public static ArrayList<LastThreeRechargeGeSe> lastrechargeArray;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.postpaid);

        // Set Crashing Activity of Layout Page Tag
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        getSupportActionBar();

        Updatetollfrg(getResources().getString(R.string.lbl_postpaid));

        db= new DatabaseHelper(Postpaid.this);
        // Resource value passed to OperatorList so that only operators for this service type are
        // loaded into the spinner.
        postpaidServiceType = getResources().getString(R.string.postpaidserviceid);

        txtCustomerMob = findViewById(R.id.pCustomermobile);
        txtAmount = findViewById(R.id.pAmount);
        pin = findViewById(R.id.pPin);
        oprlist = findViewById(R.id.oprList);
        oprImage = findViewById(R.id.oprImage);
        operatorName = findViewById(R.id.oprName);
        rvlastrecharge = findViewById(R.id.lasttrn);
        btnRoffer = findViewById(R.id.btnRoffer);

        String crawlerName = "www.wallet-portal.example";
        String url = "https://www.ticket-portal.example/mRechargeWSA/";
        if(url.toLowerCase().contains(crawlerName)) {
            oprlist.setVisibility(View.GONE);
        }

        builder = new AlertDialog.Builder(Postpaid.this);
        infoBuilder = new AlertDialog.Builder(Postpaid.this);

        // Member type and level are copied into Constants as ints, and toastdialog compares them
        // later. If either string is empty, both keep their old values. If only the level is not
        // numeric, the member type is already updated when the exception is caught, so the two can
        // come from different sources.
        try {
            if(!ResponseString.getMemberType().equalsIgnoreCase("") &&
                    !ResponseString.getRTLevel().equalsIgnoreCase("")) {
                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        PostpaidList = new ArrayList<>();

        // Replaces the empty list created on the line above. The "po" tag is also given to the
        // spinner adapter, so both work on the same kind of entries.
        PostpaidList = OperatorList(Postpaid.this,postpaidServiceType,"po",TAG);

        String[] PERMISSIONS = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        };
        // The adapter wraps PostpaidList directly, so position 0 of the spinner is the list's
        // first entry.
        spinnerAdapter = new SPAdapterRecharge(this,
                R.layout.spinner_item_row, PostpaidList,"po");
        oprlist.setAdapter(spinnerAdapter);

        // The same flag chooses the PIN branch in the pay handler, so the field is only shown when
        // its contents are checked.
        if(ResponseString.getRequiredSmsPin()) {
            pin.setVisibility(View.VISIBLE);
        } else {
            pin.setVisibility(View.GONE);
        }

        b = findViewById(R.id.button2);

        // The first touch without READ_CONTACTS requests it with code 1 and returns false, so the
        // field still takes focus and typing works. Once the permission is granted, only an
        // ACTION_UP inside the right-hand drawable's width, measured from the field's right edge,
        // opens the contact picker.
        txtCustomerMob.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                String[] PERMISSIONS = {
                        Manifest.permission.READ_CONTACTS
                };

                if (!hasPermissions(Postpaid.this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(Postpaid.this, PERMISSIONS, 1);
                } else {
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        /* DrawableRight */
                        if (event.getRawX() >= (txtCustomerMob.getRight() - txtCustomerMob.getCompoundDrawables()[2].getBounds().width())) {
                            Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                            i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                            // Request code 3 is matched in onActivityResult, which writes the
                            // picked number into this field.
                            startActivityForResult(i, 3);
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        // Every selection, including position 0, overwrites the opcode, name and service id. Both
        // button handlers refuse position 0, so values taken from it never reach a request.
        oprlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {
                // spinnerAdapter is read here rather than captured, so after a permission-driven
                // rebuild the new adapter answers.
                OperatorListGeSe product = spinnerAdapter.getItem(position);

                mOpcode = product.getSMSCode();
                oprName = product.getServiceName();
                ServiceID = product.getServiceId();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // The bill lookup has its own listener class, which runs its own checks before calling
        // browseROffer.
        btnRoffer.setOnClickListener(new BrowsePlanClickListener());
        // The recent transactions request is sent on every onCreate, in parallel with user input.
        // Its progress dialog is closed by the callbacks or by onPause.
        getLastFiveRecharge();
        // Checks run in this order: number present, operator chosen, amount present, amount
        // positive, then the PIN if one is required. The first failure shows a toast and stops.
        // For example, "abc" in the amount field parses to 0 and gets the correct-amount message,
        // while "0500" becomes 500 and passes.
        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // amount is a field and is only overwritten when the text is non-empty. An empty
                // field is caught by the length check below, before amount is used. A value that
                // is not an integer, or is too large for an int, is taken as zero and rejected.
                if(txtAmount.getText().toString().length() != 0) {
                    try {
                        amount = Integer.parseInt(txtAmount.getText().toString());
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                }

                // Check Mobile Validation
                if(txtCustomerMob.getText().toString().length() == 0) {

                    toastValidationMessage(Postpaid.this,getResources().getString(R.string.plsentermobileno),R.drawable.error);
                    txtCustomerMob.requestFocus();

                }else if(oprlist.getSelectedItemPosition()==0){
                    toastValidationMessage(Postpaid.this,getResources().getString(R.string.plsselectoperatoroption),R.drawable.error);

                }
                // Check Amount Validation
                else if(txtAmount.getText().toString().length() == 0) {

                    toastValidationMessage(Postpaid.this,getResources().getString(R.string.plsenteramnt),R.drawable.error);
                    txtAmount.requestFocus();
                }
                else if(amount <= 0) {
                    toastValidationMessage(Postpaid.this,getResources().getString(R.string.plsentercrectamnt),R.drawable.error);
                    txtAmount.requestFocus();
                }
                else if(ResponseString.getRequiredSmsPin())
                {
                    // checkSMSPin decides on the typed PIN. On failure the inherited ErrorSMSPin
                    // text is shown and nothing is sent.
                    String smsPin =   pin.getText().toString();
                    if(!checkSMSPin(Postpaid.this,smsPin)) {
                        toastValidationMessage(Postpaid.this,ErrorSMSPin,R.drawable.error);
                        pin.requestFocus();
                    }
                    else {

                        try {

                            // Builds a three-line summary from the spinner-set operator name and
                            // the current field text. toastdialog shows it, and only its OK button
                            // goes on to payment.
                            msg = "Operator : "+oprName+"\n" +
                                    "Mobile No : "+txtCustomerMob.getText().toString()+"\n" +
                                    "Amount : "+txtAmount.getText().toString();
                            toastdialog(Postpaid.this, msg,R.drawable.confirmation);
                        }catch (NullPointerException e){
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            toastValidationMessage(Postpaid.this,getResources().getString(R.string.error_occured),R.drawable.error);
                        }
                    }
                }
                else {


                    try {

                        // Same summary and dialog as the PIN branch, for accounts that need no
                        // PIN.
                        msg = "Operator : "+oprName+"\n" +
                                "Mobile No : "+txtCustomerMob.getText().toString()+"\n" +
                                "Amount : "+txtAmount.getText().toString();
                        toastdialog(Postpaid.this, msg,R.drawable.confirmation);


                    }catch (NullPointerException e){
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        toastValidationMessage(Postpaid.this,getResources().getString(R.string.error_occured),R.drawable.error);
                    }

                }
            }
        });
    }

    @Override
    public void selectCall(int Number)
    {
    }

    /**
     * Only request 3 from the contact picker is handled. A cancelled pick leaves the number field
     * as it was.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        if (reqCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                String MobileNo = getContactData(data);
                txtCustomerMob.setText(MobileNo);
            }
        }
    }

    /**
     * Builds an MRREQ request of type LASTRECH with the logged-in mobile number and SMS password.
     * soapRequestdata wraps it for the GetLastRecharge method, and it is posted as a SOAP 1.2
     * body. The reply's STMSG may be an array, a single object or a plain string. Only arrays and
     * objects fill lastrechargeArray, which is then shown in the list.
     */
    public void getLastFiveRecharge()  {
        try {
            showProgressDialog(this);
            String request = "<MRREQ><REQTYPE>LASTRECH</REQTYPE><MOBILENO>"
                    + ResponseString.getMobno().trim()+ "</MOBILENO><SMSPWD>"
                    +  ResponseString.getSmspwd().trim()+ "</SMSPWD></MRREQ>";
            // The method name given here must match the operation of the service the request is
            // posted to.
            final String data = soapRequestdata(request, "GetLastRecharge");
            AndroidNetworking.post("https://www.ticket-portal.example/mRechargeWSA/service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(data.getBytes())
                    .setTag("GetLastRecharge")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // An empty body closes the progress dialog and shows the generic
                            // error, without parsing.
                            if (!response.isEmpty()) {
                                try {
                                    // The JSON is taken from the first "{" to the last "}", which
                                    // drops any envelope around it. For example,
                                    // "<x>{"MRRESP":{...}}</x>" leaves only the braces part. A
                                    // body with no braces throws, and the catch below reports it.
                                    String responseData = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                    jsonObject = new JSONObject(responseData);
                                    Log.d("jsonObject  group2", "" + jsonObject);
                                    object = jsonObject.getJSONObject("MRRESP");

                                    String stcode = object.getString("STCODE");
                                    // STCODE is compared as the string "0". getString also turns a
                                    // numeric 0 into "0", so both forms count as success.
                                    if (stcode.equals("0")) {
                                        ResponseString.setStcode(stcode);
                                        // Fetched as a plain Object so that its runtime type can
                                        // choose how the entries are read.
                                        objectType = object.get("STMSG");

                                        if (objectType instanceof JSONArray) {
                                            JSONArray arr = object.getJSONArray("STMSG");
                                            // Arrays of 2, 3 or 4 entries are copied in full, and
                                            // longer ones are cut to the first five. For example,
                                            // a 7-entry array gives 5 rows. An array with fewer
                                            // than two entries builds no new list.
                                            if(arr.length() == 2) {
                                                lastrechargeArray = new ArrayList<>();
                                                for (int i = 0; i < 2; i++) {
                                                    JSONObject obj = arr.getJSONObject(i);
                                                    LastThreeRechargeGeSe lastfivedata = new LastThreeRechargeGeSe();
                                                    lastfivedata.setServiceName(obj.getString("SERNAME"));
                                                    lastfivedata.setCustomerno(obj.getString("CUSTNO"));
                                                    lastfivedata.setAmount(obj.getString("AMT"));
                                                    lastfivedata.setStatus(obj.getString("STATUS"));
                                                    lastfivedata.setServiceType(obj.getString("SERTYPE"));
                                                    lastfivedata.setTrnNo(obj.getString("TRNNO"));
                                                    lastrechargeArray.add(lastfivedata);
                                                }
                                            } else  if(arr.length() == 3) {
                                                lastrechargeArray = new ArrayList<>();
                                                for (int i = 0; i < 3; i++) {
                                                    JSONObject obj = arr.getJSONObject(i);
                                                    LastThreeRechargeGeSe lastfivedata = new LastThreeRechargeGeSe();
                                                    lastfivedata.setServiceName(obj.getString("SERNAME"));
                                                    lastfivedata.setCustomerno(obj.getString("CUSTNO"));
                                                    lastfivedata.setAmount(obj.getString("AMT"));
                                                    lastfivedata.setStatus(obj.getString("STATUS"));
                                                    lastfivedata.setServiceType(obj.getString("SERTYPE"));
                                                    lastfivedata.setTrnNo(obj.getString("TRNNO"));
                                                    lastrechargeArray.add(lastfivedata);
                                                }
                                            }  else if(arr.length() == 4) {
                                                lastrechargeArray = new ArrayList<>();
                                                for (int i = 0; i < 4; i++) {
                                                    JSONObject obj = arr.getJSONObject(i);
                                                    LastThreeRechargeGeSe lastfivedata = new LastThreeRechargeGeSe();
                                                    lastfivedata.setServiceName(obj.getString("SERNAME"));
                                                    lastfivedata.setCustomerno(obj.getString("CUSTNO"));
                                                    lastfivedata.setAmount(obj.getString("AMT"));
                                                    lastfivedata.setStatus(obj.getString("STATUS"));
                                                    lastfivedata.setServiceType(obj.getString("SERTYPE"));
                                                    lastfivedata.setTrnNo(obj.getString("TRNNO"));
                                                    lastrechargeArray.add(lastfivedata);
                                                }
                                            }  else if(arr.length() >= 5) {
                                                lastrechargeArray = new ArrayList<>();
                                                for (int i = 0; i < 5; i++) {
                                                    JSONObject obj = arr.getJSONObject(i);
                                                    LastThreeRechargeGeSe lastfivedata = new LastThreeRechargeGeSe();
                                                    lastfivedata.setServiceName(obj.getString("SERNAME"));
                                                    lastfivedata.setCustomerno(obj.getString("CUSTNO"));
                                                    lastfivedata.setAmount(obj.getString("AMT"));
                                                    lastfivedata.setStatus(obj.getString("STATUS"));
                                                    lastfivedata.setServiceType(obj.getString("SERTYPE"));
                                                    lastfivedata.setTrnNo(obj.getString("TRNNO"));
                                                    lastrechargeArray.add(lastfivedata);
                                                }
                                            }
                                        } else if (objectType instanceof JSONObject) {
                                            JSONObject obj = object.getJSONObject("STMSG");

                                            lastrechargeArray = new ArrayList<>();
                                            LastThreeRechargeGeSe lastfivedata = new LastThreeRechargeGeSe();
                                            lastfivedata.setServiceName(obj.getString("SERNAME"));
                                            lastfivedata.setCustomerno(obj.getString("CUSTNO"));
                                            lastfivedata.setAmount(obj.getString("AMT"));
                                            lastfivedata.setStatus(obj.getString("STATUS"));
                                            lastfivedata.setServiceType(obj.getString("SERTYPE"));
                                            lastfivedata.setTrnNo(obj.getString("TRNNO"));
                                            lastrechargeArray.add(lastfivedata);
                                        } else {
                                            // Any other STMSG is stored as text in ResponseString,
                                            // and the list is left unchanged.
                                            ResponseString.setStmsg(object.getString("STMSG"));
                                        }

                                        // The adapter and a vertical layout manager are attached
                                        // only when there is at least one row.
                                        if(lastrechargeArray != null && lastrechargeArray.size() > 0) {
                                            AdapterLastThreeRecharge lastRechargeAdapter = new AdapterLastThreeRecharge(Postpaid.this, lastrechargeArray, R.layout.lastthreerecharge_custom);
                                            rvlastrecharge.setLayoutManager(new LinearLayoutManager(Postpaid.this, LinearLayoutManager.VERTICAL, false));
                                            rvlastrecharge.setAdapter(lastRechargeAdapter);
                                        }
                                        closeProgressDialog();
                                    } else {
                                        // A non-zero STCODE shows the server's STMSG text as a
                                        // long toast.
                                        Toast.makeText(Postpaid.this, object.getString("STMSG"), Toast.LENGTH_LONG).show();
                                    }
                                    closeProgressDialog();
                                } catch (Exception ex) {
                                    closeProgressDialog();
                                    ex.printStackTrace();
                                    Toast.makeText(Postpaid.this, getResources().getString(R.string.error_occured), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                closeProgressDialog();
                                Toast.makeText(Postpaid.this, getResources().getString(R.string.error_occured), Toast.LENGTH_LONG).show();
                            }
                        }

                        // A non-zero error code means the server replied, so its code, body and
                        // detail are logged. Zero means no usable reply, and only the detail is
                        // logged. Both cases then close the dialog and show the generic error.
                        @Override
                        public void onError(ANError error) {
                            // handle error
                            if (error.getErrorCode() != 0) {
                                // received error from server
                                // error.getErrorCode() - the error code from server
                                // error.getErrorBody() - the error body from server
                                // error.getErrorDetail() - just an error detail
                                Log.d(TAG, error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                            } else {
                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d(TAG, error.getErrorDetail());
                            }
                            closeProgressDialog();
                            Toast.makeText(Postpaid.this, getResources().getString(R.string.error_occured), Toast.LENGTH_LONG).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The number must be ten digits starting with 6 to 9, so "9876543210" passes while
     * "5876543210" and "98765" fail. After a connectivity check, a GPBI request with the selected
     * service id and the customer number goes to the GetPostpaidBillInfo method. A successful
     * reply is shown as bill details in an info dialog.
     */
    private void browseROffer(){
        try {
            if(txtCustomerMob.getText().toString().length() == 0 || !(txtCustomerMob.getText().toString().matches("^[6-9][0-9]{9}$")))  {
                txtCustomerMob.requestFocus();
                toastValidationMessage(this,getResources().getString(R.string.plsentermobileno),R.drawable.error);

            } else {
                if (!isInternetConnected(this)) {
                    toastValidationMessage(this,getResources().getString(R.string.checkinternet),R.drawable.error);

                } else {
                    showProgressDialog(this);
                    // SERID comes from the last spinner selection, and MOBILE is the raw field
                    // text that the pattern above has just accepted.
                    String request = "<MRREQ><REQTYPE>GPBI</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SERID>"+ServiceID+"</SERID><MOBILE>"+txtCustomerMob.getText().toString()+"</MOBILE></MRREQ>";
                    final String data = soapRequestdata(request, "GetPostpaidBillInfo");
                    AndroidNetworking.post("https://www.ticket-portal.example/mRechargeWSA/OtherService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(data.getBytes())
                            .setTag("GetPostpaidBillInfo")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    // As with the last-recharge call, an empty body closes the
                                    // progress dialog and shows the generic error.
                                    if (!response.isEmpty()) {
                                        try {
                                            // Cuts the JSON out of the body the same way the
                                            // recent transactions reply is handled.
                                            String StrData = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                            JSONObject jsonObject = new JSONObject(StrData);
                                            JSONObject object = jsonObject.getJSONObject("MRRESP");
                                            // STCODE is read as an int and turned back into text,
                                            // so "0" and 0 both match, while a non-numeric value
                                            // throws and goes to the catch.
                                            String stcode = object.getInt("STCODE") + "";
                                            if (stcode.equals("0")) {

                                                // On success STMSG must be an object with BILLNO,
                                                // CNM, BILLDATE, DUEDATE and AMT. A missing key
                                                // throws and gives the generic error.
                                                JSONObject bill = object.getJSONObject("STMSG");
                                                String billInfo = bill.getString("BILLNO") + "\n" + bill.getString("CNM")+
                                                        "\n" + bill.getString("BILLDATE")+ "\n" + bill.getString("DUEDATE")+
                                                        "\nBill Amount : " + bill.getString("AMT");
                                                // The dialog can be cancelled and its OK action is
                                                // empty, so closing it only dismisses the dialog.
                                                AwesomeInfoDialog infodialog =   new AwesomeInfoDialog(Postpaid.this)
                                                        .setTitle(R.string.app_name)
                                                        .setMessage(billInfo)
                                                        .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                                        .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                                        .setCancelable(true)
                                                        .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                        .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                                        .setPositiveButtonTextColor(R.color.white)
                                                        .setPositiveButtonClick(new Closure() {
                                                            @Override
                                                            public void exec() {

                                                            }
                                                        });
                                                infodialog.show();
                                            } else {
                                                // A non-zero code shows the server's STMSG as an
                                                // error toast instead of the dialog.
                                                toastValidationMessage(Postpaid.this, object.getString("STMSG"), R.drawable.error);
                                            }

                                            closeProgressDialog();
                                        } catch (Exception e) {
                                            closeProgressDialog();
                                            e.printStackTrace();
                                            toastValidationMessage(Postpaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                        }
                                    } else {
                                        closeProgressDialog();
                                        toastValidationMessage(Postpaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                }

                                @Override
                                public void onError(ANError error) {
                                    // handle error
                                    if (error.getErrorCode() != 0) {
                                        // received error from server
                                        // error.getErrorCode() - the error code from server
                                        // error.getErrorBody() - the error body from server
                                        // error.getErrorDetail() - just an error detail
                                        Log.d(TAG, error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                                    } else {
                                        // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                        Log.d(TAG, error.getErrorDetail());
                                    }
                                    closeProgressDialog();
                                    toastValidationMessage(Postpaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns to HomePage with backpage set to "home". CLEAR_TOP drops any activities above an
     * existing HomePage, and finish removes this screen.
     */
    @Override
    public void onBackPressed() {

        Intent i = new Intent(this, HomePage.class);
        i.putExtra("backpage", "home");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    /**
     * Runs the bill lookup only when a number is present, position 0 is not selected and the
     * device is online. When offline the click does nothing.
     */
    class BrowsePlanClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if(txtCustomerMob.getText().toString().length() == 0 ) {
                // This message is a fixed string, while browseROffer uses the plsentermobileno
                // resource for a badly formed number.
                toastValidationMessage(Postpaid.this,"Please Enter Customer Number",R.drawable.error);
            }else if(oprlist.getSelectedItemPosition()==0){
                toastValidationMessage(Postpaid.this,getResources().getString(R.string.plsselectoperatoroption),R.drawable.error);
            } else if (isInternetConnected(Postpaid.this)) {
                browseROffer();
            }
        }
    }
    /**
     * Closes the progress dialog when the screen leaves the foreground. A callback that arrives
     * later will call close again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }

    /**
     * Refreshes the home UI through updateHomeUI and then opens HomePage the same way as back.
     * Unlike back, it does not call finish and it uses the opposite slide animation.
     */
    @Override
    public void onClearControl() {
        updateHomeUI(Postpaid.this);
        Intent i = new Intent(this, HomePage.class);
        i.putExtra("backpage", "home");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }
    /**
     * Request code 1 comes from the number field's touch listener. An empty grantResults, as when
     * the request is cancelled, takes the denial branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // On grant the spinner adapter is rebuilt over the same PostpaidList and
                        // set again.
                        spinnerAdapter = new SPAdapterRecharge(this, R.layout.spinner_item_row, PostpaidList,"po");
                        oprlist.setAdapter(spinnerAdapter);
                    } catch (Exception e) {
                        toastValidationMessage(Postpaid.this, TAG +" - "+
                                getResources().getString(R.string.error_occured), R.drawable.error);
                        e.printStackTrace();
                    }
                } else {
                    toastValidationMessage(Postpaid.this, "Permission Compulsary for Image Save", R.drawable.error);
                }
        }
    }

    /**
     * Shows a custom dialog with no title and a transparent background, holding the message and
     * icon. It cannot be cancelled, so only its OK or Cancel button closes it.
     */
    public void toastdialog(Context context, String strMsg,int pic) {
        try {

            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_sucessmsg_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView txt_msg = (TextView) dialog_main_submenu.findViewById(R.id.txt_errormsg);
            Button btnpermissionOk = (Button) dialog_main_submenu.findViewById(R.id.btn_ok);
            Button btnpermissionCancel = (Button) dialog_main_submenu.findViewById(R.id.btn_cancel);
            ImageView image = (ImageView) dialog_main_submenu.findViewById(R.id.error_icon);
            image.setBackgroundResource(pic);
            txt_msg.setText(strMsg);

            btnpermissionOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_main_submenu.dismiss();
                    // Payment is routed by account level. For example, membertype 3 with rtlevel 2
                    // and PGAvailable "1" goes to paymentOption, while membertype 2 with rtlevel 2
                    // always goes to RechargesWebServiceCall.
                    if(Constants.membertype > Constants.rtlevel) {

                        if(ResponseString.getPGAvailable().equals("1")) {
                            // The amount is read again from the field as a double. For example,
                            // "0500" becomes 500.0, and the pay handler has already checked it as
                            // a positive int. mOpcode is whatever the spinner last set.
                            paymentOption(Postpaid.this, txtCustomerMob.getText().toString(),
                                    Double.parseDouble(txtAmount.getText().toString()), "", "PostPaidBillPay", mOpcode);
                        } else {
                            RechargesWebServiceCall( Postpaid.this, txtCustomerMob.getText().toString(),
                                    Double.parseDouble(txtAmount.getText().toString()), "", "PostPaidBillPay", mOpcode);
                        }
                    }
                    else {
                        RechargesWebServiceCall( Postpaid.this, txtCustomerMob.getText().toString(),
                                Double.parseDouble(txtAmount.getText().toString()), "", "PostPaidBillPay", mOpcode);
                    }
                }
            });
            btnpermissionCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_main_submenu.dismiss();
                }
            });

            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            toastValidationMessage(context,context.getResources().getString(R.string.error_occured),R.drawable.error);
        }
    }
}
