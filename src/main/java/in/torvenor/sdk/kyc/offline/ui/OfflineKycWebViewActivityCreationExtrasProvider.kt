/*
 * Uses the extras from the optional producer when it exists and returns non-null; otherwise it
 * falls back to the host activity's default creation extras, which requires an attached fragment.
 */
package `in`.torvenor.sdk.kyc.offline.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class OfflineKycWebViewActivityCreationExtrasProvider(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val fragment: Fragment,
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras = extrasProducer?.invoke()
        ?: fragment.requireActivity().defaultViewModelCreationExtras
}
