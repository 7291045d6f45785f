/*
 * statusList is the only state, and a tab's position is its index in that list; the listener added
 * in init passes each selection to onSelect. build adds tabs without selecting them, then selects
 * one, so a single selection reaches onSelect. Reselecting a tab is ignored, which is why select
 * checks isSelected first.
 */
package com.obnevan.fragment

import com.obnevan.model.OrderStatus
import com.google.android.material.tabs.TabLayout

/**
 * 订单列表的状态标签，两个订单列表共用：按状态列表建标签并选中一个（有目标状态时选它，否则选第一个；
 * 没有状态时按“全部”），选中的状态交给 onSelect（它会触发加载）。
 */
class OrderStatusTabs(private val tabLayout: TabLayout, private val onSelect: (OrderStatus?) -> Unit) {
    private var statusList: List<OrderStatus> = emptyList()

    /**
     * An empty status list also counts as not built.
     */
    val isBuilt get() = statusList.isNotEmpty()

    init {
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab ?: return
                onSelect(statusList.getOrNull(tab.position))
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    fun build(list: List<OrderStatus>, target: String?) {
        statusList = list
        tabLayout.removeAllTabs()
        list.forEach { tabLayout.addTab(tabLayout.newTab().setText(it.msg), false) }
        if (list.isEmpty()) {
            onSelect(null)
        } else {
            // A status with a null code never matches. For codes [null, "10", "20"], target "20"
            // selects the third tab, while "99" or null selects the first.
            val index = list.indexOfFirst { it.code != null && it.code == target }
            tabLayout.getTabAt(if (index >= 0) index else 0)?.select()
        }
    }

    /** 切到 target 这个状态（订单页再次显示时带来的新目标状态） */
    fun select(target: String) {
        // An unknown code gives index -1, getTabAt returns null, and nothing changes.
        val tab = tabLayout.getTabAt(statusList.indexOfFirst { it.code == target })
        if (tab != null && !tab.isSelected) tab.select()
    }
}
