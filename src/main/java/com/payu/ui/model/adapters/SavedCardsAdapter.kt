/*
 * Lists saved cards, one row per PaymentMode whose first detail is a SavedCardOption, labelled
 * with the card number and bank name. A tap reports the card for deletion when isManageMode is set
 * and otherwise pays with it through the gateway layer held by SdkUiInitializer. isManageMode is
 * read at tap time, so changing it also changes the behaviour of rows already on screen.
 */
package com.payu.ui.model.adapters

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.PaymentFlowState
import com.payu.base.models.PaymentMode
import com.payu.base.models.SavedCardOption
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.utils.PaymentUtils
import com.payu.ui.model.utils.UiUtils
import com.payu.ui.viewmodel.PaymentViewModel

/**
 * The saved cards: a tap pays with the card, in manage mode it asks to delete it.
 */
class SavedCardsAdapter(
    private val context: Context?,
    private val sharedViewModel: PaymentViewModel,
    private val listener: SavedCardActionListener,
    private var cards: ArrayList<PaymentMode>,
    var isManageMode: Boolean
) : RecyclerView.Adapter<BanksAdapter.OptionViewHolder>() {

    interface SavedCardActionListener {
        fun onDeleteSavedCard(position: Int, savedCardOption: SavedCardOption)
    }

    fun updateList(cards: ArrayList<PaymentMode>) {
        this.cards = cards
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BanksAdapter.OptionViewHolder(BanksAdapter.optionRow(parent.context))

    override fun getItemCount() = cards.size

    override fun onBindViewHolder(holder: BanksAdapter.OptionViewHolder, position: Int) {
        // A mode whose first detail is missing or is not a SavedCardOption is not bound.
        val card = cards[position].optionDetail.firstOrNull() as? SavedCardOption ?: return
        // Blank parts are dropped, so a card with no bank name shows only its number.
        holder.textView.text = listOf(card.cardNumber, card.bankName).filter { !it.isNullOrBlank() }.joinToString("  ")
        holder.textView.setOnClickListener {
            val at = holder.bindingAdapterPosition
            if (isManageMode) listener.onDeleteSavedCard(at, card) else pay(card)
        }
    }

    private fun pay(card: SavedCardOption) {
        // Nothing is paid without an open checkout and a context.
        val apiLayer = SdkUiInitializer.apiLayer ?: return
        val ctx = context ?: return
        sharedViewModel.setLoading(true)
        apiLayer.makePayment(
            PaymentUtils.buildPaymentModel(card, PaymentFlowState()),
            UiUtils.buildPaymentParams(ctx, card.additionalCharge, null)
        )
        sharedViewModel.setLoading(false)
    }
}
