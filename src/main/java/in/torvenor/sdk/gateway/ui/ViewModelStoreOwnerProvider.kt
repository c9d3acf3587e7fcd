/*
 * Wraps a lambda as a Function0, so the owner is looked up again each time it is asked for.
 */
package `in`.torvenor.sdk.gateway.ui

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProvider(private val ownerProducer: () -> ViewModelStoreOwner) :
    Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
