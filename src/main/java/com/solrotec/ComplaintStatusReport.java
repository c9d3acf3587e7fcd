/*
 * Lists the complaint status rows that the last lookup stored in
 * AsyncTaskComplaintStatus.mlistArray, showing each one with a custom row layout. The options menu
 * depends on comparing the member type with the RT level from ResponseString. Back returns to
 * ComplaintStatus.
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import com.norvalia.AsyncLib.AsyncTaskComplaintStatus;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.solrotec.CrashingReport.ExceptionHandler;
import com.solrotec.adapter.AdapterComplaintStatus;

/**
 * Class to Show Complaint Status Report
 */

public class ComplaintStatusReport extends BaseActivity {
    ListView lv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaint_statusreport);
        if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {

            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
                    this));
        }
        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.txt_complaint_status));

        lv = (ListView) findViewById(R.id.listComplaintStatus);
        // The rows come from a static list, so this screen shows whatever the most recent lookup
        // stored; ComplaintStatus opens it only after that lookup succeeds.
        AdapterComplaintStatus adapter = new AdapterComplaintStatus(this, R.layout.complaint_status_custom_row, AsyncTaskComplaintStatus.mlistArray);
        lv.setAdapter(adapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Both values are parsed from strings, so a value that is not a number throws here. Equal
        // values count as the first case; for example, 5 and 5 give menu_rt.
        Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
        Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
        MenuInflater menuInflater = getMenuInflater();

        if (Constants.membertype >= Constants.rtlevel) {
            menuInflater.inflate(R.menu.menu_rt, menu);
        } else {
            menuInflater.inflate(R.menu.menu_signout, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_signout:
                logout(this);
                break;
            case R.id.action_recharge_status:
                lastRechargeStatus(this);
                break;

        }
        return true;
    }

    @Override
    public void onBackPressed() {

        // Back returns to ComplaintStatus, clearing anything above an existing instance, and
        // finishes this report.
        Intent n = new Intent(this, ComplaintStatus.class);
        n.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(n);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }
}
