/*
 * Builds request maps for an order preview, an order submission and a payment, then sends each
 * through a repository call and routes the reply to LiveData or to lambdas. All four preview
 * methods call the same submitPreview endpoint. The single-merchant variants wrap one goods list
 * under a given mch_id, while the map variants make one merchant block per map entry. The caller
 * picks the result stream by method: orderConfimData or onGetUseableCXD. Preview and submit
 * failures post to orderConfimErrorData, while shopPayment reports only through its callbacks.
 * When the repository getter returns null, no request is sent and nothing is posted.
 */
package com.obnevan.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.ConfimOrderModel
import com.obnevan.model.PaymentRequestBody
import com.obnevan.model.PaymentResponse
import com.obnevan.model.SubmitOrderResultModel
import com.obnevan.utils.ToastUtil
import com.google.gson.Gson
import java.math.BigDecimal

class ConfimOrderViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Receives successful previews from submitPreview and carSubmitPreview only.
     */
    val orderConfimData = MutableLiveData<ConfimOrderModel>()
    /**
     * Receives previews from getUseableCXD and getCarUseableCXD, so observers can tell those
     * replies apart from the ones on orderConfimData even though the endpoint is the same.
     */
    val onGetUseableCXD = MutableLiveData<ConfimOrderModel>()
    /**
     * Shared failure channel for all preview methods and submitOrder; the value may be null when
     * the server reply carries no msg.
     */
    val orderConfimErrorData = MutableLiveData<String>()

    val inputCoinLiveData = MutableLiveData<BigDecimal>()

    val inputXFJLiveData = MutableLiveData<BigDecimal>()

    val submitOrderLiveData = MutableLiveData<SubmitOrderResultModel>()

    //1.提交订单预览
    fun submitPreview(
        listMap: List<Map<String, Any>>,
        address_id: String,
        current_consumption: String = "0",
        user_coupon_id: String = "0",
        current_default: String = "1",
        mch_id: String = "0"
    ) {
        // An empty goods list returns silently, with no request and no error posted.
        if (listMap.isNullOrEmpty()) return

        val map = mutableListOf<Any>()
        val goodsMap = linkedMapOf<String, Any>()
        val reqMap = linkedMapOf<String, Any>()
        // The goods list is nested inside a single merchant block, so mch_list becomes a JSON
        // string of a one-element array, such as [{"goods_list":[...],"mch_id":"0"}], rather than
        // a nested map.
        goodsMap.put("goods_list", listMap)
        goodsMap.put("mch_id", mch_id)
        map.add(goodsMap)
        reqMap.put("mch_list", Gson().toJson(map))
        reqMap.put("address_id", address_id)
        reqMap.put("current_consumption", current_consumption)
        reqMap.put("user_coupon_id", user_coupon_id)
        reqMap.put("current_default", current_default)

        getBaseNewMallRepository()?.submitPreview(
            reqMap,
            RemoteCallback({
                // A reply with null data counts as failure; its msg is posted, and a toast shows
                // only when msg is non-null.
                if (it.data != null) {
                    orderConfimData.value = it.data
                } else {
                    orderConfimErrorData.value = it.msg
                    it.msg?.let { msg -> ToastUtil.showShort(msg) }
                }
            }, {
                orderConfimErrorData.value = it
                ToastUtil.showShort(it)
            })
        )
    }

    fun carSubmitPreview(
        listMap: Map<String, Any>,
        address_id: String,
        current_consumption: String = "0",
        user_coupon_id: String = "0",
        current_default: String = "1",
    ) {
        if (listMap.isNullOrEmpty()) return

        val map = mutableListOf<Any>()
        val reqMap = linkedMapOf<String, Any>()
        // Each entry becomes one merchant block, with the key used as mch_id and the value as
        // goods_list. For example, two keys yield a two-element array in the map's iteration
        // order.
        listMap.forEach { (t, u) ->
            val goodsMap = mutableMapOf<String, Any>()
            goodsMap.put("goods_list", u)
            goodsMap.put("mch_id", t)
            map.add(goodsMap)
        }
        reqMap.put("mch_list", Gson().toJson(map))
        reqMap.put("address_id", address_id)
        reqMap.put("current_consumption", current_consumption)
        reqMap.put("user_coupon_id", user_coupon_id)
        reqMap.put("current_default", current_default)

        getBaseNewMallRepository()?.submitPreview(
            reqMap,
            RemoteCallback({
                if (it.data != null) {
                    orderConfimData.value = it.data
                } else {
                    orderConfimErrorData.value = it.msg
                    it.msg?.let { msg -> ToastUtil.showShort(msg) }
                }
            }, {
                orderConfimErrorData.value = it
                ToastUtil.showShort(it)
            })
        )
    }

    /**
     * Same request shape as submitPreview, but current_consumption and user_coupon_id have no
     * defaults and must be supplied.
     */
    fun getUseableCXD(
        listMap: List<Map<String, Any>>,
        address_id: String,
        current_consumption: String,
        user_coupon_id: String,
        current_default: String = "1",
        mch_id: String = "0"
    ) {
        if (listMap.isNullOrEmpty()) return

        val map = mutableListOf<Any>()
        val goodsMap = linkedMapOf<String, Any>()
        val reqMap = linkedMapOf<String, Any>()
        goodsMap.put("goods_list", listMap)
        goodsMap.put("mch_id", mch_id)
        map.add(goodsMap)
        reqMap.put("mch_list", Gson().toJson(map))
        reqMap.put("address_id", address_id)
        reqMap.put("current_consumption", current_consumption)
        reqMap.put("user_coupon_id", user_coupon_id)
        reqMap.put("current_default", current_default)

        getBaseNewMallRepository()?.submitPreview(
            reqMap,
            RemoteCallback({
                if (it.data != null) {
                    onGetUseableCXD.value = it.data
                } else {
                    orderConfimErrorData.value = it.msg
                    it.msg?.let { msg -> ToastUtil.showShort(msg) }
                }
            }, {
                orderConfimErrorData.value = it
                ToastUtil.showShort(it)
            })
        )
    }

    /**
     * Map-based counterpart of getUseableCXD; each key becomes a separate merchant block, as in
     * carSubmitPreview.
     */
    fun getCarUseableCXD(
        listMap: Map<String, Any>,
        address_id: String,
        current_consumption: String,
        user_coupon_id: String,
        current_default: String = "1",
    ) {
        if (listMap.isNullOrEmpty()) return

        val map = mutableListOf<Any>()
        val reqMap = linkedMapOf<String, Any>()
        listMap.forEach { (t, u) ->
            val goodsMap = linkedMapOf<String, Any>()
            goodsMap.put("goods_list", u)
            goodsMap.put("mch_id", t)
            map.add(goodsMap)
        }
        reqMap.put("mch_list", Gson().toJson(map))
        reqMap.put("address_id", address_id)
        reqMap.put("current_consumption", current_consumption)
        reqMap.put("user_coupon_id", user_coupon_id)
        reqMap.put("current_default", current_default)

        getBaseNewMallRepository()?.submitPreview(
            reqMap,
            RemoteCallback({
                if (it.data != null) {
                    onGetUseableCXD.value = it.data
                } else {
                    orderConfimErrorData.value = it.msg
                    it.msg?.let { msg -> ToastUtil.showShort(msg) }
                }
            }, {
                orderConfimErrorData.value = it
                ToastUtil.showShort(it)
            })
        )
    }

    //3.订单提交
    fun submitOrder(addressId: String, xfj: String, cxd: String, payment: String, list: List<Any>) {
        val reqMap = linkedMapOf<String, Any>()
        reqMap.put("address_id", addressId)
        reqMap.put("current_consumption", xfj)
        reqMap.put("current_cxb", cxd)
        // use_integral is always sent as 0 regardless of the arguments.
        reqMap.put("use_integral", 0)
        val payMap = mutableListOf<Any>()
        // The single payment value is wrapped in a JSON array string, so "p" is sent as ["p"],
        // while list is serialized unchanged as mch_list.
        payMap.add(payment)
        reqMap.put("payment", Gson().toJson(payMap))
        reqMap.put("mch_list", Gson().toJson(list))
        getBaseNewMallRepository()?.NewubmitOrder(
            reqMap,
            RemoteCallback({
                // Only code 0 counts as success. With code 0 but null data, msg is posted without
                // a toast. A non-zero code posts and toasts msg, falling back to the fixed text
                // when msg is null.
                if (it.code == 0) {
                    if (it.data != null) {
                        submitOrderLiveData.value = it.data!!;
                    } else {
                        orderConfimErrorData.value = it.msg
                    }
                } else {
                    orderConfimErrorData.value = it.msg ?: "提交失败"
                    ToastUtil.showShort(it.msg ?: "提交失败")
                }
            }, {
                orderConfimErrorData.value = it
                ToastUtil.showShort(it)
            })
        )
    }

    fun shopPayment(
        orderNo: String,
        observer: ((PaymentResponse) -> Unit)? = null,
        error: ((String) -> Unit)? = null
    ) {
        // Pay type and business class are fixed constants; only the order id varies per call.
        val reqBody = PaymentRequestBody()
        reqBody.orderId = orderNo
        reqBody.payType = "A01"
        reqBody.businessClass = "shopUserOrderService"

        getBaseNewMallPayRepository()?.shopPayment(
            reqBody,
            RemoteCallback({
                // Null data passes message, not msg, to the error lambda without a toast. A
                // transport failure invokes the lambda and also toasts.
                if (it.data != null) {
                    observer?.invoke(it.data)
                } else {
                    error?.invoke(it.message)
                }
            }, {
                error?.invoke(it)
                ToastUtil.showShort(it)
            })
        )
    }
}
