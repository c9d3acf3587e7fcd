package `in`.torvenor.sdk.kyc.mlkit

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * Sits over the camera preview and keeps the size and mirroring of the frames being analysed, so
 * results can be placed on the preview.
 */
class GraphicOverlay(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var imageWidth = 0
        private set
    var imageHeight = 0
        private set
    var isImageFlipped = false
        private set

    /**
     * Width and height are of the frame as displayed, that is after rotation.
     */
    fun setImageSourceInfo(imageWidth: Int, imageHeight: Int, isFlipped: Boolean) {
        // Zero or negative sizes throw IllegalArgumentException.
        require(imageWidth > 0 && imageHeight > 0) { "image width and height should be positive" }
        this.imageWidth = imageWidth
        this.imageHeight = imageHeight
        this.isImageFlipped = isFlipped
        // postInvalidate works off the main thread, so the analysis thread can call this.
        postInvalidate()
    }
}
