/*
 * Wires each of the three menu rows to start its matching screen from the
 * com.solritra.rzbpmoneytransfer package, and only the report screen gets an extra. Pressing back
 * closes this menu and returns to HomePage with a "backpage" extra of "home".
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.solritra.rzbpmoneytransfer.RZPBPMTRefund;
import com.solritra.rzbpmoneytransfer.RZPBPMTReport;
import com.solritra.rzbpmoneytransfer.RZPBPMTSend;

/**
 * Menu screen for the money-transfer module, opening its send, report and refund screens.
 */
public class RZBPHomePage extends BaseActivity {
    LinearLayout layout_sendmoney, layout_reort, layout_refund;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rzbpmthome_page);
        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.mtransfer4));
        layout_sendmoney = (LinearLayout) findViewById(R.id.layout_sendmoney);
        layout_reort = (LinearLayout) findViewById(R.id.layout_reort);
        layout_refund = (LinearLayout) findViewById(R.id.layout_refund);
        layout_sendmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendmoneyIntent = new Intent(RZBPHomePage.this, RZPBPMTSend.class);
                startActivity(sendmoneyIntent);
            }
        });

        layout_reort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent reportIntent = new Intent(RZBPHomePage.this, RZPBPMTReport.class);
                // Tags the launch with activity_name "Homepage", a value the report screen can
                // check to tell where it was opened from.
                reportIntent.putExtra("activity_name", "Homepage");
                startActivity(reportIntent);
            }
        });
        layout_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RZBPHomePage.this, RZPBPMTRefund.class));
            }
        });
    }


    @Override
    public void onBackPressed() {
        // finish() runs before the new screen starts, so this menu leaves the back stack and back
        // on HomePage does not return here.
        finish();
        Intent myIntent = new Intent(RZBPHomePage.this, HomePage.class);
        // If a HomePage is already in the task, FLAG_ACTIVITY_CLEAR_TOP closes every activity
        // above it instead of stacking a second HomePage.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myIntent.putExtra("backpage","home");
        startActivity(myIntent);
        // Replaces the default transition with the slide-back animation pair.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
