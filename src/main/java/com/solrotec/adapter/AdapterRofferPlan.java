/*
 * Supplies rows for a list of plan offers from an ArrayList kept by reference. getView inflates a
 * row only when no recycled view is passed in and caches the row's two text views in a listHolder
 * stored as the row's tag. On every call it refills those views from the item at that position.
 */
package com.solrotec.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.RofferGeSe;
import com.solrotec.R;

import java.util.ArrayList;

public class AdapterRofferPlan extends ArrayAdapter<RofferGeSe> {
    Context context;
    int layoutResourceId;
    ArrayList<RofferGeSe> data = null;
    /**
     * Shared across calls and overwritten by each getView, so it refers only to the holder of the
     * row being bound at that moment.
     */
    listHolder holder = null;
    String url;
    private BasePage basePage;

    public AdapterRofferPlan(Context context, int layoutResourceId, ArrayList<RofferGeSe> data) {

        super(context, layoutResourceId, data);

        this.layoutResourceId = layoutResourceId;

        this.context = context;

        this.data = data;

        basePage = new BasePage();
    }

    @Override
    public RofferGeSe getItem(int position) {

        return data.get(position);
    }

    @SuppressLint("SetTextI18n")
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        if (row == null) {

            // Needs context to be an Activity; any other Context makes this cast throw.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();

            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new listHolder();

            holder.txtAmount = row.findViewById(R.id.amount);
            holder.txtDescription = row.findViewById(R.id.description);

            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        RofferGeSe roffers = data.get(position);
        // Prefixes the rupee sign and a space, so an amount of 199 shows as '₹ 199'.
        holder.txtAmount.setText("\u20B9 " + roffers.getAmount());
        holder.txtDescription.setText(roffers.getDescription());


        return row;
    }

    public static class listHolder {

        TextView txtAmount, txtDescription;
    }


}
