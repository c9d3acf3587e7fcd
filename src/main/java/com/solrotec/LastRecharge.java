/*
 * Shows the user's recent recharges in a list backed by the static lastrechargeArray held in
 * AsynctaskLastRecharge, and refreshes it on demand. onCreate binds the list to whatever that
 * array holds at that moment, so it shows results of an earlier fetch in the process, if any. The
 * refresh button runs the task, whose callback rebinds the list when the stored status code is 0
 * and otherwise toasts the stored message. Back returns to HomePage, choosing the backpage extra
 * from the activity_name extra passed in.
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.norvalia.AdapterLib.AdapterLastRecharge;
import com.norvalia.AsyncLib.AsynctaskLastRecharge;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.LastRechargeCallback;
import com.crashlytics.android.Crashlytics;
import com.solrotec.CrashingReport.ExceptionHandler;

import java.util.ArrayList;

public class LastRecharge extends BaseActivity {

    ListView lv;
    AdapterLastRecharge madapter;
    Button btnReferesh, btnCancel;
    LinearLayout btnLayout;
    /**
     * Set from the launching intent; onBackPressed compares it with Homepage and report, and for
     * any other value back does nothing.
     */
    String activity_name = null;
    String retunPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lastrecharge_report);
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        getSupportActionBar();
        String title = getResources().getString(R.string.ministatement);
        Updatetollfrg(title);

        activity_name = getIntent().getStringExtra("activity_name");
        retunPage = getIntent().getStringExtra("returnPage");

        lv = (ListView) findViewById(R.id.listLastRecharge);
        btnLayout = (LinearLayout) findViewById(R.id.btnLayout);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnReferesh = (Button) findViewById(R.id.btnReferesh);
        btnCancel.setVisibility(View.GONE);

        btnReferesh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lastRechargeStatus();
            }
        });

        // The adapter wraps the static array shared with the task, so the list starts with
        // whatever an earlier fetch left there.
        madapter = new AdapterLastRecharge(this, R.layout.trnreport_custom_row, AsynctaskLastRecharge.lastrechargeArray);

        lv.setAdapter(madapter);

    }

    @Override
    public void onBackPressed() {

        if (activity_name.equals("Homepage")) {
            Intent newIntent = new Intent(LastRecharge.this, HomePage.class);
            newIntent.putExtra("backpage", "home");
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(newIntent);
            finish();
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        } else if (activity_name.equals("report")) {

            Intent newIntent = new Intent(LastRecharge.this, HomePage.class);
            newIntent.putExtra("backpage", "report");
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(newIntent);
            finish();
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the progress dialog when the screen pauses, so one opened during a refresh does
        // not stay up over the next screen.
        closeProgressDialog();
    }


    /**
     * Runs a GetLastRecharge request when online, passing the field names to read from each
     * returned row. The callback ignores its result argument and reads the static array and the
     * ResponseString status instead. Offline, it only shows the check-internet toast. Exceptions
     * are printed and logged to Crashlytics.
     */
    public void lastRechargeStatus() {

        try {

            if (BasePage.isInternetConnected(this)) {

                final AsynctaskLastRecharge lastRecharge = new AsynctaskLastRecharge(this, new LastRechargeCallback() {

                    @Override
                    public void run(ArrayList<LastRechargeGeSe> result) {

                        // Status "0" means success and the list is rebound to the refreshed array;
                        // otherwise the stored message is toasted and the list keeps its old
                        // contents.
                        if (ResponseString.getStcode().equals("0")) {

                            madapter = new AdapterLastRecharge(LastRecharge.this,
                                    R.layout.trnreport_custom_row, AsynctaskLastRecharge.lastrechargeArray);

                            lv.setAdapter(madapter);

                        } else {
                            Toast.makeText(LastRecharge.this,
                                    ResponseString.getStmsg() , Toast.LENGTH_LONG).show();
                        }

                    }

                }, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE");
                // The task is started through onPreExecute, given the operation name.
                lastRecharge.onPreExecute("GetLastRecharge");

            } else {
                String msgalert = getResources().getString(
                        R.string.checkinternet);
                BasePage.toastValidationMessage(this, msgalert, R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);

        }

    }


}
