/*
 * Lets the user search money-transfer records by sender mobile, recipient mobile, transaction ID
 * and a from/to date range, then opens PUPOMTRefundStatus to show what was found. Tapping either
 * date label opens a DatePickerDialog seeded from the static day, month and year fields, and the
 * choice is written back to those fields and to the label. The report button runs getReports,
 * which checks the inputs and posts a SOAP request through AndroidNetworking. On a status code of
 * 0 it fills the static reportArray with one PUPOMTReportGeSe per record. PUPOMTRefundStatus reads
 * that static list, so it must be filled before that screen starts.
 */
package com.solritra.payupomoneytransfer;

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
import com.solritra.payupomoneytransfer.Beans.PUPOMTReportGeSe;
import com.solritra.payupomoneytransfer.Beans.PUPORecepientDetailGeSe;
import com.solritra.payupomoneytransfer.Interface.onSendListener;
import com.solritra.payupomoneytransfer.PUPOMTCardsClass.CardPagerAdapter;
import com.solritra.payupomoneytransfer.PUPOMTCardsClass.ShadowTransformer;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import pupomoneytransfer.R;

/**
 * Implements onSendListener so that a recipient selection reruns the same search.
 */
public class PUPOMTRefund extends PUPOBasePage implements onSendListener {

    private EditText editRecepientMob, editSenderMob, editTrnId;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    Calendar cal;
    /**
     * Months are kept 1-based for the labels and for validateDate, and are shifted back by one
     * whenever a DatePickerDialog is built. Because these are static, the chosen range outlives a
     * single instance until onCreate resets it to the current date.
     */
    private static int fromyear, frommonth, fromday, toyear, tomonth, today;
    static TextView dateFromEdit, dateToEdit;
    /**
     * Hand-off to PUPOMTRefundStatus: replaced with a new empty list at the start of each request
     * and filled only when the server answers with status 0.
     */
    static ArrayList<PUPOMTReportGeSe> reportArray;

    private CardPagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;

    private ViewPager mViewPager;
    Button trnreport_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pupo_mt_custom_refund);
        mViewPager = (ViewPager)findViewById(R.id.viewPager);
        editRecepientMob = (EditText) findViewById(R.id.recepientMob);
        editSenderMob = (EditText) findViewById(R.id.senderMob);
        editTrnId = (EditText) findViewById(R.id.mtTrnId);
        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);
        trnreport_btn = (Button) findViewById(R.id.btn_trnreport);

        // Both ends of the range start at the current date; Calendar.MONTH is 0-based, so January
        // gives 0 and is stored as 1.
        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // Labels show day/month/year without zero padding, so the fifth day of the third month
        // reads as 5/3/ followed by the year.
        dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear);
        dateToEdit.setText(fromday + "/" + frommonth + "/" + fromyear);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap so it opens on the last chosen from-date
                // rather than on the first one.
                fromDatePickerDialog = new DatePickerDialog(PUPOMTRefund.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        fromday = day;
                        // DatePicker reports months 0-based: picking March gives month 2, which is
                        // stored as 3 and passed back as 3 - 1 = 2 when the dialog reopens.
                        frommonth = month + 1;
                        fromyear = year;
                        // After a pick the label text ends with a space, unlike the initial text,
                        // and getReports sends the label text as it stands.
                        dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear + " ");
                    }
                }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the from-date dialog but reads and writes the to-date fields and label.
                toDatePickerDialog = new DatePickerDialog(PUPOMTRefund.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        today = day;
                        tomonth = month + 1;
                        toyear = year;
                        dateToEdit.setText(today + "/" + tomonth + "/" + toyear + " ");
                    }
                }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();
            }
        });

        trnreport_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getReports();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs the transaction search: reads the inputs, rejects incomplete ones with an error dialog,
     * validates the date range, checks connectivity, then posts the request. Results arrive
     * asynchronously in the listener, which either opens PUPOMTRefundStatus or shows an error.
     */
    private void getReports() {
        String mobileNo = editSenderMob.getText().toString();
        String recepientMob = editRecepientMob.getText().toString();
        String transId = editTrnId.getText().toString();
        String mFromDate = dateFromEdit.getText().toString();
        String mToDate = dateToEdit.getText().toString();

        // At least one of sender mobile or transaction ID is required; recipient mobile is
        // optional. Each mobile number, if given, must be exactly 10 characters long, and only the
        // length is checked. A sender entry of 98765 fails the second check, while an empty sender
        // with a transaction ID passes all three.
        if (transId.isEmpty() && mobileNo.isEmpty()) {
            showErrorDialog(PUPOMTRefund.this, "Please Enter Sender Mobile No OR Trn ID");
            return;
        } else if (!mobileNo.isEmpty() && mobileNo.length() != 10) {
            showErrorDialog(PUPOMTRefund.this, "Please Enter 10 Digit Sender Mobile No");
            return;
        } else if (!recepientMob.isEmpty() && recepientMob.length() != 10) {
            showErrorDialog(PUPOMTRefund.this, "Please Enter 10 Digit Recepient Mobile No");
            return;
        }


        BasePage basePage = new BasePage();
        // If validateDate returns false the method ends here without sending anything.
        if (basePage.validateDate(PUPOMTRefund.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
            try {
                if (!BasePage.isInternetConnected(PUPOMTRefund.this)) {
                    new PUPOBasePage().showErrorDialog(PUPOMTRefund.this, getResources().getString(R.string.checkinternet));
                    return;
                }


                // The dates go into the request exactly as the labels show them, in day/month/year
                // form.
                String fromDate = mFromDate;
                String toDate = mToDate;

                // Because the list is cleared before the call, a rejected or failed search leaves
                // an empty list rather than earlier results.
                reportArray = new ArrayList<>();
                // The inputs are handed to getMTReport as they are, empty strings included.
                String sRequest = sRequestClass.getMTReport("PUPOTRP", fromDate, toDate, -2, recepientMob, mobileNo, transId);
                BasePage basepage = new BasePage();
                // Wraps the request in a SOAP envelope under the name PayUPO_TransactionReport;
                // the same name is used as the request tag.
                String soapRequest = BasePage.soapRequestdata(sRequest, "PayUPO_TransactionReport");

                // Every path through both listener callbacks below closes this dialog.
                BasePage.showProgressDialog(PUPOMTRefund.this);

                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapRequest.getBytes())
                        .setTag("PayUPO_TransactionReport")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // An empty response closes the progress dialog and shows the
                                // common error.
                                if (!response.isEmpty()) {
                                    try {
                                        // The JSON payload is embedded inside the SOAP envelope
                                        JSONObject jObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        jObject = jObject.getJSONObject("MRRESP");
                                        int status = jObject.getInt("STCODE");
                                        // The progress dialog is closed here, or in the catch
                                        // below if parsing fails before this point.
                                        BasePage.closeProgressDialog();
                                        // Status 0 means success; any other code shows the
                                        // server's STMSG text instead.
                                        if (status == 0) {
                                            Object statusCheck = jObject.get("STMSG");
                                            // STMSG may be an array of records or a single record
                                            // object. Any other type adds nothing but still opens
                                            // the status screen with an empty list.
                                            if (statusCheck instanceof JSONArray) {
                                                JSONArray jArray = jObject.getJSONArray("STMSG");
                                                // A record missing any of these keys makes getString
                                                // or getLong throw, which drops to the catch and
                                                // shows the common error without opening the status
                                                // screen. Records added before that point stay in
                                                // reportArray.
                                                for (int i = 0; i < jArray.length(); i++) {
                                                    JSONObject jObject1 = jArray.getJSONObject(i);
                                                    PUPOMTReportGeSe loGeTrnReportGeSe = new PUPOMTReportGeSe();
                                                    loGeTrnReportGeSe.setTransactionID(jObject1.getString("TID"));
                                                    loGeTrnReportGeSe.setTransactionDate(jObject1.getString("TD"));
                                                    loGeTrnReportGeSe.setCustomerName(jObject1.getString("CN"));
                                                    loGeTrnReportGeSe.setCustomerMobileNo(jObject1.getString("CM"));
                                                    loGeTrnReportGeSe.setRecipientName(jObject1.getString("RN"));
                                                    loGeTrnReportGeSe.setRecipientMobileNo(jObject1.getString("RM"));
                                                    loGeTrnReportGeSe.setBankName(jObject1.getString("BN"));
                                                    loGeTrnReportGeSe.setAccountNo(jObject1.getString("AC"));
                                                    loGeTrnReportGeSe.setAmount(jObject1.getString("AMT"));
                                                    loGeTrnReportGeSe.setBankRefNo(jObject1.getString("UTR"));
                                                    loGeTrnReportGeSe.setTransactionFee(jObject1.getString("FEE"));
                                                    loGeTrnReportGeSe.setChannel(jObject1.getString("CH"));
                                                    loGeTrnReportGeSe.setStatus(jObject1.getString("ST"));
                                                    loGeTrnReportGeSe.setRemarks(jObject1.getString("REM"));
                                                    loGeTrnReportGeSe.setRecipientNo(jObject1.getLong("RNO"));
                                                    reportArray.add(loGeTrnReportGeSe);
                                                }
                                            } else if (statusCheck instanceof JSONObject) {
                                                JSONObject jObject1 = jObject.getJSONObject("STMSG");
                                                PUPOMTReportGeSe loGeTrnReportGeSe = new PUPOMTReportGeSe();
                                                loGeTrnReportGeSe.setTransactionID(jObject1.getString("TID"));
                                                loGeTrnReportGeSe.setTransactionDate(jObject1.getString("TD"));
                                                loGeTrnReportGeSe.setCustomerName(jObject1.getString("CN"));
                                                loGeTrnReportGeSe.setCustomerMobileNo(jObject1.getString("CM"));
                                                loGeTrnReportGeSe.setRecipientName(jObject1.getString("RN"));
                                                loGeTrnReportGeSe.setRecipientMobileNo(jObject1.getString("RM"));
                                                loGeTrnReportGeSe.setBankName(jObject1.getString("BN"));
                                                loGeTrnReportGeSe.setAccountNo(jObject1.getString("AC"));
                                                loGeTrnReportGeSe.setAmount(jObject1.getString("AMT"));
                                                loGeTrnReportGeSe.setBankRefNo(jObject1.getString("UTR"));
                                                loGeTrnReportGeSe.setTransactionFee(jObject1.getString("FEE"));
                                                loGeTrnReportGeSe.setChannel(jObject1.getString("CH"));
                                                loGeTrnReportGeSe.setStatus(jObject1.getString("ST"));
                                                loGeTrnReportGeSe.setRemarks(jObject1.getString("REM"));
                                                loGeTrnReportGeSe.setRecipientNo(jObject1.getLong("RNO"));
                                                reportArray.add(loGeTrnReportGeSe);
                                            }
                                            // Started only after reportArray is fully filled,
                                            // since PUPOMTRefundStatus reads it in onCreate.
                                            Intent intent = new Intent(PUPOMTRefund.this, PUPOMTRefundStatus.class);
                                            startActivity(intent);
                                        } else {
                                            String stmsg = jObject.getString("STMSG");
                                            new PUPOBasePage().showErrorDialog(PUPOMTRefund.this, stmsg);
                                            return;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.closeProgressDialog();
                                        new PUPOBasePage().showErrorDialog(PUPOMTRefund.this, getResources().getString(R.string.common_error));
                                    }
                                } else {
                                    BasePage.closeProgressDialog();
                                    new PUPOBasePage().showErrorDialog(PUPOMTRefund.this, getResources().getString(R.string.common_error));
                                }

                            }

                            @Override
                            public void onError(ANError error) {
                                // Code, body and detail are logged only when the error code is
                                // non-zero; otherwise only the detail is logged.
                                if (error.getErrorCode() != 0) {
                                    Log.d("RefundReport", "onError errorCode : " + error.getErrorCode());
                                    Log.d("RefundReport", "onError errorBody : " + error.getErrorBody());
                                    Log.d("RefundReport", "onError errorDetail : " + error.getErrorDetail());
                                } else {
                                    Log.d("RefundReport", "onError errorDetail : " + error.getErrorDetail());
                                }

                                // The progress dialog is closed before the error is shown.
                                BasePage.closeProgressDialog();
                                new PUPOBasePage().showErrorDialog(PUPOMTRefund.this, getResources().getString(R.string.common_error));
                            }
                        });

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
    public void deleteRecepient(String recepientNo, int otpRequired, String otp, ArrayList<PUPORecepientDetailGeSe> receriepentDetailsList) {

    }

    @Override
    public void verifyRecepient(ArrayList<PUPORecepientDetailGeSe> receriepentDetailsList) {
    }
}
