/*
 * Feeds ledger entries to a RecyclerView, one row per entry in the list given to the constructor.
 * onCreateViewHolder always inflates the ledger row layout, and the holder caches its five text
 * views. onBindViewHolder copies the entry's particulars, date, credit, debit and balance into
 * those views. The list is held by reference, so getItemCount follows its current size.
 */
package com.solrotec.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.LedgerGeSe;
import com.solrotec.R;

import java.util.ArrayList;

public class AdapterLedger extends RecyclerView.Adapter<AdapterLedger.ReportViewHolder> {

    private ArrayList<LedgerGeSe> mList;
    private Activity _activity;
	/**
	 * Finds the five text views once per inflated row so that later binds of the recycled view
	 * need no lookups.
	 */
	class ReportViewHolder extends RecyclerView.ViewHolder {
        private TextView particulars;
        private TextView trndate;
        private TextView credit;
        private TextView debit;
        private TextView balance;

        ReportViewHolder(View itemView) {
            super(itemView);

            particulars = itemView.findViewById(R.id.particulars);
            trndate = itemView.findViewById(R.id.trndate);
            credit = itemView.findViewById(R.id.credit);
            debit = itemView.findViewById(R.id.debit);
            balance = itemView.findViewById(R.id.bal);

        }
    }

    public AdapterLedger(ArrayList<LedgerGeSe> list, Activity activity) {
        mList = list;
        _activity = activity;
    }

    @Override
	public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.ledger_custom_row, parent, false);

        return new ReportViewHolder(view);
    }

    @Override
	public void onBindViewHolder(ReportViewHolder holder, int position) {

        LedgerGeSe data = mList.get(position);
        // contains is case-sensitive, so "refund" in lower case stays black; both branches set a
        // colour, so a reused holder never keeps magenta from an earlier entry.
        if (data.getParticulars().contains("Refund")) {
            holder.particulars.setTextColor(Color.MAGENTA);
            holder.particulars.setText(data.getParticulars());
        } else {
            holder.particulars.setTextColor(Color.BLACK);
            holder.particulars.setText(data.getParticulars());
        }
        holder.trndate.setText(data.getTrnDate());
        holder.credit.setText(data.getCredit());
        holder.debit.setText(data.getDebit());
        holder.balance.setText(data.getBalance());
    }

    @Override
    public int getItemCount() {
        // The size is read on each call, so changes to the shared list appear only after the
        // adapter is told to refresh.
        return mList.size();
    }


}
