/*
 * A dialog that lets the user choose between two QR code screens. Selecting a row closes the
 * dialog, starts the chosen activity and finishes the host activity. onCreateView supplies the
 * bare list, and onActivityCreated fills it and attaches this fragment as its click listener.
 * Branches match rows only by index.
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
import com.solrotec.HDFCQRCode;
import com.solrotec.PayUQRcode;
import com.solrotec.R;

public class CustomDialogQRCode extends DialogFragment implements AdapterView.OnItemClickListener {

    ListView dialog_ListView;
    listview_data[] list;

    public CustomDialogQRCode() {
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

        // Row order matters: index 0 leads to HDFCQRCode and index 1 leads to PayUQRcode.
        list = new listview_data[]{
                new listview_data(R.drawable.qr_code, "HDFC"),
                new listview_data(R.drawable.qr_code, "PayU")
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
            // No extras or transition are set. The target screen starts from a plain intent.
            startActivity(new Intent(getActivity(), HDFCQRCode.class));
            // Finishing the host means Back from the QR screen goes to whatever activity was below
            // it.
            getActivity().finish();
        } else if (position == 1) {
            startActivity(new Intent(getActivity(), PayUQRcode.class));
            getActivity().finish();
        }
    }
}
