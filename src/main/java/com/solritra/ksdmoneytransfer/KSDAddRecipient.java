/*
 * Lets the user add a money-transfer beneficiary for the current sender. It fills a bank picker
 * from the local bank table, or from the server when that table is empty or on request, then
 * validates the form and posts the add request to the DMRService SOAP endpoint. When the reply
 * carries OTPREQ 1, a bottom sheet collects an OTP and submits it, or asks for a resend, through
 * the same endpoint; otherwise the reply already holds the beneficiary list. An account-number
 * search can fetch earlier beneficiaries into a list dialog, and the row picked there comes back
 * through bankdetails to prefill the form. Every reply is read by cutting out the JSON between the
 * first '{' and the last '}', and MRRESP.STCODE 0 means success.
 */
package com.solritra.ksdmoneytransfer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.ksdmoneytransfer.Beans.KSDBankGeSe;
import com.solritra.ksdmoneytransfer.Beans.KSDOLDRecepientDetailGeSe;
import com.solritra.ksdmoneytransfer.Beans.KSDRecepientDetailGeSe;
import com.solritra.ksdmoneytransfer.DBHelper.KSDDatabaseHelper;
import com.solritra.ksdmoneytransfer.Interface.AddBeneficiaryInf;
import com.solritra.ksdmoneytransfer.adapter.OldBeneficiaryAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity for the add-beneficiary form. It implements AddBeneficiaryInf so that
 * OldBeneficiaryAdapter can call bankdetails when the user picks a row from the old-beneficiary
 * list.
 */
public class KSDAddRecipient extends KSDBasePage implements AddBeneficiaryInf{
    private TextView txt_verifycharge,txtupdateBank;
    private Button btnSubmit,btnoldbeneficiary;
    private EditText editAcNo,editRecName,editIFSC,editRecMobno,editOTP;
    KSDRecepientDetailGeSe recpGeSe;
    /**
     * Beneficiaries returned by the last successful add or OTP submit. The list is cleared before
     * each refill, and onBackPressed returns it to the caller when it is non-empty.
     */
    private ArrayList<KSDRecepientDetailGeSe> RecpArrayList;
    private KMPAutoComplTextView autoCompleteBank;
    /**
     * Kept in step with bankNameList: both are cleared and filled together, index for index, from
     * the local table or the server. bankArray holds the ID, master IFSC and verification flag
     * behind each name shown in autoCompleteBank.
     */
    private ArrayList<KSDBankGeSe> bankArray;
    /**
     * ID of the bank picked in the popup or matched in bankdetails. It stays at the int default of
     * 0 until a match, and addbeneficiary treats 0 as no bank selected.
     */
    private int selectedbankID;
    private ArrayList<String> bankNameList;
    /**
     * Used only for its soapRequestdata helper, which wraps each request body for the named SOAP
     * method.
     */
    private BasePage basePage;
    /**
     * Recipient number from an add reply that needs an OTP. It is sent with both the OTP submit
     * and the resend, and it is set to "0" when the add completes without an OTP.
     */
    private String newRecpNo;
    private TextView resendOTPtxt;
    /**
     * Built again on each OTP-required reply, always around the one otpCustomView. The cancel and
     * submit handlers dismiss whichever instance was built last.
     */
    private BottomDialog btmOTPDialog;
    /**
     * Inflated once in onCreate with its handlers already attached, so editOTP and resendOTPtxt
     * are the same views in every OTP sheet.
     */
    private View otpCustomView;
    KSDSessionManager session;
    /**
     * Replaced with a new list on each successful search in getoldbeneficiary.
     */
    private ArrayList<KSDOLDRecepientDetailGeSe> OLDRecpArrayList;
    /**
     * Held as a field so bankdetails can dismiss the list dialog once a row is picked. It is null
     * until viewbeneficiarylist has run.
     */
    Dialog oldbeneficiarydilog;

    private String TAG = KSDAddRecipient.class.getSimpleName();
    /**
     * Sender PIN from the intent extra "cpin", set to an empty string when the extra is absent. It
     * is sent with the add request, and a value of "0" blocks the add in addbeneficiary.
     */
    String cpin="";

    /**
     * Builds the form, restores session values, loads the banks, prepares the OTP sheet and
     * attaches the click handlers. Apart from the bank fetch made when the local table is empty,
     * network calls start only from these handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksd_addrecepients);
        autoCompleteBank = findViewById(R.id.autoCompleteBank);
        autoCompleteBank.requestFocus();
        editAcNo = findViewById(R.id.acno);
        editIFSC = findViewById(R.id.ifsc);
        editRecName = findViewById(R.id.rec_name);
        editRecMobno = findViewById(R.id.rec_mobno);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnoldbeneficiary = findViewById(R.id.btnoldbeneficiary);


        txt_verifycharge = findViewById(R.id.txt_verifycharge);
        txtupdateBank = findViewById(R.id.updateBank);
        recpGeSe = new KSDRecepientDetailGeSe();
        bankArray = new ArrayList<>();
        basePage = new BasePage();
        RecpArrayList = new ArrayList<>();
        bankNameList = new ArrayList<>();
        cpin=getIntent().getStringExtra("cpin");
        if(cpin==null){
            cpin="";
        }

        session = new KSDSessionManager(KSDAddRecipient.this);
        // The verify charge is read from the session as text. If the key is missing, the label
        // ends with "Rs. " and nothing after it.
        txt_verifycharge.setText("A/c Verify Charge Rs. "+session.getString(session.PREFS_Verify_Charge_KEY,""));
        KSDDatabaseHelper databaseHelper = new KSDDatabaseHelper(this);

        // Prefills the recipient mobile with the sender's number from the session. addbeneficiary
        // later requires this field to be exactly 10 characters long.
        editRecMobno.setText(session.getString(session.PREFS_Sender_Mob_No_KEY,""));

        try {
            // These column names must match the local bank table. Each row adds one KSDBankGeSe
            // and its name in the same step, so an index in bankNameList points at the same bank
            // in bankArray.
            String[] userColumn = { "BankID", "BankName", "IFSCStatus", "ACC_VER" };
            // Null selection and arguments read every row, ordered by ascending BankID.
            Cursor cursor = databaseHelper.GetDetail(DatabaseHelper.sqtable_KSDBank, userColumn, null, null, "BankID ASC");

            if (cursor != null && cursor.getCount() > 0) {

                if (cursor.moveToFirst()) {
                    do {
                        KSDBankGeSe bankGeSe = new KSDBankGeSe();
                        bankGeSe.setBankId(cursor.getInt(cursor.getColumnIndex("BankID")));
                        bankGeSe.setBankName(cursor.getString(cursor.getColumnIndex("BankName")));
                        bankGeSe.setIFSCCode(cursor.getString(cursor.getColumnIndex("IFSCStatus")));
                        bankGeSe.setAccountVerification(cursor.getInt(cursor.getColumnIndex("ACC_VER")));
                        bankArray.add(bankGeSe);
                        bankNameList.add(cursor.getString(cursor.getColumnIndex("BankName")));

                    }
                    while (cursor.moveToNext());
                }

                // The picker gets data here only when the table had rows. Otherwise
                // GetNTDBankListServer fills it once the server answers.
                autoCompleteBank.setDatas(bankNameList);
            } else {
                // An empty local table starts a server fetch. On success that fetch rewrites the
                // table, so later openings of this screen read the banks locally.
                GetNTDBankListServer();
            }

            // Only the cursor is closed here. The helper itself is closed in finally, whether or
            // not reading succeeded.
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            databaseHelper.close();
        }

        // The clicked text is compared with String.equals against every bank name, so the match is
        // case-sensitive. The loop does not stop at the first match, so with duplicate names the
        // last one wins. The matched bank's master IFSC is written into the IFSC field, which
        // stays editable.
        autoCompleteBank.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClick(CharSequence charSequence, int position) {
                if (bankArray.size() > 0) {
                    for (int i = 0; i < bankArray.size(); i++) {
                        if (bankArray.get(i).getBankName().equals(charSequence)) {
                            selectedbankID = bankArray.get(i).getBankId();
                            editIFSC.setText(bankArray.get(i).getIFSCCode());
                            bankArray.get(i).getAccountVerification();
                        }
                    }
                }
            }
        });

        try{
            // The sheet's view is inflated with no parent, so its fields and listeners persist
            // across every BottomDialog built later.
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            otpCustomView = inflater.inflate(R.layout.ksd_otp_custom_layout, null);

            Button btn_cancel = (Button) otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button btn_submit = (Button) otpCustomView.findViewById(R.id.bottomDialog_submit);
            editOTP = otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt = otpCustomView.findViewById(R.id.resendOTPTxt);

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the typed OTP before hiding the sheet so it is not carried into the
                    // next sheet.
                    editOTP.setText("");
                    btmOTPDialog.dismiss();
                }
            });

            // Submits the OTP for newRecpNo. The add reply sets that number before the sheet can
            // be shown.
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String getOTP = editOTP.getText().toString();

                    // An empty OTP stops here with an error dialog, and no request is sent.
                    if (getOTP.isEmpty() || getOTP.equals("")){
                        showErrorDialog(KSDAddRecipient.this,"Kindly Enter OTP");
                        return;
                    }

                    BasePage.showProgressDialog(KSDAddRecipient.this);
                    // sRequestClass builds a body from the request type, the sender mobile from
                    // the session, the recipient number and the OTP. That body is then wrapped for
                    // the KSD_SubmitABOTP SOAP method.
                    String tokenRequest = sRequestClass.getNTDDetail("KSABOTP", session.getString(session.PREFS_Sender_Mob_No_KEY, ""),newRecpNo,getOTP);
                    String requestToken = basePage.soapRequestdata(tokenRequest,"KSD_SubmitABOTP");

                    // Every call in this class posts to DMRService.asmx under the configured base
                    // URL, using the SOAP 1.2 content type. The tag names the operation for the
                    // networking library.
                    AndroidNetworking.post(CommonSettingGeSe.getURL()+"DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(requestToken.getBytes())
                            .setTag("KSD_SubmitABOTP")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {

                                    Log.d(TAG,response);
                                    if(!response.isEmpty()){
                                        try {
                                            // The progress dialog closes before parsing, so
                                            // whichever dialog follows, success or error, appears
                                            // without the spinner.
                                            BasePage.closeProgressDialog();
                                            // Cuts the JSON out of the SOAP envelope, from the
                                            // first '{' to the last '}' inclusive. For example,
                                            // <r>{"MRRESP":{...}}</r> yields just the object. A
                                            // reply with no braces makes substring throw (index
                                            // -1), and the catch shows the generic error.
                                            JSONObject obj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                            Log.d(TAG,obj+"");
                                            JSONObject mrObject = obj.getJSONObject("MRRESP");
                                            // STCODE 0 means success. Any other code shows the
                                            // STMSG text as the error.
                                            int statuscode = mrObject.getInt("STCODE");
                                            if (statuscode == 0) {
                                                RecpArrayList.clear();
                                                // STMSG is a JSONArray when several beneficiaries
                                                // come back and a single JSONObject when there is
                                                // one. Both shapes are read into the same item
                                                // fields, and any other type leaves the list empty.
                                                Object object = mrObject.get("STMSG");

                                                if (object instanceof JSONArray) {
                                                    JSONArray jsonArray = mrObject.getJSONArray("STMSG");
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                        KSDRecepientDetailGeSe recepientGeseItem = new KSDRecepientDetailGeSe();
                                                        recepientGeseItem.setRecepientNo(jsonObject.getString("RNO"));
                                                        recepientGeseItem.setRecepientId(jsonObject.getString("RID"));
                                                        recepientGeseItem.setRecepientName(jsonObject.getString("RNM"));
                                                        recepientGeseItem.setRecepientMob(jsonObject.getString("RMNO"));
                                                        recepientGeseItem.setRecepientBank(jsonObject.getString("RBNM"));
                                                        recepientGeseItem.setRecepientIFSC(jsonObject.getString("RIFSC"));
                                                        recepientGeseItem.setRecepientAcNo(jsonObject.getString("RACNO"));
                                                        recepientGeseItem.setAPIStatus(jsonObject.getInt("ASTATUS"));

                                                        RecpArrayList.add(recepientGeseItem);
                                                    }
                                                } else if (object instanceof JSONObject) {
                                                    JSONObject jsonObject = mrObject.getJSONObject("STMSG");
                                                    KSDRecepientDetailGeSe recepientGeseItem = new KSDRecepientDetailGeSe();
                                                    recepientGeseItem.setRecepientNo(jsonObject.getString("RNO"));
                                                    recepientGeseItem.setRecepientId(jsonObject.getString("RID"));
                                                    recepientGeseItem.setRecepientName(jsonObject.getString("RNM"));
                                                    recepientGeseItem.setRecepientMob(jsonObject.getString("RMNO"));
                                                    recepientGeseItem.setRecepientBank(jsonObject.getString("RBNM"));
                                                    recepientGeseItem.setRecepientIFSC(jsonObject.getString("RIFSC"));
                                                    recepientGeseItem.setRecepientAcNo(jsonObject.getString("RACNO"));
                                                    recepientGeseItem.setAPIStatus(jsonObject.getInt("ASTATUS"));
                                                    RecpArrayList.add(recepientGeseItem);
                                                }
                                                // On success the whole form is cleared, OTP
                                                // included, before the sheet is dismissed.
                                                autoCompleteBank.setText("");
                                                editAcNo.setText("");
                                                editIFSC.setText("");
                                                editRecMobno.setText("");
                                                editRecName.setText("");
                                                editOTP.setText("");

                                                btmOTPDialog.dismiss();
                                                // This dialog cannot be cancelled, so the user must
                                                // press OK, which ends the screen with RESULT_OK and
                                                // no data intent. RecpArrayList reaches the caller
                                                // only through onBackPressed.
                                                new AwesomeSuccessDialog(KSDAddRecipient.this)
                                                        .setTitle(CommonSettingGeSe.getAppName())
                                                        .setMessage("Beneficiary added successfully")
                                                        .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                                        .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                                                        .setCancelable(false)
                                                        .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                        .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                                        .setPositiveButtonTextColor(R.color.white)
                                                        .setPositiveButtonClick(new Closure() {
                                                            @Override
                                                            public void exec() {
                                                                setResult(RESULT_OK);
                                                                finish();
                                                            }
                                                        })
                                                        .show();
                                            } else {
                                                showErrorDialog(KSDAddRecipient.this,mrObject.getString("STMSG"));
                                            }

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            // JSON parse errors and missing keys all fall back to
                                            // the generic common_error message.
                                            showErrorDialog(KSDAddRecipient.this,getResources().getString(R.string.common_error));
                                        }
                                    }

                                }

                                @Override
                                public void onError(ANError anError) {
                                    // A non-zero code means the server answered with an HTTP
                                    // error, so its body is logged as well. With code 0 only the
                                    // error detail is logged.
                                    if (anError.getErrorCode() != 0) {
                                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    BasePage.closeProgressDialog();
                                    showErrorDialog(KSDAddRecipient.this,getResources().getString(R.string.common_error));
                                }
                            });
                }
            });

            // Asks the server to resend the OTP for newRecpNo. After an STCODE 0 reply the link is
            // disabled, and nothing in this class enables it again.
            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePage.showProgressDialog(KSDAddRecipient.this);
                    // The OTP argument is empty here; the sender mobile and recipient number are
                    // what identify the resend.
                    String requestDATA = sRequestClass.getNTDDetail("KRCO", session.getString(session.PREFS_Sender_Mob_No_KEY,""),newRecpNo,"");
                    String requestString = basePage.soapRequestdata(requestDATA,"KSD_ResendROTP");

                    AndroidNetworking.post(CommonSettingGeSe.getURL()+"DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(requestString.getBytes())
                            .setTag("KSD_ResendROTP")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d(TAG,response);

                                    if(!response.isEmpty()){
                                        try {
                                            BasePage.closeProgressDialog();
                                            JSONObject obj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                            Log.d(TAG,obj+"");
                                            JSONObject mrObject = obj.getJSONObject("MRRESP");
                                            int statuscode = mrObject.getInt("STCODE");
                                            if (statuscode == 0) {
                                                resendOTPtxt.setEnabled(false);
                                            }
                                            // STMSG is shown as a toast whatever the status code
                                            // was, so the server's own wording explains both
                                            // success and failure.
                                            Toast.makeText(KSDAddRecipient.this, mrObject.getString("STMSG"), Toast.LENGTH_LONG).show();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            showErrorDialog(KSDAddRecipient.this,getResources().getString(R.string.common_error));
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
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    BasePage.closeProgressDialog();
                                    showErrorDialog(KSDAddRecipient.this,getResources().getString(R.string.common_error));
                                }
                            });
                }
            });

        }catch (Exception ex){
            // Any failure while preparing the sheet shows the generic error, and the rest of
            // onCreate still runs.
            ex.printStackTrace();
            showErrorDialog(KSDAddRecipient.this,getResources().getString(R.string.common_error));
        }

        // Opens a small dialog that asks for an account number to search earlier beneficiaries.
        btnoldbeneficiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Getoldbeneficiarydialog();
            }
        });



        // Forces a fresh bank list from the server. On success it replaces the local table and the
        // picker data.
        txtupdateBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetNTDBankListServer();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All validation and the network call happen in addbeneficiary.
                addbeneficiary();
            }
        });
    }

    /**
     * Uses the oldbenlist layout as a search form: the account field and button are made visible,
     * unlike in viewbeneficiarylist. On click the dialog closes first, then the trimmed text is
     * searched. An empty account is still sent.
     */
    private void Getoldbeneficiarydialog() {
        final Dialog aadharpandialog = new Dialog(this, R.style.DialogSlideAnim);
        aadharpandialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        aadharpandialog.setContentView(R.layout.oldbenlist);
        aadharpandialog.setCancelable(true);
        final EditText etaccountno = (EditText) aadharpandialog.findViewById(R.id.acno);
        final Button iAmOK = (Button) aadharpandialog.findViewById(R.id.btnSubmit);
        iAmOK.setVisibility(View.VISIBLE);
        etaccountno.setVisibility(View.VISIBLE);
        iAmOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aadharpandialog.dismiss();
                getoldbeneficiary(etaccountno.getText().toString().trim());
            }
        });
        aadharpandialog.show();
    }

    /**
     * Fetches the bank list and, on STCODE 0, replaces both in-memory lists, the local table and
     * the picker data. Without a connection it does nothing and shows no message. The database
     * helper is created before the request and closed in the finally of the response handler.
     */
    private void GetNTDBankListServer() {
        final KSDDatabaseHelper db = new KSDDatabaseHelper(KSDAddRecipient.this);
        if (BasePage.isInternetConnected(KSDAddRecipient.this)) {
            BasePage.showProgressDialog(KSDAddRecipient.this);
            // The body carries only a request type; no sender data is needed for the bank list.
            String requestNTDData = sRequestClass.getProof("KGBL");
            String request = basePage.soapRequestdata(requestNTDData, "KSD_GetBankList");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(request.getBytes())
                    .setTag("KSD_GetBankList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {

                                try {

                                    // Closed before parsing, as in the other handlers, so the
                                    // result dialog is not hidden behind the spinner.
                                    BasePage.closeProgressDialog();
                                    JSONObject obj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d(TAG, obj + "");
                                    JSONObject mrObject = obj.getJSONObject("MRRESP");
                                    int statuscode = mrObject.getInt("STCODE");
                                    if (statuscode == 0) {

                                        // The lists are cleared only after a success code, so a
                                        // failed fetch leaves the previous banks in place.
                                        bankNameList.clear();
                                        bankArray.clear();

                                        Object object = mrObject.get("STMSG");

                                        // The same array-or-object handling as the beneficiary
                                        // replies: one bank arrives as a single JSONObject.
                                        if (object instanceof JSONArray) {
                                            JSONArray jsonArray = mrObject.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                KSDBankGeSe bankGeSe = new KSDBankGeSe();
                                                bankGeSe.setBankId(jsonObject.getInt("BANKID"));
                                                bankGeSe.setBankName(jsonObject.getString("BANKNAME"));
                                                bankGeSe.setIFSCCode(jsonObject.getString("MASTERIFSC"));
                                                bankGeSe.setAccountVerification(jsonObject.getInt("ACCVERIFY"));
                                                bankArray.add(bankGeSe);
                                                bankNameList.add(jsonObject.getString("BANKNAME"));
                                            }
                                        } else if (object instanceof JSONObject) {
                                            JSONObject jsonObject = mrObject.getJSONObject("STMSG");

                                            KSDBankGeSe bankGeSe = new KSDBankGeSe();
                                            bankGeSe.setBankId(jsonObject.getInt("BANKID"));
                                            bankGeSe.setBankName(jsonObject.getString("BANKNAME"));
                                            bankGeSe.setIFSCCode(jsonObject.getString("MASTERIFSC"));
                                            bankGeSe.setAccountVerification(jsonObject.getInt("ACCVERIFY"));
                                            bankArray.add(bankGeSe);
                                            bankNameList.add(jsonObject.getString("BANKNAME"));
                                        }

                                        // The table is emptied and rewritten from bankArray so it
                                        // mirrors this reply exactly. The next onCreate reads
                                        // these rows instead of calling the server.
                                        db.DeleteAllRows(DatabaseHelper.sqtable_KSDBank);
                                        db.insertKSDBank(DatabaseHelper.sqtable_KSDBank, bankArray);
                                        // The picker data is replaced only after the table write,
                                        // so the names match the stored rows.
                                        autoCompleteBank.setDatas(bankNameList);
                                    } else {
                                        showErrorDialog(KSDAddRecipient.this, mrObject.getString("STMSG"));
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    showErrorDialog(KSDAddRecipient.this, getResources().getString(R.string.common_error));
                                } finally {
                                    db.close();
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
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            showErrorDialog(KSDAddRecipient.this, getResources().getString(R.string.common_error));
                        }
                    });


        }
    }


    /**
     * Searches earlier beneficiaries by account number. This XML body is built by hand from the
     * ResponseString mobile and SMS password, the sender mobile from the session, and the account.
     * The account goes through htmlEncode, which turns characters such as '<' and '&' into
     * entities and keeps the XML well formed.
     */
    private void getoldbeneficiary(String account) {

        try {
            if (BasePage.isInternetConnected(KSDAddRecipient.this)) {
                BasePage.showProgressDialog(KSDAddRecipient.this);
                String req="<MRREQ><REQTYPE>DSB</REQTYPE><MOBILENO>"+ResponseString.getMobno().trim()+"</MOBILENO>"+
                        "<SMSPWD>"+ResponseString.getSmspwd().trim()+"</SMSPWD><CM>"+session.getString(session.PREFS_Sender_Mob_No_KEY,"").trim()+"</CM>"
                        + "<AN>" + TextUtils.htmlEncode(account) + "</AN>"
                        + "<CTN>KSD_Beneficiary</CTN></MRREQ>";

                // The hand-built body is wrapped for the DMR_SearchBeneficiary method, unlike the
                // other calls, which use sRequestClass builders.
                String request = basePage.soapRequestdata(req, "DMR_SearchBeneficiary");

                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(request.getBytes())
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
                                        JSONObject obj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        Log.d(TAG, obj + "");
                                        JSONObject mrObject = obj.getJSONObject("MRRESP");
                                        int statuscode = mrObject.getInt("STCODE");
                                        if (statuscode == 0) {
                                            // A new list on each success, so entries from earlier
                                            // searches are not mixed in.
                                            OLDRecpArrayList = new ArrayList<>();
                                            Object object = mrObject.get("STMSG");
                                            if (object instanceof JSONArray) {
                                                JSONArray jsonArray = mrObject.getJSONArray("STMSG");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                    KSDOLDRecepientDetailGeSe recepientGeseItem = new KSDOLDRecepientDetailGeSe();
                                                    recepientGeseItem.setRecepientName(jsonObject.getString("BN"));
                                                    recepientGeseItem.setRecepientBank(jsonObject.getString("BKN"));
                                                    recepientGeseItem.setRecepientIFSC(jsonObject.getString("IFS"));
                                                    recepientGeseItem.setRecepientAcNo(jsonObject.getString("ACN"));
                                                    // In this reply VER and LTD are read as strings,
                                                    // unlike ASTATUS in the add replies, which is read
                                                    // as an int.
                                                    recepientGeseItem.setAPIStatus(jsonObject.getString("VER"));
                                                    recepientGeseItem.setLsttrndate(jsonObject.getString("LTD"));
                                                    OLDRecpArrayList.add(recepientGeseItem);
                                                }
                                            } else if (object instanceof JSONObject) {
                                                JSONObject jsonObject = mrObject.getJSONObject("STMSG");

                                                KSDOLDRecepientDetailGeSe recepientGeseItem = new KSDOLDRecepientDetailGeSe();
                                                recepientGeseItem.setRecepientName(jsonObject.getString("BN"));
                                                recepientGeseItem.setRecepientBank(jsonObject.getString("BKN"));
                                                recepientGeseItem.setRecepientIFSC(jsonObject.getString("IFS"));
                                                recepientGeseItem.setRecepientAcNo(jsonObject.getString("ACN"));
                                                recepientGeseItem.setAPIStatus(jsonObject.getString("VER"));
                                                recepientGeseItem.setLsttrndate(jsonObject.getString("LTD"));
                                                OLDRecpArrayList.add(recepientGeseItem);

                                            }
                                            // The list dialog opens only when at least one entry
                                            // was parsed. If STMSG is neither an array nor an
                                            // object, nothing is shown.
                                            if (OLDRecpArrayList.size() > 0) {
                                                viewbeneficiarylist(OLDRecpArrayList);
                                            }
                                        } else {
                                            showErrorDialog(KSDAddRecipient.this, mrObject.getString("STMSG"));
                                        }

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        showErrorDialog(KSDAddRecipient.this, getResources().getString(R.string.common_error));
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
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                }
                                BasePage.closeProgressDialog();
                                showErrorDialog(KSDAddRecipient.this, getResources().getString(R.string.common_error));
                            }
                        });

            }

        }
        catch (Exception ignore) {
            // Exceptions thrown while building or posting the request are printed and not shown to
            // the user.
            ignore.printStackTrace();
        }

    }

    /**
     * Shows the results in the oldbenlist layout with the search field and button hidden, leaving
     * only the RecyclerView. The adapter receives this activity as its AddBeneficiaryInf, and a
     * row pick arrives in bankdetails.
     */
    private void viewbeneficiarylist(ArrayList<KSDOLDRecepientDetailGeSe> oldbeneficiarydetails) {
        // A new Dialog on each call; the field keeps the latest one, so bankdetails dismisses the
        // dialog that is on screen.
        oldbeneficiarydilog = new Dialog(this, R.style.DialogSlideAnim);
        oldbeneficiarydilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        oldbeneficiarydilog.setContentView(R.layout.oldbenlist);
        oldbeneficiarydilog.setCancelable(true);

        RecyclerView recyclerView = (RecyclerView) oldbeneficiarydilog.findViewById(R.id.benlist_lv);
        final Button iAmOK = (Button) oldbeneficiarydilog.findViewById(R.id.btnSubmit);
        final EditText etaccountno = (EditText) oldbeneficiarydilog.findViewById(R.id.acno);

        OldBeneficiaryAdapter recycleradapter = new OldBeneficiaryAdapter(this, oldbeneficiarydetails, R.layout.oldbeneficiary_list,this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(recycleradapter);
        iAmOK.setVisibility(View.GONE);
        etaccountno.setVisibility(View.GONE);

        oldbeneficiarydilog.show();

    }



    /**
     * If the server returned beneficiaries, they go back under the "Beneficiary" extra with
     * RESULT_OK; otherwise the result is RESULT_CANCELED. The ArrayList is passed through the
     * Serializable overload of putExtra.
     */
    @Override
    public void onBackPressed() {
        if (RecpArrayList.size() > 0) {
            // setResult is called in both branches before finish, so the caller receives it.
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
     * Called by OldBeneficiaryAdapter with the picked row's details. The bank name is matched
     * case-insensitively against bankArray, and only on a match are the bank ID, IFSC, account,
     * name and bank text filled. If the bank is not in the local list, the form and selectedbankID
     * stay as they were.
     */
    @Override
    public void bankdetails(String BankName, String RecpNo, String ACNo, String BName, String IFSC) {
        // The list dialog is dismissed first, so it closes even when no bank matches.
        oldbeneficiarydilog.dismiss();
        if (bankArray.size() > 0) {
            for (int i = 0; i < bankArray.size(); i++) {
                if (BankName.toLowerCase().equals(bankArray.get(i).getBankName().toLowerCase())) {
                    selectedbankID = bankArray.get(i).getBankId();
                    // The IFSC comes from the picked row, not the bank's master IFSC, which
                    // differs from a popup pick.
                    editIFSC.setText(IFSC);
                    editAcNo.setText(ACNo);
                    editRecName.setText(BName);
                    autoCompleteBank.setText(BankName);
                }
            }
        }

    }

    /**
     * Checks the bank text, bank ID, account, name, mobile and IFSC, in that order. The first
     * failure shows its message, focuses its field and returns. For example, a mobile of "98765"
     * has length 5, not 10, so nothing is sent even if every other field is filled.
     */
    private void addbeneficiary() {
        String AcNo = editAcNo.getText().toString();
        String IFSC = editIFSC.getText().toString();
        String RecpName = editRecName.getText().toString();
        String MobNo = editRecMobno.getText().toString();

        // Both the text and selectedbankID are checked, because text typed without a popup pick
        // leaves the ID unset.
        if (autoCompleteBank.getText().toString().isEmpty()) {
            showErrorDialog(KSDAddRecipient.this, getResources().getString(R.string.plsselectbank));
            autoCompleteBank.requestFocus();
            return;
        }

        if (selectedbankID == 0) {
            showErrorDialog(KSDAddRecipient.this, getResources().getString(R.string.plsselectbank));
            autoCompleteBank.requestFocus();
            return;
        } else if (AcNo.length() <= 0) {
            showErrorDialog(KSDAddRecipient.this, "Please Enter Account No");
            editAcNo.requestFocus();
            return;
        } else if (RecpName.length() <= 0) {
            showErrorDialog(KSDAddRecipient.this, "Please Enter Recepient Name");
            editRecName.requestFocus();
            return;
        } else if (MobNo.length() != 10) {
            showErrorDialog(KSDAddRecipient.this, "Please Enter Recepient Mobile No");
            editRecMobno.requestFocus();
            return;
        } else if (IFSC.length() <= 0) {
            showErrorDialog(KSDAddRecipient.this, "Please Enter IFSC Code");
            editIFSC.requestFocus();
            return;
        }

        // A PIN of "0" from the calling screen blocks the add until the sender PIN is verified. An
        // empty PIN passes this check.
        if(cpin!=null){
            if(cpin.equals("0")){
                showErrorDialog(KSDAddRecipient.this, "Please Verify Sender Pin No");
                return;
            }
        }


        try {
            if (BasePage.isInternetConnected(KSDAddRecipient.this)) {
                BasePage.showProgressDialog(KSDAddRecipient.this);
                // sRequestClass builds a body from the request type, the sender mobile from the
                // session, the recipient name, mobile, account and IFSC, the bank ID and the PIN.
                String req = sRequestClass.getKSDBeneficiaryDetail("KAB", session.getString(session.PREFS_Sender_Mob_No_KEY, ""), RecpName, MobNo, AcNo, IFSC, selectedbankID,cpin);
                String request = basePage.soapRequestdata(req, "KSD_AddBeneficiary");

                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(request.getBytes())
                        .setTag("KSD_AddBeneficiary")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {

                                Log.d(TAG, response);
                                if (!response.isEmpty()) {
                                    try {
                                        BasePage.closeProgressDialog();
                                        // The same envelope cut as the other replies: JSON from
                                        // the first '{' to the last '}'.
                                        JSONObject obj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        Log.d(TAG, obj + "");
                                        JSONObject mrObject = obj.getJSONObject("MRRESP");
                                        int statuscode = mrObject.getInt("STCODE");
                                        if (statuscode == 0) {

                                            // OTPREQ 1 means the server wants an OTP before it
                                            // completes the add. The recipient number is kept for
                                            // the submit and resend calls, and the OTP field is
                                            // prefilled when the reply includes an OTP. Any other
                                            // case, including a missing OTPREQ, treats the add as
                                            // complete.
                                            if(mrObject.has("OTPREQ") && mrObject.getInt("OTPREQ")==1){

                                                if(mrObject.getInt("OTPREQ")==1) {
                                                    newRecpNo = mrObject.getString("RNO");
                                                    editOTP.setText(mrObject.has("OTP")?mrObject.getString("OTP"):"");

                                                    // A new non-cancellable sheet wraps the shared
                                                    // otpCustomView, so the user can leave it only
                                                    // through its cancel and submit buttons.
                                                    btmOTPDialog = new BottomDialog.Builder(KSDAddRecipient.this)
                                                            .setTitle("Add Beneficiary OTP")
                                                            .setIcon(CommonSettingGeSe.getAppIcon())
                                                            .setCancelable(false)
                                                            .setCustomView(otpCustomView)
                                                            .build();

                                                    btmOTPDialog.show();

                                                }
                                            }
                                            else{
                                                // No OTP step is pending, so the recipient number is
                                                // reset to "0".
                                                newRecpNo = "0";

                                                RecpArrayList.clear();
                                                mrObject.getString("STMSG");
                                                // On this path the beneficiaries are under RECP
                                                // rather than STMSG, in the same array-or-object
                                                // shape.
                                                Object object = mrObject.get("RECP");

                                                if (object instanceof JSONArray) {
                                                    JSONArray jsonArray = mrObject.getJSONArray("RECP");
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                        KSDRecepientDetailGeSe recepientGeseItem = new KSDRecepientDetailGeSe();
                                                        recepientGeseItem.setRecepientNo(jsonObject.getString("RNO"));
                                                        recepientGeseItem.setRecepientId(jsonObject.getString("RID"));
                                                        recepientGeseItem.setRecepientName(jsonObject.getString("RNM"));
                                                        recepientGeseItem.setRecepientMob(jsonObject.getString("RMNO"));
                                                        recepientGeseItem.setRecepientBank(jsonObject.getString("RBNM"));
                                                        recepientGeseItem.setRecepientIFSC(jsonObject.getString("RIFSC"));
                                                        recepientGeseItem.setRecepientAcNo(jsonObject.getString("RACNO"));
                                                        recepientGeseItem.setAPIStatus(jsonObject.getInt("ASTATUS"));
                                                        RecpArrayList.add(recepientGeseItem);
                                                    }
                                                } else if (object instanceof JSONObject) {

                                                    JSONObject jsonObject = mrObject.getJSONObject("RECP");
                                                    KSDRecepientDetailGeSe recepientGeseItem = new KSDRecepientDetailGeSe();
                                                    recepientGeseItem.setRecepientNo(jsonObject.getString("RNO"));
                                                    recepientGeseItem.setRecepientId(jsonObject.getString("RID"));
                                                    recepientGeseItem.setRecepientName(jsonObject.getString("RNM"));
                                                    recepientGeseItem.setRecepientMob(jsonObject.getString("RMNO"));
                                                    recepientGeseItem.setRecepientBank(jsonObject.getString("RBNM"));
                                                    recepientGeseItem.setRecepientIFSC(jsonObject.getString("RIFSC"));
                                                    recepientGeseItem.setRecepientAcNo(jsonObject.getString("RACNO"));
                                                    recepientGeseItem.setAPIStatus(jsonObject.getInt("ASTATUS"));
                                                    RecpArrayList.add(recepientGeseItem);

                                                }
                                                // As on the OTP path, the form is cleared once the
                                                // list has been parsed.
                                                autoCompleteBank.setText("");
                                                editAcNo.setText("");
                                                editIFSC.setText("");
                                                editRecMobno.setText("");
                                                editRecName.setText("");
                                                editOTP.setText("");


                                                // The same non-cancellable success dialog as the OTP
                                                // path: OK finishes the screen with RESULT_OK and no
                                                // extras.
                                                new AwesomeSuccessDialog(KSDAddRecipient.this)
                                                        .setTitle(CommonSettingGeSe.getAppName())
                                                        .setMessage("Beneficiary added successfully")
                                                        .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                                        .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                                                        .setCancelable(false)
                                                        .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                        .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                                        .setPositiveButtonTextColor(R.color.white)
                                                        .setPositiveButtonClick(new Closure() {
                                                            @Override
                                                            public void exec() {
                                                                setResult(RESULT_OK);
                                                                finish();
                                                            }
                                                        })
                                                        .show();
                                            }
                                        } else {
                                            showErrorDialog(KSDAddRecipient.this, mrObject.getString("STMSG"));
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        showErrorDialog(KSDAddRecipient.this, getResources().getString(R.string.common_error));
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
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                }
                                BasePage.closeProgressDialog();
                                // Network failures close the spinner and show the generic error.
                                // The form keeps its values, so the user can submit again.
                                showErrorDialog(KSDAddRecipient.this, getResources().getString(R.string.common_error));
                            }
                        });

            }

        } catch (Exception ignore) {
            // Exceptions while building or posting the add request are only printed.
            ignore.printStackTrace();
        }
    }


}
