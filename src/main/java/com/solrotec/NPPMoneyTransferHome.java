/*
 * Menu screen for the money-transfer flow: three tappable layouts open the send, report and refund
 * activities, and back always returns to HomePage.
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.solritra.nppmoneytransfer.NPPMTRefund;
import com.solritra.nppmoneytransfer.NPPMTReport;
import com.solritra.nppmoneytransfer.NPPMTSend;

public class NPPMoneyTransferHome extends BaseActivity {

    /**
     * The three tap targets, each wired to a single activity in onCreate.
     */
    LinearLayout layout_sendmoney,layout_reort,layout_refund;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npp_mt_homepage);

        getSupportActionBar();

        Updatetollfrg(getResources().getString(R.string.pay1));

        layout_sendmoney = (LinearLayout)findViewById(R.id.layout_sendmoney);
        layout_reort = (LinearLayout) findViewById(R.id.layout_reort);
        layout_refund = (LinearLayout) findViewById(R.id.layout_refund);

        layout_sendmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(NPPMoneyTransferHome.this, NPPMTSend.class);
                startActivity(i);
            }
        });
        layout_reort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(NPPMoneyTransferHome.this, NPPMTReport.class);
                // activity_name "Homepage" is the only extra any of the three launches carries.
                i.putExtra("activity_name","Homepage");
                startActivity(i);
            }
        });

        layout_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refund opens with no extras, like send.
                Intent i = new Intent(NPPMoneyTransferHome.this, NPPMTRefund.class);
                startActivity(i);
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Returns to HomePage with backpage "home", where MyLedger passes "report", and clears
        // activities above HomePage if it is already in the task.
        Intent i = new Intent(NPPMoneyTransferHome.this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "home");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
