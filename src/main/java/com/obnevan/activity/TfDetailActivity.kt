/*
 * Shows one recorded video, either from a TF card (start type "1") or from an M10I backup (start
 * type "2"), plays it in an IjkVideoView and lets the user delete it. startActivity packs the
 * model, the type and the base URL into extras; initView reads them back, and setVideoData builds
 * the decoded play URL mUrl and the cover image. Playback state lives in isIdle, isPlaying and
 * bt_play, which playVideo, pausePlay, setThumbnail and the player callbacks change in step with
 * the play button, the loading indicator and the seek bar. One main-thread handler drives the
 * once-a-second ProgressTask and the BarAnimationTask, which fades the controls out 3 s after
 * playback resumes or buffering ends. Deletion sends a cgi-del request on a plain thread for type
 * "1" and an OkHttp call in a coroutine for type "2".
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.TfImgDeleteModel
import com.obnevan.model.TfInfo
import com.obnevan.model.Url
import com.obnevan.utils.LogUtils
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.DevicePlatformViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.URLDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import tv.danmaku.ijk.media.player.IMediaPlayer
import uni.dcloud.io.uniplugin_dvrunning.ui.widget.media.IjkVideoView

/**
 * 功能描述:Tf卡视频详情页面（M10I备份列表也用的这个页面）
 */
@Viewable(layout = R.layout.activity_tf_detail)
class TfDetailActivity :
    BaseXActivity<DevicePlatformViewModel>(DevicePlatformViewModel::class.java),
    IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener,
    IMediaPlayer.OnInfoListener, SeekBar.OnSeekBarChangeListener {


    /**
     * Holds 1 once playVideo has asked the player to run, and 0 after setThumbnail or the delayed
     * part of pausePlay. onInfo reads it when rendering starts: 0 pauses the player again.
     */
    var bt_play = 0
    /**
     * The player duration in milliseconds, taken in onPrepared and used as the seek bar maximum.
     */
    private var duration = 0
    /**
     * Set only when the extras carry TFMODEL. setThumbnail dereferences it with !! for type "1".
     */
    private var mTfModels: TfInfo? = null
    internal var m10Model: Url? = null
    internal var mBaseUrl: String? = ""
    /**
     * Holds "1" or "2", as passed to startActivity. It picks the play URL, the cover source and
     * the delete request.
     */
    internal var mStaryType: String? = ""

    //1.TF卡信息
    //2.M10I备份信息
    private var isIdle = true
    /**
     * The URL-decoded cover URL from the last setThumbnail call. onCompletion and reSetView pass
     * it back to setThumbnail.
     */
    private var mThumbnailUrl = ""

    /**
     * The URL-decoded address that gets played and, for type "1", deleted. Empty means nothing can
     * be played.
     */
    private var mUrl = ""
    /**
     * Together with isIdle, this decides whether a tap on the play button pauses or plays.
     */
    private var isPlaying = false
    /**
     * A val fixed at true, so every isShow check below passes.
     */
    private val isShow = true
    private var disAnimation: Animation? = null
    private var showAnimation: Animation? = null
    private var thumbnailBitmap: Bitmap? = null
    /**
     * Created while the activity is constructed, so it posts to the main looper. It runs
     * progressTask, task and the 200 ms delayed UI resets.
     */
    private val handler = Handler()
    /**
     * Started by onPrepared and stopped by reSetProgressBar and onDestroy.
     */
    private val progressTask = ProgressTask()
    /**
     * Posted 3000 ms after buffering ends or playback resumes, to fade out the seek bar and play
     * button. Pausing, completion, reSetView and onDestroy remove it.
     */
    private val task = BarAnimationTask()
    var runnable: Runnable = object : Runnable {//开启一个子线程，用于删除文件
        override fun run() {
            if (mUrl.isEmpty()) return
            val manageurl =
                mUrl.substring(0, mUrl.indexOf("Video") - 1)
            val len = manageurl.length //要删除的视频的地址
            val endmanaurl = mUrl.substring(len, mUrl.length) + ""
            val str = "$manageurl/cgi-bin/cgi-del?$endmanaurl"
            val client = OkHttpClient()
            val request = Request.Builder().url(str).build()
            val string = try {
                client.newCall(request).execute().use { it.body?.string() }
            } catch (e: IOException) {
                e.printStackTrace()
                return
            }
            val message = Message()
            val data = Bundle()
            when {
                string != null && string.isNotEmpty() -> {
                    data.putString("value", string)
                    message.data = data
                    // The reply crosses to the main thread through mHandler, which then sets the
                    // result and finishes.
                    mHandler.sendMessage(message)
                }
                else -> {
                    findViewById<SmartRefreshLayout>(R.id.live_video_srl).finishRefresh()
                }
            }
        }
    }
    /**
     * Runs on the main looper. Any non-empty "value" counts as a successful delete: the activity
     * returns RESULT_OK to the caller that used request code 1001, then closes.
     */
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) { //服务端返回值
            super.handleMessage(msg)
            val value = msg.data.getString("value")

            if (value != null && value.isNotEmpty()) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun initView() {
        // Each extra is read only if present, so absent keys leave the field defaults, for example
        // mBaseUrl stays "".
        val extras = intent!!.extras
        if (extras != null && extras.containsKey(TFMODEL)) mTfModels =
            extras.getSerializable(TFMODEL) as TfInfo
        if (extras != null && extras.containsKey(M10MODEL)) m10Model =
            extras.getSerializable(M10MODEL) as Url
        if (extras != null && extras.containsKey(STARTTYPE)) mStaryType = extras.getString(STARTTYPE)
        if (extras != null && extras.containsKey(BASEURL)) mBaseUrl = extras.getString(BASEURL)

        val tv_title = findViewById<TextView>(R.id.title_tvTitle_new)
        tv_title.visibility = View.VISIBLE
        tv_title.text = "T卡视频"
        findViewById<ImageView>(R.id.title_ivBack).setImageResource(R.drawable.icon_cxj_close)

        // These two animations must be loaded before resetAnimation runs, because it dereferences
        // both with !!.
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.activity_alpha_in)
        disAnimation = AnimationUtils.loadAnimation(this, R.anim.activity_alpha_out)
        findViewById<SeekBar>(R.id.tfDetail_progress).visibility = View.VISIBLE
        findViewById<SeekBar>(R.id.tfDetail_progress).setOnSeekBarChangeListener(this)
        findViewById<IjkVideoView>(R.id.tfDetail_media).pause()
        // Runs after the extras are read, because it depends on mStaryType, mTfModels, m10Model
        // and mBaseUrl.
        setVideoData()
    }

    /**
     * The first branch wins when the type is "1". Otherwise any M10 model is used, whatever the
     * type. If the type is "1" and there is no TF model, or no branch matches, mUrl stays empty
     * and playVideo only shows a toast.
     */
    private fun setVideoData() {//设置播放地址
        when {
            mStaryType == "1" -> {
                if (mTfModels != null) {
                    var url = mTfModels!!.url
                    // A null or empty model URL leaves mUrl empty rather than decoding it.
                    mUrl = if (!url.isNullOrEmpty()) {
                        URLDecoder.decode(url, "UTF-8")
                    } else {
                        ""
                    }

                    val thumbnailUrl = mTfModels!!.thumbnailUrl
                    setThumbnail(thumbnailUrl)
                }
            }
            m10Model != null -> {
                mUrl = mBaseUrl + m10Model!!.urlPath
                if (mUrl.isNotEmpty()) {
                    mUrl = URLDecoder.decode(mUrl, "UTF-8")
                    // For type "2" the cover image is loaded from thumbnailBitmap rather than from
                    // the url argument, so the frame is grabbed off the main thread and shown
                    // once it is ready.
                    val path = mUrl
                    // The frame is read with MediaMetadataRetriever on the IO dispatcher, then
                    // stored in thumbnailBitmap on the main thread, where setThumbnail reads it
                    // later.
                    lifecycleScope.launch {
                        val bitmap = withContext(Dispatchers.IO) { getVideoThumbnail(path) }
                        thumbnailBitmap = bitmap
                        if (mStaryType == "2") {
                            Glide.with(this@TfDetailActivity).load(bitmap)
                                .error(R.mipmap.video_default_img)
                                .into(findViewById<ImageView>(R.id.tfDetail_thumbnail))
                        }
                    }
                } else {
                    mUrl = ""
                }
                findViewById<SeekBar>(R.id.tfDetail_progress).visibility = View.GONE
                // Runs right away, before the coroutine above has a frame. The fixed path only
                // sets mThumbnailUrl; the image shown for type "2" comes from thumbnailBitmap.
                setThumbnail(mBaseUrl + "/storage/Tfcard/DownLoad/test.jpg")
            }
        }
    }

    override fun addListener() {

        // All four player callbacks are routed to this activity, which implements the listener
        // interfaces.
        findViewById<IjkVideoView>(R.id.tfDetail_media).setOnErrorListener(this)
        findViewById<IjkVideoView>(R.id.tfDetail_media).setOnPreparedListener(this)
        findViewById<IjkVideoView>(R.id.tfDetail_media).setOnCompletionListener(this)
        findViewById<IjkVideoView>(R.id.tfDetail_media).setOnInfoListener(this)

        findViewById<ImageView>(R.id.tfDetail_ivClose).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tfDetail_tvDelete).setOnClickListener {//删除视频

            val builder = AlertDialog.Builder(this)
            builder.setMessage("确定删除这个视频吗？")
            builder.setNegativeButton("我在想想", null)
            // The positive button dispatches on the start type. Any other type does nothing.
            builder.setPositiveButton("删除") { p0, p1 ->
                when {
                    mStaryType == "1" -> {//Tf卡视频删除逻辑
                        // The network call blocks, so it runs on a new thread rather than on the
                        // main thread.
                        val thread = Thread(runnable)
                        thread.start()
                    }
                    mStaryType == "2" -> {//M10I备份视频删除逻辑
                        val mPath =
                            mBaseUrl + "/device/delete?filePath=" + m10Model?.urlPath
                        LogUtils.log("M10删除地址", mPath)

                        // The OkHttp call blocks inside the IO dispatcher. Toasts, loadingFinish,
                        // parsing and finish switch to Main.
                        lifecycleScope.launch {
                            withContext(Dispatchers.IO) {
                                val client = OkHttpClient()
                                val request = Request.Builder().url(mPath).build()
                                var response: Response? = null
                                try {
                                    response = client.newCall(request).execute()
                                } catch (e: ConnectException) {
                                    e.printStackTrace()
                                    withContext(Dispatchers.Main) {
                                        loadingFinish()
                                        ToastUtil.showShort("网络连接异常")
                                    }
                                } catch (e: SocketTimeoutException) {
                                    withContext(Dispatchers.Main) {
                                        ToastUtil.showShort("网络超时")
                                        loadingFinish()
                                    }
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                    withContext(Dispatchers.Main) {
                                        loadingFinish()
                                        ToastUtil.showShort("网络连接异常")
                                    }
                                }

                                // After an I/O exception the response is still null, so this is
                                // skipped. Other exceptions are not caught here.
                                if (response?.code == 200) {
                                    val result = response.body?.string()
                                    LogUtils.log("M10删除", result.toString())

                                    if (!result.isNullOrEmpty()) {
                                        withContext(Dispatchers.Main) {
                                            // The body must be JSON for TfImgDeleteModel. Only
                                            // status 1 counts as success. Any other status, or a
                                            // null parse, leaves the page open with no message.
                                            val tfImgModel: TfImgDeleteModel? = Gson().fromJson(
                                                result,
                                                object : TypeToken<TfImgDeleteModel>() {}.type
                                            )

                                            if (tfImgModel != null) {
                                                if (tfImgModel.status == 1) {
                                                    ToastUtil.showShort("删除成功")
                                                    // Listeners on "DeleteSucc" receive "1". This path
                                                    // does not set an activity result.
                                                    LiveEventBus.get(
                                                        "DeleteSucc",
                                                        String::class.java
                                                    ).post("1")
                                                    finish()
                                                }
                                            }
                                        }
                                    }
                                }
                                // Closes the response on every path that got one, including
                                // non-200 codes.
                                response?.close()
                            }
                        }
                    }
                }
            }
            builder.show()
        }
        findViewById<ImageView>(R.id.tfDetail_ivPlayOrPause).setOnClickListener {
            // When a play is in progress this pauses; otherwise it either starts a fresh play
            // (isIdle) or resumes.
            if (isPlaying && !isIdle) {
                LogUtils.log("视频播放", "暂停")
                pausePlay()
            } else {
                LogUtils.log("视频播放", "播放")
                playVideo()
            }
        }

    }

    /**
     * Does nothing when the bar is already at 0. Otherwise the stop, the reset to 0 and the pause
     * are posted to the handler, so they run after the current main-thread work.
     */
    fun reSetProgressBar() {
        if (findViewById<SeekBar>(R.id.tfDetail_progress) != null && findViewById<SeekBar>(R.id.tfDetail_progress).progress != 0) {
            handler.post {
                progressTask.stop()

                findViewById<SeekBar>(R.id.tfDetail_progress).progress = 0
                val videoView = findViewById<IjkVideoView>(R.id.tfDetail_media)
                if (videoView.isPlaying) findViewById<IjkVideoView>(R.id.tfDetail_media).pause()
            }
        }
    }

    /**
     * With isIdle true, the next playVideo loads the path again instead of resuming.
     */
    fun reSetStatus() {
        isIdle = true
        isPlaying = false
        findViewById<IjkVideoView>(R.id.tfDetail_media).pause()
    }

    /**
     * Returning false leaves the player to apply its own error handling after the toast.
     */
    override fun onError(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
        ToastUtil.showShort("播放异常")
        return false
    }

    /**
     * The seek bar works in milliseconds: a 90000 ms video gives max 90000, and ProgressTask moves
     * it to currentPosition once a second.
     */
    override fun onPrepared(mp: IMediaPlayer?) {
        duration = findViewById<IjkVideoView>(R.id.tfDetail_media).duration
        findViewById<SeekBar>(R.id.tfDetail_progress).max = duration
        progressTask.start()
        isPlaying = true
    }

    /**
     * The cover, the play icon and the paused player come back after a 200 ms delay. setThumbnail
     * inside that delay also resets the progress bar and the idle flags.
     */
    override fun onCompletion(mp: IMediaPlayer?) {
        handler.removeCallbacks(task)
        resetAnimation()
        isIdle = true
        isPlaying = false
        handler.postDelayed(Runnable {
            setThumbnail(mThumbnailUrl)
            findViewById<ImageView>(R.id.tfDetail_ivPlayOrPause).visibility = View.VISIBLE
            findViewById<SeekBar>(R.id.tfDetail_progress).visibility = View.GONE
            findViewById<ImageView>(R.id.tfDetail_ivPlayOrPause).setImageResource(R.mipmap.icon_video_play)
            val videoView = findViewById<IjkVideoView>(R.id.tfDetail_media)
            videoView.pause()
        }, 200)
    }

    /**
     * Each case returns false after updating the indicator, the cover and the controls.
     */
    override fun onInfo(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
        when (what) {
            IMediaPlayer.MEDIA_INFO_BUFFERING_START -> findViewById<ImageView>(R.id.iv_indicator).visibility =
                View.VISIBLE
            IMediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                findViewById<ImageView>(R.id.iv_indicator).visibility = View.GONE
                findViewById<ImageView>(R.id.tfDetail_ivPlayOrPause).visibility = View.VISIBLE
                // The seek bar shows when buffering ends even for type "2", where setVideoData hid
                // it.
                if (isShow) {
                    findViewById<SeekBar>(R.id.tfDetail_progress).visibility = View.VISIBLE
                }
                handler.postDelayed(task, 3000)
            }
            IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                findViewById<ImageView>(R.id.iv_indicator).visibility = View.GONE
                findViewById<ImageView>(R.id.tfDetail_thumbnail).visibility = View.GONE
                // Rendering can start after the user has paused (bt_play 0), so the player is
                // paused again to match the button.
                if (bt_play == 0) {
                    findViewById<IjkVideoView>(R.id.tfDetail_media).pause()
                }

            }
            1 -> reSetView()
            // Hides the indicator that onStopTrackingTouch showed, once the frame at the new
            // position renders.
            IMediaPlayer.MEDIA_INFO_VIDEO_SEEK_RENDERING_START -> {
                findViewById<ImageView>(R.id.iv_indicator).visibility = View.GONE
                findViewById<ImageView>(R.id.tfDetail_thumbnail).visibility = View.GONE
            }
            else -> {
            }
        }
        return false
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    /**
     * Jumps to the bar's millisecond position, then shows the loading indicator and hides the play
     * button until the seek frame renders. An exception is only printed.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        try {
            val playerView = findViewById<IjkVideoView>(R.id.tfDetail_media)
            if (playerView != null) {
                playerView.seekTo(seekBar!!.progress)
                findViewById<ImageView>(R.id.iv_indicator).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.tfDetail_ivPlayOrPause).visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Cancels the fade-out and restores the cover. Through setThumbnail this also pauses and
     * resets the player state.
     */
    fun reSetView() {
        handler.removeCallbacks(task)
        setThumbnail(mThumbnailUrl)
    }

    /**
     * An empty mUrl stops here with a toast. The first play sets the path and starts. A resume
     * only starts, swaps the icon and schedules the control fade-out 3 s later.
     */
    fun playVideo() {
        if (TextUtils.isEmpty(mUrl)) {
            ToastUtil.showShort("播放路径为空")
            return
        }
        if (isIdle) {
            isIdle = false
            findViewById<ImageView>(R.id.iv_indicator).visibility = View.VISIBLE
            LogUtils.log("本地视频路径", mUrl)
            val videoView = findViewById<IjkVideoView>(R.id.tfDetail_media)
            videoView.setVideoPath(mUrl)
            videoView.start()
            findViewById<ImageView>(R.id.tfDetail_ivPlayOrPause).visibility = View.GONE
            findViewById<ImageView>(R.id.tfDetail_ivPlayOrPause).setImageResource(R.drawable.bt_play_stop3x)
            bt_play = 1
        } else {
            findViewById<IjkVideoView>(R.id.tfDetail_media).start()
            findViewById<ImageView>(R.id.tfDetail_ivPlayOrPause).setImageResource(R.drawable.bt_play_stop3x)
            bt_play = 1
            handler.postDelayed(task, 3000)
        }

        if (!findViewById<IjkVideoView>(R.id.tfDetail_media).isPlaying) {
            findViewById<IjkVideoView>(R.id.tfDetail_media).isPlaying
        }
        isPlaying = true
    }

    /**
     * The pause is issued at once, and again inside the 200 ms delayed block that restores the
     * play icon, the seek bar and bt_play 0.
     */
    fun pausePlay() {
        handler.removeCallbacks(task)
        findViewById<IjkVideoView>(R.id.tfDetail_media).pause()
        isPlaying = false
        resetAnimation()
        handler.postDelayed({

            findViewById<IjkVideoView>(R.id.tfDetail_media).pause()
            findViewById<ImageView>(R.id.tfDetail_ivPlayOrPause).visibility = View.VISIBLE
            if (isShow) {
                findViewById<SeekBar>(R.id.tfDetail_progress).visibility = View.VISIBLE
            }
            findViewById<ImageView>(R.id.tfDetail_ivPlayOrPause).setImageResource(R.mipmap.icon_video_play)
            bt_play = 0
            findViewById<ImageView>(R.id.iv_indicator).visibility = View.GONE
        }, 200)
    }

    /**
     * The controls are hidden only when the fade animation ends. The listener is set again on
     * every call.
     */
    private fun disControlBar() {
        disAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                findViewById<SeekBar>(R.id.tfDetail_progress).visibility = View.GONE
                findViewById<ImageView>(R.id.tfDetail_ivPlayOrPause).visibility = View.GONE
                if (!findViewById<IjkVideoView>(R.id.tfDetail_media).isPlaying) {
                    findViewById<IjkVideoView>(R.id.tfDetail_media).isPlaying
                }
            }
        })
        findViewById<SeekBar>(R.id.tfDetail_progress).startAnimation(disAnimation)
        findViewById<ImageView>(R.id.tfDetail_ivPlayOrPause).animation = disAnimation
    }

    /**
     * Cancels either fade that has started, so a pending fade-out does not hide the controls after
     * a pause or completion.
     */
    private fun resetAnimation() {
        if (showAnimation!!.hasStarted()) showAnimation!!.cancel()
        if (disAnimation!!.hasStarted()) disAnimation!!.cancel()
    }

    /**
     * The argument only sets mThumbnailUrl. The image comes from mTfModels.thumbnailUrl for type
     * "1" and from thumbnailBitmap for type "2". If thumbnailBitmap is still null, Glide shows the
     * error image.
     */
    private fun setThumbnail(url: String) {//设置视频封面
        if (url.isNotEmpty()) {
            findViewById<ImageView>(R.id.tfDetail_ivPlayOrPause).visibility = View.VISIBLE
            mThumbnailUrl = URLDecoder.decode(url, "UTF-8")
        } else {
            mThumbnailUrl = ""
        }
        findViewById<ImageView>(R.id.tfDetail_thumbnail).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.tfDetail_ivPlayOrPause).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.tfDetail_ivPlayOrPause).setImageResource(R.drawable.picture_icon_video_play)
        bt_play = 0
        findViewById<ImageView>(R.id.iv_indicator).visibility = View.GONE
        // Glide is skipped once the activity is destroyed. The view and state resets below still
        // run.
        if (!isDestroyed) {
            if (mStaryType == "1") {
                Glide.with(this).load(mTfModels!!.thumbnailUrl)
                    .error(R.mipmap.video_default_img)
                    .into(findViewById<ImageView>(R.id.tfDetail_thumbnail))
            } else if (mStaryType == "2") {
                Glide.with(this).load(thumbnailBitmap)
                    .error(R.mipmap.video_default_img)
                    .into(findViewById<ImageView>(R.id.tfDetail_thumbnail))
            }
        }
        val videoView = findViewById<IjkVideoView>(R.id.tfDetail_media)
        videoView.pause()
        // Leaves the player paused, the bar at 0 and isIdle true, so the next play loads the path
        // again.
        reSetProgressBar()
        reSetStatus()
    }

    /**
     * Returns a frame chosen by the retriever, or null when the source cannot be opened or read.
     * The retriever is released in every case, and errors from the release are only printed.
     */
    fun getVideoThumbnail(filePath: String?): Bitmap? {
        val retriever = MediaMetadataRetriever()
        var bitmap: Bitmap? = null
        try {
            retriever.setDataSource(filePath)
            bitmap = retriever.frameAtTime
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        } finally {
            try {
                retriever.release()
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }
        }
        return bitmap
    }

    /**
     * Removes the fade and progress callbacks so they stop touching views, then stops the player.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(task)
        handler.removeCallbacks(progressTask)
        findViewById<IjkVideoView>(R.id.tfDetail_media).pause()
        findViewById<IjkVideoView>(R.id.tfDetail_media).stopPlayback()
    }

    /**
     * Reschedules itself every 1000 ms until stop. start first removes any pending run, so calling
     * it twice does not make two loops.
     */
    private inner class ProgressTask : Runnable {
        fun start() {
            stop()
            handler.post(this)
        }

        fun stop() {
            handler.removeCallbacks(this)
        }

        override fun run() {
            val position = findViewById<IjkVideoView>(R.id.tfDetail_media).currentPosition
            findViewById<SeekBar>(R.id.tfDetail_progress).progress = position
            handler.postDelayed(this, 1000)
        }
    }

    /**
     * Each run starts the fade-out of the seek bar and the play button.
     */
    inner class BarAnimationTask : Runnable {
        override fun run() {
            disControlBar()
        }
    }

    companion object {
        const val TFMODEL = "tf_model"
        const val STARTTYPE = "start_type"
        const val BASEURL = "base_url"
        const val M10MODEL = "m10_Model"

        /**
         * @param startType "1": tf卡视频, "2": m10i备份视频
         */
        fun startActivity(
            activity: Activity,
            tfInfo: TfInfo? = null,
            startType: String,
            urls: Url? = null,
            baseUrl: String? = ""
        ) {
            val intent = Intent(activity, TfDetailActivity::class.java)
            val bundle = Bundle()

            if (tfInfo != null) bundle.putSerializable(TFMODEL, tfInfo)
            if (urls != null) bundle.putSerializable(M10MODEL, urls)
            if (!baseUrl.isNullOrEmpty()) bundle.putString(BASEURL, baseUrl)
            bundle.putString(STARTTYPE, startType)
            intent.putExtras(bundle)
            // Request code 1001. For type "1", a successful delete returns RESULT_OK to this
            // caller through mHandler.
            activity.startActivityForResult(intent, 1001)
        }
    }
}
