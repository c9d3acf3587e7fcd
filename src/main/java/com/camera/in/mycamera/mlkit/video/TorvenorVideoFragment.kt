/*
 * Runs a camera screen that shows a live preview, watches frames for a face with ML Kit, and once
 * a face is seen lets the user record a short clip to a cache file, then moves to a preview
 * screen. onCreateView reads the navigation args, binds the views and observes the
 * CameraXViewModel's provider. Each emission builds preview and video-capture use cases
 * (initVideo), then the analysis use case, and binds all three (bindAnalysisUseCase, bindCycle).
 * Face results arrive through faceDetected and reveal the record button. Recording state is shared
 * by recordVideo, the chronometer tick and onPause through isRecording, isCameraPause and the
 * nullable use-case fields; onResume rebuilds them in the same order as the first start.
 */
package com.camera.`in`.mycamera.mlkit.video

import android.Manifest
import android.annotation.SuppressLint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.VideoCapture
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import androidx.navigation.fragment.findNavController
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener

import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.face.Face

import `in`.torvenor.sdk.gateway.ui.BaseFragment
import `in`.torvenor.sdk.kyc.R
import `in`.torvenor.sdk.kyc.callback.TorvenorCallbacks
import `in`.torvenor.sdk.kyc.mlkit.CameraXViewModel
import `in`.torvenor.sdk.kyc.mlkit.FaceDetectorProcessor
import `in`.torvenor.sdk.kyc.mlkit.GraphicOverlay
import `in`.torvenor.sdk.kyc.mlkit.PreferenceUtils
import `in`.torvenor.sdk.kyc.mlkit.VisionImageProcessor
import `in`.torvenor.sdk.kyc.sdk_utils.TorvenorUtil
import `in`.torvenor.sdk.kyc.video.mainExecutor

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Implements the face listener so detection results registered in initView reach faceDetected; the
 * layout passed to the base class is the same one inflated through getPersistentView.
 */
class TorvenorVideoFragment : BaseFragment(R.layout.torvenor_video_frag_layout), TorvenorCallbacks.TorvenorFaceListener {
    companion object {

    }

    /**
     * Host callbacks: onVideoError gets capture failures and ML Kit analysis errors, and
     * onPermissionsCheck is called with false from onCreateView when camera or microphone
     * permission is missing. listener must therefore be set before onCreateView runs.
     */
    interface TorvenorVideoListener {
        fun onVideoError(error: String)
        fun onPermissionsCheck(isPermission: Boolean)
    }

    /**
     * Holds the temporary .mp4 file from getOutputMediaFile, not a directory, and is reassigned on
     * every recordVideo call.
     */
    lateinit var outputDirectory: File
    /**
     * Maximum clip length in seconds; the default 10 is replaced by args.videoLength in
     * bundleData, and the chronometer tick stops recording once elapsed whole seconds reach it.
     */
    private var THRESHOLD = 10
    val args: TorvenorVideoFragmentArgs by navArgs()
    private lateinit var mActivity: AppCompatActivity
    internal lateinit var listener: TorvenorVideoListener
    private var instruction_message: String? = null
    private var otpTextMessage: String? = null
    private var otpAudioMessage: String? = null
    var otp: String? = null
        private set
    var type: String? = null
        private set
    private var subType: String? = null
    /**
     * Set in onPause and cleared in onResume; while true, a save that completes after the pause
     * does not navigate to the preview screen.
     */
    private var isCameraPause: Boolean = false
    /**
     * Lens-facing value from the args, used by requireLensFacing and compared with
     * LENS_FACING_FRONT to mirror the overlay.
     */
    private var cameraSide = -1
    private lateinit var previewView: PreviewView
    private lateinit var cameraProvider: ProcessCameraProvider
    private var previewUseCase: Preview? = null
    private var analysisUseCase: ImageAnalysis? = null
    var videoCapture: VideoCapture? = null
        private set
    private var onBackPressedCallback: OnBackPressedCallback? = null
    private var imageProcessor: VisionImageProcessor? = null
    /**
     * Set true each time a new analysis use case is built so that only the first frame after
     * binding sets the overlay's source size.
     */
    private var needUpdateGraphicOverlayImageSourceInfo = false
    private var cameraSelector: CameraSelector? = null
    /**
     * Makes faceDetected switch the UI once per binding; onPause clears it so detection is
     * required again after resuming.
     */
    private var isFaceDetected = false
    private var detectionType: String? = null
    private var userInstructionList: List<String>? = null
    private val permissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO
    )
    /**
     * Armed for 3 seconds by the first tap on the stop button; while armed, a second tap calls
     * recordVideo and a finishing save skips navigation.
     */
    private var doubleBackToExitPressedOnce = false
    /**
     * Toggled at the end of every recordVideo call, so true means the next call stops instead of
     * starts.
     */
    private var isRecording = false


    // initialization view elements
    lateinit var chronometer: Chronometer
    lateinit var txt_chronometer_total: TextView
    lateinit var fabRecordVideo: ImageView
    lateinit var fabstopVideo: ImageView
    lateinit var txt_powered_torvenor: TextView
    lateinit var txt_otp_torvenor: TextView
    lateinit var txt_instruction: TextView
    lateinit var txt_button_msg: TextView
    lateinit var txt_call_otp: TextView
    lateinit var torvenor_instruction_img: ImageView
    lateinit var torvenor_instruction_img_up: ImageView
    lateinit var torvenor_txt_user_instruction: TextView
    private var preFaceDetectMessageOne: String? = null
    private var preFaceDetectMessageTwo: String? = null
    lateinit var torvenor_txt_user_instruction_more: TextView
    lateinit var torvenor_txt_small_instruction: TextView
    lateinit var torvenor_lnr_otp: LinearLayout
    lateinit var torvenor_lnr_error: LinearLayout

    lateinit var torvenor_toast_layout: RelativeLayout
    lateinit var torvenor_txt_toast: TextView
    private lateinit var graphicOverlay: GraphicOverlay
    private val CLASSIFICATION_MODE_NONE = 0x00000001

    /**
     * Copies the navigation args into fields; it must run before initView, which writes the OTP
     * and instruction text and calls otpInstruction, which reads type.
     */
    private fun bundleData() {
        cameraSide = args.cameraSide
        detectionType = args.detectionType  // detection type
        instruction_message = args.instructionMessage
        otp = args.otp
        type = args.type
        subType = args.subInstruction
        subType = args.subType
        otpTextMessage = args.otpTextMessage
        otpAudioMessage = args.otpAudioMessage
        preFaceDetectMessageOne = args.preFaceDetectMessageOne
        preFaceDetectMessageTwo = args.preFaceDetectMessageTwo
        THRESHOLD = args.videoLength
        // Stores a separate read-only copy of the list, or null when the arg is absent.
        userInstructionList = args.userInstructionList?.toMutableList()?.toList()
    }

    @SuppressLint("UnsafeOptInUsageError")
    private fun getOutputMediaFile(): File? {
        // The prefix is the yyyyMMdd_HHmmss time plus an underscore; createTempFile inserts random
        // characters before ".mp4", so two recordings in the same second still get distinct names.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) + "_"
        val createTempFile: File?
        try {
            // Files go under the app cache in a "torvenor" folder. A mkdir failure surfaces as an
            // IOException from createTempFile, which returns null.
            val mediaStorageDir = File(mActivity.cacheDir.path + File.separator + "torvenor")
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdir()
            }
            createTempFile = File.createTempFile(
                timeStamp,  /* prefix */
                ".mp4",  /* suffix */
                mediaStorageDir /* directory */
            )
        } catch (e: IOException) {
            return null
        }
        return createTempFile
    }

    /**
     * A null view leaves everything unbound. Otherwise it finds the views and sets the
     * pre-detection state: hint text and error panel visible; record and stop buttons, OTP panel,
     * branding and instruction views hidden. It registers for face callbacks before the camera
     * starts producing frames.
     */
    private fun initView(view: View?) {
        view?.let {
            previewView = it.findViewById(R.id.viewFinder)
            chronometer = it.findViewById(R.id.chronometer)
            txt_chronometer_total = it.findViewById(R.id.txt_chronometer_total)
            fabRecordVideo = it.findViewById(R.id.fabRecordVideo)
            fabstopVideo = it.findViewById(R.id.fabstopVideo)
            txt_powered_torvenor = it.findViewById(R.id.txt_powered_torvenor)
            txt_otp_torvenor = it.findViewById(R.id.txt_otp_torvenor)
            txt_instruction = it.findViewById(R.id.txt_instruction)
            txt_button_msg = it.findViewById(R.id.txt_button_msg)
            txt_call_otp = it.findViewById(R.id.txt_call_otp)
            torvenor_instruction_img = it.findViewById(R.id.torvenor_instruction_img)
            torvenor_instruction_img_up = it.findViewById(R.id.torvenor_instruction_img_up)
            torvenor_txt_user_instruction = it.findViewById(R.id.torvenor_txt_user_instruction)
            torvenor_txt_user_instruction_more = it.findViewById(R.id.torvenor_txt_user_instruction_more)
            torvenor_txt_small_instruction = it.findViewById(R.id.torvenor_txt_small_instruction)
            graphicOverlay = it.findViewById(R.id.graphic_overlay_video)
            torvenor_toast_layout = it.findViewById(R.id.torvenor_toast_layout)
            torvenor_txt_toast = it.findViewById(R.id.torvenor_txt_toast)
            torvenor_lnr_otp = it.findViewById(R.id.torvenor_lnr_otp)
            torvenor_lnr_error = it.findViewById(R.id.torvenor_lnr_error)
            txt_otp_torvenor.text = otp
            txt_instruction.text = instruction_message
            txt_instruction.visibility = View.GONE
            txt_button_msg.visibility = View.VISIBLE
            torvenor_lnr_error.visibility = View.VISIBLE
            torvenor_lnr_otp.visibility = View.GONE
            fabRecordVideo.visibility = View.GONE
            fabstopVideo.visibility = View.GONE
            torvenor_toast_layout.visibility = View.GONE
            txt_powered_torvenor.visibility = View.GONE
            torvenor_instruction_img.visibility = View.GONE
            torvenor_instruction_img_up.visibility = View.GONE
            torvenor_txt_user_instruction.visibility = View.GONE
            torvenor_txt_user_instruction_more.visibility = View.GONE
            TorvenorCallbacks.getInstance().listenFaceDetection(this)


            otpInstruction()
            initClicks()
            setMessages()
        }
    }


    /**
     * The observer uses the activity as lifecycle owner; each provider emission replaces
     * cameraProvider and rebuilds the use cases. initVideo must come first because
     * bindAnalysisUseCase ends in bindCycle, which needs cameraSelector and previewUseCase.
     */
    private fun initViewModelProvider() {
        val viewModelProvider =
            ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(mActivity.application))
        viewModelProvider[CameraXViewModel::class.java].processCameraProvider
            .observe(mActivity) { provider: ProcessCameraProvider ->
                cameraProvider = provider
                initVideo()
                bindAnalysisUseCase()
            }
    }


    /**
     * Unmatched or null types keep the visibility set by initView. For the text and audio cases
     * the OTP panel itself stays hidden until faceDetected shows it; only the message text
     * differs.
     */
    private fun otpInstruction() {
        when (type) {
            "otp_none" -> {
                txt_call_otp.visibility = View.GONE
                torvenor_lnr_otp.visibility = View.GONE
                txt_otp_torvenor.visibility = View.GONE
            }
            "otp_text" -> {
                txt_otp_torvenor.visibility = View.VISIBLE
                txt_call_otp.text = otpTextMessage
            }
            "otp_audio" -> {
                txt_otp_torvenor.visibility = View.VISIBLE
                txt_call_otp.text = otpAudioMessage
            }
        }
    }

    /**
     * Toggles recording. On a start call the record button is disabled and dimmed, the chronometer
     * starts and the clip is written to the new temp file with callbacks on the main executor. A
     * call while isRecording is true, from the stop button or the chronometer reaching THRESHOLD,
     * goes to stopVideoRecording instead.
     */
    private fun recordVideo(it: VideoCapture) {
        outputDirectory = getOutputMediaFile()!!
        if (!isRecording) {
            fabRecordVideo.isEnabled = false
            fabRecordVideo.alpha = 0.5F
            val file = File(outputDirectory.path)
            val outputOptions: VideoCapture.OutputFileOptions = VideoCapture.OutputFileOptions.Builder(file).build()
            showTime()
            it.startRecording(
                outputOptions, requireContext().mainExecutor(),
                object : VideoCapture.OnVideoSavedCallback {
                    // Unbinds preview, capture and analysis so the camera is released before
                    // leaving, then passes the saved Uri, otp and type to the preview screen
                    // unless the fragment was paused or the stop button is armed.
                    override fun onVideoSaved(outputFileResults: VideoCapture.OutputFileResults) {
                        cameraProvider.unbind(previewUseCase, it)
                        cameraProvider.unbind(previewUseCase, analysisUseCase)
                        if (!doubleBackToExitPressedOnce && !isCameraPause) {
                            val action = TorvenorVideoFragmentDirections.actionVideoToVideoPreview(
                                outputFileResults.savedUri!!,
                                otp,
                                type
                            )
                            findNavController().navigate(action)
                        }
                    }

                    // Shows a toast and forwards the raw message to the host listener; isRecording
                    // and the button state are left as they are.
                    override fun onError(
                        videoCaptureError: Int,
                        message: String,
                        cause: Throwable?
                    ) {
                        val msg = "Video capture failed: $message"
                        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                        listener.onVideoError(message)
                        cause?.printStackTrace()
                    }

                }
            )
        } else {
            stopVideoRecording(it)
        }
        isRecording = !isRecording
    }

    /**
     * Unbinds any earlier analysis use case and stops the previous processor before making a new
     * one. Only "Face_Detection" yields a FaceDetectorProcessor; any other value is logged and the
     * method returns before bindCycle, so nothing is bound for that provider emission. The
     * analysis resolution is set only when the preferences supply one.
     */
    fun bindAnalysisUseCase() {
        if (cameraProvider != null) {
            analysisUseCase?.let {
                cameraProvider.unbind(it)
            }
        }
        if (imageProcessor != null) {
            imageProcessor!!.stop()
        }
        try {
            when (detectionType) {
                "Face_Detection" -> {
                    val faceDetectorOptions =
                        PreferenceUtils.getFaceDetectorOptionsForLivePreview(
                            mActivity,
                            CLASSIFICATION_MODE_NONE
                        )
                    imageProcessor = FaceDetectorProcessor(mActivity, faceDetectorOptions)
                }
                else -> throw IllegalStateException("Invalid model name")
            }
        } catch (e: Exception) {
            Log.e("Torvenor", "Can not create image processor: $detectionType", e)
            return
        }
        val builder = ImageAnalysis.Builder()
        val targetAnalysisSize = PreferenceUtils.getCameraXTargetAnalysisSize(mActivity)
        if (targetAnalysisSize != null) {
            builder.setTargetResolution(targetAnalysisSize)
        }
        analysisUseCase = builder.build()
        needUpdateGraphicOverlayImageSourceInfo = true
        // The analyzer runs on the main thread. For 90 or 270 degree rotation width and height are
        // swapped so the overlay matches the upright image, e.g. a 640x480 frame rotated 90 is
        // reported as 480x640.
        analysisUseCase?.setAnalyzer(ContextCompat.getMainExecutor(mActivity)) { imageProxy: ImageProxy ->
            if (needUpdateGraphicOverlayImageSourceInfo) {
                val isImageFlipped = cameraSide == CameraSelector.LENS_FACING_FRONT
                val rotationDegrees = imageProxy.imageInfo.rotationDegrees
                if (rotationDegrees == 0 || rotationDegrees == 180) {
                    graphicOverlay.setImageSourceInfo(imageProxy.width, imageProxy.height, isImageFlipped)
                } else {
                    graphicOverlay.setImageSourceInfo(imageProxy.height, imageProxy.width, isImageFlipped)
                }
                needUpdateGraphicOverlayImageSourceInfo = false
            }
            try {
                imageProcessor!!.processImageProxy(imageProxy, graphicOverlay)
            } catch (e: MlKitException) {
                // Only MlKitException is caught and passed to the host; other exceptions from
                // processing propagate out of the analyzer.
                listener.onVideoError(e.message ?: "something went wrong!!")
            }
        }
        bindCycle()
    }

    /**
     * Preview, video capture and analysis are bound to the view lifecycle.
     */
    fun bindCycle() {
        // cameraSelector must already be set by initVideo. Binding to viewLifecycleOwner ties the
        // use cases to the view, not the fragment, so they are released when the view is
        // destroyed.
        cameraProvider.bindToLifecycle(
            viewLifecycleOwner,
            cameraSelector!!,
            previewUseCase,
            videoCapture,
            analysisUseCase
        )
    }

    /**
     * The first non-empty face list after binding switches to the recording-ready state: hint
     * hidden, record button, OTP panel and branding shown. Null or empty lists, and calls after
     * the first, change nothing until onPause clears isFaceDetected.
     */
    override fun faceDetected(face: List<Face?>?) {
        if (face != null && face.size > 0 && !isFaceDetected) {
            isFaceDetected = true
            txt_button_msg.visibility = View.GONE
            fabRecordVideo.visibility = View.VISIBLE
            torvenor_lnr_otp.visibility = View.VISIBLE
            txt_powered_torvenor.visibility = View.VISIBLE
            torvenor_lnr_error.visibility = View.GONE
            fabstopVideo.visibility = View.GONE
            setInstructions()
        }
    }


    /**
     * The two arrow images swap between the short instruction text and the full list, expanding or
     * collapsing the up arrow. The record button acts only while videoCapture is non-null, so
     * after stopVisionProcessor clears it taps are ignored until the use cases are rebuilt.
     */
    fun initClicks() {
        torvenor_instruction_img.setOnClickListener {
            torvenor_instruction_img.visibility = View.GONE
            torvenor_instruction_img_up.visibility = View.VISIBLE
            TorvenorUtil.expand(torvenor_instruction_img_up)
            torvenor_txt_user_instruction.visibility = View.GONE
            torvenor_txt_user_instruction_more.visibility = View.VISIBLE
        }
        torvenor_instruction_img_up.setOnClickListener {
            torvenor_txt_user_instruction_more.visibility = View.GONE
            torvenor_instruction_img_up.visibility = View.GONE
            TorvenorUtil.collapse(torvenor_instruction_img_up)
            torvenor_txt_user_instruction.visibility = View.VISIBLE
            torvenor_instruction_img.visibility = View.VISIBLE
        }
        fabRecordVideo.setOnClickListener {
            videoCapture?.let {
                recordVideo(it)
            }
        }
        // Two-tap guard: the first tap shows the toast and arms the flag; a second tap within 3000
        // ms calls recordVideo, which stops when isRecording is true and starts otherwise.
        fabstopVideo.setOnClickListener {
            if (doubleBackToExitPressedOnce) {
                recordVideo(videoCapture!!)
            } else {
                torvenor_txt_toast.setText("Click again to restart recording")
                torvenor_toast_layout.visibility = View.VISIBLE

                doubleBackToExitPressedOnce = true

                // Posted on the main looper, so the reset runs on the UI thread and disarms the
                // guard and hides the toast after 3000 ms.
                Handler(Looper.getMainLooper()).postDelayed(
                    {
                        doubleBackToExitPressedOnce = false
                        torvenor_toast_layout.visibility = View.GONE
                    },
                    3000
                )
            }
        }
    }

    /**
     * Builds the selector from cameraSide, replaces the preview use case and creates a video
     * capture at 4:3, capped at 426x240, 24 fps, with rotation taken from the display when the
     * preview is attached. Nothing is bound here; bindCycle does that.
     */
    fun initVideo() {
        cameraSelector = CameraSelector.Builder().requireLensFacing(cameraSide).build()
        if (cameraProvider != null) {
            previewUseCase?.let {
                cameraProvider.unbind(it)
            }
        }
        previewUseCase = Preview.Builder().build()
        previewUseCase?.run {
            setSurfaceProvider(previewView.surfaceProvider)
        }
        val videoBuilder = VideoCapture.Builder()
        videoBuilder.setTargetAspectRatio(AspectRatio.RATIO_4_3)
        videoBuilder.setMaxResolution(Size(426, 240))
        videoBuilder.setCameraSelector(cameraSelector!!)
        videoBuilder.setVideoFrameRate(24)
        previewView.display?.let {
            videoBuilder.setTargetRotation(it.rotation)
        }
        videoCapture = videoBuilder.build()
    }

    /**
     * The back callback disables itself so it fires once, reports a null fileUri under
     * "camera_capture" and pops. Results from the preview screen under "video_preview" are relayed
     * upward with their fileUri and retake flag before popping this screen too.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                isEnabled = false
                setFragmentResult("camera_capture", bundleOf("fileUri" to null))
                findNavController().popBackStack()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback!!)

        setFragmentResultListener("video_preview") { _, bundle ->
            val retake = bundle.getBoolean("retake")
            // API 33 and later use the typed getParcelable overload; older releases use the
            // untyped one.
            val fileUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable(
                    "fileUri",
                    Uri::class.java
                )
            } else {
                bundle.getParcelable<Uri>("fileUri")
            }
            setFragmentResult(
                "camera_capture",
                bundleOf(
                    "fileUri" to fileUri,
                    "retake" to retake
                )
            )
            findNavController().popBackStack()
        }
    }

    /**
     * Order matters: mActivity is set first, bundleData fills the fields initView reads, and
     * initView binds previewView before initViewModelProvider starts the camera, since initVideo
     * uses it. A missing permission only notifies the host; setup continues regardless.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mActivity = requireActivity() as AppCompatActivity
        val view = getPersistentView(inflater, container, R.layout.torvenor_video_frag_layout)
        if (!TorvenorUtil.permissionsGranted(mActivity, permissions)) {
            listener.onPermissionsCheck(false)
        }


        bundleData()
        initView(view)
        initViewModelProvider()

        return view
    }

    /**
     * Runs only when preview and capture exist. It unbinds everything, resets flags and the UI to
     * the pre-detection state, stops any recording and clears the use cases; isCameraPause then
     * tells onResume to rebuild and stops a late save from navigating.
     */
    override fun onPause() {
        super.onPause()
        if (videoCapture != null && previewUseCase != null) {
            cameraProvider.unbind(previewUseCase, videoCapture)
            cameraProvider.unbind(previewUseCase, analysisUseCase)
            isRecording = false
            isCameraPause = true
            isFaceDetected = false
            txt_button_msg.visibility = View.VISIBLE
            torvenor_lnr_error.visibility = View.VISIBLE
            fabRecordVideo.visibility = View.GONE
            torvenor_lnr_otp.visibility = View.GONE
            fabstopVideo.visibility = View.GONE
            txt_powered_torvenor.visibility = View.GONE
            stopVideoRecording(videoCapture!!)
            stopTime()
        }
    }

    /**
     * Rebuilds only after a pause that tore the camera down; the first start is driven by the
     * provider observer instead.
     */
    override fun onResume() {
        super.onResume()
        if (isCameraPause) {
            isCameraPause = false
            initVideo()
            bindAnalysisUseCase()
        }
    }

    override fun onStop() {
        super.onStop()
    }


    /**
     * Applies only when subType is exactly "USER_INSTRUCTION" (case-sensitive) and the list is
     * non-empty. Each item becomes a bullet line and the final newline is trimmed, e.g. ["Look
     * up","Blink"] gives "* Look up\n* Blink". The line count is checked in a posted block so
     * layout has measured the text; more than 3 lines reveals the expand arrow.
     */
    fun setInstructions() {
        if (subType != null) {
            if (subType!!.isNotEmpty()) {
                if (subType.equals("USER_INSTRUCTION", ignoreCase = false)) {
                    torvenor_txt_user_instruction.visibility = View.VISIBLE
                    if (userInstructionList != null) {
                        if (userInstructionList!!.size > 0) {
                            val tempStr = StringBuilder()
                            for (str in userInstructionList!!) {
                                tempStr.append("* $str\n")
                            }
                            tempStr.setLength(tempStr.length - 1)
                            torvenor_txt_user_instruction_more.text = tempStr
                            torvenor_txt_user_instruction.text = tempStr
                            torvenor_txt_user_instruction.post {
                                if (torvenor_txt_user_instruction.lineCount > 3) {
                                    torvenor_instruction_img.visibility = View.VISIBLE
                                }
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Strips parentheses from the second message, e.g. "(hold steady)" becomes "hold steady"; a
     * null message stays null and clears the text.
     */
    fun setMessages() {
        preFaceDetectMessageTwo = preFaceDetectMessageTwo?.replace("(", "")
        preFaceDetectMessageTwo = preFaceDetectMessageTwo?.replace(")", "")
        torvenor_txt_small_instruction.text = preFaceDetectMessageTwo
        txt_button_msg.text = preFaceDetectMessageOne
    }

    /**
     * Resets the base to now and starts ticking; on each tick, once elapsed whole seconds reach
     * THRESHOLD, recordVideo is called to stop. The total label is not zero-padded: THRESHOLD 10
     * shows "/00:10", while 5 shows "/00:5".
     */
    fun showTime() {
        chronometer.visibility = View.VISIBLE
        txt_chronometer_total.visibility = View.VISIBLE
        txt_chronometer_total.text = "/00:$THRESHOLD"
        chronometer.base = SystemClock.elapsedRealtime()
        chronometer.start()
        chronometer.onChronometerTickListener = Chronometer.OnChronometerTickListener { chronometer ->
            val time = SystemClock.elapsedRealtime() - chronometer.base
            val h = (time / 3600000).toInt()
            val m = (time - h * 3600000).toInt() / 60000

            if (TimeUnit.MILLISECONDS.toSeconds(time) >= THRESHOLD) {
                recordVideo(videoCapture!!)
            }
        }

    }

    /**
     * Called from stopVideoRecording and onPause, hiding both time labels and halting ticks.
     */
    fun stopTime() {
        chronometer.visibility = View.GONE
        txt_chronometer_total.visibility = View.GONE
        chronometer.stop()
    }

    /**
     * Stops the capture, stops the processor and clears all use cases, then restores the record
     * button; any exception is printed and leaves the remaining steps undone.
     */
    fun stopVideoRecording(videoCapture: VideoCapture) {
        try {
            videoCapture.stopRecording()
            stopVisionProcessor()
            stopTime()
            fabRecordVideo.isEnabled = true
            fabRecordVideo.alpha = 1.0f
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does not unbind anything; it only stops the processor and nulls the fields, which the record
     * click and onPause's guard rely on to skip work until initVideo and bindAnalysisUseCase run
     * again.
     */
    fun stopVisionProcessor() {
        imageProcessor?.stop()
        analysisUseCase = null
        previewUseCase = null
        videoCapture = null
    }

}
