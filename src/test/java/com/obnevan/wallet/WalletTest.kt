/*
 * Tests the wallet's balance, star beans, consumption fund, withdrawal accounts, coupons and bean
 * exchange by driving the app from a signed-in Mine tab. It also defines AppDriver helpers that
 * the community and task tests use too: typing into a field, reading the latest toast, confirming
 * a dialog and tapping rows. Helpers that start asynchronous work end with settle, so the next
 * assertion sees the outcome; tapInRow leaves that wait to its caller. The coupon test also reads
 * the account's stored coupons and bills from the test server with keptValue, so it checks the
 * server's state as well as the screen.
 */
package com.obnevan.wallet

import android.app.AlertDialog
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.obnevan.R
import com.obnevan.account.mineTab
import com.obnevan.car.tapText
import com.obnevan.activity.AddNewCashAccountActivity
import com.obnevan.activity.EnvironmentDetailsActivity
import com.obnevan.activity.ExchangeDetailsActivity
import com.obnevan.activity.MyPurseDetailActivity
import com.obnevan.activity.WithDrawRecordActivity
import com.obnevan.activity.MyWalletActivity
import com.obnevan.activity.StartCoinExchangeActivity
import com.obnevan.activity.WithDrawAccountManagerActivity
import com.obnevan.activity.WithdrawActivity
import com.obnevan.activity.CouponManagerActivity
import com.obnevan.activity.GiftPackActivity
import com.obnevan.activity.MainActivity
import com.google.gson.JsonObject
import stubs.server.keptValue
import com.obnevan.launcher.AppDriver
import com.obnevan.launcher.StartTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

fun AppDriver.type(id: Int, text: String) {
    // setText fires the field's text watchers, and the 300 ms settle lets any toast or
    // recalculation they start finish before the caller asserts.
    find<EditText>(id)!!.setText(text)
    settle(300)
}

/**
 * Only the text of the latest toast is returned, so earlier toasts are lost; the result is null
 * when no toast has been shown.
 */
fun AppDriver.toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

/** Taps the positive button of the latest AlertDialog (the code's confirm). */
fun AppDriver.confirm() {
    // The AppCompat and platform AlertDialog classes are unrelated, so each is matched separately;
    // any other dialog type fails the cast.
    when (val dialog = ShadowDialog.getLatestDialog()) {
        is androidx.appcompat.app.AlertDialog -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        else -> (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }
    // One second gives the work started by the confirm time to finish.
    settle(1_000)
}

fun AppDriver.tapRow(list: Int, row: Int) {
    // This taps the whole row and waits one second; tapInRow taps a view inside the row and does
    // not wait.
    rowView(list, row).performClick()
    settle(1_000)
}

/** Taps the view [id] inside row [row] of the list [list]. */
fun AppDriver.tapInRow(list: Int, row: Int, id: Int) {
    // There is no settle here, so each caller follows up with its own wait or confirm.
    rowView(list, row).findViewById<android.view.View>(id).performClick()
}

/** Row [row] of the list [list]; a list in a sheet or below the fold not laid out yet is laid out first. */
private fun AppDriver.rowView(list: Int, row: Int): android.view.View {
    val rv = find<RecyclerView>(list)!!
    // A list that has not been laid out has no view holders. Laying it out in a fixed 1080 by 4000
    // box creates the rows that fit in that box, and a row below 4000 px still comes back null and
    // fails the !!.
    if (rv.findViewHolderForAdapterPosition(row) == null) {
        rv.measure(0, 0)
        rv.layout(0, 0, 1080, 4000)
    }
    return rv.findViewHolderForAdapterPosition(row)!!.itemView
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")   // a phone's screen
class WalletTest : StartTestBase() {
    private fun wallet(): AppDriver {
        val app = signedInMain().mineTab()
        app.tap(R.id.my_tv_function_wallet)
        // The first screen gets 2 s, longer than most later follow calls.
        assertEquals(MyWalletActivity::class.java, app.follow(2_000)!!.javaClass)
        return app
    }

    @Test
    fun walletShowsBalanceBillsBeansAndFund() {
        val app = wallet()
        // balance tab: the seed's balance and this month's bills (the one of 40 days ago is in another month)
        assertTrue(app.texts().toString(), app.texts().contains("128.50元"))
        // itemCount counts the adapter's data, not the visible rows, so the older bill is truly
        // left out.
        assertEquals(2, app.find<RecyclerView>(R.id.my_wallet_balance_recy)!!.adapter!!.itemCount)
        assertTrue(app.texts().containsAll(listOf("提现", "- ¥20.00", "兑换", "+ ¥5.00")))
        // a bill's detail
        app.find<RecyclerView>(R.id.my_wallet_balance_recy)!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(MyPurseDetailActivity::class.java, app.follow(1_500)!!.javaClass)
        // The detail writes the amount with a space after ¥ and shows the phone number masked.
        assertTrue(app.texts().toString(), app.texts().containsAll(listOf("- ¥ 20.00", "138****0000")))
        app.current!!.finish()
        // With no timeout given, follow uses its default wait.
        app.follow()

        // star beans tab: 25 yuan of beans are 2500 beans; this month's records
        val pager = app.current!!.findViewById<ViewPager>(R.id.viewpage_wallet_tender)
        // Setting currentItem switches tabs without a swipe, and the page loads its data during
        // the settle.
        pager.currentItem = 1
        app.settle(1_500)
        assertTrue(app.texts().toString(), app.texts().contains("2500"))
        // Three bean records this month, one of them the 10-bean sign-in reward.
        assertEquals(3, app.find<RecyclerView>(R.id.envir_recycler)!!.adapter!!.itemCount)
        assertTrue(app.texts().toString(), app.texts().containsAll(listOf("签到奖励", "+10")))

        // consumption fund tab: the balance by kind
        pager.currentItem = 2
        app.settle(1_500)
        // The kind caption is matched as part of a text, and the percentage is matched exactly.
        assertTrue(app.texts().toString(), app.texts().any { "商城返还" in it } && app.texts().contains("50.00%"))
        // the kind picked by its caption: only the 买返活动 income of 活动奖励
        app.tap(R.id.consumption_fund_type)
        // tapText picks the kind in the opened chooser by its caption, not by its position.
        app.tapText("活动奖励")
        assertEquals(1, app.find<RecyclerView>(R.id.consumption_fund_list_recycler)!!.adapter!!.itemCount)
        assertTrue(app.texts().toString(), app.texts().containsAll(listOf("买返活动", "+16.00")))
        // back on Mine, 消费金 shows the same fund
        app.current!!.finish()
        app.follow()
        // Mine shows the fund total with two decimals and no unit.
        assertEquals("66.00", app.find<TextView>(R.id.my_consumption_fund_num)!!.text.toString())
    }

    @Test
    fun withdrawToANewAlipayAccount() {
        val app = wallet()
        app.tap(R.id.my_wallet_balance_commit_money)
        assertEquals(WithdrawActivity::class.java, app.follow()!!.javaClass)
        // The withdraw screen shows the same balance as the wallet, but without the 元 unit.
        assertTrue(app.texts().contains("128.50"))

        // pick an account: none yet, so add one on the account screen
        app.tap(R.id.choose_account)
        assertEquals(WithDrawAccountManagerActivity::class.java, app.follow()!!.javaClass)
        // The empty-state text shows this user starts with no withdrawal accounts.
        assertTrue(app.texts().contains("暂无提现账户"))
        app.tap(R.id.add_new_account)
        assertEquals(AddNewCashAccountActivity::class.java, app.follow()!!.javaClass)
        app.type(R.id.et_name, "张三")
        app.tap(R.id.btn_add)
        app.settle(1_000)
        // With only the name filled in, adding is refused with a toast and the screen stays.
        assertEquals("请填写完整的账户信息", app.toast())
        app.type(R.id.et_account, "zhangsan@example.com")
        app.tap(R.id.btn_add)
        // A complete account returns to the account list without an explicit back.
        assertEquals(WithDrawAccountManagerActivity::class.java, app.follow()!!.javaClass)
        assertTrue(app.texts().toString(), app.texts().contains("张三"))
        // Tapping the account asks for confirmation before returning to the withdraw screen with
        // it.
        app.find<RecyclerView>(R.id.rv_account)!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        app.confirm()
        assertEquals(WithdrawActivity::class.java, app.follow()!!.javaClass)

        // a lone decimal point is no amount yet, and the screen stays
        app.type(R.id.et_money, ".")
        // A lone "." must not move the flow on, and the current activity is checked with no wait.
        assertEquals(WithdrawActivity::class.java, app.current!!.javaClass)
        // more than the balance: the screen's own check; less than the minimum: the stand-in's rule
        app.type(R.id.et_money, "200")
        app.tap(R.id.tv_confirm_withdraw)
        assertEquals("输入金额不可大于可提现金额", app.toast())
        app.type(R.id.et_money, "5")
        app.tap(R.id.tv_confirm_withdraw)
        // 5 passes the balance check, and the 1 s settle waits for the server's minimum-amount
        // reply.
        app.settle(1_000)
        assertEquals("单笔提现金额不能低于10元", app.toast())
        // 50 lies between the minimum of 10 and the balance, so it is accepted; 128.50 - 50 =
        // 78.50 is the balance checked below.
        app.type(R.id.et_money, "50")
        app.tap(R.id.tv_confirm_withdraw)
        // the withdrawal is listed and the balance is lower
        assertEquals(MyWalletActivity::class.java, app.follow(1_500)!!.javaClass)
        assertTrue(app.texts().toString(), app.texts().contains("78.50元"))
        assertTrue(app.texts().contains("- ¥50.00"))
        // The new withdrawal bill shows as under review.
        assertTrue(app.texts().contains("审核中"))
        // the withdrawal record lists it too
        app.tap(R.id.my_wallet_balance_commit_money)
        app.follow()
        app.tap(R.id.tv_withdraw_record)
        assertEquals(WithDrawRecordActivity::class.java, app.follow(1_500)!!.javaClass)
        // The record's amount is matched as part of a text.
        assertTrue(app.texts().toString(), app.texts().any { "50.00" in it })
    }

    @Test
    fun withdrawWithACouponFromTheCouponList() {
        // a withdrawal coupon taken from the new user's gift pack
        val app = signedInMain().mineTab()
        app.tap(R.id.my_bg_conslayout)
        assertEquals(GiftPackActivity::class.java, app.follow(1_500)!!.javaClass)
        // The third row of the gift pack holds the withdrawal coupon; its add button picks one
        // before the exchange.
        app.tapInRow(R.id.gift_pack_rv_gift_item, 2, R.id.gift_item_iv_add_one)
        app.settle(300)
        app.tap(R.id.gift_pack_tv_exchange_now)
        app.follow(1_500)
        app.current!!.finish()
        // Closing the exchange screen returns to MainActivity, where Mine's coupon entry is.
        assertEquals(MainActivity::class.java, app.follow()!!.javaClass)
        // Mine > 卡券: the withdrawal coupon leads to the withdrawal
        app.tap(R.id.my_tv_function_discount)
        assertEquals(CouponManagerActivity::class.java, app.follow(1_500)!!.javaClass)
        // Row 0 is the coupon just taken, and tapping it opens the withdrawal directly.
        app.tapRow(R.id.coupon_manager_rv, 0)
        assertEquals(WithdrawActivity::class.java, app.follow()!!.javaClass)
        app.tap(R.id.choose_account)
        app.follow()
        app.tap(R.id.add_new_account)
        app.follow()
        app.type(R.id.et_name, "张三")
        app.type(R.id.et_account, "zhangsan@example.com")
        app.tap(R.id.btn_add)
        app.follow()
        app.tapRow(R.id.rv_account, 0)
        app.confirm()
        assertEquals(WithdrawActivity::class.java, app.follow()!!.javaClass)
        // the coupon picked in the sheet takes the place of the service charge
        app.tap(R.id.choose_coupon)
        app.settle(500)
        // The coupon list sits in a sheet, which rowView lays out first if it has no holders yet.
        app.tapRow(R.id.rv_coupons, 0)
        app.tap(R.id.tv_confirm)
        app.settle(500)
        app.type(R.id.et_money, "50")
        app.tap(R.id.tv_confirm_withdraw)
        // Submitting returns to the coupon manager, where this flow began, not to the wallet.
        assertEquals(CouponManagerActivity::class.java, app.follow(1_500)!!.javaClass)
        // showedToast checks every toast shown; the latest toast is passed as the failure message.
        assertTrue(app.toast(), ShadowToast.showedToast("提现申请已提交"))
        // keptValue reads the coupons the server stored for this account after the withdrawal.
        val coupons = server!!.keptValue("13800000000", "coupons") as List<JsonObject>
        // Exactly one withdrawal coupon must have state "2" after one withdrawal made with it.
        assertEquals(1, coupons.count { it["name"].asString == "提现券" && it["state"].asString == "2" })
        val bill = (server!!.keptValue("13800000000", "bills") as List<JsonObject>).first()
        // The first stored bill has a "0" service charge and names the coupon, so the coupon took
        // the place of the charge.
        assertEquals(listOf("50.00", "0", "提现券"), listOf(bill["amount"].asString, bill["serviceCharge"].asString, bill["couponName"].asString))
    }

    @Test
    fun withdrawalAccountsMadeDefaultAndDeleted() {
        val app = wallet()
        app.tap(R.id.my_wallet_balance_commit_money)
        app.follow()
        app.tap(R.id.choose_account)
        app.follow()
        // Each account goes through the same add screen, which returns to the list after adding.
        for ((name, no) in listOf("张三" to "zs@example.com", "李四" to "ls@example.com")) {
            app.tap(R.id.add_new_account)
            app.follow()
            app.type(R.id.et_name, name)
            app.type(R.id.et_account, no)
            app.tap(R.id.btn_add)
            app.follow()
        }
        val rows = app.find<RecyclerView>(R.id.rv_account)!!
        assertEquals(3, rows.adapter!!.itemCount)   // two accounts and the add row
        // One account is already the default, and the other offers to become it.
        assertTrue(app.texts().toString(), app.texts().containsAll(listOf("已默认", "设置为默认")))
        // the second becomes the default; the first is deleted after the code's confirm
        app.tapInRow(R.id.rv_account, 1, R.id.tv_default_type)
        app.settle(1_500)
        // Row 1's label is read from its holder after the 1.5 s reload.
        assertEquals("已默认", rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.widget.TextView>(R.id.tv_default_type).text)
        app.tapInRow(R.id.rv_account, 0, R.id.tv_release)
        app.settle(300)
        // Deleting row 0 needs the confirm dialog; confirm's own second plus one more gives the
        // deletion time to finish.
        app.confirm()
        app.settle(1_000)
        // Two rows remain: one account and the add row.
        assertEquals(2, rows.adapter!!.itemCount)
        assertTrue(app.texts().contains("李四"))
        assertFalse(app.texts().contains("张三"))
    }

    @Test
    fun exchangeStarBeans() {
        val app = wallet()
        app.current!!.findViewById<ViewPager>(R.id.viewpage_wallet_tender).currentItem = 1
        app.settle(1_500)
        app.tap(R.id.envir_exchange_btn)
        assertEquals(StartCoinExchangeActivity::class.java, app.follow()!!.javaClass)
        app.type(R.id.exchange_money_edit, "3000")
        // 3000 is more than the 2500 beans, so typing alone raises the toast.
        assertEquals("可用星豆数不足", app.toast())
        app.type(R.id.exchange_money_edit, "600")
        // 600 beans show as 6 yuan: 100 beans per yuan, just as 2500 beans are worth 25 yuan.
        assertTrue(app.texts().contains("6"))
        app.tap(R.id.exchange_money_submit)
        val wallet = app.follow(1_500)!!
        assertEquals(MyWalletActivity::class.java, wallet.javaClass)
        // beans 2500 - 600; the balance tab gains 6 yuan when it reloads
        wallet.findViewById<ViewPager>(R.id.viewpage_wallet_tender).currentItem = 0
        app.settle(500)
        val srl = app.find<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.my_wallet_balance_srl)!!
        // The balance tab keeps its earlier data until it refreshes, and autoRefresh reloads it so
        // the +6 bill appears.
        srl.autoRefresh()
        app.settle(1_500)
        assertTrue(app.texts().toString(), app.texts().contains("+ ¥6.00"))
        // the exchange details list it, with its detail
        wallet.findViewById<ViewPager>(R.id.viewpage_wallet_tender).currentItem = 1
        app.settle(1_000)
        app.tap(R.id.envir_exchange_btn)
        // Exchange details are reached through the exchange screen, reopened from the beans tab.
        app.follow()
        app.tap(R.id.see_exchange_detail)
        assertEquals(ExchangeDetailsActivity::class.java, app.follow(1_500)!!.javaClass)
        assertTrue(app.texts().toString(), app.texts().containsAll(listOf("-600星豆", "兑换6.00元")))
        app.find<RecyclerView>(R.id.exchange_recycler)!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(EnvironmentDetailsActivity::class.java, app.follow(1_500)!!.javaClass)
        // The detail shows the yuan amount without the 兑换 prefix that the list uses.
        assertTrue(app.texts().toString(), app.texts().containsAll(listOf("-600星豆", "6.00元")))
    }
}
