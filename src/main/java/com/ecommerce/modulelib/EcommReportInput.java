/*
 * Collects either an order ID or an order date for an order-status search. The date starts as
 * today in d/m/yyyy form without zero padding, and the picker rewrites it through the static from*
 * fields. Submit requires exactly one criterion and an internet connection. It then runs
 * EcommReportWebService for ECOM_OrderStatus with a callback that opens EcommReport when the
 * status is "0" and otherwise shows the server message.
 */
package com.ecommerce.modulelib;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;

import java.util.Calendar;

public class EcommReportInput extends BasePage {
	TextView name, balance,txtOrderDate;
	EditText editOrderID;
	Button btnSubmit;
	Calendar c;
	private DatePickerDialog toDatePickerDialog;
	/**
	 * Static, so the chosen date outlives one instance of the screen until the next onCreate
	 * resets it to today.
	 */
	static int fromday;
	static int fromyear;
	static int frommonth;
	static int today;
	static int toyear;
	static int tomonth;




	@Override
	protected void onCreate(Bundle bl) {
		super.onCreate(bl);
		setContentView(R.layout.ecommerce_report_input);
		name = (TextView) findViewById(com.norvalia.R.id.title);

		balance = (TextView) findViewById(com.norvalia.R.id.bal);
		balance.setText(Html.fromHtml("<font color='#ffffffff'>\u20B9: " + ResponseString.getBal() + "</font>"));
		name.setText(getResources().getString(R.string.product_order));

		txtOrderDate=(TextView)findViewById(R.id.order_date);
		editOrderID=(EditText)findViewById(R.id.order_id);
		btnSubmit=(Button)findViewById(R.id.btnSubmit);

		c = Calendar.getInstance();
		fromyear= c.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so one is added for display; for example, index 2 is
		// shown as 3.
		frommonth = c.get(Calendar.MONTH)+1;
		fromday = c.get(Calendar.DAY_OF_MONTH);
		toyear=fromyear;
		tomonth=frommonth;
		today=fromday;
		// No zero padding: the fifth day of the third month shows as 5/3 followed by the year.
		// This exact string is what submit compares against.
		String tromDate=fromday+"/"+frommonth+"/"+fromyear;
		// A date is always pre-filled. It counts only when no order ID is given, so a search by
		// ID alone passes the "only one" check.
		txtOrderDate.setText(tromDate);
		txtOrderDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				toDatePickerDialog = new DatePickerDialog(EcommReportInput.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year, int month, int day) {

						fromday=day;
						// The picker reports months from zero, so one is added again for the text.
						frommonth = month + 1;
						fromyear = year;
						txtOrderDate.setText(new StringBuilder()

								.append(fromday).append("/")
								.append(frommonth).append("/")
								.append(fromyear));
					}
				}, fromyear, frommonth-1, fromday);
				toDatePickerDialog.show();
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				String OrderDate = txtOrderDate.getText().toString();
				String OrderID = editOrderID.getText().toString();
				// When an ID is entered and the date text still equals the default, the date is
				// cleared. For example, ID "123" with today's date becomes an ID-only search,
				// while a different picked date plus an ID fails the next check.
				if (OrderID.length()>0 && OrderDate.equals(tromDate)) OrderDate = "";

				if (OrderDate.length()>0 && OrderID.length()>0)
				{
					toastValidationMessage(EcommReportInput.this, "Please Enter Only One from OrderId or Order Date", R.drawable.error);
				}
				else
                {
                    if (OrderDate.length()==0 && OrderID.length()==0)
                    {
                        toastValidationMessage(EcommReportInput.this, "Please Enter Any One from OrderId or Order Date", R.drawable.error);

                    }
                    else {

                        try {

                            // Connectivity is checked before any request is built; offline only
                            // shows the checkinternet toast.
                            if (BasePage.isInternetConnected(EcommReportInput.this)) {

                                callback call = new callback() {
                                    @Override
                                    public void run(String result) {
                                        // The status comes from ResponseString at the time the
                                        // callback runs, not from the result string passed in.
                                        if (ResponseString.getStcode().equals("0")) {

                                            Intent inReport = new Intent(EcommReportInput.this, EcommReport.class);
                                            startActivityForResult(inReport, 200);
                                            overridePendingTransition(R.anim.pull_in_right,
                                                    R.anim.push_out_left);
                                        } else {
                                            BasePage.toastValidationMessage(EcommReportInput.this,
                                                    ResponseString.getStmsg(), R.drawable.error);
                                        }
                                    }
                                };
                                EcommReportWebService mPost = new EcommReportWebService(EcommReportInput.this, call, OrderID, OrderDate);
                                // The request is started by calling onPreExecute with the SOAP
                                // method name.
                                mPost.onPreExecute("ECOM_OrderStatus");
                            } else {
                                BasePage.toastValidationMessage(EcommReportInput.this,
                                        getResources().getString(R.string.checkinternet), R.drawable.error);
                            }

                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                            Crashlytics.logException(ex);
                        }
                    }

                }

			}
		});


	}

	@Override
	public void onBackPressed() {

        // Back opens the screen registered for the implicit action named package name plus
        // ".HomePage", passing backpage=report. This screen is not finished.
        Intent dashboard = new Intent(getPackageName() + ".HomePage");
        dashboard.putExtra("backpage", "report");
        startActivity(dashboard);
        overridePendingTransition(R.anim.pull_in_left,
                R.anim.push_out_right);

	}


}
