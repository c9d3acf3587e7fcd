/*
 * Private function object that returns the shared factory for TorvenorViewModel on each call.
 */
package `in`.torvenor.sdk.gateway.ui

import androidx.lifecycle.ViewModelProvider

import `in`.torvenor.sdk.gateway.viewmodel.TorvenorViewModel

private val TorvenorViewModelFactoryProvider = object : Function0<ViewModelProvider.Factory> {
    override fun invoke() = TorvenorViewModel.factory
}
