/*
 * Runs a timed quiz screen: it first fetches today's task overview, and if fewer than three
 * answers have been given it requests a random question, lists its options in a RecyclerView and
 * starts a 15-second countdown. A Handler-driven runnable posts each remaining second into the
 * view model's countdown LiveData, and that observer submits an empty answer when the count
 * reaches zero. Tapping an option stops the countdown and submits that option instead. The result
 * observer then shows right or wrong, marks the answer in the list and hides Continue once the
 * day's total reaches three.
 */
package com.obnevan.activity

import android.content.Intent
import android.os.Handler
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.obnevan.R
import com.obnevan.adapter.QuestionsListAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.UmengConfig
import com.obnevan.base.Viewable
import com.obnevan.model.AnswerQuestionsModel
import com.obnevan.model.AnswerResultRequestBody
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.AnswerViewModel
import com.obnevan.viewmodel.TaskCenterViewModel
import kotlinx.android.synthetic.main.activity_answer.*

@Viewable(layout = R.layout.activity_answer)
class AnswerActivity : BaseXActivity<AnswerViewModel>(AnswerViewModel::class.java) {
    // Counts questions requested on this screen; getData increments it before each request, so the
    // first request passes 1.
    var questionNum = 0
    var question: AnswerQuestionsModel? = null
    var requestBody: AnswerResultRequestBody? = null
    // Set when the user picks an option; it halts the countdown runnable and makes the countdown
    // observer ignore a zero tick.
    private var stop = false
    // Answers already given today, taken from the task overview and added to questionNum to decide
    // when Continue is hidden.
    var currentAnswerTimesToday = 0
    var taskviewModel : TaskCenterViewModel? = null
    var answerLists : ArrayList<String>? = ArrayList()
    private var adapter: QuestionsListAdapter? = null
    var selectResult : String = "" //选择答案
    var selectPosition : Int = -1 //选择的顺序位置
    var clickeable : Boolean = true //是否可以点击
    override fun initView() {
        StatusBarUtil.setColor(this , resources.getColor(R.color.color_blue_53) , 0)
        title_tvTitle.visibility = View.VISIBLE
        title_tvTitle.text = resources.getString(R.string.answer_title)
        title_tvTitle.setTextColor(resources.getColor(R.color.text_color_white))
        title_parent.setBackgroundColor(resources.getColor(R.color.color_blue_53))
        title_ivBack.setImageResource(R.mipmap.icon_white_back)
        taskviewModel = ViewModelProvider(this).get(TaskCenterViewModel::class.java)
        showLoading()
        // The overview result drives the rest of the screen: its observer either loads the first
        // question or leaves the screen.
        taskviewModel!!.taskCenterOverView()
        observe()
        initRecyclerView()

    }

    // Re-enables option taps and asks for the next numbered question; the question observer then
    // restarts the timer.
    fun getData() {
        clickeable = true
        questionNum++
        viewModel.getRandomQuestions(questionNum)
    }

    fun getAnswerResult() {
        // Does nothing until a question has arrived; the body carries the chosen text (empty after
        // a timeout) plus the record and question ids.
        if (question != null) {
            requestBody = AnswerResultRequestBody(selectResult,question!!.answerRecordId,question!!.id)
            viewModel.getAnswerResult(requestBody!!)
        }
    }

    override fun addListener() {
        answer_back.setOnClickListener {
            val map = HashMap<String, Any>()
            UmengConfig.umengEvent("wode-kttzxd", map)
            startActivity(Intent(this, TaskCenterActivity::class.java))
            finish()
        }
        // Clears the previous result, question text and highlight before fetching, so no earlier
        // choice stays drawn while the next question loads.
        answer_continue.setOnClickListener {
            answer_result_layout.visibility = View.INVISIBLE
            selectPosition = -1
            question_name.text = ""
            adapter?.setCurPos(selectPosition,"")
            adapter?.notifyDataSetChanged()
            getData()
        }
    }

    fun observe(){
        taskviewModel!!.taskModelLiveData.observe(this, { taskCenterModel ->
            loadingFinish()
            // With three or more answers already given today, the user is sent back to the task
            // center instead of getting a question.
            if (taskCenterModel!!.answerTimesToday!! < 3) {
                currentAnswerTimesToday = taskCenterModel.answerTimesToday!!
                getData()
            }else {
                val map = HashMap<String, Any>()
                UmengConfig.umengEvent("wode-kttzxd", map)
                startActivity(Intent(this, TaskCenterActivity::class.java))
                finish()
            }
        })
        viewModel.onGetquestionsSuccess.observe(this, { questionsModel ->
            if (questionsModel != null) {
                question = questionsModel
                question_name.text = questionsModel.subjectName
                // The list handed to the adapter during setup is cleared and refilled rather than
                // replaced.
                answerLists!!.clear()
                if(questionsModel.answerList != null && !questionsModel.answerList.isEmpty()){
                    answerLists!!.addAll(questionsModel.answerList);
                    adapter!!.notifyDataSetChanged();
                }
                // Resets the countdown to 15 and removes any pending tick before posting a new
                // one, so two countdowns never run together.
                stop = false
                time = 15
                mHandler.removeCallbacks(myRunnale)
                mHandler.post(myRunnale);
            }
        })
        viewModel.onGetAnswerResultSuccess.observe(this, { answerResultModel ->
            if (selectResult == answerResultModel!!.correctAnswer){
                answer_success.text = resources.getString(R.string.answer_success)
                answer_success.setTextColor(resources.getColor(R.color.color_blue_53))
                pic_answer_yes_icon.visibility = View.VISIBLE
                answer_result.text = resources.getString(R.string.reward_xdou) + answerResultModel.amount + resources.getString(R.string.reward_xdou_unit)
            }else {
                answer_success.text = resources.getString(R.string.answer_fail)
                answer_success.setTextColor(resources.getColor(R.color.color_yellow_fd))
                pic_answer_yes_icon.visibility = View.GONE
                val questionsModel = viewModel.onGetquestionsSuccess.value
                if (questionsModel != null) {
                    // Turns the correct answer's position in the option list into a letter; a
                    // position above 6, or -1 when it is not found, leaves the text unchanged.
                    when(questionsModel.answerList.indexOf(answerResultModel.correctAnswer)){
                        0 -> answer_result.text = resources.getString(R.string.correct_answer) + "A"
                        1 -> answer_result.text =resources.getString(R.string.correct_answer) + "B"
                        2 -> answer_result.text =resources.getString(R.string.correct_answer) + "C"
                        3 -> answer_result.text =resources.getString(R.string.correct_answer) + "D"
                        4 -> answer_result.text =resources.getString(R.string.correct_answer) + "E"
                        5 -> answer_result.text =resources.getString(R.string.correct_answer) + "F"
                        6 -> answer_result.text =resources.getString(R.string.correct_answer) + "G"
                        else -> {}
                    }
                }
            }
            // Example: with 1 answer earlier today, the second question here gives 2 + 1 = 3, so
            // Continue disappears.
            if ((questionNum + currentAnswerTimesToday) >= 3) {
                answer_continue.visibility = View.GONE
            }
            // After a timeout selectPosition is still -1, so no chosen position is passed, only
            // the correct answer.
            adapter!!.setCurPos(selectPosition,answerResultModel.correctAnswer);
            adapter!!.notifyDataSetChanged();
        })
        viewModel.errorMsgLiveData.observe(this, { s -> })
        taskviewModel!!.errorMsgLiveData.observe(this, { s ->
            loadingFinish()
        })

        // Each tick shows the remaining seconds; only a zero tick that arrives while stop is false
        // counts as a timeout.
        viewModel.onCutDownSecondData.observe(this, { integer ->
            if ((integer > 0) || stop){

            }else{
                // On timeout, taps are blocked and the answer is submitted with no chosen option.
                clickeable = false
                answer_result_layout.visibility = View.VISIBLE
                selectResult = ""
                answer_success.text = resources.getString(R.string.answer_fail)
                answer_success.setTextColor(resources.getColor(R.color.color_yellow_fd))
                getAnswerResult()
            }
            answer_time.text = integer.toString()
        })
    }


    private fun initRecyclerView() {
        val manager = LinearLayoutManager(this)
        question_list.setLayoutManager(manager)
        adapter = QuestionsListAdapter(this,answerLists!!)
        if (adapter != null) {
            adapter!!.setMItemListener(object : QuestionsListAdapter.onClickItemListener {
                override fun onItemListener(position: Int) {
                    // Only the first tap on each question counts; clickeable stays false until
                    // getData runs again.
                    if (clickeable) {
                        selectResult = question!!.answerList[position]
                        answer_result_layout.visibility = View.VISIBLE
                        // Setting stop and time to 0 ends the countdown: the pending tick posts 0,
                        // the observer ignores it because stop is set, and the runnable does not
                        // reschedule.
                        stop = true
                        time = 0
                        selectPosition = position
                        getAnswerResult()
                        clickeable = false
                    }
                }
            })
        }
        question_list.setAdapter(adapter)
    }

    // Seconds left; the runnable posts the value before decrementing it, so a fresh countdown
    // shows 15 down to 0.
    private var time = 15
    // A no-argument Handler binds to the Looper of the thread creating the activity, so ticks run
    // on that thread.
    private val mHandler = Handler() // 主线程Handler
    private val myRunnale = object : Runnable{
        override fun run() {
            //执行实际工作
            viewModel.onCutDownSecondData.postValue(time)
            time -- ;
            // Stops after posting 0 or once stop is set; otherwise it reschedules itself one
            // second later.
            if (time < 0 || stop) {
            }else {
                mHandler.postDelayed(this, 1000);
            }
        }
    }

    protected override fun onDestroy() {
        super.onDestroy()
        try {
            // Removes any pending tick so the runnable does not post to the view model after the
            // screen is destroyed.
            mHandler.removeCallbacks(myRunnale)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
