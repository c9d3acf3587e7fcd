package com.payu.ui.model.utils

import android.content.Context
import com.payu.base.models.PaymentOption
import java.util.concurrent.TimeUnit

/**
 * Measures the time spent between two steps of the checkout.
 */
object AnalyticsTimer {
    /**
     * Set when the object is first accessed, then reset by track after each report.
     */
    var startTimeMillis: Long = System.currentTimeMillis()
    var timerActive: Boolean = false

    /** Reports a proceed click on a screen with the seconds spent since the last step, then restarts the timer. */
    fun track(context: Context, paymentOption: PaymentOption, screen: String, ctaName: String) {
        // Whole seconds, rounded down: 2 750 ms gives 2, so "Time milliseconds" is 2000.
        val timeSpent = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTimeMillis)
        AnalyticsTracker.trackEvent(
            context,
            "Proceed clicked",
            hashMapOf(
                "Time" to timeSpent.toString(),
                "Time milliseconds" to timeSpent * 1000,
                "CTA name" to ctaName,
                "CTA page" to screen,
                "CTA type" to "Action",
                "Payment option" to paymentOption.bankName
            )
        )
        startTimeMillis = System.currentTimeMillis()
    }
}
