/*
 * Runs an offline eKYC web flow inside a WebView: it injects JavaScript that clicks buttons, reads
 * the captcha, fills fields and watches page messages, then reports the outcome as a fragment
 * result. Page loads arrive through onPageFinished, which picks a scripted step by URL. The
 * scripts call back into this class through the UIDAIListener bridge, and those callbacks update
 * the activity-scoped OKycViewModel that the native screens observe. Native screens call the
 * OkycListener overrides, which push the user's input into the page. Each retry loop is a Job
 * field, so a newer step can cancel an older one, and retryCount ends the flow with a failure
 * result once it passes 3.
 */
package `in`.torvenor.sdk.kyc.offline.ui

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.coroutineScope
import androidx.navigation.fragment.findNavController
import `in`.torvenor.sdk.gateway.TorvenorConstants
import `in`.torvenor.sdk.gateway.model.JSInterface
import `in`.torvenor.sdk.gateway.ui.WebviewFragment
import `in`.torvenor.sdk.kyc.R
import `in`.torvenor.sdk.kyc.sdk_utils.TorvenorUtil
import `in`.torvenor.sdk.kyc.offline.OkycListener
import `in`.torvenor.sdk.kyc.offline.OkycScreen
import `in`.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel
import java.io.ByteArrayInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class OfflineKycWebView: WebviewFragment(), OkycListener {
    /**
     * Activity-scoped, so this fragment and the native KYC screens read and write the same
     * observable fields.
     */
    private val oKycViewModel: OKycViewModel by activityViewModels(factoryProducer = OfflineKycWebViewOKycViewModelFactoryProvider)
    /**
     * Each of these Job fields holds one polling loop or watchdog. A bridge callback or the next
     * page load cancels it once its step succeeds, so it does not fall through to its restart or
     * failure branch.
     */
    private var clickLogin: Job? = null
    private var clickOfflineKyc: Job? = null
    private var addMessageChangeTask: Job? = null
    private var downloadXmlWaitingTask: Job? = null
    private var captchaReadTask: Job? = null
    private var waitReloadTask: Job? = null
    /**
     * Not private. buttonClicked sets it, and shareCode cancels it when the page first reports the
     * share code input.
     */
    var shareCodeChangeTask: Job? = null
    /**
     * Only ever incremented, both by restartFromBeginning and by onReceivedError, so the limit of
     * 3 counts restarts and load errors together.
     */
    private var retryCount = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.loadingMessage.set(getString(R.string.starting_uidai))
        // Exposes this fragment to page scripts under the name UIDAIListener; every injected
        // script calls the @JavascriptInterface methods below through that name.
        viewModel.jsInterfaces.add(
            JSInterface(
                "UIDAIListener",
                this
            )
        )
        // Lets the native screens drive the page through the OkycListener overrides in this class.
        oKycViewModel.okycListener = this
        viewModel.cancelMessage = R.string.kyc_cancel_message
    }

    override fun getUrl(): String {
        return "https://myaadhaar.uidai.gov.in"
    }

    override fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long
    ) {
        // A missing URL restarts the whole flow rather than closing it.
        if(url == null){
            restartFromBeginning()
            return
        }
        // The download arrives as a data URL, so index 1 of the split is the base64 payload. If
        // neither prefix is present the split has one element, and reading index 1 throws inside
        // the try.
        val splitString = if(url.contains("data:application/pdf;base64,")){
            url.split("data:application/pdf;base64,")
        } else {
            url.split("data:text/plain;base64,")
        }
        try {
            val inputStream = ByteArrayInputStream(Base64.decode(splitString[1], Base64.DEFAULT))
            // The decoded bytes go to TorvenorUtil.createGZip together with the file from
            // createZipFile, and that file's Uri becomes the aadhaar_xml result.
            val zipFile = TorvenorUtil.createZipFile(context)
            TorvenorUtil.createGZip(inputStream, zipFile)
            inputStream.close()
            val fileUri = Uri.fromFile(zipFile)
            close(TorvenorConstants.RESPONSE_CODE_SUCCESS, "Success", fileUri)
        }  catch (e: Exception){
            // Any decode, indexing or file error ends the flow with a failure result instead of
            // retrying.
            failureClose()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arms the reload watchdog before the first page finishes. Each onPageFinished cancels it,
        // so it reloads only if no page finishes within 10 seconds.
        waitForComplitionAndReload()
    }

    override fun onPageFinished(url: String?) {
        super.onPageFinished(url)
        if(url == null) return
        // Any finished page counts as progress. The watchdog is armed again only by the login
        // click, restartFromBeginning and setOtp.
        waitReloadTask?.cancel()
        // Only the first matching branch runs. The redirect URL also contains the main host, so it
        // must come first, and the failed or invalidsession check is reached only for URLs outside
        // the main host.
        when {
            url.contains("myaadhaar.uidai.gov.in/auth/redirect") -> {
                clickOfflineKyc()
            }
            url.contains("myaadhaar.uidai.gov.in") -> {
                clickLogin?.cancel()
                // Each finish on the main host replaces any running login loop with a new one.
                clickLogin = lifecycle.coroutineScope.launch(Dispatchers.Main) {
                    clickLogin()
                }
            }
            url.contains("failed", true) || url.contains("invalidsession", true)  -> {
                restartFromBeginning()
            }
            // On the tathya host the login page starts the message observer installer, and any
            // tathya URL stops the login loop.
            url.contains("tathya.uidai.gov.in") -> {
                if(url.contains("/login")){
                    addMessageChangeTask = lifecycle.coroutineScope.launch(Dispatchers.Main) {
                        addMessageChangeObserver()
                    }
                }
                clickLogin?.cancel()
            }
        }
        // A nearly empty page body is treated as a load error
        lifecycle.coroutineScope.launch(Dispatchers.Main) {
            // Runs after every finished page, including those matched above. The 2 second delay
            // lets the page render; a body under 500 characters calls onHTMLError.
            delay(2000L)
            binding?.webView?.loadUrl("javascript:window.onload = (function(){var htmlBody = document.body.innerHTML;if(!htmlBody || htmlBody.length < 500){UIDAIListener.onHTMLError()};}) ();")
        }

    }

    /**
     * Tries every 2 seconds for 10 passes, about 20 seconds. When the page reports the click,
     * buttonClicked('login') cancels this job, so the loop ends early.
     */
    private suspend fun clickLogin(){
        repeat(10) {
            delay(2000L)
            binding?.webView?.loadUrl(
                "javascript:window.onload = (function(){" +
                    "var inputElement = document.querySelector('button[class=\"button_btn__1dRFj\"]');" +
                    "if(inputElement){" +
                        "UIDAIListener.buttonClicked('login');" +
                        "inputElement.click();" +
                    "}" +
                "}) ();"
            )
        }
        // Reached only if no pass led to cancellation, for example because the button selector
        // matched nothing on the page.
        restartFromBeginning()
    }

    /**
     * Scans the service cards for text containing offline ekyc, ignoring case, and clicks the
     * first match. The same 10 passes at 2 seconds apply, and a restart follows if buttonClicked
     * never cancels the loop.
     */
    private fun clickOfflineKyc() {
        clickOfflineKyc?.cancel()
        clickOfflineKyc = lifecycle.coroutineScope.launch(Dispatchers.Main) {
            repeat(10) {
                delay(2000L)
                binding?.webView?.loadUrl(
                    "javascript:window.onload = (function(){" +
                            "var cards = document.querySelectorAll('.service-card');" +
                            "if(!cards) return; " +
                            "for(let i = 0; i < cards.length; i++){" +
                            "if(cards[i].innerHTML.toLowerCase().includes('offline ekyc')){" +
                            "UIDAIListener.buttonClicked('offline ekyc');" +
                            "cards[i].click();" +
                            "break;" +
                            "}" +
                            "}" +
                            "}) ();"
                )
            }
            restartFromBeginning()
        }
    }

    /**
     * Called from page scripts. Navigation and job launches are posted to the main dispatcher.
     */
    @JavascriptInterface
    fun buttonClicked(button: String){
        // Stops the card loop, moves the native UI to the share code screen and starts the task
        // built by OfflineKycWebViewShareCodeRefocusTask in shareCodeChangeTask.
        if(button == "offline ekyc"){
            clickOfflineKyc?.cancel()
            oKycViewModel.validatingOtp.set(false)
            lifecycle.coroutineScope.launch(Dispatchers.Main) {
                oKycViewModel.navigationObserver.set(OkycScreen.SHARE_CODE)
                shareCodeChangeTask?.cancel()
                shareCodeChangeTask = lifecycle.coroutineScope.launch(
                    Dispatchers.Main,
                    block = OfflineKycWebViewShareCodeRefocusTask(this@OfflineKycWebView)
                )
            }
        } else if(button == "login"){
            // Shows loading, stops the login loop and re-arms the 10 second reload watchdog for
            // the page the click leads to.
            oKycViewModel.loadingObserver.set(true)
            clickLogin?.cancel()
            waitForComplitionAndReload()
        }
    }

    /**
     * Posts to the main dispatcher so coroutines and bridge callbacks can call it from any
     * context.
     */
    private fun failureClose(){
        lifecycle.coroutineScope.launch(Dispatchers.Main) {
            close(TorvenorConstants.RESPONSE_CODE_FAIL, "Offline eKyc Failure", null)
        }
    }

    /**
     * Replaces any earlier watchdog. It reloads every 10 seconds for 3 passes, then fails, so with
     * no finished page the failure comes after about 30 seconds.
     */
    private fun waitForComplitionAndReload(){
        waitReloadTask?.cancel()
        waitReloadTask = lifecycle.coroutineScope.launch {
            repeat(3) {
                delay(10000L)
                binding?.webView?.reload()
            }
            failureClose()
        }
    }

    /**
     * Drops the error code and failing URL and sends a result with no file.
     */
    override fun close(responseCode: Int, message: String, errorCode: Int, failingUrl: String?) {
        close(responseCode, message, null)
    }

    /**
     * The first 3 errors each schedule a restart after 4 seconds, and later errors go to the base
     * handling. restartFromBeginning also increments the count, so the first error makes it 1 and
     * its restart 2; the second error makes it 3 and its restart 4, which is above 3 and calls
     * failureClose.
     */
    override fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?) {
        retryCount++
        if(retryCount > 3) {
            super.onReceivedError(errorCode, description, failingUrl)
        } else {
            lifecycle.coroutineScope.launch(Dispatchers.Main) {
                delay(4000L)
                restartFromBeginning()
            }
        }
    }

    /**
     * Every 2 seconds for 20 passes it injects two installers. messageChange cancels this job, so
     * the loop stops as soon as the second installer calls back. If an element is missing, observe
     * throws, no callback happens and the loop keeps going.
     */
    private suspend fun addMessageChangeObserver() {
        repeat(20) {
            delay(2000L)
            // Attaches one MutationObserver to resend-otp, guarded by window.resendOtpObserver,
            // and forwards its text to resentOtpMessageChange.
            binding?.webView?.loadUrl("javascript:window.onload = (function(){" +
                    "if(window.resendOtpObserver){" +
                    "return;" +
                    "}" +
                    "var resendOtp = document.getElementById('resend-otp');\n" +
                    "const config = {characterData: true, attributes: true, childList: true, subtree: true };\n" +
                    "const callback = (mutationList, observer) => {\n" +
                    "  for (const mutation of mutationList) {\n" +
                    "      UIDAIListener.resentOtpMessageChange(resendOtp.innerHTML ? resendOtp.innerHTML : null);\n" +
                    "  }\n" +
                    "};\n" +
                    "window.resendOtpObserver = new MutationObserver(callback);\n" +
                    "window.resendOtpObserver.observe(resendOtp, config);" +
                    "}) ();")
            // Observes main-message and otp-message, then reports (null, null). On later passes
            // the existing observer only triggers that report, which still cancels the loop.
            binding?.webView?.loadUrl("javascript:window.onload = (function(){" +
                    "if(window.messageChangeObserver) {" +
                    "UIDAIListener.messageChange(null,null); " +
                    "return;" +
                    "}" +
                    "var mainMessage = document.getElementById('main-message');\n" +
                    "var otpMessage = document.getElementById('otp-message');\n" +
                    "var resendOtp = document.getElementById('resend-otp');\n" +
                    "const config = {characterData: true, attributes: true, childList: true, subtree: true };\n" +
                    "const callback = (mutationList, observer) => {\n" +
                    "  for (const mutation of mutationList) {\n" +
                    "      UIDAIListener.messageChange(mainMessage.innerHTML ? mainMessage.innerHTML : null ,otpMessage.innerHTML ? otpMessage.innerHTML : null);\n" +
                    "  }\n" +
                    "};\n" +
                    "window.messageChangeObserver = new MutationObserver(callback);\n" +
                    "window.messageChangeObserver.observe(mainMessage, config);\n" +
                    "window.messageChangeObserver.observe(otpMessage, config);" +
                    "UIDAIListener.messageChange(null,null);" +
                    "}) ();")
        }
    }

    /**
     * Clears the captcha, returns to offlineKycFragment and shows the Aadhaar screen for a new
     * attempt without reloading the page.
     */
    private fun onFailure() {
        oKycViewModel.captcha.set("")
        oKycViewModel.captchaImage.set(null)
        lifecycle.coroutineScope.launch(Dispatchers.Main) {
            findNavController().popBackStack(R.id.offlineKycFragment, false)
            oKycViewModel.navigationObserver.set(OkycScreen.AADHAAR)
        }
    }

    /**
     * Increments the shared retry count, and above 3 it closes with failure. Otherwise it resets
     * the native inputs and reloads the start URL.
     */
    internal fun restartFromBeginning(){
        retryCount++
        if(retryCount > 3) {
            failureClose()
            return
        }
        if(oKycViewModel.navigationObserver.get() != OkycScreen.AADHAAR){
            oKycViewModel.navigationObserver.set(OkycScreen.AADHAAR)
        }
        oKycViewModel.captcha.set("")
        oKycViewModel.otp.set("")
        oKycViewModel.captchaImage.set(null)
        oKycViewModel.progressMessage.set(getString(R.string.loading_captcha))
        // Cancels a pending restart, so two quick calls do not queue two reloads.
        retryLoading?.cancel()
        retryLoading = lifecycle.coroutineScope.launch(Dispatchers.Main) {
            oKycViewModel.loadingObserver.set(false)
            binding?.webView?.stopLoading()
            // Clears the URL before setting it again, so setting the same URL still counts as a
            // new value and triggers the load.
            viewModel.url.set(null)
            viewModel.url.set(getUrl())
            // Arms the reload watchdog for the new load.
            waitForComplitionAndReload()
        }
    }

    /**
     * Called by the near-empty-body check in onPageFinished.
     */
    @JavascriptInterface
    fun onHTMLError(){
        lifecycle.coroutineScope.launch(Dispatchers.Main) {
            restartFromBeginning()
        }
    }

    /**
     * Holds the pending reload launched by restartFromBeginning.
     */
    private var retryLoading: Job? = null

    /**
     * Stores both texts on every call, including the (null, null) report from the installer. A
     * successful OTP generation in otpMessage wins; otherwise Invalid OTP returns to Aadhaar entry
     * and an expired session restarts the flow, both matched ignoring case.
     */
    @JavascriptInterface
    fun messageChange(mainMessage: String?, otpMessage: String?) {
        addMessageChangeTask?.cancel()
        oKycViewModel.mainMessage.set(mainMessage)
        oKycViewModel.otpMessage.set(otpMessage)
        if(!otpMessage.isNullOrEmpty() && otpMessage.contains("OTP Generation Successful", true)){
            lifecycle.coroutineScope.launch(Dispatchers.Main) {
                findNavController().popBackStack(R.id.offlineKycFragment, false)
                oKycViewModel.navigationObserver.set(OkycScreen.OTP)
            }
        } else if(!mainMessage.isNullOrEmpty()) {
            when {
                mainMessage.contains("Invalid OTP", true) -> {
                    onFailure()
                }
                mainMessage.contains("session expired", true) -> {
                    oKycViewModel.progressMessage.set("Session expired, logging again")
                    lifecycle.coroutineScope.launch(Dispatchers.Main) {
                        restartFromBeginning()
                    }
                }
            }

        }
    }

    /**
     * Expects a JPEG data URL. Any other value returns early and leaves the readCaptcha loop
     * running.
     */
    @JavascriptInterface
    fun setCaptcha(captchaSrc: String?) {
        oKycViewModel.progressMessage.set("")
        val splitString = captchaSrc?.split("data:image/jpeg;base64,")
        if(splitString.isNullOrEmpty() || splitString.size < 2) {
            return
        }
        // A decodable image cancels the read loop, so it neither polls again nor restarts.
        captchaReadTask?.cancel()
        val decodedString: ByteArray = Base64.decode(splitString[1], Base64.DEFAULT)
        val bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
        oKycViewModel.captchaImage.set(bitmap)
        // If an OTP send was in progress, the typed captcha is cleared, since the new image
        // replaces the one it answered.
        if(oKycViewModel.sendingOtp.get()){
            oKycViewModel.captcha.set("")
        }
        oKycViewModel.sendingOtp.set(false)
    }

    @JavascriptInterface
    fun shareCode(shareCode: String?) {
        shareCodeChangeTask?.cancel()
        oKycViewModel.shareCode.set(shareCode)
    }

    @JavascriptInterface
    fun resentOtpMessageChange(resentOtpMessage: String?) {
        if(resentOtpMessage == null){
            return
        }
        val timeInSec = Regex("[^0-9]").replace(resentOtpMessage, "")
        try {
            val secs = timeInSec.toInt()
            // A value of 1 is ignored while the timer is 60, which resendOtp sets. Otherwise the
            // timer shows 1 at once, 0 a second later, and after another second one less than its
            // value at that point.
            if(secs == 1) {
                if(oKycViewModel.resentOtpTimer.get() == 60) {
                    return
                } else {
                    lifecycle.coroutineScope.launch {
                        delay(1000L)
                        oKycViewModel.resentOtpTimer.set(0)
                        delay(1000L)
                        oKycViewModel.resentOtpTimer.set(oKycViewModel.resentOtpTimer.get() - 1)
                    }
                }
            }
            oKycViewModel.resentOtpTimer.set(secs)
        } catch (nfe: NumberFormatException) {

        }
    }

    /**
     * Attaches a keyup listener to the share code input, then reports an empty value at once. If
     * the input is missing, nothing is reported.
     */
    internal fun addShareCodeChangeEvent(){
        binding?.webView?.loadUrl(
            "javascript:(function() {" +
                    "var inputElement = document.querySelector('input[name=\"shareCode\"]');" +
                    "if(!inputElement) return;" +
                    "inputElement.addEventListener (" +
                    "        'keyup'," +
                    "        function(event) {" +
                    "            UIDAIListener.shareCode(inputElement.value);" +
                    "        }" +
                    ");" +
                    "" +
                    "UIDAIListener.shareCode('');" +
                    "})()"
        )
    }

    /**
     * Clears the shown image, blanks the captcha src and clicks the first refresh button. The new
     * captcha request is then seen in shouldInterceptRequest, which starts a read loop.
     */
    fun reLoadCaptcha() {
        oKycViewModel.captchaImage.set(null)
        lifecycle.coroutineScope.launch(Dispatchers.Main) {
            binding?.webView?.loadUrl("javascript:window.onload = (function(){" +
                    "var captchaBlock = document.getElementById('captcha_block');" +
                    "if(!captchaBlock) return;" +
                    "captchaBlock.firstChild.src = '';" +
                    " document.querySelectorAll('button[class=\"fa fa-refresh icon-style\"]')[0].click();" +
                    "}) ();")
        }
    }

    /**
     * Gives the WebView focus, marks the share code input as numeric and focuses and clicks it, so
     * the page input takes the typing.
     */
    internal fun callFocusShareCode() {
        binding?.webView?.let {
            if(!it.hasFocus()) it.requestFocus()
        }
        binding?.webView?.loadUrl(
            "javascript:window.onload = (function(){" +
                    "var inputElement = document.querySelector('input[name=\"shareCode\"]');" +
                    "if(!inputElement) return;" +
                    "inputElement.setAttribute('pattern','[0-9]*');" +
                    "inputElement.setAttribute('inputmode','numeric');" +
                    "inputElement.focus();" +
                    "inputElement.click();" +
                    "}) ();"
        )
    }

    /**
     * Polls the captcha src every 2 seconds for 10 passes. On passes 4 and 8, the 5th and 9th, it
     * also requests a new image. setCaptcha cancels the loop once an image decodes; otherwise it
     * ends in a restart.
     */
    private suspend fun readCaptcha() {
        repeat(10) {
            delay(2000L)
            binding?.webView?.let {
                it.loadUrl("javascript:window.onload = (function(){" +
                        "var captchaBlock = document.getElementById('captcha_block');" +
                        "if(captchaBlock){" +
                        "UIDAIListener.setCaptcha(captchaBlock.firstChild.getAttribute('src'));" +
                        "}" +
                        "}) ();")
            }
            if(it == 4 || it == 8){
                reLoadCaptcha()
            }
        }
        restartFromBeginning()
    }

    /**
     * After 2 seconds it clicks the second button of that class, and the file then arrives through
     * onDownloadStart. A 20 second watchdog, replaced by each call, restarts the flow and clears
     * the downloading flag.
     */
    override fun downloadXml() {
        oKycViewModel.downloadingXml.set(true)
        lifecycle.coroutineScope.launch(Dispatchers.Main){
            delay(2000L)
            binding?.webView?.loadUrl("javascript:(function(){" +
                    "var download = document.querySelectorAll(\"button[class='button_btn__1dRFj']\");" +
                    "if(download) {download[1].click();}" +
                    "}) ();")
        }
        downloadXmlWaitingTask?.cancel()
        downloadXmlWaitingTask = lifecycle.coroutineScope.launch {
            delay(20000L)
            restartFromBeginning()
            oKycViewModel.downloadingXml.set(false)
        }
    }

    /**
     * Setting the timer to 60 makes resentOtpMessageChange ignore a countdown value of 1 until the
     * page reports another value.
     */
    override fun resendOtp() {
        oKycViewModel.otp.set("")
        oKycViewModel.resentOtpTimer.set(60)
        binding?.webView?.loadUrl("javascript:(function(){var submitBtn = document.getElementById('submit-btn');if(submitBtn){submitBtn.click();}})();")
    }

    override fun focusShareCode() {
        callFocusShareCode()
    }

    /**
     * JSONObject.quote turns the OTP into an escaped JS string literal. The keyup event lets the
     * page register the value before submit, and the watchdog then expects the next page within 10
     * seconds.
     */
    override fun setOtp(otp: String) {
        binding?.webView?.loadUrl("javascript:window.onload = (function(){" +
                "var inputElement = document.getElementById('otp');" +
                "if(inputElement){" +
                "inputElement.value = ${JSONObject.quote(otp)}" +
                ";}" +
                "inputElement.dispatchEvent(new KeyboardEvent('keyup',{'key':'ENTER'}));" +
                "}) ();")
        binding?.webView?.loadUrl("javascript:(function(){var submitBtn = document.querySelectorAll('button[id=\"submit\"]'); if(submitBtn){submitBtn[0].click();}})();")
        waitForComplitionAndReload()
    }

    /**
     * A null argument is written as the text null, because toString on a null reference returns
     * it. The submit click waits 1 second after both fields are filled.
     */
    override fun setAadhaarCaptcha(aadhaar: String?, captcha: String?) {
        binding?.webView?.loadUrl("javascript:window.onload = (function(){" +
                "var inputElement = document.getElementById('uid');" +
                "if(inputElement){" +
                "inputElement.value = ${JSONObject.quote(aadhaar.toString())}" +
                ";}" +
                "}) ();")
        binding?.webView?.loadUrl("javascript:window.onload = (function(){" +
                "var inputElement = document.getElementById('captcha');" +
                "if(inputElement){" +
                "inputElement.value = ${JSONObject.quote(captcha.toString())}" +
                ";}" +
                "}) ();")
        lifecycle.coroutineScope.launch(Dispatchers.Main) {
            delay(1000L)
            binding?.webView?.loadUrl("javascript:(function(){var submitBtn = document.getElementById('submit-btn');if(submitBtn){submitBtn.click();}})();")
        }
    }

    override fun refreshCaptcha() {
        // Ignored while a read loop runs, since that loop requests its own refreshes on passes 4
        // and 8.
        if(captchaReadTask?.isActive == true) return
        reLoadCaptcha()
    }

    override fun shouldInterceptRequest(
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        super.shouldInterceptRequest(request, errorResponse)
        // A captcha request on the page starts a read loop unless one is already running.
        if(request?.url.toString().contains("generateCaptcha", true) && captchaReadTask?.isActive != true){
            captchaReadTask?.cancel()
            captchaReadTask = lifecycle.coroutineScope.launch {
                readCaptcha()
            }
        }
    }

    /**
     * Disables the back callback and posts the response code, message, share code and file Uri,
     * which is null on failure, under offline_ekyc_result on the activity's fragment manager.
     */
    private fun close(responseCode: Int, message: String, xmlUri: Uri?) {
        onBackPressedCallback?.isEnabled = false
        val result = bundleOf(
            "response_code" to responseCode,
            "message" to message,
            "share_code" to oKycViewModel.shareCode.get(),
            "aadhaar_xml" to xmlUri
        )
        requireActivity().supportFragmentManager.setFragmentResult("offline_ekyc_result", result)
    }
}
