/*
 * Holds values shared across screens: token, transaction and mode strings, extra key/value data, a
 * config, a navigation graph and document ids. Its factory builds a new instance whatever class or
 * extras it is given.
 */
package `in`.torvenor.sdk.gateway.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import `in`.torvenor.sdk.gateway.model.TorvenorConfig

open class TorvenorViewModel : ViewModel() {

    var aarVersion: String = "4.0.1"

    var tokenId: String? = null

    var txnId: String? = null

    var mode: String? = null

    var additionalData: HashMap<String, String>? = null

    /**
     * Reading config, identifier or documentId before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var config: TorvenorConfig

    /**
     *  Torvenor navigation graph id
     */
    @androidx.annotation.NavigationRes
    var navigationGraph: Int = 0

    /**
     *  Torvenor Document Identifier
     */
    lateinit var identifier: String

    /**
     * Torvenor Document Id
     */
    lateinit var documentId: String

    companion object {
        /**
         * Any requested class gets a TorvenorViewModel, so the cast is unchecked and a mismatch
         * only fails where the caller uses the result.
         */
        val factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
                    TorvenorViewModel() as T
        }
    }
}
