/*
 * Shows transaction records in a RecyclerView, one aeps_report_row per AepsreportGese.
 * onCreateViewHolder inflates a row, and ReportViewHolder looks up the row's text views once.
 * onBindViewHolder then copies the record at the given position into those views. It picks the
 * identity-number label from the adapter's service type and the status color from the status text.
 * The adapter keeps the list it was given, so changes to that list show only after the caller
 * notifies the adapter.
 */
package com.solrotec;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AepsreportAdapter extends RecyclerView.Adapter<AepsreportAdapter.ReportViewHolder> {

    private List<AepsreportGese> mList;
    private Activity _activity;
    /**
     * Service type code, fixed for the adapter's lifetime. "97" and "25" pick the identity label
     * in onBindViewHolder, and any other value leaves the layout's own label. It must be non-null,
     * since equals is called on it for every row.
     */
    private String sertype;

    /**
     * Caches each row's views in one findViewById pass, so binding never looks them up again.
     */
    static class ReportViewHolder extends RecyclerView.ViewHolder {
        private TextView Tv_TrnID;
        private TextView Tv_TrnDate;
        private TextView Tv_CustMobile;
        private TextView Tv_Rrn;
        private TextView Tv_Bankname;
        private TextView Tv_Aadharno;
        private TextView Tv_Cardtype;
        private TextView Tv_Amount;
        private TextView Tv_ACbal;
        private TextView Tv_StatusText;
        private TextView Tv_Discount_P;
        private TextView Tv_Discount_R;
        private TextView txtaadharno;
        private ColorStateList statusColors;


        ReportViewHolder(View v) {
            super(v);
             Tv_TrnID = (TextView) v.findViewById(R.id.trnid) ;
             Tv_TrnDate = (TextView) v.findViewById(R.id.TrnDate) ;
             Tv_CustMobile = (TextView) v.findViewById(R.id.CustMobile) ;
             Tv_Rrn = (TextView) v.findViewById(R.id.Rrn) ;
             Tv_Bankname = (TextView) v.findViewById(R.id.bankname) ;
             Tv_Aadharno = (TextView) v.findViewById(R.id.aadharno) ;
            Tv_Cardtype = (TextView) v.findViewById(R.id.cardtype) ;
             Tv_Amount = (TextView) v.findViewById(R.id.Amount) ;
             Tv_ACbal = (TextView) v.findViewById(R.id.abbal) ;
             Tv_Discount_P = (TextView) v.findViewById(R.id.Discount_P) ;
             Tv_Discount_R = (TextView) v.findViewById(R.id.Discount_R) ;
             Tv_StatusText = (TextView) v.findViewById(R.id.trnstatus) ;
            txtaadharno = (TextView) v.findViewById(R.id.txtaadharno) ;
            // Captures the layout's default status colors before any bind changes them, so the
            // fallback branch in onBindViewHolder can restore them on a recycled row.
            statusColors = Tv_StatusText.getTextColors();


        }
    }

    /**
     * Keeps the caller's list, activity and service type as given; none of them is copied.
     */
    public AepsreportAdapter(ArrayList<AepsreportGese> mList, Activity activity, String sertype) {
        this.mList = mList;
        this._activity = activity;
        this.sertype = sertype;
    }

    @NonNull
    @Override
    public ReportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.aeps_report_row, parent, false);
        ReportViewHolder holder = new ReportViewHolder(v);
       return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ReportViewHolder holder, int position) {

        AepsreportGese RPTList = mList.get(position);

        holder.Tv_TrnID.setText(RPTList.getTrnID());
        holder.Tv_TrnDate.setText(RPTList.getTrnDate());
        holder.Tv_CustMobile.setText(RPTList.getCustMobile());
        holder.Tv_Rrn.setText(RPTList.getRrn());
        holder.Tv_Bankname.setText(RPTList.getBankname());
        holder.Tv_Aadharno.setText(RPTList.getAadharNo());
        holder.Tv_Cardtype.setText(RPTList.getUdf1());
        holder.Tv_Amount.setText(RPTList.getAmount());
        // Strips the "ACC Bal:" prefix wherever it occurs, so "ACC Bal:1520.50" shows as
        // "1520.50". A null balance throws NullPointerException here, so every record needs one.
        String strBal = (RPTList.getAcBal()).replace("ACC Bal:","");
        holder.Tv_ACbal.setText(strBal);
        // Adds unit labels around the raw strings: a percent of "1.5" shows as "1.5%", and an
        // amount of "12" shows as "Rs : 12".
        holder.Tv_Discount_P.setText(RPTList.getDiscount_P()+"%");
        holder.Tv_Discount_R.setText("Rs : " + RPTList.getDiscount_R());

        // Both checks run on every bind, but sertype never changes, so every row gets the same
        // label.
        if (sertype.equals("97"))
        {
            holder.txtaadharno.setText("Credit Card No :");
        }

        if (sertype.equals("25"))
        {
            holder.txtaadharno.setText("Aadhar Card No :");
        }

        // Status is matched without regard to case, so "SUCCESS" and "success" both turn dark
        // green, while the text is shown as received. Every branch sets a color because rows are
        // recycled: a row reused after a "Failed" record would otherwise stay red. The status text
        // must be non-null.
        if (RPTList.getStatusText().equalsIgnoreCase("PENDING")) {
            holder.Tv_StatusText.setTextColor(Color.BLUE);
            holder.Tv_StatusText.setText(RPTList.getStatusText());
        } else if (RPTList.getStatusText().equalsIgnoreCase("Success")) {
            holder.Tv_StatusText.setTextColor(Color.rgb(0, 100, 0));
            holder.Tv_StatusText.setText(RPTList.getStatusText());
        } else if (RPTList.getStatusText().equalsIgnoreCase("Failed")) {
            holder.Tv_StatusText.setTextColor(Color.RED);
            holder.Tv_StatusText.setText(RPTList.getStatusText());
        }
        else if (RPTList.getStatusText().equalsIgnoreCase("Hold")) {
            holder.Tv_StatusText.setTextColor(Color.parseColor("#CA9400"));
            holder.Tv_StatusText.setText(RPTList.getStatusText());
        }
        else if (RPTList.getStatusText().equalsIgnoreCase("Refunded")) {
            holder.Tv_StatusText.setTextColor(Color.MAGENTA);
            holder.Tv_StatusText.setText(RPTList.getStatusText());
        }
        else if (RPTList.getStatusText().equalsIgnoreCase("Under Queue")) {
            holder.Tv_StatusText.setTextColor(Color.CYAN);
            holder.Tv_StatusText.setText(RPTList.getStatusText());
        }
        else {
            // Any unlisted status, such as "Cancelled", gets the captured default colors back.
            holder.Tv_StatusText.setTextColor(holder.statusColors);
            holder.Tv_StatusText.setText(RPTList.getStatusText());
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
