/*
 * Drives the discover feed end to end on a signed-in account: reading, replying at two levels,
 * liking, blocking, paging replies and publishing a picture post. Every test enters through
 * feed(), which opens Mine from signedInMain and taps into DiscoverActivity. Reply boxes and menus
 * open as separate windows, so the popup extension reaches them through the platform's window list
 * rather than the activity's views. After each tap the tests wait with settle or follow, so the
 * app's requests and screen changes finish before anything is asserted.
 */
package com.obnevan.wallet

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.account.mineTab
import com.obnevan.account.pickPicture
import com.obnevan.account.pictureFile
import com.obnevan.account.pullToRefresh
import com.obnevan.activity.CommentDetailActivity
import com.obnevan.activity.DiscoverActivity
import com.obnevan.activity.DiscoverEssayDetailActivity
import com.obnevan.activity.FriendDetailActivity
import com.obnevan.activity.SendPicturesActivity
import com.obnevan.launcher.AppDriver
import com.obnevan.launcher.StartTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The root view of the newest window on screen: a popup the screen just showed. */
fun AppDriver.popup(): View {
    // WindowManagerGlobal is a hidden platform class, so it is reached by reflection; its mViews
    // list holds the root view of each window added.
    val global = Class.forName("android.view.WindowManagerGlobal")
    val instance = global.getMethod("getInstance").invoke(null)
    val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<*>
    // The newest window is the last entry; with no windows open, last() throws.
    return views.last() as View
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")   // a phone's screen
class CommunityTest : StartTestBase() {
    private fun feed(): AppDriver {
        val app = signedInMain().mineTab()
        app.tap(R.id.mainMine_tvGJ4)
        // The result of follow is taken as the activity now shown, and a null result fails here
        // through !!.
        assertEquals(DiscoverActivity::class.java, app.follow(2_000)!!.javaClass)
        return app
    }

    @Test
    fun feedReplyLikeAndBlock() {
        val app = feed()
        assertTrue(app.texts().toString(), app.texts().any { "冬季" in it })
        app.tap(R.id.discover_tv_tab_like)
        app.settle(1_500)
        val list = app.find<RecyclerView>(R.id.discover_like_fragment_rv)!!
        // Four posts are expected at the start, so after the block further down the list holds
        // three.
        assertEquals(4, list.adapter!!.itemCount)
        assertTrue(app.texts().any { "周末去洗了车" in it })

        // a post: reply to it, like it once
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(DiscoverEssayDetailActivity::class.java, app.follow(1_500)!!.javaClass)
        app.tap(R.id.discover_detail_tv_input)
        app.settle(300)
        // The reply box is its own window, so its fields are looked up inside popup() rather than
        // through app.find.
        val pop = app.popup()
        pop.findViewById<EditText>(R.id.input_reply_pop_et_reply).setText("我也想去打蜡")
        pop.findViewById<View>(R.id.input_reply_pop_tv_send).performClick()
        app.settle(1_500)
        assertTrue(app.texts().toString(), app.texts().contains("我也想去打蜡"))
        assertTrue(app.texts().contains("全部评论（1）"))

        // the reply's detail: a reply to it is listed under it there, and the post counts it
        app.tapRow(R.id.discover_detail_rv, 0)
        assertEquals(CommentDetailActivity::class.java, app.follow(1_500)!!.javaClass)
        assertEquals("我也想去打蜡", app.find<TextView>(R.id.comment_detail_comment_item_tv_content)!!.text.toString())
        // A fresh reply starts with zero replies of its own; after the nested reply this screen
        // shows one and the post shows two, so nested replies count toward the post.
        assertTrue(app.texts().toString(), app.texts().contains("全部评论（0）"))
        app.tap(R.id.discover_comment_detail_et_edit)
        app.settle(300)
        // popup() is called once per field; both calls return the same window because nothing new
        // opens between them.
        app.popup().findViewById<EditText>(R.id.input_reply_pop_et_reply).setText("周六上午人少")
        app.popup().findViewById<View>(R.id.input_reply_pop_tv_send).performClick()
        app.settle(1_500)
        assertTrue(app.texts().toString(), app.texts().any { it.startsWith("周六上午人少") } && app.texts().contains("全部评论（1）"))
        // Finishing the detail returns to the post screen, which must show the updated count
        // without a manual refresh.
        app.current!!.finish()
        assertEquals(DiscoverEssayDetailActivity::class.java, app.follow(1_500)!!.javaClass)
        assertTrue(app.texts().toString(), app.texts().contains("全部评论（2）"))
        val thumb = app.find<TextView>(R.id.discover_essay_detail_tv_thumb)!!
        // thumb is one view read before and after the tap, so its text must change in place from 3
        // to 4.
        assertTrue(thumb.text.toString(), thumb.text.contains("3"))
        app.tap(R.id.discover_essay_detail_tv_thumb)
        app.settle(1_500)
        assertTrue(thumb.text.toString(), thumb.text.contains("4"))

        // back in the feed the post counts the reply and the like; blocking a post takes it away for good
        app.current!!.finish()
        app.follow(1_500)
        // containsAll finds 2 replies and 4 likes anywhere on screen, not necessarily within the
        // same row.
        assertTrue(app.texts().toString(), app.texts().containsAll(listOf("2", "4")))
        val warning = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.discover_essay_item_ivWarning)
        // performClick works even on a zero-sized view, so the size check is what proves the
        // warning icon is really shown.
        assertTrue(warning.width > 0 && warning.height > 0)
        warning.performClick()
        app.settle(300)
        app.popup().findViewById<View>(R.id.popWarning_constrainPingBi).performClick()
        app.settle(1_500)
        // Blocking row 1 takes the list from 4 items to 3 and removes that post's text.
        assertEquals(3, list.adapter!!.itemCount)
        assertFalse(app.texts().any { "多久需要格式化" in it })
    }

    @Test
    fun aPostsRepliesPastTheFirstPageComeWithLoadMore() {
        val app = feed()
        app.tap(R.id.discover_tv_tab_like)
        app.settle(1_500)
        app.find<RecyclerView>(R.id.discover_like_fragment_rv)!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(DiscoverEssayDetailActivity::class.java, app.follow(1_500)!!.javaClass)
        // Eleven replies are sent, one more than the ten the list shows, so the eleventh appears
        // only after autoLoadMore.
        for (i in 1..11) {
            app.tap(R.id.discover_detail_tv_input)
            app.settle(300)
            app.popup().findViewById<EditText>(R.id.input_reply_pop_et_reply).setText("第${i}条")
            app.popup().findViewById<View>(R.id.input_reply_pop_tv_send).performClick()
            app.settle(1_000)
        }
        val replies = app.find<RecyclerView>(R.id.discover_detail_rv)!!
        assertEquals(10, replies.adapter!!.itemCount)
        // autoLoadMore starts SmartRefreshLayout's load-more without scrolling the list to its
        // end.
        app.find<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.discover_detail_srl)!!.autoLoadMore()
        app.settle(1_500)
        assertEquals(11, replies.adapter!!.itemCount)
    }

    @Test
    fun postPicturesThenSeeThemOnMyProfile() {
        val app = feed()
        app.tap(R.id.discover_tv_publish)
        app.settle(300)
        app.popup().findViewById<View>(R.id.main_discover_fragment_tv_function_like).performClick()
        assertEquals(SendPicturesActivity::class.java, app.follow(1_000)!!.javaClass)
        // the posting rules are agreed once, then an empty post is refused
        app.tap(R.id.sendPictures_btnSend)
        app.settle(300)
        app.popup().findViewById<View>(R.id.poppostingDescription_tvAgree).performClick()
        app.tap(R.id.sendPictures_btnSend)
        assertEquals("请输入内容", app.toast())

        val grid = app.find<RecyclerView>(R.id.sendPictures_RV)!!
        // The grid's last child is the add cell, and pickPicture supplies the file the picker
        // returns.
        grid.getChildAt(grid.childCount - 1).performClick()
        app.pickPicture(pictureFile("car"))
        assertEquals(2, grid.adapter!!.itemCount)   // the uploaded picture and the add cell
        app.type(R.id.sendPictures_etContent, "新换的轮毂")
        app.tap(R.id.sendPictures_btnSend)
        assertEquals(DiscoverActivity::class.java, app.follow(1_500)!!.javaClass)
        assertTrue(app.texts().toString(), app.texts().any { "新换的轮毂" in it })

        // Mine, pulled to refresh, counts it; my posts list it
        app.current!!.finish()
        app.follow(1_500)
        // Mine's count is read after a pull to refresh, so the new post must come from a fresh
        // load.
        app.pullToRefresh(R.id.mine_srl_refresh)
        assertEquals("我的动态:1", app.find<TextView>(R.id.my_dynamic_num)!!.text.toString())
        app.tap(R.id.my_dynamic_lin)
        assertEquals(FriendDetailActivity::class.java, app.follow(1_500)!!.javaClass)
        assertTrue(app.texts().toString(), app.texts().any { "新换的轮毂" in it })
    }
}
