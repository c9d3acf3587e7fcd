package com.solrotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner adapter drawing the closed spinner and its dropdown rows with the same layout; each
 * item's name goes into the TextView with the given id.
 */
public abstract class NamedSpinnerAdapter<T> extends ArrayAdapter<T> {

    private final int layoutResourceId;
    private final int textViewId;

    protected NamedSpinnerAdapter(Context context, int layoutResourceId, int textViewId, List<T> data) {
        // textViewId also goes to ArrayAdapter, so the base class's own text handling uses the
        // same TextView.
        super(context, layoutResourceId, textViewId, data);
        this.layoutResourceId = layoutResourceId;
        this.textViewId = textViewId;
    }

    /** The text a row shows for its item. */
    protected abstract String nameOf(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed spinner and its dropdown rows share one layout and one binding.
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    private View getCustomView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so the layout must contain textViewId.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        TextView txtTitle = row.findViewById(textViewId);
        txtTitle.setText(nameOf(getItem(position)));
        return row;
    }
}
