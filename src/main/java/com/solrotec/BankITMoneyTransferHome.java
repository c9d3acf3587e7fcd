/*
 * Acts as a menu for Bank IT money transfer. The send entry opens BankITSend, the report entry
 * opens BankITReport, and the refund entry is hidden.
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.solritra.bankitdmr.BankITReport;
import com.solritra.bankitdmr.BankITSend;

public class BankITMoneyTransferHome extends BaseActivity {
    LinearLayout layout_sendmoney, layout_reort, layout_refund;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npp_mt_homepage);
        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.mtransfer5));

        layout_sendmoney = findViewById(R.id.layout_sendmoney);
        layout_reort = findViewById(R.id.layout_reort);
        layout_refund = findViewById(R.id.layout_refund);
        // Hides the refund entry, so only send and report can be reached from this menu.
        layout_refund.setVisibility(View.GONE);

        layout_sendmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent sendIntent = new Intent(BankITMoneyTransferHome.this, BankITSend.class);
                startActivity(sendIntent);
            }
        });

        layout_reort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent reportIntent = new Intent(BankITMoneyTransferHome.this, BankITReport.class);
                reportIntent.putExtra("activity_name", "Homepage");
                startActivity(reportIntent);
            }
        });
    }

    /**
     * Jumps to HomePage with "backpage" set to "home" and a slide animation, in place of default
     * back handling. Unlike BankDetailsActivity it does not call finish, so this screen ends only
     * when CLEAR_TOP clears it, which happens when HomePage sits below it in the task.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(BankITMoneyTransferHome.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage","home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

    }
}
