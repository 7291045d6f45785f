/*
 * Backs a fragment pager with parallel fragment and title lists. setArrayList copies both and
 * notifies the pager.
 */
package com.obnevan.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Fragment 分页适配器，标题与页面按下标一一对应。
 * 用 BEHAVIOR_SET_USER_VISIBLE_HINT，BaseFragment 的懒加载靠它触发。
 */
class ViewPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_SET_USER_VISIBLE_HINT) {

    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    fun setArrayList(fragmentList: List<Fragment>, titleList: Array<String>) {
        fragments.clear()
        fragments.addAll(fragmentList)
        titles.clear()
        titles.addAll(titleList)
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * A position without a title gives null instead of throwing.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}
