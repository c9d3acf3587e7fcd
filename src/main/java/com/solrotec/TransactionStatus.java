/*
 * Looks up a transaction's status from exactly one of two inputs: the transaction number or the
 * customer's mobile number. A valid entry starts AsynctaskTrnStatus with both field values and a
 * set of column names. Its callback checks the shared status code in ResponseString, and on "0" it
 * clears the inputs and opens TransactionStatusReport, which shows the rows that task collected.
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.AsynctaskTrnStatus;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.norvalia.InterfaceLib.TrnStatusCallback;
import com.crashlytics.android.Crashlytics;
import com.solrotec.CrashingReport.ExceptionHandler;

import java.util.ArrayList;

public class TransactionStatus extends BaseActivity {
    Button trnstatus_btn;
    EditText trnno, custmob;
    RecyclerView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionstatus);

        // The instanceof check installs the app's ExceptionHandler only when it isn't already the
        // default, so recreating this screen doesn't replace it again.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TransactionStatus.this));
        }

        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.trnstatus));
        trnno = (EditText) findViewById(R.id.trnno);
        custmob = (EditText) findViewById(R.id.trn_custMob);

        trnstatus_btn = (Button) findViewById(R.id.btn_trnstatus);

        trnstatus_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tno = trnno.getText().toString();
                String cmob = custmob.getText().toString();
                // Both fields filled and both empty are rejected with different messages. Only one
                // filled field reaches the request, e.g. a number of "123" with an empty mobile;
                // the empty one is passed as "".
                if (tno.length() > 0 && cmob.length() > 0) {
                    BasePage.toastValidationMessage(TransactionStatus.this, getResources().getString(R.string.plsenterone), R.drawable.error);

                } else if (tno.length() == 0 && cmob.length() == 0) {
                    BasePage.toastValidationMessage(TransactionStatus.this, getResources().getString(R.string.plsenteranyone), R.drawable.error);

                } else {
                    try{
                      if (BasePage.isInternetConnected(TransactionStatus.this)) {

                        new AsynctaskTrnStatus(TransactionStatus.this,
                                new TrnStatusCallback() {
                                    @Override
                                    public void run(ArrayList<TrnReportStatusGeSe> result) {

                                        // Success is decided by the status code stored in
                                        // ResponseString. On success the inputs are cleared and
                                        // the keyboard closed before the result screen opens.
                                        if (ResponseString.getStcode().equals("0")) {
                                            trnno.setText("");
                                            custmob.setText("");
                                            lv = (RecyclerView) findViewById(R.id.listTrnReport);
                                            closeKeyboard(TransactionStatus.this);

                                            Intent in = new Intent(TransactionStatus.this, TransactionStatusReport.class);
                                            startActivity(in);
                                        } else {
                                            BasePage.toastValidationMessage(TransactionStatus.this, getResources().getString(R.string.trnnotfound), R.drawable.error);
                                        }

                                    }
                                }, trnno.getText().toString(), custmob.getText().toString(), "TRNNO", "TRNDATE", "CUSTOMERMOBILE", "AMOUNT",
                                "STATUSTEXT", "SERVICENAME", "SERVICEID", "SERVICETYPE", "OPRID").onPreExecute("GetTransactionStatus");
                    } else
                        BasePage.toastValidationMessage(TransactionStatus.this, getResources().getString(R.string.checkinternet), R.drawable.error);

                } catch (Exception e) {
                    // Exceptions while starting the lookup are printed and reported to
                    // Crashlytics, and no toast is shown.
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back opens HomePage with "backpage" set to "home", and finish() removes this screen from
        // the stack.
        Intent intent = new Intent(this, HomePage.class);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog when the screen leaves the foreground.
        closeProgressDialog();

    }

}
