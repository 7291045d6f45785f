/*
 * Binds the prompt and two button texts of a FullScreenDialog layout from the constructor's
 * callback. Since neither button calls dismiss() and cancelable stays false, back and outside taps
 * do nothing and the dialog remains until caller code closes it.
 */
package com.obnevan.widget

import android.view.View
import android.widget.TextView
import com.obnevan.R

/**
 * 一段提示和左右两个按钮，文字都由 callback 给出。点按钮只通知 callback，是否关闭由调用方决定
 * （例如请求失败时弹框要留着）。
 *
 * callback 无法随页面重建保存，重建后拿不到 callback 的弹框直接关闭。
 */
class DoubleChooseDialog(private val callback: Callback? = null) : FullScreenDialog(R.layout.dialog_double_choose) {

    interface Callback {
        fun clickLeft()
        fun clickRight()
        fun content(): String
        fun leftBtn(): String
        fun rightBtn(): String
    }

    override fun bind(view: View) {
        // Nothing is bound on a dialog that is closing.
        if (callback == null) {
            dismissAllowingStateLoss()
            return
        }
        view.findViewById<TextView>(R.id.double_choose_content).text = callback.content()
        view.findViewById<TextView>(R.id.double_choose_left).apply {
            text = callback.leftBtn()
            setOnClickListener { callback.clickLeft() }
        }
        view.findViewById<TextView>(R.id.double_choose_right).apply {
            text = callback.rightBtn()
            setOnClickListener { callback.clickRight() }
        }
    }
}
