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
 * 解绑设备确认框。“暂不解绑”调 boundDevice() 并关闭；“确定解绑”只调 unboundDevice()，
 * 解绑成功后由页面关闭弹框，失败时弹框留着可以再试。
 */
class UnboundDeviceDialog : BaseDialogFragment() {

    @set:JvmName("assignMOnMenuClickListener")

    var mOnMenuClickListener: OnMenuClickListener? = null

    fun setMOnMenuClickListener(listener: OnMenuClickListener?) { mOnMenuClickListener = listener }
    interface OnMenuClickListener {
        // 保持绑定
        fun boundDevice()
        // 解除绑定
        fun unboundDevice()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_unbound_device, container, false)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        view.findViewById<TextView>(R.id.unbound_device_left).setOnClickListener {
            mOnMenuClickListener?.boundDevice()
            dismiss()
        }
        view.findViewById<TextView>(R.id.unbound_device_right).setOnClickListener {
            // 没有设置监听时没有人会去解绑，直接关闭
            mOnMenuClickListener?.unboundDevice() ?: dismiss()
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
