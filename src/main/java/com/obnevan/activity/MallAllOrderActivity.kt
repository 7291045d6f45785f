/*
 * Hosts order lists that can be switched by order type, keeping one list fragment per type and
 * switching between them by hiding and showing. initView stores an optional status filter from the
 * launch intent, asks the view model for the order types and starts observing the current type.
 * Each new current type either reuses a cached fragment, finds one already in the fragment manager
 * by the type's name, or creates one. The type picker popup and the search button only write to
 * shared state: the popup sets currentTypeLiveData, and search broadcasts the keyword on the
 * "SearchOrder" event channel.
 */
package com.obnevan.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment

import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.fragment.MallOrderListFragment
import com.obnevan.model.OrderChildTypeBean
import com.obnevan.viewmodel.AllOrderManagerViewModel
import com.obnevan.widget.AllOrderTypePop
import com.jeremyliao.liveeventbus.LiveEventBus

@Viewable(layout = R.layout.activity_mall_all_order)
class MallAllOrderActivity :
    BaseXActivity<AllOrderManagerViewModel>(AllOrderManagerViewModel::class.java) {
    companion object {
        const val SEARCH_ORDER_STATUS = "search_order_status"

        fun startActivity(activity: Fragment, status: String) {
            val intent = Intent(activity.context, MallAllOrderActivity::class.java)
            val bundle = Bundle()
            bundle.putString(SEARCH_ORDER_STATUS, status)
            activity.startActivity(intent.putExtras(bundle))
        }
    }

    override fun initView() {
        if (intent.extras != null && intent.extras!!.containsKey(SEARCH_ORDER_STATUS)) {
            // The status is stored before the type request so it is available when the first type
            // is shown.
            viewModel.targetStatus = intent.extras!!.getString(SEARCH_ORDER_STATUS)
        }
        viewModel.getOrderType()
        observe()
    }

    private fun observe() {
        viewModel.currentTypeLiveData.observe(this) {
            findViewById<TextView>(R.id.all_order_status_tv).text = "${it.name}订单"
            if (fragmentMap[it] == null) {
                val fragment: MallOrderListFragment
                // Looking up the type name as a tag lets a fragment that the manager already holds
                // be reused instead of added twice.
                fragment = if (supportFragmentManager.findFragmentByTag(it.name) != null) {
                    supportFragmentManager.findFragmentByTag(it.name) as MallOrderListFragment
                } else {
                    MallOrderListFragment(it)
                }
                fragmentMap[it] = fragment
            }

            // The label lets the inner transaction block, where this is the transaction, still
            // refer to the fragment.
            fragmentMap[it]?.run target@{
                if (this.isAdded) { //fragment已经添加到fragmentManager中
                    //切换页面，隐藏之前的Fragment，显示新的Fragment
                    supportFragmentManager.beginTransaction().run {
                        currentFragment?.also {
                            if (it.isVisible) hide(it)
                        }

                        // Here it is the observed type again; only type "0" gets the launch status
                        // as its arguments, and only when that status is non-empty.
                        if (it.type == "0" && !viewModel.targetStatus.isNullOrEmpty()) {
                            val bundle = Bundle()
                            bundle.putString(SEARCH_ORDER_STATUS, viewModel.targetStatus)
                            arguments = bundle
                        }

                        show(this@target)
                        commit()
                        currentFragment = this@target
                    }
                } else { //fragment没有被添加到fragmentManager中
                    val fragmentManager = supportFragmentManager.beginTransaction()
                    currentFragment?.also {

                        if (!it.isHidden) {
                            fragmentManager.hide(it)
                        }
                    }
                    //给Fragment设置参数
                    if (it.type == "0" && !viewModel.targetStatus.isNullOrEmpty()) {
                        val bundle = Bundle()
                        bundle.putString(SEARCH_ORDER_STATUS, viewModel.targetStatus)
                        arguments = bundle
                    }
                    // Adding with the type name as tag is what makes the findFragmentByTag lookup
                    // above succeed later.
                    fragmentManager.add(R.id.all_order_fl_container, this, it.name)
                    fragmentManager.commit()
                    currentFragment = this
                }

            }
        }
    }

    var currentFragment: Fragment? = null
    /**
     * Caches one fragment per order type bean for the life of this activity.
     */
    val fragmentMap:MutableMap<OrderChildTypeBean,Fragment> =  mutableMapOf()

    override fun addListener() {
        findViewById<ImageView>(R.id.all_order_search_iv).setOnClickListener {
            val searchKey = findViewById<AppCompatEditText>(R.id.all_order_et_search).text.toString().trim()
            LiveEventBus.get("SearchOrder", String::class.java).post(searchKey)
        }

        findViewById<TextView>(R.id.all_order_status_tv).setOnClickListener {
            // The popup receives the full type list and the current choice; confirming a new
            // choice triggers the currentTypeLiveData observer, which switches the shown fragment.
            val pop = AllOrderTypePop(this,
                viewModel.orderTypeLiveData.value,
                viewModel.currentTypeLiveData.value,
                object : AllOrderTypePop.CallBack {
                    override fun confirm(selectItem: OrderChildTypeBean) {
                        viewModel.currentTypeLiveData.value = selectItem
                    }
                })
            pop.pop.showAsDropDown(findViewById<TextView>(R.id.all_order_status_tv), 0, 0)
        }
    }
}
