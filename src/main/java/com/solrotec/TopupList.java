/*
 * Fetches today's top-ups once when the screen opens and shows them in a list with their total.
 * The request runs through AsynctaskTopupList. Its callback reads the status and message from the
 * shared ResponseString and the total from the task's static totaloutstanding, not from the result
 * it is given.
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.AsynctaskTopupList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.solrotec.adapter.AdapterTopupList;

import java.util.Calendar;

/**
 * The report tab's top-up list of a distributor: today's top-ups given to its down-line, with the
 * firm of each and their total, as GetTopupList answers them.
 */
public class TopupList extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topup_list);
        Updatetollfrg(getResources().getString(R.string.topuplist));
        RecyclerView list = findViewById(R.id.topup_list);
        list.setLayoutManager(new LinearLayoutManager(this));

        // Without a connection the screen keeps an empty list and sends no request; only reopening
        // the screen tries again.
        if (!isInternetConnected(this)) {
            toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        Calendar cal = Calendar.getInstance();
        // Today's date, unpadded, is passed as both ends of the range, so only one day is ever
        // listed.
        String day = cal.get(Calendar.DAY_OF_MONTH) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR);
        // The arguments are an empty string, the day twice and seven field names, and the task is
        // started by calling onPreExecute with the method name.
        new AsynctaskTopupList(this, result -> {
            // Success is judged by the shared STCODE, not by the result passed in.
            if (ResponseString.getStcode().equals("0")) {
                ((TextView) findViewById(R.id.topup_total)).setText(AsynctaskTopupList.totaloutstanding);
                list.setAdapter(new AdapterTopupList(this, result, R.layout.card_item_topupreceivelist));
            } else {
                BasePage.toastValidationMessage(this, ResponseString.getStmsg(), R.drawable.error);
            }
        }, "", day, day, "FIRMNAME", "MEMBERCODE", "ORDERDATE", "ORDERAMT", "PAYMENTMODE", "TOPUPDATE", "TOPUPAMT").onPreExecute("GetTopupList");
    }

    @Override
    public void onBackPressed() {
        finish();
        // Closes this screen and returns to HomePage on its report tab.
        Intent i = new Intent(this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "report");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
