/*
 * A dialog that routes to one of two payment gateway report input screens. A tap dismisses the
 * dialog, launches the chosen screen and finishes the host. The list view is inflated in
 * onCreateView and populated in onActivityCreated, which also registers this fragment for clicks.
 * Rows are matched to targets by array index.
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
import com.solrotec.PayuPGReportInput;
import com.solrotec.R;
import com.solrotec.RazrPayReportInput;

public class CustomDialogReportPG extends DialogFragment implements AdapterView.OnItemClickListener {

    ListView dialog_ListView;
    listview_data[] list;

    public CustomDialogReportPG() {
        // Empty constructor required for DialogFragment
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.customdialoglayout, null, false);
        dialog_ListView = (ListView) rootView.findViewById(R.id.dialoglist);

        getDialog().setTitle("QR");

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Index 0 opens PayuPGReportInput and index 1 opens RazrPayReportInput. Keep labels and
        // branches aligned.
        list = new listview_data[]{
                new listview_data(R.drawable.payureport, "PayU PG Report"),
                new listview_data(R.drawable.payureport, "Razorpay Report")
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
            // Plain intents are used, so the report input screens receive no extras from here.
            startActivity(new Intent(getActivity(), PayuPGReportInput.class));
            // The host finishes right after the launch, so it does not stay in the back stack.
            getActivity().finish();
        } else if (position == 1) {
            startActivity(new Intent(getActivity(), RazrPayReportInput.class));
            getActivity().finish();
        }
    }
}
