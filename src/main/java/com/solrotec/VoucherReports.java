/*
 * Shows the voucher summary screen with the myledger layout and its title. It installs
 * ExceptionHandler as the default uncaught handler only when another one is in place.
 */
package com.solrotec;

import android.os.Bundle;

import com.solrotec.CrashingReport.ExceptionHandler;
import com.solrotec.adapter.AdapterVoucherReport;

public class VoucherReports extends BaseActivity {

  AdapterVoucherReport madapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.myledger);
    Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
    // The type check stops a second ExceptionHandler from replacing one already installed.
    if (!(currentHandler instanceof ExceptionHandler)) {
      Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
    }
    getSupportActionBar();
    Updatetollfrg(getResources().getString(R.string.txt_vouchersummary));

    getIntent();

  }

  @Override
  public void onBackPressed() {
  }

  @Override
  protected void onPause() {
    super.onPause();
    closeProgressDialog();
  }
}
