/*
 * Lets a listener know when the text context menu pastes or cuts into the field. Ordinary typing
 * is never reported.
 */
package com.payu.ui.model.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * An EditText that tells its listener when text is pasted or cut into it.
 */
class MonitoringEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    interface OnMonitorListener {
        fun onEditTextChanged()
    }

    var onMonitorListener: OnMonitorListener? = null

    /**
     * Calls the base first so the listener runs once the pasted or cut text is already in the
     * field. Other menu items pass through unreported, and the base's result is returned
     * unchanged.
     */
    override fun onTextContextMenuItem(id: Int): Boolean {
        val consumed = super.onTextContextMenuItem(id)
        if (id == android.R.id.paste || id == android.R.id.cut || id == android.R.id.pasteAsPlainText) {
            onMonitorListener?.onEditTextChanged()
        }
        return consumed
    }
}
