/*
 * Wraps order requests from baseMallRepository in callback methods. Each method passes an order id
 * or number plus a RemoteCallback, whose success lambda treats status 1 as success and whose
 * failure lambda receives a message, which is usually also toasted. When baseMallRepository is
 * null, no request is made and no callback runs.
 */
package com.obnevan.model

import android.app.Application
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.BaseResponse
import com.obnevan.base.http.RemoteCallback
import com.obnevan.utils.ToastUtil

class OrderDetailsViewModel(application: Application) : BaseViewModel(application) {

    /**
     * observer runs only for status 1 with non-null data, and status 1 with null data calls
     * neither lambda. Any other status sends message, or an empty string, to error.
     */
    fun getOrderDetail(orderId: String, observer: ((model:OrderDetailsModel) -> Unit)?=null, error: ((msg:String)->Unit)?=null) {
        baseMallRepository?.getOrderDetail(
            orderId,
            RemoteCallback(
                { model: BaseResponse<OrderDetailsModel> ->
                    model.run {
                        if (status == 1) {
                            data?.let {
                                observer?.invoke(it)
                            }
                        }else
                            error?.invoke(message ?: "")
                    }
                }, { msg ->
                    error?.invoke(msg)
                    // A request failure reaches error and is also shown as a short toast.
                    ToastUtil.showShort(msg)
                })
        )
    }

    /**
     * Only status 1 reaches observer, with the server message. Other statuses are dropped
     * silently, and request failures only show a toast.
     */
    fun cancelOrder(
        orderNo: String,
        observer: ((msg: String) -> Unit)? = null
    ) {
        baseMallRepository?.cancelOrder(
            orderNo,
            RemoteCallback(
                { model: BaseResponse<*> ->
                    model.run {
                        if (status == 1) {
                            observer?.invoke(message ?: "")
                        }
                    }
                }, { msg ->
                    ToastUtil.showShort(msg)
                })
        )
    }

    /**
     * Same flow as cancelOrder, through the repository's confirmOrder.
     */
    fun confirmOrder(
        orderNo: String,
        observer: ((msg: String) -> Unit)? = null
    ) {
        baseMallRepository?.confirmOrder(
            orderNo,
            RemoteCallback(
                { model: BaseResponse<*> ->
                    model.run {
                        if (status == 1) {
                            observer?.invoke(message ?: "")
                        }
                    }
                }, { msg ->
                    ToastUtil.showShort(msg)
                })
        )
    }

    fun queryIsCanBuy(orderId: String, observer: ((msg:String)->Unit)?=null, error: ((msg:String)->Unit)?=null) {
        baseMallRepository?.queryIsCanBuy(
            orderId,
            RemoteCallback(
                { model: BaseResponse<*> ->
                    model.run {
                        if (status == 1) {
                            // observer gets the fixed string "1", not the server message.
                            observer?.invoke("1")
                        }else {
                            // A null or empty message is replaced in the toast by a fixed fallback
                            // text.
                            ToastUtil.showLong(if (message.isNullOrEmpty()) "此订单异常" else message)
                            error?.invoke(message ?: "")
                        }
                    }
                }, { msg ->
                    error?.invoke(msg)
                    ToastUtil.showShort(msg)
                })
        )
    }
}
