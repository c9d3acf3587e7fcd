/*
 * Shows report records of type PaytmupiRptGESE in a RecyclerView. onCreateViewHolder inflates one
 * row per holder, the ViewHolder finds its seven text views once, and onBindViewHolder copies the
 * record at each position into them.
 */
package com.nornenix

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.PaytmupiRptGESE

import java.util.ArrayList

/**
 * The context argument is never stored. Rows are inflated with the parent's context instead.
 */
class AdapterPaytmUPIrpt(mData:java.util.ArrayList<PaytmupiRptGESE>, context: Context) : RecyclerView.Adapter<AdapterPaytmUPIrpt.ViewHolder>() {
    private val data: ArrayList<PaytmupiRptGESE> = mData

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.nppaytmupi_rpt_row,parent,false)
        return ViewHolder(view)
    }

    /**
     * Sets all seven fields on every bind with no conditions, so a recycled row never keeps text
     * from an earlier record.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val list=data[position]
        holder.txt_trnid.text=list.trnID
        holder.txt_trndate.text=list.trnDate
        holder.txt_trncustname.text=list.custName
        holder.txt_trncustmob.text=list.custMob
        holder.txt_trncustemail.text=list.custEmail
        holder.txt_trndiscount.text=list.Disc
        holder.txt_trnstatus.text=list.Status
    }

    /**
     * Reads the list's size on each call, so the caller must notify the adapter after changing
     * that list.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Looks views up in property initializers, so a layout missing any of these ids fails when the
     * holder is created, not when it is bound.
     */
    class ViewHolder(row:View) :RecyclerView.ViewHolder(row){
        val txt_trnid:TextView= row.findViewById(R.id.txt_trnid)
        var txt_trndate:TextView =row.findViewById(R.id.txt_trndate)
        var txt_trncustname:TextView=row.findViewById(R.id.txt_trncustname)
        var txt_trncustmob:TextView =row.findViewById(R.id.txt_trncustmob)
        var txt_trncustemail:TextView =row.findViewById(R.id.txt_trncustemail)
        var txt_trndiscount:TextView =row.findViewById(R.id.txt_trndiscount)
        var txt_trnstatus:TextView =row.findViewById(R.id.txt_trnstatus)
        var item:View
        init {
            item =row
        }
    }
}
