/*
 * Shows the ledger rows that MyLedger stored in LedgerGeSe's static list as a vertical
 * RecyclerView through AdapterLedger.
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.LedgerGeSe;
import com.solrotec.adapter.AdapterLedger;

public class MyLedgerReport extends BaseActivity{

    RecyclerView rechargeList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myledger_report);

        Updatetollfrg(getResources().getString(R.string.lbl_myledger));

        rechargeList = (RecyclerView) findViewById(R.id.listLedger);

        // The list is read once here, so rows published later only appear after this activity is
        // created again.
        AdapterLedger adapter = new AdapterLedger(LedgerGeSe.getLedgerArray(), this);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        rechargeList.setLayoutManager(layoutManager);
        rechargeList.setItemAnimator(new DefaultItemAnimator());
        rechargeList.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Back reopens MyLedger with CLEAR_TOP instead of finishing this screen.
        Intent i = new Intent(MyLedgerReport.this, MyLedger.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any progress dialog left open when the screen is paused.
        closeProgressDialog();
    }
}
