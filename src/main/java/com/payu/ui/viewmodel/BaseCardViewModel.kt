/*
 * The card form's state for its fragment: the fragment writes cardNumberInput, expiryInput,
 * cvvInput and the focus flags, then calls validateCardNumber, validateExpiry or validateCvv. Each
 * one sets its valid flag and error LiveData and ends in updatePayButtonState, which enables
 * paying only when all flags hold. validateCardNumber also derives the scheme, which sets the
 * field's length and the CVV length that validateCvv reads, so the CVV flag follows a scheme
 * change only when validateCvv runs again. makePayment checks the flags again, copies the inputs
 * into a CardOption and pays through UiUtils.makePayment.
 */
package com.payu.ui.viewmodel

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.payu.base.models.CardBinInfo
import com.payu.base.models.CardOption
import com.payu.base.models.CardScheme
import com.payu.base.models.CardType
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentFlowState
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentType
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.models.ToolTipModel
import com.payu.ui.model.utils.UiUtils
import java.util.Calendar

/**
 * The card form: checks the number (network, length, Luhn), the expiry and the CVV as they are
 * typed, enables paying once all hold, and pays with the card.
 */
open class BaseCardViewModel(application: Application, arguments: Map<String, Any>) : AndroidViewModel(application) {

    val applicationContext: Context = application.applicationContext

    val cardScheme = MutableLiveData<CardScheme?>()
    val offerAmount = MutableLiveData<Double?>()
    val offerTotal = MutableLiveData<Double?>()
    val cardNumberMaxLength = MutableLiveData<Int>()
    val cvvMaxLength = MutableLiveData<Int>()
    val cardNumberError = MutableLiveData<String?>()
    val offerText = MutableLiveData<String?>()
    val customNote = MutableLiveData<String?>()
    val expiryError = MutableLiveData<String?>()
    val cvvError = MutableLiveData<String?>()
    val cardBinFetched = MutableLiveData<Boolean?>()
    val cardNumberFocused = MutableLiveData<Boolean>()
    val nameOnCardFocused = MutableLiveData<Boolean>()
    val expiryFocused = MutableLiveData<Boolean>()
    val cvvFocused = MutableLiveData<Boolean>()
    val payButtonEnabled = MutableLiveData<Boolean>(false)
    val clearExpiry = MutableLiveData<Boolean>()
    val offerTextColor = MutableLiveData<Int>()
    val showOverlay = MutableLiveData<Boolean>()
    val expiryToolTip = MutableLiveData<ToolTipModel?>()
    val cvvToolTip = MutableLiveData<ToolTipModel?>()
    val dismissToolTip = MutableLiveData<Boolean>()
    val showEmiTenureLayout = MutableLiveData<Boolean>()
    val cardNumberLabel = MutableLiveData<String?>()
    val cardCategory = MutableLiveData<String?>()
    val cardType = MutableLiveData<CardType?>()
    val showConsentText = MutableLiveData<Boolean>()
    val showNameOnCard = MutableLiveData<Boolean>()
    val showProgressDialog = MutableLiveData<Boolean>()
    val emiIcon = MutableLiveData<Bitmap?>()
    val emiName = MutableLiveData<String?>()
    val showEmiFooter = MutableLiveData<Boolean>()
    val moveToExpiry = MutableLiveData<Boolean>()
    val cvvCompleted = MutableLiveData<Boolean>()
    val moveToCvv = MutableLiveData<Boolean>()
    val isOfferEligible = MutableLiveData<Boolean>()

    var cardOption: CardOption? = CardOption().apply { cardBinInfo = CardBinInfo() }
    var sodexoCardOption: CardOption? = CardOption().apply {
        paymentType = PaymentType.SODEXO
        cardBinInfo = CardBinInfo()
    }

    /** Separates the groups of four digits in the number field. */
    val cardNumberSeparator = " "
    var initiatedFor = ""
    var cardNumberInput = ""
    var expiryInput = ""
    var cvvInput = ""
    var cardSchemeText: String? = null
    var isCardNumberValid = false
    var isExpiryValid = false
    var isCvvValid = false
    var isNameOnCardValid = false
    var isExpiryFocused = false
    var isCvvFocused = false
    var isCardBinFetched = false
    var isBankDown: Boolean? = false

    init {
        // Before a scheme is known the field allows 19 digits, shown as 19 + 18 / 4 = 23
        // characters.
        cardNumberMaxLength.value = displayLength(19)
        cvvMaxLength.value = 3
    }

    open fun isEmiPayment(): Boolean = false

    fun onCardNumberFocusChanged(focused: Boolean) {
        cardNumberFocused.value = focused
        // Leaving the field shows the error that validateCardNumber holds back while a short
        // number is typed.
        if (!focused && cardNumberInput.isNotEmpty() && !isCardNumberValid) showCardNumberError()
    }

    fun validateCardNumber() {
        val digits = cardNumberInput.replace(cardNumberSeparator, "")
        val scheme = schemeOf(digits)
        // Lengths are set only when the scheme changes: typing "34" gives AMEX, a field of 15 + 14
        // / 4 = 18 characters and a 4-digit CVV.
        if (scheme != cardScheme.value) {
            cardScheme.value = scheme
            cardSchemeText = scheme?.name
            cardNumberMaxLength.value = displayLength(lengthsOf(scheme).last)
            cvvMaxLength.value = if (scheme == CardScheme.AMEX) 4 else 3
        }
        // With no scheme the range is 12..19, so lengths.last caps the field and lengths.first
        // sets when errors may start.
        val lengths = lengthsOf(scheme)
        // luhn runs only after the digit and length checks pass, so it never sees a separator or
        // other non-digit.
        isCardNumberValid = digits.all { it.isDigit() } && digits.length in lengths && luhn(digits)
        // A number of full length that fails the check is flagged at once; a shorter one only
        // when the field is left.
        if (!isCardNumberValid && digits.length >= lengths.first && (digits.length in lengths || digits.length >= lengths.last)) {
            // For VISA (16..16), 15 digits are not flagged yet, while 16 that fail Luhn or 17 are;
            // with no scheme, any length from 12 up is flagged.
            showCardNumberError()
        } else {
            // This also clears an earlier error once digits are deleted below the flagged length.
            cardNumberError.value = null
        }
        updatePayButtonState()
    }

    fun validateExpiry() {
        val parts = expiryInput.split("/")
        val month = parts.getOrNull(0)?.toIntOrNull()
        // The year must be exactly two characters, so "12/2030" is invalid and fails here.
        val year = parts.getOrNull(1)?.takeIf { it.length == 2 }?.toIntOrNull()
        val now = Calendar.getInstance()
        // Calendar.MONTH counts from 0, hence the + 1: in month 6 of the current year, "06" passes
        // and "05" fails, while any later two-digit year passes.
        isExpiryValid = month != null && month in 1..12 && year != null &&
            (2000 + year > now.get(Calendar.YEAR) ||
                (2000 + year == now.get(Calendar.YEAR) && month >= now.get(Calendar.MONTH) + 1))
        expiryError.value =
            if (!isExpiryValid && (expiryInput.length >= 5 || (!isExpiryFocused && expiryInput.isNotEmpty())))
                applicationContext.getString(R.string.payu_invalid_expiry)
            else null
        updatePayButtonState()
    }

    fun validateCvv() {
        // The CVV must have exactly cvvMaxLength digits (4 for AMEX, else 3), falling back to 3
        // when no length is set.
        isCvvValid = cvvInput.length == (cvvMaxLength.value ?: 3) && cvvInput.all { it.isDigit() }
        cvvError.value =
            if (!isCvvValid && !isCvvFocused && cvvInput.isNotEmpty()) applicationContext.getString(R.string.payu_cvv_error)
            else null
        updatePayButtonState()
    }

    fun showCardNumberError() {
        cardNumberError.value = applicationContext.getString(R.string.payu_invalid_card_number)
    }

    open fun updatePayButtonState() {
        // The name only counts when its field is shown; a null or false showNameOnCard ignores
        // isNameOnCardValid.
        payButtonEnabled.value = isCardNumberValid && isExpiryValid && isCvvValid &&
            (showNameOnCard.value != true || isNameOnCardValid)
    }

    fun updateCardOffer() {
        isOfferEligible.value = InternalConfig.getOfferInfo() != null && isCardNumberValid
    }

    /** Pays with the typed card (the Sodexo card in the Sodexo flow). */
    open fun makePayment() {
        val apiLayer = SdkUiInitializer.apiLayer ?: return
        // This returns without any message when the API layer is missing or a flag is false.
        if (!isCardNumberValid || !isExpiryValid || !isCvvValid) return
        // The "Sodexo" flow pays with sodexoCardOption, every other flow with cardOption.
        val option = (if (initiatedFor == "Sodexo") sodexoCardOption else cardOption) ?: return
        val expiry = expiryInput.split("/")
        option.cardNumber = cardNumberInput.replace(cardNumberSeparator, "")
        // A valid expiry has two parts, so both indexes exist: "12/30" gives month "12" and year
        // "2030".
        option.expiryMonth = expiry[0]
        option.expiryYear = "20" + expiry[1]
        option.cvv = cvvInput
        val model = PaymentModel().apply {
            paymentOption = option
            paymentFlowState = PaymentFlowState()
        }
        showProgressDialog.value = true
        // The gateway answers after makePayment returns, so the progress stays up until its answer.
        UiUtils.makePayment(apiLayer, model, UiUtils.buildPaymentParams(applicationContext, option.additionalCharge, null)) {
            // The pay callback runs when the gateway answers, and it hides the progress shown
            // above.
            showProgressDialog.value = false
        }
    }

    /** Characters the field shows for this many digits, a separator after every four. */
    private fun displayLength(digits: Int) = digits + (digits - 1) / 4

    /**
     * The first match wins, so order decides overlaps: "508" is RUPAY before "50" reaches MAES,
     * and "65" is RUPAY before the 56..69 range. inRange needs that many digits, so "35" has no
     * scheme until four digits fall in 3528..3589 (JCB), and "22" none until "2221" (MAST).
     */
    private fun schemeOf(digits: String): CardScheme? {
        fun starts(vararg prefixes: String) = prefixes.any { digits.startsWith(it) }
        fun inRange(length: Int, from: Int, to: Int) =
            digits.length >= length && digits.substring(0, length).toIntOrNull()?.let { it in from..to } == true
        return when {
            digits.isEmpty() -> null
            starts("34", "37") -> CardScheme.AMEX
            starts("36", "38") || inRange(3, 300, 305) -> CardScheme.DINR
            starts("4") -> CardScheme.VISA
            inRange(2, 51, 55) || inRange(4, 2221, 2720) -> CardScheme.MAST
            starts("508", "60", "65", "81", "82") -> CardScheme.RUPAY
            inRange(4, 3528, 3589) -> CardScheme.JCB
            starts("50") || inRange(2, 56, 69) -> CardScheme.MAES
            else -> null
        }
    }

    /**
     * MAES and an unknown scheme accept 12 to 19 digits.
     */
    private fun lengthsOf(scheme: CardScheme?): IntRange =
        when (scheme) {
            CardScheme.AMEX -> 15..15
            CardScheme.DINR -> 14..14
            CardScheme.VISA, CardScheme.MAST, CardScheme.RUPAY, CardScheme.JCB -> 16..16
            else -> 12..19
        }

    /** The Luhn check: from the right, every second digit doubled (9 taken off above 9), the sum a multiple of 10. */
    private fun luhn(digits: String): Boolean {
        // Example: "18" reversed is 8, 1; the 1 at odd index 1 doubles to 2, so the sum is 10 and
        // the check passes.
        var sum = 0
        digits.reversed().forEachIndexed { i, c ->
            var d = c - '0'
            if (i % 2 == 1) {
                d *= 2
                if (d > 9) d -= 9
            }
            sum += d
        }
        return sum % 10 == 0
    }
}
