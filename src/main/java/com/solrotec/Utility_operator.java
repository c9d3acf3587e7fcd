/*
 * Shows a two-column grid of utility menu entries, with its title and contents chosen by the TAG
 * extra. When TAG equals the offline services string, that string is the title and the first two
 * entries are dropped. Otherwise the general info title is used and the full list is shown. Back
 * navigation goes to HomePage with a backpage value that also depends on TAG.
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrotec.adapter.AdapterUtilityMenu;

import java.util.ArrayList;
import java.util.Arrays;

public class Utility_operator extends BaseActivity {
    private AdapterUtilityMenu mAdapter;
    RecyclerView recyclerView;
    ArrayList<String> menuOption;
    String pagetype, ServiceType = "",prefix = "";
    LinearLayout cust;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.operator_list);
        getSupportActionBar();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        cust = (LinearLayout) findViewById(R.id.cust);

        // Callers must supply TAG, because pagetype.equals is called on it here and again in
        // onBackPressed.
        pagetype = getIntent().getStringExtra("TAG");

        if (pagetype.equals(getResources().getString(R.string.offlineservices)))
            Updatetollfrg(getResources().getString(R.string.offlineservices));
        else
            Updatetollfrg(getResources().getString(R.string.genralinfo));


        String[] Menuoption = getResources().getStringArray(R.array.Utilitymenu);
        String[] Menuoptionid = getResources().getStringArray(R.array.UtilitymenuID);
        menuOption = new ArrayList<String>(Arrays.asList(Menuoption));


        // The adapter also receives pagetype along with the menu list.
        mAdapter = new AdapterUtilityMenu(Utility_operator.this, R.layout.gridview_operator_row,menuOption,pagetype);
        // Offline services hide the first two menu entries
        if(pagetype.equals(getResources().getString(R.string.offlineservices))) {
            menuOption.remove(0);
            menuOption.remove(0);
        }
        // Called after the removals on the same list object that was passed to the adapter.
        mAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(mAdapter);
    }
    public void onBackPressed() {

        // Offline services return with backpage set to home and every other page type with
        // support. Both branches clear activities above HomePage and finish this screen.
        if (pagetype.equals(getResources().getString(R.string.offlineservices))) {
            Intent myIntent = new Intent(this, HomePage.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            myIntent.putExtra("backpage", "home");
            startActivity(myIntent);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            finish();
        } else {

            Intent myIntent = new Intent(this, HomePage.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            myIntent.putExtra("backpage", "support");
            startActivity(myIntent);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            finish();


        }
    }
}
