/*
 * Lets one adapter class serve two spinners over the same PatternGroupGeSe list: the flag picks
 * which name each row shows, and the closed spinner and its dropdown draw rows the same way
 * through one shared method.
 */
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
 * Spinner adapter for the discount patterns (isPattern true: the pattern name on each row) and the
 * member groups (false: the group name).
 */
public class SPPatternGroupAdapter extends ArrayAdapter<PatternGroupGeSe> {

    private final int layoutResourceId;
    /**
     * Fixed at construction; one adapter cannot switch between pattern and group names later.
     */
    private final boolean isPattern;

    public SPPatternGroupAdapter(Context context, int layoutResourceId, ArrayList<PatternGroupGeSe> data, boolean isPattern) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.isPattern = isPattern;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Both getView and getDropDownView land here, so the same layout and desc view serve both; for
     * example, with isPattern false the row for position 2 shows getItem(2).getGroupName().
     */
    private View getCustomView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        TextView txtTitle = row.findViewById(R.id.desc);
        PatternGroupGeSe item = getItem(position);
        txtTitle.setText(isPattern ? item.getPatternName() : item.getGroupName());
        return row;
    }
}
