/*
 * Fetches the details of one coupon by its custCouponId and exposes them as couponInfoLiveData. A
 * loading flag and error text accompany the result, and the loading flag is cleared on every
 * response.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.CouponInfo
import com.obnevan.model.CouponModel

class CouponQRCodeViewModel(application: Application) : BaseViewModel(application) {

    val errorMsgLiveData = MutableLiveData<String>()

    val isLoadingLiveData = MutableLiveData<Boolean>()

    val couponInfoLiveData = MutableLiveData<CouponInfo?>()

    fun getCouponUrl(data: CouponModel) {
        // A null id is rejected before the loading flag is raised, so no request starts and
        // loading stays unchanged.
        if (data.custCouponId == null) {
            errorMsgLiveData.value = "该优惠券id无效"
            return
        }
        isLoadingLiveData.value = true
        getBaseRepository()?.getCouponInfo(data.custCouponId!!, RemoteCallback(
            onSuccess = {
                if (it.data != null) {
                    isLoadingLiveData.value = false
                    couponInfoLiveData.value = it.data
                } else  {
                    isLoadingLiveData.value = false
                    errorMsgLiveData.value = it.message
                }
            },
            onFailed = {
                errorMsgLiveData.value = it
                isLoadingLiveData.value = false
            }
        ))
    }
}
