package com.obnevan.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import java.util.Collections
import java.util.WeakHashMap

/** 状态栏工具类：颜色、沉浸式、图标深浅、高度 **/
@Suppress("DEPRECATION")
object StatusBarUtil {

    /** 未指定时叠加在状态栏颜色上的黑色透明度（0..255） **/
    const val DEFAULT_STATUS_BAR_ALPHA = 112

    private const val FULLSCREEN_LAYOUT =
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

    /** 已经下移过状态栏高度的 View，重复调用不会再次下移 **/
    private val offsetViews: MutableSet<View> = Collections.newSetFromMap(WeakHashMap())

    /**
     * 设置状态栏颜色。statusBarAlpha 为叠加的黑色透明度，0 表示完全使用传入颜色。
     * 不透明的颜色同时决定图标深浅（浅色背景用深色图标）；带透明度的颜色不改动图标，
     * 由页面自己通过 setSystemStatus / setDarkMode 决定。
     */
    fun setColor(activity: Activity, color: Int, statusBarAlpha: Int = DEFAULT_STATUS_BAR_ALPHA) {
        val barColor = overlayBlack(color, statusBarAlpha)
        prepareWindow(activity)
        activity.window.statusBarColor = barColor
        if (Color.alpha(barColor) == 0xFF) {
            setLightBar(activity, isLightColor(barColor))
        }
    }

    /** 直接使用传入颜色作为状态栏颜色，不叠加黑色 **/
    fun setUseStatusBarColor(activity: Activity, color: Int) {
        prepareWindow(activity)
        activity.window.statusBarColor = color
    }

    /**
     * 内容延伸到状态栏下（用于顶部是图片的页面），状态栏为 alpha 透明度的黑色。
     * needOffsetView（一般是标题栏）下移一个状态栏高度，只下移一次。
     */
    fun setTranslucentForImageView(activity: Activity, statusBarAlpha: Int, needOffsetView: View?) {
        applyTranslucent(activity, Color.argb(clamp(statusBarAlpha), 0, 0, 0), null, needOffsetView)
    }

    fun setTranslucentForImageView(activity: Activity, needOffsetView: View?) {
        setTranslucentForImageView(activity, DEFAULT_STATUS_BAR_ALPHA, needOffsetView)
    }

    /**
     * 同上，状态栏颜色为 (red, green, blue, alpha)；darkIcons 为 true 时状态栏图标为深色，
     * false 时为浅色。
     */
    fun setTranslucentForImageView(
        activity: Activity, red: Int, green: Int, blue: Int, alpha: Int,
        darkIcons: Boolean, needOffsetView: View?
    ) {
        applyTranslucent(
            activity, Color.argb(clamp(alpha), clamp(red), clamp(green), clamp(blue)), darkIcons, needOffsetView
        )
    }

    private fun applyTranslucent(activity: Activity, barColor: Int, darkIcons: Boolean?, needOffsetView: View?) {
        prepareWindow(activity)
        val decor = activity.window.decorView
        decor.systemUiVisibility = decor.systemUiVisibility or FULLSCREEN_LAYOUT
        activity.window.statusBarColor = barColor
        if (darkIcons != null) setLightBar(activity, darkIcons)
        offsetView(needOffsetView)
    }

    /**
     * isTransparent：内容是否延伸到透明状态栏下；isBlack：状态栏图标是否为深色。
     * activity 为空（Fragment 已脱离）时不做任何事。
     */
    fun setSystemStatus(activity: Activity?, isTransparent: Boolean, isBlack: Boolean) {
        if (activity == null) return
        prepareWindow(activity)
        val decor = activity.window.decorView
        if (isTransparent) {
            decor.systemUiVisibility = decor.systemUiVisibility or FULLSCREEN_LAYOUT
            activity.window.statusBarColor = Color.TRANSPARENT
        } else {
            decor.systemUiVisibility = decor.systemUiVisibility and FULLSCREEN_LAYOUT.inv()
        }
        setLightBar(activity, isBlack)
    }

    /** 状态栏图标、文字改为深色（浅色背景时使用） **/
    fun setDarkMode(activity: Activity) {
        setLightBar(activity, true)
    }

    /** 状态栏高度（px） **/
    fun getStatusBarHeight(context: Context?): Int {
        val res = context?.resources ?: Resources.getSystem()
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        if (id > 0) {
            val height = res.getDimensionPixelSize(id)
            if (height > 0) return height
        }
        return (24 * res.displayMetrics.density + 0.5f).toInt()
    }

    private fun prepareWindow(activity: Activity) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    }

    private fun setLightBar(activity: Activity, darkIcons: Boolean) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = if (darkIcons) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    private fun offsetView(view: View?) {
        if (view == null || view in offsetViews) return
        val height = getStatusBarHeight(view.context)
        val params = view.layoutParams
        if (params is ViewGroup.MarginLayoutParams) {
            params.topMargin += height
            view.layoutParams = params
        } else {
            view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
        }
        offsetViews.add(view)
    }

    /** 在 color 上叠加透明度为 alpha 的黑色，保留 color 自身的透明度 **/
    private fun overlayBlack(color: Int, alpha: Int): Int {
        val a = clamp(alpha)
        if (a == 0) return color
        val keep = 1 - a / 255f
        return Color.argb(
            Color.alpha(color),
            (Color.red(color) * keep + 0.5f).toInt(),
            (Color.green(color) * keep + 0.5f).toInt(),
            (Color.blue(color) * keep + 0.5f).toInt()
        )
    }

    private fun isLightColor(color: Int): Boolean {
        val luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)
        return luminance >= 186
    }

    private fun clamp(v: Int) = v.coerceIn(0, 255)
}
