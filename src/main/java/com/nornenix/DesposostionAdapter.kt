/*
 * Reuses the recycled row when one is given, otherwise inflates layoutResource, then writes the
 * item's name into its R.id.desc view. The drop-down rows use the same view, so the closed spinner
 * and its open list look the same.
 */
package com.nornenix

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/**
 * Spinner adapter for complaint dispositions: each row shows the disposition's name.
 */
class DesposostionAdapter(context: Context, private val layoutResource: Int, items: ArrayList<DesposostionGese>) :
    ArrayAdapter<DesposostionGese>(context, layoutResource, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = convertView ?: LayoutInflater.from(context).inflate(layoutResource, parent, false)
        // The !! throws if the adapter holds null at this position.
        row.findViewById<TextView>(R.id.desc).text = getItem(position)!!.name
        return row
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getView(position, convertView, parent)
    }
}
