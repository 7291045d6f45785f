/*
 * Runs the launch screen: it hides the system bars, blocks on a privacy dialog, and then fetches
 * version info, initializes the app through the view model and either shows a one-time guide pager
 * or starts the splash countdown. The version response decides whether to locate the device. The
 * city is turned into an adcode that requests the start page, and that result loads an ad image
 * and starts a one-second Handler countdown. Each tick is fed back through cutDownSecondLiveData,
 * and reaching 0 opens MainActivity or the login screen. The update branch downloads an APK in a
 * dialog, checks the unknown-sources permission and installs it through FileProvider.
 * onActivityResult resumes installing, logging in or leaving after the ad page, using the shared
 * fields time, stop, mType, mPageUrl and readyInstallFile.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.viewpager.widget.ViewPager
import com.amap.api.location.AMapLocation
import com.amap.api.services.district.DistrictSearch
import com.amap.api.services.district.DistrictSearchQuery
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.obnevan.R
import com.obnevan.adapter.FlashingAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.LoadUrlActivity
import com.obnevan.base.LocationHelper
import com.obnevan.base.MyApp
import com.obnevan.base.SharedPreferencesManager
import com.obnevan.base.Viewable
import com.obnevan.model.LoginInfo
import com.obnevan.utils.LogUtils
import com.obnevan.utils.ToastUtil
import com.obnevan.utils.Util
import com.obnevan.viewmodel.FlashingViewModel
import com.obnevan.widget.DownLoadApkDialog
import com.obnevan.widget.PrivateDialog
import com.obnevan.widget.UpdateDialog
import com.luck.picture.lib.tools.SPUtils
import java.io.File
import kotlin.math.roundToInt

/**
 * Splash activity driven by FlashingViewModel. initView starts the privacy gate, and addListener
 * registers the version observer and the two click handlers, which act on the fields below.
 */
@Viewable(layout = R.layout.activity_flashing)
class FlashingActivity : BaseXActivity<FlashingViewModel>(FlashingViewModel::class.java) {

    /*  -------------------------------------变量--------------------------------------------------*/

    private lateinit var viewList: ArrayList<View>

    /**
     * Holds the stored first_login flag. True means the guide pager was already shown on an
     * earlier launch, so only false leads to initVpData.
     */
    var isFirstOpen = false

    /**
     * Reassigned for each guide page in initVpData, so after the loop it refers to the last page's
     * ImageView.
     */
    lateinit var picImage: ImageView
    private lateinit var scanAdapter: FlashingAdapter

    /**
     * Keeps the downloaded APK across the round trip to the permission settings screen, so
     * setInstallPermission and onActivityResult can still install it afterwards.
     */
    var readyInstallFile: File? = null
    /**
     * Set when the ad opens a web page. It stops the countdown from reposting and keeps the
     * countdown observer from starting MainActivity, so the LOAD_ACTIVITY_URL result is what moves
     * the flow on.
     */
    private var stop = false
    /**
     * Copied from the start-page result. An empty mType makes ad clicks do nothing; "loadNative"
     * goes to the mall in MainActivity, and any other type opens mPageUrl.
     */
    private var mPageUrl = ""
    private var mType = ""
    /*  -------------------------------------初始化--------------------------------------------------*/

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature inside this call only works before a content view is set, so it
        // runs ahead of super.onCreate.
        hideStatusAndNavigationBar()
        super.onCreate(savedInstanceState)
    }

    private fun hideStatusAndNavigationBar() {
        val decorView = window.decorView
        var uiOptions =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
        // KitKat and later get immersive mode, which keeps the bars hidden after user interaction;
        // older versions fall back to dimmed low-profile bars.
        uiOptions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions or View.SYSTEM_UI_FLAG_IMMERSIVE
        } else {
            uiOptions or View.SYSTEM_UI_FLAG_LOW_PROFILE
        }
        decorView.systemUiVisibility = uiOptions
        val attribs = window.attributes
        // The window attributes get their own smaller flag set (immersive plus hidden navigation),
        // separate from the decor view flags set above.
        attribs.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        window.attributes = attribs
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // FLAG_FULLSCREEN hides the status bar at the window level too, not only through the view
        // flags.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    /**
     * Only reached after the privacy agreement, from either branch of initShowPrivate. A false
     * flag builds the guide pages and sets the pager adapter, and a true flag goes straight to
     * startLauncher.
     */
    private fun initRemoteData() {
        // 是否是第一次进入
        isFirstOpen = SPUtils.getInstance().getBoolean("first_login")
        if (!isFirstOpen) {
            initVpData()
            scanAdapter = FlashingAdapter(this, viewList)
            findViewById<ViewPager>(R.id.splash_pic_vp).adapter = scanAdapter
            findViewById<ViewPager>(R.id.splash_pic_vp).currentItem = 0
            // The flag is saved as soon as the pager is set up, so the guide is not shown again
            // even if the user leaves before the last page.
            SPUtils.getInstance().put("first_login", true)  //标志改为true
        } else {
            startLauncher()
        }
    }

    /**
     * Countdown value in seconds. The runnable decrements before posting, so starting from 4 it
     * posts 3, 2 and 1 one second apart and then 0. At 0 the observer in startLauncher calls
     * startMainActivity.
     */
    private var time = 4
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so the runnable runs on the UI thread.
     */
    private val mHandler = Handler()

    /**
     * Reposts itself every 1000 ms while time is above 0 and stop is false. postValue hands each
     * new value to the countdown observer registered in startLauncher.
     */
    private val myRunnale = object : Runnable {
        override fun run() {
            time--
            viewModel.cutDownSecondLiveData.postValue(time)
            LogUtils.log("倒计时", time.toString())
            // Setting time to 0 from a click, or setting stop, means the next tick does not
            // repost, which ends the loop.
            if (time > 0 && !stop) {
                mHandler.postDelayed(this, 1000)
            }
        }
    }

    /**
     * Hides the logo/ad layout and shows the pager with one full-width ImageView per drawable in
     * array. Only the last page gets a click listener, which hides the pager and continues to
     * startLauncher.
     */
    private fun initVpData() {
        findViewById<RelativeLayout>(R.id.flashing_cl_logo).visibility = View.GONE
        findViewById<ViewPager>(R.id.splash_pic_vp).visibility = View.VISIBLE
        viewList = ArrayList()
        // array is declared further down and is appended to here; the order of these calls is the
        // order of the pages.
        array.add(R.drawable.pic_guide_one)
        array.add(R.drawable.pic_guide_two)
        array.add(R.drawable.pic_guide_three)

        for (i in array.indices) {
            picImage = ImageView(this)
            // scaleImage sets the page's background later, in a pre-draw callback, once the view
            // has a measured height.
            scaleImage(this, picImage, array[i])
            if (i == array.size - 1) {
                picImage.setOnClickListener {
                    findViewById<ViewPager>(R.id.splash_pic_vp).visibility = View.GONE
                    startLauncher()
                }
            }
            viewList.add(picImage)
        }
    }

    /**
     * Drawable resource ids for the guide pages, filled by initVpData.
     */
    val array = ArrayList<Int>()

    /**
     * A missing network only triggers a long toast; the privacy flow still runs.
     */
    override fun initView() {
        if (!Util.isNetworkAvailable(this)) {
            ToastUtil.showLong(resources.getString(R.string.network_error))
        }
        // 隐私协议确认
        initShowPrivate()
    }

    /**
     * Requests the motif config and subscribes to the countdown and start-page LiveData with this
     * activity as lifecycle owner. The start-page request itself is made by loadAdView after
     * locate, which the version observer triggers.
     */
    private fun startLauncher() {
        viewModel.getProductMotifConfig(this)
        // Every value except exactly 0 only refreshes the skip label, for example "跳过3". A 0 also
        // only refreshes the label while stop is set; otherwise it leaves the splash through
        // startMainActivity.
        viewModel.cutDownSecondLiveData.observe(this, { t ->
            if (t == null || t != 0 || stop) {
                findViewById<TextView>(R.id.flashing_tvTime).text = "跳过$t"
            } else {
                //结束
                startMainActivity()
            }
        })

        viewModel.startPageModelLiveData.observe(this, { result ->
            if (result != null) {
                // type and url are saved before the image check, so ad clicks work even when
                // bigImg is empty.
                val bigImg = result.bigImg
                mType = result.type
                mPageUrl = result.url
                // With an image, the logo layout is shown and the countdown starts at once,
                // without waiting for the download. Without an image, only the countdown starts.
                if (!bigImg.isNullOrEmpty()) {
                    // A SimpleTarget gets the decoded drawable and sets it on the ad view itself,
                    // so Glide's centerCrop result reaches the ImageView once the load finishes.
                    val target: SimpleTarget<Drawable> = object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            findViewById<ImageView>(R.id.flashing_iv_Ad).setImageDrawable(resource)
                        }
                    }
                    findViewById<RelativeLayout>(R.id.flashing_cl_logo).visibility = View.VISIBLE
                    mHandler.post(myRunnale)
                    LogUtils.log("Flashing", bigImg)
                    Glide.with(this).load(bigImg).centerCrop().into(target)

                } else {
                    mHandler.post(myRunnale)
                }
            }
        })
    }

    /**
     * A null adcode becomes an empty string. The trailing lambda passed to getStartPage posts the
     * countdown runnable, so the countdown can also be started from that callback.
     */
    private fun loadAdView(adcode: String?) {
        viewModel.getStartPage(adcode ?: "") {
            mHandler.post(myRunnale)
        }
    }

    /**
     * Branches on updateFlag: "1" goes straight to locate; "2" shows the update dialog, where
     * refusing still continues to locate; "3" shows the same dialog, but refusing does nothing.
     * Any other value starts nothing here.
     */
    override fun addListener() {
        viewModel.versionLiveData.observe(
            this, { versionResponse ->
                when (versionResponse.updateFlag) {
                    "1" ->
                        locate()
                    "2" ->
                        if (supportFragmentManager.findFragmentByTag("UpdateDialog") == null) {
                            // No dialog with this tag exists yet, so a new one is created, given a
                            // listener bound to this response, and filled with its update info.
                            val dialog = UpdateDialog()
                            dialog.apply {
                                setMOnMenuClickListener(object :
                                    UpdateDialog.OnMenuClickListener {
                                    override fun refuse() {
                                        locate()
                                    }

                                    override fun ensure() {
                                        openBrowserAndDownloadApk(
                                            versionResponse.appLink,
                                            versionResponse.version
                                        )
                                    }
                                })
                                setUpdateInfo(versionResponse)
                            }.let {
                                // show() on a fragment that is already added throws an
                                // IllegalStateException, so it is only called when the dialog is
                                // not added, visible or being removed.
                                if (!it.isRemoving && !it.isVisible && !it.isAdded) {
                                    it.show(
                                        supportFragmentManager,
                                        "UpdateDialog"
                                    )
                                }
                            }
                        } else {
                            // An existing tagged dialog is reused instead of stacking a second
                            // one, and it gets a new listener and info so that its buttons act on
                            // the latest response.
                            val dialog =
                                supportFragmentManager.findFragmentByTag("UpdateDialog")
                            (dialog as UpdateDialog).apply {
                                setMOnMenuClickListener(object :
                                    UpdateDialog.OnMenuClickListener {
                                    override fun refuse() {
                                        locate()
                                    }

                                    override fun ensure() {
                                        openBrowserAndDownloadApk(
                                            versionResponse.appLink,
                                            versionResponse.version
                                        )
                                    }
                                })
                                setUpdateInfo(versionResponse)
                            }.also {
                                if (!it.isRemoving && !it.isVisible && !it.isAdded) {
                                    it.show(
                                        supportFragmentManager,
                                        "UpdateDialog"
                                    )
                                }
                            }
                        }
                    "3" ->
                        if (supportFragmentManager.findFragmentByTag("UpdateDialog") == null) {
                            val dialog = UpdateDialog()
                            dialog.apply {
                                setMOnMenuClickListener(object :
                                    UpdateDialog.OnMenuClickListener {
                                    // Refusing in the "3" branch starts neither location nor the
                                    // countdown, so the download button is the only way forward
                                    // from this dialog.
                                    override fun refuse() {

                                    }

                                    override fun ensure() {
                                        openBrowserAndDownloadApk(
                                            versionResponse.appLink,
                                            versionResponse.version
                                        )
                                    }
                                })
                                setUpdateInfo(versionResponse)
                            }.let {
                                if (!it.isRemoving && !it.isVisible && !it.isAdded) {
                                    it.show(
                                        supportFragmentManager,
                                        "UpdateDialog"
                                    )
                                }
                            }
                        } else {
                            // Same reuse path as in the "2" branch; the listener differs only in
                            // its empty refuse.
                            val dialog =
                                supportFragmentManager.findFragmentByTag("UpdateDialog")
                            (dialog as UpdateDialog).apply {
                                setMOnMenuClickListener(object :
                                    UpdateDialog.OnMenuClickListener {
                                    override fun refuse() {

                                    }

                                    override fun ensure() {
                                        openBrowserAndDownloadApk(
                                            versionResponse.appLink,
                                            versionResponse.version
                                        )
                                    }
                                })
                                setUpdateInfo(versionResponse)
                            }.also {
                                if (!it.isRemoving && !it.isVisible && !it.isAdded) {
                                    it.show(
                                        supportFragmentManager,
                                        "UpdateDialog"
                                    )
                                }
                            }
                        }
                }
            }
        )

        // Taps are ignored until a start-page type has arrived. After that, time is set to 0 so
        // the countdown stops after its next tick, and both views are made unclickable so a second
        // tap cannot start a second navigation.
        findViewById<ImageView>(R.id.flashing_iv_Ad).setOnClickListener {
            if (mType.isNullOrEmpty()) {
                return@setOnClickListener
            }
            time=0
            findViewById<ImageView>(R.id.flashing_iv_Ad).isClickable = false
            findViewById<TextView>(R.id.flashing_tvTime).isClickable = false
            // For "loadNative", a logged-in user (non-empty token) goes to MainActivity with extra
            // Flash2Mall=mall and this activity finishes. Otherwise the login screen opens, and
            // its result is handled in onActivityResult.
            if (mType == "loadNative") {
                if (LoginInfo.get() != null && !LoginInfo.get()
                        ?.token.isNullOrEmpty()
                ) {
                    val intent =
                        Intent(this, MainActivity::class.java).apply {
                            putExtra("Flash2Mall", "mall")
                        }
                    startActivity(intent)
                    finish()
                } else {
                    startActivityForResult(
                        Intent(this, LoginWithPhoneActivity::class.java),
                        START_ACTIVITY_FOR_LOGIN
                    )
                }
            } else {
                // stop keeps the countdown observer from jumping to MainActivity while the web
                // page is open. The LOAD_ACTIVITY_URL result then calls startMainActivity,
                // whatever the result code.
                stop = true
                LoadUrlActivity.startActivityForResult(this, mPageUrl, LOAD_ACTIVITY_URL)
            }
        }

        // The skip label stops the countdown the same way the ad does and goes straight to
        // startMainActivity.
        findViewById<TextView>(R.id.flashing_tvTime).setOnClickListener {
            time=0
            findViewById<TextView>(R.id.flashing_tvTime).isClickable = false
            findViewById<ImageView>(R.id.flashing_iv_Ad).isClickable = false
            startMainActivity()
        }
    }

    /**
     * A logged-in user goes to MainActivity and this activity finishes. Otherwise login opens for
     * a result and this activity stays, so a successful login can finish it in onActivityResult.
     */
    private fun startMainActivity() {
        if (LoginInfo.get() != null && !LoginInfo.get()
                ?.token.isNullOrEmpty()
        ) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            startActivityForResult(
                Intent(this, LoginWithPhoneActivity::class.java),
                START_ACTIVITY_FOR_LOGIN
            )
        }
    }

    /**
     * Returns true when the privacy dialog must be shown. A null stored value counts as not
     * agreed, and otherwise the stored Boolean is negated, so a stored true skips the dialog. let
     * on the activity makes the return@let early exits possible.
     */
    private fun ifShowPrivate() = let {
        var mValue: Boolean? = SharedPreferencesManager.getInstance().getValue(
            AGREE_PRIVATE_PROTOCOL,
            Boolean::class.java,
            false
        ) ?: return@let true

        mValue = SharedPreferencesManager.getInstance().getValue(
            AGREE_PRIVATE_PROTOCOL,
            Boolean::class.java,
            false
        )
        return@let !mValue!!
    }

    /*  -------------------------------------初始化 隐私弹窗-----------------------------------------------*/

    private fun initShowPrivate() {
        // Fragment transactions on a destroyed activity would fail, so the gate stops here.
        if (BaseXActivity.isDestroy(this)) {
            return
        }
        val privateDialogTag = "PrivateDialog"
        // An existing PrivateDialog under the same tag is reused, so a recreated activity does not
        // show two.
        if (ifShowPrivate()) {
            // 弹窗 隐私权限
            val dialog = if (supportFragmentManager.findFragmentByTag(privateDialogTag) == null) {
                PrivateDialog()
            } else {
                supportFragmentManager.findFragmentByTag(privateDialogTag) as PrivateDialog
            }
            dialog.apply {
                setMOnMenuClickListener(object : PrivateDialog.OnMenuClickListener {
                    override fun clickUserProtocol() {
                        LoadUrlActivity.startActivity(
                            this@FlashingActivity,
                            "https://m.app.example/deal/service.html"
                        )
                    }

                    override fun clickPrivateProtocol() {
                        LoadUrlActivity.startActivity(
                            this@FlashingActivity,
                            "https://m.app.example/deal/privacy.html"
                        )
                    }

                    // Refusing closes the activity without initializing anything or saving a
                    // choice, so the dialog returns on the next launch.
                    override fun refuse() {
                        finish()
                    }

                    // The agreement is saved first, so later launches take the else branch. The
                    // three calls that follow are the same as that branch.
                    override fun ensure() {
                        SharedPreferencesManager.getInstance()
                            .putValue(AGREE_PRIVATE_PROTOCOL, true)
                        viewModel.getVersionInfo()
                        // 初始化 第三方
                        viewModel.initApp()
                        //初始化打开app滚动图片的情况
                        initRemoteData()
                    }
                })
            }.let {
                // Showing also requires a live fragment manager, because show() commits a
                // transaction.
                if (!it.isRemoving && !it.isVisible && !it.isAdded && !supportFragmentManager.isDestroyed) {
                    it.show(supportFragmentManager, privateDialogTag)
                }
            }
        } else {
            //获取版本信息
            viewModel.getVersionInfo()
            // 初始化 第三方
            viewModel.initApp()
            //初始化打开app滚动图片的情况
            initRemoteData()
        }
    }

    /*  -------------------------------------打开浏览器下载APK---------------------------------------*/

    internal fun openBrowserAndDownloadApk(url: String?, version: String?) {

        // Shows DownLoadApkDialog, which asks the listener below for the version, URL, save
        // directory and file name, and calls install with the saved path. An empty URL only shows
        // a toast.
        if (url.isNullOrEmpty()) {
            shortToast("新版App下载地址为空")
            return
        }
        // 下载新版
        DownLoadApkDialog().apply {
            setListener(object : DownLoadApkDialog.OnMenuClickListener {
                override fun downLoadVersion(): String {
                    return version!!
                }

                override fun downLoadUrl(): String {
                    return url
                }

                override fun downLoadSavePath(): String {
                    // The APK goes into a download folder under the app-specific external files
                    // directory.
                    return this@FlashingActivity.getExternalFilesDir(null)!!.absolutePath + File.separatorChar + "download"
                }

                // From Android O, installing needs the unknown-sources permission, so the file is
                // kept in readyInstallFile and the permission is checked first. Older versions
                // install directly.
                override fun install(savePath: String) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // 先判断手机是否有安装未知来源应用的权限
                        readyInstallFile = File(savePath)
                        setInstallPermission()
                    } else {
                        installApk(File(savePath))
                    }
                }

                override fun downLoadFileName(): String {
                    // The file name is fixed, so every download uses the same name in that folder.
                    return "com.obnevan-app.apk"
                }
            })
        }.let {
            it.show(supportFragmentManager, "DownLoadApkDialog")
        }
    }

    internal fun installApk(apkPath: File) {
        LogUtils.log("InstallApk", "apkPath = ${apkPath.path}")
        val instal = Intent(Intent.ACTION_VIEW)
        instal.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            instal.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The authority string has to match the provider authority declared for this
            // FileProvider, or getUriForFile throws.
            val contentUri = FileProvider.getUriForFile(
                this,
                "com.obnevan.fileProvider",
                apkPath
            )
            instal.setDataAndType(
                contentUri,
                "application/vnd.android.package-archive"
            )
        } else {
            instal.setDataAndType(
                Uri.fromFile(apkPath),
                "application/vnd.android.package-archive"
            )
        }
        // If no activity can handle the install intent, the exception is only printed and nothing
        // else happens.
        try {
            startActivity(instal)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * With the permission granted, readyInstallFile is installed. Without it, an alert sends the
     * user to the settings screen, and onActivityResult retries the install from there. A null
     * readyInstallFile makes every branch a no-op.
     */
    fun setInstallPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!packageManager.canRequestPackageInstalls()) {
                AlertDialog.Builder(this)
                    .setMessage("需要打开允许来自此来源，请去设置中开启此权限")
                    .setPositiveButton("确定") { _, _ ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            toInstallPermissionSettingIntent()
                        }
                    }
                    .create()
                    .show()
            } else {
                readyInstallFile?.let {
                    installApk(it)
                }
            }
        } else {
            readyInstallFile?.let {
                installApk(it)
            }
        }
    }

    /**
     * 相当于执行
     * context.startActivityForResult(new
     * Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri), requestCode);
     */
    private fun toInstallPermissionSettingIntent() {
        // The package: URI opens this app's own entry on the unknown-sources settings screen,
        // rather than the general list.
        val packageURI: Uri =
            Uri.parse("package:$packageName")
        val intent =
            Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
        startActivityForResult(
            intent,
            INSTALL_PERMISS_CODE
        )
    }

    /**
     * The three checks are independent. A result other than OK from login or from the install
     * settings screen does nothing, and this activity stays on the splash.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == INSTALL_PERMISS_CODE) {
            readyInstallFile?.let {
                installApk(it)
            }
        }
        if (requestCode == LOAD_ACTIVITY_URL) {
            startMainActivity()
        }
        // A successful login opens MainActivity with a toast and finishes, with no login check
        // repeated here.
        if (resultCode == Activity.RESULT_OK && requestCode == START_ACTIVITY_FOR_LOGIN) {
            startActivity(Intent(this, MainActivity::class.java))
            ToastUtil.showShort("登录成功")
            finish()
        }
    }

    /*  -------------------------------------定位---------------------------------------*/

    internal fun locate() {

        // The location helper is built with the application instance. A null location or empty
        // city falls back to an empty adcode. Otherwise the city name is searched as a district,
        // and the first match's adcode, or null if there are none, is passed to loadAdView.
        LocationHelper(MyApp.instance, object : LocationHelper.LocationListener {
            override fun loadingLocation() {
                LogUtils.log("FlashingActivity", "定位中。。。")
            }

            override fun finishLocation(success: Boolean, aMapLocation: AMapLocation?) {
                if (aMapLocation == null) {
                    loadAdView("")
                }
                aMapLocation?.let {
                    if (aMapLocation.city.isNullOrEmpty()) {
                        loadAdView("")
                    } else {
                        DistrictSearch(this@FlashingActivity).apply {
                            query = DistrictSearchQuery().apply {
                                keywords = aMapLocation.city
                            }
                            setOnDistrictSearchListener { result ->
                                result?.run {
                                    val adcode = district.firstOrNull()?.adcode
                                    loadAdView(adcode)
                                }

                            }
                        }.also {
                            // The search runs asynchronously; the listener set above fires when it
                            // completes.
                            it.searchDistrictAnsy()
                        }
                    }

                }

            }
        }).startLocate()
    }

    /**
     * The request codes for install permission, web page and login must stay distinct, because
     * onActivityResult branches only on them.
     */
    companion object {
        const val INSTALL_PERMISS_CODE = 17
        const val LOAD_ACTIVITY_URL = 19
        const val APP_KEY = "app_key"
        const val APP_SECRET = "app_secret"
        const val MOTIFCONFIG = "ProductMotifConfig"
        /**
         * Preference key for the privacy agreement; ifShowPrivate reads it and the dialog's ensure
         * writes it.
         */
        const val AGREE_PRIVATE_PROTOCOL = "agree_private_protocol"
        const val START_ACTIVITY_FOR_LOGIN = 1
        const val SAVE_AD_IMAGE = "save_ad_image"
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Drops any queued tick. Otherwise the runnable, which refers to this activity, could
            // still run and post countdown values after destruction.
            mHandler.removeCallbacks(myRunnale)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Scales the drawable to the screen width and keeps its aspect ratio, then center-crops it
     * vertically to the view's measured height. For example, a 750x1624 image on a 1080-wide
     * screen becomes 1080x2339 (2338.56 rounded). With a view height of 2200, clipHeight = 139/2 =
     * 69, and the kept band is 2339-138 = 2201 rows.
     */
    fun scaleImage(activity: Activity, view: ImageView, drawableResId: Int) {
        //获取手机屏幕宽高
        val windowManager = activity.window.windowManager
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)

        //获取图片的真实宽高
        val bitmap = BitmapFactory.decodeResource(activity.resources, drawableResId)
        // If decodeResource gives null, no background is set on the view.
        bitmap?.let {
            // 计算图片需要拉伸的高度
            val imgScaleHeight = (it.height * size.x * 1.0f / it.width).roundToInt()

            // 计算好图片拉伸后的真实宽高，得到合适的背景图
            val scaleBitmap = Bitmap.createScaledBitmap(it, size.x, imgScaleHeight, false)

            // Runs before every draw pass and is never removed. After the first crop, the scaled
            // bitmap is recycled, so the isRecycled check makes later passes return immediately.
            // Returning true lets each draw proceed.
            view.viewTreeObserver.addOnPreDrawListener {
                if (scaleBitmap.isRecycled) {
                    return@addOnPreDrawListener true
                }
                val height = view.measuredHeight
                if (scaleBitmap.height > height) {
                    //裁剪图片
                    val clipHeight = (scaleBitmap.height - height) / 2
                    val finalBitmap = Bitmap.createBitmap(
                        scaleBitmap, 0, clipHeight, scaleBitmap.width,
                        scaleBitmap.height - clipHeight * 2
                    )
                    // The scaled copy is recycled only when createBitmap returned a different
                    // bitmap, since recycling the bitmap that is now the background would break
                    // drawing.
                    if (!finalBitmap.equals(scaleBitmap)) {
                        scaleBitmap.recycle() //不用的图片要回收掉
                        System.gc()
                    }
                    view.setBackgroundDrawable(BitmapDrawable(finalBitmap))
                } else {
                    // When the scaled image is not taller than the view, the original resource is
                    // used as the background and the view stretches it to fit.
                    view.setBackgroundResource(drawableResId)
                }
                true
            }
        }
    }
}
