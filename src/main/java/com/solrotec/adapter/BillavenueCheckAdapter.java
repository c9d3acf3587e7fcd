/*
 * Lists BillAvenue amounts as checkboxes and keeps the checked amount values in selectedStrings.
 * Each check or uncheck updates that list and passes it to the hosting context through the
 * checkedlist interface, so the context must implement checkedlist or the cast throws. Checked
 * state lives only in selectedStrings, not in the views, and is reapplied on every bind.
 */
package com.solrotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.BillAvenueGeSe;
import com.norvalia.InterfaceLib.checkedlist;
import com.solrotec.R;

import java.util.ArrayList;

public class BillavenueCheckAdapter extends RecyclerView.Adapter<BillavenueCheckAdapter.MyViewHolder> {

    /**
     * Holds amount values, not positions, so two rows with equal values show the same checked
     * state on bind.
     */
    ArrayList<String> selectedStrings = new ArrayList<>();

    private int resourceLay;
    private Context context;
    private ArrayList<BillAvenueGeSe> billAvenueGeSeArray;

    public BillavenueCheckAdapter(Context context, ArrayList<BillAvenueGeSe> billAvenueGeSes, int resourcelay)
    {
        this.context=context;
        this.resourceLay=resourcelay;
        this.billAvenueGeSeArray=billAvenueGeSes;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holderr, int position)
    {
        final BillAvenueGeSe billAvenueGeSe=billAvenueGeSeArray.get(position);

        // The label is the amount name, then on a new line "Rs" and the value; for example, name
        // "Plan A" with value "199" gives "Plan A" over "Rs199".
        holderr.checkamt.setText(billAvenueGeSe.getAmtname()+"\n Rs"+billAvenueGeSe.getAmtvalue());
        // Any earlier listener is detached before the checked state is restored from the selection,
        // so a recycled holder does not fire for this row's amount.
        holderr.checkamt.setOnCheckedChangeListener(null);
        holderr.checkamt.setChecked(selectedStrings.contains(billAvenueGeSe.getAmtvalue()));
        holderr.checkamt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked){

                    //Alert the activiity
                    selectedStrings.add(billAvenueGeSe.getAmtvalue());
                    // The same selectedStrings instance is passed on every change, so the context
                    // holds a reference to the live list rather than a snapshot.
                    checkedlist clist= (checkedlist) context;
                    clist.run(selectedStrings);

                }else{
                    // remove(Object) drops only the first equal string, and nothing changes if the
                    // value is absent.
                    selectedStrings.remove(billAvenueGeSe.getAmtvalue());
                    //Alert the activiity
                    checkedlist clist= (checkedlist) context;
                    clist.run(selectedStrings);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return billAvenueGeSeArray.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        AppCompatCheckBox checkamt;
        MyViewHolder(View v) {
            super(v);
            this.itemView=v;
            //Init view elements here
            checkamt=v.findViewById(R.id.chkamt);
        }
    }
}
