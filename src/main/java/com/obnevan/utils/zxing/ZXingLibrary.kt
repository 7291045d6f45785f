/*
 * Stores the screen's pixel width and height in volatile fields that only initDisplayOpinion
 * writes; both stay 0 until it runs.
 */
package com.obnevan.utils.zxing

import android.content.Context

/** 扫码库初始化：记下屏幕尺寸，相机预览按屏幕比例选择预览分辨率 **/
object ZXingLibrary {

    /** 屏幕宽、高（px），未初始化时为 0 **/
    @Volatile
    var screenWidth = 0
        private set

    @Volatile
    var screenHeight = 0
        private set

    fun initDisplayOpinion(context: Context) {
        val dm = context.resources.displayMetrics
        screenWidth = dm.widthPixels
        screenHeight = dm.heightPixels
    }
}
