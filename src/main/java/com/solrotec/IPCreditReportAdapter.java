/*
 * Binds each report entry to a card row showing the transaction ID, date, recipient name, account
 * number, amount, bank reference, bank name, fee and status. The status text is coloured by a
 * case-insensitive match, and only rows whose status is Success show a download button. Its click
 * passes the row's fields and the firm name to doWebViewCreditPrint. The adapter keeps the list it
 * is given, so it shows whatever that list holds when rows bind.
 */
package com.solrotec;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.ResponseString;
import com.solritra.instantpayoutdmr.Beans.IPPayoutMTReportGeSe;
import com.solritra.instantpayoutdmr.IPPayoutBasePage;

import java.util.ArrayList;
import java.util.List;

public class IPCreditReportAdapter extends RecyclerView.Adapter<IPCreditReportAdapter.ReportViewHolder> {
    /**
     * The same list instance the caller passes in, kept by reference.
     */
    private List<IPPayoutMTReportGeSe> mList;
    private Context mContext;

    public IPCreditReportAdapter(final ArrayList<IPPayoutMTReportGeSe> mList, final Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public ReportViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ipcredit_card_mtreport, parent, false);
        return new ReportViewHolder(v);
    }

    @SuppressLint({"CutPasteId", "SetTextI18n"})
    @Override
    public void onBindViewHolder(final ReportViewHolder holder, final int position) {
        // Entries are read by position at bind time, and this entry is captured by the click
        // listener below.
        final IPPayoutMTReportGeSe list = mList.get(position);
        holder.trnid.setText(list.getTransactionID());
        holder.trndate.setText(list.getTransactionDate());
        // The card holder label shows the recipient name, and the card number label shows the
        // account number.
        holder.tv_cardholdername.setText(list.getRecipientName());
        holder.cardno.setText(list.getAccountNo());
        // The amount is shown with an Rs prefix and no number formatting, so 500 displays as "Rs :
        // 500".
        holder.tv_amount.setText("Rs : " + list.getAmount());
        holder.tv_bankrefno.setText(list.getBankRefNo());
        holder.tv_bankname.setText(list.getBankName());

        holder.tv_charge.setText(list.getTransactionFee());
        holder.status.setText(list.getStatus());

        // recycled rows must not keep the download button of a previous successful row
        holder.btndownload.setVisibility(View.GONE);
        // equalsIgnoreCase means SUCCESS and success both match. A status outside these seven gets
        // no colour set in this method.
        if (list.getStatus().equalsIgnoreCase("PENDING")) {
            holder.status.setTextColor(Color.BLUE);
        } else if (list.getStatus().equalsIgnoreCase("Success")) {
            holder.status.setTextColor(Color.rgb(0, 100, 0));
            holder.btndownload.setVisibility(View.VISIBLE);
        } else if (list.getStatus().equalsIgnoreCase("Failed")) {
            holder.status.setTextColor(Color.RED);
        } else if (list.getStatus().equalsIgnoreCase("Hold")) {
            holder.status.setTextColor(Color.parseColor("#BA8E0B"));
        } else if (list.getStatus().equalsIgnoreCase("Refunded")) {
            holder.status.setTextColor(Color.MAGENTA);
        } else if (list.getStatus().equalsIgnoreCase("Under Queue")) {
            holder.status.setTextColor(Color.CYAN);
        } else if (list.getStatus().equalsIgnoreCase("Initiated")) {
            holder.status.setTextColor(Color.rgb(200, 51, 2));
        }


        // The listener is set on every bind, so a recycled button always refers to the entry of
        // its current row.
        holder.btndownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IPPayoutBasePage ippayoutBasePage = new IPPayoutBasePage();
                ippayoutBasePage.doWebViewCreditPrint(mContext, ResponseString.getFirm(), list.getCustomerMobileNo(), list.getRecipientName(), list.getRecipientMobileNo()
                        , list.getTransactionID(), list.getTransactionDate(), list.getAccountNo(), list.getAmount(), list.getBankRefNo(), list.getStatus());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the shared list at the moment RecyclerView asks.
        return mList.size();
    }

    /**
     * Holds the row's views, looked up once when a row layout is inflated, so binding does not
     * repeat findViewById.
     */
    static class ReportViewHolder extends RecyclerView.ViewHolder {
        private TextView trnid, trndate, cardno, tv_amount, tv_bankrefno, status, tv_bankname, tv_charge, tv_cardholdername;
        Button btndownload;


        ReportViewHolder(final View view) {
            super(view);
            trnid = (TextView) view.findViewById(R.id.trnid);
            trndate = (TextView) view.findViewById(R.id.trndate);
            tv_cardholdername = (TextView) view.findViewById(R.id.tv_cardholdername);
            cardno = (TextView) view.findViewById(R.id.cardno);
            tv_amount = (TextView) view.findViewById(R.id.tv_amount);
            tv_bankrefno = (TextView) view.findViewById(R.id.tv_bankrefno);
            tv_bankname = (TextView) view.findViewById(R.id.tv_bankname);
            tv_charge = (TextView) view.findViewById(R.id.tv_charge);
            status = (TextView) view.findViewById(R.id.status);
            btndownload = (Button) view.findViewById(R.id.download);
        }
    }
}
