/*
 * Pager adapter that shows three fixed pages, each an icon and title set up by Utils.setupItem,
 * and acts on a tap by page index: page 0 opens IPMTSend, page 1 opens IPMTReport, and page 2
 * starts an eKYC flow. The flow is two server calls. getEkyc posts a SOAP request built from the
 * stored mobile number, SMS password and location, and on status 0 passes the returned HASH and
 * OTPREF to ekycOtpdialog. That dialog collects an OTP, and its submit button calls getEkycVerify
 * with the same hash and reference. On success getEkycVerify dismisses the dialog through the
 * shared dialog_main_submenu field. Each request opens the progress dialog before posting, and its
 * callbacks close it.
 */
package com.solritra.ipmoneytransfer.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solritra.ipmoneytransfer.IPBasePage;
import com.solritra.ipmoneytransfer.IPMTReport;
import com.solritra.ipmoneytransfer.IPMTSend;
import com.solritra.ipmoneytransfer.IPMTrefund;
import com.solritra.ipmoneytransfer.R;
import com.solritra.ipmoneytransfer.utils.Utils;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class HorizontalPagerAdapter extends PagerAdapter {
    /**
     * Instance through which the response callbacks call closeProgressDialog.
     */
    BasePage basePage = new BasePage();
    /**
     * Holds the OTP dialog built by ekycOtpdialog so that getEkycVerify can dismiss it after a
     * successful verification; each new OTP dialog replaces it.
     */
    Dialog dialog_main_submenu;
    /**
     * Shows the error and success dialogs for both eKYC requests and for the OTP check.
     */
    IPBasePage ipBasePage = new IPBasePage();
    /**
     * Fixed page list. Each entry's index is the position that the click handler in
     * instantiateItem switches on, so reordering entries changes which action a page triggers.
     */
    private final Utils.LibraryObject[] LIBRARIES = new Utils.LibraryObject[]{
            new Utils.LibraryObject(R.drawable.ic_send_money, "Send Money"),
            new Utils.LibraryObject(R.drawable.ic_transaction_report, "Transaction Report"),
            new Utils.LibraryObject(R.drawable.ic_transaction_report, "eKYC"),
    };
    /**
     * Cast to Activity when a screen is started, so pages 0 and 1 throw ClassCastException on tap
     * unless the adapter was built with an Activity context.
     */
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public HorizontalPagerAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // One page per LIBRARIES entry, so three pages.
        return LIBRARIES.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // attachToRoot is false because the view is added to the container explicitly further
        // down.
        View itemView = mLayoutInflater.inflate(R.layout.ip_item, container, false);

        Utils.setupItem(itemView, LIBRARIES[position]);

        // The final position is captured, so each page's listener acts on its own index.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 sends, 1 shows the report, 2 starts eKYC, and any other index does
                // nothing.
                if (position == 0) {
                    Intent i = new Intent(mContext, IPMTSend.class);
                    ((Activity) mContext).startActivity(i);
                    ((Activity) mContext).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                } else if (position == 1) {
                    Intent i = new Intent(mContext, IPMTReport.class);
                    ((Activity) mContext).startActivity(i);
                    ((Activity) mContext).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                } else if (position == 2) {
                    getEkyc();
                }
            }
        });

        // The pager expects instantiateItem to attach the page itself. The returned view also
        // serves as the key object that isViewFromObject and destroyItem receive.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object is the page view itself, so equality identifies the page.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because instantiateItem returns the View as the key.
        container.removeView((View) object);
    }

    /**
     * Checks connectivity, shows progress, posts the IPEKYC request and parses the JSON inside the
     * reply. On STCODE 0 it opens the OTP dialog with the returned hash and reference; otherwise
     * it shows STMSG as an error.
     */
    private void getEkyc() {

        try {
            // When offline, an error dialog is shown and nothing is sent; no progress dialog was
            // opened, so none needs closing.
            if (!BasePage.isInternetConnected(mContext)) {
                IPMTrefund obj = new IPMTrefund();
                obj.showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
            } else {
                BasePage.showProgressDialog(mContext);

                String xmlString = "";
                String newString = ResponseString.getMobno();
                String SmsPwd = ResponseString.getSmspwd();
                String Latitude = ResponseString.getLatitude();
                String Longitude = ResponseString.getLongitude();

                // The body carries the stored mobile number, SMS password, latitude and longitude
                // read from ResponseString, with REQTYPE IPEKYC.
                xmlString = "<MRREQ><REQTYPE>IPEKYC</REQTYPE><MOBILENO>" + newString + "</MOBILENO><SMSPWD>" + SmsPwd + "</SMSPWD><LAT>" + Latitude + "</LAT><LNG>" + Longitude + "</LNG></MRREQ>";

                // soapRequestdata combines the XML with the method name IP_EKYCInitiate into the
                // string posted below as the raw body.
                String finalString = BasePage.soapRequestdata(xmlString, "IP_EKYCInitiate");

                // Posts to DMRService.asmx under the configured base URL, with the SOAP XML
                // content type and a tag naming the request.
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(finalString.getBytes())
                        .setTag("IP_EKYCInitiate")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {

                            @Override
                            public void onResponse(String response) {
                                // An empty reply is ignored, and no dialog is closed or shown.
                                if (!response.isEmpty()) {

                                    basePage.closeProgressDialog();
                                    try {

                                        // Cuts the JSON out of the surrounding text, from the
                                        // first '{' to the last '}'; for example
                                        // "<r>{"MRRESP":{..}}</r>" yields "{"MRRESP":{..}}". With
                                        // no brace, indexOf gives -1 and substring throws, which
                                        // the catch turns into the generic error.
                                        String jsonText = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject jsonObject = new JSONObject(jsonText);

                                        JSONObject object = jsonObject.getJSONObject("MRRESP");
                                        // getInt throws JSONException when STCODE is missing, and
                                        // the catch below handles that case.
                                        int STCODE = object.getInt("STCODE");

                                        BasePage.closeProgressDialog();

                                        // The shape of STMSG depends on the code: on 0 it is an
                                        // object holding HASH and OTPREF, otherwise it is read as
                                        // a plain message string.
                                        if (STCODE == 0) {
                                            JSONObject stmsg = object.getJSONObject("STMSG");

                                            String hash = stmsg.getString("HASH");
                                            String opref = stmsg.getString("OTPREF");

                                            // The hash and reference must come back unchanged in
                                            // the verify request.
                                            ekycOtpdialog(hash, opref);
                                        } else {
                                            String STMSG = object.getString("STMSG");
                                            ipBasePage.showErrorDialog(mContext, STMSG);
                                        }

                                    } catch (Exception ex) {
                                        // Any parse or dialog failure ends with the generic error
                                        // message and a closed progress dialog.
                                        ex.printStackTrace();
                                        ipBasePage.showErrorDialog(mContext, mContext.getResources().getString(R.string.error_occured));
                                        basePage.closeProgressDialog();
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError error) {

                                basePage.closeProgressDialog();
                                // getMessage can return null, in which case the generic error
                                // message is shown instead.
                                ipBasePage.showErrorDialog(mContext, error.getMessage() != null ? error.getMessage() : mContext.getResources().getString(R.string.error_occured));
                            }
                        });
            }
        } catch (Exception e) {
            // Catches failures while building or posting the request and closes the progress
            // dialog opened above.
            BasePage.closeProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Builds a dialog that cannot be cancelled. Submit checks that the OTP is not empty and calls
     * getEkycVerify; cancel only dismisses. The dialog stays open during verification and is
     * dismissed there on success, so a wrong OTP can be entered again.
     */
    private void ekycOtpdialog(String hash, String opref) {
        try {

            dialog_main_submenu = new Dialog(mContext);
            // The no-title feature must be requested before setContentView, or Android throws.
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.ekyc_otp_dialog);

            // Makes the window background transparent so that the layout's own background shows,
            // on KITKAT and later only.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new
                        ColorDrawable(Color.TRANSPARENT));
            }
            Button btnsubmit = dialog_main_submenu.findViewById(R.id.btn_submit);
            Button btncancel = dialog_main_submenu.findViewById(R.id.btn_cancel);
            // Captured by the submit listener, which reads the text at click time.
            EditText et_otp = dialog_main_submenu.findViewById(R.id.et_otp);
            btncancel.setVisibility(View.VISIBLE);

            btnsubmit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String otp = et_otp.getText().toString();
                    // An empty OTP shows an error, and no request is sent.
                    if (otp.isEmpty() || otp.equals("")) {
                        ipBasePage.showErrorDialog(mContext, "Kindly Enter OTP");
                    } else {
                        getEkycVerify(hash, opref, otp);
                    }
                }
            });

            btncancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                }
            });

            // Back press and outside touches do not close the dialog; only cancel or a successful
            // verify does.
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();
        } catch (ClassCastException ex) {
            ex.printStackTrace();
            ipBasePage.showErrorDialog(mContext, mContext.getResources().getString(com.norvalia.R.string.error_occured));
        }
    }

    /**
     * Sends IPEKYCVF with the mobile number, SMS password, entered OTP, and the hash and reference
     * from initiation. STCODE 0 dismisses the OTP dialog and shows STMSG as a success. Any other
     * code shows STMSG as a long Toast and leaves the dialog open.
     */
    private void getEkycVerify(String hash, String opref, String otp) {
        try {
            if (!BasePage.isInternetConnected(mContext)) {
                IPMTrefund obj = new IPMTrefund();
                obj.showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
            } else {
                BasePage.showProgressDialog(mContext);

                String xmlString = "";
                String newString = ResponseString.getMobno();
                String SmsPwd = ResponseString.getSmspwd();

                xmlString = "<MRREQ><REQTYPE>IPEKYCVF</REQTYPE><MOBILENO>" + newString + "</MOBILENO><SMSPWD>" + SmsPwd + "</SMSPWD><OTP>" + otp + "</OTP><HASH>" + hash + "</HASH><OTPREF>" + opref + "</OTPREF></MRREQ>";

                String finalString = BasePage.soapRequestdata(xmlString, "IP_EKYCVerify");

                // A client with three-minute connect, read and write timeouts is built for this
                // call and applies only to this request.
                OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                        .connectTimeout(3, TimeUnit.MINUTES)
                        .readTimeout(3, TimeUnit.MINUTES)
                        .writeTimeout(3, TimeUnit.MINUTES)
                        .build();

                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(finalString.getBytes())
                        .setTag("IP_EKYCVerify")
                        .setOkHttpClient(okHttpClient)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {

                            @Override
                            public void onResponse(String response) {
                                if (!response.isEmpty()) {

                                    basePage.closeProgressDialog();
                                    try {

                                        // Uses the same brace-based extraction as getEkyc; text
                                        // with no braces throws and reaches the catch.
                                        String jsonText = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject jsonObject = new JSONObject(jsonText);

                                        JSONObject object = jsonObject.getJSONObject("MRRESP");
                                        int STCODE = object.getInt("STCODE");

                                        BasePage.closeProgressDialog();

                                        if (STCODE == 0) {

                                            // Dismisses the dialog created by ekycOtpdialog, which
                                            // is the only caller of this method.
                                            dialog_main_submenu.dismiss();
                                            String STMSG = object.getString("STMSG");

                                            ipBasePage.showSuccessDialog(mContext, STMSG);
                                        } else {
                                            String STMSG = object.getString("STMSG");
                                            // A Toast rather than a dialog, so the OTP dialog
                                            // stays usable for another try.
                                            Toast.makeText(mContext, STMSG, Toast.LENGTH_LONG).show();
                                        }

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        ipBasePage.showErrorDialog(mContext, mContext.getResources().getString(R.string.error_occured));
                                        basePage.closeProgressDialog();
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError error) {

                                basePage.closeProgressDialog();
                                ipBasePage.showErrorDialog(mContext, error.getMessage() != null ? error.getMessage() : mContext.getResources().getString(R.string.error_occured));
                            }
                        });
            }
        } catch (Exception e) {
            BasePage.closeProgressDialog();
            e.printStackTrace();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
        // each page is destroyed and created again.
        return POSITION_NONE;
    }
}
