/*
 * Shows the spinner layout in a transparent, title-less window without FullScreenDialog's bind
 * step; onStart runs on each start and sets how the dialog may be cancelled, whether it dims, and
 * its size.
 */
package com.obnevan.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.obnevan.R

/**
 * 加载中弹框：居中的转圈和“加载中…”。页面调用 show(fm, "LoadIngDialog") 显示，请求结束后 dismiss()。
 */
class LoadIngDialog : BaseDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_load_ing, container, false)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }

    override fun onStart() {
        super.onStart()
        // 返回键可以关掉加载框，点外面不关
        isCancelable = true
        dialog?.setCanceledOnTouchOutside(false)
        // 只有中间一小块，不压暗后面的页面
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // Sizes the window to the inflated layout instead of the full display as FullScreenDialog
        // does.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
