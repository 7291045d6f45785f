/*
 * Drives a screen by making repository calls and publishing their results through LiveData fields
 * that the view observes. Each public method starts one request. On success it writes the payload
 * to its LiveData; on failure some methods show a toast or set a separate error LiveData. The base
 * repository marks success with status 1, and the mall repository marks it with code 0. The
 * balance lookup is chained: currentRemainCash gets the current amount, then getConsumptionBalance
 * adds the consumption totals and posts the result to resultPurse.
 */
package com.obnevan.viewmodel

import android.app.Application
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.BaseResponse
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.BannerListModel
import com.obnevan.model.ConsumptionBalanceItem
import com.obnevan.model.ConsumptionBalanceModel
import com.obnevan.model.GiftQualificationModel
import com.obnevan.model.MallResponse
import com.obnevan.model.MyInfoResponse
import com.obnevan.model.MyPurseTopModel
import com.obnevan.model.TtCouponList
import com.obnevan.model.TtShaopCoupon
import com.obnevan.model.mineMessageNumModel
import com.obnevan.utils.ToastUtil

import java.math.BigDecimal

class MainThirdFragmentViewModel(application: Application) : BaseViewModel(application) {

    var infoLiveData: MutableLiveData<MyInfoResponse> = MutableLiveData<MyInfoResponse>()
    var giftSuccessLiveData: MutableLiveData<GiftQualificationModel> = MutableLiveData()
    val fundSortLiveData = MutableLiveData<List<ConsumptionBalanceItem>>()
    var bannerLivtData: MutableLiveData<BannerListModel> = MutableLiveData()
    var purseMode: MutableLiveData<MyPurseTopModel> = MutableLiveData()
    val resultPurse = MutableLiveData<BigDecimal>()

    //我的钱包错误信息
    val errorMsgLiveData = MutableLiveData<String>()

    //购物车数量
    var carNumLiveData = MutableLiveData<String>()

    //订单-》查询各个状态的新数量
    var mineMessageNumLiveData = MutableLiveData<mineMessageNumModel>()
    /**
     * Receives the response message when the mall call returns a non-zero code or null data.
     */
    var mineMessageErrorNumLiveData = MutableLiveData<String>()

    //真选购优惠券列表
    val newMalCoumonListLiveData = MutableLiveData<List<TtCouponList>>()
    val newMalCoumonErrorListLiveData = MutableLiveData<String>()

    //查询专属礼品包资格
    fun giftQualifications() {
        getBaseRepository()?.giftQualifications(
            RemoteCallback({
                if (it.status == 1) {
                    giftSuccessLiveData.value = it.data!!
                }
            }, {
                ToastUtil.showShort(it)
            })
        )
    }

    /**
     * 获取用户信息
     */
    fun getMyInfo() {
        // The failure callback shows a toast and also posts the message to errorMsgLiveData, so
        // the wallet area can show the error too.
        getBaseRepository()?.myInfo(RemoteCallback<BaseResponse<MyInfoResponse>>({
                if (it.status == 1) {
                    infoLiveData.value = it.data!!
                }
            },
            {
                ToastUtil.showShort(it)
                //我的钱包
                errorMsgLiveData.postValue(it)
            })
        )
    }

    /**
     * banner列表
     */
    fun getBannerList(location: String) {
        // Only location changes between calls; the second argument is always the literal "2".
        getBaseRepository()?.getBannerList(location,"2",
            RemoteCallback<BaseResponse<BannerListModel>>({
                if (it.status == 1) {
                    val data = it.data
                    if (data != null) {
                        Log.e("123-->",it.data.toString())
                        bannerLivtData.value = data
                    }
                }
            }, {
                ToastUtil.showShort(it)
            })
        )
    }

    //查询购物车数量
    fun cartNum() {
        // Only a success callback is passed, so a failed call changes nothing. A null payload also
        // leaves carNumLiveData unchanged.
        getBaseNewMallRepository()?.cartNum(
            RemoteCallback<MallResponse<String>>({
                if (it.code == 0) {
                    it.data?.let {
                        carNumLiveData.value = it
                    }
                }
            })
        )
    }

    //订单查询
    fun mineMessageNum() {
        // A non-zero code and a null payload both put msg into mineMessageErrorNumLiveData, so
        // observers of that field must handle both cases.
        getBaseNewMallRepository()?.mineMessageNum(
            RemoteCallback<MallResponse<mineMessageNumModel>>({
                if (it.code == 0) {
                    if (it.data != null) {
                        mineMessageNumLiveData.value = it.data!!
                    } else {
                        mineMessageErrorNumLiveData.value = it.msg
                    }
                } else {
                    mineMessageErrorNumLiveData.value = it.msg
                }
            })
        )
    }

    fun couponList(status: String) {
        getBaseNewMallRepository()?.couponList(status,
            RemoteCallback<MallResponse<TtShaopCoupon>>({
                if (it.code == 0) {
                    // A null or empty list counts as an error. The message goes to
                    // newMalCoumonErrorListLiveData, and newMalCoumonListLiveData keeps its
                    // previous value.
                    if (it.data != null && it.data!!.list != null && it.data!!.list!!.size > 0) {
                        newMalCoumonListLiveData.value = it.data!!.list
                    } else {
                        newMalCoumonErrorListLiveData.value = it.msg
                    }
                } else {
                    newMalCoumonErrorListLiveData.value = it.msg
                }
            })
        )
    }

    /**
     * 查询当前可用余额
     */
    fun currentRemainCash() {
        getBaseRepository()?.current(
            RemoteCallback<BaseResponse<MyPurseTopModel>>({
                if (it.status == 1 && it.data != null) {
                    // If currentAmount is null, currentCxb is used instead, and zero if both are
                    // null. For example, a null amount with currentCxb 12.50 gives 12.50.
                    var currentAmount = it.data!!.currentAmount
                    if (currentAmount == null) {
                        currentAmount =
                            BigDecimal(0).add(it.data!!.currentCxb  ?: BigDecimal(0))
                    }
                    // The consumption request starts only after this response succeeds with data.
                    // If the first call fails, resultPurse is never posted.
                    getConsumptionBalance(currentAmount)
                }
            })
        )
    }

    /**
     * 消耗余额
     */
    private fun getConsumptionBalance(old: BigDecimal) {
        // Adds up the consumption of every returned item, counting null as zero, and posts old
        // plus that sum. For example, old 10 with items 2, null and 3 posts 15. The failure
        // callback is empty, so errors leave resultPurse unchanged.
        getBaseRepository()?.getConsumptionBalance(
            RemoteCallback<BaseResponse<ConsumptionBalanceModel>>({
                if (it.data != null) {
                    var sum = BigDecimal(0)
                    for (data in it.data!!) {
                        var cxb = data.consumption
                        if (cxb == null) {
                            cxb = BigDecimal(0)
                        }
                        sum = sum.add(cxb!!)
                    }
                    resultPurse.postValue(old.add(sum))
                }
            }, {}
            )
        )
    }

}
