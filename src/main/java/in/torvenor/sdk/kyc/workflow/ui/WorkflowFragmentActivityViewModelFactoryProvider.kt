/*
 * Yields the host activity's default view-model factory, and requireActivity throws if the
 * fragment is not attached.
 */
package `in`.torvenor.sdk.kyc.workflow.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class WorkflowFragmentActivityViewModelFactoryProvider(
    val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
