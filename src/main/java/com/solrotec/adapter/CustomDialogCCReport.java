/*
 * A dialog that lists two credit card choices. Tapping one dismisses the dialog, opens the
 * matching screen and finishes the host activity. onCreateView builds the empty list view.
 * onActivityCreated then fills it through ListviewAdapter and registers this fragment as the click
 * handler. onItemClick picks the screen by position, so the array order and its branches must stay
 * in step.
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

import com.solrotec.AepsReport;
import com.solrotec.Beans.listview_data;
import com.solrotec.CreditCardRefund;
import com.solrotec.R;

public class CustomDialogCCReport extends DialogFragment implements AdapterView.OnItemClickListener {

    ListView dialog_ListView;
    listview_data[] list;

    public CustomDialogCCReport() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with no parent, because the dialog window hosts the returned view.
        View rootView = inflater.inflate(R.layout.customdialoglayout, null, false);
        dialog_ListView = (ListView) rootView.findViewById(R.id.dialoglist);

        getDialog().setTitle("Credit Card Report");

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Position 0 is the report and position 1 is the refund, and onItemClick maps them in that
        // order.
        list = new listview_data[]{
                new listview_data(R.drawable.creditcard, "Credit Card Report"),
                new listview_data(R.drawable.creditcard, "Credit Card Refund")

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

            Intent intent = new Intent(getActivity(), AepsReport.class);
            // The report screen gets two extras: service type "97" and a page title read from
            // resources. The refund screen gets none.
            intent.putExtra("sertype", "97");
            intent.putExtra("pagenm", getResources().getString(R.string.creditcardreport));
            getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            startActivity(intent);
            // Finishing the host removes it from the back stack, so Back from the new screen does
            // not return to it.
            getActivity().finish();
        } else if (position == 1) {

            Intent intent = new Intent(getActivity(), CreditCardRefund.class);

            getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            startActivity(intent);
            getActivity().finish();
        }
    }
}
