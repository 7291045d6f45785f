/*
 * Wraps a full-screen, focusable popup that shows a rules layout with a close icon. The
 * constructor configures and inflates it immediately. Callers show it through pop and close it
 * with closePop, which the close icon also calls.
 */
package com.obnevan.widget

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import com.obnevan.R
import java.lang.ref.WeakReference

class OilRulePop(baseActivity: Activity) {

    var baseActivity: Activity
    private var popWindow: PopupWindow

    private var weak: WeakReference<Activity>

    init {
        this.baseActivity = baseActivity
        weak = WeakReference(this.baseActivity)
        popWindow = PopupWindow()
        popWindow.isFocusable = true
        popWindow.isOutsideTouchable = false
        popWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        popWindow.setBackgroundDrawable(ColorDrawable(0x50000000))
        initPop()
    }

    private fun initPop() {
        val contentView = View.inflate(weak.get(), R.layout.pop_oil_rule, null)
        popWindow.contentView = contentView
        //关闭弹出框
        contentView.findViewById<ImageView>(R.id.popOilRule_ivClose).setOnClickListener {
            closePop()
        }
    }

    //获取Pop
    val pop: PopupWindow get() = popWindow

    //关闭Pop
    fun closePop() {
        // Checking isShowing first makes repeated calls harmless once the popup is already closed.
        if (popWindow.isShowing) {
            popWindow.dismiss()
        }
    }
}
