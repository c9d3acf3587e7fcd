/*
 * Fetches a payment QR code and account details for the logged-in mobile number from a SOAP
 * service, then lets the user share or save the QR image or open a UPI payment link for an entered
 * amount. onCreate binds the views and starts the fetch, either directly with wallet 1 or after a
 * wallet choice that comes back through selectCall. Getqrcode's response fills the shared fields
 * (base64, strupi, SMinamt, SMaxamt and the account details) that the three button handlers read
 * later. Until a successful response arrives those fields keep their empty or zero values, so the
 * UPI button rejects every amount and the download button does nothing.
 */
package com.solrotec;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solrotec.Interfaces.clearControl;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class CashfreeQRScan extends BaseActivity implements clearControl {
    int amount;
    ImageView iv_qrcode, backarrow;
    TextView tv_accno, tv_ifsccode;
    /**
     * Filled from the STMSG payload in Getqrcode; base64 holds the QR image and strupi the UPI
     * link template.
     */
    String SVIS = "", SAccno = "", base64 = "", Sifsc = "", Svuh = "", strupi = "";
    LinearLayout detailslayout;
    EditText et_amount;
    Button btndownload, btnshare, btnupi;
    /**
     * Exclusive amount bounds from MINAMT and MAXAMT, checked in the UPI button handler.
     */
    Double SMinamt, SMaxamt;
    File sharefile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_cashfreeqr_scan);


        iv_qrcode = findViewById(R.id.iv_qrcode);
        tv_accno = findViewById(R.id.tv_accno);
        tv_ifsccode = findViewById(R.id.tv_ifsccode);
        detailslayout = findViewById(R.id.detailslayout);
        et_amount = findViewById(R.id.et_amount);
        btndownload = findViewById(R.id.btndownload);
        btnshare = findViewById(R.id.btnshare);
        btnupi = findViewById(R.id.btnupi);

        // Boxed Doubles must be set before the range comparison unboxes them, or it would throw.
        // With both at 0.0 every amount fails that check until a response sets real bounds.
        SMinamt = SMaxamt = 0.0;
        getSupportActionBar();

        if (ResponseString.getDMR() == 2)// DMR type 2 lets the user choose the wallet
        {
            CharSequence[] items = new CharSequence[2];
            items[0] = "Regular Wallet";
            items[1] = "AEPS Wallet";

            // Shows the two wallet items. The choice is reported back through selectCall, which
            // starts the fetch, so no request is sent before the user picks.
            walletSelection(CashfreeQRScan.this, items);
        } else {
            // Without the choice dialog, wallet 1 is sent as the WT value in the request.
            selectedWallet = 1;
            Getqrcode();
        }

        btnshare.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {

                Intent shareIntent = new Intent();

                try {

                    if(base64!=null) {
                        Bitmap bitmap = convertBase64ToBitmap(base64);
                        // The file is written from the base64 text; the decoded bitmap above is
                        // shared through the media store, which gives it a content Uri.
                        sharefile = saveToFileAndUri(base64, "QRCode.jpeg", ".jpeg");

                        if(sharefile.exists() || sharefile!= null) {
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.setType("image/*");
                            // Inserts the decoded bitmap into the shared image store and gets back
                            // its content URI as a string, which becomes the EXTRA_STREAM of the
                            // share intent.
                            String sharepath = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "QRCode", null);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(sharepath));
                            Intent it = Intent.createChooser(shareIntent, "Pay with...");
                            startActivity(it);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btndownload.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {

                try {

                    // strupi is non-empty only after a response has supplied a UPI value, so this
                    // acts as the check that QR data has loaded.
                    if(!strupi.equals("")) {
                        try{
                            Bitmap bitmap = convertBase64ToBitmap(base64);
                            sharefile = saveToFileAndUri(base64, "QRCode.jpeg", ".jpeg");

                            if(sharefile.exists() || sharefile!= null) {
                                BasePage.toastValidationMessage(CashfreeQRScan.this, "Download Completed Please Check IN Filemeanger", R.drawable.success);
                            }
                        }catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnupi.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                Intent i = new Intent();
                // The amount is parsed twice: as an int for the sign check and as a double for the
                // range check. Text such as "10.5" is not a whole number, so it is taken as zero
                // and rejected by the sign check.
                String sentamount= et_amount.getText().toString();
                if(et_amount.getText().toString().length()!=0)
                {
                    try {
                        amount=Integer.parseInt(et_amount.getText().toString());
                    } catch (NumberFormatException e) {
                        amount=0;
                    }
                }
                if (et_amount.getText().toString().length() == 0) {
                    toastValidationMessage(CashfreeQRScan.this,getResources().getString(R.string.plsenteramnt), R.drawable.error);
                } else if (amount <= 0) {
                    toastValidationMessage(CashfreeQRScan.this,getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                } else if(Double.parseDouble(sentamount)<=SMinamt || Double.parseDouble(sentamount)>=SMaxamt) {
                    // The prompt string is followed by the two bounds, so the message shows values
                    // such as 10.0 and 5000.0.
                    toastValidationMessage(CashfreeQRScan.this, getResources().getString(R.string.plsenteramnt)+SMinamt+" and "+SMaxamt, R.drawable.error);
                } else {
                    if(!strupi.equals("")) {

                        // String.replace fills every "&am=" slot with the typed text, so
                        // "...&am=&..." with 250 becomes "...&am=250&...". A template without
                        // "&am=" is opened unchanged.
                        String upiurl = strupi.replace("&am=", "&am="+et_amount.getText().toString());
                        i.setAction(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(upiurl));
                        Intent it = Intent.createChooser(i, "Pay with...");
                        // Request code 123 is matched in onActivityResult, which clears the amount
                        // after the payment app returns.
                        startActivityForResult(it, 123);
                    }
                }
            }
        });
    }

    /**
     * Posts the GCFVQC request with the stored mobile number, SMS password and selected wallet,
     * then fills the fields and views from the reply. It returns early with a toast when there is
     * no connection.
     */
    private void Getqrcode() {
        try {
            if (!isInternetConnected(this)) {
                toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }
            String methodName = "GetCFVPAQRCode";
            showProgressDialog(this);
            String reqstr = "<MRREQ><REQTYPE>GCFVQC</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><WT>"+selectedWallet+"</WT></MRREQ>";
            // soapRequestdata wraps the XML request in a SOAP envelope for the named method.
            final String rqst = soapRequestdata(reqstr, methodName);
            AndroidNetworking.post("https://service.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(rqst.getBytes())
                    .setTag(methodName)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            if (!response.isEmpty()) {

                                try {
                                    String xmlString = response;
                                    // The reply is SOAP XML carrying a JSON payload, which is cut
                                    // from the first '{' to the last '}'. If there is no brace,
                                    // substring(-1, 0) throws, and the catch below shows the
                                    // generic error.
                                    xmlString = xmlString.substring(xmlString.indexOf("{"), xmlString.lastIndexOf("}") + 1);

                                    JSONObject objresp = new JSONObject(xmlString);
                                    objresp = objresp.getJSONObject("MRRESP");
                                    int STcode = objresp.getInt("STCODE");
                                    closeProgressDialog();
                                    // STCODE 0 means success. On any other code, STMSG is plain
                                    // error text shown in a toast.
                                    if (STcode == 0) {
                                        Object stmsg = objresp.get("STMSG");
                                        // STMSG may be an array or a single object, and both
                                        // branches parse the same keys. With an array, each
                                        // element overwrites the fields, so the last element's
                                        // values are the ones the buttons use.
                                        if(stmsg instanceof JSONArray)
                                        {
                                            JSONArray jsonarray = objresp.getJSONArray("STMSG");

                                            for (int i = 0; i < jsonarray.length(); i++) {
                                                JSONObject object = jsonarray.getJSONObject(i);
                                                SVIS = object.getString("VIS");
                                                SAccno = object.getString("VA");
                                                base64 = object.getString("QRC");
                                                Sifsc = object.getString("VIFSC");
                                                SMinamt = Double.parseDouble(object.getString("MINAMT"));
                                                SMaxamt = Double.parseDouble(object.getString("MAXAMT"));
                                                Svuh = object.getString("VUH");
                                                strupi = object.getString("UPI");

                                                // VIS "0" reveals the account number and IFSC panel.
                                                // VIS "1" prepares the UPI link and the QR image.
                                                // Any other value only stores the fields.
                                                if (SVIS.equals("0")) {
                                                    detailslayout.setVisibility(View.VISIBLE);
                                                    tv_ifsccode.setText(Sifsc);
                                                    tv_accno.setText(SAccno);
                                                }
                                                if (SVIS.equals("1")) {
                                                    new Intent();
                                                    if(!strupi.equals(""))
                                                    {
                                                        // The service marks query separators as "$$".
                                                        // Turning "a=1$$am=" into "a=1&am=" produces the
                                                        // "&am=" slot that the UPI button fills.
                                                        strupi=strupi.replace("$$","&");
                                                    }

                                                    if(!base64.equals("")) {
                                                        Bitmap bitmap = convertBase64ToBitmap(base64);
                                                        // decodeByteArray yields null for bytes that are not
                                                        // an image, so a placeholder is shown. Malformed
                                                        // base64 makes Base64.decode throw, which goes to
                                                        // the catch below.
                                                        if (bitmap != null) {
                                                            iv_qrcode.setImageBitmap(bitmap);
                                                        }
                                                        else{
                                                            iv_qrcode.setImageResource(R.drawable.imagenotavailable);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Same parsing as the array branch, for a single STMSG
                                        // object.
                                        if(stmsg instanceof JSONObject) {
                                            JSONObject object = objresp.getJSONObject("STMSG");
                                            SVIS = object.getString("VIS");
                                            SAccno = object.getString("VA");
                                            base64 = object.getString("QRC");
                                            Sifsc = object.getString("VIFSC");
                                            SMinamt = Double.parseDouble(object.getString("MINAMT"));
                                            SMaxamt = Double.parseDouble(object.getString("MAXAMT"));
                                            Svuh = object.getString("VUH");
                                            strupi = object.getString("UPI");

                                            if (SVIS.equals("0")) {
                                                detailslayout.setVisibility(View.VISIBLE);
                                                tv_ifsccode.setText(Sifsc);
                                                tv_accno.setText(SAccno);
                                            }
                                            if (SVIS.equals("1")) {
                                                Intent i = new Intent();
                                                if(!strupi.equals(""))
                                                {
                                                    strupi=strupi.replace("$$","&");
                                                }

                                                if(!base64.equals("")) {
                                                    Bitmap bitmap = convertBase64ToBitmap(base64);
                                                    if (bitmap != null) {
                                                        iv_qrcode.setImageBitmap(bitmap);
                                                    }
                                                    else{
                                                        iv_qrcode.setImageResource(R.drawable.imagenotavailable);
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        toastValidationMessage(CashfreeQRScan.this, objresp.getString("STMSG"), R.drawable.error);
                                    }
                                    closeProgressDialog();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    toastValidationMessage(CashfreeQRScan.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    closeProgressDialog();
                                }
                            }
                        }

                        // Called on network or HTTP failure. It closes the dialog opened before
                        // the request and shows a generic error.
                        @Override
                        public void onError(ANError anError) {

                            closeProgressDialog();
                            toastValidationMessage(CashfreeQRScan.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {

        super.onActivityResult(requestCode, resultCode, i);
        // Only the UPI chooser uses code 123. Its result code is ignored, so the amount is cleared
        // whether or not the payment went through.
        if (requestCode == 123) {
            et_amount.setText("");
        }
    }

    /**
     * Closes this screen and brings HomePage forward with CLEAR_TOP, passing backpage "home" and a
     * slide-out animation.
     */
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(CashfreeQRScan.this,HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
    /**
     * Decodes with Base64.DEFAULT flags, then decodes the bytes as an image. The result is null
     * when the bytes are not a recognisable image.
     */
    private Bitmap convertBase64ToBitmap(String b64) {
        byte[] imageAsBytes = Base64.decode(b64.getBytes(), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
    }

    /**
     * The position is ignored. Each wallet selection triggers a fresh fetch using selectedWallet.
     */
    @Override
    public void selectCall(int pos) {
        Getqrcode();
    }

    @Override
    public void onClearControl() {

    }
}
