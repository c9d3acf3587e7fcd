/*
 * Builds the parameter map for a hash request from a stored hash string, a given hash name and the
 * fixed hash type V2.
 */
package com.payu.checkoutpro.factory

import com.payu.base.models.PayUPaymentParams

internal class HashRequestFactory(private val paymentParams: PayUPaymentParams) {

    var hash: String? = null

    /**
     * If hash was never set, hashString holds the text null, because Kotlin's toString on a null
     * value returns "null".
     */
    fun buildHashParams(hashName: String): HashMap<String, String> =
        hashMapOf(
            Pair("hashString", hash.toString()),
            Pair("hashName", hashName),
            Pair(
                "hashType",
                "V2"
            )
        )

}
