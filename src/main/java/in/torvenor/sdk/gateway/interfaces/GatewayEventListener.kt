package `in`.torvenor.sdk.gateway.interfaces

import android.webkit.JavascriptInterface

/**
 * Bridge for the gateway page's events; each event string is handed to [listener].
 */
class GatewayEventListener(private val listener: EventListener) {

    interface EventListener {
        fun onEvent(gatewayEvent: String)
    }

    /**
     * Called on the WebView's JavaBridge thread, not the main thread, so UI work in the listener
     * must be posted to the main thread.
     */
    @JavascriptInterface
    fun onEvent(gatewayEvent: String) {
        listener.onEvent(gatewayEvent)
    }
}
