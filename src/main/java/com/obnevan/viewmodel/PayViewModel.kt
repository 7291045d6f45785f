/*
 * Wraps the shop's payment server calls. Each method builds a request, either a PaymentRequestBody
 * or a map, and passes it to a repository with a RemoteCallback holding a success lambda and a
 * failure lambda. The outcome goes to the optional observer or error callback. Success is judged
 * by non-null data in some methods and by status 1 in others. Failures go to error and, except in
 * payResp, also show a short toast. Nothing is sent when the repository is null.
 */
package com.obnevan.viewmodel

import android.app.Application
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.PayModel
import com.obnevan.model.PaymentRequestBody
import com.obnevan.model.PaymentResponse
import com.obnevan.utils.ToastUtil

class PayViewModel(application: Application) : BaseViewModel(application) {


    /**
     *商城-获取支付方式
     */
    fun payType(businessClass: String, observer: ((PayModel) -> Unit)? = null, error: ((String) -> Unit)? = null) {
        // The platform argument is always "Android". A success response with null data is treated
        // as a failure and passed to error with the server message.
        baseRepository?.payType(businessClass,"Android", RemoteCallback({
             if(it.data!=null) observer?.invoke(it.data) else error?.invoke(it.message)
        }, {
            error?.invoke(it)
            ToastUtil.showShort(it)
        }))
    }

    /**
     *商城-支付，微信小程序支付时附带 wx_code
     */
    fun payMent(businessClass: String, orderNo: String, payType: String, wx_code: String, observer: ((PaymentResponse) -> Unit)? = null, error: ((String) -> Unit)? = null) {
        val requestBody = PaymentRequestBody()
        requestBody.orderId=orderNo
        requestBody.payType=payType
        requestBody.businessClass=businessClass
        // Only payType "wx_lite" puts wx_code into the request, so for other types the argument is
        // ignored.
        if(payType=="wx_lite")
            requestBody.code=wx_code
        baseRepository?.stashPayment(requestBody, RemoteCallback({
            // Any status other than 1 goes to error. Status 1 with null data calls neither
            // callback.
            if(it.status!=1)  error?.invoke(it.message)
            else it.data?.let { observer?.invoke(it) }
        }, {
            error?.invoke(it)
            ToastUtil.showShort(it)
        }))
    }

    /**
     *商城-支付回调
     */
    fun payResp(retcode: Int,retErrmsg:String,trxStatus:String,trxErrmsg:String,orderId:String, observer: ((Any) -> Unit)? = null, error: ((String) -> Unit)? = null) {
        // LinkedHashMap keeps the keys in insertion order when the map is sent.
        val map=LinkedHashMap<String,Any>()
        map["retcode"]=retcode
        map["retErrmsg"]=retErrmsg
        map["trxStatus"]=trxStatus
        map["trxErrmsg"]=trxErrmsg
        map["orderId"]=orderId
        baseRepository?.payResp(map,RemoteCallback({
            if(it.status!=1)  error?.invoke(it.message)
            else it.data?.let { observer?.invoke(it) }
        },{
            // Unlike the other methods, a failure here shows no toast.
            error?.invoke(it)
        }))
    }



    /**
     * 订单支付
     */
    fun stashPayment(code:String, orderNo: String, payType: String, observer: ((PaymentResponse) -> Unit)? = null, error: ((String) -> Unit)? = null) {
        val requestBody = PaymentRequestBody()
        requestBody.orderId=orderNo
        // "1" maps to "A01", and any other value, such as "2" or "", becomes "W06".
        requestBody.payType=if(payType=="1") "A01" else "W06"
        requestBody.businessClass=code
        baseRepository?.stashPayment(requestBody, RemoteCallback({
            if(it.data!=null) observer?.invoke(it.data) else error?.invoke(it.message)
        }, {
            error?.invoke(it)
            ToastUtil.showShort(it)
        }))
    }

    /**
     * 订单支付
     */
    fun orderPayment(orderNo: String, payType: String, observer: ((PaymentResponse) -> Unit)? = null, error: ((String) -> Unit)? = null) {
        val requestBody = PaymentRequestBody()
        requestBody.orderNo=orderNo
        // Sets orderNo and payTypeEnum instead of orderId and payType, and the fallback code is
        // "W01", not "W06".
        requestBody.payTypeEnum=if(payType=="1") "A01" else "W01"
        baseRepository?.orderPayment(requestBody, RemoteCallback({
            if(it.data!=null) observer?.invoke(it.data) else error?.invoke(it.message)
        }, {
            error?.invoke(it)
            ToastUtil.showShort(it)
        }))
    }

    /**
     * 商城支付
     */
    fun payNow(orderNo: String, payType: String, observer: ((PaymentResponse) -> Unit)? = null, error: ((String) -> Unit)? = null) {
        val requestBody = PaymentRequestBody()
        requestBody.orderNo=orderNo
        // Same mapping as stashPayment ("1" → "A01", else "W06"), but uses the orderNo/payTypeEnum
        // fields and mallPayment.
        requestBody.payTypeEnum=if(payType=="1") "A01" else "W06"
        baseRepository?.mallPayment(requestBody, RemoteCallback({
            if(it.data!=null) observer?.invoke(it.data) else error?.invoke(it.message)
        }, {
            error?.invoke(it)
            ToastUtil.showShort(it)
        }))
    }

    /**
     * Uses baseNewMallPayRepository with a fixed businessClass of "shopUserOrderService". "1" maps
     * to "A01", otherwise "W01".
     */
    fun ttShopPayment(orderNo: String, payType: String, observer: ((PaymentResponse) -> Unit)? = null, error: ((String) -> Unit)? = null) {
        val requestBody = PaymentRequestBody()
        requestBody.orderId=orderNo
        requestBody.payType=if(payType=="1") "A01" else "W01"
        requestBody.businessClass="shopUserOrderService"
        baseNewMallPayRepository?.shopPayment( requestBody,RemoteCallback({
            if(it.data!=null) observer?.invoke(it.data) else error?.invoke(it.message)
        }, {
            error?.invoke(it)
            ToastUtil.showShort(it)
        }))
    }

}
