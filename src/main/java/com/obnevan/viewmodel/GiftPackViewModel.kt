/*
 * Drives a gift-pack redemption screen: it checks qualification, loads the coupon types to choose
 * from, and submits the chosen coupons, publishing every outcome as LiveData. The qualification
 * check and saveCoupon raise isLoadingLiveData. Every outcome lowers it except a successful
 * qualification check, which leaves it on until getAllCouponType finishes. errorMsgLiveData
 * carries validation prompts, server and transport messages, and also the submission confirmation
 * text.
 */
package com.obnevan.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.AllCouponRequestBody
import com.obnevan.model.Coupon
import com.obnevan.model.CouponType

class GiftPackViewModel(application: Application) : BaseViewModel(application) {

    val isLoadingLiveData = MutableLiveData<Boolean>()
    val errorMsgLiveData = MutableLiveData<String?>()

    val giftQualificationLiveData = MutableLiveData<String>()
    val allCouponLiveData = MutableLiveData<List<CouponType>>()
    val saveCouponSuccess = MutableLiveData<Boolean>()

    //检查是否有兑换资格
    fun getGiftQualificationInfo() {
        isLoadingLiveData.value = true
        baseRepository?.getGiftQualificationInfo(RemoteCallback(onSuccess = {
            if (it.data != null) {
                // Loading stays true here, and a later getAllCouponType result is what clears it.
                giftQualificationLiveData.value = it.data
            }else {
                errorMsgLiveData.value = it?.message
                isLoadingLiveData.value = false
            }
        }, onFailed = {
            errorMsgLiveData.value = it
            isLoadingLiveData.value = false
        }))
    }

    //所有优惠券
    fun getAllCouponType() {
        val requestBody = AllCouponRequestBody().apply {
            type = "5"
        }
        baseRepository?.getAllCoupon(requestBody, RemoteCallback(onSuccess = {
            if (it.data != null) {
                allCouponLiveData.value = it.data
                isLoadingLiveData.value = false
            } else {
                errorMsgLiveData.value = it?.message
                isLoadingLiveData.value = false
            }
        }, onFailed = {
            errorMsgLiveData.value = it
            isLoadingLiveData.value = false
        }))
    }

    //提交兑换信息
    fun saveCoupon(couponList: List<Coupon>?, giveAmount: String?, flag: String?) {
        // Both checks return before the loading flag is raised, so a rejected submission sends no
        // request.
        if (couponList.isNullOrEmpty()) {
            errorMsgLiveData.value = "请您先选择兑换券"
            return
        }
        if (giveAmount.isNullOrEmpty()) {
            errorMsgLiveData.value = "您暂未获取兑换资格"
            return
        }
        isLoadingLiveData.value = true
        // couponList is smart-cast to non-null after the check above, and toMutableList passes the
        // repository a new list rather than the caller's.
        baseRepository?.saveCoupon(couponList.toMutableList(), giveAmount, flag,
            RemoteCallback(onSuccess = {
                errorMsgLiveData.value = "提交成功"
                isLoadingLiveData.value = false
                saveCouponSuccess.value = true
            }, onFailed = {
                errorMsgLiveData.value = it
                isLoadingLiveData.value = false
                saveCouponSuccess.value = false
            }))
    }
}
