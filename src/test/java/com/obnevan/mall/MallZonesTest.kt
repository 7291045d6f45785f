/*
 * Each test starts on the mall tab through signedInMall and opens promotion screens from the home
 * tiles, the mine tab or a direct intent. It checks each screen's class and goods through opens,
 * and back returns to the screen that opened it. Goods are looked for with inList, which scrolls
 * rows into view, so goods below the first screen still count. Cart and favourite results are read
 * from the server through ask and cart after the taps.
 */
package com.obnevan.mall

import com.obnevan.R
import com.obnevan.activity.BoughtAndBackActivity
import com.obnevan.activity.BrandDiscountActivity
import com.obnevan.activity.ConsumptionFundOrderActivity
import com.obnevan.activity.FirstOrderActivity
import com.obnevan.activity.GoodsCollectionActivity
import com.obnevan.activity.GroupWorkActivity
import com.obnevan.activity.GroupWorkDetailsActivity
import com.obnevan.activity.NineDotNinePromptionActivity
import com.obnevan.fragment.MainMineFragment
import com.obnevan.base.SharedPreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Promotion zones from the mall home's tiles, group buys and favourites. */
@RunWith(RobolectricTestRunner::class)
class MallZonesTest : MallTestBase() {

    /**
     * Pressing back and following returns to the screen that opened the zone, so the next tile tap
     * starts from the mall home.
     */
    private fun back() {
        app.current!!.onBackPressed()
        app.follow(1_000)
    }

    /**
     * Checks that the current screen is cls and waits for the first goods name, ignoring a miss
     * there so it fails in inList instead. It then asserts that every name shows in some list row.
     */
    private fun opens(cls: Class<*>, vararg goods: String) {
        assertEquals(cls, app.current!!.javaClass)
        app.await(goods.first())
        for (g in goods) assertTrue("$g on ${cls.simpleName}: ${app.texts()}", app.inList(g))
    }

    @Test
    fun eachZoneOpensFromItsTileAndListsItsCategorysGoods() {
        signedInMall()
        app.tapText("9.9包邮", 2_000)
        opens(NineDotNinePromptionActivity::class.java, "每日坚果", "手工黄油曲奇")
        back()
        app.tapText("首单全返", 2_000)
        assertTrue(app.texts().toString(), app.await("高清夜视行车记录仪") && app.shows("浓缩泡沫洗车液"))   // rows side by side
        opens(FirstOrderActivity::class.java, "高清夜视行车记录仪", "浓缩泡沫洗车液")
        back()
        app.tapText("品牌折扣", 2_000)
        opens(BrandDiscountActivity::class.java, "折叠后备箱收纳箱", "不锈钢保温杯")
        back()
        // This zone is opened by its tile image's id rather than by a text.
        app.tapId(R.id.mallMain_ivYouHui1, 2_000)
        opens(BoughtAndBackActivity::class.java, "浓缩泡沫洗车液", "巴西棕榈固体车蜡")
        back()

        // the consumption zone needs a balance: none yet gives the code's message, then the balance the mine tab stored opens it
        SharedPreferencesManager.getInstance().putValue(MainMineFragment.KEY_CONSUMPTION_GOLD, 0L)
        // With a stored balance of 0 the tile stays on the mall and shows only the toast.
        app.tapText("消费金专区", 1_000)
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("您暂无消费金"))
        SharedPreferencesManager.getInstance().putValue(MainMineFragment.KEY_CONSUMPTION_GOLD, 20L)
        app.tapText("消费金专区", 2_000)
        opens(ConsumptionFundOrderActivity::class.java, "高清夜视行车记录仪")
    }

    @Test
    fun groupBuyListsItsGoodsAndItsDetailAddsToTheCart() {
        signedInMall()
        app.tapText("1元拼团", 2_000)
        assertTrue(app.texts().toString(), app.await("双口快充车载充电器") && app.shows("巴西棕榈固体车蜡") && app.shows("36人已拼"))
        opens(GroupWorkActivity::class.java, "汽车好物", "双口快充车载充电器", "巴西棕榈固体车蜡")
        // Switching to the 居家美食 tab must list that category's group goods, the flask and the
        // biscuits.
        app.tapText("居家美食", 2_000)
        assertTrue(app.texts().toString(), app.await("不锈钢保温杯") && app.inList("手工黄油曲奇"))
        app.tapText("不锈钢保温杯", 3_000)
        // The group detail must show the ¥1 group price and the joined count.
        opens(GroupWorkDetailsActivity::class.java, "¥1", "已拼")
        app.tapId(R.id.goods_details_join_shop_car)
        app.tapText("珍珠白")
        app.tapId(R.id.popGoodsInfo_tvShoppCar)
        // The cart must hold exactly one line, goods 108, carrying the colour picked in the
        // dialog.
        val line = cart().single()
        assertEquals("108", line["goods_id"].asString)
        assertEquals("珍珠白", line.getAsJsonArray("attr_list")[0].asJsonObject["attr_name"].asString)
    }

    @Test
    fun favouritesListWhatWasFavouritedAndAddToTheCart() {
        val main = signedInMall()
        // The favourite is added through the API, so the list holds one known entry before the
        // screen opens.
        ask("api/user/favorite-add", """{"goods_id":"105"}""")
        app.tap(R.id.main_bottom_navigation_rb_mine)
        app.settle(2_000)
        app.tapId(R.id.my_tv_function_collection, 2_000)
        opens(GoodsCollectionActivity::class.java, "汽车出风口香薰")
        // The favourites row adds to the cart without the test choosing a spec, yet the line must
        // carry the attribute 海洋.
        app.row("汽车出风口香薰").findViewById<android.view.View>(R.id.item_add_shop_car).performClick()
        app.settle(1_500)
        val line = cart().single()
        assertEquals("105", line["goods_id"].asString)
        assertEquals("海洋", line.getAsJsonArray("attr_list")[0].asJsonObject["attr_name"].asString)
        assertTrue(main.javaClass.name.isNotEmpty())
    }

    @Test
    fun pinduoduoGoodsListOpenTheDetailWithSimilarGoodsAndBuyingHandsOnToTheSharePage() {
        signedInMall()
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        // PddProductsActivity is started directly with actType 1 instead of from a tile.
        app.open(android.content.Intent(context, com.obnevan.activity.PddProductsActivity::class.java).putExtra("actType", 1))
        app.follow(2_000)
        assertTrue(app.texts().toString(), app.await("超值补贴") && app.await("汽车遮阳挡") && app.inList("车载手机支架"))
        // the coupon takes off its discount (5.00), not its 10.00 threshold
        assertTrue(app.texts().toString(), app.inList("5元券") && app.inList("34.9"))
        val info = app.tapText("汽车遮阳挡", 3_000)!!
        assertEquals(com.obnevan.activity.PddInfoActivity::class.java, info.javaClass)
        // The detail receives the goods id 9001 as a string extra.
        assertEquals("9001", info.intent.getStringExtra("goodsId"))
        // after the coupon: 39.90 - 5.00 (the discount, not the threshold); similar goods of the same category, each tagged and with its shop
        assertTrue(app.texts().toString(), app.await("¥34.9") && app.shows("前挡风玻璃防晒隔热"))
        assertTrue(app.texts().toString(), app.await("车载手机支架") && app.inList("洁车专营店") && app.shows("拼多多"))

        val web = app.tapId(R.id.pddInfo_btnBuy, 2_000)!!
        assertEquals(com.obnevan.base.LoadUrlActivity::class.java, web.javaClass)
        // Buying opens LoadUrlActivity on the server's share page for 9001; only the start is
        // compared, so more query text may follow.
        assertTrue(web.intent.getStringExtra("loadUrl")!!.startsWith(server!!.url() + "pdd/share?goodId=9001"))
        // the share page opens the Pinduoduo app through its own link
        val view = app.viewsOf(android.webkit.WebView::class.java).first()
        val link = "pinduoduo://com.xunmeng.pinduoduo/goods.html?goods_id=9001"
        // The WebView's client must claim the pinduoduo link by returning true rather than loading
        // it.
        assertTrue(org.robolectric.Shadows.shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, link))
        // Claiming the link starts an ACTION_VIEW activity whose data is exactly that link.
        val next = org.robolectric.Shadows.shadowOf(web).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_VIEW, next.action)
        assertEquals(link, next.dataString)
    }
}
