/*
 * Collects a date range and a status filter, requests the matching transaction records from a SOAP
 * web service, and passes the parsed rows on to HdfcStatusReport. onCreate wires up the status
 * spinner and two date pickers. The button stores the chosen status id and date texts in fields,
 * then GetRechargeReports sends the request and parses the reply asynchronously. Results travel
 * through the public static hdfctrnArray, which this class clears and refills and HdfcStatusReport
 * reads. That list must therefore be filled before that activity starts.
 */
package com.solrotec;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solrotec.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HDFCReportInput extends BaseActivity {

    /**
     * These are static, so the views and the picked date parts are shared by every instance and
     * persist between dialogs. Each new dialog opens at the last picked date.
     */
    static TextView dateFromEdit;
    static TextView dateToEdit;
    /**
     * Months are stored 1-based (1 to 12) for display. Calendar and DatePickerDialog count months
     * from 0, hence +1 when reading a month and -1 when seeding a dialog.
     */
    static int fromday, frommonth, fromyear;
    static int today, tomonth, toyear;
    String currentdate, frmdate, todate;
    Calendar c;
    Spinner spinnerStatus;
    Button trnreport_btn;
    /**
     * Maps each spinner label to the id sent to the server; it is filled by position in onCreate.
     */
    HashMap<String, String> detailStatus;
    ArrayList<OperatorListGeSe> operatorOption;
    String opertorID;
    String stusId;
    /**
     * Holds the rows of the last reply with status code 0. HdfcStatusReport reads this same list
     * object.
     */
    public static ArrayList<HdfcTrnGese> hdfctrnArray;
    RecyclerView rechargelist;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdfc_reportinput);

        // Updatetoll bar
        Updatetollfrg(getResources().getString(R.string.hdfcreport));
        // A fresh list on every onCreate, replacing any list an earlier instance left in the
        // static field.
        hdfctrnArray = new ArrayList<>();
        trnreport_btn = (Button) findViewById(R.id.btn_trnreport);
        detailStatus = new HashMap<String, String>();
        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);
        spinnerStatus = (Spinner) findViewById(R.id.trn_status);
        rechargelist = (RecyclerView) findViewById(R.id.listTrnReport);
        String[] arraySpinnerStatus = getResources().getStringArray(R.array.statusOption);
        String[] arraySpinnerStatusID = getResources().getStringArray(R.array.statusID);

        final ArrayList<String> statusOption = new ArrayList<String>(Arrays.asList(arraySpinnerStatus));

        // Pairs labels and ids by index, so statusID needs at least as many entries as
        // statusOption, or this loop throws ArrayIndexOutOfBoundsException. A repeated label keeps
        // the id of its last occurrence.
        for (int i = 0; i < arraySpinnerStatus.length; i++) {
            detailStatus.put(arraySpinnerStatus[i], arraySpinnerStatusID[i]);
        }

        SpinnerAdapter adapter = new SpinnerAdapter(
                this, R.layout.listview_raw, R.id.desc, statusOption);
        spinnerStatus.setAdapter(adapter);


        operatorOption = new ArrayList<>();
        operatorOption = getAllOPeratorList(this);

        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0; for the third month it returns 2, so frommonth becomes 3.
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;


        // Both dates start as the current day in d/m/yyyy form without zero padding; day 5 of the
        // third month gives "5/3/" followed by the year.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A new dialog is built on each click and opened at the stored from-date, with the
                // month turned back to 0-based.
                fromDatePickerDialog = new DatePickerDialog(HDFCReportInput.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // Storing the picked values makes the next dialog reopen on them; the text
                        // uses the same unpadded d/m/yyyy form.
                        fromday=day;
                        frommonth= month + 1;
                        fromyear = year;

                        dateFromEdit.setText(new StringBuilder().append(fromday).append("/")
                                .append(frommonth).append("/").append(fromyear));

                    }
                }, fromyear, frommonth-1, fromday);
                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                toDatePickerDialog = new DatePickerDialog(HDFCReportInput.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {

                        // Same handling as the from-date, written to the to-date fields.
                        today = day;
                        tomonth = month + 1;
                        toyear = year;

                        dateToEdit.setText(new StringBuilder().append(today).append("/")
                                .append(tomonth).append("/").append(toyear));

                    }
                }, toyear, tomonth -1, today);
                toDatePickerDialog.show();
            }
        });

        trnreport_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // getSelectedItemPosition is -1 when nothing is selected, for example with an
                // empty status array; no request is sent then.
                if (spinnerStatus.getSelectedItemPosition() < 0) {
                    BasePage.toastValidationMessage(HDFCReportInput.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    spinnerStatus.requestFocus();
                    return;
                }
                // The label is looked up in detailStatus to get its id. An id of "0" is sent as
                // "-1".
                String stus = spinnerStatus.getSelectedItem().toString();
                stusId = detailStatus.get(stus);
                if (stusId.equals("0")) {
                    stusId = "-1";
                }


                // The dates are sent exactly as displayed, so the server receives the d/m/yyyy
                // text built above.
                frmdate = dateFromEdit.getText().toString();
                todate = dateToEdit.getText().toString();

                GetRechargeReports();


            }
        });
    }

    /**
     * Sends the report request and handles the reply in the networking callback. frmdate, todate
     * and stusId must already be set, as the button handler does before calling this.
     */
    public void GetRechargeReports() {


        // An empty date falls back to the date captured in onCreate.
        if(todate.equals(""))
        {
            todate = currentdate;
        }
        if(frmdate.equals(""))
        {
            frmdate = currentdate;
        }

        try {

            // Without a connection only a toast is shown, before any progress dialog opens.
            if (!isInternetConnected(HDFCReportInput.this)) {
                toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }

            showProgressDialog(HDFCReportInput.this);
            // The body puts the to-date (TDT) before the from-date (FDT) and takes the credentials
            // from ResponseString. It is then passed through soapRequestdata with the service
            // method name, which is reused as the request tag.
            String rechargereportdata = "<MRREQ>"
                    + "<REQTYPE>HDFCPGTR</REQTYPE>"
                    + "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>"
                    + "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>"
                    + "<TDT>" + todate + "</TDT>"
                    + "<FDT>" + frmdate + "</FDT>"
                    + "<ST>" + stusId + "</ST>"
                    + "</MRREQ>";

            rechargereportdata = soapRequestdata(rechargereportdata, "HDFCPG_TransactionReport");
            // String.getBytes() encodes with the platform default charset. The tag lets the
            // networking library find or cancel this request by name.
            AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(rechargereportdata.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag("HDFCPG_TransactionReport")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // Closed before parsing so the dialog is gone even when the reply
                            // cannot be parsed.
                            closeProgressDialog();
                            JSONObject responseObj = null;
                            try {
                                // The JSON is taken from the first "{" to the last "}" of the SOAP
                                // reply. If there is no "{", substring throws
                                // StringIndexOutOfBoundsException, which is caught below as a
                                // parsing error.
                                responseObj = new JSONObject(response.substring(response.indexOf("{"),response.lastIndexOf("}")+1));
                            } catch (JSONException | StringIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                            if (responseObj == null) {
                                toastValidationMessage(HDFCReportInput.this, "Data Parsing Error", R.drawable.error);
                            } else {
                                try {
                                    // The reply must hold MRRESP with an integer STCODE. 0 takes
                                    // the success path; any other value shows STMSG as the error
                                    // text.
                                    JSONObject jobj = responseObj.getJSONObject("MRRESP");
                                    int statuscode = jobj.getInt("STCODE");
                                    if (statuscode == 0) {
                                        // Clearing first leaves only this reply's rows in the
                                        // shared list.
                                        if (hdfctrnArray.size() > 0) {
                                            hdfctrnArray.clear();
                                        }

                                        // "ST" Means Status
                                        if(jobj.get("STMSG") instanceof JSONArray)
                                        {
                                            // STMSG may be an array of rows or a single row
                                            // object, and both branches read the same nine keys.
                                            // getString throws JSONException for a missing key,
                                            // and the catch below logs it.
                                            JSONArray jobjarray = jobj.getJSONArray("STMSG");
                                            for (int i = 0; i < jobjarray.length(); i++) {
                                                JSONObject jobjst = jobjarray.getJSONObject(i);
                                                HdfcTrnGese hdfcTrn = new HdfcTrnGese();

                                                hdfcTrn.setTrnid(jobjst.getString("TRNID"));
                                                hdfcTrn.setTrndate(jobjst.getString("TRNDT"));
                                                hdfcTrn.setBankrrn(jobjst.getString("BRRN"));
                                                hdfcTrn.setAmount(jobjst.getString("AMT"));
                                                hdfcTrn.setTrnstatus(jobjst.getString("TST"));
                                                hdfcTrn.setOrderid(jobjst.getString("OID"));
                                                hdfcTrn.setRemarks(jobjst.getString("REMARKS"));
                                                hdfcTrn.setFee(jobjst.getString("FEE"));
                                                hdfcTrn.setStatus(jobjst.getString("ST"));
                                                hdfctrnArray.add(hdfcTrn);
                                            }
                                        }
                                        else {
                                            // A single object is read exactly like one array
                                            // element.
                                            JSONObject jobjst = jobj.getJSONObject("STMSG");
                                            HdfcTrnGese hdfcTrn = new HdfcTrnGese();

                                            hdfcTrn.setTrnid(jobjst.getString("TRNID"));
                                            hdfcTrn.setTrndate(jobjst.getString("TRNDT"));
                                            hdfcTrn.setBankrrn(jobjst.getString("BRRN"));
                                            hdfcTrn.setAmount(jobjst.getString("AMT"));
                                            hdfcTrn.setTrnstatus(jobjst.getString("TST"));
                                            hdfcTrn.setOrderid(jobjst.getString("OID"));
                                            hdfcTrn.setRemarks(jobjst.getString("REMARKS"));
                                            hdfcTrn.setFee(jobjst.getString("FEE"));
                                            hdfcTrn.setStatus(jobjst.getString("ST"));
                                            hdfctrnArray.add(hdfcTrn);

                                        }
                                        // Only a non-empty list opens HdfcStatusReport. An empty
                                        // array just hides the list view and shows no message.
                                        if (hdfctrnArray.size() > 0) {
                                            Intent i = new Intent(HDFCReportInput.this, HdfcStatusReport.class);
                                            startActivity(i);
                                        } else {

                                            rechargelist.setVisibility(View.GONE);
                                        }
                                    } else {
                                        toastValidationMessage(HDFCReportInput.this, jobj.getString("STMSG"), R.drawable.error);

                                    }
                                } catch (Exception e) {
                                    // JSON errors here, such as STMSG not being an object in the
                                    // else branch, are only logged.
                                    e.printStackTrace();
                                    closeProgressDialog();
                                }
                            }
                            closeProgressDialog();
                        }

                        @Override
                        public void onError(ANError anError) {
                            // A network failure only closes the dialog; no message is shown.
                            closeProgressDialog();
                        }
                    });
        } catch (Exception ex) {
            // Catches failures while building or queueing the request, when the dialog may already
            // be showing.
            closeProgressDialog();
            ex.printStackTrace();
        }

    }



    /**
     * Does not call super. It starts HomePage with FLAG_ACTIVITY_CLEAR_TOP and the "backpage"
     * extra "report", and replaces the default transition with a slide.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(HDFCReportInput.this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage","report");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing on pause keeps the dialog from staying up once another screen, such as
        // HdfcStatusReport, comes to the front.
        closeProgressDialog();
    }

}
