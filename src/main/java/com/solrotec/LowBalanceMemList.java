/*
 * Lists, in a RecyclerView, the child members returned by the local database's low-balance query.
 * onCreate installs the crash handler and sets the toolbar title. It then builds the list with
 * GetLowBalnceList and binds it through AdapterMemberList in its "lowebal" mode. Back navigation
 * returns to the home page.
 */
package com.solrotec;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.HelperLib.DatabaseHelper;
import com.solrotec.CrashingReport.ExceptionHandler;
import com.solrotec.adapter.AdapterMemberList;

import java.util.ArrayList;

public class LowBalanceMemList extends BaseActivity {

    RecyclerView memberList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.low_balance_mem_list);

        // Installs the crash handler only when the current default is not already one, so
        // re-creating the activity does not replace it.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        getSupportActionBar();

        Updatetollfrg(getResources().getString(R.string.txt_lowbalmemlist));
        final ArrayList<MemebrListGeSe> memberRep = new ArrayList<>();


        memberList    = (RecyclerView)findViewById(R.id.listTrnReport);

        // Any failure while loading or binding is only printed, and the list is left without an
        // adapter.
        try {
            final ArrayList<MemebrListGeSe> result = GetLowBalnceList(this);


            AdapterMemberList mAdapter = new AdapterMemberList(this, result, R.layout.memberlist_custom_row, "lowebal");

            RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
            memberList.setLayoutManager(manager);
            memberList.setItemAnimator(new DefaultItemAnimator());
            memberList.setAdapter(mAdapter);
            memberList.setVisibility(View.VISIBLE);

        }
        catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Copies every row of the cursor into a MemebrListGeSe, reading columns by name; which members
     * count as low balance is decided by getLowBalanceMemberList. Returns an empty list when the
     * cursor is null or has no rows.
     */
    public ArrayList<MemebrListGeSe> GetLowBalnceList(Context context) {

        ArrayList<MemebrListGeSe> memberArray = new ArrayList<MemebrListGeSe>();
        DatabaseHelper dbh = new DatabaseHelper(context);
        Cursor cur = dbh.getLowBalanceMemberList(DatabaseHelper.sqtable_ChildUserInfo);
        if (cur != null) {
            // moveToFirst is false for an empty result, so the loop body runs only when at least
            // one row exists.
            if (cur.moveToFirst()) {
                do {

                    String sMemName = cur.getString(cur.getColumnIndex("MemberName"));
                    String sMemberCode = cur.getString(cur.getColumnIndex("MemberCode"));
                    String sMemberId = cur.getString(cur.getColumnIndex("MemberId"));
                    String sFirmName = cur.getString(cur.getColumnIndex("FirmName"));
                    String sMobileNumber = cur.getString(cur.getColumnIndex("MobileNumber"));
                    String sCommision = cur.getString(cur.getColumnIndex("Commision"));
                    String sBalance = cur.getString(cur.getColumnIndex("Balance"));
                    String sDMRBal = cur.getString(cur.getColumnIndex("DMRBal"));


                    MemebrListGeSe ob = new MemebrListGeSe();
                    ob.setMemebrName(sMemName);
                    ob.setMemberCode(sMemberCode);
                    ob.setMemberId(sMemberId);
                    ob.setFirmName(sFirmName);
                    ob.setMobileNo(sMobileNumber);
                    ob.setCommision(sCommision);
                    ob.setBalance(sBalance);
                    ob.setDMRBal(sDMRBal);


                    memberArray.add(ob);

                } while (cur.moveToNext());
            }

        } else {

            Log.d("Cursor null", "Cursor null");
        }
        return memberArray;
    }

    @Override
    public void onBackPressed() {

        // FLAG_ACTIVITY_CLEAR_TOP brings an existing HomePage in the task to the front and removes
        // the activities above it, including this list.
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("backpage", "home");
        startActivity(intent);
        // The slide animations are applied after startActivity, which is when
        // overridePendingTransition takes effect.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
