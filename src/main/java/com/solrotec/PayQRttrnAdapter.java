/*
 * Binds a list of transaction report records into RecyclerView rows inflated from a layout id
 * chosen by the caller. Each bind copies the record's text fields into cached views, hides the
 * order section, and colors the status text by matching the status case-insensitively against a
 * fixed set of words.
 */
package com.solrotec;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class PayQRttrnAdapter extends RecyclerView.Adapter<PayQRttrnAdapter.MyViewHolder> {

    /**
     * Read directly on every bind and every count, so whoever changes this list must notify the
     * adapter.
     */
    private List<PayuRpttrnGESE> serviceArray;
    private int resourceLay;
    private Context context;
    /**
     * Looks up each view once per inflated row. The supplied row layout must contain every id used
     * here; otherwise findViewById returns null and binding throws.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_orderid,tv_fee,tv_remarks,tv_trnid, tv_status, tv_amount, tv_bankref,tv_trndate,trn_status;
        RelativeLayout order_layout;

        public MyViewHolder(View view) {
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

            order_layout = (RelativeLayout) view.findViewById(R.id.order_layout);
        }
    }


    public PayQRttrnAdapter(Context context, List<PayuRpttrnGESE> serviceArray, int resouceId) {
        this.serviceArray = serviceArray;
        this.context = context;
        this.resourceLay = resouceId;
    }

    @Override
    public PayQRttrnAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so that the row root's layout parameters are applied.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(resourceLay, parent, false);

        return new PayQRttrnAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PayQRttrnAdapter.MyViewHolder holder, int position) {
        PayuRpttrnGESE formsCon = serviceArray.get(holder.getAdapterPosition());

        // Hidden on every bind, so a recycled row never shows the order section.
        holder.order_layout.setVisibility(View.GONE);

        holder.tv_trnid.setText(formsCon.getTrnid());
        holder.tv_status.setText(formsCon.getStatus());
        holder.tv_trndate.setText(formsCon.getTrndate());
        // The amount is shown with a fixed prefix; for example, 150 becomes "Rs : 150".
        holder.tv_amount.setText("Rs : "+formsCon.getAmount());
        holder.tv_bankref.setText(formsCon.getBankrrn());
        holder.trn_status.setText(formsCon.getTrnstatus());
        holder.tv_remarks.setText(formsCon.getRemarks());
        holder.tv_fee.setText(formsCon.getFee());



        // getStatus must not be null here. Matching ignores case, so "success" and "SUCCESS" both
        // turn dark green, rgb(0, 100, 0). A status outside the list keeps its text and gets no
        // color set in this method.
        if (formsCon.getStatus().equalsIgnoreCase("PENDING")) {
            holder.tv_status.setTextColor(Color.BLUE);
            holder.tv_status.setText(formsCon.getStatus());
        } else if (formsCon.getStatus().equalsIgnoreCase("Success")) {
            holder.tv_status.setTextColor(Color.rgb(0, 100, 0));
            holder.tv_status.setText(formsCon.getStatus());

        } else if (formsCon.getStatus().equalsIgnoreCase("Failed")) {
            holder.tv_status.setTextColor(Color.RED);
            holder.tv_status.setText(formsCon.getStatus());
        }
        else if (formsCon.getStatus().equalsIgnoreCase("Hold")) {
            holder.tv_status.setTextColor(Color.parseColor("#DFA400"));
            holder.tv_status.setText(formsCon.getStatus());
        }
        else if (formsCon.getStatus().equalsIgnoreCase("Refunded")) {
            holder.tv_status.setTextColor(Color.MAGENTA);
            holder.tv_status.setText(formsCon.getStatus());

        }
        else if (formsCon.getStatus().equalsIgnoreCase("Under Queue")) {
            holder.tv_status.setTextColor(Color.CYAN);
            holder.tv_status.setText(formsCon.getStatus());
        }
        else
        {
            holder.tv_status.setText(formsCon.getStatus());
        }


    }

    @Override
    public int getItemCount() {
        return serviceArray.size();
    }
}
