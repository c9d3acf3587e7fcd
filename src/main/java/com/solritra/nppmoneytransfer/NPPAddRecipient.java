/*
 * Runs a screen for adding a money-transfer beneficiary for the sender whose mobile number is held
 * in NPPSessionManager. The user picks a bank from an autocomplete list, fills in account number,
 * IFSC, name and mobile, and can first have the account verified by the server. A submit may
 * complete at once or may open a bottom OTP dialog that submits or resends the OTP. A search by
 * account number lists past beneficiaries, and choosing one fills the form through the
 * AddBeneficiaryInf callback. Each server call is a SOAP post to DMRService.asmx, and the reply's
 * JSON is cut out of the text and read from its MRRESP object. Shared fields carry the bank lists,
 * the selected bank ID, the pending recipient number, and the added-recipient list that is
 * returned when the user presses back.
 */
package com.solritra.nppmoneytransfer;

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
import com.solritra.nppmoneytransfer.Beans.NPPBankGeSe;
import com.solritra.nppmoneytransfer.Beans.NPPOLDRecepientDetailGeSe;
import com.solritra.nppmoneytransfer.Beans.NPPRecepientDetailGeSe;
import com.solritra.nppmoneytransfer.DBHelper.NPPDatabaseHelper;
import com.solritra.nppmoneytransfer.Interface.AddBeneficiaryInf;
import com.solritra.nppmoneytransfer.adapter.OldBeneficiaryAdapter;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that is also the AddBeneficiaryInf listener handed to OldBeneficiaryAdapter, so a row
 * picked in the past-beneficiary list arrives back here in bankdetails.
 */
public class NPPAddRecipient extends NPPBasePage implements AddBeneficiaryInf {

    /**
     * Bank picker; its suggestions come from bankNameList, and a picked name is mapped back to a
     * bank through bankArray.
     */
    private KMPAutoComplTextView autoCompleteBank;
    /**
     * editOTP sits inside otpCustomView rather than the activity layout, so it is looked up on
     * that inflated view.
     */
    private EditText editAcNo, editIFSC, editRecName, editRecMobno, editOTP;
    private Button btnVerify, btnSubmit,btnoldbeneficiary;
    private String TAG = NPPAddRecipient.class.getSimpleName();
    private BasePage basePage;
    /**
     * Recipients reported by the server after a successful add; onBackPressed returns them to the
     * caller when the list is not empty.
     */
    private ArrayList<NPPRecepientDetailGeSe> RecpArrayList;
    /**
     * Results of the latest past-beneficiary search; each search replaces it with a new list.
     */
    private ArrayList<NPPOLDRecepientDetailGeSe> OLDRecpArrayList;
    /**
     * Kept index-aligned with bankNameList: both are filled in the same loop and cleared together,
     * so position k in each describes the same bank.
     */
    private ArrayList<NPPBankGeSe> bankArray;
    private ArrayList<String> bankNameList;
    /**
     * Bank ID of the picked bank. Zero means no bank has been picked, and both the verify and
     * submit checks reject it.
     */
    private int selectedbankID;
    private TextView txt_verifycharge, txtupdateBank;
    /**
     * Built anew each time the server asks for an OTP; the cancel and submit handlers dismiss it,
     * so they rely on a submit having created it first.
     */
    private BottomDialog btmOTPDialog;
    /**
     * Recipient number from the add reply when an OTP is required ("0" when none is). The OTP
     * submit and resend requests both send it.
     */
    private String newRecpNo;
    /**
     * Inflated once in onCreate and set as the custom view of every OTP dialog, so its fields keep
     * their state between dialogs.
     */
    private View otpCustomView;
    private TextView resendOTPtxt;
    /**
     * Source of the sender mobile number sent with every request and of the verify charge shown on
     * screen.
     */
    NPPSessionManager session;
    /**
     * Set only by viewbeneficiarylist; bankdetails dismisses it, so it must point at the list
     * dialog before a row can be handled.
     */
    Dialog oldbeneficiarydilog;

    /**
     * Wires the views, loads the bank list, and installs every click handler. The lists are
     * created before the cache read because the read fills them and the listeners use them.
     * otpCustomView is inflated here so that a later submit needing an OTP already has a view to
     * place in its dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npp_addrecepients);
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
        // These lists must exist before the cursor loop below adds to them and before
        // GetNTDBankListServer clears them.
        bankArray = new ArrayList<>();
        basePage = new BasePage();
        RecpArrayList = new ArrayList<>();
        bankNameList = new ArrayList<>();

        session = new NPPSessionManager(this);
        // An empty string is the default, so without a stored charge the label ends at "Rs. ".
        txt_verifycharge.setText("A/c Verify Charge Rs. " + session.getString(NPPSessionManager.PREFS_Verify_Charge_KEY, ""));

        // Opened only for this cache read and closed in the finally block, whether or not the read
        // succeeds.
        NPPDatabaseHelper db = new NPPDatabaseHelper(this);
        // Pre-fills the recipient mobile with the sender's own number; the user can overwrite it.
        editRecMobno.setText(session.getString(NPPSessionManager.PREFS_Sender_Mob_No_KEY, ""));
        try {
            // The IFSCStatus column is stored as the bank's IFSC code, and that value later
            // pre-fills the IFSC field when the bank is picked.
            String[] columns = new String[]{"BankID", "BankName", "IFSCStatus", "ACC_VER"};
            Cursor bankcrs = db.GetDetail(DatabaseHelper.sqtable_NPPBank, columns, null, null, "BankID ASC");
            // With no cached rows (or no cursor) the list is fetched from the server instead. That
            // call also writes the rows into this table, so the next opening can read them
            // locally.
            if (bankcrs != null && bankcrs.getCount() > 0) {
                // moveToFirst already places the cursor on row one, so a do-while reads that row
                // before moving on.
                if (bankcrs.moveToFirst()) {
                    do {
                        NPPBankGeSe bnk = new NPPBankGeSe();
                        bnk.setBankId(bankcrs.getInt(bankcrs.getColumnIndex("BankID")));
                        bnk.setBankName(bankcrs.getString(bankcrs.getColumnIndex("BankName")));
                        bnk.setIFSCCode(bankcrs.getString(bankcrs.getColumnIndex("IFSCStatus")));
                        bnk.setAccountVerification(bankcrs.getInt(bankcrs.getColumnIndex("ACC_VER")));
                        bankArray.add(bnk);
                        // Added in the same pass as bankArray to keep both lists at matching
                        // positions.
                        bankNameList.add(bankcrs.getString(bankcrs.getColumnIndex("BankName")));

                    } while (bankcrs.moveToNext());
                }
                // Hands the cached names to the autocomplete; the server path sets its data
                // separately once its reply arrives.
                autoCompleteBank.setDatas(bankNameList);
            } else {
                GetNTDBankListServer();
            }
            bankcrs.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        // Maps the picked name back to its bank by scanning bankArray. There is no break, so if
        // two banks share a name the last one wins. A name with no match leaves the earlier
        // selection and IFSC unchanged.
        autoCompleteBank.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClick(CharSequence charSequence, int i) {
                if (bankArray.size() > 0) {
                    for (int k = 0; k < bankArray.size(); k++) {
                        // String.equals is given the popup's CharSequence directly and compares it
                        // against the bank name.
                        if (bankArray.get(k).getBankName().equals(charSequence)) {
                            selectedbankID = bankArray.get(k).getBankId();
                            editIFSC.setText(bankArray.get(k).getIFSCCode());
                            // A bank whose verification flag is 0 has the Verify button disabled;
                            // any other value enables it.
                            if (bankArray.get(k).getAccountVerification() == 0) {
                                btnVerify.setEnabled(false);
                            } else {
                                btnVerify.setEnabled(true);
                            }
                        }
                    }
                }
            }
        });

        // Builds the OTP view and its handlers. A failure here is caught below and shows the
        // common error, and the rest of onCreate still runs.
        try {
            LayoutInflater layoutInflater
                    = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent so the view can later be attached to whichever BottomDialog
            // is built.
            otpCustomView = layoutInflater.inflate(R.layout.npp_otp_custom_layout, null);
            Button btDialogCancel = otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button btDialogSubmit = otpCustomView.findViewById(R.id.bottomDialog_submit);
            editOTP = otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt = otpCustomView.findViewById(R.id.resendOTPTxt);

            btDialogCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the typed OTP so the field is empty the next time the dialog appears,
                    // then closes the dialog.
                    editOTP.setText("");
                    btmOTPDialog.dismiss();
                }
            });
            // Sends the typed OTP for the recipient number saved from the add reply.
            btDialogSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String Otp = editOTP.getText().toString();
                    // An empty OTP shows an error and sends nothing.
                    if (Otp.isEmpty() || Otp.equals("")) {
                        showErrorDialog(NPPAddRecipient.this, "Kindly Enter OTP");
                        return;
                    } else {
                        BasePage.showProgressDialog(NPPAddRecipient.this);
                        String requesttype = "NSABOTP";
                        // The sender mobile, the saved recipient number and the OTP go into the
                        // request data, under a request-type code that sRequestClass uses.
                        String sessionData = sRequestClass.getNTDDetail(requesttype, session.getString(NPPSessionManager.PREFS_Sender_Mob_No_KEY, ""), newRecpNo, Otp);
                        String soapRequestData = BasePage.soapRequestdata(sessionData, "NPP_SubmitABOTP");
                        // Default AndroidNetworking timeouts apply here; only the verify call sets
                        // its own client.
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(soapRequestData.getBytes())
                                .setTag("NPP_SubmitABOTP")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        // An empty reply body is skipped entirely.
                                        if (!response.isEmpty()) {
                                            try {
                                                BasePage.closeProgressDialog();
                                                // Keeps the text from the first "{" to the last "}"
                                                // inclusive, dropping the SOAP wrapper. With the
                                                // reply <r>{"MRRESP":{"STCODE":0}}</r>, the first
                                                // "{" is at index 3 and the end index is one past
                                                // the final "}", because substring's end is
                                                // exclusive. A reply with no "{" makes indexOf
                                                // return -1, substring throws, and the catch shows
                                                // the common error.
                                                String temp = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                JSONObject rootobj = new JSONObject(temp);
                                                Log.d(TAG, "" + rootobj);
                                                JSONObject jObject = rootobj.getJSONObject("MRRESP");

                                                // STCODE 0 is the only value treated as success; any
                                                // other code shows the server's STMSG text.
                                                if (jObject.getInt("STCODE") == 0) {
                                                    // Cleared first, so the list holds only what this
                                                    // reply reports.
                                                    RecpArrayList.clear();
                                                    // STMSG may hold an array of recipients or a single
                                                    // recipient object, so both shapes are handled. Any
                                                    // other type, such as plain text, leaves the list
                                                    // empty while still counting as success.
                                                    Object ro = jObject.get("STMSG");
                                                    if (ro instanceof JSONArray) {
                                                        JSONArray jsonArray = jObject.getJSONArray("STMSG");
                                                        for (int i = 0; i < jsonArray.length(); i++) {
                                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                            NPPRecepientDetailGeSe rec = new NPPRecepientDetailGeSe();
                                                            rec.setRecepientNo(jsonObject.getString("RNO"));
                                                            rec.setRecepientId(jsonObject.getString("RID"));
                                                            rec.setRecepientName(jsonObject.getString("RNM"));
                                                            rec.setRecepientMob(jsonObject.getString("RMNO"));
                                                            rec.setRecepientBank(jsonObject.getString("RBNM"));
                                                            rec.setRecepientIFSC(jsonObject.getString("RIFSC"));
                                                            rec.setRecepientAcNo(jsonObject.getString("RACNO"));
                                                            // getInt throws if ASTATUS is missing or not
                                                            // numeric, which sends the whole reply to the
                                                            // common-error path.
                                                            rec.setAPIStatus(jsonObject.getInt("ASTATUS"));
                                                            RecpArrayList.add(rec);
                                                        }
                                                    } else if (ro instanceof JSONObject) {
                                                        JSONObject jsonObject = jObject.getJSONObject("STMSG");
                                                        NPPRecepientDetailGeSe rec = new NPPRecepientDetailGeSe();
                                                        rec.setRecepientNo(jsonObject.getString("RNO"));
                                                        rec.setRecepientId(jsonObject.getString("RID"));
                                                        rec.setRecepientName(jsonObject.getString("RNM"));
                                                        rec.setRecepientMob(jsonObject.getString("RMNO"));
                                                        rec.setRecepientBank(jsonObject.getString("RBNM"));
                                                        rec.setRecepientIFSC(jsonObject.getString("RIFSC"));
                                                        rec.setRecepientAcNo(jsonObject.getString("RACNO"));
                                                        rec.setAPIStatus(jsonObject.getInt("ASTATUS"));
                                                        RecpArrayList.add(rec);
                                                    }

                                                    // Resets the form and the OTP field so a second
                                                    // beneficiary can be entered from blank fields.
                                                    autoCompleteBank.setText("");
                                                    editAcNo.setText("");
                                                    editIFSC.setText("");
                                                    editRecMobno.setText("");
                                                    editRecName.setText("");
                                                    editOTP.setText("");
                                                    btmOTPDialog.dismiss();
                                                    // The success dialog's OK button finishes the
                                                    // activity with RESULT_OK, while its cancel button
                                                    // only closes the dialog.
                                                    toastsucessdialog(NPPAddRecipient.this, "Beneficiary added successfully", R.drawable.success);
                                                } else {
                                                    // On a server rejection the OTP dialog stays open,
                                                    // so the user can correct the OTP and try again.
                                                    showErrorDialog(NPPAddRecipient.this, jObject.getString("STMSG"));
                                                }

                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                // Covers malformed replies and missing keys such as
                                                // MRRESP, STCODE or any recipient field.
                                                showErrorDialog(NPPAddRecipient.this, getResources().getString(R.string.common_error));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        // In AndroidNetworking a zero error code means no HTTP
                                        // response arrived, so only the detail is logged. A
                                        // nonzero code also has a body worth logging.
                                        if (anError.getErrorCode() != 0) {
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        }
                                        // Closes the spinner before the error dialog so the two
                                        // are not on screen together.
                                        BasePage.closeProgressDialog();
                                        showErrorDialog(NPPAddRecipient.this, getResources().getString(R.string.common_error));
                                    }
                                });
                    }
                }
            });
            // Asks the server to resend the OTP for the same pending recipient number; the OTP
            // argument is empty because none has been typed for this request.
            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePage.showProgressDialog(NPPAddRecipient.this);
                    String requesttype = "NROTP";
                    String sessionData = sRequestClass.getNTDDetail(requesttype, session.getString(NPPSessionManager.PREFS_Sender_Mob_No_KEY, ""), newRecpNo, "");

                    String soapRequestData = BasePage.soapRequestdata(sessionData, "NPP_ResendROTP");
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(soapRequestData.getBytes())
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
                                            String temp = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                            JSONObject rootobj = new JSONObject(temp);
                                            Log.d(TAG, "" + rootobj);
                                            JSONObject jObject = rootobj.getJSONObject("MRRESP");
                                            if (jObject.getInt("STCODE") == 0) {
                                                // After a successful resend the link is disabled.
                                                // Nothing in this class enables it again, and since
                                                // the same view is reused for every OTP dialog, it
                                                // stays disabled for the rest of the screen's life.
                                                resendOTPtxt.setEnabled(false);
                                            }
                                            // The server's STMSG is shown as a toast whether the
                                            // resend succeeded or not.
                                            Toast.makeText(NPPAddRecipient.this, jObject.getString("STMSG"), Toast.LENGTH_LONG).show();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            showErrorDialog(NPPAddRecipient.this, getResources().getString(R.string.common_error));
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
                                    showErrorDialog(NPPAddRecipient.this, getResources().getString(R.string.common_error));
                                }
                            });
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
            showErrorDialog(NPPAddRecipient.this, getResources().getString(R.string.common_error));
        }

        // Fetches the bank list from the server again, replacing the cached rows and the
        // autocomplete data.
        txtupdateBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetNTDBankListServer();
            }
        });

        // Verifies the account with the server before adding it; a successful reply fills in the
        // account holder's name.
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String AcNo = editAcNo.getText().toString();
                String IFSC = editIFSC.getText().toString();
                String RecName = editRecName.getText().toString();
                String RecMobNo = editRecMobno.getText().toString();

                // Checks run in order and stop at the first failure, which shows a message and
                // moves focus to the offending field.
                if (autoCompleteBank.getText().toString().isEmpty()) {
                    showErrorDialog(NPPAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                    return;
                } else if (selectedbankID == 0) {
                    showErrorDialog(NPPAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                    return;
                } else if (AcNo.length() <= 0) {
                    showErrorDialog(NPPAddRecipient.this, "Please Enter Account No");
                    editAcNo.requestFocus();
                    return;
                } else if (RecMobNo.length() > 1 && RecMobNo.length() != 10) {
                    showErrorDialog(NPPAddRecipient.this, "Please Enter Recepient Mobile No");
                    editRecMobno.requestFocus();
                    return;
                } else if (IFSC.length() <= 0) {
                    showErrorDialog(NPPAddRecipient.this, "Please Enter IFSC Code");
                    editIFSC.requestFocus();
                    return;
                }

                try {
                    // The request is sent only when BasePage reports a connection.
                    if (BasePage.isInternetConnected(NPPAddRecipient.this)) {
                        BasePage.showProgressDialog(NPPAddRecipient.this);
                        // RecName may still be empty at this point, because the name field is
                        // optional for verification.
                        String sessionData = sRequestClass.getNPPVerifyDetail("NVB", session.getString(NPPSessionManager.PREFS_Sender_Mob_No_KEY, ""), RecName,
                                selectedbankID, AcNo, IFSC, RecMobNo);
                        String soapRequestData = basePage.soapRequestdata(sessionData, "NPP_VerifyBeneficiary");
                        // Verification gets its own client with three-minute connect, read and
                        // write timeouts, longer than the default used by the other calls.
                        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                                .connectTimeout(3, TimeUnit.MINUTES)
                                .readTimeout(3, TimeUnit.MINUTES)
                                .writeTimeout(3, TimeUnit.MINUTES)
                                .build();

                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(soapRequestData.getBytes())
                                .setTag("NPP_VerifyBeneficiary")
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
                                                String temp = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                JSONObject rootobj = new JSONObject(temp);
                                                Log.d(TAG, "" + rootobj);
                                                JSONObject jObject = rootobj.getJSONObject("MRRESP");
                                                // On success the server message is shown and the
                                                // name field is overwritten with the RNM value from
                                                // the reply.
                                                if (jObject.getInt("STCODE") == 0) {
                                                    showSuccessDialog(NPPAddRecipient.this, jObject.getString("STMSG"));
                                                    editRecName.setText(jObject.getString("RNM"));
                                                } else {
                                                    showErrorDialog(NPPAddRecipient.this, jObject.getString("STMSG"));
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                // The spinner is closed in the catch as well, so a
                                                // failed parse does not leave it on screen.
                                                BasePage.closeProgressDialog();
                                                showErrorDialog(NPPAddRecipient.this, getResources().getString(R.string.common_error));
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
                                        showErrorDialog(NPPAddRecipient.this, getResources().getString(R.string.common_error));
                                    }
                                });
                    }
                } catch (Exception ex) {
                    // Exceptions from building or sending the request are only logged, with no
                    // message shown to the user.
                    ex.printStackTrace();
                }

            }
        });
        // Opens the account-number search dialog for past beneficiaries.
        btnoldbeneficiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Getoldbeneficiarydialog();
            }
        });
        // Adds the beneficiary. Its checks are stricter than Verify's: the name is required and
        // the mobile must be exactly 10 characters.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String AcNo = editAcNo.getText().toString();
                String IFSC = editIFSC.getText().toString();
                String RecName = editRecName.getText().toString();
                String RecMobNo = editRecMobno.getText().toString();

                if (autoCompleteBank.getText().toString().isEmpty()) {
                    showErrorDialog(NPPAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                    return;
                } else if (selectedbankID == 0) {
                    showErrorDialog(NPPAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                    return;
                } else if (AcNo.length() <= 0) {
                    showErrorDialog(NPPAddRecipient.this, "Please Enter Account No");
                    editAcNo.requestFocus();
                    return;
                } else if (RecName.length() <= 0) {
                    showErrorDialog(NPPAddRecipient.this, "Please Enter Recepient Name");
                    editRecName.requestFocus();
                    return;
                } else if (RecMobNo.length() != 10) {
                    showErrorDialog(NPPAddRecipient.this, "Please Enter Recepient Mobile No");
                    editRecMobno.requestFocus();
                    return;
                } else if (IFSC.length() <= 0) {
                    showErrorDialog(NPPAddRecipient.this, "Please Enter IFSC Code");
                    editIFSC.requestFocus();
                    return;
                }

                try {
                    if (BasePage.isInternetConnected(NPPAddRecipient.this)) {
                        BasePage.showProgressDialog(NPPAddRecipient.this);
                        // The argument order differs from the verify request: name, mobile,
                        // account, IFSC, then bank ID.
                        String sessionData = sRequestClass.getBeneficiaryDetail("NAB", session.getString(NPPSessionManager.PREFS_Sender_Mob_No_KEY, ""), RecName, RecMobNo, AcNo, IFSC, selectedbankID);

                        String soapRequestData = basePage.soapRequestdata(sessionData, "NPP_AddBeneficiary");

                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(soapRequestData.getBytes())
                                .setTag("NPP_AddBeneficiary")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        if (!response.isEmpty()) {
                                            try {
                                                BasePage.closeProgressDialog();
                                                String temp = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                JSONObject rootobj = new JSONObject(temp);
                                                Log.d(TAG, "" + rootobj);

                                                JSONObject jObject = rootobj.getJSONObject("MRRESP");
                                                if (jObject.getInt("STCODE") == 0) {
                                                    // OTPREQ 1 means the add waits for an OTP; any other
                                                    // value is treated as added at once.
                                                    int OtpReq = jObject.getInt("OTPREQ");
                                                    if (OtpReq == 1) {
                                                        // Saved for the OTP submit and resend requests, both
                                                        // of which send it back.
                                                        newRecpNo = jObject.getString("RNO");
                                                        // If the reply carries an OTP value it is
                                                        // pre-filled; otherwise the field is cleared.
                                                        editOTP.setText(jObject.has("OTP") ? jObject.getString("OTP") : "");
                                                        // The dialog cannot be cancelled by touching outside
                                                        // it, so it closes only through its cancel button or
                                                        // a successful OTP submit.
                                                        btmOTPDialog = new BottomDialog.Builder(NPPAddRecipient.this)
                                                                .setTitle("Add Beneficiary OTP")
                                                                .setIcon(CommonSettingGeSe.getAppIcon())
                                                                .setCancelable(false)
                                                                .setCustomView(otpCustomView)
                                                                .build();
                                                        btmOTPDialog.show();
                                                    } else {
                                                        // No OTP step is pending, so the recipient number is
                                                        // set to "0".
                                                        newRecpNo = "0";
                                                        // Same two-shape STMSG handling as the OTP-submit
                                                        // reply; only the recipients from this reply are
                                                        // kept.
                                                        RecpArrayList.clear();
                                                        Object ro = jObject.get("STMSG");
                                                        if (ro instanceof JSONArray) {
                                                            JSONArray jsonArray = jObject.getJSONArray("STMSG");
                                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                                NPPRecepientDetailGeSe rec = new NPPRecepientDetailGeSe();
                                                                rec.setRecepientNo(jsonObject.getString("RNO"));
                                                                rec.setRecepientId(jsonObject.getString("RID"));
                                                                rec.setRecepientName(jsonObject.getString("RNM"));
                                                                rec.setRecepientMob(jsonObject.getString("RMNO"));
                                                                rec.setRecepientBank(jsonObject.getString("RBNM"));
                                                                rec.setRecepientIFSC(jsonObject.getString("RIFSC"));
                                                                rec.setRecepientAcNo(jsonObject.getString("RACNO"));
                                                                rec.setAPIStatus(jsonObject.getInt("ASTATUS"));
                                                                RecpArrayList.add(rec);
                                                            }
                                                        } else if (ro instanceof JSONObject) {
                                                            JSONObject jsonObject = jObject.getJSONObject("STMSG");
                                                            NPPRecepientDetailGeSe rec = new NPPRecepientDetailGeSe();
                                                            rec.setRecepientNo(jsonObject.getString("RNO"));
                                                            rec.setRecepientId(jsonObject.getString("RID"));
                                                            rec.setRecepientName(jsonObject.getString("RNM"));
                                                            rec.setRecepientMob(jsonObject.getString("RMNO"));
                                                            rec.setRecepientBank(jsonObject.getString("RBNM"));
                                                            rec.setRecepientIFSC(jsonObject.getString("RIFSC"));
                                                            rec.setRecepientAcNo(jsonObject.getString("RACNO"));
                                                            rec.setAPIStatus(jsonObject.getInt("ASTATUS"));
                                                            RecpArrayList.add(rec);
                                                        }

                                                        autoCompleteBank.setText("");
                                                        editAcNo.setText("");
                                                        editIFSC.setText("");
                                                        editRecMobno.setText("");
                                                        editRecName.setText("");
                                                        editOTP.setText("");

                                                        // No OTP dialog was opened on this path, so there is
                                                        // nothing to dismiss before the success dialog.
                                                        toastsucessdialog(NPPAddRecipient.this, "Beneficiary added successfully", R.drawable.success);
                                                    }
                                                } else {
                                                    showErrorDialog(NPPAddRecipient.this, jObject.getString("STMSG"));
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                showErrorDialog(NPPAddRecipient.this, getResources().getString(R.string.common_error));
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
                                        showErrorDialog(NPPAddRecipient.this, getResources().getString(R.string.common_error));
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
     * Downloads the bank list, and on success rebuilds both in-memory lists, replaces the cached
     * table, and refreshes the autocomplete. Without a connection nothing is sent.
     */
    private void GetNTDBankListServer() {
        // Closed in the finally block of the reply handler, after the cache has been rewritten.
        NPPDatabaseHelper db = new NPPDatabaseHelper(this);
        if (BasePage.isInternetConnected(NPPAddRecipient.this)) {
            BasePage.showProgressDialog(NPPAddRecipient.this);

            String requesttype = "NGBL";
            // The request data carries only the request-type code.
            String sessionData = sRequestClass.getProof(requesttype);
            String soapRequestData = BasePage.soapRequestdata(sessionData, "NPP_GetBankList");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequestData.getBytes())
                    .setTag("NPP_GetBankList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();
                                    String temp = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject rootobj = new JSONObject(temp);
                                    Log.d(TAG, "" + rootobj);
                                    JSONObject jObject = rootobj.getJSONObject("MRRESP");

                                    if (jObject.getInt("STCODE") == 0) {
                                        // Both lists are cleared together to keep their positions
                                        // aligned before the reply refills them.
                                        bankNameList.clear();
                                        bankArray.clear();
                                        Object ro = jObject.get("STMSG");
                                        if (ro instanceof JSONArray) {
                                            JSONArray jsonArray = jObject.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                NPPBankGeSe bnk = new NPPBankGeSe();
                                                // The server's field names differ from the cache's
                                                // columns, but they fill the same four bean fields.
                                                bnk.setBankId(jsonObject.getInt("BANKID"));
                                                bnk.setBankName(jsonObject.getString("BANKNAME"));
                                                bnk.setIFSCCode(jsonObject.getString("MASTERIFSC"));
                                                bnk.setAccountVerification(jsonObject.getInt("ACCVERIFY"));
                                                bankArray.add(bnk);
                                                bankNameList.add(jsonObject.getString("BANKNAME"));
                                            }
                                        } else if (ro instanceof JSONObject) {
                                            JSONObject jsonObject = jObject.getJSONObject("STMSG");
                                            NPPBankGeSe bnk = new NPPBankGeSe();
                                            bnk.setBankId(jsonObject.getInt("BANKID"));
                                            bnk.setBankName(jsonObject.getString("BANKNAME"));
                                            bnk.setIFSCCode(jsonObject.getString("MASTERIFSC"));
                                            bnk.setAccountVerification(jsonObject.getInt("ACCVERIFY"));
                                            bankArray.add(bnk);
                                            bankNameList.add(jsonObject.getString("BANKNAME"));
                                        }
                                        // Existing rows are deleted before the fresh list is
                                        // inserted, so the cache matches the server reply rather
                                        // than growing with each refresh.
                                        db.DeleteAllRows(DatabaseHelper.sqtable_NPPBank);
                                        db.insertNTDBank(DatabaseHelper.sqtable_NPPBank, bankArray);
                                        // Only a successful reply changes the autocomplete data;
                                        // an error leaves the previous list in place.
                                        autoCompleteBank.setDatas(bankNameList);
                                    } else {
                                        showErrorDialog(NPPAddRecipient.this, jObject.getString("STMSG"));
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    showErrorDialog(NPPAddRecipient.this, getResources().getString(R.string.common_error));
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
                            showErrorDialog(NPPAddRecipient.this, getResources().getString(R.string.common_error));
                        }
                    });
        }

    }

    /**
     * Returns the recipients added on this screen, if any, to the calling screen as the
     * "Beneficiary" extra with RESULT_OK; otherwise it sets RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if (RecpArrayList.size() > 0) {
            Intent returnIntent = new Intent();
            // ArrayList is Serializable, so this resolves to the Serializable form of putExtra.
            returnIntent.putExtra("Beneficiary", RecpArrayList);
            setResult(RESULT_OK, returnIntent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
        super.onBackPressed();
    }
     /**
      * Shows the search results in the same oldbenlist layout the search dialog uses, with the
      * search controls hidden.
      */
     private void viewbeneficiarylist( ArrayList<NPPOLDRecepientDetailGeSe> rcpdata){
        // Stored in the field so bankdetails can dismiss this dialog once a row is chosen.
        oldbeneficiarydilog = new Dialog(this, R.style.DialogSlideAnim);
        oldbeneficiarydilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        oldbeneficiarydilog.setContentView(R.layout.oldbenlist);
        oldbeneficiarydilog.setCancelable(true);
         final RecyclerView listViewbeneficiary;
        listViewbeneficiary = oldbeneficiarydilog.findViewById(R.id.benlist_lv);
         Button btnsubmit = oldbeneficiarydilog.findViewById(R.id.btnSubmit);
         EditText acno = oldbeneficiarydilog.findViewById(R.id.acno);

         // The activity is passed as the AddBeneficiaryInf listener, whose bankdetails method
         // fills the form.
         OldBeneficiaryAdapter adapter = new OldBeneficiaryAdapter(this, rcpdata, R.layout.oldbeneficiary_list,this);
         RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
         listViewbeneficiary.setLayoutManager(mLayoutManager);
         listViewbeneficiary.setItemAnimator(new DefaultItemAnimator());
         listViewbeneficiary.setAdapter(adapter);
         // This layout also serves as the search dialog, so the submit button and account input
         // are hidden when it shows a list.
         btnsubmit.setVisibility(View.GONE);
         acno.setVisibility(View.GONE);
         oldbeneficiarydilog.show();
     }

    /**
     * Searches past beneficiaries of the current sender by account number and, if any are found,
     * shows them in a list dialog.
     */
    private void getoldbeneficiary(String number) {
        try {
            if (BasePage.isInternetConnected(NPPAddRecipient.this)) {
                BasePage.showProgressDialog(NPPAddRecipient.this);
                // The request XML is built by hand. Only the account number goes through
                // htmlEncode, so characters such as "<" or "&" in it cannot break the markup; the
                // other values are only trimmed.
                String requestdata = "<MRREQ>" +
                        "<REQTYPE>DSB</REQTYPE>" +
                        "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                        "<CM>" + session.getString(NPPSessionManager.PREFS_Sender_Mob_No_KEY, "").trim() + "</CM>" +
                        "<AN>" + TextUtils.htmlEncode(number) + "</AN>" +
                        "<CTN>NPP_Beneficiary</CTN>" +
                        "</MRREQ>";
                String soapRequestData = basePage.soapRequestdata(requestdata, "DMR_SearchBeneficiary");
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapRequestData.getBytes())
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
                                        String temp = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject rootobj = new JSONObject(temp);
                                        Log.d(TAG, "" + rootobj);
                                        JSONObject jObject = rootobj.getJSONObject("MRRESP");
                                        if (jObject.getInt("STCODE") == 0) {

                                            // A new list per search, so results from an earlier
                                            // search are never mixed in.
                                            OLDRecpArrayList = new ArrayList<>();
                                            Object ro = jObject.get("STMSG");
                                            if (ro instanceof JSONArray) {
                                                JSONArray jsonArray = jObject.getJSONArray("STMSG");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                    NPPOLDRecepientDetailGeSe rec = new NPPOLDRecepientDetailGeSe();
                                                    rec.setRecepientName(jsonObject.getString("BN"));
                                                    rec.setRecepientBank(jsonObject.getString("BKN"));
                                                    rec.setRecepientIFSC(jsonObject.getString("IFS"));
                                                    rec.setRecepientAcNo(jsonObject.getString("ACN"));
                                                    // The status here is read as a string, unlike the
                                                    // integer ASTATUS in the add replies.
                                                    rec.setAPIStatus(jsonObject.getString("VER"));
                                                    rec.setLsttrndate(jsonObject.getString("LTD"));
                                                    OLDRecpArrayList.add(rec);
                                                }
                                            } else if (ro instanceof JSONObject) {
                                                JSONObject jsonObject = jObject.getJSONObject("STMSG");
                                                NPPOLDRecepientDetailGeSe rec = new NPPOLDRecepientDetailGeSe();
                                                rec.setRecepientName(jsonObject.getString("BN"));
                                                rec.setRecepientBank(jsonObject.getString("BKN"));
                                                rec.setRecepientIFSC(jsonObject.getString("IFS"));
                                                rec.setRecepientAcNo(jsonObject.getString("ACN"));
                                                rec.setAPIStatus(jsonObject.getString("VER"));
                                                rec.setLsttrndate(jsonObject.getString("LTD"));
                                                OLDRecpArrayList.add(rec);

                                            }
                                            
                                            // An empty result opens no dialog and shows no
                                            // message.
                                            if (OLDRecpArrayList.size() > 0) {
                                                viewbeneficiarylist(OLDRecpArrayList);
                                            }
                                        } else {
                                            showErrorDialog(NPPAddRecipient.this, jObject.getString("STMSG"));
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        showErrorDialog(NPPAddRecipient.this, getResources().getString(R.string.common_error));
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
                                showErrorDialog(NPPAddRecipient.this, getResources().getString(R.string.common_error));
                            }
                        });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Shows the search dialog: the account input and submit button are made visible because the
     * same layout hides them in list mode.
     */
    private void Getoldbeneficiarydialog() {
        // This local variable shadows the field, so the field still refers to the list dialog (or
        // to nothing) and bankdetails never dismisses this one.
        Dialog oldbeneficiarydilog = new Dialog(this, R.style.DialogSlideAnim);
        oldbeneficiarydilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        oldbeneficiarydilog.setContentView(R.layout.oldbenlist);
        oldbeneficiarydilog.setCancelable(true);
        EditText acno = oldbeneficiarydilog.findViewById(R.id.acno);
        Button btnsubmit = oldbeneficiarydilog.findViewById(R.id.btnSubmit);
        btnsubmit.setVisibility(View.VISIBLE);
        acno.setVisibility(View.VISIBLE);
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closed before the search starts, so the result list appears on its own and not
                // stacked over this dialog.
                oldbeneficiarydilog.dismiss();
                getoldbeneficiary(acno.getText().toString().trim());
            }
        });
        oldbeneficiarydilog.show();
    }

    @Override
    public void bankdetails(String bankname, String mobile, String accno, String name, String ifsc) {
        oldbeneficiarydilog.dismiss();
        if (bankArray.size() > 0) {
            for (int k = 0; k < bankArray.size(); k++) {
                if ((bankname.toLowerCase()).equals(bankArray.get(k).getBankName().toLowerCase())) {
                    selectedbankID = bankArray.get(k).getBankId();
                    editIFSC.setText(ifsc);
                    editAcNo.setText(accno);
                    editRecName.setText(name);
                    autoCompleteBank.setText(bankname);
                    return;
                }
            }

        }
    }

    /**
     * Shows a result dialog with a message and an icon. OK closes it and finishes the activity
     * with RESULT_OK and no data, so on this path the caller gets no "Beneficiary" extra; the
     * other button only closes it and keeps the screen open for another entry.
     */
    public void toastsucessdialog(final Context context, String msg, final int success) {
        try {
            final Dialog dialog_main_submenu;
            dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_sucess_dialog);
            // getWindow can return null, so requireNonNull makes that case throw here.
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView txterrormsg = dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);


            Button btn_yes;
            final Button btn_no;
            btn_yes = dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            btn_no = dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);
            ImageView successimage = dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);
            // The caller's drawable is set as the icon's background, and this screen always passes
            // the success drawable.
            successimage.setBackgroundResource(success);
            txterrormsg.setText(msg);

            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                    setResult(RESULT_OK);
                    finish();
                }
            });
            btn_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                }
            });
            // Not cancellable, so the dialog closes only through one of its two buttons.
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();


        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.toastValidationMessage(context, context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }
}
