/*
 * Backs a drop-down or list of NPBankGeSe entries with a prefix search. getCount, getItem and
 * getView read only filteredBank, which starts empty, so no rows show until a filter pass has
 * published results. Each getFilter call builds a new BankFilter over the full bank list. Its
 * performFiltering collects the matches, and publishResults copies them into the adapter's
 * filteredBank and notifies the view.
 */
package com.nornenix.adpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import com.nornenix.BeansLib.NPBankGeSe
import com.nornenix.R
import java.util.Locale

class NPBankAdapter(con: Context, i: Int, banklist: ArrayList<NPBankGeSe>) : ArrayAdapter<NPBankGeSe>(con, i) {
    var con: Context = con
    var layoutRes: Int = i
    var banklist: ArrayList<NPBankGeSe> = banklist
    private val bankArray: ArrayList<NPBankGeSe> = banklist
    private val filteredBank: ArrayList<NPBankGeSe> = ArrayList()
    private val layoutResource: Int

    init {
        layoutResource = layoutRes
    }

    override fun getCount(): Int {
        // Counts only the published matches, not the list given to the constructor, so the count
        // is zero before the first filter pass.
        return filteredBank.size
    }

    override fun getFilter(): Filter {
        return BankFilter(this, bankArray)
    }

    override fun getItem(position: Int): NPBankGeSe? {
        return filteredBank[position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val infaltorr: LayoutInflater = LayoutInflater.from(con)
        // A fresh row is inflated on every call; convertView is not reused.
        val v: View = infaltorr.inflate(layoutResource, parent, false)
        val get: NPBankGeSe = filteredBank[position]
        val productname
                :TextView = v.findViewById<View>(R.id.desc) as TextView
        productname.setText(get.npbankname)
        return v
    }


    class BankFilter(adapter: NPBankAdapter, private val originalList: ArrayList<NPBankGeSe>) : Filter() {
        var adapter: NPBankAdapter? = adapter
        val filteredList = ArrayList<NPBankGeSe>()

        /**
         * A null or empty constraint keeps every bank; otherwise the query is upper-cased, then
         * trimmed, and a bank matches when its upper-cased name starts with it. For example, "sb "
         * becomes "SB" and matches "sbi bank" but not "asb".
         */
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            filteredList.clear()
            val results = FilterResults()
            var quaryx = constraint

            if (quaryx == null || quaryx.isEmpty()) {
                filteredList.addAll(originalList)
            } else {
                quaryx = quaryx.toString().uppercase(Locale.getDefault())
                val query = quaryx.toString().trim { it <= ' ' }
                for (item in originalList) {

                    if (item.npbankname.uppercase(Locale.getDefault()).startsWith(query.toString())) {
                        filteredList.add(item)
                    }
                }
            }
            // The published value is this filter's own filteredList object, which the next
            // performFiltering call clears and refills.
            results.values = filteredList
            results.count = filteredList.size
            return results
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {

            // The list is emptied first, so a pass with no matches leaves zero rows;
            // notifyDataSetChanged is called only when at least one match was published.
            adapter!!.filteredBank.clear()
            if (results != null && results.count > 0) {
                adapter!!.filteredBank.addAll(results.values as ArrayList<NPBankGeSe>)
                adapter!!.notifyDataSetChanged()
            }

        }
    }
}
