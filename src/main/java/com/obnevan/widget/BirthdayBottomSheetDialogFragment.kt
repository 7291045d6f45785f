/*
 * Shows a bottom sheet holding a date wheel picker, embedded in the frame_time_pick container, and
 * reports the choice through CallBack. initPick builds the picker when the view is created. It
 * presets mSelectDate to today and updates that field whenever a wheel moves. Confirm hands
 * mSelectDate to getDate and closes the sheet, cancel only closes it, and clear calls clear()
 * while leaving the sheet open. The callback is read at click time, so setCallBack works before or
 * after the sheet is shown.
 */
package com.obnevan.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.obnevan.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import java.util.Calendar
import java.util.Date

/**
 * specs:出生BottomSheetDialogFragment
 */
class BirthdayBottomSheetDialogFragment : BottomSheetDialogFragment() {
    private var mSelectDate: Date? = null
    private var pickView: TimePickerView? = null
    private var frameContent: FrameLayout? = null
    private var supportHour: Boolean? = null
    private var callback: CallBack? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        isCancelable = false  //拦截事件
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.pop_time_pick_view, container, false)
        frameContent = view.findViewById(R.id.frame_time_pick)
        // Must run after frameContent is assigned, because the picker uses that frame as its decor
        // view.
        initPick()
        return view
    }


    private fun initPick() {
        val currentDate = Calendar.getInstance()
        mSelectDate = currentDate.time
        val startDate = Calendar.getInstance()
        // Calendar months are zero-based, so the selectable range runs from 1 January 1900 (month
        // 0) to 31 December 2889 (month 11).
        startDate.set(1900, 0, 1)
        val endDate = Calendar.getInstance()
        endDate.set(2889, 11, 31)
        // The flags for year, month and day are always on. The last three flags, for hour, minute
        // and second, follow supportHour and default to off when it is null.
        var typearr = BooleanArray(6)
        typearr[0] = true
        typearr[1] = true
        typearr[2] = true
        typearr[3] = supportHour ?: false
        typearr[4] = supportHour ?: false
        typearr[5] = supportHour ?: false
        // The builder is given the fragment's context, so this call relies on a context being
        // attached, as it is during onCreateView.
        pickView = context?.run {
            // The builder's own select callback does nothing; the chosen date is kept in
            // mSelectDate, preset to the shown date and updated on wheel changes.
            TimePickerBuilder(this) { _, _ -> }.setTimeSelectChangeListener { date ->
                mSelectDate = date
            }.setLayoutRes(R.layout.layout_time_pick_view) { layoutRes ->
                val cancelBtn = layoutRes.findViewById<View>(R.id.time_pick_tv_cancle)
                val confirmBtn = layoutRes.findViewById<View>(R.id.time_pick_tv_confirm)
                val clearBtn = layoutRes.findViewById<View>(R.id.time_pick_tv_clear)
                // Cancel closes the sheet without notifying the callback.
                cancelBtn.setOnClickListener {
                    dismiss()
                }
                confirmBtn.setOnClickListener {
                    // If the wheels were never moved, mSelectDate still holds the preset date,
                    // so getDate receives the shown choice.
                    if (callback != null && mSelectDate != null) {
                        callback!!.getDate(mSelectDate!!)
                    }
                    dismiss()
                }
                // Clear notifies the callback but does not close the sheet.
                clearBtn.setOnClickListener {
                    callback?.clear()
                }
            }.setRangDate(startDate, endDate)
                .setDecorView(this@BirthdayBottomSheetDialogFragment.frameContent)
                .setType(typearr)
                .isCenterLabel(false).isDialog(false).setOutSideCancelable(true)
                .setBgColor(resources.getColor(R.color.color_white))
                .setDate(currentDate).setOutSideCancelable(false).build()
        }
        // Shows the picker inside frameContent once it has been built.
        pickView!!.show()
    }


    fun setCallBack(callBack: CallBack) {
        this.callback = callBack
    }

    companion object {

        /**
         * 获取Dialog。
         */
        fun get(): BirthdayBottomSheetDialogFragment {
            // Makes a new instance and stores "Birthday" under "KEY" in its arguments.
            val args = Bundle()
            args.putString("KEY", "Birthday")
            val fragment = BirthdayBottomSheetDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * getDate receives the confirmed date, and clear is called from the clear button.
     */
    interface CallBack {
        fun getDate(date: Date)

        fun clear()
    }

}
