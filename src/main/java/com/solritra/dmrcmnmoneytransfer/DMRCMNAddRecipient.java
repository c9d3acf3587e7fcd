/*
 * Lets the user register a money-transfer beneficiary for the sender whose mobile number is kept
 * in the session. Banks come from a local table, or from the server when that table is empty or
 * the update link is tapped. Picking a bank sets selectedbankID and prefills the IFSC. Each
 * request is an MRREQ XML string wrapped by basePage.soapRequestdata and posted with
 * AndroidNetworking; the reply text embeds JSON whose MRRESP.STCODE of 0 takes the success path.
 * Adding may need an OTP confirmed in a bottom dialog, and verifying may need an OTP reference and
 * code first. Successful adds refill the static DMRCMNBMTSend.RecpArrayList, which is handed back
 * on back press.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNBankGeSe;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNPOLDRecepientDetailGeSe;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNRecepientDetailGeSe;
import com.solritra.dmrcmnmoneytransfer.DBHelper.DMRCMNDatabaseHelper;
import com.solritra.dmrcmnmoneytransfer.Interface.AddBeneficiaryInf;
import com.solritra.dmrcmnmoneytransfer.adapter.OldBeneficiaryAdapter;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements AddBeneficiaryInf so that OldBeneficiaryAdapter, which receives this activity as its
 * callback in viewbeneficiarylist, can push a chosen earlier beneficiary back into the form
 * through bankdetails.
 */
public class DMRCMNAddRecipient extends DMRCMNBasePage implements AddBeneficiaryInf {
    private String TAG = DMRCMNAddRecipient.class.getSimpleName();
    /**
     * Holds the bank name as text. Only a popup pick or bankdetails turns that text into
     * selectedbankID; a name typed by hand leaves the id as it was.
     */
    private KMPAutoComplTextView autoCompleteBank;

    /**
     * Used only as the instance that calls soapRequestdata; progress, connectivity and the other
     * helpers are called statically on BasePage.
     */
    private BasePage basePage;
    /**
     * Reference returned by the latest successful DMRGO call. A resend overwrites it, so the next
     * KYC submit sends the newest reference.
     */
    String OTPREF = "";
    /**
     * Last OTP read from the KYC dialog when its submit is tapped, after trimming.
     */
    String OTP = "";
    /**
     * Sent as the PID value in the KYC verify request. This class never reassigns it after the
     * empty initializer.
     */
    String DMRCMNRDCI = "";
    private Button btnVerify, btnoldbeneficiary;
    private Button btnSubmit;
    private EditText editAcNo;
    private EditText editIFSC;
    private EditText editRecName;
    private EditText editRecMobno;
    /**
     * Parallel to bankArray: the name at index i belongs to the bank object at index i. Both lists
     * are always cleared and rebuilt together, both from the database cursor and from the server
     * reply.
     */
    private ArrayList<String> bankNameList;
    /**
     * Full bank records that the popup handler and bankdetails search by name to recover the id,
     * the IFSC code and the account-verification flag.
     */
    private ArrayList<DMRCMNBankGeSe> bankArray;
    DMRCMNBSessionManager session;
    private EditText editOTP;
    /**
     * Built anew each time an add reply asks for an OTP, but it always wraps the same
     * otpCustomView, so the OTP field and the resend link persist between dialogs.
     */
    private BottomDialog btmOTPDialog;
    /**
     * Inflated once in onCreate. Its submit, cancel and resend listeners are attached there,
     * before any dialog exists.
     */
    private View otpCustomView;
    private TextView resendOTPtxt, txtupdateBank;
    /**
     * Zero means no bank has been chosen. Both the Verify and Submit handlers reject a zero id
     * even when the bank text is filled in.
     */
    private int selectedbankID;
    /**
     * Views of the KYC OTP dialog. They are replaced each time showFingerprintDialog inflates a
     * new layout.
     */
    private EditText etOTPKYC;
    TextView tvKycSubmit;
    /**
     * Set the first time showFingerprintDialog runs. It stays null if verification only ever took
     * the path without that dialog, which is why the verify success path checks it for null.
     */
    private BottomDialog fingerVerificationDialog;
    private View biometricCustomView;
    private TextView txt_verifycharge;
    /**
     * Its checked state is sent as BAV on every Submit, whether the box is shown or hidden.
     */
    CheckBox cbVerify;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrcmnbp_addrecepients);

        autoCompleteBank = (KMPAutoComplTextView) findViewById(R.id.autoCompleteBank);
        autoCompleteBank.requestFocus();
        editAcNo = (EditText) findViewById(R.id.acno);
        editIFSC = (EditText) findViewById(R.id.ifsc);
        editRecName = (EditText) findViewById(R.id.rec_name);
        editRecMobno = (EditText) findViewById(R.id.rec_mobno);
        btnVerify = (Button) findViewById(R.id.btnVerify);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnoldbeneficiary = (Button) findViewById(R.id.btnoldbeneficiary);
        txt_verifycharge = (TextView) findViewById(R.id.txt_verifycharge);
        txtupdateBank = (TextView) findViewById(R.id.updateBank);
        cbVerify = findViewById(R.id.cb_verify);

        // SPTP decides which verification control the user sees. With "13" the checkbox asks the
        // server to verify as part of the add. With any other value the separate Verify button is
        // shown instead.
        if (Constants.SPTP.equals("13")) {
            cbVerify.setVisibility(View.VISIBLE);
            btnVerify.setVisibility(View.GONE);
        } else {
            cbVerify.setVisibility(View.GONE);
            btnVerify.setVisibility(View.VISIBLE);
        }
        // Both bank lists must exist before the database read or the server fallback below fills
        // them.
        bankArray = new ArrayList<>();
        basePage = new BasePage();

        bankNameList = new ArrayList<>();

        session = new DMRCMNBSessionManager(DMRCMNAddRecipient.this);

        // The charge comes straight from the session string. If it was never stored, the label
        // ends with "Rs. " and no amount.
        txt_verifycharge.setText("A/C Verify Charge Rs. " + session.getString(DMRCMNBSessionManager.PREFS_Verify_Charge_KEY, ""));

        // Declared outside the try block so that the finally block can close it even when opening
        // or reading fails.
        DMRCMNDatabaseHelper dbHelper = null;

        try {
            dbHelper = new DMRCMNDatabaseHelper(DMRCMNAddRecipient.this);
            // The recipient mobile field starts out holding the sender's own number. The user can
            // replace it before submitting.
            editRecMobno.setText(session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, ""));

            String[] Columns = {"BankID", "BankName", "IFSCStatus", "ACC_VER"};
            // Rows come back sorted by BankID. For example, cached ids 7, 2 and 5 fill both lists
            // in the order 2, 5, 7.
            Cursor cursor = dbHelper.GetDetail(DatabaseHelper.sqtable_DMRCMNBank, Columns, null, null, "BankID ASC");

            // An empty table makes the screen fetch the list from the server. That response also
            // writes the table, so the next visit reads it locally.
            if ((cursor != null) && (cursor.getCount() > 0)) {
                if (cursor.moveToFirst()) {
                    do {
                        // Each row becomes one bank object. The IFSCStatus column is stored as the
                        // IFSC code that is prefilled on selection. ACC_VER is stored as the flag
                        // that enables or disables Verify.
                        DMRCMNBankGeSe objBank = new DMRCMNBankGeSe();
                        objBank.setBankId(cursor.getInt(cursor.getColumnIndex("BankID")));
                        objBank.setBankName(cursor.getString(cursor.getColumnIndex("BankName")));
                        objBank.setIFSCCode(cursor.getString(cursor.getColumnIndex("IFSCStatus")));
                        objBank.setAccountVerification(cursor.getInt(cursor.getColumnIndex("ACC_VER")));
                        bankArray.add(objBank);
                        bankNameList.add(cursor.getString(cursor.getColumnIndex("BankName")));
                    } while (cursor.moveToNext());
                }
                // The autocomplete receives its data only after every row has been read, so its
                // suggestions match bankArray one for one.
                autoCompleteBank.setDatas(bankNameList);
            } else {

                GetIMWBankListServer();
            }

            cursor.close();
        } catch (Exception e) {
            // A database failure is only printed. The screen stays usable, with whatever banks
            // were read before the failure.
            e.printStackTrace();
        } finally {
            // The helper is closed here because the cursor has already been read into memory.
            if (dbHelper != null) {
                dbHelper.close();
            }
        }

        autoCompleteBank.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClick(CharSequence popupItem, int row) {
                // Matches the chosen text exactly against each stored name. The loop has no break,
                // so if two banks share a name, the later one sets the id and IFSC. Text that
                // matches nothing leaves the previous selection in place.
                if (!bankArray.isEmpty()) {
                    for (int i = 0; i < bankArray.size(); i++) {
                        if (bankArray.get(i).getBankName().contentEquals(popupItem)) {

                            selectedbankID = bankArray.get(i).getBankId();
                            editIFSC.setText(bankArray.get(i).getIFSCCode());
                            // A flag of 0 disables Verify and any other value enables it. For
                            // example, choosing a bank with flag 0 and then one with flag 1 turns
                            // the button back on.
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

        try {

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent because a BottomDialog later hosts it as a custom view.
            otpCustomView = inflater.inflate(R.layout.dmrcmn_otp_custom_layout, null);

            Button btnOTPCancel = otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button btnOTPSubmit = otpCustomView.findViewById(R.id.bottomDialog_submit);
            editOTP = otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt = otpCustomView.findViewById(R.id.resendOTPTxt);

            btnOTPCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the field means a reopened dialog starts empty. newRecpNo is kept
                    // until the next Submit reply replaces it.
                    editOTP.setText("");
                    btmOTPDialog.dismiss();
                }
            });

            btnOTPSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The typed OTP is sent as is, without trimming.
                    String strOTP = editOTP.getText().toString();

                    // An empty OTP shows a prompt and sends nothing.
                    if ((!strOTP.isEmpty()) && (!strOTP.equals(""))) {
                        BasePage.showProgressDialog(DMRCMNAddRecipient.this);
                        String strXML = "";
                        // Confirms the pending add. RNO is the number the add reply returned, and
                        // the user's OTP is escaped by xmlText. SPTP and the bank-provider name
                        // are inserted without escaping.
                        strXML = "<MRREQ><REQTYPE>DMRSABO</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><CM>" + session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CM><RNO>" + xmlText(newRecpNo) + "</RNO><OTP>" + xmlText(strOTP) + "</OTP><SPTP>" + Constants.SPTP + "</SPTP><BNKPP>" + DMRCMNBMTSend.sAPIbankname + "</BNKPP></MRREQ>";
                        String strXMLLogin = basePage.soapRequestdata(strXML, "DMRCMN_SubmitABOTP");
                        // Posts a SOAP 1.2 body to AppService.asmx. String.getBytes uses the
                        // platform charset, which is UTF-8 on Android.
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(strXMLLogin.getBytes())
                                .setTag("DMRCMN_SubmitABOTP")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        // Only a non-empty body is parsed.
                                        if (!response.isEmpty()) {
                                            try {
                                                // The spinner is closed before parsing, so both the
                                                // success dialog and any error dialog appear without
                                                // it.
                                                BasePage.closeProgressDialog();
                                                // the JSON payload is embedded inside the SOAP response
                                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                Log.d(TAG, jsonObject + "");
                                                // A missing MRRESP or STCODE throws JSONException,
                                                // which the catch below turns into the common error
                                                // dialog.
                                                JSONObject jsonMainNode = jsonObject.getJSONObject("MRRESP");
                                                int iSTCODE = jsonMainNode.getInt("STCODE");

                                                if (iSTCODE == 0) {
                                                    // The shared list is emptied before refilling
                                                    // because the reply carries the sender's whole
                                                    // beneficiary list, not just the new entry.
                                                    DMRCMNBMTSend.RecpArrayList.clear();
                                                    // The server sends STMSG as an array when there are
                                                    // several beneficiaries and as a single object when
                                                    // there is one. Any other type leaves the list
                                                    // empty.
                                                    Object checkSTMSGJson = jsonMainNode.get("STMSG");
                                                    if (checkSTMSGJson instanceof JSONArray) {
                                                        JSONArray jsonArray = jsonMainNode.getJSONArray("STMSG");

                                                        for (int i = 0; i < jsonArray.length(); i++) {
                                                            JSONObject jsonRecipientObject = jsonArray.getJSONObject(i);

                                                            DMRCMNRecepientDetailGeSe recepientDetailGeSe = new DMRCMNRecepientDetailGeSe();
                                                            recepientDetailGeSe.setRecepientNo(jsonRecipientObject.getString("RNO"));
                                                            recepientDetailGeSe.setRecepientId(jsonRecipientObject.getString("RID"));
                                                            recepientDetailGeSe.setRecepientName(jsonRecipientObject.getString("RNM"));
                                                            recepientDetailGeSe.setRecepientMob(jsonRecipientObject.getString("RMNO"));
                                                            recepientDetailGeSe.setRecepientBank(jsonRecipientObject.getString("RBNM"));
                                                            recepientDetailGeSe.setRecepientIFSC(jsonRecipientObject.getString("RIFSC"));
                                                            recepientDetailGeSe.setRecepientAcNo(jsonRecipientObject.getString("RACNO"));
                                                            // ASTATUS is read as an int. A non-numeric value
                                                            // throws partway through, after the list was
                                                            // cleared, and ends in the common error dialog.
                                                            recepientDetailGeSe.setAPIStatus(jsonRecipientObject.getInt("ASTATUS"));

                                                            DMRCMNBMTSend.RecpArrayList.add(recepientDetailGeSe);
                                                        }
                                                    } else if (checkSTMSGJson instanceof JSONObject) {
                                                        JSONObject jsonRecipientObject = jsonMainNode.getJSONObject("STMSG");
                                                        DMRCMNRecepientDetailGeSe recepientDetailGeSe = new DMRCMNRecepientDetailGeSe();
                                                        recepientDetailGeSe.setRecepientNo(jsonRecipientObject.getString("RNO"));
                                                        recepientDetailGeSe.setRecepientId(jsonRecipientObject.getString("RID"));
                                                        recepientDetailGeSe.setRecepientName(jsonRecipientObject.getString("RNM"));
                                                        recepientDetailGeSe.setRecepientMob(jsonRecipientObject.getString("RMNO"));
                                                        recepientDetailGeSe.setRecepientBank(jsonRecipientObject.getString("RBNM"));
                                                        recepientDetailGeSe.setRecepientIFSC(jsonRecipientObject.getString("RIFSC"));
                                                        recepientDetailGeSe.setRecepientAcNo(jsonRecipientObject.getString("RACNO"));
                                                        recepientDetailGeSe.setAPIStatus(jsonRecipientObject.getInt("ASTATUS"));

                                                        DMRCMNBMTSend.RecpArrayList.add(recepientDetailGeSe);
                                                    }

                                                    // Clears the form for the next entry. selectedbankID
                                                    // is not reset, although the activity finishes once
                                                    // OK is tapped.
                                                    autoCompleteBank.setText("");
                                                    editAcNo.setText("");
                                                    editIFSC.setText("");
                                                    editRecMobno.setText("");
                                                    editRecName.setText("");
                                                    editOTP.setText("");

                                                    // The OTP dialog is dismissed first, so only the
                                                    // success dialog stays on screen.
                                                    btmOTPDialog.dismiss();

                                                    // Not cancelable, so the only way out is OK. OK
                                                    // finishes with RESULT_OK and no extras, and the new
                                                    // list is left in the static
                                                    // DMRCMNBMTSend.RecpArrayList.
                                                    new AwesomeSuccessDialog(DMRCMNAddRecipient.this)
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
                                                    // A non-zero STCODE shows the server's STMSG text.
                                                    // The OTP dialog stays open, so the user can correct
                                                    // the code and submit again.
                                                    showErrorDialog(DMRCMNAddRecipient.this, jsonMainNode.getString("STMSG"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                // Reached when the reply has no braces, because
                                                // indexOf returns -1 and substring throws, or when
                                                // any JSON key is missing or of the wrong type.
                                                showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                                            }
                                        }
                                    }

                                    // In AndroidNetworking, a non-zero error code means the server
                                    // answered with an HTTP error, so the body is logged too. A
                                    // zero code means no response arrived, so only the detail is
                                    // logged. Both cases show the common error.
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
                                        showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                                    }
                                });
                    } else {
                        showErrorDialog(DMRCMNAddRecipient.this, "Kindly Enter OTP");
                    }
                }
            });

            // Asks the server to send the add-beneficiary OTP again for the same pending
            // recipient.
            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePage.showProgressDialog(DMRCMNAddRecipient.this);
                    // Same envelope as the OTP submit, but without an OTP element.
                    String strXML = "<MRREQ><REQTYPE>DMRRABO</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><CM>" + session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CM><RNO>" + xmlText(newRecpNo) + "</RNO><SPTP>" + Constants.SPTP + "</SPTP><BNKPP>" + DMRCMNBMTSend.sAPIbankname + "</BNKPP></MRREQ>";
                    String strXMLLogin = basePage.soapRequestdata(strXML, "DMRCMN_ResendABOTP");
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(strXMLLogin.getBytes())
                            .setTag("DMRCMN_ResendABOTP")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d(TAG, response);
                                    if (!response.isEmpty()) {
                                        try {
                                            BasePage.closeProgressDialog();
                                            // The JSON is cut from the first "{" through the last
                                            // "}", so the SOAP text around it is dropped. For
                                            // example, "<r>{"MRRESP":{}}</r>" yields
                                            // {"MRRESP":{}}.
                                            JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                            Log.d(TAG, jsonObject + "");
                                            JSONObject jsonMainNode = jsonObject.getJSONObject("MRRESP");
                                            int iSTCODE = jsonMainNode.getInt("STCODE");

                                            if (iSTCODE == 0) {
                                                // A successful resend disables the link. The view is
                                                // shared and nothing re-enables it, so only one
                                                // resend works for the rest of this activity.
                                                resendOTPtxt.setEnabled(false);
                                            }
                                            // The server's STMSG is shown as a toast for success
                                            // and failure alike.
                                            Toast.makeText(DMRCMNAddRecipient.this, jsonMainNode.getString("STMSG"), Toast.LENGTH_LONG).show();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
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
                                    showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                                }
                            });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // If inflating or wiring the OTP view fails, the error is shown once at start-up. The
            // add-with-OTP path then has no dialog content to show.
            showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
        }

        txtupdateBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forces a server refresh even when the local table has banks, replacing both
                // lists and the cached table.
                GetIMWBankListServer();
            }
        });

        btnoldbeneficiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the search dialog for beneficiaries the sender used before.
                Getoldbeneficiarydialog();
            }
        });

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored in fields rather than locals because generateOTP's reply handler and the
                // KYC submit later read these values. They hold whatever the most recent Verify or
                // Submit tap stored.
                txtAcNo = editAcNo.getText().toString().trim();
                txtIFSC = editIFSC.getText().toString().trim();
                txtRecName = editRecName.getText().toString().trim();
                txtRecMobNo = editRecMobno.getText().toString().trim();


                // Both checks are needed. Text typed without picking from the popup passes the
                // first check but fails the second unless an earlier pick left a non-zero id.
                if (autoCompleteBank.getText().toString().isEmpty()) {
                    showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                } else if (selectedbankID == 0) {
                    showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                } else if (txtAcNo.length() <= 0) {
                    // Verify needs only the bank, account number and IFSC. Name and mobile are not
                    // checked on this path.
                    showErrorDialog(DMRCMNAddRecipient.this, "Please Enter Account No");
                    editAcNo.requestFocus();
                } else if (txtIFSC.length() <= 0) {
                    showErrorDialog(DMRCMNAddRecipient.this, "Please Enter IFSC Code");
                    editIFSC.requestFocus();
                } else {
                    // With SPTP "2", an OTP is generated first and the reply decides what follows.
                    // Any other SPTP verifies at once with kycType 0 and an empty OTP reference,
                    // PID and OTP.
                    if (Constants.SPTP.equals("2")) {
                        generateOTP(false);
                    } else {
                        verifyBeneficiary(txtRecName, txtAcNo, txtIFSC, "", "", "", 0);
                    }
                }


            }
        });


        /*-------- Button Click Event on Submit button--------------*/
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the Verify handler, these values are not trimmed, so spaces count toward
                // the length checks below and are sent as typed.
                txtAcNo = editAcNo.getText().toString();
                txtIFSC = editIFSC.getText().toString();
                txtRecName = editRecName.getText().toString();
                txtRecMobNo = editRecMobno.getText().toString();

                if (autoCompleteBank.getText().toString().isEmpty()) {
                    showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                } else if (selectedbankID == 0) {
                    showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                } else if (txtAcNo.length() <= 0) {
                    showErrorDialog(DMRCMNAddRecipient.this, "Please Enter Account No");
                    editAcNo.requestFocus();
                } else if (txtRecName.length() <= 0) {
                    showErrorDialog(DMRCMNAddRecipient.this, "Please Enter Recepient Name");
                    editRecName.requestFocus();
                } else if (txtRecMobNo.length() != 10) {
                    // The mobile number must be exactly 10 characters. For example, 9876543210
                    // passes and 987654321 fails.
                    showErrorDialog(DMRCMNAddRecipient.this, "Please Enter Recepient Mobile No");
                    editRecMobno.requestFocus();
                } else if (txtIFSC.length() <= 0) {
                    showErrorDialog(DMRCMNAddRecipient.this, "Please Enter IFSC Code");
                    editIFSC.requestFocus();
                } else {

                    try {
                        // Without a connection this handler sends nothing and shows no spinner.
                        if (BasePage.isInternetConnected(DMRCMNAddRecipient.this)) {
                            BasePage.showProgressDialog(DMRCMNAddRecipient.this);


                            // Builds the add request from the sender number, the escaped recipient
                            // fields and the chosen bank id. BAV is 1 when the checkbox is ticked
                            // and 0 otherwise.
                            String strXML = "<MRREQ><REQTYPE>DMRAB</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>" +
                                    "<CM>" + session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CM>" +
                                    "<RNM>" + xmlText(txtRecName) + "</RNM><RMNO>" + xmlText(txtRecMobNo) + "</RMNO>" +
                                    "<BKID>" + selectedbankID + "</BKID><ACNO>" + xmlText(txtAcNo) + "</ACNO><IFSC>" + xmlText(txtIFSC) + "</IFSC><SPTP>" + Constants.SPTP + "</SPTP><BNKPP>" + DMRCMNBMTSend.sAPIbankname + "</BNKPP>" +
                                    "<BAV>" + (cbVerify.isChecked() ? 1 : 0) + "</BAV>" +
                                    "</MRREQ>";
                            String strXMLLogin = basePage.soapRequestdata(strXML, "DMRCMN_AddBeneficiary");

                            AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(strXMLLogin.getBytes())
                                    .setTag("DMRCMN_AddBeneficiary")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {
                                        @Override
                                        public void onResponse(String response) {
                                            // Empty fallback used when the reply asks for an OTP
                                            // but does not include one.
                                            String someVar = "";
                                            Log.d(TAG, response);
                                            if (!response.isEmpty()) {
                                                try {
                                                    BasePage.closeProgressDialog();
                                                    JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                    Log.d(TAG, jsonObject + "");
                                                    JSONObject jsonMainNode = jsonObject.getJSONObject("MRRESP");
                                                    int iSTCODE = jsonMainNode.getInt("STCODE");
                                                    if (iSTCODE == 0) {
                                                        // OTPREQ decides between a confirmation step and an
                                                        // immediate add. When the key is present, only the
                                                        // value 1 opens the dialog; any other value takes no
                                                        // further action here.
                                                        if (jsonMainNode.has("OTPREQ")) {
                                                            if (jsonMainNode.getInt("OTPREQ") == 1) {
                                                                // Stored so that the OTP submit and the resend can
                                                                // name the pending recipient as RNO.
                                                                newRecpNo = jsonMainNode.getString("RNO");
                                                                // Prefills the OTP when the server returns one, and
                                                                // otherwise clears the field, so a code from an
                                                                // earlier dialog does not linger.
                                                                editOTP.setText(jsonMainNode.has("OTP") ? jsonMainNode.getString("OTP") : someVar);
                                                                // A fresh dialog wraps the shared otpCustomView. It
                                                                // is not cancelable, so the user leaves it only
                                                                // through its own buttons or a successful
                                                                // confirmation.
                                                                btmOTPDialog = new BottomDialog.Builder(DMRCMNAddRecipient.this)
                                                                        .setTitle("Add Beneficiary OTP")
                                                                        .setIcon(CommonSettingGeSe.getAppIcon())
                                                                        .setCancelable(false)
                                                                        .setCustomView(otpCustomView)
                                                                        .build();

                                                                btmOTPDialog.show();
                                                            }
                                                        } else {
                                                            // No OTP step: the beneficiary is already added.
                                                            // newRecpNo is set to "0", and the list is rebuilt
                                                            // exactly as in the OTP submit path.
                                                            newRecpNo = "0";
                                                            DMRCMNBMTSend.RecpArrayList.clear();
                                                            Object checkSTMSGJson = jsonMainNode.get("STMSG");
                                                            if (checkSTMSGJson instanceof JSONArray) {
                                                                JSONArray jsonArray = jsonMainNode.getJSONArray("STMSG");

                                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                                    JSONObject jsonRecipientObject = jsonArray.getJSONObject(i);

                                                                    DMRCMNRecepientDetailGeSe recepientDetailGeSe = new DMRCMNRecepientDetailGeSe();
                                                                    recepientDetailGeSe.setRecepientNo(jsonRecipientObject.getString("RNO"));
                                                                    recepientDetailGeSe.setRecepientId(jsonRecipientObject.getString("RID"));
                                                                    recepientDetailGeSe.setRecepientName(jsonRecipientObject.getString("RNM"));
                                                                    recepientDetailGeSe.setRecepientMob(jsonRecipientObject.getString("RMNO"));
                                                                    recepientDetailGeSe.setRecepientBank(jsonRecipientObject.getString("RBNM"));
                                                                    recepientDetailGeSe.setRecepientIFSC(jsonRecipientObject.getString("RIFSC"));
                                                                    recepientDetailGeSe.setRecepientAcNo(jsonRecipientObject.getString("RACNO"));
                                                                    recepientDetailGeSe.setAPIStatus(jsonRecipientObject.getInt("ASTATUS"));

                                                                    DMRCMNBMTSend.RecpArrayList.add(recepientDetailGeSe);
                                                                }
                                                            } else if (checkSTMSGJson instanceof JSONObject) {
                                                                JSONObject jsonRecipientObject = jsonMainNode.getJSONObject("STMSG");
                                                                DMRCMNRecepientDetailGeSe recepientDetailGeSe = new DMRCMNRecepientDetailGeSe();
                                                                recepientDetailGeSe.setRecepientNo(jsonRecipientObject.getString("RNO"));
                                                                recepientDetailGeSe.setRecepientId(jsonRecipientObject.getString("RID"));
                                                                recepientDetailGeSe.setRecepientName(jsonRecipientObject.getString("RNM"));
                                                                recepientDetailGeSe.setRecepientMob(jsonRecipientObject.getString("RMNO"));
                                                                recepientDetailGeSe.setRecepientBank(jsonRecipientObject.getString("RBNM"));
                                                                recepientDetailGeSe.setRecepientIFSC(jsonRecipientObject.getString("RIFSC"));
                                                                recepientDetailGeSe.setRecepientAcNo(jsonRecipientObject.getString("RACNO"));
                                                                recepientDetailGeSe.setAPIStatus(jsonRecipientObject.getInt("ASTATUS"));

                                                                DMRCMNBMTSend.RecpArrayList.add(recepientDetailGeSe);
                                                            }

                                                            autoCompleteBank.setText("");
                                                            editAcNo.setText("");
                                                            editIFSC.setText("");
                                                            editRecMobno.setText("");
                                                            editRecName.setText("");
                                                            editOTP.setText("");

                                                            // Same non-cancelable success dialog as the OTP
                                                            // path. OK finishes with RESULT_OK and no extras.
                                                            new AwesomeSuccessDialog(DMRCMNAddRecipient.this)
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
                                                        // A non-zero STCODE shows STMSG and keeps the form
                                                        // filled in, so the user can edit it and submit
                                                        // again.
                                                        showErrorDialog(DMRCMNAddRecipient.this, jsonMainNode.getString("STMSG"));
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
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
                                            showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                                        }
                                    });
                        }
                    } catch (Exception e) {
                        // Exceptions thrown while building or posting the request are only
                        // printed.
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Replaces the bank list with the server's copy. It clears both in-memory lists, rewrites the
     * local bank table and repoints the autocomplete. It runs from onCreate when the table is
     * empty and whenever the update link is tapped.
     */
    private void GetIMWBankListServer() {
        // The helper is opened before the connectivity check. It is closed in the finally block of
        // the response handler, so it stays open during the network call.
        DMRCMNDatabaseHelper dbHelper = new DMRCMNDatabaseHelper(DMRCMNAddRecipient.this);
        if (BasePage.isInternetConnected(DMRCMNAddRecipient.this)) {
            BasePage.showProgressDialog(DMRCMNAddRecipient.this);
            // The bank list request carries only the agent credentials, not the sender number.
            String strXML = "<MRREQ><REQTYPE>DMRGBL</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD></MRREQ>";
            String strXMLLogin = basePage.soapRequestdata(strXML, "DMRCMN_GetBankList");

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(strXMLLogin.getBytes())
                    .setTag("DMRCMN_GetBankList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();
                                    JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d(TAG, jsonObject + "");

                                    JSONObject jsonMainNode = jsonObject.getJSONObject("MRRESP");
                                    int iSTCODE = jsonMainNode.getInt("STCODE");

                                    // Lists are cleared only on success, so a failed refresh keeps
                                    // the banks already loaded.
                                    if (iSTCODE == 0) {
                                        bankNameList.clear();
                                        bankArray.clear();

                                        Object checkSTMSGJson = jsonMainNode.get("STMSG");
                                        if (checkSTMSGJson instanceof JSONArray) {
                                            JSONArray jsonArray = jsonMainNode.getJSONArray("STMSG");

                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonBankObject = jsonArray.getJSONObject(i);
                                                DMRCMNBankGeSe objBank = new DMRCMNBankGeSe();
                                                // BANKID, BANKNAME, MASTERIFSC and ACCVERIFY fill
                                                // the same fields that the database columns fill in
                                                // onCreate, so both sources behave alike on
                                                // selection.
                                                objBank.setBankId(jsonBankObject.getInt("BANKID"));
                                                objBank.setBankName(jsonBankObject.getString("BANKNAME"));
                                                objBank.setIFSCCode(jsonBankObject.getString("MASTERIFSC"));
                                                objBank.setAccountVerification(jsonBankObject.getInt("ACCVERIFY"));
                                                bankArray.add(objBank);
                                                bankNameList.add(jsonBankObject.getString("BANKNAME"));
                                            }

                                        } else if (checkSTMSGJson instanceof JSONObject) {
                                            JSONObject jsonBankObject = jsonMainNode.getJSONObject("STMSG");
                                            DMRCMNBankGeSe objBank = new DMRCMNBankGeSe();
                                            objBank.setBankId(jsonBankObject.getInt("BANKID"));
                                            objBank.setBankName(jsonBankObject.getString("BANKNAME"));
                                            objBank.setIFSCCode(jsonBankObject.getString("MASTERIFSC"));
                                            objBank.setAccountVerification(jsonBankObject.getInt("ACCVERIFY"));
                                            bankArray.add(objBank);
                                            bankNameList.add(jsonBankObject.getString("BANKNAME"));

                                        }
                                        // The table is emptied and then refilled from bankArray,
                                        // so the cache matches this reply. If STMSG is neither an
                                        // array nor an object, the table is left empty.
                                        dbHelper.DeleteAllRows(DatabaseHelper.sqtable_DMRCMNBank);
                                        dbHelper.insertimwBank(DatabaseHelper.sqtable_DMRCMNBank, bankArray);
                                        // Only the suggestions change. An existing selectedbankID
                                        // and the bank text already typed are left as they are.
                                        autoCompleteBank.setDatas(bankNameList);
                                    } else {
                                        showErrorDialog(DMRCMNAddRecipient.this, jsonMainNode.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                                } finally {
                                    // Runs after both the success and failure parsing, closing the
                                    // helper opened at the start of the method.
                                    dbHelper.close();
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
                            showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                        }
                    });
        }
    }


    /**
     * Holds the results dialog created in viewbeneficiarylist. bankdetails dismisses it after a
     * row is picked.
     */
    Dialog oldbeneficiarydilog;

    /**
     * Shows a dialog that asks for an account number and starts the search for earlier
     * beneficiaries.
     */
    private void Getoldbeneficiarydialog() {

        // This local variable has the same name as the field and hides it, so the search dialog is
        // not stored in the field. Its own button dismisses it.
        Dialog oldbeneficiarydilog = new Dialog(DMRCMNAddRecipient.this, R.style.DialogSlideAnim);
        oldbeneficiarydilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        oldbeneficiarydilog.setContentView(R.layout.dmrcmn_oldbenlist);
        oldbeneficiarydilog.setCancelable(true);
        // The layout is shared with the results dialog. Here the account field and the button are
        // shown, and the results dialog hides them.
        final EditText etaccountno = oldbeneficiarydilog.findViewById(R.id.acno);
        final Button btnSubmit = oldbeneficiarydilog.findViewById(R.id.btnSubmit);
        btnSubmit.setVisibility(View.VISIBLE);
        etaccountno.setVisibility(View.VISIBLE);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed before the search starts, so the results dialog opens on
                // its own. An empty account number is still sent.
                oldbeneficiarydilog.dismiss();

                getoldbeneficiary(etaccountno.getText().toString().trim());
            }
        });
        oldbeneficiarydilog.show();
    }

    private void getoldbeneficiary(String accountno) {
        try {
            if (BasePage.isInternetConnected(DMRCMNAddRecipient.this)) {
                BasePage.showProgressDialog(DMRCMNAddRecipient.this);
                // The search request trims the credentials and the sender number, escapes the
                // account number and names a fixed CTN value.
                String strXML = "<MRREQ><REQTYPE>DSB</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                        "<CM>" + session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "").trim() + "</CM>" +
                        "<AN>" + xmlText(accountno) + "</AN>" +
                        "<CTN>DMRCMN_Beneficiary</CTN>" +
                        "</MRREQ>";
                String strXMLLogin = basePage.soapRequestdata(strXML, "DMR_SearchBeneficiary");

                // Unlike the other requests, this one posts to DMRService.asmx.
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(strXMLLogin.getBytes())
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
                                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        Log.d(TAG, jsonObject + "");
                                        JSONObject jsonMainNode = jsonObject.getJSONObject("MRRESP");
                                        int iSTCODE = jsonMainNode.getInt("STCODE");

                                        if (iSTCODE == 0) {
                                            // A new list replaces the previous search result each
                                            // time a search succeeds.
                                            OLDRecpArrayList = new ArrayList<>();
                                            Object checkSTMSGJson = jsonMainNode.get("STMSG");
                                            DMRCMNPOLDRecepientDetailGeSe recepientDetailGeSe;
                                            if (checkSTMSGJson instanceof JSONArray) {
                                                JSONArray jsonArray = jsonMainNode.getJSONArray("STMSG");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject jsonRecipientObject = jsonArray.getJSONObject(i);
                                                    recepientDetailGeSe = new DMRCMNPOLDRecepientDetailGeSe();
                                                    // The search reply uses the short keys BN, BKN, IFS,
                                                    // ACN, VER and LTD. VER is read as a string here,
                                                    // while ASTATUS in the add replies is read as an
                                                    // int.
                                                    recepientDetailGeSe.setRecepientName(jsonRecipientObject.getString("BN"));
                                                    recepientDetailGeSe.setRecepientBank(jsonRecipientObject.getString("BKN"));
                                                    recepientDetailGeSe.setRecepientIFSC(jsonRecipientObject.getString("IFS"));
                                                    recepientDetailGeSe.setRecepientAcNo(jsonRecipientObject.getString("ACN"));
                                                    recepientDetailGeSe.setAPIStatus(jsonRecipientObject.getString("VER"));
                                                    recepientDetailGeSe.setLsttrndate(jsonRecipientObject.getString("LTD"));
                                                    OLDRecpArrayList.add(recepientDetailGeSe);
                                                }

                                            } else if (checkSTMSGJson instanceof JSONObject) {
                                                JSONObject jsonRecipientObject = jsonMainNode.getJSONObject("STMSG");
                                                recepientDetailGeSe = new DMRCMNPOLDRecepientDetailGeSe();

                                                recepientDetailGeSe.setRecepientName(jsonRecipientObject.getString("BN"));
                                                recepientDetailGeSe.setRecepientBank(jsonRecipientObject.getString("BKN"));
                                                recepientDetailGeSe.setRecepientIFSC(jsonRecipientObject.getString("IFS"));
                                                recepientDetailGeSe.setRecepientAcNo(jsonRecipientObject.getString("ACN"));
                                                recepientDetailGeSe.setAPIStatus(jsonRecipientObject.getString("VER"));
                                                recepientDetailGeSe.setLsttrndate(jsonRecipientObject.getString("LTD"));
                                                OLDRecpArrayList.add(recepientDetailGeSe);
                                            }
                                            // The results dialog opens only when at least one
                                            // match was parsed. An empty result shows nothing.
                                            if (OLDRecpArrayList.size() > 0) {
                                                viewbeneficiarylist(OLDRecpArrayList);
                                            }

                                        } else {
                                            // A non-zero STCODE shows the server's STMSG text.
                                            showErrorDialog(DMRCMNAddRecipient.this, jsonMainNode.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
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
                                showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                            }
                        });
            }
        } catch (Exception ex) {
            // Exceptions thrown before or while posting the search are only printed.
            ex.printStackTrace();
        }
    }

    /**
     * Latest search results, rebuilt on each successful search and handed to viewbeneficiarylist.
     */
    private ArrayList<DMRCMNPOLDRecepientDetailGeSe> OLDRecpArrayList;

    /**
     * Shows the search results in a list. The dialog is stored in the field so that bankdetails
     * can close it when the adapter reports a pick.
     */
    private void viewbeneficiarylist(ArrayList<DMRCMNPOLDRecepientDetailGeSe> beneficiarylistModuleActivities) {

        oldbeneficiarydilog = new Dialog(DMRCMNAddRecipient.this, R.style.DialogSlideAnim);
        oldbeneficiarydilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        oldbeneficiarydilog.setContentView(R.layout.dmrcmn_oldbenlist);
        oldbeneficiarydilog.setCancelable(true);

        RecyclerView recyclerView = oldbeneficiarydilog.findViewById(R.id.benlist_lv);
        Button btnoverlay = oldbeneficiarydilog.findViewById(R.id.btnSubmit);
        EditText etacno = oldbeneficiarydilog.findViewById(R.id.acno);
        // Passing this activity as the AddBeneficiaryInf callback is what routes a tapped row to
        // bankdetails.
        OldBeneficiaryAdapter adapter = new OldBeneficiaryAdapter(DMRCMNAddRecipient.this, beneficiarylistModuleActivities, R.layout.oldbeneficiary_list, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Hides the search controls that the shared layout also contains.
        btnoverlay.setVisibility(View.GONE);
        etacno.setVisibility(View.GONE);
        oldbeneficiarydilog.show();
    }


    @Override
    public void onBackPressed() {
        // A non-empty shared list is returned under the key "Beneficiary" with RESULT_OK. The list
        // is static, so its size reflects everything it holds at that moment, not only adds made
        // on this screen.
        if (DMRCMNBMTSend.RecpArrayList.size() > 0) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("Beneficiary", DMRCMNBMTSend.RecpArrayList);
            setResult(RESULT_OK, returnIntent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
        super.onBackPressed();
    }

    /**
     * Fills the form from a picked earlier beneficiary. It needs oldbeneficiarydilog to be set,
     * which only viewbeneficiarylist does, and that method is also where the adapter that calls
     * this is created.
     */
    @Override
    public void bankdetails(String bankname, String mobile, String acno, String recipientname, String ifsc) {

        oldbeneficiarydilog.dismiss();
        // A stored bank matches when the incoming name contains its name, ignoring case. There is
        // no break, so each match overwrites the previous one. For example, with stored names
        // "Bank" and "State Bank", the incoming "STATE BANK" matches both and the later stored
        // bank wins. With no match, nothing is filled.
        if (bankArray.size() > 0) {
            for (int i = 0; i < bankArray.size(); i++) {

                if (bankname.toLowerCase().contains(bankArray.get(i).getBankName().toLowerCase())) {
                    selectedbankID = bankArray.get(i).getBankId();
                    editIFSC.setText(ifsc);
                    editAcNo.setText(acno);
                    editRecName.setText(recipientname);
                    // The field shows the incoming name, not the stored one that matched. Unlike
                    // the popup handler, this does not change whether Verify is enabled.
                    autoCompleteBank.setText(bankname);

                }

            }
        }
    }

    /**
     * Form values captured by the last Verify or Submit tap. generateOTP's reply and the KYC
     * submit read them later.
     */
    String txtAcNo;
    String txtIFSC;
    String txtRecName;
    String txtRecMobNo;
    /**
     * RNO from an add reply that asked for an OTP, or "0" after a direct add. Until the first
     * Submit it is null, which xmlText sends as the text "null".
     */
    private String newRecpNo;

    /**
     * Escapes &, <, >, and both quote characters so user text cannot break the hand-built XML. For
     * example, "A&B <Ltd>" is sent as "A&amp;B &lt;Ltd&gt;". String.valueOf turns a null into the
     * four letters "null", so a null value is sent as that text and nothing throws.
     */
    private static String xmlText(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }


    /**
     * Requests an OTP reference for verification. With isResend false, a successful reply decides
     * between the KYC dialog and verifying at once. With isResend true, the reply only refreshes
     * OTPREF.
     */
    public void generateOTP(boolean isResend) {
        try {

            BasePage.showProgressDialog(DMRCMNAddRecipient.this);
            String strXML = "";
            // The sender is sent as CUSTOMERNO, together with the location and accuracy values
            // held in ResponseString.
            strXML = "<MRREQ><REQTYPE>DMRGO</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CUSTOMERNO>" + session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "").trim() + "</CUSTOMERNO>" +
                    "<LT>" + ResponseString.getLatitude() + "</LT><LG>" + ResponseString.getLongitude() + "</LG><GAC>" + ResponseString.getAccuracy() + "</GAC><SPTP>" + Constants.SPTP + "</SPTP><BNKPP>" + DMRCMNBMTSend.sAPIbankname + "</BNKPP></MRREQ>";

            String strXMLLogin = basePage.soapRequestdata(strXML, "DMRCMN_GenerateOTP");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(strXMLLogin.getBytes())
                    .setTag("DMRCMN_GenerateOTP")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, response);
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();
                                    JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d("TAG", jsonObject + "");
                                    JSONObject jsonMainNode = jsonObject.getJSONObject("MRRESP");
                                    int iSTCODE = jsonMainNode.getInt("STCODE");

                                    if (iSTCODE == 0) {
                                        // Stored before branching, so both the KYC dialog and the
                                        // direct verify path send this reference.
                                        OTPREF = jsonMainNode.getString("OTPREF");
                                        if (!isResend) {
                                            // OTPREQ is required on a first request; if it is
                                            // missing, getInt throws and the common error appears,
                                            // even though OTPREF was already stored.
                                            if (jsonMainNode.getInt("OTPREQ") == 1) {
                                                showFingerprintDialog();
                                            } else {
                                                // No OTP entry is needed, so verification runs at
                                                // once with kycType 2, this reference and an empty
                                                // PID and OTP.
                                                verifyBeneficiary(txtRecName, txtAcNo, txtIFSC, OTPREF, "", "", 2);
                                            }
                                        }
                                    } else {
                                        // A non-zero STCODE shows STMSG, and no dialog or
                                        // verification follows.
                                        showErrorDialog(DMRCMNAddRecipient.this, jsonMainNode.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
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
                            showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new OTP entry dialog on each call. Its resend calls generateOTP(true), which only
     * updates OTPREF, so a submit after a resend sends the newer reference.
     */
    public void showFingerprintDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated fresh on each call, so every new dialog starts with an empty OTP field.
        biometricCustomView = inflater.inflate(R.layout.dmrcmn_biometric_dialog, null);

        TextView tvResendOTP = biometricCustomView.findViewById(R.id.tv_resend_otp);
        etOTPKYC = biometricCustomView.findViewById(R.id.et_otp);
        tvKycSubmit = biometricCustomView.findViewById(R.id.tv_kyc_submit);

        tvResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateOTP(true);
            }
        });

        tvKycSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OTP = etOTPKYC.getText().toString().trim();
                // An empty OTP marks the field with an error and sends nothing.
                if (OTP.isEmpty()) {
                    etOTPKYC.setError("Please Enter OTP");
                    return;
                }

                // Uses the values captured by the last Verify tap, the current OTPREF, DMRCMNRDCI
                // as PID, the typed OTP and kycType 2.
                verifyBeneficiary(txtRecName, txtAcNo, txtIFSC, OTPREF, DMRCMNRDCI, OTP, 2);
            }
        });

        // This dialog can be cancelled, unlike the add-OTP dialog. A successful verification also
        // dismisses it.
        fingerVerificationDialog = new BottomDialog.Builder(this)
                .setTitle("Verify")
                .setIcon(R.drawable.icon)
                .setCancelable(true)
                .setCustomView(biometricCustomView)
                .build();
        fingerVerificationDialog.show();
    }

    /**
     * Sends an account verification request and, on success, replaces the recipient name with the
     * one the server returns. kycType is 0 when no OTP is involved and 2 when an OTP reference is
     * sent, with or without a typed code.
     */
    public void verifyBeneficiary(String rname, String accdt, String ifscdt, String otpref, String pid, String otp, int kycType) {
        try {
            // Without a connection nothing is sent and no spinner is shown.
            if (BasePage.isInternetConnected(DMRCMNAddRecipient.this)) {
                BasePage.showProgressDialog(DMRCMNAddRecipient.this);
                // User-entered values and the OTP fields are escaped. selectedbankID, SPTP,
                // kycType and the location values are inserted as they are. TMOD is fixed to APP.
                String strXML = "<MRREQ><REQTYPE>DMRVB</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><CM>" + session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CM><BN>" + xmlText(rname) + "</BN><BKID>" + selectedbankID + "</BKID><ACNO>" + xmlText(accdt) + "</ACNO><IFSC>" + xmlText(ifscdt) +
                        "</IFSC><SPTP>" + Constants.SPTP + "</SPTP><TMOD>APP</TMOD><LT>" + ResponseString.getLatitude() + "</LT><LG>" + ResponseString.getLongitude() + "</LG><GAC>" + ResponseString.getAccuracy() + "</GAC><PID>" + xmlText(pid) + "</PID><OTPREF>" + xmlText(otpref) + "</OTPREF><OTP>" + xmlText(otp) + "</OTP><KYCTYPE>" + kycType + "</KYCTYPE><BNKPP>" + DMRCMNBMTSend.sAPIbankname + "</BNKPP></MRREQ>";
                String strXMLLogin = basePage.soapRequestdata(strXML, "DMRCMN_VerifyBeneficiary");

                // A separate client gives this call three-minute connect, read and write timeouts,
                // longer than the shared client used by the other requests. A new client is built
                // on each call.
                OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                        .connectTimeout(3, TimeUnit.MINUTES)
                        .readTimeout(3, TimeUnit.MINUTES)
                        .writeTimeout(3, TimeUnit.MINUTES)
                        .build();

                AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(strXMLLogin.getBytes())
                        .setTag("DMRCMN_VerifyBeneficiary")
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
                                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        Log.d(TAG, jsonObject + "");
                                        JSONObject jsonMainNode = jsonObject.getJSONObject("MRRESP");
                                        int iSTCODE = jsonMainNode.getInt("STCODE");

                                        if (iSTCODE == 0) {
                                            // Null when verification was reached without ever
                                            // opening the KYC dialog, as on the kycType 0 path.
                                            if (fingerVerificationDialog != null)
                                                fingerVerificationDialog.dismiss();

                                            showSuccessDialog(DMRCMNAddRecipient.this, jsonMainNode.getString("STMSG"));
                                            // Replaces the typed name with RNM from the server, so
                                            // a later Submit sends the verified name.
                                            editRecName.setText(jsonMainNode.getString("RNM"));

                                        } else {

                                            // A non-zero STCODE shows STMSG and leaves any KYC
                                            // dialog open, so the user can retry with another OTP.
                                            showErrorDialog(DMRCMNAddRecipient.this, jsonMainNode.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Closed here as well, since a failure may come before the
                                        // spinner is closed on the normal path.
                                        BasePage.closeProgressDialog();
                                        showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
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
                                showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
