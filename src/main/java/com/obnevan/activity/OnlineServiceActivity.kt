/*
 * Hosts a single web page in a ProgressWebView, started through one of the companion launchers
 * that put the page address and optional theme and back-navigation flags into the intent extras.
 * On creation the extras are read, the toolbar and status bar are coloured, cookies are reset and
 * rebuilt for the page, and the page is loaded. Links pass through a WebViewClient that either
 * hands them to other apps or loads them in place, while calls from the page arrive through the
 * UrlChanged callbacks. A file chooser opened by the page answers through onActivityResult, and
 * back presses step through web history before closing.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.obnevan.R
import com.obnevan.base.DownloadUtils
import com.obnevan.base.LoadUrlActivity
import com.obnevan.base.MyApp
import com.obnevan.base.Router
import com.obnevan.model.LoginInfo
import com.obnevan.utils.LogUtils
import com.obnevan.utils.StatusBarUtil
import com.obnevan.widget.LoadIngDialog
import com.obnevan.widget.ProgressWebView
import com.obnevan.widget.ProgressWebView.JsCallAndroidBean
import com.obnevan.widget.ProgressWebView.UrlChanged

class OnlineServiceActivity : AppCompatActivity() {

    private val TAG = "LoadUrlActivity"
    private var loadIngDialog: LoadIngDialog? = null
    private var loadUrl: String = ""//网络链接地址
    private var blueTheme: Boolean = false//是否使用蓝色皮肤
    /**
     * Read from the extras in initView; when false, both the toolbar back icon and the back key
     * close the activity instead of stepping back through web history.
     */
    private var supportGoBack: Boolean = true

    companion object {
        /**
         * Each launcher puts the url under "loadUrl" and at most one flag; a flag left out falls
         * back to its default in initView (blueTheme false, supportGoBack true).
         */
        fun startActivity(activity: Activity, url: String) {
            val intent = Intent(activity, OnlineServiceActivity::class.java)
            val bundle = Bundle()
            bundle.putString("loadUrl", url)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }

        fun startActivity(activity: Activity, supportGoBack: Boolean, url: String) {
            val intent = Intent(activity, OnlineServiceActivity::class.java)
            val bundle = Bundle()
            bundle.putString("loadUrl", url)
            bundle.putBoolean("supportGoBack", supportGoBack)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }

        fun startActivity(activity: Activity, url: String, blueTheme: Boolean) {
            val intent = Intent(activity, OnlineServiceActivity::class.java)
            val bundle = Bundle()
            bundle.putString("loadUrl", url)
            bundle.putBoolean("blueTheme", blueTheme)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_online_service)
        initView()
        addListener()
    }

    private fun initView() {

        // Requires the "loadUrl" extra: if the extras or the key are missing, the !! throws and
        // the activity fails during onCreate.
        loadUrl = intent.extras?.getString("loadUrl")!!
        blueTheme =
            if (intent.extras!!.containsKey("blueTheme")) intent.extras!!.getBoolean("blueTheme") else false
        supportGoBack =
            if (intent.extras!!.containsKey("supportGoBack")) intent.extras!!.getBoolean("supportGoBack") else true
        // Both branches set the same back icon; only the toolbar, status bar and title colours
        // differ.
        if (blueTheme) {
            StatusBarUtil.setColor(this, resources.getColor(R.color.colorAccent), 0)
            findViewById<Toolbar>(R.id.urlTitle_parent).setBackgroundColor(resources.getColor(R.color.colorAccent))
            findViewById<TextView>(R.id.urlTitle_tvTitle)
                .setTextColor(resources.getColor(R.color.cFFFFF))
            findViewById<ImageView>(R.id.urlTitle_ivBack).setImageResource(R.drawable.img_back)
        } else {
            findViewById<Toolbar>(R.id.urlTitle_parent).setBackgroundColor(resources.getColor(R.color.cFFFFF))
            StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
            findViewById<TextView>(R.id.urlTitle_tvTitle)
                .setTextColor(resources.getColor(R.color.c333333))
            findViewById<ImageView>(R.id.urlTitle_ivBack).setImageResource(R.drawable.img_back)
        }
        // The cache is cleared and the cookies rebuilt before the first load, so the first request
        // already carries the cookies from setCookie.
        findViewById<ProgressWebView>(R.id.web_view).clearCache(true)
        //设置cookies
        setCookie()
        LogUtils.log(TAG, loadUrl)
        findViewById<ProgressWebView>(R.id.web_view).loadUrl(loadUrl)
        // Only title, close, home, native routing, file chooser and image download do anything
        // here; the other callbacks are empty, so those page calls are ignored.
        findViewById<ProgressWebView>(R.id.web_view).setUrlChanged(object : UrlChanged {
            override fun urlChanged(url: String) {

            }

            override fun loadFinish(view: WebView, url: String) {

            }

            override fun javaScriptToAndroid(param: String) {
            }

            override fun onReceivedTitle(title: String) {
                findViewById<TextView>(R.id.urlTitle_tvTitle).text = title
                findViewById<TextView>(R.id.urlTitle_tvTitle).visibility = View.VISIBLE
            }

            override fun closeWebView(bean: JsCallAndroidBean) {
                finish()
            }

            override fun toHome() {
                // Opens MainActivity with target_page set to "home"; finish is not called, so this
                // activity is not closed by this callback.
                val newIntent = Intent(this@OnlineServiceActivity, MainActivity::class.java)
                val bundle = Bundle()
                bundle.putString("target_page", "home")
                startActivity(newIntent.putExtras(bundle))
            }

            override fun toTargetPage(targetPage: String, url: String) {
            }

            override fun call(intent: Intent) {

            }

            override fun share(bean: JsCallAndroidBean) {
            }

            override fun loadNative(bean: JsCallAndroidBean?) {
                bean?.let {
                    // A null bean does nothing; otherwise Router gets the url from the bean's
                    // param together with the whole param.
                    Router.startActivity(this@OnlineServiceActivity, it.param.url, it.param)
                }
            }

            override fun openFileChooser(intent: Intent, requestCode: Int) {
                // The result comes back in onActivityResult, which answers the web view only when
                // the code equals FILE_CHOOSER_REQUEST_CODE.
                startActivityForResult(intent, requestCode)
            }

            override fun downloadImage(url: String?) {
                url?.let {
                    // The download is given the application instance, while the success and
                    // failure toasts use this activity.
                    DownloadUtils.downloadImage(MyApp.instance, it, {
                        Toast.makeText(this@OnlineServiceActivity, "保存成功", Toast.LENGTH_SHORT).show()
                    }, {
                        Toast.makeText(this@OnlineServiceActivity, "保存失败", Toast.LENGTH_SHORT).show()
                    })
                }

            }
        })

        findViewById<ProgressWebView>(R.id.web_view).setWebViewClient(object : WebViewClient() {

            // Every branch returns true, so the WebView never navigates on its own; ordinary links
            // are loaded explicitly with view.loadUrl, which keeps them inside this view.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                try {
                    LogUtils.log(TAG, "url = $url")
                    // These two schemes go to whatever app handles them through ACTION_VIEW; if
                    // none does, startActivity throws and the catch below shows a toast.
                    if (url.startsWith("pinduoduo://") || url.startsWith("alipays://")) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                        view.loadUrl(url)
                    } else if (url.startsWith("tel:")) {
                        // The dial action only opens the dialer with the number filled in, so it
                        // needs no call permission.
                        val intent = Intent("android.intent.action.DIAL")
                        intent.data = Uri.parse(url)
                        startActivity(intent)
                    } else if (url.startsWith("qqmap://")) {
                        var dname: String? = null
                        var coords: List<String>? = null
                        // Reads the destination from the query: for example
                        // "...?type=bus&to=Park&tocoord=31.2,121.4" gives dname "Park" and coords
                        // ["31.2", "121.4"].
                        for (m in url.split("&")) {
                            if (m.contains("to=")) {
                                dname = m.replace("to=", "")
                                continue
                            }
                            if (m.contains("tocoord=")) {
                                coords = m.replace("tocoord=", "").split(",")
                            }
                        }
                        // A link missing either value is consumed with no action and no message.
                        if (dname == null || coords == null) {
                            return true
                        }
                        // Installed apps are tried in a fixed order and only the first one found
                        // is opened; coords[0] is passed as latitude and coords[1] as longitude,
                        // and a coordinate with no comma makes coords[1] throw into the catch
                        // below.
                        if (checkMapAppsIsExist(baseContext, "com.autonavi.minimap")) {
                            openGaoDeMap(coords[0], coords[1], dname)
                        } else if (checkMapAppsIsExist(baseContext, "com.baidu.BaiduMap")) {
                            openBaiduMap(coords[0], coords[1], dname)
                        } else if (checkMapAppsIsExist(baseContext, "com.tencent.map")) {
                            openTencent(coords[0], coords[1], dname)
                        } else {
                            Toast.makeText(
                                baseContext,
                                "请下载安装高德，百度或腾讯地图软件后再试",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else if (url.contains("qr.alipay.com")) {
                        // Links containing this host are opened outside the web view through
                        // ACTION_VIEW rather than loaded in place.
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(url)
                        startActivity(intent)
                    } else {
                        view.loadUrl(url)
                    }
                    return true
                } catch (e: Exception) {
                    // Any failure above, such as no app for an intent or a bad coordinate index,
                    // ends in this toast, and the link is still consumed by the return true below.
                    e.printStackTrace()
                    Toast.makeText(
                        this@OnlineServiceActivity,
                        "无法打开该链接",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                return true
            }
        })

        findViewById<ImageView>(R.id.urlTitle_ivBack)?.run {
            this.setOnClickListener {
                // Same rule as onKeyDown: step back only while history exists and supportGoBack is
                // true, otherwise close the activity.
                if (findViewById<ProgressWebView>(R.id.web_view).canGoBack() && supportGoBack) {
                    findViewById<ProgressWebView>(R.id.web_view).goBack()
                } else {
                    finish()
                }
            }
        }

        // For pages with this path, the cache clear, cookie setup and load are done a second time
        // and followed by reload.
        if (loadUrl.contains("/pagesA/carReal/")) {
            findViewById<ProgressWebView>(R.id.web_view).clearCache(true)
            setCookie()
            LogUtils.log(TAG, loadUrl)
            findViewById<ProgressWebView>(R.id.web_view).loadUrl(loadUrl)
            findViewById<ProgressWebView>(R.id.web_view).reload()
        }
    }


    private fun setCookie() {
        // removeAllCookie empties the shared store for every site, not only loadUrl, so each call
        // starts from no cookies before the ones below are set.
        CookieSyncManager.createInstance(baseContext)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.removeSessionCookie()
        cookieManager.removeAllCookie()
        LogUtils.log(
            TAG,
            "removeAllCookie -> ${cookieManager.getCookie(loadUrl)}"
        )

        // The sign-in token goes only to the app's own H5 pages, as in LoadUrlActivity.
        val token = LoginInfo.get()?.token
        token?.takeIf { LoadUrlActivity.isOwnPage(loadUrl) }?.let {
            // Keeps the text after the first ';', so "abc;xyz" becomes "xyz"; with no ';' indexOf
            // gives -1, the start index is 0 and the whole token is kept.
            val realToken = it.substring(it.indexOf(";") + 1)
            val authorization = "Authorization=$realToken"
            cookieManager.setCookie(
                loadUrl,
                authorization
            )
        }

        // These two cookies are set for every url, whether or not it is an own page.
        cookieManager.setCookie(loadUrl, "platform=Android")
        cookieManager.setCookie(loadUrl, "version=1.9.0")
        // Syncing here writes the new cookies out before the caller goes on to loadUrl.
        CookieSyncManager.getInstance().sync()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Consumes the back key only when it steps back in web history; other keys, and back on
        // the first page or with supportGoBack false, get the default handling, which closes the
        // activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && findViewById<ProgressWebView>(R.id.web_view).canGoBack() && supportGoBack) {
            findViewById<ProgressWebView>(R.id.web_view).goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun addListener() {

    }

    //高德
    private fun openGaoDeMap(dlat: String, dlon: String, dname: String) {
        // Checked again even though the caller already checked, so each open method also works
        // when called on its own.
        if (checkMapAppsIsExist(this, "com.autonavi.minimap")) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setPackage("com.autonavi.minimap")
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            // The route uses the app's own name as the source application and the current location
            // as the start.
            intent.data =
                Uri.parse("androidamap://route?sourceApplication=${getString(R.string.app_name)}&sname=我的位置&dlat=${dlat}&dlon=${dlon}&dname=${dname}&dev=0&m=0&t=1")
            startActivity(intent)
        } else {
            Toast.makeText(this, "高德地图未安装", Toast.LENGTH_SHORT).show()
        }
    }

    //百度
    private fun openBaiduMap(dlat: String, dlon: String, dname: String) {
        if (checkMapAppsIsExist(this, "com.baidu.BaiduMap")) {
            val intent = Intent(Intent.ACTION_VIEW)
            // Unlike the first open method, no package is set, so any app registered for this
            // scheme can answer the intent.
            intent.data =
                Uri.parse("baidumap://map/direction?origin=我的位置&destination=name:${dname}|latlng:$dlat,$dlon&mode=transit&sy=3&index=0&target=1")
            startActivity(intent)
        } else {
            Toast.makeText(this, "百度地图未安装", Toast.LENGTH_SHORT).show()
        }
    }

    //腾讯地图
    private fun openTencent(dlat: String, dlon: String, dname: String) {
        if (checkMapAppsIsExist(this, "com.tencent.map")) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data =
                Uri.parse("qqmap://map/routeplan?type=bus&from=我的位置&fromcoord=0,0&to=$dname&tocoord=$dlat,$dlon&policy=1&referer=myapp")
            startActivity(intent)
        } else {
            Toast.makeText(this, "腾讯地图未安装", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 判断是否安装目标应用
     */
    fun checkMapAppsIsExist(context: Context, packagename: String): Boolean {
        // getPackageInfo throws when the package is not installed; the catch turns that into null,
        // so the result is false for a missing package or any other exception.
        return try {
            context.packageManager.getPackageInfo(packagename, 0)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } != null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the chooser request is handled. A picked Uri is passed on; when data is present but
        // has no Uri, a toast is shown and the null answer below still follows.
        if (requestCode == ProgressWebView.FILE_CHOOSER_REQUEST_CODE) {
            if (data != null) {
                val result = data.data
                result?.let {
                    findViewById<ProgressWebView>(R.id.web_view).onActivityCallBack(false, it)
                } ?: Toast.makeText(applicationContext, "获取数据为空", Toast.LENGTH_SHORT).show()
            }
            // Without a file the page's chooser is answered with null, so it can open again.
            if (data?.data == null) findViewById<ProgressWebView>(R.id.web_view).onActivityCallBack(false, null)
        }
    }

    /**
     * 加载中
     */
    protected fun showLoading() {
        // Reuses a dialog already held by the fragment manager under the tag, so repeated calls do
        // not stack a second one.
        loadIngDialog =
            if (supportFragmentManager.findFragmentByTag("LoadIngDialog") != null) {
                supportFragmentManager.findFragmentByTag("LoadIngDialog") as LoadIngDialog
            } else {
                LoadIngDialog()
            }
        loadIngDialog?.run {
            if (!this.isRemoving && !this.isVisible && !this.isAdded) {
                // showNow commits at once, so a call right after this finds the fragment by its
                // tag, and the isAdded check stops it from being shown twice.
                this.showNow(supportFragmentManager, "LoadIngDialog")
            }
        }
    }

    /**
     * 隐藏加载中
     */
    protected fun loadingFinish() {
        // Dismisses only a dialog that is added, visible or being removed; if showLoading was
        // never called, loadIngDialog is null and nothing happens.
        if (loadIngDialog != null && (loadIngDialog!!.isRemoving || loadIngDialog!!.isVisible || loadIngDialog!!.isAdded)) loadIngDialog?.run {
            this.dismiss()
        }
    }
}
