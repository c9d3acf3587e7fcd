/*
 * When the name-on-card fade-out ends, removes that row from layout and clears the fragment's flag
 * marking the hide as under way.
 */
package com.payu.ui.view.fragments

import android.view.View
import android.view.animation.Animation

/**
 * Hides the name-on-card row once its fade-out has played.
 */
class FadeOutAnimationListener(private val fragment: AddCardFragment) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationRepeat(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {
        fragment.nameOnCardLayout?.visibility = View.GONE
        fragment.isNameOnCardHiding = false
    }
}
