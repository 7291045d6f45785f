/*
 * Backs an order-submission screen: it loads the default address, a rate and the user's info,
 * prices goods and coupons, and submits either a mall order or a car-wash order through
 * baseRepository and baseMallRepository. Results reach the view only through the LiveData fields,
 * while error text goes to errorMsgLiveData or straight to a toast. Loading is chained:
 * getDefaultAddress leads to getCoinRate, which leads to getMyInfo, so one call fills address,
 * rate and coinNum. goodListLiveData must be filled first, by the caller or by
 * getCarWashGoodsInfo, because the coupon, freight, consumption and submit requests are all built
 * from it. Both submit methods also read the amounts in inputCoinLiveData and inputXFJLiveData.
 */
package com.obnevan.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.BaseResponse
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.AddressItem
import com.obnevan.model.CoinRateResponse
import com.obnevan.model.CouponListModelItem
import com.obnevan.model.DeductionBody
import com.obnevan.model.MyInfoResponse
import com.obnevan.model.QrcodeModel
import com.obnevan.model.SubmitGoodBody
import com.obnevan.model.SubmitGoodModel
import com.obnevan.model.SubmitOrderRequestBody
import com.obnevan.utils.LogUtils
import com.obnevan.utils.ToastUtil
import com.obnevan.utils.equalThanZero
import com.obnevan.utils.removeExtraZero
import com.obnevan.utils.toPrice
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal

/**
 * State shared by the request methods: fromGood, coinNum and rate are plain fields, read and
 * written between calls, while every result meant for the view is published through a
 * MutableLiveData.
 */
class SubmitOrderViewModel(
    application: Application
) : BaseViewModel(application) {

    //取货方式
    var fromGood = false

    //用户CXD数量
    var coinNum = 0

    //关闭Loading
    val isLoadingLiveData = MutableLiveData<Boolean>()

    //显示Toast
    val errorMsgLiveData = MutableLiveData<String>()

    //默认地址
    val addressLiveData = MutableLiveData<AddressItem>()

    //我的信息
    val myInfoLiveData = MutableLiveData<MyInfoResponse>()

    //商品列表LiveData对象
    val goodListLiveData = MutableLiveData<List<SubmitGoodModel>>()

    //优惠券列表
    val couponListLiveData = MutableLiveData<List<CouponListModelItem>>()

    /** 兑换比例 */
    var rate = BigDecimal("0.01")

    /** 输入框的CXD数量 */
    val inputCoinLiveData = MutableLiveData<Int>()

    /** 输入框的消费金数量 */
    val inputXFJLiveData = MutableLiveData<BigDecimal>()

    /**
     * Set by getCarWashConsumption from the response's consumption field, and only when that field
     * is non-null.
     */
    val XFJLiveData = MutableLiveData<BigDecimal>()

    //全部的消费金
    val allMyXFJLiveData = MutableLiveData<BigDecimal>()

    /** 获取默认地址 */
    fun getDefaultAddress() {
        // Requests the address list with arguments 1 and 1 and uses only its first row; whatever
        // the outcome, control moves on to getCoinRate, so this is the entry point of the address,
        // rate and info chain.
        baseRepository?.addressList(
            1,
            1,
            RemoteCallback({
                // Null data and a null or empty rows list are treated alike; only a non-empty list
                // updates addressLiveData, so any earlier address stays otherwise.
                if (it.data != null && !it.data?.rows.isNullOrEmpty()) {
                    addressLiveData.value = it.data?.rows!![0]
                    //获取货币兑换比例
                    getCoinRate()
                } else {
                    // Loading is cleared here, yet getCoinRate still runs and clears it again when
                    // its own chain ends.
                    isLoadingLiveData.value = false
                    getCoinRate()
                }
            }, {
                isLoadingLiveData.value = false
                getCoinRate()
            })
        )
    }

    /** 获取我的信息 */
    fun getMyInfo() {
        // Last step of the loading chain: on success it publishes the profile and derives coinNum
        // from currentCash.
        baseRepository?.myInfo(
            RemoteCallback({
                if (it.data != null) {
                    myInfoLiveData.value = it.data
                    try {
                        // Scales by 100 and truncates, e.g. currentCash 12.345 gives 1234.5 and
                        // then coinNum 1234; a null currentCash throws, which is caught below and
                        // leaves coinNum 0.
                        coinNum = it.data!!.currentCash!!.multiply(BigDecimal(100)).toInt()
                    } catch (e: Exception) {
                        coinNum = 0
                    }
                    isLoadingLiveData.value = false
                } else {
                    // A response with null data still sends the server message to
                    // errorMsgLiveData.
                    errorMsgLiveData.value = it.message
                    isLoadingLiveData.value = false
                }
            }, {
                errorMsgLiveData.value = it
                isLoadingLiveData.value = false
            })
        )
    }

    /** 获取货币兑换比例 */
    fun getCoinRate() {
        // Takes rate from the first entry returned and continues to getMyInfo; null data or a
        // failed request stops the chain and posts "退出" instead, so coinNum is not refreshed.
        baseRepository?.getCoinRate(
            RemoteCallback({
                if (it.data != null) {
                    if (!it.data.isNullOrEmpty()) {
                        // A null keyValue sets rate to 0, not to the 0.01 it starts with.
                        rate = it.data!![0].keyValue ?: BigDecimal(0)
                        //获取我的信息
                        getMyInfo()
                    } else {
                        // An empty list still loads the user info but also posts "退出" and clears
                        // loading, so the view receives both the error text and, later, the info.
                        getMyInfo()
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
            })
        )
    }

    /** 获取货币使用比例，完成后刷新我的信息 */
    fun getCoinUseRate() {
        // Uses RxJava rather than RemoteCallback: the request runs on the io scheduler and is
        // observed on the Android main thread, so the observer can set LiveData values directly.
        baseRepository?.getCoinUseRate()
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : Observer<BaseResponse<CoinRateResponse>> {
                override fun onComplete() {
                    LogUtils.log(
                        "SubmitOrderViewModel",
                        "--------------------< getCoinUseRate onComplete >------------------"
                    )
                    //关闭Loading页面
                    isLoadingLiveData.value = false
                    // Refreshes the user info once the stream completes; getMyInfo clears loading
                    // again when it answers.
                    getMyInfo()
                }

                override fun onSubscribe(d: Disposable) {
                    LogUtils.log(
                        "SubmitOrderViewModel",
                        "--------------------< getCoinUseRate onSubscribe >------------------"
                    )
                }

                // The response is only logged here; nothing from it is stored.
                override fun onNext(t: BaseResponse<CoinRateResponse>) {
                    LogUtils.log(
                        "SubmitOrderViewModel",
                        "--------------------< getCoinUseRate onNext >------------------"
                    )
                }

                override fun onError(e: Throwable) {
                    LogUtils.log(
                        "SubmitOrderViewModel",
                        "--------------------< getCoinUseRate error >------------------",
                        e
                    )
                    errorMsgLiveData.value = "请求失败"
                    isLoadingLiveData.value = false
                    // Failure also refreshes the user info, so coinNum is updated even when this
                    // request fails.
                    getMyInfo()
                }
            })
    }

    /** 提交订单
     * @param couponId 优惠券Id
     * @param success 获取二维码成功
     * @param paySuccess 支付成功
     * @param orderAmount 订单支付价格
     */
    fun submitOrder(
        couponId: String,
        success: (no: String, amount: String) -> Unit,
        paySuccess: () -> Unit,
        orderAmount: BigDecimal
    ) {
        // Builds the order body from current state: the loaded address, the typed deductions, the
        // goods list and the caller's orderAmount.
        val submitOrderRequestBody = SubmitOrderRequestBody()
        submitOrderRequestBody.apply {
            // The id is read through a nullable chain, so with no address loaded Kotlin's
            // Any?.toString() sends the text "null".
            addressId = addressLiveData.value?.id.toString()
            channel = "app"
            this.couponId = couponId
            // fromGood true sends takeWay as null; false sends "1".
            takeWay = if (fromGood) null else "1"

            val deductions = mutableListOf<DeductionBody>()
            // Adds a type "1" deduction only for a non-null, non-zero CXD input, e.g. null or 0
            // adds nothing, while 50 adds DeductionBody(50, "1").
            if (inputCoinLiveData.value == null || inputCoinLiveData.value != 0) {
                if (inputCoinLiveData.value != null) {
                    deductions.add(DeductionBody(inputCoinLiveData.value, "1"))
                }
            }
            // compareTo returns 1 only for strictly positive values, and toInt truncates, so an
            // input of 5.8 becomes 5 in the type "3" deduction.
            if (inputXFJLiveData.value != null && inputXFJLiveData.value?.compareTo(BigDecimal(0)) == 1) {
                deductions.add(
                    DeductionBody(
                        inputXFJLiveData.value!!.toInt(),
                        "3"
                    )
                )
            }

            // deductions is assigned only when at least one entry exists; otherwise the field
            // keeps whatever it held after construction.
            if (deductions.size > 0) {
                this.deductions = deductions
            }

            val skuList = mutableListOf<SubmitGoodBody>()
            // One SubmitGoodBody per good: the quantity as text, the line total price × num (a
            // null num counts as 0, e.g. 9.90 × 3 = 29.70) formatted with toPrice and
            // removeExtraZero, and the skuId, with null sent as empty text.
            goodListLiveData.value?.forEach { goodBody ->
                skuList.add(
                    SubmitGoodBody(
                        goodBody.num.toString(),
                        (goodBody.price?.multiply(
                            BigDecimal(goodBody.num ?: 0)
                        )).toPrice().removeExtraZero(),
                        "${goodBody.skuId ?: ""}"
                    )
                )
            }
            this.skuList = skuList

            // orderAmount is scaled by 100 before formatting, e.g. 12.50 becomes 1250.00.
            totalPrice =
                orderAmount.multiply(
                    BigDecimal("100")
                ).toPrice().removeExtraZero()
        }
        // Loading is cleared on every branch, including failure, whose message goes to
        // errorMsgLiveData.
        baseMallRepository?.submitOrder(
            submitOrderRequestBody,
            RemoteCallback({
                // Status 3 means already paid and goes to paySuccess; any other status passes the
                // data as the order number with the formatted amount, or shows the message when
                // there is no data.
                if (it.data != null) {
                    //如果已经支付了，就直接完成操作不需要进入支付界面
                    if (it.status == 3) {
                        paySuccess()
                        isLoadingLiveData.value = false
                    } else {
                        success(it.data as String, orderAmount.toPrice())
                        isLoadingLiveData.value = false
                    }
                } else {
                    if (it.status == 3) {
                        paySuccess()
                        isLoadingLiveData.value = false
                    } else {
                        errorMsgLiveData.value = it.message
                        isLoadingLiveData.value = false
                    }
                }
            }, {
                errorMsgLiveData.value = it
                isLoadingLiveData.value = false
            })
        )
    }

    /**
     * Loads coupons for a car-wash spreeId into the same couponListLiveData that getUsableCoupon
     * fills, so whichever answers last is shown; only status 1 with non-null data updates it,
     * other statuses change nothing and failures are toasted.
     */
    fun getCarWashCoupons(
        spreeId: String
    ) {
        baseRepository?.getCarWashCoupons(spreeId,
            RemoteCallback({
                if (it.status == 1) {
                    it.data?.let {
                        couponListLiveData.value = it
                    }
                }
            }, {
                ToastUtil.showShort(it)
            })
        )
    }

    /**
     * 获取可用优惠券
     */
    fun getUsableCoupon() {
        // Sends categoryIds and skuInfoList with one entry per good in each; a null or empty
        // categoryId or skuId goes as an empty string, so categoryIds keeps duplicates and blanks
        // and stays as long as skuInfoList.
        val ids = mutableListOf<String>()
        val skuInfoList = mutableListOf<Map<String, Any?>>()
        goodListLiveData.value?.let {
            it.forEach { it ->
                val categoryId = if (it.categoryId.isNullOrEmpty()) {
                    ""
                } else {
                    it.categoryId
                }
                categoryId?.let { it1 ->
                    ids.add(
                        it1
                    )
                }
                skuInfoList.add(
                    mapOf(
                        "num" to it.num,
                        "skuId" to if (it.skuId.isNullOrEmpty()) {
                            ""
                        } else {
                            it.skuId
                        }
                    )
                )
            }
        }
        // With no goods loaded both lists are empty, but the request is still sent.
        val hashMap = mutableMapOf<String, Any?>(
            "categoryIds" to ids,
            "skuInfoList" to skuInfoList
        )
        baseMallRepository?.getUsableCoupon(
            hashMap,
            RemoteCallback({
                if (it.status == 1) {
                    it.data?.let {
                        couponListLiveData.value = it
                    }
                }
            }, {
                ToastUtil.showShort(it)
            })
        )
    }

    /**
     * id is sent as addressId along with each good's num and skuId; only a status 1 response with
     * data reaches observer, which gets its freight, other statuses produce no callback and
     * failures are toasted.
     */
    fun getFreight(
        id: Int,
        observer: ((BigDecimal) -> Unit)? = null,
        error: ((String) -> Unit)? = null
    ) {
        val hashMap = mutableMapOf<String, Any?>()
        val skuList = mutableListOf<Map<String, Any?>>()
        goodListLiveData.value?.let {
            it.forEach {
                val skuId = if (it.skuId.isNullOrEmpty()) {
                    ""
                } else {
                    it.skuId!!
                }
                skuList.add(
                    mapOf(
                        "num" to it.num,
                        "skuId" to skuId
                    )
                )
            }
        }
        hashMap["addressId"] = id
        // This request uses the key skuList, while the coupon and consumption requests use
        // skuInfoList for the same per-good entries.
        hashMap["skuList"] = skuList
        baseMallRepository?.getFreight(
            hashMap,
            RemoteCallback({
                if (it.status == 1) {
                    it.data?.let {
                        observer?.invoke(it.freight)
                    }
                }
            }, {
                ToastUtil.showShort(it)
            })
        )
    }

    /**
     * Builds the same per-good num and skuId list as getFreight, then asks for the consumption
     * amount the current goods and coupon allow.
     */
    fun getConsumption(
        couponId: String, observer: ((BigDecimal) -> Unit)? = null,
        error: ((String) -> Unit)? = null,
    ) {
        val hashMap = mutableMapOf<String, Any?>()
        val skuList = mutableListOf<Map<String, Any?>>()
        goodListLiveData.value?.let {
            it.forEach {
                val skuId = if (it.skuId.isNullOrEmpty()) {
                    ""
                } else {
                    it.skuId!!
                }
                skuList.add(
                    mapOf(
                        "num" to it.num,
                        "skuId" to skuId
                    )
                )
            }
        }
        // An empty couponId leaves the key out of the body rather than sending an empty value.
        if (couponId.isNotEmpty()) {
            hashMap["couponId"] = couponId
        }
        hashMap["skuInfoList"] = skuList
        baseMallRepository?.getConsumption(
            hashMap,
            RemoteCallback({
                // Only status 1 with data reaches the observer; other statuses and failures go to
                // the error callback.
                if (it.status == 1) {
                    it.data?.let { t ->
                        observer?.invoke(t.consumption)
                    }
                } else {
                    error?.invoke(it.message ?: "")
                }
            }, {
                error?.invoke(it)
            })
        )
    }

    /**
     * Sends a fixed amount "1" and type "4" with the coupon and spreeId; on status 1 it publishes
     * totalConsumption to allMyXFJLiveData and consumption to XFJLiveData, and only a success
     * handler is given to RemoteCallback.
     */
    fun getCarWashConsumption(
        couponId: String, spreeId: String
    ) {
        val hashMap = mutableMapOf<String, Any?>(
            "amount" to "1",
            "couponId" to couponId,
            "spreeId" to spreeId,
            "type" to "4",
        )
        baseRepository?.getCarWashConsumption(hashMap,
            RemoteCallback({
                if (it.status == 1) {
                    it.data?.let {
                        allMyXFJLiveData.value = it.totalConsumption
                    }
                    it.data?.let {
                        // Unlike the total, consumption is skipped when null, so XFJLiveData keeps
                        // its previous value.
                        it.consumption?.let {
                            try {
                                XFJLiveData.value = it
                            } catch (e: Exception) {
                                e.printStackTrace()
                                XFJLiveData.value = BigDecimal(0)
                            }
                        }
                    }
                }
            })

        )
    }

    /**
     * Uses only the first element of the response and turns it into at most two goods: the
     * car-wash item at its own price and quantity, and a giveaway priced 0.00; the list then
     * replaces goodListLiveData, even when both parts are null and it is empty.
     */
    fun getCarWashGoodsInfo(spreeId: String) {
        baseRepository?.getCarWashGoodsInfo(spreeId, RemoteCallback(
            {
                if (it.status == 1) {
                    it.data?.firstOrNull()?.let { it1 ->
                        val tempList = mutableListOf<SubmitGoodModel>()
                        it1.carWashInfoDTO?.let {
                            tempList.add(
                                SubmitGoodModel(
                                    num = it.sum,
                                    it.img,
                                    it.title,
                                    "",
                                    price = it.price,
                                    skuId = "",
                                    categoryId = ""
                                )
                            )
                        }
                        it1.giveawayDTO?.let {
                            // The giveaway label shows its price divided by 100, e.g. 2500 gives
                            // "赠品(价值¥25)" and 2550 gives 25.5; a null price shows 0.
                            tempList.add(
                                SubmitGoodModel(
                                    num = it.sum,
                                    it.img,
                                    it.title,
                                    "赠品(价值¥${it.price?.divide(
                                        BigDecimal(100)
                                    ) ?: BigDecimal(0)})",
                                    price = BigDecimal("0.00"),
                                    skuId = "",
                                    categoryId = ""
                                )
                            )
                        }

                        goodListLiveData.value = tempList
                    }
                }
            }, {
                ToastUtil.showShort(it)
            }
        ))
    }

    /**
     * orderAmount and goodAmount are scaled by 100 into actualPrice and price, e.g. 30.00 becomes
     * 3000.00 before formatting; amount, channel, shipping and inviterCode are fixed, and
     * addressId uses the same nullable toString as submitOrder.
     */
    fun getCarWashOrderInfo(
        spreeId: String,
        orderAmount: BigDecimal,
        couponId: String,
        goodAmount: BigDecimal,
        success: (item: QrcodeModel) -> Unit,
        paySuccess: () -> Unit
    ) {
        //orderAmount，订单总金额
        //goodAmount，商品总金额
        val req = mutableMapOf<String, Any?>(
            "actualPrice" to orderAmount.multiply(BigDecimal("100")).toPrice().removeExtraZero(),
            "addressId" to addressLiveData.value?.id.toString(),
            "amount" to 1,
            "channel" to "customer",
            "consumption" to if (inputXFJLiveData.value == null || inputXFJLiveData.value.equalThanZero()) 0 else inputXFJLiveData.value!!,
            "couponId" to couponId,
            "cxd" to if (inputCoinLiveData.value == null || inputCoinLiveData.value != 0) {
                // The nested checks reduce to sending the CXD input when it is non-null and
                // non-zero, otherwise 0; consumption likewise sends 0 when the input is null or
                // equalThanZero holds, else the whole BigDecimal, which, unlike submitOrder, is
                // not truncated.
                if (inputCoinLiveData.value != null) {
                    inputCoinLiveData.value!!
                } else {
                    0
                }
            } else {
                0
            },
            "inviterCode" to "",
            "price" to goodAmount.multiply(BigDecimal("100")).toPrice().removeExtraZero(),
            "shipping" to 0,
            "spreeId" to spreeId
        )
        baseRepository?.getCarWashOrderInfo(req, RemoteCallback(
            {
                // Status 1 without data calls neither callback, and status 3 reaches paySuccess
                // whether or not data is present; loading is cleared after every response and on
                // failure.
                if (it.status == 1) {
                    it.data?.let {
                        success(it)
                    }
                } else if (it.status == 3) {
                    paySuccess()
                }
                isLoadingLiveData.value = false
            }, {
                errorMsgLiveData.value = it
                isLoadingLiveData.value = false
            }
        ))
    }
}
