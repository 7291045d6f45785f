/*
 * Shows one order type's list inside the order manager and turns the adapter's button taps into
 * navigation or view-model calls. The adapter is created lazily and wired to itemListener.
 * observeOrders feeds it the order list and the recommended goods from the view model, and
 * reloadOn hands the parent class the cancel, confirm and remove results. Every action first
 * branches on the order type string, so the same button leads to different screens or requests per
 * type. Cancel, confirm and delete all ask through confirmThen before sending anything.
 */
package com.obnevan.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.LiveData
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
    orderType: OrderChildTypeBean? = null
) : OrderListFragment<BaseOrderListViewModel>(BaseOrderListViewModel::class.java, orderType) {

    /**
     * Lazy because itemListener is declared further down. An eager initializer would run before
     * that property is set and would store null. The first access comes after construction, when
     * itemListener already exists.
     */
    private val adapter by lazy { OrderManagerOrderAdapter().also { it.mItemListener = itemListener } }

    override val tabLayoutId = R.id.base_order_list_tb_status
    override val refreshLayoutId = R.id.base_order_list_srl
    override val listId = R.id.base_order_list_rv
    override val listAdapter get() = adapter
    /**
     * Span sizes come from the same adapter instance that the list shows.
     */
    override val spanSizeLookup get() = adapter.mSpanSizeLookUp

    override fun reloadOn(): List<LiveData<Boolean>> =
        listOf(viewModel.cancelOrderLiveData, viewModel.confirmOrderLiveData, viewModel.removeOrderLiveData)

    override fun observeOrders() {
        // A null list becomes empty, so the adapter clears its rows instead of keeping the old
        // ones.
        viewModel.orderListLiveData.observe(viewLifecycleOwner) { adapter.updateAll(it ?: emptyList()) }
        viewModel.likeGoodLiveData.observe(viewLifecycleOwner) { adapter.updateAllLike(it ?: emptyList()) }
    }

    /** 按订单类型进各自的详情页 */
    private fun openDetail(item: CxjOrder) {
        // An order without an id opens nothing. Type "3" and any unknown type fall to
        // OrderDetailsActivity, which is started without a request code.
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

    /** 评价页按商城订单（AllOrderItem）取商品，这里把列表里的订单转过去 */
    private fun CxjOrder.toAllOrderItem() = AllOrderItem(
        actualPrice, categoryId, gmtConfirm, gmtCreate, id, null, logo, orderNo, refundReason,
        status, statusDesc, null, total?.toIntOrNull(), total?.toIntOrNull(),
        skuTotalPrice?.toBigDecimalOrNull(), type, typeDesc,
        orderGoodsDTO?.map {
            // The total string fills both count fields, so "2" gives 2 twice and a non-number
            // gives null. skuTotalPrice becomes a BigDecimal or null, and fields the list order
            // lacks are passed as null. Each goods entry takes the order's gmtConfirm.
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
            // Without an order number nothing happens at all, not even the detail page of the else
            // branch.
            val orderNo = item.orderNo ?: return
            when (item.type) {
                // 商城订单先确认还能买，再去支付
                "3" -> item.id?.let { id ->
                    viewModel.queryIsCanBuy(id, {
                        // Payment only starts from the queryIsCanBuy success callback, and an
                        // order without an id skips it. The last argument is "1" here and "2" for
                        // service orders.
                        PayActivity.startActivity(requireActivity(), orderNo, payPrice(item.actualPrice), "1")
                    })
                }
                "1" -> PayActivity.startActivity(requireActivity(), orderNo, payPrice(item.actualPrice), "2")
                // 权益、卡券订单在各自的详情页里支付
                else -> openDetail(item)
            }
        }

        override fun cancelOrder(item: CxjOrder, orderId: String) {
            confirmThen("确定取消该订单吗？") {
                // Types "1" and "4" reload from their own callbacks. Every other type hands the
                // whole order to viewModel.cancelOrder.
                when (item.type) {
                    // 服务订单按订单号取消
                    "1" -> viewModel.cancelServiceOrder(orderId) { reload() }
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
            // Status "45" picks the mall comment page and any other status the normal one. Both
            // are started with REQUEST_COMMENT.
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

        // A recommended good without an spuId is ignored.
        override fun Other1ItemListener(good: RecommendByTypeList) {
            good.spuId?.let { GoodsDetailsActivity.startActivity(requireActivity(), it) }
        }
    }
}
