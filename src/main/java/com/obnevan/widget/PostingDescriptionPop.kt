/*
 * Shows a full-screen popup with an optional web page and agree and refuse buttons as soon as it
 * is constructed. Agreeing records a flag in preferences under ISPOSTINGDESCTIPTION before
 * closing, while refusing closes without recording anything.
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
import uni.dcloud.io.uniplugin_dvrunning.util.PreferencesHelper

class PostingDescriptionPop(private val mActivity: Activity, private var mUrl: String) {
    private var weak = WeakReference(mActivity)
    private var popWindow = PopupWindow()

    /**
     * Loads no page, because initView skips loadUrl for an empty URL.
     */
    constructor(activity: Activity) : this(activity, "")

    init {
        popWindow.isFocusable = true
        popWindow.width =  ViewGroup.LayoutParams.MATCH_PARENT
        popWindow.height =  ViewGroup.LayoutParams.MATCH_PARENT

        initView()
    }

    companion object {
        /**
         * Preference key; the agree button stores the string "1" under it.
         */
        var ISPOSTINGDESCTIPTION = "is_posting_description"
    }

    private fun initView() {
        val view = View.inflate(weak.get(), R.layout.pop_posting_description, null)
        popWindow.contentView = view

        // Called from the constructor through initView, so creating the object is enough to
        // display it, centred over the activity's decor view.
        popWindow.showAtLocation(mActivity.window.decorView, Gravity.CENTER, 0, 0)

        val refuse = view.findViewById<TextView>(R.id.poppostingDescription_tvRefuse)
        val agree = view.findViewById<TextView>(R.id.poppostingDescription_tvAgree)
        val webView = view.findViewById<ProgressWebView>(R.id.popPostingDescription_webView)
        if (mUrl.isNotEmpty()) {
            webView.loadUrl(mUrl)
        }

        agree.setOnClickListener {
            PreferencesHelper.putStringValue(mActivity, ISPOSTINGDESCTIPTION, "1")
            closePop()
        }

        refuse.setOnClickListener {
            closePop()
        }
    }

    /**
     * Checks isShowing first so a click after the popup is closed does not dismiss it again.
     */
    private fun closePop() {
        if (popWindow?.isShowing() == true) {
            popWindow?.dismiss()
        }
    }

}
