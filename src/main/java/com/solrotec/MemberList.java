/*
 * Loads the member list through the inherited GetList and shows it in a vertical RecyclerView,
 * using the row layout and the "memberlist" mode for AdapterMemberList. Any exception during
 * loading or adapter setup is only printed, which leaves the list without an adapter. Back returns
 * to HomePage with "backpage" set to "report".
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.MemebrListGeSe;
import com.solrotec.CrashingReport.ExceptionHandler;
import com.solrotec.adapter.AdapterMemberList;

import java.util.ArrayList;

public class MemberList extends BaseActivity {
	RecyclerView rechargeList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberlist);

		// Installs the crash handler only when one is not already set.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {

			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		}

		getSupportActionBar();
		Updatetollfrg(getResources().getString(R.string.lbl_memberlst));

		// This empty list is replaced by GetList's result, so it matters only if that call throws.
		ArrayList<MemebrListGeSe> members = new ArrayList<MemebrListGeSe>();
		rechargeList = (RecyclerView) findViewById(R.id.listTrnReport);

		try {
			members = GetList(this);
			AdapterMemberList adapter = new AdapterMemberList(this, members, R.layout.memberlist_custom_row,"memberlist");

			LinearLayoutManager layoutManager = new LinearLayoutManager(this);

			rechargeList.setLayoutManager(layoutManager);
			rechargeList.setItemAnimator(new DefaultItemAnimator());

			rechargeList.setAdapter(adapter);

			rechargeList.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		
	  	// Finishes first and then opens HomePage with CLEAR_TOP, marking the return as coming from
	  	// a report.
	  	finish();
	  	Intent intent =new Intent(MemberList.this,HomePage.class);
	  	intent.putExtra("backpage","report");
	  	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		  startActivity(intent);
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	  	
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses any progress dialog on pause.
		closeProgressDialog();
	}

}
