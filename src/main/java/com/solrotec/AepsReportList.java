/*
 * Shows the AEPS rows that AepsReport left in its static mData, using AepsreportAdapter in a
 * vertical RecyclerView. It extends AepsReport, so super.onCreate first runs all of that screen's
 * setup on the aeps_report layout; this class then replaces the content with its own layout. The
 * sertype and pagenm fields here hide AepsReport's fields of the same type. Pressing back starts
 * AepsReport again with the same service type and page name.
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.Constants;
import com.solrotec.CrashingReport.ExceptionHandler;

public class AepsReportList extends AepsReport {

    RecyclerView recyclerview;
    /**
     * These fields hide AepsReport's sertype and pagename, so the menu and back handlers here use
     * this class's copies.
     */
    String sertype, pagenm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aeps_reportlist);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        Intent iin = getIntent();
        sertype = iin.getStringExtra("sertype");
        pagenm = iin.getStringExtra("pagenm");

        final ActionBar ab = getSupportActionBar();
        Updatetollfrg(pagenm);

        recyclerview = findViewById(R.id.aepsrecyclerview);
        // mData is the static list that AepsReport filled just before starting this activity. The
        // adapter also receives the service type.
        AepsreportAdapter mAdapter = new AepsreportAdapter(mData, AepsReportList.this, sertype);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(mAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Members at or above the rtlevel threshold get the menu_rt menu; everyone else gets the
        // sign-out menu.
        if (Constants.membertype >= Constants.rtlevel) {
            inflater.inflate(R.menu.menu_rt, menu);
        } else {
            inflater.inflate(R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        // Selections other than these two do nothing but are still reported as handled.
        if (itemId == R.id.action_signout) {
            logout(AepsReportList.this);
        } else if (itemId == R.id.action_recharge_status) {
            lastRechargeStatus(AepsReportList.this);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            // The filter screen is started again with the same service type and page name. spID is
            // not passed, so it will be empty when that screen reads its extras.
            Intent next = new Intent(this,AepsReport.class);
            next.putExtra("sertype", sertype);
            next.putExtra("pagenm", pagenm);
            next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(next);
            finish();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the progress dialog on pause means it does not stay open while this screen is in
        // the background.
        closeProgressDialog();
    }
}
