/*
 * Collects a status, an operator and a date range, sends them as an XML request to a SOAP service,
 * and parses the JSON inside the reply into the static mData list. onCreate fills the status
 * spinner from two parallel string arrays and the operator spinner from getAllOPeratorList. It
 * falls back to an AsynctaskOperatorList fetch when that list is empty. The date labels are kept
 * in step with static day, month and year fields that seed the pickers. The report button checks
 * the selections, copies them into fields, then calls GetRechargeReports, which opens
 * TransactionReport once mData holds rows.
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

import com.norvalia.AdapterLib.AdapterTrnReportOperator;
import com.norvalia.AsyncLib.AsynctaskOperatorList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.norvalia.InterfaceLib.operatorListCallback;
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

public class TransactionReportInput extends BaseActivity {


    RecyclerView rechargelist;
    Button trnreport_btn;
    /**
     * Static, so every instance and the picker callbacks share these views; onCreate reassigns
     * them each time the activity is created.
     */
    static TextView dateFromEdit, dateToEdit;
    Spinner spinnerOperator, spinnerStatus;
    String stusId, opertorID;

    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;

    Calendar c;
    /**
     * Months here are 1-based (first month = 1). The dialogs are opened with month - 1 because
     * DatePickerDialog takes 0-based months.
     */
    static int fromyear, frommonth, fromday;
    static int toyear, tomonth, today;
    /**
     * Today's date as day/month/year without zero padding, e.g. the fifth day of the third month
     * starts with "5/3/". It is used as the fallback when a date field is empty.
     */
    String currentdate;

    String frmdate, todate;
    /**
     * Maps each status label shown in the spinner to its id from the parallel statusID array; the
     * button handler looks the selected label back up here.
     */
    HashMap<String, String> detailStatus;
    /**
     * Public and static so the TransactionReport screen, which this activity starts after filling
     * it, can read the same rows. It is replaced by a new empty list on each onCreate.
     */
    public static ArrayList<TrnReportStatusGeSe> mData = null;
    /**
     * Backing list for the operator spinner; the button handler indexes it by the spinner's
     * selected position, so it must be the same list, in the same order, that the adapter shows.
     */
    ArrayList<OperatorListGeSe> operatorOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreportinput);
        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.trnreport));
        mData = new ArrayList<>();
        trnreport_btn = (Button) findViewById(R.id.btn_trnreport);
        detailStatus = new HashMap<>();
        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);
        spinnerStatus = (Spinner) findViewById(R.id.trn_status);
        spinnerOperator = (Spinner) findViewById(R.id.trn_operator);
        rechargelist = (RecyclerView) findViewById(R.id.listTrnReport);


        String array_status[] = getResources().getStringArray(R.array.statusOption);
        String array_statusid[] = getResources().getStringArray(R.array.statusID);
        ArrayList<String> statusoption = new ArrayList<String>(Arrays.asList(array_status));
        // Pairs the two arrays by index over the length of statusOption, so statusID needs at
        // least as many entries. With a duplicate label, the later id wins because HashMap.put
        // overwrites.
        for (int o = 0; o < array_status.length; ++o) {
            detailStatus.put(array_status[o], array_statusid[o]);
        }

        SpinnerAdapter adapter2 = new SpinnerAdapter(TransactionReportInput.this, R.layout.listview_raw, R.id.desc, statusoption);
        spinnerStatus.setAdapter(adapter2);


        operatorOption = new ArrayList<>();

        operatorOption = getAllOPeratorList(TransactionReportInput.this);
        // An empty local list triggers a network fetch. The adapter set further down still shows
        // the empty list until the fetch's callback replaces it.
        if (operatorOption.size() == 0) {
            // Runs asynchronously. The callback swaps operatorOption for the fetched list and
            // installs a new adapter over it, so positions chosen afterwards index the fetched
            // list.
            new AsynctaskOperatorList(this,
                    new operatorListCallback() {
                        @Override
                        public void run(ArrayList<OperatorListGeSe> result) {
                            operatorOption = result;
                            AdapterTrnReportOperator adapter1 = new AdapterTrnReportOperator(TransactionReportInput.this, R.layout.listview_raw, operatorOption);
                            spinnerOperator.setAdapter(adapter1);
                        }
                    }, "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE", "SERVICEMODE", "OPERATORID", true
            ).onPreExecute("GetServiceList");
        }


        // Set at once so any operators that are already available appear without waiting; on the
        // fetch path this adapter holds the empty list until the callback runs.
        AdapterTrnReportOperator adapter1 = new AdapterTrnReportOperator(TransactionReportInput.this, R.layout.listview_raw, operatorOption);
        spinnerOperator.setAdapter(adapter1);


        //get current date time with Calendar()
        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, hence the + 1 to match the 1-based form used everywhere in
        // this class.
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);

        // The to-date starts equal to the from-date, so both labels show today.
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        currentdate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each click, opened at the last chosen from-date.
                fromDatePickerDialog = new DatePickerDialog(TransactionReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        fromday = dayOfMonth;
                        // The picker reports 0-based months. Adding 1 keeps frommonth 1-based for
                        // the label and for reopening the dialog.
                        frommonth = monthOfYear + 1;
                        fromyear = year;
                        // Labels set by a picker end with a trailing space, unlike the initial
                        // text; the button handler reads them as they are, so the space is sent in
                        // the request.
                        dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear + " ");
                    }
                }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });


        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the from-date picker, but updates the to-date fields and label.
                toDatePickerDialog = new DatePickerDialog(TransactionReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        today = dayOfMonth;
                        tomonth = monthOfYear + 1;
                        toyear = year;
                        dateToEdit.setText(today + "/" + tomonth + "/" + toyear + " ");

                    }
                }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();

            }
        });


        trnreport_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelectedItemPosition returns -1 (INVALID_POSITION) when nothing is selected,
                // for example while the operator adapter is still empty.
                if (spinnerStatus.getSelectedItemPosition() < 0) {
                    toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    spinnerStatus.requestFocus();
                } else if (spinnerOperator.getSelectedItemPosition() < 0) {
                    toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                    spinnerOperator.requestFocus();
                } else {
                    String statusName = spinnerStatus.getSelectedItem().toString();
                    // The label is mapped back to its id through detailStatus; an id of "0" is
                    // replaced by an empty string, so the STATUS element is sent empty.
                    stusId = detailStatus.get(statusName);
                    if (stusId.equals("0")) {
                        stusId = "";
                    }
                    // The spinner position indexes operatorOption directly, which holds only while
                    // the adapter shows that same list in the same order.
                    OperatorListGeSe operator = operatorOption.get(spinnerOperator.getSelectedItemPosition());
                    opertorID = operator.getSMSCode();
                    // The dates are read from the labels, not from the static fields, so a
                    // trailing space added by a picker is kept.
                    frmdate = dateFromEdit.getText().toString();
                    todate = dateToEdit.getText().toString();


                    GetRechargeReports();
                }
            }
        });


    }

    /**
     * Reads frmdate, todate, opertorID and stusId, which the button handler sets just before
     * calling it. Empty dates fall back to currentdate. Without a connection it shows a toast and
     * returns before any request. Otherwise it shows the progress dialog that the response
     * callbacks close.
     */
    public void GetRechargeReports() {

        if (todate.equals("")) {
            todate = currentdate;
        }
        if (frmdate.equals("")) {
            frmdate = currentdate;
        }


        try {

            if (!isInternetConnected(TransactionReportInput.this)) {
                toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }

            showProgressDialog(TransactionReportInput.this);

            // SERSMSCODE carries the selected operator's code, empty for "All".
            String Body = "<MRREQ><REQTYPE>TRNREP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim()
                    + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SERSMSCODE>"
                    + opertorID + "</SERSMSCODE><FDT>" + frmdate + "</FDT><TDT>" + todate
                    + "</TDT><STATUS>" + stusId + "</STATUS></MRREQ>";

            // The XML body and the operation name go to soapRequestdata, and its result is posted
            // as the raw request body.
            String request_body = soapRequestdata(Body, "GetTransactionReport");

            // Posts with the SOAP 1.2 content type; getBytes uses the platform default charset,
            // which is UTF-8 on Android.
            AndroidNetworking.post("https://recharge.example/mRechargeWSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(request_body.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag("GetTransactionReport")
                    .build()
                    .getAsString(new StringRequestListener() {

                        @Override
                        public void onResponse(String s) {
                            closeProgressDialog();

                            JSONObject jObject = null;

                            try {
                                // the JSON payload is embedded in the SOAP response
                                int start_index = s.indexOf("{");
                                // Takes the text from the first '{' through the last '}'. For
                                // "<r>{"a":1}</r>", start is 3 and end is 9, so substring(3, 10)
                                // gives {"a":1}. With no '{', indexOf returns -1 and substring
                                // throws, which leaves jObject null.
                                int end_index = s.lastIndexOf("}");
                                String json = s.substring(start_index, end_index + 1);
                                jObject = new JSONObject(json);

                            } catch (JSONException | IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                            if (jObject != null) {
                                try {
                                    JSONObject jParser = jObject.getJSONObject("MRRESP");

                                    // An STCODE of 0 means STMSG holds report rows. Any other code
                                    // means STMSG is message text, which is shown as a toast.
                                    int stcode = jParser.getInt("STCODE");

                                    if (stcode == 0) {
                                        // mData is shared and static, so the rows from an earlier
                                        // search are removed before new ones are added.
                                        if (mData.size() > 0) {
                                            mData.clear();
                                        }
                                        // STMSG comes as an array for several rows or as a single
                                        // object for one row. Both branches read the same keys,
                                        // and a missing key throws JSONException into the outer
                                        // catch, leaving any rows already added.
                                        if(jParser.get("STMSG") instanceof JSONArray) {
                                            JSONArray root = jParser.getJSONArray("STMSG");
                                            for (int i = 0; i < root.length(); i++) {
                                                JSONObject c1 = root.getJSONObject(i);
                                                TrnReportStatusGeSe trnreport = new TrnReportStatusGeSe();

                                                trnreport.setTrnNo(c1.getString("TRNNO"));
                                                trnreport.setTrnDate(c1.getString("TRNDATE"));
                                                trnreport.setService(c1.getString("SERVICENAME"));
                                                trnreport.setCustomerMob(c1.getString("CUSTOMERMOBILE"));
                                                trnreport.setAmount(c1.getString("AMOUNT"));
                                                trnreport.setStatusText(c1.getString("STATUSTEXT"));
                                                trnreport.setServiceType(c1.getString("SERVICETYPE"));
                                                // An empty OPRID is stored as "N/A"; any other value
                                                // is kept as it is.
                                                if(c1.getString("OPRID").isEmpty()) {
                                                    trnreport.setOPRID("N/A");
                                                }else{
                                                    trnreport.setOPRID(c1.getString("OPRID"));
                                                }
                                                trnreport.setOPRI(c1.getString("OPRI"));
                                                trnreport.setServiceId(c1.getString("SERVICEID"));
                                                trnreport.setRTDiscountP(c1.getString("RTDP"));
                                                trnreport.setRTDiscountR(c1.getString("RTDR"));
                                                trnreport.setStatusMsg(c1.getString("STATUSMSG"));
                                                mData.add(trnreport);
                                            }
                                        }
                                        else {
                                            JSONObject jp1 = jParser.getJSONObject("STMSG");
                                            TrnReportStatusGeSe trnreport1 = new TrnReportStatusGeSe();
                                            trnreport1.setTrnNo(jp1.getString("TRNNO"));
                                            trnreport1.setTrnDate(jp1.getString("TRNDATE"));
                                            trnreport1.setService(jp1.getString("SERVICENAME"));
                                            trnreport1.setCustomerMob(jp1.getString("CUSTOMERMOBILE"));
                                            trnreport1.setAmount(jp1.getString("AMOUNT"));
                                            trnreport1.setOPRI(jp1.getString("OPRI"));
                                            trnreport1.setStatusText(jp1.getString("STATUSTEXT"));
                                            trnreport1.setServiceType(jp1.getString("SERVICETYPE"));
                                            if(jp1.getString("OPRID").isEmpty()) {
                                                trnreport1.setOPRID("N/A");
                                            }else{
                                                trnreport1.setOPRID(jp1.getString("OPRID"));
                                            }
                                            trnreport1.setServiceId(jp1.getString("SERVICEID"));
                                            trnreport1.setRTDiscountP(jp1.getString("RTDP"));
                                            trnreport1.setRTDiscountR(jp1.getString("RTDR"));
                                            trnreport1.setStatusMsg(jp1.getString("STATUSMSG"));
                                            mData.add(trnreport1);
                                        }
                                        // TransactionReport reads mData, so it is started only
                                        // when rows exist. An empty STMSG array hides the list on
                                        // this screen instead.
                                        if (mData.size() > 0) {
                                            Intent i = new Intent(TransactionReportInput.this, TransactionReport.class);
                                            startActivity(i);
                                        } else {
                                            rechargelist.setVisibility(View.GONE);
                                        }

                                    } else {
                                        toastValidationMessage(TransactionReportInput.this, jParser.getString("STMSG"), R.drawable.error);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    closeProgressDialog();
                                }
                            }else
                                toastValidationMessage(TransactionReportInput.this, "Data Parsing Error", R.drawable.error);
                            // Reached after every parsing outcome, including the "Data Parsing
                            // Error" toast, so the dialog is closed in each case.
                            closeProgressDialog();
                        }

                        @Override
                        public void onError(ANError anError) {
                            // A network or HTTP error only closes the dialog; no message is shown.
                            closeProgressDialog();
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Returns to HomePage with "backpage" set to "report". CLEAR_TOP removes the activities
        // above an existing HomePage in the task.
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "report");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the progress dialog whenever the screen leaves the foreground, for example when
        // TransactionReport starts on top of it.
        closeProgressDialog();

    }


}
