/*
 * Shows one string per row in the txt_news view, inflating new rows with the host activity's own
 * layout inflater.
 */
package com.solrotec.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solrotec.R;

import java.util.ArrayList;

/**
 * List adapter for the news and notification lists: one text per row.
 */
public class NewsTickerAdapter extends ArrayAdapter<String> {

    /**
     * Kept as an Activity, not a plain Context, so getView can call getLayoutInflater on it.
     */
    private final Activity context;
    private final int layoutResourceId;

    public NewsTickerAdapter(Activity context, int layoutResourceId, ArrayList<String> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given; only a new row is inflated, and it is not
        // attached to parent.
        View row = convertView != null ? convertView
                : context.getLayoutInflater().inflate(layoutResourceId, parent, false);
        TextView txtNews = row.findViewById(R.id.txt_news);
        txtNews.setText(getItem(position));
        return row;
    }
}
