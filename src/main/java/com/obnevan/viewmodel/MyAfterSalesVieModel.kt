/*
 * Requests one page of after-sales records through the new mall repository and publishes the
 * result in afterSalesListLiveData. Unlike the address calls, success here is code 0, and both a
 * non-zero code and the callback's second lambda feed afterSalesErrorLiveData.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.AfterSalesModel
import com.obnevan.utils.ToastUtil

class MyAfterSalesVieModel(application: Application) : BaseViewModel(application) {

    //售后列表
    var afterSalesListLiveData = MutableLiveData<AfterSalesModel>()

    //错误信息
    var afterSalesErrorLiveData = MutableLiveData<String>()

    //请求售后列表
    fun AfterSalesList(page: Int) {
        val userId = "4"
        getBaseNewMallRepository()?.AfterSalesList(userId, page, RemoteCallback({
            if (it.code == 0) {
                // Code 0 with null data leaves afterSalesListLiveData unchanged, so observers keep
                // the previous value.
                it.data?.let { result ->
                    afterSalesListLiveData.value = result
                }
            } else {
                afterSalesErrorLiveData.value = it.msg
            }
        }, {
            // The second lambda's value is both stored as the error and shown as a toast.
            afterSalesErrorLiveData.value = it
            ToastUtil.showShort(it)
        }))
    }


}
