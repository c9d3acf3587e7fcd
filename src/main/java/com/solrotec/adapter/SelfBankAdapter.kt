/*
 * Adapts a list of banks to a filterable list view that shows each bank's name. The adapter
 * displays only filteredBank, which starts empty, so nothing appears until a BankFilter from
 * getFilter has run and published results. BankFilter searches the full bank list passed to the
 * constructor and collects matches in performFiltering. publishResults then replaces filteredBank
 * with those matches and notifies the adapter.
 */
package com.solrotec.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import com.solrotec.Beans.AepsEKOBankGeSe
import com.solrotec.R
import java.util.Locale

class SelfBankAdapter (con: Context, layoutResource: Int, banklist: ArrayList<AepsEKOBankGeSe>) : ArrayAdapter<AepsEKOBankGeSe>(con, layoutResource) {

    var con : Context = con
    var LayoutRes: Int = layoutResource
    private val layoutResource: Int
    var banklist = ArrayList<AepsEKOBankGeSe>()
    /**
     * The full, unfiltered list that the filter searches; it is the same list object as banklist,
     * not a copy.
     */
    private val bankArray: ArrayList<AepsEKOBankGeSe>
    private val filteredBank: ArrayList<AepsEKOBankGeSe> = ArrayList()

    init {
        this.banklist =banklist
        this.bankArray =banklist
        this.layoutResource = LayoutRes
    }

    override fun getCount(): Int {
        return filteredBank.size
    }
    override fun getItem(position: Int): AepsEKOBankGeSe {
        return filteredBank.get(position)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val layoutInflater = LayoutInflater.from(con)
        // A new row is inflated on every call; convertView is not reused.
        val view = layoutInflater.inflate(layoutResource, parent, false)

        val se  = filteredBank[position]

        val dest = view.findViewById(R.id.desc) as TextView
        dest.text= se.bankname

        return view
    }

    override fun getFilter(): Filter {
        // Each call creates a new BankFilter with its own working list.
        return BankFilter(this, bankArray)
    }


    class BankFilter(adapter: SelfBankAdapter, originalList: ArrayList<AepsEKOBankGeSe>) : Filter() {
        var adapter: SelfBankAdapter?
        private val originalList: ArrayList<AepsEKOBankGeSe>
        val filteredList: ArrayList<AepsEKOBankGeSe>

        init {
            this.adapter = adapter
            filteredList = ArrayList()
            this.originalList = originalList
        }

        /**
         * filteredList is cleared and refilled on each call and a copy of it is handed out as
         * results.values, so publishResults never reads the list while the next call refills it.
         */
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            filteredList.clear()
            val results = FilterResults()
            // A null or empty constraint copies the whole list, so clearing the text shows every
            // bank again.
            if (constraint == null || constraint.length == 0) {
                filteredList.addAll(originalList)
            } else {
                // Banks are matched by name prefix, ignoring case
                val filterPattern: String = constraint.toString().toUpperCase().trim { it <= ' ' }
                for (mWords in originalList) {
                    // For example, typing " sta" trims and uppercases to "STA" and matches a bank
                    // named "State Bank", but not one whose name merely contains "sta" later on.
                    if (mWords.bankname.toUpperCase(Locale.getDefault()).startsWith(filterPattern)) {
                        filteredList.add(mWords)
                    }
                }
            }
            results.values = ArrayList(filteredList)
            results.count = filteredList.size
            return results
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            adapter!!.filteredBank.clear()
            // With no matches, filteredBank stays empty and the list shows nothing.
            if (results != null && results.count > 0) {
                adapter!!.filteredBank.addAll(results.values as ArrayList<AepsEKOBankGeSe>)
            }
            adapter!!.notifyDataSetChanged()
        }
    }


}
