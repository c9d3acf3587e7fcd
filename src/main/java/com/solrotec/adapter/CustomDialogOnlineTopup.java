/*
 * A dialog that offers two online top-up gateways. Tapping one dismisses the dialog, starts the
 * matching activity and finishes the host. The list is built in onCreateView but only filled in
 * onActivityCreated, where this fragment also becomes the item click listener. Each row is
 * identified only by its position in the array.
 */
package com.solrotec.adapter;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solrotec.Beans.listview_data;
import com.solrotec.OnlineTopup;
import com.solrotec.PayUPGActivity;
import com.solrotec.R;

public class CustomDialogOnlineTopup extends DialogFragment implements AdapterView.OnItemClickListener {

    ListView dialog_ListView;
    listview_data[] list;

    public CustomDialogOnlineTopup() {
        // Empty constructor required for DialogFragment
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.customdialoglayout, null, false);
        dialog_ListView = (ListView) rootView.findViewById(R.id.dialoglist);

        getDialog().setTitle("DMR Type");

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Index 0 opens PayUPGActivity and index 1 opens OnlineTopup. Reordering these entries
        // changes which screen each label opens.
        list = new listview_data[]{
                new listview_data(R.drawable.topup, "PayU PG"),
                new listview_data(R.drawable.topup, "Razorpay"),
        };

        ListviewAdapter adapter = new ListviewAdapter(getActivity(),
                R.layout.listview_item_row, list);

        dialog_ListView.setAdapter(adapter);
        dialog_ListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        getDialog().dismiss();
        if (position == 0) {
            Intent intent = new Intent(getActivity(), PayUPGActivity.class);
            getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            startActivity(intent);
            getActivity().finish();
        } else if (position == 1) {
            Intent intent = new Intent(getActivity(), OnlineTopup.class);
            // Only the second option sends an extra, a fixed "name" string.
            intent.putExtra("name", "Money Transfer - 2");
            getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            startActivity(intent);
            // The host is finished after the new screen starts, so Back skips it.
            getActivity().finish();
        }
    }
}
