/*
 * A text span that replaces its characters with mText drawn inside a stroked box with rounded
 * corners. getSize and draw both set the paint's text size to mTextSize times density before
 * measuring, so the reserved width matches the drawn box plus its margins. draw strokes a closed
 * rectangle path rounded by CornerPathEffect, then fills the text inside it, offset by the margin
 * and padding.
 */
package com.obnevan.widget

import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.style.ReplacementSpan

class StrokeSmallSpan(strokeColor: Int, bgColor: Int, radius: Int, textColor: Int, textSize: Int, paddingHorizontal: Int, text: String, density: Int) : ReplacementSpan() {
    private var mStrokeColor = strokeColor
    private var mBgColor = bgColor
    /**
     * The radius and both margins are scaled by density; mPaddingHorizontal is not.
     */
    private var mRadius = radius * density
    private var mTextColor = textColor
    private var mTextSize: Int = 9
    private var mPaddingHorizontal = paddingHorizontal
    private var mText = text
    private var mMarginLeft = 4 * density
    private var mMarginRight = 4 * density
    val density = density
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        paint.textSize = mTextSize.toFloat()*density
        // Example: text width 30, padding 6, density 3 (margins 12 each) gives 30 + 12 + 24 = 66.
        return paint.measureText(mText).toInt() + 2 * mPaddingHorizontal + mMarginLeft + mMarginRight
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val strokeWidth = 1 * density
        paint.textSize = mTextSize.toFloat()*density
        // 抗锯齿
        paint.isAntiAlias = true
        val rect = RectF()
        rect.left = (x.toInt() + mMarginLeft).toFloat()   //加空白距离,尾数去掉
        //计算图标的高
        val fontMetrics = paint.fontMetricsInt
        // Half of the line height left over beyond the font's top-to-descent span, used as the
        // inset above and below the box.
        val iconTopHeight = (bottom - top - fontMetrics.descent + fontMetrics.top) / 2
        rect.top = (top + iconTopHeight - strokeWidth).toFloat()
        rect.bottom = (bottom - iconTopHeight).toFloat()
        rect.right = rect.left + paint.measureText(mText).toInt() + 2 * mPaddingHorizontal
        // 画边框
        paint.color = mStrokeColor
        val path = Path()
        path.moveTo(rect.left, rect.top)
        path.lineTo(rect.right, rect.top)
        path.lineTo(rect.right, rect.bottom)
        path.lineTo(rect.left, rect.bottom)
        path.close()
        paint.pathEffect = CornerPathEffect(mRadius.toFloat())   //设置圆角绘制
        paint.style = Paint.Style.STROKE
        canvas.drawPath(path, paint)
        // Cleared so that later uses of the shared paint are not rounded.
        paint.pathEffect = null

        // 画文本
        paint.color = mTextColor
        paint.style = Paint.Style.FILL
        // Integer arithmetic. Example: ascent -20, descent 6 and density 3 give (13 - 20) / 2 =
        // -3, then -3 - 1 = -4, so the text sits 4px above y.
        val baseline: Float = (((fontMetrics.descent - fontMetrics.ascent) / 2 + fontMetrics.ascent) / 2 - strokeWidth / 2).toFloat()
        canvas.drawText(mText, x + mPaddingHorizontal + mMarginLeft, y + baseline, paint)
    }
}
