/*
 * Collects a date range, a transfer status and optional sender and recipient mobile numbers, sends
 * them as a SOAP transaction-report request and turns the JSON reply into a list of report
 * records. onCreate sets both dates to today and wires up the two date pickers and the submit
 * button. getReports checks the input, posts the request with AndroidNetworking and parses the
 * reply in its callbacks. Picked dates are kept in static int fields that both the pickers and the
 * date check read. The parsed list goes into the static reportArray, which CHBPMTReportStatus
 * reads after this screen starts it.
 */
package com.solritra.cashfreemoneytransfer;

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
import com.solritra.cashfreemoneytransfer.Beans.CHBPMTReportGeSe;
import com.solritra.cashfreemoneytransfer.CHBPMTCardsClass.ShadowTransformer;
import com.solritra.cashfreemoneytransfer.adapter.CHBPMTReportAdapter;
import com.solritra.cfbpmoneytransfer.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends CHBPBasePage, whose showErrorDialog is called directly for input errors and through
 * fresh instances inside the network callbacks.
 */
public class CHBPMTReport extends CHBPBasePage{


    /**
     * Spinner entries, in order. A position minus one becomes the status code sent, so All Status
     * is -1, Pending 0, Success 1, up to Hold at 4. Reordering this array changes the codes sent.
     */
    String[] mtStatus = {"All Status", "Pending", "Success", "Failed", "Refund", "Hold"};
    /**
     * Selected from-date parts, with the month stored 1-based. Being static, they are shared by
     * every instance of this screen, and they are what validateDate receives rather than the label
     * text.
     */
    private static int fromyear;
    private static int frommonth;
    private static int fromday;

    /**
     * Selected to-date parts, kept in the same 1-based month form as the from-date fields.
     */
    private static int toyear;
    private static int tomonth;
    private static int today;

    /**
     * Show the chosen dates as day/month/year without zero padding. getReports sends this text as
     * the dates, so this format is what the request carries.
     */
    static TextView dateFromEdit, dateToEdit;
    Spinner sp_status;
    Button trnreport_btn;
    private ViewPager mViewPager;
    private CHBPMTReportAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    private DatePickerDialog fromDatePickerDialog,toDatePickerDialog;
    Calendar cal;
    /**
     * Records from the latest reply. It is replaced with a new list at the start of each request,
     * filled by the response callback and read by CHBPMTReportStatus.
     */
    static ArrayList<CHBPMTReportGeSe> reportArray;
    private EditText editSenderMob,editRecepientMob;
    String currentdate;
    String prefix = "";
    /**
     * Tag supplied by the caller that selects where onBackPressed goes.
     */
    String activity_name = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chbp_mtreportinput);

        Intent in = getIntent();
        if (in.hasExtra("home")) {
            prefix = in.getStringExtra("home");
        }
        activity_name = in.getStringExtra("activity_name");

        sp_status = (Spinner) findViewById(R.id.mtStatus);

        editSenderMob = (EditText) findViewById(R.id.senderMob);
        editRecepientMob = (EditText) findViewById(R.id.recepientMob);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);

        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);
        trnreport_btn = (Button) findViewById(R.id.btn_trnreport);

        cal = Calendar.getInstance();

        // Calendar.MONTH is zero-based, so one is added here, and the pickers subtract it again
        // when they open.
        fromyear = cal.get(Calendar.YEAR);
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);

        // Both ends of the range start on the current day, so submitting without picking dates
        // asks for today only.
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.chbp_report_status_row, mtStatus);

        sp_status.setAdapter(adapter);


        // Day 7 of month 4 shows as 7/4/ followed by the year, with no leading zeros.
        String currentDateString = fromday+"/"+frommonth+"/"+fromyear;
        dateFromEdit.setText(currentDateString);
        dateToEdit.setText(currentDateString);
        dateFromEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens on the stored from-date. frommonth - 1 turns the stored 1-based month back
                // into the zero-based month that DatePickerDialog expects, so a stored 4 is passed
                // as 3 and shown as April.
                fromDatePickerDialog = new DatePickerDialog(CHBPMTReport.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view,
                                                  int year, int monthOfYear,
                                                  int dayOfMonth) {
                                // Updates the shared static fields before the label, so a later
                                // submit checks the date just picked.
                                fromday = dayOfMonth;
                                frommonth = monthOfYear + 1;
                                fromyear = year;
                                dateFromEdit.setText(fromday + "/" + (frommonth) + "/" + fromyear);

                            }
                        }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Works like the from-date picker, but reads and writes the to-date fields.
                toDatePickerDialog = new DatePickerDialog(CHBPMTReport.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view,
                                                  int year, int monthOfYear,
                                                  int dayOfMonth) {
                                today = dayOfMonth;
                                tomonth = monthOfYear + 1;
                                toyear = year;
                                dateToEdit.setText(today + "/" + (tomonth) + "/" + toyear);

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

    /**
     * Checks the input and sends the report request. The result arrives later in the listener,
     * which either shows an error or fills reportArray and opens CHBPMTReportStatus.
     */
    private void getReports(){
        String frmdate = dateFromEdit.getText().toString();
        String todate = dateToEdit.getText().toString();

        // first spinner entry ("All Status") maps to -1
        int status = sp_status.getSelectedItemPosition()-1;

        // The spinner position minus one, computed above, gives 2 when Failed is selected.
        String premobno = editSenderMob.getText().toString();
        String recepientMob = editRecepientMob.getText().toString();
        // optValue is passed to the request builder as an empty string on every call.
        String optValue = "";

        // The mobile filters are optional. An empty field passes; otherwise only a length of
        // exactly 10 is accepted, so 9 or 11 characters stop here with an error dialog.
        if(!premobno.isEmpty() && premobno.length()!=10)
        {
            showErrorDialog(this,"Please Enter 10 Digit Sender Mobile No");
            return;
        }

        if(!recepientMob.isEmpty() && recepientMob.length()!=10)
        {
            showErrorDialog(this,"Please Enter 10 Digit Recepient Mobile No");
            return;
        }


        BasePage baseAct = new BasePage();
        // The check uses the static date fields, not the label text. The request is only attempted
        // when validateDate returns true; otherwise this method does nothing more.
        if (baseAct.validateDate(CHBPMTReport.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")){

            try {

                // Without a connection, the error dialog is shown before any progress dialog
                // opens, so there is nothing to close.
                if (!BasePage.isInternetConnected(CHBPMTReport.this)) {

                    CHBPBasePage baseAct1 = new CHBPBasePage();
                    baseAct1.showErrorDialog(CHBPMTReport.this, getResources()
                            .getString(R.string.checkinternet));
                    return;
                }


                // Reset before sending, so records from an earlier search never reach the status
                // screen.
                reportArray = new ArrayList<>();
                String reqData = sRequestClass.getMTReport("CFBPTRP", frmdate, todate, status, recepientMob,premobno,optValue);
                new BasePage();
                // Wraps the request data for the CFBP_TransactionReport operation, sent below with
                // the application/soap+xml content type.
                String Soap = BasePage.soapRequestdata(reqData, "CFBP_TransactionReport");

                // The progress dialog opened here is closed on every callback path and in the
                // outer catch.
                BasePage.showProgressDialog(CHBPMTReport.this);
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .addByteBody(Soap.getBytes())
                        .setTag("CFBP_TransactionReport")
                        .setPriority(Priority.HIGH)
                        .setContentType("application/soap+xml")
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                BasePage.closeProgressDialog();

                                // An empty body is dropped after the dialog closes, and the user
                                // sees no message.
                                if (!response.isEmpty()) {

                                    try {
                                        int STCODE;

                                        // The JSON sits inside the SOAP XML, so the text from the
                                        // first { to the last } is cut out; for
                                        // <R>{"MRRESP":{...}}</R> that is {"MRRESP":{...}}. A body
                                        // with no braces makes substring throw, and the catch
                                        // below turns that into the common error dialog.
                                        JSONObject job = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                                        JSONObject jsonObject = job.getJSONObject("MRRESP");
                                        STCODE = jsonObject.getInt("STCODE");

                                        BasePage.closeProgressDialog();

                                        Log.d("ReportTag", "STCODE : " + STCODE);

                                        // A non-zero STCODE is a failure whose STMSG text is shown
                                        // as is. Only 0 goes on to record parsing.
                                        if (STCODE != 0) {

                                            BasePage.closeProgressDialog();
                                            CHBPBasePage baseAct1 = new CHBPBasePage();
                                            baseAct1.showErrorDialog(CHBPMTReport.this, jsonObject.getString("STMSG"));
                                            return;
                                        }

                                        // STMSG is an array for several rows, a single object for one row
                                        Object objMessage = jsonObject.get("STMSG");

                                        // Each element becomes one record. getString and getLong
                                        // throw when a required key is missing, which aborts the
                                        // whole parse into the common error dialog. The five keys
                                        // checked with has are optional and stay unset when
                                        // absent.
                                        if (objMessage instanceof JSONArray) {
                                            JSONArray Jarr = jsonObject.getJSONArray("STMSG");

                                            for (int i = 0; i < Jarr.length(); i++) {

                                                CHBPMTReportGeSe details = new CHBPMTReportGeSe();
                                                JSONObject object = Jarr.getJSONObject(i);

                                                details.setTransactionID(object.getString("TID"));
                                                details.setTransactionDate(object.getString("TD"));
                                                details.setCustomerName(object.getString("CN"));
                                                details.setCustomerMobileNo(object.getString("CM"));
                                                details.setRecipientName(object.getString("RN"));

                                                details.setRecipientMobileNo(object.getString("RM"));
                                                details.setBankName(object.getString("BN"));
                                                details.setAccountNo(object.getString("AC"));
                                                details.setAmount(object.getString("AMT"));
                                                details.setBankRefNo(object.getString("UTR"));

                                                details.setTransactionFee(object.getString("FEE"));
                                                details.setChannel(object.getString("CH"));
                                                details.setStatus(object.getString("ST"));
                                                details.setRemarks(object.getString("REM"));
                                                // RNO is read as a long, so a value that is not
                                                // numeric also ends in the common error dialog.
                                                details.setRecipientNo(object.getLong("RNO"));

                                                if(object.has("IFSC")){
                                                    details.setIFSC(object.getString("IFSC"));
                                                }

                                                if(object.has("BTID")){
                                                    details.setBTrnID(object.getString("BTID"));
                                                }

                                                if(object.has("BUTR")){
                                                    details.setBBankRefNo(object.getString("BUTR"));
                                                }

                                                if(object.has("BAMT")){
                                                    details.setBatchAmount(object.getString("BAMT"));
                                                }

                                                if(object.has("BNO")){
                                                    details.setBatchNo(object.getString("BNO"));
                                                }


                                                reportArray.add(details);
                                            }
                                        } else if (objMessage instanceof JSONObject) {
                                            // Single-record reply, with the same field mapping as
                                            // the array branch, giving a one-element list.
                                            JSONObject object = jsonObject.getJSONObject("STMSG");
                                            CHBPMTReportGeSe details = new CHBPMTReportGeSe();

                                            details.setTransactionID(object.getString("TID"));
                                            details.setTransactionDate(object.getString("TD"));
                                            details.setCustomerName(object.getString("CN"));
                                            details.setCustomerMobileNo(object.getString("CM"));
                                            details.setRecipientName(object.getString("RN"));
                                            details.setRecipientMobileNo(object.getString("RM"));
                                            details.setBankName(object.getString("BN"));
                                            details.setAccountNo(object.getString("AC"));
                                            details.setAmount(object.getString("AMT"));
                                            details.setBankRefNo(object.getString("UTR"));
                                            details.setTransactionFee(object.getString("FEE"));
                                            details.setChannel(object.getString("CH"));
                                            details.setStatus(object.getString("ST"));
                                            details.setRemarks(object.getString("REM"));
                                            details.setRecipientNo(object.getLong("RNO"));

                                            if(object.has("IFSC")){
                                                details.setIFSC(object.getString("IFSC"));
                                            }

                                            if(object.has("BTID")){
                                                details.setBTrnID(object.getString("BTID"));
                                            }

                                            if(object.has("BUTR")){
                                                details.setBBankRefNo(object.getString("BUTR"));
                                            }

                                            if(object.has("BAMT")){
                                                details.setBatchAmount(object.getString("BAMT"));
                                            }

                                            if(object.has("BNO")){
                                                details.setBatchNo(object.getString("BNO"));
                                            }

                                            reportArray.add(details);
                                        }

                                        // The list is still empty here when STMSG is an empty
                                        // array, or is neither an array nor an object. The screen
                                        // then stays as it is, with no message.
                                        if (reportArray.size() <= 0) {
                                            return;
                                        }

                                        // Nothing is put in the intent, because the status screen
                                        // reads the static reportArray filled above.
                                        Intent intent = new Intent(CHBPMTReport.this, CHBPMTReportStatus.class);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        // Any JSON or parsing failure after the reply arrives
                                        // lands here and shows the generic error.
                                        BasePage.closeProgressDialog();
                                        e.printStackTrace();
                                        CHBPBasePage baseAct1 = new CHBPBasePage();
                                        baseAct1.showErrorDialog(CHBPMTReport.this, getResources()
                                                .getString(R.string.common_error));
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                BasePage.closeProgressDialog();

                                // A non-zero code means the server answered with an error status,
                                // whose body is logged. Zero means no response was received. Both
                                // cases end in the same common error dialog.
                                if (anError.getErrorCode() != 0) {
                                    // received error from server
                                    Log.d("ReportTag", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("ReportTag", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("ReportTag", "onError errorDetail : " + anError.getErrorDetail());


                                } else {
                                    Log.d("ReportTag", "onError errorDetail : " + anError.getErrorDetail());

                                }
                                CHBPBasePage baseAct1 = new CHBPBasePage();
                                baseAct1.showErrorDialog(CHBPMTReport.this, getResources()
                                        .getString(R.string.common_error));

                            }
                        });
            } catch (Exception e) {
                // A failure while building or sending the request closes the dialog and is only
                // printed, with no dialog shown to the user.
                BasePage.closeProgressDialog();
                e.printStackTrace();

            }

        }

    }

    /**
     * Only calls the superclass.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The caller's activity_name picks the destination. Homepage goes to a money-transfer home
        // screen, and report goes to a home page with backpage set to report. Both targets are
        // loaded by class name, and a ClassNotFoundException is rethrown as a RuntimeException.
        // Any other value leaves the back press doing nothing, since super is not called.
        if(activity_name.equals("Homepage")) {
            try {
                Intent intent = new Intent(this, Class.forName("com.solrotec.CHBPMoneyTransferHome"));
                // FLAG_ACTIVITY_CLEAR_TOP reuses an instance of the target already in the task and
                // removes the activities above it, instead of stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                this.finish();
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
        else if(activity_name.equals("report")) {
            try {
                Intent intent = new Intent(this, Class.forName("com.solrotec.HomePage"));
                intent.putExtra("backpage", "report");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                this.finish();
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
    }

}
