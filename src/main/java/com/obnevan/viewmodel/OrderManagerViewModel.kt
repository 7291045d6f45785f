/*
 * Drives an order-list screen that pages through orders filtered by status and, once every order
 * is shown, switches to paging a recommendation list. refreshData and selectStatus restart order
 * paging at page 1. loadMoreData requests either the next order page or, when the loaded count
 * reaches total, the next recommendation page. The counters total, curPage, likePage and likeTotal
 * carry paging state between calls, and every callback reports back only through the LiveData
 * fields. Payment, cancel, confirm and remove publish a result for the view when the server
 * answers.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.BaseResponse
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.CxjOrder
import com.obnevan.model.CxjOrderListRequestBody
import com.obnevan.model.OrderStatus
import com.obnevan.model.PaymentRequestBody
import com.obnevan.model.PaymentResponse
import com.obnevan.model.RecommendByTypeList

/**
 * 订单管理中心
 */
class OrderManagerViewModel(
    application: Application
) : BaseViewModel(application) {
    var keyWord: String? = null

    /**
     * Current filter; its code is copied into the list request, so null leaves orderStatus unset.
     */
    var status: OrderStatus? = null

    // 订单状态跳转
    var targetStatus: String? = null

    // 总共多少条数据
    private var total = 0

    // 请求列表页数
    private var curPage = 1

    // 每页显示条数
    private val pageSize = 10

    // 猜你喜欢任务
    // 第几页
    private var likePage = 1

    // 每页多少条数据
    private val likePageSize = 10

    // 猜你喜欢总数据
    private var likeTotal = 0

    // 猜你喜欢列表
    val likeGoodLiveData = MutableLiveData<List<RecommendByTypeList?>?>()

    // 订单列表
    val orderListLiveData = MutableLiveData<List<CxjOrder>?>()

    // 提示
    val errorMsgLiveData = MutableLiveData<String>()

    // 数据加载状态
    val isLoadingLiveData = MutableLiveData<Boolean>()

    // 订单状态列表
    val orderStatusListLiveData = MutableLiveData<List<OrderStatus>>()

    // 支付结果
    val paymentResultLiveData = MutableLiveData<PaymentResponse>()

    // 取消订单结果
    val cancelOrderLiveData = MutableLiveData<Boolean>()

    // 确认收货结果
    val confirmOrderLiveData = MutableLiveData<Boolean>()

    // 删除订单结果
    val removeOrderLiveData = MutableLiveData<Boolean>()

    /**
     * 获取订单状态列表
     */
    fun getOrderStatus() {
        baseMallRepository?.getOrderStatus(RemoteCallback({ response ->
            response.data?.let { data ->
                val dataList: MutableList<OrderStatus> = ArrayList()
                // An entry labelled 全部 with an empty code is put before the server statuses, so
                // the filter list always starts with it.
                dataList.add(OrderStatus("", "全部"))
                dataList.addAll(data)
                orderStatusListLiveData.value = dataList
            } ?: let {
                // When data is null, the server message is shown and the status list is left
                // unchanged.
                errorMsgLiveData.value = response.message
                isLoadingLiveData.value = false
            }
        }, { msg ->
            errorMsgLiveData.value = msg
            isLoadingLiveData.value = false
        }))
    }

    /**
     * 获取订单列表
     */
    private fun getOrderList(loadmore: Boolean) {
        // Each call builds a new request from status, curPage and pageSize, so callers set curPage
        // first: refreshData resets it to 1 and loadMoreData increments it.
        val request = CxjOrderListRequestBody()
        request.orderStatus = status?.code
        request.pageNum = curPage
        request.pageSize = pageSize
        baseMallRepository?.cxjOrderList(request, RemoteCallback({ response ->
            response.data?.let { data ->
                if (data.rows == null || data.rows.isEmpty()) {// 无数据
                    orderListLiveData.postValue(ArrayList())
                    if (loadmore) isLoadingLiveData.postValue(false) else refreshLike()
                } else { // 有数据
                    // total is updated only from non-empty pages, and loadMoreData compares the
                    // list size against it.
                    total = data.total
                    if (loadmore) {
                        // The new page is appended to a copy of the current list. For example,
                        // with 10 held, 10 arriving and total 20, the size reaches 20 and
                        // recommendations refresh.
                        val newDataList = (orderListLiveData.value
                            ?: ArrayList()).toMutableList()
                        newDataList.addAll(data.rows)
                        orderListLiveData.postValue(newDataList)
                        isLoadingLiveData.postValue(false)
                        if (newDataList.size >= total) refreshLike() // 已经加载所有数据了，请求猜你喜欢数据
                    } else {
                        orderListLiveData.postValue(data.rows)
                        // Below pageSize items the first page already holds every order, so
                        // recommendations load at once. For example, total 7 gives 7 rows and no
                        // further page.
                        if (total < pageSize) // 总数据小于 10
                            refreshLike() else isLoadingLiveData.postValue(false)
                    }
                }
            } ?: let {
                // Failure and null-data paths use postValue like the success path, so the list
                // callback only ever posts values.
                errorMsgLiveData.postValue(response.message)
                isLoadingLiveData.postValue(false)
            }
        }, { msg ->
            errorMsgLiveData.postValue(msg)
            isLoadingLiveData.postValue(false)
        }))
    }

    /**
     * 加载页面数据
     */
    fun refreshData() {
        // When targetStatus is non-null nothing loads, and selectStatus then only stores the
        // filter; nothing here clears targetStatus.
        if (null == targetStatus) { // 如果不是通过点击订单状态跳进来的，直接加载页面数据
            curPage = 1
            getOrderList(false)
        }
    }

    /**
     * 加载更多
     */
    fun loadMoreData() {
        // A null list goes to recommendations. Otherwise a smaller size than total asks for the
        // next order page; for example, 20 of 35 loaded requests page 3.
        when (orderListLiveData.value) { // 判断这次请求回来的数据是否已经是所有的数据
            null -> loadMoreLike()
            else -> if (orderListLiveData.value!!.size < total) { // 订单列表不是全部的数据，请求下一页订单数据
                // The page number is raised before the request and is not lowered again if the
                // request fails.
                ++curPage
                getOrderList(true)
            } else loadMoreLike()
        }
    }

    /**
     * 根据状态筛选订单数据
     */
    fun selectStatus(status: OrderStatus?) {
        this.status = status
        refreshData()
    }

    /**
     * 获取猜你喜欢数据
     */
    private fun getGussYouLike(loadmore: Boolean) {
        // Recommendations are requested with the fixed first argument 1 and the current likePage
        // and likePageSize.
        baseMallRepository?.getRecommendByType(1, likePage, likePageSize, RemoteCallback({
            isLoadingLiveData.value = false
            // Only status 1 is handled as success; any other status shows the message and changes
            // no list.
            if (it.status == 1) {
                it.data?.also { likeData ->
                    likeData.rows?.also { rows ->
                        if (loadmore) {
                            (likeGoodLiveData.value ?: ArrayList()).toMutableList().also { newData ->
                                newData.addAll(rows)
                                likeGoodLiveData.value = newData
                            }
                        } else likeGoodLiveData.value = rows
                    }
                }
                // likeTotal comes from the response total, and loadMoreLike compares the held
                // count against it.
                likeTotal = it.data?.total!!
            } else {
                errorMsgLiveData.value = it.message
            }
        }, {
            isLoadingLiveData.value = false
            errorMsgLiveData.value = it
        }))
    }

    /**
     * Restarts recommendation paging at page 1; the result replaces the list instead of being
     * appended.
     */
    private fun refreshLike() {
        likePage = 1
        getGussYouLike(false)
    }

    private fun loadMoreLike() {
        // With no recommendations held yet, likePage still advances before the append request, so
        // from page 1 it asks for page 2.
        when (likeGoodLiveData.value) {
            null -> {
                ++likePage
                getGussYouLike(true)
            }
            else -> if (likeGoodLiveData.value!!.size >= likeTotal) { // 加载到全部数据
                errorMsgLiveData.value = "没有更多数据了"
                isLoadingLiveData.value = false
            } else {
                ++likePage
                getGussYouLike(true)
            }
        }
    }

    // 发起支付
    fun payNow(item: CxjOrder) {
        val request = PaymentRequestBody()
        request.orderNo = item.orderNo
        // Every payment is sent with the fixed pay type A01.
        request.payTypeEnum = "A01"
        // This call goes through baseRepository rather than baseMallRepository; if that is null,
        // no request is made and no LiveData changes.
        baseRepository?.mallPayment(request, RemoteCallback({ response: BaseResponse<PaymentResponse> ->
            response.data?.let { data ->
                paymentResultLiveData.value = data
                // payNow never sets the loading flag to true itself, but it clears the flag on
                // every outcome.
                isLoadingLiveData.value = false
            } ?: let {
                errorMsgLiveData.value = response.message
                isLoadingLiveData.value = false
            }
        }, { error: String ->
            errorMsgLiveData.value = error
            isLoadingLiveData.value = false
        }))
    }

    // 取消订单
    fun cancelOrder(item: CxjOrder) {
        // A null orderNo skips everything, including setting the loading flag.
        item.orderNo?.let { orderNo ->
            isLoadingLiveData.value = true
            // Both response branches show the server message and set cancelOrderLiveData to true,
            // so data presence does not change the result; only the failure callback leaves it
            // unset.
            baseMallRepository?.cancelOrder(orderNo, RemoteCallback({ response ->
                response.data?.let {
                    errorMsgLiveData.value = response.message
                    isLoadingLiveData.value = false
                    cancelOrderLiveData.value = true
                } ?: let {
                    errorMsgLiveData.value = response.message
                    isLoadingLiveData.value = false
                    cancelOrderLiveData.value = true
                }
            }, {
                errorMsgLiveData.value = it
                isLoadingLiveData.value = false
            }))
        }
    }

    // 确认收货
    fun confirmOrder(item: CxjOrder) {
        item.orderNo?.let { orderNo ->
            isLoadingLiveData.value = true
            // As with cancel, any server response sets confirmOrderLiveData to true, and only the
            // failure callback does not.
            baseMallRepository?.confirmOrder(orderNo, RemoteCallback({ response ->
                response.data?.let {
                    errorMsgLiveData.value = response.message
                    isLoadingLiveData.value = false
                    confirmOrderLiveData.value = true
                } ?: let {
                    errorMsgLiveData.value = response.message
                    isLoadingLiveData.value = false
                    confirmOrderLiveData.value = true
                }
            }, {
                errorMsgLiveData.value = it
                isLoadingLiveData.value = false
            }))
        }
    }

    // 删除订单
    fun removeOrder(item: CxjOrder) {
        // Removal is keyed by item.id, not orderNo; a null id skips the request and leaves the
        // loading flag unchanged.
        item.id?.let { orderId ->
            isLoadingLiveData.value = true
            // Any server response sets removeOrderLiveData to true and shows the message, whether
            // or not data is present.
            baseMallRepository?.removeOrder(orderId, RemoteCallback({ response ->
                response.data?.let {
                    errorMsgLiveData.value = response.message
                    isLoadingLiveData.value = false
                    removeOrderLiveData.value = true
                } ?: let {
                    errorMsgLiveData.value = response.message
                    isLoadingLiveData.value = false
                    removeOrderLiveData.value = true
                }
            }, {
                errorMsgLiveData.value = it
                isLoadingLiveData.value = false
            }))
        }
    }

}
