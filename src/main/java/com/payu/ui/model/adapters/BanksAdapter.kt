/*
 * Shows payment options as padded text rows and routes each tap by kind. EMI options go to the
 * listener, net-banking options pay through the gateway layer held in SdkUiInitializer, and other
 * types open WalletFragment through the activity's PaymentViewModel. shownOptions is the list that
 * is drawn, while allOptions stays the full set that the nested filter searches. selectedPosition
 * marks the highlighted row until reset. The companion's row builder is shared with the other
 * adapters, and QuickOptionsAdapter also reuses its wallet opener.
 */
package com.payu.ui.model.adapters

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.Filter
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.EMIOption
import com.payu.base.models.PaymentFlowState
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.utils.PaymentUtils
import com.payu.ui.model.utils.UiUtils
import com.payu.ui.view.fragments.WalletFragment
import com.payu.ui.viewmodel.PaymentViewModel

/**
 * The list of banks (or wallets, EMI banks): a bank pays at once, a wallet opens its number
 * screen, an EMI bank opens its tenures.
 */
class BanksAdapter(
    private val activity: FragmentActivity,
    private val listener: BanksAdapterListener,
    private val paymentType: PaymentType,
    private val allOptions: ArrayList<PaymentOption>,
    private val paymentState: PaymentState?
) : RecyclerView.Adapter<BanksAdapter.OptionViewHolder>() {

    interface BanksAdapterListener {
        fun onBankOptionSelected(bankOption: PaymentOption, showProgressbar: Boolean)
        fun onEmiOptionSelected(emiOption: PaymentOption)
        fun refreshPaymentState()
        fun setProgressVisible(visible: Boolean)
        fun showSearchEmptyState(visible: Boolean, searchQuery: String?)
    }

    class OptionViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    companion object {
        fun optionRow(context: Context): TextView {
            // Converts 16 dp to pixels; on a density-2.0 screen the padding is 32 px, truncated to
            // a whole number.
            val padding = (16 * context.resources.displayMetrics.density).toInt()
            return TextView(context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setPadding(padding, padding, padding, padding)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                setTextColor(ContextCompat.getColor(context, R.color.payu_color_0d1b2e))
            }
        }

        /** Opens the number (or VPA) screen of a wallet or UPI option. */
        fun openWallet(viewModel: PaymentViewModel, option: PaymentOption, paymentState: PaymentState?) {
            // The flow state carries the caller's payment state, which may be null, into the model
            // the fragment receives under "paymentModel".
            val flowState = PaymentFlowState().apply { this.paymentState = paymentState }
            val fragment = WalletFragment()
            fragment.arguments = Bundle().apply {
                putParcelable("paymentModel", PaymentUtils.buildPaymentModel(option, flowState))
            }
            viewModel.addFragment(fragment, "WalletFragment")
        }
    }

    /**
     * Starts as a copy of allOptions, so filtering can replace this list without touching the full
     * set.
     */
    var shownOptions: ArrayList<PaymentOption> = ArrayList(allOptions)
    private var selectedPosition = RecyclerView.NO_POSITION

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = OptionViewHolder(optionRow(parent.context))

    override fun getItemCount() = shownOptions.size

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        val option = shownOptions[position]
        holder.textView.text = option.bankName
        holder.textView.setBackgroundColor(
            if (position == selectedPosition) ContextCompat.getColor(activity, R.color.payu_color_338f9dbd) else 0
        )
        // The position is read when the row is clicked, not when it is bound, so a moved row still
        // maps to its current option; NO_POSITION makes getOrNull return null and the click does
        // nothing.
        holder.textView.setOnClickListener { onOptionClicked(holder.bindingAdapterPosition) }
    }

    private fun onOptionClicked(position: Int) {
        val option = shownOptions.getOrNull(position) ?: return
        // EMI options neither change the highlight nor pay; the listener decides what opens next.
        if (option is EMIOption) {
            listener.onEmiOptionSelected(option)
            return
        }
        selectedPosition = position
        // Refreshes the whole list so the old row loses its highlight colour and the new row gains
        // it.
        notifyDataSetChanged()
        // The progress flag is true for every type except NB, which sets its own progress below.
        listener.onBankOptionSelected(option, paymentType != PaymentType.NB)
        if (paymentType == PaymentType.NB) {
            // With no open checkout, net banking stops here, after the row has already been
            // highlighted.
            val apiLayer = SdkUiInitializer.apiLayer ?: return
            val flowState = PaymentFlowState().apply { this.paymentState = this@BanksAdapter.paymentState }
            listener.setProgressVisible(true)
            // Pays with the option's additional charge and no phone number.
            apiLayer.makePayment(
                PaymentUtils.buildPaymentModel(option, flowState),
                UiUtils.buildPaymentParams(activity, option.additionalCharge, null)
            )
            listener.setProgressVisible(false)
        } else {
            openWallet(ViewModelProvider(activity)[PaymentViewModel::class.java], option, paymentState)
        }
    }

    /** Clears the selection. */
    fun reset() {
        selectedPosition = RecyclerView.NO_POSITION
        notifyDataSetChanged()
        listener.refreshPaymentState()
    }

    fun notifyChanged() = notifyDataSetChanged()

    /** Keeps the options whose name holds the query (any case); an empty list shows the empty state. */
    class BanksFilter(private val adapter: BanksAdapter) : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val query = constraint?.toString()?.trim() ?: ""
            // The query is trimmed and matched as a case-insensitive substring of bankName, so a
            // blank query keeps every option; for example, "sbi" keeps "SBI Bank".
            val found = ArrayList(adapter.allOptions.filter { it.bankName.contains(query, ignoreCase = true) })
            return FilterResults().apply {
                values = found
                count = found.size
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // Once shownOptions is replaced, later binds and taps index the filtered list.
            adapter.shownOptions = results.values as ArrayList<PaymentOption>
            adapter.notifyDataSetChanged()
            adapter.listener.showSearchEmptyState(adapter.shownOptions.isEmpty(), constraint?.toString())
        }
    }
}
