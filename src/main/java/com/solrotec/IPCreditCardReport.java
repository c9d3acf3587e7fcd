/*
 * Lets the user pick a from-date, a to-date and a transaction status, sends them as an XML report
 * request wrapped for a SOAP post, and opens IPCreditReportStatus when the reply holds at least
 * one transaction. The date parts live in static fields that the picker callbacks update together
 * with the visible text, so the validation call and the request text describe the same range.
 * getReports fills the static ipcreditreportArray, which the status screen reads through its
 * adapter, so the list must be filled before startActivity. A non-zero status code, a parse error
 * or a network error ends in an error dialog, while exceptions thrown while building the request
 * are only printed.
 */
package com.solrotec;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.solritra.instantpayoutdmr.IPPayoutBasePage;
import com.solritra.instantpayoutdmr.IPPayoutMTCardsClass.ShadowTransformer;
import com.solritra.instantpayoutdmr.adapter.IPPayoutMTReportAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class IPCreditCardReport extends BaseActivity {
    private IPPayoutMTReportAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    private ViewPager mViewPager;
    Spinner sp_status;
    /**
     * Static, so the chosen date parts are shared by every instance of this screen and outlive it.
     * Months are stored 1-based, so January is 1.
     */
    private static int fromday, today;
    private static int frommonth, tomonth;
    private static int fromyear, toyear;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;


    String currentdate, currerpaate;
    Calendar cal;

    /**
     * Spinner labels. The request sends the selected position minus one, so the order of this
     * array fixes the status codes the server receives.
     */
    String[] mtStatus = {"All Status", "Pending", "Success", "Failed", "Refund", "Hold"};
    static TextView dateFromEdit, dateToEdit;
    Button   trnreport_btn;
    String activity_name = null;

   /**
    * Result list of the last request, replaced at the start of each getReports call. It is static
    * so IPCreditReportStatus can hand it to its adapter without passing it in the Intent.
    */
   static ArrayList<IPPayoutMTReportGeSe> ipcreditreportArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ip_creditreportinput);
        Updatetollfrg(getResources().getString(R.string.ipcredicardreport));
        getIntent();
        sp_status = findViewById(R.id.mtStatus);
        mViewPager = findViewById(R.id.viewPager);
        dateFromEdit = findViewById(R.id.setTrnFromdate);
        dateToEdit = findViewById(R.id.setTrnTodate);
        trnreport_btn = findViewById(R.id.btn_trnreport);

        //save current date
        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to keep frommonth in 1-12; a MONTH value
        // of 2 becomes 3.
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DATE);

        // Both ends start at the current day, so an immediate search covers a single day.
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // The format is d/M/yyyy without zero padding, so day 5 of the third month shows as 5/3/
        // followed by the year. This text, not the int fields, is what is sent as FDT and TDT.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(IPCreditCardReport.this, R.layout.ippayout_report_status_row, mtStatus);
        sp_status.setAdapter(statusAdapter);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            // A new dialog is built on each tap and seeded with the stored from-date, with the
            // month turned back to zero-based by frommonth - 1, so it reopens on the last pick.
            @Override
            public void onClick(View v) {
                // Create and show the dialog

                fromDatePickerDialog = new DatePickerDialog(IPCreditCardReport.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // store the data in one string and set it to text
                                fromday = dayOfMonth;
                                // The picker reports a zero-based month, so it is shifted to
                                // 1-based before it is stored.
                                frommonth = monthOfYear + 1;
                                fromyear = year;

                                // The text and the int fields are updated together, so the range
                                // that is validated matches the range that is sent.
                                dateFromEdit.setText(new StringBuilder().append(fromday)
                                        .append("/").append(frommonth).append("/")
                                        .append(fromyear));

                            }
                        }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });


        dateToEdit.setOnClickListener(new View.OnClickListener() {
            // Mirrors the from-date handler for the to-date fields: a new dialog on each tap,
            // seeded from toyear, tomonth - 1 and today.
            @Override
            public void onClick(View v) {
                // Create and show the dialog

                toDatePickerDialog = new DatePickerDialog(IPCreditCardReport.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // store the data in one string and set it to text
                                today = dayOfMonth;
                                tomonth = monthOfYear + 1;
                                toyear = year;

                                dateToEdit.setText(new StringBuilder().append(today)
                                        .append("/").append(tomonth).append("/")
                                        .append(toyear));

                            }
                        }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();
            }
        });



        trnreport_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validates, builds the request and starts the asynchronous call. The result is
                // handled later in the listener inside getReports.
                getReports();

            }
        });
    }

    /**
     * Reads the visible date strings and the spinner choice, validates the range, checks
     * connectivity and then posts the request. Parsing and navigation happen later in the network
     * callback.
     */
    private void getReports() {
        String fromDate = dateFromEdit.getText().toString();
        String toDate = dateToEdit.getText().toString();
        // Position 0 (All Status) maps to -1, then Pending to 0, Success to 1, Failed to 2, Refund
        // to 3 and Hold to 4.
        int statusCode = sp_status.getSelectedItemPosition() - 1;

        BasePage bp = new BasePage();
        // validateDate receives the static int parts, not the text. A false return stops here and
        // nothing is sent.
        if (!bp.validateDate(IPCreditCardReport.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {

            return;
        }
        try {
            // Without a connection an error dialog is shown, and neither a request nor a progress
            // dialog is started.
            if (!BasePage.isInternetConnected(this)) {
                IPPayoutBasePage ipPayoutBasePage = new IPPayoutBasePage();
                ipPayoutBasePage.showErrorDialog(this, getResources().getString(R.string.checkinternet));
                return;
            }
            // The list is replaced before the call, so rows from an earlier search never mix with
            // this one.
            ipcreditreportArray = new ArrayList<>();

            StringBuilder SendXML = new StringBuilder();
            SendXML.append("<MRREQ>");
            // REQTYPE, TYPE 4 and the empty SMN, RMN, TRNID and ACNO elements are fixed. Only the
            // credentials, the two dates and the status code change from call to call.
            SendXML.append("<REQTYPE>" + "IPBPTRP" + "</REQTYPE>");
            // Credentials come from the shared ResponseString holder and are trimmed before
            // insertion.
            SendXML.append("<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>");
            SendXML.append("<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>");
            SendXML.append("<FDT>" + fromDate.trim() + "</FDT>");
            SendXML.append("<TDT>" + toDate.trim() + "</TDT>");
            SendXML.append("<ST>" + statusCode + "</ST>");
            SendXML.append("<SMN>" + "" + "</SMN>");
            SendXML.append("<RMN>" + "" + "</RMN>");
            SendXML.append("<TYPE>" + "4" + "</TYPE>");
            SendXML.append("<TRNID>" + "" + "</TRNID>");
            SendXML.append("<ACNO>" + "" + "</ACNO>");

            SendXML.append("</MRREQ>");

            String rq = SendXML.toString();

            // The same tag is passed to soapRequestdata and to setTag on the request.
            final String tag = "IPBP_TransactionReport";
            rq = bp.soapRequestdata(rq, tag);
            // The progress dialog opened here is closed first thing in both onResponse and
            // onError.
            BasePage.showProgressDialog(this);
            // Posted as application/soap+xml to DMRService.asmx under the configured base URL,
            // with the wrapped request as raw bytes.
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(rq.getBytes())
                    .setTag(tag)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            BasePage.closeProgressDialog();
                            // An empty body closes the progress dialog and does nothing else: no
                            // error dialog and no navigation.
                            if (!response.isEmpty()) {
                                try {
                                    // The JSON payload is cut from the first '{' to the last '}'
                                    // of the SOAP text. If there is no '{', indexOf gives -1,
                                    // substring throws, and the catch below shows the common
                                    // error.
                                    String dataRespo = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject rdata = new JSONObject(dataRespo);
                                    JSONObject result = rdata.getJSONObject("MRRESP");
                                    // STCODE 0 means success. Any other value shows STMSG as the
                                    // error text.
                                    int errorCode = result.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    Log.d("Aravind", result.toString());
                                    if (errorCode == 0) {
                                        // STMSG can be an array of transactions or a single
                                        // transaction object, and both branches map the same keys.
                                        // A value of any other type adds nothing.
                                        Object object = result.get("STMSG");

                                        if (object instanceof JSONArray) {
                                            JSONArray transactionData = result.getJSONArray("STMSG");

                                            // Every key except UTR is read with getString, which
                                            // throws JSONException if the key is missing. One bad
                                            // entry therefore aborts the parse into the common
                                            // error dialog, with no navigation.
                                            for (int i = 0; i < transactionData.length(); i++) {
                                                JSONObject jsonObject = transactionData.getJSONObject(i);
                                                IPPayoutMTReportGeSe ipcreditReportGeSe = new IPPayoutMTReportGeSe();
                                                ipcreditReportGeSe.setTransactionID(jsonObject.getString("TID"));
                                                ipcreditReportGeSe.setTransactionDate(jsonObject.getString("TD"));
                                                ipcreditReportGeSe.setCustomerName(jsonObject.getString("CN"));
                                                ipcreditReportGeSe.setCustomerMobileNo(jsonObject.getString("CM"));
                                                ipcreditReportGeSe.setRecipientName(jsonObject.getString("RN"));
                                                ipcreditReportGeSe.setRecipientMobileNo(jsonObject.getString("RM"));
                                                ipcreditReportGeSe.setBankName(jsonObject.getString("BN"));
                                                // UTR is optional. When it is absent, the bank
                                                // reference is left unset on the bean.
                                                if (jsonObject.has("UTR"))
                                                    ipcreditReportGeSe.setBankRefNo(jsonObject.getString("UTR"));
                                                ipcreditReportGeSe.setAccountNo(jsonObject.getString("AC"));
                                                ipcreditReportGeSe.setIFSC(jsonObject.getString("IFSC"));
                                                ipcreditReportGeSe.setAmount(jsonObject.getString("AMT"));
                                                ipcreditReportGeSe.setTransactionFee(jsonObject.getString("FEE"));
                                                ipcreditReportGeSe.setChannel(jsonObject.getString("CH"));
                                                ipcreditReportGeSe.setStatus(jsonObject.getString("ST"));
                                                ipcreditReportGeSe.setRemarks(jsonObject.getString("REM"));
                                                ipcreditreportArray.add(ipcreditReportGeSe);
                                            }

                                        } else if (object instanceof JSONObject) {
                                            JSONObject jsonObject = result.getJSONObject("STMSG");
                                            IPPayoutMTReportGeSe ipcreditReportGeSe = new IPPayoutMTReportGeSe();
                                            ipcreditReportGeSe.setTransactionID(jsonObject.getString("TID"));
                                            ipcreditReportGeSe.setTransactionDate(jsonObject.getString("TD"));
                                            ipcreditReportGeSe.setCustomerName(jsonObject.getString("CN"));
                                            ipcreditReportGeSe.setCustomerMobileNo(jsonObject.getString("CM"));
                                            ipcreditReportGeSe.setRecipientName(jsonObject.getString("RN"));
                                            ipcreditReportGeSe.setRecipientMobileNo(jsonObject.getString("RM"));
                                            ipcreditReportGeSe.setBankName(jsonObject.getString("BN"));
                                            if (jsonObject.has("UTR"))
                                                ipcreditReportGeSe.setBankRefNo(jsonObject.getString("UTR"));
                                            ipcreditReportGeSe.setAccountNo(jsonObject.getString("AC"));
                                            ipcreditReportGeSe.setIFSC(jsonObject.getString("IFSC"));
                                            ipcreditReportGeSe.setAmount(jsonObject.getString("AMT"));
                                            ipcreditReportGeSe.setTransactionFee(jsonObject.getString("FEE"));
                                            ipcreditReportGeSe.setChannel(jsonObject.getString("CH"));
                                            ipcreditReportGeSe.setStatus(jsonObject.getString("ST"));
                                            ipcreditReportGeSe.setRemarks(jsonObject.getString("REM"));
                                            ipcreditreportArray.add(ipcreditReportGeSe);
                                        }

                                        // Navigation happens only when at least one entry was
                                        // parsed. An empty result, or an STMSG of another type,
                                        // ends without any message.
                                        if (!ipcreditreportArray.isEmpty()) {
                                            Intent intent = new Intent(IPCreditCardReport.this, IPCreditReportStatus.class);
                                            startActivity(intent);
                                        }

                                    } else {
                                        IPPayoutBasePage bp = new IPPayoutBasePage();
                                        // The server's STMSG text is shown as the error message.
                                        bp.showErrorDialog(IPCreditCardReport.this, result.getString("STMSG"));
                                    }


                                } catch (Exception e) {
                                    // Catches both JSON errors and the substring failure, closes
                                    // the progress dialog and shows the generic message.
                                    BasePage.closeProgressDialog();
                                    e.printStackTrace();
                                    IPPayoutBasePage bp = new IPPayoutBasePage();
                                    bp.showErrorDialog(IPCreditCardReport.this, getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            BasePage.closeProgressDialog();
                            if (anError.getErrorCode() != 0) {
                                // received error from server
                                // error.getErrorCode() - the error code from server
                                // error.getErrorBody() - the error body from server
                                // error.getErrorDetail() - just an error detail
                                Log.d("Aravind", "onError errorCode : " + anError.getErrorCode());
                                Log.d("Aravind", "onError errorBody : " + anError.getErrorBody());
                                Log.d("Aravind", "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d("Aravind", "onError errorDetail : " + anError.getErrorDetail());
                            }
                            // The two branches above differ only in what they log. The user sees
                            // the same common_error dialog in both cases.
                            IPPayoutBasePage bp = new IPPayoutBasePage();
                            bp.showErrorDialog(IPCreditCardReport.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception ex) {
            // Exceptions raised while building or posting the request are only printed, and the
            // user sees no dialog.
            ex.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onBackPressed() {
        // Back goes to HomePage instead of the previous screen. FLAG_ACTIVITY_CLEAR_TOP brings an
        // existing HomePage in the task forward and finishes the activities above it, and
        // backpage=report is passed along as an extra.
        Intent intent = new Intent(IPCreditCardReport.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "report");
        startActivity(intent);
        // Replaces the default transition with the slide animations for this navigation.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }


}
