/*
 * Shows a list of mini-statement entries in a RecyclerView, one ledger row per entry.
 * onCreateViewHolder inflates the row layout, and each ViewHolder looks up its four text views
 * once. After that, onBindViewHolder only copies an entry's narration, date and amount into those
 * views. The adapter keeps a reference to the caller's list rather than a copy, so changes to that
 * list appear only after the caller notifies the adapter.
 */
package com.solrotec.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrotec.BaseActivity
import com.solrotec.Beans.MINIStatemntGese
import com.solrotec.R

class MinistatementAdapter(context: Context,mData: ArrayList<MINIStatemntGese>) :
    RecyclerView.Adapter<MinistatementAdapter.ViewHolder>() {
    private val data: ArrayList<MINIStatemntGese> = mData
    lateinit var baseActivity: BaseActivity
    var con=  context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ledger_custom_row, parent, false)
        return ViewHolder(view)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val gese = data[position]

        holder.particulars.text= gese.narration
        holder.trndate.text= gese.date

        // Credit entries fill the credit column, everything else the debit column
        if (gese.txntyp == "Cr") {
            holder.credit.text= gese.amount
            // Both columns are set on every bind because a recycled row may still show an earlier
            // entry's amount; for example, a "Cr" entry of "500" gives credit "500" and an empty
            // debit.
            holder.debit.text=""
        }else{
            holder.credit.text= ""
            holder.debit.text= gese.amount
        }

    }


    override fun getItemCount(): Int {
        return data.size
    }


    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        var particulars: TextView
        var trndate : TextView
        var credit: TextView
        var debit: TextView
        var item = row

        init {
            particulars = row.findViewById(R.id.particulars) as TextView
            trndate = row.findViewById(R.id.trndate) as TextView
            credit = row.findViewById(R.id.credit) as TextView
            debit = row.findViewById(R.id.debit) as TextView

        }
    }

}
