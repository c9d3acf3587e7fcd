package com.payu.ui.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Makes the checkout's view models, each from the application and the screen's arguments.
 */
class NetBankingViewModelFactory(
    private val application: Application,
    private val arguments: Map<String, Any>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.getConstructor(Application::class.java, Map::class.java).newInstance(application, arguments)
}
