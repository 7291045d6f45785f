package com.obnevan.mallorder

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.gson.JsonObject
import com.obnevan.R
import com.obnevan.activity.AddAddressActivity
import com.obnevan.activity.MallAllOrderActivity
import com.obnevan.activity.SelectAreaActivity
import com.obnevan.launcher.AppDriver
import com.obnevan.launcher.StartTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import stubs.server.keptValue

/**
 * Mall orders as a user meets them, against the stand-in (signed in through StartTestBase; the seed gives user
 * 13800000000 a pending, a shipped and a received order): what a user does on these screens (taps by the words shown,
 * the dialogs the order lists show, the address form and its area picker).
 */
abstract class MallOrderTestBase : StartTestBase() {

    /** The user's goods orders as the stand-in holds them (newest first). */
    @Suppress("UNCHECKED_CAST")
    protected fun heldOrders(): List<JsonObject> = server!!.keptValue("13800000000", "mallOrders") as List<JsonObject>

    protected fun heldOrder(id: String): JsonObject? = heldOrders().firstOrNull { it.get("id").asString == id }

    /** Mine > an order entry (全部订单 or a status such as 待付款), then the order lists. */
    protected fun AppDriver.ordersFromMine(entry: Int) {
        tap(R.id.main_bottom_navigation_rb_mine)
        settle(1_500)
        tap(entry)
        at(MallAllOrderActivity::class.java, 3_000)
    }

    /** Taps the shown view with exactly this text (or its nearest clickable parent, as a list row is), within [root] if given. */
    protected fun AppDriver.tapText(text: String, root: Int = 0) {
        val roots = if (root != 0) listOf(find<View>(root)!!)
        else listOfNotNull(current?.window?.decorView) + dialogs().mapNotNull { it.dialog?.window?.decorView }
        val view = roots.firstNotNullOfOrNull { findText(it, text) } ?: error("no \"$text\" on ${current?.javaClass?.simpleName}: ${texts()}")
        var v: View? = view
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        (v ?: view).performClick()
    }

    private fun findText(view: View, text: String): View? {
        if (view.visibility != View.VISIBLE) return null
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Taps a view of a dialog that a fragment of the current screen shows (the order lists show theirs so). */
    protected fun AppDriver.tapInFragmentDialog(id: Int) {
        fun dialogsOf(fm: FragmentManager): List<DialogFragment> = fm.fragments.flatMap {
            (if (it is DialogFragment) listOf(it) else emptyList()) + dialogsOf(it.childFragmentManager)
        }
        val all = dialogsOf((current as FragmentActivity).supportFragmentManager)
        all.firstNotNullOf { it.dialog?.findViewById<View>(id) }.performClick()
        settle(2_000)
    }

    protected fun AppDriver.type(id: Int, text: String) = find<EditText>(id)!!.setText(text)

    protected fun AppDriver.shows(vararg parts: String) {
        val texts = texts()
        parts.forEach { p -> assertTrue("\"$p\" on ${current?.javaClass?.simpleName}: $texts", texts.any { p in it }) }
    }

    protected fun AppDriver.at(cls: Class<out Activity>, ms: Long = 2_000): Activity {
        val screen = follow(ms)!!
        assertEquals(cls, screen.javaClass)
        return screen
    }

    /** The user leaves the current screen with the back key. */
    protected fun AppDriver.back(ms: Long = 1_500): Activity? {
        current!!.onBackPressed()
        return follow(ms)
    }

    /** Fills the address form: name, phone, the area picked level by level, the street; then saves. */
    protected fun AppDriver.addAddress(name: String, phone: String, street: String) {
        at(AddAddressActivity::class.java)
        type(R.id.addAddress_etName, name)
        type(R.id.addAddress_etPhone, phone)
        type(R.id.addAddress_etDetailAddress, street)
        tap(R.id.addAddress_tvCity)
        at(SelectAreaActivity::class.java)
        listOf("四川省", "成都市", "锦江区").forEach { tapText(it, R.id.selectArea_RV); settle(1_000) }
        tap(R.id.select_area_sure)
        at(AddAddressActivity::class.java)
        shows("四川省 成都市 锦江区")
        tap(R.id.addAddress_btnSave)
    }
}
