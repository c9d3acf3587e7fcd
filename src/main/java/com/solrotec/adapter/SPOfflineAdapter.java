/*
 * Text-only spinner adapter that lists service names from an OperatorListGeSe list, with no prompt
 * row and no icon. It reuses convertView: on first inflate it creates a holder and stores it as
 * the view's tag, and on later calls it reads the holder back from that tag. getView and
 * getDropDownView share this path.
 */
package com.solrotec.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.OperatorListGeSe;
import com.solrotec.R;

import java.util.ArrayList;

public class SPOfflineAdapter extends ArrayAdapter<OperatorListGeSe> {

    private Activity context;
    ArrayList<OperatorListGeSe> data;
    int layoutResourceId;

    public SPOfflineAdapter(Activity context, int layoutResourceId, ArrayList<OperatorListGeSe> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.data = data;
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }

    @Override
    public OperatorListGeSe getItem(final int position) {
        // Reads from the list given to the constructor, which is the same list passed to super.
        return data.get(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }

    // This funtion called for each row
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        listHolder holder = null;

        // A recycled view's tag is always a listHolder, because this method is the only place
        // shown that sets it. The layout must contain R.id.desc.
        if (convertView == null) {

             /* create a new view of my layout and inflate it in the row */
            convertView = context.getLayoutInflater().inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.txtTitle = (TextView) convertView.findViewById(R.id.desc);
            convertView.setTag(holder);
        } else {
            holder = (listHolder) convertView.getTag();
        }

            // Every position, including 0, shows the entry's service name.
            OperatorListGeSe oprItem = data.get(position);
            holder.txtTitle.setText(oprItem.getServiceName());

        return convertView;

    }

    static class listHolder {
        TextView txtTitle;
    }


}
