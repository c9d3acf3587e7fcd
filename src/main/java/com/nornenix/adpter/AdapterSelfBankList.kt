/*
 * Shows a plain list of bank names from NPBankGeSe entries, one np_listview_raw row per entry,
 * with no click handling.
 */
package com.nornenix.adpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.NPBankGeSe
import com.nornenix.R

import java.util.ArrayList

class AdapterSelfBankList(private val context: Context, myDataset: ArrayList<NPBankGeSe>) :
    RecyclerView.Adapter<AdapterSelfBankList.ViewHolder>() {

    /**
     * Keeps the caller's list itself, so the row count and binding reflect later changes only
     * after the caller notifies the adapter.
     */
    private val data: ArrayList<NPBankGeSe> = myDataset



    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        var txtTitle: TextView = row.findViewById(R.id.desc)

        var item: View = itemView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.np_listview_raw, parent, false)
        return ViewHolder(
            view
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val se: NPBankGeSe = data[position]


        // Only npbankname is shown; the entry's other fields are not bound.
        holder.txtTitle.text = se.npbankname


    }

    override fun getItemCount(): Int {
        return data.size
    }


}
