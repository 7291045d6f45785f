/*
 * Each test calls signedInMall, which leaves app on the main screen's mall tab, then drives
 * screens with the AppDriver extensions (tapText, tapId, await, row, inList). It checks both what
 * is shown and, through ask and cart, what the server holds for the signed-in user. await polls
 * every 500 ms up to its limit and returns false rather than failing. For that reason each await
 * sits inside an assertTrue whose message is the shown texts. Server state such as favourites and
 * cart lines is read again after each action, so each screen change is checked against what was
 * stored.
 */
package com.obnevan.mall

import androidx.viewpager.widget.ViewPager
import com.obnevan.R
import com.obnevan.account.pullToRefresh
import com.obnevan.activity.ConfimOrderActivity
import com.obnevan.activity.GoodsDetailsActivity
import com.obnevan.activity.MallSearchActivity
import com.obnevan.activity.MallSearchResultActivity
import com.obnevan.activity.ShoppingCarActivity
import com.obnevan.activity.SortListActivity
import com.obnevan.model.CatListModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.content.DialogInterface
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/** Mall home, goods detail with its SKU dialog and favourite, the cart, search and categories. */
@RunWith(RobolectricTestRunner::class)
class MallBrowsingTest : MallTestBase() {

    @Test
    fun mallHomeCategoryTabListsItsGoods() {
        // main is kept because app.current changes as screens open; the banner and the view pager
        // are looked up on it later.
        val main = signedInMall()
        assertTrue(app.texts().toString(), app.await("高清夜视行车记录仪"))
        // a banner opens what its link names: MALL?id=101 is that goods' detail
        app.clickInside(main.findViewById(R.id.mallMain_banner))
        // follow waits up to 2 s for the started screen, whose GOODSID extra must be 101, the id
        // in the banner link.
        assertEquals("101", app.follow(2_000)!!.intent.getStringExtra(GoodsDetailsActivity.GOODSID))
        // Finishing the detail and following returns to main, so the tab change below acts on the
        // visible mall screen.
        app.current!!.finish()
        app.follow(1_000)
        // the second tab is the first top category: its sub-categories, then the goods of the first one
        main.findViewById<ViewPager>(R.id.mall_view_pager).currentItem = 1
        // settle lets the tab's fragment load its categories before await starts polling for them.
        app.settle(2_000)
        assertTrue(app.texts().toString(), app.await("车载电器") && app.shows("清洁养护"))
        assertTrue(app.await("车载充电器"))
        // tapText climbs from the matching text view to the nearest ancestor with a click
        // listener, so a goods card is tapped even when its title is not clickable itself.
        val detail = app.tapText("高清夜视行车记录仪", 2_000)!!
        assertEquals(GoodsDetailsActivity::class.java, detail.javaClass)
    }

    @Test
    fun goodsDetailShowsItsReviewsAndTogglesTheFavourite() {
        signedInMall()
        // tapText first awaits the title for up to 15 s, then follows the started screen for up to
        // 3 s.
        val detail = app.tapText("高清夜视行车记录仪", 3_000)!!
        assertEquals(GoodsDetailsActivity::class.java, detail.javaClass)
        assertTrue(app.texts().toString(), app.await("¥299") && app.shows("已售128件"))
        assertTrue(app.texts().toString(), app.await("商品评价（3）") && app.await("夜视很清楚"))
        // all reviews, then back to the detail
        app.tapId(R.id.fragmentGoodsDetails_tvToAssess)
        // inList scrolls each row of every list into view, because a review lower down may not be
        // laid out; shows alone only sees views that are shown.
        assertTrue(app.texts().toString(), app.shows("商品评价") && app.await("画面不错") && app.shows("夜视很清楚") && app.inList("停车监控耗电"))
        // While all reviews are listed, the detail's bottom bar must be hidden; going back must
        // show it again.
        assertFalse(app.find<android.view.View>(R.id.goods_details_bottom_layout)!!.isShown)
        // Back stays within the detail activity and returns from the reviews to 商品详情, as the next
        // assertion requires.
        detail.onBackPressed()
        app.settle(1_000)
        assertTrue(app.shows("商品详情") && app.find<android.view.View>(R.id.goods_details_bottom_layout)!!.isShown)

        // Each tap toggles the favourite; the server list is read after each tap, so the label and
        // the stored favourite must agree: goods 101 first, then an empty list.
        app.tapId(R.id.fragmentGoodsDetails_collection)
        assertTrue(app.await("已收藏"))
        // ask sends the saved login token, so this reads the signed-in user's favourites.
        assertEquals("101", ask("api/user/favorite-list?page=1").getAsJsonObject("data").getAsJsonArray("list")[0].asJsonObject["goods_id"].asString)
        app.tapId(R.id.fragmentGoodsDetails_collection)
        assertTrue(app.await("收  藏"))
        assertEquals(0, ask("api/user/favorite-list?page=1").getAsJsonObject("data").getAsJsonArray("list").size())

        // favoured again: Mine, pulled to refresh, counts it under 收藏
        app.tapId(R.id.fragmentGoodsDetails_collection)
        assertTrue(app.await("已收藏"))
        detail.finish()
        app.follow()
        app.tapId(R.id.main_bottom_navigation_rb_mine)
        // Pulling to refresh makes the mine tab reload, and my_star_coin_num must then read 1, the
        // one favourite left after the third tap.
        app.pullToRefresh(R.id.mine_srl_refresh)
        assertEquals("1", app.find<android.widget.TextView>(R.id.my_star_coin_num)!!.text.toString())
    }

    @Test
    fun goodsDetailAddsTheChosenSkuAndCountToTheCartWhichDeletesTheLine() {
        signedInMall()
        app.tapText("高清夜视行车记录仪", 3_000)
        assertTrue(app.texts().toString(), app.await("¥299"))
        app.tapId(R.id.goods_details_join_shop_car)
        app.tapText("银色")
        // the count goes up to the stock (50) and no further
        repeat(50) { app.tapId(R.id.popGoodsInfo_ivJia, 0) }
        // Fifty taps go past the stock of 50, so at least one tap is refused with the out-of-stock
        // toast.
        assertTrue(ShadowToast.showedToast("没有库存了"))
        // Forty-eight taps down from 50 leave 2, the count checked on the server line and on the
        // cart row below.
        repeat(48) { app.tapId(R.id.popGoodsInfo_ivJian, 0) }
        app.tapId(R.id.popGoodsInfo_tvShoppCar, 2_000)
        assertTrue(ShadowToast.showedToast("添加成功"))
        // single fails unless the cart holds exactly one line.
        val line = cart().single()
        assertEquals("101", line["goods_id"].asString)
        assertEquals(2, line["num"].asInt)
        assertEquals("银色", line.getAsJsonArray("attr_list")[0].asJsonObject["attr_name"].asString)

        // the cart screen shows the line; deleting it (after the question) empties the cart here and on the stand-in
        assertEquals(ShoppingCarActivity::class.java, app.tapId(R.id.goods_details_shopcar, 2_000)!!.javaClass)
        // row walks up from the title to the RecyclerView's direct child, so the count and delete
        // views are found in that same line.
        val row = app.row("高清夜视行车记录仪")
        assertEquals("2", row.findViewById<android.widget.TextView>(R.id.itemShoppingCar_tvNum).text.toString())
        row.findViewById<android.view.View>(R.id.itemShoppingCar_ivDelete).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // settle lets the delete request finish before the toast and the server cart are checked.
        app.settle(2_000)
        assertTrue(ShadowToast.showedToast("删除成功"))
        assertTrue(cart().isEmpty())
        assertTrue(app.texts().toString(), app.await("购物车还是空的"))
    }

    @Test
    fun goodsVideoPlaysFromTheDetailBanner() {
        signedInMall()
        // ShadowMediaPlayer needs media info registered for a data source; this gives the goods
        // video at that URL a duration of 5 000 ms, checked below.
        val url = server!!.url() + "img/video_101.mp4"
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(url),
            org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5_000, 0))
        app.tapText("高清夜视行车记录仪", 3_000)
        assertTrue(app.await("¥299"))
        // Only a shown player counts, since viewsOf also returns hidden views.
        fun shownPlayer() = app.viewsOf(StandardGSYVideoPlayer::class.java).firstOrNull { it.isShown }
        // settleUntil polls every 500 ms for up to 10 s until a player is shown.
        app.settleUntil(10_000, 500) { shownPlayer() != null }
        val player = shownPlayer()
        player!!.startButton.performClick()
        app.settle(500)
        // on a mobile network the player asks first
        (ShadowDialog.getLatestDialog() as? android.app.AlertDialog)?.takeIf { it.isShowing }
            ?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
        app.settle(1_000)
        val manager = com.shuyu.gsyvideoplayer.GSYVideoManager.instance()
        // The shared GSYVideoManager's listener must be this very player, so it is the one
        // playing.
        assertTrue(manager.listener() === player)
        assertEquals(5_000L, manager.duration)
        // A start-button drawable created from ic_media_pause means the player shows its playing
        // state.
        assertEquals(android.R.drawable.ic_media_pause, shadowOf((player.startButton as android.widget.ImageView).drawable).createdFromResId)
    }

    @Test
    fun cartChangesCountsTotalsTheCheckedLinesAndChecksOut() {
        signedInMall()
        // Two lines are put in directly through the cart API: 101 with one attribute, and 103 with
        // count 2 and no attributes.
        ask("api/cart/add-cart", """{"goods_id":"101","num":1,"attr":"[{\"attr_group_id\":\"1\",\"attr_id\":\"11\"}]"}""")
        ask("api/cart/add-cart", """{"goods_id":"103","num":2,"attr":"[]"}""")
        val cartScreen = app.tapId(R.id.mall_shop_car, 2_000)!!
        assertEquals(ShoppingCarActivity::class.java, cartScreen.javaClass)
        assertTrue(app.texts().toString(), app.await("高清夜视行车记录仪"))

        app.tapId(R.id.shoppingCar_tvBuy)
        // Buying with nothing checked only shows this toast.
        assertEquals("请选择商品", toast())
        app.tapId(R.id.shoppingCar_tvSelectAll)
        // The price of 103 is read from the server rather than fixed, while 101 is taken as 299.
        val price103 = cart().first { it["goods_id"].asString == "103" }["price"].asBigDecimal
        // With all lines checked the total is 299 + 2 × the price of 103; at a price of 19.9 the
        // text must read 338.8.
        assertEquals((java.math.BigDecimal(299) + price103 * java.math.BigDecimal(2)).toString(), app.find<android.widget.TextView>(R.id.shoppingCar_tvPriceAll)!!.text.toString())
        // The buy button counts the checked lines, here 2.
        assertTrue(app.shows("结算(2)"))

        // one more of 103: the count and the total follow, and leaving the screen keeps the count on the stand-in
        app.row("浓缩泡沫洗车液").findViewById<android.view.View>(R.id.itemShoppingCar_ivJia).performClick()
        assertEquals((java.math.BigDecimal(299) + price103 * java.math.BigDecimal(3)).toString(), app.find<android.widget.TextView>(R.id.shoppingCar_tvPriceAll)!!.text.toString())
        // The cart screen is paused through instrumentation, and by the next assertion the count 3
        // must be stored on the server.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(cartScreen)
        app.settle(1_000)
        assertEquals(3, cart().first { it["goods_id"].asString == "103" }["num"].asInt)

        // checkout hands the checked lines to the order confirmation
        app.find<android.view.View>(R.id.shoppingCar_tvBuy)!!.performClick()
        // The confirmation is started for a result, so it is read with
        // peekNextStartedActivityForResult rather than followed.
        val next = shadowOf(cartScreen).peekNextStartedActivityForResult()
        assertEquals(ConfimOrderActivity::class.java.name, next.intent.component!!.className)
    }

    /**
     * Reads each row's item_title in adapter order, scrolling every position into view first
     * because findViewHolderForAdapterPosition gives null for rows that are not laid out; the !!
     * fails the test in that case.
     */
    private fun rowTitles(list: Int): List<String> {
        val rv = app.find<androidx.recyclerview.widget.RecyclerView>(list)!!
        return (0 until rv.adapter!!.itemCount).map { i ->
            rv.scrollToPosition(i)
            app.settle(100)
            rv.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<android.widget.TextView>(R.id.item_title).text.toString()
        }
    }

    @Test
    fun searchListsTheGoodsHoldingTheWordsSortsThemAndFindsNothingForOtherWords() {
        signedInMall()
        // Tapping the search box opens MallSearchActivity rather than taking input in place.
        assertEquals(MallSearchActivity::class.java, app.tapId(R.id.mall_etsearch)!!.javaClass)
        assertTrue(app.texts().toString(), app.await("洗车液"))   // a hot search
        app.tapId(R.id.search_mall_tv_search, 500)
        // An empty search only toasts and stays on the search screen.
        assertEquals("请输入内容", toast())
        app.find<android.widget.EditText>(R.id.search_mall_et_search)!!.setText("车")
        assertEquals(MallSearchResultActivity::class.java, app.tapId(R.id.search_mall_tv_search, 2_000)!!.javaClass)
        assertTrue(app.await("高清夜视行车记录仪"))
        // The word matches these five goods; the set ignores order, which the sort taps below then
        // fix.
        assertEquals(setOf("高清夜视行车记录仪", "双口快充车载充电器", "浓缩泡沫洗车液 2L", "巴西棕榈固体车蜡", "汽车出风口香薰"), rowTitles(R.id.search_result_recycler).toSet())
        app.tapId(R.id.search_result_price, 2_000)
        // The first tap on price sorts from cheapest to dearest; a second tap reverses it, so the
        // recorder comes first.
        assertEquals(listOf("汽车出风口香薰", "浓缩泡沫洗车液 2L", "双口快充车载充电器", "巴西棕榈固体车蜡", "高清夜视行车记录仪"), rowTitles(R.id.search_result_recycler))
        app.tapId(R.id.search_result_price, 2_000)
        assertEquals("高清夜视行车记录仪", rowTitles(R.id.search_result_recycler).first())
        app.tapId(R.id.search_result_sales, 2_000)
        // Sorting by sales puts the car wash first.
        assertEquals("浓缩泡沫洗车液 2L", rowTitles(R.id.search_result_recycler).first())

        // back on the search screen, another word finds nothing
        app.tapId(R.id.search_all_topic_tv_bg)
        app.find<android.widget.EditText>(R.id.search_mall_et_search)!!.setText("火箭")
        app.tapId(R.id.search_mall_tv_search, 3_000)
        // An unmatched word must leave the result adapter with no items.
        assertEquals(0, app.find<androidx.recyclerview.widget.RecyclerView>(R.id.search_result_recycler)!!.adapter!!.itemCount)
    }

    @Test
    fun categoriesListTheSubCategoriesAndASubCategoryListsItsGoods() {
        signedInMall()
        // The cast fails the test if any other screen opens, and it gives access to the screen's
        // view model.
        val sorts = app.tapId(R.id.mall_sort, 2_000) as SortListActivity
        assertTrue(app.texts().toString(), app.await("美食特产") && app.shows("车载电器") && app.shows("行车记录仪"))
        // an answer without a list adds nothing and keeps the screen
        sorts.viewModel.sortListLiveData.value = null
        sorts.viewModel.sortListLiveData.value = CatListModel()
        // After null and an empty CatListModel, the categories already shown must still be there.
        assertTrue(app.shows("美食特产"))
        app.tapText("生活家居")
        assertTrue(app.texts().toString(), app.await("居家日用") && app.shows("收纳用品"))
        // A sub-category opens the search result screen, listing only that sub-category's goods.
        assertEquals(MallSearchResultActivity::class.java, app.tapText("收纳用品", 2_000)!!.javaClass)
        assertTrue(app.await("折叠后备箱收纳箱"))
        assertEquals(listOf("折叠后备箱收纳箱"), rowTitles(R.id.search_result_recycler))
    }
}
