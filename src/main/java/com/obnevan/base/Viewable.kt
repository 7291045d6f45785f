package com.obnevan.base

/**
 * 页面布局：BaseXActivity 与 BaseFragment 在运行时读取它来加载内容视图，所以保留到运行时。
 * fullScreen 为 true 时 BaseXActivity 以全屏窗口（不显示状态栏）打开页面。
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Viewable(val layout: Int, val fullScreen: Boolean = false)
