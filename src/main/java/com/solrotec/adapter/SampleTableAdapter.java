package com.solrotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

/**
 * Table adapter whose cells are plain texts: each cell is inflated from the layout the subclass
 * names for it, and its text (getCellString) goes into that layout's android:id/text1.
 */
public abstract class SampleTableAdapter extends BaseTableAdapter {

    private final LayoutInflater inflater;

    public SampleTableAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /** The cell's kind (header or body), used to pick its layout. */
    public abstract int getItemViewType(int row, int column);

    /**
     * Required alongside getItemViewType, so the table can keep one recycling pool per kind.
     */
    public abstract int getViewTypeCount();

    public abstract String getCellString(int row, int column);

    /**
     * Every layout returned here must contain android.R.id.text1.
     */
    public abstract int getLayoutResource(int row, int column);

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when nothing is recycled; a reused view keeps its layout and only gets
            // new text.
            convertView = inflater.inflate(getLayoutResource(row, column), parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getCellString(row, column));
        return convertView;
    }
}
