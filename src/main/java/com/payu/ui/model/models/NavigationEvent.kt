package com.payu.ui.model.models

import androidx.fragment.app.Fragment

/**
 * A request to the checkout screen to show another fragment.
 */
class NavigationEvent {
    var fragment: Fragment? = null
    var addToBackStack: Boolean = true
    var tag: String? = null
}
