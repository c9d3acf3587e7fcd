package `in`.torvenor.sdk.gateway

import android.annotation.SuppressLint
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.databinding.BindingAdapter
import `in`.torvenor.sdk.gateway.model.JSInterface

/**
 * Binding adapters of the webview layout.
 */
@BindingAdapter("url")
fun loadUrl(webView: WebView, url: String?) {
    // The view model clears the url before setting it again to force a reload, so a null or empty
    // value loads nothing.
    if (!url.isNullOrEmpty()) {
        webView.loadUrl(url)
    }
}

@BindingAdapter("webViewClient")
fun setWebViewClient(webView: WebView, client: WebViewClient?) {
    // A null client leaves the current WebViewClient in place.
    if (client != null) webView.webViewClient = client
}

@BindingAdapter("webChromeClient")
fun setWebChromeClient(webView: WebView, client: WebChromeClient?) {
    // Unlike the WebViewClient, a null value here clears the current chrome client.
    webView.webChromeClient = client
}

@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
@BindingAdapter("jsInterfaces")
fun setJsInterfaces(webView: WebView, jsInterfaces: List<JSInterface>?) {
    // These settings are applied on every change of the list, even when it is null or empty.
    webView.settings.javaScriptEnabled = true
    webView.settings.domStorageEnabled = true
    webView.settings.javaScriptCanOpenWindowsAutomatically = true
    webView.settings.setSupportMultipleWindows(true)
    // Objects added here are visible to the page only from its next load on; an object added under
    // a name already in use replaces the earlier one.
    jsInterfaces?.forEach { webView.addJavascriptInterface(it.jsObject, it.name) }
}
