/*
 * Builds a focusable, transparent popup from a layout, dims the host activity as soon as it is
 * constructed and reports the entered price bounds through the callback. Two text watchers copy
 * each edit into string fields, and the confirm handler turns blank values into "0" before passing
 * the maximum and then the minimum. The reset button clears both fields, reports empty strings
 * through cancel and closes the popup. Closing by any route restores full opacity and calls
 * dismiss on the callback.
 */
package com.obnevan.widget

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.obnevan.R
import java.lang.ref.WeakReference

/**
 * Price-range filter popup; the host shows it through pop and gets the entered range through
 * CallBack.
 */
class FundChooseItemPop(activity: Activity, private val callback: CallBack) {
    private var minPrice: AppCompatEditText? = null
    private var maxPrice: AppCompatEditText? = null
    private var chooseAgain: AppCompatTextView? = null
    private var confirmLayout: TextView? = null
    /**
     * Held only to supply the context for inflating the layout.
     */
    private var weak: WeakReference<Activity>? = null
    private var popWindow: PopupWindow? = null
    /**
     * Latest text of the maximum field, kept in step by its watcher; null until the first edit.
     */
    private var getMaxPrice:String ?= null
    private var getMinPrice:String ?= null


    init {
        weak = WeakReference(activity)
        popWindow = PopupWindow()
        // Focusable so the price fields can take keyboard input.
        popWindow!!.isFocusable = true
        popWindow!!.isOutsideTouchable = false
        popWindow!!.width = WindowManager.LayoutParams.WRAP_CONTENT
        popWindow!!.height = WindowManager.LayoutParams.MATCH_PARENT
        popWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        initPop()
        // Dim the activity while the popup is shown
        activity.window?.attributes?.apply {
            alpha = 0.4F
            activity.window?.attributes = this
        }
        // Set after initPop returns, so it replaces the listener that initOption installs; this
        // one is the one in effect.
        popWindow!!.setOnDismissListener {
            activity.window?.attributes?.apply {
                alpha = 1F
                activity.window?.attributes = this
            }
            callback.dismiss()
            popWindow!!.dismiss()
        }
    }

    private fun initPop() {
        val pop = View.inflate(weak!!.get(), R.layout.layout_fund_choose_pop, null)
        popWindow!!.contentView = pop
        popWindow!!.animationStyle = R.style.AnimTopRight
        minPrice = pop.findViewById(R.id.choose_min_price)
        maxPrice = pop.findViewById(R.id.choose_max_price)
        chooseAgain = pop.findViewById(R.id.choose_again_tv)
        confirmLayout = pop.findViewById(R.id.choose_confirm_layout)
        confirmLayout?.setOnClickListener {
            // Blank bounds become "0": with max left empty and min set to "100", the callback
            // receives confirm("0", "100").
            if (getMaxPrice.isNullOrEmpty()){
                getMaxPrice = "0"
            }
            if(getMinPrice.isNullOrEmpty()){
                getMinPrice = "0"
            }
            callback.confirm(getMaxPrice!!, getMinPrice!!)
            if (popWindow != null && popWindow!!.isShowing) {
                popWindow!!.dismiss()
            }
        }
        chooseAgain?.setOnClickListener {
            // setText fires the watchers, so the stored bounds also become empty and a later
            // confirm sends "0" for both.
            minPrice?.setText("")
            maxPrice?.setText("")
            callback.cancel("", "")
            if (popWindow != null && popWindow!!.isShowing) {
                popWindow!!.dismiss()
            }
        }
        maxPrice?.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                getMaxPrice = s.toString()
            }

        })
        minPrice?.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                getMinPrice = s.toString()
            }

        })
        initOption()
    }

    private fun initOption() {
        popWindow?.setOnDismissListener {
            callback.dismiss()
        }
    }

    /**
     * popWindow is assigned in init and never cleared, so this does not throw after construction.
     */
    val pop: PopupWindow get() = popWindow!!

    interface CallBack {
        fun confirm(maxPrice: String, minPrice: String)
        fun cancel(maxPrice: String, minPrice: String)
        fun dismiss()
    }
}
