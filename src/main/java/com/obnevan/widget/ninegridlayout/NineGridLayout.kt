package com.obnevan.widget.ninegridlayout

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/**
 * 九宫格图片: up to 9 pictures in a 3-column grid of square cells (4 pictures make a 2x2 grid),
 * 3 dp apart, filling the width. A single picture is handed to [displayOneImage], which may size it
 * freely through [setOneImageLayoutParams]; until then it takes one cell. The others go through
 * [displayImage]. Tapping a picture calls [onClickImage] with its index, URL and the whole list.
 */
abstract class NineGridLayout : ViewGroup {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private val spacing = (3 * resources.displayMetrics.density).toInt()
    private var urlList: List<String> = emptyList()
    /** The pictures are bound once the width is known. */
    private var bindPending = false

    /** Shows the only picture; returns true if it was given its final size already. */
    protected abstract fun displayOneImage(imageView: RatioImageView, url: String, parentWidth: Int): Boolean

    protected abstract fun displayImage(imageView: RatioImageView, url: String)

    protected abstract fun onClickImage(position: Int, url: String, urlList: List<String>)

    /** Shows these pictures (null or empty entries are skipped, at most 9); null or empty clears the grid. */
    fun setUrlList(urls: List<String?>?) {
        urlList = urls.orEmpty().filterNot { it.isNullOrEmpty() }.map { it!! }.take(MAX_COUNT)
        // Recycled rows reuse the image views they already have.
        while (childCount > urlList.size) removeViewAt(childCount - 1)
        while (childCount < urlList.size) addView(RatioImageView(context).apply {
            scaleType = android.widget.ImageView.ScaleType.CENTER_CROP
        })
        for (i in 0 until childCount) getChildAt(i).layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        if (width > 0) bindImages() else bindPending = true
        requestLayout()
    }

    /** Gives the single picture this size in px (at most the grid's width). */
    protected fun setOneImageLayoutParams(imageView: RatioImageView, width: Int, height: Int) {
        imageView.layoutParams = LayoutParams(width, height)
        requestLayout()
    }

    private fun bindImages() {
        bindPending = false
        val parentWidth = width - paddingLeft - paddingRight
        urlList.forEachIndexed { i, url ->
            val imageView = getChildAt(i) as RatioImageView
            imageView.setOnClickListener { onClickImage(i, url, urlList) }
            if (urlList.size == 1) displayOneImage(imageView, url, parentWidth) else displayImage(imageView, url)
        }
    }

    private fun columns() = if (urlList.size == 4) 2 else 3

    private fun cellSize(width: Int) = (width - paddingLeft - paddingRight - spacing * 2) / 3

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val cell = cellSize(width)
        var height = 0
        if (childCount == 1) {
            val child = getChildAt(0)
            val lp = child.layoutParams
            val w = if (lp.width > 0) minOf(lp.width, width - paddingLeft - paddingRight) else cell
            val h = if (lp.height > 0) lp.height else cell
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
            height = child.measuredHeight
        } else if (childCount > 1) {
            val cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY)
            for (i in 0 until childCount) getChildAt(i).measure(cellSpec, cellSpec)
            val rows = (childCount + columns() - 1) / columns()
            height = rows * cell + (rows - 1) * spacing
        }
        setMeasuredDimension(width, resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val cell = cellSize(r - l)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val left = paddingLeft + (i % columns()) * (cell + spacing)
            val top = paddingTop + (i / columns()) * (cell + spacing)
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
        }
        if (bindPending && r - l > 0) post { if (bindPending) bindImages() }
    }

    private companion object {
        const val MAX_COUNT = 9
    }
}
