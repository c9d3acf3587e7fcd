package `in`.torvenor.sdk.kyc.workflow.ui

import androidx.fragment.app.Fragment

/**
 * Returns the fragment itself as the view model store owner.
 */
class WorkflowFragmentSpecialInlinedViewModelsDefaultClosure(
    val thisViewModels: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment = thisViewModels
}
