/*
 * In `bind`, the keep button is wired through `onTap`. The unbind button uses a plain click
 * listener, so the dialog stays open after an unbind request unless no listener is set.
 */
package com.obnevan.widget

import android.view.View
import android.widget.TextView
import com.obnevan.R

/**
 * 解绑设备确认框。“暂不解绑”调 boundDevice() 并关闭；“确定解绑”只调 unboundDevice()，
 * 解绑成功后由页面关闭弹框，失败时弹框留着可以再试。
 */
class UnboundDeviceDialog : FullScreenDialog(R.layout.dialog_unbound_device) {

    /**
     * Renames the generated setter so it does not clash with the explicit
     * `setMOnMenuClickListener` of the same signature.
     */
    @set:JvmName("assignMOnMenuClickListener")

    var mOnMenuClickListener: OnMenuClickListener? = null

    fun setMOnMenuClickListener(listener: OnMenuClickListener?) { mOnMenuClickListener = listener }
    interface OnMenuClickListener {
        // 保持绑定
        fun boundDevice()
        // 解除绑定
        fun unboundDevice()
    }

    override fun bind(view: View) {
        view.onTap(R.id.unbound_device_left) { mOnMenuClickListener?.boundDevice() }
        // `unboundDevice()` returns `Unit`, so the elvis operator reaches `dismiss()` only when
        // the listener is null.
        view.findViewById<TextView>(R.id.unbound_device_right).setOnClickListener {
            // 没有设置监听时没有人会去解绑，直接关闭
            mOnMenuClickListener?.unboundDevice() ?: dismiss()
        }
    }
}
