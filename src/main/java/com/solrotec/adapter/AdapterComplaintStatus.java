/*
 * Shows complaint-status records as rows of an ArrayAdapter-backed list, reusing each inflated row
 * through a holder kept in the row's tag. getView inflates the layout id passed to the constructor
 * only when no recycled row is offered, then fills six text views from the record at that
 * position. The status text gets a colour that depends on its value.
 */
package com.solrotec.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.ComplaintStatusGeSe;
import com.solrotec.R;

import java.util.ArrayList;

public class AdapterComplaintStatus extends ArrayAdapter<ComplaintStatusGeSe> {
	Context context;
	int layoutResourceId;
	ArrayList<ComplaintStatusGeSe> data = new ArrayList<ComplaintStatusGeSe>();

	public AdapterComplaintStatus(Context context, int layoutResourceId,
                                  ArrayList<ComplaintStatusGeSe> data) {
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
			// The cast requires the Context given to the constructor to be an Activity; any other
			// Context throws ClassCastException here.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new listHolder();
			holder.cid = (TextView) row.findViewById(R.id.c_id);
			holder.ctype = (TextView) row.findViewById(R.id.c_type);
			holder.cdate = (TextView) row.findViewById(R.id.cdate);
			holder.description = (TextView) row.findViewById(R.id.description);
			holder.status = (TextView) row.findViewById(R.id.status);
			holder.reply = (TextView) row.findViewById(R.id.reply);

			// Keeping the holder in the tag lets a recycled row skip all six findViewById lookups
			// on later calls.
			row.setTag(holder);
		} else {
			holder = (listHolder) row.getTag();
		}
		// The index comes straight from the list, which is the same list handed to the
		// ArrayAdapter superclass, so its size sets the row count.
		ComplaintStatusGeSe accObj = data.get(position);
		
		holder.cid.setText(accObj.getCid());
		holder.ctype.setText(accObj.getCtype());
		
		holder.description.setText("Description :"+accObj.getCdescription());
		holder.cdate.setText(accObj.getCdate());
		holder.reply.setText("Reply :"+accObj.getReply());

		// Matching ignores case, so "pending" and "Pending" are both blue; the final branch sets
		// no colour, so a reused row shows whatever colour its text view already has.
		if (accObj.getCstatus().equalsIgnoreCase("PENDING")) {
			holder.status.setTextColor(Color.BLUE);
			holder.status.setText(accObj.getCstatus());
		} else if (accObj.getCstatus().equalsIgnoreCase("COMPLETED")) {
			holder.status.setTextColor(Color.GREEN);
			holder.status.setText(accObj.getCstatus());
		} else if (accObj.getCstatus().equalsIgnoreCase("REJECTED")) {
			holder.status.setTextColor(Color.RED);
			holder.status.setText(accObj.getCstatus());
		} else {
			holder.status.setText(accObj.getCstatus());
		}
		
		return row;

	}

	static class listHolder {
		TextView cid,ctype,cdate,description,status,reply;
	}
	
}
