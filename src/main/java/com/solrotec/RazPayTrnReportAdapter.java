/*
 * Binds a list of RazPayStatusGeSe rows to a RecyclerView. It inflates the layout the caller
 * passes in for each item and copies each field into one of the TextViews that MyViewHolder
 * caches. Amounts and charges get fixed "Rs : " prefixes or "%" suffixes, and the status text is
 * coloured by its value. The constructor keeps the caller's list by reference, so the adapter
 * always shows that same list object.
 */
package com.solrotec;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class RazPayTrnReportAdapter extends RecyclerView.Adapter<RazPayTrnReportAdapter.MyViewHolder> {
    private Context context;
    private List<RazPayStatusGeSe> serviceArray;
    /**
     * Layout inflated for every row; it must contain all ten TextView ids that MyViewHolder looks
     * up, or findViewById returns null and binding fails.
     */
    private int resourceLay;

    public RazPayTrnReportAdapter(Context context, List<RazPayStatusGeSe> serviceArray, int resourceLay) {
        this.serviceArray = serviceArray;
        this.context = context;
        this.resourceLay = resourceLay;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the item view itself; passing parent
        // still lets the layout's own width and height parameters apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(resourceLay, parent, false);
        return new RazPayTrnReportAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Indexes by the holder's current adapter position; during a normal bind this equals the
        // position argument.
        final RazPayStatusGeSe listsergetset = serviceArray.get(holder.getAdapterPosition());
        holder.tv_trnid.setText(listsergetset.getTrnid());
        holder.tv_status.setText(listsergetset.getStatus());
        holder.tv_trndate.setText(listsergetset.getTrndate());
        // String concatenation turns a null amount into "Rs : null"; an amount of "150" shows as
        // "Rs : 150".
        holder.tv_amount.setText("Rs : "+listsergetset.getAmount());
        holder.tv_sertype.setText(listsergetset.getSertype());
        holder.tv_mode.setText(listsergetset.getMode());
        // For example, a TCHGP of "1.5" shows as "1.5%".
        holder.tv_trncharge_p.setText(listsergetset.getTrncharge_p()+"%");
        holder.tv_trncharge_r.setText("Rs : "+listsergetset.getTrncharge_r());
        holder.tv_acharge_p.setText(listsergetset.getAdi_chargeP()+"%");
        holder.tv_acharge_r.setText("Rs : "+listsergetset.getAdi_chargeR());
        // Status is matched ignoring case, so "success" and "SUCCESS" both get the green colour. A
        // status matching none of the six values falls to the last branch, which sets only the
        // text and keeps whatever colour the recycled view already had.
        if (listsergetset.getStatus().equalsIgnoreCase("PENDING"))
        {
            holder.tv_status.setTextColor(Color.BLUE);
            holder.tv_status.setText(listsergetset.getStatus());
        }
        else if (listsergetset.getStatus().equalsIgnoreCase("Success"))
        {
            // A dark green, made of red 0, green 100 and blue 0.
            holder.tv_status.setTextColor(Color.rgb(0, 100, 0));
            holder.tv_status.setText(listsergetset.getStatus());
        }
        else if (listsergetset.getStatus().equalsIgnoreCase("Failed"))
        {
            holder.tv_status.setTextColor(Color.RED);
            holder.tv_status.setText(listsergetset.getStatus());
        }
        else if (listsergetset.getStatus().equalsIgnoreCase("Hold"))
        {
            // Parsed from a hex string, because the Color class has no named constant for this
            // shade.
            holder.tv_status.setTextColor(Color.parseColor("#DFA400"));
            holder.tv_status.setText(listsergetset.getStatus());
        }
        else if (listsergetset.getStatus().equalsIgnoreCase("Refunded"))
        {
            holder.tv_status.setTextColor(Color.MAGENTA);
            holder.tv_status.setText(listsergetset.getStatus());
        }
        else if (listsergetset.getStatus().equalsIgnoreCase("Under Queue"))
        {
            holder.tv_status.setTextColor(Color.CYAN);
            holder.tv_status.setText(listsergetset.getStatus());
        }
        else
            holder.tv_status.setText(listsergetset.getStatus());
    }

    @Override
    public int getItemCount() {
        return serviceArray.size();
    }


    /**
     * Caches the ten TextViews of a row once, so binding a recycled row does not repeat
     * findViewById.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_trnid, tv_status, tv_trndate, tv_amount, tv_sertype, tv_mode,tv_trncharge_p,tv_trncharge_r,tv_acharge_p, tv_acharge_r;


        MyViewHolder(View view) {
            super(view);
            tv_trnid = (TextView) view.findViewById(R.id.tv_trnid);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            tv_trndate = (TextView) view.findViewById(R.id.tv_trndate);
            tv_amount = (TextView) view.findViewById(R.id.tv_amount);
            tv_sertype = (TextView) view.findViewById(R.id.tv_sertype);
            tv_mode = (TextView) view.findViewById(R.id.tv_mode);
            tv_trncharge_p = (TextView) view.findViewById(R.id.tv_trncharge_p);
            tv_trncharge_r = (TextView) view.findViewById(R.id.tv_trncharge_r);
            tv_acharge_p = (TextView) view.findViewById(R.id.tv_acharge_p);
            tv_acharge_r = (TextView) view.findViewById(R.id.tv_acharge_r);
        }
    }
}
