/*
 * Returns the host activity's ViewModelStore, so ViewModels stored through it are shared by that
 * activity's fragments and are kept beyond this fragment's lifetime.
 */
package `in`.torvenor.sdk.kyc.offline.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class OfflineKycWebViewActivityViewModelStoreProvider(private val fragment: Fragment) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
