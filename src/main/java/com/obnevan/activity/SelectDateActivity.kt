/*
 * Lets the user pick a day on a DatePicker and turns it into a start and an end time string, both
 * defaulting to today. mCurrentEdit records which field the picker writes to. Tapping a field
 * switches it and moves the highlight colours. The confirm button in the title bar posts both
 * strings in a map on the select_date LiveEventBus channel and closes the screen.
 */
package com.obnevan.activity

import android.provider.Settings
import android.view.View
import android.view.ViewGroup

import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.utils.ToastUtil
import com.obnevan.utils.Util
import com.obnevan.viewmodel.M10VideoViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_select_date.*

import java.util.Calendar

@Viewable(layout = R.layout.activity_select_date)
class SelectDateActivity : BaseXActivity<M10VideoViewModel>(M10VideoViewModel::class.java) {
    override fun initView() {
        title_tvTitle.visibility = View.VISIBLE
        title_tvTitle.text = "选择时间"
        title_tvRight.visibility = View.VISIBLE
        title_tvRight.setTextColor(resources.getColor(R.color.c3D76EE))
        title_tvRight.text = "确认"
        initDatePicker()
    }

    /**
     * 1 marks the start field as active and 2 the end field. The picker listener acts only on
     * these two values.
     */
    var mCurrentEdit = 1

    override fun addListener() {
        selectDate_tvStart.setOnClickListener {
            mCurrentEdit = 1
            selectDate_viewStart.setBackgroundColor(resources.getColor(R.color.c3D76EE))
            selectDate_viewEnd.setBackgroundColor(resources.getColor(R.color.c888888))

            selectDate_tvStart.setTextColor(resources.getColor(R.color.c3D76EE))
            selectDate_tvEnd.setTextColor(resources.getColor(R.color.c888888))
        }
        selectDate_tvEnd.setOnClickListener {
            mCurrentEdit = 2
            selectDate_viewStart.setBackgroundColor(resources.getColor(R.color.c888888))
            selectDate_viewEnd.setBackgroundColor(resources.getColor(R.color.c3D76EE))

            selectDate_tvStart.setTextColor(resources.getColor(R.color.c888888))
            selectDate_tvEnd.setTextColor(resources.getColor(R.color.c3D76EE))
        }
        title_tvRight.setOnClickListener {
            val startTime = selectDate_tvStart.text.toString().trim()
            val endTime = selectDate_tvEnd.text.toString().trim()
            // Only emptiness of the trimmed texts is checked. Start and end are not compared with
            // each other.
            if (startTime.isEmpty() || endTime.isEmpty()) {
                ToastUtil.showShort("开始时间和结束时间不能为空")
            } else {
                // LinkedHashMap keeps start before end in iteration order. Receivers look the
                // entries up by START_DATE and END_DATE.
                val dateMap: MutableMap<String, String> = LinkedHashMap()
                dateMap[START_DATE] = startTime
                dateMap[END_DATE] = endTime
                LiveEventBus.get("select_date", Any::class.java).post(dateMap)
                finish()
            }
        }
    }

    private fun initDatePicker() {
        // Force the system date format to yyyy-MM-dd
        val timeFormat = Settings.System.getString(contentResolver, Settings.System.DATE_FORMAT)
        // Writing Settings.System requires the WRITE_SETTINGS permission, so the format is
        // written only where the user has granted it.
        if (timeFormat != null && timeFormat != "" && timeFormat != "yyyy-MM-dd" && Settings.System.canWrite(this)) {
            Settings.System.putString(contentResolver, Settings.System.DATE_FORMAT, "yyyy-MM-dd")
        }
        // Calendar.MONTH is zero-based, so the text uses month + 1 while the raw value goes to the
        // picker. Both fields start on today, from 00:00:00 to 23:59:59, with two spaces before
        // the time.
        val calendar = Calendar.getInstance()
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH]
        val day = calendar[Calendar.DAY_OF_MONTH]
        selectDate_tvStart.text = year.toString() + "-" + Util.judgeNum(month + 1) + "-" + Util.judgeNum(day) + "  00:00:00"
        selectDate_tvEnd.text = year.toString() + "-" + Util.judgeNum(month + 1) + "-" + Util.judgeNum(day) + "  23:59:59"
        // Show the third child of the picker's inner header layout
        val rootView: ViewGroup = dataPicker.getChildAt(0) as ViewGroup
        // The casts assume the picker's first child and that view's first child are ViewGroups.
        // The inner one must have at least three children.
        val contentView = rootView.getChildAt(0) as ViewGroup
        contentView.getChildAt(2).visibility = View.VISIBLE
        dataPicker.init(year, month, day) { _, year, monthOfYear, dayOfMonth ->
            runOnUiThread {
                val mon = Util.judgeNum(monthOfYear + 1)
                val d = Util.judgeNum(dayOfMonth)
                // Picking a day while the start field is active moves both fields to that day, so
                // the range covers one full day. With the end field active, only the end changes.
                // monthOfYear is zero-based, so index 2 is passed to judgeNum as 3.
                if (mCurrentEdit == 1) {
                    selectDate_tvStart.text = "$year-$mon-$d  00:00:00"
                    selectDate_tvEnd.text = "$year-$mon-$d  23:59:59"
                } else if (mCurrentEdit == 2) {
                    selectDate_tvEnd.text = "$year-$mon-$d  23:59:59"
                }
            }
        }
    }

    /**
     * Keys of the map posted on select_date, used by the receiver to read the start and end
     * strings.
     */
    companion object {
        const val START_DATE = "start_date"
        const val END_DATE = "end_date"
    }
}
