/*
 * Holds the shared order-list machinery. OrderListSource is what the view model must provide,
 * OrderTypeFragment keeps the order type when the page is recreated, and OrderListFragment wires
 * the tabs, grid, refresh layout and LiveData together. initView first stores any target status
 * from the arguments, then sets up the grid and observers, then requests the status list. When the
 * list arrives the target is used up, OrderStatusTabs selects a tab, and the selection calls
 * selectStatus and then reload. While targetStatus is non-null, pull-to-refresh and load-more
 * close without sending a request.
 */
package com.obnevan.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obnevan.activity.MallAllOrderActivity
import com.obnevan.activity.OrderDetailsActivity
import com.obnevan.base.BaseFragment
import com.obnevan.base.BaseViewModel
import com.obnevan.model.OrderChildTypeBean
import com.obnevan.model.OrderStatus
import com.obnevan.utils.toPrice
import com.obnevan.widget.DoubleChooseDialog
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import java.math.BigDecimal

/** 订单列表的视图模型都有的部分：状态字典、按状态分页加载、提示和加载状态 */
interface OrderListSource {
    /**
     * A status code to select once the tabs arrive; while it is non-null, the list counts as not
     * ready yet.
     */
    var targetStatus: String?
    val orderStatusListLiveData: LiveData<out List<OrderStatus>?>
    val errorMsgLiveData: MutableLiveData<String>
    /**
     * The fragment sets it to true before each request; false hides the loading view and ends both
     * refresh animations.
     */
    val isLoadingLiveData: MutableLiveData<Boolean>
    /**
     * Called once from initView with the page's order type; the reply is read from
     * orderStatusListLiveData.
     */
    fun getOrderStatus(orderType: OrderChildTypeBean)
    /**
     * Receives null when there are no statuses.
     */
    fun selectStatus(status: OrderStatus?)
    fun refreshData()
    fun loadMoreData()
}

/** 按订单类型建的页面：类型随实例状态保存，系统用无参构造重建页面时取回 */
abstract class OrderTypeFragment<VM : BaseViewModel>(
    modelClass: Class<VM>,
    protected var orderType: OrderChildTypeBean?
) : BaseFragment<VM>(modelClass) {

    companion object {
        private const val KEY_ORDER_TYPE = "order_list_type"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 页面重建时系统用无参构造，类型从保存的状态里取回
        if (orderType == null) {
            // as? gives null instead of throwing when the key is missing or holds another type.
            orderType = savedInstanceState?.getSerializable(KEY_ORDER_TYPE) as? OrderChildTypeBean
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // When orderType is null, nothing is saved.
        orderType?.let { outState.putSerializable(KEY_ORDER_TYPE, it) }
    }
}

/**
 * 一个订单类型的列表（BaseOrderListFragment、MallOrderListFragment 都由此而来）：顶部是该类型的状态标签，
 * 切换后按状态重新加载；可下拉刷新、上拉加载。子类给出列表、标签和刷新控件，以及各自的适配器和订单操作。
 */
abstract class OrderListFragment<VM>(
    modelClass: Class<VM>,
    orderType: OrderChildTypeBean?
) : OrderTypeFragment<VM>(modelClass, orderType) where VM : BaseViewModel, VM : OrderListSource {

    companion object {
        // 打开详情/评价页的请求码
        const val REQUEST_ORDER_DETAIL = 0x01
        /**
         * Any return with this code reloads, whatever the result code.
         */
        const val REQUEST_COMMENT = 0x02
    }

    /**
     * Looked up in mView each time they are used, so these ids must exist in the subclass's
     * layout.
     */
    protected abstract val tabLayoutId: Int
    protected abstract val refreshLayoutId: Int
    protected abstract val listId: Int
    protected abstract val listAdapter: RecyclerView.Adapter<*>
    protected abstract val spanSizeLookup: GridLayoutManager.SpanSizeLookup

    /** 订单和推荐商品的观察，以及哪些操作有了回应后要重新加载 */
    protected abstract fun observeOrders()
    /**
     * Each LiveData is observed, and a true value reloads the current status.
     */
    protected abstract fun reloadOn(): List<LiveData<Boolean>>

    /** 当前标签对应的状态列表，标签位置即下标 */
    private val tabs by lazy {
        // Lazy because mView exists only after the view is created. Each tab selection passes its
        // status to the view model and then reloads from the first page.
        OrderStatusTabs(mView.findViewById<TabLayout>(tabLayoutId)) {
            viewModel.selectStatus(it)
            reload()
        }
    }

    /**
     * The target status is taken out of the arguments so it applies only once, and it is set
     * before the status list is requested so the status observer sees it.
     */
    override fun initView() {
        // 从「我的」页带来的状态：状态标签到达后选中它
        arguments?.getString(MallAllOrderActivity.SEARCH_ORDER_STATUS)?.let {
            viewModel.targetStatus = it
            arguments?.remove(MallAllOrderActivity.SEARCH_ORDER_STATUS)
        }
        val manager = GridLayoutManager(context, 2)
        // 订单、空视图和标题占满一行，推荐商品两列
        manager.spanSizeLookup = spanSizeLookup
        mView.findViewById<RecyclerView>(listId).apply {
            layoutManager = manager
            adapter = listAdapter
        }

        observe()
        // With no order type, no statuses are requested, the tabs are never built, and a target
        // set above stays in place.
        orderType?.let {
            viewModel.isLoadingLiveData.value = true
            viewModel.getOrderStatus(it)
        }
    }

    private fun observe() {
        // The cast removes the out projection so a typed lambda can observe it. Generics are
        // erased, so the cast checks nothing at run time.
        @Suppress("UNCHECKED_CAST")
        (viewModel.orderStatusListLiveData as LiveData<List<OrderStatus>?>).observe(viewLifecycleOwner) {
            // 目标状态用一次就清掉（清掉之前 refreshData 不会请求）
            val target = viewModel.targetStatus
            // This is cleared before build, because build selects a tab, and the reload that
            // follows only sends a request once targetStatus is null.
            viewModel.targetStatus = null
            // A null list builds no tabs and selects null.
            tabs.build(it ?: emptyList(), target)
        }
        observeOrders()
        viewModel.errorMsgLiveData.observe(viewLifecycleOwner) {
            if (!it.isNullOrEmpty()) shortToast(it)
        }
        viewModel.isLoadingLiveData.observe(viewLifecycleOwner) {
            if (it) {
                showLoading()
            } else {
                loadingFinish()
                // A false value ends both the refresh and the load-more animation, whichever one
                // started the request.
                refreshLayout().finishRefresh()
                refreshLayout().finishLoadMore()
            }
        }
        // 取消、收货、删除等操作有了回应后重新加载当前状态的订单
        reloadOn().forEach { liveData ->
            liveData.observe(viewLifecycleOwner) { if (it == true) reload() }
        }
    }

    override fun addListener() {
        refreshLayout().setOnRefreshListener {
            // 状态标签还没到时不发请求（refreshData 在 targetStatus 未清掉前不会请求）
            if (viewModel.targetStatus != null) it.finishRefresh() else viewModel.refreshData()
        }
        refreshLayout().setOnLoadMoreListener {
            if (viewModel.targetStatus != null) it.finishLoadMore() else viewModel.loadMoreData()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // 再次显示时，订单页可能在 arguments 里放了新的目标状态
        if (!hidden && tabs.isBuilt) {
            // If the tabs are not built yet, the argument stays in place and is read on a later
            // show.
            val target = arguments?.getString(MallAllOrderActivity.SEARCH_ORDER_STATUS) ?: return
            arguments?.remove(MallAllOrderActivity.SEARCH_ORDER_STATUS)
            tabs.select(target)
        }
    }

    /**
     * Looked up on each call rather than cached.
     */
    private fun refreshLayout(): SmartRefreshLayout = mView.findViewById(refreshLayoutId)

    /** 从第一页重新加载当前状态的订单 */
    protected fun reload() {
        // Loading is set to true before the request so the loading view shows.
        viewModel.isLoadingLiveData.value = true
        viewModel.refreshData()
    }

    /** 实付金额（分）按元显示 */
    protected fun payPrice(actualPrice: BigDecimal?): String =
        (actualPrice ?: BigDecimal(0)).divide(BigDecimal(100)).toPrice()

    /** 先确认再执行的操作 */
    protected fun confirmThen(content: String, action: () -> Unit) {
        // Declared before the dialog is built so both callbacks can dismiss it. The right button
        // dismisses and then runs the action; the left button only dismisses.
        var dialog: DoubleChooseDialog? = null
        dialog = DoubleChooseDialog(object : DoubleChooseDialog.Callback {
            override fun clickLeft() {
                dialog?.dismiss()
            }

            override fun clickRight() {
                dialog?.dismiss()
                action()
            }

            override fun content(): String = content
            override fun leftBtn(): String = "取消"
            override fun rightBtn(): String = "确定"
        })
        dialog.show(childFragmentManager, "DoubleChooseDialog")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_ORDER_DETAIL, OrderDetailsActivity.ORDER_STATUS -> {
                // Detail screens trigger a reload only when they return RESULT_OK.
                if (resultCode == Activity.RESULT_OK) reload()
            }
            // 评价页发布后直接关闭、不回结果，回来就刷新一次
            REQUEST_COMMENT -> reload()
        }
    }
}
