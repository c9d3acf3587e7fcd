/*
 * Lets the user choose a from date, a to date and a status, then asks a SOAP web service for AEPS
 * transactions in that range. The button handler checks the inputs, fills frmdate, todate and
 * stusId, and only then calls getReport. getReport builds the request XML from these fields, the
 * intent extras and the stored login values. The JSON inside the reply fills the static mData
 * list, and AepsReportList, which is started next, reads that list straight from this class. The
 * picked date parts are static, so they are shared by every instance of this activity and of its
 * subclass.
 */
package com.solrotec;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solrotec.CrashingReport.ExceptionHandler;
import com.solrotec.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AepsReport extends BaseActivity {

    /**
     * This list is shared with AepsReportList, which reads it in its own onCreate. It is replaced
     * by a new list on every reply whose STCODE is 0, and is not touched otherwise.
     */
    public static ArrayList<AepsreportGese> mData;

    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;

    /**
     * The month is stored as 1 to 12 for display. The pickers are given month minus one, because
     * DatePickerDialog counts months from 0.
     */
    static int fromday, frommonth, fromyear;
    static int today, tomonth, toyear;
    String currentdate;
    static TextView dateFromEdit, dateToEdit;

    RecyclerView recyclerview;

    HashMap<String, String> detailStatus;
    /**
     * This holds the status ID sent in the request. The button handler overwrites it from
     * detailStatus before getReport runs.
     */
    String stusId = "-1";

    Button trnreport_btn;
    LinearLayout report_layout;
    Spinner spinnerOperator, spinnerStatus;
    Calendar c;
    /**
     * Only spID starts as an empty string; the other fields start as null until the intent or the
     * button handler sets them.
     */
    String frmdate, todate, opertorID, pagename, sertype, spID = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aeps_report);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        Intent iin = getIntent();
        sertype = iin.getStringExtra("sertype");
        pagename = iin.getStringExtra("pagenm");
        // When the extra is absent, spID is empty and the request is sent with an empty SPID
        // element.
        spID = iin.hasExtra("spID") ? iin.getStringExtra("spID") : "";

        final ActionBar ab = getSupportActionBar();
        final Resources res = getResources();
        final String pagetitle = res.getString(R.string.lbl_aepsreport);
        Updatetollfrg(pagename);

        trnreport_btn = (Button) findViewById(R.id.btn_trnreport);
        detailStatus = new HashMap<String, String>();

        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);
        spinnerStatus = (Spinner) findViewById(R.id.trn_status);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        report_layout = (LinearLayout) findViewById(R.id.report_layout);

        // Labels and IDs are paired by index, so the two resource arrays must have the same order.
        // If statusID is shorter than status, the loop throws. If a label appears twice, the later
        // ID wins.
        String[] status = getResources().getStringArray(R.array.statusOption);
        String[] statusID = getResources().getStringArray(R.array.statusID);
        List<String> statusList = new ArrayList<String>(Arrays.asList(status));
        for (int i = 0; i < status.length; i++) {
            detailStatus.put(status[i], statusID[i]);
        }

        // The spinner shows the same labels that are used as map keys, so every label a user can
        // pick finds an ID in detailStatus.
        SpinnerAdapter dataAdapter_status = new SpinnerAdapter(this,
                R.layout.listview_raw, R.id.desc, statusList);
        spinnerStatus.setAdapter(dataAdapter_status);


        // Calendar months start at 0, so one is added for display. For example, day 5 with
        // Calendar month 2 is shown as "5/3/" followed by the year. The date parts have no zero
        // padding.
        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);

        toyear = c.get(Calendar.YEAR);
        tomonth = c.get(Calendar.MONTH) + 1;
        today = c.get(Calendar.DAY_OF_MONTH);

        // The same date fills both fields, so a report can be requested for today without opening
        // either picker.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;

        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);


        dateFromEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker opens on the last date chosen. The stored 1-based month is turned
                // back into a 0-based month when it is passed in.
                fromDatePickerDialog = new DatePickerDialog(AepsReport.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // Picked dates are written with a trailing space. The button handler reads
                        // the text as it is, so that space is sent in the FDT element.
                        fromday = dayOfMonth;
                        frommonth = monthOfYear + 1;
                        fromyear = year;
                        // set day of month , month and year value in the edit text
                        dateFromEdit.setText(fromday + "/"
                                + frommonth + "/" + fromyear + " ");

                    }
                }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();

            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toDatePickerDialog = new DatePickerDialog(AepsReport.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // The to-date uses the same conversion as the from-date: monthOfYear is
                        // 0-based, and one is added for display and for the request.
                        today = dayOfMonth;
                        tomonth = monthOfYear + 1;
                        toyear = year;
                        // set day of month , month and year value in the edit text
                        dateToEdit.setText(today + "/"
                                + tomonth + "/" + toyear + " ");

                    }
                }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();

            }
        });

        switch (stusId) {
            case "All Status":
                stusId = "-1";
                break;
            case "Accepted":
                stusId = "1";
                break;
            case "Rejected":
                stusId = "9";
                break;
            case "Pending":
                stusId = "4";
                break;
            default:
                stusId = "-1";
                break;

        }

        trnreport_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both date fields are filled in onCreate, so these checks only fail if the text
                // has been emptied.
                if (dateFromEdit.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(AepsReport.this, getResources().getString(R.string.selectdate), R.drawable.error);
                    dateFromEdit.requestFocus();
                } else if (dateToEdit.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(AepsReport.this, getResources().getString(R.string.selectdate), R.drawable.error);
                    dateToEdit.requestFocus();
                } else if (spinnerStatus.getSelectedItemPosition() < 0) {
                    BasePage.toastValidationMessage(AepsReport.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    spinnerStatus.requestFocus();
                } else {
                    String Status = spinnerStatus.getSelectedItem().toString();
                    // The selected label is turned into the ID the service expects. A label
                    // missing from the map would give null, which concatenation would write into
                    // the XML as "null".
                    stusId = detailStatus.get(Status);
                    frmdate = dateFromEdit.getText().toString();
                    todate = dateToEdit.getText().toString();
                    // getReport reads the fields set just above, so they must be filled before
                    // this call.
                    getReport();
                }
            }
        });
    }

    public void getReport() {

        try {
            // Without a network connection the method returns before the progress dialog opens, so
            // there is nothing to close.
            if (!isInternetConnected(this)) {
                BasePage.toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }

            // The dialog is closed in both onResponse and onError. An exception thrown before the
            // request is built is only printed by the outer catch.
            showProgressDialog(AepsReport.this);

            // Field values are inserted as they are, with no escaping. The mobile number and SMS
            // password are trimmed; the dates, status, service type and SPID are not.
            String xml = "<MRREQ><REQTYPE>CTR</REQTYPE>" +
                    "<MOBILENO>"+ResponseString.getMobno().trim()+"</MOBILENO><SMSPWD>"+ResponseString.getSmspwd().trim()+"</SMSPWD>" +
                    "<SERSMSCODE></SERSMSCODE><FDT>"+frmdate+"</FDT>" +
                    "<TDT>"+todate+"</TDT><STATUS>"+stusId+"</STATUS>" +
                    "<CN></CN><SERTYP>"+sertype+"</SERTYP>" +
                    "<SPID>"+spID+"</SPID></MRREQ>";

            String request = soapRequestdata(xml, "CommonTrnReport");

            String URL = "https://api.rechargeportal.example/mRechargeWSA/Otherservice.asmx";

            // The SOAP envelope is sent as raw bytes from String.getBytes, which uses UTF-8 on
            // Android, with the SOAP 1.2 content type and high priority.
            AndroidNetworking.post(URL)
                    .setContentType("application/soap+xml")
                    .addByteBody(request.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag("CommonTrnReport")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            // The dialog is closed first, so it goes away whatever the reply
                            // contains.
                            BasePage.closeProgressDialog();

                            JSONObject json = null;
                            try {
                                // The SOAP reply wraps JSON; text from the first "{" to the last
                                // "}" is parsed. If there is no brace, indexOf gives -1 and
                                // substring throws, leaving json null.
                                json = new JSONObject(response.substring(response.indexOf("{"),response.lastIndexOf("}") + 1));
                            } catch (JSONException | RuntimeException e) {
                                e.printStackTrace();
                            }

                            // A null here means the reply had no parsable JSON object, so the user
                            // sees the "transaction not found" message.
                            if (json != null) {

                                try {
                                    JSONObject jsonObj = json.getJSONObject("MRRESP");
                                    // STCODE 0 means success, with the rows in STMSG. Any other
                                    // code puts an error message in STMSG, which is shown as a
                                    // toast.
                                    if (jsonObj.getInt("STCODE") == 0) {

                                        mData = new ArrayList<AepsreportGese>();
                                        // STMSG is an array when there are several rows and a
                                        // single object when there is one; both paths read the
                                        // same keys. UDF2 is stored as the Aadhaar number and UDF4
                                        // as the account balance. A missing key makes getString
                                        // throw, which the catch below prints, so no toast is
                                        // shown and the screen does not change.
                                        if (jsonObj.get("STMSG") instanceof JSONArray) {
                                            JSONArray jsonArray = jsonObj.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonArray.length(); i++) {

                                                JSONObject jObj = jsonArray.getJSONObject(i);
                                                AepsreportGese list = new AepsreportGese();

                                                list.setTrnID(jObj.getString("TRNNO"));
                                                list.setTrnDate(jObj.getString("TRNDATE"));
                                                list.setCustMobile(jObj.getString("CMN"));
                                                list.setRrn(jObj.getString("RRN"));
                                                list.setBankname(jObj.getString("BKNM"));
                                                list.setAadharNo(jObj.getString("UDF2"));
                                                list.setUdf1(jObj.getString("UDF1"));
                                                list.setUdf3(jObj.getString("UDF3"));
                                                list.setAmount(jObj.getString("AMT"));
                                                list.setAcBal(jObj.getString("UDF4"));
                                                list.setDiscount_P(jObj.getString("DP"));
                                                list.setDiscount_R(jObj.getString("DR"));
                                                list.setStatusText(jObj.getString("STATUSTEXT"));

                                                mData.add(list);
                                            }
                                        } else {

                                            JSONObject jObj = jsonObj.getJSONObject("STMSG");

                                            AepsreportGese list = new AepsreportGese();
                                            list.setTrnID(jObj.getString("TRNNO"));
                                            list.setTrnDate(jObj.getString("TRNDATE"));
                                            list.setCustMobile(jObj.getString("CMN"));
                                            list.setRrn(jObj.getString("RRN"));
                                            list.setBankname(jObj.getString("BKNM"));
                                            list.setAadharNo(jObj.getString("UDF2"));
                                            list.setUdf1(jObj.getString("UDF1"));
                                            list.setUdf3(jObj.getString("UDF3"));
                                            list.setAmount(jObj.getString("AMT"));
                                            list.setAcBal(jObj.getString("UDF4"));
                                            list.setDiscount_P(jObj.getString("DP"));
                                            list.setDiscount_R(jObj.getString("DR"));
                                            list.setStatusText(jObj.getString("STATUSTEXT"));

                                            mData.add(list);
                                        }

                                        // The list can be empty when STMSG is an empty array. In
                                        // that case the user stays on this screen and sees
                                        // "Records Not Found!".
                                        if (!mData.isEmpty()) {
                                            // Only the service type and page name are passed as
                                            // extras; the rows go through the static mData.
                                            Intent next = new Intent(AepsReport.this,AepsReportList.class);
                                            next.putExtra("sertype", sertype);
                                            next.putExtra("pagenm", pagename);
                                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                            startActivity(next);
                                            // This screen is finished, so pressing back on the
                                            // list runs AepsReportList.onBackPressed, which starts
                                            // this screen again.
                                            finish();
                                        } else {
                                            BasePage.toastValidationMessage(AepsReport.this, "Records Not Found!", R.drawable.error);

                                        }

                                    } else {

                                        BasePage.toastValidationMessage(AepsReport.this, jsonObj.getString("STMSG"), R.drawable.error);

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else
                                BasePage.toastValidationMessage(AepsReport.this, getResources().getString(R.string.trnnotfound), R.drawable.error);

                        }

                        @Override
                        public void onError(ANError anError) {
                            // The dialog is closed on network failure too, so it never stays open
                            // after a request ends.
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(AepsReport.this, "Something went wrong, please try again.", R.drawable.error);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // An open navigation drawer takes the first back press. Only a later press leaves the
        // screen.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            // Back leads to HomePage with "backpage" set to "report". CLEAR_TOP removes any
            // activities above an existing HomePage.
            finish();
            Intent next = new Intent(this, HomePage.class);
            next.putExtra("backpage", "report");
            next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(next);
        }

    }
}
