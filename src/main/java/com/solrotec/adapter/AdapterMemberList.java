/*
 * Shows members in a RecyclerView and, depending on the page type given at construction, wires a
 * tap that opens TopupTransfer for the chosen member. Each bind fills firm, code, name, mobile,
 * commission and balance. The DMR balance is filled only when ResponseString reports DMR mode 2.
 * With "topuptransfer" the whole row is tappable. With "lowebal" a visible button is used instead.
 * Either tap passes the member's details as extras, starts the next screen with a slide animation
 * and finishes the current Activity.
 */
package com.solrotec.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.solrotec.R;
import com.solrotec.TopupTransfer;

import java.util.List;

public class AdapterMemberList extends RecyclerView.Adapter<AdapterMemberList.MyViewHolder> {

	private List<MemebrListGeSe> serviceArray;
	private Context context;
	private int resourceLay;

	/**
	 * Looks up the row's views once per inflated layout; resLay must contain every id used here.
	 */
	static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView fname, mname, mcode, mobno, discount, balance,dmr;
        LinearLayout dmr_row;
        Button topuptransfer;
		MyViewHolder(View itemView) {
			super(itemView);
			fname = (TextView) itemView.findViewById(R.id.firmname);
			mname = (TextView) itemView.findViewById(R.id.membername);
			mcode = (TextView) itemView.findViewById(R.id.membercode);
			mobno = (TextView) itemView.findViewById(R.id.mobNo);
			discount = (TextView) itemView.findViewById(R.id.discount);
			balance = (TextView) itemView.findViewById(R.id.balance);
			dmr=(TextView) itemView.findViewById(R.id.dmr_bal);
            dmr_row = itemView.findViewById(R.id.dmr_row);
            topuptransfer = itemView.findViewById(R.id.topuptrans);
		}
	}

	/**
	 * Selects the tap behaviour in onBindViewHolder: "topuptransfer" makes the row clickable,
	 * "lowebal" shows and wires the button, and any other value attaches no listener.
	 */
	String pagetypee;

    public AdapterMemberList(Context context,List<MemebrListGeSe> appsList,
							 int resLay,String pagety) {
		serviceArray = appsList;
		this.context = context;
		this.resourceLay = resLay;
		this.pagetypee=pagety;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(resourceLay, parent, false);
		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, int postion) {

		// The item is read through holder.getAdapterPosition() instead of the position argument.
		final MemebrListGeSe list = serviceArray.get(holder.getAdapterPosition());
		holder.fname.setText(list.getFirmName());
		holder.mcode.setText(list.getMemberCode());
		holder.mname.setText(list.getMemberName());
		holder.mobno.setText(list.getMobileNo());
		holder.discount.setText(list.getCommision());
		// String.valueOf turns the balance into text, whatever its type.
		holder.balance.setText(String.valueOf(list.getBalance()));
		// Only DMR mode 2 fills this view; in other modes it keeps the text from the layout or
		// from its previous bind.
		if (ResponseString.getDMR() == 2) {
			holder.dmr.setText(list.getDMRBal());
        }
        if (pagetypee.equals("topuptransfer")) {
            // The listener captures this bind's member, so a recycled row opens the member it
            // currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Launching, applying the transition and then finishing requires context to be
                    // an Activity; finish removes the list screen from the back stack.
                    Intent myIntent = new Intent(context,TopupTransfer.class);
                    myIntent.putExtra("membercode",list.getMemberCode());
                    myIntent.putExtra("membername",list.getMemberName());
                    myIntent.putExtra("memberfname",list.getFirmName());
                    myIntent.putExtra("membermob",list.getMobileNo());
                    myIntent.putExtra("memberdiscount",list.getCommision());
                    myIntent.putExtra("memberbalance",list.getBalance());
                    // The "pagetype" extra tells TopupTransfer which list screen launched it.
                    myIntent.putExtra("pagetype","topuptransfer");
                    context.startActivity(myIntent);
                    ((Activity)context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity)context).finish();
                }
            });
        } else if (pagetypee.equals("lowebal")) {
            // Only this branch makes the button visible; in other modes it keeps the visibility
            // set in the layout.
            holder.topuptransfer.setVisibility(View.VISIBLE);
            holder.topuptransfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myIntent = new Intent(context, TopupTransfer.class);
                    myIntent.putExtra("membercode", list.getMemberCode());
                    myIntent.putExtra("membername", list.getMemberName());
                    myIntent.putExtra("memberfname", list.getFirmName());
                    myIntent.putExtra("membermob", list.getMobileNo());
                    myIntent.putExtra("memberdiscount", list.getCommision());
                    myIntent.putExtra("memberbalance", list.getBalance());
                    myIntent.putExtra("pagetype", "lowebal");
                    context.startActivity(myIntent);
                    ((Activity)context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity)context).finish();
                }
            });
        }
	}

	@Override
	public int getItemCount() {
		return serviceArray.size();

	}

}
