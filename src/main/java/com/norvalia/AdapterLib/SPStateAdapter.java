/*
 * Supplies rows that show each state's name, both in the closed view and in the drop-down list of
 * a spinner-style widget. getView and getDropDownView both delegate to getCustomView, so the two
 * displays use the same layout. getCustomView inflates a new row and holder for every position and
 * fills the layout's desc text view.
 */
package com.norvalia.AdapterLib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.StateData;
import com.norvalia.R;

import java.util.ArrayList;

public class SPStateAdapter extends ArrayAdapter<StateData> {

	private Context context;
	int layoutResourceId;
	ArrayList<StateData> data;

	public SPStateAdapter(Context context, int layoutResourceId, ArrayList<StateData> data) {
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
	public View getDropDownView(int position, View convertView,ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	public View getCustomView(int position, View convertView, ViewGroup parent) {
		View row;
		listHolder holder;

        // getContext supplies the inflater, so any Context works and no Activity cast is needed.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        row = inflater.inflate(layoutResourceId, parent, false);

        holder = new listHolder();

        holder.txtTitle = (TextView) row.findViewById(R.id.desc);

		// position must lie within the list given to the constructor; an index outside it throws.
		StateData Item = data.get(position);
		holder.txtTitle.setText(Item.getStateName());

		return row;
	}

	static class listHolder {
		TextView txtTitle;
	}
}
