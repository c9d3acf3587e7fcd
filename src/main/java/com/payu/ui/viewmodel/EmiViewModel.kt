/*
 * Extends the EMI card form with a mobile number on which the gateway reports eligibility.
 * onEligibilityResponse stores the answer, enables or locks tenure choice and recomputes the pay
 * button. When the payment state is ONLY_MOBILE_NUMBER, the card fields are hidden, and the pay
 * button depends only on the number, eligibility and the tenure. In that state makePayment pays
 * with the tenure option itself. In every other state the parent's card flow runs, with the two
 * extra checks added.
 */
package com.payu.ui.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.payu.base.listeners.OnEligibilityListener
import com.payu.base.models.PaymentFlowState
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.utils.PaymentUtils
import com.payu.ui.model.utils.UiUtils

/**
 * The EMI form that also asks for the payer's mobile number (cardless EMI, EMI cards): the
 * gateway checks the payer's eligibility on that number.
 */
class EmiViewModel(application: Application, arguments: Map<String, Any>) :
    FullCardViewModel(application, arguments), OnEligibilityListener {

    val showMobileNumber = MutableLiveData<Boolean>()
    val hideCvvExpiry = MutableLiveData<Boolean>()
    val mobileNumberLabel = MutableLiveData<String?>()
    val hideSaveCard = MutableLiveData<Boolean>()
    val mobileNumberError = MutableLiveData<String?>()
    val mobileNumberBorderColor = MutableLiveData<Int>()
    val disableCardNumber = MutableLiveData<Boolean>()
    val disableCvvExpiry = MutableLiveData<Boolean>()
    val disableEmiInstallment = MutableLiveData<Boolean>()
    val showMobileProgress = MutableLiveData<Boolean>()
    val addCardTitle = MutableLiveData<String?>()
    val resetTenureSelection = MutableLiveData<Boolean>()
    val focusBajajCard = MutableLiveData<Boolean>()
    val verifyError = MutableLiveData<String?>()
    val showBajajCardNumber = MutableLiveData<Boolean>()
    val hideCardNumber = MutableLiveData<Boolean>()

    private val paymentState = arguments["paymentState"] as? PaymentState
    /**
     * Taken once, at construction, from the parent's emiList; later changes to emiList do not
     * reach it.
     */
    val emiOptions: List<PaymentOption> = emiList.value ?: emptyList()
    var mobileNumber = ""
    var isMobileNumberValid = false
    var bajajCardNumber = ""
    var isBajajCardTouched = false
    var isBajajCardVerified = false
    /**
     * Starts false, so the pay button stays off until a positive eligibility answer arrives.
     */
    private var isEligible = false

    init {
        showMobileNumber.value = true
        hideSaveCard.value = true
        // Until the number is found eligible no tenure can be picked.
        disableEmiInstallment.value = true
        if (paymentState == PaymentState.ONLY_MOBILE_NUMBER) {
            hideCardNumber.value = true
            hideCvvExpiry.value = true
        }
    }

    override fun onEligibilityResponse(eligible: Boolean, message: String?) {
        showMobileProgress.value = false
        isEligible = eligible
        verifyError.value = if (eligible) null else message
        disableEmiInstallment.value = !eligible
        // The screen is told to drop any tenure picked earlier when the number is not eligible.
        if (!eligible) resetTenureSelection.value = true
        updatePayButtonState()
    }

    /** Cardless EMI pays with the picked tenure on the payer's number; EMI cards pay with the card. */
    override fun makePayment() {
        if (paymentState != PaymentState.ONLY_MOBILE_NUMBER) return super.makePayment()
        // Finds the option whose "bankCode" param matches the stored tenure code; with no match,
        // the return means nothing is paid.
        val option = emiOptions.firstOrNull {
            PaymentUtils.getOtherParam("bankCode", it.otherParams as? HashMap<String, *>)?.toString() == emiCode.value
        } ?: return
        val flowState = PaymentFlowState().apply { this.paymentState = this@EmiViewModel.paymentState }
        SdkUiInitializer.apiLayer?.makePayment(
            PaymentUtils.buildPaymentModel(option, flowState),
            UiUtils.buildPaymentParams(applicationContext, option.additionalCharge, mobileNumber)
        )
    }

    override fun updatePayButtonState() {
        if (paymentState == PaymentState.ONLY_MOBILE_NUMBER) {
            payButtonEnabled.value = isMobileNumberValid && isEligible && emiCode.value != null
        } else {
            super.updatePayButtonState()
            // The parent's card rules apply first. An invalid number, or one not yet found
            // eligible, then switches the button off.
            if (!isMobileNumberValid || !isEligible) payButtonEnabled.value = false
        }
    }
}
