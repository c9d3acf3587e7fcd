/*
 * Plays the UIDAI pages for the test WebView by answering each url the app loads. Every load is
 * posted to the main looper, so nothing happens until the test idles. A plain url is fetched from
 * the portal under its onPortal address, and a page that uses the captcha gets one fetched too. A
 * javascript: url is matched by a piece of its text and acted on. The fields carry the flow from
 * one step to the next: the captcha and uid go to generateOtp, whose txnId goes with the OTP to
 * validateOtp, whose token goes with the share code to the download.
 */
package `in`.torvenor.sdk.kyc

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import `in`.torvenor.sdk.kyc.offline.ui.OfflineKycWebView
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf

/**
 * The UIDAI pages in the offline KYC WebView, played as their scripts run: each page is fetched from
 * the stand-in portal, and each script the app injects is answered as it would act on that page.
 * The page's own calls (captcha, OTP, login, download) go to the portal.
 */
class UidaiPage : Page {
    private lateinit var webView: WebView
    private var url = ""
    private var html = ""
    private var captchaSrc: String? = null
    private var captchaTxnId = ""
    private var uid = ""
    private var captcha = ""
    private var otp = ""
    private var txnId = ""
    private var token = ""
    private var mainMessage: String? = null
    private var otpMessage: String? = null
    private var observing = false
    private var offlineShown = false
    private var keyupListening = false
    private var shareCode = ""

    /**
     * Looked up on each use from the interface the app registered under UIDAIListener, so onLoad
     * must have set webView first.
     */
    private val ui get() = shadowOf(webView).getJavascriptInterface("UIDAIListener") as OfflineKycWebView

    /** False while UIDAI's captcha service is down: the page's captcha image stays blank. */
    var captchaServed = true

    override fun onLoad(webView: WebView, url: String) {
        // Kept from the latest load so that typeShareCode and the ui getter reach the same
        // WebView.
        this.webView = webView
        // the page's script runs on its own thread, after the call that loaded it
        Handler(Looper.getMainLooper()).post { if (url.startsWith("javascript:")) run(url) else open(url) }
    }

    /** The customer types the share code into the page's field. */
    fun typeShareCode(code: String) {
        // Fails the test unless the Offline eKYC card has been opened.
        check(offlineShown)
        shareCode = code
        // The code is passed to the app only once the keyup script has been injected; before that
        // it is only kept for the download.
        if (keyupListening) ui.shareCode(code)
    }

    private fun open(address: String) {
        url = address
        html = httpGet(onPortal(address))
        if (html.contains("generateCaptcha")) {
            // The app's client sees the captcha request before the fetch, as it would for a real
            // sub-resource.
            shadowOf(webView).webViewClient.shouldInterceptRequest(webView, SubRequest("https://tathya.uidai.gov.in/api/generateCaptcha"))
            loadCaptcha()
        }
        // Called after the captcha fetch, so captchaSrc is ready when the app's injected scripts
        // ask for it.
        shadowOf(webView).webViewClient.onPageFinished(webView, address)
    }

    private fun loadCaptcha() {
        // While the captcha is not served, captchaSrc keeps its last value, which is null if none
        // was ever served, and the setCaptcha script goes unanswered.
        if (!captchaServed) return
        val c = JSONObject(httpGet(onPortal("https://tathya.uidai.gov.in/api/generateCaptcha")))
        captchaTxnId = c.getString("captchaTxnId")
        captchaSrc = "data:image/jpeg;base64," + c.getString("captchaBase64String")
    }

    /**
     * Wraps the JavaScript string literal as a JSON value, so escapes are undone;
     * `inputElement.value = "2345";}` gives {"v":"2345"}, which gives 2345.
     */
    private fun value(script: String) = JSONObject("{\"v\":" + script.substringAfter("inputElement.value = ").substringBefore(";}") + "}").getString("v")

    private fun run(script: String) {
        // The first branch whose text matches wins; a script that matches none is ignored.
        when {
            script.contains("htmlBody.length < 500") ->
                if (html.substringAfter("<body>").substringBefore("</body>").length < 500) ui.onHTMLError()
            // The login button is played only on the root page, where a path of "/" trims to
            // empty.
            script.contains("UIDAIListener.buttonClicked('login')") -> if (html.contains("button_btn__1dRFj") && android.net.Uri.parse(url).path.orEmpty().trim('/').isEmpty()) {
                ui.buttonClicked("login")
                open("https://tathya.uidai.gov.in/login")
            }
            script.contains("window.messageChangeObserver") -> {
                observing = true
                ui.messageChange(mainMessage, otpMessage)
            }
            script.contains("UIDAIListener.setCaptcha") -> captchaSrc?.let { ui.setCaptcha(it) }
            script.contains("fa fa-refresh") -> if (html.contains("generateCaptcha")) {
                shadowOf(webView).webViewClient.shouldInterceptRequest(webView, SubRequest("https://tathya.uidai.gov.in/api/generateCaptcha"))
                loadCaptcha()
            }
            script.contains("getElementById('uid')") -> uid = value(script)
            script.contains("getElementById('captcha');") -> captcha = value(script)
            script.contains("getElementById('submit-btn')") -> sendOtp()
            script.contains("getElementById('otp')") -> otp = value(script)
            script.contains("button[id=\"submit\"]") -> login()
            script.contains(".service-card") -> if (html.contains("Offline eKYC")) {
                ui.buttonClicked("offline ekyc")
                offlineShown = true
            }
            script.contains("UIDAIListener.shareCode('')") -> if (offlineShown) {
                keyupListening = true
                ui.shareCode("")
            }
            script.contains("download[1].click()") -> download()
        }
    }

    private fun changed() {
        if (observing) ui.messageChange(mainMessage, otpMessage)
    }

    private fun sendOtp() {
        val o = httpForm(onPortal("https://tathya.uidai.gov.in/api/generateOtp"),
            "uid" to uid, "captchaTxnId" to captchaTxnId, "captchaValue" to captcha)
        // On failure the message is shown and a new captcha is fetched, so the next try needs a
        // fresh captcha.
        if (o.getString("status") == "Success") {
            txnId = o.getString("txnId")
            otpMessage = o.getString("message")
        } else {
            mainMessage = o.getString("message")
            loadCaptcha()
        }
        changed()
    }

    private fun login() {
        val o = httpForm(onPortal("https://tathya.uidai.gov.in/api/validateOtp"), "uid" to uid, "txnId" to txnId, "otp" to otp)
        // The token is kept for the download.
        if (o.getString("status") == "Success") {
            token = o.getString("token")
            open("https://myaadhaar.uidai.gov.in/auth/redirect")
        } else {
            mainMessage = o.getString("message")
            changed()
        }
    }

    private fun download() {
        val o = httpForm(onPortal("https://myaadhaar.uidai.gov.in/api/offline-ekyc"), "shareCode" to shareCode, "token" to token)
        // A failed download fails the test with the portal's whole answer.
        check(o.getString("status") == "Success") { o.toString() }
        val data = "data:text/plain;base64," + o.getString("zip")
        shadowOf(webView).downloadListener.onDownloadStart(data, "Mozilla/5.0", "attachment; filename=" + o.getString("fileName"),
            "text/plain", data.length.toLong())
    }
}
