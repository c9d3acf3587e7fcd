/*
 * Binds discount matrix rows to a list and shows each service name next to its discount and
 * discount type. The discount string is parsed only to pick the text colour: a fixed custom colour
 * for positive values, red for negative and black for zero. The text itself is shown exactly as
 * received. Rows are recycled through a holder kept in the view tag.
 */
package com.solrotec.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solrotec.DiscountMatrix;
import com.solrotec.R;

import java.util.ArrayList;

public class DiscountAdapter extends ArrayAdapter<DiscountMatrix.discountMatrixGeSe> {

    Context context;
    int layoutResourceId;
    ArrayList<DiscountMatrix.discountMatrixGeSe> data = null;
    String url;
    double discount;

    public DiscountAdapter(Context context, int layoutResourceId,
                           ArrayList<DiscountMatrix.discountMatrixGeSe> data) {
        super(context, layoutResourceId, data);

        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        listHolder holder;

        if (row == null) {
            // Casting the context to Activity means the adapter must be built with an Activity,
            // not an application context.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new listHolder();
            holder.txtService = (TextView) row.findViewById(R.id.service_name);
            holder.txtDiscount = (TextView) row.findViewById(R.id.discount);

            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        DiscountMatrix.discountMatrixGeSe discountRow = data.get(position);

        holder.txtService.setText(discountRow.getServiceName());
        // parseDouble throws on a null or non-numeric discount, so every row must carry a number.
        // For example, "-1.5" gives a negative value, so the row turns red and reads "-1.5" plus
        // the type.
        discount = Double.parseDouble(discountRow.getDiscount());

            if(discount>0) {
                holder.txtDiscount.setTextColor(Color.parseColor("#176C1B"));
                holder.txtDiscount.setText(discountRow.getDiscount() + " " + discountRow.getDiscountType());
            }
            else if(discount<0){
                holder.txtDiscount.setTextColor(Color.RED);
                holder.txtDiscount.setText(discountRow.getDiscount() + " " + discountRow.getDiscountType());

            }
            else{
                // Zero in any form, such as "0" or "0.00", lands here and is drawn in black.
                holder.txtDiscount.setTextColor(Color.BLACK);
                holder.txtDiscount.setText(discountRow.getDiscount() + " " + discountRow.getDiscountType());
            }
        return row;
    }

    static class listHolder {
        TextView txtService;
        TextView txtDiscount;
    }
}
