/*
 * An image view that keeps the bitmap it shows, so that it can outline a crop frame and cut it
 * out. cropRect works in the bitmap's pixels. onDraw maps the same rectangle through the image
 * matrix into screen space, and getCroppedImage copies those pixels out. The frame follows the
 * settings alone.
 */
package `in`.torvenor.sdk.kyc.cropper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.widget.ImageView

/**
 * Shows the picture with the crop frame: the largest centred frame of the aspect ratio when the
 * ratio is fixed, else the whole picture.
 */
class CropImageView(context: Context) : ImageView(context) {

    enum class Guidelines { OFF, ON_TOUCH, ON }

    var guidelines = Guidelines.ON_TOUCH
    var aspectRatioX = 1f
    var aspectRatioY = 1f
    var fixAspectRatio = false
    private var bitmap: Bitmap? = null
    private val framePaint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }

    init {
        scaleType = ScaleType.FIT_CENTER
        setBackgroundColor(Color.BLACK)
    }

    /**
     * ImageView holds only a Drawable, so the bitmap is kept here for cropRect and
     * getCroppedImage.
     */
    override fun setImageBitmap(bm: Bitmap?) {
        bitmap = bm
        super.setImageBitmap(bm)
    }

    /**
     * The frame in the picture's own pixels.
     */
    fun cropRect(): Rect {
        val b = bitmap ?: return Rect()
        if (!fixAspectRatio) return Rect(0, 0, b.width, b.height)
        var width = b.width
        // Example: 1000 by 800 at ratio 1:1 first gives height 1000, which is too tall, so the
        // height becomes 800 and the width 800, centred at left 100, top 0; at 4:3 the height is
        // 750 and the top 25.
        var height = (width * aspectRatioY / aspectRatioX).toInt()
        if (height > b.height) {
            height = b.height
            width = (height * aspectRatioX / aspectRatioY).toInt()
        }
        val left = (b.width - width) / 2
        val top = (b.height - height) / 2
        return Rect(left, top, left + width, top + height)
    }

    fun getCroppedImage(): Bitmap? {
        val b = bitmap ?: return null
        val r = cropRect()
        // An empty rectangle, as when the ratio is so lopsided that a side rounds to 0, gives
        // null, which the activity treats as a cancel.
        if (r.isEmpty) return null
        return Bitmap.createBitmap(b, r.left, r.top, r.width(), r.height())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (bitmap == null) return
        val frame = RectF(cropRect())
        // FIT_CENTER scales and centres the picture, so the frame must pass through imageMatrix to
        // land on it.
        imageMatrix.mapRect(frame)
        canvas.drawRect(frame, framePaint)
        // Only ON draws the lines at one and two thirds; ON_TOUCH draws none, the same as OFF.
        if (guidelines == Guidelines.ON) {
            for (i in 1..2) {
                val x = frame.left + frame.width() * i / 3
                val y = frame.top + frame.height() * i / 3
                canvas.drawLine(x, frame.top, x, frame.bottom, framePaint)
                canvas.drawLine(frame.left, y, frame.right, y, framePaint)
            }
        }
    }
}
