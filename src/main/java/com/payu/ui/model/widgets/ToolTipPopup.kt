/*
 * Builds a tooltip view in code, a vertical column of title, description and optional image, and
 * shows it in a focusable popup dropped below an anchor view. The companion's instance points at
 * the popup shown last. On dismissal it is cleared only if it still points at this popup, so an
 * older tooltip closing does not clear a newer one.
 */
package com.payu.ui.model.widgets

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.payu.ui.model.models.ToolTipModel

/**
 * A small popup with a title, a text and an optional picture, anchored under a view.
 */
class ToolTipPopup(private val activity: Activity, private val model: ToolTipModel) {

    companion object {
        /** The tooltip on screen, if any. */
        var instance: ToolTipPopup? = null
    }

    var popupWindow: PopupWindow? = null

    fun show(anchor: View, onDismiss: PopupWindow.OnDismissListener?) {
        // Converts 12 dp to pixels; for example, a density of 2.0 gives 24 px on each side.
        val padding = (12 * activity.resources.displayMetrics.density).toInt()
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(Color.parseColor("#0D1B2E"))
            addView(TextView(activity).apply {
                text = model.title
                setTextColor(Color.WHITE)
            })
            addView(TextView(activity).apply {
                text = model.description
                setTextColor(Color.parseColor("#DDE3EE"))
            })
            model.image?.let { addView(ImageView(activity).apply { setImageResource(it) }) }
        }
        // The last argument makes the popup focusable, so it receives key events such as back.
        val window = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.isOutsideTouchable = true
        window.setOnDismissListener {
            if (instance === this) instance = null
            onDismiss?.onDismiss()
        }
        popupWindow = window
        instance = this
        window.showAsDropDown(anchor)
    }
}
