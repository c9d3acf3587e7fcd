/*
 * Shows a two-column grid of operators for one bill or recharge service, chosen by the "TAG"
 * extra. onCreate matches the tag case-insensitively against a fixed chain of labels to pick a
 * service id string resource and a short prefix. It loads the operator list through the inherited
 * OperatorList call with those two values, then hands the list, the prefix and the tag to
 * OprGridViewAdapter. An empty list reveals the "none" text view. Back always goes to HomePage
 * rather than to the previous screen.
 */
package com.solrotec;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.OperatorListGeSe;
import com.solrotec.adapter.OprGridViewAdapter;

import java.io.File;
import java.util.ArrayList;

public class OperatorGrid extends BaseActivity {

    private RecyclerView recyclerView;
    private OprGridViewAdapter mAdapter;
    private ArrayList<OperatorListGeSe> OprList;
    TextView non;
    /**
     * Raw value of the "TAG" extra. getStringExtra gives null when the extra is absent, and the
     * first equalsIgnoreCase call would then throw, so every caller must supply it.
     */
    String oprType;
    /**
     * ServiceType and prefix start empty, but every branch of the chain below, including the final
     * else, assigns both, so they are always reassigned before the list is loaded.
     */
    private String ServiceType = "";
    private File extBaseDir;
    private String prefix = "";
    RelativeLayout relMain;
    LinearLayout cust;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.operator_list);

        getSupportActionBar();

        non = (TextView) findViewById(R.id.none);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        int numberOfColumns = 2;
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, numberOfColumns);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        cust = findViewById(R.id.cust);
        Intent intent = getIntent();
        oprType = intent.getStringExtra("TAG");

        // The first matching branch wins. Only prepaid is compared to a literal, so "Prepaid" or
        // "PREPAID" both select prepaidserviceid with prefix "pr"; every other branch compares
        // against a string resource.
        if (oprType.equalsIgnoreCase("prepaid")) {
            Updatetollfrg("Mobile Recharge");
            ServiceType = getResources().getString(R.string.prepaidserviceid);
            prefix = "pr";
        } else if (oprType.equalsIgnoreCase(getResources().getString(R.string.lbl_postpaid))) {
            Updatetollfrg(getResources().getString(R.string.lbl_postpaid));
            ServiceType = getResources().getString(R.string.postpaidserviceid);
            prefix = "po";
        } else if (oprType.equalsIgnoreCase(getResources().getString(R.string.lbl_electricity))) {
            Updatetollfrg("Electricity Bill");
            ServiceType = getResources().getString(R.string.electricityserviceid);
            prefix = "ele";
        } else if (oprType.equalsIgnoreCase(getResources().getString(R.string.lbl_gas))) {
            Updatetollfrg("Gas Bill");
            ServiceType = getResources().getString(R.string.gasserviceid);
            prefix = "gas";
        } else if (oprType.equalsIgnoreCase(getResources().getString(R.string.emicollection))) {
            Updatetollfrg("EMI Collection");
            ServiceType = getResources().getString(R.string.emiserviceid);
            prefix = "emi";
        } else if (oprType.equalsIgnoreCase(getResources().getString(R.string.lbl_insurance))) {
            Updatetollfrg("Insurance");
            ServiceType = getResources().getString(R.string.insuranceserviceid);
            prefix = "ins";
        }  else if (oprType.equalsIgnoreCase(getResources().getString(R.string.lbl_landline))) {
            Updatetollfrg("Landline Bill");
            ServiceType = getResources().getString(R.string.landserviceid);
            prefix = "land";
        } else if (oprType.equalsIgnoreCase(getResources().getString(R.string.lbl_water))) {
            Updatetollfrg("Water Bill");
            ServiceType = getResources().getString(R.string.waterserviceid);
            prefix = "wat";
        } else if (oprType.equalsIgnoreCase(getResources().getString(R.string.lbl_internet))) {
            Updatetollfrg(getResources().getString(R.string.lbl_internet));
            ServiceType = getResources().getString(R.string.internetserviceid);
            prefix = "int";
        } else if (oprType.equalsIgnoreCase(getResources().getString(R.string.lbl_fastag))) {
            Updatetollfrg(getResources().getString(R.string.lbl_fastag));
            ServiceType = getResources().getString(R.string.fastagserviceid);
            prefix = "fas";
        } else if (oprType.equalsIgnoreCase(getResources().getString(R.string.lbl_otherutility))) {
            Updatetollfrg(getResources().getString(R.string.lbl_otherutility));
            ServiceType = getResources().getString(R.string.otherutilityid);
            prefix = "ot";
        } else {
            Updatetollfrg("DTH Recharge");
            ServiceType = getResources().getString(R.string.dthserviceid);
            prefix = "d";
        }


        // requestPermissions is asynchronous, so the list below is loaded without waiting for the
        // user's answer to this request (request code 1).
        String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!hasPermissions(OperatorGrid.this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(OperatorGrid.this, PERMISSIONS, 1);
        }

        OprList = new ArrayList<OperatorListGeSe>();
        // The returned list replaces the empty one created just above, and it must not be null
        // because its size is read next.
        OprList = OperatorList(OperatorGrid.this, ServiceType, prefix, "OperatorGrid");

        // Only the empty case changes visibility. The adapter is still attached with the empty
        // list, so the grid simply has no cells.
        if (OprList.size() == 0) {
            non.setVisibility(View.VISIBLE);

        }

        mAdapter = new OprGridViewAdapter(OperatorGrid.this, R.layout.gridview_operator_row, OprList, prefix, oprType);
        mAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(mAdapter);

    }



    /**
     * Starts HomePage with CLEAR_TOP, so an existing HomePage in the task has the screens above it
     * removed. It marks the return with backpage "home", slides back, then finishes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent;

        intent = new Intent(OperatorGrid.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }


}
