/*
 * Asks a device, whose serial number is read from DevicePlatformActivity.SN, to record a clip of
 * VIDEO_DURATION seconds from the chosen camera. The clip then plays in a GSY video player. record
 * calls captureVideo, and its answer goes to showResult. showResult plays the clip once status is
 * 1 with a URL; otherwise it schedules queryResource on handler after POLL_INTERVAL. queryResource
 * passes its answer back to showResult with the same taskId, so the two alternate until the clip
 * is ready, no task id is known, or pollCount reaches POLL_TIMES. A new recording and onDestroy
 * drop pending polls, and the player follows the activity's pause, resume and destroy.
 */
package com.obnevan.activity

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.SharedPreferencesManager
import com.obnevan.base.Viewable
import com.obnevan.model.GetResourceRequestBody
import com.obnevan.model.RealFileUploadRequest
import com.obnevan.model.RealTimePictureModel
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.TakePicturesViewModel
import com.obnevan.widget.ChooseCameraDialog
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * 实时视频：让设备用选定的摄像头录一段视频，录好后在播放器里播放；“历史视频”查看以前录的。
 * 设备号取 DevicePlatformActivity 存下的 "devicesn"，与实时拍照（TakePicturesActivity）相同。
 */
@Viewable(layout = R.layout.activity_real_time_video)
class RealTimeVideoActivity : BaseXActivity<TakePicturesViewModel>(TakePicturesViewModel::class.java) {

    companion object {
        /**
         * 每次录制的时长（秒）
         */
        const val VIDEO_DURATION = 10

        /**
         * 录制结果每隔多久查一次（毫秒），最多查几次
         */
        const val POLL_INTERVAL = 3000L
        /**
         * With 10 polls at 3000 ms, waiting lasts about 30 seconds past the first answer before it
         * gives up.
         */
        const val POLL_TIMES = 10
    }

    private var sn: String? = null
    /**
     * The handler is bound to the main looper, so delayed polls run on the UI thread and may
     * update views.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The count is reset when captureVideo succeeds, so each recording gets its own count.
     */
    private var pollCount = 0
    private lateinit var player: StandardGSYVideoPlayer
    private lateinit var statusTv: AppCompatTextView
    private lateinit var cameraTv: AppCompatTextView

    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        // 设备平台各页的标题都用 title_tvTitle_new 和关闭图标
        findViewById<TextView>(R.id.title_tvTitle_new).apply {
            text = "实时视频"
            visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.title_ivBack).setImageResource(R.drawable.icon_cxj_close)
        player = findViewById(R.id.real_time_video_player)
        player.backButton.visibility = View.GONE
        statusTv = findViewById(R.id.real_time_video_tv_status)
        cameraTv = findViewById(R.id.real_time_video_tv_camera)

        // The serial number is read once here. If it is empty, record stops before sending
        // anything.
        sn = SharedPreferencesManager.getInstance().getValue(DevicePlatformActivity.SN, String::class.java)
        findViewById<AppCompatTextView>(R.id.real_time_video_tv_sn).text = sn
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.title_ivBack).setOnClickListener { finish() }
        player.fullscreenButton.setOnClickListener {
            player.startWindowFullscreen(this, false, true)
        }
        cameraTv.setOnClickListener { chooseCamera() }
        findViewById<AppCompatTextView>(R.id.real_time_video_tv_record).setOnClickListener { record() }
        findViewById<AppCompatTextView>(R.id.real_time_video_tv_history).setOnClickListener {
            // 非 "picture" 即按视频查询
            HistoryPictureScreenActivity.startActivity(this, "video")
        }
    }

    private fun chooseCamera() {
        val tag = "ChooseCameraDialog"
        // A dialog already registered under the tag is reused. It is shown only when not added,
        // removing or visible, so repeated taps do not stack dialogs.
        val dialog = supportFragmentManager.findFragmentByTag(tag) as? ChooseCameraDialog
            ?: ChooseCameraDialog(object : ChooseCameraDialog.Callback {
                override fun clickTopBtn() {
                    cameraTv.text = "前置摄像头"
                }

                override fun clickBottomBtn() {
                    cameraTv.text = "后置摄像头"
                }

                override fun TopTitle(): String = "前置摄像头"

                override fun bottomTitle(): String = "后置摄像头"
            })
        if (!dialog.isRemoving && !dialog.isVisible && !dialog.isAdded) {
            dialog.show(supportFragmentManager, tag)
        }
    }

    private fun record() {
        if (sn.isNullOrEmpty()) {
            shortToast("未获取到设备号")
            return
        }
        // Polls from an earlier recording are cleared so an older task cannot overwrite this
        // recording's status or player.
        handler.removeCallbacksAndMessages(null)
        val request = RealFileUploadRequest().apply {
            rs = ""
            ss = ""
            sn = this@RealTimeVideoActivity.sn
            // 通道：1 前置，2 后置
            camera = if (cameraTv.text.toString() == "后置摄像头") 2 else 1
            duration = VIDEO_DURATION
        }
        showLoading()
        statusTv.text = "设备录制中，请稍候…"
        viewModel.captureVideo(request, {
            loadingFinish()
            pollCount = 0
            showResult(it)
        }, {
            loadingFinish()
            statusTv.text = "录制失败"
            shortToast(it)
        })
    }

    /**
     * status 1 表示视频已生成；未生成就按 taskId 隔一段时间再查，查满 POLL_TIMES 次为止
     */
    private fun showResult(model: RealTimePictureModel?, lastTaskId: String? = null) {
        if (model != null && model.status == 1 && !model.url.isNullOrEmpty()) {
            statusTv.text = "${cameraTv.text}  ${VIDEO_DURATION}秒"
            player.setUp(model.url, false, "")
            player.startPlayLogic()
            return
        }
        // A later answer without a taskId keeps polling with the previous one.
        val taskId = model?.taskId ?: lastTaskId
        // For example, the first pending answer raises pollCount from 0 to 1 and schedules a
        // query. After ten queries the count is 10, and the next pending answer stops here.
        if (taskId.isNullOrEmpty() || pollCount >= POLL_TIMES) {
            statusTv.text = "视频还在生成，请稍后在历史视频中查看"
            return
        }
        pollCount++
        handler.postDelayed({ queryResource(taskId) }, POLL_INTERVAL)
    }

    private fun queryResource(taskId: String) {
        val request = GetResourceRequestBody().apply {
            rs = ""
            ss = ""
            sn = this@RealTimeVideoActivity.sn
            this.taskId = taskId
        }
        viewModel.getResource(request, {
            // The answer can arrive after the page is destroyed, so isDestroy prevents view
            // updates then.
            if (!isDestroy(this)) showResult(it, taskId)
        }, {
            if (!isDestroy(this)) {
                statusTv.text = "获取视频失败"
                shortToast(it)
            }
        })
    }

    override fun onPause() {
        super.onPause()
        player.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        player.onVideoResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending polls are removed so none run after the page is gone.
        handler.removeCallbacksAndMessages(null)
        // The player's shared state is released along with the page.
        GSYVideoManager.releaseAllVideos()
    }
}
