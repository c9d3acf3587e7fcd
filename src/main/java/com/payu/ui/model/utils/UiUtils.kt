package com.payu.ui.model.utils

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.ConnectivityManager
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.payu.base.BaseApiLayer
import com.payu.base.listeners.PaymentResultListener
import com.payu.base.models.PaymentModel
import com.payu.ui.model.models.ToolTipModel
import com.payu.ui.model.widgets.ToolTipPopup

/**
 * Screen helpers shared by the checkout's fragments: colours, messages, keyboard, network.
 */
object UiUtils {
    var progressDialog: ProgressDialog? = null
    var snackbar: Snackbar? = null
    var snackbarMessage: String? = null
    var snackbarIcon: Int? = null
    var listPosition: Int = 0
    var manageListPosition: Int = 0

    /** Tints the view with the merchant's colour, or the default colour when it is missing or unreadable. */
    fun updateBackgroundColor(context: Context, view: View?, color: String?, defaultColorRes: Int) {
        val tint = if (!color.isNullOrEmpty() && ColorValidator.isValidColor(color)) Color.parseColor(color)
        else ContextCompat.getColor(context, defaultColorRes)
        view?.backgroundTintList = ColorStateList.valueOf(tint)
    }

    /** Sets the merchant's text colour when it can be read; otherwise the view keeps its own. */
    fun updateTextColor(view: TextView?, color: String?) {
        if (!color.isNullOrEmpty() && ColorValidator.isValidColor(color)) {
            view?.setTextColor(Color.parseColor(color))
        }
    }

    /** Shows a message bar with an icon at the bottom of the activity until it is dismissed. */
    fun showSnackbar(message: String?, iconRes: Int, activity: Activity?) {
        if (activity == null || activity.isFinishing || activity.isDestroyed) return
        dismissSnackbar()
        val root: View = activity.findViewById(android.R.id.content) ?: return
        val bar = Snackbar.make(root, message ?: "", Snackbar.LENGTH_INDEFINITE)
        bar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
            ?.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0)
        bar.show()
        snackbar = bar
        snackbarMessage = message
        snackbarIcon = iconRes
    }

    fun dismissSnackbar() {
        snackbar?.dismiss()
        snackbar = null
        snackbarMessage = null
        snackbarIcon = null
    }

    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun hideSoftKeyboard(activity: Activity) {
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow((activity.currentFocus ?: View(activity)).windowToken, 0)
    }

    fun buildToolTip(title: String, description: String, context: Context, withImage: Boolean, image: Int?): ToolTipModel =
        ToolTipModel(title, description, if (withImage) image else null)

    /** Shows the tooltip under the anchor; only one tooltip is shown at a time. */
    fun showToolTip(activity: Activity, anchor: View, onDismiss: PopupWindow.OnDismissListener?, model: ToolTipModel) {
        ToolTipPopup.instance?.popupWindow?.dismiss()
        ToolTipPopup(activity, model).show(anchor, onDismiss)
    }

    /** The fields the gateway takes with a payment besides the option itself. */
    fun buildPaymentParams(context: Context, additionalCharge: Double?, phoneNumber: String?): HashMap<String, Any?> {
        val params = HashMap<String, Any?>()
        params["additionalCharge"] = additionalCharge ?: 0.0
        if (phoneNumber != null) params["phone"] = phoneNumber
        params["packageName"] = context.packageName
        return params
    }

    /**
     * Makes the payment and calls onAnswer when the gateway's answer arrives, which may be after
     * this returns, then hands the answer on to the listener that was set.
     */
    fun makePayment(apiLayer: BaseApiLayer, model: PaymentModel, params: HashMap<String, Any?>, onAnswer: () -> Unit) {
        val listener = apiLayer.paymentResultListener
        apiLayer.paymentResultListener = PaymentResultListener { success, response ->
            apiLayer.paymentResultListener = listener
            onAnswer()
            listener?.onPaymentResponse(success, response)
        }
        apiLayer.makePayment(model, params)
    }
}
