/*
 * Shows wallet report records as RecyclerView rows built from walletrpt_npcustom_row, one row per
 * list element. ViewHolder finds six TextViews once per inflated row, and onBindViewHolder writes
 * the matching record's fields into them on every bind or rebind.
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

class AdapterWalletRpt(private val context: Context, private val data: ArrayList<WalletReportGeSe>, res: Int): RecyclerView.Adapter<AdapterWalletRpt.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.walletrpt_npcustom_row, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val se: WalletReportGeSe =data[position]
        // Each field goes through toString(), and for a nullable value Kotlin's toString() gives
        // the text "null" instead of leaving the view empty.
        holder.txtamt.text = se.amt.toString()
        holder.txttrnid.text = se.trnId.toString()
        holder.txttrndate.text = se.trndate.toString()
        holder.txtmobno.text = se.cumob.toString()
        holder.txtstatus.text = se.status.toString()
        holder.txtbrefno.text = se.brefno.toString()
    }

    /**
     * The list size is read on each call, so it matches the list at that moment.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Holds the six looked-up views, so each rebind only changes their text.
     */
    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        var txttrnid: TextView = row.findViewById(R.id.tranid)
        var txttrndate: TextView = row.findViewById(R.id.o_date)
        var txtamt: TextView = row.findViewById(R.id.o_amount)
        var txtmobno: TextView = row.findViewById(R.id.tmobno)
        var txtstatus: TextView = row.findViewById(R.id.tstatus)
        var txtbrefno: TextView = row.findViewById(R.id.tbrefno)
        var item: View = row
    }
}
