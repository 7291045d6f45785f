/*
 * Shows centered toasts in two ways. Constructing an instance inflates a custom layout into one
 * Toast that all instances share through the companion, and show() displays it. Separately,
 * showShort and showLong build a fresh text Toast on each call, using MyApp.instance as the
 * context.
 */
package com.obnevan.utils

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import com.obnevan.base.MyApp

// Toast（Android系统消息提醒组件）提供了非常方便的方式来显示弹出框
open class ToastUtil(context: Context, layoutId: Int) {

    init {
        val inflate: LayoutInflater = context.applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val toastView: View = inflate.inflate(layoutId, null) // 加载指定布局作为Toast内容
        // The Toast is created once; each later construction reuses it and replaces its view, so
        // show() on any instance displays the most recently inflated layout.
        if (mToast == null) {mToast = Toast(context.applicationContext)} // 创建一个 Toast 提示消息
        mToast!!.setGravity(Gravity.CENTER, 0, 0) // 居中显示
        mToast!!.duration = Toast.LENGTH_LONG // 显示时长
        mToast!!.view = toastView // 设置显示内容
    }

    fun show() {
        mToast!!.show()
        Log.i("ToastUtil", "Toast show...")
    }

    companion object
    {
        // 共享的Toast实例
        private var mToast: Toast? = null

        fun showShort(text: String) {
            // These text toasts are built apart from mToast and leave its view and duration
            // untouched.
            val toast = Toast.makeText(MyApp.instance, text, Toast.LENGTH_SHORT)
            // Toast的初始化
            toast.setText(text)
            toast.setGravity(Gravity.CENTER, 0, 0) // 居中显示
            toast.show() // 显示
        }
        fun showLong(text: String) {
            val toast = Toast.makeText(MyApp.instance, text, Toast.LENGTH_LONG)
            // Toast的初始化
            toast.setText(text)
            toast.setGravity(Gravity.CENTER, 0, 0) // 居中显示
            toast.show() // 显示
        }
    }

}
