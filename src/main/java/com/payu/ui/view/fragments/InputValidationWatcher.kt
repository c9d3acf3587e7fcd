/*
 * Validates the wallet fragment's input after each edit and sets the view model's LiveData flags
 * for error display, the pay button and VPA hints. Each edit first resets the shared flags, then
 * branches on payment type: wallets check for a ten-digit mobile number starting with 6 to 9,
 * while UPI behaviour depends on whether subscription parameters exist and on the current payment
 * state. Nothing happens when the fragment has no view model.
 */
package com.payu.ui.view.fragments

import android.text.Editable
import android.text.TextWatcher
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import java.util.regex.Pattern

internal class InputValidationWatcher(val fragment: WalletFragment) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        fragment.walletViewModel?.also { paymentViewModel ->
            val value = s.toString()
            // Resetting first keeps a flag set by an earlier keystroke from carrying over into
            // this check.
            paymentViewModel.vpaErrorVisible.value = false
            paymentViewModel.isVpa.value = true
            paymentViewModel.phoneValid.value = false
            paymentViewModel.vpaTextVisible.value = false
            when (paymentViewModel.paymentType) {
                PaymentType.WALLET -> {
                    val otherParams = paymentViewModel.paymentOption?.otherParams as HashMap<String, String>
                    // For the TWID bank code only phoneValid is set, while other wallets enable
                    // the pay button directly. With matches(), the pattern needs the whole text to
                    // be exactly ten digits with a first digit of 6 to 9. For example,
                    // "9876543210" passes and "5876543210" fails.
                    if (otherParams["bankCode"] == "TWID") {
                        paymentViewModel.phoneValid.value =
                            Pattern.compile("[6789][0-9]{9}?").matcher(value).matches()
                    } else {
                        paymentViewModel.payButtonEnabled.value =
                            Pattern.compile("[6789][0-9]{9}?").matcher(value).matches()
                    }
                }

                PaymentType.UPI -> {
                    // Without subscription parameters the result depends on payment state. With
                    // them, any non-blank text enables paying and shows the supported-VPA note.
                    if (SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams == null) {
                        when (paymentViewModel.paymentFlowState?.paymentState) {
                            PaymentState.PENDING -> {
                                paymentViewModel.payButtonEnabled.value = value.trim().isNotEmpty()
                            }

                            PaymentState.FAILED -> {
                                paymentViewModel.apply {
                                    isVpa.value = false
                                    if (value.trim().isNotEmpty()) {
                                        vpaHint.value = ""
                                        // Text containing '@' counts as a VPA and enables paying.
                                        // All-digit text raises phoneError, and a valid mobile
                                        // number also sets phoneValid, so "98765" gets phoneError
                                        // only.
                                        isVpa.value = value.contains('@')
                                        payButtonEnabled.value = value.contains('@')
                                        phoneError.value = !value.contains('@') && Pattern.compile("[0-9]+").matcher(value).matches()
                                        if (Pattern.compile("[6789][0-9]{9}?").matcher(value).matches()) {
                                            phoneValid.value = true
                                        }
                                    } else {
                                        phoneError.value = false
                                    }
                                }
                            }

                            else -> {
                                paymentViewModel.isVpa.value  = false
                                // All-digit input raises phoneError and "9876543210" also sets
                                // phoneValid, while "abc" clears phoneError.
                                if (value.trim().isNotEmpty() && Pattern.compile("[0-9]+").matcher(value).matches()) {
                                    paymentViewModel.phoneError.value = true
                                    if (Pattern.compile("[6789][0-9]{9}?").matcher(value).matches()) {
                                        paymentViewModel.phoneValid.value = true
                                    }
                                } else {
                                    paymentViewModel.phoneError.value = false
                                }
                            }
                        }
                    } else {
                        paymentViewModel.payButtonEnabled.value = value.trim().isNotEmpty()
                        paymentViewModel.supportText.value = paymentViewModel.context.getString(R.string.payu_vpa_supported_text)
                        paymentViewModel.vpaTextVisible.value = true
                        paymentViewModel.supportTextColor.value = R.color.payu_color_0065ff
                    }
                }

                else -> {}
            }
        }
    }
}
