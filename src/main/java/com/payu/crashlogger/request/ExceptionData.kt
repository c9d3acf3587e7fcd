/*
 * Wraps a list of exception values; toString labels it Exception.
 */
package com.payu.crashlogger.request

internal data class ExceptionData(val values: List<ExceptionValue>) {
    override fun toString(): String {
        return "Exception(values=$values)"
    }
}
