/*
 * Shows a searchable list of members for the top-up transfer screen. On creation the RecyclerView
 * is filled from GetList. Typing three or more characters in the member code field replaces the
 * list with rows that fetchmlist reads from the child-user table, and clearing the field reloads
 * the GetList result. Every refresh builds a fresh AdapterMemberList in "topuptransfer" mode and
 * attaches a new layout manager. The back key closes this screen and opens HomePage.
 */
package com.solrotec.adapter;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.MemberListRptGeSe;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.HelperLib.DatabaseHelper;
import com.crashlytics.android.Crashlytics;
import com.solrotec.BaseActivity;
import com.solrotec.CrashingReport.ExceptionHandler;
import com.solrotec.HomePage;
import com.solrotec.R;

import java.util.ArrayList;

public class TopupTransferFirst extends BaseActivity
{
    EditText membercode;
    RecyclerView memeberList;
    /**
     * Holds whichever list the RecyclerView currently shows; each refresh assigns a new list here
     * rather than changing the old one.
     */
    ArrayList<MemebrListGeSe> mlistArray;
    ArrayList<MemberListRptGeSe> mlistArraynew;
    /**
     * Assigned a new helper on every fetchmlist call.
     */
    DatabaseHelper dh;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topup_transfer_first);
        // Installs the crash handler only when one of this type isn't already the default, so
        // creating the activity again keeps the existing handler.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TopupTransferFirst.this));
        }
        getSupportActionBar();

        Updatetollfrg(getResources().getString(R.string.topuptransfer));

        mlistArray = new ArrayList<MemebrListGeSe>();

        membercode = findViewById(R.id.membercode);
        memeberList = findViewById(R.id.listMemberlist);

        // If loading or binding the first list fails, the error is printed and sent to
        // Crashlytics, and the RecyclerView stays without an adapter.
        try {
            mlistArray = GetList(TopupTransferFirst.this);

            AdapterMemberList currentAdapter = new AdapterMemberList(TopupTransferFirst.this, mlistArray, R.layout.memberlist_custom_row, "topuptransfer");
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(TopupTransferFirst.this);
            memeberList.setLayoutManager(mLayoutManager);
            memeberList.setItemAnimator(new DefaultItemAnimator());
            memeberList.setAdapter(currentAdapter);

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        membercode.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String text = s.toString();
                Log.d("text",""+text);
                int len=text.length();
                if (membercode != null)
                {
                    // Searching starts at three characters: "ab" leaves the list as it is, while
                    // "abc" queries the child-user table.
                    if (len >= 3) {
                        // fetchmlist creates its list before any cursor work, so size() here has a
                        // list to check even when the query fails.
                        mlistArray = fetchmlist(text,DatabaseHelper.sqtable_ChildUserInfo);
                        // An empty result keeps the previous list on screen instead of clearing
                        // it.
                        if(mlistArray.size()>0)
                        {
                            AdapterMemberList currentAdapter = new AdapterMemberList(TopupTransferFirst.this, mlistArray, R.layout.memberlist_custom_row, "topuptransfer");
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(TopupTransferFirst.this);
                            memeberList.setLayoutManager(mLayoutManager);
                            memeberList.setItemAnimator(new DefaultItemAnimator());
                            memeberList.setAdapter(currentAdapter);
                        }
                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable cs) {
                // onTextChanged does nothing for empty text, so this branch reloads the full list
                // when the field is cleared.
                if (membercode.getText().toString().equals("")) {
                    try {
                        mlistArray = GetList(TopupTransferFirst.this);
                        AdapterMemberList currentAdapter = new AdapterMemberList(TopupTransferFirst.this, mlistArray, R.layout.memberlist_custom_row, "topuptransfer");
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(TopupTransferFirst.this);
                        memeberList.setLayoutManager(mLayoutManager);
                        memeberList.setItemAnimator(new DefaultItemAnimator());
                        memeberList.setAdapter(currentAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            }

        });

    }
    /*****************************************
     * Reads the members matching the search text from the given table
     *******************************************/
    protected ArrayList<MemebrListGeSe> fetchmlist(String emsg, String tablename)
    {
        ArrayList<MemebrListGeSe> listobj = null;
        dh = new DatabaseHelper(TopupTransferFirst.this);
        try
        {
            listobj = new ArrayList<MemebrListGeSe>();
            // The cursor holds the rows that getmemberList finds in the given table for the search
            // text.
            Cursor cursor = dh.getmemberList(tablename,emsg);
            // The count check makes moveToFirst land on a row, so the do-while reads at least one
            // row; a null or empty cursor yields an empty list.
            if (cursor != null && cursor.getCount() > 0)
            {
                String MemebrName, MemberCode, MemberId, FirmName, MobileNo, Commision, Balance, DMRBal;
                cursor.moveToFirst();
                do
                {
                    // Columns are looked up by name, so each of these names must be present in the
                    // cursor's columns.
                    MemebrName = cursor.getString(cursor.getColumnIndex("MemberName"));
                    MemberCode = cursor.getString(cursor.getColumnIndex("MemberCode"));
                    MemberId = cursor.getString(cursor.getColumnIndex("MemberId"));
                    FirmName = cursor.getString(cursor.getColumnIndex("FirmName"));
                    MobileNo = cursor.getString(cursor.getColumnIndex("MobileNumber"));
                    Commision = cursor.getString(cursor.getColumnIndex("Commision"));
                    Balance = cursor.getString(cursor.getColumnIndex("Balance"));
                    DMRBal = cursor.getString(cursor.getColumnIndex("DMRBal"));

                    MemebrListGeSe objBen = new MemebrListGeSe();
                    objBen.setMemebrName(MemebrName);
                    objBen.setMemberCode(MemberCode);
                    objBen.setFirmName(FirmName);
                    objBen.setMobileNo(MobileNo);
                    objBen.setCommision(Commision);
                    objBen.setBalance(Balance);
                    objBen.setDMRBal(DMRBal);

                    // Rows are appended in cursor order, which sets the order shown in the list.
                    listobj.add(objBen);
                } while (cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
            // On any error the user sees a toast with the exception text, and any rows added
            // before the error are still returned.
            Toast.makeText(TopupTransferFirst.this, "Bus_City_search - 3" + e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return listobj;
    }
    @Override
    public void onBackPressed()
    {
        // finish runs before HomePage starts, so this screen is not left on the back stack;
        // CLEAR_TOP removes activities above an existing HomePage, and the extra passes
        // backpage=home to it.
        finish();
        Intent i=new Intent(TopupTransferFirst.this,HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage","home");
        startActivity(i);
        // Slides HomePage in from the left while this screen leaves to the right.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
