/*
 * Runs a two-step identity check for the stored mobile number as soon as the screen opens. getEkyc
 * posts an IPEKYC request carrying the stored mobile number, SMS password and coordinates as a
 * SOAP call to the DMR service. A zero STCODE yields a HASH and an OTPREF, which are handed to
 * ekycOtpdialog. That dialog collects the OTP, and its submit button calls getEkycVerify, which
 * posts IPEKYCVF with the OTP plus the same HASH and OTPREF and shows the server's STMSG as a
 * success or error dialog. Both calls share the progress dialog and the same parsing of JSON
 * inside the SOAP reply.
 */
package com.solritra.ipmoneytransfer;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.Objects;

import org.json.JSONObject;

public class IPMTEKYC extends IPBasePage {
    /**
     * Used only to close the progress dialog from inside the response listeners.
     */
    BasePage basePage = new BasePage();
    /**
     * Held as a field so the Cancel listener can dismiss the same OTP dialog that ekycOtpdialog
     * built.
     */
    Dialog dialog_main_submenu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ip_mt_ekyc);
        // The first request goes out on creation with no user action, so each new instance of the
        // activity sends it again.
        getEkyc();

    }
    private void getEkyc(){
        try {
            // Without a connection neither the progress dialog nor the request is started; the
            // message is shown through a separate page instance, with this activity passed as the
            // context.
            if (!BasePage.isInternetConnected(IPMTEKYC.this)) {
                new IPMTrefund().showErrorDialog(IPMTEKYC.this, getResources().getString(R.string.checkinternet));
                return;
            }
            BasePage.showProgressDialog(IPMTEKYC.this);
            // The XML is built by plain concatenation, so each value goes in exactly as its getter
            // returns it, and a null result becomes the text null.
            String request = "<MRREQ><REQTYPE>IPEKYC</REQTYPE><MOBILENO>"+ResponseString.getMobno()+"</MOBILENO><SMSPWD>"+ResponseString.getSmspwd()+"</SMSPWD><LAT>"+ResponseString.getLatitude()+"</LAT><LNG>"+ResponseString.getLongitude()+"</LNG></MRREQ>";
            // The XML and the operation name IP_EKYCInitiate are passed in, and the returned
            // string is posted as the raw request body; the same name is reused as the request
            // tag.
            String soapstring = BasePage.soapRequestdata(request, "IP_EKYCInitiate");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapstring.getBytes())
                    .setTag("IP_EKYCInitiate")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    // The JSON sits inside the SOAP envelope, so only the text
                                    // from the first { to the last } is parsed; for a body like
                                    // <r>{"MRRESP":{...}}</r> that is the braces part. A body with
                                    // no { makes indexOf return -1, substring throws, and the
                                    // catch below shows the generic error.
                                    JSONObject main = new JSONObject(response.substring(response.indexOf("{"),
                                            response.lastIndexOf("}") + 1));
                                    JSONObject jsonMROBJ = main.getJSONObject("MRRESP");
                                    int stcode = jsonMROBJ.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    // STCODE 0 is success, and STMSG is then an object holding
                                    // HASH and OTPREF; any other code carries STMSG as a plain
                                    // message string.
                                    if (stcode == 0) {
                                        {
                                            JSONObject jsonSTMSGobj = jsonMROBJ.getJSONObject("STMSG");
                                            String HASH = jsonSTMSGobj.getString("HASH");
                                            String OTPREF = jsonSTMSGobj.getString("OTPREF");

                                            // HASH and OTPREF are not stored in fields; they reach
                                            // the verify call only through the dialog's submit
                                            // listener.
                                            ekycOtpdialog(HASH,OTPREF);
                                        }
                                    } else {
                                        String STMSG = jsonMROBJ.getString("STMSG");
                                        showErrorDialog(IPMTEKYC.this, STMSG);

                                    }
                                    basePage.closeProgressDialog();
                                } catch (Exception e) {
                                    // Missing keys, wrong value types and unparsable text all end
                                    // here with the generic error text instead of the server's
                                    // message.
                                    e.printStackTrace();
                                    showErrorDialog(IPMTEKYC.this, IPMTEKYC.this.getResources().getString(R.string.error_occured));
                                    basePage.closeProgressDialog();

                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            basePage.closeProgressDialog();
                            // getMessage() can be null for some network failures, and then
                            // the generic error text is shown instead.
                            showErrorDialog(IPMTEKYC.this,anError.getMessage() != null ? anError.getMessage() : IPMTEKYC.this.getResources().getString(R.string.error_occured));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ekycOtpdialog(String HASH,String OTPREF) {
        try {
            dialog_main_submenu = new Dialog(IPMTEKYC.this);
            // requestWindowFeature has to run before setContentView, because Android rejects
            // window feature requests once content has been set.
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.ekyc_otp_dialog);
            if (Build.VERSION.SDK_INT
                    >= Build.VERSION_CODES.KITKAT) {
                // A transparent window background leaves only what the OTP layout itself draws
                // visible.
                Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            Button btn_submit = (Button) dialog_main_submenu.findViewById(R.id.btn_submit);
            Button btn_cancel = (Button) dialog_main_submenu.findViewById(R.id.btn_cancel);
            EditText et_otp = dialog_main_submenu.findViewById(R.id.et_otp);
            btn_cancel.setVisibility(View.VISIBLE);
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strotp = et_otp.getText().toString();
                    // An empty OTP stops here with a prompt; any other text, including spaces, is
                    // sent unchanged.
                    if (strotp.isEmpty() || strotp.equals("")) {
                        showErrorDialog(IPMTEKYC.this,"Kindly Enter OTP");
                    } else {
                        // Submit does not dismiss the dialog, so it stays open behind the result
                        // dialog and can be submitted again.
                        getEkycVerify(HASH,OTPREF,strotp);
                    }
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                }
            });
            // Back presses and taps outside cannot close the dialog, so the Cancel button is the
            // only listener here that dismisses it.
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            showErrorDialog(this, getResources().getString(com.norvalia.R.string.error_occured));
        }
    }
    private void getEkycVerify(String HASH,String OTPREF,String strotp){
        try {
            if (!BasePage.isInternetConnected(IPMTEKYC.this)) {
                new IPMTrefund().showErrorDialog(IPMTEKYC.this, getResources().getString(R.string.checkinternet));
                return;
            }
            BasePage.showProgressDialog(IPMTEKYC.this);
            // The OTP, HASH and OTPREF are sent exactly as received; unlike the first request, no
            // latitude or longitude is included.
            String request = "<MRREQ><REQTYPE>IPEKYCVF</REQTYPE><MOBILENO>"+ResponseString.getMobno()+"</MOBILENO><SMSPWD>"+ResponseString.getSmspwd()+"</SMSPWD><OTP>"+strotp+"</OTP><HASH>"+HASH+"</HASH><OTPREF>"+OTPREF+"</OTPREF></MRREQ>";
            String soapstring = BasePage.soapRequestdata(request, "IP_EKYCVerify");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapstring.getBytes())
                    .setTag("IP_EKYCVerify")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    JSONObject main = new JSONObject(response.substring(response.indexOf("{"),
                                            response.lastIndexOf("}") + 1));
                                    JSONObject jsonMROBJ = main.getJSONObject("MRRESP");
                                    int stcode = jsonMROBJ.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    // In both outcomes STMSG is read as a message string and shown
                                    // in the matching success or error dialog.
                                    if (stcode == 0) {
                                        String STMSG = jsonMROBJ.getString("STMSG");
                                        showSuccessDialog(IPMTEKYC.this, STMSG);
                                    } else {
                                        String STMSG = jsonMROBJ.getString("STMSG");
                                        showErrorDialog(IPMTEKYC.this, STMSG);

                                    }
                                    basePage.closeProgressDialog();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showErrorDialog(IPMTEKYC.this, IPMTEKYC.this.getResources().getString(R.string.error_occured));
                                    basePage.closeProgressDialog();

                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            basePage.closeProgressDialog();
                            showErrorDialog(IPMTEKYC.this,anError.getMessage() != null ? anError.getMessage() : IPMTEKYC.this.getResources().getString(R.string.error_occured));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
