package com.obnevan.utils

import android.os.SystemClock

object TimeUtils2 {

    private var lastClickTime: Long = 0L

    /**
     * 距离上一次调用是否不到 interval 毫秒（如“再按一次退出”）。每次调用都会记下本次时间，
     * 第一次调用返回 false。
     */
    @Synchronized
    fun isFastDoubleClick(interval: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        val fast = lastClickTime != 0L && now - lastClickTime < interval
        lastClickTime = now
        return fast
    }
}
