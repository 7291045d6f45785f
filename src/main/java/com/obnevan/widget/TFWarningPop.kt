/*
 * A full-screen warning dialog fragment with two buttons. Each button calls the ClickCallBack, if
 * one is set, and then dismisses. onCreateView removes the title and background; onStart makes the
 * dialog non-cancelable and sizes its window to the display.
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

import androidx.appcompat.widget.AppCompatTextView

import com.obnevan.R

class TFWarningPop : BaseDialogFragment() {
    /**
     * The renamed generated setter avoids a JVM signature clash with setMCallback below.
     */
    @set:JvmName("assignMCallback")
    var mCallback: ClickCallBack? = null
    fun setMCallback(listener: ClickCallBack?) { mCallback = listener }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.tf_warning_pop, container, false)
        // Done before the content is shown: no title bar, and a transparent window so only the
        // layout's own background appears.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        view.apply {
            findViewById<AppCompatTextView>(R.id.tfWarningPop_tvLeft).setOnClickListener {
                mCallback?.closeActivity()
                dismiss()
            }
            findViewById<AppCompatTextView>(R.id.tfWarningPop_tvRight).setOnClickListener {
                mCallback?.goSetingWifi()
                dismiss()
            }
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // 设置为全屏
        setCancelable(false)
        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        // Uses the display size read from the host activity's window manager.
        this.dialog?.window?.setLayout(displayMetrics.widthPixels, displayMetrics.heightPixels)
    }

    interface ClickCallBack {
        fun closeActivity()
        fun goSetingWifi()
    }
}
