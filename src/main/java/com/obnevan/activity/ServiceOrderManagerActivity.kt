/*
 * Shows the user's service orders as a list filtered by status tabs and a search box, with
 * pull-to-refresh and load-more paging. User input goes to ServiceOrderManagerViewModel, and the
 * screen renders what that view model's LiveData fields emit: statuses become tabs, the order list
 * fills ServiceOrderAdapter, and the loading flag drives the progress view and ends the refresh
 * gestures. Opening an order's detail screen uses one request code, and a RESULT_OK coming back
 * reloads the list.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.obnevan.R
import com.obnevan.adapter.ServiceOrderAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.ServiceOrderModel
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.ServiceOrderManagerViewModel
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_service_order_manager.*

@Viewable(R.layout.activity_service_order_manager)
class ServiceOrderManagerActivity : BaseXActivity<ServiceOrderManagerViewModel>(ServiceOrderManagerViewModel::class.java) {
    private var mAdapter: ServiceOrderAdapter? = null
    // Request code shared by every detail-screen launch below; onActivityResult matches on it to
    // decide whether to reload.
    private val START_SERVICE_ORDER_DETAIL = 0x01

    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        title_tvTitle.text = "我的订单"
        title_tvTitle.visibility = View.VISIBLE
        title_ivBack.visibility = View.VISIBLE
        // Three of the four item actions open the same detail screen by id and do nothing when the
        // id is null; cancel goes through the view model instead.
        mAdapter = ServiceOrderAdapter().apply {
            this.mItemListener = object : ServiceOrderAdapter.onClickItemListener {
                override fun onOrderClickListener(item: ServiceOrderModel) {
                    item.id?.let { StoreServiceOrderDetailsActivity.startActivity(this@ServiceOrderManagerActivity, it, START_SERVICE_ORDER_DETAIL) }
                }

                override fun cancelOrder(item: ServiceOrderModel) {
                    // The callback runs after the view model handles the cancel; autoRefresh plays
                    // the pull header and fires onRefresh, so the list is reloaded with the
                    // order's new state.
                    viewModel.cancelOrder(item) {
                        service_order_manager_srl.autoRefresh()
                    }
                }

                override fun payNowOrder(item: ServiceOrderModel) {
                    item.id?.let { StoreServiceOrderDetailsActivity.startActivity(this@ServiceOrderManagerActivity, it, START_SERVICE_ORDER_DETAIL) }

                }

                override fun useNow(item: ServiceOrderModel) {
                    item.id?.let { StoreServiceOrderDetailsActivity.startActivity(this@ServiceOrderManagerActivity, it, START_SERVICE_ORDER_DETAIL) }
                }

            }
        }
        service_order_manager_rv.layoutManager = LinearLayoutManager(this)
        service_order_manager_rv.adapter = mAdapter
        observe()
        viewModel.getStatus()
    }

    override fun addListener() {
        service_order_manager_tb_status.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    // The tab position is passed unchanged; because a fixed leading tab is added
                    // first, position 0 is that tab and status i from the list sits at position i
                    // + 1.
                    viewModel.selectTab(it.position)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })
        service_order_manager_srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel.loadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.refresh()
            }

        })
        service_order_manager_et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Each text change stores the keyword before refreshing, so the refresh sees the
                // current text; nothing delays it, so typing a word issues one refresh per edit.
                viewModel.keyWord = s.toString()
                viewModel.refresh()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    private fun observe() {
        viewModel.errorMsgLiveData.observe(this) {
            shortToast(it)
        }
        viewModel.isLoadingLiveData.observe(this) {
            if (it) {
                showLoading()
            } else {
                loadingFinish()
            }
            // The refresh layout keeps its header or footer spinning until told to stop, so both
            // are finished whenever loading ends, whichever gesture started it.
            if (!it) {
                service_order_manager_srl.finishRefresh()
                service_order_manager_srl.finishLoadMore()
            }
        }
        viewModel.statusLiveData.observe(this) {
            // Example: two statuses produce three tabs, the fixed one followed by the two captions
            // in list order.
            service_order_manager_tb_status.addTab(service_order_manager_tb_status.newTab().setText("全部"))
            it.forEach {data ->
                service_order_manager_tb_status.addTab(service_order_manager_tb_status.newTab().setText(data.caption))
            }
        }
        viewModel.orderListLiveData.observe(this) {
            mAdapter?.updateAll(it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            START_SERVICE_ORDER_DETAIL -> {
                // Only a RESULT_OK from the detail screen reloads the list; any other result
                // leaves it as it was.
                if (resultCode == Activity.RESULT_OK)
                    service_order_manager_srl.autoRefresh()

            }
        }
    }
}
