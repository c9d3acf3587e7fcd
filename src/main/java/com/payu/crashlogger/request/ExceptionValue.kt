package com.payu.crashlogger.request

/**
 * One exception of a report: its class and its message.
 */
internal data class ExceptionValue(
    val type: String,
    val value: String,
)
