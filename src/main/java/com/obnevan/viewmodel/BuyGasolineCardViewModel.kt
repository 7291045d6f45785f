/*
 * Builds three fuel-card purchase options from one product record, reads the member's account
 * balance, creates a pending order for a chosen option, and then queries that order's payment
 * result. Each remote call reports through MutableLiveData: a success value goes to a data field,
 * and a failure goes to a matching error-message field. getCardValueList and createOrder also
 * raise a loading flag before the request and clear it in every callback branch. getPayResult
 * relies on createOrder having filled waitPayOrderLiveData first, and both of them read the member
 * id from OilMemberInfoBean.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.activity.BuyGasolineCardActivity.OilValueBean
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.bean.OilPayResult
import com.obnevan.model.GetOilCardOrderRequestBody
import com.obnevan.model.LoginInfo
import com.obnevan.model.OilMemberBalanceInfo
import com.obnevan.model.OilMemberInfoBean
import com.obnevan.model.OilPayCardOrder
import com.obnevan.model.WaitPayOilOrder
import com.obnevan.utils.removeExtraZero
import com.obnevan.utils.toPrice

import java.math.BigDecimal

class BuyGasolineCardViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Holds the three options built by getCardValueList, in ascending multiples of the product's
     * base amount.
     */
    val cardValueMutableLiveData = MutableLiveData<List<OilValueBean>>()
    val getCardValueErrorMsg = MutableLiveData<String>()
    val isGettingCardValue = MutableLiveData<Boolean>()




    val accountInfoLiveData = MutableLiveData<OilMemberBalanceInfo>()
    val accountInfoErrorMsg = MutableLiveData<String>()

    /**
     * Is true from the moment createOrder sends its request until that request's callback runs,
     * whichever branch it takes.
     */
    val btnIsLoadingLiveData = MutableLiveData<Boolean>()
    /**
     * Shared by createOrder and getPayResult, so an error here may come from either call.
     */
    val btnIsLoadingErrorMsg = MutableLiveData<String>()

    val oilPayCardOrderLiveData = MutableLiveData<OilPayCardOrder>() // 加油卡支付结果

    val payResultLiveData = MutableLiveData<Map<String, String>>()    // 支付宝支付结果

    /**
     * Set by createOrder on success; getPayResult reads its orderId later.
     */
    val waitPayOrderLiveData = MutableLiveData<WaitPayOilOrder>()   // 支付宝获取待支付订单
    val oilPayResultLiveData = MutableLiveData<OilPayResult>()      // 支付宝获取支付结果

    //查询产品接口
    fun getCardValueList() {
        isGettingCardValue.value = true

        getBaseRepository()?.queryProductInfo(
            RemoteCallback(
                {
                    if (it.data != null) {
                        val list = mutableListOf<OilValueBean>()
                        var amount: String
                        var discount: String
                        var terms: String?
                        var productId: String?

                        for (i in 1..3) {
                            // A null or empty amount or discount falls back to "0", so BigDecimal
                            // gets a number. A non-numeric string would still make the BigDecimal
                            // constructor throw.
                            amount = (if (it.data.incrementAmount.isNullOrEmpty()) "0" else it.data.incrementAmount) //充值金额 string
                            discount = if (it.data.discount.isNullOrEmpty()) "0" else it.data.discount
                            terms = it.data.terms
                            productId = it.data.productId

                            list.add(
                                OilValueBean().apply {
                                    // Only amount goes through removeExtraZero; discount keeps the
                                    // plain toPrice format.
                                    this.amount = (BigDecimal(amount).multiply(BigDecimal(i))).toPrice().removeExtraZero()
                                    this.discount = (BigDecimal(discount).multiply(BigDecimal(i))).toPrice()
                                    this.terms = terms
                                    this.productId = productId
                                }
                            )
                        }

                        cardValueMutableLiveData.value = list
                        isGettingCardValue.value = false
                    } else {
                        // A response with null data is treated as a failure and reported with
                        // fixed text, not the server message.
                        getCardValueErrorMsg.value = "获取加油卡金额失败"
                        isGettingCardValue.value = false
                    }
                },
                {
                    getCardValueErrorMsg.value = it
                    isGettingCardValue.value = false
                }
            )
        )
    }

    // 查询账户信息
    fun queryMemberAccount(memberId: String) {

        // Only a success handler is passed, so accountInfoErrorMsg is set only when a response
        // arrives with null data.
        getBaseRepository()?.queryMemberAccount(
            memberId = memberId,
            callback = RemoteCallback(
                {
                    if (it.data != null) {

                        accountInfoLiveData.value = it.data

                    } else {

                        accountInfoErrorMsg.value = it.message
                    }
                }
            )
        )

    }

    // 创建支付宝订单
    fun createOrder(selectedValue: OilValueBean) {
        btnIsLoadingLiveData.value = true

        val body = GetOilCardOrderRequestBody()
        body.productId = selectedValue.productId
        // Term is always "1", and totalAmount is the option's formatted amount string, such as
        // "200" for the second option in the example above.
        body.term = "1"
        body.totalAmount = selectedValue.amount

        // memberId and buyerPhone are sent as null when nothing is stored.
        body.memberId = OilMemberInfoBean.get()?.memberId
        body.buyerPhone = LoginInfo.get()?.mobile


        getBaseRepository()?.getOilCardOrder(
            body,
            callback = RemoteCallback(
                {
                    if (it.data != null) {
                        waitPayOrderLiveData.value = it.data
                        btnIsLoadingLiveData.value = false
                    } else {
                        btnIsLoadingErrorMsg.value = it.message
                        btnIsLoadingLiveData.value = false
                    }
                },
                {
                    btnIsLoadingErrorMsg.value = it
                    btnIsLoadingLiveData.value = false
                }
            )
        )

    }

    /**
     * Queries only after createOrder has stored a pending order and while a member id is stored,
     * using its orderId and the stored member id.
     */
    fun getPayResult() {

        if (waitPayOrderLiveData.value != null) {
            val memberId = OilMemberInfoBean.get()?.memberId ?: return
            getBaseRepository()?.queryPayCardResult(
                orderId = waitPayOrderLiveData.value!!.orderId!!,
                callback = RemoteCallback(
                    {
                        if (it.data != null) {
                            oilPayResultLiveData.value = it.data
                        } else {
                            // Errors from the payment query reuse the button error field but leave
                            // the loading flag unchanged.
                            btnIsLoadingErrorMsg.value = it.message
                        }

                    },
                    {
                        btnIsLoadingErrorMsg.value = it
                    }
                ),
                memberId = memberId
            )


        }

    }
}
