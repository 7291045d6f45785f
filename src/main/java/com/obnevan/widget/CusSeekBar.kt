package com.obnevan.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * 下载进度条: a SeekBar that only shows progress (it cannot be dragged) and draws a text, e.g.
 * "45%", above the current position. The text area is added above the bar as top padding.
 */
class CusSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatSeekBar(context, attrs) {

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#0EA3E1")
        textSize = 12 * resources.displayMetrics.scaledDensity
        textAlign = Paint.Align.CENTER
    }
    private var seekBarText = ""

    init {
        val textHeight = (textPaint.fontMetrics.bottom - textPaint.fontMetrics.top).toInt()
        setPadding(paddingLeft, paddingTop + textHeight, paddingRight, paddingBottom)
    }

    fun setSeekBarText(text: String?) {
        seekBarText = text ?: ""
        invalidate()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean = false

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (seekBarText.isEmpty()) return
        val track = width - paddingLeft - paddingRight
        val fraction = if (max > 0) progress.toFloat() / max else 0f
        val half = textPaint.measureText(seekBarText) / 2
        // The text follows the progress but stays inside the view.
        val x = (paddingLeft + track * fraction).coerceIn(half, width - half)
        canvas.drawText(seekBarText, x, paddingTop - textPaint.fontMetrics.bottom, textPaint)
    }
}
