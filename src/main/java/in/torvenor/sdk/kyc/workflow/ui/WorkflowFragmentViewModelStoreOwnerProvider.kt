/*
 * Forwards to the given producer on every call and does not cache the owner it returns.
 */
package `in`.torvenor.sdk.kyc.workflow.ui

import androidx.lifecycle.ViewModelStoreOwner

class WorkflowFragmentViewModelStoreOwnerProvider(
    val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
