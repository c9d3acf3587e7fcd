/*
 * Declares the hooks a host implements to receive WebView events, which the web view model's
 * client objects call after their own handling and with the platform's arguments passed through.
 */
package `in`.torvenor.sdk.gateway.ui

import android.net.Uri
import android.os.Message
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse

interface WebViewCallback {
    fun onPageFinished(url: String?)
    fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?)
    /**
     * Called with the request and the default response, which may be null, so the host sees
     * traffic but cannot replace the response.
     */
    fun shouldInterceptRequest(request: WebResourceRequest?, response: WebResourceResponse?)
    fun onCreateWindow(extraData: Uri?, resultMsg: Message?)
    fun onCloseWindow()
    fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long,
    )

    /**
     * The view model also keeps origin and callback, so the prompt can be answered later.
     */
    fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?)
    fun onShowFileChooser(
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?,
    )
}
