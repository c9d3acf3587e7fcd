/*
 * Menu screen with three tiles (send, report and refund), each opening its own activity when
 * tapped; only the report tile passes an extra, activity_name "Homepage". Back returns to
 * HomePage.
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.solritra.payupomoneytransfer.PUPOMTRefund;
import com.solritra.payupomoneytransfer.PUPOMTReport;
import com.solritra.payupomoneytransfer.PUPOMTSend;

public class PayUPOMTHomePage extends BaseActivity {

    LinearLayout layout_sendmoney, layout_reort, layout_refund;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payu_mt_home_page);

        Updatetollfrg(getResources().getString(R.string.mtransfer2));

        // These ids must exist in payu_mt_home_page, or the setOnClickListener calls below throw
        // on null.
        layout_sendmoney=(LinearLayout)findViewById(R.id.layout_sendmoney);
        layout_reort=(LinearLayout)findViewById(R.id.layout_reort);
        layout_refund=(LinearLayout)findViewById(R.id.layout_refund);

        // Each listener starts its activity on top of this one without finishing this screen.
        layout_sendmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(PayUPOMTHomePage.this, PUPOMTSend.class);
               startActivity(intent);
            }
        });

        layout_reort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(PayUPOMTHomePage.this, PUPOMTReport.class);
                intent.putExtra("activity_name","Homepage");
                startActivity(intent);
            }
        });

        layout_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(PayUPOMTHomePage.this, PUPOMTRefund.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onBackPressed() {

        // finish only schedules the close, so the lines after it still run and start HomePage with
        // CLEAR_TOP and backpage "home".
        PayUPOMTHomePage.this.finish();
        Intent intent = new Intent(PayUPOMTHomePage.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
