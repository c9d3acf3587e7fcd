/*
 * Shows the ledger rows from the last request in a vertical RecyclerView, taken from the static
 * AsynctaskLedger.ledgerArray rather than from the intent. Back returns to the member ledger form.
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.AsynctaskLedger;
import com.solrotec.CrashingReport.ExceptionHandler;
import com.solrotec.adapter.AdapterLedger;

public class MemberLedgerReport extends BaseActivity {

	RecyclerView lv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberledger_report);

		// Sets the crash handler only if another ExceptionHandler is not already installed
		// process-wide.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {

			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		}

		getSupportActionBar();
		Updatetollfrg(getResources().getString(R.string.lbl_memberledger));

		lv=(RecyclerView)findViewById(R.id.listmLedger);
			// The adapter uses the static list directly, so it shows whatever the last ledger
			// request left there.
			AdapterLedger adapter = new AdapterLedger(AsynctaskLedger.ledgerArray,this);
			LinearLayoutManager layoutManager = new LinearLayoutManager(this);

			lv.setLayoutManager(layoutManager);
			lv.setItemAnimator(new DefaultItemAnimator());

			lv.setAdapter(adapter);
		// The list always ends up VISIBLE after these two calls.
		lv.setVisibility(View.GONE);
		lv.setVisibility(View.VISIBLE);

	}

	
		@Override
		public void onBackPressed() {
			// MemberLedger finished itself before opening this screen, so this starts a new
			// instance, and its onCreate resets both dates to today.
			Intent intent = new Intent(MemberLedgerReport.this, MemberLedger.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("backpage","report");
			startActivity(intent);
			overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
			finish();

		}

		@Override
		protected void onPause() {
			super.onPause();
			// Dismisses any progress dialog when the screen is paused.
			closeProgressDialog();
		}

}
