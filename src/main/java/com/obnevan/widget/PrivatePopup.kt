package com.obnevan.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import com.obnevan.R

/**
 * Same layout and callbacks as PrivateDialog, but shown as a PopupWindow over mParentView as soon
 * as it is built.
 */
class PrivatePopup(private var mctx: Context, private var mCallback: OnMenuClickListener?, private var mParentView: View) {
    private lateinit var popWindow: PopupWindow
    init {
        initView()
    }

    private fun initView() {
        val view = LayoutInflater.from(mctx).inflate(R.layout.private_dialog_layout, null, false)
        popWindow = PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true)

        popWindow.setBackgroundDrawable(ColorDrawable(0x88000000.toInt()))
        popWindow.isTouchable = true
        // With a background set and outside touches allowed, tapping outside or pressing back
        // dismisses it without calling refuse or ensure.
        popWindow.isOutsideTouchable = true
        popWindow.isFocusable = true
        popWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0)

        view.findViewById<AppCompatTextView>(R.id.private_dialog_tv_not_use).setOnClickListener {
            mCallback?.refuse()
            closePop()
        }
        view.findViewById<AppCompatTextView>(R.id.private_dialog_tv_agree).setOnClickListener {
            mCallback?.ensure()
            closePop()
        }
        // The protocol links notify the callback but leave the popup open.
        view.findViewById<AppCompatTextView>(R.id.private_dialog_tv_info_3).setOnClickListener {
            mCallback?.clickUserProtocol()
        }
        view.findViewById<AppCompatTextView>(R.id.private_dialog_tv_info_4).setOnClickListener {
            mCallback?.clickPrivateProtocol()
        }
    }

    private fun closePop() {
        // Dismisses only while showing, so repeated taps are harmless.
        if (popWindow?.isShowing() == true) {
            popWindow?.dismiss()
        }
    }

    interface OnMenuClickListener {
        fun ensure()
        fun refuse()
        fun clickUserProtocol()
        fun clickPrivateProtocol()
    }

}
