/*
 * Lists the rows that RazrPayReportInput left in its static mData, using RazPayTrnReportAdapter in
 * a vertical RecyclerView. The list holds data only when this screen opens after a successful
 * report request. Back returns to the input screen.
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RazrpayStatusReport extends BaseActivity {
    RecyclerView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.razr_pay_statusreport);
        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.razorpayreport));
        lv = (RecyclerView) findViewById(R.id.listTrnReport);
        // The adapter takes the shared mData list itself, so it shows the rows from the most
        // recent successful reply.
        RazPayTrnReportAdapter adapt = new RazPayTrnReportAdapter(this, RazrPayReportInput.mData, R.layout.razpayreport_custom_row);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        lv.setLayoutManager(mLayoutManager);
        lv.setItemAnimator(new DefaultItemAnimator());
        lv.setAdapter(adapt);

    }

    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TOP reuses the input screen if it is already in the task, and
        // finish() closes this screen either way.
        Intent myIntent = new Intent(RazrpayStatusReport.this, RazrPayReportInput.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myIntent.putExtra("backpage", "report");
        startActivity(myIntent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }


    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }

}
