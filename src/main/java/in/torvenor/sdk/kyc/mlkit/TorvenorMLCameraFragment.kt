/*
 * Runs a camera screen that captures a selfie or the front and back of a document and returns the
 * result as a fragment result named camera_capture. onCreateView copies navigation args, waits for
 * a ProcessCameraProvider from CameraXViewModel to build and start the camera helper, and wires
 * the views. The first global layout adds a mask view whose reported shape bounds later decide
 * whether a detected face is placed well enough. For selfies, each face list arrives in
 * faceDetected, which walks a random subset of liveness challenges in a fixed order before
 * allowing automatic or manual capture. A manual capture opens a review mode with retake and use
 * buttons; documents are cropped first, and a document that needs a back side keeps the first crop
 * as frontUri and captures again.
 */
package `in`.torvenor.sdk.kyc.mlkit

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetectorOptions
import `in`.torvenor.sdk.gateway.viewmodel.TorvenorViewModel
import `in`.torvenor.sdk.kyc.R
import `in`.torvenor.sdk.kyc.callback.TorvenorCallbacks
import `in`.torvenor.sdk.kyc.cropper.CropImage
import `in`.torvenor.sdk.kyc.cropper.CropImageView
import `in`.torvenor.sdk.kyc.sdk_utils.TorvenorUtil
import `in`.torvenor.sdk.kyc.shape.TorvenorRoundBorderView
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.random.Random

/**
 * Receives callbacks from the face detector, the camera helper, the view tree and the mask view;
 * they all read and write the same mutable flags declared below, as do the lifecycle methods.
 */
class TorvenorMLCameraFragment : Fragment(),
    TorvenorCallbacks.TorvenorFaceListener,
    TorvenorCameraXHelper.CameraListener,
    ViewTreeObserver.OnGlobalLayoutListener,
    TorvenorRoundBorderView.ShapeListener {

    /**
     * Read only in bundleData, which copies these values into fields before any other setup code
     * runs.
     */
    val args: TorvenorMLCameraFragmentArgs by navArgs()
    private lateinit var previewView: PreviewView
    /**
     * Set only by onShapeCreated; detectFace and detectLiveness read it, so face frames must not
     * be handled before the mask view reports its shape.
     */
    lateinit var shapeBoundingBox: RectF
    /**
     * Overwritten for each face that detectLiveness examines, so it holds the last face looked at.
     */
    lateinit var faceBoundingBox: Rect
    private lateinit var graphicOverlay: GraphicOverlay
    private var torvenorCameraXHelper: TorvenorCameraXHelper? = null
    private lateinit var torvenorRoundBorderView: TorvenorRoundBorderView

    // camera properties
    private var cameraID = -1
    private lateinit var cameraProvider: ProcessCameraProvider
    /**
     * Decides both the classification mode handed to the detector and whether faceDetected runs
     * the liveness sequence at all.
     */
    private var isLiveDetectionON: Boolean = false
    /**
     * For smile and the four head turns, true means the check is still pending and detectLiveness
     * sets it false once passed. isEyesOpen works the other way: it starts false and becomes true
     * after a blink.
     */
    private var isSmileFace: Boolean = true
    private var isEyesOpen: Boolean = false
    private var isLookedRight: Boolean = true
    private var isLookedLeft: Boolean = true
    private var isLookedUP: Boolean = true
    private var isLookedDown: Boolean = true
    /**
     * How many challenges selectRandomElements picks; any value at or above the six in the pool
     * uses all of them.
     */
    private var numberOfDetection: Int = 0
    private var liveDetectionList: ArrayList<DetectionType> = ArrayList()
    /**
     * Chosen once in initView for selfies. faceDetected checks membership here to decide which
     * challenges run, but the order comes from faceDetected's branch order, not from this list.
     */
    private var selectedLiveness: ArrayList<DetectionType> = ArrayList()
    private lateinit var capture_instruction_msg: String
    private var description: String? = null
    private var preFaceDetectMessageOne: String? = null
    private var preFaceDetectMessageTwo: String? = null

    // Views
    private lateinit var torvenor_close_screen: ImageView
    private lateinit var torvenor_direction_icon: ImageView
    private lateinit var torvenor_direction_left: ImageView
    private lateinit var lnr_retake_layout: LinearLayout
    private lateinit var btn_retake: MaterialButton
    private lateinit var btn_use_this: MaterialButton
    private lateinit var capture_button: FloatingActionButton
    private lateinit var torvenor_lnr_direction_layout: LinearLayout
    private lateinit var torvenor_txt_capture: TextView
    private lateinit var torvenor_txt_message: TextView
    private lateinit var torvenor_progress_direction: ProgressBar
    private lateinit var torvenor_img_preview: ImageView
    private lateinit var torvenor_txt_description: TextView
    private lateinit var torvenor_lnr_error: LinearLayout
    private lateinit var torvenor_txt_message1: TextView
    private lateinit var torvenor_txt_message2: TextView
    /**
     * Switches between the selfie and document flows: face listener registration, capture labels,
     * the mask flag and whether Use goes straight to sendImageUri or through cropping.
     */
    private var isSelfie: Boolean = false

    /**
     * Set just before the crop activity starts so that onPause and onResume leave the review
     * screen alone while it is open; onResume clears it afterwards, and so does a successful
     * switch to the back side.
     */
    private var isCropping: Boolean = false
    private val torvenorViewModel: TorvenorViewModel by activityViewModels()
    /**
     * Crop aspect settings. Selfies keep 1:1 without a fixed ratio; cropImage switches documents
     * to a fixed 4 by 2.5.
     */
    private var ratioX: Float = 1f
    private var ratioY: Float = 1f
    private var fixRatio: Boolean = false
    private var isFaceDetection: Boolean = false
    private var isbackRequired: Boolean = false
    /**
     * Becomes true after the front crop of a two-sided document, which changes the label to Back
     * Side and sends the next successful crop to sendImageUri.
     */
    private var takeBackSide: Boolean = false
    /**
     * Holds the cropped front. It stays null for selfies and single-sided documents, and every
     * result sends it along with fileUri.
     */
    private var frontUri: Uri? = null
    private var isRetakeBack: Boolean = false
    /**
     * Set by onImageCaptured for a manual capture. The Use button reads it, and that button only
     * becomes visible in review mode, after the assignment.
     */
    private lateinit var imageUri: Uri
    private lateinit var mActivity: AppCompatActivity
    private var onBackPressedCallback: OnBackPressedCallback? = null


    /**
     * Copies navigation args into fields. It must run before initView and initializeCamera read
     * cameraID, isSelfie, isFaceDetection and the liveness settings. Auto capture starts on
     * exactly when liveness is on.
     */
    private fun bundleData() {
        cameraID = args.cameraSide
        isLiveDetectionON = args.liveness
        numberOfDetection = args.detectionNumber
        description = args.description
        preFaceDetectMessageOne = args.preFaceDetectMessageOne
        preFaceDetectMessageTwo = args.preFaceDetectMessageTwo
        isSelfie = args.isSelfie
        isbackRequired = args.isbackRequired
        isRetakeBack = args.isRetake
        isFaceDetection = args.isFaceDetection
        isAutoCapture = isLiveDetectionON
    }

    /**
     * Returns to capture mode: hides the retake buttons and the preview image and clears the
     * guidance text. Clearing tempMessage makes the next updateMessage call post.
     * enableCapture(null) then picks the label and button state for the current mode.
     */
    private fun disableRetakeUI() {
        lnr_retake_layout.visibility = View.GONE
        torvenor_lnr_direction_layout.visibility = View.VISIBLE
        torvenor_txt_message.text = ""
        torvenor_direction_icon.visibility = View.GONE
        torvenor_direction_left.visibility = View.GONE
        tempMessage = ""
        torvenor_img_preview.visibility = View.GONE
        enableCapture(null)
    }

    /**
     * Enters review mode after a manual capture. The capture button is hidden through a posted
     * runnable, the mask view is detached from the preview's RelativeLayout, and the five pending
     * flags are reset so a retake repeats those challenges. onImageCaptured sets reDrawMask so
     * that reTake or onResume re-adds the mask.
     */
    private fun enableRetakeUI() {
        Handler(Looper.getMainLooper()).post {
            capture_button.hide()
        }
        lnr_retake_layout.visibility = View.VISIBLE
        (previewView.parent as RelativeLayout).removeView(torvenorRoundBorderView)
        resetLiveness()
    }

    /**
     * Binds the views and sets their first state. The global layout listener adds the mask once
     * the preview has a size. The mask view gets this fragment as its ShapeListener, so
     * onShapeCreated later supplies the bounds used for face checks.
     */
    private fun initView(view: View) {
        previewView = view.findViewById(R.id.preview_view)
        graphicOverlay = view.findViewById(R.id.graphic_overlay)
        capture_button = view.findViewById(R.id.capture_button)
        lnr_retake_layout = view.findViewById(R.id.lnr_retake_layout)
        btn_retake = view.findViewById(R.id.btn_retake)
        btn_use_this = view.findViewById(R.id.btn_use_this)
        torvenor_close_screen = view.findViewById(R.id.torvenor_close_screen)
        torvenor_lnr_direction_layout = view.findViewById(R.id.torvenor_lnr_direction_layout)
        torvenor_direction_icon = view.findViewById(R.id.torvenor_direction_icon)
        torvenor_direction_left = view.findViewById(R.id.torvenor_direction_left)
        torvenor_txt_message = view.findViewById(R.id.torvenor_txt_message)
        torvenor_txt_capture = view.findViewById(R.id.torvenor_txt_capture)
        torvenor_progress_direction = view.findViewById(R.id.torvenor_progress_direction)
        torvenor_img_preview = view.findViewById(R.id.torvenor_img_preview)
        torvenor_txt_description = view.findViewById(R.id.torvenor_txt_description)
        torvenor_lnr_error = view.findViewById(R.id.torvenor_lnr_error)
        torvenor_txt_message1 = view.findViewById(R.id.torvenor_txt_message1)
        torvenor_txt_message2 = view.findViewById(R.id.torvenor_txt_message2)

        previewView.viewTreeObserver.addOnGlobalLayoutListener(this)

        torvenorRoundBorderView = TorvenorRoundBorderView(mActivity, this)

        capture_button.hide()
        torvenor_img_preview.visibility = View.GONE
        enableCapture(null)
        initializeOnClick()

        torvenor_txt_description.visibility = View.GONE
        torvenor_lnr_error.visibility = View.GONE
        setInstructions()

        // Only selfies register for face callbacks, so faceDetected never runs in the document
        // flow. The random subset is fixed here for the fragment's life; for example, a count of 2
        // might yield SMILE and LOOK_UP.
        if (isSelfie) {

            TorvenorCallbacks.getInstance().listenFaceDetection(this)

            capture_instruction_msg = "Position your face in the circle"

            addDetectionType()

            enableCapture(null)
            selectedLiveness = selectRandomElements(liveDetectionList, numberOfDetection)
        }


        // A positive primaryColor is used as a color resource id. A non-empty primaryColorHex is
        // applied after it, so the hex value wins when both are set. Any exception, such as an
        // unparsable hex string, is swallowed and leaves the layout's own tints.
        try {
            if (torvenorViewModel.config.theme?.primaryColor != null && torvenorViewModel.config.theme?.primaryColor!! > 0) {
                val colorStateList = ContextCompat
                    .getColorStateList(requireContext(), torvenorViewModel.config.theme?.primaryColor!!)

                capture_button.supportBackgroundTintList = colorStateList
                ViewCompat.setBackgroundTintList(
                    btn_retake,
                    colorStateList
                )
                ViewCompat.setBackgroundTintList(
                    btn_use_this,
                    colorStateList
                )
            }
            if (!TextUtils.isEmpty(torvenorViewModel.config.theme?.primaryColorHex)) {
                val colorStateList =
                    ColorStateList.valueOf(Color.parseColor(torvenorViewModel.config.theme?.primaryColorHex))

                capture_button.supportBackgroundTintList = colorStateList
                ViewCompat.setBackgroundTintList(
                    btn_retake,
                    colorStateList
                )
                ViewCompat.setBackgroundTintList(
                    btn_use_this,
                    colorStateList
                )
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Gets the ProcessCameraProvider LiveData from a CameraXViewModel scoped to this fragment,
     * observed with the activity as lifecycle owner. Each emission stores the provider and builds
     * and starts a new helper through initializeCamera.
     */
    private fun initViewModelProvider() {
        ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(mActivity.application)
        )[CameraXViewModel::class.java].processCameraProvider
            .observe(mActivity) { provider: ProcessCameraProvider ->
                cameraProvider = provider
                initializeCamera()
            }
    }

    /**
     * Builds the helper from the current fields. ML Kit fills smile and eye-open probabilities
     * only when classification is on, so CLASSIFICATION_MODE_ALL is requested only for liveness.
     * The detection string is Face_Detection only for a selfie with face detection on, and
     * NOT_REQUIRED otherwise.
     */
    private fun initializeCamera() {
        val liveType = if (isLiveDetectionON) FaceDetectorOptions.CLASSIFICATION_MODE_ALL else FaceDetectorOptions.CLASSIFICATION_MODE_NONE
        val faceType = if (isSelfie && isFaceDetection) {
            "Face_Detection"
        } else {
            "NOT_REQUIRED"
        }

        torvenorCameraXHelper = TorvenorCameraXHelper.Builder()
            .withContext(mActivity)
            .setCameraId(cameraID)
            .setOverlay(graphicOverlay)
            .setPreview(previewView)
            .setDetectionType(faceType)
            .setCameraProvider(cameraProvider)
            .setCameraListener(this)
            .setCameraLivePort(isLiveDetectionON)
            .setClassificationMode(liveType)
            .build()

        torvenorCameraXHelper!!.startCamera()
    }


    /**
     * Called back by the helper. Binding to this fragment makes CameraX start and stop the preview
     * with the fragment's lifecycle.
     */
    override fun bindToLifecyclePreview(
        cameraProvider: ProcessCameraProvider,
        cameraSelector: CameraSelector,
        preview: Preview
    ) {
        cameraProvider.bindToLifecycle(this, cameraSelector, preview)
    }

    /**
     * Like the preview binding, but binds image capture and analysis together with the selector in
     * one call, again tied to this fragment's lifecycle.
     */
    override fun bindToLifecycleAnalysis(
        cameraProvider: ProcessCameraProvider,
        cameraSelector: CameraSelector,
        imageCapture: ImageCapture,
        analysis: ImageAnalysis
    ) {
        cameraProvider.bindToLifecycle(this, cameraSelector, imageCapture, analysis)
    }

    /**
     * Use returns a selfie directly but sends a document through cropImage first. Capture is
     * ignored until the helper exists. Close goes through the activity's back dispatch, where the
     * callback registered in onCreate handles it.
     */
    private fun initializeOnClick() {
        btn_use_this.setOnClickListener {
            if (isSelfie) {
                sendImageUri(imageUri)
            } else {
                cropImage(imageUri)
            }
        }
        btn_retake.setOnClickListener { reTake() }
        capture_button.setOnClickListener {
            if (torvenorCameraXHelper != null) {
                torvenorCameraXHelper!!.takePhoto()
            }
        }

        torvenor_close_screen.setOnClickListener {
            mActivity.onBackPressed()
        }
    }

    /**
     * Re-adds the mask if review mode removed it, restarts the camera and returns to capture mode.
     * onImageCaptured also calls it after an auto capture, so that image never reaches the
     * preview.
     */
    private fun reTake() {
        if (reDrawMask) {
            onGlobalLayout()
        }
        if (torvenorCameraXHelper != null) {
            torvenorCameraXHelper!!.startCamera()
        }
        disableRetakeUI()
    }

    /**
     * Disables the back callback so it cannot also post a result with a null fileUri, then posts
     * the result and pops this destination.
     */
    private fun sendImageUri(imageUri: Uri) {
        onBackPressedCallback?.isEnabled = false
        // A document with a back side also sends its cropped front under "frontUri".
        setFragmentResult(
            "camera_capture",
            bundleOf("fileUri" to imageUri, "frontUri" to frontUri)
        )
        findNavController().popBackStack()
    }

    /**
     * Clears the list first, so repeated calls always leave exactly six types. UNKNOWN is left out
     * because it marks the auto-capture check that follows the challenges, not a challenge itself.
     */
    fun addDetectionType() {
        liveDetectionList.clear()
        liveDetectionList.add(DetectionType.EYE_BLINK)
        liveDetectionList.add(DetectionType.LOOK_DOWN)
        liveDetectionList.add(DetectionType.LOOK_LEFT)
        liveDetectionList.add(DetectionType.LOOK_RIGHT)
        liveDetectionList.add(DetectionType.LOOK_UP)
        liveDetectionList.add(DetectionType.SMILE)

    }

    /**
     * Auto-capture path. Clearing isAutoCapture stops detectLiveness from firing again, and
     * isAutoCaptureSaved marks the next onImageCaptured as automatic.
     */
    fun capturePicture() {
        if (torvenorCameraXHelper != null) {
            isAutoCaptureSaved = true
            isAutoCapture = false
            torvenorCameraXHelper!!.takePhoto()
        }
    }


    /**
     * Returns true if any face's box fits the mask test. Its left edge must lie right of the
     * shape's left edge. Its top must lie above the shape's top yet more than 100 pixels down. Its
     * bottom and right must stay inside the scaled shapeBottom and shapeRight. Example: with shape
     * left 100, top 200, shapeBottom 500 and shapeRight 400, a box of left 150, top 150, right 380
     * and bottom 480 passes.
     */
    fun detectFace(faces: List<Face>): Boolean {
        var isBox = false
        for (i in faces.indices) {
            val face = faces[i]


            if ((face.boundingBox.left > shapeBoundingBox.left
                        && face.boundingBox.top < shapeBoundingBox.top && face.boundingBox.top > 100
                        && shapeBottom > face.boundingBox.bottom
                        && face.boundingBox.right < shapeRight)
            ) {
                isBox = true
            }
        }
        return isBox
    }

    /**
     * Checks one challenge type per call against every face that passes the same mask test as
     * detectFace. A fitting face turns the frame blue and clears the flag when its pose matches:
     * yaw at least 25 for LOOK_LEFT, at most -25 for LOOK_RIGHT, pitch at least 8 for LOOK_UP, at
     * most -8 for LOOK_DOWN, smile probability at least 0.7. A face outside the test hides the
     * guidance and resets the capture UI. The result is always true.
     */
    fun detectLiveness(faces: List<Face>, livenessType: DetectionType): Boolean {
        for (i in faces.indices) {

            val faceA = faces[i]
            faceBoundingBox = faceA.boundingBox
            if (faceBoundingBox.left > shapeBoundingBox.left
                && faceBoundingBox.top < shapeBoundingBox.top
                && faceBoundingBox.top > 100
                && shapeBottom > faceBoundingBox.bottom
                && faceBoundingBox.right < shapeRight
            ) {

                torvenor_txt_capture.visibility = View.GONE
                torvenor_lnr_direction_layout.visibility = View.VISIBLE
                torvenorRoundBorderView.setFrameColor(Color.parseColor("#0060AB"))


                // These branches form one chain in which each head branch also checks the type.
                // For example, with type SMILE and a yaw of 30, the yaw branch fails its type
                // check and the smile branch still gets its turn.
                if (faceA.headEulerAngleY >= 25 && livenessType == DetectionType.LOOK_LEFT) {

                    torvenor_progress_direction.visibility = View.GONE
                    torvenor_direction_left.visibility = View.GONE
                    isLookedLeft = false
                    TorvenorUtil.doVibration(mActivity)

                } else if (faceA.headEulerAngleY <= -25 && livenessType == DetectionType.LOOK_RIGHT) {
                    isLookedRight = false
                    torvenor_direction_icon.visibility = View.GONE
                    TorvenorUtil.doVibration(mActivity)
                } else if (faceA.headEulerAngleX >= 8 && livenessType == DetectionType.LOOK_UP) {
                    isLookedUP = false
                    TorvenorUtil.doVibration(mActivity)
                } else if (faceA.headEulerAngleX <= -8 && livenessType == DetectionType.LOOK_DOWN) {
                    isLookedDown = false
                    TorvenorUtil.doVibration(mActivity)
                } else if (faceA.smilingProbability != null && faceA.smilingProbability!! >= 0.7) {
                    if (livenessType == DetectionType.SMILE) {
                        isSmileFace = false
                        TorvenorUtil.doVibration(mActivity)
                    }
                }


                // A blink means both eye-open probabilities are at or below 0.4 in the same frame.
                // A null probability, as happens when classification is off, never counts.
                if (livenessType == DetectionType.EYE_BLINK) {

                    if (faceA.run { rightEyeOpenProbability != null && rightEyeOpenProbability!! <= 0.4 }
                        && faceA.run { leftEyeOpenProbability != null && leftEyeOpenProbability!! <= 0.4 }
                    ) {
                        isEyesOpen = true
                        TorvenorUtil.doVibration(mActivity)
                    }
                }


                // Auto capture only once every selected liveness check has passed and the head faces forward
                if (livenessType == DetectionType.UNKNOWN &&
                    !(isSmileFace &&
                            isLookedDown &&
                            isLookedUP &&
                            isLookedLeft &&
                            isLookedRight &&
                            !isEyesOpen) &&
                    (faceA.headEulerAngleY > -10 && faceA.headEulerAngleY < 15) &&
                    (faceA.headEulerAngleX > -10 && faceA.headEulerAngleX < 15) && isAutoCapture
                ) {
                    // The head must also face nearly forward, with yaw and pitch each strictly
                    // between -10 and 15. For example, yaw 12 with pitch -3 triggers a capture,
                    // while yaw 16 does not.
                    capturePicture()
                }
            } else {

                torvenor_lnr_direction_layout.visibility = View.GONE
                enableCapture(null)
            }

        }

        return true
    }


    /**
     * Starts the cropper with guidelines on. requestCode is set to 203 first because the launcher
     * callback forwards whatever the field holds and then resets it to -1. isCropping keeps the
     * review screen in place when the fragment resumes on return.
     */
    fun cropImage(uri: Uri) {

        if (!isSelfie) {
            ratioX = 4f
            ratioY = 2.5f
            fixRatio = true
        }


        requestCode = 203

        // The builder reads the imageUri field, which the Use button also passes in as uri.
        var cropImage = CropImage.activity(imageUri)
            .setAspectRatio(ratioX, ratioY)
            .setFixAspectRatio(fixRatio)
            .setGuidelines(CropImageView.Guidelines.ON)

        isCropping = true
        cropImage.start(launchTorvenorActivityForResult, mActivity, this)


    }


    /**
     * Chooses the capture label, button state and frame color. faceDetected passes a non-empty
     * list only after detectFace succeeds, and that enables a themed selfie capture. With null,
     * documents always allow capture under a Front Side or Back Side label. Selfies without face
     * detection allow capture at once. Selfies with face detection disable and hide the button,
     * lighten the frame and show the instructions.
     */
    fun enableCapture(face: List<Face>?) {
        torvenor_txt_capture.visibility = View.VISIBLE

        if (face != null && face.size > 0) {
            capture_button.isEnabled = true
            try {
                if (torvenorViewModel.config.theme?.primaryColor != null
                    && torvenorViewModel.config.theme?.primaryColor!! > 0
                ) {
                    torvenorRoundBorderView.setFrameColor(
                        resources.getColor(
                            torvenorViewModel.config.theme!!.primaryColor
                        )
                    )
                } else if (!TextUtils.isEmpty(torvenorViewModel.config.theme?.primaryColorHex)) {
                    torvenorRoundBorderView.setFrameColor(
                        Color.parseColor(torvenorViewModel.config.theme?.primaryColorHex)
                    )
                } else {
                    torvenorRoundBorderView.setFrameColor(Color.parseColor("#0060AB"))
                }
            } catch (e: Exception) {

            }
            capture_instruction_msg = "Capture Selfie"
            torvenor_txt_capture.text = capture_instruction_msg
            capture_button.show()
            setDescription()
        } else {

            if (!isSelfie) {

                capture_button.isEnabled = true
                // Back Side shows after the front crop, and also when the args mark this as a
                // retake of the back.
                capture_instruction_msg =
                    if (!takeBackSide && !isRetakeBack) "Front Side" else "Back Side"
                torvenor_txt_capture.textSize = 18f
                torvenor_txt_capture.isAllCaps = true
                torvenor_txt_capture.text = capture_instruction_msg
                capture_button.show()
                setDescription()

            } else if (!isFaceDetection) {
                capture_button.isEnabled = true
                torvenorRoundBorderView.setFrameColor(Color.parseColor("#0060AB"))
                capture_instruction_msg = "Position your face in the circle\n& capture Selfie"
                torvenor_txt_capture.text = capture_instruction_msg
                capture_button.show()
                setDescription()
            } else {
                capture_button.isEnabled = false
                capture_instruction_msg = "Position your face in the circle"
                torvenor_txt_capture.text = capture_instruction_msg
                torvenorRoundBorderView.setFrameColor(Color.parseColor("#F5F5F5"))
                capture_button.hide()
                setInstructions()
            }

        }

    }

    /**
     * Shows the description in place of the instruction block, posted to the main thread. A null
     * or blank description leaves both views as they are.
     */
    fun setDescription() {
        if (description != null && description!!.trim().isNotEmpty()) {
            Handler(Looper.getMainLooper()).post {
                torvenor_lnr_error.visibility = View.GONE
                torvenor_txt_description.visibility = View.VISIBLE
                torvenor_txt_description.text = description
            }
        }
    }

    /**
     * The reverse of setDescription: shows the two instruction lines and hides the description,
     * but only when the first message is not blank.
     */
    fun setInstructions() {
        if (preFaceDetectMessageOne != null && preFaceDetectMessageOne!!.trim().isNotEmpty()) {
            Handler(Looper.getMainLooper()).post {
                torvenor_txt_description.visibility = View.GONE
                torvenor_lnr_error.visibility = View.VISIBLE
                torvenor_txt_message1.text = preFaceDetectMessageOne
                torvenor_txt_message2.text = preFaceDetectMessageTwo
            }
        }
    }


    /**
     * Handles each detection result. With liveness on, the first pending selected challenge, in
     * the order blink, smile, right, up, down, left, sets the prompt and is checked on this frame.
     * When none is pending, auto capture is tried while isAutoCapture holds; otherwise the manual
     * button is offered. Without liveness, the mask test alone decides. An empty list resets to
     * the waiting state.
     */
    override fun faceDetected(face: List<Face>) {
        val size = face.size
        if (size > 0) {

            // Example: with SMILE and LOOK_LEFT selected, frames ask for a smile until one passes,
            // then for the left turn, and then go to the auto-capture check.
            if (isLiveDetectionON) {
                if (!isEyesOpen && selectedLiveness.contains(DetectionType.EYE_BLINK)) {
                    updateMessage(torvenor_txt_message, "Blink your eyes", null)
                    detectLiveness(face, DetectionType.EYE_BLINK)
                } else if (isSmileFace && selectedLiveness.contains(DetectionType.SMILE)) {
                    updateMessage(torvenor_txt_message, "Smile please", null)
                    detectLiveness(face, DetectionType.SMILE)
                } else if (isLookedRight && selectedLiveness.contains(DetectionType.LOOK_RIGHT)) {
                    updateMessage(
                        torvenor_txt_message,
                        "Look over right shoulder",
                        torvenor_direction_icon
                    )
                    detectLiveness(face, DetectionType.LOOK_RIGHT)

                } else if (isLookedUP && selectedLiveness.contains(DetectionType.LOOK_UP)) {
                    updateMessage(torvenor_txt_message, "Look up side", null)
                    detectLiveness(face, DetectionType.LOOK_UP)

                } else if (isLookedDown && selectedLiveness.contains(DetectionType.LOOK_DOWN)) {

                    updateMessage(torvenor_txt_message, "Look down Side", null)
                    detectLiveness(face, DetectionType.LOOK_DOWN)

                } else if (isLookedLeft && selectedLiveness.contains(DetectionType.LOOK_LEFT)) {

                    updateMessage(torvenor_txt_message, "Look left Side", torvenor_direction_left)
                    detectLiveness(face, DetectionType.LOOK_LEFT)
                } else {

                    if (isAutoCapture) {
                        detectLiveness(face, DetectionType.UNKNOWN)
                    } else {
                        torvenor_lnr_direction_layout.visibility = View.GONE
                        torvenor_direction_icon.visibility = View.GONE
                        torvenor_direction_left.visibility = View.GONE
                        capture_button.show()
                        if (detectFace(face)) {
                            enableCapture(face)
                        } else {
                            enableCapture(null)
                        }
                    }


                }
            } else {
                torvenor_lnr_direction_layout.visibility = View.GONE
                if (detectFace(face)) {
                    enableCapture(face)
                } else {
                    enableCapture(null)
                }
            }

        } else {
            torvenor_lnr_direction_layout.visibility = View.GONE
            enableCapture(null)
        }


    }

    /**
     * Shows a new prompt 1.5 seconds after it changes, together with the arrow that matches
     * msgView's id. tempMessage changes only inside the delayed runnable, so each frame that
     * arrives before it runs posts another update with the same text.
     */
    private var tempMessage: String = ""
    fun updateMessage(view: TextView, message: String, msgView: View?) {
        if (message != tempMessage) {
            Handler(Looper.getMainLooper()).postDelayed({
                tempMessage = message
                view.text = message

                when (msgView?.id) {
                    R.id.torvenor_direction_icon -> {
                        torvenor_direction_icon.visibility = View.VISIBLE
                        torvenor_direction_left.visibility = View.GONE
                    }

                    R.id.torvenor_direction_left -> {
                        torvenor_direction_left.visibility = View.VISIBLE
                        torvenor_direction_icon.visibility = View.GONE
                    }

                    else -> {
                        torvenor_direction_left.visibility = View.GONE
                        torvenor_direction_icon.visibility = View.GONE
                    }
                }
            }, 1500L)
        }
    }

    /**
     * Marks smile and the four head turns as pending again. Called when review mode opens and on
     * pause.
     */
    fun resetLiveness() {
        isLookedLeft = true
        isLookedRight = true
        isSmileFace = true
        isLookedDown = true
        isLookedUP = true
    }


    /**
     * Picks count distinct types by drawing again until an unseen one comes up. A count at or
     * above the list size returns the list itself rather than a copy, and a count of zero or less
     * returns an empty list. Example: a count of 2 from six might draw SMILE, SMILE, LOOK_UP and
     * keep SMILE and LOOK_UP.
     */
    fun selectRandomElements(list: ArrayList<DetectionType>, count: Int): ArrayList<DetectionType> {
        if (count >= list.size) {
            return list
        }
        val randomElements = ArrayList<DetectionType>()

        while (randomElements.size < count) {
            val randomElement = list[Random.nextInt(list.size)]
            if (!randomElements.contains(randomElement)) {
                randomElements.add(randomElement)
            }
        }
        return randomElements
    }

    /**
     * Errors are only logged; the screen stays in its current state.
     */
    override fun onCameraError(error: String?) {
        Log.e("Torvenor", "ML_Camera $error")
    }

    /**
     * After an auto capture the image is not shown, and reTake restarts the camera. Because
     * isAutoCapture is now false, later frames lead to the manual capture button. A manual capture
     * stores the URI, shows it and enters review mode, setting reDrawMask so the detached mask is
     * added back later.
     */
    override fun onImageCaptured(uri: Uri) {

        if (isAutoCaptureSaved) {
            isAutoCaptureSaved = false
            reTake()
        } else {
            imageUri = uri
            reDrawMask = true
            torvenor_txt_capture.visibility = View.GONE
            torvenor_img_preview.visibility = View.VISIBLE
            torvenor_img_preview.setImageURI(imageUri)
            enableRetakeUI()
        }
    }

    private var shapeBottom: Int = 0
    private var shapeRight: Int = 0

    /**
     * Stores the mask bounds and derives the bottom and right limits for the face tests by
     * dividing by 1.8 and rounding. For example, a bottom of 900 and a right of 720 become 500 and
     * 400. Left and top are compared unscaled.
     */
    override fun onShapeCreated(rect: RectF) {
        shapeBoundingBox = rect
        shapeBottom = (shapeBoundingBox.bottom / 1.8).roundToInt()
        shapeRight = (shapeBoundingBox.right / 1.8).roundToInt()
    }

    /**
     * True while the mask is detached for review; reTake and onResume then call onGlobalLayout to
     * add it back.
     */
    private var reDrawMask = false
    /**
     * Runs once as a listener, since it unregisters itself, and is later called directly. It pins
     * the preview's layout params to the measured size and adds the mask over it with the same
     * params. The radius is half the shorter side in integer math, so 1080 by 1920 gives 540, and
     * 0x77000000 is a partly transparent black. isSelfie is passed as the rectangle flag. The
     * frame starts blue for selfies without face detection and white otherwise.
     */
    override fun onGlobalLayout() {
        reDrawMask = false
        val p = previewView.layoutParams
        previewView.viewTreeObserver.removeOnGlobalLayoutListener(this)

        p.width = previewView.width
        p.height = previewView.height
        previewView.layoutParams = p
        (previewView.parent as RelativeLayout).addView(
            torvenorRoundBorderView,
            previewView.layoutParams
        )

        torvenorRoundBorderView.setRadius(
            min(previewView.width, previewView.height) * 100 / 2
                    / 100
        )
        torvenorRoundBorderView.setMaskColor(
            0x77000000
        )


        torvenorRoundBorderView.setDrawRectangle(isSelfie)
        if (isSelfie) {
            if (!isFaceDetection) {
                torvenorRoundBorderView.setFrameColor(Color.parseColor("#0060AB"))
            } else {
                torvenorRoundBorderView.setFrameColor(Color.WHITE)
            }
        } else {
            torvenorRoundBorderView.setFrameColor(Color.WHITE)
        }
        torvenorRoundBorderView.turnRound()
    }

    /**
     * UNKNOWN is not a challenge; detectLiveness treats it as the auto-capture check that follows
     * the challenges.
     */
    enum class DetectionType {
        LOOK_RIGHT,
        LOOK_LEFT,
        LOOK_UP,
        LOOK_DOWN,
        SMILE,
        EYE_BLINK,
        UNKNOWN
    }

    /**
     * ActivityResult Launcher
     */
    private var requestCode = -1
    /**
     * Registered at construction, since the Activity Result API requires registration before the
     * fragment is created. The result is forwarded with the request code stored by cropImage, and
     * the code then resets to -1.
     */
    private val launchTorvenorActivityForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            receivedOnActivityResult(
                requestCode,
                result.resultCode,
                result.data
            )
            requestCode = -1
        }

    /**
     * Acts only on 203 with RESULT_OK. A cancelled crop changes nothing, so the preview and the
     * retake buttons stay on screen.
     */
    fun receivedOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            203 -> {
                val result = CropImage.getActivityResult(data)
                if (resultCode == Activity.RESULT_OK) {
                    val resultUri = result.uri

                    // The first successful crop of a document that needs a back side is kept as the
                    // front and switches to back-side capture. The second crop returns both.
                    if (!takeBackSide && isbackRequired && !isSelfie) {
                        frontUri = resultUri
                        takeBackSide = true
                        isCropping = false
                        disableRetakeUI()
                    } else {
                        sendImageUri(resultUri)
                    }
                }
            }
        }
    }


    /**
     * Starts equal to the liveness flag in bundleData and is cleared by capturePicture; after
     * that, faceDetected offers the manual button once the challenges are done.
     */
    private var isAutoCapture = false
    private var isAutoCaptureSaved = false

    /**
     * Unless the fragment is returning from the cropper, it re-adds a detached mask and, when the
     * helper exists, restarts the camera and returns to capture mode. While the helper is still
     * null, the restart is skipped.
     */
    override fun onResume() {
        super.onResume()

        if (!isCropping) {
            if (reDrawMask) {
                onGlobalLayout()
            }

            if (torvenorCameraXHelper != null) {
                torvenorCameraXHelper!!.startCamera()
                disableRetakeUI()
            }
        }
        // Only the return from the crop activity is left alone; later resumes restart the camera.
        isCropping = false
    }

    /**
     * Stops the vision processor and resets the pending flags. The capture UI is reset only when
     * the pause is not for the cropper, so the review screen stays under the crop activity.
     */
    override fun onPause() {
        super.onPause()

        if (torvenorCameraXHelper != null) {
            torvenorCameraXHelper?.stopVisionProcessor()
            resetLiveness()
            if (!isCropping)
                enableCapture(null)

        }

    }

    /**
     * Stops the vision processor again, because destruction can follow without a matching onPause
     * having done it.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (torvenorCameraXHelper != null) {
            torvenorCameraXHelper?.stopVisionProcessor()
        }

    }

    /**
     * Registers a back handler tied to this fragment's lifecycle. It disables itself, posts
     * camera_capture with a null fileUri and pops this destination, so the caller receives a
     * result with no image.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                isEnabled = false
                setFragmentResult(
                    "camera_capture",
                    bundleOf("fileUri" to null)
                )
                findNavController().popBackStack()

            }
        }
        // Add the callback to the activity's OnBackPressedDispatcher
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback!!)
    }

    /**
     * Order matters: mActivity must be set before initViewModelProvider and initView use it, and
     * bundleData must run before initView reads the mode flags.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mActivity = requireActivity() as AppCompatActivity
        val view: View = inflater.inflate(R.layout.fragment_torvenor_camera_x, container, false)
        bundleData()
        initViewModelProvider()
        initView(view)
        return view
    }

}
