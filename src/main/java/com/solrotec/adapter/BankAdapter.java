/*
 * Renders EKOBankGeSe entries in a spinner-style view, using one row builder for both the closed
 * view and the drop-down list. Each row shows the bank name followed by its bank code, except for
 * a placeholder entry named "select".
 */
package com.solrotec.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.EKOBankGeSe;
import com.solrotec.R;

import java.util.ArrayList;

public class BankAdapter extends ArrayAdapter<EKOBankGeSe> {

    Context context;
    int layoutResourceId;
    ArrayList<EKOBankGeSe> data = null;
    String url;

    public BankAdapter(Context context, int resource,
                       ArrayList<EKOBankGeSe> data) {
        super(context, resource, data);
        layoutResourceId = resource;
        this.context = context;
        this.data = data;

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
     * The context must be an Activity because its layout inflater is used; a recycled row reuses
     * the listHolder stored in its tag.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        listHolder holder = null;
        if (row == null) {
            LayoutInflater inflater = ((Activity) context)
                    .getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.txtTitle = (TextView) row.findViewById(R.id.desc);
            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        EKOBankGeSe bank = data.get(position);
        // The comparison ignores case, so "Select" or "SELECT" shows alone; any other bank shows
        // name and code, so name "ABC Bank" with code "123" gives "ABC Bank - 123".
        if (bank.getBankName().equalsIgnoreCase("select")) {
            holder.txtTitle.setText(bank.getBankName());
        } else {
            holder.txtTitle.setText(bank.getBankName() + " - " + bank.getBankcode());
        }
        return row;
    }

    static class listHolder {
        TextView txtTitle;
    }
}
