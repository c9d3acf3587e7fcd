package com.payu.ui

import com.payu.base.BaseApiLayer

/**
 * Holds the gateway layer of the checkout that is open, for the checkout's screens to reach.
 */
object SdkUiInitializer {
    /**
     * Exposed as a plain field to Java. Every caller shown here gives up when it is null.
     */
    @JvmField
    var apiLayer: BaseApiLayer? = null

    @JvmStatic
    fun getApiLayer(): BaseApiLayer? = apiLayer
}
