package com.payu.ui.model.utils

import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentFlowState
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.ui.SdkUiInitializer
import java.util.Locale

/**
 * Rules over the payment options the gateway offers.
 */
object PaymentUtils {

    /** "102.5" gives "102.50"; null or non-numeric text gives "". */
    fun formatAmount(amount: String?): String {
        val value = amount?.toDoubleOrNull() ?: return ""
        // The US locale keeps the dot as the decimal separator. For example, "1e3" gives
        // "1000.00".
        return String.format(Locale.US, "%.2f", value)
    }

    fun hasPaymentType(options: ArrayList<PaymentOption>, type: PaymentType): Boolean =
        options.any { it.paymentType == type }

    /**
     * Compared with ==, so the code must match exactly, case included. Options without a bankCode
     * never match.
     */
    fun hasPaymentCode(options: ArrayList<PaymentOption>, code: String): Boolean =
        options.any { getOtherParam("bankCode", it.otherParams as? HashMap<String, *>) == code }

    /** The device can pay by UPI once a checkout is open. */
    fun isDeviceReady(): Boolean = SdkUiInitializer.apiLayer != null

    /** True when the gateway offers an option of this type named by code (or the type's own name). */
    fun isTypeAvailable(code: String, type: PaymentType): Boolean {
        val options = SdkUiInitializer.apiLayer?.getPaymentOptions(type) ?: return false
        // Passing the type's own name, e.g. "UPI", asks only whether any option of that type
        // exists.
        return options.isNotEmpty() && (code == type.name || hasPaymentCode(options, code))
    }

    /** The UPI options, shown as quick options. */
    fun quickOptionsFrom(options: ArrayList<PaymentOption>): ArrayList<PaymentOption> =
        ArrayList(options.filter { it.paymentType == PaymentType.UPI })

    /** The option a header click pays with: the first UPI option, else the first one. */
    fun defaultOption(options: ArrayList<PaymentOption>): PaymentOption? =
        options.firstOrNull { it.paymentType == PaymentType.UPI } ?: options.firstOrNull()

    fun buildPaymentModel(option: PaymentOption, flowState: PaymentFlowState?): PaymentModel =
        PaymentModel().apply {
            paymentOption = option
            paymentFlowState = flowState
        }

    /**
     * A null map gives null.
     */
    fun getOtherParam(key: String, params: HashMap<String, *>?): Any? = params?.get(key)

    fun isOfferEnabled(): Boolean = InternalConfig.getOfferInfo() != null

    /** True when the gateway offers the bank code for the payment type. */
    fun isBankCodeValid(bankCode: String, type: PaymentType): Boolean {
        val options = SdkUiInitializer.apiLayer?.getPaymentOptions(type) ?: return false
        return hasPaymentCode(options, bankCode)
    }

    /** The offer key of a payment type's name, e.g. "NB" gives "NETBANKING"; unknown names give null. */
    fun getOfferKey(paymentTypeName: String?): String? =
        when (paymentTypeName) {
            // Only net banking maps to a different offer key. The other known names are their own
            // key.
            PaymentType.NB.name -> "NETBANKING"
            PaymentType.WALLET.name, PaymentType.UPI.name, PaymentType.EMI.name -> paymentTypeName
            else -> null
        }
}
