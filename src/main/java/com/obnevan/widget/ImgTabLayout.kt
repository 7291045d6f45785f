package com.obnevan.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat

/**
 * 商城顶部的图片标签栏: a [PagerSlidingTabStrip] whose selected-tab mark is a picture
 * ([setIndicatorBgResId], [setViewHeight] tall, at the bottom of the strip) instead of a line, and
 * whose selected tab text can sit on its own background picture ([setmTextBgSelectResId]).
 * A resource id of 0 or a height of 0 shows no picture.
 */
class ImgTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    PagerSlidingTabStrip(context, attrs) {

    private var indicator: Drawable? = null
    private var indicatorHeight = 0
    private var textBgSelectResId = 0

    fun setIndicatorBgResId(resId: Int) {
        indicator = if (resId != 0) ContextCompat.getDrawable(context, resId) else null
        invalidate()
    }

    /** Height in px of the picture under the selected tab. */
    fun setViewHeight(height: Int) {
        indicatorHeight = height
        invalidate()
    }

    fun setmTextBgSelectResId(resId: Int) {
        textBgSelectResId = resId
        updateTabStyles(currentPosition)
    }

    override fun updateTabStyles(selected: Int) {
        super.updateTabStyles(selected)
        for (i in 0 until tabs.childCount) {
            val tab = tabs.getChildAt(i)
            if (i == selected && textBgSelectResId != 0) tab.setBackgroundResource(textBgSelectResId)
            else tab.background = null
        }
    }

    override fun drawIndicator(canvas: Canvas, tab: View, left: Float, right: Float) {
        val picture = indicator ?: return
        if (indicatorHeight <= 0) return
        val top = maxOf(0, height - indicatorHeight)
        picture.setBounds(left.toInt(), top, right.toInt(), height)
        picture.draw(canvas)
    }
}
