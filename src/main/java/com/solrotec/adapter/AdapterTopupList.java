/*
 * Binds a list of top-up records into a RecyclerView. onCreateViewHolder inflates the layout id
 * given to the constructor, and MyViewHolder looks up seven text views once per row.
 * onBindViewHolder then fills them from the record at the holder's adapter position and adds the
 * rupee sign to both amounts. The list is kept by reference, so its size at each call sets the
 * item count.
 */
package com.solrotec.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.TopupReceiveListGeSe;
import com.solrotec.R;

import java.util.List;

public class AdapterTopupList extends RecyclerView.Adapter<AdapterTopupList.MyViewHolder> {

    private List<TopupReceiveListGeSe> serviceArray;
    private Context context;
    private int resourceLay;
    private BasePage baseP;

    public AdapterTopupList(Context context, List<TopupReceiveListGeSe> serviceArray, int layoutitem) {
        baseP = new BasePage();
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

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Reads by the holder's adapter position instead of the position argument; the two agree
        // during a normal bind.
        final TopupReceiveListGeSe myListData = serviceArray.get(holder.getAdapterPosition());

        holder.trndate.setText(myListData.getOrderDate());
        // No space follows the rupee sign here, so 500 shows as '₹500'.
        holder.orderAmount.setText("\u20B9" +  myListData.getOrderAmount());
        holder.payMode.setText(myListData.getPayMethod());
        holder.topupDate.setText(myListData.getTopupDate());
        holder.topupAmount.setText("\u20B9" + myListData.getTopupAmount());
        holder.firm.setText(myListData.getFirmName());
        holder.twallet.setText(myListData.getWalletName());

    }

    @Override
    public int getItemCount() {
        return serviceArray.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Each id looked up in the constructor must exist in the inflated layout; a missing one
         * leaves its field null, and the matching setText call then throws.
         */
        TextView trndate, orderAmount, payMode, topupDate, topupAmount, firm,twallet;

        MyViewHolder(View itemView) {
            super(itemView);

            trndate  = itemView.findViewById(R.id.o_date);
            orderAmount = itemView.findViewById(R.id.o_amount);
            payMode = itemView.findViewById(R.id.pmode);
            topupDate = itemView.findViewById(R.id.tdate);
            topupAmount = itemView.findViewById(R.id.tamount);
            firm = itemView.findViewById(R.id.fname);
            twallet = itemView.findViewById(R.id.twallet);


        }
    }

}
