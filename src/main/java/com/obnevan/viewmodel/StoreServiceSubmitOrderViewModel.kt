/*
 * Builds and submits a store-service order and loads the values the order screen needs, publishing
 * results through LiveData fields the screen observes. Loading is a chain: getCoinRate stores a
 * rate and then calls getCoinUseRate, whose completion or error then calls getMyInfo for the user
 * profile. submitOrder reads userRate and inputXFJLiveData set earlier, fills a
 * ServiceSubmitRequestBody from the GoodsInfo and passes the server's answer to one of two
 * callbacks. getCoupons and getCarWashConsumption are separate queries; the latter reads coinNum
 * and publishes consumption totals. isLoadingLiveData is set true only in submitOrder and set
 * false in several response handlers.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.BaseResponse
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.CoinRateResponse
import com.obnevan.model.CouponListModel
import com.obnevan.model.DeductionBody
import com.obnevan.model.GoodsInfo
import com.obnevan.model.MyInfoResponse
import com.obnevan.model.ServiceSubmitRequestBody
import com.obnevan.utils.LogUtils
import com.obnevan.utils.ToastUtil
import com.obnevan.utils.equalThanZero
import com.obnevan.utils.toPrice

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal

class StoreServiceSubmitOrderViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Observers treat a false value as the end of a request; each handler that finishes a request
     * sets it false, including on error.
     */
    val isLoadingLiveData = MutableLiveData<Boolean>()

    val errorMsgLiveData = MutableLiveData<String>()

    val myInfoLiveData = MutableLiveData<MyInfoResponse>()

    /**
     * Holds 0.01 until getCoinRate replaces it with the first returned keyValue, or with zero if
     * that keyValue is null.
     */
    var rate = BigDecimal("0.01")

    /**
     * Holds 0.01 until getCoinUseRate receives a value; submitOrder multiplies the deduction
     * amount by it.
     */
    var userRate = BigDecimal("0.01")

    /**
     * The user's entered amount, which submitOrder divides by 100 before sending; XFJLiveData and
     * allMyXFJLiveData are filled only by getCarWashConsumption.
     */
    val inputXFJLiveData = MutableLiveData<BigDecimal>()
    val XFJLiveData = MutableLiveData<BigDecimal>()
    val allMyXFJLiveData = MutableLiveData<BigDecimal>()
    /**
     * When it is zero, getCarWashConsumption leaves out the cxb parameter even if coins are
     * selected.
     */
    var coinNum: Int = 0

    /**
     * 用户信息
     */
    private fun getMyInfo() {
        // Last step of the getCoinRate chain; publishes the profile, or the server message when
        // data is null.
        baseRepository?.myInfo(RemoteCallback({
            if (it.data != null) {
                myInfoLiveData.value = it.data
                isLoadingLiveData.value = false
            } else {
                errorMsgLiveData.value = it.message
                isLoadingLiveData.value = false
            }
        }, {
            errorMsgLiveData.value = it
            isLoadingLiveData.value = false
        }))
    }

    fun getCoinRate() {
        baseRepository?.getCoinRate(RemoteCallback({
            if (it.data != null) {
                // Only the first list entry is read; a null keyValue sets rate to zero, not back
                // to 0.01.
                if (it.data!!.isNotEmpty()) {
                    rate = it.data!![0].keyValue ?: BigDecimal(0)
                    getCoinUseRate()
                } else {
                    // An empty list still loads the usage rate, but also posts the error text and
                    // clears loading before that request returns.
                    getCoinUseRate()
                    errorMsgLiveData.value = "退出"
                    isLoadingLiveData.value = false
                }
            } else {
                errorMsgLiveData.value = "退出"
                isLoadingLiveData.value = false
            }
        }, {
            errorMsgLiveData.value = "退出"
            isLoadingLiveData.value = false
        }))
    }

    private fun getCoinUseRate() {
        // Runs on the IO scheduler and delivers on the main thread, which the LiveData value
        // setters in the callbacks require.
        baseRepository?.getCoinUseRate()?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object :
                Observer<BaseResponse<CoinRateResponse>> {
                override fun onComplete() {
                    LogUtils.log(
                        "SubmitOrderViewModel",
                        "--------------------< getCoinUseRate onComplete >------------------"
                    )
                    // getMyInfo is called on both completion and error, so the profile loads
                    // whether or not the usage rate arrived.
                    isLoadingLiveData.value = false
                    getMyInfo()
                }

                override fun onSubscribe(d: Disposable) {
                    LogUtils.log(
                        "SubmitOrderViewModel",
                        "--------------------< getCoinUseRate onSubscribe >------------------"
                    )
                }

                override fun onNext(t: BaseResponse<CoinRateResponse>) {

                    LogUtils.log(
                        "SubmitOrderViewModel",
                        "--------------------< getCoinUseRate onNext >------------------"
                    )

                    // A missing list or null keyValue falls back to 0.01, unlike getCoinRate,
                    // which falls back to zero.
                    userRate = t.data?.firstOrNull()?.keyValue ?: BigDecimal("0.01")
                }

                override fun onError(e: Throwable) {

                    LogUtils.log(
                        "SubmitOrderViewModel",
                        "--------------------< getCoinUseRate error >------------------",
                        e
                    )

                    errorMsgLiveData.value = "请求失败"
                    isLoadingLiveData.value = false
                    getMyInfo()
                }
            })
    }

    /**
     * Sends the order with quantity fixed at 1; payType "1" means the order needs no further
     * payment, so paySuccess runs, otherwise success receives the order number, the submitted
     * total price and the business class for a payment step.
     */
    fun submitOrder(
        mCouponId: String,
        lasePrice: String,
        service: GoodsInfo,
        deduct: DeductionBody?,
        success: (orderNo: String, orderPrice: String, orderType: String) -> Unit,
        paySuccess: () -> Unit
    ) {
        val body = ServiceSubmitRequestBody()

        body.channel = "app"

        var consumptionPrice = BigDecimal(0)

        val deductionBody = mutableListOf<DeductionBody>()

        // 扣减的车币
        if (deduct != null) {
            deductionBody.add(deduct)
            // A null amount counts as 0; for example an amount of 200 with userRate 0.01 gives
            // 2.00.
            consumptionPrice = BigDecimal(deduct.amount ?: 0).multiply(userRate)
        }

        // 消费积分
        if ((inputXFJLiveData.value != null) && !inputXFJLiveData.value!!.equalThanZero())  {
            // Only a non-null, nonzero input is sent; an input of 250 is sent as 2.5.
            body.consumptionPrice = inputXFJLiveData.value!!.divide(BigDecimal(100))
        }

        // Deductions stay unset on the body when no deduct was passed, rather than being an empty
        // list.
        if (deductionBody.isNotEmpty()) {
            body.deductions = deductionBody
        }

        body.img = service.coverPath

        body.originalPrice = service.platPrice
        body.serviceId = service.itemId

        body.serviceItems = service.goodsName

        body.storeId = service.storeId

        body.storeName = service.storeName

        // 数量
        body.sum = "1"

        // 所用满减券id
        body.couponId = mCouponId

        // 支付价格
        body.totalPrice = lasePrice

        // Set before the request so the screen shows loading until one of the callbacks below
        // clears it.
        isLoadingLiveData.value = true

        baseRepository?.submitServiceOrder(
            body,
            RemoteCallback(
                {
                    if (it.data != null) {
                        // The total passed to success is the lasePrice sent in the body, falling
                        // back to "0" if it is null.
                        if (it.data!!.payType == "1") {
                            paySuccess()
                            isLoadingLiveData.value = false
                        } else {
                            success(
                                it.data!!.orderNo!!,
                                body.totalPrice ?: "0",
                                it.data!!.businessClass!!
                            )
                            isLoadingLiveData.value = false
                        }
                    } else {
                        errorMsgLiveData.value = it.message
                        isLoadingLiveData.value = false
                    }
                },
                {
                    errorMsgLiveData.value = it
                    isLoadingLiveData.value = false
                })
        )
    }

    fun getCoupons(
        oneLevelId: String,
        twoLevelId: String,
        price: String,
        storeId: String,
        observer: ((CouponListModel) -> Unit)? = null,
        error: ((String) -> Unit)? = null
    ) {
        baseRepository?.getCoupons(
            mutableMapOf("oneLevelId" to oneLevelId, "twoLevelId" to twoLevelId, "price" to price, "storeId" to storeId),
            RemoteCallback({
                // A status other than 1 reports the server message through error; status 1 with
                // null data calls neither callback.
                if (it.status == 1) {
                    it.data?.let { data ->
                        observer?.invoke(data)
                    }
                } else error?.invoke(it.message)
            }, {
                // Transport failures both call error and show a toast, so callers need not show
                // their own toast.
                error?.invoke(it)
                ToastUtil.showShort(it)
            }))
    }

    /**
     * Queries consumption for one unit with type "1"; couponId and spreeId are sent only when not
     * null.
     */
    fun getCarWashConsumption(couponId: String?, id: String?, selectCoin: Boolean) {
        val map = mutableMapOf<String, Any>()
        map["amount"] = "1"
        if (couponId != null) {
            map["couponId"] = couponId
        }
        if (id != null) {
            map["spreeId"] = id
        }
        if (coinNum != 0 && selectCoin) {
            // coinNum is divided by 100 before formatting, for example 350 becomes 3.5 before
            // toPrice is applied.
            map["cxb"] = BigDecimal(coinNum).divide(BigDecimal(100)).toPrice()
        }
        map["type"] = "1"
        baseRepository?.getCarWashConsumption(map, RemoteCallback({
            // A status other than 1 leaves all LiveData unchanged, so a pending loading state
            // stays as it was.
            if (it.status == 1) {
                it.data?.let {
                    allMyXFJLiveData.value = it.totalConsumption
                }
                // When consumption is null, XFJLiveData keeps its previous value and loading is
                // not cleared here.
                it.data?.consumption?.let {
                    try {
                        XFJLiveData.value = it
                        isLoadingLiveData.value = false
                    } catch (e: Exception) {
                        e.printStackTrace()
                        XFJLiveData.value = BigDecimal(0)
                        isLoadingLiveData.value = false
                    }
                }
            }
        }))
    }

}
