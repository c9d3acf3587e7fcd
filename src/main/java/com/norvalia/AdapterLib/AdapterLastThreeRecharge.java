/*
 * RecyclerView adapter over a LastThreeRechargeGeSe list. onCreateViewHolder inflates the given
 * layout, and MyViewHolder looks up its five text views once. onBindViewHolder then copies five
 * getters of the item at a position into them. The row count is the list size, so the caller
 * decides how many recharges appear by what it puts in the list.
 */
package com.norvalia.AdapterLib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.LastThreeRechargeGeSe;
import com.norvalia.R;

import java.util.ArrayList;

/**
 * The few latest recharges shown under a recharge form: service, customer number, amount, status
 * and transaction number of each.
 */
public class AdapterLastThreeRecharge extends RecyclerView.Adapter<AdapterLastThreeRecharge.MyViewHolder> {

    /**
     * Used only to get the LayoutInflater for new rows.
     */
    private Context context;
    private ArrayList<LastThreeRechargeGeSe> data;
    private int layoutResourceId;

    public AdapterLastThreeRecharge(Context context, ArrayList<LastThreeRechargeGeSe> data, int layoutResourceId) {
        this.context = context;
        this.data = data;
        this.layoutResourceId = layoutResourceId;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        return new MyViewHolder(LayoutInflater.from(context).inflate(layoutResourceId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Holders are reused for other positions, so all five texts are overwritten on each bind.
        LastThreeRechargeGeSe item = data.get(position);
        holder.service.setText(item.getServiceName());
        holder.mobNo.setText(item.getCustomerno());
        holder.amount.setText(item.getAmount());
        holder.status.setText(item.getStatus());
        holder.trnNo.setText(item.getTrnNo());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Found once per holder, not on every bind; the service name goes into the opername view.
         */
        TextView service, mobNo, amount, status, trnNo;

        MyViewHolder(View itemView) {
            super(itemView);
            service = itemView.findViewById(R.id.opername);
            mobNo = itemView.findViewById(R.id.mobNo);
            amount = itemView.findViewById(R.id.trnamount);
            status = itemView.findViewById(R.id.trnstatus);
            trnNo = itemView.findViewById(R.id.trnNo);
        }
    }
}
