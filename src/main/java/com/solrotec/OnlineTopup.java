/*
 * Runs an online wallet top-up through the Razorpay checkout. On creation it asks a SOAP service
 * for the charge slabs and lists them. On submit it checks the amount, asks the same service for
 * an order and checkout settings, confirms with the user, opens checkout, and reports the checkout
 * result back to the service. Each of the three server calls wraps an MRREQ XML payload with
 * soapRequestdata, posts it with AndroidNetworking, and parses the JSON cut out of the reply.
 * Checkout settings are kept in instance fields that getParameters fills and OpenMerchatnActivity
 * reads, and the wallet choice is reset to regular after a successful status update.
 */
package com.solrotec;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing PaymentResultWithDataListener makes this activity the receiver of the checkout
 * result, so onPaymentSuccess or onPaymentError runs when the checkout opened by
 * OpenMerchatnActivity returns.
 */
public class OnlineTopup  extends BaseActivity implements PaymentResultWithDataListener {

    private static final String TAG = OnlineTopup.class.getSimpleName();
    AlertDialog.Builder builder;



    /**
     * Wallet type sent as WTYPE, "1" for regular and "2" for DMR, with rsSlctText as the label
     * shown in the confirmation. The defaults match regular because the charge request in onCreate
     * is sent before any submit sets them.
     */
    String rdSelectedReq = "1";
    String rsSlctText = "Reguler";



    RadioButton rd_reguler;
    EditText etamount;
    Button btnsubmit;
    EditText etremarks;

    String msgtype;

    /**
     * Holds the wallet radio buttons. It is shown only when ResponseString.getDMR() returns 2.
     */
    LinearLayout llradioGroup;

    RecyclerView rv_reviewOrder;
    /**
     * Static, so it is shared by every instance of the activity. onCreate replaces it with a new
     * empty list before the charge reply appends rows to it.
     */
    public static ArrayList<CFChargeGeSe> chargeArray = null;
    public CFChargeGeSe cfChargeGeSe;

    ImageView ivqrcode;

    /**
     * Checkout settings copied from the order reply in getParameters. They stay null until a reply
     * with STCODE 0 arrives. finalamount is the server's AMT text, not the amount typed by the
     * user.
     */
    String Keyid;
    String finalamount;
    String Charge;
    String Currency;
    String OrderID;
    String MerchantName;
    String Description;
    String Imageurl;
    String PrefillName;
    String PrefillEmail;
    String PrefillContact;
    String NotesAddress;
    String ThemeColor;
    String CallbackURL;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_razerpay);
        getSupportActionBar();
        Updatetollfrg("Razorpay");

        // Preload Razorpay checkout resources
        Checkout.preload(getApplicationContext());

        builder = new AlertDialog.Builder(this);




        btnsubmit = (Button) findViewById(R.id.btnSubmit);

        etamount = (EditText) findViewById(R.id.et_amount);

        etremarks = (EditText) findViewById(R.id.et_remarks);

        ivqrcode = (ImageView) findViewById(R.id.iv_qrcode);



        rd_reguler = (RadioButton) findViewById(R.id.rd_reguler);

        llradioGroup = (LinearLayout) findViewById(R.id.radioGroup);

        rv_reviewOrder = (RecyclerView) findViewById(R.id.chargelist);


        // The list must exist before getchargeparameters runs, because that call's reply appends
        // rows to it.
        chargeArray = new ArrayList<CFChargeGeSe>();


        // Asynchronous. The request goes out with a zero amount and the default WTYPE "1", and the
        // charge list fills in later when the reply arrives.
        getchargeparameters();


        // A DMR value of 2 lets the user pick a wallet. Any other value hides the choice, and
        // submit then always sends regular.
        if(ResponseString.getDMR()==2)
        {
            llradioGroup.setVisibility(View.VISIBLE);
        }
        else
        {
            llradioGroup.setVisibility(View.GONE);
        }


        btnsubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                double  amount;
                try {
                    // Empty text gives 0. Text that is not a number, such as "12a", throws and is
                    // also treated as 0, so both cases reach the "Enter Amount" message. A value
                    // such as "-5" parses to -5 and is rejected by the check below.
                    amount = Objects.requireNonNull(etamount.getText()).toString().length() != 0 ?
                            Double.parseDouble(etamount.getText().toString()) : 0;
                } catch (NumberFormatException e) {
                    amount = 0;
                }

                if (amount <=0 )
                {
                    toastValidationMessage(OnlineTopup.this, "Enter Amount", R.drawable.error);
                    return;
                }


                // In DMR mode, a regular button that is not checked means the DMR wallet was
                // chosen, which gives WTYPE "2".
                if(ResponseString.getDMR()==2)
                {
                    if (rd_reguler.isChecked()) {
                        rdSelectedReq = "1";
                        rsSlctText = "Reguler";

                    } else {
                        rdSelectedReq = "2";
                        rsSlctText = "DMR";

                    }
                }
                else
                {
                    rdSelectedReq = "1";
                    rsSlctText = "Reguler";
                }

                // getParameters reads the amount field again on its own. It reaches that point
                // only after the parse above has succeeded with a positive value.
                getParameters();
            }
        });


    }


    /**
     * Fetches the charge slabs for display. A reply with STCODE 0 carries STMSG as an object whose
     * RZCHGDET is either an array of slabs or a single slab object. Each slab becomes a
     * CFChargeGeSe row, and the rows are shown through AdapterChargeDetails. If RZCHGDET is
     * absent, nothing is bound. A non-zero STCODE shows STMSG as an error message. An empty reply
     * only closes the progress dialog.
     */
    private void getchargeparameters() {

        // This request differs from the order request in getParameters only by its fixed zero
        // amount, its empty remark and the extra TYPE element.
        String merchantdata = "<MRREQ>" +
                "<REQTYPE>RPPGTRN</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<TOPUPAMT>0</TOPUPAMT>" +
                "<WTYPE>" + rdSelectedReq + "</WTYPE>" +
                "<REM></REM>" +
                "<TYPE>1</TYPE>" +
                "</MRREQ>";

        String methodName = "RPPG_Transaction";

        final String request_data = soapRequestdata(merchantdata, methodName);

        showProgressDialog(OnlineTopup.this);
        // The body bytes come from getBytes(), which uses the platform default charset, UTF-8 on
        // Android.
        AndroidNetworking.post("https://www.topupservice.example/mRechargeWSA/DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(request_data.getBytes())
                .setTag("RPPG_Transaction")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // Closing the dialog first leaves it closed on every branch below,
                        // including an empty reply. The later closeProgressDialog calls repeat
                        // this.
                        closeProgressDialog();


                        if (!response.isEmpty()) {
                            try {

                                // Keeps everything from the first "{" to the last "}" so that the
                                // JSON inside the SOAP envelope can be parsed. For example,
                                // "<r>{"MRRESP":{...}}</r>" yields {"MRRESP":{...}}. If the reply
                                // has no brace, substring(-1, 0) throws, and the catch below shows
                                // the generic error.
                                String output = response.substring(response.indexOf("{"),response.lastIndexOf("}") + 1);

                                JSONObject jObject  = new JSONObject(output);

                                JSONObject jsonObjectResult = jObject.getJSONObject("MRRESP");

                                int STCODE = jsonObjectResult.getInt("STCODE");

                                // When STCODE is 0, STMSG is read as an object holding the data.
                                // On the other branch it is read as the text of the error message.
                                if (STCODE == 0) {

                                    // always true: charge details are read whenever STCODE is 0
                                    if("1".equals("1"))
                                    {
                                        JSONObject jsonObjectSTMSG = jsonObjectResult.getJSONObject("STMSG");
                                        if(jsonObjectSTMSG.has("RZCHGDET")) {
                                            Object object_ChgDetails = jsonObjectSTMSG.get("RZCHGDET");
                                            // One slab may arrive as a single object instead of a
                                            // one-element array, so both shapes are handled. A
                                            // value of any other type adds no rows, but the
                                            // adapter is still bound with whatever the list holds.
                                            if (object_ChgDetails instanceof JSONArray)
                                            {
                                                JSONArray jsonArrayRZCHGDET = jsonObjectSTMSG.getJSONArray("RZCHGDET");

                                                for (int j = 0; j < jsonArrayRZCHGDET.length(); j++) {
                                                    JSONObject jsonObject = jsonArrayRZCHGDET.getJSONObject(j);

                                                    //STMSG list
                                                    cfChargeGeSe = new CFChargeGeSe();

                                                    cfChargeGeSe.settype(jsonObject.getString("RZTYPE"));
                                                    cfChargeGeSe.setsubtype(jsonObject.getString("RZSUBT"));
                                                    cfChargeGeSe.setminamt(jsonObject.getString("RZMINAMT"));
                                                    cfChargeGeSe.setmaxamt(jsonObject.getString("RZMAXAMT"));
                                                    cfChargeGeSe.setchgtype(jsonObject.getString("RZCHGTYPE"));
                                                    cfChargeGeSe.setchgamt(jsonObject.getString("RZCHGAMT"));


                                                    // A new CFChargeGeSe is created for each slab, so
                                                    // the rows are separate objects. The cfChargeGeSe
                                                    // field ends up referring to the last row added.
                                                    chargeArray.add(cfChargeGeSe);
                                                }

                                            }
                                            else if (object_ChgDetails instanceof JSONObject)
                                            {
                                                JSONObject jsonObject_ChgDetails = jsonObjectSTMSG.getJSONObject("RZCHGDET");

                                                //STMSG list
                                                cfChargeGeSe = new CFChargeGeSe();

                                                cfChargeGeSe.settype(jsonObject_ChgDetails.getString("RZTYPE"));
                                                cfChargeGeSe.setsubtype(jsonObject_ChgDetails.getString("RZSUBT"));
                                                cfChargeGeSe.setminamt(jsonObject_ChgDetails.getString("RZMINAMT"));
                                                cfChargeGeSe.setmaxamt(jsonObject_ChgDetails.getString("RZMAXAMT"));
                                                cfChargeGeSe.setchgtype(jsonObject_ChgDetails.getString("RZCHGTYPE"));
                                                cfChargeGeSe.setchgamt(jsonObject_ChgDetails.getString("RZCHGAMT"));


                                                chargeArray.add(cfChargeGeSe);
                                            }

                                            // The adapter is bound only after the list has been
                                            // filled, and once per reply that contains RZCHGDET.
                                            AdapterChargeDetails adapter = new AdapterChargeDetails(OnlineTopup.this, chargeArray, R.layout.chgdetails_custom_row);

                                            RecyclerView.LayoutManager mLayoutManage = new LinearLayoutManager(OnlineTopup.this);
                                            rv_reviewOrder.setLayoutManager(mLayoutManage);
                                            rv_reviewOrder.setItemAnimator(new DefaultItemAnimator());
                                            rv_reviewOrder.setAdapter(adapter);
                                        }
                                    }
                                    else {
                                        toastValidationMessage(OnlineTopup.this, jsonObjectResult.getString("STMSG"), R.drawable.error);
                                        closeProgressDialog();
                                    }



                                }
                                else
                                {

                                    toastValidationMessage(OnlineTopup.this, jsonObjectResult.getString("STMSG"), R.drawable.error);
                                    closeProgressDialog();
                                }


                            }
                            catch (Exception ex)
                            {

                                closeProgressDialog();
                                ex.printStackTrace();
                                toastValidationMessage(OnlineTopup.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }

                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        // A non-zero code means the server answered with an error status and a
                        // body. A zero code carries no server body, so only the detail is logged.
                        // Both paths end with the generic error message.
                        if (error.getErrorCode() != 0) {
                            // received error from server
                            Log.d(TAG, error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());


                        } else {
                            Log.d(TAG, error.getErrorDetail());
                        }

                        closeProgressDialog();
                        toastValidationMessage(OnlineTopup.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                });






    }



    /**
     * Requests an order for the typed amount and wallet. On STCODE 0 it stores the fourteen
     * checkout values from STMSG and asks the user to confirm. Any failure shows an error message
     * and leaves the earlier field values in place.
     */
    public void getParameters() {

        // This parse is not guarded, because the submit handler has already rejected empty,
        // non-numeric and non-positive input before calling here. The double is written into the
        // XML as its Java text, so a typed "100" is sent as "100.0".
        double  topupamount = Objects.requireNonNull(etamount.getText()).toString().length() != 0 ?
                Double.parseDouble(etamount.getText().toString()) : 0;


        String remarks = "";
        if(!Objects.requireNonNull(etremarks.getText()).toString().equals("")) {
            remarks = etremarks.getText().toString();
        }


        // The remark is HTML-encoded before it goes into REM, so characters such as "&" or "<"
        // cannot break the MRREQ XML. For example, "A&B" is sent as "A&amp;B". The mobile number
        // and password are trimmed and inserted as they are.
        String merchantdata = "<MRREQ>" +
                "<REQTYPE>RPPGTRN</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<TOPUPAMT>" + topupamount + "</TOPUPAMT>" +
                "<WTYPE>" + rdSelectedReq + "</WTYPE>" +
                "<REM>" + TextUtils.htmlEncode(remarks) + "</REM>" +
                "</MRREQ>";

        String methodName = "RPPG_Transaction";

        final String request_data = soapRequestdata(merchantdata, methodName);

        showProgressDialog(OnlineTopup.this);
        AndroidNetworking.post("https://www.topupservice.example/mRechargeWSA/DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(request_data.getBytes())
                .setTag("RPPG_Transaction")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {


                        if (!response.isEmpty()) {
                            try {


                                String output = response.substring(response.indexOf("{"),response.lastIndexOf("}") + 1);

                                JSONObject jObject  = new JSONObject(output);

                                JSONObject jsonObjectResult = jObject.getJSONObject("MRRESP");

                                int STCODE = jsonObjectResult.getInt("STCODE");
                                // STMSG is read before the branch so that the error path below can
                                // show it.
                                String STMSG = jsonObjectResult.getString("STMSG");

                                if (STCODE == 0) {

                                    JSONObject jsonObjectSTMSG = jsonObjectResult.getJSONObject("STMSG");
                                            // Every key is required. A missing one makes getString
                                            // throw, which the catch below turns into the generic
                                            // error, and no confirmation dialog appears.
                                            Keyid =  jsonObjectSTMSG.getString("KEYID");
                                            finalamount =  jsonObjectSTMSG.getString("AMT");
                                            Charge =  jsonObjectSTMSG.getString("CHG");
                                            Currency =  jsonObjectSTMSG.getString("CUR");
                                            OrderID =  jsonObjectSTMSG.getString("ORDID");
                                            MerchantName =  jsonObjectSTMSG.getString("MRNM");
                                            Description =  jsonObjectSTMSG.getString("DESC");
                                            PrefillName =  jsonObjectSTMSG.getString("PRFNM");
                                            PrefillEmail =  jsonObjectSTMSG.getString("PRFEML");
                                            PrefillContact =  jsonObjectSTMSG.getString("PRFCNT");
                                            NotesAddress =  jsonObjectSTMSG.getString("NTADD");
                                            ThemeColor =  jsonObjectSTMSG.getString("THCOL");
                                            Imageurl =  jsonObjectSTMSG.getString("IMGURL");
                                            CallbackURL =  jsonObjectSTMSG.getString("CBURL");

                                      // The confirmation shows the typed amount text, not the AMT
                                      // value from the server. For example, typing "100" shows
                                      // "Amount : 100".
                                      String  msg = "Merchant Name : "+MerchantName+"\nWallet : "+rsSlctText+"\nAmount : "+etamount.getText().toString();


                                      // Checkout opens only when OK is pressed on this dialog.
                                      // Cancel leaves the stored values unused.
                                      toastConfirmdialog(OnlineTopup.this,msg,R.drawable.confirmation);


                                }
                                else
                                {

                                    toastValidationMessage(OnlineTopup.this, STMSG, R.drawable.error);
                                    closeProgressDialog();
                                }

                                // Closes the progress dialog after both the success and the error
                                // branch.
                                closeProgressDialog();
                            }
                            catch (Exception ex)
                            {

                                closeProgressDialog();
                                ex.printStackTrace();
                                toastValidationMessage(OnlineTopup.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }

                        } else {
                            closeProgressDialog();
                            toastValidationMessage(OnlineTopup.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        if (error.getErrorCode() != 0) {
                            // received error from server
                            Log.d(TAG, error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());


                        } else {
                            Log.d(TAG, error.getErrorDetail());
                        }

                        closeProgressDialog();
                        toastValidationMessage(OnlineTopup.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                });

    }


    /**
     * Builds the checkout options from the fields filled by getParameters and opens Razorpay
     * checkout over this activity. The key id is set on the Checkout instance before open is
     * called. The amount is passed as the server's AMT text, and prefill, notes and theme are
     * nested objects. The result arrives later through onPaymentSuccess or onPaymentError. Any
     * exception while building or opening the options is shown as a short toast.
     */
    private void OpenMerchatnActivity() {
        final Activity activity = this;
        final Checkout checkout = new Checkout();
        checkout.setKeyID(Keyid);

        try {
            JSONObject options = new JSONObject();

            options.put("name", MerchantName);
            options.put("description", Description);
            options.put("image", Imageurl);
            options.put("currency", Currency);
            options.put("amount", finalamount);
            options.put("send_sms_hash",false);
            options.put("order_id", OrderID);
            options.put("retry","false");

            JSONObject prefill = new JSONObject();
            prefill.put("email",PrefillEmail);
            prefill.put("name", PrefillName);
            prefill.put("contact", PrefillContact);

            options.put("prefill", prefill);

            JSONObject notes = new JSONObject();
            notes.put("fieldname", NotesAddress);

            options.put("notes", notes);

            JSONObject theme = new JSONObject();
            theme.put("color", ThemeColor);

            options.put("theme", theme);

            checkout.open(activity, options);
        } catch(Exception e) {
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }






    /**
     * Sends the checkout result text to the service as RESPARA, using request type RPPGTSU. On
     * STCODE 0 it stores the new balance and discount, refreshes the home UI, shows STMSG as a
     * success message and clears the form. Otherwise it shows STMSG as an error. Network failures,
     * empty replies and parse failures show the generic error message.
     */
    private void Setupdateresponse(String sResponseParams) {
        String merchantdata = "<MRREQ>" +
                "<REQTYPE>RPPGTSU</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<RESPARA>" + sResponseParams.trim() + "</RESPARA>" +
                "</MRREQ>";

        String methodName = "RPPG_TransactionStatusUpdate";

        final String request_data = soapRequestdata(merchantdata, methodName);

        showProgressDialog(OnlineTopup.this);
        AndroidNetworking.post("https://www.topupservice.example/mRechargeWSA/DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(request_data.getBytes())
                .setTag("RPPG_TransactionStatusUpdate")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {


                        if (!response.isEmpty()) {
                            try {

                                String output = response.substring(response.indexOf("{"),response.lastIndexOf("}") + 1);

                                JSONObject jObject  = new JSONObject(output);

                                JSONObject jsonObjectResult = jObject.getJSONObject("MRRESP");

                                int STCODE = jsonObjectResult.getInt("STCODE");
                                String STMSG = jsonObjectResult.getString("STMSG");

                                if (STCODE == 0) {

                                    // BALANCE and DISCOUNT are read from MRRESP itself, not from
                                    // STMSG. They are stored before updateHomeUI so that the
                                    // refresh shows the new values.
                                    ResponseString.setBal(jsonObjectResult.getString("BALANCE"));

                                    ResponseString.setCommision(jsonObjectResult.getString("DISCOUNT"));

                                    updateHomeUI(OnlineTopup.this);


                                    toastValidationMessage(OnlineTopup.this,STMSG, R.drawable.success);
                                    closeProgressDialog();


                                    etremarks.setText("");



                                    // The amount and remark are cleared, and the wallet is reset
                                    // to regular below, so the next top-up starts from the
                                    // defaults.
                                    etamount.setText("");

                                    // The radio button and the two wallet fields are reset
                                    // together, so the visible choice matches the WTYPE that the
                                    // next request will send.
                                    rd_reguler.setChecked(true);
                                    rdSelectedReq = "1";
                                    rsSlctText = "Reguler";


                                }
                                else
                                {

                                    toastValidationMessage(OnlineTopup.this,STMSG, R.drawable.error);
                                    closeProgressDialog();
                                }

                                closeProgressDialog();
                            }
                            catch (Exception ex)
                            {

                                closeProgressDialog();
                                ex.printStackTrace();
                                toastValidationMessage(OnlineTopup.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }

                        } else {
                            closeProgressDialog();
                            toastValidationMessage(OnlineTopup.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        if (error.getErrorCode() != 0) {
                            // received error from server
                            Log.d(TAG, error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());


                        } else {
                            Log.d(TAG, error.getErrorDetail());
                        }

                        closeProgressDialog();
                        toastValidationMessage(OnlineTopup.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                });

    }

    /**
     * Forwards the full PaymentData JSON text to the service as the status update. clearUserData
     * runs right after the request is queued and does not wait for the reply.
     */
    @Override
    public void onPaymentSuccess(String razorpayPaymentID, PaymentData paymentData) {
        String param =paymentData.getData().toString();

        Setupdateresponse(param);

        Checkout.clearUserData(this);
    }

    /**
     * On failure, the response text from checkout is forwarded unchanged in the same RESPARA slot,
     * so the service receives the failure details. The error code is not sent.
     */
    @Override
    public void onPaymentError(int code, String response, PaymentData paymentData) {
        Setupdateresponse(response);
        Checkout.clearUserData(OnlineTopup.this);
    }





    /**
     * Back navigation goes to HomePage with FLAG_ACTIVITY_CLEAR_TOP and the extra backpage=home.
     * It then finishes this activity with a slide animation instead of the default back behavior.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(OnlineTopup.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }


    /**
     * Shows a custom confirmation dialog with the given message and icon. It cannot be dismissed
     * from outside, so the user must press OK, which opens checkout, or Cancel, which only closes
     * the dialog. A ClassCastException from the view lookups is reported with the generic error
     * message.
     */
    public void toastConfirmdialog(Context context, String ErrorMsg, int iconId) {

        try {
            final Dialog dialog_main_submenu = new Dialog(context);

            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog_main_submenu.setContentView(R.layout.toast_sucessmsg_dialog);

            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


            TextView txtTitle = (TextView) dialog_main_submenu.findViewById(R.id.txt_errormsg);

            Button btnYes = (Button) dialog_main_submenu.findViewById(R.id.btn_ok);

            Button btnNo = (Button) dialog_main_submenu.findViewById(R.id.btn_cancel);

            ImageView sucessIcon  = dialog_main_submenu.findViewById(R.id.error_icon);

            // The icon is applied as the background resource of the image view, not as its image
            // source.
            sucessIcon.setBackgroundResource(iconId);

            txtTitle.setText(ErrorMsg);

            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_main_submenu.dismiss();

                    OpenMerchatnActivity();

                }
            });


            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_main_submenu.dismiss();


                }
            });

            dialog_main_submenu.setCancelable(false);

            dialog_main_submenu.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }


}
