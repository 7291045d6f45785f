package com.obnevan.store

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.activity.StoreDetailActivity
import com.obnevan.launcher.StartTestBase
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A store's detail from the stores tab: found by a word of its name, it shows its hours, address and services;
 * call and navigation hand off to the dialer and a map app (none installed here: the code's message).
 */
@RunWith(RobolectricTestRunner::class)
class StoreDetailTest : StartTestBase() {
    private val mobile = "13800000000"

    @Test
    fun storeDetailFromTheStoresTab() {
        val app = startSignedIn(mobile)
        val main = app.current!!

        // store detail: found by its name on the stores tab
        app.tap(R.id.main_bottom_navigation_rb_discover)
        val stores = main.findViewById<RecyclerView>(R.id.storeList_rv)
        app.until { stores.adapter!!.itemCount > 0 && main.findViewById<SmartRefreshLayout>(R.id.storeList_refresh).state == RefreshState.None }
        fun openStore(word: String, name: String) {
            main.findViewById<android.widget.EditText>(R.id.storeList_etSearch).setText(word)
            app.tap(R.id.storeList_tvSearch)
            app.until { stores.adapter!!.itemCount == 1 && main.findViewById<SmartRefreshLayout>(R.id.storeList_refresh).state == RefreshState.None }
            stores.tapRowWith(name)
            app.reach(StoreDetailActivity::class.java)
        }
        openStore("成华", "成华24小时自助洗车站")
        assertTrue(app.texts().toString(), app.until { app.shows("营业时间：00:00-24:00") })
        assertTrue(app.shows("成都市成华区建设路55号"))
        val services = app.find<RecyclerView>(R.id.store_detail_rv_service_list)!!
        assertTrue(app.until { services.rows().any { (_, t) -> "自助洗车（30分钟）" in t } })
        app.tap(R.id.store_detail_iv_call)
        val dial = app.handedOff()!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:028-86660004", dial.data.toString())
        app.tap(R.id.store_detail_iv_map)
        assertEquals("请下载安装高德，百度或腾讯地图软件后再试", lastToast())

        // another store lists its appraisals under its services
        app.back()
        openStore("锦江精洗", "锦江精洗汽车美容中心")
        val praise = app.find<RecyclerView>(R.id.store_detail_rv_praise_list)!!
        assertTrue(app.until { praise.rows().any { (_, t) -> "洗得很干净，师傅很细心。" in t } })
    }

}
