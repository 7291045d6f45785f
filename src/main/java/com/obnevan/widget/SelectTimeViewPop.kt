/*
 * Shows a year-and-month picker, optionally with hour, minute and second wheels, inside a
 * PopupWindow and reports the chosen date through CallBack. The constructor sets up the popup,
 * initPop inflates its content, and initPick builds a TimePickerView that draws into that
 * content's frame. The picker's change listener keeps mSelectDate current. The confirm button
 * passes that value to the callback and closes the popup, while cancel only closes it. Callers set
 * the callback and then show the popup obtained from pop.
 */
package com.obnevan.widget

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.obnevan.R
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Date

class SelectTimeViewPop {
    private var weak: WeakReference<Activity>? = null
    private var popWindow: PopupWindow? = null
    private var frameContent: FrameLayout? = null
    private var pickView: TimePickerView? = null
    /**
     * Nullable, but every read uses ?: false, so null acts like false and hides the hour, minute
     * and second wheels.
     */
    private var supportHour: Boolean? = false//是否支持时分
    /**
     * Set only by the change listener, so confirming before any wheel moves passes null to the
     * callback.
     */
    private var mSelectDate: Date? = null //选中的日期
    private var callback: CallBack? = null

    interface CallBack {
        fun getDate(date: Date?)
    }

    /**
     * Date-only variant: delegates with supportHour set to false.
     */
    constructor(act: Activity) : this(act, false)

    constructor(act: Activity, supportHour: Boolean) {
        this.supportHour = supportHour
        weak = WeakReference(act)
        popWindow = PopupWindow()
        popWindow!!.isFocusable = true //元素获取焦点的能力
        popWindow!!.isOutsideTouchable = true //点击外部popupWindow消失
        popWindow!!.width = WindowManager.LayoutParams.MATCH_PARENT
        popWindow!!.height = WindowManager.LayoutParams.WRAP_CONTENT
        popWindow!!.setBackgroundDrawable(ColorDrawable(0x60000000)) //设置背景透明
        val lp: WindowManager.LayoutParams = act.window.attributes
        act.window.setAttributes(lp)
        // Runs on every close path (cancel, confirm or an outside touch) and resets the activity
        // window alpha to 1.0.
        popWindow!!.setOnDismissListener {
            val lp = act.window.attributes
            lp.alpha = 1.0f
            act.window.attributes = lp
            popWindow!!.dismiss()
        }

        initPop()
    }

    private fun initPop() {
        val view = View.inflate(weak!!.get(), R.layout.pop_time_pick_view2, null)
        popWindow!!.contentView = view
        frameContent = view.findViewById<FrameLayout>(R.id.frame_time_pick)
        initPick()
    }

    private fun initPick() {
        val selectedDate = Calendar.getInstance()//系统当前时间
        val startDate = Calendar.getInstance()
        // Calendar months are zero-based, so (2000, 0, 1) is 1 January 2000 and (2889, 11, 31)
        // below is 31 December 2889. Together they bound the wheels.
        startDate.set(2000, 0, 1)
        val endDate = Calendar.getInstance()
        endDate.set(2889, 11, 31)
        // The builder's select listener is empty. The selection is tracked by the change listener
        // and reported only by the confirm button in the custom layout.
        pickView = TimePickerBuilder(weak!!.get(), OnTimeSelectListener { date, v -> })
            .setTimeSelectChangeListener { date -> mSelectDate = date }
            .setLayoutRes(R.layout.layout_time_pick_view2, { v ->
                val tvCancle: View = v.findViewById(R.id.time_pick_tv_cancle)
                val tvConfirm: View = v.findViewById(R.id.time_pick_tv_confirm)
                val tv_clear: View = v.findViewById(R.id.time_pick_tv_clear)
                // The clear button is hidden, and its click handler below does nothing.
                tv_clear.visibility = View.GONE
                tvCancle.setOnClickListener {
                    if (popWindow != null) {
                        popWindow!!.dismiss()
                    }
                }
                tvConfirm.setOnClickListener {
                    if (callback != null) {
                        callback!!.getDate(mSelectDate)
                    }
                    if (popWindow != null) {
                        popWindow!!.dismiss()
                    }
                }
                tv_clear.setOnClickListener {
                }
            })
            .setRangDate(startDate, endDate)
            .setDecorView(frameContent)
            // 年 月 日 时 分 秒
            .setType(booleanArrayOf(true, true, false, supportHour ?: false, supportHour ?: false, supportHour ?: false))
            .isCenterLabel(false)
            .isDialog(false)
            .setOutSideCancelable(true) //点击外部取消
            .setDate(selectedDate)
            .setOutSideCancelable(false)
            .build()
        // Draws the picker into frameContent only; the caller must still show the popup from
        // pop.
        pickView!!.show()
    }

    /**
     * Never null after construction, because the constructor always creates popWindow. Callers
     * show and position the popup through this.
     */
    val pop: PopupWindow get() = popWindow!!

    /**
     * Can be set at any time before confirm is tapped. Without it, confirm only dismisses the
     * popup.
     */
    fun setCallBack(callBack: CallBack) {
        this.callback = callBack
    }
}
