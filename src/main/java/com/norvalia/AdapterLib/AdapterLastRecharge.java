/*
 * Binds each LastRechargeGeSe of the list to one row of the given layout by writing six of its
 * getters into six text views. Rows are recycled: a new row caches its views in a listHolder set
 * as the row's tag, and a reused row reads them back from that tag.
 */
package com.norvalia.AdapterLib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.R;

import java.util.ArrayList;

/**
 * List adapter for the last recharges: transaction number, customer number, date, amount,
 * status and operator reference of each.
 */
public class AdapterLastRecharge extends ArrayAdapter<LastRechargeGeSe> {

	int layoutResourceId;
	/**
	 * The same list handed to the superclass, read here directly by position in getView.
	 */
	ArrayList<LastRechargeGeSe> data;

	public AdapterLastRecharge(Context context, int layoutResourceId, ArrayList<LastRechargeGeSe> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		listHolder holder;
		// convertView is null when the list has no row to reuse, and only then are the six
		// findViewById lookups made.
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
			holder = new listHolder();
			holder.trnNo = (TextView) row.findViewById(R.id.trnNo);
			holder.mobNo = (TextView) row.findViewById(R.id.mobNo);
			holder.trnDate = (TextView) row.findViewById(R.id.trndate);
			holder.amount = (TextView) row.findViewById(R.id.trnamount);
			holder.status = (TextView) row.findViewById(R.id.trnstatus);
			holder.oprId = (TextView) row.findViewById(R.id.oprid);
			row.setTag(holder);
		} else {
			holder = (listHolder) row.getTag();
		}

		// Every text is set on each call, so a reused row never keeps values from its previous
		// item.
		LastRechargeGeSe item = data.get(position);
		holder.trnNo.setText(item.getTrnNo());
		holder.mobNo.setText(item.getCustomerno());
		holder.trnDate.setText(item.getLTrnDate());
		holder.amount.setText(item.getAmount());
		holder.status.setText(item.getStatus());
		holder.oprId.setText(item.getOperatorId());
		return row;
	}

	static class listHolder {
		TextView trnNo, mobNo, trnDate, amount, status, oprId;
	}
}
