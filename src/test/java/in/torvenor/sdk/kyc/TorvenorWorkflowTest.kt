/*
 * Robolectric tests of the digital KYC flow. A SOAP call supplies the request id, identifier and
 * token, and the host starts TorvenorActivity with them. The test then plays the gateway page's
 * part by calling its androidKycListener interface and the gateway's session, upload and complete
 * endpoints. The native screens the page asks for, namely the ML camera, video and crop screens
 * and the file chooser, are driven through fragments, shadows and activity results. The outcome
 * handed back to the host is checked and then reported with GetDKYC_ResponseUpdate. setUp resets
 * the member's kycStatus to 0 and grants camera and audio permissions before KycHost is built, so
 * every test starts from the same state.
 */
package `in`.torvenor.sdk.kyc

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.camera.`in`.mycamera.mlkit.video.TorvenorVideoFragment
import com.norvalia.TestSupport
import com.solrotec.AppDriver
import com.solrotec.R as SR
import `in`.torvenor.sdk.gateway.TorvenorActivity
import `in`.torvenor.sdk.gateway.TorvenorConstants
import `in`.torvenor.sdk.gateway.enums.TorvenorErrorCode
import `in`.torvenor.sdk.gateway.model.TorvenorException
import `in`.torvenor.sdk.kyc.cropper.CropImage
import `in`.torvenor.sdk.kyc.mlkit.TorvenorMLCameraFragment
import `in`.torvenor.sdk.kyc.workflow.interfaces.AndroidKycListener
import `in`.torvenor.sdk.kyc.workflow.ui.WorkflowFragment
import `in`.torvenor.sdk.kyc.workflow.ui.WorkflowFragmentDirections
import androidx.camera.core.CameraSelector
import androidx.navigation.fragment.findNavController
import androidx.activity.result.ActivityResult
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import portal.Portal
import portal.State
import java.io.File

/**
 * The digital KYC that HomePage starts: the parameters from GetDigoKYCParameters, the gateway's
 * workflow page (played here, as Robolectric's WebView runs no JavaScript) and the outcome that
 * HomePage reports with GetDKYC_ResponseUpdate.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPageWebView::class, ShadowFileChooserParams::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TorvenorWorkflowTest {

    private lateinit var portal: Portal
    private lateinit var member: State.Member
    private lateinit var host: KycHost

    @Before
    fun setUp() {
        portal = TestSupport.portal()
        member = portal.state.byMobile("9000000003")
        member.kycStatus = "0"
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // KycHost exposes the workflow session, and it records the success flag and response that
        // the tests assert on.
        host = Robolectric.buildActivity(KycHost::class.java).setup().get()
    }

    /** HomePage's GetKycdigioparameter: the request id, token and customer identifier. */
    private fun parameters(): JSONObject {
        val resp = soap("GetDigoKYCParameters", "<MRREQ><REQTYPE>GDKP</REQTYPE><MOBILENO>${member.mobile}</MOBILENO>" +
            "<SMSPWD>${member.smsPin}</SMSPWD><WAMN>9812345678</WAMN></MRREQ>")
        // The whole response is the assertion message, so a nonzero STCODE shows the portal's
        // reason.
        assertEquals(resp.toString(), "0", resp.getString("STCODE"))
        // The STMSG object holds the REQID, IDENTIFIER and TOKENID that each test passes to
        // workflow.start.
        return resp.getJSONObject("STMSG")
    }

    /** HomePage's GetKycResponse: 1 for success, 2 for failure, with the response's message. */
    private fun report(reqId: String, status: Int, message: String?) =
        soap("GetDKYC_ResponseUpdate", "<MRREQ><REQTYPE>DKRU</REQTYPE><MOBILENO>${member.mobile}</MOBILENO>" +
            "<SMSPWD>${member.smsPin}</SMSPWD><REQID>$reqId</REQID><STATUS>$status</STATUS><MSG>$message</MSG></MRREQ>")

    /** The page the WebView opened, and the session it asks the gateway for. */
    private class WorkflowPage(val webView: WebView) {
        // The object is built from the URL the WebView last loaded, so it must be created after
        // the workflow fragment has loaded its page.
        val url: String = shadowOf(webView).lastLoadedUrl
        val route: Uri = Uri.parse(url.substringAfter('#'))
        val document: String = route.pathSegments[2]
        // The listener is the object the fragment registered on the WebView under the name
        // androidKycListener, so calls made on it go straight into the app.
        val js = shadowOf(webView).getJavascriptInterface("androidKycListener") as AndroidKycListener
        // The base URL is trimmed of its trailing slash before "/api/" is added, so the endpoint
        // paths get no double slash.
        val api = onPortal(url.substringBefore('#')).trimEnd('/') + "/api/"
        val html = httpGet(onPortal(url.substringBefore('#')))

        fun session() = JSONObject(httpGet(api + "session?document_id=$document&identifier=${route.pathSegments[4]}" +
            "&token_id=${route.getQueryParameter("token_id")}"))

        // The page reports its screen and step as JSON, with step sent as a string.
        fun state(screen: String, step: Int) = js.setCurrentState("""{"screen":"$screen","step":"$step"}""")

        // The file's bytes are sent the way a page would send them: as a base64 data URL in a
        // text/plain body. This works only for URIs with a file path, such as the file: URIs used
        // here.
        fun upload(step: String, file: Uri) = JSONObject(httpPost(api + "upload?document_id=$document&step=$step",
            "data:application/octet-stream;base64," + Base64.encodeToString(File(file.path!!).readBytes(), Base64.NO_WRAP),
            "text/plain"))

        fun complete() = JSONObject(httpPost(api + "complete?document_id=$document", "", "text/plain"))
    }

    @Test
    fun selfieAndVideoCompleteTheKycAndHomePageReportsIt() {
        val p = parameters()
        // The host starts TorvenorActivity from these three values, and startedKyc returns that
        // start intent together with the built activity.
        host.workflow.start(p.getString("REQID"), p.getString("IDENTIFIER"), p.getString("TOKENID"))
        val (intent, kyc) = startedKyc(host)
        val workflow = shownFragment(kyc) as WorkflowFragment
        val page = WorkflowPage(workflow.binding!!.webView)
        // The loaded route must carry the request id as its document id.
        assertTrue(page.url.startsWith("https://app.gateway.example/#/gateway/login/${p.getString("REQID")}/"))
        assertTrue(page.html.contains("androidKycListener.startNativeCamera"))
        val steps = page.session().getJSONArray("steps")

        // the selfie: the page asks for the app's camera, whose frame comes back to its file input
        page.state("selfie", 1)
        // The first step's camera settings are passed on as the page would pass them, and they
        // open the ML camera fragment.
        page.js.startNativeCamera(steps.getJSONObject(0).getJSONObject("camera").toString())
        // The file chooser is opened with capture on, and its files stay null until the app
        // answers it.
        val selfie = Chooser("image/*", true).open(page.webView)
        val camera = shownFragment(kyc) as TorvenorMLCameraFragment
        assertEquals("Position your face", camera.requireView().findViewById<TextView>(R.id.torvenor_txt_message1).text)
        val frame = File(kyc.cacheDir, "torvenor/frame.jpg")
        frame.parentFile!!.mkdirs()
        // the camera's frame: a plain grey JPEG
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", frame)
        // A captured frame shows the retake and use controls first; the chooser is answered only
        // after "use this".
        camera.onImageCaptured(Uri.fromFile(frame))
        idle()
        assertEquals(View.VISIBLE, camera.requireView().findViewById<View>(R.id.lnr_retake_layout).visibility)
        camera.requireView().findViewById<View>(R.id.btn_use_this).performClick()
        idle()
        // The chooser must get back exactly the captured frame's URI.
        assertArrayEquals(arrayOf(Uri.fromFile(frame)), selfie.files)
        assertEquals("ok", page.upload("selfie", selfie.files!![0]).getString("status"))

        // the video: the recording screen shows the OTP to read out; this build has no camera to
        // record from, so the customer goes back and the page offers a video from the phone instead
        val videoStep = steps.getJSONObject(1).getJSONObject("camera")
        page.state("video", 2)
        page.js.startNativeCamera(videoStep.toString())
        val recorded = Chooser("video/*", true).open(page.webView)
        val video = shownFragment(kyc) as TorvenorVideoFragment
        // The recording screen must show the OTP taken from the video step's settings.
        assertEquals(videoStep.getString("otp"), video.txt_otp_torvenor.text.toString())
        assertEquals("Read this OTP aloud", video.txt_call_otp.text.toString())
        kyc.onBackPressedDispatcher.onBackPressed()
        idle()
        // Going back answers the capture chooser with an empty list, so the page is not left
        // waiting on it.
        assertTrue(recorded.files!!.isEmpty())
        assertTrue(shownFragment(kyc) is WorkflowFragment)
        // A second chooser with capture off makes the app start a GET_CONTENT pick instead of the
        // camera.
        val picked = Chooser("video/*", false).open(page.webView)
        val pickIntent = shadowOf(kyc).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pickIntent.action)
        val clip = File(kyc.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        // The pick result is delivered to the activity, and the chosen clip's URI must reach this
        // chooser.
        shadowOf(kyc).receiveResult(pickIntent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(clip)))
        idle()
        assertEquals("ok", page.upload("video", picked.files!![0]).getString("status"))

        assertEquals("approved", page.complete().getString("status"))
        // onSuccess must end TorvenorActivity with a result, which returnResult hands back to the
        // host.
        page.js.onSuccess()
        idle()
        returnResult(host, intent, kyc)

        assertEquals(true, host.workflowSucceeded)
        assertEquals(TorvenorConstants.RESPONSE_CODE_SUCCESS, host.workflowResponse!!.code)
        // The response must name the last screen the page reported, video, and the request id as
        // the document.
        assertEquals("video", host.workflowResponse!!.screen)
        assertEquals(p.getString("REQID"), host.workflowResponse!!.documentId)
        // Status 1 reports success, and the portal must then set the member's kycStatus to 1.
        val answer = report(p.getString("REQID"), 1, host.workflowResponse!!.message)
        assertEquals("0", answer.getString("STCODE"))
        assertEquals("1", member.kycStatus)
    }

    @Test
    fun aDocumentWithABackSideGivesThePageBothCroppedSides() {
        val p = parameters()
        host.workflow.start(p.getString("REQID"), p.getString("IDENTIFIER"), p.getString("TOKENID"))
        val kyc = startedKyc(host).second
        val workflow = shownFragment(kyc) as WorkflowFragment
        // A chooser with capture off shows a source dialog. Dismissing it, unlike the cancel in
        // the photo-source test, leaves the chooser unanswered, so the camera below can still fill
        // it.
        val document = Chooser("image/*", false).open(workflow.binding!!.webView)
        ShadowDialog.getLatestDialog().dismiss()
        // The navigation goes straight to the ML camera with the back lens; this route both fills
        // the chooser and goes through the crop screen, as the loop below shows.
        workflow.findNavController().navigate(WorkflowFragmentDirections.actionWorkflowToMlCamera("", "",
            CameraSelector.LENS_FACING_BACK, 1, false, false, true, false, true, "", "", null))
        idle()
        val camera = shownFragment(kyc) as TorvenorMLCameraFragment
        val sides = listOf(File(kyc.cacheDir, "front.jpg"), File(kyc.cacheDir, "back.jpg"))
        // For each side, the test writes a frame, captures it, accepts it and returns a crop
        // result, so the chooser is answered only after the second side.
        for (side in sides) {
            javax.imageio.ImageIO.write(java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", side)
            camera.onImageCaptured(Uri.fromFile(side))
            idle()
            camera.requireView().findViewById<View>(R.id.btn_use_this).performClick()
            // the crop screen hands back the cropped side
            shadowOf(kyc).receiveResult(shadowOf(kyc).nextStartedActivityForResult.intent, Activity.RESULT_OK,
                Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, Uri.fromFile(side)))
            idle()
        }
        // The chooser must receive both cropped sides, front first.
        assertArrayEquals(sides.map { Uri.fromFile(it) }.toTypedArray(), document.files)
    }

    @Test
    fun thePhotoSourceChoiceIsBackAfterTheAppReturnsAndItsCancelAnswersThePage() {
        val p = parameters()
        host.workflow.start(p.getString("REQID"), p.getString("IDENTIFIER"), p.getString("TOKENID"))
        // The activity is built from the intent the host started, and the controller is kept so
        // its lifecycle can be driven below.
        val kyc = Robolectric.buildActivity(TorvenorActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup()
        idle()
        val photo = Chooser("image/*", false).open((shownFragment(kyc.get()) as WorkflowFragment).binding!!.webView)
        val choice = ShadowDialog.getLatestDialog()
        assertTrue(choice.isShowing)

        // the customer switches to another app while the choice is open, then comes back
        kyc.pause().stop()
        kyc.start().resume()
        idle()
        // The source dialog must still be showing after the activity stops and resumes.
        assertTrue(choice.isShowing)
        choice.cancel()
        idle()
        // Cancelling the dialog answers the page's chooser with an empty array.
        assertArrayEquals(arrayOf<Uri>(), photo.files)
    }

    @Test
    fun homePagesKycDialogStartsTheWorkflowAndReportsTheOutcome() {
        val app = AppDriver()
        // With kycStatus at 0, HomePage asks for the WhatsApp number after sign-in.
        member = app.portal.state.byMobile("9000000003").apply { kycStatus = "0" }
        val home = app.signIn(app.launch(), member.mobile, member.password)
        // The KYC dialog is found among the shown dialogs by its WhatsApp field, since other
        // dialogs may be open at the same time.
        val ask = ShadowDialog.getShownDialogs().first { it.isShowing && it.findViewById<View>(SR.id.edt_whatsappno) != null }
        ask.findViewById<EditText>(SR.id.edt_whatsappno).setText("9812345678")
        ask.findViewById<View>(SR.id.btn_kycsubmint).performClick()
        var intent: Intent? = null
        // Other activities the home screen starts are taken off its queue and skipped until the
        // TorvenorActivity start is found.
        TestSupport.idleUntil {
            var next = shadowOf(home).nextStartedActivityForResult
            while (next != null && next.intent.component?.className != TorvenorActivity::class.java.name) next = shadowOf(home).nextStartedActivityForResult
            intent = next?.intent
            intent != null
        }
        val kyc = Robolectric.buildActivity(TorvenorActivity::class.java, intent).setup().get()
        idle()
        val page = WorkflowPage((shownFragment(kyc) as WorkflowFragment).binding!!.webView)
        // The WhatsApp number typed in the dialog must become the route's identifier.
        assertEquals("9812345678", page.route.pathSegments[4])
        // The same 512-byte file serves as both uploads, because the gateway is checked here only
        // for accepting the steps.
        val part = File(kyc.cacheDir, "part.bin").apply { writeBytes(ByteArray(512) { it.toByte() }) }
        assertEquals("ok", page.upload("selfie", Uri.fromFile(part)).getString("status"))
        assertEquals("ok", page.upload("video", Uri.fromFile(part)).getString("status"))
        assertEquals("approved", page.complete().getString("status"))
        page.js.onSuccess()
        idle()
        returnResult(home, intent!!, kyc)

        // HomePage itself must report the outcome, show its success message and update the
        // member's kycStatus.
        TestSupport.idleUntil { AppDriver.message() == "KYC completed successfully" }
        assertEquals("1", member.kycStatus)
        assertEquals("1", portal.state.records("dkyc")[0]["RESULT"])
    }

    @Test
    fun aSupersededLinkEndsTheWorkflowWithTheGatewaysError() {
        val first = parameters()
        // A second call for parameters makes the first link's session report an error.
        parameters()
        host.workflow.start(first.getString("REQID"), first.getString("IDENTIFIER"), first.getString("TOKENID"))
        val (intent, kyc) = startedKyc(host)
        val page = WorkflowPage((shownFragment(kyc) as WorkflowFragment).binding!!.webView)

        val session = page.session()
        assertEquals("error", session.getString("status"))
        page.state("login", 0)
        // The failure carries the session's error code and the login screen, as the page would
        // report them.
        page.js.onFailure(session.getInt("code"), "login")
        idle()
        returnResult(host, intent, kyc)

        assertEquals(false, host.workflowSucceeded)
        assertEquals(TorvenorConstants.RESPONSE_CODE_FAIL, host.workflowResponse!!.code)
        assertEquals("login", host.workflowResponse!!.screen)
        // Status 2 reports failure; the record must store 2, and kycStatus must stay 0.
        assertEquals("0", report(first.getString("REQID"), 2, host.workflowResponse!!.message).getString("STCODE"))
        assertEquals("2", portal.state.records("dkyc")[0]["RESULT"])
        assertEquals("0", member.kycStatus)
    }

    @Test
    fun theWorkflowPageStaysUsableAfterADownloadAndAfterTheCamera() {
        val p = parameters()
        host.workflow.start(p.getString("REQID"), p.getString("IDENTIFIER"), p.getString("TOKENID"))
        val kyc = startedKyc(host).second
        val workflow = shownFragment(kyc) as WorkflowFragment
        val page = WorkflowPage(workflow.binding!!.webView)

        // the page offers a file to download
        val pdf = "data:application/pdf;base64," + Base64.encodeToString(ByteArray(64), Base64.NO_WRAP)
        // The download listener gets a base64 PDF data URL, and after it runs, the workflow
        // fragment must still be shown.
        shadowOf(page.webView).downloadListener.onDownloadStart(pdf, "Mozilla/5.0", "attachment; filename=kyc.pdf",
            "application/pdf", pdf.length.toLong())
        idle()
        assertTrue(shownFragment(kyc) is WorkflowFragment)

        // the customer leaves the camera with back; then the page fails to load and is retried
        page.js.startNativeCamera(page.session().getJSONArray("steps").getJSONObject(0).getJSONObject("camera").toString())
        Chooser("image/*", true).open(page.webView)
        assertTrue(shownFragment(kyc) is TorvenorMLCameraFragment)
        kyc.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(shownFragment(kyc) is WorkflowFragment)
        // An error code of -2 is WebViewClient.ERROR_HOST_LOOKUP, and the page must then be loaded
        // again.
        shadowOf(page.webView).webViewClient.onReceivedError(page.webView, -2, "net::ERR_NAME_NOT_RESOLVED", page.url)
        idleFor(3)
        val reloaded = shadowOf(page.webView).lastLoadedUrl
        // The reload must use a new URL on the same login route for the same request id.
        assertTrue(reloaded, reloaded != page.url && reloaded.startsWith("https://app.gateway.example/#/gateway/login/${p.getString("REQID")}/"))
    }

    @Test
    fun theSessionMapsEachOutcomeAndRefusesAStartWithoutInit() {
        // A session that was never initialised must refuse start with INIT_NOT_CALLED.
        assertEquals(TorvenorErrorCode.INIT_NOT_CALLED,
            assertThrows(TorvenorException::class.java) { TorvenorWorkflowSession().start("D1", "9812345678") }.errorCode)

        // a denied permission comes back as a failure whose error code is the result code
        host.workflow.onActivityResult(ActivityResult(TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED.errorCode,
            Intent().putExtra("permissions", arrayOf(Manifest.permission.CAMERA)).putExtra("error_code", 7)))
        // The permissions extra must be passed through to the response, and its error code must be
        // the result code.
        assertFalse(host.workflowSucceeded!!)
        assertEquals(TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED.errorCode, host.workflowResponse!!.errorCode)
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), host.workflowResponse!!.permissions)

        // a cancel with no data is a failure on the starting screen
        host.workflow.onActivityResult(ActivityResult(TorvenorConstants.RESPONSE_CODE_CANCEL, null))
        // With no data, the response falls back to the "KYC Failure" message and the
        // starting_torvenor screen.
        assertEquals("KYC Failure", host.workflowResponse!!.message)
        assertEquals("starting_torvenor", host.workflowResponse!!.screen)
    }
}
