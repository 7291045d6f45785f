package com.obnevan.mallorder

import cn.jpush.android.api.NotificationMessage
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.obnevan.R
import com.obnevan.activity.ConfimOrderActivity
import com.obnevan.activity.MainActivity
import com.obnevan.activity.MallAddressActivity
import com.obnevan.activity.MallAllOrderActivity
import com.obnevan.activity.NewCouponGoodsActivity
import com.obnevan.activity.PayActivity
import com.obnevan.activity.ShoppingCarActivity
import com.obnevan.activity.WxPayCodeActivity
import com.obnevan.receiver.ObneVanMessageReceiver
import com.obnevan.viewmodel.CouponExchangeViewModel
import com.obnevan.viewmodel.MallOrderListViewModel
import com.obnevan.widget.PayResultDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Checkout from the cart (the address added and picked on the way), then the Alipay hand-off and the result dialog;
 * a pending order paid from the 待付款 tab and from a pay link; a pending order cancelled, then deleted.
 */
@RunWith(RobolectricTestRunner::class)
class MallOrderCheckoutTest : MallOrderTestBase() {
    @Test
    fun a_checkoutFromCartPlacesAnUnpaidOrderAndHandsPaymentOn() {
        val app = startSignedIn()
        // two goods go into the cart through the app's own add-to-cart call
        val cart = MallOrderListViewModel(RuntimeEnvironment.getApplication())
        cart.addShopCar("104", 1, "[]")
        cart.addShopCar("105", 2, """[{"attr_group_id":"2","attr_id":"22","attr_name":"古龙"}]""")
        // and a mall coupon (满99减10) is redeemed through the app's exchange call
        CouponExchangeViewModel(RuntimeEnvironment.getApplication()).verifyExchangeCode("MALL2026")
        app.settle(1_500)
        val main = app.current!!
        main.startActivity(Intent(main, ShoppingCarActivity::class.java))
        app.at(ShoppingCarActivity::class.java)
        app.tap(R.id.shoppingCar_tvSelectAll)
        app.tap(R.id.shoppingCar_tvBuy)

        // the preview: the cart lines, no freight from 99 up, no address yet
        app.at(ConfimOrderActivity::class.java)
        app.shows("巴西棕榈固体车蜡", "汽车出风口香薰", "请选择收货地址")
        assertEquals("139", app.find<TextView>(R.id.confimOrder_tvPrice1)!!.text.toString())
        assertEquals("¥0", app.find<TextView>(R.id.confimOrder_tvPeiSongPrice)!!.text.toString())
        // the wallet's consumption fund and star beans
        assertEquals(listOf("(共66元消费金)", "(共2500车星豆)"), listOf(R.id.confimOrder_tvTotalXFJ, R.id.confimOrder_tvTotalXD)
            .map { app.find<TextView>(it)!!.text.toString() })
        app.tap(R.id.confimOrder_tvSaveOrder)
        assertEquals("请选择配送地址", ShadowToast.getTextOfLatestToast())

        // pick an address: none yet, so add one, then pick it
        app.tap(R.id.confimOrder_llLocation1)
        app.at(MallAddressActivity::class.java)
        app.tap(R.id.mall_address_add)
        app.addAddress("张三", "13900001111", "春熙路88号")
        app.at(MallAddressActivity::class.java)
        app.tapText("张三")
        val confirm = app.at(ConfimOrderActivity::class.java)
        app.shows("四川省成都市锦江区春熙路88号")
        // the whole fund is offered: 139 less 66
        assertEquals("73", app.find<TextView>(R.id.confimOrder_tvOrderPrice)!!.text.toString())

        // the coupon is offered from 99 up and picked: 10 more off
        app.shows("1张优惠券可用")
        app.tap(R.id.confimOrder_llCoupon)
        app.at(NewCouponGoodsActivity::class.java)
        app.shows("满99可用")
        app.find<RecyclerView>(R.id.coupon_RV)!!.getChildAt(0).performClick()
        app.tap(R.id.coupon_btnSelect)
        app.at(ConfimOrderActivity::class.java, 2_000)
        app.shows("-10元")
        assertEquals("63", app.find<TextView>(R.id.confimOrder_tvOrderPrice)!!.text.toString())

        // submit: the Alipay hand-off finds no app, the result dialog asks
        app.tap(R.id.confimOrder_tvSaveOrder)
        app.settle(2_000)
        val handOff = shadowOf(confirm).nextStartedActivity
        assertEquals("alipays", handOff.data!!.scheme)
        val placed = heldOrders().first()
        assertEquals(listOf("10", "63.00", "10.00", "66.00"), listOf("status", "pay_price", "coupon_sub_price", "consumption_gold").map { placed.get(it).asString })
        assertTrue(app.dialogs().any { it is PayResultDialog })
        // afterwards the app goes where its code says: the order lists
        app.tap(R.id.pay_result_left)
        val toOrders = shadowOf(confirm).nextStartedActivity
        assertEquals(MainActivity::class.java.name, toOrders.component!!.className)
        assertEquals("service_order_manager", toOrders.getStringExtra("target_page"))
        while (shadowOf(confirm).nextStartedActivityForResult != null) Unit

        // the main screen (singleTask, below) takes that intent: the order lists, where the new order waits to be paid
        app.back()
        app.back()
        app.at(MainActivity::class.java)
        app.newIntent(toOrders)
        app.at(MallAllOrderActivity::class.java, 3_000)
        app.shows("汽车出风口香薰", "待付款", "¥63.00", "立即付款")
    }

    @Test
    fun b_pendingOrderIsPaidFromTheToPayTabAndFromAPayLink() {
        val app = signedInMain()
        // Mine's order entries count the seed's pending, shipped and received orders
        app.tap(R.id.main_bottom_navigation_rb_mine)
        app.settle(1_500)
        assertEquals(listOf("1", "1", "1"), listOf(R.id.my_tobepaid_num, R.id.my_tobeshouhuo_num, R.id.my_tobeevaluate_num)
            .map { app.find<TextView>(it)!!.text.toString() })
        app.ordersFromMine(R.id.rl_wai_pay)
        app.shows("待付款", "折叠后备箱收纳箱", "¥55.00", "立即付款", "取消订单")
        assertTrue("only pending orders", app.texts().none { it == "巴西棕榈固体车蜡" })

        // the cashier: WeChat shows the pay code of the stand-in's link; back from it, the result dialog asks
        app.tapText("立即付款")
        val pay = app.at(PayActivity::class.java)
        app.shows("确认支付¥55.00")
        app.tap(R.id.pay_llWei)
        app.tap(R.id.pay_tvPay)
        val code = app.at(WxPayCodeActivity::class.java, 2_000)
        assertTrue(code.intent.getStringExtra("url")!!.endsWith("orderNo=M20261216900003&amount=55.00"))
        app.back()
        assertTrue(app.dialogs().any { it is PayResultDialog })
        app.tap(R.id.pay_result_left)
        assertEquals("order_manager", shadowOf(pay).nextStartedActivity.getStringExtra("target_page"))
        while (shadowOf(pay).nextStartedActivityForResult != null) Unit   // the main screen is not followed here
        assertEquals("10", heldOrder("900003")!!.get("status").asString)   // WeChat never answered: still unpaid
        assertEquals("W01", heldOrder("900003")!!.get("pay_request").asString)

        // a pay link (a tapped push, Router PAY of type 1): WeChat goes through the mini-program, no result dialog
        val context = RuntimeEnvironment.getApplication()
        ObneVanMessageReceiver().onNotifyMessageOpened(context, NotificationMessage().apply {
            notificationTitle = "订单待支付"
            notificationContent = "您的订单还未支付"
            notificationExtras = """{"param":"{\"url\":\"PAY\",\"orderId\":\"M20261216900003\",\"type\":\"1\",\"businessClass\":\"shopUserOrderService\",\"price\":\"5500\"}"}"""
        })
        val link = shadowOf(context).nextStartedActivity
        assertEquals(PayActivity::class.java.name, link.component!!.className)
        app.open(link)
        app.at(PayActivity::class.java)
        app.shows("确认支付¥55")
        app.tap(R.id.pay_llWei)
        app.tap(R.id.pay_tvPay)
        app.settle(2_000)
        assertEquals("W06", heldOrder("900003")!!.get("pay_request").asString)
        assertTrue(app.dialogs().none { it is PayResultDialog })
        assertEquals("10", heldOrder("900003")!!.get("status").asString)
    }

    @Test
    fun c_pendingOrderIsCancelledThenDeleted() {
        val app = signedInMain()
        app.ordersFromMine(R.id.rl_wai_pay)
        app.tapText("取消订单")
        app.settle(500)
        app.tapInFragmentDialog(R.id.order_confirm_tv)
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast())
        assertEquals("80", heldOrder("900003")!!.get("status").asString)
        app.shows("暂无相关订单")
        assertTrue(app.texts().none { it == "立即付款" })

        // under 全部 it shows as cancelled, with its delete control
        val all = app.find<TabLayout>(R.id.mall_order_manager_tb_status)!!.getTabAt(0)!!
        assertEquals("全部", all.text)
        all.view.performClick()
        app.settle(1_500)
        app.shows("已取消", "折叠后备箱收纳箱")
        val delete = app.find<View>(R.id.mall_order_item_iv_del)!!
        assertEquals(View.VISIBLE, delete.visibility)
        delete.performClick()
        app.settle(500)
        app.tapInFragmentDialog(R.id.double_choose_right)
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertEquals(null, heldOrder("900003"))
        assertTrue(app.texts().none { it == "已取消" || it == "折叠后备箱收纳箱" })
    }
}
