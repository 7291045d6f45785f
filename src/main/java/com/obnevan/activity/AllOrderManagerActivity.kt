/*
 * Shows the user's orders one category at a time, with a title that opens a drop-down for picking
 * the category. initView sets up the title, copies an optional status from the launch intent into
 * the view model, asks the view model for the order types and then starts observing. Each type
 * posted to currentTypeLiveData gets one BaseOrderListFragment, cached in fragmentMap and tagged
 * with the type's name. That fragment is shown while the previous one is hidden, and the target
 * status is passed on only to the fragment whose type is "0".
 */
package com.obnevan.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.fragment.BaseOrderListFragment
import com.obnevan.model.OrderChildTypeBean
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.AllOrderManagerViewModel
import com.obnevan.widget.AllOrderTypePop
import com.google.android.material.appbar.AppBarLayout

@Viewable(R.layout.activity_all_order_manager)
class AllOrderManagerActivity :
    BaseXActivity<AllOrderManagerViewModel>(AllOrderManagerViewModel::class.java) {

    companion object {
        const val SEARCH_ORDER_STATUS = "search_order_status"

        /**
         * Takes a Fragment as the launcher and puts the status under SEARCH_ORDER_STATUS, where
         * initView reads it into viewModel.targetStatus.
         */
        fun startActivity(activity: Fragment, status: String) {
            val intent = Intent(activity.context, AllOrderManagerActivity::class.java)
            val bundle = Bundle()
            bundle.putString(SEARCH_ORDER_STATUS, status)
            activity.startActivity(intent.putExtras(bundle))
        }
    }

    /**
     * Keyed by OrderChildTypeBean, so lookups rely on that class's equals and hashCode; picking a
     * type seen before reuses its fragment instead of building a new one.
     */
    val fragmentMap = mutableMapOf<OrderChildTypeBean, BaseOrderListFragment>()

    /**
     * The fragment most recently shown, which is hidden before the next one is shown or added.
     */
    var currentFragment: BaseOrderListFragment? = null

    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)

        findViewById<TextView>(R.id.title_tvTitle).apply {
            text = "我的订单"
            visibility = View.VISIBLE
            isClickable = false
            setOnClickListener {
                AllOrderTypePop(
                    this@AllOrderManagerActivity,
                    viewModel.orderTypeLiveData.value,
                    viewModel.currentTypeLiveData.value,
                    object : AllOrderTypePop.CallBack {
                        override fun confirm(selectItem: OrderChildTypeBean) {
                            // Setting the current type fires the observer in observe(), which
                            // renames the title and swaps the visible fragment.
                            viewModel.currentTypeLiveData.value = selectItem
                        }
                    }).pop.showAsDropDown(
                    this@AllOrderManagerActivity.findViewById<AppBarLayout>(R.id.title_app_bar),
                    0,
                    0
                )
            }
        }

        if (intent.extras?.containsKey(SEARCH_ORDER_STATUS) == true) {
            intent.extras!!.apply {
                viewModel.targetStatus = getString(SEARCH_ORDER_STATUS)
            }
        }

        viewModel.getOrderType()

        observe()
    }

    override fun addListener() {

    }

    private fun observe() {
        // The first emission of order types marks the title clickable.
        viewModel.orderTypeLiveData.observe(this) {
            findViewById<TextView>(R.id.title_tvTitle).isClickable = true
        }
        viewModel.currentTypeLiveData.observe(this) {
            findViewById<TextView>(R.id.title_tvTitle).text = it.name + "订单"
            // Builds a fragment only on a cache miss, first checking the fragment manager for one
            // already registered under the type name.
            if (fragmentMap[it] == null) {
                // Reuse a fragment already known to the fragment manager under this tag
                fragmentMap[it] = if (supportFragmentManager.findFragmentByTag(it.name) == null) {
                    BaseOrderListFragment(it)
                } else {
                    supportFragmentManager.findFragmentByTag(it.name) as BaseOrderListFragment
                }
            }
            // A fragment that is already added is only shown again. A new fragment is added to the
            // container with the type name as its tag, so later findFragmentByTag(it.name) calls
            // return it.
            fragmentMap[it]?.let { fragment ->
                if (fragment.isAdded) {
                    supportFragmentManager.beginTransaction().apply {
                        if (currentFragment?.isVisible == true) {
                            hide(currentFragment!!)
                        }
                        // For example, a status passed to startActivity is written into the type
                        // "0" fragment's arguments every time that tab is shown, as long as
                        // targetStatus is not null or empty.
                        if (it.type == "0" && !viewModel.targetStatus.isNullOrEmpty()) {
                            val bundle = Bundle()
                            bundle.putString(SEARCH_ORDER_STATUS, viewModel.targetStatus)
                            fragment.arguments = bundle
                        }
                        show(fragment)
                        commit()
                        currentFragment = fragment
                    }
                } else {
                    supportFragmentManager.beginTransaction().apply {
                        // This branch checks isHidden == false, while the shown-again branch
                        // checks isVisible.
                        if (currentFragment?.isHidden == false) {
                            hide(currentFragment!!)
                        }
                        if (it.type == "0" && !viewModel.targetStatus.isNullOrEmpty()) {
                            val bundle = Bundle()
                            bundle.putString(SEARCH_ORDER_STATUS, viewModel.targetStatus)
                            fragment.arguments = bundle
                        }
                        add(R.id.all_order_manager_fl_container, fragment, it.name)
                        commit()
                        currentFragment = fragment
                    }
                }
            }
        }
    }
}
