package com.obnevan.mallorder

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.obnevan.R
import com.obnevan.activity.AfterSalesDetailsActivity
import com.obnevan.activity.ChoosePublishCommentsActivity
import com.obnevan.activity.MallAllOrderActivity
import com.obnevan.activity.MyAfterSalesActivity
import com.obnevan.activity.NewOrderInfoActivity
import com.obnevan.activity.ReturnRefundActivity
import com.obnevan.activity.SelectAfterSalesTypeActivity
import com.obnevan.activity.ShoppingCarActivity
import com.obnevan.activity.WuLiuInfoActivity
import com.obnevan.launcher.AppDriver
import com.obnevan.viewmodel.NewGoodsDetailsViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import per.wsj.library.AndRatingBar
import java.io.File

/** A user's past orders: detail, after-sales, logistics, buy again, receipt, review; the after-sales list. */
@RunWith(RobolectricTestRunner::class)
class MallOrderAfterSalesTest : MallOrderTestBase() {
    @Test
    fun pastOrdersShowDetailLogisticsAfterSalesReceiptReviewAndBuyAgain() {
        val app = startSignedIn()
        app.ordersFromMine(R.id.my_tv_function_allorder)
        app.shows("待收货", "待评价", "查看物流", "确认收货")

        // the detail of the shipped order: its lines, prices and the latest logistics step
        app.tapText("巴西棕榈固体车蜡")
        app.at(NewOrderInfoActivity::class.java, 3_000)
        app.shows("订单待收货", "M20261210900001", "汽车出风口香薰", "香型: 古龙", "¥139.00", "快件已到达 锦江春熙路营业点")

        // after-sales for one line: the refund is that line's price; the reason is required
        app.tapText("申请售后")
        app.at(SelectAfterSalesTypeActivity::class.java)
        app.shows("巴西棕榈固体车蜡", "¥ 69.00")
        app.tap(R.id.select_after_sales_ll_return_refund)
        app.at(ReturnRefundActivity::class.java)
        app.shows("退货退款", "¥ 69.00")
        app.tap(R.id.return_refund_btn)
        assertEquals("请填写申请说明", ShadowToast.getTextOfLatestToast())
        app.type(R.id.return_refund_edit, "车蜡包装破损")
        app.tap(R.id.return_refund_btn)
        app.at(MallAllOrderActivity::class.java, 2_000)

        // its logistics
        app.tapText("查看物流")
        app.at(WuLiuInfoActivity::class.java)
        app.shows("顺丰速运", "SF1234567890", "快件已到达 锦江春熙路营业点")
        // four steps: the first three are listed, 查看更多 lists them all
        val steps = app.find<RecyclerView>(R.id.WuLiuInfo_RV)!!
        assertEquals(3, steps.adapter!!.itemCount)
        app.tapText("查看更多")
        app.settle(500)
        assertEquals(4, steps.adapter!!.itemCount)
        assertTrue(app.texts().none { it == "查看更多" })
        app.back()

        // confirm receipt of the shipped order: it moves to 待评价
        app.tapText("确认收货")
        app.settle(500)
        app.tapInFragmentDialog(R.id.double_choose_right)
        assertTrue(app.texts().none { it == "确认收货" })

        // buy it again: its lines go back into the cart
        app.tapText("再次购买")
        app.at(ShoppingCarActivity::class.java)
        app.shows("巴西棕榈固体车蜡")
        app.back()

        // review it: stars, words and a picture
        reviewFirst(app, "车蜡很亮，香薰味道淡雅")
        app.at(MallAllOrderActivity::class.java, 2_000)
        app.back()

        // the after-sales request is listed with its state, and its detail keeps the reason
        app.tap(R.id.rl_after)
        app.at(MyAfterSalesActivity::class.java, 3_000)
        app.shows("巴西棕榈固体车蜡", "退货退款：¥69.00", "等待审核中")
        app.tapText("巴西棕榈固体车蜡")
        app.at(AfterSalesDetailsActivity::class.java)
        app.shows("车蜡包装破损", "¥69.00")
    }

    /** Reviews the first order offering 评价: four stars, the words, a picture picked from the gallery. */
    private fun reviewFirst(app: AppDriver, words: String) {
        app.tapText("评价")
        val choose = app.at(ChoosePublishCommentsActivity::class.java, 2_000) as ChoosePublishCommentsActivity
        app.find<AndRatingBar>(R.id.item_ratingbar)!!.rating = 4f
        app.type(R.id.remark_edit, words)
        choose.selectPicture()
        val picker = shadowOf(choose).nextStartedActivityForResult
        shadowOf(choose).nextStartedActivity   // the same start in the plain list: the gallery is not opened here
        val photo = File.createTempFile("review", ".png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        val media = LocalMedia().apply { path = photo.path; realPath = photo.path; mimeType = "image/png" }
        shadowOf(choose).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
        app.settle(1_500)
        app.tap(R.id.title_tvRight)
        app.settle(1_500)
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast())
        // the review then shows among the goods' reviews
        val reviews = NewGoodsDetailsViewModel(RuntimeEnvironment.getApplication())
        reviews.getCommentList("104")
        app.settle(1_000)
        val shown = reviews.commentListLiveData.value!!.list!!.first()
        assertEquals(words, shown.content)
        assertEquals("4", shown.score)
        assertTrue(shown.pic_list!!.single().contains("/upload/"))
    }
}
