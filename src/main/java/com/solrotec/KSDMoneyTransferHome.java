/*
 * Menu screen for money transfer that opens the send, report or refund screen when the matching
 * layout row is tapped, and goes to HomePage on back.
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.solritra.ksdmoneytransfer.KSDMTRefund;
import com.solritra.ksdmoneytransfer.KSDMTReport;
import com.solritra.ksdmoneytransfer.KSDMTSend;

public class KSDMoneyTransferHome extends BaseActivity {
    LinearLayout layout_sendmoney, layout_reort, layout_refund;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.npp_mt_homepage);

        getSupportActionBar();
        String title = getResources().getString(R.string.mtransfer9);
        Updatetollfrg(title);

        layout_sendmoney = (LinearLayout) findViewById(R.id.layout_sendmoney);
        layout_reort = (LinearLayout) findViewById(R.id.layout_reort);
        layout_refund = (LinearLayout) findViewById(R.id.layout_refund);


        layout_sendmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent wintent = new Intent(KSDMoneyTransferHome.this, KSDMTSend.class);
                startActivity(wintent);

            }
        });

        layout_reort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent wintent = new Intent(KSDMoneyTransferHome.this, KSDMTReport.class);
                // Only the report screen receives an extra, activity_name set to Homepage; the
                // send and refund screens are started without extras.
                wintent.putExtra("activity_name", "Homepage");
                startActivity(wintent);

            }
        });
        layout_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent wintent = new Intent(KSDMoneyTransferHome.this, KSDMTRefund.class);
                startActivity(wintent);

            }
        });
    }

    @Override
    public void onBackPressed() {

        // Back does not call finish here; if HomePage is already in the task, CLEAR_TOP finishes
        // every activity above it, this screen included, and "home" is passed as backpage.
        Intent wintent = new Intent(KSDMoneyTransferHome.this, HomePage.class);
        wintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        wintent.putExtra("backpage", "home");
        startActivity(wintent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

    }
}
