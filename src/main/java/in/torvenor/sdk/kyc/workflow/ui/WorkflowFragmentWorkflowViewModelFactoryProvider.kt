package `in`.torvenor.sdk.kyc.workflow.ui

import androidx.lifecycle.ViewModelProvider
import `in`.torvenor.sdk.kyc.workflow.viewmodel.WorkflowViewModel

/**
 * Singleton function that supplies WorkflowViewModel's factory, reading it only when invoked.
 */
internal object WorkflowFragmentWorkflowViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = WorkflowViewModel.factory
}
