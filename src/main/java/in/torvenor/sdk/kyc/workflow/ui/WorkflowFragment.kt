/*
 * Hosts the KYC workflow web page and answers its native requests: file uploads, camera and video
 * capture, geolocation, and an offline eKYC hand-off. Each request first stores its WebView
 * callback (file path or geolocation) on the shared viewModel. It then asks for runtime
 * permissions, location settings or another screen, and the launcher or fragment-result listener
 * that fires later reads the stored callback back and answers the page. Permission refusals,
 * location settings left off, and success or failure reported through the WorkflowListener methods
 * all end in close, which posts a "torvenor_result" bundle on the activity's fragment manager. The
 * result launchers are created as fields, so they are registered before the fragment starts, as
 * registerForActivityResult requires.
 */
package `in`.torvenor.sdk.kyc.workflow.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.camera.core.CameraSelector
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.Priority
import com.google.android.gms.location.SettingsClient
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.mlkit.common.MlKit
import `in`.torvenor.sdk.gateway.TorvenorConstants
import `in`.torvenor.sdk.gateway.enums.TorvenorErrorCode
import `in`.torvenor.sdk.gateway.model.JSInterface
import `in`.torvenor.sdk.gateway.ui.WebviewFragment
import `in`.torvenor.sdk.gateway.viewmodel.TorvenorViewModel
import `in`.torvenor.sdk.kyc.R
import `in`.torvenor.sdk.kyc.workflow.interfaces.AndroidKycListener
import `in`.torvenor.sdk.kyc.workflow.interfaces.WorkflowListener
import `in`.torvenor.sdk.kyc.workflow.viewmodel.WorkflowViewModel

/**
 * Extends the web view base screen and also acts as the WorkflowListener handed to
 * AndroidKycListener in onCreate.
 */
class WorkflowFragment : WebviewFragment(), WorkflowListener {

    /**
     * Activity-scoped, so documentId is shared with the host activity and its other fragments.
     */
    private val torvenorViewModel: TorvenorViewModel by activityViewModels()
    /**
     * Fragment-scoped; holds currentStateObject, read when closing, and cameraStateObject, read
     * when opening the camera and video screens.
     */
    private val workflowViewModel: WorkflowViewModel by viewModels()
    /**
     * The storage-or-camera dialog built in onShowFileChooser, kept so onStop and onStart can hide
     * and restore it.
     */
    private var storageSelectionDialog: AlertDialog? = null
    private var storageSelectionDialogStopped = false

    /**
     * Public close for the base class and listeners; it reports no permission names.
     */
    override fun close(responseCode: Int, message: String, errorCode: Int, failingUrl: String?) {
        this.close(responseCode, message, errorCode, failingUrl, null)
    }

    /**
     * Prints the base class URL to standard output and returns it unchanged.
     */
    override fun getUrl(): String {
        val url = super.getUrl()
        println(url)
        return url
    }

    /**
     * Builds the single result bundle for the host; permissions is null except on permission
     * refusals, where it lists the refused names.
     */
    private fun close(
        responseCode: Int,
        message: String,
        errorCode: Int,
        failingUrl: String?,
        permissions: Array<String>?
    ) {
        // The back callback is disabled before the result is posted, so this screen's back
        // handling stops once a result exists.
        onBackPressedCallback?.isEnabled = false
        // last_state carries the whole state object, while screen_name and step are read from it;
        // with no state, both come out null.
        val lastState = workflowViewModel.currentStateObject
        val bundle =
            bundleOf(
                "document_id" to torvenorViewModel.documentId,
                "message" to message,
                "last_state" to workflowViewModel.currentStateObject,
                "screen_name" to lastState?.screen,
                "step" to lastState?.step,
                "response_code" to responseCode,
                "permissions" to permissions,
                "error_code" to errorCode,
                "failing_url" to failingUrl
            )
        // The result goes on the activity's fragment manager, so whoever listens for
        // "torvenor_result" there receives it.
        requireActivity().supportFragmentManager.setFragmentResult(
            "torvenor_result",
            bundle
        )
    }

    /**
     * One builder shared by every checkLocationSettings call; each call adds another request to
     * it, so a later check carries every request added so far.
     */
    private val locationSettingBuilder = LocationSettingsRequest.Builder()


    /**
     * Receives the answer to the system dialog that asks the user to turn location on. The third
     * geolocation callback argument is false, so the page's grant is not retained.
     */
    private val locationSettingLauncher: ActivityResultLauncher<IntentSenderRequest> =
        registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                viewModel.geoLocationPermissionCallback?.invoke(
                    viewModel.geoLocationOrigin,
                    true,
                    false
                )
            } else {
                viewModel.geoLocationPermissionCallback?.invoke(
                    viewModel.geoLocationOrigin,
                    false,
                    false
                )
                // A declined dialog ends the workflow, with the location-setting error used as
                // both response code and error code.
                close(
                    TorvenorErrorCode.LOCATION_SETTING_NOT_ENABLED.errorCode,
                    TorvenorErrorCode.LOCATION_SETTING_NOT_ENABLED.message,
                    TorvenorErrorCode.LOCATION_SETTING_NOT_ENABLED.errorCode,
                    this.getUrl()
                )
            }
        }

    /**
     * Handles the system file picker. Only a result whose intent has a data URI is parsed; a
     * result without one, such as a cancel, answers with an empty array, so the page's pending
     * request is still completed.
     */
    private val fileChooserActivity: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.data?.data != null) {
                val uris =
                    WebChromeClient.FileChooserParams.parseResult(
                        result.resultCode,
                        result.data
                    )
                viewModel.filePathCallback?.onReceiveValue(uris)
            } else {
                viewModel.filePathCallback?.onReceiveValue(arrayOf())
            }
        }


    /**
     * Shared by location requests and camera or microphone requests; which caller launched it is
     * told only by the keys present in the result map.
     */
    private val requestPermissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissionMap ->
            val deniedList = mutableListOf<String>()
            val isLocation = permissionMap.containsKey(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                    permissionMap.containsKey(Manifest.permission.ACCESS_FINE_LOCATION)
            permissionMap.forEach { (key, value) ->
                if (!value) {
                    deniedList.add(key)
                }
            }
            if (deniedList.size > 0) {
                // The message follows which permissions were requested, checked in the order
                // location, camera, microphone; for example, a denied RECORD_AUDIO requested
                // together with CAMERA shows the camera message.
                val error = when {
                    isLocation -> {
                        "Please allow location permission"
                    }
                    permissionMap.containsKey(Manifest.permission.CAMERA) -> {
                        "Please allow camera permission"
                    }
                    permissionMap.containsKey(Manifest.permission.RECORD_AUDIO) -> {
                        "Please allow microphone permission"
                    }
                    else -> ""
                }
                if (error.isNotEmpty()) {
                    Toast.makeText(requireContext(), error, Toast.LENGTH_SHORT).show()
                }
                // This branch runs only with at least one denial, so the page's geolocation
                // request is answered as not allowed.
                if (isLocation) {
                    viewModel.geoLocationPermissionCallback?.invoke(
                        viewModel.geoLocationOrigin,
                        deniedList.isEmpty(),
                        false
                    )
                }
                // The denied names, for example [RECORD_AUDIO], go out in the permissions entry of
                // the result.
                this.close(
                    TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED.errorCode,
                    TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED.message,
                    TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED.errorCode,
                    this.getUrl(),
                    deniedList.toTypedArray()
                )
            } else {
                // With everything granted, the interrupted request resumes: location goes on to
                // the settings check, and anything else reopens the chooser with the callback and
                // params stored by onShowFileChooser.
                if (isLocation) checkLocationSettings()
                else onShowFileChooser(viewModel.filePathCallback, viewModel.fileChooserParams)
            }
        }


    /**
     * Asks Play services whether device settings satisfy a low-power request with a 60000 ms (one
     * minute) interval. Success grants the page's pending geolocation request. A resolvable
     * failure opens the system dialog through locationSettingLauncher, whose callback completes
     * the answer.
     */
    private fun checkLocationSettings() {
        val client: SettingsClient = LocationServices.getSettingsClient(requireContext())
        val request = LocationRequest
            .Builder(Priority.PRIORITY_LOW_POWER, 60000)
            .setWaitForAccurateLocation(false)
            .build()
        locationSettingBuilder.addLocationRequest(request)
        val task = client.checkLocationSettings(locationSettingBuilder.build())

        task.addOnSuccessListener {
            viewModel.geoLocationPermissionCallback?.invoke(
                viewModel.geoLocationOrigin,
                true,
                false
            )
        }

        // A failure that is not a ResolvableApiException gets no handling in this listener, so the
        // geolocation callback is not invoked from here.
        task.addOnFailureListener { exception ->
            if (exception is ResolvableApiException) {
                // Location settings are not satisfied, but this can be fixed
                // by showing the user a dialog.
                try {
                    val intentSender =
                        exception.status.resolution?.intentSender?.run {
                            IntentSenderRequest.Builder(this)
                                .build()
                        }
                    locationSettingLauncher.launch(
                        intentSender
                    )
                } catch (e: IntentSender.SendIntentException) {
                    // If the dialog cannot be started, the request is denied and the workflow
                    // closes with the location-setting error.
                    viewModel.geoLocationPermissionCallback?.invoke(
                        viewModel.geoLocationOrigin,
                        false,
                        false
                    )
                    this.close(
                        TorvenorErrorCode.LOCATION_SETTING_NOT_ENABLED.errorCode,
                        TorvenorErrorCode.LOCATION_SETTING_NOT_ENABLED.message,
                        TorvenorErrorCode.LOCATION_SETTING_NOT_ENABLED.errorCode,
                        this.getUrl()
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stores the KYC cancel message string on the shared viewModel.
        viewModel.cancelMessage = R.string.kyc_cancel_message
        try {
            // Any exception from MlKit initialization is caught and ignored, so creation
            // continues.
            MlKit.initialize(requireContext())
        } catch (exception: Exception) {

        }
        // Takes results from the camera screens launched by onShowFileChooser. A retake reopens
        // the chooser with the stored params. Otherwise the page receives fileUri, preceded by
        // frontUri when present: front A and back B give [A, B], a missing front gives [B], and a
        // missing fileUri gives an empty array.
        setFragmentResultListener("camera_capture") { _, bundle ->
            if (bundle.getBoolean("retake") == true) {
                onShowFileChooser(viewModel.filePathCallback, viewModel.fileChooserParams)
            } else {
                // Android 13 (TIRAMISU) added the typed getParcelable; older versions use the
                // deprecated untyped form.
                val uri: Uri? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    bundle.getParcelable("fileUri", Uri::class.java)
                else
                    @Suppress("DEPRECATION") bundle.getParcelable("fileUri")
                val front: Uri? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    bundle.getParcelable("frontUri", Uri::class.java)
                else
                    @Suppress("DEPRECATION") bundle.getParcelable("frontUri")
                if (uri != null) {
                    // A document with a back side comes back as its front and then its back.
                    viewModel.filePathCallback?.onReceiveValue(listOfNotNull(front, uri).toTypedArray())
                } else {
                    viewModel.filePathCallback?.onReceiveValue(arrayOf())
                }
            }

        }
        // Adds AndroidKycListener to the viewModel's jsInterfaces under the name
        // androidKycListener, with this fragment as its listener, which is how onSuccess and
        // onFailure below are reached.
        viewModel.jsInterfaces.add(JSInterface("androidKycListener", AndroidKycListener(workflowViewModel, this)))
        // Registered on the activity's fragment manager with this fragment as lifecycle owner, so
        // results are delivered only while it is at least started. The pending file request gets
        // the XML URI, or null when none came back.
        requireActivity().supportFragmentManager.setFragmentResultListener("offline_ekyc_workflow_result", this) { _, bundle ->
            val fileUri: Uri? = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
                bundle.getParcelable("aadhaar_xml", Uri::class.java)
            else @Suppress("DEPRECATION")bundle.getParcelable("aadhaar_xml")
            viewModel.filePathCallback?.onReceiveValue(if (fileUri != null) arrayOf(fileUri) else null)
            // Fill the share code into the page and report the offline KYC result back to it
            binding?.webView?.loadUrl("javascript:window.onload = (function(){var inputElement = document.getElementById('offline-kyc-share-code');" +
                    "if(inputElement){inputElement.value = \"${escapeJsString(bundle.getString("share_code"))}\";" +
                    "var el2 = angular.element(inputElement); el2.triggerHandler('input');}}) ();")
            // The response code and message reach the page as two single-quoted strings; the
            // message goes through escapeJsString, so a quote in it arrives as an escape and not
            // as a closing quote.
            binding?.webView?.loadUrl("javascript:offlineKycSDKCallback('${bundle.getInt("response_code")}','${escapeJsString(bundle.getString("message"))}')")
        }
    }

    private fun escapeJsString(value: String?): String {
        val text = value.toString()
        val builder = StringBuilder(text.length)
        for (c in text) {
            if ((c in 'a'..'z') || (c in 'A'..'Z') || (c in '0'..'9') || c == ' ') {
                builder.append(c)
            } else {
                builder.append("\\u").append(c.code.toString(16).padStart(4, '0'))
            }
        }
        return builder.toString()
    }

    /**
     * The URL is set only while hasInitializedRootView is false, and before super.onViewCreated
     * runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (!hasInitializedRootView) {
            viewModel.url.set(getUrl())
        }
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Stores origin and callback first, so the permission and settings launchers can answer them
     * later. If a rationale would be shown for either location permission, the user has refused
     * before, so the request is denied and the workflow closes listing both permissions.
     * Otherwise, missing permissions are requested, and when both are already held the settings
     * check runs directly.
     */
    override fun onGeolocationPermissionsShowPrompt(
        origin: String?,
        callback: GeolocationPermissions.Callback?
    ) {
        viewModel.geoLocationOrigin = origin
        viewModel.geoLocationPermissionCallback = callback
        val coarsePermission =
            shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)
        val finePermission =
            shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
        if (coarsePermission || finePermission) {
            callback?.invoke(origin, false, false)
            Toast.makeText(
                requireContext(),
                "Please allow location permission",
                Toast.LENGTH_SHORT
            ).show()
            this.close(
                TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED.errorCode,
                TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED.message,
                TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED.errorCode,
                this.getUrl(),
                arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            )
        } else {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissionLauncher.launch(
                    arrayOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                )
            } else {
                checkLocationSettings()
            }
        }
    }

    /**
     * URLs containing offline-ekyc, in any case, are not opened. Others go to an ACTION_VIEW
     * intent, and any exception, such as no app to handle it, is ignored.
     */
    override fun openExternalLink(url: String) {
        try {
            if (url.contains("offline-ekyc", ignoreCase = true)) {

            } else {
                val browserIntent = Intent(Intent.ACTION_VIEW)
                browserIntent.data = url.toUri()
                startActivity(browserIntent)
            }

        } catch (exception: Exception) {

        }
    }

    /**
     * Closes with the success response code, error code 0 and no failing URL.
     */
    override fun onSuccess() {
        close(
            TorvenorConstants.RESPONSE_CODE_SUCCESS,
            "Success",
            0,
            null
        )
    }

    /**
     * A code of -1 posts no result and leaves the screen open; any other code closes as a failure
     * with the current URL.
     */
    override fun onFailure(code: Int, lastState: String) {
        if (code != -1) {
            close(
                TorvenorConstants.RESPONSE_CODE_FAIL,
                "Failure",
                1002,
                this.getUrl()
            )
        }

    }

    /**
     * New windows for URIs containing offline-ekyc are not opened; all others go to the base
     * class.
     */
    override fun onCreateWindow(uri: Uri?, resultMsg: Message?) {
        if (uri?.toString()?.contains("offline-ekyc", ignoreCase = true) == true) {

        } else {
            super.onCreateWindow(uri, resultMsg)
        }
    }


    override fun onStart() {
        super.onStart()
        // The flag is cleared before showing, so each stop restores the dialog at most once.
        if (storageSelectionDialogStopped) {
            storageSelectionDialogStopped = false
            storageSelectionDialog?.show()
        }
    }

    override fun onStop() {
        // The dialog is dismissed on stop, which keeps it from leaking past the fragment's window.
        // A dialog that was showing is shown again on start.
        storageSelectionDialogStopped = storageSelectionDialog?.isShowing == true
        storageSelectionDialog?.dismiss()
        super.onStop()
    }

    /**
     * Stores the callback and params first, because the permission launcher, the camera screens
     * and the dialog answer them later. Capture requests go to the ML camera for image types and
     * to the video screen otherwise. Non-capture image requests ask the user to pick storage or
     * camera. Other requests open the offline eKYC screen when the current screen is offline_kyc,
     * or the system picker otherwise.
     */
    override fun onShowFileChooser(
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ) {
        viewModel.filePathCallback = filePathCallback
        viewModel.fileChooserParams = fileChooserParams
        var intent: Intent? = null
        var isCameraReq = false
        var isImgReq = false
        var isVideoReq = false

        fileChooserParams?.acceptTypes?.forEach { type ->
            if (!isImgReq) {
                isImgReq = type.contains("image")
            }
            if (!isVideoReq) {
                isVideoReq = type.contains("video")
            }
        }
        isCameraReq = fileChooserParams?.isCaptureEnabled == true

        if (isCameraReq) {

            // When permissions are missing, checkRequiredPermission starts a request and returns
            // false; that request's callback calls this method again once all are granted.
            if (checkRequiredPermission(isImgReq)) {
                // Image capture opens the front-facing selfie camera with face detection, using
                // texts from cameraStateObject.
                if (isImgReq) {
                    val cameraStateObject = workflowViewModel.cameraStateObject!!
                        val action = WorkflowFragmentDirections.actionWorkflowToMlCamera(
                            title = cameraStateObject.title,
                            description = cameraStateObject.description,
                            cameraSide = CameraSelector.LENS_FACING_FRONT,
                            detectionNumber = 1,
                            liveness = false,
                            isSelfie = true,
                            isbackRequired = false,
                            isRetake = false,
                            isFaceDetection = true,
                            preFaceDetectMessageOne = cameraStateObject.preFaceDetectMessageOne,
                            preFaceDetectMessageTwo = cameraStateObject.preFaceDetectMessageTwo,
                            subActionDescriptionList = cameraStateObject.userInstructionList.toTypedArray()
                        )
                    findNavController().navigate(
                       action
                    )
                } else {
                    // Any capture request without an image type lands here; the video screen gets
                    // the method, OTP texts, length and instructions from cameraStateObject.
                    val cameraStateObject = workflowViewModel.cameraStateObject!!
                    val action = WorkflowFragmentDirections.actionWorkflowToVideo(
                        cameraSide = CameraSelector.LENS_FACING_FRONT,
                        detectionType = "Face_Detection",
                        type = cameraStateObject.method,
                        otp = cameraStateObject.otp,
                        otpTextMessage = cameraStateObject.otpTextMessage,
                        otpAudioMessage = cameraStateObject.otpAudioMessage,
                        videoLength = cameraStateObject.video_length,
                        preFaceDetectMessageOne = cameraStateObject.preFaceDetectMessageOne,
                        preFaceDetectMessageTwo = cameraStateObject.preFaceDetectMessageTwo,
                        userInstructionList = cameraStateObject.userInstructionList.toTypedArray(),
                        instructionMessage = cameraStateObject.description,
                        subType = cameraStateObject.type_instruction,
                        subInstruction = cameraStateObject.type_instruction_description
                    )
                    findNavController().navigate(
                        action
                    )
                }
            }
        } else {
            if (isImgReq) {
                // The positive button opens the system picker, and the negative one opens the back
                // camera with face detection and empty texts, whose result comes back through the
                // camera_capture listener.
                storageSelectionDialog = MaterialAlertDialogBuilder(requireContext())
                    .setMessage(R.string.storage_selection)
                    .setPositiveButton(R.string.file_storage) { _, _ ->
                        fileChooserActivity.launch(fileChooserParams?.createIntent() ?: intent)
                    }
                    .setNegativeButton(R.string.camera_capture) { _, _ ->
                        if (checkRequiredPermission(isImgReq)) {
                            findNavController().navigate(
                                WorkflowFragmentDirections.actionWorkflowToMlCamera(
                                    title = "",
                                    description = "",
                                    cameraSide = CameraSelector.LENS_FACING_BACK,
                                    detectionNumber = 1,
                                    liveness = false,
                                    isSelfie = false,
                                    isbackRequired = false,
                                    isRetake = false,
                                    isFaceDetection = true,
                                    preFaceDetectMessageOne = "",
                                    preFaceDetectMessageTwo = "",
                                    subActionDescriptionList = null
                                )
                            )
                        }
                    }.show()
                // Cancelling the dialog, by back press or an outside tap, still answers the page
                // with an empty array.
                storageSelectionDialog?.setOnCancelListener {
                    filePathCallback?.onReceiveValue(arrayOf())
                }
            } else {
                // The offline eKYC screen sends its file back through the
                // offline_ekyc_workflow_result listener set in onCreate.
                if (workflowViewModel.currentStateObject?.screen == "offline_kyc") {
                    findNavController().navigate(R.id.action_workflow_to_offline_ekyc)
                } else {
                    fileChooserActivity.launch(fileChooserParams?.createIntent() ?: intent)
                }

            }
        }

    }

    /**
     * Returns true only when every needed permission is already granted: CAMERA, plus RECORD_AUDIO
     * for non-image capture. Example: a video request with CAMERA granted, RECORD_AUDIO not, and
     * no rationale leaves [RECORD_AUDIO], launches a request for it and returns false.
     */
    private fun checkRequiredPermission(image: Boolean): Boolean {
        val permissionList = mutableListOf(
            Manifest.permission.CAMERA
        )
        if (!image) permissionList.add(Manifest.permission.RECORD_AUDIO)
        val list = mutableListOf<String>()
        val allowedList = mutableListOf<String>()
        permissionList.forEach {
            if (shouldShowRequestPermissionRationale(it)) list.add(it)
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    it
                ) == PackageManager.PERMISSION_GRANTED
            ) allowedList.add(it)
        }
        // After this, permissionList holds only what is not yet granted.
        permissionList.removeAll(allowedList)
        // Any permission that would show a rationale, meaning one refused before, ends the
        // workflow instead of asking again.
        if (list.size > 0) {
            Toast.makeText(
                requireContext(),
                "Please allow camera/microphone permission",
                Toast.LENGTH_SHORT
            ).show()
            this.close(
                TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED.errorCode,
                TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED.message,
                TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED.errorCode,
                this.getUrl(),
                list.toTypedArray()
            )
        } else if (permissionList.size == 0) {
            return true
        } else {
            requestPermissionLauncher.launch(permissionList.toTypedArray())
        }
        return false
    }

}
