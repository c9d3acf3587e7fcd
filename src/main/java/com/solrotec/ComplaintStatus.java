/*
 * Looks up complaint status either by complaint id or by a date picked in a DatePickerDialog. When
 * the "not remember" box is ticked, both fields must be empty; otherwise exactly one must be
 * filled. The request goes through AsyncTaskComplaintStatus, and on status "0" the callback opens
 * ComplaintStatusReport, which reads the rows that task keeps in a static list. The date fields
 * and the date view are static, so they are shared by every instance of this screen.
 */
package com.solrotec;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsyncTaskComplaintStatus;
import com.norvalia.BeansLib.ComplaintStatusGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.CStatusCallback;
import com.crashlytics.android.Crashlytics;
import com.solrotec.CrashingReport.ExceptionHandler;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Class to Get Complaint Status
 */

public class ComplaintStatus extends BaseActivity {
    Button submitButton;

    /**
     * Static so the picker listener and the submit handler use the same view; it always points at
     * the view of the most recently created instance.
     */
    static TextView statusdate;
    EditText cid;
    CheckBox not_remeber;

    /**
     * fromyear, frommonth and fromday hold the picked date with a 1-based month and start at
     * today's date in onCreate.
     */
    static int fromyear, frommonth, fromday,today, selectMonth, selectYear, selectDay, month, year, day, toyear, tomonth;
    private DatePickerDialog toDatePickerDialog;
    Calendar c;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaint_status);
        if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {

            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
                    this));
        }
        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.txt_complaint_status));
        submitButton = (Button) findViewById(R.id.btn_cstatus);

        cid = (EditText) findViewById(R.id.complaint_id);
        statusdate = (TextView) findViewById(R.id.setstatusdate);
        not_remeber = (CheckBox) findViewById(R.id.chknotRem);
        not_remeber.setChecked(false);

        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March reads as 2 and is stored as 3.
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        statusdate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The picker opens on the last chosen date, or today at first. frommonth - 1
                // converts back to the zero-based month the dialog expects.
                toDatePickerDialog = new DatePickerDialog(ComplaintStatus.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker dp, int year, int month, int day) {
                        fromday = day;
                        frommonth = month + 1;
                        fromyear = year;
                        // The date is written as day/month/year without zero padding and with a
                        // trailing space, so picking day 5 of the third month gives "5/3/", then
                        // the year and a space. That text is sent exactly as shown.
                        statusdate.setText(new StringBuilder().append(fromday).append("/").append(frommonth).append("/").append(fromyear).append(
                                " "));
                    }

                }, fromyear, frommonth - 1, fromday);
                toDatePickerDialog.show();
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String str_complaintId = cid.getText().toString();
                String str_comp_date = statusdate.getText().toString();
                // With the box ticked, any filled field is rejected, and both empty ones go to the
                // server as empty strings.
                if (not_remeber.isChecked()) {
                    if (str_complaintId.length() > 0 && str_comp_date.length() > 0) {

                        toastValidationMessage(ComplaintStatus.this, "Please Remove the value of Complaint ID AND Complaint Date", R.drawable.error);
                        cid.requestFocus();
                        return;
                    } else if (str_complaintId.length() > 0 || str_comp_date.length() > 0) {

                        toastValidationMessage(ComplaintStatus.this, "Please Remove the value of Complaint ID OR Complaint Date", R.drawable.error);
                        cid.requestFocus();
                        return;
                    }
                } else if (str_complaintId.length() == 0 && str_comp_date.length() == 0) {

                    toastValidationMessage(ComplaintStatus.this, "Please fill any one from Complaint ID  OR Complaint Date ", R.drawable.error);
                    cid.requestFocus();
                    return;
                } else if (str_complaintId.length()!=0 && str_comp_date.length()!=0) {

                    toastValidationMessage(ComplaintStatus.this, "Please fill only one from Complaint ID  OR Complaint Date ", R.drawable.error);
                    cid.requestFocus();
                    return;
                }


                // Date validation runs only when a date was entered; a lookup by id skips it.
                if (str_comp_date.length() > 0) {
                    validateDate(ComplaintStatus.this,
                            selectMonth,
                            selectYear,
                            selectDay,
                            month,
                            year,
                            day,
                            "validatebothFromToDate");
                }

                try {
                    if (isInternetConnected(ComplaintStatus.this)) {

                        CStatusCallback cb = new CStatusCallback() {

                            // The result list is not read here. The report screen reads the task's
                            // static list instead, so this screen must open it only after success.
                            public void run(ArrayList<ComplaintStatusGeSe> result) {

                                if (ResponseString.getStcode().equals("0")) {
                                    Intent m = new Intent(ComplaintStatus.this, ComplaintStatusReport.class);


                                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                        startActivity(m);
                                        finish();



                                } else {
                                    toastValidationMessage(ComplaintStatus.this, ResponseString.getStmsg(), R.drawable.error);
                                }

                            }
                        };

                        // Passes the id and date text as entered, followed by the field names and,
                        // through onPreExecute, the operation name.
                        new AsyncTaskComplaintStatus(ComplaintStatus.this, str_complaintId, str_comp_date, cb, "COMPLAINTID", "COMPLAINTDATE", "COMPLAINTTYPE", "DESCRIPTION", "STATUS").onPreExecute("GetComplaintStatus");
                    } else {
                        toastValidationMessage(ComplaintStatus.this, getResources().getString(R.string.checkinternet), R.drawable.error);

                    }
                } catch (Exception ex) {

                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }

            }
        });


    }

    @Override
    public void onBackPressed() {
        // Back finishes this screen and brings HomePage forward, clearing anything stacked above
        // an existing instance.
        finish();
        Intent n = new Intent(this, HomePage.class);
        n.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        n.putExtra("backpage", "home");
        startActivity(n);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        // Closes any progress dialog left open by a lookup when the screen leaves the foreground.
        super.onPause();
        closeProgressDialog();
    }
}
