/*
 * Sends a coupon exchange code to the repository and reports the outcome. Non-null response data
 * goes to onExchangeCodeSuccess, and otherwise the server message or the failure text goes to
 * errorMsgLiveData.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.utils.ToastUtil

class CouponExchangeViewModel(application: Application) : BaseViewModel(application) {

    val onExchangeCodeSuccess = MutableLiveData<Any?>()

    val errorMsgLiveData = MutableLiveData<String>()

    /**
     * When the network call fails, the failure text is also shown as a short toast.
     */
    fun verifyExchangeCode(code: String) {
        getBaseRepository()?.verifyExchangeCode(code, RemoteCallback(
            onSuccess = {
                if (it.data != null) onExchangeCodeSuccess.value = it.data
                else errorMsgLiveData.value = it.message
            },
            onFailed = {
                errorMsgLiveData.value = it
                ToastUtil.showShort(it)
            }
        ))
    }
}
