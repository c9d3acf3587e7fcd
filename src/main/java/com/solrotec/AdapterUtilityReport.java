/*
 * Binds OfflineReportGeSe transaction rows into a RecyclerView row layout that the caller
 * supplies. Each bind fills the row's text fields and puts a rupee sign in front of the amount.
 * The status text gets a colour picked by a case-insensitive match, and the download-receipt
 * button is hidden only for successful rows. The holder keeps the status view's original colours
 * so that unknown statuses can be shown with them.
 */
package com.solrotec;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.OfflineReportGeSe;

import java.util.List;

public class AdapterUtilityReport extends RecyclerView.Adapter<AdapterUtilityReport.MyViewHolder>{

    private List<OfflineReportGeSe> serviceArray;
    private Context context;
    private int resourceLay;
    OfflineReportGeSe list;
    BaseActivity baseActivity = new BaseActivity();


    static class MyViewHolder extends RecyclerView.ViewHolder{

        TextView txtTrnNo, txtTrnDate, txtMobNo, txtAmount, txtStatus, txtServiceName, txtCustNo, txtCustName, txtBillNo;
        Button download_receipt;
        /**
         * These are the status view's colours as the layout defines them, saved before any bind
         * sets a fixed colour. The last else branch reuses them.
         */
        ColorStateList statusColors;

        MyViewHolder(View view) {
            super(view);

            txtTrnNo =  view.findViewById(R.id.trn_id);
            txtMobNo =  view.findViewById(R.id.cust_mobileno);
            txtTrnDate =  view.findViewById(R.id.trn_date);
            txtAmount =  view.findViewById(R.id.amount);
            txtStatus =  view.findViewById(R.id.status);
            txtServiceName =  view.findViewById(R.id.service_name);
            txtBillNo =  view.findViewById(R.id.bill_no);
            txtCustNo =  view.findViewById(R.id.cust_no);
            txtCustName =  view.findViewById(R.id.cust_name);
            download_receipt = view.findViewById(R.id.download_receipt);
            statusColors = txtStatus.getTextColors();

        }
    }

    /**
     * The list is kept by reference, so the row count and row contents follow the caller's list.
     */
    public AdapterUtilityReport(Context context, List<OfflineReportGeSe> serviceArray, int resourceLayout){
        this.serviceArray = serviceArray;
        this.context = context;
        this.resourceLay = resourceLayout;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        final int pos = holder.getAdapterPosition();
        final OfflineReportGeSe list = serviceArray.get(pos);
        holder.txtTrnNo.setText(list.getTrnNo());
        holder.txtTrnDate.setText(list.getTrnDate());
        holder.txtMobNo.setText(list.getCustomerMob());
        // The amount text is prefixed with the rupee sign and a space, so an amount of "250" shows
        // as "₹ 250".
        holder.txtAmount.setText("\u20b9 "+list.getAmount());
        holder.txtServiceName.setText(list.getService());
        holder.txtCustNo.setText(list.getCustomerNo());
        holder.txtCustName.setText(list.getCustomerName());
        holder.txtBillNo.setText(list.getBillNo());

        // Status matching ignores case; a null status text throws here. Each branch sets the text
        // itself, so an unknown status still shows, in the row's original colour.
        holder.download_receipt.setVisibility(View.VISIBLE);
        // The checks run in order and the first match wins, so the colour depends only on the
        // status text. The mapping is: Pending is blue, Success is dark green (0,100,0), Failed is
        // red, Hold is yellow, Refunded is magenta and Under Queue is cyan. "Under Queue" only
        // matches with its inner space.
        if(list.getStatusText().equalsIgnoreCase("PENDING")){
            holder.txtStatus.setTextColor(Color.BLUE);
            holder.txtStatus.setText(list.getStatusText());

        } else if(list.getStatusText().equalsIgnoreCase("Success")){
            // Only successful rows hide the receipt button; it is made visible again above for
            // every other row, so a recycled view does not keep it hidden.
            holder.download_receipt.setVisibility(View.GONE);
            holder.txtStatus.setTextColor(Color.rgb(0, 100, 0));
            holder.txtStatus.setText(list.getStatusText());

        } else if(list.getStatusText().equalsIgnoreCase("Failed")){
            holder.txtStatus.setTextColor(Color.RED);
            holder.txtStatus.setText(list.getStatusText());

        } else if(list.getStatusText().equalsIgnoreCase("Hold")){
            holder.txtStatus.setTextColor(Color.YELLOW);
            holder.txtStatus.setText(list.getStatusText());

        } else if(list.getStatusText().equalsIgnoreCase("Refunded")){
            holder.txtStatus.setTextColor(Color.MAGENTA);
            holder.txtStatus.setText(list.getStatusText());

        } else if(list.getStatusText().equalsIgnoreCase("Under Queue")){
            holder.txtStatus.setTextColor(Color.CYAN);
            holder.txtStatus.setText(list.getStatusText());

        } else {
            // The fallback puts back the layout's own colour, so a recycled view does not keep a
            // colour from an earlier status.
            holder.txtStatus.setTextColor(holder.statusColors);
            holder.txtStatus.setText(list.getStatusText());
        }


    }

    @Override
    public int getItemCount() {
        // The row count follows the size of the caller's list at the time RecyclerView asks for
        // it.
        return serviceArray.size();
    }

}
