/*
 * Lists money transfer discount rows, unpacking id, name and charge from one combined service
 * string. The discount and its type are shown as a plain labelled line, with no parsing or
 * colouring. Row views are recycled through a holder kept in the view tag.
 */
package com.solrotec.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solrotec.DiscountMatrix;
import com.solrotec.R;

import java.util.ArrayList;

public class DiscountMTAdapter extends ArrayAdapter<DiscountMatrix.discountMatrixGeSe> {

    Context context;
    int layoutResourceId;
    ArrayList<DiscountMatrix.discountMatrixGeSe> data = null;

    public DiscountMTAdapter(Context context, int layoutResourceId,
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
            // The adapter must be constructed with an Activity, because the context is cast to one
            // to get its inflater.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new listHolder();
            holder.txtService = (TextView) row.findViewById(R.id.service_name);
            holder.txtServiceid = (TextView) row.findViewById(R.id.service_id);
            holder.txtcharge = (TextView) row.findViewById(R.id.charge);
            holder.txtdt = (TextView) row.findViewById(R.id.txt_dt);

            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        DiscountMatrix.discountMatrixGeSe discountRow = data.get(position);

        String servicename = discountRow.getServiceName();

        // The expected form is "id-name,charge". For example, "5-IMPS,10" gives id "5", name
        // "IMPS" and charge "10".
        String[] serstr = servicename.split(",");
        String[] serstr1 = serstr[0].split("-");

        String ser = serstr1[0];
        String sername = serstr1[1];
        // A missing comma, or a trailing empty charge such as "5-IMPS,", leaves serstr with one
        // element, because split drops trailing empty strings. In that case this index throws.
        String charge = serstr[1];

        holder.txtServiceid.setText(ser);
        holder.txtService.setText(sername);
        holder.txtcharge.setText(charge);
        // The discount is never parsed here, so any text, numeric or not, is shown after the
        // "Discount :" label.
        holder.txtdt.setText("Discount :"+discountRow.getDiscount() +" "+discountRow.getDiscountType());

        return row;
    }

    static class listHolder {
        TextView txtServiceid;
        TextView txtService;
        TextView txtcharge;
        TextView txtdt;
    }
}
