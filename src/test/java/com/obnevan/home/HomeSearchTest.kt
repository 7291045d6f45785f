package com.obnevan.home

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.activity.GoodsDetailsActivity
import com.obnevan.activity.MainHomeSearchActivity
import com.obnevan.activity.StoreDetailActivity
import com.obnevan.launcher.AppDriver
import com.obnevan.model.ItemsBean
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.keptValue

/** The home search bar: stores and goods found by their words, the history the stand-in keeps per user. */
@RunWith(RobolectricTestRunner::class)
class HomeSearchTest : HomeTestBase() {

    /** Searches for [words]: the stores found are listed after AMap's location answer. */
    private fun AppDriver.search(words: String) {
        find<EditText>(R.id.mainHomeSearch_etSearch)!!.setText(words)
        tap(R.id.mainHomeSearch_tvSearch)
        assertTrue(settleUntil(10_000) { !locating() })
        settle(1_000)
    }

    private fun AppDriver.locating() = find<TextView>(R.id.mainHomeSearch_llLocation)!!.text.toString() == "定位中.."

    @Suppress("UNCHECKED_CAST")
    private fun history(type: String): List<String> =
        ((server!!.keptValue(mobile, "searchHistory") as Map<String, List<JsonObject>>?)?.get(type) ?: listOf()).map { it.get("searchContent").asString }

    private fun shownHistory(app: AppDriver) = app.find<RecyclerView>(R.id.mainHomeSearch_RV1)!!.adapter?.itemCount ?: 0

    @Test
    fun a_storeSearchFindsTheStoresByNameAndKeepsTheWords() {
        val app = startSignedIn()
        app.tap(R.id.home_tv_search)
        assertEquals(MainHomeSearchActivity::class.java, app.follow()!!.javaClass)
        app.tap(R.id.mainHomeSearch_tvSearch)
        assertEquals("请输入搜索内容", lastToast())

        app.search("洗车")
        val texts = app.texts()
        assertTrue(texts.toString(), texts.contains("成华24小时自助洗车站"))
        assertFalse(texts.toString(), texts.any { "锦江精洗汽车美容中心" in it })
        assertEquals(listOf("洗车"), history("1"))
        app.tapText("成华24小时自助洗车站")
        val detail = app.started()!!
        assertEquals(StoreDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("s1004", detail.getStringExtra("store_detail_id"))

        // a name no store has: the empty state
        app.search("加油站")
        assertEquals(View.VISIBLE, app.find<View>(R.id.mainHomeSearch_llEmpty)!!.visibility)
        assertTrue(app.texts().contains("暂无门店"))
        assertEquals(listOf("加油站", "洗车"), history("1"))

        // back on the history: the words kept, then cleared
        app.tap(R.id.mainHomeSearch_ll1)
        app.settle(1_000)
        assertTrue(app.texts().containsAll(listOf("加油站", "洗车")))
        app.tap(R.id.mainHomeSearch_ivClearAll)
        app.settle(1_000)
        assertEquals(0, shownHistory(app))
        assertEquals(listOf<String>(), history("1"))
    }

    @Test
    fun b_goodsSearchFindsTheGoodsByWordsSortedByPrice() {
        val app = signedInMain()
        app.tap(R.id.home_tv_search)
        app.follow()
        app.tap(R.id.mainHomeSearch_llMall)
        app.settle(500)
        app.search("车")
        @Suppress("UNCHECKED_CAST")
        fun shown(): List<String> {   // the rows the goods list holds, in order (not all of them are laid out on a small screen)
            val adapter = app.find<RecyclerView>(R.id.mainHomeSearch_rv2)!!.adapter!!
            return (adapter.javaClass.getDeclaredField("mList").apply { isAccessible = true }.get(adapter) as List<ItemsBean>).map { it.title!! }
        }
        // highest price first; the goods with 车 in their names only
        assertEquals(5, app.find<RecyclerView>(R.id.mainHomeSearch_rv2)!!.adapter!!.itemCount)
        assertEquals(listOf("高清夜视行车记录仪", "巴西棕榈固体车蜡", "双口快充车载充电器", "浓缩泡沫洗车液 2L", "汽车出风口香薰"), shown())
        assertTrue(app.texts().contains("299"))
        assertEquals(listOf("车"), history("2"))
        assertEquals(listOf<String>(), history("1"))

        // the price header turns the order round
        app.tap(R.id.mainHomeSearch_rl3)
        app.settle(2_000)
        assertEquals("汽车出风口香薰", shown().first())
        app.tapText("汽车出风口香薰")
        val detail = app.started()!!
        assertEquals(GoodsDetailsActivity::class.java.name, detail.component!!.className)
        assertEquals("105", detail.getStringExtra("new_goods_id"))

        // nothing found: the empty state instead of the list
        app.search("轮胎")
        assertEquals(View.VISIBLE, app.find<View>(R.id.mainHomeSearch_llEmpty)!!.visibility)
        assertEquals(View.GONE, app.find<View>(R.id.mainHomeSearch_refresh)!!.visibility)
        assertEquals(listOf("轮胎", "车"), history("2"))
    }
}
