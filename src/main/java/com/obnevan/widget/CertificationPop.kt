/*
 * Shows a full-screen popup centred over the activity as soon as it is constructed, with a message
 * that embeds the given name. Construction is the only show step, because both constructors
 * configure the PopupWindow and call initView, which shows it. Tapping the close text first runs
 * the optional Callback.toActivity() and then dismisses the popup. The one-argument constructor
 * uses an empty name and no callback, so close only dismisses.
 */
package com.obnevan.widget

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.obnevan.R
import java.lang.ref.WeakReference

class CertificationPop {
    private val mCallback: Callback?
    private val mActivity: Activity
    private val mName: String
    private val weak: WeakReference<Activity>
    private val popWindow: PopupWindow

    constructor(activity: Activity) {
        mCallback = null
        mActivity = activity
        mName = ""
        weak = WeakReference(activity)
        popWindow = PopupWindow()
        // Non-focusable, so the popup does not take key focus from the activity.
        popWindow.setFocusable(false)
        popWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        popWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        initView()
    }

    constructor(activity: Activity, name: String, callback: Callback?) {
        mCallback = callback
        mActivity = activity
        mName = name
        weak = WeakReference(activity)
        popWindow = PopupWindow()
        popWindow.setFocusable(false)
        popWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        popWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        initView()
    }

    /**
     * Inflates through the weak reference but anchors the popup on the strongly held mActivity's
     * decor view, with zero offsets from the centre.
     */
    private fun initView() {
        val view: View = View.inflate(
            weak.get(),
            R.layout.pop_certification, null
        )
        popWindow.setContentView(view)
        popWindow.showAtLocation(mActivity.window.decorView, Gravity.CENTER, 0, 0)
        val tvClose: TextView = view.findViewById(R.id.popPurseDescription_tvClose)
        val tvContent: TextView = view.findViewById(R.id.popPurseDescription_tvContent)
        // mName is concatenated into the middle of the fixed message; with the one-argument
        // constructor the empty name leaves the two fixed parts joined directly.
        tvContent.setText("为保障您的权益，请先认证您本人车辆，完成认证后，" + mName + "可立即激活。")
        tvClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The callback runs before the dismissal, so it can act while the popup is still
                // showing.
                if (mCallback != null) {
                    mCallback.toActivity()
                }
                closePop()
            }
        })
    }

    private fun closePop() {
        // Guarded by isShowing, so a repeated close does nothing.
        if (popWindow.isShowing()) {
            popWindow.dismiss()
        }
    }

    interface Callback {
        fun toActivity()
    }
}
