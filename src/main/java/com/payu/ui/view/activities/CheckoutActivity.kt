/*
 * Hosts the payment screens for the gateway layer held in SdkUiInitializer.apiLayer. It shows the
 * amount and swaps fragments into one container, driven both by its buttons and by
 * PaymentViewModel's navigation events. It also wraps the layer's result listener: the wrapper
 * puts the earlier listener back, passes the result on and closes the screen. onDestroy also puts
 * the earlier listener back when the screen finishes without a result. Without a layer, the
 * activity closes at once.
 */
package com.payu.ui.view.activities

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.payu.base.BaseApiLayer
import com.payu.base.listeners.PaymentResultListener
import com.payu.base.models.PaymentType
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.utils.PaymentUtils
import com.payu.ui.view.fragments.AddCardFragment
import com.payu.ui.view.fragments.NetBankingFragment
import com.payu.ui.view.fragments.SavedCardsFragment
import com.payu.ui.viewmodel.PaymentViewModel

/**
 * Stand-in for the checkout SDK's own screen (not served): shows the gateway layer's payment
 * options (SdkUiInitializer.apiLayer) with the SDK's fragments, hands the gateway's answer to the
 * merchant's listener and closes.
 */
class CheckoutActivity : AppCompatActivity() {

    private var apiLayer: BaseApiLayer? = null
    private var merchantListener: PaymentResultListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layer = SdkUiInitializer.apiLayer
        // Returning right after finish stops the rest of onCreate, which reads the layer, from
        // running.
        if (layer == null) {
            finish()
            return
        }
        apiLayer = layer
        setContentView(R.layout.payu_activity_checkout)
        requireViewById<TextView>(R.id.payuCheckoutAmount).text =
            "\u20B9 " + PaymentUtils.formatAmount(layer.payUPaymentParams.amount)

        // Kept so the wrapper can put it back before forwarding the result, leaving the layer as
        // it was.
        merchantListener = layer.paymentResultListener
        layer.paymentResultListener = PaymentResultListener { success, response ->
            layer.paymentResultListener = merchantListener
            merchantListener?.onPaymentResponse(success, response)
            finish()
        }

        // Screens opened from view models arrive here; events without a fragment are ignored.
        ViewModelProvider(this)[PaymentViewModel::class.java].navigationEvents.observe(this) { event ->
            event.fragment?.let { show(it, event.tag, event.addToBackStack) }
        }

        // Button choices replace the current screen without a back stack entry, so back does not
        // return to the previous option.
        requireViewById<Button>(R.id.payuCards).setOnClickListener { show(AddCardFragment.newInstance("Cards"), null, false) }
        requireViewById<Button>(R.id.payuSavedCards).setOnClickListener {
            show(SavedCardsFragment.newInstance(layer.savedCards, false, "Cards", false), null, false)
        }
        requireViewById<Button>(R.id.payuNetBanking).setOnClickListener { show(optionsList(layer, PaymentType.NB), null, false) }
        requireViewById<Button>(R.id.payuWallets).setOnClickListener { show(optionsList(layer, PaymentType.WALLET), null, false) }

        // Runs only on first creation; after recreation the fragment manager restores the shown
        // fragment itself.
        if (savedInstanceState == null) show(AddCardFragment.newInstance("Cards"), null, false)
    }

    private fun optionsList(layer: BaseApiLayer, type: PaymentType): Fragment =
        NetBankingFragment().apply {
            arguments = Bundle().apply {
                putParcelableArrayList("allBanksList", layer.getPaymentOptions(type))
                putSerializable("paymentType", type)
            }
        }

    /**
     * The tag names both the fragment and its back stack entry.
     */
    private fun show(fragment: Fragment, tag: String?, addToBackStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.payuFragmentContainer, fragment, tag)
        if (addToBackStack) transaction.addToBackStack(tag)
        transaction.commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hand the merchant's own listener back when the payer leaves without paying.
        apiLayer?.let { if (it.paymentResultListener !== merchantListener && isFinishing) it.paymentResultListener = merchantListener }
    }
}
