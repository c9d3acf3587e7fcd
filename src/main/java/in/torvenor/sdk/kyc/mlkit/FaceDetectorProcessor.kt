/*
 * Runs ML Kit face detection on each CameraX analysis frame and passes the faces found to
 * TorvenorCallbacks. The result listeners run on the main executor, so the faces reach their
 * listener on the main thread. After stop, new frames are closed unread and results still in
 * flight are dropped.
 */
package `in`.torvenor.sdk.kyc.mlkit

import android.content.Context
import android.util.Log
import androidx.annotation.OptIn
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageProxy
import androidx.core.content.ContextCompat
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import `in`.torvenor.sdk.kyc.callback.TorvenorCallbacks

/**
 * Looks for faces in each analysis frame and hands them, on the main thread, to the screen that
 * listens through TorvenorCallbacks.
 */
class FaceDetectorProcessor(context: Context, options: FaceDetectorOptions) : VisionImageProcessor {

    private val detector = FaceDetection.getClient(options)
    private val executor = ContextCompat.getMainExecutor(context)
    private var stopped = false

    @OptIn(markerClass = [ExperimentalGetImage::class])
    override fun processImageProxy(image: ImageProxy, graphicOverlay: GraphicOverlay?) {
        val mediaImage = image.image
        // Every frame must be closed, here or after detection, or CameraX stops delivering new
        // ones.
        if (stopped || mediaImage == null) {
            image.close()
            return
        }
        // The complete listener closes the frame after either success or failure, and only once
        // the detector has finished reading it.
        detector.process(InputImage.fromMediaImage(mediaImage, image.imageInfo.rotationDegrees))
            .addOnSuccessListener(executor) { faces ->
                if (!stopped) TorvenorCallbacks.getInstance().onFaceDetected(faces)
            }
            .addOnFailureListener(executor) { e -> Log.e("Torvenor", "Face detection failed", e) }
            .addOnCompleteListener(executor) { image.close() }
    }

    override fun stop() {
        stopped = true
        detector.close()
    }
}
