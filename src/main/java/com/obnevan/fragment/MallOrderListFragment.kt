/*
 * Shows the orders of one type in a two-column grid, reusing the status tabs, refresh and paging
 * of OrderListFragment and supplying its view ids, adapter, span lookup and reload triggers. Taps
 * on adapter rows reach itemListener. It sorts each action first by systemType, then by the older
 * type code, and either opens a detail, pay or comment screen or calls a view-model operation,
 * often behind confirmThen. Adding a recommended item to the cart takes two steps joined by
 * cartGoodsId: addShopCar stores the id and asks for grouped attributes, and the
 * reGroupListLiveData observer builds the attribute JSON and adds the item.
 */
package com.obnevan.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.activity.CardOrderDetailsActivity
import com.obnevan.activity.ChoosePublishCommentsActivity
import com.obnevan.activity.GasStationOrderDetailsActivity2
import com.obnevan.activity.GoodsDetailsActivity
import com.obnevan.activity.MainActivity
import com.obnevan.activity.MallAllOrderActivity
import com.obnevan.activity.MallPublishCommentsActivity
import com.obnevan.activity.MyAfterSalesActivity
import com.obnevan.activity.NewOrderInfoActivity
import com.obnevan.activity.OnlineServiceActivity
import com.obnevan.activity.OrderDetailsActivity
import com.obnevan.activity.PayActivity
import com.obnevan.activity.PublishCommentsActivity
import com.obnevan.activity.ShoppingCarActivity
import com.obnevan.activity.StoreServiceOrderDetailsActivity
import com.obnevan.activity.WuLiuInfoActivity
import com.obnevan.adapter.MallOrderListAdapter
import com.obnevan.base.BaseFragment
import com.obnevan.base.Viewable
import com.obnevan.model.AllOrderItem
import com.obnevan.model.AttrModel
import com.obnevan.model.AttrMoreModel
import com.obnevan.model.GoodsRecommendItem
import com.obnevan.model.OrderChildTypeBean
import com.obnevan.utils.toPrice
import com.obnevan.viewmodel.MallOrderListViewModel
import com.obnevan.widget.CancelOrderDialog
import com.obnevan.widget.CustomerDialog
import com.obnevan.widget.DoubleChooseDialog
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import java.math.BigDecimal

/**
 * 商城「我的订单」里一个订单类型的列表，由 MallAllOrderActivity 按 OrderChildTypeBean 各建一个。
 * 顶部是服务端给的状态标签，切换标签按状态重新加载；列表可下拉刷新、上拉加载，类型 "3" 在订单后面接推荐商品。
 *
 * 订单按 systemType 分两套：「ttshop」是新商城订单，用 order id 调新商城接口；其余是老订单，按 type 分：
 * "1" 门店服务、"2" 权益（加油等）、"3" 商城商品、"4" 卡券。
 */
@Viewable(R.layout.fragment_mall_order_list)
class MallOrderListFragment(
    orderType: OrderChildTypeBean? = null
) : OrderListFragment<MallOrderListViewModel>(MallOrderListViewModel::class.java, orderType) {

    companion object {
        /**
         * Compared with AllOrderItem.systemType at the start of most actions, and passed to
         * PayActivity as the last argument when paying new-mall orders.
         */
        private const val TTSHOP = "ttshop"

        // 客服电话与在线客服地址（与「我的」页、设置页一致）
        private const val CUSTOMER_TEL = "400-123-4567"
        /**
         * Opened in OnlineServiceActivity when the customer dialog's online-service option is
         * chosen.
         */
        private const val ONLINE_SERVICE_URL =
            "https://w16.53kf.com/webCompany.php?kf_sign=YOUR_KF_SIGN&arg=YOUR_KF_ARG&style=3&custom_channel=%e5%ae%89%e5%8d%93%e8%bd%a6%e4%b8%bb%e7%ab%af"
    }

    /**
     * Lazy because itemListener is declared further down and would still be null if the adapter
     * were built during construction; on first access the listener is attached before the adapter
     * is used.
     */
    private val adapter by lazy { MallOrderListAdapter().also { it.mItemListener = itemListener } }

    override val tabLayoutId = R.id.mall_order_manager_tb_status
    override val refreshLayoutId = R.id.mall_order_manager_srl
    override val listId = R.id.mall_order_manager_rv
    override val listAdapter get() = adapter
    /**
     * Comes from the adapter, which knows which rows are orders and which are recommended goods,
     * so the grid can give each row its span.
     */
    override val spanSizeLookup get() = adapter.mSpanSizeLookUp

    /** 推荐商品点「加入购物车」时记下商品 id，等规格分组回来再加购 */
    private var cartGoodsId: String? = null

    /**
     * When any of these LiveData becomes true, the base class reloads the current status from page
     * one, so operations that report through them need no reload callback.
     */
    override fun reloadOn(): List<LiveData<Boolean>> = viewModel.run {
        listOf(
            cancelOrderLiveData, confirmOrderLiveData, removeOrderLiveData,
            orderDelLiveData, orderRevokeLiveData, mallOrderConfirmLiveData
        )
    }

    override fun observeOrders() {
        // A null list becomes an empty one, so the adapter is updated on every emission.
        viewModel.allOrderListLiveData.observe(viewLifecycleOwner) { adapter.updateAll(it ?: emptyList()) }
        viewModel.goodsRecommendLiveData.observe(viewLifecycleOwner) { adapter.updateAllLike(it ?: emptyList()) }
        // Does nothing until addShopCar has stored a goods id, so group results that arrive for
        // any other reason add nothing.
        viewModel.reGroupListLiveData.observe(viewLifecycleOwner) { groups ->
            val goodsId = cartGoodsId ?: return@observe
            if (groups.isNullOrEmpty()) return@observe
            // 默认每个属性分组取第一个属性加入购物车
            val attr = if (groups.size == 1) {
                val first = groups[0].attr_list?.firstOrNull() ?: return@observe
                Gson().toJson(listOf(AttrModel(groups[0].attr_group_id, first.attr_id)))
            } else {
                Gson().toJson(groups.mapNotNull { group ->
                    group.attr_list?.firstOrNull()?.let {
                        AttrMoreModel(group.attr_group_id, it.attr_id, it.attr_name)
                    }
                })
            }
            // Always adds a quantity of one.
            viewModel.addShopCar(goodsId, 1, attr)
        }
        viewModel.addShopCarLiveData.observe(viewLifecycleOwner) {
            if (!it.isNullOrEmpty()) shortToast(it)
        }
        // 订单页顶部搜索框：只有正在显示的列表响应
        LiveEventBus.get("SearchOrder", String::class.java).observe(viewLifecycleOwner) {
            // Hidden lists ignore the search. A non-null targetStatus means the status tabs have
            // not been built yet, and refreshData would not send a request, so the search is
            // skipped then too.
            if (!isHidden && viewModel.targetStatus == null) {
                viewModel.isLoadingLiveData.value = true
                // A null keyword is searched as an empty string.
                viewModel.searchData(it ?: "")
            }
        }
    }

    /**
     * 订单详情：新商城订单进新订单详情，老订单按类型进各自的详情页。
     */
    private fun openDetail(item: AllOrderItem) {
        // Without an id, no detail screen opens.
        val id = item.id ?: return
        if (item.systemType == TTSHOP) {
            NewOrderInfoActivity.startActivity(this, id)
            return
        }
        // Types "1", "2" and "4" start with REQUEST_ORDER_DETAIL, so a RESULT_OK return reloads
        // the list. Type "3" and unknown types go to OrderDetailsActivity, and this fragment
        // passes no request code for them.
        when (item.type) {
            "1" -> StoreServiceOrderDetailsActivity.startActivity(this, id, REQUEST_ORDER_DETAIL)
            "2" -> GasStationOrderDetailsActivity2.startActivity(
                this, id, item.categoryId ?: "", item.orderNo ?: "", REQUEST_ORDER_DETAIL
            )
            "4" -> CardOrderDetailsActivity.startActivity(this, id, item.categoryId ?: "", REQUEST_ORDER_DETAIL)
            else -> OrderDetailsActivity.startActivity(this, id)
        }
    }

    private val itemListener = object : MallOrderListAdapter.onClickItemListener {
        override fun onOrderClickListener(item: AllOrderItem) {
            openDetail(item)
        }

        override fun goToSee() {
            // 没有订单时去商城逛逛
            val intent = Intent(activity, MainActivity::class.java)
            intent.putExtras(Bundle().apply { putString("target_page", "mall") })
            startActivity(intent)
        }

        override fun customer() {
            val dialog = CustomerDialog()
            dialog.mOnMenuClickListener = object : CustomerDialog.OnMenuClickListener {
                override fun callPhone() {
                    // ACTION_DIAL only opens the dialler with the number filled in; the user still
                    // places the call.
                    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$CUSTOMER_TEL")))
                }

                override fun onlineService() {
                    OnlineServiceActivity.startActivity(requireActivity(), ONLINE_SERVICE_URL)
                }
            }
            dialog.show(childFragmentManager, "CustomerDialog")
        }

        override fun seeLogistics(item: AllOrderItem) {
            item.id?.let { WuLiuInfoActivity.startActivity(this@MallOrderListFragment, it) }
        }

        override fun delOrder(item: AllOrderItem) {
            // New-mall orders are deleted by id, with the result on orderDelLiveData; older orders
            // go through removeOrder and removeOrderLiveData. Both are in reloadOn.
            confirmThen("确定删除该订单吗？") {
                if (item.systemType == TTSHOP) {
                    item.id?.let { viewModel.orderDel(it) }
                } else {
                    viewModel.removeOrder(item)
                }
            }
        }

        // New-mall orders pay by order id. Older orders need an orderNo: when it is null nothing
        // happens, and types that would otherwise open their detail screen stay closed too.
        override fun payNowOrder(item: AllOrderItem) {
            if (item.systemType == TTSHOP) {
                // payPrice turns the amount from fen into yuan, so an actualPrice of 1999 becomes
                // 19.99 before formatting.
                item.id?.let { PayActivity.startActivity(requireActivity(), it, payPrice(item.actualPrice), "1", TTSHOP) }
                return
            }
            val orderNo = item.orderNo ?: return
            when (item.type) {
                // 商城订单先确认还能买（库存、活动），再去支付
                "3" -> item.id?.let { id ->
                    viewModel.queryIsCanBuy(id, {
                        PayActivity.startActivity(requireActivity(), orderNo, payPrice(item.actualPrice), "1")
                    })
                }
                "1" -> PayActivity.startActivity(requireActivity(), orderNo, payPrice(item.actualPrice), "2")
                // 权益、卡券订单在各自的详情页里支付
                else -> openDetail(item)
            }
        }

        override fun toBuyAgain(item: AllOrderItem) {
            val id = item.id ?: return
            // A non-empty message from the callback is shown, and the shopping cart opens each
            // time the callback runs.
            viewModel.againAddCard(id) {
                if (it.isNotEmpty()) shortToast(it)
                startActivity(Intent(activity, ShoppingCarActivity::class.java))
            }
        }

        override fun addShopCar(item: GoodsRecommendItem) {
            val id = item.id ?: return
            if (item.attr.isNullOrEmpty()) {
                // 没有规格信息时到详情页选规格
                GoodsDetailsActivity.startActivity(requireActivity(), id)
            } else {
                // The id waits here until the observer on reGroupListLiveData uses it to add the
                // item.
                cartGoodsId = id
                viewModel.reGroupList(item.attr!!)
            }
        }

        override fun goRecommendDetails(item: GoodsRecommendItem) {
            item.id?.let { GoodsDetailsActivity.startActivity(requireActivity(), it) }
        }

        override fun cancelOrder(item: AllOrderItem) {
            if (item.systemType == TTSHOP) {
                val id = item.id ?: return
                // Status "10" cancels through CancelOrderDialog. Any other new-mall status asks
                // for a simple confirmation. Both paths call orderRevoke, whose LiveData triggers
                // a reload.
                if (item.status == "10") {
                    // 未付款：选择取消原因后取消
                    val dialog = CancelOrderDialog()
                    dialog.mOnMenuClickListener = object : CancelOrderDialog.OnMenuClickListener {
                        override fun ensure() {
                            viewModel.orderRevoke(id)
                        }
                    }
                    dialog.show(childFragmentManager, "CancelOrderDialog")
                } else {
                    // 已付款未发货：申请退款
                    confirmThen("确定申请退款吗？") { viewModel.orderRevoke(id) }
                }
                return
            }
            confirmThen("确定取消该订单吗？") {
                // Types "1", "2" and "4" pass reload as a callback. Other types use cancelOrder,
                // which reports through cancelOrderLiveData. For type "1", a null orderNo cancels
                // nothing.
                when (item.type) {
                    "1" -> item.orderNo?.let { viewModel.cancelServiceOrder(it) { reload() } }
                    "2" -> viewModel.cancelAVOrder(item.orderNo) { reload() }
                    "4" -> viewModel.cancelCardOrder(item.id) { reload() }
                    else -> viewModel.cancelOrder(item)
                }
            }
        }

        override fun afterSalesInfo(item: AllOrderItem) {
            // The order itself is not used; the general after-sales list opens.
            startActivity(Intent(activity, MyAfterSalesActivity::class.java))
        }

        override fun applyRefund(item: AllOrderItem) {
            // 退款按商品申请，在订单详情里逐件发起
            openDetail(item)
        }

        // Every branch uses REQUEST_COMMENT, so the list reloads when the comment screen closes,
        // whatever its result.
        override fun goPublishComments(item: AllOrderItem) {
            if (item.systemType == TTSHOP) {
                item.id?.let { ChoosePublishCommentsActivity.startActivity(this@MallOrderListFragment, item, it, REQUEST_COMMENT) }
            } else if (item.status == "45" || item.status == "50") {
                // 追加评价
                MallPublishCommentsActivity.startActivity(this@MallOrderListFragment, item, REQUEST_COMMENT)
            } else {
                PublishCommentsActivity.startActivity(this@MallOrderListFragment, item, REQUEST_COMMENT)
            }
        }

        override fun ensureReceive(item: AllOrderItem) {
            // mallOrderConfirm and confirmOrder report on mallOrderConfirmLiveData and
            // confirmOrderLiveData, both of which reloadOn watches.
            confirmThen("确认已收到商品吗？") {
                if (item.systemType == TTSHOP) {
                    item.id?.let { viewModel.mallOrderConfirm(it) }
                } else {
                    viewModel.confirmOrder(item)
                }
            }
        }

        override fun useNow(item: AllOrderItem) {
            // 服务订单的使用码在详情页
            openDetail(item)
        }
    }
}
