/*
 * Fills order report rows with order id, date, product, prices, quantity, total, discount and
 * status, and colours the status text by its value. getView reuses row views through a tag holder
 * and picks the colour with a case-insensitive match on the status string.
 */
package com.ecommerce.modulelib.EcommAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ecommerce.modulelib.EcommBeans.ProductGeSe;
import com.ecommerce.modulelib.R;

import java.util.ArrayList;

/**
 * Custom adapter for report.
 */
public class AdapterReport extends ArrayAdapter<ProductGeSe> {
    /**
     * Must be an Activity, because getView casts it to get the inflater.
     */
    Context context;
    int layoutResourceId;
    ArrayList<ProductGeSe> data = null;

    public AdapterReport(Context context, int layoutResourceId,
                         ArrayList<ProductGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        listHolder holder = null;
        // Only a new row inflates the layout and looks up the nine text views; a recycled row
        // takes its holder from the tag.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(layoutResourceId, parent, false);

            holder = new listHolder();
            holder.txtOrdId = (TextView) convertView.findViewById(R.id.orderID);
            holder.txtOrdDate = (TextView) convertView.findViewById(R.id.orderDate);
            holder.txtProductName = (TextView) convertView.findViewById(R.id.productName);
            holder.txtMRP = (TextView) convertView.findViewById(R.id.productMRP);
            holder.txtShipCharge = (TextView) convertView.findViewById(R.id.shipCharge);
            holder.txtQnty = (TextView) convertView.findViewById(R.id.productQuantity);
            holder.txtTotalAmnt = (TextView) convertView.findViewById(R.id.totalAmount);
            holder.txtDisc = (TextView) convertView.findViewById(R.id.prodDiscount);
            holder.txtStatus = (TextView) convertView.findViewById(R.id.prodStatus);

            convertView.setTag(holder);
        } else {
            holder = (listHolder) convertView.getTag();
        }

        // The row data is the item at this position in the list given to the constructor.
        ProductGeSe reports = data.get(position);
        holder.txtOrdId.setText(reports.getOrderId());
        holder.txtOrdDate.setText(reports.getOrderDate());
        holder.txtProductName.setText(reports.getProduct_name());
        holder.txtMRP.setText(reports.getProduct_mrp());
        holder.txtShipCharge.setText(reports.getProduct_shipping_charge());
        holder.txtQnty.setText(reports.getQuantity());
        holder.txtTotalAmnt.setText(reports.getTotalAmount());
        holder.txtDisc.setText(reports.getProduct_discount());
        holder.txtStatus.setText(reports.getStatus());

        // The match ignores case, so "success" and "SUCCESS" both turn dark green, rgb(0,100,0),
        // and a null status throws NullPointerException. Every branch sets a colour, with black
        // for unknown values, so a recycled row never keeps the previous row's colour.
        if (reports.getStatus().equalsIgnoreCase("PENDING")) {
            holder.txtStatus.setTextColor(Color.BLUE);
        } else if (reports.getStatus().equalsIgnoreCase("Success")) {
            holder.txtStatus.setTextColor(Color.rgb(0, 100, 0));
        } else if (reports.getStatus().equalsIgnoreCase("Failed")) {
            holder.txtStatus.setTextColor(Color.RED);
        } else if (reports.getStatus().equalsIgnoreCase("Hold")) {
            holder.txtStatus.setTextColor(Color.YELLOW);
        } else if (reports.getStatus().equalsIgnoreCase("Refunded")) {
            holder.txtStatus.setTextColor(Color.MAGENTA);
        } else if (reports.getStatus().equalsIgnoreCase("Under Queue")) {
            holder.txtStatus.setTextColor(Color.CYAN);
        } else {
            holder.txtStatus.setTextColor(Color.BLACK);
        }


        return convertView;

    }

    /**
     * Holds one report row's text views and is stored as the row view's tag.
     */
    static class listHolder {
        TextView txtOrdId;
        TextView txtOrdDate;
        TextView txtProductName;
        TextView txtMRP;
        TextView txtDisc, txtStatus;
        TextView txtShipCharge;
        TextView txtQnty;
        TextView txtTotalAmnt;
    }
}
