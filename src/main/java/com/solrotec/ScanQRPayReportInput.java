package com.solrotec;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The scan-and-pay report input the report tab opens (its report is the wallet issue's);
 * it shows its title and goes back to the report tab.
 */
public class ScanQRPayReportInput extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanqr_screen);
        Updatetollfrg(getResources().getString(R.string.scanpayreport));
        ((TextView) findViewById(R.id.scanqr_title)).setText(getResources().getString(R.string.scanpayreport));
    }

    @Override
    public void onBackPressed() {
        finish();
        Intent i = new Intent(this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "report");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
