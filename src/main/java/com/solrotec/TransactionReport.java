/*
 * Displays transaction report rows in a vertical RecyclerView, taking them from the static list
 * kept by TransactionReportInput. Back returns to that input screen and finishes this one.
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.solrotec.adapter.AdapterTrnReport;

import java.util.ArrayList;

public class TransactionReport extends BaseActivity {
    RecyclerView rechargelist ;
    private ArrayList<TrnReportStatusGeSe> mData;
    String frmdate,todate, opertorID, stusId;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreport);

        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.trnreport));

        mData = new ArrayList<TrnReportStatusGeSe >();
        rechargelist = findViewById(R.id.listTrnReport);

        // Rows come from the static TransactionReportInput.mData, not from this class's mData, so
        // that list must already hold the report before this screen is created. Each row uses
        // trnreport_custom_row.
        AdapterTrnReport adapter = new AdapterTrnReport(this, TransactionReportInput.mData, R.layout.trnreport_custom_row);
        RecyclerView.LayoutManager mLayoutManger = new LinearLayoutManager(this);
        rechargelist.setLayoutManager(mLayoutManger);
        rechargelist.setItemAnimator(new DefaultItemAnimator());
        rechargelist.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {

        // CLEAR_TOP reuses an input screen already in the back stack, and finish removes this
        // report from it.
        Intent intent = new Intent(TransactionReport.this, TransactionReportInput.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }
    @Override
    protected void onPause() {
        // Closes the base class's progress dialog when the screen leaves the foreground.
        super.onPause();
        closeProgressDialog();
    }
}
