/*
 * The closed spinner and its dropdown rows both go through getCustomView. It reuses convertView
 * when one is given and inflates the layout otherwise, then writes the service name of the
 * OperatorListGeSe at that position into R.id.desc.
 */
package com.norvalia.AdapterLib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.R;

import java.util.ArrayList;

/**
 * Spinner adapter for the operator filter of the transaction report, showing each operator's
 * service name in the closed spinner and its dropdown.
 */
public class AdapterTrnReportOperator extends ArrayAdapter<OperatorListGeSe> {

	int layoutResourceId;
	/**
	 * The list also given to the superclass; getCustomView reads it directly by position.
	 */
	ArrayList<OperatorListGeSe> data;

	public AdapterTrnReportOperator(Context context, int layoutResourceId, ArrayList<OperatorListGeSe> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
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

	public View getCustomView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		}
		TextView txtTitle = (TextView) row.findViewById(R.id.desc);
		// Only the text is changed, so a reused row keeps any other state its layout or an earlier
		// bind gave it.
		txtTitle.setText(data.get(position).getServiceName());
		return row;
	}
}
