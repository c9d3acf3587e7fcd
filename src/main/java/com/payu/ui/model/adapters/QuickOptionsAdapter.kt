/*
 * Lists the quick UPI options as plain rows. A tap first tells the listener, then opens
 * WalletFragment for that option through BanksAdapter.openWallet with no payment state.
 * shownOptions is the drawn list and allOptions is the full set the nested filter searches,
 * following the same split and matching rules as BanksAdapter. No row keeps a highlight here.
 */
package com.payu.ui.model.adapters

import android.view.ViewGroup
import android.widget.Filter
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.PaymentOption
import com.payu.ui.viewmodel.PaymentViewModel

/**
 * The quick UPI options: picking one opens its VPA screen.
 */
class QuickOptionsAdapter(
    private val activity: FragmentActivity,
    private val listener: QuickOptionsAdapterListener,
    private val allOptions: ArrayList<PaymentOption>,
    private val sharedViewModel: PaymentViewModel
) : RecyclerView.Adapter<BanksAdapter.OptionViewHolder>() {

    interface QuickOptionsAdapterListener {
        fun onBankOptionSelected(bankOption: PaymentOption, showProgressbar: Boolean)
        fun showSearchEmptyState(visible: Boolean, searchQuery: String?)
    }

    var shownOptions: ArrayList<PaymentOption> = ArrayList(allOptions)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BanksAdapter.OptionViewHolder(BanksAdapter.optionRow(parent.context))

    override fun getItemCount() = shownOptions.size

    override fun onBindViewHolder(holder: BanksAdapter.OptionViewHolder, position: Int) {
        val option = shownOptions[position]
        holder.textView.text = option.bankName
        holder.textView.setOnClickListener {
            // The progress flag is always true here, and the wallet screen opens right after the
            // listener returns.
            listener.onBankOptionSelected(option, true)
            BanksAdapter.openWallet(sharedViewModel, option, null)
        }
    }

    /** Keeps the options whose name holds the query (any case). */
    class QuickOptionsFilter(private val adapter: QuickOptionsAdapter) : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val query = constraint?.toString()?.trim() ?: ""
            // The query is trimmed and matched as a case-insensitive substring of bankName; for
            // example, "abc" keeps "ABC Bank".
            val found = ArrayList(adapter.allOptions.filter { it.bankName.contains(query, ignoreCase = true) })
            return FilterResults().apply {
                values = found
                count = found.size
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            adapter.shownOptions = results.values as ArrayList<PaymentOption>
            adapter.notifyDataSetChanged()
            // The empty state shows only when nothing matches, and it receives the untrimmed query
            // text, or null when there was none.
            adapter.listener.showSearchEmptyState(adapter.shownOptions.isEmpty(), constraint?.toString())
        }
    }
}
