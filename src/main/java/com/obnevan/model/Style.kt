package com.obnevan.model

/**
 * Both fields are plain Int, so nothing here limits them to 0 or 1.
 */
data class Style(
    val menu: Int,//字体颜色 0黑色1白色
    val top: Int//通知栏颜色 0黑色1白色
)
