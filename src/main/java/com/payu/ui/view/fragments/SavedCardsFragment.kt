/*
 * Shows a list of saved cards for the regular card flow, the Sodexo flow or a manage mode, and
 * lets the user add, expand, manage or delete cards. onCreate reads the bundle written by
 * newInstance. onCreateView binds the views, gets an activity-scoped PaymentViewModel and a
 * fragment-scoped SavedCardsViewModel, seeds LiveData for manage mode and registers observers. It
 * then builds the adapter with an empty list, which is filled later when cardList, showAllCards or
 * sodexoCards emit. User actions write LiveData values that loop back through those observers, or
 * post a NavigationEvent on the shared view model. The progress dialog, snackbar and list
 * positions live in static UiUtils fields, which this fragment both updates and clears.
 */
package com.payu.ui.view.fragments

import android.app.ProgressDialog
import android.content.Context
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.CardScheme
import com.payu.base.models.ErrorResponse
import com.payu.base.models.ImageParam
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentType
import com.payu.base.models.SavedCardOption
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.adapters.SavedCardsAdapter
import com.payu.ui.model.managers.ConnectivityMonitor
import com.payu.ui.model.models.NavigationEvent
import com.payu.ui.model.utils.AnalyticsTimer
import com.payu.ui.model.utils.AnalyticsTracker
import com.payu.ui.model.utils.ColorValidator
import com.payu.ui.model.utils.UiUtils
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import com.payu.ui.viewmodel.NetBankingViewModelFactory
import com.payu.ui.viewmodel.PaymentViewModel
import com.payu.ui.viewmodel.SavedCardsViewModel
import java.util.concurrent.TimeUnit

/**
 * Acts as its own click listener for the manage link, as listener for the delete bottom sheet, and
 * as action listener for the saved card rows.
 */
class SavedCardsFragment : Fragment(), View.OnClickListener, RoundedCornerBottomSheet.BottomSheetListener,
    SavedCardsAdapter.SavedCardActionListener {

    var sharedViewModel: PaymentViewModel? = null
    var savedCardsViewModel: SavedCardsViewModel? = null
    var savedCardsRecycler: RecyclerView? = null
    var savedCardsAdapter: SavedCardsAdapter? = null
    var transparentLayout: RelativeLayout? = null
    var savedCardText: TextView? = null
    var viewMoreCardsLayout: RelativeLayout? = null
    var viewMoreCardsText: TextView? = null
    var manageText: TextView? = null
    var summaryTitle: TextView? = null
    var summaryTitleLayout: RelativeLayout? = null
    var addNewCardHeader: RelativeLayout? = null
    var manageOptionsLayout: RelativeLayout? = null
    var savedCardsHeader: RelativeLayout? = null
    /**
     * True when the add-card entry must stay hidden; then an empty list is only reported to the
     * shared view model and never triggers navigation to AddCardFragment.
     */
    var hideAddCard = false
    var bottomSheet: RoundedCornerBottomSheet? = null
    var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * True in manage mode, set by the fragment that onClick creates; it hides both headers and
     * shows every card with the adapter in manage mode.
     */
    var showManageCards = false
    var accessSavedOptionText: TextView? = null
    var cardPosition = 0
    /**
     * Copied from the view model once cards are loaded; reloadCardList and onSavedCardsLoaded
     * unwrap it with !!, so they need that load to have happened first.
     */
    var selectedCardIndex: Int? = null
    /**
     * Cards passed in the arguments; they stay empty if the bundle holds no list, and they seed
     * the SavedCardsViewModel factory in onCreateView.
     */
    var savedCards: ArrayList<PaymentMode> = arrayListOf()
    /**
     * Flow label from the arguments; the code here checks for "Cards" and "Sodexo", and onClick
     * passes "Manage" to the manage-mode instance.
     */
    var initiatedFrom: String = "Cards"

    /**
     * Binds every view-model LiveData to a view update, all following the view lifecycle, so they
     * do not pile up when the view is recreated.
     */
    fun observeViewModel() {
        // Nothing is observed when the view model could not be created because the activity was
        // missing or finishing in onCreateView.
        savedCardsViewModel?.let { vm ->

            vm.addCardHeaderHidden.observe(viewLifecycleOwner) { hidden ->
                toggleAddCardHeader(hidden)
            }


            vm.manageOptionsVisible.observe(viewLifecycleOwner) { enabled ->
                toggleManageOptions(enabled)
            }


            vm.savedCardsHeaderHidden.observe(viewLifecycleOwner) { hidden ->
                toggleSavedCardsHeader(hidden)
            }


            vm.showAllCards.observe(viewLifecycleOwner) { observed ->
                switchCardList(observed)
            }


            vm.cardList.observe(viewLifecycleOwner) { cards ->
                updateCardList(cards)
            }


            vm.navigateToAddCard.observe(viewLifecycleOwner) { empty ->
                navigateToAddCard(empty)
            }


            vm.summaryTitle.observe(viewLifecycleOwner) { title ->
                showSummaryTitle(title)
            }


            vm.deleting.observe(viewLifecycleOwner) { deleting ->
                dismissBottomSheetOnLoad(deleting)
            }


            vm.progressVisible.observe(viewLifecycleOwner) { visible ->
                toggleProgressDialogState(visible)
            }


            vm.errorResponse.observe(viewLifecycleOwner) { error ->
                showErrorMessage(error)
            }


            vm.layoutReady.observe(viewLifecycleOwner) { ready ->
                attachLayoutListener(ready)
            }


            vm.headerText.observe(viewLifecycleOwner) { header ->
                setHeaderText(header)
            }


            vm.viewMoreVisible.observe(viewLifecycleOwner) { visible ->
                setViewMoreVisible(visible)
            }


            vm.viewMoreExpanded.observe(viewLifecycleOwner) { expanded ->
                reloadCardList(expanded)
            }


            vm.viewMoreText.observe(viewLifecycleOwner) { txt ->
                setViewMoreText(txt)
            }


            vm.addNewCardText.observe(viewLifecycleOwner) { addcard ->
                setAccessText(addcard)
            }

            vm.cardsFlow.observe(viewLifecycleOwner) { uniqueFlow ->
                styleManageText(uniqueFlow)
            }
        }
        // Sodexo lists come from the activity-scoped view model, so the observer is on that model
        // rather than on the card view model.
        sharedViewModel?.let { vm ->
            vm.sodexoCards.observe(viewLifecycleOwner) { cards ->
                updateSodexoList(cards)
            }
        }
    }

    private fun updateSodexoList(cards: ArrayList<PaymentMode>) {
        // Other flows ignore Sodexo emissions, and a detached fragment skips the update.
        if (context != null && initiatedFrom == "Sodexo") {
            savedCardsAdapter?.updateList(cards)
            savedCardsAdapter?.notifyDataSetChanged()
        }
    }

    private fun setAccessText(text: String?) {
        accessSavedOptionText?.text = text
    }

    private fun setViewMoreText(text: String?) {
        viewMoreCardsText?.text = text
    }

    private fun setViewMoreVisible(visible: Boolean) {
        viewMoreCardsLayout?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun toggleAddCardHeader(hidden: Boolean) {
        // In manage mode with add-card hidden the header keeps the GONE set in onCreateView,
        // whatever the view model emits.
        if (hideAddCard && showManageCards) return
        if (hidden) {
            addNewCardHeader?.visibility = View.GONE
        } else {
            addNewCardHeader?.visibility = View.VISIBLE
        }
    }

    private fun toggleManageOptions(visible: Boolean) {
        if (visible) {
            manageOptionsLayout?.visibility = View.VISIBLE
        } else {
            manageOptionsLayout?.visibility = View.GONE
        }
    }

    private fun toggleSavedCardsHeader(hidden: Boolean) {
        if (hidden) {
            savedCardsHeader?.visibility = View.GONE
        } else {
            savedCardsHeader?.visibility = View.VISIBLE
        }
    }

    /**
     * True shows every card with the adapter in manage mode, false shows the saved list in normal
     * mode; both lists are unwrapped with !!, so the view model must have them set before this
     * value is emitted.
     */
    private fun switchCardList(showAll: Boolean) {
        if (showAll) {
            savedCardsAdapter?.updateList(savedCardsViewModel?.allCards!!)
            savedCardsAdapter?.isManageMode = true
            savedCardsAdapter?.notifyDataSetChanged()
        } else {
            savedCardsAdapter?.updateList(savedCardsViewModel?.savedCardList!!)
            savedCardsAdapter?.isManageMode = false
            savedCardsAdapter?.notifyDataSetChanged()
        }
    }

    private fun navigateToAddCard(empty: Boolean) {
        // With add-card hidden, the screen only reports whether there are saved cards and never
        // navigates.
        if (hideAddCard) {
            sharedViewModel?.savedCardsEmpty?.value = empty
            sharedViewModel?.savedCardsEmpty?.value = empty
        } else if (empty) {
            sharedViewModel?.savedCardsEmpty?.value = true
            sharedViewModel?.navigationEvents?.let {
                it.value = NavigationEvent().apply {
                    fragment = AddCardFragment.newInstance(initiatedFrom)
                    addToBackStack = false
                    tag = "ReplacedFragment"
                }
            }
        }
    }

    private fun showSummaryTitle(title: String?) {
        // An empty or null title, or manage mode, leaves the summary layout as inflated; this
        // method never hides it.
        if (title?.isNotEmpty() == true && !showManageCards) {
            summaryTitleLayout?.visibility = View.VISIBLE
            summaryTitle?.text = title
        }
    }

    private fun updateCardList(cards: ArrayList<PaymentMode>) {
        // Card lists arriving while the fragment is detached or without the shared view model are
        // dropped.
        if (sharedViewModel == null || context == null) return
        savedCardsAdapter?.updateList(cards)
        savedCardsAdapter?.notifyDataSetChanged()
    }

    private fun dismissBottomSheetOnLoad(deleting: Boolean) {
        // Set to true by onDeleteConfirmed, so the confirmation sheet closes as soon as the delete
        // request starts.
        if (deleting) {
            bottomSheet?.dismiss()
        }
    }

    private fun showErrorMessage(error: ErrorResponse) {
        UiUtils.showSnackbar(error.errorMessage, R.drawable.payu_cards, activity)
    }

    /**
     * One dialog is kept in UiUtils and reused across screens; hiding dismisses it and clears the
     * field, so the next show builds a new dialog with the current context.
     */
    private fun toggleProgressDialogState(visible: Boolean) {
        if (visible) {
            val ctx = context
            ctx?.let {
                if (UiUtils.progressDialog == null) {
                    UiUtils.progressDialog = ProgressDialog(ctx).apply {
                        setMessage(ctx.getString(R.string.payu_please_wait))
                        setCancelable(false)
                        show()
                    }
                } else {
                    UiUtils.progressDialog?.show()
                }
            }
        } else {
            // Only a dialog that is showing is dismissed and cleared; a hidden one stays stored
            // for reuse.
            if (UiUtils.progressDialog != null && UiUtils.progressDialog!!.isShowing) {
                UiUtils.progressDialog?.dismiss()
                UiUtils.progressDialog = null
            }
        }
    }


    private fun attachLayoutListener(ready: Boolean) {
        // Each true value registers another listener instance on the transparent layout, in
        // addition to the one added in onCreateView.
        if (ready) {
            transparentLayout?.viewTreeObserver?.addOnGlobalLayoutListener(
                LayoutListener(this)
            )
        }
    }

    private fun setHeaderText(header: String?) {
        savedCardText?.text = header
    }

    /**
     * Observes with the fragment itself as owner rather than the view lifecycle, so this observer
     * stays for the fragment's whole life across view recreation.
     */
    fun observeSelection() {
        savedCardsViewModel?.let { vm ->
            vm.savedCardsLoaded.observe(this) { loaded ->
                onSavedCardsLoaded(loaded)
            }
        }
    }

    private fun onSavedCardsLoaded(loaded: Boolean) {
        if (loaded) {
            selectedCardIndex = savedCardsViewModel?.selectedCardIndex
            // Manage mode and the hidden add-card mode store the selected index in
            // manageListPosition, the regular flow in listPosition; onDestroy resets both to 0.
            if (hideAddCard || showManageCards) {
                UiUtils.manageListPosition = selectedCardIndex!!
            } else {
                UiUtils.listPosition = selectedCardIndex!!
            }
            transparentLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(
                layoutListener
            )
            // Header reads as a generic saved-option title when add-card is hidden, else as a
            // saved-card title.
            if (hideAddCard) {
                savedCardsViewModel?.let {
                    it.headerText.value = it.context.getString(R.string.payu_saved_option)
                }

            } else {
                savedCardsViewModel?.let {
                    it.headerText.value = it.context.getString(R.string.payu_saved_card)
                }
            }
            savedCardsViewModel?.let { vm ->
                val paymentType =  when (initiatedFrom) {
                    "Sodexo" -> PaymentType.SODEXO
                    else -> PaymentType.CARD
                }
                val customNoteDetails = SdkUiInitializer.apiLayer?.config?.customNoteDetails
                // An empty note list clears the title, otherwise the last note matching the payment type wins
                var customNote: String? = null
                // Tracing the cases: a null note list gives "", a non-empty list gives the note of
                // the last entry whose category holds the payment type or "" if none match, and an
                // empty list leaves null. For example, two CARD notes A then B in the card flow
                // give B, and showSummaryTitle ignores both null and "".
                if (customNoteDetails == null || customNoteDetails.isNotEmpty()) {
                    customNote = ""
                    if (customNoteDetails != null) {
                        for (note in customNoteDetails) {
                            if (note.custom_note_category?.contains(paymentType) == true) {
                                customNote = note.custom_note
                            }
                        }
                    }
                }
                vm.summaryTitle.value = customNote
            }
            // Runs last, after the index, header and title are set, so the reload uses the index
            // just read.
            savedCardsViewModel?.reloadCard(selectedCardIndex!!, initiatedFrom)
        }
    }

    private fun styleManageText(uniqueFlow: Boolean) {
        // True only in the regular card flow, as set in onCreateView; Sodexo hides the manage
        // link.
        if (uniqueFlow) {
            manageText?.visibility = View.VISIBLE
            val appContext = requireContext()
            val manageText = manageText
            val colorPrimaryStr = SdkUiInitializer.apiLayer?.config?.primaryColor

            val colorPrimaryRes = R.color.one_payu_colorPrimary

            // The configured primary color is used only when it is non-empty and passes
            // ColorValidator; otherwise the theme resource color applies, so Color.parseColor
            // never gets an unchecked string.
            if (colorPrimaryStr.isNullOrEmpty() || !ColorValidator.isValidColor(colorPrimaryStr)) {
                manageText?.setTextColor(
                    ContextCompat.getColor(
                        appContext,
                        colorPrimaryRes
                    )
                )
            } else {
                manageText?.setTextColor(Color.parseColor(colorPrimaryStr))
            }
        } else {
            manageText?.visibility = View.GONE
        }
    }

    /**
     * Fills the delete confirmation sheet from the card stored by onDeleteSavedCard; if that card
     * is null, no view is filled and neither button gets a click handler.
     */
    override fun onBottomSheetShown(view: View, roundedCornerBottomSheet: RoundedCornerBottomSheet) {
        val tvYes: TextView = view.findViewById(R.id.tvYes)
        val btnNo: Button = view.findViewById(R.id.btnNo)
        val cardIssuerIcon: ImageView = view.findViewById(R.id.ivCardIssuerIcon)
        val bankName: TextView = view.findViewById(R.id.tvBankName)
        val cardScheme: TextView = view.findViewById(R.id.tvCardScheme)
        val cardNumber: TextView = view.findViewById(R.id.tvCardNumber)
        val layout:RelativeLayout = view.findViewById(R.id.rlOtherOption)
        btnNo.let { UiUtils.updateBackgroundColor(requireContext(), it, SdkUiInitializer.apiLayer?.config?.primaryColor,R.color.one_payu_colorPrimary) }
        UiUtils.updateTextColor(btnNo,SdkUiInitializer.apiLayer?.config?.baseTextColor)
            savedCardsViewModel?.let {
                val selectedCard = it.selectedCard
                if(selectedCard != null) {
                    var maskedCardNumber = selectedCard.cardNumber

                    when (selectedCard.cardBinInfo?.cardScheme) {
                        // AMEX numbers are split 4-6-rest, so "378282246310005" becomes "3782
                        // 822463 10005"; this needs at least 10 characters or substring throws.
                        CardScheme.AMEX -> {
                            maskedCardNumber = "${maskedCardNumber?.substring(0, 4)} ${
                                maskedCardNumber?.substring(
                                    4,
                                    10
                                )
                            } ${maskedCardNumber?.substring(10)}"
                        }

                        // Without a known scheme the number is shown as it is
                        null -> {}

                        else -> {
                            // Group the digits in blocks of four
                            maskedCardNumber =
                                maskedCardNumber?.replace("....(?!$)".toRegex(), "$0 ")
                        }
                    }

                    // For other schemes the regex adds a space after each four characters except
                    // at the end, so "4111111111111111" becomes "4111 1111 1111 1111".
                    cardNumber.text = maskedCardNumber

                    // Blank or whitespace-only bank names hide the field instead of showing an
                    // empty line.
                    if (selectedCard.bankName.trim().isNotEmpty()) {
                        bankName.text = selectedCard.bankName
                    } else {
                        bankName.visibility = View.GONE
                    }
                    cardScheme.text = selectedCard.cardBinInfo?.cardType?.typeName
                    cardScheme.visibility = View.VISIBLE
                    // The placeholder drawable is what ImageParam carries for the issuer icon; the
                    // image is delivered to the icon view through ImageCallback.
                    val param = ImageParam(selectedCard, true, R.drawable.payu_cards_placeholder)
                    SdkUiInitializer.apiLayer?.getImageForPaymentOption(
                        param,
                        ImageCallback(cardIssuerIcon)
                    )
                    tvYes.setOnClickListener {
                        onDeleteConfirmed(roundedCornerBottomSheet, it)
                    }
                    btnNo.setOnClickListener {
                        onDismissClick(it)
                    }
                }
            }
    }

    private fun onDeleteConfirmed(
        bottomSheetDialog: RoundedCornerBottomSheet,
        it: View
    ) {
        // Ignored once the activity is gone or finishing, so no request or receiver is started for
        // a closing screen.
        if (activity != null && activity?.isFinishing != true) {
            val networkAvailable:Boolean = UiUtils.isNetworkAvailable(requireContext())
            if (networkAvailable) {
                UiUtils.dismissSnackbar()
                savedCardsViewModel?.let {
                    // Setting deleting first makes dismissBottomSheetOnLoad close the sheet before
                    // the delete call, which gets the card and the view model.
                    it.deleting.value = true
                    it.selectedCard?.let { currentCard ->
                        SdkUiInitializer.apiLayer?.deleteSavedOption(
                            currentCard, it
                        )
                    }
                }
            } else {
                // Offline, the sheet closes and a connectivity receiver is registered on the
                // application context, so the registration is not tied to this activity; it is
                // kept in ConnectivityMonitor.networkReceiver.
                bottomSheetDialog.dismiss()
                val appContext: Context?  =  requireContext().applicationContext
                val receiver = ConnectivityMonitor.NetworkReceiver()
                ConnectivityMonitor.networkReceiver = receiver
                appContext?.registerReceiver(
                    receiver,
                    IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
                )
                UiUtils.showSnackbar(
                    resources.getString(R.string.payu_no_internet_connection),
                    R.drawable.payu_no_internet,
                    activity
                )
            }
        }
    }

    private fun onDismissClick(it: View) {
        if (activity != null && activity?.isFinishing != true) {
            bottomSheet?.dismiss()
        }
    }

    /**
     * Opens the confirmation sheet with the delete layout passed as "layoutId", and records the
     * card and its token on the view model for onBottomSheetShown and onDeleteConfirmed.
     */
    override fun onDeleteSavedCard(position: Int, savedCardOption: SavedCardOption) {
        if (activity != null && activity?.isFinishing != true && activity?.isDestroyed != true) {
            val bottomSheetDialogFragment = RoundedCornerBottomSheet()
            var deleteCardResId = R.layout.layout_delete_saved_option
            val bundle = Bundle().apply { putInt("layoutId", deleteCardResId) }
            bottomSheetDialogFragment.arguments = bundle
            this.bottomSheet = bottomSheetDialogFragment
            bottomSheetDialogFragment.show(activity!!.supportFragmentManager, "savedCardBottomSheet")
            bottomSheet?.setBottomSheetListener(this)
        }
        // The card is recorded even when the activity is finishing and no sheet was shown.
        savedCardsViewModel?.let {
            it.selectedCard = savedCardOption
            it.selectedCardToken = savedCardOption.cardToken

        }
    }

    /**
     * Only the manage link is handled; it opens a new SavedCardsFragment in manage mode on the
     * saved card list, with "Manage" as initiatedFrom, so that instance sets neither
     * addNewCardText nor cardsFlow in onCreateView.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.tvManage && activity != null && activity?.isFinishing != true) {
            sharedViewModel?.navigationEvents?.let {

                val navigationEvent = NavigationEvent().apply {
                    fragment =
                        newInstance(
                            savedCardsViewModel?.savedCardList,
                            hideAddCard,
                            "Manage",
                            showManageCards = true
                        )
                }
                val appContext = activity!!.applicationContext
                // Needs at least one card in savedCards with a non-null type, or this line throws.
                val paymentMode: PaymentType = savedCards[0].type!!
                val eventData =
                    HashMap<String, Any>()

                // Whole seconds since the shared analytics timer started; 4500 ms gives "4", and
                // the milliseconds field is rebuilt from that as 4000.
                val timeSpent = TimeUnit.MILLISECONDS.toSeconds(
                    (System.currentTimeMillis()
                            - AnalyticsTimer.startTimeMillis)
                ).toString()

                eventData["Time"] = timeSpent
                eventData["Time milliseconds"] = timeSpent.toInt() * 1000
                eventData["CTA type"] = "Action"
                eventData["CTA page"] = "L2 $paymentMode"
                eventData["CTA name"] = "Manage Cards"
                AnalyticsTracker.trackEvent(
                    appContext,
                    "Manage Card",
                    eventData
                )
                // Restarting the timer after the event means the next CTA measures time from this
                // click.
                AnalyticsTimer.startTimeMillis = System.currentTimeMillis()
                it.value = navigationEvent
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Keys match those written by newInstance; a missing boolean reads as false.
            val cards = requireArguments().getParcelableArrayList<PaymentMode>("PayUSavedCards")
            hideAddCard = requireArguments().getBoolean("should_hide_add_card")
            if (requireArguments().get("initiated_from") != null) {
                // newInstance puts this key; fragments built without it keep the default
                // "Cards".
                initiatedFrom = requireArguments().getString("initiated_from").toString()
            }
            showManageCards = requireArguments().getBoolean("should_show_manage_cards")
            if (cards != null) {
                savedCards = cards
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_card, container, false)
        savedCardsRecycler = view?.findViewById(R.id.rcvSavedCards)
        transparentLayout = view?.findViewById(R.id.rvTransparent)
        viewMoreCardsLayout = view?.findViewById(R.id.viewMoreCards)
        this.manageText = view?.findViewById(R.id.tvManage)
        viewMoreCardsText = view?.findViewById(R.id.viewMoreCardsText)
        addNewCardHeader = view?.findViewById(R.id.rlHeaderAddNewCard)
        manageOptionsLayout = view?.findViewById(R.id.rlManageSavedOptions)
        savedCardsHeader = view?.findViewById(R.id.rlSavedCardsHeader)
        savedCardText = view?.findViewById(R.id.tvSavedCardTxt)
        summaryTitle = view.findViewById(R.id.tv_si_summary_title)
        summaryTitleLayout = view.findViewById(R.id.tv_si_summary_title_layout)
        accessSavedOptionText = view.findViewById(R.id.tvAccessSavedOption)
        val otherOptionLayout:RelativeLayout? = view.findViewById(R.id.rlOtherOption)
        manageText?.setOnClickListener(this)
        // If the activity is missing or finishing, both view models stay null and the manage-mode
        // seeding is skipped.
        if(activity!=null && !activity?.isFinishing!! && !activity?.isDestroyed!!){
            sharedViewModel = if (activity != null)
                // Scoped to the activity so navigation events, Sodexo cards and the empty-state
                // flag are shared with the other payment screens.
                ViewModelProvider(activity!!).get(PaymentViewModel::class.java)
            else throw Exception("Invalid Activity")
            val args = HashMap<String, Any>()
            args["PayUSavedCards"] = savedCards
            val application = activity?.application!!
            val viewModelFactory =
                NetBankingViewModelFactory(
                    application,
                    args
                )
            // Scoped to this fragment through a factory that receives the saved cards under the
            // same key used in the arguments.
            savedCardsViewModel = ViewModelProvider(this, viewModelFactory)[SavedCardsViewModel::class.java]
            // Values set here reach the observers only once the view lifecycle starts, after
            // observeViewModel runs and after the adapter below exists.
            if (showManageCards) {
                savedCardsViewModel?.let {
                    it.cardsFlowInit()
                    it.addCardHeaderHidden.value = true
                    it.manageOptionsVisible.value = true
                    it.showAllCards.value = true
                    it.savedCardsHeaderHidden.value = true
                }
            }
        }
        // Registered before the observers, so a layout pass can happen even if layoutReady never
        // emits true.
        if (transparentLayout != null) {
            val viewTreeObserver = transparentLayout!!.viewTreeObserver
            viewTreeObserver?.addOnGlobalLayoutListener(LayoutListener(this))
        }
        observeViewModel()
        savedCardsViewModel?.let {
            // Only "Cards" and "Sodexo" set the add text and cardsFlow; any other flow leaves both
            // unset, so styleManageText never runs for it.
            if (initiatedFrom == "Cards") {
                it.addNewCardText.value = it.context.getString(R.string.payu_add_new_card_small)
            } else if (initiatedFrom == "Sodexo") {
                it.addNewCardText.value = it.context.getString(R.string.payu_add_new_sodexo_card_small)
            }

            if (initiatedFrom == "Cards") {
                savedCardsViewModel?.let {
                    it.cardsFlow.value = true
                }
            } else if (initiatedFrom == "Sodexo") {
                savedCardsViewModel?.let {
                    it.cardsFlow.value = false
                }
            }
        }
        viewMoreCardsLayout?.setOnClickListener { view -> onViewMoreClick(view) }
        addNewCardHeader?.setOnClickListener { view -> onAddCardClick(view) }
        // Initial header state; toggleAddCardHeader may later change it unless both flags are
        // true.
        if (!hideAddCard && !showManageCards) {
            addNewCardHeader?.visibility = View.VISIBLE
        } else {
            addNewCardHeader?.visibility = View.GONE
        }
        if(activity!=null && !activity?.isFinishing!! && !activity?.isDestroyed!!) {
            savedCardsRecycler?.layoutManager = LinearLayoutManager(activity)
            val viewModel = sharedViewModel!!
            val myListData = java.util.ArrayList<PaymentMode>()

            // Starts with an empty list; rows appear only after an observer calls updateList with
            // cards.
            savedCardsAdapter = SavedCardsAdapter(
                context,
                viewModel,
                this,
                myListData,
                false
            )
            savedCardsRecycler?.adapter = savedCardsAdapter
        }
        return view
    }

    /**
     * Logs an analytics event while the activity is alive, then always posts navigation to
     * AddCardFragment for the current flow.
     */
    private fun onAddCardClick(it: View) {
        if(activity!=null && activity?.isFinishing != true){
            val appContext = activity!!.applicationContext

            // The page label always uses PaymentType.CARD, whatever initiatedFrom holds.
            val paymentMode = PaymentType.CARD

            val isOfferApplied = false
            AnalyticsTimer.timerActive = true
            val eventData = HashMap<String, Any>()

            val timeSpent = TimeUnit.MILLISECONDS.toSeconds(
                (System.currentTimeMillis()
                        - AnalyticsTimer.startTimeMillis)
            ).toString()

            eventData["Time"] = timeSpent
            eventData["Time milliseconds"] = timeSpent.toInt() * 1000
            eventData["CTA name"] = "Add Card"
            eventData["CTA page"] = "L2$paymentMode"
            eventData["CTA type"] = "Action"
            eventData["Offer applied"] = isOfferApplied

            AnalyticsTracker.trackEvent(appContext, "L2 Proceed clicked", eventData)
            AnalyticsTimer.startTimeMillis = System.currentTimeMillis()
        }
        sharedViewModel?.navigationEvents?.let {
            it.value = NavigationEvent().apply {
                fragment = AddCardFragment.newInstance(initiatedFrom)
            }
        }
    }

    private fun onViewMoreClick(it: View) {
        if (activity != null && activity?.isFinishing != true) {
            if (viewMoreCardsText?.text.toString()
                    .equals(activity?.applicationContext?.getString(R.string.payu_view_more_cards))) {
            }
        }
        savedCardsViewModel?.let {

            // The current label decides the direction: "view more" expands and shows the full
            // saved list, any other label collapses.
            if (viewMoreCardsText?.text.toString().equals( it.context.getString(R.string.payu_view_more_cards))) {

                it.viewMoreText.value =  it.context.getString(R.string.payu_view_less_cards)
                it.viewMoreExpanded.value =  true
                it.cardList.value =  it.savedCardList
            } else {
                // Collapsing sets viewMoreExpanded to false, which makes reloadCardList reload
                // around the selected index.
                it.viewMoreExpanded.value =  false
                it.viewMoreText.value =  it.context.getString(R.string.payu_view_more_cards)
            }
        }
    }

    private fun reloadCardList(expanded: Boolean) {
        // Only collapse reloads; expanding already set cardList directly in onViewMoreClick.
        if (!expanded) {
            savedCardsViewModel?.let {
                it.reloadCard(selectedCardIndex!!, initiatedFrom)
            }
        }
    }

    /**
     * Positions are static, so they are reset here, letting the next instance start from 0.
     */
    override fun onDestroy() {
        super.onDestroy()
        UiUtils.manageListPosition = 0
        UiUtils.listPosition = 0
    }

    /**
     * The snackbar and dialog in UiUtils belong to this screen's window, so they are dismissed and
     * their statics cleared when the view goes away; hidden ones are left as they are.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (UiUtils.snackbar != null && UiUtils.snackbar!!.isShown) {
            UiUtils.snackbar?.dismiss()
            UiUtils.snackbar = null
            UiUtils.snackbarMessage = null
            UiUtils.snackbarIcon = null
        }
        if (UiUtils.progressDialog != null && UiUtils.progressDialog!!.isShowing) {
            UiUtils.progressDialog!!.dismiss()
            UiUtils.progressDialog = null
        }
    }

    override fun onBottomSheetDismissed() {

    }

    companion object {
        /**
         * Writes exactly the keys that onCreate reads; a null card list leaves savedCards empty in
         * the new fragment.
         */
        fun newInstance(
            savedCards: ArrayList<PaymentMode>?,
            shouldHideAddCard: Boolean,
            initiatedFrom: String,
            showManageCards: Boolean
        ): SavedCardsFragment {
            val args = Bundle()
            args.putParcelableArrayList("PayUSavedCards", savedCards)
            args.putBoolean("should_hide_add_card", shouldHideAddCard)
            args.putString("initiated_from", initiatedFrom)
            args.putBoolean("should_show_manage_cards", showManageCards)
            val fragment = SavedCardsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
