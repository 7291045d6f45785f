/*
 * Left button calls refuse(), right calls ensure(), and onTap then closes the dialog whether or
 * not a listener is set.
 */
package com.obnevan.widget

import android.view.View
import com.obnevan.R

/**
 * 定位关着时弹出，确认开启车辆定位：“确定开启”调 ensure()，“取消”调 refuse()，然后关闭。
 */
class GpsOpenDialog : FullScreenDialog(R.layout.dialog_gps_open) {

    /**
     * The renamed setter keeps the JVM from seeing two setMOnMenuClickListener methods.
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
        view.onTap(R.id.gps_open_left) { mOnMenuClickListener?.refuse() }
        view.onTap(R.id.gps_open_right) { mOnMenuClickListener?.ensure() }
    }
}
