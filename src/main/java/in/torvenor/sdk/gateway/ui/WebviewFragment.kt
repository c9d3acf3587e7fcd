/*
 * Hosts a gateway web page in a WebView and relays the page's window, file-chooser, download,
 * geolocation and error events. getUrl builds the page address from the activity-scoped
 * TorvenorViewModel, storing a fresh transaction id there, and the first onViewCreated puts that
 * address into viewModel.url. onCreate registers this fragment as the WebViewModel's callback,
 * adds a JS interface that rebroadcasts page events as intents, and installs a back handler that
 * removes a popup WebView before offering to cancel. Load errors trigger delayed reloads while
 * viewModel.retry is below 3, then close with a failure code; close here only disables the back
 * handler and is open for subclasses.
 */
package `in`.torvenor.sdk.gateway.ui

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.coroutineScope

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import `in`.torvenor.sdk.gateway.TorvenorConstants
import `in`.torvenor.sdk.gateway.R
import `in`.torvenor.sdk.gateway.databinding.WebviewBinding
import `in`.torvenor.sdk.gateway.enums.TorvenorEnvironment
import `in`.torvenor.sdk.gateway.enums.TorvenorServiceMode
import `in`.torvenor.sdk.gateway.interfaces.GatewayEventListener
import `in`.torvenor.sdk.gateway.model.JSInterface
import `in`.torvenor.sdk.gateway.viewmodel.TorvenorViewModel
import `in`.torvenor.sdk.gateway.viewmodel.WebViewModel

import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.security.SecureRandom

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONObject

open class WebviewFragment : BaseFragment(R.layout.webview), WebViewCallback, DownloadListener {

    /**
     * Bound once in onViewCreated and released only in onDestroy, so it may be non-null while no
     * view is attached.
     */
    var binding: WebviewBinding? = null
    /**
     * close disables this so later back presses go to the activity's other handlers instead of the
     * cancel dialog.
     */
    var onBackPressedCallback: OnBackPressedCallback? = null
    private var cancelDialog: AlertDialog? = null
    private val torvenorViewModel: TorvenorViewModel by activityViewModels()
    /**
     * Scoped to the parent fragment, so this fragment must be nested in one (requireParentFragment
     * throws otherwise) and the state survives recreation of this fragment.
     */
    open val viewModel: WebViewModel by viewModels(ownerProducer = ::requireParentFragment)
    /**
     * Holds the WebView created for a page-requested new window, so the back handler can destroy
     * it.
     */
    var webViewPopup: WebView? = null
    private val txnRandom = SecureRandom()

    /**
     * The positive button only dismisses; the negative one closes with the cancel code and -1000,
     * and its getUrl call also writes a new txnId to torvenorViewModel.
     */
    private fun showCancel() {
        cancelDialog = MaterialAlertDialogBuilder(requireContext())
            .setMessage(viewModel.cancelMessage)
            .setPositiveButton(R.string.do_not_cancel) { _: DialogInterface?, _: Int -> }
            .setNegativeButton(R.string.cancel) { _: DialogInterface?, _: Int ->
                close(TorvenorConstants.RESPONSE_CODE_CANCEL, "User cancelled before completion.", -1000, getUrl())
            }
            .show()
    }

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is started. Any result without a data URI, including a cancelled picker,
     * still answers the pending WebView callback with an empty array.
     */
    private val fileChooserActivity =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            if (activityResult.data?.data != null) {
                val uris = WebChromeClient.FileChooserParams.parseResult(
                    activityResult.resultCode,
                    activityResult.data
                )
                viewModel.filePathCallback?.onReceiveValue(uris)
            } else {
                viewModel.filePathCallback?.onReceiveValue(arrayOf())
            }
        }

    open fun close(responseCode: Int, message: String, errorCode: Int, failingUrl: String?) {
        onBackPressedCallback?.isEnabled = false
    }

    /**
     * Path segments are documentId, txnId and identifier, e.g.
     * ".../#/gateway/login/D1/0.42/u7?logo=...". Query order follows HashMap iteration, so it is
     * not fixed, and only the theme value is URL-encoded.
     */
    open fun getUrl(): String {
            val config = torvenorViewModel.config
            val baseUrl =
                if (config.environment == TorvenorEnvironment.SANDBOX) "https://sandbox.gateway.example" else "https://app.gateway.example"
            // nextDouble yields a value in [0, 1), e.g. "0.4217..."; each call makes a new id and
            // overwrites the stored txnId.
            val txnId = txnRandom.nextDouble().toString()
            torvenorViewModel.txnId = txnId
            val urlBuilder = StringBuilder(baseUrl)
            urlBuilder.append("/#/gateway/login/")
                .append(torvenorViewModel.documentId)
                .append("/")
                .append(txnId)
                .append("/")
                .append(torvenorViewModel.identifier)
            val queryParams: MutableMap<String, String> = HashMap()
            if (!TextUtils.isEmpty(config.logo)) {
                queryParams["logo"] = config.logo!!
            }
            if (!TextUtils.isEmpty(torvenorViewModel.tokenId)) {
                queryParams["token_id"] = torvenorViewModel.tokenId!!
            }
            if (config.serviceMode == TorvenorServiceMode.FP) {
                queryParams["method"] = "biometric"
            }
            // IRIS sets the same method as FP and adds bioMode on top.
            if (config.serviceMode == TorvenorServiceMode.IRIS) {
                queryParams["method"] = "biometric"
                queryParams["bioMode"] = "iris"
            }
            queryParams["android_sdk_version"] = torvenorViewModel.aarVersion
            if (config.theme != null) {
                val theme = JSONObject()
                // A colour resource id above 0 wins over the hex string. The resolved ARGB value
                // is masked to drop alpha, e.g. 0xFF3366CC becomes "#3366cc".
                if (config.theme!!.primaryColor > 0) {
                    theme.put(
                        "PRIMARY_COLOR", "#" + Integer.toHexString(
                            ContextCompat.getColor(
                                requireContext(), config.theme!!.primaryColor
                            ) and 0x00ffffff
                        )
                    )
                } else if (!TextUtils.isEmpty(config.theme!!.primaryColorHex)) {
                    theme.put("PRIMARY_COLOR", config.theme!!.primaryColorHex)
                }
                if (config.theme!!.secondaryColor > 0) {
                    theme.put(
                        "SECONDARY_COLOR", "#" + Integer.toHexString(
                            ContextCompat.getColor(
                                requireContext(), config.theme!!.secondaryColor
                            ) and 0x00ffffff
                        )
                    )
                } else if (!TextUtils.isEmpty(config.theme!!.secondaryColorHex)) {
                    theme.put("SECONDARY_COLOR", config.theme!!.secondaryColorHex)
                }
                if (!TextUtils.isEmpty(config.theme!!.fontFamily)) {
                    theme.put("FONT_FAMILY", config.theme!!.fontFamily)
                }
                if (!TextUtils.isEmpty(config.theme!!.fontUrl)) {
                    theme.put("FONT_URL", config.theme!!.fontUrl)
                }
                if (!TextUtils.isEmpty(config.theme!!.fontFormat)) {
                    theme.put("FONT_FORMAT", config.theme!!.fontFormat)
                }
                // If encoding throws, the theme parameter is simply left out.
                try {
                    val encodedString = URLEncoder.encode(
                        theme.toString(),
                        StandardCharsets.UTF_8.toString()
                    )
                    queryParams["theme"] = encodedString
                } catch (e: Exception) {
                }
            }
            // These entries are put after the config-derived ones, so they override them;
            // "dg_logo" → "logo" replaces config.logo.
            if (torvenorViewModel.additionalData != null && torvenorViewModel.additionalData!!.size > 0) {
                for ((key, value) in torvenorViewModel.additionalData!!) {
                    // keys prefixed with "dg_" are sent without the prefix
                    if (key.startsWith("dg_")) {
                        queryParams[key.substring("dg_".length)] = value
                    } else {
                        queryParams[key] = value
                    }
                }
            }
            // The first pair is prefixed with "?" and every later pair with "&".
            var i = 0
            for ((key, value) in queryParams) {
                urlBuilder.append(if (i++ == 0) "?" else "&").append(key).append("=").append(value)
            }
            return urlBuilder.toString()
        }

    /**
     * Removes any popup WebView and hides the loader the popup may have left showing.
     */
    override fun onCloseWindow() {
        binding?.webViewLayout?.removeAllViews()
        viewModel.loading.set(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The loader is shown before any view exists; page callbacks or close clear it.
        viewModel.loading.set(true)
        viewModel.loadingMessage.set(getString(R.string.starting_torvenor))
        viewModel.webViewCallback = this
        viewModel.jsInterfaces.add(
            JSInterface(
                "androidGatewayEventListener", GatewayEventListener(object :
                    GatewayEventListener.EventListener {
                    // setPackage limits delivery to receivers in this app's package; if the
                    // fragment has no activity, nothing is sent.
                    override fun onEvent(gatewayEvent: String) {
                        val intent = Intent()
                        intent.action = "in.torvenor.sdk.gateway.event"
                        intent.putExtra("data", gatewayEvent)
                        intent.setPackage(activity?.packageName)
                        activity?.sendBroadcast(intent)
                    }
                })
            )
        )
        // While any popup is inside webViewLayout, back closes it; only with no popup does back
        // ask to cancel.
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (binding?.webViewLayout != null && binding!!.webViewLayout.childCount > 0) {
                    binding?.webViewLayout?.removeAllViews()
                    viewModel.loading.set(false)
                    webViewPopup?.destroy()
                } else {
                    showCancel()
                }
            }
        }
        // Passing this as the lifecycle owner removes the callback automatically when the fragment
        // is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            onBackPressedCallback!!
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root view is reused; onViewCreated binds only on its first call, tracked by
        // hasInitializedRootView.
        return getPersistentView(inflater, container, R.layout.webview)
    }

    /**
     * A known URI is handed to an external viewer; if no activity can open it, the exception is
     * ignored and the popup path is tried.
     */
    override fun onCreateWindow(uri: Uri?, resultMsg: Message?) {
        if (uri != null) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = uri
                startActivity(intent)
                return
            } catch (e: Exception) {
            }
        }
        if (resultMsg != null) {
            viewModel.loadingMessage.set(getString(R.string.starting_npci))
            viewModel.loading.set(true)
            // Only one popup is shown at a time: earlier children of the layout are removed before
            // the new one is added.
            binding?.webViewLayout?.removeAllViews()
            webViewPopup = WebView(requireContext())
            webViewPopup?.settings?.javaScriptEnabled = true
            webViewPopup?.settings?.javaScriptCanOpenWindowsAutomatically = true
            // With multiple windows off, links in the popup that target a new window load in the
            // popup itself.
            webViewPopup?.settings?.setSupportMultipleWindows(false)
            webViewPopup?.settings?.useWideViewPort = false
            webViewPopup?.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    viewModel.loading.set(false)
                }
            }
            webViewPopup?.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            binding?.webViewLayout?.addView(webViewPopup);
            // The message object must be a WebViewTransport, otherwise the cast throws;
            // sendToTarget lets the opener load the new window into webViewPopup.
            val transport = resultMsg.obj
            (transport as WebView.WebViewTransport).webView = webViewPopup;
            resultMsg.sendToTarget()
        }
    }

    override fun onDestroy() {
        // The root view and its binding are kept for a recreated view, so they are released here
        binding?.unbind()
        // Stops the main WebView's work; the fragment must not use it after this.
        binding?.webView?.destroy()
        super.onDestroy()
    }

    override fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long
    ) {
        // Downloads are forwarded only when another callback is registered; when this fragment is
        // the callback, nothing happens, which prevents calling itself.
        if (viewModel.webViewCallback !== this) viewModel.webViewCallback?.onDownloadStart(
            url,
            userAgent,
            contentDisposition,
            mimetype,
            contentLength
        )
    }

    override fun onGeolocationPermissionsShowPrompt(
        origin: String?,
        callback: GeolocationPermissions.Callback?
    ) {
        // Geolocation is always denied, and retain=false means the page is asked again next time.
        callback?.invoke(origin, false, false)
    }

    override fun onPageFinished(url: String?) {
    }

    override fun shouldInterceptRequest(request: WebResourceRequest?, response: WebResourceResponse?) {
    }

    override fun onPause() {
        binding?.webView?.onPause()
        super.onPause()
    }

    /**
     * With retry starting at 0, errors one to three each schedule a reload, and the fourth error
     * closes.
     */
    override fun onReceivedError(errorCode: Int, description: String?, url: String?) {
        if (viewModel.retry < 3) {
            viewModel.retry = viewModel.retry + 1
            // The coroutine is tied to the fragment lifecycle, so a pending reload is cancelled if
            // the fragment is destroyed.
            lifecycle.coroutineScope.launch(Dispatchers.Main) {
                delay(2000L)
                binding?.webView?.stopLoading()
                // Clearing first makes observers see a change even if the new address equalled the
                // old one.
                viewModel.url.set(null)
                viewModel.url.set(this@WebviewFragment.getUrl())
            }
        } else {
            val message =
                if (TextUtils.isEmpty(description)) "Webpage could not be loaded." else description!!
            close(TorvenorConstants.RESPONSE_CODE_FAIL, message, errorCode, url)
        }
    }

    override fun onResume() {
        super.onResume()
        binding?.webView?.onResume()
    }

    override fun onShowFileChooser(
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ) {
        // Kept in the view model so the result callback above can answer the WebView after the
        // picker returns.
        viewModel.filePathCallback = filePathCallback
        viewModel.fileChooserParams = fileChooserParams
        fileChooserActivity.launch(fileChooserParams?.createIntent())
    }

    override fun onStop() {
        binding?.webView?.stopLoading()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!hasInitializedRootView) {
            hasInitializedRootView = true
            binding = WebviewBinding.bind(view)
            binding?.viewModel = viewModel
            viewModel.url.set(getUrl())
        }
        // Set on every view creation, including when the kept view is reused.
        binding?.webView?.setDownloadListener(this)
    }

}
