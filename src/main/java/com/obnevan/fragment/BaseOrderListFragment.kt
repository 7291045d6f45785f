package com.obnevan.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.activity.AllOrderManagerActivity
import com.obnevan.activity.CardOrderDetailsActivity
import com.obnevan.activity.GasStationOrderDetailsActivity2
import com.obnevan.activity.GoodsDetailsActivity
import com.obnevan.activity.MallPublishCommentsActivity
import com.obnevan.activity.OrderDetailsActivity
import com.obnevan.activity.PayActivity
import com.obnevan.activity.PublishCommentsActivity
import com.obnevan.activity.StoreServiceOrderDetailsActivity
import com.obnevan.adapter.OrderManagerOrderAdapter
import com.obnevan.base.BaseFragment
import com.obnevan.base.Viewable
import com.obnevan.model.AllOrderGoodsDTOBean
import com.obnevan.model.AllOrderItem
import com.obnevan.model.CxjOrder
import com.obnevan.model.OrderChildTypeBean
import com.obnevan.model.RecommendByTypeList
import com.obnevan.utils.toPrice
import com.obnevan.viewmodel.BaseOrderListViewModel
import com.obnevan.widget.DoubleChooseDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import java.math.BigDecimal

/**
 * 「我的订单」（AllOrderManagerActivity）里一个订单类型的列表。顶部是该类型的状态标签，切换后按状态重新加载；
 * 可下拉刷新、上拉加载，类型 "3" 的订单加载完后接着分页加载推荐商品。
 *
 * 订单类型："1" 门店服务、"2" 权益（加油等）、"3" 商城商品、"4" 卡券。
 */
@Viewable(R.layout.fragment_base_order_list)
class BaseOrderListFragment(
    private var orderType: OrderChildTypeBean? = null
) : BaseFragment<BaseOrderListViewModel>(BaseOrderListViewModel::class.java) {

    companion object {
        private const val KEY_ORDER_TYPE = "base_order_list_type"

        // 打开详情/评价页的请求码
        private const val REQUEST_ORDER_DETAIL = 0x01
        private const val REQUEST_COMMENT = 0x02
    }

    private lateinit var adapter: OrderManagerOrderAdapter

    /** 当前标签对应的状态列表，标签位置即下标 */
    private val tabs by lazy {
        OrderStatusTabs(mView.findViewById(R.id.base_order_list_tb_status)) {
            viewModel.selectStatus(it)
            reload()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 页面重建时系统用无参构造，类型从保存的状态里取回
        if (orderType == null) {
            orderType = savedInstanceState?.getSerializable(KEY_ORDER_TYPE) as? OrderChildTypeBean
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        orderType?.let { outState.putSerializable(KEY_ORDER_TYPE, it) }
    }

    override fun initView() {
        // 从「我的」页带来的状态：状态标签到达后选中它
        arguments?.getString(AllOrderManagerActivity.SEARCH_ORDER_STATUS)?.let {
            viewModel.targetStatus = it
        }

        adapter = OrderManagerOrderAdapter()
        adapter.mItemListener = itemListener
        val manager = GridLayoutManager(context, 2)
        // 订单、空视图和标题占满一行，推荐商品两列
        manager.spanSizeLookup = adapter.mSpanSizeLookUp
        mView.findViewById<RecyclerView>(R.id.base_order_list_rv).apply {
            layoutManager = manager
            adapter = this@BaseOrderListFragment.adapter
        }

        observe()
        orderType?.let {
            viewModel.isLoadingLiveData.value = true
            viewModel.getOrderStatus(it)
        }
    }

    private fun observe() {
        viewModel.orderStatusListLiveData.observe(viewLifecycleOwner) {
            // 目标状态用一次就清掉（清掉之前 refreshData 不会请求）
            val target = viewModel.targetStatus
            viewModel.targetStatus = null
            tabs.build(it ?: emptyList(), target)
        }
        viewModel.orderListLiveData.observe(viewLifecycleOwner) { adapter.updateAll(it ?: emptyList()) }
        viewModel.likeGoodLiveData.observe(viewLifecycleOwner) { adapter.updateAllLike(it ?: emptyList()) }
        viewModel.errorMsgLiveData.observe(viewLifecycleOwner) {
            if (!it.isNullOrEmpty()) shortToast(it)
        }
        viewModel.isLoadingLiveData.observe(viewLifecycleOwner) {
            if (it) {
                showLoading()
            } else {
                loadingFinish()
                refreshLayout().finishRefresh()
                refreshLayout().finishLoadMore()
            }
        }
        // 取消、收货、删除有了回应后重新加载
        listOf(viewModel.cancelOrderLiveData, viewModel.confirmOrderLiveData, viewModel.removeOrderLiveData)
            .forEach { liveData ->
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
            val target = arguments?.getString(AllOrderManagerActivity.SEARCH_ORDER_STATUS) ?: return
            arguments?.remove(AllOrderManagerActivity.SEARCH_ORDER_STATUS)
            tabs.select(target)
        }
    }

    private fun refreshLayout(): SmartRefreshLayout =
        mView.findViewById(R.id.base_order_list_srl)

    /** 从第一页重新加载当前状态的订单 */
    private fun reload() {
        viewModel.isLoadingLiveData.value = true
        viewModel.refreshData()
    }

    private fun payPrice(item: CxjOrder): String =
        (item.actualPrice ?: BigDecimal(0)).divide(BigDecimal(100)).toPrice()

    /** 按订单类型进各自的详情页 */
    private fun openDetail(item: CxjOrder) {
        val id = item.id ?: return
        when (item.type) {
            "1" -> StoreServiceOrderDetailsActivity.startActivity(this, id, REQUEST_ORDER_DETAIL)
            "2" -> GasStationOrderDetailsActivity2.startActivity(
                this, id, item.categoryId ?: "", item.orderNo ?: "", REQUEST_ORDER_DETAIL
            )
            "4" -> CardOrderDetailsActivity.startActivity(this, id, item.categoryId ?: "", REQUEST_ORDER_DETAIL)
            else -> OrderDetailsActivity.startActivity(this, id)
        }
    }

    /** 先确认再执行的操作 */
    private fun confirmThen(content: String, action: () -> Unit) {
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

    /** 评价页按商城订单（AllOrderItem）取商品，这里把列表里的订单转过去 */
    private fun CxjOrder.toAllOrderItem() = AllOrderItem(
        actualPrice, categoryId, gmtConfirm, gmtCreate, id, null, logo, orderNo, refundReason,
        status, statusDesc, null, total?.toIntOrNull(), total?.toIntOrNull(),
        skuTotalPrice?.toBigDecimalOrNull(), type, typeDesc,
        orderGoodsDTO?.map {
            AllOrderGoodsDTOBean(
                gmtConfirm, it.img, it.orderId, it.price, it.skuId, it.specification,
                it.spuId, it.status, it.sum, it.title, null
            )
        }
    )

    private val itemListener = object : OrderManagerOrderAdapter.onClickItemListener {
        override fun onOrderClickListener(item: CxjOrder?) {
            item?.let { openDetail(it) }
        }

        override fun payNowOrder(item: CxjOrder) {
            val orderNo = item.orderNo ?: return
            when (item.type) {
                // 商城订单先确认还能买，再去支付
                "3" -> item.id?.let { id ->
                    viewModel.queryIsCanBuy(id, {
                        PayActivity.startActivity(requireActivity(), orderNo, payPrice(item), "1")
                    })
                }
                "1" -> PayActivity.startActivity(requireActivity(), orderNo, payPrice(item), "2")
                // 权益、卡券订单在各自的详情页里支付
                else -> openDetail(item)
            }
        }

        override fun cancelOrder(item: CxjOrder, orderId: String) {
            confirmThen("确定取消该订单吗？") {
                when (item.type) {
                    // 服务订单按订单号取消
                    "1" -> viewModel.cancelOrder1(orderId) { reload() }
                    // 卡券订单按订单 id 取消
                    "4" -> viewModel.cancelCardOrder(orderId) { reload() }
                    else -> viewModel.cancelOrder(item)
                }
            }
        }

        override fun ensureReceive(item: CxjOrder) {
            confirmThen("确认已收到商品吗？") { viewModel.confirmOrder(item) }
        }

        override fun useNow(item: CxjOrder) {
            // 使用码在详情页
            openDetail(item)
        }

        override fun goPublishComments(item: CxjOrder) {
            val orderItem = item.toAllOrderItem()
            if (item.status == "45") {
                // 追加评价
                MallPublishCommentsActivity.startActivity(this@BaseOrderListFragment, orderItem, REQUEST_COMMENT)
            } else {
                PublishCommentsActivity.startActivity(this@BaseOrderListFragment, orderItem, REQUEST_COMMENT)
            }
        }

        override fun delOrder(item: CxjOrder) {
            confirmThen("确定删除该订单吗？") { viewModel.removeOrder(item) }
        }

        override fun Other1ItemListener(good: RecommendByTypeList) {
            good.spuId?.let { GoodsDetailsActivity.startActivity(requireActivity(), it) }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_ORDER_DETAIL, OrderDetailsActivity.ORDER_STATUS -> {
                if (resultCode == Activity.RESULT_OK) reload()
            }
            // 评价页发布后直接关闭、不回结果，回来就刷新一次
            REQUEST_COMMENT -> reload()
        }
    }
}
