package com.solrotec;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The scan-and-pay screen the menu opens (its QR scanning and payment are the wallet issue's);
 * it shows its title and goes back to the home screen.
 */
public class ScanQRBarcodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanqr_screen);
        Updatetollfrg(getResources().getString(R.string.mtransfer7));
        ((TextView) findViewById(R.id.scanqr_title)).setText(getResources().getString(R.string.mtransfer7));
    }

    @Override
    public void onBackPressed() {
        finish();
        Intent i = new Intent(this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "home");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
