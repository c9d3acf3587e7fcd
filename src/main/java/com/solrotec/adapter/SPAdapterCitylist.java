/*
 * Spinner adapter that lists circle names from a CircleListGeSe list as text only, so the icon
 * view in the row layout is always hidden. getView and getDropDownView both build rows through
 * getCustomView, and getItem reads straight from the list passed in.
 */
package com.solrotec.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CircleListGeSe;
import com.solrotec.R;

import java.io.File;
import java.util.ArrayList;

public class SPAdapterCitylist extends ArrayAdapter<CircleListGeSe> {

    private Activity context;
    int layoutResourceId;
    private BasePage baseP;
    private String prefix;
    private File extBaseDir;
    /**
     * The caller's list is stored without copying, so getItem and the rows see later changes to
     * it.
     */
    ArrayList<CircleListGeSe> data = null;


    public SPAdapterCitylist(Activity context, int layoutResourceId, ArrayList<CircleListGeSe> data, String prefix) {

        super(context, layoutResourceId, data);
        this.context = context;
        this.data = data;
        this.layoutResourceId = layoutResourceId;
        baseP = new BasePage();
        this.prefix = prefix;
        extBaseDir = baseP.getExternalStorage();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }

    /**
     * Reads the same list handed to super; position must be below data's size.
     */
    public CircleListGeSe getItem(int position) {
        return data.get(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call. The icon is hidden each time because the shared
        // spinner layout includes one.
        convertView = context.getLayoutInflater().inflate(layoutResourceId, parent, false);
        listHolder holder = new listHolder();
        holder.imgIcon = (ImageView) convertView.findViewById(R.id.spinnerimageIcon);
        holder.txtTitle = (TextView) convertView.findViewById(R.id.spinnerOperator);
        holder.imgIcon.setVisibility(View.GONE);

            // There is no prompt row: every entry, including the one at position 0, shows its
            // circle name.
            CircleListGeSe oprData = data.get(position);
            holder.txtTitle.setText(oprData.getCircleName());

        return convertView;
    }


    static class listHolder {
        ImageView imgIcon;
        TextView txtTitle;

    }
}
