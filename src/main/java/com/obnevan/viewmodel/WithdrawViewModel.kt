/*
 * Drives a withdrawal screen: it fetches the current amount and consumer coupons, submits a
 * withdrawal, and publishes results through LiveData for the screen to observe. getCurrentAmount
 * and toWithdraw turn the shared loading flag on and clear it on every reply or failure.
 * getConsumerCoupons never touches that flag. errorMsgLiveData carries server messages for both
 * outcomes, so it also delivers success text.
 */
package com.obnevan.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.ConsumerCouponsModel
import com.obnevan.model.CurrentModel
import com.obnevan.model.WithdrawRequestBody

class WithdrawViewModel(application: Application) : BaseViewModel(application) {
    val isLoadingLiveData = MutableLiveData<Boolean>()
    val errorMsgLiveData = MutableLiveData<String>()
    val currentModelLiveData = MutableLiveData<CurrentModel>()
    val coupons = MutableLiveData<List<ConsumerCouponsModel>>()
    val withDrawData = MutableLiveData<WithdrawRequestBody>()
    val sucessWithdraw = MutableLiveData<Boolean>()

    fun getCurrentAmount() {
        isLoadingLiveData.postValue(true)
        baseRepository?.getCurrent(RemoteCallback({
            if (it.status == 1) {
                it.data?.run {
                    currentModelLiveData.postValue(this)
                }
            } else {
                errorMsgLiveData.postValue(it.message)
            }
            isLoadingLiveData.postValue(false)
        }, {
            errorMsgLiveData.postValue(it)
            isLoadingLiveData.postValue(false)
        }))
    }

    fun getConsumerCoupons() {
        baseRepository?.consumerCoupons(
            "1", "3", RemoteCallback({
                if (it.status == 1) {
                    // Coupons are posted only for non-null data, so a null list keeps the previous
                    // value.
                    it.data?.let { data -> coupons.postValue(data) }
                } else {
                    errorMsgLiveData.postValue(it.message)
                }
            }, {
                errorMsgLiveData.postValue(it)
            })
        )
    }

    fun toWithdraw(data: WithdrawRequestBody) {
        isLoadingLiveData.postValue(true)
        baseRepository?.withdraw(data, RemoteCallback({
            if (it.status == 1) {
                // The server message is posted even on success, so observers show it as a notice
                // before sucessWithdraw fires.
                errorMsgLiveData.postValue(it.message)
                sucessWithdraw.postValue(true)
            } else {
                errorMsgLiveData.postValue(it.message)
            }
            // Runs after either branch, so the loading indicator clears whether or not the status
            // was 1.
            isLoadingLiveData.postValue(false)
        }, {
            isLoadingLiveData.postValue(false)
            errorMsgLiveData.postValue(it)
        }))
    }
}
