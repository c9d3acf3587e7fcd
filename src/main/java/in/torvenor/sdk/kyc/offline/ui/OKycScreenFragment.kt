package `in`.torvenor.sdk.kyc.offline.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import `in`.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel

/**
 * A native screen of the offline KYC flow; all of them share the activity's OKycViewModel.
 */
open class OKycScreenFragment(layout: Int) : Fragment(layout) {
    /**
     * Scoped to the activity, so every screen gets the same instance; the factory builds it on
     * first use.
     */
    protected val viewModel: OKycViewModel by activityViewModels { OKycViewModel.factory }
}
