/*
 * Shows a full-screen, titleless confirmation dialog whose cancel and confirm buttons each report
 * to a listener and then dismiss. Back press cannot close it, so the two buttons are the only way
 * out. Window size and cancelability are applied in onStart, after the dialog window exists.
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
import com.obnevan.R

class NoticeCloseDialog : BaseDialogFragment() {

    var close_gps_cancle: TextView? = null
    var close_gps_confirm: TextView? = null
    var close_gps_tv1: TextView? = null

    /**
     * The property setter is given a different JVM name so that it does not clash with the
     * explicit setMOnMenuClickListener function below, which keeps the conventional name for Java
     * callers.
     */
    @set:JvmName("assignMOnMenuClickListener")

    var mOnMenuClickListener: OnMenuClickListener? = null

    fun setMOnMenuClickListener(listener: OnMenuClickListener?) { mOnMenuClickListener = listener }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.layout_close_notice, container, false)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        close_gps_tv1 = rootView.findViewById(R.id.close_gps_tv1)
        close_gps_cancle = rootView.findViewById(R.id.close_gps_cancle)
        // The listener is notified before the dialog dismisses. With a null listener, each button
        // still closes the dialog.
        close_gps_cancle!!.setOnClickListener {
            mOnMenuClickListener?.refuse()
            this.dismiss()
        }
        close_gps_confirm = rootView.findViewById(R.id.close_gps_confirm)
        close_gps_confirm!!.setOnClickListener {
            mOnMenuClickListener?.ensure()
            this.dismiss()
        }

        return rootView
    }

    interface OnMenuClickListener {
        // 取消
        fun refuse()
        // 确认
        fun ensure()
    }

    override fun onStart() {
        super.onStart()

        // 设置不可关闭弹框
        setCancelable(false)

        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        dialog?.window?.setLayout(dm.widthPixels, dm.heightPixels)
    }

}
