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
 * 定位关着时弹出，确认开启车辆定位：“确定开启”调 ensure()，“取消”调 refuse()，然后关闭。
 */
class GpsOpenDialog : BaseDialogFragment() {

    @set:JvmName("assignMOnMenuClickListener")

    var mOnMenuClickListener: OnMenuClickListener? = null

    fun setMOnMenuClickListener(listener: OnMenuClickListener?) { mOnMenuClickListener = listener }
    interface OnMenuClickListener {
        // 确认
        fun ensure()
        // 取消
        fun refuse()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_gps_open, container, false)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        view.findViewById<TextView>(R.id.gps_open_left).setOnClickListener {
            mOnMenuClickListener?.refuse()
            dismiss()
        }
        view.findViewById<TextView>(R.id.gps_open_right).setOnClickListener {
            mOnMenuClickListener?.ensure()
            dismiss()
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
