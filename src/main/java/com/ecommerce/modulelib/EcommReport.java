/*
 * Lists order-status results with AdapterReport over EcommReportWebService.mlistArray, a static
 * list that the order-status call must have filled before this screen opens. The header shows the
 * title and the balance taken from ResponseString.
 */
package com.ecommerce.modulelib;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.location.LocationPermissionActivity;
import com.ecommerce.modulelib.EcommAdapter.AdapterReport;

public class EcommReport extends LocationPermissionActivity {

	TextView name, balance;
	ListView lv;
	AdapterReport adapter;

	@Override
	protected void onCreate(Bundle bl) {
		super.onCreate(bl);
		setContentView(R.layout.ecomm_report_layout);

		// Looks up title and bal in this module's R, while EcommReportInput uses the ids from
		// norvalia.R.
		name = (TextView) findViewById(R.id.title);

		balance = (TextView) findViewById(R.id.bal);
		balance.setText(Html
				.fromHtml("<font color='#000'>\u20B9: " + ResponseString.getBal() + "</font>"));

		name.setText(getResources().getString(R.string.product_order));

		lv = (ListView) findViewById(R.id.ecomm_report_list);
		adapter = new AdapterReport(this, R.layout.ecomm_report_row,
				EcommReportWebService.mlistArray);
		lv.setAdapter(adapter);

	}

	@Override
	public void onBackPressed() {
		// Back starts a new EcommReportInput with a slide animation instead of finishing, so this
		// activity is not finished here.
		Intent intent = new Intent(EcommReport.this, EcommReportInput.class);
		startActivity(intent);
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
