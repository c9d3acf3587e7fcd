/*
 * Lists EMI tenures as rows built by BanksAdapter.optionRow, highlights the tapped row and passes
 * its option to FullCardViewModel.onTenureSelected. selectedPosition starts at -1, so no row is
 * highlighted until the first tap.
 */
package com.payu.ui.model.adapters

import android.content.Context
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.PaymentOption
import com.payu.ui.R
import com.payu.ui.viewmodel.FullCardViewModel

/**
 * The EMI tenures of the bottom sheet; picking one hands it to the card form.
 */
class EmiTenureAdapter(
    private val context: Context?,
    var emiTenureList: ArrayList<PaymentOption>,
    private val viewModel: FullCardViewModel?
) : RecyclerView.Adapter<BanksAdapter.OptionViewHolder>() {

    var selectedPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BanksAdapter.OptionViewHolder(BanksAdapter.optionRow(parent.context))

    override fun getItemCount() = emiTenureList.size

    override fun onBindViewHolder(holder: BanksAdapter.OptionViewHolder, position: Int) {
        val option = emiTenureList[position]
        holder.textView.text = option.bankName
        holder.textView.setBackgroundColor(
            if (position == selectedPosition && context != null) ContextCompat.getColor(context, R.color.payu_color_338f9dbd) else 0
        )
        holder.textView.setOnClickListener {
            // The highlight uses the row's position at tap time, while the callback gets the
            // option captured when the row was bound.
            selectedPosition = holder.bindingAdapterPosition
            notifyDataSetChanged()
            viewModel?.onTenureSelected(option)
        }
    }
}
