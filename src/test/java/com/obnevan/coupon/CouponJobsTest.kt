/*
 * Drives the app through the coupon, gift-pack and membership-order screens with AppDriver, and
 * checks both what each screen shows and what the server keeps for the user. Each test signs in
 * its own mobile number, so coupons and orders kept for one test are not seen by another. The
 * helpers share no state. redeem walks the exchange screen and returns to the Mine tab, and row
 * lays out a list so a row's views exist. kept reads one of the user's stored values as JSON text,
 * and held pulls coupons out of it with a regex.
 */
package com.obnevan.coupon

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.obnevan.R
import com.obnevan.account.back
import com.obnevan.account.handedOff
import com.obnevan.account.lastToast
import com.obnevan.account.pullToRefresh
import com.obnevan.account.mineTab
import com.obnevan.account.visible
import com.obnevan.activity.AVOrderActivity
import com.obnevan.activity.BeautyCarWashActivity
import com.obnevan.activity.CardOrderDetailsActivity
import com.obnevan.activity.CouponExchangeActivity
import com.obnevan.activity.CouponManagerActivity
import com.obnevan.activity.CouponQRCodeActivity
import com.obnevan.activity.CouponsCenterActivity
import com.obnevan.activity.GiftPackActivity
import com.obnevan.activity.GiftPackResultActivity
import com.obnevan.activity.MainActivity
import com.obnevan.activity.PayNewActivity
import com.obnevan.activity.UsableStoreActivity
import com.obnevan.activity.VideoActivity
import com.obnevan.base.Constants
import com.obnevan.launcher.AppDriver
import com.obnevan.launcher.StartTestBase
import com.obnevan.model.CouponModel
import com.obnevan.widget.PayResultDialog
import com.obnevan.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.google.gson.Gson
import stubs.server.keptValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The coupon, gift-pack and audio/video membership jobs, each from where a user meets it, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class CouponJobsTest : StartTestBase() {
    /** On the Mine tab: 卡券兑换, the code typed in, 立即兑换; back on the Mine tab. */
    private fun AppDriver.redeem(code: String): String? {
        // Assumes the driver is on the Mine tab, where the exchange entry is; follow returns the
        // activity just started, so the check fails at once if the tap led anywhere else.
        tap(R.id.mainMine_tvKaQuan)
        assertEquals(CouponExchangeActivity::class.java, follow()!!.javaClass)
        find<EditText>(R.id.et_exchange_code)!!.setText(code)
        tap(R.id.exchange_now)
        // Gives the exchange request time to answer; the toast is read before back() so the value
        // returned is the one the exchange produced.
        settle(1_000)
        val toast = lastToast()
        // Returning to the Mine tab lets callers chain redeem calls, as redeemCodeRules does with
        // three codes in a row.
        back()
        return toast
    }

    /** A view of the row at [position] of a list (the row itself for [View.NO_ID]). */
    private fun <T : View> AppDriver.row(list: Int, position: Int, id: Int): T {
        // A RecyclerView only creates view holders during layout, and nothing lays it out in this
        // environment, so it is measured and laid out on a tall 1080x4000 frame to bind its first
        // rows; a position whose row does not fit in that frame has no holder and the !! fails.
        val rv = find<RecyclerView>(list)!!
        rv.measure(0, 0)
        rv.layout(0, 0, 1080, 4000)
        val item = rv.findViewHolderForAdapterPosition(position)!!.itemView
        @Suppress("UNCHECKED_CAST")
        return if (id == View.NO_ID) item as T else item.findViewById(id)
    }

    /** What the stand-in keeps for the user under [name], as JSON text. */
    private fun kept(mobile: String, name: String) = server!!.keptValue(mobile, name)?.let { Gson().toJson(it) }

    /** Coupons the stand-in holds for the user: (id, name, state). */
    private fun held(mobile: String) = Regex("\"id\":\"(\\d+)\",\"couponId\":\"[^\"]*\",\"state\":(\\d)[^}]*?\"name\":\"([^\"]+)\"")
        .findAll(kept(mobile, "coupons") ?: "[]").map { Triple(it.groupValues[1], it.groupValues[3], it.groupValues[2]) }.toList()

    @Test
    fun myCouponsByStateAndUsingOne() {
        val mobile = "13700000001"
        val app = signedInMain(mobile).mineTab()
        // The redeemed code yields the single unused coupon that the rest of the test finds at row
        // 0 of the first tab.
        assertEquals("兑换成功！", app.redeem("WASH2026"))
        app.tap(R.id.my_tv_function_discount)   // 卡券
        assertEquals(CouponManagerActivity::class.java, app.follow(1_500)!!.javaClass)
        // The screen's texts are passed as the message so a failure shows what was actually on
        // screen.
        assertTrue(app.texts().toString(), app.texts().containsAll(listOf("卡券包", "未使用", "洗车抵用券", "抵用券", "立即使用")))
        // the used and expired tabs are empty
        app.find<TabLayout>(R.id.coupon_manager_tab)!!.getTabAt(1)!!.select()
        // Tab index 1 is the second tab; selecting it reloads the list, so the test waits before
        // checking for the empty view.
        app.settle(1_000)
        assertTrue(app.visible(R.id.empty_view))
        assertTrue(app.texts().contains("暂无可用优惠券"))
        // Going back to tab 0 reloads the unused coupons that row 0 is read from next.
        app.find<TabLayout>(R.id.coupon_manager_tab)!!.getTabAt(0)!!.select()
        app.settle(1_000)
        // using a car-wash coupon opens the maintenance and car-wash channel
        app.row<TextView>(R.id.coupon_manager_rv, 0, R.id.coupon_manager_item_tv_use_now).performClick()
        // The coupon from WASH2026 is a car-wash coupon, and its use button routes to
        // BeautyCarWashActivity.
        assertEquals(BeautyCarWashActivity::class.java, app.follow()!!.javaClass)
    }

    @Test
    fun redeemCodeRules() {
        val mobile = "13700000002"
        val app = signedInMain(mobile).mineTab()
        app.tap(R.id.mainMine_tvKaQuan)
        app.follow()
        // Pressing exchange with an empty field is refused with a toast and the screen stays open,
        // so back() returns to the Mine tab by hand before redeem is used.
        app.tap(R.id.exchange_now)
        assertEquals("请填入兑换码！", lastToast())
        app.back()
        // Unknown, fresh and reused codes each give their own toast; MALL2026 is redeemed twice so
        // the second attempt is refused.
        assertEquals("兑换码不存在", app.redeem("NOSUCHCODE"))
        assertEquals("兑换成功！", app.redeem("MALL2026"))
        assertEquals("兑换码已被使用", app.redeem("MALL2026"))
        // The refused second exchange added nothing: exactly one coupon is held, with state 1. Its
        // id is read from the list itself because the server assigns it.
        assertEquals(listOf(Triple(held(mobile)[0].first, "商城满99减10", "1")), held(mobile))
    }

    @Test
    fun newUserGiftPackIsClaimedOnce() {
        val mobile = "13700000003"
        val app = signedInMain(mobile).mineTab()
        // A new user sees the gift-pack panel on the Mine tab, showing an allowance of 100.
        assertTrue(app.visible(R.id.my_bg_conslayout))
        assertEquals("100", app.find<TextView>(R.id.my_tv_total_num)!!.text.toString())
        app.tap(R.id.my_bg_conslayout)
        assertEquals(GiftPackActivity::class.java, app.follow(1_500)!!.javaClass)
        assertEquals("100", app.find<TextView>(R.id.gift_pack_tv_pack_amount)!!.text.toString())
        assertTrue(app.texts().containsAll(listOf("洗车抵用券", "保养满减券", "提现券")))
        // two car-wash coupons (2 x 10) and one maintenance coupon (20): 40 of the 100
        repeat(2) { app.row<View>(R.id.gift_pack_rv_gift_item, 0, R.id.gift_item_iv_add_one).performClick() }
        app.row<View>(R.id.gift_pack_rv_gift_item, 1, R.id.gift_item_iv_add_one).performClick()
        // Waits for the three presses to take effect before exchanging.
        app.settle(300)
        app.tap(R.id.gift_pack_tv_exchange_now)
        assertEquals(GiftPackResultActivity::class.java, app.follow(1_500)!!.javaClass)
        assertTrue(app.texts().contains("领取成功"))
        val names = held(mobile).map { it.second }
        assertEquals(2, names.count { it == "洗车抵用券" })
        assertEquals(1, names.count { it == "保养满减券" })
        // the rest of the allowance, when asked for, comes as a cash coupon
        assertTrue(names.toString(), names.size == 3 || names.size == 4 && names[3] == "提现券")

        // the Mine tab, refreshed: the panel is gone and the pack can't be had again
        assertEquals(MainActivity::class.java, app.back()!!.javaClass)
        // The panel only hides after the Mine tab reloads the user's state, hence the pull to
        // refresh.
        app.pullToRefresh(R.id.mine_srl_refresh)
        assertFalse(app.visible(R.id.my_bg_conslayout))
        // With no entry left on the Mine tab, the pack screen is started directly; the server
        // refuses a second claim and the screen shows that as a toast.
        app.start(Intent(app.current, GiftPackActivity::class.java))
        app.settle(1_000)
        assertEquals("当前账户未获取礼包资格", lastToast())
    }

    @Test
    fun claimCouponsPageAndCentre() {
        val app = signedInMain("13700000004").mineTab()
        app.tap(R.id.mainMine_tvKaQuan2)   // 领券活动
        // This entry opens a web page instead of a native screen; the activity is handed the URL
        // under loadUrl, built from Constants.MY_MISSION and the coupon-get path.
        assertEquals(Constants.MY_MISSION + "/pagesC/couponGet/index", app.follow()!!.intent.getStringExtra("loadUrl"))
        app.back()
        app.tap(R.id.my_tv_function_coupons)
        assertEquals(CouponsCenterActivity::class.java, app.follow()!!.javaClass)
        assertTrue(app.texts().contains("领券中心"))
        // a push or page that names the coupon manager: target_page=coupon_manager
        val main = app.back()!!
        // MainActivity reads target_page from the intent it is handed and, for coupon_manager,
        // opens the coupon manager on its own.
        app.newIntent(Intent(main, MainActivity::class.java).putExtra("target_page", "coupon_manager"))
        assertEquals(CouponManagerActivity::class.java, app.follow()!!.javaClass)
    }

    @Test
    fun couponQrCodeAndTheStoresThatTakeIt() {
        val mobile = "13700000005"
        val app = signedInMain(mobile).mineTab()
        // The Mine tab's activity is kept as the context for the intent started later.
        val main = app.current!!
        app.redeem("WASH2026")
        val (id, name) = held(mobile)[0]
        // Only the id and name come from the server; the rest of the CouponModel is filled in by
        // hand and passed in the intent, since the QR screen reads its coupon from COUPON_MODEL.
        val coupon = CouponModel(null, "洗车", null, "k_wash", null, id, null, "10", null, name, null, "5", "1", null, null, null,
            false, null, null, 0, null)
        app.start(Intent(main, CouponQRCodeActivity::class.java).putExtra(CouponQRCodeActivity.COUPON_MODEL, coupon))
        app.settle(1_000)
        assertEquals(name, app.find<TextView>(R.id.coupon_qrcode_tv_name)!!.text.toString())
        assertTrue(app.find<TextView>(R.id.coupon_qrcode_tv_code_value)!!.text.startsWith("CXJ"))
        // The image view must hold a decoded bitmap, so the code image was actually drawn.
        assertNotNull((app.find<ImageView>(R.id.coupon_qrcode_iv_code)!!.drawable as BitmapDrawable).bitmap)
        app.tap(R.id.coupon_qrcode_tv_scan_store)
        assertEquals(UsableStoreActivity::class.java, app.follow(2_000)!!.javaClass)
        // The store list is loaded from the server, so the test waits longer and then looks for a
        // known store among the texts.
        assertTrue(app.texts().toString(), app.texts().any { "青羊车之美快洗店" in it })
    }

    @Test
    fun audioVideoMembershipOrderStaysUnpaidAndCanBeCancelled() {
        val mobile = "13700000006"
        val app = signedInMain(mobile).mineTab()
        val main = app.current!!
        // VideoActivity is started directly from the Mine tab's activity.
        app.start(Intent(main, VideoActivity::class.java))
        app.settle(1_000)
        assertTrue(app.texts().toString(), app.texts().containsAll(listOf("视频会员", "爱奇艺")))
        // 购买 on the first product: the products come in their sort order, not the stand-in's
        val rows = app.find<RecyclerView>(R.id.rv_av)!!
        // The outer list, and the product list nested in its first row, each need a manual layout
        // before their rows exist; the inner one is laid out on a shorter 600-pixel frame.
        rows.measure(0, 0); rows.layout(0, 0, 1080, 4000)
        val inner = rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.rv_av_info)
        inner.measure(0, 0); inner.layout(0, 0, 1080, 600)
        inner.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_av_buy).performClick()
        val order = app.follow().takeIf { it is AVOrderActivity }
            ?: app.start(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity!!)   // started from the application
        assertEquals(AVOrderActivity::class.java, order.javaClass)
        app.settle(1_000)
        assertEquals("爱奇艺黄金会员月卡", app.find<TextView>(R.id.tv_av_name)!!.text.toString())
        app.tap(R.id.tv_submit_order)   // no account to top up: refused, no order
        app.settle(500)
        assertEquals(AVOrderActivity::class.java, app.current!!.javaClass)
        // kept gives null because the server holds no card orders, showing that the refused submit
        // never reached it.
        assertEquals(null, kept(mobile, "cardOrders"))
        app.find<EditText>(R.id.et_account)!!.setText(mobile)
        app.tap(R.id.tv_submit_order)
        // With the account filled in, the submit goes through and the pay screen opens, priced at
        // ¥19.80.
        assertEquals(PayNewActivity::class.java, app.follow(1_500)!!.javaClass)
        assertTrue(app.texts().toString(), app.texts().containsAll(listOf("¥19.80", "银联云闪付", "微信支付")))
        // The order id is read from the server's record so that the detail screen can be opened
        // for it later.
        val orderId = Regex("\"orderId\":\"(\\d+)\"").find(kept(mobile, "cardOrders")!!)!!.groupValues[1]

        // Allinpay (stand-in) answers: not paid
        app.tap(R.id.pay_center_tvPay)
        app.settle(1_500)
        // Status 10 is what the record holds after the refused payment; the detail screen later
        // shows this as unpaid.
        assertTrue(kept(mobile, "cardOrders")!!.contains("\"status\":10"))

        // WeChat: the app asks WeChat for an auth code, which WXEntryActivity posts back
        app.row<View>(R.id.pay_center_recycler, 1, View.NO_ID).performClick()
        app.tap(R.id.pay_center_tvPay)
        assertEquals("com.tencent.mm", app.handedOff()!!.component!!.packageName)   // WeChat's auth page: not installed here
        val pay = app.current!!
        // The test plays WeChat's part: it starts WXEntryActivity and hands it an auth response
        // with a code and a fixed state.
        val entry = app.start(Intent(pay, WXEntryActivity::class.java)) as WXEntryActivity
        entry.onResp(SendAuth.Resp().apply { state = "wechat_sdk_demo_cxj"; code = "wx-code-1" })
        // Finishing the entry activity returns to the pay screen, where the result dialog is then
        // looked for.
        entry.finish()
        app.follow(2_000)
        assertTrue(app.dialogs().any { it is PayResultDialog })
        // The order is still at 10, so the WeChat route also leaves it unpaid.
        assertTrue(kept(mobile, "cardOrders")!!.contains("\"status\":10"))

        // the unpaid order's detail, cancelled
        app.start(Intent(pay, CardOrderDetailsActivity::class.java).putExtra(CardOrderDetailsActivity.CARD_DETAILSID, orderId))
        app.settle(1_000)
        assertTrue(app.texts().toString(), app.texts().containsAll(listOf("买家未付款", "爱奇艺黄金会员月卡", "¥19.80")))
        app.tap(R.id.card_order_details_cancle)
        app.settle(1_000)
        // Cancelling moves the kept order from 10 to status 80.
        assertTrue(kept(mobile, "cardOrders")!!.contains("\"status\":80"))
    }
}
