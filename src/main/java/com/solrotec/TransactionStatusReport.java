/*
 * Lists the rows held in AsynctaskTrnStatus's static trnreportArray in a vertical RecyclerView. It
 * must be opened only after that task has filled the array, as TransactionStatus does on a zero
 * status code.
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.AsynctaskTrnStatus;
import com.solrotec.adapter.AdapterTrnReport;

public class TransactionStatusReport extends BaseActivity {
    RecyclerView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreport);
        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.trnstatus));
        lv = (RecyclerView) findViewById(R.id.listTrnReport);

        // The adapter is given the task's static array directly, so it shows whatever the latest
        // lookup stored there.
        AdapterTrnReport lad = new AdapterTrnReport(TransactionStatusReport.this, AsynctaskTrnStatus.trnreportArray, R.layout.trnreport_custom_row);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        lv.setLayoutManager(mLayoutManager);
        lv.setItemAnimator(new DefaultItemAnimator());
        lv.setAdapter(lad);

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomePage.class);
        // CLEAR_TOP removes the activities above an existing HomePage in the task, and finish()
        // also removes this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();

    }

}
