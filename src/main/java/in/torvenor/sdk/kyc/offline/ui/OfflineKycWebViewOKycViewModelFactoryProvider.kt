/*
 * Returns OKycViewModel.factory on every call, serving as the factory supplier for the web view's
 * OKycViewModel lookup.
 */
package `in`.torvenor.sdk.kyc.offline.ui

import androidx.lifecycle.ViewModelProvider
import `in`.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel

internal object OfflineKycWebViewOKycViewModelFactoryProvider :
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = OKycViewModel.factory
}
