/*
 * Shows a full-screen, non-focusable popup centred over the activity as soon as it is constructed.
 * Agree saves "1" under the ISAGREE key through PreferencesHelper and then closes the popup; the
 * close icon only closes it.
 */
package com.obnevan.widget

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.obnevan.R

import java.lang.ref.WeakReference

import uni.dcloud.io.uniplugin_dvrunning.util.PreferencesHelper

class PurseUsePop
    (private val mActivity: Activity, type: Int) {

    private var mType: Int? = type

    private val weak: WeakReference<Activity> = WeakReference(mActivity)

    private val popWindow: PopupWindow = PopupWindow()

    init {

        popWindow.isFocusable = false
        //设置popupwindow的宽高
        popWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popWindow.height = ViewGroup.LayoutParams.MATCH_PARENT

        initView()
    }

    private fun initView() {

        val get = View.inflate(weak.get(), R.layout.pop_purse_description, null)
        popWindow.contentView = get
        // Shown during construction, so the activity's decor view must already be attached to a
        // window.
        popWindow.showAtLocation(mActivity.window.decorView, Gravity.CENTER, 0, 0)
        val popPurseDescription_tvAgree =
            get.findViewById<TextView>(R.id.popPurseDescription_tvAgree)
        val popPurseDescription_ivClose =
            get.findViewById<ImageView>(R.id.popPurseDescription_ivClose)
        popPurseDescription_tvAgree.setOnClickListener {
            PreferencesHelper.putStringValue(mActivity, ISAGREE, "1")
            closePop()
        }
        popPurseDescription_ivClose.setOnClickListener {
            closePop()
        }
    }

    // Secondary constructor that passes a type of 1.
    constructor(mActivity: Activity) : this(mActivity, 1)

    private fun closePop() {
        // The isShowing check means a second tap after dismissal does nothing.
        if (popWindow.isShowing) {
            popWindow.dismiss()
        }
    }

    companion object {
        /**
         * Preference key written with "1" when the user agrees.
         */
        var ISAGREE = "isAgree"
    }
}
