/*
 * Lists the transactions held in the static PayuPGReportInput.PayupgtrnARray in a vertical list
 * using PayQRttrnAdapter; back returns to PayuQRReportInput.
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PayUPGStatusReport extends BaseActivity {
    RecyclerView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payu_statusreport);
        Updatetollfrg(getResources().getString(R.string.payupgreport));

        lv = (RecyclerView) findViewById(R.id.listTrnReport);
        // The static array is read once here, so it must be filled and non-null before this screen
        // starts.
        PayQRttrnAdapter mAdapter = new PayQRttrnAdapter(PayUPGStatusReport.this, PayuPGReportInput.PayupgtrnARray, R.layout.hdfreport_custom_row);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(PayUPGStatusReport.this);
        lv.setLayoutManager(mLayoutManager);
        lv.setItemAnimator(new DefaultItemAnimator());
        lv.setAdapter(mAdapter);

    }

    @Override
    public void onBackPressed() {

        Intent intent;
        // Back goes to the report input screen with CLEAR_TOP and backpage "report", rather than
        // to whatever screen came before.
        intent = new Intent(PayUPGStatusReport.this, PayuQRReportInput.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "report");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        PayUPGStatusReport.this.finish();
    }

    /**
     * Closes the progress dialog on every pause, including when back opens the report input
     * screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }
}
