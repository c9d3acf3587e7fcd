/*
 * Collects a date range, a status and a utility operator, then requests an offline transaction
 * report and opens UtilityReportStatus when the response code is "0". onCreate fills the status
 * spinner from two parallel string arrays and the operator spinner from getUtilityServices, sets
 * both dates to today, and wires two date pickers and the submit button. The pickers write the
 * chosen day, month and year into static fields. The submit handler checks those fields with
 * validateDate and sends the displayed date text as the report dates. Back navigation returns to
 * HomePage.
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

import com.norvalia.AsyncLib.AsyncOfflineReport;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.OfflineReportGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.offlinerptCallback;
import com.solrotec.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class UtilityReport extends BaseActivity {


    String currentdate,frmdate,todate;
    Calendar c;
    /**
     * These date parts are static, so every instance of this screen shares them, and onCreate
     * resets them to today each time. Months are held 1-based here, unlike Calendar and
     * DatePicker.
     */
    static int fromyear,frommonth,fromday;
    static int toyear,tomonth,today;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    static TextView dateFromEdit;
    static TextView dateToEdit;
    Spinner spinnerStatus,spinnerOperator;
    Button trnreport_btn;
    private ArrayList<OperatorListGeSe> oprArray= null;
    RecyclerView rechargeList;
    /**
     * Maps each status display name to its id from R.array.statusnameID, so the submit handler can
     * turn the selected spinner text back into an id.
     */
    HashMap<String, String> detailStatus;
    String opertorID,stusId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.utilityreportinput);
        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.utility_service_report));

            trnreport_btn = (Button) findViewById(R.id.btn_trnreport);
        rechargeList = (RecyclerView) findViewById(R.id.listTrnReport);
        oprArray = new ArrayList<OperatorListGeSe>();
        detailStatus = new HashMap<String, String>();

            dateFromEdit =  (TextView) findViewById(R.id.setTrnFromdate);
            dateToEdit =  (TextView) findViewById(R.id.setTrnTodate);
            spinnerStatus = (Spinner) findViewById(R.id.trn_status);
            spinnerOperator = (Spinner) findViewById(R.id.trn_operator);

        //Status spinner adapter start
        String[] statusOptionname = getResources().getStringArray(R.array.statusOptionname);
        String[] statusOptionid = getResources().getStringArray(R.array.statusnameID);
        ArrayList<String> statusOption = new ArrayList<String>(Arrays.asList(statusOptionname));
        // Names and ids are paired by index, so both arrays must list their entries in the same
        // order.
        for (int i = 0; i < statusOptionname.length; i++) {
            detailStatus.put(statusOptionname[i], statusOptionid[i]);
        }
        SpinnerAdapter adapter = new SpinnerAdapter(UtilityReport.this, R.layout.listview_raw, R.id.desc, statusOption);
        spinnerStatus.setAdapter(adapter);
        //Status spinner adapter end


        //Operator spinner adapter start
        try {
            // operatorName is built in oprArray order, so spinner position i is the operator at
            // oprArray index i; the submit handler relies on this to look up the service id.
            oprArray = getUtilityServices(UtilityReport.this,true);
            String[] operatorName = new String[oprArray.size()];

            for (int i = 0; i < oprArray.size(); i++) {
                operatorName[i] = oprArray.get(i).getServiceName();
            }
            ArrayList<String> operatorlist = new ArrayList<String>(Arrays.asList(operatorName));
            SpinnerAdapter adapterOperator = new SpinnerAdapter(UtilityReport.this, R.layout.listview_raw, R.id.desc, operatorlist);
            spinnerOperator.setAdapter(adapterOperator);
        }catch (IndexOutOfBoundsException|NullPointerException ex){
            ex.printStackTrace();
            toastValidationMessage(UtilityReport.this, getResources().getString(R.string.error_occured), R.drawable.error);
        }


        //Operator spinner adapter end




        //Current Date get from Calendar
        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so 1 is added for display; month index 0 becomes 1.
        frommonth = (c.get(Calendar.MONTH))+1;
        fromday = c.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        // Shown as day/month/year without zero padding, so day 5 of month 3 shows as 5/3/ followed
        // by the year.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);


        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opens at the last chosen from date; the picker takes a 0-based month, hence
                // frommonth-1.
                fromDatePickerDialog = new DatePickerDialog(UtilityReport.this, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        fromday = dayOfMonth;
                        frommonth = monthOfYear +1;
                        fromyear = year;
                        // The text gains a trailing space, which becomes part of the string later
                        // sent as frmdate.
                        dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear + " ");
                    }

                }, fromyear, frommonth-1, fromday);

                fromDatePickerDialog.show();

            }
        });



        dateToEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Mirrors the from picker for the to-date fields; choosing month index 11 stores
                // tomonth 12, and reopening passes 11 back.
                toDatePickerDialog = new DatePickerDialog(UtilityReport.this, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        today = dayOfMonth;
                        tomonth = monthOfYear +1;
                        toyear = year;
                        dateToEdit.setText(today + "/" + tomonth + "/" + toyear + " ");
                    }

                }, toyear, tomonth-1, today);

                toDatePickerDialog.show();

            }
        });



        trnreport_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in order and stop at the first failure, showing a toast and
                // focusing the view that failed.
                if (dateFromEdit.getText().toString().length() == 0) {
                    toastValidationMessage(UtilityReport.this, getResources().getString(R.string.selectdate), R.drawable.error);
                    dateFromEdit.requestFocus();
                    return;
                }

                if(dateToEdit.getText().toString().length() == 0)
                {
                    toastValidationMessage(UtilityReport.this, getResources().getString(R.string.selectdate), R.drawable.error);
                    dateToEdit.requestFocus();
                    return;
                }

                // getSelectedItemPosition returns -1 when the spinner has no selection, as with an
                // empty or missing adapter.
                if (spinnerStatus.getSelectedItemPosition() < 0) {
                    toastValidationMessage(UtilityReport.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    spinnerStatus.requestFocus();
                    return;
                }

                if (spinnerOperator.getSelectedItemPosition() < 0) {
                    toastValidationMessage(UtilityReport.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                    spinnerOperator.requestFocus();
                    return;
                }

                String userStatus = spinnerStatus.getSelectedItem().toString();

                // Uses the displayed text as the key into the map built in onCreate.
                stusId = detailStatus.get(userStatus);
                opertorID = oprArray.get(spinnerOperator.getSelectedItemPosition()).getServiceId();


                frmdate = dateFromEdit.getText().toString();
                todate = dateToEdit.getText().toString();


                // The request is only made when validateDate accepts the numeric date parts. The
                // strings sent are the displayed texts read above, not these numbers.
                if (validateDate(UtilityReport.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
                    try {
                        if (isInternetConnected(UtilityReport.this)) {

                            // The callback does not use reportlist. Success is read from
                            // ResponseString's static status code: "0" opens the status screen and
                            // any other code shows the returned message.
                            offlinerptCallback offlineRpt = new offlinerptCallback() {
                                public void run(ArrayList<OfflineReportGeSe> reportlist) {

                                    if (ResponseString.getStcode().equals("0")) {
                                        Intent in = new Intent(UtilityReport.this, UtilityReportStatus.class);
                                        startActivity(in);
                                        rechargeList.setVisibility(View.VISIBLE);
                                    } else {
                                        toastValidationMessage(UtilityReport.this, ResponseString.getStmsg(), R.drawable.error);
                                    }
                                }
                            };
                            // Passes the dates, operator id and status id, and starts the request
                            // by calling onPreExecute with the method name.
                            new AsyncOfflineReport(UtilityReport.this, offlineRpt, frmdate, todate, opertorID, stusId).onPreExecute("GetOfflineTransactionReport");
                        } else {
                            toastValidationMessage(UtilityReport.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Returns to HomePage with backpage set to report; FLAG_ACTIVITY_CLEAR_TOP removes activities
     * stacked above an existing HomePage.
     */
    public void onBackPressed() {

        Intent myIntent = new Intent(this, HomePage.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myIntent.putExtra("backpage", "report");
        startActivity(myIntent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);




    }

    /**
     * Closes the progress dialog whenever this screen is paused, for example when the status
     * screen opens over it.
     */
    protected void onPause()
    {
        super.onPause();
        closeProgressDialog();
    }
}
