/*
 * Collects report filters (date range, transaction status, optional sender and recipient mobile
 * numbers) and posts them as a SOAP-wrapped XML request to DMRService.asmx. It then parses the
 * JSON reply into IPPayoutMTReportGeSe records. The date pickers keep the chosen dates in static
 * int fields, which getReports uses for validation, while the request itself sends the text shown
 * in the two date views. Parsed records go into the static reportArray, and
 * IPPayoutMTReportStatus, which reads that same list, is started only when it is non-empty.
 */
package com.solritra.instantpayoutdmr;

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
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solritra.instantpayoutdmr.Beans.IPPayoutMTReportGeSe;
import com.solritra.instantpayoutdmr.IPPayoutMTCardsClass.ShadowTransformer;
import com.solritra.instantpayoutdmr.adapter.IPPayoutMTReportAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class IPPayoutMTReport extends IPPayoutBasePage {
    /**
     * Shown dates in day/month/year form; their text, not the int fields, is what gets sent as FDT
     * and TDT.
     */
    static TextView dateFromEdit, dateToEdit;
    private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
    Spinner sp_status;
    /**
     * Order matters: getReports sends the selected position minus one as ST, so All Status gives
     * -1, Pending 0, Success 1, Failed 2, Refund 3 and Hold 4.
     */
    String[] mtStatus = {"All Status", "Pending", "Success", "Failed", "Refund", "Hold"};
    private EditText editRecepientMob, editSenderMob;
    /**
     * Months here are 1-based (1 to 12), whereas Calendar and DatePicker use 0-based months, so
     * the code adds 1 when storing and subtracts 1 when opening a picker. These fields are static
     * and outlive the activity, but onCreate resets them to today.
     */
    private static int fromyear, toyear, fromday, today, frommonth, tomonth;
    Button trnreport_btn;
    Calendar cal;
    /**
     * Results of the latest request; replaced by a new empty list before each request and read
     * directly by IPPayoutMTReportStatus.
     */
    static ArrayList<IPPayoutMTReportGeSe> reportArray;
    private IPPayoutMTReportAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    private ViewPager mViewPager;
    String activity_name = null;
    String currentdate;
    String currerpaate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ippayout_mtreportinput);

        // Decides where onBackPressed goes; only "Homepage" and "report" are handled there.
        activity_name = getIntent().getStringExtra("activity_name");
        sp_status = (Spinner) findViewById(R.id.mtStatus);
        editRecepientMob = (EditText) findViewById(R.id.recepientMob);
        editSenderMob = (EditText) findViewById(R.id.senderMob);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        dateFromEdit = findViewById(R.id.setTrnFromdate);
        dateToEdit = findViewById(R.id.setTrnTodate);
        trnreport_btn = (Button) findViewById(R.id.btn_trnreport);

        // Both ends of the range start at today's date, so submitting without touching the pickers
        // asks for a single day.
        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        // Adding 1 converts Calendar's 0-based month, e.g. a Calendar.MONTH of 2 becomes 3, the
        // third month.
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        // No zero padding: day 5 of month 3 is written as 5/3/ followed by the year, the same
        // format the picker listeners produce.
        currentdate = (fromday) + "/" + (frommonth) + "/" + fromyear;

        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        ArrayAdapter arrayAdapter = new ArrayAdapter(IPPayoutMTReport.this, R.layout.ippayout_report_status_row, mtStatus);
        sp_status.setAdapter(arrayAdapter);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh dialog is built on every tap and opens at the last chosen from-date; its
                // listener updates both the static ints and the visible text, so validation and
                // the request stay in step.
                fromDatePickerDialog = new DatePickerDialog(IPPayoutMTReport.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month,
                                          int dayOfMonth) {
                        fromday = dayOfMonth;
                        // DatePicker reports months 0-based; storing month + 1 keeps this field
                        // 1-based like the text.
                        frommonth = month + 1;
                        fromyear = year;
                        dateFromEdit.setText(new StringBuilder().append(fromday).append("/").append(frommonth).append("/").append(fromyear));
                    }
                }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the from-date picker, but for the end of the range.
                toDatePickerDialog = new DatePickerDialog(IPPayoutMTReport.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month,
                                          int dayOfMonth) {
                        today = dayOfMonth;
                        tomonth = month + 1;
                        toyear = year;
                        dateToEdit.setText(new StringBuilder().append(today).append("/").append(tomonth).append("/").append(toyear));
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
     * Validates the filters and then posts the request asynchronously; results are parsed in the
     * response callback, so this method returns before any data arrives. Checks run in order and
     * stop at the first failure: sender mobile, recipient mobile, date range, then connectivity.
     */
    private void getReports() {
        String senderMob;
        int status;
        String senderFromDate = dateFromEdit.getText().toString();
        String senderTomDate = dateToEdit.getText().toString();
        status = sp_status.getSelectedItemPosition() - 1;
        senderMob = editSenderMob.getText().toString();
        String recepientMob = editRecepientMob.getText().toString();
        // Mobile numbers are optional filters: an empty field passes, otherwise only the length is
        // checked, so any 10 characters are accepted.
        if (!senderMob.isEmpty() && senderMob.length() != 10) {
            showErrorDialog(IPPayoutMTReport.this, "Please Enter 10 Digit Sender Mobile No");
        } else if (!recepientMob.isEmpty() && recepientMob.length() != 10) {
            showErrorDialog(IPPayoutMTReport.this, "Please Enter 10 Digit Recepient Mobile No");
        } else if (new BasePage().validateDate(IPPayoutMTReport.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
            // Reached only when validateDate, given the 1-based month fields and the
            // "validatebothFromToDate" mode, returns true; a false result ends the method here
            // without sending anything.
            try {
                if (!BasePage.isInternetConnected(IPPayoutMTReport.this)) {
                    new IPPayoutBasePage().showErrorDialog(IPPayoutMTReport.this, getResources().getString(R.string.checkinternet));
                } else {
                    // Cleared before sending so that a previous result set cannot be shown for
                    // this request.
                    reportArray = new ArrayList<>();
                    // ST carries the status index from the spinner; TRNID and ACNO are always sent
                    // empty, so this screen never filters by them.
                    String gsXML = "<MRREQ>" +
                            "<REQTYPE>IPBPTRP</REQTYPE>" +
                            "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                            "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                            "<FDT>" + senderFromDate.trim() + "</FDT>" +
                            "<TDT>" + senderTomDate.trim() + "</TDT>" +
                            "<ST>" + status + "</ST>" +
                            "<SMN>" + senderMob.trim() + "</SMN>" +
                            "<RMN>" + recepientMob.trim() + "</RMN>" +
                            "<TRNID></TRNID>" +
                            "<ACNO></ACNO>" +
                            "</MRREQ>";
                    String TAG = "IPBP_TransactionReport";
                    BasePage basePage = new BasePage();
                    // soapRequestdata wraps the XML for the SOAP call under TAG; the same TAG is
                    // set on the network request so it can be found or cancelled by tag.
                    String soapRequestData = basePage.soapRequestdata(gsXML, TAG);
                    // The progress dialog opened here is closed first thing in both onResponse and
                    // onError.
                    BasePage.showProgressDialog(this);
                    // getAsString delivers its callbacks on the main thread, so the listener can
                    // touch views and start activities directly.
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(soapRequestData.getBytes())
                            .setTag(TAG)
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    BasePage.closeProgressDialog();
                                    // An empty body closes the dialog and shows nothing.
                                    if (!response.isEmpty()) {
                                        try {
                                            // getting the whole json object from the response
                                            int start = response.indexOf("{");
                                            int end = response.lastIndexOf("}") + 1;
                                            // If the body has no '{', start is -1 and end is 0, so
                                            // substring throws; that lands in the catch below and
                                            // shows the common error.
                                            response = response.substring(start, end);
                                            JSONObject obj = new JSONObject(response);
                                            obj = obj.getJSONObject("MRRESP");
                                            // STCODE 0 means success; any other code carries an
                                            // error text in STMSG, which the else branch shows as
                                            // is.
                                            int ResponseStatus = obj.getInt("STCODE");
                                            BasePage.closeProgressDialog();
                                            Log.d("Kiran", "STCODE : " + ResponseStatus);
                                            if (ResponseStatus == 0) {
                                                // STMSG holds either a list of transactions or a single one
                                                Object stmsg = obj.get("STMSG");

                                                if (stmsg instanceof JSONArray) {
                                                    JSONArray jsonArray = obj.getJSONArray("STMSG");

                                                    // Keys TID through RNO are required. A missing one
                                                    // makes getString or getLong throw, which aborts the
                                                    // whole parse into the common error; records added
                                                    // before the failure stay in reportArray, but no
                                                    // screen opens. IFSC, BTID, BUTR, BAMT and BNO are
                                                    // read only when present.
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        JSONObject reportObj = jsonArray.getJSONObject(i);
                                                        IPPayoutMTReportGeSe getSet = new IPPayoutMTReportGeSe();
                                                        getSet.setTransactionID(reportObj.getString("TID"));
                                                        getSet.setTransactionDate(reportObj.getString("TD"));
                                                        getSet.setCustomerName(reportObj.getString("CN"));
                                                        getSet.setCustomerMobileNo(reportObj.getString("CM"));
                                                        getSet.setRecipientName(reportObj.getString("RN"));
                                                        getSet.setRecipientMobileNo(reportObj.getString("RM"));
                                                        getSet.setBankName(reportObj.getString("BN"));
                                                        getSet.setAccountNo(reportObj.getString("AC"));
                                                        getSet.setAmount(reportObj.getString("AMT"));
                                                        getSet.setBankRefNo(reportObj.getString("UTR"));
                                                        getSet.setTransactionFee(reportObj.getString("FEE"));
                                                        getSet.setChannel(reportObj.getString("CH"));
                                                        getSet.setStatus(reportObj.getString("ST"));
                                                        getSet.setRemarks(reportObj.getString("REM"));
                                                        // RNO is read as a long, so a non-numeric value
                                                        // throws and ends parsing.
                                                        getSet.setRecipientNo(reportObj.getLong("RNO"));
                                                        if (reportObj.has("IFSC")) {
                                                            getSet.setIFSC(reportObj.getString("IFSC"));
                                                        }
                                                        if (reportObj.has("BTID")) {
                                                            getSet.setBTrnID(reportObj.getString("BTID"));
                                                        }
                                                        if (reportObj.has("BUTR")) {
                                                            getSet.setBBankRefNo(reportObj.getString("BUTR"));
                                                        }
                                                        if (reportObj.has("BAMT")) {
                                                            getSet.setBatchAmount(reportObj.getString("BAMT"));
                                                        }
                                                        if (reportObj.has("BNO")) {
                                                            getSet.setBatchNo(reportObj.getString("BNO"));
                                                        }
                                                        reportArray.add(getSet);
                                                    }
                                                } else if (stmsg instanceof JSONObject) {
                                                    // Same mapping and required keys as the array
                                                    // branch, for a reply holding a single transaction.
                                                    JSONObject reportObj = obj.getJSONObject("STMSG");
                                                    IPPayoutMTReportGeSe getSet = new IPPayoutMTReportGeSe();
                                                    getSet.setTransactionID(reportObj.getString("TID"));
                                                    getSet.setTransactionDate(reportObj.getString("TD"));
                                                    getSet.setCustomerName(reportObj.getString("CN"));
                                                    getSet.setCustomerMobileNo(reportObj.getString("CM"));
                                                    getSet.setRecipientName(reportObj.getString("RN"));
                                                    getSet.setRecipientMobileNo(reportObj.getString("RM"));
                                                    getSet.setBankName(reportObj.getString("BN"));
                                                    getSet.setAccountNo(reportObj.getString("AC"));
                                                    getSet.setAmount(reportObj.getString("AMT"));
                                                    getSet.setBankRefNo(reportObj.getString("UTR"));
                                                    getSet.setTransactionFee(reportObj.getString("FEE"));
                                                    getSet.setChannel(reportObj.getString("CH"));
                                                    getSet.setStatus(reportObj.getString("ST"));
                                                    getSet.setRemarks(reportObj.getString("REM"));
                                                    getSet.setRecipientNo(reportObj.getLong("RNO"));
                                                    if (reportObj.has("IFSC")) {
                                                        getSet.setIFSC(reportObj.getString("IFSC"));
                                                    }
                                                    if (reportObj.has("BTID")) {
                                                        getSet.setBTrnID(reportObj.getString("BTID"));
                                                    }
                                                    if (reportObj.has("BUTR")) {
                                                        getSet.setBBankRefNo(reportObj.getString("BUTR"));
                                                    }
                                                    if (reportObj.has("BAMT")) {
                                                        getSet.setBatchAmount(reportObj.getString("BAMT"));
                                                    }
                                                    if (reportObj.has("BNO")) {
                                                        getSet.setBatchNo(reportObj.getString("BNO"));
                                                    }
                                                    reportArray.add(getSet);
                                                }
                                                // An empty result, whether from an empty array or an
                                                // STMSG of any other type, opens nothing and shows
                                                // no message.
                                                if (reportArray.size() > 0) {
                                                    Intent iRptStatus = new Intent(IPPayoutMTReport.this, IPPayoutMTReportStatus.class);
                                                    startActivity(iRptStatus);
                                                }
                                            } else {
                                                String errorMsg = obj.getString("STMSG");
                                                new IPPayoutBasePage().showErrorDialog(IPPayoutMTReport.this, errorMsg);
                                            }

                                        } catch (Exception e) {
                                            // Any JSON or string failure during parsing or mapping
                                            // ends here with the generic error dialog.
                                            BasePage.closeProgressDialog();
                                            e.printStackTrace();
                                            new IPPayoutBasePage().showErrorDialog(IPPayoutMTReport.this, getResources().getString(R.string.common_error));
                                        }
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    BasePage.closeProgressDialog();
                                    // Only the logging differs between the two branches; the user
                                    // gets the same generic error dialog either way.
                                    if (anError.getErrorCode() != 0) {
                                        // received error from server
                                        Log.d("Kiran", "onError errorCode : " + anError.getErrorCode());
                                        Log.d("Kiran", "onError errorBody : " + anError.getErrorBody());
                                        Log.d("Kiran", "onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        // getErrorDetail() : connectionError, parseError, requestCancelledError
                                        Log.d("Kiran", "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    new IPPayoutBasePage().showErrorDialog(IPPayoutMTReport.this, getResources().getString(R.string.common_error));

                                }
                            });
                }
            } catch (Exception e) {
                // Exceptions while building or sending the request are only printed; the user gets
                // no dialog.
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
        // Only these two values navigate; any other value makes back do nothing, since
        // super.onBackPressed is never called.
        if (activity_name.equals("Homepage")) {
            try {
                // The target is loaded by name at runtime, so a missing class turns into a
                // RuntimeException.
                Intent intent = new Intent(IPPayoutMTReport.this,
                        Class.forName("com.solrotec.IPPayoutMTHomePage"));
                // CLEAR_TOP reuses an existing instance of the target and closes activities above
                // it instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        } else if (activity_name.equals("report")) {
            try {
                Intent intent = new Intent(IPPayoutMTReport.this, Class.forName("com.solrotec.HomePage"));
                // Unlike the Homepage branch, this one passes backpage=report to its target.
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
