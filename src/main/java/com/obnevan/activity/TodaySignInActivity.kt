/*
 * Shows today's sign-in screen: on start it asks the view model for the sign record, observes the
 * results and draws a month calendar whose cells mark today and the signed days. A record result
 * sets the button state and the streak text, and stores the signDay list, which the calendar's
 * cell callback reads each time it binds a cell. Tapping the button calls viewModel.signDay; that
 * result opens a dialog whose confirm action calls signDays again, so the record and calendar
 * refresh. The signDay field is the state shared between the observer and the adapter.
 */
package com.obnevan.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.codbking.calendar.CaledarAdapter
import com.codbking.calendar.CalendarUtil
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.utils.DensityUtils
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.SignDayViewModel
import com.obnevan.widget.CalendarDateView
import com.obnevan.widget.SignInDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import java.util.Date

/**
 * 今日签到
 */
@Viewable(layout = R.layout.activity_sign_in)
class TodaySignInActivity : BaseXActivity<SignDayViewModel>(SignDayViewModel::class.java) {
    var calAdapter: CaledarAdapter? = null
    /**
     * Dates as year-month-day strings with zero-padded month and day, compared against each cell's
     * key; stays null until a record with a non-empty list arrives.
     */
    private var signDay: List<String>? = null
    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.color_blue_53), 0)
        findViewById<TextView>(R.id.title_tvTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title_tvTitle).text =
            resources.getString(R.string.today_sign_in)
        findViewById<TextView>(R.id.title_tvTitle).setTextColor(resources.getColor(R.color.text_color_white))
        findViewById<Toolbar>(R.id.title_parent).setBackgroundColor(resources.getColor(R.color.color_blue_53))
        findViewById<ImageView>(R.id.title_ivBack).setImageResource(R.mipmap.icon_white_back)
        // LiveData hands an observer its latest value once the observer is active, so a result
        // already posted for this request still reaches observe().
        viewModel.signDays()
        observe()
        setCalendarDate()
    }

    override fun addListener() {
        findViewById<TextView>(R.id.today_sign_in_state).setOnClickListener { viewModel.signDay() }
    }

    fun observe() {
        viewModel.signRecodeLiveData.observe(this) {
            // A status of "1" counts as already signed: the button turns grey and stops taking
            // clicks, and true is posted on the "signed_success" event. The `it!!` throws if the
            // posted record is null.
            if (it!!.status.equals("1")) {
                findViewById<TextView>(R.id.today_sign_in_state).setBackgroundResource(R.drawable.gray_r30_bg)
                findViewById<TextView>(R.id.today_sign_in_state).setTextColor(resources.getColor(R.color.color_gray_cc))
                findViewById<TextView>(R.id.today_sign_in_state).text =
                    resources.getString(R.string.today_already_sign)
                findViewById<TextView>(R.id.today_sign_in_state).isClickable = false
                //更新主页签到状态
                LiveEventBus.get("signed_success", Boolean::class.java).post(true)

            } else {
                //未签到时可签到
                findViewById<TextView>(R.id.today_sign_in_state).setBackgroundResource(R.drawable.yellow_r30_bg)
                findViewById<TextView>(R.id.today_sign_in_state).setTextColor(resources.getColor(R.color.text_color_white))
                findViewById<TextView>(R.id.today_sign_in_state).text =
                    resources.getString(R.string.today_no_sign)
                findViewById<TextView>(R.id.today_sign_in_state).isClickable = true
            }
            // A null streak is shown as "0" inside the same surrounding strings.
            if (it.continuedDays != null) {
                //设置已经签了几天
                findViewById<TextView>(R.id.sign_in_tips).text =
                    resources.getString(R.string.continue_sign_days) + it.continuedDays + resources.getString(
                        R.string.tv_sign_days
                    ) + resources.getString(R.string.sign_in_tips)
            } else {
                //设置签到天数
                findViewById<TextView>(R.id.sign_in_tips).text =
                    resources.getString(R.string.continue_sign_days) + "0" + resources.getString(R.string.tv_sign_days) + resources.getString(
                        R.string.sign_in_tips
                    )
            }
            //设置签到日期
            if (!it.signDay.isNullOrEmpty()) {
                signDay = it.signDay
                // Re-runs the adapter's cell callback, so cells whose key now matches signDay
                // switch to the icon.
                findViewById<CalendarDateView>(R.id.calendarDateView).adapter!!.notifyDataSetChanged()
            }
        }
        // The posted value goes to the success dialog, and null becomes 0.0; either way the button
        // is greyed and disabled as in the status "1" branch, but no event is posted here.
        viewModel.signLiveData.observe(this) {
            if (it != null) {

                showSignSuccessDialog(it)
            } else {
                //签到成功
                showSignSuccessDialog(0.0)
            }
            findViewById<TextView>(R.id.today_sign_in_state).setBackgroundResource(R.drawable.gray_r30_bg)
            findViewById<TextView>(R.id.today_sign_in_state).setTextColor(resources.getColor(R.color.color_gray_cc))
            findViewById<TextView>(R.id.today_sign_in_state).text =
                resources.getString(R.string.today_already_sign)
            findViewById<TextView>(R.id.today_sign_in_state).isClickable = false

        }
        // Error messages are observed and ignored.
        viewModel.errorMsgLiveData.observe(this) {
        }
    }

    private fun setCalendarDate() {

        // Index 0 is used as the year, 1 as the month and 2 as the day, matching the header built
        // below.
        val cal = CalendarUtil.getYMD(Date())
        // For example, month 3 and day 7 become "03" and "07", so today's key matches cell keys
        // built with the same padding.
        var currentDate: String = cal[0].toString() + "-" + getDisPlayNumber(cal[1]) + "-" + getDisPlayNumber(cal[2])
        findViewById<TextView>(R.id.sign_in_date_month).text =
            cal[0].toString() + "年" + getDisPlayNumber(cal[1]) + "月"
        // Called per cell: a passed-in view is reused, otherwise a fresh item is inflated and
        // sized to 40dp square.
        calAdapter = CaledarAdapter { view, parent, bean ->
            var view = view
            //非本月的日期背景色需要设置
            if (view == null) {
                view = LayoutInflater.from(parent.context).inflate(R.layout.item_calendar, null)
                view.layoutParams = ViewGroup.LayoutParams(
                    DensityUtils.dip2px(this, 40f),
                    DensityUtils.dip2px(this, 40f)
                )
            }
            val data = view.findViewById<TextView>(R.id.text)
            val todayFlag = view.findViewById<ImageView>(R.id.today_flag)
            data.text = bean.day.toString() + ""
            // Flags -1 and 1 get the same grey style; any other value gets the blue style used for
            // the shown month.
            if (bean.mothFlag == -1) {
                data.setTextColor(resources.getColor(R.color.color_gray_ee))
                data.setBackgroundResource(R.drawable.gray_circle_stroke_r1)
            } else if (bean.mothFlag == 1) {
                data.setTextColor(resources.getColor(R.color.color_gray_ee))
                data.setBackgroundResource(R.drawable.gray_circle_stroke_r1)
            } else {
                data.setTextColor(resources.getColor(R.color.color_blue_b4))
                data.setBackgroundResource(R.drawable.blue_circle_stroke_r1)
            }
            //将当前日期用特殊颜色标识
            if (currentDate == "${bean.year}-${getDisPlayNumber(bean.moth)}-${
                    getDisPlayNumber(
                        bean.day
                    )
                }"
            ) {
                data.setTextColor(resources.getColor(R.color.color_blue_54))
                data.setBackgroundResource(R.drawable.blue54_circle_stroke_r1)
                todayFlag.visibility = View.VISIBLE
            } else {
                todayFlag.visibility = View.INVISIBLE
            }
            // Runs last, so a signed date replaces even today's styling with the icon and clears
            // the day number. The loop does not stop at the first match.
            if (!signDay.isNullOrEmpty()) {
                for (i in 0..signDay!!.size - 1) {
                    if (signDay!![i] == "${bean.year}-${getDisPlayNumber(bean.moth)}-${
                            getDisPlayNumber(
                                bean.day
                            )
                        }"
                    ) {
                        data.setBackgroundResource(R.mipmap.pic_dou_icon)
                        data.text = ""
                    }
                }

            }

            view
        }
        findViewById<CalendarDateView>(R.id.calendarDateView).setAdapter(calAdapter!!)
        // A tap only rewrites the month header with the tapped cell's year and month.
        findViewById<CalendarDateView>(R.id.calendarDateView).setOnItemClickListener { views, pos, bean ->
            findViewById<TextView>(R.id.sign_in_date_month).text =
                bean.year.toString() + "年" + getDisPlayNumber(bean.moth) + "月"
        }
    }

    /**
     * A dialog already registered under the tag is reused, so its number stays whatever it was
     * built with; only a new dialog gets this call's number. The listener is set again each time:
     * confirm reloads the sign record, and refuse does nothing.
     */
    private fun showSignSuccessDialog(number: Double) {
        var signInDialog: SignInDialog
        if (supportFragmentManager.findFragmentByTag("SignInDialog") != null) {
            signInDialog =
                supportFragmentManager.findFragmentByTag("SignInDialog") as SignInDialog
        } else {
            signInDialog = SignInDialog(number)
        }
        signInDialog.setMOnMenuClickListener(object : SignInDialog.OnMenuClickListener {
            override fun ensure() {
                viewModel.signDays()
            }

            override fun refuse() {

            }
        })
        // Skips show() while the dialog is already added, visible or being removed, so repeated
        // results don't stack a second copy under the same tag.
        if (!signInDialog.isRemoving && !signInDialog.isVisible && !signInDialog.isAdded) {
            signInDialog.show(supportFragmentManager, "SignInDialog")
        }


    }

    /**
     * Pads values below 10 to two digits: 5 gives "05", 12 gives "12".
     */
    private fun getDisPlayNumber(num: Int): String {
        return if (num < 10) {
            "0$num"
        } else num.toString() + ""
    }
}
