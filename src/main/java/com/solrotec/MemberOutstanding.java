/*
 * Shows the members' outstanding balances: a total in a TextView and rows in a ListView. Both come
 * from static fields of AsynctaskMemberOutstanding, not from the intent. Adapter errors are
 * printed and also logged to Crashlytics. Back returns to HomePage with "backpage" set to
 * "report".
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskMemberOutstanding;
import com.crashlytics.android.Crashlytics;
import com.solrotec.CrashingReport.ExceptionHandler;
import com.solrotec.adapter.AdapterMOutstanding;

public class MemberOutstanding extends BaseActivity {
	
	TextView moutstanding;
	ListView lv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberoutstanding);
		
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {

			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		}

		getSupportActionBar();
Updatetollfrg(getResources().getString(R.string.moutstanding));
		
		moutstanding = (TextView) findViewById(R.id.txt_ttloutstanding);
		// The total is shown exactly as held in the static field, with no formatting here.
		moutstanding.setText(AsynctaskMemberOutstanding.totalOutStanding);
		lv = (ListView) findViewById(R.id.listMoutstanding);
		
		try	{
  
			// If building or attaching the adapter throws, the list stays empty while the total is
			// still shown.
			AdapterMOutstanding adapter = new AdapterMOutstanding	(this,R.layout.moutstanding_custom_layout,AsynctaskMemberOutstanding.outstandingArray);
			lv.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}
	
	@Override
	public void onBackPressed() {
		
	  	// Closes this screen and opens HomePage with CLEAR_TOP.
	  	finish();
	  	Intent intent =new Intent(MemberOutstanding.this,HomePage.class);
	  	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	  	intent.putExtra("backpage","report");
		  startActivity(intent);
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	  	
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeProgressDialog();
	}

}
