/*
 * Collects a sender mobile number, a recipient mobile number, a transaction ID and a from/to date
 * range, then fetches the matching money-transfer transactions from the DMRService SOAP endpoint.
 * Tapping either date field opens a DatePickerDialog that writes the chosen day, one-based month
 * and year into static fields and into the field text. The report button and selectRecepient from
 * onSendListener both run getReports. getReports checks the inputs, posts the request and parses
 * the JSON inside the SOAP reply into NPPMTReportGeSe rows in the static reportArray. It then
 * opens NPPMTRefundStatus, which reads that same static list, so the list must be filled before
 * that activity starts.
 */
package com.solritra.nppmoneytransfer;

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
import com.solritra.nppmoneytransfer.Beans.NPPMTReportGeSe;
import com.solritra.nppmoneytransfer.Beans.NPPRecepientDetailGeSe;
import com.solritra.nppmoneytransfer.Interface.onSendListener;
import com.solritra.nppmoneytransfer.NPPMTCardsClass.CardPagerAdapter;
import com.solritra.nppmoneytransfer.NPPMTCardsClass.ShadowTransformer;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class NPPMTRefund extends NPPBasePage implements onSendListener {
    private EditText editRecepientMob, editSenderMob, editTrnId;
    /**
     * These are static so the date-set listeners and getReports share the views, and getReports
     * reads the request dates back from their text, not from the int fields.
     */
    static TextView dateFromEdit, dateToEdit;
    Calendar cal;
    /**
     * The from and to day, month and year are static, so they keep their values while the process
     * lives. Months are stored one-based, so each hand-off to DatePickerDialog subtracts one.
     */
    private static int fromday;
    private static int frommonth;
    private static int fromyear;
    private static int today;
    private static int tomonth;
    private static int toyear;
    Button trnreport_btn;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    private CardPagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    private ViewPager mViewPager;
    /**
     * Static result list read directly by NPPMTRefundStatus. getReports replaces it with a new
     * empty list before each request and adds rows as they parse, so it holds only rows from the
     * latest search.
     */
    static ArrayList<NPPMTReportGeSe> reportArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npp_mt_custom_refund);

        mViewPager = findViewById(R.id.viewPager);

        editRecepientMob = findViewById(R.id.recepientMob);
        editSenderMob = findViewById(R.id.senderMob);
        editTrnId = findViewById(R.id.mtTrnId);
        dateFromEdit = findViewById(R.id.setTrnFromdate);
        dateToEdit = findViewById(R.id.setTrnTodate);
        trnreport_btn = findViewById(R.id.btn_trnreport);

        // Both ranges start at today's date. Calendar.MONTH is zero-based, hence the +1: month
        // index 0 is stored as 1, so day 5 of month index 0 shows as 5/1/ followed by the year,
        // with no zero padding.
        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        frommonth = cal.get(Calendar.MONTH);
        frommonth = frommonth + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);

        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        String fdateString = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(fdateString);
        dateToEdit.setText(fdateString);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at the stored from date and passes frommonth - 1 because
                // DatePickerDialog expects a zero-based month. On confirm the month is shifted
                // back to one-based. The text written here ends with a space that the initial text
                // lacks, and that text is what getReports sends.
                fromDatePickerDialog = new DatePickerDialog(NPPMTRefund.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int mYear, int mMonth, int mDay) {
                        fromday = mDay;
                        frommonth = mMonth + 1;
                        fromyear = mYear;
                        dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear + " ");
                    }
                }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the from picker, but for the to-date fields and text.
                toDatePickerDialog = new DatePickerDialog(NPPMTRefund.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int mYear, int mMonth, int mDay) {
                        today = mDay;
                        tomonth = mMonth + 1;
                        toyear = mYear;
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
     * The checks are nested, so only the first failing one shows its message. A transaction ID or
     * sender number must be present, and each mobile number must be empty or exactly 10
     * characters; only the length is checked. BasePage.validateDate must also accept the from/to
     * parts before any request is made.
     */
    private void getReports() {
        String recepientMob, senderMob, fDate, tDate, mtTrnId;

        senderMob = editSenderMob.getText().toString();
        recepientMob = editRecepientMob.getText().toString();
        mtTrnId = editTrnId.getText().toString();
        fDate = dateFromEdit.getText().toString();
        tDate = dateToEdit.getText().toString();

        // Example: an empty sender with a filled transaction ID passes this check, while an empty
        // sender and an empty ID reach the final else message.
        if (!mtTrnId.isEmpty() || !senderMob.isEmpty()) {
            // A 9-character sender number fails here even when a transaction ID is given.
            if (senderMob.isEmpty() || senderMob.length() == 10) {
                if (recepientMob.isEmpty() || recepientMob.length() == 10) {
                    if (new BasePage().validateDate(this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
                        try {
                            // With no connection only an error dialog is shown; no request is sent
                            // and reportArray is left as it was.
                            if (!BasePage.isInternetConnected(this)) {
                                new NPPBasePage().showErrorDialog(this, getResources().getString(R.string.checkinternet));
                            } else {
                                reportArray = new ArrayList<>();
                                // The request gets the dates as displayed in the fields, plus the
                                // fixed arguments NTRP and -2 as given, and is then wrapped in a
                                // SOAP body under the NPP_TransactionReport method name.
                                String requestString = sRequestClass.getMTReport("NTRP", fDate, tDate, -2, recepientMob, senderMob, mtTrnId);
                                String requestData = new BasePage().soapRequestdata(requestString, "NPP_TransactionReport");

                                // The dialog shown here is closed on each path below: after STCODE
                                // parses, in the parse catch, on an empty response and in onError.
                                BasePage.showProgressDialog(this);

                                // The SOAP text is sent as raw bytes with the soap+xml content
                                // type, and the reply arrives on the listener as one string.
                                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                        .setContentType("application/soap+xml")
                                        .addByteBody(requestData.getBytes())
                                        .setTag("NPP_TransactionReport")
                                        .setPriority(Priority.HIGH)
                                        .build()
                                        .getAsString(new StringRequestListener() {
                                            @Override
                                            public void onResponse(String response) {
                                                // An empty body skips parsing and goes straight to
                                                // the generic error.
                                                if (!response.isEmpty()) {

                                                    try {
                                                        // The JSON payload is embedded inside the SOAP envelope
                                                        String extractedJson = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                        JSONObject resultObject = new JSONObject(extractedJson);
                                                        JSONObject mrresp = resultObject.getJSONObject("MRRESP");

                                                        int STCODE = mrresp.getInt("STCODE");
                                                        // The progress dialog is closed only once MRRESP and
                                                        // STCODE have parsed. A parse failure before this
                                                        // line closes it in the catch below.
                                                        BasePage.closeProgressDialog();
                                                        // A nonzero STCODE means STMSG holds a message
                                                        // string, which is shown as is, and the screen does
                                                        // not change.
                                                        if (STCODE != 0) {
                                                            new NPPBasePage().showErrorDialog(NPPMTRefund.this, mrresp.getString("STMSG"));
                                                        } else {
                                                            // On success STMSG is either an array of
                                                            // transactions or a single object, and both branches
                                                            // map the same short keys into an NPPMTReportGeSe.
                                                            // If it is neither, the list stays empty and the
                                                            // status screen still opens with no cards.
                                                            Object transection = mrresp.get("STMSG");
                                                            if (transection instanceof JSONArray) {
                                                                JSONArray jsonArray = mrresp.getJSONArray("STMSG");

                                                                // A missing key or a non-numeric RNO throws and
                                                                // jumps to the catch. Rows parsed so far stay in
                                                                // reportArray, but the status screen is not opened.
                                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                                                    NPPMTReportGeSe TReport = new NPPMTReportGeSe();
                                                                    TReport.setTransactionID(jsonObject.getString("TID"));
                                                                    TReport.setTransactionDate(jsonObject.getString("TD"));
                                                                    TReport.setCustomerName(jsonObject.getString("CN"));
                                                                    TReport.setCustomerMobileNo(jsonObject.getString("CM"));
                                                                    TReport.setRecipientName(jsonObject.getString("RN"));
                                                                    TReport.setRecipientMobileNo(jsonObject.getString("RM"));
                                                                    TReport.setBankName(jsonObject.getString("BN"));
                                                                    TReport.setAccountNo(jsonObject.getString("AC"));
                                                                    TReport.setAmount(jsonObject.getString("AMT"));
                                                                    TReport.setBankRefNo(jsonObject.getString("UTR"));
                                                                    TReport.setTransactionFee(jsonObject.getString("FEE"));
                                                                    TReport.setChannel(jsonObject.getString("CH"));
                                                                    TReport.setStatus(jsonObject.getString("ST"));
                                                                    TReport.setRemarks(jsonObject.getString("REM"));
                                                                    TReport.setRecipientNo(jsonObject.getLong("RNO"));

                                                                    reportArray.add(TReport);
                                                                }
                                                            } else if (transection instanceof JSONObject) {

                                                                JSONObject jsonObject = mrresp.getJSONObject("STMSG");

                                                                NPPMTReportGeSe TReport = new NPPMTReportGeSe();
                                                                TReport.setTransactionID(jsonObject.getString("TID"));
                                                                TReport.setTransactionDate(jsonObject.getString("TD"));
                                                                TReport.setCustomerName(jsonObject.getString("CN"));
                                                                TReport.setCustomerMobileNo(jsonObject.getString("CM"));
                                                                TReport.setRecipientName(jsonObject.getString("RN"));
                                                                TReport.setRecipientMobileNo(jsonObject.getString("RM"));
                                                                TReport.setBankName(jsonObject.getString("BN"));
                                                                TReport.setAccountNo(jsonObject.getString("AC"));
                                                                TReport.setAmount(jsonObject.getString("AMT"));
                                                                TReport.setBankRefNo(jsonObject.getString("UTR"));
                                                                TReport.setTransactionFee(jsonObject.getString("FEE"));
                                                                TReport.setChannel(jsonObject.getString("CH"));
                                                                TReport.setStatus(jsonObject.getString("ST"));
                                                                TReport.setRemarks(jsonObject.getString("REM"));
                                                                TReport.setRecipientNo(jsonObject.getLong("RNO"));

                                                                reportArray.add(TReport);
                                                            }

                                                            // No extras are passed, because NPPMTRefundStatus
                                                            // reads reportArray, which is complete at this
                                                            // point.
                                                            Intent intent = new Intent(NPPMTRefund.this, NPPMTRefundStatus.class);
                                                            startActivity(intent);

                                                        }
                                                    } catch (Exception e) {
                                                        // Any failure in extracting or parsing ends here
                                                        // with the generic error, including a reply with no
                                                        // braces, which makes substring throw.
                                                        e.printStackTrace();
                                                        BasePage.closeProgressDialog();
                                                        new NPPBasePage().showErrorDialog(NPPMTRefund.this, getResources().getString(R.string.common_error));
                                                    }
                                                } else {
                                                    BasePage.closeProgressDialog();
                                                    new NPPBasePage().showErrorDialog(NPPMTRefund.this, getResources().getString(R.string.common_error));
                                                }
                                            }

                                            // Network or HTTP failures arrive here instead of
                                            // onResponse, so nothing is parsed and reportArray
                                            // stays as the empty list created before the request.
                                            @Override
                                            public void onError(ANError anError) {
                                                // An error code of 0 means no HTTP response was
                                                // received, so only the detail is logged. The
                                                // progress dialog is closed in this path.
                                                BasePage.closeProgressDialog();
                                                if (anError.getErrorCode() != 0) {
                                                    Log.d("Arvid", "onError errorCode : " + anError.getErrorCode());
                                                    Log.d("Arvid", "onError errorBody : " + anError.getErrorBody());
                                                    Log.d("Arvid", "onError errorDetail : " + anError.getErrorDetail());
                                                } else {
                                                    Log.d("Arvid", "onError errorDetail : " + anError.getErrorDetail());
                                                }

                                                new NPPBasePage().showErrorDialog(NPPMTRefund.this, getResources().getString(R.string.common_error));
                                            }
                                        });
                            }
                        } catch (Exception e) {
                            // A failure while building or sending the request is only printed; no
                            // dialog is shown for it.
                            e.printStackTrace();
                        }
                    }
                } else {
                    showErrorDialog(this, "Please Enter 10 Digit Recepient Mobile No");
                }
            } else {
                showErrorDialog(this, "Please Enter 10 Digit Sender Mobile No");
            }
        } else {
            showErrorDialog(this, "Please Enter Sender Mobile No OR Trn ID");
        }
    }

    @Override
    public void verifyRecepient(ArrayList<NPPRecepientDetailGeSe> recepientList) {

    }

    /**
     * Selecting a recipient reruns the report search with whatever the fields currently hold.
     */
    @Override
    public void selectRecepient(int position) {
        getReports();
    }

    @Override
    public void deleteRecepient(String recepientNo, int otpRequired, String otp, ArrayList<NPPRecepientDetailGeSe> recepeintList) {

    }
}
