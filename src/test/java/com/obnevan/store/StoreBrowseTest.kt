package com.obnevan.store

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.launcher.StartTestBase
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Browsing stores on the stores tab: the first page of the stand-in's stores; a city from the city switch and a
 * search word narrow the list; nothing found shows the empty state. (One app per JVM: AMap answers
 * the location step only in the first app, and the tab loads after it.)
 */
@RunWith(RobolectricTestRunner::class)
class StoreBrowseTest : StartTestBase() {
    @Test
    fun storesNarrowByCityAndWords() {
        val app = serve()
        firstStart(app)
        val main = app.signInToMain(server!!, "13800000000")
        app.tap(R.id.main_bottom_navigation_rb_discover)
        val list = main.findViewById<RecyclerView>(R.id.storeList_rv)
        val refresh = main.findViewById<SmartRefreshLayout>(R.id.storeList_refresh)

        assertTrue(app.until { list.adapter!!.itemCount == 10 && refresh.state == RefreshState.None })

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
    }
}
