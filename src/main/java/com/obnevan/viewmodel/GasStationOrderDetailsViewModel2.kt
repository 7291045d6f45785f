/*
 * Wraps the repository's order-detail queries so callers get plain callbacks instead of response
 * envelopes. Each method hands baseRepository a RemoteCallback that unwraps BaseResponse: the
 * payload goes to observer, and a missing payload or a failed request goes to errorObserver as a
 * message. If baseRepository is null, neither callback runs.
 */
package com.obnevan.viewmodel

import android.app.Application

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.BaseResponse
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.GuangHuiOilDetailModel
import com.obnevan.model.OrderInfoDetail
import com.obnevan.model.XiaoJuOilDetailModel
import com.obnevan.utils.ToastUtil

class GasStationOrderDetailsViewModel2(application: Application) :
    BaseViewModel(application) {

    /**
     * Queries one card order by id. A reply with null data goes to errorObserver with the response
     * message, and no toast is shown for it.
     */
    fun queryCardOrderInfo(id: String, observer: ((GuangHuiOilDetailModel) -> Unit)?, errorObserver: (String) -> Unit) {

        baseRepository?.queryCardOrderInfo(id,
            RemoteCallback<BaseResponse<GuangHuiOilDetailModel>>({
                if (it.data != null) {
                    observer!!(it.data)
                }else{
                    errorObserver(it.message)
                }

            }, {
                // A failed request shows the error text as a toast and also forwards the same
                // text, so a caller that shows its own toast would display it twice.
                ToastUtil.showShort(it)
                errorObserver(it)
            }))
    }

    /**
     * Follows the same flow as queryCardOrderInfo, but uses the refuel-detail query, which returns
     * the same GuangHuiOilDetailModel type.
     */
    fun queryRefuelDetail(id: String,observer: ((GuangHuiOilDetailModel) -> Unit)?, errorObserver: (String) -> Unit) {

        baseRepository?.queryRefuelDetail(id,
            RemoteCallback<BaseResponse<GuangHuiOilDetailModel>>({
                if (it.data != null) {
                    observer!!(it.data)
                }else{
                    errorObserver(it.message)
                }

            }, {
                ToastUtil.showShort(it)
                errorObserver(it)
            }))
    }


    /**
     * orderId, orderNo and type are passed through unchanged. Unlike getOrderInfo, success here
     * depends only on non-null data and ignores the status field.
     */
    fun getOilOrderDetail(orderId: Int, orderNo: String, type: Int, observer: ((XiaoJuOilDetailModel) -> Unit)?, errorObserver: (String) -> Unit) {
        baseRepository?.getOilOrderDetail(orderId, orderNo, type,
            RemoteCallback<BaseResponse<XiaoJuOilDetailModel>>({
                if (it.data != null) {
                    observer!!(it.data)
                }else{
                    errorObserver(it.message)
                }
            }, {
                ToastUtil.showShort(it)
                errorObserver(it)
            }))
    }

    /**
     * Unlike the other methods, observer is non-nullable here, and token is forwarded to the
     * equity-order query.
     */
    fun getOrderInfo(orderId: String, token: String, observer: (OrderInfoDetail) -> Unit, errorObserver: (String) -> Unit) {
        baseRepository?.getEquityOrderDetail(orderId, token,
            RemoteCallback<BaseResponse<OrderInfoDetail>>({
                // Success needs status == 1 and non-null data, and failures get
                // no toast here.
                if (it.status == 1) {
                    it.data?.let { observer(it) } ?: errorObserver(it.message)
                }else{
                    errorObserver(it.message)
                }
            }, {
                errorObserver(it)
            }))
    }
}
