/*
 * Builds a SelectOneItemPop over three cities, shows it, taps the second row of its list, and
 * checks that confirm receives that city and that the pop closes.
 */
package com.obnevan.widget

import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.bean.CityBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The single-choice pop (city switch on the stores tab) hands back the tapped item and closes. */
@RunWith(RobolectricTestRunner::class)
class SelectOneItemPopTest {
    @Test
    fun tappedCityIsChosen() {
        // visible() attaches the activity's window, so the decor view has a window token for
        // showAtLocation.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().visible().get()
        activity.setTheme(R.style.AppTheme)
        val cities = listOf("440300", "440100", "110100").zip(listOf("深圳市", "广州市", "北京市"))
            .map { (code, name) -> CityBean(code, name, null, null, null, 1).apply { isSelected = true } }
        var chosen: CityBean? = null
        val pop = SelectOneItemPop(activity, cities, null, null, object : SelectOneItemPop.CallBack<CityBean> {
            override fun cancel() {}
            override fun confirm(selectItem: CityBean?) { chosen = selectItem }
            override fun otherFun() {}
            override fun dismiss() {}
        })
        assertFalse(cities.any { it.isSelected })
        pop.pop.showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
        ShadowLooper.idleMainLooper()
        val list = pop.pop.contentView.findViewById<RecyclerView>(R.id.rv_all_staff)
        // A manual measure and layout at 1080×1920 makes the RecyclerView bind its rows; without
        // them findViewHolderForAdapterPosition returns null and the !! throws.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // Position 1 is 广州市, the second city in the list.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("广州市", chosen?.cityName)
        assertFalse(pop.pop.isShowing)
    }
}
