/*
 * Shows a list of CFChargeGeSe charge rows in a RecyclerView, with each row inflated from a layout
 * the caller passes in. A row whose max amount is exactly "Slab" is drawn as a heading, with a
 * coloured background, white text and only the word "Slab" in the amount column. Every other row
 * shows its min to max range on a white background. The view holder saves each text view's colours
 * when it is created, so that binding can put them back on a recycled view.
 */
package com.solrotec;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class AdapterChargeDetails extends RecyclerView.Adapter<AdapterChargeDetails.MyViewHolder> {

    private List<CFChargeGeSe> serviceArray;
    private Context context;
    private int resourceLay;

    static class MyViewHolder extends RecyclerView.ViewHolder{

        TextView txttype, txtsubtype,txtminamt, txtmaxamt, txtchgAmt, txtchgtype;
        LinearLayout tableRow;
        /**
         * These colour lists are read straight after inflation, before any bind changes them, so
         * they keep the layout's own colours for the whole life of the holder.
         */
        ColorStateList typeColors, maxamtColors, chgAmtColors;

        MyViewHolder(View view) {
            super(view);

            tableRow = (LinearLayout) view.findViewById(R.id.trtitle);
            txttype =  view.findViewById(R.id.chgtype);
            txtsubtype =  view.findViewById(R.id.subtype);
            txtmaxamt =  view.findViewById(R.id.maxamt);
            txtchgAmt =  view.findViewById(R.id.chgdamt);
            typeColors = txttype.getTextColors();
            maxamtColors = txtmaxamt.getTextColors();
            chgAmtColors = txtchgAmt.getTextColors();

        }
    }

    /**
     * The list is kept as the same reference the caller passes in, so getItemCount and
     * onBindViewHolder always read the caller's current contents.
     */
    public AdapterChargeDetails(Context context, List<CFChargeGeSe> serviceArray, int resourceLayout){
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

        // The row is looked up by the holder's current adapter position rather than by the
        // position argument.
        final int pos = holder.getAdapterPosition();
        final CFChargeGeSe list = serviceArray.get(pos);
        holder.txttype.setText(list.gettype());
        holder.txtsubtype.setText(list.getsubtype());
        // The match is exact and case-sensitive, so "slab" is drawn as a normal row. The sub-type
        // text colour is not changed in either branch.
        if(list.getMaxamt().equals("Slab")) {
            holder.tableRow.setBackgroundColor(context.getColor(R.color.statusBarColorn));
            holder.txtmaxamt.setText(list.getMaxamt());
            holder.txtmaxamt.setTextColor(Color.WHITE);
            holder.txttype.setTextColor(Color.WHITE);
            holder.txtchgAmt.setTextColor(Color.WHITE);
        }else {
            // Normal rows show the range on two lines, e.g. min 100 and max 500 give "100 -\n500".
            // Text colours are restored to the layout's own colours, as a recycled heading row has white text.
            holder.txtmaxamt.setText(list.getminamt()+" -\n"+list.getMaxamt());
            holder.txtmaxamt.setTextColor(holder.maxamtColors);
            holder.txttype.setTextColor(holder.typeColors);
            holder.txtchgAmt.setTextColor(holder.chgAmtColors);
            holder.tableRow.setBackgroundColor(context.getColor(R.color.white));
        }
        // The charge amount is set in both branches, so heading rows show it too.
        holder.txtchgAmt.setText(list.getchgamt());
    }

    @Override
    public int getItemCount() {
        return serviceArray.size();
    }

}
