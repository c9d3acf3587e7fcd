/*
 * Fetches the account's payment link, account number and QR image from a SOAP service, and offers
 * to pay, download or share it. onCreate wires three buttons and then calls Getqrcode, whose
 * asynchronous response fills the strupi and base64 fields and the account and image views. The
 * buttons read those fields at click time, so before a successful response the pay and download
 * buttons do nothing. Download and share both write the base64 image through saveToFileAndUri, and
 * share also inserts it into the media store and sends it to one fixed app package.
 */
package com.solrotec;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class PayUQRcode extends BaseActivity {

    private static final String TAG = PayUQRcode.class.getSimpleName();
    TextView txtaccountno;
    ImageView ivqrcode,backarrow;
    LinearLayout llaccount;
    /**
     * Payment link taken from the response's UPI field. It stays empty until a successful response
     * with a non-empty value; the pay and download buttons test it against "".
     */
    String strupi = "";
    /**
     * The response's QRC value as base64 text; it is kept as text and decoded again on each
     * download or share.
     */
    String base64 = "";
     View contentView;
    Bitmap bitmap;
    BaseActivity baseActivity = new BaseActivity();
    File sharefile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payuupi);

        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.qrcode));
        Button btnDownload = (Button) findViewById(R.id.btndownload);
        Button btnshare = findViewById(R.id.btnshare);
        Button btn_upipayment = findViewById(R.id.btnupipayment);
        txtaccountno = findViewById(R.id.txt_accountno);
        ivqrcode = findViewById(R.id.iv_qrcode);
        llaccount = findViewById(R.id.layout_account);

        llaccount.setVisibility(View.VISIBLE);
        // Requested asynchronously with request code 1. The buttons do not check the grant, and a
        // failed write ends with the caught exception being printed.
        String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!hasPermissions(PayUQRcode.this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(PayUQRcode.this, PERMISSIONS, 1);

        }

        btn_upipayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A chooser over ACTION_VIEW on the parsed link lets the user pick any installed
                // app that handles that link.
                Intent i = new Intent();

                if (!strupi.equals("")) {
                    i.setAction(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(strupi));
                    Intent chooser = Intent.createChooser(i, "Pay with...");
                    startActivity(chooser);

                }
            }
        });



        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    if (!strupi.equals("")) {

                        try {

                            convertBase64ToBitmap(base64);
                            // Rewrites QRCode.jpeg in the app's QR folder on each tap; the
                            // returned File names that same path.
                            sharefile = saveToFileAndUri(base64, "QRCode.jpeg", ".jpeg");
                            if (sharefile.exists() || sharefile != null)
                            {
                                BasePage.toastValidationMessage(PayUQRcode.this,"Download Completed Please Check IN Filemeanger",R.drawable.success);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        btnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    if (base64 != null) {
                        Bitmap bitmap = convertBase64ToBitmap(base64);
                        sharefile = saveToFileAndUri(base64, "QRCode.jpeg", ".jpeg");

                        if (sharefile.exists() || sharefile != null) {
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("image/*");
                            // The stream extra is the media store's content Uri of the decoded
                            // bitmap. The share is limited to the WhatsApp package, and when that
                            // is not installed the user gets a "No App Found" toast.
                            i.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "QRCode", null)));
                            i.setPackage("com.whatsapp");
                            // Check if there is an app that can handle this intent
                            if (i.resolveActivity(getPackageManager()) != null) {
                                startActivity(i);

                            } else {
                                BasePage.toastValidationMessage(PayUQRcode.this, "No  App Found", R.drawable.error);
                            }
                        }


                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Getqrcode();

    }

    /**
     * Checks connectivity first and returns with a toast before any dialog is shown. Otherwise it
     * shows the progress dialog, which every response and error path below closes.
     */
    private void Getqrcode() {
        try {
            boolean isConnected = isInternetConnected(PayUQRcode.this);
            if (!isConnected) {
                toastValidationMessage(PayUQRcode.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }

            showProgressDialog(this);

            String requestType = "GPYUQC";
            String uRL = "https://www.rechargeportal.example/mRechargeWSA/OtherService.asmx";
            String WEBMETHOD = "GetPYUQRCode";


            // The XML carries the request type plus the MOBILENO and SMSPWD values from
            // ResponseString. Both values are trimmed, so those getters must return non-null here.
            String req = "<MRREQ><REQTYPE>" + requestType + "</REQTYPE>"
                    + "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";

            // The inherited soapRequestdata wraps the XML for WEBMETHOD. The result is posted as
            // raw bytes with the SOAP 1.2 content type and tagged with the method name.
            String SOAPREQUEST = soapRequestdata(req, WEBMETHOD);

            AndroidNetworking.post(uRL)
                    .setContentType("application/soap+xml")
                    .addByteBody(SOAPREQUEST.getBytes())
                    .setTag(WEBMETHOD)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // An empty response closes the progress dialog and shows the error
                            // toast.
                            if (!response.isEmpty()) {
                                try {

                                    // The JSON payload is embedded in the SOAP envelope
                                    int iend = response.lastIndexOf("}");
                                    // Keeps the text from the first "{" to the last "}" inclusive;
                                    // for example, "<r>{"MRRESP":{..}}</r>" yields the JSON
                                    // object. With no brace, indexOf gives -1, substring throws,
                                    // and the catch shows the generic error toast.
                                    int istart = response.indexOf("{");
                                    response = response.substring(istart, iend + 1);

                                    JSONObject jsonObj = new JSONObject(response);
                                    JSONObject obj = jsonObj.getJSONObject("MRRESP");

                                    // getInt throws when STCODE is absent or not numeric, which
                                    // lands in the catch. A code of 0 takes the success branch;
                                    // any other code shows STMSG as the error text.
                                    int rcode = obj.getInt("STCODE");
                                    closeProgressDialog();
                                    if (rcode == 0) {

                                        JSONObject jobj = obj.getJSONObject("STMSG");
                                        strupi = jobj.getString("UPI");
                                        Intent i = new Intent();
                                        if (!strupi.equals("")) {
                                            // Turns each "$$" in the link into "&", so "a=1$$b=2"
                                            // becomes "a=1&b=2".
                                            strupi = strupi.replace("$$", "&");

                                        }
                                        base64 = jobj.getString("QRC");
                                        String acno = jobj.getString("ACCNO");

                                        txtaccountno.setText(acno);
                                        // An empty QRC leaves the image view unchanged. Bytes that
                                        // decode to no bitmap show the imagenotavailable drawable
                                        // instead.
                                        if (!base64.equals("")) {
                                            Bitmap bm = convertBase64ToBitmap(base64);
                                            if (bm != null)
                                                ivqrcode.setImageBitmap(bm);
                                            else
                                                ivqrcode.setImageResource(R.drawable.imagenotavailable);
                                        }

                                    } else {
                                        toastValidationMessage(PayUQRcode.this, obj.getString("STMSG"), R.drawable.error);
                                    }
                                    closeProgressDialog();

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    toastValidationMessage(PayUQRcode.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    closeProgressDialog();

                                }

                            } else {
                                closeProgressDialog();
                                toastValidationMessage(PayUQRcode.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }

                        }

                        @Override
                        public void onError(ANError error) {
                            // Any network failure closes the dialog and shows the text built by
                            // ErrorChecking under the label "GetQRCode".
                            closeProgressDialog();
                            toastValidationMessage(PayUQRcode.this, ErrorChecking(PayUQRcode.this, "GetQRCode", error), R.drawable.error);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds "operation  reason tryAgain", with two spaces after the operation. Checks run in
     * order: no connection first, then "TimeoutException" in the detail, then HTTP 404, then
     * "ServerError" in the detail, and otherwise the library's own message. For example, a 404
     * while online gives "GetQRCode  " followed by noserverError and tryAgain. getErrorDetail must
     * be non-null once the device is online.
     */
    public static String ErrorChecking(Context context, String operation, ANError error) {
        if (!isInternetConnected(context)) {
            return operation + "  " + context.getResources().getString(R.string.checkinternet) + " " + context.getResources().getString(R.string.tryAgain);
        }

        if (error.getErrorDetail().contains("TimeoutException")) {
            return operation + "  " + context.getResources().getString(R.string.timeout) + " " + context.getResources().getString(R.string.tryAgain);
        } else if (error.getErrorCode() == 404) {
            return operation + "  " + context.getResources().getString(R.string.noserverError) + " " + context.getResources().getString(R.string.tryAgain);
        } else if (error.getErrorDetail().contains("ServerError")) {
            return operation + "  " + context.getResources().getString(R.string.serverError) + " " + context.getResources().getString(R.string.tryAgain);
        } else {
            return operation + "  " + error.getMessage() + " " + context.getResources().getString(R.string.tryAgain);
        }
    }


    /**
     * Overrides the inherited version. It decodes base64 with the inherited decodeBase64, creates
     * the folder named app_name plus "QRCODE" under getExternalStorage, removes any older file of
     * the same name, then compresses the bitmap into it. JPEG and JPG use quality 90; PNG is
     * lossless, so 90 has no effect there. Any other type leaves an empty file, because the stream
     * is opened before the type is checked. The returned File is built from the same folder and
     * name as the written path.
     */
    @Override
    public File saveToFileAndUri(String base64, String filename, String filetype) throws Exception {

        final Bitmap bitmap = decodeBase64(base64);
        File extBaseDir = getExternalStorage();
        File filelocation = new File(extBaseDir.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "QRCODE");

        if (!filelocation.exists()) {
            if(!filelocation.mkdirs())
            {
                filelocation.mkdirs();
            }

        }
        File sharefile = new File(extBaseDir.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "QRCODE/" + filename);
        if (sharefile.exists())
            sharefile.delete();

        String path = filelocation.getAbsolutePath() + "/" + filename;
        FileOutputStream fout = new FileOutputStream(path);


        if (filetype.equalsIgnoreCase(".jpeg") || filetype.equalsIgnoreCase(".jpg")) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
        } else if (filetype.equalsIgnoreCase(".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fout);
        }

        fout.flush();
        fout.close();

        return sharefile;

    }

    /**
     * Base64.DEFAULT skips line breaks in the input. Malformed base64 makes decode throw
     * IllegalArgumentException, which the callers' try blocks catch.
     */
    private Bitmap convertBase64ToBitmap(String base64) {
        // If the bytes are not a known image, decodeByteArray returns null.
        byte[] decodedBytes = Base64.decode(base64.getBytes(), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }


    @Override
    public void onBackPressed() {
        // finish only schedules the close, so the intent below still starts HomePage with
        // CLEAR_TOP and backpage "home".
        PayUQRcode.this.finish();
        Intent intent;
        intent = new Intent(PayUQRcode.this, HomePage.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
