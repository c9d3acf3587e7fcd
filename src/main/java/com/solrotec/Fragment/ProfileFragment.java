package com.solrotec.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.norvalia.AsyncLib.AsyncNotification;
import com.norvalia.BasePage;
import com.norvalia.InterfaceLib.NotificationCallback;
import com.crashlytics.android.Crashlytics;
import com.solrotec.R;
import com.solrotec.adapter.NewsTickerAdapter;

import java.util.ArrayList;

/**
 * Shows the notification list fetched from the server, and only when a connection is present at
 * creation time.
 */
public class ProfileFragment extends Fragment {

    ListView lv1;
    public View onCreateView(LayoutInflater i, final ViewGroup v, Bundle b) {
        View view = i.inflate(R.layout.profile_fregment, v, false);

        lv1 = (ListView) view.findViewById(R.id.list_report);
        try {
            // With no connection, the list is left empty and there is no retry.
            if (BasePage.isInternetConnected(getContext())) {
                // The cast to Activity assumes the fragment is attached to an Activity. Only
                // onPreExecute is called directly with the method name. The callback fills the
                // list with the returned strings, unless the fragment has left its activity by then.
                new AsyncNotification((Activity) getContext(), new NotificationCallback(){
                    @Override
                    public void run(ArrayList<String> result) {
                        if (!isAdded()) return;
                        NewsTickerAdapter adapter = new NewsTickerAdapter((Activity) getContext(), R.layout.newsticker_list_item, result);
                        lv1.setAdapter(adapter);
                    }
                }).onPreExecute("GetNotificationsList");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);

        }
        return view;
    }


}
