package com.payu.ui.view.fragments

import android.view.ViewTreeObserver

/**
 * Once the saved-cards screen has been laid out, starts watching for its cards to load.
 */
class LayoutListener(private val fragment: SavedCardsFragment) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Global layout fires on every pass; the null check limits observeSelection to the first.
        if (fragment.layoutListener == null) {
            fragment.layoutListener = this
            fragment.observeSelection()
        }
    }
}
