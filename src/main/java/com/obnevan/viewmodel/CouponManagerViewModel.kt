/*
 * Loads coupons from two backends and claims a coupon. getCouponList uses the base repository and
 * sets isLoadingLiveData to true before the request, then clears it on every outcome. couponList
 * queries the new-mall repository, which signals success with code 0 and carries its text in msg
 * rather than status and message. active claims a coupon and routes the response by its status.
 * Each method writes only its own LiveData fields.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.ActiveModel
import com.obnevan.model.CouponModel
import com.obnevan.model.TtCouponList
import com.obnevan.utils.LogUtils

class CouponManagerViewModel(application: Application) : BaseViewModel(application) {

    val couponListLiveData = MutableLiveData<ArrayList<CouponModel>?>()

    val isLoadingLiveData = MutableLiveData<Boolean>()

    val errorMsgLiveData = MutableLiveData<String>()

    val alreadyGetLiveData = MutableLiveData<ActiveModel>()

    val alreadyGetNewLiveData = MutableLiveData<ActiveModel>()

    /**
     * Set only with a non-empty list from a response whose code is 0.
     */
    val newMalCoumonListLiveData = MutableLiveData<List<TtCouponList>?>()

    val newMalCoumonErrorLiveData = MutableLiveData<String>()

    /**
     * The loading flag is raised here and reset in all three outcomes: data, null data and
     * failure.
     */
    fun getCouponList(useStatus: String, type: String?) {
        isLoadingLiveData.value = true
        getBaseRepository()?.getCouponList(useStatus, type,
            RemoteCallback(onSuccess = {
                if (it.data != null) {
                    couponListLiveData.value = it.data
                    isLoadingLiveData.value = false
                } else {
                    errorMsgLiveData.value = it.message
                    isLoadingLiveData.value = false
                }
            }, {
                errorMsgLiveData.value = it
                isLoadingLiveData.value = false
            })
        )
    }

    /**
     * 新盟优惠券列表
     */
    fun couponList(status: String) {
        getBaseNewMallRepository()?.couponList(status, RemoteCallback(
                onSuccess = {
                    if (it.code != 0) {  // 请求是否正常
                        newMalCoumonErrorLiveData.value = it.msg
                    } else {
                        val data = it.data
                        if (data != null) {
                            val list = data.list
                            // An empty or null list under a successful response posts nothing, so
                            // observers see neither a list nor an error.
                            if (list != null && list.size > 0) {
                                newMalCoumonListLiveData.value = list
                            }
                        } else {
                            newMalCoumonErrorLiveData.value = it.msg
                        }
                    }
                },
                onFailed = {
                    newMalCoumonErrorLiveData.value = it
                }
        ))
    }

    /**
     * 领取优惠券
     */
    fun active() {
        // Status 1 goes to alreadyGetLiveData and status 2 goes to alreadyGetNewLiveData. Any
        // other status posts nothing, and a network failure is only logged.
        getBaseRepository()?.active(RemoteCallback(
                onSuccess = {
                    if (it.status == 1) {
                        // 领取成功
                        alreadyGetLiveData.value = it
                    } else if (it.status == 2) {
                        alreadyGetNewLiveData.value = it
                    }
                },
                onFailed = {
                    LogUtils.log("CouponManagerViewModel", it)
                }
        ))
    }
}
