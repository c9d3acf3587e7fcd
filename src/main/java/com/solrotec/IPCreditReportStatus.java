/*
 * Shows the transactions parsed by IPCreditCardReport as a vertical list, one card per entry.
 */
package com.solrotec;

import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class IPCreditReportStatus extends BaseActivity {

    private RecyclerView recyclerview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ip_creditreportststus);
        Updatetollfrg(getResources().getString(R.string.ipcredicardreport));

        recyclerview = findViewById(R.id.recyclerview);
        // Reads the static list that IPCreditCardReport filled just before starting this screen,
        // and the adapter shows that same list instance.
        IPCreditReportAdapter mtReportAdapter = new IPCreditReportAdapter(IPCreditCardReport.ipcreditreportArray, IPCreditReportStatus.this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(IPCreditReportStatus.this);
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(mtReportAdapter);
    }

    @Override
    public void onBackPressed() {
        // Back returns to the previous screen with the slide-out animation in place of the default
        // one.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

    }
}
