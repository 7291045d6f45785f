package com.obnevan.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.obnevan.R

/**
 * 标题、内容和一个按钮，文字都由 callback 给出；点按钮先调 clickBtn() 再关闭。
 *
 * callback 无法随页面重建保存，重建后拿不到 callback 的弹框直接关闭。
 */
class CompleteInfoDialog(private val callback: Callback? = null) : BaseDialogFragment() {

    interface Callback {
        fun title(): String
        fun content(): String
        fun btnText(): String
        fun clickBtn()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_complete_info, container, false)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (callback == null) {
            dismissAllowingStateLoss()
            return view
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
        return view
    }

    override fun onStart() {
        super.onStart()
        isCancelable = false
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        dialog?.window?.setLayout(dm.widthPixels, dm.heightPixels)
    }
}
