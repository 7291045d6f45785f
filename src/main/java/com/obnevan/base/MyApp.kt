/*
 * Starts the app's SDKs when the process launches and keeps a list of live activities so that
 * exitApp can close them all and end the process. onCreate works in a fixed order: it runs the
 * plugin's application setup, sets the per-process WebView directory, initializes preferences and
 * activity tracking, then sets up push (with a login-based alias), emoji, version info, analytics,
 * the event bus, logging and one-tap login. The static instance is assigned partway through
 * onCreate. The companion's init block runs once, at class load, before onCreate.
 */
package com.obnevan.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.webkit.WebView
import androidx.emoji.bundled.BundledEmojiCompatConfig
import androidx.emoji.text.EmojiCompat
import androidx.multidex.MultiDexApplication
import cn.jpush.android.api.JPushInterface
import com.amap.api.location.AMapLocation
import com.obnevan.model.LoginInfo
import com.obnevan.utils.LogUtils
import com.obnevan.utils.getMD5String
import com.obnevan.widget.ProgressWebView
import com.geetest.onelogin.OneLoginHelper
import com.jeremyliao.liveeventbus.LiveEventBus
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import java.util.LinkedList
import uni.dcloud.io.uniplugin_dvrunning.ui.MainApplication

class MyApp:MultiDexApplication() {



    private var appName: String? = null
    private var appVersion: Int? = null
    var appVersionName: String? = null
    val TAG = "MyApp"
    /**
     * Sequence number passed to JPush setAlias; it is raised after each call, so a later call uses
     * a different number.
     */
    var scene = 1
    /**
     * Filled by onActivityCreated and drained by onActivityDestroyed, so it holds activities
     * created but not yet destroyed, in creation order.
     */
    var activityLinkedList: LinkedList<Activity>? = LinkedList()

    override fun onCreate() {
        super.onCreate()
        MainApplication().onCreate(this)
        // Android requires the WebView data directory suffix to be set before the first WebView is
        // created in the process.
        webviewSetPath()
        SharedPreferencesManager.init(this, true, "")
        initActivityList()
        JPushInterface.setDebugMode(false)
        JPushInterface.init(this)
        // The alias is set only when a stored login has a non-empty token; it is the MD5 of mobile
        // and id joined by "#", for example "mobile#id".
        if (LoginInfo.get() != null) {
            if (LoginInfo.get()!!.token != null && !LoginInfo.get()!!.token.isNullOrEmpty()) {
                JPushInterface.setAlias(
                    this,
                    scene,
                    (LoginInfo.get()!!.mobile.toString() + "#" + LoginInfo.get()!!.id).getMD5String()
                )
                scene++
                LogUtils.log("ObneVanMessageReceiver", JPushInterface.getRegistrationID(this))
            }
        }

        val config = BundledEmojiCompatConfig(this)
        EmojiCompat.init(config)
        // appName starts out null, so on every launch the label is loaded from the application
        // info.
        if (TextUtils.isEmpty(appName)) {
            appName = applicationInfo.loadLabel(packageManager).toString()
        }
        // If the package lookup fails, appVersion and appVersionName stay null and startup
        // continues.
        try {
            appVersion = packageManager.getPackageInfo(packageName, 0).versionCode
            appVersionName = packageManager.getPackageInfo(
                packageName, 0
            ).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }



        UMConfigure.init(
            this,
            "YOUR_UMENG_APP_KEY",
            null,
            UMConfigure.DEVICE_TYPE_PHONE,
            null
        )
        //开启Log

        UMConfigure.setLogEnabled(true)
        UMConfigure.setProcessEvent(true)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        // MyApp.instance is assigned only here; reading it before onCreate reaches this line
        // throws UninitializedPropertyAccessException.
        instance = this

        LiveEventBus
            .config()
            .setContext(this)
            .lifecycleObserverAlwaysActive(true)
            .autoClear(false)


        val formatStrategy: PrettyFormatStrategy = PrettyFormatStrategy.newBuilder()
            .tag("ObneVan")          // 每个日志的全局标记
            .build()
        Logger.addLogAdapter(object : AndroidLogAdapter(formatStrategy) {
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return false
            }
        })
        OneLoginHelper.with()
            .setLogEnable(true)
            .init(this, "YOUR_ONELOGIN_APP_ID")
            .register("", 5000)
    }

    companion object {
        lateinit var instance: MyApp

        /**
         * Sets the default header and footer once, so every SmartRefreshLayout that sets none of
         * its own gets the classic ones.
         */
        init {

            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context: Context, layout: RefreshLayout ->
                //设置全局的Header构建器
                ClassicsHeader(context) //指定为经典Header
            }
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context: Context, layout: RefreshLayout ->//指定为经典Footer
                ClassicsFooter(context)
            }
        }
    }


    var aMapLocation: AMapLocation? = null

    fun getaMapLocation(): AMapLocation? {
        return aMapLocation
    }

    fun setaMapLocation(aMapLocation: AMapLocation) {
        this.aMapLocation = aMapLocation
    }

    fun webviewSetPath() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The main process's name equals packageName, so only secondary processes get a
            // suffix; each one then uses its own WebView data directory.
            val processName = getProcessName()
            if (packageName != processName) {
                WebView.setDataDirectorySuffix(processName)
                ProgressWebView.setDataDirectorySuffix(processName)
            }
        }
    }

    /**
     * Call once: each call registers another callback, and every activity would then be added to
     * the list once per registration.
     */
    fun initActivityList() {
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                Log.d(TAG, "onActivityCreated: " + activity.localClassName)
                activityLinkedList!!.add(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                Log.d(TAG, "onActivityDestroyed: " + activity.localClassName)
                activityLinkedList!!.remove(activity)
            }
        })
    }

    /**
     * finish() only requests teardown; onActivityDestroyed runs later on the main thread, so the
     * list does not change during this loop. System.exit(0) then ends the process, possibly before
     * those callbacks run.
     */
    fun exitApp() {
        Log.d(TAG, "容器内的Activity列表如下 ")
        for (activity in activityLinkedList!!) {
            Log.d(TAG, activity.localClassName)
        }
        Log.d(TAG, "正逐步退出容器内所有Activity")
        for (activity in activityLinkedList!!) {
            activity.finish()
        }
        System.exit(0)
    }
}
