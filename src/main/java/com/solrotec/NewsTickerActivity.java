/*
 * Shows a list of news items. If a connection is available, it runs AsynctaskNewsTicker with a
 * callback. The callback closes the progress dialog and either binds the task's static newsArray
 * to the ListView or shows the status message as a toast. Back navigation returns to HomePage.
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.norvalia.AsyncLib.AsynctaskNewsTicker;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.solrotec.CrashingReport.ExceptionHandler;
import com.solrotec.adapter.NewsTickerAdapter;

public class NewsTickerActivity extends BaseActivity {	
	ListView lv1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportlist);

        // The crash handler is installed only when the current default handler is not already an
        // ExceptionHandler, so opening more screens keeps the one already in place.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.news));
		lv1 = (ListView)findViewById(R.id.list_report); 

        try {
            if (isInternetConnected(this)) {

		AsynctaskNewsTicker nws_tkr = new AsynctaskNewsTicker(this,
                new callback() {
                    @Override
                    public void run(String response) {
                        BasePage.closeProgressDialog();
                        // The result comes from static ResponseString fields, not from the
                        // response argument. Code "0" shows the list; any other code shows STMSG
                        // as an error toast.
                        if (ResponseString.getStcode().equals("0")) {
                            NewsTickerAdapter adapter = new NewsTickerAdapter(NewsTickerActivity.this,
                                    R.layout.newsticker_list_item, AsynctaskNewsTicker.newsArray);

                            lv1.setAdapter(adapter);
						} else {
                            try {
                                BasePage.toastValidationMessage(NewsTickerActivity.this, ResponseString.getStmsg(), R.drawable.error);
                            } catch (NullPointerException ex) {
                                ex.printStackTrace();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
						}
					}
				});

        // The dialog opens before the task is given the "GetNewsList" operation name, and the
        // callback closes it on both the success path and the error path.
        showProgressDialog(NewsTickerActivity.this);
        nws_tkr.onPreExecute("GetNewsList");
            }
		} catch (Exception ex) {
            ex.printStackTrace();

            Crashlytics.logException(ex);
        }
    }

    @Override
    public void onBackPressed() {

        finish();
        Intent in_home = new Intent(NewsTickerActivity.this, HomePage.class);
        in_home.putExtra("backpage", "home");

        // CLEAR_TOP removes any activities above an existing HomePage in the task. The pull-in and
        // push-out animation is set after startActivity so that it applies to this transition.
        in_home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in_home);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

}
