/*
 * Runs a prepaid mobile recharge screen: the user picks an operator and circle, enters a customer
 * number and amount, and confirms before the recharge is sent. Spinner listeners copy the selected
 * operator's SMS code, name and service id into fields, and the plan, offer and proceed handlers
 * read those fields later, so an operator must be selected first. Startup fires two asynchronous
 * SOAP requests, one for the circle list and one for recent recharges, and their callbacks fill
 * the circle spinner and the recent-recharge list. The proceed handler validates, sets msgtype and
 * opens a confirmation dialog whose OK button chooses between paymentOption and
 * RechargesWebServiceCall.
 */
package com.solrotec;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AdapterLib.AdapterLastThreeRecharge;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CircleListGeSe;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.LastThreeRechargeGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.RofferGeSe;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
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
import com.google.android.material.textfield.TextInputLayout;
import com.solrotec.CrashingReport.ExceptionHandler;
import com.solrotec.Interfaces.clearControl;
import com.solrotec.adapter.AdapterRofferPlan;
import com.solrotec.adapter.SPAdapterCitylist;
import com.solrotec.adapter.SPAdapterRecharge;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class Prepaid extends  BaseActivity implements clearControl {

    /**
     * Request code for the contact picker. The touch listener starts the picker with it and
     * onActivityResult matches on it, so both must use this same value.
     */
    private  static final int PICK_CONTACT = 3;
    RadioGroup radioGroup;
    TextInputLayout smspin_textInputLayout;
    RadioButton radioTopup;
    RadioButton radioScheme;
    Button btnProceed;
    EditText txtAmount;
    EditText txtCustomerMob;
    EditText pin;
    Spinner oprlist;
    SPAdapterRecharge spinnerAdapter;
    AlertDialog.Builder builder, infoBuilder;
    Spinner circlelist;
    SPAdapterCitylist MPSAdapter;
    Integer circleid;
    String CircleName, Operatorid;
    /**
     * Log tag for the network error callbacks of the offer, plan and last-recharge requests.
     */
    String TAG="555";
    /**
     * True when ATS status is on and the selected operator's id is in restrictedOprId. The proceed
     * handler then forces the top-up type whatever the radio buttons show. It is only rewritten
     * while ATS status is on, so otherwise it keeps its last value.
     */
    boolean tSelect;
    ArrayList<OperatorListGeSe> PrepaidList;
    ArrayList<CircleListGeSe> circlearray ;
    Button viewPlans;
    /**
     * prepaidServiceType is passed to OperatorList to choose which operators load, and oprName is
     * copied from the selected operator and printed in the confirmation text.
     */
    String prepaidServiceType,oprName,oprPlanLink = "";
    TextView operatorName,opername;
    LinearLayout rtypeLayout;
    RecyclerView rvlastrecharge;
    File extBaseDir;

    /**
     * Rebuilt on each successful LASTRECH response that carries rows. Being static, one list is
     * shared by every instance of this screen.
     */
    public static ArrayList<LastThreeRechargeGeSe> lastrechargeArray;
    DatabaseHelper db;
    /**
     * Written only by the getLastFiveRecharge callback. The offer, plan and circle callbacks
     * declare locals with the same names, so they leave these fields untouched.
     */
    JSONObject jsonObject, object;
    Object objectType;

    /**
     * "0" for top-up and "1" for scheme. The proceed handler sets it just before opening the
     * confirmation dialog, and the dialog's OK handler sends it, so the value sent is the one from
     * the latest proceed.
     */
    String msgtype;
    /**
     * Used only for the positive-amount check. The recharge call parses the amount text again, as
     * a double.
     */
    int amount;
    TextView note;

    Button btnRoffer,btnsimpleplan;
    String OperrName = "";
    /**
     * Operator ids compared by exact string equality with the selected operator's OprID through
     * checkArray. A match sets tSelect.
     */
    public static String[] restrictedOprId={"1","4","3","5","6","9","17","18"};//check block in ATS

    /**
     * Service id of the selected operator, placed in the SERID element of the GPROD and GSPLAN
     * requests. It stays empty until an operator has been selected.
     */
    String ServiceID="";


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.prepaid);

        // The instanceof check installs the crash handler only when the current default handler is
        // not already an ExceptionHandler, so opening this screen again does not replace an
        // existing one.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(Prepaid.this));
        }

        getSupportActionBar();
        db = new DatabaseHelper(this);
        prepaidServiceType = getResources().getString(R.string.prepaidserviceid);
        radioGroup = findViewById(R.id.radioGroup1);
        radioTopup = findViewById(R.id.radio0);
        radioScheme = findViewById(R.id.radio1);
        txtCustomerMob = findViewById(R.id.pCustomermobile);
        txtAmount = findViewById(R.id.pAmount);
        note = findViewById(R.id.note);
        viewPlans = findViewById(R.id.viewPlans);
        circlelist = findViewById(R.id.circleList);
        btnRoffer = findViewById(R.id.btnRoffer);
        btnsimpleplan = findViewById(R.id.btnsimpleplan);
        opername = findViewById(R.id.opername);
        Updatetollfrg(getResources().getString(R.string.lbl_prepaid));
        pin = findViewById(R.id.pPin);
        oprlist = findViewById(R.id.oprList);
        operatorName = findViewById(R.id.oprName);
        rtypeLayout = findViewById(R.id.rtypeRadio);
        rvlastrecharge = findViewById(R.id.lasttrn);

        PrepaidList = new ArrayList<>();
        // The adapter below is built on this list, so spinner position n maps to element n of the
        // list returned by OperatorList.
        PrepaidList = OperatorList(Prepaid.this, prepaidServiceType, "pr", TAG);

        String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS};
        // Contact access is requested with request code 1 only when any listed permission is not
        // yet granted.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }

        spinnerAdapter = new SPAdapterRecharge(Prepaid.this, R.layout.spinner_item_row,
                PrepaidList, "pr");
        oprlist.setAdapter(spinnerAdapter);

        try {
            // Both strings must be non-empty before either is parsed. A NumberFormatException
            // leaves the previous Constants values in place. toastdialog later compares these two
            // numbers to choose the payment path.
            if (!ResponseString.getMemberType().equalsIgnoreCase("") && !ResponseString.getRTLevel().equalsIgnoreCase("")) {
                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }
        } catch(NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        builder = new AlertDialog.Builder(this);
        infoBuilder = new AlertDialog.Builder(this);

        if(ResponseString.getATSStatus()){
            radioGroup.setVisibility(View.GONE);
        }
        else{
            radioGroup.setVisibility(View.GONE);

        }


        // Treats a tap on the right compound drawable of the mobile field as a request to pick a
        // contact. Example: with getRight() at 1000 and a drawable 60 wide, a release at raw X 940
        // or more opens the picker. Returning true consumes that tap, and returning false lets the
        // field handle any other touch normally.
        txtCustomerMob.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                if(event.getAction() == MotionEvent.ACTION_UP) {
                    if(event.getRawX() >= (txtCustomerMob.getRight() - txtCustomerMob.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()))
                    {
                        Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
                        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                        startActivityForResult(intent, PICK_CONTACT);
                        return true;
                    }
                }
                return false;
            }
        });

        oprlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {

                // Copies the chosen operator's SMS code, name, plan link and service id into
                // fields. The confirmation dialog, the offer request and the plan request read
                // them later instead of querying the spinner again.
                OperatorListGeSe objBean = spinnerAdapter.getItem(position);

                mOpcode = objBean.getSMSCode();
                oprName = objBean.getServiceName();
                oprPlanLink=objBean.getPlansLink();
                ServiceID = objBean.getServiceId();

                // The restricted-operator check runs only while ATS status is on. A listed id
                // means only top-up is allowed, which the proceed handler enforces through
                // tSelect.
                if (ResponseString.getATSStatus()) {

                    if (checkArray(restrictedOprId,objBean.getOprID()))
                    {
                        tSelect = true;
                        radioGroup.setVisibility(View.GONE);

                    } else {
                        tSelect = false;
                        radioGroup.setVisibility(View.GONE);

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        circlelist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                // The count guard skips reading a bean when the circle adapter holds no rows.
                if (MPSAdapter.getCount() > 0) {
                    // Only the circle name and id are taken from the bean. The plan request later
                    // uses the spinner's selected item text instead.
                    CircleListGeSe objBean= MPSAdapter.getItem(position);
                    CircleName = objBean.getCircleName();
                    circleid = objBean.getCircleId();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



        viewPlans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks treat position 0 as "nothing selected": for circles that row is the
                // "Select" entry that GetMplanCircleList inserts first. The selected circle's
                // toString() becomes the CIRCLE value of the plan request.
                txtAmount.requestFocus();
                if (oprlist.getSelectedItemPosition() == 0) {
                    toastValidationMessage(Prepaid.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                } else {
                    if (circlelist.getSelectedItemPosition() == 0) {
                        toastValidationMessage(Prepaid.this, getResources().getString(R.string.plsselectcircle), R.drawable.error);
                    } else
                        getSimplePlan(circlelist.getSelectedItem().toString());
                }
            }
        });

        // Both requests run asynchronously and at the same time. Their callbacks fill the circle
        // spinner and the recent-recharge list whenever the replies arrive.
        GetMplanCircleList();
        getLastFiveRecharge();

        // The PIN field is shown only when an SMS PIN is required, and the proceed handler checks
        // it under the same condition.
        if(ResponseString.getRequiredSmsPin())
        {
            pin.setVisibility(View.VISIBLE);
        }else
        {
            pin.setVisibility(View.GONE);
        }

        btnProceed = findViewById(R.id.button4);
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // amount is updated only for non-empty text. For empty text it keeps the previous
                // value, but the empty-amount check below rejects the input before amount is used.
                // A value beyond the int range, e.g. "3000000000", is taken as zero and rejected.
                if (txtAmount.getText().toString().length() != 0) {
                    try {
                        amount = Integer.parseInt(txtAmount.getText().toString());
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                }

                // The first failing check shows its message and stops. The order is operator,
                // empty number, length not 10, empty amount, amount not positive. Example: number
                // "98765" passes the empty check and fails the length check; amount "0" reaches
                // the last check and is rejected.
                if (oprlist.getSelectedItemPosition() == 0) {
                    toastValidationMessage(Prepaid.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                }
                else if (txtCustomerMob.getText().toString().length() == 0) {
                    toastValidationMessage(Prepaid.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    txtCustomerMob.requestFocus(View.FOCUS_DOWN);
                }
                else if (txtCustomerMob.getText().toString().length() != 10) {
                    toastValidationMessage(Prepaid.this, getResources().getString(R.string.plsenterdigitmobno), R.drawable.error);
                }
                else if (txtAmount.getText().toString().length() == 0) {
                    toastValidationMessage(Prepaid.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                } else if (amount <= 0) {
                    toastValidationMessage(Prepaid.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                } else {
                    // A wrong PIN returns before msgtype is set or the confirmation dialog opens.
                    if (ResponseString.getRequiredSmsPin()) {
                        String smsPin = pin.getText().toString();
                        if(!checkSMSPin(Prepaid.this, smsPin)){
                            toastValidationMessage(Prepaid.this, BasePage.ErrorSMSPin, R.drawable.error);
                            pin.requestFocus();
                            return;
                        }
                    }

                    String stype = null;
                    if (ResponseString.getATSStatus()) {

                        // A restricted operator always gets top-up, ignoring the radio buttons.
                        if (tSelect == true) {

                            msgtype = "0";
                            stype = getResources().getString(R.string.lbl_topup);

                        } else {
                            if (radioTopup.isChecked()) {

                                msgtype = "0";
                                stype = getResources().getString(R.string.lbl_topup);
                            }

                            if (radioScheme.isChecked()) {

                                msgtype = "1";
                                stype = getResources().getString(R.string.lbl_scheme);
                            }
                        }
                    } else {

                        // With ATS status off, the type is always top-up.
                        msgtype = "0";
                        stype = getResources().getString(R.string.lbl_topup);
                    }

                    try {
                        // The text shown in the confirmation dialog. The OK handler reads the
                        // number and amount fields again rather than reusing this text.
                        msg = "Operator : " + oprName + "\n"
                                + "Type : " + stype + "\n"
                                + "Mobile No : " + txtCustomerMob.getText().toString() + "\n"
                                + "Amount : " + txtAmount.getText().toString();


                        toastdialog(Prepaid.this,msg, R.drawable.confirmation);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        toastValidationMessage(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                }
            }
        });

       // The offer button runs BrowsePlanClickListener, which checks the number and operator
       // before browseROffer is called.
       btnRoffer.setOnClickListener(new Prepaid.BrowsePlanClickListener());

       btnsimpleplan.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               // The simple-plan button requires an operator selection and then reloads the circle
               // list.
               if (oprlist.getSelectedItemPosition() == 0) {
                   toastValidationMessage(Prepaid.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
               }else
                   GetMplanCircleList();
           }
       });

    }

    /**
     * Fetches the operator's special offers for the entered number and shows them in a pick list.
     * The number must match ^[6-9][0-9]{9}$: "9876543210" passes, while "5876543210" (first digit
     * 5) and "987654321" (nine digits) are rejected with the mobile-number message. Without a
     * connection it shows the internet message and sends nothing.
     */
    private void browseROffer() {

        try {

            if(txtCustomerMob.getText().length() == 0 || !txtCustomerMob.getText().toString().matches("^[6-9][0-9]{9}$"))
            {
                txtCustomerMob.requestFocus();
                toastValidationMessage(Prepaid.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                return;
            }

            if (!isInternetConnected(Prepaid.this)) {
                toastValidationMessage(Prepaid.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            } else {

                // The progress dialog opened here is closed in every branch of both callbacks.
                showProgressDialog(Prepaid.this);

                // Builds the GPROD request from the logged-in mobile and SMS password, both
                // trimmed, plus ServiceID and the customer number. soapRequestdata wraps it for
                // the GetPrepaidROffer_Dynamic method.
                final String soapRequestData = soapRequestdata("<MRREQ><REQTYPE>GPROD</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SERID>" + ServiceID + "</SERID><MOBILE>"+ txtCustomerMob.getText().toString() +"</MOBILE></MRREQ>", "GetPrepaidROffer_Dynamic");

                // Sent as a SOAP 1.2 body of raw bytes. The tag names the request so it can be
                // identified or cancelled by that tag.
                AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapRequestData.getBytes())
                        .setTag("GetPrepaidROffer_Dynamic")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // An empty body closes the progress dialog and shows the generic
                                // error.
                                if (!response.isEmpty()) {
                                    try {
                                        // The JSON payload sits inside the SOAP envelope, so
                                        // everything from the first "{" to the last "}" is cut
                                        // out. Example: for "<r>{"MRRESP":{...}}</r>" the
                                        // substring is the JSON object alone. With no "{" the
                                        // index is -1, substring throws, and the catch shows the
                                        // generic error.
                                        int start = response.indexOf("{");
                                        int end = response.lastIndexOf("}");

                                        String resString = response.substring(start, end + 1);

                                        JSONObject jsonObject = new JSONObject(resString);

                                        JSONObject main = jsonObject.getJSONObject("MRRESP");

                                        // STCODE 0 means success. Any other code shows STMSG as
                                        // the error text.
                                        final int st = main.getInt("STCODE");

                                        String msg = main.getString("STMSG");

                                        if (st == 0) {

                                            // STMSG is either an array of offers or a single offer
                                            // object. Both forms become a list, and each entry
                                            // takes its amount from RS and its description from
                                            // DESC.
                                            Object objectType = main.get("STMSG");
                                            ArrayList<RofferGeSe> rofferList = new ArrayList<>();

                                            if (objectType instanceof JSONArray) {
                                                JSONArray ROFFER = main.getJSONArray("STMSG");
                                                for (int i = 0; i < ROFFER.length(); i++) {
                                                    JSONObject json_data = ROFFER.getJSONObject(i);

                                                    RofferGeSe rofferScheme = new RofferGeSe();
                                                    rofferScheme.setAmount(json_data.getString("RS"));
                                                    rofferScheme.setDescription(json_data.getString("DESC"));

                                                    rofferList.add(rofferScheme);
                                                }
                                            } else {
                                                JSONObject ROFFER = main.getJSONObject("STMSG");

                                                RofferGeSe rofferScheme = new RofferGeSe();
                                                rofferScheme.setAmount(ROFFER.getString("RS"));
                                                rofferScheme.setDescription(ROFFER.getString("DESC"));

                                                rofferList.add(rofferScheme);
                                            }

                                            // The offer dialog opens before the progress dialog is
                                            // closed just below.
                                            roofer_dialog(rofferList);

                                        } else
                                            toastValidationMessage(Prepaid.this, msg, R.drawable.error);

                                        closeProgressDialog();

                                    } catch (Exception e) {
                                        closeProgressDialog();
                                        e.printStackTrace();
                                        toastValidationMessage(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    }

                                } else {
                                    closeProgressDialog();
                                    toastValidationMessage(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // A non-zero code comes with the server's error body, so both are
                                // logged. Otherwise only the error detail is available.
                                if (anError.getErrorCode() != 0) {
                                    Log.d(TAG, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                                } else {
                                    Log.d(TAG, anError.getErrorDetail());
                                }
                                closeProgressDialog();
                                toastValidationMessage(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        });
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows offers in a list dialog with a transparent background. Tapping a row copies that
     * offer's amount text into the amount field and closes the dialog, so the proceed validation
     * checks the copied text as if it had been typed.
     */
    void roofer_dialog(final ArrayList<RofferGeSe> strOffer) {
        final Dialog dialog_operator = new Dialog(Prepaid.this, R.style.DialogSlideAnim);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(dialog_operator.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        else {
            dialog_operator.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialog_operator.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_operator.setContentView(R.layout.product_fragment_layout);
        dialog_operator.setCancelable(true);

        ListView listView3 = dialog_operator.findViewById(R.id.product_listview);
        listView3.setDividerHeight(1);
        listView3.setAdapter(new AdapterRofferPlan(Prepaid.this, R.layout.roffer_plan_row, strOffer));

        listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                txtAmount.setText(strOffer.get(position).getAmount());
                dialog_operator.dismiss();

            }
        });
        // Turns on the list's text filtering.
        listView3.setTextFilterEnabled(true);

        dialog_operator.show();
    }



    /**
     * Checks run in order: empty number, then operator position 0. Only with an internet
     * connection is browseROffer called, and that applies its own stricter number check.
     */
    class BrowsePlanClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            txtAmount.requestFocus();
            if (txtCustomerMob.getText().toString().length() == 0) {
                BasePage.toastValidationMessage(Prepaid.this, "Please Enter Customer Number", R.drawable.error);
            } else if (oprlist.getSelectedItemPosition() == 0) {
                    toastValidationMessage(Prepaid.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
            }else {
                if (isInternetConnected(Prepaid.this)) {
                    browseROffer();
                }
            }
        }

    }

    /**
     * Returns to HomePage with CLEAR_TOP and the extra backpage=home, plays the slide animation,
     * and finishes this screen so it leaves the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent back = new Intent(Prepaid.this, HomePage.class);
        back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        back.putExtra("backpage","home");
        startActivity(back);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open progress dialog when the screen leaves the foreground.
        closeProgressDialog();

    }
    /**
     * Only the contact-picker result is handled. On RESULT_OK the number that getContactData
     * extracts replaces the mobile field text. A cancelled pick leaves the field unchanged.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case (PICK_CONTACT) :
                if (resultCode == Activity.RESULT_OK) {
                    String mobileno = getContactData(data);
                    txtCustomerMob.setText(mobileno);
                }
                break;
        }
    }

    @Override
    public void onClearControl() {
        // Refreshes the home UI first, then navigates home the same way as the back button.
        updateHomeUI(Prepaid.this);
        Intent back = new Intent(Prepaid.this, HomePage.class);
        back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        back.putExtra("backpage","home");
        startActivity(back);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    /**
     * Membership test by equals over the whole array. Example: checkArray({"1","4"}, "4") is true
     * and checkArray({"1","4"}, "14") is false.
     */
    public static boolean checkArray(String[] array, String value)
    {
        return Arrays.asList(array).contains(value);
    }

    /**
     * Loads the circle list through Volley and puts it in the circle spinner. The request body
     * comes from sRequestClass.getProof("GCRL"), and the URL is the configured base URL plus
     * OtherService.asmx. Errors are shown as toasts prefixed with "571".
     */
    public void GetMplanCircleList() {

        try {
            final String soapRequestData = soapRequestdata(sRequestClass.getProof("GCRL"), "GetMplanCircleList");

            String url = CommonSettingGeSe.getURL() + "OtherService.asmx";

            final StringRequest getStringRequest = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    // A null or empty reply is ignored, and the spinner keeps whatever it held.
                    if (response != null && !response.isEmpty()) {

                        try {
                            int start = response.indexOf("{");
                            int end = response.lastIndexOf("}");

                            String resString = response.substring(start, end + 1);

                            JSONObject jsonObject = new JSONObject(resString);
                            Log.d("jsonObject  group2", "" + jsonObject);

                            JSONObject mRRESP = jsonObject.getJSONObject("MRRESP");
                            String sttrans = mRRESP.getString("STCODE");
                            // The status code is stored in the shared ResponseString before it is
                            // checked.
                            ResponseString.setStcode(sttrans);
                            Object objectType = mRRESP.get("STMSG");
                            if (sttrans.equals("0")) {

                                JSONArray STMSG;
                                JSONObject jsonRows;

                                // for Circle list

                                circlearray = new ArrayList<>();
                                if (objectType instanceof JSONArray) {

                                    STMSG = mRRESP.getJSONArray("STMSG");
                                    int i = 0;
                                    do {
                                        if (i == 0) {
                                            CircleListGeSe objBean1 = new CircleListGeSe();
                                            objBean1.setCircleId(0);
                                            objBean1.setCircleName("Select");
                                            circlearray.add(objBean1);
                                        }

                                        jsonRows = STMSG.getJSONObject(i);
                                        CircleListGeSe objBean = new CircleListGeSe();

                                        objBean.setCircleName(jsonRows.getString("CIRNM"));
                                        circlearray.add(objBean);
                                        i++;
                                    } while (i < STMSG.length());
                                } else if (objectType instanceof JSONObject) {
                                    // A single object in STMSG gives just "Select" plus that one
                                    // circle.
                                    jsonRows = mRRESP.getJSONObject("STMSG");
                                    CircleListGeSe objBean1 = new CircleListGeSe();
                                    objBean1.setCircleId(0);
                                    objBean1.setCircleName("Select");
                                    circlearray.add(objBean1);
                                    CircleListGeSe objBean = new CircleListGeSe();
                                    objBean.setCircleName(jsonRows.getString("CIRNM"));
                                    circlearray.add(objBean);
                                }

                                // A fresh adapter replaces the spinner contents, and the circle
                                // selection listener reads its rows from MPSAdapter.
                                MPSAdapter = new SPAdapterCitylist(Prepaid.this, R.layout.spinner_item_row,
                                        circlearray, "");
                                circlelist.setAdapter(MPSAdapter);
                            } else {
                                // On a non-zero code the server message is toasted, and a "Select"
                                // entry is still added so the spinner has a row to show.
                                String err = mRRESP.getString("STMSG");
                                Toast.makeText(Prepaid.this, "571 " + err, Toast.LENGTH_LONG).show();

                                if (circlearray == null) {
                                    circlearray = new ArrayList<>();
                                }
                                CircleListGeSe objBean1 = new CircleListGeSe();
                                objBean1.setCircleId(0);
                                objBean1.setCircleName("Select");
                                circlearray.add(objBean1);

                                MPSAdapter = new SPAdapterCitylist(Prepaid.this, R.layout.spinner_item_row,
                                        circlearray, "");
                                circlelist.setAdapter(MPSAdapter);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("571", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    Toast.makeText(Prepaid.this, "571 " + BasePage.ErrorChecking(Prepaid.this, "571", error), Toast.LENGTH_LONG).show();
                }
            }
            ) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Volley sends the SOAP text as the raw POST body, with the SOAP 1.2 content
                    // type below.
                    return soapRequestData.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // One retry with backoff multiplier 1. Volley grows the timeout by timeout ×
            // multiplier, so if connectTimeout were 30000 ms the retry would wait up to 60000 ms.
            getStringRequest.setRetryPolicy(new DefaultRetryPolicy(connectTimeout,
                    1, 1));

            // Queued on the app-wide request queue under the tag "CircleList_Req".
            AppController.getInstance().addToRequestQueue(getStringRequest, "CircleList_Req");


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the plan page for the selected operator (ServiceID) and the given circle text, and
     * shows it in a web view dialog. Failures close the progress dialog and show the generic
     * error.
     */
    public void getSimplePlan(String circleCode) {

        try {
            showProgressDialog(Prepaid.this);

            final String soapRequestData = soapRequestdata("<MRREQ><REQTYPE>GSPLAN</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SERID>" + ServiceID + "</SERID><CIRCLE>" + circleCode + "</CIRCLE></MRREQ>", "GetSimplePlan");
            AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequestData.getBytes())
                    .setTag("GetSimplePlan")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            if (!response.isEmpty()) {
                                try {
                                    int start = response.indexOf("{");
                                    int end = response.lastIndexOf("}");

                                    String resString = response.substring(start, end + 1);

                                    JSONObject jsonObject = new JSONObject(resString);

                                    JSONObject main = jsonObject.getJSONObject("MRRESP");

                                    final int st = main.getInt("STCODE");

                                    if (st == 0) {

                                        // On success STMSG holds Base64 text. It is decoded and
                                        // read as UTF-8 HTML before being shown.
                                        String encoded = main.getString("STMSG");

                                        // Getting Decoded String
                                        byte[] data = Base64.decode(encoded, Base64.DEFAULT);
                                        String text = new String(data, "UTF-8");

                                        viewplanwaeb_dialog(text);
                                    } else
                                        toastValidationMessage(Prepaid.this, main.getString("STMSG"), R.drawable.error);

                                    closeProgressDialog();

                                } catch (Exception e) {
                                    closeProgressDialog();
                                    e.printStackTrace();
                                    toastValidationMessage(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }

                            } else {
                                closeProgressDialog();
                                toastValidationMessage(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(TAG, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, anError.getErrorDetail());
                            }
                            closeProgressDialog();
                            toastValidationMessage(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows HTML in a dialog's WebView. The page is encoded to Base64 again and loaded with the
     * "base64" encoding, so characters such as '#' or '%' in the markup are passed through as
     * content rather than read as URL syntax by loadData.
     */
    void viewplanwaeb_dialog (String html) {
        final Dialog dialog_operator = new Dialog(Prepaid.this, R.style.DialogSlideAnim);

        dialog_operator.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_operator.setContentView(R.layout.view_plans_layout);
        dialog_operator.setCancelable(true);

        WebView view = dialog_operator.findViewById(R.id.webview);
        String base64code = Base64.encodeToString(html.getBytes(), Base64.NO_PADDING);
        view.loadData(base64code, "text/html", "base64");

        dialog_operator.show();
    }

    /**
     * Fetches the user's recent recharges through the LASTRECH request to service.asmx and shows
     * up to five of them in the RecyclerView. The parsed reply is kept in the jsonObject, object
     * and objectType fields.
     */
    public void getLastFiveRecharge(){

        try {
            showProgressDialog(Prepaid.this);
            final String soapRequestData = soapRequestdata("<MRREQ><REQTYPE>LASTRECH</REQTYPE><MOBILENO>"+ResponseString.getMobno().trim()+"</MOBILENO><SMSPWD>"+ ResponseString.getSmspwd().trim() +"</SMSPWD></MRREQ>", "GetLastRecharge");
            String url = "https://www.rechargeportal.example/mRechargeWSA/service.asmx";
            AndroidNetworking.post(url)
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequestData.getBytes())
                    .setTag("GetLastRecharge")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {

                                    int start = response.indexOf("{");
                                    int end = response.lastIndexOf("}");

                                    String resString = response.substring(start, end + 1);

                                    jsonObject = new JSONObject(resString);
                                    Log.d("jsonObject  group2", "" + jsonObject);

                                    object = jsonObject.getJSONObject("MRRESP");
                                    String sttrans = object.getString("STCODE");


                                    if (sttrans.equals("0")) {
                                        ResponseString.setStcode(sttrans);

                                        objectType = object.get("STMSG");
                                        // STMSG may be an array of rows or a single row object.
                                        // Each row gives service name, customer number, amount,
                                        // status, service type and transaction number.
                                        if (objectType instanceof JSONArray) {

                                            JSONArray jsonArray = object.getJSONArray("STMSG");
                                            JSONObject jsonRows;

                                            lastrechargeArray = new ArrayList<>();


                                            // Arrays of two to four rows are taken whole, and
                                            // longer arrays are cut to their first five. Example:
                                            // seven rows keep rows 0 to 4. Other lengths add no
                                            // rows.
                                            if (jsonArray.length() == 2) {

                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    jsonRows = jsonArray.getJSONObject(i);

                                                    LastThreeRechargeGeSe objBean = new LastThreeRechargeGeSe();

                                                    objBean.setServiceName(jsonRows.getString("SERNAME"));
                                                    objBean.setCustomerno(jsonRows.getString("CUSTNO"));
                                                    objBean.setAmount(jsonRows.getString("AMT"));
                                                    objBean.setStatus(jsonRows.getString("STATUS"));
                                                    objBean.setServiceType(jsonRows.getString("SERTYPE"));
                                                    objBean.setTrnNo(jsonRows.getString("TRNNO"));

                                                    lastrechargeArray.add(objBean);
                                                }
                                            }
                                            else if (jsonArray.length() == 3) {

                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    jsonRows = jsonArray.getJSONObject(i);

                                                    LastThreeRechargeGeSe objBean = new LastThreeRechargeGeSe();

                                                    objBean.setServiceName(jsonRows.getString("SERNAME"));
                                                    objBean.setCustomerno(jsonRows.getString("CUSTNO"));
                                                    objBean.setAmount(jsonRows.getString("AMT"));
                                                    objBean.setStatus(jsonRows.getString("STATUS"));
                                                    objBean.setServiceType(jsonRows.getString("SERTYPE"));
                                                    objBean.setTrnNo(jsonRows.getString("TRNNO"));

                                                    lastrechargeArray.add(objBean);
                                                }
                                            }
                                            else if (jsonArray.length() == 4) {

                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    jsonRows = jsonArray.getJSONObject(i);

                                                    LastThreeRechargeGeSe objBean = new LastThreeRechargeGeSe();

                                                    objBean.setServiceName(jsonRows.getString("SERNAME"));
                                                    objBean.setCustomerno(jsonRows.getString("CUSTNO"));
                                                    objBean.setAmount(jsonRows.getString("AMT"));
                                                    objBean.setStatus(jsonRows.getString("STATUS"));
                                                    objBean.setServiceType(jsonRows.getString("SERTYPE"));
                                                    objBean.setTrnNo(jsonRows.getString("TRNNO"));

                                                    lastrechargeArray.add(objBean);
                                                }
                                            }
                                            else if (jsonArray.length() >= 5) {

                                                for (int i = 0; i < 5; i++) {
                                                    jsonRows = jsonArray.getJSONObject(i);

                                                    LastThreeRechargeGeSe objBean = new LastThreeRechargeGeSe();

                                                    objBean.setServiceName(jsonRows.getString("SERNAME"));
                                                    objBean.setCustomerno(jsonRows.getString("CUSTNO"));
                                                    objBean.setAmount(jsonRows.getString("AMT"));
                                                    objBean.setStatus(jsonRows.getString("STATUS"));
                                                    objBean.setServiceType(jsonRows.getString("SERTYPE"));
                                                    objBean.setTrnNo(jsonRows.getString("TRNNO"));

                                                    lastrechargeArray.add(objBean);
                                                }
                                            }
                                        }
                                        else if (objectType instanceof JSONObject) {

                                            JSONObject jsonRows;

                                            lastrechargeArray = new ArrayList<>();


                                                jsonRows = object.getJSONObject("STMSG");

                                                LastThreeRechargeGeSe objBean = new LastThreeRechargeGeSe();

                                                objBean.setServiceName(jsonRows.getString("SERNAME"));
                                                objBean.setCustomerno(jsonRows.getString("CUSTNO"));
                                                objBean.setAmount(jsonRows.getString("AMT"));
                                                objBean.setStatus(jsonRows.getString("STATUS"));
                                                objBean.setServiceType(jsonRows.getString("SERTYPE"));
                                                objBean.setTrnNo(jsonRows.getString("TRNNO"));

                                                lastrechargeArray.add(objBean);


                                        } else {
                                            // When STMSG is neither an array nor an object, its
                                            // text is saved into ResponseString.
                                            ResponseString.setStmsg(object.getString("STMSG"));
                                        }

                                        // The adapter and a vertical layout manager are set only
                                        // when there is at least one row.
                                        if(lastrechargeArray.size() > 0) {
                                            AdapterLastThreeRecharge adapter = new AdapterLastThreeRecharge(Prepaid.this, lastrechargeArray, R.layout.lastthreerecharge_custom);
                                            rvlastrecharge.setLayoutManager(new LinearLayoutManager(Prepaid.this, LinearLayoutManager.VERTICAL, false));
                                            rvlastrecharge.setAdapter(adapter);
                                        }

                                        closeProgressDialog();
                                    } else {
                                        // A non-zero STCODE shows the server's STMSG as a toast.
                                        Toast.makeText(Prepaid.this, object.getString("STMSG"), Toast.LENGTH_LONG).show();
                                    }

                                    closeProgressDialog();
                                } catch (Exception e) {
                                    closeProgressDialog();
                                    e.printStackTrace();
                                    Toast.makeText(Prepaid.this, getResources().getString(R.string.error_occured), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                closeProgressDialog();
                                Toast.makeText(Prepaid.this, getResources().getString(R.string.error_occured), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(TAG, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, anError.getErrorDetail());
                            }
                            closeProgressDialog();
                            Toast.makeText(Prepaid.this, getResources().getString(R.string.error_occured), Toast.LENGTH_LONG).show();
                        }
                    });

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the confirmation text with OK and Cancel. OK closes the dialog and sends the recharge
     * using the current number and amount fields, msgtype and mOpcode. Cancel only closes the
     * dialog.
     */
    public void toastdialog(Context mContext, String msg, int resID) {
        try {
            final Dialog dialog_errormsg = new Dialog(mContext);
            dialog_errormsg.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_errormsg.setContentView(R.layout.toast_sucessmsg_dialog);
            Objects.requireNonNull(dialog_errormsg.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView msg_txt = dialog_errormsg.findViewById(R.id.txt_errormsg);
            Button okBtn = dialog_errormsg.findViewById(R.id.btn_ok);
            Button cancelBtn = dialog_errormsg.findViewById(R.id.btn_cancel);
            ImageView img = dialog_errormsg.findViewById(R.id.error_icon);
            img.setBackgroundResource(resID);

            msg_txt.setText(msg);

            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_errormsg.dismiss();

                    // A payment gateway is possible only when membertype is greater than rtlevel.
                    // Example: membertype 3 and rtlevel 2 go on to the PGAvailable flag, where "1"
                    // leads to paymentOption. Equal values, or a flag other than "1", go to
                    // RechargesWebServiceCall.
                    boolean pgAvalable = Constants.membertype > Constants.rtlevel ? true : false;
                    if (pgAvalable) {

                        if (ResponseString.getPGAvailable().equals("1")) {
                            // The amount text passed the integer check before the dialog opened,
                            // so parsing it as a double here gives the same positive value.
                            paymentOption(Prepaid.this, txtCustomerMob.getText().toString(), Double.parseDouble(txtAmount.getText().toString()), msgtype, "MobileRecharge", mOpcode);
                        } else {
                            RechargesWebServiceCall(Prepaid.this, txtCustomerMob.getText().toString(), Double.parseDouble(txtAmount.getText().toString()), msgtype, "MobileRecharge", mOpcode);
                        }

                    } else {
                        RechargesWebServiceCall(Prepaid.this, txtCustomerMob.getText().toString(), Double.parseDouble(txtAmount.getText().toString()), msgtype, "MobileRecharge", mOpcode);
                    }


                }
            });



            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_errormsg.dismiss();
                }
            });


            // Not cancelable, so the back key cannot close it: only OK or Cancel does.
            dialog_errormsg.setCancelable(false);
            dialog_errormsg.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            toastValidationMessage(mContext, mContext.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    /**
     * Nothing happens here when selectCall is invoked.
     */
    @Override
    public void selectCall(int count) {

    }
}
