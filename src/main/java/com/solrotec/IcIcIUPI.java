/*
 * Fetches a payment QR code and payment link for the stored mobile number from a SOAP service and
 * shows the QR image. The user can then open the link in a payment app, save the image to external
 * storage, or share it. onCreate wires three buttons and then calls Getqrcode, whose response
 * handler fills the shared fields strupi (the link) and base64 (the encoded image). Every button
 * reads those two fields, so they act on whatever the last successful reply stored.
 * onActivityResult clears the typed amount when the payment chooser returns.
 */
package com.solrotec;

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
import android.widget.EditText;
import android.widget.ImageView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solrotec.CrashingReport.ExceptionHandler;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class IcIcIUPI extends BaseActivity {
    View contentView;
    EditText et_amount;
    /**
     * Payment link from the last successful GetQRCode reply, with $$ already turned into &; empty
     * until then, and the pay and download buttons check for empty before acting.
     */
    String strupi="";
    ImageView ivqrcode,backarrow;
    private static final String TAG = IcIcIUPI.class.getSimpleName();
    Bitmap bitmap;
    /**
     * File most recently written by the download or share button.
     */
    File sharefile;
    /**
     * Base64 text of the QR image from the same reply; it is decoded again each time the image is
     * shown, saved or shared.
     */
    String base64 = "";
    /**
     * Used only in saveToFileAndUri to obtain the external storage directory.
     */
    BaseActivity baseActivity=new BaseActivity();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iciciupi);
        // The default handler is process-wide, so the instanceof check keeps a new
        // ExceptionHandler from replacing an installed one each time this activity is created.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        getSupportActionBar();
        String title = getResources().getString(R.string.addmoney);
        Updatetollfrg(title);
        et_amount = (EditText) findViewById(R.id.amount);
        final Button btndownload = (Button) findViewById(R.id.btndownload);
        final Button btnshare = (Button) findViewById(R.id.btnshare);
        final Button btnupipayment = (Button) findViewById(R.id.btnupipayment);
        ivqrcode = (ImageView) findViewById(R.id.iv_qrcode);
        btnupipayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if(!strupi.equals("")) {
                    // The link carries an empty am= parameter that this fills with the typed
                    // amount, e.g. a link containing &am=&x with 250 typed becomes &am=250&x; a
                    // link without &am= is sent unchanged, and an empty field leaves am= empty.
                    String upiurl = strupi.replace("&am=", "&am="+et_amount.getText().toString());
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(upiurl));
                    // The chooser lets the user pick any app that handles the link, and request
                    // code 123 is matched in onActivityResult.
                    Intent chooser = Intent.createChooser(intent, "Pay with...");
                    startActivityForResult(chooser, 123);
                }
            }
        });
        btndownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(!strupi.equals("")) {
                    try {
                        convertBase64ToBitmap(base64);
                        // Writes the image as JPEG under the app's QR folder, replacing any
                        // earlier QRCode.jpeg there.
                        sharefile = saveToFileAndUri(base64,"QRCode.jpeg",".jpeg");
                        if (sharefile.exists() || sharefile != null) {
                            BasePage.toastValidationMessage(IcIcIUPI.this, "Download Completed Please Check IN Filemeanger", R.drawable.success);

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
            public void onClick(View v) {
                Intent intent = new Intent();
                try {
                    if(base64 != null) {
                        Bitmap bitmap = convertBase64ToBitmap(base64);
                        sharefile = saveToFileAndUri(base64,"QRCode.jpeg",".jpeg");
                        if (sharefile.exists() || sharefile != null) {
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("image/*");
                            // The decoded bitmap is shared through the media store, which gives
                            // it a content Uri, with a send action so the chooser can offer
                            // sharing targets.
                            String sharepath = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "QRCode", null);
                            // insertImage returns the new media store URI as a string, which is
                            // parsed back into a Uri for EXTRA_STREAM.
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(sharepath));
                            Intent chooser = Intent.createChooser(intent, "Pay with...");
                            startActivity(chooser);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Starts the fetch once per activity creation; until its reply sets strupi, the pay and
        // download buttons do nothing.
        Getqrcode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the payment chooser uses 123, so the amount is cleared whatever result code the
        // payment app returns.
        if(requestCode==123){
            et_amount.setText("");
        }
    }

    /**
     * Posts a GQC request as a SOAP body to the GetQRCode operation and handles the reply in the
     * listener; offline, it only shows the check-internet toast and sends nothing.
     */
    private void Getqrcode() {

        try {
            if (isInternetConnected(IcIcIUPI.this)) {

                showProgressDialog(IcIcIUPI.this);

                // The inner XML names the request type and authenticates with the mobile number
                // and SMS password held in ResponseString; soapRequestdata wraps it for the
                // GetQRCode operation.
                String requestData = "<MRREQ>" +
                        "<REQTYPE>GQC</REQTYPE>" +
                        "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                        "</MRREQ>";

                String soapRequest = soapRequestdata(requestData, "GetQRCode");

                AndroidNetworking.post("https://www.service.example/mRechargeWSA/OtherService.asmx") // request type is POST so
                        // use POST
                        .setContentType("application/soap+xml") // pass your content type
                        .addByteBody(soapRequest.getBytes()) // pass parameter request raw like XML
                        .setTag("GetQRCode")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {

                                if (!response.isEmpty()) {
                                    try {

                                        // The JSON sits inside the SOAP envelope, so it is cut
                                        // from the first { to the last } inclusive, e.g.
                                        // <r>{"MRRESP":{...}}</r> yields {"MRRESP":{...}}. With no
                                        // braces, indexOf gives -1, substring throws, and the
                                        // catch shows the generic error.
                                        int indexStart = response.indexOf("{");
                                        int indexEnd = response.lastIndexOf("}");

                                        String resultdata = response.substring(indexStart, indexEnd + 1);

                                        JSONObject response_obj = new JSONObject(resultdata);
                                        JSONObject jsonObjectMRRESP = response_obj.getJSONObject("MRRESP");


                                        // STCODE 0 means success, and STMSG is then an object
                                        // holding UPI and QRC; any other code means STMSG is a
                                        // plain message string shown to the user.
                                        int STCODE = jsonObjectMRRESP.getInt("STCODE");

                                        closeProgressDialog();


                                        if (STCODE == 0) {
                                            final JSONObject jsonObjectSTMSG = jsonObjectMRRESP.getJSONObject("STMSG");

                                             strupi = jsonObjectSTMSG.getString("UPI");
                                            if(!strupi.equals("")) {
                                                // The reply encodes & as $$ inside the link, e.g.
                                                // a$$am= becomes a&am=, which is the form the pay
                                                // button searches for.
                                                strupi = strupi.replace("$$", "&");
                                            }
                                             base64 = jsonObjectSTMSG.getString("QRC");
                                            if(!base64.equals("")) {
                                                Bitmap bitmap = convertBase64ToBitmap(base64);
                                                // decodeByteArray returns null when the bytes are
                                                // not an image, so a placeholder drawable is shown
                                                // instead.
                                                if(bitmap!=null){
                                                    ivqrcode.setImageBitmap(bitmap);
                                                }else{
                                                    ivqrcode.setImageResource(R.drawable.imagenotavailable);
                                                }

                                            }



                                        } else {

                                            final String strstmsg = jsonObjectMRRESP.getString("STMSG");

                                            BasePage.toastValidationMessage(IcIcIUPI.this, strstmsg, R.drawable.error);
                                        }

                                        closeProgressDialog();

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        // Any failure while extracting or parsing the JSON ends
                                        // here with a generic error toast and the dialog closed.
                                        final String error = getResources().getString(R.string.error_occured);

                                        BasePage.toastValidationMessage(IcIcIUPI.this, error, R.drawable.error);

                                        closeProgressDialog();
                                    }
                                } else {
                                    closeProgressDialog();
                                    BasePage.toastValidationMessage(IcIcIUPI.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }

                            @Override
                            public void onError(ANError anError) {

                                // The message is built from the request name and the library error
                                // before the dialog is closed and the toast shown.
                                final String error = ErrorChecking(IcIcIUPI.this, "GetQRCode", anError);
                                closeProgressDialog();
                                BasePage.toastValidationMessage(IcIcIUPI.this, error, R.drawable.error);

                            }
                        });
            } else {
                String msgalert = getResources().getString(R.string.checkinternet);
                toastValidationMessage(IcIcIUPI.this, msgalert, R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a failed request into a user message prefixed with the request type. It checks in
     * order: no connection, TimeoutException in the error detail, HTTP 404, ServerError in the
     * detail, then the library's raw message. Connectivity is checked first, so a timeout while
     * offline is reported as offline. For example, a 404 on GetQRCode gives "GetQRCode  " followed
     * by the no-server and try-again strings.
     */
    public static String ErrorChecking(Context context, String requestType, ANError anError) {

        // anError.getErrorDetail() : just an error detail
        // anError.getErrorCode() : status code if there is a server response error
        // other getMessage() or getErrorBody() give full message and detail
        String errormessage = "";

        // check internet connection availability method
        if (!isInternetConnected(context)) {
            errormessage = context.getResources().getString(R.string.checkinternet);
            errormessage = requestType + "  " + errormessage + " " + context.getResources().getString(R.string.tryAgain);


        } else if (anError.getErrorDetail().contains("TimeoutException")) {

            errormessage = context.getResources().getString(R.string.timeout) + " " + context.getResources().getString(R.string.tryAgain);

            errormessage = requestType + "  " + errormessage;  // Message for Request Type

        } else {
            if (anError.getErrorCode() == 404) {
                errormessage = context.getResources().getString(R.string.noserverError) + " " + context.getResources().getString(R.string.tryAgain);
                errormessage = requestType + "  " + errormessage;  // Message for Request Type

            } else if (anError.getErrorDetail().contains("ServerError")) {
                errormessage = context.getResources().getString(R.string.serverError) + " " + context.getResources().getString(R.string.tryAgain);
                errormessage = requestType + "  " + errormessage;  // Message for Request Type

            } else {
                errormessage = requestType + "  " + anError.getMessage() + " " + context.getResources().getString(R.string.tryAgain);


            }
        }
        return errormessage;

    }

    /**
     * Decodes the base64 string and writes it into a folder named after the app name followed by
     * QRCODE, under the external storage directory, then returns a File for that path. Any earlier
     * file of the same name is deleted first. Only .jpeg or .jpg (JPEG) and .png (PNG) are
     * written; any other extension leaves an empty file. Decoding and I/O failures propagate to
     * the caller as exceptions.
     */
    @Override
    public File saveToFileAndUri(String base64Str,String filename,String fileextension) throws Exception {
        Bitmap bitmapsave = decodeBase64(base64Str);

        File baseDir = baseActivity.getExternalStorage();

        File dir = new File(baseDir.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "QRCODE");

        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                dir.mkdirs();
            }
        }

        File qrFile = new File(baseDir.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "QRCODE/" + filename);
        if (qrFile.exists())
            qrFile.delete();

        // fullPath and qrFile resolve to the same file, so the returned File points at what was just
        // written.
        String fullPath = dir.getAbsolutePath() + "/" + filename;
        FileOutputStream fileOutputStream = new FileOutputStream(fullPath);

        if (fileextension.equalsIgnoreCase(".jpeg") || fileextension.equalsIgnoreCase(".jpg"))
            bitmapsave.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
        else if (fileextension.equalsIgnoreCase(".png"))
            bitmapsave.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);

        fileOutputStream.flush();
        fileOutputStream.close();

       return qrFile;
    }

    /**
     * Malformed base64 throws IllegalArgumentException, while valid base64 that is not an image
     * yields null.
     */
    private Bitmap convertBase64ToBitmap(String b64) {
        byte[] imageAsBytes = Base64.decode(b64.getBytes(), Base64.DEFAULT);

        return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
    }

    @Override
    public void onBackPressed() {

        // Finishes this screen and starts HomePage with CLEAR_TOP, so an existing HomePage in the
        // task is brought forward rather than stacked again; "home" is passed as the backpage
        // extra.
        finish();
        Intent newIntent = new Intent(IcIcIUPI.this, HomePage.class);
        newIntent.putExtra("backpage", "home");
        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(newIntent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

    }
}
