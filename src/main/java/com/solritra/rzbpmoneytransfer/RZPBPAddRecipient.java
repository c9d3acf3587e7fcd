/*
 * Runs the screen for adding a money-transfer beneficiary: the user picks a bank from an
 * autocomplete list, fills in account number, IFSC, name and mobile, may verify the account, then
 * submits. Each server call wraps its request with BasePage.soapRequestdata, posts it to
 * DMRService.asmx, cuts the JSON out of the reply between the first '{' and the last '}', and
 * branches on MRRESP.STCODE, where 0 means success. The bank list is read from a local table, or
 * fetched from the server when that table is empty or the user asks for a refresh, and a fetched
 * list replaces the table's rows. An add reply with OTPREQ 1 opens a bottom dialog, and its submit
 * and resend actions send the beneficiary number that this reply stored in newRecpNo.
 * Beneficiaries returned by the server collect in RecpArrayList, which the back button hands to
 * the caller, and a search by account number can prefill the form from a past beneficiary.
 */
package com.solritra.rzbpmoneytransfer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.solritra.rzbpmoneytransfer.Beans.RZPBPBankGeSe;
import com.solritra.rzbpmoneytransfer.Beans.RZPBPOLDRecepientDetailGeSe;
import com.solritra.rzbpmoneytransfer.Beans.RZPBPRecepientDetailGeSe;
import com.solritra.rzbpmoneytransfer.DBHelper.RZPBPDatabaseHelper;
import com.solritra.rzbpmoneytransfer.Interface.AddBeneficiaryInf;
import com.solritra.rzbpmoneytransfer.adapter.OldBeneficiaryAdapter;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class RZPBPAddRecipient extends RZPBPBasePage implements AddBeneficiaryInf {
    private EditText editAcNo, editIFSC, editRecName, editRecMobno;
    /**
     * Suggestions come from bankNameList through setDatas, and a picked suggestion is mapped back
     * to its bank record by name in the popup listener set up in onCreate.
     */
    private KMPAutoComplTextView   autoCompleteBank;
    private  Button btnVerify,btnSubmit,btnoldbeneficiary;
    private TextView resendOTPtxt,txtupdateBank,txt_verifycharge;
    /**
     * A new dialog is built each time an add reply asks for an OTP, so this stays null until the
     * first such reply. The cancel and submit handlers dismiss whichever dialog was built last.
     */
    private  BottomDialog btmOTPDialog;
    RZPBPSessionManager session;
    private EditText editOTP;
    /**
     * Stays 0, the int default, until a bank is picked from the popup or filled in by bankdetails.
     * Verify and add both stop with the select-bank message while it is 0.
     */
    private int selectedbankID;
    /**
     * Holds only the list from the most recent successful add or OTP submit, because each success
     * clears it before parsing the reply. onBackPressed returns it to the caller when it is not
     * empty.
     */
    private ArrayList<RZPBPRecepientDetailGeSe> RecpArrayList;
    /**
     * Replaced by a fresh list on each successful search, so results from earlier searches never
     * mix in.
     */
    private ArrayList<RZPBPOLDRecepientDetailGeSe> OLDRecpArrayList;
    /**
     * Filled in step with bankArray, so index i in both lists describes the same bank. The names
     * feed the autocomplete, while bankArray maps a chosen name back to its id, IFSC and
     * verification flag.
     */
    private ArrayList<String> bankNameList;
    private ArrayList<RZPBPBankGeSe> bankArray;

    /**
     * Only soapRequestdata is called on this instance; the progress, connectivity and toast
     * helpers are called statically on the class.
     */
    private BasePage basePage;
    private String TAG = RZPBPAddRecipient.class.getSimpleName();
    /**
     * Inflated once in onCreate and reused as the content of every OTP bottom dialog. Its OTP
     * field and resend link therefore keep their state from one dialog to the next.
     */
    private View otpCustomView;
    /**
     * Set from RNO when the add reply requires an OTP, and to "0" when it does not. The OTP submit
     * and resend requests both send it, so they rely on an add reply having arrived first.
     */
    private String newRecpNo;
    Dialog oldbeneficiarydilog;
    /**
     * Sent as the last argument of the add request. Example: a successful verify sets it to 1,
     * then editing one digit of the account number fires the text watcher and puts it back to 0,
     * so the next add sends 0.
     */
    int VERIFY = 0;
    /**
     * Binds the views, registers the watcher that resets VERIFY, loads the bank list, builds the
     * handlers for the shared OTP view, and wires the verify, submit, refresh and search buttons.
     * The bank lists are created after the watcher is attached but before anything reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rzpbp_addrecepients);
        autoCompleteBank = (KMPAutoComplTextView)  findViewById(R.id.autoCompleteBank);
        autoCompleteBank.requestFocus();
        editAcNo = (EditText)  findViewById(R.id.acno);
        editIFSC = (EditText)  findViewById(R.id.ifsc);
        editRecName = (EditText)  findViewById(R.id.rec_name);
        editRecMobno = (EditText)  findViewById(R.id.rec_mobno);
        btnVerify = (Button) findViewById(R.id.btnVerify);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnoldbeneficiary = (Button) findViewById(R.id.btnoldbeneficiary);
        txt_verifycharge = (TextView) findViewById(R.id.txt_verifycharge);
        txtupdateBank = (TextView) findViewById(R.id.updateBank);
        // A changed account number or IFSC has not been verified yet.
        TextWatcher verifyResetWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher also fires on programmatic setText. Filling the IFSC from the bank
                // popup or from bankdetails, and clearing the form after an add, all reset the
                // flag as well.
                VERIFY = 0;
            }
            @Override
            public void afterTextChanged(Editable s) {}
        };
        editAcNo.addTextChangedListener(verifyResetWatcher);
        editIFSC.addTextChangedListener(verifyResetWatcher);
        bankArray = new ArrayList<>();
        basePage = new BasePage();
        RecpArrayList = new ArrayList<>();
        bankNameList = new ArrayList<>();
        session = new RZPBPSessionManager(RZPBPAddRecipient.this);
        // Shows the verification charge stored in the session, or just the label with nothing
        // after it when no value has been stored.
        txt_verifycharge.setText("A/c Verify Charge Rs. "+
                session.getString(RZPBPSessionManager.PREFS_Verify_Charge_KEY,""));
        // This helper serves only the local read below and is closed in the finally block.
        // GetNTDBankListServer opens its own helper.
        RZPBPDatabaseHelper db=new RZPBPDatabaseHelper(this);

        /*----Set Sender Mobile no---*/
        editRecMobno.setText(session.getString(RZPBPSessionManager.PREFS_Sender_Mob_No_KEY,""));
        //-----Set Bank arraylist from db------//
        try{
            // Reads from the IFSCStatus column are stored as the bank's IFSC code, which the popup
            // handler later writes into the IFSC field.
            String[] columns={"BankID","BankName","IFSCStatus","ACC_VER"};
            // Rows come back in ascending BankID order, so the suggestion list follows that order
            // and not alphabetical order.
            Cursor curbank = db.GetDetail(DatabaseHelper.sqtable_RZBPBank, columns, null, null, "BankID ASC");
            // Only a non-empty table is used. With no rows, the list is fetched from the server,
            // which fills both lists, saves them to the table and sets the suggestions when the
            // reply arrives.
            if(curbank!=null && curbank.getCount()>0) {
                if (curbank.moveToFirst()) {
                    do{
                        RZPBPBankGeSe bkinfo = new RZPBPBankGeSe();
                        bkinfo.setBankId(curbank.getInt(curbank.getColumnIndex("BankID")));
                        bkinfo.setBankName(curbank.getString(curbank.getColumnIndex("BankName")));
                        bkinfo.setIFSCCode(curbank.getString(curbank.getColumnIndex("IFSCStatus")));
                        bkinfo.setAccountVerification(curbank.getInt(curbank.getColumnIndex("ACC_VER")));
                        bankArray.add(bkinfo);
                        bankNameList.add(curbank.getString(curbank.getColumnIndex("BankName")));
                    }
                    while (curbank.moveToNext()) ;
                }
                // Called once after the loop so the autocomplete gets the complete name list in
                // one step.
                autoCompleteBank.setDatas(bankNameList);
            }
            else
            {
                //-- Get Bank List from server
                GetNTDBankListServer();
            }
            curbank.close();
        }catch (Exception e){
            // A failure here is only printed. The screen keeps whatever banks were added before
            // the exception, possibly none, and the user can still load the list through the
            // update link.
            e.printStackTrace();

        }
        finally {db.close();}
        //-----------------------------------//
        autoCompleteBank.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener() {

            @Override
            public void onPopupItemClick(CharSequence text, int position) {
                // Scans bankArray linearly, comparing each stored name with the picked text.
                // Example: picking the second suggestion whose bank has id 7 and
                // accountVerification 1 sets selectedbankID to 7, puts that bank's IFSC in the
                // field and enables Verify. If two records share a name, the later one wins.
                if (bankArray.size()>0)
                {
                    for(int i=0;i<bankArray.size();i++)
                    {
                        if (bankArray.get(i).getBankName().equals(text))
                        {
                                selectedbankID = bankArray.get(i).getBankId();
                                editIFSC.setText(bankArray.get(i).getIFSCCode());

                        // An accountVerification of 0 disables Verify for this bank; any other
                        // value enables it. The IFSC text set just above has already reset VERIFY
                        // to 0 through the watcher.
                        if(bankArray.get(i).getAccountVerification() == 0)
                        {
                                btnVerify.setEnabled(false);
                            }
                                else {
                                btnVerify.setEnabled(true);
                            }
                        }
                    }
                }
            }
        });


        try{
            // Inflated with no parent because the view is handed to the BottomDialog builder
            // later, inside addbeneficiary.
            LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            otpCustomView = inflater.inflate(R.layout.rzpbp_otp_custom_layout, null);
            Button cancel_btn = otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button btnsubmit_otp = otpCustomView.findViewById(R.id.bottomDialog_submit);
            editOTP = otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt=otpCustomView.findViewById(R.id.resendOTPTxt);
            // Cancelling clears the typed OTP so the next dialog, which shows this same view,
            // starts empty unless the add reply prefills it.
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editOTP.setText("");
                    btmOTPDialog.dismiss();
                }
            });
            btnsubmit_otp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String OTP_no = editOTP.getText().toString();
                    // A blank OTP never reaches the server; the user sees an error and the dialog
                    // stays open.
                    if (OTP_no.isEmpty() || OTP_no.equals(""))
                    {
                        showErrorDialog(RZPBPAddRecipient.this, "Kindly Enter OTP");

                    }
                    else {
                        BasePage.showProgressDialog(RZPBPAddRecipient.this);

                        // The request carries the sender mobile from the session, the beneficiary
                        // number stored by the add reply, and the typed OTP.
                        String requestbody = sRequestClass.getNTDDetail("RZPBPSABOTP",
                            session.getString(RZPBPSessionManager.PREFS_Sender_Mob_No_KEY,""),newRecpNo,OTP_no);
                        String msginput = basePage.soapRequestdata(requestbody, "RZPBP_SubmitABOTP");
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(msginput.getBytes())
                            .setTag("RZPBP_SubmitABOTP")
                            .setPriority(Priority.HIGH)
                            .build().getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                Log.d(TAG, response);
                                    if (!response.isEmpty()) {
                                        try {
                                            // The reply is a SOAP envelope with the JSON inside
                                            // it. Example: for
                                            // "<Result>{"MRRESP":{"STCODE":0}}</Result>", the
                                            // first '{' and the last '}' bound the whole JSON
                                            // object. With no '{' in the reply the index is -1,
                                            // substring throws, and the catch shows the common
                                            // error.
                                            BasePage.closeProgressDialog();
                                            //----to Format String Excatly-----//
                                            int startIndex = response.indexOf("{");
                                            int LastIndex = response.lastIndexOf("}");
                                            String JsonResponse = response.substring(startIndex, LastIndex+1);
                                            //----------------------------------//
                                            JSONObject jobj = new JSONObject(JsonResponse);
                                            Log.d(TAG, "" + jobj);
                                            JSONObject jsonObject = jobj.getJSONObject("MRRESP");
                                            int StatusCode = jsonObject.getInt("STCODE");
                                            // Any nonzero STCODE is a failure whose STMSG text is
                                            // shown to the user as it is.
                                            if(StatusCode == 0)
                                            {
                                                // Cleared first so the list holds just the
                                                // beneficiaries in this reply, which onBackPressed
                                                // then returns.
                                                RecpArrayList.clear();
                                                Object Msg = jsonObject.get("STMSG");
                                                // STMSG can arrive as an array of beneficiaries or
                                                // as a single object; both shapes are parsed with
                                                // the same keys. A reply with any other kind of
                                                // STMSG leaves the list empty.
                                                if (Msg instanceof JSONArray) {
                                                    JSONArray respArray = jsonObject.getJSONArray("STMSG");
                                                    for (int i = 0; i < respArray.length(); i++) {
                                                        JSONObject jsonObject1 = respArray.getJSONObject(i);
                                                        RZPBPRecepientDetailGeSe rempinfo = new RZPBPRecepientDetailGeSe();
                                                        rempinfo.setRecepientNo(jsonObject1.getString("RNO"));
                                                        rempinfo.setRecepientName(jsonObject1.getString("RNM"));
                                                        rempinfo.setRecepientMob(jsonObject1.getString("RMNO"));
                                                        rempinfo.setRecepientBank(jsonObject1.getString("RBNM"));
                                                        rempinfo.setRecepientIFSC(jsonObject1.getString("RIFSC"));
                                                        rempinfo.setRecepientAcNo(jsonObject1.getString("RACNO"));
                                                        rempinfo.setAPIStatus(jsonObject1.getInt("ASTATUS"));
                                                        RecpArrayList.add(rempinfo);
                                                    }
                                                } else if (Msg instanceof JSONObject) {
                                                    JSONObject jsonObject1 = jsonObject.getJSONObject("STMSG");
                                                    RZPBPRecepientDetailGeSe rempinfo = new RZPBPRecepientDetailGeSe();
                                                    rempinfo.setRecepientNo(jsonObject1.getString("RNO"));
                                                    rempinfo.setRecepientName(jsonObject1.getString("RNM"));
                                                    rempinfo.setRecepientMob(jsonObject1.getString("RMNO"));
                                                    rempinfo.setRecepientBank(jsonObject1.getString("RBNM"));
                                                    rempinfo.setRecepientIFSC(jsonObject1.getString("RIFSC"));
                                                    rempinfo.setRecepientAcNo(jsonObject1.getString("RACNO"));
                                                    rempinfo.setAPIStatus(jsonObject1.getInt("ASTATUS"));
                                                    RecpArrayList.add(rempinfo);
                                                }
                                                // Resetting the form also resets VERIFY through the
                                                // watcher. selectedbankID keeps its value, but the
                                                // empty bank text makes the next verify or add stop
                                                // at the first check.
                                                autoCompleteBank.setText("");
                                                editAcNo.setText("");
                                                editIFSC.setText("");
                                                editRecMobno.setText("");
                                                editRecName.setText("");
                                                editOTP.setText("");
                                                btmOTPDialog.dismiss();
                                                // This dialog's OK button finishes the activity with
                                                // RESULT_OK but no extras, unlike the back button,
                                                // which attaches RecpArrayList.
                                                toastdialog2(RZPBPAddRecipient.this, "Beneficiary added successfully",R.drawable.success);
                                            }
                                            else{
                                                showErrorDialog(RZPBPAddRecipient.this, jsonObject.getString("STMSG"));
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // Any parse failure, such as a missing key or a reply
                                            // with no JSON object, ends up in this generic
                                            // message.
                                            showErrorDialog(RZPBPAddRecipient.this, getResources().getString(com.solritra.rzbpmoneytransfer.R.string.common_error));
                                        }
                                    }
                                }
                                @Override
                                public void onError(ANError anError) {
                                    // Both branches close the progress dialog and show the same
                                    // generic message, so the user never sees the error body
                                    // itself.
                                    if (anError.getErrorCode() != 0) {
                                        // received ANError from server
                                        // error.getErrorCode() - the ANError code from server
                                        // error.getErrorBody() - the ANError body from server
                                        // error.getErrorDetail() - just an ANError detail
                                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                    } else {
                                        // ANError.getErrorDetail() : connectionError, parseError, requestCancelledError
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    BasePage.closeProgressDialog();
                                    showErrorDialog(RZPBPAddRecipient.this, getResources().getString(com.solritra.rzbpmoneytransfer.R.string.common_error));
                                }
                            });
                        }
                }
            });

            // Asks the server to send the OTP again for the beneficiary number stored by the last
            // add reply; the OTP field is sent as an empty string.
            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BasePage.showProgressDialog(RZPBPAddRecipient.this);

                    String requestbody = sRequestClass.getNTDDetail("RZPBPROTP",
                            session.getString(RZPBPSessionManager.PREFS_Sender_Mob_No_KEY,""),newRecpNo,"");
                    String msginput = basePage.soapRequestdata(requestbody, "RZPBP_ResendROTP");
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(msginput.getBytes())
                            .setTag("RZPBP_ResendROTP")
                            .setPriority(Priority.HIGH)
                            .build().getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, response);
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();
                                    //----to Format String Excatly-----//
                                    int startIndex = response.indexOf("{");
                                    int LastIndex = response.lastIndexOf("}");
                                    String JsonResponse = response.substring(startIndex, LastIndex+1);
                                    //----------------------------------//
                                    JSONObject jobj = new JSONObject(JsonResponse);
                                    Log.d(TAG, "" + jobj);
                                    JSONObject jsonObject = jobj.getJSONObject("MRRESP");
                                    int StatusCode = jsonObject.getInt("STCODE");
                                    // After one successful resend, the link stays disabled for as
                                    // long as this activity lives, because the OTP view is shared
                                    // and nothing in this class enables it again.
                                    if(StatusCode == 0)
                                    {
                                        resendOTPtxt.setEnabled(false);
                                    }
                                    // The server message is shown whether or not the resend
                                    // succeeded.
                                    Toast.makeText(RZPBPAddRecipient.this, jsonObject.getString("STMSG"), Toast.LENGTH_LONG).show();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showErrorDialog(RZPBPAddRecipient.this, getResources().getString(com.solritra.rzbpmoneytransfer.R.string.common_error));
                                }
                            }
                        }
                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                // received ANError from server
                                // error.getErrorCode() - the ANError code from server
                                // error.getErrorBody() - the ANError body from server
                                // error.getErrorDetail() - just an ANError detail
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                            } else {
                                // ANError.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            showErrorDialog(RZPBPAddRecipient.this, getResources().getString(com.solritra.rzbpmoneytransfer.R.string.common_error));
                        }
                    });

                }
            });


        }catch (Exception e){
            e.printStackTrace();
            // Reached only if building the OTP view or its handlers fails, leaving the OTP dialog
            // without working controls.
            showErrorDialog(RZPBPAddRecipient.this, getResources().getString(R.string.common_error));
        }

        btnoldbeneficiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Getoldbeneficiarydialog();
            }
        });

        txtupdateBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lets the user replace the local bank table with the server's list at any time,
                // not only when the table is empty.
                GetNTDBankListServer();
            }
        });

        // Validates the form, then asks the server to verify the account. Unlike add, a name is
        // not required here, because a successful reply supplies it.
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String acno = editAcNo.getText().toString();
                String ifsc = editIFSC.getText().toString();
                String recname = editRecName.getText().toString();
                String recmno = editRecMobno.getText().toString();

                if (autoCompleteBank.getText().toString().isEmpty()) {
                    showErrorDialog(RZPBPAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                    return;
                }
                if (selectedbankID == 0) {
                    showErrorDialog(RZPBPAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                    return;
                }
                if (acno.length() <= 0) {
                    showErrorDialog(RZPBPAddRecipient.this, "Please Enter Account No");
                    editAcNo.requestFocus();
                    return;
                }
                // The mobile number is optional for verify. Example: an empty field or one
                // character passes, 9 or 11 characters are rejected, and exactly 10 passes. Add
                // always requires exactly 10.
                if(recmno.length() > 1 && recmno.length() != 10){
                    showErrorDialog(RZPBPAddRecipient.this, "Please Enter Recepient Mobile No");
                    editRecMobno.requestFocus();
                    return;
                }
                if (ifsc.length() <= 0) {
                    showErrorDialog(RZPBPAddRecipient.this, "Please Enter IFSC Code");
                    editIFSC.requestFocus();
                    return;
                }
                try {

                    // Without a connection the click does nothing and shows no message.
                    if (BasePage.isInternetConnected(RZPBPAddRecipient.this)) {
                        BasePage.showProgressDialog(RZPBPAddRecipient.this);
                        String requestbody = sRequestClass.getRZBPVerifyDetail("RZPBPVB",
                                session.getString(RZPBPSessionManager.PREFS_Sender_Mob_No_KEY,""),recname,selectedbankID,acno,ifsc,recmno);
                        String msginput = basePage.soapRequestdata(requestbody, "RZPBP_VerifyBeneficiary");
                        // Only this request gets a custom client with three-minute connect, read
                        // and write timeouts; the other requests use the networking library's
                        // defaults.
                        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                                .connectTimeout(3, TimeUnit.MINUTES)
                                .readTimeout(3, TimeUnit.MINUTES)
                                .writeTimeout(3, TimeUnit.MINUTES)
                                .build();
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(msginput.getBytes())
                                .setTag("RZPBP_VerifyBeneficiary")
                                .setOkHttpClient(okHttpClient)
                                .setPriority(Priority.HIGH)
                                .build().getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        if (!response.isEmpty()) {
                                            try {
                                                BasePage.closeProgressDialog();
                                                //----to Format String Excatly-----//
                                                int startIndex = response.indexOf("{");
                                                int LastIndex = response.lastIndexOf("}");
                                                String JsonResponse = response.substring(startIndex, LastIndex+1);
                                                //----------------------------------//
                                                JSONObject jobj = new JSONObject(JsonResponse);
                                                Log.d(TAG, "" + jobj);
                                                JSONObject jsonObject = jobj.getJSONObject("MRRESP");
                                                int StatusCode = jsonObject.getInt("STCODE");
                                                // Success marks the account as verified and puts the
                                                // name returned in RNM into the name field. That
                                                // setText does not reset VERIFY, because the watcher
                                                // is attached only to the account and IFSC fields.
                                                if(StatusCode == 0)
                                                   {
                                                    // account verified; sent along with the add request
                                                    VERIFY = 1;
                                                    showSuccessDialog(RZPBPAddRecipient.this, jsonObject.getString("STMSG"));
                                                    editRecName.setText(jsonObject.getString("RNM"));
                                                }
                                                else
                                                {
                                                    showErrorDialog(RZPBPAddRecipient.this, jsonObject.getString("STMSG"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                BasePage.closeProgressDialog();
                                                showErrorDialog(RZPBPAddRecipient.this, getResources().getString(R.string.common_error));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        if (anError.getErrorCode() != 0) {
                                            // received ANError from server
                                            // error.getErrorCode() - the ANError code from server
                                            // error.getErrorBody() - the ANError body from server
                                            // error.getErrorDetail() - just an ANError detail
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                        } else {
                                            // ANError.getErrorDetail() : connectionError, parseError, requestCancelledError
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        }
                                        BasePage.closeProgressDialog();
                                        showErrorDialog(RZPBPAddRecipient.this, getResources().getString(R.string.common_error));
                                    }
                                });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addbeneficiary();
            }
        });

    }

    /**
     * Opens a dialog with an account-number field and a search button. The same layout is reused
     * in viewbeneficiarylist with these controls hidden.
     */
    private void Getoldbeneficiarydialog() {
        Dialog getoldbeneficiary = new Dialog(this,  R.style.DialogSlideAnim);
        getoldbeneficiary.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getoldbeneficiary.setContentView(R.layout.oldbenlist);
        getoldbeneficiary.setCancelable(true);
        final EditText etaccountno = (EditText)getoldbeneficiary.findViewById(R.id.acno);
        final Button btnsearch = (Button)getoldbeneficiary.findViewById(R.id.btnSubmit);
        btnsearch.setVisibility(View.VISIBLE);
        etaccountno.setVisibility(View.VISIBLE);
        btnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search dialog closes before the request starts. Matches open in a separate
                // list dialog from viewbeneficiarylist, so this dialog needs no reference kept in
                // a field.
                getoldbeneficiary.dismiss();
                String account = etaccountno.getText().toString().trim();
                getoldbeneficiary(account);
            }
        });
        getoldbeneficiary.show();
    }

    /**
     * Fetches the bank list from the server, rebuilds both in-memory lists and replaces every row
     * of the local bank table. Without a connection it does nothing.
     */
    private void GetNTDBankListServer() {

        // Opened before the request and closed in the finally block of onResponse, after the table
        // is rewritten.
        RZPBPDatabaseHelper db=new RZPBPDatabaseHelper(this);

        if (BasePage.isInternetConnected(RZPBPAddRecipient.this)) {
            BasePage.showProgressDialog(RZPBPAddRecipient.this);

            String requestbody = sRequestClass.getProof("RZPBPGBL");
            String msginput = basePage.soapRequestdata(requestbody, "RZPBP_GetBankList");

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(msginput.getBytes())
                    .setTag("RZPBP_GetBankList")
                    .setPriority(Priority.HIGH)
                    .build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            BasePage.closeProgressDialog();
                            //----to Format String Excatly-----//
                            int startIndex = response.indexOf("{");
                            int LastIndex = response.lastIndexOf("}");
                            String JsonResponse = response.substring(startIndex, LastIndex + 1);
                            //----------------------------------//
                            JSONObject jobj = new JSONObject(JsonResponse);
                            Log.d(TAG, "" + jobj);
                            JSONObject jsonObject = jobj.getJSONObject("MRRESP");
                            int StatusCode = jsonObject.getInt("STCODE");
                            // The lists are cleared only on a successful reply, so a failed
                            // refresh keeps the banks already loaded.
                            if (StatusCode == 0) {
                                bankNameList.clear();
                                bankArray.clear();
                                Object bankmsg = jsonObject.get("STMSG");
                                if (bankmsg instanceof JSONArray) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("STMSG");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        RZPBPBankGeSe bankinfo = new RZPBPBankGeSe();
                                        bankinfo.setBankId(jsonObject1.getInt("BANKID"));
                                        bankinfo.setBankName(jsonObject1.getString("BANKNAME"));
                                        bankinfo.setIFSCCode(jsonObject1.getString("MASTERIFSC"));
                                        // The server's ACCVERIFY value becomes the flag that
                                        // decides whether Verify is enabled for this bank.
                                        bankinfo.setAccountVerification(jsonObject1.getInt("ACCVERIFY"));
                                        bankArray.add(bankinfo);
                                        bankNameList.add(jsonObject1.getString("BANKNAME"));

                                    }
                                } else if (bankmsg instanceof JSONObject) {
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("STMSG");
                                    RZPBPBankGeSe bankinfo = new RZPBPBankGeSe();
                                    bankinfo.setBankId(jsonObject1.getInt("BANKID"));
                                    bankinfo.setBankName(jsonObject1.getString("BANKNAME"));
                                    bankinfo.setIFSCCode(jsonObject1.getString("MASTERIFSC"));
                                    bankinfo.setAccountVerification(jsonObject1.getInt("ACCVERIFY"));
                                    bankArray.add(bankinfo);
                                    bankNameList.add(jsonObject1.getString("BANKNAME"));
                                }
                                // All old rows are deleted before the new list is inserted, so the
                                // table mirrors exactly the banks in this reply.
                                db.DeleteAllRows(DatabaseHelper.sqtable_RZBPBank);
                                db.insertNTDBank(DatabaseHelper.sqtable_RZBPBank,bankArray);
                                // Passing the rebuilt list makes the suggestions match bankArray
                                // again, which the popup handler needs for its name lookup.
                                autoCompleteBank.setDatas(bankNameList);
                            } else {
                                showErrorDialog(RZPBPAddRecipient.this, jsonObject.getString("STMSG"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrorDialog(RZPBPAddRecipient.this, getResources().getString(R.string.common_error));
                       }finally {
                            db.close();
                        }
                    }
                }

                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        // received ANError from server
                        // error.getErrorCode() - the ANError code from server
                        // error.getErrorBody() - the ANError body from server
                        // error.getErrorDetail() - just an ANError detail
                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                    } else {
                        // ANError.getErrorDetail() : connectionError, parseError, requestCancelledError
                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                    }
                    BasePage.closeProgressDialog();
                    showErrorDialog(RZPBPAddRecipient.this, getResources().getString(com.solritra.rzbpmoneytransfer.R.string.common_error));
                }
            });
        }
    }

    /**
     * Searches the server for past beneficiaries with the given account number and, if any are
     * found, shows them in a list dialog.
     */
    private void getoldbeneficiary(String accountno) {
        try {
            if (BasePage.isInternetConnected(RZPBPAddRecipient.this)) {
                BasePage.showProgressDialog(RZPBPAddRecipient.this);

                // The XML request is built by hand, with each value passed through htmlEncode so
                // markup characters cannot break its structure. Example: an account field of "A&B"
                // is sent as "A&amp;B".
                String requestbody = "<MRREQ><REQTYPE>DSB</REQTYPE><MOBILENO>"+ TextUtils.htmlEncode(ResponseString.getMobno().trim())+"</MOBILENO>" +
                        "<SMSPWD>"+TextUtils.htmlEncode(ResponseString.getSmspwd().trim())+"</SMSPWD>" +
                        "<CM>"+TextUtils.htmlEncode(session.getString(RZPBPSessionManager.PREFS_Sender_Mob_No_KEY,"").trim())+"</CM><AN>"+TextUtils.htmlEncode(accountno)+"</AN><CTN>RazorpayBP_Beneficiary</CTN></MRREQ>";

                String msginput = basePage.soapRequestdata(requestbody, "DMR_SearchBeneficiary");
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(msginput.getBytes())
                        .setTag("DMR_SearchBeneficiary")
                        .setPriority(Priority.HIGH)
                        .build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response);
                        if (!response.isEmpty()) {
                            try {
                                BasePage.closeProgressDialog();
                                //----to Format String Excatly-----//
                                int startIndex = response.indexOf("{");
                                int LastIndex = response.lastIndexOf("}");
                                String JsonResponse = response.substring(startIndex, LastIndex + 1);
                                //----------------------------------//
                                JSONObject jobj = new JSONObject(JsonResponse);
                                Log.d(TAG, "" + jobj);
                                JSONObject jsonObject = jobj.getJSONObject("MRRESP");
                                int StatusCode = jsonObject.getInt("STCODE");
                                // A successful reply with no usable entries leaves the list empty,
                                // and then no dialog opens and no message is shown.
                                if (StatusCode == 0) {
                                    OLDRecpArrayList = new ArrayList<>();
                                    Object Msg = jsonObject.get("STMSG");
                                    if (Msg instanceof JSONArray) {
                                        JSONArray respArray = jsonObject.getJSONArray("STMSG");
                                        for (int i = 0; i < respArray.length(); i++) {
                                            JSONObject jsonObject1 = respArray.getJSONObject(i);
                                            RZPBPOLDRecepientDetailGeSe rempinfo = new RZPBPOLDRecepientDetailGeSe();
                                            // The search reply uses different keys from the add
                                            // reply and has a last-transaction date, so it is
                                            // parsed into the separate old-beneficiary type.
                                            rempinfo.setRecepientName(jsonObject1.getString("BN"));
                                            rempinfo.setRecepientBank(jsonObject1.getString("BKN"));
                                            rempinfo.setRecepientIFSC(jsonObject1.getString("IFS"));
                                            rempinfo.setRecepientAcNo(jsonObject1.getString("ACN"));
                                            rempinfo.setAPIStatus(jsonObject1.getString("VER"));
                                            rempinfo.setLsttrndate(jsonObject1.getString("LTD"));
                                            OLDRecpArrayList.add(rempinfo);
                                        }
                                    } else if (Msg instanceof JSONObject) {
                                        JSONObject jsonObject1 = jsonObject.getJSONObject("STMSG");
                                        RZPBPOLDRecepientDetailGeSe rempinfo = new RZPBPOLDRecepientDetailGeSe();
                                        rempinfo.setRecepientName(jsonObject1.getString("BN"));
                                        rempinfo.setRecepientBank(jsonObject1.getString("BKN"));
                                        rempinfo.setRecepientIFSC(jsonObject1.getString("IFS"));
                                        rempinfo.setRecepientAcNo(jsonObject1.getString("ACN"));
                                        rempinfo.setAPIStatus(jsonObject1.getString("VER"));
                                        rempinfo.setLsttrndate(jsonObject1.getString("LTD"));
                                        OLDRecpArrayList.add(rempinfo);
                                    }

                                    if (OLDRecpArrayList.size() > 0)
                                    {
                                        viewbeneficiarylist(OLDRecpArrayList);
                                    }
                                }
                                else {
                                    showErrorDialog(RZPBPAddRecipient.this, jsonObject.getString("STMSG"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showErrorDialog(RZPBPAddRecipient.this, getResources().getString(R.string.common_error));
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            // received ANError from server
                            // error.getErrorCode() - the ANError code from server
                            // error.getErrorBody() - the ANError body from server
                            // error.getErrorDetail() - just an ANError detail
                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                        } else {
                            // ANError.getErrorDetail() : connectionError, parseError, requestCancelledError
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        }
                        BasePage.closeProgressDialog();
                        showErrorDialog(RZPBPAddRecipient.this, getResources().getString(R.string.common_error));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Shows the search results in a new dialog kept in oldbeneficiarydilog, which bankdetails
     * dismisses once a row has been chosen.
     */
    private void viewbeneficiarylist(ArrayList<RZPBPOLDRecepientDetailGeSe> oldrecpArrayList) {
        oldbeneficiarydilog = new Dialog(this, R.style.DialogSlideAnim);
        oldbeneficiarydilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        oldbeneficiarydilog.setContentView(R.layout.oldbenlist);
        oldbeneficiarydilog.setCancelable(true);
        RecyclerView lv = (RecyclerView) oldbeneficiarydilog.findViewById(R.id.benlist_lv);
        Button btnsearch = (Button)oldbeneficiarydilog.findViewById(R.id.btnSubmit);
        EditText etaccountno = (EditText)oldbeneficiarydilog.findViewById(R.id.acno);
        // Passes this activity as the AddBeneficiaryInf the adapter can use to call back into
        // bankdetails.
        OldBeneficiaryAdapter adapter = new OldBeneficiaryAdapter(this, oldrecpArrayList, R.layout.oldbeneficiary_list, this);
        lv.setLayoutManager(new LinearLayoutManager(this));
        lv.setItemAnimator(new DefaultItemAnimator());
        lv.setAdapter(adapter);
        // Hides the search controls of the shared layout so this dialog only lists results.
        btnsearch.setVisibility(View.GONE);
        etaccountno.setVisibility(View.GONE);
        oldbeneficiarydilog.show();
    }

    /**
     * Returns the beneficiary list from the last successful add or OTP submit with RESULT_OK, or
     * RESULT_CANCELED when there is none.
     */
    @Override
    public void onBackPressed() {
        if (RecpArrayList.size() > 0) {
            Intent output = new Intent();
            output.putExtra("Beneficiary", RecpArrayList);
            setResult(Activity.RESULT_OK, output);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
        super.onBackPressed();
    }

    /**
     * Fills the form from a chosen past beneficiary. The bank is matched by name, ignoring case,
     * against bankArray. With no match, or when bankArray is empty, none of the fields are filled
     * and selectedbankID keeps its old value.
     */
    @Override
    public void bankdetails(String bankname,String mobile,String accountno,String name,String ifsc) {
        oldbeneficiarydilog.dismiss();
        if (bankArray.size() > 0)
        {
            for(int i=0;i<bankArray.size();i++)
            {
                if (bankname.equalsIgnoreCase(bankArray.get(i).getBankName()))
                {
                    selectedbankID = bankArray.get(i).getBankId();
                    // Setting the IFSC and account number triggers the watcher, so a prefilled
                    // beneficiary starts unverified and needs a new verify if VERIFY 1 should be
                    // sent.
                    editIFSC.setText(ifsc);
                    editAcNo.setText(accountno);
                    editRecName.setText(name);
                    // Setting the bank text programmatically does not run the popup handler, so
                    // the Verify button keeps whatever state the last popup pick gave it.
                    autoCompleteBank.setText(bankname);
                }
            }
        }

    }

    /**
     * Validates every field, then sends the add request together with the current VERIFY flag. The
     * reply either finishes the add at once or asks for an OTP, which the bottom dialog then
     * handles.
     */
    private void addbeneficiary() {
        String acno = editAcNo.getText().toString();
        String ifsc = editIFSC.getText().toString();
        String recname = editRecName.getText().toString();
        String recmno = editRecMobno.getText().toString();

        if (autoCompleteBank.getText().toString().isEmpty()) {
            showErrorDialog(RZPBPAddRecipient.this, getResources().getString(R.string.plsselectbank));
            autoCompleteBank.requestFocus();
            return;
        }
        if (selectedbankID == 0) {
            showErrorDialog(RZPBPAddRecipient.this, getResources().getString(R.string.plsselectbank));
            autoCompleteBank.requestFocus();
            return;
        }
        if (acno.length() <= 0) {
            showErrorDialog(RZPBPAddRecipient.this, "Please Enter Account No");
            editAcNo.requestFocus();
            return;
        }
        if(recname.length() <= 0){
            showErrorDialog(RZPBPAddRecipient.this, "Please Enter Recepient Name");
            editRecName.requestFocus();
            return;
        }
        // Exactly ten characters are required here. Example: "98765" fails, and so does an empty
        // field, which verify would have accepted.
        if(recmno.length() != 10){
            showErrorDialog(RZPBPAddRecipient.this, "Please Enter Recepient Mobile No");
            editRecMobno.requestFocus();
            return;
        }
        if (ifsc.length() <= 0) {
            showErrorDialog(RZPBPAddRecipient.this, "Please Enter IFSC Code");
            editIFSC.requestFocus();
            return;
        }
        try {
            if (BasePage.isInternetConnected(RZPBPAddRecipient.this)) {
                BasePage.showProgressDialog(RZPBPAddRecipient.this);
                String requestbody = sRequestClass.getrzBeneficiaryDetail("RZPBPAB",
                        session.getString(RZPBPSessionManager.PREFS_Sender_Mob_No_KEY,""),
                        recname,recmno,acno,ifsc,selectedbankID,VERIFY);
                String msginput = basePage.soapRequestdata(requestbody, "RZPBP_AddBeneficiary");
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(msginput.getBytes())
                        .setTag("RZPBP_AddBeneficiary")
                        .setPriority(Priority.HIGH)
                        .build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty())
                        {
                            try {
                                    BasePage.closeProgressDialog();
                                    //----to Format String Excatly-----//
                                    int startIndex = response.indexOf("{");
                                    int LastIndex = response.lastIndexOf("}");
                                    String JsonResponse = response.substring(startIndex, LastIndex + 1);
                                    //----------------------------------//
                                JSONObject jobj = new JSONObject(JsonResponse);
                                JSONObject jsonObject = jobj.getJSONObject("MRRESP");
                                int StatusCode = jsonObject.getInt("STCODE");
                                if(StatusCode == 0)
                                {
                                    // OTPREQ 1 means the beneficiary is not added yet and an OTP
                                    // must be submitted; any other value means the reply already
                                    // holds the beneficiary list.
                                    int OTPREQ = jsonObject.getInt("OTPREQ");
                                    if(OTPREQ == 1)
                                    {
                                        newRecpNo = jsonObject.getString("RNO");
                                        // The OTP field is prefilled when the reply includes an
                                        // OTP, and cleared otherwise so an old value does not stay
                                        // behind.
                                        editOTP.setText(jsonObject.has("OTP")?jsonObject.getString("OTP"): "");
                                        // Not cancelable, so the dialog closes only through the
                                        // cancel button or a successful OTP submit.
                                        btmOTPDialog = new BottomDialog.Builder(RZPBPAddRecipient.this)
                                                .setTitle("Add Beneficiary OTP")
                                                .setIcon(CommonSettingGeSe.getAppIcon())
                                                .setCancelable(false)
                                                .setCustomView(otpCustomView)
                                                .build();
                                        btmOTPDialog.show();
                                    }
                                    else {
                                        // "0" replaces any beneficiary number from an earlier OTP
                                        // reply, since no OTP step follows this add.
                                        newRecpNo = "0";
                                        RecpArrayList.clear();
                                        Object Msg = jsonObject.get("STMSG");
                                        if (Msg instanceof JSONArray) {
                                            JSONArray respArray = jsonObject.getJSONArray("STMSG");
                                            for (int i = 0; i < respArray.length(); i++) {
                                                JSONObject jsonObject1 = respArray.getJSONObject(i);
                                                RZPBPRecepientDetailGeSe rempinfo = new RZPBPRecepientDetailGeSe();
                                                rempinfo.setRecepientNo(jsonObject1.getString("RNO"));
                                                rempinfo.setRecepientName(jsonObject1.getString("RNM"));
                                                rempinfo.setRecepientMob(jsonObject1.getString("RMNO"));
                                                rempinfo.setRecepientBank(jsonObject1.getString("RBNM"));
                                                rempinfo.setRecepientIFSC(jsonObject1.getString("RIFSC"));
                                                rempinfo.setRecepientAcNo(jsonObject1.getString("RACNO"));
                                                rempinfo.setAPIStatus(jsonObject1.getInt("ASTATUS"));
                                                RecpArrayList.add(rempinfo);
                                            }
                                        } else if (Msg instanceof JSONObject) {
                                            JSONObject jsonObject1 = jsonObject.getJSONObject("STMSG");
                                            RZPBPRecepientDetailGeSe rempinfo = new RZPBPRecepientDetailGeSe();
                                            rempinfo.setRecepientNo(jsonObject1.getString("RNO"));
                                            rempinfo.setRecepientName(jsonObject1.getString("RNM"));
                                            rempinfo.setRecepientMob(jsonObject1.getString("RMNO"));
                                            rempinfo.setRecepientBank(jsonObject1.getString("RBNM"));
                                            rempinfo.setRecepientIFSC(jsonObject1.getString("RIFSC"));
                                            rempinfo.setRecepientAcNo(jsonObject1.getString("RACNO"));
                                            rempinfo.setAPIStatus(jsonObject1.getInt("ASTATUS"));
                                            RecpArrayList.add(rempinfo);
                                        }
                                        // Clearing the form resets VERIFY through the watcher, as
                                        // after a successful OTP submit.
                                        autoCompleteBank.setText("");
                                        editAcNo.setText("");
                                        editIFSC.setText("");
                                        editRecMobno.setText("");
                                        editRecName.setText("");
                                        editOTP.setText("");
                                        // Unlike the OTP path, no bottom dialog has to be
                                        // dismissed here; OK in this dialog finishes the activity
                                        // with RESULT_OK.
                                        toastdialog(RZPBPAddRecipient.this, "Beneficiary added successfully",R.drawable.success);
                                    }
                                }
                                else {
                                    showErrorDialog(RZPBPAddRecipient.this, jsonObject.getString("STMSG"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showErrorDialog(RZPBPAddRecipient.this, getResources().getString(R.string.common_error));
                            }
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            // received ANError from server
                            // error.getErrorCode() - the ANError code from server
                            // error.getErrorBody() - the ANError body from server
                            // error.getErrorDetail() - just an ANError detail
                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                        } else {
                            // ANError.getErrorDetail() : connectionError, parseError, requestCancelledError
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        }
                        BasePage.closeProgressDialog();
                        showErrorDialog(RZPBPAddRecipient.this, getResources().getString(R.string.common_error));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable message dialog with the given icon resource. OK closes it and
     * finishes the activity with RESULT_OK, while cancel only closes it so the user can add
     * another beneficiary.
     */
    public void toastdialog(Context mContext, String strMessage,int err) {

        try {
            final Dialog dialog_main_submenu = new Dialog(mContext);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_sucess_dialog);
            // The transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final TextView txtError = (TextView)dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
            final Button btn_ok = (Button)dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            final Button btn_cancel = (Button)dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);
            ImageView error1 = (ImageView) dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);
            error1.setBackgroundResource(err);
            txtError.setText(strMessage);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                    // The result carries no extras, so a caller reading the Beneficiary extra gets
                    // it only when leaving through the back button.
                    setResult(RESULT_OK);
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

        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.toastValidationMessage(
                    mContext,
                    mContext.getResources().getString(
                            com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }

    /**
     * Builds the same dialog as toastdialog, with the same OK and cancel behaviour; it is the one
     * shown after a successful OTP submit.
     */
    public void toastdialog2(Context mContext, String strMessage,int err) {

        try {
            final Dialog dialog_main_submenu = new Dialog(mContext);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_sucess_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final TextView txtError = (TextView)dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
            final Button btn_ok = (Button)dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            final Button btn_cancel = (Button)dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);
            ImageView error1 = (ImageView) dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);
            error1.setBackgroundResource(err);
            txtError.setText(strMessage);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                    setResult(RESULT_OK);
                    finish();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                }
            });

            // Not cancelable, so a back press cannot skip the choice between finishing and staying
            // on the screen.
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();

        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.toastValidationMessage(
                    mContext,
                    mContext.getResources().getString(
                            com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }
}
