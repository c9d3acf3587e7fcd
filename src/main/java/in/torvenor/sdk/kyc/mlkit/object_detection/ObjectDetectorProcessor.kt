/*
 * Feeds each camera analysis frame to an ML Kit object detector and logs every detected object's
 * bounding box and label texts; the overlay argument is never drawn on. The frame is closed on the
 * main thread once detection completes, whether it succeeded or failed. After stop has run, frames
 * that arrive are closed at once without being analysed.
 */
package `in`.torvenor.sdk.kyc.mlkit.object_detection

import android.content.Context
import android.util.Log
import androidx.annotation.OptIn
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageProxy
import androidx.core.content.ContextCompat
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.objects.ObjectDetection
import com.google.mlkit.vision.objects.defaults.ObjectDetectorOptions
import `in`.torvenor.sdk.kyc.mlkit.GraphicOverlay
import `in`.torvenor.sdk.kyc.mlkit.VisionImageProcessor

/**
 * Runs ML Kit object detection over each analysis frame and logs what it finds.
 */
class ObjectDetectorProcessor(context: Context, options: ObjectDetectorOptions) : VisionImageProcessor {

    /**
     * Built once from the given options and released in stop.
     */
    private val detector = ObjectDetection.getClient(options)
    /**
     * Success, failure and completion callbacks all run on the context's main thread.
     */
    private val executor = ContextCompat.getMainExecutor(context)
    private var stopped = false

    @OptIn(markerClass = [ExperimentalGetImage::class])
    override fun processImageProxy(image: ImageProxy, graphicOverlay: GraphicOverlay?) {
        val mediaImage = image.image
        // A frame with no backing media image cannot be wrapped for ML Kit, so it is released
        // right away, just like a frame that arrives after stop.
        if (stopped || mediaImage == null) {
            image.close()
            return
        }
        // The frame's rotation is passed so the detector sees the picture upright. The close sits
        // in the completion listener, so it runs only after the detector has finished with the
        // image, on success and on failure alike.
        detector.process(InputImage.fromMediaImage(mediaImage, image.imageInfo.rotationDegrees))
            .addOnSuccessListener(executor) { objects ->
                for (detected in objects) {
                    // Labels are joined with the default ", " separator; an object with no labels
                    // logs an empty label text.
                    Log.d("Torvenor", "Object at ${detected.boundingBox}: ${detected.labels.joinToString { it.text }}")
                }
            }
            .addOnFailureListener(executor) { e -> Log.e("Torvenor", "Object detection failed", e) }
            .addOnCompleteListener(executor) { image.close() }
    }

    override fun stop() {
        // The flag is raised before the detector closes, so later frames return early instead of
        // reaching a closed detector.
        stopped = true
        detector.close()
    }
}
