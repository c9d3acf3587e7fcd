/*
 * Backs a WebView screen with observable fields for data binding and with client objects built
 * once in init, which update that state and forward events to an optional WebViewCallback. Loading
 * starts true, and the page-finished hook clears it. Geolocation prompts are recorded here so the
 * host can answer them later. Each hook reads webViewCallback when its event fires, so the
 * callback may be set at any time after creation.
 */
package `in`.torvenor.sdk.gateway.viewmodel

import android.annotation.TargetApi
import android.net.Uri
import android.os.Build
import android.os.Message
import android.text.TextUtils
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.StringRes
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import `in`.torvenor.sdk.gateway.R
import `in`.torvenor.sdk.gateway.model.JSInterface
import `in`.torvenor.sdk.gateway.ui.WebViewCallback

open class WebViewModel : ViewModel() {

    val url = ObservableField<String>()

    val webViewClient = ObservableField<WebViewClient>()

    val webChromeClient = ObservableField<WebChromeClient>()

    /**
     * Starts true so the loading state shows before the first page, and onPageFinished is what
     * sets it false here.
     */
    val loading = ObservableBoolean(true)

    val loadingMessage = ObservableField("")

    val jsInterfaces = ObservableArrayList<JSInterface>()

    @StringRes
    var cancelMessage: Int = R.string.cancel_message

    var retry: Int = 1

    /**
     * Set by the geolocation hook along with the callback below, and a later prompt overwrites
     * both.
     */
    var geoLocationOrigin: String? = null
    var geoLocationPermissionCallback: GeolocationPermissions.Callback? = null
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    var fileChooserParams: WebChromeClient.FileChooserParams? = null

    /**
     * When null, events still update this class's own state but reach no host.
     */
    var webViewCallback: WebViewCallback? = null

    companion object {
        /**
         * Creates a new WebViewModel for any requested class, ignoring the extras.
         */
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
                    WebViewModel() as T
        }
    }

    init {
        webViewClient.set(
                object : WebViewClient() {
                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        // Cleared before notifying, so the callback already sees loading as false.
                        loading.set(false)
                        webViewCallback?.onPageFinished(url)
                    }

                    @TargetApi(Build.VERSION_CODES.M)
                    override fun onReceivedError(
                            view: WebView?,
                            request: WebResourceRequest?,
                            error: WebResourceError,
                    ) {
                        super.onReceivedError(view, request, error)
                        // WebResourceError's getters exist only from API 23, and older devices
                        // report errors through the deprecated overload below.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            webViewCallback?.onReceivedError(
                                    error.errorCode, error.description.toString(), request?.url.toString()
                            )
                        }
                    }

                    override fun shouldInterceptRequest(
                        view: WebView?, request: WebResourceRequest?,
                    ): WebResourceResponse? {
                        // The default returns null, which lets WebView load normally. This runs
                        // off the main thread, so the callback does too.
                        val response = super.shouldInterceptRequest(view, request)
                        webViewCallback?.shouldInterceptRequest(request, response)
                        return response
                    }

                    @Deprecated("Deprecated in Java")
                    override fun onReceivedError(
                            view: WebView?,
                            errorCode: Int,
                            description: String?,
                            failingUrl: String?,
                    ) {
                        super.onReceivedError(view, errorCode, description, failingUrl)
                        webViewCallback?.onReceivedError(errorCode, description, failingUrl)
                    }
                }
        )
        webChromeClient.set(
                object : WebChromeClient() {
                    override fun onCloseWindow(window: WebView?) {
                        super.onCloseWindow(window)
                        // The host is told first, and the closed window's WebView is destroyed
                        // afterwards and must not be used again.
                        webViewCallback?.onCloseWindow()
                        window?.destroy()
                    }

                    override fun onCreateWindow(
                            view: WebView,
                            isDialog: Boolean, isUserGesture: Boolean,
                            resultMsg: Message?,
                    ): Boolean {
                        try {
                            // The extra holds the link under the last tap. Null or empty becomes a
                            // null Uri, and any exception here is ignored so the return still
                            // runs.
                            val hitTestResult = view.hitTestResult
                            webViewCallback?.onCreateWindow(
                                    if (TextUtils.isEmpty(hitTestResult.extra)) null else Uri.parse(hitTestResult.extra),
                                    resultMsg
                            )
                        } catch (_: Exception) {
                        }
                        // When resultMsg is not null, true is returned without calling super,
                        // telling WebView the host will supply the new window through it.
                        // Otherwise the default, which returns false, decides.
                        return resultMsg != null || super.onCreateWindow(
                                view, isDialog, isUserGesture, resultMsg
                        )
                    }

                    override fun onGeolocationPermissionsShowPrompt(
                            origin: String?,
                            callback: GeolocationPermissions.Callback,
                    ) {
                        geoLocationOrigin = origin
                        geoLocationPermissionCallback = callback
                        webViewCallback?.onGeolocationPermissionsShowPrompt(origin, callback)
                    }

                    override fun onPermissionRequest(request: PermissionRequest?) {
                        // Requests for camera, microphone or other protected resources are always
                        // refused and never reach the callback.
                        request?.deny()
                    }

                    override fun onShowFileChooser(
                            webView: WebView, filePathCallback: ValueCallback<Array<Uri>>?,
                            fileChooserParams: FileChooserParams?,
                    ): Boolean {
                        webViewCallback?.onShowFileChooser(filePathCallback, fileChooserParams)
                        // Returning true claims the chooser, so the host must later pass a result,
                        // or null to cancel, to filePathCallback.
                        return true
                    }
                })
    }
}
