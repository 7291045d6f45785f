package com.obnevan.store

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.activity.BeautyCarWashActivity
import com.obnevan.activity.CouponManagerActivity
import com.obnevan.activity.MainActivity
import com.obnevan.activity.StoreListActivity
import stubs.server.StoreArea
import com.obnevan.activity.SelectCityActivity
import com.obnevan.widget.select.CitySelectView
import com.obnevan.launcher.StartTestBase
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Browsing stores (job 1) on the stores tab: the first page of the stand-in's stores, then the next; a service
 * category, a city from the city screen or the city switch and a search word narrow the list; nothing found shows the
 * empty state. Then the car-wash channel (job 2) from a held coupon's "use".
 */
@RunWith(RobolectricTestRunner::class)
class StoreBrowseTest : StartTestBase() {
    @Test
    fun storesPagedAndNarrowedThenTheCarWashChannel() {
        val app = startSignedIn("13800000000")
        val main = app.current!!
        app.tap(R.id.main_bottom_navigation_rb_discover)
        val list = main.findViewById<RecyclerView>(R.id.storeList_rv)
        val refresh = main.findViewById<SmartRefreshLayout>(R.id.storeList_refresh)

        assertTrue(app.until { list.adapter!!.itemCount == 10 && refresh.state == RefreshState.None })
        // paging: pulling up loads the next page, the last of the stand-in's 11 stores
        refresh.autoLoadMore()
        assertTrue(app.until { list.adapter!!.itemCount == 11 && refresh.state == RefreshState.None })

        // a service category: the stores offering 精洗
        app.tap(R.id.storeList_rlStoreType)
        app.settle(300)
        val types = latestPopup().contentView
        types.findViewById<RecyclerView>(R.id.rv_all_staff).tapRowWith("精洗")
        types.findViewById<View>(R.id.popup_sure).performClick()
        assertTrue("${list.adapter!!.itemCount} ${app.texts()}", app.until { list.adapter!!.itemCount == 6 && refresh.state == RefreshState.None })
        assertTrue(app.shows("精洗"))

        // another city through the city screen (for result): 郑州市 has one such store
        app.tap(R.id.storeList_rlLocation)
        app.settle(300)
        latestPopup().contentView.findViewById<View>(R.id.single_choice_pop_tv_other_fun).performClick()
        app.reach(SelectCityActivity::class.java)
        val cities = app.find<CitySelectView>(R.id.selectView)!!.getChildAt(4) as RecyclerView
        assertTrue(app.until { cities.rows().any { (_, t) -> "郑州市" in t } })
        cities.tapRowWith("郑州市")
        app.reach(MainActivity::class.java)
        assertTrue(app.until { list.adapter!!.itemCount == 1 && refresh.state == RefreshState.None && app.shows("金水洁车坊") })
        assertTrue(app.shows("郑州市"))

        // the city switch lists the stand-in's cities; 深圳市 has one store
        app.tap(R.id.storeList_rlLocation)
        app.settle(300)
        latestPopup().contentView.findViewById<RecyclerView>(R.id.rv_all_staff).tapRowWith("深圳市")
        assertTrue(app.until { list.adapter!!.itemCount == 1 && refresh.state == RefreshState.None })
        assertTrue(app.shows("深圳市"))
        assertTrue(app.texts().toString(), app.until { app.shows("南山湾区汽车美容") })

        // a word no store of that city has: the empty state
        main.findViewById<EditText>(R.id.storeList_etSearch).setText("贴膜")
        app.tap(R.id.storeList_tvSearch)
        assertTrue(app.until { main.findViewById<View>(R.id.storeList_llEmpty).visibility == View.VISIBLE })
        assertTrue(app.shows("暂无门店"))

        // job 2: the maintenance and car-wash channel, from a held car-wash coupon's "use" (Mine > 卡券); a category
        // of the channel opens the stores offering it
        StoreArea.couponsOf(server!!, "13800000000").add(washCoupon("c2"))
        app.tap(R.id.main_bottom_navigation_rb_mine)
        app.until { app.find<View>(R.id.my_tv_function_discount) != null }
        app.tap(R.id.my_tv_function_discount)
        app.reach(CouponManagerActivity::class.java)
        val held = app.find<RecyclerView>(R.id.coupon_manager_rv)!!
        assertTrue(app.until { held.rows().any { (_, t) -> t.any { "洗车抵用券" in it } } })
        held.tapInRowWith("洗车抵用券", R.id.coupon_manager_item_tv_use_now)
        app.reach(BeautyCarWashActivity::class.java)
        val channel = app.find<RecyclerView>(R.id.carWash_rv2)!!
        assertTrue(app.texts().toString(), app.until { channel.adapter!!.itemCount == 10 })
        val categories = app.find<RecyclerView>(R.id.carWash_rv1)!!
        categories.scrollToPosition(4)   // a row across the screen: 镀晶 is the fifth
        categories.tapRowWith("镀晶")
        app.reach(StoreListActivity::class.java)
        val typed = app.find<RecyclerView>(R.id.storeList_rv)!!
        assertTrue(app.texts().toString(), app.until { typed.adapter!!.itemCount == 3 && app.shows("武侯晶亮镀晶工坊") })
    }
}
