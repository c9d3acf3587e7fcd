/*
 * Backs a drop-down of NPSelfBankGese entries, filtered by the prefix of the bank name. The full
 * list is also handed to ArrayAdapter, but getCount, getItem and getView read only filteredBank,
 * which stays empty until BankFilter.publishResults fills it. BankFilter is an inner class that
 * matches against the constructor's list, and getView reuses convertView when one is supplied.
 */
package com.nornenix.adpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import com.nornenix.BeansLib.NPSelfBankGese
import com.nornenix.R
import java.util.Locale

class NPSelfBankAdapter(context: Context, private val layoutResource: Int, bank: ArrayList<NPSelfBankGese>) : ArrayAdapter<NPSelfBankGese>(context, layoutResource, bank) {
    private val bankArray: ArrayList<NPSelfBankGese>
    /**
     * Public so that BankFilter can clear and refill it after each pass.
     */
    val filteredBank: ArrayList<NPSelfBankGese> = ArrayList()

    init {
        this.bankArray = bank
    }

    override fun getCount(): Int {
        return filteredBank.size
    }

    override fun getFilter(): Filter {
        return BankFilter(this, bankArray)
    }

    override fun getItem(position: Int): NPSelfBankGese {
        return filteredBank[position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        var convertView = convertView

        // Any exception while inflating or binding is printed, and the view is returned as it
        // stands.
        try {
            if (convertView == null) {
                val inflater = LayoutInflater.from(context)
                convertView = inflater.inflate(layoutResource, parent, false)!!

            }
            val gese = filteredBank[position]
            val autoText: TextView = convertView!!.findViewById(R.id.desc)
            autoText.text = gese.bankName

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return convertView!!
    }


    inner class BankFilter(adapter: NPSelfBankAdapter, originalList: ArrayList<NPSelfBankGese>) : Filter() {

        private var lock: Any? = null
        var adapter: NPSelfBankAdapter = adapter
        var originalList: ArrayList<NPSelfBankGese> = originalList
        /**
         * Starts as a copy of the original list, but each performFiltering call clears it before
         * refilling it.
         */
        var filteredList: ArrayList<NPSelfBankGese> = ArrayList(originalList)

        /**
         * An empty constraint keeps every bank; otherwise the constraint is upper-cased and
         * trimmed, and banks whose upper-cased name starts with it are kept. For example, " hd"
         * becomes "HD" and matches "Hdfc".
         */
        override fun performFiltering(constraint: CharSequence): FilterResults {
            filteredList.clear()
            val results = FilterResults()
            if (constraint.length == 0) {
                filteredList.addAll(originalList)
            } else {


                val filterPattern = constraint.toString().uppercase(Locale.getDefault()).trim { it <= ' ' }

                for (item in originalList) {
                    if (item.bankName.uppercase(Locale.getDefault()).startsWith(filterPattern)) {
                        filteredList.add(item)


                    }
                }
            }
            // A fresh copy is published, so a later pass that clears filteredList does not change
            // results already handed to publishResults.
            results.values = ArrayList(filteredList)
            results.count = filteredList.size

            return results
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            adapter.filteredBank.clear()
            // filteredBank is already cleared at this point, so zero matches leave it empty;
            // notifyDataSetChanged runs only when matches exist.
            if (results.count > 0) {

                adapter.filteredBank.addAll(results.values as ArrayList<NPSelfBankGese>)
                adapter.notifyDataSetChanged()

            }
        }
    }

    private class ViewHolder {

        internal var autoText: TextView? = null
    }
}
