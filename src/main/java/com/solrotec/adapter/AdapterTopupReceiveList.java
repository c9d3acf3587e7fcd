/*
 * Fills a RecyclerView with received top-up records, one inflated row per entry of a list kept by
 * reference. MyViewHolder resolves nine text views by id when the row is created. onBindViewHolder
 * copies the record's order, payment, top-up, sender, wallet, status and remarks fields into them
 * each time the row is bound.
 */
package com.solrotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.TopupReceiveListGeSe;
import com.solrotec.R;

import java.util.List;

public class AdapterTopupReceiveList extends RecyclerView.Adapter<AdapterTopupReceiveList.MyViewHolder> {

    private List<TopupReceiveListGeSe> serviceArray;
    private Context context;
    private int resourceLay;

    public AdapterTopupReceiveList(Context context, List<TopupReceiveListGeSe> serviceArray, int layoutitem) {
        this.serviceArray = serviceArray;
        this.context = context;
        this.resourceLay = layoutitem;
    }
    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(resourceLay, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Indexes the list by the holder's adapter position, so the list must still contain that
        // index when binding runs.
        final TopupReceiveListGeSe myListData = serviceArray.get(holder.getAdapterPosition());

        holder.trndate.setText(myListData.getOrderDate());
        // Amounts are shown exactly as the record returns them, without the rupee prefix that
        // AdapterTopupList adds.
        holder.orderAmount.setText(myListData.getOrderAmount());
        holder.payMode.setText(myListData.getPayMethod());
        holder.topupDate.setText(myListData.getTopupDate());
        holder.topupAmount.setText(myListData.getTopupAmount());
        holder.tby.setText(myListData.getTopupBy() );
        holder.twallet.setText(myListData.getWalletName());
        holder.tstatus.setText(myListData.getStatus());
        holder.txtremarks.setText(myListData.getRemarks());
    }

    @Override
    public int getItemCount() {
        // Counts the list as it is now, so additions to the caller's list appear once the adapter
        // is notified.
        return serviceArray.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * The layout must define every id used below, including trmarks for the remarks view; a
         * missing id leaves the field null and binding then throws.
         */
        TextView trndate, orderAmount, payMode, topupDate, topupAmount, tby,twallet,tstatus,txtremarks;

        MyViewHolder(View itemView) {
            super(itemView);

            trndate  = itemView.findViewById(R.id.o_date);
            orderAmount = itemView.findViewById(R.id.o_amount);
            payMode = itemView.findViewById(R.id.pmode);
            topupDate = itemView.findViewById(R.id.tdate);
            topupAmount = itemView.findViewById(R.id.tamount);
            tby = itemView.findViewById(R.id.tby);
            twallet = itemView.findViewById(R.id.twallet);
            tstatus = itemView.findViewById(R.id.tstatus);
            txtremarks =  itemView.findViewById(R.id.trmarks);
        }
    }
}
