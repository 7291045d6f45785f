/*
 * Draws a rounded horizontal progress bar inside the canvas clip bounds. Each draw paints a flat
 * grey full-width track, then a gradient-filled rounded bar whose length is proportional to
 * curProgress, then a white "N %" label placed inside the right end of the filled part. The two
 * Paint objects are built once in init and reused on every draw, so per-draw state such as the
 * shader and colour is reset before use. setprogress stores the value and invalidates the parent
 * view, which leads to draw being called again.
 */
package com.obnevan.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.view.View

class ProgressDrawable(val parent: View) : Drawable() {

    //当前进度
    private var curProgress = 0
    /**
     * Shared by the track and the filled bar, switching between a flat colour and a gradient
     * shader.
     */
    private var paint: Paint
    /**
     * Used only for the percentage label; its size follows the bar height on each draw.
     */
    private var textPaint: Paint

    init {
        paint = Paint()
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        textPaint = Paint()
        textPaint.isAntiAlias = true
        textPaint.style = Paint.Style.FILL
    }

    override fun draw(canvas: Canvas) {
        //进度条实际绘制区域
        val clipBounds = canvas.clipBounds
        //进度条的高度，此为整个进度条的高度
        val progresHeight = clipBounds.height()
        //圆角进度条
        val corner: Float = progresHeight.toFloat() / 2

        val text = "  ${curProgress} %  "
        // The label is two thirds of the bar height, e.g. a 30 px bar gives 20 px text.
        textPaint.textSize = progresHeight.toFloat() / 3 * 2

        // Clears the gradient left from the previous draw so the track is painted with the plain
        // colour.
        paint.shader = null
        paint.color = Color.parseColor("#f5f5f5")
        //绘制整个进度条
        canvas.drawRoundRect(
            clipBounds.left.toFloat(),
            clipBounds.top.toFloat(),
            clipBounds.right.toFloat(),
            clipBounds.bottom.toFloat(),
            corner,
            corner,
            paint
        )
        var bounds = Rect()
        // Measures the label so it can be right-aligned and vertically centred below.
        textPaint.getTextBounds(text, 0, text.length, bounds)
        //获取当前进度条显示多长
        val progresWidth = clipBounds.width().toFloat() / 100 * curProgress
        //初始化渐变Shader
        val gradient: Shader = LinearGradient(
            //原点位置
            clipBounds.left.toFloat(),
            clipBounds.bottom.toFloat(),
            //终点位置
            progresWidth,
            clipBounds.bottom.toFloat(),
            //原点颜色与终点颜色
            Color.parseColor("#40C5E9"),
            Color.parseColor("#00B5F4"),
            Shader.TileMode.MIRROR
        )
        // The gradient ends at progresWidth, which is width / 100 * curProgress, e.g. width 400 at
        // 25 gives 100; MIRROR tiling reflects the colours past that end.
        paint.shader = gradient
        //绘制进度条
        canvas.drawRoundRect(
            clipBounds.left.toFloat(),
            clipBounds.top.toFloat(),
            progresWidth,
            clipBounds.bottom.toFloat(),
            corner,
            corner,
            paint
        )
        //绘制进度文字
        textPaint.color = Color.parseColor("#FFFFFF")
        // x ends the label one corner radius before the filled end; y is the baseline (h - th) / 2
        // + th, e.g. h 30 and th 14 give 8 + 14 = 22.
        canvas.drawText(
            text, progresWidth - bounds.width() - corner,
            (progresHeight - bounds.height()) / 2.toFloat() + bounds.height(), textPaint
        )
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    //设置进度
    fun setprogress(progress: Int) {
        // Read as a percentage on the next draw.
        curProgress = progress
        // The redraw comes through the parent view's invalidation, not through the drawable's own
        // callback.
        parent.invalidate()
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSPARENT
    }
}
