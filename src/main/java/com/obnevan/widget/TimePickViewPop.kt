/*
 * Shows a date picker, with optional hour, minute and second wheels, inside a popup window that
 * the caller shows through pop. Building the object inflates the popup layout, puts the picker
 * into its frame and dims the host activity's window at once; dismissing the popup brings the
 * window back to full opacity. The picker's wheel changes are stored in mSelectDate. The confirm
 * button hands that date to the callback set by setCallBack, the clear button calls the callback's
 * clear method, and the cancel button closes the popup.
 */
package com.obnevan.widget

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.obnevan.R
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class TimePickViewPop @JvmOverloads constructor(activity: Activity, supportHour: Boolean = false) {
    /**
     * Only a weak reference to the activity is kept; the inflate, builder and resource calls read
     * it again through get().
     */
    private val weak = WeakReference(activity)
    private val popWindow = PopupWindow()
    private var frameContent: FrameLayout? = null
    private var pickView: TimePickerView? = null
    private var mSelectDate: Date? = null
    private var supportHour: Boolean? = supportHour
    private var callback: CallBack? = null


    interface CallBack{
        fun getDate(date:Date)
        fun clear()
    }

    /**
     * The window is dimmed here, when the object is built, and not when the popup is shown; only
     * the dismiss listener sets alpha back to 1.
     */
    init {
        popWindow.isFocusable = true
        popWindow.isOutsideTouchable = true
        popWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        val lp = activity.window.attributes
        lp.alpha = 0.4f
        activity.window.attributes = lp
        popWindow.setOnDismissListener {
            val lp = activity.window.attributes
            lp.alpha = 1f
            activity.window.attributes = lp
            popWindow.dismiss()
        }
        initPop()

    }

    private fun initPop() {
        val conentView = View.inflate(weak.get(), R.layout.pop_time_pick_view, null)
        popWindow.contentView = conentView
        frameContent = conentView.findViewById<FrameLayout>(R.id.frame_time_pick)
        initPick()

    }

    private fun initPick() {
        val selectedDate = Calendar.getInstance()

        val startDate = Calendar.getInstance()
        // The indexed set call sets year, month and day, with months counted from 0, so the range
        // runs from 1900-01-01 to 2889-12-31.
        startDate[1900, 0] = 1

        val endDate = Calendar.getInstance()
        endDate[2889, 11] = 31



        val timeListener = OnTimeSelectListener { _, _ -> }


        // mSelectDate is written only by the change listener, so it stays null until the user
        // moves a wheel.
        val builder = TimePickerBuilder(weak?.get(), timeListener)
                .setTimeSelectChangeListener { date -> mSelectDate = date }
                .setLayoutRes(R.layout.layout_time_pick_view) { v->
                    var btnCancle = v.findViewById<View>(R.id.time_pick_tv_cancle)
                    var btnConfirm = v.findViewById<View>(R.id.time_pick_tv_confirm)
                    var btnClear = v.findViewById<View>(R.id.time_pick_tv_clear)
                    btnCancle.setOnClickListener { popWindow.dismiss() }
                    btnConfirm.setOnClickListener {
                        if(null!=callback){
                            // If no wheel has moved, confirm sends today truncated to midnight,
                            // even when the time wheels are shown.
                            if(null==mSelectDate){
                                mSelectDate = getTime(Date())
                            }
                            mSelectDate?.let { it1 -> callback?.getDate(it1) }
                        }
                        popWindow.dismiss()}
                    // Clear does not dismiss the popup.
                    btnClear.setOnClickListener {
                        if(null!=callback){
                            callback?.clear()
                        }
                    }

                }
                .setRangDate(startDate, endDate)
                .setDecorView(frameContent)
                .setType(booleanArrayOf(true, true, true, supportHour?:false, supportHour?:false, supportHour?:false))
                .isCenterLabel(false)
                .isDialog(false)
                .setOutSideCancelable(true)


        pickView  = builder.setBgColor(weak.get()!!.resources.getColor(R.color.color_white))
                .setDate(selectedDate)
                .setOutSideCancelable(false)
                .build()
        // This attaches the picker inside the popup's frame. The popup itself is shown by the
        // caller through pop.
        pickView?.show()
    }

    val pop: PopupWindow get() = popWindow
    /**
     * With no callback set, confirm only closes the popup and clear does nothing.
     */
    fun setCallBack(callBack: CallBack){
        this.callback = callBack
    }
    /**
     * Formatting to a date-only pattern and parsing it back removes the time of day in the default
     * time zone: 14:35 on some day becomes 00:00 that same day.
     */
    private fun getTime(date: Date): Date? {//可根据需要自行截取数据显示
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.parse(format.format(date))
    }
}
