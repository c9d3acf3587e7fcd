/*
 * Shows the QR transaction report as a vertical list. No rows arrive in the Intent: the adapter is
 * built from the static list that the QR input screen fills before starting this screen, so that
 * list must be populated first.
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;

public class PayuQRStatusReport extends BaseActivity {
    RecyclerView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payqr_statusreport);
        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.payuqrreport));
        lv = findViewById(R.id.listTrnReport);
        // The rows come from the input screen's public static field as it stands when this screen
        // is created.
        PayQRttrnAdapter adapter = new PayQRttrnAdapter(this, PayuQRReportInput.PayutrnARray, R.layout.hdfreport_custom_row);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        lv.setLayoutManager(mLayoutManager);
        lv.setItemAnimator(new DefaultItemAnimator());
        lv.setAdapter(adapter);
    }

    protected void onPause() {
        super.onPause();
        BasePage.closeProgressDialog();
    }

    @Override
    public void onBackPressed() {
        // Back returns to the input screen with CLEAR_TOP, which removes activities above an
        // existing instance in the task, and then finishes this screen.
        Intent intent = new Intent(PayuQRStatusReport.this, PayuQRReportInput.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "report");
        PayuQRStatusReport.this.startActivity(intent);
        PayuQRStatusReport.this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }
}
