/*
 * Runs a screen for adding a money-transfer recipient. The user picks a bank from a suggestion
 * list, which fills its IFSC and turns account verification on or off, then enters the account,
 * name and mobile, and can either verify the account name or submit the recipient. The bank list
 * is read from a local SQLite table; when that table is empty it is fetched from the server, and
 * the fetch also rewrites the table. Every server call here posts a SOAP-typed body to the same
 * DMRService.asmx endpoint, pulls out the JSON object embedded in the reply, and treats
 * MRRESP.STCODE 0 as success. The fields bankArray, bankNameList and selectedbankID are shared by
 * the bank popup, the bankdetails callback and both validations, and recipients from a successful
 * add or OTP submit go back to the caller from onBackPressed.
 */
package com.solritra.bankitdmr;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.refactor.kmpautotextview.KMPAutoComplTextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.bankitdmr.Beans.BankITBankGeSe;
import com.solritra.bankitdmr.Beans.BankITOLDRecepientDetailGeSe;
import com.solritra.bankitdmr.Beans.BankITRecepientDetailGeSe;
import com.solritra.bankitdmr.DBHelper.BankITDatabaseHelper;
import com.solritra.bankitdmr.Interface.BankITAddBeneficiaryInf;
import com.solritra.bankitdmr.adapter.BankITOldBeneficiaryAdapter;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements BankITAddBeneficiaryInf so this activity can be passed as the listener to
 * BankITOldBeneficiaryAdapter, which reaches back into it through bankdetails.
 */
public class BankITAddRecipient extends BankITBasePage implements BankITAddBeneficiaryInf{

    /**
     * Bank picker; its suggestion data is bankNameList, pushed in through setDatas after each load
     * from the table or the server.
     */
    private KMPAutoComplTextView autoCompleteBank ;
    /**
     * editOTP belongs to otpCustomView rather than the activity layout; the other four are the
     * form fields read by both the verify and the submit handlers.
     */
    private EditText editAcNo , editIFSC , editRecName , editRecMobno , editOTP ;
    private Button btnVerify , btnSubmit , btnoldbeneficiary;
    /**
     * resendOTPtxt also lives in otpCustomView and is disabled after a successful resend, so only
     * one successful resend is possible per activity instance.
     */
    private TextView txt_verifycharge,txtupdateBank , resendOTPtxt;

    /**
     * OTP entry view inflated once in onCreate; its submit button and resend link drive the OTP
     * submit and resend requests.
     */
    private View otpCustomView;
    /**
     * Recipients parsed from the latest successful add or OTP submit. The list is cleared before
     * each refill, and onBackPressed returns it to the caller when it is non-empty.
     */
    private ArrayList<BankITRecepientDetailGeSe> RecpArrayList;
    /**
     * Results of the latest past-beneficiary search; a new list replaces it on every successful
     * search, and it is null until the first one.
     */
    private ArrayList<BankITOLDRecepientDetailGeSe> OLDRecpArrayList;
    /**
     * Bank records, kept in the same order as bankNameList so that a name chosen in the picker
     * maps back to its id, IFSC and verification flag.
     */
    private ArrayList<BankITBankGeSe> bankArray;
    /**
     * Names only, fed to autoCompleteBank; it is always cleared and refilled together with
     * bankArray so the two stay aligned.
     */
    private ArrayList<String> bankNameList;
    /**
     * Id of the chosen bank. It is 0, the int default, until a popup click or bankdetails sets it,
     * and both validations reject 0.
     */
    private int selectedbankID;
    /**
     * Instance used only for soapRequestdata; the other BasePage helpers in this class are called
     * statically.
     */
    private BasePage basePage;
    /**
     * Dismissed by the OTP cancel button and after a successful OTP submit.
     */
    private BottomDialog btmOTPDialog;
    /**
     * Recipient number sent with the OTP submit and resend requests; the add handler sets it to
     * "0" on success.
     */
    private String newRecpNo;
    /**
     * Session store read for the sender mobile number and the verification charge.
     */
    BankITSessionManager session;
    private String TAG = BankITAddRecipient.class.getSimpleName();
    /**
     * Dialog holding the past-beneficiary list; viewbeneficiarylist creates it and bankdetails
     * dismisses it, so bankdetails relies on it having been created first.
     */
    Dialog oldbeneficiarydilog;


    /**
     * Binds the form, loads the bank list, builds the OTP view and wires every button; the network
     * work runs later in click handlers, except the bank-list fetch started here when the cached
     * table is empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bankit_addrecepients);

        autoCompleteBank = findViewById(R.id.autoCompleteBank);
        autoCompleteBank.requestFocus();
        editAcNo = findViewById(R.id.acno);
        editIFSC = findViewById(R.id.ifsc);
        editRecName = findViewById(R.id.rec_name);
        editRecMobno = findViewById(R.id.rec_mobno);
        btnVerify = findViewById(R.id.btnVerify);
        btnSubmit = findViewById(R.id.btnSubmit);
        txt_verifycharge = findViewById(R.id.txt_verifycharge);
        txtupdateBank = findViewById(R.id.updateBank);
        btnoldbeneficiary = findViewById(R.id.btnoldbeneficiary);

        bankArray = new ArrayList<>();
        basePage = new BasePage();
        RecpArrayList = new ArrayList<>();
        bankNameList =  new ArrayList<>();
        session = new BankITSessionManager(BankITAddRecipient.this);

        // Shows the verification charge stored in the session after a fixed prefix.
        txt_verifycharge.setText("A/c Verify Charge Rs. "+ session.getString(BankITSessionManager.PREFS_Verify_Charge_KEY,""));

        BankITDatabaseHelper db = new BankITDatabaseHelper(BankITAddRecipient.this);
        // Prefills the recipient mobile field with the sender's mobile number from the session;
        // the user can overwrite it before verify or submit.
        editRecMobno.setText(session.getString(BankITSessionManager.PREFS_Sender_Mob_No_KEY,""));

        try{
            // Columns read per row: id, name, the IFSC stored under IFSCStatus, and the
            // account-verification flag.
            String[] colsBank = {"BankID","BankName", "IFSCStatus", "ACC_VER"};
            // Reads the cached bank table sorted by BankID ascending, so the picker suggestions
            // follow that order.
            Cursor csBank = db.GetDetail(DatabaseHelper.sqtable_BankitBank, colsBank,null,null,"BankID ASC");
            // Only a cursor with rows fills the lists here; an empty table falls to the else
            // branch, which starts a server fetch that fills the lists and the table once its
            // reply arrives.
            if(csBank != null && csBank.getCount() > 0)
            {
                if(csBank.moveToFirst())
                {
                    do {
                        BankITBankGeSe bgs = new BankITBankGeSe();
                        // Column indexes are looked up by name for each row, so the order of names
                        // in colsBank does not matter.
                        bgs.setBankId(csBank.getInt(csBank.getColumnIndex("BankID")));
                        bgs.setBankName(csBank.getString(csBank.getColumnIndex("BankName")));
                        bgs.setIFSCCode(csBank.getString(csBank.getColumnIndex("IFSCStatus")));
                        bgs.setAccountVerification(csBank.getInt(csBank.getColumnIndex("ACC_VER")));

                        bankArray.add(bgs);
                        // The name is appended in the same iteration as its record, keeping index
                        // i of bankNameList and bankArray on the same bank.
                        bankNameList.add(csBank.getString(csBank.getColumnIndex("BankName")));
                    } while (csBank.moveToNext());
                }
                // Suggestions are set once, after the loop has built the full name list.
                autoCompleteBank.setDatas(bankNameList);
            }else {
                GetNTDBankListServer();
            }

            csBank.close();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            db.close();
        }

        // On a suggestion click every bank is compared with the clicked text. The loop does not
        // break, so if two records share a name the last one's id, IFSC and flag win.
        autoCompleteBank.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClick(CharSequence charSequence, int itemPosition) {
                if(bankArray.size() > 0){
                    for(int i=0; i<bankArray.size(); i++){
                        if(bankArray.get(i).getBankName().equals(charSequence)){
                            selectedbankID = bankArray.get(i).getBankId();
                            // Replaces whatever IFSC was typed with the bank's stored IFSC.
                            editIFSC.setText(bankArray.get(i).getIFSCCode());
                            // A verification flag of 0 disables btnVerify and any other value
                            // enables it. Example: a bank stored with ACC_VER 1 leaves Verify
                            // clickable, while one stored with 0 greys it out.
                            if(bankArray.get(i).getAccountVerification() == 0){
                                btnVerify.setEnabled(false);
                            }else {
                                btnVerify.setEnabled(true);
                            }
                        }
                    }
                }
            }
        });

        // Builds the OTP view and its listeners once; any failure while inflating or wiring is
        // caught below and shown as the common error.
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            // Inflated without a parent, so this single view and its fields are the ones used for
            // the whole life of the activity.
            otpCustomView = inflater.inflate(R.layout.bankit_otp_custom_layout, null);

            Button cancelButton = otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button submitbutton = otpCustomView.findViewById(R.id.bottomDialog_submit);
            editOTP = otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt = otpCustomView.findViewById(R.id.resendOTPTxt);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the typed OTP before dismissing so the next OTP entry starts empty.
                    editOTP.setText("");
                    btmOTPDialog.dismiss();
                }
            });

            submitbutton.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                    String strotpCode = editOTP.getText().toString();
                    // The OTP is not trimmed, so text made only of spaces passes this check and is
                    // sent as typed.
                    if(strotpCode.isEmpty() || strotpCode.equals("")){
                        showErrorDialog(BankITAddRecipient.this, "Kindly Enter OTP");
                    }else {
                        BasePage.showProgressDialog(BankITAddRecipient.this);
                        // The request is built from the OTP submit code, the sender mobile,
                        // newRecpNo and the typed OTP, then wrapped by soapRequestdata under the
                        // BankIT_SubmitABOTP action.
                        String str = sRequestClass.getNTDDetail("BIDSABOTP",
                                session.getString(BankITSessionManager.PREFS_Sender_Mob_No_KEY, ""),
                                newRecpNo,
                                strotpCode);
                        String data = basePage.soapRequestdata(str,"BankIT_SubmitABOTP");

                        // Posts the wrapped request as a raw byte body with the SOAP 1.2 media
                        // type; the tag names this request inside the networking library.
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(data.getBytes())
                                .setTag("BankIT_SubmitABOTP")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String data) {
                                        Log.d(TAG, data);
                                        if (!data.isEmpty()) {
                                            try {
                                                // The progress dialog is closed before parsing, so a
                                                // parse failure below still leaves it closed when
                                                // the error dialog appears.
                                                BasePage.closeProgressDialog();

                                                // Keeps the span from the first { to the last }
                                                // inclusive. Example: for <r>{"a":1}</r>, indexOf
                                                // gives 3 and lastIndexOf gives 9, so substring(3,
                                                // 10) yields {"a":1}. A reply with no { makes
                                                // indexOf return -1, substring throws, and the catch
                                                // shows the common error.
                                                String str = data.substring(data.indexOf("{"), data.lastIndexOf("}") + 1);
                                                JSONObject obj = new JSONObject(str);
                                                Log.d(TAG, obj + "");

                                                // A reply without MRRESP throws into the catch.
                                                // STCODE 0 counts as success; any other code shows
                                                // STMSG as the error text.
                                                JSONObject jsonObj = obj.getJSONObject("MRRESP");
                                                if(jsonObj.getInt("STCODE") == 0){
                                                    // Cleared first so the list holds only the
                                                    // recipients from this reply.
                                                    RecpArrayList.clear();

                                                    // On success STMSG may be an array of recipients or
                                                    // a single recipient object, and both are mapped
                                                    // with the same keys. Any other type, such as a
                                                    // plain string, leaves the list empty but still
                                                    // counts as success.
                                                    Object recobj = jsonObj.get("STMSG");

                                                    if(recobj instanceof JSONArray){
                                                        JSONArray jsonArray = jsonObj.getJSONArray("STMSG");
                                                        for (int m = 0; m < jsonArray.length(); m++) {
                                                            JSONObject jsonObject = jsonArray.getJSONObject(m);

                                                            BankITRecepientDetailGeSe rds = new BankITRecepientDetailGeSe();
                                                            rds.setRecepientNo(jsonObject.getString("RNO"));
                                                            rds.setRecepientId(jsonObject.getString("RID"));
                                                            rds.setRecepientName(jsonObject.getString("RNM"));
                                                            rds.setRecepientBank(jsonObject.getString("RBNM"));
                                                            rds.setRecepientIFSC(jsonObject.getString("RIFSC"));
                                                            rds.setRecepientAcNo(jsonObject.getString("RACNO"));
                                                            // ASTATUS is read as an int; a non-numeric value
                                                            // throws into the catch and the common error is
                                                            // shown instead of the success dialog.
                                                            rds.setAPIStatus(jsonObject.getInt("ASTATUS"));
                                                            RecpArrayList.add(rds);
                                                        }
                                                    }else if(recobj instanceof JSONObject){
                                                        JSONObject jsonObject = jsonObj.getJSONObject("STMSG");
                                                        BankITRecepientDetailGeSe rds = new BankITRecepientDetailGeSe();
                                                        rds.setRecepientNo(jsonObject.getString("RNO"));
                                                        rds.setRecepientId(jsonObject.getString("RID"));
                                                        rds.setRecepientName(jsonObject.getString("RNM"));
                                                        rds.setRecepientBank(jsonObject.getString("RBNM"));
                                                        rds.setRecepientIFSC(jsonObject.getString("RIFSC"));
                                                        rds.setRecepientAcNo(jsonObject.getString("RACNO"));
                                                        rds.setAPIStatus(jsonObject.getInt("ASTATUS"));
                                                        RecpArrayList.add(rds);
                                                    }

                                                    // Clears the whole form, including the prefilled
                                                    // mobile. selectedbankID keeps its value, but the
                                                    // emptied bank field fails the first check of either
                                                    // handler until a bank is picked again.
                                                    autoCompleteBank.setText("");
                                                    editAcNo.setText("");
                                                    editIFSC.setText("");
                                                    editRecMobno.setText("");
                                                    editRecName.setText("");
                                                    editOTP.setText("");

                                                    btmOTPDialog.dismiss();

                                                    // Success dialog whose OK button finishes the
                                                    // activity with RESULT_OK.
                                                    toastsucessdialog(BankITAddRecipient.this,
                                                            "Beneficiary added successfully",
                                                            R.drawable.success);

                                                }else{
                                                    showErrorDialog(BankITAddRecipient.this, jsonObj.getString("STMSG"));
                                                }
                                            }catch (Exception e){
                                                e.printStackTrace();
                                                // Any missing key, wrong type or bad JSON ends here
                                                // with the generic error string.
                                                showErrorDialog(BankITAddRecipient.this,getResources().getString(R.string.common_error));
                                            }

                                        }
                                    }
                                    @Override
                                    public void onError(ANError anError) {
                                        if (anError.getErrorCode() != 0) {
                                            // received error from server
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                        } else {
                                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                        }

                                        // Every transport failure ends the same way whatever the
                                        // code: the progress dialog is closed and the generic
                                        // error shown.
                                        BasePage.closeProgressDialog();
                                        showErrorDialog(BankITAddRecipient.this,getResources().getString(R.string.common_error));
                                    }
                                });
                    }
                }
            });

            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BasePage.showProgressDialog(BankITAddRecipient.this);
                    // Asks for a new OTP for the same sender and newRecpNo, with the OTP slot of
                    // the request left empty.
                    String str = sRequestClass.getNTDDetail("BIDROTP",
                            session.getString(BankITSessionManager.PREFS_Sender_Mob_No_KEY, ""),
                            newRecpNo,
                            "");
                    String data = basePage.soapRequestdata(str,"BankIT_ResendROTP");

                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(data.getBytes())
                            .setTag("BankIT_ResendROTP")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String data) {
                                    Log.d(TAG, data);
                                    if (!data.isEmpty()) {
                                        try {
                                            BasePage.closeProgressDialog();

                                            String str = data.substring(data.indexOf("{"), data.lastIndexOf("}") + 1);
                                            JSONObject obj = new JSONObject(str);
                                            Log.d(TAG, obj + "");

                                            JSONObject jsonObj = obj.getJSONObject("MRRESP");
                                            // Only success disables the resend link, so a failed
                                            // resend can be retried. The server message in STMSG
                                            // is toasted in both cases.
                                            if(jsonObj.getInt("STCODE") == 0){
                                                resendOTPtxt.setEnabled(false);
                                            }
                                            Toast.makeText(BankITAddRecipient.this, jsonObj.getString("STMSG"), Toast.LENGTH_LONG).show();
                                        }catch (Exception e){
                                            e.printStackTrace();
                                            // A malformed reply shows the common error and leaves
                                            // the resend link enabled.
                                            showErrorDialog(BankITAddRecipient.this,getResources().getString(R.string.common_error));
                                        }

                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    if (anError.getErrorCode() != 0) {
                                        // received error from server
                                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                    } else {
                                        // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                    }
                                    BasePage.closeProgressDialog();
                                    showErrorDialog(BankITAddRecipient.this,getResources().getString(R.string.common_error));
                                }
                            });

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showErrorDialog(BankITAddRecipient.this,getResources().getString(R.string.common_error));
        }

        // Forces a fresh fetch of the bank list; on success it replaces both lists, the cached
        // table and the picker suggestions.
        txtupdateBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetNTDBankListServer();
            }
        });

        // Checks run in order and stop at the first failure, focusing that field: bank text,
        // chosen id, account number, optional mobile, IFSC. The name is not checked, since a
        // successful verification fills it.
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String accountNo = editAcNo.getText().toString();
                String strifsc = editIFSC.getText().toString();
                String strRecName = editRecName.getText().toString();
                String strRecMobNo = editRecMobno.getText().toString();

                // Typed text alone is not enough; the next branch also needs selectedbankID set by
                // a popup click or by bankdetails.
                if (autoCompleteBank.getText().toString().isEmpty()) {
                    showErrorDialog(BankITAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                    return;
                }else if(selectedbankID == 0){
                    showErrorDialog(BankITAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                    return;
                }else if(accountNo.length() <= 0){
                    showErrorDialog(BankITAddRecipient.this, "Please Enter Account No");
                    editAcNo.requestFocus();
                    return;
                }else if(strRecMobNo.length() > 1 && strRecMobNo.length() != 10){
                    showErrorDialog(BankITAddRecipient.this, "Please Enter Recepient Mobile No");
                    editRecMobno.requestFocus();
                    return;
                } else if(strifsc.length() <= 0){
                    showErrorDialog(BankITAddRecipient.this, "Please Enter IFSC Code");
                    editIFSC.requestFocus();
                    return;
                }

                try {
                    // When the device is offline nothing is sent and no message is shown.
                    if (BasePage.isInternetConnected(BankITAddRecipient.this)) {
                        BasePage.showProgressDialog(BankITAddRecipient.this);
                        // The verification request carries the sender mobile, typed name, bank id,
                        // account number, IFSC and recipient mobile.
                        String str = sRequestClass.getBankitVerifyDetail("BCVRY",
                                session.getString(BankITSessionManager.PREFS_Sender_Mob_No_KEY,""),
                                strRecName,
                                selectedbankID,
                                accountNo,
                                strifsc,
                                strRecMobNo);
                        String data = basePage.soapRequestdata(str,"BankIT_BenenameVerify");

                        // Only this call builds its own client, with 180-second connect, read and
                        // write timeouts; the other calls here use the library's default client.
                        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                                .connectTimeout(180, TimeUnit.SECONDS)
                                .readTimeout(180, TimeUnit.SECONDS)
                                .writeTimeout(180, TimeUnit.SECONDS)
                                .build();

                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(data.getBytes())
                                .setTag("BankIT_BenenameVerify")
                                .setOkHttpClient(okHttpClient)
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String data) {
                                        Log.d(TAG, data);
                                        if (!data.isEmpty()) {
                                            try {
                                                BasePage.closeProgressDialog();

                                                String str = data.substring(data.indexOf("{"), data.lastIndexOf("}") + 1);
                                                JSONObject obj = new JSONObject(str);
                                                Log.d(TAG, obj + "");

                                                JSONObject jsonObj = obj.getJSONObject("MRRESP");
                                                if(jsonObj.getInt("STCODE") == 0){
                                                    showSuccessDialog(BankITAddRecipient.this, jsonObj.getString("STMSG"));
                                                    // On success the typed name is overwritten with the
                                                    // RNM name returned by the server, which the submit
                                                    // handler then sends.
                                                    editRecName.setText(jsonObj.getString("RNM"));
                                                }else{
                                                    showErrorDialog(BankITAddRecipient.this, jsonObj.getString("STMSG"));
                                                }

                                            }catch (Exception e){
                                                e.printStackTrace();
                                                // The progress dialog is closed here as well as
                                                // before parsing, so a failure at any point in the
                                                // try leaves it closed.
                                                BasePage.closeProgressDialog();
                                                showErrorDialog(BankITAddRecipient.this,getResources().getString(R.string.common_error));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        if (anError.getErrorCode() != 0) {
                                            // received error from server
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                        } else {
                                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                        }
                                        BasePage.closeProgressDialog();
                                        showErrorDialog(BankITAddRecipient.this,getResources().getString(R.string.common_error));
                                    }
                                });
                    }
                }catch (Exception e){
                    // Failures while building or sending the request are only logged.
                    e.printStackTrace();
                }
            }
        });

        btnoldbeneficiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Getoldbeneficiarydialog();
            }
        });

        // Stricter than verify: the name is required and the mobile must be exactly 10 characters,
        // so an empty mobile is rejected here although verify accepts it.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String accountNo = editAcNo.getText().toString();
                String strifsc = editIFSC.getText().toString();
                String strRecName = editRecName.getText().toString();
                String strRecMobNo = editRecMobno.getText().toString();

                if (autoCompleteBank.getText().toString().isEmpty()) {
                    showErrorDialog(BankITAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                    return;
                }else if(selectedbankID == 0){
                    showErrorDialog(BankITAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                    return;
                }else if(accountNo.length() <= 0){
                    showErrorDialog(BankITAddRecipient.this, "Please Enter Account No");
                    editAcNo.requestFocus();
                    return;
                }else if(strRecName.length() <= 0){
                    showErrorDialog(BankITAddRecipient.this, "Please Enter Recepient Name");
                    editRecName.requestFocus();
                    return;
                }else if(strRecMobNo.length() != 10){
                    showErrorDialog(BankITAddRecipient.this, "Please Enter Recepient Mobile No");
                    editRecMobno.requestFocus();
                    return;
                } else if(strifsc.length() <= 0){
                    showErrorDialog(BankITAddRecipient.this, "Please Enter IFSC Code");
                    editIFSC.requestFocus();
                    return;
                }

                try {
                    if (BasePage.isInternetConnected(BankITAddRecipient.this)) {
                        BasePage.showProgressDialog(BankITAddRecipient.this);
                        // The add request carries the sender mobile, name, recipient mobile,
                        // account number, IFSC and bank id; note the argument order differs from
                        // the verify request.
                        String str = sRequestClass.getBankitBeneficiaryDetail("ADDBC",
                                session.getString(BankITSessionManager.PREFS_Sender_Mob_No_KEY,""),
                                strRecName,
                                strRecMobNo,
                                accountNo,
                                strifsc,
                                selectedbankID);
                        String data = basePage.soapRequestdata(str,"BankIT_AddBeneficiary");

                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(data.getBytes())
                                .setTag("BankIT_AddBeneficiary")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String data) {
                                        Log.d(TAG, data);
                                        if (!data.isEmpty()) {
                                            try {
                                                BasePage.closeProgressDialog();

                                                String str = data.substring(data.indexOf("{"), data.lastIndexOf("}") + 1);
                                                JSONObject obj = new JSONObject(str);
                                                Log.d(TAG, obj + "");

                                                JSONObject jsonObj = obj.getJSONObject("MRRESP");
                                                if(jsonObj.getInt("STCODE") == 0){
                                                    // newRecpNo is set to "0" on success, before the
                                                    // recipient data is parsed.
                                                    newRecpNo = "0";
                                                    // Cleared and refilled with the recipients in this
                                                    // reply; this is the list onBackPressed returns.
                                                    RecpArrayList.clear();

                                                    Object recobj = jsonObj.get("STMSG");

                                                    if(recobj instanceof JSONArray){
                                                        JSONArray jsonArray = jsonObj.getJSONArray("STMSG");
                                                        for (int m = 0; m < jsonArray.length(); m++) {
                                                            JSONObject jsonObject = jsonArray.getJSONObject(m);

                                                            BankITRecepientDetailGeSe rds = new BankITRecepientDetailGeSe();
                                                            rds.setRecepientNo(jsonObject.getString("RNO"));
                                                            rds.setRecepientId(jsonObject.getString("RID"));
                                                            rds.setRecepientName(jsonObject.getString("RNM"));
                                                            rds.setRecepientBank(jsonObject.getString("RBNM"));
                                                            rds.setRecepientIFSC(jsonObject.getString("RIFSC"));
                                                            rds.setRecepientAcNo(jsonObject.getString("RACNO"));
                                                            rds.setAPIStatus(jsonObject.getInt("ASTATUS"));
                                                            RecpArrayList.add(rds);
                                                        }
                                                    }else if(recobj instanceof JSONObject){
                                                        JSONObject jsonObject = jsonObj.getJSONObject("STMSG");
                                                        BankITRecepientDetailGeSe rds = new BankITRecepientDetailGeSe();
                                                        rds.setRecepientNo(jsonObject.getString("RNO"));
                                                        rds.setRecepientId(jsonObject.getString("RID"));
                                                        rds.setRecepientName(jsonObject.getString("RNM"));
                                                        rds.setRecepientBank(jsonObject.getString("RBNM"));
                                                        rds.setRecepientIFSC(jsonObject.getString("RIFSC"));
                                                        rds.setRecepientAcNo(jsonObject.getString("RACNO"));
                                                        rds.setAPIStatus(jsonObject.getInt("ASTATUS"));
                                                        RecpArrayList.add(rds);
                                                    }

                                                    // Clears the form as the OTP path does, and editOTP
                                                    // too because the OTP view is shared across
                                                    // requests.
                                                    autoCompleteBank.setText("");
                                                    editAcNo.setText("");
                                                    editIFSC.setText("");
                                                    editRecMobno.setText("");
                                                    editRecName.setText("");
                                                    editOTP.setText("");

                                                    // Same success dialog as the OTP path; its OK button
                                                    // finishes the activity.
                                                    toastsucessdialog(BankITAddRecipient.this,
                                                            "Beneficiary added successfully",
                                                            R.drawable.success);

                                                }else{
                                                    showErrorDialog(BankITAddRecipient.this, jsonObj.getString("STMSG"));
                                                }

                                            }catch (Exception e){
                                                e.printStackTrace();
                                                showErrorDialog(BankITAddRecipient.this,getResources().getString(R.string.common_error));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        if (anError.getErrorCode() != 0) {
                                            // received error from server
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                        } else {
                                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                        }
                                        BasePage.closeProgressDialog();
                                        showErrorDialog(BankITAddRecipient.this,getResources().getString(R.string.common_error));
                                    }
                                });
                    }
                }catch (Exception e){
                    // Failures while building or sending are only logged.
                    e.printStackTrace();
                }
            }
        });
    }

    /*  All Available Bank List from Server */

    private void GetNTDBankListServer() {
        // The helper is opened before the request and closed in the finally block of the success
        // handler, after the table has been rewritten.
        BankITDatabaseHelper db = new BankITDatabaseHelper(this);
        // Offline, the method returns without sending anything or showing a message.
        if (BasePage.isInternetConnected(BankITAddRecipient.this)) {
            BasePage.showProgressDialog(BankITAddRecipient.this);
            // The request is built from the bank-list code through getProof and wrapped under the
            // BankIT_GetBankList action.
            String str = sRequestClass.getProof("BIDGB");
            String data = basePage.soapRequestdata(str,"BankIT_GetBankList");

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(data.getBytes())
                    .setTag("BankIT_GetBankList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String data) {
                            if (!data.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();

                                    String str = data.substring(data.indexOf("{"), data.lastIndexOf("}") + 1);
                                    JSONObject obj = new JSONObject(str);
                                    Log.d(TAG, obj + "");

                                    JSONObject jsonObj = obj.getJSONObject("MRRESP");
                                    if(jsonObj.getInt("STCODE") == 0){
                                        // Both lists are cleared together so they stay
                                        // index-aligned as they are refilled from this reply.
                                        bankNameList.clear();
                                        bankArray.clear();

                                        Object bankobj = jsonObj.get("STMSG");

                                            if(bankobj instanceof JSONArray){
                                                JSONArray jsonArray = jsonObj.getJSONArray("STMSG");
                                                for (int m = 0; m < jsonArray.length(); m++) {
                                                    JSONObject jsonObject = jsonArray.getJSONObject(m);

                                                    BankITBankGeSe bgs = new BankITBankGeSe();
                                                    // Server keys BANKID, BANKNAME, MASTERIFSC and
                                                    // ACCVERIFY map onto the same fields that onCreate
                                                    // reads from the BankID, BankName, IFSCStatus and
                                                    // ACC_VER columns, so both sources give the picker
                                                    // identical records.
                                                    bgs.setBankId(jsonObject.getInt("BANKID"));
                                                    bgs.setBankName(jsonObject.getString("BANKNAME"));
                                                    bgs.setIFSCCode(jsonObject.getString("MASTERIFSC"));
                                                    bgs.setAccountVerification(jsonObject.getInt("ACCVERIFY"));

                                                    bankArray.add(bgs);
                                                    bankNameList.add(jsonObject.getString("BANKNAME"));
                                                }
                                            }else if(bankobj instanceof JSONObject){
                                                JSONObject jsonObject = jsonObj.getJSONObject("STMSG");
                                                BankITBankGeSe bgs = new BankITBankGeSe();
                                                bgs.setBankId(jsonObject.getInt("BANKID"));
                                                bgs.setBankName(jsonObject.getString("BANKNAME"));
                                                bgs.setIFSCCode(jsonObject.getString("MASTERIFSC"));
                                                bgs.setAccountVerification(jsonObject.getInt("ACCVERIFY"));

                                                bankArray.add(bgs);
                                                bankNameList.add(jsonObject.getString("BANKNAME"));
                                            }

                                            // Deletes every cached row and then inserts the new
                                            // list, so the table matches the latest reply; this
                                            // runs only when STCODE is 0.
                                            db.DeleteAllRows(DatabaseHelper.sqtable_BankitBank);
                                            db.insertNTDBank(DatabaseHelper.sqtable_BankitBank, bankArray);

                                            // Refreshes the picker suggestions; selectedbankID is
                                            // left as it was.
                                            autoCompleteBank.setDatas(bankNameList);
                                    }else{
                                        showErrorDialog(BankITAddRecipient.this, jsonObj.getString("STMSG"));
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                    // Parse or database failures show the common error; the
                                    // finally block still closes the helper.
                                    showErrorDialog(BankITAddRecipient.this, getResources().getString(R.string.common_error));
                                } finally {
                                    db.close();
                                }
                            }
                        }
                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                // received error from server
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                            } else {
                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            showErrorDialog(BankITAddRecipient.this, getResources().getString(R.string.common_error));
                        }
                    });
        }
    }

    /**
     * Hands the added recipients back under the extra key Beneficiary with RESULT_OK when any
     * exist, otherwise RESULT_CANCELED. The result has to be set before finish for the caller to
     * receive it.
     */
    @Override
    public void onBackPressed() {
        if(RecpArrayList.size() > 0){
            Intent intent = new Intent();
            intent.putExtra("Beneficiary", RecpArrayList);
            setResult(RESULT_OK, intent);
        }else {
            setResult(RESULT_CANCELED);
        }
        finish();
        super.onBackPressed();
    }

    /**
     * Shows search results in a new dialog that reuses the search layout with its account field
     * and button hidden, and passes this activity to the adapter as the listener.
     */
    private void viewbeneficiarylist(final ArrayList<BankITOLDRecepientDetailGeSe> benificiarylist){

        // Kept in a field rather than a local because bankdetails has to dismiss it later.
        oldbeneficiarydilog = new Dialog(this, R.style.DialogSlideAnim);
        oldbeneficiarydilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        oldbeneficiarydilog.setContentView(R.layout.oldbenlist);
        oldbeneficiarydilog.setCancelable(true);

        RecyclerView lv_benificiary = (RecyclerView) oldbeneficiarydilog.findViewById(R.id.benlist_lv);
        Button btn_submit = (Button) oldbeneficiarydilog.findViewById(R.id.btnSubmit);
        EditText et_acno = oldbeneficiarydilog.findViewById(R.id.acno);

        BankITOldBeneficiaryAdapter rcAdapter = new BankITOldBeneficiaryAdapter(this, benificiarylist,
                R.layout.oldbeneficiary_list, this);
        lv_benificiary.setLayoutManager(new LinearLayoutManager(this));
        lv_benificiary.setItemAnimator(new DefaultItemAnimator());
        lv_benificiary.setAdapter(rcAdapter);
        // Hides the search controls so that only the list shows in this dialog.
        btn_submit.setVisibility(View.GONE);
        et_acno.setVisibility(View.GONE);
        oldbeneficiarydilog.show();
    }

    /**
     * Searches past beneficiaries by account number; unlike the other calls, the request XML is
     * built inline here instead of through sRequestClass.
     */
    private void getoldbeneficiary(String strac) {

        try {
            if (BasePage.isInternetConnected(BankITAddRecipient.this)) {
                BasePage.showProgressDialog(BankITAddRecipient.this);

                // Only the account number is escaped with TextUtils.htmlEncode; for example 12&3
                // is sent as 12&amp;3. The other values are trimmed and inserted as they are.
                String str = "<MRREQ>" +
                        "<REQTYPE>DSB</REQTYPE>" +
                        "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                        "<CM>" + session.getString(BankITSessionManager.PREFS_Sender_Mob_No_KEY, "").trim() + "</CM>" +
                        "<AN>" + TextUtils.htmlEncode(strac) + "</AN>" +
                        "<CTN>BankIT_DMTBeneficiary</CTN>" +
                        "</MRREQ>";
                // Wrapped under the DMR_SearchBeneficiary action and posted to the same endpoint
                // as the other calls.
                String data = basePage.soapRequestdata(str, "DMR_SearchBeneficiary");

                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(data.getBytes())
                        .setTag("DMR_SearchBeneficiary")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String data) {
                                Log.d(TAG, data);
                                if (!data.isEmpty()) {
                                    try {
                                        BasePage.closeProgressDialog();

                                        String str = data.substring(data.indexOf("{"), data.lastIndexOf("}") + 1);
                                        JSONObject obj = new JSONObject(str);
                                        Log.d(TAG, obj + "");

                                        JSONObject jsonObj = obj.getJSONObject("MRRESP");
                                        if(jsonObj.getInt("STCODE") == 0){
                                           // A new list is created for each successful reply, so
                                           // earlier search results are dropped.
                                           OLDRecpArrayList = new ArrayList<>();
                                            Object recobj = jsonObj.get("STMSG");

                                            if(recobj instanceof JSONArray){
                                                JSONArray jsonArray = jsonObj.getJSONArray("STMSG");
                                                for (int m = 0; m < jsonArray.length(); m++) {
                                                    JSONObject jsonObject = jsonArray.getJSONObject(m);

                                                    BankITOLDRecepientDetailGeSe rds = new BankITOLDRecepientDetailGeSe();
                                                    rds.setRecepientName(jsonObject.getString("BN"));
                                                    rds.setRecepientBank(jsonObject.getString("BKN"));
                                                    rds.setRecepientIFSC(jsonObject.getString("IFS"));
                                                    rds.setRecepientAcNo(jsonObject.getString("ACN"));
                                                    // VER is read as a string here, unlike ASTATUS,
                                                    // which the recipient replies read as an int.
                                                    rds.setAPIStatus(jsonObject.getString("VER"));
                                                    rds.setLsttrndate(jsonObject.getString("LTD"));
                                                   OLDRecpArrayList.add(rds);
                                                }
                                            }else if(recobj instanceof JSONObject){
                                                JSONObject jsonObject = jsonObj.getJSONObject("STMSG");
                                                BankITOLDRecepientDetailGeSe rds = new BankITOLDRecepientDetailGeSe();
                                                rds.setRecepientName(jsonObject.getString("BN"));
                                                rds.setRecepientBank(jsonObject.getString("BKN"));
                                                rds.setRecepientIFSC(jsonObject.getString("IFS"));
                                                rds.setRecepientAcNo(jsonObject.getString("ACN"));
                                                rds.setAPIStatus(jsonObject.getString("VER"));
                                                rds.setLsttrndate(jsonObject.getString("LTD"));
                                                OLDRecpArrayList.add(rds);
                                            }
                                            // The list dialog opens only when at least one record
                                            // was parsed; an empty array or a string STMSG shows
                                            // nothing at all.
                                            if(OLDRecpArrayList.size()>0){
                                                viewbeneficiarylist(OLDRecpArrayList);
                                            }


                                        }else{
                                            // A non-zero STCODE shows the server message, so a
                                            // search with no match surfaces whatever text the
                                            // server returns.
                                            showErrorDialog(BankITAddRecipient.this, jsonObj.getString("STMSG"));
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        showErrorDialog(BankITAddRecipient.this,getResources().getString(R.string.common_error));
                                    }

                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                if (anError.getErrorCode() != 0) {
                                    Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                } else {
                                    // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                }

                                BasePage.closeProgressDialog();
                                showErrorDialog(BankITAddRecipient.this,getResources().getString(R.string.common_error));
                            }
                        });
            }
        } catch (Exception e) {
            // Failures before sending are only logged.
            e.printStackTrace();
        }
    }

    /**
     * Opens the search dialog on the oldbenlist layout with the account field and button shown;
     * submitting dismisses it and starts the search.
     */
    private void Getoldbeneficiarydialog() {
        final Dialog ldbeneficiarydialog = new Dialog(this, R.style.DialogSlideAnim);
        ldbeneficiarydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ldbeneficiarydialog.setContentView(R.layout.oldbenlist);
        ldbeneficiarydialog.setCancelable(true);
        final EditText etaccountno = ldbeneficiarydialog.findViewById(R.id.acno);
        final Button benacno = ldbeneficiarydialog.findViewById(R.id.btnSubmit);
        benacno.setVisibility(View.VISIBLE);
        etaccountno.setVisibility(View.VISIBLE);

        benacno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ldbeneficiarydialog.dismiss();
                // The account text is trimmed; an empty value is still sent as the search term.
                getoldbeneficiary(etaccountno.getText().toString().trim());

            }
        });

        ldbeneficiarydialog.show();
    }

    /**
     * Called through the adapter; it dismisses the list dialog, then fills the form only if the
     * bank name matches a loaded bank ignoring case, taking the first match. Example: "alpha bank"
     * matches a record named "ALPHA BANK". With no match or an empty bankArray the form and
     * selectedbankID stay unchanged.
     */
    @Override
    public void bankdetails(String strbankname, String strrecpmobno, String strBenACNO, String strrecpname, String ifsc) {
        oldbeneficiarydilog.dismiss();
        if (bankArray.size() > 0) {
            for (int i = 0; i < bankArray.size(); i++) {
                if (strbankname.toLowerCase().equals(bankArray.get(i).getBankName().toLowerCase())) {
                    selectedbankID = bankArray.get(i).getBankId();
                    // The IFSC comes from the chosen entry rather than from the bank record,
                    // unlike a popup pick, and btnVerify is not changed on this path.
                    editIFSC.setText(ifsc);
                    editAcNo.setText(strBenACNO);
                    editRecName.setText(strrecpname);
                    autoCompleteBank.setText(strbankname);
                    break;
                }

            }
        }
    }

    /**
     * Modal result dialog built from layouts in the com.norvalia resources; the icon argument
     * becomes the image's background.
     */
    public void toastsucessdialog(Context context, String error_msg, int icon) {
        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_sucess_dialog);
            // Makes the window background transparent so only the layout's own shape shows.
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView txt_erroemsg = dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
            Button btn_ok = dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            Button btn_cancel = dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);
            ImageView error_icon = dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);
            error_icon.setBackgroundResource(icon);
            txt_erroemsg.setText(error_msg);

            // OK closes the dialog and ends the activity with RESULT_OK but no data, so this path
            // does not carry RecpArrayList the way onBackPressed does.
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_main_submenu.dismiss();
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
            // Cancel only dismisses, leaving the user on the cleared form to add another
            // recipient.
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                }
            });
            // Not cancelable, so back presses and outside taps do nothing; one of the two buttons
            // has to be pressed.
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.toastValidationMessage(context, context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }

}
