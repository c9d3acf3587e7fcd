/*
 * Shows the wallet payment screen, where the user enters and verifies a phone number and then pays
 * with a wallet. The fragment reads a PaymentModel from its arguments and builds a WalletViewModel
 * from it. It gets the activity-scoped PaymentViewModel shared with other screens, then routes
 * clicks, focus and text changes to those models. Most view state arrives as LiveData that the
 * fragment applies to its views. A Pay tap either goes straight to WalletViewModel.onPayClicked or
 * first checks an offer through the API layer. That check calls back into onValidateOfferResponse,
 * which then decides whether to pay.
 */
package com.payu.ui.view.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.SystemClock
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.CredentialsOptions
import com.google.android.gms.auth.api.credentials.HintRequest
import com.payu.base.listeners.OnValidateOfferListener
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentModel
import com.payu.base.models.ValidateOfferInfo
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.managers.ConnectivityMonitor
import com.payu.ui.model.utils.AnalyticsTimer
import com.payu.ui.model.utils.ColorValidator
import com.payu.ui.model.utils.PaymentUtils
import com.payu.ui.model.utils.UiUtils
import com.payu.ui.viewmodel.Event
import com.payu.ui.viewmodel.NetBankingViewModelFactory
import com.payu.ui.viewmodel.PaymentViewModel
import com.payu.ui.viewmodel.WalletViewModel

/**
 * Acts as its own click, focus and offer-validation listener, so one instance handles the verify,
 * pay and change-offer buttons, the phone field's focus, and the offer check's reply.
 */
class WalletFragment : Fragment(), View.OnClickListener, View.OnFocusChangeListener, OnValidateOfferListener {

    /**
     * Filled by updateOfferAppliedView from the payment option's bankCode param, and read on Pay
     * to decide whether an offer can be validated; while null, an offer-enabled Pay marks the
     * offer invalid instead of paying.
     */
    private var selectedBankCode: String?=null
    private var paymentModel: PaymentModel? = null
    /**
     * Elapsed-realtime timestamp of the last accepted Pay tap, used to drop taps less than 1000 ms
     * apart.
     */
    private var lastClickTime = 0L

    companion object

    /**
     * Created in onCreateView only when the activity is neither finishing nor destroyed, so every
     * use of it is null-safe.
     */
    internal var walletViewModel: WalletViewModel? = null
    private var consentText: TextView? = null

    private var walletName: TextView? = null
    private var footerWalletName: TextView? = null

    private var footerLayout: LinearLayout? = null

    private var walletIcon: ImageView? = null

    private var gpayMessageLayout: RelativeLayout?=null

    private var phoneNumberLayout: RelativeLayout? = null
    private var verifyProgressBar: ProgressBar? = null
    private var verifiedText: TextView? = null
    private var verifiedIcon: ImageView? = null

    private var verifyNumberLayout: RelativeLayout? = null

    private var verifyNumberButton: TextView? = null

    private var siSummaryTitle: TextView? = null

    private var siSummaryTitleLayout: RelativeLayout? = null

    private var phoneLabel: TextView? = null

    private var phoneEditText: EditText? = null

    private var offerTitle: TextView? = null
    private var offerDetails: TextView? = null


    private var payButton: Button? = null

    private var changeOfferButton: TextView? = null

    private var offerAppliedView: TextView? = null

    private var changeOfferOptionLayout: RelativeLayout? = null

    /**
     * Request code passed with the phone hint intent; onActivityResult handles only results
     * carrying this same value.
     */
    private val hintRequestCode = 1000

    /**
     * Activity-scoped model shared with other payment screens; it holds charges, offer state and
     * the submit event.
     */
    private var paymentViewModel: PaymentViewModel? = null


    /**
     * Reads the parcelled payment model before the view exists; onCreateView force-unwraps it, so
     * the fragment must be created with a "paymentModel" argument.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            paymentModel = getParcelable("paymentModel")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_wallet, container, false)
        walletName = view.findViewById(R.id.tvWalletName)

        phoneLabel = view.findViewById(R.id.tvPhoneNumberLabel)
        verifyNumberButton = view.findViewById(R.id.tvVerifyNumber)
        verifiedText = view.findViewById(R.id.tvVerifiedText)
        offerAppliedView = view.findViewById(R.id.tvOfferAppliedView)
        footerWalletName = view.findViewById(R.id.tvFooterWalletName)
        payButton = view.findViewById(R.id.btnPay)
        footerLayout = view.findViewById(R.id.llWalletFooter)

        walletIcon = view.findViewById(R.id.ivWallet)

        view.findViewById<SwitchCompat>(R.id.switchSaveWallet)
        verifyProgressBar = view.findViewById(R.id.pbVerify)
        verifiedIcon = view.findViewById(R.id.ivVerified)
        phoneNumberLayout = view.findViewById(R.id.rlPhoneNumber)
        verifyNumberButton?.setOnClickListener(this)
        phoneEditText = view.findViewById(R.id.etPhone)
        phoneEditText?.onFocusChangeListener = this
        siSummaryTitle = view.findViewById(R.id.tv_si_summary_title)
        verifyNumberLayout = view.findViewById(R.id.rlVerifyNumber)
        siSummaryTitleLayout = view.findViewById(R.id.tv_si_summary_title_layout)
        payButton?.setOnClickListener(this)

        offerTitle = view.findViewById(R.id.tvOfferTitle)
        offerDetails = view.findViewById(R.id.tvOfferDetails)

        changeOfferButton = view.findViewById(R.id.changeOfferButton)

        changeOfferOptionLayout = view.findViewById(R.id.changeOfferOption)
        changeOfferButton?.setOnClickListener(this)

        gpayMessageLayout = view.findViewById(R.id.rlGpayMessage)
        // Tints the Pay button with the configured primary colour, passing the library's own
        // primary colour resource as the fallback.
        UiUtils.updateBackgroundColor(
            requireContext(),
            payButton,
            SdkUiInitializer.apiLayer?.config?.primaryColor,
            R.color.one_payu_colorPrimary
        )
        UiUtils.updateTextColor(payButton, SdkUiInitializer.apiLayer?.config?.baseTextColor)
        // Every edit to the phone number goes through this watcher, which holds a reference back
        // to this fragment.
        phoneEditText?.addTextChangedListener(
            InputValidationWatcher(this)
        )

        consentText = view.findViewById(R.id.tv_consent_text)

        // Both view models need a live activity, so building the view without one fails at once.
        val activity = activity ?: throw Exception("Invalid Activity")
        val sharedViewModel =
            ViewModelProvider(activity).get(PaymentViewModel::class.java)
        paymentViewModel = sharedViewModel

        // Pushes this payment option's extra charge and GST into the shared model.
        sharedViewModel.setCharges(
            paymentModel?.paymentOption?.additionalCharge,
            paymentModel?.paymentOption?.gst
        )

        // The factory receives the payment model under the same "paymentModel" key that the
        // arguments use.
        val map = HashMap<String, PaymentModel>()
        map["paymentModel"] = paymentModel!!

        //check activity not null and is neither finishing nor destroyed
        activity?.apply {
            if (!isFinishing && !isDestroyed) {
                // The wallet model is scoped to this fragment, not the activity, so each instance
                // of the screen gets its own phone and verification state.
                walletViewModel = ViewModelProvider(
                    this@WalletFragment,
                    NetBankingViewModelFactory(application, map)
                ).get(WalletViewModel::class.java)


            }
        }
        paymentViewModel?.trackScreen("L3 " + paymentModel?.paymentOption?.paymentType)

        // Focuses the phone field and reports the focus to the model at once, since the focus
        // listener may not fire for this programmatic request.
        phoneEditText?.requestFocus()
        walletViewModel?.onPhoneFocusChanged(true)
        // The unchecked cast expects otherParams to be a String map; for the bank code TWID the
        // whole verify-number row is hidden.
        val otherParams = paymentModel?.paymentOption?.otherParams as HashMap<String, String>
        if (otherParams["bankCode"] == "TWID") {
            verifyNumberLayout?.visibility  = View.GONE
        }

        observeViewModels()

        return view
    }

    /**
     * Wallet model observers are bound to the fragment, while shared-model observers are bound to
     * viewLifecycleOwner and so stop when the view is destroyed; each setter below only copies one
     * value onto one view.
     */
    private fun observeViewModels() {
        walletViewModel?.walletName?.observe(this, ::setWalletName)
        walletViewModel?.footerWalletName?.observe(this, ::setFooterWalletName)
        walletViewModel?.phoneLabel?.observe(this, ::setPhoneLabel)

        walletViewModel?.footerVisible?.observe(this, ::setFooterVisible)
        walletViewModel?.walletIcon?.observe(this, ::setWalletIcon)

        walletViewModel?.phoneInputType?.observe(this, ::setPhoneInputType)
        walletViewModel?.payButtonEnabled?.observe(this, ::setPayButtonEnabled)
        walletViewModel?.verifyButtonEnabled?.observe(this, ::setVerifyButtonEnabled)
        walletViewModel?.loading?.observe(this, ::onLoadingChanged)
        walletViewModel?.verifiedIconVisible?.observe(this, ::setVerifiedIconVisible)
        walletViewModel?.verifyButtonVisible?.observe(this, ::setVerifyButtonVisible)
        walletViewModel?.phoneBorder?.observe(this, ::updatePhoneBorder)
        walletViewModel?.hintRequested?.observe(this, ::onHintRequested)
        walletViewModel?.verifiedText?.observe(this, ::setVerifiedText)
        walletViewModel?.verifiedTextColor?.observe(this, ::setVerifiedTextColor)
        walletViewModel?.keyboardVisible?.observe(this, ::toggleKeyboard)
        walletViewModel?.verifiedTextVisible?.observe(this, ::setVerifiedTextVisible)
        walletViewModel?.gpayMessageVisible?.observe(this, ::setGpayMessageVisible)
        walletViewModel?.phoneNumberText?.observe(this, ::setPhoneNumber)
        walletViewModel?.phoneMaxLength?.observe(this, ::setPhoneMaxLength)
        walletViewModel?.consentTextVisible?.observe(this, ::setConsentTextVisible)
        walletViewModel?.consentText?.observe(this, ::setConsentText)
        walletViewModel?.consentTextColor?.observe(this, ::setConsentTextColor)
        walletViewModel?.siSummaryTitle?.observe(this, ::showSiSummaryTitle)
        walletViewModel?.shakeVerifiedText?.observe(this, ::shakeVerifiedText)


        paymentViewModel?.offerVisibility?.observe(viewLifecycleOwner, ::updateOfferVisibility)
        paymentViewModel?.submitEvent?.observe(viewLifecycleOwner, ::submitPhoneNumber)

        paymentViewModel?.offerAppliedVisible?.observe(viewLifecycleOwner, ::updateOfferAppliedView)
    }


    private fun setFooterVisible(visible: Boolean) {
        footerLayout?.isVisible = visible
    }

    private fun setPhoneInputType(inputType: Int) {
        phoneEditText?.inputType = inputType
    }

    /**
     * A disabled Pay button is drawn at half opacity as well as made unclickable.
     */
    private fun setPayButtonEnabled(enabled: Boolean) {
        if (enabled) {
            payButton?.alpha = 1.0f
            payButton?.isEnabled = true
        } else {
            payButton?.alpha = 0.5f
            payButton?.isEnabled = false
        }
    }

    /**
     * The spinner is tinted with the configured primary colour only when that string is non-empty
     * and passes ColorValidator; otherwise it keeps its default tint.
     */
    private fun onLoadingChanged(loading: Boolean) {
        if (loading) {
            verifyProgressBar?.visibility = View.VISIBLE
            val primaryColor = SdkUiInitializer.apiLayer?.config?.primaryColor
            if (!primaryColor.isNullOrEmpty() && ColorValidator.isValidColor(primaryColor)) {
                verifyProgressBar?.indeterminateTintList =
                    ColorStateList.valueOf(Color.parseColor(primaryColor))
            }
        } else {
            verifyProgressBar?.visibility = View.GONE
        }
    }

    private fun setConsentTextVisible(isVisible: Boolean) {
        consentText?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun setVerifiedTextVisible(isVisible:Boolean){
        verifiedText?.visibility = if(isVisible)View.VISIBLE else View.GONE
    }

    private fun setVerifyButtonVisible(isVisible:Boolean){
        verifyNumberButton?.visibility = if(isVisible)View.VISIBLE else View.GONE
    }

    private fun onHintRequested(data: Boolean) {
        if (data) requestPhoneHint()
    }

    /**
     * Does nothing while the wallet model is absent, a hint picker is already open, or the
     * fragment is detached; this keeps a repeated hint event from opening a second picker.
     */
    private fun requestPhoneHint() {
        if (walletViewModel?.hintInProgress != false || context == null) return
        val hintRequest = HintRequest.Builder()
            .setPhoneNumberIdentifierSupported(true)
            .build()
        // Builds the Google Play services hint picker, restricted to phone-number identifiers, as
        // an IntentSender that is started for a result below.
        val intent = Credentials.getClient(
            requireContext(),
            CredentialsOptions.Builder().forceEnableSaveDialog().build()
        ).getHintPickerIntent(hintRequest)

        try {
            startIntentSenderForResult(
                intent.intentSender, hintRequestCode, null, 0, 0,
                0, null
            )
            // Set only after the picker has started, so a failed send leaves hints free to be
            // requested again.
            walletViewModel?.hintInProgress = true
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On any result for the hint code the in-progress flag is cleared first, whether the user
        // picked a number or cancelled.
        if (requestCode == hintRequestCode) {
            walletViewModel?.hintInProgress = false
            if (resultCode == Activity.RESULT_OK && data != null) {
                val credential =
                    data.getParcelableExtra<Credential>(Credential.EXTRA_KEY)
                // Credential.id holds the chosen phone number, and an empty id leaves the field
                // unchanged.
                if (credential?.id?.isNotEmpty() == true) {
                    walletViewModel?.apply {
                        phoneHintPending = false
                        // Only the last 10 characters after trimming are kept, so an id of "
                        // +xx0123456789 " becomes "0123456789". That value is then passed directly
                        // to onVerifyClicked.
                        phoneNumberText.value = credential.id.trim().takeLast(10)
                        onVerifyClicked(phoneNumberText.value!!)
                    }
                }
            } else {
                // A cancel or an empty result drops the pending hint and asks for the keyboard to
                // be hidden.
                walletViewModel?.apply {
                    phoneHintPending = false
                    keyboardVisible.value = false
                }

            }
        }
    }

    /**
     * A null or empty title leaves the summary layout in whatever state it already had; it is
     * never hidden here.
     */
    private fun showSiSummaryTitle(siSummaryTitle: String?) {
        if (!siSummaryTitle.isNullOrEmpty()) {
            siSummaryTitleLayout?.visibility = View.VISIBLE
            this.siSummaryTitle?.text = siSummaryTitle
        }
    }

    /**
     * After the text is replaced, the cursor goes to the end so typing continues after the number.
     */
    private fun setPhoneNumber(phoneNumber: String) {
        phoneEditText?.setText(phoneNumber)
        phoneEditText?.setSelection(phoneNumber.length)
    }

    /**
     * Replaces every existing input filter on the field with a single length limit.
     */
    private fun setPhoneMaxLength(maxLength: Int) {
        phoneEditText?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
    }

    /**
     * Registers a connectivity receiver on the application context and keeps it in
     * ConnectivityMonitor, then shows a no-internet snackbar; both force-unwraps require the
     * fragment to be attached.
     */
    private fun showNoInternetMessage() {
        val applicationContext = context!!.applicationContext
        val connectivityReceiver = ConnectivityMonitor.NetworkReceiver()
        ConnectivityMonitor.networkReceiver = connectivityReceiver
        applicationContext?.registerReceiver(
            connectivityReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
        UiUtils.showSnackbar(
            context!!.resources.getString(R.string.payu_no_internet_connection),
            R.drawable.payu_no_internet, activity!!
        )
    }

    // true hides the soft keyboard, false forces it open
    private fun toggleKeyboard(hide: Boolean) {
        val activity = activity

        activity!!.apply {
            if (!isFinishing && !isDestroyed) {
                if (hide) {
                    // The hide branch casts the service strictly, while the show branch uses a
                    // safe cast and forces the soft input open.
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(phoneEditText?.windowToken, 0)
                } else {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    imm?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1)
                }
            }
        }
    }

    private fun setVerifiedIconVisible(isVisible: Boolean) {
        verifiedIcon?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * An empty or null consent text hides the view, and a non-empty one shows it, so this can
     * override setConsentTextVisible.
     */
    private fun setConsentText(text: String?) {
        if (text.isNullOrEmpty()) consentText?.visibility = View.GONE
        else {
            consentText?.visibility = View.VISIBLE
            consentText?.text = text
        }
    }

    /**
     * Receives a colour resource id, not a colour value, and resolves it against the fragment's
     * context.
     */
    private fun setConsentTextColor(@ColorRes color: Int) {
        consentText?.setTextColor(ContextCompat.getColor(context!!, color))
    }

    private fun setWalletIcon(icon: Bitmap?) {
        walletIcon?.setImageBitmap(icon)
    }

    private fun setGpayMessageVisible(isVisible: Boolean){
        gpayMessageLayout?.visibility = if(isVisible)View.VISIBLE else View.GONE
    }

    /**
     * When enabled, the verify text uses the configured primary colour if it is valid, or the
     * library primary colour; when disabled, it always uses a fixed grey resource.
     */
    private fun setVerifyButtonEnabled(enabled: Boolean) {
        if (enabled) {
            this.verifyNumberButton?.isEnabled = enabled
            val requireContext = requireContext()
            val primaryColor = SdkUiInitializer.apiLayer?.config?.primaryColor
            if (!primaryColor.isNullOrEmpty() && ColorValidator.isValidColor(primaryColor)) {
                verifyNumberButton?.setTextColor(Color.parseColor(primaryColor))
            } else {
                verifyNumberButton?.setTextColor(
                    ContextCompat.getColor(
                        requireContext,
                        R.color.one_payu_colorPrimary
                    )
                )
            }
        } else {
            this.verifyNumberButton?.isEnabled = enabled
            verifyNumberButton?.setTextColor(ContextCompat.getColor(context!!, R.color.payu_color_8f9dbd))
        }
    }

    private fun setVerifiedText(verifyText: String?) {
        verifiedText?.text = verifyText
    }

    // color is either a String (use the configured primary colour) or a colour resource id
    private fun updatePhoneBorder(color: Any?) {

        if (color is String) {
            val requireActivity = requireActivity()
            val phoneNumberLayout = phoneNumberLayout
            val primaryColor = SdkUiInitializer.apiLayer?.config?.primaryColor
            val defaultColor = R.color.one_payu_colorPrimary
            // The String branch ignores the string's own value and uses the configured primary
            // colour only when it validates; otherwise it falls back to the library primary
            // colour.
            if (!primaryColor.isNullOrEmpty() && phoneNumberLayout != null && phoneNumberLayout.background != null && ColorValidator.isValidColor(
                    primaryColor
                )
            ) {
                // mutate() gives this view its own copy of the drawable state, so changing the
                // stroke does not recolour other views that share the same background resource.
                // The cast assumes the background is a GradientDrawable. The stroke width is 3
                // pixels.
                val background: GradientDrawable = phoneNumberLayout.background.mutate() as GradientDrawable
                background.setStroke(3, Color.parseColor(primaryColor))
            } else if (phoneNumberLayout != null && phoneNumberLayout.background != null) {
                val background: GradientDrawable = phoneNumberLayout.background.mutate() as GradientDrawable
                background.setStroke(3, ContextCompat.getColor(requireActivity, defaultColor))
            }
        } else {
            val requireContext = requireContext()
            val phoneNumberLayout = phoneNumberLayout
            // Any non-String value is treated as a colour resource id; a value of another type
            // would fail this cast.
            val colorRes = color as Int
            if (phoneNumberLayout != null && phoneNumberLayout.background != null) {
                val background: GradientDrawable = phoneNumberLayout.background.mutate() as GradientDrawable
                background.setStroke(3, ContextCompat.getColor(requireContext, colorRes))
            }
        }

    }

    private fun setVerifiedTextColor(@ColorRes color: Int) {
        verifiedText?.setTextColor(ContextCompat.getColor(context!!, color))
    }

    private fun setWalletName(name: String?) {
        walletName?.text = name
    }

    private fun setFooterWalletName(name: String?) {
        footerWalletName?.text = name
    }

    private fun setPhoneLabel(name: String?) {
        phoneLabel?.text = name
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Moves focus off the phone field before verifying, so the field's focus-loss handling
            // runs first. Verification happens only with a network; otherwise the no-internet path
            // runs.
            R.id.tvVerifyNumber -> {
                phoneNumberLayout?.requestFocus()
                if (UiUtils.isNetworkAvailable(context!!)) {
                    UiUtils.dismissSnackbar()
                    walletViewModel?.onVerifyClicked(
                        phoneEditText?.text.toString()
                    )
                } else {
                    showNoInternetMessage()
                }
            }
            R.id.btnPay -> {
                // Debounce example: an accepted tap at 5000 ms, then a tap at 5600 ms is dropped
                // (600 < 1000), and a tap at 6100 ms is accepted and becomes the new reference
                // time.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
                    return
                }
                lastClickTime = SystemClock.elapsedRealtime()
                if (UiUtils.isNetworkAvailable(context!!)) {
                    UiUtils.dismissSnackbar()

                    // Records the Pay analytics event only while the activity is not finishing.
                    walletViewModel?.paymentOption?.let { paymentOption ->
                        activity?.let {
                            if (!it.isFinishing) AnalyticsTimer.track(
                                it.applicationContext,
                                paymentOption,
                                "L3 " + paymentOption.paymentType,
                                "New VPA"
                            )
                        }

                    }

                    // With offers on, a missing bank code or one that PaymentUtils says is not
                    // valid for this payment type marks the offer invalid and stops without
                    // paying.
                    if (PaymentUtils.isOfferEnabled()) {
                        if (selectedBankCode==null ||  paymentModel?.paymentOption?.paymentType?.let {
                                PaymentUtils.isBankCodeValid(selectedBankCode!!, it)
                            }!=true){
                            paymentViewModel?.updateOfferValidity(false)
                            return
                        }
                        // Validation runs asynchronously, with this fragment as the listener, so
                        // payment continues in onValidateOfferResponse rather than here.
                        val offerKey: String? =
                            PaymentUtils.getOfferKey(paymentModel?.paymentOption?.paymentType?.name)
                        offerKey?.let {
                            SdkUiInitializer.apiLayer?.validateOfferDetails(
                                offerKey, null, selectedBankCode, null,
                                this
                            )
                        }
                    } else {
                        // Without offers, Pay sends the current phone text straight to the wallet
                        // model.
                        walletViewModel?.onPayClicked(phoneEditText?.text.toString())
                    }

                } else {
                    showNoInternetMessage()
                }
            }

            R.id.changeOfferButton ->{
                paymentViewModel?.onChangeOffer()
            }

        }
    }

    /**
     * Only the phone field's focus changes are sent to the wallet model; the model uses them for
     * the border and keyboard state.
     */
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (view?.id == R.id.etPhone)  walletViewModel?.onPhoneFocusChanged(hasFocus)
    }

    /**
     * An invalid reply updates offer validity only when isValid is exactly false. A null reply, or
     * one with isValid true, goes on to payment. A reply with isValid null updates nothing and
     * does not pay.
     */
    override fun onValidateOfferResponse(validateOfferInfo: ValidateOfferInfo?) {
        if (validateOfferInfo!=null && validateOfferInfo.isValid!=true) {
            validateOfferInfo.isValid?.let { paymentViewModel?.updateOfferValidity(it) }
        }
        else walletViewModel?.onPayClicked(phoneEditText?.text.toString())
    }

    /**
     * A false value does nothing; true moves the verified text sideways to show an error.
     */
    private fun shakeVerifiedText(isValid: Boolean) {
        if(isValid){
            // The view slides 25 px right in 80 ms legs. With three repeats in reverse mode there
            // are four legs, about 320 ms in all, and the view ends back where it started.
            val shake: TranslateAnimation = TranslateAnimation(0F, 25F, 0F, 0F).apply {
                duration = 80
                repeatCount = 3
                repeatMode = Animation.REVERSE
            }

            verifiedText!!.startAnimation(shake)
        }
    }

    /**
     * Title and description come from the global InternalConfig offer info, not from this payment
     * model.
     */
    private fun updateOfferVisibility(visible: Boolean) {
        if (visible) {
            changeOfferOptionLayout?.visibility = View.VISIBLE
            offerTitle?.text = InternalConfig.offerInfo?.title
            offerDetails?.text = InternalConfig.offerInfo?.description
        } else changeOfferOptionLayout?.visibility = View.GONE
    }

    private fun updateOfferAppliedView(visible: Boolean){
        if(visible){

            // The bank code is refreshed each time the view becomes visible. toString() turns a
            // missing param into the text "null", not a Kotlin null, so the force-unwrap below
            // cannot throw.
            selectedBankCode = PaymentUtils.getOtherParam(
                "bankCode",
                paymentModel?.paymentOption?.otherParams as? HashMap<String, String>
            ).toString()

            // The "offer applied" badge shows only when offers are enabled and this bank code is
            // valid for the payment type; every other case hides it.
            if (PaymentUtils.isOfferEnabled() && paymentModel?.paymentOption?.paymentType?.let {
                    PaymentUtils.isBankCodeValid(selectedBankCode!!, it)
                } == true) {
                offerAppliedView?.visibility = View.VISIBLE
                return
            }

            offerAppliedView?.visibility = View.GONE
        }
        else offerAppliedView?.visibility = View.GONE
    }

    /**
     * The shared model's submit event lets another part of the flow trigger a payment with the
     * current phone text; the event's contents are ignored.
     */
    private fun submitPhoneNumber(event: Event?){
        walletViewModel?.onPayClicked(phoneEditText?.text.toString())
    }

}
