/*
 * Left button reports refuse(), right reports ensure(); onTap closes the dialog after either, with
 * or without a listener.
 */
package com.obnevan.widget

import android.view.View
import com.obnevan.R

/**
 * 定位开着时弹出，确认关闭车辆定位：“确定关闭”调 ensure()，“取消”调 refuse()，然后关闭。
 */
class GpsDialog : FullScreenDialog(R.layout.dialog_gps) {

    /**
     * Renamed setter avoids a JVM signature clash with the explicit setMOnMenuClickListener below.
     */
    @set:JvmName("assignMOnMenuClickListener")

    var mOnMenuClickListener: OnMenuClickListener? = null

    fun setMOnMenuClickListener(listener: OnMenuClickListener?) { mOnMenuClickListener = listener }
    interface OnMenuClickListener {
        // 确认
        fun ensure()
        // 取消
        fun refuse()
    }

    override fun bind(view: View) {
        view.onTap(R.id.gps_left) { mOnMenuClickListener?.refuse() }
        view.onTap(R.id.gps_right) { mOnMenuClickListener?.ensure() }
    }
}
