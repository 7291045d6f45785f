/*
 * Offers a wheel picker over a list of Express items, showing their names and returning the chosen
 * Express to a CallBack. Construction dims the activity window to 0.4 alpha at once but does not
 * show the popup; callers show it through pop and should register a listener with setCallBack
 * before the user confirms. A dismiss listener restores full alpha however the popup closes. The
 * selection starts at the first item and follows the wheel's index.
 */
package com.obnevan.widget

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView
import com.obnevan.R
import com.obnevan.model.Express
import java.lang.ref.WeakReference

class ChoosTypePop constructor(activity: AppCompatActivity, data: List<Express>) {

    private val stringList = mutableListOf<String>()
    private val weak: WeakReference<AppCompatActivity>
    private val popWindow: PopupWindow
    private val mData: List<Express>
    private lateinit var cancle: TextView
    private lateinit var confirm: TextView
    private lateinit var wheelView: WheelView
    private var mSelectData: Express? = null
    private var callback: CallBack? = null

    init {
        weak = WeakReference<AppCompatActivity>(activity)
        popWindow = PopupWindow()
        mData = data

        // Focusable with outside touches ignored, so the popup keeps input until one of its
        // buttons closes it.
        popWindow.isFocusable = true
        popWindow.isOutsideTouchable = false
        popWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Gives the popup a semi-transparent dark background.
        popWindow.setBackgroundDrawable(ColorDrawable(0x50000000))

        val lp = activity.getWindow().getAttributes()
        // Dims the activity from construction onward, even before pop is shown; only the dismiss
        // listener undoes it.
        lp.alpha = 0.4f
        activity.getWindow().setAttributes(lp)

        popWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                val lp = activity.getWindow().getAttributes()
                lp.alpha = 1.0f
                activity.getWindow().setAttributes(lp)
                popWindow.dismiss()
            }
        })
        initPop()
    }

    private fun initPop() {
        val view = View.inflate(weak.get(), R.layout.item_wheelview_select, null)
        popWindow.contentView = view
        wheelView = view.findViewById(R.id.wheelSelect_wheel)
        cancle = view.findViewById(R.id.wheelSelect_tvCancel)
        confirm = view.findViewById(R.id.wheelSelect_tvTrue)

        cancle.setOnClickListener { popWindow.dismiss() }
        confirm.setOnClickListener {
            // Confirm delivers a value only when a callback is registered and a selection exists;
            // either way the popup closes, which also restores the window alpha.
            if (callback != null && mSelectData != null) {
                callback!!.getDate(mSelectData!!)
            }
            popWindow.dismiss()
        }
        initOption()
    }


    private fun initOption() {
        wheelView.setCyclic(false)
        // stringList is filled in the same order as mData, so a wheel index maps straight back to
        // its Express.
        for (express in mData) {
            stringList.add(express.name)
        }
        // mData must not be empty, or this index access throws; with no scrolling, confirm returns
        // this first item.
        mSelectData = mData[0]
        wheelView.adapter = ArrayWheelAdapter(stringList)
        wheelView.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                // For example, with names [A, B, C], stopping the wheel on index 2 selects
                // mData[2], the item named C.
                mSelectData = mData[index]
            }
        })
    }

    val pop: PopupWindow get() = popWindow

    fun setCallBack(callBack: CallBack) {
        callback = callBack
    }

    interface CallBack {
        fun getDate(data: Express)
    }

}
