/*
 * Backs an order list screen. It pages orders from the mall repository, filtered by order type,
 * status and keyword, and publishes them through LiveData with shared loading and error flags.
 * refreshData restarts at page 1, and loadMoreData moves on a page while the shown list is shorter
 * than the server's total. A failed load-more steps the page back, so the next attempt asks for
 * the same page. For order type "3", once the orders run out, the same calls switch to a second
 * paged list of recommendations with its own page counter and total. The order actions and the
 * purchasability check each make one request and report through their own LiveData or callbacks.
 */
package com.obnevan.viewmodel

import com.obnevan.fragment.OrderListSource
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.CxjOrder
import com.obnevan.model.CxjOrderListRequestBody
import com.obnevan.model.OrderChildTypeBean
import com.obnevan.model.OrderStatus
import com.obnevan.model.RecommendByTypeList
import com.obnevan.utils.ToastUtil

class BaseOrderListViewModel(application: Application) : BaseViewModel(application), OrderListSource {

    /**
     * getOrderList reads this for the type and categoryId of each request. Type "3" turns on the
     * recommendation list once the orders are exhausted.
     */
    var orderType: OrderChildTypeBean? = null
    /**
     * Its code becomes the orderStatus filter of the next order-list request; null leaves that
     * filter unset.
     */
    var status: OrderStatus? = null
    var keyWord: String? = null
    /**
     * While this is non-null, refreshData does nothing.
     */
    override var targetStatus: String? = null

    /**
     * Server total from the last order reply that had rows. loadMoreData compares the shown list's
     * size against it to decide whether another page exists.
     */
    private var total = 0
    /**
     * Recommendation total, updated only when a reply carries one. loadMoreLike stops requesting
     * once the shown recommendations reach it.
     */
    private var likeTotal = 0
    /**
     * 1-based page of the latest order request. It is raised before a load-more request and
     * lowered again if that request fails.
     */
    private var curPage = 1
    private val pageSize = 10
    /**
     * Recommendation page, kept in step the same way as curPage.
     */
    private var likePage = 1
    private val likePageSize = 10

    /**
     * When this is null or empty, the next recommendation load starts over at page 1 instead of
     * appending.
     */
    val likeGoodLiveData =
        MutableLiveData<MutableList<RecommendByTypeList>?>()

    val orderListLiveData = MutableLiveData<MutableList<CxjOrder>>()

    /**
     * Shared by every request in this class; whichever callback ends a chain of requests is the
     * one that clears the loading flag.
     */
    override val errorMsgLiveData = MutableLiveData<String>()
    override val isLoadingLiveData = MutableLiveData<Boolean>()

    override val orderStatusListLiveData = MutableLiveData<MutableList<OrderStatus>>()

    /**
     * Each of these three is set to true for any reply that reaches onSuccess, with or without
     * data. A failed request leaves them unchanged.
     */
    val cancelOrderLiveData = MutableLiveData<Boolean>()
    val confirmOrderLiveData = MutableLiveData<Boolean>()
    val removeOrderLiveData = MutableLiveData<Boolean>()

    /**
     * 获取订单所有状态
     */
    override fun getOrderStatus(orderType: OrderChildTypeBean) {
        // Stored so that later order-list requests use the same type and category.
        this.orderType = orderType
        getBaseMallRepository()?.getOrderStatusDictionary(orderType.type,
            RemoteCallback(onSuccess = { model ->
                if (model.data != null) {
                    // Copies the server's list into a new mutable list before publishing it.
                    val list: MutableList<OrderStatus> = arrayListOf()
                    list.addAll(model.data!!)
                    orderStatusListLiveData.value = list
                } else {
                    errorMsgLiveData.value = model.message
                    isLoadingLiveData.value = false
                }
            }, onFailed = {
                errorMsgLiveData.value = it
                isLoadingLiveData.value = false
            }))
    }

    private fun getOrderList(isLoadMore: Boolean) {
        // Built fresh on each call from the current filters and curPage, so the page must already
        // be set when this runs.
        val body = CxjOrderListRequestBody()
        body.orderStatus = status?.code
        body.pageNum = curPage
        body.pageSize = pageSize
        body.type = orderType?.type
        body.keyWord = keyWord
        body.categoryId = orderType?.categoryId
        getBaseMallRepository()?.allOrderList(body = body,
            RemoteCallback(onSuccess = { model ->
                if (model.data != null) {
                    if (!model.data!!.rows.isNullOrEmpty()) {
                        // total is updated only from replies with rows. An empty reply keeps the
                        // previous total.
                        total = model.data!!.total
                        if (isLoadMore) {
                            val list =
                                (orderListLiveData.value ?: arrayListOf()).toMutableList()
                            list.addAll(model.data!!.rows)
                            orderListLiveData.postValue(list)
                            isLoadingLiveData.postValue(false)

                            // Example with total 23: after the third page the list holds 23 items,
                            // 23 ≥ 23, so recommendations start. They append if some are already
                            // shown and load page 1 otherwise.
                            if (list.size >= total && orderType?.type == "3") {
                                if (!likeGoodLiveData.value.isNullOrEmpty()) {
                                    loadMoreLike()
                                } else {
                                    refreshLike()
                                }
                            }

                        } else {
                            // A first page replaces whatever list was shown.
                            orderListLiveData.postValue(model.data!!.rows)
                            // On a first page, a total under pageSize means every order fits on
                            // one page. For type "3" the recommendation list is then loaded, and
                            // its callback clears the loading flag. Otherwise the flag is cleared
                            // here.
                            if (total < pageSize && orderType?.type == "3") {
                                if (isLoadMore) {
                                    loadMoreLike()
                                } else {
                                    refreshLike()
                                }
                            } else {
                                isLoadingLiveData.postValue(false)
                            }
                        }
                    } else {
                        // On a refresh, a reply with no rows replaces the shown list with an empty
                        // one. On a refresh of type "3" the recommendation list is requested
                        // instead of ending the loading state.
                        if (!isLoadMore) orderListLiveData.postValue(arrayListOf())
                        if (isLoadMore) {
                            isLoadingLiveData.postValue(false)
                        } else {
                            if (orderType?.type == "3") {
                                if (isLoadMore) {
                                    loadMoreLike()
                                } else {
                                    refreshLike()
                                }
                            } else {
                                isLoadingLiveData.postValue(false)
                            }

                        }
                    }

                } else {
                    // Restores the page that was counted before this load-more request, so the
                    // next attempt asks for it again.
                    if (isLoadMore) curPage--
                    errorMsgLiveData.postValue(model.message)
                    isLoadingLiveData.postValue(false)
                }

            }, onFailed = {
                if (isLoadMore) curPage--
                errorMsgLiveData.postValue(it)
                isLoadingLiveData.postValue(false)
            }))
    }

    /**
     * Resets paging before fetching. Recommendation paging is reset separately through
     * refreshLike.
     */
    override fun refreshData() {
        if (targetStatus == null) {
            curPage = 1
            getOrderList(false)
        }
    }

    override fun loadMoreData() {
        val isLike = orderType?.type == "3"
        // Example with total 23 and pageSize 10: at 10 and 20 shown items another page is fetched.
        // At 23 the else branch runs. A null list also goes to the else branch.
        if (orderListLiveData.value != null && orderListLiveData.value!!.size < total) {
            curPage++
            getOrderList(true)
        } else {
            // Once the orders are exhausted, type "3" pages through recommendations. Every other
            // type gets the no-more-data message.
            if (isLike) {
                if (likeGoodLiveData.value.isNullOrEmpty()) {
                    refreshLike()
                } else {

                    loadMoreLike()
                }
            } else {

                errorMsgLiveData.value = "没有更多数据了"
                isLoadingLiveData.value = false
            }
        }
    }

    /**
     * Only stores the filter. It reaches the server on the next getOrderList call, for example
     * through refreshData.
     */
    override fun selectStatus(status: OrderStatus?) {
        this.status = status
    }

    private fun getGussYouLike(isLoadMore: Boolean) {
        getBaseMallRepository()?.getRecommendByType(
            1,
            likePage,
            pageSize = likePageSize,
            RemoteCallback(onSuccess = { model ->
                if (model.status == 1) {
                    // Reached only when the reply's status is 1. Loading is cleared even if the
                    // reply carries no rows.
                    isLoadingLiveData.value = false

                    // When rows are null, the shown recommendations stay as they were.
                    model.data?.rows?.let { rows ->
                        if (isLoadMore) {
                            val list = (likeGoodLiveData.value ?: arrayListOf()).toMutableList()
                            list.addAll(rows)
                            likeGoodLiveData.value = list
                        } else {
                            // A refresh replaces the shown recommendations with this page.
                            likeGoodLiveData.value = rows.toMutableList()
                        }

                    }

                    // Keeps the previous likeTotal when the reply has no total.
                    model.data?.total?.let { likeTotal = it }

                } else {
                    // Restores the recommendation page that loadMoreLike raised before this
                    // request.
                    if (isLoadMore) likePage--
                    isLoadingLiveData.value = false
                    errorMsgLiveData.value = model.message
                }
            }, onFailed = {
                if (isLoadMore) likePage--
                isLoadingLiveData.value = false
                errorMsgLiveData.value = it
            })
        )
    }

    /**
     * Starts the recommendation list again from its first page.
     */
    private fun refreshLike() {
        likePage = 1
        getGussYouLike(false)
    }

    private fun loadMoreLike() {
        // Example with likeTotal 25: with 20 shown, likePage goes from 2 to 3 and the results are
        // appended. With 25 shown, the no-more-data message appears instead. A null list always
        // leads to a request.
        if (likeGoodLiveData.value != null && likeGoodLiveData.value!!.size >= likeTotal) {
            errorMsgLiveData.value = "没有更多数据了"
            isLoadingLiveData.value = false
        } else {
            likePage++
            getGussYouLike(true)
        }
    }


    /**
     * 取消订单
     */
    fun cancelOrder(item: CxjOrder) {
        // Without an orderNo nothing is sent and the loading flag is not touched.
        if (item.orderNo != null) {
            isLoadingLiveData.value = true
            getBaseMallRepository()?.let {
                // Whatever the reply, the server's message is shown and the flag is cleared. Only
                // onSuccess sets cancelOrderLiveData.
                it.cancelOrder(item.orderNo!!, RemoteCallback(onSuccess = { model ->
                    if (model.data != null) {
                        errorMsgLiveData.value = model.message
                        isLoadingLiveData.value = false
                        cancelOrderLiveData.value = true
                    } else {
                        errorMsgLiveData.value = model.message
                        isLoadingLiveData.value = false
                        cancelOrderLiveData.value = true
                    }
                }, onFailed = {
                    errorMsgLiveData.value = it
                    isLoadingLiveData.value = false
                }))
            }
        }
    }

    /**
     * 确认订单
     */
    fun confirmOrder(item: CxjOrder) {
        // Same flow as cancelOrder, but it reports through confirmOrderLiveData.
        if (item.orderNo != null) {
            isLoadingLiveData.value = true
            getBaseMallRepository()?.let {
                it.confirmOrder(item.orderNo!!, RemoteCallback(onSuccess = { model ->
                    if (model.data != null) {
                        errorMsgLiveData.value = model.message
                        isLoadingLiveData.value = false
                        confirmOrderLiveData.value = true
                    } else {
                        errorMsgLiveData.value = model.message
                        isLoadingLiveData.value = false
                        confirmOrderLiveData.value = true
                    }
                }, onFailed = {
                    errorMsgLiveData.value = it
                    isLoadingLiveData.value = false
                }))
            }
        }
    }

    /**
     * 删除订单
     */
    fun removeOrder(item: CxjOrder) {
        // Keyed by id rather than orderNo. Otherwise it follows the same flow as cancelOrder and
        // reports through removeOrderLiveData.
        if (item.id != null) {
            isLoadingLiveData.value = true
            getBaseMallRepository()?.let {
                it.removeOrder(item.id!!, RemoteCallback(onSuccess = { model ->
                    if (model.data != null) {
                        errorMsgLiveData.value = model.message
                        isLoadingLiveData.value = false
                        removeOrderLiveData.value = true
                    } else {
                        errorMsgLiveData.value = model.message
                        isLoadingLiveData.value = false
                        removeOrderLiveData.value = true
                    }
                }, onFailed = {
                    errorMsgLiveData.value = it
                    isLoadingLiveData.value = false
                }))
            }
        }
    }


    /**
     * 取消订单
     */
    fun cancelServiceOrder(orderNo: String, success: () -> Unit) {
        isLoadingLiveData.value = true
        // Uses getBaseRepository rather than the mall repository and passes null as the second
        // argument. success runs after any reply that reaches onSuccess, before the message is
        // shown. It never runs on failure.
        getBaseRepository()?.cancelServiceOrder(orderNo = orderNo,
            null,
            RemoteCallback(onSuccess = { model ->
                isLoadingLiveData.value = false
                if (model.data != null) {
                    success()
                    errorMsgLiveData.value = model.message
                } else {
                    success()
                    errorMsgLiveData.value = model.message
                }
            }, onFailed = {
                errorMsgLiveData.value = it
                isLoadingLiveData.value = false
            }))
    }

    /**
     * 取消卡订单
     */
    fun cancelCardOrder(orderId: String, success: () -> Unit) {
        isLoadingLiveData.value = true
        // Same flow as cancelServiceOrder, but the request is made by orderId.
        getBaseRepository()?.cancelCardOrder(orderId = orderId,
            RemoteCallback(onSuccess = { model ->
                isLoadingLiveData.value = false
                if (model.data != null) {
                    success()
                    errorMsgLiveData.value = model.message
                } else {
                    success()
                    errorMsgLiveData.value = model.message
                }
            }, onFailed = {
                errorMsgLiveData.value = it
                isLoadingLiveData.value = false
            }))
    }

    /**
     * 判断是否可以进行操作
     */
    fun queryIsCanBuy(
        orderId: String, observer: ((id: String) -> Unit)? = null, error: ((msg: String) -> Unit)? = null,
    ) {
        // Leaves the loading flag alone. Results come back only through the optional callbacks,
        // and observer receives the fixed value "1", not orderId.
        getBaseMallRepository()?.queryIsCanBuy(orderId = orderId,
            RemoteCallback(onSuccess = {
                if (it.status == 1) {
                    observer?.invoke("1")
                } else {
                    // Uses a fixed fallback text when the reply's message is null or empty, so the
                    // toast and the error callback always get text.
                    val message = it.message.takeUnless { it.isNullOrEmpty() } ?: "此订单异常"
                    ToastUtil.showLong(message)
                    // A non-1 status shows a long toast; a failed request shows a short one. In
                    // both cases error gets the message, and a null failure message is passed on
                    // as an empty string.
                    error?.invoke(message)
                }
            }, onFailed = {
                ToastUtil.showShort(it)
                error?.invoke(it ?: "")
            }))
    }

}
