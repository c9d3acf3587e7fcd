package `in`.torvenor.sdk.kyc

import android.view.View
import android.widget.EditText
import com.norvalia.TestSupport
import `in`.torvenor.sdk.gateway.TorvenorConstants
import `in`.torvenor.sdk.kyc.workflow.interfaces.AndroidKycListener
import `in`.torvenor.sdk.kyc.workflow.ui.WorkflowFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import portal.Portal
import java.io.File
import java.util.zip.GZIPInputStream
import java.util.zip.ZipInputStream

/**
 * The offline Aadhaar KYC, from TorvenorOkycSession and from the workflow page's offline eKYC step
 * (the way HomePage's digital KYC reaches it): the native screens over the UIDAI pages (Aadhaar
 * number and captcha, OTP, share code) and the downloaded XML handed to the host or the page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPageWebView::class])
class TorvenorOkycTest {

    private lateinit var portal: Portal
    /**
     * A fresh page for each test, as JUnit builds a new instance per test method, so no captcha,
     * token or share code carries over.
     */
    private val page = UidaiPage()

    @Before
    fun setUp() {
        portal = TestSupport.portal()
        // The shadow's page is shared by every WebView, so it is set before any activity is built
        // and cleared after each test.
        ShadowPageWebView.page = page
    }

    @After
    fun tearDown() {
        ShadowPageWebView.page = null
    }

    private fun type(activity: android.app.Activity, id: Int, text: String) =
        activity.findViewById<EditText>(id).setText(text)

    private fun click(activity: android.app.Activity, id: Int) {
        val button = activity.findViewById<View>(id)
        // performClick fires the listener even on a disabled view, so this assert makes sure the
        // screen itself enabled the button.
        assertTrue(button.isEnabled)
        button.performClick()
    }

    /** The resident's side on the UIDAI pages: Aadhaar number and captcha, the OTP, the share code, the download. */
    private fun uidai(kyc: android.app.Activity) {
        // the sign-in page's button, then its captcha read into the native Aadhaar screen
        idleFor(2)
        idleFor(2)
        // The same number keys the OTP lookup below.
        val uid = "234567890124"
        type(kyc, R.id.aadhaar_et, uid)
        // A refresh issues a new captcha record, so only the last one matches the captchaTxnId the
        // page holds.
        type(kyc, R.id.captcha_et, portal.state.records("uidai_captcha").last()["TEXT"]!!)
        idle()
        click(kyc, R.id.proceed_button)
        idleFor(2)

        // the OTP the resident's phone got
        type(kyc, R.id.otp_input, portal.state.otps[uid]!!)
        idle()
        click(kyc, R.id.proceed_button)
        idleFor(2)
        idleFor(2)

        // the share code typed into the page, then the download
        page.typeShareCode("4821")
        idleFor(1)
        // The native field shows what was typed on the page; typeShareCode passes it on only after
        // the app's keyup script has run.
        assertEquals("4821", kyc.findViewById<EditText>(R.id.share_code_input).text.toString())
        click(kyc, R.id.proceed_button)
        idleFor(3)
    }

    @Test
    fun shareCodeOtpAndDownloadGiveTheHostTheAadhaarXml() {
        val host = Robolectric.buildActivity(KycHost::class.java).setup().get()
        host.okyc.start()
        val (intent, kyc) = startedKyc(host)
        uidai(kyc)
        returnResult(host, intent, kyc)

        assertEquals(true, host.okycSucceeded)
        val response = host.okycResponse!!
        assertEquals(TorvenorConstants.RESPONSE_CODE_SUCCESS, response.code)
        assertEquals("4821", response.shareCode)
        // The saved file is a gzip stream holding a ZIP, so the readers nest in that order, and
        // its first entry must be the XML.
        val zip = ZipInputStream(GZIPInputStream(File(response.aadhaarXML!!.path!!).inputStream()))
        assertEquals("offlineaadhaar.xml", zip.nextEntry!!.name)
        assertTrue(String(zip.readBytes()).contains("name=\"Ravi Kumar\""))
    }

    @Test
    fun aCaptchaThatNeverLoadsEndsTheFlowWithAFailure() {
        // loadCaptcha then returns before fetching, so captchaSrc stays null and setCaptcha is
        // never answered.
        page.captchaServed = false
        val host = Robolectric.buildActivity(KycHost::class.java).setup().get()
        host.okyc.start()
        val (intent, kyc) = startedKyc(host)
        // each try reads the blank captcha for about 20 s, refreshing it twice, then starts over;
        // the fourth start gives up
        idleFor(300)
        // Four starts of about 20 s each come to roughly 80 s, well inside the 300 s waited.
        returnResult(host, intent, kyc)

        assertEquals(false, host.okycSucceeded)
        assertEquals(1002, host.okycResponse!!.code)
    }

    @Test
    fun theWorkflowsOfflineStepHandsThePageTheAadhaarXml() {
        // No page is played while the workflow page loads, so its WebView is not answered as a
        // UIDAI page.
        ShadowPageWebView.page = null
        val member = portal.state.byMobile("9000000003").apply { kycStatus = "0" }
        val p = soap("GetDigoKYCParameters", "<MRREQ><REQTYPE>GDKP</REQTYPE><MOBILENO>${member.mobile}</MOBILENO>" +
            "<SMSPWD>${member.smsPin}</SMSPWD><WAMN>9812345678</WAMN></MRREQ>").getJSONObject("STMSG")
        val host = Robolectric.buildActivity(KycHost::class.java).setup().get()
        host.workflow.start(p.getString("REQID"), p.getString("IDENTIFIER"), p.getString("TOKENID"))
        val kyc = startedKyc(host).second
        val webView = (shownFragment(kyc) as WorkflowFragment).binding!!.webView

        // the page's offline eKYC step asks for the Aadhaar file: the app runs the UIDAI pages itself
        (shadowOf(webView).getJavascriptInterface("androidKycListener") as AndroidKycListener)
            .setCurrentState("""{"screen":"offline_kyc","step":"3"}""")
        // Set again before the step opens the offline WebView, so that one is played as the UIDAI
        // pages.
        ShadowPageWebView.page = page
        // Opened before the UIDAI pages run, so the downloaded file is what fills this chooser.
        val xml = Chooser("application/zip", false).open(webView)
        uidai(kyc)

        assertTrue(shownFragment(kyc) is WorkflowFragment)
        val zip = ZipInputStream(GZIPInputStream(File(xml.files!![0].path!!).inputStream()))
        assertEquals("offlineaadhaar.xml", zip.nextEntry!!.name)
        // The result also reaches the page as a javascript: URL whose first argument is the
        // success code; the URL is the assert's message.
        assertTrue(shadowOf(webView).lastLoadedUrl,
            shadowOf(webView).lastLoadedUrl.startsWith("javascript:offlineKycSDKCallback('${TorvenorConstants.RESPONSE_CODE_SUCCESS}'"))
    }
}
