/*
 * Registers a new payout beneficiary: the user picks a bank, enters account number, IFSC, name and
 * mobile, and the screen posts XML requests wrapped as SOAP to DMRService.asmx. The bank choices
 * come from a local database table when it has rows; otherwise they come from a server fetch,
 * which also rewrites that table. Verify records which account and bank it succeeded for, so
 * Submit can send ISVE=1 only while those still match. Submit may ask for an OTP in a bottom
 * dialog whose submit and resend actions reuse the recipient number kept in newRecpNo. Recipients
 * returned by the server collect in RecpArrayList and go back to the caller on back press, and a
 * search dialog can refill the form from an earlier beneficiary through bankdetails.
 */
package com.solritra.instantpayoutdmr;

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
import com.norvalia.InterfaceLib.AddBeneficiaryInf;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.instantpayoutdmr.Beans.IPPayoutBankGeSe;
import com.solritra.instantpayoutdmr.Beans.IPPayoutRecepientDetailGeSe;
import com.solritra.instantpayoutdmr.DBHelper.IPPayoutDatabaseHelper;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Error and success dialogs (showErrorDialog, showSuccessDialog) are called unqualified and are
 * not defined here. The activity passes itself to the beneficiary list adapter, and bankdetails is
 * its AddBeneficiaryInf method for filling the form.
 */
public class IPPayoutAddRecipient extends IPPayoutBasePage implements AddBeneficiaryInf {
    /**
     * Log tag used for every response and error log in this screen.
     */
    private String TAG = IPPayoutAddRecipient.class.getSimpleName();
    /**
     * Autocomplete bank field whose suggestion list is bankNameList; the bank ID is taken only
     * from a popup pick or from bankdetails, never from typed text.
     */
    private KMPAutoComplTextView autoCompleteBank;
    /**
     * bankArray and bankNameList are parallel: both are filled in the same loop and cleared
     * together before a server reload, so index i of one matches index i of the other.
     */
    private ArrayList<IPPayoutBankGeSe> bankArray;
    private ArrayList<String> bankNameList;
    /**
     * Instance kept only to call soapRequestdata, which turns each MRREQ string and a method name
     * into the body that is posted.
     */
    private BasePage basePage;
    private EditText editAcNo;
    private EditText editIFSC;
    private EditText editRecName;
    private EditText editRecMobno, editOTP;
    private Button btnVerify, btnSubmit, btnserchbeneficary;
    /**
     * Zero means no bank has been chosen. Verify and Submit both reject zero, and only the popup
     * listener and bankdetails set a non-zero value.
     */
    private int selectedbankID;
    /**
     * The charge label is filled once in onCreate; the resend link lives inside the OTP view, not
     * in the main layout.
     */
    private TextView txt_verifycharge, resendOTPtxt;
    private TextView txtupdateBank;
    /**
     * Null until the first add response that asks for an OTP, because a new dialog is built for
     * each such response. Cancel and a successful OTP submit dismiss it.
     */
    private BottomDialog btmOTPDialog;
    /**
     * Recipients returned by the server after a successful add. The list is cleared before each
     * fill, so it holds only the latest response, and onBackPressed returns it to the caller.
     */
    private ArrayList<IPPayoutRecepientDetailGeSe> RecpArrayList;
    /**
     * Search results for the earlier-beneficiary lookup; a fresh list is built for each successful
     * search.
     */
    private ArrayList<IPPayoutSearchRecepientDetailGeSe> OLDRecpArrayList;
    /**
     * Recipient number from an add response that needs an OTP; the OTP submit and resend requests
     * send it as RNO. It is set to "0" when the add needs no OTP and is null before any add.
     */
    private String newRecpNo;
    /**
     * Inflated once in onCreate and reused as the custom view of each new OTP bottom dialog, so
     * editOTP and resendOTPtxt always refer to views inside it.
     */
    private View otpCustomView;
    /**
     * List dialog shown by viewbeneficiarylist; bankdetails dismisses it, so it must exist before
     * a beneficiary is picked.
     */
    Dialog oldbeneficiarydilog;

    /**
     * Source of the sender mobile, which goes into the CM element of every request except the
     * bank-list fetch, and of the verify charge text.
     */
    IPPayoutSessionManager session;
    /**
     * Snapshot of the last successful Verify: the flag becomes 1, and the trimmed account number
     * and bank ID are stored. Submit sends ISVE=1 only if the flag is 1 and both values still
     * match. For example, verifying "1234" at bank 7 and then editing the field to "1235" makes
     * Submit send ISVE=0.
     */
    int isverify = 0;
    private String verifiedAcNo;
    private int verifiedBankID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.ippayout_addrecepients);
        autoCompleteBank = findViewById(R.id.autoCompleteBank);
        // Bank choice comes first because Verify and Submit both need a bank ID before anything
        // else.
        autoCompleteBank.requestFocus();

        editAcNo = findViewById(R.id.acno);
        editIFSC = findViewById(R.id.ifsc);
        editRecName = findViewById(R.id.rec_name);
        editRecMobno = findViewById(R.id.rec_mobno);
        btnVerify = findViewById(R.id.btnVerify);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnserchbeneficary = findViewById(R.id.btnserchbeneficary);
        txt_verifycharge = findViewById(R.id.txt_verifycharge);
        txtupdateBank = findViewById(R.id.updateBank);

        bankArray = new ArrayList<>();
        // Plain helper instance, kept only for building SOAP bodies.
        basePage = new BasePage();
        RecpArrayList = new ArrayList<>();

        bankNameList = new ArrayList<>();
        session = new IPPayoutSessionManager(this);

        // If no charge is stored, the label shows the prefix with an empty amount.
        txt_verifycharge.setText("A/c Verify Charge Rs. " + session.getString(IPPayoutSessionManager.PREFS_Verify_Charge_KEY, ""));

        // Local helper for reading the cached bank table; the finally block closes it whether or
        // not the read succeeds.
        IPPayoutDatabaseHelper dh = new IPPayoutDatabaseHelper(this);
        // Recipient mobile starts as the sender mobile from the session, so Submit's 10-character
        // check passes unless the user changes it.
        editRecMobno.setText(session.getString(IPPayoutSessionManager.PREFS_Sender_Mob_No_KEY, ""));
        try {
            // Column names read back by name in the loop below; they must match the cached bank
            // table's schema.
            String[] param = {
                    "BankID",
                    "BankName",
                    "IFSCStatus",
                    "ACC_VER",
            };
            // No selection arguments, so every cached bank is read, ordered by BankID ascending;
            // that order is the order of the suggestion list.
            Cursor c = dh.GetDetail(DatabaseHelper.sqtable_IPPayoutBank, param, null, null, "BankID ASC");
            // A cache with rows is loaded directly. A null or empty cursor triggers a server
            // fetch, which fills the lists later, off this call.
            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        IPPayoutBankGeSe bankGeSe = new IPPayoutBankGeSe();
                        // Each row adds one bean and one name at the same time, which keeps the
                        // two lists aligned by index.
                        bankGeSe.setBankId(c.getInt(c.getColumnIndex("BankID")));
                        bankGeSe.setBankName(c.getString(c.getColumnIndex("BankName")));
                        // The IFSCStatus column becomes the bean's IFSC code, which the popup
                        // listener copies into the IFSC field when the bank is picked.
                        bankGeSe.setIFSCCode(c.getString(c.getColumnIndex("IFSCStatus")));
                        // ACC_VER becomes the verification flag; 0 later disables the Verify
                        // button for that bank.
                        bankGeSe.setAccountVerification(c.getInt(c.getColumnIndex("ACC_VER")));
                        bankArray.add(bankGeSe);
                        bankNameList.add(c.getString(c.getColumnIndex("BankName")));
                    } while (c.moveToNext());
                }
                // Suggestions are set only after the loop, so the field sees the full list at
                // once.
                autoCompleteBank.setDatas(bankNameList);
            } else {
                // The server path clears both lists, refills them from the response and rewrites
                // the table, so the next launch can read from the cache.
                GetrpaBankListServer();
            }
            // The cursor is closed here, and the helper is closed in finally.
            c.close();
        } catch (Exception e) {
            // Any read error is only printed; the screen continues with whatever banks were loaded
            // before it.
            e.printStackTrace();
        } finally {
            dh.close();
        }
        // Maps the chosen suggestion text back to its bank bean by name, because the popup gives
        // text and position, not an ID.
        autoCompleteBank.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClick(CharSequence text, int position) {
                // The loop does not stop at a match, so if two banks share a name, the last one in
                // bankArray sets the ID, IFSC and Verify state.
                if(bankArray.size() > 0) {
                    for (int i = 0; i < bankArray.size(); i++) {
                        if (bankArray.get(i).getBankName().equals(text)) {
                            selectedbankID = bankArray.get(i).getBankId();
                            // The bank's stored IFSC value overwrites anything the user has
                            // already typed in the IFSC field.
                            editIFSC.setText(bankArray.get(i).getIFSCCode());
                            // A flag of 0 disables Verify for this bank; any other value enables
                            // it, so switching banks can turn the button back on.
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

        // Opens the account-number prompt that starts the earlier-beneficiary search.
        btnserchbeneficary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Getoldbeneficiarydialog();
            }
        });
        // build bottom dialog custom view
        try {
            // The OTP view is built once, up front, so its fields keep their listeners across
            // every OTP dialog built later.
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent; the bottom dialog takes it as its custom view when it is
            // built.
            otpCustomView = layoutInflater.inflate(R.layout.ippayout_otp_custom_layout, null);
            Button btnCancel = otpCustomView.findViewById(R.id.bottomDialog_cancel);
            // This local btnSubmit is the OTP dialog's button and hides the field of the same name
            // inside this block.
            Button btnSubmit = otpCustomView.findViewById(R.id.bottomDialog_submit);
            editOTP = otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt = otpCustomView.findViewById(R.id.resendOTPTxt);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editOTP.setText("");
                    // btmOTPDialog is always set by the time this runs, because the view only
                    // appears inside a dialog built from it.
                    btmOTPDialog.dismiss();
                }
            });

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Text is read at click time; it may have been prefilled from the add
                    // response's OTP field.
                    String otp = editOTP.getText().toString();
                    if (otp.isEmpty() || otp.equals("")) {
                        // Empty input stops here without a network call.
                        showErrorDialog(IPPayoutAddRecipient.this, "Kindly Enter OTP");
                    } else {
                        BasePage.showProgressDialog(IPPayoutAddRecipient.this);
                        // The OTP is trimmed and HTML-encoded so characters such as < or & cannot
                        // break the XML; RNO is sent as stored in newRecpNo.
                        final String str_Request = "<MRREQ><REQTYPE>NSABOTP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() +
                                "</SMSPWD><CM>" + session.getString(IPPayoutSessionManager.PREFS_Sender_Mob_No_KEY, "") +
                                "</CM><RNO>" + newRecpNo + "</RNO><OTP>" + TextUtils.htmlEncode(otp.trim()) + "</OTP></MRREQ>";
                        // The same MRREQ string is wrapped for the NPP_SubmitABOTP method.
                        String str_SoapRequest = basePage.soapRequestdata(str_Request, "NPP_SubmitABOTP");


                        // Posts to the configured base URL plus DMRService.asmx. The body is the
                        // SOAP string encoded with the platform default charset, and the tag names
                        // the request inside the networking library.
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(str_SoapRequest.getBytes())
                                .setTag("NPP_SubmitABOTP")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {

                                    @Override
                                    public void onResponse(String response) {
                                        // The raw SOAP reply is logged in full before parsing.
                                        Log.d(TAG, response);
                                        // An empty body skips all handling below, including
                                        // closing the progress dialog.
                                        if (!response.isEmpty()) {
                                            JSONObject recepientobj;
                                            try {
                                                // The progress dialog closes before parsing, so a
                                                // parse failure below still leaves it closed.
                                                BasePage.closeProgressDialog();


                                                // The JSON sits inside the SOAP envelope, so the
                                                // code takes the slice from the first '{' to the
                                                // last '}', inclusive. For example,
                                                // "<r>{"MRRESP":{...}}</r>" yields just the object.
                                                // If there is no '{', indexOf returns -1, substring
                                                // throws, and the catch shows the common error.
                                                String j = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                JSONObject recepientobject = new JSONObject(j);
                                                Log.d(TAG, "" + recepientobject);

                                                recepientobj = recepientobject.getJSONObject("MRRESP");
                                                // STCODE 0 means success; any other code shows STMSG
                                                // as the error text.
                                                int stcode = recepientobj.getInt("STCODE");

                                                if (stcode == 0) {

                                                    // The list is cleared before refilling, so it holds
                                                    // only the recipients from this reply.
                                                    RecpArrayList.clear();
                                                    // STMSG can be an array of recipients or a single
                                                    // object. Both shapes map the same eight keys, and a
                                                    // missing key makes getString or getInt throw into
                                                    // the catch.
                                                    Object checkstmsg = recepientobj.get("STMSG");
                                                    if (checkstmsg instanceof JSONArray) {
                                                        JSONArray stmsg = recepientobj.getJSONArray("STMSG");
                                                        for (int i = 0; i < stmsg.length(); i++) {

                                                            JSONObject recepient = stmsg.getJSONObject(i);
                                                            IPPayoutRecepientDetailGeSe Rlist = new IPPayoutRecepientDetailGeSe();
                                                            Rlist.setRecepientNo(recepient.getString("RNO"));
                                                            Rlist.setRecepientId(recepient.getString("RID"));
                                                            Rlist.setRecepientName(recepient.getString("RNM"));
                                                            Rlist.setRecepientMob(recepient.getString("RMNO"));
                                                            Rlist.setRecepientBank(recepient.getString("RBNM"));
                                                            Rlist.setRecepientIFSC(recepient.getString("RIFSC"));
                                                            Rlist.setRecepientAcNo(recepient.getString("RACNO"));
                                                            Rlist.setAPIStatus(recepient.getInt("ASTATUS"));
                                                            RecpArrayList.add(Rlist);

                                                        }
                                                    } else if (checkstmsg instanceof JSONObject) {
                                                        JSONObject recepient = recepientobj.getJSONObject("STMSG");
                                                        IPPayoutRecepientDetailGeSe Rlist = new IPPayoutRecepientDetailGeSe();
                                                        Rlist.setRecepientNo(recepient.getString("RNO"));
                                                        Rlist.setRecepientId(recepient.getString("RID"));
                                                        Rlist.setRecepientName(recepient.getString("RNM"));
                                                        Rlist.setRecepientMob(recepient.getString("RMNO"));
                                                        Rlist.setRecepientBank(recepient.getString("RBNM"));
                                                        Rlist.setRecepientIFSC(recepient.getString("RIFSC"));
                                                        Rlist.setRecepientAcNo(recepient.getString("RACNO"));
                                                        Rlist.setAPIStatus(recepient.getInt("ASTATUS"));
                                                        RecpArrayList.add(Rlist);

                                                    }
                                                    // On success the form is reset, including the OTP
                                                    // field, so a second beneficiary can start from
                                                    // blank.
                                                    autoCompleteBank.setText("");
                                                    editAcNo.setText("");
                                                    editIFSC.setText("");
                                                    editRecMobno.setText("");
                                                    editRecName.setText("");
                                                    editOTP.setText("");
                                                    // Closing the OTP dialog before the message dialog
                                                    // leaves only the message on screen.
                                                    btmOTPDialog.dismiss();
                                                    // The message dialog's OK ends this screen with
                                                    // RESULT_OK but with no Intent data, so the
                                                    // recipient list is returned only through
                                                    // onBackPressed.
                                                    toastdialog(IPPayoutAddRecipient.this, "Beneficiary added successfully", R.drawable.success);
                                                } else {
                                                    showErrorDialog(IPPayoutAddRecipient.this, recepientobj.getString("STMSG"));
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                // JSON errors and missing keys all end here with the
                                                // generic error text.
                                                showErrorDialog(IPPayoutAddRecipient.this, getResources().getString(R.string.common_error));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        // handle error
                                        if (error.getErrorCode() != 0) {
                                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        }
                                        // The progress dialog closes before the error dialog
                                        // appears.
                                        BasePage.closeProgressDialog();
                                        showErrorDialog(IPPayoutAddRecipient.this, getResources().getString(R.string.common_error));

                                    }
                                });

                    }
                }
            });

            // Resend asks the server for a new OTP for the recipient number saved from the add
            // response.
            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BasePage.showProgressDialog(IPPayoutAddRecipient.this);
                    // Same shape as the OTP submit request but with an empty OTP element and a
                    // different method name.
                    final String str_Request = "<MRREQ><REQTYPE>NROTP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() +
                            "</SMSPWD><CM>" + session.getString(IPPayoutSessionManager.PREFS_Sender_Mob_No_KEY, "") +
                            "</CM><RNO>" + newRecpNo + "</RNO><OTP></OTP></MRREQ>";
                    String str_SoapRequest = basePage.soapRequestdata(str_Request, "NPP_ResendROTP");


                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(str_SoapRequest.getBytes())
                            .setTag("NPP_ResendROTP")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {

                                @Override
                                public void onResponse(String response) {
                                    Log.d(TAG, response);
                                    if (!response.isEmpty()) {
                                        JSONObject resendobj;
                                        try {
                                            BasePage.closeProgressDialog();


                                            String j = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                            JSONObject resendobject = new JSONObject(j);
                                            Log.d(TAG, "" + resendobject);
                                            resendobj = resendobject.getJSONObject("MRRESP");
                                            int stcode = resendobj.getInt("STCODE");
                                            if (stcode == 0) {
                                                // A successful resend disables the link. Nothing in
                                                // this class enables it again, and the view is
                                                // reused, so later OTP dialogs on this screen show
                                                // it disabled too.
                                                resendOTPtxt.setEnabled(false);
                                            }
                                            // The server's STMSG is shown as a toast for both
                                            // success and failure codes.
                                            Toast.makeText(IPPayoutAddRecipient.this, resendobj.getString("STMSG"), Toast.LENGTH_LONG).show();

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            // Any parse failure, including a body with no braces,
                                            // shows the generic error.
                                            showErrorDialog(IPPayoutAddRecipient.this, getResources().getString(R.string.common_error));
                                        }
                                    }
                                }

                                @Override
                                public void onError(ANError error) {
                                    // handle error
                                    if (error.getErrorCode() != 0) {
                                        Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                        Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                    } else {
                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                    }
                                    BasePage.closeProgressDialog();
                                    showErrorDialog(IPPayoutAddRecipient.this, getResources().getString(R.string.common_error));

                                }
                            });
                }
            });


        } catch (Exception e) {
            // An inflation or lookup failure is printed and reported, but the rest of onCreate
            // still runs.
            e.printStackTrace();
            showErrorDialog(this, getResources().getString(R.string.common_error));

        }


        // Lets the user refresh the bank list from the server, which also replaces the cached
        // table.
        txtupdateBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetrpaBankListServer();
            }
        });

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The account number and bank ID are captured at click time, so the response
                // handler stores the values actually sent, even if the form changes while the
                // request is running.
                final String acno = editAcNo.getText().toString();
                final int bankID = selectedbankID;
                String ifsc = editIFSC.getText().toString();
                String recpntname = editRecName.getText().toString();
                // Note that Verify does not check the recipient mobile.
                editRecMobno.getText().toString();


                // Checks run in order (bank text, bank ID, account number, IFSC), and only the
                // first failure is shown, with focus moved to that field. The name may be empty
                // here.
                if (autoCompleteBank.getText().toString().isEmpty()) {
                    showErrorDialog(IPPayoutAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                } else if (selectedbankID == 0) {
                    showErrorDialog(IPPayoutAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                } else if (acno.length() <= 0) {
                    showErrorDialog(IPPayoutAddRecipient.this, "Please Enter Account No");
                    editAcNo.requestFocus();
                } else if (ifsc.length() <= 0) {
                    showErrorDialog(IPPayoutAddRecipient.this, "Please Enter IFSC Code");
                    editIFSC.requestFocus();
                } else {
                    try {
                        // The request is built and sent only when a connection is reported.
                        if (BasePage.isInternetConnected(IPPayoutAddRecipient.this)) {
                            BasePage.showProgressDialog(IPPayoutAddRecipient.this);

                            // Latitude and longitude are inserted as-is, without encoding; LG gets
                            // the longitude and LT the latitude.
                            String lt = ResponseString.getLatitude();
                            String ln = ResponseString.getLongitude();
                            // The name, account number and IFSC are HTML-encoded; the bank ID is a
                            // number and the sender mobile is inserted raw.
                            final String str_Request = "<MRREQ><REQTYPE>IPBPVB</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim()
                                    + "</SMSPWD><CM>" + session.getString(IPPayoutSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CM><BN>" + TextUtils.htmlEncode(recpntname) +
                                    "</BN><BKID>" + selectedbankID + "</BKID><ACNO>" + TextUtils.htmlEncode(acno.trim()) + "</ACNO><IFSC>" + TextUtils.htmlEncode(ifsc.trim()) +
                                    "</IFSC><LG>" + ln + "</LG><LT>" + lt + "</LT></MRREQ>";
                            String str_SoapRequest = basePage.soapRequestdata(str_Request, "IPBP_VerifyBeneficiary");


                            // Only this call gets its own client, with 3-minute connect, read and
                            // write timeouts; the other requests use the library's default client.
                            OkHttpClient client = new OkHttpClient().newBuilder()
                                    .connectTimeout(3, TimeUnit.MINUTES)
                                    .readTimeout(3, TimeUnit.MINUTES)
                                    .writeTimeout(3, TimeUnit.MINUTES)
                                    .build();

                            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(str_SoapRequest.getBytes())
                                    .setTag("IPBP_VerifyBeneficiary")
                                    .setOkHttpClient(client)
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {

                                        @Override
                                        public void onResponse(String response) {
                                            Log.d(TAG, response);
                                            if (!response.isEmpty()) {
                                                JSONObject recepientobj;
                                                try {
                                                    BasePage.closeProgressDialog();


                                                    String j = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                    JSONObject recepientobject = new JSONObject(j);
                                                    Log.d(TAG, "" + recepientobject);

                                                    recepientobj = recepientobject.getJSONObject("MRRESP");
                                                    int stcode = recepientobj.getInt("STCODE");

                                                    if (stcode == 0) {
                                                        // These three assignments form the snapshot that
                                                        // Submit compares against before sending ISVE=1.
                                                        isverify = 1;
                                                        verifiedAcNo = acno.trim();
                                                        verifiedBankID = bankID;
                                                        // The success dialog shows the server's STMSG text.
                                                        showSuccessDialog(IPPayoutAddRecipient.this, recepientobj.getString("STMSG"));
                                                        // The server-returned account holder name replaces
                                                        // whatever the user typed, ready for Submit.
                                                        editRecName.setText(recepientobj.getString("RNM"));
                                                    } else {
                                                        // On failure the snapshot is left unchanged, so an
                                                        // earlier successful verify can still count.
                                                        showErrorDialog(IPPayoutAddRecipient.this, recepientobj.getString("STMSG"));
                                                    }
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                    BasePage.closeProgressDialog();
                                                    // Parse errors show the generic text.
                                                    showErrorDialog(IPPayoutAddRecipient.this, getResources().getString(R.string.common_error));
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(ANError error) {
                                            // handle error
                                            if (error.getErrorCode() != 0) {
                                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                            } else {
                                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                            }

                                            BasePage.closeProgressDialog();
                                            // Network failures never change the verify snapshot.
                                            showErrorDialog(IPPayoutAddRecipient.this, getResources().getString(R.string.common_error));

                                        }
                                    });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Field values are read fresh at click time; only the account number and bank ID
                // are compared with the verify snapshot.
                String acno = editAcNo.getText().toString();
                String ifsc = editIFSC.getText().toString();
                String recpntname = editRecName.getText().toString();
                String mno = editRecMobno.getText().toString();

                // Checks run in order (bank text, bank ID, account number, name, mobile, IFSC),
                // stopping at the first failure and focusing that field.
                if (autoCompleteBank.getText().toString().isEmpty()) {
                    showErrorDialog(IPPayoutAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                } else if (selectedbankID == 0) {
                    showErrorDialog(IPPayoutAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                } else if (acno.length() <= 0) {
                    showErrorDialog(IPPayoutAddRecipient.this, "Please Enter Account No");
                    editAcNo.requestFocus();
                } else if (recpntname.length() <= 0) {
                    showErrorDialog(IPPayoutAddRecipient.this, "Please Enter Recepient Name");
                    editRecName.requestFocus();
                } else if (mno.length() != 10) {
                    showErrorDialog(IPPayoutAddRecipient.this, "Please Enter Recepient Mobile No");
                    editRecMobno.requestFocus();
                } else if (ifsc.length() <= 0) {
                    showErrorDialog(IPPayoutAddRecipient.this, "Please Enter IFSC Code");
                    editIFSC.requestFocus();
                } else {
                    try {
                        if (BasePage.isInternetConnected(IPPayoutAddRecipient.this)) {
                            BasePage.showProgressDialog(IPPayoutAddRecipient.this);
                            // ISVE is 1 only when Verify succeeded earlier and the trimmed account
                            // number and bank ID still equal the verified ones; otherwise it is 0.
                            // For example, verified "1234" at bank 7 and submitting " 1234 " at
                            // bank 7 trims to a match and sends 1.
                            final String str_Request = "<MRREQ><REQTYPE>IPBPAB</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim()
                                    + "</SMSPWD><CM>" + session.getString(IPPayoutSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CM><RNM>" + TextUtils.htmlEncode(recpntname.trim()) + "</RNM><BKID>" +
                                    selectedbankID + "</BKID><RMNO>" + TextUtils.htmlEncode(mno.trim()) + "</RMNO><ACNO>" + TextUtils.htmlEncode(acno.trim()) + "</ACNO><IFSC>" + TextUtils.htmlEncode(ifsc.trim()) + "</IFSC><ISVE>"+((isverify == 1 && acno.trim().equals(verifiedAcNo) && selectedbankID == verifiedBankID) ? 1 : 0)+"</ISVE></MRREQ>";
                            // Wrapped for the IPBP_AddBeneficiary SOAP method; this request uses
                            // the default client timeouts.
                            String str_SoapRequest = basePage.soapRequestdata(str_Request, "IPBP_AddBeneficiary");


                            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(str_SoapRequest.getBytes())
                                    .setTag("IPBP_AddBeneficiary")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {

                                        @Override
                                        public void onResponse(String response) {
                                            Log.d(TAG, response);
                                            if (!response.isEmpty()) {
                                                JSONObject recepientobj;
                                                try {
                                                    BasePage.closeProgressDialog();


                                                    String j = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                    JSONObject recepientobject = new JSONObject(j);
                                                    Log.d(TAG, "" + recepientobject);

                                                    recepientobj = recepientobject.getJSONObject("MRRESP");
                                                    int stcode = recepientobj.getInt("STCODE");

                                                    // STCODE 0 means the add was accepted. OTPREQ then
                                                    // decides between prompting for an OTP and finishing
                                                    // right away.
                                                    if (stcode == 0) {
                                                        // OTPREQ 1 stores the recipient number for the OTP
                                                        // calls and opens the bottom dialog; any other value
                                                        // reads the returned recipient list.
                                                        if (recepientobj.getInt("OTPREQ") == 1) {
                                                            //show dialog for enter otp
                                                            newRecpNo = recepientobj.getString("RNO");
                                                            // If the response includes an OTP field, it is
                                                            // prefilled; otherwise the field is cleared so an
                                                            // old code is not sent again.
                                                            editOTP.setText(recepientobj.has("OTP") ? recepientobj.getString("OTP") : "");

                                                            // A new dialog is built around the shared OTP view
                                                            // each time. It cannot be cancelled, so only its
                                                            // Cancel or Submit buttons close it.
                                                            btmOTPDialog = new BottomDialog.Builder(IPPayoutAddRecipient.this)
                                                                    .setTitle("Add Beneficiary OTP")
                                                                    .setIcon(CommonSettingGeSe.getAppIcon())
                                                                    .setCancelable(false)
                                                                    .setCustomView(otpCustomView)
                                                                    .build();

                                                            btmOTPDialog.show();
                                                        } else {
                                                            // "0" marks that no OTP exchange is pending for this
                                                            // add.
                                                            newRecpNo = "0";
                                                            // As in the OTP path, the list is cleared and
                                                            // refilled from STMSG, whether STMSG is an array or
                                                            // a single object.
                                                            RecpArrayList.clear();
                                                            Object checkstmsg = recepientobj.get("STMSG");
                                                            if (checkstmsg instanceof JSONArray) {
                                                                JSONArray stmsg = recepientobj.getJSONArray("STMSG");
                                                                for (int i = 0; i < stmsg.length(); i++) {

                                                                    JSONObject recepient = stmsg.getJSONObject(i);
                                                                    IPPayoutRecepientDetailGeSe Rlist = new IPPayoutRecepientDetailGeSe();
                                                                    Rlist.setRecepientNo(recepient.getString("RNO"));
                                                                    Rlist.setRecepientId(recepient.getString("RID"));
                                                                    Rlist.setRecepientName(recepient.getString("RNM"));
                                                                    Rlist.setRecepientMob(recepient.getString("RMNO"));
                                                                    Rlist.setRecepientBank(recepient.getString("RBNM"));
                                                                    Rlist.setRecepientIFSC(recepient.getString("RIFSC"));
                                                                    Rlist.setRecepientAcNo(recepient.getString("RACNO"));
                                                                    Rlist.setAPIStatus(recepient.getInt("ASTATUS"));
                                                                    RecpArrayList.add(Rlist);
                                                                }
                                                            } else if (checkstmsg instanceof JSONObject) {
                                                                JSONObject recepient = recepientobj.getJSONObject("STMSG");
                                                                IPPayoutRecepientDetailGeSe Rlist = new IPPayoutRecepientDetailGeSe();
                                                                Rlist.setRecepientNo(recepient.getString("RNO"));
                                                                Rlist.setRecepientId(recepient.getString("RID"));
                                                                Rlist.setRecepientName(recepient.getString("RNM"));
                                                                Rlist.setRecepientMob(recepient.getString("RMNO"));
                                                                Rlist.setRecepientBank(recepient.getString("RBNM"));
                                                                Rlist.setRecepientIFSC(recepient.getString("RIFSC"));
                                                                Rlist.setRecepientAcNo(recepient.getString("RACNO"));
                                                                Rlist.setAPIStatus(recepient.getInt("ASTATUS"));
                                                                RecpArrayList.add(Rlist);
                                                            }
                                                            // The form is reset for the next entry, and then the
                                                            // message dialog offers to close the screen.
                                                            autoCompleteBank.setText("");
                                                            editAcNo.setText("");
                                                            editIFSC.setText("");
                                                            editRecMobno.setText("");
                                                            editRecName.setText("");
                                                            editOTP.setText("");
                                                            toastdialog(IPPayoutAddRecipient.this, "Beneficiary added successfully", R.drawable.success);
                                                        }
                                                    } else {
                                                        // A failure code shows the server's STMSG, and the
                                                        // form is kept for correction.
                                                        showErrorDialog(IPPayoutAddRecipient.this, recepientobj.getString("STMSG"));
                                                    }
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                    showErrorDialog(IPPayoutAddRecipient.this, getResources().getString(R.string.common_error));
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(ANError error) {
                                            // handle error
                                            if (error.getErrorCode() != 0) {
                                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                            } else {
                                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                            }
                                            BasePage.closeProgressDialog();
                                            showErrorDialog(IPPayoutAddRecipient.this, getResources().getString(R.string.common_error));

                                        }
                                    });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds the account-number prompt from the same oldbenlist layout that the results dialog
     * uses, so the input field and button are made visible here and hidden there.
     */
    private void Getoldbeneficiarydialog() {
        final Dialog ldbeneficiarydialog = new Dialog(this, R.style.DialogSlideAnim);
        ldbeneficiarydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ldbeneficiarydialog.setContentView(R.layout.oldbenlist);
        // Touching outside the dialog or pressing back closes it without searching.
        ldbeneficiarydialog.setCancelable(true);
        final EditText etaccountno = ldbeneficiarydialog.findViewById(R.id.acno);
        Button btnSubmit = ldbeneficiarydialog.findViewById(R.id.btnSubmit);

        btnSubmit.setVisibility(View.VISIBLE);
        etaccountno.setVisibility(View.VISIBLE);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt closes first, then the search runs with the trimmed text; an empty
                // account number is still sent.
                ldbeneficiarydialog.dismiss();
                getoldbeneficiary(etaccountno.getText().toString().trim());
            }
        });

        ldbeneficiarydialog.show();
    }

    /**
     * Searches for earlier beneficiaries by account number for the current sender and shows any
     * matches in a list dialog.
     */
    private void getoldbeneficiary(String acno) {
        try {
            if (BasePage.isInternetConnected(IPPayoutAddRecipient.this)) {
                BasePage.showProgressDialog(IPPayoutAddRecipient.this);
                // The account number is HTML-encoded; CTN is the fixed value IPBP_Beneficiary.
                final String str_Request = "<MRREQ><REQTYPE>DSB</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim()
                        + "</SMSPWD><CM>" + session.getString(IPPayoutSessionManager.PREFS_Sender_Mob_No_KEY, "").trim() + "</CM><AN>" + TextUtils.htmlEncode(acno)
                        + "</AN><CTN>IPBP_Beneficiary</CTN></MRREQ>";
                // Wrapped for the DMR_SearchBeneficiary SOAP method.
                String str_SoapRequest = basePage.soapRequestdata(str_Request, "DMR_SearchBeneficiary");


                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(str_SoapRequest.getBytes())
                        .setTag("DMR_SearchBeneficiary")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {

                            @Override
                            public void onResponse(String response) {
                                Log.d(TAG, response);
                                if (!response.isEmpty()) {
                                    JSONObject recepientobj;
                                    try {
                                        BasePage.closeProgressDialog();


                                        // The same brace slice as the other handlers pulls the
                                        // JSON out of the SOAP envelope.
                                        String j = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject recepientobject = new JSONObject(j);
                                        Log.d(TAG, "" + recepientobject);

                                        recepientobj = recepientobject.getJSONObject("MRRESP");
                                        int stcode = recepientobj.getInt("STCODE");

                                        if (stcode == 0) {
                                            // A fresh list for each search, so earlier results
                                            // never mix with new ones.
                                            OLDRecpArrayList = new ArrayList<>();
                                            Object checkstmsg = recepientobj.get("STMSG");
                                            // STMSG may be an array or a single object; both map
                                            // the keys BN, BKN, IFS, ACN, VER and LTD.
                                            if (checkstmsg instanceof JSONArray) {
                                                JSONArray stmsg = recepientobj.getJSONArray("STMSG");
                                                for (int i = 0; i < stmsg.length(); i++) {
                                                    JSONObject recepient = stmsg.getJSONObject(i);
                                                    IPPayoutSearchRecepientDetailGeSe Rlist = new IPPayoutSearchRecepientDetailGeSe();
                                                    Rlist.setRecepientName(recepient.getString("BN"));
                                                    Rlist.setRecepientBank(recepient.getString("BKN"));
                                                    Rlist.setRecepientIFSC(recepient.getString("IFS"));
                                                    Rlist.setRecepientAcNo(recepient.getString("ACN"));
                                                    // VER is read as a string here, unlike ASTATUS,
                                                    // which the recipient beans read as an int.
                                                    Rlist.setAPIStatus(recepient.getString("VER"));
                                                    Rlist.setLsttrndate(recepient.getString("LTD"));
                                                    OLDRecpArrayList.add(Rlist);

                                                }
                                            } else if (checkstmsg instanceof JSONObject) {
                                                JSONObject recepient = recepientobj.getJSONObject("STMSG");
                                                IPPayoutSearchRecepientDetailGeSe Rlist = new IPPayoutSearchRecepientDetailGeSe();
                                                Rlist.setRecepientName(recepient.getString("BN"));
                                                Rlist.setRecepientBank(recepient.getString("BKN"));
                                                Rlist.setRecepientIFSC(recepient.getString("IFS"));
                                                Rlist.setRecepientAcNo(recepient.getString("ACN"));
                                                Rlist.setAPIStatus(recepient.getString("VER"));
                                                Rlist.setLsttrndate(recepient.getString("LTD"));
                                                OLDRecpArrayList.add(Rlist);
                                            }

                                            // The list dialog opens only when there is at least
                                            // one match; a success code whose STMSG is neither an
                                            // array nor an object shows nothing.
                                            if (OLDRecpArrayList.size() > 0) {
                                                viewbeneficiarylist(OLDRecpArrayList);
                                            }
                                        } else {
                                            // A failure code shows the server's STMSG.
                                            showErrorDialog(IPPayoutAddRecipient.this, recepientobj.getString("STMSG"));
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        showErrorDialog(IPPayoutAddRecipient.this, getResources().getString(R.string.common_error));
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                // handle error
                                if (error.getErrorCode() != 0) {
                                    Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                    Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                    Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                } else {
                                    Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                }
                                BasePage.closeProgressDialog();
                                showErrorDialog(IPPayoutAddRecipient.this, getResources().getString(R.string.common_error));

                            }
                        });
            }

        } catch (Exception e) {
            // Failures while building or sending the request are only printed.
            e.printStackTrace();
        }
    }

    /**
     * Shows the search results in a slide-animated dialog, kept in a field so that bankdetails can
     * dismiss it once the adapter reports a selection.
     */
    private void viewbeneficiarylist(ArrayList<IPPayoutSearchRecepientDetailGeSe> recpArrayList) {

        /***************set Beneficiary view*********/
        oldbeneficiarydilog = new Dialog(this, R.style.DialogSlideAnim);
        oldbeneficiarydilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        oldbeneficiarydilog.setContentView(R.layout.oldbenlist);
        oldbeneficiarydilog.setCancelable(true);

        // The list, button and account field all come from the oldbenlist layout, which is shared
        // with the search prompt.
        RecyclerView BenUList_rv = oldbeneficiarydilog.findViewById(R.id.benlist_lv);
        Button btnSubmit  = oldbeneficiarydilog.findViewById(R.id.btnSubmit);
        EditText etaccountno = oldbeneficiarydilog.findViewById(R.id.acno);

        // The adapter gets the results, the row layout and this activity; the activity goes in as
        // the fourth argument, which is the AddBeneficiaryInf side that bankdetails implements.
        IPpayoutBeneficiaryAdapter mHolidayAdapter = new IPpayoutBeneficiaryAdapter(IPPayoutAddRecipient.this,
                recpArrayList, R.layout.oldbeneficiary_list,IPPayoutAddRecipient.this);

        // A vertical linear list with default add and remove animations.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(IPPayoutAddRecipient.this);
        BenUList_rv.setLayoutManager(mLayoutManager);
        BenUList_rv.setItemAnimator(new DefaultItemAnimator());
        BenUList_rv.setAdapter(mHolidayAdapter);

        // Hiding the search controls turns the shared layout into a pure results view.
        btnSubmit.setVisibility(View.GONE);
        etaccountno.setVisibility(View.GONE);


        oldbeneficiarydilog.show();
    }

    // Bank list from server, cached in the local database
    private void GetrpaBankListServer() {

        // The helper is closed only in the finally block of a non-empty response; offline, error
        // and empty-body paths leave it open.
        final IPPayoutDatabaseHelper db = new IPPayoutDatabaseHelper(IPPayoutAddRecipient.this);
        // When no connection is reported, nothing is sent and the lists stay as they are.
        if (BasePage.isInternetConnected(IPPayoutAddRecipient.this)) {
            BasePage.showProgressDialog(IPPayoutAddRecipient.this);
            // The bank-list request carries only the login mobile and SMS password, with no sender
            // mobile.
            final String str_Request = "<MRREQ><REQTYPE>IPBPGBL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";
            String str_SoapRequest = basePage.soapRequestdata(str_Request, "IPBP_GetBankList");

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(str_SoapRequest.getBytes())
                    .setTag("IPBP_GetBankList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {

                        @Override
                        public void onResponse(String response) {

                            // An empty body is ignored and leaves the progress dialog open.
                            if (!response.isEmpty()) {
                                JSONObject jobj;
                                try {
                                    BasePage.closeProgressDialog();
                                    // The JSON is cut from the SOAP reply by the first '{' and the
                                    // last '}'.
                                    String j = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jobject = new JSONObject(j);
                                    Log.d(TAG, "" + jobject);

                                    jobj = jobject.getJSONObject("MRRESP");
                                    int stcode = jobj.getInt("STCODE");

                                    // On a failure code the current lists and cached table stay
                                    // untouched, because clearing happens only inside this branch.
                                    if (stcode == 0) {
                                        // Both lists are cleared together before refilling, which
                                        // keeps their indexes aligned.
                                        bankNameList.clear();
                                        bankArray.clear();
                                        Object checkstmsg = jobj.get("STMSG");
                                        // STMSG may be an array of banks or a single bank object;
                                        // both read BANKID, BANKNAME, MASTERIFSC and ACCVERIFY.
                                        if (checkstmsg instanceof JSONArray) {
                                            JSONArray stmsg = jobj.getJSONArray("STMSG");

                                            for (int i = 0; i < stmsg.length(); i++) {

                                                JSONObject bankObject = stmsg.getJSONObject(i);
                                                IPPayoutBankGeSe bankGeSe = new IPPayoutBankGeSe();
                                                bankGeSe.setBankId(bankObject.getInt("BANKID"));
                                                bankGeSe.setBankName(bankObject.getString("BANKNAME"));
                                                // MASTERIFSC becomes the bean's IFSC code, the value
                                                // the popup later puts into the IFSC field.
                                                bankGeSe.setIFSCCode(bankObject.getString("MASTERIFSC"));
                                                bankGeSe.setAccountVerification(bankObject.getInt("ACCVERIFY"));
                                                bankArray.add(bankGeSe);
                                                bankNameList.add(bankObject.getString("BANKNAME"));
                                            }
                                        } else if (checkstmsg instanceof JSONObject) {

                                            JSONObject bankObject = jobj.getJSONObject("STMSG");
                                            IPPayoutBankGeSe bankGeSe = new IPPayoutBankGeSe();
                                            bankGeSe.setBankId(bankObject.getInt("BANKID"));
                                            bankGeSe.setBankName(bankObject.getString("BANKNAME"));
                                            bankGeSe.setIFSCCode(bankObject.getString("MASTERIFSC"));
                                            bankGeSe.setAccountVerification(bankObject.getInt("ACCVERIFY"));
                                            bankArray.add(bankGeSe);
                                            bankNameList.add(bankObject.getString("BANKNAME"));

                                        }
                                        // The table is cleared before the fresh list is written,
                                        // so it holds only this response's banks.
                                        db.DeleteAllRows(DatabaseHelper.sqtable_IPPayoutBank);
                                        db.insertrpaBank(DatabaseHelper.sqtable_IPPayoutBank, bankArray);
                                        // Suggestions are replaced only after the table is
                                        // written, so the screen and the cache agree.
                                        autoCompleteBank.setDatas(bankNameList);

                                    } else {
                                        showErrorDialog(IPPayoutAddRecipient.this, jobj.getString("STMSG"));
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    showErrorDialog(IPPayoutAddRecipient.this, getResources().getString(R.string.common_error));
                                } finally {
                                    // Closes the helper on this path, whether parsing succeeded or
                                    // not.
                                    db.close();
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            // handle error
                            if (error.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            // A network failure leaves the existing lists and the cached table as
                            // they were.
                            showErrorDialog(IPPayoutAddRecipient.this, getResources().getString(R.string.common_error));

                        }
                    });
        }
    }

    /**
     * Returns RESULT_OK with the latest server recipient list under the extra key "Beneficiary"
     * when it has entries, and RESULT_CANCELED when it is empty.
     */
    @Override
    public void onBackPressed() {
        if (RecpArrayList.size() > 0) {
            Intent returnIntent = new Intent();
            // putExtra here takes the list as a Serializable value, since ArrayList implements
            // Serializable.
            returnIntent.putExtra("Beneficiary", RecpArrayList);
            setResult(Activity.RESULT_OK, returnIntent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        // finish runs first so that the result set above is the one delivered to the caller.
        finish();
        super.onBackPressed();
    }

    /**
     * Callback from the results adapter: it closes the list dialog and fills the form from the
     * chosen earlier beneficiary.
     */
    @Override
    public void bankdetails(String bankname, String mno, String accountnumber, String recname, String ifsccode) {
        // oldbeneficiarydilog must already be shown, which is true only after viewbeneficiarylist
        // has run.
        oldbeneficiarydilog.dismiss();
        // With no banks loaded, the form is left untouched.
        if(bankArray.size() > 0) {
            for (int b = 0; b < bankArray.size(); b++) {
                // Bank names are compared case-insensitively, and the first match sets the ID and
                // text and stops. For example, "state bank" matches "STATE BANK". If nothing
                // matches, the bank field and ID keep their earlier values.
                if (bankname.toLowerCase().equals(bankArray.get(b).getBankName().toLowerCase())) {
                    selectedbankID = bankArray.get(b).getBankId();
                    autoCompleteBank.setText(bankname);
                    break;
                }
            }
            // These fields are filled even when no bank name matched, as long as the bank list is
            // not empty.
            editIFSC.setText(ifsccode);
            editAcNo.setText(accountnumber);
            // The verify snapshot is not reset, so Submit still compares the new account number
            // and bank against it.
            editRecName.setText(recname);
        }
    }

    // Message dialog; OK closes this screen with RESULT_OK
    public void toastdialog(final Context ctx, String message, int icon) {
        // Only a ClassCastException is caught; it falls back to a validation toast.
        try {
            // Built on the given context, which is always this activity here.
            final Dialog dialog_main_submenu = new Dialog(ctx);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_sucess_dialog);
            // A transparent window background lets the layout's own shape show without a default
            // frame.
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView errormsg = dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
            Button btn_ok = dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            Button btn_cancel = dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);
            ImageView error_Icon = dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);
            // The icon resource is set as the image's background, not its source.
            error_Icon.setBackgroundResource(icon);
            errormsg.setText(message);
            // OK closes the dialog, sets RESULT_OK without data and finishes this activity.
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_main_submenu.dismiss();
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
            // Cancel only closes the dialog, so the user stays on the screen to add another
            // beneficiary.
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                }
            });
            // Not cancellable, so back or an outside tap cannot close it; one of its two buttons
            // must be used.
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();


        } catch (ClassCastException e) {
            e.printStackTrace();
            // The fallback message uses resources from the shared library module, like the dialog
            // layout above.
            BasePage.toastValidationMessage(ctx, ctx.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }
}
