package com.solrotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.PatternGroupGeSe;
import com.solrotec.R;

import java.util.ArrayList;

/**
 * Spinner adapter for the membership schemes: the scheme name on each row.
 */
public class SpinnerSchemeAdapter extends ArrayAdapter<PatternGroupGeSe> {

    private final int layoutResourceId;

    public SpinnerSchemeAdapter(Context context, int layoutResourceId, ArrayList<PatternGroupGeSe> data) {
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
        txtTitle.setText(getItem(position).getSchemeName());
        return row;
    }
}
