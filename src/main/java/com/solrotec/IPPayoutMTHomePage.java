/*
 * Shows the payout money-transfer menu, whose send, report and refund tiles each open the matching
 * payout screen directly, with no location or eKYC step first. Back returns to HomePage the same
 * way as the other transfer menu.
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.solritra.instantpayoutdmr.IPPayoutMTRefund;
import com.solritra.instantpayoutdmr.IPPayoutMTReport;
import com.solritra.instantpayoutdmr.IPPayoutMTSend;

/**
 * Unlike the IP menu, this screen holds no location, permission or dialog state; each tile only
 * starts an activity.
 */
public class IPPayoutMTHomePage extends BaseActivity {
    LinearLayout layout_sendmoney, layout_reort, layout_refund;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.ippayout_mt_homepage);

        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.pay3));

        layout_sendmoney = (LinearLayout) findViewById(R.id.layout_sendmoney);
        layout_reort = (LinearLayout) findViewById(R.id.layout_reort);
        layout_refund = (LinearLayout) findViewById(R.id.layout_refund);

        layout_sendmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(IPPayoutMTHomePage.this, IPPayoutMTSend.class);
                startActivity(in);

            }
        });

        layout_reort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent in = new Intent(IPPayoutMTHomePage.this, IPPayoutMTReport.class);
                // The report screen receives activity_name set to Homepage, so it knows it was
                // opened from this menu.
                in.putExtra("activity_name", "Homepage");
                startActivity(in);

            }
        });
        layout_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refund opens at once here, with no OTP verification step before it.
                Intent in = new Intent(IPPayoutMTHomePage.this, IPPayoutMTRefund.class);
                startActivity(in);

            }
        });

    }

    @Override
    public void onBackPressed() {
        // Finishes this screen and brings HomePage forward with CLEAR_TOP and backpage=home,
        // sliding in from the left.
        finish();
        Intent in = new Intent(IPPayoutMTHomePage.this, HomePage.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.putExtra("backpage", "home");
        startActivity(in);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
