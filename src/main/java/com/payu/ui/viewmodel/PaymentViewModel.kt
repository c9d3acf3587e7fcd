/*
 * Holds state shared by the screens of one checkout. addFragment and showEmiOptions post a
 * NavigationEvent, which the activity turns into a fragment swap. The charge, standing-instruction
 * and offer fields are plain properties for the screens to read. Offer visibility, offer validity
 * and loading are published as LiveData.
 */
package com.payu.ui.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.ui.model.models.NavigationEvent
import com.payu.ui.model.utils.AnalyticsTracker
import com.payu.ui.view.fragments.NetBankingFragment

/**
 * State shared by all screens of one checkout: navigation, charges, offer and loading.
 */
class PaymentViewModel(application: Application) : AndroidViewModel(application) {

    val navigationEvents = MutableLiveData<NavigationEvent>()
    val savedCardsEmpty = MutableLiveData<Boolean>()
    val sodexoCards = MutableLiveData<ArrayList<PaymentMode>>()
    val offerVisibility = MutableLiveData<Boolean>()
    val paymentOptionsUpdated = MutableLiveData<Boolean>()
    val banksRefresh = MutableLiveData<Event>()
    val submitEvent = MutableLiveData<Event>()
    val isOfferValid = MutableLiveData<Boolean>()
    val offerAppliedVisible = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()

    var additionalCharge: Double? = null
    var gst: Double? = null
    var siActive = false
    var offerAmount: Double? = null
    var offerTotal: Double? = null

    fun addFragment(fragment: Fragment, tag: String) {
        // Each call replaces the last event. LiveData hands observers only the latest value, so
        // two events set before observation open one fragment, and a newly attached observer
        // receives the last event again.
        navigationEvents.value = NavigationEvent().apply {
            this.fragment = fragment
            this.tag = tag
        }
    }

    /** Shows the options of an EMI bank (or any nested list) as a list of their own. */
    fun showEmiOptions(options: ArrayList<PaymentOption>, type: PaymentType) {
        // Builds the list screen with the same argument keys that NetBankingViewModel reads.
        val fragment = NetBankingFragment()
        fragment.arguments = Bundle().apply {
            putParcelableArrayList("allBanksList", options)
            putSerializable("paymentType", type)
        }
        addFragment(fragment, "NetBankingFragment")
    }

    /**
     * isSi defaults to false, so a call without it also turns off a standing instruction set
     * earlier.
     */
    fun setCharges(additionalCharge: Double?, gst: Double?, isSi: Boolean = false) {
        this.additionalCharge = additionalCharge
        this.gst = gst
        setSiEnabled(isSi)
    }

    fun setSiEnabled(enabled: Boolean) {
        siActive = enabled
    }

    fun setLoading(isLoading: Boolean) {
        loading.value = isLoading
    }

    /** Reports the screen the payer is on. */
    fun trackScreen(screenName: String) {
        AnalyticsTracker.trackEvent(getApplication(), "Screen viewed", hashMapOf("Screen" to screenName))
    }

    fun updateOfferAmount(offerAmount: Double?, offerTotal: Double?) {
        this.offerAmount = offerAmount
        this.offerTotal = offerTotal
        // A null, zero or negative amount hides the applied-offer view; for example, 50.0 shows
        // it.
        offerAppliedVisible.value = offerAmount != null && offerAmount > 0.0
    }

    fun setOfferApplied(applied: Boolean) {
        offerAppliedVisible.value = applied
    }

    fun updateOfferValidity(valid: Boolean) {
        isOfferValid.value = valid
    }

    /** Drops the offer applied to this checkout. */
    fun onChangeOffer() {
        // Clears the offer held in InternalConfig, not only this model's state. offerAmount and
        // offerTotal are left as they were.
        InternalConfig.offerInfo = null
        offerVisibility.value = false
        setOfferApplied(false)
    }
}
