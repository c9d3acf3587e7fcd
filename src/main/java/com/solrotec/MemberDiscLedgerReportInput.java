/*
 * Lets the user pick a from date and a to date and requests the member discount ledger for that
 * range. Each date is kept as separate static day, month and year ints plus the shown d/m/y text.
 * Submit checks that both texts are non-empty, passes the ints to validateDate, and only then runs
 * webServiceCalling. That starts AsynctaskLedger with the two date texts; its callback opens
 * MemberDiscLedgerReport on status "0" and shows the server message otherwise.
 */
package com.solrotec;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskLedger;
import com.norvalia.BeansLib.LedgerGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.LedgerCallback;
import com.solrotec.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;
import java.util.Calendar;

public class MemberDiscLedgerReportInput extends BaseActivity {

	static TextView dateFromEdit, dateToEdit;
	Button btn_ledgersubmit;
	/**
	 * Months are held 1-based, while Calendar and DatePickerDialog use 0-based months, hence +1 on
	 * the way in and -1 when opening a picker: a Calendar.MONTH of 2 is stored as 3 and given to
	 * the picker as 2.
	 */
	private static int today, tomonth, toyear, fromday, frommonth, fromyear;
	private DatePickerDialog fromDatePickerDialog,toDatePickerDialog;
	Calendar calendar;
	String currentdate,date1, date;
	Boolean alertdialog = false;
	AutoCompleteTextView ledgerMmemberView;
	AutoCompleteAdapter2 adapter;
	String backpage;
	static int counter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.memberledger);
		Updatetollfrg(getResources().getString(R.string.lbl_memberdiscledger));

		// to get back page detail
		Intent i = getIntent();
		backpage = i.getStringExtra("backpage");

		dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
		dateToEdit = (TextView) findViewById(R.id.setTrnTodate);
		btn_ledgersubmit = (Button) findViewById(R.id.btn_ledgerSubmit);

		calendar = Calendar.getInstance();
		fromyear = calendar.get(Calendar.YEAR);
		frommonth = calendar.get(Calendar.MONTH) + 1;
		fromday = calendar.get(Calendar.DAY_OF_MONTH);
		// Both ends of the range start at today's date.
		today=fromday;
		tomonth=frommonth;
		toyear=fromyear;
		currentdate = fromday + "/" + frommonth + "/" + fromyear;

		dateFromEdit.setText(currentdate);
		dateToEdit.setText(currentdate);
		dateFromEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				fromDatePickerDialog = new DatePickerDialog(MemberDiscLedgerReportInput.this,
						new DatePickerDialog.OnDateSetListener() {
							public void onDateSet(DatePicker view, int year, int month,
												  int day) {
								fromday = day;
								frommonth = month + 1;
								fromyear = year;
								// Text set from the picker ends with a space, unlike the initial
								// text from onCreate, and date and date1 carry that text to
								// AsynctaskLedger unchanged.
								dateFromEdit.setText(fromday + "/" + frommonth + "/"
										+ fromyear + " ");
							}
						}, fromyear, frommonth-1, fromday);
				fromDatePickerDialog.show();
			}
		});

		dateToEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				toDatePickerDialog = new DatePickerDialog(MemberDiscLedgerReportInput.this,
						new DatePickerDialog.OnDateSetListener() {
							public void onDateSet(DatePicker view, int year, int month,
												  int day) {
								today = day;
								tomonth = month + 1;
								toyear = year;
								dateToEdit.setText(today + "/" + tomonth + "/" + toyear
										+ " ");
							}
						}, toyear, tomonth-1, today);
				toDatePickerDialog.show();
			}
		});


		ledgerMmemberView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
		ledgerMmemberView.setVisibility(View.GONE);


		btn_ledgersubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dateFromEdit.getText().toString().length() == 0) {

					toastValidationMessage(MemberDiscLedgerReportInput.this,getResources().getString(R.string.plsenterdate), R.drawable.error);

				} else if (dateToEdit.getText().toString().length() == 0) {

					toastValidationMessage(MemberDiscLedgerReportInput.this,getResources().getString(R.string.plsenterdate), R.drawable.error);

				}
				else {

					date = dateFromEdit.getText().toString();
					date1 = dateToEdit.getText().toString();

					// Validation uses the int date parts rather than the shown text; a false
					// result stops here without a request.
					Boolean valid = validateDate(MemberDiscLedgerReportInput.this, frommonth,fromyear,fromday,tomonth,toyear, today,"validatebothFromToDate");

					if (valid) {

						try {
							webServiceCalling(MemberDiscLedgerReportInput.this);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}}

			}
		});
	}

	private void webServiceCalling(Context context) throws Exception {

		// No member is chosen on this screen, so an empty mobile number and member id 0 are
		// passed.
		String StrMobileNo = "";
		int Memberid = 0;

		if (isInternetConnected(MemberDiscLedgerReportInput.this)) {

			// The callback checks only the status code held through ResponseString, since the
			// report screen later reads the rows from AsynctaskLedger.ledgerArray; the request is
			// started by calling onPreExecute directly with "GetMemberDiscLedger".
			new AsynctaskLedger(MemberDiscLedgerReportInput.this, date, date1,
					new LedgerCallback() {

						@Override
						public void run(final ArrayList<LedgerGeSe> result) {

							if (ResponseString.getStcode().equals("0")) {

								Intent intent = new Intent(
										MemberDiscLedgerReportInput.this,
										MemberDiscLedgerReport.class);
								overridePendingTransition(R.anim.pull_in_right,
										R.anim.push_out_left);
								startActivity(intent);
								finish();
							} else {
								toastValidationMessage(MemberDiscLedgerReportInput.this, ResponseString.getStmsg(),R.drawable.error);
							}
						}
					}, StrMobileNo, Memberid,
					"TRNDATE", "PARTICULARS", "CRAMT", "DRAMT", "BALANCE")
					.onPreExecute("GetMemberDiscLedger");
		} else {
			// Without a connection only a toast is shown and no request is made.
			toastValidationMessage(this,getResources().getString(R.string.checkinternet), R.drawable.error);
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes this screen and returns to the home page with backpage "report", clearing the
		// activities above an existing HomePage.
		MemberDiscLedgerReportInput.this.finish();

		Intent intent = new Intent(MemberDiscLedgerReportInput.this, HomePage.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("backpage", "report");
		startActivity(intent);
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);


	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes any progress dialog left by the request when this screen leaves the foreground,
		// such as when the report opens.
		closeProgressDialog();
	}
}
