/*
 * Holds the wallet or UPI payment screen's state as LiveData that its fragment observes, built
 * around the PaymentModel passed in the arguments. init shows the option's bank name, makes the
 * field UPI text of up to 50 characters or a 10-digit phone number, and fills in the phone from
 * the SDK's payment params. Paying is enabled in two ways: onVerifyClicked enables it when the
 * number matches the mobile pattern, and a forever observer copies every phoneValid value into
 * payButtonEnabled until onCleared removes it. onPayClicked pays with that model and the typed
 * number, keeping loading true until the gateway answers.
 */
package com.payu.ui.viewmodel

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.text.InputType
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.payu.base.models.PaymentFlowState
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.utils.UiUtils
import java.util.regex.Pattern

/**
 * A wallet (or UPI) payment: the payer's number (or VPA) linked to it, its check, and paying.
 */
class WalletViewModel(application: Application, arguments: Map<String, Any>) : AndroidViewModel(application) {

    val context: Context = application.applicationContext

    /**
     * The cast throws when the entry is missing or is not a PaymentModel, so the view model cannot
     * be built without one.
     */
    private val paymentModel = arguments["paymentModel"] as PaymentModel
    val paymentOption: PaymentOption? = paymentModel.paymentOption
    val paymentType: PaymentType? = paymentOption?.paymentType
    val paymentFlowState: PaymentFlowState? = paymentModel.paymentFlowState

    val walletName = MutableLiveData<String?>()
    val footerWalletName = MutableLiveData<String?>()
    val phoneLabel = MutableLiveData<String?>()
    val footerVisible = MutableLiveData<Boolean>()
    val walletIcon = MutableLiveData<Bitmap?>()
    val phoneInputType = MutableLiveData<Int>()
    val payButtonEnabled = MutableLiveData<Boolean>()
    val verifyButtonEnabled = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()
    val verifiedIconVisible = MutableLiveData<Boolean>()
    val verifyButtonVisible = MutableLiveData<Boolean>()
    /** A String asks for the merchant's primary colour, an Int is a colour resource. */
    val phoneBorder = MutableLiveData<Any?>()
    val hintRequested = MutableLiveData<Boolean>()
    val verifiedText = MutableLiveData<String?>()
    val verifiedTextColor = MutableLiveData<Int>()
    val keyboardVisible = MutableLiveData<Boolean>()
    val verifiedTextVisible = MutableLiveData<Boolean>()
    val gpayMessageVisible = MutableLiveData<Boolean>()
    val phoneNumberText = MutableLiveData<String>()
    val phoneMaxLength = MutableLiveData<Int>()
    val consentTextVisible = MutableLiveData<Boolean>()
    val consentText = MutableLiveData<String?>()
    val consentTextColor = MutableLiveData<Int>()
    val siSummaryTitle = MutableLiveData<String?>()
    val shakeVerifiedText = MutableLiveData<Boolean>()
    val vpaErrorVisible = MutableLiveData<Boolean>()
    val isVpa = MutableLiveData<Boolean>()
    val phoneValid = MutableLiveData<Boolean>()
    val vpaTextVisible = MutableLiveData<Boolean>()
    val phoneError = MutableLiveData<Boolean>()
    val vpaHint = MutableLiveData<String>()
    val supportText = MutableLiveData<String>()
    val supportTextColor = MutableLiveData<Int>()

    var hintInProgress = false
    var phoneHintPending = false

    /** Where the number itself is the check (TWID, a UPI phone number), a valid number makes paying possible. */
    private val phoneValidObserver = Observer<Boolean> { valid -> payButtonEnabled.value = valid }

    init {
        walletName.value = paymentOption?.bankName
        footerWalletName.value = paymentOption?.bankName
        footerVisible.value = true
        val upi = paymentType == PaymentType.UPI
        phoneInputType.value = if (upi) InputType.TYPE_CLASS_TEXT else InputType.TYPE_CLASS_PHONE
        // Ten characters fit the ten digits that onVerifyClicked accepts.
        phoneMaxLength.value = if (upi) 50 else 10
        payButtonEnabled.value = false
        verifyButtonEnabled.value = false
        // observeForever is tied to no lifecycle, which is why onCleared removes this observer.
        phoneValid.observeForever(phoneValidObserver)
        // The field is filled in only when the API layer exists and its phone is non-empty.
        SdkUiInitializer.apiLayer?.payUPaymentParams?.phone?.takeIf { it.isNotEmpty() }?.let { phoneNumberText.value = it }
    }

    override fun onCleared() {
        phoneValid.removeObserver(phoneValidObserver)
    }

    fun onPhoneFocusChanged(hasFocus: Boolean) {
        // Focus asks for the merchant's primary colour, and losing focus gives a fixed colour
        // resource.
        phoneBorder.value = if (hasFocus) "primary" else R.color.payu_color_338f9dbd
        // An empty field asks once for the device's number.
        if (hasFocus && phoneNumberText.value.isNullOrEmpty() && !phoneHintPending) {
            // Nothing here sets phoneHintPending back to false, so this code asks for the hint
            // only once.
            phoneHintPending = true
            hintRequested.value = true
        }
    }

    /** Checks the number linked to the wallet. */
    fun onVerifyClicked(phoneNumber: String) {
        verifiedTextVisible.value = true
        // matches() needs the whole text to be ten digits starting with 6 to 9: "9876543210"
        // passes, while "5876543210" or eleven digits fail.
        if (Pattern.compile("[6789][0-9]{9}").matcher(phoneNumber).matches()) {
            verifiedText.value = context.getString(R.string.payu_verified)
            verifiedTextColor.value = R.color.payu_color_36b37e
            verifiedIconVisible.value = true
            verifyButtonVisible.value = false
            payButtonEnabled.value = true
        } else {
            // A failed check leaves payButtonEnabled and the verify button as they were.
            verifiedText.value = context.getString(R.string.payu_invalid_mobile_number)
            verifiedTextColor.value = R.color.payu_color_de350b
            verifiedIconVisible.value = false
            shakeVerifiedText.value = true
        }
    }

    /** Pays from the wallet linked to the number (or the VPA). */
    fun onPayClicked(phoneNumber: String) {
        // This returns without any message when there is no API layer or payment option.
        val apiLayer = SdkUiInitializer.apiLayer ?: return
        val option = paymentOption ?: return
        loading.value = true
        // The gateway answers after makePayment returns, so the progress stays up until its answer.
        UiUtils.makePayment(apiLayer, paymentModel, UiUtils.buildPaymentParams(context, option.additionalCharge, phoneNumber)) {
            // This runs when the gateway answers, after makePayment has returned.
            loading.value = false
        }
    }
}
