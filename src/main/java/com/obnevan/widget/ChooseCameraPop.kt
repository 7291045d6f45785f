/*
 * Shows a two-option popup whose labels and click actions both come from the CallBack supplied at
 * construction. Construction builds the content, dims the activity window to 0.4 alpha and
 * installs a dismiss listener that restores full alpha. Each button runs its callback and then
 * dismisses, and callers show the popup through pop.
 */
package com.obnevan.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.obnevan.R
import java.lang.ref.WeakReference

class ChooseCameraPop constructor(activity: AppCompatActivity?, private val callback: CallBack){
    private val weak: WeakReference<AppCompatActivity>
    private val popWindow: PopupWindow

    init {
        // The activity parameter is nullable, but the !! here means a null activity throws
        // immediately.
        weak = WeakReference<AppCompatActivity>(activity!!)
        popWindow = PopupWindow()

        popWindow.isFocusable = true
        popWindow.isOutsideTouchable = false
        popWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popWindow.setBackgroundDrawable(  ColorDrawable(Color.TRANSPARENT))
        initPop()
        // getAttributes returns the window's layout params, so changing alpha and passing the same
        // object back to setAttributes applies the dimming.
        activity?.getWindow()?.getAttributes()?.alpha = 0.4f
        activity?.getWindow()?.setAttributes(activity?.getWindow()?.getAttributes())

        popWindow.setOnDismissListener {
            activity?.getWindow()?.getAttributes()?.alpha = 1.0f
            activity?.getWindow()?.setAttributes(activity?.getWindow()?.getAttributes())
            popWindow.dismiss()
        }
    }

    private fun initPop() {
        val view = View.inflate(weak.get(), R.layout.layout_choose_camera, null)
        popWindow.contentView = view
        view.findViewById<AppCompatTextView>(R.id.front_camera).also {
            // The action runs before the dismissal, and the dismiss listener then restores the
            // window alpha.
            it.setOnClickListener {
                callback.clickTopBtn()
                popWindow.dismiss()
            }
        }
        view.findViewById<AppCompatTextView>(R.id.rear_camera).also {
            it.setOnClickListener {
                callback.clickBottomBtn()
                popWindow.dismiss()
            }
        }
        // The same two views are looked up again to set their labels; TopTitle and bottomTitle are
        // read only once here, so later changes in the callback do not update the text.
        view.findViewById<AppCompatTextView>(R.id.front_camera).also {
            it.text = callback.TopTitle()
        }
        view.findViewById<AppCompatTextView>(R.id.rear_camera).also {
            it.text = callback.bottomTitle()
        }
    }

    /**
     * Exposes the configured window; nothing in this class calls a show method, so the caller must
     * show it.
     */
    val pop: PopupWindow get() = popWindow

    interface CallBack {
        fun clickTopBtn()
        fun clickBottomBtn()
        fun TopTitle():String
        fun bottomTitle():String
    }

}
