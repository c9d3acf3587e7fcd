package com.nornenix

import android.app.Activity
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Keeps a screen's content clear of the status and navigation bars on edge-to-edge systems.
 */
object SystemBarUtils {
    @JvmStatic
    fun applySystemBarPadding(activity: Activity) {
        val content = activity.findViewById<View>(android.R.id.content) ?: return
        // Runs on every inset change, so the padding follows rotation and bar changes; it replaces
        // any padding the content view had.
        ViewCompat.setOnApplyWindowInsetsListener(content) { view, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(insets.left, insets.top, insets.right, insets.bottom)
            // The insets are passed on unconsumed, so child views still receive them.
            windowInsets
        }
    }
}
