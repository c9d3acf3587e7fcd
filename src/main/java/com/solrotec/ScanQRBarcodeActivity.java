package com.solrotec;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norvalia.BeansLib.ResponseString;

import org.json.JSONObject;

/**
 * Scan and pay: the member photographs a payee's UPI QR code with the camera app, the screen reads
 * the payee's address (pa), name (pn) and any amount (am) from its upi://pay link, and pays that
 * payee from the member's balance through the portal (ScanPay_Transaction).
 */
public class ScanQRBarcodeActivity extends BaseActivity {

    /**
     * Request code that lets onActivityResult pick out the camera's reply from any other result.
     */
    private static final int CAMERA_REQUEST = 100;
    private TextView payee;
    private EditText amount, pin;
    /** The scanned payee's UPI address and name; empty until a photo holds a UPI code. */
    private String vpa = "", payeeName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanqr_screen);
        Updatetollfrg(getResources().getString(R.string.mtransfer7));
        ((TextView) findViewById(R.id.scanqr_title)).setText(getResources().getString(R.string.mtransfer7));
        payee = findViewById(R.id.scanqr_payee);
        amount = findViewById(R.id.scanqr_amount);
        pin = findViewById(R.id.scanqr_pin);

        findViewById(R.id.scanqr_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No output file is given, so the camera answers with the small thumbnail in the
                // result extras.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
            }
        });
        findViewById(R.id.scanqr_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: without a scanned payee nothing else is checked, and the
                // amount is only checked for being non-empty, so "0" reaches the portal.
                if (vpa.isEmpty()) {
                    toastValidationMessage(ScanQRBarcodeActivity.this, getResources().getString(R.string.scanqr_nocode), R.drawable.error);
                } else if (amount.getText().toString().length() <= 0) {
                    toastValidationMessage(ScanQRBarcodeActivity.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                } else if (!pin.getText().toString().equals(ResponseString.getSmspwd())) {
                    toastValidationMessage(ScanQRBarcodeActivity.this, getResources().getString(R.string.scanqr_checkpin), R.drawable.error);
                } else {
                    pay();
                }
            }
        });
    }

    /** The camera's thumbnail ("data", as New_KYCUpload reads it) gives the payee; a photo with no UPI code clears it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies to other requests, a cancelled capture or a reply without extras leave the
        // current payee as it was.
        if (requestCode != CAMERA_REQUEST || resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        // decode returns "" when the photo holds no QR code, and parsing "" yields no scheme, so
        // upi below is false and every field is cleared.
        Uri link = Uri.parse(decode((Bitmap) data.getExtras().get("data")));
        boolean upi = "upi".equalsIgnoreCase(link.getScheme()) && "pay".equalsIgnoreCase(link.getHost())
                && !TextUtils.isEmpty(link.getQueryParameter("pa"));
        vpa = upi ? link.getQueryParameter("pa") : "";
        payeeName = upi && link.getQueryParameter("pn") != null ? link.getQueryParameter("pn") : "";
        // With no pn, the label's first line is empty and the address sits on the second.
        payee.setText(upi ? payeeName + "\n" + vpa : "");
        // The amount field is overwritten by every accepted or rejected photo, so a photo without
        // am clears an amount typed earlier.
        amount.setText(upi && link.getQueryParameter("am") != null ? link.getQueryParameter("am") : "");
    }

    /** The text of the QR code in the photo, or "" when it holds none. */
    private static String decode(Bitmap photo) {
        if (photo == null) {
            return "";
        }
        // Pixels are copied row by row with stride w, the layout RGBLuminanceSource takes for a w
        // by h image.
        int w = photo.getWidth(), h = photo.getHeight();
        int[] pixels = new int[w * h];
        photo.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            // Only QR codes are read; HybridBinarizer turns the luminance into black and white
            // before decoding.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (ReaderException e) {
            // A failure to find or read a code counts as no code.
            return "";
        }
    }

    /** Sends SCPTRN; on success keeps the new balance figures and tells the home screen, as the recharges do. */
    private void pay() {
        // Without a connection nothing is sent and no dialog is shown.
        if (!isInternetConnected(this)) {
            toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        String methodName = "ScanPay_Transaction";
        // The PIN sent is the typed one, already checked against the stored password; the payee
        // address, name and amount are HTML-encoded, the mobile number is not.
        String reqstr = "<MRREQ><REQTYPE>SCPTRN</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + pin.getText().toString()
                + "</SMSPWD><VPA>" + TextUtils.htmlEncode(vpa) + "</VPA><PNM>" + TextUtils.htmlEncode(payeeName) + "</PNM><AMT>"
                + TextUtils.htmlEncode(amount.getText().toString()) + "</AMT></MRREQ>";
        showProgressDialog(this);
        AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soapRequestdata(reqstr, methodName).getBytes())
                .setTag(methodName)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        closeProgressDialog();
                        try {
                            JSONObject objresp = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                            // STCODE is compared as text here, so only "0" counts as success.
                            if (objresp.getString("STCODE").equals("0")) {
                                // The balance, discount and outstanding figures are replaced
                                // before the home screen is told to refresh.
                                ResponseString.setBal(objresp.getString("BALANCE"));
                                ResponseString.setCommision(objresp.getString("DISCOUNT"));
                                ResponseString.setOutstanding(objresp.getString("OS"));
                                updateHomeUI(ScanQRBarcodeActivity.this);
                                toastfinalsucees(ScanQRBarcodeActivity.this, objresp.getString("STMSG"), R.drawable.success);
                            } else {
                                toastValidationMessage(ScanQRBarcodeActivity.this, objresp.getString("STMSG"), R.drawable.error);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            toastValidationMessage(ScanQRBarcodeActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        closeProgressDialog();
                        // A network failure shows only the generic error, and the scanned payee
                        // stays for a retry.
                        toastValidationMessage(ScanQRBarcodeActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // This screen closes first, then HomePage opens on its home tab with the screens above it
        // cleared.
        finish();
        Intent i = new Intent(this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "home");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
