/*
 * Lets the user transfer from their available wallet balance in two server round trips: a quote,
 * then a confirmed transfer. The screen shows the available amount taken from the shared
 * ResponseString balance, fills the transfer field with it, and validates the input on submit.
 * GetWalletCommission sends a WTR request and, on success, opens a confirmation dialog with the
 * discount figures. Only that dialog's CONFIRM button calls DoWalletTransfer, which sends a WTCR
 * request with the same amount plus the remarks. A successful transfer writes the new balance back
 * into ResponseString, refreshes the home screen and resets the form fields.
 */
package com.solrotec;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONObject;

public class WalletTransfer extends BaseActivity {

    /**
     * The available-amount field is display only, because it is disabled in onCreate and again
     * after each transfer. The transfer amount and remarks fields are the ones the user edits.
     */
    private EditText editAvAmount,editSAmount,editRemarks;
    private Button btnSubmit;
    /**
     * Holds the confirmation dialog builder; GetWalletCommission creates a new one for each
     * successful quote.
     */
    AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_transfer);
        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.txt_wallet_transfer));

        editAvAmount = findViewById(R.id.avamount);
        editSAmount = findViewById(R.id.samount);
        editRemarks = findViewById(R.id.remarks);
        btnSubmit = findViewById(R.id.buttonSubmit);

        // Stays "0.0" whenever the DMR mode is not 2 or the balance has no "|" separator. With DMR
        // 2 and a balance such as "1500.50|200", the split gives "1500.50" as the available
        // amount.
        String AVamount = "0.0";
        if(ResponseString.getDMR() == 2)
        {
            if(ResponseString.getBal().contains("|"))
            {
                // split takes a regular expression, so the pipe has to be escaped; an unescaped
                // "|" would split between every character.
                String splitData[] = ResponseString.getBal().split("\\|");
                AVamount = splitData[0];
            }
        }

        editAvAmount.setText(AVamount);
        // The transfer amount starts as the whole available balance, so submitting without editing
        // it requests all of it.
        editSAmount.setText(AVamount);
        editAvAmount.setEnabled(false);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read again on each click, so validation checks what is on screen
                // now and not the values set in onCreate.
                String AVamount = editAvAmount.getText().toString();
                String SAmount = editSAmount.getText().toString();
                String Remarks = editRemarks.getText().toString();

                // The checks run in order and stop at the first failure, putting focus on the
                // field to correct.
                if(AVamount.isEmpty())
                {
                    BasePage.toastValidationMessage(WalletTransfer.this, "Current Available Amount Not Found", R.drawable.error);
                    editAvAmount.requestFocus();
                    return;
                }
                else if(SAmount.isEmpty())
                {
                    BasePage.toastValidationMessage(WalletTransfer.this, "Please Enter Transfer Amount", R.drawable.error);
                    editSAmount.requestFocus();
                    return;
                }
                else if(parseAmount(SAmount) < 1)
                {
                    BasePage.toastValidationMessage(WalletTransfer.this, "Please Enter Valid Transfer Amount", R.drawable.error);
                    editSAmount.requestFocus();
                    return;
                }
                else if(Double.parseDouble(AVamount) < Double.parseDouble(SAmount))
                {
                    BasePage.toastValidationMessage(WalletTransfer.this, "Insufficient Available Amount for Settlement", R.drawable.error);
                    editSAmount.requestFocus();
                    return;
                }
                // Passing validation only asks for the quote. Nothing is transferred until the
                // user confirms the dialog that the quote response opens.
                GetWalletCommission(Double.parseDouble(SAmount));

            }
        });
    }

    /**
     * Sends the confirmed transfer. Amount is the string form of a double, so an entered 250
     * arrives as "250.0".
     */
    private void DoWalletTransfer(final String Amount)
    {
        try {
            // Without a connection it returns before the progress dialog is shown, so no dialog is
            // left open.
            if (!isInternetConnected(WalletTransfer.this)) {
                BasePage.toastValidationMessage(WalletTransfer.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }
            // The mobile number and password are trimmed before they go into the request. The
            // remarks are HTML-encoded so that characters such as < or & in the user's text cannot
            // break the XML markup.
            String data = "<MRREQ>"
                    + "<REQTYPE>" + "WTCR" + "</REQTYPE>"
                    + "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>"
                    + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                    + "<SAMOUNT>" + Amount + "</SAMOUNT>"
                    + "<REMARKS>" + TextUtils.htmlEncode(editRemarks.getText().toString()) + "</REMARKS>"
                    + "</MRREQ>";

            // The XML body goes to soapRequestdata with the operation name
            // "WalletTransferConfirmRequest", and the same name is used as the request tag.
            String soapdata = soapRequestdata(data, "WalletTransferConfirmRequest");
            // Every path through onResponse and onError calls closeProgressDialog, which closes
            // the dialog opened here.
            BasePage.showProgressDialog(WalletTransfer.this);
            AndroidNetworking
                    .post("https://www.service-host.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapdata.getBytes())
                    .setTag("WalletTransferConfirmRequest")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            // An empty response closes the progress dialog and shows the common error.
                            if(!response.isEmpty())
                            {
                                try {
                                    // The JSON payload is embedded inside the SOAP response
                                    int start = response.indexOf("{");
                                    // The text kept runs from the first "{" to the last "}"
                                    // inclusive. For example, the body
                                    // <r>{"MRRESP":{"STCODE":0}}</r> yields
                                    // {"MRRESP":{"STCODE":0}}.
                                    int end = response.lastIndexOf("}");
                                    String json = response.substring(start, end + 1);
                                    JSONObject jsonObject = new JSONObject(json);
                                    jsonObject = jsonObject.getJSONObject("MRRESP");
                                    // getJSONObject and getInt throw JSONException when a key is
                                    // absent or has the wrong type.
                                    int stcode = jsonObject.getInt("STCODE");

                                    // The progress dialog closes once STCODE has been parsed. A
                                    // parse failure closes it in the catch below.
                                    BasePage.closeProgressDialog();

                                    Log.d("WalletTransfer",jsonObject.toString());
                                    // 0 is the only success code. Any other value shows the
                                    // server's STMSG as an error and leaves the form unchanged.
                                    if(stcode == 0)
                                    {

                                        BasePage.toastValidationMessage(WalletTransfer.this, jsonObject.getString("STMSG"), R.drawable.success);
                                        // The shared balance is replaced with the server's BALANCE
                                        // before the home UI is refreshed and before the lines
                                        // below read it again.
                                        ResponseString.setBal(jsonObject.getString("BALANCE"));
                                        BasePage.updateHomeUI(WalletTransfer.this);
                                        // Same extraction as in onCreate, but the fallback here is
                                        // "0.00".
                                        String balAmount = "0.00";
                                        if(ResponseString.getDMR() == 2)
                                        {
                                            if(ResponseString.getBal().contains("|"))
                                            {
                                                String splitData[] = ResponseString.getBal().split("\\|");
                                                balAmount = splitData[0];
                                            }
                                        }
                                        editAvAmount.setText(balAmount);
                                        // Both amount fields reset to the new available balance
                                        // and the remarks are cleared, ready for another transfer.
                                        editSAmount.setText(balAmount);
                                        editAvAmount.setEnabled(false);
                                        editRemarks.setText("");
                                    }
                                    else
                                    {
                                        BasePage.toastValidationMessage(WalletTransfer.this, jsonObject.getString("STMSG"), R.drawable.error);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(WalletTransfer.this, getResources().getString(R.string.common_error), R.drawable.error);

                                }
                            }
                            else
                            {
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(WalletTransfer.this, getResources().getString(R.string.common_error), R.drawable.error);
                            }
                        }

                        // For network or HTTP failures the dialog is closed and the error toast is
                        // shown.
                        @Override
                        public void onError(ANError anError) {
                            // A nonzero error code is logged together with the error body and
                            // detail; when the code is 0, only the detail is logged.
                            if (anError.getErrorCode() != 0) {
                                Log.d("WalletTransfer", "onError errorCode : " + anError.getErrorCode());
                                Log.d("WalletTransfer", "onError errorBody : " + anError.getErrorBody());
                                Log.d("WalletTransfer", "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d("WalletTransfer", "onError errorDetail : " + anError.getErrorDetail());
                            }

                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(WalletTransfer.this, getResources().getString(R.string.common_error), R.drawable.error);
                        }
                    });
        } catch (Exception e) {
            // Exceptions thrown while building or queuing the request are only printed to the
            // stack trace, and the user sees no message.
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the discount on the entered amount. Amount is a double, so its XML text
     * is its Java string form: 250 becomes "250.0".
     */
    private void GetWalletCommission(final double Amount)
    {
        try {
            if (!isInternetConnected(WalletTransfer.this)) {
                BasePage.toastValidationMessage(WalletTransfer.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }
            // Unlike the confirm request, this one carries no remarks, and its REQTYPE is WTR.
            String data = "<MRREQ>"
                    + "<REQTYPE>" + "WTR" + "</REQTYPE>"
                    + "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>"
                    + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                    + "<SAMOUNT>" + Amount + "</SAMOUNT>"
                    + "</MRREQ>";

            String soapdata = soapRequestdata(data, "WalletTransferRequest");
            BasePage.showProgressDialog(WalletTransfer.this);
            AndroidNetworking
                    .post("https://www.service-host.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapdata.getBytes())
                    .setTag("WalletTransferRequest")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            if(!response.isEmpty())
                            {
                                try {
                                    // The JSON payload is embedded inside the SOAP response
                                    int start = response.indexOf("{");
                                    int end = response.lastIndexOf("}");
                                    String json = response.substring(start, end + 1);
                                    JSONObject jsonObject = new JSONObject(json);
                                    jsonObject = jsonObject.getJSONObject("MRRESP");
                                    int stcode = jsonObject.getInt("STCODE");

                                    // As in DoWalletTransfer, the dialog closes only after STCODE
                                    // has been parsed; any failure before that point closes it in
                                    // the catch below.
                                    BasePage.closeProgressDialog();

                                    Log.d("WalletTransfer",jsonObject.toString());
                                    if(stcode == 0)
                                    {
                                        // On success STMSG is read as an object holding DPER and
                                        // DRS. On failure it is read as plain text.
                                        jsonObject = jsonObject.getJSONObject("STMSG");
                                        // The Amount and Transfer Amount lines both print the
                                        // entered value; only DPER and DRS come from the server.
                                        // An entered 250 shows as "Amount : 250.0".
                                        msg = "Amount : " + String.valueOf(Amount) + "\n"
                                                + "Disc(%) : " + jsonObject.getString("DPER") + "\n"
                                                + "Disc(Rs) : " + jsonObject.getString("DRS") + "\n"
                                                + "Transfer Amount : " + String.valueOf(Amount) + "\n";

                                        builder = new AlertDialog.Builder(WalletTransfer.this);
                                        builder.setTitle(R.string.app_name);
                                        builder.setIcon(R.drawable.confirmation);
                                        builder.setMessage(msg);
                                        builder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                Button b = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                                                // CONFIRM is made unclickable before the dialog is
                                                // dismissed, so a quick second tap cannot send a
                                                // second transfer.
                                                b.setClickable(false);

                                                dialog.dismiss();
                                                // The amount sent is the one captured when the quote
                                                // was requested, not whatever the field holds now.
                                                DoWalletTransfer(String.valueOf(Amount));

                                            }
                                        });
                                        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        // The dialog is not cancelable, so back or a touch outside
                                        // cannot close it; the user must pick CONFIRM or CANCEL,
                                        // and CANCEL sends nothing.
                                        builder.setCancelable(false);
                                        builder.show();
                                    }
                                    else
                                    {
                                        BasePage.toastValidationMessage(WalletTransfer.this, jsonObject.getString("STMSG"), R.drawable.error);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(WalletTransfer.this, getResources().getString(R.string.common_error), R.drawable.error);

                                }
                            }
                            else
                            {
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(WalletTransfer.this, getResources().getString(R.string.common_error), R.drawable.error);
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Same logging and cleanup as the onError in DoWalletTransfer.
                            if (anError.getErrorCode() != 0) {
                                Log.d("WalletTransfer", "onError errorCode : " + anError.getErrorCode());
                                Log.d("WalletTransfer", "onError errorBody : " + anError.getErrorBody());
                                Log.d("WalletTransfer", "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d("WalletTransfer", "onError errorDetail : " + anError.getErrorDetail());
                            }

                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(WalletTransfer.this, getResources().getString(R.string.common_error), R.drawable.error);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /** Text that is not a number, such as ".", is taken as zero and refused as an invalid amount. */
    private static double parseAmount(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen, then opens HomePage with CLEAR_TOP and the "backpage" extra set to
        // "home". CLEAR_TOP means that if HomePage is already in the task, the activities above it
        // are closed.
        finish();
        final Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        // Applies the transition animations for this switch to the home page.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
