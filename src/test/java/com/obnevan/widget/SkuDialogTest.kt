/*
 * Builds a goods model and a group-buy model from the same three attribute groups and eight priced
 * combinations. For each model it opens the matching choice dialog, taps attribute names and reads
 * the shown price. Because the price encodes the combination number, each expected price names the
 * combination the dialog must land on.
 */
package com.obnevan.widget

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.obnevan.R
import com.obnevan.model.GoodsDetailsModel
import com.obnevan.model.GroupWorkDetailsModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The goods and group-buy choice dialogs show the price of the combination that holds every chosen value. */
@RunWith(RobolectricTestRunner::class)
class SkuDialogTest {
    // three groups of two values; combination n (values in group order) costs 100 + n
    private val values = listOf(listOf("11" to "黑色", "12" to "银色"), listOf("21" to "小号", "22" to "大号"), listOf("31" to "标准", "32" to "高配"))
    private val groups = values.mapIndexed { g, list ->
        mapOf("attr_group_id" to "${g + 1}", "attr_group_name" to "规格${g + 1}", "attr_list" to list.map { mapOf("attr_id" to it.first, "attr_name" to it.second) })
    }
    /**
     * Bit 2−g of n picks group g's value, so group 0 is the high bit: n = 7 (binary 111) is 银色,
     * 大号, 高配 at 107, and n = 2 (binary 010) is 黑色, 大号, 标准 at 102.
     */
    private val combinations = (0 until 8).map { n ->
        mapOf("price" to 100 + n, "pic" to "", "attr_list" to (0 until 3).map { g ->
            values[g][(n shr (2 - g)) and 1].let { mapOf("attr_id" to it.first, "attr_name" to it.second) }
        })
    }

    private fun choose(dialog: Dialog, vararg names: String): String {
        dialog.show()
        ShadowLooper.idleMainLooper()
        fun find(view: View, text: String): View? = when {
            view is TextView && view.text == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
            else -> null
        }
        names.forEach {
            (find(dialog.window!!.decorView, it)!!.parent as View).performClick()
            ShadowLooper.idleMainLooper()
        }
        return dialog.findViewById<TextView>(R.id.popGoodsInfo_tvSprice).text.toString()
    }

    @Test
    fun theChosenCombinationGivesThePrice() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val gson = Gson()
        // Gson turns plain maps into the model, so the test depends only on the JSON field names;
        // the assertions expect a combination's price, not this base price of 99.
        val goods = gson.fromJson(gson.toJson(mapOf("price" to "99", "use_attr" to 1, "num" to 5, "pic_list" to listOf<Any>(),
            "attr_group_list" to groups, "attr" to combinations)), GoodsDetailsModel::class.java)
        assertEquals("¥107", choose(SDialog(activity, goods), "银色", "大号", "高配"))
        // Only two groups are chosen: combinations 2 (黑色) and 6 (银色) both hold 标准 and 大号, and the
        // expected ¥102 is that of the first of them.
        assertEquals("¥102", choose(SDialog(activity, goods), "标准", "大号"))

        val groupBuy = gson.fromJson(gson.toJson(mapOf("attr_group_list" to groups,
            "info" to mapOf("id" to 1, "num" to 5, "pic_list" to listOf<Any>(), "attr" to combinations))), GroupWorkDetailsModel::class.java)
        // Combinations 6 (110) and 7 (111) both hold 银色 and 大号; the expected ¥106 is again the
        // first of them.
        assertEquals("¥106", choose(GroupworkSDialog(activity, groupBuy), "银色", "大号"))
    }
}
