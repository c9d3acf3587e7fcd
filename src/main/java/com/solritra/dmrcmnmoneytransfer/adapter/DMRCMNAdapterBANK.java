/*
 * Spinner adapter that shows the gateway name of each bank gateway bean in a row built from the
 * layout id passed in. The list is kept in the data field and is not handed to ArrayAdapter, so
 * getCount and getItem read it directly. Both the closed spinner and its drop-down rows are built
 * by getCustomView.
 */
package com.solritra.dmrcmnmoneytransfer.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNBankGatewayGeSe;
import com.solritra.dmrcmnmoneytransfer.R;

import java.util.ArrayList;

public class DMRCMNAdapterBANK extends ArrayAdapter<DMRCMNBankGatewayGeSe> {
	private Activity context;
	ArrayList<DMRCMNBankGatewayGeSe> data = null;

	int layoutResourceId;

	public DMRCMNAdapterBANK(Activity context, int layoutResourceId,ArrayList<DMRCMNBankGatewayGeSe> data) {
		// The superclass gets no items, so counting and lookup rely on the getCount and getItem
		// overrides reading data.
		super(context, layoutResourceId);
		this.context = context;
		this.data = data;
		this.layoutResourceId = layoutResourceId;
		
	}

	@Override
	public View getDropDownView(int position, View convertView,ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public int getCount() {
		return data.size();
	}
	
	@Override
	public DMRCMNBankGatewayGeSe getItem(int position) {
		return data.get(position);
	}

	public View getCustomView(int position, View convertView, ViewGroup parent) {
		final listHolder holder;

		// A new row is inflated on every call, with attachToRoot false so the spinner adds it
		// itself; the layout must contain a TextView with id spinnerOperator.
		View row = context.getLayoutInflater().inflate(layoutResourceId, parent, false);
		holder = new listHolder();
		holder.txtTitle = (TextView) row.findViewById(R.id.spinnerOperator);
		

		DMRCMNBankGatewayGeSe BankGateway = data.get(position);

		holder.txtTitle.setText(BankGateway.getGatewayName());
		return row;
	}

	static class listHolder {
		ImageView imgIcon;
		TextView txtTitle;
	}

}
