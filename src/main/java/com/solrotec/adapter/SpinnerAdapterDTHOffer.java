package com.solrotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.DTHOffer;
import com.solrotec.R;

import java.util.ArrayList;

/**
 * Spinner adapter for the DTH offer packs: the offer name on each row.
 */
public class SpinnerAdapterDTHOffer extends ArrayAdapter<DTHOffer> {

    private final int layoutResourceId;

    public SpinnerAdapterDTHOffer(Context context, int layoutResourceId, ArrayList<DTHOffer> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    private View getCustomView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        TextView txtTitle = row.findViewById(R.id.desc);
        txtTitle.setText(getItem(position).getOfferName());
        return row;
    }
}
