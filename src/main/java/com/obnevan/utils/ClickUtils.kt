/*
 * Throttles clicks: canFastClick returns true only when at least 1000 ms have passed since the
 * previous call, and every call resets the timestamp.
 */
package com.obnevan.utils

object ClickUtils {

    var lastClickTime: Long = 0L
    private val MIN_CLICK_DELAY_TIME: Int = 1000

    fun canFastClick(): Boolean {
        var flag = false
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            flag = true
        }
        lastClickTime = currentTime
        return flag
    }
}
