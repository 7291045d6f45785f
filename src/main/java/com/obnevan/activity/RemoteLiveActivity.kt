/*
 * Shows a remote live view of one device in two players, front and rear, which are fed stream URLs
 * by observers on RemoteLiveViewModel. On every resume the location permission is checked, and
 * getData then picks a path. If the last six characters of the IMEI match the last six of the
 * current SSID, a Wi-Fi stream starts at once; otherwise the start buttons request a mobile-data
 * stream after closing the other camera. Each started stream stores its commandId and starts
 * getModel, a one-second countdown that calls the view model's check methods about every ten
 * seconds. Closing a camera, any error and onDestroy cancel the countdowns, and onDestroy also
 * closes each stream whose commandId is not empty.
 */
package com.obnevan.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.SharedPreferencesManager
import com.obnevan.base.Viewable
import com.obnevan.model.StartLiveModel
import com.obnevan.utils.AidriveWifiManager
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.RemoteLiveViewModel
import com.obnevan.widget.ChooseCameraPop
import com.obnevan.widget.SampleControlVideo
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import java.util.Timer
import kotlin.concurrent.fixedRateTimer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * 远程直播界面
 * */
@Viewable(layout = R.layout.activity_remote_live)
class RemoteLiveActivity : BaseXActivity<RemoteLiveViewModel>(RemoteLiveViewModel::class.java) {

    /**
     * Created again in getData on every resume; it tests whether the current Wi-Fi belongs to the
     * device and supplies the SSID.
     */
    var mAWifiManager: AidriveWifiManager? = null  //获取wifi配置的管理器
    /**
     * Read from the LIVEDEVICEIMEI extra and stays empty when that extra is absent, in which case
     * onDestroy closes nothing. Its last six characters are matched against the SSID.
     */
    private var deviceImei: String = ""
    /**
     * Thumbnail shown in the front player before playback starts; built in initLive.
     */
    private var imageViewOne: ImageView? = null

    /**
     * Command id of the front stream. The start observers set it and closeLiveData resets it to an
     * empty string. It is passed to checkoutLive and closeLive.
     */
    private var commandId: String? = ""
    /**
     * Rear counterpart of commandId, set by startRearLiveData and used by checkoutRearLive and the
     * rear close calls.
     */
    private var commandIdRear: String? = ""
    /**
     * Built for the front player and disabled straight away, so fullscreen is entered only through
     * the fullscreen button listeners.
     */
    private var orientationUtils: OrientationUtils? = null

    /**
     * The resolution code ("HD" or "smooth") that the front label showed before a change. It is
     * sent to changeResolution as the old value.
     */
    private var liveModelFront: String? = null
    private var liveModelRear: String? = null
    /**
     * Front countdown; getModel cancels it and replaces it with a new one.
     */
    private var timer: Timer? = null
    private var timerRear: Timer? = null
    /**
     * Set once the system permission dialog has been shown. Later resumes without the permission
     * then only show the toast.
     */
    private var permissionRequested = false
    /**
     * Seconds left before the next front status check, reset to 10 by every getModel call.
     */
    private var lastTime: Int = 10
    private var lastRearTime: Int = 10
    /**
     * Last value delivered by startLiveData; it is only stored here.
     */
    private var startModel: StartLiveModel? = null

    /**
     * Label texts saved by the changeResolutionLiveData observer and read back in initView. A null
     * or empty value shows 流畅.
     */
    private var liveModelOne: String? = null
    private var liveModelTWO: String? = null

    private var subDeviceSn: String? = null       //设备IMEI后6位
    private var subWifiName: String? = null       //wifi 后6位

    /**
     * Reads the sn and IMEI extras and the saved labels, then sets up the players and observers.
     * No stream starts here; that happens from onResume through checkPermission and getData.
     */
    override fun initView() {
        findViewById<TextView>(R.id.title_tvTitle_new).apply {
            visibility = View.VISIBLE
            text = "远程直播"
        }
        findViewById<ImageView>(R.id.title_ivBack).setImageResource(R.drawable.icon_cxj_close)
        // A missing sn extra leaves viewModel.sn as it was.
        intent.extras?.getString(LIVEDEVICESN)?.let {
            viewModel.sn = it
        }
        intent.extras?.getString(LIVEDEVICEIMEI)?.let {
            deviceImei = it
        }

        liveModelOne = SharedPreferencesManager.getInstance()
            .getValue(LIVEMODELONE, String::class.java)
        liveModelTWO = SharedPreferencesManager.getInstance()
            .getValue(LIVEMODELTWO, String::class.java)
        initLive()
        initData()
    }

    /**
     * Configures both players once per creation: player options, resolution labels, thumbnails,
     * hidden back buttons, prepared callbacks and fullscreen buttons.
     */
    private fun initLive() {

        // The option goes on the shared GSYVideoManager instance rather than on either player: ijk
        // format option dns_cache_clear set to 1.
        GSYVideoManager.instance().setOptionModelList(
            listOf(VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1))
        )
        findViewById<AppCompatTextView>(R.id.remote_live_model_one_tv)?.run {
            // With no saved label, each camera shows 流畅, which the pickers later read back as
            // "smooth".
            text = if (liveModelOne.isNullOrEmpty()) "流畅" else liveModelOne
        }
        findViewById<TextView>(R.id.remote_live_model_two_tv).run {
            text = if (liveModelTWO.isNullOrEmpty()) "流畅" else liveModelTWO
        }
        findViewById<SampleControlVideo>(R.id.remote_live_start_one).setBottomShowProgressBarDrawable(
            null, null
        )

        findViewById<SampleControlVideo>(R.id.remote_live_start_one).backButton.visibility =
            (View.GONE)
        findViewById<SampleControlVideo>(R.id.remote_live_start_two).backButton.visibility =
            (View.GONE)


        // The front thumbnail uses CENTER_INSIDE and the rear one uses CENTER_CROP, each with its
        // own default image.
        imageViewOne = ImageView(this).apply {
            //设置默认
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setImageResource(R.mipmap.icon_cxj_video_player_one)
        }
        val imageViewTwo = ImageView(this).apply {
            //设置默认
            scaleType = ImageView.ScaleType.CENTER_CROP
            setImageResource(R.mipmap.icon_cxj_video_player_two)
        }
        orientationUtils =
            OrientationUtils(this, findViewById<SampleControlVideo>(R.id.remote_live_start_one))
        orientationUtils!!.isEnable = false
        val gsyVideoOptionBuilder = GSYVideoOptionBuilder()
        // The front close button is made visible from onPrepared, that is, once the stream has
        // loaded rather than when it was requested.
        gsyVideoOptionBuilder
            .setThumbImageView(imageViewOne).setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onPrepared(url: String?, vararg objects: Any?) {
                    super.onPrepared(url, *objects)
                    findViewById<AppCompatImageView>(R.id.remote_live_start_one_close).visibility =
                        (View.VISIBLE)
                }

            }).build(findViewById<StandardGSYVideoPlayer>(R.id.remote_live_start_one))

        val gsyVideoOptionBuilder2 = GSYVideoOptionBuilder()
        gsyVideoOptionBuilder2
            .setThumbImageView(imageViewTwo).setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onPrepared(url: String?, vararg objects: Any?) {
                    super.onPrepared(url, *objects)
                    findViewById<AppCompatImageView>(R.id.remote_live_start_two_close).visibility =
                        (View.VISIBLE)
                }

            }).build(findViewById<StandardGSYVideoPlayer>(R.id.remote_live_start_two))

        //点击进入到全屏
        findViewById<SampleControlVideo>(R.id.remote_live_start_one).fullscreenButton.setOnClickListener {
            findViewById<SampleControlVideo>(R.id.remote_live_start_one).startWindowFullscreen(
                this, false, true
            )
        }
        findViewById<SampleControlVideo>(R.id.remote_live_start_two).fullscreenButton.setOnClickListener {
            findViewById<SampleControlVideo>(R.id.remote_live_start_two).startWindowFullscreen(
                this, false, true
            )
        }
    }

    /**
     * Connects every view model LiveData to the players, the saved labels, the countdowns and the
     * loading and error UI.
     */
    private fun initData() {

        // Mobile-data front stream: it loads the URL with setUpLazy, starts playback, stores
        // commandId and starts the front countdown.
        viewModel.startLiveData.observe(this) {
            startModel = it
            findViewById<SampleControlVideo>(R.id.remote_live_start_one)?.setUpLazy(
                it.playUrl, false, null, null, ""
            )
            findViewById<SampleControlVideo>(R.id.remote_live_start_one).startPlayLogic()
            commandId = it.commandId
            getModel("front")
        }
        // Wi-Fi front stream: the same steps as the mobile-data path, except that it loads with
        // setUp instead of setUpLazy.
        viewModel.startWifiLiveData.observe(this) {
            findViewById<SampleControlVideo>(R.id.remote_live_start_one)?.setUp(
                it.playUrl, true, ""
            )
            findViewById<SampleControlVideo>(R.id.remote_live_start_one).startPlayLogic()
            commandId =it.commandId
            getModel("front")

        }

        // Rear stream: it plays in the second player, stores commandIdRear and starts the rear
        // countdown.
        viewModel.startRearLiveData.observe(this) {
            findViewById<SampleControlVideo>(R.id.remote_live_start_two).setUp(
                it.playUrl, true, ""
            )
            findViewById<SampleControlVideo>(R.id.remote_live_start_two)?.startPlayLogic()
            commandIdRear = it.commandId
            getModel("rear")

        }
        viewModel.checkOutLiveData.observe(this) {

        }
        viewModel.checkOutRearLiveData.observe(this) {

        }
        // Both labels are saved, whichever camera changed. The pickers set a label right after
        // calling changeResolution, so the stored text is normally the newly chosen one.
        viewModel.changeResolutionLiveData.observe(this) {
            ToastUtil.showShort("切换分辨率成功")
            SharedPreferencesManager.getInstance().putValue(
                LIVEMODELONE,
                findViewById<AppCompatTextView>(R.id.remote_live_model_one_tv)?.text.toString()
            )
            SharedPreferencesManager.getInstance().putValue(
                LIVEMODELTWO,
                findViewById<TextView>(R.id.remote_live_model_two_tv).text.toString()
            )
        }

        // The value names the camera, "front" or "rear". That player is paused, its countdown
        // stopped and its commandId emptied, so onDestroy does not close it again.
        viewModel.closeLiveData.observe(this) {

            if (it == "front") {
                findViewById<SampleControlVideo>(R.id.remote_live_start_one).onVideoPause()
                timer?.cancel()
                commandId = ""

            } else if (it == "rear") {
                findViewById<SampleControlVideo>(R.id.remote_live_start_two).onVideoPause()
                timerRear?.cancel()
                commandIdRear = ""

            }
        }
        // Shows the loading UI while the view model reports true and hides it otherwise.
        viewModel.isLoadingLiveData.observe(this) {
            if (it) showLoading()
            else loadingFinish()
        }
        //错误提示
        viewModel.errorMsgLiveData.observe(this) {
            // A non-empty error stops both countdowns, not just one, so no status checks run until
            // a start observer calls getModel again.
            if (!it.isNullOrEmpty()) {
                ToastUtil.showShort(it)
                timer?.apply {
                    cancel()
                }
                timerRear?.cancel()
            }

        }
    }

    override fun addListener() {

        // Rear start: closeLive on the front stream runs first. Only a callback value of 1
        // requests the rear stream; any other value leaves the rear camera off.
        findViewById<SampleControlVideo>(R.id.remote_live_start_two).startButton.setOnClickListener {
            //先关闭一个，再开启另一个摄像头
            viewModel?.closeLive(deviceImei, commandId!!, "front") {

                if (it == 1) {
                    viewModel.startLiveRear(deviceImei, "rear", "user")
                }
            }
        }

        // Single mode hides the rear player, its resolution row and its close button. Dual mode
        // shows the player and the row again and leaves the close button to the rear onPrepared
        // callback.
        findViewById<AppCompatTextView>(R.id.remote_live_choose_model).setOnClickListener {
            ChooseCameraPop(
                this, object : ChooseCameraPop.CallBack {
                    override fun clickTopBtn() {

                        findViewById<AppCompatTextView>(R.id.remote_live_choose_model).text =
                            "单摄模式"
                        findViewById<SampleControlVideo>(R.id.remote_live_start_two).visibility =
                            View.GONE
                        findViewById<LinearLayout>(R.id.remote_live_model_two).visibility =
                            View.GONE
                        findViewById<AppCompatImageView>(R.id.remote_live_start_two_close).visibility =
                            View.GONE

                    }

                    override fun TopTitle(): String {
                        return "单摄模式"
                    }

                    override fun bottomTitle(): String {
                        return "双摄模式"
                    }

                    override fun clickBottomBtn() {

                        findViewById<AppCompatTextView>(R.id.remote_live_choose_model).text =
                            "双摄模式"
                        findViewById<SampleControlVideo>(R.id.remote_live_start_two).visibility =
                            View.VISIBLE
                        findViewById<LinearLayout>(R.id.remote_live_model_two).visibility =
                            View.VISIBLE
                    }
                }).pop
                .showAtLocation(findViewById<ImageView>(R.id.title_ivBack), Gravity.BOTTOM, 0, 0)
        }

        // Front resolution picker. The old code comes from the label before it is overwritten. For
        // example, label 高清 and a tap on 流畅 sends changeResolution(imei, "HD", "smooth"); any
        // label other than 高清 counts as "smooth".
        findViewById<LinearLayout>(R.id.remote_live_model_one).setOnClickListener {

            ChooseCameraPop(
                this, object : ChooseCameraPop.CallBack {
                    override fun clickTopBtn() {

                        // This must run before the label is set below, or the old and new codes
                        // would both be the one just chosen.
                        liveModelFront =
                            if (findViewById<AppCompatTextView>(R.id.remote_live_model_one_tv).text.toString() == "高清") "HD" else "smooth"
                        viewModel.changeResolution(deviceImei, liveModelFront!!, "smooth")
                        findViewById<AppCompatTextView>(R.id.remote_live_model_one_tv).text =
                            "流畅"

                    }

                    override fun TopTitle(): String {
                        return "流畅"
                    }

                    override fun bottomTitle(): String {
                        return "高清"
                    }

                    override fun clickBottomBtn() {
                        liveModelFront =
                            if (findViewById<AppCompatTextView>(R.id.remote_live_model_one_tv).text.toString() == "高清") "HD" else "smooth"
                        viewModel.changeResolution(deviceImei, liveModelFront!!, "HD")
                        findViewById<AppCompatTextView>(R.id.remote_live_model_one_tv).text =
                            "高清"
                    }
                }).pop
                .showAtLocation(findViewById<ImageView>(R.id.title_ivBack), Gravity.BOTTOM, 0, 0)
        }

        // Rear picker, with the same logic but reading and writing the rear label. The request
        // carries only the IMEI and the two codes, with no camera argument.
        findViewById<LinearLayout>(R.id.remote_live_model_two).setOnClickListener {
            ChooseCameraPop(
                this, object : ChooseCameraPop.CallBack {
                    override fun clickTopBtn() {

                        liveModelRear =
                            if (findViewById<TextView>(R.id.remote_live_model_two_tv).text.toString() == "高清") "HD" else "smooth"
                        viewModel.changeResolution(deviceImei, liveModelRear!!, "smooth")
                        findViewById<TextView>(R.id.remote_live_model_two_tv).text =
                            "流畅"

                    }

                    override fun TopTitle(): String {
                        return "流畅"
                    }

                    override fun bottomTitle(): String {
                        return "高清"
                    }

                    override fun clickBottomBtn() {
                        liveModelRear =
                            if (findViewById<TextView>(R.id.remote_live_model_two_tv).text.toString() == "高清") "HD" else "smooth"
                        viewModel.changeResolution(deviceImei, liveModelRear!!, "HD")
                        findViewById<TextView>(R.id.remote_live_model_two_tv).text =
                            "高清"
                    }
                }).pop
                .showAtLocation(findViewById<ImageView>(R.id.title_ivBack), Gravity.BOTTOM, 0, 0)
        }

        //前置关闭按钮
        findViewById<AppCompatImageView>(R.id.remote_live_start_one_close).setOnClickListener {
            if (commandId == null) {
                ToastUtil.showShort("您暂未开启直播")
            } else {
                // Called without a callback, unlike the start buttons.
                viewModel.closeLive(deviceImei, commandId!!, "front")

            }
        }
        //后置关闭按钮
        findViewById<AppCompatImageView>(R.id.remote_live_start_two_close).setOnClickListener {
            if (commandIdRear == null) {
                ToastUtil.showShort("您暂未开启直播")
            } else {
                // Same as the front close button, using the rear command id.
                viewModel.closeLive(deviceImei, commandIdRear!!, "rear")
            }
        }
    }

    /**
     * 每秒倒计时，10秒后检查一次直播状态，然后重新开始计时
     */
    fun getModel(mTypeRear: String) {
        // Both counters are reset on every call, whichever camera it is for. Front and rear each
        // keep their own timer field, and a new call cancels that camera's previous countdown.
        lastTime = 10
        lastRearTime = 10
        if (mTypeRear == "rear") timerRear?.cancel() else timer?.cancel()
        runOnUiThread { }
        // The timer ticks at 0 ms and then every 1000 ms on a non-daemon timer thread, and each
        // check is posted to the UI thread. Starting from 10, ticks at 0 s through 9 s bring the
        // counter to 0, so a check runs about 9 s after getModel and then getModel restarts the
        // cycle.
        val newTimer = fixedRateTimer("", false, 0L, 1000L) {

            if (mTypeRear == "rear") {
                lastRearTime--

                runOnUiThread {
                    if (lastRearTime <= 0) {
                        // The check relies on a non-null command id, which the start observer sets
                        // before it calls getModel.
                        viewModel.checkoutRearLive(deviceImei, commandIdRear!!)

                        timerRear?.cancel()
                        getModel("rear")
                    }
                }
            } else {

                lastTime--

                runOnUiThread {
                    if (lastTime <= 0) {
                        viewModel.checkoutLive(deviceImei, commandId!!)
                        timer?.cancel()
                        getModel("front")
                    }
                }
            }
        }
        // The new timer is stored in the field for its camera. A later getModel call for the same
        // camera cancels it, and the close and error observers cancel it too.
        if (mTypeRear == "rear") timerRear = newTimer else timer = newTimer
    }

    /**
     * Runs on every resume, so the start-button listeners are reinstalled each time. On the
     * matching Wi-Fi path, startWifiLiveRear is requested again after each return to the screen.
     */
    private fun getData() {
        mAWifiManager = AidriveWifiManager.getInstance(this)
        if (!mAWifiManager!!.checkCurrentWifiIsDevice()) {
            //没有连接wifi
//            移动数据直播业务
            findViewById<AppCompatTextView>(R.id.remote_live_type).text = "4G远程直播"

            // Mobile-data front start: the rear stream is closed first, and startLive is requested
            // only when the close callback gives 1.
            findViewById<SampleControlVideo>(R.id.remote_live_start_one).startButton.setOnClickListener {

                viewModel.closeLive(deviceImei, commandIdRear!!, "rear") {
                    if (it == 1) {
                        viewModel.startLive(deviceImei, "front", "user")
                    }
                }

            }
        } else {
            val wifiName = mAWifiManager?.ssid
            if (deviceImei.length >= 6) {
                // Example: IMEI 860123456789012 gives 789012, and an SSID such as CAM_789012 also
                // gives 789012, which selects the Wi-Fi path.
                subDeviceSn = deviceImei.substring(deviceImei.length - 6, deviceImei.length)
            }
            if (wifiName != null && wifiName.length >= 6) {
                subWifiName = wifiName.substring(
                    wifiName.length - 6, wifiName.length
                )
            }
            if (subDeviceSn == subWifiName) {
                findViewById<AppCompatTextView>(R.id.remote_live_type).text = "WIFI连接直播"
                // The Wi-Fi stream starts immediately, without a tap on the start button.
                viewModel.startWifiLiveRear(deviceImei, "front", "user")

            } else {
                //连接上wifi但是名字不匹配 也走移动数据
                findViewById<AppCompatTextView>(R.id.remote_live_type).text = "4G远程直播"

                // A Wi-Fi network whose last six characters differ is handled exactly like having
                // no device Wi-Fi.
                findViewById<SampleControlVideo>(R.id.remote_live_start_one).startButton.setOnClickListener {
                    viewModel.closeLive(deviceImei, commandIdRear!!, "rear") {
                        if (it == 1) {
                            viewModel.startLive(deviceImei, "front", "user")
                        }
                    }

                }
            }

        }
    }

    /**
     * 动态权限检查，定位权限检查
     */
    fun checkPermission() {
        // getData runs only when both fine and coarse location are granted. Otherwise the toast
        // appears on every resume, and the system dialog at most once per activity instance.
        val permissions = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )

        val permissionResult = PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
            this, permissions[0]
        ) && PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
            this, permissions[1]
        )
        if (permissionResult) {
            getData()
        } else {
            ToastUtil.showShort("请先打开位置服务")
            if (!permissionRequested) {
                permissionRequested = true
                ActivityCompat.requestPermissions(this, permissions, REQUEST_LOCATION)
            }
        }

    }


    /**
     * Extra keys for the intent, preference keys for the saved labels and the permission request
     * code.
     */
    companion object {
        const val LIVEDEVICEIMEI = "imei"
        const val LIVEDEVICESN = "sn"
        const val LIVEMODELONE = "live_model_one"
        const val LIVEMODELTWO = "live_model_two"
        private const val REQUEST_LOCATION = 1

        /**
         * Opens the screen with the sn placed under LIVEDEVICESN.
         */
        fun startActivity(activity: Activity, sn: String) {
            val intent = Intent(activity, RemoteLiveActivity::class.java)
            val bundle = Bundle()
            bundle.putString(LIVEDEVICESN, sn)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }


    }

    /**
     * Pauses both players whenever the screen leaves the foreground. The countdowns keep running.
     */
    override fun onPause() {
        super.onPause()

        if (findViewById<SampleControlVideo>(R.id.remote_live_start_one) != null)
            findViewById<SampleControlVideo>(R.id.remote_live_start_one)?.onVideoPause()
        if (findViewById<SampleControlVideo>(R.id.remote_live_start_two) != null)
            findViewById<SampleControlVideo>(R.id.remote_live_start_two)?.onVideoPause()
    }

    /**
     * Below API 23 permissions are granted at install time, so getData runs without a check. The
     * players resume after the stream path has been chosen.
     */
    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            checkPermission()
        else getData()
        if (findViewById<SampleControlVideo>(R.id.remote_live_start_one) != null)
            findViewById<SampleControlVideo>(R.id.remote_live_start_one)?.onVideoResume()
        if (findViewById<SampleControlVideo>(R.id.remote_live_start_two) != null)
            findViewById<SampleControlVideo>(R.id.remote_live_start_two)?.onVideoResume()
    }


    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
        // The timers are cancelled so no status check fires after the screen is gone.
        timer?.cancel()
        timerRear?.cancel()

        // A stream is closed only when both the IMEI and its command id are known. Cameras already
        // closed through closeLiveData have an empty id and are skipped.
        if (deviceImei.isNotEmpty() && !commandId.isNullOrEmpty()) {
            viewModel?.closeLive(deviceImei, commandId!!, "front")
        }
        if (deviceImei.isNotEmpty() && !commandIdRear.isNullOrEmpty()) {
            viewModel.closeLive(deviceImei, commandIdRear!!, "rear")
        }
    }
}
