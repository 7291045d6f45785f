/*
 * Builds a full-screen, focusable popup with a translucent backdrop and four tappable views. Two
 * of them report the user's choice to the callback and then close the popup; the other two only
 * close it. The content is built once in init, and callers show the popup through pop.
 */
package com.obnevan.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.obnevan.R

class DiscoverUserInfoPop(
    private val context: Context?,
    private var callback: CallBack
) {
    private var popWindow: PopupWindow = PopupWindow()

    init {
        popWindow.isFocusable = true
        // The popup fills the screen, so the background container below handles taps outside the
        // menu.
        popWindow.isOutsideTouchable = false
        popWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        popWindow.setBackgroundDrawable(ColorDrawable(0x50000000))
        initPop()
    }


    private fun initPop() {
        val vPop: View = View.inflate(context, R.layout.discover_user_info_pop_layout, null)
        popWindow.contentView = vPop

        vPop.findViewById<TextView>(R.id.discoverUserInfo_tvJuBao).setOnClickListener {
            callback.juBao()
            popWindow.dismiss()
        }
        vPop.findViewById<TextView>(R.id.discoverUserInfo_tvPingBi).setOnClickListener { callback.pingBi();popWindow.dismiss() }
        // Tapping the background container closes the popup without calling the callback.
        vPop.findViewById<LinearLayout>(R.id.discoverUserInfo_ll).setOnClickListener { popWindow.dismiss() }
        vPop.findViewById<TextView>(R.id.discoverUserInfo_tvCancel).setOnClickListener { popWindow.dismiss() }
    }

    /**
     * Exposes the configured window so callers can choose where and when to show it.
     */
    val pop: PopupWindow get() = popWindow

    interface CallBack {
        fun juBao()
        fun pingBi()
    }
}
