/*
 * Supplies the host activity's default ViewModel factory when invoked, for activity-scoped
 * ViewModels; requireActivity throws if the fragment is not attached at that moment.
 */
package `in`.torvenor.sdk.kyc.offline.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class OfflineKycWebViewActivityViewModelFactoryProvider(private val fragment: Fragment) :
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
