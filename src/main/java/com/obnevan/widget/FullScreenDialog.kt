/*
 * Subclasses only supply bind: onCreateView inflates layout, removes the title and clears the
 * window background, then calls bind before returning the view. onStart, run on each start after
 * that, applies cancelable and sizes the window to the display.
 */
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

/**
 * 铺满屏幕、窗口透明的弹框（同 UpdateDialog 的做法）；cancelable 为 false 时只能点它自己的按钮关闭。
 * 子类在 bind 里填内容、接按钮。
 */
abstract class FullScreenDialog(private val layout: Int, private val cancelable: Boolean = false) : BaseDialogFragment() {

    protected abstract fun bind(view: View)

    /** 点 id 这个按钮时先做 action，再关闭弹框 */
    protected fun View.onTap(id: Int, action: () -> Unit) {
        findViewById<TextView>(id).setOnClickListener {
            action()
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(layout, container, false)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        bind(view)
        return view
    }

    override fun onStart() {
        super.onStart()
        // With false, neither the back key nor touches outside cancel the dialog.
        isCancelable = cancelable
        val dm = DisplayMetrics()
        // Reads the full display size in pixels; if activity is null, both stay 0.
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        dialog?.window?.setLayout(dm.widthPixels, dm.heightPixels)
    }
}
