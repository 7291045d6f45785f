/*
 * Drives a paged service-order list that is filtered by a status tab and a keyword, and exposes
 * rows, loading state and messages through LiveData. getStatus fills the tab statuses, and
 * selectTab maps a tab position to a status key, then restarts from page 1. loadMore advances the
 * page until the list size reaches the server's total. getListData replaces or appends rows, takes
 * total and page from each response, and rolls the page back when a load-more request fails.
 */
package com.obnevan.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.ServiceOrderModel
import com.obnevan.model.ServiceOrderRequestBody
import com.obnevan.model.ServiceOrderStatus

class ServiceOrderManagerViewModel(application: Application) : BaseViewModel(application)  {
    val errorMsgLiveData = MutableLiveData<String>()
    val isLoadingLiveData = MutableLiveData<Boolean>()
    val statusLiveData = MutableLiveData<List<ServiceOrderStatus>>()
    val orderListLiveData = MutableLiveData<List<ServiceOrderModel>>()
    /**
     * Null means no status filter, which is what tab 0 selects.
     */
    private var curStatus:String? = null
    var keyWord:String? = null
    var curPage = 1
    var total = 0

    fun getStatus() {
        getBaseRepository()?.getServiceOrderStatus(RemoteCallback({
            it.data?.let {
                statusLiveData.value = it.toMutableList()
                isLoadingLiveData.value = false
            } ?: run {
                errorMsgLiveData.value = it.message
                isLoadingLiveData.value = false
            }
        }, {
            errorMsgLiveData.value = it
            isLoadingLiveData.value = false
        }))
    }


    fun selectTab(position: Int) {
        // Tab 0 is unfiltered, so tab n reads status n-1: position 3 takes the keyValue of
        // statusLiveData[2]; if the statuses have not loaded yet, the filter becomes null.
        curStatus = if (position != 0){
            statusLiveData.value?.get(position-1)?.keyValue
        }else{
            null
        }
        refresh()
    }

    fun refresh() {
        curPage = 1
        getListData(false)
    }

    fun loadMore() {
        // Without a list from an earlier load, the size counts as 0. With total 25 and a page size of 10, the third
        // page brings the size to 25 and paging stops.
        if ((orderListLiveData.value?.size ?: 0) >= total) {
            // The end-of-list notice goes out through the same LiveData as errors.
            errorMsgLiveData.value = "没有更多数据了"
            isLoadingLiveData.value = false
            return
        }
        // The page moves forward before the request, and getListData moves it back if the load
        // fails.
        curPage++
        getListData(true)
    }

    private fun getListData(isLoadMore: Boolean) {
        val requestBody = ServiceOrderRequestBody()
        requestBody.name = keyWord
        requestBody.pageNum = curPage
        requestBody.pageSize = 10
        requestBody.status = curStatus
        getBaseRepository()?.getServiceOrderList(requestBody, RemoteCallback({ response ->
            response.data?.let {
                if (it.rows != null) {
                    if (isLoadMore) {
                        // Appends to the current list when it is a MutableList, or else starts a
                        // new one; assigning it again notifies observers.
                        val orders = orderListLiveData.value as? MutableList<ServiceOrderModel> ?: mutableListOf()
                        orders.addAll(it.rows!!)
                        orderListLiveData.value = orders
                    } else {
                        orderListLiveData.value = it.rows!!.toMutableList()
                    }
                    total = it.total
                    // The page number from the server replaces the local counter.
                    curPage = it.page
                    isLoadingLiveData.value = false
                } else {
                    // Null rows clear the list, even during a load more, and surface the response
                    // message.
                    total = it.total
                    curPage = it.page
                    orderListLiveData.value = mutableListOf()
                    errorMsgLiveData.value = response.message
                    isLoadingLiveData.value = false
                }
            } ?: run {
                if (isLoadMore) curPage--
                orderListLiveData.value = mutableListOf()
                errorMsgLiveData.value = response.message
                isLoadingLiveData.value = false
            }
        }, {
            if (isLoadMore) curPage--
            errorMsgLiveData.value = it
            isLoadingLiveData.value = false
        }))
    }

    /**
     * With no order number the call returns at once, and success is never called.
     */
    fun cancelOrder(item: ServiceOrderModel, success: () -> Unit) {
        val orderNo = item.orderNo
        if (orderNo == null) return
        isLoadingLiveData.value = true
        getBaseRepository()?.cancelServiceOrder(orderNo, null, RemoteCallback({ response ->
            response.data?.let {
                // success runs whether or not the response carries data.
                success()
                errorMsgLiveData.value = response.message
            }?: run {
                success()
                errorMsgLiveData.value = response.message
            }
        }, {
            // On failure success is not called, and only the message and loading flag change.
            errorMsgLiveData.value = it
            isLoadingLiveData.value = false
        }))
    }


}
