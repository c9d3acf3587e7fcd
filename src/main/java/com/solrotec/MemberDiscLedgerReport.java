/*
 * Displays ledger rows that AsynctaskLedger has already fetched, reading its static ledgerArray
 * directly rather than loading any data itself. It must therefore be started after that task has
 * filled the list, as MemberDiscLedgerReportInput does.
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.AsynctaskLedger;
import com.solrotec.adapter.AdapterLedger;

public class MemberDiscLedgerReport extends BaseActivity {

	RecyclerView rechargeList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberledger_report);
		Updatetollfrg(getResources().getString(R.string.lbl_memberdiscledger));

		rechargeList = (RecyclerView) findViewById(R.id.listmLedger);

		AdapterLedger mAdapter = new AdapterLedger(AsynctaskLedger.ledgerArray, this);

		RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
		rechargeList.setLayoutManager(manager);
		rechargeList.setItemAnimator(new DefaultItemAnimator());
		rechargeList.setAdapter(mAdapter);
		rechargeList.setVisibility(View.VISIBLE);

	}

	/**
	 * Returns to the date input screen and finishes, so this report is not kept on the back stack.
	 */
	@Override
	public void onBackPressed() {

		Intent intent = new Intent(MemberDiscLedgerReport.this,
				MemberDiscLedgerReportInput.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
		finish();

	}

	/**
	 * Closes any progress dialog still showing when the screen leaves the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		closeProgressDialog();
	}
}
