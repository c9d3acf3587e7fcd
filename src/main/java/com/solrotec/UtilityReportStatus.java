/*
 * Lists report rows vertically, reading them from the static AsyncOfflineReport.trnreportArray, so
 * it shows whatever that list holds when this screen is created. Back navigation returns to
 * UtilityReport and closes this screen.
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.AsyncOfflineReport;

public class UtilityReportStatus extends BaseActivity {
    RecyclerView recyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreport);
        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.utility_service_report));
        recyclerView = (RecyclerView) findViewById(R.id.listTrnReport);


        AdapterUtilityReport mAdapter = new AdapterUtilityReport(UtilityReportStatus.this,AsyncOfflineReport.trnreportArray,
                R.layout.offline_report_row);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(UtilityReportStatus.this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(mAdapter);
    }
    public void onBackPressed() {

        // Forwards the activity_name extra this screen was started with. UtilityReport starts it
        // without extras, so on that path this value is null.
        final String activityName = getIntent().getStringExtra("activity_name");
        Intent myIntent = new Intent(this, UtilityReport.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myIntent.putExtra("activity_name", activityName);
        startActivity(myIntent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();

    }
    /**
     * Closes the progress dialog whenever this screen is paused.
     */
    protected void onPause()
    {
        super.onPause();
        closeProgressDialog();
    }
}
