package `in`.torvenor.sdk.kyc.mlkit

import androidx.camera.core.ImageProxy
import com.google.mlkit.common.MlKitException

/**
 * Runs a detector over the camera's analysis frames.
 */
interface VisionImageProcessor {
    /**
     * Processes one frame; the processor closes the frame when it is done with it.
     */
    @Throws(MlKitException::class)
    fun processImageProxy(image: ImageProxy, graphicOverlay: GraphicOverlay?)

    /**
     * Releases the detector; both processors close later frames without detecting.
     */
    fun stop()
}
