/*
 * Builds a transaction report from user filters: a date range, a status and optional sender
 * mobile, recipient mobile and account number. On submit, getReports checks the inputs, wraps a
 * query from sRequestClass in a SOAP envelope and posts it with AndroidNetworking. The JSON inside
 * the response is parsed into TPMTReportGeSe beans stored in the static reportArray, and
 * TPMTReportDetails is then opened to read that list. The chosen dates live twice: as text in the
 * two date views, which is what the request sends, and as static day, month and year ints, which
 * is what validateDate checks; the picker listeners keep both in step. The back action depends on
 * the activity_name extra.
 */
package com.solritra.TPDMR;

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

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solritra.TPDMR.Beans.TPMTReportGeSe;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class TPMTReport extends TPBasePage {
    /**
     * End date as day, one-based month and year. These fields are static, so every instance shares
     * them, the values outlive the activity, and the picker listeners write to them directly.
     */
    private static int toyear;
    private static int tomonth;
    private static int today;
    /**
     * Start date in the same one-based form. onCreate sets both dates to today.
     */
    private static int fromyear;
    private static int frommonth;
    private static int fromday;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    private EditText editRecepientAccno, editRecepientMob, editSenderMob;
    /**
     * Holds the rows parsed from the last response. TPMTReportDetails reads this list directly
     * after it is started, so the list must be filled before that navigation.
     */
    public static ArrayList<TPMTReportGeSe> reportArray;
    Spinner sp_status;
    /**
     * The order of these labels fixes the status code that is sent, because getReports sends the
     * spinner position minus one.
     */
    String[] mtStatus = {"All Status", "Pending", "Success", "Failed", "Refund", "Hold"};
    Button btnsumbit;
    /**
     * The text of these views is sent as the from and to dates. They are static so the nested
     * listeners and getReports share them.
     */
    static TextView dateFromEdit, dateToEdit;
    String currentdate;
    Calendar cal;
    /**
     * Holds the activity_name extra from the launching Intent. onBackPressed chooses its
     * destination from this value.
     */
    String activity_name = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mm_mtreportinput);

        dateFromEdit = findViewById(R.id.setTrnFromdate);
        dateToEdit = findViewById(R.id.setTrnTodate);
        editRecepientAccno = findViewById(R.id.accno);
        sp_status = (Spinner) findViewById(R.id.mtStatus);
        editRecepientMob = findViewById(R.id.recepientMob);
        editSenderMob = findViewById(R.id.senderMob);
        btnsumbit = findViewById(R.id.btnSubmit);

        // Calendar.MONTH is zero-based, so one is added here for display and validation, and the
        // pickers subtract it again.
        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);

        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        activity_name = this.getIntent().getStringExtra("activity_name");

        //--------------------support dropdown---

        ArrayAdapter status_adapter = new ArrayAdapter(TPMTReport.this, R.layout.mm_report_status_row, mtStatus);
        sp_status.setAdapter(status_adapter);
        // Dates are written as day/month/year with no zero padding, so a single-digit day or month
        // appears as one digit.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each click builds a new dialog seeded with the last chosen start date. The
                // picker's monthOfYear is zero-based, hence the +1 in the listener.
                fromDatePickerDialog = new DatePickerDialog(TPMTReport.this, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        fromday = dayOfMonth;
                        frommonth = monthOfYear + 1;
                        fromyear = year;

                        // The view text and the static fields are updated together, so the request
                        // text and validateDate see the same date.
                        dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear);
                    }
                }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same flow as the start picker, but it writes the end-date fields and view.
                toDatePickerDialog = new DatePickerDialog(TPMTReport.this, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        today = dayOfMonth;
                        tomonth = monthOfYear + 1;
                        toyear = year;

                        dateToEdit.setText(today + "/" + tomonth + "/" + toyear);
                    }
                }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();
            }
        });

        btnsumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The submit button is the only trigger for the report request.
                getReports();
            }
        });

    }


    /**
     * Validates the filters, posts the report request and, on success, fills reportArray and opens
     * the details screen. When validation fails, a dialog is shown and the method returns before
     * any network call.
     */
    private void getReports() {
        String fromDate = dateFromEdit.getText().toString();
        String toDate = dateToEdit.getText().toString();
        // Position 0 (All Status) becomes -1; Pending becomes 0, Success 1, Failed 2, Refund 3 and
        // Hold 4.
        int status = sp_status.getSelectedItemPosition() - 1;
        String senderMob = editSenderMob.getText().toString();
        String recepientMob = editRecepientMob.getText().toString();
        String recepientAccno = editRecepientAccno.getText().toString();

        // Both mobile filters are optional. An empty field passes, and any other length than ten
        // is rejected: a five-character entry such as 98765 shows this dialog.
        if (!senderMob.isEmpty() && senderMob.length() != 10) {
            showErrorDialog(this, "Please Enter 10 Digit Sender Mobile No");
            return;
        }

        if (!recepientMob.isEmpty() && recepientMob.length() != 10) {
            showErrorDialog(this, "Please Enter 10 Digit Recepient Mobile No");
            return;
        }

        // The static date ints are checked here, not the view text. The request goes ahead only
        // when validateDate returns true.
        if (new BasePage().validateDate(TPMTReport.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
            try {
                if (!BasePage.isInternetConnected(this)) {
                    showErrorDialog(TPMTReport.this, getResources().getString(R.string.checkinternet));
                    return;
                }

                // A new list is assigned before the request is sent, so rows from an earlier
                // search are dropped even if this request fails.
                reportArray = new ArrayList<>();
                String requestString = sRequestClass.getMMTrnReport("TPREP", fromDate, toDate, status, recepientMob, senderMob, recepientAccno);
                // The query string is wrapped in a SOAP envelope for the TP_TransReport operation,
                // and the same name is used as the request tag.
                String finalXML = BasePage.soapRequestdata(requestString, "TP_TransReport");

                // Every path through the response and error callbacks closes this progress dialog.
                BasePage.showProgressDialog(this);
                // The post is asynchronous, so the callbacks below run after getReports has
                // already returned.
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(finalXML.getBytes())
                        .setTag("TP_TransReport")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                BasePage.closeProgressDialog();
                                // An empty body skips parsing, so no dialog appears and no
                                // navigation follows.
                                if (!response.isEmpty()) {
                                    try {
                                        // the JSON payload is embedded in the SOAP envelope
                                        String dataSTART = "{";
                                        String dataEND = "}";
                                        // The JSON runs from the first '{' to the last '}',
                                        // inclusive. If there is no '{', indexOf returns -1 and
                                        // substring throws; the catch below reports that as the
                                        // common error.
                                        int startPOS = response.indexOf(dataSTART);
                                        int endPOS = response.lastIndexOf(dataEND);
                                        String strMRREQ = response.substring(startPOS, endPOS + 1);

                                        JSONObject json = null;
                                        JSONObject jsonChild = null;

                                        json = new JSONObject(strMRREQ);
                                        // MRRESP holds STCODE and STMSG. If either key is missing,
                                        // a JSONException is thrown and the user sees the common
                                        // error.
                                        jsonChild = json.getJSONObject("MRRESP");

                                        int stCode = jsonChild.getInt("STCODE");

                                        BasePage.closeProgressDialog();
                                        Log.d("ReportDebug", "STCODE : " + stCode);

                                        // Any non-zero code is treated as a failure, and STMSG is
                                        // then shown as the message text.
                                        if (stCode != 0) {
                                            showErrorDialog(TPMTReport.this, jsonChild.getString("STMSG"));
                                            BasePage.closeProgressDialog();
                                            return;
                                        }

                                        // On success, STMSG is an array when there are several
                                        // rows and a single object when there is one. Any other
                                        // type adds no rows, so nothing is opened.
                                        if (jsonChild.get("STMSG") instanceof JSONArray) {
                                            JSONArray jsonArray = jsonChild.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonArray.length(); i++) {

                                                JSONObject reportObject = jsonArray.getJSONObject(i);
                                                TPMTReportGeSe beansreport = new TPMTReportGeSe();

                                                // All sixteen keys read with getString are required.
                                                // One missing key aborts the parse: rows already
                                                // added stay in reportArray, but the details screen
                                                // is not opened.
                                                beansreport.setTransactionID(reportObject.getString("TRNID"));
                                                beansreport.setTransactionDate(reportObject.getString("TDT"));
                                                beansreport.setCustomerName(reportObject.getString("CNM"));
                                                beansreport.setCustomerMobileNo(reportObject.getString("CMOB"));
                                                beansreport.setRecipientName(reportObject.getString("BNM"));
                                                beansreport.setRecipientMobileNo(reportObject.getString("BMOB"));
                                                beansreport.setBankName(reportObject.getString("BNK"));
                                                beansreport.setAccountNo(reportObject.getString("ACNO"));
                                                beansreport.setAmount(reportObject.getString("AMT"));
                                                beansreport.setBankRefNo(reportObject.getString("REF"));
                                                beansreport.setTransactionFee(reportObject.getString("CHG"));
                                                beansreport.setChannel(reportObject.getString("CHNL"));
                                                beansreport.setStatus(reportObject.getString("ST"));
                                                beansreport.setRemarks(reportObject.getString("RM"));
                                                beansreport.setCommission(reportObject.getString("NCOMM"));
                                                beansreport.setIFSC(reportObject.getString("IFSC"));

                                                // BTID, BUTR, BAMT and BNO are optional. When a key
                                                // is absent, its setter is simply not called.
                                                if (reportObject.has("BTID")) {
                                                    beansreport.setBTrnID(reportObject.getString("BTID"));
                                                }

                                                if (reportObject.has("BUTR")) {
                                                    beansreport.setBBankRefNo(reportObject.getString("BUTR"));
                                                }

                                                if (reportObject.has("BAMT")) {
                                                    beansreport.setBatchAmount(reportObject.getString("BAMT"));
                                                }

                                                if (reportObject.has("BNO")) {
                                                    beansreport.setBatchNo(reportObject.getString("BNO"));
                                                }

                                                reportArray.add(beansreport);
                                            }
                                        } else if (jsonChild.get("STMSG") instanceof JSONObject) {

                                            // Same field mapping as the array branch, applied to
                                            // the one row.
                                            JSONObject reportObject = jsonChild.getJSONObject("STMSG");

                                            TPMTReportGeSe beansreport = new TPMTReportGeSe();

                                            beansreport.setTransactionID(reportObject.getString("TRNID"));
                                            beansreport.setTransactionDate(reportObject.getString("TDT"));
                                            beansreport.setCustomerName(reportObject.getString("CNM"));
                                            beansreport.setCustomerMobileNo(reportObject.getString("CMOB"));
                                            beansreport.setRecipientName(reportObject.getString("BNM"));
                                            beansreport.setRecipientMobileNo(reportObject.getString("BMOB"));
                                            beansreport.setBankName(reportObject.getString("BNK"));
                                            beansreport.setAccountNo(reportObject.getString("ACNO"));
                                            beansreport.setAmount(reportObject.getString("AMT"));
                                            beansreport.setBankRefNo(reportObject.getString("REF"));
                                            beansreport.setTransactionFee(reportObject.getString("CHG"));
                                            beansreport.setChannel(reportObject.getString("CHNL"));
                                            beansreport.setStatus(reportObject.getString("ST"));
                                            beansreport.setRemarks(reportObject.getString("RM"));
                                            beansreport.setCommission(reportObject.getString("NCOMM"));
                                            beansreport.setIFSC(reportObject.getString("IFSC"));

                                            if (reportObject.has("BTID")) {
                                                beansreport.setBTrnID(reportObject.getString("BTID"));
                                            }

                                            if (reportObject.has("BUTR")) {
                                                beansreport.setBBankRefNo(reportObject.getString("BUTR"));
                                            }

                                            if (reportObject.has("BAMT")) {
                                                beansreport.setBatchAmount(reportObject.getString("BAMT"));
                                            }

                                            if (reportObject.has("BNO")) {
                                                beansreport.setBatchNo(reportObject.getString("BNO"));
                                            }

                                            reportArray.add(beansreport);
                                        }

                                        // The details screen opens only when at least one row was
                                        // parsed. With zero rows the user stays on this screen and
                                        // sees no message.
                                        if (reportArray.size() > 0) {
                                            Intent intent = new Intent(TPMTReport.this, TPMTReportDetails.class);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                        }
                                        BasePage.closeProgressDialog();
                                    } catch (Exception e) {
                                        BasePage.closeProgressDialog();
                                        e.printStackTrace();
                                        showErrorDialog(TPMTReport.this, getResources().getString(R.string.common_error));
                                        BasePage.closeProgressDialog();
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                BasePage.closeProgressDialog();
                                // A non-zero code means the server answered, so its body and
                                // detail are logged too.
                                if (error.getErrorCode() != 0) {
                                    // received error from server
                                    // error.getErrorCode() - the error code from server
                                    // error.getErrorBody() - the error body from server
                                    // error.getErrorDetail() - just an error detail
                                    Log.d("ReportDebug", "onError errorCode : " + error.getErrorCode());
                                    Log.d("ReportDebug", "onError errorBody : " + error.getErrorBody());
                                    Log.d("ReportDebug", "onError errorDetail : " + error.getErrorDetail());
                                } else {
                                    // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                    Log.d("ReportDebug", "onError errorDetail : " + error.getErrorDetail());
                                }
                                // Both kinds of error end in the same generic dialog.
                                showErrorDialog(TPMTReport.this, getResources().getString(R.string.common_error));
                                BasePage.closeProgressDialog();
                            }
                        });
            } catch (Exception e) {
                // This catch covers exceptions thrown while building or posting the request, not
                // those in the callbacks, which run later.
                BasePage.closeProgressDialog();
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onBackPressed() {
        // The destination classes are loaded by name, and a missing class is rethrown as a
        // RuntimeException.
        if (activity_name.equals("Homepage")) {
            Intent intent;
            try {
                intent = new Intent(this, Class.forName("com.solrotec.TPMTHomePage"));
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target to the front
                // and finishes the activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        } else if (activity_name.equals("report")) {
            Intent intent;
            try {
                intent = new Intent(this, Class.forName("com.solrotec.HomePage"));
                intent.putExtra("backpage", "report");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }

    }

}
