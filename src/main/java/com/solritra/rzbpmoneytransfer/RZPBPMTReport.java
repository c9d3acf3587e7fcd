/*
 * Collects a date range, a status filter and optional sender and recipient mobile numbers, sends
 * them as a SOAP transaction-report request, and turns the JSON inside the reply into a list of
 * report records. onCreate seeds both dates with today's date and wires the two date pickers and
 * the submit button. getReports validates the input and posts the request asynchronously. When the
 * reply has a zero status code and at least one record, it opens the status screen. Results are
 * handed over through the static reportArray, which the status screen reads, so the list must be
 * filled before that screen starts.
 */
package com.solritra.rzbpmoneytransfer;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solritra.rzbpmoneytransfer.Beans.RZPBPMTReportGeSe;
import com.solritra.rzbpmoneytransfer.RZPBPMTCardsClass.ShadowTransformer;
import com.solritra.rzbpmoneytransfer.adapter.RZPBPMTReportAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class RZPBPMTReport extends RZPBPBasePage {

    Spinner sp_status;
    /**
     * Spinner labels. getReports subtracts one from the selected position, so "All Status" is sent
     * as -1, "Pending" as 0, "Success" as 1, and so on up to "Hold" as 4.
     */
    String[] mtStatus = {"All Status", "Pending", "Success", "Failed", "Refund", "Hold"};
    /**
     * Show the chosen dates as day/month/year with no zero padding. Their text is sent unchanged
     * as the request's from and to dates.
     */
    static TextView dateFromEdit, dateToEdit;
    Button trnreport_btn;
    /**
     * Result list filled by getReports and read by RZPBPMTReportStatus. It is replaced with a
     * fresh list on each request that passes validation and the connectivity check.
     */
    static ArrayList<RZPBPMTReportGeSe> reportArray;
    /**
     * The chosen dates, with 1-based months, unlike Calendar and DatePicker, which count months
     * from 0. validateDate checks these numbers, not the displayed text.
     */
    private static int toyear, tomonth, today, fromyear, frommonth, fromday;
    Calendar cal;
    String currentdate;
    private ViewPager mViewPager;
    private RZPBPMTReportAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
    private EditText editSenderMob, editRecepientMob;
    /**
     * prefix takes the "home" extra when present. activity_name chooses the screen onBackPressed
     * returns to.
     */
    String prefix = "", activity_name = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rzpbp_mtreportinput);
        Intent inetn = getIntent();
        // prefix is overwritten only when the extra exists, so otherwise it keeps its empty
        // default.
        if (inetn.hasExtra("home")) {
            prefix = inetn.getStringExtra("home");
        }
        activity_name = inetn.getStringExtra("activity_name");
        sp_status = (Spinner) findViewById(R.id.mtStatus);
        editRecepientMob = (EditText) findViewById(R.id.recepientMob);
        editSenderMob = (EditText) findViewById(R.id.senderMob);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);
        trnreport_btn = (Button) findViewById(R.id.btn_trnreport);

        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so one is added. For example, March comes back as 2 and is
        // stored as 3.
        frommonth = (cal.get(Calendar.MONTH) + 1);
        fromday = cal.get(Calendar.DATE);

        // Both ends of the range start at today, so an untouched form asks for a single day's
        // report.
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        ArrayAdapter<String> Gtypeadapter = new ArrayAdapter<>(this, R.layout.rzpbp_report_status_row, mtStatus);
        sp_status.setAdapter(Gtypeadapter);
        // No zero padding. For example, day 5 of month 3 renders as "5/3/" followed by the year.
        String initialDate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(initialDate);
        dateToEdit.setText(initialDate);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every tap and opens at the stored from-date. One is
                // subtracted to convert back to the picker's 0-based month.
                fromDatePickerDialog = new DatePickerDialog(RZPBPMTReport.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        fromday = day;
                        // DatePicker reports 0-based months, so one is added to keep the stored
                        // fields 1-based, and the label is rebuilt in the same format as the
                        // initial date.
                        frommonth = month + 1;
                        fromyear = year;
                        dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear);
                    }
                }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the from-picker, but for the end date. The two pickers are independent,
                // so checking the order of the dates is left to validateDate in getReports.
                toDatePickerDialog = new DatePickerDialog(RZPBPMTReport.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        today = day;
                        tomonth = month + 1;
                        toyear = year;
                        dateToEdit.setText(today + "/" + tomonth + "/" + toyear);
                    }
                }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();
            }
        });

        trnreport_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getReports();
            }
        });

    }

    /**
     * Reads the form, checks the mobile numbers and the date range, then posts a SOAP request. The
     * reply is handled later on the listener callbacks, so this method returns before any results
     * exist.
     */
    private void getReports() {
        String frmdate = dateFromEdit.getText().toString();
        String todate = dateToEdit.getText().toString();
        // Maps the spinner position to the status code sent. For example, position 0 ("All
        // Status") becomes -1 and position 2 ("Success") becomes 1.
        int status = sp_status.getSelectedItemPosition() - 1;
        String senderMob = editSenderMob.getText().toString();
        String recepientMob = editRecepientMob.getText().toString();

        // An empty mobile field is allowed and sent as an empty filter. A non-empty one must be
        // exactly 10 characters: nine digits shows the error and stops. Only the length is
        // checked, not whether the characters are digits.
        if (!senderMob.isEmpty()) {
            if (senderMob.length() != 10) {
                showErrorDialog(RZPBPMTReport.this, "Please Enter 10 Digit Sender Mobile No");
                return;
            }
        }
        if (!recepientMob.isEmpty()) {
            if (recepientMob.length() != 10) {
                showErrorDialog(RZPBPMTReport.this, "Please Enter 10 Digit Recepient Mobile No");
                return;
            }
        }

        BasePage objUT = new BasePage();
        // The request is built only when validateDate accepts the numeric from and to fields. The
        // displayed date text is what gets sent.
        if (objUT.validateDate(RZPBPMTReport.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
            try {
                if (BasePage.isInternetConnected(RZPBPMTReport.this)) {

                    // A fresh list before the call, so an earlier request's results are dropped
                    // even if this request later fails.
                    reportArray = new ArrayList<RZPBPMTReportGeSe>();

                    // Builds the report payload. The recipient number comes before the sender
                    // number in this argument order, and the "RZPBPTRP" code and the trailing
                    // empty string pass through as given.
                    String transactionReport = sRequestClass.getMTReport("RZPBPTRP", frmdate, todate, status, recepientMob, senderMob, "");
                    new BasePage();
                    // Wraps the payload in a SOAP envelope for the RZPBP_TransactionReport
                    // operation, the same name used as the request tag below.
                    String request = BasePage.soapRequestdata(transactionReport, "RZPBP_TransactionReport");
                    // The dialog shown here is closed in whichever callback runs, or in the outer
                    // catch if sending throws.
                    BasePage.showProgressDialog(RZPBPMTReport.this);
                    // Posts the envelope as raw bytes to DMRService.asmx under the configured base
                    // URL. The response arrives on the StringRequestListener.
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(request.getBytes())
                            .setTag("RZPBP_TransactionReport")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    BasePage.closeProgressDialog();
                                    try {
                                        // An empty body does nothing: no message, no navigation.
                                        if (!response.isEmpty()) {
                                            // Cuts out the text from the first "{" to the last
                                            // "}", dropping the SOAP markup around it. For
                                            // example, "<r>{"MRRESP":{...}}</r>" becomes
                                            // "{"MRRESP":{...}}".
                                            String getResult = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                            JSONObject jobjt = new JSONObject(getResult);
                                            JSONObject jObj = jobjt.getJSONObject("MRRESP");

                                            // STCODE 0 is treated as success. Any other value
                                            // shows STMSG as the error text.
                                            int replyid = jObj.getInt("STCODE");
                                            BasePage.closeProgressDialog();
                                            Log.d("Darrow", "STCODE : " + replyid);
                                            if (replyid == 0) {
                                                // STMSG is handled both as a JSONArray of records
                                                // and as a single JSONObject, using the same field
                                                // mapping. A success reply with any other STMSG type
                                                // adds nothing.
                                                if (jObj.get("STMSG") instanceof JSONArray) {
                                                    JSONArray data = jObj.getJSONArray("STMSG");
                                                    for (int i = 0; i < data.length(); i++) {
                                                        JSONObject object = data.getJSONObject(i);
                                                        RZPBPMTReportGeSe generalAL = new RZPBPMTReportGeSe();

                                                        // TID through RNO are read with getString or
                                                        // getLong, which throw when a key is missing. That
                                                        // lands in the catch below with the common error,
                                                        // and records added before the throw stay in
                                                        // reportArray.
                                                        generalAL.setTransactionID(object.getString("TID"));
                                                        generalAL.setTransactionDate(object.getString("TD"));
                                                        generalAL.setCustomerName(object.getString("CN"));
                                                        generalAL.setCustomerMobileNo(object.getString("CM"));
                                                        generalAL.setRecipientName(object.getString("RN"));
                                                        generalAL.setRecipientMobileNo(object.getString("RM"));
                                                        generalAL.setBankName(object.getString("BN"));
                                                        generalAL.setAccountNo(object.getString("AC"));
                                                        generalAL.setAmount(object.getString("AMT"));
                                                        generalAL.setBankRefNo(object.getString("UTR"));
                                                        generalAL.setTransactionFee(object.getString("FEE"));
                                                        generalAL.setChannel(object.getString("CH"));
                                                        generalAL.setStatus(object.getString("ST"));
                                                        generalAL.setRemarks(object.getString("REM"));
                                                        // RNO is read as a long, so it must be numeric in
                                                        // the reply.
                                                        generalAL.setRecipientNo(object.getLong("RNO"));
                                                        // IFSC and the batch fields are optional. When a key
                                                        // is absent its setter is skipped and the bean keeps
                                                        // whatever default it has.
                                                        if (object.has("IFSC")) {
                                                            generalAL.setIFSC(object.getString("IFSC"));
                                                        }
                                                        if (object.has("BTID")) {
                                                            generalAL.setBTrnID(object.getString("BTID"));
                                                        }
                                                        if (object.has("BUTR")) {
                                                            generalAL.setBBankRefNo(object.getString("BUTR"));
                                                        }
                                                        if (object.has("BAMT")) {
                                                            generalAL.setBatchAmount(object.getString("BAMT"));
                                                        }
                                                        if (object.has("BNO")) {
                                                            generalAL.setBatchNo(object.getString("BNO"));
                                                        }
                                                        reportArray.add(generalAL);
                                                    }
                                                } else if (jObj.get("STMSG") instanceof JSONObject) {
                                                    JSONObject object = jObj.getJSONObject("STMSG");
                                                    RZPBPMTReportGeSe generalAL = new RZPBPMTReportGeSe();

                                                    generalAL.setTransactionID(object.getString("TID"));
                                                    generalAL.setTransactionDate(object.getString("TD"));
                                                    generalAL.setCustomerName(object.getString("CN"));
                                                    generalAL.setCustomerMobileNo(object.getString("CM"));
                                                    generalAL.setRecipientName(object.getString("RN"));
                                                    generalAL.setRecipientMobileNo(object.getString("RM"));
                                                    generalAL.setBankName(object.getString("BN"));
                                                    generalAL.setAccountNo(object.getString("AC"));
                                                    generalAL.setAmount(object.getString("AMT"));
                                                    generalAL.setBankRefNo(object.getString("UTR"));
                                                    generalAL.setTransactionFee(object.getString("FEE"));
                                                    generalAL.setChannel(object.getString("CH"));
                                                    generalAL.setStatus(object.getString("ST"));
                                                    generalAL.setRemarks(object.getString("REM"));
                                                    generalAL.setRecipientNo(object.getLong("RNO"));
                                                    if (object.has("IFSC")) {
                                                        generalAL.setIFSC(object.getString("IFSC"));
                                                    }
                                                    if (object.has("BTID")) {
                                                        generalAL.setBTrnID(object.getString("BTID"));
                                                    }
                                                    if (object.has("BUTR")) {
                                                        generalAL.setBBankRefNo(object.getString("BUTR"));
                                                    }
                                                    if (object.has("BAMT")) {
                                                        generalAL.setBatchAmount(object.getString("BAMT"));
                                                    }
                                                    if (object.has("BNO")) {
                                                        generalAL.setBatchNo(object.getString("BNO"));
                                                    }
                                                    reportArray.add(generalAL);
                                                }
                                                // Navigates only if at least one record was parsed.
                                                // A success reply with no records leaves this screen
                                                // as it is, with no message.
                                                if (reportArray.size() > 0) {

                                                    // No extras are passed. The status screen reads the
                                                    // static reportArray directly.
                                                    Intent iReportStatus = new Intent(RZPBPMTReport.this, RZPBPMTReportStatus.class);
                                                    startActivity(iReportStatus);
                                                }
                                            } else {
                                                BasePage.closeProgressDialog();
                                                // On a nonzero STCODE, STMSG holds the message text
                                                // and is read as a string.
                                                new RZPBPBasePage().showErrorDialog(RZPBPMTReport.this, jObj.getString("STMSG"));
                                            }
                                        }
                                    } catch (Exception ex) {
                                        // Any parse failure ends here with the common error. This
                                        // includes a reply with no braces, missing MRRESP or
                                        // STCODE, or a missing required record field.
                                        ex.printStackTrace();
                                        new RZPBPBasePage().showErrorDialog(RZPBPMTReport.this, getResources().getString(R.string.common_error));
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    BasePage.closeProgressDialog();
                                    // A zero error code carries no HTTP response, so only the
                                    // detail is logged. Otherwise the code and body are logged as
                                    // well. Both paths show the same common error.
                                    if (anError.getErrorCode() != 0) {
                                        Log.d("Darrow", "onError errorCode : " + anError.getErrorCode());
                                        Log.d("Darrow", "onError errorBody : " + anError.getErrorBody());
                                        Log.d("Darrow", "onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        Log.d("Darrow", "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    new RZPBPBasePage().showErrorDialog(RZPBPMTReport.this, getResources().getString(R.string.common_error));
                                }
                            });
                } else {
                    // No request is sent and reportArray is left untouched when offline.
                    new RZPBPBasePage().showErrorDialog(RZPBPMTReport.this, getResources().getString(R.string.checkinternet));
                }
            } catch (Exception ex) {
                // Covers failures while building or sending the request. The progress dialog is
                // closed in case it was shown before the throw.
                BasePage.closeProgressDialog();
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Returns to a home screen loaded by class name, chosen by activity_name. CLEAR_TOP
        // removes the activities above it if it is already in the task. For any other value
        // nothing happens, because super is not called.
        if (activity_name.equals("Homepage")) {
            try {
                Intent i = new Intent(this, Class.forName("com.solrotec.RZBPHomePage"));
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            } catch (ClassNotFoundException e) {
                // A missing target class is rethrown unchecked, which ends the app.
                throw new RuntimeException(e);
            }
        } else if (activity_name.equals("report")) {
            try {
                Intent i = new Intent(this, Class.forName("com.solrotec.HomePage"));
                // Only this branch passes the "backpage" extra, set to "report".
                i.putExtra("backpage","report");
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
