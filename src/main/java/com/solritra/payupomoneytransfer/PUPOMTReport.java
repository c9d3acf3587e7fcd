/*
 * Shows a money-transfer report form and fetches matching transactions over SOAP. onCreate fills
 * both date fields with today's date, wires the two date pickers, and makes the button call
 * getReports. getReports checks the inputs, posts the request and parses the reply into the static
 * reportArray. PUPOMTReportStatus then reads that list to show the results as cards. Dates live in
 * static fields that the pickers update and getReports checks, so they carry over between
 * instances until onCreate resets them.
 */
package com.solritra.payupomoneytransfer;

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
import com.solritra.payupomoneytransfer.Beans.PUPOMTReportGeSe;
import com.solritra.payupomoneytransfer.PUPOMTCardsClass.ShadowTransformer;
import com.solritra.payupomoneytransfer.adapter.PUPOMTReportAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import pupomoneytransfer.R;

public class PUPOMTReport extends PUPOBasePage {

    Button trnreport_btn;
    private ShadowTransformer mCardShadowTransformer;
    private ViewPager mViewPager;
    private PUPOMTReportAdapter mCardAdapter;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    /**
     * Static so the picker callbacks and getReports share one view per process; each onCreate
     * rebinds them to the current layout.
     */
    static TextView dateFromEdit ;
    static TextView dateToEdit;
    /**
     * Months are stored 1-based, as shown on screen, and are turned back to 0-based only when a
     * picker is opened.
     */
    private static int fromyear, frommonth, fromday;
    private static int toyear, tomonth, today;
    Calendar cal;
    String currentdate;
    Spinner sp_status;
    /**
     * Spinner labels; getReports sends the selected position minus one, so this order fixes the
     * status codes sent to the server.
     */
    String mtStatus[]={"All Status","Pending","Success","Failed","Refund","Hold"};
    private EditText editRecepientMob;
    private EditText editSenderMob;
    /**
     * Read from the launching Intent and used by onBackPressed to choose the screen to return to.
     */
    String activity_name=null;



    /**
     * Filled by the latest successful reply and read directly by PUPOMTReportStatus, which gets no
     * Intent extras.
     */
    static ArrayList< PUPOMTReportGeSe > reportArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pupo_mtreportinput);
        activity_name= getIntent().getStringExtra("activity_name");
        sp_status=(Spinner) findViewById(R.id.mtStatus);
        editRecepientMob=(EditText)findViewById(R.id.recepientMob);
        editSenderMob=(EditText)findViewById(R.id.senderMob);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);
        trnreport_btn=(Button)findViewById(R.id.btn_trnreport);
        // Both ranges start at today, so a report can be run at once without touching either
        // picker.
        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        // Day/month/year with no zero padding, for example day 7 of month index 2 gives 7/3/
        // followed by the year; this text is sent unchanged as the date filter.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.pupo_report_status_row, mtStatus);
        sp_status.setAdapter(adapter);
        dateFromEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens at the last chosen from-date; the listener adds one to the picker's
                // 0-based month before storing it.
                fromDatePickerDialog = new DatePickerDialog(PUPOMTReport.this, new DatePickerDialog.OnDateSetListener() { @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // set day of month , month and year value in the edit text

                    fromday = dayOfMonth;
                    frommonth = monthOfYear + 1;
                    fromyear = year;

                    dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear);

                }

                }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same flow as the from-date picker, but updates the to-date fields and text.
                toDatePickerDialog = new DatePickerDialog(PUPOMTReport.this, new DatePickerDialog.OnDateSetListener() { @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // set day of month , month and year value in the edit text

                    today = dayOfMonth;
                    tomonth = monthOfYear + 1;
                    toyear = year;

                    dateToEdit.setText(today + "/" + tomonth + "/" + toyear);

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
     * Validates the form, then posts an async SOAP request whose listener fills reportArray and
     * opens the results screen when at least one row came back. Any failure ends in an error
     * dialog, except an exception thrown while building the request, which is only printed.
     */
    private void getReports() {
        String fdate = dateFromEdit.getText().toString();
        String tdate = dateToEdit.getText().toString();
        // Position 0 ("All Status") gives -1, "Pending" gives 0, and so on through "Hold" at 4.
        int selStatus=sp_status.getSelectedItemPosition()-1;
        String sendMob = editSenderMob.getText().toString();
        String recMob = editRecepientMob.getText().toString();
        // An empty number means no sender filter; any other value must be exactly 10 characters
        // long. Only the length is checked, not the digits.
        if (!sendMob.isEmpty() && sendMob.length() !=10) {
            showErrorDialog(this ,"Please Enter 10 Digit Sender Mobile No");
            return;
        }

        if (!recMob.isEmpty() && recMob.length() !=10) {
            showErrorDialog(this, "Please Enter 10 Digit Recepient Mobile No");
            return;
        }
        // Passes the static from/to parts rather than the field text; the report runs only when
        // this check returns true.
        if(new BasePage().validateDate(this,frommonth,fromyear,fromday,tomonth,toyear,today,"validatebothFromToDate")==true)
        {
            try
            {
                if (!BasePage.isInternetConnected(PUPOMTReport.this)) {
                    new PUPOBasePage().showErrorDialog(this, getResources().getString(R.string.checkinternet));

                } else {

                    // Reset before the request so that rows from an earlier search never mix with
                    // this reply.
                    reportArray = new ArrayList< PUPOMTReportGeSe >();


                    String strXML = sRequestClass.getMTReport("PUPOTRP", fdate, tdate, selStatus, recMob, sendMob, "");


                    // Wraps the request string in a SOAP envelope for the named operation.
                    String soapResult = BasePage.soapRequestdata(strXML, "PayUPO_TransactionReport");

                    // Shown before the async call and closed in onResponse, onError or the outer
                    // catch.
                    BasePage.showProgressDialog(PUPOMTReport.this);

                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(soapResult.getBytes())
                            .setTag("PayUPO_TransactionReport")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    BasePage.closeProgressDialog();
                                    // An empty body closes the dialog and shows nothing else.
                                    if (!response.isEmpty()) {

                                        try {



                                            // Keeps only the text from the first '{' to the last
                                            // '}', removing the SOAP wrapper around the JSON. With
                                            // no '{' the substring call throws, and the catch
                                            // below shows the common error.
                                            String str = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                            JSONObject jsonObject = new JSONObject(str);
                                                jsonObject = jsonObject.getJSONObject("MRRESP");

                                                // STCODE 0 means success; any other code shows STMSG
                                                // as the server's error text.
                                                int sStatcode = jsonObject.getInt("STCODE");
                                                BasePage.closeProgressDialog();
                                                Log.d("MTReport", "STCODE : " + sStatcode);
                                            if (sStatcode != 0) {
                                                BasePage.closeProgressDialog();
                                                new PUPOBasePage().showErrorDialog(PUPOMTReport.this, jsonObject.getString("STMSG"));
                                                return;
                                            } else {
                                                // On success STMSG is an array when there are
                                                // several rows and a single object when there is
                                                // one, so both shapes are handled. Any other type
                                                // adds nothing and opens no screen.
                                                Object checkstmsgArr = jsonObject.get("STMSG");
                                                if (checkstmsgArr instanceof JSONArray) {
                                                    JSONArray jsonArray = jsonObject.getJSONArray("STMSG");

                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        JSONObject jsonReportObject = jsonArray.getJSONObject(i);
                                                        PUPOMTReportGeSe  report = new PUPOMTReportGeSe ();

                                                        // These keys are required: getString throws if one
                                                        // is missing, which drops the whole reply into the
                                                        // common-error dialog.
                                                        report.setTransactionID(jsonReportObject.getString("TID"));
                                                        report.setTransactionDate(jsonReportObject.getString("TD"));
                                                        report.setCustomerName(jsonReportObject.getString("CN"));
                                                        report.setCustomerMobileNo(jsonReportObject.getString("CM"));
                                                        report.setRecipientName(jsonReportObject.getString("RN"));
                                                        report.setRecipientMobileNo(jsonReportObject.getString("RM"));
                                                        report.setBankName(jsonReportObject.getString("BN"));
                                                        report.setAccountNo(jsonReportObject.getString("AC"));
                                                        report.setAmount(jsonReportObject.getString("AMT"));
                                                        report.setBankRefNo(jsonReportObject.getString("UTR"));
                                                        report.setTransactionFee(jsonReportObject.getString("FEE"));
                                                        report.setChannel(jsonReportObject.getString("CH"));
                                                        report.setStatus(jsonReportObject.getString("ST"));
                                                        report.setRemarks(jsonReportObject.getString("REM"));

                                                        // RNO is read as a number, so a value that is not
                                                        // numeric also ends in the catch.
                                                        report.setRecipientNo(jsonReportObject.getLong("RNO"));
                                                        // The remaining keys are optional and are set only
                                                        // when present, so their getters may return the
                                                        // bean's defaults.
                                                        if (jsonReportObject.has("IFSC")) {
                                                            report.setIFSC(jsonReportObject.getString("IFSC"));
                                                        }
                                                        if (jsonReportObject.has("BTID")) {
                                                            report.setBTrnID(jsonReportObject.getString("BTID"));
                                                        }
                                                        if (jsonReportObject.has("BUTR")) {
                                                            report.setBBankRefNo(jsonReportObject.getString("BUTR"));
                                                        }
                                                        if (jsonReportObject.has("BAMT")) {
                                                            report.setBatchAmount(jsonReportObject.getString("BAMT"));
                                                        }
                                                        if (jsonReportObject.has("BNO")) {
                                                            report.setBatchNo(jsonReportObject.getString("BNO"));
                                                        }
                                                        reportArray.add(report);
                                                    }
                                                } else if (checkstmsgArr instanceof JSONObject) {
                                                    // Single-row reply, mapped exactly as each array
                                                    // element is above.
                                                    JSONObject jsonReportObject = jsonObject.getJSONObject("STMSG");
                                                    PUPOMTReportGeSe report = new PUPOMTReportGeSe();

                                                    report.setTransactionID(jsonReportObject.getString("TID"));
                                                    report.setTransactionDate(jsonReportObject.getString("TD"));
                                                    report.setCustomerName(jsonReportObject.getString("CN"));
                                                    report.setCustomerMobileNo(jsonReportObject.getString("CM"));
                                                    report.setRecipientName(jsonReportObject.getString("RN"));
                                                    report.setRecipientMobileNo(jsonReportObject.getString("RM"));
                                                    report.setBankName(jsonReportObject.getString("BN"));
                                                    report.setAccountNo(jsonReportObject.getString("AC"));
                                                    report.setAmount(jsonReportObject.getString("AMT"));
                                                    report.setBankRefNo(jsonReportObject.getString("UTR"));
                                                    report.setTransactionFee(jsonReportObject.getString("FEE"));
                                                    report.setChannel(jsonReportObject.getString("CH"));
                                                    report.setStatus(jsonReportObject.getString("ST"));
                                                    report.setRemarks(jsonReportObject.getString("REM"));

                                                    report.setRecipientNo(jsonReportObject.getLong("RNO"));
                                                    if (jsonReportObject.has("IFSC")) {
                                                        report.setIFSC(jsonReportObject.getString("IFSC"));
                                                    }
                                                    if (jsonReportObject.has("BTID")) {
                                                        report.setBTrnID(jsonReportObject.getString("BTID"));
                                                    }
                                                    if (jsonReportObject.has("BUTR")) {
                                                        report.setBBankRefNo(jsonReportObject.getString("BUTR"));
                                                    }
                                                    if (jsonReportObject.has("BAMT")) {
                                                        report.setBatchAmount(jsonReportObject.getString("BAMT"));
                                                    }
                                                    if (jsonReportObject.has("BNO")) {
                                                        report.setBatchNo(jsonReportObject.getString("BNO"));
                                                    }
                                                    reportArray.add(report);
                                                }
                                                // The status screen opens only when rows were
                                                // parsed; an empty array closes the dialog and shows
                                                // nothing else.
                                                if (reportArray.size() > 0) {

                                                    Intent mIntent = new Intent(PUPOMTReport.this, PUPOMTReportStatus.class);
                                                    startActivity(mIntent);
                                                }

                                            }

                                        }
                                        catch (Exception e)
                                        {
                                            BasePage.closeProgressDialog();
                                            e.printStackTrace();

                                            new PUPOBasePage().showErrorDialog(PUPOMTReport.this,
                                                    getResources().getString(R.string.common_error));
                                        }
                                    }
                                }
                                @Override
                                public void onError(ANError error) {
                                    BasePage.closeProgressDialog();
                                    // A non-zero code comes with an error body, so the body is
                                    // logged as well as the detail.
                                    if (error.getErrorCode() != 0) {
                                        Log.d("MTReport", "onError errorCode : " + error.getErrorCode());
                                        Log.d("MTReport", "onError errorBody : " + error.getErrorBody());
                                        Log.d("MTReport", "onError errorDetail : " + error.getErrorDetail());
                                    } else {
                                        Log.d("MTReport", "onError errorDetail : " + error.getErrorDetail());
                                    }
                                    new PUPOBasePage().showErrorDialog(PUPOMTReport.this,
                                            getResources().getString(R.string.common_error));
                                }
                            });
                }
            }
            catch (Exception e) {
                BasePage.closeProgressDialog();
                e.printStackTrace();
            }
        }



    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns to the home screen named by activity_name, loading its class by name. Values other
     * than the two handled ones leave the back press with no effect.
     */
    @Override
    public void onBackPressed() {
        if (activity_name.equals("Homepage")) {
            Class<?> pageName = null;
            try {
                // Loaded by name at run time; a missing class is rethrown unchecked and ends the
                // app.
                pageName = Class.forName("com.solrotec.PayUPOMTHomePage");
                Intent mIntent = new Intent(this, pageName);
                // CLEAR_TOP removes the activities above an existing instance of the home screen,
                // so Back does not return here.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                finish();
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
        else if (activity_name.equals("report")) {
            Class<?> pageName = null;
            try
            {
                pageName = Class.forName("com.solrotec.HomePage");
                Intent mIntent = new Intent(this, pageName);
                // Tells the home screen that it was reached from the report page.
                mIntent.putExtra("backpage","report");
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                finish();
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            }
            catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }

        }
    }

}
