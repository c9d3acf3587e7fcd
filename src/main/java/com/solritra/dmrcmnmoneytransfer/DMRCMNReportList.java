/*
 * Shows the report cards from DMRCMNMTReport.newCardItems as a vertical scrolling list. The list
 * is read once in onCreate, so it shows the results of the last successful search, which
 * DMRCMNMTReport completes before starting this screen.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.location.LocationPermissionActivity;
import com.solritra.dmrcmnmoneytransfer.adapter.DMRCMNReportRecyclerAdapter;

public class DMRCMNReportList extends LocationPermissionActivity {

    RecyclerView rvReports;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dmrcmnreport_list);

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColorn)));
            actionbar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.ntd_report) + "</font>"));
        }

        rvReports = findViewById(R.id.rv_reports);

        // Passes the static list itself, not a copy made here, so the adapter reads whatever
        // newCardItems holds.
        DMRCMNReportRecyclerAdapter mReportRVAdapter = new DMRCMNReportRecyclerAdapter(DMRCMNReportList.this,DMRCMNMTReport.newCardItems);
        rvReports.setHasFixedSize(false);
        rvReports.setLayoutManager(new LinearLayoutManager(this));
        rvReports.setAdapter(mReportRVAdapter);
    }

}
