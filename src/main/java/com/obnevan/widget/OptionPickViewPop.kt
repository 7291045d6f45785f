/*
 * Builds a single-choice wheel popup from a list of strings and reports the chosen string through
 * CallBack. Construction does all the setup: it dims the host activity's window, inflates the
 * layout, wires the buttons and fills the wheel. Callers then only need setCallBack, and they show
 * the PopupWindow returned by pop. The current choice lives in mSelectData, which starts at the
 * first item and follows the wheel. With the title bar shown, a pick is delivered on confirm; with
 * it hidden, every wheel selection is delivered at once and closes the popup.
 */
package com.obnevan.widget

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView
import com.obnevan.R
import java.lang.ref.WeakReference

/**
 * 选项单选 选择器
 */
class OptionPickViewPop(activity: AppCompatActivity, data: MutableList<String>, private var isTitleShow: Boolean = true) {
    private var mData :MutableList<String>? = null
    /**
     * Empty means nothing is selectable; both confirm and auto-delivery skip the callback while it
     * stays empty.
     */
    private var mSelectData = ""
    private var popWindow = PopupWindow()

    private var popup_layout: LinearLayout? = null

    private var wheelView: WheelView? = null
    private lateinit var cancle: AppCompatTextView
    private lateinit var time_pick_tv_cancle_btn: AppCompatTextView
    private lateinit var confirm: AppCompatTextView
    private lateinit var clear: AppCompatTextView
    private var callback: CallBack? = null
    var popup_title_layout: RelativeLayout? = null
    /**
     * Only initPop reads this reference; the dim and undim steps use the constructor parameter
     * directly.
     */
    private var weak = WeakReference(activity)

    /**
     * Copy of mData that backs the wheel adapter, so a wheel index maps straight to an entry here.
     */
    private val stringList = mutableListOf<String>()

    init {
        popWindow.isFocusable = true
        popWindow.isOutsideTouchable = false
        popWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popWindow.setBackgroundDrawable(ColorDrawable(0x50000000))

        mData = data

        // Dimming happens here at construction, not when the popup is shown; the dismiss listener
        // below restores full opacity.
        val attributes = activity.window.attributes
        attributes.alpha = 0.4f
        activity.window.attributes = attributes

        //popup消失屏幕变为不透明
        popWindow.setOnDismissListener {
            val attributes = activity.window.attributes
            attributes.alpha = 1f
            activity.window.attributes = attributes
            popWindow.dismiss()
        }

        initPop()
    }

    private fun initPop() {
        val view = View.inflate(weak.get(), R.layout.layout_option_pick_view, null)
        popWindow.contentView = view

        popup_layout = view.findViewById(R.id.popup_layout)
        wheelView = view.findViewById(R.id.option_wheel)
        cancle = view.findViewById<AppCompatTextView>(R.id.time_pick_tv_cancle)
        confirm = view.findViewById<AppCompatTextView>(R.id.time_pick_tv_confirm)
        clear = view.findViewById<AppCompatTextView>(R.id.time_pick_tv_clear)
        popup_title_layout = view.findViewById(R.id.popup_title_layout)
        time_pick_tv_cancle_btn = view.findViewById<AppCompatTextView>(R.id.time_pick_tv_cancle_btn)

        // The title bar is hidden and the separate cancel button is shown instead; in this mode
        // onItemSelected delivers results directly.
        if (!isTitleShow) {
            popup_title_layout!!.visibility = View.GONE
            time_pick_tv_cancle_btn.visibility = View.VISIBLE
        }

        // With no callback set, clear does nothing at all, not even close the popup.
        clear.setOnClickListener{
            if (callback != null) {
                callback?.clear()
                popWindow.dismiss()
            }
        }

        cancle.setOnClickListener(View.OnClickListener {
            popWindow.dismiss()
        })

        time_pick_tv_cancle_btn.setOnClickListener {
            popWindow.dismiss()
        }

        // Confirm always closes the popup; the callback gets a value only when one is set and the
        // selection is non-empty.
        confirm.setOnClickListener {
            callback?.run {
                if (mSelectData.isNotEmpty()) {
                    callback?.getDate(mSelectData)
                }
            }
            popWindow.dismiss()
        }

        initOption()
    }

    private fun initOption() {
        wheelView?.setCyclic(false)

        // Filled once, from the init path; entries keep their order and any duplicates.
        mData?.forEach {
            stringList.add(it)
        }
        // Pre-selects the first entry so confirming without scrolling still returns it: for
        // ["A","B","C"] it returns "A", and after scrolling to index 2 it returns "C".
        if (stringList.isNotEmpty()) {
            mSelectData = stringList[0]
        }
        wheelView?.adapter = ArrayWheelAdapter(stringList)
        wheelView?.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                mSelectData = stringList[index]
                // Auto-delivery mode: each wheel stop reports the item and closes the popup.
                if (!isTitleShow) {
                    callback?.run {
                        if (mSelectData.isNotEmpty()) {
                            callback?.getDate(mSelectData)
                        }
                    }
                    popWindow.dismiss()
                }
            }
        })
    }

    /**
     * Callers show the popup through this, since the class itself never calls a show method.
     */
    val pop: PopupWindow get() = popWindow

    fun setCallBack(callBack: CallBack) {
        callback = callBack
    }

    /**
     * getDate receives the chosen string; clear is fired only by the clear button.
     */
    interface CallBack {
        fun getDate(data: String)
        fun clear()
    }
}
