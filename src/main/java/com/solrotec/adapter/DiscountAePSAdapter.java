/*
 * Shows AePS discount rows with a separate service id, service name and coloured discount. The
 * service name string is split into id and name. The discount string is parsed only to pick green,
 * red or black, and is then displayed unchanged with its type. Row views are recycled through a
 * holder in the view tag.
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

public class DiscountAePSAdapter extends ArrayAdapter<DiscountMatrix.discountMatrixGeSe> {

    Context context;
    int layoutResourceId;
    ArrayList<DiscountMatrix.discountMatrixGeSe> data = null;
    double discount;

    public DiscountAePSAdapter(Context context, int layoutResourceId,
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
            // The context must be an Activity, because its inflater is taken through a cast.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new listHolder();
            holder.txtService = (TextView) row.findViewById(R.id.service_name);
            holder.txtServiceid = (TextView) row.findViewById(R.id.service_id);
            holder.txtDiscount = (TextView) row.findViewById(R.id.discount);

            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        DiscountMatrix.discountMatrixGeSe discountRow = data.get(position);

        String servicename = discountRow.getServiceName();
        // The service string is expected as "id-name,extra". Only the part before the first comma
        // is used, and it is split on dashes. For example, "12-Cash Withdrawal,x" gives id "12"
        // and name "Cash Withdrawal".
        String serstr[] = servicename.split(",");
        String serstr1[] = serstr[0].split("-");


        holder.txtServiceid.setText(serstr1[0]);
        // A first part with no dash has only one element, so index 1 throws. A name with more
        // dashes, such as "12-Cash-Out", shows only "Cash".
        holder.txtService.setText(serstr1[1]);
        // Throws on a null or non-numeric discount. Only the sign matters: for example, "2" gives
        // green and "-2" gives red.
        discount = Double.parseDouble(discountRow.getDiscount());

        if (discount > 0) {
            holder.txtDiscount.setTextColor(Color.GREEN);
            holder.txtDiscount.setText(discountRow.getDiscount() + " " + discountRow.getDiscountType());
        } else if (discount < 0) {
            holder.txtDiscount.setTextColor(Color.RED);
            holder.txtDiscount.setText(discountRow.getDiscount() + " " + discountRow.getDiscountType());

        } else {
            holder.txtDiscount.setTextColor(Color.BLACK);
            holder.txtDiscount.setText(discountRow.getDiscount() + " " + discountRow.getDiscountType());
        }

        return row;
    }

    static class listHolder {
        TextView txtServiceid;
        TextView txtService;
        TextView txtDiscount;
    }
}
