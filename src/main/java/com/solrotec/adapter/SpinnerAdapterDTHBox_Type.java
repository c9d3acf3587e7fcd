package com.solrotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.ActivationDetails;
import com.solrotec.R;

import java.util.ArrayList;

/**
 * Spinner adapter for the DTH set-top box types: the box type name on each row.
 */
public class SpinnerAdapterDTHBox_Type extends ArrayAdapter<ActivationDetails> {

    private final int layoutResourceId;

    public SpinnerAdapterDTHBox_Type(Context context, int layoutResourceId, ArrayList<ActivationDetails> data) {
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
        txtTitle.setText(getItem(position).getBoxTypeName());
        return row;
    }
}
