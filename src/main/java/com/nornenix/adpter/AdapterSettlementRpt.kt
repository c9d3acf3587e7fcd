/*
 * Shows a list of WalletReportGeSe records as RecyclerView rows, one row per list element.
 * onCreateViewHolder inflates the settelmentrpt_npcustom_row layout, and ViewHolder looks up its
 * ten TextViews once when the row is created. onBindViewHolder then fills those views from the
 * record at the given position, and recycled rows are refilled the same way. The row count is read
 * from the list each time, so it follows the list's current size.
 */
package com.nornenix.adpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.WalletReportGeSe
import com.nornenix.R

import java.util.ArrayList

class AdapterSettlementRpt(private val context: Context, private val data: ArrayList<WalletReportGeSe>, res: Int): RecyclerView.Adapter<AdapterSettlementRpt.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.settelmentrpt_npcustom_row, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // RecyclerView passes a position from 0 up to one less than getItemCount(), so the index
        // stays inside the list it was counted from.
        val se: WalletReportGeSe =data[position]
        // Each bound field overwrites the view's text, which clears any values a recycled row
        // showed for an earlier record.
        holder.txtamt.text = se.amt
        holder.txtsettlemntid.text = se.trnId
        holder.txttrndate.text = se.trndate
        holder.txtaccno.text = se.cumob
        holder.txtstatus.text = se.status
        holder.txtbrefno.text = se.brefno
        holder.txttrnmode.text = se.nptrnmode
        holder.txtifsce.text = se.npifsc
        holder.txtcharge.text = se.npcharge
        holder.txtstatusmsg.text = se.statusmsg
    }

    /**
     * Returns the live size of the shared list on every call, so an empty list gives zero rows and
     * no binding.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Caches the view lookups per row, so binding only assigns text and does not search the layout
     * again.
     */
    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        var txtsettlemntid: TextView = row.findViewById(R.id.txt_npsettid)
        var txttrndate: TextView = row.findViewById(R.id.o_date)
        var txtamt: TextView = row.findViewById(R.id.o_amount)
        var txtaccno: TextView = row.findViewById(R.id.txt_npacno)
        var txtstatus: TextView = row.findViewById(R.id.tstatus)
        var txtbrefno: TextView = row.findViewById(R.id.txt_npbrefno)
        var txtcharge: TextView = row.findViewById(R.id.txt_npcharge)
        var txttrnmode: TextView = row.findViewById(R.id.txt_nptrnmode)
        var txtifsce: TextView = row.findViewById(R.id.txt_npifsce)
        var txtstatusmsg: TextView = row.findViewById(R.id.tstmsg)
        var item: View = row
    }
}
