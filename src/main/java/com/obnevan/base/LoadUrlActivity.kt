/*
 * Hosts one web page in a progress web view, with a title bar, optional blue theme and native
 * handling for links and page requests. The companion launchers put the URL and flags into extras;
 * onCreate reads them in initView, which wires the JS bridge callbacks and a WebViewClient that
 * routes custom schemes to other apps. Pages that belong to the app are flagged ownPage, get their
 * URL passed through HttpUtils.serverUrl and receive an Authorization cookie. Four listed promo
 * pages load in onResume, and every other page loads once in initView.
 */
package com.obnevan.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.obnevan.R
import com.obnevan.activity.MainActivity
import com.obnevan.base.http.HttpUtils
import com.obnevan.model.LoginInfo
import com.obnevan.utils.LogUtils
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.WXShareEntity
import com.obnevan.utils.isUrl
import com.obnevan.widget.LoadIngDialog
import com.obnevan.widget.ProgressWebView
import com.obnevan.widget.SharePop
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_load_url.*

class LoadUrlActivity : AppCompatActivity() {

    private val TAG = "LoadUrlActivity"
    // URL actually loaded, after the own-page rewrite; the cookie calls and the page-specific
    // checks all use this value.
    private var loadUrl = ""
    private var blueTheme = false
    private var loadIngDialog: LoadIngDialog? = null
    // When false, the back button and back key close the activity instead of stepping back through
    // web history.
    private var supportGoBack = true
    // Set from the caller's raw URL, and decides whether setCookie adds the Authorization cookie.
    private var ownPage = false
    // Created in regusterWeChat and used with !! by the share callbacks, so it must be set before
    // any share is triggered.
    var api: IWXAPI? = null

    // Each launcher stores the URL under "loadUrl" and at most one flag; initView reads these keys
    // with defaults.
    companion object {

        /** 本应用自己的 H5 页面（Constants.SOFT_URL、SOFT_URL_OLD） */
        fun isOwnPage(url: String): Boolean =
            listOf(Constants.SOFT_URL, Constants.SOFT_URL_OLD).any { url.startsWith("$it/") }

        fun startActivity(activity: Activity, url: String) {
            val intent = Intent(activity, LoadUrlActivity::class.java)
            val bundle = Bundle()
            bundle.putString("loadUrl", url)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }

        fun startActivityForResult(activity: Activity, url: String, code: Int) {
            val intent = Intent(activity, LoadUrlActivity::class.java)
            val bundle = Bundle()
            bundle.putString("loadUrl", url)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, code)
        }

        /**
         * Differs from the blueTheme overload only by where the Boolean sits, so callers pick the
         * flag by argument order.
         */
        fun startActivity(activity: Activity, supportGoBack: Boolean, url: String) {
            val intent = Intent(activity, LoadUrlActivity::class.java)
            val bundle = Bundle()
            bundle.putString("loadUrl", url)
            bundle.putBoolean("supportGoBack", supportGoBack)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }

        fun startActivity(activity: Activity, url: String, blueTheme: Boolean) {
            val intent = Intent(activity, LoadUrlActivity::class.java)
            val bundle = Bundle()
            bundle.putString("loadUrl", url)
            bundle.putBoolean("blueTheme", blueTheme)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    // webviewSetPath runs before setContentView inflates web_view, and regusterWeChat runs before
    // initView so api exists when the share callbacks are wired.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyApp.instance.webviewSetPath()
        setContentView(R.layout.activity_load_url)
        regusterWeChat()
        initView()
        addListener()
    }

    private fun initView() {
        val bundle = intent.extras
        val rawUrl = bundle?.getString("loadUrl") ?: ""
        // Checked on the raw URL, so the prefix test sees what the caller passed before serverUrl
        // changes it.
        ownPage = isOwnPage(rawUrl)
        // 本应用自己的 H5 页面随 obnevan.server 设置一起发往该地址
        loadUrl = if (ownPage) HttpUtils.serverUrl(rawUrl) else rawUrl

        // A missing key leaves blueTheme false and supportGoBack true.
        blueTheme = if (bundle!!.containsKey("blueTheme")) bundle.getBoolean("blueTheme") else false
        supportGoBack =
            if (bundle.containsKey("supportGoBack")) bundle.getBoolean("supportGoBack") else true
        // Driving-agent pages always close on back, overriding any supportGoBack extra.
        if (loadUrl.contains("pagesG/drivingAgent/")) {
            supportGoBack = false
        }

        // Both branches set the same back icon; only the bar, status bar and title colours differ.
        if (blueTheme) {
            StatusBarUtil.setColor(this, resources.getColor(R.color.colorAccent), 0)
            urlTitle_parent.setBackgroundColor(resources.getColor(R.color.colorAccent))
            urlTitle_tvTitle.setTextColor(resources.getColor(R.color.cFFFFF))
            urlTitle_ivBack.setImageResource(R.drawable.img_back)
        } else {
            urlTitle_parent.setBackgroundColor(resources.getColor(R.color.cFFFFF))
            StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
            urlTitle_tvTitle.setTextColor(resources.getColor(R.color.c333333))
            urlTitle_ivBack.setImageResource(R.drawable.img_back)
        }

        /**
         * JS调用android的方法
         */
        web_view.setUrlChanged(object : ProgressWebView.UrlChanged {
            // Builds a share popup whose two WeChat entries share the page's url, title, content
            // and icon; the Boolean passed is true for friends and false for moments.
            override fun share(bean: ProgressWebView.JsCallAndroidBean?) {
                val dialog = SharePop(this@LoadUrlActivity, object : SharePop.CallBack {
                    override fun weChatFriends(view: View, func: () -> Unit) {
                        view.setOnClickListener {
                            WXShareEntity.createTextInfo(
                                this@LoadUrlActivity, true,
                                bean?.param?.url,
                                bean?.param?.title,
                                bean?.param?.content,
                                bean?.param?.icon,
                                api!!
                            )
                            func()
                        }
                    }

                    override fun weChatMoments(view: View, func: () -> Unit) {
                        view.setOnClickListener {
                            WXShareEntity.createTextInfo(
                                this@LoadUrlActivity, false,
                                bean?.param?.url,
                                bean?.param?.title,
                                bean?.param?.content,
                                bean?.param?.icon,
                                api!!
                            )
                            func()
                        }
                    }

                    // The juBao and pingBi entries are hidden, so only the two share entries stay
                    // visible.
                    override fun juBao(view: View, func: () -> Unit) {
                        view.visibility = View.GONE
                    }

                    override fun pingBi(view: View, func: () -> Unit) {
                        view.visibility = View.GONE
                    }

                })
                // Anchored to the title bar's view and shown at the bottom of the window.
                dialog.pop.showAtLocation(urlTitle_parent, Gravity.BOTTOM, 0, 0)
            }

            override fun closeWebView(bean: ProgressWebView.JsCallAndroidBean?) {
                finish()
            }

            // A null bean does nothing; otherwise the native route comes from the bean's url and
            // its whole param.
            override fun loadNative(bean: ProgressWebView.JsCallAndroidBean?) {
                if (bean != null) {
                    Router.startActivity(this@LoadUrlActivity, bean.param.url, bean.param)
                }
            }

            // Opens MainActivity with target_page "home" but leaves this activity on the back
            // stack.
            override fun toHome() {
                val intent = Intent(this@LoadUrlActivity, MainActivity::class.java)
                val bundle = Bundle().apply {
                    putString("target_page", "home")
                }
                startActivity(intent.putExtras(bundle))
            }

            override fun javaScriptToAndroid(param: String?) {
            }

            override fun urlChanged(url: String?) {
            }

            override fun loadFinish(webView: WebView?, url: String?) {
            }

            override fun toTargetPage(targetPage: String?, url: String?) {
            }

            // A null url is ignored; the download uses the application instance and reports the
            // outcome with a toast.
            override fun downloadImage(url: String?) {
                if (url != null) {
                    DownloadUtils.downloadImage(
                        MyApp.instance,
                        url,
                        {
                            Toast.makeText(this@LoadUrlActivity, "保存成功", Toast.LENGTH_SHORT).show()
                        },
                        {
                            Toast.makeText(this@LoadUrlActivity, "保存失败", Toast.LENGTH_SHORT).show()
                        })
                }
            }

            override fun onReceivedTitle(title: String?) {
                if (!title!!.contains("http") && !title.contains("https")) {
                    urlTitle_tvTitle.text = title
                    urlTitle_tvTitle.visibility = View.VISIBLE
                }
            }

            // The chooser's result comes back through onActivityResult, which hands it to
            // web_view.
            override fun openFileChooser(it: Intent?, requestCode: Int) {
                startActivityForResult(it, requestCode)
            }

            override fun call(it: Intent?) {
            }

        })
        // Every path ends in return true, so the WebView never navigates on its own; ordinary
        // links are loaded explicitly with view.loadUrl.
        web_view.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                try {
                    LogUtils.log(TAG, "url = $url")

                    // Hands this scheme to an external app and also passes it to the web view.
                    if (url.startsWith("pinduoduo://")) {
                        var intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                        view.loadUrl(url)

                        return true
                    }

                    //1__行动电话
                    if (url.startsWith("tel:")) {
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.data = Uri.parse(url)
                        startActivity(intent)
                        return true
                    }

                    //2__地图
                    if (url.startsWith("qqmap://")) {
                        var dname: String? = null
                        var coords: List<String>? = null
                        val arr = url.split("&")
                        for (value in arr) {
                            if (value.contains("to=")) {
                                dname = value.replace("to=", "")
                            } else if (value.contains("tocoord=")) {
                                coords = value.replace("tocoord=", "").split(",")
                            }
                        }
                        // If either part is missing nothing opens, though the link is still
                        // consumed; apps are tried in a fixed order and the first installed one
                        // wins.
                        if (dname != null && coords != null) {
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
                        }

                        return true
                    }

                    //3_支付宝
                    if (url.contains("qr.alipay.com")) {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        val uri = Uri.parse(url)
                        intent.data = uri
                        startActivity(intent)
                        return true
                    }

                    // Reloads the URL with a Referer header, which a plain navigation would not
                    // send.
                    if (url.contains("xiaojukeji.com")) {
                        val headerMap = HashMap<String, String>()
                        headerMap["Referer"] = "https://epower.xiaojukeji.com"
                        view.loadUrl(url, headerMap)
                        return true
                    }

                    // startActivity throws when no app handles the scheme; the catch shows a
                    // dialog and control falls through to the final return true.
                    if (url.startsWith("weixin://")) {
                        try {
                            val intent = Intent()
                            intent.action = Intent.ACTION_VIEW
                            intent.data = Uri.parse(url)
                            startActivity(intent)
                            return true
                        } catch (e: Exception) {
                            try {
                                // 显示引导对话框
                                AlertDialog.Builder(this@LoadUrlActivity)
                                    .setTitle("支付中心")
                                    .setMessage("该手机没有安装微信客户端，请安装微信后重新完成支付，或换用支付宝进行支付")
                                    .setPositiveButton("确定") { p0, _ -> p0.dismiss() }.create()
                                    .show()
                            } catch (e: Exception) {
                            }
                        }
                    } else if (url.startsWith("alipays://") || url.startsWith("alipay")) {
                        try {
                            val intent = Intent()
                            intent.action = Intent.ACTION_VIEW
                            intent.data = Uri.parse(url)
                            startActivity(intent)
                            return true
                        } catch (e: Exception) {
                            // If the link is also a web URL, it is loaded in the page instead of
                            // showing the install dialog.
                            if (url.isUrl()) {
                                web_view.loadUrl(url)
                                return true
                            }
                            // 显示引导对话框
                            AlertDialog.Builder(this@LoadUrlActivity)
                                .setTitle("支付中心")
                                .setMessage("该手机没有安装支付宝客户端，请安装支付宝后重新完成支付，或换用微信进行支付")
                                .setPositiveButton("确定") { p0, _ -> p0.dismiss() }.create()
                                .show()
                        }
                    } else {
                        view.loadUrl(url)
                        return true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Toast.makeText(this@LoadUrlActivity, "无法打开该链接", Toast.LENGTH_SHORT).show()
                }
                return true
            }
        }
        // Steps back through web history when allowed, otherwise closes the activity.
        urlTitle_ivBack?.apply {
            setOnClickListener {
                if (web_view.canGoBack() && supportGoBack) {
                    web_view.goBack()
                } else finish()
            }
        }


        // The four listed pages skip loading here because onResume, which also runs after the
        // first onCreate, loads them and reloads them on every return.
        if (loadUrl.contains("/pagesF/festival/index") || loadUrl.contains("/pagesF/activityWashcar/index") ||
            loadUrl.contains("/pagesF/cterminalActivity/index") ||
            loadUrl.contains("pagesG/invite/index")
        ) {
        } else {
            // Cookies are written before loadUrl so the first request carries them; the cache is
            // cleared first.
            web_view.clearCache(true)
            setCookie() //同步cookie
            LogUtils.log(TAG, loadUrl)
            web_view.loadUrl(loadUrl)
            web_view.reload()
        }
    }

    // On pages whose URL contains the referer host, a back press closes the activity even with
    // history; returning true consumes the key so onKeyDown is not reached.
    private fun addListener() {
        //回退键处理
        web_view.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK &&
                web_view.canGoBack() && loadUrl.contains("xiaojukeji.com")
            ) {
                finish()
                return@setOnKeyListener true
            }
            false
        }
    }

    /**
     * 同步cookie
     */
    private fun setCookie() {
        // Wipes every stored cookie first, so the cookies set below are the only ones present for
        // the request.
        CookieSyncManager.createInstance(baseContext)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.removeSessionCookie()
        cookieManager.removeAllCookie()
        LogUtils.log(TAG, "removeAllCookie -> " + cookieManager.getCookie(loadUrl))

        val info = LoginInfo.get()
        // Only own pages get the login token.
        if (ownPage && info?.token != null) {
            val token = info.token
            // An empty token returns here, which also skips the isNew, platform and version
            // cookies and the final sync.
            if (token.isNullOrEmpty()) {
                return
            }
            // Keeps the text after the first ";": "abc;xyz" gives "xyz", and with no ";" indexOf
            // is -1, so the whole token is used.
            val subToken = token.substring(token.indexOf(";") + 1)
            ("Authorization=" + subToken).let {
                cookieManager.setCookie(loadUrl, it)
            }
        }

        // isNew is added for any page, not only own pages, when the stored value is non-empty.
        val isNew = info?.isNew
        if (isNew?.isNotEmpty() == true) {
            ("isNew=" + info?.isNew).let {
                cookieManager.setCookie(loadUrl, it)
            }
        }

        cookieManager.setCookie(loadUrl, "platform=Android")
        cookieManager.setCookie(loadUrl, "version=1.9.0")
        LogUtils.log(TAG, "setCookie -> cookies set for $loadUrl")
        // Flushes the cookies written above to storage.
        CookieSyncManager.getInstance().sync()
    }

    // Runs for the four promo pages only and mirrors the load steps in initView.
    override fun onResume() {
        super.onResume()
        if (!loadUrl.contains("/pagesF/festival/index") && !loadUrl.contains("/pagesF/activityWashcar/index") &&
            !loadUrl.contains("pagesF/cterminalActivity/index") &&
            !loadUrl.contains("pagesG/invite/index")
        ) return
        web_view.clearCache(true)
        setCookie() //同步cookie
        LogUtils.log(TAG, loadUrl)
        web_view.loadUrl(loadUrl)
        web_view.reload()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Consumes back only while history remains and going back is allowed; otherwise the
        // default closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && web_view.canGoBack() && supportGoBack) {
            web_view.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 高德地图
     */
    private fun openGaoDeMap(dlat: String, dlon: String, dname: String) {
        if (checkMapAppsIsExist(this, "com.autonavi.minimap")) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setPackage("com.autonavi.minimap")
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            val uri = Uri.parse(
                "androidamap://route?sourceApplication=${getString(R.string.app_name)}&sname=我的位置&dlat=$dlat&dlon=$dlon&dname=$dname&dev=0&m=0&t=1"
            )
            intent.data = uri
            startActivity(intent)
        } else {
            Toast.makeText(this, "高德地图未安装", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 百度地图
     */
    private fun openBaiduMap(dlat: String, dlon: String, dname: String) {
        // Without setPackage, any app that handles the baidumap scheme can answer the intent.
        if (checkMapAppsIsExist(this, "com.baidu.BaiduMap")) {
            val intent = Intent(Intent.ACTION_VIEW)
            val uri = Uri.parse(
                "baidumap://map/direction?origin=我的位置&destination=name:$dname|latlng:$dlat,$dlon&mode=transit&sy=3&index=0&target=1"
            )
            intent.data = uri
            startActivity(intent)
        } else {
            Toast.makeText(this, "百度地图未安装", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 腾讯地图
     */
    private fun openTencent(dlat: String, dlon: String, dname: String) {
        // Builds a routeplan URI with fixed start coordinates "0,0" and the destination as
        // tocoord.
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
     * @param context 上下文
     * @param packagename 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    fun checkMapAppsIsExist(context: Context, packagename: String): Boolean {
        // getPackageInfo throws when the package is not installed; the catch turns that into null
        // and so into false.
        var packageInfo: PackageInfo?
        packageInfo =  try {
            context.packageManager.getPackageInfo(packagename,0)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        return packageInfo != null
    }

    // The result code is ignored; a missing intent or URI still calls back with null so the web
    // view's pending chooser gets an answer.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ProgressWebView.FILE_CHOOSER_REQUEST_CODE) {
            data?.apply {
                this.data?.apply {
                    web_view.onActivityCallBack(false, this)
                } ?: run {
                    Toast.makeText(applicationContext, "获取数据为空", Toast.LENGTH_SHORT)
                        .show()
                    web_view.onActivityCallBack(false, null)
                }
            } ?: web_view.onActivityCallBack(false, null)

        }
    }

    //显示加载框
    protected fun showLoading() {
        //解决两个加载框
        loadIngDialog = if (supportFragmentManager.findFragmentByTag("LoadIngDialog") != null) {
            supportFragmentManager.findFragmentByTag("LoadIngDialog") as LoadIngDialog
        } else LoadIngDialog()
        // showNow shows the dialog synchronously, and only when it is not already added, visible
        // or being removed.
        loadIngDialog?.let {
            if (!it.isRemoving && !it.isVisible && !it.isAdded)
                it.showNow(supportFragmentManager, "LoadIngDialog")
        }
    }

    //加载完毕
    protected fun loadingFinish() {
        // Does nothing if showLoading never ran, because loadIngDialog is then null.
        loadIngDialog?.let {
            if (it.isRemoving || it.isVisible || it.isAdded)
                it.dismiss()
        }
    }

    // Registers with the same app ID used to create the API object.
    private fun regusterWeChat() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        api?.registerApp("YOUR_WECHAT_APP_ID")
    }
}
