/*
 * Shows a non-focusable, full-window rules popup over an activity as soon as the object is
 * constructed. Tapping the agree text dismisses it. The init block sets up the window before
 * initView inflates and shows the layout, so those settings are in place when it appears.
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

class ActvityRulesPop @JvmOverloads constructor(
    activity: Activity,
    private var mType: Int = 1
) {

    /**
     * The activity is held strongly for showAtLocation, while inflation goes through the weak
     * reference.
     */
    private var mActivity: Activity = activity
    private var weak: WeakReference<Activity>

    private var popWindow: PopupWindow

    init {
        weak = WeakReference<Activity>(activity)
        popWindow = PopupWindow()
        popWindow.isFocusable = false
        popWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        // Building this popup also shows it, since initView calls showAtLocation; there is no
        // separate show method.
        initView()
    }

    companion object{
        var ISAGREE = "isAgree"
    }

    private fun initView(){
        // While this object lives, mActivity keeps the activity reachable, so weak.get() returns
        // that same activity here rather than null.
        val contentView = View.inflate(weak.get(), R.layout.pop_activity_rules, null)
        popWindow.contentView = contentView
        // At MATCH_PARENT in both directions the popup covers the activity's window.
        popWindow.showAtLocation(mActivity.window.decorView, Gravity.CENTER, 0, 0)
        // The listener is attached after the popup is already showing, and the agree tap is wired
        // to dismiss it.
        contentView.findViewById<TextView>(R.id.popPurseDescription_tvAgree).setOnClickListener{
            closePop()
        }
    }

    private fun closePop() {
        // The guard makes a repeated tap harmless once the popup has already gone.
        if (popWindow.isShowing){
            popWindow.dismiss()
        }

    }

}
