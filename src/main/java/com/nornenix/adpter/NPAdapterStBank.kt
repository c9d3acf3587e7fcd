/*
 * Shows each NPBankGeSe in the given row layout by writing its npbankname into the R.id.desc text
 * view, and builds the closed spinner and its dropdown rows the same way.
 */
package com.nornenix.adpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.nornenix.BeansLib.NPBankGeSe
import com.nornenix.R

/**
 * Spinner adapter for the agent's banks: each row shows the bank name.
 */
class NPAdapterStBank(context: Context, private val layoutResource: Int, banks: ArrayList<NPBankGeSe>) :
    ArrayAdapter<NPBankGeSe>(context, layoutResource, banks) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused as is, and only a missing one is inflated, without attaching it
        // to parent.
        val row = convertView ?: LayoutInflater.from(context).inflate(layoutResource, parent, false)
        row.findViewById<TextView>(R.id.desc).text = getItem(position)!!.npbankname
        return row
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getView(position, convertView, parent)
    }
}
