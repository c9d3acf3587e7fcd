/*
 * Opens the Bank IT AEPS screen: sets its layout, installs the crash handler if the default
 * handler is not already of its type, and sets the toolbar title from the bank_it_aeps string.
 */
package com.solrotec;

import android.os.Bundle;

import com.solrotec.CrashingReport.ExceptionHandler;

import org.json.JSONObject;

public class BankITAEPSActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_itactivity);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(BankITAEPSActivity.this));
        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.bank_it_aeps));


    }

    void initAEPS(JSONObject mainJsonObject){

    }
}
