/*
 * Shows a task center: a seven-column grid of sign-in entries, a balance figure and three task
 * buttons for the newcomer task, the daily sign-in and the quiz. Each button's text, colour,
 * background and clickability follow the overview that the view model publishes. initView styles
 * the blue title bar, builds the grid, then starts the first overview request in initData.
 * initData also subscribes to the view model's LiveData and to the "signed_success" bus key, which
 * asks for the overview again. addListener sends the right title text and each task button to its
 * own screen.
 */
package com.obnevan.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.adapter.TaskCenterSignAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.TaskCenterViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import java.math.BigDecimal

@Viewable(R.layout.activity_task_center)
class TaskCenterActivity :
    BaseXActivity<TaskCenterViewModel>(TaskCenterViewModel::class.java) {

    var taskAdapter: TaskCenterSignAdapter? = null

    override fun initView() {

        // Order matters here. initRv must create taskAdapter before initData registers the
        // observer that appends to it, or the null-checked call there would drop the first list.
        initTitle()
        initRv()
        initData()

    }

    private fun initRv() {
        val rv_sign = findViewById<RecyclerView>(R.id.rv_sign)
        rv_sign.apply {
            layoutManager = GridLayoutManager(this@TaskCenterActivity, 7)
            taskAdapter = TaskCenterSignAdapter(this@TaskCenterActivity)
            adapter = taskAdapter
        }
    }

    private fun initTitle() {
        // The status bar and toolbar share one blue, so the title, the right text and the back
        // arrow are switched to white to stay visible.
        StatusBarUtil.setColor(this, resources.getColor(R.color.task_center_bg_blue), 0)
        findViewById<Toolbar>(R.id.title_parent).setBackgroundColor(
            resources.getColor(
                R.color.task_center_bg_blue
            )
        )

        findViewById<TextView>(R.id.title_tvTitle).apply {
            text = "任务中心"
            setTextColor(resources.getColor(R.color.color_white))
            visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.title_ivBack).setImageResource(R.mipmap.icon_arrow_left_white)

        findViewById<TextView>(R.id.title_tvRight).apply {
            text = "奖励明细"
            setTextColor(resources.getColor(R.color.color_white))
            visibility = View.VISIBLE
        }

    }

    override fun addListener() {
        findViewById<TextView>(R.id.title_tvRight).setOnClickListener {
            startActivity(Intent(this@TaskCenterActivity, RewardActivity::class.java))
        }
        findViewById<TextView>(R.id.tv_person_to_go).setOnClickListener {
            startActivity(Intent(this, NoAuthenCarActivity::class.java))
        }
        findViewById<TextView>(R.id.tv_to_login_sign).setOnClickListener {
            startActivity(Intent(this, TodaySignInActivity::class.java))
        }
        findViewById<TextView>(R.id.tv_to_head_storm).setOnClickListener {
            startActivity(Intent(this, AnswerActivity::class.java))
        }
    }

    private fun initData() {
        // Loading is set before its observer exists. LiveData keeps its latest value and delivers
        // it when an observer becomes active, so the spinner still shows for the first request.
        viewModel.isLoadingLiveData.setValue(true)
        viewModel.taskCenterOverView()
        // Only a true payload triggers a refresh, so the buttons and balance catch up after a
        // sign-in is reported on the bus.
        LiveEventBus.get("signed_success", Boolean::class.java).observe(this) {
            if (it) {
                viewModel.taskCenterOverView()
            }
        }
        viewModel.errorMsgLiveData.observe(this) { this.shortToast(it) }
        viewModel.isLoadingLiveData.observe(this) {
            if (it) this.showLoading()
            else this.loadingFinish()
        }

        viewModel.signedListLiveData.observe(this) {
            taskAdapter?.addData(it)
        }

        viewModel.taskModelLiveData.observe(this) {

            // The balance shows cxbNum times 100, truncated to an integer, with null counted as
            // zero: 1.25 shows 125 and 0.019 shows 1.
            findViewById<TextView>(R.id.tv_cxd_num).text =
                (it!!.cxbNum ?: BigDecimal(0)).multiply(BigDecimal(100)).toInt().toString()

            // A null flag leaves the button as it was. "1" means the newcomer task is still open
            // (orange, clickable, go-to-finish text), and any other value marks it done (grey, not
            // clickable).
            when (it.haveNewcomerTask) {
                null -> {}
                "1" -> {
                    findViewById<TextView>(R.id.tv_person_to_go).apply {
                        text = "去完成"
                        setTextColor(resources.getColor(R.color.color_white))
                        isClickable = true
                        background =
                            resources.getDrawable(R.drawable.bg_orange_gradient_corner, null)
                    }
                }
                else -> {
                    findViewById<TextView>(R.id.tv_person_to_go).apply {
                        text = "已完成"
                        setTextColor(resources.getColor(R.color.ccccccc))
                        // View.setOnClickListener turns clickable back on, so this disabled state
                        // holds only if addListener ran before this observer.
                        isClickable = false
                        background =
                            resources.getDrawable(R.drawable.bg_grey_gradient_corner_4, null)
                    }
                }
            }


            // Here "1" means already signed in today, so the styling is reversed from the newcomer
            // case. "1" greys the button, and anything else makes it the orange sign-in prompt.
            when (it.isCheckInToday) {
                null -> {}
                "1" -> {
                    findViewById<TextView>(R.id.tv_to_login_sign).apply {
                        text = "已签到"
                        setTextColor(resources.getColor(R.color.ccccccc))
                        isClickable = false
                        background =
                            resources.getDrawable(R.drawable.bg_grey_gradient_corner_4, null)
                    }
                }

                else -> {
                    findViewById<TextView>(R.id.tv_to_login_sign).apply {
                        text = "去签到"
                        setTextColor(resources.getColor(R.color.color_white))
                        isClickable = true
                        background =
                            resources.getDrawable(R.drawable.bg_orange_gradient_corner, null)
                    }
                }
            }

            when (it.answerTimesToday) {
                null -> {}
                else -> {
                    // remaining answer chances out of 3 per day
                    val num = 3 - it.answerTimesToday!!

                    // Only exactly zero remaining disables the quiz button. For example,
                    // answerTimesToday 1 gives num 2, an orange button and a label of 2 chances
                    // left, while 3 gives 0 and the grey done state.
                    when (num) {
                        0 -> {
                            findViewById<TextView>(R.id.tv_to_head_storm).apply {
                                text = "已完成"
                                setTextColor(resources.getColor(R.color.ccccccc))
                                isClickable = false
                                background =
                                    resources.getDrawable(R.drawable.bg_grey_gradient_corner_4, null)
                            }
                        }
                        else -> {
                            findViewById<TextView>(R.id.tv_to_head_storm).apply {
                                text = "去答题"
                                setTextColor(resources.getColor(R.color.color_white))
                                isClickable = true
                                background =
                                    resources.getDrawable(R.drawable.bg_orange_gradient_corner, null)
                            }
                        }
                    }
                    // The remaining-count label is updated for every non-null answerTimesToday,
                    // whichever branch ran.
                    findViewById<TextView>(R.id.tv_answer_times).text = "剩${num}次机会"
                }
            }
        }
    }
}
