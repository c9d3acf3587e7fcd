/*
 * Sets up a report screen. It inflates the transaction report layout, installs the crash handler
 * if needed, passes the report title string to Updatetollfrg and looks up the RecyclerView. Back
 * navigation closes the screen with a slide animation.
 */
package com.solrotec;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;

import com.solrotec.CrashingReport.ExceptionHandler;
import com.solrotec.adapter.AdapterOfflineReport;

public class OSerReport extends BaseActivity {
    RecyclerView lv;
    AdapterOfflineReport adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreport);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.utility_service_report));
        lv = (RecyclerView) findViewById(R.id.listTrnReport);

    }




    @Override
    public void onBackPressed() {

        // This only finishes this activity, whereas the other screens start HomePage when back is
        // pressed.
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
