/*
 * Shows the TP money transfer menu, where the send tile opens TPMTSend and the report tile opens
 * TPMTReport with an activity_name extra of "Homepage".
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.solritra.TPDMR.TPMTReport;
import com.solritra.TPDMR.TPMTSend;

/**
 * Home of the TP money transfer: send money and the transfer report (the module has no refund
 * screen, so that tile stays hidden).
 */
public class TPMTHomePage extends BaseActivity {
    LinearLayout layout_sendmoney, layout_reort, layout_refund;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npp_mt_homepage);
        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.tpmtransfer));

        layout_sendmoney = findViewById(R.id.layout_sendmoney);
        layout_reort = findViewById(R.id.layout_reort);
        layout_refund = findViewById(R.id.layout_refund);
        // Hidden as soon as the layout is set, so the layout's refund tile never shows on this
        // page.
        layout_refund.setVisibility(View.GONE);

        layout_sendmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tile starts its screen on top of this one without finishing it.
                startActivity(new Intent(TPMTHomePage.this, TPMTSend.class));
            }
        });

        layout_reort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent report = new Intent(TPMTHomePage.this, TPMTReport.class);
                // TPMTReport comes back here when it was opened from this page
                report.putExtra("activity_name", "Homepage");
                startActivity(report);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // This page does not call finish; it leaves the stack only when FLAG_ACTIVITY_CLEAR_TOP
        // finds a HomePage below it, which then opens on its home tab.
        Intent intent = new Intent(TPMTHomePage.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
