package com.obnevan.base

/**
 * 页面布局：BaseXActivity 与 BaseFragment 在运行时读取它来加载内容视图，所以保留到运行时。
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Viewable(val layout: Int)
