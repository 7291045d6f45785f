/*
 * Mirrors a ViewPager in a row of TextView tabs. setViewPager attaches pageListener and calls
 * notifyDataSetChanged, which rebuilds one tab per adapter page and moves dataObserver onto the
 * current adapter so its later changes rebuild again. During a swipe the listener stores
 * currentPosition and currentOffset, which onDraw uses to slide the mark between two tabs and
 * scrollToTab uses to scroll the strip; subclasses restyle tabs in updateTabStyles and replace the
 * mark in drawIndicator.
 */
package com.obnevan.widget

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * 横向滑动的标签栏 for a [ViewPager]: one tab per page title, the selected tab in its own colour with
 * a line under it that follows the swipe, and the strip scrolled to keep the selected tab in view.
 * Tapping a tab turns the pager to it. The tabs are rebuilt when the pager adapter's data changes.
 */
open class PagerSlidingTabStrip @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : HorizontalScrollView(context, attrs) {

    /**
     * Only child of the scroll view; child i is the tab for page i.
     */
    protected val tabs = LinearLayout(context)
    protected val density = resources.displayMetrics.density
    private var pager: ViewPager? = null
    private var observedAdapter: PagerAdapter? = null
    /**
     * Page at the left of a swipe, and below it the fraction, from 0 up to but not including 1,
     * moved toward the next page.
     */
    protected var currentPosition = 0
    protected var currentOffset = 0f
    private var textColor = Color.parseColor("#666666")
    private var selectedTextColor = Color.parseColor("#0EA3E1")
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val dataObserver = object : DataSetObserver() {
        override fun onChanged() = notifyDataSetChanged()
    }

    private val pageListener = object : ViewPager.OnPageChangeListener {
        // For example, halfway from page 1 to page 2 gives position 1 and offset 0.5, so the mark
        // is drawn midway and the strip scrolled midway.
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            currentPosition = position
            currentOffset = positionOffset
            scrollToTab(position, positionOffset)
            invalidate()
        }

        override fun onPageSelected(position: Int) {
            updateTabStyles(position)
        }

        // When the swipe settles, the strip is re-centred on the final page with no offset left
        // from the last frame.
        override fun onPageScrollStateChanged(state: Int) {
            if (state == ViewPager.SCROLL_STATE_IDLE) pager?.let { scrollToTab(it.currentItem, 0f) }
        }
    }

    init {
        isFillViewport = true
        isHorizontalScrollBarEnabled = false
        // ViewGroups skip onDraw by default; without this the mark is never drawn.
        setWillNotDraw(false)
        tabs.orientation = LinearLayout.HORIZONTAL
        addView(tabs, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    fun setViewPager(pager: ViewPager) {
        this.pager?.removeOnPageChangeListener(pageListener)
        this.pager = pager
        pager.addOnPageChangeListener(pageListener)
        notifyDataSetChanged()
    }

    fun setTextColor(color: Int) {
        textColor = color
        updateTabStyles(pager?.currentItem ?: 0)
    }

    fun setSelectedTextColor(color: Int) {
        selectedTextColor = color
        linePaint.color = color
        updateTabStyles(pager?.currentItem ?: 0)
    }

    /** Rebuilds the tabs from the pager adapter's titles. */
    fun notifyDataSetChanged() {
        val adapter = pager?.adapter
        // Compared by identity, so the observer moves only when the adapter object changes and is
        // never registered on two adapters.
        if (adapter !== observedAdapter) {
            observedAdapter?.unregisterDataSetObserver(dataObserver)
            adapter?.registerDataSetObserver(dataObserver)
            observedAdapter = adapter
        }
        tabs.removeAllViews()
        // A null adapter gives no tabs, and onDraw and scrollToTab then return early.
        for (i in 0 until (adapter?.count ?: 0)) {
            tabs.addView(TextView(context).apply {
                text = adapter?.getPageTitle(i) ?: ""
                gravity = Gravity.CENTER
                setSingleLine()
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                val pad = (12 * density).toInt()
                setPadding(pad, 0, pad, 0)
                setOnClickListener { pager?.currentItem = i }
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
        }
        currentPosition = pager?.currentItem ?: 0
        currentOffset = 0f
        updateTabStyles(currentPosition)
        // Posted because new tabs have no left or width until laid out.
        post { scrollToTab(currentPosition, 0f) }
    }

    protected open fun updateTabStyles(selected: Int) {
        linePaint.color = selectedTextColor
        for (i in 0 until tabs.childCount) {
            (tabs.getChildAt(i) as TextView).setTextColor(if (i == selected) selectedTextColor else textColor)
        }
        invalidate()
    }

    private fun scrollToTab(position: Int, offset: Float) {
        val tab = tabs.getChildAt(position) ?: return
        val next = tabs.getChildAt(position + 1)
        // For example, a tab at left 0 with width 100 and a next tab at left 100 with width 60, at
        // offset 0.5, give left 50, width 80 and centre 90.
        val left = tab.left + ((next?.left ?: tab.left) - tab.left) * offset
        val tabWidth = tab.width + ((next?.width ?: tab.width) - tab.width) * offset
        // Keeps the selected tab in the middle of the strip where the strip is long enough.
        scrollTo((left + tabWidth / 2 - width / 2f).toInt(), 0)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val tab = tabs.getChildAt(currentPosition) ?: return
        var left = tab.left.toFloat()
        var right = tab.right.toFloat()
        val next = tabs.getChildAt(currentPosition + 1)
        if (next != null && currentOffset > 0f) {
            left += (next.left - left) * currentOffset
            right += (next.right - right) * currentOffset
        }
        drawIndicator(canvas, tab, left, right)
    }

    /** Draws the selected-tab mark between left and right: by default a 2 dp line at the bottom. */
    protected open fun drawIndicator(canvas: Canvas, tab: View, left: Float, right: Float) {
        // Inset by the left padding on both sides; with the 12 dp padding from
        // notifyDataSetChanged at density 2, a 100 px tab gets a 52 px line.
        val inset = tab.paddingLeft.toFloat()
        canvas.drawRect(left + inset, height - 2 * density, right - inset, height.toFloat(), linePaint)
    }
}
