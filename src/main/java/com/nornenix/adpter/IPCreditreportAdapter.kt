/*
 * Shows a list of credit card transaction records in a RecyclerView, one row per
 * NpIpCreditcardGese. onCreateViewHolder inflates the npip_credicard_report row layout, and
 * ViewHolder looks up that row's TextViews once. onBindViewHolder copies the record at the given
 * position into those views and colors the status text according to its value. The list passed to
 * the constructor is kept by reference, so the row count and bound values reflect whatever that
 * list holds when RecyclerView asks.
 */
package com.nornenix.adpter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.NpIpCreditcardGese
import com.nornenix.R

import java.util.ArrayList

class IPCreditreportAdapter(context: Context, mData: ArrayList<NpIpCreditcardGese>) : RecyclerView.Adapter<IPCreditreportAdapter.ViewHolder>() {
    /**
     * This is the same list object given to the constructor, and positions from onBindViewHolder
     * index straight into it.
     */
    private val data: ArrayList<NpIpCreditcardGese>

    /**
     * Caches the row's views so each bind reuses them without repeating findViewById. The fields
     * are nullable because a lookup returns null when the layout has no view with that id.
     */
    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        var item: View
        var trnid: TextView?
        var trndate: TextView?
        var tv_mobileno: TextView?
        var tv_cardholdername: TextView?
        var cardno: TextView?
        var tv_cardtype: TextView?
        var tv_amount: TextView?
        var tv_bankrefno: TextView?
        var tv_bankname: TextView?
        var status: TextView?
        var tv_statusmsg: TextView?

        init {
            this.item = row
            trnid = row.findViewById(R.id.tv_trnid) as TextView?
            trndate = item.findViewById(R.id.tv_trndate) as TextView?
            tv_mobileno = item.findViewById(R.id.tv_mobileno) as TextView?
            tv_cardholdername = item.findViewById(R.id.tv_cardholdername) as TextView?
            cardno = item.findViewById(R.id.tv_cardno) as TextView?
            tv_cardtype = item.findViewById(R.id.tv_cardtype) as TextView?
            tv_amount = item.findViewById(R.id.tv_amount) as TextView?
            tv_bankrefno = item.findViewById(R.id.tv_bankrefno) as TextView?
            tv_bankname = item.findViewById(R.id.tv_bankname) as TextView?
            status = item.findViewById(R.id.tv_status) as TextView?
            tv_statusmsg = item.findViewById(R.id.tv_statusmsg) as TextView?
        }
    }

    init {
        this.data = mData
    }

    /**
     * The row count follows the list size, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return data.size;
    }

    //Take the layout .xml file, and inflate it in the ViewHolder item container
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IPCreditreportAdapter.ViewHolder {
        // Passing false for attachToRoot lets RecyclerView add the row itself, while parent still
        // supplies the layout params.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.npip_credicard_report, parent, false)
        return ViewHolder(v)
    }

    //This is what gets called when binding the view holder to a specific position in the list
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // RecyclerView only passes positions below getItemCount, so this index is in range while
        // the list stays unchanged.
        val se = data[position]
        // Each !! throws a NullPointerException if the row layout lacks that view id.
        holder.trnid!!.setText(se.trnId)
        holder.trndate!!.setText(se.trndate)
        holder.tv_mobileno!!.setText(se.creditmob)
        holder.cardno!!.setText(se.credicardNo)
        // The card type view is filled from the record's creditifsc value.
        holder.tv_cardtype!!.setText(se.creditifsc)
        // The amount is prefixed as plain text, so a creditamt of 500 displays as Rs : 500.
        holder.tv_amount!!.setText("Rs : " + se.creditamt)
        holder.tv_bankrefno!!.setText(se.creditbankrefno)
        holder.tv_bankname!!.setText(se.creditbankname)
        holder.status!!.setText(se.creditstatus)
        holder.tv_statusmsg!!.setText(se.creditstatusmsg)
        // Status matching ignores case, so pending and PENDING both take this branch. A status
        // matching none of these branches leaves the text color as it was.
        if (se.creditstatus.equals("PENDING", ignoreCase = true)) {
            holder.status!!.setTextColor(Color.parseColor("#0096ff"))
        } else if (se.creditstatus.equals("SUCCESS", ignoreCase = true)) {
            holder.status!!.setTextColor(Color.rgb(0, 100, 0))
        } else if (se.creditstatus.equals("FAILED", ignoreCase = true)) {
            holder.status!!.setTextColor(Color.RED)
        } else if (se.creditstatus.equals("Hold", ignoreCase = true)) {
            holder.status!!.setTextColor(Color.parseColor("#a020f0"))
        } else if (se.creditstatus.equals("Refunded", ignoreCase = true)) {
            holder.status!!.setTextColor(Color.parseColor("#F880A9"))
        } else if (se.creditstatus.equals("Under Queue", ignoreCase = true)) {
            // Both calls run in order, so an Under Queue status ends up shown in cyan.
            holder.status!!.setTextColor(Color.BLUE)
            holder.status!!.setTextColor(Color.CYAN)
        }
    }
}
