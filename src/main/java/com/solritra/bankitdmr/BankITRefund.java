/*
 * Runs a refund-search screen: the user picks a from/to date and enters a sender mobile, recipient
 * mobile or transaction ID, and the button sends these as a SOAP request. The JSON inside the
 * reply is parsed into BankITReportGeSe records in the static reportArray, and then
 * BankITRefundStatus is started; that screen reads the same list directly. The chosen dates live
 * in static day/month/year ints with 1-based months. Those ints feed both the validation and the
 * pickers' starting dates, while the two TextViews hold the text that is actually sent.
 */
package com.solritra.bankitdmr;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solritra.bankitdmr.adapter.BankITReportAdapter;
import com.solritra.bankitdmr.BankITCardsClass.ShadowTransformer;
import com.solritra.bankitdmr.Beans.BankITRecepientDetailGeSe;
import com.solritra.bankitdmr.Beans.BankITReportGeSe;
import com.solritra.bankitdmr.Interface.BankITonSendListener;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankITRefund extends BankITBasePage implements BankITonSendListener{

    private ShadowTransformer mCardShadowTransformer;
    private BankITReportAdapter mCardAdapter;
    private ViewPager mViewPager;
    private EditText editTrnId, editSenderMob,editRecepientMob;
    /**
     * Read only in onCreate to seed both dates with the current day.
     */
    Calendar cal;
    private DatePickerDialog fromDatePickerDialog;
    Button trnreport_btn;
    /**
     * Static so the picker callbacks and getReports share them; their text, not the int fields, is
     * what goes into the request.
     */
    static TextView dateFromEdit, dateToEdit;
    private DatePickerDialog toDatePickerDialog;
    /**
     * Months here are 1-based (January = 1), unlike Calendar and DatePickerDialog, which are
     * 0-based; every place that talks to those adds or subtracts 1.
     */
    private static int fromyear, frommonth, fromday, toyear, tomonth, today;
    /**
     * Filled by getReports and read by BankITRefundStatus through the class name, so it must be
     * set before that screen is started.
     */
    static ArrayList<BankITReportGeSe> reportArray;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bankit_mt_custom_refund);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        editRecepientMob = (EditText) findViewById(R.id.recepientMob);
        editSenderMob = (EditText) findViewById(R.id.senderMob);
        editTrnId = (EditText) findViewById(R.id.mtTrnId);
        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);
        trnreport_btn = (Button) findViewById(R.id.btn_trnreport);

        cal = Calendar.getInstance();

        // Calendar.MONTH is 0-based, so a month index of 2 is stored as 3 and the default text
        // becomes "5/3/<year>" on day 5; days and months are not zero-padded.
        fromyear = cal.get(Calendar.YEAR);
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);

        // Both ends of the range start on the current day, so a search without touching the
        // pickers covers a single day.
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        String todate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(todate);
        dateToEdit.setText(todate);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the stored from-date; frommonth-1 converts back to the
                // 0-based month the dialog expects.
                fromDatePickerDialog = new DatePickerDialog(BankITRefund.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Updates the static ints and the label together, so validation
                                // and the sent text refer to the same day.
                                fromday = dayOfMonth;
                                frommonth = monthOfYear + 1;
                                fromyear = year;

                                dateFromEdit.setText(fromday + "/" + frommonth
                                        + "/" + fromyear + " ");
                            }
                        }, fromyear, frommonth-1, fromday);
                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the from-date picker, writing to the to-date fields instead.
                toDatePickerDialog = new DatePickerDialog(BankITRefund.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                today = dayOfMonth;
                                tomonth = monthOfYear + 1;
                                toyear = year;

                                dateToEdit.setText(today + "/" + tomonth + "/"
                                        + toyear + " ");
                            }
                        }, toyear, tomonth-1, today);
                toDatePickerDialog.show();
            }
        });

        trnreport_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request only starts from here or from selectRecepient; nothing is fetched
                // when the screen opens.
                getReports();
            }
        });

    }

    @Override public void onResume() {
        super.onResume();
    }

    /**
     * Checks the inputs, then posts the report request; on success it fills reportArray and opens
     * BankITRefundStatus, and every failure shows an error dialog and stays on this screen.
     */
    private void getReports()
    {
        String recepientMob = editRecepientMob.getText().toString();
        String senderMob = editSenderMob.getText().toString();
        String trnID = editTrnId.getText().toString();
        String fromDate = dateFromEdit.getText().toString();
        String toDate = dateToEdit.getText().toString();

        // At least one of transaction ID or sender mobile is required; a recipient mobile alone is
        // rejected.
        if (trnID.isEmpty() && senderMob.isEmpty())
        {
            showErrorDialog(BankITRefund.this, "Please Enter Sender Mobile No OR Trn ID");
            return;
        }
        // Only the length is checked: "98765" fails, while any 10 characters pass, so a number
        // typed with a country code is rejected.
        if (!senderMob.isEmpty() && senderMob.length() != 10) {
            showErrorDialog(BankITRefund.this, "Please Enter 10 Digit Sender Mobile No");
            return;
        }
        if (!recepientMob.isEmpty() && recepientMob.length() != 10) {
            showErrorDialog(BankITRefund.this, "Please Enter 10 Digit Recepient Mobile No");
            return;
        }

        BasePage basePage = new BasePage();
        // The request is sent only if BasePage.validateDate accepts the stored date ints with the
        // "validatebothFromToDate" mode; otherwise nothing further happens here.
        if (basePage.validateDate(BankITRefund.this, frommonth, fromyear,fromday, tomonth, toyear,today, "validatebothFromToDate"))
        {
            try {
                if (!BasePage.isInternetConnected(BankITRefund.this))
                {
                    new BankITBasePage().showErrorDialog(BankITRefund.this, getResources().getString(R.string.checkinternet));
                    return;
                }
                else
                {
                    // Reset before sending so the status screen never shows rows from an earlier
                    // search; the list stays empty if the reply is an error or cannot be parsed.
                    reportArray = new ArrayList<>();

                    String MethodName = "BankIT_TransactionReport";
                    // The picked date strings and all three filters go into the parameters even
                    // when empty, leaving it to the service to treat blanks as unset.
                    String urlParameters = sRequestClass.getMTReport("BIDTRP", fromDate, toDate, -2, recepientMob, senderMob,trnID);
                    BasePage basePage1 = new BasePage();
                    String soapReq = basePage1.soapRequestdata(urlParameters, MethodName);

                    // Every path through onResponse and onError closes this dialog.
                    BasePage.showProgressDialog(BankITRefund.this);

                    // The SOAP envelope is posted as a raw byte body with the SOAP 1.2 content
                    // type; the method name doubles as the request tag.
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                            .setContentType("application/soap+xml").addByteBody(soapReq.getBytes())
                            .setTag(MethodName)
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String s) {
                                    BasePage.closeProgressDialog();
                                    // An empty body produces the common error dialog.
                                    if (!s.isEmpty()) {
                                        try {
                                            // The reply is SOAP text with JSON inside it, so only
                                            // the span from the first "{" to the last "}" is
                                            // parsed; if there is no "{", substring throws and the
                                            // catch below shows the common error.
                                            JSONObject obj = new JSONObject(s.substring(s.indexOf("{"), s.lastIndexOf("}") + 1));

                                            JSONObject object = obj.getJSONObject("MRRESP");

                                            int STCODE = object.getInt("STCODE");

                                            // Any non-zero STCODE is a service-side failure, and
                                            // STMSG then holds the message text shown to the user.
                                            if (STCODE != 0) {
                                                BankITBasePage BankITBasePage = new BankITBasePage();
                                                BankITBasePage.showErrorDialog(BankITRefund.this, object.getString("STMSG"));
                                            } else {
                                                // The service returns STMSG as an array for several
                                                // transactions and as a single object for one, so
                                                // both shapes are mapped the same way; any other
                                                // type adds no rows but still opens the status
                                                // screen.
                                                Object checkStmsg = object.get("STMSG");
                                                if (checkStmsg instanceof JSONArray) {
                                                    JSONArray jsonArray = object.getJSONArray("STMSG");
                                                    // A missing key in any element makes getString
                                                    // throw, which abandons the whole parse and shows
                                                    // the common error, even though earlier rows were
                                                    // already added.
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        JSONObject obj2 = jsonArray.getJSONObject(i);
                                                        BankITReportGeSe geSe = new BankITReportGeSe();
                                                        geSe.setTransactionID(obj2.getString("TID"));
                                                        geSe.setTransactionDate(obj2.getString("TD"));
                                                        geSe.setCustomerName(obj2.getString("CN"));
                                                        geSe.setCustomerMobileNo(obj2.getString("CM"));
                                                        geSe.setRecipientName(obj2.getString("RN"));
                                                        geSe.setBankName(obj2.getString("BN"));
                                                        geSe.setAccountNo(obj2.getString("AC"));
                                                        geSe.setAmount(obj2.getString("AMT"));
                                                        geSe.setBankRefNo(obj2.getString("UTR"));
                                                        geSe.setTransactionFee(obj2.getString("FEE"));
                                                        geSe.setChannel(obj2.getString("CH"));
                                                        geSe.setStatus(obj2.getString("ST"));
                                                        geSe.setRemarks(obj2.getString("REM"));
                                                        // RNO is read with getLong, so a non-numeric value
                                                        // throws into the catch like a missing key.
                                                        geSe.setRecipientNo(obj2.getLong("RNO"));
                                                        reportArray.add(geSe);
                                                    }
                                                } else if (checkStmsg instanceof JSONObject) {
                                                    JSONObject obj2 = object.getJSONObject("STMSG");
                                                    BankITReportGeSe geSe = new BankITReportGeSe();
                                                    geSe.setTransactionID(obj2.getString("TID"));
                                                    geSe.setTransactionDate(obj2.getString("TD"));
                                                    geSe.setCustomerName(obj2.getString("CN"));
                                                    geSe.setCustomerMobileNo(obj2.getString("CM"));
                                                    geSe.setRecipientName(obj2.getString("RN"));
                                                    geSe.setBankName(obj2.getString("BN"));
                                                    geSe.setAccountNo(obj2.getString("AC"));
                                                    geSe.setAmount(obj2.getString("AMT"));
                                                    geSe.setBankRefNo(obj2.getString("UTR"));
                                                    geSe.setTransactionFee(obj2.getString("FEE"));
                                                    geSe.setChannel(obj2.getString("CH"));
                                                    geSe.setStatus(obj2.getString("ST"));
                                                    geSe.setRemarks(obj2.getString("REM"));
                                                    geSe.setRecipientNo(obj2.getLong("RNO"));
                                                    reportArray.add(geSe);
                                                }
                                                // Started only after reportArray is complete,
                                                // because BankITRefundStatus copies the list in its
                                                // onCreate.
                                                Intent i = new Intent(BankITRefund.this, BankITRefundStatus.class);
                                                BankITRefund.this.startActivity(i);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();

                                            BankITBasePage BankITBasePage = new BankITBasePage();
                                            BankITBasePage.showErrorDialog(BankITRefund.this, getResources().getString(R.string.common_error));
                                        }
                                    } else {
                                        BankITBasePage BankITBasePage = new BankITBasePage();
                                        BankITBasePage.showErrorDialog(BankITRefund.this, getResources().getString(R.string.common_error));
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    // The body is logged only when the error carries a non-zero
                                    // code; otherwise only the detail is logged. Both branches end
                                    // with the same dialog.
                                    if (anError.getErrorCode() != 0) {
                                        Log.d("RefundLog", "onError errorCode : " + anError.getErrorCode());
                                        Log.d("RefundLog", "onError errorBody : " + anError.getErrorBody());
                                        Log.d("RefundLog", "onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        Log.d("RefundLog", "onError errorDetail : " + anError.getErrorDetail());
                                    }

                                    BasePage.closeProgressDialog();
                                    BankITBasePage BankITBasePage = new BankITBasePage();
                                    BankITBasePage.showErrorDialog(BankITRefund.this, getResources().getString(R.string.common_error));
                                }
                            });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void selectRecepient(int position) {
        getReports();
    }

    @Override
    public void deleteRecepient(String recepientNo, int otpRequired, String otp, ArrayList<BankITRecepientDetailGeSe> bankITRecepientGeSeList) {

    }

    @Override
    public void verifyRecepient(ArrayList<BankITRecepientDetailGeSe> bankITRecepientDetailGeSeArrayList) {

    }
}
