package com.obnevan.launcher

import android.content.Intent
import androidx.viewpager.widget.ViewPager
import com.obnevan.R
import com.obnevan.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A start with a stored login goes from the splash to the main screen, whose four tabs show the stand-in's data. */
@RunWith(RobolectricTestRunner::class)
class StartWithStoredLoginTest : StartTestBase() {
    @Test
    fun storedLoginStartsOnMainWithEachTabsData() {
        var app = startSignedIn()

        // the app starts again: the login is stored, consent and guide are behind it
        app = AppDriver(server!!)
        app.launch()
        assertTrue(app.dialogs().isEmpty())
        assertFalse(app.passGuide())
        val main = app.follow(6_000)!!
        assertEquals(MainActivity::class.java, main.javaClass)
        val tabs = mapOf(
            R.id.main_bottom_navigation_rb_home to "锦江精洗汽车美容中心",
            R.id.main_bottom_navigation_rb_discover to "青羊车之美快洗店",
            R.id.main_bottom_navigation_rb_mall to "汽车用品",
            R.id.main_bottom_navigation_rb_mine to "138****0000",
        )
        val pager = main.findViewById<ViewPager>(R.id.main_vp_container)
        tabs.entries.forEachIndexed { page, (tab, text) ->
            app.tap(tab)
            app.settle(2_000)
            assertEquals(page, pager.currentItem)
            assertTrue("$text on tab $page: ${app.texts()}", app.texts().any { text in it })
        }

        // a new intent with target_page selects that tab
        app.newIntent(Intent(main, MainActivity::class.java).putExtra("target_page", "home"))
        assertEquals(0, pager.currentItem)
    }
}
