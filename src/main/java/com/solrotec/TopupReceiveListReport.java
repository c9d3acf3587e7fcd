/*
 * Lists the received topups that AsynctaskTopupReceiveList stored in its static listArray, one
 * card per row in a vertical RecyclerView. The options menu depends on the member level in
 * Constants. Back either closes the navigation drawer or returns to the TopupReceiveList filter
 * screen.
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.AsynctaskTopupReceiveList;
import com.norvalia.Constants;
import com.crashlytics.android.Crashlytics;
import com.solrotec.adapter.AdapterTopupReceiveList;

public class TopupReceiveListReport extends BaseActivity {

    RecyclerView rechargeList;
    AdapterTopupReceiveList adapter;
    LinearLayout ll;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.topupreceivelistreport);
        Updatetollfrg(getResources().getString(R.string.topuprcv));


        ll = findViewById(R.id.outstandinglayout);
        ll.setVisibility(View.GONE);

        rechargeList = findViewById(R.id.listTopupReceiveReport);
        // The rows come from the static list filled by the last successful fetch, so this screen
        // expects to be opened from TopupReceiveList after that callback.
        AdapterTopupReceiveList listAdapter = new AdapterTopupReceiveList(this, AsynctaskTopupReceiveList.listArray, R.layout.card_item_topupreceivelist);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rechargeList.setLayoutManager(mLayoutManager);
        rechargeList.setItemAnimator(new DefaultItemAnimator());
        rechargeList.setAdapter(listAdapter);


    }

    @Override

    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater inflater = getMenuInflater();
            // Members whose type is at or above rtlevel get menu_rt; everyone else gets only the
            // sign-out menu.
            if(Constants.membertype >= Constants.rtlevel){
                inflater.inflate(R.menu.menu_rt, menu);
            }else {
                inflater.inflate(R.menu.menu_signout, menu);
            }
        }catch (NumberFormatException ex){
            Crashlytics.logException(ex);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Ids other than these two fall through and still return true.
        switch (id){
            case R.id.action_signout:
                logout(this);
                break;
            case R.id.action_recharge_status:
                lastRechargeStatus(this);
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // With the drawer open, back only closes it; otherwise this screen is finished and the
        // filter screen is brought up with CLEAR_TOP.
        if (fullLayout != null && fullLayout.isDrawerOpen(GravityCompat.START)) {
            fullLayout.closeDrawer(GravityCompat.START);
        } else {
            finish();
            Intent i = new Intent(this, TopupReceiveList.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }
}
