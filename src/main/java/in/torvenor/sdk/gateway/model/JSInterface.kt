package `in`.torvenor.sdk.gateway.model

/**
 * An object the WebView exposes to the page's JavaScript under [name].
 */
class JSInterface(val name: String, val jsObject: Any)
