package com.obnevan.widget.photoview

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * 可缩放的图片: the picture is fitted into the view (centred), then pinch zooms it between 1x and
 * 4x, a drag moves a zoomed picture within its bounds and a double tap toggles 1x/2.5x. A single
 * tap is a click (performClick). While zoomed in, the parent (e.g. a ViewPager) gets the drag only
 * once the picture's edge is reached.
 */
class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private val baseMatrix = Matrix()
    private val zoomMatrix = Matrix()
    private val drawMatrix = Matrix()
    private val rect = RectF()

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val target = (currentScale() * detector.scaleFactor).coerceIn(MIN_SCALE, MAX_SCALE)
            val factor = target / currentScale()
            zoomMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            apply()
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            if (currentScale() <= MIN_SCALE) return false
            zoomMatrix.postTranslate(-dx, -dy)
            apply()
            val bounds = displayRect() ?: return true
            // At the left or right edge the parent may take the swipe to turn the page.
            val atEdge = (dx < 0 && bounds.left >= 0f) || (dx > 0 && bounds.right <= width.toFloat())
            parent?.requestDisallowInterceptTouchEvent(!atEdge)
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            val target = if (currentScale() > MIN_SCALE) MIN_SCALE else DOUBLE_TAP_SCALE
            val factor = target / currentScale()
            zoomMatrix.postScale(factor, factor, e.x, e.y)
            apply()
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean = performClick()
    })

    init {
        super.setScaleType(ScaleType.MATRIX)
    }

    /** The picture is always fitted and zoomed by this view, so any other scale type is ignored. */
    override fun setScaleType(scaleType: ScaleType?) {
        super.setScaleType(ScaleType.MATRIX)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        resetMatrix()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        resetMatrix()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN && currentScale() > MIN_SCALE) {
            parent?.requestDisallowInterceptTouchEvent(true)
        }
        scaleDetector.onTouchEvent(event)
        if (!scaleDetector.isInProgress) gestureDetector.onTouchEvent(event)
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    private fun resetMatrix() {
        // Called from the ImageView constructor before the fields exist.
        @Suppress("SENSELESS_COMPARISON")
        if (zoomMatrix == null) return
        zoomMatrix.reset()
        baseMatrix.reset()
        val d = drawable
        val w = width - paddingLeft - paddingRight
        val h = height - paddingTop - paddingBottom
        if (d != null && d.intrinsicWidth > 0 && d.intrinsicHeight > 0 && w > 0 && h > 0) {
            baseMatrix.setRectToRect(
                RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat()),
                RectF(0f, 0f, w.toFloat(), h.toFloat()), Matrix.ScaleToFit.CENTER
            )
        }
        apply()
    }

    private fun currentScale(): Float {
        val values = FloatArray(9)
        zoomMatrix.getValues(values)
        return values[Matrix.MSCALE_X]
    }

    private fun displayRect(): RectF? {
        val d = drawable ?: return null
        rect.set(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        drawMatrix.set(baseMatrix)
        drawMatrix.postConcat(zoomMatrix)
        drawMatrix.mapRect(rect)
        return rect
    }

    /** Keeps the picture covering the view where it is larger, centred where it is smaller, then shows it. */
    private fun apply() {
        displayRect()?.let { r ->
            val w = width.toFloat()
            val h = height.toFloat()
            val dx = when {
                r.width() <= w -> (w - r.width()) / 2 - r.left
                r.left > 0 -> -r.left
                r.right < w -> w - r.right
                else -> 0f
            }
            val dy = when {
                r.height() <= h -> (h - r.height()) / 2 - r.top
                r.top > 0 -> -r.top
                r.bottom < h -> h - r.bottom
                else -> 0f
            }
            zoomMatrix.postTranslate(dx, dy)
        }
        drawMatrix.set(baseMatrix)
        drawMatrix.postConcat(zoomMatrix)
        imageMatrix = drawMatrix
    }

    private companion object {
        const val MIN_SCALE = 1f
        const val MAX_SCALE = 4f
        const val DOUBLE_TAP_SCALE = 2.5f
    }
}
