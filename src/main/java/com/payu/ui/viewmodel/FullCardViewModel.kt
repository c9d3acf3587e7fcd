/*
 * Adds tenure choice to the card form. The tenure options arrive in the "emiList" argument, and a
 * non-empty list is what makes the payment an EMI one. Picking a tenure stores its name and bank
 * code, shows its extra charge if any, closes the sheet and recomputes the pay button. The button
 * stays off until a code is stored.
 */
package com.payu.ui.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.payu.base.models.PaymentOption
import com.payu.ui.model.utils.PaymentUtils

/**
 * The card form of an EMI payment: the card as in BaseCardViewModel plus the choice of a tenure.
 */
open class FullCardViewModel(application: Application, arguments: Map<String, Any>) :
    BaseCardViewModel(application, arguments) {

    @Suppress("UNCHECKED_CAST")
    val emiList = MutableLiveData<ArrayList<PaymentOption>?>(arguments["emiList"] as? ArrayList<PaymentOption>)
    val showBottomSheet = MutableLiveData<Int>()
    val dismissBottomSheet = MutableLiveData<Boolean>()
    val selectedInstallment = MutableLiveData<String?>()
    val emiCode = MutableLiveData<String?>()
    val showEmiInterest = MutableLiveData<Boolean>()
    val emiInterestText = MutableLiveData<String?>()
    val emiInstallmentFocused = MutableLiveData<Boolean>()
    val hideKeyboardEvent = MutableLiveData<Boolean>()

    init {
        showEmiTenureLayout.value = isEmiPayment()
    }

    override fun isEmiPayment(): Boolean = !emiList.value.isNullOrEmpty()

    /** A tenure picked in the bottom sheet. */
    fun onTenureSelected(option: PaymentOption) {
        selectedInstallment.value = option.bankName
        // The code comes from the option's "bankCode" param; a missing param leaves emiCode null,
        // which keeps the pay button off.
        emiCode.value = PaymentUtils.getOtherParam("bankCode", option.otherParams as? HashMap<String, *>)?.toString()
        option.additionalCharge?.let {
            showEmiInterest.value = true
            emiInterestText.value = PaymentUtils.formatAmount(it.toString())
        } ?: run {
            showEmiInterest.value = false
            emiInterestText.value = null
        }
        dismissBottomSheet.value = true
        updatePayButtonState()
    }

    override fun updatePayButtonState() {
        super.updatePayButtonState()
        if (isEmiPayment() && emiCode.value == null) payButtonEnabled.value = false
    }

    override fun makePayment() {
        if (isEmiPayment()) {
            @Suppress("UNCHECKED_CAST")
            (cardOption?.otherParams as? HashMap<String, Any>)?.put("emiCode", emiCode.value ?: return)
        }
        super.makePayment()
    }
}
