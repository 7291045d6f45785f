/*
 * Fetches consumption fund balances, a data dictionary list and a paged consumption record list
 * through the base repository, then publishes each result or error message to LiveData that the UI
 * observes. Each request is asynchronous, and its result arrives in the success or failure lambda
 * of a RemoteCallback. Balance and dictionary errors share errorMsgLiveData and clear the loading
 * flag, while record-list errors go to fundListErrorLiveData. If getBaseRepository() returns null,
 * the safe call skips the request and no LiveData changes.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.ConsumptionBalanceItem
import com.obnevan.model.ConsumptionRecordRequestBody
import com.obnevan.model.ConsumptionRecordResponse
import com.obnevan.model.DictListModel
import com.obnevan.utils.ToastUtil

class ConsumptionFundViewModel(application: Application) : BaseViewModel(application) {

    val errorMsgLiveData = MutableLiveData<String>()

    val isLoadingLiveData = MutableLiveData<Boolean>()

    /**
     * Receives the balance list from getConsumptionBalance, but only when the response carries
     * non-null data.
     */
    val fundSortLiveData = MutableLiveData<MutableList<ConsumptionBalanceItem>>()

    /**
     * 当前显示的基金数据
     */
    val currentShowData = MutableLiveData<MutableList<ConsumptionBalanceItem>>()

    val dictListLiveData = MutableLiveData<DictListModel>()

    /**
     * A successful call whose data is null is treated as an error, and the response message is
     * posted instead.
     */
    fun getConsumptionBalance() {
        getBaseRepository()?.getConsumptionBalance(RemoteCallback(
            onSuccess = {
                if (it.data != null) fundSortLiveData.value = it.data
                else {
                    errorMsgLiveData.value = it.message
                    isLoadingLiveData.value = false
                }
            },
            onFailed = {
                errorMsgLiveData.value = it
                isLoadingLiveData.value = false
            }
        ))
    }

    /**
     * Requests the dictionary entries for the fixed code passed below and posts the non-null data
     * to dictListLiveData.
     */
    fun dataDictList() {
        getBaseRepository()?.dictList("20021", RemoteCallback(
            onSuccess = {
                if (it.data  != null) {
                    dictListLiveData.value = it.data
                } else {
                    errorMsgLiveData.value = it.message
                    isLoadingLiveData.value = false
                }
            },
            onFailed = {
                errorMsgLiveData.value = it
                isLoadingLiveData.value = false
            }
        ))
    }

    /**
     * Requests one page of records with a fixed page size of 10, filtered by selectDate and type.
     */
    fun getList(curPage: Int, selectDate: String, type: String) {
        val requestBody = ConsumptionRecordRequestBody()
        requestBody.pageSize = 10
        requestBody.pageNum = curPage
        requestBody.type = if (type.isEmpty()) "" else type
        requestBody.gmtOperate = selectDate
        getBaseRepository()?.consumptionRecord(requestBody, RemoteCallback(
            onSuccess = {
                if (it.status == 1) {
                    if (it.data != null) fundListLiveData.value = it.data
                    else fundListErrorLiveData.value = it.message
                } else {
                    fundListErrorLiveData.value = it.message
                }
            },
            onFailed =  {
                fundListErrorLiveData.value = it
                ToastUtil.showShort(it)
            }
        ))
    }

    /**
     * Although this is declared below getList, it is still initialized at construction, before any
     * callback can write it.
     */
    val fundListLiveData = MutableLiveData<ConsumptionRecordResponse>()

    val fundListErrorLiveData = MutableLiveData<String>()

}
