/*
 * Returns the wrapped fragment itself as the owner on each call.
 */
package `in`.torvenor.sdk.kyc.workflow.ui

import androidx.fragment.app.Fragment

class WorkflowFragmentOwnerProvider(
    val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
