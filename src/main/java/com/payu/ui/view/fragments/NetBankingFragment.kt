/*
 * Shows a searchable list of payment options for one payment type and forwards the user's choice
 * either to an activity-scoped PaymentViewModel or straight to the SDK API layer. onCreate reads
 * the options, offers, type and state from the arguments, and onCreateView builds a
 * fragment-scoped NetBankingViewModel from them. It then calls bindViews and observeViewModel in
 * that order. Search input goes into the view model, and the LiveData it emits drives the setters
 * below. Those setters include filterBanks, which filters whichever adapter exists. Adapter
 * callbacks such as onBankOptionSelected and showSearchEmptyState update the shared view model or
 * the list and error views.
 */
package com.payu.ui.view.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.EMIOption
import com.payu.base.models.InternalConfig
import com.payu.base.models.OfferInfo
import com.payu.base.models.PaymentFlowState
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.adapters.BanksAdapter
import com.payu.ui.model.adapters.BanksAdapter.BanksAdapterListener
import com.payu.ui.model.adapters.QuickOptionsAdapter
import com.payu.ui.model.adapters.QuickOptionsAdapter.QuickOptionsAdapterListener
import com.payu.ui.model.utils.AnalyticsTimer
import com.payu.ui.model.utils.AnalyticsTracker
import com.payu.ui.model.utils.PaymentUtils
import com.payu.ui.model.utils.UiUtils
import com.payu.ui.viewmodel.Event
import com.payu.ui.viewmodel.NetBankingViewModel
import com.payu.ui.viewmodel.NetBankingViewModelFactory
import com.payu.ui.viewmodel.PaymentViewModel
import java.util.concurrent.TimeUnit

/**
 * This fragment represents net-banking payment options.
 * User can select/search from a list of banks and make payment
 */
class NetBankingFragment : Fragment(), BanksAdapterListener, View.OnClickListener,
    QuickOptionsAdapterListener {

    /**
     * Read from the "additionalCharge" argument, so it is 0.0 when absent; updateCurrencyUi adds
     * it to the base payment amount.
     */
    private var additionalCharge: Double = 0.0
    /**
     * Full option list from the arguments. onCreateView requires it when there are no offers, and
     * the header click in onClick dereferences it with !!.
     */
    private var allBanks: ArrayList<PaymentOption>? = null
    private var offers: ArrayList<OfferInfo>? = null
    /**
     * Chooses the branch in updatePaymentOptions and is dereferenced with !! by setBanksAdapter
     * and by onCreateView when no offers are passed.
     */
    private var paymentType: PaymentType? = null
    private var paymentState: PaymentState? = null

    private var banksRecyclerView: RecyclerView? = null
    /**
     * Both adapters share banksRecyclerView, and whichever was set last is the one shown.
     * filterBanks prefers banksAdapter whenever it is non-null.
     */
    private var banksAdapter: BanksAdapter? = null
    private var quickOptionsAdapter: QuickOptionsAdapter? = null
    private var sharedViewModel: PaymentViewModel? = null
    private var allBanksTitle: TextView? = null
    private var searchErrorLayout: LinearLayout? = null
    private var searchErrorText: TextView? = null
    private var viewModel: NetBankingViewModel? = null

    private var searchView: SearchView? = null
    private var searchEditText: EditText? = null
    private var searchButton: ImageView? = null
    private var closeSearchButton: ImageView? = null

    private var searchLayout: RelativeLayout? = null
    private var otherOptionsLayout: LinearLayout? = null

    private var addNewCardHeader: RelativeLayout? = null
    private var accessSavedOptionText: TextView? = null
    private var offerText: TextView? = null
    private var addIcon: ImageView? = null
    private var rightArrow: ImageView? = null
    private var accessSavedOptionDetails: TextView? = null
    private var siSummaryTitle: TextView? = null
    private var siSummaryLayout: RelativeLayout? = null

    /**
     * Keys shared by onCreate, which reads the fragment arguments, and onCreateView, which builds
     * the map passed to the view model factory.
     */
    companion object {
        private const val ALL_BANKS = "allBanksList"
        private const val SAVED_BANKS = "savedBanksList"
        private const val OFFER_LIST = "offersList"
        private const val PAYMENT_TYPE = "paymentType"
        private const val PAYMENT_STATE = "paymentState"
    }

    private var changeOfferButton: TextView? = null
    private var offerTitle: TextView? = null
    private var offerDetails: TextView? = null
    private var changeOfferLayout: RelativeLayout? = null

    // views
    /**
     * Binds the view elements and sets up their listeners
     */
    private fun bindViews(view: View) {
        banksRecyclerView = view.findViewById(R.id.rvAllBanks)
        addNewCardHeader = view.findViewById(R.id.rlHeaderAddNewCard)
        searchLayout = view.findViewById(R.id.rlSearchView)
        val quickOptionsRecycler = view.findViewById<RecyclerView>(R.id.rv_quick_options)
        val quickOptionsLayout = view.findViewById<LinearLayout>(R.id.ll_quick_options)
        otherOptionsLayout = view.findViewById(R.id.llOtherOptions)
        val quickOptionsText = view.findViewById<TextView>(R.id.tvQuickOptions)
        allBanksTitle = view.findViewById(R.id.tvAllBanks)
        searchErrorLayout = view.findViewById(R.id.llSearchError)
        searchErrorText = view.findViewById(R.id.tvSearchErrorText)
        accessSavedOptionText = view.findViewById(R.id.tvAccessSavedOption)
        addIcon = view.findViewById(R.id.ivAddIcon)
        rightArrow = view.findViewById(R.id.ivRightArrow)
        val useOfferButton = view.findViewById<Button>(R.id.useOfferButton)
        accessSavedOptionDetails = view.findViewById(R.id.tvAccessSavedOptionDetails)
        siSummaryTitle = view.findViewById(R.id.tv_si_summary_title)
        siSummaryLayout = view.findViewById(R.id.tv_si_summary_title_layout)
        offerTitle = view.findViewById(R.id.tvOfferTitle)
        offerDetails = view.findViewById(R.id.tvOfferDetails)
        changeOfferButton = view.findViewById(R.id.changeOfferButton)
        changeOfferLayout = view.findViewById(R.id.changeOfferOption)
        offerText = view.findViewById(R.id.tvOfferText)
        // The lambda set later in bindViews replaces this listener on the same button; either path
        // ends in sharedViewModel.onChangeOffer.
        changeOfferButton?.setOnClickListener(this)
        banksRecyclerView?.layoutManager = LinearLayoutManager(context)

        searchView = view.findViewById(R.id.searchView)
        // Looks up the SearchView's inner text field, search icon and close icon by id. Every
        // later use of them is null-safe, so a missing id only disables that behaviour.
        searchEditText = searchView?.findViewById(R.id.search_src_text)
        searchButton = searchView?.findViewById(R.id.search_button)
        closeSearchButton = searchView?.findViewById(R.id.search_close_btn)
        // Clears through the view model rather than the EditText, so the searchText,
        // searchFocusRequested and closeButtonVisible observers update the widget together.
        closeSearchButton?.setOnClickListener { v -> clearSearchQuery(v) }
        changeOfferButton?.setOnClickListener { v -> onChangeOfferClicked(v) }
        searchEditText?.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                onSearchFocusChanged(v, hasFocus)
            }

        // Expanding the search widget resets the title, close button, width and hint flags through
        // resetViewModelFlags.
        searchView?.setOnSearchClickListener {
            resetViewModelFlags()
        }

        // Both typing and submitting forward the text to the view model, which emits filterQuery
        // for filterBanks. Returning false leaves SearchView's default handling in place.
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                viewModel?.updateSearchQuery(query)
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                viewModel?.updateSearchQuery(newText)
                return false
            }
        })
        // Starts with an empty query; passing false means onQueryTextSubmit is not triggered.
        searchView?.setQuery("", false)

        // Runs before observeViewModel registers observers. LiveData keeps the latest value, so
        // the loaded list still reaches setBanksAdapter once observers are attached.
        viewModel?.loadBanks()
        focusSearchLayout()

        otherOptionsLayout?.setOnClickListener(this)

        searchErrorLayout?.setOnClickListener(this)
        addNewCardHeader?.setOnClickListener(this)
    }

    /**
     * Expression body: returns the let result, or null when no view model exists.
     */
    private fun clearSearchQuery(v: View?) = viewModel?.let {
        it.searchText.value = ""
        it.searchFocusRequested.value = true
        it.closeButtonVisible.value = false
    }

    /**
     * Only losing focus matters. With text present, the filter is kept and only the keyboard is
     * hidden. With an empty field, the full list is reloaded. For example, typing "ax" and tapping
     * elsewhere keeps the filtered list, while clearing and tapping elsewhere calls loadBanks.
     */
    private fun onSearchFocusChanged(view: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            viewModel?.let { vm ->
                val searchText = searchEditText?.text.toString()
                if (searchText.length > 0) vm.hideKeyboardRequested.value = true
                else vm.loadBanks()
            }
        }
    }

    /**
     * Moves focus from the search field to its focusable container, which triggers
     * onSearchFocusChanged with hasFocus false. It does nothing when the field is not focused.
     */
    fun focusSearchLayout() {
        if (searchEditText?.hasFocus() == true && searchLayout?.isFocusable == true) {
            searchLayout?.requestFocus()
        }
    }

    // Observe data changes
    private fun observeViewModel() {
        // All observers use viewLifecycleOwner, so they are removed when the view is destroyed
        // and do not accumulate if the view is recreated.
        with(viewModel) {
            // with(viewModel) keeps the nullable receiver, so each subscription uses this?. and is
            // skipped entirely when viewModel is null.
            this?.searchText?.observe(viewLifecycleOwner) {
                setSearchText(it)
            }

            this?.searchIconified?.observe(viewLifecycleOwner) {
                setSearchIconified(it)
            }

            this?.hideKeyboardRequested?.observe(viewLifecycleOwner) {
                hideKeyboard(it)
            }

            this?.searchHintDrawable?.observe(viewLifecycleOwner) {
                setSearchHintDrawable(it)
            }

            this?.searchWidth?.observe(viewLifecycleOwner) {
                setSearchWidth(it)
            }

            this?.banksChanged?.observe(viewLifecycleOwner) {
                notifyBanksAdapter(it)
            }

            this?.closeButtonVisible?.observe(viewLifecycleOwner) {
                setCloseButtonVisible(it)
            }

            this?.allBanksTitleVisible?.observe(viewLifecycleOwner) {
                setAllBanksTitleVisible(it)
            }

            this?.filterQuery?.observe(viewLifecycleOwner) {
                filterBanks(it)
            }

            // The emitted value is ignored; each emission only re-applies the search button's end
            // margin.
            this?.refreshRequested?.observe(viewLifecycleOwner) {
                onSearchRefreshRequested(it)
            }

            this?.allBanksTitle?.observe(viewLifecycleOwner) {
                setAllBanksTitle(it)
            }

            this?.searchFocusRequested?.observe(viewLifecycleOwner) {
                requestSearchFocus(it)
            }

            // These three UPI flags are produced by updatePaymentOptions and only adjust the
            // header row above the list.
            this?.upiVisible?.observe(viewLifecycleOwner) {
                updateUpiVisibility(it)
            }
            this?.tezomniAvailable?.observe(viewLifecycleOwner) {
                setOfferTextVisible(it)
            }

            this?.upiTextVisible?.observe(viewLifecycleOwner) {
                setUpiTextVisible(it)
            }

            this?.currencyUpdated?.observe(viewLifecycleOwner) {
                updateCurrencyUi(it)
            }
            // Each emission builds a fresh BanksAdapter and swaps it into the RecyclerView,
            // discarding any previous adapter's filter state.
            this?.banksList?.observe(viewLifecycleOwner) {
                setBanksAdapter(it)
            }

            this?.quickOptionsList?.observe(viewLifecycleOwner) {
                setQuickOptionsAdapter(it)
            }

            this?.searchVisible?.observe(viewLifecycleOwner) {
                setSearchVisible(it)
            }

            this?.searchLayoutVisible?.observe(viewLifecycleOwner) {
                setSearchLayoutVisible(it)
            }

            this?.siSummary?.observe(viewLifecycleOwner) {
                showSiSummary(it)
            }
        }

        // Subscribes to the activity-scoped view model; these events come from outside this
        // fragment.
        sharedViewModel?.offerVisibility?.observe(viewLifecycleOwner) {
            updateOfferInfo(it)
        }

        // updatePaymentOptions writes back into this fragment's view model, so the banksList and
        // UPI observers above fire as a result.
        sharedViewModel?.paymentOptionsUpdated?.observe(viewLifecycleOwner) {
            updatePaymentOptions(it)
        }

        sharedViewModel?.banksRefresh?.observe(viewLifecycleOwner) {
            refreshBanksAdapter(it)
        }
    }

    /**
     * A null list is ignored. A detached fragment, where activity is null, or a missing
     * paymentType throws because of the !! dereferences.
     */
    private fun setBanksAdapter(list: ArrayList<PaymentOption>?) {
        if (list != null) {
            banksAdapter = BanksAdapter(
                activity!!,
                this,
                paymentType!!,
                list,
                paymentState
            )
            banksRecyclerView?.adapter = banksAdapter
        }
    }

    /**
     * Replaces whatever adapter is shown and hides the change-offer row. banksAdapter is not
     * cleared here.
     */
    private fun setQuickOptionsAdapter(list: ArrayList<PaymentOption>?) {
        if (list != null) {
            quickOptionsAdapter = QuickOptionsAdapter(
                activity!!,
                this,
                list,
                sharedViewModel!!
            )
            banksRecyclerView?.adapter = quickOptionsAdapter
            changeOfferLayout?.visibility = View.GONE
        }
    }

    /**
     * The details text is set but kept hidden here; setOfferTextVisible is what reveals it.
     */
    private fun updateUpiVisibility(visible: Boolean) {
        if (visible) {
            addNewCardHeader?.visibility = View.VISIBLE
            accessSavedOptionText?.text = context?.getString(R.string.payu_pay_by_upi_id)
            accessSavedOptionDetails?.text = context?.getString(R.string.payu_or_phone_number)
            accessSavedOptionDetails?.visibility = View.GONE
        } else {
            addNewCardHeader?.visibility = View.GONE
        }
    }

    /**
     * One-way: true shows the details line, and false leaves its current visibility unchanged.
     */
    fun setOfferTextVisible(visible: Boolean) {
        if (visible) {
            accessSavedOptionDetails?.visibility = View.VISIBLE
        }
    }
    private fun setUpiTextVisible(visible: Boolean) {
        if (visible) offerText?.visibility = View.VISIBLE
        else offerText?.visibility = View.GONE
    }

    /**
     * Amount is the base amount parsed as a double plus additionalCharge. For example, "100.00"
     * with a charge of 2.5 gives 102.5, which formatAmount turns into the display string. An
     * unparsable or missing base amount leaves amount null.
     */
    private fun updateCurrencyUi(visible: Boolean) {
        if (visible) {
            val amount: Double? = SdkUiInitializer.getApiLayer()?.payUPaymentParams?.amount?.toDoubleOrNull()?.plus(additionalCharge)
            addNewCardHeader?.visibility = View.VISIBLE
            accessSavedOptionText?.text = context?.getString(R.string.payu_choose_currency_to_pay)
            accessSavedOptionDetails?.text =
                context?.getString(R.string.payu_equivalent_to_amount, PaymentUtils.formatAmount(amount?.toString()))
            accessSavedOptionDetails?.visibility = View.VISIBLE
            addIcon?.setImageResource(R.drawable.payu_all_currencies)
            rightArrow?.visibility = View.GONE
        } else {
            addNewCardHeader?.visibility = View.GONE
        }
    }

    /**
     * The offer row appears only when a BanksAdapter has been created and the shared flag is true.
     * Its texts come from the global InternalConfig.offerInfo.
     */
    private fun updateOfferInfo(visible: Boolean) {
        if (banksAdapter == null || !visible) {
            changeOfferLayout?.visibility = View.GONE
        } else {
            changeOfferLayout?.visibility = View.VISIBLE
            offerTitle?.text = InternalConfig.offerInfo?.title
            offerDetails?.text = InternalConfig.offerInfo?.description
        }
    }

    /**
     * The Boolean argument is unused; only paymentType decides what happens. For UPI, three header
     * flags are computed and banksList receives quick options derived from allPaymentOptions. For
     * any other type, the full allPaymentOptions list is passed through. The UPI branch
     * dereferences allPaymentOptions with !!, so a null list throws there.
     */
    private fun updatePaymentOptions(update: Boolean) {
        paymentType?.let { type ->
            viewModel?.let { vm ->
                when (type) {
                    PaymentType.UPI -> {
                        vm.upiVisible.value =
                            PaymentUtils.hasPaymentType(vm.allPaymentOptions!!, PaymentType.UPI)
                        vm.tezomniAvailable.value =
                            PaymentUtils.hasPaymentCode(vm.allPaymentOptions!!, "TEZOMNI")

                        // The UPI text shows only when both the device check and the availability
                        // check pass.
                        vm.upiTextVisible.value =
                            PaymentUtils.isDeviceReady() && PaymentUtils.isTypeAvailable(
                                PaymentType.UPI.name,
                                PaymentType.UPI
                            )

                        vm.banksList.value = vm.allPaymentOptions?.let { paymentOptions ->
                            PaymentUtils.quickOptionsFrom(
                                paymentOptions
                            )
                        }
                    }

                    else -> {
                        vm.banksList.value = vm.allPaymentOptions
                    }
                }
            }
        }
    }

    /**
     * Resets the current BanksAdapter; the Event payload is ignored, and nothing happens when no
     * BanksAdapter exists.
     */
    private fun refreshBanksAdapter(event: Event) = banksAdapter?.reset()

    private fun setSearchText(searchText: String?) = searchEditText?.setText(searchText)

    private fun setSearchIconified(iconified: Boolean) = searchView?.setIconified(iconified)

    /**
     * The Boolean is ignored; any emission hides the keyboard. The finishing/destroyed guard
     * avoids calling into a closing activity.
     */
    private fun hideKeyboard(hide: Boolean) {
        activity
            ?.let { activity ->
                if (!activity.isFinishing && !activity.isDestroyed) {
                    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE)
                            as InputMethodManager
                    imm.hideSoftInputFromWindow(searchEditText?.windowToken, 0)
                }
            }
    }

    /**
     * Only adds the hint icon and its padding; false leaves any existing drawable in place.
     */
    private fun setSearchHintDrawable(visible: Boolean) {
        // set search drawable if visible
        if (visible) {
            searchEditText?.apply {
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.payu_search_hint, 0, 0, 0)
                compoundDrawablePadding =
                    activity!!.resources.getDimension(R.dimen.payu_dimen_8dp).toInt()
            }
        }
    }

    /**
     * resetViewModelFlags sends -1, which equals LayoutParams.MATCH_PARENT.
     */
    private fun setSearchWidth(width: Int) =
        searchView?.let { it.layoutParams.width = width }

    private fun setAllBanksTitle(title: String?) = allBanksTitle?.apply { text = title }

    /**
     * Note the inverted mapping: true hides the SearchView, and false shows it.
     */
    private fun setSearchVisible(visible: Boolean) =
        searchView?.apply { visibility = if (visible) View.GONE else View.VISIBLE }

    /**
     * Same inverted mapping as setSearchVisible: true hides the layout.
     */
    private fun setSearchLayoutVisible(visible: Boolean) =
        searchLayout?.apply { visibility = if (visible) View.GONE else View.VISIBLE }

    private fun setAllBanksTitleVisible(visible: Boolean) =
        allBanksTitle?.apply { visibility = if (visible) View.VISIBLE else View.GONE }

    private fun setCloseButtonVisible(visible: Boolean) =
        closeSearchButton?.apply { visibility = if (visible) View.VISIBLE else View.GONE }

    /**
     * Casts the icon's layout params to LinearLayout.LayoutParams and applies a negative end
     * margin. The cast assumes the icon sits in a LinearLayout.
     */
    private fun adjustSearchButtonMargin() =
        searchButton?.let {
            val params: LinearLayout.LayoutParams =
                it.layoutParams as LinearLayout.LayoutParams
            params.marginEnd = it.resources.getDimension(R.dimen.payu_dimen_minus_12dp).toInt()
            it.layoutParams = params
        }

    /**
     * apply returns the fragment itself; the useful effect is the notifyChanged call when the flag
     * is true.
     */
    private fun notifyBanksAdapter(notify: Boolean) =
        apply { if (notify) banksAdapter?.notifyChanged() }

    // Observer callbacks
    private fun onSearchRefreshRequested(refresh: Boolean) = adjustSearchButtonMargin()

    private fun requestSearchFocus(focus: Boolean) {
        if (focus) {
            searchEditText?.requestFocus()
        }
    }

    /**
     * Creates a new filter on each query against the current adapter. When neither adapter exists
     * yet, the query is dropped.
     */
    private fun filterBanks(searchText: String?) {
        if (banksAdapter != null) {
            val filter = BanksAdapter.BanksFilter(banksAdapter!!)
            filter.filter(searchText)
        } else if (quickOptionsAdapter != null) {
            val filter = QuickOptionsAdapter.QuickOptionsFilter(quickOptionsAdapter!!)
            filter.filter(searchText)
        }
    }

    /**
     * Called when the search widget is expanded: hides the all-banks title and close button,
     * refreshes the bank list, sets the width to MATCH_PARENT and shows the hint icon.
     */
    private fun resetViewModelFlags() = viewModel?.let {
        it.allBanksTitleVisible.value = false
        it.closeButtonVisible.value = false
        it.banksChanged.value = true
        it.searchWidth.value = -1
        it.searchHintDrawable.value = true
    }

    /**
     * Routes clicks by view id. The error and other-options rows only move focus. The header opens
     * the UPI/phone flow, and the change-offer button delegates to the shared view model.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.llSearchError || v?.id == R.id.llOtherOptions) {
            focusSearchLayout()
        } else if (v?.id == R.id.rlHeaderAddNewCard) {
            // A null default option makes the header click do nothing.
            val defaultOption = PaymentUtils.defaultOption(allBanks!!)
            defaultOption?.let {
                val paymentModel: PaymentModel?
                val paymentFlowState = PaymentFlowState()
                // Picks the wallet screen state from the available codes. If both "UPI" and
                // "TEZOMNI" are present, the state is VPA_PHONE. If only "UPI" is present, it is
                // VPA. Otherwise it is PHONE.
                if (PaymentUtils.hasPaymentCode(allBanks!!, "UPI") && PaymentUtils.hasPaymentCode(allBanks!!, "TEZOMNI")) {
                    paymentFlowState.paymentState = PaymentState.VPA_PHONE
                    accessSavedOptionDetails?.visibility = View.VISIBLE
                } else if (PaymentUtils.hasPaymentCode(allBanks!!, "UPI")) {
                    paymentFlowState.paymentState = PaymentState.VPA
                } else {
                    paymentFlowState.paymentState = PaymentState.PHONE
                }
                paymentModel = PaymentUtils.buildPaymentModel(it, paymentFlowState)
                // WalletFragment receives the built model under the "paymentModel" argument key.
                val fragment: Fragment = WalletFragment()
                val bundle = Bundle()
                bundle.putParcelable("paymentModel", paymentModel)
                fragment.arguments = bundle

                sharedViewModel?.addFragment(fragment, "WalletFragment")
                // Whole seconds since the shared timer start. For example, 4500 ms gives 4, so
                // "Time milliseconds" records 4000 and keeps only second resolution.
                val timerUtils = TimeUnit.MILLISECONDS.toSeconds(
                    System.currentTimeMillis() - AnalyticsTimer.startTimeMillis
                )
                val timeSpent = timerUtils.toString()
                AnalyticsTracker.trackEvent(
                    requireContext(),
                    "L2 Proceed clicked",
                    hashMapOf<String, Any>().apply {
                        this["Time"] = timeSpent
                        this["Time milliseconds"] = timeSpent.toInt() * 1000
                        this["CTA name"] = "Other"
                        this["CTA page"] =
                            "L2 " + PaymentType.UPI
                        this["CTA type"] = "Action"
                        this["Offer applied"] = false
                    }
                )
                // Restarts the shared timer so the next tracked event measures from this click.
                AnalyticsTimer.startTimeMillis = System.currentTimeMillis()
            }
        } else if (v?.id == R.id.changeOfferButton) {
            sharedViewModel?.onChangeOffer()
        }
    }

    private fun onChangeOfferClicked(view: View?) {
        sharedViewModel?.onChangeOffer();
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments are read once. Missing keys leave the fields null, and the as? casts also
        // yield null for values of the wrong type.
        val bundle = arguments
        bundle?.apply {
            // The saved-banks list is read but not stored.
            getParcelableArrayList<PaymentOption>(SAVED_BANKS)
            allBanks = getParcelableArrayList(ALL_BANKS)
            offers = getParcelableArrayList(OFFER_LIST)
            paymentType = get(PAYMENT_TYPE) as? PaymentType
            paymentState = get(PAYMENT_STATE) as? PaymentState
            additionalCharge = getDouble("additionalCharge")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_net_banking, container, false)

        // Activity-scoped, so other fragments in the same activity see the same instance. Throws
        // when the fragment has no activity.
        sharedViewModel =
            activity?.let { activity -> ViewModelProvider(activity)[PaymentViewModel::class.java] }
                ?: throw Exception("Invalid Activity")
        // When offers exist, only the offers go to the view model. Otherwise paymentType and
        // allBanks are required by !! and paymentState is added only if present.
        val arguments = hashMapOf<String, Any>()
        if (!offers.isNullOrEmpty()) {
            arguments[OFFER_LIST] = offers!!
        } else {
            if (paymentState != null) {
                arguments[PAYMENT_STATE] = paymentState!!
            }
            arguments[PAYMENT_TYPE] = paymentType!!
            arguments[ALL_BANKS] = allBanks!!
        }
        val factory = NetBankingViewModelFactory(activity!!.application, arguments)
        // Scoped to this fragment. ViewModelProvider returns an existing instance when there is
        // one, so the factory arguments take effect only on first creation.
        viewModel = ViewModelProvider(
            this,
            factory
        )[NetBankingViewModel::class.java]
        adjustSearchButtonMargin()
        // Screen name is the L2 or L3 prefix plus the type name; an NB type outside the L3 flow
        // tracks "L2 NB".
        if (viewModel?.isL3Flow == true) {
            sharedViewModel?.trackScreen("L3 " + paymentType?.name)
        } else {
            sharedViewModel?.trackScreen("L2 " + paymentType?.name)
        }
        // bindViews needs viewModel to exist because it calls loadBanks, and observers are
        // attached only after the views they update are bound.
        bindViews(view)

        observeViewModel()
        return view
    }

    /**
     * Ignores anything that is not an EMIOption with a sub-list. A bank-level option pays
     * immediately through the API layer with its own additional charge and nothing happens if the
     * API layer is null. Otherwise the nested options are shown as EMI choices.
     */
    override fun onEmiOptionSelected(emiOption: PaymentOption) {
        if (emiOption.optionList != null && emiOption is EMIOption) {
            if (emiOption.isBankOption) {
                activity?.let {
                    val apiLayer = SdkUiInitializer.getApiLayer()
                    if (apiLayer != null) {
                        val paymentFlowState = PaymentFlowState()
                        paymentFlowState.paymentState = paymentState
                        val paymentModel = PaymentModel()
                        paymentModel.paymentOption = emiOption
                        paymentModel.paymentFlowState = paymentFlowState
                        val params = UiUtils.buildPaymentParams(
                            it.applicationContext,
                            emiOption.additionalCharge,
                            null
                        )
                        apiLayer.makePayment(paymentModel, params)
                    }
                }
            } else {
                sharedViewModel?.showEmiOptions(emiOption.optionList!!, PaymentType.EMI)
            }
        }
    }

    /**
     * The third setCharges flag is true only for NB options when standing-instruction params are
     * set. A non-HashMap otherParams is cast to null before the lookup.
     */
    override fun onBankOptionSelected(bankOption: PaymentOption, showProgressbar: Boolean) {
        sharedViewModel?.setCharges(
            bankOption.additionalCharge,
            bankOption.gst,
            bankOption.paymentType == PaymentType.NB && SdkUiInitializer.getApiLayer()
                ?.payUPaymentParams?.payUSIParams != null
        )
        val bankCode = PaymentUtils.getOtherParam("bankCode", bankOption.otherParams as? HashMap<String, Any>).toString()
        // Only these two bank codes forward the adapter's progress flag to the shared loading
        // state.
        if (bankCode == "TWID" || bankCode == "OLAM") {
            sharedViewModel?.setLoading(showProgressbar)
        }
    }

    /**
     * Standing instructions are enabled only for the NB type when the payment params carry SI
     * params.
     */
    override fun refreshPaymentState() {
        sharedViewModel?.setSiEnabled(
            paymentType == PaymentType.NB && SdkUiInitializer.getApiLayer()
                ?.payUPaymentParams?.payUSIParams != null
        )
    }

    override fun setProgressVisible(visible: Boolean) {
        sharedViewModel?.setLoading(visible)
    }

    /**
     * Swaps the list for the error row. The message embeds the query; for example, "xyz" fills the
     * no-results string with xyz.
     */
    override fun showSearchEmptyState(visible: Boolean, searchQuery: String?) {
        if (visible) {
            banksRecyclerView?.visibility = View.GONE
            searchErrorLayout?.visibility = View.VISIBLE
            searchErrorText?.text =
                resources.getString(R.string.payu_no_results_found_related_to, searchQuery)
        } else {
            banksRecyclerView?.visibility = View.VISIBLE
            searchErrorLayout?.visibility = View.GONE
        }
    }

    /**
     * One-way: a non-empty summary shows the row, and null or empty leaves it unchanged.
     */
    private fun showSiSummary(summary: String?) {
        if (!summary.isNullOrEmpty()) {
            siSummaryLayout?.visibility = View.VISIBLE
            siSummaryTitle?.text = summary
        }
    }
}
