/*
 * Backs an order list screen by fetching paged orders filtered by the chosen status and order
 * type, appending pages on load-more and, for order type "3", following the orders with a request
 * for recommended goods. It also wraps single order actions (cancel, confirm receipt, delete,
 * revoke, add to cart, regroup, can-buy check, re-add), each one repository call whose outcome
 * goes to LiveData or to a caller's callback. Callers set state before loading: getOrderStatus
 * stores orderType and selectStatus stores status; then refreshData or searchData reset curPage to
 * 1 and loadMoreData moves it forward. isLoadingLiveData and errorMsgLiveData are shared by every
 * request, so whichever answer arrives last decides what they show.
 */
package com.obnevan.viewmodel

import com.obnevan.fragment.OrderListSource
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.Constants
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.AllOrderItem
import com.obnevan.model.CxjOrderListRequestBody
import com.obnevan.model.GoodsRecommendItem
import com.obnevan.model.OrderChildTypeBean
import com.obnevan.model.OrderStatus
import com.obnevan.model.ReGroupListItem
import com.obnevan.utils.ToastUtil

/**
 * Members marked override are the ones OrderListSource requires; the rest are used directly by the
 * screen.
 */
class MallOrderListViewModel(application: Application) : BaseViewModel(application), OrderListSource {
    /**
     * One-based page number sent as pageNum. loadMoreData raises it before a request, and
     * getOrderList lowers it again when that load-more request fails, so a retry asks for the same
     * page.
     */
    private var curPage = 1
    private val pageSize = 10
    /**
     * Count of all matching orders as last reported by the server. loadMoreData compares the list
     * size with it to decide between another page and the end of the list.
     */
    private var total = 0
    /**
     * Read afresh on every getOrderList call; when it is null, the request's orderStatus is left
     * null.
     */
    var status: OrderStatus? = null
    /**
     * Set by getOrderStatus. Its type and categoryId go into every order-list request, and type
     * "3" switches on the recommended-goods follow-up.
     */
    var orderType: OrderChildTypeBean? = null
    val allOrderListLiveData = MutableLiveData<List<AllOrderItem>>()
    override val orderStatusListLiveData = MutableLiveData<List<OrderStatus>>()

    private var likePage = 1
    private val likePageSize = 10
    private var likeTotal = 0

    override val errorMsgLiveData = MutableLiveData<String>()
    override val isLoadingLiveData = MutableLiveData<Boolean>()
    val goodsRecommendLiveData = MutableLiveData<List<GoodsRecommendItem>>()
    val addShopCarLiveData = MutableLiveData<String>()
    val reGroupListLiveData = MutableLiveData<List<ReGroupListItem>>()
    val cancelOrderLiveData = MutableLiveData<Boolean>()
    val confirmOrderLiveData = MutableLiveData<Boolean>()
    val removeOrderLiveData = MutableLiveData<Boolean>()
    val orderDelLiveData = MutableLiveData<Boolean>()
    val orderRevokeLiveData = MutableLiveData<Boolean>()//取消订单
    val mallOrderConfirmLiveData = MutableLiveData<Boolean>()
    /**
     * While this is non-null, refreshData and searchData do nothing.
     */
    override var targetStatus: String? = null

    override fun getOrderStatus(orderType: OrderChildTypeBean) {
        // Stored before the request, so later order-list calls use this type even if the status
        // dictionary request fails.
        this.orderType = orderType
        getBaseMallRepository()?.getOrderStatusDictionary(
            orderType.type,
            RemoteCallback(
                onSuccess = {
                    if (it.data != null) {
                        val orderStatusList = ArrayList<OrderStatus>()
                        orderStatusList.addAll(it.data)
                        // The list is copied into a new ArrayList before posting. On success
                        // isLoadingLiveData is not touched here; only the error paths clear it.
                        orderStatusListLiveData.value = orderStatusList
                    } else {
                        errorMsgLiveData.value = it.message
                        isLoadingLiveData.value = false
                    }
                },
                onFailed = {
                    errorMsgLiveData.value = it
                    isLoadingLiveData.value = false
                })
        )
    }

    override fun selectStatus(status: OrderStatus?) {
        this.status = status
    }

    /**
     * Builds the request from the current status, orderType and curPage, so callers must set
     * curPage first.
     */
    private fun getOrderList(isLoadMore: Boolean, keyWord: String? = null) {
        val model = CxjOrderListRequestBody()
        model.orderStatus = status?.code
        model.pageNum = curPage
        model.pageSize = pageSize
        model.type = orderType?.type
        // Only the search path passes a keyword; loadMoreData calls this without one.
        if (keyWord != null) {
            model.keyWord = keyWord
        }
        model.categoryId = orderType?.categoryId

        getBaseRepository()?.getAllOrder(
            model, RemoteCallback(
                onSuccess = { response ->
                    response.data?.let { pageResponse ->
                        total = response.data.total
                        // A page with rows is either appended or used as the new list. An empty
                        // page falls to the branch further down.
                        if (!pageResponse.rows.isNullOrEmpty()) {
                            if (isLoadMore) {
                                // Appends to a new list built from a copy of the current one. For
                                // example, 10 shown orders plus a 10-row page posts a fresh
                                // 20-item list.
                                val data = (allOrderListLiveData.value ?: ArrayList()).toMutableList()
                                data.addAll(response.data.rows)
                                allOrderListLiveData.postValue(data)
                                isLoadingLiveData.postValue(false)
                                //类型为 "3" 时，订单加载完后加载推荐商品
                                if (data.size >= total && orderType?.type == "3") {
                                    // The last page has arrived, so recommendations are fetched.
                                    // For example, with total 25 and pageSize 10, the third page
                                    // brings data.size to 25 and this runs after loading has
                                    // already been cleared.
                                    refreshLike()
                                }
                            } else {
                                // A first page replaces whatever list was shown before.
                                allOrderListLiveData.postValue(response.data.rows)
                                // A total under pageSize means the first page already holds every
                                // order. For type "3", recommendations are fetched at once and
                                // isLoadingLiveData stays true until getRecommendList answers.
                                if (total < pageSize) {
                                    if (orderType?.type == "3") {
                                        refreshLike()
                                    } else {
                                        isLoadingLiveData.postValue(false)
                                    }
                                } else {
                                    isLoadingLiveData.postValue(false)
                                }
                            }
                        } else {
                            // When total is 0, an empty list is posted so the screen clears; an
                            // empty page with a nonzero total leaves the current list as it is.
                            if (total == 0) {
                                allOrderListLiveData.postValue(ArrayList())
                            }
                            // For type "3", a first page with no rows goes straight to
                            // recommendations. A load-more page with no rows only clears loading.
                            if (!isLoadMore && orderType?.type == "3") {
                                refreshLike()
                            } else {
                                isLoadingLiveData.postValue(false)
                            }
                        }
                    } ?: run {
                        // A response with no data counts as a failure, so the page step taken by
                        // loadMoreData is undone.
                        if (isLoadMore) curPage--
                        errorMsgLiveData.postValue(response.message)
                        isLoadingLiveData.postValue(false)
                    }
                },
                onFailed = {
                    if (isLoadMore) curPage--
                    errorMsgLiveData.postValue(it)
                    isLoadingLiveData.postValue(false)
                })
        )

    }

    /**
     * Restarts from page 1 without a keyword; the result replaces the list rather than extending
     * it.
     */
    override fun refreshData() {
        if (targetStatus == null) {
            curPage = 1
            getOrderList(false)
        }
    }

    /**
     * Same as refreshData, but the keyword is sent with page 1.
     */
    fun searchData(keyWord: String) {
        if (targetStatus == null) {
            curPage = 1
            getOrderList(false, keyWord)
        }
    }

    /**
     * With a list of 20 and total 25, curPage goes to 3 and that page is requested. A null list or
     * one that has reached total is treated as the end of the orders.
     */
    override fun loadMoreData() {
        val like = orderType?.type == "3"
        if (allOrderListLiveData.value != null && allOrderListLiveData.value!!.size < total) {
            curPage++
            getOrderList(true)
        } else {
            // Type "3" asks for recommendations again; other types report that there is no more
            // data.
            if (like) {
                if (goodsRecommendLiveData.value.isNullOrEmpty()){
                    refreshLike()
                }else{
                    refreshLike()
                }
            }else{
                // Set with value rather than postValue, so this call must come from the main
                // thread.
                errorMsgLiveData.value = "没有更多数据了"
                isLoadingLiveData.value = false
            }
        }
    }

    /**
     * Stops once the recommendation list holds likeTotal items; otherwise it raises likePage
     * before requesting.
     */
    private fun loadMoreLike() {
        if (goodsRecommendLiveData.value != null && goodsRecommendLiveData.value!!.size >= likeTotal) {
            errorMsgLiveData.value = "没有更多数据了"
            isLoadingLiveData.value = false
        } else {
            likePage++
            getRecommendList()
        }

    }

    /**
     * Only passes through to getRecommendList; the result replaces goodsRecommendLiveData rather
     * than adding to it.
     */
    private fun refreshLike() {
        getRecommendList()
    }


    /**
     * 推荐商品
     */
    fun getRecommendList() {
        // All four request arguments are fixed apart from Constants.MALL_VERSION.
        getBaseNewMallRepository()?.getgoodsRecommendList(
            "1",
            "android",
            Constants.MALL_VERSION,
            "1",
            RemoteCallback(onSuccess = {
                if (it.data != null) {
                    // Loading is cleared whether or not data is present, and when the request
                    // fails. A response without data posts the message.
                    isLoadingLiveData.value = false
                    // May post null when the payload carries no list.
                    goodsRecommendLiveData.value = it.data?.list
                } else {
                    errorMsgLiveData.value = it.msg
                    isLoadingLiveData.value = false
                }
            }, onFailed = {
                errorMsgLiveData.value = it
                isLoadingLiveData.value = false
            })
        )
    }


    /**
     * 重新组合商品列表
     */
    fun reGroupList(attr: String) {
        // The only parameter sent is attr. This call never touches isLoadingLiveData.
        val paramMap = mutableMapOf<String, Any>()
        paramMap["attr"] = attr

        getBaseNewMallRepository()?.reGroupList(paramMap, RemoteCallback(onSuccess = {
            if (it.data != null) {
                reGroupListLiveData.value = it.data
            } else {
                errorMsgLiveData.value = it.msg
            }
        }, onFailed = {
            errorMsgLiveData.value = it
        }))
    }


    /**
     * 添加购物车
     */
    fun addShopCar(goodsId: String, num: Int, attr: String) {
        // The map keys are the parameter names the repository call receives.
        val paramMap = mutableMapOf<String, Any>()
        paramMap["goods_id"] = goodsId
        paramMap["num"] = num
        paramMap["attr"] = attr

        // addShopCarLiveData gets the server message whatever the code is, so its observer cannot
        // tell success from refusal by the message alone. Request errors go to errorMsgLiveData.
        getBaseNewMallRepository()?.addShopCar(paramMap, RemoteCallback(
            onSuccess = {
                if (it.code != null && it.code == 0) {
                    //成功
                    addShopCarLiveData.value = it.msg
                } else {
                    //失败
                    addShopCarLiveData.value = it.msg
                }
            },
            onFailed = {
                errorMsgLiveData.value = it
            }
        ))
    }


    /**
     * 取消订单
     */
    fun cancelOrder(item: AllOrderItem) {
        // The server call is keyed by orderNo. When orderNo is null nothing happens, and loading
        // is never switched on.
        val id = item.orderNo
        if (id != null) {
            isLoadingLiveData.value = true
            getBaseMallRepository()?.cancelOrder(id, RemoteCallback(onSuccess = {
                if (it.data != null) {
                    //成功
                    errorMsgLiveData.value = it.message
                    isLoadingLiveData.value = false
                    // Both answered branches post true, so cancelOrderLiveData fires whether or
                    // not data came back; only a failed request leaves it unchanged.
                    cancelOrderLiveData.value = true
                } else {
                    //失败
                    errorMsgLiveData.value = it.message
                    isLoadingLiveData.value = false
                    cancelOrderLiveData.value = true
                }
            }, onFailed = {
                errorMsgLiveData.value = it
                isLoadingLiveData.value = false
            }))
        }
    }


    /**
     * 收货
     */
    fun confirmOrder(item: AllOrderItem) {
        // Like cancelOrder, this is keyed by orderNo, and confirmOrderLiveData gets true on any
        // answered response.
        val id = item.orderNo
        if (id != null) {
            isLoadingLiveData.value = true
            getBaseMallRepository()?.confirmOrder(id, RemoteCallback(onSuccess = {
                if (it.data != null) {
                    //成功
                    errorMsgLiveData.value = it.message
                    isLoadingLiveData.value = false
                    confirmOrderLiveData.value = true
                } else {
                    //失败
                    errorMsgLiveData.value = it.message
                    isLoadingLiveData.value = false
                    confirmOrderLiveData.value = true
                }
            }, onFailed = {
                errorMsgLiveData.value = it
                isLoadingLiveData.value = false
            }))
        }
    }


    /**
     * 删除订单
     */
    fun removeOrder(item: AllOrderItem) {
        // Unlike cancel and confirm, this is keyed by item.id, so an item with an orderNo but no
        // id is skipped.
        val id = item.id
        if (id != null) {
            isLoadingLiveData.value = true
            getBaseMallRepository()?.removeOrder(id, RemoteCallback(onSuccess = {
                if (it.data != null) {
                    //成功
                    errorMsgLiveData.value = it.message
                    isLoadingLiveData.value = false
                    removeOrderLiveData.value = true
                } else {
                    //失败
                    errorMsgLiveData.value = it.message
                    isLoadingLiveData.value = false
                    removeOrderLiveData.value = true
                }
            }, onFailed = {
                errorMsgLiveData.value = it
                isLoadingLiveData.value = false
            }))
        }
    }

    /**
     * For any answered response, success() runs first and then the message is posted.
     * isLoadingLiveData stays true, so clearing it is left to the caller's callback or a later
     * request. The second repository argument is always null here.
     */
    fun cancelServiceOrder(orderNo: String, success: () -> Unit) {
        isLoadingLiveData.value = true
        getBaseRepository()?.cancelServiceOrder(
            orderNo,
            null,
            RemoteCallback(
                onSuccess = {
                    if (it.data != null) {
                        success()
                        errorMsgLiveData.value = it.message
                    } else {
                        success()
                        errorMsgLiveData.value = it.message
                    }
                },
                onFailed = {
                    errorMsgLiveData.value = it
                    isLoadingLiveData.value = false
                })
        )
    }

    fun cancelCardOrder(orderId: String?, success: () -> Unit) {
        // A null orderId does nothing at all: loading is not set and success is never called.
        orderId?.let {
            isLoadingLiveData.value = true
            getBaseRepository()?.cancelCardOrder(
                it,
                RemoteCallback(
                    onSuccess = {
                        if (it.data != null) {
                            // Same contract as cancelServiceOrder: success() runs on any answered
                            // response, and loading is cleared only on error.
                            success()
                            errorMsgLiveData.value = it.message
                        } else {
                            success()
                            errorMsgLiveData.value = it.message
                        }
                    },
                    onFailed = {
                        errorMsgLiveData.value = it
                        isLoadingLiveData.value = false
                    })
            )
        }
    }

    fun cancelAVOrder(orderId: String?, success: () -> Unit) {
        // Mirrors cancelCardOrder but calls avCancelOrder; a null orderId is skipped in the same
        // way.
        orderId?.let {
            isLoadingLiveData.value = true
            getBaseRepository()?.avCancelOrder(
                it,
                RemoteCallback(
                    onSuccess = {
                        if (it.data != null) {
                            // Same contract as cancelServiceOrder: success() runs on any answered
                            // response, and loading is cleared only on error.
                            success()
                            errorMsgLiveData.value = it.message
                        } else {
                            success()
                            errorMsgLiveData.value = it.message
                        }
                    },
                    onFailed = {
                        errorMsgLiveData.value = it
                        isLoadingLiveData.value = false
                    })
            )
        }
    }

    /**
     * 删除订单
     */
    fun orderDel(order_id: String) {
        // Unlike removeOrder, success here means code 0 and only then does orderDelLiveData fire.
        // Any other code only posts the message and clears loading.
        isLoadingLiveData.value = true
        getBaseNewMallRepository()?.orderDel(order_id, RemoteCallback(onSuccess = {
            if (it.code == 0) {
                //成功
                errorMsgLiveData.value = it.msg
                isLoadingLiveData.value = false
                orderDelLiveData.value = true
            } else {
                //失败
                errorMsgLiveData.value = it.msg
                isLoadingLiveData.value = false
            }
        }, onFailed = {
            errorMsgLiveData.value = it
            isLoadingLiveData.value = false
        }))
    }

    fun orderRevoke(order_id: String) {
        isLoadingLiveData.value = true
        // Same code-0 rule as orderDel; only code 0 sets orderRevokeLiveData.
        getBaseNewMallRepository()?.orderRevoke(order_id, RemoteCallback(onSuccess = {
            if (it.code == 0) {
                //成功
                errorMsgLiveData.value = it.msg
                isLoadingLiveData.value = false
                orderRevokeLiveData.value = true
            } else {
                //失败
                errorMsgLiveData.value = it.msg
                isLoadingLiveData.value = false
            }
        }, onFailed = {
            errorMsgLiveData.value = it
            isLoadingLiveData.value = false
        }))
    }

    fun mallOrderConfirm(order_id: String) {
        isLoadingLiveData.value = true
        // Same code-0 rule; only code 0 sets mallOrderConfirmLiveData.
        getBaseNewMallRepository()?.orderConfirm(order_id, RemoteCallback(onSuccess = {
            if (it.code == 0) {
                //成功
                errorMsgLiveData.value = it.msg
                isLoadingLiveData.value = false
                mallOrderConfirmLiveData.value = true
            } else {
                //失败
                errorMsgLiveData.value = it.msg
                isLoadingLiveData.value = false
            }
        }, onFailed = {
            errorMsgLiveData.value = it
            isLoadingLiveData.value = false
        }))
    }
    /**
     * 查询该订单是否可以购买
     */
    fun queryIsCanBuy(orderId: String, observer: ((String) -> Unit)? = null, error: ((String) -> Unit)? = null) {
        // Uses no LiveData: results go to the callbacks and to toasts. Status 1 calls observer
        // with "1". Any other status shows a long toast with the server message, or "此订单异常" when
        // that message is null or empty, and passes the raw message (null becomes "") to error. A
        // failed request shows a short toast and passes its text to error.
        getBaseMallRepository()?.queryIsCanBuy(orderId,
            RemoteCallback(
                onSuccess = { model ->
                    if (model.status == 1) {
                        observer?.invoke("1")
                    }else{
                        ToastUtil.showLong(model.message?.takeIf { it.isNotEmpty() }?:"此订单异常")
                        error?.invoke(model.message ?: "")
                    }
                },
                onFailed = {
                    ToastUtil.showShort(it)
                    error?.invoke(it)
                }
            )
        )
    }
    // 再次添加
    fun againAddCard(order_id: String, observer: ((String) -> Unit)? = null) {
        val paramMap = mutableMapOf<String, Any>()
        // order_id is the only parameter sent; loading is not switched on for this call.
        paramMap["order_id"] = order_id
        getBaseNewMallRepository()?.againAddCard(paramMap, RemoteCallback(
            onSuccess = {
                if (it.code == 0) {
                    // The observer is invoked only when code is 0. Other codes and request errors
                    // post their message to errorMsgLiveData.
                    observer?.invoke (it.msg ?: "")
                } else {
                    errorMsgLiveData.value = it.msg
                }
            },
            onFailed = {
                errorMsgLiveData.value = it
            }))
    }
}
