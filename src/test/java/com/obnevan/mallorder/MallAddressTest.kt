/*
 * Opens MallAddressActivity straight from the main screen and drives AddAddressActivity through
 * its checks. It then edits, reorders and deletes addresses, reading the rows by child position in
 * the RecyclerView. at waits for each expected screen, and each save's outcome is read from the
 * latest toast.
 */
package com.obnevan.mallorder

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.activity.AddAddressActivity
import com.obnevan.activity.MallAddressActivity
import com.obnevan.activity.PaymentSuccessActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Shipping addresses as Settings opens them: the checks, add, edit, make default, delete; then the order result screen. */
@RunWith(RobolectricTestRunner::class)
class MallAddressTest : MallOrderTestBase() {
    @Test
    fun addressesAreCheckedEditedMadeDefaultAndDeleted() {
        val app = startSignedIn()
        val main = app.current!!
        main.startActivity(Intent(main, MallAddressActivity::class.java))
        app.at(MallAddressActivity::class.java)
        app.shows("还没有收货地址")
        app.tap(R.id.mall_address_add)

        // the code's checks, then the stand-in's for a number that is no mobile number
        app.at(AddAddressActivity::class.java)
        // Saving an empty form stops at the receiver-name check.
        app.tap(R.id.addAddress_btnSave)
        assertEquals("收货人不能为空", ShadowToast.getTextOfLatestToast())
        app.addAddress("李四", "12345", "天府大道1号")
        app.settle(1_500)
        // After settle, the rejected number 12345 gives the phone toast.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        // Correcting only the phone and saving again succeeds and returns to the list.
        app.type(R.id.addAddress_etPhone, "13900002222")
        app.tap(R.id.addAddress_btnSave)
        app.at(MallAddressActivity::class.java)
        app.tap(R.id.mall_address_add_new_tv)
        app.addAddress("王五", "13900003333", "红星路2号")
        app.at(MallAddressActivity::class.java)
        app.shows("李四", "王五", "天府大道1号", "红星路2号")

        // edit the first (default) address 李四 to 赵六, make 王五 the default, delete 赵六
        app.tapText("编辑")
        app.at(AddAddressActivity::class.java)
        // Clearing the name while editing hits the same empty-name check as a new address.
        app.type(R.id.addAddress_etName, "")
        app.tap(R.id.addAddress_btnSave)
        assertEquals("收货人不能为空", ShadowToast.getTextOfLatestToast())
        app.type(R.id.addAddress_etName, "赵六")
        app.tap(R.id.addAddress_btnSave)
        app.at(MallAddressActivity::class.java)
        app.shows("赵六", "王五")
        assertTrue(app.texts().none { it == "李四" })
        val rows = app.find<RecyclerView>(R.id.mall_address_recycler)!!
        // Rows are taken by child index: 0 is the first row shown and 1 the second.
        fun row(i: Int, id: Int) = rows.getChildAt(i).findViewById<View>(id)
        // Switching the second row to default makes 王五 the default, and the list then puts it
        // first.
        row(1, R.id.item_address_switch_button).performClick()
        app.settle(1_500)
        assertEquals("王五", (row(0, R.id.item_address_name) as TextView).text.toString())
        // After the reorder, row 1 holds 赵六; its delete asks first and is confirmed with the
        // positive button.
        row(1, R.id.address_delete_icon).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.settle(1_500)
        assertTrue(app.texts().none { it == "赵六" })
        // Only 王五 remains, as one row.
        assertEquals(1, rows.childCount)

        // the order result screen (nothing in the app starts it): recommended goods
        val here = app.current!!
        // PaymentSuccessActivity is started directly from the current screen and must list
        // recommended goods.
        here.startActivity(Intent(here, PaymentSuccessActivity::class.java))
        app.at(PaymentSuccessActivity::class.java)
        app.shows("高清夜视行车记录仪")
    }
}
