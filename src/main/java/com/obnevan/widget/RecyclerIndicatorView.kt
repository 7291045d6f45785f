/*
 * Draws a rounded grey track across the full view and a blue thumb on top of it. Nothing is cached
 * between frames. `onDraw` reads the bound list's horizontal range, extent and offset each time it
 * runs. The listeners added in `bindRecyclerView` only request a redraw.
 */
package com.obnevan.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 横向滚动指示器: a rounded track with a thumb that follows the horizontal scroll of the bound
 * RecyclerView. The thumb width is the visible part of the list; it hides itself when the whole
 * list fits on screen.
 */
class RecyclerIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#E5E5E5") }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#0EA3E1") }
    private val rect = RectF()
    /**
     * Read only in `onDraw`. It stays null until `bindRecyclerView` runs, and while it is null
     * nothing is drawn.
     */
    private var recyclerView: RecyclerView? = null

    fun bindRecyclerView(rv: RecyclerView) {
        recyclerView = rv
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                invalidate()
            }
        })
        // Adding items or resizing the list changes range and extent without any scroll, so layout
        // changes also request a redraw.
        rv.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> invalidate() }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val rv = recyclerView ?: return
        val range = rv.computeHorizontalScrollRange()
        val extent = rv.computeHorizontalScrollExtent()
        // Returning before the track is drawn leaves the view blank. This check also keeps `extent
        // / range` and `offset / maxOffset` from dividing by zero.
        if (range <= extent || range <= 0) return
        val radius = height / 2f
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, trackPaint)
        // The thumb's share of the width equals the list's visible share. For example, width 300,
        // range 1000 and extent 250 give a thumb width of 75.
        val thumbWidth = width * extent.toFloat() / range
        val maxOffset = (range - extent).toFloat()
        // The offset fraction moves the thumb across the free width. With the numbers above,
        // maxOffset is 750, so an offset of 375 gives 0.5, and left = (300 − 75) × 0.5 = 112.5.
        // The coercion keeps overscroll from pushing the thumb off the track.
        val left = (width - thumbWidth) * (rv.computeHorizontalScrollOffset() / maxOffset).coerceIn(0f, 1f)
        rect.set(left, 0f, left + thumbWidth, height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, thumbPaint)
    }
}
