package com.payu.ui.model.utils

import android.view.View
import android.view.ViewTreeObserver
import kotlin.jvm.internal.Ref

/**
 * Keeps the overlay as tall as the layout it covers; puts itself into the given reference so the
 * caller can remove it later.
 */
class GlobalLayoutChangeListener(
    listenerRef: Ref.ObjectRef<ViewTreeObserver.OnGlobalLayoutListener>,
    private val group: View?,
    private val overlay: View?
) : ViewTreeObserver.OnGlobalLayoutListener {

    init {
        // Stored before any layout pass, so the caller can remove the listener from within its
        // first callback.
        listenerRef.element = this
    }

    override fun onGlobalLayout() {
        val height = group?.height ?: return
        val params = overlay?.layoutParams ?: return
        // Only reassigns when the height differs. Setting layoutParams requests a new layout,
        // which calls this listener again.
        if (params.height != height) {
            params.height = height
            overlay.layoutParams = params
        }
    }
}
