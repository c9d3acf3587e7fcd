/*
 * Supplies the host activity's default ViewModel factory when invoked, so ViewModels can be
 * created at activity scope; requireActivity throws if the fragment is detached.
 */
package `in`.torvenor.sdk.kyc.offline.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class OfflineKycFragmentActivityViewModelFactoryProvider(private val fragment: Fragment) :
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
