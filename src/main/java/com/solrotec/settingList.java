/*
 * Shows the settings menu and sends each tap to its screen. onCreate builds the menu entries from
 * string resources and binds them to the list through ListviewAdapter. The change-theme entry is
 * added only for members whose type is at least Constants.rtlevel, and only when
 * getThemeRequired() returns "1". A tap is matched by comparing the row's title with the same
 * string resources. Four entries open their activity and finish this screen, while change theme
 * shows a dialog over the list.
 */
package com.solrotec;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.solrotec.Beans.listview_data;
import com.solrotec.CrashingReport.ExceptionHandler;
import com.solrotec.adapter.ListviewAdapter;

public class settingList extends BaseActivity {

    /**
     * settingList here is the array of menu entries; inside the class, settingList.this still
     * refers to the activity.
     */
    listview_data[] list, settingList;
    ListView listView, setting_list;
    String change_mobileno, changepwd, smspin, changetheme, mydetails;
    private RecyclerView settinglist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportlist);

        // As on the debit screen, a crash handler is installed only when the default is not
        // already an ExceptionHandler.
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();

        if (currentHandler instanceof ExceptionHandler) {
            //do nothing
        } else {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
                    settingList.this));
        }
        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.setting));
        listView = findViewById(R.id.list_report);

        smspin = getResources().getString(R.string.txt_changesmspin);
        changepwd = getResources().getString(R.string.txt_changepwd);
        change_mobileno = getResources().getString(R.string.changemobileno);
        changetheme = getResources().getString(R.string.changetheme);
        mydetails = getResources().getString(R.string.mydetails);
        // The RecyclerView is made visible and the settinglist ListView hidden, while the entries
        // go to the list_report ListView.
        settinglist = findViewById(R.id.list_setting);
        settinglist.setVisibility(View.VISIBLE);
        setting_list = findViewById(R.id.settinglist);

        setting_list.setVisibility(View.GONE);

        // Members at or above rtlevel get five entries when theme change is enabled and four
        // otherwise; lower members always get the same four. The order is my details, change
        // mobile, change password, change SMS PIN, then change theme.
        if (Constants.membertype >= Constants.rtlevel) {
            if (ResponseString.getThemeRequired().equals("1"))
                settingList = new listview_data[]{
                        new listview_data(R.drawable.ic_personn, mydetails),
                        new listview_data(R.drawable.change_mobile, change_mobileno),
                        new listview_data(R.drawable.change_password, changepwd),
                        new listview_data(R.drawable.ic_change_pin, smspin),
                        new listview_data(R.drawable.ic_change_pwd, changetheme)};
            else
                settingList = new listview_data[]{
                        new listview_data(R.drawable.ic_personn, mydetails),
                        new listview_data(R.drawable.change_mobile, change_mobileno),
                        new listview_data(R.drawable.change_password, changepwd),
                        new listview_data(R.drawable.ic_change_pin, smspin)};

        } else {
            settingList = new listview_data[]{
                    new listview_data(R.drawable.ic_personn, mydetails),
                    new listview_data(R.drawable.change_mobile, change_mobileno),
                    new listview_data(R.drawable.change_password, changepwd),
                    new listview_data(R.drawable.ic_change_pin, smspin),};
        }

        // The first argument is the activity and the last is the entry array, though both are
        // written as settingList.
        ListviewAdapter adapter = new ListviewAdapter(settingList.this, R.layout.listview_item_row, settingList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {

                // Each row must be a LinearLayout holding a txtTitle view. Taps are matched by
                // that title, not by position, so reordering entries keeps them working, but each
                // title must equal its string resource exactly.
                LinearLayout itemLayout = (LinearLayout) v;

                TextView txtTitle = itemLayout.findViewById(R.id.txtTitle);
                String itemTitle = txtTitle.getText().toString();

                if (itemTitle.equals(getResources().getString(R.string.txt_changepwd))) {
                    Log.d("Item3 ", "" + itemTitle);
                    final Intent intent = new Intent(settingList.this, ChangePwd.class);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    startActivity(intent);
                    finish();
                } else if (itemTitle.equals(getResources().getString(R.string.txt_changesmspin))) {
                    Log.d("Item2 ", "" + itemTitle);
                    final Intent intent = new Intent(settingList.this, ChangeSmspin.class);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    startActivity(intent);
                    finish();
                } else if (itemTitle.equals(getResources().getString(R.string.changemobileno))) {
                    final Intent intent = new Intent(settingList.this, ChangeMobNo.class);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    startActivity(intent);
                    finish();
                } else if (itemTitle.equals(getResources().getString(R.string.changetheme))) {
                    // The theme dialog is shown as a fragment without finishing this screen, so
                    // closing it leaves the user on the list.
                    FragmentManager fragmentManager = getFragmentManager();
                    // Create and show the dialog.
                    CustomDialogActivity newFragment = new CustomDialogActivity();
                    newFragment.show(fragmentManager, "dialog");

                } else if (itemTitle.equals(getResources().getString(R.string.mydetails))) {
                    final Intent intent = new Intent(settingList.this, MyProfile.class);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same return path as the debit screen: finish, then bring HomePage forward with
        // FLAG_ACTIVITY_CLEAR_TOP and the backpage extra set to home, using the reverse animation.
        finish();
        final Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
