/*
 * Draws the image into an offscreen layer, then paints a CLEAR-mode path over it that covers
 * everything outside a rounded rectangle, which leaves the corners transparent. The path is
 * rebuilt in `onSizeChanged`, so it always matches the current width and height when `onDraw` uses
 * it.
 */
package com.obnevan.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * 圆角图片: the image (centre-cropped unless the layout sets android:scaleType) is drawn with rounded
 * corners of 5 dp.
 */
class SelectableRoundedImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val radius = 5 * resources.displayMetrics.density
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
    private val mask = Path()

    init {
        // The centre crop applies only when the layout XML gives no `scaleType` attribute. A value
        // from XML, or one set in code later, is kept.
        if (attrs?.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null) {
            scaleType = ScaleType.CENTER_CROP
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mask.reset()
        mask.addRoundRect(RectF(0f, 0f, w.toFloat(), h.toFloat()), radius, radius, Path.Direction.CW)
        // Only the corners outside the rounded rectangle are cleared.
        mask.fillType = Path.FillType.INVERSE_WINDING
    }

    override fun onDraw(canvas: Canvas) {
        // With a zero width or height, the method returns without drawing anything.
        if (width == 0 || height == 0) return
        // CLEAR erases only pixels inside this layer, so the corners show whatever lies behind the
        // view once `restoreToCount` composites the layer.
        val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        super.onDraw(canvas)
        canvas.drawPath(mask, maskPaint)
        canvas.restoreToCount(layer)
    }
}
