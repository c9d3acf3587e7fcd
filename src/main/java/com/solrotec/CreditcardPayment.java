/*
 * Collects credit card bill payment details, checks them on the device, and sends them to the web
 * service in two stages as an XML request wrapped by soapRequestdata. The first stage (PSCCT)
 * returns a request ID on STCODE 0, and that ID opens an OTP dialog. Verifying the OTP sends a
 * second request (PSCCTU) that repeats the form values and adds the ID and the OTP. The form
 * fields and PaymentID are shared between the two stages, so the second request reads whatever the
 * fields hold when Verify is pressed. A success dialog then closes the OTP dialog and resets the
 * form.
 */
package com.solrotec;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solrotec.CrashingReport.ExceptionHandler;
import com.solrotec.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

public class CreditcardPayment extends BaseActivity {
    Button btnpayment;
    Spinner sppayment_option;
    EditText edtcardno, edtmobno, edtchn, edtamount, edtremarks;
    /**
     * Maps each payment option label shown in the spinner to its ID from a parallel resource
     * array; it is filled in onCreate and read at submit time.
     */
    HashMap<String, String> detailStatus;
    SpinnerAdapter adapter;
    /**
     * ID of the option chosen at submit time; the OTP update request reuses it, so the first stage
     * must set it before Get_TransactionUpate runs.
     */
    String PaymentID;
    /**
     * The current OTP dialog, kept as a field so the success dialog's OK button can dismiss it as
     * well.
     */
    Dialog dialog_operator;
    String otp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creditcard_payment);

        // Installs the crash handler only when the default is not already one of its type, so
        // reopening this screen doesn't replace it with a new instance each time.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.credicardbill));
        btnpayment = (Button) findViewById(R.id.btn_payment);
        sppayment_option = (Spinner) findViewById(R.id.sp_paymentOption);
        edtcardno = (EditText) findViewById(R.id.edt_ccnumber);
        edtmobno = (EditText) findViewById(R.id.edt_mobno);
        edtchn = (EditText) findViewById(R.id.edt_chn);
        edtremarks = (EditText) findViewById(R.id.edt_remarks);
        edtamount = (EditText) findViewById(R.id.edt_amt);

        // The two arrays are paired by index, so label i maps to ID i. arrStatusID must have at
        // least as many entries as arrStatus, in the same order, or the loop throws or pairs
        // labels with the wrong IDs.
        String[] arrStatus = getResources().getStringArray(R.array.creditcardstatusOption);
        String[] arrStatusID = getResources().getStringArray(R.array.creditcardstatusID);

        detailStatus = new HashMap<String, String>();
        ArrayList<String> status = new ArrayList<String>(Arrays.asList(arrStatus));
        for (int i = 0; i < arrStatus.length; i++)
            detailStatus.put(arrStatus[i], arrStatusID[i]);

        // The spinner lists the labels in resource order; position 0 is treated below as no
        // selection.
        SpinnerAdapter adapter = new SpinnerAdapter(CreditcardPayment.this, R.layout.listview_raw, R.id.desc, status);
        sppayment_option.setAdapter(adapter);


        btnpayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure, each showing one message;
                // nothing is sent until all of them pass.
                if (edtcardno.getText().toString().isEmpty()) {
                    BasePage.toastValidationMessage(CreditcardPayment.this, getResources().getString(R.string.plsentercradno), R.drawable.error);

                    return;
                }

                // Length counts the characters of the raw text, so exactly 16 are required: 15 or
                // 17 digits are refused, and spaces would count toward the length.
                if (edtcardno.getText().toString().length()!=16) {
                    BasePage.toastValidationMessage(CreditcardPayment.this, getResources().getString(R.string.creditcardlength), R.drawable.error);

                    return;
                }

                // Position 0 is the first label of the options array and counts as no choice made.
                if (sppayment_option.getSelectedItemPosition() == 0) {
                    BasePage.toastValidationMessage(CreditcardPayment.this, getResources().getString(R.string.paymentoption), R.drawable.error);

                    return;
                }

                if (edtchn.getText().toString().isEmpty()) {
                    BasePage.toastValidationMessage(CreditcardPayment.this, getResources().getString(R.string.plsentercradholdername), R.drawable.error);

                    return;
                }

                if (edtmobno.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(CreditcardPayment.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);

                    return;
                }

                // After the empty check, the mobile number must be exactly 10 characters long.
                if (edtmobno.getText().toString().length()!=10) {
                    BasePage.toastValidationMessage(CreditcardPayment.this, getResources().getString(R.string.mobilelength), R.drawable.error);

                    return;
                }

                // The amount is only checked for being non-empty; its format is not checked here.
                if (edtamount.getText().toString().length()==0) {
                    BasePage.toastValidationMessage(CreditcardPayment.this, getResources().getString(R.string.plsenteramount), R.drawable.error);

                    return;
                }

                if (edtremarks.getText().toString().length()==0) {
                    BasePage.toastValidationMessage(CreditcardPayment.this, getResources().getString(R.string.plsenterremarks), R.drawable.error);

                    return;
                }

                // Looks up the ID by the displayed label; if two labels were identical, the map
                // would hold the ID of the later one.
                final String PN = sppayment_option.getSelectedItem().toString();
                PaymentID = detailStatus.get(PN);
                // Every path of both listener methods closes this progress dialog.
                showProgressDialog(CreditcardPayment.this);
                // User-entered values are HTML-escaped before going between tags, so characters
                // such as < or & can't break the XML; the stored mobile number, SMS password and
                // PaymentID are inserted as they are.
                String strrequest="<MRREQ><REQTYPE>PSCCT</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><CCN>" + TextUtils.htmlEncode(edtcardno.getText().toString()) + "</CCN><CHN>"+TextUtils.htmlEncode(edtchn.getText().toString())+"</CHN><CUMOB>" + TextUtils.htmlEncode(edtmobno.getText().toString()) + "</CUMOB><PN>" + PaymentID + "</PN><AMT>"+TextUtils.htmlEncode(edtamount.getText().toString())+"</AMT><REMARKS>"+TextUtils.htmlEncode(edtremarks.getText().toString())+"</REMARKS></MRREQ>";
                // "PSCC_Transaction" names the SOAP operation and is also used as the request tag
                // below.
                String strdata=soapRequestdata(strrequest,"PSCC_Transaction");
                // The body is the envelope as bytes from String.getBytes, which uses the platform
                // default charset.
                AndroidNetworking.post("https://www.recharge-service.example/mRechargeWSA/OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(strdata.getBytes())
                        .setTag("PSCC_Transaction")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                            // An empty response closes the progress dialog and shows the error
                            // message.
                            if(!response.isEmpty()) {
                                // If the text has no "{" or "}", substring gets a negative index
                                // and throws; the catch below then shows the generic error.
                                try {
                                    // the JSON payload is embedded in the SOAP response
                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    // Example: a body containing
                                    // {"MRRESP":{"STCODE":0,"STMSG":"OK","REQID":"77"}} gives resp
                                    // with STCODE 0, so otp_dialog("77") opens; a missing key
                                    // throws JSONException and lands in the catch.
                                    JSONObject jsonObject= new JSONObject(response);
                                    JSONObject resp=jsonObject.getJSONObject("MRRESP");
                                    int stcode = resp.getInt("STCODE");
                                    // STCODE 0 is success; any other code shows the server's
                                    // STMSG.
                                    if (stcode == 0) {
                                        String stmsg = resp.getString("STMSG");
                                        String refno = resp.getString("REQID");
                                        otp_dialog(refno);
                                    } else {
                                        BasePage.toastValidationMessage(CreditcardPayment.this, resp.getString("STMSG"), R.drawable.error);
                                    }
                                    // The progress dialog closes after the OTP dialog has been
                                    // shown.
                                    closeProgressDialog();
                                } catch (Exception ex) {
                                    closeProgressDialog();
                                    ex.printStackTrace();
                                    BasePage.toastValidationMessage(CreditcardPayment.this, getResources().getString(R.string.error_occured), R.drawable.error);

                                }
                            } else {
                                closeProgressDialog();
                                BasePage.toastValidationMessage(CreditcardPayment.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                    }
                    @Override
                    public void onError(ANError anError) {
                                // A non-zero code carries a server response, so its body is logged
                                // too; otherwise only the detail is logged.
                                if (anError.getErrorCode() != 0) {
                                    Log.d("PayUMoneySDK Sample", anError.getErrorCode() +"-"+anError.getErrorBody()+"-"+anError.getErrorDetail());
                                } else {
                                    Log.d("PayUMoneySDK Sample", anError.getErrorDetail());
                                }
                            closeProgressDialog();
                            BasePage.toastValidationMessage(CreditcardPayment.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                });
            }
        });
    }

    /**
     * Builds and shows a cancelable OTP dialog for the request ID from the first stage; each
     * successful first request creates a new Dialog and stores it in dialog_operator.
     */
    private void otp_dialog(final String refno) {
        final EditText edtopt;
        Button btnverify;
        Button btncancel;
        dialog_operator = new Dialog(CreditcardPayment.this);
        dialog_operator.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_operator.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_operator.setContentView(R.layout.customdilog_otp);
        dialog_operator.setCancelable(true);
        TextView headtext = (TextView) dialog_operator.findViewById(R.id.head_text);
        headtext.setText("OTP");
        edtopt = (EditText) dialog_operator.findViewById(R.id.otp);
        TextView resendopt = (TextView) dialog_operator.findViewById(R.id.resend_otp);
        // Resending isn't offered here, so that link is hidden.
        resendopt.setVisibility(View.GONE);
        btnverify = (Button) dialog_operator.findViewById(R.id.btnVerify);
        btncancel = (Button) dialog_operator.findViewById(R.id.btnCancel);

        // Verify leaves the dialog open; it closes only through Cancel, back or an outside touch,
        // or the success dialog's OK button.
        btnverify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String otp = edtopt.getText().toString();
                // An empty OTP shows a message and sends nothing; any non-empty text is sent as
                // typed.
                if (edtopt.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(CreditcardPayment.this, getResources().getString(R.string.plsenterotp), R.drawable.error);
                }
                else
                {
                    Get_TransactionUpate(otp,refno);
                }


            }
        });
        btncancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog_operator.dismiss();
            }
        });
        dialog_operator.show();
    }

    /**
     * Sends the second-stage request with the same form values as the first, plus REQID from the
     * first response and the entered OTP. The fields are read again at this point, so edits made
     * while the OTP dialog is open are what gets sent.
     */
    private void Get_TransactionUpate(String opt,String refno)
    {
        showProgressDialog(this);
        // refno and the OTP are escaped like the user fields; PaymentID is the value stored at
        // submit.
        String strrequest = "<MRREQ><REQTYPE>PSCCTU</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><CCN>" + TextUtils.htmlEncode(edtcardno.getText().toString()) + "</CCN><CHN>" + TextUtils.htmlEncode(edtchn.getText().toString()) + "</CHN><CUMOB>" + TextUtils.htmlEncode(edtmobno.getText().toString()) + "</CUMOB><PN>" + PaymentID + "</PN><REQID>"+TextUtils.htmlEncode(refno)+"</REQID><AMT>" + TextUtils.htmlEncode(edtamount.getText().toString()) + "</AMT><REMARKS>" + TextUtils.htmlEncode(edtremarks.getText().toString()) + "</REMARKS><OTP>"+TextUtils.htmlEncode(opt)+"</OTP></MRREQ>";
        String strdata = soapRequestdata(strrequest, "PSCC_TransactionUpdate");
        AndroidNetworking.post("https://www.recharge-service.example/mRechargeWSA/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(strdata.getBytes())
                .setTag("PSCC_TransactionUpdate")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                // Same extraction as in the first stage: the text from the first
                                // "{" to the last "}".
                                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsonObject= new JSONObject(response);
                                JSONObject resp=jsonObject.getJSONObject("MRRESP");
                                int stcode = resp.getInt("STCODE");
                                // On STCODE 0 the success dialog shows the server message; the
                                // form is cleared only when that dialog's OK is pressed.
                                if (stcode == 0) {
                                    String stmsg = resp.getString("STMSG");
                                    toastsucees(CreditcardPayment.this, stmsg, R.drawable.success);
                                } else {
                                    BasePage.toastValidationMessage(CreditcardPayment.this, resp.getString("STMSG"), R.drawable.error);
                                }
                                closeProgressDialog();
                            } catch (Exception ex) {
                                closeProgressDialog();
                                ex.printStackTrace();
                                BasePage.toastValidationMessage(CreditcardPayment.this, getResources().getString(R.string.error_occured), R.drawable.error);

                            }

                        } else {
                            closeProgressDialog();
                            BasePage.toastValidationMessage(CreditcardPayment.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            Log.d("PayUMoneySDK Sample", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                        } else {
                            Log.d("PayUMoneySDK Sample", anError.getErrorDetail());
                        }
                        closeProgressDialog();
                        BasePage.toastValidationMessage(CreditcardPayment.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                });
    }

    @Override
    public void onBackPressed() {
        // Back opens HomePage with backpage=home and a slide animation instead of the default back
        // handling, so this activity is not finished here.
        Intent go2 = new Intent(this, HomePage.class);
        go2.putExtra("backpage", "home");
        startActivity(go2);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * Shows a non-cancelable success dialog with the given message and icon. OK dismisses it and
     * the OTP dialog and clears the form for a new payment. Cancel closes only this dialog and
     * leaves the OTP dialog and the form as they are.
     */
    public void toastsucees(Context context, String msg, int iconid) {

        try {

            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_sucess_dialog);
            dialog_main_submenu.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView message = (TextView) dialog_main_submenu.findViewById(R.id.txt_errormsg);
            Button btn_ok = (Button) dialog_main_submenu.findViewById(R.id.btn_ok);
            Button btn_cancel = (Button) dialog_main_submenu.findViewById(R.id.btn_cancel);
            ImageView image = (ImageView) dialog_main_submenu.findViewById(R.id.error_icon);
            image.setBackgroundResource(iconid);

            message.setText(msg);

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog_main_submenu.dismiss();
                    // dialog_operator is already set here, because this dialog is shown only after
                    // an OTP verification.
                    dialog_operator.dismiss();
                    edtcardno.setText("");
                    edtmobno.setText("");
                    edtchn.setText("");
                    edtremarks.setText("");
                    edtamount.setText("");
                    // Position 0 puts the spinner back on the no-choice entry that the submit
                    // check refuses.
                    sppayment_option.setSelection(0);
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
        }catch (ClassCastException ba)
        {
            ba.printStackTrace();
            // Only a ClassCastException raised while building the dialog is caught; it shows the
            // generic error.
            BasePage.toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }
}
