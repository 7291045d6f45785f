/*
 * A bottom dialog with two options whose labels and actions come from the constructor's callback.
 * Each tap calls the callback first and then dismisses. onStart stretches the window across the
 * screen and pins it to the bottom.
 */
package com.obnevan.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.AppCompatTextView
import com.obnevan.R

/**
 * ChooseCameraPop 的弹框版：底部两个选项（前置/后置摄像头），文字和点击都交给 callback，点完关闭。
 *
 * callback 无法随页面重建保存，重建后拿不到 callback 的弹框直接关闭。
 */
class ChooseCameraDialog(private val callback: Callback? = null) : BaseDialogFragment() {

    interface Callback {
        fun clickTopBtn()
        fun clickBottomBtn()
        fun TopTitle(): String
        fun bottomTitle(): String
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.layout_choose_camera, container, false)
        // A window feature has to be requested before the dialog's content is set, which is why
        // this runs here.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // 白底贴在屏幕底部
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        // dismissAllowingStateLoss does not throw when the state is already saved, as dismiss()
        // would. The view is returned unfilled.
        if (callback == null) {
            dismissAllowingStateLoss()
            return view
        }
        view.findViewById<AppCompatTextView>(R.id.front_camera).apply {
            // Labels are read once, when the view is created.
            text = callback.TopTitle()
            setOnClickListener {
                callback.clickTopBtn()
                dismiss()
            }
        }
        view.findViewById<AppCompatTextView>(R.id.rear_camera).apply {
            text = callback.bottomTitle()
            setOnClickListener {
                callback.clickBottomBtn()
                dismiss()
            }
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // 和原来的弹窗一样：返回键可关闭
        isCancelable = true
        // Width and gravity are set on the window in onStart, when the dialog window exists.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }
}
