/*
 * Fills a FullScreenDialog layout's title, body and button texts from the constructor's callback
 * and wires the button; cancelable is left false, so only that button closes it.
 */
package com.obnevan.widget

import android.view.View
import android.widget.TextView
import com.obnevan.R

/**
 * 标题、内容和一个按钮，文字都由 callback 给出；点按钮先调 clickBtn() 再关闭。
 *
 * callback 无法随页面重建保存，重建后拿不到 callback 的弹框直接关闭。
 */
class CompleteInfoDialog(private val callback: Callback? = null) : FullScreenDialog(R.layout.dialog_complete_info) {

    interface Callback {
        fun title(): String
        fun content(): String
        fun btnText(): String
        fun clickBtn()
    }

    override fun bind(view: View) {
        // Returning here skips every lookup, so nothing is bound on a dialog that is closing.
        if (callback == null) {
            dismissAllowingStateLoss()
            return
        }
        view.findViewById<TextView>(R.id.complete_info_title).text = callback.title()
        view.findViewById<TextView>(R.id.complete_info_content).text = callback.content()
        view.findViewById<TextView>(R.id.complete_info_btn).apply {
            text = callback.btnText()
            setOnClickListener {
                callback.clickBtn()
                dismiss()
            }
        }
    }
}
