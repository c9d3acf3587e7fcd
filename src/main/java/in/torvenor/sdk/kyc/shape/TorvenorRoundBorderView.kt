package `in`.torvenor.sdk.kyc.shape

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View

/**
 * The mask laid over the camera preview: a dimmed surround with a clear window and a coloured
 * frame. The window is a square of twice the radius for a face, or a card-shaped rectangle for a
 * document; it is reported to the listener whenever it is laid out.
 */
class TorvenorRoundBorderView(context: Context, private val listener: ShapeListener) : View(context) {

    interface ShapeListener {
        fun onShapeCreated(rect: RectF)
    }

    private var radius = 0
    /**
     * Alpha 0x77 is about 47% black.
     */
    private var maskColor = 0x77000000
    private var frameColor = Color.WHITE
    private var drawRectangle = false
    private var round = false
    private val window = RectF()
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 6f
    }

    fun setRadius(radius: Int) {
        this.radius = radius
        // The window is computed in onLayout, so a new radius needs a layout pass, not just a
        // redraw.
        requestLayout()
    }

    fun setMaskColor(color: Int) {
        maskColor = color
        invalidate()
    }

    fun setFrameColor(color: Int) {
        frameColor = color
        invalidate()
    }

    /**
     * True for a face window, false for a document.
     */
    fun setDrawRectangle(drawRectangle: Boolean) {
        this.drawRectangle = drawRectangle
        // The window's shape is decided in onLayout, hence a layout pass.
        requestLayout()
    }

    /**
     * Rounds the window's corners: a face window becomes a circle.
     */
    fun turnRound() {
        round = true
        invalidate()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val w = (right - left).toFloat()
        val h = (bottom - top).toFloat()
        if (drawRectangle) {
            // A radius of 0 or less uses half the shorter side. Example: 1080×1920 gives r = 540,
            // a 1080 square touching both edges.
            val r = if (radius > 0) radius.toFloat() else minOf(w, h) / 2
            window.set(w / 2 - r, h / 2 - r, w / 2 + r, h / 2 + r)
        } else {
            // Card window at 90% of the width with a 1.6 width-to-height ratio. Example: 1080 wide
            // gives 972×607.5.
            val cardWidth = w * 0.9f
            val cardHeight = cardWidth / 1.6f
            window.set((w - cardWidth) / 2, (h - cardHeight) / 2, (w + cardWidth) / 2, (h + cardHeight) / 2)
        }
        // A copy is passed, so the listener cannot change the window.
        listener.onShapeCreated(RectF(window))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A rounded face window gets corners of half its width, making a circle. A document gets a
        // twentieth, e.g. 48.6 for 972.
        val corner = if (!round) 0f else if (drawRectangle) window.width() / 2 else window.width() / 20
        val hole = Path().apply { addRoundRect(window, corner, corner, Path.Direction.CW) }
        val mask = Path().apply {
            addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            // DIFFERENCE cuts the window out of the full rectangle, leaving the window undimmed.
            op(hole, Path.Op.DIFFERENCE)
        }
        maskPaint.color = maskColor
        canvas.drawPath(mask, maskPaint)
        framePaint.color = frameColor
        // The stroke is centred on the window's edge, so half of its 6 px lies inside the window.
        canvas.drawPath(hole, framePaint)
    }
}
