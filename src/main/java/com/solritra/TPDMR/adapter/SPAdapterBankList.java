/*
 * Lists banks by name in a RecyclerView and reports a tapped bank through the SelectedBank
 * callback. Rows come from the layout id given to the constructor. Each bind sets only the title
 * text and a click handler for that row's entry.
 */
package com.solritra.TPDMR.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solritra.TPDMR.Beans.TPBankGeSe;
import com.solritra.TPDMR.Interface.SelectedBank;
import com.solritra.TPDMR.R;

import java.util.ArrayList;

public class SPAdapterBankList extends RecyclerView.Adapter<SPAdapterBankList.MyViewHolder> {
    private Activity context;
    ArrayList<TPBankGeSe> data = null;
    int layoutResourceId;
    SelectedBank selectedBank;
    public SPAdapterBankList(Activity context, int layoutResourceId, ArrayList<TPBankGeSe> data, SelectedBank selectedBank) {
        this.context = context;
        this.data = data;
        this.layoutResourceId = layoutResourceId;
        this.selectedBank = selectedBank;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(layoutResourceId, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final TPBankGeSe item = data.get(position);
        holder.txtTitle.setText(item.getBankName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The numeric bank id is turned into a string before the call, so a bank id of 12
                // reaches the callback as "12", followed by the IFSC code and the bank name.
                selectedBank.callMethod(String.valueOf(item.getBankId()), item.getIFSCCode(),item.getBankName());
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows; data must not be null here, since the constructor stores
        // whatever reference it is given.
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtTitle;
        ImageView imageItem;
        LinearLayout rootLayout;

        MyViewHolder(View view) {
            super(view);
            // Only the title view is looked up, so the row layout needs a TextView with id desc.
            txtTitle = (TextView) view.findViewById(R.id.desc);


        }
    }
}
