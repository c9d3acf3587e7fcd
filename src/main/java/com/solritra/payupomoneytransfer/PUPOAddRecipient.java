/*
 * Android activity for adding a beneficiary for the sender whose mobile number is stored in
 * PUPOSessionManager. The user picks a bank, enters account number, IFSC, name and mobile, can
 * verify the account, and then submits. Every server call builds a request string, passes it with
 * a method name to BasePage.soapRequestdata, and posts the result with AndroidNetworking to
 * DMRService.asmx. The reply is read as the JSON object embedded in the response text, and an
 * MRRESP.STCODE of 0 is handled as success. The bank list is read from a local table and is
 * fetched from the server when that table is empty or on request; picking a bank sets
 * selectedbankID, which verify and submit both require. A submit can ask for an OTP, in which case
 * its RNO is kept in newRecpNo for the OTP dialog, and the recipients returned by a completed add
 * are handed back to the caller on back press.
 */
package com.solritra.payupomoneytransfer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.norvalia.InterfaceLib.AddBeneficiaryInf;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.payupomoneytransfer.Beans.PUPOBankGeSe;
import com.solritra.payupomoneytransfer.Beans.PUPOOLDRecepientDetailGeSe;
import com.solritra.payupomoneytransfer.Beans.PUPORecepientDetailGeSe;
import com.solritra.payupomoneytransfer.DBHelper.PUPODatabaseHelper;
import com.solritra.payupomoneytransfer.adapter.OldBeneficiaryAdapter;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import pupomoneytransfer.R;

/**
 * Methods such as showErrorDialog and showSuccessDialog are called unqualified and are not defined
 * here, so they come from the PUPOBasePage chain. Implementing AddBeneficiaryInf lets the
 * old-beneficiary adapter, which receives this activity, call bankdetails to fill the form.
 */
public class PUPOAddRecipient extends PUPOBasePage implements AddBeneficiaryInf {

    private String TAG = PUPOAddRecipient.class.getSimpleName();
    private BasePage basePage;
    private EditText editAcNo, editIFSC, editRecName, editRecMobno, editOTP;
    private Button btnVerify, btnSubmit;
    /**
     * Recipient list from the latest successful add, filled either by the OTP submit or by a
     * submit that needs no OTP. It is cleared before each parse, so it holds only the last
     * response's list, and onBackPressed returns it when it is non-empty.
     */
    private ArrayList<PUPORecepientDetailGeSe> RecpArrayList;
    /**
     * Results of the last account-number search in getoldbeneficiary. It is replaced by a fresh
     * list on each successful search rather than appended to.
     */
    private ArrayList<PUPOOLDRecepientDetailGeSe> OLDRecpArrayList;
    /**
     * Recipient number from an add response that requires an OTP. The OTP submit and resend calls
     * send it, so it must be set by the add response before that dialog is used. It is set to "0"
     * when no OTP is needed.
     */
    private String newRecpNo;
    /**
     * Bank records, kept in the same order as bankNameList. Both lists are filled together from
     * the local table or from the server.
     */
    private ArrayList<PUPOBankGeSe> bankArray;
    /**
     * Display names handed to the autocomplete field through setDatas.
     */
    private ArrayList<String> bankNameList;
    /**
     * Bank id of the chosen bank. The int default of 0 means no bank is chosen, and both verify
     * and submit refuse to send while it is 0.
     */
    private int selectedbankID;
    private KMPAutoComplTextView autoCompleteBank;
    /**
     * Built anew for each add response that asks for an OTP. The cancel handler and a successful
     * OTP submit dismiss it, so neither may run before it has been built.
     */
    private BottomDialog btmOTPDialog;
    /**
     * Inflated once in onCreate and reused as the custom view of each OTP BottomDialog, so editOTP
     * and resendOTPtxt keep their state between dialogs.
     */
    private View otpCustomView;
    private TextView resendOTPtxt,txt_verifycharge,txtupdateBank;
    PUPOSessionManager session;
    /**
     * Assigned only in viewbeneficiarylist; bankdetails dismisses it, so that callback expects the
     * search-result dialog to exist.
     */
    Dialog oldbeneficiarydilog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pupo_addrecepients);

        autoCompleteBank = findViewById(R.id.autoCompleteBank);
        // Focus starts on the bank field because a bank must be chosen before the IFSC and the
        // verify button are set up.
        autoCompleteBank.requestFocus();
        editAcNo = findViewById(R.id.acno);
        editIFSC = findViewById(R.id.ifsc);
        editRecName = findViewById(R.id.rec_name);
        editRecMobno = findViewById(R.id.rec_mobno);

        btnVerify = findViewById(R.id.btnVerify);
        btnSubmit = findViewById(R.id.btnSubmit);
        Button btnoldbeneficiary = findViewById(R.id.btnoldbeneficiary);

        txt_verifycharge = findViewById(R.id.txt_verifycharge);
        txtupdateBank = findViewById(R.id.updateBank);

        // Both bank lists must exist before the local read below and before any server refresh,
        // because both are filled in place and the server path clears them first.
        bankArray = new ArrayList<>();

        basePage = new BasePage();
        RecpArrayList = new ArrayList<>();


        bankNameList = new ArrayList<>();
        session = new PUPOSessionManager(PUPOAddRecipient.this);

        // Shows the charge stored in the session. If the key is unset, the default "" leaves the
        // label ending in "Rs. " with no amount.
        txt_verifycharge.setText("A/c Verify Charge Rs. "+session.getString(PUPOSessionManager.PREFS_Verify_Charge_KEY,""));

        PUPODatabaseHelper db = new PUPODatabaseHelper(PUPOAddRecipient.this);
        // The recipient mobile field starts with the sender's own number from the session, and
        // submit checks it only for a length of 10.
        editRecMobno.setText(session.getString(PUPOSessionManager.PREFS_Sender_Mob_No_KEY,""));
        try {


            String[] strColBlock = {"BankID", "BankName", "IFSCStatus", "ACC_VER"};
            // Reads the cached bank table in ascending BankID order, so the autocomplete list
            // follows that order.
            Cursor cursor = db.GetDetail(DatabaseHelper.sqtable_PayUPOPBBank, strColBlock, null, null, "BankID ASC");
            // A null cursor or zero rows means no cached banks, and the else branch fetches them
            // from the server instead.
            if (cursor!=null && cursor.getCount() > 0) {

                if (cursor.moveToFirst()) {
                    do {
                        PUPOBankGeSe bank = new PUPOBankGeSe();
                        bank.setBankId(cursor.getInt(cursor.getColumnIndex("BankID")));
                        bank.setBankName(cursor.getString(cursor.getColumnIndex("BankName")));
                        // The IFSCStatus column is stored as the bank's IFSC code; choosing the
                        // bank later copies this value into the IFSC field.
                        bank.setIFSCCode(cursor.getString(cursor.getColumnIndex("IFSCStatus")));
                        // ACC_VER later decides whether the verify button is enabled for this
                        // bank: 0 disables it, any other value enables it.
                        bank.setAccountVerification(cursor.getInt(cursor.getColumnIndex("ACC_VER")));
                        bankArray.add(bank);
                        bankNameList.add(cursor.getString(cursor.getColumnIndex("BankName")));
                    } while (cursor.moveToNext());
                }


                // The name list is handed over only after the whole cursor has been read.
                autoCompleteBank.setDatas(bankNameList);
            }else{
                GetIMWBankListServer();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        btnoldbeneficiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Opens the account-number search dialog; its results come back through
               // viewbeneficiarylist and bankdetails.
               Getoldbeneficiarydialog();
            }
        });
        // The popup's index argument is not used; the bank is found by comparing names, so the two
        // lists need not share indexes with the popup.
        autoCompleteBank.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClick(CharSequence text, int index) {

                if (bankArray.size() > 0) {

                    for (int i = 0; i < bankArray.size(); i++) {


                        // Exact, case-sensitive name match. The loop does not stop at a match, so
                        // if two entries share a name, the later one sets selectedbankID and the
                        // IFSC.
                        if (bankArray.get(i).getBankName().equals(text)) {

                            selectedbankID = bankArray.get(i).getBankId();
                            editIFSC.setText(bankArray.get(i).getIFSCCode());
                            // Example: a bank with ACC_VER 0 disables verify, and one with 1
                            // enables it. The button keeps this state until another bank is
                            // picked.
                            if(bankArray.get(i).getAccountVerification()==0){
                                btnVerify.setEnabled(false);

                            }else{
                                btnVerify.setEnabled(true);
                            }

                        }
                    }
                }
            }
        });


        //add Beneficiary OTP dialog box-----
        try {
            // The OTP layout is inflated once here, ahead of any add request, so its listeners are
            // in place before the first BottomDialog uses it.
            LayoutInflater layoutInflaterAndroid = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            otpCustomView = layoutInflaterAndroid.inflate(R.layout.pupo_otp_custom_layout, null);
            Button btnCancel = otpCustomView.findViewById(R.id.bottomDialog_cancel);
            // This local btnSubmit shadows the field of the same name and is the OTP dialog's
            // submit; the form's submit is the field, wired further down.
            Button btnSubmit = otpCustomView.findViewById(R.id.bottomDialog_submit);

            editOTP = otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt = otpCustomView.findViewById(R.id.resendOTPTxt);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the OTP on cancel keeps a stale code from being shown the next time
                    // the dialog is opened with the same view.
                    editOTP.setText("");
                    btmOTPDialog.dismiss();

                }
            });

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String otp = editOTP.getText().toString();
                    // An empty OTP is rejected locally and no request is sent.
                    if (otp.isEmpty() || otp.equals("")) {
                        showErrorDialog(PUPOAddRecipient.this, "Kindly Enter OTP");
                    } else {

                        BasePage.showProgressDialog(PUPOAddRecipient.this);
                        // Sends the sender mobile from the session, newRecpNo from the earlier add
                        // response, and the typed OTP. There is no internet check here, unlike
                        // verify and submit.
                        String requestresponse = sRequestClass.getNTDDetail("PUPOSABOTP",session.getString(PUPOSessionManager.PREFS_Sender_Mob_No_KEY,""), newRecpNo, otp);
                        String finalrequest = BasePage.soapRequestdata(requestresponse, "PayUPO_SubmitABOTP");

                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(finalrequest.getBytes())
                                .setTag("PayUPO_SubmitABOTP")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {

                                        Log.d(TAG, response);
                                        if (!response.isEmpty()) {
                                            try {
                                                BasePage.closeProgressDialog();
                                                // Takes the text from the first "{" to the last "}"
                                                // inclusive. Example: "<x>{"MRRESP":{...}}</x>"
                                                // yields {"MRRESP":{...}}. A reply with no "{" makes
                                                // substring throw, which the catch below turns into
                                                // common_error.
                                                JSONObject xmldata = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                Log.d(TAG, "" + xmldata);
                                                JSONObject jsonObj = xmldata.getJSONObject("MRRESP");
                                                // STCODE 0 is the success case; any other code shows
                                                // the server's STMSG as an error and leaves the
                                                // dialog open for another try.
                                                if (jsonObj.getInt("STCODE") == 0) {


                                                    // Clearing first makes RecpArrayList hold only this
                                                    // response's recipients.
                                                    RecpArrayList.clear();
                                                    Object checkstatus = jsonObj.get("STMSG");

                                                    // STMSG arrives as an array for several recipients
                                                    // or as a single object for one; both shapes are
                                                    // read. Any other type leaves the list empty.
                                                    if (checkstatus instanceof JSONArray) {

                                                        JSONArray jsonArrayRes = jsonObj.getJSONArray("STMSG");

                                                        for (int i = 0; i < jsonArrayRes.length(); i++) {
                                                            JSONObject heroObject = jsonArrayRes.getJSONObject(i);
                                                            PUPORecepientDetailGeSe recipientdata = new PUPORecepientDetailGeSe();
                                                            recipientdata.setRecepientNo(heroObject.getString("RNO"));
                                                            recipientdata.setRecepientId(heroObject.getString("RID"));
                                                            recipientdata.setRecepientName(heroObject.getString("RNM"));
                                                            recipientdata.setRecepientMob(heroObject.getString("RMNO"));
                                                            recipientdata.setRecepientBank(heroObject.getString("RBNM"));
                                                            recipientdata.setRecepientIFSC(heroObject.getString("RIFSC"));
                                                            recipientdata.setRecepientAcNo(heroObject.getString("RACNO"));
                                                            recipientdata.setAPIStatus(heroObject.getInt("ASTATUS"));
                                                            RecpArrayList.add(recipientdata);
                                                        }


                                                    } else if (checkstatus instanceof JSONObject) {
                                                        JSONObject heroObject = jsonObj.getJSONObject("STMSG");

                                                        PUPORecepientDetailGeSe recipientdata = new PUPORecepientDetailGeSe();
                                                        recipientdata.setRecepientNo(heroObject.getString("RNO"));
                                                        recipientdata.setRecepientId(heroObject.getString("RID"));
                                                        recipientdata.setRecepientName(heroObject.getString("RNM"));
                                                        recipientdata.setRecepientMob(heroObject.getString("RMNO"));
                                                        recipientdata.setRecepientBank(heroObject.getString("RBNM"));
                                                        recipientdata.setRecepientIFSC(heroObject.getString("RIFSC"));
                                                        recipientdata.setRecepientAcNo(heroObject.getString("RACNO"));
                                                        recipientdata.setAPIStatus(heroObject.getInt("ASTATUS"));
                                                        RecpArrayList.add(recipientdata);
                                                    }


                                                    // The form and the OTP field are reset only after
                                                    // the list has been built. An exception while
                                                    // parsing skips this and shows common_error.
                                                    autoCompleteBank.setText("");
                                                    editAcNo.setText("");
                                                    editIFSC.setText("");
                                                    editRecMobno.setText("");
                                                    editRecName.setText("");
                                                    editOTP.setText("");
                                                    btmOTPDialog.dismiss();
                                                    // toast2dialog's OK button finishes the activity
                                                    // with RESULT_OK; its cancel button only closes the
                                                    // message.
                                                    toast2dialog(PUPOAddRecipient.this, "Beneficiary added successfully", R.drawable.success);
                                                } else {
                                                    showErrorDialog(PUPOAddRecipient.this, jsonObj.getString("STMSG"));
                                                }

                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                showErrorDialog(PUPOAddRecipient.this, getResources().getString(R.string.common_error));
                                            }
                                        }

                                    }

                                    @Override
                                    public void onError(ANError anError) {


                                        if (anError.getErrorCode() != 0) {
                                            // received ANError from server
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                        } else {
                                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                        }
                                        // Both error branches only log. The user always sees the
                                        // same common_error, after the progress dialog is closed.
                                        BasePage.closeProgressDialog();
                                        showErrorDialog(PUPOAddRecipient.this, getResources().getString(R.string.common_error));

                                    }
                                });

                    }
                }
            });

            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    BasePage.showProgressDialog(PUPOAddRecipient.this);
                    // Resend uses the same sender number and newRecpNo as the OTP submit, with an
                    // empty last argument.
                    String requestresponse = sRequestClass.getPBPDRCotp("PUPORCOTP",session.getString(PUPOSessionManager.PREFS_Sender_Mob_No_KEY,""), newRecpNo, "");
                    String finalrequest = BasePage.soapRequestdata(requestresponse, "PayUPO_ResendCOTP");

                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(finalrequest.getBytes())
                            .setTag("PayUPO_ResendCOTP")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {

                                    Log.d(TAG, response);
                                    if (!response.isEmpty()) {
                                        try {
                                            BasePage.closeProgressDialog();
                                            JSONObject xmldata = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                            Log.d(TAG, "" + xmldata);
                                            JSONObject jsonObj = xmldata.getJSONObject("MRRESP");
                                            if (jsonObj.getInt("STCODE") == 0) {
                                                // Only an STCODE of 0 disables the resend link, and
                                                // nothing here enables it again, so after one
                                                // successful resend the link stays off for the rest
                                                // of this activity.
                                                resendOTPtxt.setEnabled(false);
                                            }
                                            // The server's STMSG is shown as a toast whatever the
                                            // status code, so a failed resend shows its message
                                            // here rather than in an error dialog.
                                            Toast.makeText(PUPOAddRecipient.this, jsonObj.getString("STMSG"), Toast.LENGTH_LONG).show();

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            showErrorDialog(PUPOAddRecipient.this, getResources().getString(R.string.common_error));
                                        }

                                    }

                                }

                                @Override
                                public void onError(ANError anError) {


                                    if (anError.getErrorCode() != 0) {
                                        // received ANError from server
                                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                    } else {
                                        // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                    }
                                    BasePage.closeProgressDialog();
                                    showErrorDialog(PUPOAddRecipient.this, getResources().getString(R.string.common_error));

                                }
                            });


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showErrorDialog(PUPOAddRecipient.this, getResources().getString(R.string.common_error));
        }

        txtupdateBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refetches the bank list from the server and replaces the cached table, even when
                // local rows exist.
                GetIMWBankListServer();
            }
        });


        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String acno = editAcNo.getText().toString();
                String ifsc = editIFSC.getText().toString();
                String RName = editRecName.getText().toString();
                String RMobno = editRecMobno.getText().toString();

                // Checks run in order: bank text, selectedbankID, account number, then IFSC. The
                // first failing check shows its message, moves focus to that field and stops. Name
                // and mobile are not needed for verification.
                if (autoCompleteBank.getText().toString().isEmpty()) {
                    showErrorDialog(PUPOAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                    return;
                }
                // A typed bank name that was never picked from the popup leaves selectedbankID at
                // 0 and is rejected here.
                if (selectedbankID == 0) {
                    showErrorDialog(PUPOAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                    return;
                }
                if (acno.length() <= 0) {
                    showErrorDialog(PUPOAddRecipient.this, "Please Enter Account No");
                    editAcNo.requestFocus();
                    return;
                }

                if (ifsc.length() <= 0) {
                    showErrorDialog(PUPOAddRecipient.this, "Please Enter IFSC Code");
                    editIFSC.requestFocus();
                    return;
                }



                try {
                    // With no connection, nothing is sent and the progress dialog is not shown.
                    if (BasePage.isInternetConnected(PUPOAddRecipient.this)) {
                        BasePage.showProgressDialog(PUPOAddRecipient.this);
                        // Sends the sender mobile, the bank id as a string, the account number and
                        // the IFSC.
                        String requestresponse = sRequestClass.getVerifyDetail("PUPOVB",session.getString(PUPOSessionManager.PREFS_Sender_Mob_No_KEY,""), String.valueOf(selectedbankID), acno, ifsc);
                        String finalrequest = BasePage.soapRequestdata(requestresponse, "PayUPO_VerifyBeneficiary");


                        // Only this request gets a client with three-minute connect, read and
                        // write timeouts. The other calls here use AndroidNetworking's default
                        // client.
                        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                                .connectTimeout(3, TimeUnit.MINUTES)
                                .readTimeout(3, TimeUnit.MINUTES)
                                .writeTimeout(3, TimeUnit.MINUTES)
                                .build();


                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(finalrequest.getBytes())
                                .setTag("PayUPO_VerifyBeneficiary")
                                .setOkHttpClient(okHttpClient)
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {

                                        Log.d(TAG, response);
                                        if (!response.isEmpty()) {
                                            try {
                                                BasePage.closeProgressDialog();
                                                JSONObject xmldata = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                Log.d(TAG, "" + xmldata);
                                                JSONObject jsonObj = xmldata.getJSONObject("MRRESP");
                                                if (jsonObj.getInt("STCODE") == 0) {
                                                    // The server message is shown as a success in every
                                                    // STCODE 0 case. The name field is filled only when
                                                    // RNM is present and non-empty.
                                                    showSuccessDialog(PUPOAddRecipient.this, jsonObj.getString("STMSG"));
                                                    // If the success reply lacks RNM, getString throws
                                                    // and the catch shows common_error after the success
                                                    // dialog has already been shown.
                                                    if(!jsonObj.getString("RNM").equals("")){
                                                        editRecName.setText(jsonObj.getString("RNM"));
                                                        // Once a name is filled in, verify is hidden for the
                                                        // rest of this activity, because nothing here makes
                                                        // it visible again.
                                                        btnVerify.setVisibility(View.GONE);
                                                    }

                                                } else {
                                                    showErrorDialog(PUPOAddRecipient.this, jsonObj.getString("STMSG"));
                                                }

                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                // Closing the progress dialog again in the catch
                                                // covers exceptions thrown before the close at the
                                                // top of the try.
                                                BasePage.closeProgressDialog();
                                                showErrorDialog(PUPOAddRecipient.this, getResources().getString(R.string.common_error));
                                            }

                                        }

                                    }

                                    @Override
                                    public void onError(ANError anError) {

                                        if (anError.getErrorCode() != 0) {
                                            // received ANError from server
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                        } else {
                                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                        }
                                        // A network failure closes the progress dialog and shows
                                        // common_error; the form keeps what the user typed.
                                        BasePage.closeProgressDialog();
                                        showErrorDialog(PUPOAddRecipient.this, getResources().getString(R.string.common_error));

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


                String acno = editAcNo.getText().toString();
                String ifsc = editIFSC.getText().toString();
                String RName = editRecName.getText().toString();
                String RMobno = editRecMobno.getText().toString();

                // Submit repeats the verify checks and adds name and mobile. The order is bank
                // text, selectedbankID, account number, name, mobile, then IFSC.
                if (autoCompleteBank.getText().toString().isEmpty()) {
                    showErrorDialog(PUPOAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                    return;
                }
                if (selectedbankID == 0) {
                    showErrorDialog(PUPOAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                    return;
                }
                if (acno.length() <= 0) {
                    showErrorDialog(PUPOAddRecipient.this, "Please Enter Account No");
                    editAcNo.requestFocus();
                    return;
                }
                // The name can be typed in by hand or filled by a successful verify; either way,
                // only emptiness is checked.
                if (RName.length() <= 0) {
                    showErrorDialog(PUPOAddRecipient.this, "Please Enter Recepient Name");
                    editRecName.requestFocus();
                    return;
                }

                // Only the length is checked. Example: a 9- or 11-character entry is rejected, and
                // any 10 characters pass, digits or not.
                if (RMobno.length() != 10) {
                    showErrorDialog(PUPOAddRecipient.this, "Please Enter Recepient Mobile No");
                    editRecMobno.requestFocus();
                    return;
                }


                if (ifsc.length() <= 0) {
                    showErrorDialog(PUPOAddRecipient.this, "Please Enter IFSC Code");
                    editIFSC.requestFocus();
                    return;
                }



                try {
                    if (BasePage.isInternetConnected(PUPOAddRecipient.this)) {
                        BasePage.showProgressDialog(PUPOAddRecipient.this);
                        // Here selectedbankID goes to the request builder as an int, while verify
                        // passes it as a string.
                        String requestresponse = sRequestClass.getBeneficiaryDetail("PUPOAB",session.getString(PUPOSessionManager.PREFS_Sender_Mob_No_KEY,""), RName, RMobno, acno, ifsc, selectedbankID);
                        String finalrequest = BasePage.soapRequestdata(requestresponse, "PayUPO_AddBeneficiary");


                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(finalrequest.getBytes())
                                .setTag("PayUPO_AddBeneficiary")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {

                                        Log.d(TAG, response);
                                        if (!response.isEmpty()) {
                                            try {
                                                BasePage.closeProgressDialog();

                                                JSONObject xmldata = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                Log.d(TAG, "" + xmldata);
                                                JSONObject jsonObj = xmldata.getJSONObject("MRRESP");
                                                if (jsonObj.getInt("STCODE") == 0) {

                                                    // OTPREQ 1 means the add must be confirmed by OTP;
                                                    // any other value is treated as a completed add. A
                                                    // reply without OTPREQ throws and ends in
                                                    // common_error.
                                                    if (jsonObj.getInt("OTPREQ") == 1) {
                                                        // RNO is stored so the OTP submit and resend, which
                                                        // run later from the dialog, can name this pending
                                                        // recipient.
                                                        newRecpNo = jsonObj.getString("RNO");
                                                        // When the reply includes the OTP it is prefilled,
                                                        // otherwise the field is cleared so no earlier code
                                                        // remains.
                                                        if (jsonObj.has("OTP")) {
                                                            editOTP.setText(jsonObj.getString("OTP"));
                                                        } else {
                                                            editOTP.setText("");
                                                        }

                                                        // A new dialog is built per response around the
                                                        // shared otpCustomView. It is not cancelable, so
                                                        // only the view's cancel button or a successful OTP
                                                        // submit closes it.
                                                        btmOTPDialog = new BottomDialog.Builder(PUPOAddRecipient.this)
                                                                .setTitle("Add Beneficiary OTP")

                                                                .setIcon(CommonSettingGeSe.getAppIcon())
                                                                .setCancelable(false)
                                                                .setCustomView(otpCustomView)
                                                                .build();
                                                        btmOTPDialog.show();


                                                    } else {

                                                        // No OTP step is pending, so newRecpNo is reset and
                                                        // the reply's STMSG is parsed at once as the
                                                        // recipient list.
                                                        newRecpNo = "0";
                                                        RecpArrayList.clear();
                                                        Object checkstatus = jsonObj.get("STMSG");

                                                        // The same array-or-object handling as the OTP
                                                        // submit, filling RecpArrayList from this reply
                                                        // alone.
                                                        if (checkstatus instanceof JSONArray) {

                                                            JSONArray jsonArrayRes = jsonObj.getJSONArray("STMSG");

                                                            for (int i = 0; i < jsonArrayRes.length(); i++) {
                                                                JSONObject heroObject = jsonArrayRes.getJSONObject(i);

                                                                PUPORecepientDetailGeSe recipientdata = new PUPORecepientDetailGeSe();
                                                                recipientdata.setRecepientNo(heroObject.getString("RNO"));
                                                                recipientdata.setRecepientId(heroObject.getString("RID"));
                                                                recipientdata.setRecepientName(heroObject.getString("RNM"));
                                                                recipientdata.setRecepientMob(heroObject.getString("RMNO"));
                                                                recipientdata.setRecepientBank(heroObject.getString("RBNM"));
                                                                recipientdata.setRecepientIFSC(heroObject.getString("RIFSC"));
                                                                recipientdata.setRecepientAcNo(heroObject.getString("RACNO"));
                                                                recipientdata.setAPIStatus(heroObject.getInt("ASTATUS"));
                                                                RecpArrayList.add(recipientdata);
                                                            }


                                                        } else if (checkstatus instanceof JSONObject) {
                                                            JSONObject heroObject = jsonObj.getJSONObject("STMSG");

                                                            PUPORecepientDetailGeSe recipientdata = new PUPORecepientDetailGeSe();
                                                            recipientdata.setRecepientNo(heroObject.getString("RNO"));
                                                            recipientdata.setRecepientId(heroObject.getString("RID"));
                                                            recipientdata.setRecepientName(heroObject.getString("RNM"));
                                                            recipientdata.setRecepientMob(heroObject.getString("RMNO"));
                                                            recipientdata.setRecepientBank(heroObject.getString("RBNM"));
                                                            recipientdata.setRecepientIFSC(heroObject.getString("RIFSC"));
                                                            recipientdata.setRecepientAcNo(heroObject.getString("RACNO"));
                                                            recipientdata.setAPIStatus(heroObject.getInt("ASTATUS"));
                                                            RecpArrayList.add(recipientdata);
                                                        }
                                                        // The form is cleared before the confirmation
                                                        // appears, so choosing cancel there leaves an empty
                                                        // form and selectedbankID still holding the last
                                                        // bank.
                                                        autoCompleteBank.setText("");
                                                        editAcNo.setText("");
                                                        editIFSC.setText("");
                                                        editRecMobno.setText("");
                                                        editRecName.setText("");
                                                        editOTP.setText("");
                                                        // toastconfirmdialog's OK ends the activity with
                                                        // RESULT_OK and no data intent; RecpArrayList goes
                                                        // back to the caller only through onBackPressed.
                                                        toastconfirmdialog(PUPOAddRecipient.this, "Beneficiary added successfully", R.drawable.success);
                                                    }
                                                } else {
                                                    showErrorDialog(PUPOAddRecipient.this, jsonObj.getString("STMSG"));
                                                }

                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                showErrorDialog(PUPOAddRecipient.this, getResources().getString(R.string.common_error));
                                            }

                                        }

                                    }

                                    @Override
                                    public void onError(ANError anError) {

                                        if (anError.getErrorCode() != 0) {
                                            // received ANError from server
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                        } else {
                                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                        }
                                        BasePage.closeProgressDialog();
                                        showErrorDialog(PUPOAddRecipient.this, getResources().getString(R.string.common_error));

                                    }
                                });

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    /**
     * Fetches the full bank list from the server, replaces the cached bank table with it and
     * refreshes the autocomplete. The helper opened here is closed in the finally of the response
     * handler.
     */
    private void GetIMWBankListServer() {
        PUPODatabaseHelper db = new PUPODatabaseHelper(PUPOAddRecipient.this);

        // Without a connection this method sends nothing and leaves both bank lists as they are.
        if (BasePage.isInternetConnected(PUPOAddRecipient.this)) {

            BasePage.showProgressDialog(PUPOAddRecipient.this);
            String requestresponse = sRequestClass.getProof("PUPOGBL");
            String finalrequest = BasePage.soapRequestdata(requestresponse, "PayUPO_GetBankList");

            AndroidNetworking.post(CommonSettingGeSe.getURL()+"DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(finalrequest.getBytes())
                    .setTag("PayUPO_GetBankList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            if (!response.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();

                                    JSONObject xmldata = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d(TAG, "" + xmldata);
                                    JSONObject jsonObj = xmldata.getJSONObject("MRRESP");
                                    // Only a successful reply touches the lists and the table. An
                                    // error code shows STMSG and keeps the old banks.
                                    if (jsonObj.getInt("STCODE") == 0) {
                                        // Clearing both lists first keeps them parallel and drops
                                        // banks the server no longer returns.
                                        bankNameList.clear();
                                        bankArray.clear();
                                        Object checkStatus = jsonObj.get("STMSG");

                                        if (checkStatus instanceof JSONArray) {

                                            JSONArray jsonArrayRes = jsonObj.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonArrayRes.length(); i++) {
                                                JSONObject heroObject = jsonArrayRes.getJSONObject(i);

                                                PUPOBankGeSe bank = new PUPOBankGeSe();
                                                // Server keys differ from the cached column names:
                                                // BANKID, BANKNAME, MASTERIFSC and ACCVERIFY map to
                                                // the BankID, BankName, IFSCStatus and ACC_VER
                                                // values read in onCreate.
                                                bank.setBankId(heroObject.getInt("BANKID"));
                                                bank.setBankName(heroObject.getString("BANKNAME"));
                                                bank.setIFSCCode(heroObject.getString("MASTERIFSC"));
                                                bank.setAccountVerification(heroObject.getInt("ACCVERIFY"));
                                                bankArray.add(bank);
                                                bankNameList.add(heroObject.getString("BANKNAME"));
                                            }
                                        } else if (checkStatus instanceof JSONObject) {
                                            JSONObject heroObject = jsonObj.getJSONObject("STMSG");
                                            PUPOBankGeSe bank = new PUPOBankGeSe();
                                            bank.setBankId(heroObject.getInt("BANKID"));
                                            bank.setBankName(heroObject.getString("BANKNAME"));
                                            bank.setIFSCCode(heroObject.getString("MASTERIFSC"));
                                            bank.setAccountVerification(heroObject.getInt("ACCVERIFY"));
                                            bankArray.add(bank);
                                            bankNameList.add(heroObject.getString("BANKNAME"));
                                        }

                                        // The table is emptied and then rewritten from bankArray,
                                        // so the cache always mirrors the latest successful fetch.
                                        db.DeleteAllRows(DatabaseHelper.sqtable_PayUPOPBBank);
                                        db.insertimwBank(DatabaseHelper.sqtable_PayUPOPBBank, bankArray);
                                        // The autocomplete gets the new names only after the cache
                                        // is written. If the write throws, the catch shows
                                        // common_error and the field keeps its old names.
                                        autoCompleteBank.setDatas(bankNameList);
                                    } else {
                                        showErrorDialog(PUPOAddRecipient.this, jsonObj.getString("STMSG"));
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    showErrorDialog(PUPOAddRecipient.this, getResources().getString(R.string.common_error));
                                } finally {
                                    db.close();
                                }

                            }

                        }

                        @Override
                        public void onError(ANError anError) {

                            if (anError.getErrorCode() != 0) {
                                // received ANError from server
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                            } else {
                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                            }
                            // Failures show common_error and keep the cached banks.
                            BasePage.closeProgressDialog();
                            showErrorDialog(PUPOAddRecipient.this, getResources().getString(R.string.common_error));

                        }
                    });

        }

    }

    @Override
    public void onBackPressed() {
        // A non-empty RecpArrayList returns RESULT_OK with the list under the "Beneficiary" extra;
        // otherwise the result is RESULT_CANCELED. The result is set before finish so the caller
        // receives it.
        if (RecpArrayList.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("Beneficiary", RecpArrayList);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
        super.onBackPressed();
    }

    /**
     * Looks up earlier beneficiaries by account number and, if any are found, lists them in a
     * dialog. The account number typed in Getoldbeneficiarydialog is the only input beside the
     * session and login data.
     */
    private void getoldbeneficiary(String acno) {
        try {
            if (BasePage.isInternetConnected(PUPOAddRecipient.this)) {
                BasePage.showProgressDialog(PUPOAddRecipient.this);

                // The request XML is built inline: REQTYPE DSB, the login mobile and SMSPWD from
                // ResponseString (both trimmed), the sender mobile as CM, the account number as
                // AN, and a fixed CTN value.
                String strQryString = "<MRREQ><REQTYPE>DSB</REQTYPE>"
                        + "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>"
                        + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                        + "<CM>"+ session.getString(PUPOSessionManager.PREFS_Sender_Mob_No_KEY,"").trim() + "</CM>"
                        + "<AN>"+ acno + "</AN>"
                        + "<CTN>"+ "PayUPO_Beneficiary" + "</CTN></MRREQ>";


                // This call uses a different method name from the others here but the same
                // endpoint and reply handling.
                String finalrequest = BasePage.soapRequestdata(strQryString, "DMR_SearchBeneficiary");

                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(finalrequest.getBytes())
                        .setTag("DMR_SearchBeneficiary")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {

                                Log.d(TAG, response);
                                if (!response.isEmpty()) {
                                    try {
                                        BasePage.closeProgressDialog();
                                        JSONObject xmldata = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        Log.d(TAG, "" + xmldata);
                                        JSONObject jsonObj = xmldata.getJSONObject("MRRESP");
                                        if (jsonObj.getInt("STCODE") == 0) {

                                            // A new list is made for each successful search, so
                                            // the earlier results are dropped.
                                            OLDRecpArrayList = new ArrayList<>();
                                            Object checkstatus = jsonObj.get("STMSG");

                                            if (checkstatus instanceof JSONArray) {
                                                JSONArray jsonArrayRes = jsonObj.getJSONArray("STMSG");

                                                for (int i = 0; i < jsonArrayRes.length(); i++) {
                                                    JSONObject heroObject = jsonArrayRes.getJSONObject(i);
                                                    PUPOOLDRecepientDetailGeSe recipientdata = new PUPOOLDRecepientDetailGeSe();
                                                    recipientdata.setRecepientName(heroObject.getString("BN"));
                                                    recipientdata.setRecepientBank(heroObject.getString("BKN"));
                                                    recipientdata.setRecepientIFSC(heroObject.getString("IFS"));
                                                    recipientdata.setRecepientAcNo(heroObject.getString("ACN"));
                                                    // VER and LTD are kept as strings, unlike ASTATUS in
                                                    // the add replies, which is read as an int.
                                                    recipientdata.setAPIStatus(heroObject.getString("VER"));
                                                    recipientdata.setLsttrndate(heroObject.getString("LTD"));
                                                    OLDRecpArrayList.add(recipientdata);
                                                }


                                            } else if (checkstatus instanceof JSONObject) {
                                                JSONObject heroObject = jsonObj.getJSONObject("STMSG");

                                                PUPOOLDRecepientDetailGeSe recipientdata = new PUPOOLDRecepientDetailGeSe();
                                                recipientdata.setRecepientName(heroObject.getString("BN"));
                                                recipientdata.setRecepientBank(heroObject.getString("BKN"));
                                                recipientdata.setRecepientIFSC(heroObject.getString("IFS"));
                                                recipientdata.setRecepientAcNo(heroObject.getString("ACN"));
                                                recipientdata.setAPIStatus(heroObject.getString("VER"));
                                                recipientdata.setLsttrndate(heroObject.getString("LTD"));
                                                OLDRecpArrayList.add(recipientdata);
                                            }

                                            // A successful reply with no entries shows nothing,
                                            // and the progress dialog has already been closed.
                                            if (OLDRecpArrayList.size() > 0)
                                                viewbeneficiarylist(OLDRecpArrayList);


                                        } else {
                                            showErrorDialog(PUPOAddRecipient.this, jsonObj.getString("STMSG"));
                                        }

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        showErrorDialog(PUPOAddRecipient.this, getResources().getString(R.string.common_error));
                                    }

                                }

                            }

                            @Override
                            public void onError(ANError anError) {

                                if (anError.getErrorCode() != 0) {
                                    // received ANError from server
                                    Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                } else {
                                    // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                }
                                BasePage.closeProgressDialog();
                                showErrorDialog(PUPOAddRecipient.this, getResources().getString(R.string.common_error));

                            }
                        });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the search results in the oldbenlist layout with its search field and button hidden,
     * so the same layout serves both the search and the results.
     */
    private void viewbeneficiarylist(ArrayList<PUPOOLDRecepientDetailGeSe> oldbeneficiaryList) {


        oldbeneficiarydilog = new Dialog(PUPOAddRecipient.this, R.style.DialogSlideAnim);
        oldbeneficiarydilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        oldbeneficiarydilog.setContentView(R.layout.oldbenlist);
        oldbeneficiarydilog.setCancelable(true);


        RecyclerView recyclerView = oldbeneficiarydilog.findViewById(R.id.benlist_lv);

        Button btnsubmit = oldbeneficiarydilog.findViewById(R.id.btnSubmit);
        EditText editText = oldbeneficiarydilog.findViewById(R.id.acno);
        // Passing this activity as the last argument gives the adapter the AddBeneficiaryInf
        // callback; a chosen row comes back through bankdetails.
        OldBeneficiaryAdapter oldbeneficiaryAdapter = new OldBeneficiaryAdapter(PUPOAddRecipient.this, oldbeneficiaryList, R.layout.oldbeneficiary_list, PUPOAddRecipient.this);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(oldbeneficiaryAdapter);
        // Hidden here because this dialog only lists results; Getoldbeneficiarydialog shows them
        // for entering the search.
        btnsubmit.setVisibility(View.GONE);
        editText.setVisibility(View.GONE);
        oldbeneficiarydilog.show();
    }

    /**
     * Called from the results adapter with the chosen entry. It closes the results dialog and
     * fills the bank, IFSC, account and name fields when a known bank matches; mobileNo is not
     * written into the form.
     */
    @Override
    public void bankdetails(String bankname, String mobileNo, String accountNo, String name, String ifsc) {

        // The dialog is closed first, so it goes away even if no bank matches and the form is left
        // unchanged.
        oldbeneficiarydilog.dismiss();

        if (bankArray.size() > 0) {

            for (int i = 0; i < bankArray.size(); i++) {
                // Case-insensitive containment, not equality. Example: "ABC Bank Ltd" matches a
                // list entry "ABC Bank". The loop does not stop, so if "ABC" also exists,
                // whichever matching entry comes later in bankArray sets selectedbankID.
                if (bankname.toLowerCase().contains(bankArray.get(i).getBankName().toLowerCase())) {

                    selectedbankID = bankArray.get(i).getBankId();
                    // The IFSC comes from the old entry, not from the bank's stored IFSC, unlike a
                    // popup pick.
                    editIFSC.setText(ifsc);
                    editAcNo.setText(accountNo);
                    editRecName.setText(name);
                    // The field shows the name as received, which may differ from the list name
                    // that set selectedbankID.
                    autoCompleteBank.setText(bankname);
                }
            }
        }
    }

    /**
     * Opens the oldbenlist layout in search mode, with the account-number field and submit button
     * visible.
     */
    private void Getoldbeneficiarydialog() {



        // This dialog is a local, not oldbeneficiarydilog, so bankdetails never dismisses it; the
        // submit handler dismisses it itself.
        Dialog ldbeneficiarydialog = new Dialog(PUPOAddRecipient.this, R.style.DialogSlideAnim);
        ldbeneficiarydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ldbeneficiarydialog.setContentView(R.layout.oldbenlist);
        ldbeneficiarydialog.setCancelable(true);


        EditText editText = ldbeneficiarydialog.findViewById(R.id.acno);


        Button btnsubmit = ldbeneficiarydialog.findViewById(R.id.btnSubmit);
        btnsubmit.setVisibility(View.VISIBLE);
        editText.setVisibility(View.VISIBLE);

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ldbeneficiarydialog.dismiss();
                // The dialog is dismissed before the request starts. An empty entry is still sent,
                // as an empty AN value.
                getoldbeneficiary(editText.getText().toString().trim());
            }
        });

        ldbeneficiarydialog.show();
    }

    /**
     * Shows a message dialog with an icon and two buttons. OK dismisses it, sets RESULT_OK and
     * finishes, and cancel only dismisses it. It is used after an add that needs no OTP.
     */
    public void toastconfirmdialog(Context context, String message, int type) {
        try {
            final Dialog dialog_main_submenu = new Dialog(context);

            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_sucess_dialog);

            // Objects.requireNonNull raises a NullPointerException here if the dialog has no
            // window; otherwise the window background is made transparent.
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView text = dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);

            Button dialog_cancel = dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);
            Button dialog_ok = dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);

            ImageView image = dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);
            // type is a drawable resource id and is set as the icon's background, for example
            // R.drawable.success from the add handler.
            image.setBackgroundResource(type);
            text.setText(message);

            // ok closes the dialog and finishes with RESULT_OK
            dialog_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                    setResult(RESULT_OK);
                    finish();
                }
            });
            dialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                }
            });
            // Not cancelable, so back and outside taps do nothing; only the two buttons close it.
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();

        } catch (ClassCastException e) {
            // Only a ClassCastException is handled, by showing error_occured through
            // BasePage.toastValidationMessage; other exceptions propagate to the caller.
            e.printStackTrace();
            BasePage.toastValidationMessage(context, context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }

    /**
     * Same dialog and button behavior as toastconfirmdialog, used after a successful OTP submit;
     * OK ends the activity with RESULT_OK and no data intent.
     */
    public void toast2dialog(Context context, String message, int type) {
        try {
            final Dialog dialog_main_submenu = new Dialog(context);

            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_sucess_dialog);

            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView text = dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);

            Button dialog_cancel = dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);
            Button dialog_ok = dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);

            ImageView image = dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);
            image.setBackgroundResource(type);
            text.setText(message);

            // ok closes the dialog and finishes with RESULT_OK
            dialog_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                    setResult(RESULT_OK);
                    finish();
                }
            });
            dialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                }
            });
            // As in toastconfirmdialog, only its buttons can close this dialog, so the activity
            // stays open until one is pressed.
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();

        } catch (ClassCastException e) {
            // Handles the same single exception type as toastconfirmdialog, with the same generic
            // message.
            e.printStackTrace();
            BasePage.toastValidationMessage(context, context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }


}
