/*
 * Private function object that returns WebViewModel's shared factory on each call.
 */
package `in`.torvenor.sdk.gateway.ui

import androidx.lifecycle.ViewModelProvider

import `in`.torvenor.sdk.gateway.viewmodel.WebViewModel

private val WebViewModelFactoryProvider = object : Function0<ViewModelProvider.Factory> {
    override fun invoke() = WebViewModel.Factory
}
