/*
 * Shows the money transfer menu, where three tappable sections each open another screen, and on
 * Back it goes to the home page instead of the previous screen.
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.solritra.cashfreemoneytransfer.CHBPMTRefund;
import com.solritra.cashfreemoneytransfer.CHBPMTReport;
import com.solritra.cashfreemoneytransfer.CHBPMTSend;

/**
 * Menu screen for money transfer: opens the send, report and refund screens.
 */
public class CHBPMoneyTransferHome extends BaseActivity
{
    LinearLayout layout_sendmoney,layout_reort,layout_refund;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chbp_mt_homepage);
        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.mtransfer3));
        layout_sendmoney = (LinearLayout)findViewById(R.id.layout_sendmoney);
        layout_reort = (LinearLayout)findViewById(R.id.layout_reort);
        layout_refund = (LinearLayout)findViewById(R.id.layout_refund);

        layout_sendmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CHBPMoneyTransferHome.this, CHBPMTSend.class);
                startActivity(intent);
            }
        });


        layout_reort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CHBPMoneyTransferHome.this, CHBPMTReport.class);
                // Only the report screen is started with an extra: activity_name set to
                // "Homepage".
                intent.putExtra("activity_name","Homepage");
                startActivity(intent);
            }
        });
        layout_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CHBPMoneyTransferHome.this, CHBPMTRefund.class));
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back always goes to HomePage: this screen finishes, and FLAG_ACTIVITY_CLEAR_TOP brings
        // an existing HomePage in the task forward and closes the activities above it, with
        // backpage set to "home".
        finish();
        Intent intent = new Intent(this,HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        // The slide animation replaces the default transition for this switch.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
