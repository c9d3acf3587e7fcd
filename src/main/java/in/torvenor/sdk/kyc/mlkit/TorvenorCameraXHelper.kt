/*
 * Sets up CameraX preview, still-capture and frame-analysis use cases, and routes frames to an ML
 * Kit object or face detector, or to none, chosen by a detection-type string. A Builder gathers
 * the settings, and the helper copies them in its init block. startCamera binds the preview first,
 * which also creates the camera selector, then the analysis step, which needs that selector. The
 * helper hands every use case to CameraListener to bind to a lifecycle rather than binding them
 * itself. takePhoto writes a capture into a cache file, overwrites it with the preview bitmap,
 * compresses it, unbinds preview and analysis and reports the file Uri through the listener.
 */
package `in`.torvenor.sdk.kyc.mlkit

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.objects.defaults.ObjectDetectorOptions
import `in`.torvenor.sdk.kyc.R
import `in`.torvenor.sdk.kyc.compressor.TorvenorCompressor
import `in`.torvenor.sdk.kyc.mlkit.object_detection.ObjectDetectorProcessor
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class TorvenorCameraXHelper
private constructor(builder: Builder) {
    val context: Context
    private val detectiotypen: String?
    private var cameraId = 0
    private val graphicOverlay: GraphicOverlay?
    val previewView: PreviewView?
    private val classificationMode: Int?
     val cameraProvider: ProcessCameraProvider?
    val cameraListener: CameraListener?
    private var cameraSelector: CameraSelector? = null
    private var previewUseCase: Preview? = null
    private var analysisUseCase: ImageAnalysis? = null
    private var imageCapture: ImageCapture? = null
    private var imageProcessor: VisionImageProcessor? = null
    // Set to true on every analysis bind, so only the first frame after a bind pushes its size and
    // flip state to the overlay.
    private var needUpdateGraphicOverlayImageSourceInfo = false
    // Shared by takePhoto, saveBitmap and onImageSaved; after compression it may point to a
    // different file than the one first created.
    private var outputFile: File? = null

    // The helper never calls bindToLifecycle itself; the implementer must bind the use cases it
    // receives and report failures back through onCameraError.
    interface CameraListener {
        fun onImageCaptured(uri: Uri)
        fun onCameraError(errorData: String?)
        fun bindToLifecyclePreview(
            cameraProvider: ProcessCameraProvider,
            cameraSelector: CameraSelector,
            preview: Preview
        )

        fun bindToLifecycleAnalysis(
            cameraProvider: ProcessCameraProvider,
            cameraSelector: CameraSelector,
           imageCapture: ImageCapture,
            analysis: ImageAnalysis
        )
    }


    companion object {
    }

    // build() needs context, cameraId and graphicOverlay to be set: init reads them with !!, so a
    // missing one throws NullPointerException during construction.
    data class Builder(
        var context: Context? = null,
        var detectiotypen: String? = null,
        var cameraId: Int? = null,
        var graphicOverlay: GraphicOverlay? = null,
        var previewView: PreviewView? = null,
        var landmark: Int? = null,
        var contourMode: Int? = null,
        var classificationMode: Int? = null,
        var performanceMode: Int? = null,
        var cameraProvider: ProcessCameraProvider? = null,
        var mActivity: AppCompatActivity? = null,
        var cameraListener: CameraListener? = null,
        var isCameraLivePort: Boolean? = null
    ) {
        fun setCameraListener(cameraListener: CameraListener): Builder {
            this.cameraListener = cameraListener
            return this
        }

        fun setPreview(previewView: PreviewView): Builder {
            this.previewView = previewView
            return this
        }

        fun setDetectionType(detectiotypen: String): Builder {
            this.detectiotypen = detectiotypen
            return this
        }

        fun withContext(context: Context): Builder {
            this.context = context
            return this
        }

        fun setCameraId(cameraId: Int): Builder {
            this.cameraId = cameraId
            return this
        }

        fun setOverlay(graphicOverlay: GraphicOverlay): Builder {
            this.graphicOverlay = graphicOverlay
            return this
        }

        fun setCameraLivePort(isCameraLivePort: Boolean): Builder {
            this.isCameraLivePort = isCameraLivePort
            return this
        }

        fun setCameraProvider(cameraProvider: ProcessCameraProvider): Builder {
            this.cameraProvider = cameraProvider
            return this
        }

        fun setClassificationMode(classificationMode: Int): Builder {
            this.classificationMode = classificationMode
            return this
        }

        fun build(): TorvenorCameraXHelper {
            return TorvenorCameraXHelper(this)
        }
    }

    init {
        this.context = builder.context!!
        this.detectiotypen = builder.detectiotypen
        cameraId = builder.cameraId!!
        this.graphicOverlay = builder.graphicOverlay!!
        this.previewView = builder.previewView
        this.classificationMode = builder.classificationMode
        this.cameraProvider=builder.cameraProvider
        cameraListener=builder.cameraListener
        // Stores the nullable live-viewport flag under the given preference key before any use
        // case is bound.
        PreferenceUtils.setCameraLiveportEnabled(
            this.context,
            builder.isCameraLivePort,
            R.string.pref_key_camera_live_viewport
        )

    }

    // Unbinds any earlier analysis and capture use cases and stops the old processor before making
    // new ones, so a repeated call replaces the old set instead of adding to it.
    private fun bindAnalysisUseCase() {
        if (this.cameraProvider == null) {
            return
        }
        if (this.analysisUseCase != null) {
            this.cameraProvider.unbind(this.analysisUseCase)
        }
        if (this.imageProcessor != null) {
            this.imageProcessor!!.stop()
        }
       if (this.imageCapture != null) {
            this.cameraProvider.unbind(this.imageCapture)
        }
        try {
            // Only three strings are accepted; any other value, null included, throws here. The
            // catch then logs and returns before imageCapture is built, so on a first bind a later
            // takePhoto returns early.
            when (detectiotypen) {

                "Object_Detection" -> {
                    val optionsBuilder = ObjectDetectorOptions.Builder()
                        .setDetectorMode(ObjectDetectorOptions.STREAM_MODE)
                        .enableClassification()
                    imageProcessor =
                        ObjectDetectorProcessor(this.context, optionsBuilder.build())
                }
                "Face_Detection" -> {

                    val faceDetectorOptions =
                        PreferenceUtils.getFaceDetectorOptionsForLivePreview(this.context,classificationMode)

                    imageProcessor = FaceDetectorProcessor(this.context, faceDetectorOptions)

                }
                "NOT_REQUIRED" -> {
                    Log.e("Torvenor", "Not_Required")
                    imageProcessor = null
                }
                else -> throw IllegalStateException("Invalid model name")
            }
        } catch (e: Exception) {
            Log.e(
                "Torvenor",
                "Can not create image processor: " + detectiotypen,
                e
            )
            return
        }
        imageCapture =  ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .build()

        // Without a stored target size, CameraX picks the analysis resolution itself.
        val builder = ImageAnalysis.Builder()
        val targetAnalysisSize = PreferenceUtils.getCameraXTargetAnalysisSize(this.context)
        if (targetAnalysisSize != null) {
            builder.setTargetResolution(targetAnalysisSize)
        }
        this.analysisUseCase = builder.build()
        this.needUpdateGraphicOverlayImageSourceInfo = true

        this.analysisUseCase?.setAnalyzer(ContextCompat.getMainExecutor(this.context)) {imageProxy: ImageProxy ->
            if (this.needUpdateGraphicOverlayImageSourceInfo) {
                // Example: a 640x480 frame with rotationDegrees 90 is upright as 480x640, so the
                // else branch passes height first and the overlay gets 480 by 640.
                val isImageFlipped = this.cameraId == CameraSelector.LENS_FACING_FRONT
                val rotationDegrees =
                    imageProxy.imageInfo.rotationDegrees
                if (rotationDegrees == 0 || rotationDegrees == 180) {
                    this.graphicOverlay!!.setImageSourceInfo(
                        imageProxy.width,
                        imageProxy.height,
                        isImageFlipped
                    )
                } else {
                    this.graphicOverlay!!.setImageSourceInfo(
                        imageProxy.height,
                        imageProxy.width,
                        isImageFlipped
                    )
                }
                needUpdateGraphicOverlayImageSourceInfo = false
            }
            try {

                // With NOT_REQUIRED the processor is null, so this check also keeps the !! from
                // throwing.
                if (detectiotypen != "NOT_REQUIRED"){
                    imageProcessor!!.processImageProxy(imageProxy, graphicOverlay)
                }

            } catch (e: MlKitException) {
                // Only MlKitException is reported to the listener; any other exception thrown by
                // the processor leaves the analyzer.
                cameraListener!!.onCameraError(e.localizedMessage)

            }
        }
        // cameraSelector is created in bindPreviewUseCase, so this call throws
        // NullPointerException unless the preview has been bound first.
        cameraListener!!.bindToLifecycleAnalysis(
            cameraProvider,
            cameraSelector!!,
            imageCapture!!,
            analysisUseCase!!
        )
    }

    private fun bindPreviewUseCase() {

        // The selector is built before the provider null check, so it exists even when binding is
        // skipped.
        cameraSelector = CameraSelector.Builder().requireLensFacing(cameraId).build()

        if (cameraProvider == null) {
            return
        }
        if (previewUseCase != null) {
            cameraProvider.unbind(previewUseCase)
        }

        previewUseCase = Preview.Builder().build()
        // previewView is required here even though the Builder allows it to be left unset.
        previewUseCase!!.setSurfaceProvider(previewView!!.getSurfaceProvider())

        try {
            cameraListener!!.bindToLifecyclePreview(
                cameraProvider,
                cameraSelector!!, previewUseCase!!
            )
        } catch (e: Exception) {
            // Callers receive a plain Throwable that carries only the message text of the binding
            // failure.
            throw Throwable(
                e.localizedMessage
            )
        }
    }


    // Returns null when file creation throws IOException, and that null later makes takePhoto
    // throw at its !!.
    private fun getOutputMediaFile(): File? {
        val mediaStorageDir =
            File(
                context.cacheDir
                    .path + File.separator +
                        "torvenor"
            )
        var mediaFile: File? = null

        try {
            /** Create a media file name */
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            // Prefix is JPEG_, then the yyyyMMdd_HHmmss stamp, then an underscore; createTempFile
            // appends random digits and the .JPEG suffix, so two captures in the same second still
            // get distinct files.
            val mImageName = "JPEG_$timeStamp" + "_"
            /** Create a storage directory if it does not exist */
            if (!mediaStorageDir.exists()) {
                // mkdir creates only the last folder, which is enough because cacheDir already
                // exists.
                mediaStorageDir.mkdir()
            }
            /**  Create a media file with the help of Temp media file name, Extension and Storage directory */
            mediaFile = File.createTempFile(mImageName, ".JPEG", mediaStorageDir)
        } catch (e: IOException) {
            // Error while creating file
        }

        return mediaFile
    }

    // Writes to outputFile, the file last chosen by takePhoto; if it is null the
    // FileOutputStream constructor throws NullPointerException, which is not an IOException and is
    // not caught here.
    fun saveBitmap(bitmap: Bitmap) {
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(outputFile)
            // Quality 100 is the highest JPEG setting; any size reduction is left to the
            // compressor that runs afterwards.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            if (fos != null) {
                try {
                    fos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    // The order is required: the analysis bind reads the selector that the preview bind creates.
    fun startCamera() {

            bindPreviewUseCase()
            bindAnalysisUseCase()

    }

    // Stops only the detector; the bound use cases stay attached to the camera.
    fun stopVisionProcessor() {
        imageProcessor?.stop()
    }

    // Each call creates a new cache file and replaces outputFile before the capture starts.
    fun takePhoto() {

        outputFile = getOutputMediaFile()
        val imageCapture = imageCapture ?: return

        val metadata = ImageCapture.Metadata().apply {
            // Front-lens captures are stored mirrored, so they match the flipped overlay.
            isReversedHorizontal = cameraId == CameraSelector.LENS_FACING_FRONT
        }
        val outputFileOptions = outputFile?.let {
            ImageCapture.OutputFileOptions.Builder(it).setMetadata(metadata).build()
        }
        imageCapture.takePicture(
            outputFileOptions!!, ContextCompat.getMainExecutor(this.context), object :
                ImageCapture.OnImageSavedCallback {

                override fun onError(exc: ImageCaptureException) {
                    Log.e("Torvenor", "Photo capture failed: ${exc.message}", exc)
                    cameraListener!!.onCameraError(exc.message)
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    // Replaces the file CameraX just wrote with the PreviewView's current bitmap;
                    // if the view has no bitmap, the !! throws inside this callback.
                    saveBitmap(previewView?.bitmap!!)
                    // Compression failure is only logged; outputFile then keeps the
                    // uncompressed file and the caller still gets a Uri.
                    try {
                        outputFile =
                            TorvenorCompressor(context).compressToFile(outputFile)
                    } catch (e: Exception) {
                        Log.e("Image_error", "compression not done")
                    }

                    val savedUri: Uri = Uri.fromFile(outputFile)
                    // imageCapture stays bound, so the capture use case is not released here;
                    // startCamera must run again to restore preview and analysis.
                    cameraProvider!!.unbind(previewUseCase, analysisUseCase)
                    // The Uri points to the compressed file, or to the uncompressed one if
                    // compression failed.
                    cameraListener!!.onImageCaptured(savedUri)
                }
            })


    }

}
