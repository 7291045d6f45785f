/*
 * Walks the signed-in app through its fuel features: the station list with its oil number, brand
 * and order filters, oil prices by province, paying at the pump with a pay code, the refuel and
 * card order details, opening the oil account and ordering a fuel card. Assertions read screen
 * text through AppDriver, toasts through ShadowToast, and what the server kept for the user, which
 * kept() renders as JSON text for string checks and regexes. Screens are mostly opened by explicit
 * intents with the extras they read. Waits use settleUntil, so a slow load ends the wait as soon
 * as the expected text appears.
 */
package com.obnevan.fuel

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import java.math.BigDecimal
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.obnevan.R
import com.obnevan.activity.GasolineBenefitActivity2
import com.obnevan.activity.BuyGasolineCardActivity
import com.obnevan.activity.BuyGasolineCompleteInfoActivity
import com.obnevan.activity.BuyGasolineCompleteResultActivity
import com.obnevan.activity.CardBindingActivity
import com.obnevan.activity.GasStationOrderDetailsActivity2
import com.obnevan.activity.GasolinePayActivity
import com.obnevan.activity.UnionPayCodeActivity
import com.obnevan.model.GasolineStationModelItem
import com.obnevan.activity.OilPriceQueryActivity
import com.obnevan.activity.SelectProvinceActivity
import com.obnevan.adapter.GasolineStationItemAdapter2
import com.obnevan.base.Constants
import com.obnevan.base.LoadUrlActivity
import com.obnevan.home.started
import com.obnevan.home.tapText
import com.obnevan.launcher.AppDriver
import com.obnevan.launcher.StartTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.google.gson.Gson
import stubs.server.keptValue
import com.obnevan.car.popup

/** The fuel jobs: gas stations, oil prices, pay at the pump, the refuel order, opening the oil account, a card order. */
@RunWith(RobolectricTestRunner::class)
class FuelJobsTest : StartTestBase() {
    /** What the stand-in keeps for the user under [name], as JSON text. */
    private fun kept(mobile: String, name: String) = server!!.keptValue(mobile, name)?.let { Gson().toJson(it) }

    /** The station names of the list, top to bottom (the sheet shows the first ones; the user scrolls to the rest). */
    private fun AppDriver.stations(): List<String> =
        (find<RecyclerView>(R.id.gasoline_benefit_rv_poi_result)!!.adapter as GasolineStationItemAdapter2).data.map { it.storeName }

    /** Settles until the station list shows [names] (or the cap passes), then returns what it shows. */
    private fun AppDriver.awaitStations(vararg names: String): List<String> {
        // Stops settling as soon as the adapter's data equals names in order; if the cap passes,
        // the list is returned as it is and the caller's assertEquals shows the difference.
        settleUntil(10_000) { stations() == names.toList() }
        return stations()
    }

    /** Signed in, and the member's pump screen has fetched the member (as the oil screens do before the account or a card is bought). */
    private fun signedInWithOilMember(): AppDriver {
        val app = signedInMain()
        // The member id is passed so the pump screen fetches that member, which the account and
        // card tests need before their own screens open.
        app.start(Intent(RuntimeEnvironment.getApplication(), GasolinePayActivity::class.java).putExtra(GasolinePayActivity.MEMBERID, "GH13800000000"))
        app.settle(1_000)
        return app
    }

    /** Taps the item showing [text] in the drop-down the screen opened last. */
    private fun AppDriver.tapInDropDown(text: String) {
        settle(300)
        // The drop-down is a PopupWindow, so it is reached through the application shadow's latest
        // popup rather than the activity.
        val content = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        fun search(v: View): View? = when {
            // The whole text must equal [text], unlike the substring matching used elsewhere.
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { search(v.getChildAt(it)) }
            else -> null
        }
        var view = search(content) ?: error("no \"$text\" in the drop-down")
        // The listener may sit on the row rather than the label, so this climbs to the nearest
        // ancestor that has one.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
    }

    @Test
    fun a_stationsAreListedByOilNumberBrandAndOrderAndOpenTheRefuelPage() {
        val app = startSignedIn()
        app.start(Intent(RuntimeEnvironment.getApplication(), GasolineBenefitActivity2::class.java))
        // no location fix here: the app asks for the stations around the map's centre, the recommended ones first
        assertEquals(listOf("中国石化天府大道加油站", "中国石油人民南路加油站", "壳牌二环路加油站", "中国石化北三环加油站"),
            app.awaitStations("中国石化天府大道加油站", "中国石油人民南路加油站", "壳牌二环路加油站", "中国石化北三环加油站"))
        // With no location fix, the app toasts and asks for the stations around the map's centre.
        assertEquals("定位失败,请开启位置服务", ShadowToast.getTextOfLatestToast())
        val texts = app.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("92#汽油", "全部品牌", "智能推荐", "距离优先", "优惠优先", "7.21", "¥7.72", "会员立减")))

        // biggest discount first (in cents: 北三环 61, 天府大道 51, 人民南路 35, 二环路 31)
        app.find<TabLayout>(R.id.tl_status)!!.getTabAt(2)!!.view.performClick()   // 优惠优先
        // Tab index 2 is the third tab; clicking its view selects it as a user would, and the list
        // re-sorts by discount.
        assertEquals(listOf("中国石化北三环加油站", "中国石化天府大道加油站", "中国石油人民南路加油站", "壳牌二环路加油站"),
            app.awaitStations("中国石化北三环加油站", "中国石化天府大道加油站", "中国石油人民南路加油站", "壳牌二环路加油站"))

        // 98#: only the stations that sell it
        app.tap(R.id.tvSelectNum)
        // The oil-number drop-down opened by tvSelectNum narrows the list to stations that sell
        // 98#.
        app.tapInDropDown("98#")
        assertEquals(listOf("中国石油人民南路加油站", "壳牌二环路加油站"), app.awaitStations("中国石油人民南路加油站", "壳牌二环路加油站"))
        // The chosen oil number becomes the selector's label.
        assertEquals("98#汽油", app.find<TextView>(R.id.tvSelectNum)!!.text.toString())

        // one brand, from the brand dictionary
        app.tap(R.id.tv_all_brands)
        app.tapInDropDown("壳牌")
        // The brand filter narrows the 98# list further, so the two filters combine and one
        // station is left.
        assertEquals(listOf("壳牌二环路加油站"), app.awaitStations("壳牌二环路加油站"))
        assertEquals("壳牌", app.find<TextView>(R.id.tv_all_brands)!!.text.toString())

        // 导航 with no map app on the phone: the app's hint
        app.tapText("导航")
        // Robolectric's package manager has no map app installed, so navigation only shows the
        // hint.
        assertEquals("请下载安装高德，百度或腾讯地图软件后再试", ShadowToast.getTextOfLatestToast())

        // 去加油: the partner's page for that station and oil number, as the stand-in gives it
        app.tapText("去加油")
        val page = app.follow(1_500)!!
        assertEquals(LoadUrlActivity::class.java, page.javaClass)
        // storeId is the one remaining station's id, and the # of 98# is URL-encoded as %23 in
        // itemName.
        assertEquals(server!!.url() + "energy/station?storeId=xj1003&itemName=98%23", page.intent.getStringExtra("loadUrl"))
    }

    @Test
    fun b_oilPricesOfTheChosenProvince() {
        val app = signedInMain()
        // Oil prices sit behind the home screen's more page.
        app.tap(R.id.home_tv_more)
        app.follow(1_500)
        app.tapText("油价查询")
        assertEquals(OilPriceQueryActivity::class.java, app.follow(1_500)!!.javaClass)
        assertTrue(app.texts().contains("油价查询"))

        app.tap(R.id.oilPrice_tvCity)
        assertEquals(SelectProvinceActivity::class.java, app.follow(1_500)!!.javaClass)
        val provinces = app.texts()
        assertTrue(provinces.toString(), provinces.containsAll(listOf("选择省份", "四川省", "北京市", "广东省", "河南省")))
        app.tapText("北京市")
        assertEquals(OilPriceQueryActivity::class.java, app.follow(1_500)!!.javaClass)
        // Waits for a price that only the newly chosen province's list shows, so the reload has
        // arrived before the texts are read.
        app.settleUntil { app.texts().contains("9.21") }
        val texts = app.texts()
        assertEquals("北京市", app.find<TextView>(R.id.oilPrice_tvCity)!!.text.toString())
        assertEquals("2024-03-18", app.find<TextView>(R.id.oilPrice_tvDate)!!.text.toString())
        assertTrue(texts.toString(), texts.containsAll(listOf("92#", "7.73", "95#", "8.23", "98#", "9.21", "0#", "7.45")))
    }

    @Test
    fun c_payAtThePumpShowsTheUnionPayCodeTheStandInMade() {
        val app = signedInMain()
        val context = RuntimeEnvironment.getApplication()
        // Built by hand rather than taken from the list, so the screen shows exactly these values;
        // the 1500.0 distance appears as 距离1.50km.
        val station = GasolineStationModelItem("成都市高新区天府大道中段88号", BigDecimal("7.21"), 1500.0, 30.5702, 104.0665, BigDecimal("7.72"),
            "92#", "92#汽油", 1, "xj1001", "中国石化天府大道加油站", BigDecimal("7.72"), 1)
        app.start(Intent(context, GasolinePayActivity::class.java).putExtra(GasolinePayActivity.OILINFO, station)
            .putExtra(GasolinePayActivity.BUYAMOUNT, "300").putExtra(GasolinePayActivity.MEMBERID, "GH13800000000"))
        // 0# appears once the screen has loaded the station's oil options.
        app.settleUntil { app.texts().contains("0#") }
        val texts = app.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("加油付款", "中国石化天府大道加油站", "成都市高新区天府大道中段88号", "距离1.50km",
            "92#", "95#", "0#", "7.72", "付款后立即返还实付金额的2%", "绑定支付宝", "绑定微信")))

        // UnionPay: the pay code the stand-in made, drawn as a bar code and a QR code
        app.find<RadioButton>(R.id.gasoline_pay_rb_pay_method_union)!!.isChecked = true
        // The UnionPay option was checked just above, so paying opens the code screen instead of
        // another payment method.
        app.tap(R.id.gasoline_pay_tvPay)
        val codeScreen = app.follow()!!
        assertEquals(UnionPayCodeActivity::class.java, codeScreen.javaClass)
        val code = app.find<TextView>(R.id.unionPayCode_tvCodeNum)!!.text.toString()
        // The code is 62 followed by 17 digits, 19 in all.
        assertTrue(code, code.matches(Regex("62\\d{17}")))
        for (id in listOf(R.id.unionPayCode_iv1, R.id.unionPayCode_iv2)) {
            val bitmap = (app.find<ImageView>(id)!!.drawable as BitmapDrawable).bitmap
            // getPixels fills the array row by row; any drawn code has both black and white
            // pixels, which a blank or one-colour image lacks.
            val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
            assertTrue("a code is drawn", pixels.contains(Color.BLACK) && pixels.contains(Color.WHITE))
        }
        val refuels = kept("13800000000", "oilRefuels")!!
        // These substring checks rely on Gson's default compact output, which puts no spaces
        // around the colon.
        assertTrue(refuels, refuels.contains("\"qrcode\":\"$code\"") && refuels.contains("\"memberId\":\"GH13800000000\""))

        // back at the pump screen: 已完成 asks for today's refuels and closes it
        codeScreen.finish()
        // Closing the code screen returns to the pump screen, which then asks whether payment is
        // done.
        app.follow()
        assertTrue(app.texts().containsAll(listOf("您是否已完成支付", "遇到问题", "已完成")))
        app.tap(R.id.double_choose_right)
        app.settle(1_000)
        // Answering 已完成 closes the pump screen.
        assertTrue(app.current!!.isFinishing)

        // Mine > 全部订单 > the 加油 type: the refuel is listed; its detail waits for the pump to charge it
        val orderId = Regex("\"orderId\":\"(\\w+)\"").find(refuels)!!.groupValues[1]
        // follow() moves to the main screen left underneath.
        app.follow()
        app.tap(R.id.main_bottom_navigation_rb_mine)
        app.settle(1_500)
        app.tap(R.id.my_tv_function_allorder)
        app.follow(3_000)
        // The status selector opens a popup of order types.
        app.tap(R.id.all_order_status_tv)
        app.settle(300)
        // Lists the view and every descendant, including hidden ones, unlike textsOf().
        fun shown(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { shown(g.getChildAt(it)) } } ?: listOf())
        var type: View? = shown(popup()!!.contentView).first { it.id == R.id.order_child_type_item_tv_name && (it as TextView).text == "加油" }
        // Climbs to the nearest clickable ancestor; the as? cast ends the climb with null at the
        // top of the tree.
        while (type != null && !type.hasOnClickListeners()) type = type.parent as? View
        type!!.performClick()
        // The refuel order appears only after the type filter's list has loaded.
        app.settleUntil { app.texts().contains("付款码加油") }
        app.tapText("付款码加油")
        assertEquals(GasStationOrderDetailsActivity2::class.java, app.follow()!!.javaClass)
        app.settleUntil { app.texts().contains(orderId) }
        val detail = app.texts()
        // The detail still shows the order as unpaid, since the pump has not charged it.
        assertTrue(detail.toString(), detail.containsAll(listOf("订单详情", "买家未付款", "等待付款", "付款码加油", orderId, "银联", "-¥0.00")))
    }

    @Test
    fun d_anUnknownRefuelOrderShowsTheMessage() {
        val app = signedInMain()
        // GAS_TYPE "2" opens the refuel kind of detail, as opposed to "1" for card orders in the
        // last test; the id matches no order.
        app.start(Intent(RuntimeEnvironment.getApplication(), GasStationOrderDetailsActivity2::class.java)
            .putExtra(GasStationOrderDetailsActivity2.GAS_DETAILSID, "GHR0").putExtra(GasStationOrderDetailsActivity2.GAS_TYPE, "2"))
        app.settleUntil { ShadowToast.getTextOfLatestToast() == "订单不存在" }
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun e_openingTheOilAccountChecksTheFormThenTheCodeTheStandInSentAndBindsAPayWay() {
        val app = signedInWithOilMember()
        val context = RuntimeEnvironment.getApplication()
        app.start(Intent(context, BuyGasolineCompleteInfoActivity::class.java))
        assertTrue(app.texts().containsAll(listOf("完善信息", "姓名", "身份证号", "获取验证码", "提交")))
        // field() and toastAfter() keep the form steps short: one fills a box, the other taps and
        // returns the toast that follows.
        fun field(id: Int, text: String) = app.find<EditText>(id)!!.setText(text)
        fun toastAfter(id: Int): String? {
            app.tap(id)
            app.settle(300)
            return ShadowToast.getTextOfLatestToast()
        }
        // Validation runs in form order: the name first, then the ID number.
        assertEquals("请输入您的姓名", toastAfter(R.id.bug_gasoline_complete_info_tv_get_code))
        field(R.id.bug_gasoline_complete_info_tv_name_value, "张三")
        assertEquals("请输入您的身份证号", toastAfter(R.id.bug_gasoline_complete_info_tv_get_code))
        field(R.id.bug_gasoline_complete_info_tv_id_value, "11010519491231002X")
        field(R.id.bug_gasoline_complete_info_tv_bank_value, "6222020200112233445")
        field(R.id.bug_gasoline_complete_info_tv_phone_value, "13800000000")
        app.tap(R.id.bug_gasoline_complete_info_tv_get_code)
        // The code request goes to the server; waiting for the success toast means it has
        // answered.
        app.settleUntil { ShadowToast.getTextOfLatestToast() == "验证码发送成功" }
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast())
        // The six-digit code the server issued is read out of the kept member JSON.
        val code = Regex("\"code\":\"(\\d{6})\"").find(kept("13800000000", "oilMember")!!)!!.groupValues[1]

        // a wrong code: the stand-in's message in the app's dialog; the right one opens the account
        field(R.id.bug_gasoline_complete_info_tv_code_value, if (code == "000000") "111111" else "000000")
        // The agreement box has to be ticked as well, or the submit does not get as far as the
        // code.
        app.find<CheckBox>(R.id.bug_gasoline_complete_info_cb_read_protocol)!!.isChecked = true
        app.tap(R.id.bug_gasoline_complete_info_tv_submit)
        // A wrong code brings up the app's dialog with the server's message and a way to fill in
        // the form again.
        app.settleUntil { app.texts().contains("验证码错误，请重新输入") }
        assertTrue(app.texts().containsAll(listOf("验证码错误，请重新输入", "重新填写信息")))
        field(R.id.bug_gasoline_complete_info_tv_code_value, code)
        app.tap(R.id.bug_gasoline_complete_info_tv_submit)
        app.settle(1_000)
        assertEquals(BuyGasolineCompleteResultActivity::class.java, app.follow(1_000)!!.javaClass)
        // The account is 6236 followed by 15 digits; substring(0, 4) is that prefix and
        // substring(15) the last four digits.
        val account = Regex("\"elecAcctNo\":\"(6236\\d{15})\"").find(kept("13800000000", "oilMember")!!)!!.groupValues[1]
        // the 19-digit account shows its first and last four digits
        assertTrue(app.texts().containsAll(listOf("信息认证成功", "卡号" + account.substring(0, 4) + "  ****  ****  " + account.substring(15), "去加油")))

        // binding the card in Alipay: the card number copied, Alipay's page handed on (no Alipay app here), then confirmed
        app.tap(R.id.buy_gasoline_complete_result_tv_ali_bind)
        assertEquals(CardBindingActivity::class.java, app.follow()!!.javaClass)
        assertTrue(app.texts().containsAll(listOf("绑卡指引", "复制卡号，去绑定支付宝支付")))
        // The tap copies the account number and hands the pay service's page to whatever can open
        // it.
        app.tap(R.id.to_go_binding)
        // started() gives the intent the app launched; its data is the page's URL.
        assertEquals("https://d.alipay.com", app.started()!!.data.toString())
        assertEquals(account, (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString())
        app.settle(300)
        // On return the app asks whether the card was bound.
        assertTrue(app.texts().contains("您是否在支付宝绑定上海银行储蓄卡？"))
        app.tap(R.id.double_choose_right)
        app.settle(1_000)
        assertEquals(BuyGasolineCompleteResultActivity::class.java, app.follow()!!.javaClass)
        assertEquals("已绑卡", app.find<TextView>(R.id.buy_gasoline_complete_result_tv_ali_bind)!!.text.toString())
        // Confirming makes the server keep the chosen pay way for the member.
        assertTrue(kept("13800000000", "oilMember")!!.contains("\"payWay\":\"1\""))
    }

    @Test
    fun f_aCardOrderStaysUnpaidWithoutThePayPageAndShowsSo() {
        val app = signedInWithOilMember()
        val context = RuntimeEnvironment.getApplication()
        app.start(Intent(context, BuyGasolineCardActivity::class.java).putExtra("type", 1))
        // Waits for the card amounts to load from the server.
        app.settleUntil { app.texts().contains("1500") }
        val texts = app.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("购卡", "500", "多赠 10.00元", "1000", "1500", "多赠 30.00元", "¥  30.00", "0.00", "立即支付")))

        // 立即支付: an unpaid order, its pay page handed to a browser, then the app asks whether it was paid
        app.tap(R.id.bug_gasoline_card_tv_pay_now)
        // The dialog asking whether payment went through appears once the order is made.
        app.settleUntil { app.dialogs().isNotEmpty() }
        val orders = kept("13800000000", "oilCardOrders")!!
        val orderId = Regex("\"orderId\":\"(\\w+)\"").find(orders)!!.groupValues[1]
        // The kept order is checked for its amount and its status.
        assertTrue(orders, orders.contains("\"totalAmount\":1500") && orders.contains("\"orderStatus\":\"10\""))
        val chooser = app.started()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real intent in EXTRA_INTENT; its data is the pay page.
        val page = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.data.toString()
        // The page must be under OIL_PAY_RELEASE_URL and name this order in orderNo.
        assertTrue(page, page.startsWith(Constants.OIL_PAY_RELEASE_URL) && page.contains("orderNo=$orderId"))
        app.tap(R.id.pay_result_right)
        // Answering the dialog makes the app check the order, which is still unpaid, so the toast
        // follows.
        app.settleUntil { ShadowToast.getTextOfLatestToast() == "订单尚未支付，请您重新支付，或联系客服" }
        assertEquals("订单尚未支付，请您重新支付，或联系客服", ShadowToast.getTextOfLatestToast())

        // the card order's detail: waiting for payment, one card of 1500
        app.start(Intent(context, GasStationOrderDetailsActivity2::class.java).putExtra(GasStationOrderDetailsActivity2.GAS_DETAILSID, orderId)
            .putExtra(GasStationOrderDetailsActivity2.GAS_TYPE, "1"))
        // GAS_TYPE "1" opens the card kind of detail for the same order id.
        app.settleUntil { app.texts().contains(orderId) }
        val detail = app.texts()
        assertTrue(detail.toString(), detail.containsAll(listOf("买家未付款", "等待付款", "加油卡充值", "×1", "¥1500.00", orderId, "待支付")))
    }
}
