package com.payu.crashlogger

import android.util.Log

/**
 * Debug log of the crash logger.
 */
internal class Logger private constructor() {

    companion object {
        /**
         * One shared instance; the private constructor allows no other.
         */
        val instance: Logger = Logger()
    }

    fun log(message: String) {
        Log.d("PayUCrashLogger", message)
    }
}
