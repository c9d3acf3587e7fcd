/*
 * A dialog that routes to one of two QR report input screens. Choosing a row dismisses the dialog,
 * starts the chosen activity and finishes the host. onCreateView builds the empty list, and
 * onActivityCreated fills it through ListviewAdapter and listens for clicks. onItemClick
 * identifies rows only by position.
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
import com.solrotec.HDFCReportInput;
import com.solrotec.PayuQRReportInput;
import com.solrotec.R;

public class CustomDialogReportqrcode extends DialogFragment implements AdapterView.OnItemClickListener {

    ListView dialog_ListView;
    listview_data[] list;

    public CustomDialogReportqrcode() {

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

        // Index 0 leads to HDFCReportInput and index 1 leads to PayuQRReportInput, so the array
        // order must match the branches.
        list = new listview_data[]{
                new listview_data(R.drawable.qr_code, "HDFC QR"),
                new listview_data(R.drawable.qr_code, "PayU QR")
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
            // Started without extras, and the host is finished so Back does not return to it.
            startActivity(new Intent(getActivity(), HDFCReportInput.class));
            getActivity().finish();
        } else if (position == 1) {
            startActivity(new Intent(getActivity(), PayuQRReportInput.class));
            getActivity().finish();
        }
    }
}
