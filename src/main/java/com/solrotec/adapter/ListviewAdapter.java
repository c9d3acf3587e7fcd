/*
 * Fills each list row from a listview_data array: a recycled or freshly inflated row gets the
 * item's photo resource in the icon view and its name in the title view.
 */
package com.solrotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrotec.Beans.listview_data;
import com.solrotec.R;

/**
 * List adapter over icon rows: each row shows the item's drawable in imgIcon and its title in
 * txtTitle (screens match taps by that title).
 */
public class ListviewAdapter extends ArrayAdapter<listview_data> {

    private final int layoutResourceId;
    /**
     * Same array handed to the superclass; getView reads positions straight from it, so it must
     * cover every position the adapter reports.
     */
    private final listview_data[] data;

    public ListviewAdapter(Context context, int layoutResourceId, listview_data[] data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; both child views are looked up again on every call.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        ImageView imgIcon = row.findViewById(R.id.imgIcon);
        TextView txtTitle = row.findViewById(R.id.txtTitle);
        listview_data item = data[position];
        imgIcon.setImageResource(item.photo);
        txtTitle.setText(item.name);
        return row;
    }
}
