package com.obnevan.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

/**
 * 尺寸工具。列表、详情图片的请求尺寸按屏幕宽度计算（px），服务端按此尺寸裁剪图片。
 */
object DensityUtils {

    /** dp 转 px **/
    fun dip2px(context: Context, dpValue: Float): Int {
        return (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /** 把 drawable 缩放成 w x h（px）的新 BitmapDrawable **/
    fun zoomDrawable(drawable: Drawable, w: Int, h: Int): Drawable {
        val width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else w
        val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else h
        val source = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(source)
        val oldBounds = drawable.copyBounds()
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        drawable.bounds = oldBounds
        val scaled = Bitmap.createScaledBitmap(source, w.coerceAtLeast(1), h.coerceAtLeast(1), true)
        if (scaled != source) source.recycle()
        return BitmapDrawable(Resources.getSystem(), scaled)
    }

    /** 首页门店列表图片：屏幕宽度的 1/4，宽高比 4:3 **/
    fun homeStoreImgWidth(): Int = screenWidth() / 4

    fun homeStoreImgHeight(): Int = homeStoreImgWidth() * 3 / 4

    /** 门店详情顶部轮播图：整屏宽，宽高比 4:3 **/
    fun storeDetailImgWidth(): Int = screenWidth()

    fun storeDetailImgHeight(): Int = storeDetailImgWidth() * 3 / 4

    /** 门店详情服务商品图片：正方形，边长为屏幕宽度的 1/4 **/
    fun storeDetailServiceGoodWidthAndHeight(): Int = screenWidth() / 4

    private fun screenWidth(): Int {
        val dm = Resources.getSystem().displayMetrics
        // 横屏时也按竖屏宽度计算，保证请求尺寸稳定
        return minOf(dm.widthPixels, dm.heightPixels)
    }
}
