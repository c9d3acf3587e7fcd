/*
 * Hosts the card entry form for card and EMI payments. It binds the layout's views, picks one of
 * three card view models from its arguments, and mirrors that model's LiveData onto borders, error
 * texts, visibility and focus. Input flows the other way: FieldTextWatcher callbacks reach
 * onInputChanged, and focus, click and switch listeners write inputs and flags into the card view
 * model and run its validators. The activity-scoped PaymentViewModel is shared with the host for
 * offer state, screen tracking and the submit event. onCreateView must choose the card view model
 * before observeViewModel and the watchers are set up, because both read it. Paying either calls
 * makePayment directly or first validates the applied offer, then continues in
 * onValidateOfferResponse.
 */
package com.payu.ui.view.fragments

import android.app.ProgressDialog
import android.content.Context
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.listeners.OnValidateOfferListener
import com.payu.base.models.CardBinInfo
import com.payu.base.models.CardScheme
import com.payu.base.models.CardType
import com.payu.base.models.EMIOption
import com.payu.base.models.ImageParam
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.base.models.ValidateOfferInfo
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.adapters.EmiTenureAdapter
import com.payu.ui.model.managers.ConnectivityMonitor
import com.payu.ui.model.models.ToolTipModel
import com.payu.ui.model.utils.ColorValidator
import com.payu.ui.model.utils.GlobalLayoutChangeListener
import com.payu.ui.model.utils.UiUtils
import com.payu.ui.model.widgets.MonitoringEditText
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import com.payu.ui.model.widgets.ToolTipPopup
import com.payu.ui.view.FieldTextWatcher
import com.payu.ui.viewmodel.BaseCardViewModel
import com.payu.ui.viewmodel.EmiViewModel
import com.payu.ui.viewmodel.FullCardViewModel
import com.payu.ui.viewmodel.NetBankingViewModelFactory
import com.payu.ui.viewmodel.PaymentViewModel
import java.util.HashMap
import java.util.Locale
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref

/**
 * Implements every listener itself, so views, the bottom sheet, the card number field, the
 * watchers and the offer validator all call back into this instance. Each view callback dispatches
 * on the source view's id.
 */
class AddCardFragment : Fragment(),
    ScrollableOfferListener,
    View.OnClickListener,
    CompoundButton.OnCheckedChangeListener,
    View.OnFocusChangeListener,
    RoundedCornerBottomSheet.BottomSheetListener,
    MonitoringEditText.OnMonitorListener,
    OnValidateOfferListener {

    var addNewCardTitle: TextView? = null
    var transparentView: View? = null
    var addCardLayout: LinearLayout? = null
    /**
     * Set by showTransparentOverlay. It is removed from addCardLayout's observer when the overlay
     * is hidden or the fragment is destroyed, and stays null until the overlay is first shown.
     */
    var scrollViewLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    var addCardScrollView: NestedScrollView? = null
    var activityScrollView: NestedScrollView? = null
    var emiInstallmentLayout: RelativeLayout? = null
    var emiTenuresLayout: RelativeLayout? = null
    var bottomSheet: RoundedCornerBottomSheet? = null
    var emiList: ArrayList<PaymentOption>? = null
    var cardNumberLabel: TextView? = null
    var selectInstallmentText: TextView? = null
    var emiInterestText: TextView? = null
    var emiTenureAdapter: EmiTenureAdapter? = null
    var tv_consent_text: TextView? = null
    /**
     * Mirrors the showConsentText LiveData. onFocusChange reads it to decide whether focusing the
     * card number while offline should warn about connectivity.
     */
    var isConsentVisible: Boolean = false
    var nameOnCardLayout: LinearLayout? = null
    /**
     * Set when a fade-out of the name-on-card block starts. While it is true, later hide requests
     * do not start another fade.
     */
    var isNameOnCardHiding: Boolean = false
    /**
     * Becomes true once the save switch is turned off. This makes the "will be saved" snackbar
     * appear only when the user turns the switch back on, not on a first check.
     */
    var saveCardUnchecked: Boolean = false
    /**
     * Read from the arguments in onCreate. It chooses between FullCardViewModel and EmiViewModel,
     * and when it is ONLY_MOBILE_NUMBER, card number input is not passed to the view model.
     */
    var paymentState: PaymentState? = null
    var mobileNumberLabel: TextView? = null
    var mobileNumberLayout: RelativeLayout? = null
    var cardNumberEditText: MonitoringEditText? = null
    var cvvExpiryLayout: LinearLayout? = null
    var bajajCardEditText: EditText? = null
    var mobileNumberError: TextView? = null
    var cardNumberLayout: RelativeLayout? = null
    var mobileNumberEditText: EditText? = null
    var cvvLayout: RelativeLayout? = null
    var mobileNumberProgress: ProgressBar? = null
    var expiryEditText: EditText? = null
    var verifyErrorLayout: RelativeLayout? = null
    var nameOnCardEditText: EditText? = null
    var verifyErrorText: TextView? = null
    var expiryLayout: RelativeLayout? = null
    var emiInstallmentTextView: TextView? = null
    var cvvEditText: EditText? = null
    var emiIcon: ImageView? = null
    var cvvTooltipIcon: ImageView? = null
    var emiName: TextView? = null
    var issuerImage: ImageView? = null
    var emiFooterLayout: LinearLayout? = null
    var expiryTooltipIcon: ImageView? = null
    var siAddCardTextView: TextView? = null
    var offerMessageText: TextView? = null
    var offerTitle: RelativeLayout? = null
    var expiryErrorText: TextView? = null
    var cvvErrorText: TextView? = null
    var changeOfferTv: TextView? = null
    var payButton: Button? = null
    var offerTitleText: TextView? = null
    var cardViewModel: BaseCardViewModel? = null
    var offerText: TextView? = null
    var paymentViewModel: PaymentViewModel? = null
    var changeOfferLayout: RelativeLayout? = null
    var cardNumberWatcher: FieldTextWatcher? = null
    /**
     * Mirrors the card view model's isOfferEligible. When an offer is configured and this is
     * false, pressing pay marks the offer invalid instead of validating or paying.
     */
    var isOfferEligible: Boolean = false
    var expiryWatcher: FieldTextWatcher? = null
    /**
     * Latest EMI code from FullCardViewModel, sent with EMI offer validation. It stays null with
     * the other view models, which never emit it.
     */
    var emiCode: String? = null
    var cvvWatcher: FieldTextWatcher? = null
    var nameOnCardContainer: RelativeLayout? = null
    var nameOnCardWatcher: FieldTextWatcher? = null
    var mobileNumberWatcher: FieldTextWatcher? = null
    var bajajCardWatcher: FieldTextWatcher? = null
    var saveCardSwitch: SwitchCompat? = null
    /**
     * Group size handed to the card number FieldTextWatcher together with the first character of
     * the view model's separator. The expiry watcher uses expiryChunkSize and expirySeparator
     * instead.
     */
    val cardNumberChunkSize = 5
    val expiryChunkSize = 3
    val expirySeparator = '/'
    /**
     * Duration in milliseconds of both the fade-in and the fade-out of the name-on-card block.
     */
    val animationDuration: Long = 500
    /**
     * Cached from the card view model's offerAmount so it can be paired with offerTotal, both when
     * the total arrives and when the offer is revalidated.
     */
    var offerAmount: Double? = 0.0
    var offerTotal: Double? = 0.0
    /**
     * Defaults to Cards when the argument is absent. It is copied to the view model's initiatedFor
     * and used to build the tracked screen name.
     */
    var initiatedFrom: String = "Cards"

    /**
     * Companion object for AddCardFragment.
     */
    companion object {
        /**
         * Only stores initiated_from. Unless the caller adds emiList and paymentState to the
         * bundle, onCreate finds no EMI list, and the fragment gets the plain BaseCardViewModel.
         */
        fun newInstance(initiatedFrom: String): AddCardFragment =
            AddCardFragment().apply { arguments = Bundle().apply { putString("initiated_from", initiatedFrom) } }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads three keys: emiList as a parcelable list, paymentState through the Bundle's
        // untyped get with a safe cast (null if it is missing or of another type), and
        // initiated_from.
        arguments?.let {
            emiList = it.getParcelableArrayList("emiList")
            paymentState = it["paymentState"] as? PaymentState
            if (it["initiated_from"] != null) {
                // The null check before this line keeps toString from turning a missing value into
                // the text null.
                initiatedFrom = it.getString("initiated_from").toString()
            }
        }
    }

    /**
     * Focuses the given view and marks the card number as focused in the view model, even when
     * another field is passed. The keyboard is requested half a second later.
     */
    fun focusField(field: View?) {
        field?.requestFocus()
        cardViewModel?.onCardNumberFocusChanged(true)
        showKeyboardDelayed(field)
    }

    fun showKeyboardDelayed(field: View?) {
        // Handler() binds to the calling thread's Looper, so this must be called on a thread that
        // has one, such as the main thread.
        Handler().postDelayed({
            showKeyboard(field)
        }, 500)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // Views are looked up once here and kept in nullable fields. The later !! uses assume
        // these ids exist in add_card_layout.
        val view = inflater.inflate(R.layout.add_card_layout, container, false)
        tv_consent_text = view.findViewById(R.id.tv_consent_text)
        cardNumberEditText = view.findViewById(R.id.et_add_card)
        bajajCardEditText = view.findViewById(R.id.et_bajaj_card_no)
        cardNumberLayout = view.findViewById(R.id.rlCardNumber)
        cvvLayout = view.findViewById(R.id.rlCvv)
        expiryEditText = view.findViewById(R.id.etExpiry)
        nameOnCardEditText = view.findViewById(R.id.etNameOnCard)
        expiryLayout = view.findViewById(R.id.rlExpiry)
        saveCardSwitch = view.findViewById(R.id.switchSaveCard)
        cvvEditText = view.findViewById(R.id.etCvv)
        cvvTooltipIcon = view.findViewById(R.id.ivToolTipCvv)
        issuerImage = view.findViewById(R.id.iv_issuer_image)
        expiryTooltipIcon = view.findViewById(R.id.ivToolTipExpiry)
        expiryErrorText = view.findViewById(R.id.tvErrorExpiry)
        cvvErrorText = view.findViewById<TextView>(R.id.tvErrorCvv)
        offerMessageText = view.findViewById<TextView>(R.id.tvOfferText)
        addNewCardTitle = view.findViewById<TextView>(R.id.tvAddNewCard)
        payButton = view.findViewById<Button>(R.id.btnPay)
        transparentView = view.findViewById<View>(R.id.transparentView)
        addCardLayout = view.findViewById<LinearLayout>(R.id.llAddCard)
        addCardScrollView = view.findViewById<NestedScrollView>(R.id.scrollViewAddCard)
        // Comes from the host activity's layout, not this fragment's, and is null when the
        // activity lacks that id. The overlay also blocks touches on it.
        activityScrollView = activity?.findViewById<NestedScrollView>(R.id.scrollViewActivity)
        emiInstallmentLayout = view.findViewById<RelativeLayout>(R.id.rlEmiInstallment)
        emiTenuresLayout = view.findViewById<RelativeLayout>(R.id.rlEmiTenuresLayout)
        cardNumberLabel = view.findViewById<TextView>(R.id.tvCardNumberLabel)
        mobileNumberLabel = view.findViewById<TextView>(R.id.tvMobileNumberLabel)
        mobileNumberLayout = view.findViewById<RelativeLayout>(R.id.rlMobileNumber)
        cvvExpiryLayout = view.findViewById<LinearLayout>(R.id.llCvvExpiry)
        mobileNumberError = view.findViewById<TextView>(R.id.tvMobileNumberError)
        mobileNumberEditText = view.findViewById<EditText>(R.id.etMobileNumber)
        // Prefills the phone number from the payment parameters. The text watcher is attached
        // further down, after this setText, so the prefill does not reach onInputChanged.
        mobileNumberEditText?.setText(SdkUiInitializer.getApiLayer()?.getPayUPaymentParams()?.phone)
        selectInstallmentText = view.findViewById<TextView>(R.id.tvSelectInstallment)
        emiInterestText = view.findViewById<TextView>(R.id.tvEmiInterest)
        nameOnCardLayout = view.findViewById<LinearLayout>(R.id.llNameOnCard)
        mobileNumberProgress = view.findViewById<ProgressBar>(R.id.pbMobileNumber)
        verifyErrorLayout = view.findViewById<RelativeLayout>(R.id.rlVerifyError)
        verifyErrorText = view.findViewById<TextView>(R.id.tvVerifyError)
        emiInstallmentTextView = view.findViewById<TextView>(R.id.tvSelectEmiInstallment)
        emiIcon = view.findViewById(R.id.ivEmiIcon)
        emiName = view.findViewById<TextView>(R.id.tvFooterEmiName)
        emiFooterLayout = view.findViewById(R.id.llEMItFooter)
        siAddCardTextView = view.findViewById(R.id.tv_si_summary_title)
        offerTitle = view.findViewById(R.id.tv_si_summary_title_layout)
        offerTitleText = view.findViewById(R.id.tvOfferTitle)
        offerText = view.findViewById(R.id.tvOfferDetails)
        changeOfferTv = view.findViewById(R.id.changeOfferButton)
        changeOfferLayout = view.findViewById(R.id.changeOfferOption)
        // Clicks, focus changes and the switch all route to this fragment, where onClick,
        // onFocusChange and onCheckedChanged dispatch on the view id.
        changeOfferTv?.setOnClickListener(this)
        transparentView?.setOnClickListener(this)
        payButton?.setOnClickListener(this)
        expiryTooltipIcon?.setOnClickListener(this)
        cvvTooltipIcon?.setOnClickListener(this)
        cardNumberEditText?.onFocusChangeListener = this
        mobileNumberEditText?.onFocusChangeListener = this
        bajajCardEditText?.onFocusChangeListener = this
        cardNumberEditText?.onMonitorListener = this
        expiryEditText?.onFocusChangeListener = this
        cvvEditText?.onFocusChangeListener = this
        nameOnCardEditText?.onFocusChangeListener = this
        saveCardSwitch?.setOnCheckedChangeListener(this)
        emiInstallmentLayout?.setOnClickListener(this)
        nameOnCardContainer = view.findViewById<RelativeLayout>(R.id.rlNameOnCard)
        // Applies the configured primary colour to the pay button, falling back to the library's
        // colour resource. The text colour comes from baseTextColor.
        UiUtils.updateBackgroundColor(requireContext(), payButton, SdkUiInitializer.getApiLayer()?.getConfig()?.primaryColor, R.color.one_payu_colorPrimary)
        UiUtils.updateTextColor(payButton, SdkUiInitializer.getApiLayer()?.getConfig()?.baseTextColor)

        // Tint the save card switch with the configured accent colour
        val switchContext = requireContext()
        val saveCard = saveCardSwitch!!
        val primaryColorAccent = SdkUiInitializer.getApiLayer()?.getConfig()?.primaryColorAccent
        // Defaults to the accent resource. It is replaced only by a non-empty string that
        // ColorValidator accepts, so Color.parseColor receives only validated strings.
        var switchColor = ContextCompat.getColor(switchContext, R.color.one_payu_colorAccent)
        if (!primaryColorAccent.isNullOrEmpty() && ColorValidator.isValidColor(primaryColorAccent)) {
            switchColor = Color.parseColor(primaryColorAccent)
        }
        // ColorStateList matches rows in order: the first row applies when checked, and the empty
        // state set matches everything else. Track colours get alpha 77 of 255, about 30 percent
        // opacity, so a checked track is a faded switchColor and an unchecked one a faded grey.
        // Thumbs use the solid colours.
        val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
        val trackColors = intArrayOf(ColorUtils.setAlphaComponent(switchColor, 77), ColorUtils.setAlphaComponent(Color.GRAY, 77))
        val thumbColors = intArrayOf(switchColor, Color.GRAY)
        DrawableCompat.setTintList(DrawableCompat.wrap(saveCard.trackDrawable), ColorStateList(states, trackColors))
        DrawableCompat.setTintList(DrawableCompat.wrap(saveCard.thumbDrawable), ColorStateList(states, thumbColors))

        // Scoped to the activity, so this PaymentViewModel instance is shared with the host and
        // with anything else using the activity's ViewModelProvider. Without an attached activity,
        // the view cannot be built and an exception is thrown.
        paymentViewModel = activity?.let {
            ViewModelProvider(it).get(PaymentViewModel::class.java)
        } ?: run {
            throw java.lang.Exception("Invalid Activity")
        }
        // Extra arguments for NetBankingViewModelFactory. The provider below is scoped to this
        // fragment, so each fragment instance gets its own card view model.
        val args = HashMap<String, Any>()
        // Picks the card view model. No EMI list gives BaseCardViewModel, FULL_CARD_DETAILS gives
        // FullCardViewModel, and any other state gives EmiViewModel, which also receives the
        // state. With a non-empty list and a null paymentState, none is created and the
        // cardViewModel!! further down throws. Callers passing emiList must therefore pass
        // paymentState too.
        if (emiList.isNullOrEmpty()) {
            focusField(cardNumberEditText)
            val viewModelFactory = NetBankingViewModelFactory(requireActivity().application, args)
            cardViewModel = ViewModelProvider(this, viewModelFactory).get(BaseCardViewModel::class.java)
        } else paymentState?.let {
            when (it) {
                PaymentState.FULL_CARD_DETAILS -> {
                    focusField(cardNumberEditText)
                    args["emiList"] = emiList!!
                    val viewModelFactory = NetBankingViewModelFactory(requireActivity().application, args)
                    cardViewModel = ViewModelProvider(this, viewModelFactory).get(FullCardViewModel::class.java)
                }
                else -> {
                    args["emiList"] = emiList!!
                    args["paymentState"] = paymentState!!
                    val viewModelFactory = NetBankingViewModelFactory(requireActivity().application, args)
                    cardViewModel = ViewModelProvider(this, viewModelFactory).get(EmiViewModel::class.java)
                }
            }
        }
        val viewModel = cardViewModel
        if (viewModel != null) {
            val initiatedFor = initiatedFrom
            viewModel.initiatedFor = initiatedFor
            // The isNotEmpty test is implied by the equality test. A match on this value shows the
            // name-on-card field and picks the custom note of the corresponding PaymentType. Every
            // other value uses the CARD note.
            if (initiatedFor.isNotEmpty() && viewModel.initiatedFor == "Sodexo") {
                viewModel.showNameOnCard.value = true
                viewModel.customNote.value = getCustomNote(PaymentType.SODEXO)
            } else {
                viewModel.customNote.value = getCustomNote(PaymentType.CARD)
            }
        }
        // The initial save flags differ: the regular card option starts unsaved and the other
        // option starts saved. The switch listener and the pay button overwrite them later.
        cardViewModel?.cardOption?.setShouldSaveCard(false)
        cardViewModel?.sodexoCardOption?.setShouldSaveCard(true)
        // Screen names are L4 plus the origin for EMI and L3 plus the origin otherwise. For
        // example, the default origin is tracked as L3 Cards.
        if (initiatedFrom == PaymentType.EMI.name)
            paymentViewModel?.trackScreen("L4 $initiatedFrom")
        else paymentViewModel?.trackScreen("L3 $initiatedFrom")
        // Created after the view model because the card number watcher takes the first character
        // of the view model's separator. Each watcher is given this fragment as its callback
        // target.
        cardNumberWatcher = FieldTextWatcher(cardNumberEditText!!, cardNumberChunkSize, cardViewModel!!.cardNumberSeparator[0], this)
        expiryWatcher = FieldTextWatcher(expiryEditText!!, expiryChunkSize, expirySeparator, this)
        cvvWatcher = FieldTextWatcher(cvvEditText!!, 6, '\u0000', this)
        nameOnCardWatcher = FieldTextWatcher(nameOnCardEditText!!, 6, '\u0000', this)
        mobileNumberWatcher = FieldTextWatcher(mobileNumberEditText!!, 6, '\u0000', this)
        bajajCardWatcher = FieldTextWatcher(bajajCardEditText!!, 6, '\u0000', this)
        // Attached last, so text set earlier in onCreateView, such as the phone prefill, does not
        // produce input callbacks.
        cardNumberEditText?.addTextChangedListener(cardNumberWatcher)
        expiryEditText?.addTextChangedListener(expiryWatcher)
        cvvEditText?.addTextChangedListener(cvvWatcher)
        nameOnCardEditText?.addTextChangedListener(nameOnCardWatcher)
        mobileNumberEditText?.addTextChangedListener(mobileNumberWatcher)
        bajajCardEditText?.addTextChangedListener(bajajCardWatcher)
        // Must follow view model selection, because observeViewModel casts cardViewModel to decide
        // which subclass streams to observe.
        observeViewModel()
        return view
    }

    /**
     * Returns the custom note configured for the given payment type.
     */
    private fun getCustomNote(paymentType: PaymentType): String? {
        // Returns an empty string when no note details are configured and null when the configured
        // list is empty. Otherwise it returns the note of the last entry whose category list
        // contains the type, or an empty string if none does. For example, notes [A for CARD, B
        // for CARD and EMI] asked for CARD give B.
        val customNoteDetails = SdkUiInitializer.getApiLayer()?.getConfig()?.customNoteDetails
        var customNote: String? = ""
        if (customNoteDetails != null && customNoteDetails.isEmpty()) {
            customNote = null
        } else if (customNoteDetails != null) {
            for (note in customNoteDetails) {
                // Entries without a category list are skipped rather than matching every type.
                if (note.custom_note_category != null) {
                    if (note.custom_note_category?.contains(paymentType) == true) {
                        customNote = note.custom_note
                    }
                }
            }
        }
        return customNote
    }

    /**
     * Function to observe the view model.
     */
    fun observeViewModel() {
        // Most streams use the fragment itself as lifecycle owner, while the scheme, offer
        // visibility, submit, offer validity and eligibility streams use viewLifecycleOwner. The
        // cast lines subscribe only when cardViewModel is that subclass, so a plain
        // BaseCardViewModel gets none of them.
        cardViewModel?.cardScheme?.observe(viewLifecycleOwner) { onCardSchemeChanged(it) }
        cardViewModel?.offerAmount?.observe(this) { onOfferAmountChanged(it) }
        // onOfferTotalChanged sends the cached offerAmount together with the new total. The pair
        // is consistent only when offerAmount was emitted before the total.
        cardViewModel?.offerTotal?.observe(this) { onOfferTotalChanged(it) }
        cardViewModel?.cardNumberMaxLength?.observe(this) { setCardNumberMaxLength(it) }
        cardViewModel?.cvvMaxLength?.observe(this) { setCvvMaxLength(it) }
        cardViewModel?.cardNumberError?.observe(this) { onCardNumberError(it) }
        cardViewModel?.offerText?.observe(this) { onOfferTextChanged(it) }
        cardViewModel?.customNote?.observe(this) { onCustomNoteChanged(it) }
        cardViewModel?.expiryError?.observe(this) { onExpiryError(it) }
        cardViewModel?.cvvError?.observe(this) { onCvvError(it) }
        cardViewModel?.cardBinFetched?.observe(this) { onCardBinFetched(it) }
        cardViewModel?.cardNumberFocused?.observe(this) { onCardNumberFocused(it) }
        cardViewModel?.nameOnCardFocused?.observe(this) { onNameOnCardFocused(it) }
        cardViewModel?.expiryFocused?.observe(this) { onExpiryFocused(it) }
        cardViewModel?.cvvFocused?.observe(this) { onCvvFocused(it) }
        cardViewModel?.payButtonEnabled?.observe(this) { setPayButtonEnabled(it) }
        cardViewModel?.clearExpiry?.observe(this) { onClearExpiry(it) }
        cardViewModel?.offerTextColor?.observe(this) { setOfferTextColor(it) }
        cardViewModel?.showOverlay?.observe(this) { onOverlayChanged(it) }
        cardViewModel?.expiryToolTip?.observe(this) { showExpiryToolTip(it) }
        cardViewModel?.cvvToolTip?.observe(this) { showCvvToolTip(it) }
        cardViewModel?.dismissToolTip?.observe(this) { hideToolTip(it) }
        cardViewModel?.showEmiTenureLayout?.observe(this) { setEmiTenureLayoutVisible(it) }
        cardViewModel?.cardNumberLabel?.observe(this) { setCardNumberLabel(it) }
        (cardViewModel as? FullCardViewModel)?.showBottomSheet?.observe(this) { openBottomSheet(it) }
        (cardViewModel as? FullCardViewModel)?.dismissBottomSheet?.observe(this) { closeBottomSheet(it) }
        (cardViewModel as? FullCardViewModel)?.selectedInstallment?.observe(this) { setSelectedInstallment(it) }
        (cardViewModel as? FullCardViewModel)?.emiCode?.observe(this) { setEmiCode(it) }
        (cardViewModel as? FullCardViewModel)?.showEmiInterest?.observe(this) { setEmiInterestVisible(it) }
        (cardViewModel as? FullCardViewModel)?.emiInterestText?.observe(this) { setEmiInterestText(it) }
        (cardViewModel as? FullCardViewModel)?.emiInstallmentFocused?.observe(this) { onEmiInstallmentFocused(it) }
        (cardViewModel as? FullCardViewModel)?.hideKeyboardEvent?.observe(this) { onHideKeyboard(it) }
        cardViewModel?.cardCategory?.observe(this) { onCardCategoryChanged(it) }
        cardViewModel?.cardType?.observe(this) { onCardTypeChanged(it) }
        cardViewModel?.showConsentText?.observe(this) { setConsentVisible(it) }
        cardViewModel?.showNameOnCard?.observe(this) { setNameOnCardVisible(it) }
        cardViewModel?.showProgressDialog?.observe(this) { setProgressDialogVisible(it) }
        (cardViewModel as? EmiViewModel)?.showMobileNumber?.observe(this) { setMobileNumberVisible(it) }
        (cardViewModel as? EmiViewModel)?.hideCvvExpiry?.observe(this) { setCvvExpiryHidden(it) }
        (cardViewModel as? EmiViewModel)?.mobileNumberLabel?.observe(this) { setMobileNumberLabel(it) }
        (cardViewModel as? EmiViewModel)?.hideSaveCard?.observe(this) { setSaveCardHidden(it) }
        (cardViewModel as? EmiViewModel)?.mobileNumberError?.observe(this) { setMobileNumberError(it) }
        (cardViewModel as? EmiViewModel)?.mobileNumberBorderColor?.observe(this) { setMobileNumberBorder(it) }
        (cardViewModel as? EmiViewModel)?.disableCardNumber?.observe(this) { setCardNumberDisabled(it) }
        (cardViewModel as? EmiViewModel)?.disableCvvExpiry?.observe(this) { setCvvExpiryDisabled(it) }
        (cardViewModel as? EmiViewModel)?.disableEmiInstallment?.observe(this) { setEmiInstallmentDisabled(it) }
        (cardViewModel as? EmiViewModel)?.showMobileProgress?.observe(this) { setMobileProgressVisible(it) }
        (cardViewModel as? FullCardViewModel)?.emiList?.observe(this) { setEmiList(it) }
        (cardViewModel as? EmiViewModel)?.addCardTitle?.observe(this) { setAddCardTitle(it) }
        (cardViewModel as? EmiViewModel)?.resetTenureSelection?.observe(this) { onResetTenureSelection(it) }
        (cardViewModel as? EmiViewModel)?.focusBajajCard?.observe(this) { onFocusBajajCard(it) }
        (cardViewModel as? EmiViewModel)?.verifyError?.observe(this) { setVerifyError(it) }
        (cardViewModel as? EmiViewModel)?.showBajajCardNumber?.observe(this) { setBajajCardNumberVisible(it) }
        (cardViewModel as? EmiViewModel)?.hideCardNumber?.observe(this) { onHideCardNumber(it) }
        cardViewModel?.emiIcon?.observe(this) { setEmiIcon(it) }
        cardViewModel?.emiName?.observe(this) { setEmiName(it) }
        cardViewModel?.showEmiFooter?.observe(this) { setEmiFooterVisible(it) }
        cardViewModel?.moveToExpiry?.observe(this) { onMoveToExpiry(it) }
        cardViewModel?.cvvCompleted?.observe(this) { onCvvCompleted(it) }
        cardViewModel?.moveToCvv?.observe(this) { onMoveToCvv(it) }
        paymentViewModel?.offerVisibility?.observe(viewLifecycleOwner) { onShowOfferDetails(it) }
        // The host's submit event pays straight away, skipping the offer validation that the pay
        // button runs.
        paymentViewModel?.submitEvent?.observe(viewLifecycleOwner) { cardViewModel?.makePayment() }
        paymentViewModel?.isOfferValid?.observe(viewLifecycleOwner) { onOfferValidityChanged(it) }
        cardViewModel?.isOfferEligible?.observe(viewLifecycleOwner) { setOfferEligible(it) }
    }

    /**
     * Sets the border of the view to the configured primary colour, or the default one when none is valid.
     */
    private fun setPrimaryStroke(context: Context, view: View?) {
        // The background must be a GradientDrawable, or the cast throws. mutate gives this view
        // its own drawable state, so changing the stroke does not recolour other views sharing the
        // resource. The stroke is 3 pixels wide, in the validated primary colour or the default
        // primary resource.
        val primaryColor = SdkUiInitializer.getApiLayer()?.getConfig()?.primaryColor
        if (!primaryColor.isNullOrEmpty() && view != null && view.background != null && ColorValidator.isValidColor(primaryColor)) {
            val drawable = view.background as GradientDrawable
            drawable.mutate()
            drawable.setStroke(3, Color.parseColor(primaryColor))
        } else if (view != null && view.background != null) {
            if (view.background != null) {
                val drawable = view.background as GradientDrawable
                drawable.mutate()
                drawable.setStroke(3, ContextCompat.getColor(context, R.color.one_payu_colorPrimary))
            }
        }
    }

    /**
     * Same stroke update with a colour resource id, used for the neutral grey and error red
     * borders. Views without a background are left alone.
     */
    private fun setStroke(context: Context, view: View?, colorRes: Int) {
        if (view != null && view.background != null) {
            val drawable = view.background as GradientDrawable
            drawable.mutate()
            drawable.setStroke(3, ContextCompat.getColor(context, colorRes))
        }
    }

    /**
     * Skipped while the activity is finishing or destroyed. When nothing has focus, a new
     * unattached View supplies the token.
     */
    private fun hideKeyboard() {
        val activity = activity
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val currentFocus = activity.currentFocus
            manager.hideSoftInputFromWindow((currentFocus ?: View(activity)).windowToken, 0)
        }
    }

    /**
     * A non-null scheme is written into the card option's BIN info, and the issuer image is
     * fetched asynchronously, replacing the view's image when the bitmap arrives. A null scheme
     * restores the placeholder. cardOption must be non-null once a scheme arrives.
     */
    private fun onCardSchemeChanged(scheme: CardScheme?) {
        if (scheme != null) {
            cardViewModel?.cardOption?.cardBinInfo?.setCardScheme(scheme)
            val option = cardViewModel?.cardOption!!
            val imageParam = ImageParam(option, true, R.drawable.payu_cards_placeholder)
            SdkUiInitializer.getApiLayer()?.getImageForPaymentOption(imageParam, object : OnFetchImageListener {
                override fun onImageGenerated(bitmap: Bitmap) {
                    issuerImage?.setImageBitmap(bitmap)
                }
            })
        } else {
            issuerImage?.setImageResource(R.drawable.payu_cards_placeholder)
        }
    }

    private fun onOfferAmountChanged(amount: Double?) {
        offerAmount = amount
    }

    /**
     * Forwards the stored amount with the new total, so the PaymentViewModel always receives both
     * values together.
     */
    private fun onOfferTotalChanged(total: Double?) {
        offerTotal = total
        paymentViewModel?.updateOfferAmount(offerAmount, total)
    }

    /**
     * The length filter blocks further typing, and text already that long is cut. For example, a
     * maximum of 19 with 20 characters keeps the first 19 and puts the cursor at 19. At exactly
     * equal length the same text is set again. A maximum of 0 or less only installs the filter.
     */
    private fun setCardNumberMaxLength(maxLength: Int) {
        cardNumberEditText?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        if (maxLength > 0) {
            val length = cardNumberEditText?.text?.length
            if (length!! >= maxLength) {
                val text = cardNumberEditText?.text?.toString()
                cardNumberEditText?.setText(text?.substring(0, maxLength))
                cardNumberEditText?.setSelection(maxLength)
            }
        }
    }

    /**
     * Only limits new input. A CVV that is already longer is not shortened, unlike the card
     * number.
     */
    private fun setCvvMaxLength(maxLength: Int) {
        cvvEditText?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
    }

    /**
     * A null error restores the border (primary while focused, grey otherwise) and hides the
     * message, resetting its text and green colour so a later offer message starts clean. An error
     * draws a red border and shows the error text in red.
     */
    private fun onCardNumberError(error: String?) {
        if (error == null) {
            if (cardNumberEditText!!.hasFocus()) {
                setPrimaryStroke(requireActivity(), cardNumberLayout)
            } else {
                setStroke(requireContext(), cardNumberLayout, R.color.payu_color_338f9dbd)
            }
            offerMessageText?.text = resources.getString(R.string.payu_offer_s)
            offerMessageText?.visibility = View.GONE
            offerMessageText?.setTextColor(ContextCompat.getColor(context!!, R.color.payu_color_36b37e))
        } else {
            setStroke(requireContext(), cardNumberLayout, R.color.payu_color_de350b)
            offerMessageText?.text = error
            offerMessageText?.visibility = View.VISIBLE
            offerMessageText?.setTextColor(ContextCompat.getColor(context!!, R.color.payu_color_de350b))
        }
    }

    /**
     * A non-empty offer text resets the card field background and shows the text in green.
     * Whatever the text, the card number is then refocused whenever the view model still considers
     * it invalid.
     */
    private fun onOfferTextChanged(text: String?) {
        if (!text.isNullOrEmpty()) {
            cardNumberLayout?.setBackgroundResource(R.drawable.payu_rounded_corner_image_for_edittext)
            offerMessageText?.text = text
            offerMessageText?.visibility = View.VISIBLE
            offerMessageText?.setTextColor(ContextCompat.getColor(context!!, R.color.payu_color_36b37e))
        } else {
            offerMessageText?.visibility = View.GONE
        }
        val cardNumberField = cardNumberEditText
        if (cardNumberField != null) {
            val viewModel = cardViewModel
            if (viewModel != null && !viewModel.isCardNumberValid) {
                cardNumberField.requestFocus()
            }
        }
    }

    /**
     * Only a non-empty note shows the summary block. Null or empty leaves visibility unchanged, so
     * a block shown earlier stays visible.
     */
    private fun onCustomNoteChanged(note: String?) {
        if (note != null && note.isNotEmpty()) {
            offerTitle?.visibility = View.VISIBLE
            siAddCardTextView?.text = note
        }
    }

    /**
     * Null gives a neutral grey border and hidden text; an error gives a red border and shows its
     * text. onExpiryFocused hides the text again while the field has focus.
     */
    private fun onExpiryError(error: String?) {
        if (error == null) {
            setStroke(requireContext(), expiryLayout, R.color.payu_color_338f9dbd)
            expiryErrorText?.visibility = View.GONE
        } else {
            setStroke(requireContext(), expiryLayout, R.color.payu_color_de350b)
            expiryErrorText?.visibility = View.VISIBLE
            expiryErrorText?.text = error
        }
    }

    /**
     * Mirrors onExpiryError for the CVV field and its error text.
     */
    private fun onCvvError(error: String?) {
        if (error == null) {
            setStroke(requireContext(), cvvLayout, R.color.payu_color_338f9dbd)
            cvvErrorText?.visibility = View.GONE
        } else {
            setStroke(requireContext(), cvvLayout, R.color.payu_color_de350b)
            cvvErrorText?.visibility = View.VISIBLE
            cvvErrorText?.text = error
        }
    }

    /**
     * Copies the flag onto the view model. Only a true value with the bank marked down changes the
     * UI, drawing the red background and the bank-down message. isBankDown must be non-null when
     * fetched is true. A null flag is ignored entirely.
     */
    private fun onCardBinFetched(fetched: Boolean?) {
        if (fetched != null) {
            cardViewModel?.isCardBinFetched = fetched
            val bankDown = cardViewModel?.isBankDown
            if (fetched) {
                if (bankDown!!) {
                    cardNumberLayout?.setBackgroundResource(R.drawable.payu_rounded_corner_image_red)
                    offerMessageText?.text = resources.getString(R.string.payu_bankdown)
                    offerMessageText?.visibility = View.VISIBLE
                    offerMessageText?.setTextColor(ContextCompat.getColor(context!!, R.color.payu_color_de350b))
                }
            }
        }
    }

    /**
     * Primary border while focused, neutral grey otherwise. The same pattern serves the name,
     * expiry, CVV and EMI installment fields.
     */
    private fun onCardNumberFocused(focused: Boolean) {
        if (focused) {
            setPrimaryStroke(requireContext(), cardNumberLayout)
        } else {
            setStroke(requireContext(), cardNumberLayout, R.color.payu_color_338f9dbd)
        }
    }

    private fun onNameOnCardFocused(focused: Boolean) {
        if (focused) {
            setPrimaryStroke(requireContext(), nameOnCardContainer)
        } else {
            setStroke(requireContext(), nameOnCardContainer, R.color.payu_color_338f9dbd)
        }
    }

    /**
     * Gaining focus also hides any expiry error text, and the primary stroke replaces the red
     * border set by onExpiryError.
     */
    private fun onExpiryFocused(focused: Boolean) {
        if (focused) {
            setPrimaryStroke(requireContext(), expiryLayout)
            expiryErrorText?.visibility = View.GONE
        } else {
            setStroke(requireContext(), expiryLayout, R.color.payu_color_338f9dbd)
        }
    }

    private fun onCvvFocused(focused: Boolean) {
        if (focused) {
            setPrimaryStroke(requireContext(), cvvLayout)
            cvvErrorText?.visibility = View.GONE
        } else {
            setStroke(requireContext(), cvvLayout, R.color.payu_color_338f9dbd)
        }
    }

    /**
     * A disabled button is half transparent as well as unclickable, so its look and state change
     * together.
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
     * Only true clears the field. The clear is an edit of the field's text, so the expiry watcher
     * sees it.
     */
    private fun onClearExpiry(clear: Boolean) {
        if (clear) {
            expiryEditText?.text?.clear()
        }
    }

    /**
     * color is a colour resource id, resolved against the fragment's context.
     */
    private fun setOfferTextColor(color: Int) {
        offerMessageText?.setTextColor(ContextCompat.getColor(context!!, color))
    }

    /**
     * Hiding undoes showTransparentOverlay: it detaches the layout listener that was stored, hides
     * the overlay and gives touch handling back to both scroll views.
     */
    private fun onOverlayChanged(show: Boolean) {
        if (show) {
            showTransparentOverlay()
        } else {
            val listener = scrollViewLayoutListener
            val group = addCardLayout
            if (listener != null && group != null) {
                group.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
            }
            transparentView?.visibility = View.GONE
            addCardScrollView?.setOnTouchListener(null)
            activityScrollView?.setOnTouchListener(null)
        }
    }

    /**
     * Shown only while the activity is alive. The title and description are rebuilt into a tooltip
     * through UiUtils.buildToolTip, while the CVV tooltip passes its model through unchanged.
     */
    private fun showExpiryToolTip(model: ToolTipModel?) {
        if (model != null) {
            val activity = activity!!
            val anchorView = expiryTooltipIcon!!
            if (!activity.isFinishing && !activity.isDestroyed) {
                UiUtils.showToolTip(activity, anchorView, null,
                    UiUtils.buildToolTip(model.title, model.description, activity, false, null))
            }
        }
    }

    private fun showCvvToolTip(model: ToolTipModel?) {
        if (model != null) {
            UiUtils.showToolTip(activity!!, cvvTooltipIcon!!, null, model)
        }
    }

    /**
     * Dismisses the single shared ToolTipPopup window if one exists. False does nothing.
     */
    private fun hideToolTip(hide: Boolean) {
        if (hide) {
            if (ToolTipPopup.instance != null) {
                ToolTipPopup.instance?.popupWindow?.dismiss()
            }
        }
    }

    private fun setEmiTenureLayoutVisible(visible: Boolean) {
        if (visible) {
            emiTenuresLayout?.visibility = View.VISIBLE
        } else {
            emiTenuresLayout?.visibility = View.GONE
        }
    }

    private fun setCardNumberLabel(label: String?) {
        cardNumberLabel?.text = label
    }

    /**
     * Builds a new sheet on each call, passes the layout to inflate through the layoutId argument,
     * and keeps the sheet in bottomSheet so closeBottomSheet can dismiss it. Nothing happens while
     * the activity is finishing or destroyed.
     */
    private fun openBottomSheet(layoutId: Int) {
        if (activity != null && !activity!!.isFinishing && !activity!!.isDestroyed) {
            val sheet = RoundedCornerBottomSheet()
            val bundle = Bundle()
            bundle.putInt("layoutId", layoutId)
            sheet.arguments = bundle
            bottomSheet = sheet
            sheet.show(activity!!.supportFragmentManager, bottomSheet?.tag)
            // The listener is set after show. When the sheet reports it is shown,
            // onBottomSheetShown in this class fills the tenure list.
            bottomSheet?.setBottomSheetListener(this)
        }
    }

    /**
     * Dismisses the sheet most recently opened by openBottomSheet, if there is one.
     */
    private fun closeBottomSheet(close: Boolean) {
        if (close) {
            bottomSheet?.dismiss()
        }
    }

    private fun setSelectedInstallment(installment: String?) {
        selectInstallmentText?.text = installment
    }

    @JvmName("applyEmiCode") private fun setEmiCode(code: String?) {
        emiCode = code
    }

    private fun setEmiInterestVisible(visible: Boolean) {
        emiInterestText?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setEmiInterestText(text: String?) {
        emiInterestText?.text = text
    }

    /**
     * Gaining focus also darkens the installment label text. Losing it resets only the border and
     * leaves the text colour as it is.
     */
    private fun onEmiInstallmentFocused(focused: Boolean) {
        if (focused) {
            setPrimaryStroke(requireContext(), emiInstallmentLayout)
            if (context != null) {
                selectInstallmentText?.setTextColor(ContextCompat.getColor(context!!, R.color.payu_color_0d1b2e))
            }
        } else {
            setStroke(requireContext(), emiInstallmentLayout, R.color.payu_color_338f9dbd)
        }
    }

    private fun onHideKeyboard(hide: Boolean) {
        if (hide) {
            hideKeyboard()
        }
    }

    /**
     * Creates an empty CardBinInfo when none exists, so the category has somewhere to go.
     * onCardTypeChanged does the same for the type.
     */
    private fun onCardCategoryChanged(category: String?) {
        if (category != null) {
            if (cardViewModel?.cardOption?.cardBinInfo == null) {
                cardViewModel?.cardOption?.setCardBinInfo(CardBinInfo())
            }
            cardViewModel?.cardOption?.cardBinInfo?.setCardCategory(category)
        }
    }

    private fun onCardTypeChanged(type: CardType?) {
        if (type != null) {
            if (cardViewModel?.cardOption?.cardBinInfo == null) {
                cardViewModel?.cardOption?.setCardBinInfo(CardBinInfo())
            }
            cardViewModel?.cardOption?.cardBinInfo?.setCardType(type)
        }
    }

    /**
     * Stores the flag for onFocusChange as well as toggling the consent text.
     */
    @JvmName("applyConsentVisible") private fun setConsentVisible(visible: Boolean) {
        isConsentVisible = visible
        if (visible) {
            tv_consent_text?.visibility = View.VISIBLE
        } else {
            tv_consent_text?.visibility = View.GONE
        }
    }

    /**
     * Showing sets VISIBLE before attaching a fade-in. Hiding only attaches a fade-out and hands
     * completion to FadeOutAnimationListener, so visibility is not changed in this method.
     */
    private fun setNameOnCardVisible(visible: Boolean) {
        if (visible) {
            nameOnCardLayout?.visibility = View.VISIBLE
            val animation: Animation = AlphaAnimation(0.0f, 1.0f)
            animation.interpolator = DecelerateInterpolator()
            animation.duration = animationDuration
            nameOnCardLayout?.animation = animation
        } else {
            val layout = nameOnCardLayout
            if (layout != null) {
                // Fade out only once while the layout is still shown
                if (layout.visibility == View.VISIBLE && !isNameOnCardHiding) {
                    isNameOnCardHiding = true
                    val animation: Animation = AlphaAnimation(1.0f, 0.0f)
                    animation.interpolator = AccelerateInterpolator()
                    animation.duration = animationDuration
                    nameOnCardLayout?.animation = animation
                    animation.setAnimationListener(FadeOutAnimationListener(this))
                }
            }
        }
    }

    /**
     * Uses the one dialog kept in UiUtils.progressDialog, creating it non-cancelable with a wait
     * message on first use and reusing it afterwards. Hiding dismisses and drops the dialog only
     * when it is showing; otherwise the stored dialog is kept.
     */
    private fun setProgressDialogVisible(showProgressDialog: Boolean) {
        if (showProgressDialog) {
            val ctx = context
            if (ctx != null) {
                val dialog = UiUtils.progressDialog
                if (dialog == null) {
                    UiUtils.progressDialog = ProgressDialog(ctx)
                    UiUtils.progressDialog!!.setMessage(ctx.getString(R.string.payu_please_wait))
                    UiUtils.progressDialog!!.setCancelable(false)
                    UiUtils.progressDialog!!.show()
                } else {
                    dialog.show()
                }
            }
        } else {
            val dialog = UiUtils.progressDialog
            if (dialog != null) {
                if (dialog.isShowing) {
                    UiUtils.progressDialog!!.dismiss()
                    UiUtils.progressDialog = null
                }
            }
        }
    }

    /**
     * The label and the field row switch visibility together.
     */
    private fun setMobileNumberVisible(visible: Boolean) {
        if (visible) {
            mobileNumberLabel?.visibility = View.VISIBLE
            mobileNumberLayout?.visibility = View.VISIBLE
        } else {
            mobileNumberLabel?.visibility = View.GONE
            mobileNumberLayout?.visibility = View.GONE
        }
    }

    private fun setCvvExpiryHidden(hidden: Boolean) {
        cvvExpiryLayout?.visibility = if (hidden) View.GONE else View.VISIBLE
    }

    private fun setMobileNumberLabel(label: String?) {
        mobileNumberLabel?.text = label
    }

    private fun setSaveCardHidden(hidden: Boolean) {
        saveCardSwitch?.visibility = if (hidden) View.GONE else View.VISIBLE
    }

    private fun setMobileNumberError(error: String?) {
        if (error == null) {
            mobileNumberError?.visibility = View.GONE
        } else {
            mobileNumberError?.visibility = View.VISIBLE
            mobileNumberError?.text = error
        }
    }

    /**
     * color is a resource id. A focused field keeps the primary border whatever colour is sent.
     */
    private fun setMobileNumberBorder(color: Int) {
        if (mobileNumberEditText!!.hasFocus()) {
            setPrimaryStroke(requireContext(), mobileNumberLayout)
        } else {
            setStroke(requireContext(), mobileNumberLayout, color)
        }
    }

    /**
     * Disabling clears the text, resets the background, hides the message, and dims the field,
     * label and issuer image to half opacity. The clear is an edit that the card number watcher
     * sees. Enabling restores opacity only, leaving the text empty and the background as reset.
     */
    private fun setCardNumberDisabled(disabled: Boolean) {
        cardNumberEditText?.isEnabled = !disabled
        if (disabled) {
            cardNumberLayout?.setBackgroundResource(R.drawable.payu_rounded_corner_image_for_edittext)
            offerMessageText?.visibility = View.GONE
            cardNumberEditText?.alpha = 0.5f
            issuerImage?.alpha = 0.5f
            cardNumberLabel?.alpha = 0.5f
            cardNumberEditText?.setText(null as CharSequence?)
        } else {
            cardNumberEditText?.alpha = 1.0f
            cardNumberLabel?.alpha = 1.0f
            issuerImage?.alpha = 1.0f
        }
    }

    /**
     * Disabling resets both field backgrounds, which also removes any error border, and dims both
     * fields. The fields keep their text.
     */
    private fun setCvvExpiryDisabled(disabled: Boolean) {
        cvvEditText?.isEnabled = !disabled
        expiryEditText?.isEnabled = !disabled
        if (disabled) {
            cvvLayout?.setBackgroundResource(R.drawable.payu_rounded_corner_image_for_edittext)
            expiryLayout?.setBackgroundResource(R.drawable.payu_rounded_corner_image_for_edittext)
            cvvEditText?.alpha = 0.5f
            expiryEditText?.alpha = 0.5f
        } else {
            cvvEditText?.alpha = 1.0f
            expiryEditText?.alpha = 1.0f
        }
    }

    /**
     * Disabling puts the placeholder text back and hides the interest text, so a tenure picked
     * earlier is no longer shown. Enabling greys the label only while it still contains the
     * placeholder.
     */
    private fun setEmiInstallmentDisabled(disabled: Boolean) {
        selectInstallmentText?.isEnabled = !disabled
        emiInstallmentLayout?.isEnabled = !disabled
        if (disabled) {
            emiInstallmentTextView?.alpha = 0.5f
            emiInstallmentLayout?.alpha = 0.5f
            selectInstallmentText?.alpha = 0.5f
            selectInstallmentText?.text = context?.getString(R.string.payu_select_installment)
            emiInstallmentLayout?.setBackgroundResource(R.drawable.payu_rounded_corner_image_for_edittext)
            emiInterestText?.visibility = View.GONE
        } else {
            emiInstallmentTextView?.alpha = 1.0f
            emiInstallmentLayout?.alpha = 1.0f
            selectInstallmentText?.alpha = 1.0f
            if (context != null) {
                // Grey out the label while it still shows the placeholder text
                val showsPlaceholder = selectInstallmentText?.text
                    ?.contains(context?.getString(R.string.payu_select_installment).toString()) == true
                if (showsPlaceholder) {
                    selectInstallmentText?.setTextColor(ContextCompat.getColor(context!!, R.color.color_8f9dbd))
                }
            }
        }
    }

    private fun setMobileProgressVisible(visible: Boolean) {
        mobileNumberProgress?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Keeps the list onBottomSheetShown hands to the tenure adapter the next time the sheet opens.
     */
    @JvmName("applyEmiList") private fun setEmiList(list: ArrayList<PaymentOption>?) {
        emiList = list
    }

    private fun setAddCardTitle(title: String?) {
        if (!title.isNullOrEmpty()) {
            addNewCardTitle?.text = title
        }
    }

    /**
     * Writes -1 to the adapter's selectedPosition. Nothing in this method refreshes the list.
     */
    private fun onResetTenureSelection(reset: Boolean) {
        if (reset) {
            emiTenureAdapter?.selectedPosition = -1
        }
    }

    /**
     * focusField also marks the card number focused in the view model and opens the keyboard after
     * the delay.
     */
    private fun onFocusBajajCard(focus: Boolean) {
        if (focus) {
            focusField(bajajCardEditText)
        }
    }

    private fun setVerifyError(error: String?) {
        if (error.isNullOrEmpty()) {
            verifyErrorLayout?.visibility = View.GONE
        } else {
            verifyErrorLayout?.visibility = View.VISIBLE
            verifyErrorText?.text = error
        }
    }

    /**
     * Exactly one of the two card number fields is visible. Showing the second one also hides the
     * issuer image.
     */
    private fun setBajajCardNumberVisible(visible: Boolean) {
        if (visible) {
            bajajCardEditText?.visibility = View.VISIBLE
            cardNumberEditText?.visibility = View.GONE
            issuerImage?.visibility = View.GONE
        } else {
            bajajCardEditText?.visibility = View.GONE
            cardNumberEditText?.visibility = View.VISIBLE
        }
    }

    /**
     * One-way: false leaves everything as it is, and this method never shows these views again.
     */
    private fun onHideCardNumber(hide: Boolean) {
        if (hide) {
            bajajCardEditText?.visibility = View.GONE
            cardNumberLayout?.visibility = View.GONE
            issuerImage?.visibility = View.GONE
            cardNumberLabel?.visibility = View.GONE
        }
    }

    private fun setEmiIcon(bitmap: Bitmap?) {
        emiIcon?.setImageBitmap(bitmap)
    }

    private fun setEmiName(name: String?) {
        emiName?.text = name
    }

    private fun setEmiFooterVisible(visible: Boolean) {
        emiFooterLayout?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Fired with true when the card number becomes valid. The background reset clears any offer or
     * error style before focus moves, and the focus move fires onFocusChange for both fields.
     */
    private fun onMoveToExpiry(move: Boolean) {
        if (move) {
            cardNumberLayout?.setBackgroundResource(R.drawable.payu_rounded_corner_image_for_edittext)
            expiryEditText!!.requestFocus()
        }
    }

    /**
     * After a valid CVV the keyboard closes and the field loses focus. Losing focus runs the CVV
     * blur validation in onFocusChange.
     */
    private fun onCvvCompleted(completed: Boolean) {
        if (completed) {
            hideKeyboard()
            cvvEditText!!.clearFocus()
        }
    }

    private fun onMoveToCvv(move: Boolean) {
        if (move) {
            cvvEditText!!.requestFocus()
        }
    }

    /**
     * The title and description are read from InternalConfig's offer info each time, so missing
     * info leaves both texts empty.
     */
    private fun onShowOfferDetails(show: Boolean) {
        if (show) {
            changeOfferLayout?.visibility = View.VISIBLE
            offerTitleText?.text = InternalConfig.getOfferInfo()?.title
            offerText?.text = InternalConfig.getOfferInfo()?.description
        } else {
            changeOfferLayout?.visibility = View.GONE
        }
    }

    /**
     * A valid offer resends the cached amount and total, and an invalid one marks the offer
     * unapplied. In both cases the card offer is recomputed, but only once BIN info exists.
     */
    private fun onOfferValidityChanged(valid: Boolean) {
        if (valid) {
            paymentViewModel?.updateOfferAmount(offerAmount, offerTotal)
        } else {
            paymentViewModel?.setOfferApplied(false)
        }
        if (cardViewModel?.cardOption?.cardBinInfo != null) {
            cardViewModel?.updateCardOffer()
        }
    }

    @JvmName("applyOfferEligible") private fun setOfferEligible(eligible: Boolean) {
        isOfferEligible = eligible
    }

    /**
     * Shows the transparent overlay and blocks scrolling underneath it.
     */
    fun showTransparentOverlay() {
        val group = addCardLayout
        val overlay = transparentView
        val observer = group?.viewTreeObserver
        // An empty reference is given to GlobalLayoutChangeListener. The field then takes whatever
        // the reference holds right after registration, and onOverlayChanged and onDestroy remove
        // that value.
        val listenerRef = Ref.ObjectRef<ViewTreeObserver.OnGlobalLayoutListener>()
        observer?.addOnGlobalLayoutListener(GlobalLayoutChangeListener(listenerRef, group, overlay))
        scrollViewLayoutListener = listenerRef.element
        transparentView?.visibility = View.VISIBLE
        // A touch listener returning true consumes every event. This freezes both scroll views
        // until onOverlayChanged(false) removes the listeners.
        addCardScrollView?.setOnTouchListener { _, _ -> true }
        activityScrollView?.setOnTouchListener { _, _ -> true }
    }

    /**
     * Function to override the onDestroy.
     */
    override fun onDestroy() {
        // Removes the overlay's layout listener if one was stored and the layout still exists.
        super.onDestroy()
        val field = scrollViewLayoutListener
        val currentLayout = addCardLayout
        if ((field != null) && (currentLayout != null))
            currentLayout.viewTreeObserver?.removeOnGlobalLayoutListener(field)
    }

    /**
     * Every focus change first clears the EMI installment focus flag, so that row's border returns
     * to grey when another field takes focus.
     */
    override fun onFocusChange(field: View?, hasFocus: Boolean) {
        (cardViewModel as? FullCardViewModel)?.emiInstallmentFocused?.value = false
        when (field?.id) {
            R.id.et_add_card -> {
                if (hasFocus) {
                    // Runs only while offline and with the consent text shown. It registers a new
                    // ConnectivityMonitor receiver for connectivity broadcasts on the application
                    // context, stores it in ConnectivityMonitor, and shows the no-internet
                    // snackbar.
                    if (!UiUtils.isNetworkAvailable(context!!) && isConsentVisible) {
                        val applicationContext = context!!.applicationContext
                        val receiver = ConnectivityMonitor.NetworkReceiver().also {
                            ConnectivityMonitor.networkReceiver = it
                        }
                        applicationContext?.registerReceiver(receiver,
                            IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
                        UiUtils.showSnackbar(
                            resources.getString(R.string.payu_no_internet_connection),
                            R.drawable.payu_no_internet,
                            activity
                        )
                    }
                }
                cardViewModel?.onCardNumberFocusChanged(hasFocus)
            }
            R.id.etExpiry -> {
                // On focus, the error is recomputed before the focused flag is set, and the
                // primary border appears only if no error remains. On blur, the flag is cleared
                // before validating, and the error text follows isExpiryValid.
                cardViewModel?.let {
                    if (hasFocus) {
                        it.validateExpiry()
                        it.isExpiryFocused = true
                        if (it.expiryError.value == null)
                            it.expiryFocused.value = true
                    } else {
                        it.isExpiryFocused = false
                        it.validateExpiry()
                        if (it.isExpiryValid)
                            it.expiryError.value = null
                        else it.expiryError.value = it.applicationContext.getString(R.string.payu_invalid_expiry)
                    }
                }
            }
            R.id.etCvv -> {
                // Same sequence as for the expiry field, using validateCvv, isCvvValid and the CVV
                // error string.
                cardViewModel?.let {
                    if (hasFocus) {
                        it.validateCvv()
                        it.isCvvFocused = true
                        if (it.cvvError.value == null)
                            it.cvvFocused.value = true
                    } else {
                        it.isCvvFocused = false
                        it.validateCvv()
                        if (it.isCvvValid)
                            it.cvvError.value = null
                        else it.cvvError.value = it.applicationContext.getString(R.string.payu_cvv_error)
                    }
                }
            }
            // Validity is recomputed from the current text on every focus change. Focus clears the
            // error and asks for the primary colour. Leaving with a valid number gives grey, and
            // leaving with an empty or invalid one shows the error in red.
            R.id.etMobileNumber -> {
                (cardViewModel as? EmiViewModel)?.let { vm ->
                    val mobileNumber = mobileNumberEditText?.text.toString()
                    val isValid = if (mobileNumber.isNotEmpty()) isValidPhone(mobileNumber) else false
                    vm.isMobileNumberValid = isValid
                    if (hasFocus) {
                        vm.mobileNumberError.value = null
                        vm.mobileNumberBorderColor.value = R.color.one_payu_colorPrimary
                    } else if (isValid) {
                        vm.mobileNumberBorderColor.value = R.color.payu_color_338f9dbd
                    } else {
                        vm.mobileNumberError.value =
                            vm.applicationContext.getString(R.string.payu_invalid_mobile_number)
                        vm.mobileNumberBorderColor.value = R.color.payu_color_de350b
                    }
                }
            }
            // Gaining focus and a valid blur both clear the error and set cardNumberFocused to
            // true. Only an invalid blur asks the view model to show the card number error.
            R.id.et_bajaj_card_no -> {
                (cardViewModel as? EmiViewModel)?.let { vm ->
                    if (hasFocus) {
                        vm.cardNumberError.value = null
                        vm.cardNumberFocused.value = true
                    } else if (!vm.isCardNumberValid) {
                        vm.showCardNumberError()
                    } else {
                        vm.cardNumberError.value = null
                        vm.cardNumberFocused.value = true
                    }
                }
            }
            R.id.etNameOnCard -> {
                // Only sets the focus flag. The name is validated in onInputChanged instead.
                cardViewModel?.nameOnCardFocused?.value = hasFocus
            }
        }
    }

    /**
     * Both card options take the new state, so they stay in step after any toggle. The title
     * switches between the enter-details and add-new-card texts.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            R.id.switchSaveCard -> {
                if (!isChecked) {
                    saveCardUnchecked = true
                    addNewCardTitle?.text = resources.getString(R.string.payu_enter_card_details)
                    UiUtils.showSnackbar(
                        resources.getString(R.string.payu_this_card_will_not_be_saved),
                        R.drawable.payu_cards_placeholder,
                        activity
                    )
                } else if (saveCardUnchecked) {
                    addNewCardTitle?.text = resources.getString(R.string.payu_add_new_card)
                    UiUtils.showSnackbar(
                        resources.getString(R.string.payu_this_card_will_be_saved),
                        R.drawable.payu_cards_placeholder,
                        activity
                    )
                }
                cardViewModel?.sodexoCardOption?.setShouldSaveCard(isChecked)
                cardViewModel?.cardOption?.setShouldSaveCard(isChecked)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnPay -> {
                // Copies the switch state onto the card option again at payment time.
                UiUtils.hideSoftKeyboard(activity!!)
                cardViewModel?.cardOption?.setShouldSaveCard(saveCardSwitch!!.isChecked)
                // With a connection, the snackbar is cleared and the trimmed name is stored.
                // Payment then either happens directly (no offer configured) or goes through offer
                // validation, whose result arrives in onValidateOfferResponse.
                if (UiUtils.isNetworkAvailable(context!!)) {
                    UiUtils.dismissSnackbar()
                    cardViewModel?.cardOption?.setNameOnCard(nameOnCardEditText?.text.toString().trim())
                    if (InternalConfig.getOfferInfo() != null) {
                        // An ineligible card marks the offer invalid and ends the tap here. No
                        // payment is made.
                        if (!isOfferEligible) {
                            paymentViewModel?.updateOfferValidity(false)
                        } else if (cardViewModel?.isEmiPayment() == true) {
                            SdkUiInitializer.getApiLayer()?.validateOfferDetails(
                                PaymentType.EMI.name, null, emiCode, null, this)
                        } else {
                            // Spaces are stripped before validation; for example, 1234 5678
                            // becomes 12345678.
                            val cardNumber = cardNumberEditText?.text.toString().replace(" ", "", true)
                            val cardType = cardViewModel?.cardOption?.cardBinInfo?.cardType?.name
                            // Maps the BIN card type name to the offer API's payment type: CC to
                            // CREDITCARD, DC to DEBITCARD and NB to NETBANKING, while UPI, WALLET,
                            // EMI and BNPL pass through unchanged. Any other name, or a missing
                            // type, gives null, and the tap ends with no request and no payment.
                            val paymentType = when (cardType) {
                                "CC" -> "CREDITCARD"
                                "DC" -> "DEBITCARD"
                                "NB" -> "NETBANKING"
                                "UPI", "Wallet".uppercase(Locale.ROOT), "EMI", "BNPL" -> cardType
                                else -> null
                            }
                            if (paymentType != null) {
                                SdkUiInitializer.getApiLayer()?.validateOfferDetails(
                                    paymentType, cardNumber, null, null, this)
                            }
                        }
                    } else {
                        cardViewModel?.makePayment()
                    }
                } else {
                    // Offline, a connectivity receiver is registered and the no-internet snackbar
                    // is shown instead of paying.
                    val applicationContext = requireContext().applicationContext
                    val receiver = ConnectivityMonitor.NetworkReceiver().also {
                        ConnectivityMonitor.networkReceiver = it
                    }
                    applicationContext?.registerReceiver(receiver,
                        IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
                    UiUtils.showSnackbar(
                        resources.getString(R.string.payu_no_internet_connection),
                        R.drawable.payu_no_internet,
                        activity
                    )
                }
            }
            R.id.ivToolTipExpiry -> {
                cardViewModel?.let {
                    // The overlay is shown with every tooltip. Tapping the overlay
                    // (transparentView) hides it and dismisses the tooltip.
                    it.showOverlay.value = true
                    it.expiryToolTip.value = ToolTipModel(
                        it.applicationContext.getString(R.string.payu_card_expiry),
                        it.applicationContext.getString(R.string.payu_credit_card_expiry), null
                    )
                }
            }
            R.id.ivToolTipCvv -> {
                cardViewModel?.let {
                    it.showOverlay.value = true
                    val schemeText = it.cardSchemeText
                    // That scheme is detected from either the scheme LiveData or a scheme text
                    // containing its enum name. Either source alone switches to the CSC title and
                    // its image.
                    val isAmex = it.cardScheme.value == CardScheme.AMEX ||
                        (schemeText != null && schemeText.contains(CardScheme.AMEX.name))
                    it.cvvToolTip.value = if (isAmex) {
                        ToolTipModel(
                            it.applicationContext.getString(R.string.payu_what_is_csc),
                            it.applicationContext.getString(R.string.payu_the_card_security_code),
                            R.drawable.payu_tt_amex_cvv
                        )
                    } else {
                        ToolTipModel(
                            it.applicationContext.getString(R.string.payu_what_is_cvv),
                            it.applicationContext.getString(R.string.payu_the_card_verification_value),
                            R.drawable.payu_tt_cvv
                        )
                    }
                }
            }
            R.id.transparentView -> {
                cardViewModel?.let {
                    it.showOverlay.value = false
                    it.dismissToolTip.value = true
                }
            }
            R.id.rlEmiInstallment -> {
                // Briefly making the row focusable in touch mode lets it take focus. This blurs
                // the text fields and runs their blur validation in onFocusChange before the row
                // is made unfocusable again.
                emiInstallmentLayout?.isFocusableInTouchMode = true
                emiInstallmentLayout?.requestFocus()
                emiInstallmentLayout?.isFocusableInTouchMode = false
                (cardViewModel as? FullCardViewModel)?.let {
                    // For FullCardViewModel only, the keyboard is hidden and the tenure sheet is
                    // opened. Any invalid card, expiry or CVV input is then flagged, so the errors
                    // show while the sheet is up.
                    it.hideKeyboardEvent.value = true
                    it.showBottomSheet.value = R.layout.layout_emi_tenure
                }
                (cardViewModel as? FullCardViewModel)?.let {
                    if (!it.isCardNumberValid) it.showCardNumberError()
                    if (!it.isExpiryValid)
                        it.expiryError.value = it.applicationContext.getString(R.string.payu_invalid_expiry)
                    if (!it.isCvvValid)
                        it.cvvError.value = it.applicationContext.getString(R.string.payu_cvv_error)
                }
            }
            R.id.changeOfferButton -> {
                paymentViewModel?.onChangeOffer()
            }
            else -> return
        }
    }

    override fun onBottomSheetShown(bottomSheet: View, roundedCornerBottomSheet: RoundedCornerBottomSheet) {
        // Wires the close icon, marks the installment row focused and fills the tenure list. The
        // adapter is created once and afterwards receives the current emiList. With an empty or
        // null list, the RecyclerView is left without an adapter.
        bottomSheet.findViewById<ImageView>(R.id.ivCloseIcon)?.setOnClickListener { onCloseIconClicked(it) }
        (cardViewModel as? FullCardViewModel)?.emiInstallmentFocused?.value = true
        if (!emiList.isNullOrEmpty()) {
            val tenureList = bottomSheet.findViewById<RecyclerView>(R.id.rvEmiTenures)
            tenureList?.layoutManager = LinearLayoutManager(context)
            val adapter = emiTenureAdapter
            if (adapter == null)
                emiTenureAdapter = EmiTenureAdapter(context, emiList!!, cardViewModel as? FullCardViewModel)
            else {
                adapter.emiTenureList = emiList!!
                adapter.notifyDataSetChanged()
            }
            tenureList?.adapter = emiTenureAdapter
        }
    }

    /**
     * Routes the close icon through the view model's dismiss event, which closeBottomSheet
     * observes.
     */
    private fun onCloseIconClicked(view: View) {
        (cardViewModel as? FullCardViewModel)?.dismissBottomSheet?.value = true
    }

    /**
     * Nothing needs to happen when the sheet is dismissed.
     */
    override fun onBottomSheetDismissed() {

    }

    /**
     * A response whose isValid is false updates the offer validity and does not pay. A null
     * response or a true isValid pays. For example, a non-null response with isValid null matches
     * neither case, so nothing happens.
     */
    override fun onValidateOfferResponse(it: ValidateOfferInfo?) {
        if (it != null && it.isValid() != true) {
            val valid = it.isValid()
            if (valid != null) {
                paymentViewModel?.updateOfferValidity(valid)
            }
        } else cardViewModel?.makePayment()
    }

    override fun onEditTextChanged() {
        // Keeps the cursor at the end after the card number text is rewritten. The text must be
        // non-null.
        cardNumberEditText?.let { it.setSelection(it.text!!.length) }
    }

    /**
     * with is the id of the field whose readable text changed. Valid input moves forward: a valid
     * card number sets moveToExpiry, a valid expiry sets moveToCvv, and a valid CVV sets
     * cvvCompleted. The observers then move focus or close the keyboard. Each of these three
     * fields also dismisses any open tooltip.
     */
    override fun onInputChanged(readableInputText: String, with: Int) {
        when (with) {
            R.id.et_add_card -> {
                // When only the mobile number is collected, card number changes are not passed to
                // the view model.
                if (paymentState != PaymentState.ONLY_MOBILE_NUMBER) {
                    cardViewModel?.let {
                        it.cardNumberInput = readableInputText
                        it.dismissToolTip.value = true
                        it.validateCardNumber()
                        it.moveToExpiry.value = it.isCardNumberValid
                    }
                }
            }
            R.id.etExpiry -> {
                cardViewModel?.let {
                    it.expiryInput = readableInputText
                    it.dismissToolTip.value = true
                    it.validateExpiry()
                    it.moveToCvv.value = it.isExpiryValid
                }
            }
            R.id.etCvv -> {
                cardViewModel?.let {
                    it.cvvInput = readableInputText
                    it.dismissToolTip.value = true
                    it.validateCvv()
                    it.cvvCompleted.value = it.isCvvValid
                }
            }
            R.id.etNameOnCard -> {
                cardViewModel?.let {
                    // Allows letters, digits, dots and spaces only. For example, J. Smith 2 is
                    // valid, while an empty name or one with an apostrophe or hyphen is not.
                    it.isNameOnCardValid = if (readableInputText.isEmpty()) false
                    else Regex("^[a-zA-Z0-9. ]+$").matches(readableInputText)
                    it.updatePayButtonState()
                }
            }
            R.id.etMobileNumber -> {
                (cardViewModel as? EmiViewModel)?.let { vm ->
                    vm.mobileNumber = readableInputText
                    val mobileNumber = readableInputText.trim()
                    // For example, 9876543210 passes, while a number starting with 5, or one with
                    // 9 or 11 digits, fails. A valid number sets the phone on the first EMI option
                    // and starts an eligibility check with vm as the listener, so emiOptions must
                    // not be empty.
                    val isValid = if (mobileNumber.isNotEmpty()) isValidPhone(mobileNumber) else false
                    vm.isMobileNumberValid = isValid
                    if (isValid) {
                        (vm.emiOptions[0] as? EMIOption)?.let { option ->
                            option.setPhoneNumber(readableInputText)
                            vm.showMobileProgress.value = true
                            SdkUiInitializer.getApiLayer()?.verifyEligibilityAPI(option, vm)
                        }
                    }
                    vm.updatePayButtonState()
                }
            }
            R.id.et_bajaj_card_no -> {
                (cardViewModel as? EmiViewModel)?.let {
                    // A new number clears any earlier verification. The first assignment of
                    // isCardNumberValid is immediately replaced by the real check.
                    it.bajajCardNumber = readableInputText
                    it.cardNumberError.value = null
                    val cardNumber = readableInputText.trim()
                    it.isCardNumberValid = true
                    it.isCardNumberValid = if (cardNumber.isNotEmpty()) isValidBajajCardNumber(cardNumber) else false
                    it.isBajajCardTouched = true
                    it.isBajajCardVerified = false
                    it.updatePayButtonState()
                }
            }
        }
    }

    private fun isValidPhone(phone: String): Boolean {
        // matches needs the whole string, so this accepts exactly ten digits starting with 6, 7, 8
        // or 9. The lazy ? after {9} has no effect in a full match.
        return Pattern.compile("[6789][0-9]{9}?").matcher(phone).matches()
    }

    /**
     * Checks the card number prefix and its Luhn checksum.
     */
    private fun isValidBajajCardNumber(cardNumber: String): Boolean {
        // Requires the fixed six-digit prefix followed by ten digits, sixteen in total, before the
        // checksum runs.
        if (!Pattern.compile("^203040\\d{10}$").matcher(cardNumber).matches()) {
            return false
        }
        var sum = 0
        var doubleDigit = false
        // Walks from the rightmost digit, doubling every second one. A doubled value over 9
        // becomes digit % 10 + 1; for example, 8 doubles to 16 and becomes 7, the same as
        // subtracting 9. The number passes when the sum is a multiple of 10.
        for (index in cardNumber.length - 1 downTo 0) {
            var digit = Integer.parseInt(cardNumber.substring(index, index + 1))
            if (doubleDigit) {
                digit *= 2
                if (digit > 9) {
                    digit = digit % 10 + 1
                }
            }
            sum += digit
            doubleDigit = !doubleDigit
        }
        return sum % 10 == 0
    }

    private fun showKeyboard(field: View?) {
        // Does nothing when there is no activity. SHOW_IMPLICIT marks this as an implicit keyboard
        // request.
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Closes the keyboard whenever the fragment pauses.
     */
    override fun onPause() {
        super.onPause()
        hideKeyboard()
    }
}
