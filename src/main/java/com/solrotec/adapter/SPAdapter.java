/*
 * Spinner adapter over a listview_data array in which row 0 acts as a prompt: it shows the
 * operator label with no icon. Every later row shows the item's name and its photo, loaded through
 * Picasso. The closed view and the dropdown rows are both built by getCustomView.
 */
package com.solrotec.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrotec.Beans.listview_data;
import com.solrotec.R;
import com.squareup.picasso.Picasso;

public class SPAdapter extends ArrayAdapter<listview_data> {

    private Activity context;
    int layoutResourceId;
    /**
     * Array read by position. Entry 0 is fetched but its name and photo are never shown, because
     * the prompt replaces them.
     */
    listview_data data[] = null;

    public SPAdapter(Activity context, int layoutResourceId, listview_data[] data) {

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
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }

    // This funtion called for each row
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        /* create a new view of my layout and inflate it in the row */
        convertView = context.getLayoutInflater().inflate(layoutResourceId, parent, false);

        /* Extract this row place */
       listHolder holder = new listHolder();
        // Each call inflates a new row and holder. Because of that, the icon hidden for row 0
        // never carries over to another row.
        holder.imgIcon = (ImageView) convertView.findViewById(R.id.spinnerimageIcon);
        holder.txtTitle = (TextView) convertView.findViewById(R.id.spinnerOperator);

        listview_data spinnerItem = data[position];
        // Position 0 is always the prompt, whatever its data holds.
        if(position == 0)
        {
            holder.imgIcon.setVisibility(View.GONE);
            holder.txtTitle.setText(context.getResources().getString(R.string.lbl_operator));
        }else
        {
            holder.txtTitle.setText(spinnerItem.name);
            // photo is passed to Picasso as it is, and the image fills the icon without resizing
            // or a placeholder.
            Picasso.get()
                    .load(spinnerItem.photo)
                    .into(holder.imgIcon);
        }
        return convertView;

    }

    static class listHolder {
        ImageView imgIcon;
        TextView txtTitle;

    }
}
