package com.obnevan.mallorder

import android.content.Intent
import android.widget.TextView
import com.obnevan.R
import com.obnevan.activity.ConfimOrderActivity
import com.obnevan.activity.MainActivity
import com.obnevan.activity.MallAddressActivity
import com.obnevan.activity.ShoppingCarActivity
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

/** Checkout from the cart (the address added and picked on the way), then the Alipay hand-off and the result dialog. */
@RunWith(RobolectricTestRunner::class)
class MallOrderCheckoutTest : MallOrderTestBase() {
    @Test
    fun checkoutFromCartPlacesAnUnpaidOrderAndHandsPaymentOn() {
        val app = signedIn()
        // two goods go into the cart through the app's own add-to-cart call
        val cart = MallOrderListViewModel(RuntimeEnvironment.getApplication())
        cart.addShopCar("104", 1, "[]")
        cart.addShopCar("105", 2, """[{"attr_group_id":"2","attr_id":"22","attr_name":"古龙"}]""")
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
        assertEquals("139", app.find<TextView>(R.id.confimOrder_tvOrderPrice)!!.text.toString())

        // submit: the Alipay hand-off finds no app, the result dialog asks
        app.tap(R.id.confimOrder_tvSaveOrder)
        app.settle(2_000)
        val handOff = shadowOf(confirm).nextStartedActivity
        assertEquals("alipays", handOff.data!!.scheme)
        assertTrue(app.dialogs().any { it is PayResultDialog })
        // afterwards the app goes where its code says: the order lists
        app.tap(R.id.pay_result_left)
        val toOrders = shadowOf(confirm).nextStartedActivity
        assertEquals(MainActivity::class.java.name, toOrders.component!!.className)
        assertEquals("service_order_manager", toOrders.getStringExtra("target_page"))
    }
}
