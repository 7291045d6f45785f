/*
 * Tests of what enters the app from outside: a push receiver's tap and alias callbacks,
 * Router.startActivity in its Activity, Context and Fragment forms, WeChat's WXEntryActivity
 * answer, MainActivity's LoadUrl extra and a MALL_ORDER link through to payment. Each test
 * triggers the entry point directly, then reads the Intent started through
 * shadowOf(...).nextStartedActivity, the values the local server kept for the user's mobile, or
 * posts on a LiveEventBus channel. Several tests rely on a signed-in LoginInfo, whose mobile and
 * id build the push alias and key the server's kept values.
 */
package com.obnevan.home

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import com.obnevan.activity.AddCarActivity
import com.obnevan.activity.AuthenticationPersonActivity
import com.obnevan.activity.CouponManagerActivity
import com.obnevan.activity.CreditCardActivity
import com.obnevan.activity.FlashingActivity
import com.obnevan.activity.GarageActivity
import com.obnevan.activity.GoodsDetailsActivity
import com.obnevan.activity.LiveVideoActivity
import com.obnevan.activity.LoginWithPhoneActivity
import com.obnevan.activity.MainActivity
import com.obnevan.activity.OrderDetailsActivity
import com.obnevan.activity.PayActivity
import com.obnevan.activity.PayNewActivity
import com.obnevan.activity.RemoteLiveActivity
import com.obnevan.activity.StoreDetailActivity
import com.obnevan.activity.StoreListActivity
import com.obnevan.activity.StoreServiceOrderDetailsActivity
import com.obnevan.activity.SubmitOrderActivity
import com.obnevan.R
import com.obnevan.base.Constants
import com.obnevan.base.LoadUrlActivity
import com.obnevan.widget.ProgressWebView
import android.webkit.CookieManager
import com.obnevan.base.MyApp
import com.obnevan.base.Router
import com.obnevan.model.LoginInfo
import com.obnevan.receiver.ObneVanMessageReceiver
import com.obnevan.utils.getMD5String
import com.obnevan.widget.ProgressWebView.JsCallAndroidBean.ParamBean
import com.obnevan.wxapi.WXEntryActivity
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.keptValue

/** What reaches the app from outside: a tapped push notification, the Router's page tags, WeChat's callback. */
@RunWith(RobolectricTestRunner::class)
class HomeLinksTest : HomeTestBase() {

    @Test
    fun a_tappedPushOpensItsPageAndIsReported() {
        // Signing in first matters because the click report and the alias use LoginInfo's token,
        // mobile and id.
        signedInMain()
        val context = RuntimeEnvironment.getApplication()
        val receiver = ObneVanMessageReceiver()
        // the extras as the push service hands them: the param object quoted and escaped
        receiver.onNotifyMessageOpened(context, NotificationMessage().apply {
            notificationTitle = "新品上架"
            notificationContent = "行车记录仪限时特惠"
            notificationExtras = """{"param":"{\"url\":\"MALL\",\"id\":\"101\"}"}"""
        })
        val opened = shadowOf(context).nextStartedActivity
        assertEquals(GoodsDetailsActivity::class.java.name, opened.component!!.className)
        assertEquals("101", opened.getStringExtra("new_goods_id"))
        // The receiver starts from the application context, so the flags are exactly NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.flags)
        // The click report arrives asynchronously: advancing the looper clock, waiting real time
        // and idling again give it time to reach the server before its kept list is read.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        Thread.sleep(500)
        ShadowLooper.idleMainLooper()
        @Suppress("UNCHECKED_CAST")
        val clicks = server!!.keptValue(mobile, "pushClicks") as List<JsonObject>
        assertEquals("新品上架", clicks.single().get("title").asString)
        assertEquals("Android", clicks.single().get("platform").asString)

        // a notification without extras brings the app to the front
        receiver.onNotifyMessageOpened(context, NotificationMessage().apply { notificationTitle = "通知"; notificationContent = "内容" })
        assertEquals(FlashingActivity::class.java.name, shadowOf(context).nextStartedActivity.component!!.className)

        // a failed alias is set again under the next sequence number, and that retry, failing too, is not retried
        val scene = MyApp.instance.scene
        receiver.onAliasOperatorResult(context, JPushMessage(6022, scene - 1))
        assertEquals(scene + 1, MyApp.instance.scene)
        val alias = (LoginInfo.get()!!.mobile + "#" + LoginInfo.get()!!.id).getMD5String()
        // The alias that was set is read back from the preferences the push layer writes to in
        // this setup.
        assertEquals(alias, context.getSharedPreferences("jpush_standin", 0).getString("alias", null))
        // the alias is the whole 32-digit MD5, leading zeros kept
        assertEquals("0cc175b9c0f1b6a831c399e269772661", "a".getMD5String())
        receiver.onAliasOperatorResult(context, JPushMessage(6022, scene))
        receiver.onAliasOperatorResult(context, JPushMessage(0, scene))
        assertEquals(scene + 1, MyApp.instance.scene)
    }

    @Test
    fun b_routerOpensEachTagsScreenWithItsExtras() {
        // A bare FragmentActivity serves as the host, so only the Router decides which screen
        // starts.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        fun open(tag: String, param: ParamBean? = null): Intent {
            Router.startActivity(activity as Activity, tag, param)
            return shadowOf(activity).nextStartedActivity
        }
        fun id(id: String) = ParamBean().apply { this.id = id }
        // Each extra is compared with its key as the message, and an expected null means the extra
        // is absent.
        fun check(intent: Intent, screen: Class<*>, vararg extras: Pair<String, String?>) {
            assertEquals(screen.name, intent.component!!.className)
            extras.forEach { (k, v) -> assertEquals(k, v, intent.getStringExtra(k)) }
        }
        check(open(Router.PAGE_HOME), MainActivity::class.java, "target_page" to "home")
        check(open(Router.PAGE_MINE), MainActivity::class.java, "target_page" to "mine")
        // Unlike home and mine, the discover tag adds no target_page.
        check(open(Router.PAGE_DISCOVER), MainActivity::class.java, "target_page" to null)
        // Without an id, the store tag opens the list and passes an empty store_detail_id.
        check(open(Router.PAGE_STORE), StoreListActivity::class.java, "store_detail_id" to "")
        check(open(Router.PAGE_STORE, id("s1001")), StoreDetailActivity::class.java, "store_detail_id" to "s1001")
        check(open(Router.PAGE_MALL), MainActivity::class.java, "target_page" to "mall")
        check(open(Router.PAGE_MALL, id("101")), GoodsDetailsActivity::class.java, "new_goods_id" to "101")
        check(open(Router.PAGE_GOOD_DETAIL, id("102")), GoodsDetailsActivity::class.java, "new_goods_id" to "102")
        check(open(Router.PAGE_GOOD_ORDER, id("o1")), OrderDetailsActivity::class.java, "order_id" to "o1")
        check(open(Router.PAGE_SERVICE_ORDER, id("so1")), StoreServiceOrderDetailsActivity::class.java, "details_id" to "so1")
        check(open(Router.PAGE_COUPON), CouponManagerActivity::class.java)
        check(open(Router.PAGE_CAR_AUTHENTICATION), AuthenticationPersonActivity::class.java)
        check(open(Router.PAGE_CREDIT), CreditCardActivity::class.java)
        check(open(Router.PAGE_ACTIVITY, ParamBean().apply { content = "https://h5.service-two.example/pagesC/helpCenter/index" }),
            LoadUrlActivity::class.java, "loadUrl" to "https://h5.service-two.example/pagesC/helpCenter/index")
        check(open(Router.PAGE_LOGIN, ParamBean().apply { carWash = "1" }), LoginWithPhoneActivity::class.java, "carwash" to "1")
        // Without carWash, the login screen gets no carwash extra.
        assertFalse(open(Router.PAGE_LOGIN).hasExtra("carwash"))
        check(open(Router.PAGE_CAR_LIST), GarageActivity::class.java)
        check(open(Router.PAGE_ADD_CAR), AddCarActivity::class.java)
        check(open(Router.TCARD_VIDEO, ParamBean().apply { sn = "SN1"; imei = "IMEI1" }), LiveVideoActivity::class.java, "sn" to "SN1", "imei" to "IMEI1")
        check(open(Router.LIVE_BROADCAST, ParamBean().apply { sn = "SN2"; imei = "IMEI2" }), RemoteLiveActivity::class.java, "sn" to "SN2", "imei" to "IMEI2")
        check(open(Router.MALL_ORDER, id("spree9")), SubmitOrderActivity::class.java, "spreeId" to "spree9")
        // a web order to pay: its type maps to the pay screen's order type, its price in fen to yuan
        check(open(Router.PAGE_PAY, ParamBean().apply { orderId = "P1"; type = "1"; price = "1250"; businessClass = "MALL" }),
            PayActivity::class.java, "orderNo" to "P1", "order_type" to "3", "pay_price" to "12.50", "order_bus_code" to "MALL")
        // Order types map 1→3, 3→2 and 2→1.
        assertEquals("2", open(Router.PAGE_PAY, ParamBean().apply { type = "3" }).getStringExtra("order_type"))
        val noPrice = open(Router.PAGE_PAY, ParamBean().apply { type = "2" })
        assertEquals("1", noPrice.getStringExtra("order_type"))
        // Without a price, no pay_price extra is added.
        assertFalse(noPrice.hasExtra("pay_price"))
        // An unknown tag falls back to the main screen.
        check(open("SOMETHING_NEW"), MainActivity::class.java)

        // the Context form (push): a new task; a store without an id is the store list
        val context = RuntimeEnvironment.getApplication()
        // The Context form adds FLAG_ACTIVITY_NEW_TASK, as push taps need it.
        Router.startActivity(context, Router.PAGE_STORE, null)
        val fromPush = shadowOf(context).nextStartedActivity
        assertEquals(StoreListActivity::class.java.name, fromPush.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, fromPush.flags)
        Router.startActivity(context, Router.PAGE_PAY, ParamBean().apply { orderId = "P2"; price = "990" })
        // 990 fen becomes "9.90" even when no type is given.
        assertEquals("9.90", shadowOf(context).nextStartedActivity.getStringExtra("pay_price"))

        // the Fragment form (banners): a store without an id is the store list, an unknown tag the main screen
        val fragment = Fragment()
        // commitNow attaches the fragment at once, so it has a host activity to start screens
        // from.
        activity.supportFragmentManager.beginTransaction().add(fragment, "banner").commitNow()
        Router.startActivity(fragment, Router.PAGE_STORE, mapOf())
        assertEquals(StoreListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The Fragment form takes a map, and its "id" key plays the role of ParamBean.id.
        Router.startActivity(fragment, Router.PAGE_GOOD_ORDER, mapOf("id" to "o2"))
        assertEquals("o2", shadowOf(activity).nextStartedActivity.getStringExtra("order_id"))
        Router.startActivity(fragment, "SOMETHING_NEW", mapOf())
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun c_weChatCallbackPostsTheSignInCode() {
        val codes = ArrayList<String>()
        // Every code posted on "wx_code" is collected, so the later checks can show that nothing
        // else was added.
        LiveEventBus.get<String>("wx_code").observeForever { codes.add(it) }
        // Each answer gets a fresh WXEntryActivity, and idling afterwards lets the bus deliver any
        // post before codes is read.
        fun answer(resp: BaseResp): Activity {
            val entry = Robolectric.buildActivity(WXEntryActivity::class.java, Intent()).setup().get()
            entry.onResp(resp)
            ShadowLooper.idleMainLooper()
            return entry
        }
        // A successful SendAuth answer with this state posts its code and finishes the screen.
        assertTrue(answer(SendAuth.Resp().apply { state = "wechat_sdk_demo_cxj"; code = "wx-code-1"; errCode = BaseResp.ErrCode.ERR_OK }).isFinishing)
        assertEquals(listOf("wx-code-1"), codes)
        // another app's state is not ours: nothing is posted
        answer(SendAuth.Resp().apply { state = "other"; code = "wx-code-2"; errCode = BaseResp.ErrCode.ERR_OK })
        assertEquals(listOf("wx-code-1"), codes)
        // a refused sign-in closes the screen too, as does a mini-program's answer
        assertTrue(answer(SendAuth.Resp().apply { state = "other"; errCode = BaseResp.ErrCode.ERR_AUTH_DENIED }).isFinishing)
        // A mini-program answer finishes the screen and posts no code.
        assertTrue(answer(WXLaunchMiniProgram.Resp().apply { extMsg = "{\"paid\":false}"; errCode = BaseResp.ErrCode.ERR_OK }).isFinishing)
        assertEquals(listOf("wx-code-1"), codes)
    }

    @Test
    fun d_mainScreensLoadUrlExtraOpensItsPageWithoutSignIn() {
        // serve starts the server without signing anyone in.
        val app = serve()
        val context = RuntimeEnvironment.getApplication()
        // The main screen's key is "LoadUrl" with a capital L, while LoadUrlActivity reads
        // "loadUrl".
        app.open(Intent(context, MainActivity::class.java).putExtra("LoadUrl", Constants.MY_HELP_CENTER))
        val page = app.follow(3_000)!!
        assertEquals(LoadUrlActivity::class.java, page.javaClass)
        // MY_HELP_CENTER's path is loaded from server.url().
        val url = server!!.url() + "pagesC/helpCenter/index"
        assertEquals(url, shadowOf(page.findViewById<ProgressWebView>(R.id.web_view)).lastLoadedUrl)
        // nobody is signed in: the page gets the platform cookie, no Authorization
        val cookies = CookieManager.getInstance().getCookie(url)
        assertTrue(cookies, cookies.contains("platform=Android") && !cookies.contains("Authorization"))
    }

    @Test
    fun e_spreeLinkOpensItsOrderAtItsPrice() {
        val app = signedInMain()
        // a web page's MALL_ORDER link to the seed's car-wash spree: its goods and gift at its price, placed for the cashier
        Router.startActivity(app.current!!, Router.MALL_ORDER, ParamBean().apply { id = "sp2026" })
        assertEquals(SubmitOrderActivity::class.java, app.follow(2_000)!!.javaClass)
        assertTrue(app.texts().toString(), app.texts().containsAll(listOf("精洗四次卡", "超细纤维洗车毛巾", "¥99.00", "消费金（可用¥66.00）")))
        // the user's 66.00 of consumption fund goes to it: 33.00 left to pay, and the order is kept at that
        app.find<EditText>(R.id.submit_order_et_xfj)!!.setText("66")
        // ¥99.00 minus ¥66.00 of consumption fund leaves ¥33.00.
        assertEquals("¥33.00", app.find<TextView>(R.id.submit_order_tv_amount)!!.text.toString())
        app.tap(R.id.submit_order_tv_submit)
        assertEquals(PayNewActivity::class.java, app.follow(2_000)!!.javaClass)
        // The server keeps actualPrice in fen: 3300 is ¥33.00.
        assertEquals(3300, ((server!!.keptValue(mobile, "cardOrders") as List<*>).single() as JsonObject).get("actualPrice").asInt)
    }
}
