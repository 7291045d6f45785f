/*
 * Robolectric tests of the home tab, built on HomeTestBase helpers that start the app against the
 * local server in `server`, tap views by id or text, settle the main looper and report the next
 * started Intent or the screen now in front. Each test signs in, reaches a screen by tapping,
 * settles, and then checks what the app shows, which Intent it started (target class and string
 * extras), the last toast, or what the server kept for the user's mobile. The steps always run as
 * tap, then settle, then read, because clicks and network answers only take effect once the looper
 * runs. The private helper firstTappable finds the clickable view inside a banner.
 */
package com.obnevan.home

import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.obnevan.R
import com.obnevan.activity.AllFunctionsActivity
import com.obnevan.activity.CouponManagerActivity
import com.obnevan.activity.CreditCardActivity
import com.obnevan.activity.EmptyActivity
import com.obnevan.activity.GoodsDetailsActivity
import com.obnevan.activity.MainActivity
import com.obnevan.activity.OilPriceQueryActivity
import com.obnevan.activity.ParkSearchActivity
import com.obnevan.activity.PurchasEquipmentActivity
import com.obnevan.activity.StoreDetailActivity
import com.obnevan.activity.VideoActivity
import com.obnevan.base.Constants
import com.obnevan.base.LoadUrlActivity
import com.obnevan.fragment.MainHomePageFragment
import com.obnevan.launcher.AppDriver
import com.obnevan.model.LoginInfo
import com.obnevan.store.rowWith
import com.obnevan.widget.HomeActivityDialog
import com.obnevan.widget.ProgressWebView
import com.dx.mobile.captcha.DXCaptchaView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.youth.banner.Banner
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.server.keptValue
import java.io.File

/** The home tab: its feed, the all-functions grid and what each tile opens (credit card, parking, web pages). */
@RunWith(RobolectricTestRunner::class)
class HomeFeedTest : HomeTestBase() {

    @Test
    fun a_homeFeedShowsTheStandInsBannersFunctionsStoresAndActivities() {
        val app = startSignedIn()
        // Waiting two seconds lets the feed's requests answer and its lists bind before any text
        // is read.
        app.settle(2_000)
        val main = app.current!!
        val texts = app.texts()
        // containsAll passes whatever order the labels appear in, and the failure message prints
        // every text found on screen.
        assertTrue(texts.toString(), texts.containsAll(listOf("优选门店", "油价查询", "附近停车", "购买设备", "更多功能", "锦江精洗汽车美容中心")))
        // a store row shows three of its four service tags
        val store = main.findViewById<RecyclerView>(R.id.home_rv_store).rowWith("锦江精洗汽车美容中心")
        assertEquals(3, store.findViewById<android.widget.LinearLayout>(R.id.itemHomeSore_llType).childCount)
        // and its whole-number score as five stars
        assertEquals(5, store.findViewById<android.widget.LinearLayout>(R.id.itemHomeSore_llScore).childCount)
        // realCount is the number of data items the banner holds, so the top banner has two and
        // the bottom banner has one.
        assertEquals(2, main.findViewById<Banner<*, *>>(R.id.home_banner_top).realCount)
        assertEquals(1, main.findViewById<Banner<*, *>>(R.id.home_banner_bottom).realCount)
        val quanYi = main.findViewById<RecyclerView>(R.id.home_rv_quan_yi)
        assertEquals(2, quanYi.adapter!!.itemCount)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.home_iv_floating).visibility)
        // The home fragment is picked by type from the activity's fragments, and first throws if
        // it is not attached.
        val home = (main as FragmentActivity).supportFragmentManager.fragments.first { it is MainHomePageFragment } as MainHomePageFragment
        // The pop-up lives in the home fragment's child manager under this tag, and the cast fails
        // if it has not been shown yet.
        val popUp = home.childFragmentManager.findFragmentByTag("HomeActivityDialog") as HomeActivityDialog

        // the pop-up, a banner, a middle slot and a store open what their links name
        popUp.dialog!!.findViewById<View>(R.id.home_activity_dialog_iv_content).performClick()
        app.settle(300)
        var next = app.started()!!
        assertEquals(GoodsDetailsActivity::class.java.name, next.component!!.className)
        assertEquals("103", next.getStringExtra("new_goods_id"))
        // The bottom banner's pages are nested views, so firstTappable searches for the first view
        // that has a click listener and clicks that.
        firstTappable(main.findViewById(R.id.home_banner_bottom))!!.performClick()
        next = app.started()!!
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("mall", next.getStringExtra("target_page"))
        quanYi.getChildAt(0).performClick()
        assertEquals(CouponManagerActivity::class.java.name, app.started()!!.component!!.className)
        app.tapText("锦江精洗汽车美容中心")
        next = app.started()!!
        assertEquals(StoreDetailActivity::class.java.name, next.component!!.className)
        assertEquals("s1001", next.getStringExtra("store_detail_id"))

        // pull to refresh asks the stand-in again
        var lists = 0
        // observeForever delivers the current value at once when one is set, so the first load
        // counts as 1 and the refresh makes 2.
        home.viewModel.storeListLiveData.observeForever { lists++ }
        val refresh = main.findViewById<SmartRefreshLayout>(R.id.home_refresh)
        refresh.autoRefresh()
        // This waits until both the second posting and the header's return to RefreshState.None
        // have happened, and the first argument caps the wait.
        app.settleUntil(30_000, 500) { lists >= 2 && refresh.state == RefreshState.None }
        assertEquals(2, lists)
        assertEquals(RefreshState.None, refresh.state)

        // a function: 优选门店 switches to the stores tab
        app.tapText("优选门店")
        app.settle(500)
        // Page 1 of the main ViewPager is the stores tab.
        assertEquals(1, main.findViewById<ViewPager>(R.id.main_vp_container).currentItem)
    }

    @Test
    fun b_allFunctionsDispatchEachTileByItsName() {
        val app = signedInMain()
        app.tap(R.id.home_tv_more)
        // follow returns the screen the tap opened, after up to 1.5 s of settling.
        val all = app.follow(1_500)!!
        assertEquals(AllFunctionsActivity::class.java, all.javaClass)
        val texts = app.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("更多功能", "年检代办", "违章查询", "信用卡办理", "小程序加油", "活动中心", "保养手册", "油价查询")))
        // "更多功能" stays on screen once as the title, so a second copy would mean the grid listed
        // its own entry as a tile.
        assertFalse("an iOS-only tile and the grid's own entry stay out", texts.contains("苹果专享") || texts.count { it == "更多功能" } > 1)

        // Each tap settles for 300 ms, and started() then gives the Intent it launched, or null
        // when nothing was started.
        fun tile(name: String): Intent? {
            app.tapText(name)
            app.settle(300)
            return app.started()
        }
        var page = tile("年检代办")!!
        assertEquals(LoadUrlActivity::class.java.name, page.component!!.className)
        // This tile opens an absolute address on another host instead of a SOFT_URL path, and
        // passes supportGoBack.
        assertEquals("https://h5.service-two.example/pagesG/drivingAgent/index", page.getStringExtra("loadUrl"))
        // The default of true means this check passes only when the extra is present and set to
        // false.
        assertFalse(page.getBooleanExtra("supportGoBack", true))
        page = tile("保养手册")!!
        assertEquals(Constants.SOFT_URL + "/pagesC/maintainBook/index", page.getStringExtra("loadUrl"))
        assertEquals(Constants.SOFT_URL + "/pagesF/activityCenter/index", tile("活动中心")!!.getStringExtra("loadUrl"))
        // The tile name is the assertion message, so a failure says which tile opened the wrong
        // screen.
        mapOf("油价查询" to OilPriceQueryActivity::class.java, "附近停车" to ParkSearchActivity::class.java,
            "购买设备" to PurchasEquipmentActivity::class.java, "音视频会员" to VideoActivity::class.java,
            "信用卡办理" to CreditCardActivity::class.java).forEach { (name, screen) ->
            assertEquals(name, screen.name, tile(name)!!.component!!.className)
        }
        // a mini-program tile hands its request to WeChat, which is not installed: nothing opens
        assertNull(tile("小程序加油"))
        // The grid is still in front, which shows that no other screen replaced it.
        assertEquals(AllFunctionsActivity::class.java, app.current!!.javaClass)
        // 违章查询 without a page: the coming-soon screen
        app.tapText("违章查询")
        // follow is used here rather than started() because the text on the opened screen is
        // checked next.
        assertEquals(EmptyActivity::class.java, app.follow()!!.javaClass)
        assertTrue(app.texts().contains("敬请期待"))
        // Finishing the coming-soon screen and following again brings the grid back to the front
        // for the next tap.
        app.current!!.finish()
        app.follow()
        // 优选门店: the main screen on its stores tab, this screen closes
        page = tile("优选门店")!!
        assertEquals(MainActivity::class.java.name, page.component!!.className)
        assertEquals("STORE", page.getStringExtra("target_page"))
        // Besides starting the main screen, this tile finishes the grid itself.
        assertTrue(all.isFinishing)
    }

    @Test
    fun c_creditCardApplicationSendsTheFormAndOpensThePartnerPage() {
        val app = signedInMain()
        app.tap(R.id.home_tv_more)
        app.follow(1_500)
        app.tapText("信用卡办理")
        val card = app.follow()!!
        assertEquals(CreditCardActivity::class.java, card.javaClass)
        // field sets the text of an EditText found by id; the `!!` fails if the view is not on the
        // current screen.
        fun field(id: Int, text: String) = app.find<EditText>(id)!!.setText(text)
        // A tap on Next settles for one second and returns the last toast, which names the first
        // rule that failed.
        fun next(): String? {
            app.tap(R.id.creditCard_btnNext)
            app.settle(1_000)
            return lastToast()
        }
        // the form's rules, in the order the code checks them
        assertEquals("姓名不能为空", next())
        field(R.id.creditCard_etName, "张三")
        assertEquals("身份证号不能为空", next())
        // The two ID numbers differ only in their last character: this one is refused and the next
        // one passes on to the phone check.
        field(R.id.creditCard_etId, "110105194912310021")
        assertEquals("请输入正确的身份证号码", next())
        field(R.id.creditCard_etId, "11010519491231002X")
        // A 10-digit number is refused, and the 11-digit number below passes on to the code check.
        field(R.id.creditCard_etPhone, "1390000000")
        assertEquals("请输入正确的手机号", next())
        field(R.id.creditCard_etPhone, "13900000001")
        assertEquals("验证码不能为空", next())

        // the partner's code comes through the captcha
        app.tap(R.id.creditCard_etGetCode)
        // Tapping "get code" opens a dialog that holds a DXCaptchaView, and the next line
        // completes its slide through its Bridge.
        app.settle(300)
        (ShadowDialog.getLatestDialog()).findViewById<DXCaptchaView>(R.id.cv_captcha).Bridge().onSlideDone()
        app.settle(1_500)
        // The server keeps the code it sent to this number, so the test reads it from there.
        val code = server!!.smsCode("13900000001")!!
        assertEquals("验证码已发送", lastToast())
        field(R.id.creditCard_etCode, code)
        // The agreement control toggles: the first tap leaves it unaccepted and gets the refusal
        // toast, and the second tap accepts it.
        app.tap(R.id.creditCard_tvSelect)
        assertEquals("请先同意服务协议", next())
        app.tap(R.id.creditCard_tvSelect)
        // Next is tapped directly here because a valid form opens the partner page instead of
        // showing a toast.
        app.tap(R.id.creditCard_btnNext)
        val partner = app.follow(1_000)!!
        assertEquals(LoadUrlActivity::class.java, partner.javaClass)
        assertEquals("http://partner.example/?Id=card01", partner.intent.getStringExtra("loadUrl"))
        @Suppress("UNCHECKED_CAST")
        val kept = server!!.keptValue(mobile, "creditCardApplications") as List<JsonObject>
        assertEquals(listOf("张三"), kept.map { it.get("custName").asString })

        // back on the form, emptied: a code that was not sent is refused by the stand-in
        partner.finish()
        Thread.sleep(2_000)   // the form is emptied by a java.util.Timer, 2 s of real time after the page opened
        // Settling after the real-time wait lets the form's reset take effect before its fields
        // are read.
        app.follow(500)
        assertEquals("", app.find<EditText>(R.id.creditCard_etName)!!.text.toString())
        field(R.id.creditCard_etName, "张三")
        field(R.id.creditCard_etId, "11010519491231002X")
        field(R.id.creditCard_etPhone, "13900000001")
        field(R.id.creditCard_etCode, "123456")
        // The server refuses this code because it was never sent for this number.
        assertEquals("验证码错误或已过期", next())
        assertEquals(1, kept.size)
    }

    @Test
    fun d_nearbyParkingShowsWhatTheOfflineMapGives() {
        val app = signedInMain()
        app.tap(R.id.home_tv_more)
        app.follow(1_500)
        app.tapText("附近停车")
        val park = app.follow(2_000)!!
        assertEquals(ParkSearchActivity::class.java, park.javaClass)
        // The screen's title text shows that the parking screen drew.
        assertTrue(app.texts().contains("附近停车场"))
        // no location and no POI search answer here: the list stays empty
        assertEquals(0, park.findViewById<RecyclerView>(R.id.park_search_rv_poi_result).adapter!!.itemCount)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // a saved picture is handed to the gallery, which decodes it
    fun e_webPageGetsItsCookiesAndItsBridgeCallsRun() {
        val app = signedInMain()
        app.tap(R.id.home_tv_more)
        app.follow(1_500)
        app.tapText("保养手册")
        // The cast fails unless the tile opened LoadUrlActivity.
        val page = app.follow()!! as LoadUrlActivity
        val web = page.findViewById<ProgressWebView>(R.id.web_view)
        // a page of the app's own H5 host is served by the stand-in, with the user's cookies on its host
        val url = server!!.url() + "pagesC/maintainBook/index"
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        val cookies = CookieManager.getInstance().getCookie(url)
        // The cookie string goes into the failure message, and all three cookies must be set on
        // the page's host.
        assertTrue(cookies, cookies.contains("Authorization=" + LoginInfo.get()!!.token) && cookies.contains("isNew=1") && cookies.contains("platform=Android"))

        // the page's script calls the bridge object the code added
        val bridge = shadowOf(web).getJavascriptInterface(ProgressWebView.JS_NAME)
        // js looks up the bridge method by name with one String parameter per argument, makes it
        // accessible, invokes it and settles for 300 ms so any Intent it starts is recorded.
        fun js(method: String, vararg args: String) {
            bridge.javaClass.getMethod(method, *args.map { String::class.java }.toTypedArray()).apply { isAccessible = true }.invoke(bridge, *args)
            app.settle(300)
        }
        // The payload's url is a Router tag: STORE with an id opens that store's detail.
        js("loadNative", """{"param":{"url":"STORE","id":"s1002"}}""")
        var next = app.started()!!
        assertEquals(StoreDetailActivity::class.java.name, next.component!!.className)
        assertEquals("s1002", next.getStringExtra("store_detail_id"))
        // ACTIVITY opens the payload's content as a web address.
        js("loadNative", """{"param":{"url":"ACTIVITY","content":"${Constants.MY_HELP_CENTER}"}}""")
        assertEquals(Constants.MY_HELP_CENTER, app.started()!!.getStringExtra("loadUrl"))
        // toHome takes no argument and opens the main screen on its home tab.
        js("toHome")
        next = app.started()!!
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("home", next.getStringExtra("target_page"))
        js("share", """{"param":{"url":"${Constants.SOFT_URL}/pagesC/maintainBook/index","title":"保养手册","content":"按时保养"}}""")
        // The share sheet is a PopupWindow, read from the application shadow.
        val share = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(share.isShowing)
        // The label is searched only inside the pop-up's content view.
        app.tapText("微信好友", share.contentView)   // WeChat is not installed: the request goes nowhere
        assertFalse(share.isShowing)
        // The image is fetched from the server and saved under the app's external Pictures
        // directory, using the URL's last path segment as the file name.
        js("downloadImage", server!!.url() + "img/maintain_book.png")
        app.settle(1_500)
        assertEquals("保存成功", lastToast())
        assertTrue(File(page.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "maintain_book.png").length() > 0)

        // the file chooser hands the picked file back to the page
        var picked: Array<Uri>? = null
        // The chooser receives a callback that records the picked URIs, and no FileChooserParams.
        shadowOf(web).webChromeClient.onShowFileChooser(web, ValueCallback { picked = it }, null)
        val chooser = shadowOf(page).nextStartedActivityForResult
        // The chooser is started for a result under this request code, and the result below is
        // routed back by that code.
        assertEquals(ProgressWebView.FILE_CHOOSER_REQUEST_CODE, chooser.requestCode)
        val file = Uri.fromFile(File(page.cacheDir, "licence.jpg").apply { writeText("jpg") })
        // A RESULT_OK answer with a data URI reaches the callback as a one-element array.
        shadowOf(page).receiveResult(chooser.intent, android.app.Activity.RESULT_OK, Intent().setData(file))
        assertEquals(listOf(file), picked!!.toList())

        // links the page opens that are no web pages go to the apps that handle them
        val client = shadowOf(web).webViewClient
        // Each non-web scheme is taken over (the call returns true) and started with the link as
        // the Intent's data: ACTION_DIAL for tel:, ACTION_VIEW for the rest.
        for (link in listOf("tel:028-88888888", "alipays://platformapi/startapp?appId=20000067", "weixin://wap/pay?prepayid=1", "pinduoduo://com.xunmeng.pinduoduo/goods.html?goods_id=1")) {
            assertTrue(client.shouldOverrideUrlLoading(web, link))
            next = app.started()!!
            assertEquals(link, next.data.toString())
            assertEquals(if (link.startsWith("tel:")) Intent.ACTION_DIAL else Intent.ACTION_VIEW, next.action)
        }
        val route = "qqmap://map/routeplan?type=drive&to=锦江精洗&tocoord=30.65,104.08"
        // With no map app installed, the route only produces a toast.
        client.shouldOverrideUrlLoading(web, route)
        assertEquals("请下载安装高德，百度或腾讯地图软件后再试", lastToast())
        // Once a map package is installed, the same link is sent to it.
        shadowOf(page.packageManager).installPackage(PackageInfo().apply { packageName = "com.autonavi.minimap" })
        client.shouldOverrideUrlLoading(web, route)
        next = app.started()!!
        assertEquals("com.autonavi.minimap", next.`package`)
        // The route's tocoord pair 30.65,104.08 becomes dlat=30.65 and dlon=104.08 in the map
        // app's route URI.
        assertTrue(next.data.toString(), next.data.toString().startsWith("androidamap://route?") && "dlat=30.65&dlon=104.08" in next.data.toString())
        assertEquals(page.getString(R.string.app_name), next.data!!.getQueryParameter("sourceApplication"))

        // closeWebView takes a JSON argument that is empty here, and it finishes the page.
        js("closeWebView", "{}")
        assertTrue(page.isFinishing)
    }

    @Test
    fun f_homePopUpClosesFromItsCloseControl() {
        val app = signedInMain()
        val home = (app.current as FragmentActivity).supportFragmentManager.fragments.first { it is MainHomePageFragment }
        // settleUntil returns whether the pop-up appeared within five seconds.
        assertTrue(app.settleUntil(5_000) { home.childFragmentManager.findFragmentByTag("HomeActivityDialog") != null })
        val popUp = home.childFragmentManager.findFragmentByTag("HomeActivityDialog") as HomeActivityDialog
        val close = popUp.dialog!!.findViewById<View>(R.id.home_activity_dialog_iv_close)
        // A non-zero size shows that the close control was laid out and can be reached, and the
        // message prints its size.
        assertTrue("${close.width} x ${close.height}", close.width > 0 && close.height > 0)
        close.performClick()
        app.settle(300)
        assertNull(home.childFragmentManager.findFragmentByTag("HomeActivityDialog"))
        // Closing the pop-up starts no screen.
        assertNull(app.started())
    }

    /**
     * Depth-first, parents before children: the view itself if it has a click listener, otherwise
     * the first match among its children from left to right, otherwise null. For a banner whose
     * root has no listener but whose first page does, the result is that page view.
     */
    private fun firstTappable(view: View): View? {
        if (view.hasOnClickListeners()) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) firstTappable(view.getChildAt(i))?.let { return it }
        return null
    }
}
