/*
 * Yields the host activity's store, so view models kept there outlive this fragment.
 */
package `in`.torvenor.sdk.kyc.workflow.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class WorkflowFragmentActivityViewModelStoreProvider(
    val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
