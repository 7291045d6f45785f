package com.obnevan.wallet

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.account.mineTab
import com.obnevan.activity.AnswerActivity
import com.obnevan.activity.RewardActivity
import com.obnevan.activity.TaskCenterActivity
import com.obnevan.activity.TodaySignInActivity
import com.obnevan.launcher.StartTestBase
import com.obnevan.widget.SignInDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")   // a phone's screen
class TaskTest : StartTestBase() {
    @Test
    fun taskCentreSignInOnceAndRewards() {
        val app = signedInMain().mineTab()
        app.tap(R.id.mainMine_tvGJ3)
        assertEquals(TaskCenterActivity::class.java, app.follow(1_500)!!.javaClass)
        // no car yet: the newcomer task waits; not signed today; three quiz chances
        assertEquals("2500", app.find<TextView>(R.id.tv_cxd_num)!!.text.toString())
        assertEquals("去完成", app.find<TextView>(R.id.tv_person_to_go)!!.text.toString())
        assertEquals("去签到", app.find<TextView>(R.id.tv_to_login_sign)!!.text.toString())
        assertEquals("剩3次机会", app.find<TextView>(R.id.tv_answer_times)!!.text.toString())
        assertEquals(7, app.find<RecyclerView>(R.id.rv_sign)!!.adapter!!.itemCount)

        app.tap(R.id.tv_to_login_sign)
        assertEquals(TodaySignInActivity::class.java, app.follow(1_500)!!.javaClass)
        app.tap(R.id.today_sign_in_state)
        app.settle(1_500)
        assertTrue(app.dialogs().any { it is SignInDialog })
        app.tap(R.id.sign_in_ensure)   // 我知道了: the record reloads and the task centre hears of it
        app.settle(1_000)
        val state = app.find<TextView>(R.id.today_sign_in_state)!!
        assertEquals(app.current!!.getString(R.string.today_already_sign), state.text.toString())
        // a second sign-in the same day: the stand-in refuses it and the app shows why
        state.performClick()
        app.settle(1_000)
        assertEquals("今天已经签到过了，明天再来吧", app.toast())

        // back in the task centre: signed, and the 10 beans of the sign-in are there once
        app.current!!.finish()
        assertEquals(TaskCenterActivity::class.java, app.follow(1_500)!!.javaClass)
        assertEquals("已签到", app.find<TextView>(R.id.tv_to_login_sign)!!.text.toString())
        assertEquals("2510", app.find<TextView>(R.id.tv_cxd_num)!!.text.toString())
        app.tap(R.id.title_tvRight)
        assertEquals(RewardActivity::class.java, app.follow(1_500)!!.javaClass)
        assertEquals(listOf("签到奖励", "+10星豆"), app.texts().filter { it == "签到奖励" || it.endsWith("星豆") }.take(2))
    }

    @Test
    fun quizCountsRightAnswersAgainstTheSeed() {
        val app = signedInMain().mineTab()
        app.tap(R.id.mainMine_tvGJ2)
        assertEquals(AnswerActivity::class.java, app.follow(1_500)!!.javaClass)
        assertEquals("雨天行车时应当如何控制车速？", app.find<TextView>(R.id.question_name)!!.text.toString())
        // the right answer (second option) earns the question's 20 beans
        app.tapRow(R.id.question_list, 1)
        app.settle(1_000)
        assertEquals(app.current!!.getString(R.string.answer_success), app.find<TextView>(R.id.answer_success)!!.text.toString())
        assertTrue(app.find<TextView>(R.id.answer_result)!!.text.contains("20"))
        // the next question answered wrong: the right one is named by its letter
        app.tap(R.id.answer_continue)
        app.settle(1_000)
        assertEquals("机动车在高速公路上行驶，最高车速不得超过多少？", app.find<TextView>(R.id.question_name)!!.text.toString())
        app.tapRow(R.id.question_list, 0)
        app.settle(1_000)
        assertEquals(app.current!!.getString(R.string.answer_fail), app.find<TextView>(R.id.answer_success)!!.text.toString())
        assertTrue(app.find<TextView>(R.id.answer_result)!!.text.endsWith("B"))
        // one right answer of two: 2500 + 20 beans; one chance left today
        app.tap(R.id.answer_back)
        assertEquals(TaskCenterActivity::class.java, app.follow(1_500)!!.javaClass)
        assertEquals("2520", app.find<TextView>(R.id.tv_cxd_num)!!.text.toString())
        assertEquals("剩1次机会", app.find<TextView>(R.id.tv_answer_times)!!.text.toString())
    }
}
