/*
 * Lists member outstanding figures in an ArrayAdapter-backed list, one row per record in the list
 * given at construction. getView inflates the given layout only when no recycled row is supplied
 * and caches the six text views in a holder stored in the row's tag. It then copies firm name,
 * received, refill, debit, outstanding and member code from the record at that position into those
 * views.
 */
package com.solrotec.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.MOutstandingGeSe;
import com.solrotec.R;

import java.util.ArrayList;

public class AdapterMOutstanding extends ArrayAdapter<MOutstandingGeSe> {
	Context context;
	int layoutResourceId;
	ArrayList<MOutstandingGeSe> data = new ArrayList<MOutstandingGeSe>();

	public AdapterMOutstanding(Context context, int layoutResourceId,
                               ArrayList<MOutstandingGeSe> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data= data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		listHolder holder = null;

		if (row == null) {
			// The Context passed in must be an Activity, or this cast throws ClassCastException.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new listHolder();

			holder.firm = (TextView) row.findViewById(R.id.firm);
			holder.received = (TextView) row.findViewById(R.id.receivedValue);
			holder.refill = (TextView) row.findViewById(R.id.refillValue);
			holder.debit = (TextView) row.findViewById(R.id.debitvalue);
			holder.mcode = (TextView) row.findViewById(R.id.mcode);
			holder.outstanding = (TextView) row.findViewById(R.id.outstandingValue);
			
			// A row that comes back as convertView carries this holder, so the else branch can
			// skip the view lookups.
			row.setTag(holder);
		} else {
			holder = (listHolder) row.getTag();
		}
		// This is the same list given to the superclass, so positions line up with the adapter's
		// own count.
		MOutstandingGeSe accObj = data.get(position);
		holder.firm.setText(accObj.getFirmName());
		holder.received.setText(accObj.getReceived());
		holder.refill.setText(accObj.getRefill());
		holder.debit.setText(accObj.getDebit());
		holder.outstanding.setText(accObj.getOutstanding());
		holder.mcode.setText(accObj.getMemberCode());
		return row;

	}

	static class listHolder {
		TextView firm,received,refill,debit,outstanding,mcode;
	}
	
}
