/*
 * Binds a list of HdfcTrnGese rows to RecyclerView items inflated from a layout chosen by the
 * caller, filling nine text views per row and colouring the status text by its value. The adapter
 * keeps the list it is given rather than a copy, so the item count follows that list's current
 * size.
 */
package com.solrotec;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class HDFCtrnAdapter extends RecyclerView.Adapter<HDFCtrnAdapter.MyViewHolder> {

    private List<HdfcTrnGese> serviceArray;
    private Context context;
    /**
     * Inflated for every item; it must contain all nine TextView ids that MyViewHolder looks up.
     */
    private int resourceLay;

    public HDFCtrnAdapter(Context c, List<HdfcTrnGese> arrayList, int resource) {
        this.serviceArray = arrayList;
        this.context = c;
        this.resourceLay = resource;
    }

    /**
     * Looks up each item's views once when the item is inflated, so binding only sets text and
     * colour.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_trnid, tv_status, tv_trndate, tv_amount, tv_bankref, tv_orderid,
                trn_status, tv_remarks, tv_fee;

        MyViewHolder(View view) {
            super(view);
            tv_trnid = (TextView) view.findViewById(R.id.tv_trnid);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            tv_trndate = (TextView) view.findViewById(R.id.tv_trndate);
            tv_amount = (TextView) view.findViewById(R.id.tv_amount);
            tv_bankref = (TextView) view.findViewById(R.id.tv_bankref);
            tv_orderid = (TextView) view.findViewById(R.id.tv_orderid);
            trn_status = (TextView) view.findViewById(R.id.trn_status);
            tv_remarks = (TextView) view.findViewById(R.id.tv_remarks);
            tv_fee = (TextView) view.findViewById(R.id.tv_fee);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Reads the row at the holder's adapter position rather than the position argument.
        HdfcTrnGese rowItem = serviceArray.get(holder.getAdapterPosition());


        holder.tv_trnid.setText(rowItem.getTrnid());
        holder.tv_status.setText(rowItem.getStatus());
        holder.tv_trndate.setText(rowItem.getTrndate());
        // The amount gets a "Rs : " prefix, so "250" shows as "Rs : 250".
        holder.tv_amount.setText("Rs : "+ rowItem.getAmount());
        holder.tv_bankref.setText(rowItem.getBankrrn());
        holder.tv_orderid.setText(rowItem.getOrderid());
        holder.trn_status.setText(rowItem.getTrnstatus());
        holder.tv_remarks.setText(rowItem.getRemarks());
        holder.tv_fee.setText(rowItem.getFee());
        // Matching ignores case, so "success" and "SUCCESS" both get dark green, rgb(0,100,0). A
        // status matching none of the six names is shown without a colour change.
        if(rowItem.getStatus().equalsIgnoreCase("PENDING"))
        {
            holder.tv_status.setTextColor(Color.BLUE);
            holder.tv_status.setText(rowItem.getStatus());
        }
        else if(rowItem.getStatus().equalsIgnoreCase("Success"))
        {
            holder.tv_status.setTextColor(Color.rgb(0,100,0));
            holder.tv_status.setText(rowItem.getStatus());
        }
        else if(rowItem.getStatus().equalsIgnoreCase("Failed"))
        {
            holder.tv_status.setTextColor(Color.RED);
            holder.tv_status.setText(rowItem.getStatus());
        }
        else if(rowItem.getStatus().equalsIgnoreCase("Hold"))
        {
            holder.tv_status.setTextColor(Color.parseColor("#dfa400"));
            holder.tv_status.setText(rowItem.getStatus());
        }
        else if(rowItem.getStatus().equalsIgnoreCase("Refunded"))
        {
            holder.tv_status.setTextColor(Color.MAGENTA);
            holder.tv_status.setText(rowItem.getStatus());
        }
        else if(rowItem.getStatus().equalsIgnoreCase("Under Queue"))
        {
            holder.tv_status.setTextColor(Color.CYAN);
            holder.tv_status.setText(rowItem.getStatus());
        }
        else {
            holder.tv_status.setText(rowItem.getStatus());
        }

    }

    @Override
    public int getItemCount() {
        return serviceArray.size();
    }
}
