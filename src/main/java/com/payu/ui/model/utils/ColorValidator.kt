package com.payu.ui.model.utils

import android.graphics.Color

/**
 * Tells whether a merchant's colour text (e.g. "#0065FF") can be parsed.
 */
object ColorValidator {
    /**
     * parseColor accepts #RRGGBB, #AARRGGBB or a colour name. Anything else returns false.
     */
    fun isValidColor(color: String): Boolean =
        try {
            Color.parseColor(color)
            true
        } catch (e: IllegalArgumentException) {
            false
        }
}
