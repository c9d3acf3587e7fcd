/*
 * Shows the money-transfer menu. It first copies the "SPTP" intent extra into the process-wide
 * Constants.SPTP field, then wires three tappable layouts to open the send, report and refund
 * screens. Pressing back goes to HomePage instead of running the default back handling.
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.norvalia.Constants;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBMTRefund;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBMTSend;
import com.solritra.dmrcmnmoneytransfer.DMRCMNMTReport;

public class DMRCMMoneyTransferHome extends BaseActivity {

    LinearLayout layout_sendmoney, layout_reort, layout_refund;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npp_mt_homepage);

        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.mtransfer6));

        // The value goes into a static field, so it outlives this activity. The caller must supply
        // this extra, because equals is called on it right below.
        Constants.SPTP = getIntent().getStringExtra("SPTP");

        // A value of "0" only shows an error toast. The layouts and click handlers are still set
        // up afterwards.
        if (Constants.SPTP.equals("0")) {
            toastValidationMessage(this, "Invalid Money Transfer Call", R.drawable.error);
        }

        layout_sendmoney = (LinearLayout) findViewById(R.id.layout_sendmoney);
        layout_reort = (LinearLayout) findViewById(R.id.layout_reort);
        layout_refund = (LinearLayout) findViewById(R.id.layout_refund);

        layout_sendmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendmoney = new Intent(DMRCMMoneyTransferHome.this, DMRCMNBMTSend.class);
                startActivity(sendmoney);
            }
        });
        layout_reort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent report = new Intent(DMRCMMoneyTransferHome.this, DMRCMNMTReport.class);
                // Tags this launch with activity_name = "Homepage" for the report screen.
                report.putExtra("activity_name", "Homepage");
                startActivity(report);
            }
        });
        layout_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent refund = new Intent(DMRCMMoneyTransferHome.this, DMRCMNBMTRefund.class);
                startActivity(refund);
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent homepage = new Intent(this, HomePage.class);
        // With CLEAR_TOP, if a HomePage is already in the task, the activities above it are closed
        // and it is brought forward. super.onBackPressed is never called here.
        homepage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        homepage.putExtra("backpage", "home");
        startActivity(homepage);
        // Replaces the default transition with a slide for this return.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
