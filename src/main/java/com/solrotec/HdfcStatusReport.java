/*
 * Shows the transaction rows that HDFCReportInput stored in its static hdfctrnArray, using
 * HDFCtrnAdapter in a vertical RecyclerView. It must be started after that list is filled, which
 * the input screen does only when the list is non-empty.
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class HdfcStatusReport extends BaseActivity {

    RecyclerView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdfc_statusreport);

        // Updatetoll bar
        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.hdfcreport));



        lv = (RecyclerView)findViewById(R.id.listTrnReport);

        // The adapter receives the static list itself, so it shows whatever that list holds when
        // the rows are bound.
        HDFCtrnAdapter adapter = new HDFCtrnAdapter(HdfcStatusReport.this,
                HDFCReportInput.hdfctrnArray, R.layout.hdfreport_custom_row);
        // Creating layout manager with specific orientation
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        lv.setLayoutManager(layoutManager);

        // Setting DefaultItemAnimator
        lv.setItemAnimator(new DefaultItemAnimator());

        lv.setAdapter(adapter);

    }

    /**
     * Goes back to the input screen with FLAG_ACTIVITY_CLEAR_TOP and finishes, so this report does
     * not stay on the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(HdfcStatusReport.this, HDFCReportInput.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage","report");
        startActivity(i);

        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();


    }

    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }

}
