/*
 * Renders the image into an off-screen layer, then erases everything outside a circle. It does
 * this with an inverse-filled path painted in CLEAR mode. The path is rebuilt whenever the size
 * changes.
 */
package com.obnevan.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * 圆形头像: the image (centre-cropped unless the layout sets android:scaleType) is cut to the largest
 * circle that fits the view, with an anti-aliased edge.
 */
class CircleImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * CLEAR turns painted pixels transparent inside the layer. Anti-aliasing softens the circle's
     * edge.
     */
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
    private val mask = Path()

    init {
        // Only an explicit android:scaleType on the XML tag counts; a scaleType that comes from a
        // style is not seen here.
        if (attrs?.getAttributeValue(ANDROID_NS, "scaleType") == null) {
            scaleType = ScaleType.CENTER_CROP
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mask.reset()
        // For a 200 × 100 view, the centre is (100, 50) and the radius is 50.
        mask.addCircle(w / 2f, h / 2f, minOf(w, h) / 2f, Path.Direction.CW)
        // Everything outside the circle is cleared.
        mask.fillType = Path.FillType.INVERSE_WINDING
    }

    override fun onDraw(canvas: Canvas) {
        if (width == 0 || height == 0) return
        // The layer limits CLEAR to this view's own pixels. Without it, the erase would cut
        // through to whatever is drawn beneath the view.
        val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        super.onDraw(canvas)
        canvas.drawPath(mask, maskPaint)
        // Restoring the layer composites the circular image back onto the canvas.
        canvas.restoreToCount(layer)
    }

    private companion object {
        const val ANDROID_NS = "http://schemas.android.com/apk/res/android"
    }
}
