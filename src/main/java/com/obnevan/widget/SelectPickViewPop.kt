/*
 * Shows a bottom popup with one non-cyclic wheel of strings, each paired by position with an entry
 * of a second list, and returns the chosen pair through CallBack.getDate. The constructor dims the
 * activity window to 0.4 alpha at once, and the dismiss listener restores it to 1. initPop
 * inflates the layout, hides the clear button and wires the buttons, then initOption copies both
 * lists, preselects their first entries and attaches the wheel adapter. setCallBack must be called
 * before confirming for a selection to be reported.
 */
package com.obnevan.widget

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView
import com.obnevan.R
import java.lang.ref.WeakReference

class SelectPickViewPop(
    activity: AppCompatActivity,
    data: List<String>,
    numList: List<String>
) {

    private var weak: WeakReference<AppCompatActivity>? = null
    private var popWindow: PopupWindow? = null
    private var mData: List<String>? = null
    private var numData: List<String>? = null

    private var wheelView: WheelView? = null
    private var confirm: AppCompatTextView? = null
    private var cancle: AppCompatTextView? = null
    private var clear: AppCompatTextView? = null
    private var callback: CallBack? = null
    /**
     * Holds the wheel text for the current position, and numSelectData holds the paired value from
     * the second list.
     */
    private var mSelectData = ""
    private var numSelectData = ""
    private var stringList: MutableList<String> = ArrayList()
    private var numList: MutableList<String> = ArrayList()

    init {
        weak = WeakReference(activity)
        popWindow = PopupWindow()
        popWindow!!.isFocusable = true
        popWindow!!.isOutsideTouchable = false
        popWindow!!.width = WindowManager.LayoutParams.MATCH_PARENT
        popWindow!!.height = WindowManager.LayoutParams.WRAP_CONTENT
        popWindow!!.setBackgroundDrawable(ColorDrawable(0x50000000))
        mData = data
        numData = numList
        // Dimming is applied at construction rather than when the popup is shown; the dismiss
        // listener below sets alpha back to 1.
        var lp = activity.window.attributes
        lp.alpha = 0.4f
        activity.window.attributes = lp
        //PopupWindow消失的事件
        popWindow!!.setOnDismissListener {
            var lp = activity.window.attributes
            lp.alpha = 1f
            activity.window.attributes = lp
            popWindow!!.dismiss()
        }
        initPop()
    }

    private fun initPop() {
        val view = View.inflate(weak!!.get(), R.layout.layout_option_pick_view, null)
        popWindow!!.contentView = view
        wheelView = view.findViewById<WheelView>(R.id.option_wheel)
        cancle = view.findViewById<AppCompatTextView>(R.id.time_pick_tv_cancle)
        confirm = view.findViewById<AppCompatTextView>(R.id.time_pick_tv_confirm)
        clear = view.findViewById<AppCompatTextView>(R.id.time_pick_tv_clear)
        // The clear button is hidden, so its listener below fires only if something makes it
        // visible again.
        clear?.visibility = View.GONE
        clear!!.setOnClickListener {
            if (callback != null) {
                callback!!.clear()
                popWindow!!.dismiss()
            }
        }
        cancle!!.setOnClickListener {
            popWindow?.dismiss()
        }
        confirm!!.setOnClickListener {
            if (callback != null) {
                // mSelectData stays empty only when data is empty or the chosen entry is itself
                // empty; in that case nothing is reported and the popup simply dismisses.
                if (mSelectData.isNotEmpty()) {
                    callback!!.getDate(mSelectData, numSelectData)
                }
            }
            popWindow?.dismiss()
        }
        initOption()
    }

    private fun initOption() {
        //设置是否循环滚动
        wheelView!!.isCyclic = false
        mData?.forEach {
            stringList.add(it)
        }
        numData?.forEach {
            numList.add(it)
        }
        // Preselects index 0 to match the wheel's initial position, so confirming without
        // scrolling still reports the first pair.
        if (stringList.isNotEmpty()) {
            mSelectData = stringList[0]
        }
        if(numList.isNotEmpty()){
            numSelectData = numList[0]
        }
        wheelView!!.adapter = ArrayWheelAdapter<String>(stringList)
        wheelView!!.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                // Both lists are read with the same index, so numList must have at least as many
                // entries as stringList. For example, with data ["A","B"] and numList ["1","2"],
                // scrolling to index 1 yields "B" and "2".
                mSelectData = stringList[index]
                numSelectData = numList[index]
            }
        })
    }

    /**
     * Without a callback, confirm and clear only dismiss the popup.
     */
    fun setCallBack(callBack: CallBack) {
        this.callback = callBack
    }

    val pop: PopupWindow get() = popWindow!!

    interface CallBack {
        fun clear()
        fun getDate(data: String, keyValue: String)
    }
}
