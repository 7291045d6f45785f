/*
 * Loads the order-status dictionary for an order type and pages through the oil-card order list,
 * publishing the statuses, the accumulated orders, error text and a loading flag through LiveData.
 * The pay and refund filters set beforehand go into each list request, together with the page
 * number and the page size. refreshData restarts at page 1 and replaces the list, but only while
 * targetStatus is null. loadMoreData moves to the next page and appends rows while fewer orders
 * are loaded than the server's total. A failed load-more moves the page number back.
 */
package com.obnevan.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.OilOrderListRequest
import com.obnevan.model.OrderChildTypeBean
import com.obnevan.model.OrderStatus
import com.obnevan.model.QueryOrderInfoModel

class OilOrderListViewModel(application: Application) : BaseViewModel(application) {
    var status: OrderStatus? = null
    var orderType: OrderChildTypeBean? = null
    /**
     * Last total row count reported by the server; loadMoreData compares the loaded list size
     * against it.
     */
    private var total = 0
    /**
     * Page numbers start at 1; loadMoreData advances this before requesting.
     */
    private var curPage = 1
    private val pageSize = 10
    /**
     * Renaming the generated property setter keeps it from clashing on the JVM with the explicit
     * setTargetStatus(String?) below; the same pattern is used for payStatus and refundStatus.
     */
    @set:JvmName("assignTargetStatus")
    var targetStatus: String? = null
    fun setTargetStatus(listener: String?) { targetStatus = listener }
    @set:JvmName("assignPayStatus")

    var payStatus: Int? = null

    fun setPayStatus(listener: Int?) { payStatus = listener }
    @set:JvmName("assignRefundStatus")
    var refundStatus: Int? = null
    fun setRefundStatus(listener: Int?) { refundStatus = listener }
    /**
     * 过滤的订单状态列表
     */
    val orderStatusListLiveData = MutableLiveData<List<OrderStatus>>()

    val errorMsgLiveData = MutableLiveData<String>()

    val isLoadingLiveData = MutableLiveData<Boolean>()

    /**
     * 获取初始化订单状态
     */
    fun getOrderStatus(orderType: OrderChildTypeBean) {
        this.orderType = orderType
        // Results are published with setValue, which LiveData only allows on the main thread,
        // whereas getOrderList uses postValue.
        getBaseMallRepository()?.getOrderStatusDictionary(
            orderType.type,
            RemoteCallback({ response ->
                if (response.data != null) {
                    // The response rows are copied into a new ArrayList before they are published.
                    val list = ArrayList<OrderStatus>()
                    list.addAll(response.data)
                    this.orderStatusListLiveData.value = list
                } else {
                    errorMsgLiveData.value = response.message
                    // The loading flag is cleared only on failure; a successful dictionary load
                    // leaves it unchanged.
                    isLoadingLiveData.value = false
                }
            }, { error ->
                errorMsgLiveData.value = error
                isLoadingLiveData.value = false
            })
        )
    }

    /**
     * 筛选后的订单列表
     */
    val allOrderListLiveData = MutableLiveData<List<QueryOrderInfoModel>>()
    fun selectStatus(status: OrderStatus?) {
        this.status = status
    }

    fun refreshData() {
        // When targetStatus is set, nothing is requested and curPage keeps its value.
        if (targetStatus == null) {
            curPage = 1
            getOrderList(false)
        }
    }

    /**
     * 获取油卡订单列表
     */
    private fun getOrderList(
        isLoadMore: Boolean,
        keyWord: String? = null
    ) {
        val orderListRequest = OilOrderListRequest()
        orderListRequest.pageNum = curPage
        orderListRequest.pageSize = pageSize
        // Only non-null filters are copied into the request, so unset ones keep the request's
        // defaults.
        payStatus?.let {
            orderListRequest.payStatus = it
        }
        refundStatus?.let {
            orderListRequest.refundStatus = it
        }
        // If no repository is returned, no request is sent and none of the LiveData values change.
        getBaseRepository()?.postQueryOrderList(
            orderListRequest,
            RemoteCallback({ response ->
                if (response.data != null) {
                    total = response.data.total
                    isLoadingLiveData.postValue(false)
                    // Null or empty rows leave the list LiveData unchanged, so the orders already
                    // shown stay in place even after a refresh.
                    if (response.data.rows.isNullOrEmpty().not()) {
                        if (isLoadMore) {
                            // Example: with 10 orders shown and 10 new rows, a 20-item copy is
                            // posted. The existing list itself is not mutated.
                            val orderInfoList = allOrderListLiveData.value ?: ArrayList()
                            val _rows = orderInfoList.toMutableList()
                            _rows.addAll(response.data.rows!!)
                            allOrderListLiveData.postValue(_rows)
                        } else {
                            allOrderListLiveData.postValue(response.data.rows)
                        }
                    }
                } else {
                    // Undoing the increment made by loadMoreData means a retry requests the same
                    // page again.
                    if (isLoadMore) curPage--
                    errorMsgLiveData.postValue(response.message)
                    isLoadingLiveData.postValue(false)
                }
            }, { error ->
                if (isLoadMore) curPage--
                errorMsgLiveData.postValue(error)
                isLoadingLiveData.postValue(false)
            })
        )
    }

    fun loadMoreData() {
        // Example: with a total of 25 and 20 loaded, curPage goes from 2 to 3 and rows 21–25 are
        // fetched. With 25 loaded, or with no successful load yet, nothing happens.
        if (this.allOrderListLiveData.value != null && this.allOrderListLiveData.value!!.size < total) {
            curPage++
            getOrderList(true)
        }
    }
}
