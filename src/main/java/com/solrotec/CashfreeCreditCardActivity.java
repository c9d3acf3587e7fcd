/*
 * Runs the credit card bill payment screen. When the screen is created it binds the form fields
 * and asks the server for a bank list; the reply fills the bank field's adapter. Picking a bank
 * from that list sets the shared bankID and BankName. The submit button checks the form and opens
 * a confirmation dialog, and only that dialog's OK button sends the payment request. A successful
 * reply shows an alert whose OK button clears the form and sets bankID back to 0, so the next
 * payment starts from a fresh bank choice.
 */
package com.solrotec;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.EKOBankGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashfreeCreditCardActivity  extends BaseActivity {

    /**
     * Created once in onCreate and reused for every success alert; each reply overwrites its
     * title, icon, message and button before show() builds a new dialog.
     */
    AlertDialog.Builder builder;
    AutoCompleteTextView spbankoption;
    EditText edcardno,etcholdername, edtmobno,etamout;
    Button btnsubmit;
    /**
     * Stays null until the first bank list reply is parsed, so the bank field has no suggestions
     * before then.
     */
    CCBankAdapter dadapter;
    /**
     * 0 means no bank is chosen. The "Select" entry at the top of the list also has ID "0", so
     * choosing it still leaves the submit check blocked.
     */
    int bankID = 0;
    String  accountNo = "";
    DatabaseHelper dbh;
    /**
     * Set from the chosen list entry and written back into the bank field as its display text.
     */
    String BankName = "";

    private ArrayList<EKOBankGeSe> bankArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashfree_credit_card);
        getSupportActionBar();
        Updatetollfrg(this.getResources().getString(R.string.ccbillpay));

        dbh = new DatabaseHelper(this);
        builder = new AlertDialog.Builder(this);
        bankArray = new ArrayList<EKOBankGeSe>();

        spbankoption = findViewById(R.id.sp_selectbank);
        edcardno = findViewById(R.id.et_cardno);
        etcholdername =  findViewById(R.id.et_cardhname);
        edtmobno = findViewById(R.id.et_mobno);
        etamout = findViewById(R.id.et_amount);
        btnsubmit = findViewById(R.id.btnSubmit);

        spbankoption.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
                // Item clicks can only come from an adapter that is already set, so dadapter is
                // not null here. The count check skips the lookup when the list is empty.
                if (dadapter.getCount() > 0) {
                    EKOBankGeSe bank = dadapter.getItem(position);
                    BankName = bank.getBankName();
                    // BANKID arrives as a string in the reply and must hold a plain integer for
                    // parseInt. For the placeholder entry it is "0", which leaves bankID at 0.
                    bankID = Integer.parseInt(bank.getBankId());
                    spbankoption.setText(BankName);
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Called after the item listener is set, so the list shown by the reply is already wired
        // to update bankID.
        GetBank_List();


        // The checks run in order, and the first one that fails shows a toast and returns. No
        // request is sent from this handler; it ends by opening the confirmation dialog.
        btnsubmit.setOnClickListener(v -> {

            // Clearing the field after a successful payment also resets bankID, and this check
            // refuses an empty bank field before the ID is looked at.
            if (spbankoption.getText().toString().isEmpty()) {
                toastValidationMessage(CashfreeCreditCardActivity.this, this.getResources().getString(R.string.plsselectbank), R.drawable.error);
                spbankoption.requestFocus();
                return;
            }

            if (bankID == 0) {
                toastValidationMessage(CashfreeCreditCardActivity.this, this.getResources().getString(R.string.plsselectbank), R.drawable.error);
                spbankoption.requestFocus();
                return;
            }
            if (edcardno.getText().toString().length() == 0) {
                toastValidationMessage(CashfreeCreditCardActivity.this, "Please Enter Card Number", R.drawable.error);
                return;
            }

            if (etcholdername.getText().toString().length() == 0) {
                toastValidationMessage(CashfreeCreditCardActivity.this, "Please Enter Card Holder Name", R.drawable.error);
                return;
            }

            if (etcholdername.getText().toString().length() == 0) {
                toastValidationMessage(CashfreeCreditCardActivity.this, "Please Enter Card Holder Name", R.drawable.error);
                return;
            }

            if (edtmobno.getText().toString().length() == 0) {
                toastValidationMessage(CashfreeCreditCardActivity.this, "Please Enter Customer Mobile No.", R.drawable.error);
                return;
            }
             if (etamout.getText().toString().length() == 0) {
                toastValidationMessage(CashfreeCreditCardActivity.this, "Please Enter Amout", R.drawable.error);
                return;
            }

            // Connectivity is checked last, so form mistakes are reported even while offline.
            if (!isInternetConnected(CashfreeCreditCardActivity.this)) {
                toastValidationMessage(CashfreeCreditCardActivity.this, this.getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }

            // The entered values are repeated in the dialog text so the user can review them
            // before the request is built from the same fields.
            toastconfirmdialog(CashfreeCreditCardActivity.this,"Are you sure you want to credit card bill payment? \nCard Number :"+edcardno.getText().toString() +"\nCard Holder Name : "+etcholdername.getText().toString() + "\nMobile No : "+edtmobno.getText().toString() + "\nAmount : "+etamout.getText().toString(), R.drawable.confirmation);
        });


    }

    // Escapes user input before it is placed inside the request XML
    private static String escapeXml(String value) {
        // The ampersand must be replaced first. Otherwise the entities added by the later
        // replacements would be escaped again. For example, "a<b" becomes "a&lt;b", but if "&"
        // were replaced last it would end up as "a&amp;lt;b".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Fetches the bank list and rebuilds the bank field's adapter from the reply. An offline
     * device gets a toast and no request, and the progress dialog is not shown in that case.
     */
    private void GetBank_List()
    {
        try {

            if (!isInternetConnected(CashfreeCreditCardActivity.this)) {
                toastValidationMessage(CashfreeCreditCardActivity.this, this.getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }

            // Shown before the request. Both the response and error callbacks close it.
            showProgressDialog(CashfreeCreditCardActivity.this);

            // The request holds the request type and the stored mobile number and password,
            // trimmed. It is wrapped by soapRequestdata under the method name and posted as a SOAP
            // body.
            String xmldata = "<MRREQ><REQTYPE>CCBPPOGBL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";

            String methodName = "CCBPPO_GetBankList";
            String xmlcontent = soapRequestdata(xmldata, methodName);

            AndroidNetworking.post("https://www.portal.example/mRechargeWSA/DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(xmlcontent.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag(methodName)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            JSONObject json = null;
                            try {
                                // The JSON is cut out of the wrapping reply text, from the first
                                // "{" to the last "}". For example,
                                // "<r>{"MRRESP":{"STCODE":0}}</r>" yields {"MRRESP":{"STCODE":0}}.
                                // If either brace is missing, substring gets a negative or
                                // reversed range and throws StringIndexOutOfBoundsException, so
                                // json stays null.
                                json = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            }
                            catch (JSONException | StringIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                            // The progress dialog is closed as soon as the reply arrives, whether
                            // or not it can be read.
                            closeProgressDialog();
                            // A null json ends the handler without any message to the user.
                            if(json!=null) {
                                    try {
                                        JSONObject responseJSON = json.getJSONObject("MRRESP");
                                        // STCODE 0 means success. Any other code is shown to the
                                        // user with STMSG as the error text.
                                        int STCODE = responseJSON.getInt("STCODE");
                                        if (STCODE == 0) {

                                            // Cleared first so a repeat call does not add a second
                                            // copy of the banks.
                                            bankArray.clear();

                                            // STMSG can be an array of banks or a single bank
                                            // object, and both branches put the "Select"
                                            // placeholder first. For example, three banks give
                                            // four entries, with the placeholder at position 0. An
                                            // empty array adds nothing, not even the placeholder.
                                            if (responseJSON.get("STMSG") instanceof JSONArray) {
                                                JSONArray jsonarray = responseJSON.getJSONArray("STMSG");
                                                for (int i = 0; i < jsonarray.length(); i++) {

                                                    // The placeholder is added inside the loop only on
                                                    // the first pass, so it is added exactly once and
                                                    // only when the array has entries.
                                                    if(i == 0){
                                                        EKOBankGeSe selectBank = new EKOBankGeSe();
                                                        selectBank.setBankId("0");
                                                        selectBank.setBankName("Select");
                                                        selectBank.setBanklogo("");
                                                        bankArray.add(selectBank);
                                                    }

                                                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                                                    EKOBankGeSe bank = new EKOBankGeSe();
                                                    bank.setBankId(jsonobject.getString("BANKID"));
                                                    bank.setBankName(jsonobject.getString("BANKNAME"));
                                                    bank.setBanklogo(jsonobject.getString("BANKLOGO"));
                                                    bankArray.add(bank);
                                                }
                                            } else {

                                                    EKOBankGeSe selectBank = new EKOBankGeSe();
                                                    selectBank.setBankId("0");
                                                    selectBank.setBankName("Select");
                                                    selectBank.setBanklogo("");
                                                    bankArray.add(selectBank);

                                                JSONObject jsonobject = responseJSON.getJSONObject("STMSG");
                                                EKOBankGeSe bank = new EKOBankGeSe();
                                                bank.setBankId(jsonobject.getString("BANKID"));
                                                bank.setBankName(jsonobject.getString("BANKNAME"));
                                                bank.setBanklogo(jsonobject.getString("BANKLOGO"));
                                                bankArray.add(bank);
                                            }

                                            if (bankArray != null) {
                                                // A new adapter is built over the same bankArray on
                                                // each successful reply and replaces the old one on
                                                // the field.
                                                dadapter = new CCBankAdapter(CashfreeCreditCardActivity.this, R.layout.cclist_raw, bankArray);
                                                spbankoption.setAdapter(dadapter);

                                            }
                                        } else {
                                            toastValidationMessage(CashfreeCreditCardActivity.this, responseJSON.getString("STMSG"), R.drawable.error);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                        }
                        @Override
                        public void onError(ANError anError) {
                            // Network or HTTP failures show the generic error string and close the
                            // progress dialog.
                            toastValidationMessage(CashfreeCreditCardActivity.this, CashfreeCreditCardActivity.this.getResources().getString(R.string.common_error), R.drawable.error);
                            closeProgressDialog();
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        Intent menuDashboard = new Intent(this, HomePage.class);
        menuDashboard.putExtra("backpage", "home");
        startActivity(menuDashboard);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }


    /**
     * Builds the custom confirmation dialog and, on OK, sends the payment request. The bank ID and
     * form values are read when OK is pressed, not when the dialog opens.
     */
    public void toastconfirmdialog(Context cntxt, String msg, int drawable){
        try {
            final Dialog dialog_main_submenu = new Dialog(cntxt);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_sucessmsg_dialog);
            // The transparent window background lets the layout's own background show in place of
            // the default dialog frame.
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            final TextView textTitle = (TextView) dialog_main_submenu.findViewById(R.id.txt_errormsg);
            Button btn_ok = dialog_main_submenu.findViewById(R.id.btn_ok);
            Button btn_no = dialog_main_submenu.findViewById(R.id.btn_cancel);
            ImageView error_icon = dialog_main_submenu.findViewById(R.id.error_icon);
            // The drawable argument sets the dialog's icon; the submit handler passes the
            // confirmation icon.
            error_icon.setBackgroundResource(drawable);
            textTitle.setText(msg);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before the request starts, so OK cannot be pressed
                    // twice for one confirmation.
                    dialog_main_submenu.dismiss();
                    try {
                        showProgressDialog(CashfreeCreditCardActivity.this);
                        // bankID is an int and goes in as is. The four user fields pass through
                        // escapeXml; for example, the holder name "A & B" is sent as "A &amp; B".
                        // The stored mobile number and password are inserted without trimming.
                        String xmldata = "<MRREQ><REQTYPE>CCBPPOTR</REQTYPE><MOBILENO>"+ResponseString.getMobno()+"</MOBILENO><SMSPWD>"+ResponseString.getSmspwd()+"</SMSPWD><BKID>"+bankID+"</BKID><CRDNO>"+ escapeXml(edcardno.getText().toString())+"</CRDNO><CRDNM>"+ escapeXml(etcholdername.getText().toString())+"</CRDNM><CSTMNO>"+ escapeXml(edtmobno.getText().toString())+"</CSTMNO><AMT>"+escapeXml(etamout.getText().toString())+"</AMT></MRREQ>";
                        String methodName = "CCBPPO_TransactionRequest";
                        String xmlcontent = soapRequestdata(xmldata, methodName);
                        AndroidNetworking.post("https://www.portal.example/mRechargeWSA/DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(xmlcontent.getBytes())
                                .setPriority(Priority.HIGH)
                                .setTag(methodName)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        JSONObject json = null;
                                        try {
                                            // The reply is read the same way as in the bank list
                                            // request, and an unreadable reply leaves json null.
                                            json = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        }
                                        catch (JSONException | StringIndexOutOfBoundsException e) {
                                            e.printStackTrace();
                                        }
                                        // As with the bank list, the progress dialog is closed as
                                        // soon as the reply arrives.
                                        closeProgressDialog();
                                        if(json!=null) {
                                            try {
                                                JSONObject responseJSON = json.getJSONObject("MRRESP");
                                                int STCODE = responseJSON.getInt("STCODE");
                                                // STCODE 0 means the payment was accepted, and STMSG
                                                // holds the text shown in the success alert. Any
                                                // other code shows STMSG in an error toast instead.
                                                if (STCODE == 0) {
                                                    builder.setTitle(R.string.app_name);
                                                    builder.setIcon(R.drawable.success);
                                                    builder.setMessage(responseJSON.getString("STMSG"));
                                                    // The form is cleared only when the user presses OK.
                                                    // Until then the entered values stay on the screen
                                                    // behind the alert.
                                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // The bank text and bankID are both reset, so the
                                                            // user has to pick a bank from the list again.
                                                            spbankoption.setText("");
                                                            bankID = 0;
                                                            edcardno.setText("");
                                                            etcholdername.setText("");
                                                            edtmobno.setText("");
                                                            etamout.setText("");
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    builder.show();
                                                } else {
                                                    toastValidationMessage(CashfreeCreditCardActivity.this, responseJSON.getString("STMSG"), R.drawable.error);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                toastValidationMessage(CashfreeCreditCardActivity.this, CashfreeCreditCardActivity.this.getResources().getString(R.string.common_error), R.drawable.error);
                                            }

                                        } else {
                                            // Covers a reply with no readable JSON object, so the
                                            // user always sees some result after confirming.
                                            toastValidationMessage(CashfreeCreditCardActivity.this, CashfreeCreditCardActivity.this.getResources().getString(R.string.common_error), R.drawable.error);
                                        }
                                    }
                                    @Override
                                    public void onError(ANError anError) {
                                        // Network or HTTP failures leave the form as it was, so
                                        // the user can confirm again.
                                        toastValidationMessage(CashfreeCreditCardActivity.this, CashfreeCreditCardActivity.this.getResources().getString(R.string.common_error), R.drawable.error);
                                        closeProgressDialog();
                                    }
                                });

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            btn_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_main_submenu.dismiss();
                }
            });
            // A non-cancelable dialog ignores the back key and outside taps, so it closes only
            // through OK or cancel.
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();
        }
        catch (ClassCastException e){
            e.printStackTrace();
            toastValidationMessage(cntxt, cntxt.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }



}
