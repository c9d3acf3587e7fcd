/*
 * Collects filters for a money-transfer transaction report, fetches the matching transactions and
 * opens a results screen when any come back. onCreate wires a status spinner, sender and recipient
 * mobile fields and two date labels whose pickers write the chosen day, month and year into static
 * fields. getReports checks those inputs and builds the IPTRP request through sRequestClass. It
 * posts that request as the IP_TransactionReport SOAP call and turns the response's STMSG, a list
 * or a single object, into IPMTReportGeSe rows in the static reportArray before starting
 * IPMTReportStatus. onBackPressed returns to one of two home screens, chosen by the activity_name
 * extra.
 */
package com.solritra.ipmoneytransfer;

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
import com.solritra.ipmoneytransfer.Beans.IPMTReportGeSe;
import com.solritra.ipmoneytransfer.IPMTCardClass.ShadowTransformer;
import com.solritra.ipmoneytransfer.adapter.IPMTReportAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class IPMTReport extends IPBasePage {
    Spinner sp_status;
    /**
     * The order matters: getReports sends the selected position minus one, so All Status is -1,
     * Pending 0, Success 1, Failed 2, Refund 3 and Hold 4.
     */
    String[] mtStatus = {"All Status" , "Pending" , "Success" , "Failed" , "Refund" , "Hold"};
    private EditText editRecepientMob,editSenderMob;
    private IPMTReportAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    private ViewPager mViewPager;
    static TextView dateFromEdit, dateToEdit;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    /**
     * Months here are stored 1-based, unlike Calendar and DatePicker, which count from 0; these
     * values feed the pickers' starting dates and validateDate.
     */
    private static int fromyear, frommonth, fromday, toyear, tomonth, today;
    /**
     * Rebuilt on every request and kept static; the Intent that opens the results carries no
     * extras.
     */
    static ArrayList<IPMTReportGeSe> reportArray;
    Calendar cal;
    Button trnreport_btn;
    /**
     * activity_name comes from the launching Intent and selects where the back button goes.
     */
    String currentdate,activity_name = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ip_mtreportinput);
        activity_name = getIntent().getStringExtra("activity_name");
        sp_status = (Spinner) findViewById(R.id.mtStatus);
        editRecepientMob = (EditText) findViewById(R.id.recepientMob);
        editSenderMob = (EditText) findViewById(R.id.senderMob);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);
        trnreport_btn  = (Button) findViewById(R.id.btn_trnreport);
        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added; both ends of the range start on the
        // current day.
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DATE);

        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        currentdate = fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear;


        ArrayAdapter sp_paymode_adapter = new ArrayAdapter<>(this, R.layout.ip_report_status_row, mtStatus);
        sp_status.setAdapter(sp_paymode_adapter);

        // Both labels start as the current date in day/month/year form with no zero padding, the
        // same form the pickers write.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fromDatePickerDialog = new DatePickerDialog(IPMTReport.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                fromday = dayOfMonth;
                                // monthOfYear is 0-based, so picking the picker's third month
                                // stores 3 and the label shows day/3/year.
                                frommonth = monthOfYear + 1;
                                fromyear = year;
                                dateFromEdit.setText(fromday + "/"
                                        + frommonth + "/" + fromyear);

                            }
                        }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });


        dateToEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toDatePickerDialog = new DatePickerDialog(IPMTReport.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                today = dayOfMonth;
                                // Same 1-based conversion as the from date, kept in the separate
                                // to fields.
                                tomonth = monthOfYear + 1;
                                toyear = year;
                                dateToEdit.setText(today + "/"
                                        + tomonth + "/" + toyear);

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
     * Reads the current filters, checks them, and sends one report request; the results are
     * handled later in the listener, not returned.
     */
    private void getReports() {

        BasePage bp = new BasePage();
        final String fromdate = dateFromEdit.getText().toString();
        final String todate = dateToEdit.getText().toString();
        // Spinner position minus one: the first entry, All Status, becomes -1, and the second,
        // Pending, becomes 0.
        String trnstatus = Integer.toString(sp_status.getSelectedItemPosition()-1);
        String trnMobno = editSenderMob.getText().toString();
        String beneMobNo = editRecepientMob.getText().toString();
        // Both mobile filters are optional: empty text passes, and anything else must be exactly
        // 10 characters long, whatever those characters are.
        if (!trnMobno.isEmpty()){
            if (trnMobno.length() != 10) {
                showErrorDialog(this,"Please Enter 10 Digit Sender Mobile No");
                return;
            }
        }

        if (!beneMobNo.isEmpty()){
            if (beneMobNo.length() != 10) {
                showErrorDialog(this,"Please Enter 10 Digit Recepient Mobile No");
                return;
            }

        }

        // The request only goes out when validateDate accepts the stored day, month and year
        // values in its validatebothFromToDate mode; the label text itself is not checked here.
        if (bp.validateDate(this, frommonth, fromyear,
                fromday, tomonth, toyear, today,
                "validatebothFromToDate")) {
            try {
                if (!BasePage.isInternetConnected(IPMTReport.this)) {
                    new IPBasePage().showErrorDialog(IPMTReport.this,
                            getResources().getString(R.string.checkinternet));
                    return;
                }

                // A fresh list is created before sending, so earlier results are dropped even if
                // this request fails.
                reportArray = new ArrayList<>();


                // The dates go as label text in day/month/year form and the status as an int; the
                // last argument is passed as an empty string.
                String ticketRequest = sRequestClass.getIPTrnReport("IPTRP", fromdate,
                        todate, Integer.parseInt(trnstatus), beneMobNo, trnMobno, "");
                String soapReq = BasePage.soapRequestdata(ticketRequest,
                        "IP_TransactionReport");
                // The progress dialog opens only after the request text is built; the outer catch
                // closes it if building or posting throws.
                BasePage.showProgressDialog(IPMTReport.this);

                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapReq.getBytes())
                        .setTag("IP_TransactionReport")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // The dialog is closed before the body is checked, so an empty
                                // reply leaves nothing on screen.
                                BasePage.closeProgressDialog();
                                if (!response.isEmpty()) {
                                    try {
                                        // The JSON is cut out of the SOAP envelope from the first
                                        // { to the last }; a reply without braces throws here and
                                        // ends in the catch below.
                                        JSONObject main = new JSONObject(response.substring(response.indexOf("{"),
                                                response.lastIndexOf("}") + 1));
                                        JSONObject jsonMROBJ = main.getJSONObject("MRRESP");
                                        int stcode = jsonMROBJ.getInt("STCODE");
                                        BasePage.closeProgressDialog();
                                        Log.d("Kestrel", "STCODE : " + stcode);
                                        if (stcode == 0) {
                                            // STMSG holds either a list of transactions or a single one
                                            Object object = jsonMROBJ.get("STMSG");

                                            // In the list case each element becomes one row, in
                                            // server order.
                                            if(object instanceof JSONArray){
                                                JSONArray jsonarraySTMSGobj = jsonMROBJ.getJSONArray("STMSG");
                                                for (int j = 0; j < jsonarraySTMSGobj.length(); j++) {
                                                    JSONObject jsonSTMSGobj = jsonarraySTMSGobj.getJSONObject(j);
                                                    IPMTReportGeSe aCustSummary = new IPMTReportGeSe();
                                                    aCustSummary.setTransactionID(jsonSTMSGobj.getString("TID"));
                                                    aCustSummary.setTransactionDate(jsonSTMSGobj.getString("TD"));
                                                    aCustSummary.setCustomerName(jsonSTMSGobj.getString("CN"));
                                                    aCustSummary.setCustomerMobileNo(jsonSTMSGobj.getString("CM"));
                                                    aCustSummary.setRecipientName(jsonSTMSGobj.getString("RN"));
                                                    aCustSummary.setRecipientMobileNo(jsonSTMSGobj.getString("RM"));
                                                    aCustSummary.setBankName(jsonSTMSGobj.getString("BN"));
                                                    aCustSummary.setAccountNo(jsonSTMSGobj.getString("AC"));
                                                    aCustSummary.setAmount(jsonSTMSGobj.getString("AMT"));
                                                    aCustSummary.setBankRefNo(jsonSTMSGobj.getString("UTR"));
                                                    aCustSummary.setTransactionFee(jsonSTMSGobj.getString("FEE"));
                                                    aCustSummary.setChannel(jsonSTMSGobj.getString("CH"));
                                                    aCustSummary.setStatus(jsonSTMSGobj.getString("ST"));
                                                    aCustSummary.setRemarks(jsonSTMSGobj.getString("REM"));
                                                    // RNO is read as a long, so a missing key or a
                                                    // non-numeric value throws and the whole reply is
                                                    // reported with the common error text.
                                                    aCustSummary.setRecipientNo(jsonSTMSGobj.getLong("RNO"));
                                                    // IFSC and the fields BTID, BUTR, BAMT and BNO are
                                                    // optional and set only when present; every key read
                                                    // before them is required.
                                                    if (jsonSTMSGobj.has("IFSC")) {
                                                        aCustSummary.setIFSC(jsonSTMSGobj.getString("IFSC"));
                                                    }
                                                    if (jsonSTMSGobj.has("BTID")) {
                                                        aCustSummary.setBTrnID(jsonSTMSGobj.getString("BTID"));
                                                    }

                                                    if (jsonSTMSGobj.has("BUTR")) {
                                                        aCustSummary.setBBankRefNo(jsonSTMSGobj.getString("BUTR"));
                                                    }

                                                    if (jsonSTMSGobj.has("BAMT")) {
                                                        aCustSummary.setBatchAmount(jsonSTMSGobj.getString("BAMT"));
                                                    }

                                                    if (jsonSTMSGobj.has("BNO")) {
                                                        aCustSummary.setBatchNo(jsonSTMSGobj.getString("BNO"));
                                                    }
                                                    reportArray.add(aCustSummary);
                                                }
                                            }else if (object instanceof JSONObject){
                                                JSONObject jsonSTMSGobj = jsonMROBJ.getJSONObject("STMSG");
                                                IPMTReportGeSe aCustSummary = new IPMTReportGeSe();
                                                aCustSummary.setTransactionID(jsonSTMSGobj.getString("TID"));
                                                aCustSummary.setTransactionDate(jsonSTMSGobj.getString("TD"));
                                                aCustSummary.setCustomerName(jsonSTMSGobj.getString("CN"));
                                                aCustSummary.setCustomerMobileNo(jsonSTMSGobj.getString("CM"));
                                                aCustSummary.setRecipientName(jsonSTMSGobj.getString("RN"));
                                                aCustSummary.setRecipientMobileNo(jsonSTMSGobj.getString("RM"));
                                                aCustSummary.setBankName(jsonSTMSGobj.getString("BN"));
                                                aCustSummary.setAccountNo(jsonSTMSGobj.getString("AC"));
                                                aCustSummary.setAmount(jsonSTMSGobj.getString("AMT"));
                                                aCustSummary.setBankRefNo(jsonSTMSGobj.getString("UTR"));
                                                aCustSummary.setTransactionFee(jsonSTMSGobj.getString("FEE"));
                                                aCustSummary.setChannel(jsonSTMSGobj.getString("CH"));
                                                aCustSummary.setStatus(jsonSTMSGobj.getString("ST"));
                                                aCustSummary.setRemarks(jsonSTMSGobj.getString("REM"));
                                                aCustSummary.setRecipientNo(jsonSTMSGobj.getLong("RNO"));
                                                if (jsonSTMSGobj.has("IFSC")) {
                                                    aCustSummary.setIFSC(jsonSTMSGobj.getString("IFSC"));
                                                }
                                                if (jsonSTMSGobj.has("BTID")) {
                                                    aCustSummary.setBTrnID(jsonSTMSGobj.getString("BTID"));
                                                }

                                                if (jsonSTMSGobj.has("BUTR")) {
                                                    aCustSummary.setBBankRefNo(jsonSTMSGobj.getString("BUTR"));
                                                }

                                                if (jsonSTMSGobj.has("BAMT")) {
                                                    aCustSummary.setBatchAmount(jsonSTMSGobj.getString("BAMT"));
                                                }

                                                if (jsonSTMSGobj.has("BNO")) {
                                                    aCustSummary.setBatchNo(jsonSTMSGobj.getString("BNO"));
                                                }
                                                reportArray.add(aCustSummary);
                                            }

                                            // With no rows, nothing is opened and no message is
                                            // shown; only the progress dialog is closed.
                                            if (reportArray.size() > 0) {
                                                Intent i = new Intent(IPMTReport.this, IPMTReportStatus.class);
                                                startActivity(i);
                                            }
                                            BasePage.closeProgressDialog();

                                        } else {
                                            // A non-zero STCODE carries the server's message text
                                            // in STMSG, which is shown as it is.
                                            BasePage.closeProgressDialog();
                                            new IPBasePage().showErrorDialog(IPMTReport.this, jsonMROBJ.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        // Parse failures and missing required keys end here,
                                        // showing the common error text rather than the server's
                                        // message.
                                        e.printStackTrace();
                                        BasePage.closeProgressDialog();
                                        new IPBasePage().showErrorDialog(IPMTReport.this,
                                                getResources().getString(R.string.common_error));

                                    }

                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                BasePage.closeProgressDialog();
                                // A non-zero error code means the server answered with an error
                                // status, so its body is logged too; zero means the request failed
                                // before any response, and only the detail is logged.
                                if (anError.getErrorCode() != 0) {

                                    // received error from server
                                    Log.d("Kestrel", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("Kestrel", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("Kestrel", "onError errorDetail : " + anError.getErrorDetail());
                                } else {

                                    Log.d("Kestrel", "onError errorDetail : " + anError.getErrorDetail());
                                }
                                // Every network failure shows the same common error text, whatever
                                // was logged above.
                                new IPBasePage().showErrorDialog(IPMTReport.this,
                                        getResources().getString(R.string.common_error));

                            }
                        });

            } catch (Exception e) {
                // Covers failures while building or sending the request and closes the progress
                // dialog that may already be open.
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
     * Homepage and report each start a home activity looked up by class name at run time with
     * FLAG_ACTIVITY_CLEAR_TOP, then finish this screen. Any other value does nothing, since
     * super.onBackPressed() is not called.
     */
    @Override
    public void onBackPressed() {
        if(activity_name.equals("Homepage")){
            try {
                // If the named class cannot be found, the ClassNotFoundException is rethrown
                // unchecked and is not handled here.
                Intent i = new Intent(IPMTReport.this, Class.forName("com.solrotec.IPMTHomePage"));
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                // Called right after startActivity and finish, so this animation pair applies to
                // this screen change.
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }else if (activity_name.equals("report")){
            try {
                Intent intent = new Intent(IPMTReport.this,
                        Class.forName("com.solrotec.HomePage"));
                // Only this branch adds the backpage extra, set to report, before starting the
                // home activity.
                intent.putExtra("backpage", "report");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.pull_in_left,
                        R.anim.push_out_right);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
