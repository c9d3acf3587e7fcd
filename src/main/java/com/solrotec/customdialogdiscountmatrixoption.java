/*
 * Shows a dialog that lists discount matrix types and opens the screen for the row the user picks.
 * onCreateView inflates the layout and finds the list, and onActivityCreated then fills it with
 * two rows through ListviewAdapter and registers this fragment as the click listener. A click
 * dismisses the dialog, starts the chosen activity with a "type" extra, and finishes the host
 * activity.
 */
package com.solrotec;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solrotec.Beans.listview_data;
import com.solrotec.adapter.ListviewAdapter;

public class customdialogdiscountmatrixoption extends DialogFragment implements AdapterView.OnItemClickListener {

    ListView dialog_ListView;
    /**
     * Rows are in display order, so an index into this array matches the position that onItemClick
     * receives.
     */
    listview_data list[];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, because the dialog hosts the returned view.
        View view = inflater.inflate(R.layout.customdialoglayout, null, false);
        dialog_ListView = ((ListView)view.findViewById(R.id.dialoglist));
        getDialog().setTitle("Discount Matrix Type");

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Row 0 leads to CommisionActivity and row 1 leads to DiscountMatrix.
        list = new listview_data[]{
                new listview_data(R.drawable.ic_discount_matrix, "Recharge & BillPayment"),
                new listview_data(R.drawable.ic_discount_matrix, "Money Transfer")
        };

        ListviewAdapter adapterone = new ListviewAdapter(getActivity(), R.layout.listview_item_row, list);
        dialog_ListView.setAdapter(adapterone);
        dialog_ListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The dialog is dismissed on every click, before any navigation.
        getDialog().dismiss();

        if(position==0)
        {
            // Each branch passes its position as the "type" string and finishes the host activity,
            // so pressing back does not return to it.
            getActivity().startActivity(new Intent(getActivity(),CommisionActivity.class).putExtra("type","0"));
            getActivity().overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
            getActivity().finish();
        }
        else if(position==1)
        {
            getActivity().startActivity(new Intent(getActivity(),DiscountMatrix.class).putExtra("type","1"));
            getActivity().overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
            getActivity().finish();
        }
        else if(position==2)
        {
            getActivity().startActivity(new Intent(getActivity(),DiscountMatrix.class).putExtra("type","2"));
            getActivity().overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
            getActivity().finish();
        }
    }
}
