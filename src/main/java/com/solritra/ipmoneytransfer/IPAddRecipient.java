/*
 * Runs an Android screen where the user picks a bank, enters account number, IFSC, recipient name
 * and mobile, can verify the account, and adds the recipient for the sender mobile number kept in
 * IPSessionManager. Bank choices come from a local table, or from the server when that table is
 * empty or the update link is tapped, and the server reply then refills the table. Each server
 * call is a SOAP post to DMRService.asmx whose reply embeds JSON, and an MRRESP object with STCODE
 * 0 marks success. Verify stores reference numbers that Submit sends only while the account and
 * IFSC are unchanged. Submit either completes at once or opens an OTP sheet whose submit and
 * resend calls reuse the recipient number from the add reply. A search dialog can fill the form
 * from a beneficiary found by account number, and the recipients returned on success go back to
 * the caller on back press.
 */
package com.solritra.ipmoneytransfer;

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
import com.norvalia.InterfaceLib.AddBeneficiaryInf;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.ipmoneytransfer.Beans.IPBankGeSe;
import com.solritra.ipmoneytransfer.Beans.IPRecepientDetailGeSe;
import com.solritra.ipmoneytransfer.DBHelper.IPDatabaseHelper;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class IPAddRecipient extends IPBasePage implements AddBeneficiaryInf {
    /**
     * Offers the names in bankNameList as suggestions; picking one from its popup is what sets
     * selectedbankID and the IFSC field.
     */
    private KMPAutoComplTextView autoCompleteBank;
    private TextView txt_verifycharge, txtupdateBank;
    private EditText editAcNo, editIFSC, editRecName, editRecMobno;
    private Button btnVerify, btnSubmit, btnserchbeneficary;
    /**
     * bankArray and bankNameList are filled together, in the same order, from either the local
     * table or the server, so every suggested name has a matching entry here. Selection handlers
     * look a bank up by scanning this list for its name.
     */
    private ArrayList<IPBankGeSe> bankArray;
    /**
     * Holds the recipient list from the most recent successful add or OTP reply. It is cleared
     * before each refill, and onBackPressed decides the activity result by whether it is empty.
     */
    private ArrayList<IPRecepientDetailGeSe> RecpArrayList;
    /**
     * Search results from getoldbeneficiary; a new list is created for each search before it is
     * handed to viewbeneficiarylist.
     */
    private ArrayList<IPSearchRecepientDetailGeSe> OLDRecpArrayList;
    private ArrayList<String> bankNameList;
    /**
     * Used here only to call soapRequestdata, which builds the request body for the named service
     * method. Progress, connectivity and error helpers are called statically on BasePage instead.
     */
    private BasePage basePage;
    /**
     * Source of the sender mobile number sent with every request and of the verify charge shown on
     * screen and sent with the add.
     */
    IPSessionManager session;
    /**
     * Built anew each time an add reply asks for an OTP, always around otpCustomView. The sheet's
     * cancel button and a successful OTP submit dismiss it.
     */
    private BottomDialog btmOTPDialog;
    private EditText editOTP;
    private TextView resendOTPtxt;
    /**
     * Inflated once in onCreate, where its cancel, submit and resend listeners are attached, and
     * then reused as the custom view of every OTP sheet.
     */
    private View otpCustomView;
    /**
     * Stays 0 until a bank is picked from the popup or filled in by bankdetails. Verify and Submit
     * both refuse to send while it is 0.
     */
    private int selectedbankID;
    /**
     * TAG labels the log lines. newRecpNo is set from the RNO of an add reply that needs an OTP,
     * or to "0" when it does not, and the OTP submit and resend requests send it.
     */
    private String TAG = IPAddRecipient.class.getSimpleName(), newRecpNo, VBankRefNo = "";
    private String iBankRefNo = "";
    /**
     * Becomes 1 after a successful verify and goes back to 0 after a successful add. Together with
     * verifiedAccount it decides whether Submit sends the verification flag and reference numbers.
     */
    private int isVerify;
    private String vBankrefNo = "";
    /**
     * Account number and IFSC joined by "|", as they were when verify succeeded. For example,
     * account 123 and IFSC ABC0001 give "123|ABC0001".
     */
    private String verifiedAccount = "";
    /**
     * Created by viewbeneficiarylist and dismissed by bankdetails, so that callback expects the
     * list dialog to have been shown first.
     */
    Dialog oldbeneficiarydilog;

    /**
     * Builds the form, loads the bank list, and attaches every listener. No request is sent from
     * here unless the local bank table is empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ip_addrecepients);
        autoCompleteBank = (KMPAutoComplTextView) findViewById(R.id.autoCompleteBank);
        autoCompleteBank.requestFocus();
        editAcNo = (EditText) findViewById(R.id.acno);
        editIFSC = (EditText) findViewById(R.id.ifsc);
        editRecName = (EditText) findViewById(R.id.rec_name);
        editRecMobno = (EditText) findViewById(R.id.rec_mobno);
        btnVerify = (Button) findViewById(R.id.btnVerify);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnserchbeneficary = (Button) findViewById(R.id.btnserchbeneficary);
        txtupdateBank = (TextView) findViewById(R.id.updateBank);
        txt_verifycharge = (TextView) findViewById(R.id.txt_verifycharge);
        bankArray = new ArrayList<>();
        basePage = new BasePage();
        RecpArrayList = new ArrayList<>();
        bankNameList = new ArrayList<>();
        session = new IPSessionManager(this);
        // The charge text comes from the session. If no value is stored, the label ends after "Rs.
        // " with nothing following it.
        txt_verifycharge.setText("A/c Verify Charge Rs. " + session.getString(IPSessionManager.PREFS_Verify_Charge_KEY, ""));
        IPDatabaseHelper db = new IPDatabaseHelper(this);
        // The recipient mobile starts out as the sender's own number. The user can overwrite it,
        // but Submit only accepts exactly 10 characters.
        editRecMobno.setText(session.getString(IPSessionManager.PREFS_Sender_Mob_No_KEY, ""));
        try {
            Cursor cursor;
            // Reads the cached banks ordered by BankID. The IFSCStatus column is stored as the
            // bank's IFSC code, and the popup handler later copies that code into the IFSC field.
            cursor = db.GetDetail(DatabaseHelper.sqtable_IPBank, new String[]{"BankID", "BankName", "IFSCStatus", "ACC_VER"}, null, null, "BankID ASC");

            // Only a non-empty cursor fills the lists here. An empty table triggers
            // GetIPBankListServer, which fills the lists asynchronously and saves the result back
            // into this table.
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        IPBankGeSe ipBankGeSe = new IPBankGeSe();
                        ipBankGeSe.setBankId(cursor.getInt(cursor.getColumnIndex("BankID")));
                        ipBankGeSe.setBankName(cursor.getString(cursor.getColumnIndex("BankName")));
                        ipBankGeSe.setIFSCCode(cursor.getString(cursor.getColumnIndex("IFSCStatus")));
                        ipBankGeSe.setAccountVerification(cursor.getInt(cursor.getColumnIndex("ACC_VER")));
                        bankArray.add(ipBankGeSe);
                        bankNameList.add(cursor.getString(cursor.getColumnIndex("BankName")));

                    } while (cursor.moveToNext());
                }
                // The names are handed over after the loop, so the popup lists the cached banks in
                // BankID order.
                autoCompleteBank.setDatas(bankNameList);

            } else
                GetIPBankListServer();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally even when reading fails. GetIPBankListServer opens its own helper,
            // so it does not depend on this one.
            db.close();
        }
        btnserchbeneficary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Getoldbeneficiarydialog();
            }
        });
        // Compares each bank name to the clicked text using String.equals. The loop does not
        // break, so if two banks share a name, the last match sets the id and the IFSC.
        autoCompleteBank.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClick(CharSequence text, int position) {
                if (bankArray.size() > 0) {
                    for (int i = 0; i < bankArray.size(); i++) {
                        if (bankArray.get(i).getBankName().equals(text)) {
                            selectedbankID = bankArray.get(i).getBankId();
                            editIFSC.setText(bankArray.get(i).getIFSCCode());
                            // A bank whose account-verification value is 0 disables Verify, and
                            // any other value enables it. The button keeps that state until
                            // another bank is picked.
                            if (bankArray.get(i).getAccountVerification() == 0) {
                                btnVerify.setEnabled(false);
                            } else {
                                btnVerify.setEnabled(true);
                            }
                        }
                    }
                }
            }
        });

        // The OTP sheet's view and listeners are set up before any sheet exists. Its buttons can
        // only be tapped once an add reply has built btmOTPDialog around this view.
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            otpCustomView = inflater.inflate(R.layout.ip_otp_custom_layout, null);
            Button bottomDialog_cancel = (Button) otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button bottomDialog_submit = (Button) otpCustomView.findViewById(R.id.bottomDialog_submit);
            editOTP = (EditText) otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt = (TextView) otpCustomView.findViewById(R.id.resendOTPTxt);
            bottomDialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editOTP.setText("");
                    btmOTPDialog.dismiss();
                }
            });
            bottomDialog_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String otp = editOTP.getText().toString();
                    // An empty OTP is rejected before any request is sent, and the sheet stays
                    // open.
                    if (otp.isEmpty() || otp.equals("")) {
                        showErrorDialog(IPAddRecipient.this, "Kindly Enter OTP");
                    } else {
                        BasePage.showProgressDialog(IPAddRecipient.this);
                        // Sends the "IPSABOTP" detail with the sender mobile, the newRecpNo kept
                        // from the add reply, and the typed OTP, so it only works after an add
                        // reply that asked for an OTP.
                        String recpDetail = sRequestClass.getNTDDetail("IPSABOTP", session.getString(IPSessionManager.PREFS_Sender_Mob_No_KEY, ""), newRecpNo, otp);
                        String reqData = basePage.soapRequestdata(recpDetail, "IP_SubmitABOTP");
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(reqData.getBytes())
                                .setTag("IP_SubmitABOTP")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        if (!response.isEmpty()) {
                                            try {
                                                BasePage.closeProgressDialog();
                                                // Cuts out the JSON inside the SOAP reply, from the
                                                // first "{" through the last "}". For example,
                                                // <r>{"MRRESP":{"STCODE":0}}</r> yields
                                                // {"MRRESP":{"STCODE":0}}. A reply with no braces
                                                // makes substring throw, so the catch shows the
                                                // common error after the progress dialog has already
                                                // closed.
                                                String responseString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                JSONObject xmlJSONObj = new JSONObject(responseString);
                                                Log.d(TAG, xmlJSONObj + "");
                                                JSONObject jsonObject = xmlJSONObj.getJSONObject("MRRESP");
                                                // A nonzero STCODE shows STMSG as the error text.
                                                // The OTP sheet stays open, so the user can correct
                                                // the OTP or ask for a resend.
                                                if (jsonObject.getInt("STCODE") != 0) {
                                                    showErrorDialog(IPAddRecipient.this, jsonObject.getString("STMSG"));
                                                } else {
                                                    // On success the list is cleared and refilled. STMSG
                                                    // may be an array of recipients or a single
                                                    // recipient object, and any other type leaves the
                                                    // list empty, which makes onBackPressed return
                                                    // RESULT_CANCELED.
                                                    RecpArrayList.clear();
                                                    Object blankObject = jsonObject.get("STMSG");
                                                    if (blankObject instanceof JSONArray) {
                                                        JSONArray jsonArray = jsonObject.getJSONArray("STMSG");
                                                        for (int i = 0; i < jsonArray.length(); i++) {
                                                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                                            IPRecepientDetailGeSe recepientDetailGeSe = new IPRecepientDetailGeSe();
                                                            recepientDetailGeSe.setRecepientNo(jsonObject1.getString("RNO"));
                                                            recepientDetailGeSe.setRecepientId(jsonObject1.getString("RID"));
                                                            recepientDetailGeSe.setRecepientName(jsonObject1.getString("RNM"));
                                                            recepientDetailGeSe.setRecepientMob(jsonObject1.getString("RMNO"));
                                                            recepientDetailGeSe.setRecepientBank(jsonObject1.getString("RBNM"));
                                                            recepientDetailGeSe.setRecepientIFSC(jsonObject1.getString("RIFSC"));
                                                            recepientDetailGeSe.setRecepientAcNo(jsonObject1.getString("RACNO"));
                                                            RecpArrayList.add(recepientDetailGeSe);
                                                        }
                                                    } else if (blankObject instanceof JSONObject) {
                                                        JSONObject jsonObject1 = jsonObject.getJSONObject("STMSG");
                                                        IPRecepientDetailGeSe recepientDetailGeSe = new IPRecepientDetailGeSe();
                                                        recepientDetailGeSe.setRecepientNo(jsonObject1.getString("RNO"));
                                                        recepientDetailGeSe.setRecepientId(jsonObject1.getString("RID"));
                                                        recepientDetailGeSe.setRecepientName(jsonObject1.getString("RNM"));
                                                        recepientDetailGeSe.setRecepientMob(jsonObject1.getString("RMNO"));
                                                        recepientDetailGeSe.setRecepientBank(jsonObject1.getString("RBNM"));
                                                        recepientDetailGeSe.setRecepientIFSC(jsonObject1.getString("RIFSC"));
                                                        recepientDetailGeSe.setRecepientAcNo(jsonObject1.getString("RACNO"));
                                                        RecpArrayList.add(recepientDetailGeSe);
                                                    }
                                                    // Clears the whole form, including the bank text,
                                                    // and resets isVerify so an earlier verification is
                                                    // not sent with the next add. It then closes the
                                                    // sheet and shows the success dialog.
                                                    autoCompleteBank.setText("");
                                                    editAcNo.setText("");
                                                    editIFSC.setText("");
                                                    editRecMobno.setText("");
                                                    editRecName.setText("");
                                                    editOTP.setText("");
                                                    isVerify = 0;
                                                    btmOTPDialog.dismiss();
                                                    toastsucessdialog(IPAddRecipient.this, "Beneficiary added successfully", R.drawable.success);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                showErrorDialog(IPAddRecipient.this, getResources().getString(R.string.common_error));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        // handle error

                                        if (error.getErrorCode() != 0) {
                                            // received ErrorBody from server
                                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        } else {
                                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());

                                        }
                                        // Whatever kind of failure occurred, the progress dialog
                                        // closes and the generic error appears, while the OTP
                                        // sheet stays open for another try.
                                        BasePage.closeProgressDialog();
                                        showErrorDialog(IPAddRecipient.this, getResources().getString(R.string.common_error));
                                    }
                                });
                    }
                }
            });
            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BasePage.showProgressDialog(IPAddRecipient.this);
                    // Same request shape as the OTP submit, but with the "IPROTP" type and an
                    // empty OTP value.
                    String reDetail = sRequestClass.getNTDDetail("IPROTP", session.getString(IPSessionManager.PREFS_Sender_Mob_No_KEY, ""), newRecpNo, "");
                    String reqData = basePage.soapRequestdata(reDetail, "IP_ResendROTP");
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(reqData.getBytes())
                            .setTag("IP_ResendROTP")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d(TAG, response);
                                    if (!response.isEmpty()) {
                                        try {
                                            BasePage.closeProgressDialog();
                                            String responseString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                            JSONObject xmlJSONObj = new JSONObject(responseString);
                                            Log.d(TAG, xmlJSONObj + "");
                                            JSONObject jsonObject = xmlJSONObj.getJSONObject("MRRESP");
                                            // After one successful resend the link is disabled,
                                            // and nothing in this class enables it again while the
                                            // activity lives. STMSG is shown as a toast whether or
                                            // not the resend succeeded.
                                            if (jsonObject.getInt("STCODE") == 0) {
                                                resendOTPtxt.setEnabled(false);
                                            }
                                            Toast.makeText(IPAddRecipient.this, jsonObject.getString("STMSG"), Toast.LENGTH_LONG).show();


                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            showErrorDialog(IPAddRecipient.this, getResources().getString(R.string.common_error));
                                        }
                                    }
                                }

                                @Override
                                public void onError(ANError error) {
                                    // handle error

                                    if (error.getErrorCode() != 0) {
                                        // received ErrorBody from server
                                        Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                        Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                    } else {
                                        // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());

                                    }
                                    BasePage.closeProgressDialog();
                                    showErrorDialog(IPAddRecipient.this, getResources().getString(R.string.common_error));

                                }
                            });
                }
            });

        } catch (Exception e) {
            // If inflating or wiring the OTP view fails, the generic error is shown and onCreate
            // carries on to attach the remaining listeners.
            e.printStackTrace();
            showErrorDialog(IPAddRecipient.this, getResources().getString(R.string.common_error));

        }
        // Fetches the bank list from the server again, replacing both in-memory lists, the
        // suggestions and the local table.
        txtupdateBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetIPBankListServer();
            }
        });
        // Checks run in order: bank text, selected bank id, account number, IFSC. The first
        // failure shows a message, moves focus to that field and returns. The name and mobile are
        // not required for verifying.
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String acNo = editAcNo.getText().toString();
                String ifscCode = editIFSC.getText().toString();
                String recepient = editRecName.getText().toString();
                String recMobNo = editRecMobno.getText().toString();
                // Both checks are needed. Typed text alone is not enough; the bank must also have
                // been chosen from the popup or from a search result so that selectedbankID is
                // set.
                if (autoCompleteBank.getText().toString().isEmpty()) {
                    showErrorDialog(IPAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                    return;
                }
                if (selectedbankID == 0) {
                    showErrorDialog(IPAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                    return;
                } else if (acNo.length() <= 0) {
                    showErrorDialog(IPAddRecipient.this, "Please Enter Account No");
                    editAcNo.requestFocus();
                    return;
                } else if (ifscCode.length() <= 0) {
                    showErrorDialog(IPAddRecipient.this, "Please Enter IFSC Code");
                    editIFSC.requestFocus();
                    return;
                }
                try {
                    // A request is sent only when a connection is reported; otherwise the click
                    // ends here.
                    if (BasePage.isInternetConnected(IPAddRecipient.this)) {
                        BasePage.showProgressDialog(IPAddRecipient.this);
                        // The latitude and longitude from ResponseString go out with the "IPVB"
                        // detail, together with the sender mobile, name, bank id, account number
                        // and IFSC.
                        String lat = ResponseString.getLatitude();
                        String lng = ResponseString.getLongitude();
                        String RecpDetail = sRequestClass.getIPVerifyDetail("IPVB", session.getString(IPSessionManager.PREFS_Sender_Mob_No_KEY, ""), recepient, selectedbankID, acNo, ifscCode, lat, lng);
                        String reqData = basePage.soapRequestdata(RecpDetail, "IP_VerifyBeneficiary");
                        // Only this call gets its own OkHttp client, with 3-minute connect, read
                        // and write timeouts. The other calls in this class use the networking
                        // library's default client.
                        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                                .connectTimeout(3, TimeUnit.MINUTES)
                                .readTimeout(3, TimeUnit.MINUTES)
                                .writeTimeout(3, TimeUnit.MINUTES)
                                .build();
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(reqData.getBytes())
                                .setTag("IP_VerifyBeneficiary")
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
                                                String responseString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                JSONObject xmlJSONObj = new JSONObject(responseString);
                                                Log.d(TAG, xmlJSONObj + "");
                                                JSONObject jsonObject = xmlJSONObj.getJSONObject("MRRESP");
                                                if (jsonObject.getInt("STCODE") != 0) {
                                                    showErrorDialog(IPAddRecipient.this, jsonObject.getString("STMSG"));
                                                } else {
                                                    // On success the server's name replaces whatever was
                                                    // typed in the name field. VBREF and IREFNO are kept
                                                    // for the next Submit.
                                                    showSuccessDialog(IPAddRecipient.this, jsonObject.getString("STMSG"));
                                                    editRecName.setText(jsonObject.getString("RNM"));
                                                    vBankrefNo = jsonObject.getString("VBREF");
                                                    iBankRefNo = jsonObject.getString("IREFNO");
                                                    // isVerify applies only to the account and IFSC
                                                    // verified here, and is reset after a successful add.
                                                    isVerify = 1;
                                                    // acNo and ifscCode were read at the moment of the
                                                    // click, so the stored key matches what was sent for
                                                    // verification even if the fields change while the
                                                    // request is in flight.
                                                    verifiedAccount = acNo + "|" + ifscCode;
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                BasePage.closeProgressDialog();
                                                showErrorDialog(IPAddRecipient.this, getResources().getString(R.string.common_error));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        // handle error

                                        if (error.getErrorCode() != 0) {
                                            // received ErrorBody from server
                                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        } else {
                                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());

                                        }
                                        BasePage.closeProgressDialog();
                                        showErrorDialog(IPAddRecipient.this, getResources().getString(R.string.common_error));

                                    }
                                });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Checks run in order: bank text, bank id, account number, name, a mobile of exactly 10
        // characters, and IFSC. For example, a 9-character mobile stops at the mobile check with
        // focus on that field.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String acNo = editAcNo.getText().toString();
                String ifscCode = editIFSC.getText().toString();
                String recepient = editRecName.getText().toString();
                String recMobNo = editRecMobno.getText().toString();
                if (autoCompleteBank.getText().toString().isEmpty()) {
                    showErrorDialog(IPAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                    return;
                }
                if (selectedbankID == 0) {
                    showErrorDialog(IPAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                    return;
                } else if (acNo.length() <= 0) {
                    showErrorDialog(IPAddRecipient.this, "Please Enter Account No");
                    editAcNo.requestFocus();
                    return;
                } else if (recepient.length() <= 0) {
                    showErrorDialog(IPAddRecipient.this, "Please Enter Recepient Name");
                    editRecName.requestFocus();
                    return;
                } else if (recMobNo.length() != 10) {
                    showErrorDialog(IPAddRecipient.this, "Please Enter Recepient Mobile No");
                    editRecMobno.requestFocus();
                    return;
                } else if (ifscCode.length() <= 0) {
                    showErrorDialog(IPAddRecipient.this, "Please Enter IFSC Code");
                    editIFSC.requestFocus();
                    return;
                }
                try {
                    if (BasePage.isInternetConnected(IPAddRecipient.this)) {
                        BasePage.showProgressDialog(IPAddRecipient.this);

                        // The verify charge is read again from the session and sent with the add,
                        // along with the verification flag and reference numbers from btnVerify when
                        // the account and IFSC still match the verified ones.
                        boolean verified = isVerify == 1 && (acNo + "|" + ifscCode).equals(verifiedAccount);
                        // Sends the "IPAB" detail with the sender mobile, name, recipient mobile,
                        // account number, IFSC and bank id, followed by the verification values
                        // and the session's verify charge.
                        String RecpDetail = sRequestClass.getIPAddBeneficiary("IPAB", session.getString(IPSessionManager.PREFS_Sender_Mob_No_KEY, ""),
                                recepient, recMobNo, acNo, ifscCode, selectedbankID, verified ? isVerify : 0, verified ? vBankrefNo : "", verified ? iBankRefNo : "", session.getString(IPSessionManager.PREFS_Verify_Charge_KEY, ""));
                        String reqData = basePage.soapRequestdata(RecpDetail, "IP_AddBeneficiary");
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(reqData.getBytes())
                                .setTag("IP_AddBeneficiary")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        if (!response.isEmpty()) {
                                            try {
                                                BasePage.closeProgressDialog();
                                                String responseString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                JSONObject xmlJSONObj = new JSONObject(responseString);
                                                Log.d(TAG, xmlJSONObj + "");
                                                JSONObject jsonObject = xmlJSONObj.getJSONObject("MRRESP");
                                                if (jsonObject.getInt("STCODE") != 0) {
                                                    showErrorDialog(IPAddRecipient.this, jsonObject.getString("STMSG"));
                                                } else {


                                                    // A missing OTPREQ counts as 0. When it is 1, RNO is
                                                    // kept for the OTP calls, the OTP field is prefilled
                                                    // from "OTP" if the reply has it, and a sheet that
                                                    // cannot be cancelled by touch or back opens around
                                                    // otpCustomView.
                                                    if ((!jsonObject.has("OTPREQ") ? 0 : jsonObject.getInt("OTPREQ")) == 1) {
                                                        newRecpNo = jsonObject.getString("RNO");
                                                        editOTP.setText(!jsonObject.has("OTP") ? "" : jsonObject.getString("OTP"));
                                                        btmOTPDialog = new BottomDialog.Builder(IPAddRecipient.this)
                                                                .setTitle("Add  Beneficiary OTP")
                                                                .setIcon(CommonSettingGeSe.getAppIcon())
                                                                .setCancelable(false)
                                                                .setCustomView(otpCustomView)
                                                                .build();
                                                        btmOTPDialog.show();
                                                    } else {
                                                        // With no OTP step the add is already complete.
                                                        // STMSG is an object whose RECP member holds either
                                                        // an array of recipients or a single recipient.
                                                        newRecpNo = "0";
                                                        RecpArrayList.clear();
                                                        JSONObject jsonObject1 = jsonObject.getJSONObject("STMSG");
                                                        Object recp = jsonObject1.get("RECP");
                                                        if (recp instanceof JSONArray) {
                                                            JSONArray jsonArray = jsonObject1.getJSONArray("RECP");
                                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                                                IPRecepientDetailGeSe recepientDetailGeSe = new IPRecepientDetailGeSe();
                                                                recepientDetailGeSe.setRecepientNo(jsonObject2.getString("RNO"));
                                                                recepientDetailGeSe.setRecepientId(jsonObject2.getString("RID"));
                                                                recepientDetailGeSe.setRecepientName(jsonObject2.getString("RNM"));
                                                                recepientDetailGeSe.setRecepientMob(jsonObject2.getString("RMNO"));
                                                                recepientDetailGeSe.setRecepientBank(jsonObject2.getString("RBNM"));
                                                                recepientDetailGeSe.setRecepientIFSC(jsonObject2.getString("RIFSC"));
                                                                recepientDetailGeSe.setRecepientAcNo(jsonObject2.getString("RACNO"));
                                                                RecpArrayList.add(recepientDetailGeSe);
                                                            }
                                                        } else if (recp instanceof JSONObject) {
                                                            JSONObject jsonObject2 = jsonObject1.getJSONObject("RECP");
                                                            IPRecepientDetailGeSe recepientDetailGeSe = new IPRecepientDetailGeSe();
                                                            recepientDetailGeSe.setRecepientNo(jsonObject2.getString("RNO"));
                                                            recepientDetailGeSe.setRecepientId(jsonObject2.getString("RID"));
                                                            recepientDetailGeSe.setRecepientName(jsonObject2.getString("RNM"));
                                                            recepientDetailGeSe.setRecepientMob(jsonObject2.getString("RMNO"));
                                                            recepientDetailGeSe.setRecepientBank(jsonObject2.getString("RBNM"));
                                                            recepientDetailGeSe.setRecepientIFSC(jsonObject2.getString("RIFSC"));
                                                            recepientDetailGeSe.setRecepientAcNo(jsonObject2.getString("RACNO"));
                                                            RecpArrayList.add(recepientDetailGeSe);

                                                        }
                                                        // Clears the account, IFSC, mobile, name and OTP
                                                        // fields but keeps the bank text and selectedbankID,
                                                        // so the same bank stays selected for the next add.
                                                        // isVerify is reset.
                                                        editAcNo.setText("");
                                                        editIFSC.setText("");
                                                        editRecMobno.setText("");
                                                        editRecName.setText("");
                                                        editOTP.setText("");
                                                        isVerify = 0;
                                                        toastsucessdialog(IPAddRecipient.this, "Beneficiary added successfully", R.drawable.success);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                showErrorDialog(IPAddRecipient.this, getResources().getString(R.string.common_error));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        // handle error

                                        if (error.getErrorCode() != 0) {
                                            // received ErrorBody from server
                                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        } else {
                                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());

                                        }
                                        BasePage.closeProgressDialog();
                                        showErrorDialog(IPAddRecipient.this, getResources().getString(R.string.common_error));

                                    }
                                });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Opens the oldbenlist layout with its account field and submit button shown. Submit closes
     * the dialog and searches with the trimmed account number, and viewbeneficiarylist reuses the
     * same layout to show the results.
     */
    private void Getoldbeneficiarydialog() {
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.oldbenlist);
        dialog.setCancelable(true);
        EditText edtaccountno = (EditText) dialog.findViewById(R.id.acno);
        Button btnsubmit = (Button) dialog.findViewById(R.id.btnSubmit);
        btnsubmit.setVisibility(View.VISIBLE);
        edtaccountno.setVisibility(View.VISIBLE);
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getoldbeneficiary(edtaccountno.getText().toString().trim());
            }
        });
        dialog.show();
    }

    private void getoldbeneficiary(String accountno) {
        try {
            if (BasePage.isInternetConnected(IPAddRecipient.this)) {
                BasePage.showProgressDialog(IPAddRecipient.this);
                // Builds the search XML inline: type DSB, the login mobile and the getSmspwd value
                // from ResponseString, the sender mobile from the session, and the account number.
                // Only the account number is passed through htmlEncode, so characters such as < or
                // & in it are escaped before going into the XML.
                String beneficiary = "<MRREQ><REQTYPE>DSB</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + session.getString(IPSessionManager.PREFS_Sender_Mob_No_KEY, "").trim() + "</CM><AN>" + TextUtils.htmlEncode(accountno) + "</AN><CTN>InstantPay_Beneficiary</CTN></MRREQ>";
                String reqData = BasePage.soapRequestdata(beneficiary, "DMR_SearchBeneficiary");
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(reqData.getBytes())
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
                                        String responseString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject xmlJSONObj = new JSONObject(responseString);
                                        Log.d(TAG, xmlJSONObj + "");
                                        JSONObject jsonObject = xmlJSONObj.getJSONObject("MRRESP");
                                        if (jsonObject.getInt("STCODE") != 0) {
                                            showErrorDialog(IPAddRecipient.this, jsonObject.getString("STMSG"));
                                        } else {
                                            // Each search starts a fresh list. STMSG may be an
                                            // array or a single object, and each entry maps BN to
                                            // name, BKN to bank, IFS to IFSC, ACN to account
                                            // number, VER to APIStatus and LTD to Lsttrndate.
                                            OLDRecpArrayList = new ArrayList<>();
                                            Object blankObject = jsonObject.get("STMSG");
                                            if (blankObject instanceof JSONArray) {
                                                JSONArray jsonArray = jsonObject.getJSONArray("STMSG");

                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                                    IPSearchRecepientDetailGeSe recepientDetailGeSe = new IPSearchRecepientDetailGeSe();
                                                    recepientDetailGeSe.setRecepientName(jsonObject1.getString("BN"));
                                                    recepientDetailGeSe.setRecepientBank(jsonObject1.getString("BKN"));
                                                    recepientDetailGeSe.setRecepientIFSC(jsonObject1.getString("IFS"));
                                                    recepientDetailGeSe.setRecepientAcNo(jsonObject1.getString("ACN"));
                                                    recepientDetailGeSe.setAPIStatus(jsonObject1.getString("VER"));
                                                    recepientDetailGeSe.setLsttrndate(jsonObject1.getString("LTD"));
                                                    OLDRecpArrayList.add(recepientDetailGeSe);
                                                }
                                            } else if (blankObject instanceof JSONObject) {
                                                JSONObject jsonObject1 = jsonObject.getJSONObject("STMSG");
                                                IPSearchRecepientDetailGeSe recepientDetailGeSe = new IPSearchRecepientDetailGeSe();
                                                recepientDetailGeSe.setRecepientName(jsonObject1.getString("BN"));
                                                recepientDetailGeSe.setRecepientBank(jsonObject1.getString("BKN"));
                                                recepientDetailGeSe.setRecepientIFSC(jsonObject1.getString("IFS"));
                                                recepientDetailGeSe.setRecepientAcNo(jsonObject1.getString("ACN"));
                                                recepientDetailGeSe.setAPIStatus(jsonObject1.getString("VER"));
                                                recepientDetailGeSe.setLsttrndate(jsonObject1.getString("LTD"));
                                                OLDRecpArrayList.add(recepientDetailGeSe);

                                            }
                                            // The results dialog opens only when at least one
                                            // beneficiary came back. With none, the progress
                                            // dialog has already closed and nothing else is shown.
                                            if (OLDRecpArrayList.size() > 0
                                            ) {
                                                viewbeneficiarylist(OLDRecpArrayList);
                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showErrorDialog(IPAddRecipient.this, getResources().getString(R.string.common_error));
                                    }

                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                if (error.getErrorCode() != 0) {
                                    // received ErrorBody from server
                                    Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                    Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                    Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                } else {
                                    // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                    Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());

                                }
                                BasePage.closeProgressDialog();
                                showErrorDialog(IPAddRecipient.this, getResources().getString(R.string.common_error));
                            }

                        });

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates a new list dialog on each call from the same layout as the search dialog, hiding its
     * input and button. This activity is passed to IPBeneficiaryAdapter as its last constructor
     * argument, and the dialog is kept in a field so bankdetails can dismiss it.
     */
    private void viewbeneficiarylist(ArrayList<IPSearchRecepientDetailGeSe> recepientDetailGeSes) {
        oldbeneficiarydilog = new Dialog(this, R.style.DialogSlideAnim);
        oldbeneficiarydilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        oldbeneficiarydilog.setContentView(R.layout.oldbenlist);
        oldbeneficiarydilog.setCancelable(true);
        RecyclerView bankmember_lv = (RecyclerView) oldbeneficiarydilog.findViewById(R.id.benlist_lv);
        Button btnsubmit = (Button) oldbeneficiarydilog.findViewById(R.id.btnSubmit);
        EditText edtaccountno = (EditText) oldbeneficiarydilog.findViewById(R.id.acno);
        final IPBeneficiaryAdapter adapter2 = new IPBeneficiaryAdapter(this, recepientDetailGeSes, R.layout.oldbeneficiary_list, this);
        bankmember_lv.setLayoutManager(new LinearLayoutManager(this));
        bankmember_lv.setItemAnimator(new DefaultItemAnimator());
        bankmember_lv.setAdapter(adapter2);
        btnsubmit.setVisibility(View.GONE);
        edtaccountno.setVisibility(View.GONE);
        oldbeneficiarydilog.show();

    }

    /**
     * Does nothing when there is no connection. Otherwise it posts the "IPGBL" request, and on
     * success replaces both lists, rewrites the local table and refreshes the suggestions. The
     * helper opened here is closed in the finally block of onResponse.
     */
    private void GetIPBankListServer() {
        IPDatabaseHelper db = new IPDatabaseHelper(this);
        if (BasePage.isInternetConnected(this)) {
            BasePage.showProgressDialog(IPAddRecipient.this);
            String bankList = sRequestClass.getIPBankList("IPGBL");
            String reqData = basePage.soapRequestdata(bankList, "IP_GetBankList");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(reqData.getBytes())
                    .setTag("IP_GetBankList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();
                                    String responseString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject xmlJSONObj = new JSONObject(responseString);
                                    Log.d(TAG, xmlJSONObj + "");
                                    JSONObject jsonObject = xmlJSONObj.getJSONObject("MRRESP");
                                    if (jsonObject.getInt("STCODE") != 0) {
                                        showErrorDialog(IPAddRecipient.this, jsonObject.getString("STMSG"));
                                    } else {
                                        // Both lists are cleared together so they stay in the same
                                        // order and size as they are refilled.
                                        bankNameList.clear();
                                        bankArray.clear();
                                        Object blankObject = jsonObject.get("STMSG");
                                        if (blankObject instanceof JSONArray) {
                                            JSONArray jsonArray = jsonObject.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                                IPBankGeSe ipBankGeSe = new IPBankGeSe();
                                                // Server fields map onto the same bean fields as the
                                                // local columns: BANKID, BANKNAME, MASTERIFSC as the
                                                // IFSC code, and ACCVERIFY as the verification flag.
                                                ipBankGeSe.setBankId(jsonObject1.getInt("BANKID"));
                                                ipBankGeSe.setBankName(jsonObject1.getString("BANKNAME"));
                                                ipBankGeSe.setIFSCCode(jsonObject1.getString("MASTERIFSC"));
                                                ipBankGeSe.setAccountVerification(jsonObject1.getInt("ACCVERIFY"));
                                                bankArray.add(ipBankGeSe);
                                                bankNameList.add(jsonObject1.getString("BANKNAME"));
                                            }
                                        } else if (blankObject instanceof JSONObject) {
                                            JSONObject jsonObject1 = jsonObject.getJSONObject("STMSG");
                                            IPBankGeSe ipBankGeSe = new IPBankGeSe();
                                            ipBankGeSe.setBankId(jsonObject1.getInt("BANKID"));
                                            ipBankGeSe.setBankName(jsonObject1.getString("BANKNAME"));
                                            ipBankGeSe.setIFSCCode(jsonObject1.getString("MASTERIFSC"));
                                            ipBankGeSe.setAccountVerification(jsonObject1.getInt("ACCVERIFY"));
                                            bankArray.add(ipBankGeSe);
                                            bankNameList.add(jsonObject1.getString("BANKNAME"));
                                        }

                                        // Runs only after every entry has been parsed. If parsing
                                        // throws partway through, the table keeps its old rows
                                        // while the in-memory lists hold only what was read before
                                        // the error. If STMSG is neither an array nor an object,
                                        // DeleteAllRows still runs, and insertIPBank then gets an
                                        // empty list.
                                        db.DeleteAllRows(DatabaseHelper.sqtable_IPBank);
                                        db.insertIPBank(DatabaseHelper.sqtable_IPBank, bankArray);
                                        autoCompleteBank.setDatas(bankNameList);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showErrorDialog(IPAddRecipient.this, getResources().getString(R.string.common_error));
                                } finally {
                                    db.close();
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            // handle error

                            if (error.getErrorCode() != 0) {
                                // received ErrorBody from server
                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());

                            }
                            BasePage.closeProgressDialog();
                            showErrorDialog(IPAddRecipient.this, getResources().getString(R.string.common_error));

                        }
                    });
        }
    }

    /**
     * Sets the result before finishing. With recipients present it returns RESULT_OK and puts
     * RecpArrayList under the extra key "Beneficiary".
     */
    @Override
    public void onBackPressed() {
        // The caller gets the refreshed recipient list only if an add succeeded during this
        // visit.
        if (RecpArrayList.size() > 0) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("Beneficiary", RecpArrayList);
            setResult(RESULT_OK, returnIntent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
        super.onBackPressed();
    }

    /**
     * Dismisses the results dialog, then finds the bank by name, ignoring case, and stops at the
     * first match. For example, "ABC Bank" matches a stored "abc bank". The IFSC, account number,
     * name and bank text come from the arguments rather than from bankArray, and with no match
     * only the dialog closes.
     */
    @Override
    public void bankdetails(String bankName, String mobile, String acno, String name, String ifsc) {
        oldbeneficiarydilog.dismiss();
        if (bankArray.size() > 0) {
            String accstring1 = bankName.toLowerCase();
            for (int i = 0; i < bankArray.size(); i++) {

                String accstring2 = bankArray.get(i).getBankName().toLowerCase();
                if (accstring1.equals(accstring2)) {
                    selectedbankID = bankArray.get(i).getBankId();
                    editIFSC.setText(ifsc);
                    editAcNo.setText(acno);
                    editRecName.setText(name);
                    autoCompleteBank.setText(bankName);

                    break;
                }

            }
        }
    }

    /**
     * Only passes the call on to the superclass.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    /**
     * Shows a success dialog with the given message and icon on a transparent window background.
     * Neither touch nor back can close it, so the user must tap OK or cancel.
     */
    public void  toastsucessdialog(Context context, String Message, int img) {
        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_sucess_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView textMsg = (TextView) dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
            Button btnok = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            Button btncancel = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);
            ImageView imageView = (ImageView) dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);
            imageView.setBackgroundResource(img);
            textMsg.setText(Message);
            btnok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                    // OK finishes with RESULT_OK but no data intent, so on this route the caller
                    // receives no recipient list, unlike onBackPressed.
                    setResult(RESULT_OK);
                    finish();
                }
            });
            btncancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancel only closes the dialog, leaving the user on the form with the fields
                    // already cleared by the success path.
                    dialog_main_submenu.dismiss();

                }
            });
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.toastValidationMessage(context, context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }

    }

}
