package com.obnevan.store

import android.graphics.drawable.BitmapDrawable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.activity.MallAllOrderActivity
import com.obnevan.launcher.AppDriver
import com.obnevan.activity.CouponActivity
import com.obnevan.activity.MainActivity
import com.obnevan.activity.OrderDetailsActivity
import com.obnevan.base.Router
import com.obnevan.widget.ProgressWebView
import com.obnevan.activity.PayActivity
import com.obnevan.activity.ServiceOrderManagerActivity
import com.obnevan.activity.ServicePaySuccessActivity
import com.obnevan.activity.StoreDetailActivity
import com.obnevan.activity.StoreServiceDetailActivity
import com.obnevan.activity.StoreServiceOrderDetailsActivity
import com.obnevan.activity.StoreServiceSubmitOrderActivity
import com.obnevan.launcher.StartTestBase
import com.obnevan.widget.PayResultDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StoreArea
import org.robolectric.Shadows.shadowOf

/**
 * Store-service orders from a store's detail: the price less a picked coupon, the star beans and the consumption
 * credit; paid by Alipay on a phone without it (the order stays unpaid); listed by status in Mine > 服务订单, a paid
 * one's detail with the verification QR code, an unpaid one cancelled. A goods order's detail from the Router, then its payment.
 */
@RunWith(RobolectricTestRunner::class)
class StoreOrderTest : StartTestBase() {
    private val mobile = "13800000000"

    /** On the submit screen: the coupon row, the held coupon named [name] in the coupon list, 选择, back on the submit screen. */
    private fun AppDriver.pickCoupon(name: String) {
        tap(R.id.store_service_submit_order_tv_coupon_value)
        reach(CouponActivity::class.java)
        val coupons = find<RecyclerView>(R.id.coupon_RV)!!
        assertTrue(until { coupons.rows().any { (_, t) -> t.any { name in it } } })
        coupons.tapRowWith(name)
        tap(R.id.coupon_btnSelect)
        reach(StoreServiceSubmitOrderActivity::class.java)
    }

    @Test
    fun orderOfAServicePlacedPaidListedAndCancelled() {
        val app = startSignedIn(mobile)
        val server = server!!
        val main = app.current!!
        // what the user holds: a 10-yuan wash coupon, 300 star beans (3 yuan), 2 yuan of consumption credit
        StoreArea.couponsOf(server, mobile).add(washCoupon("c1"))
        StoreArea.walletOf(server, mobile).apply { addProperty("currentCash", "3.00"); addProperty("currentConsumption", "2.00") }

        // job 4: store detail > service > order with the coupon and the star beans
        app.tap(R.id.main_bottom_navigation_rb_discover)
        val stores = main.findViewById<RecyclerView>(R.id.storeList_rv)
        val refresh = main.findViewById<SmartRefreshLayout>(R.id.storeList_refresh)
        app.until { stores.adapter!!.itemCount > 0 && refresh.state == RefreshState.None }
        main.findViewById<EditText>(R.id.storeList_etSearch).setText("成华")
        app.tap(R.id.storeList_tvSearch)
        app.until { stores.adapter!!.itemCount == 1 && refresh.state == RefreshState.None }
        stores.tapRowWith("成华24小时自助洗车站")
        app.reach(StoreDetailActivity::class.java)
        val services = app.find<RecyclerView>(R.id.store_detail_rv_service_list)!!
        assertTrue(app.until { services.rows().any { (_, t) -> "自助洗车（30分钟）" in t } })
        services.tapRowWith("自助洗车（30分钟）")
        app.reach(StoreServiceDetailActivity::class.java)
        assertTrue(app.texts().toString(), app.until { app.shows("自助洗车（30分钟）") })
        // the goods a service contains show their quantity, not a price
        val contains = app.find<RecyclerView>(R.id.store_service_detail_rv_contain)!!.rows()
        assertTrue(contains.toString(), contains.isNotEmpty() && contains.all { (row, _) -> row.findViewById<TextView>(R.id.service_detail_good_item_tv_num).text == "1" })
        app.tap(R.id.store_service_detail_tv_buy)
        app.reach(StoreServiceSubmitOrderActivity::class.java)
        assertTrue(app.texts().toString(), app.until { app.shows("1张可用") && app.shows("共300星豆") })
        app.pickCoupon("洗车抵用券")
        assertTrue(app.texts().toString(), app.until { app.shows("- 10.00元") })
        app.tap(R.id.store_service_submit_order_tv_coin_discount)
        // 18 less the coupon's 10, the beans' 3 and the credit's 2
        assertTrue(app.texts().toString(), app.until { app.shows("¥3.00") })
        app.tap(R.id.store_service_submit_order_tv_submit)
        app.reach(PayActivity::class.java)
        val order = StoreArea.ordersOf(server, mobile).single()
        assertEquals("10", order.get("status").asString)
        assertEquals(300, order.get("actualPrice").asInt)
        assertEquals(1000, order.get("couponPrice").asInt)
        assertEquals(300, order.get("beans").asInt)
        assertEquals("0.00", StoreArea.walletOf(server, mobile).get("currentCash").asBigDecimal.toPlainString())
        assertEquals(2, StoreArea.couponsOf(server, mobile).single().get("state").asInt)

        // job 5: Alipay, which this phone lacks: the link is handed off, the app asks whether the payment was made
        assertTrue(app.shows("确认支付¥3.00"))
        app.tap(R.id.pay_tvPay)
        assertTrue(app.until { app.dialogs().any { it is PayResultDialog } })
        assertTrue(app.handedOff()!!.data.toString().startsWith("alipays://"))
        assertTrue(app.shows("请确认是否已完成支付"))
        assertEquals("10", order.get("status").asString)

        // a second order of the same service, without coupon or beans (the credit is spent): 18 to pay, left unpaid
        app.back()
        app.reach(StoreServiceDetailActivity::class.java)
        app.tap(R.id.store_service_detail_tv_buy)
        app.reach(StoreServiceSubmitOrderActivity::class.java)
        assertTrue(app.texts().toString(), app.until { app.shows("暂无可用优惠券") && app.shows("¥18.00")
            && app.find<android.widget.TextView>(R.id.store_service_submit_order_tv_phone_value)!!.text.isNotEmpty() })
        app.tap(R.id.store_service_submit_order_tv_submit)
        app.reach(PayActivity::class.java)
        val second = StoreArea.ordersOf(server, mobile).single { it !== order }
        assertEquals(1800, second.get("actualPrice").asInt)
        // the payment of the first order is completed (the pay provider's answer, set here by the test)
        order.addProperty("status", "20")

        // job 6: Mine > 服务订单 lists both by status; the paid one's detail shows the verification QR code; the unpaid
        // one is cancelled from the list, which then shows it cancelled
        for (screen in 1..5) if (app.current !is MainActivity) app.back()
        app.tap(R.id.main_bottom_navigation_rb_mine)
        app.until { app.find<android.view.View>(R.id.my_tv_function_store_order) != null }
        app.tap(R.id.my_tv_function_store_order)
        app.reach(ServiceOrderManagerActivity::class.java)
        val list = app.find<RecyclerView>(R.id.service_order_manager_rv)!!
        assertTrue(app.until { list.rows().map { it.second }.let { rows -> rows.any { "待使用" in it } && rows.any { "待付款" in it } } })
        list.tapInRowWith("待使用", R.id.service_order_item_tv_pay_now)
        app.reach(StoreServiceOrderDetailsActivity::class.java)
        assertTrue(app.texts().toString(), app.until { app.shows(order.get("orderNo").asString) && app.shows("成都市成华区建设路55号") })
        assertTrue(app.shows(order.get("orderCouponCode").asString))
        assertTrue(app.find<ImageView>(R.id.details_code_img)!!.drawable is BitmapDrawable)
        app.back()
        app.reach(ServiceOrderManagerActivity::class.java)
        list.tapInRowWith("待付款", R.id.service_order_item_tv_cancel)
        assertTrue(app.until { list.rows().any { (_, t) -> "已取消" in t } && list.rows().none { (_, t) -> "待付款" in t } })
        assertEquals("80", second.get("status").asString)
        assertEquals("20", order.get("status").asString)
    }

    @Test
    fun orderOfGoodsFromTheRouterThenPaid() {
        val app = signedInMain(mobile)
        val server = server!!
        // an unpaid goods order of the user (a copy of a past one, made before the pay step)
        val order = StoreArea.mallOrdersOf(server, mobile).first { it.get("id").asString == "900001" }.deepCopy().apply {
            addProperty("id", "900009"); addProperty("order_no", "M20261217900009"); addProperty("status", "10"); addProperty("paytime", "")
        }
        StoreArea.mallOrdersOf(server, mobile).add(order)

        // job 7: Router GOOD_ORDER (a web page or a push) opens the order's detail; pay goes to the pay screen, type "1"
        Router.startActivity(app.current!!, Router.PAGE_GOOD_ORDER, ProgressWebView.JsCallAndroidBean.ParamBean().apply { url = "GOOD_ORDER"; id = "900009" })
        app.reach(OrderDetailsActivity::class.java)
        assertTrue(app.texts().toString(), app.until { app.shows("等待付款") && app.shows("M20261217900009") })
        val goods = app.find<RecyclerView>(R.id.orderDetails_RV)!!
        assertTrue(goods.rows().any { (_, t) -> t.any { "巴西棕榈固体车蜡" in it } })
        assertTrue(app.shows("¥139"))
        app.tap(R.id.orderDetails_tvTure)
        app.reach(PayActivity::class.java)
        assertTrue(app.shows("确认支付¥139"))
        app.tap(R.id.pay_tvPay)
        assertTrue(app.until { app.dialogs().any { it is PayResultDialog } })
        assertTrue(app.handedOff()!!.data.toString().startsWith("alipays://"))
        assertEquals("10", order.get("status").asString)
    }

    /** A free-service coupon (type 7) leaves nothing to pay: the order is paid at once and the success screen shows. */
    @Test
    fun orderOfTheServiceFreeWithItsCouponIsPaidAtOnce() {
        val app = signedInMain(mobile)
        val server = server!!
        StoreArea.couponsOf(server, mobile).add(washCoupon("c3").apply { addProperty("type", "7"); addProperty("amount", 30); addProperty("name", "免费洗车券") })
        StoreServiceDetailActivity.startActivity("i10041", "s1004", app.current!!)   // as a store's detail opens it
        app.reach(StoreServiceDetailActivity::class.java)
        assertTrue(app.texts().toString(), app.until { app.shows("自助洗车（30分钟）") })
        app.tap(R.id.store_service_detail_tv_buy)
        app.reach(StoreServiceSubmitOrderActivity::class.java)
        assertTrue(app.texts().toString(), app.until { app.shows("1张可用")
            && app.find<android.widget.TextView>(R.id.store_service_submit_order_tv_phone_value)!!.text.isNotEmpty() })
        app.pickCoupon("免费洗车券")
        assertTrue(app.texts().toString(), app.until { app.shows("- 18.00元") && app.shows("¥0.00") })
        app.tap(R.id.store_service_submit_order_tv_submit)
        app.reach(ServicePaySuccessActivity::class.java)
        val order = StoreArea.ordersOf(server, mobile).single()
        assertEquals("20", order.get("status").asString)
        assertEquals(0, order.get("actualPrice").asInt)
        assertEquals(2, StoreArea.couponsOf(server, mobile).single().get("state").asInt)

        // 查看订单: the main screen (singleTask, below) takes the intent and opens 全部订单, which lists the paid order;
        // its row opens the order's detail
        val success = app.current!!
        app.tap(R.id.service_pay_success_to_order)
        val toOrders = shadowOf(success).nextStartedActivity
        while (shadowOf(success).nextStartedActivityForResult != null) Unit
        for (screen in 1..5) if (app.current !is MainActivity) app.back()
        app.newIntent(toOrders)
        app.reach(MallAllOrderActivity::class.java)
        val list = app.find<RecyclerView>(R.id.mall_order_manager_rv)!!
        assertTrue(app.texts().toString(), app.until { list.rows().any { (_, t) -> "自助洗车（30分钟）" in t && "待使用" in t } })
        list.tapRowWith("自助洗车（30分钟）")
        app.reach(StoreServiceOrderDetailsActivity::class.java)
        assertTrue(app.texts().toString(), app.until { app.shows(order.get("orderNo").asString) })
    }
}
