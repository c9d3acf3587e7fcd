package `in`.torvenor.sdk.kyc

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.norvalia.BasePage
import `in`.torvenor.sdk.gateway.TorvenorActivity
import `in`.torvenor.sdk.gateway.enums.TorvenorEnvironment
import `in`.torvenor.sdk.gateway.model.TorvenorConfig
import `in`.torvenor.sdk.gateway.model.TorvenorTheme
import `in`.torvenor.sdk.kyc.offline.OKycResponseListener
import `in`.torvenor.sdk.kyc.offline.model.OKycResponse
import `in`.torvenor.sdk.kyc.workflow.WorkflowResponseListener
import `in`.torvenor.sdk.kyc.workflow.model.WorkflowResponse
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowWebView
import portal.Portal
import java.time.Duration

/**
 * Stands in for HomePage where the SDK is driven on its own: it sets the sessions up in
 * onCreate as HomePage's config() does and keeps the outcome it is handed.
 */
class KycHost : AppCompatActivity(), WorkflowResponseListener, OKycResponseListener {
    val workflow = TorvenorWorkflowSession()
    val okyc = TorvenorOkycSession()
    var workflowResponse: WorkflowResponse? = null
    /**
     * This stays null until an outcome arrives, so "not answered" differs from a failure.
     */
    var workflowSucceeded: Boolean? = null
    var okycResponse: OKycResponse? = null
    var okycSucceeded: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = TorvenorConfig()
        config.environment = TorvenorEnvironment.PRODUCTION
        val theme = TorvenorTheme()
        @Suppress("DEPRECATION")
        theme.primaryColor = resources.getColor(R.color.colorAccent)
        @Suppress("DEPRECATION")
        theme.secondaryColor = resources.getColor(R.color.colorAccent)
        config.theme = theme
        // init must run before start. A session started without it throws INIT_NOT_CALLED.
        workflow.init(this, config)
        // The offline session gets its own config, without the theme.
        okyc.init(this, TorvenorConfig().apply { environment = TorvenorEnvironment.PRODUCTION })
    }

    override fun onWorkflowSuccess(workflowResponse: WorkflowResponse) {
        this.workflowResponse = workflowResponse
        workflowSucceeded = true
    }

    override fun onWorkflowFailure(workflowResponse: WorkflowResponse?) {
        // A failure may carry no response, and then this is null.
        this.workflowResponse = workflowResponse
        workflowSucceeded = false
    }

    override fun onOKycSuccess(response: OKycResponse) {
        okycResponse = response
        okycSucceeded = true
    }

    override fun onOKycFailure(response: OKycResponse) {
        okycResponse = response
        okycSucceeded = false
    }
}

/** A page shown in the WebView; Robolectric's WebView runs no JavaScript, so the page is played here. */
interface Page {
    fun onLoad(webView: WebView, url: String)
}

/** Robolectric's WebView, which also hands every url the app loads to the page being played. */
@Implements(WebView::class)
class ShadowPageWebView : ShadowWebView() {
    @RealObject
    lateinit var real: WebView

    @Implementation
    override fun loadUrl(url: String) {
        // The super call first records the url, so lastLoadedUrl is set before the page is played.
        super.loadUrl(url)
        page?.onLoad(real, url)
    }

    companion object {
        /**
         * This is shared by every WebView in the test. Tests set it and clear it in their own
         * setup and teardown.
         */
        var page: Page? = null
    }
}

/** The WebView's own reading of a file chooser's activity result (Robolectric has no WebView provider). */
@Implements(WebChromeClient.FileChooserParams::class)
class ShadowFileChooserParams {
    companion object {
        @JvmStatic
        @Implementation
        fun parseResult(resultCode: Int, data: Intent?): Array<Uri>? =
            if (resultCode == Activity.RESULT_OK && data?.data != null) arrayOf(data.data!!) else null
    }
}

/** What the page's file input asks for: an image type with capture for a camera picture. */
class Chooser(private val accept: String, private val capture: Boolean) : WebChromeClient.FileChooserParams() {
    var files: Array<Uri>? = null
    /**
     * A null answer is stored as an empty array, so a cancelled chooser (empty) differs from one
     * never answered (null).
     */
    val callback = ValueCallback<Array<Uri>> { files = it ?: arrayOf() }
    override fun getMode() = MODE_OPEN
    override fun getAcceptTypes() = arrayOf(accept)
    override fun isCaptureEnabled() = capture
    override fun getTitle(): CharSequence? = null
    override fun getFilenameHint(): String? = null
    override fun createIntent(): Intent = Intent(Intent.ACTION_GET_CONTENT).setType(accept)

    /** The page's input is clicked: the WebView asks its chrome client for files. */
    fun open(webView: WebView): Chooser {
        // The chrome client is called directly, as a click on the page's input would call it.
        // Idling then lets it start its screen.
        shadowOf(webView).webChromeClient.onShowFileChooser(webView, callback, this)
        idle()
        return this
    }
}

/** A request the WebView makes for a page's sub-resource. */
class SubRequest(private val url: String) : WebResourceRequest {
    override fun getUrl(): Uri = Uri.parse(url)
    override fun isForMainFrame() = false
    override fun isRedirect() = false
    override fun hasGesture() = false
    override fun getMethod() = "GET"
    override fun getRequestHeaders(): Map<String, String> = emptyMap()
}

private val http = OkHttpClient()

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/** The portal address of https://{host}/{path}: outside sites are served under /{host}/{path}. */
fun onPortal(url: String): String {
    val u = Uri.parse(url)
    return Portal.current().url + "/" + u.host + (u.encodedPath ?: "").ifEmpty { "/" } +
        (u.encodedQuery?.let { "?$it" } ?: "")
}

/**
 * The whole body is read as text, and the response is closed afterwards.
 */
fun httpGet(url: String): String = http.newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }

fun httpPost(url: String, body: String, type: String): String =
    http.newCall(Request.Builder().url(url).post(body.toRequestBody(type.toMediaType())).build()).execute()
        .use { it.body!!.string() }

fun httpForm(url: String, vararg kv: Pair<String, String>): JSONObject =
    JSONObject(httpPost(url, kv.joinToString("&") { it.first + "=" + Uri.encode(it.second) }, "application/x-www-form-urlencoded"))

/** A SOAP call to the portal as HomePage makes it; the MRRESP object of the answer. */
fun soap(method: String, xml: String): JSONObject {
    val answer = httpPost(Portal.current().url + "/mRechargeWSA/OtherService.asmx",
        BasePage.soapRequestdata(xml, method), "application/soap+xml")
    // The JSON runs from the first '{' to the last '}' inside the SOAP envelope. An answer without
    // braces throws.
    return JSONObject(answer.substring(answer.indexOf('{'), answer.lastIndexOf('}') + 1)).getJSONObject("MRRESP")
}

/** The activity the host started for a result, running. */
fun startedKyc(host: Activity): Pair<Intent, TorvenorActivity> {
    // The next started-for-result entry must be the KYC activity. With none queued this throws.
    val intent = shadowOf(host).nextStartedActivityForResult.intent
    // setup runs the activity up to resumed, so its navigation has shown its first fragment.
    val kyc = Robolectric.buildActivity(TorvenorActivity::class.java, intent).setup().get()
    idle()
    return intent to kyc
}

/** The fragment the activity's navigation shows now. */
fun shownFragment(kyc: TorvenorActivity): Fragment =
    (kyc.supportFragmentManager.findFragmentById(`in`.torvenor.sdk.gateway.R.id.nav_host_container) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment!!

/** Hands the finished activity's result back to the host, as the system does. */
fun returnResult(host: Activity, intent: Intent, kyc: TorvenorActivity) {
    // Only a finishing activity has its result set. An unfinished one would hand back a default
    // result.
    assert(kyc.isFinishing)
    shadowOf(host).receiveResult(intent, shadowOf(kyc).resultCode, shadowOf(kyc).resultIntent)
    idle()
}
