package `in`.torvenor.sdk.kyc.workflow.ui

import androidx.lifecycle.ViewModelProvider
import `in`.torvenor.sdk.gateway.viewmodel.TorvenorViewModel

/**
 * Supplies the TorvenorViewModel factory lazily, only when the view model is first requested.
 */
internal object WorkflowFragmentTorvenorViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    /**
     * Reads the factory on every call instead of capturing it when this object is created.
     */
    override fun invoke(): ViewModelProvider.Factory = TorvenorViewModel.factory
}
