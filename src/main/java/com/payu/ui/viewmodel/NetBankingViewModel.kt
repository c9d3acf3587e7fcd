/*
 * Holds the state of a searchable list of payment options, built from the "allBanksList" and
 * "paymentType" arguments. loadBanks publishes the full list with a wallet or bank title.
 * updateSearchQuery publishes the query for filtering and shows the close button only while the
 * query is non-empty.
 */
package com.payu.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.ui.R

/**
 * A searchable list of banks (or wallets, EMI banks, UPI apps).
 */
class NetBankingViewModel(application: Application, arguments: Map<String, Any>) : AndroidViewModel(application) {

    val searchText = MutableLiveData<String>()
    val searchIconified = MutableLiveData<Boolean>()
    val hideKeyboardRequested = MutableLiveData<Boolean>()
    val searchHintDrawable = MutableLiveData<Boolean>()
    val searchWidth = MutableLiveData<Int>()
    val banksChanged = MutableLiveData<Boolean>()
    val closeButtonVisible = MutableLiveData<Boolean>()
    val allBanksTitleVisible = MutableLiveData<Boolean>()
    val filterQuery = MutableLiveData<String?>()
    val refreshRequested = MutableLiveData<Boolean>()
    val allBanksTitle = MutableLiveData<String?>()
    val searchFocusRequested = MutableLiveData<Boolean>()
    val upiVisible = MutableLiveData<Boolean>()
    val tezomniAvailable = MutableLiveData<Boolean>()
    val upiTextVisible = MutableLiveData<Boolean>()
    val currencyUpdated = MutableLiveData<Boolean>()
    val banksList = MutableLiveData<ArrayList<PaymentOption>?>()
    val quickOptionsList = MutableLiveData<ArrayList<PaymentOption>?>()
    val searchVisible = MutableLiveData<Boolean>()
    val searchLayoutVisible = MutableLiveData<Boolean>()
    val siSummary = MutableLiveData<String?>()

    private val paymentType = arguments["paymentType"] as? PaymentType

    @Suppress("UNCHECKED_CAST")
    var allPaymentOptions: ArrayList<PaymentOption>? = arguments["allBanksList"] as? ArrayList<PaymentOption>

    /** A nested list (the options of an EMI bank, or a list shown for a flow state) is a third-level screen. */
    val isL3Flow: Boolean = paymentType == PaymentType.EMI || arguments["paymentState"] is PaymentState

    /** Shows the whole list again with its title. */
    fun loadBanks() {
        // When no options were passed, returns and leaves the title and list untouched.
        val list = allPaymentOptions ?: return
        // Only the WALLET type gets the wallets title; every other type, null included, gets the
        // banks title.
        allBanksTitle.value = getApplication<Application>().getString(
            if (paymentType == PaymentType.WALLET) R.string.payu_all_wallets else R.string.payu_all_banks
        )
        allBanksTitleVisible.value = true
        // Hidden, matching updateSearchQuery's rule for an empty query.
        closeButtonVisible.value = false
        banksList.value = list
    }

    fun updateSearchQuery(query: String?) {
        // Null and "" both hide the button.
        closeButtonVisible.value = !query.isNullOrEmpty()
        filterQuery.value = query
    }
}
