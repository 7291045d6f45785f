/*
 * Lists fuel orders for one order category in a pull-to-refresh list under a row of status tabs.
 * initView binds the adapter to mListData, asks OilOrderListViewModel for the category's statuses
 * and starts a refresh. observe() then builds the tabs from those statuses and copies each
 * order-list result into mListData. Selecting a tab sets pay and refund filters by tab position
 * and refreshes, while swiping up loads further pages. mListData is the same list object the
 * adapter holds, so it is only changed in place and then followed by notifyDataSetChanged.
 */
package com.obnevan.fragment

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.activity.GasStationOrderDetailsActivity2
import com.obnevan.adapter.OilOrderListAdapter
import com.obnevan.base.Viewable
import com.obnevan.model.OrderChildTypeBean
import com.obnevan.model.QueryOrderInfoModel
import com.obnevan.viewmodel.OilOrderListViewModel
import com.google.android.material.tabs.TabLayout
import com.i.baselibrary.ui.view.CommItemDecoration
import com.scwang.smart.refresh.layout.SmartRefreshLayout

@Viewable(R.layout.mall_order_list_fragment)
class OilOrderListFragment(
    orderType: OrderChildTypeBean? = null
) : OrderTypeFragment<OilOrderListViewModel>(OilOrderListViewModel::class.java, orderType) {

    /**
     * Request code handed to the order details screen when a row is tapped.
     */
    private val START_SERVICE_GAS_ORDER_DETAIL = 0x03
    private lateinit var adapter: OilOrderListAdapter
    private var mListData: MutableList<QueryOrderInfoModel> = mutableListOf()

    override fun initView() {
        // An optional "search_order_status" argument names the status whose tab should start
        // selected; it is stored in the ViewModel until the tabs are built.
        arguments?.let { args ->
            if (args.containsKey("search_order_status")) {
                viewModel.setTargetStatus(args.getString("search_order_status"))
            }
        }

        adapter = OilOrderListAdapter(mListData)
        requireView().findViewById<RecyclerView>(R.id.mall_order_manager_rv)
            .layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.mall_order_manager_rv)
            .adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.mall_order_manager_rv).addItemDecoration(
            CommItemDecoration.createVertical(
                requireActivity(),
                ContextCompat.getColor(requireActivity(), android.R.color.transparent),
                15
            )
        )
        adapter.setEmptyView(getEmptyDataView())
        // With no orderType, no status list is requested, so no tabs are built.
        orderType?.let { viewModel.getOrderStatus(it) }
        mListData.clear()
        viewModel.refreshData()
        observe()
    }

    private fun observe() {
        viewModel.orderStatusListLiveData.observe(this) {

            val tab = requireView().findViewById<TabLayout>(R.id.mall_order_manager_tb_status)
            var selectTab: TabLayout.Tab? = null
            // Adds one tab per status in list order, and remembers the first status whose code
            // equals targetStatus for selection.
            it.forEach { orderStatus ->
                if (!viewModel.targetStatus.isNullOrEmpty()) {
                    if (orderStatus.code == viewModel.targetStatus) {
                        selectTab = tab.newTab()
                        selectTab!!.text = orderStatus.msg
                        tab.addTab(selectTab!!)
                        // Clearing the target after the first match means that later statuses and
                        // later emissions only add plain tabs.
                        viewModel.setTargetStatus(null)
                    } else {
                        val itemTab = tab.newTab()
                        itemTab.text = orderStatus.msg
                        tab.addTab(itemTab)
                    }
                } else {
                    val itemTab = tab.newTab()
                    itemTab.text = orderStatus.msg
                    tab.addTab(itemTab)
                }
            }
            // Selection happens after all tabs exist; if nothing matched, the TabLayout keeps its
            // default selection.
            if (selectTab != null) {
                tab.selectTab(selectTab)
            }
        }
        viewModel.errorMsgLiveData.observe(this) {
            shortToast(it)
        }
        viewModel.isLoadingLiveData.observe(this) {
            if (it) {
                showLoading()
            } else {
                loadingFinish()
            }
            // Once loading ends, both the refresh and the load-more indicators are closed,
            // whichever gesture started the request.
            if (!it) {
                requireView().findViewById<SmartRefreshLayout>(R.id.mall_order_manager_srl)
                    .finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.mall_order_manager_srl)
                    .finishLoadMore()
            }
        }
        viewModel.allOrderListLiveData.observe(this) {
            // Each emission replaces the whole list, and a null or empty result leaves it empty.
            mListData.clear()
            if (!it.isNullOrEmpty()) {
                mListData.addAll(it)
            }
            adapter.notifyDataSetChanged()
        }
    }

    override fun addListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.mall_order_manager_srl)
            .setOnRefreshListener {
                // Clears the rows before refreshing so that old orders are not shown while new
                // data loads.
                mListData.clear()
                adapter.notifyDataSetChanged()
                viewModel.refreshData()
            }
        requireView().findViewById<SmartRefreshLayout>(R.id.mall_order_manager_srl)
            .setOnLoadMoreListener {
                viewModel.loadMoreData()
            }
        requireView().findViewById<TabLayout>(R.id.mall_order_manager_tb_status)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.let {
                        // Ignores tab selections made before the status list has arrived.
                        if (viewModel.orderStatusListLiveData.value != null) {
                            // Maps position to filters: 0 clears both, 1 and 2 set pay status 0
                            // and 1, and 3 and 4 set refund status 0 and 1; any other position
                            // leaves the filters unchanged. autoRefresh then triggers the refresh
                            // listener above, which clears and reloads the list.
                            when (it.position) {
                                0 -> {
                                    viewModel.setPayStatus(null)
                                    viewModel.setRefundStatus(null)
                                }
                                1 -> {
                                    viewModel.setPayStatus(0)
                                    viewModel.setRefundStatus(null)
                                }
                                2 -> {
                                    viewModel.setPayStatus(1)
                                    viewModel.setRefundStatus(null)
                                }
                                3 -> {
                                    viewModel.setPayStatus(null)
                                    viewModel.setRefundStatus(0)
                                }
                                4 -> {
                                    viewModel.setPayStatus(null)
                                    viewModel.setRefundStatus(1)
                                }
                            }
                            requireView().findViewById<SmartRefreshLayout>(R.id.mall_order_manager_srl)
                                .autoRefresh()
                        }
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {

                }

                override fun onTabReselected(tab: TabLayout.Tab?) {

                }
            })
        // The position indexes mListData directly, which holds because the adapter displays that
        // same list.
        adapter.setOnItemClickListener { _, _, position ->
            GasStationOrderDetailsActivity2.startActivity(requireActivity(),mListData[position].orderId,START_SERVICE_GAS_ORDER_DETAIL)
        }
    }

    /**
     * 获取空数据视图
     */
    private fun getEmptyDataView(): View {
        // Inflates against the RecyclerView for layout parameters without attaching to it, leaving
        // the adapter to place the view.
        val view =
            layoutInflater.inflate(
                R.layout.mall_order_empty_item,
                requireView().findViewById<ViewGroup>(R.id.mall_order_manager_rv),
                false
            )
        // Hides the "go see" entry in the empty view for this list.
        view.findViewById<View>(R.id.mall_order_empty_go_see).visibility = View.GONE
        return view
    }
}
