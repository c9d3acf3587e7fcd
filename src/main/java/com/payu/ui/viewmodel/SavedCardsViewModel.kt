/*
 * Holds the saved-cards list passed in the arguments and decides what the screen shows. With no
 * cards it asks to go to the add-card form. Otherwise it selects index 0, and offers "view more"
 * when there are more than SHOWN_CARDS cards. reloadCard orders the cards with the selected one
 * first, trimmed unless expanded. When the gateway reports a delete, the card with
 * selectedCardToken is removed from that same list and the view is rebuilt.
 */
package com.payu.ui.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.payu.base.listeners.OnDeleteSavedOptionListener
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PaymentMode
import com.payu.base.models.SavedCardOption
import com.payu.ui.R

/**
 * The payer's saved cards: the first few shown (all after "view more"), the selected one first,
 * and deleting a card.
 */
class SavedCardsViewModel(application: Application, arguments: Map<String, Any>) :
    AndroidViewModel(application), OnDeleteSavedOptionListener {

    companion object {
        /** Cards shown before "view more". */
        private const val SHOWN_CARDS = 2
    }

    val context: Context = application.applicationContext

    val addCardHeaderHidden = MutableLiveData<Boolean>()
    val manageOptionsVisible = MutableLiveData<Boolean>()
    val savedCardsHeaderHidden = MutableLiveData<Boolean>()
    val showAllCards = MutableLiveData<Boolean>()
    val cardList = MutableLiveData<ArrayList<PaymentMode>>()
    val navigateToAddCard = MutableLiveData<Boolean>()
    val summaryTitle = MutableLiveData<String?>()
    val deleting = MutableLiveData<Boolean>()
    val progressVisible = MutableLiveData<Boolean>()
    val errorResponse = MutableLiveData<ErrorResponse>()
    val layoutReady = MutableLiveData<Boolean>()
    val headerText = MutableLiveData<String?>()
    val viewMoreVisible = MutableLiveData<Boolean>()
    val viewMoreExpanded = MutableLiveData<Boolean>()
    val viewMoreText = MutableLiveData<String?>()
    val addNewCardText = MutableLiveData<String?>()
    val cardsFlow = MutableLiveData<Boolean>()
    val savedCardsLoaded = MutableLiveData<Boolean>()

    @Suppress("UNCHECKED_CAST")
    var savedCardList: ArrayList<PaymentMode>? = arguments["PayUSavedCards"] as? ArrayList<PaymentMode>
    /**
     * Starts as the same list object, not a copy, so removals made through savedCardList show here
     * too.
     */
    var allCards: ArrayList<PaymentMode>? = savedCardList
    var selectedCardIndex: Int? = null
    var selectedCard: SavedCardOption? = null
    var selectedCardToken: String? = null

    init {
        showCards()
    }

    private fun showCards() {
        val cards = savedCardList
        if (cards.isNullOrEmpty()) {
            navigateToAddCard.value = true
        } else {
            selectedCardIndex = 0
            // For example, with SHOWN_CARDS at 2, three cards show "view more" and two do not.
            viewMoreVisible.value = cards.size > SHOWN_CARDS
            viewMoreText.value = context.getString(R.string.payu_view_more_cards)
            savedCardsLoaded.value = true
        }
    }

    /** The manage screen lists every card. */
    fun cardsFlowInit() {
        allCards = savedCardList
    }

    /** Shows the selected card first, then the others (the first few unless expanded). */
    fun reloadCard(selectedIndex: Int, initiatedFrom: String) {
        val cards = savedCardList ?: return
        val ordered = ArrayList<PaymentMode>()
        // getOrNull keeps an out-of-range index from throwing; the list then keeps its order, with
        // no card moved first.
        cards.getOrNull(selectedIndex)?.let { ordered.add(it) }
        cards.forEachIndexed { i, card -> if (i != selectedIndex) ordered.add(card) }
        // For example, cards A, B and C with index 2 become C, A, B, and unless expanded only C
        // and A are shown.
        cardList.value = if (viewMoreExpanded.value == true) ordered else ArrayList(ordered.take(SHOWN_CARDS))
    }

    override fun onDeleteSavedOptionResponse(deleted: Boolean, error: ErrorResponse?) {
        deleting.value = false
        progressVisible.value = false
        if (!deleted) {
            // On failure the list is left untouched, and a missing error is replaced with a
            // default one.
            errorResponse.value = error ?: ErrorResponse("The card could not be deleted")
            return
        }
        val token = selectedCardToken
        // Removes every mode that holds a card option with the stored token.
        savedCardList?.removeAll { mode -> mode.optionDetail.any { (it as? SavedCardOption)?.cardToken == token } }
        allCards = savedCardList
        selectedCard = null
        selectedCardToken = null
        if (savedCardList.isNullOrEmpty()) {
            navigateToAddCard.value = true
        } else {
            viewMoreVisible.value = savedCardList!!.size > SHOWN_CARDS
            // With all cards shown, the full list is published; otherwise the view is rebuilt with
            // the first card selected.
            if (showAllCards.value == true) cardList.value = allCards else reloadCard(0, "")
        }
    }
}
