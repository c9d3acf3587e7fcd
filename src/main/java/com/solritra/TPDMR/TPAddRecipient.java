/*
 * Lets a user add a money-transfer recipient by picking a bank, entering an account number and
 * IFSC, optionally verifying the account with the server, and then submitting the recipient. Bank
 * choices come from a local bank table read in onCreate; when that table is empty, or the update
 * link is tapped, GetIPBankListServer downloads the list, rebuilds the in-memory lists and
 * rewrites the table. A bank can be picked from the searchable bank dialog or from a previously
 * used beneficiary found by account number, and either way callMethod or bankdetails sets
 * selectedbankID, which both the verify and submit requests need. Each server call posts a SOAP
 * body to DMRService.asmx and reads a JSON object embedded in the reply, where MRRESP.STCODE
 * decides success. A successful verify sets isVerify to 1, and the later add request carries that
 * value.
 */
package com.solritra.TPDMR;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.crashlytics.android.Crashlytics;
import com.solritra.TPDMR.Beans.TPBankGeSe;
import com.solritra.TPDMR.Beans.TPOLDRecepientDetailGeSe;
import com.solritra.TPDMR.Beans.TPRecepientDetailGeSe;
import com.solritra.TPDMR.DBHelper.TPDatabaseHelper;
import com.solritra.TPDMR.Interface.SelectedBank;
import com.solritra.TPDMR.adapter.OldBeneficiaryAdapter;
import com.solritra.TPDMR.adapter.SPAdapterBankList;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements SelectedBank through callMethod, which the bank-list adapter calls, and
 * AddBeneficiaryInf through bankdetails, which the old-beneficiary adapter calls; both callbacks
 * write the chosen bank into the form.
 */
public class TPAddRecipient extends TPBasePage implements SelectedBank, AddBeneficiaryInf {
    private EditText editAcNo, editIFSC, editRecName, editRecMobno, editOTP;
    private TextView autoCompleteBank, txt_verifycharge, txtupdateBank;
    private Button btnVerify, btnSubmit;
    private ArrayList<TPBankGeSe> bankArray;
    /**
     * Kept as fields because the selection callbacks dismiss them; dialog_banklist is set only
     * once bankilst_dialog has run, and oldbeneficiarydilog only once viewbeneficiarylist has run.
     */
    Dialog dialog_banklist,oldbeneficiarydilog;
    /**
     * The two bank reference numbers start empty and are passed as they stand in the add request.
     */
    private String TAG = TPAddRecipient.class.getSimpleName(), iBankRefNo = "", vBankrefNo = "";
    private BasePage basePage;
    /**
     * Returned to the caller as the "Beneficiary" extra on back press whenever it holds any entry.
     */
    private ArrayList<TPRecepientDetailGeSe> RecpArrayList;
    /**
     * Replaced with a new list on each successful beneficiary search.
     */
    private ArrayList<TPOLDRecepientDetailGeSe> OLDRecpArrayList;
    /**
     * Holds the bank names in the same order as bankArray; both loaders add to the two lists
     * together, and the server loader also clears them together.
     */
    private ArrayList<String> bankNameList;
    DatabaseHelper dbHelper;
    /**
     * Empty until a bank is chosen; callMethod or bankdetails then sets it to the bank's numeric
     * ID as text, so ID 12 becomes "12".
     */
    private String selectedbankID = "";

    /**
     * Zero until a verify response returns STCODE 0, then 1; the add request sends whichever value
     * it holds at that moment.
     */
    private int isVerify;
     TPSessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mm_addrecepients);

        autoCompleteBank = (TextView) findViewById(R.id.selectbank);
        editAcNo = (EditText) findViewById(R.id.acno);
        editIFSC = (EditText) findViewById(R.id.ifsc);
        editRecName = (EditText) findViewById(R.id.rec_name);
        editRecMobno = (EditText) findViewById(R.id.rec_mobno);
        btnVerify = (Button) findViewById(R.id.btnVerify);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        Button btnoldbeneficiary = (Button) findViewById(R.id.btnoldbeneficiary);
        txt_verifycharge = (TextView) findViewById(R.id.txt_verifycharge);
        txtupdateBank = (TextView) findViewById(R.id.updateBank);
        bankArray = new ArrayList<TPBankGeSe>();
        basePage = new BasePage();
        RecpArrayList = new ArrayList<TPRecepientDetailGeSe>();
        bankNameList = new ArrayList<String>();
        session= new TPSessionManager(this);

        // Shows the charge stored in the session; if no value is stored, the label ends in "Rs. "
        // with nothing after it.
        txt_verifycharge.setText("A/c Verify Charge Rs. " + session.getString(TPSessionManager.PREFS_Verify_Charge_KEY,""));

        TPDatabaseHelper datasource = new TPDatabaseHelper(this);
        String snomobileno = session.getString(TPSessionManager.PREFS_Sender_Mob_No_KEY,"");

        // The recipient mobile starts as the sender's mobile from the session, so it passes the
        // 10-character check on submit only if that stored number has exactly 10 characters.
        editRecMobno.setText(snomobileno);

        try {
            // The IFSCStatus column is read into the bank's IFSC field; the search dialog later
            // reads the same column the same way.
            String[] columns = new String[]{"BankID", "BankName", "IFSCStatus"};
            // Rows come back ordered by BankID ascending, and that is the order bankArray and the
            // bank dialog show.
            Cursor cursor = datasource.GetDetail(DatabaseHelper.sqtable_MMBank, columns, null, null, "BankID ASC");

            if (cursor != null && cursor.getCount() > 0) {

                if (cursor.moveToFirst()) {
                    do {
                        TPBankGeSe banklist = new TPBankGeSe();
                        banklist.setBankId(cursor.getInt(cursor.getColumnIndex("BankID")));
                        banklist.setBankName(cursor.getString(cursor.getColumnIndex("BankName")));
                        banklist.setIFSCCode(cursor.getString(cursor.getColumnIndex("IFSCStatus")));
                        bankArray.add(banklist);
                        bankNameList.add(cursor.getString(cursor.getColumnIndex("BankName")));
                    } while (cursor.moveToNext());
                }


            } else {
                // The server fetch is asynchronous, so bankArray is still empty when onCreate
                // returns; it fills only once the reply arrives.
                GetIPBankListServer();
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // Closing here covers only this local read; GetIPBankListServer opens and closes its
            // own helper.
            datasource.close();
        }

        // The bank field opens the picker dialog rather than taking typed input.
        autoCompleteBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bankilst_dialog();
            }
        });
        // Starts the search for a previously used beneficiary by account number.
        btnoldbeneficiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Getoldbeneficiarydialog();
            }
        });

        // Tapping the update link fetches the list from the server again, even when the local
        // table already holds banks.
        txtupdateBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetIPBankListServer();
            }
        });

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String accno = editAcNo.getText().toString();
                String ifsc = editIFSC.getText().toString();
                String recname = editRecName.getText().toString();
                String recmobno = editRecMobno.getText().toString();
                // Validation runs top to bottom and stops at the first failure, focusing the field
                // concerned. Verify needs a bank, an account number and an IFSC, but not the name
                // or the mobile.
                if (autoCompleteBank.getText().toString().isEmpty()) {
                    showErrorDialog(TPAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                } else if (selectedbankID.equals("")) {
                    showErrorDialog(TPAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                } else if (accno.length() <= 0) {
                    showErrorDialog(TPAddRecipient.this, "Please Enter Account No");
                    editAcNo.requestFocus();
                } else if (ifsc.length() <= 0) {
                    showErrorDialog(TPAddRecipient.this, "Please Enter IFSC Code");
                    editIFSC.requestFocus();
                } else {
                    try {
                        // If no connection is reported, no request is sent and nothing else
                        // happens in this handler.
                        if (BasePage.isInternetConnected(TPAddRecipient.this)) {
                            BasePage.showProgressDialog(TPAddRecipient.this);
                            // Uses the sender mobile from the session, the typed name and the
                            // selected bank ID. The request string and operation name go to
                            // soapRequestdata, whose output becomes the posted body.
                            String str = sRequestClass.getMMVerifyDetail("TPVB", session.getString(TPSessionManager.PREFS_Sender_Mob_No_KEY,""), recname, selectedbankID, accno, ifsc);
                            String soapRequest = basePage.soapRequestdata(str, "TP_VerifyBeneficiary");

                            // Only the verify call sets its own client, giving connect, read and
                            // write three minutes each; the other calls here use the networking
                            // library's default client.
                            final OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                                    .connectTimeout(3, TimeUnit.MINUTES)
                                    .readTimeout(3, TimeUnit.MINUTES)
                                    .writeTimeout(3, TimeUnit.MINUTES)
                                    .build();

                            // The SOAP string is sent as raw bytes in the platform default
                            // charset, which on Android is UTF-8.
                            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(soapRequest.getBytes())
                                    .setTag("TP_VerifyBeneficiary")
                                    .setOkHttpClient(okHttpClient)
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {
                                        @Override
                                        public void onResponse(String json) {
                                            Log.d(TAG, json);
                                            if (!json.isEmpty()) {
                                                try {
                                                    BasePage.closeProgressDialog();
                                                    // Convert String to json object
                                                    JSONObject json_data = new JSONObject(json.substring(json.indexOf("{"), json.lastIndexOf("}") + 1));
                                                    Log.d(TAG, "" + json_data);

                                                    JSONObject childJSONObject = json_data.getJSONObject("MRRESP");

                                                    // For verify, STCODE 0 means success; any other code
                                                    // shows STMSG as the error.
                                                    if (childJSONObject.getInt("STCODE") == 0) {
                                                        showSuccessDialog(TPAddRecipient.this, childJSONObject.getString("STMSG"));
                                                        // When the server returns a name in RNM, it replaces
                                                        // the typed name and the Verify button is hidden. If
                                                        // RNM is empty, the button stays visible, but
                                                        // isVerify is still set.
                                                        if (!childJSONObject.getString("RNM").equals("")) {
                                                            editRecName.setText(childJSONObject.getString("RNM"));
                                                            btnVerify.setVisibility(View.GONE);
                                                        }
                                                        isVerify = 1;

                                                    } else {

                                                        showErrorDialog(TPAddRecipient.this, childJSONObject.getString("STMSG"));
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    BasePage.closeProgressDialog();
                                                    showErrorDialog(TPAddRecipient.this, getResources().getString(R.string.common_error));
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(ANError anError) {
                                            // In this networking library a non-zero code means the
                                            // server answered, so the code and body are logged;
                                            // zero means no response arrived, so only the detail
                                            // is logged. In both cases the progress dialog is
                                            // closed and the common error is shown.
                                            if (anError.getErrorCode() != 0) {
                                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                            } else {
                                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                            }
                                            BasePage.closeProgressDialog();
                                            showErrorDialog(TPAddRecipient.this, getResources().getString(R.string.common_error));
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
                String accno = editAcNo.getText().toString();
                String ifsc = editIFSC.getText().toString();
                String recname = editRecName.getText().toString();
                String recmobno = editRecMobno.getText().toString();

                // Submit checks, in order: a bank name, a bank ID other than "0", an account
                // number, a recipient name, a mobile of exactly 10 characters, and an IFSC. For
                // example, a mobile of "98765" has length 5 and stops here with the mobile
                // message.
                if (autoCompleteBank.getText().toString().isEmpty()) {
                    showErrorDialog(TPAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                } else if (selectedbankID.equals("0")) {
                    showErrorDialog(TPAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                } else if (accno.length() <= 0) {
                    showErrorDialog(TPAddRecipient.this, "Please Enter Account No");
                    editAcNo.requestFocus();
                } else if (recname.length() <= 0) {
                    showErrorDialog(TPAddRecipient.this, "Please Enter Recepient Name");
                    editRecName.requestFocus();
                } else if (recmobno.length() != 10) {
                    showErrorDialog(TPAddRecipient.this, "Please Enter Recepient Mobile No");
                    editRecMobno.requestFocus();
                } else if (ifsc.length() <= 0) {
                    showErrorDialog(TPAddRecipient.this, "Please Enter IFSC Code");
                    editIFSC.requestFocus();
                } else {
                    try {
                        if (BasePage.isInternetConnected(TPAddRecipient.this)) {
                            BasePage.showProgressDialog(TPAddRecipient.this);
                            // Carries isVerify and the verify charge along with the form values;
                            // the name sent is whatever the field holds, including a name filled
                            // in from RNM.
                            String str = sRequestClass.getMMAddBeneficiary("TPBR", session.getString(TPSessionManager.PREFS_Sender_Mob_No_KEY,""), recname, recmobno, accno, ifsc, selectedbankID, isVerify, vBankrefNo, iBankRefNo, session.getString(TPSessionManager.PREFS_Verify_Charge_KEY,""));
                            String soapRequest = basePage.soapRequestdata(str, "TP_AddBeneficiary");

                            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(soapRequest.getBytes())
                                    .setTag("TP_AddBeneficiary")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {
                                        @Override
                                        public void onResponse(String json) {
                                            Log.d(TAG, json);
                                            if (!json.isEmpty()) {
                                                try {
                                                    BasePage.closeProgressDialog();
                                                    // Convert String to json object
                                                    JSONObject json_data = new JSONObject(json.substring(json.indexOf("{"), json.lastIndexOf("}") + 1));
                                                    Log.d(TAG, "" + json_data);

                                                    JSONObject childJSONObject = json_data.getJSONObject("MRRESP");

                                                    // On success, the confirmation dialog's OK button
                                                    // closes this screen with RESULT_OK, while Cancel
                                                    // leaves the form open.
                                                    if (childJSONObject.getInt("STCODE") == 0) {
                                                        toastsucessdialog(TPAddRecipient.this, childJSONObject.getString("STMSG"),R.drawable.success);
                                                    } else {

                                                        showErrorDialog(TPAddRecipient.this, childJSONObject.getString("STMSG"));
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    showErrorDialog(TPAddRecipient.this, getResources().getString(R.string.common_error));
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
                                            showErrorDialog(TPAddRecipient.this, getResources().getString(R.string.common_error));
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
     * Downloads the bank list, rebuilds bankArray and bankNameList, and replaces every row of the
     * local bank table with the new list. Runs when the table is empty at start and when the
     * update link is tapped.
     */
    private void GetIPBankListServer() {
        final TPDatabaseHelper datasource = new TPDatabaseHelper(this);
        if (BasePage.isInternetConnected(this)) {
            BasePage.showProgressDialog(this);
            String str = sRequestClass.getMMBankList("TPGBL");
            String soapRequest = BasePage.soapRequestdata(str, "TP_GetBankList");

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequest.getBytes())
                    .setTag("TP_GetBankList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String json) {
                            if (!json.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();
                                    // Convert String to json object
                                    JSONObject json_data = new JSONObject(json.substring(json.indexOf("{"), json.lastIndexOf("}") + 1));
                                    Log.d(TAG, "" + json_data);

                                    JSONObject childJSONObject = json_data.getJSONObject("MRRESP");

                                    // Unlike verify and add, this call treats STCODE 1 as success.
                                    if (childJSONObject.getInt("STCODE") == 1) {

                                        // The lists are cleared only after a success code, so an
                                        // error reply leaves the previous banks in place.
                                        bankNameList.clear();
                                        bankArray.clear();

                                        // STMSG may be an array of banks or a single bank object,
                                        // and both shapes are read the same way. If it is neither,
                                        // the lists stay empty and the table is emptied below.
                                        if (childJSONObject.get("STMSG") instanceof JSONArray) {

                                            JSONArray jsonArray = childJSONObject.getJSONArray("STMSG");

                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject childJson = jsonArray.getJSONObject(i);
                                                TPBankGeSe banklist = new TPBankGeSe();
                                                banklist.setBankId(childJson.getInt("BID"));
                                                banklist.setBankName(childJson.getString("BNM"));
                                                banklist.setIFSCCode(childJson.getString("IFSC"));

                                                bankArray.add(banklist);
                                                bankNameList.add(childJson.getString("BNM"));
                                            }

                                        } else if (childJSONObject.get("STMSG") instanceof JSONObject) {


                                            JSONObject childJson = childJSONObject.getJSONObject("STMSG");
                                            TPBankGeSe banklist = new TPBankGeSe();
                                            banklist.setBankId(childJson.getInt("BID"));
                                            banklist.setBankName(childJson.getString("BNM"));
                                            banklist.setIFSCCode(childJson.getString("IFSC"));

                                            bankArray.add(banklist);
                                            bankNameList.add(childJson.getString("BNM"));
                                        }

                                        // Runs only after the lists are rebuilt. If a bank entry
                                        // lacks BID, BNM or IFSC, getInt or getString throws
                                        // before this point, so the table keeps its old rows while
                                        // the lists hold only the entries read so far.
                                        datasource.DeleteAllRows(DatabaseHelper.sqtable_MMBank);
                                        datasource.insertIPBank(DatabaseHelper.sqtable_MMBank, bankArray);

                                    } else {

                                        showErrorDialog(TPAddRecipient.this, childJSONObject.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showErrorDialog(TPAddRecipient.this, getResources().getString(R.string.common_error));
                                } finally {
                                    // Closes the helper once the reply has been handled, whatever
                                    // the outcome.
                                    datasource.close();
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
                            showErrorDialog(TPAddRecipient.this, getResources().getString(R.string.common_error));
                        }
                    });
        }
    }

    /**
     * If RecpArrayList has entries, the caller gets RESULT_OK with the list under "Beneficiary";
     * otherwise it gets RESULT_CANCELED. The slide-out animation is set before finishing.
     */
    @Override
    public void onBackPressed() {

        if (RecpArrayList.size() > 0) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("Beneficiary", RecpArrayList);
            setResult(RESULT_OK, returnIntent);

            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        } else {
            setResult(RESULT_CANCELED);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }

        finish();

        super.onBackPressed();

    }

    /**
     * Builds a new bank-picker dialog on each call and stores it in dialog_banklist so callMethod
     * can dismiss it. The dialog starts with the full bankArray and filters against the local
     * table as the user types.
     */
    public void bankilst_dialog() {

        dialog_banklist = new Dialog(this, R.style.DialogSlideAnim);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(dialog_banklist.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog_banklist.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog_banklist.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_banklist.setContentView(R.layout.select_banklist);
        dialog_banklist.setCancelable(true);
        final EditText search_operator = (EditText) dialog_banklist.findViewById(R.id.dialog_et_operator);
        final RecyclerView rvbanklist = (RecyclerView) dialog_banklist.findViewById(R.id.dialog_banklist);
        final TextView nooperator = (TextView) dialog_banklist.findViewById(R.id.dialog_et_nooperator);
        // Keeps the keyboard hidden when the dialog opens, until the search field is tapped.
        dialog_banklist.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        search_operator.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Makes sure the search field can hold focus once editing begins.
                search_operator.setFocusable(true);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String strtext = s.toString();
                Log.d("text", strtext + "");
                int textlength = strtext.length();

                // Filtering starts at three characters; with one or two characters the list keeps
                // whatever it showed before. For example, typing "sta" queries names starting with
                // "sta", and deleting back to "st" still shows the "sta" results.
                if (bankArray != null && textlength >= 3) {
                    Cursor cursor = null;
                    SPAdapterBankList adapter;
                    try {
                        // Each qualifying keystroke opens a new DatabaseHelper, which finally
                        // closes again along with the cursor.
                        dbHelper = new DatabaseHelper(TPAddRecipient.this);
                        // Quotes are doubled so the typed text stays inside the SQL literal
                        cursor = dbHelper.getData("Select * From " + DatabaseHelper.sqtable_MMBank + " Where BankName like '" + strtext.replace("'", "''") + "%'");

                        ArrayList<TPBankGeSe> matchingBanks = new ArrayList<TPBankGeSe>();
                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            do {
                                String banknm = cursor.getString(cursor.getColumnIndex("BankName"));
                                int bankid = cursor.getInt(cursor.getColumnIndex("BankID"));
                                String ifsc = cursor.getString(cursor.getColumnIndex("IFSCStatus"));

                                TPBankGeSe sub = new TPBankGeSe();
                                sub.setBankName(banknm);
                                sub.setBankId(bankid);
                                sub.setIFSCCode(ifsc);
                                matchingBanks.add(sub);
                            } while (cursor.moveToNext());

                            // The filtered adapter gets this activity as its selection callback,
                            // so tapping a row reaches callMethod.
                            adapter = new SPAdapterBankList(TPAddRecipient.this, R.layout.listview_raw, matchingBanks, TPAddRecipient.this);
                            rvbanklist.setLayoutManager(new LinearLayoutManager(TPAddRecipient.this));
                            rvbanklist.setItemAnimator(new DefaultItemAnimator());
                            rvbanklist.setAdapter(adapter);

                        } else {
                            // When nothing matches, the previous list stays on screen and an error
                            // dialog appears on each such keystroke.
                            showErrorDialog(TPAddRecipient.this, "Banklist Not Found,Please try after sometime or Invalid Operator Character");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        cursor.close();
                        dbHelper.close();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Clearing the search box restores the full bankArray list.
                if (search_operator.getText().toString().equals("")) {
                    try {

                        SPAdapterBankList adapter = new SPAdapterBankList(TPAddRecipient.this, R.layout.listview_raw, bankArray, TPAddRecipient.this);
                        rvbanklist.setLayoutManager(new LinearLayoutManager(TPAddRecipient.this));
                        rvbanklist.setItemAnimator(new DefaultItemAnimator());
                        rvbanklist.setAdapter(adapter);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }

            }
        });
        // If no banks are loaded yet, for example while the server fetch from onCreate is still
        // pending, the dialog shows only the no-bank message and hides both the search box and the
        // list.
        if (bankArray.size() > 0) {
            SPAdapterBankList adapter = new SPAdapterBankList(this, R.layout.listview_raw, bankArray, this);
            rvbanklist.setLayoutManager(new LinearLayoutManager(TPAddRecipient.this));
            rvbanklist.setItemAnimator(new DefaultItemAnimator());
            rvbanklist.setAdapter(adapter);
        } else {
            rvbanklist.setVisibility(View.GONE);
            search_operator.setVisibility(View.GONE);
            nooperator.setVisibility(View.VISIBLE);
        }
        dialog_banklist.show();
    }

    /**
     * Called when a bank row is chosen: stores the bank's ID, copies its IFSC into the form and
     * shows its name. dialog_banklist must already exist, and the bank-list adapters are only
     * created inside bankilst_dialog.
     */
    @Override
    public void callMethod(String bankId, String IFSC,String bankname) {
        selectedbankID = bankId;
        editIFSC.setText(IFSC);
        autoCompleteBank.setText(bankname);
        dialog_banklist.dismiss();
    }
    /**
     * Searches the server for beneficiaries the sender has used before with the given account
     * number, and on success opens viewbeneficiarylist with the results.
     */
    private void getoldbeneficiary(String accountno) {
        try {
            if (BasePage.isInternetConnected(this)) {
                BasePage.showProgressDialog(this);
                // Credentials come from ResponseString, trimmed. The sender mobile and the account
                // number are HTML-encoded, so characters such as < or & in them stay as text
                // inside the XML.
                String xmlString = "<MRREQ><REQTYPE>DSB</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim()+ "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim()+ "</SMSPWD><CM>" + TextUtils.htmlEncode(session.getString(TPSessionManager.PREFS_Sender_Mob_No_KEY,"").trim()) + "</CM><AN>"+TextUtils.htmlEncode(accountno)+"</AN><CTN>TP_Receipients</CTN></MRREQ>";
                String soapRequest = BasePage.soapRequestdata(xmlString, "DMR_SearchBeneficiary");

                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapRequest.getBytes())
                        .setTag("DMR_SearchBeneficiary")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String json) {
                                Log.d(TAG, json);
                                if (!json.isEmpty()) {
                                    try {
                                        BasePage.closeProgressDialog();
                                        // Convert String to json object
                                        JSONObject json_data = new JSONObject(json.substring(json.indexOf("{"), json.lastIndexOf("}") + 1));
                                        Log.d(TAG, "" + json_data);

                                        JSONObject childJSONObject = json_data.getJSONObject("MRRESP");

                                        // STCODE 0 means success; the result list is then rebuilt
                                        // from STMSG, which may be an array or a single object.
                                        if (childJSONObject.getInt("STCODE") == 0) {

                                            OLDRecpArrayList = new ArrayList<TPOLDRecepientDetailGeSe>();

                                            if (childJSONObject.get("STMSG") instanceof JSONArray) {

                                                JSONArray jsonArray = childJSONObject.getJSONArray("STMSG");

                                                // Each entry supplies name, bank, IFSC, account,
                                                // verification status and last transaction date; a
                                                // missing key throws and ends in the common error.
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject childJson = jsonArray.getJSONObject(i);
                                                    TPOLDRecepientDetailGeSe rdl = new TPOLDRecepientDetailGeSe();
                                                    rdl.setRecepientName(childJson.getString("BN"));
                                                    rdl.setRecepientBank(childJson.getString("BKN"));
                                                    rdl.setRecepientIFSC(childJson.getString("IFS"));
                                                    rdl.setRecepientAcNo(childJson.getString("ACN"));
                                                    rdl.setAPIStatus(childJson.getString("VER"));
                                                    rdl.setLsttrndate(childJson.getString("LTD"));

                                                    OLDRecpArrayList.add(rdl);

                                                }

                                            } else if (childJSONObject.get("STMSG") instanceof JSONObject) {

                                                JSONObject childJson = childJSONObject.getJSONObject("STMSG");
                                                TPOLDRecepientDetailGeSe rdl = new TPOLDRecepientDetailGeSe();
                                                rdl.setRecepientName(childJson.getString("BN"));
                                                rdl.setRecepientBank(childJson.getString("BKN"));
                                                rdl.setRecepientIFSC(childJson.getString("IFS"));
                                                rdl.setRecepientAcNo(childJson.getString("ACN"));
                                                rdl.setAPIStatus(childJson.getString("VER"));
                                                rdl.setLsttrndate(childJson.getString("LTD"));

                                                OLDRecpArrayList.add(rdl);

                                            }

                                            // The picker dialog opens only when at least one
                                            // beneficiary was read; a success reply whose STMSG
                                            // has any other shape shows nothing.
                                            if (OLDRecpArrayList.size() > 0) {
                                                viewbeneficiarylist(OLDRecpArrayList);
                                            }
                                        } else {

                                            showErrorDialog(TPAddRecipient.this, childJSONObject.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showErrorDialog(TPAddRecipient.this, getResources().getString(R.string.common_error));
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
                                showErrorDialog(TPAddRecipient.this, getResources().getString(R.string.common_error));
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the oldbenlist layout from the search dialog but hides its account field and submit
     * button, leaving only the result list. The adapter receives this activity, so a chosen row
     * reaches bankdetails.
     */
    private void viewbeneficiarylist(ArrayList<TPOLDRecepientDetailGeSe> oldRecpArrayList){
     oldbeneficiarydilog= new Dialog(this, R.style.DialogSlideAnim);
        oldbeneficiarydilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        oldbeneficiarydilog.setContentView(R.layout.oldbenlist);
        oldbeneficiarydilog.setCancelable(true);
        RecyclerView lv = (RecyclerView) oldbeneficiarydilog.findViewById(R.id.benlist_lv);
        Button btnSubmit = (Button) oldbeneficiarydilog.findViewById(R.id.btnSubmit);
        EditText etaccountno = (EditText) oldbeneficiarydilog.findViewById(R.id.acno);
        OldBeneficiaryAdapter idadapter=new OldBeneficiaryAdapter(this,oldRecpArrayList,R.layout.oldbeneficiary_list,TPAddRecipient.this);
        lv.setLayoutManager(new LinearLayoutManager(this));
        lv.setItemAnimator(new DefaultItemAnimator());
        lv.setAdapter(idadapter);
        btnSubmit.setVisibility(View.GONE);
        etaccountno.setVisibility(View.GONE);
        oldbeneficiarydilog.show();

    }

    /**
     * Fills the form from a chosen previous beneficiary after closing the result dialog. The bank
     * is matched by name against bankArray, ignoring case, so if the banks are not loaded yet
     * nothing is filled in.
     */
    @Override
    public void bankdetails(String bankName, String mobile, String accno, String recname, String ifsc) {
        oldbeneficiarydilog.dismiss();
        if (bankArray.size() > 0) {

            for (int i=0;i<bankArray.size();i++){
                // The loop has no break, so the last matching bank wins. If no bank matches, the
                // form stays unchanged.
                if (bankName.equalsIgnoreCase(bankArray.get(i).getBankName())){
                    selectedbankID = String.valueOf(bankArray.get(i).getBankId());
                    editIFSC.setText(ifsc);
                    editAcNo.setText(accno);
                    editRecName.setText(recname);
                    autoCompleteBank.setText(bankName);

                }
            }
        }
    }
    /**
     * Asks for an account number and passes the trimmed text to getoldbeneficiary; an empty entry
     * is sent as an empty account number. The dialog closes before the request starts.
     */
    private void Getoldbeneficiarydialog() {
        final  Dialog ldbeneficiarydialog= new Dialog(this, R.style.DialogSlideAnim);
        ldbeneficiarydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ldbeneficiarydialog.setContentView(R.layout.oldbenlist);
        ldbeneficiarydialog.setCancelable(true);
        final EditText etaccountno = (EditText) ldbeneficiarydialog.findViewById(R.id.acno);
        Button btnSubmit = (Button) ldbeneficiarydialog.findViewById(R.id.btnSubmit);
        // viewbeneficiarylist uses the same layout with these two views hidden, so they are made
        // visible explicitly here.
        btnSubmit.setVisibility(View.VISIBLE);
        etaccountno.setVisibility(View.VISIBLE);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ldbeneficiarydialog.dismiss();
                String accountno = etaccountno.getText().toString().trim();
                getoldbeneficiary(accountno);

            }
        });
        ldbeneficiarydialog.show();

    }
    /**
     * Shows a non-cancelable result dialog with the given message and icon. OK closes the dialog
     * and finishes this screen with RESULT_OK; Cancel only closes the dialog.
     */
    public void toastsucessdialog(final Context con, String error_msg,int drawableresource) {
        try {
            final Dialog dialog_main_submenu = new Dialog(con);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_sucess_dialog);

            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            TextView txt_msg = dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
            Button btn_ok = dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            Button btn_cancel = dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);
            ImageView error_icon=dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);
            // The passed drawable is set as the image view's background, for example the success
            // drawable after an add.
            error_icon.setBackgroundResource(drawableresource);
            txt_msg.setText(error_msg);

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
            BasePage.toastValidationMessage(con, con.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }
}
