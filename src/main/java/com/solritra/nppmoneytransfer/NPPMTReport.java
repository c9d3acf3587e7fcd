/*
 * Collects report filters (a from/to date, a status and optional sender and recipient mobile
 * numbers), sends them as a SOAP transaction-report request and turns the JSON reply into
 * NPPMTReportGeSe rows. The picked dates live in static int fields that both the date dialogs and
 * getReports read, while the text views show the same dates as day/month/year strings. getReports
 * validates input, checks connectivity and posts the request. On a zero status code with at least
 * one row, it fills the static reportArray and opens NPPMTReportStatus, which reads that list
 * directly. Validation, server, network and parsing failures are shown in error dialogs.
 */
package com.solritra.nppmoneytransfer;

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
import com.solritra.nppmoneytransfer.Beans.NPPMTReportGeSe;
import com.solritra.nppmoneytransfer.NPPMTCardsClass.ShadowTransformer;
import com.solritra.nppmoneytransfer.adapter.NPPMTReportAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class NPPMTReport extends NPPBasePage {
    private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
    Calendar cal;
    /**
     * Selected dates held as calendar numbers with a 1-based month. They are static, so every
     * instance shares them, and onCreate resets them to today.
     */
    private static int fromyear, fromday, frommonth, toyear, today, tomonth;
    private EditText editRecepientMob, editSenderMob;
    /**
     * Static so the date-set listeners and getReports use the views from the latest onCreate;
     * their text is what gets sent as the request dates.
     */
    static TextView dateFromEdit, dateToEdit;
    String currentdate;
    Button trnreport_btn;
    Spinner sp_status;
    String prefix = "";

    /**
     * Result rows of the last query, read directly by NPPMTReportStatus. A fresh list is assigned
     * each time a request is sent.
     */
    static ArrayList<NPPMTReportGeSe> reportArray;
    private NPPMTReportAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    private ViewPager mViewPager;
    /**
     * Spinner labels. The chosen position minus one is sent as the status, so reordering these
     * changes the number sent for each label.
     */
    String[] mtStatus = {"All Status", "Pending", "Success", "Failed", "Refund", "Hold"};
    String activity_name = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npp_mtreportinput);
        Intent intent = getIntent();
        if (intent.hasExtra("home"))
            prefix = intent.getStringExtra("home");

        dateFromEdit = findViewById(R.id.setTrnFromdate);
        dateToEdit = findViewById(R.id.setTrnTodate);
        trnreport_btn = findViewById(R.id.btn_trnreport);
        sp_status = findViewById(R.id.mtStatus);
        editRecepientMob = findViewById(R.id.recepientMob);
        editSenderMob = findViewById(R.id.senderMob);
        mViewPager = findViewById(R.id.viewPager);

        // Decides where onBackPressed navigates.
        activity_name = getIntent().getStringExtra("activity_name");

        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so its value 0 is stored here as 1, and the picker listeners
        // do the same; the dialogs subtract one again when opened.
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(this, R.layout.npp_report_status_row, mtStatus);
        sp_status.setAdapter(statusAdapter);

        // Both fields start at today with no zero padding, e.g. day 7 of stored month 3 shows as
        // 7/3/ followed by the year. This text is sent unchanged as fromDate and toDate.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        // Each click builds a new dialog preselected with the last stored from-date, so reopening
        // it starts where the user left off.
        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launch Date Picker Dialog

                fromDatePickerDialog = new DatePickerDialog(NPPMTReport.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                fromday = dayOfMonth;
                                // The picker's month is 0-based; adding one keeps frommonth in the
                                // same 1-based form used by the text and by validateDate.
                                frommonth = monthOfYear + 1;
                                fromyear = year;
                                dateFromEdit.setText(fromday + "/" + frommonth + "/"
                                        + fromyear);
                            }
                        }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });
        // Mirrors the from-date picker but writes the to-date fields. The two dates are set
        // independently and only checked against each other in getReports.
        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launch Date Picker Dialog
                toDatePickerDialog = new DatePickerDialog(NPPMTReport.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                today = dayOfMonth;
                                tomonth = monthOfYear + 1;
                                toyear = year;
                                dateToEdit.setText(today + "/" + tomonth + "/" + toyear);
                            }
                        }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();
            }
        });

        // Every tap runs the full validation and builds a new request.
        trnreport_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getReports();
            }
        });
    }

    /**
     * Reads the filters and checks them in order: sender length, recipient length, date range,
     * then connectivity. It stops at the first failure with nothing sent. When the request
     * succeeds, its callback fills reportArray and opens the status screen.
     */
    private void getReports() {
        String fromDate = dateFromEdit.getText().toString();
        String toDate = dateToEdit.getText().toString();
        // Position 0 (All Status) becomes -1, Pending at position 1 becomes 0, and so on up to
        // Hold as 4.
        int status = sp_status.getSelectedItemPosition() - 1;
        String senderMobTxt = editSenderMob.getText().toString();
        String recepientMobTxt = editRecepientMob.getText().toString();

        // An empty field means no filter; anything else must be exactly 10 characters, so 9 digits
        // fails. Only the length is checked, not whether the characters are digits.
        if (!(senderMobTxt.isEmpty()) && senderMobTxt.length() != 10) {
            showErrorDialog(this, "Please Enter 10 Digit Sender Mobile No");
            return;
        }
        if (!(recepientMobTxt.isEmpty()) && recepientMobTxt.length() != 10) {
            showErrorDialog(this, "Please Enter 10 Digit Recepient Mobile No");
            return;
        }

        BasePage basePage = new BasePage();
        // The check is given the stored date numbers, not the text views, and the mode string
        // selects a check of both dates. A false result sends nothing.
        if (basePage.validateDate(
                NPPMTReport.this, frommonth, fromyear, fromday,
                tomonth, toyear, today, "validatebothFromToDate")) {
            try {
                // Checked before the progress dialog opens, so an offline device gets only the
                // message.
                if (!BasePage.isInternetConnected(NPPMTReport.this)) {
                    NPPBasePage nppBasePage = new NPPBasePage();
                    nppBasePage.showErrorDialog(NPPMTReport.this, getResources().getString(R.string.checkinternet));
                    return;
                }

                // The new list is assigned before the call, so rows from an earlier query are gone
                // even if this request fails.
                reportArray = new ArrayList<>();

                // Status is passed as the number derived above, and the recipient number comes
                // before the sender number in the argument list.
                String requestString = sRequestClass
                        .getMTReport("NTRP", fromDate, toDate, status, recepientMobTxt, senderMobTxt, "");

                basePage = new BasePage();
                // Wraps the request string under the operation name that is also used as the
                // network tag below.
                String soapRequestdata = BasePage.soapRequestdata(requestString, "NPP_TransactionReport");

                BasePage.showProgressDialog(NPPMTReport.this);
                // The SOAP text is sent as a raw byte body using the platform default charset. The
                // reply is read as a plain string and parsed by hand in onResponse.
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapRequestdata.getBytes())
                        .setTag("NPP_TransactionReport")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // An empty body closes the progress dialog and shows the
                                // common error.
                                if (!response.isEmpty()) {
                                    BasePage.closeProgressDialog();

                                    try {
                                        // Keeps the text from the first '{' to the last '}',
                                        // inclusive, to pull the JSON out of the SOAP envelope.
                                        // With no '{', indexOf gives -1, substring throws and the
                                        // catch shows the common error.
                                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject jsonObject = new JSONObject(response);
                                        JSONObject MRRESP = jsonObject.getJSONObject("MRRESP");
                                        // A missing MRRESP or STCODE throws JSONException, which
                                        // also ends in the catch below.
                                        int statuscode = MRRESP.getInt("STCODE");
                                        BasePage.closeProgressDialog();
                                        Log.d("Orlin", "STCODE : " + statuscode);

                                        // Zero is the only code treated as success; any other code
                                        // shows STMSG as the error text.
                                        if (statuscode == 0) {
                                            Object STMSGObj = MRRESP.get("STMSG");
                                            // STMSG may hold an array of rows or a single row
                                            // object, and both branches map the same keys. A value
                                            // of any other type adds no rows.
                                            if (STMSGObj instanceof JSONArray) {
                                                JSONArray STMSGArray = MRRESP.getJSONArray("STMSG");

                                                for (int i = 0; i < STMSGArray.length(); i++) {
                                                    JSONObject obj = STMSGArray.getJSONObject(i);
                                                    NPPMTReportGeSe nppmtReportGeSe = new NPPMTReportGeSe();
                                                    nppmtReportGeSe.setTransactionID(obj.getString("TID"));
                                                    nppmtReportGeSe.setTransactionDate(obj.getString("TD"));
                                                    nppmtReportGeSe.setCustomerName(obj.getString("CN"));
                                                    nppmtReportGeSe.setCustomerMobileNo(obj.getString("CM"));
                                                    nppmtReportGeSe.setRecipientName(obj.getString("RN"));
                                                    nppmtReportGeSe.setRecipientMobileNo(obj.getString("RM"));
                                                    nppmtReportGeSe.setBankName(obj.getString("BN"));
                                                    nppmtReportGeSe.setAccountNo(obj.getString("AC"));
                                                    nppmtReportGeSe.setAmount(obj.getString("AMT"));
                                                    nppmtReportGeSe.setBankRefNo(obj.getString("UTR"));
                                                    nppmtReportGeSe.setTransactionFee(obj.getString("FEE"));
                                                    nppmtReportGeSe.setChannel(obj.getString("CH"));
                                                    nppmtReportGeSe.setStatus(obj.getString("ST"));
                                                    nppmtReportGeSe.setRemarks(obj.getString("REM"));
                                                    // RNO is read as a long. A missing or non-numeric
                                                    // value throws and discards the whole response, as
                                                    // does a missing value for any required key above.
                                                    nppmtReportGeSe.setRecipientNo(obj.getLong("RNO"));
                                                    // These five keys are optional. When one is absent
                                                    // its setter is not called, and the field keeps
                                                    // whatever default NPPMTReportGeSe gives it.
                                                    if (obj.has("IFSC")) {
                                                        nppmtReportGeSe.setIFSC(obj.getString("IFSC"));
                                                    }
                                                    if (obj.has("BTID")) {
                                                        nppmtReportGeSe.setBTrnID(obj.getString("BTID"));
                                                    }
                                                    if (obj.has("BUTR")) {
                                                        nppmtReportGeSe.setBBankRefNo(obj.getString("BUTR"));
                                                    }
                                                    if (obj.has("BAMT")) {
                                                        nppmtReportGeSe.setBatchAmount(obj.getString("BAMT"));
                                                    }
                                                    if (obj.has("BNO")) {
                                                        nppmtReportGeSe.setBatchNo(obj.getString("BNO"));
                                                    }
                                                    reportArray.add(nppmtReportGeSe);
                                                }
                                            } else if (STMSGObj instanceof JSONObject) {
                                                // Same mapping as the loop above. Keep the two in
                                                // step, or one-row and many-row results will differ.
                                                JSONObject obj = MRRESP.getJSONObject("STMSG");
                                                NPPMTReportGeSe nppmtReportGeSe = new NPPMTReportGeSe();
                                                nppmtReportGeSe.setTransactionID(obj.getString("TID"));
                                                nppmtReportGeSe.setTransactionDate(obj.getString("TD"));
                                                nppmtReportGeSe.setCustomerName(obj.getString("CN"));
                                                nppmtReportGeSe.setCustomerMobileNo(obj.getString("CM"));
                                                nppmtReportGeSe.setRecipientName(obj.getString("RN"));
                                                nppmtReportGeSe.setRecipientMobileNo(obj.getString("RM"));
                                                nppmtReportGeSe.setBankName(obj.getString("BN"));
                                                nppmtReportGeSe.setAccountNo(obj.getString("AC"));
                                                nppmtReportGeSe.setAmount(obj.getString("AMT"));
                                                nppmtReportGeSe.setBankRefNo(obj.getString("UTR"));
                                                nppmtReportGeSe.setTransactionFee(obj.getString("FEE"));
                                                nppmtReportGeSe.setChannel(obj.getString("CH"));
                                                nppmtReportGeSe.setStatus(obj.getString("ST"));
                                                nppmtReportGeSe.setRemarks(obj.getString("REM"));
                                                nppmtReportGeSe.setRecipientNo(obj.getLong("RNO"));
                                                if (obj.has("IFSC")) {
                                                    nppmtReportGeSe.setIFSC(obj.getString("IFSC"));
                                                }
                                                if (obj.has("BTID")) {
                                                    nppmtReportGeSe.setBTrnID(obj.getString("BTID"));
                                                }
                                                if (obj.has("BUTR")) {
                                                    nppmtReportGeSe.setBBankRefNo(obj.getString("BUTR"));
                                                }
                                                if (obj.has("BAMT")) {
                                                    nppmtReportGeSe.setBatchAmount(obj.getString("BAMT"));
                                                }
                                                if (obj.has("BNO")) {
                                                    nppmtReportGeSe.setBatchNo(obj.getString("BNO"));
                                                }
                                                reportArray.add(nppmtReportGeSe);
                                            }
                                            // With zero rows (an empty array, or an STMSG of
                                            // another type), the method ends with the progress
                                            // dialog closed and no message or new screen.
                                            if (reportArray.size()<=0) {
                                                return;
                                            }
                                            // No extras are passed; the status screen reads the
                                            // static reportArray filled above.
                                            Intent intent = new Intent(NPPMTReport.this, NPPMTReportStatus.class);
                                            startActivity(intent);
                                        } else {
                                            // The server's own STMSG text is shown rather than a
                                            // fixed message.
                                            NPPBasePage basePage = new NPPBasePage();
                                            basePage.showErrorDialog(NPPMTReport.this, MRRESP.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        // Any parse or mapping error, such as bad JSON or a
                                        // missing required key, falls back to the common error.
                                        // The progress dialog was already closed at the top of
                                        // this branch.
                                        e.printStackTrace();
                                        NPPBasePage basePage = new NPPBasePage();
                                        basePage.showErrorDialog(NPPMTReport.this, getResources().getString(R.string.common_error));
                                    }
                                } else {
                                    BasePage.closeProgressDialog();
                                    NPPBasePage basePage = new NPPBasePage();
                                    basePage.showErrorDialog(NPPMTReport.this, getResources().getString(R.string.common_error));
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // The dialog is closed first in every error case. A non-zero code
                                // means a response came back, so its body is logged as well; code
                                // 0 logs only the detail.
                                BasePage.closeProgressDialog();
                                if (anError.getErrorCode() != 0) {
                                    Log.d("Orlin", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("Orlin", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("Orlin", "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d("Orlin", "onError errorDetail : " + anError.getErrorDetail());
                                }

                                NPPBasePage basePage = new NPPBasePage();
                                basePage.showErrorDialog(NPPMTReport.this, getResources().getString(R.string.common_error));
                            }
                        });
            } catch (Exception e) {
                // Catches failures while building or sending the request; it closes the progress
                // dialog but shows no message.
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
        // Only the two known activity_name values navigate. With any other value nothing happens,
        // because super.onBackPressed is not called.
        if (activity_name.equals("Homepage")) {
            try {
                // The target is looked up by class name at run time; if it is not found, the
                // exception is rethrown and the app stops. CLEAR_TOP reuses an existing instance
                // of the target and removes the activities above it.
                Intent intent = new Intent(this, Class.forName("com.solrotec.NPPMoneyTransferHome"));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        } else if (activity_name.equals("report")) {
            try {
                // Same flow as above, but opens a different screen and passes the extra backpage
                // with the value report.
                Intent intent = new Intent(this, Class.forName("com.solrotec.HomePage"));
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
