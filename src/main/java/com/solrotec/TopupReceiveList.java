/*
 * Builds a filter screen for received topups: a from date, a to date and a status spinner, with
 * both dates starting at today. The date-picker callbacks write the chosen day, month and year
 * into static fields, and the submit button rebuilds the request dates from those fields, not from
 * the text views. Once validateDate accepts the range and a connection is present,
 * AsynctaskTopupReceiveList is started with the dates, a status code and the column names. A "0"
 * status code in ResponseString opens TopupReceiveListReport and closes this screen; any other
 * code shows the server message.
 */
package com.solrotec;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskTopupReceiveList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TopupReceiveListGeSe;
import com.norvalia.InterfaceLib.TopupReceiveCallback;
import com.solrotec.adapter.AdapterTopupReceiveList;

import java.util.ArrayList;
import java.util.Calendar;

public class TopupReceiveList extends BaseActivity {

    String date, currentdate, date1, backpage;
    static int i;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    Boolean alertdialog = false;
    static TextView dateFromEdit, dateToEdit;
    /**
     * Months here are kept one-based for display and for the request, while Calendar and
     * DatePickerDialog use zero-based months, so each crossing adds or subtracts one.
     */
    private static int fromyear, frommonth, fromday, toyear, tomonth, today;
    AutoCompleteTextView memberView;
    Spinner sp_status;
    /**
     * Spinner positions follow this array's order, and the status switch in the submit handler
     * depends on that order.
     */
    String[] mtStatus = {"All Status", "Accepted", "Rejected", "Pending"};
    Button btn_ledgersubmit;
    ArrayList<TopupReceiveListGeSe> ledger;
    private static AdapterTopupReceiveList ExpAdapter;

    Calendar cal;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.topupreceivelist);
        Updatetollfrg(getResources().getString(R.string.topuprcv));

        sp_status = findViewById(R.id.trStatus);
        memberView = findViewById(R.id.autoCompleteTextView2);
        memberView.setVisibility(View.GONE);
        btn_ledgersubmit = findViewById(R.id.btn_ledgerSubmit);
        dateFromEdit = findViewById(R.id.setTrnFromdate);
        dateToEdit = findViewById(R.id.setTrnTodate);
        cal = Calendar.getInstance();

        fromyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March reads 2 and is stored as 3.
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // Day comes first with no zero padding, so day 5 of month 3 shows as 5/3 followed by the
        // year.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(TopupReceiveList.this, R.layout.listview_raw, mtStatus);
        sp_status.setAdapter(adapter);

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A new dialog is built on each tap and opens on the currently stored from date,
                // with the month passed back as zero-based.
                fromDatePickerDialog = new DatePickerDialog(TopupReceiveList.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        fromday = dayOfMonth;
                        frommonth = monthOfYear + 1;
                        fromyear = year;
                        // The trailing space affects only the shown text, because submit reads the
                        // static fields and not this text.
                        dateFromEdit.setText(new StringBuilder().append(fromday).append("/").append(frommonth).append("/").append(fromyear).append(" "));
                    }
                }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });
        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Works like the from-date picker but writes the to-date fields, so the two ends
                // are chosen independently.
                toDatePickerDialog = new DatePickerDialog(TopupReceiveList.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        today = dayOfMonth;
                        tomonth = monthOfYear + 1;
                        toyear = year;
                        dateToEdit.setText(new StringBuilder().append(today).append("/").append(tomonth).append("/").append(toyear).append(" "));
                    }
                }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();
            }
        });

        btn_ledgersubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Rebuilt at submit time from the static fields so the request matches the last
                // picked dates, in the same day/month/year form as the display.
                date = fromday + "/" + frommonth + "/" + fromyear;
                date1 = today + "/" + tomonth + "/" + toyear;
                // Spinner position to server status code; -1 means all statuses
                int statuscode = -1;
                // For example, choosing "Rejected" (position 2) sends 9 and "Pending" (position 3)
                // sends 0, while position 0 keeps the default.
                switch (sp_status.getSelectedItemPosition()) {
                    case 1:
                        statuscode = 1;
                        break;
                    case 2:
                        statuscode = 9;
                        break;
                    case 3:
                        statuscode = 0;
                        break;
                }
                // The request is sent only when validateDate accepts the pair of dates; otherwise
                // nothing more happens here.
                if (validateDate(TopupReceiveList.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
                    try {
                        if (BasePage.isInternetConnected(TopupReceiveList.this)) {

                            // The task is driven by calling onPreExecute directly with the method
                            // name, and results come back through the callback, which reads the
                            // status from the shared ResponseString rather than from the list
                            // argument.
                            new AsynctaskTopupReceiveList(TopupReceiveList.this, new TopupReceiveCallback() {
                                @Override
                                public void run(ArrayList<TopupReceiveListGeSe> listArray) {
                                    // On success this screen is finished, and the report reads its
                                    // rows from AsynctaskTopupReceiveList.listArray.
                                    if (ResponseString.getStcode().equals("0")) {
                                        Intent intenttrlr = new Intent(TopupReceiveList.this, TopupReceiveListReport.class);
                                        intenttrlr.putExtra("topupreport", "trlist");
                                        startActivity(intenttrlr);
                                        finish();
                                    } else {
                                        BasePage.toastValidationMessage(TopupReceiveList.this, ResponseString.getStmsg(), R.drawable.error);
                                    }
                                }
                            },date, date1, statuscode, "ORDERDATE", "ORDERAMT", "PAYMENTMODE", "TOPUPDATE", "TOPUPAMT", "TOPUPBY", "STATUS").onPreExecute("GetTopupReceiveList");
                        } else {
                            BasePage.toastValidationMessage(TopupReceiveList.this, getResources().getString(R.string.checkinternet), R.drawable.error);

                        }
                    } catch (Exception e) {
                        // An exception while starting the request is only printed, and the user
                        // sees no message.
                        e.printStackTrace();
                    }

                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always goes to HomePage with CLEAR_TOP and tags the return with backpage "report".
        finish();
        Intent i = new Intent(this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "report");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the progress dialog kept by the base class each time the screen pauses.
        closeProgressDialog();
    }
}
