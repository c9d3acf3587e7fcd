package com.solrotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner adapter over plain strings, drawing the closed spinner and its dropdown rows with the
 * same layout; the text goes into the TextView with the given id.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    private final int layoutResourceId;
    private final int textViewId;

    public SpinnerAdapter(Context context, int layoutResourceId, int textViewId, List<String> data) {
        super(context, layoutResourceId, textViewId, data);
        this.layoutResourceId = layoutResourceId;
        this.textViewId = textViewId;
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
        TextView txtTitle = row.findViewById(textViewId);
        txtTitle.setText(getItem(position));
        return row;
    }
}
