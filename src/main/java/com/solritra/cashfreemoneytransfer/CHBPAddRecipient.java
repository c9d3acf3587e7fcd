/*
 * Lets the user add a money-transfer beneficiary for the sender mobile number held in
 * CHBPSessionManager. Each call is a SOAP post to DMRService.asmx, and each reply carries a JSON
 * object whose MRRESP node has STCODE 0 on success. The bank list is read from the local CHBP bank
 * table, or fetched from the server when that table is empty or the update link is tapped;
 * choosing a bank sets selectedbankID and the IFSC field. The user may verify the account first,
 * which records a bank|IFSC|account key, then submit; addbeneficiary either finishes at once or
 * opens a reused OTP bottom sheet whose submit and resend handlers send the recipient number saved
 * from the add reply. A search of past beneficiaries fills the form through bankdetails, and any
 * recipient list stored by a successful add is returned to the caller on back press.
 */
package com.solritra.cashfreemoneytransfer;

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
import com.solritra.cashfreemoneytransfer.Beans.CHBPBankGeSe;
import com.solritra.cashfreemoneytransfer.Beans.CHBPOLDRecepientDetailGeSe;
import com.solritra.cashfreemoneytransfer.Beans.CHBPRecepientDetailGeSe;
import com.solritra.cashfreemoneytransfer.DBHelper.CHBPDatabaseHelper;
import com.solritra.cashfreemoneytransfer.adapter.OldBeneficiaryAdapter;
import com.solritra.cfbpmoneytransfer.R;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity screen that builds the form, the OTP sheet and the old-beneficiary dialogs; as an
 * AddBeneficiaryInf it supplies bankdetails, and viewbeneficiarylist passes the activity itself as
 * the last argument of OldBeneficiaryAdapter.
 */
public class CHBPAddRecipient extends CHBPBasePage implements AddBeneficiaryInf {

    /**
     * Bank picker whose popup shows bankNameList; both validations reject empty text here, and
     * bankdetails and a successful add overwrite it.
     */
    private KMPAutoComplTextView autoCompleteBank;
    /**
     * Kept in step with bankNameList: both are filled in the same order from the cursor or the
     * server reply, one entry per bank, and GetNTDBankListServer clears both together before
     * refilling them.
     */
    private ArrayList<CHBPBankGeSe> bankArray;
    private ArrayList<String> bankNameList;
    private EditText editAcNo, editIFSC, editRecName, editRecMobno,editcity;
    private Button btnSubmit, btnVerify,btnoldbeneficiary;
    private TextView txt_verifycharge, resendOTPtxt;
    private TextView txtupdateBank;
    /**
     * Zero means no bank has been chosen, and both the verify and the add validation reject it.
     * The popup listener and bankdetails set it; clearing the form after an add leaves it
     * unchanged, so the earlier ID stays until another bank is picked.
     */
    private int selectedbankID = 0;
    private BasePage basePage;
    private String TAG = CHBPAddRecipient.class.getSimpleName();
    /**
     * Built anew in addbeneficiary only when the add reply has OTPREQ 1, so the OTP cancel and
     * submit handlers that dismiss it can only be reached after that point.
     */
    private BottomDialog btmOTPDialog;
    private EditText editOTP;
    /**
     * Inflated once in onCreate with its listeners wired once; every new BottomDialog built in
     * addbeneficiary receives this same view, so text typed into editOTP carries over unless it is
     * cleared.
     */
    private View otpCustomView;
    /**
     * Recipient list from the last successful add, direct or after OTP; it is cleared before each
     * refill, and onBackPressed returns it when it is not empty.
     */
    private ArrayList<CHBPRecepientDetailGeSe> RecpArrayList;
    /**
     * Replaced with a new list on each successful old-beneficiary search, then shown by
     * viewbeneficiarylist.
     */
    private ArrayList<CHBPOLDRecepientDetailGeSe> OLDRecpArrayList;
    /**
     * Holds RNO from an add reply that needs OTP, and "0" after an add that needs none; the OTP
     * submit and resend requests send this value.
     */
    private String newRecpNo;
    /**
     * "0" until a successful verification sets "1". Nothing in this class sets it back, so whether
     * it is actually sent depends on the verifiedAccount comparison in addbeneficiary.
     */
    String ISverify="0";
    /**
     * Empty until a verification succeeds. Every key built from selectedbankID, IFSC and account
     * contains two "|" characters, so the empty value never matches and an unverified add always
     * sends "0".
     */
    private String verifiedAccount = "";
    /**
     * Kept as a field so bankdetails can dismiss the list dialog after a beneficiary is picked
     * from it.
     */
    Dialog oldbeneficiarydilog;
    CHBPSessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chbp_addrecepients);

        autoCompleteBank = findViewById(R.id.autoCompleteBank);
        autoCompleteBank.requestFocus();
        editAcNo = findViewById(R.id.acno);
        editIFSC = findViewById(R.id.ifsc);
        editRecName = findViewById(R.id.rec_name);
        editRecMobno = findViewById(R.id.rec_mobno);
        btnVerify = findViewById(R.id.btnVerify);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnoldbeneficiary = findViewById(R.id.btnoldbeneficiary);
        txt_verifycharge = findViewById(R.id.txt_verifycharge);
        txtupdateBank = findViewById(R.id.updateBank);
        editcity = findViewById(R.id.rec_City);
        bankArray = new ArrayList<>();
        basePage = new BasePage();
        RecpArrayList = new ArrayList<CHBPRecepientDetailGeSe>();
        bankNameList = new ArrayList<>();
        session = new CHBPSessionManager(this);
        // Prefills the city from the firm city held by ResponseString.
        editcity.setText(ResponseString.getFirmCity());
        // Shows the verification charge from the session; when the key is missing the text ends
        // with "Rs. " and no amount.
        txt_verifycharge.setText("A/c Verify Charge Rs. "+session.getString(CHBPSessionManager.PREFS_Verify_Charge_KEY,""));
        CHBPDatabaseHelper db = new CHBPDatabaseHelper(this);

        // Prefills the recipient mobile with the sender mobile; the add validation needs exactly
        // 10 characters here.
        editRecMobno.setText(session.getString(CHBPSessionManager.PREFS_Sender_Mob_No_KEY,""));
        try {

            // Reads the cached banks ordered by BankID ascending, so bankArray and bankNameList
            // follow that order.
            String[] projection = {"BankID", "BankName", "IFSCStatus", "ACC_VER"};
            Cursor cursor = db.GetDetail(DatabaseHelper.sqtable_CHBPBank, projection, null, null, "BankID ASC");
            // With rows present both lists are loaded from the cursor; with no rows the list is
            // fetched from the server instead.
            if (cursor != null && cursor.getCount() > 0) {

                if (cursor.moveToFirst()) {
                    do {
                        CHBPBankGeSe BenDetail = new CHBPBankGeSe();
                        BenDetail.setBankId(cursor.getInt(cursor.getColumnIndex("BankID")));
                        BenDetail.setBankName(cursor.getString(cursor.getColumnIndex("BankName")));
                        BenDetail.setIFSCCode(cursor.getString(cursor.getColumnIndex("IFSCStatus")));
                        BenDetail.setAccountVerification(cursor.getInt(cursor.getColumnIndex("ACC_VER")));

                        bankArray.add(BenDetail);
                        bankNameList.add(cursor.getString(cursor.getColumnIndex("BankName")));
                    } while (cursor.moveToNext());
                }

                // Hands the names to the picker; the popup listener later maps a chosen name back
                // to its bankArray entry.
                autoCompleteBank.setDatas(bankNameList);
            } else {
                // Asynchronous: the lists, the table and the picker are filled later by the reply
                // handler, not before onCreate continues.
                GetNTDBankListServer();
            }
            // The cursor is closed after either branch, and the helper is closed in finally
            // whether reading succeeds or throws.
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
        // Matches the chosen text against every bank name with no break, so with two banks of the
        // same name the later one in bankArray decides selectedbankID, the IFSC text and the
        // Verify state. For example, picking "Bank A" whose entry has BankID 12 and IFSCStatus
        // "ABCD0000000" sets selectedbankID to 12 and fills the IFSC field with that text.
        autoCompleteBank.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClick(CharSequence charSequence, int i) {
                if (bankArray.size() > 0) {
                    for (int k = 0; k < bankArray.size(); k++) {
                        if (bankArray.get(k).getBankName().equals(charSequence)) {
                            selectedbankID = bankArray.get(k).getBankId();
                            editIFSC.setText(bankArray.get(k).getIFSCCode());
                            // An account-verification flag of 0 disables Verify for this bank; any
                            // other value enables it again, so switching banks updates the button
                            // each time.
                            if(bankArray.get(k).getAccountVerification()==0){
                                btnVerify.setEnabled(false);
                            }
                            else{
                                btnVerify.setEnabled(true);
                            }
                        }
                    }
                }
            }
        });

        // Sets up the OTP sheet's view and handlers once; the try lets a failure here show the
        // generic error while the rest of onCreate still runs.
        try {
            LayoutInflater layoutInflaterAndroid = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            otpCustomView = layoutInflaterAndroid.inflate(R.layout.chbp_otp_custom_layout, null);
            Button btnCancel = otpCustomView.findViewById(R.id.bottomDialog_cancel);
            // This local btnSubmit is the sheet's submit button and hides the field of the same
            // name inside this block; the form's submit button is wired further down.
            Button btnSubmit = otpCustomView.findViewById(R.id.bottomDialog_submit);
            editOTP = otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt = otpCustomView.findViewById(R.id.resendOTPTxt);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the OTP means the next sheet opens empty unless the add reply
                    // supplies an OTP to prefill.
                    editOTP.setText("");
                    btmOTPDialog.dismiss();
                }
            });
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String OTPstr = editOTP.getText().toString();
                    // Only a non-empty OTP is sent; an empty one shows a prompt and makes no
                    // request.
                    if (!(OTPstr.isEmpty()) && !OTPstr.equals("")) {
                        BasePage.showProgressDialog(CHBPAddRecipient.this);

                        final String _URL = CommonSettingGeSe.getURL() + "DMRService.asmx";

                        // The request carries the sender mobile from the session, newRecpNo from
                        // the add reply, and the typed OTP, and is wrapped for the NPP_SubmitABOTP
                        // operation.
                        String req = sRequestClass.getNTDDetail("NSABOTP", session.getString(CHBPSessionManager.PREFS_Sender_Mob_No_KEY,""), newRecpNo, OTPstr);
                        String soapdata = BasePage.soapRequestdata(req, "NPP_SubmitABOTP");
                        AndroidNetworking.post(_URL)
                                .setContentType("application/soap+xml")
                                .addByteBody(soapdata.getBytes())
                                .setTag("NPP_SubmitABOTP")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        if (!response.isEmpty()) {
                                            try {
                                                BasePage.closeProgressDialog();
                                                // The JSON is cut out of the SOAP text from the
                                                // first "{" to the last "}". For a reply like
                                                // <r>{"MRRESP":{"STCODE":0}}</r> this yields
                                                // {"MRRESP":{"STCODE":0}}; a reply with no braces
                                                // gives index -1, substring throws, and the catch
                                                // shows the generic error.
                                                JSONObject xmlToJSON = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                Log.d(TAG, "" + xmlToJSON);

                                                // Every handler in this class reads MRRESP and
                                                // treats STCODE 0 as success; on any other code
                                                // STMSG is read as the error text.
                                                JSONObject Jobj = xmlToJSON.getJSONObject("MRRESP");
                                                int status = Jobj.getInt("STCODE");
                                                if (status == 0) {
                                                    RecpArrayList.clear();
                                                    Object strmsg = Jobj.get("STMSG");
                                                    // STMSG arrives as an array when there are several
                                                    // recipients and as a single object otherwise; both
                                                    // shapes are mapped field by field into
                                                    // RecpArrayList.
                                                    if (strmsg instanceof JSONArray) {
                                                        JSONArray jsonarray = Jobj.getJSONArray("STMSG");
                                                        for (int i = 0; i < jsonarray.length(); i++) {
                                                            JSONObject jsonobject = jsonarray.getJSONObject(i);

                                                            CHBPRecepientDetailGeSe _benfList = new CHBPRecepientDetailGeSe();
                                                            _benfList.setRecepientNo(jsonobject.getString("RNO"));
                                                            _benfList.setRecepientId(jsonobject.getString("RID"));
                                                            _benfList.setRecepientName(jsonobject.getString("RNM"));
                                                            _benfList.setRecepientMob(jsonobject.getString("RMNO"));
                                                            _benfList.setRecepientBank(jsonobject.getString("RBNM"));
                                                            _benfList.setRecepientIFSC(jsonobject.getString("RIFSC"));
                                                            _benfList.setRecepientAcNo(jsonobject.getString("RACNO"));
                                                            _benfList.setAPIStatus(jsonobject.getInt("ASTATUS"));
                                                            RecpArrayList.add(_benfList);
                                                        }

                                                    } else if (strmsg instanceof JSONObject) {
                                                        JSONObject jsonobject = Jobj.getJSONObject("STMSG");

                                                        CHBPRecepientDetailGeSe _benfList = new CHBPRecepientDetailGeSe();
                                                        _benfList.setRecepientNo(jsonobject.getString("RNO"));
                                                        _benfList.setRecepientId(jsonobject.getString("RID"));
                                                        _benfList.setRecepientName(jsonobject.getString("RNM"));
                                                        _benfList.setRecepientMob(jsonobject.getString("RMNO"));
                                                        _benfList.setRecepientBank(jsonobject.getString("RBNM"));
                                                        _benfList.setRecepientIFSC(jsonobject.getString("RIFSC"));
                                                        _benfList.setRecepientAcNo(jsonobject.getString("RACNO"));
                                                        _benfList.setAPIStatus(jsonobject.getInt("ASTATUS"));
                                                        RecpArrayList.add(_benfList);
                                                    }

                                                    // On success the form and the OTP are cleared and
                                                    // the sheet is dismissed before the success dialog,
                                                    // whose OK button then finishes the activity.
                                                    autoCompleteBank.setText("");
                                                    editAcNo.setText("");
                                                    editIFSC.setText("");
                                                    editRecMobno.setText("");
                                                    editRecName.setText("");
                                                    editOTP.setText("");
                                                    btmOTPDialog.dismiss();
                                                    toastdialog(CHBPAddRecipient.this, "Beneficiary added successfully", R.drawable.success);
                                                } else {
                                                    // Show Dialog for Error
                                                    String statusMessage = Jobj.getString("STMSG");
                                                    // On a failure status the sheet stays open, so the
                                                    // user can correct the OTP or ask for a resend.
                                                    showErrorDialog(CHBPAddRecipient.this, statusMessage);
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                // Also reached when a success reply lacks one of the
                                                // expected keys, such as RNO or ASTATUS, since the
                                                // JSON getters throw; RecpArrayList may then hold
                                                // only the entries read before the failure.
                                                showErrorDialog(CHBPAddRecipient.this, getResources().getString(R.string.common_error));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        // A non-zero error code means the server answered with an
                                        // error status, so its body is logged as well; with code 0
                                        // only the detail is logged.
                                        if (error.getErrorCode() != 0) {
                                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());

                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        }
                                        // The progress dialog is closed before the error is shown,
                                        // on every network failure.
                                        BasePage.closeProgressDialog();
                                        showErrorDialog(CHBPAddRecipient.this, getResources().getString(R.string.common_error));
                                    }
                                });

                    } else {
                        showErrorDialog(CHBPAddRecipient.this, "Kindly Enter OTP");
                    }
                }
            });
            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resends the OTP for the same newRecpNo; the fourth request value is empty
                    // because no OTP is being submitted.
                    BasePage.showProgressDialog(CHBPAddRecipient.this);
                    final String _URL = CommonSettingGeSe.getURL() + "DMRService.asmx";
                    String req = sRequestClass.getNTDDetail("NROTP",
                            session.getString(CHBPSessionManager.PREFS_Sender_Mob_No_KEY,""),
                            newRecpNo,
                            "");
                    // Wrapped for the NPP_ResendROTP operation and posted to the same service URL
                    // as every other call here.
                    String soapdata = BasePage.soapRequestdata(req, "NPP_ResendROTP");
                    AndroidNetworking.post(_URL)
                            .setContentType("application/soap+xml")
                            .addByteBody(soapdata.getBytes())
                            .setTag("NPP_ResendROTP")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d(TAG, response);
                                    if (!response.isEmpty()) {
                                        try {
                                            BasePage.closeProgressDialog();
                                            JSONObject xmlToJSON = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                            Log.d(TAG, "" + xmlToJSON);

                                            JSONObject Jobj = xmlToJSON.getJSONObject("MRRESP");
                                            int status = Jobj.getInt("STCODE");
                                            // A successful resend disables the link, and nothing
                                            // in this class enables it again while the activity
                                            // lives.
                                            if (status == 0) {
                                                resendOTPtxt.setEnabled(false);
                                            }
                                            // STMSG is shown as a toast on both success and
                                            // failure statuses, so the user always sees the
                                            // server's message.
                                            String statusMessage = Jobj.getString("STMSG");
                                            Toast.makeText(CHBPAddRecipient.this, statusMessage, Toast.LENGTH_LONG).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            showErrorDialog(CHBPAddRecipient.this, getResources().getString(R.string.common_error));
                                        }
                                    }
                                }

                                @Override
                                public void onError(ANError error) {
                                    if (error.getErrorCode() != 0) {
                                        Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                        Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());

                                    } else {
                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                    }
                                    BasePage.closeProgressDialog();
                                    showErrorDialog(CHBPAddRecipient.this, getResources().getString(R.string.common_error));
                                }
                            });

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showErrorDialog(CHBPAddRecipient.this, getResources().getString(R.string.common_error));
        }

        // Opens the account-number search for past beneficiaries; a pick from its results fills
        // the form through bankdetails.
        btnoldbeneficiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Getoldbeneficiarydialog();
            }
        });

        // Refreshes the bank list from the server, replacing both lists and the cached table on
        // success.
        txtupdateBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetNTDBankListServer();
            }
        });


        // Verifies the account before adding. Unlike addbeneficiary it does not require a name,
        // since a successful reply may supply one.
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String acNostr = editAcNo.getText().toString();
                String IFSCstr = editIFSC.getText().toString();
                String RecNamestr = editRecName.getText().toString();
                String RecMobstr = editRecMobno.getText().toString();

                if (autoCompleteBank.getText().toString().isEmpty()) {
                    showErrorDialog(CHBPAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                } else if (selectedbankID == 0) {
                    showErrorDialog(CHBPAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                } else if (acNostr.length() <= 0) {
                    showErrorDialog(CHBPAddRecipient.this, "Please Enter Account No");
                    editAcNo.requestFocus();
                } else if (RecMobstr.length() > 1 && RecMobstr.length() != 10) {
                    showErrorDialog(CHBPAddRecipient.this, "Please Enter Recepient Mobile No");
                    editRecMobno.requestFocus();
                } else if (IFSCstr.length() <= 0) {
                    showErrorDialog(CHBPAddRecipient.this, "Please Enter IFSC Code");
                    editIFSC.requestFocus();
                } else {
                    try {
                        // When there is no connection nothing happens and no message is shown.
                        if (BasePage.isInternetConnected(CHBPAddRecipient.this)) {
                            BasePage.showProgressDialog(CHBPAddRecipient.this);


                            final String _URL = CommonSettingGeSe.getURL() + "DMRService.asmx";
                            // The request carries the sender mobile, name, bank ID, account, IFSC
                            // and mobile, and is wrapped for the CFBP_VerifyBeneficiary operation.
                            String req = sRequestClass.getCHBPVerifyDetail("CFBPVB", session.getString(CHBPSessionManager.PREFS_Sender_Mob_No_KEY,""), RecNamestr, selectedbankID, acNostr, IFSCstr, RecMobstr);
                            // Records exactly what was verified. With bank 12, IFSC "ABCD0123456"
                            // and account "1234" the key is "12|ABCD0123456|1234"; addbeneficiary
                            // rebuilds the same string from the current fields, so editing any of
                            // the three after verifying makes it send "0".
                            final String verifyKey = selectedbankID + "|" + IFSCstr + "|" + acNostr;
                            String soapdata = BasePage.soapRequestdata(req, "CFBP_VerifyBeneficiary");

                            // This call alone uses a client with three-minute connect, read and
                            // write limits; every other request uses the library's default client.
                            final OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                                    .connectTimeout(3, TimeUnit.MINUTES) // connect timeout
                                    .readTimeout(3, TimeUnit.MINUTES) // socket timeout
                                    .writeTimeout(3, TimeUnit.MINUTES)
                                    .build();

                            AndroidNetworking.post(_URL)
                                    .setContentType("application/soap+xml")
                                    .addByteBody(soapdata.getBytes())
                                    .setTag("CFBP_VerifyBeneficiary")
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
                                                    JSONObject xmlToJSON = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                    Log.d(TAG, "" + xmlToJSON);

                                                    JSONObject Jobj = xmlToJSON.getJSONObject("MRRESP");
                                                    int status = Jobj.getInt("STCODE");
                                                    if (status == 0) {
                                                        String statusMessage = Jobj.getString("STMSG");
                                                        showSuccessDialog(CHBPAddRecipient.this, statusMessage);
                                                        // When the reply has an empty name, the name field
                                                        // and the Verify button are left unchanged, so the
                                                        // user can still type a name and verify again.
                                                        if(!Jobj.getString("RNM").equals("")) {
                                                            editRecName.setText(Jobj.getString("RNM"));
                                                            btnVerify.setVisibility(View.GONE);
                                                        }
                                                        // This is set on any successful status, even when no
                                                        // name is returned. The next add request then
                                                        // reports the account as verified if its details
                                                        // match the verified ones.
                                                        ISverify="1";
                                                        verifiedAccount = verifyKey;
                                                    } else {
                                                        // Show Dialog for Error
                                                        String statusMessage = Jobj.getString("STMSG");
                                                        showErrorDialog(CHBPAddRecipient.this, statusMessage);
                                                    }

                                                } catch (Exception e) {
                                                    // Closing the progress dialog again here covers a
                                                    // failure thrown before the close at the start of
                                                    // the try.
                                                    e.printStackTrace();
                                                    BasePage.closeProgressDialog();
                                                    showErrorDialog(CHBPAddRecipient.this, getResources().getString(R.string.common_error));
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(ANError error) {
                                            if (error.getErrorCode() != 0) {
                                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());

                                            } else {
                                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());

                                            }
                                            BasePage.closeProgressDialog();
                                            showErrorDialog(CHBPAddRecipient.this, getResources().getString(R.string.common_error));
                                        }
                                    });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Submits through addbeneficiary, which runs its own stricter validation before posting.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addbeneficiary();
            }
        });
    }

    /**
     * Shows the oldbenlist layout with only the account field and search button visible. Tapping
     * search dismisses this dialog and searches with the trimmed text; an empty account is still
     * sent.
     */
    private void Getoldbeneficiarydialog() {
        final Dialog ldbeneficiarydialog = new Dialog(CHBPAddRecipient.this, R.style.DialogSlideAnim);
        ldbeneficiarydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ldbeneficiarydialog.setContentView(R.layout.oldbenlist);
        ldbeneficiarydialog.setCancelable(true);
        final EditText etaccountno=ldbeneficiarydialog.findViewById(R.id.acno);
        Button etAccSearch=ldbeneficiarydialog.findViewById(R.id.btnSubmit);
       etAccSearch.setVisibility(View.VISIBLE);
          etaccountno.setVisibility(View.VISIBLE);
       etAccSearch.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               ldbeneficiarydialog.dismiss();
               getoldbeneficiary(etaccountno.getText().toString().trim());
           }
       });
        ldbeneficiarydialog.show();

    }

    /**
     * Fetches the bank list from the server and replaces both lists, the cached table and the
     * picker data on success. When there is no connection it does nothing and shows no message.
     */
    private void GetNTDBankListServer()
    {
        // A separate helper from the one in onCreate; it stays open until the reply is parsed, and
        // the finally inside onResponse closes it.
        final CHBPDatabaseHelper db = new CHBPDatabaseHelper(this);
        if (BasePage.isInternetConnected(this))
        {
            BasePage.showProgressDialog(this);
            final String _URL = CommonSettingGeSe.getURL() + "DMRService.asmx";
            // The request is built by sRequestClass.getProof and wrapped for the CFBP_GetBankList
            // operation.
            String req = sRequestClass.getProof("CFBPGBL");
            String soapdata = BasePage.soapRequestdata(req, "CFBP_GetBankList");
            AndroidNetworking.post(_URL)
                    .setContentType("application/soap+xml")
                    .addByteBody(soapdata.getBytes())
                    .setTag("CFBP_GetBankList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            if (!response.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();
                                    JSONObject xmlToJSON = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d(TAG, "" + xmlToJSON);

                                    JSONObject Jobj = xmlToJSON.getJSONObject("MRRESP");
                                    int status = Jobj.getInt("STCODE");
                                    // Both lists are cleared first and the table is replaced only
                                    // after every entry has parsed. If an entry lacks a key such
                                    // as BANKID, the exception skips the delete and insert, so the
                                    // cached table keeps its old rows while the in-memory lists
                                    // hold only the entries read so far.
                                    if (status == 0) {
                                        bankNameList.clear();
                                        bankArray.clear();
                                        Object strmsg = Jobj.get("STMSG");
                                        if (strmsg instanceof JSONArray) {
                                            JSONArray jsonarray = Jobj.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonarray.length(); i++) {
                                                JSONObject jsonobject = jsonarray.getJSONObject(i);

                                                CHBPBankGeSe BenDetail = new CHBPBankGeSe();
                                                BenDetail.setBankId(jsonobject.getInt("BANKID"));
                                                BenDetail.setBankName(jsonobject.getString("BANKNAME"));
                                                BenDetail.setIFSCCode(jsonobject.getString("MASTERIFSC"));
                                                BenDetail.setAccountVerification(jsonobject.getInt("ACCVERIFY"));

                                                bankArray.add(BenDetail);
                                                bankNameList.add(jsonobject.getString("BANKNAME"));
                                            }
                                        } else if (strmsg instanceof JSONObject) {
                                            JSONObject jsonobject = Jobj.getJSONObject("STMSG");
                                            CHBPBankGeSe BenDetail = new CHBPBankGeSe();
                                            BenDetail.setBankId(jsonobject.getInt("BANKID"));
                                            BenDetail.setBankName(jsonobject.getString("BANKNAME"));
                                            BenDetail.setIFSCCode(jsonobject.getString("MASTERIFSC"));
                                            BenDetail.setAccountVerification(jsonobject.getInt("ACCVERIFY"));

                                            bankArray.add(BenDetail);
                                            bankNameList.add(jsonobject.getString("BANKNAME"));
                                        }
                                        // Replaces the cached table with the new banks, so the
                                        // next onCreate loads them without a server call.
                                        db.DeleteAllRows(DatabaseHelper.sqtable_CHBPBank);
                                        db.insertNPPBank(DatabaseHelper.sqtable_CHBPBank, bankArray);
                                        // Giving the picker the refreshed names makes new picks
                                        // use the new bankArray IDs and IFSC values.
                                        autoCompleteBank.setDatas(bankNameList);
                                    } else {
                                        // Show Dialog for Error
                                        String statusMessage = Jobj.getString("STMSG");
                                        showErrorDialog(CHBPAddRecipient.this, statusMessage);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showErrorDialog(CHBPAddRecipient.this, getResources().getString(R.string.common_error));
                                } finally {
                                    db.close();
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());

                            } else {
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            showErrorDialog(CHBPAddRecipient.this, getResources().getString(R.string.common_error));
                        }
                    });
        }
    }

    /**
     * Searches past beneficiaries by account number. The request XML is built inline with the
     * login mobile and SMS password from ResponseString, the sender mobile from the session, and
     * the account number, and is wrapped for DMR_SearchBeneficiary.
     */
    private void getoldbeneficiary(String accountno) {
        try {
            if (BasePage.isInternetConnected(CHBPAddRecipient.this)) {
                BasePage.showProgressDialog(CHBPAddRecipient.this);
                final String _URL = CommonSettingGeSe.getURL() + "DMRService.asmx";
                String req = "<MRREQ>" +
                        "<REQTYPE>DSB</REQTYPE>" +
                        "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                        "<CM>" + session.getString(CHBPSessionManager.PREFS_Sender_Mob_No_KEY,"").trim() + "</CM>" +
                        "<AN>" + TextUtils.htmlEncode(accountno) + "</AN>" +
                        "<CTN>CashFreeBP_Beneficiary</CTN>" +
                        "</MRREQ>";
                String soapdata = BasePage.soapRequestdata(req, "DMR_SearchBeneficiary");
                AndroidNetworking.post(_URL)
                        .setContentType("application/soap+xml")
                        .addByteBody(soapdata.getBytes())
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
                                        JSONObject xmlToJSON = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        Log.d(TAG, "" + xmlToJSON);

                                        JSONObject Jobj = xmlToJSON.getJSONObject("MRRESP");
                                        int status = Jobj.getInt("STCODE");
                                        if (status == 0) {

                                            // Each successful search builds a new list, so results
                                            // from an earlier search are not mixed in.
                                            OLDRecpArrayList = new ArrayList<CHBPOLDRecepientDetailGeSe>();
                                            Object strmsg = Jobj.get("STMSG");
                                            if (strmsg instanceof JSONArray) {
                                                JSONArray jsonarray = Jobj.getJSONArray("STMSG");
                                                for (int i = 0; i < jsonarray.length(); i++) {
                                                    JSONObject jsonobject = jsonarray.getJSONObject(i);

                                                    CHBPOLDRecepientDetailGeSe _benfList = new CHBPOLDRecepientDetailGeSe();
                                                    _benfList.setRecepientName(jsonobject.getString("BN"));
                                                    _benfList.setRecepientBank(jsonobject.getString("BKN"));
                                                    _benfList.setRecepientIFSC(jsonobject.getString("IFS"));
                                                    _benfList.setRecepientAcNo(jsonobject.getString("ACN"));
                                                    // VER and LTD are stored as strings here, unlike
                                                    // ASTATUS in the recipient list, which is read as an
                                                    // int.
                                                    _benfList.setAPIStatus(jsonobject.getString("VER"));
                                                    _benfList.setLsttrndate(jsonobject.getString("LTD"));
                                                    OLDRecpArrayList.add(_benfList);
                                                }
                                            } else if (strmsg instanceof JSONObject) {
                                                JSONObject jsonobject = Jobj.getJSONObject("STMSG");

                                                CHBPOLDRecepientDetailGeSe _benfList = new CHBPOLDRecepientDetailGeSe();
                                                _benfList.setRecepientName(jsonobject.getString("BN"));
                                                _benfList.setRecepientBank(jsonobject.getString("BKN"));
                                                _benfList.setRecepientIFSC(jsonobject.getString("IFS"));
                                                _benfList.setRecepientAcNo(jsonobject.getString("ACN"));
                                                _benfList.setAPIStatus(jsonobject.getString("VER"));
                                                _benfList.setLsttrndate(jsonobject.getString("LTD"));
                                                OLDRecpArrayList.add(_benfList);

                                            }
                                            // A success with no entries shows nothing, neither a
                                            // list nor a message.
                                            if(OLDRecpArrayList.size()>0)
                                            {
                                                viewbeneficiarylist(OLDRecpArrayList);
                                            }

                                        } else {
                                            // Show Dialog for Error
                                            String statusMessage = Jobj.getString("STMSG");
                                            showErrorDialog(CHBPAddRecipient.this, statusMessage);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showErrorDialog(CHBPAddRecipient.this, getResources().getString(R.string.common_error));
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                if (error.getErrorCode() != 0) {
                                    Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                    Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                    Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());

                                } else {
                                    Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                }
                                BasePage.closeProgressDialog();
                                showErrorDialog(CHBPAddRecipient.this, getResources().getString(R.string.common_error));
                            }
                        });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reuses the oldbenlist layout but hides the search controls and fills its RecyclerView. The
     * dialog is stored in oldbeneficiarydilog so bankdetails can close it.
     */
    private void viewbeneficiarylist(ArrayList<CHBPOLDRecepientDetailGeSe> oldrecpArrayList) {
        oldbeneficiarydilog = new Dialog(CHBPAddRecipient.this, R.style.DialogSlideAnim);
        oldbeneficiarydilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        oldbeneficiarydilog.setContentView(R.layout.oldbenlist);
        oldbeneficiarydilog.setCancelable(true);
        RecyclerView rvlistname = oldbeneficiarydilog.findViewById(R.id.benlist_lv);
        Button etAccSearch = oldbeneficiarydilog.findViewById(R.id.btnSubmit);
        EditText etaccountno = oldbeneficiarydilog.findViewById(R.id.acno);
        // The adapter receives the results, the row layout and the activity as its last argument.
        OldBeneficiaryAdapter beneficiaryListAdapter = new OldBeneficiaryAdapter(this, oldrecpArrayList, R.layout.oldbeneficiary_list, CHBPAddRecipient.this);
        RecyclerView.LayoutManager RecyclerViewLayoutManager = new LinearLayoutManager(this);

        rvlistname.setLayoutManager(RecyclerViewLayoutManager);
        rvlistname.setItemAnimator(new DefaultItemAnimator());
        rvlistname.setAdapter(beneficiaryListAdapter);
        etAccSearch.setVisibility(View.GONE);
        etaccountno.setVisibility(View.GONE);

        oldbeneficiarydilog.show();
    }


    /**
     * Returns the recipient list from the last successful add under the "Beneficiary" extra with
     * RESULT_OK; with no stored list the result is RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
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
     * Called when an old beneficiary is picked. bankName is the beneficiary's bank name text, and
     * the fields are filled only if it matches a cached bank.
     */
    @Override
    public void bankdetails(String bankName, String mobile, String BACNO, String BANAME, String BIFSC) {
        // Relies on viewbeneficiarylist having run so oldbeneficiarydilog is set; the list dialog
        // closes whether or not a bank matches.
        oldbeneficiarydilog.dismiss();
        if (bankArray.size() > 0) {
            for (int k = 0; k < bankArray.size(); k++) {
                // Case-insensitive containment: a picked name "XYZ BANK LTD" matches a cached "Xyz
                // Bank". A short cached name inside a longer one also matches, and with several
                // matches the last one in bankArray order sets selectedbankID.
                if (bankName.toLowerCase().contains(bankArray.get(k).getBankName().toLowerCase())) {
                    selectedbankID = bankArray.get(k).getBankId();
                    editIFSC.setText(BIFSC);
                    editAcNo.setText(BACNO);
                    editRecName.setText(BANAME);
                    // The picker shows the passed name rather than the cached one. The Verify
                    // button state and verifiedAccount are not changed here, so a later add sends
                    // "0" unless the filled bank, IFSC and account match the last verified key.
                    autoCompleteBank.setText(bankName);
                }
            }
        }

    }

    /**
     * Validates the form and posts the add request. Compared with Verify, a name is required and
     * the mobile must be exactly 10 characters, so an empty mobile that passed Verify fails here.
     */
    private void addbeneficiary(){

        String acNostr = editAcNo.getText().toString();
        String IFSCstr = editIFSC.getText().toString();
        String RecNamestr = editRecName.getText().toString();
        String RecMobstr = editRecMobno.getText().toString();
        editcity.getText().toString();

        if (autoCompleteBank.getText().toString().isEmpty()) {
            showErrorDialog(CHBPAddRecipient.this, getResources().getString(R.string.plsselectbank));
            autoCompleteBank.requestFocus();
        } else if (selectedbankID == 0) {
            showErrorDialog(CHBPAddRecipient.this, getResources().getString(R.string.plsselectbank));
            autoCompleteBank.requestFocus();
        } else if (acNostr.length() <= 0) {
            showErrorDialog(CHBPAddRecipient.this, "Please Enter Account No");
            editAcNo.requestFocus();
        } else if (RecNamestr.length() <= 0) {
            showErrorDialog(CHBPAddRecipient.this, "Please Enter Recepient Name");
            editRecName.requestFocus();
        } else if (RecMobstr.length() != 10) {
            showErrorDialog(CHBPAddRecipient.this, "Please Enter Recepient Mobile No");
            editRecMobno.requestFocus();
        } else if (IFSCstr.length() <= 0) {
            showErrorDialog(CHBPAddRecipient.this, "Please Enter IFSC Code");
            editIFSC.requestFocus();
        } else {
            try {
                if (BasePage.isInternetConnected(this)) {
                    BasePage.showProgressDialog(this);

                    final String _URL = CommonSettingGeSe.getURL() + "DMRService.asmx";

                    // ISverify reports whether this account was verified on this screen. It is
                    // sent only while the bank, IFSC and account match the verified ones.
                    String req = sRequestClass.getCHBPBeneficiaryDetail("CFBPAB", session.getString(CHBPSessionManager.PREFS_Sender_Mob_No_KEY,""), RecNamestr, RecMobstr, acNostr, IFSCstr, selectedbankID,
                            (verifiedAccount.equals(selectedbankID + "|" + IFSCstr + "|" + acNostr) ? ISverify : "0"));
                    // Wrapped for the CFBP_AddBeneficiary operation and posted with the default
                    // client.
                    String soapdata = BasePage.soapRequestdata(req, "CFBP_AddBeneficiary");

                    AndroidNetworking.post(_URL)
                            .setContentType("application/soap+xml")
                            .addByteBody(soapdata.getBytes())
                            .setTag("CFBP_AddBeneficiary")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d(TAG, response);
                                    if (!response.isEmpty()) {
                                        try {
                                            BasePage.closeProgressDialog();
                                            JSONObject xmlToJSON = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                            Log.d(TAG, "" + xmlToJSON);

                                            JSONObject Jobj = xmlToJSON.getJSONObject("MRRESP");

                                            int status = Jobj.getInt("STCODE");
                                            if (status == 0) {
                                                // OTPREQ 1 keeps the RNO for the OTP handlers and
                                                // prefills the OTP when the reply carries one,
                                                // otherwise clearing it. The sheet cannot be
                                                // cancelled by the system, so it closes only through
                                                // its Cancel button or a successful OTP submit.
                                                if(Jobj.getInt("OTPREQ") ==1){
                                                    newRecpNo = Jobj.getString("RNO");
                                                    editOTP.setText(Jobj.has("OTP") ? Jobj.getString("OTP") : "");

                                                    btmOTPDialog = new BottomDialog.Builder(CHBPAddRecipient.this)
                                                            .setTitle("Add Beneficiary OTP")
                                                            .setIcon(CommonSettingGeSe.getAppIcon())
                                                            .setCancelable(false)
                                                            .setCustomView(otpCustomView)
                                                            .build();
                                                    btmOTPDialog.show();
                                                }
                                                else{
                                                    // No OTP needed: the recipient list in STMSG is
                                                    // stored for onBackPressed and the form is cleared,
                                                    // while selectedbankID, ISverify and verifiedAccount
                                                    // keep their values.
                                                    newRecpNo = "0";
                                                    RecpArrayList.clear();
                                                    Object strmsg = Jobj.get("STMSG");
                                                    if (strmsg instanceof JSONArray) {
                                                        JSONArray jsonarray = Jobj.getJSONArray("STMSG");
                                                        for (int i = 0; i < jsonarray.length(); i++) {
                                                            JSONObject jsonobject = jsonarray.getJSONObject(i);

                                                            CHBPRecepientDetailGeSe _benfList = new CHBPRecepientDetailGeSe();
                                                            _benfList.setRecepientNo(jsonobject.getString("RNO"));
                                                            _benfList.setRecepientId(jsonobject.getString("RID"));
                                                            _benfList.setRecepientName(jsonobject.getString("RNM"));
                                                            _benfList.setRecepientMob(jsonobject.getString("RMNO"));
                                                            _benfList.setRecepientBank(jsonobject.getString("RBNM"));
                                                            _benfList.setRecepientIFSC(jsonobject.getString("RIFSC"));
                                                            _benfList.setRecepientAcNo(jsonobject.getString("RACNO"));
                                                            _benfList.setAPIStatus(jsonobject.getInt("ASTATUS"));
                                                            RecpArrayList.add(_benfList);
                                                        }

                                                    } else if (strmsg instanceof JSONObject) {
                                                        JSONObject jsonobject = Jobj.getJSONObject("STMSG");

                                                        CHBPRecepientDetailGeSe _benfList = new CHBPRecepientDetailGeSe();
                                                        _benfList.setRecepientNo(jsonobject.getString("RNO"));
                                                        _benfList.setRecepientId(jsonobject.getString("RID"));
                                                        _benfList.setRecepientName(jsonobject.getString("RNM"));
                                                        _benfList.setRecepientMob(jsonobject.getString("RMNO"));
                                                        _benfList.setRecepientBank(jsonobject.getString("RBNM"));
                                                        _benfList.setRecepientIFSC(jsonobject.getString("RIFSC"));
                                                        _benfList.setRecepientAcNo(jsonobject.getString("RACNO"));
                                                        _benfList.setAPIStatus(jsonobject.getInt("ASTATUS"));
                                                        RecpArrayList.add(_benfList);
                                                    }

                                                    autoCompleteBank.setText("");
                                                    editAcNo.setText("");
                                                    editIFSC.setText("");
                                                    editRecMobno.setText("");
                                                    editRecName.setText("");
                                                    editOTP.setText("");
                                                    // The success dialog lets the user finish with OK or
                                                    // stay on the screen with Cancel to add another
                                                    // beneficiary.
                                                    toastdialog(CHBPAddRecipient.this, "Beneficiary added successfully", R.drawable.success);

                                                }

                                            } else {
                                                // Show Dialog for Error
                                                String statusMessage = Jobj.getString("STMSG");
                                                showErrorDialog(CHBPAddRecipient.this, statusMessage);
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            showErrorDialog(CHBPAddRecipient.this, getResources().getString(R.string.common_error));
                                        }
                                    }
                                }

                                @Override
                                public void onError(ANError error) {
                                    if (error.getErrorCode() != 0) {
                                        Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                        Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());

                                    } else {
                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                    }
                                    BasePage.closeProgressDialog();
                                    showErrorDialog(CHBPAddRecipient.this, getResources().getString(R.string.common_error));
                                }
                            });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows a non-cancelable message dialog with an icon. OK sets RESULT_OK with no data and
     * finishes, so that path returns no "Beneficiary" extra; Cancel only dismisses it, leaving the
     * back press to return the stored list.
     */
    public void toastdialog(Context context, String msg, int icon) {
        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_sucess_dialog);
            // The transparent window background lets the layout's own shape show; requireNonNull
            // throws if the dialog has no window, and only ClassCastException is caught below.
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView title = (TextView) dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
            Button btn_ok = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            Button btn_cancel = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);
            ImageView sucessimg = (ImageView) dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);
            sucessimg.setBackgroundResource(icon);
            title.setText(msg);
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
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.toastValidationMessage(context, context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }
}
